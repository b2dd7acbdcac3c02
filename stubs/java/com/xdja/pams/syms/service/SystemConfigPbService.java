/*
 * Stand-in for the platform's public system-config service (com.xdja.pams.syms.service.SystemConfigPbService);
 * SystemConfigService serves it.
 */
package com.xdja.pams.syms.service;

public interface SystemConfigPbService {

    String getValueByCode(String code);
}
