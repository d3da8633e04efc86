/*
 * Shows a home screen: a header with the user's photo, name, company and work, a banner gallery
 * with dot indicators, a ticker of notice titles, and two background lookups for the login role
 * and lesson and exam counts. onCreate takes the shared OverallUserInfo. initView builds the four
 * RequestHelpers and binds the views, so it must run before onResume, which uses both. onResume
 * refreshes the header and fires all four requests. Pull-to-refresh re-runs onResume, and every
 * success or failure callback closes the refresh header through overLoad. Taps on banners and
 * notices are routed by a function code to the browser, WebActivity, ExamActivity or
 * TrainActivity.
 */
package com.calridex.cultivatemasses.profession.main.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.NoticeResult;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.entity.BannerData;
import com.calridex.cultivatemasses.profession.entity.CompanyEntity;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.exam.ExamActivity;
import com.calridex.cultivatemasses.profession.main.home.ChangeCompanyActivity;
import com.calridex.cultivatemasses.profession.main.home.adapter.GalleryImageAdapter;
import com.calridex.cultivatemasses.profession.main.mine.activity.MineActivity;
import com.calridex.cultivatemasses.profession.main.mine.activity.MyMessageActivity;
import com.calridex.cultivatemasses.profession.main.train.TrainActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.WebActivity;
import com.calridex.cultivatemasses.profession.widget.GallerySelect;
import com.calridex.cultivatemasses.profession.widget.GalleryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the pull-down listener, so a pull reaches onHeaderRefresh. userInfo is read
 * once in onCreate and then read and written by the header, the requests and onActivityResult.
 */
public class HomeFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {
    private TextView tvUsername, tvCompany, tvProfession, tvUserGo, tvNotice;
    private ImageView imgUserlogo;
    public static String HIDE_TOP_VIEW = "hide_top_view";
    private GalleryView mGalleryView;
    private RadioGroup mRadioGroupGallery;
    private RelativeLayout bannerLayout;
    private GalleryImageAdapter mGalleryImageAdapter;
    /**
     * True only when the user has both getIsSys() and getIsJT() above zero. It decides whether
     * tvUserGo opens MineActivity or ChangeCompanyActivity.
     */
    private boolean isChange = false;
    /**
     * Banner items shown by the gallery. The same instance is given to GalleryImageAdapter and
     * refilled in place on each banner response.
     */
    private List<BannerData> banlist = new ArrayList<>();
    AbPullToRefreshView mAbPullToRefreshView;
    String homeFlag;
    public OverallUserInfo userInfo;
    ViewFlipper flipper;
    RequestHelper mRequestHelper, noticeRequestHelper, userRoleRequestHelper, redPiontRequstHelper;
    private ArrayList<NoticeResult> noticeList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
    }

    public void setFlag(String homeFlag) {
        this.homeFlag = homeFlag;
    }


    private void initRefreshView() {
        // Sets this fragment as the header listener and turns off load-more, so only the pull-down
        // refresh is active.
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.setLoadMoreEnable(false);
    }

    public void initView(View view) {
        // The request helpers are created first, because their callbacks call overLoad, which uses
        // mAbPullToRefreshView assigned just below.
        initRequest();
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        initRefreshView();
        mGalleryView = (GalleryView) view.findViewById(R.id.newImageGallery);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_banner);
        mRadioGroupGallery = (RadioGroup) view.findViewById(R.id.mainRadioGallery);
        imgUserlogo = (ImageView) view.findViewById(R.id.iv_user_photo);
        tvUsername = (TextView) view.findViewById(R.id.tv_user_name);
        tvCompany = (TextView) view.findViewById(R.id.tv_company);
        tvProfession = (TextView) view.findViewById(R.id.tv_profession);
        tvUserGo = (TextView) view.findViewById(R.id.tv_user_info);
        flipper = (ViewFlipper) view.findViewById(R.id.flipper);
        tvNotice = (TextView) view.findViewById(R.id.train_notice);

        view.findViewById(R.id.iv_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MyMessageActivity.class));
            }
        });

        tvUserGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChange) {
                    startActivity(new Intent(getContext(), MineActivity.class));
                } else {
                    // Request code 1001 is the one onActivityResult checks for to pick up the
                    // chosen company.
                    startActivityForResult(new Intent(getContext(), ChangeCompanyActivity.class), 1001);
                }
            }
        });

        mGalleryImageAdapter = new GalleryImageAdapter(getContext(), banlist);
        mGalleryView.setAdapter(mGalleryImageAdapter);
        mGalleryView.setOnItemClickListener(new GallaryClick());

        // A photo URL is used only when it is non-null, not the literal text "null" and non-empty;
        // otherwise the bundled default photo is loaded. Both paths crop the image to a circle.
        if (userInfo.getUserPhoto() != null && (!"null".equals(userInfo.getUserPhoto())) && !TextUtils.isEmpty(userInfo.getUserPhoto())) {
            // String.replace swaps every "pic" in the URL, so ".../pic/a.jpg" becomes
            // ".../200x200/a.jpg".
            Glide.with(this).load(userInfo.getUserPhoto().replace("pic", "200x200"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(getContext()))
                    .into(imgUserlogo);
        } else {
            Glide.with(this).load(R.mipmap.ic_default_photo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(getContext()))
                    .into(imgUserlogo);
        }

        tvUsername.setText(userInfo.getUserName());
        tvCompany.setText(userInfo.getCompanyName());
        tvProfession.setText(userInfo.getUserName() + "-" + userInfo.getWorkName());

        // Both flags must be above zero to get the organisation-switch label and behaviour; any
        // other combination gets the personal-centre label.
        if (userInfo.getIsSys() > 0 && userInfo.getIsJT() > 0) {
            this.tvUserGo.setText("切换机构");
            this.isChange = true;
        } else {
            this.tvUserGo.setText("个人中心");
            this.isChange = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the ChangeCompanyActivity launch with code 1001 are handled, and only
        // RESULT_OK changes anything.
        if (requestCode == 1001) {

            switch (resultCode) {
                case Activity.RESULT_OK:
                      // Copies the JTID, company code and name of the company entity held in
                      // userInfo onto userInfo's own fields, then shows the new name right away.
                      CompanyEntity companyEntity = userInfo.getCompanyEntity();
                      userInfo.companyEntity =companyEntity;
                      userInfo.JTID = companyEntity.JTID;
                      userInfo.CompanyCode = companyEntity.CompanyCode;
                      userInfo.setCompanyName(companyEntity.CompanyName);
                      this.tvCompany.setText(userInfo.getCompanyName());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // Runs on every resume and every pull-to-refresh, so company or photo changes stored in
        // userInfo while another screen was on top show up here.
        tvCompany.setText(userInfo.getCompanyName());
        if (userInfo.getUserPhoto() != null && (!"null".equals(userInfo.getUserPhoto())) && !TextUtils.isEmpty(userInfo.getUserPhoto())) {
            Glide.with(this).load(userInfo.getUserPhoto().replace("pic", "200x200"))
                    .transform(new GlideCircleTransform(getContext()))
                    .into(imgUserlogo);
            Log.v("dev", " min userInfo.getUserPhoto() =" + userInfo.getUserPhoto());
        } else {
            Glide.with(this).load(R.mipmap.ic_default_photo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(getContext()))
                    .into(imgUserlogo);
        }

        // All four requests fire back to back. Each callback calls overLoad, so the refresh header
        // closes at the first response to arrive, success or failure.
        getBannerImg();
        getNotice();
        getUserRole();
        getLessonExamRed();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }


    /**
     * Asks for banners for the user's company with page index 1 and page size 100. The JSON string
     * is built only for the log; baseRequest gets the map itself.
     */
    private void getBannerImg() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("Platform", "1");
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("Location", "1");

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("banner图请求参数 ==", jsonParam);
        mRequestHelper.baseRequest(paramMap);

    }

    private void initRequest() {
        // Each helper is bound to one endpoint and one callback here. The get* methods only fill
        // in parameters and call baseRequest.
        mRequestHelper = new RequestHelper(getContext(),
                "http://api.example/api/Banner/Banner/GetBannerList?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                overLoad();
                Log.v("RequestHelper", "flag = " + flag);
                List<BannerData> listResult = null;
                try {
                    // The "data" array is parsed into BannerData objects with fastjson. If it
                    // throws JSONException, listResult stays null and the banners already shown
                    // are kept.
                    JSONArray data = ResponseParser.getResultJson(result).getJSONArray("data");
                    listResult = JSON.parseObject(data.toString(), new TypeReference<List<BannerData>>() {
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.v("RequestHelper", "JSONException = " + e);
                }

                // A null or empty list leaves banlist, the dots and the selection listener
                // unchanged.
                if (listResult != null && listResult.size() != 0) {
                    // pageSize holds the banner count, for example 4, which GallerySelect receives
                    // along with the radio group.
                    pageSize = listResult.size();
                    banlist.clear();
                    banlist.addAll(listResult);
                    try {
                        // A new selection listener is installed on each successful load, so its
                        // count matches the current banner list.
                        mGalleryView.setOnItemSelectedListener(new GallerySelect(pageSize, mRadioGroupGallery));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mGalleryImageAdapter.notifyDataSetChanged();
                    // The dots are rebuilt from the new list, one per banner.
                    setRadioButton(banlist);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                overLoad();
                Log.v("dev", "onFail msg =" + msg);

            }
        });

        noticeRequestHelper = new RequestHelper(getContext(),
                "http://api.example/api/Notice/Notice/get_noticeList?appkey=YOUR_APP_KEY");
        noticeRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                overLoad();
                try {
                    // On success the old notices are replaced and the ticker is rebuilt. On
                    // JSONException noticeList keeps its earlier content.
                    JSONArray noticeArray = ResponseParser.getResultJson(result).getJSONArray("data");
                    List<NoticeResult> listResult = JSON.parseObject(noticeArray.toString(), new TypeReference<List<NoticeResult>>() {
                    });
                    noticeList.clear();
                    noticeList.addAll(listResult);
                    doStartFlipper(noticeList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The placeholder text shows only when no notices are held; otherwise it is hidden
                // and the flipper shows the titles.
                if (noticeList.size() == 0) {
                    tvNotice.setVisibility(View.VISIBLE);
                    tvNotice.setText("暂无公告");
                } else {
                    tvNotice.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                overLoad();
                Log.v("dev", "onFail msg =" + msg);

            }
        });

        userRoleRequestHelper = new RequestHelper(getContext(),
                "http://api.example/api/Training/TrainStatistics/getLoginUserRole?appkey=YOUR_APP_KEY");
        userRoleRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                overLoad();
                Log.v("RequestHelper", "flag = " + flag);
                try {
                    JSONObject resultJson = ResponseParser.getResultJson(result);
                    // Stores the role code and company level on the application-wide user info.
                    // getLessonExamRed later reads the role code as its "content" parameter.
                    MyApplication.getsInstance().getOverallUserInfo().setAppRoleCode(resultJson.getString("roleCode"));
                    MyApplication.getsInstance().getOverallUserInfo().setCompLevel(resultJson.getString("compLevel"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.v("RequestHelper", "JSONException = " + e);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                overLoad();
                Log.v("dev", "onFail msg =" + msg);

            }
        });


        redPiontRequstHelper = new RequestHelper(getContext(),
                "http://push.example/api/Client/MessageCenter/get_user_lesson_exam_num?appkey=YOUR_APP_KEY");
        redPiontRequstHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                overLoad();
                try {
                    JSONObject resultJson = ResponseParser.getResultJson(result);

                    // getString throws JSONException when a key is missing; the broad catch below
                    // absorbs it. The lesson and exam counts are written to the log.
                    resultJson.getString("LessonNum");
                    resultJson.getString("ExamNum");//考试
                    resultJson.getString("PlanNum");//计划
                    MyLog.i("培训和考试小红点：", resultJson.getString("LessonNum") + " ===== " + resultJson.getString("ExamNum"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int code, String msg) {
                overLoad();
                Log.v("dev", "onFail msg =" + msg);

            }
        });
    }

    private void setRadioButton(List<BannerData> bannerData) {
        try {
            // One set of layout params, 15dp wide with wrap-content height, is shared by every
            // dot.
            ViewGroup.LayoutParams lp_fullWidth = new ViewGroup.LayoutParams(Utils.convertDipOrPx(getContext(), 15),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (bannerData != null) {
                // Old dots are removed first, so repeated loads do not add to the previous set.
                mRadioGroupGallery.removeAllViews();
                for (int i = 0; i < bannerData.size(); i++) {
                    RadioButton mRadioButton = new RadioButton(getContext());
                    mRadioButton.setButtonDrawable(R.drawable.feature_radio_selector);
                    mRadioButton.setBackgroundColor(Color.TRANSPARENT);
                    mRadioButton.setWidth(Utils.convertDipOrPx(getContext(), 15));
                    mRadioButton.setPadding(0, 0, 0, 40);
                    // Each dot is tagged with its banner index, starting at 0.
                    mRadioButton.setTag(i);
                    mRadioGroupGallery.addView(mRadioButton, lp_fullWidth);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Calls onResume directly, so a pull repeats the header refresh and all four requests.
        onResume();
    }

    private class GallaryClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                int myPosition = position;
                // A gallery position past the list end is folded back with modulo: with 3 banners,
                // position 7 gives 7 % 3 = 1. With an empty list the modulo throws
                // ArithmeticException, the catch absorbs it, and the tap does nothing.
                if (position >= banlist.size()) {
                    myPosition = position % banlist.size();

                }
                if (banlist != null && banlist.size() > (myPosition)) {
                    String link = banlist.get(myPosition).getLinkUrl();
                    String name = banlist.get(myPosition).getName();
                    // Nothing happens unless the banner's link is non-empty, even for the codes
                    // whose actions do not use the link.
                    if (!TextUtils.isEmpty(link)) {
                        String funCode = banlist.get(myPosition).getFunCode();
                        if (!TextUtils.isEmpty(funCode)) {
                            // Code 5100 opens the link with ACTION_VIEW. Codes 5000 and 5203 open
                            // WebActivity with the link and the banner name as title. Code 5201
                            // opens ExamActivity and code 5200 opens TrainActivity. Any other code
                            // is ignored.
                            switch (funCode) {
                                case "5100":
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse(link);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                    break;

                                case "5000":
                                case "5203":
                                    Intent webIntent = new Intent(getContext(), WebActivity.class);
                                    webIntent.putExtra("link", link);
                                    webIntent.putExtra("title", name);
                                    startActivity(webIntent);
                                    break;
                                case "5201":
                                    startActivity(new Intent(getContext(), ExamActivity.class));
                                    break;
                                case "5200":
                                    startActivity(new Intent(getContext(), TrainActivity.class));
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
     * Never reassigned here, so the callbacks always log "refresh".
     */
    String flag = "refresh";
    /**
     * Set from the latest non-empty banner response and passed to GallerySelect.
     */
    int pageSize;

    private void getUserRole() {

        HashMap<String, String> paramMap = new HashMap<>();
        // Sends the group ID, company ID, company code and user code of the current user. The
        // reply fills roleCode and compLevel.
        paramMap.put("JTID", userInfo.getJTID());

        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("UserCode", userInfo.getUserCode());
        userRoleRequestHelper.baseRequest(paramMap);
    }

    private void getNotice() {
        HashMap<String, String> paramMap = new HashMap<>();
        // Column 0 with the "pagelist" flag, first page, up to 100 notices for the user's company
        // and group.
        paramMap.put("ColumnId", "0");//栏目id

        paramMap.put("CompanyID", userInfo.getCompanyID());//用户所属公司ID
        paramMap.put("UserCode", userInfo.getUserCode());//用户编码
        paramMap.put("Flag", "pagelist");
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("公告请求参数 ==", jsonParam);
        noticeRequestHelper.baseRequest(paramMap);
    }

    //开始滚动文本
    private void doStartFlipper(final ArrayList<NoticeResult> dataArray) {

        // Clearing first keeps repeated refreshes from stacking duplicate titles in the flipper.
        flipper.removeAllViews();
        for (int i = 0; i < dataArray.size(); i++) {
            // When the fragment is detached, getContext() is null and no views are added, but the
            // flipper is still started below.
            if (getContext() != null) {
                TextView text = new TextView(getContext());
                text.setText(dataArray.get(i).getNoticeTitle());
                text.setTextColor(getResources().getColor(R.color.gray_text_color));
                text.setTextSize(13);
                text.setSingleLine();
                text.setGravity(Gravity.CENTER_VERTICAL);
                flipper.addView(text);
                // count is a fresh variable each pass, so each listener's lookup of the ColumnId
                // uses its own notice index.
                int count = i;
                // The tag carries the notice itself, which the click handler reads back to get its
                // function type and remark.
                text.setTag(dataArray.get(count));

                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NoticeResult data = (NoticeResult) view.getTag();
                        String funType = data.getFunType();
                        // For notices the target link comes from the remark field, not from a link
                        // field.
                        String link = data.getRemark();
                        if (!TextUtils.isEmpty(funType)) {
                            switch (funType) {
                                case "5100":
//                                    链接 进入浏览器；
                                    if (TextUtils.isEmpty(link)) {
                                        break;
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse(link);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                    break;

                                case "5000":
                                case "5203":
                                    Intent webIntent = new Intent(getContext(), WebActivity.class);
                                    webIntent.putExtra("link", link);
                                    webIntent.putExtra("title", "通知公告");
                                    // The notice's ID is passed as the "ColumnId" extra along with
                                    // a fixed title.
                                    webIntent.putExtra("ColumnId", (dataArray.get(count).getID()));
                                    startActivity(webIntent);
                                    break;
                                case "5201":
                                    startActivity(new Intent(getContext(), ExamActivity.class));
                                    break;
                                case "5200":
                                    startActivity(new Intent(getContext(), TrainActivity.class));
                                    break;

                            }

                        }
                    }
                });
            }
        }

        // Starts automatic cycling through the added title views.
        flipper.startFlipping();
    }

    //小红点
    private void getLessonExamRed() {

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());

        // The key is plural, but it carries the single company ID of the current user.
        paramMap.put("companyIds", userInfo.getCompanyID());

        // Sent as whatever app role code userInfo holds when this runs; getUserRole's reply, fired
        // just before in onResume, is not waited for.
        paramMap.put("content", userInfo.getAppRoleCode());

        paramMap.put("JTID", userInfo.getJTID());

        paramMap.put("CompanyCode", userInfo.getCompanyCode());

        redPiontRequstHelper.baseRequest(paramMap);

    }

    public void overLoad() {
        // Ends the header refresh animation. It is called from all eight success and failure
        // callbacks, so it may run several times per refresh.
        mAbPullToRefreshView.onHeaderRefreshFinish();
    }
}
