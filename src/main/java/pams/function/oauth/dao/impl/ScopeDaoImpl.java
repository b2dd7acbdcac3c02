/*
 * Persists OAuth scopes and their resource links through BaseDao. Scope reads skip state '3',
 * except the lookup by id. Links live in T_OAUTH_RES_SCOPE, where type '1' joins to person-info
 * resources and type '2' to interface resources. deleteScopeResource clears a scope's links and
 * empower batch-inserts new ones. setScopeResource fills a ScopeBean with the resource kind its
 * scope type selects.
 */
package pams.function.oauth.dao.impl;

import com.xdja.pams.common.basedao.BaseDao;
import com.xdja.pams.common.util.Page;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import pams.function.oauth.bean.GrantTypeEnum;
import pams.function.oauth.bean.ScopeBean;
import pams.function.oauth.dao.ScopeDao;
import pams.function.oauth.entity.InterfaceResource;
import pams.function.oauth.entity.PersonInfoResource;
import pams.function.oauth.entity.ResourceScope;
import pams.function.oauth.entity.Scope;

@Repository
public class ScopeDaoImpl implements ScopeDao {
    @Autowired
    private BaseDao baseDao;

    @Override
    public List<Scope> list(ScopeBean scopeBean, Page page) {
        StringBuilder sql = new StringBuilder();
        // Blank filters are skipped; name and code match as substrings, state and scopeType match
        // exactly.
        sql.append("from Scope where state != '3' ");
        List<String> param = new ArrayList<String>();
        if(StringUtils.isNotBlank(scopeBean.getName())) {
            sql.append(" and name like ?");
            param.add("%" + scopeBean.getName() +"%");
        }
        if (StringUtils.isNotBlank(scopeBean.getState())) {
            sql.append(" and state = ? ");
            param.add(scopeBean.getState());
        }
        if (StringUtils.isNotBlank(scopeBean.getCode())) {
            sql.append(" and code like ?");
            param.add("%" + scopeBean.getCode() +"%");
        }
        if (StringUtils.isNotBlank(scopeBean.getScopeType())){
            sql.append(" and scopeType = ?");
            param.add(scopeBean.getScopeType());
        }
        // The count is taken before ORDER BY is appended, so it has the same filters and
        // parameters but no ordering. Rows then come newest updateTime first.
        String selectCount = "select count(*) " + sql;
        sql.append("order by updateTime desc");
        return baseDao.getListByHQL(selectCount, sql.toString(), param.toArray(), page);
    }

    @Override
    public void add(Scope scope) {
        baseDao.create(scope);
    }

    @Override
    public void update(Scope scope) {
        baseDao.update(scope);
    }

    @Override
    public Scope queryById(String id) {
        return (Scope) baseDao.getObjectById(Scope.class, id);
    }

    @Override
    public Scope queryByCode(String code) {
        // Unlike queryById, this skips scopes in state '3', so a code held only by such a scope
        // finds nothing.
        return (Scope) baseDao.getObjectByHQL("from Scope where state != '3' and code = ?", new String[]{
                code
        });
    }

    @Override
    public List<String> getClientScopeId(String clientId) {
        // Returns ids of scopes not in state '3' that are linked to the client through
        // t_oauth_third_client_scope.
        String sql = "select id from t_oauth_scope s where s.id in (select scope_id from t_oauth_third_client_scope tcs where tcs.client_id = ?) and s.state != '3'";
        return baseDao.getListBySQL(sql, new String[]{clientId}, null);
    }

    @Override
    public List<Scope> queryAll() {
        return baseDao.getListByHQL("from Scope where state != '3'", null);
    }

    @Override
    public List<Scope> queryScopeByType(String scopeType) {
        return baseDao.getListByHQL("from Scope where state != '3' and scopeType = ?", new String[]{scopeType});
    }

    @Override
    public List<String> getScopeResourceIdsByType(String id, String type) {
        // type picks the link kind, '1' or '2', as setScopeResource uses them.
        String sql = "select res_id from T_OAUTH_RES_SCOPE rs where rs.scope_id = ? and rs.type = ?";
        return baseDao.getListBySQL(sql, new String[]{id, type}, null);
    }

    @Override
    public void deleteScopeResource(String scopeId) {
        // Removes every resource link of the scope, of both kinds, in one statement.
        baseDao.updateBySql("delete from T_OAUTH_RES_SCOPE where scope_id = ?",new String[]{scopeId});
    }

    @Override
    public void empower(List<ResourceScope> resourceScopes) {
        baseDao.createBatch(resourceScopes);
    }

    @Override
    public List<PersonInfoResource> getPersonInfoResourceOfScope(List<String> scopeIds) {
        // One placeholder per scope id, e.g. three ids give "in (?,?,?)", bound from scopeIds in
        // order.
        StringBuilder sb = new StringBuilder("select * from T_OAUTH_PERSON_INFO_RES pr, T_OAUTH_RES_SCOPE rs where rs.TYPE= '1' and rs.RES_ID = pr.id and rs.SCOPE_ID in (");
        for(int i = 0 ; i < scopeIds.size(); i++){
            if(i == 0){
                sb.append("?");
            }else {
                sb.append(",?");
            }
        }
        sb.append(")");
        return baseDao.getListBySQL(sb.toString(),scopeIds.toArray(),PersonInfoResource.class);
    }

    @Override
    public void setScopeResource(ScopeBean scope) {
        // The bean is filled in place: the PERSON code puts person-info resources into plist, and
        // every other scope type puts interface resources into iList.
        if(GrantTypeEnum.PERSON.getCode().equals(scope.getScopeType())){
            String sql = "select * from T_OAUTH_PERSON_INFO_RES pr, T_OAUTH_RES_SCOPE rs where rs.TYPE= '1' and rs.RES_ID = pr.id and rs.SCOPE_ID = ?";
            List<PersonInfoResource> list = baseDao.getListBySQL(sql,new Object[]{scope.getId()}, PersonInfoResource.class);
            // A null result leaves the bean's existing list untouched.
            if(list != null){
                scope.setPlist(list);
            }
        }else {
            String sql = "select * from T_OAUTH_INTERFACE_RES ir, T_OAUTH_RES_SCOPE rs where rs.TYPE= '2' and rs.RES_ID = ir.id and rs.SCOPE_ID = ?";
            List<InterfaceResource> list = baseDao.getListBySQL(sql,new Object[]{scope.getId()}, InterfaceResource.class);
            if(list != null){
                scope.setiList(list);
            }
        }
    }
}
