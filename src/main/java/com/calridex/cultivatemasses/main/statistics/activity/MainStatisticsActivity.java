/*
 * Shows learning statistics for the companies under one parent company for a chosen period, as a
 * grid of companies plus swipeable tabs of per-company figures. onCreate builds the fixed first
 * tab around the shared statisticsFragment and calls getCompany; myHandler parses that company
 * list, splits it into joined and unjoined companies, and then calls getCompanyData, whose
 * response in mHandler goes to doAddAllTab to rebuild the tabs. Tapping companies in the grid
 * builds a comma-separated code selection in companyCode and requests data again, and
 * selectCompany picks which tab is shown after the rebuild. Choosing a new period in PeriodsDialog
 * restarts the whole chain from getCompany.
 */
package com.calridex.cultivatemasses.main.statistics.activity;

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
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IDialogClickListener;
import com.calridex.cultivatemasses.common.interfaces.OnSelectedListener;
import com.calridex.cultivatemasses.common.ui.KyIndicator;
import com.calridex.cultivatemasses.common.ui.dialog.PeriodsDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.statistics.fragment.MainStatisticsFragment;
import com.calridex.cultivatemasses.main.statistics.fragment.StatisticsFragment;
import com.calridex.cultivatemasses.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.main.statistics.model.CompanyResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计分析的主界面
 */
public class MainStatisticsActivity extends BaseActivity implements IDialogClickListener {
    private GridView companyGV, noStudyCompanyGV;//GridView
    private LinearLayout moreLayout;//更多
    private TextView moreTV;//更多
    private ImageView moreIamge;//更多
    private KyIndicator yIndicator;//指示器
    private ViewPager viewPager;
    private LinearLayout periodsLayout, unjoinLayout;//时间段、未参与公司区域
    private TextView periodsTV, roleTV;//显示时间段、显示角色:公司或者个人
    /**
     * Backs the adapter created in onCreate and is extended or shrunk by doAddTab and doRemoveTab;
     * index 0 is always statisticsFragment.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();//Fragment列表
    /**
     * Backs the adapter that doAddAllTab installs; it also starts with statisticsFragment at index
     * 0, and doAddAllTab keeps only that entry before refilling.
     */
    private ArrayList<Fragment> allFragmentList = new ArrayList<>();//Fragment列表
    private LayoutInflater inflate;//布局填充器
    private MyPagerAdapter myPagerAdapter;//FragmentPager适配器
    private FragmentManager fragmentManager;//Fragment管理者
    /**
     * Both grid adapters read the activity's lists directly, so a list must be changed before
     * notifyDataSetChanged is called.
     */
    private CompanyAdapter companyAdapter = new CompanyAdapter();//公司列表的GV
    private NOStudyCompanyAdapter noStudyCompanyAdapter = new NOStudyCompanyAdapter();//未学习GV
    /**
     * Every company from the last GET_COMPANY response; joinCompanyList and unjoinCompanyList
     * split it by IsJoinLesson.
     */
    private ArrayList<CompanyResult> companyList = new ArrayList<>();//返回的公司列表
    private ArrayList<CompanyResult> joinCompanyList = new ArrayList<>();//已参与的公司列表
    private ArrayList<CompanyResult> unjoinCompanyList = new ArrayList<>();//未参与的公司列表
    /**
     * Either the first three joined companies or all of them, depending on isMore; the grid shows
     * exactly this list.
     */
    private ArrayList<CompanyResult> showCompanyList = new ArrayList<>();//正在显示的公司列表
    private ArrayList<CompanyDataResult> companyDataList = new ArrayList<>();//某个公司具体数据列表
    /**
     * Parallel to the pages of the adapter in use, so a tab's position is also its page position.
     */
    private ArrayList<TabInfo> tabList = new ArrayList<>();//Tab对象数组
    /**
     * True while showCompanyList holds every joined company and the button reads "收起"; reset to
     * false on each company list load.
     */
    private Boolean isMore = false;//更多按钮用
    /**
     * Name of the company tapped most recently; doAddAllTab selects the tab with this name, and
     * deselecting clears it so the first tab is used.
     */
    private String selectCompany = "";//选择的公司名
    /**
     * Selected company codes joined by commas, e.g. "A1,B2"; it is sent as CompanyCodeStr and
     * emptied on each company list load.
     */
    private String companyCode = "";//选择的公司编号
    private StatisticsFragment statisticsFragment = new StatisticsFragment();
    private Dialog loading;//加载Dialog
    /**
     * Period text passed by the caller; when it is empty, initView builds a default period for the
     * current month.
     */
    private String period = "";
    private UserInfo userInfo;
    /**
     * Set only when the intent carries the "companyCode" extra, which holds a serialized
     * CompanyResult rather than a code string; when set, its code and name replace the logged-in
     * user's company in requests and labels.
     */
    private CompanyResult companyResult;
    private MyApplication application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras are read before initView, because initView decides the period text and
        // role label from period and companyResult. initView in turn must run before bindEvent and
        // getCompany, which use the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_statistics);
        userInfo = new UserInfo(this.mContext);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        //从上个页面获取过来的要传递的值
        if(getIntent().hasExtra("companyCode")) {
            companyResult = (CompanyResult) getIntent().getSerializableExtra("companyCode");
            period = getIntent().getStringExtra("period");
        }
        initView();
        bindEvent();
        //新加布局 Tab
        inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View tab = inflate.inflate(R.layout.tab, null);
        yIndicator.addTab(tab);//指示器加入Tab
        TextView tv = (TextView) tab.findViewById(R.id.text);
        tv.setText("综合统计");//Tab显示标题
        tv.setTextSize(16.0f);
        // This first tab is reused across reloads; doAddAllTab refills it through resetData with
        // the "合计" row instead of creating a new fragment.
        statisticsFragment.setFlag("total");
        fragmentList.add(statisticsFragment);//将Fragment加入Fragment列表内
        allFragmentList.add(statisticsFragment);//将Fragment加入Fragment列表内
        TabInfo tabInfo = new TabInfo();//Tab对象
        tabInfo.name = "综合统计";
        tabInfo.view = tab;
        tabList.add(tabInfo);//将Tab加入Tab列表
        yIndicator.setCurrentTab(0);//选择该位置的Tab;
        fragmentManager = getSupportFragmentManager();
        // The adapter keeps a reference to fragmentList itself, so later adds and removes on that
        // list become pages after notifyDataSetChanged.
        myPagerAdapter = new MyPagerAdapter(fragmentManager, fragmentList);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Starts the load chain: company list first, then, from myHandler, the statistics data.
        getCompany();//获得公司列表
    }

    /**
     * ViewPager切换监听
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator in step when the user swipes; tapping a tab goes the other way
            // through the listener in bindEvent.
            yIndicator.setCurrentTab(position);//选中位置的Tab
        }
    }

    /**
     * ViewPager适配器
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The list passed in is stored as a reference and not copied, so getItem and getCount
         * always reflect its current contents.
         */
        private ArrayList<Fragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {//显示position位置的项
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();//项数
        }
    }

    /**
     * Tab对象
     */
    private class TabInfo {
        private String name;
        private View view;
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Toggles the grid between the first three joined companies and all of them. With five
        // joined companies and isMore false, all five are shown and the text becomes "收起"; a
        // second click shows only the first three again. The same CompanyResult objects are
        // reused, so their selection marks survive the toggle.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_more:
                showCompanyList.clear();//先清空列表
                if (isMore) {
                    moreTV.setText("更多");//显示更多
                    if (joinCompanyList.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            showCompanyList.add(joinCompanyList.get(i));//最多显示三个
                        }
                    } else {
                        showCompanyList.addAll(joinCompanyList);
                    }
                } else {
                    moreTV.setText("收起");//显示收起
                    showCompanyList.addAll(joinCompanyList);
                }
                isMore = !isMore;//取反
                companyAdapter.notifyDataSetChanged();//刷新列表
                break;
            case R.id.ll_periods:
                new PeriodsDialog(this).show();//选择时间段dialog
                break;
        }
    }

    /**
     * dialog回调接口
     *
     * @param obj 返回的字符串
     */
    @Override
    public void onDialogClick(Object obj) {
        // obj must be the String chosen in PeriodsDialog. The new period is shown first because
        // getCompany and getCompanyData read it back from periodsTV; the reload also clears the
        // grid selection.
        periodsTV.setText((String) obj);//时间段显示
        getCompany();
    }

    /**
     * 动态增加Tab与Fragment
     *
     * @param tabName Tab标题
     */
    private void doAddTab(String tabName) {
        // Appends one company tab. Its statistics row and company are found by matching tabName
        // against gsmc and the shown company names; if there is no match, empty new objects are
        // passed to the fragment. The new page is added to fragmentList, and its tab is then
        // selected as the last one.
        View tab = inflate.inflate(R.layout.tab, null);
        yIndicator.addTab(tab);//指示器加入Tab
        TextView tv = (TextView) tab.findViewById(R.id.text);
        tv.setText(tabName);//Tab显示标题
        tv.setTextSize(16.0f);
        CompanyDataResult data = new CompanyDataResult();
        CompanyResult company = new CompanyResult();
        for(int i=0;i<companyDataList.size();i++) {
            if(companyDataList.get(i).getGsmc().equals(tabName)) {
                data = companyDataList.get(i);
                break;
            }
        }
        for(int j=0;j<showCompanyList.size();j++) {
            if(showCompanyList.get(j).getCompanyName().equals(tabName)) {
                company = showCompanyList.get(j);
                break;
            }
        }
        MainStatisticsFragment fragment = MainStatisticsFragment.newInstance(data,company,periodsTV.getText().toString());//新增Fragment
        fragment.setFlag(tabName);
        fragmentList.add(fragment);//将Fragment加入Fragment列表内
        MyLog.d("fragmentList", fragmentList.size() + "");
        TabInfo tabInfo = new TabInfo();//Tab对象
        tabInfo.name = tabName;
        tabInfo.view = tab;
        tabList.add(tabInfo);//将Tab加入Tab列表
        myPagerAdapter.notifyDataSetChanged();
        yIndicator.setCurrentTab(fragmentList.size() - 1);//选择该位置的Tab
    }

    /**
     * 按公司数据重新生成全部Tab与Fragment(保留第一个综合统计)
     *
     * @param data 公司数据列表
     */
    private void doAddAllTab(ArrayList<CompanyDataResult> data) {
        // Walks downward so removals do not shift the indexes still to be visited, and stops
        // before index 0 so the total tab and its fragment stay.
        for(int i=allFragmentList.size()-1;i>0;i--) {
            allFragmentList.remove(i);
        }
        for(int i=tabList.size()-1;i>0;i--) {
            tabList.remove(i);
        }
        yIndicator.removeAllTab();
        // The row named "合计" holds the totals for the first tab; if none is present,
        // statisticsFragment is reset with empty objects.
        CompanyDataResult companyDataResult = new CompanyDataResult();
        for(int k=0;k<companyDataList.size();k++) {
            if(companyDataList.get(k).getGsmc().equals("合计")) {
                companyDataResult = companyDataList.get(k);
                break;
            }
        }
        statisticsFragment.resetData(companyDataResult,new CompanyResult(),periodsTV.getText().toString());
        // One tab per row other than "合计", in the order of data, which mHandler has already
        // reversed from the response order.
        for(int i=0;i<data.size();i++) {
            if(!data.get(i).getGsmc().equals("合计")){
                String tabName = data.get(i).getGsmc();
                View tab = inflate.inflate(R.layout.tab, null);
                yIndicator.addTab(tab);//指示器加入Tab
                TextView tv = (TextView) tab.findViewById(R.id.text);
                tv.setText(tabName);//Tab显示标题
                tv.setTextSize(16.0f);
                CompanyDataResult companyData = new CompanyDataResult();
                CompanyResult company = new CompanyResult();
                // Here data and companyDataList are the same list, so this lookup finds the row
                // being handled unless an earlier row has the same gsmc.
                for(int j=0;j<companyDataList.size();j++) {
                    if(companyDataList.get(j).getGsmc().equals(tabName)) {
                        companyData = companyDataList.get(j);
                        break;
                    }
                }
                // Looks in all joined companies, not just the shown ones, so a company hidden by
                // the three-item limit still gets its CompanyResult.
                for(int k=0;k<joinCompanyList.size();k++) {
                    if(joinCompanyList.get(k).getCompanyName().equals(tabName)) {
                        company = joinCompanyList.get(k);
                        break;
                    }
                }
                MainStatisticsFragment fragment = MainStatisticsFragment.newInstance(companyData,company,periodsTV.getText().toString());//新增Fragment
                fragment.setFlag(tabName);
                // The parent company name comes from the company passed in by the caller if there
                // is one, otherwise from the logged-in user.
                if(companyResult == null) {
                    fragment.setFCompanyName(userInfo.getCompanyName());
                    MyLog.i("父级公司名",userInfo.getCompanyName());
                } else {
                    fragment.setFCompanyName(companyResult.getCompanyName());
                    MyLog.i("父级公司名",companyResult.getCompanyName());
                }
                allFragmentList.add(fragment);//将Fragment加入Fragment列表内
                MyLog.d("fragmentList", fragmentList.size() + "");
                TabInfo tabInfo = new TabInfo();//Tab对象
                tabInfo.name = tabName;
                tabInfo.view = tab;
                tabList.add(tabInfo);//将Tab加入Tab列表
            }
        }
        // A new adapter over allFragmentList replaces the one on the ViewPager each time;
        // myPagerAdapter stays bound to fragmentList.
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), allFragmentList);
        viewPager.setAdapter(adapter);
        // Picks the tab whose name equals selectCompany, falling back to 0. With tab names
        // ["综合统计", "A", "B"] and selectCompany "B", position becomes 2; with selectCompany "" it
        // stays 0.
        int position = 0;
        for(int i=0;i<tabList.size();i++) {
            if(selectCompany.equals(tabList.get(i).name)) {
                position = i;
                break;
            }
        }
        yIndicator.setCurrentTab(position);
    }

    /**
     * 动态移除Tab与Fragment
     *
     * @param index Tab位置
     */
    private void doRemoveTab(int index) {
        // The same index is removed from the tab list, the indicator and fragmentList so that tab
        // and page positions stay aligned; index 0 would remove the total tab, and an index out of
        // range throws.
        tabList.remove(index);//将Tab移除Tab列表
        yIndicator.removeTab(index);//指示器移除Tab
        fragmentList.remove(index);//将Fragment移除Fragment列表内
        MyLog.d("fragmentList", fragmentList.size() + "");
        myPagerAdapter.notifyDataSetChanged();
        yIndicator.setCurrentTab(0);
    }

    /**
     * 绑定事件
     */
    private void bindEvent() {
        //指示器监听事件
        yIndicator.setOnSelectedListener(new OnSelectedListener() {

            // Selecting a tab colors its title and moves the ViewPager to the matching page;
            // OnNoSelected restores the grey title of the tab being left.
            @Override
            public void OnSelected(View tab, int position) {
                TextView tv = (TextView) tab.findViewById(R.id.text);
                tv.setTextColor(0xff429eeb);//选中颜色
                viewPager.setCurrentItem(position);//显示该位置的项
            }

            @Override
            public void OnNoSelected(View tab, int position) {
                TextView tv = (TextView) tab.findViewById(R.id.text);
                tv.setTextColor(0xff646464);//灰色恢复
            }
        });
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "统计分析");
        companyGV = (GridView) findViewById(R.id.gv_company);//公司展示的Grid
        noStudyCompanyGV = (GridView) findViewById(R.id.gv_no_study_company);//未学习公司展示的Grid
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);//更多
        moreTV = (TextView) findViewById(R.id.tv_more);//更多文字
        moreIamge = (ImageView) findViewById(R.id.iv_more);//更多图片
        yIndicator = (KyIndicator) findViewById(R.id.kyIndicator);//指示器
        viewPager = (ViewPager) findViewById(R.id.viewpager);//ViewPager
        periodsLayout = (LinearLayout) findViewById(R.id.ll_periods);//时间段
        periodsTV = (TextView) findViewById(R.id.tv_periods);//时间段显示
        unjoinLayout = (LinearLayout) findViewById(R.id.ll_unjoin);//未参与公司区域
        roleTV = (TextView) findViewById(R.id.tv_role);//角色显示
        companyGV.setAdapter(companyAdapter);//设置已加入的公司的GV的Adapter
        noStudyCompanyGV.setAdapter(noStudyCompanyAdapter);//设置未加入的公司的GV的Adapter
        titleLeftLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        periodsLayout.setOnClickListener(this);
        // With no period from the caller, the default is the first period of the current month in
        // the form "<year>年MM月第1期". Calendar.MONTH is zero-based, hence the +1, and months below
        // 10 get a leading zero, so month 3 gives "03月" while month 11 gives "11月".
        if(this.period.isEmpty()) {
            String period = "";
            Calendar c = Calendar.getInstance();//得到日历实例
            int month = c.get(Calendar.MONTH) + 1;//得到月
            int year = c.get(Calendar.YEAR);//得到年
            period += year + "年";
            if (month < 10) {
                period += "0" + month + "月";
            } else {
                // The unary plus leaves month an int, so it is appended as its plain number.
                period +=  + month + "月";
            }
            period += "第" + "1" + "期";
            periodsTV.setText(period);
            roleTV.setText(userInfo.getCompanyName());
        } else {
            periodsTV.setText(this.period);
            // A non-empty period is only expected with a passed company, whose name becomes the
            // role label.
            roleTV.setText(companyResult.getCompanyName());
        }
    }

    /**
     * Receives the GET_COMPANY reply sent from getCompany; what 0 means success and -1 failure,
     * with obj holding the ResponseParser.
     */
    private Handler myHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null message or an empty-string payload is ignored, and the lists keep their
            // previous contents.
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
                case 0://请求成功
                    // All company lists and the code selection are cleared before parsing, so
                    // every reload starts with nothing selected.
                    companyList.clear();
                    showCompanyList.clear();
                    joinCompanyList.clear();
                    unjoinCompanyList.clear();
                    companyCode = "";
                    String jsonCompany = null;
                    try {
                        // ResultJson is a JSON array of companies. A missing key makes getString
                        // throw, which ends parsing at that element while keeping the companies
                        // already added.
                        jsonCompany = parser.getJsonString("ResultJson");
                        MyLog.i("下一级公司：", jsonCompany);
                        JSONArray companyJA = new JSONArray(jsonCompany);
                        for (int i = 0; i < companyJA.length(); i++) {
                            CompanyResult companyResult = new CompanyResult();
                            companyResult.setID(companyJA.getJSONObject(i).getString("ID"));
                            companyResult.setFID(companyJA.getJSONObject(i).getString("FID"));
                            companyResult.setCompanyName(companyJA.getJSONObject(i).getString("CompanyName"));
                            companyResult.setCompanyCode(companyJA.getJSONObject(i).getString("CompanyCode"));
                            companyResult.setLevel(companyJA.getJSONObject(i).getString("Level"));
                            companyResult.setIsJoinLesson(companyJA.getJSONObject(i).getString("IsJoinLesson"));
                            companyResult.setIsSelect(false);
                            companyList.add(companyResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < companyList.size(); i++) {
                        // IsJoinLesson "0" marks a company as not joined, and any other integer as
                        // joined; a non-numeric value throws NumberFormatException.
                        int status = Integer.parseInt(companyList.get(i).getIsJoinLesson());//是否参与学习
                        if (status == 0) {//未加入公司集合对象
                            unjoinCompanyList.add(companyList.get(i));
                        } else {//已加入公司集合对象
                            joinCompanyList.add(companyList.get(i));
                        }
                    }
                    // Returns to the collapsed state; the "更多" row is only visible when there are
                    // more than three joined companies to expand.
                    isMore = false;
                    moreTV.setText("更多");
                    if (joinCompanyList.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            showCompanyList.add(joinCompanyList.get(i));//最多显示三个
                        }
                        moreLayout.setVisibility(View.VISIBLE);
                    } else {
                        showCompanyList.addAll(joinCompanyList);
                        moreLayout.setVisibility(View.GONE);
                    }
                    companyAdapter.notifyDataSetChanged();//刷新列表
                    // The unjoined area is hidden when every company has joined.
                    if (unjoinCompanyList.size() > 0) {
                        unjoinLayout.setVisibility(View.VISIBLE);//未加入显示
                        noStudyCompanyAdapter.notifyDataSetChanged();
                    } else {
                        unjoinLayout.setVisibility(View.GONE);//未加入隐藏
                    }
                    //接着获取总公司的信息
                    getCompanyData("");
                    break;
                case -1://请求失败
                    Toast.makeText(MainStatisticsActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Receives the GET_STATISTICS_LIST reply; getCompanyData is the only place that sends to this
     * handler, and it creates loading there.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed before the null check, so it also closes when the
            // reply is empty.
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
            switch (msg.what) {
                case 0://请求成功
                    companyDataList.clear();
                    CompanyDataResult tempCompanyData = new CompanyDataResult();
                    String jsonData = null;
                    try {
                        jsonData = parser.getJsonString("ResultJson");
                        MyLog.i("公司详细数据：", jsonData);
                        // ResultJson here is an object whose "data" array holds one row per
                        // company plus, when present, a "合计" total row; every field is read with
                        // getString.
                        JSONObject result = new JSONObject(jsonData);
                        JSONArray companyDataJA = result.getJSONArray("data");
                        for (int i = 0; i < companyDataJA.length(); i++) {
                            tempCompanyData = new CompanyDataResult();
                            tempCompanyData.setKcmc(companyDataJA.getJSONObject(i).getString("kcmc"));
                            tempCompanyData.setGsmc(companyDataJA.getJSONObject(i).getString("gsmc"));
                            tempCompanyData.setGscode(companyDataJA.getJSONObject(i).getString("gscode"));
                            tempCompanyData.setGsdj(companyDataJA.getJSONObject(i).getString("gsdj"));
                            tempCompanyData.setZrs(companyDataJA.getJSONObject(i).getString("zrs"));
                            tempCompanyData.setCxrs(companyDataJA.getJSONObject(i).getString("cxrs"));
                            tempCompanyData.setWxwrs(companyDataJA.getJSONObject(i).getString("wxwrs"));
                            tempCompanyData.setWxrs(companyDataJA.getJSONObject(i).getString("wxrs"));
                            tempCompanyData.setWcrs(companyDataJA.getJSONObject(i).getString("wcrs"));
                            tempCompanyData.setWcl(companyDataJA.getJSONObject(i).getString("wcl"));
                            tempCompanyData.setWclPercent(companyDataJA.getJSONObject(i).getString("wclPercent"));
                            tempCompanyData.setCxl(companyDataJA.getJSONObject(i).getString("cxl"));
                            tempCompanyData.setCxzt(companyDataJA.getJSONObject(i).getString("cxzt"));
                            tempCompanyData.setAvgcxzt(companyDataJA.getJSONObject(i).getString("avgcxzt"));
                            tempCompanyData.setMaxcxgs(companyDataJA.getJSONObject(i).getString("maxcxgs"));
                            tempCompanyData.setMincxgs(companyDataJA.getJSONObject(i).getString("mincxgs"));
                            tempCompanyData.setCgpjcxgs(companyDataJA.getJSONObject(i).getString("cgpjcxgs"));
                            tempCompanyData.setZdrs(companyDataJA.getJSONObject(i).getString("zdrs"));
                            tempCompanyData.setZdzb(companyDataJA.getJSONObject(i).getString("zdzb"));
                            tempCompanyData.setZdzbPercent(companyDataJA.getJSONObject(i).getString("zdzbPercent"));
                            tempCompanyData.setBdrs(companyDataJA.getJSONObject(i).getString("bdrs"));
                            tempCompanyData.setBdzb(companyDataJA.getJSONObject(i).getString("bdzb"));
                            tempCompanyData.setBdzbPercent(companyDataJA.getJSONObject(i).getString("bdzbPercent"));
                            tempCompanyData.setStartTime(companyDataJA.getJSONObject(i).getString("startTime"));
                            tempCompanyData.setEndTime(companyDataJA.getJSONObject(i).getString("endTime"));
                            tempCompanyData.setKsId(companyDataJA.getJSONObject(i).getString("ksId"));
                            tempCompanyData.setKsmc(companyDataJA.getJSONObject(i).getString("ksmc"));
                            tempCompanyData.setYkrs(companyDataJA.getJSONObject(i).getString("ykrs"));
                            tempCompanyData.setSkrs(companyDataJA.getJSONObject(i).getString("skrs"));
                            tempCompanyData.setKswcrs(companyDataJA.getJSONObject(i).getString("kswcrs"));
                            tempCompanyData.setKswcl(companyDataJA.getJSONObject(i).getString("kswcl"));
                            tempCompanyData.setKswclPercent(companyDataJA.getJSONObject(i).getString("kswclPercent"));
                            tempCompanyData.setWkrs(companyDataJA.getJSONObject(i).getString("wkrs"));
                            tempCompanyData.setCkl(companyDataJA.getJSONObject(i).getString("ckl"));
                            tempCompanyData.setCklPercent(companyDataJA.getJSONObject(i).getString("cklPercent"));
                            tempCompanyData.setZhgrs(companyDataJA.getJSONObject(i).getString("zhgrs"));
                            tempCompanyData.setYchgrs(companyDataJA.getJSONObject(i).getString("ychgrs"));
                            tempCompanyData.setLchgrs(companyDataJA.getJSONObject(i).getString("lchgrs"));
                            tempCompanyData.setZhgl(companyDataJA.getJSONObject(i).getString("zhgl"));
                            tempCompanyData.setZhglPercent(companyDataJA.getJSONObject(i).getString("zhglPercent"));
                            tempCompanyData.setYchgl(companyDataJA.getJSONObject(i).getString("ychgl"));
                            tempCompanyData.setYchglPercent(companyDataJA.getJSONObject(i).getString("ychglPercent"));
                            tempCompanyData.setLchgl(companyDataJA.getJSONObject(i).getString("lchgl"));
                            tempCompanyData.setLchglPercent(companyDataJA.getJSONObject(i).getString("lchglPercent"));
                            tempCompanyData.setBhgrs(companyDataJA.getJSONObject(i).getString("bhgrs"));
                            tempCompanyData.setYcbhgrs(companyDataJA.getJSONObject(i).getString("ycbhgrs"));
                            tempCompanyData.setLcbhgrs(companyDataJA.getJSONObject(i).getString("lcbhgrs"));
                            tempCompanyData.setZbhgl(companyDataJA.getJSONObject(i).getString("zbhgl"));
                            tempCompanyData.setZbhglPercent(companyDataJA.getJSONObject(i).getString("zbhglPercent"));
                            tempCompanyData.setYcbhgl(companyDataJA.getJSONObject(i).getString("ycbhgl"));
                            tempCompanyData.setYcbhglPercent(companyDataJA.getJSONObject(i).getString("ycbhglPercent"));
                            tempCompanyData.setLcbhgl(companyDataJA.getJSONObject(i).getString("lcbhgl"));
                            tempCompanyData.setLcbhglPercent(companyDataJA.getJSONObject(i).getString("lcbhglPercent"));
                            tempCompanyData.setQdrs(companyDataJA.getJSONObject(i).getString("qdrs"));
                            tempCompanyData.setCytrs(companyDataJA.getJSONObject(i).getString("cytrs"));
                            tempCompanyData.setCltrs(companyDataJA.getJSONObject(i).getString("cltrs"));
                            tempCompanyData.setCstrs(companyDataJA.getJSONObject(i).getString("cstrs"));
                            tempCompanyData.setQdzb(companyDataJA.getJSONObject(i).getString("qdzb"));
                            tempCompanyData.setQdzbPercent(companyDataJA.getJSONObject(i).getString("qdzbPercent"));
                            tempCompanyData.setCytzb(companyDataJA.getJSONObject(i).getString("cytzb"));
                            tempCompanyData.setCytzbPercent(companyDataJA.getJSONObject(i).getString("cytzbPercent"));
                            tempCompanyData.setCltzb(companyDataJA.getJSONObject(i).getString("cltzb"));
                            tempCompanyData.setCltzbPercent(companyDataJA.getJSONObject(i).getString("cltzbPercent"));
                            tempCompanyData.setCstzb(companyDataJA.getJSONObject(i).getString("cstzb"));
                            tempCompanyData.setCstzbPercent(companyDataJA.getJSONObject(i).getString("cstzbPercent"));
                            tempCompanyData.setLessonID(companyDataJA.getJSONObject(i).getString("LessonID"));
                            // Each row is inserted at the front, so the list ends in reverse
                            // response order: rows r1, r2, r3 become [r3, r2, r1], and the tabs
                            // follow that order.
                            companyDataList.add(0, tempCompanyData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // With no rows, the tabs from the previous load stay in place.
                    if (companyDataList.size() > 0) {
                        doAddAllTab(companyDataList);
                    }
                    break;
                case -1://请求失败
                    Toast.makeText(MainStatisticsActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 获取公司列表
     */
    private void getCompany() {
        // The period is read from the displayed text, so it must already be set when this is
        // called.
        String periods = periodsTV.getText().toString().trim();
        HashMap<String, String> paramMap = new HashMap<>();
        if(companyResult == null) {
            paramMap.put("CompanyCodeStr",userInfo.getCompanyCode());
            paramMap.put("LessonName", periods);
        } else {
            paramMap.put("CompanyCodeStr",companyResult.getCompanyCode());
            // As in getCompanyData, the displayed period is used here.
            paramMap.put("LessonName", periods);
        }
        String map = Utils.hashMapToJson(paramMap);
        MyLog.d("获取下一级公司参数 ==", map);
        // The reply is delivered to myHandler, which then triggers getCompanyData.
        new HttpClient(MainStatisticsActivity.this, myHandler, NetConfig.RequestType.GET_COMPANY, map, true).getRequestToArrayNew();

    }

    /**
     * 获取公司数据
     */
    private void getCompanyData(String CompanyCodeStr) {
        // CompanyCodeStr decides which companies the figures cover: empty means the page's own
        // company with IsNext "1", otherwise the comma-separated selection with IsNext "0".
        String periods = periodsTV.getText().toString().trim();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode",userInfo.getUserCode());
        // CompLevel "2" is only a default: it is replaced by the user's level when no company was
        // passed in, and kept when one was.
        paramMap.put("CompLevel","2");
        paramMap.put("Flag","zyTotal");
        if(companyResult == null) {
            paramMap.put("LessonName",periods);
            paramMap.put("CompanyCodeStr",userInfo.getCompanyCode());
            paramMap.put("CompLevel",userInfo.getCompLevel());
            if(CompanyCodeStr.isEmpty()) {
                paramMap.put("CompanyCodeStr",userInfo.getCompanyCode());
                paramMap.put("IsNext","1");
            } else {
                paramMap.put("CompanyCodeStr",CompanyCodeStr);
                paramMap.put("IsNext","0");
            }
        } else {
            // When opened for a given company, the text currently shown in periodsTV is sent too.
            paramMap.put("LessonName",periods);
            if(CompanyCodeStr.isEmpty()) {
                paramMap.put("CompanyCodeStr",companyResult.getCompanyCode());
                paramMap.put("IsNext","1");
            } else {
                paramMap.put("CompanyCodeStr",CompanyCodeStr);
                paramMap.put("IsNext","0");
            }
        }
        String map = Utils.hashMapToJson(paramMap);
        MyLog.d("获取公司数据参数 ==", map);
        new HttpClient(MainStatisticsActivity.this, mHandler, NetConfig.RequestType.GET_STATISTICS_LIST, map, true).getRequestToArrayNew();
        // The dialog is created after the request is handed to HttpClient; mHandler dismisses it
        // when the reply arrives.
        loading = Utils.createLoadingDialog(MainStatisticsActivity.this, "加载中...");
        loading.show();
    }

    /**
     * 公司展示Adapter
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
            // A fresh view is inflated for each call, ignoring convertView, and its click listener
            // captures this row's CompanyResult.
            View view = View.inflate(mContext, R.layout.item_statistics_company, null);
            final CompanyResult companyData = showCompanyList.get(position);
            TextView companyNameTV = (TextView) view.findViewById(R.id.tv_company_name);
            final ImageView selectIV = (ImageView) view.findViewById(R.id.iv_select);
            companyNameTV.setText(companyData.getCompanyName());
            if (companyData.getIsSelect()) {
                selectIV.setVisibility(View.VISIBLE);
            } else {
                selectIV.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles the company and then always re-requests data for the whole
                    // selection in companyCode.
                    if (companyData.getIsSelect()) {
                        companyData.setIsSelect(false);
                        String code = companyData.getCompanyCode();
                        //从逗号分隔的已选编号中去掉该公司编号
                        if (companyCode.contains(code)) {
                            // Wrapping both strings in commas makes the match exact, so code "A1"
                            // does not match inside "A12". The index i in the wrapped string
                            // equals the index of the code in companyCode, and i equal to 0 means
                            // it is the first entry.
                            int i = ("," + companyCode + ",").indexOf("," + code + ",");
                            if (i == 0) {
                                MyLog.i("companycode", code + ",");
                                // First entry: "A1,B2" minus "A1" keeps substring(3), giving "B2".
                                // When it is the only entry, the lengths are equal and the
                                // selection becomes empty.
                                if (companyCode.length() - code.length() > 0) {
                                    companyCode = companyCode.substring(0, i) + companyCode.substring(i + code.length() + 1, companyCode.length());
                                } else {
                                    companyCode = "";
                                }
                            } else {
                                MyLog.i("companycode", "," + code);
                                // Later entry: from "A1,B2,C3" removing "B2" gives i = 3, so
                                // substring(0, 2) = "A1" plus substring(5) = ",C3", giving
                                // "A1,C3"; the comma before the code is dropped together with it.
                                companyCode = companyCode.substring(0, i - 1) + companyCode.substring(i + code.length(), companyCode.length());
                            }
                            selectCompany = "";
                        }
                    } else {
                        // The code is appended with a comma separator, and the name is recorded so
                        // that the rebuilt tabs open on this company.
                        companyData.setIsSelect(true);
                        if (companyCode.isEmpty()) {
                            companyCode = companyData.getCompanyCode();
                        } else {
                            companyCode = companyCode + "," + companyData.getCompanyCode();
                        }
                        selectCompany = companyData.getCompanyName();
                    }
                    companyAdapter.notifyDataSetChanged();
                    MyLog.i("当前选择的companycode", companyCode);
                    getCompanyData(companyCode);
                }
            });
            return view;
        }
    }

    /**
     * 未加入的公司展示Adapter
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
            // Only lists names; these companies have no click handling and are never part of
            // companyCode.
            View view = View.inflate(mContext, R.layout.item_no_study_company, null);
            TextView companyNameTV = (TextView) view.findViewById(R.id.tv_company_name);
            companyNameTV.setText(unjoinCompanyList.get(position).getCompanyName());
            return view;
        }
    }
}
