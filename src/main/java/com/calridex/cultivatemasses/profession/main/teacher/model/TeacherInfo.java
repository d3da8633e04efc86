/*
 * Carries a teacher's application status and reward totals as plain strings. Every field is public
 * and also has a getter and setter, so direct access and the accessors read and write the same
 * storage. No field is checked or converted: amounts, flags and counts stay text exactly as set.
 */
package com.calridex.cultivatemasses.profession.main.teacher.model;

import java.io.Serializable;

public class TeacherInfo implements Serializable {

    /**
     * Has no description; like the others it starts as null until assigned directly or through
     * setReason.
     */
    public String  Reason;
    public String  ApplyContent;   // 错误信息
    public String ApplyNum;        //教师申请编码
    /**
     * Held as a String, so a check such as "1".equals(getIsApply()) is the way to test it; null or
     * any other text matches neither code.
     */
    public String IsApply;        //提交申请是否成功？  1、成功 0、失败
    /**
     * The money totals below are text, so rounding, currency format and sign are whatever the
     * assigned string carries; summing them needs parsing first.
     */
    public String SumMoney;        //累计打赏金额
    public String CashWithdrawal;    //审批通过未到账金额
    public String NonCashWithdrawal; //审批通过已到账金额
    public String Integral;          //累计打赏积分
    public String Untreated;         //未处理打赏评论（老师未回复的评论）

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }
    public String getApplyContent() {
        return ApplyContent;
    }

    public void setApplyContent(String applyContent) {
        ApplyContent = applyContent;
    }

    public String getIsApply() {
        return IsApply;
    }

    public void setIsApply(String isApply) {
        IsApply = isApply;
    }

    public String getSumMoney() {
        return SumMoney;
    }

    public void setSumMoney(String sumMoney) {
        SumMoney = sumMoney;
    }

    public String getCashWithdrawal() {
        return CashWithdrawal;
    }

    public void setCashWithdrawal(String cashWithdrawal) {
        CashWithdrawal = cashWithdrawal;
    }

    public String getNonCashWithdrawal() {
        return NonCashWithdrawal;
    }

    public void setNonCashWithdrawal(String nonCashWithdrawal) {
        NonCashWithdrawal = nonCashWithdrawal;
    }

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }

    public String getUntreated() {
        return Untreated;
    }

    public void setUntreated(String untreated) {
        Untreated = untreated;
    }

    public String getApplyNum() {
        return ApplyNum;
    }

    public void setApplyNum(String applyNum) {
        ApplyNum = applyNum;
    }
}
