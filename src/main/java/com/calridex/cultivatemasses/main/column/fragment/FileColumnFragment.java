/*
 * Shows a paged list of file entries from the column list service, optionally limited to a start
 * and end date set by the parent through setScreen. Every load goes through getFileList, which
 * empties the list when asking for page one, sends the request and leaves the reply to
 * fileHandler. fileHandler turns the JSON rows into ColumnResult objects, appends them, records
 * the total for paging and switches between the list and the empty view. Pull-down reloads page
 * one, pull-up asks for the next page until the total is reached, and resuming or filtering also
 * restarts at page one.
 */
package com.calridex.cultivatemasses.main.column.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.main.train.activity.FileWebActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件专区Fragment
 */
public class FileColumnFragment extends PullToRefreshFragment {
    private UserInfo userInfo;
    private ArrayList<ColumnResult> dataList = new ArrayList<ColumnResult>();
    private Dialog dialog;

    /**
     * The 1-based page last requested; fileHandler steps it back when a request fails, so the next
     * pull-up asks for that page again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * The server's total row count from the last successful reply; onFooterLoad derives the page
     * count from it.
     */
    private int dataCount = 0;

    /**
     * Empty strings mean no date filter; setScreen replaces them and they stay in force for later
     * refreshes and page loads.
     */
    private String startTime = "";
    private String endTime = "";


    @Override
    public void onResume() {
        super.onResume();
        // Each return to this fragment reloads from page one with the loading dialog shown.
        pageIndex = 1;
        getFileList(false, pageIndex);
    }

    @Override
    protected void initListView() {
        mListView = (ListView) mView.findViewById(R.id.list_view);
        userInfo = new UserInfo(mContext);
        // Replaces the list created at the field; the adapter reads whatever list the field holds
        // when it is called.
        dataList = new ArrayList<ColumnResult>();
    }

    @Override
    protected void initAdapter() {
        mAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public Object getItem(int i) {
                return dataList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                // A fresh row view is inflated on every call; the recycled view argument is not
                // reused.
                View newview = View.inflate(mContext,
                        R.layout.item_file_list, null);
                TextView titleTV = (TextView) newview.findViewById(R.id.tv_subject_title);
                TextView countTV = (TextView) newview.findViewById(R.id.tv_count);
                TextView timeTV = (TextView) newview.findViewById(R.id.tv_time);
                TextView fileSizeTV = (TextView) newview.findViewById(R.id.tv_file_size);

                // Rows are numbered from 1 by their position.
                countTV.setText((i + 1) + "");
                titleTV.setText(dataList.get(i).getColumnTitle());
                timeTV.setText(Utils.getTime(dataList.get(i).getCreationTime()));

                // FileSize is read as a number and divided by 1024 twice for the label, e.g.
                // 1572864 becomes 1.5 and shows as (1.50MB); zero or negative sizes show (0.00MB).
                Double fileSize = Double.parseDouble(dataList.get(i).getFileSize());
                if (fileSize > 0){
                    fileSize = (fileSize / 1024) / 1024;
                } else {
                    fileSize = 0.;
                }
                // The pattern keeps at least one integer digit and exactly two decimals, so 0.5
                // shows as 0.50.
                DecimalFormat df = new DecimalFormat( "##0.00");
                fileSizeTV.setText("(" + df.format(fileSize) + "MB)");

                newview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the file viewer with the tapped entry and a column tag.
                        Intent intent = new Intent(getActivity(), FileWebActivity.class);
                        intent.putExtra("tag", "column");
                        intent.putExtra("data", dataList.get(i));
                        startActivity(intent);
                    }
                });
                return newview;
            }
        };
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Pull-down always restarts at page one and passes isRefresh true, so the modal loading
        // dialog is not shown.
        pageIndex = 1;
        getFileList(true, pageIndex);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Total pages is dataCount divided by pageSize, rounded up: 25 rows at 10 per page give 2
        // plus 1 for the remainder, so 3. With dataCount 0 the total is 0 and no further request
        // is sent.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage = totalPage + 1;
        }
        if (pageIndex < totalPage) {
            pageIndex++;
            getFileList(true, pageIndex);
        } else {
            // No request is made at the last page, so both pull indicators are stopped here
            // instead of by fileHandler.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    private void getFileList(Boolean isRefresh, int pageIndex) {
        // The pageIndex parameter hides the field; callers pass the field's value. Page one
        // empties the list and refreshes the adapter before the request, so old rows disappear at
        // once.
        if (pageIndex == 1) {
            dataList.clear();
            mAdapter.notifyDataSetChanged();
        }

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        // ColumnId, ColumnType and FileType are fixed strings sent with every request; StartTime
        // and EndTime carry the filter from setScreen, empty when none is set.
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

        String jsonParam = Utils.hashMapToJson(paramMap);

        MyLog.d("文件参数 ==== ", jsonParam);
        // The reply comes back as a message on fileHandler, where what 0 is handled as success and
        // -1 as an error with a message.
        new HttpClient(mContext, fileHandler, NetConfig.RequestType.COLUMN_LIST,
                jsonParam, true).getRequestToArrayNew();

        // Any earlier dialog is dismissed so one at most is on screen; a new one is made on each
        // call but shown only for non-refresh loads, and fileHandler dismisses it when the reply
        // is handled.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = Utils.createLoadingDialog(getActivity(), "加载中...");// 加载时我们需要显示一个进度条/对话框
        if (!isRefresh) {
            dialog.show();
        }
    }

    /**
     * 文件查询
     */
    private Handler fileHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets fileHandler to null, so a reply handled after that returns here
            // without touching the views.
            if (fileHandler == null) {
                return;
            }
            super.handleMessage(msg);
            dialog.dismiss();
            // Any non-success reply undoes a forward page step so the same page is asked for again
            // on the next pull-up; page one is never stepped back.
            if (msg != null && msg.what != 0 && pageIndex > 1) {
                pageIndex--;
            }
            // If msg.obj is not a ResponseParser the cast failure is logged and parser stays null.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                switch (msg.what) {
                    case 0:// 取得返回值
                        // Both pull indicators are stopped before parsing, so they end even when
                        // the JSON cannot be read.
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);

                        try {
                            // total feeds onFooterLoad's page count; data holds this page's rows.
                            JSONObject result = ResponseParser.getResultJson(parser);
                            dataCount = result.getInt("total");

                            JSONArray data = result.getJSONArray("data");
                            // Page one replaces the list's contents; later pages append to it.
                            if (pageIndex == 1){
                                dataList.clear();
                            }
                            for (int i = 0; i < data.length(); i++) {
                                ColumnResult column = new ColumnResult();
                                // Each key is read with getString, so a row lacking any of them
                                // throws JSONException, which ends the loop while keeping the rows
                                // already added.
                                column.setCompanyID(data.getJSONObject(i)
                                        .getString("CompanyID"));
                                column.setCompanyName(data.getJSONObject(i)
                                        .getString("CompanyName"));
                                column.setID(data.getJSONObject(i).getString("ID"));
                                column.setColumnTitle(data.getJSONObject(i)
                                        .getString("ColumnTitle"));
                                column.setDescribe(data.getJSONObject(i)
                                        .getString("Describe"));
                                column.setTeacher(data.getJSONObject(i)
                                        .getString("Teacher"));
                                column.setColumnType(data.getJSONObject(i)
                                        .getString("ColumnType"));
                                column.setFileType(data.getJSONObject(i).getString(
                                        "FileType"));
                                column.setVideoID(data.getJSONObject(i)
                                        .getString("VideoID"));
                                column.setVideoUrl(data.getJSONObject(i)
                                        .getString("VideoUrl"));
                                column.setVideoLength(data.getJSONObject(i)
                                        .getString("VideoLength"));
                                column.setFileSize(data.getJSONObject(i)
                                        .getString("FileSize"));
                                column.setImgUrl(data.getJSONObject(i).getString(
                                        "ImgUrl"));
                                column.setTarget(data.getJSONObject(i).getString(
                                        "Target"));
                                column.setContent(data.getJSONObject(i).getString(
                                        "Content"));
                                column.setPoints(data.getJSONObject(i).getString(
                                        "Points"));
                                column.setIsWarn(data.getJSONObject(i).getString(
                                        "IsWarn"));
                                column.setWarnTime(data.getJSONObject(i).getString(
                                        "WarnTime"));
                                column.setStartTime(data.getJSONObject(i)
                                        .getString("StartTime"));
                                column.setEndTime(data.getJSONObject(i).getString(
                                        "EndTime"));
                                column.setGrade(data.getJSONObject(i).getString(
                                        "Grade"));
                                column.setVisitors(data.getJSONObject(i).getString(
                                        "Visitors"));
                                column.setCollects(data.getJSONObject(i).getString(
                                        "Collects"));
                                column.setVotes(data.getJSONObject(i).getString(
                                        "Votes"));
                                column.setRemark(data.getJSONObject(i).getString(
                                        "Remark"));
                                column.setIsCollect(data.getJSONObject(i)
                                        .getString("IsCollect"));
                                column.setIsVote(data.getJSONObject(i).getString(
                                        "IsVote"));
                                column.setIsVisit(data.getJSONObject(i).getString(
                                        "IsVisit"));
                                column.setIsShow(data.getJSONObject(i).getString(
                                        "IsShow"));
                                column.setCreationTime(data.getJSONObject(i)
                                        .getString("CreationTime"));
                                column.setIsComment(data.getJSONObject(i).getString(
                                        "IsComment"));
                                dataList.add(column);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The empty view appears only when no rows are held at all, such as after
                        // an empty or unreadable page-one reply.
                        if (dataList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case -1:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        // Error replies show the parser's message as a toast.
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        // Pending messages with codes 0, -1 and -10 are dropped, and nulling the field makes any
        // later handleMessage call return early.
        fileHandler.removeMessages(0);
        fileHandler.removeMessages(-1);
        fileHandler.removeMessages(-10);
        fileHandler = null;
    }

    /**
     * 设置筛选值
     *
     * @param startTime
     * @param endTime
     */
    public void setScreen(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;

        // A new filter always restarts at page one with the loading dialog, discarding the rows
        // shown before.
        pageIndex = 1;
        getFileList(false, pageIndex);
    }
}
