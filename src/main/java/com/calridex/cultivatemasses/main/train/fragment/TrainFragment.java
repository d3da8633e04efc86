/*
 * Drives the home training screen: it fills a banner gallery, a scrolling notice strip, a
 * five-item circular menu and a user header from four server requests, each answered on its own
 * handler. onCreateView loads banners and notices once and starts a timer that advances the
 * gallery every three seconds through bannerHandler. onResume rebuilds the user record, asks again
 * for the message red dot and the menu badge counts, and redraws the photo and name. The badge
 * reply rebuilds the menu icons and, for a user flagged as new, starts a two-step guide mask that
 * ends by calling the host activity through GuideTrainToMineListener. Banner and notice taps are
 * dispatched by the same function code strings.
 */
package com.calridex.cultivatemasses.main.train.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.GuideTrainToMineListener;
import com.calridex.cultivatemasses.common.ui.CircleMenuLayout;
import com.calridex.cultivatemasses.common.ui.GallerySelect;
import com.calridex.cultivatemasses.common.ui.GalleryView;
import com.calridex.cultivatemasses.common.ui.GuideMaskView;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.common.utils.camera.DisplayUtil;
import com.calridex.cultivatemasses.main.mine.activity.MyMessageActivity;
import com.calridex.cultivatemasses.main.statistics.activity.MainStatisticsActivity;
import com.calridex.cultivatemasses.main.statistics.activity.NewStatisticsActivity;
import com.calridex.cultivatemasses.main.statistics.activity.SubsidiaryStatisticsActivity;
import com.calridex.cultivatemasses.main.train.activity.ExamActivity;
import com.calridex.cultivatemasses.main.train.activity.TrainActivity;
import com.calridex.cultivatemasses.main.train.activity.TrainPlanActivity;
import com.calridex.cultivatemasses.main.train.activity.UseExplainActivity;
import com.calridex.cultivatemasses.main.train.activity.UserStatisticsActivity;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;
import com.calridex.cultivatemasses.main.train.adapter.GalleryImageAdapter;
import com.calridex.cultivatemasses.main.train.model.BannerData;
import com.calridex.cultivatemasses.main.train.model.NoticeResult;
import com.calridex.cultivatemasses.masses.ui.other.LoginNewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the message icon and the user header; the menu, banner
 * and notice taps each use their own listener objects.
 */
public class TrainFragment extends Fragment implements View.OnClickListener{
    private GalleryView mGalleryView;
    private RelativeLayout bannerLayout;
    private RadioGroup mRadioGroupGallery; //轮播图RadioGroup
    private ImageView noticeIV, userPhotoIV; //消息图标、用户头像
    private LinearLayout noticeLayout,  userLayout;
    private ViewFlipper flipper; //通知公告
    /**
     * Passed to the gallery adapter in initView and refilled in place by the banner handler, which
     * then calls notifyDataSetChanged; the gallery click listener reads its entries by position.
     */
    private ArrayList<BannerData> banlist = new ArrayList<>(); //轮播图数据
    private ArrayList<NoticeResult> noticeList = new ArrayList<>(); //公告列表数据
    private GalleryImageAdapter mGalleryImageAdapter; //轮播图适配器
    /**
     * Starts at 3 and is replaced by the banner count when a non-empty banner reply arrives; it is
     * only handed to GallerySelect.
     */
    private int pageSize = 3; //轮播图数目
    /**
     * Recreated in onCreateView and again on each onResume, so the handlers and menu clicks read a
     * freshly built instance.
     */
    private UserInfo userInfo; //个人信息
    private TextView redTV, userNameTV; //小红点、用户名
    private CircleMenuLayout mCircleMenuLayout; //圆形菜单布局
    /**
     * Parallel arrays indexed by menu position 0 to 4. The click switch and the guide mask depend
     * on this order: 0 is training and 4 is the exam.
     */
    private String[] mItemTexts; //菜单文字
    private int[] mItemImgs; //菜单图标
    /**
     * Both masks are built together in showGuideMask; each one's click callback refers to the
     * other mask or to the listener, so both must exist before the first is shown.
     */
    private GuideMaskView trainMask,examMask; //新手引导 遮罩
    /**
     * Taken from the host context by a cast in onCreateView, so the host activity must implement
     * GuideTrainToMineListener or view creation throws ClassCastException.
     */
    private GuideTrainToMineListener goToMineListener; //新手引导 点击登录进个人信息的监听
    /**
     * Created in onCreateView and cancelled and cleared in onDestroyView, so its background thread
     * stops ticking once the view is gone.
     */
    private Timer timer; //轮播图自动滚动计时器

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train, null);
        userInfo = new UserInfo(getActivity()); //初始化个人信息
        goToMineListener = (GuideTrainToMineListener) getContext();
        initView(view); //初始化控件
        // Both requests run once per view creation and their replies arrive asynchronously, so the
        // gallery and notice strip start empty and are filled by mHandler and noticeHandler.
        getBannerImg(); //获取轮播图
        getNotice(); //获取通知公告
        // The timer thread never touches views: each tick runs task, which only raises index and
        // posts a message to bannerHandler. The first tick comes after 3000 ms and then one every
        // 3000 ms, so after 9 seconds index is 3.
        try {
            timer = new Timer(); //轮播图自动滚动
            timer.schedule(new TimerTask() {
                public void run() {
                    task.run();
                }
            }, 3000, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further ticks, and removing every pending bannerHandler message drops a
        // tick already posted, so setSelection is not called on a gallery whose view was
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        bannerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so the red dot and menu badges are requested again
        // each time and the guide mask check in lessonHandler runs again. The photo URL is used
        // only when it is non-null, not the literal text "null" and non-empty; every "pic" in it
        // is replaced with "100x100" before loading. Otherwise the default photo loads. Both paths
        // are cropped to a circle.
        userInfo = new UserInfo(getActivity()); //初始化个人信息
        getMsgNum(); //获取消息小红点
        getLessonExamRed(); //获取课程小红点
        //设置 个人图片
        if (userInfo.getUserPhoto() != null && !"null".equals(userInfo.getUserPhoto()) && !TextUtils.isEmpty(userInfo.getUserPhoto()))
            Glide.with(getContext())
                    .load(userInfo.getUserPhoto().replace("pic", "100x100"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(getContext()))
                    .into(userPhotoIV);
        else
            Glide.with(getContext())
                    .load(R.mipmap.ic_default_photo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(getContext()))
                    .into(userPhotoIV);
        userNameTV.setText(userInfo.getUserName());
    }

    /**
     * 初始化组件
     *
     * @param view 当前Fragment的View
     */
    private void initView(View view) {
        //轮播图控件初始化
        mGalleryView = (GalleryView) view.findViewById(R.id.newImageGallery); //轮播图
        bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_banner); //轮播图布局
        mRadioGroupGallery = (RadioGroup) view.findViewById(R.id.mainRadioGallery); //轮播图底部指示标记
        noticeLayout = (LinearLayout) view.findViewById(R.id.layout_notice); //公告
        flipper = (ViewFlipper) view.findViewById(R.id.flipper); //公告列表
        noticeIV = (ImageView) view.findViewById(R.id.iv_notice); //消息中心图标
        redTV = (TextView) view.findViewById(R.id.tv_red); //消息小红点
        userLayout = (LinearLayout) view.findViewById(R.id.ll_user); //个人图片，个人名字
        userPhotoIV = (ImageView) view.findViewById(R.id.iv_user_photo); //个人图片
        userNameTV = (TextView) view.findViewById(R.id.tv_user_name); //个人名称
        // Only these two views use the fragment as their click listener; onClick tells them apart
        // by view ID.
        noticeIV.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        //圆心菜单
        mItemTexts = new String[]{"教育培训", "培训计划", "使用说明", "统计分析", "在线考试"};
        mItemImgs = new int[]{R.mipmap.ic_education, R.mipmap.ic_train_plan,
                R.mipmap.ic_use_explain, R.mipmap.ic_statistics, R.mipmap.ic_examination};
        mCircleMenuLayout = (CircleMenuLayout) view.findViewById(R.id.id_menulayout);
        // Later rebuilds in disposeLessonExamRedShow and disposeFileLessonExamRed pass the same
        // five texts in the same order, so only the icons ever change.
        mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
        // 轮播图数据设置
        mGalleryImageAdapter = new GalleryImageAdapter(getActivity(), banlist);
        // The adapter is attached before any data arrives; the banner handler fills banlist later
        // and notifies it.
        mGalleryView.setAdapter(mGalleryImageAdapter);
        // GallaryClick maps the tapped position back into banlist, wrapping positions larger than
        // its size.
        mGalleryView.setOnItemClickListener(new GallaryClick());
        //圆心监听
        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
            @Override
            public void itemClick(View view, int pos) {
                // Positions follow mItemTexts: 0 training, 1 training plan, 2 usage instructions,
                // 3 statistics, 4 online exam.
                switch (pos) {
                    case 0:
                        // 教育培训
                        Intent intent = new Intent(getActivity(), LoginNewActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // 培训计划
                        startActivity(new Intent(getActivity(), TrainPlanActivity.class));
                        break;
                    case 2:
                        // 使用说明
                        startActivity(new Intent(getActivity(), UseExplainActivity.class));
                        break;
                    // The statistics screen is chosen by app role code first. An empty code or
                    // "105" opens UserStatisticsActivity, "101" or "106" NewStatisticsActivity,
                    // "102" or "107" MainStatisticsActivity, and "103"
                    // SubsidiaryStatisticsActivity. Any other code falls back to the company
                    // level, mapped as "1" to New, "2" to Main and "3" to Subsidiary. For example,
                    // role "104" with level "2" opens MainStatisticsActivity. getAppRoleCode must
                    // not return null, since isEmpty is called on it first.
                    case 3:
                        // 统计分析

                        if (userInfo.getAppRoleCode().isEmpty()) {
                            startActivity(new Intent(getActivity(), UserStatisticsActivity.class));
                        } else if ("105".equals(userInfo.getAppRoleCode())) {

                            startActivity(new Intent(getActivity(), UserStatisticsActivity.class));

                        } else if ("101".equals(userInfo.getAppRoleCode()) || "106".equals(userInfo.getAppRoleCode())) {

                            startActivity(new Intent(getActivity(), NewStatisticsActivity.class));

                        } else if ("102".equals(userInfo.getAppRoleCode()) || "107".equals(userInfo.getAppRoleCode())) {

                            startActivity(new Intent(getActivity(), MainStatisticsActivity.class));

                        } else if ("103".equals(userInfo.getAppRoleCode())) {

                            startActivity(new Intent(getActivity(), SubsidiaryStatisticsActivity.class));

                        } else {
                            MyLog.i("公司级别",userInfo.getCompLevel());

                            // A String switch throws NullPointerException on a null level, and a
                            // level other than "1", "2" or "3" leaves the tap with no effect.
                            switch (userInfo.getCompLevel()) {
                                case "1":
                                    startActivity(new Intent(getActivity(), NewStatisticsActivity.class));
                                    break;
                                case "2":
                                    startActivity(new Intent(getActivity(), MainStatisticsActivity.class));
                                    break;
                                case "3":
                                    startActivity(new Intent(getActivity(), SubsidiaryStatisticsActivity.class));
                                    break;
                            }

                        }
                        break;
                    case 4:
                        // 在线考试
                        intent = new Intent(getActivity(), ExamActivity.class);
                        startActivity(intent);
                        break;
                }
            }

            // Required by the listener interface; taps on the menu centre are ignored.
            @Override
            public void itemCenterClick(View view) {
                // 无点击事件
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The header tap reaches the host through the same listener that the guide mask's last
        // step calls.
        switch (v.getId()) {
            case R.id.iv_notice:
                // 消息中心
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
                break;
            case R.id.ll_user:
                goToMineListener.onTrainToMineClick();
                break;
        }
    }

    /**
     * 获取轮播图
     */
    private void getBannerImg() {
        // Parameters are flattened to JSON by Utils.hashMapToJson and sent as GET_BANNER, asking
        // for page 1 with page size 100. The reply goes to mHandler.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("Platform", "1");
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Location", "1");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("banner图请求参数 ==", jsonParam);

        // The banner and notice requests use this constructor with the trailing true plus
        // getRequestToArrayNew. The two red-dot requests use the shorter constructor plus
        // getRequestToArray.
        HttpClient httpClient3 = new HttpClient(getActivity(), mHandler, NetConfig.RequestType.GET_BANNER, jsonParam, true);
        httpClient3.getRequestToArrayNew();
    }

    /**
     * Receives the banner reply. A what of 0 is treated as success and parsed, a what of -1 shows
     * the parser's message as a toast, and any other code is ignored.
     */
    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message whose obj is the empty string is skipped. If obj is not a ResponseParser,
            // the cast failure is logged and parser stays null.
            if (msg != null && !"".equals(msg.obj)) {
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
                            // Each entry must carry all seven keys. getString throws JSONException
                            // on a missing key, which ends the loop and leaves banlist holding
                            // only the entries parsed before it.
                            JSONArray bannerArray = result.getJSONArray("data");
                            // Cleared before the loop so a new reply replaces the banners instead
                            // of appending to them.
                            banlist.clear();
                            for (int i = 0; i < bannerArray.length(); i++) {
                                BannerData bannerData = new BannerData();
                                bannerData.setID(bannerArray.getJSONObject(i).getString("ID"));
                                bannerData.setImgUrl(bannerArray.getJSONObject(i).getString("ImgUrl"));
                                bannerData.setLinkUrl(bannerArray.getJSONObject(i).getString("LinkUrl"));
                                bannerData.setName(bannerArray.getJSONObject(i).getString("Name"));
                                bannerData.setType(bannerArray.getJSONObject(i).getString("Type"));
                                bannerData.setIsShow(bannerArray.getJSONObject(i).getString("IsShow"));
                                bannerData.setFunCode(bannerArray.getJSONObject(i).getString("FunCode"));
                                banlist.add(bannerData);
                            }
                            // An empty reply leaves the screen as it was: page count, indicator
                            // listener, layout visibility and indicator buttons are all untouched.
                            if (banlist.size() != 0) {
                                pageSize = banlist.size();
                                try {
                                    // GallerySelect is built with the real banner count and the
                                    // indicator radio group. A failure while installing it is
                                    // logged and the banner still becomes visible.
                                    mGalleryView.setOnItemSelectedListener(new GallerySelect(pageSize, mRadioGroupGallery));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                bannerLayout.setVisibility(View.VISIBLE);
                                // Notified only after banlist is fully refilled, then one
                                // indicator button per banner is added by setRadioButton.
                                mGalleryImageAdapter.notifyDataSetChanged();
                                //底部标志
                                setRadioButton(banlist);
                            }
                            // The reply is logged whether or not it held any banners.
                            MyLog.d("banner数据 ===", result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * 轮播图底部标志
     * @param bannerData 轮播图数据
     */
    private void setRadioButton(ArrayList<BannerData> bannerData) {
        // Adds one radio button per banner to the indicator group, tagged with its index and made
        // 15 wide (through Utils.convertDipOrPx) both in its layout params and by setWidth.
        // Buttons are appended to whatever the group already holds; for 4 banners the group gains
        // 4 buttons tagged 0 to 3. Any exception is logged and the remaining buttons are skipped.
        try {
            ViewGroup.LayoutParams lp_fullWidth = new ViewGroup.LayoutParams(Utils.convertDipOrPx(getActivity(), 15), ViewGroup.LayoutParams.WRAP_CONTENT);
            if (bannerData != null) {
                for (int i = 0; i < bannerData.size(); i++) {
                    RadioButton mRadioButton = new RadioButton(getActivity());
                    mRadioButton.setButtonDrawable(R.drawable.feature_radio_selector);
                    mRadioButton.setBackgroundColor(Color.TRANSPARENT);
                    mRadioButton.setWidth(Utils.convertDipOrPx(getActivity(), 15));
                    // setPadding takes pixels, so the 40 bottom padding is not converted from dp.
                    mRadioButton.setPadding(0, 0, 0, 40);
                    mRadioButton.setTag(i);
                    mRadioGroupGallery.addView(mRadioButton, lp_fullWidth);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ImageGallery 点击监听
     */
    private class GallaryClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                int myPosition;
                // Gallery positions can exceed the list size because the auto-scroll keeps raising
                // index; they are wrapped with modulo. With 4 banners, position 9 maps to 9 % 4 =
                // 1. With an empty list the modulo throws ArithmeticException, the outer catch
                // logs it, and the tap does nothing.
                if (position >= banlist.size()) {
                    myPosition = (position % banlist.size());
                } else {
                    myPosition = (position);
                }
                // A banner with an empty LinkUrl is ignored whatever its code, even for 5200 and
                // 5201, which do not use the link.
                if (banlist != null && banlist.size() > myPosition) {
                    String link = banlist.get(myPosition).getLinkUrl();
                    String name = banlist.get(myPosition).getName();
                    if (!TextUtils.isEmpty(link)) {
                        String funCode = banlist.get(myPosition).getFunCode();

                        if (!TextUtils.isEmpty(funCode)) {
                            // Codes 5000 and 5203 open WebActivity with the link and the banner
                            // name as title. 5100 hands the link to any app that handles
                            // ACTION_VIEW. 5200 and 5201 open the training and exam screens. Any
                            // other code, or an empty one, does nothing.
                            switch (funCode) {
                                case "5000":
                                    Intent webIntent = new Intent(getActivity(), WebActivity.class);
                                    webIntent.putExtra("link", link);
                                    webIntent.putExtra("title", name);
                                    startActivity(webIntent);
                                    break;
                                case "5100":
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    // Uri.parse does not validate the link. If no app handles the
                                    // resulting URI, startActivity throws
                                    // ActivityNotFoundException, which the catch below logs.
                                    Uri content_url = Uri.parse(link);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                    break;
                                case "5200":
                                    startActivity(new Intent(getActivity(), TrainActivity.class));
                                    break;
                                case "5201":
                                    startActivity(new Intent(getActivity(), ExamActivity.class));
                                    break;
                                case "5203":
                                    webIntent = new Intent(getActivity(), WebActivity.class);
                                    webIntent.putExtra("link", link);
                                    webIntent.putExtra("title", name);
                                    startActivity(webIntent);
                                    break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by the timer thread, which raises it, and bannerHandler, which reads it. In this
     * class it only grows and is never reset, so gallery positions keep rising and the click
     * listener wraps them back into banlist.
     */
    private int index = 0;
    /**
     * Runs only through the TimerTask scheduled in onCreateView and is never scheduled itself. It
     * raises index before posting what 2, so the first tick selects position 1 and the fourth
     * selects 4.
     */
    private TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 2;
            index++;
            bannerHandler.sendMessage(message);
        }
    };
    /**
     * Created with the looper of the thread that constructs the fragment, so setSelection runs
     * there rather than on the timer thread. Messages with any what other than 2 are ignored.
     */
    private Handler bannerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    mGalleryView.setSelection(index);
                    break;
            }
        }
    };

    /**
     * 获取公告信息
     */
    private void getNotice() {
        // Requests the notice list for the user's company and user code as GET_NOTICE, with
        // ColumnId 0, Flag pagelist, page 1 and page size 100. The reply goes to noticeHandler.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("ColumnId", "0");
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", "pagelist");
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("公告请求参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(getActivity(), noticeHandler, NetConfig.RequestType.GET_NOTICE, jsonParam, true);
        httpClient.getRequestToArrayNew();
    }

    /**
     * Follows the same message contract as mHandler: what 0 parses the reply, and -1 shows the
     * parser's message as a toast.
     */
    private Handler noticeHandler = new MyHandler(getActivity()) {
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
                    case 0:
                        try {
                            JSONObject result = ResponseParser.getResultJson(parser);
                            JSONArray noticeArray = result.getJSONArray("data");
                            noticeList.clear();
                            // Every entry must have all eighteen keys. A missing key throws
                            // JSONException, so doStartFlipper is skipped and no notice views are
                            // added for this reply.
                            for (int i = 0; i < noticeArray.length(); i++) {
                                NoticeResult noticeData = new NoticeResult();
                                noticeData.setCompanyID(noticeArray.getJSONObject(i).getString("CompanyID"));
                                noticeData.setCompanyName(noticeArray.getJSONObject(i).getString("CompanyName"));
                                noticeData.setID(noticeArray.getJSONObject(i).getString("ID"));
                                noticeData.setNoticeTitle(noticeArray.getJSONObject(i).getString("NoticeTitle"));
                                noticeData.setDescribe(noticeArray.getJSONObject(i).getString("Describe"));
                                noticeData.setNoticeType(noticeArray.getJSONObject(i).getString("NoticeType"));
                                noticeData.setAttachName(noticeArray.getJSONObject(i).getString("AttachName"));
                                noticeData.setAttachUrl(noticeArray.getJSONObject(i).getString("AttachUrl"));
                                noticeData.setAttachImg(noticeArray.getJSONObject(i).getString("AttachImg"));
                                noticeData.setIsWarn(noticeArray.getJSONObject(i).getString("IsWarn"));
                                noticeData.setWarnTime(noticeArray.getJSONObject(i).getString("WarnTime"));
                                noticeData.setStartTime(noticeArray.getJSONObject(i).getString("StartTime"));
                                noticeData.setEndTime(noticeArray.getJSONObject(i).getString("EndTime"));
                                noticeData.setVisitors(noticeArray.getJSONObject(i).getString("Visitors"));

                                noticeData.setRemark(noticeArray.getJSONObject(i).getString("Remark"));
                                noticeData.setIsVisit(noticeArray.getJSONObject(i).getString("IsVisit"));
                                noticeData.setWebUrl(noticeArray.getJSONObject(i).getString("WebUrl"));
                                noticeData.setFunType(noticeArray.getJSONObject(i).getString("FunType"));
                                noticeList.add(noticeData);
                            }
                            doStartFlipper(noticeList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Set after the try so it runs even when parsing failed, using whatever
                        // noticeList holds at that point. An empty data array hides the notice
                        // strip, and one or more notices show it.
                        if (noticeList.size() == 0) {
                            noticeLayout.setVisibility(View.GONE);
                        } else {
                            noticeLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case -1:
                        Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * 轮播公告
     * @param dataArray 轮播公告列表数据
     */
    private void doStartFlipper(final ArrayList<NoticeResult> dataArray) {
        // Builds one single-line gray 13sp TextView per notice, appends it to the views already in
        // the flipper, and then starts flipping. A notice is skipped if the fragment is detached
        // at that moment, because getActivity then returns null. startFlipping still runs
        // afterwards.
        for (int i = 0; i < dataArray.size(); i++) {
            if (getActivity() != null) {
                TextView text = new TextView(getActivity());
                text.setText(dataArray.get(i).getNoticeTitle());
                text.setTextColor(getResources().getColor(R.color.gray_text_color));
                text.setTextSize(13f);
                text.setSingleLine();
                text.setGravity(Gravity.CENTER_VERTICAL);
                flipper.addView(text);

                // Copying i into a final local gives each click listener its own notice index.
                final int count = i;
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String funType = dataArray.get(count).getFunType();

                        // Remark is preferred as the link, and WebUrl is used when Remark is null
                        // or empty. For example, Remark "" with WebUrl set opens the WebUrl.
                        String link = dataArray.get(count).getRemark();
                        if (link == null || "".equals(link)) {
                            link = dataArray.get(count).getWebUrl();
                        }
                        if (!TextUtils.isEmpty(funType)) {
                            // Codes 5000 and 5203 share one WebActivity launch with a fixed title
                            // and the notice ID as ColumnId. 5100 opens the link externally only
                            // when it is non-empty. 5200 and 5201 need no link. Other codes or an
                            // empty FunType do nothing. Unlike banner taps, an empty link does not
                            // block the web and screen codes here.
                            switch (funType) {
                                case "5000":
                                case "5203":
                                    Intent webIntent = new Intent(getActivity(), WebActivity.class);
                                    webIntent.putExtra("link", link);
                                    webIntent.putExtra("title", "通知公告");
                                    webIntent.putExtra("ColumnId", dataArray.get(count).getID());
                                    startActivity(webIntent);
                                    break;
                                case "5100":
                                    if (TextUtils.isEmpty(link)) {
                                        break;
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse(link);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                    break;
                                case "5200":
                                    startActivity(new Intent(getActivity(), TrainActivity.class));
                                    break;
                                case "5201":
                                    startActivity(new Intent(getActivity(), ExamActivity.class));
                                    break;
                            }
                        }
                    }
                });
            }
        }
        flipper.startFlipping();
    }

    /**
     * 新手引导遮罩：先提示教育培训，再提示在线考试
     */
    private void showGuideMask() {
        ImageView trainIV = new ImageView(getContext());
        trainIV.setImageResource(R.mipmap.img_train_guide);
        RelativeLayout.LayoutParams trainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        trainIV.setLayoutParams(trainParams);
        ImageView examIV = new ImageView(getContext());
        examIV.setImageResource(R.mipmap.img_exam_guide);
        RelativeLayout.LayoutParams examParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        examIV.setLayoutParams(examParams);
        // The first mask circles menu item 0 with its image below. Tapping it hides that mask and
        // shows the second, which circles item 4 with its image above. Both masks are built before
        // trainMask.show, so examMask is already assigned when the first callback fires. The
        // circle radius is 50dp, converted by DisplayUtil.dip2px.
        trainMask = GuideMaskView.Builder.newInstance(getContext())
                .setTargetView(mCircleMenuLayout.getItem(0))
                .setCustomGuideView(trainIV)
                .setDirction(GuideMaskView.Direction.BOTTOM)
                .setShape(GuideMaskView.MyShape.CIRCULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(DisplayUtil.dip2px(getContext(), 50f))
                .setOnclickListener(new GuideMaskView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        trainMask.hide();
                        examMask.show();
                    }
                })
                .build();

        examMask = GuideMaskView.Builder.newInstance(getContext())
                .setTargetView(mCircleMenuLayout.getItem(4))
                .setCustomGuideView(examIV)
                .setDirction(GuideMaskView.Direction.TOP)
                .setShape(GuideMaskView.MyShape.CIRCULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(DisplayUtil.dip2px(getContext(), 50f))
                .setOnclickListener(new GuideMaskView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        examMask.hide();
                        // The last guide step hands control to the host activity in the same way
                        // the header tap does.
                        goToMineListener.onTrainToMineClick();
                    }
                })
                .build();

        trainMask.show();
    }

    /**
     * 接口为获取消息的小红点(只判断是否有小红点)
     */
    private void getMsgNum() {
        // Sends only the user code, with a timestamp query parameter appended to the request type.
        // The reply goes to msgHandler, which only decides whether the red dot shows.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取消息小红点参数 ==", jsonParam);

        HttpClient httpClient = new HttpClient(getActivity(), msgHandler, NetConfig.RequestType.MESSAGE_NUM + "&timestamp=" + Utils.getTimeTamp(), jsonParam);
        httpClient.getRequestToArray();
    }

    private Handler msgHandler = new MyHandler(getActivity()) {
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
                    case 0:
                        // Starts as an empty array, so a missing or malformed ResultJson hides the
                        // dot instead of showing it.
                        JSONArray data = new JSONArray();
                        try {
                            String resultJson = parser.getJsonString("ResultJson");
                            MyLog.i("消息小红点：", resultJson);
                            data = new JSONArray(resultJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Any non-empty array shows the dot whatever it contains; one element or
                        // fifty give the same result.
                        if (data.length() > 0) {
                            redTV.setVisibility(View.VISIBLE);
                        } else {
                            redTV.setVisibility(View.GONE);
                        }
                        break;
                    case -1:
                        Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };


    /**
     * 接口为获取培训和考试是否有未学习和新任务(是否有小红点)
     */
    private void getLessonExamRed() {
        // Sends the user code, the company ID under the key companyIds and the app role code under
        // the key content. The reply's lesson, exam and plan counts arrive as strings in
        // lessonHandler.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("companyIds", userInfo.getCompanyID());
        paramMap.put("content", userInfo.getAppRoleCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取培训和考试小红点 ==", jsonParam);
        HttpClient httpClient = new HttpClient(getActivity(), lessonHandler, NetConfig.RequestType.CANCEL_LESSON_EXAM_RED + "&timestamp=" + Utils.getTimeTamp(), jsonParam);
        httpClient.getRequestToArray();
    }

    private Handler lessonHandler = new MyHandler(getActivity()) {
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
                    case 0:
                        try {
                            // LessonNum, ExamNum and PlanNum must all be present. If any is
                            // missing, JSONException skips both the icon rebuild and the guide
                            // mask.
                            JSONObject result = ResponseParser.getResultJson(parser);
                            String lessonNum = result.getString("LessonNum");
                            String examNum = result.getString("ExamNum");
                            String planNum = result.getString("PlanNum");

                            disposeLessonExamRedShow(lessonNum, examNum, planNum);
                            MyLog.i("培训和考试小红点：", result.getString("LessonNum") + " ===== " + result.getString("ExamNum"));
                            // The guide is shown only after disposeLessonExamRedShow has rebuilt
                            // the menu, so getItem(0) and getItem(4) in showGuideMask refer to the
                            // new item views. It runs on every successful reply while the user's
                            // new-guide flag is set.
                            if (userInfo.getIsNewGuide()) {
                                showGuideMask();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                        // On failure the menu is rebuilt with plain icons, so red badges from an
                        // earlier reply do not stay on screen.
                        disposeFileLessonExamRed();
                        break;
                }
            }
        }
    };

    /**
     * 接口出错时进行相应处理
     */
    private void disposeFileLessonExamRed() {
        // Clears the menu and re-adds the same five texts with only the plain icons, then requests
        // layout so the circle is measured and placed again.
        mCircleMenuLayout.clearAllItem();
        mItemTexts = null;
        mItemImgs = null;
        mItemTexts = new String[]{"教育培训", "培训计划", "使用说明", "统计分析", "在线考试"};
        mItemImgs = new int[]{R.mipmap.ic_education, R.mipmap.ic_train_plan,
                R.mipmap.ic_use_explain, R.mipmap.ic_statistics, R.mipmap.ic_examination};
        mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
        mCircleMenuLayout.requestLayout();
    }

    /**
     * 接口返回正常时进行相应处理
     * @param lessonNum 培训小红点
     * @param examNum 考试小红点
     * @param planNum 培训计划小红点
     */
    private void disposeLessonExamRedShow(String lessonNum, String examNum, String planNum) {
        // Each count must be numeric text, empty, or the literal "null", and the last two count as
        // 0. Any other text makes Integer.parseInt throw NumberFormatException.
        mCircleMenuLayout.clearAllItem();
        mItemTexts = new String[]{"教育培训", "培训计划", "使用说明", "统计分析", "在线考试"};

        int leNum = 0;
        int exNum = 0;
        int plNum = 0;
        if (!lessonNum.isEmpty() && !"null".equals(lessonNum))
            leNum = Integer.parseInt(lessonNum);
        if (!examNum.isEmpty() && !"null".equals(examNum))
            exNum = Integer.parseInt(examNum);
        if (!planNum.isEmpty() && !"null".equals(planNum))
            plNum = Integer.parseInt(planNum);
        // The eight branches cover every mix of zero and positive counts, and each positive count
        // swaps in the red icon at its slot: lesson at 0, plan at 1, exam at 4. Lesson "2", exam
        // "0" and plan "null" give 2, 0, 0, so only the training icon turns red. A negative count
        // makes every branch fail, so the final else shows all plain icons; lesson 3 with exam -1
        // is one example.
        if (leNum == 0 && exNum == 0 && plNum == 0) {
            mItemImgs = new int[]{R.mipmap.ic_education, R.mipmap.ic_train_plan,
                    R.mipmap.ic_use_explain, R.mipmap.ic_statistics, R.mipmap.ic_examination};
        } else if (leNum == 0 && exNum == 0 && plNum > 0) {
            mItemImgs = new int[]{R.mipmap.ic_education, R.mipmap.ic_train_plan_red,
                    R.mipmap.ic_use_explain, R.mipmap.ic_statistics, R.mipmap.ic_examination};
        } else if (leNum == 0 && exNum > 0 && plNum == 0) {
            mItemImgs = new int[]{R.mipmap.ic_education, R.mipmap.ic_train_plan,
                    R.mipmap.ic_use_explain, R.mipmap.ic_statistics, R.mipmap.ic_examination_red};
        } else if (leNum == 0 && exNum > 0 && plNum > 0) {
            mItemImgs = new int[]{R.mipmap.ic_education, R.mipmap.ic_train_plan_red,
                    R.mipmap.ic_use_explain, R.mipmap.ic_statistics, R.mipmap.ic_examination_red};
        } else if (leNum > 0 && exNum == 0 && plNum == 0) {
            mItemImgs = new int[]{R.mipmap.ic_education_red, R.mipmap.ic_train_plan,
                    R.mipmap.ic_use_explain, R.mipmap.ic_statistics, R.mipmap.ic_examination};
        } else if (leNum > 0 && exNum == 0 && plNum > 0) {
            mItemImgs = new int[]{R.mipmap.ic_education_red, R.mipmap.ic_train_plan_red,
                    R.mipmap.ic_use_explain, R.mipmap.ic_statistics, R.mipmap.ic_examination};
        } else if (leNum > 0 && exNum > 0 && plNum == 0) {
            mItemImgs = new int[]{R.mipmap.ic_education_red, R.mipmap.ic_train_plan,
                    R.mipmap.ic_use_explain, R.mipmap.ic_statistics, R.mipmap.ic_examination_red};
        } else if (leNum > 0 && exNum > 0 && plNum > 0) {
            mItemImgs = new int[]{R.mipmap.ic_education_red, R.mipmap.ic_train_plan_red,
                    R.mipmap.ic_use_explain, R.mipmap.ic_statistics, R.mipmap.ic_examination_red};
        } else {
            mItemImgs = new int[]{R.mipmap.ic_education, R.mipmap.ic_train_plan,
                    R.mipmap.ic_use_explain, R.mipmap.ic_statistics, R.mipmap.ic_examination};
        }
        // The texts keep their fixed order, so the click switch and the guide targets still match
        // their positions. requestLayout makes the circle menu lay out the new items.
        mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
        mCircleMenuLayout.requestLayout();
    }
}
