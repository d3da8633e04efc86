/*
 * Builds the home tab: it loads a banner gallery, a scrolling notice line, a grid of three entry
 * shortcuts, a training list shown only to logged-in non-admin users, a row of content-type tabs,
 * and a paged content list under one pull-to-refresh layout. onFragmentViewCreate registers with
 * EventBus, binds every view and starts an automatic re-login from cached credentials.
 * onActivityCreated then fires the network requests. Each request posts through OkhttpManager and
 * hands its result back on the UI thread, and drops it if the fragment is no longer attached. The
 * requests share pageIndex, mId, conList and userInfo. Login results come back as MyEvent posts,
 * which this fragment receives itself in loginEvent.
 */
package com.calridex.cultivatemasses.masses.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.ptrRefresh.PtrClassicFrameLayout;
import com.calridex.cultivatemasses.common.ptrRefresh.PtrDefaultHandler2;
import com.calridex.cultivatemasses.common.ptrRefresh.PtrFrameLayout;
import com.calridex.cultivatemasses.common.ptrRefresh.header.TimeRefreshHeader;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;
import com.calridex.cultivatemasses.main.train.model.NoticeResult;
import com.calridex.cultivatemasses.masses.adapter.HomeNewAdapter;
import com.calridex.cultivatemasses.masses.adapter.HomeSwitchAdapter;
import com.calridex.cultivatemasses.masses.adapter.HomeTrainAdapter;
import com.calridex.cultivatemasses.masses.base.BaseWithTitleFragement;
import com.calridex.cultivatemasses.masses.base.DividerItemDecoration;
import com.calridex.cultivatemasses.masses.callback.RefreshCallback;
import com.calridex.cultivatemasses.masses.model.entity.DataEnvent;
import com.calridex.cultivatemasses.masses.model.entity.MyEvent;
import com.calridex.cultivatemasses.masses.model.entity.SwitchModel;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.BannerInfoRequest;
import com.calridex.cultivatemasses.masses.model.request.ConTypeRequest;
import com.calridex.cultivatemasses.masses.model.request.HomeConListRequest;
import com.calridex.cultivatemasses.masses.model.request.LoginRequest;
import com.calridex.cultivatemasses.masses.model.request.NoticeRequest;
import com.calridex.cultivatemasses.masses.model.request.OnLineTrainRequest;
import com.calridex.cultivatemasses.masses.model.response.ConTypeResponse;
import com.calridex.cultivatemasses.masses.model.response.HomeConListResponse;
import com.calridex.cultivatemasses.masses.model.response.MyDetailReuqest;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.ui.mine.MyMsgActivity;
import com.calridex.cultivatemasses.masses.ui.other.LoginRailActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.StatisticalActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.StatisticalIndustryActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.StatisticalIndustryItemActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.MainStatisticsActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.masses.utils.CodeUtils;
import com.calridex.cultivatemasses.masses.utils.DeviceUtil;
import com.calridex.cultivatemasses.masses.utils.ImageDisplay;
import com.calridex.cultivatemasses.masses.utils.LogUtil;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;
import com.calridex.cultivatemasses.masses.view.MarqueeView;
import com.calridex.cultivatemasses.masses.view.TrainDialog;
import com.calridex.cultivatemasses.profession.entity.BannerData;
import com.calridex.cultivatemasses.profession.main.home.adapter.GalleryImageAdapter;
import com.calridex.cultivatemasses.profession.widget.GalleryView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：首页
 */

public class HomeNewFragment extends BaseWithTitleFragement implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Created lazily by popDialog and then reused, so only the response given on the first call is
     * built into the dialog; later calls show that same instance again.
     */
    TrainDialog dialog = null;
    private RecyclerView mRecyclerView;

    private PtrClassicFrameLayout mRefreshLayout;
    private HomeNewAdapter mAdapter;
    /**
     * One-based page of the content list. Tab selection, pull-to-refresh and goToWeb reset it to
     * 1, load-more increments it, and a failed load above page 1 steps it back.
     */
    int pageIndex = 1;
    /**
     * Notice titles shown by the flipper. It is reused across loads, so doStartFlipper clears it
     * first. Its size decides whether flipping runs at all.
     */
    ArrayList<String> mScrollNewsList = new ArrayList<>();
    GalleryView mGalleryView;
    MarqueeView flipper;
    //轮播图获取的数据
    GalleryImageAdapter mGalleryImageAdapter;
    List<BannerData> bannerList = new ArrayList<>();
    TabLayout tabLayout;
    /**
     * Type ID of the selected content tab. It is passed as typeid to every getConsultationList
     * call, so refresh, load-more and "notify_tab" all reload the current tab.
     */
    int mId;
    /**
     * Content types from getTabData, in tab order. The tab listener maps a tab position to an ID
     * through this list, so it stays null until the first successful type load.
     */
    List<ConTypeResponse> conList;
    private ImageView headIV;
    private TextView tv_zw, tv_company;
    private LinearLayout trainManagerLayout;
    OkhttpManager okhttpManager;
    private RelativeLayout managerLayout;
    private LinearLayout trainLayout;

    /**
     * Undoes the registration made in onFragmentViewCreate. The isRegistered check lets this run
     * safely even if the view was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Refresh events only reload the training list, and only for non-admins, because admins and
     * guests never see that list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEnvent(DataEnvent event) {
        if (event.isRefesh()) {
            if (!isAdmin()) {
                getOnLineTrainList();
            }
        }
    }


    /**
     * Adapter of the training list built in timerInfo. getOnLineTrainList replaces its data on
     * each load.
     */
    HomeTrainAdapter tableAdapter;
    /**
     * Cached login data. It is reloaded in onFragmentViewCreate, setMainStat, onResume and on
     * login events, and the request builders read it directly.
     */
    UserInfo userInfo;

    @Override
    protected int setLayout() {
        return R.layout.fragment_home_new;
    }


    /**
     * The isRegistered guard stops a second registration when the view is created again while the
     * fragment instance survives. Views must be bound here, before onActivityCreated starts
     * requests whose callbacks touch them.
     */
    @Override
    protected void onFragmentViewCreate(View rootView, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTtle("优e师");
        setTtleLeftView(true);
        setTtleLeftView(R.mipmap.ic_notice);
        setTtleLeftView("消息");
        userInfo = LoginAcacheUtil.getLoginData();
        okhttpManager = OkhttpManager.getInstance();
        initView(rootView);
        // Re-login only runs when a cached login exists. Its result arrives later as a "login" or
        // "exit_login" event.
        if (LoginAcacheUtil.isLogin()) {
            doLogin();
        }
    }


    /**
     * Binds and configures every child view. The callbacks registered here all read shared fields
     * such as conList, mId and pageIndex, which are filled by later requests.
     */
    private void initView(View rootView) {
        mRefreshLayout = rootView.findViewById(R.id.ptr_layout);
        initRefresh();
        mGalleryView = rootView.findViewById(R.id.roll_galleryview);
        // Tapping a banner opens its link with an empty title. Banners without a link are ignored.
        // mGalleryImageAdapter is set only once getHomeData has loaded banners.
        mGalleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String webUrl = ((BannerData) mGalleryImageAdapter.getItem(i)).getLinkUrl();
                if (!TextUtils.isEmpty(webUrl)) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("link", webUrl);
                    getActivity().startActivity(intent);
                }
            }
        });
        int width = DeviceUtil.getScreenWidth(getActivity());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGalleryView.getLayoutParams();
        // The gallery height is kept at a 16:7 ratio of the screen width, using integer division.
        // For example, a width of 1080 gives 7560 / 16 = 472 pixels.
        params.height = width * 7 / 16;
        flipper = rootView.findViewById(R.id.flipper);
        doSwitch(rootView);
        setMainStat(rootView);
        timerInfo(rootView);
        trainManagerLayout = rootView.findViewById(R.id.train_manager_layout);
        managerLayout = rootView.findViewById(R.id.rl_manager);
        trainLayout = rootView.findViewById(R.id.ll_train);
        // The training or manager area is shown only after login. Admins see the manager block and
        // everyone else sees the training list. onResume repeats the same logic, so the two must
        // be kept in sync.
        if (LoginAcacheUtil.isLogin()) {
            trainManagerLayout.setVisibility(View.VISIBLE);
            if ("1".equals(userInfo.getIsAdmin())) {
                managerLayout.setVisibility(View.VISIBLE);
                trainLayout.setVisibility(View.GONE);
            } else {
                managerLayout.setVisibility(View.GONE);
                trainLayout.setVisibility(View.VISIBLE);
            }
        } else {
            trainManagerLayout.setVisibility(View.GONE);
        }

        tabLayout = rootView.findViewById(R.id.tab);
        // Only selection matters here. Reselecting the current tab does not reload.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Guards against tabs that have no matching entry in conList, for example before
                // getTabData has stored its list.
                if (conList != null && conList.size() > tab.getPosition()) {
                    String id = conList.get(tab.getPosition()).getID();

                    mId = Integer.parseInt(id);
                    pageIndex = 1;
                    showLoading();
                    // A safetyId of 0 requests the plain list for the type. Only goToWeb passes a
                    // real item ID.
                    getConsultationList(mId, 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mRecyclerView = rootView.findViewById(R.id.rv_safe);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so this list does not take part in nested scroll dispatch
        // of its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter = new HomeNewAdapter(getActivity(), new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        // Child clicks from this adapter go to the same onItemChildClick as the shortcut grid,
        // which switches on position alone.
        mAdapter.setOnItemChildClickListener(this);
        // A row click casts the row to SwitchModel because mAdapter only ever holds the models
        // built by resetData or the empty placeholder.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SwitchModel item = (SwitchModel) adapter.getData().get(position);
                goToWeb(item);
            }
        });
    }


    /**
     * Acts only on items whose remark is non-empty, and uses that remark as the page link. Before
     * opening the page it reloads page 1 of the current type with the item's ID as safetyId. For
     * example, an item with ID "42" calls getConsultationList(mId, 42).
     */
    private void goToWeb(SwitchModel item) {
        String remark = item.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            pageIndex = 1;
            getConsultationList(mId, Integer.parseInt(item.getID()));
            Intent intent = new Intent(getActivity(), Web1Activity.class);
            intent.putExtra("link", remark);
            intent.putExtra("data", item);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Reloads the cached login each time the fragment resumes, so returning from the login screen
     * updates the title button and the role-based sections.
     */
    @Override
    public void onResume() {
        super.onResume();
        userInfo = LoginAcacheUtil.getLoginData();
        if (LoginAcacheUtil.isLogin()) {
            setTtleRightView("");
            trainManagerLayout.setVisibility(View.VISIBLE);
            if ("1".equals(userInfo.getIsAdmin())) {
                managerLayout.setVisibility(View.VISIBLE);
                trainLayout.setVisibility(View.GONE);
            } else {
                managerLayout.setVisibility(View.GONE);
                trainLayout.setVisibility(View.VISIBLE);
            }
        } else {
            setTtleRightView("登录");
            trainManagerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The left title button opens messages when logged in, and the login screen otherwise.
     */
    @Override
    protected void OnLeftViewClik(View view) {
        super.OnLeftViewClik(view);
        if (LoginAcacheUtil.isLogin()) {
            startActivity(new Intent(getActivity(), MyMsgActivity.class));
        } else {
            startActivity(new Intent(getActivity(), LoginRailActivity.class));
        }
    }

    @Override
    protected void OnRightViewClik(View view) {
        super.OnRightViewClik(view);
        startActivity(new Intent(getActivity(), LoginRailActivity.class));
    }

    /**
     * The first data loads start here, after onFragmentViewCreate has bound the views that the
     * response callbacks update.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        postServerData();
        getTabData();
    }

    /**
     * Reloads banners and notices, plus the training list for non-admins. Pull-to-refresh and the
     * "login" event both call this.
     */
    private void postServerData() {
        getHomeData();
        getHomeNoticeData();
        if (!isAdmin()) {
            getOnLineTrainList();
        }
    }

    private void popDialog(OnLineTrainResponse response) {
        if (dialog == null) {
            dialog = new TrainDialog(getActivity(),response);
        }
        dialog.show();
    }

    /**
     * Connects the time header to the refresh layout and routes pull-down and pull-up gestures to
     * the list loaders.
     */
    private void initRefresh() {
        mRefreshLayout.setLastUpdateTimeRelateObject(this);
        final TimeRefreshHeader refreshHeader = new TimeRefreshHeader(getActivity());

        mRefreshLayout.setHeaderView(refreshHeader);
        mRefreshLayout.addPtrUIHandler(refreshHeader);
        //下拉刷新/上拉加载更多 回调
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more asks for the next page of the current type. getConsultationList
                // appends it, and its failure path undoes this increment.
                pageIndex++;
                getConsultationList(mId, 0);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                postServerData();
                // Turns load-more back on, since a short page may have limited the layout to
                // refresh-only mode.
                mRefreshLayout.setMode(PtrFrameLayout.Mode.BOTH);
                getConsultationList(mId, 0);
            }
        });
    }

    /**
     * Sets up the training list. Its adapter's refresh callback reloads the list through
     * getOnLineTrainList.
     */
    private void timerInfo(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_train);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lm);
        recyclerView.setNestedScrollingEnabled(false);

        tableAdapter = new HomeTrainAdapter(getActivity(), false, R.layout.pubic_timer_layout);

        recyclerView.setAdapter(tableAdapter);
        // The empty view is attached to the list's parent, so it shows when a load returns an
        // empty list.
        tableAdapter.setEmptyView(R.layout.empty_view_layout, (ViewGroup) recyclerView.getParent());
        tableAdapter.setCallback(new RefreshCallback() {
            @Override
            public void refresh() {
                getOnLineTrainList();
            }
        });
    }

    /**
     * Banner auto-slide starts 5 seconds after each start and is cancelled in onStop. The flipper
     * resumes only when at least two titles are held, which matches doStartFlipper.
     */
    @Override
    public void onStart() {
        super.onStart();
        myHandler.postDelayed(slideRunnable, 5000);
        if (mScrollNewsList != null) {
            if (mScrollNewsList.size() >= 2) {
                flipper.startFlipping();
            } else {
                flipper.stopFlipping();
            }
        } else {
            flipper.stopFlipping();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the callback stops slideRunnable from re-posting itself while the fragment is
        // not visible.
        myHandler.removeCallbacks(slideRunnable);
        flipper.stopFlipping();
    }


    /**
     * Fills the leader card from the cached login. Its click opens a statistics screen chosen by
     * organization ID and level.
     */
    private void setMainStat(View rootview) {
        userInfo = LoginAcacheUtil.getLoginData();
        TextView tv_name = rootview.findViewById(R.id.tv_name);
        tv_name.setText("公司领导");
        headIV = rootview.findViewById(R.id.tv_head);
        ImageDisplay.displayUserImage(userInfo.getUserPhoto(), headIV);
        tv_zw = rootview.findViewById(R.id.tv_zw);
        tv_zw.setText(userInfo.getUserName());
        tv_company = rootview.findViewById(R.id.tv_company);
        tv_company.setText(userInfo.getOrganizationName());

        rootview.findViewById(R.id.tv_onclick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Level must be a numeric string, because it is parsed before any branch is taken.
                int roleid = Integer.parseInt(userInfo.getLevel());
                MyDetailReuqest reuqest = new MyDetailReuqest();
                // The organization name is split on commas. For example, "A,B" gives a region of
                // "A" and an industry type of "B" in the -3 branch.
                String[] orgNameArr = userInfo.getOrganizationName().split(",");
                // Any organization ID other than the literal "-999" opens the company statistics
                // for that organization with an empty period.
                if (!"-999".equals(userInfo.getOrganizationID())) {
                    Intent in = new Intent(getActivity(), MainStatisticsActivity.class);
                    CompanyResult result = new CompanyResult();
                    result.setOrganizationID(userInfo.getOrganizationID());
                    result.setOrganizationName(userInfo.getOrganizationName());
                    in.putExtra("companyCode", result);
                    in.putExtra("period", "");
                    startActivity(in);
                } else {
                    // With "-999", the level picks the screen: -3 sends region and industry, -2
                    // sends region only, and -1 sends nothing. Any other level does nothing.
                    switch (roleid) {
                        case -3:
                            Intent in = new Intent(getActivity(), StatisticalIndustryItemActivity.class);
                            reuqest.setRegionId(orgNameArr[0]);
                            reuqest.setIndustryType(orgNameArr[1]);
                            in.putExtra("data", reuqest);
                            startActivity(in);
                            break;
                        case -2:
                            Intent in1 = new Intent(getActivity(), StatisticalIndustryActivity.class);
                            reuqest.setRegionId(orgNameArr[0]);
                            in1.putExtra("data", reuqest);
                            startActivity(in1);
                            break;
                        case -1:
                            Intent in2 = new Intent(getActivity(), StatisticalActivity.class);
                            startActivity(in2);
                            break;
                    }
                }
            }
        });
    }


    /**
     * Builds the fixed three-column shortcut grid. Its order of positions 0, 1 and 2 is what
     * onItemChildClick relies on.
     */
    private void doSwitch(View rootView) {

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_tab);
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(lm);
        recyclerView.setNestedScrollingEnabled(false);
        DividerItemDecoration did = new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
        recyclerView.addItemDecoration(did);
        HomeSwitchAdapter adapter = new HomeSwitchAdapter(R.layout.home_switch_layout, getActivity());
        recyclerView.setAdapter(adapter);

        List<SwitchModel> lists = new ArrayList<>();
        SwitchModel model = new SwitchModel(R.mipmap.bg_ztkt, "专题课堂", R.color.red);
        SwitchModel model1 = new SwitchModel(R.mipmap.bg_zxpx, "在线培训", R.color.blue);
        SwitchModel model2 = new SwitchModel(R.mipmap.bg_zjlm, "专家栏目", R.color.green);
        lists.add(model);
        lists.add(model1);
        lists.add(model2);
        adapter.setNewData(lists);
        adapter.setOnItemChildClickListener(this);
    }

    /**
     * Index of the banner last moved to. It only ever increases, and each run of slideRunnable
     * advances it by one.
     */
    private int currentItem = 0;

    final private Handler myHandler = new Handler();

    /**
     * Advances the gallery one item every 5000 ms. It re-posts itself on each run, so only
     * onStop's removeCallbacks ends the loop.
     */
    final private Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            currentItem += 1;
            mGalleryView.setSelection(currentItem, false);
            // After the selection is set, a right-arrow key press is simulated so the gallery
            // animates the step.
            mGalleryView.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            myHandler.postDelayed(this, 5000);
        }
    };


    /**
     * Replaces the flipper's titles with those from dataArray and wires taps on each title back to
     * the matching notice.
     */
    private void doStartFlipper(final List<NoticeResult> dataArray, MarqueeView flipper) {
        if (mScrollNewsList.size() > 0) {
            mScrollNewsList.clear();
        }

        // With no notices the method returns after clearing the titles, so neither startWithList
        // nor the flipping check below runs.
        if (dataArray == null || dataArray.size() == 0) {
            return;
        }

        for (int i = 0; i < dataArray.size(); i++) {
            NoticeResult result = dataArray.get(i);
            mScrollNewsList.add(result.getNoticeTitle());
        }

        flipper.startWithList(mScrollNewsList);

        flipper.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                // Tap positions index dataArray directly, which holds because mScrollNewsList was
                // filled from it one-to-one and in order.
                String webUrl = dataArray.get(position).getWebUrl();
                if (null != webUrl) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "公告");
                    intent.putExtra("link", webUrl);
                    getActivity().startActivity(intent);
                }
            }
        });

        // A single title is shown without flipping. Two or more titles start the rotation.
        if (mScrollNewsList.size() >= 2) {
            flipper.startFlipping();
        } else {
            flipper.stopFlipping();
        }
    }


    /**
     * Guests count as admins here, so they get the admin path: no training list, and the banner
     * load ends the refresh.
     */
    private boolean isAdmin() {
        if (LoginAcacheUtil.isLogin()) {
            return "1".equals(userInfo.getIsAdmin());
        } else {
            return true;//游客全部当企业来管理
        }
    }

    /**
     * Loads up to 10 hot content types and rebuilds the tab row from them. It then loads the list
     * for the first type.
     */
    private void getTabData() {
        String url = NetConstans.URL_CONFIG.safety_type_url;
        ConTypeRequest request = new ConTypeRequest();
        request.setFlag("pagelist");
        request.setPlatform(1);
        request.setPageIndex(1);
        request.setPageSize(10);
        request.setIsHot(1);
        request.setTypeName("");
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);

        okhttpManager.doPost(map, url, new OkhttpManager.OKHttpCallBack<List<ConTypeResponse>>() {
            @Override
            public void onSuccess(final List<ConTypeResponse> list) {
                // The response arrives off the UI thread after an unknown delay. Returning when
                // detached avoids touching views of a fragment that has gone.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (list.size() > 0) {
                            // conList is assigned before the tabs are added, so the selection
                            // listener can already map positions to IDs.
                            conList = list;
                            tabLayout.removeAllTabs();
                            for (ConTypeResponse response : list) {
                                tabLayout.addTab(tabLayout.newTab().setText(response.getName()));
                            }
                            String id = list.get(0).getID();
                            // A null ID for the first type falls back to type 0 instead of being
                            // parsed.
                            mId = id == null ? 0 : Integer.parseInt(id);
                            getConsultationList(mId, 0);
                        }

                    }
                });
            }

            @Override
            public void onFail(int code, String error) {

            }

            @Override
            public Type getType() {
                return new TypeToken<List<ConTypeResponse>>() {
                }.getType();
            }
        });
    }

    @Override
    protected void initData() {

    }


    /**
     * Requests page 1 of up to 10 training courses for the user's organization. An empty
     * organization ID is sent as "0", and an empty user code as "".
     */
    private void getOnLineTrainList() {
        String url = NetConstans.URL_CONFIG.train_course_list_url;
        OnLineTrainRequest request = new OnLineTrainRequest();
        request.setPageIndex(1);
        request.setIsCurrent(-1);
        request.setIsRelease(-1);
        request.setPageSize(10);
        request.setPlatform(1);
        request.setFlag("pagelist");
        request.setOrganizationID(TextUtils.isEmpty(userInfo.getOrganizationID()) ? "0" : userInfo.getOrganizationID());
        request.setStartTime("");
        request.setEndTime("");
        request.setLessonName("");
        request.setUserCode(TextUtils.isEmpty(userInfo.getUserCode()) ? "" : userInfo.getUserCode());
        // This request is built by hand. Shared parameters are filled into the map, and the
        // request is serialized with Gson into the "data" entry.
        Map<String, String> map = new Hashtable<>();
        NetParamtProvider.getRequestMessage(map, getContext());
        String data = new Gson().toJson(request);
        LogUtil.i("homeFragment", data);
        map.put("data", data);
        okhttpManager.doPost(map, url, new OkhttpManager.OKHttpCallBack<List<OnLineTrainResponse>>() {
            @Override
            public void onSuccess(final List<OnLineTrainResponse> list) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ending the refresh here, in both success and failure, is what finishes
                        // pull-to-refresh for non-admins.
                        mRefreshLayout.refreshComplete();
                        dismissLoading();
                        LogUtil.i("homeFragment", list.toString());
                        // An empty response still replaces the old data with an empty list, so
                        // stale courses disappear and the empty view appears.
                        if (list.size() > 0) {
                            tableAdapter.setNewData(list);
                        } else {
                            tableAdapter.setNewData(new ArrayList<OnLineTrainResponse>());
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String error) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.refreshComplete();
                    }
                });
            }

            @Override
            public Type getType() {
                return new TypeToken<List<OnLineTrainResponse>>() {
                }.getType();
            }
        });
    }


    /**
     * Loads up to 10 banners and replaces the gallery adapter whenever any banners come back. An
     * empty list leaves the previous gallery as it is.
     */
    private void getHomeData() {
        String url = NetConstans.URL_CONFIG.banner_info_url;
        BannerInfoRequest request = new BannerInfoRequest();
        request.setPlatform(1);
        request.setFunCode("5200");
        request.setLocation("");
        request.setID("0");
        request.setName("");
        request.setPageIndex(1);
        request.setPageSize(10);

        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        okhttpManager.doPost(map, url, new OkhttpManager.OKHttpCallBack<List<BannerData>>() {
            @Override
            public void onSuccess(final List<BannerData> list) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        bannerList = list;
                        if (list.size() > 0) {
                            mGalleryImageAdapter = new GalleryImageAdapter(getActivity(), list);
                            mGalleryView.setAdapter(mGalleryImageAdapter);
                            mGalleryImageAdapter.notifyDataSetChanged();
                        }
                        // Admins never load the training list, so the banner response is where
                        // their refresh is marked complete.
                        if (isAdmin()) {
                            mRefreshLayout.refreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String error) {

            }

            @Override
            public Type getType() {
                return new TypeToken<List<BannerData>>() {
                }.getType();
            }
        });
    }

    /**
     * Loads up to 10 notices with organization and type filters of "-1" and feeds their titles to
     * the flipper.
     */
    private void getHomeNoticeData() {
        String url = NetConstans.URL_CONFIG.notice_info_url;
        NoticeRequest request = new NoticeRequest();
        request.setPlatform(1);
        request.setNoticeTitle("");
        request.setID("0");
        request.setPageIndex(1);
        request.setPageSize(10);
        request.setOrganizationID("-1");
        request.setNoticeType("-1");

        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        okhttpManager.doPost(map, url, new OkhttpManager.OKHttpCallBack<List<NoticeResult>>() {
            @Override
            public void onSuccess(final List<NoticeResult> list) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // Only non-empty responses reach doStartFlipper, so an empty reply keeps
                        // the titles already rotating.
                        if (list.size() > 0) {
                            doStartFlipper(list, flipper);
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String error) {

            }

            @Override
            public Type getType() {
                return new TypeToken<List<NoticeResult>>() {
                }.getType();
            }
        });
    }

    /**
     * Loads one page of 20 items for the given type and either replaces or extends mAdapter,
     * depending on pageIndex.
     */
    private void getConsultationList(int typeid, int safetyId) {
        String url = NetConstans.URL_CONFIG.safety_list_url;
        HomeConListRequest request = new HomeConListRequest();
        request.setPlatform(1);
        request.setPageIndex(pageIndex);
        request.setPageSize(20);
        request.setTypeID(typeid);
        // Without cached login data the organization and user code are simply not set on the
        // request.
        if (userInfo != null) {
            request.setOrganizationID(userInfo.getOrganizationID());
            request.setUserCode(userInfo.getUserCode());
        }
        request.setSafetyId(safetyId);
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPost(map, url, new OkhttpManager.OKHttpCallBack<List<HomeConListResponse>>() {
            @Override
            public void onSuccess(final List<HomeConListResponse> list) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        mRefreshLayout.refreshComplete();
                        List<SwitchModel> myList = resetData(list);
                        // Page 1 replaces the list. An empty first page shows a single item of
                        // type 2 rather than an empty list. Later pages are appended.
                        if (pageIndex == 1) {
                            if (list.size() > 0) {
                                mAdapter.setNewData(myList);
                            } else {
                                List<SwitchModel> switchModels = new ArrayList<>();
                                SwitchModel model = new SwitchModel();
                                model.setItemType(2);
                                switchModels.add(model);
                                mAdapter.setNewData(switchModels);
                            }
                        } else {
                            mAdapter.addData(myList);
                        }
                        // A page shorter than 20 means there is nothing more to load. For example,
                        // 12 items switch to refresh-only mode, while a full 20 keep load-more
                        // enabled.
                        mRefreshLayout.setMode(list.size() < 20 ? PtrFrameLayout.Mode.REFRESH : PtrFrameLayout.Mode.BOTH);
                    }
                });
            }

            @Override
            public void onFail(int code, String error) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        mRefreshLayout.refreshComplete();
                        // Rolls back the increment made by load-more. For example, if page 3
                        // fails, pageIndex returns to 2 so the next pull asks for page 3 again.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        View empView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_layout, (ViewGroup) mRecyclerView.getParent(), false);
                        ImageView iv = empView.findViewById(R.id.iv_loading);
                        // Failure code 1 shows the ic_nowifi image and any other code shows
                        // ic_nothing.
                        if (code == 1) {
                            iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_nowifi));
                        } else {
                            iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_nothing));
                        }
                        mAdapter.setEmptyView(empView);
                    }
                });


            }

            @Override
            public Type getType() {
                return new TypeToken<List<HomeConListResponse>>() {
                }.getType();
            }
        });
    }

    /**
     * Converts each response into a SwitchModel of item type 1 for mAdapter. A null or empty input
     * yields an empty list.
     */
    private List<SwitchModel> resetData(List<HomeConListResponse> list) {
        List<SwitchModel> switchModels = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (HomeConListResponse response : list) {
                response.getPicture().split(",");
                SwitchModel model = new SwitchModel();
                model.setItemType(1);
                model.setID(response.getID());
                model.setTitle(response.getTitle());
                model.setVisitors(response.getVisitors());
                model.setVotes(response.getVotes());
                model.setShares(response.getShares());
                model.setPicture(response.getPicture());
                model.setStartTime(response.getStartTime());
                model.setInstruction(response.getInstruction());
                model.setRemark(response.getRemark());
                model.setIsVote(response.getIsVote());
                switchModels.add(model);
            }
        }
        return switchModels;
    }

    /**
     * Dispatch uses the position alone. Position 0 opens SpecialActivity, position 1 opens online
     * training (or login when logged out), position 2 opens the expert column, and any other
     * position does nothing.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(getActivity(), SpecialActivity.class));
                break;
            case 1:
                if (LoginAcacheUtil.isLogin()) {
                    startActivity(new Intent(getActivity(), OnLineTrainActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginRailActivity.class));
                }
                break;

            case 2:
                startActivity(new Intent(getActivity(), ExpertColumnActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Re-logs in silently with the cached credentials and refreshes or clears the stored login
     * from the result.
     */
    private void doLogin() {
        String url = NetConstans.URL_CONFIG.user_login_url;
        LoginRequest request = new LoginRequest();
        String username = "";
        // The ID card number is preferred as the account when present, and the stored user name is
        // used otherwise.
        if (TextUtils.isEmpty(userInfo.getIDCard())) {
            username = userInfo.getUserName();
        } else {
            username = userInfo.getIDCard();
        }
        final String s = username;
        String psd = userInfo.getPassword();
        // Login type "1" is used when the account passes ID-card validation. Type "2" is used when
        // both account and password are empty, and sends the third-party open ID instead. Every
        // other case uses type "4" with the user name.
        if (CodeUtils.personIdValidation(username)) {
            request.setLoginType("1");
            request.setIDCard(username);
            request.setThirdPartyCode("");
            request.setUserName("");
        } else if (TextUtils.isEmpty(username) && TextUtils.isEmpty(psd)) {
            request.setLoginType("2");
            request.setIDCard("");
            request.setUserName("");
            request.setThirdPartyCode(userInfo == null ? null : userInfo.getThirdPartyOpenID());
        } else {
            request.setLoginType("4");
            request.setUserName(username);
            request.setThirdPartyCode("");
            request.setIDCard("");
        }

        request.setPassWord(psd);
        request.setRegID(JPushInterface.getRegistrationID(getActivity()));
        request.setPhone("");
        request.setVerificationCode("");
        Map<String, String> map = new Hashtable<>();
        NetParamtProvider.getRequestMessage(map, getActivity());
        String data = new Gson().toJson(request);
        map.put("data", data);
        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPostLogin(map, url, new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(final Object o) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This callback has no type, so the raw response string is parsed here
                        // with fastjson. Its "code" field is read as a boolean success flag.
                        JSONObject jsonObject = JSON.parseObject((String) o);
                        LogUtil.i("auto_login", "result===>" + (String) o);
                        boolean isCode = jsonObject.getBoolean("code");
                        String message = jsonObject.getString("Message");
                        List<UserInfo> list = null;
                        if (isCode) {
                            JSONObject object = jsonObject.getJSONObject("ResultJson");
                            JSONArray data = object.getJSONArray("UserInfo");
                            if (data != null) {
                                list = JSON.parseArray(data.toJSONString(), UserInfo.class);
                            }
                            if (list != null && list.size() > 0) {
                                // The password and account used for this request are copied onto
                                // the returned user before saving, so the next automatic login can
                                // rebuild the same request.
                                list.get(0).setPassword(psd);
                                list.get(0).setAccount(s);
                                LoginAcacheUtil.saveLoginData(list.get(0));
                            }
                            // On success a "login" event is posted even when no user came back.
                            // This fragment's loginEvent then reloads the data.
                            EventBus.getDefault().post(new MyEvent("login"));
                        } else {
                            ToastUtils.showLongToast(getActivity(), message);
                            // A rejected login wipes the cached login and posts "exit_login",
                            // which hides the logged-in sections.
                            LoginAcacheUtil.deleteLoginData();
                            EventBus.getDefault().post(new MyEvent("exit_login"));
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, final String error) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request is treated the same as a rejected login: the cached
                        // login is deleted, "exit_login" is posted, and the error is shown.
                        LoginAcacheUtil.deleteLoginData();
                        EventBus.getDefault().post(new MyEvent("exit_login"));
                        ToastUtils.showShortToast(getActivity(), "" + error);
                    }
                });

            }

            @Override
            public Type getType() {
                // A null type goes with doPostLogin delivering the raw response, which onSuccess
                // casts to String.
                return null;
            }
        });
    }

    /**
     * Reacts to MyEvent titles posted by doLogin and elsewhere. Unknown titles are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(MyEvent event) {
        if (event.getTitle().equals("login")) {
            setTtleRightView("");
            userInfo = LoginAcacheUtil.getLoginData();
            postServerData();
            // The leader card is refreshed only for admins, since isAdmin also returns true for
            // guests and non-admins do not see that card.
            if (isAdmin()) {
                tv_zw.setText(userInfo.getUserName());
                tv_company.setText(userInfo.getOrganizationName());
                ImageDisplay.displayUserImage(userInfo.getUserPhoto(), headIV);
            }
        } else if (event.getTitle().equals("exit_login")) {
            setTtleRightView("登录");
            // On logout, only the title button and the training/manager area change. The loaded
            // lists stay on screen.
            trainManagerLayout.setVisibility(View.GONE);
            userInfo = LoginAcacheUtil.getLoginData();
        } else if (event.getTitle().equals("notify_tab")) {
            // Reloads the current type without resetting pageIndex, so the page last loaded is
            // requested again.
            getConsultationList(mId, 0);
        } else if (event.getTitle().equals("item_click")) {
            // The event payload is assumed to be a SwitchModel and goes through the same goToWeb
            // path as a row click.
            SwitchModel item = (SwitchModel) event.getData();
            goToWeb(item);
        }
    }

}
