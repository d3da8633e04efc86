/*
 * Loads and shows the questions a user answered in one exam as a numbered grid, each cell opening
 * that question's detail screen. onCreate takes the exam id from the intent, and takes the user
 * code and company id from the intent when a "type" extra is present or from the saved UserInfo
 * otherwise; it then builds the grid and sends the request. The reply reaches mHandler, which
 * turns each JSON question and its options into an ExamSubjectModel and appends it to subjectList,
 * the list the adapter reads. A static field exposes the live instance until it is destroyed.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.ExamSubjectModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 考试错题
 */
public class ExamineErrorActivity extends BaseActivity {

    /**
     * Set to the newest instance in onCreate and cleared in onDestroy, so other code can reach the
     * open screen while it exists.
     */
    public static Activity activity;
    private GridView subjectGV;
    private Button backBtn;

    /**
     * Backing list for the adapter, filled only by the response handler and never cleared, so each
     * successful response appends to what is already shown.
     */
    private ArrayList<ExamSubjectModel> subjectList = new ArrayList<>();
    /**
     * type, userCode and companyId start as "" and are replaced in onCreate; type keeps "" when
     * the intent carries no "type" extra.
     */
    private String examId, type = "", userCode = "", companyId = "";//试卷ID
    private Dialog dialog;
    private AnswerGridAdapter mAdapter;
    private UserInfo userInfo;

    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_error);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        activity = this;
        userInfo = new UserInfo(this);
        examId = getIntent().getStringExtra("examId");
        // The "type" extra decides the source: with it, user and company come from the intent
        // (company under the key "companyID"); without it, from the stored login info.
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
            userCode = getIntent().getStringExtra("userCode");
            companyId = getIntent().getStringExtra("companyID");
        }else{
            userCode = userInfo.getUserCode();
            companyId = userInfo.getCompanyID();
        }
        // initView runs first so the adapter exists before any response can call
        // notifyDataSetChanged on it.
        initView();
        getExamSubject();
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only if it still points to this instance, so a newer
        // instance that has already replaced it is not wiped.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "错题列表");

        backBtn = (Button) findViewById(R.id.btn_back);
        subjectGV = (GridView) findViewById(R.id.gv_subject);

        // Both views route to this activity's onClick, which passes every click to super.onClick
        // first and itself handles only btn_back.
        titleLeftLayout.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        mAdapter = new AnswerGridAdapter();
        subjectGV.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
        }
    }

    /**
     * Every message first dismisses the loading dialog, so it closes on success and on failure
     * alike; a message whose obj is "" stops there.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) return;
            // If the cast fails the exception is printed and parser stays null.
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // what 0 carries the wrong-answer list and what -1 carries a failure whose server
            // message is shown as a toast; other codes are ignored.
            switch (msg.what) {
                case 0:   //错题列表返回
                    try {
                        // Each field is read with getString, which throws JSONException when a key
                        // is absent; the catch then skips the rest of the loop and the
                        // notifyDataSetChanged call, while questions already added stay in the
                        // list.
                        JSONArray reJa = ResponseParser.getResultJson(parser).getJSONArray("data");
                        for (int i = 0; i < reJa.length(); i++) {
                            ExamSubjectModel subjectModel = new ExamSubjectModel();
                            subjectModel.setID(reJa.getJSONObject(i).getString("ID"));
                            subjectModel.setCompanyID(reJa.getJSONObject(i).getString("CompanyID"));
                            subjectModel.setCompanyName(reJa.getJSONObject(i).getString("CompanyName"));
                            subjectModel.setExamID(reJa.getJSONObject(i).getString("ExamID"));
                            subjectModel.setExamName(reJa.getJSONObject(i).getString("ExamName"));
                            subjectModel.setSubjectName(reJa.getJSONObject(i).getString("SubjectName"));
                            subjectModel.setScore(reJa.getJSONObject(i).getString("Score"));
                            subjectModel.setOptional(reJa.getJSONObject(i).getString("Optional"));
                            subjectModel.setCreatorId(reJa.getJSONObject(i).getString("CreatorId"));
                            subjectModel.setCreationTime(reJa.getJSONObject(i).getString("CreationTime"));
                            subjectModel.setRemark(reJa.getJSONObject(i).getString("Remark"));
                            subjectModel.setSort(reJa.getJSONObject(i).getString("Sort"));
                            subjectModel.setIsValid(reJa.getJSONObject(i).getString("IsValid"));
                            subjectModel.setTargetTable(reJa.getJSONObject(i).getString("TargetTable"));
                            subjectModel.setTargetId(reJa.getJSONObject(i).getString("TargetId"));
                            subjectModel.setTargetCode(reJa.getJSONObject(i).getString("TargetCode"));
                            subjectModel.setExamTime(reJa.getJSONObject(i).getString("ExamTime"));
                            subjectModel.setUserScore(reJa.getJSONObject(i).getString("UserScore"));
                            subjectModel.setAnswerCode(reJa.getJSONObject(i).getString("AnswerCode"));

                            // Each question's options come from its "getOptionalList" array and
                            // all start unchecked.
                            JSONArray oList = reJa.getJSONObject(i).getJSONArray("getOptionalList");
                            for (int j = 0; j < oList.length(); j++) {
                                // GetOptionalList is an inner class, so constructing it needs an
                                // enclosing ExamSubjectModel instance; a new throwaway model
                                // serves, not subjectModel.
                                ExamSubjectModel.GetOptionalList optionalList = new ExamSubjectModel().new GetOptionalList();
                                optionalList.setID(oList.getJSONObject(j).getString("ID"));
                                optionalList.setSubjectID(oList.getJSONObject(j).getString("SubjectID"));
                                optionalList.setOptional(oList.getJSONObject(j).getString("Optional"));
                                optionalList.setCode(oList.getJSONObject(j).getString("Code"));
                                optionalList.setExamID(oList.getJSONObject(j).getString("ExamID"));
                                optionalList.setCreatorId(oList.getJSONObject(j).getString("CreatorId"));
                                optionalList.setCreationTime(oList.getJSONObject(j).getString("CreationTime"));
                                optionalList.setRemark(oList.getJSONObject(j).getString("Remark"));
                                optionalList.setSort(oList.getJSONObject(j).getString("Sort"));
                                optionalList.setIsValid(oList.getJSONObject(j).getString("IsValid"));
                                optionalList.setTargetTable(oList.getJSONObject(j).getString("TargetTable"));
                                optionalList.setTargetId(oList.getJSONObject(j).getString("TargetId"));
                                optionalList.setTargetCode(oList.getJSONObject(j).getString("TargetCode"));
                                optionalList.setIsCheck(false);
                                subjectModel.optionalList1.add(optionalList);
                            }

                            subjectList.add(subjectModel);
                        }
                        // Runs once after the whole array is parsed, redrawing the grid from
                        // subjectList.
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 获取错题列表
     */
    private void getExamSubject() {
        // Asks for page 1 with a page size of 1000, so one request returns up to 1000 wrong
        // answers and no further page is fetched.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ExamId", examId);
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "1000");
        paramMap.put("UserCode", userCode);
        paramMap.put("CompanyId", companyId);
        // The parameter map is sent as a JSON string and logged.
        String mapStr = Utils.hashMapToJson(paramMap);

        MyLog.d("获取答题结果参数 ==", mapStr);
        // The handler is passed to HttpClient, which delivers the reply to mHandler.handleMessage.
        new HttpClient(mContext, mHandler, NetConfig.RequestType.EXAM_ERROR, mapStr, true).getRequestToArrayNew();

        // The loading dialog opens after the request starts and is closed by the handler.
        dialog = Utils.createLoadingDialog(ExamineErrorActivity.this, "加载中...");
        dialog.show();
    }

    /**
     * grid适配器 - 试题答案
     */
    private class AnswerGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One grid cell per parsed question.
            return subjectList.size();
        }

        @Override
        public Object getItem(int i) {
            // Items are read from subjectList by position, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call; the recycled view passed in is not reused.
            view = View.inflate(mContext, R.layout.item_answer_grid, null);
            TextView subjectTV = (TextView) view.findViewById(R.id.tv_subject);
            // The label is the 1-based position: for i = 0, i + 1 gives 1 before the ""
            // concatenation turns it into "1".
            subjectTV.setText(i + 1 + "");
            subjectTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            // UserScore must be an integer string, since Integer.parseInt throws on anything else.
            // A score above zero, such as "2", gets ic_dxt_yz; "0" or a negative value gets
            // ic_dxt_cw.
            int score = Integer.parseInt(subjectList.get(i).getUserScore());
            if (score > 0) {
                subjectTV.setBackgroundResource(R.mipmap.ic_dxt_yz);
            } else {
                subjectTV.setBackgroundResource(R.mipmap.ic_dxt_cw);
            }

            // Tapping a cell opens ErrorDetailActivity with "number" set to the same 1-based label
            // the cell shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentTi = new Intent(mContext, ErrorDetailActivity.class);
                    intentTi.putExtra("number", i+1);
                    // The whole model, including its option list, goes through the intent as a
                    // Serializable, so ExamSubjectModel must implement it.
                    intentTi.putExtra("data", subjectList.get(i));
                    startActivity(intentTi);
                }
            });
            return view;
        }
    }
}
