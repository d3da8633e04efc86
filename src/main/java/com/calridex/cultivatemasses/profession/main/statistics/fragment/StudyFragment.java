/*
 * Shows a paged list of per-user study rows (photo, name, completion time, completion count) from
 * a training-statistics request, one filter at a time. The host calls setFlag and setData before
 * the view is created, because onCreateView sends the first request at once and that request reads
 * flag, period and company. getStudyData builds the parameters from those fields, the current
 * user, the page and the search name, and posts them. The reply comes back to mHandler, which
 * stores the total, appends the page to studyList and switches between the list and the no-data
 * layout. Header pulls and refreshData restart at page 1, footer pulls move to the next page, and
 * a failed reply moves pageIndex back by one.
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
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.profession.main.statistics.model.StudyDetailResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyFragment extends PullToRefreshFragment {
    /**
     * Chooses the Flag parameter: "study", "noStudy", "finish" and "noFinish" each map to a code,
     * and any other value, including the default "", sends no Flag key at all.
     */
    private String flag = "";
    /**
     * Sent as LessonName in every request.
     */
    private String period = "";
    /**
     * Starts as an empty CompanyResult until setData replaces it; its company code is sent as
     * CompanyCodeStr.
     */
    private CompanyResult company = new CompanyResult();
    /**
     * Only one loading dialog is referenced at a time; getStudyData dismisses the old one before
     * it creates a new one.
     */
    private Dialog loading;
    /**
     * Backs the adapter. It is emptied by header refresh, by refreshData and by any successful
     * reply while pageIndex is 1.
     */
    private ArrayList<StudyDetailResult> studyList = new ArrayList<>();
    private PUserInfo userInfo;

    /**
     * Overwritten by "total" on every successful reply; onFooterLoad uses it to decide whether
     * another page exists.
     */
    private int dataCount = 0;//总条数
    /**
     * The page most recently requested. It is raised before a footer request and lowered again if
     * that request fails.
     */
    private int pageIndex = 1;
    /**
     * Fixed at 10 rows. It is sent as PageSize and also used to work out the page count.
     */
    private int pageSize = 10;
    /**
     * Remembers the last search so footer pages keep the same UserName filter.
     */
    private String userName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // userInfo must exist before getStudyData, which reads the company code, JTID and company
        // ID from it.
        userInfo = new PUserInfo(getContext());
        // Passing false for isRefresh makes the first load show the loading dialog.
        getStudyData(false, pageIndex,"");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initListView() {
        this.mListView = (ListView) mView.findViewById(R.id.list_view);
        // Rows are drawn with no divider between them.
        mListView.setDividerHeight(0);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return studyList.size();
            }

            @Override
            public Object getItem(int i) {
                // Returns null for every position, so the adapter cannot be used to look up rows;
                // the code reads studyList directly.
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A new row is inflated on every call; the recycled view passed in is not reused.
                view =View.inflate(mContext, R.layout.item_statistic_study, null);
                StudyDetailResult studyDetailResult = studyList.get(i);

                ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                TextView tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                TextView tv_course_num = (TextView) view.findViewById(R.id.tv_course_num);

                // A photo URL is used only when it is non-null, non-empty and not the literal text
                // "null"; otherwise the default image is shown.
                if (studyDetailResult.getUserPhoto() != null && !"null".equals(studyDetailResult.getUserPhoto()) && !TextUtils.isEmpty(studyDetailResult.getUserPhoto())) {
                    // String.replace swaps every "pic" in the URL, so ".../pic/a.jpg" is loaded as
                    // ".../200x200/a.jpg".
                    Glide.with(getContext()).load(studyDetailResult.getUserPhoto().replace("pic", "200x200")).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(getContext())).into(iv_photo);
                } else {
                    Glide.with(getContext()).load(R.mipmap.ic_default_photo).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(getContext())).into(iv_photo);
                }

                tv_user_name.setText(studyDetailResult.getUserName());
                // A null completion time, or the text "null", is shown as "-".
                if (studyDetailResult.getCompleteTime() != null && !studyDetailResult.getCompleteTime().equals("null")) {
                    tv_time.setText(studyDetailResult.getCompleteTime());
                } else {
                    tv_time.setText("-");
                }
                tv_course_num.setText(studyDetailResult.getCompleteNum());

                return view;
            }
        };

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Go back to page 1 and drop old rows before requesting; page 1's reply replaces them. No
        // loading dialog is shown here, and UserName is sent empty.
        pageIndex = 1;
        studyList.clear();
        mAdapter.notifyDataSetChanged();
        userName = "";
        getStudyData(true, pageIndex,"");
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Works out the page count by rounding up. For example, 23 rows gives 23/10 = 2 with 3
        // left over, so 3 pages. With 0 rows there are 0 pages, so no footer request is ever made.
        int countPage = (dataCount / pageSize);
        if (dataCount % pageSize > 0) {
            countPage++;
        }
        if (pageIndex < countPage) {
            pageIndex++;
            getStudyData(true, pageIndex, userName);
        } else {
            // With no page left, no request is sent; both pull handlers get message 0, the same
            // signal mHandler sends after each reply.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }

    }

    /**
     * The dialog is created even when isRefresh is true and it stays hidden, so mHandler always
     * has a dialog to dismiss.
     */
    private void getStudyData(Boolean isRefresh, int pindex,String username) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("CompanyCodeStr", company.getCompanyCode());
        params.put("LessonName", period);
        // ExamId is always sent as "0".
        params.put("ExamId", "0");
        params.put("UserName", username);
        params.put("PageIndex", pindex);
        params.put("PageSize", pageSize);
        switch (flag) {
            case "study":
                params.put("Flag", "cxry");
                break;
            case "noStudy":
                params.put("Flag", "wxry");
                break;
            case "finish":
                params.put("Flag", "wcry");
                break;
            case "noFinish":
                params.put("Flag", "wxwry");
                break;

        }
        params.put("CompanyCode", userInfo.getCompanyCode());
        params.put("JTID", userInfo.getJTID());
        params.put("CompanyID", userInfo.getCompanyID());
        // All parameters, including the integer page values, go to Utils.hashMapToJson and are
        // sent as one JSON body.
        String jsonParams = Utils.hashMapToJson(params);
        MyLog.d("获取培训统计参数 ==", jsonParams);
        // The current timestamp is added to the query string of every request.
        HttpClient httpClient = new HttpClient(getActivity(), mHandler, "http://api.training.example/api/Training/TrainStatistics/get_lesson_userDetail_list?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), jsonParams);
        httpClient.getRequestToArray();
        // The previous dialog is dismissed before its reference is replaced; otherwise it would
        // stay on screen with nothing left to close it.
        if (loading != null) loading.dismiss();
        loading = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) {
            loading.show();
        }
    }

    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed first, whatever the outcome of the reply.
            loading.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    // A msg.obj that is not a ResponseParser is caught here, which leaves parser
                    // null.
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0://请求成功
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        List<StudyDetailResult> list = null;
                        try {
                            JSONObject json = ResponseParser.getResultJson(parser);
                            // The total is saved before the rows are parsed, so a reply with a bad
                            // "data" array still updates the page count.
                            dataCount = json.getInt("total");
                            // The check uses the field, not the page requested. It also clears
                            // rows left from the first load in onCreateView, which does not clear
                            // the list itself.
                            if (pageIndex == 1) studyList.clear();
                            JSONArray array = json.getJSONArray("data");
                            // fastjson turns the "data" array into StudyDetailResult objects. If a
                            // JSONException occurs, list stays null and nothing is appended.
                            list = JSON.parseObject(array.toString(), new TypeReference<List<StudyDetailResult>>() {});
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (list != null && list.size() > 0) {
                            studyList.addAll(list);
                        }
                        // The list is refreshed only on the non-empty branch; an empty result
                        // hides the list and shows noDataLayout instead.
                        if (studyList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }

                        break;
                    case -1://请求失败
                        // Rolling back lets the next footer pull retry the same page. For example,
                        // a footer pull raises pageIndex to 3, the request fails, pageIndex
                        // returns to 2, and the next pull asks for page 3 again.
                        if (pageIndex > 1) pageIndex--;
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        // The toast is shown only while the fragment is attached to an activity.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    };

    public void setFlag(String flag) {
        // Takes effect on the next request; rows already loaded are not reloaded.
        this.flag = flag;
    }

    public void setData(String period, CompanyResult company) {
        // Both values are read only when the next request is built.
        this.period = period;
        this.company = company;
    }
    /**
     * Starts a new search from page 1 and shows the loading dialog. Later footer loads keep the
     * same UserName; header refreshes send it empty.
     */
    public void refreshData(String username) {
        // Rows are dropped at once, before the new reply arrives.
        studyList.clear();
        mAdapter.notifyDataSetChanged();
        userName = username;
        // a new search starts again from the first page
        pageIndex = 1;
        getStudyData(false, pageIndex,username);
    }
}
