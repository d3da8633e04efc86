/*
 * Fetches the user's exams with lesson 0 and flattens the Reval JSON arrays carried by each row
 * into one ordered set. It keeps the exams whose formatted end time sorts before the current time.
 * Because each row embeds its exams as a JSON string, the call uses doPostLogin and the raw
 * envelope is parsed here on the UI thread. The inline adapter shows each exam's name, end time
 * and score.
 */
package com.calridex.cultivatemasses.masses.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.base.DividerItemDecoration;
import com.calridex.cultivatemasses.masses.model.entity.RevalModel;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.ExamInfoRequest;
import com.calridex.cultivatemasses.masses.model.response.ExamListResponse;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.StringUtils;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 历史考试：我的考试（id_exam_list_url，不限课程）中已结束的，显示结束时间和成绩
 */
public class OverdueExamActivity extends BaseActivity {
    private BaseQuickAdapter<ExamListResponse, BaseViewHolder> adapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_masses_list;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("历史考试");
        RecyclerView recyclerView = findView(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new BaseQuickAdapter<ExamListResponse, BaseViewHolder>(R.layout.masses_text_item) {
            @Override
            protected void convert(BaseViewHolder helper, ExamListResponse item) {
                helper.setText(R.id.tv_item_title, item.getExamName() == null ? "" : item.getExamName());
                // An empty score shows 未考; otherwise the score gets a 分 suffix, so 85 is shown as
                // 85分.
                String score = TextUtils.isEmpty(item.getUserScore()) ? "未考" : item.getUserScore() + "分";
                helper.setText(R.id.tv_item_info, "结束时间 " + endTime(item) + "    成绩 " + score);
            }
        };
        recyclerView.setAdapter(adapter);
        getExamList();
    }

    /**
     * Converts the server's T-separated time to the space-separated pattern used for now below. A
     * null result becomes an empty string, which sorts before any time, so such an exam counts as
     * ended.
     */
    private static String endTime(ExamListResponse item) {
        String time = StringUtils.formatDate(item.getEndTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        return time == null ? "" : time;
    }

    private void getExamList() {
        UserInfo user = LoginAcacheUtil.getLoginData();
        ExamInfoRequest request = new ExamInfoRequest();
        request.setLessonID("0");
        // Requires a cached login; unlike the training list there is no fallback here for a
        // missing user or organization.
        request.setUserCode(user.getUserCode());
        request.setOrganizationID(user.getOrganizationID());
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        showLoading();
        OkhttpManager.getInstance().doPostLogin(map, NetConstans.URL_CONFIG.id_exam_list_url, new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(final Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        JSONObject jsonObject = JSON.parseObject((String) o);
                        if (!jsonObject.getBooleanValue("code")) {
                            ToastUtils.showShortToast(OverdueExamActivity.this, jsonObject.getString("Message"));
                            return;
                        }
                        // Each row's Reval is a JSON array of exams; an exam listed twice shows once.
                        Set<ExamListResponse> exams = new LinkedHashSet<>();
                        // ResultJson must be an object; when it has no rows array the set stays
                        // empty and the empty view is shown.
                        JSONArray rows = jsonObject.getJSONObject("ResultJson").getJSONArray("rows");
                        if (rows != null) {
                            // Rows are mapped to RevalModel only to read their Reval string; rows
                            // with an empty Reval add nothing.
                            for (RevalModel row : JSON.parseArray(rows.toJSONString(), RevalModel.class)) {
                                if (!TextUtils.isEmpty(row.getReval())) {
                                    exams.addAll(JSON.parseArray(row.getReval(), ExamListResponse.class));
                                }
                            }
                        }
                        // Uses the same fixed-width, zero-padded pattern as endTime, so comparing
                        // the two strings orders them in time.
                        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                        List<ExamListResponse> ended = new ArrayList<>();
                        for (ExamListResponse exam : exams) {
                            // Only end times strictly earlier than now count as ended; an exam
                            // ending in the current second is left out.
                            if (endTime(exam).compareTo(now) < 0) {
                                ended.add(exam);
                            }
                        }
                        // Set before the data so an empty result shows home_new_empty_item instead
                        // of a blank list.
                        adapter.setEmptyView(R.layout.home_new_empty_item, (ViewGroup) findView(R.id.rv_list).getParent());
                        adapter.setNewData(ended);
                    }
                });
            }

            @Override
            public void onFail(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ToastUtils.showShortToast(OverdueExamActivity.this, error);
                    }
                });
            }

            @Override
            public Type getType() {
                // Not read on the doPostLogin path.
                return null;
            }
        });
    }
}
