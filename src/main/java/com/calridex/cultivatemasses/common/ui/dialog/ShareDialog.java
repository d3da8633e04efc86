/*
 * Builds dialog_share and wires the share, copy and cancel buttons to onClick. onClick dismisses
 * first and replaces a null name or link with "". Share then opens the OnekeyShare panel over the
 * activity. Copy puts the link on the clipboard and shows a toast. Cancel does only the dismiss.
 */
package com.calridex.cultivatemasses.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.entity.LREntity;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Shares a pushed page: to friends through the sharing service (its name as title and text, its
 * link as the address), or by copying the link.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private final Activity mActivity;
    private final LREntity mEntity;

    public ShareDialog(Activity activity, LREntity entity) {
        super(activity, R.style.myDialogTheme);
        this.mActivity = activity;
        this.mEntity = entity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // The title reads "分享：" followed by the name; a null name keeps the layout's own title.
        if (mEntity.getName() != null) {
            ((TextView) findViewById(R.id.text_title)).setText("分享：" + mEntity.getName());
        }
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Null fields become "", so the share panel and the clipboard get empty strings rather
        // than null.
        String name = mEntity.getName() == null ? "" : mEntity.getName();
        String link = mEntity.getLinkUrl() == null ? "" : mEntity.getLinkUrl();
        int id = v.getId();
        if (id == R.id.tv_share) {
            OnekeyShare oks = new OnekeyShare();
            oks.setTitle(name);
            oks.setTitleUrl(link);
            oks.setText(name);
            oks.setUrl(link);
            // The panel is shown over the activity kept from construction, because the dialog has
            // already been dismissed.
            oks.show(mActivity);
        } else if (id == R.id.tv_copy) {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip's label is the name and its text is the link. An entity with no link copies
            // "" but still shows the "copied" toast.
            clipboard.setPrimaryClip(ClipData.newPlainText(name, link));
            Toast.makeText(mActivity, "链接已复制", Toast.LENGTH_SHORT).show();
        }
    }
}
