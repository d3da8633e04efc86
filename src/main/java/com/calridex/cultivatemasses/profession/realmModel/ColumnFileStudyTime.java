/*
 * A Realm record of how long a user has studied one column file, by audio or PDF. Realm stores its
 * three fields, read and written through plain getters and setters.
 */
package com.calridex.cultivatemasses.profession.realmModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * 专栏文件学习时间记录
 */

public class ColumnFileStudyTime extends RealmObject implements Serializable {

    /**
     * Being the primary key, the file id allows only one stored record per file, whatever the
     * userCode.
     */
    @PrimaryKey
    private String id;        //文件id
    private String userCode; //用户id
    private long time;        //文件音频学习或者pdf学习时间

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public ColumnFileStudyTime() {
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {

        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }


    @Override
    public String toString() {
        return "ExamUserTime{" +
                "userCode='" + userCode + '\'' +
                ", id='" + id + '\'' +
                ", time=" + time +
                '}';
    }
}
