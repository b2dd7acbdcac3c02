/*
 * Maps T_OAUTH_THIRD_CLIENT_SCOPE, one row per scope a client may request. In the flow test,
 * thirdClientService.empower adds one, and a client with none is refused at authorize.
 */
package pams.function.oauth.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 第三方客户端与授权范围的关系
 */
@Entity
@Table(name = "T_OAUTH_THIRD_CLIENT_SCOPE")
public class ThirdClientScope {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    @Column(name = "CLIENT_ID")
    private String clientId;

    /**
     * Points at Scope.id, while requests name scopes by Scope.code.
     */
    @Column(name = "SCOPE_ID")
    private String scopeId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getScopeId() {
        return scopeId;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }
}
