/*
 * Builds a home screen as one vertical RecyclerView (mAdapter) whose header area stacks, in order,
 * a banner gallery with a notice marquee, a three-entry shortcut grid, a training section that
 * differs for admins and staff, and a tab strip of article categories, with articles for the
 * chosen tab as the list body. onFragmentViewCreate builds the headers, onActivityCreated starts
 * the loads, and each OkhttpManager callback moves to the UI thread before it touches views. Tab
 * selection and the pull-to-refresh handler share pageIndex and mId to page through
 * getConsultationList. onResume swaps the training header to match the stored login data, and a
 * DataEnvent event or a successful login reloads data.
 */
package com.calridex.cultivatemasses.masses.ui.home;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.calridex.cultivatemasses.masses.model.entity.SwitchModel;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.BannerInfoRequest;
import com.calridex.cultivatemasses.masses.model.request.ConTypeRequest;
import com.calridex.cultivatemasses.masses.model.request.HomeConListRequest;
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
import com.calridex.cultivatemasses.masses.utils.DeviceUtil;
import com.calridex.cultivatemasses.masses.utils.LogUtil;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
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
 * 首页
 */
public class HomeFragment extends BaseWithTitleFragement implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Passed to startActivityForResult in OnRightViewClik and matched in onActivityResult, so both
     * uses must see the same value.
     */
    private int LOGIN_REQUEST_CODE = 10010;
    private HomeNewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Created only in timerInfo, the staff branch of the training header; getOnLineTrainList
     * writes its rows into whichever instance is current.
     */
    HomeTrainAdapter tableAdapter;
    /**
     * Built lazily by popDialog on its first call and reused after that.
     */
    TrainDialog dialog = null;
    /**
     * trainView is the swappable training header; trainDividerView is the divider above it, and
     * onResume hides or shows both together by login state.
     */
    private View trainView, trainDividerView;
    /**
     * One-based page for getConsultationList: the refresh handler resets it to 1, load-more
     * increments it, and a failed load above page 1 steps it back.
     */
    int pageIndex = 1;
    List<SwitchModel> itemList;
    private PtrClassicFrameLayout mRefreshLayout;


    MarqueeView flipper;
    GalleryView mGalleryView;

    /**
     * Holds the marquee titles; onStart and doStartFlipper flip only when it has at least two
     * entries.
     */
    ArrayList<String> mScrollNewsList = new ArrayList<String>();
    TabLayout tabLayout;

    /**
     * Categories from getTabData; tab positions index straight into this list, so tabs must be
     * added in list order.
     */
    List<ConTypeResponse> conList;
    /**
     * Category ID of the selected tab, reused by load-more so further pages come from the same
     * category.
     */
    int mId;
    OkhttpManager okhttpManager;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register call in onFragmentViewCreate; both check isRegistered,
        // so a second call does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEnvent(DataEnvent event) {
        // ThreadMode.MAIN delivers this on the UI thread. Because isAdmin() is also true for a
        // logged-out user, only a logged-in non-admin reloads the training list here.
        if (event.isRefesh() && !isAdmin()) {
            /**
             * 刷新数据
             */
            getOnLineTrainList();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.ptrclassicframe_refresh_layout;
    }


    @Override
    protected void onFragmentViewCreate(View rootView, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTtle("优e师");
        setTtleLeftView(true);
        setTtleLeftView(R.mipmap.ic_notice);
        // Must be read before ThreeHeader runs, because that method picks the training layout from
        // getIsAdmin.
        userInfo = LoginAcacheUtil.getLoginData();


        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_layout);
        mRefreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_layout);

        okhttpManager = OkhttpManager.getInstance();
        // init creates mAdapter and must run first. The header methods then append to it in call
        // order: banner (0), divider (1), grid (2), training divider (3), training (4), divider
        // (5), tabs (6). onResume relies on the training view keeping its slot.
        init();
        /**
         * 第一个头部，banner轮播图
         */
        FristHeader();
        /**
         * 第二个头部 开关
         */
        addDividerHeader();
        TwoHeader();
        /**
         * 第三个头部 培训
         */
        addTrainDividerHeader();
        ThreeHeader();
        /**
         * 第四个头部 选项卡
         */
        addDividerHeader();
        FourHeader();
        // Comes after the headers because the refresh handlers call loaders that write into the
        // header views.
        initRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 如果是管理员 显示 头部统计员工培训统计
         */
        userInfo = LoginAcacheUtil.getLoginData();
        // The old view is kept so its slot can be found before it is removed, letting the new view
        // go back into the same place.
        View oldTrainView = trainView;
        // Unlike ThreeHeader, any value other than "1" takes the staff branch here. Each resume
        // inflates a fresh view, and in this branch timerInfo installs a new, empty tableAdapter,
        // so rows show again only after the next getOnLineTrainList.
        if ("1".equals(userInfo.getIsAdmin())) {
            trainView = inflater.inflate(R.layout.tab_layout, (ViewGroup) mRecyclerView.getParent(), false);
            setMainStat(trainView);
        }else{
            trainView = inflater.inflate(R.layout.base_recylerview_layout, (ViewGroup) mRecyclerView.getParent(), false);
            timerInfo(trainView);
        }
        // With the order built in onFragmentViewCreate the training view sits at index 4, so
        // trainIndex is 4 and the new view goes back to index 4, between the training divider and
        // the tabs.
        int trainIndex = mAdapter.getHeaderLayout().indexOfChild(oldTrainView);
        mAdapter.removeHeaderView(oldTrainView);
        mAdapter.addHeaderView(trainView, trainIndex);
        trainView.requestLayout();
        trainView.invalidate();

        // When logged out, the training section and its divider are hidden instead of removed, so
        // the header indexes stay stable.
        if (LoginAcacheUtil.isLogin()) {
            setTtleRightView(TextUtils.isEmpty("") ? "" : "");
            trainDividerView.setVisibility(View.VISIBLE);
            trainView.setVisibility(View.VISIBLE);
        } else {
            setTtleRightView(TextUtils.isEmpty("登录") ? "" : "登录");
            trainDividerView.setVisibility(View.GONE);
            trainView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void OnLeftViewClik(View view) {
        super.OnLeftViewClik(view);
        // The left title button, given the ic_notice icon in onFragmentViewCreate, opens
        // MyMsgActivity.
        startActivity(new Intent(getActivity(), MyMsgActivity.class));
    }

    /**
     * 点击右侧登录
     *
     * @param view
     */
    @Override
    protected void OnRightViewClik(View view) {
        super.OnRightViewClik(view);
        // The login result comes back through onActivityResult under LOGIN_REQUEST_CODE.
        startActivityForResult(new Intent(getActivity(), LoginRailActivity.class), LOGIN_REQUEST_CODE);
    }

    /**
     * activty create完成之后再进行网络请求
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getTabData sits outside postServerData, so refresh and login reload everything except
        // the category tabs, which are added only here.
        postServerData();
        getTabData();
    }

    /**
     * 调用数据
     */
    private void postServerData() {
        // The banner, notice and training requests run in parallel with no ordering. The training
        // list is fetched only for a logged-in non-admin.
        getHomeData();
        getHomeNoticeData();

        if (!isAdmin()) {
            getOnLineTrainList();
        }
    }

    /**
     * 弹窗显示最新培训
     *
     * @param data
     */
    private void popDialog(OnLineTrainResponse data) {
        // Only the first call builds the dialog, so later calls reshow the dialog built with the
        // first data given.
        if (dialog == null) {
            dialog = new TrainDialog(getActivity(), data);
        }
        dialog.show();
    }


    /**
     * 下拉刷新上拉加载
     */
    private void initRefresh() {
        mRefreshLayout.setLastUpdateTimeRelateObject(this);
        // header
        final TimeRefreshHeader refreshHeader = new TimeRefreshHeader(getActivity());
        mRefreshLayout.setHeaderView(refreshHeader);
        mRefreshLayout.addPtrUIHandler(refreshHeader);
        // PtrDefaultHandler2 supplies both the pull-down and the load-more callbacks.
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Moves to the next page of the current category; getConsultationList appends when
                // pageIndex is above 1 and steps back on failure.
                pageIndex++;
                getConsultationList(mId);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh reloads the banner, notices and training list. It does not call
                // getConsultationList, so the article list is kept, and pageIndex returns to 1 for
                // the next load-more.
                pageIndex = 1;
                postServerData();
                mRefreshLayout.setMode(PtrFrameLayout.Mode.BOTH);
                mRefreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);

            }

        });

    }


    /**
     * 第一个头部轮播图
     */
    private void FristHeader() {
        View headView = inflater.inflate(R.layout.home_head_roll_layout, (ViewGroup) mRecyclerView.getParent(), false);
        mGalleryView = (GalleryView) headView.findViewById(R.id.roll_galleryview);
        int width = DeviceUtil.getScreenWidth(getActivity());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGalleryView.getLayoutParams();
        // Gives the gallery a 16:7 shape. For a 1080 px wide screen: 7 * 1080 / 16 = 7560 / 16 =
        // 472 after integer division. Multiplying first keeps that precision.
        params.height = 7 * width / 16;
        // Kept in a field because onStart, onStop and the notice loader drive it.
        flipper = (MarqueeView) headView.findViewById(R.id.flipper);
        mAdapter.addHeaderView(headView);

    }

    /**
     * 第二个头部 开关
     */
    private void TwoHeader() {
        // This layout holds a nested RecyclerView (rv_layout) that doSwitch fills with the
        // shortcut grid.
        View headView = inflater.inflate(R.layout.base_recylerview_layout, (ViewGroup) mRecyclerView.getParent(), false);
        doSwitch(headView);
        mAdapter.addHeaderView(headView);
    }

    /**
     * 添加分割线头部
     */
    private void addDividerHeader() {
        View headView = inflater.inflate(R.layout.divider_item_layout, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.addHeaderView(headView);

    }

    /**
     * 添加分割线头部
     */
    private void addTrainDividerHeader() {
        // Replaces the divider that init inflated. This instance is the one added to the header
        // and toggled by onResume.
        trainDividerView = inflater.inflate(R.layout.divider_item_layout, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.addHeaderView(trainDividerView);
    }

    /**
     * 添加第三个头部 培训
     */
    private void ThreeHeader() {
        // "1" builds the admin summary card and "0" builds the staff training list. Any other
        // value, including a null getIsAdmin, adds an empty View so onResume still has a header to
        // replace. userInfo itself must be non-null.
        if ("1".equals(userInfo.getIsAdmin())) {
            trainView = inflater.inflate(R.layout.tab_layout, (ViewGroup) mRecyclerView.getParent(), false);
            setMainStat(trainView);
        } else if ("0".equals(userInfo.getIsAdmin())) {
            trainView = inflater.inflate(R.layout.base_recylerview_layout, (ViewGroup) mRecyclerView.getParent(), false);
            timerInfo(trainView);
        } else {
            trainView = new View(getContext());
        }
        mAdapter.addHeaderView(trainView);

    }

    /**
     * 选项卡头部
     */
    private void FourHeader() {
        View headView = inflater.inflate(R.layout.tablayout_item, (ViewGroup) mRecyclerView.getParent(), false);
        tabLayout = (TabLayout) headView.findViewById(R.id.tab);

        mAdapter.addHeaderView(headView);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Guards against tabs being selected before conList arrives or beyond its size.
                // Integer.parseInt throws if the category ID is null or not numeric.
                if (conList != null) {
                    if (conList.size() > tab.getPosition()) {
                        String id = conList.get(tab.getPosition()).getID();
                        mId = Integer.parseInt(id);
                        showLoading();
                        getConsultationList(mId);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * 统计培训流水/课程开展情况
     *
     * @param rootView
     */
    private void timerInfo(View rootView) {
        // Builds a nested vertical list with home_timer_layout as its header and
        // pubic_timer_layout rows. The callback lets the adapter ask for a reload through
        // getOnLineTrainList.
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_layout);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lm);

        View headView = inflater.inflate(R.layout.home_timer_layout, (ViewGroup) recyclerView.getParent(), false);
        tableAdapter = new HomeTrainAdapter(getActivity(), false, R.layout.pubic_timer_layout);
        tableAdapter.addHeaderView(headView);
        LogUtil.i("getHeaderLayoutCount", "" + tableAdapter.getHeaderLayoutCount());

        recyclerView.setAdapter(tableAdapter);
        tableAdapter.setCallback(new RefreshCallback() {
            @Override
            public void refresh() {
                getOnLineTrainList();
            }
        });

    }

    /**
     * Banner auto-scroll state: currentItem only grows. The runnable runs on myHandler, created
     * with the fragment.
     */
    private int currentItem = 0;
    private final Handler myHandler = new Handler();
    private final Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // Every 5000 ms this selects the next position without animation, sends a D-pad right
            // key to the gallery, and reschedules itself until onStop removes it.
            currentItem = currentItem + 1;
            mGalleryView.setSelection(currentItem, false);
            mGalleryView.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            myHandler.postDelayed(this, 5000);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with removeCallbacks in onStop so that only one chain of the slide runnable is
        // queued at a time.
        myHandler.postDelayed(slideRunnable, 5000);
        // A single notice stays still; flipping starts only with two or more titles.
        if (mScrollNewsList != null && mScrollNewsList.size() >= 2)
            flipper.startFlipping();
        else
            flipper.stopFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        myHandler.removeCallbacks(slideRunnable);
        flipper.stopFlipping();
    }

    /**
     * 管理员 显示统计数据
     *
     * @param rootview
     */
    private void setMainStat(View rootview) {
        // Reads fresh login data and fills the admin card with a fixed label, the user name and
        // the organization name. The click handler captures this snapshot.
        final UserInfo userInfo = LoginAcacheUtil.getLoginData();

        ((TextView) rootview.findViewById(R.id.tv_name)).setText("公司领导");
        TextView tv_zw = (TextView) rootview.findViewById(R.id.tv_zw);
        tv_zw.setText(userInfo.getUserName());
        TextView tv_company = (TextView) rootview.findViewById(R.id.tv_company);
        tv_company.setText(userInfo.getOrganizationName());
        rootview.findViewById(R.id.tv_onclick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLevel must be a numeric string, or parseInt throws when the card is tapped.
                int roleid = Integer.parseInt(userInfo.getLevel());

                MyDetailReuqest reuqest = new MyDetailReuqest();
                // The organization name is split on commas. For "A,B", case -2 sends region "A",
                // and case -3 sends region "A" with industry type "B". Case -3 therefore needs at
                // least two parts.
                String[] oorgNameArr = userInfo.getOrganizationName().split(",");
                // 跳转到单个公司
                if (!"-999".equals(userInfo.getOrganizationID())) {
                    // Any organization ID other than "-999" opens MainStatisticsActivity with a
                    // CompanyResult built from the user's organization and an empty period.
                    Intent in = new Intent(getActivity(), MainStatisticsActivity.class);
                    CompanyResult result = new CompanyResult();
                    result.setOrganizationID(userInfo.getOrganizationID());
                    result.setOrganizationName(userInfo.getOrganizationName());
                    in.putExtra("companyCode", result);
                    in.putExtra("period", "");
                    startActivity(in);
                } else {
                    // -1 opens StatisticalActivity with no extras, -2 opens the industry view by
                    // region, and -3 opens the industry item view. Any other level does nothing.
                    switch (roleid) {
                        case -1:
                            Intent in = new Intent(getActivity(), StatisticalActivity.class);
                            startActivity(in);
                            break;
                        case -2:
                            in = new Intent(getActivity(), StatisticalIndustryActivity.class);
                            reuqest.setRegionId(oorgNameArr[0]);
                            in.putExtra("data", reuqest);
                            startActivity(in);
                            break;
                        case -3:
                            in = new Intent(getActivity(), StatisticalIndustryItemActivity.class);
                            reuqest.setRegionId(oorgNameArr[0]);
                            reuqest.setIndustryType(oorgNameArr[1]);
                            in.putExtra("data", reuqest);
                            startActivity(in);
                            break;
                    }
                }

            }
        });
    }

    /**
     * 开关
     */
    private void doSwitch(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_layout);
        // A three-column grid holding the three fixed shortcuts.
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(lm);
        DividerItemDecoration did = new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
        recyclerView.addItemDecoration(did);
        HomeSwitchAdapter adapter = new HomeSwitchAdapter(R.layout.home_switch_layout, getActivity());
        recyclerView.setAdapter(adapter);
        List<SwitchModel> lists = new ArrayList<>();
        SwitchModel model = new SwitchModel(R.mipmap.bg_ztkt, "专题课堂", R.color.red);
        SwitchModel model1 = new SwitchModel(R.mipmap.bg_zxpx, "在线培训", R.color.blue);
        SwitchModel model2 = new SwitchModel(R.mipmap.bg_zjlm, "专家栏目", R.color.green);
        // List order defines positions 0, 1 and 2, which onItemChildClick maps to activities, so
        // reordering here must be matched there.
        lists.add(model);
        lists.add(model1);
        lists.add(model2);
        adapter.setNewData(lists);
        // The same fragment listener is also set on mAdapter in init, and onItemChildClick checks
        // only the position, not which adapter fired.
        adapter.setOnItemChildClickListener(this);
    }

    /**
     * 开始滚动条
     */
    private void doStartFlipper(final List<NoticeResult> dataArray, MarqueeView flipper) {
        // Clearing first makes a refresh replace the titles instead of appending duplicates.
        if (mScrollNewsList.size() > 0) {
            mScrollNewsList.clear();
        }
        // Only non-empty data restarts the marquee.
        if (dataArray != null && dataArray.size() > 0) {
            for (int i = 0; i < dataArray.size(); i++) {
                NoticeResult result = dataArray.get(i);
                mScrollNewsList.add(result.getNoticeTitle());
            }
            flipper.startWithList(mScrollNewsList);
            flipper.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                    // Titles were added in dataArray order, so the clicked position indexes the
                    // matching notice. A null URL opens nothing.
                    String webUrl = dataArray.get(position).getWebUrl();
                    if (webUrl != null) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("title", "公告");
                        intent.putExtra("link", dataArray.get(position).getWebUrl());
                        getActivity().startActivity(intent);
                    }

                }
            });
            if (mScrollNewsList.size() >= 2)
                flipper.startFlipping();
            else
                flipper.stopFlipping();
        }
    }


    /**
     * 刷动设置
     */
    private void init() {
        // Sets up the main list with a vertical divider and an empty adapter; rows arrive later
        // from getConsultationList.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        itemList = new ArrayList<>();
        mAdapter = new HomeNewAdapter(getActivity(), new ArrayList<SwitchModel>());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An article row opens Web1Activity only when its remark is non-empty, passing the
                // remark as the link and the whole item as data.
                SwitchModel item = (SwitchModel) adapter.getData().get(position);
                String remark = item.getRemark();
                if (!TextUtils.isEmpty(remark)) {
                    Intent intent = new Intent(getActivity(), Web1Activity.class);
                    intent.putExtra("link", remark);
                    intent.putExtra("data", item);
                    getActivity().startActivity(intent);
                }
            }
        });

        trainDividerView = inflater.inflate(R.layout.divider_item_layout, (ViewGroup) mRecyclerView.getParent(), false);
    }

    /**
     * 只有员工显示培训
     */
    private boolean isAdmin() {
        // Also true when nobody is logged in, so !isAdmin() means a logged-in user whose isAdmin
        // value is not "1". Callers use it to gate the training list and to choose which loader
        // ends a refresh.
        return !LoginAcacheUtil.isLogin() || "1".equals(userInfo.getIsAdmin());
    }

    /**
     * Re-read in onFragmentViewCreate, onResume and onActivityResult. The request builders take
     * the organization ID and user code from it.
     */
    UserInfo userInfo;

    /**
     * 获取专题课堂类别
     */
    private void getTabData() {
        String url = NetConstans.URL_CONFIG.safety_type_url;
        ConTypeRequest request = new ConTypeRequest();
        // Asks for the first page of up to 10 categories. A failure is ignored, which leaves the
        // tab strip empty.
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
                Activity activity = getActivity();
                // A null activity means the fragment is no longer attached, so the result is
                // dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (list.size() > 0) {
                            // On a non-empty result, one tab is added per category in list order,
                            // then articles for the first category load. A null first ID falls
                            // back to category 0.
                            conList = list;
                            for (ConTypeResponse response : list) {
                                tabLayout.addTab(tabLayout.newTab().setText(response.getName()));
                            }
                            String id = list.get(0).getID();
                            mId = id == null ? 0 : Integer.parseInt(id);
                            getConsultationList(mId);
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
     * 最新公布的培训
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
        // An empty organization ID is sent as "0" and an empty user code as "".
        request.setOrganizationID(TextUtils.isEmpty(userInfo.getOrganizationID()) ? "0" : userInfo.getOrganizationID());
        request.setStartTime("");
        request.setEndTime("");
        request.setLessonName("");
        request.setUserCode(TextUtils.isEmpty(userInfo.getUserCode()) ? "" : userInfo.getUserCode());

        Map<String, String> map = new Hashtable<>();
        // Unlike the other loaders, the request is serialized with Gson into a "data" entry of a
        // map that the two-argument getRequestMessage fills.
        NetParamtProvider.getRequestMessage(map, getContext());
        String data = new Gson().toJson(request);

        LogUtil.i("homeFragment", data);
        map.put("data", data);

        okhttpManager.doPost(map, url, new OkhttpManager.OKHttpCallBack<List<OnLineTrainResponse>>() {
            @Override
            public void onSuccess(final List<OnLineTrainResponse> list) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the pull-down spinner for a logged-in non-admin; getHomeData skips
                        // that case.
                        mRefreshLayout.refreshComplete();
                        dismissLoading();
                        LogUtil.i("homeFragment", list.toString());
                        if (list.size() > 0) {
                            // An empty response keeps the rows already shown.
                            tableAdapter.setNewData(list);
                        }

                    }
                });

            }

            @Override
            public void onFail(int code, String error) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure also ends the spinner, so a failed training load does not
                        // leave the refresh stuck.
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
     * 首页数据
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
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (list.size() > 0) {
                            // A new gallery adapter is built on each non-empty result; an empty
                            // result keeps the old banners.
                            GalleryImageAdapter mGalleryImageAdapter = new GalleryImageAdapter(getActivity(), list);
                            mGalleryView.setAdapter(mGalleryImageAdapter);
                            mGalleryImageAdapter.notifyDataSetChanged();
                        }
                        // Exactly one loader ends a refresh: this one when isAdmin() is true,
                        // because getOnLineTrainList is not called then and cannot end it.
                        if (isAdmin()) {
                            mRefreshLayout.refreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String error) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdmin()) {
                            mRefreshLayout.refreshComplete();
                        }
                    }
                });
            }

            @Override
            public Type getType() {
                return new TypeToken<List<BannerData>>() {
                }.getType();
            }


        });
    }

    /**
     * 公告信息
     */
    private void getHomeNoticeData() {
        String url = NetConstans.URL_CONFIG.notice_info_url;
        NoticeRequest request = new NoticeRequest();
        request.setPlatform(1);
        request.setNoticeTitle("");
        request.setID("0");
        request.setPageIndex(1);
        request.setPageSize(10);
        // The "-1" organization and notice type values are sent as given.
        request.setOrganizationID("-1");
        request.setNoticeType("-1");
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        okhttpManager.doPost(map, url, new OkhttpManager.OKHttpCallBack<List<NoticeResult>>() {
            @Override
            public void onSuccess(final List<NoticeResult> list) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (list.size() > 0) {
                            // A failure or an empty result leaves the current marquee titles as
                            // they are.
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
     * 获取资讯列表
     *
     * @param typeid
     */
    private void getConsultationList(int typeid) {
        String url = NetConstans.URL_CONFIG.safety_list_url;
        HomeConListRequest request = new HomeConListRequest();
        request.setPlatform(1);
        request.setPageIndex(pageIndex);
        // Requests 20 articles per page for the given category at the current pageIndex.
        request.setPageSize(20);
        request.setTypeID(typeid);
        request.setOrganizationID(userInfo.getOrganizationID());
        request.setUserCode(userInfo.getUserCode());

        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPost(map, url, new OkhttpManager.OKHttpCallBack<List<HomeConListResponse>>() {
            @Override
            public void onSuccess(final List<HomeConListResponse> list) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        final List<SwitchModel> myList = resetData(list);
                        // On page 1, a non-empty result replaces the list. An empty result
                        // installs a single item of type 2 as the placeholder row. Later pages
                        // append, so a 20-item page 3 adds 20 rows.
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
                        // Leaves the layout in REFRESH mode after each successful load.
                        mRefreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
                    }
                });


            }

            @Override
            public void onFail(int code, String error) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // Stepping back lets the next load-more retry the same page. A failure at
                        // page 2 returns pageIndex to 1, so the next pull asks for page 2 again.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_layout, (ViewGroup) mRecyclerView.getParent(), false);
                        ImageView iv = (ImageView) emptyView.findViewById(R.id.iv_loading);
                        // The empty view is shown under the headers rather than replacing them.
                        // Code 1 picks the no-network image and any other code picks the
                        // nothing-found image.
                        mAdapter.setHeaderAndEmpty(true);
                        mAdapter.setEmptyView(emptyView);
                        if (code == 1) {
                            iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_nowifi));
                        } else {
                            iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_nothing));
                        }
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

    //重组数据
    private List<SwitchModel> resetData(List<HomeConListResponse> list) {
        // Maps each response to a type 1 row, copying its display fields. A null or empty list
        // yields an empty list, which page 1 turns into the placeholder.
        List<SwitchModel> switchModels = new ArrayList<>();
        SwitchModel model;
        if (list != null && list.size() > 0) {
            for (HomeConListResponse response : list) {
                String picture = response.getPicture();
                String[] split = picture == null ? new String[0] : picture.split(",");
                model = new SwitchModel();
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


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions 0, 1 and 2 follow the shortcut order in doSwitch. Other positions do nothing.
        switch (position) {
            case 0:
                startActivity(new Intent(getActivity(), SpecialActivity.class));
                break;
            case 1:
                startActivity(new Intent(getActivity(), OnLineTrainActivity.class));
                break;
            case 2:
                startActivity(new Intent(getActivity(), ExpertColumnActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login returns here. The login data is re-read and the data reloaded;
        // onResume, which runs after this, rebuilds the training header for the new user.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LOGIN_REQUEST_CODE) {
                setTtleRightView(TextUtils.isEmpty("") ? "" : "");
                userInfo = LoginAcacheUtil.getLoginData();
                postServerData();
            }
        }
    }


}
