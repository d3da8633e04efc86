/*
 * Shows notices for the user's organization and opens the web page of a tapped notice.
 * onActivityCreate sets up the list and calls getMessageList once. That method posts a
 * NoticeRequest to notice_info_url and puts the decoded NoticeResult list into the adapter. A tap
 * reads the row's web URL and, when one is present, starts WebActivity with it. This list is
 * loaded only at creation, not on each return to the screen.
 */
package com.calridex.cultivatemasses.masses.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;
import com.calridex.cultivatemasses.main.train.model.NoticeResult;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.base.DividerItemDecoration;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.NoticeRequest;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.StringUtils;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 我的消息：本单位的公告和通知（notice_info_url），点一条打开它的页面
 */
public class MyMsgActivity extends BaseActivity {
    private BaseQuickAdapter<NoticeResult, BaseViewHolder> adapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_masses_list;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("我的消息");
        RecyclerView recyclerView = findView(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new BaseQuickAdapter<NoticeResult, BaseViewHolder>(R.layout.masses_text_item) {
            @Override
            protected void convert(BaseViewHolder helper, NoticeResult item) {
                // A null title shows as empty text.
                helper.setText(R.id.tv_item_title, item.getNoticeTitle() == null ? "" : item.getNoticeTitle());
                // StartTime is parsed as date and time with seconds and a literal T separator,
                // then shown down to the minute; a null result from formatDate shows as empty
                // text.
                String time = StringUtils.formatDate(item.getStartTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm");
                helper.setText(R.id.tv_item_info, time == null ? "" : time);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                String webUrl = adapter.getData().get(position).getWebUrl();
                // Rows without a web URL do nothing when tapped.
                if (!TextUtils.isEmpty(webUrl)) {
                    Intent intent = new Intent(MyMsgActivity.this, WebActivity.class);
                    // The page opens under a fixed title, with the URL passed as "link".
                    intent.putExtra("title", "消息");
                    intent.putExtra("link", webUrl);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Loaded once here; coming back from a notice page does not reload the list.
        getMessageList();
    }

    /**
     * Requests platform 1, notice type "-1", an empty title filter and ID "0", limited to the
     * saved user's organization; only page 1 with 50 notices is fetched.
     */
    private void getMessageList() {
        UserInfo userInfo = LoginAcacheUtil.getLoginData();
        NoticeRequest request = new NoticeRequest();
        request.setPlatform(1);
        request.setNoticeTitle("");
        request.setID("0");
        request.setPageIndex(1);
        request.setPageSize(50);
        request.setOrganizationID(userInfo.getOrganizationID());
        request.setNoticeType("-1");
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        showLoading();
        OkhttpManager.getInstance().doPost(map, NetConstans.URL_CONFIG.notice_info_url, new OkhttpManager.OKHttpCallBack<List<NoticeResult>>() {
            @Override
            public void onSuccess(final List<NoticeResult> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // The placeholder is attached before the data is set, so an empty list
                        // shows it.
                        adapter.setEmptyView(R.layout.home_new_empty_item, (ViewGroup) findView(R.id.rv_list).getParent());
                        adapter.setNewData(list);
                    }
                });
            }

            @Override
            public void onFail(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // A failed load leaves the list as it was and shows the error message.
                        ToastUtils.showShortToast(MyMsgActivity.this, error);
                    }
                });
            }

            @Override
            public Type getType() {
                // Supplies the list type that matches the callback's type parameter, so onSuccess
                // gets NoticeResult objects.
                return new TypeToken<List<NoticeResult>>() {
                }.getType();
            }
        });
    }
}
