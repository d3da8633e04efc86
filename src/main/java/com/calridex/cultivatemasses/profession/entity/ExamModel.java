/*
 * Groups exam entries under one lesson: the first entry accepted by addExamListModel fixes
 * LessonID and LessonName, and later entries join listModels only when their lesson id matches
 * that one.
 */
package com.calridex.cultivatemasses.profession.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamModel implements Serializable {
    public String LessonName;
    public String LessonID;
    public List<ExamListModel> listModels;

    public String getLessonName() {
        return LessonName;
    }

    public void setLessonName(String lessonName) {
        LessonName = lessonName;
    }

    public String getLessonID() {
        return LessonID;
    }

    public void setLessonID(String lessonID) {
        LessonID = lessonID;
    }

    public List<ExamListModel> getListModels() {
        return listModels;
    }

    public void setListModels(List<ExamListModel> listModels) {
        this.listModels = listModels;
    }

    /**
     * 往原始模型增加数据
     */
    public boolean addExamListModel(ExamListModel model) {
        boolean result = false;
        if (model == null) {
            return false;
        } else {
            // The list is created before the id check, so even a rejected entry leaves listModels
            // non-null and empty.
            if (listModels == null) {
                listModels = new ArrayList<>();
            }
            // Example: on a fresh model, adding an entry with lesson id "A" adopts "A" and its
            // name, stores it and returns true; a later entry with "B" returns false and is not
            // stored, while a null or empty id on the first entry leaves the model still open to
            // adopt the next one.
            if (LessonID == null || "".equals(LessonID)) {
                LessonID = model.getLessonID();
                LessonName = model.getLessonName();
                listModels.add(model);
                result = true;

            } else {
                // 证明相等是同一个模型的，把model添加到集合中
                if (LessonID.equals(model.getLessonID())) {
                    listModels.add(model);
                    result = true;
                }
            }
        }

        return result;
    }
}
