package pams.function.oauth.service;

import java.util.List;
import java.util.Map;

import pams.function.oauth.entity.InterfaceResource;
import pams.function.oauth.entity.PersonInfoResource;

public interface ResourcesService {

	Map<String, Object> pageInterfaceSource(String resourceCode, int offset, int length);

	Map<String, Object> pagePersonInfoSource(String isCustom, String fieldCode, int offset, int length);

	InterfaceResource getInterFaceById(String id);

	PersonInfoResource getPersonInfoById(String id);

	void addOrEditInterface(InterfaceResource interfaceResource, String scopeIds) throws Exception;

	void addOrEditPersonInfo(PersonInfoResource personInfoResource) throws Exception;

	List<Map<String, String>> getColumnInfo(String tableName) throws Exception;

	void changeInterfaceState(String interfaceId, String state);

	void deletePersonInfo(String personInfoId);

	List<PersonInfoResource> queryPersonResByType(String type);

	List<InterfaceResource> queryAllInterfaceRes();

	List<PersonInfoResource> queryUserResByScopeIds(String scopeId);

}
