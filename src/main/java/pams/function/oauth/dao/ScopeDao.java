package pams.function.oauth.dao;

import com.xdja.pams.common.util.Page;

import java.util.List;

import pams.function.oauth.bean.ScopeBean;
import pams.function.oauth.entity.PersonInfoResource;
import pams.function.oauth.entity.ResourceScope;
import pams.function.oauth.entity.Scope;

/**
 * Every query here except queryById skips scopes whose state is '3'.
 */
public interface ScopeDao {

    /**
     * 查询授权范围列表(分页)
     * @param scope
     * @param page
     * @return
     */
    List<Scope> list(ScopeBean scope, Page page);

    /**
     * 添加授权范围
     * @param scope
     */
    void add(Scope scope);

    /**
     * 修改授权范围
     * @param scope
     */
    void update(Scope scope);

    /**
     * 根据Id获取授权范围
     *
     * @param scopeId
     * @return
     */
    Scope queryById(String scopeId);

    /**
     * 根据Code获取授权范围
     *
     * @param code
     * @return
     */
    Scope queryByCode(String code);

    /**
     * 根据client Id获取Scope Id
     *
     * @param id
     * @return
     */
    List<String> getClientScopeId(String id);

    /**
     * 获取所有授权范围
     *
     * @return
     */
    List<Scope> queryAll();

    /**
     * 根据scopeType获取授权范围
     *
     * @return
     */
    List<Scope> queryScopeByType(String scopeType);

    /**
     * 根据资源类型获取授权范围的资源ID结果集合
     *
     * @param id
     * @param type
     * @return
     */
    List<String> getScopeResourceIdsByType(String id, String type);

    /**
     * 删除T_OAUTH_RES_SCOPE中该授权范围的资源
     *
     * @param scopeId
     */
    void deleteScopeResource(String scopeId);

    /**
     * 为资源项授权
     *
     * @param resourceScope
     */
    void empower(List<ResourceScope> resourceScope);

    /**
     * 根据授权范围ids查询其所拥有的人员资源
     *
     * @param scopeIds
     * @return
     */
    List<PersonInfoResource> getPersonInfoResourceOfScope(List<String> scopeIds);

    /**
     * Fills the bean's person-info or interface list, chosen by its scope type and id.
     */
    void setScopeResource(ScopeBean scope);
}
