/*
 * Checks that the API documentation endpoint answers a plain GET with status 200 by forwarding to
 * its JSP, with no client or login involved.
 */
package pams.function.oauth;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

public class ApiDocTest extends WebTestBase {

    @Test
    public void apiDocRendersItsPage() throws Exception {
        mvc.perform(get("/oauth2/api_doc.do"))
                .andExpect(status().isOk())
                .andExpect(forwardedUrl("/WEB-INF/views/oauth/authorize/pams-oauth-api-doc.jsp"));
    }
}
