/*
 * Shows the signed-in user's collected courses as a paged, pull-to-refresh list. onResume and the
 * header pull reset the page to 1, and the footer pull moves to the next page; each of these calls
 * getCollectData, which sends a JSON request with mHandler as the reply target. mHandler parses
 * each reply into VideoListModel rows and appends them to dataList, the list the adapter reads,
 * and stores the server's total in dataCount for the footer's page count. Each row chooses its
 * icons, badges and button labels from string flags. Row and button clicks copy the row into a
 * CrousEntity or ColumnResult and start one of the video, file or comment screens.
 */
package com.calridex.cultivatemasses.profession.main.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.OkHttpClientManager;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivatemasses.profession.main.column.activity.FileColumnActivity;
import com.calridex.cultivatemasses.profession.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.profession.main.train.activity.CommentActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.FileWebActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.VideoActivity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private AbPullToRefreshView mAbPullToRefreshView;                           //下拉刷新
    private RelativeLayout noDataLayout;                                     //无数据布局
    private HttpClient httpClient;                                              //网络请求
    /**
     * One-based page number. onFooterLoad raises it before requesting the next page, and a failed
     * reply (what -1) lowers it again so the same page is asked for on the next footer pull.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total row count from the last reply's "total" field. onFooterLoad uses it to work out how
     * many pages exist; before the first reply it is 0, so a footer pull loads nothing.
     */
    private int dataCount = 0;                              //数据总条数
    private PUserInfo userInfo;
    /**
     * Rows from every page loaded so far, in arrival order. It is cleared only when page 1 is
     * requested, and the adapter reads it directly.
     */
    private ArrayList<VideoListModel> dataList;                                   //培训列表
    private MyAdapter myAdapter;
    private ListView collectLV;
    private MyApplication application;
    private OkHttpClientManager okManager = new OkHttpClientManager();
    /**
     * The list and adapter are built before initView attaches the adapter and before onResume's
     * first load, which clears dataList and notifies myAdapter; reordering these steps would touch
     * null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        httpClient = new HttpClient(mContext);
        userInfo = new PUserInfo(this);
        dataList = new ArrayList<>();
        myAdapter = new MyAdapter();
        initPull();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, including right after onCreate. It restarts
        // from page 1 and shows the loading dialog.
        pageIndex = 1;
        getCollectData(false, pageIndex);
    }

    /**
     * initTitle must run first, because it sets up the title bar that titleLeftLayout belongs to;
     * the activity itself is passed as that layout's click listener.
     */
    private void initView(){
        initTitle(TitleStyle.LEFT, "我的收藏");
        collectLV = (ListView)findViewById(R.id.list_view);
        noDataLayout = (RelativeLayout)findViewById(R.id.layout_no_data);
        titleLeftLayout.setOnClickListener(this);
        collectLV.setAdapter(myAdapter);
    }

    /**
     * The activity handles both pull gestures itself, and both indicators use the same circular
     * progress drawable.
     */
    private void initPull(){
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Passing true keeps the loading dialog hidden, since the pull-down header already shows
        // its own spinner.
        pageIndex = 1;
        getCollectData(true, pageIndex);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division. For dataCount 23 and pageSize 10, 23 / 10 is 2 and the remainder 3
        // adds one page, giving 3 pages; with 20 rows the remainder is 0 and there are 2 pages.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage++;
        }
        // When the last page is already loaded, or dataCount is still 0, no request is sent and
        // only the indicators are stopped.
        if (pageIndex < totalPage) {
            pageIndex++;
            getCollectData(true, pageIndex);
        } else {
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * A Handler built with no arguments is bound to the thread that creates the activity, so the
     * indicator is stopped on the UI thread. The message's contents are ignored; any message ends
     * the header refresh.
     */
    private Handler headerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };

    /**
     * Works like headerHandler but ends the footer's load-more indicator.
     */
    private Handler footerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };

    /**
     * Loading dialog of the most recent request. getCollectData replaces it on each call, and
     * mHandler dismisses it when a reply arrives.
     */
    private Dialog dialog;

    /**
     * The pageIndex parameter shadows the field; callers pass the field's current value, and the
     * checks below use the parameter.
     */
    private void getCollectData(Boolean isRefresh, int pageIndex) {
        // A first-page load empties the list and refreshes the view before the request, so old
        // rows vanish even if the reply fails.
        if (pageIndex == 1) {
            dataList.clear();
            myAdapter.notifyDataSetChanged();
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        // Page index and size are sent as strings, built by concatenating with an empty string.
        paramMap.put("PageIndex", "" + pageIndex);
        paramMap.put("PageSize", "" + pageSize);
        // User and company identifiers are read from userInfo on each call, not stored in this
        // activity.
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("CourseType", "1");
        // CourseType and FunType are fixed values in every request from this screen.
        paramMap.put("FunType", "-1");
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        // The map is converted to a JSON string by Utils.hashMapToJson and logged before it is
        // sent.
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        // A new client is built for each request, with mHandler passed as the handler for its
        // reply. The timestamp is added to the query string on each call.
        new HttpClient(mContext, mHandler, "http://api.example/api/Training/CollectManage/get_collect_list?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), jsonParam).getRequestToArray();
        // Any dialog still open from an earlier request is dismissed first, so only one stays on
        // screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        // A dialog is created on every call but shown only for non-pull loads; pull gestures rely
        // on their own indicators, and mHandler dismisses whichever dialog is current.
        dialog = Utils.createLoadingDialog(this,"加载中...");
        if (!isRefresh)
            dialog.show();
    }

    /**
     * Handles the reply of the list request. what 0 is read as a result page, and what -1 steps
     * back a failed later page and shows the parser's message. Any other value just dismisses
     * the dialog. Both handled cases stop the header and footer indicators, whichever gesture
     * started the load.
     */
    private Handler mHandler = new MyHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before the message is checked, so it closes for every reply,
            // including ones that are not handled.
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    // If obj is not a ResponseParser, the cast throws, the exception is printed,
                    // and parser stays null.
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        JSONObject result;
                        try {
                            result = ResponseParser.getResultJson(parser);
                            // A missing "total" or "data" key throws JSONException, which skips
                            // the whole loop; the catch below only prints it, and the view update
                            // still runs.
                            dataCount = result.getInt("total");
                            JSONArray data = result.getJSONArray("data");
                            // Each row's fields are read with getString, which throws on a missing
                            // key and ends the loop; rows added before that stay in dataList. A
                            // JSON null value is returned as the text "null", which is why the
                            // adapter checks for that string.
                            for (int i = 0; i < data.length(); i++) {
                                VideoListModel videoModel = new VideoListModel();
                                videoModel.setCourseID(data.getJSONObject(i).getString("CourseID"));
                                videoModel.setLessonID(data.getJSONObject(i).getString("LessonID"));
                                videoModel.setLessonName(data.getJSONObject(i).getString("LessonName"));
                                videoModel.setCompanyID(data.getJSONObject(i).getString("CompanyID"));
                                videoModel.setGroupIDs(data.getJSONObject(i).getString("GroupIDs"));
                                videoModel.setCompanyName(data.getJSONObject(i).getString("CompanyName"));
                                videoModel.setCourseTitle(data.getJSONObject(i).getString("CourseTitle"));
                                videoModel.setDescribe(data.getJSONObject(i).getString("Describe"));
                                videoModel.setTeacher(data.getJSONObject(i).getString("Teacher"));
                                videoModel.setVideoID(data.getJSONObject(i).getString("VideoID"));
                                videoModel.setVideoUrl(data.getJSONObject(i).getString("VideoUrl"));
                                videoModel.setVideoLength(data.getJSONObject(i).getString("VideoLength"));
                                videoModel.setFileSize(data.getJSONObject(i).getString("FileSize"));
                                videoModel.setCourseType(data.getJSONObject(i).getString("CourseType"));
                                videoModel.setFileType(data.getJSONObject(i).getString("FileType"));
                                videoModel.setCourseFee(data.getJSONObject(i).getString("CourseFee"));
                                videoModel.setTarget(data.getJSONObject(i).getString("Target"));
                                videoModel.setPoints(data.getJSONObject(i).getString("Points"));
                                videoModel.setReceives(data.getJSONObject(i).getString("Receives"));
                                videoModel.setWarnTime(data.getJSONObject(i).getString("WarnTime"));
                                videoModel.setStartTime(data.getJSONObject(i).getString("StartTime"));
                                videoModel.setEndTime(data.getJSONObject(i).getString("EndTime"));
                                videoModel.setGrade(data.getJSONObject(i).getString("Grade"));
                                videoModel.setVisitors(data.getJSONObject(i).getString("Visitors"));
                                videoModel.setStudys(data.getJSONObject(i).getString("Studys"));
                                videoModel.setCollects(data.getJSONObject(i).getString("Collects"));
                                videoModel.setVotes(data.getJSONObject(i).getString("Votes"));
                                videoModel.setCreatorId(data.getJSONObject(i).getString("CreatorId"));
                                videoModel.setCreationTime(data.getJSONObject(i).getString("CreationTime"));
                                videoModel.setRemark(data.getJSONObject(i).getString("Remark"));
                                videoModel.setSort(data.getJSONObject(i).getString("Sort"));
                                videoModel.setIsValid(data.getJSONObject(i).getString("IsValid"));
                                videoModel.setIsPay(data.getJSONObject(i).getString("IsPay"));
                                videoModel.setPicturesSeconds(data.getJSONObject(i).getString("PicturesSeconds"));
                                videoModel.setFaceCount(data.getJSONObject(i).getString("FaceCount"));
                                videoModel.setImgUrl(data.getJSONObject(i).getString("ImgUrl"));
                                videoModel.setTargetTable(data.getJSONObject(i).getString("TargetTable"));
                                videoModel.setTargetId(data.getJSONObject(i).getString("TargetId"));
                                videoModel.setTargetCode(data.getJSONObject(i).getString("TargetCode"));
                                videoModel.setIsCollect(data.getJSONObject(i).getString("IsCollect"));
                                videoModel.setIsVote(data.getJSONObject(i).getString("IsVote"));
                                videoModel.setIsStudy(data.getJSONObject(i).getString("IsStudy"));
                                videoModel.setIsStart(data.getJSONObject(i).getString("IsStart"));
                                videoModel.setStartTip(data.getJSONObject(i).getString("StartTip"));
                                videoModel.setFunType(data.getJSONObject(i).getString("FunType"));
                                videoModel.setIsAgainLearn(data.getJSONObject(i).getString("IsAgainLearn"));
                                videoModel.setIsComment(data.getJSONObject(i).getString("IsComment"));
                                videoModel.setIsExpire(data.getJSONObject(i).getString("IsExpire"));
                                videoModel.setIsFree(data.getJSONObject(i).getString("IsFree"));
                                videoModel.setVotePoints(data.getJSONObject(i).getString("VotePoints"));
                                videoModel.setCommentPoints(data.getJSONObject(i).getString("CommentPoints"));
                                // Rows are appended, not replacing earlier ones, so later pages
                                // extend the list and only a page-1 request empties it.
                                dataList.add(videoModel);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The no-data layout and the list swap visibility, so exactly one of them
                        // is showing after each successful reply.
                        if (dataList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            collectLV.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            collectLV.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                        }
                        break;
                    case -1:
                        // Undoes the increment from onFooterLoad. For example, a failed request
                        // for page 3 sets pageIndex back to 2, so the next footer pull asks for
                        // page 3 again; page 1 is never lowered.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        // Shows the parser's message text as a short toast.
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Returns an empty string both for Java null and for the text "null" that a JSON null becomes.
     * A 19-character value comes back as its first 10 characters, and a value of exactly 10
     * characters is returned unchanged.
     */
    private String firstTen(String time) {
        if (time == null || "null".equals(time))
            return "";
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    /**
     * Reads dataList directly, so every change to that list must be followed by
     * notifyDataSetChanged on the UI thread for the ListView to stay in step.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call and convertView is not reused, so no icon or
            // visibility from an earlier row carries over. Each listener below captures this
            // call's final position.
            View view = View.inflate(mContext, R.layout.item_video_list_layout, null);
            //图片
            ImageView imageView = (ImageView) view.findViewById(R.id.niv_img);
            //讲师
            TextView teacherTV = (TextView) view.findViewById(R.id.tv_teacher);
            //分值(转文件大小)
            TextView scoreTV = (TextView) view.findViewById(R.id.tv_score);
            //标题
            TextView titleTV = (TextView) view.findViewById(R.id.tv_subject_title);
            //学习量
            TextView lookTV = (TextView) view.findViewById(R.id.tv_look);
            //收藏量
            TextView collectTV = (TextView) view.findViewById(R.id.tv_collect);
            //点赞量
            TextView goodTV = (TextView) view.findViewById(R.id.tv_good);
            //时间
            TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
            //立即学习
            Button studyBtn = (Button) view.findViewById(R.id.btn_study);
            // This button's visibility is changed only in some branches below; otherwise it keeps
            // the visibility set in the row layout.
            Button commentBtn = (Button) view.findViewById(R.id.btn_comment);
            //是否学过
            ImageView studiedIV = (ImageView) view.findViewById(R.id.iv_studied);
            //是否收藏
            ImageView collectIV = (ImageView) view.findViewById(R.id.iv_collect);
            //是否点赞
            ImageView goodIV = (ImageView) view.findViewById(R.id.iv_good);
            //评论红点
            TextView commentRed = (TextView) view.findViewById(R.id.tv_comment_red);

            // Only the exact text "1" counts as collected; any other value, including "null" or
            // empty, shows the outline icon. Voting below follows the same rule.
            if ("1".equals(dataList.get(position).getIsCollect()))
                collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
            else
                collectIV.setBackgroundResource(R.mipmap.ic_collect);

            if ("1".equals(dataList.get(position).getIsVote()))
                goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
            else
                goodIV.setBackgroundResource(R.mipmap.ic_good);


            // The URL must be non-null, not the text "null" and not empty; otherwise the bundled
            // default photo is loaded through Glide with the same placeholder.
            if (null != dataList.get(position).getImgUrl() && !"null".equals(dataList.get(position).getImgUrl()) && !TextUtils.isEmpty(dataList.get(position).getImgUrl())) {
                Glide.with(mContext)
                        .load(dataList.get(position).getImgUrl())
                        .placeholder(R.mipmap.bg_default)
                        .into(imageView);
            } else {
                Glide.with(mContext)
                        .load(R.mipmap.ic_default_photo)
                        .placeholder(R.mipmap.bg_default)
                        .into(imageView);
            }
            // A null teacher fails the "null" comparison but is caught by TextUtils.isEmpty, so
            // null, "null" and empty all clear the label.
            if (!"null".equals(dataList.get(position).getTeacher()) && !TextUtils.isEmpty(dataList.get(position).getTeacher()))
                teacherTV.setText("讲师：" + dataList.get(position).getTeacher());
            else
                teacherTV.setText("");
            // FileSize arrives as text, and "null", an empty string or other unreadable text is
            // treated as zero. Bytes are shown in MB with two decimals: 1536000 / 1024 /
            // 1024 is about 1.4648, shown as 1.46MB. Zero or a negative size hides the label.
            Double fileSize = 0.0;
            try {
                fileSize = Double.parseDouble(dataList.get(position).getFileSize());
            } catch (Exception e) {
                fileSize = 0.0;
            }
            // The pattern always shows at least one integer digit and exactly two decimals,
            // rounded half-even by DecimalFormat's default. For example, 524288 bytes is 0.5 MB
            // and is shown as 0.50MB.
            DecimalFormat df = new DecimalFormat("##0.00");
            if (fileSize > 0) {
                scoreTV.setText(df.format(fileSize / 1024 / 1024) + "MB");
                scoreTV.setVisibility(View.VISIBLE);
            } else {
                scoreTV.setText("");
                scoreTV.setVisibility(View.GONE);
            }
            // Title and counters are shown as the text received, with no number parsing.
            titleTV.setText(dataList.get(position).getCourseTitle());
            lookTV.setText(dataList.get(position).getVisitors());
            collectTV.setText(dataList.get(position).getCollects());
            goodTV.setText(dataList.get(position).getVotes());
            // Keeps the first ten characters of each time. A StartTime or EndTime shorter than ten
            // characters is shown whole, and a missing one is shown as empty.
            timeTV.setText(firstTen(dataList.get(position).getStartTime()) + "至" + firstTen(dataList.get(position).getEndTime()));
            // Badge precedence inside this branch: IsStudy "1", then IsStudy "2", then free, then
            // paid, then expired; the first match wins. Only when none match is the badge hidden
            // along with the comment button.
            if ("5200".equals(dataList.get(position).getFunType())) {
                if ("1".equals(dataList.get(position).getIsStudy())) {
                    studiedIV.setBackgroundResource(R.mipmap.ic_redyxx_2);
                    studiedIV.setVisibility(View.VISIBLE);
                } else if ("2".equals(dataList.get(position).getIsStudy())) {
                    studiedIV.setBackgroundResource(R.mipmap.ic_over_study);
                    studiedIV.setVisibility(View.VISIBLE);
                } else if ("1".equals(dataList.get(position).getIsFree())) {
                    studiedIV.setBackgroundResource(R.mipmap.ic_train_free);
                    studiedIV.setVisibility(View.VISIBLE);
                } else if ("1".equals(dataList.get(position).getIsPay())) {
                    studiedIV.setBackgroundResource(R.mipmap.ic_is_pay_2);
                    studiedIV.setVisibility(View.VISIBLE);
                } else if ("1".equals(dataList.get(position).getIsExpire())) {
                    studiedIV.setBackgroundResource(R.mipmap.ic_redygq_2);
                    studiedIV.setVisibility(View.VISIBLE);
                } else {
                    studiedIV.setVisibility(View.GONE);
                    commentBtn.setVisibility(View.GONE);
                }
                // IsComment "1" offers viewing comments and hides the red dot. Any other value
                // prompts for a comment and shows the dot along with the comment button.
                if ("1".equals(dataList.get(position).getIsComment())) {
                    commentBtn.setText("查看评论");
                    commentRed.setVisibility(View.GONE);
                } else {
                    commentBtn.setText("评论送积分");
                    // The red dot copies the comment button's current visibility, so this line has
                    // to come after the badge chain above, which may already have hidden the
                    // button.
                    commentRed.setVisibility(commentBtn.getVisibility());
                }
            }else {
                // Rows outside the "5200" branch never show a badge, comment button or red dot.
                studiedIV.setVisibility(View.GONE);
                commentBtn.setVisibility(View.GONE);
                commentRed.setVisibility(View.GONE);
            }
            // Either IsExpire "1" or IsStudy "1" turns the label into read or watch, chosen by
            // FileType "2" versus any other value. IsStudy "2" alone still gets the plain study
            // label.
            if ("1".equals(dataList.get(position).getIsExpire()) || "1".equals(dataList.get(position).getIsStudy())) {
                if ("2".equals(dataList.get(position).getFileType()))
                    studyBtn.setText("立即阅读");
                else
                    studyBtn.setText("立即观看");
            } else {
                studyBtn.setText("立即学习");
            }
            // Row taps route on FileType "1" first and then on FunType "5200". For the non-"5200"
            // file case, the row opens FileWebActivity, while the study button opens
            // FileColumnActivity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row data is looked up at click time through the captured position, so the
                    // tap uses whatever dataList holds at that index then.
                    if ("1".equals(dataList.get(position).getFileType())) {
                        if ("5200".equals(dataList.get(position).getFunType())) {
                            // A subset of the row's fields is copied into a CrousEntity and passed
                            // under the extra key "data", the same key every route in this adapter
                            // uses.
                            Intent intent = new Intent(MyCollectActivity.this, VideoActivity.class);
                            CrousEntity item = new CrousEntity();
                            item.setCourseID(dataList.get(position).getCourseID());
                            item.setVideoUrl(dataList.get(position).getVideoUrl());
                            item.setFaceCount(dataList.get(position).getFaceCount());
                            item.setPicturesSeconds(dataList.get(position).getPicturesSeconds());
                            item.setTargetTable(dataList.get(position).getTargetTable());
                            item.setVideoLength(dataList.get(position).getVideoLength());
                            item.setFileSize(dataList.get(position).getFileSize());
                            item.setIsCollect(dataList.get(position).getIsCollect());
                            item.setIsVote(dataList.get(position).getIsVote());
                            item.setIsComment(dataList.get(position).getIsComment());
                            item.setCourseTitle(dataList.get(position).getCourseTitle());
                            item.setVisitors(dataList.get(position).getVisitors());
                            item.setCollects(dataList.get(position).getCollects());
                            item.setVotes(dataList.get(position).getVotes());
                            item.setPoints(dataList.get(position).getPoints());
                            item.setTarget(dataList.get(position).getTarget());
                            item.setGrade(dataList.get(position).getGrade());
                            item.setIsStudy(dataList.get(position).getIsStudy());
                            item.setTeacher(dataList.get(position).getTeacher());
                            item.setStartTime(dataList.get(position).getStartTime());
                            item.setEndTime(dataList.get(position).getEndTime());
                            item.setDescribe(dataList.get(position).getDescribe());
                            item.setLessonID(dataList.get(position).getLessonID());
                            item.setVotePoints(dataList.get(position).getVotePoints());
                            intent.putExtra("data", item);
                            startActivity(intent);
                        } else {
                            // Column screens get a ColumnResult instead: CourseID is placed in
                            // setID and CourseTitle in setColumnTitle.
                            Intent intent = new Intent(MyCollectActivity.this, ColumnVideoActivity.class);
                            ColumnResult columnResult = new ColumnResult();
                            columnResult.setVideoUrl(dataList.get(position).getVideoUrl());
                            columnResult.setIsCollect(dataList.get(position).getIsCollect());
                            columnResult.setColumnTitle(dataList.get(position).getCourseTitle());
                            columnResult.setVisitors(dataList.get(position).getVisitors());
                            columnResult.setCollects(dataList.get(position).getCollects());
                            columnResult.setVotes(dataList.get(position).getVotes());
                            columnResult.setIsVote(dataList.get(position).getIsVote());
                            columnResult.setTarget(dataList.get(position).getTarget());
                            columnResult.setGrade(dataList.get(position).getGrade());
                            columnResult.setTeacher(dataList.get(position).getTeacher());
                            columnResult.setStartTime(dataList.get(position).getStartTime());
                            columnResult.setEndTime(dataList.get(position).getEndTime());
                            columnResult.setDescribe(dataList.get(position).getDescribe());
                            columnResult.setID(dataList.get(position).getCourseID());
                            columnResult.setFileSize(dataList.get(position).getFileSize());
                            columnResult.setVideoLength(dataList.get(position).getVideoLength());
                            intent.putExtra("data", columnResult);
                            startActivity(intent);
                        }
                    } else {
                        if ("5200".equals(dataList.get(position).getFunType())) {
                            // the study button opens FileWebActivity with the CrousEntity it reads
                            studyBtn.performClick();
                        } else {
                            // The "tag" extra is set to "column" for this route; the "5200" file
                            // routes below send "train".
                            Intent intent = new Intent(MyCollectActivity.this, FileWebActivity.class);
                            intent.putExtra("tag", "column");
                            ColumnResult columnResult = new ColumnResult();
                            columnResult.setRemark(dataList.get(position).getRemark());
                            columnResult.setIsCollect(dataList.get(position).getIsCollect());
                            columnResult.setColumnTitle(dataList.get(position).getCourseTitle());
                            columnResult.setVisitors(dataList.get(position).getVisitors());
                            columnResult.setCollects(dataList.get(position).getCollects());
                            columnResult.setVotes(dataList.get(position).getVotes());
                            columnResult.setIsVote(dataList.get(position).getIsVote());
                            columnResult.setTarget(dataList.get(position).getTarget());
                            columnResult.setGrade(dataList.get(position).getGrade());
                            columnResult.setTeacher(dataList.get(position).getTeacher());
                            columnResult.setStartTime(dataList.get(position).getStartTime());
                            columnResult.setEndTime(dataList.get(position).getEndTime());
                            columnResult.setDescribe(dataList.get(position).getDescribe());
                            columnResult.setID(dataList.get(position).getCourseID());
                            columnResult.setFileSize(dataList.get(position).getFileSize());
                            columnResult.setVideoLength(dataList.get(position).getVideoLength());
                            intent.putExtra("data", columnResult);
                            startActivity(intent);
                        }
                    }
                }
            });
            // Video rows (FileType "1") are routed exactly as in the row click. For other rows,
            // "5200" opens FileWebActivity with a CrousEntity and the tag "train", and any other
            // FunType opens FileColumnActivity with a ColumnResult and the tag "column".
            studyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(dataList.get(position).getFileType())) {
                        if ("5200".equals(dataList.get(position).getFunType())) {
                            Intent intent = new Intent(MyCollectActivity.this, VideoActivity.class);
                            CrousEntity item = new CrousEntity();
                            item.setCourseID(dataList.get(position).getCourseID());
                            item.setVideoUrl(dataList.get(position).getVideoUrl());
                            item.setFaceCount(dataList.get(position).getFaceCount());
                            item.setPicturesSeconds(dataList.get(position).getPicturesSeconds());
                            item.setTargetTable(dataList.get(position).getTargetTable());
                            item.setVideoLength(dataList.get(position).getVideoLength());
                            item.setFileSize(dataList.get(position).getFileSize());
                            item.setIsCollect(dataList.get(position).getIsCollect());
                            item.setIsVote(dataList.get(position).getIsVote());
                            item.setIsComment(dataList.get(position).getIsComment());
                            item.setCourseTitle(dataList.get(position).getCourseTitle());
                            item.setVisitors(dataList.get(position).getVisitors());
                            item.setCollects(dataList.get(position).getCollects());
                            item.setVotes(dataList.get(position).getVotes());
                            item.setPoints(dataList.get(position).getPoints());
                            item.setTarget(dataList.get(position).getTarget());
                            item.setGrade(dataList.get(position).getGrade());
                            item.setIsStudy(dataList.get(position).getIsStudy());
                            item.setTeacher(dataList.get(position).getTeacher());
                            item.setStartTime(dataList.get(position).getStartTime());
                            item.setEndTime(dataList.get(position).getEndTime());
                            item.setDescribe(dataList.get(position).getDescribe());
                            item.setLessonID(dataList.get(position).getLessonID());
                            item.setVotePoints(dataList.get(position).getVotePoints());
                            intent.putExtra("data", item);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MyCollectActivity.this, ColumnVideoActivity.class);
                            ColumnResult columnResult = new ColumnResult();
                            columnResult.setVideoUrl(dataList.get(position).getVideoUrl());
                            columnResult.setIsCollect(dataList.get(position).getIsCollect());
                            columnResult.setColumnTitle(dataList.get(position).getCourseTitle());
                            columnResult.setVisitors(dataList.get(position).getVisitors());
                            columnResult.setCollects(dataList.get(position).getCollects());
                            columnResult.setVotes(dataList.get(position).getVotes());
                            columnResult.setIsVote(dataList.get(position).getIsVote());
                            columnResult.setTarget(dataList.get(position).getTarget());
                            columnResult.setGrade(dataList.get(position).getGrade());
                            columnResult.setTeacher(dataList.get(position).getTeacher());
                            columnResult.setStartTime(dataList.get(position).getStartTime());
                            columnResult.setEndTime(dataList.get(position).getEndTime());
                            columnResult.setDescribe(dataList.get(position).getDescribe());
                            columnResult.setID(dataList.get(position).getCourseID());
                            columnResult.setFileSize(dataList.get(position).getFileSize());
                            columnResult.setVideoLength(dataList.get(position).getVideoLength());
                            intent.putExtra("data", columnResult);
                            startActivity(intent);
                        }
                    } else {
                        if ("5200".equals(dataList.get(position).getFunType())) {
                            // This is the target reached when a "5200" file row itself is tapped,
                            // through performClick.
                            Intent intent = new Intent(MyCollectActivity.this, FileWebActivity.class);
                            intent.putExtra("tag", "train");
                            CrousEntity item = new CrousEntity();
                            item.setCourseID(dataList.get(position).getCourseID());
                            item.setVideoUrl(dataList.get(position).getVideoUrl());
                            item.setFaceCount(dataList.get(position).getFaceCount());
                            item.setPicturesSeconds(dataList.get(position).getPicturesSeconds());
                            item.setTargetTable(dataList.get(position).getTargetTable());
                            item.setVideoLength(dataList.get(position).getVideoLength());
                            item.setFileSize(dataList.get(position).getFileSize());
                            item.setIsCollect(dataList.get(position).getIsCollect());
                            item.setIsVote(dataList.get(position).getIsVote());
                            item.setIsComment(dataList.get(position).getIsComment());
                            item.setCourseTitle(dataList.get(position).getCourseTitle());
                            item.setVisitors(dataList.get(position).getVisitors());
                            item.setCollects(dataList.get(position).getCollects());
                            item.setVotes(dataList.get(position).getVotes());
                            item.setPoints(dataList.get(position).getPoints());
                            item.setTarget(dataList.get(position).getTarget());
                            item.setGrade(dataList.get(position).getGrade());
                            item.setIsStudy(dataList.get(position).getIsStudy());
                            item.setTeacher(dataList.get(position).getTeacher());
                            item.setStartTime(dataList.get(position).getStartTime());
                            item.setEndTime(dataList.get(position).getEndTime());
                            item.setDescribe(dataList.get(position).getDescribe());
                            item.setLessonID(dataList.get(position).getLessonID());
                            item.setVotePoints(dataList.get(position).getVotePoints());
                            intent.putExtra("data", item);
                            startActivity(intent);
                        }else{
                            // Unlike the column video route above, this ColumnResult also carries
                            // VotePoints and CommentPoints.
                            Intent intent = new Intent(MyCollectActivity.this, FileColumnActivity.class);
                            intent.putExtra("tag", "column");
                            ColumnResult columnResult = new ColumnResult();
                            columnResult.setRemark(dataList.get(position).getRemark());
                            columnResult.setIsCollect(dataList.get(position).getIsCollect());
                            columnResult.setColumnTitle(dataList.get(position).getCourseTitle());
                            columnResult.setVisitors(dataList.get(position).getVisitors());
                            columnResult.setCollects(dataList.get(position).getCollects());
                            columnResult.setVotes(dataList.get(position).getVotes());
                            columnResult.setIsVote(dataList.get(position).getIsVote());
                            columnResult.setTarget(dataList.get(position).getTarget());
                            columnResult.setGrade(dataList.get(position).getGrade());
                            columnResult.setTeacher(dataList.get(position).getTeacher());
                            columnResult.setStartTime(dataList.get(position).getStartTime());
                            columnResult.setEndTime(dataList.get(position).getEndTime());
                            columnResult.setDescribe(dataList.get(position).getDescribe());
                            columnResult.setID(dataList.get(position).getCourseID());
                            columnResult.setFileSize(dataList.get(position).getFileSize());
                            columnResult.setVideoLength(dataList.get(position).getVideoLength());
                            columnResult.setVotePoints(dataList.get(position).getVotePoints());
                            columnResult.setCommentPoints(dataList.get(position).getCommentPoints());
                            intent.putExtra("data", columnResult);
                            startActivity(intent);
                        }
                    }
                }
            });

            // Video rows open CommentActivity with a CrousEntity whatever their FunType. File rows
            // go to the same FileWebActivity or FileColumnActivity targets as the study button,
            // with the same tags and payloads.
            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(dataList.get(position).getFileType())) {
                        //视频评论页
                        Intent intent = new Intent(mContext, CommentActivity.class);
                        CrousEntity item = new CrousEntity();
                        item.setCourseID(dataList.get(position).getCourseID());
                        item.setVideoUrl(dataList.get(position).getVideoUrl());
                        item.setFaceCount(dataList.get(position).getFaceCount());
                        item.setPicturesSeconds(dataList.get(position).getPicturesSeconds());
                        item.setTargetTable(dataList.get(position).getTargetTable());
                        item.setVideoLength(dataList.get(position).getVideoLength());
                        item.setFileSize(dataList.get(position).getFileSize());
                        item.setIsCollect(dataList.get(position).getIsCollect());
                        item.setIsVote(dataList.get(position).getIsVote());
                        item.setIsComment(dataList.get(position).getIsComment());
                        item.setCourseTitle(dataList.get(position).getCourseTitle());
                        item.setVisitors(dataList.get(position).getVisitors());
                        item.setCollects(dataList.get(position).getCollects());
                        item.setVotes(dataList.get(position).getVotes());
                        item.setPoints(dataList.get(position).getPoints());
                        item.setTarget(dataList.get(position).getTarget());
                        item.setGrade(dataList.get(position).getGrade());
                        item.setIsStudy(dataList.get(position).getIsStudy());
                        item.setTeacher(dataList.get(position).getTeacher());
                        item.setStartTime(dataList.get(position).getStartTime());
                        item.setEndTime(dataList.get(position).getEndTime());
                        item.setDescribe(dataList.get(position).getDescribe());
                        item.setLessonID(dataList.get(position).getLessonID());
                        item.setVotePoints(dataList.get(position).getVotePoints());
                        intent.putExtra("data", item);
                        startActivity(intent);
                    } else {
                        //文件页
                        if ("5200".equals(dataList.get(position).getFunType())) {
                            // Same payload and "train" tag as the study button's "5200" file
                            // route, built here from mContext rather than the activity reference.
                            Intent intent = new Intent(mContext, FileWebActivity.class);
                            intent.putExtra("tag", "train");
                            CrousEntity item = new CrousEntity();
                            item.setCourseID(dataList.get(position).getCourseID());
                            item.setVideoUrl(dataList.get(position).getVideoUrl());
                            item.setFaceCount(dataList.get(position).getFaceCount());
                            item.setPicturesSeconds(dataList.get(position).getPicturesSeconds());
                            item.setTargetTable(dataList.get(position).getTargetTable());
                            item.setVideoLength(dataList.get(position).getVideoLength());
                            item.setFileSize(dataList.get(position).getFileSize());
                            item.setIsCollect(dataList.get(position).getIsCollect());
                            item.setIsVote(dataList.get(position).getIsVote());
                            item.setIsComment(dataList.get(position).getIsComment());
                            item.setCourseTitle(dataList.get(position).getCourseTitle());
                            item.setVisitors(dataList.get(position).getVisitors());
                            item.setCollects(dataList.get(position).getCollects());
                            item.setVotes(dataList.get(position).getVotes());
                            item.setPoints(dataList.get(position).getPoints());
                            item.setTarget(dataList.get(position).getTarget());
                            item.setGrade(dataList.get(position).getGrade());
                            item.setIsStudy(dataList.get(position).getIsStudy());
                            item.setTeacher(dataList.get(position).getTeacher());
                            item.setStartTime(dataList.get(position).getStartTime());
                            item.setEndTime(dataList.get(position).getEndTime());
                            item.setDescribe(dataList.get(position).getDescribe());
                            item.setLessonID(dataList.get(position).getLessonID());
                            item.setVotePoints(dataList.get(position).getVotePoints());
                            intent.putExtra("data", item);
                            startActivity(intent);
                        } else {
                            // Same ColumnResult fields, including VotePoints and CommentPoints,
                            // and the same "column" tag as the study button's non-"5200" file
                            // route.
                            Intent intent = new Intent(mContext, FileColumnActivity.class);
                            intent.putExtra("tag", "column");
                            ColumnResult columnResult = new ColumnResult();
                            columnResult.setRemark(dataList.get(position).getRemark());
                            columnResult.setIsCollect(dataList.get(position).getIsCollect());
                            columnResult.setColumnTitle(dataList.get(position).getCourseTitle());
                            columnResult.setVisitors(dataList.get(position).getVisitors());
                            columnResult.setCollects(dataList.get(position).getCollects());
                            columnResult.setVotes(dataList.get(position).getVotes());
                            columnResult.setIsVote(dataList.get(position).getIsVote());
                            columnResult.setTarget(dataList.get(position).getTarget());
                            columnResult.setGrade(dataList.get(position).getGrade());
                            columnResult.setTeacher(dataList.get(position).getTeacher());
                            columnResult.setStartTime(dataList.get(position).getStartTime());
                            columnResult.setEndTime(dataList.get(position).getEndTime());
                            columnResult.setDescribe(dataList.get(position).getDescribe());
                            columnResult.setID(dataList.get(position).getCourseID());
                            columnResult.setFileSize(dataList.get(position).getFileSize());
                            columnResult.setVideoLength(dataList.get(position).getVideoLength());
                            columnResult.setVotePoints(dataList.get(position).getVotePoints());
                            columnResult.setCommentPoints(dataList.get(position).getCommentPoints());
                            intent.putExtra("data", columnResult);
                            startActivity(intent);
                        }
                    }
                }
            });
            // The listeners set above stay attached to this new view, which the ListView then
            // shows for this position.
            return view;
        }
    }
}
