package pams.function.oauth.bean;

/**
 * token信息: the access token, its refresh token, the access token's expiry (epoch milliseconds) and the person.
 */
public class TokenBean {

    private String token;
    private String refreshToken;
    private long expire;
    private String personId;

    public TokenBean(String token, String refreshToken, long expire, String personId) {
        this.token = token;
        this.refreshToken = refreshToken;
        this.expire = expire;
        this.personId = personId;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpire() {
        return expire;
    }

    public String getPersonId() {
        return personId;
    }
}
