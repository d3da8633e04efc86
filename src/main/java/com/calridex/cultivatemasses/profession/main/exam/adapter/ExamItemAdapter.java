/*
 * Renders the exams inside one group as p_view_exam_item rows: title, a status label chosen from
 * getIsExam(), duration, time window, total score and company. getView inflates a new row on every
 * call, so the ViewHolder, tags and listeners start fresh for each bind. The company text toggles
 * between one line and full height through the image's Boolean tag. The start button opens
 * StartExamActivity with the exam's settings, shows an InfoDialog or shows a toast, depending on
 * getIsStart().
 */
package com.calridex.cultivatemasses.profession.main.exam.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.calridex.cultivatemasses.profession.main.exam.StartExamActivity;
import com.calridex.cultivatemasses.profession.util.Utility;
import com.calridex.cultivatemasses.profession.widget.GlideRoundTransform;

import java.util.List;

public class ExamItemAdapter extends BaseAdapter {

    Context context;
    List<ExamListModel> list;
    View emptyView;
    UserInfo mUserInfo;
    GlideRoundTransform mGlideRoundTransform;
    boolean isStudy;

    public ExamItemAdapter(Context context, List<ExamListModel> datas) {
        this.context = context;
        this.list = datas;
        this.emptyView = emptyView;
        mUserInfo=new UserInfo(context);
        this.isStudy = isStudy;
        // The empty row is inflated once here and returned for every request while the list is
        // empty.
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
            // convertView is ignored and a new row is inflated each time, so no tag, listener or
            // line setting from an earlier exam carries over.
            convertView = View.inflate(context, R.layout.p_view_exam_item, null);
            final ViewHolder mViewholder = new ViewHolder(convertView);
            convertView.setTag(mViewholder);
            mViewholder.tvTitle.setText(data.getExamName());
            // Status codes are compared as strings: "0" and "1" pick their own labels, and any
            // other value, including null, falls through to the last label.
            if("0".equals(data.getIsExam())){
                mViewholder.tvIsExam.setText("未考试");
            }else if("1".equals(data.getIsExam())){
                mViewholder.tvIsExam.setText("正常考试");
            }else {
                mViewholder.tvIsExam.setText("异常考试");
            }
            // timeCount is parsed as an int and divided by 60 with integer division, so 5400 shows
            // 90 and 5459 also shows 90; a non-numeric value throws NumberFormatException.
            mViewholder.tvKssc.setText(Integer.parseInt(data.getTimeCount())/60 + "分钟");
            // Each timestamp has "T" replaced by a space and is cut to its first 16 characters, so
            // a value shaped yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm; a value shorter than 16
            // characters throws StringIndexOutOfBoundsException.
            mViewholder.tvKssj.setText(data.getStartTime().replace("T", " ").substring(0, 16) +" 至 "+ data.getEndTime().replace("T", " ").substring(0, 16));
            mViewholder.tvSjzf.setText(data.getTotailScore() + "分");
            mViewholder.tvSygs.setText(data.getCompanyName());
            // The tag holds whether the company text is currently collapsed to a single line
            mViewholder.imgText.setTag(true);
            Utility.TvOverFlowed(mViewholder.tvSygs,mViewholder.imgText);
            mViewholder.imgText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag was set to true before this listener was attached, so the first tap
                    // expands the text and flips the tag to false.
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
            mViewholder.tvStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only isStart "1" launches the exam; "-1" shows a dialog carrying the tip
                    // message, and every other value, including null, shows the tip as a toast.
                    if("1".equals(data.getIsStart())){
                        Intent intent=new Intent(context,StartExamActivity.class);
                        intent.putExtra("examId",data.getID());
                        intent.putExtra("examName",data.getExamName());
                        intent.putExtra("passMark",data.getPassMark());
                        // The boxed Long values resolve to putExtra's Serializable overload rather
                        // than the long one; if either count is not numeric, parsing throws before
                        // the activity starts.
                        Long timer = Long.parseLong(data.getTimeCount());
                        Long usetimer = Long.parseLong(data.getUseTimeCount());
                        intent.putExtra("useTime", usetimer);
                        intent.putExtra("timeCount", timer);
                        intent.putExtra("FaceMinutes", data.getFaceMinutes());
                        intent.putExtra("PicturesSeconds", data.getPicturesSeconds());
                        intent.putExtra("FaceCount", data.getFaceCount());
                        context.startActivity(intent);
                    }else if("-1".equals(data.getIsStart())){
                        InfoDialog infoDialog=new InfoDialog(context,data.getTipMsg(),"提示","立即学习","取消");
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

        TextView tvTitle, tvIsExam,tvKssc, tvSjzf, tvKssj, tvSygs,tvStart;
        ImageView imgText;
        ViewHolder(View view) {
            tvTitle =  view.findViewById(R.id.tv_exam_title);
            tvIsExam = view.findViewById(R.id.tv_exam_is_finish);
            tvKssc = view.findViewById(R.id.tv_exam_kssc);
            tvSjzf = view.findViewById(R.id.tv_exam_sjzf);
            tvKssj = view.findViewById(R.id.tv_exam_kssj);
            tvSygs = view.findViewById(R.id.tv_exam_sygs);
            tvStart = view.findViewById(R.id.tv_exam_start);
            imgText = view.findViewById(R.id.train_imgbtn);
        }
    }
}
