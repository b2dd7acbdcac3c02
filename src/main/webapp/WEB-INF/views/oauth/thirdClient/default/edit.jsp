<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑第三方</title>
<%@ include file="/WEB-INF/views/oauth/common.jspf" %>
</head>
<body>
<h2>编辑第三方</h2>
<form id="form" onsubmit="post('update.do', this, showMsg); return false;">
    <input type="hidden" name="clientId" value="${fn:escapeXml(thirdClientBean.clientId)}">
    <p>名称 <input name="clientName" value="${fn:escapeXml(thirdClientBean.clientName)}"></p>
    <p>授权类型 <span id="grantTypes"></span></p>
    <p>地址 <input name="clientUrl" size="60" value="${fn:escapeXml(thirdClientBean.clientUrl)}"></p>
    <button type="submit">保存</button> <a href="javascript:history.back()">返回</a>
</form>
<p id="msg"></p>
<script>
    var granted = '${fn:escapeXml(thirdClientBean.grantType)}';
</script>
<%@ include file="grantTypes.jspf" %>
</body>
</html>
