/*
 * Shows the paged comment list for the course passed in the "data" extra, and lets the user send a
 * star rating with one chosen tag as the comment text. Three requests (the comment list, sending a
 * comment and the tag list) each report back to their own Handler. The list handler appends rows
 * to dataList, and the tag handler fills tagList and picks the default tag. pageIndex and
 * dataCount, shared between the pull-to-refresh callbacks and the list handler, drive paging, and
 * commentTag holds whichever tag doDoComment will send.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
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
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.CommentListResult;
import com.calridex.cultivatemasses.main.train.model.CommentTagResult;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package : com.calridex.cultivatemasses.main.train.activity
 * 评论
 */

public class CommentActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    private MyApplication application;
    private UserInfo userInfo;

    private ListView commentLV;
    private CommentAdapter commentAdapter;
    /**
     * Rows for CommentAdapter; pages are appended to it, so it is cleared before any reload from
     * page one.
     */
    private ArrayList<CommentListResult> dataList = new ArrayList<>();
    private RelativeLayout noDataLayout;
    private TextView noDataTV;
    private LinearLayout commentingLayout;
    private RatingBar scoreRB;
    private Button sendBtn;
    private TagAdapter tagAdapter;
    /**
     * Tags for TagAdapter, filled once by tagHandler; each entry carries its own selected and
     * default flags.
     */
    private ArrayList<CommentTagResult> tagList = new ArrayList<>();
    private GridView tagGV;

    private AbPullToRefreshView mAbPullToRefreshView;
    private VideoListModel videoData;

    /**
     * One-based page number of the last page requested; onFooterLoad raises it before the request
     * and the list handler's failure branch lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total comment count reported by the server, used by onFooterLoad to work out how many pages
     * exist.
     */
    private int dataCount = 0;

    /**
     * Text sent as the comment Content; set by the default tag once tags load, or by tapping a
     * tag.
     */
    private String commentTag = "";

    /**
     * Loading dialog from the latest getCommentList call; commentListHandler dismisses it whether
     * or not it was shown.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = new UserInfo(this);
        commentAdapter = new CommentAdapter();
        tagAdapter =  new TagAdapter();

        // Read before initView and the first request, since both call methods on videoData.
        videoData = (VideoListModel) getIntent().getSerializableExtra("data");

        initPull();
        initView();
        // The first load passes false, so the loading dialog is shown; later pull gestures pass
        // true because the pull view shows its own progress.
        getCommentList(false,pageIndex);
        getTag();
    }

    private void initView(){
        initTitle(TitleStyle.LEFT,"课件评价");

        commentLV = (ListView) findViewById(R.id.list_view);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        noDataTV = (TextView) findViewById(R.id.text_no_data);
        commentingLayout = (LinearLayout) findViewById(R.id.ll_comment);
        scoreRB = (RatingBar) findViewById(R.id.rb_score);
        sendBtn = (Button) findViewById(R.id.btn_send);
        tagGV = (GridView) findViewById(R.id.gv_tag);

        titleLeftLayout.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

        commentLV.setAdapter(commentAdapter);

        tagGV.setAdapter(tagAdapter);

        // When the course's IsComment value is "1" the rating, tag and send area is hidden, so no
        // new comment can be sent from this screen.
        if ("1".equals(videoData.getIsComment())){
            commentingLayout.setVisibility(View.GONE);
        }else {
            commentingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_send:
                doComment();
                break;
        }
    }

    /**
     * 上下拉刷新控件
     */
    private void initPull() {
        mAbPullToRefreshView= (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    /**
     * Works out the page count by rounding up. With dataCount 23 and pageSize 10, 23 / 10 is 2,
     * and the remainder 3 makes it 3 pages. On page 3 nothing more is requested and both
     * indicators are stopped so the footer does not keep spinning.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage++;
        }
        if (pageIndex < totalPage) {
            pageIndex++;
            getCommentList(true,pageIndex);
        }else {
            mAbPullToRefreshView.onHeaderRefreshFinish();
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Clearing and redrawing before the request means the appended page one does not stack on
        // old rows.
        dataList.clear();
        commentAdapter.notifyDataSetChanged();
        pageIndex = 1;
        getCommentList(true,pageIndex);
    }

    /**
     * 获取评论列表
     * @param isRefresh
     */
    private void getCommentList(Boolean isRefresh,int pageIndex) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("CourseId", videoData.getCourseID());
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);
        // Only the path plus a timestamp query goes into the URL; the paging and course values
        // travel in the JSON body built from this map.
        paramMap.put("FunType","5200");

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);

        HttpClient httpClient = new HttpClient(
                mContext,
                commentListHandler,
                NetConfig.RequestType.GET_COMMENT_LIST+"&timestamp="+Utils.getTimeTamp(),
                jsonParam);

        httpClient.getRequestToArray();

        // A new dialog is created on every call, including refreshes where it is never shown, so
        // the handler's dismiss always has a dialog to act on.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh){
            dialog.show();
        }
    }
    /**
     * Handles the list response. what 0 means success and -1 means failure, and other codes are
     * ignored apart from dismissing the dialog. An empty-string obj returns early without stopping
     * the pull indicators.
     */
    private Handler commentListHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);

                        // dataCount is replaced on every page, so the page count follows the
                        // server's latest total.
                        dataCount = result.getInt("total");

                        JSONArray commentArray = result.getJSONArray("data");
                        // Each object must hold every key read below; JSONObject.getString throws
                        // JSONException on a missing key. That stops the loop, keeps the rows
                        // already added and skips the visibility update.
                        for (int i = 0; i < commentArray.length(); i++){
                            CommentListResult commentListResult = new CommentListResult();
                            commentListResult.setCourseID(commentArray.getJSONObject(i).getString("CourseID"));
                            commentListResult.setCompanyID(commentArray.getJSONObject(i).getString("CompanyID"));
                            commentListResult.setCompanyName(commentArray.getJSONObject(i).getString("CompanyName"));
                            commentListResult.setGrade(commentArray.getJSONObject(i).getString("Grade"));
                            commentListResult.setNickName(commentArray.getJSONObject(i).getString("NickName"));
                            commentListResult.setHeadImg(commentArray.getJSONObject(i).getString("HeadImg"));
                            commentListResult.setIsSecret(commentArray.getJSONObject(i).getString("IsSecret"));
                            commentListResult.setFunType(commentArray.getJSONObject(i).getString("FunType"));
                            commentListResult.setCreatorId(commentArray.getJSONObject(i).getString("CreatorId"));
                            commentListResult.setCreationTime(commentArray.getJSONObject(i).getString("CreationTime"));
                            commentListResult.setIsValid(commentArray.getJSONObject(i).getString("IsValid"));
                            commentListResult.setTargetTable(commentArray.getJSONObject(i).getString("TargetTable"));
                            commentListResult.setTargetId(commentArray.getJSONObject(i).getString("TargetId"));
                            commentListResult.setTargetCode(commentArray.getJSONObject(i).getString("TargetCode"));
                            commentListResult.setContent(commentArray.getJSONObject(i).getString("Content"));
                            dataList.add(commentListResult);
                        }

                        MyLog.d("评论条数 ===",dataList.size()+"");
                        // An empty list after appending swaps the ListView for the "no comments"
                        // placeholder, and otherwise the list is shown and redrawn.
                        if (dataList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataTV.setText("暂无评论");
                            commentLV.setVisibility(View.GONE);
                        }else {
                            noDataLayout.setVisibility(View.GONE);
                            commentLV.setVisibility(View.VISIBLE);
                            commentAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case -1:
                    // Undoes the increment onFooterLoad made before this request failed, so the
                    // next pull retries the same page; page one is never lowered.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 评论
     */
    private void doComment(){
        float score = scoreRB.getRating();
        if (commentTag.isEmpty()){
            Toast.makeText(this,"请输入评论内容",Toast.LENGTH_SHORT).show();
        }else {
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("Content", commentTag);
            paramMap.put("CourseId", videoData.getCourseID());
            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("Grade", score + "");
            paramMap.put("FunType","5200");

            String jsonParam = Utils.hashMapToJson(paramMap);
            MyLog.d("参数 ==", jsonParam);

            HttpClient httpClient = new HttpClient(
                    mContext,
                    commentHandler,
                    NetConfig.RequestType.ADD_COMMENT,
                    jsonParam,true);

            httpClient.getRequestToArrayNew();
        }
    }
    /**
     * On success it shows the course's comment points, clears the list and reloads page one with
     * the dialog shown, then hides the send area.
     */
    private Handler commentHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    Toast.makeText(mContext,"+"+videoData.getCommentPoints()+"积分",Toast.LENGTH_SHORT).show();
                    dataList.clear();
                    commentAdapter.notifyDataSetChanged();
                    pageIndex = 1;
                    getCommentList(false,pageIndex);
                    commentingLayout.setVisibility(View.GONE);
                    break;
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Binds dataList rows by position. getItem is not used, since getView reads dataList directly.
     */
    private class CommentAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return dataList.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the recycled view argument is ignored, so
            // no row state carries over between positions.
            View view1 = View.inflate(mContext,R.layout.item_comment,null);

            TextView commentTV = (TextView) view1.findViewById(R.id.tv_comment);
            TextView userName = (TextView) view1.findViewById(R.id.tv_user_name);
            TextView timeTV = (TextView) view1.findViewById(R.id.tv_time);
            RatingBar scoreRB = (RatingBar) view1.findViewById(R.id.rb_score);

            sendBtn = (Button) findViewById(R.id.btn_send);
            tagGV = (GridView) findViewById(R.id.gv_tag);

            commentTV.setText(dataList.get(i).getContent());
            userName.setText(dataList.get(i).getNickName());
            timeTV.setText(Utils.getTime(dataList.get(i).getCreationTime()));
            // Grade is parsed with Float.parseFloat, which throws NumberFormatException on text
            // that is not a number.
            scoreRB.setRating(Float.parseFloat(dataList.get(i).getGrade()));

            return view1;
        }
    }

    /**
     * Asks for the first 100 tags of the user's company in one page; the handler does not request
     * any more pages.
     */
    private void getTag() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("FunType","5200");

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);

        HttpClient httpClient = new HttpClient(
                mContext,
                tagHandler,
                NetConfig.RequestType.COMMENT_TAG,
                jsonParam,true);

        httpClient.getRequestToArrayNew();
    }
    /**
     * Handles the tag response. On success it appends tags, all unselected, and chooses commentTag
     * from the default flags. The notify and default loop run even when parsing threw partway, so
     * they use whatever tags were added.
     */
    private Handler tagHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);
                        JSONArray tagArray = result.getJSONArray("data");

                        for (int i = 0; i < tagArray.length(); i++){
                            CommentTagResult commentTagResult = new CommentTagResult();
                            commentTagResult.setName(tagArray.getJSONObject(i).getString("Name"));
                            commentTagResult.setIsDefault(tagArray.getJSONObject(i).getString("IsDefault"));
                            commentTagResult.setIsSelect(false);
                            tagList.add(commentTagResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    tagAdapter.notifyDataSetChanged();

                    // The loop does not stop at the first match, so when several tags are default
                    // the last one in the list becomes commentTag.
                    for (int i = 0; i < tagList.size(); i++){
                        if ("1".equals(tagList.get(i).getIsDefault())){
                            commentTag = tagList.get(i).getName();
                        }
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Draws tags in the grid and makes a tapped tag the single selection.
     */
    private class TagAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return tagList.size();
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
        public View getView(int i, View view, final ViewGroup viewGroup) {
            View view1 = View.inflate(mContext,R.layout.item_comment_tag,null);

            TextView tagTV = (TextView) view1.findViewById(R.id.tv_tag);

            // A tag is highlighted when it is selected or still marked default; every other tag
            // gets the grey unselected style.
            if (tagList.get(i).getIsSelect() == true) {
                tagTV.setBackgroundResource(R.drawable.next_button_bg);
                tagTV.setTextColor(getResources().getColor(R.color.theme_color));
            }else if ("1".equals(tagList.get(i).getIsDefault())){
                tagTV.setBackgroundResource(R.drawable.next_button_bg);
                tagTV.setTextColor(getResources().getColor(R.color.theme_color));
            }else {
                tagTV.setBackgroundResource(R.drawable.comment_tag_unselect);
                tagTV.setTextColor(getResources().getColor(R.color.gray_text_color));
            }

            tagTV.setText(tagList.get(i).getName());

            // Tapping a tag sets commentTag to its name and marks only that position selected. It
            // also sets every IsDefault "1" to "0", so the former default loses its highlight and
            // exactly one tag stays drawn as chosen.
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commentTag = tagList.get(i).getName();
                    for (int j = 0;j<tagList.size();j++) {
                        if (j == i){
                            tagList.get(j).setIsSelect(true);
                        }else {
                            tagList.get(j).setIsSelect(false);
                        }
                        if ("1".equals(tagList.get(j).getIsDefault())){
                            tagList.get(j).setIsDefault("0");
                        }
                    }

                    tagAdapter.notifyDataSetChanged();
                }
            });

            return view1;
        }
    }
}
