/*
 * Shows a web page whose title and address come from the launching Intent's "title" and "link"
 * extras, and reports to the server that the user viewed it when the Intent carries a "courseId"
 * or, failing that, a "ColumnId". Each report is posted through HttpClient with mHandler as its
 * callback, and that handler only acts on what -1 by toasting the parser's message. The inner
 * WebViewClient keeps every navigation inside this WebView and shows the shared loading dialog
 * while a page loads. onDestroy dismisses that dialog, and finish() detaches and destroys the
 * WebView before the normal finish.
 */
package com.calridex.cultivatemasses.profession.main.train.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;

import java.util.HashMap;

public class WebActivity extends BaseActivity {

    private WebView webview;
    private RelativeLayout layout_title_left;
    private Dialog dialog;
    private MyApplication application;

    private TextView titleTV;

    private OverallUserInfo userInfo;
    /**
     * Both ids start as "0" and only the one named by an Intent extra is replaced, so the request
     * that is sent carries the id read from the Intent.
     */
    private String courseId = "0";
    private String ColumnId = "0";

    /**
     * Handler given to HttpClient by both record requests, so results of either call arrive here
     * on the main thread.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResponseParser parser = null;
            // A null message, or one whose obj equals the empty string, ends handling before any
            // cast is tried.
            if (msg == null || "".equals(msg.obj)) {
                return;
            } else {
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            switch (msg.what) {
                // what -1 shows the message text from the ResponseParser as a short toast; every
                // other what value is ignored.
                case -1:
                    Toast.makeText(WebActivity.this.mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_web);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        // The dialog must exist before initView runs, because loadUrl there starts a page load and
        // onPageStarted immediately calls dialog.show().
        dialog = Utils.createLoadingDialog(this, "加载中...");
        initView();
    }

    private void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        titleTV = (TextView) findViewById(R.id.tv_title);
        webview = (WebView) findViewById(R.id.webview);
        webview.clearView();
        webview.getSettings();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("link");
        // courseId is checked first, so when both extras are present only the training-plan record
        // is sent and ColumnId stays "0".
        if(intent.hasExtra("courseId")){
            courseId=getIntent().getStringExtra("courseId");
            addUserPlanRecord();
        }else if(intent.hasExtra("ColumnId")){
            ColumnId=getIntent().getStringExtra("ColumnId");
            addUserNoticeRecord();
        }
        MyLog.d("url ====== courseId",url+" === "+courseId);
        titleTV.setText(title);
        // The client is set before loadUrl so the very first load already drives the dialog and
        // stays in this WebView.
        webview.setWebViewClient(new webViewClient());
        webview.loadUrl(url);
        // The left part of the title bar goes through the overridden finish(), so it also tears
        // down the WebView.
        layout_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * 记录每个训练的观看状态
     */
    private void addUserPlanRecord() {
        // Sends the course id plus four fields from the global OverallUserInfo as JSON, with a
        // timestamp query parameter; userInfo must be non-null because its getters are called
        // directly.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CourseId", courseId);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        new HttpClient(mContext, mHandler,
                "http://api.example/api/Training/TrainPlan/add_userPlanRecord?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), jsonParam)
                .getRequestToArray();
    }

    /**
     * 记录每个公告的观看状态
     */
    private void addUserNoticeRecord() {
        // Same request shape as addUserPlanRecord, but keyed by ColumnId and sent to the
        // notice-record endpoint.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("ColumnId", ColumnId);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        new HttpClient(mContext, mHandler,
                "http://api.example/api/Notice/Notice/add_userNoticeRecord?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), jsonParam)
                .getRequestToArray();
    }

    @Override
    protected void onDestroy() {
        // A page may still be loading when the activity is destroyed, so a visible dialog is
        // dismissed before super.onDestroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private class webViewClient extends WebViewClient {


        /**
         * Loading the url into the same view and returning true means links and redirects never
         * leave this screen for an external browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog is shown on every page start and cancelled in onPageFinished, so each
            // navigation gets its own loading indicator.
            dialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dialog.cancel();
        }

    }


    //finish Activity时移除所有视图，解除WebView与Activity之间的关系
    @Override
    public void finish() {
        // The decor view drops all children first, then the WebView is destroyed, and only then
        // does the normal finish run.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        webview.destroy();
        super.finish();
    }


}
