/*
 * Shows a paged, pull-to-refresh list of notice messages loaded from the study-guide endpoint.
 * initFragment creates the list, the empty view and the adapter, registers the request callback,
 * and starts a refresh. onRefresh and onLoadMore set flag and pageIndex and then call getListData;
 * the callback reads flag to decide whether to replace or append the results. When a load-more
 * returns nothing or fails, the callback steps pageIndex back. The adapter shows a single empty
 * view when there are no messages; otherwise it shows message rows, and a click on a row opens the
 * exam, train or order screen according to its funType.
 */
package com.calridex.cultivatemasses.profession.main.mine.fragment;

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
import com.calridex.cultivatemasses.main.mine.model.MessageResult;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.exam.ExamActivity;
import com.calridex.cultivatemasses.profession.main.home.ChangeCompanyActivity;
import com.calridex.cultivatemasses.profession.main.mall.OrderNewActivity;
import com.calridex.cultivatemasses.profession.main.train.TrainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StudyNoticeFragment extends PullToRefreshFragment {
    @Override
    public void initFragment() {
        super.initFragment();
        // The list is created before the adapter, because getCount and getView read it.
        list = new ArrayList<>();
        emptyView = View.inflate(getContext(), R.layout.layout_empty, null);
        adapter = new MyAdapter();

        // The refresh button on the empty view restarts loading from the first page.
        emptyView.findViewById(R.id.view_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRefresh();
            }
        });
        // userInfo must be set before startRefresh, because getListData reads its company and user
        // fields.
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        setAdapter(adapter);
        // The callback is registered here, before startRefresh, so a response can never arrive
        // without a handler.
        initRequest();
        startRefresh();
    }

    /**
     * Set to "refresh" by onRefresh and to "addMore" by onLoadMore; the request callback reads it
     * to choose between replacing and appending.
     */
    String flag = "refresh";//操作标志
    private List<MessageResult> list;//item数据源
    View emptyView;//自定义空页面
    private MyAdapter adapter;//适配器
    OverallUserInfo userInfo;
    /**
     * One-based page number; onLoadMore increments it before requesting, and the callback
     * decrements it again when that page is empty or the request fails.
     */
    int pageIndex = 1;
    int pageSize = 20;
    String courseType = "-1";
    String isStudy = "0";
    String LessonName = "";

    Dialog dialog;
    /**
     * 顶部tab
     */
    TextView vQhjg;//切换机构
    TextView vNowCompnay;//当前机构

    //刷新头部
    View headerView;

    RequestHelper mRequestHelper;

    private void initHead() {
        headerView = View.inflate(getContext(), R.layout.layout_train_headview, null);
        // The header is attached only when both getIsSys and getIsJT are positive, but its views
        // are still looked up and filled in either case.
        if (userInfo.getIsSys() > 0 && userInfo.getIsJT() > 0) {
            addHeaderView(headerView);
        }
        vQhjg = (TextView) headerView.findViewById(R.id.view_qhjg);
        vNowCompnay = (TextView) headerView.findViewById(R.id.view_now_company);
        vQhjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the host activity, so request code 1001 is delivered to that
                // activity's result handling.
                getActivity().startActivityForResult(new Intent(getActivity(), ChangeCompanyActivity.class), 1001);
            }
        });
        vNowCompnay.setText("当前：" + userInfo.getCompanyName());
    }

    private void initRequest() {
        mRequestHelper = new RequestHelper(getContext(), "http://api.example/api/User/Help/get_studyGuideList?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                Log.v("RequestHelper", "flag = " + flag);
                List<MessageResult> listResult = null;
                try {
                    JSONArray array = ResponseParser.getResultJson(result).getJSONArray("data");
                    // fastjson maps the "data" array onto a list of MessageResult; if "data" is
                    // missing, listResult stays null and is handled as an empty result.
                    listResult = JSON.parseObject(array.toString(), new TypeReference<List<MessageResult>>() {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A refresh clears the old rows before the new page is added, so the list never
                // holds stale pages.
                if (flag.equals("refresh") || "search".equals(flag)) {
                    //刷新
                    list.clear();
                    pageIndex = 1;
                }

                // Example: with pageIndex 3 after onLoadMore and an empty reply, pageIndex drops
                // back to 2, and because rows remain, noMoreData is called; the next load-more
                // asks for page 3 again.
                if (listResult == null || listResult.size() == 0) {
                    if (flag.equals("addMore")) {
                        //没有数据返回 没有更多数据
                        pageIndex--;
                    }
                    // The empty state is shown only when nothing is displayed; otherwise the
                    // existing rows stay and more loading is marked as finished.
                    if (list.size() <= 0) {
                        showEmpty();
                    } else {
                        noMoreData();
                    }
                    //刷新和加载更多完成
                    overLoad();
                    return;
                }

                //list需要赋值
                list.addAll(listResult);

                //刷新和加载更多完成
                overLoad();
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed load-more keeps the shown rows and rolls back the page; a failed
                // refresh clears everything, so the adapter falls back to the empty view.
                if (flag.equals("addMore")) {
                    pageIndex--;
                } else {
                    list.clear();
                    pageIndex = 1;
                }
                //刷新和加载更多完成
                overLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        flag = "refresh";
        // A refresh always restarts at page 1, whatever page was reached before.
        pageIndex = 1;
        getListData();
    }

    @Override
    public void onLoadMore() {
        flag = "addMore";
        pageIndex++;
        getListData();
    }

    private void getListData() {
        HashMap paramMap = new HashMap<>();
        // The page number and page size are sent as integers; every other value is a string.
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);
        paramMap.put("PlanId", "0");
        paramMap.put("Flag", "pagelist");
        paramMap.put("Funds", "1");
        paramMap.put("funType", "502");
        paramMap.put("Type", "1");
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        mRequestHelper.baseRequest(paramMap);
    }

    public void changeCompany() {
        // The company name is taken from getCompanyEntity, and the list then reloads from page 1
        // for that company.
        vNowCompnay.setText("当前：" + userInfo.getCompanyEntity().CompanyName);
        startRefresh();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // When there are no messages the count is 1, so the one empty view is drawn as the
            // only row.
            return list.size() == 0 ? 1 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (list.size() == 0) {
                return emptyView;
            }

            // A new row is inflated on every call, ignoring the recycled view.
            View itemView = View.inflate(getContext(), R.layout.item_my_message, null);
            TextView titleTV = (TextView) itemView.findViewById(R.id.tv_msg_title);
            TextView timeTV = (TextView) itemView.findViewById(R.id.tv_time);
            TextView contentTV = (TextView) itemView.findViewById(R.id.tv_content);
            TextView redTV = (TextView) itemView.findViewById(R.id.tv_red);

            titleTV.setText(list.get(i).getTitle());
            timeTV.setText(Utils.getTime(list.get(i).getPushTime()));
            contentTV.setText(list.get(i).getContent());
            // The red marker is always hidden.
            redTV.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Messages whose IsReady is "0" pass their ID to doCancelRed before
                    // navigating.
                    if ("0".equals(list.get(i).getIsReady())) {
                        doCancelRed(list.get(i).getID());
                    }
                    // Codes 5209 and 5208, and any code not listed, leave the screen unchanged.
                    switch (list.get(i).getFunType()) {
                        case "5201"://考试模块
                            startActivity(new Intent(getActivity(), ExamActivity.class));
                            break;
                        case "5200"://培训模块
                            startActivity(new Intent(getActivity(), TrainActivity.class));
                            break;
                        case "5209"://消息
                            break;
                        case "5208"://学情
                            break;
                        case "5218": //工单
                            startActivity(new Intent(getActivity(), OrderNewActivity.class));
                            break;

                    }
                }
            });
            return itemView;
        }
    }

    private void doCancelRed(String id){

    }
}
