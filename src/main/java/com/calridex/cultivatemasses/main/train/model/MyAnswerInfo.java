/*
 * Stores one chosen answer in Realm: which user, which exam, which question by index and id, and
 * which choice by id and code.
 */
package com.calridex.cultivatemasses.main.train.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 我的答卷实体
 *
 */
public class MyAnswerInfo extends RealmObject{
    /**
     * Primary key, so two answers saved with the same ID count as one record. The value therefore
     * decides whether a re-answer replaces a row or adds a new one.
     */
    @PrimaryKey
    private String ID;
    private String userCode;
    private String examId;

    /**
     * Kept as a string, so sorting by this field puts "10" before "2".
     */
    private String subjectIndex; //下标
    private String subjectID; //题目id
    private String optionalID; //选项id

    private String optionalCode;

    /**
     * Realm builds instances itself when reading results and needs this public no-argument
     * constructor to do so.
     */
    public MyAnswerInfo() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getSubjectIndex() {
        return subjectIndex;
    }

    public void setSubjectIndex(String subjectIndex) {
        this.subjectIndex = subjectIndex;
    }

    public String getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(String subjectID) {
        this.subjectID = subjectID;
    }

    public String getOptionalID() {
        return optionalID;
    }

    public void setOptionalID(String optionalID) {
        this.optionalID = optionalID;
    }

    public String getOptionalCode() {
        return optionalCode;
    }

    public void setOptionalCode(String optionalCode) {
        this.optionalCode = optionalCode;
    }

    /**
     * Leaves out ID, so two records that differ only in their key print the same.
     */
    @Override
    public String toString() {
        return "MyAnswerInfo{" +
                "userCode='" + userCode + '\'' +
                ", examId='" + examId + '\'' +
                ", subjectIndex='" + subjectIndex + '\'' +
                ", subjectID='" + subjectID + '\'' +
                ", optionalID='" + optionalID + '\'' +
                ", optionalCode='" + optionalCode + '\'' +
                '}';
    }
}
