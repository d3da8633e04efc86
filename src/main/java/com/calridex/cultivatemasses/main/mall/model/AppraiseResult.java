package com.calridex.cultivatemasses.main.mall.model;

import com.calridex.cultivatemasses.main.train.model.CommentListResult;

/**
 * 商品评价：与课程评价同一形状（HeadImg、NickName、Grade、CreationTime、Content）。
 */
public class AppraiseResult extends CommentListResult {
}
