/*
 * Holds statistics for one course, and within it one lesson, as thirty-three public string fields,
 * each with a matching getter and setter. Identity, descriptive text, video and file details,
 * schedule times, counters and face-capture settings all sit in one flat object, with no nesting
 * and no derived values. Every accessor is a plain read or write of its field, so null, an empty
 * string or an unparsed number is accepted and returned as is. Counters such as Visitors or Studys
 * are strings, so adding or comparing them needs parsing first.
 */
package com.calridex.cultivatemasses.main.train.model;

import java.io.Serializable;

/**
 * 课程统计
 */

public class CourseStatisticResult implements Serializable {
    /**
     * CourseID and LessonID are stored separately, and neither is checked against the other, so
     * nothing stops several of these objects from sharing one course with different lessons.
     */
    public String CourseID;
    public String LessonID;
    public String LessonName;
    public String CompanyID;
    /**
     * GroupIDs holds several IDs in a single string, and splitting it into separate IDs is left to
     * the code that reads it.
     */
    public String GroupIDs;
    public String CompanyName;
    public String CourseTitle;
    public String Describe;
    public String Teacher;
    /**
     * VideoID, VideoUrl and VideoLength are set one by one, and changing VideoUrl does not update
     * VideoLength, so code that replaces a video must set all three.
     */
    public String VideoID;
    public String VideoUrl;
    public String VideoLength;
    public String CourseType;
    /**
     * CourseFee is text, so "0", an empty string and null are three different values here, and
     * code that decides whether a course is paid must handle each of them.
     */
    public String CourseFee;
    public String Target;
    public String Points;
    public String Receives;
    /**
     * WarnTime, StartTime and EndTime are strings with no format or order enforced, so an EndTime
     * earlier than StartTime is stored without complaint.
     */
    public String WarnTime;
    public String StartTime;
    public String EndTime;
    public String Grade;
    /**
     * Visitors, Studys, Collects and Votes are counts kept as text; joining "3" and "4" as strings
     * gives "34", so parse them before any arithmetic.
     */
    public String Visitors;
    public String Studys;
    public String Collects;
    public String Votes;
    public String IsValid;
    /**
     * FileTypeExpand, FileSize and FileType describe the course file, and FileSize carries no
     * unit, so code that reads it must settle on a unit outside this class.
     */
    public String FileTypeExpand;
    public String FileSize;
    public String FileType;
    /**
     * ExamListModel has fields with the same names as PicturesSeconds and FaceCount, but the two
     * classes share no values, and each object keeps its own copy.
     */
    public String PicturesSeconds;
    public String FaceCount;
    public String ImgUrl;
    public String ActiveNum;
    /**
     * From here each getter returns its field and each setter overwrites it, with no validation,
     * copying or change notification.
     */
    public String getCourseID() {
        return CourseID;
    }

    public void setCourseID(String courseID) {
        CourseID = courseID;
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

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getGroupIDs() {
        return GroupIDs;
    }

    public void setGroupIDs(String groupIDs) {
        GroupIDs = groupIDs;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCourseTitle() {
        return CourseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        CourseTitle = courseTitle;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getTeacher() {
        return Teacher;
    }

    public void setTeacher(String teacher) {
        Teacher = teacher;
    }

    public String getVideoID() {
        return VideoID;
    }

    public void setVideoID(String videoID) {
        VideoID = videoID;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public String getVideoLength() {
        return VideoLength;
    }

    public void setVideoLength(String videoLength) {
        VideoLength = videoLength;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String courseType) {
        CourseType = courseType;
    }

    public String getCourseFee() {
        return CourseFee;
    }

    public void setCourseFee(String courseFee) {
        CourseFee = courseFee;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getPoints() {
        return Points;
    }

    public void setPoints(String points) {
        Points = points;
    }

    public String getReceives() {
        return Receives;
    }

    public void setReceives(String receives) {
        Receives = receives;
    }

    public String getWarnTime() {
        return WarnTime;
    }

    public void setWarnTime(String warnTime) {
        WarnTime = warnTime;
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

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getVisitors() {
        return Visitors;
    }

    public void setVisitors(String visitors) {
        Visitors = visitors;
    }

    public String getStudys() {
        return Studys;
    }

    public void setStudys(String studys) {
        Studys = studys;
    }

    public String getCollects() {
        return Collects;
    }

    public void setCollects(String collects) {
        Collects = collects;
    }

    public String getVotes() {
        return Votes;
    }

    public void setVotes(String votes) {
        Votes = votes;
    }

    public String getIsValid() {
        return IsValid;
    }

    public void setIsValid(String isValid) {
        IsValid = isValid;
    }

    public String getFileTypeExpand() {
        return FileTypeExpand;
    }

    public void setFileTypeExpand(String fileTypeExpand) {
        FileTypeExpand = fileTypeExpand;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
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

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getActiveNum() {
        return ActiveNum;
    }

    public void setActiveNum(String activeNum) {
        ActiveNum = activeNum;
    }
}
