package com.calridex.cultivatemasses.masses.ui.statistics.model;

/**
 * 一个机构的统计数据，与 main 的统计数据同一形状。
 */
public class CompanyDataResult extends com.calridex.cultivatemasses.main.statistics.model.CompanyDataResult {
}
