<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增授权范围</title>
<%@ include file="/WEB-INF/views/oauth/common.jspf" %>
</head>
<body>
<h2>新增授权范围</h2>
<form onsubmit="post('add.do', this, showMsg); return false;">
    <p>编码 <input name="code"></p>
    <p>名称 <input name="name"></p>
    <p>类型 <select name="scopeType" id="scopeType"></select></p>
    <p>描述 <textarea name="detail"></textarea></p>
    <button type="submit">保存</button> <a href="javascript:history.back()">返回</a>
</form>
<p id="msg"></p>
<script>
    fetch('../thirdClientController/getGrantType.do').then(function (r) { return r.json(); }).then(function (types) {
        types.forEach(function (t) { document.getElementById('scopeType').add(new Option(t.name, t.code)); });
    });
</script>
</body>
</html>
