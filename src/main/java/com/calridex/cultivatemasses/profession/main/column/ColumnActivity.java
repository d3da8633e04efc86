package com.calridex.cultivatemasses.profession.main.column;

import android.content.Intent;
import android.os.Bundle;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.ViewPagerActivity;
import com.calridex.cultivatemasses.profession.entity.CompanyEntity;
import com.calridex.cultivatemasses.profession.main.column.fragment.ColumnFileFragment;
import com.calridex.cultivatemasses.profession.main.column.fragment.ColumnVedioFragment;

/**
 * 公司专栏：视频专栏与文件专栏两页。切换机构（请求码 1001）后两页都按新机构重新加载。
 */
public class ColumnActivity extends ViewPagerActivity implements IFragmentClickListener {

    private ColumnVedioFragment videoFragment;
    private ColumnFileFragment fileFragment;
    private OverallUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_column);
        MyApplication.getsInstance().addActivity(this);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        initTitle(TitleStyle.LEFT, "公司专栏");
        titleLeftLayout.setOnClickListener(this);
        init(true, true);
    }

    @Override
    protected void initFragment() {
        videoFragment = new ColumnVedioFragment();
        fileFragment = new ColumnFileFragment();
        list.add(videoFragment);
        list.add(fileFragment);
        super.initFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            CompanyEntity companyEntity = userInfo.getCompanyEntity();
            userInfo.JTID = companyEntity.JTID;
            userInfo.CompanyCode = companyEntity.CompanyCode;
            userInfo.setCompanyName(companyEntity.CompanyName);
            videoFragment.changeCompany("");
            fileFragment.changeCompany("");
        }
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }
}
