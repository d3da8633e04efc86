/*
 * Shows the detail of one wrongly answered exam question. onCreate reads the question number and
 * an ExamSubjectModel from the launching Intent, then initView shows the numbered title and
 * attaches an adapter over the model's option list. The adapter marks each option row with an icon
 * by comparing its code with the correct answer and the user's answer, which are comma-separated
 * codes. The confirm button only closes the screen.
 */
package com.calridex.cultivatemasses.profession.main.exam;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.profession.entity.ExamSubjectModel;
import com.calridex.cultivatemasses.profession.entity.ExamSubjectModel.GetOptionalList;

import java.util.ArrayList;

/**
* 功能描述： 错题详情
*/
public class ErrorDetailActivity extends BaseActivity {

	private MyApplication application;

	private ListView optionLV;
	private TextView subjectTV;
	private Button sureBtn;

	private ExamSubjectModel data = new ExamSubjectModel();
	private ArrayList<GetOptionalList> answerList = new ArrayList<>();//选项列表

	private AnswerAdapter adapter = new AnswerAdapter();

	private int score = 0;// 分数
	private int number = 1;// 当前第几题
	private String optional = "";
	private String answerCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_detail);

		application = MyApplication.getsInstance();
		application.addActivity(this);

		// Falls back to 1 when the Intent carries no "number" extra, so the title reads "1、…".
		number = getIntent().getIntExtra("number", 1);
		data = (ExamSubjectModel) getIntent().getSerializableExtra("data");
		// UserScore must be integer text. Text that is missing or not a number makes parseInt
		// throw, and onCreate ends here.
		score = Integer.parseInt(data.getUserScore());

		optional = data.getOptional();
		answerCode = data.getAnswerCode();
		// Both answer strings are turned from null into "" before getView splits them.
		// "".split(",") gives a one-element array, so an empty answer takes the single-choice
		// path.
		if(answerCode==null){
			answerCode="";
		}
		if(optional==null){
			optional="";
		}
		// The adapter reads this list on every getCount and getView call, so it has to be set
		// before initView attaches the adapter.
		answerList = (ArrayList<GetOptionalList>) data.getOptionalList;

		initView();
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, "错题详情");

		subjectTV = (TextView) findViewById(R.id.tv_subject_title);
		optionLV = (ListView) findViewById(R.id.lv_answer);
		sureBtn = (Button) findViewById(R.id.btn_sure);

		titleLeftLayout.setOnClickListener(this);
		sureBtn.setOnClickListener(this);

		optionLV.setAdapter(adapter);
		subjectTV.setText(number + "、" + data.getSubjectName());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// 确定
		case R.id.btn_sure:
			finish();
			break;

		default:
			break;
		}
	}

	/*
	 * 功能描述：错题详情列表  
	 */
	private class AnswerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return answerList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call, and the icon is set freshly for each position.
			View layout = View.inflate(mContext, R.layout.item_exam_answer, null);
			ImageView selectIV=(ImageView) layout.findViewById(R.id.iv_select);
			TextView optionalTV=(TextView) layout.findViewById(R.id.tv_optional);
			
			optionalTV.setText(answerList.get(position).getOptional());
			
			// For example, optional "A,C" gives answer ["A","C"], whose length of 2 selects the
			// multi-choice branches below.
			String[] answer= optional.split(",");     //正确答案按逗号分割存结果
			String[] userAnswer= answerCode.split(",");     //我的答案按逗号分割存结果
			// A positive score marks only the correct options. A score of zero or less also marks
			// the options the user picked.
			if(score>0){
				//多选
				 if(answer.length>1){
					 // On the first match the row gets the correct icon and returns at once; a row
					 // with no match ends with the neutral icon. With answer ["A","C"], A and C
					 // show correct and B shows neutral.
					 for(int i=0;i<answer.length;i++){
						 //判断为正确答案
						 if(answerList.get(position).getCode().equals(answer[i])){
							 selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
							 return layout;
						 }else{
							 selectIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
						 }
					 }
				}else{
					 if(answerList.get(position).getCode().equals(optional)){
						 selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
					 }else{
						 selectIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
					 }
				 }
			}else{
				//多选
				if(answer.length>1){
					 // The user's picks are marked as wrong first, then the second loop overwrites
					 // any correct option. With userAnswer "A,B" and answer "A,C", A and C end up
					 // correct, B wrong and D neutral.
					 for(int i=0;i<userAnswer.length;i++){
						 //判断为用户选择答案
						 if(answerList.get(position).getCode().equals(userAnswer[i])){
							 selectIV.setBackgroundResource(R.mipmap.ic_zxks_cw);
							 break;
						 }else{
							 selectIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
						 }
					 }
					 for(int i=0;i<answer.length;i++){
						 //判断为正确答案
						 if(answerList.get(position).getCode().equals(answer[i])){
							 selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
						 }
					 }
					 return layout;
				}else{
					 // A single correct answer takes priority, so an option that is both correct
					 // and chosen shows the correct icon.
					 if(answerList.get(position).getCode().equals(optional)){
						 selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
					 }else if(answerList.get(position).getCode().equals(answerCode)){//用户选择
						 selectIV.setBackgroundResource(R.mipmap.ic_zxks_cw);
					 }else{
						 selectIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
					 }
				 }
				
			}
			
			return layout;
		}
	}
}
