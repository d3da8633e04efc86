/*
 * Shows the user's submitted feedback questions in a pull-to-refresh list and lets them post a new
 * question along with a phone number. getQuestion posts a JSON page request, and the reply arrives
 * on questionHandler. That handler appends the parsed FeedbackResult rows to questionList, stores
 * the server total in dataCount, and switches between the list and the no-data layout. Header
 * refresh resets pageIndex to 1, footer load advances it only while pages remain, and a failed
 * reply steps it back. Submitting goes through submitQuestion and mHandler, which on success hides
 * the form and reloads page 1; both requests share the one dialog field.
 */
package com.calridex.cultivatemasses.profession.main.mine.fragment;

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

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mine.model.FeedbackResult;
import com.calridex.cultivatemasses.profession.application.PUserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private EditText questionET;
    private Button questionBtn;
    private ListView questionLV;
    private RelativeLayout noDataLayout;
    private RelativeLayout questionLayout;
    /**
     * Accumulates every page loaded so far and is cleared only when page 1 is requested, so later
     * pages append to it.
     */
    private ArrayList<FeedbackResult> questionList = new ArrayList<>();
    private MyAdapter mAdapter = new MyAdapter();
    /**
     * One loading dialog field serves both requests: each new request overwrites it, and whichever
     * handler runs next dismisses the current one.
     */
    private Dialog dialog;
    private PUserInfo userInfo;
    private TextView cancelTV, commitTV;
    private EditText phoneET;
    /**
     * 1-based number of the last requested page; each request asks for pageSize rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total row count from the last successful reply, used by onFooterLoad to work out how many
     * pages exist.
     */
    private int dataCount=0;
    private AbPullToRefreshView mAbPullToRefreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userInfo must exist before onCreateView runs, because initView and both requests read
        // from it.
        userInfo = new PUserInfo(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, null);
        initView(view);
        initPull(view);
        // The first load is not a pull refresh, so it passes false and shows the loading dialog.
        getQuestion(false,pageIndex);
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
        // Tapping the form's background layout closes the form, just as the cancel button does.
        questionLayout.setOnClickListener(this);

        questionLV.setAdapter(mAdapter);
        // Prefills the phone field only when a stored phone is present and is not the literal text
        // null.
        if(!"null".equals(userInfo.getPhone())&&!userInfo.getPhone().isEmpty()){
            phoneET.setText(userInfo.getPhone());
        }
    }
    /**
     * 初始化自定义控件
     */
    private void initPull(View view) {
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        //设置监听器
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        //设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources()
                .getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources()
                .getDrawable(R.drawable.progress_circular));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_question:
                questionLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_question_layout:
                questionLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                questionLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_commit:
                // Checks the phone first, then the content, and shows a toast for only the first
                // failure. A phone shorter than 11 characters is rejected, but a longer one
                // passes.
                String phone = phoneET.getText().toString().trim();
                String content = questionET.getText().toString().trim();
                if (phone.isEmpty()) {
                    Toast.makeText(getActivity(), "请填写手机号", Toast.LENGTH_SHORT).show();
                } else if (phone.length()<11){
                    Toast.makeText(getActivity(), "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                }else if(content.isEmpty()){
                    Toast.makeText(getActivity(), "请填写问题", Toast.LENGTH_SHORT).show();
                }else{
                    submitQuestion(content,phone);
                }
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Refresh always restarts from page 1, which also clears questionList inside getQuestion.
        // Passing true skips the loading dialog.
        pageIndex = 1;
        getQuestion(true,pageIndex);

    }
    /**
     * 上拉加载
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page count is dataCount divided by pageSize, rounded up. For example, with dataCount
        // 23 and pageSize 10, 23/10 gives 2 and the remainder of 3 adds one, so there are 3 pages.
        int pageCount;
        pageCount = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            pageCount++;
        }
        // Another page is requested only while pageIndex is below the count. At the last page, or
        // with dataCount still 0, the call just ends the pull animations.
        if(pageIndex<pageCount){
            pageIndex++;
            getQuestion(true,pageIndex);
        }else{
            mAbPullToRefreshView.onHeaderRefreshFinish();
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    }

    /**
     * Binds each row straight from questionList, inflating a fresh row on every call without
     * reusing convertView.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questionList.size();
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
            View view = View.inflate(getActivity(), R.layout.item_feedback_layout, null);
            TextView questionTV = (TextView) view.findViewById(R.id.tv_question);
            TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
            TextView answerTV = (TextView) view.findViewById(R.id.tv_answer);
            TextView daTV = (TextView) view.findViewById(R.id.tv_da);
            ImageView stateIV = (ImageView) view.findViewById(R.id.iv_state);

            questionTV.setText(questionList.get(position).getContent());
            timeTV.setText(Utils.getTime(questionList.get(position).getCreationTime()));
            answerTV.setText(questionList.get(position).getRemark());

            // The state icon and the answer label show only when TargetId is exactly the string 1;
            // any other value, including null, hides both.
            if("1".equals(questionList.get(position).getTargetId())){
                stateIV.setVisibility(View.VISIBLE);
                daTV.setVisibility(View.VISIBLE);
            }else{
                stateIV.setVisibility(View.GONE);
                daTV.setVisibility(View.GONE);
            }

            return view;
        }
    }

    /**
     * 提交问题
     *
     * @param question
     * @param phone
     */
    private void submitQuestion(String question,String phone) {
        // The request body carries the typed phone and question plus the user's codes from
        // userInfo, and Utils.hashMapToJson serializes it.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Phone", phone);
        paramMap.put("Content", question);
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        // The timestamp is appended to the query string when the request is built, and the reply
        // is delivered to mHandler.
        new HttpClient(getContext(), mHandler, "http://api.cultivate.example/api/User/Help/add_userFeedback?appkey=YOUR_APP_KEY&timestamp="
                + Utils.getTimeTamp(), jsonParam).getRequestToArray();
        dialog = Utils.createLoadingDialog(getContext(), "加载中...");
        dialog.show();
    }

    /**
     * Handles the submit reply. Code -1 only toasts the server message. Code 0 toasts it, clears
     * the question text, closes the form and reloads page 1 so the new entry can appear.
     */
    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // A null message or an empty-string obj ends handling, but only after the dialog has
            // been dismissed.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser result = null;
            // If obj is not a ResponseParser, the cast throws, the stack trace is printed and
            // result stays null.
            try {
                result = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case -1:
                    Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    questionET.setText("");
                    questionLayout.setVisibility(View.GONE);
                    pageIndex = 1;
                    getQuestion(false,pageIndex);
                    break;
            }
        }
    };

    /**
     * 获取问题
     *
     */
    private void getQuestion(Boolean isRefresh, int pageCurrent) {
        // Requesting page 1 clears the list and notifies the adapter before the reply arrives, so
        // a reload starts empty instead of appending duplicates.
        if(pageCurrent==1){
            questionList.clear();
            mAdapter.notifyDataSetChanged();
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        // PlanId, Flag, Funds and the empty start and end times are sent as fixed values; only
        // PageIndex and PageSize change between calls.
        paramMap.put("PlanId", "0");
        paramMap.put("Flag", "pagelist");
        paramMap.put("Funds", "1");
        paramMap.put("StartTime", "");
        paramMap.put("EndTime", "");
        paramMap.put("PageIndex", pageCurrent);
        paramMap.put("PageSize", pageSize);
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        new HttpClient(getContext(), questionHandler, "http://api.cultivate.example/api/User/Help/get_feedbackList?appkey=YOUR_APP_KEY&timestamp="
                + Utils.getTimeTamp(), jsonParam).getRequestToArray();
        // The dialog is always created but shown only for non-refresh loads, and questionHandler
        // dismisses it either way.
        dialog = Utils.createLoadingDialog(getContext(), "加载中...");

        if(!isRefresh){
            dialog.show();
        }
    }

    private Handler questionHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser result = null;
            try {
                result = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case -1: 
                    // On failure the page counter steps back so the next footer load retries the
                    // same page. For example, a failed request for page 3 leaves pageIndex at 2,
                    // and page 1 never drops below 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    // With nothing loaded, the no-data layout replaces the list; otherwise the
                    // rows loaded earlier stay visible.
                    if (questionList.size() == 0){
                        noDataLayout.setVisibility(View.VISIBLE);
                        questionLV.setVisibility(View.GONE);
                    }else{
                        noDataLayout.setVisibility(View.GONE);
                        questionLV.setVisibility(View.VISIBLE);
                    }
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    break;
                case 0:
                    // The pull animations end before parsing, so they stop even when the JSON
                    // turns out to be malformed.
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    JSONObject jo;
                    try {
                        jo = ResponseParser.getResultJson(result);
                        // Every successful page overwrites dataCount with the server's total,
                        // which onFooterLoad then uses for its page count.
                        dataCount = jo.getInt("total");

                        JSONArray jsonArray = jo.getJSONArray("data");

                        // Each row must carry all six string fields. A missing one throws
                        // JSONException, which stops the loop: rows already added stay, and the
                        // rest of the page is skipped.
                        for(int i = 0; i < jsonArray.length(); i++) {

                            FeedbackResult feedbackResult = new FeedbackResult();
                            feedbackResult.setID(jsonArray.getJSONObject(i).getString("ID"));
                            feedbackResult.setContent(jsonArray.getJSONObject(i).getString("Content"));
                            feedbackResult.setRemark(jsonArray.getJSONObject(i).getString("Remark"));
                            feedbackResult.setTargetId(jsonArray.getJSONObject(i).getString("TargetId"));
                            feedbackResult.setCreationTime(jsonArray.getJSONObject(i).getString("CreationTime"));
                            feedbackResult.setReviseTime(jsonArray.getJSONObject(i).getString("ReviseTime"));

                            questionList.add(feedbackResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (questionList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        questionLV.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        questionLV.setVisibility(View.VISIBLE);
                    }
                    // The adapter is notified once, after the loop, so the list redraws with all
                    // rows appended from this page.
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
