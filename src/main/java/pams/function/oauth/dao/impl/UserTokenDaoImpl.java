/*
 * Creates, reads, updates and deletes user token rows through BaseDao, and purges expired tokens
 * in bulk with native SQL.
 */
package pams.function.oauth.dao.impl;

import com.xdja.pams.common.basedao.BaseDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import pams.function.oauth.dao.UserTokenDao;
import pams.function.oauth.entity.UserToken;

@Repository
public class UserTokenDaoImpl implements UserTokenDao {

	@Autowired
	private BaseDao baseDao;

	@Override
	public void add(UserToken userToken) {
		baseDao.create(userToken);
	}

	@Override
	public void update(UserToken userToken) {
		baseDao.update(userToken);
	}

	@Override
	public UserToken queryById(String id) {
		return (UserToken) baseDao.getObjectById(UserToken.class,id);
	}

	@Override
	public void delete(UserToken userToken) {
		baseDao.delete(userToken);
	}

	@Override
	public UserToken queryByToken(String token) {
		return (UserToken) baseDao.getObjectByHQL("from UserToken where token = ? ", new String[] { token });
	}

	@Override
	public void deleteUserToken() {
		// The session is flushed first so pending entity changes reach the database before the
		// native delete runs against the same table.
		baseDao.flushSession();
		// 删除token表中已过期，且没有被用户刷新的token
		long now = System.currentTimeMillis();
		// Tokens still referenced from t_oauth_user_refresh_token are kept even when expired;
		// expiry is compared with the current epoch milliseconds.
		String sql = "delete from t_oauth_user_token where id not in (select token_id from t_oauth_user_refresh_token) and expire < ?";
		baseDao.updateBySql(sql, new Object[] { now });
	}
}
