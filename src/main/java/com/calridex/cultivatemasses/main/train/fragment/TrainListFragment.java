/*
 * Shows a paged list of training courses, either videos (type 1) or documents (type 2), together
 * with the user's study time, course count and points and the red-dot badges on the two tabs.
 * Resuming, pull-to-refresh, switching tabs and setScreen all set pageIndex to 1 and call
 * getListData. That method posts a JSON request whose reply reaches mHandler, which clears the
 * list on page 1, appends the parsed items and refreshes the adapter. Tapping a row or its button
 * leads to a purchase dialog, an info dialog or the video or document screen. getLessonRed and
 * getUserData post their replies to their own handlers, and lessonHandler reads the isStudy value
 * that getListData last wrote.
 */
package com.calridex.cultivatemasses.main.train.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.ui.dialog.ExemptionDialog;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.activity.CommentActivity;
import com.calridex.cultivatemasses.main.train.activity.FileWebActivity;
import com.calridex.cultivatemasses.main.train.activity.VideoActivity;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainListFragment extends PullToRefreshFragment implements IInfoDialogClickListener{
    /**
     * Set through setState. "END" shows the info layout, but only when initListView runs; "ING"
     * makes getListData send IsStudy 0. The value is also passed to every video or document screen
     * this fragment opens.
     */
    private String state = "";
    /**
     * Backs the adapter directly. Only a successful page-1 reply clears it; later pages are
     * appended to it.
     */
    private ArrayList<VideoListModel> dataList;
    //视频类型 1：视频 2：资料
    private int type = 1;
    //页码
    private int pageIndex = 1;
    /**
     * Sent as PageSize, and used with dataCount in onFooterLoad to work out the number of pages.
     */
    private int pageSize = 10;
    //数据总数
    private int dataCount = 0;
    //搜索相关
    private String startTime = "";
    private String endTime = "";
    /**
     * "-1" is also what setScreen stores when it is given an empty type code; it is sent as
     * CourseType.
     */
    private String courseType = "-1";
    private String course = "";
    private String teacher = "";
    /**
     * getListData rewrites this from state before every list request, so it is always "0" or "1"
     * once a request has been made. lessonHandler reads it to decide which badges to show.
     */
    private String isStudy = "";

    private UserInfo userInfo;
    private HttpClient httpClient;
    private VideoListModel itemData;
    private InfoDialog infoDialog;
    /**
     * Loading dialog. Non-refresh list loads show it, and mHandler dismisses it before handling
     * any reply.
     */
    private Dialog dialog;

    /**
     * Sets up the list, the tab listeners and the summary figures from the cached UserInfo, then
     * builds the loading dialog. getListData calls dialog.show() without a null check, so this
     * must run before any non-refresh load.
     */
    @Override
    protected void initListView() {
        mListView = (ListView)mView.findViewById(R.id.list_view);

        trainLayout.setVisibility(View.VISIBLE);

        dataList = new ArrayList<>();
        userInfo = new UserInfo(mContext);
        httpClient = new HttpClient(mContext);

        videoTypeTV.setOnClickListener(this);
        fileTypeTV.setOnClickListener(this);

        // The state is only checked here, so a state set after initialisation does not change this
        // layout.
        if(state.equals("END"))
        {
            trainInfoLayout.setVisibility(View.VISIBLE);
        }

        int time;
        try {
            // timeCount is stored as text, parsed as a double and truncated to whole minutes. For
            // example, "135.7" becomes 135, which is shown as 2 hours 15 minutes. Null or
            // non-numeric text falls back to 0.
            time = (int) Double.parseDouble(userInfo.getTimeCount());
        } catch (Exception e) {
            e.printStackTrace();
            time = 0;
        }
        int h = time / 60;
        int m = time % 60;
        String str = "<font color='#ee5953'>" + h + "</font>" +
                "<font color='#999999'>小时</font>" +
                "<font color='#ee5953'>" + m + "</font>" +
                "<font color='#999999'>分</font>";
        studyTimeTV.setText(Html.fromHtml(str));

        // Shows the cached course count followed by its unit character; setStudyTime repeats the
        // same markup after fresh user data arrives.
        String mStr = "<font color='#ee5953'>" + userInfo.getTrainCount() +
                "</font><font color='#999999'>个</font>" +
                "<font color='#ee5953'>";
        curriculumTV.setText(Html.fromHtml(mStr));

        integralTV.setText(userInfo.getIntegral());

        dialog = Utils.createLoadingDialog(getContext(),"加载中...");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment comes to the foreground, this reloads the first page along with
        // the red dots and the user figures.
        pageIndex = 1;
        // getListData runs first so that isStudy is already set from state when the getLessonRed
        // reply reaches lessonHandler.
        getListData(false,pageIndex);
        getLessonRed();
        getUserData();
    }

    /**
     * Each tab reloads only if it is not already selected, so tapping the active tab does nothing.
     * dataList is not cleared until the page-1 reply arrives. Until then the old rows stay on
     * screen, while labels and clicks that depend on type already follow the new tab.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_type_video:
                if(type != 1){
                    type = 1;
                    pageIndex = 1;
                    getListData(false,pageIndex);
                    changeBackgroud(type);
                }
                break;
            case R.id.tv_type_file:
                if(type != 2){
                    type = 2;
                    pageIndex = 1;
                    getListData(false,pageIndex);
                    changeBackgroud(type);
                }
                break;
            default:
                break;
        }
    }

    //视频和文件切换时，改变背景
    private void changeBackgroud(int type){
        if(type == 1){
            videoTypeTV.setBackgroundResource(R.drawable.train_video_bg_selected);
            videoTypeTV.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            fileTypeTV.setBackgroundResource(R.drawable.train_file_bg_normal);
            fileTypeTV.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text_color));
        }else{
            videoTypeTV.setBackgroundResource(R.drawable.train_video_bg_normal);
            videoTypeTV.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text_color));
            fileTypeTV.setBackgroundResource(R.drawable.train_file_bg_selected);
            fileTypeTV.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }
    }

    /**
     * The adapter reads dataList and the current type on every call. getItemId returns the
     * position itself.
     */
    @Override
    protected void initAdapter() {
        mAdapter = new BaseAdapter() {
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
            public View getView(final int i, View view, ViewGroup viewGroup) {
                ViewHolder viewHolder;
                // A recycled row brings back the holder stored in its tag. Every branch below must
                // therefore set each view's state, or the settings of the row that used the view
                // before would show through.
                if(view == null){
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_video_list_layout,null);
                    viewHolder = new ViewHolder(view);
                    view.setTag(viewHolder);
                }else{
                    viewHolder = (ViewHolder) view.getTag();
                }

                // Only the exact text "1" counts as collected or voted; null or any other value
                // shows the plain icon.
                if (!"1".equals(dataList.get(i).getIsCollect())) {
                    viewHolder.collectIV.setBackgroundResource(R.mipmap.ic_collect);
                } else {
                    viewHolder.collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
                }

                if (!"1".equals(dataList.get(i).getIsVote())) {
                    viewHolder.goodIV.setBackgroundResource(R.mipmap.ic_good);
                } else {
                    viewHolder.goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
                }

                // Only the first matching condition sets the corner badge, in this order:
                // studying, finished, free, paid, expired. For example, an item with IsStudy "0",
                // IsFree "1" and IsExpire "1" shows the free badge. When none match, the badge is
                // hidden.
                if ("1".equals(dataList.get(i).getIsStudy())) {
                    viewHolder.studiedIV.setBackgroundResource(R.mipmap.ic_redyxx_2);
                    viewHolder.studiedIV.setVisibility(View.VISIBLE);

                } else if ("2".equals(dataList.get(i).getIsStudy())) {
                    viewHolder.studiedIV.setBackgroundResource(R.mipmap.ic_over_study);
                    viewHolder.studiedIV.setVisibility(View.VISIBLE);

                } else if ("1".equals(dataList.get(i).getIsFree())) { //课程免费
                    viewHolder.studiedIV.setBackgroundResource(R.mipmap.ic_train_free);
                    viewHolder.studiedIV.setVisibility(View.VISIBLE);

                } else if ("1".equals(dataList.get(i).getIsPay())) {//如果付费
                    viewHolder.studiedIV.setBackgroundResource(R.mipmap.ic_is_pay_2);
                    viewHolder.studiedIV.setVisibility(View.VISIBLE);

                } else if ("1".equals(dataList.get(i).getIsExpire())) {
                    viewHolder.studiedIV.setBackgroundResource(R.mipmap.ic_redygq_2);
                    viewHolder.studiedIV.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.studiedIV.setVisibility(View.GONE);
                    //隐藏评论按钮
                    viewHolder.commentBtn.setVisibility(View.GONE);
                }

                // A null URL, the literal text "null" or an empty string loads the bundled default
                // photo instead of a remote image.
                if (dataList.get(i).getImgUrl() != null &&
                        !"null".equals(dataList.get(i).getImgUrl()) &&
                        !TextUtils.isEmpty(dataList.get(i).getImgUrl())) {
                    Glide                              //指定Context

                            .with(getContext())
                            .load(dataList.get(i).getImgUrl())
                            .placeholder(R.mipmap.bg_default)                        //占位图
                            .into(viewHolder.photoIV);                     //目标ImageView
                } else {
                    Glide                              //指定Context

                            .with(getContext())
                            .load(R.mipmap.ic_default_photo)
                            .placeholder(R.mipmap.bg_default)                        //占位图
                            .into(viewHolder.photoIV);                     //目标ImageView
                }

                viewHolder.teacherTV.setText("讲师：" + dataList.get(i).getTeacher());
                // FileSize is parsed from text with no guard, so null or non-numeric text throws
                // here. A size in bytes is shown in MB with two decimals: 5242880 becomes
                // 5242880/1024/1024 = 5.00, shown as "5.00MB". Zero or a negative value hides the
                // label.
                Double fileSize = Double.parseDouble(dataList.get(i).getFileSize());
                //保留两位小数
                DecimalFormat df = new DecimalFormat("##0.00");
                if(fileSize > 0){
                    viewHolder.scoreTV.setText(df.format(fileSize/1024/1024) + "MB");
                    viewHolder.scoreTV.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.scoreTV.setText("");
                    viewHolder.scoreTV.setVisibility(View.GONE);
                }
                viewHolder.courseNameTV.setText(dataList.get(i).getCourseTitle());
                viewHolder.lookNumTV.setText(dataList.get(i).getVisitors());
                viewHolder.collectNumTV.setText(dataList.get(i).getCollects());
                viewHolder.goodNumTV.setText(dataList.get(i).getVotes());
                // Takes the first ten characters of each time (the date part of a timestamp that
                // starts yyyy-MM-dd). A time shorter than ten characters throws
                // StringIndexOutOfBoundsException.
                viewHolder.timeTV.setText(dataList.get(i).getStartTime().substring(0, 10) + "至" + dataList.get(i).getEndTime().substring(0, 10));

                // Expired and unpaid ("0") shows a grey expired label. Otherwise, expired or
                // studying shows a read label on the document tab or a watch label on the video
                // tab, and everything else shows the plain study label. For example, IsExpire "1"
                // with IsPay "1" takes the second branch.
                if ("1".equals(dataList.get(i).getIsExpire()) && "0".equals(dataList.get(i).getIsPay())) {
                    viewHolder.studyBtn.setText("已过期");
                    viewHolder.studyBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hint_text_color));

                } else if ("1".equals(dataList.get(i).getIsExpire()) || "1".equals(dataList.get(i).getIsStudy())) {
                    if (type == 2) {
                        viewHolder.studyBtn.setText("立即阅读");
                    } else {
                        viewHolder.studyBtn.setText("立即观看");
                    }
                    viewHolder.studyBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.theme_color));
                } else {
                    viewHolder.studyBtn.setText("立即学习");
                    viewHolder.studyBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.theme_color));
                }

                // A row tap is checked in this order. Not started: the start tip is shown as a
                // toast. Not paid with a non-zero fee: a purchase dialog with the item's pay tip,
                // or the default question when the tip is empty or "null". Expired and never
                // studied: an InfoDialog that calls back onInfoDialogClick. Otherwise the screen
                // for the current tab opens.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("1".equals(dataList.get(i).getIsStart())) {
                            // getIsPay() must not be null, and CourseFee must be numeric text, or
                            // this line throws. IsPay "0" with CourseFee "0" skips the purchase
                            // dialog and falls through to the checks below.
                            if (!dataList.get(i).getIsPay().equals("1") && Double.parseDouble(dataList.get(i).getCourseFee()) != 0) {
                                String payTip = "";
                                if (!"null".equals(dataList.get(i).getPayTip()) && !TextUtils.isEmpty(dataList.get(i).getPayTip())) {
                                    payTip = dataList.get(i).getPayTip();
                                } else {
                                    payTip = "确定自愿购买当前课程？";
                                }
                                ExemptionDialog exemptionDialog = new ExemptionDialog(
                                        getActivity(),
                                        getContext(),
                                        "用户购买协议",
                                        payTip,
                                        "愿意",
                                        "拒绝",
                                        dataList.get(i));
                                exemptionDialog.show();
                            } else if ("1".equals(dataList.get(i).getIsExpire()) && "0".equals(dataList.get(i).getIsStudy())) {
                                InfoDialog infoDialog = new InfoDialog(getActivity(), dataList.get(i).getStartTip(), "提示", "确定", "取消", dataList.get(i));
                                infoDialog.setOnClickListener(TrainListFragment.this);
                                infoDialog.show();
                            } else if (type == 1) {
                                Intent intent = new Intent(getActivity(), VideoActivity.class);
                                intent.putExtra("state", state);
                                intent.putExtra("data",dataList.get(i));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), FileWebActivity.class);
                                intent.putExtra("state", state);
                                intent.putExtra("tag", "train");
                                intent.putExtra("data",dataList.get(i));
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(mContext, dataList.get(i).getStartTip(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Repeats the row tap's decision chain exactly, so a change to one must be copied
                // to the other.
                viewHolder.studyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("1".equals(dataList.get(i).getIsStart())) {
                            if (!dataList.get(i).getIsPay().equals("1") && Double.parseDouble(dataList.get(i).getCourseFee()) != 0) {
                                String payTip = "";
                                if (!"null".equals(dataList.get(i).getPayTip()) && !TextUtils.isEmpty(dataList.get(i).getPayTip())) {
                                    payTip = dataList.get(i).getPayTip();
                                } else {
                                    payTip = "确定自愿购买当前课程？";
                                }
                                ExemptionDialog exemptionDialog = new ExemptionDialog(
                                        getActivity(),
                                        getContext(),
                                        "用户购买协议",
                                        payTip,
                                        "愿意",
                                        "拒绝",
                                        dataList.get(i));
                                exemptionDialog.show();
                            } else if ("1".equals(dataList.get(i).getIsExpire()) && "0".equals(dataList.get(i).getIsStudy())) {
                                InfoDialog infoDialog = new InfoDialog(getActivity(), dataList.get(i).getStartTip(), "提示", "确定", "取消", dataList.get(i));
                                infoDialog.setOnClickListener(TrainListFragment.this);
                                infoDialog.show();
                            } else if (type == 1) {
                                Intent intent = new Intent(getActivity(), VideoActivity.class);
                                intent.putExtra("state", state);
                                Log.v("luo", "liststate = " + state);
                                intent.putExtra("data",dataList.get(i));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), FileWebActivity.class);
                                intent.putExtra("state", state);
                                intent.putExtra("tag", "train");
                                intent.putExtra("data",dataList.get(i));
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(mContext, dataList.get(i).getStartTip(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                //评论
                viewHolder.commentRed.setVisibility(View.GONE);
                if ("1".equals(dataList.get(i).getIsStudy())) {
                    viewHolder.commentBtn.setVisibility(View.VISIBLE);
                    if ("1".equals(dataList.get(i).getIsComment())) {
                        viewHolder.commentBtn.setText("查看评论");
                        viewHolder.commentRed.setVisibility(View.GONE);
                    } else {
                        viewHolder.commentBtn.setText("评论送积分");
                        viewHolder.commentRed.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.commentBtn.setVisibility(View.GONE);
                }
                // On the video tab this opens CommentActivity with the item. On the document tab
                // it opens FileWebActivity tagged "train" but without the state extra.
                viewHolder.commentBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (type == 1) {
                            Intent intent = new Intent(getActivity(), CommentActivity.class);
                            intent.putExtra("data",dataList.get(i));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), FileWebActivity.class);
                            intent.putExtra("tag", "train");
                            intent.putExtra("data",dataList.get(i));
                            startActivity(intent);
                        }
                    }
                });
                return view;
            }
        };
    }

    /**
     * Holds the child views of one item_video_list_layout row. Its constructor also stores the
     * holder as the row's tag.
     */
    class ViewHolder{
        ImageView photoIV;
        TextView teacherTV;
        TextView scoreTV;
        TextView courseNameTV;
        TextView lookNumTV;
        TextView collectNumTV;
        TextView goodNumTV;
        TextView timeTV;
        ImageView studiedIV;
        Button studyBtn;
        Button commentBtn;
        TextView commentRed;
        ImageView collectIV;
        ImageView goodIV;

        public ViewHolder(View view){
            photoIV = (ImageView) view.findViewById(R.id.niv_img);
            teacherTV = (TextView) view.findViewById(R.id.tv_teacher);
            scoreTV = (TextView) view.findViewById(R.id.tv_score);
            courseNameTV = (TextView) view.findViewById(R.id.tv_subject_title);
            lookNumTV = (TextView) view.findViewById(R.id.tv_look);
            collectNumTV = (TextView) view.findViewById(R.id.tv_collect);
            goodNumTV = (TextView) view.findViewById(R.id.tv_good);
            timeTV = (TextView) view.findViewById(R.id.tv_time);
            studiedIV = (ImageView) view.findViewById(R.id.iv_studied);
            studyBtn = (Button) view.findViewById(R.id.btn_study);
            commentBtn = (Button) view.findViewById(R.id.btn_comment);
            commentRed = (TextView) view.findViewById(R.id.tv_comment_red);
            collectIV = (ImageView) view.findViewById(R.id.iv_collect);
            goodIV = (ImageView) view.findViewById(R.id.iv_good);
            view.setTag(this);
        }

    }

    /**
     * Casts data to VideoListModel, so the dialog must hand back the item it was built with.
     * Unlike the row tap, this routes by the item's own FileType, not the current tab: "1" opens
     * the video screen, "2" the document screen, and any other value does nothing.
     */
    @Override
    public void onInfoDialogClick(Object data) {
        VideoListModel videoListModel = (VideoListModel) data;
        MyLog.d("视频链接 === ",videoListModel.getVideoUrl());
        MyLog.d("luo","TrainListFragment onInfoDialogClick state="+state);
        if ("1".equals(videoListModel.getFileType())) {
            Intent intent = new Intent(getContext(), VideoActivity.class);
            intent.putExtra("state", state);
            intent.putExtra("data",videoListModel);
            startActivity(intent);
        } else if ("2".equals(videoListModel.getFileType())) {
            Intent intent = new Intent(getContext(), FileWebActivity.class);
            intent.putExtra("state", state);
            intent.putExtra("tag", "train");
            intent.putExtra("data",videoListModel);
            startActivity(intent);
        }
    }

    /**
     * 下拉刷新
     * @param view
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageIndex = 1;
        getListData(true,pageIndex);
        getUserData();
    }

    /**
     * 上拉加载
     * @param view
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Rounds up: 25 items at 10 per page gives 2 full pages plus a remainder of 5, so 3 pages.
        // On the last page, or when dataCount is 0, no request is made and both pull indicators
        // are stopped at once.
        int totalPage = dataCount / pageSize;
        if((dataCount % pageSize) > 0){
            totalPage++;
        }
        if(pageIndex < totalPage){
            // The page number is advanced before the reply arrives; mHandler moves it back if the
            // request fails.
            pageIndex++;
            getListData(true,pageIndex);
        }else{
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The pageIndex parameter hides the field, but mHandler reads the field when the reply
     * arrives, so callers must set the field first. Every caller in this class passes the field
     * itself. Each call makes a new HttpClient whose reply goes to mHandler.
     */
    private void getListData(Boolean isRefresh,int pageIndex){
        HashMap paramMap = new HashMap();
        paramMap.put("Flag","pagelist");
        paramMap.put("CourseId","0");
        paramMap.put("CourseType",courseType);
        paramMap.put("FileType",""+type);
        paramMap.put("PageIndex",""+pageIndex);
        paramMap.put("PageSize",""+pageSize);
        paramMap.put("UserCode",userInfo.getUserCode());
        paramMap.put("CompanyId",userInfo.getCompanyID());
        //ING状态对应0，其他状态对应1
        if(state.equals("ING")){
            isStudy = "0";
        }else {
            isStudy = "1";
        }
        paramMap.put("IsStudy",isStudy);
        //搜索相关
        paramMap.put("Teacher",teacher); //教师
        paramMap.put("CourseTitle",course);
        paramMap.put("StartTime",startTime);
        paramMap.put("EndTime",endTime);

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("培训列表数据 ===",jsonParam);
        // The loading dialog is shown only after the request has started, and only for loads that
        // are not refreshes.
        new HttpClient(mContext,mHandler, NetConfig.RequestType.TRAIN_lIST,jsonParam,true).getRequestToArrayNew();
        if(!isRefresh){
            dialog.show();
        }
    }

    //处理网络请求结果
    private Handler mHandler = new MyHandler(getActivity()) {
        // Every message first dismisses the loading dialog. what 0 carries a page of results, -1 a
        // failure with a server message, and -10 a failure shown as "network is poor, try again
        // later". Messages whose obj is the empty string are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            if (msg != null && ! "".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    // 获取返回的数据
                    parser = (ResponseParser) msg.obj;
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);

                        // A page-1 reply replaces the list; replies for later pages are appended
                        // to it.
                        if(pageIndex == 1){
                            dataList.clear();
                        }
                        List<VideoListModel> list = null;
                        try{
                            JSONObject result = ResponseParser.getResultJson(parser);
                            // The total is saved for onFooterLoad's page count. If parsing fails
                            // after this line, dataCount is already updated but nothing is
                            // appended.
                            dataCount = result.getInt("total");
                            JSONArray jsonArray = result.getJSONArray("data");
                            // fastjson maps the data array onto a list of VideoListModel.
                            list = JSON.parseObject(jsonArray.toString(),new TypeReference<List<VideoListModel>>(){});
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        if(list != null){
                            dataList.addAll(list);
                        }
                        // With no rows at all, the empty layout replaces the list, and the adapter
                        // is notified only in the non-empty branch.
                        if(dataList.size() == 0){
                            noDataLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);

                        }else{
                            noDataLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case -1:
                        // Moves back the page that onFooterLoad advanced, so the next pull-up asks
                        // for the same page again. For example, a failed request for page 3 leaves
                        // pageIndex at 2. Either failure hides the list, even when earlier pages
                        // were loaded.
                        if(pageIndex > 1){
                            pageIndex--;
                        }
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);

                        Toast.makeText(mContext,parser.getMsg(),Toast.LENGTH_SHORT).show();
                        noDataLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        break;
                    case -10:
                        if(pageIndex > 1){
                            pageIndex--;
                        }
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);

                        Toast.makeText(mContext,"当前网络不佳，请稍后重试",Toast.LENGTH_SHORT).show();
                        noDataLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Handles the badge reply from getLessonRed. vodNum drives the video badge and docNum the
     * document badge, each shown only when the count is above 0 and isStudy is "0". An empty or
     * "null" count leaves its badge as it was. A missing key, including the logged LessonNum and
     * ExamNum, throws JSONException and skips every badge update. Non-numeric counts throw an
     * uncaught NumberFormatException.
     */
    private Handler lessonHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && ! "".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    // 获取返回的数据
                    parser = (ResponseParser) msg.obj;
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        try{
                            JSONObject result = ResponseParser.getResultJson(parser);
                            String vodNum = result.getString("vodNum");
                            String docNum = result.getString("docNum");
                            String commentNum = result.getString("CommentNum");
                            MyLog.i("培训和考试小红点：", result.getString("LessonNum") + " ===== " + result.getString("ExamNum"));

                            if(!vodNum.isEmpty() && !"null".equals(vodNum)){
                                if((Integer.parseInt(vodNum) > 0) && ("0".equals(isStudy))){
                                    videoRed.setVisibility(View.VISIBLE);
                                }else{
                                    videoRed.setVisibility(View.GONE);
                                }
                            }
                            if(!docNum.isEmpty() && !"null".equals(docNum)){
                                if((Integer.parseInt(docNum) > 0) && ("0".equals(isStudy))){
                                    fileRed.setVisibility(View.VISIBLE);
                                }else{
                                    fileRed.setVisibility(View.GONE);
                                }
                            }
                            // This block runs after the docNum block and writes the same fileRed
                            // view. Outside the in-progress list, whenever CommentNum is present
                            // and not empty, its result replaces the docNum decision.
                            if(!"0".equals(isStudy) && !commentNum.isEmpty() && !"null".equals(commentNum)){
                                // Example: on a list whose isStudy is "1", CommentNum "3" shows
                                // fileRed and CommentNum "0" hides it, whatever docNum said.
                                if((Integer.parseInt(commentNum) > 0) && ("1".equals(isStudy))){
                                    fileRed.setVisibility(View.VISIBLE);
                                }else{
                                    fileRed.setVisibility(View.GONE);
                                }
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        break;
                    case -1:

                        // Only the server message is shown; the badges keep their previous state.
                        Toast.makeText(mContext,parser.getMsg(),Toast.LENGTH_SHORT).show();

                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Handles the getUserData reply. The four figures are stored in UserInfo with optString, so a
     * missing key stores an empty string. setStudyTime then redraws the summary.
     */
    private Handler dataHandler = new MyHandler(getContext()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && ! "".equals(msg.obj)) {
                ResponseParser parser = null;
                try{
                    parser = (ResponseParser) msg.obj;
                }catch (Exception e){
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        String ResultJson = parser.getJsonString("ResultJson");
                        try{
                            JSONObject result = new JSONObject(ResultJson);
                            userInfo.setTimeCount(result.optString("timeCount"));
                            userInfo.setTrainCount(result.optString("trainCount"));
                            userInfo.setFunds(result.optString("Funds"));
                            userInfo.setIntegral(result.optString("Integral"));

                            setStudyTime();
                            // getString throws on a missing key, but by this point UserInfo and
                            // the summary are already updated, so only the log is skipped.
                            MyLog.d("用户数据 ===",result.getString("timeCount") + " " +
                                    result.getString("trainCount") + " " +
                                    result.getString("Funds") + " " +
                                    result.getString("Integral"));


                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        Toast.makeText(getActivity(),parser.getMsg(),Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Drops any list replies still queued under the three codes mHandler handles, then releases
     * the handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(0);
        mHandler.removeMessages(-1);
        mHandler.removeMessages(-10);
        mHandler = null;
    }

    /**
     * Does not reload. The new state applies to the next getListData call and to screens opened
     * afterwards.
     */
    public void setState(String state) {
        this.state = state;
    }

    /**搜索相关
     */
    public void setScreen(String startTime ,String endTime,String typeCode,String course ,String teacher){
        this.startTime = startTime;
        this.endTime = endTime;
        if(typeCode.isEmpty()){
            this.courseType = "-1";
        }else{
            this.courseType = typeCode;
        }
        this.course = course;
        this.teacher = teacher;
        pageIndex = 1;
        getListData(false,pageIndex);
    }

    /**
     * Acts only on request code 201 with RESULT_OK, and reads the item from the returned "data"
     * extra. A null intent or a missing extra throws. A started item opens by FileType ("1" opens
     * the video screen, anything else the document screen); otherwise its start tip is shown as a
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (requestCode == 201) {
                VideoListModel itemData = (VideoListModel) data.getSerializableExtra("data");
                if ("1".equals(itemData.getIsStart())) {
                    if ("1".equals(itemData.getFileType())) {
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        intent.putExtra("state", state);
                        intent.putExtra("data", itemData);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, FileWebActivity.class);
                        intent.putExtra("state", state);
                        intent.putExtra("tag", "train");
                        intent.putExtra("data", itemData);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, itemData.getStartTip(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 获取培训和考试页面相关的小红点
     */
    private void getLessonRed(){
        // Sends the user code, company ids and app role code. A timestamp from Utils.getTimeTamp
        // is appended to the request type, and the reply goes to lessonHandler. No loading dialog
        // is involved.
        HashMap paramMap = new HashMap();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("companyIds", userInfo.getCompanyID());
        paramMap.put("content", userInfo.getAppRoleCode());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取培训和考试小红点 ==",jsonParam);
        new HttpClient(getActivity(), lessonHandler, NetConfig.RequestType.CANCEL_LESSON_EXAM_RED + "&timestamp=" + Utils.getTimeTamp(), jsonParam).getRequestToArray();
    }

    /**
     * Needs only the user code. The reply goes to dataHandler, and no loading dialog is shown.
     */
    private void getUserData(){
        HashMap paramMap = new HashMap();
        paramMap.put("UserCode",userInfo.getUserCode());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==",jsonParam);
        new HttpClient(getActivity(),dataHandler, NetConfig.RequestType.USER_DATA,jsonParam,true).getRequestToArrayNew();
    }

    /**
     * Redraws the summary from the values dataHandler just stored, using the same markup as
     * initListView. For example, timeCount "59.9" truncates to 59, shown as 0 hours 59 minutes.
     * Unparseable text shows 0 hours 0 minutes.
     */
    private void setStudyTime(){
        int time;
        try {
            time = (int) Double.parseDouble(userInfo.getTimeCount());
        } catch (Exception e) {
            e.printStackTrace();
            time = 0;
        }
        int h = time / 60;
        int m = time % 60;
        String str = "<font color='#ee5953'>" + h + "</font>" +
                "<font color='#999999'>小时</font>" +
                "<font color='#ee5953'>" + m + "</font>" +
                "<font color='#999999'>分</font>";
        studyTimeTV.setText(Html.fromHtml(str));

        String mStr = "<font color='#ee5953'>" + userInfo.getTrainCount() +
                "</font><font color='#999999'>个</font>" +
                "<font color='#ee5953'>";
        curriculumTV.setText(Html.fromHtml(mStr));

        integralTV.setText(userInfo.getIntegral());
    }
}
