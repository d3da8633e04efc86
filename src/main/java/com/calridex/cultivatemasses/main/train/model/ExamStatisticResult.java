/*
 * Holds a statistics summary together with a per-month breakdown. The outer object carries totals,
 * rates and a display flag, and its monthLists field holds GetMonthList rows that repeat the first
 * nine count fields for each month. The outer fields have getters and setters, but monthLists has
 * none and is read or filled directly. All figures are strings, while itemShow is a Boolean object
 * that stays null until set.
 */
package com.calridex.cultivatemasses.main.train.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考试统计
 */

public class ExamStatisticResult implements Serializable {
    /**
     * t_month and course_num use underscores where most other fields use capitals, and their
     * getters keep those names as getT_month and getCourse_num.
     */
    public String t_month;
    public String course_num;
    public String CompanyID;
    public String CompanyName;
    public String Studys;
    public String ActiveNum;
    public String totalNum;
    public String dt;
    public String examUserCount;
    /**
     * StudysRate and ActiveRate exist only at this level, since GetMonthList has no rate fields,
     * so a monthly rate would have to be worked out from that month's counts.
     */
    public String StudysRate;
    public String ActiveRate;
    /**
     * itemShow is a Boolean object, not a primitive, so it starts null, and writing if
     * (getItemShow()) before it is set throws NullPointerException on unboxing.
     */
    public Boolean itemShow;
    /**
     * monthLists starts as an empty list rather than null, so callers can add rows or loop over it
     * at once, and it is reached only as a public field.
     */
    public List<GetMonthList> monthLists = new ArrayList<>();

    public String getT_month() {
        return t_month;
    }

    public void setT_month(String t_month) {
        this.t_month = t_month;
    }

    public String getCourse_num() {
        return course_num;
    }

    public void setCourse_num(String course_num) {
        this.course_num = course_num;
    }


    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getStudys() {
        return Studys;
    }

    public void setStudys(String studys) {
        Studys = studys;
    }

    public String getActiveNum() {
        return ActiveNum;
    }

    public void setActiveNum(String activeNum) {
        ActiveNum = activeNum;
    }


    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getExamUserCount() {
        return examUserCount;
    }

    public void setExamUserCount(String examUserCount) {
        this.examUserCount = examUserCount;
    }

    public String getStudysRate() {
        return StudysRate;
    }

    public void setStudysRate(String studysRate) {
        StudysRate = studysRate;
    }

    public String getActiveRate() {
        return ActiveRate;
    }

    public void setActiveRate(String activeRate) {
        ActiveRate = activeRate;
    }

    public Boolean getItemShow() {
        return itemShow;
    }

    public void setItemShow(Boolean itemShow) {
        this.itemShow = itemShow;
    }

    /**
     * GetMonthList is a non-static inner class, so creating one needs an enclosing instance, as in
     * summary.new GetMonthList(). Its nine fields match the outer class's first nine by name.
     */
    public class GetMonthList {
        public String t_month;
        public String course_num;
        public String CompanyID;
        public String CompanyName;
        public String Studys;
        public String ActiveNum;
        public String totalNum;
        public String dt;
        public String examUserCount;

        /**
         * The row class's accessors mirror the outer ones field for field and likewise store and
         * return values without checks.
         */
        public String getT_month() {
            return t_month;
        }

        public void setT_month(String t_month) {
            this.t_month = t_month;
        }

        public String getCourse_num() {
            return course_num;
        }

        public void setCourse_num(String course_num) {
            this.course_num = course_num;
        }

        public String getCompanyID() {
            return CompanyID;
        }

        public void setCompanyID(String companyID) {
            CompanyID = companyID;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String companyName) {
            CompanyName = companyName;
        }

        public String getStudys() {
            return Studys;
        }

        public void setStudys(String studys) {
            Studys = studys;
        }

        public String getActiveNum() {
            return ActiveNum;
        }

        public void setActiveNum(String activeNum) {
            ActiveNum = activeNum;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public String getDt() {
            return dt;
        }

        public void setDt(String dt) {
            this.dt = dt;
        }

        public String getExamUserCount() {
            return examUserCount;
        }

        public void setExamUserCount(String examUserCount) {
            this.examUserCount = examUserCount;
        }

    }
}
