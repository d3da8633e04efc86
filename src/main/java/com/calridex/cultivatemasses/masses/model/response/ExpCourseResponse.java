/*
 * Data holder for one courseware item as the server returns it: descriptive text, lesson linkage,
 * media details, counters and per-user flags, each behind a getter and setter. Apart from ID,
 * which is an int, every field is a String, so counts and flags must be parsed or compared as
 * text. The class has no logic of its own; callers read the getters directly.
 */
package com.calridex.cultivatemasses.masses.model.response;

/**
 * 专家/专题课件；IsPay、LessonPrice 是所属课程的订阅状态和价格
 */
public class ExpCourseResponse {
    /**
     * ID is the only int field; an unset ID reads as 0, which cannot be told apart from a real 0.
     */
    private int ID;
    private String Title;
    private String ExpertName;
    /**
     * LessonID is a String here but an int in ExpCourseRequest, so reusing it in a request needs
     * Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
     */
    private String LessonID;
    private String LessonName;
    private String LessonPrice;
    private String IsPay;
    private String Describe;
    private String CourseType;
    private String FileType;
    private String VideoUrl;
    /**
     * VideoLength and SeeSeconds are text, and comparing them as Strings gives the wrong order,
     * for example "90" sorts after "100", so parse both before comparing.
     */
    private String VideoLength;
    private String SeeSeconds;
    private String ImgUrl;
    private String Remark;
    /**
     * Grade is a String as well, and this class enforces no range on it.
     */
    private String Grade;
    /**
     * Visitors, Studys, Collects and Votes are counts held as Strings; to show a count raised
     * locally, parse it first, since "12" + 1 in Java gives "121", not 13.
     */
    private String Visitors;
    private String Studys;
    private String Collects;
    private String Votes;
    /**
     * IsStudy, IsComment, IsComplete, IsCollect and IsVote are String flags; a test like
     * "1".equals(getIsVote()) gives false for null, where calling equals on the field would throw
     * a NullPointerException.
     */
    private String IsStudy;
    /**
     * StudyTimeCount is stored untouched as text; any unit conversion happens outside this class.
     */
    private String StudyTimeCount;
    private String IsComment;
    private String IsComplete;
    private String IsCollect;
    private String IsVote;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        this.ID = iD;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getExpertName() {
        return ExpertName;
    }

    public void setExpertName(String expertName) {
        this.ExpertName = expertName;
    }

    public String getLessonID() {
        return LessonID;
    }

    public void setLessonID(String lessonID) {
        this.LessonID = lessonID;
    }

    public String getLessonName() {
        return LessonName;
    }

    public void setLessonName(String lessonName) {
        this.LessonName = lessonName;
    }

    public String getLessonPrice() {
        return LessonPrice;
    }

    public void setLessonPrice(String lessonPrice) {
        this.LessonPrice = lessonPrice;
    }

    public String getIsPay() {
        return IsPay;
    }

    public void setIsPay(String isPay) {
        this.IsPay = isPay;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        this.Describe = describe;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String courseType) {
        this.CourseType = courseType;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        this.FileType = fileType;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.VideoUrl = videoUrl;
    }

    public String getVideoLength() {
        return VideoLength;
    }

    public void setVideoLength(String videoLength) {
        this.VideoLength = videoLength;
    }

    public String getSeeSeconds() {
        return SeeSeconds;
    }

    public void setSeeSeconds(String seeSeconds) {
        this.SeeSeconds = seeSeconds;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.ImgUrl = imgUrl;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        this.Grade = grade;
    }

    public String getVisitors() {
        return Visitors;
    }

    public void setVisitors(String visitors) {
        this.Visitors = visitors;
    }

    public String getStudys() {
        return Studys;
    }

    public void setStudys(String studys) {
        this.Studys = studys;
    }

    public String getCollects() {
        return Collects;
    }

    public void setCollects(String collects) {
        this.Collects = collects;
    }

    public String getVotes() {
        return Votes;
    }

    public void setVotes(String votes) {
        this.Votes = votes;
    }

    public String getIsStudy() {
        return IsStudy;
    }

    public void setIsStudy(String isStudy) {
        this.IsStudy = isStudy;
    }

    public String getStudyTimeCount() {
        return StudyTimeCount;
    }

    public void setStudyTimeCount(String studyTimeCount) {
        this.StudyTimeCount = studyTimeCount;
    }

    public String getIsComment() {
        return IsComment;
    }

    public void setIsComment(String isComment) {
        this.IsComment = isComment;
    }

    public String getIsComplete() {
        return IsComplete;
    }

    public void setIsComplete(String isComplete) {
        this.IsComplete = isComplete;
    }

    public String getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(String isCollect) {
        this.IsCollect = isCollect;
    }

    public String getIsVote() {
        return IsVote;
    }

    public void setIsVote(String isVote) {
        this.IsVote = isVote;
    }
}
