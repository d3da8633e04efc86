/*
 * Serializable row of String values with getters and setters only; it does no formatting, so
 * callers show or compare the four values as they arrived.
 */
package com.calridex.cultivatemasses.masses.model.response;

import java.io.Serializable;

/**
 * 统计明细的一行：地区、行业、企业（编号和名称）
 */
public class MyDetailReuqest implements Serializable {
    /**
     * No serialVersionUID is declared, so adding or renaming a field changes the derived one and
     * makes older serialized rows unreadable.
     */
    private String RegionId;
    private String IndustryType;
    private String Dcqyid;
    private String Qymc;

    public String getRegionId() {
        return RegionId;
    }

    public void setRegionId(String regionId) {
        this.RegionId = regionId;
    }

    public String getIndustryType() {
        return IndustryType;
    }

    public void setIndustryType(String industryType) {
        this.IndustryType = industryType;
    }

    public String getDcqyid() {
        return Dcqyid;
    }

    public void setDcqyid(String dcqyid) {
        this.Dcqyid = dcqyid;
    }

    public String getQymc() {
        return Qymc;
    }

    public void setQymc(String qymc) {
        this.Qymc = qymc;
    }
}
