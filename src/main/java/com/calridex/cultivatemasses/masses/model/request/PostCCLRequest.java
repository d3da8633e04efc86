/*
 * One request body covers comments, favourites and likes: ObjectType picks the action, and the
 * caller fills the fields that action needs. Every field is a String, including codes and flags,
 * and all stay null until set.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 评论、收藏、点赞（get_after_train_url）。ObjectType：0 点赞，1 收藏，3 评论
 */
public class PostCCLRequest {
    private String UserCode;
    private String CreatorId;
    private String HeadImg;
    private String NickName;
    /**
     * OrgID and OrganizationID are separate fields with their own setters; setting one leaves the
     * other unchanged.
     */
    private String OrgID;
    private String OrganizationID;
    private String OrganizationName;
    private String CommentObjectID;
    private String Content;
    private String Grade;
    private String IsSecret;
    /**
     * ObjectType takes text codes such as "0" or "3"; it is null until set, unlike the int flags
     * in other requests, which default to 0.
     */
    private String ObjectType;
    private String VideoUrl;
    private String VideoID;
    private String ImgUrl;
    private String Type;
    private String FunType;
    /**
     * IsValid, IsSecret, Type and FunType are also Strings, so any numeric code must be turned
     * into text before it is set.
     */
    private String IsValid;
    private String ObjectFID;

    public void setUserCode(String userCode) {
        this.UserCode = userCode;
    }

    public void setCreatorId(String creatorId) {
        this.CreatorId = creatorId;
    }

    public void setHeadImg(String headImg) {
        this.HeadImg = headImg;
    }

    public void setNickName(String nickName) {
        this.NickName = nickName;
    }

    public void setOrgID(String orgID) {
        this.OrgID = orgID;
    }

    public void setOrganizationID(String organizationID) {
        this.OrganizationID = organizationID;
    }

    public void setOrganizationName(String organizationName) {
        this.OrganizationName = organizationName;
    }

    public void setCommentObjectID(String commentObjectID) {
        this.CommentObjectID = commentObjectID;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public void setGrade(String grade) {
        this.Grade = grade;
    }

    public void setIsSecret(String isSecret) {
        this.IsSecret = isSecret;
    }

    public void setObjectType(String objectType) {
        this.ObjectType = objectType;
    }

    public void setVideoUrl(String videoUrl) {
        this.VideoUrl = videoUrl;
    }

    public void setVideoID(String videoID) {
        this.VideoID = videoID;
    }

    public void setImgUrl(String imgUrl) {
        this.ImgUrl = imgUrl;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public void setFunType(String funType) {
        this.FunType = funType;
    }

    public void setIsValid(String isValid) {
        this.IsValid = isValid;
    }

    public void setObjectFID(String objectFID) {
        this.ObjectFID = objectFID;
    }
}
