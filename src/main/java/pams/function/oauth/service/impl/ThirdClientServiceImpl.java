/*
 * Manages third-party OAuth client records through ThirdClientDao: it creates them with a
 * generated secret, edits them, changes their state, soft-deletes them and replaces their scope
 * links. The read paths list, getById and queryByIdAndSecret pass each entity through
 * transferToBean. That method copies its properties and adds creator, updater and grant-type
 * display names using UserManageService and GrantTypeEnum. The write methods are @Transactional,
 * so scope-link changes and client updates commit together. update, updateState and delete load
 * the record first and throw a RuntimeException when it is missing.
 */
package pams.function.oauth.service.impl;

import com.xdja.pams.bims.entity.Person;
import com.xdja.pams.bims.service.UserManageService;
import com.xdja.pams.common.util.Page;
import com.xdja.pams.common.util.Util;
import com.xdja.pams.scms.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import pams.function.oauth.bean.GrantTypeEnum;
import pams.function.oauth.bean.ThirdClientBean;
import pams.function.oauth.dao.ThirdClientDao;
import pams.function.oauth.entity.Scope;
import pams.function.oauth.entity.ThirdClientInfo;
import pams.function.oauth.entity.ThirdClientScope;
import pams.function.oauth.service.ThirdClientService;

@Service
public class ThirdClientServiceImpl implements ThirdClientService {
    private static final Logger log = LoggerFactory.getLogger(ThirdClientServiceImpl.class);

    @Autowired
    private ThirdClientDao thirdClientDao;
    /**
     * Used only to turn the createBy and updateBy ids into person names for display.
     */
    @Autowired
    private UserManageService userManageService;

    @Override
    public List<ThirdClientBean> list(ThirdClientBean thirdClientBean, Page page) {
        // Paging is left to the DAO; each returned entity is converted in order, so the result has
        // the same size and order.
        List<ThirdClientInfo> thirdClientInfoList = thirdClientDao.list(thirdClientBean, page);
        List<ThirdClientBean> thirdClientBeanList = new ArrayList<ThirdClientBean>();
        for (ThirdClientInfo thirdClientInfo : thirdClientInfoList) {
            thirdClientBeanList.add(transferToBean(thirdClientInfo));
        }
        return thirdClientBeanList;
    }

    /**
     * Returns null for a null entity, which lets getById pass a missing record straight through.
     * Each call makes two person lookups.
     */
    private ThirdClientBean transferToBean(ThirdClientInfo thirdClientInfo) {
        if (thirdClientInfo == null) {
            return null;
        }
        ThirdClientBean bean = new ThirdClientBean();
        BeanUtils.copyProperties(thirdClientInfo, bean);
        Person creator = userManageService.queryPersonById(thirdClientInfo.getCreateBy());
        if (creator != null) {
            bean.setCreatorName(creator.getName());
        }
        Person updatePerson = userManageService.queryPersonById(thirdClientInfo.getUpdateBy());
        if (updatePerson != null) {
            bean.setUpdateName(updatePerson.getName());
        }
        //授权类型
        StringBuilder grantTypeName = new StringBuilder();
        // The stored grant type is a comma-separated list of codes. For "a,b", the builder becomes
        // name(a) + "," + name(b) + ",", and the substring below drops the final comma.
        String[] grantType = thirdClientInfo.getGrantType().split(",");
        for (String type : grantType) {
            grantTypeName.append(GrantTypeEnum.getNameByCode(type)).append(",");
        }
        if (StringUtils.isNotBlank(grantTypeName)) {
            bean.setGrantTypeName(grantTypeName.substring(0, grantTypeName.length() - 1));
        }
        return bean;
    }

    @Override
    @Transactional
    public void add(ThirdClientBean thirdClientBean) {
        ThirdClientInfo thirdClientInfo = new ThirdClientInfo();
        thirdClientInfo.setClientName(thirdClientBean.getClientName());
        //生成secret
        thirdClientInfo.setClientSecret(Util.getUUID());
        thirdClientInfo.setClientUrl(thirdClientBean.getClientUrl());
        thirdClientInfo.setCreateBy(thirdClientBean.getCreateBy());
        // A new client records its creator as the last updater too, so getById shows both names.
        thirdClientInfo.setUpdateBy(thirdClientBean.getCreateBy());
        thirdClientInfo.setGrantType(thirdClientBean.getGrantType());
        thirdClientInfo.setState(CLIENT_STATE_ENABLED);
        thirdClientInfo.setCreateTime(System.currentTimeMillis());
        thirdClientInfo.setUpdateTime(System.currentTimeMillis());
        thirdClientDao.save(thirdClientInfo);
    }

    private void updateClientScope(ThirdClientInfo thirdClientInfo, String grantType) {
        thirdClientDao.updateClientScope(thirdClientInfo.getClientId(), grantType);
    }

    @Override
    @Transactional
    public void update(ThirdClientBean thirdClientBean) {
        ThirdClientInfo thirdClientInfo = thirdClientDao.queryById(thirdClientBean.getClientId());
        if (thirdClientInfo != null) {
            // This runs before the entity's grant type is overwritten, so the DAO receives the new
            // grant type while the stored record still holds the old one.
            updateClientScope(thirdClientInfo, thirdClientBean.getGrantType());
            thirdClientInfo.setClientName(thirdClientBean.getClientName());
            thirdClientInfo.setGrantType(thirdClientBean.getGrantType());
            thirdClientInfo.setClientUrl(thirdClientBean.getClientUrl());
            thirdClientInfo.setUpdateTime(System.currentTimeMillis());
            thirdClientInfo.setUpdateBy(thirdClientBean.getUpdateBy());
            thirdClientDao.update(thirdClientInfo);
        } else {
            throw new RuntimeException("未查到该条记录");
        }
    }

    @Override
    public ThirdClientBean getById(String clientId) {
        return transferToBean(thirdClientDao.queryById(clientId));
    }

    @Override
    @Transactional
    public void updateState(String clientId, String state, String operator) {
        ThirdClientInfo thirdClientInfo = thirdClientDao.queryById(clientId);
        if (thirdClientInfo == null) {
            throw new RuntimeException("未查到该条记录");
        }
        // Only the state and the operator change here; the update time is left as it was.
        thirdClientInfo.setState(state);
        thirdClientInfo.setUpdateBy(operator);
        thirdClientDao.update(thirdClientInfo);
    }

    @Override
    @Transactional
    public void delete(String clientId, String operator) {
        ThirdClientInfo thirdClientInfo = thirdClientDao.queryById(clientId);
        if (thirdClientInfo == null) {
            throw new RuntimeException("未查到该条记录");
        }
        //删除三方应用和权限的关系
        thirdClientDao.deleteClientScope(clientId);
        thirdClientInfo.setState(CLIENT_STATE_DELETED);
        thirdClientInfo.setUpdateBy(operator);
        thirdClientInfo.setUpdateTime(System.currentTimeMillis());
        thirdClientDao.update(thirdClientInfo);
    }

    @Override
    @Transactional
    public void empower(String clientId, String scopeIds) {
        // Blank entries are skipped, so "s1,,s2" yields two links. Repeated ids are not merged, so
        // "s1,s1" yields two identical links.
        String[] scopeId = scopeIds.split(",");
        //先全删，然后再新增
        List<ThirdClientScope> clientScopeList = new ArrayList<>();
        for (String id : scopeId) {
            if (StringUtils.isNotBlank(id)) {
                ThirdClientScope thirdClientScope = new ThirdClientScope();
                thirdClientScope.setClientId(clientId);
                thirdClientScope.setScopeId(id);
                clientScopeList.add(thirdClientScope);
            }
        }
        // The old links are always deleted first. An empty or all-blank scopeIds therefore clears
        // every scope of the client and inserts nothing.
        thirdClientDao.deleteClientScope(clientId);
        if (!CollectionUtils.isEmpty(clientScopeList))
            thirdClientDao.empower(clientScopeList);
    }

    @Override
    public ThirdClientBean queryByIdAndSecret(String clientId, String clientSecret) {
        ThirdClientInfo thirdClientInfo = thirdClientDao.queryByIdAndSecret(clientId, clientSecret);
        if (thirdClientInfo != null) {
            return transferToBean(thirdClientInfo);
        }
        // A wrong id or secret gives null rather than an exception, so callers must null-check.
        return null;
    }

    @Override
    public List<Scope> queryClientScope(String clientId) {
        // Returns null, not an empty list, when the client id is null or empty.
        if (Strings.isEmpty(clientId)) {
            return null;
        }
        return thirdClientDao.getScopeByClientId(clientId);
    }


}
