/*
 * Paging and identity parameters shared by two listings, the comment list and the user's
 * favourites; every value is written through a setter and none is read back here.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 评论列表、我的收藏（user_collect_url）
 */
public class VideoCCLRequest {
    private String CommentObjectID;
    private String ObjectType;
    private String UserCode;
    private String OrgID;
    private String FunType;
    private String OrganizationID;
    /**
     * PageIndex and PageSize are int and default to 0, while the identifiers are Strings that stay
     * null until set.
     */
    private int PageIndex;
    private int PageSize;

    public void setCommentObjectID(String commentObjectID) {
        this.CommentObjectID = commentObjectID;
    }

    public void setObjectType(String objectType) {
        this.ObjectType = objectType;
    }

    public void setUserCode(String userCode) {
        this.UserCode = userCode;
    }

    public void setOrgID(String orgID) {
        this.OrgID = orgID;
    }

    public void setFunType(String funType) {
        this.FunType = funType;
    }

    public void setOrganizationID(String organizationID) {
        this.OrganizationID = organizationID;
    }

    public void setPageIndex(int pageIndex) {
        this.PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }
}
