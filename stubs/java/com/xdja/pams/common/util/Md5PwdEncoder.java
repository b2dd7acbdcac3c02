/*
 * Stand-in for the platform's password encoder (com.xdja.pams.common.util.Md5PwdEncoder): MD5 of the
 * UTF-8 password, as lower-case hex.
 */
package com.xdja.pams.common.util;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class Md5PwdEncoder {

    private static final Md5PwdEncoder INSTANCE = new Md5PwdEncoder();

    public static Md5PwdEncoder getInstance() {
        return INSTANCE;
    }

    public String encodePassword(String password) {
        return DigestUtils.md5DigestAsHex(password.getBytes(StandardCharsets.UTF_8));
    }
}
