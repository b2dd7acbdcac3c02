/*
 * Maps T_OAUTH_USER_REFRESH_TOKEN. refresh_token.do finds a row by its refreshToken value, issues
 * a new access token and returns this same refresh token.
 */
package pams.function.oauth.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 刷新令牌: refresh token bound to an access token row (tokenId), expire in epoch milliseconds
 */
@Entity
@Table(name = "T_OAUTH_USER_REFRESH_TOKEN")
public class RefreshToken {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    /**
     * Id of the UserToken row, not its token string. While this row is unexpired, the cleanup task
     * keeps that token row even past its own expiry.
     */
    @Column(name = "TOKEN_ID")
    private String tokenId;

    @Column(name = "REFRESH_TOKEN")
    private String refreshToken;

    /**
     * Past this, a refresh is refused with 10; once both this row and its token have expired, the
     * task deletes both.
     */
    @Column(name = "EXPIRE")
    private long expire;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }
}
