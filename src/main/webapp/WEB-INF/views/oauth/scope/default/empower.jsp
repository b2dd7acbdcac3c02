<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>授权资源</title>
<%@ include file="/WEB-INF/views/oauth/common.jspf" %>
</head>
<body>
<h2>授权资源</h2>
<div id="tree"></div>
<button onclick="save()">保存</button> <a href="javascript:history.back()">返回</a>
<p id="msg"></p>
<script>
    var scopeId = '${fn:escapeXml(scopeId)}';
    var type = '';
    fetch('getScopeResource.do?id=' + encodeURIComponent(scopeId)).then(function (r) { return r.json(); }).then(function (nodes) {
        // the person-info tree belongs to scope type 1, the interface tree to type 2
        type = nodes.length && nodes[0].id === 'userRoot' ? '1' : '2';
        renderTree(document.getElementById('tree'), nodes);
    });
    function save() {
        post('empower.do', {scopeId: scopeId, resourceIds: checkedIds(document.getElementById('tree')), type: type}, showMsg);
    }
</script>
</body>
</html>
