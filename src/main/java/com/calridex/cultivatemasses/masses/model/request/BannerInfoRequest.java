/*
 * Carries the platform, function code, location, id, name and paging values for the banner query.
 * It has setters only.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 首页轮播图（banner_info_url）
 */
public class BannerInfoRequest {
    private int Platform;
    private String FunCode;
    private String Location;
    private String ID;
    private String Name;
    /**
     * PageIndex and PageSize are ints, so any value left unset is sent as 0.
     */
    private int PageIndex;
    private int PageSize;

    public void setPlatform(int platform) {
        this.Platform = platform;
    }

    public void setFunCode(String funCode) {
        this.FunCode = funCode;
    }

    public void setLocation(String location) {
        this.Location = location;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setPageIndex(int pageIndex) {
        this.PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }
}
