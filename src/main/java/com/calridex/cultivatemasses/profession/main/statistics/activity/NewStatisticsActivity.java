/*
 * Shows training statistics for a chosen period through two chained requests. getCompany sends the
 * period label in periodsTV to the server, and myHandler parses the reply into companies. The
 * companies are split by IsJoinLesson into a joined grid and an unjoined grid, and then
 * getCompanyData runs. mHandler parses the detail rows and doAddAllTab rebuilds one
 * StatisticsFragment page per row behind a KyIndicator tab strip. Tapping a joined company edits
 * the comma-joined companyCode and requests data again, while picking a period in onDialogClick
 * restarts the whole chain; the lists, companyCode, selectCompany and isMore are shared across
 * these steps.
 */
package com.calridex.cultivatemasses.profession.main.statistics.activity;

import android.app.Dialog;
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
import com.calridex.cultivatemasses.common.ui.dialog.PeriodsDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.main.statistics.fragment.StatisticsFragment;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 统计分析
 */
public class NewStatisticsActivity extends BaseActivity implements IDialogClickListener {
    private LinearLayout moreLayout, periodsLayout, unjoinLayout;
    private GridView companyGV, noStudyCompanyGV;
    private TextView moreTV, roleTV, periodsTV;
    private ImageView moreIamge;

    /**
     * Assigned in onCreate after initView and bindEvent; doAddTab and doAddAllTab inflate tabs
     * with it, so they rely on onCreate having run first.
     */
    private LayoutInflater inflate;
    private FragmentManager fragmentManager;
    private MyPagerAdapter myPagerAdapter;
    private KyIndicator yIndicator;
    private ViewPager viewPager;
    /**
     * Stored by reference inside the MyPagerAdapter built in onCreate, doAddTab and doRemoveTab,
     * so changing this list changes those adapters' pages.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Index 0 holds the total fragment added in onCreate; doAddAllTab trims only the entries after
     * it and appends one fragment per company row.
     */
    private ArrayList<Fragment> allFragmentList = new ArrayList<>();

    /**
     * Both grid adapters read showCompanyList and unjoinCompanyList directly, so a refresh means
     * editing the list and then calling notifyDataSetChanged.
     */
    private CompanyAdapter companyAdapter = new CompanyAdapter();
    private NOStudyCompanyAdapter noStudyCompanyAdapter = new NOStudyCompanyAdapter();
    /**
     * Every row of the last successful company response, in server order, rebuilt from scratch in
     * myHandler.
     */
    private ArrayList<CompanyResult> companyList = new ArrayList<>();
    /**
     * Filled from companyList when IsJoinLesson parses to any nonzero number; doAddTab and
     * doAddAllTab look companies up by name only in this list.
     */
    private ArrayList<CompanyResult> joinCompanyList = new ArrayList<>();//参与培训的公司
    private ArrayList<CompanyResult> unjoinCompanyList = new ArrayList<>();    //不参与培训的公司
    /**
     * The part of joinCompanyList the company grid shows: the first three while collapsed with
     * more than three joined, otherwise all of them.
     */
    private ArrayList<CompanyResult> showCompanyList = new ArrayList<>();
    /**
     * Detail rows from the last statistics response, including the row whose gsmc is 合计, which
     * doAddAllTab hands to the total fragment.
     */
    private ArrayList<CompanyDataResult> companyDataList = new ArrayList<>();
    /**
     * Kept index-aligned with the tab views; doAddAllTab compares selectCompany with these names
     * to pick the tab to open.
     */
    private ArrayList<TabInfo> tabList = new ArrayList<>();
    /**
     * True while the grid shows every joined company; myHandler resets it to false on each new
     * company list.
     */
    private Boolean isMore = false;
    /**
     * The first page; doAddAllTab refreshes this same instance through resetData instead of
     * building a new one, so page 0 keeps its fragment object.
     */
    private StatisticsFragment statisticsFragment = new StatisticsFragment();

    private PUserInfo userInfo;
    /**
     * Created anew by each getCompanyData call and dismissed at the start of
     * mHandler.handleMessage, which closes the most recently created one.
     */
    private Dialog loading;
    /**
     * Name of the company most recently tapped into the selection; cleared on deselect and on each
     * company response, and used by doAddAllTab to choose the tab shown, with no match meaning tab
     * 0.
     */
    private String selectCompany = "";
    /**
     * Codes of the selected companies joined by commas in tap order, e.g. A,B; getCompanyData
     * treats an empty value as a request for the user's own company.
     */
    private String companyCode = "";

    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // userInfo must exist before initView, which reads the company name from it, and the
        // inflater is fetched before the first tab is inflated below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_statistics);
        userInfo = new PUserInfo(mContext);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        initView();
        bindEvent();
        inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        //添加默认的tab
        View tab = inflate.inflate(R.layout.tab, null);
        // The default tab takes index 0 in the indicator, matching index 0 of fragmentList,
        // allFragmentList and tabList.
        yIndicator.addTab(tab);
        TextView tv = (TextView) tab.findViewById(R.id.text);
        tv.setText("综合统计");
        tv.setTextSize(16);

        // Company pages get their company name as flag; this summary page gets total.
        statisticsFragment.setFlag("total");
        // The same instance goes into both lists, so page 0 is this fragment whichever of the two
        // lists backs the adapter.
        fragmentList.add(statisticsFragment);
        allFragmentList.add(statisticsFragment);

        TabInfo tabInfo = new TabInfo();
        tabInfo.name = "综合统计";
        tabInfo.view = tab;
        tabList.add(tabInfo);

        yIndicator.setCurrentTab(0);
        fragmentManager = getSupportFragmentManager();
        // The adapter keeps fragmentList itself, not a copy.
        myPagerAdapter = new MyPagerAdapter(fragmentManager, fragmentList);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // periodsTV already holds the current-month label set by initView, so the first request
        // uses that period.
        getCompany();
    }

    private void initView() {
        // Besides wiring views, this builds the default period label from the device date.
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

        // Clicks on these three views arrive in this activity's onClick.
        titleLeftLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        periodsLayout.setOnClickListener(this);

        roleTV.setText(userInfo.getCompanyName());

        String year = "";
        Calendar c = Calendar.getInstance();
        int yearInt = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added; index 2 becomes 3.
        int month = (c.get(Calendar.MONTH)) + 1;
        year = year + yearInt + "年";
        // Months below 10 get a leading zero, so month 3 is written as 03 and the label reads like
        // year年03月第1期.
        if (month < 10) {
            year = year + "0" + month + "月";
        } else {
            year = year + month + "月";
        }
        // The default is always the first period of the month; PeriodsDialog can pick another.
        year = year + "第1期";
        periodsTV.setText(year);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Toggles the grid between collapsed and expanded: with five joined companies, a tap
            // while collapsed shows all five and labels the button 收起, and the next tap shows
            // three again with 更多.
            case R.id.ll_more:
                // Cleared first because both branches rebuild the list from joinCompanyList.
                showCompanyList.clear();
                // isMore still holds the old state here; it flips only after the list is rebuilt.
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
                isMore = !isMore;
                companyAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_periods:
                // onDialogClick is where a chosen period is applied to this screen.
                PeriodsDialog periodsDialog = new PeriodsDialog(this);
                periodsDialog.show();
                break;
        }
    }

    @Override
    public void onDialogClick(Object obj) {
        // obj is cast to String, so any other type throws ClassCastException before the request
        // starts.
        periodsTV.setText((String) obj);
        // Reruns the full chain: company list, then detail data, then tabs, all using the new
        // label, since both requests read periodsTV.
        getCompany();
    }

    /**
     * Pairs a tab label with its inflated view; doAddAllTab matches selectCompany against name.
     */
    private class TabInfo {
        private String name;
        private View view;
    }

    /**
     * Keeps the indicator in step when the user swipes pages; bindEvent handles the other
     * direction, a tab tap moving the pager.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            yIndicator.setCurrentTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Pages come from the list passed in, held by reference, so getCount reflects that list's
     * current size and getItem returns the stored fragment instances.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * 添加默认的tab
     */
    private void addDefaultTab() {
        // Builds a total page from companyDataList.get(0) and companyList.get(0), so both lists
        // must be non-empty or IndexOutOfBoundsException is thrown; the adapter set at the end
        // gets a new empty list rather than fragmentList.
        inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View tab = inflate.inflate(R.layout.tab, null);
        yIndicator.addTab(tab);
        TextView tv = (TextView) tab.findViewById(R.id.text);
        tv.setText("综合统计");
        tv.setTextSize(16);

        // newInstance receives the data row, the company and the current period label.
        statisticsFragment = StatisticsFragment.newInstance(companyDataList.get(0), companyList.get(0),
                periodsTV.getText().toString());
        statisticsFragment.setFlag("total");
        fragmentList.add(statisticsFragment);

        TabInfo tabInfo = new TabInfo();
        tabInfo.name = "综合统计";
        tabInfo.view = tab;
        tabList.add(tabInfo);

        yIndicator.setCurrentTab(0);
        fragmentManager = getSupportFragmentManager();
        myPagerAdapter = new MyPagerAdapter(fragmentManager, new ArrayList<Fragment>());
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    /**
     * 添加标题
     */
    private void doAddTab(String tabName) {
        // Adds one company tab: the data row is matched by gsmc and the company by companyName,
        // and when nothing matches the blank objects created below are passed instead.
        View tab = inflate.inflate(R.layout.tab, null);
        yIndicator.addTab(tab);
        TextView tv = (TextView) tab.findViewById(R.id.text);
        tv.setText(tabName);
        tv.setTextSize(16);

        CompanyDataResult data = new CompanyDataResult();
        CompanyResult company = new CompanyResult();
        // First match wins when several rows share a name.
        for (int i = 0; i < companyDataList.size(); i++) {
            if (companyDataList.get(i).getGsmc().equals(tabName)) {
                data = companyDataList.get(i);
                break;
            }
        }

        for (int j = 0; j < joinCompanyList.size(); j++) {
            if (joinCompanyList.get(j).getCompanyName().equals(tabName)) {
                company = joinCompanyList.get(j);
                break;
            }
        }

        StatisticsFragment fragment = StatisticsFragment.newInstance(data, company, periodsTV.getText().toString());
        fragment.setFlag(tabName);
        fragmentList.add(fragment);
        MyLog.d("fragmentList", fragmentList.size() + "");

        TabInfo tabInfo = new TabInfo();
        tabInfo.name = tabName;
        tabInfo.view = tab;
        tabList.add(tabInfo);

        // Setting a new adapter makes the pager rebuild its pages from fragmentList.
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);

        // Jumps to the page just added; with two pages already present the new one is index 2.
        yIndicator.setCurrentTab(fragmentList.size() - 1);
    }

    /**
     * 重新添加标题
     */
    private void doAddAllTab(ArrayList<CompanyDataResult> data) {
        // Loops down to index 1, never 0, so the total fragment and its TabInfo survive while
        // every company entry is dropped; removing from the end avoids shifting the indices still
        // to visit.
        for (int i = allFragmentList.size() - 1; i > 0; i--) {
            allFragmentList.remove(i);
        }
        for (int i = tabList.size() - 1; i > 0; i--) {
            tabList.remove(i);
        }
        yIndicator.removeAllTab();

        // When no row has gsmc 合计, an empty CompanyDataResult is passed on.
        CompanyDataResult companyDataResult = new CompanyDataResult();
        for (int j = 0; j < companyDataList.size(); j++) {
            if (companyDataList.get(j).getGsmc().equals("合计")) {
                companyDataResult = companyDataList.get(j);
                break;
            }
        }
        // A blank CompanyResult goes with the summary because it is not tied to one company.
        statisticsFragment.resetData(companyDataResult, new CompanyResult(), periodsTV.getText().toString());

        // Each row except 合计 gets one tab and one fragment in server order; rows A, 合计, B give
        // allFragmentList total, A, B.
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).getGsmc().equals("合计")) {
                String tabName = data.get(i).getGsmc();
                View tab = inflate.inflate(R.layout.tab, null);
                yIndicator.addTab(tab);
                TextView tv = (TextView) tab.findViewById(R.id.text);
                tv.setText(tabName);
                tv.setTextSize(16);

                CompanyDataResult d = new CompanyDataResult();
                CompanyResult company = new CompanyResult();
                // data is the same list as companyDataList when called from mHandler, so this
                // lookup finds the row itself or the first row with the same name.
                for (int j = 0; j < companyDataList.size(); j++) {
                    if (companyDataList.get(j).getGsmc().equals(tabName)) {
                        d = companyDataList.get(j);
                        break;
                    }
                }

                MyLog.i("参加的公司条数", "" + joinCompanyList.size());
                // A row whose name is not in joinCompanyList keeps the blank CompanyResult.
                for (int j = 0; j < joinCompanyList.size(); j++) {
                    if (joinCompanyList.get(j).getCompanyName().equals(tabName)) {
                        company = joinCompanyList.get(j);
                        break;
                    }
                }

                MyLog.i("公司信息", company.getCompanyName() + "," + company.getCompanyCode());
                StatisticsFragment fragment = StatisticsFragment.newInstance(d, company, periodsTV.getText().toString());
                fragment.setFlag(tabName);
                allFragmentList.add(fragment);
                MyLog.d("fragmentList", fragmentList.size() + "");

                TabInfo tabInfo = new TabInfo();
                tabInfo.name = tabName;
                tabInfo.view = tab;
                tabList.add(tabInfo);
            }
        }

        // Backed by allFragmentList, not fragmentList, so doAddTab and doRemoveTab do not change
        // the pages shown here.
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), allFragmentList);
        viewPager.setAdapter(adapter);

        // With tab names total, A, B and selectCompany B, position becomes 2; a name with no match
        // leaves position at 0.
        int position = 0;
        for (int i = 0; i < tabList.size(); i++) {
            if(selectCompany.equals(tabList.get(i).name)){
                position = i;
                break;
            }
        }

        yIndicator.setCurrentTab(position);
    }

    /**
     * 删除标题
     */
    private void doRemoveTab(int index) {
        // The same index is removed from tabList, the indicator and fragmentList so the three stay
        // aligned; an out-of-range index throws at tabList.remove before anything else changes.
        tabList.remove(index);
        yIndicator.removeTab(index);
        fragmentList.remove(index);
        MyLog.d("fragmentList", fragmentList.size() + "");

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // Selection always returns to the first tab after a removal.
        yIndicator.setCurrentTab(0);
    }

    /**
     * 绑定事件
     */
    private void bindEvent() {
        // The selected tab's text gets one colour and the others another, and selection moves the
        // pager to the same index, so indicator positions must match adapter positions.
        yIndicator.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void OnSelected(View tab, int index) {
                TextView tv = (TextView) tab.findViewById(R.id.text);
                tv.setTextColor(0xff429eeb);
                viewPager.setCurrentItem(index);
            }

            @Override
            public void OnNoSelected(View tab, int index) {
                TextView tv = (TextView) tab.findViewById(R.id.text);
                tv.setTextColor(0xff646464);
            }
        });
    }

    /**
     * 获取下级公司
     */
    private void getCompany() {
        // Trimmed so stray spaces in the label are not sent as part of the period.
        String period = periodsTV.getText().toString().trim();

        HashMap<String, String> paramMap = new HashMap<>();
        // The user's own company code is sent as both CompanyCodeStr and CompanyCode.
        paramMap.put("CompanyCodeStr", userInfo.getCompanyCode());
        paramMap.put("LessonName", period);
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        // The map is sent as a JSON string; HashMap gives no fixed key order.
        String param = Utils.hashMapToJson(paramMap);

        MyLog.d("获取下一级公司参数 ==", param);

        // The reply arrives in myHandler; unlike getCompanyData, no loading dialog is shown here.
        new HttpClient(NewStatisticsActivity.this, myHandler,
                "http://api.example/api/Training/TrainStatistics/get_compInfoListByFCode?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(), param).getRequestToArray();
    }

    private Handler myHandler = new MyHandler(NewStatisticsActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null message or an empty-string payload is ignored and leaves the screen
            // unchanged.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                // Success: every list, the selection, companyCode and the expand state are reset
                // first, so a new period starts with nothing selected.
                case 0:
                    companyList.clear();
                    showCompanyList.clear();
                    joinCompanyList.clear();
                    unjoinCompanyList.clear();
                    companyCode = "";
                    selectCompany = "";
                    isMore = false;
                    moreTV.setText("更多");

                    try {
                        String data = parser.getJsonString("ResultJson");
                        MyLog.i("下一级公司：", data);
                        // A JSONException stops the loop; rows parsed before it stay in
                        // companyList and the code below goes on with them.
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            CompanyResult result = new CompanyResult();
                            result.setID(array.getJSONObject(i).getString("ID"));
                            result.setFID(array.getJSONObject(i).getString("FID"));
                            result.setCompanyName(array.getJSONObject(i).getString("CompanyName"));
                            result.setCompanyCode(array.getJSONObject(i).getString("CompanyCode"));
                            result.setLevel(array.getJSONObject(i).getString("Level"));
                            result.setIsJoinLesson(array.getJSONObject(i).getString("IsJoinLesson"));
                            // Fresh rows start unselected, matching the companyCode cleared above.
                            result.setIsSelect(false);
                            companyList.add(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < companyList.size(); i++) {
                        // Integer.parseInt throws NumberFormatException for a non-numeric value; 0
                        // marks a company as unjoined and any other number as joined.
                        int isJoin = Integer.parseInt(companyList.get(i).getIsJoinLesson());
                        if (isJoin == 0) {
                            unjoinCompanyList.add(companyList.get(i));
                        } else {
                            joinCompanyList.add(companyList.get(i));
                        }
                    }

                    // Same collapsed rule as onClick: five joined companies show three with the
                    // more button visible, two show both with the button hidden.
                    if (joinCompanyList.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            showCompanyList.add(joinCompanyList.get(i));
                        }
                        moreLayout.setVisibility(View.VISIBLE);
                    } else {
                        showCompanyList.addAll(joinCompanyList);
                        moreLayout.setVisibility(View.GONE);
                    }

                    companyAdapter.notifyDataSetChanged();

                    // The unjoined section is hidden when no company is unjoined.
                    if (unjoinCompanyList.size() > 0) {
                        unjoinLayout.setVisibility(View.VISIBLE);
                        noStudyCompanyAdapter.notifyDataSetChanged();
                    } else {
                        unjoinLayout.setVisibility(View.GONE);
                    }

                    // An empty code requests data for the user's own company, so a successful
                    // company list is always followed by a detail request.
                    getCompanyData("");
                    break;
                case -1:
                    // Failure: the server's message is shown and the lists keep their previous
                    // contents.
                    Toast.makeText(NewStatisticsActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 获取公司详细data
     */
    private void getCompanyData(String CompanyCodeStr) {
        // With no codes, CompanyCodeStr is the user's own company and IsNext is 1; with a comma
        // list such as A,B that list is sent and IsNext is 0.
        String period = periodsTV.getText().toString().trim();

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("LessonName", period);
        paramMap.put("CompLevel", userInfo.getCompLevel());
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyId", userInfo.getCompanyID());

        if(CompanyCodeStr.isEmpty()) {
            paramMap.put("CompanyCodeStr", userInfo.getCompanyCode());
            paramMap.put("IsNext", "1");
        } else{
            paramMap.put("CompanyCodeStr", CompanyCodeStr);
            paramMap.put("IsNext", "0");
        }

        // A switch on a String throws NullPointerException if getCompLevel returns null; level 1
        // maps to jtTotal, 2 to zyTotal, and 3 or any other value to fgsTotal.
        switch (userInfo.getCompLevel()) {
            case "1":
                paramMap.put("Flag", "jtTotal");
                break;
            case "2":
                paramMap.put("Flag", "zyTotal");
                break;
            case "3":
                paramMap.put("Flag", "fgsTotal");
                break;
            default:
                paramMap.put("Flag", "fgsTotal");
        }


        String param = Utils.hashMapToJson(paramMap);
        MyLog.d("获取公司数据参数 ==", param);

        new HttpClient(NewStatisticsActivity.this, mHandler,
                "http://api.example/api/Training/TrainStatistics/get_statisticsAnalyList?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(), param).getRequestToArray();

        // The dialog is shown after the request is started, and mHandler dismisses it.
        loading = Utils.createLoadingDialog(NewStatisticsActivity.this, "加载中...");
        loading.show();
    }

    private Handler mHandler = new MyHandler(NewStatisticsActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the empty check, so the dialog closes for every message, including
            // an ignored one.
            loading.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only success is handled; any other code leaves the tabs as they were, with no toast.
            switch (msg.what) {
                case 0:
                    // Replaced wholesale, so rows from an earlier selection do not mix with the
                    // new ones.
                    companyDataList.clear();
                    try {
                        String data = parser.getJsonString("ResultJson");
                        MyLog.i("公司详细数据：", data);
                        // getString throws JSONException when a row lacks any of these keys,
                        // ending the loop; rows added before that stay in the list.
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            CompanyDataResult result = new CompanyDataResult();
                            result.setKcmc(array.getJSONObject(i).getString("kcmc"));
                            result.setGsmc(array.getJSONObject(i).getString("gsmc"));
                            result.setGscode(array.getJSONObject(i).getString("gscode"));
                            result.setGsdj(array.getJSONObject(i).getString("gsdj"));
                            result.setZrs(array.getJSONObject(i).getString("zrs"));
                            result.setCxrs(array.getJSONObject(i).getString("cxrs"));
                            result.setWxwrs(array.getJSONObject(i).getString("wxwrs"));
                            result.setWxrs(array.getJSONObject(i).getString("wxrs"));
                            result.setWcrs(array.getJSONObject(i).getString("wcrs"));
                            result.setWcl(array.getJSONObject(i).getString("wcl"));
                            result.setWclPercent(array.getJSONObject(i).getString("wclPercent"));
                            result.setCxl(array.getJSONObject(i).getString("cxl"));

                            result.setCxzt(array.getJSONObject(i).getString("cxzt"));
                            result.setAvgcxzt(array.getJSONObject(i).getString("avgcxzt"));
                            result.setMaxcxgs(array.getJSONObject(i).getString("maxcxgs"));
                            result.setMincxgs(array.getJSONObject(i).getString("mincxgs"));
                            result.setCgpjcxgs(array.getJSONObject(i).getString("cgpjcxgs"));

                            result.setZdrs(array.getJSONObject(i).getString("zdrs"));
                            result.setZdzb(array.getJSONObject(i).getString("zdzb"));
                            result.setZdzbPercent(array.getJSONObject(i).getString("zdzbPercent"));
                            result.setBdrs(array.getJSONObject(i).getString("bdrs"));
                            result.setBdzb(array.getJSONObject(i).getString("bdzb"));
                            result.setBdzbPercent(array.getJSONObject(i).getString("bdzbPercent"));
                            result.setStartTime(array.getJSONObject(i).getString("startTime"));
                            result.setEndTime(array.getJSONObject(i).getString("endTime"));

                            result.setKsId(array.getJSONObject(i).getString("ksId"));
                            result.setKsmc(array.getJSONObject(i).getString("ksmc"));
                            result.setYkrs(array.getJSONObject(i).getString("ykrs"));
                            result.setSkrs(array.getJSONObject(i).getString("skrs"));
                            result.setKswcrs(array.getJSONObject(i).getString("kswcrs"));
                            result.setKswcl(array.getJSONObject(i).getString("kswcl"));
                            result.setKswclPercent(array.getJSONObject(i).getString("kswclPercent"));

                            result.setWkrs(array.getJSONObject(i).getString("wkrs"));
                            result.setCkl(array.getJSONObject(i).getString("ckl"));
                            result.setCklPercent(array.getJSONObject(i).getString("cklPercent"));
                            result.setZhgrs(array.getJSONObject(i).getString("zhgrs"));
                            result.setYchgrs(array.getJSONObject(i).getString("ychgrs"));
                            result.setLchgrs(array.getJSONObject(i).getString("lchgrs"));

                            result.setZhgl(array.getJSONObject(i).getString("zhgl"));
                            result.setZhglPercent(array.getJSONObject(i).getString("zhglPercent"));
                            result.setYchgl(array.getJSONObject(i).getString("ychgl"));
                            result.setYchglPercent(array.getJSONObject(i).getString("ychglPercent"));
                            result.setLchgl(array.getJSONObject(i).getString("lchgl"));
                            result.setLchglPercent(array.getJSONObject(i).getString("lchglPercent"));

                            result.setBhgrs(array.getJSONObject(i).getString("bhgrs"));
                            result.setYcbhgrs(array.getJSONObject(i).getString("ycbhgrs"));
                            result.setLcbhgrs(array.getJSONObject(i).getString("lcbhgrs"));
                            result.setZbhgl(array.getJSONObject(i).getString("zbhgl"));
                            result.setZbhglPercent(array.getJSONObject(i).getString("zbhglPercent"));
                            result.setYcbhgl(array.getJSONObject(i).getString("ycbhgl"));
                            result.setYcbhglPercent(array.getJSONObject(i).getString("ycbhglPercent"));
                            result.setLcbhgl(array.getJSONObject(i).getString("lcbhgl"));
                            result.setLcbhglPercent(array.getJSONObject(i).getString("lcbhglPercent"));

                            result.setQdrs(array.getJSONObject(i).getString("qdrs"));
                            result.setCytrs(array.getJSONObject(i).getString("cytrs"));
                            result.setCltrs(array.getJSONObject(i).getString("cltrs"));
                            result.setCstrs(array.getJSONObject(i).getString("cstrs"));
                            result.setQdzb(array.getJSONObject(i).getString("qdzb"));
                            result.setQdzbPercent(array.getJSONObject(i).getString("qdzbPercent"));
                            result.setCytzb(array.getJSONObject(i).getString("cytzb"));
                            result.setCytzbPercent(array.getJSONObject(i).getString("cytzbPercent"));
                            result.setCltzb(array.getJSONObject(i).getString("cltzb"));
                            result.setCltzbPercent(array.getJSONObject(i).getString("cltzbPercent"));
                            result.setCstzb(array.getJSONObject(i).getString("cstzb"));
                            result.setCstzbPercent(array.getJSONObject(i).getString("cstzbPercent"));
                            result.setLessonID(array.getJSONObject(i).getString("LessonID"));

                            companyDataList.add(result);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An empty reply leaves the existing tabs and pages untouched.
                    if (companyDataList.size() > 0) {
                        doAddAllTab(companyDataList);
                    }
                    break;
            }
        }
    };

    /**
     * Inflates a new row view for every call, ignoring convertView; getItem returns null, so the
     * click code reads showCompanyList and the row data directly.
     */
    private class CompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showCompanyList.size();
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
            final View view = View.inflate(mContext, R.layout.item_statistics_company, null);
            final CompanyResult data = showCompanyList.get(position);
            TextView nameTV = (TextView) view.findViewById(R.id.tv_company_name);
            ImageView selectIV = (ImageView) view.findViewById(R.id.iv_select);
            nameTV.setText(data.getCompanyName());
            // The check mark follows the isSelect flag on the shared CompanyResult, and the same
            // objects sit in joinCompanyList, so a selection survives expanding and collapsing.
            if (data.getIsSelect()) {
                selectIV.setVisibility(View.VISIBLE);
            } else {
                selectIV.setVisibility(View.GONE);
            }

            // Toggles this company in or out of the selection, updates companyCode to match, then
            // redraws the grid and requests data for the new selection.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getIsSelect()) {
                        data.setIsSelect(false);
                        String companycode = data.getCompanyCode();
                        // Wrapping both strings in commas matches whole codes only: for
                        // companyCode 12,3 and code 2, ,12,3, does not contain ,2, so nothing is
                        // removed.
                        if (("," + NewStatisticsActivity.this.companyCode + ",").contains("," + companycode + ",")) {
                            int indexOf = ("," + NewStatisticsActivity.this.companyCode + ",").indexOf("," + companycode + ",");
                            // Index 0 means the code is first, so it is cut along with the comma
                            // after it: removing A from A,B keeps substring from 2, giving B; when
                            // it is the only code the length difference is 0 and the result is
                            // empty.
                            if (indexOf == 0) {
                                MyLog.i("companycode", companycode + ",");
                                if (NewStatisticsActivity.this.companyCode.length() - companycode.length() > 0) {
                                    NewStatisticsActivity.this.companyCode =
                                            NewStatisticsActivity.this.companyCode.substring(0, indexOf) +
                                                    NewStatisticsActivity.this.companyCode.substring(indexOf + companycode.length() + 1,
                                                            NewStatisticsActivity.this.companyCode.length());
                                } else {
                                    NewStatisticsActivity.this.companyCode = "";
                                }

                            } else {
                                // indexOf points at the leading comma in the wrapped string, which
                                // is the comma before the code in companyCode, so removing B from
                                // A,B,C joins A with ,C to give A,C.
                                MyLog.i("companycode", "," + companycode);
                                NewStatisticsActivity.this.companyCode =
                                        NewStatisticsActivity.this.companyCode.substring(0, indexOf - 1) +
                                                NewStatisticsActivity.this.companyCode.substring(indexOf + companycode.length(),
                                                        NewStatisticsActivity.this.companyCode.length());
                            }
                            // Cleared even when other codes stay selected, so the tabs reopen at
                            // the first tab.
                            selectCompany = "";
                        }
                    } else {
                        data.setIsSelect(true);
                        // Appending builds the list in tap order: empty becomes A, then A,B;
                        // selectCompany takes the latest tapped name.
                        if (NewStatisticsActivity.this.companyCode.isEmpty()) {
                            NewStatisticsActivity.this.companyCode = data.getCompanyCode();
                        } else {
                            NewStatisticsActivity.this.companyCode = NewStatisticsActivity.this.companyCode + "," + data.getCompanyCode();
                        }
                        selectCompany = data.getCompanyName();
                    }
                    companyAdapter.notifyDataSetChanged();
                    MyLog.i("当前选择的companycode", companyCode);
                    // After the last deselection companyCode is empty, so this repeats the initial
                    // request for the user's own company.
                    getCompanyData(companyCode);
                }
            });
            return view;
        }
    }

    /**
     * Only shows names of unjoined companies, inflating a new view for each call; it sets no click
     * handling.
     */
    private class NOStudyCompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            TextView nameTV = (TextView) view.findViewById(R.id.tv_company_name);
            nameTV.setText(unjoinCompanyList.get(position).getCompanyName());
            return view;
        }
    }
}
