/*
 * Stand-in for the platform's operation-log service (com.xdja.pams.logms.service.SystemLogService):
 * stores one row of T_OPERATE_LOG per call.
 */
package com.xdja.pams.logms.service;

import com.xdja.framework.commons.utils.UUIDUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class SystemLogService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public void saveOperateLog(String personCode, String personName, String depCode, String depName, String loginIp,
                               int operateType, int operateResult, String content, String objectId, String remark,
                               String menuCode, String menuName) {
        jdbcTemplate.update("insert into T_OPERATE_LOG (ID, PERSON_CODE, PERSON_NAME, DEP_CODE, DEP_NAME, LOGIN_IP, "
                        + "OPERATE_TYPE, OPERATE_RESULT, CONTENT, OBJECT_ID, REMARK, MENU_CODE, MENU_NAME, OPERATE_TIME) "
                        + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                UUIDUtil.random(), personCode, personName, depCode, depName, loginIp, operateType, operateResult,
                content, objectId, remark, menuCode, menuName, System.currentTimeMillis());
    }
}
