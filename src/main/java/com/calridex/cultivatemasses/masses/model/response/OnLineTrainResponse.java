/*
 * Serializable course entry with identity, name, price, subscription and relearn flags, time
 * window and FunType, all Strings exposed through plain accessors.
 */
package com.calridex.cultivatemasses.masses.model.response;

import java.io.Serializable;

/**
 * 在线培训课程。IsPay：0 未订阅，1 已订阅
 */
public class OnLineTrainResponse implements Serializable {
    private String ID;
    private String LessonName;
    /**
     * LessonPrice is text, so a price such as "9.9" needs new BigDecimal or Double.parseDouble
     * before any arithmetic.
     */
    private String LessonPrice;
    /**
     * Test the subscription state with "1".equals(getIsPay()), which returns false for both "0"
     * and null instead of throwing.
     */
    private String IsPay;
    private String IsAgainLearn;
    /**
     * StartTime and EndTime stay unparsed Strings; comparing them as text orders them correctly
     * only when both use the same fixed-width format.
     */
    private String StartTime;
    private String EndTime;
    private String FunType;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getLessonName() {
        return LessonName;
    }

    public void setLessonName(String lessonName) {
        this.LessonName = lessonName;
    }

    public String getLessonPrice() {
        return LessonPrice;
    }

    public void setLessonPrice(String lessonPrice) {
        this.LessonPrice = lessonPrice;
    }

    public String getIsPay() {
        return IsPay;
    }

    public void setIsPay(String isPay) {
        this.IsPay = isPay;
    }

    public String getIsAgainLearn() {
        return IsAgainLearn;
    }

    public void setIsAgainLearn(String isAgainLearn) {
        this.IsAgainLearn = isAgainLearn;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        this.FunType = funType;
    }
}
