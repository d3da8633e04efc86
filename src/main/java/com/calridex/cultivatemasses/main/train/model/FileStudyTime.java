/*
 * Persists a time value for a user in Realm with the same three fields as ExamUserTime. Because it
 * is a separate RealmObject class, Realm keeps these records in their own table.
 */
package com.calridex.cultivatemasses.main.train.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class FileStudyTime extends RealmObject implements Serializable {
    private String userCode;
    /**
     * Realm's primary key. An insert-or-update with an existing id replaces that record, while a
     * plain copy into Realm with a duplicate id fails.
     */
    @PrimaryKey
    private String id;
    private long time;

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
