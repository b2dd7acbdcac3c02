/*
 * Contract for managing scopes (permission groups): paging, create, update, state change and
 * delete with an operator, granting comma-separated resources to a scope, and converting Scope
 * entities to ScopeBean views. OAuthServiceImpl uses transScopeBean to build the scope list shown
 * on the authorization page.
 */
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

	void delete(String id, String operator);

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
	 * 给指定的权限组授权(资源)
	 *
	 * @param scopeId 权限组id
	 * @param resourceIds 资源id（多个以逗号分割
	 */
	void empower(String scopeId, String resourceIds, String type);

	List<PersonInfoResource> getPersonInfoResOfScope(List<Scope> scopes);

	List<ScopeBean> transScopeBean(List<Scope> scopes);
}
