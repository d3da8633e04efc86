/*
 * Lets the user switch to a different company, picked from a paged list fetched from the server,
 * under a header that shows the current company and its ancestors as a breadcrumb. onCreate works
 * out the starting company, then builds the header, adapter and request helper before starting the
 * first refresh. onRefresh and onLoadMore set the shared flag and pageIndex, and the single
 * request callback reads them to decide whether to replace or append rows and how to roll the page
 * back. Choosing a company writes it into the global user info and returns RESULT_OK. Drilling
 * into a company opens a nested instance, and its OK result is passed up through every level.
 */
package com.calridex.cultivatemasses.profession.main.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.PullToRefreshActivity;
import com.calridex.cultivatemasses.profession.entity.CompanyEntity;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.train.adapter.CompanyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChangeCompanyActivity extends PullToRefreshActivity implements CompanyAdapter.OnChoiceCompany {


    View headView;
    TextView tv_current_company;
    RequestHelper mRequestHelper;
    /**
     * Records which action issued the pending request, so the callback knows whether to replace or
     * append; "refresh" and "addMore" are set here, and "search" is also accepted by onSuccess.
     */
    String flag = "refresh";
    List<CompanyEntity> list;
    CompanyAdapter adapter;
    /**
     * The page number sent to the server, counted from 1; onLoadMore raises it before the request,
     * and the callback lowers it again if that page is empty or fails, so a retry asks for the
     * same page.
     */
    int pageIndex = 1;
    int pageSize = 20;
    String courseType = "-1";
    String isStudy = "0";
    CompanyEntity companyEntity;
    OverallUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A nested level receives its company through this extra from onNextCompany; the first
        // level gets null and falls back to the user info.
        companyEntity = (CompanyEntity) getIntent().getSerializableExtra("data");
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        if (companyEntity == null) {
            companyEntity = userInfo.getCompanyEntity();
            // With no cached entity, one is built from the user info's separate ID, name, code and
            // JTID fields, so later code can rely on companyEntity being non-null.
            if (companyEntity == null) {
                companyEntity = new CompanyEntity();
                companyEntity.ID = userInfo.getCompanyID();
                companyEntity.CompanyName = userInfo.getCompanyName();
                companyEntity.CompanyCode = userInfo.getCompanyCode();
                companyEntity.JTID = userInfo.getJTID();
            }
        }
        Log.v("ChangeCompanyActivity", "companyEntity = " + companyEntity.CompanyName);

        initHead();
        list = new ArrayList<>();
        adapter = new CompanyAdapter(this, list, this, companyEntity);
        setAdapter(adapter);
        initRequest();
        // Cancelled is the default result, so backing out without a choice reports
        // RESULT_CANCELED; only a choice replaces it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        startRefresh();
        Log.v("ChangeCompanyActivity", "startRefresh  " + companyEntity.CompanyName);
    }

    private void initHead() {
        headView = View.inflate(this, R.layout.item_company_head, null);
        tv_current_company = (TextView) headView.findViewById(R.id.tv_current_company);
        addHeaderView(headView);
        setCurrentCompany(companyEntity);
    }

    /**
     * Recurses through fatherCompanyEntity before appending, so names appear root first; for a
     * chain A, B, C with C current, the header reads "A>B>C". Each ancestor becomes a blue,
     * underlined, clickable link, and the current company is shown in plain black with a click
     * that does nothing.
     */
    private void setCurrentCompany(final CompanyEntity company) {
        if (company.fatherCompanyEntity != null) {
            setCurrentCompany(company.fatherCompanyEntity);
        }

        // The current entry is found by matching CompanyName, not by object identity, so an
        // ancestor with the same name would also be drawn as plain text.
        if (companyEntity.CompanyName.equals(company.CompanyName)) {
            String str = company.CompanyName;
            SpannableString spString = new SpannableString(str);
            spString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.text_color_black));  //设置文字颜色
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            }, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_current_company.append(spString);
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            tv_current_company.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            String str = company.CompanyName + ">";
            SpannableString spString = new SpannableString(str);
            spString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.blue));  //设置文字颜色
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    // Clicking an ancestor selects it in the same way as onChoiceCompany, and the
                    // OK result then unwinds any nested instances below it.
                    MyApplication.getsInstance().getOverallUserInfo().setCompanyEntity(company);
                    userInfo.setCompanyID(company.ID);
                    userInfo.setJTID(company.JTID);
                    userInfo.setCompanyCode(company.CompanyCode);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_current_company.append(spString);
            tv_current_company.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void initRequest() {
        mRequestHelper = new RequestHelper(this, "http://api.example/api/User/UserLogin/getCompanyList?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                Log.v("RequestHelper", "flag = " + flag);
                List<CompanyEntity> listResult = null;

                try {
                    JSONArray jsonArray = ResponseParser.getResultJsonArray(result);
                    listResult = JSON.parseObject(jsonArray.toString(), new TypeReference<List<CompanyEntity>>() {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.v("RequestHelper", "JSONException = " + e);
                }
                // An empty page, or one that failed to parse, undoes the page increment of a
                // load-more. It shows "no more data" when rows already exist and the empty state
                // otherwise.
                if (listResult == null || listResult.size() == 0) {
                    if (flag.equals("addMore")) {
                        pageIndex--;
                    }
                    if (list.size() > 0) {
                        noMoreData();
                    } else {
                        showEmpty();
                    }
                    overLoad();
                    return;
                }

                // A refresh or search replaces the list, while a load-more appends the new page to
                // it.
                if (flag.equals("refresh") || "search".equals(flag)) {
                    list.clear();
                    pageIndex = 1;
                }
                list.addAll(listResult);

                //删除自己所在的企业
                CompanyEntity sameCompany = null;
                // Scans the whole accumulated list and keeps the last row whose name equals the
                // current company; only that one row is removed, and remove(null) leaves the list
                // unchanged when nothing matches.
                for (CompanyEntity item : list) {
                    if (item.CompanyName.equals(companyEntity.CompanyName)) {
                        sameCompany = item;
                    }
                }
                list.remove(sameCompany);
                overLoad();
            }

            @Override
            public void onFail(int code, String msg) {
                Log.v("luo", "onFail msg =" + msg);
                // A failed load-more only rolls back its page; any other failure empties the list
                // and starts again from page 1.
                if (flag.equals("addMore")) {
                    pageIndex--;
                } else {
                    list.clear();
                    pageIndex = 1;
                }
                overLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        flag = "refresh";
        pageIndex = 1;
        getListData();
    }

    @Override
    public void onLoadMore() {
        flag = "addMore";
        pageIndex++;
        getListData();
    }

    private void getListData() {
        HashMap<String, String> paramMap = new HashMap<>();
        // The query is keyed on the company this screen was opened with, so each nested level asks
        // for a different list.
        paramMap.put("CompanyID", companyEntity.ID);
        paramMap.put("CompanyCode ", companyEntity.CompanyCode);
        paramMap.put("JTID", companyEntity.JTID);
        paramMap.put("guid", "loop");
        paramMap.put("PageIndex", pageIndex + "");
        paramMap.put("PageSize", pageSize + "");
        mRequestHelper.baseRequest(paramMap);
    }

    @Override
    public void onChoiceCompany(CompanyEntity companyEntity) {
        // Links the parent and the chosen company in both directions so the choice carries its
        // ancestry, then stores it in the shared user info and returns OK.
        this.companyEntity.childCompanyEntity = companyEntity;
        companyEntity.fatherCompanyEntity = this.companyEntity;
        Intent intent = new Intent();
        MyApplication.getsInstance().getOverallUserInfo().setCompanyEntity(companyEntity);
        userInfo.setCompanyID(companyEntity.ID);
        userInfo.setJTID(companyEntity.JTID);
        userInfo.setCompanyCode(companyEntity.CompanyCode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onNextCompany(CompanyEntity companyEntity) {
        // Links the companies the same way, then opens a nested instance with request code 1001;
        // there the entity becomes companyEntity, and its header draws the chain through
        // fatherCompanyEntity.
        this.companyEntity.childCompanyEntity = companyEntity;
        companyEntity.fatherCompanyEntity = this.companyEntity;
        Intent intent = new Intent(this, ChangeCompanyActivity.class);
        intent.putExtra("data", companyEntity);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled: this level finishes with the same data, so a choice made
        // several levels deep closes every level. A cancelled result keeps this screen open.
        switch (resultCode) {
            case Activity.RESULT_OK:
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }
}
