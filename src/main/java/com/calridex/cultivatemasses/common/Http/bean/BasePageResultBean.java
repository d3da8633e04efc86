/*
 * Wire shape of a paged server reply: the total record count and one page of data.
 */
package com.calridex.cultivatemasses.common.Http.bean;

/**
 * 分页数据返回结构
 */
public class BasePageResultBean<T> {
	/** 数据总条数 */
	public int total;
	public T   data;
}
