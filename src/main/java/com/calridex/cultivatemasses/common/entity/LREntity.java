package com.calridex.cultivatemasses.common.entity;

import java.io.Serializable;

/**
 * A pushed notice/link ("LR" record) as the server lists it: keys ID, Name, LinkUrl and IsRead.
 */
public class LREntity implements Serializable {

    private String ID;
    private String Name;
    private String LinkUrl;
    private String IsRead;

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

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }
}
