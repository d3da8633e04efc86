/*
 * Shows the user's profile page: company and user name, balance, training time, points, avatar and
 * a red dot for unread messages. onCreateView builds the views and fills them from a UserInfo
 * created from the context. onResume creates a fresh UserInfo, reloads the avatar with Glide and
 * starts two HTTP requests whose replies arrive at two Handlers. dataHandler writes the returned
 * figures into UserInfo, creates UserInfo again and refreshes the texts, while msgHandler shows or
 * hides the red dot. Taps open other activities, and onGoToMineClick lays a guide mask over the
 * avatar while the new-guide flag is set.
 */
package com.calridex.cultivatemasses.main.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.OkHttpClientManager;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.GoToMineListener;
import com.calridex.cultivatemasses.common.ui.GuideMaskView;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.common.utils.camera.DisplayUtil;
import com.calridex.cultivatemasses.main.mall_new.activity.MallMainActivity;
import com.calridex.cultivatemasses.main.mine.activity.ChangePhotoActivity;
import com.calridex.cultivatemasses.main.mine.activity.FeedbackActivity;
import com.calridex.cultivatemasses.main.mine.activity.HelpCenterActivity;
import com.calridex.cultivatemasses.main.mine.activity.IntegralDetailActivity;
import com.calridex.cultivatemasses.main.mine.activity.MyCollectActivity;
import com.calridex.cultivatemasses.main.mine.activity.MyMessageActivity;
import com.calridex.cultivatemasses.main.mine.activity.SettingActivity;
import com.calridex.cultivatemasses.main.mine.activity.UserInfoActivity;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener, GoToMineListener {

    private RelativeLayout settingLayout,mallLayout;
    private LinearLayout myInfoLayout,myCollectLayout,myMessageLayout,aboutLayout,integralLayout,helpLayout,integralTopLayout;
    private TextView companyNameTV,nameTV,integralTV,balanceTV,trainTimeTV,redTV;
    private ImageView photoIV,changePhotoIV;

    private UserInfo userInfo;
    private OkHttpClientManager okManager = new OkHttpClientManager();
    /**
     * Held in a field because the guide's click callback must hide the same mask it belongs to.
     */
    private GuideMaskView photoMask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        // Created before initView, which reads the company, name, funds and time values from it.
        userInfo = new UserInfo(getContext());
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new UserInfo is created on each resume instead of reusing the one from onCreateView,
        // so the avatar and the requests below read its current values.
        userInfo = new UserInfo(getContext());
        // The photo value is treated as missing when it is null, empty or the literal text "null";
        // in those cases the bundled default image is shown.
        if(userInfo.getUserPhoto() != null && !"null".equals(userInfo.getUserPhoto()) && !TextUtils.isEmpty(userInfo.getUserPhoto())) {
            // replace swaps every "pic" in the URL, e.g. ".../pic/a.jpg" becomes
            // ".../200x200/a.jpg"; the result is cropped to a circle and cached on disk.
            Glide.with(getContext()).load(userInfo.getUserPhoto().replace("pic", "200x200")).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(getContext())).into(photoIV);
        } else {
            Glide.with(getContext()).load(R.mipmap.ic_default_photo).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(getContext())).into(photoIV);
        }
        // Both requests are sent on every resume; their results are applied later in dataHandler
        // and msgHandler.
        getUserData();
        getMsgNum();
    }

    private void initView(View view) {
        settingLayout = (RelativeLayout)view.findViewById(R.id.rl_setting);
        myInfoLayout = (LinearLayout)view.findViewById(R.id.ll_my_info);
        myCollectLayout = (LinearLayout)view.findViewById(R.id.ll_my_collect);
        myMessageLayout = (LinearLayout)view.findViewById(R.id.ll_my_msg);
        aboutLayout = (LinearLayout)view.findViewById(R.id.ll_about);
        integralLayout = (LinearLayout)view.findViewById(R.id.ll_integral);
        helpLayout = (LinearLayout)view.findViewById(R.id.ll_help);
        companyNameTV = (TextView)view.findViewById(R.id.tv_company_name);
        nameTV = (TextView)view.findViewById(R.id.tv_user_name);
        balanceTV = (TextView)view.findViewById(R.id.tv_balance);
        trainTimeTV = (TextView)view.findViewById(R.id.tv_train_time);
        integralTV = (TextView)view.findViewById(R.id.tv_integral);
        photoIV = (ImageView)view.findViewById(R.id.iv_photo);
        changePhotoIV = (ImageView)view.findViewById(R.id.iv_change);
        redTV = (TextView)view.findViewById(R.id.tv_red);
        mallLayout = (RelativeLayout)view.findViewById(R.id.rl_mall);
        integralTopLayout = (LinearLayout)view.findViewById(R.id.ll_integral_top);
        settingLayout.setOnClickListener(this);
        myInfoLayout.setOnClickListener(this);
        myCollectLayout.setOnClickListener(this);
        myMessageLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        photoIV.setOnClickListener(this);
        changePhotoIV.setOnClickListener(this);
        mallLayout.setOnClickListener(this);
        integralTopLayout.setOnClickListener(this);

        // The result is the FName alone, the company name alone with a leading space, both joined
        // by a space, or empty; e.g. "" and "X" give " X".
        String companyName = "";
        if(!userInfo.getFName().isEmpty() && !"null".equals(userInfo.getFName())) {
            companyName = userInfo.getFName();
        }
        if(!userInfo.getCompanyName().isEmpty() && !"null".equals(userInfo.getCompanyName())) {
            companyName += " " + userInfo.getCompanyName();
        }
        companyNameTV.setText(companyName);

        // Shown as user name, a hyphen, then work name.
        nameTV.setText(userInfo.getUserName() + "-" + userInfo.getWorkName());

        // "##0.00" keeps two decimals and at least one whole digit: 3.5 gives "3.50", 0.456 gives
        // "0.46".
        DecimalFormat df = new DecimalFormat("##0.00");
        // A null or empty value, or text that does not parse, shows "￥0.0", which has one decimal
        // and not the two of the formatted case.
        try {
            if (null != userInfo.getFunds() && !"".equals(userInfo.getFunds())) {
                balanceTV.setText("￥" + df.format(Double.parseDouble(userInfo.getFunds())));
            } else {
                balanceTV.setText("￥0.0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            balanceTV.setText("￥0.0");
        }

        //训练时长
        int trainTime = 0;
        // The value is read as minutes and truncated, e.g. "125.7" gives 125, which shows as 2
        // hours and 5 minutes.
        if (null != userInfo.getTimeCount() && !"".equals(userInfo.getTimeCount())) {
            trainTime = (int)Double.parseDouble(userInfo.getTimeCount());
        }
        int hour = trainTime / 60;
        int minute = trainTime % 60;                    //分钟

        // The hour and minute numbers are red and the unit labels grey; Html.fromHtml turns the
        // font tags into styled text.
        String time = "<font color='#ee5953'>" + hour + "</font><font color='#999999'>小时</font><font color='#ee5953'>" + minute + "</font><font color='#999999'>分</font>";
        trainTimeTV.setText(Html.fromHtml(time));



    }

    @Override
    public void onClick(View v) {
        // The photo and the change icon share one case and both open the change-photo screen; the
        // ll_integral row opens the feedback screen, and ll_integral_top opens the points detail.
        switch (v.getId()) {
            case R.id.rl_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ll_my_info:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.ll_my_collect:
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;
            case R.id.ll_my_msg:
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
                break;
            case R.id.ll_about:
                // WebActivity gets its page title and URL through the "title" and "link" extras.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("link", "http://company.example/about/about.html");
                startActivity(intent);
                break;
            case R.id.ll_integral:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.ll_help:
                startActivity(new Intent(getActivity(), HelpCenterActivity.class));
                break;
            case R.id.iv_photo:
            case R.id.iv_change:
                //更换头像
                startActivity(new Intent(getActivity(), ChangePhotoActivity.class));
                break;
            case R.id.ll_integral_top:
                startActivity(new Intent(getActivity(), IntegralDetailActivity.class));
                break;
            case R.id.rl_mall:
                startActivity(new Intent(getActivity(), MallMainActivity.class));
                break;
        }
    }

    /**
     * 显示修改头像的引导布局
     */
    private void showPhotoGuide() {
        // The guide picture is wrap_content and is placed below the avatar; the mask cuts a circle
        // of 50dp around the avatar, converted to pixels.
        ImageView photoGuideIV = new ImageView(getContext());
        photoGuideIV.setImageResource(R.mipmap.img_photo_guide);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        photoGuideIV.setLayoutParams(layoutParams);
        photoMask = GuideMaskView.Builder.newInstance(getContext())
                .setTargetView(photoIV)//设置目标
                .setCustomGuideView(photoGuideIV)
                .setDirction(GuideMaskView.Direction.BOTTOM)
                .setShape(GuideMaskView.MyShape.CIRCULAR)   // 设置圆形显示区域，
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(DisplayUtil.dip2px(getContext(), 50))
                .setOnclickListener(new GuideMaskView.OnClickCallback() {
                    // Hides the mask, clears the new-guide flag so onGoToMineClick will not show
                    // the mask again, then opens the change-photo screen.
                    @Override
                    public void onClickedGuideView() {
                        photoMask.hide();
                        userInfo.setIsNewGuide(false);
                        startActivity(new Intent(getActivity(), ChangePhotoActivity.class));
                    }
                })
                .build();
        photoMask.show();
    }

    @Override
    public void onGoToMineClick() {
        // The mask is shown only while the new-guide flag is true; a tap on the guide clears it.
        if (userInfo.getIsNewGuide()) {
            showPhotoGuide();
        }
    }

    /**
     * 获取消息小红点
     */
    private void getMsgNum() {
        // Sends the user code as JSON, with the current timestamp added as a query parameter to
        // the request type; the reply goes to msgHandler.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取消息小红点参数 ==", jsonParam);
        HttpClient hc = new HttpClient(getActivity(), msgHandler, NetConfig.RequestType.MESSAGE_NUM + "&timestamp=" + Utils.getTimeTamp(), jsonParam);
        hc.getRequestToArray();
    }

    private Handler msgHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips a null message and one whose payload is an empty string.
            if(msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    // If the payload is not a ResponseParser, the cast fails and parser stays
                    // null.
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // what 0 handles a successful reply; -1 shows the parser's message as a toast.
                switch (msg.what) {
                    case 0:
                        JSONArray data = new JSONArray();
                        try {
                            String ResultJson = parser.getJsonString("ResultJson");
                            MyLog.i("消息小红点：", ResultJson);
                            // If parsing fails, data stays an empty array and the red dot is
                            // hidden; any non-empty array shows it, whatever it holds.
                            data = new JSONArray(ResultJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (data.length() > 0) redTV.setVisibility(View.VISIBLE);
                        else redTV.setVisibility(View.GONE);
                        break;
                    case -1:
                        Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    //获取用户信息
    private void getUserData() {
        // Sends the user code as JSON; the reply with training time, count, funds and points goes
        // to dataHandler.
        HashMap<String,String> paramsMap = new HashMap<String, String>();
        paramsMap.put("UserCode", userInfo.getUserCode());
        String jsonStr = Utils.hashMapToJson(paramsMap);
        MyLog.d("参数 ==",jsonStr);
        HttpClient hc = new HttpClient(getActivity(), dataHandler, NetConfig.RequestType.USER_DATA, jsonStr,true);
        hc.getRequestToArrayNew();
    }

    private Handler dataHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        String ResultJson = parser.getJsonString("ResultJson");
                        try {
                            JSONObject result = new JSONObject(ResultJson);
                            //关键信息
                            userInfo.setTimeCount(result.optString("timeCount"));
                            userInfo.setTrainCount(result.optString("trainCount"));
                            userInfo.setFunds(result.optString("Funds"));
                            userInfo.setIntegral(result.optString("Integral"));
                            // Created again after the setters so the texts below are filled
                            // through UserInfo's getters.
                            userInfo = new UserInfo(getContext());
                            integralTV.setText(userInfo.getIntegral());
                            try {
                                // An empty or unparsable Funds value makes parseDouble throw, and
                                // "￥0.0" is shown.
                                balanceTV.setText("￥" + new DecimalFormat("##0.00").format(Double.parseDouble(userInfo.getFunds())));
                            } catch (Exception e) {
                                balanceTV.setText("￥0.0");
                            }
                            int trainTime = 0;
                            try {
                                // On a parse failure trainTime stays 0 and the label reads 0 hours
                                // 0 minutes.
                                trainTime = (int)Double.parseDouble(userInfo.getTimeCount());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            trainTimeTV.setText(Html.fromHtml("<font color='#ee5953'>" + (trainTime / 60) + "</font><font color='#999999'>小时</font><font color='#ee5953'>" + (trainTime % 60) + "</font><font color='#999999'>分</font>"));
                            // getString throws on a missing key; the catch below handles it after
                            // the views are already updated.
                            MyLog.d("用户数据 ===", result.getString("timeCount") + " " + result.getString("trainCount") + " " +
                                            result.getString("Funds") + " " + result.getString("Integral"));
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

}
