/*
 * Extends the learner study record with the examinee record's own string fields: record and user
 * ids, exam attendance, creator and reviser data, ordering, a validity flag, a target reference
 * and a warning time. Each field added here has a setter and no getter in this class, so values go
 * in through setters and are read elsewhere only by reflection or by subclasses with access.
 */
package com.calridex.cultivatemasses.main.train.model;

import com.calridex.cultivatemasses.main.statistics.model.StudyDetailResult;

/**
 * 一场考试的考生记录：在学员明细之外另有记录 ID、是否参考、排序、有效标志与来源表等。
 */
public class ExamDetailResult extends StudyDetailResult {

    private String ID;
    private String UserID;
    private String IsExam;
    private String CreatorId;
    private String CreationTime;
    private String ReviseId;
    private String Remark;
    private String Sort;
    private String IsValid;
    private String TargetTable;
    private String TargetId;
    private String TargetCode;
    private String WarnTime;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public void setIsExam(String IsExam) {
        this.IsExam = IsExam;
    }

    public void setCreatorId(String CreatorId) {
        this.CreatorId = CreatorId;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public void setReviseId(String ReviseId) {
        this.ReviseId = ReviseId;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setSort(String Sort) {
        this.Sort = Sort;
    }

    public void setIsValid(String IsValid) {
        this.IsValid = IsValid;
    }

    public void setTargetTable(String TargetTable) {
        this.TargetTable = TargetTable;
    }

    public void setTargetId(String TargetId) {
        this.TargetId = TargetId;
    }

    public void setTargetCode(String TargetCode) {
        this.TargetCode = TargetCode;
    }

    public void setWarnTime(String WarnTime) {
        this.WarnTime = WarnTime;
    }
}
