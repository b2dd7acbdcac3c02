/*
 * Binds one request's parameters for the authorize page, the login form and the token endpoints by
 * the snake_case names clients send. Its only logic, spellQueryParam, rebuilds the authorize query
 * from five fields so a failed login can send the user back to the same page with a msg code
 * appended.
 */
package pams.function.oauth.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 授权、登录、token请求的参数, named as the OAuth 2 request parameters.
 */
public class OAuthBean {

    private String client_id;
    private String client_secret;
    private String code;
    private String grant_type;
    private String redirect_uri;
    private String response_type;
    /**
     * Requested scope codes, comma-joined when there are several, as in flow_user,other.
     */
    private String scope;
    /**
     * Scope ids the user chose at login; without them the login is sent back with msg 3.
     */
    private String scopes;
    private String state;
    private String username;
    private String password;
    /**
     * Login failure code carried back to authorize.do, which shows the matching message.
     */
    private String msg;
    private String refresh_token;

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }

    public String getResponse_type() {
        return response_type;
    }

    public void setResponse_type(String response_type) {
        this.response_type = response_type;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getScopes() {
        return scopes;
    }

    public void setScopes(String scopes) {
        this.scopes = scopes;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    /**
     * The authorize request's own parameters as a URL-encoded query string, for the redirect back to
     * authorize.do. Parameters not given are left out.
     */
    public String spellQueryParam() {
        // The flow test's back URL expects exactly this order, and expects msg to be absent from
        // it.
        String[][] params = {{"response_type", response_type}, {"client_id", client_id},
                {"redirect_uri", redirect_uri}, {"scope", scope}, {"state", state}};
        StringBuilder query = new StringBuilder();
        try {
            for (String[] param : params) {
                // Null values are skipped, but an empty string still gives key= with no value.
                if (param[1] != null) {
                    query.append(query.length() > 0 ? "&" : "").append(param[0]).append("=")
                            .append(URLEncoder.encode(param[1], "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only wraps a checked exception.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
