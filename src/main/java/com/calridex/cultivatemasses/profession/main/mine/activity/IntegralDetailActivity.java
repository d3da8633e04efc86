/*
 * Shows the user's points history and the points rules. onCreate builds the views, then requests
 * the point records for the date range startTime–endTime and the rule text. Two date pickers edit
 * that range, and each accepted change requests the records again. Replies arrive on two Handlers:
 * integralHandler refills integralList for the adapter and dismisses the loading dialog that
 * getIntegral opened, and explainHandler stores the rule text that the tv_explain tap shows in a
 * dialog.
 */
package com.calridex.cultivatemasses.profession.main.mine.activity;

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
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialogKnow;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.IntegralResult;
import com.calridex.cultivatemasses.profession.application.PUserInfo;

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

    private ListView integralLV;
    private TextView explainTV;
    private LinearLayout startLayout, endLayout;
    private TextView startTV, endTV, integralTV;

    /**
     * Created with the activity and attached in initView. It reads integralList directly, so
     * refilling the list and calling notifyDataSetChanged is how new data reaches the screen.
     */
    private MyAdapter myAdapter = new MyAdapter();
    private SlideDateTimePicker startTimeDialog, endTimeDialog;

    /**
     * Both range ends are "yyyy-MM-dd" strings. onClick parses them back with mFormatter to seed
     * the pickers, so they must stay in that format.
     */
    private String startTime = Utils.getStartTime(); //默认开始时间
    private String endTime = Utils.getDate(); //默认结束时间
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

    private ArrayList<IntegralResult> integralList = new ArrayList<>();
    /**
     * Loading dialog opened by each getIntegral call and closed by the next integralHandler
     * message.
     */
    private Dialog dialog;
    private PUserInfo userInfo;

    /**
     * Rule text shown by the explain dialog. It stays "" until explainHandler stores a reply, so
     * an early tap shows an empty dialog.
     */
    private String explain = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_detail);

        userInfo = new PUserInfo(mContext);

        initView();
        getIntegral();
        getExplain();
    }

    //修改开始时间
    private SlideDateTimeListener startListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // The new start is accepted when its Utils.getTimeSize value is not greater than that
            // of endTime, so a start equal to the end is allowed. On acceptance the label updates
            // and the records are requested again. On rejection a toast appears and the range
            // stays unchanged.
            if (Utils.getTimeSize(mFormatter.format(date)) <= Utils.getTimeSize(endTime)) { //开始时间不能大于结束时间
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

    //修改结束时间
    private SlideDateTimeListener endListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Mirror of the start check: the new end must not be smaller than startTime, equal
            // dates pass, and an accepted change requests the records again.
            if (Utils.getTimeSize(mFormatter.format(date)) >= Utils.getTimeSize(startTime)) { //结束时间不能小于开始时间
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


    /**
     * 积分明细
     */
    private Handler integralHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed first, for every message, so it also closes on
            // failure replies.
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {

                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // what -1 shows the server message as a toast and what 0 parses the record list.
                // Any other code is ignored beyond closing the dialog.
                switch (msg.what) {
                    case -1:
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0: //成功
                        // The list is cleared before parsing, so each successful reply replaces
                        // the shown rows rather than appending to them.
                        integralList.clear();
                        try {
                            JSONObject jsonObject = null;
                            jsonObject = ResponseParser.getResultJson(parser);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each element must carry ID, Type, CreationTime and Integral. A
                            // missing key throws JSONException, which is caught, and the adapter is
                            // still notified of the rows kept so far.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                IntegralResult integralData = new IntegralResult();
                                integralData.setID(jsonArray.getJSONObject(i).getString("ID"));
                                integralData.setType(jsonArray.getJSONObject(i).getString("Type"));
                                integralData.setCreationTime(jsonArray.getJSONObject(i).getString("CreationTime"));
                                integralData.setIntegral(jsonArray.getJSONObject(i).getString("Integral"));

                                integralList.add(integralData);
                            }
                            MyLog.d("积分条数 ===", integralList.size()+"");
                            myAdapter.notifyDataSetChanged();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            myAdapter.notifyDataSetChanged();
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 积分规则
     */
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
                    case 0: //成功
                        try {
                            JSONObject jsonObject = null;
                            jsonObject = ResponseParser.getResultJson(parser);
                            // The ID value is discarded, but if "ID" is missing getString throws.
                            // Explain is then never read and keeps its previous value.
                            jsonObject.getString("ID");
                            explain = jsonObject.getString("Explain");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 获取积分
     */
    private void getIntegral() {
        // Builds one JSON body per call: the user code, startTime sent under "Year", endTime under
        // "Month", company identifiers, and a single page (PageIndex 1) of up to 100 rows. Records
        // beyond the first page are never requested.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("Year", startTime);
        paramMap.put("Month", endTime);
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());

        String param = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", param);
        // The request URL carries a fresh timestamp from Utils.getTimeTamp on every call. The
        // reply is posted to integralHandler.
        String url = "http://integral-api.example/api/UserWallet/Integral/IntegralRecord?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp();
        HttpClient httpClient = new HttpClient(mContext, integralHandler, url, param);
        httpClient.getRequestToArray();
        // The dialog is created after the request is issued. integralHandler later dismisses
        // whichever dialog this field holds.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    /**
     * 获取积分说明
     */
    private void getExplain() {
        // The rules request sends an empty body, and its reply goes to explainHandler.
        String url = "http://user-api.example/api/User/ProductPromotion/get_IntegralRuleContent?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp();
        HttpClient httpClient = new HttpClient(mContext, explainHandler, url, "");
        httpClient.getRequestToArray();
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

        // Binding the adapter here lets the list show integralList as soon as the first reply
        // calls notifyDataSetChanged.
        integralLV.setAdapter(myAdapter);

        titleLeftLayout.setOnClickListener(this);
        explainTV.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);

        // The total comes from the stored user info, not from the fetched rows, so it does not
        // change when the date range changes.
        integralTV.setText(userInfo.getIntegral());
        startTV.setText(startTime);
        endTV.setText(endTime);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each tap builds a new picker seeded with the current end date. If the string fails
            // to parse, the exception is logged and no picker appears.
            case R.id.ll_end_time:
                try {
                    endTimeDialog = new SlideDateTimePicker.Builder(
                            getSupportFragmentManager()).setListener(endListener).setInitialDate(mFormatter.parse(endTime)).build();
                    endTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // Same as the end picker, but seeded with startTime and reporting to startListener for
            // the range check.
            case R.id.ll_start_time:
                try {
                    startTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(startListener)
                            .setInitialDate(mFormatter.parse(startTime))
                            .build();
                    startTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // Shows whatever rule text explainHandler has stored so far.
            case R.id.tv_explain:
                InfoDialogKnow explainDialog = new InfoDialogKnow(this, explain, "积分规则");
                explainDialog.show();
                break;
        }
    }

    @Override
    public void onInfoDialogClick(Object obj) {

    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return integralList.size();
        }

        /**
         * getItem always returns null, so callers must read rows from integralList by position
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row view is inflated on every call and convertView is not reused. The row's type
         * code picks its label and colour, and its creation time is reformatted by Utils.getTime.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_integral_detail, null);
            TextView typeTV = (TextView) view.findViewById(R.id.tv_type);
            TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
            TextView integralTV = (TextView) view.findViewById(R.id.tv_integral);

            String type = integralList.get(position).getType();
            String time = integralList.get(position).getCreationTime();
            String integral = integralList.get(position).getIntegral();
            String typeS = "";
            // Type codes map as "1" training, "2" evaluation, "3" like, "4" login check-in and "9"
            // points-goods exchange. Any other code leaves the label empty.
            switch (type) {
                case "1":
                    typeS = "培训积分";
                    break;
                case "2": //评价积分
                    typeS = "评价积分";
                    break;
                case "3": //点赞积分
                    typeS = "点赞积分";
                    break;
                case "4":
                    typeS = "登录签到积分";
                    break;
                case "9": //积分商品
                    typeS = "兑换积分商品";
                    break;
            }
            typeTV.setText(typeS);
            // An empty or null creation time shows a blank time rather than being passed to
            // Utils.getTime.
            if (!TextUtils.isEmpty(time)) {
                String time2 = Utils.getTime(time);
                timeTV.setText(time2);
            } else {
                timeTV.setText("");
            }
            // Type "9" is drawn in red with the amount as received, e.g. "30" becomes "30分". Every
            // other type uses the theme colour with a plus sign, e.g. "30" becomes "+30分".
            if ("9".equals(type)) { //积分商品
                integralTV.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                integralTV.setText(integral + "分");
            } else {
                integralTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                integralTV.setText("+" + integral + "分");
            }
            return view;
        }
    }

}
