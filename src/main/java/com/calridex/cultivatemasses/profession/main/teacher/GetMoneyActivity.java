/*
 * Shows a lecturer's withdrawable balance and saved bank card, and submits a withdrawal request.
 * onCreate binds views, reads the shared user info, configures three request helpers and only then
 * creates the loading dialog, which must exist before onResume calls show. Each onResume reloads
 * the card list and the balance data, so returning from the card editor refreshes both. Submitting
 * checks the amount against the loaded balance, posts it with the first card's details, and on
 * success replaces this screen with a result screen carrying that card.
 */
package com.calridex.cultivatemasses.profession.main.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.teacher.model.BankCard;
import com.calridex.cultivatemasses.profession.main.teacher.model.TeacherInfo;
import com.calridex.cultivatemasses.profession.util.GetBank;
import com.calridex.cultivatemasses.profession.util.ToastHelper;
import com.calridex.cultivatemasses.profession.util.Utility;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现界面
 */
public class GetMoneyActivity extends BaseActivity {
    OverallUserInfo userInfo;
    View vEditBankCard;
    TextView tvBankCard;
    TextView tvBankName;
    View vGetAllMoney;
    EditText edCashWithdrawal;
    TextView tvNonCashWithdrawal;
    View vShowResson;
    TextView tvApplyNum;
    View vCommit;


    RequestHelper getUserdataRequestHelper;
    RequestHelper getBankRequestHelper;
    RequestHelper getCommitRequestHelper;
    BankCard mBankCard;
    /**
     * Both stay null until their first responses arrive; mBankCard also stays null when the server
     * returns no cards.
     */
    TeacherInfo mTeacherInfo;
    Dialog dialog;//加载中...

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_getmoney);
        initView();
        initData();
        initRequest();
        dialog = Utils.createLoadingDialog(GetMoneyActivity.this, "加载中...");
    }

    private void initData() {
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
    }

    private void initView() {
        tvBankCard = (TextView) findViewById(R.id.tv_teacher_bank_card_number);
        tvBankName = (TextView) findViewById(R.id.tv_teacher_bank_name);
        tvNonCashWithdrawal = (TextView) findViewById(R.id.tv_teacher_NonCashWithdrawal);
        tvApplyNum = (TextView) findViewById(R.id.tv_teacher_ApplyNum);
        edCashWithdrawal = (EditText) findViewById(R.id.tv_teacher_CashWithdrawal);
        // Decimal number input without the signed flag, so the keyboard offers digits and a
        // decimal point but no minus sign.
        edCashWithdrawal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        vEditBankCard = findViewById(R.id.tv_teacher_edit_bank_card);
        vGetAllMoney = findViewById(R.id.v_teacher_CashWithdrawal);
        vShowResson = findViewById(R.id.v_teacher_NonCashWithdrawal);
        vCommit = findViewById(R.id.v_commit);
        // The activity itself handles clicks for these four views, dispatched by view id in
        // onClick.
        vEditBankCard.setOnClickListener(this);
        vGetAllMoney.setOnClickListener(this);
        vShowResson.setOnClickListener(this);
        vCommit.setOnClickListener(this);
        findViewById(R.id.layout_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.v_commit:
                getMoney();
                break;
            case R.id.v_teacher_CashWithdrawal:
                // Copies the full withdrawable amount into the field, but only once the balance
                // data has loaded.
                if (mTeacherInfo != null) {
                    edCashWithdrawal.setText(mTeacherInfo.getCashWithdrawal());
                }
                break;
            case R.id.v_teacher_NonCashWithdrawal:
                ToastHelper.showToast("" + mTeacherInfo.getReason());
                break;
            case R.id.tv_teacher_edit_bank_card:
                //跳转到银行卡修改界面
                Intent intent1 = new Intent(this, EditAccountActivity.class);
                intent1.putExtra("flag", "edit");
                // mBankCard may still be null here, in which case the editor starts from a blank
                // card; the "edit" flag is forwarded to its request either way.
                intent1.putExtra("bankCard", mBankCard);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    private void initRequest() {
        getUserdataRequestHelper = new RequestHelper(this,
                "http://api.training.example/api/Lecturer/Manage/get_Comprehensive?appkey=YOUR_APP_KEY");
        getUserdataRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                String ResultJson = result.getJsonString("ResultJson");
                try {
                    // ResultJson is parsed with org.json, turned back into text and mapped onto
                    // TeacherInfo by fastjson; if it is not a JSON object, a JSONException skips
                    // every update below and the previous values remain.
                    JSONObject jsonObject = new JSONObject(ResultJson);

                    mTeacherInfo = JSON.parseObject(jsonObject.toString(), new TypeReference<TeacherInfo>() {
                    });
                    edCashWithdrawal.setHint("可提现金额￥" + Utility.StringToFloat(mTeacherInfo.getCashWithdrawal()));

                    tvNonCashWithdrawal.setText("有￥" + Utility.StringToFloat(mTeacherInfo.getNonCashWithdrawal()) + "不可提现");
                    // The reason row is hidden only for the exact string "0"; a value such as
                    // "0.00" keeps it visible.
                    if ("0".equals(mTeacherInfo.getNonCashWithdrawal())) {
                        vShowResson.setVisibility(View.GONE);
                    } else {
                        vShowResson.setVisibility(View.VISIBLE);
                    }
                    tvApplyNum.setText(mTeacherInfo.getApplyContent());
                    // IsApply "0" blocks submitting with setClickable(false) and a grey
                    // background; any other value enables it again, so the button follows each
                    // refresh.
                    if ("0".equals(mTeacherInfo.getIsApply())) {
                        vCommit.setClickable(false);
                        vCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.p_gay_bg));
                    } else {
                        vCommit.setClickable(true);
                        vCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.p_blue_light_bg));
                    }
                    // The parsed info is also stored on the application-wide user info, so it
                    // outlives this screen.
                    MyApplication.getsInstance().getOverallUserInfo().setmTeacherInfo(mTeacherInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Toast.makeText(GetMoneyActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        getBankRequestHelper = new RequestHelper(this,
                "http://api.training.example/api/Lecturer/Manage/get_GetBankList?appkey=YOUR_APP_KEY");
        getBankRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                // Only this callback and the commit callbacks dismiss the loading dialog; the
                // balance request shows it but never closes it, so on resume the dialog closes
                // when the card list answers, even if the balance request is still pending.
                dialog.dismiss();
                List<BankCard> listResult = JSON.parseObject(result.getJsonString("ResultJson"),
                        new TypeReference<List<BankCard>>() {
                        }
                );
                // Only the first card in the list is used, and an empty or null list leaves the
                // previous card and labels untouched; the label gets the number through
                // GetBank.EncryptionBankCard while mBankCard keeps the full object for the
                // request.
                if (listResult != null && listResult.size() != 0) {
                    tvBankName.setText(listResult.get(0).getBankName());
                    tvBankCard.setText(GetBank.EncryptionBankCard(listResult.get(0).getCardNumber()));
                    mBankCard = listResult.get(0);
                }

            }

            @Override
            public void onFail(int code, String msg) {
                dialog.dismiss();
                Toast.makeText(GetMoneyActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        getCommitRequestHelper = new RequestHelper(this,
                "http://api.training.example/api/Lecturer/Manage/edit_ApplyWithdrawals?appkey=YOUR_APP_KEY");
        getCommitRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                dialog.dismiss();
                // Any success callback, whatever the response code, moves to the result screen
                // with the card used, and finish removes this screen from the back stack.
                Intent intent = new Intent(GetMoneyActivity.this,GetMoneyResultActivity.class);
                intent.putExtra("bankCard", mBankCard);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                dialog.dismiss();
                Toast.makeText(GetMoneyActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start and again after returning from the card editor; both
        // requests go out together and their callbacks may arrive in either order.
        getBankData();
        getUserData();
    }

    private void getBankData() {
        dialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        getBankRequestHelper.baseRequest(paramMap);
    }

    private void getUserData() {
        dialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID",userInfo.getJTID());
        paramMap.put("CompanyID",userInfo.getCompanyID());
        getUserdataRequestHelper.baseRequest(paramMap);
    }

    private void getMoney() {
        final String WithdrawalsMoney = edCashWithdrawal.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as empty.
        if (WithdrawalsMoney == null || "".equals(WithdrawalsMoney)) {
            ToastHelper.showToast("请输入提现金额");
        } else {
            try {
                // Both amount checks compare as float: entering 120.5 with CashWithdrawal "100"
                // gives 120.5 > 100 and stops with the maximum shown, while "0" or "0.00" parse to
                // 0 and stop with the minimum message.
                if (Float.parseFloat(WithdrawalsMoney) > Float.parseFloat(mTeacherInfo.getCashWithdrawal())) {
                    ToastHelper.showToast("最大可提现金额为" + mTeacherInfo.getCashWithdrawal() + "元");
                    return;
                }
                if (Float.parseFloat(WithdrawalsMoney) == 0){
                    ToastHelper.showToast("提现金额需大于0元");
                    return;
                }

            }catch (Exception e){
                // If parsing throws, for instance on a lone "." or before the balance data has
                // loaded, the exception is only printed and both amount checks are skipped, so the
                // request still goes ahead.
                e.printStackTrace();
            }
            // A card must have come back from the card list, otherwise nothing is sent.
            if (mBankCard == null) {
                ToastHelper.showToast("请先添加银行卡");
                return;
            }
            dialog.show();


            // Sends the trimmed amount text as typed along with the first card's details; Platform
            // is fixed at "1" as on the card editor screen.
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("JTID", userInfo.getJTID());
            paramMap.put("UserID", userInfo.getUserID());
            paramMap.put("Platform", "1");
            paramMap.put("CardNumber", mBankCard.getCardNumber());
            paramMap.put("BankName", mBankCard.getBankName());
            paramMap.put("BankAddress", mBankCard.getBankAddress());
            paramMap.put("UserName", mBankCard.getUserName());
            paramMap.put("IDCard", mBankCard.getIDCard());
            paramMap.put("UserPhone", mBankCard.getUserPhone());
            paramMap.put("WithdrawalsMoney", WithdrawalsMoney);
            paramMap.put("ID", mBankCard.getID());
            getCommitRequestHelper.baseRequest(paramMap);
        }
    }
}
