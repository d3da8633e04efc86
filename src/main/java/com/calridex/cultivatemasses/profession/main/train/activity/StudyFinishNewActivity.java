/*
 * Completion screen shown after a course is finished. It splits the examMessage extra on the full
 * stop "。" and shows up to three sentences, highlighting the earned points inside the third when
 * studyState is "1". The exam hint and button appear only when isGoExam is "1" and studyState is
 * not "4". The button opens ExamActivity and closes this screen.
 */
package com.calridex.cultivatemasses.profession.main.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.main.exam.ExamActivity;

/**
 * 课程学习完成<br>
 */

public class StudyFinishNewActivity extends BaseActivity
{
	private MyApplication application;
	private TextView thankTV;                      // 感谢信息
	private TextView finishTV;                      // 完成信息
	private TextView integralTV;                    // 积分
	private TextView examHintTV;                    // 考试提示
	private Button finishBtn;                       // 参加考试
	private String integral = "";                   // 积分
	private String isGoExam = "";              // 学完课程是否可以参考
	private String examMessage = "";
	private String studyState = "";
	/**
	 * Holds the sentences split from examMessage. Only one, two or three pieces fill the text
	 * views.
	 */
	private String [] resultInfo = new String [0];

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_finish_new);
		application = MyApplication.getsInstance();
		application.addActivity(this);
		examMessage = getIntent().getStringExtra("examMessage");
		studyState = getIntent().getStringExtra("studyState");
		integral = getIntent().getStringExtra("integral");
		isGoExam = getIntent().getStringExtra("isGoExam");
		initTitle(TitleStyle.LEFT, "学习完成");
		initView();
	}

	/**
	 * 功能: 初始化view<br>
	 */
	private void initView()
	{

		thankTV = (TextView) findViewById(R.id.tv_thank);
		finishTV = (TextView) findViewById(R.id.tv_finish);
		integralTV = (TextView) findViewById(R.id.tv_integral);
		examHintTV = (TextView) findViewById(R.id.tv_exam_hint);
		finishBtn = (Button) findViewById(R.id.btn_finish);
		titleLeftLayout.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		// String.split drops trailing empty pieces, so "A。B。" gives two pieces. More than three
		// pieces matches no case and leaves all three text views as laid out.
		resultInfo = examMessage.split("。");
		switch(resultInfo.length){
			case 1:
				thankTV.setText(resultInfo[0]);
				finishTV.setVisibility(View.GONE);
				integralTV.setVisibility(View.GONE);
				break;
			case 2:
				thankTV.setText(resultInfo[0]);
				finishTV.setText(resultInfo[1]);
				integralTV.setVisibility(View.GONE);
				break;
			case 3:
				thankTV.setText(resultInfo[0]);
				finishTV.setText(resultInfo[1]);
				if ("1".equals(studyState))
				{
					// 将第三段中[...]部分替换为高亮的积分
					if(Integer.parseInt(integral)>0){
						String subStr = resultInfo[2].substring(resultInfo[2].indexOf("["), resultInfo[2].indexOf("]") + 1);
						MyLog.d("截取的字符串 ===", subStr);
						String htmlIntegral = "<font color='#ee5953' size='26'> +" + integral + "</font>";
						integralTV.setText(Html.fromHtml(resultInfo[2].replace(subStr, htmlIntegral)));
					}else{
						integralTV.setVisibility(View.GONE);
					}
				} else
				{
					integralTV.setText(resultInfo[2]);
				}
				break;
		}

		//可以参考且学习状态不为4时显示考试入口
		if (isGoExam.equals("1") && !"4".equals(studyState))
		{
			examHintTV.setVisibility(View.VISIBLE);
			finishBtn.setVisibility(View.VISIBLE);
		} else
		{
			examHintTV.setVisibility(View.GONE);
			finishBtn.setVisibility(View.GONE);
		}

	}


	/**
	 * 功能：响应按钮的点击<br>
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.btn_finish: // 参加考试
				// The exam screen starts with no extras, and this screen finishes so that going
				// back skips past it.
				startActivity(new Intent(this, ExamActivity.class));
				finish();
				break;
		}
	}
}
