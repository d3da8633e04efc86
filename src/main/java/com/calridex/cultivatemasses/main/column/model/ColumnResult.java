/*
 * Holds one column record as a serializable bean in which every field is a String, reachable both
 * directly through public fields and through getter and setter pairs that only read or assign the
 * field, with no conversion or checks. Counts, flags, times and sizes are therefore all text, so
 * any numeric or true/false meaning must be parsed by the code that reads them, and a field that
 * is never set stays null.
 */
package com.calridex.cultivatemasses.main.column.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization; this works
 * because every field is a String, which is itself serializable.
 */
public class ColumnResult implements Serializable {
	/**
	 * Fields are public, so code can write them directly and skip the setters; both routes change
	 * the same value.
	 */
	public String CompanyID;
	public String CompanyName;
	public String ID;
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
	public String Target;
	public String Content;
	/**
	 * Points, and the count fields below such as Visitors, Collects and Votes, are stored as
	 * strings; a caller that needs arithmetic has to parse them and handle null or non-numeric
	 * text itself.
	 */
	public String Points;
	public String IsWarn;
	/**
	 * Time values here and in StartTime, EndTime and CreationTime are kept as raw strings, and
	 * this class enforces no format on them.
	 */
	public String WarnTime;
	public String StartTime;
	public String EndTime;
	public String Grade;
	public String Visitors;
	public String Collects;
	public String Votes;
	public String Remark;
	/**
	 * IsCollect, IsVote, IsVisit, IsShow and IsComment are strings rather than booleans, so tests
	 * on them must compare text with equals.
	 */
	public String IsCollect;
	public String IsVote;
	public String IsVisit;
	public String IsShow;
	public String CreationTime;
	public String IsComment;
	public String VotePoints;
	public String CommentPoints;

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

	/**
	 * The parameter has the same name as the field, so this.ID is needed to assign the field
	 * instead of the parameter itself.
	 */
	public void setID(String ID) {
		this.ID = ID;
	}

	public String getColumnTitle() {
		return ColumnTitle;
	}

	/**
	 * The parameter is named columnName, but the value is stored in ColumnTitle and read back by
	 * getColumnTitle.
	 */
	public void setColumnTitle(String columnName) {
		ColumnTitle = columnName;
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
}
