/*
 * Extends the client entity with display names and paging for the management pages. The flow test
 * passes one to add and then reuses it as the filter for list, and the authorize page puts one
 * under client in its model.
 */
package pams.function.oauth.bean;

import pams.function.oauth.entity.ThirdClientInfo;

/**
 * 第三方客户端: the ThirdClientInfo entity with the names and paging shown on the pages.
 */
public class ThirdClientBean extends ThirdClientInfo {

    private String creatorName;
    private String updateName;
    /**
     * Display name for the comma-joined codes in grantType, as GrantTypeEnum names them.
     */
    private String grantTypeName;
    private Integer page;
    private Integer rows;

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getUpdateName() {
        return updateName;
    }

    public void setUpdateName(String updateName) {
        this.updateName = updateName;
    }

    public String getGrantTypeName() {
        return grantTypeName;
    }

    public void setGrantTypeName(String grantTypeName) {
        this.grantTypeName = grantTypeName;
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
}
