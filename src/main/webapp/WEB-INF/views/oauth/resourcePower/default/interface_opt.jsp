<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>接口资源</title>
<%@ include file="/WEB-INF/views/oauth/common.jspf" %>
</head>
<body>
<h2>接口资源</h2>
<c:set var="res" value="${requestScope['interface']}"/>
<form onsubmit="post('interface/addOrEdit.do', this, showMsg); return false;">
    <input type="hidden" name="id" value="${fn:escapeXml(res.id)}">
    <p>名称 <input name="name" value="${fn:escapeXml(res.name)}"></p>
    <p>路径 <input name="uri" size="60" value="${fn:escapeXml(res.uri)}"> (以 ${pageContext.request.contextPath}/ 开头)</p>
    <button type="submit">保存</button> <a href="index.do?menuId=menu_resource">返回</a>
</form>
<p id="msg"></p>
</body>
</html>
