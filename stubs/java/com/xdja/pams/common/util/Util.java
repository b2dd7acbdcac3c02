/*
 * Stand-in for the platform's utilities (com.xdja.pams.common.util.Util): only the members the module
 * calls. JSON through Jackson.
 */
package com.xdja.pams.common.util;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class Util {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static void writeUtf8JSON(HttpServletResponse response, String text) {
        write(response, "application/json;charset=UTF-8", text);
    }

    public static void writeUtf8Text(HttpServletResponse response, String text) {
        write(response, "text/plain;charset=UTF-8", text);
    }

    private static void write(HttpServletResponse response, String contentType, String text) {
        response.setContentType(contentType);
        try {
            response.getWriter().write(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toJsonStr(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Each value single-quoted, joined by commas, for an SQL in (...) list: 'a','b'.
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String value : list) {
            sb.append(sb.length() > 0 ? "," : "").append("'").append(value.replace("'", "''")).append("'");
        }
        return sb.toString();
    }
}
