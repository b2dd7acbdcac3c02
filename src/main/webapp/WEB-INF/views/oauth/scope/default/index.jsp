<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>授权范围管理</title>
<%@ include file="/WEB-INF/views/oauth/common.jspf" %>
</head>
<body>
<h2>授权范围管理</h2>
<form id="scopeQuery" onsubmit="load(1); return false;">
    名称 <input name="name"> 编码 <input name="code">
    状态 <select name="state"><option value="">全部</option><option value="1">启用</option><option value="2">停用</option></select>
    类型 <select name="scopeType" id="scopeType"><option value="">全部</option></select>
    <button type="submit">查询</button>
    <a href="toAdd.do">新增授权范围</a>
</form>
<table border="1">
    <thead><tr><th>编码</th><th>名称</th><th>类型</th><th>描述</th><th>状态</th><th>创建人</th><th>操作</th></tr></thead>
    <tbody id="scopeRows"></tbody>
</table>
<p>共 <span id="scopeTotal"></span> 条，第 <span id="scopePage"></span> 页
    <a href="#" onclick="load(pages.scope - 1); return false;">上一页</a> <a href="#" onclick="load(pages.scope + 1); return false;">下一页</a></p>
<script>
    pages.scope = 1;
    fetch('../thirdClientController/getGrantType.do').then(function (r) { return r.json(); }).then(function (types) {
        types.forEach(function (t) { document.getElementById('scopeType').add(new Option(t.name, t.code)); });
    });
    function load(page) {
        loadList('scope', page, 'list.do', function (tbody, s) {
            var enabled = s.state === '1';
            addRow(tbody, [s.code, s.name, s.scopeTypeName, s.detail, enabled ? '启用' : '停用', s.creatorName], [
                ['编辑', 'toEdit.do?id=' + encodeURIComponent(s.id)],
                [enabled ? '停用' : '启用', function () { act('updateState.do', {id: s.id, state: enabled ? '2' : '1'}); }],
                ['删除', function () { if (confirm('删除该授权范围？')) act('del.do', {id: s.id}); }],
                ['授权资源', 'toEmpower.do?id=' + encodeURIComponent(s.id)]]);
        });
    }
    function act(url, data) {
        post(url, data, function (r) { if (r.code !== '0') alert(r.msg); load(pages.scope); });
    }
    load(1);
</script>
</body>
</html>
