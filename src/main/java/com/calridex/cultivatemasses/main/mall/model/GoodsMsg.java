package com.calridex.cultivatemasses.main.mall.model;

/**
 * 下单时提交的商品：商品 ID 与购买数量（GoodNum），以 Gson 写入 JsonModel 参数。
 */
public class GoodsMsg extends GoodsResult {
}
