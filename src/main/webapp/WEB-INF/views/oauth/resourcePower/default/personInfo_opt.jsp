<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>人员信息资源</title>
<%@ include file="/WEB-INF/views/oauth/common.jspf" %>
</head>
<body>
<h2>人员信息资源</h2>
<form onsubmit="post('personInfo/addOrEdit.do', this, showMsg); return false;">
    <input type="hidden" name="id" value="${fn:escapeXml(personInfo.id)}">
    <p>名称 <input name="name" value="${fn:escapeXml(personInfo.name)}"></p>
    <p>类型 <select name="type" id="type">
        <c:forEach items="${types}" var="t">
            <option value="${t.code}" ${t.code == personInfo.type ? 'selected' : ''}><c:out value="${t.msg}"/></option>
        </c:forEach></select></p>
    <p>字段 <input name="columnName" id="columnName" value="${fn:escapeXml(personInfo.columnName)}">
        <a href="#" onclick="pickColumn(); return false;">选择字段</a></p>
    <p>别名 <input name="align" value="${fn:escapeXml(personInfo.align)}"></p>
    <p>描述 <input name="desc" size="60" value="${fn:escapeXml(personInfo.desc)}"></p>
    <button type="submit">保存</button> <a href="index.do?menuId=menu_resource">返回</a>
</form>
<p id="msg"></p>
<script>
    // The column selector of the chosen type's table sets the column name field.
    function pickColumn() {
        window.open('personInfo/cols.do?type=' + document.getElementById('type').value
            + '&oldcol=' + encodeURIComponent(document.getElementById('columnName').value), 'columns', 'width=600,height=500');
    }
</script>
</body>
</html>
