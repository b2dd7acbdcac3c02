/*
 * Stand-in for the platform's common-code entity (com.xdja.pams.syms.entity.CommonCode): a row of
 * T_COMMON_CODE; status '1' is in use.
 */
package com.xdja.pams.syms.entity;

public class CommonCode {

    private final String code;
    private final String name;
    private final String status;

    public CommonCode(String code, String name, String status) {
        this.code = code;
        this.name = name;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
