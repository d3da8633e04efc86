/*
 * Shows a three-page swipeable guide and sends one download-count request when it is created.
 * onCreate first registers the activity with the application singleton. It then builds the pager
 * from three fragments collected into a list and handed to ViewPagerAdapter, and only after that
 * sends the request. The reply comes back through mHandler, which only logs the parser's message.
 * onResume forces portrait before the base resume runs.
 */
package com.calridex.cultivatemasses.main;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.adapter.ViewPagerAdapter;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 引导页Activity
 */
public class GuideActivity extends FragmentActivity {

    private ViewPager viewPage;

    private PagerAdapter mPgAdapter;

    /**
     * Insertion order is page order: Fragment1 is the first page and Fragment3 the last. The list
     * is created at declaration, so initView only appends to it.
     */
    private List<Fragment> mListFragment = new ArrayList<Fragment>();

    private Fragment1 mFragment1;

    private Fragment2 mFragment2;

    private Fragment3 mFragment3;

    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        initView();
        // Runs after initView, so the pager is already set up when the request goes out; the
        // result is delivered to mHandler.
        addDownloadCount();
    }

    @Override
    protected void onResume() {
        // The check skips setRequestedOrientation when portrait is already requested, so repeated
        // resumes do not request it again.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//判断是不是竖屏。屏幕的方向转成竖屏。
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        viewPage = (ViewPager) findViewById(R.id.gui_viewpager);
        mFragment1 = new Fragment1();
        mFragment2 = new Fragment2();
        mFragment3 = new Fragment3();

        mListFragment.add(mFragment1);
        mListFragment.add(mFragment2);
        mListFragment.add(mFragment3);
        // The adapter receives the same list the fragments were just added to, so the pager shows
        // exactly those three pages.
        mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mListFragment);
        viewPage.setAdapter(mPgAdapter);
    }

    /**
     * app下载次数
     */
    private void addDownloadCount() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("LoadType", "0");
        paramMap.put("Platform", "1");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        HttpClient httpClient = new HttpClient(this, mHandler, NetConfig.RequestType.DOWNLOAD_COUNT, jsonParam, true);
        httpClient.getRequestToArrayNew();
    }

    /**
     * Receives the download-count reply. An empty-string obj returns early; otherwise obj is cast
     * to ResponseParser. Codes 0 and -1 both only log getMsg() under the GuideActivity tag, and
     * any other code is ignored.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    MyLog.d("GuideActivity", parser.getMsg());
                    break;
                case -1:
                    MyLog.d("GuideActivity", parser.getMsg());
                    break;
                default:
            }
        }
    };
}
