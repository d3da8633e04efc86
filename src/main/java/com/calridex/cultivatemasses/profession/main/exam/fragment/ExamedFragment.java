/*
 * Shows a paged, pull-to-refresh list of exams for the current company, requested with Type "1"
 * and regrouped into ExamModel rows for ExamedAdapter. Pull refresh, load-more and changeCompany
 * each set flag and pageIndex, then call getListData. The one RequestHelper callback reads flag to
 * decide whether a response replaces or extends the data. Raw entries build up in list across
 * pages, and each non-empty page rebuilds listExam, the list given to the adapter, from all of
 * them.
 */
package com.calridex.cultivatemasses.profession.main.exam.fragment;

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
import com.calridex.cultivatemasses.profession.main.exam.adapter.ExamedAdapter;
import com.calridex.cultivatemasses.profession.main.home.ChangeCompanyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamedFragment extends PullToRefreshFragment {
    String userCode;
    TextView vQhjg;
    View headerView;
    TextView vNowCompnay;
    private ExamedAdapter adapter;
    /**
     * Every raw entry received since the last refresh, over all loaded pages; dealList always
     * regroups from this whole list rather than from the newest page alone.
     */
    private List<ExamListModel> list;
    View emptyView;
    private List<ExamModel> listExam;
    RequestHelper mRequestHelper;
    /**
     * Only "refresh" and "addMore" are assigned here; "refresh" or "search" makes the next
     * response clear old data, and "addMore" appends to it.
     */
    String flag = "refresh";
    /**
     * The 1-based page requested next. Load-more raises it before sending and lowers it again if
     * that page fails or comes back empty.
     */
    int pageIndex = 1;
    int pageSize = 20;
    OverallUserInfo userInfo;
    /**
     * Sent as the LessonName filter. A pull refresh clears it and changeCompany sets it.
     */
    String LessonName="";

    @Override
    public void initFragment() {
        super.initFragment();
        list = new ArrayList<>();
        listExam = new ArrayList<>();
        emptyView = View.inflate(getContext(), R.layout.layout_empty, null);
        adapter = new ExamedAdapter(getActivity(),listExam, emptyView);
        emptyView.findViewById(R.id.view_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRefresh();
            }
        });
        // userInfo must be read before initHead, which uses it. initRequest must run before any
        // refresh can reach getListData.
        userInfo=MyApplication.getsInstance().getOverallUserInfo();
        initHead();
        setAdapter(adapter);
        initRequest();
        userCode=new UserInfo(getContext()).getUserCode();
    }
    private void initHead(){
        headerView= android.view.View.inflate(getContext(), R.layout.layout_train_headview,null);
        if(userInfo.getIsSys()>0&&userInfo.getIsJT()>0){
        }
        vQhjg=(TextView)headerView.findViewById(R.id.view_qhjg);
        vNowCompnay=(TextView)headerView.findViewById(R.id.view_now_company);
        vQhjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                getActivity().startActivityForResult(new Intent(getActivity(),ChangeCompanyActivity.class),1001);
            }
        });
        vNowCompnay.setText("当前："+userInfo.getCompanyName());

    }

    private void initRequest(){
        mRequestHelper= new RequestHelper(getContext(), "http://api.example/api/OnlineExam/OnlineExam/get_OnlineExamList?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {

            @Override
            public void onSuccess(ResponseParser result) {
                Log.v("RequestHelper","flag = "+flag);
                List<ExamListModel> listResult = null;
                JSONObject jSONObject = null;
                try {
                    // A JSONException from a missing total or data key leaves listResult null, so
                    // the response is handled like an empty page. total is a field of the base
                    // class.
                    jSONObject = ResponseParser.getResultJson(result);
                    total=jSONObject.getInt("total");
                    JSONArray data = jSONObject.getJSONArray("data");
                    listResult = JSON.parseObject(data.toString(), new TypeReference<List<ExamListModel>>(){});
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A refresh drops everything loaded before, so the new first page starts a fresh
                // list.
                if(flag.equals("refresh")||"search".equals(flag)) {
                    listExam.clear();
                    list.clear();
                    pageIndex=1;
                }

                // For example, load-more moves pageIndex from 2 to 3; an empty page 3 returns it
                // to 2, so the next load-more asks for page 3 again.
                if(listResult==null||listResult.size()==0){
                    if(flag.equals("addMore")){
                        pageIndex--;
                    }
                    // If earlier pages are still held, an empty page means the end of the data;
                    // with nothing held, the empty view is shown.
                    if(list.size()>0){
                        noMoreData();
                    }else{
                        showEmpty();
                    }
                    overLoad();
                    return;
                }
                // The new page is appended, then all groups are rebuilt from every entry held.
                list.addAll(listResult);
                dealList(list);
                overLoad();
            }
            @Override
            public void onFail(int code, String msg) {
                // A failed load-more keeps the pages already shown. Any other failure clears both
                // lists and restarts at page 1.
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
        pageIndex=1;
        LessonName="";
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
        paramMap.put("Type", "1");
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
     * Each entry joins the first group whose addExamListModel accepts it, otherwise a new group.
     * For example, if A and C can share a group but B fits neither, entries A, B, C become groups
     * [A, C] and [B].
     */
    private void dealList(List<ExamListModel> listCrous) {
        listExam.clear();
        if (listCrous == null || listCrous.size() == 0) {
            return;
        }
        for (ExamListModel mExamEntity : listCrous) {
            boolean isAdd = false;
            if (listExam.size() == 0) {
                // Seeds one empty group so the first entry has a group to try.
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
                // A new group is expected to accept the entry, so its result is not checked.
                examModel.addExamListModel(mExamEntity);
                listExam.add(examModel);
            }
        }
    }
    boolean hidden=false;
    /**
     * Does nothing while the fragment is hidden. Otherwise it updates the company label, sets the
     * lesson filter, and reloads from page 1 as a refresh.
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
        // Recorded so that changeCompany can skip reloading while this fragment is not visible.
        this.hidden=hidden;
    }
}
