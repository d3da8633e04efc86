/*
 * Shows a paged, two-column grid of video column entries loaded from the server, with
 * pull-to-refresh, pull-up paging and a date filter. onResume, the pull handlers and setScreen all
 * go through getVideoList, which resets the list when asked for page 1, sends a JSON request
 * through HttpClient and shows a loading dialog. Results come back as Messages to mHandler, which
 * closes the dialog, ends the pull animation, and either appends parsed ColumnResult items to
 * dataList or rolls back the page on failure. pageIndex, dataCount, the filter times and the
 * dialog are fields shared by these paths, and dataCount from the last response decides when
 * paging stops.
 */
package com.calridex.cultivatemasses.main.column.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.ptrRefresh.PtrClassicFrameLayout;
import com.calridex.cultivatemasses.common.ptrRefresh.PtrDefaultHandler2;
import com.calridex.cultivatemasses.common.ptrRefresh.PtrFrameLayout;
import com.calridex.cultivatemasses.common.ptrRefresh.header.TimeRefreshHeader;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivatemasses.main.column.model.ColumnResult;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频专栏
 */
public class VideoColumnFragment extends Fragment {

    private HttpClient httpClient;
    private UserInfo userInfo;

    private PtrClassicFrameLayout mRefreshLayout;
    private RecyclerView video_recycler;
    private RelativeLayout noDataLayout;

    /**
     * Items shown in the grid; this list is handed to the adapter in initAdapter and is filled
     * only by mHandler.
     */
    private ArrayList<ColumnResult> dataList = new ArrayList<>();
    private CommonAdapter rvAdapter;

    /**
     * One-based number of the last requested page; raised on load-more, reset to 1 on refresh,
     * resume or filter, and lowered again when a request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * The "total" from the most recent successful response, used to compute the page count; stays
     * 0 until a response arrives.
     */
    private int dataCount = 0;
    /**
     * Filter bounds sent as StartTime and EndTime on every request; empty until setScreen sets
     * them.
     */
    private String startTime = "";
    private String endTime = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_column, null);
        httpClient = new HttpClient(getActivity());
        userInfo = new UserInfo(getActivity());
        // initViews must run here, before onResume, because getVideoList needs rvAdapter and
        // mRefreshLayout to exist.
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //每次进入都刷新列表
        pageIndex = 1;
        // Passing false shows the loading dialog, since there is no pull animation on entry.
        getVideoList(false, pageIndex);
    }

    /**
     * 初始化界面
     *
     * @param view
     */
    private void initViews(View view) {
        mRefreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        video_recycler = (RecyclerView) view.findViewById(R.id.video_recycler);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.layout_no_data);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        video_recycler.setLayoutManager(layoutManager);
        // The adapter has to be built before setAdapter, otherwise the RecyclerView would get a
        // null adapter.
        initAdapter();
        video_recycler.setAdapter(rvAdapter);

        mRefreshLayout.setLastUpdateTimeRelateObject(this);
        TimeRefreshHeader refreshHeader = new TimeRefreshHeader(getContext());
        mRefreshLayout.setHeaderView(refreshHeader);
        // The header is also registered as a UI handler so it receives pull and refresh state
        // changes to draw.
        mRefreshLayout.addPtrUIHandler(refreshHeader);
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                //上拉加载，页数+1
                pageIndex++;
                // The reply to this request arrives later through mHandler, so the page check
                // below uses dataCount from an earlier response.
                getVideoList(true, pageIndex);
                // Total page count is the ceiling of dataCount over pageSize, taken from the "total" of
                // the last response. For example, 25 records give 25 / 10 = 2 with remainder 5, so
                // 3 pages. When pageIndex reaches 3, pulling up to load more is switched off.
                int page = dataCount / pageSize;
                int surplus = dataCount % pageSize;
                if (surplus > 0) {
                    //判断总页数, 有余数则总页数为整数+1
                    page = page + 1;
                }
                // With dataCount still 0, page is 0, so any pageIndex passes this test and
                // load-more is switched off.
                if (pageIndex >= page) {
                    //判断是否是数据最后一页, 如果是则取消上拉操作
                    mRefreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //加载时页数设为1
                pageIndex = 1;
                // Passing true skips the dialog because the refresh header already shows progress.
                getVideoList(true, pageIndex);
                mRefreshLayout.setMode(PtrFrameLayout.Mode.BOTH);
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        rvAdapter = new CommonAdapter<ColumnResult>(getContext(), R.layout.item_video_list, dataList) {
            @Override
            protected void convert(ViewHolder holder, ColumnResult column, int position) {
                // Holders are not recycled, so each bound row keeps its own views and click
                // listener.
                holder.setIsRecyclable(false);

                ImageView imageNIV = holder.getView(R.id.niv_image);
                TextView titleTV = holder.getView(R.id.tv_subject_title);
                TextView timeTV = holder.getView(R.id.tv_time);
                TextView videoSizeTV = holder.getView(R.id.tv_video_size);

                // An image URL counts as missing when it is null, the literal text "null" or
                // empty; then the default photo is loaded instead.
                if (column.getImgUrl() != null && !"null".equals(column.getImgUrl()) && !TextUtils.isEmpty(column.getImgUrl())) {
                    Glide.with(getContext()).load(column.getImgUrl()).placeholder(R.mipmap.bg_default).into(imageNIV);
                }else {
                    Glide.with(getContext()).load(R.mipmap.ic_default_photo).placeholder(R.mipmap.bg_default).into(imageNIV);
                }
                titleTV.setText(column.getColumnTitle());
                timeTV.setText("更新时间：" + Utils.getTime(column.getCreationTime()));
                // The size is treated as bytes and divided by 1024 twice to give megabytes, e.g.
                // "1572864" gives 1.5, shown as "1.50MB"; a size of 0 or less hides the label.
                Double videoSize = Double.parseDouble(column.getFileSize());
                // The pattern always prints two decimals and at least one integer digit, so 0.5
                // becomes "0.50".
                DecimalFormat df = new DecimalFormat("##0.00");
                if (videoSize > 0) {
                    videoSizeTV.setText(df.format((videoSize / 1024 / 1024)) + "MB");
                    videoSizeTV.setVisibility(View.VISIBLE);
                }else {
                    videoSizeTV.setText("");
                    videoSizeTV.setVisibility(View.GONE);
                }

                RelativeLayout videoLayout = holder.getView(R.id.rl_video);
                videoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ColumnVideoActivity.class);
                        // The whole ColumnResult goes to the video screen under the key "data",
                        // which requires it to be Serializable or Parcelable for putExtra to
                        // accept it.
                        intent.putExtra("data", column);
                        startActivity(intent);
                    }
                });
            }
        };
    }

    /**
     * 获取视频专栏列表
     *
     * @param isRefresh  是否显示加载框
     * @param pageIndex  页码
     */
    private void getVideoList(Boolean isRefresh, int pageIndex) {
        //每次重新加载前，清空列表数据和适配器
        if (pageIndex == 1) {
            // Emptying the grid right away stops stale rows from showing while page 1 loads, and
            // mode BOTH re-enables load-more that may have been switched off on the last page.
            dataList.clear();
            rvAdapter.getDatas().clear();
            rvAdapter.notifyDataSetChanged();
            mRefreshLayout.setMode(PtrFrameLayout.Mode.BOTH);
        }
        // Fixed values for ColumnId, ColumnType, FileType and Flag go with every request; only the
        // filter times and paging values change between calls.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("ColumnId", "0");
        paramMap.put("ColumnType", "0");
        paramMap.put("FileType", "1");
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", "pagelist");
        paramMap.put("ColumnTitle", "");
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        // A new HttpClient is made per request, with mHandler as the target for the result
        // Message.
        new HttpClient(getActivity(), mHandler, NetConfig.RequestType.COLUMN_LIST, jsonParam, true).getRequestToArrayNew();
        // Any earlier dialog is dismissed before it is replaced, so the field never loses track of
        // a dialog still on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The dialog is created on every call but shown only when isRefresh is false; mHandler
        // dismisses it either way.
        dialog = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    /**
     * Handler消息接收
     */
    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closing the dialog and ending the pull animation come before the result check, so
            // both happen for every reply.
            VideoColumnFragment.this.dialog.dismiss();
            VideoColumnFragment.this.mRefreshLayout.refreshComplete();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    // On failure the page number is stepped back so the next pull-up asks for the
                    // same page again, e.g. a failed page 3 leaves pageIndex at 2, and load-more
                    // is turned back on.
                    case -1:
                        if (pageIndex > 1) {
                            pageIndex--;
                            mRefreshLayout.setMode(PtrFrameLayout.Mode.BOTH);
                        }
                        Toast.makeText(VideoColumnFragment.this.getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        try {
                            JSONObject result = ResponseParser.getResultJson(parser);
                            // Total record count across all pages, read on each success and used
                            // by onLoadMoreBegin.
                            dataCount = result.getInt("total");
                            JSONArray data = result.getJSONArray("data");

                            // pageIndex here is the current field value, not the page this reply
                            // was for; on page 1 the list is cleared again so the new page
                            // replaces rather than extends it.
                            if (pageIndex == 1) {
                                //重新请求数据，则清空列表
                                dataList.clear();
                                rvAdapter.getDatas().clear();
                            }

                            // Each entry is copied key by key as strings; a missing key throws
                            // JSONException, which jumps to the catch and keeps the entries added
                            // so far.
                            for (int i = 0; i < data.length(); i++) {
                                ColumnResult column = new ColumnResult();
                                column.setCompanyID(data.getJSONObject(i).getString("CompanyID"));
                                column.setCompanyName(data.getJSONObject(i).getString("CompanyName"));
                                column.setID(data.getJSONObject(i).getString("ID"));
                                column.setColumnTitle(data.getJSONObject(i).getString("ColumnTitle"));
                                column.setDescribe(data.getJSONObject(i).getString("Describe"));
                                column.setTeacher(data.getJSONObject(i).getString("Teacher"));
                                column.setColumnType(data.getJSONObject(i).getString("ColumnType"));
                                column.setFileType(data.getJSONObject(i).getString("FileType"));
                                column.setVideoID(data.getJSONObject(i).getString("VideoID"));
                                column.setVideoUrl(data.getJSONObject(i).getString("VideoUrl"));
                                column.setVideoLength(data.getJSONObject(i).getString("VideoLength"));
                                column.setFileSize(data.getJSONObject(i).getString("FileSize"));
                                column.setImgUrl(data.getJSONObject(i).getString("ImgUrl"));
                                column.setTarget(data.getJSONObject(i).getString("Target"));
                                column.setContent(data.getJSONObject(i).getString("Content"));
                                column.setPoints(data.getJSONObject(i).getString("Points"));
                                column.setIsWarn(data.getJSONObject(i).getString("IsWarn"));
                                column.setWarnTime(data.getJSONObject(i).getString("WarnTime"));
                                column.setStartTime(data.getJSONObject(i).getString("StartTime"));
                                column.setEndTime(data.getJSONObject(i).getString("EndTime"));
                                column.setGrade(data.getJSONObject(i).getString("Grade"));
                                column.setVisitors(data.getJSONObject(i).getString("Visitors"));
                                column.setCollects(data.getJSONObject(i).getString("Collects"));
                                column.setVotes(data.getJSONObject(i).getString("Votes"));
                                column.setRemark(data.getJSONObject(i).getString("Remark"));
                                column.setIsCollect(data.getJSONObject(i).getString("IsCollect"));
                                column.setIsVote(data.getJSONObject(i).getString("IsVote"));
                                column.setIsVisit(data.getJSONObject(i).getString("IsVisit"));
                                column.setIsShow(data.getJSONObject(i).getString("IsShow"));
                                column.setCreationTime(data.getJSONObject(i).getString("CreationTime"));
                                column.setIsComment(data.getJSONObject(i).getString("IsComment"));
                                dataList.add(column);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        MyLog.d("公司专栏视频数量 === ", dataList.size() + "条");
                        // The empty-state layout is shown only when no items are held after this
                        // reply, and the grid is refreshed in both branches.
                        if (dataList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            rvAdapter.notifyDataSetChanged();
                        }else {
                            noDataLayout.setVisibility(View.GONE);
                            rvAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Loading dialog shared by getVideoList, which creates it, and by mHandler and onDestroy,
     * which dismiss it.
     */
    private Dialog dialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it does not remain on screen after the fragment is
        // destroyed.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 二、条件筛选
     */
    public void setScreen(String startTime, String endTime) {
        // The new bounds stay in the fields and apply to every later request, including refreshes
        // and load-more.
        this.startTime = startTime;
        this.endTime = endTime;
        //每次条件筛选后，从第一页加载
        pageIndex = 1;
        // Filtering restarts from page 1 and shows the dialog, because there is no pull animation
        // to show progress.
        getVideoList(false, pageIndex);
    }
}
