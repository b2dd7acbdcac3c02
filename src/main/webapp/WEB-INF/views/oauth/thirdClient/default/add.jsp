<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>注册第三方</title>
<%@ include file="/WEB-INF/views/oauth/common.jspf" %>
</head>
<body>
<h2>注册第三方</h2>
<form id="form" onsubmit="post('save.do', this, showMsg); return false;">
    <p>名称 <input name="clientName"></p>
    <p>授权类型 <span id="grantTypes"></span></p>
    <p>地址 <input name="clientUrl" size="60"></p>
    <button type="submit">保存</button> <a href="javascript:history.back()">返回</a>
</form>
<p id="msg"></p>
<script>
    var granted = '';
</script>
<%@ include file="grantTypes.jspf" %>
</body>
</html>
