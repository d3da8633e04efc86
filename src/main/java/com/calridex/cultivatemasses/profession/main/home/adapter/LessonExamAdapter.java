/*
 * Binds a list of ExamListModel items to exam rows, one row per item in list order. getView reads
 * each item's isExam flag and score strings to pick the row's state (untaken, retake or finished),
 * and fills an HTML summary of the totals. It also wires two buttons: one opens
 * ExamineErrorActivity for the exam id. The other, depending on isStart, starts the exam, shows an
 * InfoDialog or shows a toast. The list and Context given to the constructor are held for the
 * adapter's whole life.
 */
package com.calridex.cultivatemasses.profession.main.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.entity.ExamListModel;
import com.calridex.cultivatemasses.profession.main.exam.ExamineErrorActivity;
import com.calridex.cultivatemasses.profession.main.exam.StartExamActivity;

import java.util.List;

public class LessonExamAdapter extends BaseAdapter {
    /**
     * Backing data that getCount, getItem and getView index straight into, so it must not be null
     * and adapter positions equal list indices.
     */
    List<ExamListModel> list;

    Context context;
    OverallUserInfo mUserInfo;

    public LessonExamAdapter(List<ExamListModel> list, Context context) {
        this.list = list;
        this.context = context;
        mUserInfo = MyApplication.getsInstance().getOverallUserInfo();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than the exam itself.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ExamListModel data = list.get(i);
        // A new row is inflated on every call and the recycled view is not reused, so every text,
        // colour and visibility below is set fresh from this item alone.
        final View view1 = View.inflate(context, R.layout.p_item_lesson_exam, null);
        final ViewHolder mViewholder = new ViewHolder(view1);
        view1.setTag(mViewholder);
        mViewholder.tvTitle.setText(data.getExamName());
        if (data.getUserScore() != null && !"".equals(data.getUserScore())) {
        }
        // The error button always carries the exam id; whether it is visible is decided by the
        // branches below.
        mViewholder.tvViewError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ExamineErrorActivity.class);
                intent.putExtra("examId", data.getID());
                context.startActivity(intent);
            }
        });
        // An isExam value of "0" means the exam has not been taken, so there is no error review
        // and the summary shows only totals and the pass mark.
        if (TextUtils.equals(data.getIsExam(), "0")) {//未考
            mViewholder.tvViewError.setVisibility(View.GONE);
            mViewholder.tvCommit.setText("开始考试");
            mViewholder.tvInfo.setText(Html.fromHtml("考试总分：<font color=\"#0195FF\">" + data.getTotailScore() + "</font>分&#12288|&#12288总题数：<font color=\"#0195FF\">" + data.getTotalSubjectNum() + "</font>道   <br>   及格分数：<font color=\"#0195FF\">" + data.getPassMark() + "</font>分"));
        } else {//已考
            // Both values are parsed as decimal integers, so a null or non-numeric score throws
            // NumberFormatException. A score strictly below the pass mark means a retake: with a
            // pass mark of 60, a score of 55 gives the retake button, while a score of 60 counts
            // as passed.
            if (Integer.parseInt(data.getUserScore()) < Integer.parseInt(data.getPassMark())) {
                //补考
                mViewholder.tvCommit.setText("补考");
                mViewholder.tvCommit.setBackgroundResource(R.drawable.examed_button_bg);
                mViewholder.tvCommit.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                mViewholder.tvViewError.setVisibility(View.VISIBLE);
            } else {//考试结束
                mViewholder.tvCommit.setText("考试结束");
                mViewholder.tvCommit.setBackgroundResource(R.drawable.exam_unstart_bg);
                mViewholder.tvCommit.setTextColor(ContextCompat.getColor(context, R.color.gray_text_color));
                mViewholder.tvViewError.setVisibility(View.VISIBLE);
                // Once the exam is passed, the action button is hidden, so its click listener
                // below cannot fire for this row.
                mViewholder.tvCommit.setVisibility(View.GONE);
            }
            // The taken-state summary adds the user's score, which is parsed as an integer again.
            mViewholder.tvInfo.setText(Html.fromHtml("考试总分：<font color=\"#0195FF\">" + data.getTotailScore() + "</font>分   |   总题数：<font color=\"#0195FF\">" + data.getTotalSubjectNum() + "</font>道   <br>   及格分数：<font color=\"#0195FF\">" + data.getPassMark() + "</font>分" + "考试得分：<font color=\"#0195FF\">" + Integer.parseInt(data.getUserScore()) + "</font>分"));
        }
        mViewholder.tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isStart selects the click outcome: "1" opens the exam, "-1" shows a dialog with
                // the tip message, and any other value only toasts that message.
                if ("1".equals(data.getIsStart())) {
                    Intent intent = new Intent(context, StartExamActivity.class);
                    intent.putExtra("examId", data.getID());
                    intent.putExtra("examName", data.getExamName());
                    intent.putExtra("passMark", data.getPassMark());
                    // The time limit and the time already used arrive as strings and must be
                    // decimal longs; otherwise the click throws before the activity starts.
                    Long totalTime = Long.parseLong(data.getTimeCount());
                    Long useTime = Long.parseLong(data.getUseTimeCount());
                    intent.putExtra("useTime", useTime);
                    intent.putExtra("timeCount", totalTime);
                    intent.putExtra("FaceMinutes", data.getFaceMinutes());
                    intent.putExtra("PicturesSeconds", data.getPicturesSeconds());
                    intent.putExtra("FaceCount", data.getFaceCount());
                    context.startActivity(intent);
                } else if ("-1".equals(data.getIsStart())) {
                    // The dialog gets the item as its payload, and the listener attached below has
                    // an empty body, so a button press adds no action of its own.
                    InfoDialog infoDialog = new InfoDialog(context, data.getTipMsg(),"提示", "确定", "取消", data);

                    infoDialog.setListener(new IInfoDialogClickListener() {
                        @Override
                        public void onInfoDialogClick(Object data) {

                        }
                    });
                    infoDialog.show();
                } else {
                    Toast.makeText(context, data.getTipMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view1;
    }

    /**
     * Holds the four row views, looked up once per inflated row.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvInfo;
        TextView tvViewError;
        TextView tvCommit;

        ViewHolder(View view) {
            tvTitle = ((TextView) view.findViewById(R.id.tv_exam_title));
            tvInfo = ((TextView) view.findViewById(R.id.tv_exam_info));
            tvCommit = ((TextView) view.findViewById(R.id.btn_commit));
            tvViewError = ((TextView) view.findViewById(R.id.btn_error));

        }

    }
}
