/*
 * Lists, page by page, the exam records of users in one wrong-answer statistics category, and lets
 * each row open that user's wrong answers. setFlag and setData must be called before the view is
 * created, because onCreateView sends the first request at once, built from flag, period, examId
 * and company. Every load goes through getExamData, which sends the request with mHandler as its
 * callback. The handler parses the reply into examList, stores the server's total in dataCount,
 * and shows either the list or the no-data layout. pageIndex, searchName and dataCount are shared
 * by the loaders and the handler, and onFooterLoad uses dataCount to decide whether another page
 * exists.
 */
package com.calridex.cultivatemasses.main.statistics.fragment;

import android.app.Dialog;
import android.content.Intent;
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
import com.calridex.cultivatemasses.main.train.activity.ExamineErrorActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamErrorFragment extends PullToRefreshFragment {

    private Dialog loading;
    private UserInfo userInfo;
    private String flag = "";
    private String period = "";
    /**
     * Sent as ExamId until setData replaces it.
     */
    private String examId = "0";
    /**
     * Its company code is sent as CompanyCodeStr. setData replaces this default, and a null
     * company passed there would make getExamData fail when it calls getCompanyCode.
     */
    private CompanyResult company = new CompanyResult();
    /**
     * The rows the adapter draws. A page 1 reply replaces its contents, and later pages are
     * appended.
     */
    private ArrayList<StudyDetailResult> examList = new ArrayList<>();
    /**
     * The record count from the "total" field of the last successful reply, used by onFooterLoad
     * to work out the number of pages.
     */
    private int dataCount = 0;
    /**
     * The 1-based number of the latest requested page. The handler reads it to choose between
     * replacing and appending, and lowers it again when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * The current search name, kept so that footer loads keep asking for pages of the same search.
     */
    private String searchName = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paging, search and list are reset so that a recreated view starts again at page 1 with
        // no search; this first load shows the loading dialog.
        userInfo = new UserInfo(getContext());
        pageIndex = 1;
        examList.clear();
        searchName = "";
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
                // Each call inflates a new row from item_exam_error without using convertView, so
                // every field below is set on a fresh view.
                View view = View.inflate(mContext, R.layout.item_exam_error,null);
                StudyDetailResult data = examList.get(position);
                ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
                TextView tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
                TextView tvExamTime = (TextView) view.findViewById(R.id.tv_exam_time);
                TextView tvExamNum = (TextView) view.findViewById(R.id.tv_exam_num);
                TextView tvScore = (TextView) view.findViewById(R.id.tv_score);
                TextView tvLookError = (TextView) view.findViewById(R.id.tv_look_error);
                //加载头像
                if (data.getUserPhoto() != null && !"null".equals(data.getUserPhoto()) && !TextUtils.isEmpty(data.getUserPhoto())) {
                    // The photo URL is used only when it is non-empty and not the text "null",
                    // which org.json's getString returns for a JSON null. Every "pic" in the URL
                    // is replaced by "200x200" before loading, and the image is cropped to a
                    // circle.
                    Glide.with(getContext()).load(data.getUserPhoto().replace("pic", "200x200")).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(getContext())).into(ivPhoto);
                } else {
                    // Without a usable photo, the bundled default image is loaded with the same
                    // circular crop.
                    Glide.with(getContext()).load(R.mipmap.ic_default_photo).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(getContext())).into(ivPhoto);
                }
                String userName;
                // The "allRight" category hides the wrong-answer link and never shows accuracy, so
                // its rows show only the name.
                if (flag.equals("allRight")){
                    userName =  data.getUserName();
                    tvLookError.setVisibility(View.GONE);
                }else {
                    // An empty or "null" accuracy shows the bare name. Any other value must parse
                    // as a double, or parseDouble throws NumberFormatException while the row is
                    // drawn.
                    if (data.getAccuracy().isEmpty() || data.getAccuracy().equals("null")){
                        userName =  data.getUserName();
                    }else {
                        // Accuracy is a fraction, shown as a percentage to one place: 0.85 is
                        // shown as "85.0%".
                        double accuracy = Math.round(Double.parseDouble(data.getAccuracy())*1000)/10.0;
                        userName = data.getUserName() + " | 正确率：" + accuracy +"%";
                    }
                    tvLookError.setVisibility(View.VISIBLE);
                }
                tvUserName.setText(userName);
                tvExamTime.setText(data.getExamTime());
                tvExamNum.setText(data.getUserExamCount() + "次");
                tvScore.setText(data.getScore() + "分");

                // The listener uses the data captured for this row, so each link opens the record
                // it was drawn for.
                tvLookError.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),ExamineErrorActivity.class);
                        // ExamineErrorActivity receives the row's exam, user and company, plus a
                        // fixed type of "statistics".
                        intent.putExtra("examId", data.getExamID());
                        intent.putExtra("type","statistics");
                        intent.putExtra("userCode",data.getUserCode());
                        intent.putExtra("companyID",data.getCompanyID());
                        startActivity(intent);
                    }
                });
                return view;
            }
        };
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A refresh restarts at page 1, whose reply replaces the list.
        pageIndex = 1;
        // Clearing searchName means a pull-down refresh drops any active search and loads the
        // unfiltered list.
        searchName = "";
        examList.clear();
        // Notifying before the request empties the screen at once, so no old rows stay visible
        // until the reply arrives.
        mAdapter.notifyDataSetChanged();
        getExamData(true, pageIndex, "");
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page count is dataCount divided by pageSize,
        // rounded up: 23 records at 10 per page give 2 full pages plus 1 for the remainder, so 3
        // pages.
        int totalPage = dataCount / this.pageSize;

        if (dataCount % this.pageSize > 0) {
            totalPage++;
        }

        // Another page is requested only while pageIndex is below the page count. If dataCount is
        // still 0 after an empty or failed reply, totalPage is 0 and nothing more is requested.
        if (pageIndex < totalPage) {
            pageIndex++;
            // searchName is passed so that the next page continues the current search.
            getExamData(true, pageIndex, searchName);
        } else {
            // When no page is left, both pull indicators are told to stop here, because no reply
            // will come to stop them.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    //考试错题接口
    private void getExamData(Boolean isRefresh, int pageIndex, String name) {
        // The pageIndex parameter shadows the field. Callers pass the field, and the handler later
        // reads the field, not this argument.
        HashMap<String, Object> user = new HashMap<>();
        user.put("CompanyCodeStr", company.getCompanyCode());
        user.put("LessonName", period);
        user.put("ExamId", examId);
        user.put("UserName", name);
        user.put("PageIndex", pageIndex);
        user.put("PageSize", pageSize);

        // Each known flag maps to a fixed Flag code for the server. Any other flag, including the
        // default empty string, sends no Flag key at all.
        switch (flag){
            case "allRight":
                user.put("Flag", "qdry");
                break;
            case "errorOne":
                user.put("Flag", "cytry");
                break;
            case "errorTwo":
                user.put("Flag", "cltry");
                break;
            case "errorThree":
                user.put("Flag", "cstry");
                break;
        }

        // The map is serialised to JSON and sent as a GET_STUDY_OR_EXAM request, and its outcome
        // is delivered to mHandler.
        String userJson = Utils.hashMapToJson(user);
        MyLog.d("获取考试统计参数 ==", userJson);
        HttpClient client = new HttpClient(getActivity(), mHandler, NetConfig.RequestType.GET_STUDY_OR_EXAM,
                userJson, true);
        client.getRequestToArrayNew();
        // A new dialog is made for every request because the handler dismisses the latest one. It
        // is shown only when isRefresh is false, so pull gestures rely on their own indicator.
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
        // Takes effect on the next request, so it must be set before onCreateView for the first
        // load to use it.
        this.flag = flag;
    }

    /**
     * 设置数据
     *
     * @param period 期
     */
    public void setData(String period, CompanyResult company, String examId) {
        // Like setFlag, these values are read by every later getExamData call, starting with the
        // one in onCreateView.
        this.period = period;
        this.examId = examId;
        this.company = company;
    }

    public void refreshData(String name) {
        // A new search starts again from page 1, with searchName kept for the footer loads that
        // follow.
        pageIndex = 1;
        searchName = name;
        examList.clear();
        // The adapter can still be null if this runs before initAdapter, and in that case the
        // notify is skipped.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        getExamData(false, pageIndex, name);
    }

    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the dialog made by the latest getExamData call, since each request
            // replaces loading.
            loading.dismiss();
            // A null message or an empty-string payload is ignored once the dialog is closed.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser rp = null;
            try {
                // If obj is not a ResponseParser, the cast fails, the exception is printed and rp
                // stays null.
                rp = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject jsResult;
            JSONArray data = null;
            // what 0 is handled as success and -1 as failure. Any other code only closes the
            // dialog.
            switch (msg.what) {
                case 0:
                    // The pull indicators are stopped before parsing, so they end even if the
                    // parse fails.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    try {
                        jsResult = ResponseParser.getResultJson(rp);
                        // "total" is read before any row, so a reply without it throws here and
                        // leaves examList and dataCount as they were.
                        dataCount = jsResult.getInt("total");
                        // Clearing again here means that if two page 1 replies arrive, the second
                        // replaces the first instead of adding its rows twice.
                        if (pageIndex == 1) examList.clear();
                        data = jsResult.getJSONArray("data");
                        // getString throws JSONException for a missing key. The catch below then
                        // keeps the rows already added from this page and drops the rest.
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
                            result.setAccuracy(data.getJSONObject(i).getString("Accuracy"));
                            result.setExamID(data.getJSONObject(i).getString("ExamID"));
                            examList.add(result);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // An empty list after the reply shows the no-data layout in place of the list.
                    // Otherwise the adapter is told to redraw.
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
                    // A failed later page rolls pageIndex back, so the next footer load asks for
                    // it again. For example, a failure on page 3 leaves pageIndex at 2, and the
                    // next footer load requests page 3 once more. A failure on page 1 leaves it at
                    // 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    // The message held by rp is shown as a short toast.
                    Toast.makeText(getActivity(), rp.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
