package pams.function.oauth;

import com.jayway.jsonpath.JsonPath;
import com.xdja.pams.common.util.Page;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;

import pams.function.oauth.bean.ScopeBean;
import pams.function.oauth.service.ScopeService;

/**
 * The real Spring config, as web.xml loads it, on the H2 stand-in, driven through MockMvc.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring-oauth.xml")
public abstract class WebTestBase {

    @Autowired
    protected WebApplicationContext context;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Autowired
    protected ScopeService scopeService;

    protected MockMvc mvc;

    @Before
    public void setUpMvc() {
        mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(new CharacterEncodingFilter("UTF-8", true)).build();
    }

    /**
     * Adds a scope through the scope service and returns its id.
     */
    protected String addScope(String code, String type) {
        ScopeBean bean = new ScopeBean();
        bean.setCode(code);
        bean.setName(code);
        bean.setScopeType(type);
        scopeService.add(bean);
        return scopeService.list(bean, new Page()).get(0).getId();
    }

    protected int count(String sql, Object... args) {
        return jdbcTemplate.queryForObject(sql, Integer.class, args);
    }

    /**
     * The body of the reply to a POST of the path with the parameters, given as name, value pairs.
     */
    protected String reply(String path, String... params) throws Exception {
        return reply(MockMvcRequestBuilders.post(path), params);
    }

    protected String reply(MockHttpServletRequestBuilder request, String... params) throws Exception {
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request).andReturn().getResponse().getContentAsString();
    }

    protected <T> T read(String json, String path) {
        return JsonPath.read(json, path);
    }

    /**
     * Operation-log rows of the signed-in administrator with this operation code and result.
     */
    protected int logs(int type, int result) {
        return count("select count(*) from T_OPERATE_LOG where PERSON_CODE = 'admin' and OPERATE_TYPE = ? and OPERATE_RESULT = ?", type, result);
    }
}
