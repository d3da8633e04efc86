/*
 * Paged reply shape whose data is always a list of AppraiseResult, whatever T is given, alongside
 * the total record count.
 */
package com.calridex.cultivatemasses.common.Http.bean;

import com.calridex.cultivatemasses.main.mall.model.AppraiseResult;

import java.util.List;

/**
 * 分页数据返回结构
 */
public class BasePageStringResultBean<T> {
	/**
	 * 数据总条数
	 */
	public int total;
	public List<AppraiseResult> data;
}
