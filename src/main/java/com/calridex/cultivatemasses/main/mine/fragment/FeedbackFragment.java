/*
 * Lists the user's submitted feedback questions with paged pull-to-refresh and lets the user
 * submit a new question together with a phone number. getQuestion sends a paged request whose
 * reply goes to questionHandler, which appends parsed FeedbackResult items to questionList and
 * stores the server's total in dataCount. onFooterLoad then uses dataCount and pageSize to decide
 * whether another page exists. submitQuestion sends its request to mHandler, which on success
 * clears the input, hides the form and reloads page 1. Both handlers dismiss the shared dialog
 * field, which holds the loading dialog created most recently.
 */
package com.calridex.cultivatemasses.main.mine.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mine.model.FeedbackResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private EditText questionET;
    private Button questionBtn;
    private ListView questionLV;
    private AbPullToRefreshView mAbPullToRefreshView;

    private RelativeLayout noDataLayout;
    private RelativeLayout questionLayout;
    private TextView cancelTV;
    private TextView commitTV;
    private EditText phoneET;

    private ArrayList<FeedbackResult> questionList = new ArrayList<>();
    private MyAdapter mAdapter = new MyAdapter();
    /**
     * One-based number of the last page requested; raised by onFooterLoad, reset to 1 on refresh
     * or after a submit, and lowered again by questionHandler when a page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Server-reported total record count from the latest list reply, used to compute the page
     * count.
     */
    private int dataCount = 0;
    private Dialog dialog;

    /**
     * Single row the adapter shows while questionList is empty; its refresh button reloads page 1.
     */
    View emptyView;

    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onCreateView, where initView reads the stored phone.
        userInfo = new UserInfo(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, null);
        emptyView = View.inflate(getContext(), R.layout.layout_empty, null);
        initView(view);
        initPull(view);
        // The first load passes isRefresh false, so the loading dialog is shown.
        getQuestion(false, pageIndex);

        emptyView.findViewById(R.id.view_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 1 makes getQuestion clear the list before requesting it again, with the
                // dialog shown.
                getQuestion(false, 1);
            }
        });

        return view;
    }

    private void initView(View view) {
        questionET = (EditText) view.findViewById(R.id.et_question);
        questionBtn = (Button) view.findViewById(R.id.btn_question);
        questionLV = (ListView) view.findViewById(R.id.list_view);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.layout_no_data);
        questionLayout = (RelativeLayout) view.findViewById(R.id.rl_question_layout);
        cancelTV = (TextView) view.findViewById(R.id.tv_cancel);
        commitTV = (TextView) view.findViewById(R.id.tv_commit);
        phoneET = (EditText) view.findViewById(R.id.et_phone);

        questionBtn.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
        commitTV.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
        questionLV.setAdapter(mAdapter);

        // The phone field is prefilled unless the stored phone is empty or the literal text
        // "null".
        if (!"null".equals(userInfo.getPhone()) && !userInfo.getPhone().isEmpty())
            phoneET.setText(userInfo.getPhone());
    }

    private void initPull(View view) {
        //给控件设置触摸下拉刷新
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(
                R.id.mPullRefreshView);
        // This fragment receives both the pull-down refresh and the pull-up load-more callbacks.
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(
                        R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(
                        R.drawable.progress_circular));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_question://问题
                questionLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_cancel: //取消
                questionLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_commit: //提交问题
                String phone = phoneET.getText().toString().trim();
                String content = questionET.getText().toString().trim();

                // Checks run in order: empty phone, then a phone shorter than 11 characters, then
                // empty content. Only the minimum length is checked, so a 12-character entry
                // passes.
                if (phone.isEmpty()) {
                    Toast.makeText(getActivity(), "请填写手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.length() < 11) {
                    Toast.makeText(getActivity(), "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (content.isEmpty()) {
                    Toast.makeText(getActivity(), "请填写问题", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitQuestion(content, phone);
                break;
            // A tap on the overlay itself, outside the form, closes it.
            case R.id.rl_question_layout: //点击外部隐藏
                questionLayout.setVisibility(View.GONE);
                break;
        }
    }

    //加载更多
    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // Ceiling division: with dataCount 25 and pageSize 10, 25/10 is 2 with remainder 5, giving
        // 3 pages. With dataCount 0 there are 0 pages and no request is sent.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0)
            totalPage += 1;//总页数判断
        // The page number rises before the request; questionHandler lowers it again on failure so
        // the next pull retries the same page.
        if (pageIndex < totalPage) {
            pageIndex++;
            getQuestion(true, pageIndex);
        } else {
            // With no further page, both pull animations are stopped here because no reply will
            // arrive to stop them.
            mAbPullToRefreshView.onHeaderRefreshFinish();
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    }

    //刷新页面
    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        // Resetting to 1 makes getQuestion clear the list. isRefresh true skips the dialog, since
        // the pull header already shows progress.
        pageIndex = 1;
        getQuestion(true, pageIndex);
    }

    private void submitQuestion(String content, String phone) {
        // The map becomes the JSON body through Utils.hashMapToJson; the reply is delivered to
        // mHandler.
        HashMap paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Phone", phone); //手机号
        paramMap.put("Content", content);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);

        HttpClient httpClient = new HttpClient(getContext(), mHandler,
                NetConfig.RequestType.FEEDBACK, jsonParam, true);
        httpClient.getRequestToArrayNew();
        //显示加载窗口
        dialog = Utils.createLoadingDialog(getContext(), "加载中...");
        dialog.show();
    }

    private void getQuestion(Boolean isRefresh, int pageIndex) {
        // Page 1 empties the list and redraws it before the request, so the adapter shows
        // emptyView until data arrives. Later pages append to the list.
        if (pageIndex == 1) {
            questionList.clear();
            mAdapter.notifyDataSetChanged();
        }

        HashMap paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        // Filter values sent unchanged with every list request; only PageIndex and PageSize vary.
        paramMap.put("PlanId", "0"); //项目ID 为 0
        paramMap.put("Flag", "pagelist");
        paramMap.put("Funds", "1");
        paramMap.put("StartTime", "");
        paramMap.put("EndTime", "");
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);

        HttpClient httpClient = new HttpClient(getContext(), questionHandler,
                NetConfig.RequestType.GET_QUESTION_LIST, jsonParam, true);
        httpClient.getRequestToArrayNew();
        //显示加载窗口
        dialog = Utils.createLoadingDialog(getContext(), "加载中...");
        if (!isRefresh)
            dialog.show();
    }

    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any check, so the dialog closes whatever the reply is.
            dialog.dismiss();
            // A reply with an empty-string payload carries nothing to show.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) (msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 0 and -1 are handled; any other code is ignored.
            switch (msg.what) {
                case 0: //成功
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    //清空数据
                    questionET.setText("");
                    questionLayout.setVisibility(View.GONE);
                    // Reloads from page 1 with the dialog shown, so the list is rebuilt after the
                    // submit.
                    pageIndex = 1;
                    getQuestion(false, pageIndex);
                    break;
                case -1:
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    private Handler questionHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissing a dialog that was never shown (the refresh case) is harmless.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) (msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 0: //成功
                    // Both animations are stopped whichever pull started the request.
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);
                        // The stored total drives the page count in onFooterLoad.
                        dataCount = result.getInt("total");
                        // The "data" field is read as a string and parsed with fastjson. Each
                        // element's six fields are copied into a new FeedbackResult and appended.
                        String dataStr = result.getString("data");
                        JSONArray data = JSON.parseArray(dataStr);
                        for (int i = 0; i < data.size(); i++) {
                            com.alibaba.fastjson.JSONObject job = data.getJSONObject(i);
                            FeedbackResult question = new FeedbackResult();
                            question.setID(job.getString("ID"));
                            question.setContent(job.getString("Content"));
                            question.setRemark(job.getString("Remark"));
                            question.setTargetId(job.getString("TargetId"));
                            question.setCreationTime(job.getString("CreationTime"));
                            question.setReviseTime(job.getString("ReviseTime"));
                            questionList.add(question);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An empty list shows the no-data layout and hides the ListView; otherwise the
                    // reverse, and the adapter is refreshed.
                    if (questionList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        questionLV.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        questionLV.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case -1:
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    // Undoes the increment from onFooterLoad but never goes below page 1.
                    if (pageIndex > 1)
                        pageIndex--;
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Draws questionList and reports a count of 1 when it is empty, so getView returns emptyView
     * as a single row.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return questionList.size() == 0 ? 1 : questionList.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (questionList.size() == 0) {
                return emptyView;
            }
            // A new row is inflated on each call; the passed-in view is not reused.
            view = View.inflate(getActivity(), R.layout.item_feedback_layout, null);
            TextView questionTV = (TextView) view.findViewById(R.id.tv_question);
            TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
            TextView answerTV = (TextView) view.findViewById(R.id.tv_answer);
            TextView daTV = (TextView) view.findViewById(R.id.tv_da);
            ImageView stateIV = (ImageView) view.findViewById(R.id.iv_state);

            questionTV.setText(questionList.get(position).getContent());
            // The raw creation time is formatted through Utils.getTime before display.
            timeTV.setText(Utils.getTime(questionList.get(position).getCreationTime()));
            answerTV.setText(questionList.get(position).getRemark());

            // TargetId "1" shows the state icon and the answer label; any other value, including
            // null, hides both.
            if ("1".equals(questionList.get(position).getTargetId())) {
                stateIV.setVisibility(View.VISIBLE);
                daTV.setVisibility(View.VISIBLE);
            }else {
                stateIV.setVisibility(View.GONE);
                daTV.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
