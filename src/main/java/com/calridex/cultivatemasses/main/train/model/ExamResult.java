package com.calridex.cultivatemasses.main.train.model;

/**
 * 分公司考试统计的考试下拉项：考试 ID 与考试名称。
 */
public class ExamResult extends ExamListModel {
}
