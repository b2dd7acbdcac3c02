<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>第三方管理</title>
<%@ include file="/WEB-INF/views/oauth/common.jspf" %>
</head>
<body>
<h2>第三方管理</h2>
<form id="clientQuery" onsubmit="load(1); return false;">
    名称 <input name="clientName">
    授权类型 <select name="grantType" id="grantType"><option value="">全部</option></select>
    状态 <select name="state"><option value="">全部</option><option value="1">启用</option><option value="2">停用</option></select>
    <button type="submit">查询</button>
    <a href="toRegister.do">注册第三方</a>
</form>
<table border="1">
    <thead><tr><th>名称</th><th>Client ID</th><th>秘钥</th><th>授权类型</th><th>地址</th><th>状态</th><th>创建人</th><th>修改人</th><th>操作</th></tr></thead>
    <tbody id="clientRows"></tbody>
</table>
<p>共 <span id="clientTotal"></span> 条，第 <span id="clientPage"></span> 页
    <a href="#" onclick="load(pages.client - 1); return false;">上一页</a> <a href="#" onclick="load(pages.client + 1); return false;">下一页</a></p>
<script>
    pages.client = 1;
    fetch('getGrantType.do').then(function (r) { return r.json(); }).then(function (types) {
        types.forEach(function (t) { document.getElementById('grantType').add(new Option(t.name, t.code)); });
    });
    function load(page) {
        loadList('client', page, 'list.do', function (tbody, c) {
            var enabled = c.state === '1';
            addRow(tbody, [c.clientName, c.clientId, c.clientSecret, c.grantTypeName, c.clientUrl, enabled ? '启用' : '停用', c.creatorName, c.updateName], [
                ['编辑', 'toEdit.do?clientId=' + encodeURIComponent(c.clientId)],
                [enabled ? '停用' : '启用', function () { act('updateState.do', {clientId: c.clientId, state: enabled ? '2' : '1'}); }],
                ['删除', function () { if (confirm('删除该第三方？')) act('del.do', {clientId: c.clientId}); }],
                ['授权', 'toEmpower.do?clientId=' + encodeURIComponent(c.clientId)]]);
        });
    }
    function act(url, data) {
        post(url, data, function (r) { if (r.code !== '0') alert(r.msg); load(pages.client); });
    }
    load(1);
</script>
</body>
</html>
