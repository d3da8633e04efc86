/*
 * Lists, page by page, users' exam results for one exam statistics category, showing each user's
 * photo, name, exam time, attempt count, score and mark. onCreateView, refreshData,
 * onHeaderRefresh and onFooterLoad all load through getExamData, which sends the request with
 * mHandler as its callback. The handler parses the rows into examList, records the server's total
 * in dataCount, and switches between the list and the no-data layout. setFlag and setData must
 * come before the view is created, because onCreateView sends the first request from flag, period,
 * examId and company. pageIndex, searchName and dataCount are shared by the loaders, the handler
 * and the paging check in onFooterLoad.
 */
package com.calridex.cultivatemasses.main.statistics.fragment;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.main.statistics.model.StudyDetailResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamFragment extends PullToRefreshFragment {

    private Dialog loading;
    private UserInfo userInfo;
    private String flag = "";
    private String period = "";
    /**
     * Sent as ExamId until setData replaces it.
     */
    private String examId = "0";
    /**
     * Its company code is sent as CompanyCodeStr. A null company passed to setData would make
     * getExamData fail at getCompanyCode.
     */
    private CompanyResult company = new CompanyResult();
    /**
     * The adapter's rows. A page 1 reply replaces them, and later pages are appended.
     */
    private ArrayList<StudyDetailResult> examList = new ArrayList<>();
    /**
     * The "total" field of the last successful reply, from which onFooterLoad derives the page
     * count.
     */
    private int dataCount = 0;
    /**
     * The 1-based latest requested page. The handler reads it to decide whether to clear the list,
     * and steps it back when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Kept so that footer loads keep paging through the same search.
     */
    private String searchName = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userInfo = new UserInfo(getContext());
        // pageIndex and examList are not reset here. If the view is created again after paging,
        // the current page is requested again, and unless it is page 1 the reply is appended to
        // the rows already held.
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
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every call inflates a new item_statistic_exam row without using convertView.
                View view = View.inflate(mContext, R.layout.item_statistic_exam,null);
                StudyDetailResult data = examList.get(position);
                ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
                TextView tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
                TextView tvExamTime = (TextView) view.findViewById(R.id.tv_exam_time);
                TextView tvExamNum = (TextView) view.findViewById(R.id.tv_exam_num);
                TextView tvScore = (TextView) view.findViewById(R.id.tv_score);
                TextView tvQualified = (TextView) view.findViewById(R.id.tv_qualified);

                //加载头像
                if (data.getUserPhoto() != null && !"null".equals(data.getUserPhoto()) && !TextUtils.isEmpty(data.getUserPhoto())) {
                    // A photo is loaded only when its URL is non-empty and not the text "null".
                    // Each "pic" in the URL becomes "200x200", and the image is cropped to a
                    // circle.
                    Glide.with(getContext()).load(data.getUserPhoto().replace("pic", "200x200")).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(getContext())).into(ivPhoto);
                } else {
                    // Otherwise the bundled default photo is shown with the same circular crop.
                    Glide.with(getContext()).load(R.mipmap.ic_default_photo).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(getContext())).into(ivPhoto);
                }
                tvUserName.setText(data.getUserName());
                // org.json's getString turns a JSON null into the text "null", and such an exam
                // time is shown as "-".
                if (data.getExamTime().equals("null")){
                    tvExamTime.setText("-");
                }else {
                    tvExamTime.setText(data.getExamTime());
                }
                tvExamNum.setText(data.getUserExamCount() + "次");
                tvScore.setText(data.getScore() + "分");
                // Mark is shown exactly as received, with no "null" check, unlike the exam time.
                tvQualified.setText(data.getMark());

                return view;
            }
        };
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A reload restarts at page 1, whose reply replaces the list.
        pageIndex = 1;
        searchName = "";
        // The list is emptied and the screen redrawn before the request, so old rows do not stay
        // visible during the reload.
        examList.clear();
        mAdapter.notifyDataSetChanged();
        // searchName was cleared above, so a pull-down reload always returns to the unfiltered
        // list.
        getExamData(true, pageIndex, "");
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page count is dataCount divided by pageSize, rounded up: 20
        // records at 10 per page give 2 pages, and 21 give 3.
        int totalPage = dataCount / this.pageSize;

        if (dataCount % this.pageSize > 0) {
            totalPage++;
        }

        // Another page is fetched only while pageIndex is below the page count. With dataCount at
        // 0, the page count is 0 and nothing is fetched.
        if (pageIndex < totalPage) {
            pageIndex++;
            // The stored searchName keeps later pages within the current search.
            getExamData(true, pageIndex, searchName);
        } else {
            // Both indicators are stopped directly, because no request is made and so no reply
            // will stop them.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    //考试接口
    private void getExamData(Boolean isRefresh, int pageIndex, String name) {
        // The pageIndex parameter shadows the field. The handler reads the field, which callers
        // keep equal to the page they request.
        HashMap<String, Object> user = new HashMap<>();
        user.put("CompanyCodeStr", company.getCompanyCode());
        user.put("LessonName", period);
        user.put("ExamId", examId);
        user.put("UserName", name);
        user.put("PageIndex", pageIndex);
        user.put("PageSize", pageSize);

        // Known flags map to fixed Flag codes for the server. An unknown or empty flag sends the
        // request without a Flag key.
        switch (flag){
            case "exam":
                user.put("Flag", "skry");
                break;
            case "noExam":
                user.put("Flag", "wkzry");
                break;
            case "finish":
                user.put("Flag", "kswcry");
                break;
            case "pass":
                user.put("Flag", "zhgry");
                break;
        }

        // The parameters go out as JSON in a GET_STUDY_OR_EXAM request, and its result arrives at
        // mHandler.
        String userJson = Utils.hashMapToJson(user);
        MyLog.d("获取考试统计参数 ==", userJson);
        HttpClient client = new HttpClient(getActivity(), mHandler, NetConfig.RequestType.GET_STUDY_OR_EXAM,
                userJson, true);
        client.getRequestToArrayNew();
        // A new dialog is made for each request, because the handler dismisses whichever one is
        // current. It is shown only for loads that are not pull gestures.
        if (loading != null) loading.dismiss();
        loading = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) {
            loading.show();
        }
    }

    /**
     * 设置统计类型
     *
     * @param flag 统计类型标识
     */
    public void setFlag(String flag) {
        // Read by each later request, including the first one sent from onCreateView.
        this.flag = flag;
    }

    /**
     * 设置数据
     *
     * @param period 期
     */
    public void setData(String period, CompanyResult company, String examId) {
        // These values feed every later getExamData call, so they must be set before the view is
        // created.
        this.period = period;
        this.examId = examId;
        this.company = company;
    }

    public void refreshData(String name) {
        // Starting a search from page 1 makes its reply replace the list, while footer loads keep
        // using searchName.
        pageIndex = 1;
        searchName = name;
        examList.clear();
        // The adapter may not exist yet if this runs before initAdapter, so the redraw is skipped
        // in that case.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        getExamData(false, pageIndex, name);
    }

    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closes the dialog from the most recent request.
            loading.dismiss();
            // A null message or an empty-string payload stops handling here.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser rp = null;
            try {
                // A payload that is not a ResponseParser is logged, and rp is left null.
                rp = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject jsResult;
            JSONArray data = null;
            // what 0 is parsed as a result and -1 as a failure. Other codes do nothing beyond
            // closing the dialog.
            switch (msg.what) {
                case 0:
                    // The indicators are stopped first, so a parse failure cannot leave them
                    // spinning.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    try {
                        jsResult = ResponseParser.getResultJson(rp);
                        // A reply without "total" throws before any row is touched, leaving the
                        // list and dataCount unchanged.
                        dataCount = jsResult.getInt("total");
                        // This second clear makes a duplicate page 1 reply replace the rows
                        // instead of doubling them.
                        if (pageIndex == 1) examList.clear();
                        data = jsResult.getJSONArray("data");
                        // A missing key makes getString throw. Rows parsed before it stay in the
                        // list, and the rest of the page is lost. No Accuracy or ExamID is read,
                        // since these rows show neither.
                        for (int i = 0; i < data.length(); i++) {
                            StudyDetailResult result = new StudyDetailResult();
                            result.setCompanyID(data.getJSONObject(i).getString("CompanyID"));
                            result.setCompanyName(data.getJSONObject(i).getString("CompanyName"));
                            result.setUserCode(data.getJSONObject(i).getString("UserCode"));
                            result.setUserName(data.getJSONObject(i).getString("UserName"));
                            result.setUserPhoto(data.getJSONObject(i).getString("UserPhoto"));
                            result.setLessonName(data.getJSONObject(i).getString("LessonName"));
                            result.setCourseTitle(data.getJSONObject(i).getString("CourseTitle"));
                            result.setCompleteTime(data.getJSONObject(i).getString("CompleteTime"));
                            result.setStartTime(data.getJSONObject(i).getString("StartTime"));
                            result.setEndTime(data.getJSONObject(i).getString("EndTime"));
                            result.setScore(data.getJSONObject(i).getString("Score"));
                            result.setExamName(data.getJSONObject(i).getString("ExamName"));
                            result.setExamTime(data.getJSONObject(i).getString("ExamTime"));
                            result.setCompleteNum(data.getJSONObject(i).getString("CompleteNum"));
                            result.setUserExamCount(data.getJSONObject(i).getString("UserExamCount"));
                            result.setMark(data.getJSONObject(i).getString("Mark"));
                            examList.add(result);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // With no rows, the no-data layout replaces the list. Otherwise the list is
                    // shown and redrawn.
                    if (examList.size() == 0){
                        noDataLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }else {
                        noDataLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case -1:
                    // Stepping pageIndex back after a failed later page makes the next footer load
                    // retry that page. For example, a failure on page 2 resets pageIndex to 1, so
                    // page 2 is requested again.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    // Shows the message carried by rp as a short toast.
                    Toast.makeText(getActivity(), rp.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
