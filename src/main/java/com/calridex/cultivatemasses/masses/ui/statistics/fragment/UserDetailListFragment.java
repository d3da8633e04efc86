/*
 * Shared paged person list for the statistics detail pages. onCreateView sends the first request,
 * the OkHttp reply is posted to the UI thread, and showData merges it into dataList. The anonymous
 * adapter draws dataList, loading the avatar before handing each row to bindRow. A pull-down
 * reloads page 1, a pull-up fetches the next page while pages remain, and refreshData restarts
 * with a name filter. Subclasses supply the flag mapping, row layout and row filling, and may
 * override getUrl and getRequest.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.ExamDetailRequest;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.StudyDetailResult;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * 统计明细中的人员列表：按机构、期数（和考试）及分类标志分页查询人员，可按姓名搜索。
 * 各分类页只决定请求的 Flag 与每行的显示。
 */
public abstract class UserDetailListFragment extends PullToRefreshFragment {

    /**
     * Set through setFlag and translated by getServerFlag into the request's Flag.
     */
    protected String flag = "";
    protected String period = "";
    /**
     * "0" is sent when no exam was set through setData.
     */
    protected String examId = "0";
    /**
     * Starts empty; getOrganizationID falls back to the user's organization while its ID is null.
     */
    protected CompanyResult company = new CompanyResult();

    private UserInfo userInfo;
    /**
     * Recreated for every request; the previous dialog is dismissed first.
     */
    private Dialog loading;
    private ArrayList<StudyDetailResult> dataList = new ArrayList<>();
    /**
     * Server "total", used by onFooterLoad to count pages.
     */
    private int dataCount = 0;
    /**
     * One-based; it is raised before a next-page request and lowered again on failure so the same
     * page is retried.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * 请求的 Flag（服务端的人员分类）
     */
    protected abstract String getServerFlag();

    /**
     * 行布局
     */
    protected abstract int getRowLayout();

    /**
     * 填充一行（头像已加载）
     */
    protected abstract void bindRow(View row, StudyDetailResult data);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 首次请求在界面建立前发出，所以 setFlag 与 setData 须先调用
        userInfo = LoginAcacheUtil.getLoginData();
        // Sent before super.onCreateView builds the views; the reply is handled later on the UI
        // thread.
        getData(false, "");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initListView() {
        mListView = (ListView) mView.findViewById(R.id.list_view);
        mListView.setDividerHeight(0);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public Object getItem(int i) {
                return dataList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                View row = View.inflate(mContext, getRowLayout(), null);
                StudyDetailResult data = dataList.get(i);
                ImageView photoIV = (ImageView) row.findViewById(R.id.iv_photo);
                String photo = data.getUserPhoto();
                // A URL is used only when the photo is non-null, not "null" and not empty, with
                // "pic" replaced by "200x200"; otherwise the default photo resource is loaded.
                Object image = photo != null && !"null".equals(photo) && !TextUtils.isEmpty(photo)
                        ? photo.replace("pic", "200x200") : Integer.valueOf(R.mipmap.ic_default_photo);
                Glide.with(getContext()).load(image).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())}).into(photoIV);
                ((TextView) row.findViewById(R.id.tv_user_name)).setText(data.getUserName());
                // Called after the name is set, so a subclass may overwrite it, as bindErrorRow
                // does when adding accuracy.
                bindRow(row, data);
                return row;
            }
        };
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resets to page 1 and clears the rows first, so stale rows are not shown while waiting.
        pageIndex = 1;
        dataList.clear();
        mAdapter.notifyDataSetChanged();
        // isRefresh is true, so the loading dialog is created but not shown.
        getData(true, "");
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Rounds up: a dataCount of 23 gives 2 + 1 = 3 pages, 20 gives 2, and 0 gives 0, so no
        // request is sent.
        int totalPage = dataCount / pageSize + (dataCount % pageSize > 0 ? 1 : 0);
        if (pageIndex < totalPage) {
            pageIndex++;
            getData(true, "");
        } else {
            // With no more pages, both pull indicators are stopped.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 机构：所查看的机构，没有时为登录用户所在机构
     */
    protected String getOrganizationID() {
        // Uses the viewed company's ID when present; otherwise the login user's organization.
        return company != null && company.getID() != null ? company.getID() : userInfo.getOrganizationID();
    }

    /**
     * 请求地址与参数，默认为人员明细列表
     */
    protected String getUrl() {
        return NetConstans.URL_CONFIG.lesson_user_detail_list_url;
    }

    /**
     * Default request; name is "" except when coming from refreshData.
     */
    protected Object getRequest(int pageIndex, int pageSize, String name) {
        ExamDetailRequest request = new ExamDetailRequest();
        request.setLessonName(period);
        request.setOrganizationID(getOrganizationID());
        request.setUserName(name);
        request.setFlag(getServerFlag());
        request.setExamId(examId);
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        return request;
    }

    private void getData(boolean isRefresh, String name) {
        if (loading != null) loading.dismiss();
        loading = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) {
            loading.show();
        }
        Map<String, String> map = NetParamtProvider.getRequestMessage(getRequest(pageIndex, pageSize, name));
        OkhttpManager.getInstance().doPostLogin(map, getUrl(), new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(final Object o) {
                Activity activity = getActivity();
                // If the fragment is no longer attached, the reply is dropped without touching the
                // UI.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showData((String) o);
                    }
                });
            }

            @Override
            public void onFail(int code, String error) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rolls back the page so the next pull-up asks for it again, then stops
                        // the dialog and both indicators.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        loading.dismiss();
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                    }
                });
            }

            @Override
            public Type getType() {
                return null;
            }
        });
    }

    private void showData(String body) {
        // Loading and indicators stop before parsing, whether or not the reply succeeds.
        loading.dismiss();
        headerHandler.sendEmptyMessage(0);
        footerHandler.sendEmptyMessage(0);
        JSONObject jsonObject = JSON.parseObject(body);
        // A false code also rolls back the page, then toasts the server's "Message".
        if (!jsonObject.getBoolean("code")) {
            if (pageIndex > 1) {
                pageIndex--;
            }
            ToastUtils.showShortToast(getActivity(), jsonObject.getString("Message"));
            return;
        }
        JSONObject data = jsonObject.getJSONObject("ResultJson");
        // Taken from every successful reply, so the page count follows the latest total.
        dataCount = data.getInteger("total");
        // Page 1 replaces the rows; later pages append to them.
        if (pageIndex == 1) dataList.clear();
        dataList.addAll(JSON.parseArray(data.getJSONArray("data").toJSONString(), StudyDetailResult.class));
        // Checked after merging, so the empty view appears only when no rows exist at all.
        if (dataList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * 按姓名搜索，从第一页重新加载
     */
    public void refreshData(String name) {
        // Shows the loading dialog, since isRefresh is false.
        pageIndex = 1;
        dataList.clear();
        mAdapter.notifyDataSetChanged();
        getData(false, name);
    }

    /**
     * 学习记录的完成时间，"null" 显示为 "-"
     */
    protected static String showTime(String time) {
        // null and the literal "null" both display as "-"; any other value is returned unchanged.
        return time == null || "null".equals(time) ? "-" : time;
    }
}
