/*
 * Maps T_OAUTH_THIRD_CLIENT, a registered application that the authorize, login and token
 * endpoints check requests against; ThirdClientBean extends it for the pages.
 */
package pams.function.oauth.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 第三方客户端: grantType holds GrantTypeEnum codes joined by commas; state 1 enabled, 2 disabled, 3 deleted
 */
@Entity
@Table(name = "T_OAUTH_THIRD_CLIENT")
public class ThirdClientInfo {

    /**
     * Generated by Hibernate's uuid strategy on save and used as the client_id parameter; an
     * unknown id is refused at authorize.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "CLIENT_ID")
    private String clientId;

    @Column(name = "CLIENT_NAME")
    private String clientName;

    /**
     * Compared with client_secret at the token endpoints, where a mismatch gets code 2. The flow
     * test reads it back after add, so the service sets it rather than the caller.
     */
    @Column(name = "CLIENT_SECRET")
    private String clientSecret;

    @Column(name = "CLIENT_URL")
    private String clientUrl;

    /**
     * For example, 1 for person info only, or 1,2 for both types.
     */
    @Column(name = "GRANT_TYPE")
    private String grantType;

    /**
     * A client with state 2 is refused at authorize even when it has scopes granted.
     */
    @Column(name = "STATE")
    private String state;

    @Column(name = "CREATE_BY")
    private String createBy;

    @Column(name = "CREATE_TIME")
    private Long createTime;

    @Column(name = "UPDATE_BY")
    private String updateBy;

    @Column(name = "UPDATE_TIME")
    private Long updateTime;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getClientUrl() {
        return clientUrl;
    }

    public void setClientUrl(String clientUrl) {
        this.clientUrl = clientUrl;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
