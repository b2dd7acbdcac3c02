/*
 * Stand-in for the platform's system-config service (com.xdja.pams.syms.service.SystemConfigService):
 * the value of a T_SYSTEM_CONFIG row, or null when there is none.
 */
package com.xdja.pams.syms.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class SystemConfigService implements SystemConfigPbService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public String getValueByCode(String code) {
        List<String> values = jdbcTemplate.queryForList("select CONFIG_VALUE from T_SYSTEM_CONFIG where CODE = ?", String.class, code);
        return values.isEmpty() ? null : values.get(0);
    }
}
