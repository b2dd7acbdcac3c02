<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择字段</title></head>
<body>
<c:set var="selected" value=",${fn:toUpperCase(oldcol)},"/>
<table border="1">
    <thead><tr><th>字段</th><th>类型</th><th>说明</th><th></th></tr></thead>
    <tbody>
    <c:forEach items="${list}" var="col">
        <tr>
            <td><c:out value="${col.columnName}"/></td>
            <td><c:out value="${col.dataType}"/></td>
            <td><c:out value="${col.comments}"/></td>
            <td><c:choose>
                <c:when test="${fn:contains(selected, fn:toUpperCase(','.concat(col.columnName).concat(',')))}">当前字段</c:when>
                <c:otherwise><a href="#" onclick="pick('${fn:escapeXml(col.columnName)}'); return false;">选择</a></c:otherwise>
            </c:choose></td>
        </tr>
    </c:forEach>
    </tbody>
</table>
<script>
    function pick(column) {
        window.opener.document.getElementById('columnName').value = column;
        window.close();
    }
</script>
</body>
</html>
