/*
 * Models one shop order and its items with every value as a string, so prices, points and
 * quantities must be parsed by callers and flags compared as text. JsonModel is an inner,
 * non-static class, so each item keeps a reference to the OrderResult that created it and can only
 * be built through an order instance. Both classes are Serializable, so an order and its goods
 * serialize together.
 */
package com.calridex.cultivatemasses.main.mall_new.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商城订单：订单号、支付状态（PayStatus "1" 已付款，"0" 未付款）及订单中的商品（JsonModel）。
 */
public class OrderResult implements Serializable {

    private String OrderNO;
    /**
     * Compare as a string, for example "1".equals(getPayStatus()); a null value matches neither
     * the paid nor the unpaid code.
     */
    private String PayStatus;
    /**
     * Starts as an empty list, so an order with no goods iterates zero times instead of failing on
     * null; the field is public and can be changed or replaced in place.
     */
    public ArrayList<JsonModel> goods = new ArrayList<>();

    public String getOrderNO() {
        return OrderNO;
    }

    public void setOrderNO(String OrderNO) {
        this.OrderNO = OrderNO;
    }

    public String getPayStatus() {
        return PayStatus;
    }

    public void setPayStatus(String PayStatus) {
        this.PayStatus = PayStatus;
    }

    /**
     * 订单中的一件商品：单价、实付价、积分、数量，以及评价状态（IsComment "1" 已评价）、评价内容与评分。
     */
    public class JsonModel implements Serializable {

        private String ID;
        private String Name;
        private String Img;
        private String Price;
        private String PayPrice;
        private String Integral;
        private String Number;
        /**
         * Compare with "1" as text; null or any other value reads as not yet reviewed.
         */
        private String IsComment;
        private String Content;
        private String UserGrade;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }

        public String getPayPrice() {
            return PayPrice;
        }

        public void setPayPrice(String PayPrice) {
            this.PayPrice = PayPrice;
        }

        public String getIntegral() {
            return Integral;
        }

        public void setIntegral(String Integral) {
            this.Integral = Integral;
        }

        public String getNumber() {
            return Number;
        }

        public void setNumber(String Number) {
            this.Number = Number;
        }

        public String getIsComment() {
            return IsComment;
        }

        public void setIsComment(String IsComment) {
            this.IsComment = IsComment;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getUserGrade() {
            return UserGrade;
        }

        public void setUserGrade(String UserGrade) {
            this.UserGrade = UserGrade;
        }
    }
}
