/*
 * Stand-in for the framework's id helper (com.xdja.framework.commons.utils.UUIDUtil): a random id.
 */
package com.xdja.framework.commons.utils;

import java.util.UUID;

public class UUIDUtil {

    public static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
