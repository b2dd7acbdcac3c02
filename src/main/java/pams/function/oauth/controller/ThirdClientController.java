/*
 * Serves the admin pages and JSON endpoints for managing third-party clients: paged listing,
 * registration, editing, state changes, deletion, and assigning scopes to a client. Write actions
 * check required fields, stamp the session user's id, and delegate to ThirdClientService. They
 * then record an operation log entry with the outcome and reply with a Result JSON string. Scope
 * assignment runs as three calls: toEmpower renders the page, getClientScope returns scopes
 * grouped by the client's grant types with existing grants checked, and empower saves the
 * selection. The controller is session scoped, so one instance, with its inherited user and menu
 * fields, serves one HTTP session.
 */
package pams.function.oauth.controller;

import com.xdja.pams.common.basecontroler.BaseControler;
import com.xdja.pams.common.bean.PageParam;
import com.xdja.pams.common.util.MessageManager;
import com.xdja.pams.common.util.Page;
import com.xdja.pams.common.util.Util;
import com.xdja.pams.logms.service.SystemLogService;
import com.xdja.pams.syms.service.CommonCodeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

import pams.function.oauth.bean.GrantTypeEnum;
import pams.function.oauth.bean.Result;
import pams.function.oauth.bean.ScopeBean;
import pams.function.oauth.bean.ThirdClientBean;
import pams.function.oauth.service.ScopeService;
import pams.function.oauth.service.ThirdClientService;

@Controller
@Scope("session")
@RequestMapping("/oauth/thirdClientController")
public class ThirdClientController extends BaseControler{

    @Autowired
    private ResourceBundleMessageSource message;

    @Autowired
    private ThirdClientService thirdClientService;

    @Autowired
    private SystemLogService systemLogService;

    @Autowired
    private ScopeService scopeService;

    @Autowired
    private CommonCodeService commonCodeService;

    private static final Logger logger = LoggerFactory.getLogger(ThirdClientController.class);

    /**
     * Renders the menu landing page. The view name starts as the error page and switches to
     * menuLinkPage only after setMenuInfo succeeds; on failure errMsg is put in the model.
     */
    @RequestMapping("/index.do")
    public String index(HttpServletRequest request, PageParam page, ModelMap map){
        String sendUrl = "error/error";
        try {
            setMenuInfo(request, page.getMenuId(), page.getParentId());
            sendUrl = super.menuLinkPage;
        } catch (Exception e) {
            logger.error(MessageManager.getProMessage(message,"common.error.exception"), e);
            map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
        }
        return sendUrl;
    }

    /**
     * Writes the grant types from GrantTypeEnum as JSON text. If building the list throws, the
     * initial empty list is sent, giving an empty JSON array.
     */
    @RequestMapping("/getGrantType.do")
    public void getGrantType(HttpServletResponse response){
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        try {
            result = GrantTypeEnum.list();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        Util.writeUtf8Text(response,Util.toJsonStr(result));
    }

    /**
     * Follows the same paging contract as the scope list: the reply carries rows, total, pageNo
     * and code "0", or code "1" with msg on failure. It is written with writeUtf8Text rather than
     * writeUtf8JSON and logged with operation code 1 on both paths.
     */
    @RequestMapping("/list.do")
    public void list(ThirdClientBean thirdClientBean, HttpServletResponse response){
        Map<String,Object> result = new HashMap<String, Object>();
        int operateResult = 0;
        try {
            Page page = new Page();
            // Missing paging values default to page 1 and 10 rows.
            if (thirdClientBean.getPage() == null){
                page.setPage(1);
            }else{
                page.setPage(thirdClientBean.getPage());
            }
            if (thirdClientBean.getRows() == null){
                page.setRp(10);
            }else{
                page.setRp(thirdClientBean.getRows());
            }
            List<ThirdClientBean> list = thirdClientService.list(thirdClientBean, page);
            result.put("rows", list);
            // total is read back from the Page passed to the service, so it must be read after the
            // list call.
            result.put("total", page.getTotal());
            result.put("pageNo", page.getPage());
            result.put("code", "0");
            operateResult = 1;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result.put("code","1");
            result.put("msg",e.getMessage());
        }

        //记录用户操作日志
        systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment().getName(),
                operator.getLoginIp(), 1, operateResult, "",
                "", "", menuCode, menuName);

        Util.writeUtf8Text(response,Util.toJsonStr(result));
    }

    @RequestMapping("/toRegister.do")
    public String toRegister(){
        return "oauth/thirdClient/default/add";
    }

    /**
     * Registers a client. clientName, grantType and clientUrl are required; a blank one returns a
     * parameter-error failure without touching the service. The log uses operation code 2 and
     * records 0 when validation fails or the service throws.
     */
    @RequestMapping("/save.do")
    public void save(ThirdClientBean thirdClientBean, HttpServletResponse response){
        String result;
        int operateResult = 0;
        try {
            if (StringUtils.isBlank(thirdClientBean.getClientName())
                    || StringUtils.isBlank(thirdClientBean.getGrantType())
                    || StringUtils.isBlank(thirdClientBean.getClientUrl())){
                result = Result.fail("参数错误");
            }else{
                // The creator id is stamped before add so the service stores it with the new
                // client.
                thirdClientBean.setCreateBy(person.getId());
                thirdClientService.add(thirdClientBean);
                result = Result.success("");
                operateResult = 1;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result = Result.fail(e.getMessage());
        }
        //记录用户操作日志
        systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment().getName(),
                operator.getLoginIp(), 2, operateResult, "",
                "", "", menuCode, menuName);

        Util.writeUtf8JSON(response, result);
    }

    /**
     * Sets a client's state from the raw clientId and state parameters, which are not checked
     * here, with the session user as updater. The log uses operation code 3.
     */
    @RequestMapping("/updateState.do")
    public void updateState(String clientId, String state, HttpServletResponse response){
        String result;
        int operateResult = 0;
        try{
            thirdClientService.updateState(clientId, state, person.getId());
            result = Result.success("");
            operateResult = 1;
        }catch (Exception e){
            logger.error(e.getMessage(), e);
            result = Result.fail(e.getMessage());
        }
        //记录用户操作日志
        systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment().getName(),
                operator.getLoginIp(), 3, operateResult, "",
                "", "", menuCode, menuName);

        Util.writeUtf8JSON(response, result);
    }

    /**
     * Deletes a client by clientId and passes the session user's id to the service. The log uses
     * operation code 4.
     */
    @RequestMapping("/del.do")
    public void del(String clientId, HttpServletResponse response){
        String result;
        int operateResult = 0;
        try{
            thirdClientService.delete(clientId, person.getId());
            result = Result.success("");
            operateResult = 1;
        }catch (Exception e){
            logger.error(e.getMessage(), e);
            result = Result.fail(e.getMessage());
        }
        //记录用户操作日志
        systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment().getName(),
                operator.getLoginIp(), 4, operateResult, "",
                "", "", menuCode, menuName);

        Util.writeUtf8JSON(response, result);
    }

    /**
     * Puts the client for the given clientId into the model as thirdClientBean for the edit form;
     * any exception sends the error view instead.
     */
    @RequestMapping("/toEdit.do")
    public String toEdit(String clientId, ModelMap map){
        try{
            ThirdClientBean thirdClientBean = thirdClientService.getById(clientId);
            map.put("thirdClientBean", thirdClientBean);
            return "oauth/thirdClient/default/edit";
        }catch (Exception e){
            logger.error(e.getMessage(), e);
            return "error/error";
        }
    }

    /**
     * Updates a client. It requires the same three fields as save plus clientId, which identifies
     * the record. The updater is the session user, and the log uses operation code 3.
     */
    @RequestMapping("/update.do")
    public void update(ThirdClientBean thirdClientBean, HttpServletResponse response){
        String result;
        int operateResult = 0;
        try{
            if (StringUtils.isBlank(thirdClientBean.getClientName())
                    || StringUtils.isBlank(thirdClientBean.getGrantType())
                    || StringUtils.isBlank(thirdClientBean.getClientUrl())
                    || StringUtils.isBlank(thirdClientBean.getClientId())){
                result = Result.fail("参数错误");
            }else{
                thirdClientBean.setUpdateBy(person.getId());
                thirdClientService.update(thirdClientBean);
                result = Result.success("");
                operateResult = 1;
            }
        }catch (Exception e){
            logger.error(e.getMessage(), e);
            result = Result.fail(e.getMessage());
        }
        //记录用户操作日志
        systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment().getName(),
                operator.getLoginIp(), 3, operateResult, "",
                "", "", menuCode, menuName);

        Util.writeUtf8JSON(response, result);
    }

    /**
     * Renders the scope-assignment page with the client id in the model as clientId.
     */
    @RequestMapping("toEmpower.do")
    public String toEmpower(String clientId, ModelMap map){
        map.put("clientId", clientId);
        return "oauth/thirdClient/default/empower";
    }

    /**
     * Returns a JSON tree for assigning scopes to a client: one top-level node per grant type the
     * client holds. Each node lists every scope of that type, with the client's current scopes
     * marked checked=true.
     */
    @RequestMapping("/getClientScope.do")
    public void getClientScope(String clientId, HttpServletResponse response){
        String result = "";
        try {
            ThirdClientBean clientBean = thirdClientService.getById(clientId);
            List<Map<String, Object>> rootTree = new ArrayList<Map<String, Object>>();
            if (clientBean != null){
                // grantType holds comma-separated codes, so a value with two codes joined by a
                // comma yields two top-level nodes. A null grantType throws here, and the catch
                // then sends an empty body.
                String[] grantTypes = clientBean.getGrantType().split(",");
                for (String grantType : grantTypes){
                    String codeName = GrantTypeEnum.getNameByCode(grantType);
                    Map<String,Object> map = new HashMap<String, Object>();
                    // Every group node carries the same id, root; only its text, the grant type's
                    // name, tells the groups apart.
                    map.put("id", "root");
                    map.put("text", codeName);
                    List<ScopeBean> scopeBeanList = scopeService.queryScopeByType(grantType);
                    // The client's granted scope ids do not depend on grantType, so every group is
                    // checked against the same list.
                    List<String> clientScopeIds =  scopeService.getClientScopeId(clientId);
                    List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();
                    for (ScopeBean scopeBean : scopeBeanList){
                        Map<String, Object> childMap = new HashMap<String, Object>();
                        childMap.put("id", scopeBean.getId());
                        // State "2" marks a scope as disabled and appends the suffix. Any other
                        // state, including null, shows only code---name; for example, code read
                        // and name Read give read---Read.
                        if ("2".equals(scopeBean.getState())) {
                            childMap.put("text", scopeBean.getCode() + "---" + scopeBean.getName() + "（已禁用）");
                        }else{
                            childMap.put("text", scopeBean.getCode() + "---" + scopeBean.getName());
                        }
                        if (clientScopeIds.contains(scopeBean.getId())){
                            childMap.put("checked", true);
                        }
                        childList.add(childMap);
                    }
                    map.put("children", childList);
                    rootTree.add(map);
                }
            }
            result = Util.toJsonStr(rootTree);
        } catch (Exception e) {
            // On failure result stays the empty string, so the client receives an empty body
            // rather than a tree.
            logger.error(e.getMessage(), e);
        }
        Util.writeUtf8JSON(response, result);
    }

    /**
     * Passes clientId and the scopeIds string straight to the service. Unlike the other write
     * actions, no operation log entry is written here.
     */
    @RequestMapping("/empower.do")
    public void empower(String clientId, String scopeIds, HttpServletResponse response){
        String result;
        try {
            thirdClientService.empower(clientId, scopeIds);
            result = Result.success("");
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result = Result.fail(e.getMessage());
        }
        Util.writeUtf8JSON(response, result);
    }
}
