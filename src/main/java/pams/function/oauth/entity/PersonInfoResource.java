/*
 * Maps one row of T_OAUTH_PERSON_INFO_RES: a column the user-info endpoint may return, granted to
 * scopes through ResourceScope rows of type 1.
 */
package pams.function.oauth.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 人员信息资源: a column (columnName) of the table its type names, returned under align
 */
@Entity
@Table(name = "T_OAUTH_PERSON_INFO_RES")
public class PersonInfoResource {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    @Column(name = "NAME")
    private String name;

    /**
     * Read from the table of the resource's type; for example, type 3 with CARD_NO puts that
     * column of each device row into deviceInfo.
     */
    @Column(name = "COLUMN_NAME")
    private String columnName;

    /**
     * The key the value is returned under. The type 2 resource with column NAME and align depName
     * yields depInfo.depName, so two resources of one type need different aligns.
     */
    @Column(name = "ALIGN")
    private String align;

    /**
     * A PersonInfoTypeEnum code from 1 to 4, choosing both the table and the part of
     * PersonInfoBean that gets the value.
     */
    @Column(name = "TYPE")
    private String type;

    @Column(name = "DESCRIPTION")
    private String desc;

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

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
