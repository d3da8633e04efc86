/*
 * Holds two string values, an ID and an Optional, each with a plain getter and setter, and can be
 * written with Java object serialization.
 */
package com.calridex.cultivatemasses.main.train.model;

import java.io.Serializable;

public class AnswerModel implements Serializable {
    String ID;
    String Optional;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOptional() {
        return Optional;
    }

    public void setOptional(String optional) {
        Optional = optional;
    }

}
