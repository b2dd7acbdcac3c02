/*
 * Maps one row of T_OAUTH_INTERFACE_RES, an interface a scope can grant; ResourceScope rows of
 * type 2 point at its id.
 */
package pams.function.oauth.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 接口资源: state 1 enabled, other values disabled, 3 deleted
 */
@Entity
@Table(name = "T_OAUTH_INTERFACE_RES")
public class InterfaceResource {

    /**
     * Hibernate's uuid generator fills the id when the row is saved, so a new object has a null id
     * until then.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    @Column(name = "NAME")
    private String name;

    @Column(name = "URI")
    private String uri;

    @Column(name = "STATE")
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
