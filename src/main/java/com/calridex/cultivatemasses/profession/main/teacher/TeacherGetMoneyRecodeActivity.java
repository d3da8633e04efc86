/*
 * Paged list of the teacher's withdrawal records, built on a pull-to-refresh base screen.
 * onRefresh resets to page 1 and onLoadMore moves to the next page, and both send the same
 * request. The shared flag tells the callback whether to replace or append to the list. The
 * adapter shows a single empty view with a retry button while the list is empty, and otherwise one
 * row per record with a state-dependent label.
 */
package com.calridex.cultivatemasses.profession.main.teacher;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.PullToRefreshActivity;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.teacher.model.GetMoneyRecode;
import com.calridex.cultivatemasses.profession.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherGetMoneyRecodeActivity extends PullToRefreshActivity {
    OverallUserInfo userInfo;
    RequestHelper mRequestHelper;
    Myadapter mMyadapter;
    List<GetMoneyRecode> list;
    View emptyView;

    /**
     * "refresh" makes the next successful reply replace the list, and "addMore" makes it append.
     * The callback also reads this flag to undo a failed page advance.
     */
    String flag = "refresh";
    /**
     * Page numbers start at 1.
     */
    int pageIndex = 1;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // The empty view has no tag, so getView never reuses it as a recycled record row.
        emptyView = View.inflate(this, R.layout.layout_empty, null);
        emptyView.findViewById(R.id.view_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                startRefresh();
            }
        });

        list = new ArrayList<>();
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        mMyadapter = new Myadapter();
        setAdapter(mMyadapter);
        setTtileText("提现记录");
        initRequest();
        startRefresh();
    }

    private void initRequest() {
        mRequestHelper = new RequestHelper(this, "http://api.example/api/Lecturer/Manage/get_ApplyWithdrawalsList?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess( ResponseParser result ) {
                List<GetMoneyRecode> listResult =null;
                try {
                    JSONObject jSONObject = ResponseParser.getResultJson(result);
                    // Stores the server's total record count in the inherited total field.
                    total = jSONObject.getInt("total");
                    JSONArray data = jSONObject.getJSONArray("data");
                    listResult = JSON.parseObject(data.toString(), new TypeReference<List<GetMoneyRecode>>(){});
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The list is cleared on refresh even when parsing failed. A failed page 1
                // therefore shows the empty view rather than stale rows.
                if ("refresh".equals(flag)) {
                    list.clear();
                }
                if (listResult != null && listResult.size() != 0) {
                    list.addAll(listResult);
                }
                mMyadapter.notifyDataSetChanged();
                // overLoad is called on success and on failure, so the base screen always leaves
                // its loading state.
                overLoad();

            }

            @Override
            public void onFail( int code, String msg ) {
                // Undoes the advance made in onLoadMore. For example, if page 3 fails, pageIndex
                // drops back to 2, and the next load-more asks for page 3 again.
                if ("addMore".equals(flag)) {
                    pageIndex--;
                }
                Toast.makeText(TeacherGetMoneyRecodeActivity.this, msg, Toast.LENGTH_SHORT).show();
                overLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        //刷新
        flag = "refresh";
        pageIndex = 1;
        getRecode();

    }

    @Override
    public void onLoadMore() {
        //加载
        flag = "addMore";
        pageIndex++;
        getRecode();
    }

    private void getRecode() {
        // The map is a raw HashMap because pageIndex goes in as an int while the other values are
        // strings.
        HashMap paramMap = new HashMap<>();
        paramMap.put("UserCode",userInfo.getUserCode());
        paramMap.put("pageIndex",pageIndex);
        paramMap.put("pageSize","10");
        mRequestHelper.baseRequest(paramMap);
    }


    private class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports one row when the list is empty, so the empty view with its retry button is
            // shown.
            return list.size() == 0 ? 1 : list.size();
        }

        @Override
        public Object getItem( int position ) {
            return list.get(position);
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            View mView;
            if (list.size() == 0) {//这个代表没有数据
                mView = emptyView;
            } else {//数据显示
                GetMoneyRecode data = list.get(position);
                ViewHolder mViewHolder;
                // A convertView is reused only if it carries a ViewHolder tag. This excludes the
                // untagged empty view.
                if (convertView != null && convertView.getTag() != null) {
                    mViewHolder = (ViewHolder) convertView.getTag();
                } else {
                    mView = View.inflate(TeacherGetMoneyRecodeActivity.this, R.layout.p_item_getmoney, null);
                    mViewHolder = new ViewHolder(mView);
                    mView.setTag(mViewHolder);
                    convertView = mView;
                }
                mViewHolder.tvMoney.setText("￥" + Utility.StringToFloat(data.getWithdrawalsMoney()));
                mViewHolder.tvBalance.setText("余额：￥" +Utility.StringToFloat( data.getBalance()));
                // For example, "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD hh:mm". The string needs
                // at least sixteen characters.
                mViewHolder.tvTime.setText(data.getCreationTime().replace("T", " ").substring(0, 16));
                // The reason line is hidden first because a recycled row may still show it from a
                // failed record.
                mViewHolder.vReason.setVisibility(View.GONE);
                // State "-1" shows a red failure label with the reason, "0" shows a blue
                // in-progress label, and any other value shows a green completed label.
                if ("-1".equals(data.getWithdrawalsState())) {
                    mViewHolder.tvStatus.setText("提现失败");
                    mViewHolder.tvStatus.setTextColor(getResources().getColor(R.color.red));
                    mViewHolder.vReason.setVisibility(View.VISIBLE);
                    mViewHolder.tvReason.setText(data.getStateExplain());
                } else if ("0".equals(data.getWithdrawalsState())) {
                    mViewHolder.tvStatus.setText("提现中");
                    mViewHolder.tvStatus.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    mViewHolder.tvStatus.setText("提现完成");
                    mViewHolder.tvStatus.setTextColor(getResources().getColor(R.color.green));
                }
                mView = convertView;
            }
            return mView;
        }

        /**
         * Holds the child views of one record row. It is stored as the row's tag so the views are
         * not looked up again.
         */
        class ViewHolder {
            TextView tvMoney;
            TextView tvBalance;
            TextView tvTime;
            TextView tvStatus;
            View vReason;
            TextView tvReason;

            ViewHolder( View view ) {
                tvMoney = (TextView) view.findViewById(R.id.item_money);
                tvBalance = (TextView) view.findViewById(R.id.item_balance);
                tvTime = (TextView) view.findViewById(R.id.item_time);
                tvStatus = (TextView) view.findViewById(R.id.item_status);
                vReason = view.findViewById(R.id.item_ll_fail_reason);
                tvReason = (TextView) view.findViewById(R.id.item_reason);
            }
        }


    }
}
