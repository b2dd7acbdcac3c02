/*
 * Contract for issuing access tokens from authorization codes, extending them through refresh
 * tokens, resolving user info for granted scopes, and purging expired refresh tokens and tokens.
 */
package pams.function.oauth.service;

import com.xdja.pams.bims.entity.Person;

import pams.function.oauth.bean.PersonInfoBean;
import pams.function.oauth.bean.TokenBean;
import pams.function.oauth.entity.OAuthCode;
import pams.function.oauth.entity.RefreshToken;
import pams.function.oauth.entity.UserToken;

public interface OAuthTokenService {

	TokenBean createToken(OAuthCode oAuthCode);

	UserToken queryByToken(String token);

	PersonInfoBean queryUserInfo(String scopeIds, Person person);

	RefreshToken queryRefreshToken(String refreshToken, String clientId);

	TokenBean delayToken(RefreshToken refreshToken);

	/**
	 * 删除过期的删除标识的refresh_token
	 */
	void delExpiredRefreshToken();

	/**
	 * The nightly cleanup calls this after delExpiredRefreshToken.
	 */
	void delExpireToken();
}
