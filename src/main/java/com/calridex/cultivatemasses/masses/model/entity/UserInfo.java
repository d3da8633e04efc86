/*
 * Holds the logged-in user's identity, organisation and photo fields, plus an isGuide flag. Every
 * string field starts as an empty string rather than null, so getters return "" until a setter
 * stores another value, though a setter can still store null. It implements Serializable, so a
 * whole instance can go through Java serialization or into an Intent extra.
 */
package com.calridex.cultivatemasses.masses.model.entity;

import java.io.Serializable;

/**
 * 登录用户（服务器登录返回的 UserInfo）；isGuide 为 true 时启动页显示引导页
 */
public class UserInfo implements Serializable {
    private String userID = "";
    private String userCode = "";
    private String userName = "";
    private String account = "";
    private String password = "";
    private String iDCard = "";
    private String isAdmin = "";
    private String level = "";
    /**
     * orgID and organizationID are separate fields; this class does not link or derive one from
     * the other.
     */
    private String orgID = "";
    private String organizationID = "";
    private String organizationName = "";
    private String userPhoto = "";
    private String thirdPartyOpenID = "";
    /**
     * A primitive, so it is false until set. Its accessor is named getIsGuide rather than isGuide.
     */
    private boolean isGuide;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIDCard() {
        return iDCard;
    }

    public void setIDCard(String iDCard) {
        this.iDCard = iDCard;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public String getOrganizationID() {
        return organizationID;
    }

    public void setOrganizationID(String organizationID) {
        this.organizationID = organizationID;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getThirdPartyOpenID() {
        return thirdPartyOpenID;
    }

    public void setThirdPartyOpenID(String thirdPartyOpenID) {
        this.thirdPartyOpenID = thirdPartyOpenID;
    }

    public boolean getIsGuide() {
        return isGuide;
    }

    public void setIsGuide(boolean isGuide) {
        this.isGuide = isGuide;
    }
}
