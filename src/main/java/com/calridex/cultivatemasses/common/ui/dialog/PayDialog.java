package com.calridex.cultivatemasses.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.interfaces.IPayDialogClickListener;

import java.util.HashMap;

/**
 * Choice of how to pay an unpaid order again. The screen that opened it hears a map with
 * "orderNo" and "type" ("alipay" or "weixin"): through onPayDialogClick when it is an
 * IPayDialogClickListener, else through onInfoDialogClick when it is an IInfoDialogClickListener.
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;
    private final String orderNo;

    public PayDialog(Context context, String orderNo) {
        super(context, R.style.myDialogTheme);
        this.mContext = context;
        this.orderNo = orderNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        findViewById(R.id.tv_alipay).setOnClickListener(this);
        findViewById(R.id.tv_weixin).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id != R.id.tv_alipay && id != R.id.tv_weixin) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderNo", orderNo);
        map.put("type", id == R.id.tv_alipay ? "alipay" : "weixin");
        if (mContext instanceof IPayDialogClickListener) {
            ((IPayDialogClickListener) mContext).onPayDialogClick(map);
        } else if (mContext instanceof IInfoDialogClickListener) {
            ((IInfoDialogClickListener) mContext).onInfoDialogClick(map);
        }
    }
}
