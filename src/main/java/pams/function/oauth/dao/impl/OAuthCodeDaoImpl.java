/*
 * Stores OAuth authorization codes through the shared BaseDao. Lookups use HQL on the OAuthCode
 * entity, while expiry cleanup and an Oracle data-dictionary check that t_oauth_code exists use
 * plain SQL.
 */
package pams.function.oauth.dao.impl;

import com.xdja.pams.common.basedao.BaseDao;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import pams.function.oauth.dao.OAuthCodeDao;
import pams.function.oauth.entity.OAuthCode;

@Repository
public class OAuthCodeDaoImpl implements OAuthCodeDao{

	@Autowired
	private BaseDao baseDao;
	
	
	@Override
	public void insert(OAuthCode oAuthCode) {
		baseDao.create(oAuthCode);
	}


	@Override
	public OAuthCode queryByCode(String code) {
		return (OAuthCode) baseDao.getObjectByHQL("from OAuthCode where code = ?",new String[]{code});
	}


	@Override
	public void update(OAuthCode oAuthCode) {
		baseDao.update(oAuthCode);
	}


	@Override
	public OAuthCode queryByCodeAndClientId(String code, String clientId) {
		return (OAuthCode) baseDao.getObjectByHQL("from OAuthCode where code = ? and clientId = ?",new String[]{code,clientId});
	}
	
	@Override
	public void delExpiredCode(){
		// expire holds epoch milliseconds, so any row whose expire is below the current time is
		// deleted in one statement.
		Long now = System.currentTimeMillis();
		String sql = "delete from t_oauth_code where expire < ?";
		baseDao.updateBySql(sql, new Object[]{now});
	}


	@Override
	public BigDecimal queryByTableName() {
		// Counts user_tables entries named T_OAUTH_CODE: 1 when the table is in the current
		// schema, 0 otherwise.
		String sql = "select count(*) from user_tables where table_name =upper('t_oauth_code')";
		return (BigDecimal) baseDao.getObjectBySQL(sql, null);
	}

}
