/*
 * Declares storage operations for OAuth authorization codes: insert, update, lookup by code alone
 * or with client id, expiry cleanup, and a table-existence count.
 */
package pams.function.oauth.dao;

import java.math.BigDecimal;

import pams.function.oauth.entity.OAuthCode;

public interface OAuthCodeDao {
	
	public void insert(OAuthCode oAuthCode);

	public OAuthCode queryByCode(String code);

	public void update(OAuthCode oAuthCode);

	public OAuthCode queryByCodeAndClientId(String code, String clientId);

	public void delExpiredCode();
	
	public BigDecimal queryByTableName();
}
