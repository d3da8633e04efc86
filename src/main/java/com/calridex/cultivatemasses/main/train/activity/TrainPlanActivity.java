/*
 * Shows a paged list of training plans for the current user, filtered by a start and end date,
 * with pull-down refresh and pull-up paging. getPlanList builds the JSON query from the user info,
 * the date range and the page fields, and starts a request that is handed mHandler. mHandler
 * parses each returned row into dataList, refreshes the adapter, toggles the empty view and ends
 * both pull animations through headerHandler and footerHandler. pageIndex, dataCount, startTime
 * and endTime are shared by the request, paging and filter code. The filter panel is inflated from
 * a ViewStub on its first toggle, and tapping a row opens WebActivity.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.TrainPlanResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainPlanActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private ArrayList<TrainPlanResult> dataList = new ArrayList<>();
    private MyAdapter myAdapter = new MyAdapter();
    private AbPullToRefreshView mAbPullToRefreshView;//刷新
    private MyApplication application;
    private UserInfo userInfo;
    private ListView planLV;//培训计划
    private LinearLayout screenLayout;//筛选布局
    private RelativeLayout nodataLayout;//无数据
    /**
     * 1-based page number. Paging advances it before a request, and a failed response rolls it
     * back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total row count reported by the server's "total" field. onFooterLoad uses it to decide
     * whether another page exists.
     */
    private int dataCount = 0;

    private Dialog dialog;
    private HttpClient httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_plan);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = new UserInfo(mContext);
        httpClient = new HttpClient(mContext);
        initPull();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on the first start and again on every return to this screen. It reloads from
        // page 1, which clears the list first.
        pageIndex = 1;
        getPlanList(false,pageIndex);
    }

    private void initView(){
        initTitle(TitleStyle.BOTH,"培训计划","筛选");
        planLV = (ListView) findViewById(R.id.list_view);
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        nodataLayout = (RelativeLayout)findViewById(R.id.layout_no_data);// 空view

        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);

        planLV.setAdapter(myAdapter);
    }

    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    /**
     * 点击
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Any id not matched below is ignored here after the base class handles it.
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_right:
                // isShow is true while the panel is open, so this tap acts as confirm. It hides
                // the panel and reloads from page 1 with the chosen dates. Otherwise the tap opens
                // the panel and relabels the button.
                if (isShow){
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    pageIndex = 1;
                    getPlanList(false,pageIndex);
                }else {
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                // This runs after either branch. On the first tap it inflates the panel, and every
                // call flips isShow to match the panel's new state.
                setScreenView();
                break;
            case R.id.tv_start_time:
                // The picker opens at the current startTime parsed back with mFormatter. If
                // parsing fails, the exception is only printed and no picker is shown.
                try {
                    startTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(startListener).setInitialDate(mFormatter.parse(startTime)).build();
                    startTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_end_time:
                try {
                    endTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(endListener).setInitialDate(mFormatter.parse(endTime)).build();
                    endTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // Tapping outside the panel closes it without reloading. isShow is reset here directly
            // because setScreenView is not called.
            case R.id.view_other:
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
        }
    }

    /**
     * 上拉加载
     * @param view
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // This is the page count rounded up. For example, dataCount 23 with pageSize 10 gives 2
        // plus 1 for the remainder 3, so 3 pages. At pageIndex 3 no request is made.
        int thePage = dataCount / pageSize;
        if ((dataCount % pageSize) > 0) thePage += 1;
        if (pageIndex < thePage) {
            pageIndex++;
            getPlanList(true,pageIndex);
        }else{
            Toast.makeText(mContext,"无更多数据",Toast.LENGTH_SHORT).show();
            // Both pull views are told to finish so the footer spinner stops even though no
            // request was sent.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 下拉刷新
     * @param view
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageIndex = 1;
        // Passing true skips the loading dialog, because the pull header already shows progress.
        getPlanList(true,pageIndex);
    }

    /**
     * The pageIndex parameter shadows the field, and the request uses the value passed in. Page 1
     * empties the list before the request, so results replace the old rows instead of being
     * appended.
     */
    private void getPlanList(Boolean isRefresh,int pageIndex){
        if(pageIndex == 1){
            dataList.clear();
            myAdapter.notifyDataSetChanged();
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CourseId", "0");
        paramMap.put("CourseType", "-1");
        paramMap.put("CourseTitle", "");
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("RoleID", userInfo.getAppRoleCode());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", "pagelist");
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        // Page number and size are sent as decimal strings inside the JSON built from this map.
        paramMap.put("PageIndex", "" + pageIndex);
        paramMap.put("PageSize", "" + pageSize);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        new HttpClient(mContext,mHandler,NetConfig.RequestType.TRAIN_PLAN,jsonParam,true).getRequestToArrayNew();
        // A new loading dialog is created on every call and stored in the dialog field. The
        // response handler dismisses whichever dialog that field holds at the time.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        // Only the screen's own loads show the dialog (onResume and filter confirm pass false).
        // Pull gestures have their own spinners.
        if (!isRefresh)dialog.show();
    }

    /**
     * 下拉刷新完成handler
     */
    private Handler headerHandler = new Handler() {//下拉刷新完成
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This stops the header spinner started by a pull-down refresh.
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };

    /**
     * 上拉加载完成handler
     */
    private Handler footerHandler = new Handler() {//上拉加载完成
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This stops the footer spinner started by a pull-up load.
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };

    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed first, so it closes even when the message is then
            // ignored.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser parser = null;
            try {
                // If obj is not a ResponseParser, the cast exception is printed and parser stays
                // null.
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 0://请求成功
                    // Both animations are ended because the handler does not track which gesture,
                    // if any, started this request.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    try {
                        JSONObject responseObj = ResponseParser.getResultJson(parser);
                        // The total is stored before the rows are read. A later parse error still
                        // leaves paging based on the new total.
                        dataCount = responseObj.getInt("total");
                        JSONArray array = responseObj.getJSONArray("data");

                        // Rows are appended to whatever dataList holds. Page 1 was cleared in
                        // getPlanList, so later pages extend it. A missing key makes getString
                        // throw, which stops the loop but keeps the rows already added.
                        for (int i=0;i<array.length();i++){
                            TrainPlanResult result = new TrainPlanResult();
                            result.setCompanyID(array.getJSONObject(i).getString("CompanyID"));
                            result.setCompanyName(array.getJSONObject(i).getString("CompanyName"));
                            result.setID(array.getJSONObject(i).getString("ID"));
                            result.setPlanTitle(array.getJSONObject(i).getString("PlanTitle"));
                            result.setDescribe(array.getJSONObject(i).getString("Describe"));
                            result.setPlanType(array.getJSONObject(i).getString("PlanType"));
                            result.setAttachName(array.getJSONObject(i).getString("AttachName"));
                            result.setAttachUrl(array.getJSONObject(i).getString("AttachUrl"));
                            result.setAttachImg(array.getJSONObject(i).getString("AttachImg"));
                            result.setIsWarn(array.getJSONObject(i).getString("IsWarn"));
                            result.setWarnTime(array.getJSONObject(i).getString("WarnTime"));
                            result.setStartTime(array.getJSONObject(i).getString("StartTime"));
                            result.setEndTime(array.getJSONObject(i).getString("EndTime"));
                            result.setVisitors(array.getJSONObject(i).getString("Visitors"));
                            result.setRemark(array.getJSONObject(i).getString("Remark"));
                            result.setIsVisit(array.getJSONObject(i).getString("IsVisit"));
                            result.setWebUrl(array.getJSONObject(i).getString("WebUrl"));
                            result.setCreationTime(array.getJSONObject(i).getString("CreationTime"));
                            dataList.add(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MyLog.d("数据条数 ====",""+dataList.size());
                    // An empty list after a successful response shows the no-data layout in place
                    // of the list.
                    if (dataList.size()>0){
                        planLV.setVisibility(View.VISIBLE);
                        nodataLayout.setVisibility(View.GONE);
                        myAdapter.notifyDataSetChanged();
                    }else {
                        planLV.setVisibility(View.GONE);
                        nodataLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case -1://请求失败
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    // This undoes the increment made by onFooterLoad, so the same page is
                    // requested again on the next pull-up. Page 1 is never decremented.
                    if (pageIndex > 1) pageIndex--;
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * ========================筛选======================
     */
    private TextView startTV,endTV;
    private View otherView;
    private SlideDateTimePicker startTimeDialog,endTimeDialog;
    /**
     * Dates are kept at day precision. The same pattern formats picker results and parses
     * startTime and endTime back for the pickers' initial date.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The panel starts hidden. setScreenView and the outside tap keep this in step with the
     * panel's visibility.
     */
    private Boolean isShow = false;//筛选界面是否显示
    private String startTime = Utils.getStartTime();//默认开始时间
    private String endTime = Utils.getDate();//默认结束时间

    private SlideDateTimeListener startListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // The chosen start is accepted only if Utils.getTimeSize of it is not greater than
            // that of endTime, so equal dates pass. A rejected choice leaves startTime and the
            // label unchanged.
            if (Utils.getTimeSize(mFormatter.format(date))<= Utils.getTimeSize(endTime)){
                startTime = mFormatter.format(date);
                startTV.setText(startTime);
            }else {
                Toast.makeText(mContext,"开始时间不能大于结束时间",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    private SlideDateTimeListener endListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // This mirrors the start check: the new end must not be smaller than startTime,
            // otherwise only a toast is shown.
            if (Utils.getTimeSize(mFormatter.format(date))>= Utils.getTimeSize(startTime)){
                endTime = mFormatter.format(date);
                endTV.setText(endTime);
            }else {
                Toast.makeText(mContext,"结束时间不能小于开始时间",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    private ViewStub screenViewStub;
    private View view;
    /**
     * 设置筛选条件界面
     */
    public void setScreenView(){
        // A ViewStub can be inflated only once, so the null check limits lookup, inflation and
        // listener setup to the first call. Later calls only toggle isShow.
        if (screenViewStub == null){
            screenViewStub = (ViewStub)findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();
            // view现在指向已加载的布局对象
            startTV = (TextView)findViewById(R.id.tv_start_time);
            endTV = (TextView)findViewById(R.id.tv_end_time);
            otherView = findViewById(R.id.view_other);

            // These taps go to the activity's onClick, which handles the tv_start_time,
            // tv_end_time and view_other ids.
            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            otherView.setOnClickListener(this);

            // The labels start with the current filter values, which are the defaults unless a
            // date was picked earlier.
            startTV.setText(startTime);
            endTV.setText(endTime);
        }
        isShow = !isShow;
    }

    /**
     * =============================适配器================================
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The adapter reads dataList directly, so each change to the list must be followed by
            // notifyDataSetChanged, as getPlanList and mHandler do.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and convertView is not reused.
            View view = View.inflate(mContext,R.layout.item_train_plan,null);
            TextView titleTV = (TextView)view.findViewById(R.id.tv_title);//标题
            ImageView redIV = (ImageView)view.findViewById(R.id.iv_red);
            TextView authorTV = (TextView)view.findViewById(R.id.tv_author);//作者
            TextView timeTV = (TextView)view.findViewById(R.id.tv_time);//时间
            TextView contentTV = (TextView)view.findViewById(R.id.tv_content);//内容
            NetworkImageView photoNIV = (NetworkImageView)view.findViewById(R.id.niv_photo);//图片
            titleTV.setText(dataList.get(position).getPlanTitle());
            // The red marker is shown only when IsVisit is exactly "0". Any other value, including
            // null, hides it.
            if ("0".equals(dataList.get(position).getIsVisit())){
                redIV.setVisibility(View.VISIBLE);
            }else {
                redIV.setVisibility(View.GONE);
            }
            authorTV.setText(dataList.get(position).getCompanyName());
            // CreationTime is shown after conversion by Utils.getTime, not as the raw server
            // string.
            timeTV.setText(Utils.getTime(dataList.get(position).getCreationTime()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final so this listener captures it. The row's Remark is passed
                    // as the page link and its ID as courseId.
                    Intent intent = new Intent(mContext,WebActivity.class);
                    intent.putExtra("title","计划详情");
                    intent.putExtra("link",dataList.get(position).getRemark());
                    intent.putExtra("courseId",dataList.get(position).getID());
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
