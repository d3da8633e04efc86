/*
 * Shows a page of study and exam statistics for one selection of companies over a period, and
 * opens a detail screen for whichever statistic row the user taps. Data arrives in one of two
 * ways. newInstance packs it into the argument Bundle, and onCreateView unpacks it before initView
 * binds the views and fills them from the CompanyDataResult. Later, resetData overwrites the same
 * three fields and refills the same views. onClick reads the shared fields companyData,
 * companyResult, period and FCompanyName at tap time, so each detail screen gets whatever was
 * stored last; resetData needs the views bound by initView, so it may only run after onCreateView.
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
import com.calridex.cultivatemasses.profession.main.statistics.activity.ActiveStudyStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.ErrorStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.EverydayStudyActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.ExamFinishStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.ExamNoPassActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.ExamPassStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.ExamStatisticsNewActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.FinishStudyStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.StudyStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.profession.util.GetTimeUtil;

import java.util.ArrayList;

/**
 * @Description: 按时间查询主页面统计fragment
 */
public class MainStatisticsFragment extends Fragment implements View.OnClickListener {

    /**
     * Clickable rows that onClick tells apart by view id; initView registers this fragment as
     * listener on every one except trainLayout.
     */
    private RelativeLayout studyLayout, noStudyLayout, examNumLayout, noExamLayout, onePassLayout,
            oneNoPassLayout, noPassLayout, twoPassLayout, activeStudyLayout, unactiveStudyLayout,
    allRightLayout,errorOneLayout,errorTwoLayout,errorThreeLayout,everydayLayout,
            finishStudyLayout,noFinishStudyLayout,finishExamLayout,passExamLayout,
            overAveCompanyLayout,trainLayout;
    /**
     * Bound in initView and set to GONE there straight away; nothing in this class makes it
     * visible again.
     */
    private Button lookNextBtn;

    /**
     * Value labels filled straight from CompanyDataResult getters with no formatting here, once in
     * initView and again on every resetData call.
     */
    private TextView studyTotalTV, studyTV, noStudyTV, studyScaleTV, aveStudyScaleTV,
            mustStudyScaleTV, examTotalTV, examScaleTV, examTV, noExamTV, onePassTV, oneNoPassTV,
            onePassScaleTV, twoPassTV, twoPassScaleTV, noPassTV, activeStudyTV, activeScaleTV,
            unactiveTV, unactiveScaleTV,
            allRightTV,allRightScaleTV,errorOneTV,errorOneScaleTV,errorTwoTV,errorTwoScaleTV,
    errorThreeTV,errorThreeScaleTV,studyTimeTV,finishStudyTV,noFinishTV,minJoinTV,trainScaleTV,
            finishExamTV,finishExamScaleTV,passNumTV,passScaleTV,oneNoPassScaleTV,noPassScaleTV;

    /**
     * Written only through setFlag.
     */
    private String flag="";//标志
    /**
     * Raw list rebuilt on each tap of the over-average row from the comma-separated getCgpjcxgs
     * text, then handed to StatisticsDialog.
     */
    private ArrayList overAvgCompanyList=new ArrayList();

    /**
     * Starts as an empty instance so initView still has an object to read when the fragment was
     * built without arguments; replaced by the "data" argument or by resetData.
     */
    private CompanyDataResult companyData=new CompanyDataResult();
    /**
     * Sent to every detail screen under the extra key "companyCode"; replaced by the "company"
     * argument or by resetData.
     */
    private CompanyResult companyResult=new CompanyResult();
    /**
     * Sent to every detail screen under "period"; stays empty when no arguments were given and
     * resetData has not run.
     */
    private String period="";//时间参数

    /**
     * Sent to each detail screen as "FName". It stays empty until setFCompanyName is called, and
     * onClick reads it at tap time, so a name set after creation still reaches later screens.
     */
    private String FCompanyName = "";//选择的公司名称

    /**
     * Built from the host activity each time onCreateView runs.
     */
    private UserInfo userInfo;

    /**
     * Stores the three values under the keys "data", "company" and "period", which onCreateView
     * reads back. Arguments are kept when the system recreates the fragment, while values given
     * only through setFlag, setFCompanyName or resetData are not.
     */
    public static MainStatisticsFragment newInstance(CompanyDataResult data, CompanyResult company, String period) {
        MainStatisticsFragment newFragment = new MainStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",data);
        bundle.putSerializable("company",company);
        // The period goes in with putSerializable but comes out with getString; a String is
        // Serializable, so getString returns the same object under that key.
        bundle.putSerializable("period",period);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Only delegates to the superclass; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so nothing is attached here and the fragment manager adds
        // the returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_main_statistics, null);
        userInfo = new UserInfo(getActivity());

        // Without arguments, for example when the fragment is built with its constructor instead
        // of newInstance, the fields keep their empty defaults and the views are filled from an
        // empty CompanyDataResult.
        Bundle bundle = getArguments();

        if (bundle != null){
            companyData = (CompanyDataResult) bundle.getSerializable("data");
            companyResult = (CompanyResult)bundle.getSerializable("company");
            period = bundle.getString("period");
        }
        // Must come after the arguments are unpacked, because initView reads companyData to fill
        // the labels.
        initView(view);
        return view;
    }
    /**
     * 初始化控件
     * */
    private void initView(View view) {
        // Binds every view first, then registers listeners, then copies values into the labels.
        // The binding must happen before any setText here and before any resetData call, because
        // both use the fields assigned below.
        MyLog.i("statistics","初始化控件");
        //获取数据并赋值
        studyTotalTV = (TextView) view.findViewById(R.id.tv_study_total);
        studyTV = (TextView) view.findViewById(R.id.tv_study);
        studyLayout = (RelativeLayout)view.findViewById(R.id.rl_study);
        noStudyTV = (TextView)view.findViewById(R.id.tv_no_study);
        noStudyLayout = (RelativeLayout)view.findViewById(R.id.rl_no_study);
        studyScaleTV = (TextView)view.findViewById(R.id.tv_study_scale);
        aveStudyScaleTV = (TextView)view.findViewById(R.id.tv_ave_study_scale);
        mustStudyScaleTV = (TextView)view.findViewById(R.id.tv_must_study_scale);
        overAveCompanyLayout = (RelativeLayout)view.findViewById(R.id.rl_over_ave_scale);
        examNumLayout = (RelativeLayout)view.findViewById(R.id.rl_exam_num);
        noExamLayout = (RelativeLayout)view.findViewById(R.id.rl_no_exam);
        onePassLayout = (RelativeLayout)view.findViewById(R.id.rl_one_pass);
        oneNoPassLayout = (RelativeLayout)view.findViewById(R.id.rl_one_no_pass);
        noPassLayout = (RelativeLayout)view.findViewById(R.id.rl_no_pass);
        twoPassLayout = (RelativeLayout)view.findViewById(R.id.rl_two_pass);
        activeStudyLayout = (RelativeLayout)view.findViewById(R.id.rl_active_study);
        unactiveStudyLayout = (RelativeLayout)view.findViewById(R.id.rl_unactive_study);

        allRightLayout = (RelativeLayout)view.findViewById(R.id.rl_all_right);
        errorOneLayout = (RelativeLayout)view.findViewById(R.id.rl_error_one);
        errorTwoLayout = (RelativeLayout)view.findViewById(R.id.rl_error_two);
        errorThreeLayout = (RelativeLayout)view.findViewById(R.id.rl_error_three);
        examTotalTV = (TextView) view.findViewById(R.id.tv_exam_total);
        examTV = (TextView) view.findViewById(R.id.tv_exam);
        noExamTV = (TextView)view.findViewById(R.id.tv_no_exam);
        examScaleTV = (TextView)view.findViewById(R.id.tv_exam_scale);
        onePassTV = (TextView)view.findViewById(R.id.tv_one_pass);
        oneNoPassTV = (TextView)view.findViewById(R.id.tv_one_no_pass);
        onePassScaleTV = (TextView)view.findViewById(R.id.tv_one_pass_scale);
        twoPassTV = (TextView)view.findViewById(R.id.tv_two_pass);
        twoPassScaleTV = (TextView)view.findViewById(R.id.tv_two_pass_scale);
        noPassTV = (TextView)view.findViewById(R.id.tv_no_pass);

        allRightTV = (TextView)view.findViewById(R.id.tv_all_right);
        allRightScaleTV = (TextView)view.findViewById(R.id.tv_all_right_scale);
        errorOneTV = (TextView)view.findViewById(R.id.tv_error_one);
        errorOneScaleTV = (TextView)view.findViewById(R.id.tv_error_one_scale);
        errorTwoTV = (TextView)view.findViewById(R.id.tv_error_two);
        errorTwoScaleTV = (TextView)view.findViewById(R.id.tv_error_two_scale);
        errorThreeTV = (TextView)view.findViewById(R.id.tv_error_three);
        errorThreeScaleTV = (TextView)view.findViewById(R.id.tv_error_three_scale);

        activeStudyTV = (TextView)view.findViewById(R.id.tv_active_study);
        activeScaleTV = (TextView)view.findViewById(R.id.tv_active_scale);
        unactiveTV = (TextView)view.findViewById(R.id.tv_unactive);
        unactiveScaleTV = (TextView)view.findViewById(R.id.tv_unactive_scale);

        lookNextBtn=(Button)view.findViewById(R.id.btn_look_next);
        everydayLayout=(RelativeLayout) view.findViewById(R.id.rl_everyday);
        studyTimeTV=(TextView)view.findViewById(R.id.tv_study_time);
        finishStudyTV=(TextView)view.findViewById(R.id.tv_finish_study);
        noFinishTV=(TextView)view.findViewById(R.id.tv_no_finish);
        minJoinTV = (TextView)view.findViewById(R.id.tv_min_study_scale);
        trainScaleTV=(TextView)view.findViewById(R.id.tv_train_scale);
        trainLayout = (RelativeLayout)view.findViewById(R.id.rl_train_scale);
        finishExamTV=(TextView)view.findViewById(R.id.tv_finish_exam);
        finishExamScaleTV=(TextView)view.findViewById(R.id.tv_finish_exam_scale);
        passNumTV=(TextView)view.findViewById(R.id.tv_pass_num);
        passScaleTV=(TextView)view.findViewById(R.id.tv_pass_scale);
        oneNoPassScaleTV=(TextView)view.findViewById(R.id.tv_one_no_pass_scale);
        noPassScaleTV=(TextView)view.findViewById(R.id.tv_no_pass_scale);

        finishStudyLayout=(RelativeLayout)view.findViewById(R.id.rl_finish_study);
        noFinishStudyLayout=(RelativeLayout)view.findViewById(R.id.rl_no_finish_study);
        finishExamLayout=(RelativeLayout)view.findViewById(R.id.rl_finish_exam);
        passExamLayout=(RelativeLayout)view.findViewById(R.id.rl_pass_exam);

        // The button is hidden before any data is shown, so this page never offers it.
        lookNextBtn.setVisibility(View.GONE);

        //监听
        overAveCompanyLayout.setOnClickListener(this);
        // Each registered row sends its taps to onClick; trainLayout is bound above but not
        // registered, so tapping it does nothing in this class.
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

        everydayLayout.setOnClickListener(this);
        finishStudyLayout.setOnClickListener(this);
        noFinishStudyLayout.setOnClickListener(this);
        finishExamLayout.setOnClickListener(this);
        passExamLayout.setOnClickListener(this);

        // Both raw times from companyData go through GetTimeUtil.deelTime before display;
        // resetData takes a different path for the same label.
        String startTime = GetTimeUtil.deelTime(companyData.getStartTime());
        String endTime = GetTimeUtil.deelTime(companyData.getEndTime());

        // The label falls back to "--" when deelTime gives null or the literal text "null" for
        // either time, so one missing end never shows a half range. Otherwise the label reads
        // start time, separator, end time.
        if (startTime == null || endTime == null || "null".equals(startTime) || "null".equals(endTime)){
            studyTimeTV.setText("--");
        }else{
            studyTimeTV.setText(startTime + " 至 " +endTime);
        }

        // Each getter's value goes to setText as it is. resetData repeats this exact mapping label
        // by label, so a new statistic added here needs a matching line there.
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

    /**
     * Every branch builds an explicit Intent for the host activity and starts it. Several branches
     * share one activity class and differ only in the flag string they send.
     */
    @Override
    public void onClick(View view) {
        // Besides its flag, each screen gets the base extras companyCode, companyData, period and
        // FName; the exam-related ones also get examId.
        switch (view.getId()){
            case R.id.rl_study:
                //学习人数
                Intent intent = new Intent(getActivity(),StudyStatisticsActivity.class);
                intent.putExtra("flag","study");
                intent.putExtra("companyCode",companyResult);
                intent.putExtra("companyData",companyData);
                intent.putExtra("period",period);
                intent.putExtra("FName",FCompanyName);
                startActivity(intent);
                break;
            case R.id.rl_no_study:
                //未学习
                Intent noStudyIntent = new Intent(getActivity(),StudyStatisticsActivity.class);
                noStudyIntent.putExtra("flag","noStudy");
                noStudyIntent.putExtra("companyCode",companyResult);
                noStudyIntent.putExtra("companyData",companyData);
                noStudyIntent.putExtra("period",period);
                noStudyIntent.putExtra("FName",FCompanyName);
                startActivity(noStudyIntent);
                break;
            // Exam rows add "examId" from getKsId. The study, active-study, finish-study and
            // everyday branches do not send it.
            case R.id.rl_exam_num:
                //考试人数
                Intent examIntent = new Intent(getActivity(),ExamStatisticsNewActivity.class);
                examIntent.putExtra("flag","exam");
                examIntent.putExtra("companyCode",companyResult);
                examIntent.putExtra("period",period);
                examIntent.putExtra("examId",companyData.getKsId());
                examIntent.putExtra("companyData",companyData);
                examIntent.putExtra("FName",FCompanyName);
                startActivity(examIntent);
                break;
            case R.id.rl_no_exam:
                //未考试
                Intent noExamIntent = new Intent(getActivity(),ExamStatisticsNewActivity.class);
                noExamIntent.putExtra("flag","noExam");
                noExamIntent.putExtra("companyCode",companyResult);
                noExamIntent.putExtra("period",period);
                noExamIntent.putExtra("examId",companyData.getKsId());
                noExamIntent.putExtra("companyData",companyData);
                noExamIntent.putExtra("FName",FCompanyName);
                startActivity(noExamIntent);
                break;
            // ExamPassStatisticsActivity gets "one" here and "two" from the rl_two_pass branch.
            case R.id.rl_one_pass:
                //一次补考人数
                Intent onePassIntent = new Intent(getActivity(),ExamPassStatisticsActivity.class);
                onePassIntent.putExtra("flag","one");
                onePassIntent.putExtra("companyCode",companyResult);
                onePassIntent.putExtra("period",period);
                onePassIntent.putExtra("examId",companyData.getKsId());
                onePassIntent.putExtra("companyData",companyData);
                onePassIntent.putExtra("FName",FCompanyName);
                startActivity(onePassIntent);
                break;
            // ExamNoPassActivity uses the same "one" and "two" flag values as the pass screen;
            // rl_no_pass below sends "two".
            case R.id.rl_one_no_pass:
                //一次补考未通过
                Intent oneNoPassIntent = new Intent(getActivity(),ExamNoPassActivity.class);
                oneNoPassIntent.putExtra("flag","one");
                oneNoPassIntent.putExtra("period",period);
                oneNoPassIntent.putExtra("companyData",companyData);
                oneNoPassIntent.putExtra("examId",companyData.getKsId());
                oneNoPassIntent.putExtra("companyCode",companyResult);
                oneNoPassIntent.putExtra("FName",FCompanyName);
                startActivity(oneNoPassIntent);
                break;
            case R.id.rl_two_pass:
                //两次补考通过
                Intent twoPassIntent = new Intent(getActivity(),ExamPassStatisticsActivity.class);
                twoPassIntent.putExtra("flag","two");
                twoPassIntent.putExtra("companyCode",companyResult);
                twoPassIntent.putExtra("period",period);
                twoPassIntent.putExtra("examId",companyData.getKsId());
                twoPassIntent.putExtra("companyData",companyData);
                twoPassIntent.putExtra("FName",FCompanyName);
                startActivity(twoPassIntent);
                break;
            case R.id.rl_no_pass:
                //未通过
                Intent noPassIntent = new Intent(getActivity(),ExamNoPassActivity.class);
                noPassIntent.putExtra("flag","two");
                noPassIntent.putExtra("period",period);
                noPassIntent.putExtra("companyData",companyData);
                noPassIntent.putExtra("examId",companyData.getKsId());
                noPassIntent.putExtra("companyCode",companyResult);
                noPassIntent.putExtra("FName",FCompanyName);
                startActivity(noPassIntent);
                break;
            // ActiveStudyStatisticsActivity is opened with "active" here and "unActive" in the
            // next branch; that exact spelling, capital A included, is what gets sent.
            case R.id.rl_active_study:
                //在动学习
                Intent activeStudyIntent = new Intent(getActivity(),ActiveStudyStatisticsActivity.class);
                activeStudyIntent.putExtra("flag","active");
                activeStudyIntent.putExtra("companyCode",companyResult);
                activeStudyIntent.putExtra("period",period);
                activeStudyIntent.putExtra("companyData",companyData);
                activeStudyIntent.putExtra("FName",FCompanyName);
                startActivity(activeStudyIntent);
                break;
            case R.id.rl_unactive_study:
                //未在动学习
                Intent unActiveStudyIntent = new Intent(getActivity(),ActiveStudyStatisticsActivity.class);
                unActiveStudyIntent.putExtra("flag","unActive");
                unActiveStudyIntent.putExtra("companyCode",companyResult);
                unActiveStudyIntent.putExtra("period",period);
                unActiveStudyIntent.putExtra("companyData",companyData);
                unActiveStudyIntent.putExtra("FName",FCompanyName);
                startActivity(unActiveStudyIntent);
                break;
                // ErrorStatisticsActivity serves four rows, with the flags "allRight", "errorOne",
                // "errorTwo" and "errorThree", and all four send examId.
                case R.id.rl_all_right:
                //全对
                Intent allRightIntent = new Intent(getActivity(),ErrorStatisticsActivity.class);
                allRightIntent.putExtra("flag","allRight");
                allRightIntent.putExtra("companyCode",companyResult);
                allRightIntent.putExtra("period",period);
                allRightIntent.putExtra("examId",companyData.getKsId());
                allRightIntent.putExtra("companyData",companyData);
                allRightIntent.putExtra("FName",FCompanyName);
                startActivity(allRightIntent);
                break;
            case R.id.rl_error_one:
                //错一题
                Intent errorOneIntent = new Intent(getActivity(),ErrorStatisticsActivity.class);
                errorOneIntent.putExtra("flag","errorOne");
                errorOneIntent.putExtra("companyCode",companyResult);
                errorOneIntent.putExtra("period",period);
                errorOneIntent.putExtra("examId",companyData.getKsId());
                errorOneIntent.putExtra("companyData",companyData);
                errorOneIntent.putExtra("FName",FCompanyName);
                startActivity(errorOneIntent);

                break;
            case R.id.rl_error_two:
                //错两题
                Intent errorTwoIntent = new Intent(getActivity(),ErrorStatisticsActivity.class);
                errorTwoIntent.putExtra("flag","errorTwo");
                errorTwoIntent.putExtra("companyCode",companyResult);
                errorTwoIntent.putExtra("period",period);
                errorTwoIntent.putExtra("examId",companyData.getKsId());
                errorTwoIntent.putExtra("companyData",companyData);
                errorTwoIntent.putExtra("FName",FCompanyName);
                startActivity(errorTwoIntent);

                break;
            case R.id.rl_error_three:
                //错三题
                Intent errorThreeIntent = new Intent(getActivity(),ErrorStatisticsActivity.class);
                errorThreeIntent.putExtra("flag","errorThree");
                errorThreeIntent.putExtra("companyCode",companyResult);
                errorThreeIntent.putExtra("period",period);
                errorThreeIntent.putExtra("examId",companyData.getKsId());
                errorThreeIntent.putExtra("companyData",companyData);
                errorThreeIntent.putExtra("FName",FCompanyName);
                startActivity(errorThreeIntent);

                break;

            case R.id.rl_over_ave_scale:
                //超过平均公司
                if (!companyData.getCgpjcxgs().isEmpty()) {
                    String[] company = companyData.getCgpjcxgs().split(",");
                    overAvgCompanyList.clear();
                    for (int i = 0 ; i<company.length;i++){
                        overAvgCompanyList.add(company[i]);
                    }
                }else{
                    // An empty company text leaves an empty list rather than the entries from an
                    // earlier tap.
                    overAvgCompanyList.clear();
                }

                // The dialog is shown in both cases, so with empty text it opens with no entries.
                StatisticsDialog dialog = new StatisticsDialog(getActivity(),"超过平均参学率公司",overAvgCompanyList);
                dialog.show();
                break;
            case R.id.rl_everyday:
                //每日学习
                Intent chartIntent = new Intent(getActivity(), EverydayStudyActivity.class);
                chartIntent.putExtra("period", period);
                chartIntent.putExtra("companyData", companyData);
                chartIntent.putExtra("companyCode",companyResult);
                chartIntent.putExtra("FName",FCompanyName);
                startActivity(chartIntent);
                break;

            case R.id.rl_finish_study:
                //完成学习人数
                Intent fStudyIntent = new Intent(getActivity(),FinishStudyStatisticsActivity.class);
                fStudyIntent.putExtra("flag","finish");
                fStudyIntent.putExtra("companyCode",companyResult);
                fStudyIntent.putExtra("companyData",companyData);
                fStudyIntent.putExtra("period",period);
                fStudyIntent.putExtra("FName",FCompanyName);
                startActivity(fStudyIntent);
                break;

            case R.id.rl_no_finish_study:
                //未完成学习人数
                Intent noFStudyIntent = new Intent(getActivity(),FinishStudyStatisticsActivity.class);
                noFStudyIntent.putExtra("flag","noFinish");
                noFStudyIntent.putExtra("companyCode",companyResult);
                noFStudyIntent.putExtra("companyData",companyData);
                noFStudyIntent.putExtra("period",period);
                noFStudyIntent.putExtra("FName",FCompanyName);
                startActivity(noFStudyIntent);
                break;

            case R.id.rl_finish_exam:
                //完成考试人数
                Intent finishExamIntent=new Intent(getActivity(), ExamFinishStatisticsActivity.class);
                finishExamIntent.putExtra("flag","finish");
                finishExamIntent.putExtra("companyCode",companyResult);
                finishExamIntent.putExtra("period",period);
                finishExamIntent.putExtra("examId",companyData.getKsId());
                finishExamIntent.putExtra("companyData",companyData);
                finishExamIntent.putExtra("FName",FCompanyName);
                startActivity(finishExamIntent);
                break;
            case R.id.rl_pass_exam:
                //通过考试人数
                Intent passExamIntent=new Intent(getActivity(),ExamFinishStatisticsActivity.class);
                passExamIntent.putExtra("flag","pass");
                passExamIntent.putExtra("companyCode",companyResult);
                passExamIntent.putExtra("period",period);
                passExamIntent.putExtra("examId",companyData.getKsId());
                passExamIntent.putExtra("companyData",companyData);
                passExamIntent.putExtra("FName",FCompanyName);
                startActivity(passExamIntent);
                break;
            // Taps from any other view id fall through here and are ignored.
            default:
                break;

        }
    }
    public void setFlag(String flag){
        // Only stores the value; no view changes.
        this.flag = flag;
    }
    //设置公司标题名称
    public void setFCompanyName(String FCompanyName) {
        // Only stores the name; no label shows it, and it is used only as the "FName" extra on the
        // next tap.
        this.FCompanyName = FCompanyName;
    }

    /**
     * Replaces the shared fields and refills every label without re-inflating the layout. It must
     * run after onCreateView, since the TextView fields stay null until initView binds them. Later
     * taps in onClick then send the new data.
     */
    public void resetData(CompanyDataResult data, CompanyResult company, String period){
        MyLog.i("statistics","设置数据");
        companyData = data;
        companyResult = company;
        this.period = period;

        // Unlike initView, the time range here skips deelTime and the "--" fallback and just keeps
        // the first ten characters of each raw time. Each time must be non-null and at least ten
        // characters long, or substring throws; a 19-character value keeps its first 10.
        String startTime = data.getStartTime().substring(0,10);
        String endTime = data.getEndTime().substring(0,10);
        studyTimeTV.setText(startTime + " 至 " + endTime);

        // Same label-to-getter mapping as in initView, read from the new data argument.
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
        // companyData was set to data above, so this reads from the same object as the
        // neighbouring lines.
        noPassScaleTV.setText(companyData.getLcbhglPercent());
    }
}
