/*
 * Shows a list of study-guide entries fetched once each time the view is created. onCreateView
 * creates an empty studyList, attaches the adapter and calls getStudyData, which asks for page 1
 * with a page size of 100 and shows a loading dialog. mHandler closes the dialog, turns the
 * reply's "data" array into StudyHelpResult objects appended to studyList, and tells the adapter
 * to redraw. Each row shows a "Q："-prefixed title, a time and a summary, and a tap opens that
 * entry's WebUrl in WebActivity.
 */
package com.calridex.cultivatemasses.main.mine.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mine.activity.UserInfoActivity;
import com.calridex.cultivatemasses.main.mine.model.StudyHelpResult;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class StudyHelpFragment extends Fragment implements View.OnClickListener {

    private ListView studyLV;

    private UserInfo userInfo;
    /**
     * The adapter reads studyList on each call, so studyList must be assigned before the adapter
     * is attached to the ListView.
     */
    private MyAdapter mAdapter = new MyAdapter();
    private Dialog dialog;
    private ArrayList<StudyHelpResult> studyList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_help, null);
        // Set before initView attaches the adapter, whose getCount reads this list; a new list is
        // made on each onCreateView, so entries from an earlier view are dropped.
        studyList = new ArrayList<StudyHelpResult>();
        userInfo = new UserInfo(getContext());
        initView(view);
        // Started after the views exist, because the reply fills the list and redraws the adapter.
        getStudyData();
        return view;
    }

    private void initView(View view) {
        studyLV = (ListView)view.findViewById(R.id.lv_study);
        studyLV.setAdapter(mAdapter);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return studyList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read studyList directly by position, so getItem is not used for binding.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and filled from studyList at the given position.
            View view = View.inflate(getActivity(), R.layout.item_study_help, null);
            TextView titleTV = (TextView)view.findViewById(R.id.tv_study_title);
            TextView timeTV = (TextView)view.findViewById(R.id.tv_study_help_time);
            TextView contentTV = (TextView)view.findViewById(R.id.tv_study_content);
            titleTV.setText("Q：" + studyList.get(position).getGuideTitle());
            timeTV.setText(studyList.get(position).getCreationTime());
            contentTV.setText(studyList.get(position).getSimpleNote());
            // position is final so each row's listener opens its own entry's WebUrl, titled
            // "学习指南".
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "学习指南");
                    intent.putExtra("link", studyList.get(position).getWebUrl());
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_info:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
        }
    }

    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before the message is checked, so a success, a failure or an
            // empty payload all close it.
            dialog.dismiss();
            if(msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    // If the payload is not a ResponseParser, the cast fails and parser stays
                    // null.
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // what 0 parses the list; -1 shows the parser's message as a toast.
                switch (msg.what) {
                    case 0:
                        try {
                            // Each field is read with getString, so a missing key throws and ends
                            // the loop. Items added before that stay in studyList, and the
                            // adapter is still notified of them.
                            JSONArray data = ResponseParser.getResultJson(parser).getJSONArray("data");
                            StudyHelpResult studyResult;
                            // Entries are appended in the order of the "data" array.
                            for (int i = 0; i < data.length(); i++) {
                                studyResult = new StudyHelpResult();
                                studyResult.setID(data.getJSONObject(i).getString("ID"));
                                studyResult.setGuideTitle(data.getJSONObject(i).getString("GuideTitle"));
                                studyResult.setSimpleNote(data.getJSONObject(i).getString("SimpleNote"));
                                studyResult.setDescribe(data.getJSONObject(i).getString("Describe"));
                                studyResult.setCreationTime(data.getJSONObject(i).getString("CreationTime"));
                                studyResult.setRemark(data.getJSONObject(i).getString("Remark"));
                                studyResult.setWebUrl(data.getJSONObject(i).getString("WebUrl"));
                                studyList.add(studyResult);
                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The adapter is notified even after a JSON error, so entries added
                            // before the failing item are shown.
                            mAdapter.notifyDataSetChanged();
                        }

                        break;
                    case -1:
                        Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * Asks for the first page of up to 100 entries with PlanId 0 and the "pagelist" flag; the
     * reply goes to mHandler.
     */
    private void getStudyData() {
        HashMap<String,String> paramMap = new HashMap<String, String>();
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("PlanId", "0");//计划ID
        paramMap.put("Flag", "pagelist");
        paramMap.put("Funds", "1");//资金
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        HttpClient hc = new HttpClient(getContext(), mHandler, NetConfig.RequestType.STUDY_HELP,jsonParam,true);
        hc.getRequestToArrayNew();
        // The loading dialog is made after the request starts and is closed in mHandler.
        dialog = Utils.createLoadingDialog(getContext(), "加载中...");
        dialog.show();
    }

}
