/*
 * Stand-in for the platform's login service (com.xdja.pams.login.service.LoginService): whether an
 * account is locked, by its stored lock flag and by a lock that lasts until a stored time.
 */
package com.xdja.pams.login.service;

import com.xdja.pams.bims.entity.Person;

import org.springframework.stereotype.Service;

@Service
public class LoginService {

    public boolean judgeIslock(Person person) {
        return "1".equals(person.getIsLock());
    }

    public boolean judgeIslock2(Person person) {
        return person.getLockTime() != null && person.getLockTime() > System.currentTimeMillis();
    }
}
