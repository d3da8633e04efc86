/*
 * Serializable holder of one bank account as seven public String fields. Each field has a getter,
 * and every field but ID has a setter. So ID can only be filled by writing the field directly.
 */
package com.calridex.cultivatemasses.profession.main.teacher.model;

import java.io.Serializable;

/**
 * 讲师的提现账号（银行卡）：卡号、银行、开户行与持卡人信息。字段公开，fastjson 按键名直接写入。
 */
public class BankCard implements Serializable {

    /**
     * No setter exists for this field, unlike the six below it.
     */
    public String ID;
    public String CardNumber;
    public String BankName;
    public String BankAddress;
    public String UserName;
    public String IDCard;
    public String UserPhone;

    public String getID() {
        return ID;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    /**
     * The parameter has the field's own name, so this. is needed to reach the field.
     */
    public void setCardNumber(String CardNumber) {
        this.CardNumber = CardNumber;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String BankName) {
        this.BankName = BankName;
    }

    public String getBankAddress() {
        return BankAddress;
    }

    public void setBankAddress(String BankAddress) {
        this.BankAddress = BankAddress;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String UserPhone) {
        this.UserPhone = UserPhone;
    }
}
