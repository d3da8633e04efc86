/*
 * Carries a course list and an exam list side by side on a BaseModel subclass; both start null and
 * each setter stores the given list reference.
 */
package com.calridex.cultivatemasses.profession.entity;

import java.util.List;

public class HomeLessonCrousEntity extends BaseModel {

    private List<CrousEntity> ListCourse;
    private List<ExamListModel> ListExam;

    public List<CrousEntity> getListCourse() {
        return ListCourse;
    }

    public void setListCourse(List<CrousEntity> listCourse) {
        ListCourse = listCourse;
    }

    public List<ExamListModel> getListExam() {
        return ListExam;
    }

    public void setListExam(List<ExamListModel> listExam) { this.ListExam = listExam; }
}
