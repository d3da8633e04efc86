package com.calridex.cultivatemasses.main.mine.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialogKnow;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.IntegralResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分明细
 */

public class IntegralDetailActivity extends BaseActivity implements IInfoDialogClickListener {

    private TextView                        startTV, endTV, integralTV, explainTV;
    private LinearLayout                    startLayout, endLayout;
    private ListView                        integralLV;
    private MyAdapter                       myAdapter    = new MyAdapter();
    private UserInfo                        userInfo;
    private Dialog                          dialog;
    private String                          startTime    = Utils.getStartTime();
    private String                          endTime      = Utils.getDate();
    private SimpleDateFormat                mFormatter   = new SimpleDateFormat("yyyy-MM-dd");
    private ArrayList<IntegralResult>       integralList = new ArrayList<>();
    private String                          explain      = "";
    private SlideDateTimePicker             startTimeDialog, endTimeDialog;

    private SlideDateTimeListener startListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Start and end may be the same day. The list is re-queried only when the new start is
            // accepted. A rejected pick leaves startTime and the list unchanged.
            if (Utils.getTimeSize(mFormatter.format(date)) <= Utils.getTimeSize(endTime)) {
                startTime = mFormatter.format(date);
                startTV.setText(startTime);
                getIntegral();
            } else {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    private SlideDateTimeListener endListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Mirrors the start check: the end may equal the start, and only an accepted end
            // triggers a new query.
            if (Utils.getTimeSize(mFormatter.format(date)) >= Utils.getTimeSize(startTime)) {
                endTime = mFormatter.format(date);
                endTV.setText(endTime);
                getIntegral();
            } else {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    private Handler integralHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every reply, including errors. getIntegral replaces this field on each
            // call, so this closes only the most recently created loading dialog.
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // -1 shows the server message and 0 rebuilds the list; any other code is ignored.
                switch (msg.what) {
                    case -1:
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;

                    case 0:
                        // Cleared first so the list shows only the latest date range. If a row is
                        // missing a field, getString throws, the loop stops, and the rows added so
                        // far stay in the list and the adapter is still notified.
                        integralList.clear();
                        try {
                            JSONArray integralArray = ResponseParser.getResultJson(parser).getJSONArray("data");
                            for (int i = 0; i < integralArray.length(); i++) {
                                IntegralResult integralData = new IntegralResult();
                                integralData.setID(integralArray.getJSONObject(i).getString("ID"));
                                integralData.setType(integralArray.getJSONObject(i).getString("Type"));
                                integralData.setCreationTime(integralArray.getJSONObject(i).getString("CreationTime"));
                                integralData.setIntegral(integralArray.getJSONObject(i).getString("Integral"));
                                integralList.add(integralData);
                            }
                            MyLog.d("积分条数 ===", integralList.size() + "");
                            myAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            myAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    };

    private Handler explainHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
                            JSONObject result = ResponseParser.getResultJson(parser);
                            // The value is discarded, but a missing ID throws here, so Explain is
                            // not read and explain keeps its previous text.
                            result.getString("ID");
                            explain = result.getString("Explain");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_detail);
        userInfo = new UserInfo(mContext);
        initView();
        // Both requests start together. Only the list request shows a loading dialog.
        getIntegral();
        getExplain();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "积分明细");
        integralLV = (ListView) findViewById(R.id.lv_integral);
        explainTV = (TextView) findViewById(R.id.tv_explain);
        startLayout = (LinearLayout) findViewById(R.id.ll_start_time);
        endLayout = (LinearLayout) findViewById(R.id.ll_end_time);
        startTV = (TextView) findViewById(R.id.tv_start_time);
        endTV = (TextView) findViewById(R.id.tv_end_time);
        integralTV = (TextView) findViewById(R.id.tv_integral);
        integralLV.setAdapter(myAdapter);
        titleLeftLayout.setOnClickListener(this);
        explainTV.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        // The total comes from the stored user info, not from summing the listed rows.
        integralTV.setText(userInfo.getIntegral());
        startTV.setText(startTime);
        endTV.setText(endTime);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_explain: //积分规则

                // Shows whatever explain holds at click time, which is "" if the rule text has not
                // arrived yet.
                InfoDialogKnow explainDialog = new InfoDialogKnow(this, explain, "积分规则");
                explainDialog.show();

                break;
            case R.id.ll_start_time: //开始时间

                try {
                    startTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(startListener).setInitialDate(mFormatter.parse(startTime)).build();
                    startTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.ll_end_time: //结束时间

                try {
                    endTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(endListener).setInitialDate(mFormatter.parse(endTime)).build();
                    endTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onInfoDialogClick(Object obj) {

    }

    //积分明细
    private void getIntegral() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("OpenCode", userInfo.getUserCode());
        // Year and Month carry the full start and end date strings, for example "2020-01-01" and
        // "2020-03-31".
        paramMap.put("Year", startTime);
        paramMap.put("Month", endTime);
        // Only page 1 with at most 100 records is requested, and no further pages are loaded.
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        String url = NetConfig.RequestType.GET_INTEGRAL_DETAIL;
        HttpClient client = new HttpClient(mContext, integralHandler, url, jsonParam, true);
        client.getRequestToArrayNew();
        // Created after the request starts, so the handler dismisses whichever dialog this call
        // stored.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    //积分规则说明
    private void getExplain() {
        String url = NetConfig.RequestType.GET_INTEGRAL_EXPLAIN;
        // This request sends an empty body.
        HttpClient client = new HttpClient(mContext, explainHandler, url, "", true);
        client.getRequestToArrayNew();
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return integralList.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null, so rows must be read from integralList by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused.
            convertView = View.inflate(mContext, R.layout.item_integral_detail, null);
            TextView typeTV = (TextView) convertView.findViewById(R.id.tv_type);
            TextView timeTV = (TextView) convertView.findViewById(R.id.tv_time);
            TextView integralTV = (TextView) convertView.findViewById(R.id.tv_integral);

            String type = integralList.get(position).getType();
            String time = integralList.get(position).getCreationTime();
            String integral = integralList.get(position).getIntegral();

            String typeStr = "";
            // Codes not listed here leave the label empty.
            switch (type) {
                case "1":
                    typeStr = "培训积分";
                    break;
                case "2":
                    typeStr = "评价积分";
                    break;
                case "3":
                    typeStr = "点赞积分";
                    break;
                case "4":
                    typeStr = "登录签到积分";
                    break;
                case "9":
                    typeStr = "兑换积分商品";
                    break;
            }
            typeTV.setText(typeStr);

            if (!TextUtils.isEmpty(time)) {
                timeTV.setText(Utils.getTime(time));
            } else {
                timeTV.setText("");
            }

            // Type "9" is shown in red with the value as sent, while other types get a "+" prefix.
            // For example, type "1" with integral "5" shows "+5分", and type "9" with integral "20"
            // shows "20分".
            if ("9".equals(type)) {
                integralTV.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                integralTV.setText(integral + "分");
            } else {
                integralTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                integralTV.setText("+" + integral + "分");
            }
            return convertView;
        }
    }
}
