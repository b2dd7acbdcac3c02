/*
 * Declares queries and changes for two kinds of OAuth resource, interface resources and
 * person-info resources: paged keyword search, fetch by id, create, update and person-info delete.
 * It also covers table column metadata, column and alignment counts over person-info resources,
 * person-info lookups by type or by granted scope, raw SQL reads, and app lookups by use area or
 * package name.
 */
package pams.function.oauth.dao;

import com.xdja.pams.bims.entity.Person;
import com.xdja.pams.common.util.Page;

import java.util.List;
import java.util.Map;

import pams.function.oauth.entity.InterfaceResource;
import pams.function.oauth.entity.PersonInfoResource;

public interface ResourcesDao {
	//接口资源
    List<InterfaceResource> pageInterfaces(String key, Page page);
    //人员信息资源
    List<PersonInfoResource> pagePersonInfo(String key, String type, Page page);

    InterfaceResource getInterfaceById(String resId);

    List<Map<String ,String>> getColumns(String table);

    PersonInfoResource getPersonInfoById(String resId);

    void addInterface(InterfaceResource resource);

    void addPersonInfo(PersonInfoResource personInfoResource);

    void updateInterface(InterfaceResource resource);

    void updatePersonInfo(PersonInfoResource resource);

    void deletePersonInfo(String resId);

    int countColumn(String column,  String type);

    int alignCount(String column);

    List<PersonInfoResource> queryPersonResByType(String type);

    List<InterfaceResource> queryAllInterfaceRes();

    /**
     * scopeIds is a single comma-separated string of scope ids, not a list.
     */
    List<PersonInfoResource> queryUserResByScopeIds(String scopeIds);
    /**
     * 执行sql语句，没有sql拼接，没有参数
     * @param queryString
     * @return
     */
	List<Map<String, Object>> queryBySql(String queryString);

	/**
	 * 根据人员查询用户数据范围
	 * @param person
	 * @return
	 */
	List<String> queryAppUserAreaByPersonId(Person person, String[] type);

	/**
	 * 根据包名查询应用ID
	 * @param appPackage
	 * @return
	 */
	List<String> queryAppIdByPackageName(String appPackage);

}
