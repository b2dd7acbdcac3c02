/*
 * Session-scoped admin controller that manages two kinds of OAuth resources: interface resources
 * and person-info permissions. List endpoints page through ResourcesService and write the result
 * map as JSON. toOpt.do opens the edit form for either kind. The add/edit, state-change and delete
 * endpoints answer with a JSON map whose flag is "1" on success and "0" with the exception message
 * on failure. cols.do renders a field picker for a person-info type.
 */
package pams.function.oauth.controller;

import com.xdja.pams.common.basecontroler.BaseControler;
import com.xdja.pams.common.bean.PageParam;
import com.xdja.pams.common.util.MessageManager;
import com.xdja.pams.common.util.Util;
import com.xdja.pams.scms.util.Strings;
import com.xdja.pams.syms.control.ResourceController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

import pams.function.oauth.bean.PersonInfoTypeEnum;
import pams.function.oauth.bean.Result;
import pams.function.oauth.entity.InterfaceResource;
import pams.function.oauth.entity.PersonInfoResource;
import pams.function.oauth.service.ResourcesService;

/**
 * Description:
 * <p>
 * 资源权限
 */
@Controller
@Scope("session")
@RequestMapping(value = "/oauth/resourcePowerController")
public class ResourcePowerController extends BaseControler {

    @Autowired
    private ResourceBundleMessageSource message;

    @Autowired
    private ResourcesService resourcesService;

    /**
     * The logger is created for ResourceController.class, so entries from this controller appear
     * under that class name.
     */
    private static final Logger logger = LoggerFactory.getLogger(ResourceController.class);

    /**
     * 首页
     */
    @RequestMapping(value = "/index.do")
    public String index(HttpServletRequest request, PageParam page, ModelMap map) {
        // The error view is the default and is replaced by the inherited menuLinkPage only after
        // setMenuInfo returns without throwing.
        String sendUrl = "error/error";
        try {
            setMenuInfo(request, page.getMenuId(), page.getParentId());
            sendUrl = menuLinkPage;
            // The person-info types are passed to the page under "types".
            map.addAttribute("types", PersonInfoTypeEnum.list());
        } catch (Exception e) {
            logger.error(MessageManager.getProMessage(message, "common.error.exception"), e);
            map.put("errMsg",MessageManager.getProMessage(message, "common.error.exception"));
        }
        return sendUrl;
    }

    /**
     * 分页获取接口资源集合
     * @param interfaceName 接口名称
     * @param page 页码
     * @param rows 每页数量
     * @param response 响应对象
     */
    @RequestMapping(value = "/interface/list.do")
    public void getInterfaceList(String interfaceName, Integer page, Integer rows, HttpServletResponse response){
        try{
            // A missing page or rows falls back to 1 and 10. Zero or negative values are passed on
            // unchanged.
            if(page == null) page = 1;
            if(rows == null) rows= 10;
            Map<String, Object> result = resourcesService.pageInterfaceSource(interfaceName, page, rows);
            Util.writeUtf8JSON(response, Util.toJsonStr(result));
        }catch (Exception e){
            logger.error(e.getMessage(), e);
            // On failure the response is a Result.fail JSON carrying the exception message instead
            // of the page map.
            Util.writeUtf8JSON(response, Result.fail(e.getMessage()));
        }
    }

    /**
     * 分页获取人员信息权限集合
     * @param personInfoName 人员信息权限名称
     * @param type 人员信息权限类型
     * @param page 页码
     * @param rows 每页数量
     * @param response 响应对象
     */
    @RequestMapping(value = "/personInfo/list.do")
    public void getPersonInfoList(String personInfoName, String type, Integer page, Integer rows, HttpServletResponse response){
        try{
            if(page == null) page = 1;
            if(rows == null) rows= 10;
            // Same paging defaults as the interface list, with an extra type filter passed to the
            // service.
            Map<String, Object> result = resourcesService.pagePersonInfoSource(personInfoName, type, page, rows);
            Util.writeUtf8JSON(response, Util.toJsonStr(result));
        }catch (Exception e){
            logger.error(e.getMessage(), e);
            Util.writeUtf8JSON(response, Result.fail(e.getMessage()));
        }
    }

    /**
     * 接口资源或人员信息权限编辑页
     */
    @RequestMapping(value = "/toOpt.do")
    public String toOptPage(String id, String type, ModelMap modelMap){

        String viewPath = null;

        // Only the exact value "interface" selects the interface form. Any other type, null
        // included, opens the person-info form.
        if("interface".equals(type)){
            viewPath = "oauth/resourcePower/default/interface_opt";
            // With an id the existing record is loaded; without one an empty entity is used, so
            // the form opens blank for a new record.
            if(Strings.isNotEmpty(id)){
                modelMap.addAttribute("interface", resourcesService.getInterfaceById(id));
            }else {
                modelMap.addAttribute("interface", new InterfaceResource());
            }
        }else {
            viewPath = "oauth/resourcePower/default/personInfo_opt";
            if(Strings.isNotEmpty(id)){
                modelMap.addAttribute("personInfo", resourcesService.getPersonInfoById(id));
            }else {
                modelMap.addAttribute("personInfo", new PersonInfoResource());
            }
            // The person-info form also gets the type list, which the interface form does not.
            modelMap.addAttribute("types", PersonInfoTypeEnum.list());

        }


        return viewPath;
    }

    /**
     * 接口资源新增或编辑
     * @param response 响应凭证
     * @param resource 资源对象
     */
    @RequestMapping(value = "/interface/addOrEdit.do")
    public void addInterface(InterfaceResource resource, HttpServletRequest request, HttpServletResponse response){

        // The flag is preset to "1" and changed to "0" with a msg only if the service throws; a
        // successful save sends no msg.
        Map<String, String> result = new HashMap<>();
        result.put("flag", "1");

        try{
            // The request's context path is passed to the service together with the resource.
            resourcesService.addOrEditInterface(resource, request.getContextPath());
        }catch (Exception e){
            result.put("flag", "0");
            result.put("msg", e.getMessage());
        }

        Util.writeUtf8JSON(response, Util.toJsonStr(result));

    }

    /**
     * 人员信息权限新增或编辑
     * @param response 响应凭证
     * @param resource 资源对象
     */
    @RequestMapping(value = "/personInfo/addOrEdit.do")
    public void addPersonInfo(PersonInfoResource resource, HttpServletResponse response){

        Map<String, String> result = new HashMap<>();
        result.put("flag", "1");

        try{
            resourcesService.addOrEditPersonInfo(resource);
        }catch (Exception e){
            result.put("flag", "0");
            result.put("msg", e.getMessage());
        }

        Util.writeUtf8JSON(response, Util.toJsonStr(result));

    }

    /**
     * 获取字段信息列表
     * @param type 人员信息权限类型
     * @param oldcol 当前选中的字段值 多个逗号分隔
     * @param map 模型map
     * @return 字段选择器页面
     */
    @RequestMapping(value = "/personInfo/cols.do")
    public String getColumnsInfoByType(String type, String oldcol, ModelMap map){
        try{
            // oldcol is passed through unchanged, comma-separated, so the picker can mark the
            // fields already chosen.
            List<Map<String, String>> list = this.resourcesService.getColumnInfo(type);
            map.addAttribute("list", list);
            map.addAttribute("oldcol", oldcol);
        }catch (Exception e){
            logger.error(e.getMessage(), e);
            // Any failure loading the columns renders the generic error view instead of the
            // picker.
            return "error/error";
        }
        return "oauth/resourcePower/default/columnSelector";
    }

    /**
     * 修改接口的状态， 参数为id和新状态
     */
    @RequestMapping(value = "/interface/changeState.do")
    public void changeInterfaceState(String id, String state, HttpServletResponse response){
        Map<String, Object> result = new HashMap<>();
        result.put("flag", "1");
        try{
            // A missing id or state throws a checked exception that is caught just below, so the
            // reply is flag "0" with msg "参数异常" and the service is never called.
            if(Strings.isEmpty(id) || Strings.isEmpty(state)){
                throw new Exception("参数异常");
            }

            resourcesService.changeInterfaceState(id, state);

            result.put("msg", "操作成功");
        }catch (Exception e){
            result.put("flag", "0");
            result.put("msg", e.getMessage());
        }


        Util.writeUtf8JSON(response, Util.toJsonStr(result));


    }

    /**
     * 删除人员信息权限
     */
    @RequestMapping(value = "/personInfo/delete.do")
    public void deletePersonInfo(String id, HttpServletResponse response){

        Map<String, Object> result = new HashMap<>();
        result.put("flag", "1");
        try{
            // An empty id is rejected the same way, before any delete is attempted.
            if(Strings.isEmpty(id)){
                throw new Exception("参数异常");
            }

            resourcesService.deletePersonInfo(id);

            result.put("msg", "操作成功");
        }catch (Exception e){
            result.put("flag", "0");
            result.put("msg", e.getMessage());
        }


        Util.writeUtf8JSON(response, Util.toJsonStr(result));


    }



}
