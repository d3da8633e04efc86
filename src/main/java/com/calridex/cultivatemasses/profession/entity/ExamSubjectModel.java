/*
 * Holds one exam subject and its GetOptionalList entries as plain mutable fields. Every field is
 * public and also has a getter and setter, except the option list, which is reached only through
 * its field. The nested GetOptionalList type describes each entry and carries an isCheck flag that
 * starts false. No method derives one field from another, so callers keep related values such as
 * ExamID on the subject and on its entries consistent themselves.
 */
package com.calridex.cultivatemasses.profession.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamSubjectModel implements Serializable {

    public String ID;
    public String CompanyID;
    public String CompanyName;
    public String ExamID;
    public String ExamName;
    public String SubjectName;
    /**
     * Score is text, as is UserScore; any arithmetic on them must parse the strings first.
     */
    public String Score;
    /**
     * Filled with an empty list by the constructor and has no getter or setter, so callers read
     * and replace it through the public field.
     */
    public List<GetOptionalList> getOptionalList;
    /**
     * Optional, Remark, ExamTime and AnswerCode start as empty strings while the other text fields
     * start as null, so an unset value of these four compares equal to "" rather than failing a
     * null check.
     */
    public String Optional = "";
    public String CreatorId;
    public String CreationTime;
    public String Remark = "";
    public String Sort;
    public String IsValid;
    public String TargetTable;
    public String TargetId;
    public String TargetCode;
    public String ExamTime ="";
    public String AnswerCode="";
    public String UserScore;

    /**
     * Creating the list here lets code add entries to a new instance without first checking for
     * null; assigning null to the field later removes that guarantee.
     */
    public ExamSubjectModel() {
        getOptionalList = new ArrayList<>();
    }

    public String getID() {
        return ID;
    }

    /**
     * this. is needed because the parameter has the same name as the field; without it the value
     * would be assigned to the parameter itself.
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

    /**
     * Setters store the value as given with no trimming or validation; a non-numeric score is kept
     * and only fails where a caller parses it.
     */
    public void setScore(String score) {
        Score = score;
    }


    public String getOptional() {
        return Optional;
    }

    /**
     * setOptional(null) replaces the empty-string default with null.
     */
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

    /**
     * ExamID and SubjectID here are plain strings; nothing checks that they match the
     * ExamSubjectModel whose list holds this entry.
     */
    public static class GetOptionalList implements Serializable {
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
         * isCheck is a boxed Boolean starting at false; passing null to setIsCheck makes
         * getIsCheck return null, which throws if a caller unboxes it into a boolean.
         */
        public Boolean isCheck = false;

        public String getID() {
            return ID;
        }

        /**
         * this. is required here for the same reason as in the outer setID: parameter and field
         * share a name.
         */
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

        public void setIsCheck(Boolean check) {
            isCheck = check;
        }

    }


    public String getExamTime() {
        return ExamTime;
    }

    /**
     * setExamTime(null) likewise replaces its empty-string default with null.
     */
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
}
