/*
 * Stand-in for the platform's base DAO (com.xdja.pams.common.basedao.BaseDao), which the module's DAOs
 * use. Only the members the module calls, handing on to Hibernate and Spring JDBC. It works inside a
 * Spring-managed transaction (the transaction's session) and outside one (a session of its own).
 */
package com.xdja.pams.common.basedao;

import com.xdja.pams.common.util.Page;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;
import org.hibernate.transform.Transformers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate5.HibernateTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BaseDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private HibernateTemplate hibernateTemplate;

    @Autowired
    public void setSessionFactory(SessionFactory sessionFactory) {
        hibernateTemplate = new HibernateTemplate(sessionFactory);
    }

    public void create(Object entity) {
        hibernateTemplate.save(entity);
    }

    public void createBatch(List<?> entities) {
        for (Object entity : entities) {
            hibernateTemplate.save(entity);
        }
    }

    public void update(Object entity) {
        hibernateTemplate.update(entity);
    }

    public void delete(Object entity) {
        hibernateTemplate.delete(entity);
    }

    public void flushSession() {
        hibernateTemplate.flush();
    }

    public Object getObjectById(Class<?> clazz, Serializable id) {
        return id == null ? null : hibernateTemplate.get(clazz, id);
    }

    /**
     * The first row of the HQL query, or null when there is none.
     */
    public Object getObjectByHQL(String hql, Object[] params) {
        List<Object> list = getListByHQL(hql, params);
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> List<T> getListByHQL(String hql, Object[] params) {
        return hibernateTemplate.execute(session -> bind(session.createQuery(hql), params, null).list());
    }

    /**
     * One page of the HQL query; the page's total is set from the count HQL.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> List<T> getListByHQL(String countHql, String hql, Object[] params, Page page) {
        return hibernateTemplate.execute(session -> {
            Number total = (Number) bind(session.createQuery(countHql), params, null).uniqueResult();
            page.setTotal(total.intValue());
            return paged(bind(session.createQuery(hql), params, null), page).list();
        });
    }

    /**
     * The first column of the first row; numbers come back as BigDecimal, as Oracle gives NUMBER.
     */
    public Object getObjectBySQL(String sql, Object[] params) {
        List<Object> list = getListBySQL(sql, params, null);
        if (list.isEmpty()) {
            return null;
        }
        Object value = list.get(0);
        return value instanceof Number ? new BigDecimal(value.toString()) : value;
    }

    /**
     * Rows mapped to the entity class; with Map.class one map per row keyed by column label; with
     * null the first column's values.
     */
    public <T> List<T> getListBySQL(String sql, Object[] params, Class<?> clazz) {
        return getListBySQL(sql, params, clazz, null);
    }

    /**
     * As above; nameKeys names the trailing parameters, each bound as a list to :name.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> List<T> getListBySQL(String sql, Object[] params, Class<?> clazz, List<String> nameKeys) {
        return hibernateTemplate.execute(session -> nativeQuery(session.createNativeQuery(sql), clazz, params, nameKeys).list());
    }

    /**
     * One page of the SQL query; the page's total is set from the count SQL.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> List<T> getListBySQL(String countSql, String sql, Object[] params, Page page, Class<?> clazz) {
        return hibernateTemplate.execute(session -> {
            Number total = (Number) bind(session.createNativeQuery(countSql), params, null).uniqueResult();
            page.setTotal(total.intValue());
            return paged(nativeQuery(session.createNativeQuery(sql), clazz, params, null), page).list();
        });
    }

    public int updateBySql(String sql, Object[] params) {
        return updateBySql(sql, params, null);
    }

    public int updateBySql(String sql, Object[] params, List<String> nameKeys) {
        return hibernateTemplate.execute(session -> bind(session.createNativeQuery(sql), params, nameKeys).executeUpdate());
    }

    public List<Map<String, Object>> jdbcTemplateQureyForList(String sql) {
        return jdbcTemplate.queryForList(sql);
    }

    /**
     * The table's columns from the JDBC metadata, as maps with columnName, dataType and comments.
     */
    public List<Map<String, String>> getColumnInfo(String table) {
        return jdbcTemplate.execute((ConnectionCallback<List<Map<String, String>>>) connection -> {
            List<Map<String, String>> columns = new ArrayList<>();
            DatabaseMetaData metaData = connection.getMetaData();
            try (ResultSet rs = metaData.getColumns(null, null, table.toUpperCase(), null)) {
                while (rs.next()) {
                    Map<String, String> column = new HashMap<>();
                    column.put("columnName", rs.getString("COLUMN_NAME"));
                    column.put("dataType", rs.getString("TYPE_NAME"));
                    column.put("comments", rs.getString("REMARKS"));
                    columns.add(column);
                }
            }
            return columns;
        });
    }

    @SuppressWarnings("rawtypes")
    private Query nativeQuery(NativeQuery query, Class<?> clazz, Object[] params, List<String> nameKeys) {
        if (clazz == Map.class) {
            query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
        } else if (clazz != null) {
            query.addEntity(clazz);
        }
        return bind(query, params, nameKeys);
    }

    @SuppressWarnings("rawtypes")
    private Query paged(Query query, Page page) {
        return query.setFirstResult((page.getPage() - 1) * page.getRp()).setMaxResults(page.getRp());
    }

    /**
     * Binds the leading parameters to the ? placeholders in order and the trailing ones, one for each
     * of nameKeys, to the named lists. Hibernate counts the ? of HQL from 0 and those of SQL from 1.
     */
    @SuppressWarnings("rawtypes")
    private Query bind(Query query, Object[] params, List<String> nameKeys) {
        if (params == null) {
            return query;
        }
        int named = nameKeys == null ? 0 : nameKeys.size();
        int positional = params.length - named;
        int first = query instanceof NativeQuery ? 1 : 0;
        for (int i = 0; i < positional; i++) {
            query.setParameter(first + i, params[i]);
        }
        for (int i = 0; i < named; i++) {
            query.setParameterList(nameKeys.get(i), (Collection<?>) params[positional + i]);
        }
        return query;
    }
}
