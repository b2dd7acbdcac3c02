/*
 * Contract for managing third-party clients, their state and their granted scopes, including the
 * id-and-secret lookup used to authenticate a client.
 */
package pams.function.oauth.service;

import com.xdja.pams.common.util.Page;

import java.util.List;

import pams.function.oauth.bean.ThirdClientBean;
import pams.function.oauth.entity.Scope;

public interface ThirdClientService {

	/**
	 * State codes for clients; ThirdClientDaoImpl hides "3" from listings and its id-and-secret
	 * lookup also rejects "2", matching these values.
	 */
	String CLIENT_STATE_ENABLED = "1";
	String CLIENT_STATE_UNABLED = "2";
	String CLIENT_STATE_DELETED = "3";

	List<ThirdClientBean> list(ThirdClientBean thirdClientBean, Page page);

	void add(ThirdClientBean thirdClientBean);

	void update(ThirdClientBean thirdClientBean);

	ThirdClientBean getById(String clientId);

	void updateState(String clientId, String state, String personId);

	void delete(String clientId, String personId);

	/**
	 * 给指定的第三方授权(安全能力)
	 *
	 * @param cloudId    第三方id
	 * @param capabilityId 安全能力id多个以逗号隔开
	 */
	void empower(String cloudId, String capabilityId);

	ThirdClientBean queryByIdAndSecret(String clientId, String clientSecret);

	List<Scope> queryClientScope(String clientId);
}
