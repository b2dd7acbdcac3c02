/*
 * Persists third-party client records and their scope grants through the shared BaseDao, mixing
 * HQL queries on entities with native SQL on the t_oauth tables. Listing always skips clients
 * whose state is '3', and the id-and-secret lookup also skips state '2'. Scope grants live in
 * t_oauth_third_client_scope; they can be wiped for a client, inserted as a batch, or pruned to
 * scopes whose type appears in the client's comma-separated grant types.
 */
package pams.function.oauth.dao.impl;

import com.xdja.pams.common.basedao.BaseDao;
import com.xdja.pams.common.util.Page;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import pams.function.oauth.bean.ThirdClientBean;
import pams.function.oauth.dao.ThirdClientDao;
import pams.function.oauth.entity.Scope;
import pams.function.oauth.entity.ThirdClientInfo;
import pams.function.oauth.entity.ThirdClientScope;

@Repository
public class ThirdClientDaoImpl implements ThirdClientDao {

	@Autowired
	private BaseDao baseDao;

	@Override
	public List<ThirdClientInfo> list(ThirdClientBean thirdClientBean, Page page) {
		// Each filter is appended only for a non-blank field, and its parameter is added in the
		// same order, so the ? placeholders and the param list stay aligned.
		StringBuilder sql = new StringBuilder();
		List<String> param = new ArrayList<String>();
		sql.append("from ThirdClientInfo where state != '3'");
		if (StringUtils.isNotBlank(thirdClientBean.getClientName())) {
			sql.append(" and clientName like ?");
			param.add("%" + thirdClientBean.getClientName() + "%");
		}
		if (StringUtils.isNotBlank(thirdClientBean.getGrantType())) {
			sql.append(" and grantType like ?");
			param.add("%" + thirdClientBean.getGrantType() + "%");
		}
		if (StringUtils.isNotBlank(thirdClientBean.getState())) {
			sql.append(" and state = ?");
			param.add(thirdClientBean.getState());
		}
		// The count query is built before ORDER BY is appended, so it counts the same filtered
		// rows without sorting; e.g. with only a client name "abc", both queries hold "clientName
		// like ?" bound to "%abc%".
		String selectCount = "select count(*) " + sql;
		sql.append(" order by updateTime desc");
		return baseDao.getListByHQL(selectCount, sql.toString(), param.toArray(), page);
	}

	@Override
	public void save(ThirdClientInfo thirdClientInfo) {
		baseDao.create(thirdClientInfo);
	}

	@Override
	public void update(ThirdClientInfo thirdClientInfo) {
		baseDao.update(thirdClientInfo);
	}

	@Override
	public ThirdClientInfo queryById(String clientId) {
		return (ThirdClientInfo) baseDao.getObjectById(ThirdClientInfo.class, clientId);
	}

	@Override
	public void deleteClientScope(String clientId) {
		baseDao.updateBySql("delete from t_oauth_third_client_scope where client_id = ?", new String[] { clientId });
	}

	@Override
	public void empower(List<ThirdClientScope> clientScopeList) {
		baseDao.createBatch(clientScopeList);
	}

	@Override
	public void updateClientScope(String clientId, String grantType) {
		// E.g. "1,2" becomes ["1","2"] and is bound as the named list grantTypes while clientId
		// stays positional; grant rows whose scope type is not in that list are deleted. A null
		// grantType throws here.
		List<String> grantTypes = Arrays.asList(grantType.split(","));
		List<String> nameKeys = new ArrayList<String>();
		nameKeys.add("grantTypes");
		String sql = "delete from t_oauth_third_client_scope where client_id = ? and scope_id not in (select s.id from t_oauth_scope s where s.scope_type in (:grantTypes))";
		List<Object> param = new ArrayList<Object>();
		param.add(clientId);
		param.add(grantTypes);
		baseDao.updateBySql(sql, param.toArray(), nameKeys);
	}

	@Override
	public ThirdClientInfo queryByIdAndSecret(String clientId, String clientSecret) {
		return (ThirdClientInfo) baseDao.getObjectByHQL(
				"from ThirdClientInfo where clientId = ? and clientSecret = ? and state <> '3' and state <> '2'",
				new String[] { clientId, clientSecret });
	}

	@Override
	public List<Scope> getScopeByClientId(String clientId) {
		// Only scopes of SCOPE_TYPE '1' that are granted to the client are returned.
		String sql = "select * from T_OAUTH_SCOPE sc, T_OAUTH_THIRD_CLIENT_SCOPE tc where sc.SCOPE_TYPE = '1' and tc.SCOPE_ID = sc.id and tc.CLIENT_ID = ?";
		return baseDao.getListBySQL(sql, new Object[] { clientId }, Scope.class);
	}

}
