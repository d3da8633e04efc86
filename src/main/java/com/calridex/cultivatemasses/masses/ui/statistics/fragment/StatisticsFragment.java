/*
 * Shows one organization's study and exam statistics from a CompanyDataResult, writing its string
 * values straight into text views. newInstance packs the data, company and period into the
 * fragment arguments, and onCreateView reads them back. initView then finds every view, applies
 * the flag-based visibility and fills the texts. resetData later refills the same views with new
 * data without recreating the fragment. Two clicks lead on: the over-average layout opens a
 * StatisticsDialog listing company names split from one comma-separated string, and the look-next
 * button opens MainStatisticsActivity for the current company and period.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.calridex.cultivatemasses.masses.ui.statistics.activity.MainStatisticsActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;

import java.util.ArrayList;

/**
 * 数据统计模块的fragment
 */

public class StatisticsFragment extends Fragment implements View.OnClickListener {

    //提示学习情况
    private TextView studyTotalTV, studyTV, noStudyTV, studyScaleTV, aveStudyScaleTV, mustStudyScaleTV;
    /**
     * overAveCompanyLayout is the click target for the company dialog, and trainLayout is hidden
     * in "total" mode.
     */
    private RelativeLayout overAveCompanyLayout, examNumLayout, trainLayout;
    private RelativeLayout studyLayout, noStudyLayout;
    //考试成绩显示
    private TextView examTotalTV, examTV, noExamTV, examScaleTV, onePassTV, oneNoPassTV, onePassScaleTV;
    private TextView twoPassTV, twoPassScaleTV, noPassTV;
    private TextView allRightTV, allRightScaleTV, errorOneTV, errorOneScaleTV, errorTwoTV, errorTwoScaleTV,
            errorThreeTV, errorThreeScaleTV;
    private RelativeLayout noExamLayout, onePassLayout, twoPassLayout;
    private RelativeLayout activeStudyLayout, unactiveStudyLayout;
    private RelativeLayout allRightLayout, errorOneLayout, errorTwoLayout, errorThreeLayout;
    private TextView activeStudyTV, activeScaleTV, unactiveTV, unactiveScaleTV;
    //学习进度
    private Button lookNextBtn;
    private TextView finishStudyTV, noFinishTV, minJoinTV, trainScaleTV;
    //考试进度
    private TextView finishExamTV, finishExamScaleTV, passNumTV, passScaleTV;
    private TextView oneNoPassScaleTV, noPassScaleTV;

    private UserInfo userInfo;

    /**
     * Set through setFlag; only the value "total" changes anything, and it is read once when the
     * view is built.
     */
    private String flag = "";
    //超过平均参学率的公司
    private ArrayList overAvgCompanyList = new ArrayList();

    /**
     * These defaults stay when the fragment has no arguments; with arguments they are replaced by
     * whatever newInstance stored, which is null if null was passed in.
     */
    private CompanyDataResult companyData = new CompanyDataResult();
    private CompanyResult companyResult = new CompanyResult();
    private String period = "";

    /**
     * 得到StatisticsFragment的实例
     *
     * @param companyData：CompanyDataResult
     * @return StatisticsFragment
     */
    public static StatisticsFragment newInstance(CompanyDataResult companyData, CompanyResult company, String period) {
        // Values go into the arguments Bundle so they are available again when the system
        // recreates the fragment. period is stored with putSerializable, and getString still reads
        // it back because the stored object is a String.
        StatisticsFragment fragment = new StatisticsFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", companyData);
        args.putSerializable("company", company);
        args.putSerializable("period", period);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on every view creation, before initView fills the views, so a view
        // rebuilt after resetData shows the original arguments again rather than the reset data.
        View view = inflater.inflate(R.layout.fragment_statistics, null);
        userInfo = new UserInfo(getActivity());
        Bundle b = getArguments();
        if (b != null) {
            // A missing key gives null; the casts rely on newInstance having stored these types.
            companyData = (CompanyDataResult) b.getSerializable("data");
            companyResult = (CompanyResult) b.getSerializable("company");
            period = b.getString("period");
        }
        initView(view);
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view:view
     */
    private void initView(View view) {
        /**
         * 提示学习情况
         */
        MyLog.i("statistics", "初始化控件");
        // Every view looked up here must exist in fragment_statistics, or findViewById returns
        // null and the later setText or setOnClickListener calls fail.
        studyTotalTV = (TextView) view.findViewById(R.id.tv_study_total);
        studyTV = (TextView) view.findViewById(R.id.tv_study);
        studyLayout = (RelativeLayout) view.findViewById(R.id.rl_study);
        noStudyTV = (TextView) view.findViewById(R.id.tv_no_study);
        noStudyLayout = (RelativeLayout) view.findViewById(R.id.rl_no_study);
        studyScaleTV = (TextView) view.findViewById(R.id.tv_study_scale);
        aveStudyScaleTV = (TextView) view.findViewById(R.id.tv_ave_study_scale);
        mustStudyScaleTV = (TextView) view.findViewById(R.id.tv_must_study_scale);
        overAveCompanyLayout = (RelativeLayout) view.findViewById(R.id.rl_over_ave_scale);

        /**
         * 考试成绩显示
         */
        examNumLayout = (RelativeLayout) view.findViewById(R.id.rl_exam_num);  //参加考试数
        noExamLayout = (RelativeLayout) view.findViewById(R.id.rl_no_exam);   //未参加考试数
        onePassLayout = (RelativeLayout) view.findViewById(R.id.rl_one_pass);  //一次考试通过
        oneNoPassTV = (TextView) view.findViewById(R.id.tv_one_no_pass);  //一次考试未通过
        twoPassLayout = (RelativeLayout) view.findViewById(R.id.rl_two_pass);  //两次考试通过
        activeStudyLayout = (RelativeLayout) view.findViewById(R.id.rl_active_study); //主动学习
        unactiveStudyLayout = (RelativeLayout) view.findViewById(R.id.rl_unactive_study);  //被动学习
        allRightLayout = (RelativeLayout) view.findViewById(R.id.rl_all_right);  //全对人数
        errorOneLayout = (RelativeLayout) view.findViewById(R.id.rl_error_one);  //错一题人数
        errorTwoLayout = (RelativeLayout) view.findViewById(R.id.rl_error_two);   //错两题人数
        errorThreeLayout = (RelativeLayout) view.findViewById(R.id.rl_error_three);  //错三题人数

        examTotalTV = (TextView) view.findViewById(R.id.tv_exam_total);   //考试人数
        examTV = (TextView) view.findViewById(R.id.tv_exam);  //参加考试
        noExamTV = (TextView) view.findViewById(R.id.tv_no_exam);  //未参加考试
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

        /**
         * 学习进度
         */
        lookNextBtn = (Button) view.findViewById(R.id.btn_look_next);  //点击看下一级
        finishStudyTV = (TextView) view.findViewById(R.id.tv_finish_study);
        noFinishTV = (TextView) view.findViewById(R.id.tv_no_finish);
        minJoinTV = (TextView) view.findViewById(R.id.tv_min_study_scale);
        trainScaleTV = (TextView) view.findViewById(R.id.tv_train_scale);
        trainLayout = (RelativeLayout) view.findViewById(R.id.rl_train_scale);

        /**
         * 考试进度
         */
        finishExamTV = (TextView) view.findViewById(R.id.tv_finish_exam);
        finishExamScaleTV = (TextView) view.findViewById(R.id.tv_finish_exam_scale);
        passNumTV = (TextView) view.findViewById(R.id.tv_pass_num);
        passScaleTV = (TextView) view.findViewById(R.id.tv_pass_scale);
        oneNoPassScaleTV = (TextView) view.findViewById(R.id.tv_one_no_pass_scale);
        noPassScaleTV = (TextView) view.findViewById(R.id.tv_no_pass_scale);
        //注册点击事件
        overAveCompanyLayout.setOnClickListener(this);
        // Both click targets share this fragment as their listener, and onClick tells them apart
        // by view ID.
        lookNextBtn.setOnClickListener(this);
        //设置显示或隐藏
        if (flag.equals("total")) {
            // flag is read only here, so setFlag must come before the view is created; a later
            // call leaves the visibility as it was, and resetData does not revisit it. Any value
            // other than "total", including the default empty string, shows the button and the
            // train layout.
            lookNextBtn.setVisibility(View.GONE);
            trainLayout.setVisibility(View.GONE);
        } else {
            lookNextBtn.setVisibility(View.VISIBLE);
            trainLayout.setVisibility(View.VISIBLE);
        }
        //设置数据
        studyTotalTV.setText(companyData.getZrs());    //总人数
        // Getter values go into setText unchanged, so each appears exactly as the server formatted
        // it; companyData must be non-null by this point.
        studyTV.setText(companyData.getCxrs());      //参训人数
        noStudyTV.setText(companyData.getWxrs());      //未学人数
        studyScaleTV.setText(companyData.getWclPercent());       //完成率
        aveStudyScaleTV.setText(companyData.getAvgcxzt());  //平均参学率
        mustStudyScaleTV.setText(companyData.getMaxcxgs());  //最高参学公司
        examTotalTV.setText(companyData.getYkrs());     //应考人数
        examTV.setText(companyData.getSkrs());       //参加考试
        noExamTV.setText(companyData.getWkrs());        //未参加考试
        examScaleTV.setText(companyData.getCklPercent());        //出考率
        onePassTV.setText(companyData.getYchgrs());         //一次通过
        oneNoPassTV.setText(companyData.getYcbhgrs());      //一次未通过
        onePassScaleTV.setText(companyData.getYchglPercent());   //一次通过率
        twoPassTV.setText(companyData.getLchgrs());         //两次通过
        twoPassScaleTV.setText(companyData.getLchglPercent());        //两次通过率
        noPassTV.setText(companyData.getLcbhgrs());        //两次未通过
        allRightTV.setText(companyData.getQdrs());      //全对人数
        allRightScaleTV.setText(companyData.getQdzbPercent());      //全对率
        errorOneTV.setText(companyData.getCytrs());      //错一题
        errorOneScaleTV.setText(companyData.getCytzbPercent());        //错一题率
        errorTwoTV.setText(companyData.getCltrs());       //错两题
        errorTwoScaleTV.setText(companyData.getCltzbPercent());         //错两题率
        errorThreeTV.setText(companyData.getCstrs());       //错三题
        errorThreeScaleTV.setText(companyData.getCstzbPercent());         //错三题率
        activeStudyTV.setText(companyData.getZdrs());         //主动学习
        activeScaleTV.setText(companyData.getZdzbPercent());           //主动学习率
        unactiveTV.setText(companyData.getBdrs());          //被动学习
        unactiveScaleTV.setText(companyData.getBdzbPercent());          //被动学习率
        finishStudyTV.setText(companyData.getWcrs());     //完成人数
        noFinishTV.setText(companyData.getWxwrs());       //未完成人数
        minJoinTV.setText(companyData.getMincxgs());          //最低参学公司
        trainScaleTV.setText(companyData.getCxzt());      //参学率
        finishExamTV.setText(companyData.getKswcrs());        //考试完成数
        finishExamScaleTV.setText(companyData.getKswclPercent());       //考试完成率
        passNumTV.setText(companyData.getZhgrs());        //合格人数
        passScaleTV.setText(companyData.getZhglPercent());          //合格率
        oneNoPassScaleTV.setText(companyData.getYcbhglPercent());      //一次不合格率
        noPassScaleTV.setText(companyData.getLcbhglPercent());          //两次不合格率
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //查看超过平均参学率公司
            case R.id.rl_over_ave_scale:
                // The list is rebuilt on every click. Null data or an empty company string yields
                // an empty list, so the dialog opens with no entries rather than stale ones from
                // an earlier click.
                if (companyData == null || TextUtils.isEmpty(companyData.getCgpjcxgs())) {
                    overAvgCompanyList.clear();
                } else {
                    // Splitting "A,B,C" gives three names. String.split drops trailing empty
                    // pieces, so "A,B," gives two, while an empty piece in the middle, as in
                    // "A,,B", is kept.
                    String[] company = companyData.getCgpjcxgs().split(",");
                    overAvgCompanyList.clear();
                    for (int i = 0; i < company.length; i++) {
                        overAvgCompanyList.add(company[i]);
                    }
                }
                // The same list object is reused across clicks and handed to each new dialog after
                // being refilled.
                StatisticsDialog dialog = new StatisticsDialog(getActivity(), "超过平均参学率公司", overAvgCompanyList);
                dialog.show();
                break;
            case R.id.btn_look_next:
                //查看下一级
                Intent intent = new Intent(getActivity(), MainStatisticsActivity.class);
                // The next level opens in a new MainStatisticsActivity with the current period and
                // company object, the company under the key "companyCode"; after resetData these
                // are the values it last received.
                intent.putExtra("period", period);
                intent.putExtra("companyCode", companyResult);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 设置fragment的属性
     *
     * @param flag：total:统计界面查看的所有的数据,
     */
    public void setFlag(String flag) {
        // Must come before onCreateView to have any effect; see the visibility check in initView.
        this.flag = flag;
    }


    /**
     * 重新设置数据
     *
     * @param data：重新设置的数据
     */
    public void resetData(CompanyDataResult data, CompanyResult company, String period) {
        // Needs the views from initView, so it may only be called after onCreateView. data must be
        // non-null, since the log call below dereferences it before any view is touched.
        MyLog.i("statistics", "设置数据");
        // The fields are updated as well as the views, so later clicks open the dialog and the
        // next level with this data, period and company.
        this.companyData = data;
        this.period = period;
        this.companyResult = company;
        MyLog.i("设置的数据==", data.getCxrs());
        //提示学习情况
        studyTotalTV.setText(data.getZrs());    //总人数
        // Each getter feeds the same view as in initView, so the two lists must change together
        // when a statistic is added or moved.
        studyTV.setText(data.getCxrs());     //参训人数
        noStudyTV.setText(data.getWxrs());    //未学习人数
        studyScaleTV.setText(data.getWclPercent());    //完成率
        aveStudyScaleTV.setText(data.getAvgcxzt());    //平均参学率
        mustStudyScaleTV.setText(data.getMaxcxgs());    //最高参学公司
        //考试成绩
        examTotalTV.setText(data.getYkrs());    //应考人数
        examTV.setText(data.getSkrs());         //参加考试
        noExamTV.setText(data.getWkrs());      //未参加考试
        examScaleTV.setText(data.getCklPercent());     //出考率
        onePassTV.setText(data.getYchgrs());      //一次通过人数
        oneNoPassTV.setText(data.getYcbhgrs());   //一次未通过人数
        onePassScaleTV.setText(data.getYchglPercent());   //一次通过率
        twoPassTV.setText(data.getLchgrs());      //两次通过人数
        twoPassScaleTV.setText(data.getLchglPercent());    //两次通过率
        noPassTV.setText(data.getLcbhgrs());   //两次未通过人数
        allRightTV.setText(data.getQdrs());      //全对人数
        allRightScaleTV.setText(data.getQdzbPercent()); //全对率
        errorOneTV.setText(data.getCytrs());    //错一题人数
        errorOneScaleTV.setText(data.getCytzbPercent());  //错一题率
        errorTwoTV.setText(data.getCltrs());    //错两题人数
        errorTwoScaleTV.setText(data.getCltzbPercent());  //错两题率
        errorThreeTV.setText(data.getCstrs());   //错三题人数
        errorThreeScaleTV.setText(data.getCstzbPercent());  //错三题率
        activeStudyTV.setText(data.getZdrs());   //主动人数
        activeScaleTV.setText(data.getZdzbPercent());  //主动率
        unactiveTV.setText(data.getBdrs());    //被动人数
        unactiveScaleTV.setText(data.getBdzbPercent());    //被动率
        //学习进度
        finishStudyTV.setText(data.getWcrs());    //完成人数
        noFinishTV.setText(data.getWxwrs());      //未完成人数
        minJoinTV.setText(data.getMincxgs());      //最低参学公司
        // Visibility is left as initView set it, so this value is written even when trainLayout is
        // hidden in "total" mode.
        trainScaleTV.setText(data.getCxzt());      //参学率
        //考试进度
        finishExamTV.setText(data.getKswcrs());    //考试完成人数
        finishExamScaleTV.setText(data.getKswclPercent());  //考试完成率
        passNumTV.setText(data.getZhgrs());      //合格人数
        passScaleTV.setText(data.getZhglPercent());    //合格率
        oneNoPassScaleTV.setText(data.getYcbhglPercent());  //一次不合格率
        // companyData was set to data at the top of this method, so this reads the same object as
        // the lines above.
        noPassScaleTV.setText(companyData.getLcbhglPercent());   //两次不合格率
    }
}
