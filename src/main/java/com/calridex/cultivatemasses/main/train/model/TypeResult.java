/*
 * A code and display-name pair used as one filter option; a serializable bean with no logic.
 */
package com.calridex.cultivatemasses.main.train.model;

import java.io.Serializable;

/**
 * 筛选用的类型：编号与名称（课程类型、课堂、考试等）。
 */
public class TypeResult implements Serializable {

    private String Code;
    private String Name;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
