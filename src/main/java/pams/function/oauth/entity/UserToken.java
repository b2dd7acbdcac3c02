/*
 * Maps T_OAUTH_USER_TOKEN, the access token issued by a code or refresh trade and presented to
 * get_user_info.do and get_token_info.do. In the flow test, the user-info endpoint answers a past
 * expire with 7, a person id with no person with 8 and an unknown client with 2.
 */
package pams.function.oauth.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 访问令牌: access token of a person for a client, expire in epoch milliseconds
 */
@Entity
@Table(name = "T_OAUTH_USER_TOKEN")
public class UserToken {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    /**
     * A refresh issues a new value, after which the old one answers 4 like an unknown token.
     */
    @Column(name = "TOKEN")
    private String token;

    @Column(name = "CLIENT_ID")
    private String clientId;

    @Column(name = "PERSON_ID")
    private String personId;

    /**
     * May be null; the user-info call then still succeeds, with no personInfo.
     */
    @Column(name = "SCOPE_ID")
    private String scopeId;

    @Column(name = "EXPIRE")
    private long expire;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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
}
