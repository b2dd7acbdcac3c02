/*
 * Stand-in for the platform's message helper (com.xdja.pams.common.util.MessageManager): the text of a
 * key in the message bundle, or the key itself when the bundle lacks it.
 */
package com.xdja.pams.common.util;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;

public class MessageManager {

    public static String getProMessage(ResourceBundleMessageSource source, String key) {
        return source.getMessage(key, null, key, LocaleContextHolder.getLocale());
    }
}
