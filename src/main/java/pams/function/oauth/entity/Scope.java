/*
 * Maps T_OAUTH_SCOPE, a named bundle of resources that clients are granted through
 * ThirdClientScope and that users choose at login. Its resources come from ResourceScope rows, and
 * ScopeBean adds the page fields on top of it.
 */
package pams.function.oauth.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 授权范围: scopeType is a GrantTypeEnum code; state 1 enabled, 2 disabled, 3 deleted; times in epoch milliseconds
 */
@Entity
@Table(name = "T_OAUTH_SCOPE")
public class Scope {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    /**
     * What a client sends in the scope parameter. The flow test creates flow_user and requests it,
     * and a code the client lacks, such as other, is refused by name.
     */
    @Column(name = "CODE")
    private String code;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DETAIL")
    private String detail;

    /**
     * 1 for person info and 2 for interfaces, as in GrantTypeEnum; the flow test's scope is type
     * 1.
     */
    @Column(name = "SCOPE_TYPE")
    private String scopeType;

    @Column(name = "STATE")
    private String state;

    @Column(name = "CREATE_BY")
    private String createBy;

    /**
     * Boxed Long, so an unset time stays null rather than 0, unlike the primitive expire of codes
     * and tokens.
     */
    @Column(name = "CREATE_TIME")
    private Long createTime;

    @Column(name = "UPDATE_BY")
    private String updateBy;

    @Column(name = "UPDATE_TIME")
    private Long updateTime;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getScopeType() {
        return scopeType;
    }

    public void setScopeType(String scopeType) {
        this.scopeType = scopeType;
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
