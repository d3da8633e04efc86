package com.calridex.cultivatemasses.main.statistics.activity;

/**
 * 集团级统计分析：与 profession 的集团级统计同一界面。
 */
public class NewStatisticsActivity extends com.calridex.cultivatemasses.profession.main.statistics.activity.NewStatisticsActivity {
}
