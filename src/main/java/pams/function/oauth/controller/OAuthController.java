/*
 * Runs an OAuth authorization-code flow as Spring MVC endpoints. authorize.do renders the login
 * page from the data returned by oAuthService.toAuthorizePage. login.do repeats that check,
 * authenticates the user and redirects to the client's redirect_uri with a new code. On failure it
 * redirects back to authorize.do with a numeric msg, which authorize.do turns into text through
 * loginErr. access_token.do exchanges a code for a token and marks the code used; refresh_token.do
 * extends a token; get_user_info.do and get_token_info.do read by token. The JSON endpoints answer
 * through Result.fail or Result.success, each failure with its own numeric code.
 */
package pams.function.oauth.controller;

import com.xdja.pams.bims.entity.Person;
import com.xdja.pams.bims.service.UserManageService;
import com.xdja.pams.common.util.Md5PwdEncoder;
import com.xdja.pams.common.util.Util;
import com.xdja.pams.login.service.LoginService;
import com.xdja.pams.scms.util.Strings;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

import pams.function.oauth.bean.OAuthBean;
import pams.function.oauth.bean.OAuthException;
import pams.function.oauth.bean.PersonInfoBean;
import pams.function.oauth.bean.Result;
import pams.function.oauth.bean.ThirdClientBean;
import pams.function.oauth.bean.TokenBean;
import pams.function.oauth.entity.OAuthCode;
import pams.function.oauth.entity.RefreshToken;
import pams.function.oauth.entity.UserToken;
import pams.function.oauth.service.OAuthCodeService;
import pams.function.oauth.service.OAuthService;
import pams.function.oauth.service.OAuthTokenService;
import pams.function.oauth.service.ThirdClientService;
import pams.function.oauth.utils.OAssert;

/**
 * oauth 认证
 *  授权：username:用户登录名, password:用户登录密码, msg:错误状态码
 *  错误页面信息：
 *     状态码 0:系统异常, 1:账号参数为空, 2:密码参数为空, 3:scopes参数为空, 4:账户不存在, 5:密码错误,
 *          6:账户被锁定, 7:客户端校验错误, 8:创建code失败
 */
@Controller
@RequestMapping("/oauth2")
public class OAuthController {

    private static final Logger LOGGER = LoggerFactory.getLogger(OAuthController.class);

    @Autowired
    private OAuthService oAuthService;

    @Autowired
    private UserManageService userManageService;

    @Autowired
    private LoginService loginService;

    /**
     * 第三方服务类
     */
    @Autowired
    private ThirdClientService thirdClientService;

    /**
     * oauthCode服务
     */
    @Autowired
    private OAuthCodeService oAuthCodeService;

    /**
     * oauthToken服务
     */
    @Autowired
    private OAuthTokenService oAuthTokenService;

    /**
     * Maps the msg codes that doAuthorize appends to its error redirect to the texts
     * toAuthorizationPage shows. It is filled once in the static block below and only read
     * afterwards.
     */
    private static Map<String,String> loginErr=new HashMap<String,String>();

    // 0:系统异常, 1:账号参数为空, 2:密码参数为空, 3:scopes参数为空, 4:账户不存在, 5:密码错误,
    //          6:账户被锁定, 7:客户端校验错误, 8:创建code失败
    private static final String SYS_ERR = "0";
    private static final String ACCOUNT_NULL = "1";
    private static final String PASSWORD_NULL = "2";
    private static final String SCOPES_NULL = "3";
    private static final String ACCOUNT_UNEXISTS = "4";
    private static final String PASSWORD_WRONG = "5";
    private static final String ACCOUNT_LOCKED = "6";
    private static final String CLIENT_SCOPE_UNVALID = "7";
    private static final String CODE_CREATE_ERR = "8";
    static{
        loginErr.put(SYS_ERR, "系统异常");
        loginErr.put(ACCOUNT_NULL, "账号参数为空");
        loginErr.put(PASSWORD_NULL, "密码参数为空");
        loginErr.put(SCOPES_NULL, "用户未授权");
        loginErr.put(ACCOUNT_UNEXISTS, "账户不存在");
        loginErr.put(PASSWORD_WRONG, "密码错误");
        loginErr.put(ACCOUNT_LOCKED, "账户被锁定");
        loginErr.put(CLIENT_SCOPE_UNVALID, "第三方和权限校验失败");
        loginErr.put(CODE_CREATE_ERR, "创建code失败");
    }


    /**
     * 授权跳转到登录页
     * @param oAuthBean 所有的授权跳转和登录请求参数
     * @param request 请求对象
     */
    @RequestMapping("/authorize.do")
    public String toAuthorizationPage(OAuthBean oAuthBean, HttpServletRequest request,
                                    ModelMap modelMap) {

        // If toAuthorizePage throws, flag becomes false and the page gets no data, only a message.
        try{
            Map<String, Object> result = oAuthService.toAuthorizePage(oAuthBean);
            modelMap.addAttribute("data", result);
            String msg=oAuthBean.getMsg();
            // msg is present only when login.do redirected back with an error code. A code not in
            // loginErr makes get return null, so the msg attribute is null.
            if(Strings.isNotEmpty(msg)){
                modelMap.addAttribute("msg", loginErr.get(msg));
            }
            modelMap.addAttribute("flag", true);
        }catch (Exception e){
            modelMap.addAttribute("flag", false);
            // Messages of OAuthException are shown as they are; any other exception is replaced by
            // a generic text, so its details stay out of the page.
            if(e instanceof OAuthException){
                modelMap.addAttribute("msg", e.getMessage());
            }else {
                modelMap.addAttribute("msg", "系统异常");
            }
        }


        // Success and failure both render this view; the flag attribute tells the page which case
        // it is in.
        return "oauth/authorize/index";

    }

    /**
     * 完成登录
     * @param oAuthBean 请求参数
     * @param request 请求凭证
     * @param response 响应凭证
     */
    @RequestMapping(value = "/login.do")
    public void doAuthorize(OAuthBean oAuthBean, HttpServletRequest request, HttpServletResponse response){

        // Stays null while every step succeeds; any non-empty value at the end sends the browser
        // back to authorize.do.
        String errorCode = null;
        // The request is checked again here because login.do can be called directly, without
        // passing through authorize.do first.
        try{

            // 校验是否合法
            oAuthService.toAuthorizePage(oAuthBean);

        }catch (Exception e){
            // Every OAuthException from the check maps to code 7, whatever its message; any other
            // exception maps to 0.
            if(e instanceof OAuthException){
                errorCode = CLIENT_SCOPE_UNVALID;
            }else {
                errorCode = SYS_ERR;
            }
        }

        // Login runs only when the request check passed.
        if(Strings.isEmpty(errorCode)){
            LOGGER.info("开始登录参数", oAuthBean);
            try{
                String userName = oAuthBean.getUsername();
                String password = oAuthBean.getPassword();
                String scopes = oAuthBean.getScopes();

                // The checks run in order, so the first failure decides the code. An empty
                // username reports 1 even if the password and scopes are also empty.
                OAssert.state(Strings.isNotEmpty(userName), ACCOUNT_NULL);
                OAssert.state(Strings.isNotEmpty(password), PASSWORD_NULL);
                OAssert.state(Strings.isNotEmpty(scopes), SCOPES_NULL);

                // 找到用户
                Person person = userManageService.getUserByCode(userName);
                // 登录支持， 用户编号、身份证号、手机号登录
                if(person==null) {
                    // Lookup order is user code, then identifier, then mobile, and the first match
                    // wins. A login name that is one person's code and another person's mobile
                    // resolves to the person with that code.
                    person = userManageService.getUserByIdentifer(userName);
                }
                if(person==null) {
                    person = userManageService.getUserByMobile(userName);
                }

                // When none of the three lookups finds a person, the code is 4.
                OAssert.state(null != person, ACCOUNT_UNEXISTS);

                // 账户是否被锁定
                OAssert.state(!loginService.judgeIslock(person), ACCOUNT_LOCKED);
                // Both lock checks must pass and either one reports 6. Locks are checked before
                // the password, so a locked account reports 6 even when the password is wrong.
                // Next, the MD5-encoded input is compared with the stored password and a mismatch
                // reports 5.
                OAssert.state(!loginService.judgeIslock2(person), ACCOUNT_LOCKED);

                // 密码匹配
                OAssert.state(Md5PwdEncoder.getInstance().encodePassword(oAuthBean.getPassword()).equals(person.getPassword()), PASSWORD_WRONG);

                // 创建code
                String code = oAuthService.createCode(oAuthBean.getClient_id(), person.getId(), oAuthBean.getScopes());

                // The code is tied to the client_id, the person id and the requested scopes; an
                // empty result reports 8.
                OAssert.state(Strings.isNotEmpty(code), CODE_CREATE_ERR);

                // Example: redirect_uri "/cb", code "abc" and state "s" give
                // "/cb?code=abc&state=s". When state is empty, the "&state=" part is left out.
                StringBuilder redirectPath = new StringBuilder(oAuthBean.getRedirect_uri());
                redirectPath.append("?code=").append(code);
                if(Strings.isNotEmpty(oAuthBean.getState())){
                    redirectPath.append("&state=").append(oAuthBean.getState());
                }

                response.sendRedirect(redirectPath.toString());
                // Returning here skips the error redirect below.
                return;
            }catch (Exception e){
                LOGGER.error("认证失败:{}", e.getMessage(), e);
                // An OAuthException's message is used directly as the error code. Other
                // exceptions, including an IOException from sendRedirect, become 0.
                if(e instanceof OAuthException){
                    errorCode = e.getMessage();
                }else {
                    errorCode = SYS_ERR;
                }

            }
        }

        // Sends the browser back to the login page with its original query parameters and the
        // error code. Example: a wrong password gives
        // "<context>/oauth2/authorize.do?<params>&msg=5", and authorize.do then shows "密码错误".
        if(Strings.isNotEmpty(errorCode)){
            StringBuilder redirectPath = new StringBuilder(request.getContextPath());
            redirectPath.append("/oauth2/authorize.do?");
            redirectPath.append(oAuthBean.spellQueryParam());
            redirectPath.append("&msg=").append(errorCode);
            try{
                response.sendRedirect(redirectPath.toString());

            }catch (Exception e){
                // A failed error redirect is only logged; nothing else is written to the response.
                LOGGER.error("跳转失败:{}", e.getMessage(), e);
            }

        }


    }


    /**
     * 获取token
     */
    @RequestMapping("/access_token.do")
    public void getToken(OAuthBean oAuthBean,HttpServletResponse response) {
        // Each rejection writes its JSON and returns at once. Only the success path and the
        // exception path reach the final write.
        String result = "";
        try {
            // grant_type must be exactly "authorization_code"; any other value, like a blank
            // field, gets code 5.
            if (StringUtils.isBlank(oAuthBean.getClient_id())
                    || StringUtils.isBlank(oAuthBean.getClient_secret())
                    || StringUtils.isBlank(oAuthBean.getCode())
                    || StringUtils.isBlank(oAuthBean.getGrant_type())
                    || !"authorization_code".equals(oAuthBean.getGrant_type())) {
                result = Result.fail("5", "参数无效");
                Util.writeUtf8JSON(response, result);
                return;
            }
            // The client must match by id and secret together; no match gives code 2.
            ThirdClientBean thirdClientBean = thirdClientService.queryByIdAndSecret(oAuthBean.getClient_id(), oAuthBean.getClient_secret());
            if (thirdClientBean == null) {
                result = Result.fail("2", "未认证通过，您的客户端ID和秘钥不存在或已被禁用");
                Util.writeUtf8JSON(response, result);
                return;
            }
            // The code is looked up together with the client id, so a code issued to another
            // client is not found. expire is compared with epoch milliseconds: with expire 1000,
            // now 1001 is rejected, while expire equal to now still passes.
            OAuthCode oAuthCode = oAuthCodeService.queryByCodeAndClientId(oAuthBean.getCode(), oAuthBean.getClient_id());
            long now = System.currentTimeMillis();
            if (oAuthCode == null || oAuthCode.getExpire() < now) {
                result = Result.fail("3", "无效的code");
                Util.writeUtf8JSON(response, result);
                return;
            }
            // isUsed "1" marks a code that was already exchanged; it gets code 6.
            if ("1".equals(oAuthCode.getIsUsed())) {
                result = Result.fail("6", "code已被使用");
                Util.writeUtf8JSON(response, result);
                return;
            }
            // The token is created before the code is revoked. If createToken throws, the code
            // stays unused and can be tried again. If revokeCode throws, the token exists but the
            // client gets the generic failure.
            TokenBean tokenBean = oAuthTokenService.createToken(oAuthCode);
            oAuthCodeService.revokeCode(oAuthCode);
            result = Result.success(tokenBean);
        } catch(Exception e) {
            LOGGER.error(e.getMessage(), e);
            // This single-argument fail carries no numeric code, unlike the rejections above.
            result = Result.fail("服务器繁忙");
        }
        Util.writeUtf8JSON(response, result);
    }

    /**
     * 获取用户信息
     */
    @RequestMapping("/get_user_info.do")
    public void getUserInfo(String token, HttpServletResponse response) {
        // Checks run in order: blank token 5, unknown token 4, expired token 7, client missing or
        // not enabled 2, person missing 8.
        String result = "";
        try {
            if (StringUtils.isBlank(token)) {
                result = Result.fail("5", "参数无效");
                Util.writeUtf8JSON(response, result);
                return;
            }
            UserToken userToken = oAuthTokenService.queryByToken(token);
            if (userToken == null) {
                result = Result.fail("4", "无效的票据");
                Util.writeUtf8JSON(response, result);
                return;
            }
            if (userToken.getExpire() < System.currentTimeMillis()) {
                result = Result.fail("7", "票据已过期");
                Util.writeUtf8JSON(response, result);
                return;
            }
            // A token with a blank scopeId returns an empty PersonInfoBean as success, without
            // checking the client's state or the person.
            if (StringUtils.isBlank(userToken.getScopeId())) {
                result = Result.success(new PersonInfoBean());
                Util.writeUtf8JSON(response, result);
                return;
            }
            ThirdClientBean thirdClientBean = thirdClientService.getById(userToken.getClientId());
            // The client is loaded by id alone, with no secret, and its state must equal
            // CLIENT_STATE_ENABLED.
            if (thirdClientBean == null || !ThirdClientService.CLIENT_STATE_ENABLED.equals(thirdClientBean.getState())) {
                result = Result.fail("2", "未认证通过，第三方客户端不存在或者已被停用");
                Util.writeUtf8JSON(response, result);
                return;
            }
            Person person = userManageService.queryPersonById(userToken.getPersonId());
            if (person == null) {
                result = Result.fail("8", "人员信息不存在");
                Util.writeUtf8JSON(response, result);
                return;
            }

            // The token's scopeId decides which of the person's fields are filled.
            PersonInfoBean personInfoBean = oAuthTokenService.queryUserInfo(userToken.getScopeId(), person);
            result = Result.success(personInfoBean);
        } catch(Exception e) {
            LOGGER.error(e.getMessage(), e);
            result = Result.fail("服务器繁忙");
        }
        Util.writeUtf8JSON(response, result);
    }

    /**
     * token延期（刷新token）
     */
    @RequestMapping("/refresh_token.do")
    public void refreshToken(OAuthBean oAuthBean, HttpServletResponse response) {
        // Same early-return pattern as getToken: blank parameter 5, client not matched 2, unknown
        // refresh token 9, expired refresh token 10.
        String result = "";
        try {
            if (StringUtils.isBlank(oAuthBean.getClient_id())
                    || StringUtils.isBlank(oAuthBean.getClient_secret())
                    || StringUtils.isBlank(oAuthBean.getRefresh_token())) {
                result = Result.fail("5", "参数无效");
                Util.writeUtf8JSON(response, result);
                return;
            }
            ThirdClientBean thirdClientBean = thirdClientService.queryByIdAndSecret(oAuthBean.getClient_id(), oAuthBean.getClient_secret());
            if (thirdClientBean == null) {
                result = Result.fail("2", "未认证通过，您的客户端ID和秘钥不存在或已被禁用");
                Util.writeUtf8JSON(response, result);
                return;
            }
            // The refresh token is looked up together with the client id, so one client cannot
            // extend another client's token.
            RefreshToken refreshToken = oAuthTokenService.queryRefreshToken(oAuthBean.getRefresh_token(), oAuthBean.getClient_id());
            if (refreshToken == null) {
                result = Result.fail("9", "无效的refreshToken");
                Util.writeUtf8JSON(response, result);
                return;
            }
            if (refreshToken.getExpire() < System.currentTimeMillis()) {
                result = Result.fail("10", "refreshToken已过期");
                Util.writeUtf8JSON(response, result);
                return;
            }
            // The TokenBean from delayToken is returned as it is.
            TokenBean tokenBean = oAuthTokenService.delayToken(refreshToken);
            result = Result.success(tokenBean);
        } catch(Exception e) {
            LOGGER.error(e.getMessage(), e);
            result = Result.fail("服务器繁忙");
        }
        Util.writeUtf8JSON(response, result);
    }

    /**
     * 查询token信息
     */
    @RequestMapping("/get_token_info.do")
    public void queryTokenInfo(String token, HttpServletResponse response) {
        // Unlike getUserInfo, this method does not check expiry or the client. The stored token
        // record is returned even after it has expired, so the caller must read its expire field.
        String result = "";
        try {
            if (StringUtils.isBlank(token)) {
                result = Result.fail("5", "参数无效");
                Util.writeUtf8JSON(response, result);
                return;
            }
            UserToken userToken = oAuthTokenService.queryByToken(token);
            if (userToken == null) {
                result = Result.fail("4", "无效的票据");
                Util.writeUtf8JSON(response, result);
                return;
            }

            result = Result.success(userToken);
        } catch(Exception e) {
            LOGGER.error(e.getMessage(), e);
            result = Result.fail("服务器繁忙");
        }
        Util.writeUtf8JSON(response, result);
    }

    /**
     * oAuth API文档
     */
    @RequestMapping("/api_doc.do")
    public String toApiDoc() {
        // Plain view render with no model data.
        return "oauth/authorize/pams-oauth-api-doc";
    }

}
