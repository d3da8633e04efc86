/*
 * Fetches the questions a user answered in one exam and shows them as a numbered grid, each cell
 * marked right or wrong, opening a detail screen on tap. onCreate chooses whose results to load:
 * the user passed in the intent when a "type" extra is present, otherwise the logged-in user. It
 * then calls initView, which builds the adapter, and getExamSubject, which posts a JSON request
 * and shows a loading dialog. mHandler receives the response, dismisses the dialog, appends the
 * parsed models to subjectList and refreshes the adapter, which reads the same list. A static
 * field exposes the current instance to other code.
 */
package com.calridex.cultivatemasses.profession.main.exam;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.entity.ExamSubjectModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 错题列表
 */
public class ExamineErrorActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it holds the most recently created live instance.
     */
    public static Activity activity;
    private MyApplication application;
    private OverallUserInfo userInfo;
    private Button backBtn;
    private GridView subjectGV;
    private AnswerGridAdapter mAdapter;

    private String examId;
    /**
     * Empty until onCreate fills them from the intent or from the logged-in user.
     */
    private String type = "",userCode = "",companyId = "";
    private Dialog dialog;
    /**
     * Shared by the response handler, which appends to it, and the adapter, which reads it; it
     * starts empty, so the grid shows nothing until a response arrives.
     */
    private ArrayList<ExamSubjectModel> subjectList = new ArrayList<ExamSubjectModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_error);
        application = MyApplication.getsInstance();
        activity = this;
        userInfo = application.getOverallUserInfo();

        examId = getIntent().getStringExtra("examId");
        //带有type时使用传入的用户信息，否则使用当前登录用户
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
            userCode = getIntent().getStringExtra("userCode");
            companyId = getIntent().getStringExtra("companyID");
        } else {
            userCode = userInfo.getUserCode();
            companyId = userInfo.getCompanyID();
        }
        initView();
        getExamSubject();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this instance, so destroying an
        // older screen does not wipe the reference to a newer one.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化布局文件
     */
    private void initView() {
        initTitle(TitleStyle.LEFT, "错题列表");
        backBtn = (Button) findViewById(R.id.btn_back);
        subjectGV = (GridView) findViewById(R.id.gv_subject);


        titleLeftLayout.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        mAdapter = new AnswerGridAdapter();
        subjectGV.setAdapter(mAdapter);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * 网络请求获取对应错题列表
     */
    private void getExamSubject() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("ExamId", examId);
        // Requests page 1 with a size of 1000 so that the whole list comes back in one call; no
        // further pages are requested.
        hashMap.put("PageIndex", "1");
        hashMap.put("PageSize", "1000");
        // UserCode and CompanyId carry the chosen identity, while JTID, CompanyCode and CompanyID
        // always come from the logged-in user.
        hashMap.put("UserCode", userCode);
        hashMap.put("CompanyId", companyId);
        hashMap.put("JTID", userInfo.getJTID());
        hashMap.put("CompanyCode",""+userInfo.getCompanyCode());
        hashMap.put("CompanyID",userInfo.getCompanyID());
        String json = Utils.hashMapToJson(hashMap);
        MyLog.d("获取答题结果参数 ==", json);
        HttpClient mClient = new HttpClient(mContext, mHandler,
                "http://api.example/api/OnlineExam/OnlineExam/get_ErrorExamSubjectList?appkey=YOUR_APP_KEY&timestamp="
                + Utils.getTimeTamp(), json);
        // The result is delivered to mHandler, where what 0 is handled as success and -1 as
        // failure.
        mClient.getRequestToArray();
        // Shown after the request is sent and dismissed at the start of handleMessage.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    /**
     * 获取网络请求响应用于显示错题列表
     */
    private Handler mHandler = new MyHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // A null message or an empty payload does nothing beyond closing the dialog.
            if (msg == null || "".equals(msg.obj)) {
            } else {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (msg.what) {
                    case 0:
                        try {

                            // Takes the "data" array from the result JSON, turns it back into text
                            // and binds it with fastjson to a typed list through the anonymous
                            // TypeReference.
                            JSONArray jsonArray = ResponseParser.getResultJson(parser).getJSONArray("data");
                            List<ExamSubjectModel> listResult = JSON.parseObject(jsonArray.toString(), new TypeReference<List<ExamSubjectModel>>(){});
                            // Appends rather than replaces, so each successful response adds its
                            // items after any already present.
                            subjectList.addAll(listResult);
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        // For a failure, the toast shows the message carried by the parsed
                        // response.
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * 错题列表适配器
     */
    private class AnswerGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return subjectList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the grid position.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh cell on every call instead of reusing the recycled view.
            View view1 = View.inflate(mContext, R.layout.item_answer_grid, null);
            TextView subjectTV = (TextView) view1.findViewById(R.id.tv_subject);
            // Labels are one-based: position 0 shows "1", which keeps them in step with the
            // "number" extra sent on tap.
            subjectTV.setText("" + (i + 1));
            subjectTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            //用户得分大于0为答对，否则为答错
            int score = Integer.parseInt(subjectList.get(i).getUserScore());
            if (score > 0) {
                subjectTV.setBackgroundResource(R.mipmap.ic_dxt_yz);
            } else {
                subjectTV.setBackgroundResource(R.mipmap.ic_dxt_cw);
            }

            //GridView每个Item点击事件
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ErrorDetailActivity.class);
                    // "number" matches the grid label.
                    intent.putExtra("number", i + 1);
                    // Passes the whole question model as an extra, which requires ExamSubjectModel
                    // to be Serializable or Parcelable for this putExtra overload.
                    intent.putExtra("data", subjectList.get(i));
                    startActivity(intent);
                }
            });
            return view1;
        }
    }
}
