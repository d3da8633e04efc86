/*
 * Shows an update prompt with an info text, an optional title and two buttons, and reports the
 * user's choice to a listener. Constructors only store values and pick the listener by casting the
 * context or, in one case, a fragment. onCreate then inflates the layout, fills the views from
 * those stored values and wires the clicks. The confirm button sends the stored object, or true if
 * there is none, and the cancel button reports a close; both then dismiss.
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

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private String mInfoStr;
    private String mTitle;
    private TextView mInfoText;
    private TextView mTitleText;
    private TextView sureTV;
    private TextView cancelTV;
    private ImageView photoIV;
    /**
     * Left null by the Activity-only constructor, so that dialog's buttons just dismiss; the other
     * constructors assign it by cast.
     */
    private IFaceDialogClickListener mListener;
    private Object mObj = null;
    private Context mContext;
    /**
     * Only the five-argument constructor taking a Boolean changes this; initView uses it to pick
     * the cancel label.
     */
    private Boolean isMustUpload=false;

    public UpdateDialog(Activity context) {
        super(context, R.style.myDialogTheme);
    }


    /**
     * The cast throws ClassCastException at construction if the context does not implement
     * IFaceDialogClickListener.
     */
    public UpdateDialog(Context context, String infoStr) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mListener = (IFaceDialogClickListener) context;
    }

    public UpdateDialog(Context context, String info, Object obj) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = info;
        this.mListener = (IFaceDialogClickListener) context;
        this.mObj = obj;
    }



    public UpdateDialog(Context context, String infoStr, String title) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mListener = (IFaceDialogClickListener) context;
    }

    public UpdateDialog(Context context, String infoStr, String title, Object obj, Boolean isMustUpload) {
        super(context, R.style.myDialogTheme);
        this.mContext = context;
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mListener = (IFaceDialogClickListener) context;
        this.mObj = obj;
        this.isMustUpload = isMustUpload;
    }

    public UpdateDialog(Context context, String infoStr, String title, Object obj) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mListener = (IFaceDialogClickListener) context;
        this.mObj = obj;
    }

    /**
     * Here the fragment, not the context, receives the clicks; a null fragment casts to null and
     * leaves no listener.
     */
    public UpdateDialog(Context context, String infoStr, String title, Object obj,Fragment mFragment) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mListener = (IFaceDialogClickListener) mFragment;
        this.mObj = obj;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks its views up in this content.
        this.setContentView(R.layout.dialog_update);
        initView();
        setOnClickListener();
    }


    private void initView() {
        mInfoText = (TextView) findViewById(R.id.tv_info);
        photoIV = (ImageView) findViewById(R.id.iv_photo);
        sureTV = (TextView) findViewById(R.id.tv_sure);
        cancelTV = (TextView) findViewById(R.id.tv_cancel);
        mInfoText.setText(mInfoStr);
        // Unboxes the Boolean; a null passed to the five-argument constructor would throw
        // NullPointerException here.
        if(isMustUpload){
            sureTV.setText("立即更新");
            cancelTV.setText("退出应用");
        }else {
            sureTV.setText("立即更新");
            cancelTV.setText("稍后再说");
        }
        mTitleText = (TextView) findViewById(R.id.text_title);
        // A null or empty title leaves whatever text the layout gives the title view.
        if (mTitle == null || "".equals(mTitle)) {
            return;
        } else {
            mTitleText.setText(mTitle);
        }
    }



    /**
     * Must run after initView, which assigns the two button fields these calls use.
     */
    private void setOnClickListener() {
        cancelTV.setOnClickListener(this);
        sureTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (mListener != null) {
                    mListener.onFaceDialogClose();
                }
                // Dismisses whether or not a listener is present.
                dismiss();
                break;
            case R.id.tv_sure:
                if (mListener != null) {
                    // Without a stored object the listener still gets a value, the literal true.
                    if (mObj != null) {
                        mListener.onFaceDialogClick(mObj);
                    } else {
                        mListener.onFaceDialogClick(true);
                    }
                }
                dismiss();
                break;
        }
    }


}
