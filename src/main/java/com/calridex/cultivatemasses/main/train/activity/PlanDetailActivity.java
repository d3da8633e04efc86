/*
 * Shows a training plan passed in the intent and reports the visit to the server. onCreate reads
 * the plan, then initView fills the text fields and starts a worker thread that parses a fixed
 * HTML string. That parse uses imgGetter to fetch images over the network and posts the styled
 * text back to the UI thread. addUserPlanRecord sends the plan ID and user code, and mHandler
 * shows a message only when the server refuses. Tapping the file name opens WebActivity with the
 * plan's web URL.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.TrainPlanResult;

import java.net.URL;
import java.util.HashMap;

public class PlanDetailActivity extends BaseActivity {
    /**
     * Replaced in onCreate by the "data" extra, which must be present because initView reads its
     * fields right away.
     */
    private TrainPlanResult data = new TrainPlanResult();
    private TextView planTitleTV, companyTV, timeTV, lookTV, fileNameTV, contentTV;
    private NetworkImageView photoNIV;
    private MyApplication application;
    /**
     * Html.fromHtml calls this for each <img>. It loads the image synchronously on the calling
     * thread, which here is the worker thread that initView starts.
     */
    private UserInfo userInfo;Html.ImageGetter imgGetter = new Html.ImageGetter() {

        public Drawable getDrawable(String source) {
            MyLog.i("RG", "source---?>>>"+source);

            Drawable drawable = null;

            URL url;

            try {
                url = new URL(source);
                MyLog.i("RG", "url---?>>>"+url);

                // Opens a blocking connection for each image; any exception, such as a malformed
                // source or a network error, returns null for that image.
                drawable = Drawable.createFromStream(url.openStream(), "");

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }


            // Bounds are set to the image's own size, since a Drawable whose bounds are still
            // empty draws nothing inside the text.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight());
            MyLog.i("RG", "url---?>>>"+url);

            return drawable;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = new UserInfo(mContext);
        data = (TrainPlanResult) getIntent().getSerializableExtra("data");
        initView();
        addUserPlanRecord();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "计划详情");
        planTitleTV = (TextView) findViewById(R.id.tv_plan_title);
        companyTV = (TextView) findViewById(R.id.tv_company);
        timeTV = (TextView) findViewById(R.id.tv_time);
        lookTV = (TextView) findViewById(R.id.tv_look_count);
        contentTV = (TextView) findViewById(R.id.tv_content);
        photoNIV = (NetworkImageView) findViewById(R.id.niv_photo);
        fileNameTV = (TextView) findViewById(R.id.tv_file);
        titleLeftLayout.setOnClickListener(this);
        fileNameTV.setOnClickListener(this);

        planTitleTV.setText(data.getPlanTitle());
        companyTV.setText(data.getCompanyName());
        timeTV.setText(Utils.getTime(data.getCreationTime()));
        lookTV.setText("浏览数：" + data.getVisitors());
        // The rendered body comes from this fixed string, not from data.
        final String html = "<html><head><title>TextView使用HTML</title></head><body><p>" +
                "<strong>强调</strong></p><p><em>斜体</em></p><p><a href=\"http://www." +
                "dreamdu.com/xhtml/\">超链接HTML入门</a>学习HTML!</p><p><font color=\"#aabb00\">" +
                "颜色1</p><p><font color=\"#00bbaa\">颜色2</p><p><font color=\"#aabb00\">" +
                "颜色1</p><p><font color=\"#00bbaa\">颜色2</p><h1>标题1</h1><h3>标题2</h3><h6>" +
                "标题3</h6><p>大于>小于<</p><p>下面是网络图片</p>" +
                "<img src=\"http://avatar.csdn.net/0/3/8/2_demo_user.jpg\"/></body></html>";
        // Html.fromHtml calls imgGetter, which opens network streams, so parsing runs on a worker
        // thread, and the result is then posted back because contentTV may only be changed on the
        // UI thread.
        new Thread() {
            @Override
            public void run() {
                final Spanned content = Html.fromHtml(html, imgGetter, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contentTV.setText(content);
                    }
                });
            }
        }.start();
        // Set at once without waiting for the worker thread, so the file name appears before the
        // HTML content does.
        fileNameTV.setText(data.getAttachName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // Only the file name is handled here; the title layout click goes to super.onClick.
            case R.id.tv_file:
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "计划详情");
                intent.putExtra("link",data.getWebUrl());
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs on each onCreate, so every opening of the screen sends one visit record.
     */
    private void addUserPlanRecord() {
        HashMap<String, String> paramMap = new HashMap<>();
        // The plan's ID is sent under the key CourseId.
        paramMap.put("CourseId", data.getID());
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        HttpClient httpClient = new HttpClient(mContext, mHandler, NetConfig.RequestType.USER_PLAN_RECORD + "&timestamp=" + Utils.getTimeTamp(), jsonParam);
        httpClient.getRequestToArray();
    }


    /**
     * A success reply is ignored; only a refusal (what -1) shows the server's message.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        break;
                    case -1:
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
