package com.calridex.cultivatemasses.masses.ui.statistics.model;

/**
 * 每日参训人次，与 main 的每日学习统计同一形状。
 */
public class EverydayStudyResult extends com.calridex.cultivatemasses.main.statistics.model.EverydayStudyResult {
}
