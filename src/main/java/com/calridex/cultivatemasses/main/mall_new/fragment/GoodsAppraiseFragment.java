/*
 * Shows a goods item's reviews as a paged list with pull-to-refresh and load-more, and lets the
 * user post a new review with a star rating. The goods record comes from the fragment arguments in
 * initView, so it must be read before LoadDatas makes the first request. getCommentList sends the
 * goods ID with a page index and page size, and mHandler appends each returned page to dataList,
 * which MyAdapter draws. headerHandler and footerHandler stop the pull spinners after every
 * response, or at once when no further page exists. Posting a review goes through disposeComment
 * and commentHandler, which on success clears the input and reloads page one.
 */
package com.calridex.cultivatemasses.main.mall_new.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseFragment;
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
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the header (pull-down) and footer (pull-up) listener for the refresh view, so
 * paging state lives in this fragment's fields.
 */
public class GoodsAppraiseFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private OkHttpClientManager okManager = new OkHttpClientManager();

    private HttpClient httpClient;
    private UserInfo userInfo;

    /**
     * Goods record passed in the arguments under the key "GoodsResult"; its ID keys both the
     * review list request and a new review.
     */
    private GoodsResult shopInfo;

    /**
     * Holds every page loaded so far; it is emptied only when page 1 is requested.
     */
    private ArrayList<AppraiseResult> dataList = new ArrayList<>();
    private MyAdapter myAdapter = new MyAdapter();

    private ListView appraiseLV;
    private RelativeLayout noDataLayout;
    /**
     * Loading dialog, replaced on each getCommentList call; mHandler dismisses whichever one was
     * created last.
     */
    private Dialog dialog;

    /**
     * Inputs for a new review: star rating, text, and the send button.
     */
    private RatingBar rb_score;
    private EditText et_content;
    private TextView tv_send;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_goods_appraise, null);
        // initView must run before LoadDatas, because the request reads shopInfo and the response
        // touches the list and the no-data layout.
        initView(mView);
        initPull();
        LoadDatas();
        return mView;
    }

    @Override
    public void doBack() {

    }

    private void initView(View view) {
        getActivityData();
        appraiseLV = (ListView) view.findViewById(R.id.list_view);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.layout_no_data);
        appraiseLV.setAdapter(myAdapter);

        httpClient = new HttpClient(mContext);
        userInfo = new UserInfo(getContext());

        rb_score = (RatingBar) view.findViewById(R.id.rb_score);
        et_content = (EditText) view.findViewById(R.id.et_content);
        tv_send = (TextView) view.findViewById(R.id.tv_send);
        // The fragment itself is the click listener, so a tap reaches onClick below.
        tv_send.setOnClickListener(this);
    }

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) mView.findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    /**
     * pageIndex is 1-based, pageSize is fixed at 10, and dataCount is the total count reported by
     * the server.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int dataCount = 0;

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Rounds up to whole pages. For example, dataCount 23 gives 23/10 = 2 with remainder 3, so
        // totalPage is 3. A fourth pull at pageIndex 3 fetches nothing.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage++;
        }
        if (pageIndex < totalPage) {
            pageIndex++;
            getCommentList(true, pageIndex);
        } else {
            // With no page left, both handlers are signalled so the footer spinner still stops.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        //下拉刷新操作
        pageIndex = 1;
        // Passing true keeps the loading dialog hidden, since the pull header already shows
        // progress.
        getCommentList(true, pageIndex);
    }

    /**
     * The message content is ignored; any message ends the header refresh on the main thread.
     */
    protected Handler headerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // 刷新结束
            if (mAbPullToRefreshView != null) {
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        }

        ;
    };

    protected Handler footerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // 加载结束
            if (mAbPullToRefreshView != null) {
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        }

        ;
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Only the length is checked, so an empty box sends nothing.
                if (et_content.getText().toString().length() != 0) {
                    disposeComment();
                }
                break;
        }
    }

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
            // A new row view is inflated on each call; the view argument is not used.
            View itemView = View.inflate(mContext, R.layout.item_goods_appraise_two, null);

            AppraiseResult appraiseResult = dataList.get(i);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.civ_photo);
            // The avatar loads only when a URL is present. Every "pic" in it is replaced with
            // "200x200", the image is cropped to a circle, and a default picture shows while
            // loading or on error.
            if (!DataConvertUtils.StringIsNullConvert(appraiseResult.getHeadImg(), "").equals("")) {
                Glide.with(getContext()).load(DataConvertUtils.StringIsNullConvert(appraiseResult.getHeadImg().replace("pic", "200x200"), "")).
                        diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideCircleTransform(getContext()))
                        .placeholder(R.mipmap.ic_default_photo).error(R.mipmap.ic_default_photo).into(imageView);
            }
            TextView tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tv_user_name.setText(DataConvertUtils.StringIsNullConvert(appraiseResult.getNickName(), ""));

            RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.rb_score);
            ratingBar.setMax(5);
            // A missing grade shows as zero stars out of five.
            double grade = DataConvertUtils.DoubleIsNullConvert(appraiseResult.getGrade(), 0.0);
            ratingBar.setRating((float) grade);
            ratingBar.setStepSize(1.0f);

            TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            // Text such as "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm": the T becomes a space
            // and only the first 16 characters are kept. Values of 8 characters or fewer leave the
            // field blank.
            if (DataConvertUtils.StringIsNullConvert(appraiseResult.getCreationTime(), "").length() > 8) {
                String time = appraiseResult.getCreationTime().replace("T", " ");
                tv_time.setText("" + time.substring(0, 16));
            }

            TextView tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_content.setText(DataConvertUtils.StringIsNullConvert(appraiseResult.getContent(), ""));

            return itemView;
        }
    }

    private void LoadDatas() {
        getCommentList(true, pageIndex);
    }

    public void getCommentList(Boolean isRefresh, int pageIndex) {
        // Clearing before the request makes old rows vanish at once on refresh or after posting.
        if (pageIndex == 1) {
            dataList.clear();
            myAdapter.notifyDataSetChanged();
        }
        HashMap paramMap = new HashMap();
        paramMap.put("id", shopInfo.getID());
        paramMap.put("pageIndex", pageIndex);
        paramMap.put("pageSize", pageSize);
        String jsonParam = Utils.hashMapToJson(paramMap);

        MyLog.d("获取评论列表参数==", jsonParam);

        //调用网络请求
        HttpClient httpClient = new HttpClient(getActivity(), mHandler, NetConfig.RequestType.GOODS_GET_COMMENT_LIST, jsonParam, true);
        httpClient.getRequestToArrayNew();

        //加载对话框
        dialog = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the result is checked, so the dialog also closes on failure.
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:  //请求失败
                        // Rolls back the page that onFooterLoad advanced, so the next pull-up asks
                        // for the same page again.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:                             //正确获取到数据,做数据校验
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        try {
                            // The JSON body is read through the static ResponseParser accessor,
                            // not from the parser taken out of the message.
                            String result = ResponseParser.getResultJson();
                            MyLog.i("GoodsAppraiseFragment", "result的数据：" + result);
                            Gson gson = new Gson();

                            BasePageStringResultBean PageResult = gson.fromJson(result, BasePageStringResultBean.class);
                            // Stored so onFooterLoad can work out how many pages exist.
                            dataCount = PageResult.total;
                            List<AppraiseResult> dataResult = PageResult.data;
                            MyLog.i("GoodsAppraiseFragment", "评价解析的第一条数据：" + dataResult.get(0).toString());

                            for (int i = 0; i < dataResult.size(); i++) {
                                dataList.add(dataResult.get(i));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLog.i("GoodsAppraiseFragment", "数据解析异常：" + e.toString());
                        }
                        // An empty list after this response shows the no-data layout in place of
                        // the list.
                        if (dataList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            appraiseLV.setVisibility(View.GONE);
                        } else {
                            myAdapter.notifyDataSetChanged();
                            noDataLayout.setVisibility(View.GONE);
                            appraiseLV.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    };

    private void disposeComment() {
        HashMap paramMap = new HashMap();
        // Builds the new review from the goods ID, the typed text, the star rating as a float, and
        // the stored user's code, name and photo. OrderNo is sent empty.
        paramMap.put("GoodsID", shopInfo.getID());
        paramMap.put("Content", et_content.getText().toString());
        paramMap.put("Grade", rb_score.getRating());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("NickName", userInfo.getUserName());
        paramMap.put("HeadImg", userInfo.getUserPhoto());
        paramMap.put("OrderNo", "");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("添加商品评论参数==", jsonParam);
        // The reply arrives on commentHandler, not mHandler, so posting never appends to dataList
        // directly.
        new HttpClient(getActivity(), commentHandler, NetConfig.RequestType.GOODS_ADD_COMMENT, jsonParam, true).getRequestToArrayNew();
    }

    private Handler commentHandler = new MyHandler(getActivity()) {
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
                    case -1:  //请求失败
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        // 评价成功，清空输入并重新加载第一页
                        Toast.makeText(getContext(), "评价成功", Toast.LENGTH_SHORT).show();
                        et_content.setText("");
                        pageIndex = 1;
                        // Reloads from page 1 so the new review appears. Passing false shows the
                        // loading dialog, and page 1 clears the old rows first.
                        getCommentList(false, pageIndex);
                        break;
                }
            }
        }
    };

    /**
     * Fills shopInfo from the fragment arguments; without arguments it stays unset.
     */
    public void getActivityData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            shopInfo = (GoodsResult) bundle.getSerializable("GoodsResult");
            Log.i("GoodsAppraiseFragment", "评价Frg获取的数据：" + shopInfo.toString());
        }
    }
}
