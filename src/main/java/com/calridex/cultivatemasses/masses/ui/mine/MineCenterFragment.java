/*
 * Builds the personal-center screen as one RecyclerView. Its headers show the user's avatar, name
 * and organization, then a two-cell grid with the favourites count and the training time. Three
 * rows of shortcut icons follow. Login data comes from LoginAcacheUtil. onResume and the "login"
 * EventBus event call getTrainTime, which posts the user code and then refills the shared grid
 * list on the UI thread. An "exit_login" event resets the header and grid to placeholders. Most
 * shortcuts, and the avatar, send a logged-out user to LoginRailActivity first.
 */
package com.calridex.cultivatemasses.masses.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.main.mine.activity.HelpCenterActivity;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;
import com.calridex.cultivatemasses.masses.adapter.MineCenterAdapter;
import com.calridex.cultivatemasses.masses.adapter.MineTabAdapter;
import com.calridex.cultivatemasses.masses.base.BaseFragment;
import com.calridex.cultivatemasses.masses.base.DividerItemDecoration;
import com.calridex.cultivatemasses.masses.callback.ParameterCallback;
import com.calridex.cultivatemasses.masses.model.entity.MyEvent;
import com.calridex.cultivatemasses.masses.model.entity.SwitchModel;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.FeedBackRequest;
import com.calridex.cultivatemasses.masses.model.response.ConsultationInfoVO;
import com.calridex.cultivatemasses.masses.model.response.UserBasicResponse;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.ui.home.OverdueExamActivity;
import com.calridex.cultivatemasses.masses.ui.home.OverdueTrainActivity;
import com.calridex.cultivatemasses.masses.ui.other.LoginRailActivity;
import com.calridex.cultivatemasses.masses.utils.DateUtils;
import com.calridex.cultivatemasses.masses.utils.ImageDisplay;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stays registered with EventBus from onCreate to onDestroy. loginEvent therefore expects the
 * header views and lists that init creates to exist already.
 */
public class MineCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Login record reloaded in onResume, init and the login event. getTrainTime, onActivityResult
     * and the "login" branch dereference it directly, so they need a record to have loaded.
     */
    UserInfo userInfo;
    private RecyclerView mRecyclerView;
    private TextView companyname;
    /**
     * Kept in a field so that a rebuilt view reuses the same divider instance instead of creating
     * a new one.
     */
    DividerItemDecoration dividerItemDecoration;
    ImageView imageView;

    private ImageView iv_change;
    private TextView userNameTV;

    /**
     * Data for the two-cell grid: index 0 is favourites and index 1 is training time. The grid
     * click listener relies on that order. init, loginEvent and getTrainTime each clear or refill
     * this same object and pass it back to mineTabAdapter.
     */
    List<SwitchModel> lists;
    MineTabAdapter mineTabAdapter;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The generic RecyclerView layout is reused; init looks up its list by id.
        View rootView = inflater.inflate(R.layout.base_recylerview_layout, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_layout);
        // init needs mRecyclerView assigned first, because it installs the layout manager, adapter
        // and headers on it.
        init();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the bus never keeps a reference to a
        // destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The record is re-read on every resume, so a login made on another screen is picked up
        // here. The request needs a user code, so it only runs when one is present.
        userInfo = LoginAcacheUtil.getLoginData();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserCode())) {
            getTrainTime();
        }
    }

    private void init() {
        userInfo = LoginAcacheUtil.getLoginData();

        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(lm);
        // init runs each time the view is created; the null check keeps a single decoration
        // instance.
        if (dividerItemDecoration == null) {
            dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL, R.drawable.bg_divider);
        }

        mRecyclerView.addItemDecoration(dividerItemDecoration);

        MineCenterAdapter adapter = new MineCenterAdapter(getContext(), R.layout.base_recylerview_layout);
        mRecyclerView.setAdapter(adapter);

        // The RecyclerView's parent is passed only so the header gets proper layout params. It is
        // not attached here; addHeaderView attaches it.
        View headView = getActivity().getLayoutInflater().inflate(R.layout.mine_head_layout, (ViewGroup) mRecyclerView.getParent(), false);
        imageView = headView.findViewById(R.id.iv_photo);
        iv_change = headView.findViewById(R.id.iv_change);
        userNameTV = headView.findViewById(R.id.tv_user_name);
        companyname = headView.findViewById(R.id.tv_company_name);

        if (userInfo != null) {
            // A missing or empty user name shows the login prompt text. Tapping it then leads to
            // LoginRailActivity through onClick.
            userNameTV.setText(TextUtils.isEmpty(userInfo.getUserName()) ? "登录" : userInfo.getUserName());
            companyname.setText(userInfo.getOrganizationName());
            if (TextUtils.isEmpty(userInfo.getUserPhoto())) {
                ImageDisplay.displayUserImage("", imageView);
            } else {
                ImageDisplay.displayUserImage(userInfo.getUserPhoto(), imageView);
            }

        } else {
            ImageDisplay.displayUserImage("", imageView);
            userNameTV.setText("登录");
            companyname.setText("");
        }

        imageView.setOnClickListener(this);
        iv_change.setOnClickListener(this);
        userNameTV.setOnClickListener(this);

        // Header order is set by these calls: the profile block first, then the grid added below
        // it.
        adapter.addHeaderView(headView);

        // 收藏和培训时长
        View switchView = getActivity().getLayoutInflater().inflate(R.layout.base_recylerview_layout, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.addHeaderView(switchView);

        RecyclerView rv = switchView.findViewById(R.id.rv_layout);

        // The nested grid shows two columns, one cell per entry in lists.
        rv.setBackgroundColor(getResources().getColor(R.color.blue_light));
        GridLayoutManager lms = new GridLayoutManager(getContext(), 2);
        rv.setLayoutManager(lms);

        mineTabAdapter = new MineTabAdapter(R.layout.mine_center_layout);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        rv.addItemDecoration(decoration);

        rv.setAdapter(mineTabAdapter);

        // Placeholder values shown until getTrainTime succeeds; loginEvent restores the same
        // values on logout.
        lists = new ArrayList<>();
        SwitchModel sm = new SwitchModel("我的收藏", "0");
        SwitchModel sm1 = new SwitchModel("培训时长", "0小时0分钟");
        lists.add(sm);
        lists.add(sm1);
        mineTabAdapter.setNewData(lists);

        mineTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the favourites cell reacts to taps; the training-time cell at position 1
                // does nothing.
                if (position == 0) {
                    if (LoginAcacheUtil.isLogin()) {
                        Intent intent = new Intent(getActivity(), MyCollectActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(),LoginRailActivity.class));
                    }
                }
            }
        });

        List<ConsultationInfoVO> list = new ArrayList<>();
        // Builds three groups of shortcuts with three, three and two entries. Every group uses
        // item type 1.
        for (int i = 0; i < 3; i++) {
            ConsultationInfoVO vo = new ConsultationInfoVO();
            vo.setItemType(1);
            if (i == 0) {
                List<SwitchModel> itemList = new ArrayList<>();
                SwitchModel switchModel = new SwitchModel(R.mipmap.ic_admin_lskc, "历史课程");
                SwitchModel switchModel1 = new SwitchModel(R.mipmap.ic_admin_lsks, "历史考试");
                SwitchModel switchModel3 = new SwitchModel(R.mipmap.ic_admin_pxjh, "培训计划");
                itemList.add(switchModel);
                itemList.add(switchModel1);
                itemList.add(switchModel3);
                vo.setSwitchModels(itemList);
            } else if (i == 1) {
                List<SwitchModel> itemList = new ArrayList<>();
                SwitchModel switchModel = new SwitchModel(R.mipmap.ic_admin_wdzl, "我的资料");
                SwitchModel switchModel1 = new SwitchModel(R.mipmap.ic_admin_wdxx, "我的消息");
                SwitchModel switchModel2 = new SwitchModel(R.mipmap.ic_admin_wtfk, "问题反馈");
                itemList.add(switchModel);
                itemList.add(switchModel1);
                itemList.add(switchModel2);
                vo.setSwitchModels(itemList);
            } else {
                List<SwitchModel> itemList = new ArrayList<>();
                SwitchModel switchMode2 = new SwitchModel(R.mipmap.ic_admin_gywm, "关于我们");
                SwitchModel switchMode3 = new SwitchModel(R.mipmap.ic_admin_sz, "设置");
                itemList.add(switchMode2);
                itemList.add(switchMode3);
                vo.setSwitchModels(itemList);
            }
            list.add(vo);
        }

        adapter.setNewData(list);

        adapter.setCallBack(new ParameterCallback() {
            @Override
            public void parameterInfo(BaseQuickAdapter adapter, int position) {
                // The adapter passed to this callback holds SwitchModel entries, so position
                // indexes one shortcut inside a group.
                SwitchModel switchModel = (SwitchModel) adapter.getData().get(position);
                String tag = switchModel.title;
                // Dispatch matches on a substring of the shortcut title. Renaming a title in the
                // lists above changes which branch handles it.
                if (tag.contains("问题反馈")) {
                    if(!LoginAcacheUtil.isLogin()){
                        Intent intent = new Intent(MineCenterFragment.this.getActivity(),LoginRailActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(MineCenterFragment.this.getActivity(), FeedbackActivity.class);
                        startActivity(intent);
                    }

                } else if (tag.contains("培训计划")) {
                    if(!LoginAcacheUtil.isLogin()){
                        Intent intent = new Intent(MineCenterFragment.this.getActivity(),LoginRailActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(MineCenterFragment.this.getActivity(), TrainPlanActivity.class);
                        startActivity(intent);
                    }

                } else if (tag.contains("公司专栏")) {
                    Intent intent = new Intent(MineCenterFragment.this.getActivity(), ColumnFragmentActvitiy.class);
                    startActivity(intent);
                } else if (tag.contains("帮助中心")) {
                    Intent intent = new Intent(MineCenterFragment.this.getActivity(), HelpCenterActivity.class);
                    startActivity(intent);
                } else if (tag.contains("设置")) {
                    Intent intent = new Intent(MineCenterFragment.this.getActivity(), SettingActivity.class);
                    startActivity(intent);
                } else if (tag.contains("我的资料")) {
                    if(!LoginAcacheUtil.isLogin()){
                        Intent intent = new Intent(MineCenterFragment.this.getActivity(),LoginRailActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(MineCenterFragment.this.getActivity(), UserInfoActivity.class);
                        startActivity(intent);
                    }

                } else if (tag.contains("关于我们")) {
                    // The about page opens in WebActivity with a fixed title and link, and needs
                    // no login.
                    Intent intent = new Intent(MineCenterFragment.this.getActivity(), WebActivity.class);
                    intent.putExtra("title", "关于我们");
                    intent.putExtra("link", "http://about.example/about/about.html");
                    startActivity(intent);
                } else if (tag.contains("我的消息")) {
                    if(!LoginAcacheUtil.isLogin()){
                        Intent intent = new Intent(MineCenterFragment.this.getActivity(),LoginRailActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(MineCenterFragment.this.getActivity(), MyMsgActivity.class);
                        startActivity(intent);
                    }

                }else if (tag.contains("历史课程")){
                    if(!LoginAcacheUtil.isLogin()){
                        Intent intent = new Intent(MineCenterFragment.this.getActivity(),LoginRailActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(MineCenterFragment.this.getActivity(), OverdueTrainActivity.class);
                        startActivity(intent);
                    }

                }else if (tag.contains("历史考试")){
                    if(!LoginAcacheUtil.isLogin()){
                        Intent intent = new Intent(MineCenterFragment.this.getActivity(),LoginRailActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(MineCenterFragment.this.getActivity(), OverdueExamActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Left empty: data loads come from onResume and the login event instead.
     */
    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The avatar and the change icon share one branch. Request code 17 starts
            // ChangePhotoActivity, and onActivityResult takes the outcome.
            case R.id.iv_photo:
            case R.id.iv_change:
                if(LoginAcacheUtil.isLogin()){
                    startActivityForResult(new Intent(getActivity(), ChangePhotoActivity.class), 17);
                }else {
                    startActivity(new Intent(getActivity(),LoginRailActivity.class));
                }
                break;
            // Tapping the name does something only when logged out.
            case R.id.tv_user_name:
                if(!LoginAcacheUtil.isLogin()){
                    startActivity(new Intent(getActivity(),LoginRailActivity.class));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. A result of 18 must carry a
        // "photoUrl" extra in data.
        if (resultCode == 18) {
            String photoUrl = data.getStringExtra("photoUrl");
            userInfo.setUserPhoto(photoUrl);
            // Saving the updated record means later getLoginData calls, including the next
            // onResume, see the new photo.
            LoginAcacheUtil.saveLoginData(userInfo);

            ImageDisplay.displayUserImage(photoUrl, imageView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(MyEvent event) {
        // Event titles are compared exactly; getTitle must not return null. Other titles are
        // ignored.
        if (event.getTitle().equals("login")) {
            userInfo = LoginAcacheUtil.getLoginData();
            // Refreshes the grid counts for the newly logged-in user as well as the header.
            getTrainTime();
            ImageDisplay.displayUserImage(userInfo.getUserPhoto(), imageView);
            userNameTV.setText(userInfo.getUserName());
            companyname.setText(userInfo.getOrganizationName());
        } else if (event.getTitle().equals("exit_login")) {
            ImageDisplay.displayUserImage("", imageView);
            userNameTV.setText("登录");
            companyname.setText("");
            // Clears and refills the same list object so the grid returns to its placeholder
            // values.
            lists.clear();
            SwitchModel sm = new SwitchModel("我的收藏", "0");
            SwitchModel sm1 = new SwitchModel("培训时长", "0小时0分钟");
            lists.add(sm);
            lists.add(sm1);
            mineTabAdapter.setNewData(lists);
        }
    }

    // 获取收藏数和培训时长
    private void getTrainTime() {
        // The request body is only the user code, wrapped in a FeedBackRequest.
        String url = NetConstans.URL_CONFIG.user_basic_url;
        FeedBackRequest request = new FeedBackRequest();
        request.setUserCode(userInfo.getUserCode());

        Map<String, String> map = new Hashtable<>();
        // NetParamtProvider fills the common request parameters first; the serialized request is
        // then added under the "data" key.
        NetParamtProvider.getRequestMessage(map, getContext());
        String data = new Gson().toJson(request);
        map.put("data", data);


        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPostLogin(map, url, new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(Object o) {

                JSONObject jsonObject = JSON.parseObject((String) o);

                // The reply carries a boolean "code", a "Message" string and an optional
                // "ResultJson" object. getBoolean is unboxed here, so a reply without "code" fails
                // at this line.
                boolean isCode = jsonObject.getBoolean("code");
                String message = jsonObject.getString("Message");
                JSONObject object = jsonObject.getJSONObject("ResultJson");
                // response stays null when ResultJson is absent. It is read only on the success
                // branch below.
                final UserBasicResponse response = object == null ? null : JSON.parseObject(object.toJSONString(), UserBasicResponse.class);

                // A detached fragment has no activity, so the reply is dropped rather than
                // touching views.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // View and adapter updates are posted to the main thread through the activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isCode) {
                            if(lists.size()>0){
                                lists.clear();
                            }

                            // The favourites count is shown as plain text. The server's minute
                            // count goes through resetTime.
                            SwitchModel sm = new SwitchModel("我的收藏", response.getCollectCount() + "");
                            SwitchModel sm1 = new SwitchModel("培训时长", resetTime(response.getTimeCount()));
                            lists.add(sm);
                            lists.add(sm1);
                            mineTabAdapter.setNewData(lists);
                        } else {
                            // On a false code the server message is shown as a toast and the grid
                            // keeps its current values.
                            ToastUtils.showShortToast(activity, message);
                        }
                    }
                });

            }

            @Override
            public void onFail(int code, String error) {

            }

            @Override
            public Type getType() {
                return null;
            }
        });
    }

    // 分钟数转为毫秒后格式化
    private String resetTime(String time){
        // Null or empty input counts as "0". The cast applies to the parsed float before scaling,
        // so fractional minutes are dropped: "2.5" becomes 2, then 2*60*1000 = 120000 ms.
        int formatTime = (int)Float.parseFloat(time == null||"".equals(time)?"0":time)*60*1000;
        // DateUtils.formatTime1 turns the millisecond count into the text shown in the
        // training-time cell.
        return DateUtils.formatTime1(formatTime);
    }

}
