<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>资源权限管理</title>
<%@ include file="/WEB-INF/views/oauth/common.jspf" %>
</head>
<body>
<h2>接口资源</h2>
<form id="interfaceQuery" onsubmit="loadInterfaces(1); return false;">
    名称 <input name="interfaceName"> <button type="submit">查询</button>
    <a href="toOpt.do?type=interface">新增接口资源</a>
</form>
<table border="1">
    <thead><tr><th>名称</th><th>路径</th><th>状态</th><th>操作</th></tr></thead>
    <tbody id="interfaceRows"></tbody>
</table>
<p>共 <span id="interfaceTotal"></span> 条，第 <span id="interfacePage"></span> 页
    <a href="#" onclick="loadInterfaces(pages.interface - 1); return false;">上一页</a>
    <a href="#" onclick="loadInterfaces(pages.interface + 1); return false;">下一页</a></p>

<h2>人员信息资源</h2>
<form id="personInfoQuery" onsubmit="loadPersonInfo(1); return false;">
    名称 <input name="personInfoName">
    类型 <select name="type"><option value="">全部</option>
        <c:forEach items="${types}" var="t"><option value="${t.code}"><c:out value="${t.msg}"/></option></c:forEach></select>
    <button type="submit">查询</button>
    <a href="toOpt.do">新增人员信息资源</a>
</form>
<table border="1">
    <thead><tr><th>名称</th><th>类型</th><th>字段</th><th>别名</th><th>描述</th><th>操作</th></tr></thead>
    <tbody id="personInfoRows"></tbody>
</table>
<p>共 <span id="personInfoTotal"></span> 条，第 <span id="personInfoPage"></span> 页
    <a href="#" onclick="loadPersonInfo(pages.personInfo - 1); return false;">上一页</a>
    <a href="#" onclick="loadPersonInfo(pages.personInfo + 1); return false;">下一页</a></p>
<script>
    pages = {interface: 1, personInfo: 1};
    var typeNames = {<c:forEach items="${types}" var="t">'${t.code}': '${t.msg}', </c:forEach>};
    function loadInterfaces(page) {
        loadList('interface', page, 'interface/list.do', function (tbody, i) {
            var enabled = i.state === '1';
            addRow(tbody, [i.name, i.uri, enabled ? '启用' : '停用'], [
                ['编辑', 'toOpt.do?type=interface&id=' + encodeURIComponent(i.id)],
                [enabled ? '停用' : '启用', function () { act('interface/changeState.do', {id: i.id, state: enabled ? '2' : '1'}); }]]);
        });
    }
    function loadPersonInfo(page) {
        loadList('personInfo', page, 'personInfo/list.do', function (tbody, p) {
            addRow(tbody, [p.name, typeNames[p.type], p.columnName, p.align, p.desc], [
                ['编辑', 'toOpt.do?id=' + encodeURIComponent(p.id)],
                ['删除', function () { if (confirm('删除该资源？')) act('personInfo/delete.do', {id: p.id}); }]]);
        });
    }
    function act(url, data) {
        post(url, data, function (r) {
            if (r.flag !== '1') alert(r.msg);
            loadInterfaces(pages.interface);
            loadPersonInfo(pages.personInfo);
        });
    }
    loadInterfaces(1);
    loadPersonInfo(1);
</script>
</body>
</html>
