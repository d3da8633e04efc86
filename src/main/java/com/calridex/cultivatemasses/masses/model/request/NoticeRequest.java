/*
 * Paging, platform and filter values for the notice listing, set one by one through setters and
 * never read back inside the class.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 公告/消息（notice_info_url）
 */
public class NoticeRequest {
    private int Platform;
    private String NoticeTitle;
    /**
     * ID, OrganizationID and NoticeType are Strings and stay null when unset, while Platform,
     * PageIndex and PageSize fall back to 0.
     */
    private String ID;
    private int PageIndex;
    private int PageSize;
    private String OrganizationID;
    private String NoticeType;

    public void setPlatform(int platform) {
        this.Platform = platform;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.NoticeTitle = noticeTitle;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public void setPageIndex(int pageIndex) {
        this.PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }

    public void setOrganizationID(String organizationID) {
        this.OrganizationID = organizationID;
    }

    public void setNoticeType(String noticeType) {
        this.NoticeType = noticeType;
    }
}
