/*
 * Builds a course catalogue in which each outer row is a group: an optional exam header followed
 * by an inner list of coursewares. Every bind creates a fresh CourseAdapter, which reads the outer
 * adapter's isPay and lesson response to decide each courseware's state label. Taps on courseware
 * rows go to the ParameterCallback with the inner adapter and the position. Labels are computed
 * during binding, so after setIsPay the list must be re-bound before the new labels appear.
 */
package com.calridex.cultivatemasses.masses.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.masses.callback.ParameterCallback;
import com.calridex.cultivatemasses.masses.model.entity.SwitchModel;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;

/**
 * 课程目录：每组是一场考试（没有考试的组不显示考试名）和它的课件。未订阅时视频标“试看”，
 * 文档标“订阅”。点一个课件回调 ParameterCallback，带这一组的适配器和行号
 */
public class VideoCatalogAdapter extends BaseQuickAdapter<SwitchModel, BaseViewHolder> {
    private Activity mActivity;
    /**
     * Subscription flag. "1" means the lesson is paid for, and every purchase label is then
     * hidden.
     */
    private String isPay;
    private OnLineTrainResponse response;
    private ParameterCallback callback;

    public VideoCatalogAdapter(Activity activity, int layoutResId, String isPay, OnLineTrainResponse response) {
        super(layoutResId);
        mActivity = activity;
        this.isPay = isPay;
        this.response = response;
    }

    public void setCallback(ParameterCallback callback) {
        this.callback = callback;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    @Override
    protected void convert(BaseViewHolder helper, SwitchModel item) {
        helper.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        RecyclerView recyclerView = helper.getView(R.id.rv_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setNestedScrollingEnabled(false);
        CourseAdapter courseAdapter = new CourseAdapter();
        // The exam header is added only when the group carries an exam; otherwise the inner list
        // starts directly with coursewares.
        if (item.getExamListResponse() != null) {
            View examView = mActivity.getLayoutInflater().inflate(R.layout.video_catalog_exam, recyclerView, false);
            String examName = item.getExamListResponse().getExamName();
            ((TextView) examView.findViewById(R.id.tv_catalog_exam)).setText("考试：" + (examName == null ? "" : examName));
            courseAdapter.addHeaderView(examView);
        }
        courseAdapter.setNewData(item.getInfoList());
        courseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (callback != null) {
                    callback.parameterInfo(adapter, position);
                }
            }
        });
        recyclerView.setAdapter(courseAdapter);
    }

    /**
     * A non-static inner class, so that it can read isPay and response from the outer adapter at
     * bind time.
     */
    private class CourseAdapter extends BaseQuickAdapter<VideoListModel, BaseViewHolder> {
        CourseAdapter() {
            super(R.layout.video_catalog_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoListModel item) {
            // FileType "1" marks a video. Any other value, null included, is treated as a
            // document.
            boolean isVideo = "1".equals(item.getFileType());
            helper.setText(R.id.tv_catalog_title, item.getCourseTitle() == null ? "" : item.getCourseTitle());
            helper.setText(R.id.tv_catalog_type, isVideo ? "视频" : "文档");
            String state;
            // The state label follows this priority. IsStudy "1" or "2" shows finished. Otherwise
            // a paid lesson shows nothing. Otherwise a video shows trial viewing, and a document
            // shows subscribe with the lesson price when one is known: price "30" gives 订阅 ¥30.
            if ("1".equals(item.getIsStudy()) || "2".equals(item.getIsStudy())) {
                state = "已学完";
            } else if ("1".equals(isPay)) {
                state = "";
            } else if (isVideo) {
                state = "试看";
            } else {
                String price = response == null ? null : response.getLessonPrice();
                state = TextUtils.isEmpty(price) ? "订阅" : "订阅 ¥" + price;
            }
            helper.setText(R.id.tv_catalog_state, state);
        }
    }
}
