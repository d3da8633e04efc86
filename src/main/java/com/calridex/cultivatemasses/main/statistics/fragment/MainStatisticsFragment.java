/*
 * Shows one company's study and exam statistics for a period, and sends taps on its rows to the
 * matching detail screens. A CompanyDataResult supplies every displayed number. It arrives either
 * through the newInstance arguments, which onCreateView reads before initView fills the views, or
 * later through resetData, which refills the same views. onClick reads the shared fields
 * companyData, companyResult, period and FCompanyName to build each Intent, so whatever was last
 * set by the arguments, resetData or setFCompanyName is what a detail screen receives. resetData
 * relies on initView having already looked up the views.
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
import com.calridex.cultivatemasses.main.statistics.activity.ActiveStudyStatisticsActivity;
import com.calridex.cultivatemasses.main.statistics.activity.ErrorStatisticsActivity;
import com.calridex.cultivatemasses.main.statistics.activity.EverydayStudyActivity;
import com.calridex.cultivatemasses.main.statistics.activity.ExamFinishStatisticsActivity;
import com.calridex.cultivatemasses.main.statistics.activity.ExamNoPassActivity;
import com.calridex.cultivatemasses.main.statistics.activity.ExamPassStatisticsActivity;
import com.calridex.cultivatemasses.main.statistics.activity.ExamStatisticsNewActivity;
import com.calridex.cultivatemasses.main.statistics.activity.FinishStudyStatisticsActivity;
import com.calridex.cultivatemasses.main.statistics.activity.StudyStatisticsActivity;
import com.calridex.cultivatemasses.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.main.statistics.model.CompanyResult;

import java.util.ArrayList;

/**
 * 数据统计主页面
 */

public class MainStatisticsFragment extends Fragment implements View.OnClickListener {
    /**
     * Text views for the counts and percentages. initView and resetData both fill them from the
     * same CompanyDataResult getters, so a view added here must be set in both places to stay
     * current after a refresh.
     */
    private TextView studyTotalTV, studyTV, noStudyTV, studyScaleTV, aveStudyScaleTV, mustStudyScaleTV,
            examTotalTV, examTV, noExamTV, examScaleTV, onePassTV, oneNoPassTV, onePassScaleTV,
            twoPassTV, twoPassScaleTV, noPassTV, allRightTV, allRightScaleTV,
            errorOneTV, errorOneScaleTV, errorTwoTV, errorTwoScaleTV, errorThreeTV, errorThreeScaleTV,
            activeStudyTV, activeScaleTV, unactiveTV, unactiveScaleTV;
    /**
     * Clickable rows. Each one registers this fragment as its click listener in initView, and
     * onClick picks the target screen by the row's view id.
     */
    private RelativeLayout studyLayout, noStudyLayout, examNumLayout, noExamLayout,
            onePassLayout, oneNoPassLayout, noPassLayout, twoPassLayout,
            allRightLayout, errorOneLayout, errorTwoLayout, errorThreeLayout,
            activeStudyLayout, unactiveStudyLayout, overAveCompanyLayout;
    /**
     * Looked up in initView and hidden there, and no other code here changes its visibility.
     */
    private Button lookNextBtn;
    private String flag = "";
    private UserInfo userInfo;
    /**
     * Raw list of the names split from getCgpjcxgs. It is reused for every tap on the over-average
     * row and cleared before each refill, so names from an earlier tap never carry over.
     */
    private ArrayList overAvgCompanyList = new ArrayList();

    /**
     * Placeholder instances that keep these fields non-null until the arguments or resetData
     * replace them. onCreateView keeps them if the fragment has no arguments.
     */
    private CompanyDataResult companyData = new CompanyDataResult();
    private CompanyResult companyResult = new CompanyResult();
    /**
     * Period passed to every detail screen as the "period" extra. It starts empty and is set from
     * the arguments or by resetData.
     */
    private String period = "";
    /**
     * Sent as the "FName" extra on every Intent built in onClick. It is set only through
     * setFCompanyName, so it stays empty unless that is called before the user taps a row.
     */
    private String FCompanyName = "";

    // 每日参与情况
    private RelativeLayout everydayLayout;
    /**
     * Shows the study time range, built from the first ten characters of the start and end times.
     */
    private TextView studyTimeTV;

    // 参训率
    private RelativeLayout trainLayout, finishStudyLayout, noFinishStudyLayout;
    private TextView finishStudyTV, noFinishTV, minJoinTV, trainScaleTV;

    // 考试
    private RelativeLayout finishExamLayout, passExamLayout;
    private TextView finishExamTV, finishExamScaleTV, passNumTV, passScaleTV,
            oneNoPassScaleTV, noPassScaleTV;

    /**
     * Factory that stores the data, the company and the period in the argument Bundle under the
     * keys "data", "company" and "period". onCreateView reads them back under those same keys, so
     * a key must be renamed in both places together. Both model objects go in as Serializable.
     */
    public static MainStatisticsFragment newInstance(CompanyDataResult data, CompanyResult companyResult, String period) {

        MainStatisticsFragment fragment = new MainStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putSerializable("company", companyResult);
        bundle.putSerializable("period", period);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, creates a UserInfo for the host activity, and copies the arguments into
     * fields before initView runs. The order matters because initView reads companyData
     * immediately to fill the text views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_statistics, null);
        userInfo = new UserInfo(getActivity());

        // With no arguments, the placeholder objects and the empty period from the field
        // initializers stay in place.
        Bundle bundle = getArguments();
        if (bundle != null) {
            companyData = (CompanyDataResult) bundle.getSerializable("data");
            companyResult = (CompanyResult) bundle.getSerializable("company");
            // The period was stored with putSerializable but is read with getString. This works
            // because the stored object is a String, and Bundle.getString returns it as one.
            period = bundle.getString("period");
        }

        initView(view);
        return view;
    }

    /**
     * Finds every view, attaches click listeners, and copies the current companyData values into
     * the text views. It must run before resetData, which writes to the views found here.
     */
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
        oneNoPassLayout = (RelativeLayout) view.findViewById(R.id.rl_one_no_pass);
        noPassLayout = (RelativeLayout) view.findViewById(R.id.rl_no_pass);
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
        oneNoPassTV = (TextView) view.findViewById(R.id.tv_one_no_pass);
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

        // 每日参与情况
        everydayLayout = (RelativeLayout) view.findViewById(R.id.rl_everyday);
        studyTimeTV = (TextView) view.findViewById(R.id.tv_study_time);

        // 参训率
        finishStudyTV = (TextView) view.findViewById(R.id.tv_finish_study);
        noFinishTV = (TextView) view.findViewById(R.id.tv_no_finish);
        minJoinTV = (TextView) view.findViewById(R.id.tv_min_study_scale);
        trainScaleTV = (TextView) view.findViewById(R.id.tv_train_scale);
        trainLayout = (RelativeLayout) view.findViewById(R.id.rl_train_scale);

        // 考试
        finishExamTV = (TextView) view.findViewById(R.id.tv_finish_exam);
        finishExamScaleTV = (TextView) view.findViewById(R.id.tv_finish_exam_scale);
        passNumTV = (TextView) view.findViewById(R.id.tv_pass_num);
        passScaleTV = (TextView) view.findViewById(R.id.tv_pass_scale);
        oneNoPassScaleTV = (TextView) view.findViewById(R.id.tv_one_no_pass_scale);
        noPassScaleTV = (TextView) view.findViewById(R.id.tv_no_pass_scale);

        finishStudyLayout = (RelativeLayout) view.findViewById(R.id.rl_finish_study);
        noFinishStudyLayout = (RelativeLayout) view.findViewById(R.id.rl_no_finish_study);
        finishExamLayout = (RelativeLayout) view.findViewById(R.id.rl_finish_exam);
        passExamLayout = (RelativeLayout) view.findViewById(R.id.rl_pass_exam);

        // The button is hidden as soon as it is found, so it never shows on this screen.
        lookNextBtn.setVisibility(View.GONE);

        // Every row that onClick handles has to be registered here. A row whose id has a case in
        // onClick but gets no listener would never reach that case.
        overAveCompanyLayout.setOnClickListener(this);
        studyLayout.setOnClickListener(this);
        noStudyLayout.setOnClickListener(this);
        examNumLayout.setOnClickListener(this);
        noExamLayout.setOnClickListener(this);
        onePassLayout.setOnClickListener(this);
        oneNoPassLayout.setOnClickListener(this);
        noPassLayout.setOnClickListener(this);
        twoPassLayout.setOnClickListener(this);
        activeStudyLayout.setOnClickListener(this);
        unactiveStudyLayout.setOnClickListener(this);
        allRightLayout.setOnClickListener(this);
        errorOneLayout.setOnClickListener(this);
        errorTwoLayout.setOnClickListener(this);
        errorThreeLayout.setOnClickListener(this);

        // 每日参与情况
        everydayLayout.setOnClickListener(this);

        // 参训率
        finishStudyLayout.setOnClickListener(this);
        // The two study-completion rows share one target activity and differ only in the flag
        // extra that onClick sends.
        noFinishStudyLayout.setOnClickListener(this);

        finishExamLayout.setOnClickListener(this);
        passExamLayout.setOnClickListener(this);

        // Each time string must have at least ten characters, or substring throws
        // StringIndexOutOfBoundsException. The first ten characters of the start and end are
        // joined with " 至 " to form the range shown.
        String startTime = companyData.getStartTime().substring(0, 10);
        String endTime = companyData.getEndTime().substring(0, 10);
        studyTimeTV.setText(startTime + " 至 " + endTime);

        // Each getter's String value is shown unchanged, with no formatting or percent signs added
        // here. Any rounding or units come from the CompanyDataResult values themselves.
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

        // Completion and participation figures. resetData sets the same four views from the same
        // four getters.
        finishStudyTV.setText(companyData.getWcrs());
        noFinishTV.setText(companyData.getWxwrs());
        minJoinTV.setText(companyData.getMincxgs());
        trainScaleTV.setText(companyData.getCxzt());

        // Exam completion and pass figures. The last two rows here set the not-passed percentages
        // for the first and second attempt rows.
        finishExamTV.setText(companyData.getKswcrs());
        finishExamScaleTV.setText(companyData.getKswclPercent());
        passNumTV.setText(companyData.getZhgrs());
        passScaleTV.setText(companyData.getZhglPercent());
        oneNoPassScaleTV.setText(companyData.getYcbhglPercent());
        noPassScaleTV.setText(companyData.getLcbhglPercent());
    }

    /**
     * Sends each row tap to a detail activity. Every Intent carries the same shared fields: the
     * CompanyResult object under the key "companyCode", the whole CompanyDataResult under
     * "companyData", the period and "FName". Exam-related screens also get "examId" from getKsId.
     * The "flag" string tells the receiving activity which variant to show, so its spelling is a
     * contract with that activity.
     */
    @Override
    public void onClick(View view) {
        // No default branch: a click from any view id not listed here does nothing.
        switch (view.getId()) {
            // 每日参与情况
            case R.id.rl_everyday:
                // The only Intent with no "flag" extra; EverydayStudyActivity gets the data, the
                // company, the period and the name alone.
                Intent everyIntent = new Intent(getActivity(), EverydayStudyActivity.class);
                everyIntent.putExtra("period", period);
                everyIntent.putExtra("companyData", companyData);
                everyIntent.putExtra("companyCode", companyResult);
                everyIntent.putExtra("FName", FCompanyName);
                startActivity(everyIntent);
                break;
            case R.id.rl_study:
                // The "study" and "noStudy" flags send the two participation rows to the same
                // StudyStatisticsActivity.
                Intent studyIntent = new Intent(getActivity(), StudyStatisticsActivity.class);
                studyIntent.putExtra("flag", "study");
                studyIntent.putExtra("companyCode", companyResult);
                studyIntent.putExtra("companyData", companyData);
                studyIntent.putExtra("period", period);
                studyIntent.putExtra("FName", FCompanyName);
                startActivity(studyIntent);
                break;
            case R.id.rl_no_study:
                Intent noStudyIntent = new Intent(getActivity(), StudyStatisticsActivity.class);
                noStudyIntent.putExtra("flag", "noStudy");
                noStudyIntent.putExtra("companyCode", companyResult);
                noStudyIntent.putExtra("companyData", companyData);
                noStudyIntent.putExtra("period", period);
                noStudyIntent.putExtra("FName", FCompanyName);
                startActivity(noStudyIntent);
                break;

            // Opens a dialog instead of an activity, so no Intent or extras are involved.
            case R.id.rl_over_ave_scale:
                // getCgpjcxgs holds a comma-separated list of names. For example, "A,B,C" splits
                // into three entries, and "A,B," into two, because String.split drops trailing
                // empty strings. "A,,B" gives three entries, the middle one empty.
                if (!companyData.getCgpjcxgs().isEmpty()) {
                    String[] company = companyData.getCgpjcxgs().split(",");
                    overAvgCompanyList.clear();
                    for (int i = 0; i < company.length; i++) {
                        overAvgCompanyList.add(company[i]);
                    }
                } else {
                    // For an empty string, the list is only cleared, so the dialog still opens but
                    // shows no names.
                    overAvgCompanyList.clear();
                }
                // The dialog gets this fragment's list object itself, along with the fixed title.
                StatisticsDialog statisticsDialog = new StatisticsDialog(getActivity(), "超过平均参学率公司", overAvgCompanyList);
                statisticsDialog.show();
                break;
            case R.id.rl_exam_num:
                // The "exam" and "noExam" flags share ExamStatisticsNewActivity. Both also pass
                // the exam id taken from companyData at the moment of the tap.
                Intent examIntent = new Intent(getActivity(), ExamStatisticsNewActivity.class);
                examIntent.putExtra("flag", "exam");
                examIntent.putExtra("companyCode", companyResult);
                examIntent.putExtra("period", period);
                examIntent.putExtra("examId", companyData.getKsId());
                examIntent.putExtra("companyData", companyData);
                examIntent.putExtra("FName", FCompanyName);
                startActivity(examIntent);
                break;
            case R.id.rl_no_exam:
                Intent noExamIntent = new Intent(getActivity(), ExamStatisticsNewActivity.class);
                noExamIntent.putExtra("flag", "noExam");
                noExamIntent.putExtra("companyCode", companyResult);
                noExamIntent.putExtra("period", period);
                noExamIntent.putExtra("examId", companyData.getKsId());
                noExamIntent.putExtra("companyData", companyData);
                noExamIntent.putExtra("FName", FCompanyName);
                startActivity(noExamIntent);
                break;
            case R.id.rl_one_pass:
                // The first-attempt and second-attempt pass rows share ExamPassStatisticsActivity,
                // with the flags "one" and "two".
                Intent passIntent = new Intent(getActivity(), ExamPassStatisticsActivity.class);
                passIntent.putExtra("flag", "one");
                passIntent.putExtra("companyCode", companyResult);
                passIntent.putExtra("period", period);
                passIntent.putExtra("examId", companyData.getKsId());
                passIntent.putExtra("companyData", companyData);
                passIntent.putExtra("FName", FCompanyName);
                startActivity(passIntent);
                break;
            case R.id.rl_one_no_pass:
                // The first-attempt not-passed row uses flag "one", the same string the pass row
                // uses, so the target class alone tells pass from not-passed.
                Intent noPassIntent = new Intent(getActivity(), ExamNoPassActivity.class);
                noPassIntent.putExtra("flag", "one");
                noPassIntent.putExtra("period", period);
                noPassIntent.putExtra("companyData", companyData);
                noPassIntent.putExtra("examId", companyData.getKsId());
                noPassIntent.putExtra("companyCode", companyResult);
                noPassIntent.putExtra("FName", FCompanyName);
                startActivity(noPassIntent);
                break;
            case R.id.rl_two_pass:
                // Second-attempt pass: the same target and extras as the first-attempt case, with
                // flag "two".
                Intent twoPassIntent = new Intent(getActivity(), ExamPassStatisticsActivity.class);
                twoPassIntent.putExtra("flag", "two");
                twoPassIntent.putExtra("companyCode", companyResult);
                twoPassIntent.putExtra("period", period);
                twoPassIntent.putExtra("examId", companyData.getKsId());
                twoPassIntent.putExtra("companyData", companyData);
                twoPassIntent.putExtra("FName", FCompanyName);
                startActivity(twoPassIntent);
                break;
            case R.id.rl_no_pass:
                // The second-attempt not-passed row (id rl_no_pass) goes to ExamNoPassActivity
                // with flag "two".
                Intent twoNoPassIntent = new Intent(getActivity(), ExamNoPassActivity.class);
                twoNoPassIntent.putExtra("flag", "two");
                twoNoPassIntent.putExtra("period", period);
                twoNoPassIntent.putExtra("companyData", companyData);
                twoNoPassIntent.putExtra("examId", companyData.getKsId());
                twoNoPassIntent.putExtra("companyCode", companyResult);
                twoNoPassIntent.putExtra("FName", FCompanyName);
                startActivity(twoNoPassIntent);
                break;
            case R.id.rl_all_right:
                // Four rows share ErrorStatisticsActivity, each picked out by its flag:
                // "allRight", "errorOne", "errorTwo" and "errorThree".
                Intent errorIntent = new Intent(getActivity(), ErrorStatisticsActivity.class);
                errorIntent.putExtra("flag", "allRight");
                errorIntent.putExtra("companyCode", companyResult);
                errorIntent.putExtra("period", period);
                errorIntent.putExtra("examId", companyData.getKsId());
                errorIntent.putExtra("companyData", companyData);
                errorIntent.putExtra("FName", FCompanyName);
                startActivity(errorIntent);
                break;
            case R.id.rl_error_one:
                // Same extras as the all-right case. Only the "flag" value differs.
                Intent errorOneIntent = new Intent(getActivity(), ErrorStatisticsActivity.class);
                errorOneIntent.putExtra("flag", "errorOne");
                errorOneIntent.putExtra("companyCode", companyResult);
                errorOneIntent.putExtra("period", period);
                errorOneIntent.putExtra("examId", companyData.getKsId());
                errorOneIntent.putExtra("companyData", companyData);
                errorOneIntent.putExtra("FName", FCompanyName);
                startActivity(errorOneIntent);
                break;
            case R.id.rl_error_two:
                // Same extras as the all-right case, with flag "errorTwo".
                Intent errorTwoIntent = new Intent(getActivity(), ErrorStatisticsActivity.class);
                errorTwoIntent.putExtra("flag", "errorTwo");
                errorTwoIntent.putExtra("companyCode", companyResult);
                errorTwoIntent.putExtra("period", period);
                errorTwoIntent.putExtra("examId", companyData.getKsId());
                errorTwoIntent.putExtra("companyData", companyData);
                errorTwoIntent.putExtra("FName", FCompanyName);
                startActivity(errorTwoIntent);
                break;
            case R.id.rl_error_three:
                // Same extras as the all-right case, with flag "errorThree".
                Intent errorThreeIntent = new Intent(getActivity(), ErrorStatisticsActivity.class);
                errorThreeIntent.putExtra("flag", "errorThree");
                errorThreeIntent.putExtra("companyCode", companyResult);
                errorThreeIntent.putExtra("period", period);
                errorThreeIntent.putExtra("examId", companyData.getKsId());
                errorThreeIntent.putExtra("companyData", companyData);
                errorThreeIntent.putExtra("FName", FCompanyName);
                startActivity(errorThreeIntent);
                break;
            case R.id.rl_active_study:
                // The active and inactive rows share ActiveStudyStatisticsActivity with the flags
                // "active" and "unActive", and they send no examId.
                Intent activeIntent = new Intent(getActivity(), ActiveStudyStatisticsActivity.class);
                activeIntent.putExtra("flag", "active");
                activeIntent.putExtra("companyCode", companyResult);
                activeIntent.putExtra("period", period);
                activeIntent.putExtra("companyData", companyData);
                activeIntent.putExtra("FName", FCompanyName);
                startActivity(activeIntent);
                break;
            case R.id.rl_unactive_study:
                // The flag is spelled "unActive" with a capital A. The receiving activity compares
                // against this exact string.
                Intent unActiveIntent = new Intent(getActivity(), ActiveStudyStatisticsActivity.class);
                unActiveIntent.putExtra("flag", "unActive");
                unActiveIntent.putExtra("companyCode", companyResult);
                unActiveIntent.putExtra("period", period);
                unActiveIntent.putExtra("companyData", companyData);
                unActiveIntent.putExtra("FName", FCompanyName);
                startActivity(unActiveIntent);
                break;

            // 参训率
            case R.id.rl_finish_study:
                // The completion rows send the flags "finish" and "noFinish" to
                // FinishStudyStatisticsActivity, with no examId.
                Intent finishIntent = new Intent(getActivity(), FinishStudyStatisticsActivity.class);
                finishIntent.putExtra("flag", "finish");
                finishIntent.putExtra("companyCode", companyResult);
                finishIntent.putExtra("companyData", companyData);
                finishIntent.putExtra("period", period);
                finishIntent.putExtra("FName", FCompanyName);
                startActivity(finishIntent);
                break;
            case R.id.rl_no_finish_study:
                // Same extras as the completed case, with flag "noFinish".
                Intent noFinishIntent = new Intent(getActivity(), FinishStudyStatisticsActivity.class);
                noFinishIntent.putExtra("flag", "noFinish");
                noFinishIntent.putExtra("companyCode", companyResult);
                noFinishIntent.putExtra("companyData", companyData);
                noFinishIntent.putExtra("period", period);
                noFinishIntent.putExtra("FName", FCompanyName);
                startActivity(noFinishIntent);
                break;

            // 考试部分
            case R.id.rl_finish_exam:
                // ExamFinishStatisticsActivity gets "finish" or "pass" plus the exam id. The
                // "finish" string is also used for FinishStudyStatisticsActivity, so the flag
                // means something only together with its target class.
                Intent finishExamIntent = new Intent(getActivity(), ExamFinishStatisticsActivity.class);
                finishExamIntent.putExtra("flag", "finish");
                finishExamIntent.putExtra("companyCode", companyResult);
                finishExamIntent.putExtra("period", period);
                finishExamIntent.putExtra("examId", companyData.getKsId());
                finishExamIntent.putExtra("companyData", companyData);
                finishExamIntent.putExtra("FName", FCompanyName);
                startActivity(finishExamIntent);
                break;
            case R.id.rl_pass_exam:
                // Same extras as the exam-completed case, with flag "pass".
                Intent passExamIntent = new Intent(getActivity(), ExamFinishStatisticsActivity.class);
                passExamIntent.putExtra("flag", "pass");
                passExamIntent.putExtra("companyCode", companyResult);
                passExamIntent.putExtra("period", period);
                passExamIntent.putExtra("examId", companyData.getKsId());
                passExamIntent.putExtra("companyData", companyData);
                passExamIntent.putExtra("FName", FCompanyName);
                startActivity(passExamIntent);
                break;
        }
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Must be called before the user taps a row for the name to reach the detail screens, since
     * onClick reads this field when it builds each Intent.
     */
    public void setFCompanyName(String FCompanyName) {
        this.FCompanyName = FCompanyName;
    }

    /**
     * 设置传递数据
     *
     * @param data
     * @param companyResult
     * @param period
     */
    public void resetData(CompanyDataResult data, CompanyResult companyResult, String period) {
        // Replaces the shared data and refreshes every text view, so later taps in onClick carry
        // the new objects and period. It needs the views from initView, so it must not be called
        // before onCreateView has run, or the TextView fields are still null. Unlike initView, it
        // does not touch the click listeners or the button.
        MyLog.i("statistics", "设置数据");

        // Assigned before the views are filled, so the rest of this method sees companyData and
        // data as the same object.
        companyData = data;
        this.companyResult = companyResult;
        this.period = period;

        // The same ten-character rule as in initView holds: a shorter start or end time throws.
        String startTime = data.getStartTime().substring(0, 10);
        String endTime = data.getEndTime().substring(0, 10);
        studyTimeTV.setText(startTime + " 至 " + endTime);

        // These lines match the assignments in initView one for one, so a new statistic must be
        // added to both methods.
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
        // Reads companyData rather than data, which gives the same result because both names point
        // to the same object after the assignment above.
        noPassScaleTV.setText(companyData.getLcbhglPercent());
    }

}
