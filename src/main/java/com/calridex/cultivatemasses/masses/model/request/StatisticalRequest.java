/*
 * Three String filters for the region and industry statistics, written through setters and left
 * null if not set.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 按地区、行业统计（statistical_list_url）
 */
public class StatisticalRequest {
    private String RegionID;
    private String IndustryType;
    private String Leaderflag;

    public void setRegionID(String regionID) {
        this.RegionID = regionID;
    }

    public void setIndustryType(String industryType) {
        this.IndustryType = industryType;
    }

    public void setLeaderflag(String leaderflag) {
        this.Leaderflag = leaderflag;
    }
}
