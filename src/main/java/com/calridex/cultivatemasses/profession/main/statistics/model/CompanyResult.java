package com.calridex.cultivatemasses.profession.main.statistics.model;

/**
 * 统计分析中的下级公司，与 main 的统计公司同一形状。
 */
public class CompanyResult extends com.calridex.cultivatemasses.main.statistics.model.CompanyResult {
}
