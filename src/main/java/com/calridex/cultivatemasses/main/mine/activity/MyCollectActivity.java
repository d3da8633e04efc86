/*
 * Shows the user's collected items, as returned by the COLLECT_LIST request, in a paged,
 * pull-to-refresh list, and opens the matching player, document or comment screen for a tapped
 * row. onResume, a header pull and a footer pull all call getCollectData, which clears the list
 * for page 1 and sends a request that carries mHandler. mHandler appends the parsed rows to
 * dataList, stores the server's total in dataCount for later footer pulls, and stops both pull
 * indicators through headerHandler and footerHandler. MyAdapter draws every row straight from
 * dataList, so the list, pageIndex and dataCount are the state shared by the request, the reply
 * and the drawing.
 */
package com.calridex.cultivatemasses.main.mine.activity;

import android.app.Dialog;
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
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.OkHttpClientManager;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivatemasses.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.main.train.activity.CommentActivity;
import com.calridex.cultivatemasses.main.train.activity.FileWebActivity;
import com.calridex.cultivatemasses.main.train.activity.VideoActivity;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;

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

    private MyApplication application;
    private HttpClient httpClient;

    private AbPullToRefreshView mAbPullToRefreshView;
    private UserInfo userInfo;
    /**
     * Rows shown by MyAdapter, in reply order. Page 1 replaces them, and later pages append to
     * them.
     */
    private ArrayList<VideoListModel> dataList;

    /**
     * Page that the latest request asked for, counted from 1. The footer pull advances it and a
     * failed reply rolls it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total number of collected items in the last good reply. It stays 0 until then, so
     * onFooterLoad finds no further page before the first load succeeds.
     */
    private int dataCount = 0;
    private OkHttpClientManager okManager = new OkHttpClientManager();

    private ListView collectLV;
    private MyAdapter myAdapter;
    /**
     * Loading dialog of the latest request. getCollectData replaces it on each call, and mHandler
     * dismisses it on any reply.
     */
    private Dialog dialog;

    /**
     * Shown in place of the list when a good reply leaves dataList empty.
     */
    private RelativeLayout noDataLayout;

    /**
     * The list and adapter are created before initPull and initView, because initView hands
     * myAdapter to the ListView. No data is fetched here, because onResume runs next and loads
     * page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        httpClient = new HttpClient(mContext);
        userInfo = new UserInfo(this);
        dataList = new ArrayList<>();
        myAdapter = new MyAdapter();
        initPull();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This reloads every time the screen returns to the front, with the loading dialog shown.
        // It starts again from page 1, which clears the list first.
        pageIndex = 1;
        getCollectData(false, pageIndex);
    }

    /**
     * Sets the title, finds the list and empty-state views, and attaches the adapter. The left
     * title area gets this activity as its click listener, so its taps reach the
     * View.OnClickListener that the activity inherits.
     */
    private void initView() {
        initTitle(TitleStyle.LEFT, "我的收藏");

        collectLV = (ListView) findViewById(R.id.list_view);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);

        titleLeftLayout.setOnClickListener(this);
        collectLV.setAdapter(myAdapter);
    }

    /**
     * Makes this activity the header and footer listener of the pull view and gives both ends the
     * same circular progress drawable. It must run after setContentView, because it looks the view
     * up by id.
     */
    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    /**
     * A header pull starts again from page 1 with isRefresh true, so the pull view's own indicator
     * shows progress and no loading dialog appears.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageIndex = 1;
        getCollectData(true, pageIndex);
    }

    /**
     * Gets the page count by rounding dataCount / pageSize up. For example, 23 items at 10 per
     * page give 2 full pages plus 1 for the remaining 3, so 3 pages. With pageIndex at 3 there is
     * nothing more to load, and the indicators are only stopped. Before any good reply dataCount
     * is 0, so the count is 0 and a footer pull just ends the spinner.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage++;
        }
        // pageIndex is raised before the request, so the reply and any rollback on failure refer
        // to the same page.
        if (pageIndex < totalPage) {
            pageIndex++;
            getCollectData(true, pageIndex);
        } else {
            // Nothing more to load, so both indicators are stopped here and the footer spinner
            // does not stay up.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * These Handlers use the no-argument constructor while the activity is being built, so they
     * bind to that thread's Looper and run the finish calls there after the current message is
     * done.
     */
    private Handler headerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };

    private Handler footerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };

    /**
     * Handles the request reply. A msg.what of -1 is treated as a failure and 0 as a success, and
     * any other value only dismisses the dialog. Both handled cases stop both pull indicators,
     * because the reply may come from a header pull, a footer pull or onResume.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before anything else, so it closes even when the reply is
            // empty or failed.
            dialog.dismiss();
            // An obj equal to the empty string ends handling here and leaves the list and both
            // indicators as they are.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            // If obj is not a ResponseParser, the cast fails, the error is printed and parser
            // stays null.
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case -1:
                    // A failed later page undoes the advance made in onFooterLoad, so the next
                    // footer pull asks for the same page again. For example, a failed page 3 sets
                    // pageIndex back to 2. Page 1 is never lowered.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    try {
                        // total goes into dataCount for onFooterLoad. Each entry of data becomes
                        // one VideoListModel, appended after any rows from earlier pages. If total
                        // is missing, getInt throws first and nothing is added.
                        JSONObject result = ResponseParser.getResultJson(parser);
                        dataCount = result.getInt("total");
                        JSONArray data = result.getJSONArray("data");
                        // getString throws JSONException when a key is missing. The catch below
                        // then ends the loop, so entries parsed before that one stay in dataList
                        // and the rest of the page is skipped. A JSON null comes back as the text
                        // "null", which the adapter checks for.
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
                            dataList.add(videoModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The empty layout and the list swap visibility based on the whole list, not
                    // this page, so an empty later page still shows the earlier rows.
                    if (dataList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        collectLV.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        collectLV.setVisibility(View.VISIBLE);
                        myAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Loads one page of collected items. For page 1 it first clears dataList and refreshes the
     * adapter, so old rows disappear before the reply arrives. Later pages keep the existing rows,
     * and the reply appends to them. The parameter pageIndex hides the field of the same name, and
     * every caller passes that field.
     */
    private void getCollectData(Boolean isRefresh, int pageIndex) {
        if (pageIndex == 1) {
            dataList.clear();
            myAdapter.notifyDataSetChanged();
        }
        HashMap<String, String> paramMap = new HashMap<>();
        // Page number and size are sent as text, and CourseType and FunType are the same fixed
        // values on every request.
        paramMap.put("PageIndex", "" + pageIndex);
        paramMap.put("PageSize", "" + pageSize);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("CourseType", "1");
        paramMap.put("FunType", "-1");
        // The parameters are turned into JSON and logged, then sent by a new HttpClient that is
        // given mHandler for the reply.
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        new HttpClient(mContext, mHandler, NetConfig.RequestType.COLLECT_LIST, jsonParam, true).getRequestToArrayNew();
        // Any earlier dialog is dismissed before a new one is made, so two quick loads leave only
        // one dialog on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        // A dialog is created on every call, even for pull refreshes where it is not shown, so
        // dialog is not null once any load has started.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    /**
     * Both a Java null and the text "null", which org.json getString gives for a JSON null, count
     * as missing. Only a string longer than ten characters is cut, using substring(0, 10).
     */
    private String firstTen(String time) {
        if (time == null || "null".equals(time)) {
            return "";
        }
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    /**
     * Draws one row per entry of dataList and reads each entry by position in getView. getItem is
     * not used for that and returns null, and each row's id is its position.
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
            return position;
        }

        /**
         * A new row view is inflated on every call and convertView is not reused, so each call
         * sets every view and listener of its row from the entry at position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_video_list_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.niv_img);
            TextView teacherTV = (TextView) view.findViewById(R.id.tv_teacher);
            TextView scoreTV = (TextView) view.findViewById(R.id.tv_score);
            TextView titleTV = (TextView) view.findViewById(R.id.tv_subject_title);
            TextView lookTV = (TextView) view.findViewById(R.id.tv_look);
            TextView collectTV = (TextView) view.findViewById(R.id.tv_collect);
            TextView goodTV = (TextView) view.findViewById(R.id.tv_good);
            TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
            Button studyBtn = (Button) view.findViewById(R.id.btn_study);
            Button commentBtn = (Button) view.findViewById(R.id.btn_comment);
            final ImageView studiedIV = (ImageView) view.findViewById(R.id.iv_studied);
            final ImageView collectIV = (ImageView) view.findViewById(R.id.iv_collect);
            final ImageView goodIV = (ImageView) view.findViewById(R.id.iv_good);
            TextView commentRed = (TextView) view.findViewById(R.id.tv_comment_red);
            // Only the text "1" counts as collected or voted. Any other value, including null,
            // shows the plain icon.
            if ("1".equals(dataList.get(position).getIsCollect())) {
                collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
            } else {
                collectIV.setBackgroundResource(R.mipmap.ic_collect);
            }
            if ("1".equals(dataList.get(position).getIsVote())) {
                goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
            } else {
                goodIV.setBackgroundResource(R.mipmap.ic_good);
            }
            // An image URL that is null, the text "null" or empty loads the default photo instead.
            // In both cases bg_default shows while Glide loads.
            if (dataList.get(position).getImgUrl() != null && !"null".equals(dataList.get(position).getImgUrl()) && !TextUtils.isEmpty(dataList.get(position).getImgUrl())) {
                Glide.with(mContext).load(dataList.get(position).getImgUrl()).placeholder(R.mipmap.bg_default).into(imageView);
            } else {
                Glide.with(mContext).load(R.mipmap.ic_default_photo).placeholder(R.mipmap.bg_default).into(imageView);
            }
            // A null teacher also reaches the empty branch, because TextUtils.isEmpty treats null
            // as empty.
            if (!"null".equals(dataList.get(position).getTeacher()) && !TextUtils.isEmpty(dataList.get(position).getTeacher())) {
                teacherTV.setText("讲师：" + dataList.get(position).getTeacher());
            } else {
                teacherTV.setText("");
            }
            // FileSize that is not a number, such as "", counts as 0. It is divided by 1024 twice
            // and shown with two decimals. For example, 5242880 gives "5.00MB" and 524288 gives
            // "0.50MB". Zero or a negative value hides the label.
            Double fileSize = 0.0;
            try {
                fileSize = Double.parseDouble(dataList.get(position).getFileSize());
            } catch (Exception e) {
                fileSize = 0.0;
            }
            DecimalFormat df = new DecimalFormat("##0.00");
            if (fileSize > 0) {
                scoreTV.setText(df.format(fileSize / 1024 / 1024) + "MB");
                scoreTV.setVisibility(View.VISIBLE);
            } else {
                scoreTV.setText("");
                scoreTV.setVisibility(View.GONE);
            }
            titleTV.setText(dataList.get(position).getCourseTitle());
            // Visitor, collect and vote counts are shown exactly as the text the server sent.
            lookTV.setText(dataList.get(position).getVisitors());
            collectTV.setText(dataList.get(position).getCollects());
            goodTV.setText(dataList.get(position).getVotes());
            // This keeps the first ten characters of each time. A shorter time is shown whole, and
            // a missing one is shown as empty.
            timeTV.setText(firstTen(dataList.get(position).getStartTime()) + "至" + firstTen(dataList.get(position).getEndTime()));
            // Badges and the comment button apply only when FunType is "5200". The badges are
            // tried in this order: IsStudy "1", IsStudy "2", IsFree, IsPay, IsExpire, and the
            // first match wins. For example, IsStudy "0" with IsFree "1" and IsPay "1" shows the
            // free badge.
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
                    // When no badge applies, the comment button is hidden too, and its red dot
                    // follows it, though its text is still set below.
                    studiedIV.setVisibility(View.GONE);
                    commentBtn.setVisibility(View.GONE);
                }
                // IsComment "1" switches the button to viewing comments and hides the red dot.
                // Otherwise the dot copies the button's visibility, so it stays hidden whenever
                // the branch above hid the button.
                if ("1".equals(dataList.get(position).getIsComment())) {
                    commentBtn.setText("查看评论");
                    commentRed.setVisibility(View.GONE);
                } else {
                    commentBtn.setText("评论送积分");
                    commentRed.setVisibility(commentBtn.getVisibility());
                }
            } else {
                studiedIV.setVisibility(View.GONE);
                commentBtn.setVisibility(View.GONE);
                commentRed.setVisibility(View.GONE);
            }
            // Items that are expired or studied ("1" in either) get a read or watch label, with
            // read used only for FileType "2". All other items get the study label.
            if ("1".equals(dataList.get(position).getIsExpire()) || "1".equals(dataList.get(position).getIsStudy())) {
                if ("2".equals(dataList.get(position).getFileType())) {
                    studyBtn.setText("立即阅读");
                } else {
                    studyBtn.setText("立即观看");
                }
            } else {
                studyBtn.setText("立即学习");
            }
            // A row tap routes the same way as the study button. FileType "1" goes to a video
            // screen, and any other value goes to FileWebActivity. FunType "5200" passes the
            // VideoListModel itself, and other FunTypes copy fields into a new ColumnResult. Both
            // kinds of object go through putExtra as "data", so they must be Serializable or
            // Parcelable.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(dataList.get(position).getFileType())) {
                        if ("5200".equals(dataList.get(position).getFunType())) {
                            Intent intent = new Intent(MyCollectActivity.this, VideoActivity.class);
                            intent.putExtra("data", dataList.get(position));
                            startActivity(intent);
                        } else {
                            // In this ColumnResult the ID comes from CourseID and the column title
                            // from CourseTitle.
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
                            // A document with FunType "5200" goes to FileWebActivity tagged train,
                            // with the model itself.
                            Intent intent = new Intent(MyCollectActivity.this, FileWebActivity.class);
                            intent.putExtra("tag", "train");
                            intent.putExtra("data", dataList.get(position));
                            startActivity(intent);
                        } else {
                            // The column tag goes with a ColumnResult that carries Remark in place
                            // of VideoUrl.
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
            // Routes the same way as the row tap. In the column-document branch this copy also
            // passes VotePoints and CommentPoints, which the row tap leaves unset.
            studyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(dataList.get(position).getFileType())) {
                        if ("5200".equals(dataList.get(position).getFunType())) {
                            Intent intent = new Intent(MyCollectActivity.this, VideoActivity.class);
                            intent.putExtra("data", dataList.get(position));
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
                            Intent intent = new Intent(MyCollectActivity.this, FileWebActivity.class);
                            intent.putExtra("tag", "train");
                            intent.putExtra("data", dataList.get(position));
                            startActivity(intent);
                        } else {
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
                            columnResult.setVotePoints(dataList.get(position).getVotePoints());
                            columnResult.setCommentPoints(dataList.get(position).getCommentPoints());
                            intent.putExtra("data", columnResult);
                            startActivity(intent);
                        }
                    }
                }
            });
            // FileType "1" opens CommentActivity with the VideoListModel. Other file types open
            // FileWebActivity tagged train or column according to FunType, and both of those pass
            // the VideoListModel itself rather than a ColumnResult.
            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(dataList.get(position).getFileType())) {
                        Intent intent = new Intent(mContext, CommentActivity.class);
                        intent.putExtra("data", dataList.get(position));
                        startActivity(intent);
                    } else {
                        if ("5200".equals(dataList.get(position).getFunType())) {
                            Intent intent = new Intent(mContext, FileWebActivity.class);
                            intent.putExtra("tag", "train");
                            intent.putExtra("data", dataList.get(position));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, FileWebActivity.class);
                            intent.putExtra("tag", "column");
                            intent.putExtra("data", dataList.get(position));
                            startActivity(intent);
                        }
                    }
                }
            });
            return view;
        }
    }
}
