/*
 * Shows a paged list of users' study details (avatar, name, completion time and completed count)
 * for one company, period and date, fetched from a training-statistics endpoint. setData must
 * supply the period, company and date before the view is created, because onCreateView sends the
 * first request at once. Every request goes through HttpClient and its result comes back to
 * mHandler. Code 0 parses a total and a data array, and on page 1 the list is replaced. Code -1
 * rolls pageIndex back and shows the server message. Pull-down restarts at page 1, and pull-up
 * moves to the next page only while it stays within the page count derived from the last total.
 */
package com.calridex.cultivatemasses.profession.main.statistics.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.statistics.model.StudyDetailResult;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyDetailFragment extends PullToRefreshFragment {

    private Dialog loading;
    private PUserInfo userInfo;

    private String flag = "";
    private String period = "";
    private CompanyResult company = new CompanyResult();
    private ArrayList<StudyDetailResult> studyList = new ArrayList<>();
    /**
     * Last total reported by the server. onFooterLoad uses it to work out how many pages exist.
     */
    private int dataCount = 0;
    /**
     * 1-based page counter. It is incremented before a footer request and decremented again if
     * that request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Sent unchanged as the "theDate" request parameter. It is set only through setData.
     */
    String theDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userInfo = new PUserInfo(getContext());
        // Runs the first load with isRefresh false, so the loading dialog is shown. The name
        // filter is empty.
        getStudyData(false, pageIndex, "");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setData(String period, CompanyResult companyResult, String theDate) {
        this.period = period;
        this.company = companyResult;
        this.theDate = theDate;
    }

    /**
     * Clears the list and reloads at the current pageIndex with the name filter. pageIndex is not
     * reset here, so the handler clears again only if it is 1. Later pull gestures send an empty
     * name, which drops the filter.
     */
    public void refreshData( String name) {
        studyList.clear();
        getStudyData(false, pageIndex, name);
    }

    @Override
    protected void initListView() {
        // mView and mListView come from the base class. This only picks the list and removes its
        // dividers.
        mListView = (ListView) mView.findViewById(R.id.list_view);
        mListView.setDividerHeight(0);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The row count follows studyList directly, so every change to the list must be
                // followed by notifyDataSetChanged for the view to match.
                return studyList.size();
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
                View view1 = View.inflate(mContext, R.layout.item_statistic_study, null);

                StudyDetailResult data = studyList.get(i);

                ImageView photoIV = (ImageView) view1.findViewById(R.id.iv_photo);
                TextView userNameTV = (TextView) view1.findViewById(R.id.tv_user_name);
                TextView timeTV = (TextView) view1.findViewById(R.id.tv_time);
                TextView courseNumTV = (TextView) view1.findViewById(R.id.tv_course_num);

                // A photo URL is used only when it is non-null, not the literal text "null", and
                // not empty. Otherwise the default image is drawn with the same circular
                // transform.
                if(data.getUserPhoto() != null&&!"null".equals(data.getUserPhoto())&&!TextUtils.isEmpty(data.getUserPhoto())){
                    //显示圆形图片
                    Glide.with(getContext()).load(data.getUserPhoto().replace("pic","200x200"))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())}).into(photoIV);
                }else{
                    Glide.with(getContext()).load(Integer.valueOf(R.mipmap.ic_default_photo))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())}).into(photoIV);
                }
                userNameTV.setText(data.getUserName());
                // A completion time of the literal text "null" is shown as "-".
                if (data.getCompleteTime().equals("null")) {
                    timeTV.setText("-");
                } else {
                    timeTV.setText(data.getCompleteTime());
                }
                courseNumTV.setText(data.getCompleteNum());

                return view1;
            }
        };
    }

    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loading.dismiss();
            // Code -1 shows the server message. Code 0 adds one page (page 1 replaces the list).
            if (null != msg && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:
                        // Undoes the increment made by onFooterLoad, so the next pull-up asks for
                        // the same page again. Page 1 is never decremented.
                        if (pageIndex > 1) pageIndex--;
                        // Both pull handlers are signalled on failure and on success alike.
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 0:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);

                        List<StudyDetailResult> listResult = null;

                        try {
                            JSONObject result = ResponseParser.getResultJson(parser);

                            // The total is stored before the data array is parsed, so a later
                            // parse error still leaves the page count updated.
                            dataCount = result.getInt("total");
                            // Only a first-page response replaces the list. Later pages are
                            // appended below.
                            if (pageIndex == 1) studyList.clear();

                            JSONArray data = result.getJSONArray("data");

                            listResult = JSON.parseObject(data.toString(), new TypeReference<List<StudyDetailResult>>() {
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // If parsing throws, listResult stays null and the list keeps its earlier
                        // rows.
                        if (listResult != null) {
                            studyList.addAll(listResult);
                        }

                        // An empty list hides the ListView and shows the no-data layout instead.
                        if (studyList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);

                            mAdapter.notifyDataSetChanged();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resets to page 1 and empties the list with an immediate notify, so old rows disappear
        // before the response arrives.
        pageIndex = 1;

        studyList.clear();
        mAdapter.notifyDataSetChanged();

        getStudyData(true, pageIndex, "");
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division. Example: a total of 25 with a page size of 10 gives 2, and the
        // remainder of 5 raises it to 3 pages. A total of 0 gives 0 pages, so no request is sent.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage++;
        }
        if (pageIndex < totalPage) {
            pageIndex++;
            getStudyData(true, pageIndex, "");
        } else {
            // There are no further pages, so the pull handlers are only signalled to finish.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The pageIndex parameter shadows the field. The handler reads the field, so callers pass the
     * field's current value.
     */
    private void getStudyData(Boolean isRefresh, int pageIndex, String name) {
        HashMap paramMap = new HashMap();
        // Combines the selected company, period, name filter, paging and date with the signed-in
        // user's own company codes from PUserInfo.
        paramMap.put("CompanyCodeStr", company.getCompanyCode());
        paramMap.put("LessonName", period);
        paramMap.put("UserName", name);
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);
        paramMap.put("theDate", theDate);
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取培训统计参数 ==", jsonParam);

        HttpClient httpClient = new HttpClient(getActivity(), mHandler, "http://api.example/api/Training/TrainStatistics/get_everyStudy_userDetail_list?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), jsonParam);
        httpClient.getRequestToArray();
        // A new dialog replaces the previous one on every call. The handler dismisses the
        // latest.
        if (loading != null) loading.dismiss();
        loading = Utils.createLoadingDialog(getActivity(), "加载中...");
        // The dialog is always created so the handler has one to dismiss. Pull gestures pass true
        // and keep it hidden.
        if (!isRefresh) {
            loading.show();
        }
    }

}
