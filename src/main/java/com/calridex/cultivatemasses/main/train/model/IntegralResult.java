/*
 * Holds one entry in a user's points history: the kind of entry, when it was earned and the
 * points, all kept as strings.
 */
package com.calridex.cultivatemasses.main.train.model;

import java.io.Serializable;

/**
 * 积分明细：积分类型、获得时间与积分数。
 */
public class IntegralResult implements Serializable {

    private String ID;
    private String Type;
    private String CreationTime;
    /**
     * A string, so adding up entries means parsing each one; null or non-numeric text fails to
     * parse.
     */
    private String Integral;

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String Integral) {
        this.Integral = Integral;
    }
}
