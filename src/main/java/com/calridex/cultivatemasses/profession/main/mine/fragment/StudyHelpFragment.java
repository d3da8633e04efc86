/*
 * Fetches up to 100 study-guide entries in a single request when the view is created, and shows
 * them as a list of questions; tapping a row opens that entry's web page. onCreateView creates the
 * empty list and the user info, binds the adapter, and then calls getStudyData. getStudyData posts
 * JSON parameters built from the user's company fields and shows a loading dialog. The reply
 * arrives in mHandler, which closes the dialog, parses the "data" array into StudyHelpResult
 * objects, appends them to studyList and notifies the adapter. studyList is the state that the
 * handler fills and the adapter reads.
 */
package com.calridex.cultivatemasses.profession.main.mine.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mine.activity.UserInfoActivity;
import com.calridex.cultivatemasses.main.mine.model.StudyHelpResult;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;
import com.calridex.cultivatemasses.profession.application.PUserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class StudyHelpFragment extends Fragment implements View.OnClickListener{
    /**
     * getCount reads studyList only when the list asks for it, so studyList must be assigned
     * before initView attaches this adapter.
     */
    private MyAdapter mAdapter = new MyAdapter();
    private ListView studyLV;
    private PUserInfo userInfo;
    private Dialog dialog;
    /**
     * Only the handler's success branch adds to this list, and nothing clears it, so a second call
     * to getStudyData would append rather than replace.
     */
    private ArrayList<StudyHelpResult> studyList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_help,null);
        // This must run before initView, because attaching the adapter can make the list call
        // getCount.
        studyList = new ArrayList<StudyHelpResult>();
        userInfo = new PUserInfo(getContext());
        initView(view);
        // The request is asynchronous, so the view is returned with an empty list and filled later
        // by mHandler.
        getStudyData();
        return view;
    }

    private void initView(View view) {
        studyLV= (ListView) view.findViewById(R.id.lv_study);
        studyLV.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View view) {
        // Only the ll_my_info id is handled, and it opens the user info screen; any other id does
        // nothing.
        switch (view.getId()){
            case R.id.ll_my_info:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
        }
    }
    private class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // This is 0 until the first successful response has been parsed.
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // A new row is inflated on every call and convertView is not reused; each row reads
            // its entry by position.
            View view = View.inflate(getActivity(),R.layout.item_study_help,null);
            TextView title = (TextView) view.findViewById(R.id.tv_study_title);
            TextView time = (TextView) view.findViewById(R.id.tv_study_help_time);
            TextView content = (TextView) view.findViewById(R.id.tv_study_content);
            title.setText("Q："+studyList.get(position).getGuideTitle());
            time.setText(studyList.get(position).getCreationTime());
            content.setText(studyList.get(position).getSimpleNote());
            // position is final so that each row's click opens the web URL of its own entry,
            // passing title and link extras to WebActivity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title","学习指南");
                    intent.putExtra("link",studyList.get(position).getWebUrl());
                    startActivity(intent);
                }
            });
            return view;
        }
    }
    private void getStudyData() {
        // All values are strings; PageIndex 1 with PageSize 100 means entries past the first 100
        // are never requested.
        HashMap paramMap = new HashMap<>();
        paramMap.put("PageIndex","1");
        paramMap.put("PageSize","100");
        paramMap.put("PlanId", "0");
        paramMap.put("Flag", "pagelist");
        paramMap.put("Funds", "1");
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        // The map is serialized into the JSON request body and logged before sending.
        String param = Utils.hashMapToJson(paramMap);
        MyLog.out(param);
        // The timestamp query value is taken at call time, so each request URL differs.
        HttpClient httpClient = new HttpClient(getContext(), mHandler,"http://api.example/api/User/Help/get_studyGuideList?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), param);
        httpClient.getRequestToArray();
        // The dialog is shown after the request starts; mHandler dismisses it when any message
        // arrives.
        dialog = Utils.createLoadingDialog(getContext(), "加载中...");
        dialog.show();
    }

    /**
     * Receives HttpClient's result: what -1 is a failed request, what 0 a success whose obj is a
     * ResponseParser.
     */
    private Handler mHandler = new MyHandler(getActivity()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before any checks, so it closes even for null or empty
            // results.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser response = null;
            // If the cast fails, the stack trace is printed and response stays null.
            try {
                response = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                // 异常请求
                case -1:
                    // Shows the server's message text as a short toast.
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0: {
                    try {
                        // Each element needs all seven keys; a missing one makes getString throw,
                        // ending the loop while keeping the entries already added.
                        JSONArray array = ResponseParser.getResultJson(response).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            StudyHelpResult studyResult = new StudyHelpResult();
                            studyResult.setID(array.getJSONObject(i).getString("ID"));
                            studyResult.setGuideTitle(array.getJSONObject(i).getString("GuideTitle"));
                            studyResult.setSimpleNote(array.getJSONObject(i).getString("SimpleNote"));
                            studyResult.setDescribe(array.getJSONObject(i).getString("Describe"));
                            studyResult.setCreationTime(array.getJSONObject(i).getString("CreationTime"));
                            studyResult.setRemark(array.getJSONObject(i).getString("Remark"));
                            studyResult.setWebUrl(array.getJSONObject(i).getString("WebUrl"));
                            studyList.add(studyResult);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The adapter is also notified here, so entries parsed before the error
                        // are still shown.
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    };
}
