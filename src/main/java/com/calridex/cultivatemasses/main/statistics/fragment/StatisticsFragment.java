/*
 * A fragment that shows one company's study and exam statistics as text and lets the user drill
 * down. The data arrives as serialized arguments from newInstance and is read back in
 * onCreateView, and initView copies each CompanyDataResult getter into its own TextView. After the
 * view exists, resetData can swap in new data and rewrite the same views. A click on the button
 * starts MainStatisticsActivity with the stored period and company. A click on the over-average
 * row opens a dialog listing the companies held in a comma-separated string.
 */
package com.calridex.cultivatemasses.main.statistics.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.ui.dialog.StatisticsDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.main.statistics.activity.MainStatisticsActivity;
import com.calridex.cultivatemasses.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.main.statistics.model.CompanyResult;

import java.util.ArrayList;

/**
 * Holds the data, the period and the view references as fields, so the click handler and resetData
 * work on whatever the last bind or reset stored.
 */
public class StatisticsFragment extends Fragment  implements View.OnClickListener{

    private UserInfo userInfo;
    /**
     * Only the value "total" changes anything. It is read once, in initView, so setFlag has to be
     * called before onCreateView for the visibility of the button and training row to follow it.
     */
    private String flag = "";
    private RelativeLayout studyLayout, noStudyLayout, overAveCompanyLayout, examNumLayout, noExamLayout,
            onePassLayout, twoPassLayout, activeStudyLayout, unactiveStudyLayout,
            allRightLayout, errorOneLayout, errorTwoLayout, errorThreeLayout, trainLayout;
    /**
     * Raw list reused by every over-average click. It is cleared and refilled each time, so the
     * dialog never shows entries left from an earlier click.
     */
    private ArrayList overAvgCompanyList = new ArrayList();
    private TextView studyTotalTV, studyTV, noStudyTV, studyScaleTV, aveStudyScaleTV,
            mustStudyScaleTV, examTotalTV, examTV, noExamTV, examScaleTV, onePassTV, twoPassTV,
            noPassTV, onePassScaleTV, twoPassScaleTV, allRightTV, allRightScaleTV,
            errorOneTV, errorOneScaleTV, errorTwoTV, errorTwoScaleTV, errorThreeTV, errorThreeScaleTV,
            activeStudyTV, activeScaleTV, unactiveTV, unactiveScaleTV, finishStudyTV, noFinishTV,
            oneNoPassTV, minJoinTV, trainScaleTV, finishExamTV, finishExamScaleTV, passNumTV,
            passScaleTV, oneNoPassScaleTV, noPassScaleTV;
    private Button lookNextBtn;

    /**
     * Starts as empty objects rather than null, so that initView can still call the getters when
     * no arguments bundle was set.
     */
    private CompanyDataResult companyData = new CompanyDataResult();
    private CompanyResult companyResult = new CompanyResult();

    /**
     * Forwarded unchanged to MainStatisticsActivity under the "period" extra.
     */
    private String period = "";

    /**
     * 创建携带统计数据的fragment
     */
    public static StatisticsFragment newInstance(CompanyDataResult companyData,CompanyResult company,String period){
        //实例化一个fragment
        StatisticsFragment newFragment=new StatisticsFragment();
        //传递参数
        Bundle bundle=new Bundle();
        // These three keys must match the ones read back in onCreateView.
        bundle.putSerializable("data", companyData);
        bundle.putSerializable("company",company);
        // Stored as a Serializable, but onCreateView reads it back with getString. That works
        // because a String is stored under the key.
        bundle.putSerializable("period",period);
        // Arguments are kept across fragment re-creation, which is why the data travels here
        // rather than through constructor parameters.
        newFragment.setArguments(bundle);

        return newFragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not taken from
        // the container.
        View view=inflater.inflate(R.layout.fragment_statistics,null);
        userInfo=new UserInfo(getActivity());

        Bundle bundle=getArguments();
        // With no arguments, the empty default objects and the empty period stay in place.
        if (null!=bundle) {
            companyData = (CompanyDataResult) bundle.getSerializable("data");
            companyResult=(CompanyResult)bundle.getSerializable("company");
            period=bundle.getString("period");
        }

        // Must run after the arguments are read, because initView binds companyData straight into
        // the views.
        initView(view);
        return view;
    }

    //初始化控件
    private void initView(View view) {
        MyLog.i("statistics", "初始化控件");
        studyTotalTV = (TextView) view.findViewById(R.id.tv_study_total);
        studyTV = (TextView) view.findViewById(R.id.tv_study);
        studyLayout = (RelativeLayout) view.findViewById(R.id.rl_study);
        noStudyTV = (TextView) view.findViewById(R.id.tv_no_study);
        noStudyLayout = (RelativeLayout) view.findViewById(R.id.rl_no_study);
        studyScaleTV = (TextView) view.findViewById(R.id.tv_study_scale);
        aveStudyScaleTV = (TextView) view.findViewById(R.id.tv_ave_study_scale);
        mustStudyScaleTV = (TextView) view.findViewById(R.id.tv_must_study_scale);
        overAveCompanyLayout = (RelativeLayout) view.findViewById(R.id.rl_over_ave_scale);
        examNumLayout = (RelativeLayout) view.findViewById(R.id.rl_exam_num);
        noExamLayout = (RelativeLayout) view.findViewById(R.id.rl_no_exam);
        onePassLayout = (RelativeLayout) view.findViewById(R.id.rl_one_pass);
        oneNoPassTV = (TextView) view.findViewById(R.id.tv_one_no_pass);
        twoPassLayout = (RelativeLayout) view.findViewById(R.id.rl_two_pass);
        activeStudyLayout = (RelativeLayout) view.findViewById(R.id.rl_active_study);
        unactiveStudyLayout = (RelativeLayout) view.findViewById(R.id.rl_unactive_study);
        allRightLayout = (RelativeLayout) view.findViewById(R.id.rl_all_right);
        errorOneLayout = (RelativeLayout) view.findViewById(R.id.rl_error_one);
        errorTwoLayout = (RelativeLayout) view.findViewById(R.id.rl_error_two);
        errorThreeLayout = (RelativeLayout) view.findViewById(R.id.rl_error_three);

        examTotalTV = (TextView) view.findViewById(R.id.tv_exam_total);
        examTV = (TextView) view.findViewById(R.id.tv_exam);
        noExamTV = (TextView) view.findViewById(R.id.tv_no_exam);
        examScaleTV = (TextView) view.findViewById(R.id.tv_exam_scale);
        onePassTV = (TextView) view.findViewById(R.id.tv_one_pass);
        onePassScaleTV = (TextView) view.findViewById(R.id.tv_one_pass_scale);
        twoPassTV = (TextView) view.findViewById(R.id.tv_two_pass);
        twoPassScaleTV = (TextView) view.findViewById(R.id.tv_two_pass_scale);
        noPassTV = (TextView) view.findViewById(R.id.tv_no_pass);
        allRightTV = (TextView) view.findViewById(R.id.tv_all_right);
        allRightScaleTV = (TextView) view.findViewById(R.id.tv_all_right_scale);
        errorOneTV = (TextView) view.findViewById(R.id.tv_error_one);
        errorOneScaleTV = (TextView) view.findViewById(R.id.tv_error_one_scale);
        errorTwoTV = (TextView) view.findViewById(R.id.tv_error_two);
        errorTwoScaleTV = (TextView) view.findViewById(R.id.tv_error_two_scale);
        errorThreeTV = (TextView) view.findViewById(R.id.tv_error_three);
        errorThreeScaleTV = (TextView) view.findViewById(R.id.tv_error_three_scale);
        activeStudyTV = (TextView) view.findViewById(R.id.tv_active_study);
        activeScaleTV = (TextView) view.findViewById(R.id.tv_active_scale);
        unactiveTV = (TextView) view.findViewById(R.id.tv_unactive);
        unactiveScaleTV = (TextView) view.findViewById(R.id.tv_unactive_scale);

        lookNextBtn = (Button) view.findViewById(R.id.btn_look_next);

        finishStudyTV = (TextView) view.findViewById(R.id.tv_finish_study);
        noFinishTV = (TextView) view.findViewById(R.id.tv_no_finish);
        minJoinTV = (TextView) view.findViewById(R.id.tv_min_study_scale);
        trainScaleTV = (TextView) view.findViewById(R.id.tv_train_scale);
        trainLayout = (RelativeLayout) view.findViewById(R.id.rl_train_scale);
        finishExamTV = (TextView) view.findViewById(R.id.tv_finish_exam);
        finishExamScaleTV = (TextView) view.findViewById(R.id.tv_finish_exam_scale);
        passNumTV = (TextView) view.findViewById(R.id.tv_pass_num);
        passScaleTV = (TextView) view.findViewById(R.id.tv_pass_scale);
        oneNoPassScaleTV = (TextView) view.findViewById(R.id.tv_one_no_pass_scale);
        noPassScaleTV = (TextView) view.findViewById(R.id.tv_no_pass_scale);

        overAveCompanyLayout.setOnClickListener(this);
        lookNextBtn.setOnClickListener(this);

        // The button and the training row are visible for every flag except "total". The default
        // empty flag therefore shows both.
        if (!flag.equals("total")) {
            lookNextBtn.setVisibility(View.VISIBLE);
            trainLayout.setVisibility(View.VISIBLE);
        } else {
            lookNextBtn.setVisibility(View.GONE);
            trainLayout.setVisibility(View.GONE);
        }

        // Every TextView gets one getter of companyData. resetData repeats this mapping, so a
        // field added here needs a matching line there.
        studyTotalTV.setText(companyData.getZrs());
        studyTV.setText(companyData.getCxrs());
        noStudyTV.setText(companyData.getWxrs());
        studyScaleTV.setText(companyData.getWclPercent());
        aveStudyScaleTV.setText(companyData.getAvgcxzt());
        mustStudyScaleTV.setText(companyData.getMaxcxgs());
        examTotalTV.setText(companyData.getYkrs());
        examTV.setText(companyData.getSkrs());
        noExamTV.setText(companyData.getWkrs());
        examScaleTV.setText(companyData.getCklPercent());
        onePassTV.setText(companyData.getYchgrs());
        oneNoPassTV.setText(companyData.getYcbhgrs());
        onePassScaleTV.setText(companyData.getYchglPercent());
        twoPassTV.setText(companyData.getLchgrs());
        twoPassScaleTV.setText(companyData.getLchglPercent());
        noPassTV.setText(companyData.getLcbhgrs());
        allRightTV.setText(companyData.getQdrs());
        allRightScaleTV.setText(companyData.getQdzbPercent());
        errorOneTV.setText(companyData.getCytrs());
        errorOneScaleTV.setText(companyData.getCytzbPercent());
        errorTwoTV.setText(companyData.getCltrs());
        errorTwoScaleTV.setText(companyData.getCltzbPercent());
        errorThreeTV.setText(companyData.getCstrs());
        errorThreeScaleTV.setText(companyData.getCstzbPercent());
        activeStudyTV.setText(companyData.getZdrs());
        activeScaleTV.setText(companyData.getZdzbPercent());
        unactiveTV.setText(companyData.getBdrs());
        unactiveScaleTV.setText(companyData.getBdzbPercent());
        finishStudyTV.setText(companyData.getWcrs());
        noFinishTV.setText(companyData.getWxwrs());
        minJoinTV.setText(companyData.getMincxgs());
        trainScaleTV.setText(companyData.getCxzt());
        finishExamTV.setText(companyData.getKswcrs());
        finishExamScaleTV.setText(companyData.getKswclPercent());
        passNumTV.setText(companyData.getZhgrs());
        passScaleTV.setText(companyData.getZhglPercent());
        oneNoPassScaleTV.setText(companyData.getYcbhglPercent());
        noPassScaleTV.setText(companyData.getLcbhglPercent());
    }

    @Override
    public void onClick(View v) {
        // Only the two views given this listener in initView reach this switch, so no default case
        // is needed.
        switch (v.getId()){
            //跳转到下级统计页面
            case R.id.btn_look_next:
                Intent intent=new Intent(getActivity(),MainStatisticsActivity.class);
                intent.putExtra("period",period);
                // The whole CompanyResult is passed as a serializable extra under the key
                // "companyCode".
                intent.putExtra("companyCode",companyResult);
                startActivity(intent);
                break;
            //查看超过平均参学率的公司
            case R.id.rl_over_ave_scale:
                // getCgpjcxgs must not be null here, because isEmpty is called on it directly. An
                // empty string takes the else branch, so the dialog opens with an empty list.
                if (!companyData.getCgpjcxgs().isEmpty()) {
                    // Plain split on commas: "A,B" gives two entries, "A,,B" gives three including
                    // an empty one, and trailing empty pieces are dropped by String.split.
                    String[] company = companyData.getCgpjcxgs().split(",");
                    overAvgCompanyList.clear();
                    for (int i = 0; i < company.length; i++) {
                        overAvgCompanyList.add(company[i]);
                    }
                } else {
                    overAvgCompanyList.clear();
                }
                // A new dialog is built on each click from the list as just rebuilt.
                StatisticsDialog overAvgCompanyDialog = new StatisticsDialog(getActivity(), "超过平均参学率公司", overAvgCompanyList);
                overAvgCompanyDialog.show();
                break;
        }
    }

    /**
     * 设置界面的标签
     */
    public void setFlag(String flag){
        // Takes effect only if called before the view is created, since initView is the only
        // reader of flag.
        this.flag=flag;
    }

    /**
     * 设置重新设置数据
     */
    public void resetData(CompanyDataResult data,CompanyResult company,String period){
        MyLog.i("statistics", "设置数据");
        // The new data, period and company are stored first, so later button and row clicks use
        // them rather than the values from the original arguments.
        companyData=data;
        this.period=period;
        companyResult=company;
        MyLog.i("设置的数据==",data.getCxrs());
        // Needs onCreateView to have run already, because the TextView fields stay null until
        // initView assigns them. Visibility is left as initView set it, even if the flag has
        // changed.
        studyTotalTV.setText(data.getZrs());
        studyTV.setText(data.getCxrs());
        noStudyTV.setText(data.getWxrs());
        studyScaleTV.setText(data.getWclPercent());
        aveStudyScaleTV.setText(data.getAvgcxzt());
        mustStudyScaleTV.setText(data.getMaxcxgs());
        examTotalTV.setText(data.getYkrs());
        examTV.setText(data.getSkrs());
        noExamTV.setText(data.getWkrs());
        examScaleTV.setText(data.getCklPercent());
        onePassTV.setText(data.getYchgrs());
        oneNoPassTV.setText(data.getYcbhgrs());
        onePassScaleTV.setText(data.getYchglPercent());
        twoPassTV.setText(data.getLchgrs());
        twoPassScaleTV.setText(data.getLchglPercent());
        noPassTV.setText(data.getLcbhgrs());
        allRightTV.setText(data.getQdrs());
        allRightScaleTV.setText(data.getQdzbPercent());
        errorOneTV.setText(data.getCytrs());
        errorOneScaleTV.setText(data.getCytzbPercent());
        errorTwoTV.setText(data.getCltrs());
        errorTwoScaleTV.setText(data.getCltzbPercent());
        errorThreeTV.setText(data.getCstrs());
        errorThreeScaleTV.setText(data.getCstzbPercent());
        activeStudyTV.setText(data.getZdrs());
        activeScaleTV.setText(data.getZdzbPercent());
        unactiveTV.setText(data.getBdrs());
        unactiveScaleTV.setText(data.getBdzbPercent());
        finishStudyTV.setText(data.getWcrs());
        noFinishTV.setText(data.getWxwrs());
        minJoinTV.setText(data.getMincxgs());
        trainScaleTV.setText(data.getCxzt());
        finishExamTV.setText(data.getKswcrs());
        finishExamScaleTV.setText(data.getKswclPercent());
        passNumTV.setText(data.getZhgrs());
        passScaleTV.setText(data.getZhglPercent());
        oneNoPassScaleTV.setText(data.getYcbhglPercent());
        // Reads through companyData, which was set to data above, so it shows the same object as
        // the other lines.
        noPassScaleTV.setText(companyData.getLcbhglPercent());
    }
}
