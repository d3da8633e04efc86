/*
 * Holds one exam record as mostly public String fields with plain accessors, so values can be read
 * or written directly or through methods. Every value, including scores, counts, rates, fees and
 * flags, is text. Fields are null until set, except the two score strings, which start empty.
 * equals compares records by lesson id alone.
 */
package com.calridex.cultivatemasses.profession.entity;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape, and
 * any field change breaks reading copies serialized earlier.
 */
public class ExamListModel implements Serializable{
    public String ID;
    public String LessonID;
    public String LessonName;
    public String CompanyID;
    public String CompanyName;
    public String ExamName;
    public String StartTime;
    public String EndTime;
    public String WarnTime;
    /**
     * Time allowance as text, separate from UseTimeCount; nothing here subtracts one from the
     * other.
     */
    public String TimeCount;
    /**
     * Starts as an empty string rather than null, so readers see "" until something assigns it.
     */
    public String TotailScore = "" ;
    public String PassMark;
    public String TotalSubjectNum;
    public String CourseIds;
    public String CreatorId;
    public String CreationTime;
    public String ExamUserCount;
    /**
     * Rates and the average are text; nothing here computes them from ExamUserCount or the scores.
     */
    public String PassRate;
    public String ActiveRate;
    public String Average;
    public String Remark;
    public String Sort;
    public String IsValid;
    public String TargetTable;
    public String TargetId;
    public String TargetCode;
    public String UseTimeCount;//考试已用时长
    /**
     * Stored as text, so testing it against zero requires parsing first: "2" parses to 2, which is
     * greater than 0, while an unset field cannot be parsed.
     */
    public String IsExam;//是否参加过考试 大于0
    /**
     * FaceMinutes and PicturesSeconds are separate fields; neither is converted into the other
     * here.
     */
    public String FaceMinutes;//摄像头抓拍时间间隔
    public String PicturesSeconds;//摄像头抓拍时间间隔
    public String FaceCount;//摄像头抓拍数量
    public String IsStudy; //是否有学习权限 1有
    public String IsStart; //考试是否开始
    public String TipMsg; // 提示信息
    public String UserScore;//用户得分
    public String UserAccuracy;//正确率
    public String IsPay;//收费考试 1是收费
    public String ExamFee;//费用 单位 元
    public String IsExpire;//考试是否过期 1是

    /**
     * These two are private and reached only through accessors, unlike most fields here.
     */
    private String OrganizationIDs;//团队ids;
    private String OrganizationNames;//团队名称

    public String getOrganizationIDs() {
        return OrganizationIDs;
    }

    public void setOrganizationIDs(String organizationIDs) {
        OrganizationIDs = organizationIDs;
    }

    public String getOrganizationNames() {
        return OrganizationNames;
    }

    public void setOrganizationNames(String organizationNames) {
        OrganizationNames = organizationNames;
    }

    /**
     * A separate field from TotailScore: getTotalScore and getTotailScore read different fields,
     * and writing one never changes the other.
     */
    private String TotalScore = "";

    public String getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(String totalScore) {
        TotalScore = totalScore;
    }

    public String getLessonID() {
        return LessonID;
    }

    public void setLessonID(String lessonID) {
        LessonID = lessonID;
    }

    public String getLessonName() {
        return LessonName;
    }

    public void setLessonName(String lessonName) {
        LessonName = lessonName;
    }

    public String getID() {
        return ID;
    }

    /**
     * The parameter shadows the field, so this. is required; the other setters use lower-case
     * parameters and assign the field name directly.
     */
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

    /**
     * Start, end and warning times are raw text; nothing here parses or orders them.
     */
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

    /**
     * Returns the public field, which keeps its initial empty string until code assigns the field
     * directly.
     */
    public String getTotailScore() {
        return TotailScore;
    }

    // 传入的值被忽略
    public void setTotailScore(String totailScore) {
    }

    public String getPassMark() {
        return PassMark;
    }

    public void setPassMark(String passMark) {
        PassMark = passMark;
    }

    /**
     * Subject count as text; parse it before arithmetic.
     */
    public String getTotalSubjectNum() {
        return TotalSubjectNum;
    }

    public void setTotalSubjectNum(String totalSubjectNum) {
        TotalSubjectNum = totalSubjectNum;
    }

    /**
     * Course ids are held in one string; splitting is left to the caller.
     */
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

    /**
     * Permission flag as text, stored apart from IsPay and IsExpire; this class combines none of
     * them.
     */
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

    /**
     * User score and accuracy are text; nothing here checks them against PassMark or a total
     * score.
     */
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

    /**
     * Fee as text, to be parsed before any arithmetic; unset means null.
     */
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

    /**
     * Takes an ExamListModel, not Object, so it overloads rather than overrides equals: it runs
     * only when the argument's static type is ExamListModel, and calls through Object, as
     * collection lookups make, use identity instead. It matches on LessonID alone, so two records
     * with LessonID "7" are equal whatever their other fields. If the argument's LessonID is null,
     * the call throws NullPointerException; a null argument returns false.
     */
    public boolean equals(ExamListModel obj) {
        return obj != null && obj.getLessonID().equals(LessonID);
    }
}
