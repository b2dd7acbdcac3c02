/*
 * Exercises the third-party client controller: registering clients, filtered and paged listing,
 * update, enable and disable, delete, and empower, which attaches scopes shown as a checked tree.
 * ThirdClientService reads the stored client back, and its queryByIdAndSecret shows whether a
 * client can still be looked up by id and secret. Scopes come from the inherited addScope, and
 * links are counted in T_OAUTH_THIRD_CLIENT_SCOPE. Tests compare logs values before and after each
 * action.
 */
package pams.function.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pams.function.oauth.service.ThirdClientService;

public class ThirdClientControllerTest extends WebTestBase {

    private static final String PATH = "/oauth/thirdClientController/";

    @Autowired
    private ThirdClientService thirdClientService;

    /** Registers a client through save.do and returns its id. */
    private String register(String name, String grantType) throws Exception {
        // Saves with a name, a comma-joined grant type list and a URL; the client id is then found
        // by listing on the unique name.
        assertEquals("0", read(reply(PATH + "save.do", "clientName", name, "grantType", grantType,
                "clientUrl", "http://localhost:9000/app"), "$.code"));
        return read(reply(PATH + "list.do", "clientName", name), "$.rows[0].clientId");
    }

    private int links(String clientId) {
        return count("select count(*) from T_OAUTH_THIRD_CLIENT_SCOPE where CLIENT_ID = ?", clientId);
    }

    @Test
    public void indexShowsTheMenusLinkPage() throws Exception {
        mvc.perform(get(PATH + "index.do").param("menuId", "menu_client")).andExpect(view().name("oauth/thirdClient/default/index"));
        // The error view carries the errMsg attribute, and getGrantType returns two entries.
        mvc.perform(get(PATH + "index.do").param("menuId", "unknown"))
                .andExpect(view().name("error/error")).andExpect(model().attribute("errMsg", "系统异常，请联系管理员"));
        assertEquals(Integer.valueOf(2), read(reply(PATH + "getGrantType.do"), "$.length()"));
    }

    @Test
    public void registerAndListFilteredAndPaged() throws Exception {
        int logged = logs(2, 1);
        String name = "client " + UUID.randomUUID();
        // Registers with both grant types, "1,2", and expects logs(2, 1) to rise by one.
        String clientId = register(name, "1,2");
        assertEquals(logged + 1, logs(2, 1));
        // Filtering on grantType "2" still matches a client registered with "1,2".
        String list = reply(PATH + "list.do", "clientName", name, "grantType", "2", "state", "1");
        assertEquals(Integer.valueOf(1), read(list, "$.total"));
        assertEquals("1", read(list, "$.rows[0].state"));
        // The type names are joined with a comma in the order the types were given.
        assertEquals("用户信息,接口", read(list, "$.rows[0].grantTypeName"));
        assertEquals("管理员", read(list, "$.rows[0].creatorName"));
        // The generated secret is 32 characters long.
        assertEquals(32, read(list, "$.rows[0].clientSecret").toString().length());
        assertEquals(Integer.valueOf(0), read(reply(PATH + "list.do", "clientName", name, "state", "2"), "$.total"));
        // The second client's name contains the first name, so the filter matches both: total 2,
        // and with one row per page, page 2 holds the first client.
        register(name + " second", "1");
        String page = reply(PATH + "list.do", "clientName", name, "rows", "1", "page", "2");
        assertEquals(Integer.valueOf(2), read(page, "$.total"));
        assertEquals(clientId, read(page, "$.rows[0].clientId"));
    }

    @Test
    public void saveAndUpdateRefuseBlankFieldsAndUnknownClients() throws Exception {
        int failed = logs(2, 0);
        // Save without clientUrl is refused and counted once under logs(2, 0).
        assertEquals("参数错误", read(reply(PATH + "save.do", "clientName", "x", "grantType", "1"), "$.msg"));
        assertEquals(failed + 1, logs(2, 0));
        // Update without clientId gives the parameter error; with an unknown clientId it reports
        // the record as missing.
        assertEquals("参数错误", read(reply(PATH + "update.do", "clientName", "x", "grantType", "1", "clientUrl", "u"), "$.msg"));
        assertEquals("未查到该条记录", read(reply(PATH + "update.do", "clientId", "unknown", "clientName", "x",
                "grantType", "1", "clientUrl", "u"), "$.msg"));
        // updateState and del both report an unknown clientId as missing.
        for (String action : new String[]{"updateState.do", "del.do"}) {
            assertEquals("未查到该条记录", read(reply(PATH + action, "clientId", "unknown", "state", "2"), "$.msg"));
        }
    }

    @Test
    public void updateChangesTheClientAndDropsScopesOfRemovedTypes() throws Exception {
        String clientId = register("client " + UUID.randomUUID(), "1,2");
        String personScope = addScope("client_scope_" + UUID.randomUUID(), "1");
        String interfaceScope = addScope("client_scope_" + UUID.randomUUID(), "2");
        // Scope ids go in as one comma-joined string, giving one link per scope.
        reply(PATH + "empower.do", "clientId", clientId, "scopeIds", personScope + "," + interfaceScope);
        assertEquals(2, links(clientId));
        int logged = logs(3, 1);
        // Narrowing the grant type to "2" drops the link to the type "1" scope and keeps the
        // interface scope, so one link remains.
        assertEquals("0", read(reply(PATH + "update.do", "clientId", clientId, "clientName", "renamed", "grantType", "2",
                "clientUrl", "http://localhost:9001/app"), "$.code"));
        assertEquals(logged + 1, logs(3, 1));
        mvc.perform(get(PATH + "toEdit.do").param("clientId", clientId)).andExpect(view().name("oauth/thirdClient/default/edit"));
        assertEquals("renamed", thirdClientService.getById(clientId).getClientName());
        assertEquals("http://localhost:9001/app", thirdClientService.getById(clientId).getClientUrl());
        assertEquals(1, count("select count(*) from T_OAUTH_THIRD_CLIENT_SCOPE where CLIENT_ID = ? and SCOPE_ID = ?", clientId, interfaceScope));
        assertEquals(1, links(clientId));
    }

    @Test
    public void disableEnableAndDelete() throws Exception {
        String clientId = register("client " + UUID.randomUUID(), "1");
        // The secret is read before any state change so it can be used for the lookups below.
        String secret = thirdClientService.getById(clientId).getClientSecret();
        reply(PATH + "empower.do", "clientId", clientId, "scopeIds", addScope("client_scope_" + UUID.randomUUID(), "1"));
        assertEquals("0", read(reply(PATH + "updateState.do", "clientId", clientId, "state", "2"), "$.code"));
        // A disabled client (state "2") cannot be found by id and secret; enabling it again makes
        // it findable.
        assertNull(thirdClientService.queryByIdAndSecret(clientId, secret));
        reply(PATH + "updateState.do", "clientId", clientId, "state", "1");
        assertEquals(clientId, thirdClientService.queryByIdAndSecret(clientId, secret).getClientId());
        int logged = logs(4, 1);
        // Delete sets state "3", removes all scope links, blocks lookup by secret and hides the
        // client from the list.
        assertEquals("0", read(reply(PATH + "del.do", "clientId", clientId), "$.code"));
        assertEquals(logged + 1, logs(4, 1));
        assertEquals("3", thirdClientService.getById(clientId).getState());
        assertEquals(0, links(clientId));
        assertNull(thirdClientService.queryByIdAndSecret(clientId, secret));
        assertEquals(Integer.valueOf(0), read(reply(PATH + "list.do", "clientName", thirdClientService.getById(clientId).getClientName()), "$.total"));
    }

    @Test
    public void empowerReplacesTheClientsScopes() throws Exception {
        String clientId = register("client " + UUID.randomUUID(), "1,2");
        String first = addScope("client_scope_" + UUID.randomUUID(), "1");
        String second = addScope("client_scope_" + UUID.randomUUID(), "1");
        reply(PATH + "empower.do", "clientId", clientId, "scopeIds", first);
        // A trailing comma in scopeIds is accepted, and the call replaces first with second.
        assertEquals("0", read(reply(PATH + "empower.do", "clientId", clientId, "scopeIds", second + ","), "$.code"));
        assertEquals(1, count("select count(*) from T_OAUTH_THIRD_CLIENT_SCOPE where CLIENT_ID = ? and SCOPE_ID = ?", clientId, second));
        assertEquals(1, links(clientId));
        String tree = reply(PATH + "getClientScope.do", "clientId", clientId);
        // The tree groups scopes by type, with the user-info node first and the interface node
        // second.
        assertEquals("用户信息", read(tree, "$[0].text"));
        assertEquals("接口", read(tree, "$[1].text"));
        List<String> checked = read(tree, "$[0].children[?(@.checked == true)].id");
        assertEquals(1, checked.size());
        assertEquals(second, checked.get(0));
        // The unlinked first scope is still a child of the user-info node, only left unchecked.
        assertTrue(read(tree, "$[0].children[*].id").toString().contains(first));
        mvc.perform(get(PATH + "toEmpower.do").param("clientId", clientId)).andExpect(model().attribute("clientId", clientId));
    }
}
