/*
 * Parameter holder for a category query: callers set paging, platform, hot-flag and name filters
 * through the setters and hand the object on, and nothing in the class reads the values back.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 资讯分类（safety_type_url）
 */
public class ConTypeRequest {
    private String Flag;
    private int Platform;
    /**
     * PageIndex and PageSize stay 0 unless set, since int fields default to 0.
     */
    private int PageIndex;
    private int PageSize;
    private int IsHot;
    private String TypeName;

    public void setFlag(String flag) {
        this.Flag = flag;
    }

    public void setPlatform(int platform) {
        this.Platform = platform;
    }

    public void setPageIndex(int pageIndex) {
        this.PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }

    public void setIsHot(int isHot) {
        this.IsHot = isHot;
    }

    public void setTypeName(String typeName) {
        this.TypeName = typeName;
    }
}
