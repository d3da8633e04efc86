/*
 * Shows a paged pull-to-refresh list of column entries fetched from the get_columnList endpoint
 * with FileType "2", where each row shows a running number, title, date and size in MB, and a tap
 * opens ColumnFileWebActivity with that entry. onRefresh and onLoadMore set the shared flag and
 * pageIndex, and then getListData sends a request built from userInfo. The single callback set up
 * in initRequest reads flag to choose between replacing and appending rows, and to decide how to
 * roll pageIndex back. initFragment has to run first because it creates the list, the adapter,
 * userInfo and mRequestHelper.
 */
package com.calridex.cultivatemasses.profession.main.column.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.column.activity.ColumnFileWebActivity;
import com.calridex.cultivatemasses.profession.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.profession.main.home.ChangeCompanyActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnFileFragment extends PullToRefreshFragment {

    View headerView;
    private BaseAdapter adapter;
    private List<ColumnResult> list;
    View emptyView;
    TextView vQhjg,vNowCompnay;
    Dialog dialog;

    /**
     * The mode of the request in flight: "refresh" comes from onRefresh and "addMore" from
     * onLoadMore. The callback reads it only when the response arrives and treats "search" the
     * same as "refresh".
     */
    String flag = "refresh";
    /**
     * 1-based page that getListData sends as PageIndex. onLoadMore raises it before sending, and
     * the callbacks lower it again when that page comes back empty or fails.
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

        // Read before the header check and before any request, because getListData takes
        // CompanyID, UserCode and JTID from this object.
        userInfo = MyApplication.getsInstance().getOverallUserInfo();

        // vQhjg and vNowCompnay are assigned only inside initHead, so the header and its
        // current-company label exist only when both IsSys and IsJT are positive.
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
                // Started from the activity, so request code 1001 comes back to the activity's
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
                // When the list is empty, getCount reports 1, and that single row is the shared
                // emptyView, whose refresh button calls startRefresh.
                if (list.size()==0){
                    inflate = emptyView;
                }else {
                    // A fresh row is inflated on every call and convertView is ignored, so each
                    // row's click listener is tied to its own position.
                    inflate = View.inflate(getContext(), R.layout.p_item_file_list, null);
                    TextView titleTV = inflate.findViewById(R.id.tv_subject_title);
                    TextView countTV = inflate.findViewById(R.id.tv_count);
                    TextView timeTV = inflate.findViewById(R.id.tv_time);
                    TextView fileSizeTV = inflate.findViewById(R.id.tv_file_size);

                    // The number is position + 1, so the first row shows "1、".
                    countTV.setText((position+1)+"、");
                    titleTV.setText(list.get(position).getColumnTitle());
                    // Only the first ten characters of the formatted creation time are kept.
                    timeTV.setText(Utils.getTime(list.get(position).getCreationTime()).substring(0,10));

                    // The size is taken as bytes and divided by 1024 twice. For example, "5242880"
                    // becomes 5.0, which shows as "5.00MB". Zero or a negative value shows as
                    // "0.00MB".
                    Double fileSize = Double.parseDouble(list.get(position).getFileSize());
                    if (fileSize > 0){
                        fileSize = fileSize/1024/1024;
                    }else{
                        fileSize = 0D;
                    }
                    DecimalFormat df = new DecimalFormat("##0.00");
                    fileSizeTV.setText(df.format(fileSize)+"MB");

                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ColumnFileWebActivity.class);
                            intent.putExtra("tag","column");
                            // The whole ColumnResult goes in as the "data" extra, together with
                            // tag "column", for the web activity to read.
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
                // listResult stays null if the JSON parse throws, and the empty branch below then
                // handles that response.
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

                // The old rows are cleared only when the response arrives, so they stay on screen
                // while a refresh is in flight.
                if (flag.equals("refresh") || "search".equals(flag)) {//刷新时清空列表并回到第一页
                    list.clear();
                    pageIndex = 1;
                }

                // Example: a load-more for page 3 that returns nothing sets pageIndex back to 2.
                // Because rows are already loaded, noMoreData is called instead of showEmpty.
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
                // A failed load-more keeps the loaded pages and steps back one page; any other
                // failure drops every loaded page and resets to page 1.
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
        paramMap.put("FileType","2");
        paramMap.put("CompanyID",userInfo.getCompanyID());
        paramMap.put("UserCode",userInfo.getUserCode());
        paramMap.put("JTID",userInfo.getJTID());
        paramMap.put("Flag","pagelist");
        paramMap.put("ColumnTitle","");
        paramMap.put("StartTime","");
        paramMap.put("EndTime","");
        // pageIndex was already set by onRefresh or onLoadMore, and pageSize is fixed at 20.
        paramMap.put("PageIndex",pageIndex);
        paramMap.put("PageSize",pageSize);
        mRequestHelper.baseRequest(paramMap);
    }

    /**
     * The label is updated from userInfo's company entity, and the reload rebuilds its parameters
     * from userInfo, so whatever company userInfo now holds is the one requested.
     */
    public void changeCompany(String lessonName){
        if (userInfo.getCompanyEntity()!=null)
            vNowCompnay.setText("当前："+userInfo.getCompanyEntity().CompanyName);
        LessonName=lessonName;
        startRefresh();
    }
}
