/*
 * Holds one exam question as flat string fields, with its answer choices kept as a list of the
 * inner GetOptionalList. Both classes are plain holders: every field is public and each accessor
 * only reads or writes its own field. Code may use either path, and nothing is checked, converted
 * or defaulted. Numbers, times and flags are all text, so comparing or adding them needs parsing
 * by the caller, and any field left unset stays null.
 */
package com.calridex.cultivatemasses.main.train.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so a question can be passed whole through Java serialization; its choice list is
 * an ArrayList of Serializable elements, so the chain holds.
 */
public class ExamSubjectModel implements Serializable{
	public String ID;
	public String CompanyID;
	public String CompanyName;
	public String ExamID;
	public String ExamName;
	public String SubjectName;
	/**
	 * Score and UserScore are both strings. Compared as text, "10".compareTo("9") is negative
	 * because '1' sorts before '9', which is the opposite of their numeric order.
	 */
	public String Score;
	public String Optional;
	public String CreatorId;
	public String CreationTime;
	public String Remark;
	public String Sort;
	public String IsValid;
	public String TargetTable;
	public String TargetId;
	public String TargetCode;
	public String ExamTime;
	public String UserScore;
	public String AnswerCode;
	/**
	 * Starts as an empty list, so a freshly built model returns zero entries rather than null. It
	 * becomes null only if setOptionalList is given null.
	 */
	public List<GetOptionalList> optionalList1=new ArrayList<>();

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

	public String getExamID() {
		return ExamID;
	}

	public void setExamID(String examID) {
		ExamID = examID;
	}

	public String getExamName() {
		return ExamName;
	}

	public void setExamName(String examName) {
		ExamName = examName;
	}

	public String getSubjectName() {
		return SubjectName;
	}

	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

	public String getOptional() {
		return Optional;
	}

	public void setOptional(String optional) {
		Optional = optional;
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

	public String getExamTime() {
		return ExamTime;
	}

	public void setExamTime(String examTime) {
		ExamTime = examTime;
	}

	public String getUserScore() {
		return UserScore;
	}

	public void setUserScore(String userScore) {
		UserScore = userScore;
	}


	public String getAnswerCode() {
		return AnswerCode;
	}

	public void setAnswerCode(String answerCode) {
		AnswerCode = answerCode;
	}

	/**
	 * The accessors are named for optionalList while the field is optionalList1. Anything that
	 * maps by field name sees optionalList1, and anything that maps by getter and setter sees
	 * optionalList.
	 */
	public List<GetOptionalList> getOptionalList() {
		return optionalList1;
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes made through the caller's
	 * reference show up here, and the other way round.
	 */
	public void setOptionalList(List<GetOptionalList> optionalList) {
		this.optionalList1 = optionalList;
	}

	/**
	 * A non-static inner class: each instance holds a hidden reference to an ExamSubjectModel and
	 * must be created through one, as outer.new GetOptionalList(). Serializing a choice also
	 * writes that outer object.
	 */
	public class GetOptionalList implements Serializable{
		public String ID;
		public String SubjectID;
		public String Optional;
		public String Code;
		public String ExamID;
		public String CreatorId;
		public String CreationTime;
		public String Remark;
		public String Sort;
		public String IsValid;
		public String TargetTable;
		public String TargetId;
		public String TargetCode;
		/**
		 * A Boolean object rather than boolean, so it starts as null, not false. Unboxing it in a
		 * condition before setIsCheck has been called throws NullPointerException.
		 */
		public Boolean isCheck;

		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		public String getSubjectID() {
			return SubjectID;
		}

		public void setSubjectID(String subjectID) {
			SubjectID = subjectID;
		}

		public String getOptional() {
			return Optional;
		}

		public void setOptional(String optional) {
			Optional = optional;
		}

		public String getCode() {
			return Code;
		}

		public void setCode(String code) {
			Code = code;
		}

		public String getExamID() {
			return ExamID;
		}

		public void setExamID(String examID) {
			ExamID = examID;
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

		public Boolean getIsCheck() {
			return isCheck;
		}

		public void setIsCheck(Boolean isCheck) {
			this.isCheck = isCheck;
		}
	}
}
