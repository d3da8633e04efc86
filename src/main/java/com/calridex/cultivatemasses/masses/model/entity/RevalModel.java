/*
 * Holds a single field, Reval, whose JSON text callers must parse themselves.
 */
package com.calridex.cultivatemasses.masses.model.entity;

/**
 * 考试列表的一行：Reval 是考试数组的 JSON 文本
 */
public class RevalModel {
    private String Reval;

    public String getReval() {
        return Reval;
    }

    public void setReval(String reval) {
        this.Reval = reval;
    }
}
