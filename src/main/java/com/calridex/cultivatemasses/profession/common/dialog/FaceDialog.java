/*
 * Confirm/cancel dialog whose buttons report back through an IFaceDialogClickListener. Most
 * constructors cast either the context or a given Fragment to that listener, so that object must
 * implement it or construction throws ClassCastException. The Activity-only constructor sets no
 * listener, so its buttons just close the dialog. Confirm passes back the stored object if one was
 * given, otherwise true, and then dismisses; cancel dismisses first and then calls
 * onFaceDialogClose.
 */
package com.calridex.cultivatemasses.profession.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.interfaces.IFaceDialogClickListener;

public class FaceDialog extends Dialog implements View.OnClickListener {

    private TextView mInfoText;
    private TextView mTitleText;
    private TextView sureTV;
    private TextView cancelTV;
    private ImageView photoIV;
    private String leftStr = "";
    private String mTitle;
    private String mInfoStr;
    private Object mObj = null;
    private IFaceDialogClickListener mListener;

    public FaceDialog(Activity context) {
        super(context, R.style.myDialogTheme);
    }

    public FaceDialog(Context context, String infoStr) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        mListener = (IFaceDialogClickListener) context;
    }

    /**
     * Fragment variant: the fragment receives the callbacks, while the context only hosts the
     * dialog.
     */
    public FaceDialog(Context context, String infoStr, Fragment mFragment) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        mListener = (IFaceDialogClickListener) mFragment;
    }

    /**
     * mObj is handed back unchanged to onFaceDialogClick when confirm is tapped.
     */
    public FaceDialog(Context context, String infoStr, Object obj) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        mListener = (IFaceDialogClickListener) context;
        this.mObj = obj;
    }

    /**
     * A String third argument resolves to this overload rather than the Object one, so text passed
     * third always becomes the title.
     */
    public FaceDialog(Context context, String infoStr, String title) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        mListener = (IFaceDialogClickListener) context;
    }

    public FaceDialog(Context context, String infoStr, String title, Object obj) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        mListener = (IFaceDialogClickListener) context;
        this.mObj = obj;
    }

    public FaceDialog(Context context, String infoStr, String title, Object obj, Fragment mFragment) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        mListener = (IFaceDialogClickListener) mFragment;
        this.mObj = obj;
    }

    /**
     * Only constructor that sets leftStr; with the others leftStr stays empty and the confirm
     * button keeps the layout's label.
     */
    public FaceDialog(Context context, String infoStr, String title, String leftStr) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.leftStr = leftStr;
        mListener = (IFaceDialogClickListener) context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_face);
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
        // A null or empty title leaves the layout's default title text.
        if (mTitle!=null&&!"".equals(mTitle)){
            mTitleText.setText(mTitle);
        }
        if (!leftStr.equals("")) {
            sureTV.setText(leftStr);
        }
    }


    private void setOnClickListener() {
        cancelTV.setOnClickListener(this);
        sureTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel dismisses before notifying, while confirm notifies before dismissing.
            case R.id.tv_cancel:
                dismiss();
                if (mListener != null) {
                    mListener.onFaceDialogClose();
                }
                break;

            case R.id.tv_sure:
                if (mListener != null) {
                    // A null mObj means no object was given, so the plain flag true is sent
                    // instead.
                    if (mObj != null) {
                        mListener.onFaceDialogClick(mObj);
                    } else {
                        mListener.onFaceDialogClick(true);
                    }
                }
                dismiss();
                break;

            default:
                break;
        }

    }
}
