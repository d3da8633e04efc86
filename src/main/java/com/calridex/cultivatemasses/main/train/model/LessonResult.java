package com.calridex.cultivatemasses.main.train.model;

import com.calridex.cultivatemasses.profession.entity.TrainModel;

/**
 * 分公司培训统计的课堂下拉项：课堂 ID 与课堂名称。
 */
public class LessonResult extends TrainModel {
}
