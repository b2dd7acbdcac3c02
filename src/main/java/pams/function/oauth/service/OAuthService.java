/*
 * Contract for validating an authorization request before display and for issuing an authorization
 * code once it is granted.
 */
package pams.function.oauth.service;

import java.util.Map;

import pams.function.oauth.bean.OAuthBean;

public interface OAuthService {

    Map<String,Object> toAuthorizePage(OAuthBean oAuthBean);

    /*
     * 创建code
     */
    String createCode(String clientId, String personId, String scopes);
}
