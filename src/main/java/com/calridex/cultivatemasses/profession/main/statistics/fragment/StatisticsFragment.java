/*
 * Shows one company's training statistics in a fragment: counts and percentages for study
 * participation, exams, first and second pass results, answer accuracy and activity, each copied
 * as text from a CompanyDataResult into its own TextView. Data arrives either through the argument
 * Bundle built by newInstance, read once in onCreateView, or later through resetData, which
 * rewrites the views that are already bound. setFlag has to be called before the view is created,
 * because initView reads the flag once to decide whether the drill-down button and the training
 * row are shown. Tapping the above-average row turns a comma-separated company string into a list
 * shown in a StatisticsDialog. The drill-down button starts MainStatisticsActivity with the
 * current period and company.
 */
package com.calridex.cultivatemasses.profession.main.statistics.fragment;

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
import com.calridex.cultivatemasses.profession.main.statistics.activity.MainStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;

import java.util.ArrayList;

public class StatisticsFragment extends Fragment implements View.OnClickListener {
    private TextView studyTotalTV;
    private TextView studyTV;
    private RelativeLayout studyLayout;
    private TextView noStudyTV;
    private RelativeLayout noStudyLayout;
    private TextView studyScaleTV;
    private TextView aveStudyScaleTV;
    private TextView mustStudyScaleTV;
    private RelativeLayout overAveCompanyLayout;

    private RelativeLayout examNumLayout;
    private TextView examTotalTV;
    private TextView examTV;
    private RelativeLayout noExamLayout;
    private TextView examScaleTV;
    private TextView noExamTV;

    private RelativeLayout onePassLayout;
    private TextView onePassTV;
    private TextView oneNoPassTV;

    private TextView onePassScaleTV;
    private TextView oneNoPassScaleTV;
    private RelativeLayout twoPassLayout;
    private TextView twoPassTV;
    private TextView noPassTV;
    private TextView twoPassScaleTV;
    private TextView noPassScaleTV;

    private RelativeLayout activeStudyLayout;
    private TextView activeStudyTV;
    private RelativeLayout unactiveStudyLayout;
    private TextView unactiveTV;
    private TextView activeScaleTV;
    private TextView unactiveScaleTV;

    private RelativeLayout allRightLayout;
    private RelativeLayout errorOneLayout;
    private RelativeLayout errorTwoLayout;
    private RelativeLayout errorThreeLayout;
    private TextView allRightTV;
    private TextView allRightScaleTV;
    private TextView errorOneTV;
    private TextView errorOneScaleTV;
    private TextView errorTwoTV;
    private TextView errorTwoScaleTV;
    private TextView errorThreeTV;
    private TextView errorThreeScaleTV;

    private Button lookNextBtn;

    /**
     * Compared only against "total" in initView. Any other value, including this empty default,
     * shows the drill-down button and the training row.
     */
    private String flag = "";
    private UserInfo userInfo;

    /**
     * Raw list shared across clicks. It is cleared before each fill, so tapping the row twice
     * never doubles the entries.
     */
    private ArrayList overAvgCompanyList = new ArrayList();
    /**
     * These defaults stay in place when the fragment has no argument Bundle, so initView and
     * onClick still have objects to call getters on.
     */
    private CompanyDataResult companyData = new CompanyDataResult();
    private CompanyResult companyResult = new CompanyResult();
    private String period = "";
    private TextView finishStudyTV;
    private TextView noFinishTV;
    private TextView minJoinTV;
    private TextView trainScaleTV;
    private RelativeLayout trainLayout;
    private TextView finishExamTV;
    private TextView finishExamScaleTV;
    private TextView passNumTV;
    private TextView passScaleTV;

    /**
     * Takes effect only if called before onCreateView, because visibility is decided once in
     * initView. resetData does not recheck it.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * The keys "data", "company" and "period" must match those read back in onCreateView. The
     * period goes in through putSerializable and comes out through getString, which works because
     * the stored object is a String.
     */
    public static StatisticsFragment newInstance(CompanyDataResult data, CompanyResult companyCode, String period) {
        StatisticsFragment fragment = new StatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putSerializable("company", companyCode);
        bundle.putSerializable("period", period);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root does not get layout parameters from
        // the container.
        View view = inflater.inflate(R.layout.fragment_statistics, null);
        userInfo = new UserInfo(getActivity());

        Bundle bundle = getArguments();
        // Without arguments the field defaults are kept, and the views are filled from the empty
        // CompanyDataResult.
        if (bundle != null) {
            companyData = (CompanyDataResult) bundle.getSerializable("data");
            companyResult = (CompanyResult) bundle.getSerializable("company");
            period = bundle.getString("period");
        }

        // Must run after the arguments are read, because initView fills every view from
        // companyData as it stands at this point.
        initView(view);

        return view;
    }

    private void initView(View view) {
        // Binds every view by id before any setText or listener call. A missing id in
        // fragment_statistics would leave a field null and fail at its first use below.
        MyLog.i("statistics","初始化控件");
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

        // The fragment is the single listener for both clickable views, and onClick tells them
        // apart by view id.
        overAveCompanyLayout.setOnClickListener(this);
        lookNextBtn.setOnClickListener(this);

        // With flag "total" both the button and the training row are GONE. With "" or any other
        // value both are VISIBLE.
        if (!flag.equals("total")) {
            lookNextBtn.setVisibility(View.VISIBLE);
            trainLayout.setVisibility(View.VISIBLE);
        } else {
            lookNextBtn.setVisibility(View.GONE);
            trainLayout.setVisibility(View.GONE);
        }

        //设置数据
        studyTotalTV.setText(companyData.getZrs());
        // Every value is set as text exactly as the getter returns it, including the percentage
        // fields. The fragment does no formatting or arithmetic.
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
    public void onClick(View view) {
        // Only the two ids registered in initView reach this switch. Any other id falls through
        // with no action.
        switch (view.getId()) {
            case R.id.rl_over_ave_scale :
                //超过平均参学率公司
                if (!companyData.getCgpjcxgs().isEmpty()) {
                    // Example: "A,B,C" gives three entries. Java's split drops trailing empty
                    // strings, so "A,B," gives two.
                    String[] company = companyData.getCgpjcxgs().split(",");
                    overAvgCompanyList.clear();
                    for (int i = 0; i < company.length; i++) {
                        overAvgCompanyList.add(company[i]);
                    }
                } else {
                    // An empty string leaves the list empty, and the dialog still opens with no
                    // rows.
                    overAvgCompanyList.clear();
                }

                // The same list instance is passed on every tap, and it is rebuilt just above
                // before the dialog is constructed.
                StatisticsDialog statisticsDialog = new StatisticsDialog(getActivity(), "超过平均参学率公司", overAvgCompanyList);
                statisticsDialog.show();
                break;
            case R.id.btn_look_next :
                //查看下级数据
                Intent intent = new Intent(getActivity(), MainStatisticsActivity.class);
                // Sends whatever period and company were set most recently, from the arguments or
                // from resetData, so drilling down follows the latest reset.
                intent.putExtra("period", period);
                intent.putExtra("companyCode", companyResult);
                startActivity(intent);
                break;
        }
    }

    /**
     * Requires onCreateView to have run, since it writes to views bound in initView. It also
     * replaces the stored data, period and company so that later clicks use the new values.
     * Flag-based visibility is left as it was.
     */
    public void resetData(CompanyDataResult data, CompanyResult companyCode, String period) {
        MyLog.i("statistics", "设置数据");
        companyData = data;
        this.period = period;
        companyResult = companyCode;
        // Logs one field of the new data as a trace that the reset happened.
        MyLog.i("设置的数据==", data.getCxrs());
        //设置数据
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
        // companyData was assigned data at the top of this method, so this reads the same object
        // as the other lines.
        noPassScaleTV.setText(companyData.getLcbhglPercent());
    }
}
