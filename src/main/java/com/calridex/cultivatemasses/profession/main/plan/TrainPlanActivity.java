/*
 * Shows a paged list of training plans fetched from a remote endpoint, filtered by a start and end
 * date chosen in a filter panel that is inflated on first use. getPlanList builds the JSON
 * parameters and starts the request, and the reply arrives in mHandler, which appends to dataList,
 * refreshes the adapter, toggles the empty view and stops the pull-to-refresh animations through
 * headerHandler and footerHandler. The click handlers, pull callbacks and response handler share
 * the fields pageIndex, dataCount, startTime and endTime. A page-1 request clears the list before
 * sending, so later pages append. Tapping a row opens WebActivity with that row's Remark as the
 * link and its ID as courseId.
 */
package com.calridex.cultivatemasses.profession.main.plan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.toolbox.NetworkImageView;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.TrainPlanResult;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.WebActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 培训计划
 */

public class TrainPlanActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    private MyApplication application;
    private HttpClient httpClient;                                                   // 网络请求类
    private OverallUserInfo userInfo;
    private Dialog dialog;
    /**
     * Holds every page loaded since the last page-1 request and backs MyAdapter directly, so each
     * change must be followed by notifyDataSetChanged.
     */
    private ArrayList<TrainPlanResult> dataList = new ArrayList<TrainPlanResult>();  // 数据列表
    private MyAdapter myAdapter = new MyAdapter();                                   // 适配器

    private ListView planLV;
    private RelativeLayout nodataLayout;                                            // 无数据
    private AbPullToRefreshView mAbPullToRefreshView;                               // 刷新加载控件

    /**
     * One-based number of the last page requested: reset to 1 on refresh, resume and filter
     * confirm, raised by onFooterLoad, and lowered again when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * The server's "total" value; onFooterLoad derives the page count from it, so it stays 0 until
     * the first successful reply.
     */
    private int dataCount = 0;              // 数据总条数

    /**
     * 筛选
     */
    private ViewStub screenViewStub;
    private LinearLayout screenLayout;
    private View view;
    private TextView startTV;
    private TextView endTV;
    private View otherView;                                                         // 筛选主界面之外的布局

    /**
     * Flipped only in setScreenView and set to false by the outside-area tap; it decides whether
     * the right title button opens the panel or confirms the filter.
     */
    private Boolean isShow = false;                                                 // 筛选界面是否显示

    /**
     * 时间选择器
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Both ends of the range must be strings that mFormatter can parse, or the matching picker
     * will not open; they are sent unchanged as StartTime and EndTime.
     */
    private String startTime = Utils.getStartTime();                        // 开始时间
    private String endTime = Utils.getDate();                               // 结束时间

    private SlideDateTimePicker startTimeDialog;                            // 开始时间选择器
    private SlideDateTimePicker endTimeDialog;                              // 结束时间选择器


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_train_plan);

        application = MyApplication.getsInstance();
        application.addActivity(this);

        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        httpClient = new HttpClient(mContext);

        // The refresh view restarts from page 1 with isRefresh true, so no loading dialog is
        // shown.
        findViewById(R.id.view_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                getPlanList(true, pageIndex);
            }
        });

        // Both run after setContentView because they look up views in that layout; the first load
        // happens in onResume, not here.
        initPull();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, so the list is cleared first.
        pageIndex = 1;
        getPlanList(false, pageIndex);
    }

    private void initView() {
        initTitle(TitleStyle.BOTH, "培训计划", "筛选");

        planLV = (ListView) findViewById(R.id.list_view);
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        nodataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);

        // Both title buttons route to this activity's onClick.
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);

        planLV.setAdapter(myAdapter);
    }

    private void initPull() {
        // This activity handles both pull directions; each pull's spinner keeps running until
        // headerHandler or footerHandler calls the matching finish method.
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // The right title button both opens and confirms: with the panel shown it hides it and
            // reloads page 1 using the current range, otherwise it only shows the panel.
            case R.id.tv_right:
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    pageIndex = 1;
                    getPlanList(false, pageIndex);
                } else {
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }

                // Must run after the branch above because it flips isShow; on the first call it
                // also inflates the stub, which is what creates startTV and endTV.
                setScreenView();    // 显示筛选的布局

                break;
            case R.id.tv_start_time: // 选择开始时间
                // Seeds the picker with the current start date; a ParseException is only printed,
                // and the picker then does not appear.
                try {
                    startTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(startListener)
                            .setInitialDate(mFormatter.parse(startTime))
                            .build();
                    startTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_end_time:  // 选择结束时间
                try {
                    endTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(endListener)
                            .setInitialDate(mFormatter.parse(endTime))
                            .build();
                    endTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // Closing the panel this way does not reload, so a changed range only applies to the
            // next load.
            case R.id.view_other:
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
            default:
                break;
        }
    }

    /**
     * 开始时间的监听
     */
    private SlideDateTimeListener startListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Both strings are compared through Utils.getTimeSize, and equal values pass, so the
            // start may equal the end; when the check fails, startTime is left as it was.
            if (Utils.getTimeSize(mFormatter.format(date)) <= Utils.getTimeSize(endTime)) {
                startTime = mFormatter.format(date);
                startTV.setText(startTime);
            } else {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * 结束时间的监听
     */
    private SlideDateTimeListener endListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Mirrors the start check: the new end must be on or after startTime, and when the
            // check fails, endTime stays unchanged.
            if (Utils.getTimeSize(mFormatter.format(date)) >= Utils.getTimeSize(startTime)) {
                endTime = mFormatter.format(date);
                endTV.setText(endTime);
            } else {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDateTimeCancel() {
        }
    };


    /**
     * 上拉加载
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division: for example, 23 items at pageSize 10 give 2 pages plus 1, so 3, and
        // loads continue while pageIndex is 1 or 2; a dataCount of 0 gives 0 pages, so no request
        // is sent.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0)
            totalPage++;
        if (pageIndex < totalPage) {
            pageIndex++;
            getPlanList(true, pageIndex);
        } else {
            Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
            // Both finish messages are sent here because no reply will arrive to stop the spinner.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageIndex = 1;
        getPlanList(true, pageIndex);
    }

    /**
     * 请求网络数据
     */
    private void getPlanList(Boolean isRefresh, int pageIndex) {
        // The parameter hides the field of the same name, and callers pass the field's value;
        // clearing on page 1 is what lets mHandler treat every reply as an append.
        if (pageIndex == 1) {
            dataList.clear();
            myAdapter.notifyDataSetChanged();
        }

        // 参数
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // These values are the same on every request; only the user fields, the date range and the
        // paging change.
        paramMap.put("CourseId", "0");
        paramMap.put("CourseType", "-1");
        paramMap.put("CourseTitle", "");
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("RoleID", "105");
        paramMap.put("UserCode", userInfo.getUserCode());

        paramMap.put("Flag", "pagelist");
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);

        paramMap.put("PageIndex", "" + pageIndex);
        paramMap.put("PageSize", "" + pageSize);

        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);

        // Each request gets a new HttpClient with mHandler as the target for its result, and the
        // timestamp is read at call time.
        HttpClient httpClient = new HttpClient(mContext, mHandler,
                "http://api.example/api/Training/TrainPlan/get_planList?appkey=YOUR_APP_KEY&timestamp="
                + Utils.getTimeTamp(), jsonParam);
        httpClient.getRequestToArray();

        // Any earlier loading dialog is dismissed before a new one is made; the dialog is still
        // created on refreshes but is only shown when isRefresh is false.
        if (dialog != null)
            dialog.dismiss();
        dialog = Utils.createLoadingDialog(this, "加载中...");

        if (!isRefresh)
            dialog.show();
    }

    public void setScreenView() {
        // Inflates the stub once, using screenViewStub as the already-inflated flag; the views are
        // then found through the activity, and the fields start with the current range.
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();

            startTV = (TextView) findViewById(R.id.tv_start_time);
            endTV = (TextView) findViewById(R.id.tv_end_time);
            otherView = findViewById(R.id.view_other);

            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            otherView.setOnClickListener(this);

            startTV.setText(startTime);
            endTV.setText(endTime);
        }
        // Flipped on every call, so it must run exactly once per open or confirm.
        isShow = !isShow;
    }

    /**
     * Separate handlers stop the header and footer animations; every reply and the no-more-pages
     * case signal both, since the code does not track which pull started the load.
     */
    private Handler headerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };

    private Handler footerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };

    /**
     * Handles HttpClient results, with what 0 for success and -1 for failure; the dialog is
     * dismissed first, so getPlanList must have created one before any reply.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();

            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser responseParser = null;

            try {
                // A failed cast is only printed and leaves responseParser null.
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 0:
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);

                    List<TrainPlanResult> listResult = null;
                    try {
                        // Expects an object with "total", used for paging, and a "data" array
                        // mapped to TrainPlanResult through fastjson; a JSONException leaves
                        // listResult null, so nothing is appended, though dataCount may already be
                        // set.
                        JSONObject result = ResponseParser.getResultJson(responseParser);
                        dataCount = result.getInt("total");
                        JSONArray data = result.getJSONArray("data");
                        listResult = JSON.parseObject(data.toString(), new TypeReference<List<TrainPlanResult>>() {
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Logged before the new items are added, so it shows the earlier count.
                    MyLog.d("数据条数 ====", "" + dataList.size());

                    if (listResult != null)
                        dataList.addAll(listResult);
                    // The empty state depends on the whole accumulated list, not only on the page
                    // just received.
                    if (dataList.size() > 0) {
                        planLV.setVisibility(View.VISIBLE);
                        nodataLayout.setVisibility(View.GONE);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        planLV.setVisibility(View.GONE);
                        nodataLayout.setVisibility(View.VISIBLE);
                    }

                    break;
                case -1:
                    // Takes back the page that onFooterLoad added, so the next pull-up asks for
                    // the same page again; after a page-1 failure the list stays cleared.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);

                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();

                    break;
            }
        }
    };

    /**
     * Reads dataList directly and uses each position as the item id.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View itemView = View.inflate(mContext, R.layout.item_train_plan, null);

            TextView titleTV = (TextView) itemView.findViewById(R.id.tv_title);
            ImageView redIV = (ImageView) itemView.findViewById(R.id.iv_red);
            TextView authorTV = (TextView) itemView.findViewById(R.id.tv_author);
            TextView timeTV = (TextView) itemView.findViewById(R.id.tv_time);
            TextView contentTV = (TextView) itemView.findViewById(R.id.tv_content);
            NetworkImageView photoNIV = (NetworkImageView) itemView.findViewById(R.id.niv_photo);

            titleTV.setText(dataList.get(position).getPlanTitle());
            // The red marker is always hidden for plan rows.
            redIV.setVisibility(View.GONE);
            authorTV.setText(dataList.get(position).getCompanyName());
            // CreationTime passes through Utils.getTime before it is shown.
            timeTV.setText(Utils.getTime(dataList.get(position).getCreationTime()));

            // The listener keeps the row's position and reads dataList when clicked: Remark goes
            // as the page link and ID as courseId.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("title", "计划详情");
                    intent.putExtra("link", dataList.get(position).getRemark());
                    intent.putExtra("courseId", dataList.get(position).getID());
                    startActivity(intent);
                }
            });

            return itemView;
        }
    }
}
