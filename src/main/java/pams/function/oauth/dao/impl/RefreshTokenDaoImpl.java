/*
 * Persists refresh tokens through BaseDao. A refresh token is tied to a client only indirectly,
 * through the UserToken row its tokenId names, and expired tokens are purged with direct SQL.
 */
package pams.function.oauth.dao.impl;

import com.xdja.pams.common.basedao.BaseDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import pams.function.oauth.dao.RefreshTokenDao;
import pams.function.oauth.entity.RefreshToken;

@Repository
public class RefreshTokenDaoImpl implements RefreshTokenDao {

	@Autowired
	private BaseDao baseDao;

	@Override
	public void add(RefreshToken refreshToken) {
		baseDao.create(refreshToken);
	}

	@Override
	public void update(RefreshToken refreshToken) {
		baseDao.update(refreshToken);
	}

	@Override
	public RefreshToken queryById(String id) {
		return (RefreshToken) baseDao.getObjectById(RefreshToken.class, id);
	}

	@Override
	public RefreshToken queryByRefreshToken(String refreshToken, String clientId) {
		// A token value matches only when its tokenId points to a UserToken issued to this client,
		// so the right value with another client id finds nothing.
		return (RefreshToken) baseDao.getObjectByHQL("from RefreshToken where refreshToken = ? and tokenId in (select id from UserToken where clientId = ?)",
				new String[] { refreshToken, clientId });
	}

	@Override
	public RefreshToken queryByTokenId(String tokenId) {
		return (RefreshToken) baseDao.getObjectByHQL("from RefreshToken where tokenId = ?", new String[] { tokenId });
	}

	@Override
	public void delete(RefreshToken refreshToken) {
		baseDao.delete(refreshToken);
	}
	
	@Override
	public void deleteExpiredRefreshToken() {
		// expire is epoch milliseconds; rows are deleted without loading entities.
		Long now = System.currentTimeMillis();
		String sql = "delete from t_oauth_user_refresh_token where expire < ?";
		baseDao.updateBySql(sql, new Object[]{now});
	}
}
