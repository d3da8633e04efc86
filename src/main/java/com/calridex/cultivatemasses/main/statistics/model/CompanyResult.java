/*
 * Describes one subordinate company for the statistics pages, with every server value kept as a
 * string plus one local boolean for list selection. FID links a company to the ID of its parent.
 */
package com.calridex.cultivatemasses.main.statistics.model;

import java.io.Serializable;

/**
 * 统计分析中的下级公司：ID、上级 ID（FID）、名称、编号、级别、是否参与学习（IsJoinLesson "0" 未参与），
 * 以及在公司列表中是否被勾选。
 */
public class CompanyResult implements Serializable {

    private String ID;
    private String FID;
    private String CompanyName;
    private String CompanyCode;
    private String Level;
    /**
     * Compare as text: only "0" means not taking part, so null is not read as "0".
     */
    private String IsJoinLesson;
    /**
     * A primitive boolean, so each company starts unselected until setIsSelect(true) is called; it
     * is the only field that is not a string.
     */
    private boolean IsSelect;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setFID(String FID) {
        this.FID = FID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public void setLevel(String Level) {
        this.Level = Level;
    }

    public String getIsJoinLesson() {
        return IsJoinLesson;
    }

    public void setIsJoinLesson(String IsJoinLesson) {
        this.IsJoinLesson = IsJoinLesson;
    }

    public boolean getIsSelect() {
        return IsSelect;
    }

    public void setIsSelect(boolean IsSelect) {
        this.IsSelect = IsSelect;
    }
}
