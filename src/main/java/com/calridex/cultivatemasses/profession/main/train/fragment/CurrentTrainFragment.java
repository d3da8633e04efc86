/*
 * Shows a paged, pull-to-refresh list of training courses for the user's current company.
 * initFragment builds the lists, the empty view, the adapter, the header and the request helper.
 * onRefresh, onLoadMore and changeCompany then set flag and pageIndex before getListData sends
 * them. The shared callback reads flag to decide whether results replace or extend the list, and
 * it regroups the whole list into TrainModel rows. It also steps pageIndex back when a load-more
 * returns nothing or fails.
 */
package com.calridex.cultivatemasses.profession.main.train.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.application.PVideoTimeShare;
import com.calridex.cultivatemasses.profession.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.entity.TrainModel;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.home.ChangeCompanyActivity;
import com.calridex.cultivatemasses.profession.main.train.adapter.TrainAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentTrainFragment extends PullToRefreshFragment {

    OverallUserInfo userInfo;
    Dialog dialog;
    private List<CrousEntity> list;
    private List<TrainModel> listTrain;
    private TrainAdapter adapter;
    RequestHelper mRequestHelper;
    /**
     * Read by the request callback to pick the outcome: "refresh" and "search" replace the list,
     * and "addMore" appends to it.
     */
    String flag = "refresh";
    int pageIndex = 1;
    int pageSize = 20;
    String courseType = "-1";
    String isStudy = "0";
    View emptyView;
    String LessonName = "";
    /**
     * Mirrors the fragment's hidden state from onHiddenChanged, and changeCompany does nothing
     * while it is true.
     */
    boolean hidden = false;

    @Override
    public void initFragment() {
        super.initFragment();
        list = new ArrayList<>();
        listTrain = new ArrayList<>();
        // The adapter and the header get this same view, and it stays gone until a request ends
        // with no data or fails.
        emptyView = View.inflate(getContext(), R.layout.layout_empty, null);
        adapter = new TrainAdapter(getActivity(), listTrain, emptyView);
        emptyView.findViewById(R.id.view_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRefresh();
            }
        });
        emptyView.setVisibility(View.GONE);

        // Must come before initHead, which reads the company flags, and before the label below,
        // which uses a view that initHead looks up.
        userInfo = MyApplication.getsInstance().getOverallUserInfo();

        initHead();
        vNowCompnay.setText("当前：" + userInfo.getCompanyName());
        setAdapter(adapter);
        initRequest();
    }

    TextView vQhjg, vNowCompnay;
    View headerView;

    private void initHead() {
        headerView = View.inflate(getContext(), R.layout.layout_train_headview, null);
        // The header is attached only when both getIsSys and getIsJT are positive. Its views are
        // still looked up either way, so vNowCompnay is never null afterwards.
        if (userInfo.getIsSys() > 0 && userInfo.getIsJT() > 0)
            addHeaderView(headerView);


        vQhjg = (TextView) headerView.findViewById(R.id.view_qhjg);
        vNowCompnay = (TextView) headerView.findViewById(R.id.view_now_company);

        vQhjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the activity with request code 1001, so the result goes to the
                // activity rather than to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), ChangeCompanyActivity.class), 1001);
            }
        });
    }

    private void initRequest() {
        mRequestHelper = new RequestHelper(getContext(), "http://api.example/api/Training/EducationTranin/get_courseList?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                Log.v("RequestHelper", "flag = " + flag);
                List<CrousEntity> listResult = null;
                try {
                    JSONObject jSONObject = ResponseParser.getResultJson(result);
                    // Stores the server's count in the total field inherited from the base class.
                    total = jSONObject.getInt("total");
                    JSONArray data = jSONObject.getJSONArray("data");

                    listResult = JSON.parseObject(data.toString(), new TypeReference<List<CrousEntity>>() {
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Clears before appending, so a refresh shows only the first page. A JSONException
                // leaves listResult null, which is handled like an empty page.
                if (flag.equals("refresh") || "search".equals(flag)) {
                    listTrain.clear();
                    list.clear();
                    pageIndex = 1;
                }
                if (listResult != null && listResult.size() != 0) {
                    list.addAll(listResult);
                    // Regroups the whole accumulated list, not just the new page. After two pages
                    // of 20, all 40 entities are rebuilt into rows.
                    dealList(list);
                    overLoad();
                } else {
                    if (flag.equals("addMore")) {
                        // Undoes the increment made by onLoadMore, so asking for page 3 and
                        // getting nothing leaves pageIndex at 2.
                        pageIndex--;
                    }
                    // Earlier data means the end was reached, while no data at all shows the empty
                    // view.
                    if (list.size() > 0) {
                        noMoreData();
                    } else {
                        showEmpty();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    overLoad();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed load-more keeps the rows already shown, and any other failure clears
                // everything back to page 1.
                if (flag.equals("addMore")) {
                    pageIndex--;
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    list.clear();
                    listTrain.clear();
                    pageIndex = 1;
                }
                overLoad();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        flag = "refresh";
        pageIndex = 1;
        LessonName = "";
        getListData();
    }

    @Override
    public void onLoadMore() {
        flag = "addMore";
        // Incremented before the request, and the callback rolls it back on empty or failed
        // results.
        pageIndex++;
        getListData();
    }

    private void getListData() {
        // Numbers are sent as strings, and the filters this screen does not use are sent as empty
        // strings.
        HashMap paramMap = new HashMap<>();
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("Flag", "pagelist");
        paramMap.put("CourseId", "0");
        paramMap.put("CourseType", courseType);
        paramMap.put("FileType", "0");
        paramMap.put("LessonName", LessonName);
        paramMap.put("PageIndex", "" + pageIndex);
        paramMap.put("PageSize", "" + pageSize);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("IsStudy", isStudy);

        paramMap.put("Teacher", "");
        paramMap.put("CourseTitle", "");
        paramMap.put("StartTime", "");
        paramMap.put("EndTime", "");
        mRequestHelper.baseRequest(paramMap);
    }

    /**
     * 将列表装成model
     */
    private void dealList(List<CrousEntity> listCrous) {
        listTrain.clear();
        if (listCrous == null || listCrous.size() == 0)
            return;
        for (CrousEntity mCrousEntity : listCrous) {
            boolean isAdd = false;
            if (listTrain.size() == 0) {
                listTrain.add(new TrainModel());
            }
            for (TrainModel trainModel : listTrain) {
                if (trainModel.addCrousEntity(mCrousEntity)) {
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) {
                TrainModel trainModel = new TrainModel();
                trainModel.addCrousEntity(mCrousEntity);
                listTrain.add(trainModel);
            }

        }

    }

    /**
     * Returns "1" when the stored watch time is at least the video length, for example 300 against
     * "300". It returns "0" when the length is null, empty or larger. A non-numeric length makes
     * Integer.parseInt throw.
     */
    public String CrousIsFinish(CrousEntity crousEntity) {
        PVideoTimeShare videoTimeShare = new PVideoTimeShare(getContext(), userInfo.getUserCode(), crousEntity.getVideoID());
        if (crousEntity.getVideoLength() == null || "".equals(crousEntity.getVideoLength()))
            return "0";
        if (videoTimeShare.getTime().intValue() >= Integer.parseInt(crousEntity.getVideoLength())) {
            return "1";
        } else {
            return "0";
        }
    }


    /**
     * Updates the company label, then reloads page 1 filtered by lessonName.
     */
    public void changeCompany(String lessonName) {
        if (!hidden) {
            if (userInfo.getCompanyEntity() != null)
                vNowCompnay.setText("当前：" + userInfo.getCompanyEntity().CompanyName);
            LessonName = lessonName;
            flag = "refresh";
            pageIndex = 1;
            getListData();
        }


    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }
}
