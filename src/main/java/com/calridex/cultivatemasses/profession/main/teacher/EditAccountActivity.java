/*
 * Lets a user enter or correct bank card and identity details and post them to the server.
 * onCreate binds the views, then fills them from a BankCard passed in the Intent (or starts a
 * fresh card with the account's user name), then prepares the request helper; initView must run
 * first because initData writes into the fields it looks up. On commit the form is copied into
 * mBankCard and checked field by field. Only a fully valid form is posted under a loading dialog,
 * and the callback closes the screen when the server reports success.
 */
package com.calridex.cultivatemasses.profession.main.teacher;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.teacher.model.BankCard;
import com.calridex.cultivatemasses.profession.util.GetBank;
import com.calridex.cultivatemasses.profession.util.IdcardValidator;
import com.calridex.cultivatemasses.profession.util.ToastHelper;
import com.calridex.cultivatemasses.profession.util.Utility;

import java.util.HashMap;

public class EditAccountActivity extends BaseActivity {
    OverallUserInfo userInfo;

    View vBack;
    EditText edBankCard;
    EditText edBankName;
    EditText edOpenBank;
    EditText edUserIdCard;
    EditText edUsername;
    EditText edUserPhone;
    View vCommit;
    BankCard mBankCard;
    /**
     * Taken from the starting Intent and sent unchanged with the request; null when the caller
     * supplied no such extra.
     */
    String flag;

    RequestHelper editBankCardRequestHelper;
    /**
     * Created on the first submit and reused afterwards; the callbacks that dismiss it only run
     * after editBankCard has created it.
     */
    Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_edit_account);
        initView();
        initData();
        initRequest();
    }

    private void initView() {
        vBack = findViewById(R.id.layout_title_left);
        edBankCard = (EditText) findViewById(R.id.ed_teacher_bank_card);
        edBankName = (EditText) findViewById(R.id.ed_teacher_bank_name);
        edOpenBank = (EditText) findViewById(R.id.ed_teacher_open_bank);
        edUsername = (EditText) findViewById(R.id.ed_teacher_name);
        edUserIdCard = (EditText) findViewById(R.id.ed_teacher_id_card);
        edUserPhone = (EditText) findViewById(R.id.ed_teacher_phone);
        vCommit = findViewById(R.id.btn_commit);
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        vCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommit();

            }
        });
        // Formats the card number with spaces and fills in the bank name once the number is valid
        edBankCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String etContent = s.toString();
                // An empty field is left alone, so clearing the card number keeps whatever bank
                // name was last filled in.
                if (!"".equals(etContent)) {
                    String newContent = GetBank.addSpeaceByCredit(etContent);
                    // setText re-enters this watcher, and the equality test is what ends the
                    // recursion, so it relies on the spacing helper returning already-spaced text
                    // unchanged. Moving the selection to the end keeps the caret after the last
                    // digit instead of at the start.
                    if (!etContent.equals(newContent)) {
                        edBankCard.setText(newContent);
                        edBankCard.setSelection(newContent.length());
                    }
                    // Validation and lookup work on the digits alone with spaces stripped; an
                    // invalid number blanks the bank name so a name found for an earlier number is
                    // not kept.
                    if (GetBank.checkBankCard(s.toString().replaceAll(" ", ""))) {
                        edBankName.setText(GetBank.getname(s.toString().replaceAll(" ", "")));
                    } else {
                        edBankName.setText("");
                    }
                }

            }
        });
    }

    private void onCommit() {
        // The form is copied into mBankCard before any check, so even a failed validation leaves
        // the object holding the edited values; the card number is stored without the display
        // spaces.
        mBankCard.setBankAddress(edOpenBank.getText().toString());
        mBankCard.setBankName(edBankName.getText().toString());
        mBankCard.setCardNumber(edBankCard.getText().toString().replaceAll(" ", ""));
        mBankCard.setUserName(edUsername.getText().toString());
        mBankCard.setIDCard(edUserIdCard.getText().toString());
        mBankCard.setUserPhone(edUserPhone.getText().toString());
        // Checks run in form order and stop at the first failure, showing one toast and focusing
        // that field; for example, a valid card number with an empty bank name stops at the third
        // check even if later fields are also empty.
        if (mBankCard.getCardNumber() == null || "".equals(mBankCard.getCardNumber())) {
            ToastHelper.showToast("请输入银行卡号");
            edBankCard.requestFocus();
        } else if (!GetBank.checkBankCard(mBankCard.getCardNumber())) {
            ToastHelper.showToast("请输入正确的银行卡号");
            edBankCard.requestFocus();
        } else if (mBankCard.getBankName() == null || "".equals(mBankCard.getBankName())) {
            ToastHelper.showToast("请输入银行卡所属银行");
            // requestFocus does nothing on a view that is not focusable, so focusability is
            // switched on before asking for focus.
            edBankName.setFocusableInTouchMode(true);
            edBankName.setFocusable(true);
            edBankName.requestFocus();
        } else if (mBankCard.getBankAddress() == null || "".equals(mBankCard.getBankAddress())) {
            ToastHelper.showToast("请输入开户行地址");
            edOpenBank.requestFocus();
        } else if (mBankCard.getUserName() == null || "".equals(mBankCard.getUserName())) {
            ToastHelper.showToast("请输入姓名");
            edUsername.requestFocus();
        } else if (mBankCard.getIDCard() == null || "".equals(mBankCard.getIDCard())) {
            ToastHelper.showToast("请输入身份证号");
            edUserIdCard.requestFocus();
        } else if (!new IdcardValidator().isValidatedAllIdcard(mBankCard.getIDCard())) {
            ToastHelper.showToast("请输入正确的身份证号");
            edUserIdCard.requestFocus();
        } else if (mBankCard.getUserPhone() == null || "".equals(mBankCard.getUserPhone())) {
            ToastHelper.showToast("请输入电话号码");
            edUserPhone.requestFocus();
        } else if (!Utility.isMobile(mBankCard.getUserPhone())) {
            ToastHelper.showToast("请输入正确的电话号码");
            edUserPhone.requestFocus();
        } else {
            // Reached only when all nine checks pass; this is the only place the network call
            // starts.
            editBankCard();
        }
    }

    private void initData() {
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        mBankCard = (BankCard) getIntent().getSerializableExtra("bankCard");
        flag = getIntent().getStringExtra("flag");
        // Without a card extra the ID stays whatever a new BankCard holds and is sent as such, and
        // only the name field is prefilled from the logged-in user.
        if (mBankCard == null) {
            mBankCard = new BankCard();
            edUsername.setText(userInfo.getUserName());
        } else {
            edUserIdCard.setText(mBankCard.getIDCard());
            edUsername.setText(mBankCard.getUserName());
            edUserPhone.setText(mBankCard.getUserPhone());
            // Setting the card number fires the watcher, which respaces it and, if valid,
            // overwrites the bank name; the next line then restores the stored bank name.
            edBankCard.setText(mBankCard.getCardNumber());
            edBankName.setText(mBankCard.getBankName());
            edOpenBank.setText(mBankCard.getBankAddress());
        }
    }

    private void initRequest() {
        editBankCardRequestHelper = new RequestHelper(this,
                "http://api.training.example/api/Lecturer/Manage/edit_BankCard?appkey=YOUR_APP_KEY");
        editBankCardRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                dialog.dismiss();
                // The server message is shown either way; only a success code closes the screen,
                // otherwise the form stays open for correction. Concatenating with the empty
                // string turns a null message into the text "null" rather than passing null.
                if (result.getCode()){
                    Toast.makeText(EditAccountActivity.this, ""+result.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(EditAccountActivity.this, ""+result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                dialog.dismiss();
                Toast.makeText(EditAccountActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void editBankCard() {
        if (dialog == null) {
            dialog = Utils.createLoadingDialog(this, "上传中...");
        }
        dialog.show();


        // Platform is fixed at "1"; user identifiers come from the application-wide user info,
        // card fields from mBankCard as validated in onCommit, and HashMap accepts the null ID or
        // flag a new card may carry.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("ID", mBankCard.getID());
        paramMap.put("Platform", "1");
        paramMap.put("CardNumber", mBankCard.getCardNumber());
        paramMap.put("BankName", mBankCard.getBankName());
        paramMap.put("BankAddress", mBankCard.getBankAddress());
        paramMap.put("UserName", mBankCard.getUserName());
        paramMap.put("IDCard", mBankCard.getIDCard());
        paramMap.put("UserPhone", mBankCard.getUserPhone());
        paramMap.put("flag", flag);
        paramMap.put("UserID", userInfo.getUserID());
        paramMap.put("JTID",userInfo.getJTID());
        editBankCardRequestHelper.baseRequest(paramMap);
    }
}
