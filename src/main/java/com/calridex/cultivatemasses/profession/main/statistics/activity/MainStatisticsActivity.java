/*
 * Shows training statistics for the companies under one parent company, as a grid of companies and
 * a tabbed pager with one summary tab plus one tab per company. onCreate builds the summary tab
 * and calls getCompany. Its response in myHandler splits companies into joined and unjoined grids,
 * then calls getCompanyData(""), whose response in mHandler rebuilds every tab through
 * doAddAllTab. Ticking companies in the grid edits the comma-separated companyCode and re-runs
 * getCompanyData, and picking a period re-runs getCompany. Every request reads the period from
 * periodsTV, so that text is the shared source of the current period.
 */
package com.calridex.cultivatemasses.profession.main.statistics.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IDialogClickListener;
import com.calridex.cultivatemasses.common.interfaces.OnSelectedListener;
import com.calridex.cultivatemasses.common.ui.KyIndicator;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.main.statistics.fragment.MainStatisticsFragment;
import com.calridex.cultivatemasses.profession.main.statistics.fragment.StatisticsFragment;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.profession.util.timepick.OptionsPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 综合统计
 */
public class MainStatisticsActivity extends BaseActivity implements IDialogClickListener{

    /**
     * Assigned in onCreate after initView has run; doAddTab and doAddAllTab inflate tab views with
     * it, so neither may run before onCreate sets it.
     */
    private LayoutInflater inflate;
    private PUserInfo userInfo;
    /**
     * Backs the pager adapter made in onCreate and holds statisticsFragment at index 0; doAddTab
     * and doRemoveTab edit it.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Backs the adapter that doAddAllTab installs. Index 0 is statisticsFragment from onCreate,
     * and the trimming loop there never removes it.
     */
    private ArrayList<Fragment> allFragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private MyPagerAdapter myPagerAdapter;

    private TextView roleTV, moreTV, periodsTV;
    private ImageView moreIamge;
    private LinearLayout moreLayout, periodsLayout, unjoinLayout;
    private GridView companyGV, noStudyCompanyGV;
    //期数选择控件
    OptionsPickerView pvNoLinkOptions;
    private CompanyAdapter companyAdapter = new CompanyAdapter();
    private NOStudyCompanyAdapter noStudyCompanyAdapter = new NOStudyCompanyAdapter();
    /**
     * Every company in the last getCompany response, before it is split by IsJoinLesson.
     */
    private ArrayList<CompanyResult> companyList = new ArrayList<>();
    //已学公司
    private ArrayList<CompanyResult> joinCompanyList = new ArrayList<>();
    //未学公司
    private ArrayList<CompanyResult> unjoinCompanyList = new ArrayList<>();
    //要展示的公司
    private ArrayList<CompanyResult> showCompanyList = new ArrayList<>();
    /**
     * Rows of the last summary response in reverse response order, including the row named 合计 that
     * feeds the summary tab.
     */
    private ArrayList<CompanyDataResult> companyDataList = new ArrayList<>();
    /**
     * One entry per indicator tab, in the same order as the current pager list, so an index into
     * it is also a pager position.
     */
    private ArrayList<TabInfo> tabList = new ArrayList<>();

    private KyIndicator yIndicator;
    private ViewPager viewPager;

    /**
     * Reset to false whenever a new company list arrives, matching the collapsed grid.
     */
    private Boolean isMore = false;
    //当前选中的公司名
    private String selectCompany = "";
    //选中公司的编码，以逗号隔开
    private String companyCode = "";
    /**
     * When null, requests and the title use the logged-in user's company instead.
     */
    private CompanyResult companyResult;//上个页面点进来传过来的公司数据

    /**
     * First tab. doAddAllTab refreshes it through resetData with the 合计 row and never replaces it.
     */
    private StatisticsFragment statisticsFragment = new StatisticsFragment();
    /**
     * Created anew by each getCompanyData call and dismissed by mHandler when a message arrives.
     */
    private Dialog loading;
    private MyApplication application;
    /**
     * Filled only from the intent, together with companyResult. Empty means initView builds the
     * current month's first period.
     */
    private String period = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Intent extras are read before initView, which uses period and
        // companyResult. The summary tab and the pager exist before getCompany, whose handlers add
        // tabs and replace the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_statistics);
        userInfo = new PUserInfo(mContext);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        // Both extras are read only when companyCode is present, so a non-empty period implies
        // companyResult was set. initView relies on this in its else branch.
        if (getIntent().hasExtra("companyCode")) {
            companyResult = (CompanyResult) getIntent().getSerializableExtra("companyCode");
            period = getIntent().getStringExtra("period");
        }
        initView();
        bindEvent();
        inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /** 初始化第一个tab,为综合统计*/
        View tab = inflate.inflate(R.layout.tab, null);
        yIndicator.addTab(tab);
        TextView tv = (TextView) tab.findViewById(R.id.text);
        tv.setText("综合统计");
        tv.setTextSize(16);
        // The summary fragment goes into both fragment lists, so it sits at position 0 whichever
        // adapter is current.
        statisticsFragment.setFlag("total");
        fragmentList.add(statisticsFragment);
        allFragmentList.add(statisticsFragment);
        /** 初始化tabList*/
        TabInfo tabInfo = new TabInfo();
        tabInfo.name = "综合统计";
        tabInfo.view = tab;
        tabList.add(tabInfo);

        yIndicator.setCurrentTab(0);
        /** 初始化第一个fragment*/
        fragmentManager = getSupportFragmentManager();
        myPagerAdapter = new MyPagerAdapter(fragmentManager, fragmentList);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        /** 获取公司集合*/
        getCompany();
    }

    private void initView() {
        // Finds the views, wires clicks, sets the initial period and title, and builds the period
        // picker. All clicks pass through onClick below.
        initTitle(TitleStyle.LEFT, "统计分析");
        companyGV = (GridView) findViewById(R.id.gv_company);
        noStudyCompanyGV = (GridView) findViewById(R.id.gv_no_study_company);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        moreTV = (TextView) findViewById(R.id.tv_more);
        moreIamge = (ImageView) findViewById(R.id.iv_more);
        yIndicator = (KyIndicator) findViewById(R.id.kyIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        periodsLayout = (LinearLayout) findViewById(R.id.ll_periods);
        periodsTV = (TextView) findViewById(R.id.tv_periods);
        unjoinLayout = (LinearLayout) findViewById(R.id.ll_unjoin);
        roleTV = (TextView) findViewById(R.id.tv_role);

        companyGV.setAdapter(companyAdapter);
        noStudyCompanyGV.setAdapter(noStudyCompanyAdapter);
        titleLeftLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        periodsLayout.setOnClickListener(this);

        // Builds the default period from today's date. Calendar.MONTH is zero-based, hence the +1:
        // year Y with MONTH 2 gives Y年03月第1期, zero-padded to match picker entries such as 03月.
        if (period.isEmpty()) {
            // This local shadows the field, so the field period stays empty.
            String period = "";
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            month += 1;
            period = period + year + "年";
            if (month < 10) {
                period = period + "0" + month + "月";
            } else {
                period = period + month + "月";
            }
            period = period + "第1期";
            periodsTV.setText(period);
            // Without an incoming company, the title shows the user's own company name.
            roleTV.setText(userInfo.getCompanyName());
        } else {
            periodsTV.setText(period);
            roleTV.setText(companyResult.getCompanyName());
        }
        //条件选择器
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String LessonName = year.get(options1) + month.get(options2) + periods.get(options3);
                periodsTV.setText(LessonName);
                getCompany();
            }
        });
        pvNoLinkOptions = builder.build();
        // The option lists are fields initialized at construction, so they exist here even though
        // they are declared below. initOptionData fills them before setNPicker hands them to the
        // picker.
        initOptionData();//添加数据
        pvNoLinkOptions.setNPicker(year, month, periods);
    }

    /**
     * 选择器中的数据
     */

    private ArrayList<String> year = new ArrayList<>();
    /**
     * Filled once by initOptionData. The picker's three selected indexes address year, month and
     * periods in that order.
     */
    private ArrayList<String> month = new ArrayList<>();
    private ArrayList<String> periods = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Every click reaches BaseActivity.onClick first, including the title's left area
        // registered in initView.
        super.onClick(v);
        switch (v.getId()) {
            // isMore true means the grid is expanded. The toggle reads from joinCompanyList, which
            // holds only the joined companies, and collapsing keeps its first three.
            case R.id.ll_more:
                showCompanyList.clear();
                if (isMore) {
                    moreTV.setText("更多");
                    if (joinCompanyList.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            showCompanyList.add(joinCompanyList.get(i));
                        }
                    } else {
                        showCompanyList.addAll(joinCompanyList);
                    }
                } else {
                    moreTV.setText("收起");
                    showCompanyList.addAll(joinCompanyList);
                }
                // The flag flips after the list is rebuilt, so the branch taken reflects the state
                // before the click. Collapsing only changes which companies are listed: a hidden
                // selected company keeps its isSelect flag and its code in companyCode.
                isMore = !isMore;
                companyAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_periods:
                // The chosen period is applied by the picker's callback in initView, not here.
                pvNoLinkOptions.show();
                break;

            default:
                break;
        }
    }

    //期数选择后的回调函数
    @Override
    public void onDialogClick(Object obj) {
        // obj must be a String holding period text, or the cast throws. The text is set first
        // because getCompany reads the period from periodsTV.
        periodsTV.setText((String) obj);
        getCompany();
    }

    /**
     * 添加一个新的Tab
     *
     * @param tabName Tab名称
     */
    private void doAddTab(String tabName) {
        // Finds the tab's data by matching tabName against gsmc in companyDataList, and the
        // company by name in showCompanyList. A fresh empty object is kept when nothing matches.
        // The new fragment is appended to fragmentList, which feeds myPagerAdapter, and the new
        // last tab is selected. The fragment receives the period text current at creation.
        View tab = inflate.inflate(R.layout.tab, null);
        yIndicator.addTab(tab);
        TextView tv = (TextView) tab.findViewById(R.id.text);
        tv.setText(tabName);
        tv.setTextSize(16);
        CompanyDataResult data = new CompanyDataResult();
        CompanyResult company = new CompanyResult();
        for (int i = 0; i < companyDataList.size(); i++) {
            if (companyDataList.get(i).getGsmc().equals(tabName)) {
                data = companyDataList.get(i);
                break;
            }
        }
        for (int i = 0; i < showCompanyList.size(); i++) {
            if (showCompanyList.get(i).getCompanyName().equals(tabName)) {
                company = showCompanyList.get(i);
                break;
            }
        }
        MainStatisticsFragment fragment = MainStatisticsFragment.newInstance(data, company, periodsTV.getText().toString());
        fragment.setFlag(tabName);

        fragmentList.add(fragment);
        MyLog.d("fragmentList", fragmentList.size() + "");
        TabInfo tabInfo = new TabInfo();
        tabInfo.name = tabName;
        tabInfo.view = tab;
        tabList.add(tabInfo);
        myPagerAdapter.notifyDataSetChanged();
        yIndicator.setCurrentTab(fragmentList.size() - 1);
    }

    /**
     * 将已学公司都添加进来，每个公司一个Tab
     *
     * @param data 公司数据
     */
    private void doAddAllTab(ArrayList<CompanyDataResult> data) {
        //保留第一个综合统计，清除其余
        for (int i = allFragmentList.size() - 1; i > 0; i--) {
            // Removing from the end down to index 1 keeps the summary fragment at index 0 and
            // shifts no entry still to be visited. tabList is trimmed the same way so the two stay
            // aligned.
            allFragmentList.remove(i);
        }
        for (int i = tabList.size() - 1; i > 0; i--) {
            tabList.remove(i);
        }
        yIndicator.removeAllTab();
        // The row named 合计 holds the totals. It feeds the summary fragment and gets no tab of its
        // own. Without such a row, the fragment is reset with an empty result.
        CompanyDataResult companyDataResult = new CompanyDataResult();
        for (int i = 0; i < companyDataList.size(); i++) {
            if (companyDataList.get(i).getGsmc().equals("合计")) {
                companyDataResult = companyDataList.get(i);
                break;
            }
        }

        statisticsFragment.resetData(companyDataResult,new CompanyResult(), periodsTV.getText().toString());
        // data is companyDataList as passed by mHandler, so tabs follow its reversed order. A
        // response of A, B, 合计 yields the tabs 综合统计, B, A.
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).getGsmc().equals("合计")) {
                String tabName = data.get(i).getGsmc();
                View tab = inflate.inflate(R.layout.tab, null);
                yIndicator.addTab(tab);
                TextView tv = (TextView) tab.findViewById(R.id.text);
                tv.setText(tabName);
                tv.setTextSize(16);
                CompanyDataResult data2 = new CompanyDataResult();
                CompanyResult company = new CompanyResult();
                // Looking up by name returns the first row with that gsmc, so rows with duplicate
                // names would all show the first one's data. The company is looked up only among
                // joined companies; other names get an empty CompanyResult.
                for (int j = 0; j < companyDataList.size(); j++) {
                    if (companyDataList.get(j).getGsmc().equals(tabName)) {
                        data2 = companyDataList.get(j);
                        break;
                    }
                }
                for (int k = 0; k < joinCompanyList.size(); k++) {
                    if (joinCompanyList.get(k).getCompanyName().equals(tabName)) {
                        company = joinCompanyList.get(k);
                        break;
                    }
                }
                MainStatisticsFragment fragment = MainStatisticsFragment.newInstance(data2, company, periodsTV.getText().toString());
                fragment.setFlag(tabName);
                // The parent company name is the incoming company's name, or the user's own
                // company when none was passed.
                if(companyResult==null){
                    fragment.setFCompanyName(userInfo.getCompanyName());
                    MyLog.i("父级公司名",userInfo.getCompanyName());
                }else{
                    fragment.setFCompanyName(companyResult.getCompanyName());
                    MyLog.i("父级公司名",companyResult.getCompanyName());
                }

                // New fragments go only into allFragmentList. fragmentList, used by doAddTab and
                // doRemoveTab, keeps only what onCreate and doAddTab put there.
                allFragmentList.add(fragment);
                MyLog.d("fragmentList", fragmentList.size() + "");
                TabInfo tabInfo = new TabInfo();
                tabInfo.name = tabName;
                tabInfo.view = tab;
                tabList.add(tabInfo);
            }
        }
        // A new adapter is installed rather than notifying the old one, so the pager builds its
        // pages from allFragmentList starting at position 0.
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), allFragmentList);
        viewPager.setAdapter(adapter);
        // Opens the tab named by selectCompany, the company most recently ticked in the grid. With
        // no selection, or no tab of that name, the summary tab at 0 is shown.
        int position = 0;
        for (int i = 0; i < tabList.size(); i++) {
            if (selectCompany.equals(tabList.get(i).name)) {
                position = i;
                break;
            }
        }
        yIndicator.setCurrentTab(position);
    }

    /**
     * 删除一个Tab
     *
     * @param index Tab的索引
     */
    private void doRemoveTab(int index) {
        // The same index is removed from tabList, the indicator and fragmentList, which keeps the
        // three aligned. Index 0 would remove the summary tab. The summary tab is selected
        // afterwards.
        tabList.remove(index);
        yIndicator.removeTab(index);
        fragmentList.remove(index);
        MyLog.d("fragmentList", fragmentList.size() + "");
        myPagerAdapter.notifyDataSetChanged();
        yIndicator.setCurrentTab(0);
    }

    /**
     * 绑定控件的事件
     */
    private void bindEvent() {
        // Tab taps drive the pager, and MyOnPageChangeListener drives the indicator on swipes, so
        // both stay on the same position.
        yIndicator.setOnSelectedListener(new OnSelectedListener() {
            public void OnSelected(View tab, int index) {
                TextView tv = ((TextView) tab.findViewById(R.id.text));
                // Colors are ARGB ints with full alpha: blue for the selected tab, grey for the
                // others.
                tv.setTextColor(0xff429eeb);
                viewPager.setCurrentItem(index);
            }

            public void OnNoSelected(View tab, int index) {
                TextView tv = ((TextView) tab.findViewById(R.id.text));
                tv.setTextColor(0xff646464);
            }
        });
    }

    /**
     * 用于记录TabName
     */
    private class TabInfo {
        /**
         * Matched against selectCompany in doAddAllTab to pick the tab to open.
         */
        private String name;
        private View view;
    }

    /**
     * 获取下一级公司
     */
    private void getCompany() {
        // The period comes from periodsTV, so callers must update that text first. CompanyCodeStr
        // is the incoming company's code when one was passed, or else the user's own. The response
        // is handled by myHandler.
        String periods = periodsTV.getText().toString().trim();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CompanyCode", userInfo.getCompanyCode());

        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        if (companyResult == null) {
            paramMap.put("CompanyCodeStr", userInfo.getCompanyCode());
            paramMap.put("LessonName", periods);
        } else {
            paramMap.put("CompanyCodeStr", companyResult.getCompanyCode());
            // Same rule as getCompanyData: the period shown in periodsTV is sent.
            paramMap.put("LessonName", periods);
        }
        String param = Utils.hashMapToJson(paramMap);
        MyLog.d("获取下一级公司参数 ==", param);
        HttpClient submitClient = new HttpClient(this, myHandler,
                "http://api.example/api/Training/TrainStatistics/get_compInfoListByFCode?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(), param);
        submitClient.getRequestToArray();

    }

    /**
     * Handles the getCompany response. what -1 shows the server's message; what 0 rebuilds the
     * company lists and then requests the summary.
     */
    private Handler myHandler = new MyHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser result = null;

                try {
                    result = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:
                        Toast.makeText(MainStatisticsActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:

                        // Everything derived from the previous list is reset, including the
                        // selection held in companyCode and selectCompany, because the old
                        // CompanyResult objects are discarded.
                        companyList.clear();
                        showCompanyList.clear();
                        joinCompanyList.clear();
                        unjoinCompanyList.clear();
                        companyCode = "";
                        selectCompany = "";
                        isMore = false;
                        moreTV.setText("更多");

                        try {
                            String json = result.getJsonString("ResultJson");
                            MyLog.i("下一级公司：", json);
                            // If parsing fails part way, the companies read before the failure are
                            // kept, because the catch only logs.
                            JSONArray jsonArray = new JSONArray(json);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CompanyResult _companyResult = new CompanyResult();
                                _companyResult.setID(jsonArray.getJSONObject(i).getString("ID"));
                                _companyResult.setFID(jsonArray.getJSONObject(i).getString("FID"));
                                _companyResult.setCompanyName(jsonArray.getJSONObject(i).getString("CompanyName"));
                                _companyResult.setCompanyCode(jsonArray.getJSONObject(i).getString("CompanyCode"));
                                _companyResult.setLevel(jsonArray.getJSONObject(i).getString("Level"));
                                _companyResult.setIsJoinLesson(jsonArray.getJSONObject(i).getString("IsJoinLesson"));
                                _companyResult.setIsSelect(false);
                                companyList.add(_companyResult);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < companyList.size(); i++) {
                            // IsJoinLesson 0 marks an unjoined company. Any other integer counts
                            // as joined.
                            int isJoin = Integer.parseInt(companyList.get(i).getIsJoinLesson());
                            if (isJoin == 0) {
                                //表示未学
                                unjoinCompanyList.add(companyList.get(i));
                            } else {
                                //表示已学
                                joinCompanyList.add(companyList.get(i));
                            }
                        }
                        // The grid starts collapsed. Five joined companies show three with 更多
                        // visible; two show both, and the toggle is hidden.
                        if (joinCompanyList.size() > 3) {
                            for (int i = 0; i < 3; i++) {
                                showCompanyList.add(joinCompanyList.get(i));
                            }
                            moreLayout.setVisibility(View.VISIBLE);
                        } else {
                            showCompanyList.addAll(joinCompanyList);
                            moreLayout.setVisibility(View.GONE);
                        }
                        // After the grids refresh, the whole level's summary is requested with an
                        // empty code, which getCompanyData turns into IsNext 1.
                        companyAdapter.notifyDataSetChanged();
                        //调整未学布局
                        if (unjoinCompanyList.size() > 0) {
                            unjoinLayout.setVisibility(View.VISIBLE);
                            noStudyCompanyAdapter.notifyDataSetChanged();
                        } else {
                            unjoinLayout.setVisibility(View.GONE);
                        }
                        //获取汇总数据
                        getCompanyData("");
                        break;
                    default:
                        break;
                }
            }
        }

        ;
    };


    /**
     * 获取公司汇总数据
     */
    private void getCompanyData(String CompanyCodeStr) {
        // An empty CompanyCodeStr asks for every company under the parent (IsNext 1). A non-empty
        // one is the comma-separated codes ticked in the grid (IsNext 0). The period again comes
        // from periodsTV.
        String periods = periodsTV.getText().toString().trim();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        // CompLevel defaults to 2 and is replaced by the user's level only when no company was
        // passed in.
        paramMap.put("CompLevel", "2");
        paramMap.put("Flag", "zyTotal");
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        if (companyResult == null) {
            paramMap.put("LessonName", periods);
            // This put is overwritten by the branch just below, since HashMap keeps the last value
            // for each key.
            paramMap.put("CompanyCodeStr", userInfo.getCompanyCode());
            paramMap.put("CompLevel", userInfo.getCompLevel());
            if (CompanyCodeStr.isEmpty()) {
                paramMap.put("CompanyCodeStr", userInfo.getCompanyCode());
                paramMap.put("IsNext", "1");

            } else {
                paramMap.put("CompanyCodeStr", CompanyCodeStr);
                paramMap.put("IsNext", "0");
            }
        } else {
            // With an incoming company, LessonName is the period shown in periodsTV. CompLevel
            // stays "2".
            paramMap.put("LessonName", periods);

            if (CompanyCodeStr.isEmpty()) {
                paramMap.put("CompanyCodeStr", companyResult.getCompanyCode());
                paramMap.put("IsNext", "1");
            } else {
                paramMap.put("CompanyCodeStr", CompanyCodeStr);
                paramMap.put("IsNext", "0");
            }
        }
        String param = Utils.hashMapToJson(paramMap);
        MyLog.d("获取公司数据参数 ==", param);
        HttpClient submitClient = new HttpClient(this, mHandler,
                "http://api.example/api/Training/TrainStatistics/get_statisticsAnalyList?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(), param);
        submitClient.getRequestToArray();
        // The dialog is shown after the request is started and is dismissed by mHandler.
        loading = Utils.createLoadingDialog(MainStatisticsActivity.this, "加载中...");
        loading.show();
    }

    private Handler mHandler = new MyHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissal comes before any check, so the dialog also closes on error messages.
            loading.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser result = null;

                try {
                    result = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:
                        Toast.makeText(MainStatisticsActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        // Old rows are cleared first. On a failed parse, only the rows read before
                        // the failure remain.
                        companyDataList.clear();
                        try {
                            String json = result.getJsonString("ResultJson");
                            MyLog.i("公司详细数据：", json);
                            JSONArray jsonArray = new JSONArray(json);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Every key is read with getString, which throws JSONException
                                // when a key is missing. One absent field ends parsing at that
                                // row.
                                CompanyDataResult _companyDataResult = new CompanyDataResult();
                                _companyDataResult.setKcmc(jsonArray.getJSONObject(i).getString("kcmc"));
                                _companyDataResult.setGsmc(jsonArray.getJSONObject(i).getString("gsmc"));
                                _companyDataResult.setGscode(jsonArray.getJSONObject(i).getString("gscode"));
                                _companyDataResult.setGsdj(jsonArray.getJSONObject(i).getString("gsdj"));
                                _companyDataResult.setZrs(jsonArray.getJSONObject(i).getString("zrs"));
                                _companyDataResult.setCxrs(jsonArray.getJSONObject(i).getString("cxrs"));
                                _companyDataResult.setWxwrs(jsonArray.getJSONObject(i).getString("wxwrs"));
                                _companyDataResult.setWxrs(jsonArray.getJSONObject(i).getString("wxrs"));
                                _companyDataResult.setWcrs(jsonArray.getJSONObject(i).getString("wcrs"));
                                _companyDataResult.setWcl(jsonArray.getJSONObject(i).getString("wcl"));
                                _companyDataResult.setWclPercent(jsonArray.getJSONObject(i).getString("wclPercent"));
                                _companyDataResult.setCxl(jsonArray.getJSONObject(i).getString("cxl"));
                                _companyDataResult.setCxzt(jsonArray.getJSONObject(i).getString("cxzt"));
                                _companyDataResult.setAvgcxzt(jsonArray.getJSONObject(i).getString("avgcxzt"));
                                _companyDataResult.setMaxcxgs(jsonArray.getJSONObject(i).getString("maxcxgs"));
                                _companyDataResult.setMincxgs(jsonArray.getJSONObject(i).getString("mincxgs"));
                                _companyDataResult.setCgpjcxgs(jsonArray.getJSONObject(i).getString("cgpjcxgs"));
                                _companyDataResult.setZdrs(jsonArray.getJSONObject(i).getString("zdrs"));
                                _companyDataResult.setZdzb(jsonArray.getJSONObject(i).getString("zdzb"));
                                _companyDataResult.setZdzbPercent(jsonArray.getJSONObject(i).getString("zdzbPercent"));
                                _companyDataResult.setBdrs(jsonArray.getJSONObject(i).getString("bdrs"));
                                _companyDataResult.setBdzb(jsonArray.getJSONObject(i).getString("bdzb"));
                                _companyDataResult.setBdzbPercent(jsonArray.getJSONObject(i).getString("bdzbPercent"));
                                _companyDataResult.setStartTime(jsonArray.getJSONObject(i).getString("startTime"));
                                _companyDataResult.setEndTime(jsonArray.getJSONObject(i).getString("endTime"));
                                _companyDataResult.setKsId(jsonArray.getJSONObject(i).getString("ksId"));
                                _companyDataResult.setKsmc(jsonArray.getJSONObject(i).getString("ksmc"));
                                _companyDataResult.setYkrs(jsonArray.getJSONObject(i).getString("ykrs"));
                                _companyDataResult.setSkrs(jsonArray.getJSONObject(i).getString("skrs"));
                                _companyDataResult.setKswcrs(jsonArray.getJSONObject(i).getString("kswcrs"));
                                _companyDataResult.setKswcl(jsonArray.getJSONObject(i).getString("kswcl"));
                                _companyDataResult.setKswclPercent(jsonArray.getJSONObject(i).getString("kswclPercent"));
                                _companyDataResult.setWkrs(jsonArray.getJSONObject(i).getString("wkrs"));
                                _companyDataResult.setCkl(jsonArray.getJSONObject(i).getString("ckl"));
                                _companyDataResult.setCklPercent(jsonArray.getJSONObject(i).getString("cklPercent"));
                                _companyDataResult.setZhgrs(jsonArray.getJSONObject(i).getString("zhgrs"));
                                _companyDataResult.setYchgrs(jsonArray.getJSONObject(i).getString("ychgrs"));
                                _companyDataResult.setLchgrs(jsonArray.getJSONObject(i).getString("lchgrs"));
                                _companyDataResult.setZhgl(jsonArray.getJSONObject(i).getString("zhgl"));
                                _companyDataResult.setZhglPercent(jsonArray.getJSONObject(i).getString("zhglPercent"));
                                _companyDataResult.setYchgl(jsonArray.getJSONObject(i).getString("ychgl"));
                                _companyDataResult.setYchglPercent(jsonArray.getJSONObject(i).getString("ychglPercent"));
                                _companyDataResult.setLchgl(jsonArray.getJSONObject(i).getString("lchgl"));
                                _companyDataResult.setLchglPercent(jsonArray.getJSONObject(i).getString("lchglPercent"));
                                _companyDataResult.setBhgrs(jsonArray.getJSONObject(i).getString("bhgrs"));
                                _companyDataResult.setYcbhgrs(jsonArray.getJSONObject(i).getString("ycbhgrs"));
                                _companyDataResult.setLcbhgrs(jsonArray.getJSONObject(i).getString("lcbhgrs"));
                                _companyDataResult.setZbhgl(jsonArray.getJSONObject(i).getString("zbhgl"));
                                _companyDataResult.setZbhglPercent(jsonArray.getJSONObject(i).getString("zbhglPercent"));
                                _companyDataResult.setYcbhgl(jsonArray.getJSONObject(i).getString("ycbhgl"));
                                _companyDataResult.setYcbhglPercent(jsonArray.getJSONObject(i).getString("ycbhglPercent"));
                                _companyDataResult.setLcbhgl(jsonArray.getJSONObject(i).getString("lcbhgl"));
                                _companyDataResult.setLcbhglPercent(jsonArray.getJSONObject(i).getString("lcbhglPercent"));
                                _companyDataResult.setQdrs(jsonArray.getJSONObject(i).getString("qdrs"));
                                _companyDataResult.setCytrs(jsonArray.getJSONObject(i).getString("cytrs"));
                                _companyDataResult.setCltrs(jsonArray.getJSONObject(i).getString("cltrs"));
                                _companyDataResult.setCstrs(jsonArray.getJSONObject(i).getString("cstrs"));
                                _companyDataResult.setQdzb(jsonArray.getJSONObject(i).getString("qdzb"));
                                _companyDataResult.setQdzbPercent(jsonArray.getJSONObject(i).getString("qdzbPercent"));
                                _companyDataResult.setCytzb(jsonArray.getJSONObject(i).getString("cytzb"));
                                _companyDataResult.setCytzbPercent(jsonArray.getJSONObject(i).getString("cytzbPercent"));
                                _companyDataResult.setCltzb(jsonArray.getJSONObject(i).getString("cltzb"));
                                _companyDataResult.setCltzbPercent(jsonArray.getJSONObject(i).getString("cltzbPercent"));
                                _companyDataResult.setCstzb(jsonArray.getJSONObject(i).getString("cstzb"));
                                _companyDataResult.setCstzbPercent(jsonArray.getJSONObject(i).getString("cstzbPercent"));
                                _companyDataResult.setLessonID(jsonArray.getJSONObject(i).getString("LessonID"));
                                // Inserting at 0 reverses the response order, so the last row
                                // returned comes first in companyDataList and in the tabs.
                                companyDataList.add(0, _companyDataResult);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An empty result leaves the existing tabs and the summary fragment as
                        // they were.
                        if (companyDataList.size() > 0) {
                            doAddAllTab(companyDataList);
                        }
                        break;
                    default:
                        break;
                }
            }

        }

        ;
    };

    /**
     * Fills the picker lists with two year entries, twelve zero-padded months, and 第1期 through
     * 第29期, since the loop stops before 30. It is called from initView; a second call would append
     * duplicates.
     */
    private void initOptionData() {

        /*--------选项选择器初始化----------*/
        year.add("2017年");
        year.add("2016年");

        month.add("01月");
        month.add("02月");
        month.add("03月");
        month.add("04月");
        month.add("05月");
        month.add("06月");
        month.add("07月");
        month.add("08月");
        month.add("09月");
        month.add("10月");
        month.add("11月");
        month.add("12月");

        for (int i = 1; i < 30; i++) {
            periods.add("第" + i + "期");
        }
    }

    /**
     * 继承BaseAdapter，公司
     */
    private class CompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts showCompanyList, so expanding or collapsing changes how many rows the grid
            // shows.
            return showCompanyList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects are exposed; getView reads showCompanyList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each click
            // listener is bound to the CompanyResult currently at this position.
            View view = View.inflate(mContext, R.layout.item_statistics_company, null);
            final CompanyResult companyData = showCompanyList.get(position);
            TextView companyNameTV = (TextView) view.findViewById(R.id.tv_company_name);
            ImageView selectIV = (ImageView) view.findViewById(R.id.iv_select);
            companyNameTV.setText(companyData.getCompanyName());
            // The tick follows the isSelect flag stored on the CompanyResult itself, so it
            // survives collapsing and expanding.
            if (companyData.getIsSelect()) {
                selectIV.setVisibility(View.VISIBLE);
            } else {
                selectIV.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (companyData.getIsSelect()) {
                        companyData.setIsSelect(false);
                        String s = companyData.getCompanyCode();
                        // Wrapping both strings in commas makes the match exact: code 1 is not
                        // found in 12,3, because ",12,3," does not contain ",1,".
                        if (("," + companyCode + ",").contains("," + s + ",")) {
                            //从逗号分隔的编码串中移除该公司编码
                            int position = ("," + companyCode + ",").indexOf("," + s + ",");
                            // position is an offset in the comma-wrapped string. Offset 0 means
                            // the code comes first, so it and the comma after it are cut: A1,B2
                            // minus A1 leaves B2, and a lone code leaves an empty string.
                            if (position == 0) {
                                MyLog.i("companycode", s + ",");
                                if (companyCode.length() - s.length() > 0) {
                                    companyCode = companyCode.substring(0, position) + companyCode.substring(position + s.length() + 1, companyCode.length());
                                } else {
                                    companyCode = "";
                                }

                            } else {
                                MyLog.i("companycode", "," + s);
                                // Otherwise the offset is the index of the preceding comma plus
                                // one, so that comma and the code are dropped. A1,B2,C3 minus B2
                                // gives offset 3; substring(0, 2) is A1 and substring(5) is ,C3,
                                // leaving A1,C3.
                                companyCode = companyCode.substring(0, position - 1) + companyCode.substring(position + s.length(), companyCode.length());
                            }
                            // Any deselection clears selectCompany, so the next tab rebuild opens
                            // the summary tab.
                            selectCompany = "";
                        }
                    } else {
                        companyData.setIsSelect(true);
                        if (companyCode.isEmpty()) {//为空
                            companyCode = companyData.getCompanyCode();
                        } else {
                            // Selecting appends the code, and this company becomes selectCompany
                            // so its tab opens once the data returns.
                            companyCode = companyCode + "," + companyData.getCompanyCode();
                        }
                        selectCompany = companyData.getCompanyName();
                    }
                    notifyDataSetChanged();
                    MyLog.i("当前选择的companycode", companyCode);
                    // Every tick or untick re-queries the summary. An empty companyCode falls back
                    // to the whole level.
                    getCompanyData(companyCode);
                }
            });
            return view;
        }
    }

    /**
     * 继承BaseAdapter，未加入公司
     */
    private class NOStudyCompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Lists the unjoined companies. Its rows have no click handler, so these companies
            // never enter companyCode.
            return unjoinCompanyList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_no_study_company, null);
            TextView companyNameTV = (TextView) view.findViewById(R.id.tv_company_name);
            companyNameTV.setText(unjoinCompanyList.get(position).getCompanyName());
            return view;
        }
    }

    /**
     * viewPager滑动监听器
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator on the page the user swiped to, mirroring the tab listener in
            // bindEvent.
            yIndicator.setCurrentTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * viewPager的适配器
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the list passed in, not a copy, so changes to that list appear after
         * notifyDataSetChanged.
         */
        private ArrayList<Fragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instance stored in the list; FragmentStatePagerAdapter decides
            // when to attach and detach it.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
