/*
 * Holds shared string keys for goods, area and shop data passed between screens; each key's value
 * equals its own name, so sender and receiver must use the same constant.
 */
package com.calridex.cultivatemasses.base;

/**
 *  商品Intent传递的常量
 */
public class IntentPostConstants {

	public static final String GoodsResult = "GoodsResult";

	public static final String AreaResult = "AreaResult";

	public static final String GoodsIntentFlag = "GoodsIntentFlag";

	public static final String ShopInfoDatas = "ShopInfoDatas";

	public static final String GoodsbugNum = "GoodsbugNum";

	public static final String GoodsshopPayMoney = "GoodsshopPayMoney";

	public static final String GoodsFlag = "GoodsFlag";

}
