/*
 * Shows a paged, pull-to-refresh list of exams for the current company, requested with Type "0"
 * and regrouped into ExamModel rows for ExamAdapter. Pull refresh, load-more and changeCompany
 * each set flag and pageIndex, then call getListData. The one RequestHelper callback reads flag to
 * decide whether a response replaces or extends the data. Raw entries build up in list across
 * pages, and each non-empty page rebuilds listExam, the list given to the adapter. The empty view
 * stays hidden until the first response arrives.
 */
package com.calridex.cultivatemasses.profession.main.exam.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.profession.entity.ExamListModel;
import com.calridex.cultivatemasses.profession.entity.ExamModel;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.exam.adapter.ExamAdapter;
import com.calridex.cultivatemasses.profession.main.home.ChangeCompanyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NowExamFragment extends PullToRefreshFragment {
    String userCode;
    TextView vQhjg;
    View headerView;
    TextView vNowCompnay;
    private ExamAdapter adapter;
    /**
     * Every raw entry received since the last refresh, over all loaded pages; dealList regroups
     * from this whole list.
     */
    private List<ExamListModel> list;
    View emptyView;
    private List<ExamModel> listExam;
    RequestHelper mRequestHelper;
    /**
     * "refresh" or "search" makes the next response clear old data; "addMore" appends to it.
     */
    String flag = "refresh";
    /**
     * The 1-based page requested next. It is raised before a load-more and lowered again if that
     * page fails or is empty.
     */
    int pageIndex = 1;
    int pageSize = 20;
    Dialog dialog;
    OverallUserInfo userInfo;
    String LessonName="";
    @Override
    public void initFragment() {
        super.initFragment();
        list = new ArrayList<>();
        listExam = new ArrayList<>();
        emptyView = View.inflate(getContext(), R.layout.layout_empty, null);
        adapter = new ExamAdapter(getActivity(),listExam, emptyView);
        emptyView.findViewById(R.id.view_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRefresh();
            }
        });
        // Kept hidden so the empty placeholder does not show before any data has been requested.
        // Both callbacks make it visible again.
        emptyView.setVisibility(View.GONE);
        // initHead reads userInfo, so this must come first. initHead must also run before the
        // label line below, since it finds vNowCompnay.
        userInfo=MyApplication.getsInstance().getOverallUserInfo();
        initHead();
        vNowCompnay.setText("当前："+userInfo.getCompanyName());

        setAdapter(adapter);
        initRequest();
        userCode=new UserInfo(getContext()).getUserCode();
    }
    private void initHead(){
        headerView= android.view.View.inflate(getContext(), R.layout.layout_train_headview,null);
        // The company-switch header is added to the list only when both getIsSys() and getIsJT()
        // are positive. Its views are still bound in every case.
        if(userInfo.getIsSys()>0&&userInfo.getIsJT()>0){
            addHeaderView(headerView);
        }
        vQhjg=(TextView)headerView.findViewById(R.id.view_qhjg);
        vNowCompnay=(TextView)headerView.findViewById(R.id.view_now_company);
        vQhjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Started through the host activity, so the result with code 1001 goes to the
                // activity and not to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(),ChangeCompanyActivity.class),1001);
            }
        });

    }
    private void initRequest(){
        mRequestHelper= new RequestHelper(getContext(), "http://api.example/api/OnlineExam/OnlineExam/get_OnlineExamList?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {

            @Override
            public void onSuccess(ResponseParser result) {
                // From the first response on, success or failure, the empty view may show.
                emptyView.setVisibility(View.VISIBLE);
                Log.v("RequestHelper","flag = "+flag);
                List<ExamListModel> listResult = null;
                JSONObject jSONObject = null;
                try {
                    // A JSONException from a missing total or data key leaves listResult null, so
                    // the response is handled as an empty page.
                    jSONObject = ResponseParser.getResultJson(result);
                    total=jSONObject.getInt("total");
                    JSONArray data = jSONObject.getJSONArray("data");
                    listResult = JSON.parseObject(data.toString(), new TypeReference<List<ExamListModel>>(){});
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(flag.equals("refresh")||"search".equals(flag)) {
                    listExam.clear();
                    list.clear();
                    pageIndex=1;
                }

                // For example, load-more moves pageIndex from 4 to 5; an empty page 5 sets it back
                // to 4. With entries already held, this means no more data; with none, the empty
                // view is shown.
                if(listResult==null||listResult.size()==0){
                    if(flag.equals("addMore")){
                        pageIndex--;
                    }
                    if(list.size()>0){
                        noMoreData();
                    }else{
                        showEmpty();
                    }
                    overLoad();
                    return;
                }
                // The page is appended, then all groups are rebuilt from every entry held so far.
                list.addAll(listResult);
                dealList(list);
                overLoad();
            }
            @Override
            public void onFail(int code, String msg) {
                emptyView.setVisibility(View.VISIBLE);
                // A failed load-more keeps the loaded pages. Any other failure clears both lists
                // and restarts at page 1.
                if(flag.equals("addMore")){
                    pageIndex--;
                }else{
                    list.clear();
                    listExam.clear();
                    pageIndex=1;
                }
                overLoad();

            }
        });
    }
    @Override
    public void onRefresh() {
        flag="refresh";
        LessonName="";

        pageIndex=1;
        getListData();
    }
    @Override
    public void onLoadMore() {
        flag="addMore";
        pageIndex=pageIndex+1;
        getListData();
    }
    private void getListData(){
        HashMap paramMap= new HashMap<>();
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("Type", "0");
        paramMap.put("LessonName",LessonName);
        paramMap.put("PageIndex", pageIndex+"");
        paramMap.put("PageSize", pageSize+"");
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("Teacher","");
        paramMap.put("StartTime","");
        paramMap.put("EndTime","");
        paramMap.put("Param","");
        mRequestHelper.baseRequest(paramMap);
    }

    /**
     * Clears and refills listExam. Each entry joins the first group that accepts it, otherwise a
     * new group, so entry order decides which group is tried first.
     */
    private void dealList(List<ExamListModel> listCrous) {
        listExam.clear();
        if (listCrous == null || listCrous.size() == 0) {
            return;
        }
        for (ExamListModel mExamEntity : listCrous) {
            boolean isAdd = false;
            // Seeds one empty group so the first entry has a group to try.
            if (listExam.size() == 0) {
                listExam.add(new ExamModel());
            }
            //遍历已经分好组的集合，能加入就加入
            for (ExamModel examModel:listExam) {
                if (examModel.addExamListModel(mExamEntity)) {
                    isAdd = true;
                    break;
                }
            }
            //没有能加入的组，新建一组再加入
            if (!isAdd) {
                ExamModel examModel = new ExamModel();
                examModel.addExamListModel(mExamEntity);
                listExam.add(examModel);
            }
        }
    }

    boolean hidden=false;
    /**
     * Ignored while hidden. Otherwise it shows the selected company's name when one exists, sets
     * the lesson filter, and reloads from page 1 as a refresh.
     */
    public void changeCompany(String lessonName){
        if(hidden){
            return;
        }
        if(userInfo.getCompanyEntity()!=null){
            vNowCompnay.setText("当前："+userInfo.getCompanyEntity().CompanyName);
        }
        this.LessonName=lessonName;
        flag="refresh";
        pageIndex=1;
        getListData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Read by changeCompany to skip reloading while this fragment is not visible.
        this.hidden=hidden;
    }
}
