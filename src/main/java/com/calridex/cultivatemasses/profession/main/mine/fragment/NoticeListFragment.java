package com.calridex.cultivatemasses.profession.main.mine.fragment;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.NoticeResult;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.mine.adapter.NoticeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告列表
 */

public class NoticeListFragment extends
        PullToRefreshFragment {

    private List<NoticeResult> list;
    RequestHelper mRequestHelper;
    private NoticeAdapter adapter;
    String flag = "refresh";
    int pageIndex = 1, pageSize = 20;
    View headerView, emptyView;
    TextView vQhjg, vNowCompnay;
    Dialog dialog;
    String courseType = "-1", isStudy = "0", LessonName = "";
    OverallUserInfo userInfo;


    @Override
    public void initFragment() {
        super.initFragment();

        list = new ArrayList<>();
        emptyView = View.inflate(getContext(), R.layout.layout_empty, null);
        adapter = new NoticeAdapter(getActivity(), list,emptyView) ;
        emptyView.findViewById(R.id.view_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRefresh();
            }
        });
        // userInfo must be loaded before initHead, which reads the company name and the IsSys and
        // IsJT values.
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        initHead();
        setAdapter(adapter);
        initRequest();
        startRefresh();
    }

    private void initHead() {
        headerView = View.inflate(getContext(), R.layout.layout_train_headview, null);
        vQhjg = (TextView) headerView.findViewById(R.id.view_qhjg);
        vNowCompnay = (TextView) headerView.findViewById(R.id.view_now_company);

        vQhjg.setText("暂不支持切换");
        vNowCompnay.setText("当前：" + userInfo.getCompanyName());

        // The company header is added only when both getIsSys and getIsJT are positive.
        if (userInfo.getIsSys() > 0 && userInfo.getIsJT() > 0)
            addHeaderView(headerView);
    }

    private void initRequest() {
        mRequestHelper = new RequestHelper(getContext(),
                "http://notice.example/api/Notice/Notice/get_noticeList?appkey=YOUR_APP_KEY&timestamp="
                + Utils.getTimeTamp());
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                Log.v("RequestHelper", "flag = " + flag);
                List<NoticeResult> listResult = null;
                // On a JSONException listResult stays null and is handled like an empty page.
                try {
                    JSONObject json = ResponseParser.getResultJson(result);
                    JSONArray data = json.getJSONArray("data");
                    listResult = JSON.parseObject(data.toString(), new TypeReference<List<NoticeResult>>() {
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Refresh and search replace the list and restart at page 1, while addMore
                // appends.
                if (flag.equals("refresh") || "search".equals(flag)) {
                    list.clear();
                    pageIndex = 1;
                }
                if (null == listResult || listResult.size() == 0) {
                    // An empty load-more page undoes the increment made in onLoadMore, so the next
                    // attempt asks for the same page. For example, an empty page 3 sets pageIndex
                    // back to 2.
                    if (flag.equals("addMore")) {
                        pageIndex--;
                    }
                    // Items already shown mean the end was reached; an empty list shows the empty
                    // view instead.
                    if (list.size() > 0) {
                        noMoreData();
                    } else {
                        showEmpty();
                    }
                    overLoad();
                } else {
                    list.addAll(listResult);
                    overLoad();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed load-more keeps the shown items and undoes its page increment; other
                // failures clear the list and reset to page 1.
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
        //刷新
        flag = "refresh";
        pageIndex = 1;
        getListData();
    }

    @Override
    public void onLoadMore() {
        //加载更多
        flag = "addMore";
        pageIndex++;
        getListData();
    }

    /**
     * 请求数据
     */
    private void getListData() {
        HashMap<String,String> paramMap = new HashMap<>();
        paramMap.put("ColumnId", "0");
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", "pagelist");
        paramMap.put("PageIndex", "" + pageIndex);
        paramMap.put("PageSize", "10");
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());

        mRequestHelper.baseRequest(paramMap);
    }


    public void changeCompany() {
        // The name comes from getCompanyEntity, not getCompanyName as in initHead.
        vNowCompnay.setText("当前：" + userInfo.getCompanyEntity().CompanyName);
        startRefresh();
    }
}
