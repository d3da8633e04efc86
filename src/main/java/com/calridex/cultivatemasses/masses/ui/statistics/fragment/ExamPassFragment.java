/*
 * Lists, a page at a time, the people behind one exam-pass figure of a statistics screen, each row
 * showing a circular photo, name, exam time and score. The host calls setFlag and setData to
 * choose the pass group, lesson period, exam and organization to query. onCreateView then fires
 * the first request, pull-down and pull-up reset or advance pageIndex, and refreshData restarts
 * from page one filtered by a user name. Every request goes through getExamData, whose callback
 * moves to the UI thread, merges the returned rows into examList, stores the server total in
 * dataCount for paging, and rolls pageIndex back when a request fails.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.ExamDetailRequest;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.StudyDetailResult;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ExamPassFragment extends PullToRefreshFragment {

    /**
     * Chooses the flag code sent to the server: "one" selects one code in getExamData, and any
     * other value, including the default empty string, selects the other.
     */
    private String flag = "";
    private String period = "";
    private String examId = "0";// 考试id

    private UserInfo userInfo;
    /**
     * Starts as an empty object so getExamData can test its ID; when that ID is null, or setData
     * passed null, the organization falls back to the logged-in user's.
     */
    private CompanyResult company = new CompanyResult();
    private Dialog loading;

    private ArrayList<StudyDetailResult> examList = new ArrayList<>();
    /**
     * Total row count from the last successful response; onFooterLoad derives the page count from
     * it, so before the first success it is 0 and no further page is requested.
     */
    private int dataCount = 0; // 数据总条数
    /**
     * 1-based page last requested; onFooterLoad advances it before the call, and a failed call
     * steps it back so the same page can be asked for again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before the first request, because getExamData reads the user's organization
        // whenever no company ID was supplied.
        userInfo = LoginAcacheUtil.getLoginData();
        getExamData(false, pageIndex, "");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initListView() {
        mListView = (ListView) mView.findViewById(R.id.list_view);
        mListView.setDividerHeight(0);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return examList.size();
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
            public View getView(int i, View view, ViewGroup viewGroup) {
                view = View.inflate(mContext, R.layout.item_statistic_exam_pass, null);
                StudyDetailResult data = examList.get(i);
                ImageView photoIV = (ImageView) view.findViewById(R.id.iv_photo);
                TextView userNameTV = (TextView) view.findViewById(R.id.tv_user_name);
                TextView timeTV = (TextView) view.findViewById(R.id.tv_exam_time);
                TextView scoreTV = (TextView) view.findViewById(R.id.tv_score);
                // A photo counts as missing when it is null, empty or the literal text "null"; a
                // missing photo loads the bundled default image with the same circular transform.
                if (data.getUserPhoto() != null && !"null".equals(data.getUserPhoto())
                        && !TextUtils.isEmpty(data.getUserPhoto())) {
                    // Every "pic" in the URL is replaced with "200x200", so a path such as
                    // a/pic/b.jpg becomes a/200x200/b.jpg.
                    Glide.with(getContext()).load(data.getUserPhoto().replace("pic", "200x200"))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())}).into(photoIV);
                } else {
                    Glide.with(getContext()).load(Integer.valueOf(R.mipmap.ic_default_photo)).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())}).into(photoIV);
                }
                userNameTV.setText(data.getUserName());
                timeTV.setText(data.getExamTime());
                scoreTV.setText(data.getScore() + "分");
                return view;
            }
        };
    }


    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Empties the list and redraws before asking again, so stale rows disappear at once;
        // isRefresh true keeps the loading dialog hidden during the pull.
        pageIndex = 1;
        examList.clear();
        mAdapter.notifyDataSetChanged();
        getExamData(true, pageIndex, "");
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division of dataCount by pageSize: 25 rows with pageSize 10 give 2 pages plus a
        // remainder of 5, so 3 pages; 20 rows give exactly 2.
        int totalPage = dataCount / pageSize;
        if ((dataCount % pageSize) > 0) {
            totalPage++;
        }
        // Asks for the next page only while one remains. When pageIndex has reached totalPage, or
        // dataCount is still 0, it makes no network call and sends the same empty messages to both
        // handlers that a finished request sends.
        if (pageIndex < totalPage) {
            pageIndex++;
            getExamData(true, pageIndex, "");
        } else {
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 获取考试数据
     *
     * @param name 姓名（默认为“”）
     */
    private void getExamData(Boolean isRefresh, int pageIndex, String name) {
        // An earlier dialog is dismissed before the field is replaced; otherwise it would stay on
        // screen with no reference left to close it. The new dialog is shown only for the first
        // load and for refreshData, the two callers that pass false.
        if (loading != null) loading.dismiss();
        loading = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) {
            loading.show();
        }
        String myFlag;
        if (flag.equals("one")) {
            myFlag = "ychgry";
        } else {
            myFlag = "lchgry";
        }
        String url = NetConstans.URL_CONFIG.lesson_user_detail_list_url;
        ExamDetailRequest request = new ExamDetailRequest();
        request.setLessonName(period);
        // A company with an ID selects the organization queried; otherwise the logged-in user's
        // organization is used.
        if (company != null && company.getID() != null) {
            request.setOrganizationID(company.getID());
        } else {
            request.setOrganizationID(userInfo.getOrganizationID());
        }
        request.setUserName(name);
        request.setFlag(myFlag);
        request.setExamId(examId);
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        // NetParamtProvider fills the common request fields, and then the whole request object
        // goes in as one JSON string under the key "data".
        Map<String, String> map = new Hashtable<String, String>();
        NetParamtProvider.getRequestMessage(map, getActivity());
        Gson g = new Gson();
        String data = g.toJson(request);
        map.put("data", data);
        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPostLogin(map, url, new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                // A null activity means the fragment is no longer attached, so the response is
                // dropped without touching any view.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        // The body is expected to carry a boolean "code", a "Message" text and, on
                        // success, "ResultJson" holding the "data" rows and the "total" count.
                        JSONObject jsonObject = JSON.parseObject((String) o);
                        //解析Code
                        boolean isCode = jsonObject.getBoolean("code");
                        String message = jsonObject.getString("Message");
                        if (isCode) {
                            JSONObject data = jsonObject.getJSONObject("ResultJson");
                            JSONArray jsonData = data.getJSONArray("data");
                            dataCount = data.getInteger("total");
                            // This pageIndex is the method parameter captured by the callback, not
                            // the field, so it is the page this request asked for. Clearing here
                            // keeps a page-1 result from being added after rows left over from
                            // before.
                            if (pageIndex == 1) examList.clear();
                            List<StudyDetailResult> results = JSON.parseArray(jsonData.toJSONString(), StudyDetailResult.class);
                            // Page 1 replaces the rows (cleared above); later pages are appended.
                            examList.addAll(results);
                            if (examList.size() == 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // This is the field, named explicitly: stepping it back undoes the
                            // increment made by onFooterLoad. For example, a failed load of page 3
                            // leaves pageIndex at 2, so the next pull-up asks for page 3 again; it
                            // never goes below 1.
                            if (ExamPassFragment.this.pageIndex > 1) {
                                ExamPassFragment.this.pageIndex--;
                            }
                            ToastUtils.showShortToast(activity, message);
                        }
                    }
                });

            }

            @Override
            public void onFail(int code, final String error) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same rollback as for a rejected response, done before the dialog is
                        // closed and the error is shown.
                        if (ExamPassFragment.this.pageIndex > 1) {
                            ExamPassFragment.this.pageIndex--;
                        }
                        loading.dismiss();
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        ToastUtils.showShortToast(activity, error);
                    }
                });
            }

            @Override
            public Type getType() {
                return null;
            }
        });
    }

    /**
     * 设置属性：一次考试通过，两次考试通过
     *
     * @param flag one:一次考试通过
     */
    public void setFlag(String flag) {
        // Has to be called before the view is created, since onCreateView sends the first request
        // using this flag.
        this.flag = flag;
    }

    /**
     * 设置班级，考试期数等信息
     *
     * @param period        期数
     * @param companyResult 班级信息
     * @param examId        考试id
     */
    public void setData(String period, CompanyResult companyResult, String examId) {
        // Takes effect on the next request, so values set after onCreateView miss the first load.
        // A null companyResult makes requests use the user's organization.
        this.period = period;
        this.examId = examId;
        this.company = companyResult;
    }

    /**
     * Restarts from page 1 filtered by the given name, clearing the list first and showing the
     * loading dialog; passing "" gives the same unfiltered query as the first load.
     */
    public void refreshData(String name) {
        pageIndex = 1;
        examList.clear();
        mAdapter.notifyDataSetChanged();
        getExamData(false, pageIndex, name);
    }
}
