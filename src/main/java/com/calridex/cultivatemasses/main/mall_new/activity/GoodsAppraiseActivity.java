/*
 * Shows a paged list of comments for one goods item and lets the user post a new comment with a
 * star rating. onCreate reads the goods id and order number from the intent and requests page 1.
 * Pull-down and pull-up gestures reload page 1 or fetch the next page through getCommentList. Each
 * list response arrives in mHandler, which appends to dataList, the list MyAdapter reads. A
 * successful post in commentHandler clears the input and reloads from page 1, so the new comment
 * shows up in the list.
 */
package com.calridex.cultivatemasses.main.mall_new.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.OkHttpClientManager;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.Http.bean.BasePageStringResultBean;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.DataConvertUtils;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mall.model.AppraiseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsAppraiseActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener{

    private OkHttpClientManager okManager = new OkHttpClientManager();
    private UserInfo userInfo;

    private RatingBar rb_score;
    private EditText et_content;
    private TextView tv_send;

    private HttpClient httpClient;

    /**
     * Holds every page loaded so far, in request order. It is cleared whenever page 1 is
     * requested, so a refresh never mixes old and new results.
     */
    private ArrayList<AppraiseResult> dataList = new ArrayList<>();
    private MyAdapter myAdapter = new MyAdapter();
    private RelativeLayout noDataLayout;
    private ListView appraiseLV;

    private MyApplication application;
    private Dialog dialog;

    /**
     * One-based index of the last requested page. A footer load raises it, a header refresh or a
     * successful post resets it to 1, and a failed list response lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total number of comments as reported by the server on the last response. onFooterLoad
     * divides it by pageSize to find the last page.
     */
    private int dataCount = 0;

    private AbPullToRefreshView mAbPullToRefreshView = null;

    private String goodsId = "0";

    private String orderNo = "";

    /**
     * 下拉刷新
     */
    protected Handler headerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both the success and failure paths post to this handler, so the pull-down spinner
            // always stops once a response comes in.
            if (mAbPullToRefreshView != null) {
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        }
    };

    /**
     * 加载更多
     */
    protected Handler footerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mAbPullToRefreshView != null) {
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_appraise);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        // goodsId is sent as "id" when fetching the list and as "GoodsID" when posting. orderNo is
        // sent only with a posted comment.
        goodsId = getIntent().getStringExtra("goodsId");
        orderNo = getIntent().getStringExtra("orderNo");
        initView();
        initPull();
        // The first load passes isRefresh false, so the loading dialog is shown because no pull
        // spinner is visible yet.
        getCommentList(false,pageIndex);
    }

    private void initView(){
        initTitle(TitleStyle.LEFT, "商品评价");
        appraiseLV = (ListView) findViewById(R.id.list_view);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        appraiseLV.setAdapter(myAdapter);
        httpClient = new HttpClient(this);
        userInfo = new UserInfo(this);
        rb_score = (RatingBar) findViewById(R.id.rb_score);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        titleLeftLayout.setOnClickListener(this);
    }

    private void initPull(){
        //上拉下拉刷新控件
        mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_send:
                // Empty text is ignored without a message. Whitespace-only text still gets posted,
                // because the text is not trimmed here.
                if(et_content.getText().toString().length() != 0){
                    disposeComment();
                }
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // This is ceiling division. For example, dataCount 23 and pageSize 10 give 23 / 10 = 2,
        // and the remainder 3 raises it to 3 pages.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0){
            totalPage = totalPage + 1;
        }
        if (pageIndex < totalPage) {
            pageIndex ++;
            getCommentList(true,pageIndex);
        }else{
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageIndex = 1;
        // Page 1 makes getCommentList clear dataList, so the whole list is rebuilt from the
        // server.
        getCommentList(true,pageIndex);
    }

    /**
     * The pageIndex parameter shadows the field, and callers pass the field's current value.
     * Clearing on page 1 happens before the request, so the list empties at once.
     */
    public void getCommentList(Boolean isRefresh, int pageIndex){
        if(pageIndex == 1){
            dataList.clear();
            myAdapter.notifyDataSetChanged();
        }
        HashMap<String,Object> paramMap = new HashMap<String,Object>();
        paramMap.put("id", goodsId);
        paramMap.put("pageIndex", pageIndex);
        paramMap.put("pageSize", pageSize);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取评论列表参数==", jsonParam);
        new HttpClient(this, mHandler, NetConfig.RequestType.GOODS_GET_COMMENT_LIST, jsonParam, true).getRequestToArrayNew();
        // A previous dialog is dismissed before a new one is created. A dialog is created on every
        // call, even when it is not shown, so mHandler always has one to dismiss.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh){
            dialog.show();
        }
    }

    /**
     * Builds the comment payload from the input box, the rating bar's float value, the stored
     * user's code, name and photo, and the order number. The response goes to commentHandler.
     */
    private void disposeComment(){
        HashMap<String,Object> paramMap = new HashMap<String,Object>();
        paramMap.put("GoodsID", goodsId);
        paramMap.put("Content", et_content.getText().toString());
        paramMap.put("Grade", rb_score.getRating());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("NickName", userInfo.getUserName());
        paramMap.put("HeadImg", userInfo.getUserPhoto());
        paramMap.put("OrderNo", orderNo);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("添加商品评论参数==", jsonParam);
        new HttpClient(this, commentHandler, NetConfig.RequestType.GOODS_ADD_COMMENT, jsonParam, true).getRequestToArrayNew();
    }

    /**
     * 获取商品评论列表
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed for every response, whether it succeeds or fails.
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0: // 此处表示 执行后台请求返回成功的情况
                        // The spinners are stopped before parsing, so a parse error cannot leave
                        // them running.
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        try {
                            String result = parser.getResultJson();
                            MyLog.i("GoodsAppraiseFragment","result的数据："+result);
                            BasePageStringResultBean pageResult = new Gson().fromJson(result,BasePageStringResultBean.class);
                            // total is overwritten from each page's response, so the page count
                            // follows the server's latest figure.
                            dataCount = pageResult.total;
                            List<AppraiseResult> dataResult = pageResult.data;
                            // When a page has no items, this log line throws. The catch absorbs
                            // the error and nothing is appended, so an empty first page falls
                            // through to the no-data view.
                            MyLog.i("GoodsAppraiseFragment","评价解析的第一条数据："+dataResult.get(0).toString());
                            for (int i = 0; i < dataResult.size(); i++){
                                dataList.add(dataResult.get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLog.i("GoodsAppraiseFragment","数据解析异常："+e.toString());
                        }
                        // The no-data layout and the list swap visibility according to the
                        // accumulated list, not the size of the last page.
                        if (dataList.size() == 0){
                            noDataLayout.setVisibility(View.VISIBLE);
                            appraiseLV.setVisibility(View.GONE);
                        }else{
                            myAdapter.notifyDataSetChanged();
                            noDataLayout.setVisibility(View.GONE);
                            appraiseLV.setVisibility(View.VISIBLE);
                        }
                        break;
                    case -1:
                        // This undoes the increment from onFooterLoad, so the next pull-up retries
                        // the same page. Page 1 is never lowered below 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * 添加商品评价
     */
    private Handler commentHandler = new MyHandler(this) {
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
                    case 0: // 此处表示 执行后台请求返回成功的情况
                        Toast.makeText(mContext, "评价成功", Toast.LENGTH_SHORT).show();
                        // The text box is cleared but the rating bar keeps its value. The reload
                        // uses isRefresh false, so the loading dialog appears while the list
                        // rebuilds.
                        et_content.setText("");
                        pageIndex = 1;
                        getCommentList(false,pageIndex);
                        break;
                    case -1:
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * Binds each AppraiseResult in dataList to a row showing the avatar, nickname, rating, time
     * and comment text.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view passed in is ignored.
            view = View.inflate(mContext,R.layout.item_goods_appraise_two,null);
            AppraiseResult appraiseResult = dataList.get(i);
            ImageView imageView = (ImageView) view.findViewById(R.id.civ_photo);
            if (!DataConvertUtils.StringIsNullConvert(appraiseResult.getHeadImg(), "").equals("")){
                // "pic" in the avatar URL is replaced with "200x200" before loading as a circular
                // image. When the avatar is empty, the layout's own image stays in place.
                Glide.with(GoodsAppraiseActivity.this).load(DataConvertUtils.StringIsNullConvert(appraiseResult.getHeadImg().replace("pic","200x200"), ""))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(GoodsAppraiseActivity.this)).placeholder(R.mipmap.ic_default_photo).error(R.mipmap.ic_default_photo).into(imageView);
            }
            TextView tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_user_name.setText(DataConvertUtils.StringIsNullConvert(appraiseResult.getNickName(),""));
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rb_score);
            // A five-star bar with whole-star steps. A null grade shows as 0.
            ratingBar.setMax(5);
            double grade = DataConvertUtils.DoubleIsNullConvert(appraiseResult.getGrade(),0.0);
            ratingBar.setRating((float) grade);
            ratingBar.setStepSize(1);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            // The server time is shown as "yyyy-MM-dd HH:mm": "T" is replaced with a space and the
            // result is cut to 16 characters. A time of 8 characters or fewer leaves the field as
            // the layout set it.
            if (DataConvertUtils.StringIsNullConvert(appraiseResult.getCreationTime(),"").length() > 8){
                String s = appraiseResult.getCreationTime().replace("T"," ");
                tv_time.setText(""+s.substring(0,16));
            }
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText(DataConvertUtils.StringIsNullConvert(appraiseResult.getContent(),""));
            return view;
        }
    }
}
