/*
 * Shows the web page named by the intent's "link" extra in a WebView, with the "title" extra as
 * the page title. A loading dialog is shown while each page loads. The share button packs that
 * link and title into an LREntity and passes it to ShareDialog. If the intent carries "LRid", the
 * activity sends one EDITLRNUM request with the user code and that id. For that reason initRequest
 * must run before initView, because initView is what fires the request.
 */
package com.calridex.cultivatemasses.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.entity.LREntity;
import com.calridex.cultivatemasses.common.ui.dialog.ShareDialog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;

import java.util.HashMap;
import java.util.List;

/**
 * 分享处理页面
 *
 */
public class ShareActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private MyApplication application;
    private TextView tvShare;
    private TextView titleTV;
    /**
     * Loading dialog: the WebViewClient shows it when each page starts and cancels it when the
     * page finishes; onDestroy dismisses it if it is still showing.
     */
    private Dialog dialog;

    private WebView webview;
    /**
     * Set from the optional "LRid" extra; it stays null when the extra is absent.
     */
    private String lrId;
    private UserInfo userInfo;
    LREntity mLREntity;
    RequestHelper LrRequstHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_web);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo=new UserInfo(mContext);
        dialog = Utils.createLoadingDialog(this, "加载中...");
        // Must come before initView, because initView may call checkLRpush, which uses the
        // RequestHelper created here.
        initRequest();
        initView();
    }


    private void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        titleTV = (TextView) findViewById(R.id.tv_title);
        tvShare=(TextView)findViewById(R.id.bt_share);
        webview = (WebView) findViewById(R.id.webview);
        webview.clearView();
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        // With file access off, pages loaded here cannot read local files, and file-scheme pages
        // cannot reach other files or origins.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(true);
        // A wide viewport plus overview mode lays the page out at its own width and then zooms out
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webview.clearCache(true);
        Intent intent = getIntent();
        final String title = intent.getStringExtra("title");
        final String url = intent.getStringExtra("link");
        // The request is sent only when the launching intent supplies an id.
        if (intent.hasExtra("LRid")){
            lrId = getIntent().getStringExtra("LRid");
            checkLRpush();
        }
        titleTV.setText(title);
        webview.setWebViewClient(new webViewClient());
        // The client is set before loading, so onPageStarted shows the dialog for this first page
        // too.
        webview.loadUrl(url);

        layout_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new entity is built on each tap from the title and link captured at setup, not
                // from the page the user may have navigated to since.
                mLREntity=new LREntity();
                mLREntity.setLinkUrl(url);
                mLREntity.setName(title);

                new ShareDialog(ShareActivity.this, mLREntity).show();
            }
        });

    }


    private  void  initRequest(){
        LrRequstHelper=new RequestHelper(this, NetConfig.RequestType.EDITLRNUM);
        LrRequstHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                List<LREntity> list=  JSON.parseObject(ResponseParser.getResultJson(), new TypeReference<List<LREntity>>() {});
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }


    /**
     * Sends the user code and id through the helper created in initRequest; the reply goes to that
     * helper's callback.
     */
    private void checkLRpush() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("ID", lrId);
        LrRequstHelper.baseRequest(paramMap);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each clicked link loads in this same WebView; returning true tells WebView the app
            // handled it, so no outside browser opens.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            dialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dialog.cancel();
        }
    }
}
