/*
 * Shows the outcome screen after a withdrawal request. It reads the BankCard passed in the
 * "bankCard" intent extra and shows the bank name, the last six characters of the card number and
 * the holder's name. The commit button and the title-bar back view both just close the screen.
 */
package com.calridex.cultivatemasses.profession.main.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.main.teacher.model.BankCard;

public class GetMoneyResultActivity extends BaseActivity {

    TextView tvBankCard;
    View vCommit;
    View vBack;

    BankCard mBankCard;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_getmoney_result);
        mBankCard = (BankCard) getIntent().getSerializableExtra("bankCard");


        tvBankCard = (TextView) findViewById(R.id.tv_teacher_bank_card);
        vCommit = findViewById(R.id.v_commit);
        vBack = findViewById(R.id.layout_title_left);

        // Expects a card number of at least six characters. For example, the number "1234567890"
        // shows as "(567890)" between the bank name and the user name.
        tvBankCard.setText(mBankCard.getBankName()+"("+mBankCard.getCardNumber().substring(mBankCard.getCardNumber().length()-6)+")"+mBankCard.getUserName());

        vCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                onBackPressed();
            }
        });
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                onBackPressed();
            }
        });
    }
}
