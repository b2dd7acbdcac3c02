/*
 * Wraps OAuthCodeDao for authorization codes, running each write in a transaction and passing
 * reads straight through.
 */
package pams.function.oauth.service.impl;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pams.function.oauth.dao.OAuthCodeDao;
import pams.function.oauth.entity.OAuthCode;
import pams.function.oauth.service.OAuthCodeService;

@Service
public class OAuthCodeServiceImpl implements OAuthCodeService {

	@Autowired
	private OAuthCodeDao oAuthCodeDao;

	@Override
	@Transactional
	public void add(OAuthCode oAuthCode) {
		oAuthCodeDao.insert(oAuthCode);
	}

	@Override
	public OAuthCode queryByCode(String code) {
		return oAuthCodeDao.queryByCode(code);
	}
	
	@Override
	public OAuthCode queryByCodeAndClientId(String code,String clientId){
		return oAuthCodeDao.queryByCodeAndClientId(code,clientId);
	}

	@Override
	@Transactional
	public void revokeCode(OAuthCode oAuthCode) {
		// Revoking marks the code used with "1" rather than deleting it; createCode stores new
		// codes with "0".
		oAuthCode.setIsUsed("1");
		oAuthCodeDao.update(oAuthCode);
	}

	@Override
	@Transactional
	public void update(OAuthCode oAuthCode) {
		oAuthCodeDao.update(oAuthCode);
	}

	@Override
	@Transactional
	public void delExpiredCode() {
		oAuthCodeDao.delExpiredCode();
	}

	@Override
	public Boolean checkTableExist() {
		// Table existence is read as a count; null or zero counts as absent, which makes the
		// nightly cleanup skip all its deletes.
		BigDecimal count = oAuthCodeDao.queryByTableName();
		return count != null && count.intValue() > 0;
	}

}
