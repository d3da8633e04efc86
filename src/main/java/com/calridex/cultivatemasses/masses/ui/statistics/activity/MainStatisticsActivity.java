/*
 * Builds a pager of statistics pages for one organization from two chained server calls.
 * getCompany fetches the sub-unit list for the current period, splits it into joined and unjoined
 * lists for the two grids, resets the selection and then calls getCompanyData. The getCompanyData
 * result rebuilds every page after the first, along with the indicator tabs. Tapping joined units
 * or picking a new period reruns these calls, and the fields period, companyCode and selectCompany
 * carry the current choice between them. Every request goes through post, which shows a loading
 * dialog, returns to the UI thread and passes on only the "ResultJson" of a successful reply.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.interfaces.IDialogClickListener;
import com.calridex.cultivatemasses.common.interfaces.OnSelectedListener;
import com.calridex.cultivatemasses.common.ui.KyIndicator;
import com.calridex.cultivatemasses.common.ui.dialog.PeriodsDialog;
import com.calridex.cultivatemasses.main.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.ui.statistics.fragment.MainStatisticsFragment;
import com.calridex.cultivatemasses.masses.ui.statistics.fragment.StatisticsFragment;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 机构的统计分析：所查看机构（"companyCode"，没有时为登录用户的机构）的下级单位分为已参与与未参与两组；
 * 第一页为综合统计，其后每个下级单位一页。勾选单位只统计所选单位，可切换期数，各单位页可查看其下级。
 */
public class MainStatisticsActivity extends BaseActivity implements IDialogClickListener {

    private GridView companyGV, noStudyCompanyGV;
    private LinearLayout moreLayout, unjoinLayout;
    private TextView moreTV, periodsTV, roleTV;
    private KyIndicator yIndicator;
    private ViewPager viewPager;
    private LayoutInflater inflate;
    /**
     * Draws showCompanyList, the possibly folded view of joinCompanyList; the selected flag lives
     * on the shared CompanyResult objects, so a selection survives folding and unfolding.
     */
    private CompanyAdapter companyAdapter = new CompanyAdapter();
    private NoStudyCompanyAdapter noStudyCompanyAdapter = new NoStudyCompanyAdapter();
    /**
     * Refilled from scratch by each getCompany reply; showCompanyList is derived from
     * joinCompanyList by showJoinCompanies.
     */
    private ArrayList<CompanyResult> joinCompanyList = new ArrayList<>();
    private ArrayList<CompanyResult> unjoinCompanyList = new ArrayList<>();
    private ArrayList<CompanyResult> showCompanyList = new ArrayList<>();
    /**
     * fragmentList and tabNames are kept parallel: index 0 holds statisticsFragment and "综合统计",
     * and each later index holds one unit page. showCompanyData trims both back to size 1 before
     * appending, so index 0 is never removed.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Created once and refilled through resetData instead of being replaced, so the pager keeps
     * the same fragment at position 0 across reloads.
     */
    private StatisticsFragment statisticsFragment = new StatisticsFragment();
    /**
     * Toggled by ll_more; true shows every joined unit, false at most three.
     */
    private boolean isMore = false;
    /**
     * Name of the unit last tapped into the selected state, or "" after a deselect or a reload;
     * showCompanyData uses it to choose which tab opens.
     */
    private String selectCompany = "";
    /**
     * Comma-separated codes of the selected joined units, for example "A,B"; empty means no
     * selection, so statistics cover all sub-units.
     */
    private String companyCode = "";
    /**
     * Sent as "LessonName"; it comes from the intent, from the default built in initView, or from
     * onDialogClick.
     */
    private String period = "";
    /**
     * The organization being viewed, taken from the intent extra "companyCode" or else built from
     * the login user's organization in onCreate.
     */
    private com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult company;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_statistics);
        MyApplication.getsInstance().addActivity(this);
        // Read before the null check below, because the fallback company copies the user's
        // organization ID and name.
        userInfo = LoginAcacheUtil.getLoginData();
        company = (com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult) getIntent().getSerializableExtra("companyCode");
        if (company == null) {
            company = new com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult();
            company.setOrganizationID(userInfo.getOrganizationID());
            company.setOrganizationName(userInfo.getOrganizationName());
        }
        // May be null here; initView fills in a default, so initView must run after this line.
        period = getIntent().getStringExtra("period");
        initView();
        // Must be set before the first addTab call, which inflates each tab view with it.
        inflate = LayoutInflater.from(this);
        statisticsFragment.setFlag("total");
        fragmentList.add(statisticsFragment);
        addTab("综合统计");
        // Set first with only the total page; showCompanyData later replaces the adapter once unit
        // pages exist.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                yIndicator.setCurrentTab(position);
            }
        });
        // Selecting tab 0 lets OnSelected give it the highlight colour.
        yIndicator.setCurrentTab(0);
        // Starts the request chain: the unit list first, then the statistics.
        getCompany();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "统计分析");
        titleLeftLayout.setOnClickListener(this);
        companyGV = (GridView) findViewById(R.id.gv_company);
        noStudyCompanyGV = (GridView) findViewById(R.id.gv_no_study_company);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        moreTV = (TextView) findViewById(R.id.tv_more);
        yIndicator = (KyIndicator) findViewById(R.id.kyIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        periodsTV = (TextView) findViewById(R.id.tv_periods);
        unjoinLayout = (LinearLayout) findViewById(R.id.ll_unjoin);
        roleTV = (TextView) findViewById(R.id.tv_role);
        companyGV.setAdapter(companyAdapter);
        noStudyCompanyGV.setAdapter(noStudyCompanyAdapter);
        moreLayout.setOnClickListener(this);
        findViewById(R.id.ll_periods).setOnClickListener(this);
        // Tapping a tab moves the pager, and the pager's onPageSelected moves the indicator back,
        // so the two stay in step in both directions.
        yIndicator.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void OnSelected(View tab, int position) {
                ((TextView) tab.findViewById(R.id.text)).setTextColor(0xff429eeb);
                viewPager.setCurrentItem(position);
            }

            @Override
            public void OnNoSelected(View tab, int position) {
                ((TextView) tab.findViewById(R.id.text)).setTextColor(0xff646464);
            }
        });
        // 没有传入期数时为本月第1期，如 "2024年03月第1期"
        if (period == null || period.isEmpty()) {
            // Calendar months are zero-based, hence the +1; single digits get a leading zero, so
            // month 3 becomes "03".
            Calendar c = Calendar.getInstance();
            int month = c.get(Calendar.MONTH) + 1;
            period = c.get(Calendar.YEAR) + "年" + (month < 10 ? "0" + month : "" + month) + "月第1期";
        }
        periodsTV.setText(period);
        roleTV.setText(company.getOrganizationName());
    }

    private void addTab(String name) {
        View tab = inflate.inflate(R.layout.tab, null);
        TextView tv = (TextView) tab.findViewById(R.id.text);
        tv.setText(name);
        tv.setTextSize(16.0f);
        yIndicator.addTab(tab);
        // tabNames mirrors the pager order, so tabNames.indexOf(name) gives the page position.
        tabNames.add(name);
    }

    /**
     * Reads fragmentList directly; a fresh instance is set after each rebuild so the pager picks
     * up the changed list.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the held instance instead of creating one, so each fragment must be fully
            // configured before it is added to fragmentList.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_more:
                // Only refolds the joined grid from the lists already loaded; no request is sent.
                isMore = !isMore;
                moreTV.setText(isMore ? "收起" : "更多");
                showJoinCompanies();
                break;
            case R.id.ll_periods:
                // Passes this activity, which implements IDialogClickListener; the chosen period
                // arrives in onDialogClick.
                new PeriodsDialog(this).show();
                break;
        }
    }

    /**
     * 选择期数后重新加载
     */
    @Override
    public void onDialogClick(Object obj) {
        // A value that is not a String would throw ClassCastException here. A new period reruns
        // the whole chain, which also clears any selection.
        period = (String) obj;
        periodsTV.setText(period);
        getCompany();
    }

    /**
     * 已参与的单位：收起时最多显示三个
     */
    private void showJoinCompanies() {
        // Rebuilt each time: with 5 joined units, isMore false gives the first 3, and isMore true
        // gives all 5.
        showCompanyList.clear();
        if (isMore || joinCompanyList.size() <= 3) {
            showCompanyList.addAll(joinCompanyList);
        } else {
            showCompanyList.addAll(joinCompanyList.subList(0, 3));
        }
        companyAdapter.notifyDataSetChanged();
    }

    /**
     * 下级单位列表（IsJoinLesson "0" 为未参与）
     */
    private void getCompany() {
        HashMap<String, String> data = new HashMap<>();
        data.put("OrganizationID", company.getID());
        data.put("LessonName", period);
        post(NetConstans.URL_CONFIG.statistics_company_list_url, data, new Result() {
            @Override
            public void onResult(Object resultJson) {
                // Parsed into the list model, not the statistics model that company uses.
                List<CompanyResult> companies = JSON.parseArray(resultJson.toString(), CompanyResult.class);
                joinCompanyList.clear();
                unjoinCompanyList.clear();
                // The unit list is replaced, so the previous selection is dropped and
                // getCompanyData below asks for all sub-units.
                companyCode = "";
                selectCompany = "";
                for (CompanyResult item : companies) {
                    // Only the exact string "0" counts as not joined; null or any other value
                    // lands in the joined list.
                    if ("0".equals(item.getIsJoinLesson())) {
                        unjoinCompanyList.add(item);
                    } else {
                        joinCompanyList.add(item);
                    }
                }
                // The fold control appears only when there are more than three joined units,
                // matching the limit in showJoinCompanies.
                moreLayout.setVisibility(joinCompanyList.size() > 3 ? View.VISIBLE : View.GONE);
                showJoinCompanies();
                unjoinLayout.setVisibility(unjoinCompanyList.isEmpty() ? View.GONE : View.VISIBLE);
                noStudyCompanyAdapter.notifyDataSetChanged();
                // Issued only after the lists are applied and companyCode is cleared, so the
                // statistics match the new unit list.
                getCompanyData();
            }
        });
    }

    /**
     * 统计数据：没有勾选时为本机构的全部下级（IsNext "1"），否则为所勾选的单位；"合计" 一行给综合统计页
     */
    private void getCompanyData() {
        HashMap<String, String> data = new HashMap<>();
        data.put("LessonName", period);
        data.put("Flag", "zyTotal");
        // With no selection it sends company's ID with IsNext "1"; with codes "A,B" selected it
        // sends OrganizationID "A,B" with IsNext "0".
        data.put("OrganizationID", companyCode.isEmpty() ? company.getID() : companyCode);
        data.put("IsNext", companyCode.isEmpty() ? "1" : "0");
        post(NetConstans.URL_CONFIG.statistics_analy_list_url, data, new Result() {
            @Override
            public void onResult(Object resultJson) {
                List<CompanyDataResult> dataList = JSON.parseArray(resultJson.toString(), CompanyDataResult.class);
                // An empty reply leaves the existing pages as they are.
                if (!dataList.isEmpty()) {
                    showCompanyData(dataList);
                }
            }
        });
    }

    private void showCompanyData(List<CompanyDataResult> dataList) {
        // Removes from the end until only index 0, the total page, is left in both lists.
        while (fragmentList.size() > 1) {
            fragmentList.remove(fragmentList.size() - 1);
            tabNames.remove(tabNames.size() - 1);
        }
        yIndicator.removeAllTab();
        for (CompanyDataResult data : dataList) {
            // The "合计" row refills the total page instead of getting its own page.
            if ("合计".equals(data.getGsmc())) {
                statisticsFragment.resetData(data, company, period);
                continue;
            }
            com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult unit =
                    new com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult();
            // The unit the page describes is built from the row's own code and name.
            unit.setOrganizationID(data.getGscode());
            unit.setOrganizationName(data.getGsmc());
            MainStatisticsFragment fragment = MainStatisticsFragment.newInstance(data, unit, period, "1");
            fragment.setFlag(data.getGsmc());
            fragment.setFCompanyName(company.getOrganizationName());
            fragmentList.add(fragment);
            addTab(data.getGsmc());
        }
        // A new adapter makes the pager drop its old pages and read the rebuilt list.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // indexOf returns -1 when selectCompany is "" or is not among the tabs; Math.max turns
        // that into 0, the total page.
        int position = Math.max(0, tabNames.indexOf(selectCompany));
        viewPager.setCurrentItem(position);
        yIndicator.setCurrentTab(position);
    }

    private interface Result {
        void onResult(Object resultJson);
    }

    /**
     * Shared request path: dismissLoading runs on success and on failure, and result runs only
     * when the reply's "code" is true.
     */
    private void post(String url, HashMap<String, String> data, final Result result) {
        showLoading();
        OkhttpManager.getInstance().doPostLogin(NetParamtProvider.getRequestMessage(data), url, new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(final Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        JSONObject jsonObject = JSON.parseObject((String) o);
                        // On a false code, "Message" is toasted and result is not called, so the
                        // chain stops and the current lists stay.
                        if (jsonObject.getBoolean("code")) {
                            result.onResult(jsonObject.get("ResultJson"));
                        } else {
                            ToastUtils.showShortToast(MainStatisticsActivity.this, jsonObject.getString("Message"));
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String error) {
                // A failure only closes the loading dialog; no message is shown and the callback
                // is not called.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }

            @Override
            public Type getType() {
                return null;
            }
        });
    }

    /**
     * 已参与的单位：点击勾选或取消，按所勾选的单位重新统计
     */
    private class CompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showCompanyList.size();
        }

        @Override
        public Object getItem(int position) {
            return showCompanyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_statistics_company, null);
            final CompanyResult item = showCompanyList.get(position);
            ((TextView) view.findViewById(R.id.tv_company_name)).setText(item.getCompanyName());
            view.findViewById(R.id.iv_select).setVisibility(item.getIsSelect() ? View.VISIBLE : View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the shared object, so the same unit in joinCompanyList
                    // changes too.
                    item.setIsSelect(!item.getIsSelect());
                    // A deselect clears selectCompany even if other units remain selected.
                    selectCompany = item.getIsSelect() ? item.getCompanyName() : "";
                    StringBuilder codes = new StringBuilder();
                    // Codes are gathered from the full joinCompanyList, so selected units hidden
                    // by folding still count; two selected units give "A,B".
                    for (CompanyResult join : joinCompanyList) {
                        if (join.getIsSelect()) {
                            codes.append(codes.length() > 0 ? "," : "").append(join.getCompanyCode());
                        }
                    }
                    companyCode = codes.toString();
                    notifyDataSetChanged();
                    // Only the statistics are reloaded; the unit list is not fetched again.
                    getCompanyData();
                }
            });
            return view;
        }
    }

    /**
     * 未参与的单位
     */
    private class NoStudyCompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return unjoinCompanyList.size();
        }

        @Override
        public Object getItem(int position) {
            return unjoinCompanyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_no_study_company, null);
            ((TextView) view.findViewById(R.id.tv_company_name)).setText(unjoinCompanyList.get(position).getCompanyName());
            return view;
        }
    }
}
