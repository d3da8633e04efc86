/*
 * Serializable holder for one company's ID and CompanyName with plain getters and setters. Being
 * Serializable lets it be put into an Intent or Bundle.
 */
package com.calridex.cultivatemasses.main.login;

import java.io.Serializable;

/**
 * 注册时选择的集团、公司或分公司：ID 与名称（键 ID、CompanyName）。
 */
public class CompanyListResult implements Serializable {

    private String ID;
    private String CompanyName;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }
}
