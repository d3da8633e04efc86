/*
 * Holds training statistics for a company: study count and rate, active count and rate, collect
 * and vote counts, a course count, a month and a date string, a visibility flag, and a list of
 * per-month rows held as GetMonthList. Unlike the other models, most fields here are private and
 * reached only through accessors, while the month list is a public field with no accessor. The
 * month rows repeat the counts but carry no rates and no flag.
 */
package com.calridex.cultivatemasses.main.train.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainStatisticResult implements Serializable {

    private String CompanyID;
    private String CompanyName;
    private String Studys;
    /**
     * Rates are stored as given, as text, beside their counts. Nothing here recomputes them, so a
     * rate and its count can disagree if set separately.
     */
    private String StudysRate;
    private String totalNum;
    private String dt;
    private String ActiveNum;
    private String ActiveRate;
    private String Collects;
    private String Votes;
    /**
     * A Boolean object, null until set. Using it directly in a condition before setItemShow throws
     * NullPointerException, so compare it with Boolean.TRUE when it may be unset.
     */
    private Boolean itemShow;
    /**
     * The underscored names produce accessors such as getCourse_num and getT_month, so any mapping
     * by accessor name must use those exact spellings.
     */
    private String course_num;
    private String t_month;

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

    public void setCompanyID(String CompanyID) {
        this.CompanyID = CompanyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getStudys() {
        return Studys;
    }

    public void setStudys(String Studys) {
        this.Studys = Studys;
    }

    public String getActiveNum() {
        return ActiveNum;
    }

    public void setActiveNum(String ActiveNum) {
        this.ActiveNum = ActiveNum;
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

    public String getCollects() {
        return Collects;
    }

    public void setCollects(String Collects) {
        this.Collects = Collects;
    }

    public String getVotes() {
        return Votes;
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

    /**
     * Placed after the rate accessors, but it pairs with getVotes above.
     */
    public void setVotes(String Votes) {
        this.Votes = Votes;
    }

    public Boolean getItemShow() {
        return itemShow;
    }

    public void setItemShow(Boolean itemShow) {
        this.itemShow = itemShow;
    }


    /**
     * A public field whose name reads like a method. It starts as an empty list, so it is not null
     * until reassigned, and it is reached only directly because it has no getter or setter.
     */
    public List<GetMonthList> getMonthLists=new ArrayList<>();

    /**
     * A non-static inner class, so each row keeps a reference to its TrainStatisticResult and must
     * be built through one, as stats.new GetMonthList().
     */
    public class GetMonthList{
        private String CompanyID;
        private String CompanyName;
        private String Studys;
        private String totalNum;
        private String dt;
        private String ActiveNum;
        private String Collects;
        private String Votes;
        private String course_num;
        private String t_month;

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

        public String getCollects() {
            return Collects;
        }

        public void setCollects(String collects) {
            Collects = collects;
        }

        public String getVotes() {
            return Votes;
        }

        public void setVotes(String votes) {
            Votes = votes;
        }
    }

}
