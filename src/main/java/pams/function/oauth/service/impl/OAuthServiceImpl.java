/*
 * Validates an OAuth authorization-code request before the consent page is shown, and issues the
 * code afterwards. toAuthorizePage checks the response type, the client's existence and state, the
 * requested scopes and the redirect_uri, failing through OAssert or OAuthException with a message,
 * then returns the client with the matched scopes as ScopeBeans. createCode stores a single-use
 * code whose expiry comes from system config, falling back to five minutes.
 */
package pams.function.oauth.service.impl;

import com.xdja.framework.commons.utils.UUIDUtil;
import com.xdja.pams.scms.util.Strings;
import com.xdja.pams.syms.service.SystemConfigPbService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pams.function.oauth.bean.OAuthBean;
import pams.function.oauth.bean.OAuthException;
import pams.function.oauth.bean.ScopeBean;
import pams.function.oauth.bean.ThirdClientBean;
import pams.function.oauth.entity.OAuthCode;
import pams.function.oauth.entity.Scope;
import pams.function.oauth.service.OAuthCodeService;
import pams.function.oauth.service.OAuthService;
import pams.function.oauth.service.ScopeService;
import pams.function.oauth.service.ThirdClientService;
import pams.function.oauth.utils.OAssert;

@Service
public class OAuthServiceImpl implements OAuthService {

	private static final Logger LOGGER = LoggerFactory.getLogger(OAuthServiceImpl.class);

	@Autowired
	private ThirdClientService thirdClientService;
	@Autowired
	private ScopeService scopeService;
	@Autowired
	private OAuthCodeService oAuthCodeService;
	@Autowired
	private SystemConfigPbService systemConfigPbService;

	@Override
	public Map<String, Object> toAuthorizePage(OAuthBean bean) {
		ThirdClientBean client = thirdClientService.getById(bean.getClient_id());
		// The client is fetched first but the response type is checked before it; a null client is
		// rejected before its state is read.
		OAssert.state("code".equals(bean.getResponse_type()), "请求类型错误");
		OAssert.state(client != null, "第三方不存在");
		OAssert.state(!ThirdClientService.CLIENT_STATE_DELETED.equals(client.getState()), "第三方不存在");
		OAssert.state(!ThirdClientService.CLIENT_STATE_UNABLED.equals(client.getState()), "第三方不可用");

		String scopeRequest = bean.getScope();
		OAssert.state(Strings.isNotEmpty(scopeRequest), "请求的scope异常");
		List<Scope> clientScopes = thirdClientService.queryClientScope(bean.getClient_id());
		OAssert.state(clientScopes != null && !clientScopes.isEmpty(), "第三方没有权限");
		// Redirect checks run only after the client is known to hold at least one scope.
		checkRedirectUri(bean.getRedirect_uri(), client.getClientUrl());

		// check request's scopes is valid
		List<Scope> requestScopeResult = checkRequestScopeIsClientHas(clientScopes, scopeRequest.split(","));
		List<ScopeBean> scopeBeans = scopeService.transScopeBean(requestScopeResult);
		Map<String, Object> result = new HashMap<>();
		result.put("authorityInfo", scopeBeans);
		result.put("client", client);

		return result;
	}

	/**
	 * Rejects a blank redirect_uri and any that, after URL decoding, contains ?, # or &; when the
	 * client has a registered URL, the undecoded redirect_uri must also lie under it. If decoding
	 * throws UnsupportedEncodingException, only the stack trace is printed and the remaining
	 * checks still run.
	 */
	private void checkRedirectUri(String redirectUri, String clientUrl) {
		// 判断redirect_uri是否合法
		OAssert.state(Strings.isNotEmpty(redirectUri), "redirect_uri不能空");
		//redirect_uri检测存在注入风险
		try {
			String uri=URLDecoder.decode(redirectUri, "UTF-8");
			if (uri.matches(".*(\\?+|#+|&+).*")) {
				throw new OAuthException("redirect_uri不合法");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (Strings.isNotEmpty(clientUrl)) {
			OAssert.state(isUnderClientUrl(redirectUri, clientUrl), "redirect_uri校验不通过");
		}
	}

	private boolean isUnderClientUrl(String redirectUri, String clientUrl) {
		if (!redirectUri.startsWith(clientUrl)) {
			return false;
		}
		if (redirectUri.length() == clientUrl.length() || clientUrl.endsWith("/")) {
			return true;
		}
		return redirectUri.charAt(clientUrl.length()) == '/';
	}

	/**
	 * Each requested code is matched case-insensitively against every client scope and all matches
	 * are kept, so a repeated request code adds its scope again. Any requested code with no match
	 * throws, naming that code.
	 */
	private List<Scope> checkRequestScopeIsClientHas(List<Scope> clientScopes, String[] scopeRequestArr) {
		List<Scope> list = new ArrayList<>();
		for (String scopeRequestItem : scopeRequestArr) {
			boolean clientHasScope = false;
			for (Scope clientScopeItem : clientScopes) {
				if (scopeRequestItem.equalsIgnoreCase(clientScopeItem.getCode())) {
					list.add(clientScopeItem);
					clientHasScope = true;
				}
			}
			if (!clientHasScope) {
				throw new OAuthException("第三方不具有" + scopeRequestItem + "权限");
			}
		}
		return list;
	}

	/*
	 * 创建code
	 */
	@Override
	public String createCode(String clientId, String personId, String scopes) {
		// The expiry in minutes comes from CODE_EXPIREIN; a missing, non-numeric, zero or negative
		// value is logged and replaced by 5.
		String expireMinute = systemConfigPbService.getValueByCode("CODE_EXPIREIN");
		long codeExpireMinute;
		try {
			codeExpireMinute = Long.parseLong(expireMinute);
			if (codeExpireMinute <= 0) {
				throw new Exception("code有效期设置有问题");
			}
		} catch (Exception e) {
			LOGGER.error("{}", e.getMessage());
			codeExpireMinute = 5;
		} // 默认5分钟

		// Any failure while building or storing the code is logged and null is returned instead of
		// throwing, so callers must check for null.
		try {
			// E.g. 10 minutes adds 600000 ms to the current epoch milliseconds.
			long expire = System.currentTimeMillis() + codeExpireMinute * 60 * 1000;
			String code = UUIDUtil.random();
			OAuthCode oAuthCode = new OAuthCode();
			oAuthCode.setClientId(clientId);
			// "0" marks the code unused until revokeCode sets it to "1".
			oAuthCode.setIsUsed("0");
			oAuthCode.setPersonId(personId);
			oAuthCode.setExpire(expire);
			oAuthCode.setCode(code);
			oAuthCode.setScopeId(scopes);
			oAuthCodeService.add(oAuthCode);
			return code;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			return null;
		}
	}

}
