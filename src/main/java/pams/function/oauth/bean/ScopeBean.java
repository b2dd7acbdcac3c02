package pams.function.oauth.bean;

import java.util.List;

import pams.function.oauth.entity.InterfaceResource;
import pams.function.oauth.entity.PersonInfoResource;

/**
 * 授权范围: the Scope entity's properties with the names, paging and resources shown on the pages.
 */
public class ScopeBean {

    private String id;
    private String code;
    private String name;
    private String detail;
    private String scopeType;
    private String state;
    private String createBy;
    private Long createTime;
    private String updateBy;
    private Long updateTime;
    private String creatorName;
    private String scopeTypeName;
    private Integer page;
    private Integer rows;
    private List<PersonInfoResource> plist;
    private List<InterfaceResource> iList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getScopeType() {
        return scopeType;
    }

    public void setScopeType(String scopeType) {
        this.scopeType = scopeType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getScopeTypeName() {
        return scopeTypeName;
    }

    public void setScopeTypeName(String scopeTypeName) {
        this.scopeTypeName = scopeTypeName;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getRows() {
        return rows;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }

    public List<PersonInfoResource> getPlist() {
        return plist;
    }

    public void setPlist(List<PersonInfoResource> plist) {
        this.plist = plist;
    }

    public List<InterfaceResource> getiList() {
        return iList;
    }

    public void setiList(List<InterfaceResource> iList) {
        this.iList = iList;
    }
}
