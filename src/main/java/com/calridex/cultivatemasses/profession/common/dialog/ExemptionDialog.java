/*
 * Confirmation dialog shown before paying for a course, with a message, an optional title and
 * optional button labels. Its confirm button opens PayActivity for the given course with type
 * "study". Only the seven-argument constructor supplies the activity and course that confirm
 * needs; the other two leave them null. Views are built in onCreate, which runs when the dialog is
 * first shown, so every value must come through the constructor.
 */
package com.calridex.cultivatemasses.profession.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.main.train.activity.PayActivity;

public class ExemptionDialog extends Dialog implements View.OnClickListener {

    private TextView mInfoText;
    private TextView mTitleText;
    private TextView sureTV;
    private TextView cancelTV;
    private CrousEntity itemData;
    private ImageView photoIV;
    private String leftStr = "";
    private String mrightStr = "";
    private String mTitle;
    private String mInfoStr;

    private Object mObj = null;
    private FragmentActivity activity;


    public ExemptionDialog(Context context) {
        super(context, R.style.myDialogTheme);
    }

    public ExemptionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ExemptionDialog(FragmentActivity activity, Context context, String title, String mes, String leftStr, String rightStr, CrousEntity itemData) {
        super(context, R.style.myDialogTheme);
        this.mTitle = title;
        this.mInfoStr = mes;
        this.leftStr = leftStr;
        this.mrightStr = rightStr;
        this.itemData = itemData;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_train_exemption_layout);
        initView();
        setOnClickListener();
    }

    private void initView() {
        mInfoText = (TextView) findViewById(R.id.tv_info);
        photoIV = (ImageView) findViewById(R.id.iv_photo);
        sureTV = (TextView) findViewById(R.id.tv_sure);
        cancelTV = (TextView) findViewById(R.id.tv_cancel);
        mInfoText.setText(mInfoStr);
        mTitleText= (TextView) findViewById(R.id.text_title);
        // An empty title or empty button label leaves the layout's text; leftStr and rightStr must
        // not be null, since equals is called on them.
        if (mTitle!=null&&!"".equals(mTitle)){
            mTitleText.setText(mTitle);
        }
        if (!leftStr.equals("")) {
            sureTV.setText(leftStr);
        }
        if (!mrightStr.equals("")){
            cancelTV.setText(mrightStr);
        }
    }


    private void setOnClickListener() {
        cancelTV.setOnClickListener(this);
        sureTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;

            case R.id.tv_sure:
                Intent payIntent = new Intent(activity, PayActivity.class);
                // The course entity travels to PayActivity under "data".
                payIntent.putExtra("data", itemData);
                payIntent.putExtra("type", "study");
                // Request code 201 sends the payment result back to the host activity's
                // onActivityResult.
                activity.startActivityForResult(payIntent, 201);
                dismiss();
                break;

            default:
                break;
        }

    }
}
