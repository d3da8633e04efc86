/*
 * Shows a paged pull-to-refresh list of column entries fetched from the get_columnList endpoint
 * with FileType "1". Each row shows an image, title, update time, visitor, collect and vote
 * counts, and an optional size in MB, and its commit view opens ColumnVideoActivity with that
 * entry. onRefresh and onLoadMore set the shared flag and pageIndex before getListData sends a
 * request built from userInfo. The callback from initRequest reads flag to replace or append rows
 * and to roll pageIndex back. initFragment must run first to create the list, adapter, userInfo
 * and mRequestHelper.
 */
package com.calridex.cultivatemasses.profession.main.column.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivatemasses.profession.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.profession.main.home.ChangeCompanyActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnVedioFragment extends PullToRefreshFragment {

    private BaseAdapter adapter;
    private List<ColumnResult> list;
    View emptyView,headerView;
    TextView vQhjg,vNowCompnay;

    Dialog dialog;

    /**
     * Set to "refresh" by onRefresh and "addMore" by onLoadMore, and read by the callback only
     * after the response arrives. "search" is treated like "refresh".
     */
    String flag = "refresh";
    /**
     * 1-based page sent as PageIndex. onLoadMore raises it before the request, and the callbacks
     * undo that when the page is empty or fails.
     */
    int pageIndex = 1;
    int pageSize = 20;
    String courseType = "-1";
    String isStudy = "0";

    OverallUserInfo userInfo ;

    String LessonName="";

    @Override
    public void initFragment() {
        super.initFragment();

        list = new ArrayList<>();
        emptyView = View.inflate(getContext(),R.layout.layout_empty,null);
        initAdapter();

        emptyView.findViewById(R.id.view_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRefresh();
            }
        });

        // Every request parameter built in getListData comes from this object, so it must be set
        // before startRefresh.
        userInfo = MyApplication.getsInstance().getOverallUserInfo();

        // Only when both IsSys and IsJT are positive are the header, vQhjg and vNowCompnay
        // created. changeCompany writes to vNowCompnay.
        if (userInfo.getIsSys()>0&&userInfo.getIsJT()>0){
            initHead();
            vNowCompnay.setText("当前："+userInfo.getCompanyName());
        }

        setAdapter(adapter);
        // mRequestHelper is created here, before the first startRefresh.
        initRequest();
        startRefresh();
    }

    private void initHead() {
        headerView = View.inflate(getContext(),R.layout.layout_train_headview,null);
        addHeaderView(headerView);
        vQhjg = headerView.findViewById(R.id.view_qhjg);
        vNowCompnay = headerView.findViewById(R.id.view_now_company);

        vQhjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the activity starts this, request code 1001 returns to the activity's
                // onActivityResult and not to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(),ChangeCompanyActivity.class),1001);
            }
        });
    }

    protected void initAdapter(){
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // one row for the empty view when there is no data
                return list.size() == 0 ? 1 : list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View inflate;
                // With no data, getCount reports 1 and the shared emptyView fills that row. Its
                // refresh button calls startRefresh.
                if (list.size()==0){
                    inflate = emptyView;
                }else {

                    ColumnResult column = list.get(position);

                    // A new row is inflated on every call and convertView is never reused. That is
                    // why the pressed icons below need no reset for entries not flagged "1".
                    inflate = View.inflate(getContext(), R.layout.p_item_video_list, null);
                    ImageView imageNIV = inflate.findViewById(R.id.niv_image);
                    TextView titleTV = inflate.findViewById(R.id.tv_subject_title);
                    TextView timeTV = inflate.findViewById(R.id.tv_time);
                    TextView videoSizeTV = inflate.findViewById(R.id.tv_video_size);
                    TextView tvSee = inflate.findViewById(R.id.tv_video_see);
                    TextView tvSc = inflate.findViewById(R.id.tv_video_sc);
                    TextView tvDz = inflate.findViewById(R.id.tv_video_zan);
                    View vCommit = inflate.findViewById(R.id.tv_commit);
                    // A null URL, the literal text "null" and an empty string all count as no
                    // image, and the default photo is loaded instead. bg_default shows while
                    // either image loads.
                    if (column.getImgUrl()!=null&&!"null".equals(column.getImgUrl())&&!TextUtils.isEmpty(column.getImgUrl())) {
                        Glide.with(getContext()).load(column.getImgUrl()).placeholder(R.mipmap.bg_default).into(imageNIV);
                    }else {
                        Glide.with(getContext()).load(R.mipmap.ic_default_photo).placeholder(R.mipmap.bg_default).into(imageNIV);
                    }
                    titleTV.setText(column.getColumnTitle());
                    // Unlike the file list, the full formatted creation time is shown here after
                    // the update-time label.
                    timeTV.setText("更新时间："+Utils.getTime(column.getCreationTime()));
                    tvSee.setText(column.getVisitors());
                    tvSc.setText(column.getCollects());
                    tvDz.setText(column.getVotes());
                    // The pressed vote icon replaces the default only when IsVote is exactly "1".
                    // setCompoundDrawables draws using the drawable's own bounds, so setBounds
                    // must come first, or the icon would have no size.
                    if (column.getIsVote().equals("1")){
                        Drawable drawable = getResources().getDrawable(R.mipmap.ic_jypx_dzpressed);
                        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                        tvDz.setCompoundDrawables(drawable,null,null,null);
                    }
                    // The collect icon follows the same rule as the vote icon, using IsCollect.
                    if (column.getIsCollect().equals("1")){
                        Drawable drawable = getResources().getDrawable(R.mipmap.ic_jypx_sc_pressed);
                        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                        tvSc.setCompoundDrawables(drawable,null,null,null);
                    }

                    // The size is bytes divided by 1024 twice. For example, "104857600" shows
                    // "100.00MB". A value of zero or less clears the text and sets the view to
                    // GONE, so that row takes no space for it.
                    Double videoSize = Double.parseDouble(column.getFileSize());
                    DecimalFormat df = new DecimalFormat("##0.00");
                    if (videoSize > 0){
                        videoSizeTV.setText(df.format(videoSize/1024/1024)+"MB");
                        videoSizeTV.setVisibility(View.VISIBLE);
                    }else{
                        videoSizeTV.setText("");
                        videoSizeTV.setVisibility(View.GONE);
                    }

                    // Only the commit view opens the video activity. A tap elsewhere on the row
                    // does nothing here.
                    vCommit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), ColumnVideoActivity.class);
                            intent.putExtra("data", list.get(position));
                            startActivity(intent);
                        }
                    });
                }
                return inflate;
            }
        };
    }


    RequestHelper mRequestHelper;
    private void initRequest(){
        mRequestHelper = new RequestHelper(getContext(),"http://api.example/api/Notice/Notice/get_columnList?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                Log.v("RequestHelper","flag = "+flag);
                // If parsing throws, listResult stays null and the response is handled by the
                // empty branch.
                List<ColumnResult> listResult = null;
                try {
                    JSONObject jsonObject = ResponseParser.getResultJson(result);
                    total = jsonObject.getInt("total");
                    JSONArray data = jsonObject.getJSONArray("data");
                    listResult = JSON.parseObject(data.toString(), new TypeReference<List<ColumnResult>>() {
                    });
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                // Rows are cleared only once the response arrives, so the old list stays visible
                // during a refresh.
                if (flag.equals("refresh") || "search".equals(flag)) {//刷新时清空列表并回到第一页
                    list.clear();
                    pageIndex = 1;
                }

                // Example: a load-more for page 4 that comes back empty resets pageIndex to 3.
                // Since rows remain, noMoreData is called. A refresh that comes back empty leaves
                // the list empty and calls showEmpty.
                if (listResult!=null&&listResult.size()!=0){
                    list.addAll(listResult);
                    overLoad();
                }else {
                    if (flag.equals("addMore")) {
                        pageIndex--;
                    }
                    if (list.size() > 0) {
                        noMoreData();//已经没有更多数据了
                    }else {
                        showEmpty();//连一条数据都没有，显示空页面
                    }
                    overLoad();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed load-more only undoes its page increment; other failures drop every
                // loaded page and reset to page 1.
                if (flag.equals("addMore")) {
                    pageIndex--;
                } else {
                    list.clear();
                    pageIndex = 1;
                }
                overLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        flag = "refresh";
        pageIndex = 1;
        getListData();
    }

    @Override
    public void onLoadMore() {
        flag = "addMore";
        pageIndex += 1;
        getListData();
    }

    private void getListData() {
        HashMap paramMap = new HashMap<>();
        paramMap.put("ColumnId","0");
        paramMap.put("ColumnType","0");
        // Besides FileType, this request also sends CompanyCode. CompanyID is put twice with the
        // same getter, so the map keeps one value.
        paramMap.put("FileType","1");
        paramMap.put("CompanyID",userInfo.getCompanyID());
        paramMap.put("UserCode",userInfo.getUserCode());
        paramMap.put("Flag","pagelist");
        paramMap.put("ColumnTitle","");
        paramMap.put("StartTime","");
        paramMap.put("EndTime","");
        // pageIndex was already set by onRefresh or onLoadMore, and pageSize stays 20.
        paramMap.put("PageIndex",pageIndex);
        paramMap.put("PageSize",pageSize);
        paramMap.put("CompanyCode",userInfo.getCompanyCode());
        paramMap.put("JTID",userInfo.getJTID());
        paramMap.put("CompanyID",userInfo.getCompanyID());
        mRequestHelper.baseRequest(paramMap);
    }

    /**
     * The label shows userInfo's current company entity when there is one. startRefresh reloads
     * page 1 with parameters read from userInfo at send time.
     */
    public void changeCompany(String lessonName){
        if (userInfo.getCompanyEntity()!=null)
            vNowCompnay.setText("当前："+userInfo.getCompanyEntity().CompanyName);
        LessonName=lessonName;
        startRefresh();
    }
}
