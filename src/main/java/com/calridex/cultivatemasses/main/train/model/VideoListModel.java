/*
 * Extends the course record with exam, function-type, completion, viewing-time and
 * face-recognition fields. The extra fields are public strings, so they can be written directly as
 * well as read through the getters. Numeric values such as SeeSeconds arrive as text and must be
 * parsed by callers.
 */
package com.calridex.cultivatemasses.main.train.model;

import com.calridex.cultivatemasses.profession.entity.CrousEntity;

/**
 * 培训课程（视频或文件课件），与 profession 的课程记录同一形状，另有：所属考试（ExamID）、功能代号
 * （FunType，如 "5200"）、是否完成（IsComplete）、已观看秒数（SeeSeconds），以及人脸识别的次数
 * （ValidateCount、RecognitionNum）与拍照秒数（PhotoSeconds）。字段公开，fastjson 按键名直接写入。
 */
public class VideoListModel extends CrousEntity {

    public String ExamID;
    public String FunType;
    public String IsComplete;
    public String SeeSeconds;
    public String ValidateCount;
    /**
     * ValidateCount, RecognitionNum and PhotoSeconds have getters only here. Nothing in this class
     * converts or range-checks them.
     */
    public String RecognitionNum;
    public String PhotoSeconds;

    public String getExamID() {
        return ExamID;
    }

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String FunType) {
        this.FunType = FunType;
    }

    public String getIsComplete() {
        return IsComplete;
    }

    public void setIsComplete(String IsComplete) {
        this.IsComplete = IsComplete;
    }

    public String getSeeSeconds() {
        return SeeSeconds;
    }

    public void setSeeSeconds(String SeeSeconds) {
        this.SeeSeconds = SeeSeconds;
    }

    public String getValidateCount() {
        return ValidateCount;
    }

    public String getRecognitionNum() {
        return RecognitionNum;
    }

    public String getPhotoSeconds() {
        return PhotoSeconds;
    }
}
