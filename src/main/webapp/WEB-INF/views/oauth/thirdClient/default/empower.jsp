<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>第三方授权</title>
<%@ include file="/WEB-INF/views/oauth/common.jspf" %>
</head>
<body>
<h2>第三方授权</h2>
<div id="tree"></div>
<button onclick="save()">保存</button> <a href="javascript:history.back()">返回</a>
<p id="msg"></p>
<script>
    var clientId = '${fn:escapeXml(clientId)}';
    fetch('getClientScope.do?clientId=' + encodeURIComponent(clientId)).then(function (r) { return r.json(); })
        .then(function (nodes) { renderTree(document.getElementById('tree'), nodes); });
    function save() {
        post('empower.do', {clientId: clientId, scopeIds: checkedIds(document.getElementById('tree'))}, showMsg);
    }
</script>
</body>
</html>
