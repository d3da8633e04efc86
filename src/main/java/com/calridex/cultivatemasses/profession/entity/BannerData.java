package com.calridex.cultivatemasses.profession.entity;

import java.io.Serializable;

/**
 * A home-page banner as the server lists it: keys ID, Name, ImgUrl, LinkUrl and FunCode (the
 * screen a tap opens).
 */
public class BannerData implements Serializable {

    private String ID;
    private String Name;
    private String ImgUrl;
    private String LinkUrl;
    private String FunCode;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getFunCode() {
        return FunCode;
    }

    public void setFunCode(String funCode) {
        FunCode = funCode;
    }
}
