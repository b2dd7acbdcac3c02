/*
 * Stand-in for the platform's person entity (com.xdja.pams.bims.entity.Person): a row of T_PERSON with
 * its department, read only. flag '0' is an active person; isLock '1' a locked account; lockTime the
 * epoch milliseconds a temporary lock lasts until.
 */
package com.xdja.pams.bims.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "T_PERSON")
public class Person {

    @Id
    @Column(name = "ID")
    private String id;

    @Column(name = "CODE")
    private String code;

    @Column(name = "NAME")
    private String name;

    @Column(name = "PASSWORD")
    private String password;

    @Column(name = "IDENTIFIER")
    private String identifier;

    @Column(name = "MOBILE")
    private String mobile;

    @Column(name = "FLAG")
    private String flag;

    @Column(name = "IS_LOCK")
    private String isLock;

    @Column(name = "LOCK_TIME")
    private Long lockTime;

    @ManyToOne
    @JoinColumn(name = "DEP_ID")
    private Department department;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getIsLock() {
        return isLock;
    }

    public Long getLockTime() {
        return lockTime;
    }

    public Department getDepartment() {
        return department;
    }
}
