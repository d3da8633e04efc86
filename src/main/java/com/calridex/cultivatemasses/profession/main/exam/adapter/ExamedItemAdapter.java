/*
 * Renders finished exams as p_view_examed_item rows with status, duration, time window, total
 * score, company, question count and accuracy. A review button always opens ExamineErrorActivity
 * for the exam; a second button appears only when the exam was not taken or the user scored below
 * the pass mark, styled as ended or as a retake by getIsExpire(). That second button dispatches on
 * getIsStart() to StartExamActivity, an InfoDialog or a toast. Every getView call inflates a fresh
 * row, and an empty list yields one row from layout_item_empty.
 */
package com.calridex.cultivatemasses.profession.main.exam.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;
import com.calridex.cultivatemasses.profession.entity.ExamListModel;
import com.calridex.cultivatemasses.profession.main.exam.ExamineErrorActivity;
import com.calridex.cultivatemasses.profession.main.exam.StartExamActivity;
import com.calridex.cultivatemasses.profession.util.Utility;
import com.calridex.cultivatemasses.profession.widget.GlideRoundTransform;

import java.util.List;

public class ExamedItemAdapter extends BaseAdapter {


    Context context;
    List<ExamListModel> list;
    View emptyView;
    UserInfo mUserInfo;
    GlideRoundTransform mGlideRoundTransform;
    boolean isStudy;

    public ExamedItemAdapter(Context context, List<ExamListModel> datas) {
        this.context = context;
        this.list = datas;
        this.emptyView = emptyView;
        mUserInfo=new UserInfo(context);
        this.isStudy = isStudy;
        // Inflated once and returned for every request while the list is empty.
        emptyView = View.inflate(context, R.layout.layout_item_empty, null);
    }

    // An empty list still yields one row, which shows the empty view
    @Override
    public int getCount() {
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (list.size() != 0) {
            final ExamListModel data = list.get(i);
            // A new row is inflated on every call, so visibility, tags and listeners set below
            // never carry over from another exam.
            convertView = View.inflate(context, R.layout.p_view_examed_item, null);
            final ViewHolder mViewholder = new ViewHolder(convertView);
            convertView.setTag(mViewholder);
            mViewholder.tvTitle.setText(data.getExamName());
            // Compared as strings: "0" and "1" get their own labels, any other value, null
            // included, gets the last one.
            if("0".equals(data.getIsExam())){
                mViewholder.tvIsExam.setText("暂未考试");
            }else if("1".equals(data.getIsExam())){
                mViewholder.tvIsExam.setText("正常考试");
            }else {
                mViewholder.tvIsExam.setText("异常考试");
            }
            // Integer division by 60, so a timeCount of 5400 shows 90 and 5459 also shows 90;
            // non-numeric input throws NumberFormatException.
            mViewholder.tvKssc.setText(Integer.parseInt(data.getTimeCount())/60 + "分钟");
            // Replacing "T" and keeping 16 characters turns a yyyy-MM-ddTHH:mm:ss value into
            // yyyy-MM-dd HH:mm; shorter strings throw StringIndexOutOfBoundsException.
            mViewholder.tvKssj.setText(data.getStartTime().replace("T", " ").substring(0, 16) +" 至 "+ data.getEndTime().replace("T", " ").substring(0, 16));
            mViewholder.tvSjzf.setText(data.getTotailScore() + "分");
            mViewholder.tvSygs.setText(data.getCompanyName());
            mViewholder.tvKt.setText(data.getTotalSubjectNum());
            // Accuracy is read as a fraction, scaled by 100 and truncated by the int cast, so
            // "0.856" shows 85%.
            mViewholder.tvZql.setText((int) (Float.parseFloat(data.getUserAccuracy())*100) + "%");

            mViewholder.tvStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the review screen for this exam's ID whatever its status.
                    Intent intent=new Intent(context, ExamineErrorActivity.class);
                    intent.putExtra("examId",data.getID());
                    context.startActivity(intent);
                }
            });

            // The tag holds whether the company text is currently collapsed to a single line
            mViewholder.imgText.setTag(true);
            Utility.TvOverFlowed(mViewholder.tvSygs,mViewholder.imgText);
            mViewholder.imgText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts from the true tag set above, so the first tap expands the company
                    // text to several lines and stores false.
                    if((boolean) mViewholder.imgText.getTag()){
                        mViewholder.imgText.setImageResource(R.mipmap.ic_jypx_up);
                        mViewholder.tvSygs.setSingleLine(false);
                        mViewholder.imgText.setTag(false);
                    }else{
                        mViewholder.imgText.setImageResource(R.mipmap.ic_jypx_down);
                        mViewholder.tvSygs.setSingleLine(true);
                        mViewholder.imgText.setTag(true);
                    }
                }
            });

            // The retake button shows when the exam was not taken or the score is below the pass mark
            if(TextUtils.equals(data.getIsExam(), "0")||(Integer.parseInt(data.getUserScore()) < Integer.parseInt(data.getPassMark()))){
                // Reached when isExam is "0", in which case || short-circuits and the scores are
                // never parsed, or when getUserScore() is numerically below getPassMark(), e.g. 59
                // against 60; non-numeric scores throw NumberFormatException.
                mViewholder.tvEnd.setVisibility(View.VISIBLE);

                    // isExpire "1" styles the button as ended with gray text; any other value
                    // styles it as an active retake in the theme color, and only the styling
                    // differs, not the listener.
                    if("1".equals(data.getIsExpire())) {
                        mViewholder.tvEnd.setText("考试结束");
                        mViewholder.tvEnd.setBackgroundResource(R.drawable.exam_unstart_bg);
                        mViewholder.tvEnd.setTextColor(ContextCompat.getColor(context,R.color.gray_text_color));
                    }else{
                        mViewholder.tvEnd.setText("补考");
                        mViewholder.tvEnd.setBackgroundResource(R.drawable.examed_button_bg);
                        mViewholder.tvEnd.setTextColor(ContextCompat.getColor(context,R.color.theme_color));
                    }

            }else{
                // Passed exams hide the button; the listener below is still attached, but a gone
                // view receives no clicks.
                mViewholder.tvEnd.setVisibility(View.GONE);
            }
            mViewholder.tvEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same three-way dispatch as the start button for pending exams: "1" launches,
                    // "-1" shows a dialog, anything else shows the tip as a toast.
                    if("1".equals(data.getIsStart())){
                        Intent intent=new Intent(context,StartExamActivity.class);
                        intent.putExtra("examId",data.getID());
                        intent.putExtra("examName",data.getExamName());
                        intent.putExtra("passMark",data.getPassMark());
                        // Boxed Long values bind to putExtra's Serializable overload; a
                        // non-numeric count throws here, before the activity starts.
                        Long timer = Long.parseLong(data.getTimeCount());
                        Long usetimer = Long.parseLong(data.getUseTimeCount());
                        intent.putExtra("useTime", usetimer);
                        intent.putExtra("timeCount", timer);
                        intent.putExtra("FaceMinutes", data.getFaceMinutes());
                        intent.putExtra("PicturesSeconds", data.getPicturesSeconds());
                        intent.putExtra("FaceCount", data.getFaceCount());
                        context.startActivity(intent);
                    }else if("-1".equals(data.getIsStart())){
                        // Unlike the pending-exam list, the dialog also receives the exam model
                        // itself as its last argument.
                        InfoDialog infoDialog=new InfoDialog(context,data.getTipMsg(),"提示","立即学习","取消",data);
                        infoDialog.show();
                    }else{
                        Toast.makeText(context,data.getTipMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return convertView;
        } else {

            return emptyView;
        }
    }

    class ViewHolder {

        TextView tvTitle, tvIsExam, tvKssc, tvSjzf, tvKssj, tvSygs, tvStart,tvKt,tvZql,tvEnd;

        ImageView imgText;

        ViewHolder(View view) {

            tvTitle = view.findViewById(R.id.tv_exam_title);
            tvIsExam = view.findViewById(R.id.tv_exam_is_finish);
            tvKssc = view.findViewById(R.id.tv_exam_kssc);
            tvSjzf = view.findViewById(R.id.tv_exam_sjzf);
            tvKssj = view.findViewById(R.id.tv_exam_kssj);
            tvSygs = view.findViewById(R.id.tv_exam_sygs);
            tvStart = view.findViewById(R.id.tv_exam_start);
            tvKt = view.findViewById(R.id.tv_exam_ksts);
            tvZql = view.findViewById(R.id.tv_exam_zql);
            tvEnd = view.findViewById(R.id.tv_exam_end);


            imgText = view.findViewById(R.id.train_imgbtn);
        }
    }
}
