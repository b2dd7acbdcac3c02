/*
 * Contract for storing, looking up, marking used and purging OAuth authorization codes, plus a
 * check that the backing table exists.
 */
package pams.function.oauth.service;

import pams.function.oauth.entity.OAuthCode;

public interface OAuthCodeService {

	void add(OAuthCode oAuthCode);

	OAuthCode queryByCode(String code);

	OAuthCode queryByCodeAndClientId(String code, String clientId);

	void revokeCode(OAuthCode oAuthCode);

	void update(OAuthCode oAuthCode);

	/**
	 * 删除过期的code值
	 */
	void delExpiredCode();
	
	Boolean checkTableExist();
	
}
