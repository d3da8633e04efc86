/*
 * Shows the history-exam screen: an ExamedFragment fills the frame layout, and the search button
 * opens a three-column picker of year, month and period. A picked combination is joined into
 * LessonName and passed to the fragment's changeCompany. A result for request 1001 with RESULT_OK
 * copies the stored company's fields onto the user info and reloads the fragment with the current
 * LessonName. Info-dialog clicks open a video or file screen for the chosen course entry.
 */
package com.calridex.cultivatemasses.profession.main.mine.activity;

import android.app.Activity;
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
import com.calridex.cultivatemasses.profession.main.exam.fragment.ExamedFragment;
import com.calridex.cultivatemasses.profession.main.home.HomeActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.FileWebActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.VideoActivity;
import com.calridex.cultivatemasses.profession.util.GetTimeUtil;
import com.calridex.cultivatemasses.profession.util.timepick.OptionsPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史考试主界面
 */
public class HistoryExamActivity extends BaseActivity implements IFragmentClickListener, IInfoDialogClickListener {

    private View vSearch;
    private View view;
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private String startTime = Utils.getStartTime(); //默认开始时间
    private String endTime = Utils.getDate(); //默认结束时间
    private List<TypeResult> typeList = new ArrayList<>();
    private TypeResult typeResult = new TypeResult(); //课程类型

    private ExamedFragment studiedFragment;

    private ViewStub screenViewStub;
    private TextView studingRedTV; //学习中未读
    public TextView studiedRedTV; //已学完未读
    private MyApplication application;
    private OverallUserInfo userInfo;

    /**
     * Picker column data, filled once by initOptionData and handed to the picker by setNPicker; a
     * picked index in each column indexes straight into these lists.
     */
    private ArrayList<String> year = new ArrayList<>();
    private ArrayList<String> month = new ArrayList<>();
    private ArrayList<String> periods = new ArrayList<>();
    OptionsPickerView pvNoLinkOptions;
    /**
     * Last picked year+month+period string, empty until the user confirms a picker selection; it
     * is also reused when a company change comes back.
     */
    String LessonName = "";

    int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("luo", "TrainActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_history);

        // Back arrow: when the screen was started with extra "from" equal to "push", HomeActivity
        // is launched before finishing, so leaving this screen lands on home rather than on
        // whatever lay beneath.
        findViewById(R.id.layout_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("push".equals(getIntent().getStringExtra("from"))) {
                    startActivity(new Intent(HistoryExamActivity.this, HomeActivity.class));
                }
                finish();
            }
        });

        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        initView();
        // The fragment is created after initView wires the picker. The picker callback that uses
        // studiedFragment only runs after a user tap, by which time this assignment has happened.
        studiedFragment = new ExamedFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, studiedFragment).commit();

        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText("历史考试");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.d("测试log ===", "已经执行TrainActivity的onResume方法。。。。。");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Handles only request code 1001, and within it only RESULT_OK; any other code or
            // result is ignored.
            case 1001:
                switch (resultCode) {

                    case Activity.RESULT_OK:

                        // Takes the company entity stored on the user info and copies its JTID,
                        // CompanyCode and name onto the user info's own fields, so later readers
                        // of those fields see the selected company.
                        CompanyEntity companyEntity = userInfo.getCompanyEntity();
                        userInfo.companyEntity = companyEntity;

                        userInfo.JTID = companyEntity.JTID;
                        userInfo.CompanyCode = companyEntity.CompanyCode;
                        userInfo.setCompanyName(companyEntity.CompanyName);

                        // Reloads the fragment with the current LessonName, which is "" if no
                        // period has been picked yet.
                        studiedFragment.changeCompany(LessonName);
                        Log.v("luo", "companyEntity = " + companyEntity.CompanyName);

                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        vSearch = findViewById(R.id.btn_search);
        // The listener receives one selected index per column and concatenates the three labels.
        // For example, indexes (0, 2, 4) give year.get(0) + "03月" + "第5期", and the fragment is
        // reloaded with that string.
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(HistoryExamActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LessonName = year.get(options1) + month.get(options2) + periods.get(options3);
                studiedFragment.changeCompany(LessonName);

            }
        });
        pvNoLinkOptions = builder.build();

        // The lists must be filled before setNPicker, or the picker is built with empty columns.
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
        // The year column gets only two entries, the current year and the one before: if getYTime
        // yields Y, they are "Y年" and "(Y-1)年". If the string is null or empty, no years are
        // added.
        String sTime = GetTimeUtil.getYTime(System.currentTimeMillis());
        if (sTime != null && !"".equals(sTime)) {
            int time = Integer.parseInt(sTime);
            year.add(time + "年");
            year.add(time - 1 + "年");
        }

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

        // The loop runs i = 1..29, giving 29 entries from "第1期" to "第29期".
        for (int i = 1; i < 30; i++) {
            periods.add("第" + i + "期");
        }
    }

    /**
     * Delegates to the base class; this screen adds no view ids of its own to the switch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;

        }
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    /**
     * The object must be a CrousEntity. File type "1" opens VideoActivity and "2" opens
     * FileWebActivity tagged "train", both with the entity as "data". Any other type starts
     * nothing.
     */
    @Override
    public void onInfoDialogClick(Object obj) {
        CrousEntity entity = (CrousEntity) obj;
        MyLog.d("视频链接 === ", entity.getVideoUrl() + "");
        if ("1".equals(entity.getFileType())) {
            Intent intent = new Intent(HistoryExamActivity.this, VideoActivity.class);
            intent.putExtra("data",entity);
            startActivity(intent);
        } else if ("2".equals(entity.getFileType())) {
            Intent intent = new Intent(HistoryExamActivity.this, FileWebActivity.class);
            intent.putExtra("tag","train");
            intent.putExtra("data",entity);
            startActivity(intent);
        }
    }

}
