/*
 * Serializable holder for the organization shown in statistics, keeping its ID and name as two
 * plain fields.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.model;

import java.io.Serializable;

/**
 * 统计分析所查看的机构：机构 ID 与机构名称。机构 ID 即统计请求中的 OrganizationID，由 getID 读出。
 */
public class CompanyResult implements Serializable {

    private String OrganizationID;
    private String OrganizationName;

    /**
     * The only getter for OrganizationID; no getter is named after that field, so callers read the
     * ID here.
     */
    public String getID() {
        return OrganizationID;
    }

    public void setOrganizationID(String OrganizationID) {
        this.OrganizationID = OrganizationID;
    }

    public String getOrganizationName() {
        return OrganizationName;
    }

    public void setOrganizationName(String OrganizationName) {
        this.OrganizationName = OrganizationName;
    }
}
