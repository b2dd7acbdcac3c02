/*
 * Contract for managing interface resources and person-info resources: paged searches returned as
 * maps, lookups by id, create-or-edit, state changes and deletion, and queries by type or by scope
 * ids. The paged methods take pageNo and pageSize directly rather than a Page object.
 */
package pams.function.oauth.service;

import java.util.List;
import java.util.Map;

import pams.function.oauth.entity.InterfaceResource;
import pams.function.oauth.entity.PersonInfoResource;

public interface ResourcesService {

	Map<String, Object> pageInterfaceSource(String name, int pageNo, int pageSize);

	Map<String, Object> pagePersonInfoSource(String name, String type, int pageNo, int pageSize);

	InterfaceResource getInterfaceById(String id);

	PersonInfoResource getPersonInfoById(String id);

	void addOrEditInterface(InterfaceResource interfaceResource, String ctx) throws Exception;

	void addOrEditPersonInfo(PersonInfoResource personInfoResource) throws Exception;

	List<Map<String, String>> getColumnInfo(String type) throws Exception;

	void changeInterfaceState(String interfaceId, String state);

	void deletePersonInfo(String personInfoId);

	List<PersonInfoResource> queryPersonResByType(String type);

	List<InterfaceResource> queryAllInterfaceRes();

	List<PersonInfoResource> queryUserResByScopeIds(String scopeIds);

}
