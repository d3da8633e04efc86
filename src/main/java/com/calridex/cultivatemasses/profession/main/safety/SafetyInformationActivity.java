/*
 * Shows safety-information categories as swipeable tabs, one page per category. onCreate builds
 * the indicator and pager, then sets up the request helper; Android calls onCreate before
 * onResume, so mRequestHelper is ready when onResume fetches the category list. A successful
 * response is parsed into SafetyOptionModel objects, and addData builds one SafetyFragment per
 * category, with the category names as tab titles. Because the list is fetched again on every
 * resume, the tabs and their fragments are rebuilt each time the screen returns to the foreground.
 */
package com.calridex.cultivatemasses.profession.main.safety;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.entity.SafetyOptionModel;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.safety.fragment.SafetyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafetyInformationActivity extends BaseActivity {

    ScrollIndicatorView indicator;
    ViewPager viewPager;
    IndicatorViewPager indicatorViewPager;
    IndicatorAdapter adapter;
    OverallUserInfo userInfo;
    RequestHelper mRequestHelper;
    /**
     * Sent as strings in the query; nothing in this class changes them, so the request always asks
     * for the first page of up to 15 categories.
     */
    int pageIndex = 1;
    int pageSize = 15;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_safety_information);
        // Read once; getSafetyOptionList calls methods on it, so a null here throws on the first
        // resume.
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        initView();
        initRequest();
        findViewById(R.id.layout_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initRequest() {
        mRequestHelper = new RequestHelper(this,"http://api.example/api/Base/Base/get_option_list?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser object) {
                JSONObject jSONObject;
                List<SafetyOptionModel> listResult = null;
                try {
                    // getInt throws JSONException when "total" is missing, so parsing stops,
                    // listResult stays null and no tabs are built; the total itself is unused.
                    jSONObject = ResponseParser.getResultJson(object);
                    jSONObject.getInt("total");
                    JSONArray jsonArray = jSONObject.getJSONArray("data");
                    // fastjson turns the "data" array into typed models in server order, which
                    // becomes the tab order.
                    listResult = JSON.parseObject(jsonArray.toString(), new TypeReference<List<SafetyOptionModel>>(){});
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(listResult != null) {
                    MyLog.v("luo", "listResult.size() ="+listResult.size());
                    MyLog.v("luo", "listResult.size() ="+listResult.size());

                    // Each successful response replaces the whole tab set rather than adding to
                    // it.
                    addData(listResult);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private void addData(List<SafetyOptionModel> list) {
        // Titles and fragments are filled in the same loop, so title i always labels fragment i;
        // for example, three categories give item[0..2] and three fragments.
        final String[] item = new String[list.size()];
        int i = 0;
        List<Fragment> fragments = new ArrayList<>();
        for (SafetyOptionModel model: list) {
            item[i] = model.getName();
            i++;
            SafetyFragment mStudyNewsFragment = new SafetyFragment();
            // The category must be set before the fragment loads, because its list request is
            // skipped while the category is null.
            mStudyNewsFragment.setData(model);
            fragments.add(mStudyNewsFragment);

        }
        adapter = new IndicatorAdapter(SafetyInformationActivity.this,getSupportFragmentManager(),fragments,item);
        indicatorViewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the categories whenever the user comes
        // back to this screen.
        getSafetyOptionList();
    }

    private void getSafetyOptionList() {
        HashMap<String,String> paramMap = new HashMap<>();
        paramMap.put("CompanyCode",userInfo.getCompanyCode());
        paramMap.put("JTID",userInfo.getJTID());
        paramMap.put("Flag","pagelist");
        // The category type is fixed, so only categories of this one type are requested.
        paramMap.put("TypeCode","EducationTraninType");
        paramMap.put("PageIndex",pageIndex+"");
        paramMap.put("PageSize",pageSize+"");
        paramMap.put("UserCode",userInfo.getUserCode());
        paramMap.put("CompanyId",userInfo.getCompanyID());
        mRequestHelper.baseRequest(paramMap);
    }
    private void initView() {
        indicator = (ScrollIndicatorView) findViewById(R.id.safety_indicator);
        viewPager = (ViewPager) findViewById(R.id.safety_viewPager);
        // Keeps up to five pages on each side of the current one alive, so nearby category
        // fragments are not destroyed and reloaded on every swipe.
        viewPager.setOffscreenPageLimit(5);
        indicator.setScrollBar(new ColorBar(this, getResources().getColor(R.color.blue_light),2));
        int selectColorId = R.color.blue_light;
        int unSelectColorId = R.color.text_color_black;
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(this,selectColorId,unSelectColorId));
        indicator.setSplitAuto(true);

        // Binds the indicator to the pager now; the adapter is attached later in addData, once the
        // categories have arrived.
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
    }
}
