/*
 * One category entry returned by the server: ID and Name, both Strings, with plain getters and
 * setters.
 */
package com.calridex.cultivatemasses.masses.model.response;

/**
 * 资讯分类
 */
public class ConTypeResponse {
    private String ID;
    private String Name;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }
}
