/*
 * Holds the credentials for every login mode in one object; the caller fills the fields that match
 * the chosen LoginType and leaves the others null.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 登录（user_login_url）。LoginType：1 身份证，2 第三方，4 用户名
 */
public class LoginRequest {
    /**
     * LoginType is a String, so the codes are passed as text such as "1" or "4", not as numbers,
     * and it is null until set.
     */
    private String LoginType;
    private String IDCard;
    private String UserName;
    private String ThirdPartyCode;
    private String PassWord;
    private String RegID;
    private String Phone;
    private String VerificationCode;

    public void setLoginType(String loginType) {
        this.LoginType = loginType;
    }

    public void setIDCard(String iDCard) {
        this.IDCard = iDCard;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public void setThirdPartyCode(String thirdPartyCode) {
        this.ThirdPartyCode = thirdPartyCode;
    }

    public void setPassWord(String passWord) {
        this.PassWord = passWord;
    }

    public void setRegID(String regID) {
        this.RegID = regID;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public void setVerificationCode(String verificationCode) {
        this.VerificationCode = verificationCode;
    }
}
