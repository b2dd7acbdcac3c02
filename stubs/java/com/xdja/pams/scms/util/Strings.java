/*
 * Stand-in for the platform's string helper (com.xdja.pams.scms.util.Strings): empty means null or "".
 */
package com.xdja.pams.scms.util;

public class Strings {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
