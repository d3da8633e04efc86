/*
 * Training screen with two pages, current training and completed training, held in a ViewPager
 * base activity. onCreate builds the request helper, then the views and fragments, then sends the
 * red-dot count request whose callback shows or hides one badge per page. A three-column period
 * picker joins year, month and period labels into LessonName and passes it to the visible fragment
 * through changeCompany. A company change returned from another screen passes the same LessonName
 * to both fragments. Info-dialog clicks open video or document content by file type.
 */
package com.calridex.cultivatemasses.profession.main.train;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.TypeResult;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.ViewPagerActivity;
import com.calridex.cultivatemasses.profession.entity.CompanyEntity;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.home.HomeActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.FileWebActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.VideoActivity;
import com.calridex.cultivatemasses.profession.main.train.fragment.AlreadyTrainFragment;
import com.calridex.cultivatemasses.profession.main.train.fragment.CurrentTrainFragment;
import com.calridex.cultivatemasses.profession.util.timepick.OptionsPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the two listener methods, only onInfoDialogClick does work; onFragmentClick is empty.
 */
public class TrainActivity extends ViewPagerActivity implements
        IFragmentClickListener, IInfoDialogClickListener {

    private View view;
    private TextView studingRedTV;
    public TextView studiedRedTV;
    private AlreadyTrainFragment studiedFragment;
    private CurrentTrainFragment studingFragment;
    private View vSearch;
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private String startTime = Utils.getStartTime();
    private String endTime = Utils.getDate();
    private List<TypeResult> typeList = new ArrayList<TypeResult>();

    private TypeResult typeResult = new TypeResult();


    private ViewStub screenViewStub;

    RequestHelper mRequestHelper;
    private MyApplication application;

    private OverallUserInfo userInfo;

    /**
     * Picker columns filled by initOptionData and handed to setNPicker, so the indices given to
     * onOptionsSelect index straight into these lists.
     */
    private ArrayList<String> year = new ArrayList<>();
    private ArrayList<String> month = new ArrayList<>();
    private ArrayList<String> periods= new ArrayList<>();

    OptionsPickerView pvNoLinkOptions;

    /**
     * Empty until a pick is made, so a company change before any pick passes an empty string to
     * both fragments.
     */
    String LessonName = "";     //当前期数

    /**
     * The picker treats 0 as the current-training page and any other value as the completed page;
     * doWhenCheckedChange keeps it updated.
     */
    int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("luo", "TrainActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_train);
        findViewById(R.id.layout_title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // equals is called on the literal, so a missing "from" extra is null-safe and the
                // screen just finishes; only "push" also starts HomeActivity first.
                if ("push".equals(getIntent().getStringExtra("from"))) {
                    startActivity(new Intent(TrainActivity.this, HomeActivity.class));
                }
                finish();
            }
        });
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        //只为了获取小红点的tasks值
        initRequest();
        // initRequest must run before getLessonRed, which sends through mRequestHelper. initView
        // also comes first because the response callback changes the badge views it looks up.
        initView();
        getLessonRed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.d("测试log ===", "已经执行TrainActivity的onResume方法。。。。。");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK is handled; any other code or result changes
        // nothing.
        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case RESULT_OK:
                        CompanyEntity companyEntity = userInfo.getCompanyEntity();
                        userInfo.companyEntity = companyEntity;
                        // Copies the company's group id, code and name onto the shared user info,
                        // then tells both fragments through changeCompany with the current
                        // LessonName.
                        userInfo.JTID = companyEntity.JTID;
                        userInfo.CompanyCode = companyEntity.CompanyCode;
                        userInfo.setCompanyName(companyEntity.CompanyName);
                        studingFragment.changeCompany(LessonName);
                        studiedFragment.changeCompany(LessonName);
                        Log.v("luo","companyEntity = " + companyEntity.CompanyName);
                        break;

                }

        }
    }


    private void initView() {

        studingRedTV = (TextView) findViewById(R.id.tv_red_one);
        studiedRedTV = (TextView) findViewById(R.id.tv_red_two);
        vSearch = findViewById(R.id.btn_search);

        //筛选数据选中的值
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            // Example: picks 0, 2, 4 give "2017年" + "03月" + "第5期" = "2017年03月第5期". Only the
            // visible fragment receives it; the other page is not updated by this selection.
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LessonName = year.get(options1)+month.get(options2)+periods.get(options3);
                if(currentPage == 0){
                    studingFragment.changeCompany(LessonName);
                }else{
                    studiedFragment.changeCompany(LessonName);
                }

            }
        });
        pvNoLinkOptions = builder.build();

        // The lists must be filled before setNPicker receives them. initOptionData never clears
        // them, so calling it again would append duplicate entries.
        initOptionData();



        pvNoLinkOptions.setNPicker(year, month, periods);
        vSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvNoLinkOptions.show();
            }
        });

        init(true, true);
    }


    /**
     * 初始化期数选择的数据源
     */
    private void initOptionData() {

        // Years are listed newest first, so index 0 is 2017.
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

        // i runs from 1 to 29, giving 29 labels "第1期" to "第29期"; index n is period n+1.
        for (int i = 1;i < 30;i++){
            periods.add("第"+i+"期");
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    /**
     * Adding order sets page order, index 0 current and index 1 completed, which currentPage
     * relies on. Both fields must be set here because changeCompany is later called on them
     * directly.
     */
    @Override
    protected void initFragment() {
        studingFragment = new CurrentTrainFragment();
        studiedFragment = new AlreadyTrainFragment();
        list.add(studingFragment);
        list.add(studiedFragment);
        super.initFragment();
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    @Override
    protected void doWhenCheckedChange(int page) {
        super.doWhenCheckedChange(page);
        currentPage = page;
    }


    @Override
    public void onInfoDialogClick(Object obj) {
        // The cast is unchecked, so a non-CrousEntity object throws ClassCastException. File type
        // "1" opens VideoActivity, "2" opens FileWebActivity tagged "train", and any other type or
        // null opens nothing.
        CrousEntity data = (CrousEntity) obj;

        MyLog.d("视频链接 === ", "" + data.getVideoUrl());
        if (("1".equals(data.getFileType()))) {
            Intent intent = new Intent(TrainActivity.this,
                    VideoActivity.class);
            intent.putExtra("data", data);
            startActivity(intent);
        } else if (("2".equals(data.getFileType()))) {
            Intent intent = new Intent(TrainActivity.this,
                    FileWebActivity.class);
            intent.putExtra("tag", "train");
            intent.putExtra("data", data);
            startActivity(intent);
        }

    }

    /**
     * Sends the user code, the company ids and the app role code under the key "content"; the
     * reply is handled by the callback set in initRequest.
     */
    private void getLessonRed() {

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("companyIds", userInfo.getCompanyID());
        paramMap.put("content", userInfo.getAppRoleCode());
        mRequestHelper.baseRequest(paramMap);


    }


    //    小红点的Requset请求
    private void initRequest() {
        mRequestHelper = new RequestHelper(this,
                "http://api.example/api/Client/MessageCenter/get_user_lesson_exam_num?appkey=YOUR_APP_KEY");
        // The callback is set here, before getLessonRed sends anything, so onCreate's call order
        // makes sure no reply arrives without a handler.
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {

            @Override
            public void onSuccess(ResponseParser mParser) {
                //返回数据做相应的处理
                try {
                    // Both keys are read before any badge changes, so if either is missing
                    // getString throws JSONException and neither badge is updated.
                    JSONObject json = ResponseParser.getResultJson(mParser);
                    String LessonNum = json.getString("LessonNum");
                    String CommentNum = json.getString("CommentNum");
                    MyLog.i("培训和评论小红点：",json.getString("LessonNum")+" ===== "+ json.getString("CommentNum"));
                    // Empty or the literal text "null" leaves the badge as it is. A positive count
                    // such as "3" makes it VISIBLE, while "0" or a negative count hides it.
                    if (!(LessonNum.isEmpty() || "null".equals(LessonNum))) {
                        if(Integer.parseInt(LessonNum) > 0){
                            if(studingRedTV.getVisibility() == View.GONE){
                                studingRedTV.setVisibility(View.VISIBLE);
                            }
                        }else{
                            studingRedTV.setVisibility(View.GONE);
                        }
                    }

                    // The same rules apply to the comment count, which drives the second page's
                    // badge.
                    if (!(CommentNum.isEmpty() || "null".equals(CommentNum))) {
                        if(Integer.parseInt(CommentNum) > 0){
                            if(studiedRedTV.getVisibility() == View.GONE){
                                studiedRedTV.setVisibility(View.VISIBLE);
                            }
                        }else{
                            studiedRedTV.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int backcode, String msg) {
                // A failed request is only logged, so both badges keep whatever visibility they
                // had.
                Log.v("luo", "onFail msg =" + msg);
            }
        });

    }


}
