/*
 * Holds one column item as a serializable set of string fields, covering its title, teacher, video
 * link and size, timing, counters and per-user flags, each with a getter and setter. Every field
 * is a public String, so counts, times and flags are carried as text and any caller that needs a
 * number must parse it. Direct field access and the accessors read and write the same storage.
 * setSafetyInfo fills the subset of fields that a video screen reads from a SafetyInfoModel, so
 * that a safety news item can be shown through the same type as a column.
 */
package com.calridex.cultivatemasses.profession.main.column.model;

import com.calridex.cultivatemasses.profession.entity.SafetyInfoModel;

import java.io.Serializable;

public class ColumnResult implements Serializable{
	
	/**
	 * Public and without validation: a field is null until something assigns it, and a setter
	 * stores whatever it is given, including null or empty text.
	 */
	public String ID;
	public String CompanyID;
	public String CompanyName;
	public String CreationTime;
	public String Remark;
	public String ColumnTitle;
	public String Describe;
	public String Teacher;
	public String ColumnType;
	public String FileType;
	public String VideoID;
	public String VideoUrl;
	public String VideoLength;
	public String FileSize;
	public String ImgUrl;
	public String IsShow;
	public String Target;
	public String Content;
	public String Points;
	public String IsWarn;
	public String WarnTime;
	public String StartTime;
	public String EndTime;
	public String Grade;
	/**
	 * Visitors, Collects and Votes are counts held as text, for example "12", and are never parsed
	 * or changed by this class.
	 */
	public String Visitors;
	public String Collects;
	public String Votes;
	public String PicturesSeconds;
	public String IsSubmit;
	public String TargetId;
	public String IsStudy;
	/**
	 * FaceCount and PicturesSeconds are declared alongside the other fields but have accessors
	 * written like theirs, so they behave the same way.
	 */
	public String FaceCount;

    public String getFaceCount() {
        return FaceCount;
    }

    public void setFaceCount(String faceCount) {
        FaceCount = faceCount;
    }

    public String getPicturesSeconds() {
		return PicturesSeconds;
	}

	public void setPicturesSeconds(String picturesSeconds) {
		this.PicturesSeconds = picturesSeconds;
	}

	/**
	 * These per-user fields are declared in the middle of the class, but they are plain String
	 * fields like the others, with their accessors further down.
	 */
	public String IsCollect;
	public String IsVote;
	public String IsVisit;
	public String IsComment;
	public String VotePoints;
	public String CommentPoints;

	public String getIsStudy() {
		return IsStudy;
	}

	public void setIsStudy(String isStudy) {
		IsStudy = isStudy;
	}

	public String getTargetId() {
		return TargetId;
	}

	public void setTargetId(String targetId) {
		TargetId = targetId;
	}

	public String getIsSubmit() {
		return IsSubmit;
	}

	public void setIsSubmit(String isSubmit) {
		IsSubmit = isSubmit;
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
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getColumnTitle() {
		return ColumnTitle;
	}
	public void setColumnTitle(String columnTitle) {
		ColumnTitle = columnTitle;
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
	public String getColumnType() {
		return ColumnType;
	}
	public void setColumnType(String columnType) {
		ColumnType = columnType;
	}
	public String getFileType() {
		return FileType;
	}
	public void setFileType(String fileType) {
		FileType = fileType;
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
	public String getFileSize() {
		return FileSize;
	}
	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getTarget() {
		return Target;
	}
	public void setTarget(String target) {
		Target = target;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getPoints() {
		return Points;
	}
	public void setPoints(String points) {
		Points = points;
	}
	public String getIsWarn() {
		return IsWarn;
	}
	public void setIsWarn(String isWarn) {
		IsWarn = isWarn;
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
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getIsCollect() {
		return IsCollect;
	}
	public void setIsCollect(String isCollect) {
		IsCollect = isCollect;
	}
	public String getIsVote() {
		return IsVote;
	}
	public void setIsVote(String isVote) {
		IsVote = isVote;
	}
	public String getIsVisit() {
		return IsVisit;
	}
	public void setIsVisit(String isVisit) {
		IsVisit = isVisit;
	}
	public String getIsShow() {
		return IsShow;
	}
	public void setIsShow(String isShow) {
		IsShow = isShow;
	}
	public String getCreationTime() {
		return CreationTime;
	}
	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
	}
	public String getIsComment() {
		return IsComment;
	}
	public void setIsComment(String isComment) {
		IsComment = isComment;
	}
	public String getVotePoints() {
		return VotePoints;
	}
	public void setVotePoints(String votePoints) {
		VotePoints = votePoints;
	}
	public String getCommentPoints() {
		return CommentPoints;
	}
	public void setCommentPoints(String commentPoints) {
		CommentPoints = commentPoints;
	}

	/**
	 * What the video screen reads, from a safety news item; the item carries no size, length,
	 * grade or must-study flag.
	 */
	public void setSafetyInfo(SafetyInfoModel data) {
		// Only these nine fields are written. Every other field keeps its earlier value, so on a
		// fresh instance ID, VideoUrl and ImgUrl stay null, and on a reused instance they keep the
		// previous item's values.
		ColumnTitle = data.getNoticeTitle();
		Describe = data.getDescribe();
		Visitors = data.getVisitors();
		StartTime = data.getStartTime();
		EndTime = data.getEndTime();
		// The numeric fields get the text "0" rather than null, so a reader that parses them gets
		// a number instead of a null.
		FileSize = "0";
		VideoLength = "0";
		Grade = "0";
		Target = "0";
	}
	
	
	
}
