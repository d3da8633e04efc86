/*
 * Realm-persisted record keyed by ID through @PrimaryKey, so Realm keeps at most one stored row
 * per ID, with a text message and plain accessors.
 */
package com.calridex.cultivatemasses.profession.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class RedPointModel extends RealmObject implements Serializable {
    @PrimaryKey
    private String ID;
    private String msg;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
