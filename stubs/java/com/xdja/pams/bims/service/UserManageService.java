/*
 * Stand-in for the platform's user service (com.xdja.pams.bims.service.UserManageService): looks an
 * active person (flag '0') up in T_PERSON by code, identity number, mobile or id.
 */
package com.xdja.pams.bims.service;

import com.xdja.pams.bims.entity.Person;
import com.xdja.pams.common.basedao.BaseDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserManageService {

    @Autowired
    private BaseDao baseDao;

    public Person getUserByCode(String code) {
        return find("code", code);
    }

    public Person getUserByIdentifer(String identifier) {
        return find("identifier", identifier);
    }

    public Person getUserByMobile(String mobile) {
        return find("mobile", mobile);
    }

    public Person queryPersonById(String id) {
        return find("id", id);
    }

    public Person getPersonByPersonId(String personId) {
        return find("id", personId);
    }

    private Person find(String property, String value) {
        if (value == null) {
            return null;
        }
        return (Person) baseDao.getObjectByHQL("from Person where flag = '0' and " + property + " = ?", new Object[]{value});
    }
}
