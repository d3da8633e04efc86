/*
 * Describes one exam as a flat set of thirty-seven public string fields, each with a getter and
 * setter that read or write that field directly. The fields hold exam-wide data alongside values
 * for a single user's attempt: the name, times, scores, pass mark, course list and attendance
 * rates sit next to UserScore and UserAccuracy. No accessor validates, converts or derives
 * anything. Pass/fail checks, time-window checks and rate calculations must parse the strings
 * themselves.
 */
package com.calridex.cultivatemasses.main.train.model;

import java.io.Serializable;

public class ExamListModel implements Serializable{


    /**
     * ID can be written either directly or through setID, and both routes reach this one public
     * field.
     */
    public String ID;
    public String CompanyID;
    public String CompanyName;
    public String ExamName;
    /**
     * StartTime, EndTime and WarnTime are unparsed strings, so deciding whether an exam is open
     * means parsing them, and nothing in this class compares them.
     */
    public String StartTime;
    public String EndTime;
    public String WarnTime;
    /**
     * TimeCount and UseTimeCount are separate strings that are not kept in step with each other or
     * with StartTime and EndTime.
     */
    public String TimeCount;
    /**
     * TotalScore and PassMark are text, and as strings "100" sorts before "90", so parse both
     * before comparing a score with the pass mark.
     */
    public String TotalScore;
    public String PassMark;
    /**
     * TotalSubjectNum is a stored count; this class holds no question list to recount it from, so
     * it changes only when it is set.
     */
    public String TotalSubjectNum;
    /**
     * CourseIds holds several course IDs in one string, and splitting it is up to the code that
     * reads it.
     */
    public String CourseIds;
    public String CreatorId;
    public String CreationTime;
    /**
     * ExamUserCount, PassRate, ActiveRate and Average are summary figures set from outside, and
     * none is computed from the other fields here.
     */
    public String ExamUserCount;
    public String PassRate;
    public String ActiveRate;
    public String Average;
    public String Remark;
    public String Sort;
    public String IsValid;
    /**
     * CommentListResult also has TargetTable, TargetId and TargetCode, and in both classes they
     * are separate strings set one at a time.
     */
    public String TargetTable;
    public String TargetId;
    public String TargetCode;
    public String UseTimeCount;
    /**
     * IsExam, IsStudy, IsStart, IsPay and IsExpire are flags kept as strings. Calling equals on a
     * null flag throws NullPointerException, so put the literal first, as in "1".equals(IsPay).
     */
    public String IsExam;
    /**
     * FaceMinutes appears only in this class, while PicturesSeconds and FaceCount also appear in
     * CourseStatisticResult, where each object stores its own values.
     */
    public String FaceMinutes;
    public String PicturesSeconds;
    public String FaceCount;
    public String IsStudy;
    public String IsStart;
    /**
     * TipMsg is free text carried with the exam, and nothing in this class derives it from the
     * flags.
     */
    public String TipMsg;
    /**
     * UserScore and UserAccuracy describe one attempt, unlike the exam-wide averages above, and
     * like them they are stored as unparsed text.
     */
    public String UserScore;
    public String UserAccuracy;
    public String IsPay;
    /**
     * ExamFee is text, like CourseFee in CourseStatisticResult, and nothing checks that it agrees
     * with IsPay.
     */
    public String ExamFee;
    public String IsExpire;

    /**
     * Each accessor below is a direct read or overwrite of the matching public field, with no
     * checks.
     */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getExamName() {
        return ExamName;
    }

    public void setExamName(String examName) {
        ExamName = examName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getWarnTime() {
        return WarnTime;
    }

    public void setWarnTime(String warnTime) {
        WarnTime = warnTime;
    }

    public String getTimeCount() {
        return TimeCount;
    }

    public void setTimeCount(String timeCount) {
        TimeCount = timeCount;
    }

    public String getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(String totalScore) {
        TotalScore = totalScore;
    }

    public String getPassMark() {
        return PassMark;
    }

    public void setPassMark(String passMark) {
        PassMark = passMark;
    }

    public String getTotalSubjectNum() {
        return TotalSubjectNum;
    }

    public void setTotalSubjectNum(String totalSubjectNum) {
        TotalSubjectNum = totalSubjectNum;
    }

    public String getCourseIds() {
        return CourseIds;
    }

    public void setCourseIds(String courseIds) {
        CourseIds = courseIds;
    }

    public String getCreatorId() {
        return CreatorId;
    }

    public void setCreatorId(String creatorId) {
        CreatorId = creatorId;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public String getExamUserCount() {
        return ExamUserCount;
    }

    public void setExamUserCount(String examUserCount) {
        ExamUserCount = examUserCount;
    }

    public String getPassRate() {
        return PassRate;
    }

    public void setPassRate(String passRate) {
        PassRate = passRate;
    }

    public String getActiveRate() {
        return ActiveRate;
    }

    public void setActiveRate(String activeRate) {
        ActiveRate = activeRate;
    }

    public String getAverage() {
        return Average;
    }

    public void setAverage(String average) {
        Average = average;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String sort) {
        Sort = sort;
    }

    public String getIsValid() {
        return IsValid;
    }

    public void setIsValid(String isValid) {
        IsValid = isValid;
    }

    public String getTargetTable() {
        return TargetTable;
    }

    public void setTargetTable(String targetTable) {
        TargetTable = targetTable;
    }

    public String getTargetId() {
        return TargetId;
    }

    public void setTargetId(String targetId) {
        TargetId = targetId;
    }

    public String getTargetCode() {
        return TargetCode;
    }

    public void setTargetCode(String targetCode) {
        TargetCode = targetCode;
    }

    public String getUseTimeCount() {
        return UseTimeCount;
    }

    public void setUseTimeCount(String useTimeCount) {
        UseTimeCount = useTimeCount;
    }

    public String getIsExam() {
        return IsExam;
    }

    public void setIsExam(String isExam) {
        IsExam = isExam;
    }

    public String getFaceMinutes() {
        return FaceMinutes;
    }

    public void setFaceMinutes(String faceMinutes) {
        FaceMinutes = faceMinutes;
    }

    public String getPicturesSeconds() {
        return PicturesSeconds;
    }

    public void setPicturesSeconds(String picturesSeconds) {
        PicturesSeconds = picturesSeconds;
    }

    public String getFaceCount() {
        return FaceCount;
    }

    public void setFaceCount(String faceCount) {
        FaceCount = faceCount;
    }

    public String getIsStudy() {
        return IsStudy;
    }

    public void setIsStudy(String isStudy) {
        IsStudy = isStudy;
    }

    public String getIsStart() {
        return IsStart;
    }

    public void setIsStart(String isStart) {
        IsStart = isStart;
    }

    public String getTipMsg() {
        return TipMsg;
    }

    public void setTipMsg(String tipMsg) {
        TipMsg = tipMsg;
    }

    public String getUserScore() {
        return UserScore;
    }

    public void setUserScore(String userScore) {
        UserScore = userScore;
    }

    public String getUserAccuracy() {
        return UserAccuracy;
    }

    public void setUserAccuracy(String userAccuracy) {
        UserAccuracy = userAccuracy;
    }

    public String getIsPay() {
        return IsPay;
    }

    public void setIsPay(String isPay) {
        IsPay = isPay;
    }

    public String getExamFee() {
        return ExamFee;
    }

    public void setExamFee(String examFee) {
        ExamFee = examFee;
    }

    public String getIsExpire() {
        return IsExpire;
    }

    public void setIsExpire(String isExpire) {
        IsExpire = isExpire;
    }
}
