/*
 * Shows a review of one exam question passed in the intent as a serialized ExamSubjectModel, with
 * its number as a title prefix. Each option row gets one of three icons from comparing its code
 * with the comma-separated correct codes (optional) and the user's codes (answerCode). A positive
 * score marks only the correct options. Otherwise options the user picked wrongly are also marked.
 * The confirm button only closes the screen.
 */
package com.calridex.cultivatemasses.main.train.activity;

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
import com.calridex.cultivatemasses.main.train.model.ExamSubjectModel;

import java.util.ArrayList;

public class ErrorDetailActivity extends BaseActivity {
    private MyApplication application;

    private TextView subjectTV;
    private ListView optionLV;
    private Button sureBtn;

    private ExamSubjectModel data = new ExamSubjectModel();
    private ArrayList<ExamSubjectModel.GetOptionalList> answerList = new ArrayList<>();
    private AnswerAdapter adapter = new AnswerAdapter();

    /**
     * These defaults are replaced in onCreate from the intent's data. number falls back to 1 when
     * the extra is missing.
     */
    private int score = 0;
    private int number = 1;
    private String optional = "";
    private String answerCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_detail);
        application = MyApplication.getsInstance();
        application.addActivity(this);

        number = getIntent().getIntExtra("number", 1);
        data = (ExamSubjectModel) getIntent().getSerializableExtra("data");
        // The user score must be an integer string, or parseInt throws NumberFormatException. Only
        // its sign is used later, to choose how options are marked.
        score = Integer.parseInt(data.getUserScore());
        optional = data.getOptional();
        answerCode = data.getAnswerCode();

        // The cast requires optionalList1 to be an ArrayList at runtime, or a ClassCastException
        // is thrown.
        answerList = (ArrayList<ExamSubjectModel.GetOptionalList>) data.optionalList1;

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
            case R.id.btn_sure:
                finish();
                break;
        }
    }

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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_exam_answer, null);
            ImageView selectIV = (ImageView) view.findViewById(R.id.iv_select);
            TextView optionalTV = (TextView) view.findViewById(R.id.tv_optional);
            optionalTV.setText(answerList.get(position).getOptional());

            // split always yields at least one element, so a value without commas is treated as a
            // single answer, and the whole string is compared in the else branches.
            String[] answer = optional.split(",");
            String[] userAnswer = answerCode.split(",");

            // With a positive score only correct options are marked. Each miss in the loop sets
            // the neutral icon, and the first match sets the correct icon and stops, so the row
            // ends up correct only if its code is in optional.
            if(score > 0){
                if(answer.length > 1){
                    for(int i = 0; i < answer.length; i ++){
                        if(answerList.get(position).getCode().equals(answer[i])){
                            selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                            break;
                        }else {
                            selectIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                        }
                    }
                }else {
                    if (answerList.get(position).getCode().equals(optional)) {
                        selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                    } else {
                        selectIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                    }
                }

            }else {
                // Whether the question is multi-answer depends only on the commas in optional, not
                // in answerCode.
                if(answer.length > 1){
                    for(int i = 0; i < userAnswer.length; i ++){
                        if(answerList.get(position).getCode().equals(userAnswer[i])){
                            selectIV.setBackgroundResource(R.mipmap.ic_zxks_cw);
                            break;
                        }else{
                            selectIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                        }
                    }

                    // This runs after the user-answer loop and overrides it. With optional "A,C"
                    // and answerCode "A,B", A goes from ic_zxks_cw to ic_zxks_zq, B stays
                    // ic_zxks_cw, C goes from ic_zxks_wz to ic_zxks_zq, and D stays ic_zxks_wz.
                    for(int i = 0; i < answer.length; i ++){
                        if(answerList.get(position).getCode().equals(answer[i])){
                            selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                        }
                    }

                }else {
                    // Single answer: the correct option wins. The user's pick gets ic_zxks_cw only
                    // if it differs from the correct one, and all other options get ic_zxks_wz.
                    if (answerList.get(position).getCode().equals(optional)) {
                        selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                    } else {
                        if (answerList.get(position).getCode().equals(answerCode)) {
                            selectIV.setBackgroundResource(R.mipmap.ic_zxks_cw);
                        } else {
                            selectIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                        }
                    }
                }
            }

            return view;
        }
    }
}
