/*
 * Implements resource queries against Oracle through BaseDao, mixing HQL on entities with
 * hand-built SQL. Paged searches build one FROM/WHERE clause and prefix it with both a count and a
 * select, so the page total matches the rows. Column metadata comes from BaseDao for T_APP and
 * from the dictionary views otherwise. The app lookup chains use-area conditions with OR and fills
 * their placeholders in the same order as the values list.
 */
package pams.function.oauth.dao.impl;

import com.xdja.pams.bims.entity.Person;
import com.xdja.pams.common.basedao.BaseDao;
import com.xdja.pams.common.util.Page;
import com.xdja.pams.scms.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import pams.function.oauth.dao.ResourcesDao;
import pams.function.oauth.entity.InterfaceResource;
import pams.function.oauth.entity.PersonInfoResource;

@Repository
public class ResourcesDaoImpl implements ResourcesDao{
    @Autowired
    private BaseDao baseDao;

    @Override
    public List<InterfaceResource> pageInterfaces(String key, Page page) {
        String sql = "select *  ";
        String countSql = "select count(1) ";
        // Interface rows with state '3' are left out here and in queryAllInterfaceRes.
        StringBuilder sb = new StringBuilder(" from T_OAUTH_INTERFACE_RES where state <> '3' ");
        List<Object> param = new ArrayList<Object>();
        // A null or empty key adds no filter; otherwise NAME matches anywhere, e.g. key "user"
        // binds "%user%".
        if(Strings.isNotEmpty(key)) {
            sb.append(" and NAME like ? ");
            param.add("%" + key +"%");
        }
        return baseDao.getListBySQL(countSql + sb.toString(), sql + sb.toString(), param.toArray(), page,
                InterfaceResource.class);
    }

    @Override
    public List<PersonInfoResource> pagePersonInfo(String key, String type,  Page page) {
        String sql = "select * ";
        String countSql = "select count(1) ";
        List<Object> param = new ArrayList<Object>();
        // 1=1 lets each optional filter begin with AND whether or not an earlier one was added.
        StringBuilder sb = new StringBuilder(" from T_OAUTH_PERSON_INFO_RES where 1=1  ");
        if(Strings.isNotEmpty(key)) {
            sb.append(" and name like ? ");
            param.add("%" + key +"%");
        }
        if(Strings.isNotEmpty(type)) {
            sb.append(" and type = ? ");
            param.add(type);
        }
        return baseDao.getListBySQL(countSql + sb.toString(), sql + sb.toString(), param.toArray(), page,
                PersonInfoResource.class);
    }

    @Override
    public InterfaceResource getInterfaceById(String resId) {
        return (InterfaceResource) baseDao.getObjectById(InterfaceResource.class, resId);
    }

    @Override
    public PersonInfoResource getPersonInfoById(String resId) {
        return (PersonInfoResource) baseDao.getObjectById(PersonInfoResource.class,resId);
    }

    @Override
    public void addInterface(InterfaceResource resource) {
        baseDao.create(resource);
    }

    @Override
    public void addPersonInfo(PersonInfoResource resource) {
        baseDao.create(resource);
    }

    @Override
    public void updateInterface(InterfaceResource resource) {
        baseDao.update(resource);
    }

    @Override
    public void updatePersonInfo(PersonInfoResource resource) {
        baseDao.update(resource);
    }

    @Override
    public List<Map<String ,String>> getColumns(String table) {
        StringBuilder sb =new StringBuilder();
        // The comparison ignores case, so "t_app" also takes this path.
        if("T_APP".equalsIgnoreCase(table)){
        	return getColumnsOfApp(table);
        }
        // Joins user_tab_cols with user_col_comments, so only tables in the current schema are
        // found. The table name is uppercased before matching, and the quoted aliases keep
        // camelCase map keys such as "columnName".
        sb.append("SELECT ")
        .append("    t1.column_name as \"columnName\" , ")
        .append("    t1.data_type as \"dataType\", ")
        .append("    t2.comments as \"comments\" ")
        .append("FROM ")
        .append("    user_tab_cols t1, ")
        .append("    user_col_comments t2 ")
        .append("WHERE ")
        .append("    t1.table_name = t2.table_name ")
        .append("    AND   t1.column_name = t2.column_name ")
        .append("    AND   t1.table_name = upper(?)");
        return baseDao.getListBySQL(sb.toString(), new Object[]{table}, Map.class);
    }

    private List<Map<String, String>> getColumnsOfApp(String table) {
    	return baseDao.getColumnInfo(table);
    }

    @Override
    public void deletePersonInfo(String resId) {
        PersonInfoResource per = (PersonInfoResource) baseDao.getObjectById(PersonInfoResource.class, resId);
        baseDao.delete(per);
    }

    @Override
    public int countColumn(String columnName , String type) {
        String sql = "select count(1) from T_OAUTH_PERSON_INFO_RES where COLUMN_NAME=? and type = ?";
        Object param[] = {columnName,type};
        // The count arrives as BigDecimal and is narrowed to int.
        BigDecimal bigDecimal = (BigDecimal) baseDao.getObjectBySQL(sql,param);
        return bigDecimal.intValue();
    }

    @Override
    public int alignCount(String align) {
        String sql = "select count(1) from T_OAUTH_PERSON_INFO_RES where ALIGN = ?";
        Object param[] = {align};
        BigDecimal bigDecimal = (BigDecimal) baseDao.getObjectBySQL(sql,param);
        return bigDecimal.intValue();
    }

    @Override
    public List<PersonInfoResource> queryPersonResByType(String type) {
        String sql = "from PersonInfoResource where type = ?";
        return baseDao.getListByHQL(sql,new String[]{type} );
    }

    @Override
    public List<InterfaceResource> queryAllInterfaceRes() {
        String sql = "from InterfaceResource where state <> '3'";
        return baseDao.getListByHQL(sql,null);
    }

    @Override
    public List<PersonInfoResource> queryUserResByScopeIds(String scopeIds) {
        // Entries are not trimmed, e.g. "a,b" gives ["a","b"], bound to the named :scopeIds list.
        // Link type '1' selects person-info resources.
        List<String> scopeIdList= Arrays.asList(scopeIds.split(","));
        List<String> nameKeys = new ArrayList<String>();
        nameKeys.add("scopeIds");
        String sql = "select * from T_OAUTH_PERSON_INFO_RES where id in (select rs.res_id from t_oauth_res_scope rs where rs.type = '1' and rs.scope_id in (:scopeIds))";
        return baseDao.getListBySQL(sql, new Object[]{scopeIdList},PersonInfoResource.class, nameKeys);
    }

	@Override
	public List<Map<String, Object>> queryBySql(String sql) {
		return baseDao.jdbcTemplateQureyForList(sql);
	}

	@Override
	public List<String> queryAppUserAreaByPersonId(Person person, String[] types) {
		// A null person yields an empty list without querying.
		if(person == null){
			return new ArrayList<String>();
		}
		// The department id is read before any type is checked, so a non-null person must have a
		// department.
		String depId = person.getDepartment().getId();
		List<Object> values = new ArrayList<Object>();
		// Only apps with APP_STATUS '1' qualify; the conditions built below are ANDed in as one
		// group.
		String sql = " SELECT u.app_id FROM t_app_use_area u, t_app a WHERE a.app_id =u.app_id and a.APP_STATUS= '1' ";
		//处理主管部门+其他类型
		String sqlCondition = "";
		if(types !=null && types.length>0){
			for(String type : types){
				// "dep" matches rows for the person's department or any ancestor, found by walking
				// parent_id upward. It applies only to apps with no use-area type other than dep
				// and person, which the outer join with count(p.type)=0 checks.
				if("dep".equals(type)){
					sqlCondition += "OR (u.area_id IN (select id from t_department start with id = ? connect by prior parent_id=id AND flag=0 ) AND u.type='dep' " +
							"AND u.app_id in (SELECT d.app_id FROM (select * from  t_app_use_area  where type = 'dep') d, (select * from  t_app_use_area  where type <> 'dep' and type <>'person') p " +
							"WHERE d.app_id = p.app_id(+) group by d.app_id having  count(p.type)=0)) ";
					values.add(depId);
				}else if("person".equals(type)){
					// "person" matches rows whose area is this person, provided the person has
					// FLAG=0.
					sqlCondition += "OR (u.AREA_ID IN (select id  from t_person WHERE FLAG=0  and id=?) AND u.type='person') ";
					values.add(person.getId());
				}else{
					// the type is also used as a column name, so only plain identifiers are accepted
					if(type == null || !type.matches("[A-Za-z_][A-Za-z0-9_]*")){
						continue;
					}
					// Any other type names both a use-area type and a t_person column. The app
					// qualifies when its dep row's department is the department, or an ancestor of
					// the department, of the person whose column equals the type row's area_id.
					sqlCondition += "OR (u.app_id IN (SELECT a.app_id FROM (SELECT d.app_id, d.area_id as depId,p.area_id as prop,p.type FROM t_app_use_area d, t_app_use_area p "
							+ "WHERE d.app_id=p.app_id and d.type='dep' and p.type=? ) a WHERE a.depId IN (select id from t_department start with id in "
							+ "(select dep_id  from t_person where flag=0  and id=? and "+type+" = a.prop) connect by prior parent_id=id)) )";
					// Values are added in placeholder order: the type for p.type, then the person
					// id.
					values.add(type);
					values.add(person.getId());
				}
			}
		}else{
			// The leading spaces make the two-character strip below remove only whitespace.
			sqlCondition ="    u.AREA_ID = ?";
			values.add(person.getId());
		}
		// Each OR clause starts with "OR", so dropping two characters removes the first one; e.g.
		// dep then person gives "(dep…) OR (person…)" with values [depId, personId].
		if(sqlCondition.length()>2){
			sqlCondition = sqlCondition.substring(2);
		}
		sql += " and ("+sqlCondition+")";
		return baseDao.getListBySQL(sql, values.toArray(), null);
	}

	@Override
	public List<String> queryAppIdByPackageName(String packageName) {
		String sql = "select app_id from t_app where app_package = ?";
		// Several apps may share a package, so every matching app_id is returned.
		return baseDao.getListBySQL(sql,new Object[]{
			packageName
		},null);
	}

}
