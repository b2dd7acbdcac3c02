/*
 * Maintains OAuth scopes and the resources granted to them. Entities are turned into ScopeBeans by
 * transferToBean, which copies properties and adds the creator's name and the grant-type name. The
 * list and type queries apply it to each element. Adding rejects a duplicate code and starts the
 * scope in state "1". Deleting is soft: it removes the scope's grants and sets state "3", keeping
 * the row. empower replaces a scope's grants as a whole, deleting the old ones before inserting
 * the new ones.
 */
package pams.function.oauth.service.impl;

import com.xdja.pams.bims.entity.Person;
import com.xdja.pams.bims.service.UserManageService;
import com.xdja.pams.common.util.Page;
import com.xdja.pams.syms.service.CommonCodeService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import pams.function.oauth.bean.GrantTypeEnum;
import pams.function.oauth.bean.ScopeBean;
import pams.function.oauth.dao.ScopeDao;
import pams.function.oauth.entity.PersonInfoResource;
import pams.function.oauth.entity.ResourceScope;
import pams.function.oauth.entity.Scope;
import pams.function.oauth.service.ResourcesService;
import pams.function.oauth.service.ScopeService;
import pams.function.oauth.service.ThirdClientService;

/**
 * oauth范围服务实现类
 *
 */
@Service
public class ScopeServiceImpl implements ScopeService {

    @Autowired
    private ScopeDao scopeDao;
    @Autowired
    private UserManageService userManageService;
    @Autowired
    private CommonCodeService commonCodeService;
    @Autowired
    private ThirdClientService thirdClientService;
    @Autowired
    private ResourcesService resourcesService;

    /**
     * 获取范围列表
     */
    public List<ScopeBean> list(final ScopeBean scopeBean, final Page page) {
        List<Scope> scopeList = scopeDao.list(scopeBean, page);
        return transferToBeanList(scopeList);
    }

    /**
     * 添加范围
     */
    @Transactional
    public void add(ScopeBean scopeBean) {
        Scope scope = new Scope();
        // The code is checked before anything is built; a duplicate throws, so no scope is stored.
        if (checkCode(scopeBean.getCode())) {
            throw new RuntimeException("code已存在，请重新输入");
        }
        scope.setCode(scopeBean.getCode());
        scope.setCreateBy(scopeBean.getCreateBy());
        scope.setCreateTime(System.currentTimeMillis());
        scope.setScopeType(scopeBean.getScopeType());
        // A new scope's updater is its creator, and the create and update times are both set to
        // the current time.
        scope.setUpdateBy(scopeBean.getCreateBy());
        scope.setUpdateTime(System.currentTimeMillis());
        scope.setDetail(scopeBean.getDetail());
        scope.setName(scopeBean.getName());
        scope.setState("1");
        scopeDao.add(scope);
    }

    /**
     * 检查范围编码是否存在
     */
    private boolean checkCode(String code) {
        Scope scope = scopeDao.queryByCode(code);
        return scope != null;
    }

    /**
     * 更新范围信息
     */
    @Transactional
    public void update(ScopeBean scopeBean) {
        // Only name, detail, updater and update time change, so code, scope type and state keep
        // their stored values.
        Scope scope = scopeDao.queryById(scopeBean.getId());
        if (scope != null) {
            scope.setName(scopeBean.getName());
            scope.setDetail(scopeBean.getDetail());
            scope.setUpdateTime(System.currentTimeMillis());
            scope.setUpdateBy(scopeBean.getUpdateBy());
            scopeDao.update(scope);
        } else {
            throw new RuntimeException("未查到该条记录");
        }
    }

    /**
     * 根据id获取范围信息
     */
    public ScopeBean queryById(String id) {
        Scope scope = scopeDao.queryById(id);
        return transferToBean(scope);
    }

    /**
     * 将实体转换为bean，并补充创建人名称和范围类型名称
     */
    private ScopeBean transferToBean(Scope scope) {
        // A null scope gives a null bean, so queryById returns null for an unknown id rather than
        // throwing.
        ScopeBean scopeBean = null;
        if (scope != null) {
            scopeBean = new ScopeBean();
            BeanUtils.copyProperties(scope, scopeBean);

            Person person = userManageService.getPersonByPersonId(scope.getCreateBy());
            // If the creator is not found, the creator name stays unset and the rest of the bean
            // is still filled.
            if (person != null) {
                scopeBean.setCreatorName(person.getName());
            }
            // The scope type code is turned into a display name through GrantTypeEnum.
            String codeName = GrantTypeEnum.getNameByCode(scope.getScopeType());
            scopeBean.setScopeTypeName(codeName);
        }
        return scopeBean;
    }

    /**
     * 将实体的信息转换为bean信息
     */
    private List<ScopeBean> transferToBeanList(List<Scope> scopeList) {
        List<ScopeBean> scopeBeanList = new ArrayList<>();
        for (Scope scope : scopeList) {
            scopeBeanList.add(transferToBean(scope));
        }
        return scopeBeanList;
    }

    /**
     * 更新范围状态
     */
    @Transactional
    public void updateState(ScopeBean scopeBean) {
        // Unlike update, this method does not change the update time.
        Scope scope = scopeDao.queryById(scopeBean.getId());
        if (scope != null) {
            scope.setState(scopeBean.getState());
            scope.setUpdateBy(scopeBean.getUpdateBy());
            scopeDao.update(scope);
        } else {
            throw new RuntimeException("未查到该条记录");
        }
    }

    /**
     * 删除范围
     *
     * @param id
     */
    @Transactional
    public void delete(String id,String operator) {
        Scope scope = scopeDao.queryById(id);
        if (scope != null) {
            // The scope's grants are removed before it is marked state "3", so a deleted scope
            // keeps its row but loses its resources.
            scopeDao.deleteScopeResource(id);
            scope.setUpdateBy(operator);
            scope.setUpdateTime(System.currentTimeMillis());
            scope.setState("3");
            scopeDao.update(scope);
        } else {
            throw new RuntimeException("未查到该条记录");
        }
    }

    /**
     * 获取客户端的范围id
     */
    public List<String> getClientScopeId(String clientId) {
        return scopeDao.getClientScopeId(clientId);
    }

    /**
     * 根据类型查询范围列表
     */
    public List<ScopeBean> queryScopeByType(String type) {
        List<Scope> scopes = scopeDao.queryScopeByType(type);
        return transferToBeanList(scopes);
    }

    /**
     * 获取范围资源id列表
     */
    public List<String> getScopeResourceIdsByType(String id, String type) {
        return scopeDao.getScopeResourceIdsByType(id, type);
    }

    /**
     * 赋权
     */
    @Transactional
    public void empower(String scopeId, String resourceIds, String type) {
        // Blank pieces are skipped; for example, "a,,b," gives grants for a and b only.
        String[] resourceId = resourceIds.split(",");
        List<ResourceScope> resourceScopes = new ArrayList<>();

        for (String id : resourceId) {
            if (StringUtils.isNotBlank(id)) {
                ResourceScope resourceScope = new ResourceScope();
                resourceScope.setResId(id);
                resourceScope.setScopeId(scopeId);
                resourceScope.setType(type);
                resourceScopes.add(resourceScope);
            }
        }

        // The delete call takes only the scope id, not the type, and runs before the insert. An
        // input with no ids therefore just clears the scope's grants.
        scopeDao.deleteScopeResource(scopeId);
        if (!CollectionUtils.isEmpty(resourceScopes)) {
            scopeDao.empower(resourceScopes);
        }
    }

    @Override
    public List<PersonInfoResource> getPersonInfoResOfScope(List<Scope> list) {

        // Scope ids are gathered in list order and passed as one list to the DAO.
        return scopeDao.getPersonInfoResourceOfScope(getScopeIds(list));
    }

    private List<String> getScopeIds(List<Scope> list) {
        List<String> result = new ArrayList<>();
        for (Scope s : list) {
            result.add(s.getId());
        }
        return result;
    }

    @Override
    public List<ScopeBean> transScopeBean(List<Scope> list) {
        // A null list gives null and an empty list gives an empty list. Unlike transferToBean, no
        // creator or grant-type names are added; each bean is only passed to
        // scopeDao.setScopeResource.
        if (list == null) {
            return null;
        }
        List<ScopeBean> result = new ArrayList<>();
        for (Scope scope : list) {
            ScopeBean sb = new ScopeBean();
            BeanUtils.copyProperties(scope, sb);
            scopeDao.setScopeResource(sb);
            result.add(sb);
        }
        return result;
    }
}
