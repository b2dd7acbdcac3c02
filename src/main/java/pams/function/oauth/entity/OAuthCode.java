/*
 * Maps a row of T_OAUTH_CODE, the code that login issues and access_token.do trades. The flow test
 * checks that the issued row names the person and the chosen scope with IS_USED '0', and that a
 * second trade of the same code is refused with 6.
 */
package pams.function.oauth.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 授权码: code issued to a client for a person, expire in epoch milliseconds, isUsed "1" once traded for a token
 */
@Entity
@Table(name = "T_OAUTH_CODE")
public class OAuthCode {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    /**
     * The value passed to the client in the redirect as code= and sent back in the token request.
     */
    @Column(name = "CODE")
    private String code;

    /**
     * A code presented by any other client is refused with 3, the same answer an unknown code
     * gets.
     */
    @Column(name = "CLIENT_ID")
    private String clientId;

    @Column(name = "PERSON_ID")
    private String personId;

    @Column(name = "SCOPE_ID")
    private String scopeId;

    /**
     * Once this is in the past, the trade is refused with 3 and the cleanup task deletes the row.
     */
    @Column(name = "EXPIRE")
    private long expire;

    @Column(name = "IS_USED")
    private String isUsed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getScopeId() {
        return scopeId;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public String getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(String isUsed) {
        this.isUsed = isUsed;
    }
}
