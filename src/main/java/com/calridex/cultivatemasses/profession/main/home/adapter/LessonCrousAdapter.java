/*
 * Lists the courses of a lesson, one row each, with a blurred rounded cover, title, viewer count,
 * file size, last watched position and an action button. The constructor sets one completion flag
 * for the whole list, and every row's marker shows it. The action button's click handler enforces
 * the course's start, payment and expiry rules and then opens the video player, the document
 * viewer, an info dialog or the purchase dialog.
 */
package com.calridex.cultivatemasses.profession.main.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.VideoTimeShare;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.common.dialog.ExemptionDialog;
import com.calridex.cultivatemasses.profession.common.dialog.InfoDialog;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.main.train.activity.CommentActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.FileWebActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.VideoActivity;
import com.calridex.cultivatemasses.profession.widget.GlideRoundTransform;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LessonCrousAdapter extends BaseAdapter {
    List<CrousEntity> list;
    Context context;
    boolean isComplete;
    OverallUserInfo mUserInfo;

    public LessonCrousAdapter(List<CrousEntity> list, Context context) {
        this.list = list;
        this.context = context;
        mUserInfo = MyApplication.getsInstance().getOverallUserInfo();
        // isComplete stays true only when no course has isStudy equal to "0". An empty list counts
        // as complete.
        isComplete = true;
        for (int i = 0; i < list.size(); i++) {
            if ("0".equals(list.get(i).getIsStudy())) {
                isComplete = false;
            }
        }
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
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        final CrousEntity data = list.get(i);
        convertView = View.inflate(context, R.layout.p_item_lesson_crous, null);
        ViewHolder mViewholder = new ViewHolder(convertView);

        //评论按钮
        if ("1".equals(data.getIsStudy())) {
            mViewholder.tvConment.setVisibility(View.VISIBLE);
            if ("1".equals(data.getIsComment())) {
                mViewholder.tvConment.setText("查看评论");
            } else {
                mViewholder.tvConment.setText("评论送积分");
            }
        } else {
            mViewholder.tvConment.setVisibility(View.GONE);
        }
        mViewholder.tvConment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("data", data);
                context.startActivity(intent);
            }
        });

        mViewholder.tvViews.setText(data.getVisitors() + "人已学习");
        mViewholder.tvSize.setText(Utils.BtoMB(data.getFileSize()));
        mViewholder.tvTitle.setText(data.getCourseTitle());
        //显示观看时间
        VideoTimeShare timeShare = new VideoTimeShare(context, mUserInfo.getUserCode(),data.getCourseID());
        int timeShareTime = timeShare.getTime();
        int lastTime = timeShareTime==0?0:timeShareTime;
        if(lastTime<data.getStudyTimeCount()) {
            lastTime = data.getStudyTimeCount();
        }
        if (lastTime > 0) {
            // Seconds are split into h, m and s. For 3725: s = 5, m = 3720/60 % 60 = 2, h = (3725
            // - 120 - 5)/3600 = 1, so the text reads "1小时2分钟5秒". Zero hours or minutes are left
            // out, but seconds always appear.
            int s = lastTime%60;
            int m = (lastTime-s)/60%60;
            int h = (lastTime-m*60-s)/3600;
            mViewholder.tvLastTime.setText("您上次观看至" + (h == 0 ? "" : h + "小时") + (m == 0 ? "" : m + "分钟")+s+"秒");
            mViewholder.tvLastTime.setVisibility(View.VISIBLE);
        } else {
            mViewholder.tvLastTime.setVisibility(View.INVISIBLE);
        }

        //判断评论
        if("1".equals(data.getIsComment())) {
            mViewholder.tvLastTime.setVisibility(View.INVISIBLE);
        }

        // The cover gets a rounded transform, then a blur of radius 25 with center crop. The gray
        // rounded shape is shown if loading fails.
        Glide.with(context).load(data.getImgUrl())
                .transform(new GlideRoundTransform(context))
                .bitmapTransform(new BlurTransformation(context, 25), new CenterCrop(context))
                .error(R.drawable.p_round_gray_bg_shape)
                .into(mViewholder.imgBg);

        //判断是否完成学习
        if (isComplete) {
            mViewholder.vComplete.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
        } else {
            mViewholder.vComplete.setBackgroundColor(ContextCompat.getColor(context, R.color.line_color));
        }

        // Unstudied courses read "study now" for every file type. Studied ones read "watch now"
        // for video (fileType "1") and "read now" otherwise.
        if (data.getIsStudy().equals("0")) {
            //控制显示文字
            if (data.getFileType().equals("1")) {
                mViewholder.tvCommit.setText("立即学习");
            } else {
                mViewholder.tvCommit.setText("立即学习");
            }
        }else{
            if (data.getFileType().equals("1")) {
                mViewholder.tvCommit.setText("立即观看");
            } else {
                mViewholder.tvCommit.setText("立即阅读");
            }

        }
        mViewholder.tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Courses that have not started only show their start tip as a toast.
                if ("1".equals(data.getIsStart())) {
                    // A course opens when it is paid or its fee parses to 0. An expired course the
                    // user has not studied yet shows the start tip in an InfoDialog instead.
                    if (data.getIsPay().equals("1") || Double.parseDouble(data.getCourseFee()) == 0) {
                        if ("1".equals(data.getIsExpire()) && "0".equals(data.getIsStudy())) {
                            InfoDialog dialog = new InfoDialog(context, data.getStartTip(), "提示", "确定", "取消", data);
                            dialog.show();
                        } else {
                            //跳转相应的页面
                            if (data.getFileType().equals("1")) {
                                Intent intent = new Intent(context, VideoActivity.class);
                                intent.putExtra("data", data);
                                context.startActivity(intent);
                            } else {
                                // Non-video files open in FileWebActivity, tagged "train", with
                                // the course in the "data" extra.
                                Intent intent = new Intent(context, FileWebActivity.class);
                                intent.putExtra("tag", "train");
                                intent.putExtra("data", data);
                                context.startActivity(intent);
                            }
                        }
                    } else {
                        //弹框协议 并购买
                        String tipMsg = "确定自愿购买当前课程？";
                        // The server's pay tip replaces the default purchase question unless it is
                        // empty or the literal text "null".
                        if (!"null".equals(data.getPayTip()) && !TextUtils.isEmpty(data.getPayTip())) {
                            tipMsg = data.getPayTip();
                        }

                        // The adapter's context is cast to FragmentActivity here, so it must be
                        // one for the purchase path to work.
                        ExemptionDialog exemptionDialog = new ExemptionDialog((FragmentActivity) context, context,
                                "用户购买协议", tipMsg, "愿意", "拒绝", data);
                        exemptionDialog.show();
                    }
                } else {
                    Toast.makeText(context, data.getStartTip(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imgBg;
        TextView tvTitle, tvLastTime, tvCommit, tvViews, tvSize, tvConment;
        View vComplete;

        ViewHolder(View view) {
            imgBg = view.findViewById(R.id.img_train_item);
            tvTitle = view.findViewById(R.id.tv_train_name);
            tvLastTime = view.findViewById(R.id.tv_train_study_time);
            tvCommit = view.findViewById(R.id.btn_view_video);
            tvConment = view.findViewById(R.id.btn_view_comment);
            tvViews = view.findViewById(R.id.tv_views);
            tvSize = view.findViewById(R.id.tv_train_filesize);
            vComplete = view.findViewById(R.id.item_lesson_iscomplete);
        }
    }
}
