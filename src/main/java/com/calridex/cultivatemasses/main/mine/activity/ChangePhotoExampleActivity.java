/*
 * Instruction screen shown before the profile photo is taken, putting the "username" extra,
 * enlarged and coloured, into a sentence asking the named person to take the photo themselves. The
 * take button finishes without setting a result, so the caller gets RESULT_CANCELED and carries
 * on. The title back button and the system back button both return CLOSE_ACTIVITY, which makes
 * ChangePhotoActivity close as well.
 */
package com.calridex.cultivatemasses.main.mine.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;

/**
 * 修改头像拍照前例图
 */

public class ChangePhotoExampleActivity extends BaseActivity {

    private ImageView photoRIV;  // 图片
    private Button takeBtn;// 拍摄、重新拍摄
    private TextView tvName;

    /**
     * Result code that ChangePhotoActivity compares against resultCode; its value matches that
     * screen's request code, but the two are never compared with each other.
     */
    public static final int CLOSE_ACTIVITY = 101;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_photo_example);

        initView();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "修改头像");

        photoRIV = (ImageView) findViewById(R.id.riv_photo);
        takeBtn = (Button) findViewById(R.id.btn_take);
        tvName = (TextView) findViewById(R.id.tv_name);

        // Sends the title back button through onBackPressed so it returns the same CLOSE_ACTIVITY
        // result as system back.
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        takeBtn.setOnClickListener(this);

        String username = getIntent().getStringExtra("username");
        // If the extra is missing, username is null and string concatenation puts the text "null"
        // into the sentence.
        tvName.setText(Html.fromHtml("请<font color='#0295FF' ><big>" + username + "</big></font>本人亲自完成"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_take:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(CLOSE_ACTIVITY);
        super.onBackPressed();
    }
}
