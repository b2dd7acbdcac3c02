package pams.function.oauth.service;

import com.xdja.pams.common.util.Page;

import java.util.List;

import pams.function.oauth.bean.ScopeBean;
import pams.function.oauth.entity.PersonInfoResource;
import pams.function.oauth.entity.Scope;

public interface ScopeService {

	List<ScopeBean> list(ScopeBean scopeBean, Page page);

	void add(ScopeBean scopeBean);

	void update(ScopeBean scopeBean);

	ScopeBean queryById(String id);

	void updateState(ScopeBean scopeBean);

	void delete(String id, String type);

	/**
	 * 查询指定的key对应的权限组key
	 */
	List<String> getClientScopeId(String key);

	/**
	 * 获取指定类型(参数)的权限组列表
	 *
	 * @param type 权限组类型
	 * @return List<ScopeBean>
	 */
	List<ScopeBean> queryScopeByType(String type);

	/**
	 * 获取指定权限组的资源集合
	 *
	 * @param scopeId 权限组在数据库的key
	 */
	List<String> getScopeResourceIdsByType(String scopeId, String type);

	/**
	 * 增加第三方安全能力
	 *
	 * @param thirdClientId 第三方id
	 * @param capabilityIds 安全能力id（多个以逗号分割
	 */
	void empower(String thirdClientId, String capabilityIds, String type);

	List<PersonInfoResource> getPersonInfoResOfScope(List<Scope> scopes);

	List<ScopeBean> transScopeBean(List<Scope> scopes);
}
