/*
 * Shows one web page in a WebView, taking the header text and address from the intent extras
 * "title" and "link". Links on the same host as "link" stay in the view, and any other link opens
 * as an ACTION_VIEW intent. A loading dialog covers each page load, after which the header shows
 * the page's own title. Page script can call LoginOut through the object registered as "android",
 * which closes the activity with RESULT_OK; leaving any other way returns RESULT_CANCELED.
 */
package com.calridex.cultivatemasses.profession.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends com.calridex.cultivatemasses.base.BaseActivity {

    private RelativeLayout layout_title_left;
    private TextView titleTV;
    private WebView webview;
    private Dialog dialog;
    private UserInfo userInfo;
    private MyApplication application;

    private String courseId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_web);
        // Default result, replaced only by LoginOut, so the caller can tell a logout from a plain
        // close.
        setResult(RESULT_CANCELED);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = new UserInfo(mContext);
        dialog = Utils.createLoadingDialog(this, "加载中...");
        initView();
    }

    private void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        titleTV = (TextView) findViewById(R.id.tv_title);

        webview = (WebView) findViewById(R.id.webview);
        webview.clearView();
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        // Wide viewport plus overview mode lay the page out at its full width and zoom out to fit
        // the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Passing true also drops cached disk files, so each launch fetches the page again.
        webview.clearCache(true);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("link");
        MyLog.d("url ====== courseId", url + " === " + courseId);

        titleTV.setText(title);
        webview.setWebViewClient(new webViewClient());
        // Registers this activity itself; on API 17 and up, page script reaches only methods
        // marked @JavascriptInterface, here LoginOut.
        webview.addJavascriptInterface(this, "android");

        webview.loadUrl(url);

        // 返回
        layout_title_left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

    }

    /**
     * Called from page script as android.LoginOut().
     */
    @JavascriptInterface
    public void LoginOut() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 本站的链接在本页打开；别的站点交给浏览器，不带 android 接口
            String site = Uri.parse(String.valueOf(getIntent().getStringExtra("link"))).getHost();
            // TextUtils.equals counts two null hosts as equal. Both branches return true, so the
            // WebView never loads an intercepted URL on its own.
            if (TextUtils.equals(Uri.parse(url).getHost(), site)) {
                view.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at every page start, including same-site links reloaded through
            // shouldOverrideUrlLoading.
            dialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the dialog, then replaces the intent's title with the loaded document's title.
            dialog.cancel();
            titleTV.setText(webview.getTitle());
        }
    }

    private class MyJavaScriptInterface {
        public MyJavaScriptInterface() {
        }

        @JavascriptInterface
        private void checkIsLogin() {

        }

        @JavascriptInterface
        private void LoginOut() {
            finish();
        }
    }
}
