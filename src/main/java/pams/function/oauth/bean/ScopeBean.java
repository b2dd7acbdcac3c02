/*
 * Extends the Scope entity with fields for the list and consent pages, so one object can be bound
 * from a form, used as a query filter and rendered. The authorize page's authorityInfo holds
 * these, with plist filled with the scope's person-info resources; the flow test expects four
 * there.
 */
package pams.function.oauth.bean;

import java.util.List;

import pams.function.oauth.entity.InterfaceResource;
import pams.function.oauth.entity.PersonInfoResource;
import pams.function.oauth.entity.Scope;

/**
 * 授权范围: the Scope entity with the names, paging and resources shown on the pages.
 */
public class ScopeBean extends Scope {

    private String creatorName;
    private String scopeTypeName;
    private Integer page;
    private Integer rows;
    private List<PersonInfoResource> plist;
    /**
     * Filled with the scope's interface resources, the counterpart of plist.
     */
    private List<InterfaceResource> iList;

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
