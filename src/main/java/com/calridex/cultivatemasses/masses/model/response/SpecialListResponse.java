/*
 * Serializable course entry whose five fields have the same names and types as the first five of
 * OnLineTrainResponse, without the time window or FunType.
 */
package com.calridex.cultivatemasses.masses.model.response;

import java.io.Serializable;

/**
 * 专家/专题课程
 */
public class SpecialListResponse implements Serializable {
    private String ID;
    private String LessonName;
    private String LessonPrice;
    /**
     * IsPay is a String flag, and "1".equals(getIsPay()) tests it without failing on null. No
     * serialVersionUID is declared, so changing the field set breaks reading older serialized
     * copies.
     */
    private String IsPay;
    private String IsAgainLearn;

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
}
