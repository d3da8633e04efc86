/*
 * Shows the paged comments for a course passed in the launching Intent under "data", loads a set
 * of comment tags, and lets the user send one comment made of the chosen tag plus a star rating.
 * onCreate starts the first page load and the tag load. The pull-to-refresh callbacks reload or
 * append pages through getCommentList. Each HTTP request reports to its own Handler, which parses
 * the JSON result into dataList or tagList and notifies the matching adapter. pageIndex and
 * dataCount drive paging, and commentTag is written by the tag handler and tag taps and read by
 * doComment.
 */
package com.calridex.cultivatemasses.profession.main.train.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.CommentListResult;
import com.calridex.cultivatemasses.main.train.model.CommentTagResult;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as both the header and footer listener of the pull view, so one instance handles full
 * reloads and next-page loads.
 */
public class CommentActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private ListView commentLV;
    private RelativeLayout noDataLayout;
    private TextView noDataTV;
    private CommentAdapter commentAdapter;
    private Dialog dialog;
    private AbPullToRefreshView mAbPullToRefreshView;
    private MyApplication application;
    private LinearLayout commentingLayout;
    private RatingBar scoreRB;
    private Button sendBtn;
    private GridView tagGV;
    private TagAdapter tagAdapter;

    /**
     * Comment rows gathered across pages; each page is appended, and the list is cleared only by a
     * header refresh or a successful submit.
     */
    private ArrayList<CommentListResult> dataList = new ArrayList<>();
    /**
     * Tags are only appended; getTag runs once, from onCreate, so the list holds a single server
     * response.
     */
    private ArrayList<CommentTagResult> tagList = new ArrayList<>();

    private OverallUserInfo userInfo;
    /**
     * One-based page number of the last requested page; it is advanced before a footer request and
     * rolled back by the list handler on failure.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Server-reported total number of comments from the "total" field, used by onFooterLoad to
     * work out the page count.
     */
    private int dataCount = 0;
    /**
     * Text sent as the comment's Content. It stays empty until a default tag arrives or the user
     * taps a tag, and doComment refuses to send while it is empty.
     */
    private String commentTag = "";

    /**
     * Course the screen is about; initView and every request read it.
     */
    private CrousEntity videoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        commentAdapter = new CommentAdapter();
        tagAdapter = new TagAdapter();
        // The launching Intent must carry a CrousEntity under "data", since initView dereferences
        // it right away.
        videoData = (CrousEntity) getIntent().getSerializableExtra("data");

        // Views are bound before the first request so the handlers can update them when results
        // arrive.
        initPull();
        initView();

        // false makes the loading dialog visible for the first load, since no pull gesture is
        // showing progress.
        getCommentList(false, pageIndex);
        getTag();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "课件评价");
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

        //控制评论框的状态
        if ("1".equals(videoData.getIsComment())) {
            commentingLayout.setVisibility(View.GONE);
        } else {
            commentingLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // The title's left layout, registered in initView, has no case here, so its click is
        // handled only by BaseActivity's onClick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_send:
                doComment();
                break;
        }
    }

    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(CommentActivity.this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Rounds the page count up: with dataCount 23 and pageSize 10, 23 / 10 = 2 and 23 % 10 = 3
        // > 0, so page = 3. With dataCount 0, page = 0, so no request is made.
        int page = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            page++;
        }
        // When the last page is already loaded, both spinners are stopped here, because no handler
        // call will come to stop them.
        if (pageIndex < page) {
            // Advanced before the request; if the request fails, commentListHandler decrements it
            // so the next pull retries the same page.
            pageIndex++;
            getCommentList(true, pageIndex);
        } else {
            mAbPullToRefreshView.onHeaderRefreshFinish();
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Clearing first makes page 1 replace the list rather than append to it, and the notify
        // empties the view while the reload runs.
        dataList.clear();
        commentAdapter.notifyDataSetChanged();
        pageIndex = 1;
        // true keeps the loading dialog hidden because the pull header already shows progress.
        getCommentList(true, pageIndex);
    }

    /**
     * The pageIndex parameter shadows the field, and the request uses the parameter value.
     * PageIndex and PageSize go as numbers here, while getTag sends strings.
     */
    private void getCommentList(Boolean isRefresh, int pageIndex) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("CourseId", videoData.getCourseID());
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);
        paramMap.put("FunType", "5200");
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        String param = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", param);
        // A fresh timestamp is appended to the query on each call, and the result is delivered to
        // commentListHandler.
        HttpClient hc = new HttpClient(mContext, commentListHandler, "http://api.example/api/Training/Comment/get_comment_list?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), param);
        hc.getRequestToArray();
        // A new dialog is created on every call but shown only when isRefresh is false. The
        // handler dismisses whichever dialog was created last.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    private Handler commentListHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed first, on every outcome, so the dialog never outlives the request it was
            // shown for.
            dialog.dismiss();
            // A null message or an empty-string payload is ignored; the pull spinners are then
            // left as they are.
            if (msg == null || "".equals(msg.obj)) return;
            ResponseParser responseParser = null;
            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case -1://失败
                    // Undoes the increment from onFooterLoad, for example 3 back to 2. Page 1 is
                    // never decremented, so pageIndex stays at least 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0://成功
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    try {
                        JSONObject jo = ResponseParser.getResultJson(responseParser);
                        // Stored for onFooterLoad's page count; a reply without "total" throws and
                        // skips the whole parse.
                        dataCount = jo.getInt("total");
                        JSONArray dataArray = jo.getJSONArray("data");
                        // Each row needs every listed key; getString throws JSONException on a
                        // missing one. Rows added before the throw stay in dataList, but the
                        // visibility switch below is then skipped.
                        for (int i = 0; i < dataArray.length(); i++) {
                            CommentListResult entity = new CommentListResult();
                            entity.setCourseID(dataArray.getJSONObject(i).getString("CourseID"));
                            entity.setCompanyID(dataArray.getJSONObject(i).getString("CompanyID"));
                            entity.setCompanyName(dataArray.getJSONObject(i).getString("CompanyName"));
                            entity.setGrade(dataArray.getJSONObject(i).getString("Grade"));
                            entity.setNickName(dataArray.getJSONObject(i).getString("NickName"));
                            entity.setHeadImg(dataArray.getJSONObject(i).getString("HeadImg"));
                            entity.setIsSecret(dataArray.getJSONObject(i).getString("IsSecret"));
                            entity.setFunType(dataArray.getJSONObject(i).getString("FunType"));
                            entity.setCreatorId(dataArray.getJSONObject(i).getString("CreatorId"));
                            entity.setCreationTime(dataArray.getJSONObject(i).getString("CreationTime"));
                            entity.setIsValid(dataArray.getJSONObject(i).getString("IsValid"));
                            entity.setTargetTable(dataArray.getJSONObject(i).getString("TargetTable"));
                            entity.setTargetId(dataArray.getJSONObject(i).getString("TargetId"));
                            entity.setTargetCode(dataArray.getJSONObject(i).getString("TargetCode"));
                            entity.setContent(dataArray.getJSONObject(i).getString("Content"));
                            dataList.add(entity);
                        }
                        MyLog.d("评论条数 ===", dataList.size() + "");
                        // After a full parse, an empty list swaps the ListView for the placeholder
                        // reading "no comments yet"; otherwise the list is shown and redrawn.
                        if (dataList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataTV.setText("暂无评论");
                            commentLV.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            commentLV.setVisibility(View.VISIBLE);
                            commentAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * Handles the result of the submit request sent by doComment.
     */
    private Handler commentHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) return;
            ResponseParser responseParser = null;
            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case -1://失败
                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0://成功
                    // On success it shows the course's comment points as a "+N" toast. It then
                    // clears and reloads page 1 with the dialog visible and hides the input box,
                    // so one visit sends at most one comment.
                    Toast.makeText(mContext, "+" + videoData.getCommentPoints() + "积分", Toast.LENGTH_SHORT).show();
                    dataList.clear();
                    commentAdapter.notifyDataSetChanged();
                    pageIndex = 1;
                    getCommentList(false, pageIndex);
                    commentingLayout.setVisibility(View.GONE);
                    break;
            }

        }
    };

    private void doComment() {
        // The rating is sent as text, so a rating of 4.5 goes out as "4.5".
        float score = scoreRB.getRating();
        // The content is the selected tag name, not typed text, so this prompt appears only when
        // no tag has been tapped and none came marked as default.
        if (commentTag.isEmpty()) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("Content", commentTag);
            paramMap.put("CourseId", videoData.getCourseID());
            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("Grade", score + "");
            paramMap.put("FunType", "5200");
            paramMap.put("CompanyID", userInfo.getCompanyID());
            paramMap.put("CompanyCode", userInfo.getCompanyCode());
            paramMap.put("JTID", userInfo.getJTID());
            String param = Utils.hashMapToJson(paramMap);
            MyLog.d("参数 ==", param);
            // The reply goes to commentHandler; no loading dialog is shown while it runs.
            HttpClient hc = new HttpClient(mContext, commentHandler, "http://api.example/api/Training/Comment/add_comment_list?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), param);
            hc.getRequestToArray();
        }
    }

    /**
     * Requests up to 100 tags in a single page; tagHandler receives the reply.
     */
    private void getTag() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("FunType", "5200");
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        String param = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", param);
        HttpClient hc = new HttpClient(mContext, tagHandler, "http://api.example/api/Training/Comment/get_comment_tag_list?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), param);
        hc.getRequestToArray();
    }

    private Handler tagHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) return;
            ResponseParser responseParser = null;
            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case -1://失败
                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0://成功
                    try {
                        JSONObject jo = ResponseParser.getResultJson(responseParser);
                        JSONArray dataArray = jo.getJSONArray("data");
                        Log.v("dev", "tagArray = " + dataArray.toString());
                        for (int i = 0; i < dataArray.length(); i++) {
                            CommentTagResult entity = new CommentTagResult();
                            entity.setName(dataArray.getJSONObject(i).getString("Name"));
                            entity.setIsDefault(dataArray.getJSONObject(i).getString("IsDefault"));
                            // Every tag starts unselected; the server's IsDefault flag decides the
                            // first highlight instead.
                            entity.setIsSelect(false);
                            tagList.add(entity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.v("dev", "tagList = " + tagList.size());
                    // Runs after the try block, so tags parsed before a JSONException are still
                    // shown.
                    tagAdapter.notifyDataSetChanged();
                    // The last tag flagged "1" wins, so tags A(1), B(0), C(1) leave commentTag as
                    // "C"; with no default tag it stays empty.
                    for (int i = 0; i < tagList.size(); i++) {
                        if ("1".equals(tagList.get(i).getIsDefault())) {
                            commentTag = tagList.get(i).getName();
                        }
                    }
                    break;
            }

        }
    };

    /**
     * 标签
     */
    private class TagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows read tagList by position, so nothing here goes through getItem.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; convertView is not reused.
            View v = View.inflate(mContext, R.layout.item_comment_tag, null);
            TextView tagTV = (TextView) v.findViewById(R.id.tv_tag);
            // A tag is highlighted when the user selected it or when it still carries the default
            // flag, and is grey otherwise.
            if (tagList.get(i).getIsSelect()) {
                tagTV.setBackgroundResource(R.drawable.next_button_bg);
                tagTV.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                if ("1".equals(tagList.get(i).getIsDefault())) {
                    tagTV.setBackgroundResource(R.drawable.next_button_bg);
                    tagTV.setTextColor(getResources().getColor(R.color.theme_color));
                } else {
                    tagTV.setBackgroundResource(R.drawable.comment_tag_unselect);
                    tagTV.setTextColor(getResources().getColor(R.color.gray_text_color));
                }
            }
            tagTV.setText(tagList.get(i).getName());

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Marks only the tapped tag selected and turns every default flag to "0". That
                    // keeps the server default from staying highlighted next to the user's choice.
                    commentTag = tagList.get(i).getName();
                    for (int a = 0; a < tagList.size(); a++) {
                        if (a == i) {
                            tagList.get(a).setIsSelect(true);
                        } else {
                            tagList.get(a).setIsSelect(false);
                        }
                        if ("1".equals(tagList.get(a).getIsDefault())) {
                            tagList.get(a).setIsDefault("0");
                        }
                    }
                    // Redraws the grid so the highlights follow the new selection.
                    tagAdapter.notifyDataSetChanged();
                }
            });


            return v;
        }
    }

    /**
     * 评论列表
     */
    private class CommentAdapter extends BaseAdapter {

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
            // A new row is inflated on each call, like TagAdapter.
            View v = View.inflate(mContext, R.layout.item_comment, null);
            TextView commentTV = (TextView) v.findViewById(R.id.tv_comment);
            TextView userName = (TextView) v.findViewById(R.id.tv_user_name);
            TextView time = (TextView) v.findViewById(R.id.tv_time);

            RatingBar scoreRB = (RatingBar) v.findViewById(R.id.rb_score);
            sendBtn = (Button) findViewById(R.id.btn_send);
            tagGV = (GridView) findViewById(R.id.gv_tag);
            commentTV.setText(dataList.get(i).getContent());
            userName.setText(dataList.get(i).getNickName());
            // CreationTime is passed through Utils.getTime before display.
            time.setText(Utils.getTime(dataList.get(i).getCreationTime()));
            // Grade must be numeric text such as "4.5"; Float.parseFloat throws
            // NumberFormatException otherwise.
            scoreRB.setRating(Float.parseFloat(dataList.get(i).getGrade()));
            return v;
        }
    }

}
