/*
 * Drives the authorization-code flow through MockMvc. authorize.do checks a request and shows the
 * consent page, and login.do turns a username, password and chosen scope ids into either a
 * redirect with a code or a return to authorize with a msg code. access_token.do trades the code
 * once for a token pair, refresh_token.do replaces the access token, and get_user_info.do returns
 * the granted columns. One client, one person-info scope and four resources are created before the
 * first test and kept in static fields. Most tests then check one endpoint's error codes, breaking
 * one input or one stored row at a time.
 */
package pams.function.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.jayway.jsonpath.JsonPath;
import com.xdja.pams.common.util.Page;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import pams.function.oauth.bean.ScopeBean;
import pams.function.oauth.bean.ThirdClientBean;
import pams.function.oauth.entity.PersonInfoResource;
import pams.function.oauth.service.ResourcesService;
import pams.function.oauth.service.ThirdClientService;

/**
 * The authorization-code flow, from authorize.do to get_user_info.do, for the stand-in's person zhangsan.
 */
public class OAuthFlowTest extends WebTestBase {

    private static final String REDIRECT = "http://localhost:9000/app/cb";

    /**
     * Static because JUnit makes a new instance per test method; shared so the setup runs once and
     * later tests reuse its rows.
     */
    private static String clientId;
    private static String secret;
    private static String scopeId;

    @Autowired
    private ResourcesService resourcesService;
    @Autowired
    private ThirdClientService thirdClientService;

    @Before
    public void createClientWithPersonScope() throws Exception {
        // Every later test finds clientId set and skips, so the rows created below must persist
        // between tests.
        if (clientId != null) {
            return;
        }
        StringBuilder resourceIds = new StringBuilder();
        // Type code, column and align for each of the four person-info types, one resource per
        // table; the aligns are the keys the user-info test reads.
        String[][] resources = {{"1", "NAME", "name"}, {"2", "NAME", "depName"}, {"3", "CARD_NO", "cardNo"}, {"4", "APP_NAME", "appName"}};
        for (String[] r : resources) {
            PersonInfoResource resource = new PersonInfoResource();
            resource.setType(r[0]);
            resource.setColumnName(r[1]);
            resource.setAlign(r[2]);
            resource.setName(r[2]);
            resourcesService.addOrEditPersonInfo(resource);
            // The id is read back from the same object, so addOrEditPersonInfo must fill it in.
            // The list keeps a trailing comma, as in a,b,c,d,.
            resourceIds.append(resource.getId()).append(",");
        }
        // Scope code flow_user of type 1, the code every request below sends.
        scopeId = addScope("flow_user", "1");
        // The last argument 1 marks these as person-info resources in ResourceScope.
        scopeService.empower(scopeId, resourceIds.toString(), "1");
        clientId = addClient("flow client", "1", "http://localhost:9000/app");
        // Without this grant, authorize refuses the client, as the withoutScopes case shows.
        thirdClientService.empower(clientId, scopeId);
        // Read back because the secret is set by add, not by this test.
        secret = thirdClientService.getById(clientId).getClientSecret();
    }

    private String addClient(String name, String grantType, String url) {
        ThirdClientBean bean = new ThirdClientBean();
        bean.setClientName(name);
        bean.setGrantType(grantType);
        bean.setClientUrl(url);
        bean.setCreateBy("admin1");
        thirdClientService.add(bean);
        // The bean doubles as the list filter and the first row is taken, so each client name used
        // in this class is distinct.
        return thirdClientService.list(bean, new Page()).get(0).getClientId();
    }

    private MockHttpServletRequestBuilder authorizeRequest(String path, String client, String scope, String redirect) {
        return authorizeRequest(path, client, scope, redirect, "code");
    }

    private MockHttpServletRequestBuilder authorizeRequest(String path, String client, String scope, String redirect, String responseType) {
        // State is fixed to xyz, and the login tests match it at the end of redirects.
        return post(path).param("response_type", responseType).param("client_id", client).param("scope", scope)
                .param("redirect_uri", redirect).param("state", "xyz");
    }

    /**
     * Logs in for the flow client with the flow scope id chosen, and returns the redirect target
     * rather than following it.
     */
    private String login(String username, String password) throws Exception {
        return mvc.perform(authorizeRequest("/oauth2/login.do", clientId, "flow_user", REDIRECT)
                .param("username", username).param("password", password).param("scopes", scopeId))
                .andReturn().getResponse().getRedirectedUrl();
    }

    private String code() throws Exception {
        String location = login("zhangsan", "123456");
        return location.substring(location.indexOf("code=") + 5, location.indexOf("&state"));
    }

    private ResultActions token(String client, String clientSecret, String code) throws Exception {
        return mvc.perform(post("/oauth2/access_token.do").param("client_id", client).param("client_secret", clientSecret)
                .param("code", code).param("grant_type", "authorization_code"));
    }

    private ResultActions refresh(String client, String clientSecret, String refreshToken) throws Exception {
        return mvc.perform(post("/oauth2/refresh_token.do").param("client_id", client).param("client_secret", clientSecret)
                .param("refresh_token", refreshToken));
    }

    private Map<String, Object> tokens() throws Exception {
        // Each call logs in again and trades a fresh code, since a code can be traded only once.
        return JsonPath.read(token(clientId, secret, code()).andReturn().getResponse().getContentAsString(), "$.data");
    }

    private void expectCode(ResultActions result, String code) throws Exception {
        result.andExpect(jsonPath("$.code").value(code));
    }

    private String authorizeMessage(String client, String scope, String redirect, String responseType) throws Exception {
        // Reads the error message the authorize page gets in its model; null means every check
        // passed.
        return (String) mvc.perform(authorizeRequest("/oauth2/authorize.do", client, scope, redirect, responseType))
                .andReturn().getModelAndView().getModel().get("msg");
    }

    @Test
    public void authorizeShowsClientAndRequestedScopes() throws Exception {
        // The scope is sent in upper case, and msg 5, which login sends back for a wrong password,
        // becomes the page's message, with flag still expected true.
        mvc.perform(authorizeRequest("/oauth2/authorize.do", clientId, "FLOW_USER", REDIRECT).param("msg", "5"))
                .andExpect(view().name("oauth/authorize/index"))
                .andExpect(model().attribute("flag", true))
                .andExpect(model().attribute("msg", "密码错误"));
        Map<?, ?> data = (Map<?, ?>) mvc.perform(authorizeRequest("/oauth2/authorize.do", clientId, "flow_user", REDIRECT))
                .andReturn().getModelAndView().getModel().get("data");
        assertEquals("flow client", ((ThirdClientBean) data.get("client")).getClientName());
        // authorityInfo lists the requested scopes as ScopeBeans; the one scope here carries all
        // four person-info resources.
        ScopeBean scope = (ScopeBean) ((java.util.List<?>) data.get("authorityInfo")).get(0);
        assertEquals(scopeId, scope.getId());
        assertEquals(4, scope.getPlist().size());
    }

    @Test
    public void authorizeChecksRequestClientScopeAndRedirect() throws Exception {
        String disabled = addClient("disabled client", "1", "http://localhost:9000/app");
        thirdClientService.empower(disabled, scopeId);
        // Disabled after granting, so the refusal comes from state 2 and not from a missing scope.
        thirdClientService.updateState(disabled, "2", "admin1");
        String withoutScopes = addClient("client without scopes", "1", "http://localhost:9000/app");
        // Each call breaks one input of an otherwise valid request and gets its own message. The
        // inputs are, in turn, a response type other than code, an unknown client, the disabled
        // client, an empty scope, a client with no scopes, and an empty redirect_uri.
        assertEquals("请求类型错误", authorizeMessage(clientId, "flow_user", REDIRECT, "token"));
        assertEquals("第三方不存在", authorizeMessage("unknown", "flow_user", REDIRECT, "code"));
        assertEquals("第三方不可用", authorizeMessage(disabled, "flow_user", REDIRECT, "code"));
        assertEquals("请求的scope异常", authorizeMessage(clientId, "", REDIRECT, "code"));
        assertEquals("第三方没有权限", authorizeMessage(withoutScopes, "flow_user", REDIRECT, "code"));
        assertEquals("redirect_uri不能空", authorizeMessage(clientId, "flow_user", "", "code"));
        // MockMvc sends %3F as literal text, so the redirect_uri value itself holds an encoded
        // query.
        assertEquals("redirect_uri不合法", authorizeMessage(clientId, "flow_user", REDIRECT + "%3Fx%3D1", "code"));
        // Refused even though it begins with the client URL's text.
        assertEquals("redirect_uri校验不通过", authorizeMessage(clientId, "flow_user", "http://localhost:9000/application", "code"));
        // With two codes, the message names the one the client lacks.
        assertEquals("第三方不具有other权限", authorizeMessage(clientId, "flow_user,other", REDIRECT, "code"));
        // The client URL itself passes, so a redirect_uri equal to it is allowed as well as one
        // below it.
        assertEquals(null, authorizeMessage(clientId, "flow_user", "http://localhost:9000/app", "code"));
    }

    @Test
    public void loginByCodeIdentifierOrMobileRedirectsWithCode() throws Exception {
        // Three account strings for one person each log in. replaceAll strips the code value,
        // turning REDIRECT?code=abc&state=xyz into REDIRECT?code= for the compare.
        for (String account : new String[]{"zhangsan", "110101199001010022", "13800000001"}) {
            assertEquals(REDIRECT + "?code=", login(account, "123456").replaceAll("code=.*&state=xyz$", "code="));
        }
        String code = code();
        // The issued code row names the person and the chosen scope, and is still unused.
        assertEquals(1, count("select count(*) from T_OAUTH_CODE where CODE = ? and PERSON_ID = 'person1' and SCOPE_ID = ? and IS_USED = '0'",
                code, scopeId));
    }

    @Test
    public void loginFailuresRedirectBackToAuthorizeWithMsg() throws Exception {
        // The authorize URL as spellQueryParam rebuilds it, with redirect_uri form-encoded and the
        // failure code appended after msg=.
        String back = "/oauth2/authorize.do?response_type=code&client_id=" + clientId
                + "&redirect_uri=http%3A%2F%2Flocalhost%3A9000%2Fapp%2Fcb&scope=flow_user&state=xyz&msg=";
        // Username, password and expected msg: empty username 1, empty password 2, unknown user 4,
        // wrong password 5, and a second known account refused with 6.
        String[][] cases = {{"", "123456", "1"}, {"zhangsan", "", "2"}, {"nobody", "123456", "4"},
                {"zhangsan", "wrong", "5"}, {"lisi", "123456", "6"}};
        for (String[] c : cases) {
            assertEquals(back + c[2], login(c[0], c[1]));
        }
        // No scopes parameter, so nothing was chosen: msg 3.
        mvc.perform(authorizeRequest("/oauth2/login.do", clientId, "flow_user", REDIRECT)
                .param("username", "zhangsan").param("password", "123456"))
                .andExpect(redirectedUrl(back + "3"));
        // Requesting a scope code the client lacks gives 7, and the back URL carries that scope
        // instead of flow_user.
        mvc.perform(authorizeRequest("/oauth2/login.do", clientId, "other", REDIRECT)
                .param("username", "zhangsan").param("password", "123456").param("scopes", scopeId))
                .andExpect(redirectedUrl(back.replace("flow_user", "other") + "7"));
    }

    @Test
    public void accessTokenTradesACodeOnce() throws Exception {
        String code = code();
        token(clientId, secret, code)
                .andExpect(jsonPath("$.code").value("0"))
                .andExpect(jsonPath("$.data.personId").value("person1"))
                .andExpect(jsonPath("$.data.token").isNotEmpty())
                .andExpect(jsonPath("$.data.refreshToken").isNotEmpty());
        // The same code a second time gives 6.
        expectCode(token(clientId, secret, code), "6");
    }

    @Test
    public void accessTokenRefusesBadRequestsSecretsAndCodes() throws Exception {
        // Each failing call below leaves this code unused, so the final case fails on expiry and
        // not on reuse, which would give 6.
        String code = code();
        // An empty code and a grant type other than authorization_code both give 5.
        expectCode(token(clientId, secret, ""), "5");
        expectCode(mvc.perform(post("/oauth2/access_token.do").param("client_id", clientId).param("client_secret", secret)
                .param("code", code).param("grant_type", "password")), "5");
        // A wrong secret gives 2, and an unknown code gives 3.
        expectCode(token(clientId, "wrong", code), "2");
        expectCode(token(clientId, secret, "unknown"), "3");
        String other = addClient("other client", "1", "http://localhost:9000/app");
        // A valid code presented by another client also gives 3.
        expectCode(token(other, thirdClientService.getById(other).getClientSecret(), code), "3");
        // Moves the expiry one millisecond into the past.
        jdbcTemplate.update("update T_OAUTH_CODE set EXPIRE = ? where CODE = ?", System.currentTimeMillis() - 1, code);
        expectCode(token(clientId, secret, code), "3");
    }

    @Test
    public void refreshTokenGivesANewAccessToken() throws Exception {
        Map<String, Object> tokens = tokens();
        ResultActions result = refresh(clientId, secret, (String) tokens.get("refreshToken"));
        // The refresh returns the same refresh token together with a new access token.
        result.andExpect(jsonPath("$.code").value("0"))
                .andExpect(jsonPath("$.data.refreshToken").value(tokens.get("refreshToken")));
        String newToken = JsonPath.read(result.andReturn().getResponse().getContentAsString(), "$.data.token");
        assertNotEquals(tokens.get("token"), newToken);
        // The replaced token now answers 4 like an unknown one, while the new token carries the
        // original person, client and scope.
        expectCode(mvc.perform(get("/oauth2/get_token_info.do").param("token", (String) tokens.get("token"))), "4");
        mvc.perform(get("/oauth2/get_token_info.do").param("token", newToken))
                .andExpect(jsonPath("$.data.personId").value("person1"))
                .andExpect(jsonPath("$.data.clientId").value(clientId))
                .andExpect(jsonPath("$.data.scopeId").value(scopeId));
    }

    @Test
    public void refreshTokenRefusesBadRequestsSecretsAndTokens() throws Exception {
        String refreshToken = (String) tokens().get("refreshToken");
        // Secret, refresh token and expected code: empty token 5, wrong secret 2, unknown token 9.
        String[][] cases = {{secret, "", "5"}, {"wrong", refreshToken, "2"}, {secret, "unknown", "9"}};
        for (String[] c : cases) {
            expectCode(refresh(clientId, c[0], c[1]), c[2]);
        }
        String other = addClient("refreshing client", "1", "http://localhost:9000/app");
        // A refresh token used by a client other than its own also gives 9.
        expectCode(refresh(other, thirdClientService.getById(other).getClientSecret(), refreshToken), "9");
        jdbcTemplate.update("update T_OAUTH_USER_REFRESH_TOKEN set EXPIRE = ? where REFRESH_TOKEN = ?", System.currentTimeMillis() - 1, refreshToken);
        // An expired refresh token gives 10.
        expectCode(refresh(clientId, secret, refreshToken), "10");
        // get_token_info.do without a token gives 5, the same missing-parameter code as the other
        // endpoints.
        expectCode(mvc.perform(get("/oauth2/get_token_info.do")), "5");
    }

    @Test
    public void userInfoGivesTheGrantedColumnsUnderTheirAligns() throws Exception {
        // Each granted column comes back under its align: single maps for person and department,
        // and lists for devices and apps, here two apps.
        mvc.perform(get("/oauth2/get_user_info.do").param("token", (String) tokens().get("token")))
                .andExpect(jsonPath("$.code").value("0"))
                .andExpect(jsonPath("$.data.personInfo.name").value("张三"))
                .andExpect(jsonPath("$.data.depInfo.depName").value("总部"))
                .andExpect(jsonPath("$.data.deviceInfo[0].cardNo").value("CARD0001"))
                .andExpect(jsonPath("$.data.appInfo.length()").value(2))
                .andExpect(jsonPath("$.data.appInfo[?(@.appName == '邮件')]").exists())
                .andExpect(jsonPath("$.data.appInfo[?(@.appName == '办公')]").exists());
    }

    @Test
    public void userInfoRefusesMissingExpiredAndOrphanTokens() throws Exception {
        // No token gives 5, and an unknown token gives 4.
        expectCode(mvc.perform(get("/oauth2/get_user_info.do")), "5");
        expectCode(mvc.perform(get("/oauth2/get_user_info.do").param("token", "unknown")), "4");
        // Column to break, value and expected code: an expiry in the past 7, a person id with no
        // person 8, an unknown client id 2.
        String[][] cases = {{"EXPIRE", String.valueOf(System.currentTimeMillis() - 1), "7"},
                {"PERSON_ID", "nobody", "8"}, {"CLIENT_ID", "unknown", "2"}};
        for (String[] c : cases) {
            // Takes a fresh token per case, because each update leaves its token broken.
            String token = (String) tokens().get("token");
            jdbcTemplate.update("update T_OAUTH_USER_TOKEN set " + c[0] + " = ? where TOKEN = ?", c[1], token);
            expectCode(mvc.perform(get("/oauth2/get_user_info.do").param("token", token)), c[2]);
        }
        String token = (String) tokens().get("token");
        // A token with no scope still succeeds, but returns no personInfo.
        jdbcTemplate.update("update T_OAUTH_USER_TOKEN set SCOPE_ID = null where TOKEN = ?", token);
        mvc.perform(get("/oauth2/get_user_info.do").param("token", token))
                .andExpect(jsonPath("$.code").value("0"))
                .andExpect(jsonPath("$.data.personInfo").doesNotExist());
    }
}
