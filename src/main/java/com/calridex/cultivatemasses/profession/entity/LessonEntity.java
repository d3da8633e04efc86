/*
 * Stores one lesson record as private string fields reached only through getters and setters, on a
 * BaseModel subclass. Counts and percentages such as UserTotalNum, PassNum and PassPercent are
 * kept as text, so nothing here computes one from another; a caller that needs a rate must parse
 * the strings itself. Every field starts null.
 */
package com.calridex.cultivatemasses.profession.entity;

public class LessonEntity extends BaseModel {

    private String ID;
    private String CompanyID;
    private String CompanyName;
    private String GroupIDs;
    /**
     * LessonYear, LessonMonth and LessonStage are separate strings; nothing here combines or
     * range-checks them, so a month outside 1 to 12 is stored as given.
     */
    private String LessonYear;
    private String LessonMonth;
    private String LessonStage;
    private String LessonName;
    /**
     * Cost is text, so it is never rounded or validated here.
     */
    private String Cost;
    private String CreatorId;
    private String CreationTime;
    private String ReviseId;
    /**
     * ReviseId and ReviseTime are independent of CreatorId and CreationTime; setting one pair does
     * not touch the other.
     */
    private String ReviseTime;
    private String Remark;
    private String Sort;
    private String IsValid;
    private String TargetTable;
    private String TargetId;
    private String TargetCode;
    private String JTID;
    private String CompanyCode;
    /**
     * UserTotalNum, CourseNum, PassNum and CanxueNum are strings; compare them numerically only
     * after parsing, since as text "10" sorts before "9".
     */
    private String UserTotalNum;
    private String CourseNum;
    private String PassNum;
    private String CanxueNum;
    /**
     * The percent fields are not recomputed when the count fields change; setting PassNum leaves
     * PassPercent as it was.
     */
    private String CanxuePercent;
    private String PassPercent;

    /**
     * Returns the stored text unchanged, null until setCanxueNum is called.
     */
    public String getCanxueNum() {
        return CanxueNum;
    }

    public void setCanxueNum(String canxueNum) {
        CanxueNum = canxueNum;
    }

    public String getID() {
        return ID;
    }

    /**
     * this. is needed because the parameter name equals the field name; a bare ID = ID would
     * assign the parameter to itself and leave the field null.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    /**
     * Setters whose parameter differs in case from the field, like companyID, assign without this.
     * since the names do not clash.
     */
    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getGroupIDs() {
        return GroupIDs;
    }

    public void setGroupIDs(String groupIDs) {
        GroupIDs = groupIDs;
    }

    public String getLessonYear() {
        return LessonYear;
    }

    public void setLessonYear(String lessonYear) {
        LessonYear = lessonYear;
    }

    public String getLessonMonth() {
        return LessonMonth;
    }

    public void setLessonMonth(String lessonMonth) {
        LessonMonth = lessonMonth;
    }

    public String getLessonStage() {
        return LessonStage;
    }

    public void setLessonStage(String lessonStage) {
        LessonStage = lessonStage;
    }

    public String getLessonName() {
        return LessonName;
    }

    public void setLessonName(String lessonName) {
        LessonName = lessonName;
    }

    public String getCost() {
        return Cost;
    }

    public void setCost(String cost) {
        Cost = cost;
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

    public String getReviseId() {
        return ReviseId;
    }

    public void setReviseId(String reviseId) {
        ReviseId = reviseId;
    }

    public String getReviseTime() {
        return ReviseTime;
    }

    public void setReviseTime(String reviseTime) {
        ReviseTime = reviseTime;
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

    public String getJTID() {
        return JTID;
    }

    /**
     * JTID needs this. for the same reason as ID, since parameter and field share the name.
     */
    public void setJTID(String JTID) {
        this.JTID = JTID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public String getUserTotalNum() {
        return UserTotalNum;
    }

    public void setUserTotalNum(String userTotalNum) {
        UserTotalNum = userTotalNum;
    }

    public String getCourseNum() {
        return CourseNum;
    }

    public void setCourseNum(String courseNum) {
        CourseNum = courseNum;
    }

    public String getPassNum() {
        return PassNum;
    }

    public void setPassNum(String passNum) {
        PassNum = passNum;
    }

    public String getCanxuePercent() {
        return CanxuePercent;
    }

    public void setCanxuePercent(String canxuePercent) {
        CanxuePercent = canxuePercent;
    }

    public String getPassPercent() {
        return PassPercent;
    }

    public void setPassPercent(String passPercent) {
        PassPercent = passPercent;
    }
}
