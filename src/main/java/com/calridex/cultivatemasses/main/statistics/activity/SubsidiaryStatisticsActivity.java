package com.calridex.cultivatemasses.main.statistics.activity;

import com.calridex.cultivatemasses.main.train.activity.StatisticsActivity;

/**
 * 分公司级统计分析：培训、考试、课件三项统计的入口，按角色进入本公司的分公司统计。
 */
public class SubsidiaryStatisticsActivity extends StatisticsActivity {
}
