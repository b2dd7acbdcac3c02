/*
 * Stand-in for the platform's base controller (com.xdja.pams.common.basecontroler.BaseControler). The
 * platform's sign-in is not rebuilt: before each request the signed-in administrator is the person
 * whose code the setting platform.admin.code names, and the operator's login IP is the request's
 * remote address. setMenuInfo reads the menu row of the admin screen.
 */
package com.xdja.pams.common.basecontroler;

import com.xdja.pams.bims.entity.Person;
import com.xdja.pams.bims.service.UserManageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.ModelAttribute;

public class BaseControler {

    protected Person person;
    protected Operator operator;
    protected String menuCode;
    protected String menuName;
    protected String menuLinkPage;

    @Autowired
    private UserManageService userManageService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${platform.admin.code}")
    private String adminCode;

    @ModelAttribute
    public void loadLoginInfo(HttpServletRequest request) {
        person = userManageService.getUserByCode(adminCode);
        operator = new Operator(request.getRemoteAddr());
    }

    /**
     * Reads the code, name and link page of the menu; throws when no menu has this id.
     */
    public void setMenuInfo(HttpServletRequest request, String menuId, String parentId) {
        Map<String, Object> menu = jdbcTemplate.queryForMap("select CODE, NAME, LINK_PAGE from T_MENU where ID = ?", menuId);
        menuCode = (String) menu.get("CODE");
        menuName = (String) menu.get("NAME");
        menuLinkPage = (String) menu.get("LINK_PAGE");
    }

    public static class Operator {

        private final String loginIp;

        public Operator(String loginIp) {
            this.loginIp = loginIp;
        }

        public String getLoginIp() {
            return loginIp;
        }
    }
}
