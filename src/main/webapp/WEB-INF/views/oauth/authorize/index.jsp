<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>授权登录</title></head>
<body>
<c:choose>
    <c:when test="${flag}">
        <h2><c:out value="${data.client.clientName}"/> 申请使用你的以下权限</h2>
        <c:if test="${not empty msg}"><p style="color:red"><c:out value="${msg}"/></p></c:if>
        <form method="post" action="${pageContext.request.contextPath}/oauth2/login.do">
            <c:forEach items="${data.authorityInfo}" var="scope">
                <p><label><input type="checkbox" name="scopes" value="${fn:escapeXml(scope.id)}" checked>
                    <c:out value="${scope.name}"/></label> <c:out value="${scope.detail}"/></p>
                <ul>
                    <c:forEach items="${scope.plist}" var="res"><li><c:out value="${res.name}"/></li></c:forEach>
                    <c:forEach items="${scope.iList}" var="res"><li><c:out value="${res.name}"/></li></c:forEach>
                </ul>
            </c:forEach>
            <p>账号 <input name="username"></p>
            <p>密码 <input type="password" name="password"></p>
            <input type="hidden" name="client_id" value="${fn:escapeXml(param.client_id)}">
            <input type="hidden" name="response_type" value="${fn:escapeXml(param.response_type)}">
            <input type="hidden" name="redirect_uri" value="${fn:escapeXml(param.redirect_uri)}">
            <input type="hidden" name="scope" value="${fn:escapeXml(param.scope)}">
            <input type="hidden" name="state" value="${fn:escapeXml(param.state)}">
            <button type="submit">授权并登录</button>
        </form>
    </c:when>
    <c:otherwise>
        <p style="color:red"><c:out value="${msg}"/></p>
    </c:otherwise>
</c:choose>
</body>
</html>
