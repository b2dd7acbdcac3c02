/*
 * Stand-in for the platform's common-code service (com.xdja.pams.syms.service.CommonCodeService): the
 * T_COMMON_CODE rows of a type.
 */
package com.xdja.pams.syms.service;

import com.xdja.pams.syms.entity.CommonCode;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class CommonCodeService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public List<CommonCode> queryByType(String type) {
        return jdbcTemplate.query("select CODE, NAME, STATUS from T_COMMON_CODE where TYPE = ?",
                (rs, i) -> new CommonCode(rs.getString("CODE"), rs.getString("NAME"), rs.getString("STATUS")), type);
    }
}
