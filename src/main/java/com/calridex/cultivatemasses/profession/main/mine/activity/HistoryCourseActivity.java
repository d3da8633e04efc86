/*
 * Shows the user's past courses: an AlreadyTrainFragment fills the main frame, and a search button
 * opens a three-column picker of year, month and period whose joined text filters that fragment
 * through changeCompany. The chosen text is kept in LessonName, so a company change reported for
 * request 1001 reloads the fragment with the same filter. Course items passed to onInfoDialogClick
 * open a video or document viewer chosen by file type. The back button starts HomeActivity first
 * when the screen was opened with from set to push.
 */
package com.calridex.cultivatemasses.profession.main.mine.activity;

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
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.entity.CompanyEntity;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.main.home.HomeActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.FileWebActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.VideoActivity;
import com.calridex.cultivatemasses.profession.main.train.fragment.AlreadyTrainFragment;
import com.calridex.cultivatemasses.profession.util.GetTimeUtil;
import com.calridex.cultivatemasses.profession.util.timepick.OptionsPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HistoryCourseActivity extends BaseActivity implements IFragmentClickListener, IInfoDialogClickListener {
    private View view;
    private ViewStub screenViewStub;
    public TextView studiedRedTV ;
    private TextView studingRedTV;
    private MyApplication application;
    private OverallUserInfo userInfo;

    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private String startTime =  Utils.getStartTime();
    private String endTime = Utils.getDate();

    private List<TypeResult> typeList = new ArrayList<>();
    private TypeResult typeResult = new TypeResult();

    private AlreadyTrainFragment studiedFragment;
    private View vSearch;
    /**
     * Picker built once in initView and reused for every search click.
     */
    OptionsPickerView pvNoLinkOptions;
    private ArrayList<String> year = new ArrayList<>();
    private ArrayList<String> month = new ArrayList<>();
    private ArrayList<String> periods = new ArrayList<>();

    /**
     * Last picker selection, e.g. year[0] + "03月" + "第5期" for positions 0, 2, 4; empty until the
     * user picks, and resent on a company change.
     */
    String LessonName = "";
    int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("dev", "TrainActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_history);
        findViewById(R.id.layout_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened with from=push, HomeActivity is started before this screen finishes;
                // other callers just return to the previous screen.
                if("push".equals(getIntent().getStringExtra("from"))){
                    startActivity(new Intent(HistoryCourseActivity.this, HomeActivity.class));
                }
                finish();
            }
        });
        application = MyApplication.getsInstance();
        application.addActivity(HistoryCourseActivity.this);

        userInfo = MyApplication.getsInstance().getOverallUserInfo();


        initView();



        // The picker listener set up in initView calls studiedFragment, but it only runs after the
        // user picks, by which time this fragment exists.
        studiedFragment = new AlreadyTrainFragment();
        // replace puts the fragment into the frame; commit schedules the transaction rather than
        // running it immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,studiedFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only request 1001 with RESULT_OK is handled: the JTID, code and name of userInfo's
        // companyEntity are copied onto userInfo's own fields, then the fragment is reloaded with
        // the current LessonName.
        switch (requestCode){
            case 1001:
                switch (resultCode){
                    case RESULT_OK:
                        CompanyEntity companyEntity = userInfo.getCompanyEntity();
                        userInfo.companyEntity = companyEntity;
                        userInfo.JTID = companyEntity.JTID;
                        userInfo.CompanyCode = companyEntity.CompanyCode;
                        userInfo.setCompanyName(companyEntity.CompanyName);
                        studiedFragment.changeCompany(LessonName);
                        Log.v("dev","companyEntity = "+companyEntity.CompanyName);
                        break;
                }
                break;
        }
    }


    private void initView(){
        vSearch = findViewById(R.id.btn_search);
        //条件选择器
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(HistoryCourseActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LessonName = year.get(options1) + month.get(options2) + periods.get(options3);
                // The three positions index year, month and periods; e.g. (1, 11, 0) gives the
                // previous year's text + "12月" + "第1期", which is passed on as the filter.
                studiedFragment.changeCompany(LessonName);
            }
        });
        pvNoLinkOptions = builder.build();
        // The option lists are filled before setNPicker hands them to the picker.
        initOptionData();
        pvNoLinkOptions.setNPicker(year, month, periods);

        vSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvNoLinkOptions.show();
            }
        });
    }

    private void initOptionData() {
        String yearStr = GetTimeUtil.getYTime(System.currentTimeMillis());
        // year gets the current year and the one before, e.g. Y年 then (Y-1)年, only when
        // GetTimeUtil returns a non-empty year string.
        if (yearStr != null && !"".equals(yearStr)) {
            int yearInt = Integer.parseInt(yearStr);
            year.add(yearInt + "年");
            year.add((yearInt - 1) + "年");
        }

        // Months are two-digit labels, 01月 through 12月.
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

        // The bound is exclusive, so periods holds 29 entries, 第1期 through 第29期.
        for (int i = 1; i < 30; i++)
            periods.add("第" + i + "期");

    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){

        }
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object obj) {

    }

    /**
     * data must be a CrousEntity or the cast throws; file type "1" opens VideoActivity and "2"
     * opens FileWebActivity tagged train, each receiving the entity as data, and any other type
     * does nothing.
     */
    @Override
    public void onInfoDialogClick(Object data) {
        CrousEntity crouseEntity = (CrousEntity) data;
        MyLog.d("视频链接 === "  ,""+ crouseEntity.getVideoUrl());
        if ("1".equals(crouseEntity.getFileType())) {
            Intent intent = new Intent(HistoryCourseActivity.this, VideoActivity.class);
            intent.putExtra("data",crouseEntity);
            startActivity(intent);
        } else if ("2".equals(crouseEntity.getFileType())){
            Intent intent = new Intent(HistoryCourseActivity.this, FileWebActivity.class);
            intent.putExtra("tag", "train");
            intent.putExtra("data",crouseEntity);
            startActivity(intent);
        }
    }
}
