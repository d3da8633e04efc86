/*
 * Shows a paged list of file entries fetched from a remote API, with pull-to-refresh, load-more
 * and a date-range filter. onCreate wires the pull view and the list, then requests page 1.
 * getFileList sends the current page and date range, and fileHandler parses the reply, appends
 * rows to dataList and switches between the list and the empty-data layout. headerHandler and
 * footerHandler stop the pull animations after each reply, or when no further page exists. The
 * filter panel is inflated from a ViewStub the first time it opens, and its two date pickers
 * change startTime and endTime, which the next request sends.
 */
package com.calridex.cultivatemasses.profession.main.column.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.main.column.model.ColumnResult;

import java.text.DecimalFormat;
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
 * Registered as both header and footer listener; pageIndex, pageSize and dataCount together decide
 * whether a footer pull fetches another page.
 */
public class FileColumnActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    private ListView fileLV;

    /**
     * Backs the adapter; cleared whenever page 1 is requested and appended to on each successful
     * reply.
     */
    private ArrayList<ColumnResult> dataList = new ArrayList<>();
    private FileListAdapter myAdapter = new FileListAdapter();

    private AbPullToRefreshView mAbPullToRefreshView; // 刷新控件
    /**
     * 1-based; raised before a load-more request and lowered again if that request fails, so a
     * retry asks for the same page.
     */
    private int pageIndex = 1;  // 当前页码
    private int pageSize = 10;  // 每页显示数量
    /**
     * Total row count from the reply's "total" field, used only to work out how many pages exist.
     */
    private int dataCount = 0;  // 数据量

    private Dialog dialog;
    private HttpClient httpClient;

    private MyApplication application;
    private OverallUserInfo userInfo;

    private RelativeLayout nodataLayout;  // 无数据

    private LinearLayout screenLayout;
    private ViewStub screenViewStub;
    /**
     * Read by onClick to decide whether the filter button opens or applies the panel; flipped by
     * setScreenView.
     */
    private Boolean isShow = false;

    private View view;
    private TextView startTV;  // 开始时间
    private TextView endTV;  // 结束时间
    private View otherView;

    /**
     * Both strings must parse with mFormatter's yyyy-MM-dd pattern, or the matching picker never
     * opens because its ParseException is caught.
     */
    private String startTime = Utils.getStartTime(); // 开始时间
    private String endTime = Utils.getDate();  // 结束时间
    private SlideDateTimePicker startTimeDialog;  // 开始时间Dialog
    private SlideDateTimePicker endTimeDialog;  // 结束时间Dialog

    /**
     * Used both to parse the stored dates for a picker's initial value and to format picked dates
     * back into startTime and endTime.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column);

        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        httpClient = new HttpClient(mContext);

        // The first load passes isRefresh false, so the loading dialog is shown.
        initPull();
        initView();
        getFileList(false, pageIndex);
    }

    private void initView() {
        initTitle(TitleStyle.BOTH, "文件专区", "筛选");
        fileLV = (ListView) findViewById(R.id.list_view);
        nodataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);

        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);

        fileLV.setAdapter(myAdapter);
    }

    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);

        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    }

    // 加载
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Page count rounds up: with dataCount 25 and pageSize 10, 25 / 10 gives 2 and the
        // remainder 5 adds one, so 3 pages; on page 3 no request is sent and both animations are
        // stopped.
        int totalPage;
        totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage++;
        }

        if (pageIndex < totalPage) {
            pageIndex++;
            getFileList(true, pageIndex);
        } else {
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting to page 1 makes getFileList clear dataList; isRefresh true keeps the loading
        // dialog hidden behind the pull header.
        pageIndex = 1;
        getFileList(true, pageIndex);
    }

    // 刷新完成
    private Handler headerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };

    // 加载完成
    private Handler footerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };

    // 点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // 开始时间
            case R.id.tv_start_time:
                // The picker starts at the stored start date; the result arrives in startListener.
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

            // 结束时间
            case R.id.tv_end_time:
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

            // 筛选
            case R.id.tv_right:
                // An open panel applies the filter: it is hidden, the page resets to 1 and the
                // list reloads with the chosen dates. A closed panel is shown instead.
                // setScreenView then flips isShow in either case.
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    pageIndex = 1;
                    getFileList(false, pageIndex);
                } else {
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                setScreenView();
                break;

            // Tapping the area outside the panel closes it without reloading and sets isShow
            // directly instead of going through setScreenView.
            case R.id.view_other:
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
        }
    }

    // 获取文件列表
    private void getFileList(Boolean isRefresh, int pageIndex) {
        // 如果是首页则清空数据
        if (pageIndex == 1) {
            // Stale rows disappear at once instead of remaining on screen until the reply arrives.
            dataList.clear();
            myAdapter.notifyDataSetChanged();
        }
        // The pageIndex parameter shadows the field; callers pass the field's value. A HashMap
        // holds one entry per key, so the second CompanyID put replaces the first.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("ColumnId", "0");
        paramMap.put("ColumnType", "0");
        paramMap.put("FileType", "2");
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", "pagelist");
        paramMap.put("ColumnTitle", "");
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        String fileParam = Utils.hashMapToJson(paramMap);
        MyLog.d("文件参数 ==== ", fileParam);

        // This local client shadows the field; its reply is delivered to fileHandler, and a
        // timestamp is appended to the query string.
        HttpClient httpClient = new HttpClient(mContext, fileHandler,
                "http://api.example/api/Notice/Notice/get_columnList" +
                        "?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), fileParam);
        httpClient.getRequestToArray();

        // A new dialog is created on each call, but it is shown only for non-refresh loads;
        // fileHandler dismisses whichever dialog the field holds when the reply arrives.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh) dialog.show();
    }

    // 获取文件列表接口数据回调
    private Handler fileHandler = new MyHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Dismissed before any checks, so the dialog closes even when the reply is empty and
            // the method returns early.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser result = null;
            try {
                result = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // what -1 marks failure and 0 success; any other value only dismisses the dialog.
            switch (msg.what) {
                case -1:  // 失败
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    // Undoes the increment made in onFooterLoad, so the next footer pull asks for
                    // the same page again.
                    if (pageIndex > 1) pageIndex--;
                    Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                    break;

                case 0:  // 成功
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    List<ColumnResult> listResult = null;
                    try {
                        JSONObject resultObject = ResponseParser.getResultJson(result);
                        // dataCount is set before the array is read, so a JSONException on "data"
                        // still updates the page count while appending nothing.
                        dataCount = resultObject.getInt("total");
                        JSONArray array = resultObject.getJSONArray("data");
                        // fastjson maps each element of the data array to a ColumnResult through
                        // the TypeReference.
                        listResult = JSON.parseObject(array.toString(),
                                new TypeReference<List<ColumnResult>>() {
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (listResult != null) dataList.addAll(listResult);
                    // An empty result, including an empty first page, hides the list and shows the
                    // no-data layout.
                    if (dataList.size() > 0) {
                        fileLV.setVisibility(View.VISIBLE);
                        myAdapter.notifyDataSetChanged();
                        nodataLayout.setVisibility(View.GONE);
                    } else {
                        fileLV.setVisibility(View.GONE);
                        nodataLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    // 文件列表适配器
    private class FileListAdapter extends BaseAdapter {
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the passed-in view is not reused.
            View rowView = View.inflate(mContext, R.layout.item_file_list, null);
            TextView titleTV = (TextView) rowView.findViewById(R.id.tv_subject_title);
            TextView countTV = (TextView) rowView.findViewById(R.id.tv_count);
            TextView timeTV = (TextView) rowView.findViewById(R.id.tv_time);
            TextView fileSizeTV = (TextView) rowView.findViewById(R.id.tv_file_size);

            // 赋值
            countTV.setText(i + 1 + "");
            titleTV.setText(dataList.get(i).getColumnTitle());
            // Keeps only the first ten characters of the creation time; a shorter string throws.
            timeTV.setText(dataList.get(i).getCreationTime().substring(0, 10));
            // The size string is read as bytes and converted to MB: 5242880 / 1024 / 1024 = 5.0,
            // displayed as "(5.00MB)". Values of zero or below are displayed as 0.00.
            Double fileSize = Double.parseDouble(dataList.get(i).getFileSize());
            if (fileSize > 0) {
                fileSize = fileSize / 1024 / 1024;
            } else {
                fileSize = 0d;
            }
            DecimalFormat df = new DecimalFormat("##0.00");
            fileSizeTV.setText("(" + df.format(fileSize) + "MB)");

            // 点击事件
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FileColumnActivity.this, ColumnFileWebActivity.class);
                    intent.putExtra("tag", "column");
                    intent.putExtra("TargetId", dataList.get(i).getTargetId());
                    intent.putExtra("IsSubmit", dataList.get(i).getIsSubmit());
                    intent.putExtra("data", dataList.get(i));
                    startActivity(intent);
                }
            });

            return rowView;
        }
    }

    // 设置筛选View
    public void setScreenView() {
        // ViewStub.inflate removes the stub from the layout, so the cached stub field guards
        // against a second lookup. The inflated views are then found through the activity and
        // filled with the current dates.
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
        // Flipped last, so onClick's branch has already acted on the previous value.
        isShow = !isShow;
    }

    // 开始时间
    private SlideDateTimeListener startListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            MyLog.d("开始结束时间",
                    Utils.getTimeSize(mFormatter.format(date)) + "---" + Utils.getTimeSize(endTime));
            // A picked start is accepted only if it is not later than endTime as compared by
            // Utils.getTimeSize; an equal date is allowed.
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

    // 结束时间
    private SlideDateTimeListener endListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Mirrors startListener: a picked end is accepted only if it is not earlier than
            // startTime.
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
}
