/*
 * Maps T_OAUTH_RES_SCOPE, one row per resource a scope grants; in the flow test,
 * scopeService.empower creates them from a comma-joined id list with type 1.
 */
package pams.function.oauth.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 授权范围与资源的关系: type 1 person-info resource, 2 interface resource
 */
@Entity
@Table(name = "T_OAUTH_RES_SCOPE")
public class ResourceScope {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    /**
     * Id of a PersonInfoResource or an InterfaceResource, depending on type.
     */
    @Column(name = "RES_ID")
    private String resId;

    @Column(name = "SCOPE_ID")
    private String scopeId;

    @Column(name = "TYPE")
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getScopeId() {
        return scopeId;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
