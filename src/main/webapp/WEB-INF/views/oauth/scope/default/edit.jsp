<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑授权范围</title>
<%@ include file="/WEB-INF/views/oauth/common.jspf" %>
</head>
<body>
<h2>编辑授权范围 <c:out value="${scopeBean.code}"/></h2>
<form onsubmit="post('edit.do', this, showMsg); return false;">
    <input type="hidden" name="id" value="${fn:escapeXml(scopeBean.id)}">
    <p>名称 <input name="name" value="${fn:escapeXml(scopeBean.name)}"></p>
    <p>描述 <textarea name="detail"><c:out value="${scopeBean.detail}"/></textarea></p>
    <button type="submit">保存</button> <a href="javascript:history.back()">返回</a>
</form>
<p id="msg"></p>
</body>
</html>
