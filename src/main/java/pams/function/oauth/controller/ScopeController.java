/*
 * Serves the admin pages and JSON endpoints for managing scopes: paged listing, adding, editing,
 * changing state, deleting, and assigning resources to a scope. Each write action checks the bound
 * ScopeBean, stamps it with the session user's id, and delegates to ScopeService. It then records
 * an operation log entry whether the action succeeded or not, and writes a JSON reply. Resource
 * assignment takes three calls: toEmpower renders the page with the scope id, getScopeResource
 * returns a checkbox tree of candidate resources with current grants marked, and empower saves the
 * selection. The controller is session scoped, so one instance, with the inherited person,
 * operator and menu fields it reads, serves one HTTP session.
 */
package pams.function.oauth.controller;

import com.xdja.pams.common.basecontroler.BaseControler;
import com.xdja.pams.common.bean.PageParam;
import com.xdja.pams.common.util.MessageManager;
import com.xdja.pams.common.util.Page;
import com.xdja.pams.common.util.Util;
import com.xdja.pams.logms.service.SystemLogService;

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
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;

import pams.function.oauth.bean.GrantTypeEnum;
import pams.function.oauth.bean.PersonInfoTypeEnum;
import pams.function.oauth.bean.Result;
import pams.function.oauth.bean.ScopeBean;
import pams.function.oauth.entity.InterfaceResource;
import pams.function.oauth.entity.PersonInfoResource;
import pams.function.oauth.service.ResourcesService;
import pams.function.oauth.service.ScopeService;

@Controller
@Scope("session")
@RequestMapping("/oauth/scopeController")
public class ScopeController extends BaseControler{

    @Autowired
    private ResourceBundleMessageSource message;

    @Autowired
    private ScopeService scopeService;

    @Autowired
    private SystemLogService systemLogService;

    @Autowired
    private ResourcesService resourcesService;

    private static final Logger logger = LoggerFactory.getLogger(ScopeController.class);

    /**
     * Renders the menu landing page. The view name starts as the error page and becomes the
     * inherited menuLinkPage only after setMenuInfo succeeds, so a failure there shows the error
     * view with errMsg set in the model.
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
     * Returns one page of scopes as JSON with rows, total, pageNo and code: code is "0" on
     * success, or "1" with msg on failure. An operation log entry with operation code 1 is written
     * on both paths before the reply.
     */
    @RequestMapping("/list.do")
    public void list(ScopeBean scopeBean, HttpServletResponse response){
        Map<String,Object> result = new HashMap<String, Object>();
        int operateResult = 0;
        try{
            Page page = new Page();
            // Missing paging values fall back to defaults, so a request with neither rows nor page
            // returns the first 10 scopes.
            if (scopeBean.getRows() == null){
                page.setRp(10);
            }else{
                page.setRp(scopeBean.getRows());
            }
            if (scopeBean.getPage() == null){
                page.setPage(1);
            }else{
                page.setPage(scopeBean.getPage());
            }
            List<ScopeBean> scopeBeanList = scopeService.list(scopeBean, page);
            result.put("rows",scopeBeanList);
            // total is read back from the same Page object handed to the service, so this read has
            // to stay after the list call.
            result.put("total",page.getTotal());
            result.put("code","0");
            result.put("pageNo",page.getPage());
            // operateResult becomes 1 only when the query completes, so the log entry records 0
            // for any failure.
            operateResult = 1;
        }catch (Exception e){
            logger.error(e.getMessage(), e);
            result.put("code","1");
            result.put("msg",e.getMessage());
        }

        //记录用户操作日志
        systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment().getName(),
                operator.getLoginIp(), 1, operateResult, "",
                "", "", menuCode, menuName);

        Util.writeUtf8JSON(response, Util.toJsonStr(result));
    }

    @RequestMapping("/toAdd.do")
    public String toAdd(){
        return "oauth/scope/default/add";
    }


    /**
     * Creates a scope. Code, name, scopeType and detail must all be non-blank; otherwise a
     * parameter-error failure is returned without calling the service. The log uses operation code
     * 2 and records 0 when validation fails or the service throws.
     */
    @RequestMapping("/add.do")
    public void add(ScopeBean scopeBean, HttpServletResponse response){
        String result;
        int operateResult = 0;
        try{
            if (StringUtils.isBlank(scopeBean.getCode()) || StringUtils.isBlank(scopeBean.getName())
                    || StringUtils.isBlank(scopeBean.getScopeType())
                    || StringUtils.isBlank(scopeBean.getDetail())){
                result = Result.fail("参数错误");
            }else{
                // The creator is set before add so the service receives the session user's id with
                // the new scope.
                scopeBean.setCreateBy(person.getId());
                scopeService.add(scopeBean);
                operateResult = 1;
                result = Result.success("");
            }
        }catch (Exception e){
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
     * Puts the scope for the given id into the model as scopeBean for the edit form; any exception
     * sends the error view instead.
     */
    @RequestMapping("/toEdit.do")
    public String toEdit(String id, ModelMap map){
        try{
            ScopeBean scopeBean = scopeService.queryById(id);
            map.put("scopeBean", scopeBean);
            return "oauth/scope/default/edit";
        }catch (Exception e){
            logger.error(e.getMessage(), e);
            return "error/error";
        }
    }

    /**
     * Updates a scope. Unlike add, it requires id, name and detail but not code or scopeType, so
     * those two may arrive blank. The updater is the session user, and the log uses operation code
     * 3.
     */
    @RequestMapping("/edit.do")
    public void edit(ScopeBean scopeBean, HttpServletResponse response){
        String result;
        int operateResult = 0;
        try {
            if (StringUtils.isBlank(scopeBean.getName()) || StringUtils.isBlank(scopeBean.getDetail())
                    || StringUtils.isBlank(scopeBean.getId())){
                result = Result.fail("参数错误");
            }else{
                scopeBean.setUpdateBy(person.getId());
                scopeService.update(scopeBean);
                operateResult = 1;
                result = Result.success("");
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
     * Changes a scope's state with no field checks here: whatever id and state are bound on the
     * bean go straight to the service. The log uses operation code 3, the same code edit uses.
     */
    @RequestMapping("/updateState.do")
    public void updateState(ScopeBean scopeBean, HttpServletResponse response){
        String result;
        int operateResult = 0;
        try{
            scopeBean.setUpdateBy(person.getId());
            scopeService.updateState(scopeBean);
            operateResult = 1;
            result = Result.success("");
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
     * Deletes by id and passes the session user's id to the service alongside it. The log uses
     * operation code 4.
     */
    @RequestMapping("/del.do")
    public void del(String id, HttpServletResponse response){
        String result;
        int operateResult = 0;
        try{
            scopeService.delete(id, person.getId());
            operateResult = 1;
            result = Result.success("");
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
     * Renders the resource-assignment page with the scope id in the model as scopeId.
     */
    @RequestMapping("toEmpower.do")
    public String toEmpower(String id, ModelMap map){
        map.put("scopeId", id);
        return "oauth/scope/default/empower";
    }

    /**
     * Builds the checkbox tree for assigning resources to one scope: a JSON array with a single
     * root node. A node gets checked=true when its id is among the scope's current resource ids.
     */
    @RequestMapping("/getScopeResource.do")
    public void getScopeResource(String id, HttpServletResponse response){
        String result = "";
        try {
            ScopeBean scopeBean = scopeService.queryById(id);
            List<Map<String, Object>> rootTree = new ArrayList<Map<String, Object>>();
            // An unknown scope id leaves rootTree empty, so the reply is an empty JSON array.
            if (scopeBean != null){
                // The granted ids are fetched once, filtered by this scope's type, and reused for
                // every contains check below.
                List<String> resourceIds = scopeService.getScopeResourceIdsByType(id, scopeBean.getScopeType());
                // Only the PERSON grant-type code selects the person-info tree, grouped by
                // PersonInfoTypeEnum. Any other scopeType, including null, gets the flat
                // interface-resource list.
                if (GrantTypeEnum.PERSON.getCode().equals(scopeBean.getScopeType())){
                    Map<String, Object> userMap = new HashMap<String, Object>();
                    userMap.put("id", "userRoot");
                    userMap.put("text", "用户资源权限");
                    List<Map<String, Object>> typeList = new ArrayList<Map<String, Object>>();
                    for (PersonInfoTypeEnum type : PersonInfoTypeEnum.values()){
                        Map<String, Object> mapType = new HashMap<String, Object>();
                        mapType.put("id", type.getCode());
                        mapType.put("text", type.getMsg());
                        List<PersonInfoResource> personInfoResources = resourcesService.queryPersonResByType(type.getCode());
                        List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();
                        // A type node is added only when it has at least one resource, so types
                        // with no resources are left out of the tree entirely.
                        if (!CollectionUtils.isEmpty(personInfoResources)){
                            for (PersonInfoResource resource : personInfoResources){
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("id", resource.getId());
                                // The label joins the name and column name; for example, name
                                // Phone with column MOBILE gives Phone---MOBILE.
                                map.put("text", resource.getName() + "---" + resource.getColumnName());
                                if (resourceIds.contains(resource.getId())){
                                    map.put("checked", true);
                                }
                                childList.add(map);
                            }
                            mapType.put("children", childList);
                            typeList.add(mapType);
                        }
                    }
                    userMap.put("children", typeList);
                    rootTree.add(userMap);
                }else{
                    Map<String, Object> userMap = new HashMap<String, Object>();
                    userMap.put("id", "interfaceRoot");
                    userMap.put("text", "接口资源权限");
                    List<InterfaceResource> interfaceResources = resourcesService.queryAllInterfaceRes();
                    List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();
                    for (InterfaceResource resource : interfaceResources){
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("id", resource.getId());
                        // Only state "1" shows the plain name. Any other state, including null,
                        // gets the disabled suffix appended.
                        if ("1".equals(resource.getState())){
                            map.put("text", resource.getName());
                        }else{
                            map.put("text", resource.getName() + "（已禁用）");
                        }
                        if (resourceIds.contains(resource.getId())){
                            map.put("checked", true);
                        }
                        childList.add(map);
                    }
                    userMap.put("children", childList);
                    rootTree.add(userMap);
                }
            }
            result = Util.toJsonStr(rootTree);
        } catch (Exception e) {
            // On any exception result stays the empty string, so the client receives an empty body
            // instead of a tree.
            logger.error(e.getMessage(), e);
        }
        Util.writeUtf8JSON(response, result);
    }

    /**
     * Saves the chosen resources for a scope by passing scopeId, the resourceIds string and type
     * to the service unchanged. Unlike the other write actions, it records no operation log entry.
     */
    @RequestMapping("/empower.do")
    public void empower(String scopeId, String resourceIds, String type, HttpServletResponse response){
        String result = "";
        try{
            scopeService.empower(scopeId, resourceIds, type);
            result = Result.success("");
        }catch (Exception e){
            logger.error(e.getMessage(), e);
            result = Result.fail(e.getMessage());
        }
        Util.writeUtf8JSON(response, result);
    }
}
