/*
 * Parameters for paging through one category's items; the same object also carries SafetyId, so a
 * listing request and a view record travel together.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 分类下的资讯（safety_list_url）；SafetyId 不为 0 时记一次浏览
 */
public class HomeConListRequest {
    private int Platform;
    private int PageIndex;
    private int PageSize;
    private int TypeID;
    private String OrganizationID;
    private String UserCode;
    /**
     * Because int fields default to 0, a request that never calls setSafetyId records no view; set
     * it only when an item is opened.
     */
    private int SafetyId;

    public void setPlatform(int platform) {
        this.Platform = platform;
    }

    public void setPageIndex(int pageIndex) {
        this.PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }

    public void setTypeID(int typeID) {
        this.TypeID = typeID;
    }

    public void setOrganizationID(String organizationID) {
        this.OrganizationID = organizationID;
    }

    public void setUserCode(String userCode) {
        this.UserCode = userCode;
    }

    public void setSafetyId(int safetyId) {
        this.SafetyId = safetyId;
    }
}
