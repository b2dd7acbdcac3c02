/*
 * OAssert.state throws an OAuthException carrying the given message when its condition is false.
 */
package pams.function.oauth.utils;

import pams.function.oauth.bean.OAuthException;

public class OAssert {

    public static void state(boolean express, String msg) {
        if (!express) {
            throw new OAuthException(msg);
        }
    }

    public static void state2(boolean express, String msg) {
    }
}
