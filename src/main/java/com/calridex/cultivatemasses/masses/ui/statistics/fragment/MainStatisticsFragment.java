/*
 * Shows one company's study and exam statistics for a period, and opens a detail screen when one
 * of its figures is tapped. newInstance packs the data, company, period and isNext into the
 * fragment's arguments. onCreateView unpacks them, and initView binds the views, wires the click
 * handlers and fills in the text. resetData later swaps in new data and refills the same views, so
 * it relies on initView having run first. onClick reads the current companyData, companyResult,
 * period and FCompanyName fields, so each detail screen gets whatever resetData or setFCompanyName
 * stored last.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.fragment;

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
import com.calridex.cultivatemasses.masses.ui.statistics.activity.ActiveStudyStatisticsActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.ErrorStatisticsActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.EverydayStudyActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.ExamFinishStatisticsActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.ExamNoPassActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.ExamPassStatisticsActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.ExamStatisticsNewActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.FinishStudyStatisticsActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.MainStatisticsActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.StudyStatisticsActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;

import java.util.ArrayList;

/**
 * Serves as the click listener for every tappable row and for the look-next button, routing each
 * view id to its own destination in onClick.
 */
public class MainStatisticsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Summary figures copied straight from CompanyDataResult getters; initView and resetData both
	 * fill this set, so a view added here must be set in both places.
	 */
	private TextView studyTotalTV,// 总人数,
			studyTV,// 参学人数
			noStudyTV,// 未学人数
			studyScaleTV,// 完成率
			aveStudyScaleTV,// 平均参学时长
			mustStudyScaleTV,// 必学人员需要参学公司数
			examTotalTV,// 考试人员
			examTV,// 实考人数
			noExamTV,// 未考人数
			examScaleTV,// 参考率
			onePassTV,// 一次合格
			oneNoPassTV,// 一次不合格
			onePassScaleTV,// 一次合格率
			twoPassTV,// 补考合格
			twoPassScaleTV,// 补考合格率
			noPassTV,// 补考不合格
			allRightTV,// 全对人数
			allRightScaleTV,// 全对占比
			errorOneTV,// 错一题人数
			errorOneScaleTV,// 错一题占比
			errorTwoTV,// 错两题人数
			errorTwoScaleTV,// 错两题占比
			errorThreeTV,// 错三题及以上人数
			errorThreeScaleTV,// 错三题及以上人数占比
			activeStudyTV,// 主动学习人数
			activeScaleTV,// 主动学习占比
			unactiveTV,// 被动学习人数
			unactiveScaleTV;// 被动学习占比

	/**
	 * Cumulative study figures; they are filled from the same data object as the fields above.
	 */
	private TextView finishStudyTV,// 累计完成人数
			noFinishTV,// 累计未完成人数
			minJoinTV,// 最低参学率要求
			trainScaleTV;// 参训情况

	/**
	 * Cumulative exam figures plus two fail ratios that appear only in this group.
	 */
	private TextView finishExamTV,// 累计完成人数
			finishExamScaleTV,// 完成比例
			passNumTV,// 累计合格人数
			passScaleTV,// 累计合格比例
			oneNoPassScaleTV, // 一次不合格占比
			noPassScaleTV;// 补考不合格占比

	/**
	 * Hidden unless isNext is "1"; a tap opens another MainStatisticsActivity for the company
	 * given by the current data's gscode.
	 */
	private Button lookNextBtn;// 查看下级按钮
	/**
	 * Tappable rows; initView registers this fragment as the listener for each of them except
	 * trainLayout, and onClick maps their ids to detail activities.
	 */
	private RelativeLayout noStudyLayout,// 未学人数
			studyLayout,// 参学人数
			overAveCompanyLayout,// 超过平均参学率的公司
			examNumLayout,// 实考人员
			noExamLayout,// 未考人员
			onePassLayout,// 一次合格
			oneNoPassLayout,// 一次不合格
			noPassLayout,// 补考不合格
			twoPassLayout,// 补考合格
			activeStudyLayout,// 主动学习人数
			unactiveStudyLayout,// 被动学习人数
			allRightLayout,// 全对人数
			errorOneLayout,// 错一题人数
			errorTwoLayout,// 错两题人数
			errorThreeLayout,// 错三题及以上人数
			finishStudyLayout,// 累计完成人数
			noFinishStudyLayout,// 累计未完成人数
			finishExamLayout,// 累计完成人数
			passExamLayout,// 累计合格人数
			trainLayout,
			everydayLayout;// 每日参训人次

	/**
	 * Reused by every tap on the over-average row; it is cleared before each fill, so repeated
	 * taps do not pile up duplicate entries.
	 */
	private ArrayList overAvgCompanyList = new ArrayList<>();
	private UserInfo userInfo;
	/**
	 * Starts as an empty object so the fields hold something if the arguments are missing;
	 * onCreateView or resetData replaces it.
	 */
	private CompanyDataResult companyData = new CompanyDataResult();
	private String flag = "";
	/**
	 * Sent to every detail screen under the key "companyCode", although it is the whole
	 * CompanyResult object; the look-next tap changes its organization ID in place.
	 */
	private CompanyResult companyResult = new CompanyResult();
	private String period = "";
	/**
	 * Empty until setFCompanyName is called; onClick sends it as "FName" to each detail screen
	 * except the look-next one.
	 */
	private String FCompanyName = "";
	/**
	 * Only the exact string "1" makes the look-next button visible; null or any other value hides
	 * it.
	 */
	String isNext;

	private TextView studyTimeTV;

	/**
	 * Builds the fragment with its inputs stored in arguments, so they survive when the system
	 * re-creates the fragment; onCreateView reads them back under the same keys.
	 */
	public static MainStatisticsFragment newInstance(
			CompanyDataResult data, CompanyResult company,
			String period, String isNext) {
		MainStatisticsFragment f = new MainStatisticsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		bundle.putSerializable("company", company);
		// Stored with putSerializable but read back with getString; this works because the value
		// is itself a String.
		bundle.putSerializable("period", period);
		bundle.putString("isNext", isNext);
		f.setArguments(bundle);
		return f;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main_statistics, null);
		userInfo = new UserInfo(getActivity());
		Bundle bundle = getArguments();
		// With no arguments, the default empty data and company objects stay in place and isNext
		// stays null, so the look-next button is hidden.
		if (bundle != null) {
			companyData = (CompanyDataResult) bundle.getSerializable("data");
			companyResult = (CompanyResult) bundle.getSerializable(
					"company");
			period = bundle.getString("period");
			isNext = bundle.getString("isNext");
		}
		// Must run after the arguments are unpacked, because initView reads companyData and isNext
		// to fill the views and set the button's visibility.
		initView(v);
		return v;
	}

	/**
	 * Looks up every view by id, sets the look-next visibility, registers click handlers, and then
	 * writes each data value into its view in the same pairing that resetData uses.
	 */
	private void initView(View v) {
		MyLog.i("statistics","初始化控件");
		studyTotalTV = (TextView) v.findViewById(R.id.tv_study_total);
		studyTV = (TextView) v.findViewById(R.id.tv_study);
		studyLayout = (RelativeLayout) v.findViewById(R.id.rl_study);
		noStudyTV = (TextView) v.findViewById(R.id.tv_no_study);
		noStudyLayout = (RelativeLayout) v.findViewById(R.id.rl_no_study);
		studyScaleTV = (TextView) v.findViewById(R.id.tv_study_scale);
		aveStudyScaleTV = (TextView) v.findViewById(R.id.tv_ave_study_scale);
		mustStudyScaleTV = (TextView) v.findViewById(R.id.tv_must_study_scale);
		overAveCompanyLayout = (RelativeLayout) v
				.findViewById(R.id.rl_over_ave_scale);
		examNumLayout = (RelativeLayout) v.findViewById(R.id.rl_exam_num);
		noExamLayout = (RelativeLayout) v.findViewById(R.id.rl_no_exam);
		onePassLayout = (RelativeLayout) v.findViewById(R.id.rl_one_pass);
		oneNoPassLayout = (RelativeLayout) v.findViewById(R.id.rl_one_no_pass);
		noPassLayout = (RelativeLayout) v.findViewById(R.id.rl_no_pass);
		twoPassLayout = (RelativeLayout) v.findViewById(R.id.rl_two_pass);
		activeStudyLayout = (RelativeLayout) v
				.findViewById(R.id.rl_active_study);
		unactiveStudyLayout = (RelativeLayout) v
				.findViewById(R.id.rl_unactive_study);
		allRightLayout = (RelativeLayout) v.findViewById(R.id.rl_all_right);
		errorOneLayout = (RelativeLayout) v.findViewById(R.id.rl_error_one);
		errorTwoLayout = (RelativeLayout) v.findViewById(R.id.rl_error_two);
		errorThreeLayout = (RelativeLayout) v.findViewById(R.id.rl_error_three);

		examTotalTV = (TextView) v.findViewById(R.id.tv_exam_total);
		examTV = (TextView) v.findViewById(R.id.tv_exam);
		noExamTV = (TextView) v.findViewById(R.id.tv_no_exam);
		examScaleTV = (TextView) v.findViewById(R.id.tv_exam_scale);
		onePassTV = (TextView) v.findViewById(R.id.tv_one_pass);
		oneNoPassTV = (TextView) v.findViewById(R.id.tv_one_no_pass);
		onePassScaleTV = (TextView) v.findViewById(R.id.tv_one_pass_scale);
		twoPassTV = (TextView) v.findViewById(R.id.tv_two_pass);
		twoPassScaleTV = (TextView) v.findViewById(R.id.tv_two_pass_scale);
		noPassTV = (TextView) v.findViewById(R.id.tv_no_pass);
		allRightTV = (TextView) v.findViewById(R.id.tv_all_right);
		allRightScaleTV = (TextView) v.findViewById(R.id.tv_all_right_scale);
		errorOneTV = (TextView) v.findViewById(R.id.tv_error_one);
		errorOneScaleTV = (TextView) v.findViewById(R.id.tv_error_one_scale);
		errorTwoTV = (TextView) v.findViewById(R.id.tv_error_two);
		errorTwoScaleTV = (TextView) v.findViewById(R.id.tv_error_two_scale);
		errorThreeTV = (TextView) v.findViewById(R.id.tv_error_three);
		errorThreeScaleTV = (TextView) v
				.findViewById(R.id.tv_error_three_scale);

		activeStudyTV = (TextView) v.findViewById(R.id.tv_active_study);
		activeScaleTV = (TextView) v.findViewById(R.id.tv_active_scale);
		unactiveTV = (TextView) v.findViewById(R.id.tv_unactive);
		unactiveScaleTV = (TextView) v.findViewById(R.id.tv_unactive_scale);

		lookNextBtn = (Button) v.findViewById(R.id.btn_look_next);
		everydayLayout = (RelativeLayout) v.findViewById(R.id.rl_everyday);
		studyTimeTV = (TextView) v.findViewById(R.id.tv_study_time);
		finishStudyTV = (TextView) v.findViewById(R.id.tv_finish_study);
		noFinishTV = (TextView) v.findViewById(R.id.tv_no_finish);
		minJoinTV = (TextView) v.findViewById(R.id.tv_min_study_scale);
		trainScaleTV = (TextView) v.findViewById(R.id.tv_train_scale);
		trainLayout = (RelativeLayout)v.findViewById(R.id.rl_train_scale);

		finishExamTV = (TextView) v.findViewById(R.id.tv_finish_exam);
		finishExamScaleTV = (TextView) v
				.findViewById(R.id.tv_finish_exam_scale);
		passNumTV = (TextView) v.findViewById(R.id.tv_pass_num);
		passScaleTV = (TextView) v.findViewById(R.id.tv_pass_scale);
		oneNoPassScaleTV = (TextView) v.findViewById(R.id.tv_one_no_pass_scale);
		noPassScaleTV = (TextView) v.findViewById(R.id.tv_no_pass_scale);
		finishStudyLayout = (RelativeLayout) v
				.findViewById(R.id.rl_finish_study);
		noFinishStudyLayout = (RelativeLayout) v
				.findViewById(R.id.rl_no_finish_study);
		finishExamLayout = (RelativeLayout) v
				.findViewById(R.id.rl_finish_exam);
		passExamLayout = (RelativeLayout) v.findViewById(R.id.rl_pass_exam);

		// Uses "1".equals rather than isNext.equals so that a null isNext simply falls through to
		// GONE.
		if ("1".equals(isNext)) {
			lookNextBtn.setVisibility(View.VISIBLE);
		} else {
			lookNextBtn.setVisibility(View.GONE);
		}

		// Each registered id needs a matching case in onClick; a registered row without a case
		// does nothing when tapped.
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
		everydayLayout.setOnClickListener(this);
		finishStudyLayout.setOnClickListener(this);
		noFinishStudyLayout.setOnClickListener(this);
		finishExamLayout.setOnClickListener(this);
		passExamLayout.setOnClickListener(this);
		lookNextBtn.setOnClickListener(this);

		// Shows only the first ten characters of each time, for example "yyyy-MM-dd" out of
		// "yyyy-MM-dd HH:mm:ss". A null or empty time becomes "0", while a non-empty string
		// shorter than ten characters makes substring throw.
		String starttime = companyData.getStartTime();
		String startTime = "0";
		if (starttime != null && starttime.length() > 0) {
			startTime = starttime.substring(0, 10);
		}

		String endtime = companyData.getEndTime();
		String endtimetext = "0";
		if (endtime != null && endtime.length() > 0) {
			endtimetext = endtime.substring(0, 10);
		}
		// Both ends are joined with " 至 " into a single range label.
		studyTimeTV.setText(startTime + " 至 " + endtimetext);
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
		Intent intent = null;
		switch (v.getId()) {
		// Study and no-study both open StudyStatisticsActivity and differ only by flag ("study" or
		// "noStudy").
		case R.id.rl_study:
			intent = new Intent(getActivity(), StudyStatisticsActivity.class);
			intent.putExtra("flag", "study");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("companyData", companyData);
			intent.putExtra("period", period);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		case R.id.rl_no_study:
			intent = new Intent(getActivity(), StudyStatisticsActivity.class);
			intent.putExtra("flag", "noStudy");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("companyData", companyData);
			intent.putExtra("period", period);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		// Shows a dialog listing companies instead of starting an activity; the list comes from
		// the comma-separated string in getCgpjcxgs.
		case R.id.rl_over_ave_scale:
			// An empty string clears the list and skips splitting, so the dialog opens with no
			// entries.
			if (!companyData.getCgpjcxgs().isEmpty()) {
				// For example, "A,B" gives ["A","B"]; "A,B," also gives two entries, because
				// String.split drops trailing empty strings, while "A,,B" keeps an empty middle
				// entry.
				String[] company = companyData.getCgpjcxgs().split(",");
				overAvgCompanyList.clear();
				for (int i = 0; i < company.length; i++) {
					overAvgCompanyList.add(company[i]);
				}
			}else{
				overAvgCompanyList.clear();
			}
			StatisticsDialog dialog = new StatisticsDialog(getActivity(),
					"超过平均参学率公司", overAvgCompanyList);
			dialog.show();
			break;
		// Not-examined and examined (rl_exam_num) share ExamStatisticsNewActivity, selected by
		// flag "noExam" or "exam".
		case R.id.rl_no_exam:
			intent = new Intent(getActivity(), ExamStatisticsNewActivity.class);
			intent.putExtra("flag", "noExam");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("period", period);
			intent.putExtra("examId", companyData.getKsId());
			intent.putExtra("companyData", companyData);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		// Flag "one" means first-attempt pass and flag "two" means pass on retake; the same
		// pairing is used for the not-passed screens below.
		case R.id.rl_one_pass:
			intent = new Intent(getActivity(),
					ExamPassStatisticsActivity.class);
			intent.putExtra("flag", "one");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("period", period);
			intent.putExtra("examId", companyData.getKsId());
			intent.putExtra("companyData", companyData);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		// ExamNoPassActivity handles first-attempt failures under flag "one" and retake failures
		// under flag "two" (rl_no_pass).
		case R.id.rl_one_no_pass:
			intent = new Intent(getActivity(),
					ExamNoPassActivity.class);
			intent.putExtra("flag", "one");
			intent.putExtra("period", period);
			intent.putExtra("companyData", companyData);
			intent.putExtra("examId", companyData.getKsId());
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		case R.id.rl_two_pass:
			intent = new Intent(getActivity(),
					ExamPassStatisticsActivity.class);
			intent.putExtra("flag", "two");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("period", period);
			intent.putExtra("examId", companyData.getKsId());
			intent.putExtra("companyData", companyData);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		case R.id.rl_no_pass:
			intent = new Intent(getActivity(),
					ExamNoPassActivity.class);
			intent.putExtra("flag", "two");
			intent.putExtra("period", period);
			intent.putExtra("companyData", companyData);
			intent.putExtra("examId", companyData.getKsId());
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		// Active and passive study share one activity, chosen by flag "active" or "unActive".
		case R.id.rl_active_study:
			intent = new Intent(getActivity(),
					ActiveStudyStatisticsActivity.class);
			intent.putExtra("flag", "active");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("period", period);
			intent.putExtra("companyData", companyData);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		case R.id.rl_unactive_study:
			intent = new Intent(getActivity(),
					ActiveStudyStatisticsActivity.class);
			intent.putExtra("flag", "unActive");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("period", period);
			intent.putExtra("companyData", companyData);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		// The four answer-error rows share ErrorStatisticsActivity, with flags "allRight",
		// "errorOne", "errorTwo" and "errorThree".
		case R.id.rl_all_right:
			intent = new Intent(getActivity(), ErrorStatisticsActivity.class);
			intent.putExtra("flag", "allRight");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("period", period);
			intent.putExtra("examId", companyData.getKsId());
			intent.putExtra("companyData", companyData);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		case R.id.rl_error_one:
			intent = new Intent(getActivity(), ErrorStatisticsActivity.class);
			intent.putExtra("flag", "errorOne");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("period", period);
			intent.putExtra("examId", companyData.getKsId());
			intent.putExtra("companyData", companyData);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		case R.id.rl_error_two:
			intent = new Intent(getActivity(), ErrorStatisticsActivity.class);
			intent.putExtra("flag", "errorTwo");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("period", period);
			intent.putExtra("examId", companyData.getKsId());
			intent.putExtra("companyData", companyData);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		case R.id.rl_error_three:
			intent = new Intent(getActivity(), ErrorStatisticsActivity.class);
			intent.putExtra("flag", "errorThree");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("period", period);
			intent.putExtra("examId", companyData.getKsId());
			intent.putExtra("companyData", companyData);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		case R.id.rl_exam_num:
			intent = new Intent(getActivity(), ExamStatisticsNewActivity.class);
			intent.putExtra("flag", "exam");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("period", period);
			intent.putExtra("examId", companyData.getKsId());
			intent.putExtra("companyData", companyData);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		// Sends no flag, since EverydayStudyActivity serves this one row only.
		case R.id.rl_everyday:
			intent = new Intent(getActivity(), EverydayStudyActivity.class);
			intent.putExtra("period", period);
			intent.putExtra("companyData", companyData);
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		// Sends only companyCode and period, not companyData or FName, so the new screen has to
		// obtain its own data.
		case R.id.btn_look_next:
			intent = new Intent(getActivity(), MainStatisticsActivity.class);
			// Writes the data's gscode into the shared companyResult before sending it. Later taps
			// on any row therefore also send a companyResult carrying this organization ID.
			companyResult.setOrganizationID(companyData.getGscode());
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("period",period);
			startActivity(intent);
			break;
		// Finished and unfinished study share FinishStudyStatisticsActivity, chosen by flag
		// "finish" or "noFinish".
		case R.id.rl_finish_study:
			intent = new Intent(getActivity(),
					FinishStudyStatisticsActivity.class);
			intent.putExtra("flag", "finish");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("companyData", companyData);
			intent.putExtra("period", period);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		case R.id.rl_no_finish_study:
			intent = new Intent(getActivity(),
					FinishStudyStatisticsActivity.class);
			intent.putExtra("flag", "noFinish");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("companyData", companyData);
			intent.putExtra("period", period);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		// Finished and passed exams share ExamFinishStatisticsActivity, chosen by flag "finish" or
		// "pass"; the pass screen also receives examId.
		case R.id.rl_finish_exam:
			intent = new Intent(getActivity(),
					ExamFinishStatisticsActivity.class);
			intent.putExtra("flag", "finish");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("period", period);
			intent.putExtra("examId", companyData.getKsId());
			intent.putExtra("companyData", companyData);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		case R.id.rl_pass_exam:
			intent = new Intent(getActivity(),
					ExamFinishStatisticsActivity.class);
			intent.putExtra("flag", "pass");
			intent.putExtra("companyCode",companyResult);
			intent.putExtra("period", period);
			intent.putExtra("examId", companyData.getKsId());
			intent.putExtra("companyData", companyData);
			intent.putExtra("FName",FCompanyName);
			startActivity(intent);
			break;
		}
	}


	public void setFlag(String s){
		flag = s;
	}

	/**
	 * Can be set at any time before a tap; onClick reads the field when the tap happens, not when
	 * the fragment is created.
	 */
	public void setFCompanyName(String s){
		FCompanyName = s;
	}

	/**
	 * Replaces the data, company and period and refreshes every figure in place without
	 * re-inflating the view. It must be called after onCreateView, because before initView the
	 * view fields are still null.
	 */
	public void resetData(CompanyDataResult data, CompanyResult company,
			String p) {
		MyLog.i("statistics", "设置数据");
		// Stores the new values first, so that later taps in onClick send them to the detail
		// screens.
		companyData = data;
		companyResult = company;
		period = p;

		// Unlike initView, there is no "0" fallback here, so both times must be present and at
		// least ten characters long.
		String startTime = data.getStartTime();
		startTime = startTime.substring(0, 10);
		String endTime = data.getEndTime();
		endTime = endTime.substring(0, 10);
		studyTimeTV.setText(startTime + " 至 " + endTime);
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
		// companyData refers to the same object as data at this point, because of the assignment
		// at the top of this method.
		noPassScaleTV.setText(companyData.getLcbhglPercent());

	}

}
