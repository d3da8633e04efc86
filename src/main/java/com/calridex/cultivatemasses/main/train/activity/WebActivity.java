/*
 * Shows a web page, whose URL comes from the "link" intent extra, inside an in-app WebView, under
 * a title taken from the "title" extra. On creation it may post one record request: a plan record
 * when the intent has "courseId", or else a notice record when it has "ColumnId". Replies to that
 * request arrive on mHandler, which only acts on what == -1 by toasting the server message. The
 * share button builds a OnekeyShare from the serialized ActionListResponse in "data", using an
 * empty string for any missing field, and reports the outcome as a toast through the handle
 * Handler. The WebViewClient keeps followed links inside the same WebView and shows a loading
 * indicator from page start to page finish.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.masses.model.response.ActionListResponse;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.util.HashMap;

public class WebActivity extends BaseActivity{

    private MyApplication       application;
    private UserInfo            userInfo;
    private RelativeLayout layout_title_left;
    private TextView            titleTV;
    private Button bt_share;
    private WebView webview;
    /**
     * Stays "0" unless the intent carries courseId, in which case it is overwritten and sent as
     * CourseId by addUserPlanRecord; ColumnId below works the same way for addUserNoticeRecord.
     */
    private String courseId = "0";//条件
    private String ColumnId = "0";//条件
    /**
     * Set once in initView; onPageFinished falls back to the page's own title only while this is
     * empty.
     */
    private String title = "";

    /**
     * Null when the intent has no "data" extra, so the share code checks it before each getter.
     */
    ActionListResponse model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_web);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        // Must exist before initView, because the record requests started there read getUserCode
        // from it.
        userInfo = new UserInfo(mContext);
        initView();
    }



    private void initView() {

        layout_title_left = (RelativeLayout)findViewById(R.id.layout_title_left);
        titleTV = (TextView)findViewById(R.id.tv_title);
        bt_share = (Button)findViewById(R.id.bt_share);
        webview = (WebView)findViewById(R.id.webview);
        webview.clearView();
        WebSettings webSettings = webview.getSettings();
        //让webview支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        // 设置在WebView内部是否允许访问文件
        webSettings.setAllowFileAccess(true);
        // File-URL access rules can only be set from API 16 (JELLY_BEAN), so older devices keep
        // their platform defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // 设置缩放工具是只否显示在屏幕上
        webSettings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode makes pages sized for a wider screen load
        // zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);// 设置是否使用广域视口元标记，可重叠
        webSettings.setLoadWithOverviewMode(true);//设置WebView是否以概述模式加载页面

        // Passing true also clears the disk cache, so each opening fetches the page again rather
        // than showing stored content.
        webview.clearCache(true);
        final String url = getIntent().getStringExtra("link");
        Intent intent =   getIntent() ;
        // A missing extra falls back to "活动"; an empty-string extra is kept as it is, which lets
        // onPageFinished replace it with the page title.
        title = intent.getStringExtra("title")==null ? "活动":intent.getStringExtra("title");
        titleTV.setText(title);
        model = (ActionListResponse) intent.getSerializableExtra("data");

        // courseId is checked first, so when both extras are present only the plan record is sent
        // and ColumnId keeps its default.
        if (intent.hasExtra("courseId"))
        {
            courseId = getIntent().getStringExtra("courseId");
            addUserPlanRecord();
        }else if(intent.hasExtra("ColumnId"))
        {
            ColumnId = getIntent().getStringExtra("ColumnId");
            addUserNoticeRecord();
        }
        // Installed before loadUrl so the client receives the start and finish callbacks for the
        // first page.
        webview.setWebViewClient(new webViewClient());


        webview.loadUrl(url);

        bt_share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                OnekeyShare oks = new OnekeyShare();
                // Each share field uses the model value when both the model and the getter result
                // are non-null, otherwise an empty string.
                oks.setTitle(model!=null && model.getActivityName()!=null?model.getActivityName():"");
                // titleUrl QQ和QQ空间跳转链接
                oks.setTitleUrl(model!=null && model.getRemark()!=null?model.getRemark():"");
                if (model!=null && model.getActivitySummary()!=null){String text_ = model.getActivitySummary();}
                // text是分享文本，所有平台都需要这个字段
                oks.setText(model!=null && model.getActivitySummary()!=null?model.getActivitySummary():"");

                oks.setUrl(model!=null && model.getRemark()!=null?model.getRemark():"");
                // site是分享此内容的网站名称，仅在QQ空间使用
                oks.setSite("优e师大众版");
                // siteUrl是分享此内容的网站地址，仅在QQ空间使用
                oks.setSiteUrl(model!=null && model.getRemark()!=null?model.getRemark():"");
                oks.setImageUrl(model!=null && model.getActivityImg()!=null?model.getActivityImg():"");

                oks.setSilent(true);
                oks.setDialogMode(true);
                // 在自动授权时禁用SSO方式
                oks.disableSSOWhenAuthorize();
                // The listener gets one Message when it is created for this click, and whichever
                // callback fires sets what to the outcome code that handle turns into a toast.
                oks.setCallback(new PlatformActionListener() {
                    Message   msg = Message.obtain();
                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        msg.what = 6666;
                        handle.sendMessage(msg);
                    }

                    @Override
                    public void onComplete(Platform arg0, int arg1,
                                           HashMap<String, Object> arg2) {
                        msg.what = 8888;
                        handle.sendMessage(msg);
                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        msg.what = 9999;
                        handle.sendMessage(msg);
                    }
                });
                // 启动分享GUI
                oks.show(WebActivity.this);
            }
        });
        layout_title_left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Maps the share outcome codes to toasts: 8888 success, 6666 failure, 9999 cancelled.
     * Returning false lets the base Handler process the message as well.
     */
    private  Handler handle = new Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what)
            {
                case 8888:
                {
                    ToastUtils.showShortToast(WebActivity.this, "分享成功!");
                    break;
                }
                case 6666:
                    ToastUtils.showShortToast(WebActivity.this, "分享失败");
                    break;
                case 9999:
                    ToastUtils.showShortToast(WebActivity.this, "分享取消");
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Receives HttpClient replies from both record requests; only what == -1 shows anything, as a
     * toast of the parsed server message.
     */
    private Handler mHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Skips messages whose obj is an empty String; any other obj is cast to
            // ResponseParser, and a failed cast is caught, leaving responseParser null.
            if(msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser=null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                switch (msg.what) {

                    case -1:
                    {
                        Toast.makeText(WebActivity.this.mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                }
            }
        }
    };
    //点击进入页面调用的接口的参数组装
    private void addUserPlanRecord() {

        // Builds {CourseId, UserCode}, converts it to JSON, logs it and sends it as
        // USER_PLAN_RECORD through getRequestToArray, with the reply routed to mHandler.
        HashMap<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("CourseId", courseId);
        paramMap.put("UserCode", userInfo.getUserCode());

        String paramJson = Utils.hashMapToJson(paramMap);
        MyLog.out(paramJson);

        //发送记录请求
        HttpClient client = new HttpClient(mContext, mHandler, NetConfig.RequestType.USER_PLAN_RECORD, paramJson, true);
        client.getRequestToArray();
    }

    private void addUserNoticeRecord() {

        // Same steps as addUserPlanRecord but keyed by ColumnId, sent as USERNoticeRecord through
        // getRequestToArrayNew.
        HashMap<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("ColumnId", ColumnId);
        paramMap.put("UserCode", userInfo.getUserCode());

        String paramJson = Utils.hashMapToJson(paramMap);
        MyLog.out(paramJson);

        //发送记录请求
        HttpClient client = new HttpClient(mContext, mHandler, NetConfig.RequestType.USERNoticeRecord, paramJson, true);
        client.getRequestToArrayNew();
    }

    //定制加载的页面
    private class webViewClient extends WebViewClient{
        /**
         * Loading the URL here and returning true keeps every clicked link in this WebView instead
         * of passing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // 页面内的链接直接在本WebView中加载
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Paired with dismissLoading in onPageFinished, so the indicator is shown for each
            // page load, including in-page navigations.
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
            if (TextUtils.isEmpty(title)) {
                // This local variable hides the title field; the page title replaces the header
                // only when the page has a non-empty one.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleTV.setText(title);
                }
            }
        }
    }

}
