/*
 * Read-only record of one withdrawal: five public String fields with getters and no setters. The
 * state is kept as text, so a caller must compare it with "-1" and "0" as strings or parse it
 * first.
 */
package com.calridex.cultivatemasses.profession.main.teacher.model;

import java.io.Serializable;

/**
 * 提现记录：提现金额、提现后余额、申请时间、状态（-1 提现失败，0 提现中，其余为提现完成）及失败说明。
 */
public class GetMoneyRecode implements Serializable {

    public String WithdrawalsMoney;
    public String Balance;
    public String CreationTime;
    public String WithdrawalsState;
    public String StateExplain;

    public String getWithdrawalsMoney() {
        return WithdrawalsMoney;
    }

    public String getBalance() {
        return Balance;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public String getWithdrawalsState() {
        return WithdrawalsState;
    }

    public String getStateExplain() {
        return StateExplain;
    }
}
