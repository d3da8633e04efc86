/*
 * Shared request body: a user-code-only request leaves Phone and Content null, while feedback
 * fills all three through the setters.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 用户编号：收藏数和培训时长（user_basic_url）；问题反馈另带手机号和内容
 */
public class FeedBackRequest {
    private String UserCode;
    private String Phone;
    private String Content;

    public void setUserCode(String userCode) {
        this.UserCode = userCode;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public void setContent(String content) {
        this.Content = content;
    }
}
