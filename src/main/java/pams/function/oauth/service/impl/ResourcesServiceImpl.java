/*
 * Maintains the two kinds of OAuth resources: interface entries and person-info column entries.
 * The paging methods put the page number and size on a Page, let ResourcesDao run the query, and
 * return a map of "total" and "rows". The save methods check their input with Spring Assert, which
 * throws on failure. They then update when an id is present and insert when it is not.
 * queryUserResByScopeIds supplies the column list that OAuthTokenServiceImpl.queryUserInfo turns
 * into select statements.
 */
package pams.function.oauth.service.impl;

import com.xdja.pams.common.util.Page;
import com.xdja.pams.scms.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

import pams.function.oauth.bean.PersonInfoTypeEnum;
import pams.function.oauth.dao.ResourcesDao;
import pams.function.oauth.entity.InterfaceResource;
import pams.function.oauth.entity.PersonInfoResource;
import pams.function.oauth.service.ResourcesService;

/**
 * 资源服务实现
 *
 */
@Service
public class ResourcesServiceImpl implements ResourcesService {
    @Autowired
    private ResourcesDao resourcesDao;

    public Map<String, Object> pageInterfaceSource(String name, int pageNo, int pageSize) {
        Page page = new Page();
        page.setRp(pageSize);
        page.setPage(pageNo);
        List<InterfaceResource> list = resourcesDao.pageInterfaces(name, page);
        Map<String, Object> result = new HashMap<>();
        // The total is read after the DAO call, so it holds whatever count that call stored on the
        // page.
        result.put("total", page.getTotal());
        result.put("rows", list);
        return result;
    }

    public Map<String, Object> pagePersonInfoSource(String name, String type, int pageNo, int pageSize) {
        Page page = new Page();
        page.setRp(pageSize);
        page.setPage(pageNo);
        List<PersonInfoResource> list = resourcesDao.pagePersonInfo(name, type, page);
        Map<String, Object> result = new HashMap<>();
        result.put("total", page.getTotal());
        result.put("rows", list);
        return result;
    }

    public InterfaceResource getInterfaceById(String id) {
        return resourcesDao.getInterfaceById(id);
    }

    public PersonInfoResource getPersonInfoById(String id) {
        return resourcesDao.getPersonInfoById(id);
    }

    @Transactional
    public void addOrEditInterface(InterfaceResource resource, String ctx) throws Exception {
        // Assert.state throws IllegalStateException and Assert.hasText throws
        // IllegalArgumentException, either of which aborts the save before anything is written.
        Assert.state(resource != null, "参数错误");
        Assert.hasText(resource.getName(), "接口名称不可空");
        Assert.hasText(resource.getUri(), "接口路径不可空");
        // The uri must begin with the given context prefix; for example, with ctx "/pams",
        // "/pams/user/info" passes and "/user/info" fails.
        Assert.state(resource.getUri().startsWith(ctx), "uri请以" + ctx + "开头");

        // Both branches set state "1", so editing an interface also puts it back in state "1",
        // whatever its earlier state.
        if (Strings.isNotEmpty(resource.getId())) {
            resource.setState("1");
            resourcesDao.updateInterface(resource);
        } else {
            resource.setState("1");
            resourcesDao.addInterface(resource);
        }
    }

    @Transactional
    public void addOrEditPersonInfo(PersonInfoResource resource) throws Exception {
        Assert.state(resource != null, "参数错误");
        Assert.hasText(resource.getColumnName(), "字段名不可空");
        Assert.hasText(resource.getName(), "资源名称不可空");
        Assert.hasText(resource.getAlign(), "资源别名不可空");
        if (Strings.isEmpty(resource.getId())) {
            // A new entry needs a column name not yet used within its type and an alias not used
            // by any entry.
            Assert.state(resourcesDao.countColumn(resource.getColumnName(), resource.getType()) < 1, "同一类型字段重复");
            Assert.state(resourcesDao.alignCount(resource.getAlign()) < 1, "别名不可重复");
        }

        if (Strings.isNotEmpty(resource.getId())) {

            PersonInfoResource personInfoResource = resourcesDao.getPersonInfoById(resource.getId());
            Assert.state(personInfoResource != null, "信息异常");

            // On edit, uniqueness is checked again only for the values that changed. Saving an
            // entry unchanged therefore does not count its own row as a duplicate.
            if (!personInfoResource.getAlign().equals(resource.getAlign())) {
                Assert.state(resourcesDao.alignCount(resource.getAlign()) < 1, "别名不可重复");
            }
            if (!personInfoResource.getColumnName().equals(resource.getColumnName()) || !personInfoResource.getType().equals(resource.getType())) {
                Assert.state(resourcesDao.countColumn(resource.getColumnName(), resource.getType()) < 1, "同一类型字段重复");
            }

            // Editable fields are copied onto the loaded entity, so stored fields not listed here
            // keep their values.
            personInfoResource.setAlign(resource.getAlign());
            personInfoResource.setColumnName(resource.getColumnName());
            personInfoResource.setDesc(resource.getDesc());
            personInfoResource.setName(resource.getName());
            personInfoResource.setType(resource.getType());

            resourcesDao.updatePersonInfo(personInfoResource);
        } else {
            resourcesDao.addPersonInfo(resource);
        }
    }


    public List<Map<String, String>> getColumnInfo(String type) throws Exception {
        String table = "";
        // Each type code maps to the table whose columns can be offered as resources.
        if (PersonInfoTypeEnum.PERSON.getCode().equals(type)) {
            table = "T_PERSON";
        } else if (PersonInfoTypeEnum.DEP.getCode().equals(type)) {
            table = "T_DEPARTMENT";
        } else if (PersonInfoTypeEnum.DEVICE.getCode().equals(type)) {
            table = "T_DEVICE";
        } else if (PersonInfoTypeEnum.APP.getCode().equals(type)) {
            table = "T_APP";
        } else {
            // An unknown type throws here, so getColumns is never called with the empty table
            // name.
            Assert.state(false, "类型不存在");
        }
        return resourcesDao.getColumns(table);
    }

    @Transactional
    public void changeInterfaceState(String id, String state) {
        InterfaceResource resource = resourcesDao.getInterfaceById(id);
        if (resource == null) {
            // A missing id throws and rolls back. Otherwise the given state is stored as passed,
            // without checking its value.
            throw new RuntimeException("没有记录");
        }
        resource.setState(state);
        resourcesDao.updateInterface(resource);
    }

    @Transactional
    public void deletePersonInfo(String id) {
        resourcesDao.deletePersonInfo(id);
    }

    @Override
    public List<PersonInfoResource> queryPersonResByType(String type) {
        return resourcesDao.queryPersonResByType(type);
    }

    @Override
    public List<InterfaceResource> queryAllInterfaceRes() {
        return resourcesDao.queryAllInterfaceRes();
    }

    @Override
    public List<PersonInfoResource> queryUserResByScopeIds(String scopeIds) {
        return resourcesDao.queryUserResByScopeIds(scopeIds);
    }

}
