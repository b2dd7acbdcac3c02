/*
 * Exercises the scope controller: adding scopes, filtered and paged listing, edit, state change,
 * delete, and empower, which links resources that are then shown as a checked tree. Interface and
 * person-info resources are created through ResourcesService, and links are checked by counting
 * rows in T_OAUTH_RES_SCOPE. Tests take a logs value before and after an action and require it to
 * grow by the number of calls made. Codes carry random UUIDs so that code filters only meet the
 * current test's scopes.
 */
package pams.function.oauth;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pams.function.oauth.entity.InterfaceResource;
import pams.function.oauth.entity.PersonInfoResource;
import pams.function.oauth.service.ResourcesService;

public class ScopeControllerTest extends WebTestBase {

    private static final String PATH = "/oauth/scopeController/";

    @Autowired
    private ResourcesService resourcesService;

    /** Adds a scope through add.do and returns its id. */
    private String add(String code, String type) throws Exception {
        // add.do must answer code "0"; the id is then found by listing on the code, which is
        // unique, so row 0 is the new scope.
        assertEquals("0", read(reply(PATH + "add.do", "code", code, "name", "name " + code, "scopeType", type, "detail", "detail"), "$.code"));
        return read(reply(PATH + "list.do", "code", code), "$.rows[0].id");
    }

    /**
     * Creates the resource through the service and reads its id from the same object after the
     * call.
     */
    private String interfaceResource() throws Exception {
        InterfaceResource resource = new InterfaceResource();
        resource.setName("interface " + UUID.randomUUID());
        resource.setUri("/api/scope");
        resourcesService.addOrEditInterface(resource, "");
        return resource.getId();
    }

    /**
     * Counts link rows for the scope, which shows how many resources are attached.
     */
    private int links(String scopeId) {
        return count("select count(*) from T_OAUTH_RES_SCOPE where SCOPE_ID = ?", scopeId);
    }

    @Test
    public void indexShowsTheMenusLinkPage() throws Exception {
        mvc.perform(get(PATH + "index.do").param("menuId", "menu_scope")).andExpect(view().name("oauth/scope/default/index"));
        mvc.perform(get(PATH + "index.do").param("menuId", "unknown")).andExpect(view().name("error/error"));
    }

    @Test
    public void addAndListFilteredNewestFirst() throws Exception {
        String prefix = "scope_" + UUID.randomUUID();
        // Two successful adds must raise logs(2, 1) by exactly two.
        int logged = logs(2, 1);
        String first = add(prefix + "_a", "1");
        // A short pause gives the two scopes different creation times, so the newest-first order
        // below puts second at row 0.
        Thread.sleep(5);
        String second = add(prefix + "_b", "2");
        assertEquals(logged + 2, logs(2, 1));
        String list = reply(PATH + "list.do", "code", prefix);
        assertEquals(Integer.valueOf(2), read(list, "$.total"));
        assertEquals(second, read(list, "$.rows[0].id"));
        assertEquals("管理员", read(list, "$.rows[0].creatorName"));
        // A scope of type "2" lists with the interface type name.
        assertEquals("接口", read(list, "$.rows[0].scopeTypeName"));
        // With one row per page, page 2 holds the older scope.
        assertEquals(first, read(reply(PATH + "list.do", "code", prefix, "rows", "1", "page", "2"), "$.rows[0].id"));
        // Filters combine; name "_a" matches only the first scope, whose type is "1" and state
        // "1".
        assertEquals(first, read(reply(PATH + "list.do", "code", prefix, "scopeType", "1", "state", "1", "name", "_a"), "$.rows[0].id"));
        assertEquals(Integer.valueOf(0), read(reply(PATH + "list.do", "code", prefix, "state", "2"), "$.total"));
    }

    @Test
    public void addAndEditRefuseBlankFieldsDuplicateCodesAndUnknownIds() throws Exception {
        String code = "scope_" + UUID.randomUUID();
        add(code, "1");
        // The duplicate code and the add without detail are both refused, and each raises logs(2,
        // 0) by one.
        int failed = logs(2, 0);
        assertEquals("code已存在，请重新输入", read(reply(PATH + "add.do", "code", code, "name", "n", "scopeType", "1", "detail", "d"), "$.msg"));
        assertEquals("参数错误", read(reply(PATH + "add.do", "code", "other", "name", "n", "scopeType", "1"), "$.msg"));
        assertEquals(failed + 2, logs(2, 0));
        // Edit without detail gives the parameter error, while a complete edit of an unknown id
        // reports the record as missing.
        assertEquals("参数错误", read(reply(PATH + "edit.do", "id", "x", "name", "n"), "$.msg"));
        assertEquals("未查到该条记录", read(reply(PATH + "edit.do", "id", "unknown", "name", "n", "detail", "d"), "$.msg"));
        assertEquals("未查到该条记录", read(reply(PATH + "updateState.do", "id", "unknown", "state", "2"), "$.msg"));
        assertEquals("未查到该条记录", read(reply(PATH + "del.do", "id", "unknown"), "$.msg"));
    }

    @Test
    public void editAndUpdateState() throws Exception {
        String id = add("scope_" + UUID.randomUUID(), "1");
        // A successful edit and a state change each raise logs(3, 1) by one.
        int logged = logs(3, 1);
        assertEquals("0", read(reply(PATH + "edit.do", "id", id, "name", "renamed", "detail", "new detail"), "$.code"));
        assertEquals("0", read(reply(PATH + "updateState.do", "id", id, "state", "2"), "$.code"));
        assertEquals(logged + 2, logs(3, 1));
        mvc.perform(get(PATH + "toEdit.do").param("id", id)).andExpect(view().name("oauth/scope/default/edit"));
        assertEquals("renamed", scopeService.queryById(id).getName());
        assertEquals("new detail", scopeService.queryById(id).getDetail());
        assertEquals("2", scopeService.queryById(id).getState());
    }

    @Test
    public void deleteDropsTheScopeAndItsResources() throws Exception {
        String code = "scope_" + UUID.randomUUID();
        String id = add(code, "2");
        // Links one interface resource so the delete below has a link to remove.
        reply(PATH + "empower.do", "scopeId", id, "resourceIds", interfaceResource(), "type", "2");
        int logged = logs(4, 1);
        // Delete keeps the row with state "3", removes its links and hides it from the list.
        assertEquals("0", read(reply(PATH + "del.do", "id", id), "$.code"));
        assertEquals(logged + 1, logs(4, 1));
        assertEquals("3", scopeService.queryById(id).getState());
        assertEquals(0, links(id));
        assertEquals(Integer.valueOf(0), read(reply(PATH + "list.do", "code", code), "$.total"));
    }

    @Test
    public void empowerReplacesResourcesShownInTheTree() throws Exception {
        String interfaceScope = add("scope_" + UUID.randomUUID(), "2");
        String first = interfaceResource();
        String second = interfaceResource();
        // A second empower replaces the first: only one link remains and only second is checked in
        // the tree.
        reply(PATH + "empower.do", "scopeId", interfaceScope, "resourceIds", first, "type", "2");
        assertEquals("0", read(reply(PATH + "empower.do", "scopeId", interfaceScope, "resourceIds", second, "type", "2"), "$.code"));
        assertEquals(1, links(interfaceScope));
        String tree = reply(PATH + "getScopeResource.do", "id", interfaceScope);
        // The interface tree has interfaceRoot as its first node, and resources are its children.
        assertEquals("interfaceRoot", read(tree, "$[0].id"));
        List<String> checked = read(tree, "$[0].children[?(@.checked == true)].id");
        assertEquals(1, checked.size());
        assertEquals(second, checked.get(0));

        String personScope = add("scope_" + UUID.randomUUID(), "1");
        PersonInfoResource resource = new PersonInfoResource();
        resource.setType("1");
        resource.setColumnName("CODE");
        resource.setAlign("personCode");
        resource.setName("编号");
        resourcesService.addOrEditPersonInfo(resource);
        // For a person scope the tree starts at userRoot, and the checked column sits under the
        // child whose id is the type "1".
        reply(PATH + "empower.do", "scopeId", personScope, "resourceIds", resource.getId(), "type", "1");
        tree = reply(PATH + "getScopeResource.do", "id", personScope);
        assertEquals("userRoot", read(tree, "$[0].id"));
        // The filter returns a list, so toString gives a form like ["编号---CODE"]; replaceAll
        // strips brackets and quotes to leave the name---column text.
        assertEquals("编号---CODE", read(tree, "$[0].children[?(@.id == '1')].children[?(@.checked == true)].text").toString().replaceAll("[\\[\\]\"]", ""));
        // An unknown scope yields an empty JSON array.
        assertEquals("[]", reply(PATH + "getScopeResource.do", "id", "unknown"));
        mvc.perform(get(PATH + "toEmpower.do").param("id", personScope)).andExpect(model().attribute("scopeId", personScope));
    }
}
