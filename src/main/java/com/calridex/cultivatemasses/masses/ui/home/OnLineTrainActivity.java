/*
 * Lists the user's training lessons with one request of at most 100 items. The list reloads on
 * three triggers: first creation, the adapter's refresh callback, and a DataEnvent with isRefesh
 * true posted on the default EventBus. Subclasses change the list by overriding titleText,
 * isCurrent and isOverdue, the last passed to HomeTrainAdapter. Results come through doPost, so
 * the rows arrive already parsed into OnLineTrainResponse and are shown on the UI thread.
 */
package com.calridex.cultivatemasses.masses.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.adapter.HomeTrainAdapter;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.base.DividerItemDecoration;
import com.calridex.cultivatemasses.masses.callback.RefreshCallback;
import com.calridex.cultivatemasses.masses.model.entity.DataEnvent;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.OnLineTrainRequest;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 在线培训：我的培训课程（train_course_list_url），点一门进入课程目录。订阅后（DataEnvent(true)）重新加载
 */
public class OnLineTrainActivity extends BaseActivity {
    private HomeTrainAdapter adapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_masses_list;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy; without it the default bus would keep the activity
        // and deliver events to it after it is gone.
        EventBus.getDefault().register(this);
        setTtle(titleText());
        RecyclerView recyclerView = findView(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // isOverdue is read once here, so a subclass's value is fixed for the adapter's lifetime.
        adapter = new HomeTrainAdapter(this, isOverdue(), R.layout.pubic_timer_layout);
        recyclerView.setAdapter(adapter);
        adapter.setCallback(new RefreshCallback() {
            @Override
            public void refresh() {
                // Reloads without showLoading; only the first load in onActivityCreate shows the
                // loading view.
                getTrainList();
            }
        });
        showLoading();
        getTrainList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery runs the handler on the UI thread whatever thread posted; events with isRefesh
     * false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEnvent(DataEnvent event) {
        if (event.isRefesh()) {
            getTrainList();
        }
    }

    protected String titleText() {
        return "在线培训";
    }

    /**
     * -1 全部，1 进行中，0 已结束
     */
    protected int isCurrent() {
        return -1;
    }

    protected boolean isOverdue() {
        return false;
    }

    private void getTrainList() {
        UserInfo userInfo = LoginAcacheUtil.getLoginData();
        OnLineTrainRequest request = new OnLineTrainRequest();
        // Only page 1 with 100 items is requested, so a user with 150 lessons sees the first 100.
        request.setPageIndex(1);
        request.setPageSize(100);
        request.setIsCurrent(isCurrent());
        request.setIsRelease(-1);
        request.setPlatform(1);
        request.setFlag("pagelist");
        // A missing login or organization falls back to organization 0 and an empty user code
        // instead of throwing.
        String orgId = userInfo == null ? null : userInfo.getOrganizationID();
        String userCode = userInfo == null ? null : userInfo.getUserCode();
        request.setOrganizationID(TextUtils.isEmpty(orgId) ? "0" : orgId);
        request.setStartTime("");
        request.setEndTime("");
        request.setLessonName("");
        request.setUserCode(TextUtils.isEmpty(userCode) ? "" : userCode);
        Map<String, String> map = new Hashtable<>();
        // Same result as the one-argument getRequestMessage: common fields first, then the Gson
        // JSON of the request under data.
        NetParamtProvider.getRequestMessage(map, this);
        map.put("data", new Gson().toJson(request));
        OkhttpManager.getInstance().doPost(map, NetConstans.URL_CONFIG.train_course_list_url, new OkhttpManager.OKHttpCallBack<List<OnLineTrainResponse>>() {
            @Override
            public void onSuccess(final List<OnLineTrainResponse> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // The empty view sits in the list's parent, so a reload that returns no
                        // lessons shows home_new_empty_item.
                        adapter.setEmptyView(R.layout.home_new_empty_item, (ViewGroup) findView(R.id.rv_list).getParent());
                        // setNewData replaces the whole list, so repeated reloads never duplicate
                        // rows.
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
                        ToastUtils.showShortToast(OnLineTrainActivity.this, error);
                    }
                });
            }

            @Override
            public Type getType() {
                // Gives doPost the full generic type; with a plain List class the elements would
                // not be converted to OnLineTrainResponse.
                return new TypeToken<List<OnLineTrainResponse>>() {
                }.getType();
            }
        });
    }
}
