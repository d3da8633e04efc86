/*
 * Builds dialog_info in onCreate. The title, sure text and cancel text replace the layout's
 * defaults only when they are non-empty. The listener is taken from the context at construction,
 * and either setter can later replace it; the last call wins. onClick always dismisses first, and
 * only the sure button reaches the listener.
 */
package com.calridex.cultivatemasses.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;

/**
 * Message with a title and two buttons. The sure button tells the listener (the context itself
 * when it is an IInfoDialogClickListener, or the one set later) and passes the dialog's data, or
 * true when it has none; cancel only closes.
 */
public class InfoDialog extends Dialog implements View.OnClickListener {

    private final String mInfoStr;
    private final String mTitle;
    /**
     * An empty string keeps the layout's default button text; the first constructor leaves both
     * texts empty.
     */
    private String sureStr = "";
    private String cancelStr = "";
    private Object mObj;
    private IInfoDialogClickListener mListener;

    /**
     * @param obj handed to the listener on sure (a download address, say)
     */
    public InfoDialog(Context context, String infoStr, String title, Object obj) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mObj = obj;
        // Every constructor chains into this one, so each picks up a listener context. Calling
        // setOnClickListener or setListener afterwards overrides it, and passing null removes it.
        if (context instanceof IInfoDialogClickListener) {
            mListener = (IInfoDialogClickListener) context;
        }
    }

    public InfoDialog(Context context, String infoStr, String title, String sureStr, String cancelStr) {
        this(context, infoStr, title, null);
        this.sureStr = sureStr;
        this.cancelStr = cancelStr;
    }

    public InfoDialog(Context context, String infoStr, String title, String sureStr, String cancelStr, Object obj) {
        // Chains through the five-argument constructor, which sets mObj to null, so obj has to be
        // assigned again afterwards.
        this(context, infoStr, title, sureStr, cancelStr);
        this.mObj = obj;
    }

    public void setOnClickListener(IInfoDialogClickListener listener) {
        mListener = listener;
    }

    public void setListener(IInfoDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);
        TextView titleText = (TextView) findViewById(R.id.text_title);
        TextView infoText = (TextView) findViewById(R.id.tv_info);
        TextView sureTV = (TextView) findViewById(R.id.tv_sure);
        TextView cancelTV = (TextView) findViewById(R.id.tv_cancel);
        // A null or empty title keeps the layout's title. The message, by contrast, is always set.
        if (mTitle != null && !mTitle.isEmpty()) {
            titleText.setText(mTitle);
        }
        infoText.setText(mInfoStr);
        if (sureStr != null && !sureStr.isEmpty()) {
            sureTV.setText(sureStr);
        }
        if (cancelStr != null && !cancelStr.isEmpty()) {
            cancelTV.setText(cancelStr);
        }
        sureTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first for every button, so the dialog is already closed when the
        // listener runs.
        dismiss();
        if (v.getId() == R.id.tv_sure && mListener != null) {
            // The listener never receives null: with no data it gets Boolean.TRUE, so a bare
            // confirmation can be told apart from one that carries data.
            mListener.onInfoDialogClick(mObj != null ? mObj : Boolean.TRUE);
        }
    }
}
