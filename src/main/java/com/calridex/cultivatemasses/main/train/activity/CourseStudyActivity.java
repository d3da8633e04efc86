/*
 * Shows one user's study records for one lesson. onCreate reads the lesson id, user code and
 * display name from the intent, then sends a single request and shows a loading dialog.
 * studyHandler receives the reply, dismisses the dialog, turns each JSON row into a
 * CourseStudyResult in courseList, and switches between the list and the empty-state layout.
 * MyAdapter renders each record's lesson name, times and a completion label.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.calridex.cultivatemasses.main.train.model.CourseStudyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CourseStudyActivity extends BaseActivity {
    private MyApplication application;
    private TextView nameTV;
    private ListView courseLV;
    private RelativeLayout noDataLayout;

    private String name, lessonID, userCode;
    private UserInfo userInfo;

    /**
     * The adapter reads courseList directly, so refreshing it only needs notifyDataSetChanged
     * after rows are added.
     */
    private MyAdapter myAdapter = new MyAdapter();
    private List<CourseStudyResult> courseList = new ArrayList<>();
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_study);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        lessonID = getIntent().getStringExtra("lessonId");
        userCode = getIntent().getStringExtra("userCode");
        name = getIntent().getStringExtra("name");
        userInfo = new UserInfo(mContext);

        initView();
        getCourseStudy();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "培训详情");

        nameTV = (TextView) findViewById(R.id.tv_name);
        courseLV = (ListView) findViewById(R.id.lv_course);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);

        courseLV.setAdapter(myAdapter);

        titleLeftLayout.setOnClickListener(this);

        nameTV.setText(name);
    }

    private void getCourseStudy() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userCode);
        paramMap.put("LessonId", lessonID);
        // Only page 1 with up to 100 rows is requested. No further pages are fetched, so rows
        // beyond those the server returns for that page are not shown.
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, studyHandler, NetConfig.RequestType
                .GET_COURSE_STUDY, jsonParam, true);
        httpClient.getRequestToArrayNew();
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }


    /**
     * Runs on reply: the dialog is dismissed first, whatever the outcome. msg.what -1 shows the
     * server's message; 0 parses rows; other codes leave the screen unchanged.
     */
    private Handler studyHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONArray resultArray;
            dialog.dismiss();
            // The empty-string check skips replies whose obj is "". A failed cast leaves parser
            // null.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        try {
                            // Each row must have all six keys as strings, or getString throws. The
                            // catch then stops the loop, and rows already added stay in
                            // courseList.
                            resultArray = ResponseParser.getResultJson(parser).getJSONArray("data");
                            for (int i = 0; i < resultArray.length(); i++) {
                                CourseStudyResult courseResult = new CourseStudyResult();
                                courseResult.setUserCode(resultArray.getJSONObject(i).getString("UserCode"));
                                courseResult.setUserPhoto(resultArray.getJSONObject(i).getString("UserPhoto"));
                                courseResult.setIsComplete(resultArray.getJSONObject(i).getString("IsComplete"));
                                courseResult.setStartTime(resultArray.getJSONObject(i).getString("StartTime"));
                                courseResult.setEndTime(resultArray.getJSONObject(i).getString("EndTime"));
                                courseResult.setLessonName(resultArray.getJSONObject(i).getString("LessonName"));

                                courseList.add(courseResult);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs even after a JSON error, so a partly parsed reply still shows
                        // its rows, and a reply with none shows the empty layout.
                        if(courseList.size() == 0){
                            noDataLayout.setVisibility(View.VISIBLE);
                            courseLV.setVisibility(View.GONE);

                        }else {
                            noDataLayout.setVisibility(View.GONE);
                            courseLV.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                        }

                        break;


                }
            }
        }
    };


    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return courseList.size();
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
            View view;
            // A fresh row is inflated on every call, so there is no recycled view whose fields
            // must be reset.
            view = View.inflate(mContext, R.layout.item_course_study, null);

            TextView courseNameTV = (TextView) view.findViewById(R.id.tv_course_name);
            TextView startTimeTV = (TextView) view.findViewById(R.id.tv_start_time);
            TextView endTimeTV = (TextView) view.findViewById(R.id.tv_end_time);
            TextView stateTV = (TextView) view.findViewById(R.id.tv_state);

            courseNameTV.setText(courseList.get(position).getLessonName());

            startTimeTV.setText(Utils.getTime(courseList.get(position).getStartTime()));
            endTimeTV.setText(Utils.getTime(courseList.get(position).getEndTime()));


            // IsComplete "1" and "2" are both shown in the theme colour with different labels. Any
            // other value, including null, is shown as not complete in red.
            if("1".equals(courseList.get(position).getIsComplete())){
                stateTV.setText("完成");
                stateTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
            }else if("2".equals(courseList.get(position).getIsComplete())){
                stateTV.setText("补学完成");
                stateTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
            }else {
                stateTV.setText("未完成");
                stateTV.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            }

            return view;
        }
    }
}
