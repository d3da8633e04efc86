package com.calridex.cultivatemasses.profession.main.mine.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.CancelRedListener;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mine.model.MessageResult;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.base.ProfessionPullToRefreshFragment;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.exam.ExamActivity;
import com.calridex.cultivatemasses.profession.main.mall.OrderNewActivity;
import com.calridex.cultivatemasses.profession.main.train.TrainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表页
 */
public class MessageListFragment extends ProfessionPullToRefreshFragment {

    RequestHelper mRequestHelper;
    private Dialog dialog;
    /**
     * 标识
     * fun,system,order
     */
    private String state = "";
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * This is the server's total across all pages, not the number of items loaded so far.
     */
    private int dataCount = 0;
    private ArrayList<MessageResult> dataList;
    private PUserInfo userInfo;
    View emptyView;
    private CancelRedListener cancelRedListener;

    /**
     * 消息页数据得 handler
     */
    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {

                ResponseParser parser = null;

                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A what of -1 is a failure that carries a message, and 0 is a success that
                // carries the result.
                switch (msg.what) {
                    case -1:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 0:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        try {
                            JSONObject result = ResponseParser.getResultJson(parser);
                            dataCount = result.getInt("total");
                            JSONArray data = result.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                MessageResult message = new MessageResult();
                                message.setID(data.getJSONObject(i).getString("ID"));
                                message.setTitle(data.getJSONObject(i).getString("Title"));
                                message.setContent(data.getJSONObject(i).getString("Content"));
                                message.setPushTime(data.getJSONObject(i).getString("PushTime"));
                                message.setFunType(data.getJSONObject(i).getString("FunType"));
                                message.setIsReady(data.getJSONObject(i).getString("IsReady"));

                                dataList.add(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                        if (dataList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }

                        break;
                    default:
                        break;
                }
            }
        }

    };

    /**
     * 取消红点提醒的 handler
     */
    private Handler cancelHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {

                ResponseParser parser = null;

                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (msg.what) {
                    case -1:
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        try {
                            JSONObject result = ResponseParser.getResultJson(parser);
                            String typeNum = result.getString("typeNum");
                            // A JSON null arrives from getString as the text "null". Both that and
                            // an empty string are skipped.
                            if (!"null".equals(typeNum) && !TextUtils.isEmpty(typeNum)) {
                                int number = Integer.parseInt(typeNum);
                                // Zero or fewer remaining items of this state tells the host
                                // activity to clear the red marker for state.
                                if (number <= 0) {
                                    cancelRedListener.onCancel(state);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The list is reloaded from page 1 so that rows already shown pick up
                        // their new read flags.
                        pageIndex = 1;
                        getMessageData(false, pageIndex);

                        break;

                    default:
                        break;
                }
            }
        }
    };

    /*开始日期，结束日期*/
    private String startTime = "";
    private String endTime = "";

    @Override
    protected void initListView() {
        mListView = (ListView) mView.findViewById(R.id.list_view);

        emptyView = View.inflate(getContext(), R.layout.layout_empty, null);
        emptyView.setVisibility(View.GONE);

        // The hosting activity must implement CancelRedListener; otherwise this cast throws
        // ClassCastException.
        cancelRedListener = (CancelRedListener) getActivity();

        userInfo = new PUserInfo(mContext);

        // The list must exist before the first getMessageData call clears it and onSuccess appends
        // to it.
        dataList = new ArrayList<>();

        //点击重新刷新数据
        this.emptyView.findViewById(R.id.view_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                getMessageData(true, pageIndex);
            }
        });
        // The request helper must exist before getMessageData, which sends through mRequestHelper.
        initRequest();
        pageIndex = 1;
        getMessageData(false, pageIndex);
    }

    @Override
    protected void initAdapter() {

        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // An empty list still reports one row, so the list shows emptyView as its only
                // item. For example, 0 messages give 1 row and 3 messages give 3 rows.
                return dataList.size() == 0 ? 1 : dataList.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                // This matches getCount: when there is no data, the single placeholder row is
                // emptyView instead of a message item.
                if (dataList.size() == 0) {
                    return emptyView;
                } else {
                    View item = View.inflate(mContext, R.layout.item_my_message, null);

                    TextView titleTV = (TextView) item.findViewById(R.id.tv_msg_title);
                    TextView timeTV = (TextView) item.findViewById(R.id.tv_time);
                    TextView contentTV = (TextView) item.findViewById(R.id.tv_content);
                    TextView redTV = (TextView) item.findViewById(R.id.tv_red);


                    titleTV.setText(dataList.get(i).getTitle());
                    timeTV.setText(Utils.getTime(dataList.get(i).getPushTime()));
                    contentTV.setText(dataList.get(i).getContent());

                    // The red marker is hidden on every row, whatever IsReady holds.
                    redTV.setVisibility(View.GONE);

                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only messages whose IsReady is the string "0" call doCancelRed. The
                            // navigation below runs either way.
                            if ("0".equals(dataList.get(i).getIsReady())) {
                                doCancelRed(dataList.get(i).getID());
                            }
                            // A switch on a String throws NullPointerException if FunType is null.
                            // Codes that are not listed open nothing.
                            switch (dataList.get(i).getFunType()) {
                                case "5200"://我的培训页
                                    Intent intent = new Intent(getActivity(), TrainActivity.class);
                                    startActivity(intent);
                                    break;
                                case "5201"://我的考试页
                                    Intent intent1 = new Intent(getActivity(), ExamActivity.class);
                                    startActivity(intent1);
                                    break;
                                case "5218"://我的订单页
                                    Intent intent2 = new Intent(getActivity(), OrderNewActivity.class);
                                    startActivity(intent2);
                                    break;
                                case "5208":
                                    break;
                                case "5209":
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    return item;
                }
            }
        };
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A pull-down goes back to page 1, which empties dataList before the request.
        pageIndex = 1;
        getMessageData(true, pageIndex);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Rounds up to whole pages. For example, dataCount 23 and pageSize 10 give 2 pages, plus 1
        // for the remaining 3 items, so 3. With dataCount 0 there are 0 pages, so a footer pull
        // only stops the indicators.
        int totalPage = dataCount / pageSize;

        if (dataCount % pageSize > 0) {
            totalPage++;
        }
        if (pageIndex < totalPage) {
            pageIndex++;
            getMessageData(true, pageIndex);
        } else {
            // Both indicators are stopped even when no request is sent; otherwise the footer would
            // keep spinning on the last page.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    private void initRequest() {
        mRequestHelper = new RequestHelper(getContext(),
                "http://msgcenter.example/api/Client/MessageCenter/get_user_msgcenter_list?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser parser) {
                // The dialog and both indicators are released before parsing, so they also stop
                // when the JSON is malformed.
                dialog.dismiss();
                headerHandler.sendEmptyMessage(0);
                footerHandler.sendEmptyMessage(0);
                // A JSONException skips the remaining items. Items added before it stay in
                // dataList, and dataCount keeps the last value it parsed.
                try {
                    JSONObject result = ResponseParser.getResultJson(parser);
                    dataCount = result.getInt("total");
                    JSONArray data = result.getJSONArray("data");

                    for (int i = 0; i < data.length(); i++) {
                        MessageResult message = new MessageResult();
                        message.setID(data.getJSONObject(i).getString("ID"));
                        message.setTitle(data.getJSONObject(i).getString("Title"));
                        message.setContent(data.getJSONObject(i).getString("Content"));
                        message.setPushTime(data.getJSONObject(i).getString("PushTime"));
                        message.setFunType(data.getJSONObject(i).getString("FunType"));
                        message.setIsReady(data.getJSONObject(i).getString("IsReady"));
                        dataList.add(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

                // With no items, emptyView is shown and the list dividers are set to 0 height.
                if (dataList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    mListView.setDividerHeight(0);
                } else {
                    emptyView.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    mListView.setDividerHeight(1);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure keeps the current dataList. Because of the string concatenation, a
                // null msg shows as the text "null".
                emptyView.setVisibility(View.VISIBLE);
                if (pageIndex > 1) {
                    pageIndex--;
                }
                dialog.dismiss();
                headerHandler.sendEmptyMessage(0);
                footerHandler.sendEmptyMessage(0);
                Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * 获取消息列表
     *
     * @param isRefresh 是否为下拉和上拉
     * @param pageIndex 页数
     */
    private void getMessageData(Boolean isRefresh, int pageIndex) {

        // Page 1 replaces the list and later pages append to it, because onSuccess always adds to
        // dataList.
        if (pageIndex == 1) {
            dataList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("PageIndex", "" + pageIndex);
        paramMap.put("PageSize", "" + pageSize);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("funType", "5200");

        // The state becomes the request type: fun is 1, order is 2 and system is 3. Any other
        // value, including the initial empty string, sends no type.
        switch (state) {
            case "fun":
                paramMap.put("type", "1");
                break;
            case "order":
                paramMap.put("type", "2");
                break;
            case "system":
                paramMap.put("type", "3");
                break;
            default:
                break;
        }

        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());

        String jsonParam = Utils.hashMapToJson(paramMap);

        MyLog.out(jsonParam);

        mRequestHelper.baseRequest(paramMap);

        // A new dialog replaces the field on every call, and the callbacks dismiss whatever the
        // field holds when they run.
        dialog = Utils.createLoadingDialog(getActivity(), "加载中...");

        // isRefresh is true for pull gestures and the retry button. These rely on the pull
        // indicator and leave the dialog hidden.
        if (!isRefresh) {
            dialog.show();
        }
    }

    /**
     * The state is read on every request, so a change here only affects the next getMessageData
     * call.
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * 取消红点提醒
     */
    private void doCancelRed(String msgId) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        // With flag "id", the message ID travels in the funType field.
        paramMap.put("flag", "id");
        paramMap.put("funType", msgId);
        RequestHelper cancelRequestHelper = new RequestHelper(getContext(),
                "http://msgcenter.example/api/Client/MessageCenter/edit_user_msgcenter_red?appkey=YOUR_APP_KEY");
        cancelRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                cancelHandler.sendMessage(cancelHandler.obtainMessage(0, result));
            }

            @Override
            public void onFail(int code, String msg) {
                Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
            }
        });
        cancelRequestHelper.baseRequest(paramMap);
    }

    /**
     * 筛选信息
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void setScreen(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;

        // A new filter always restarts at page 1 with the loading dialog shown.
        pageIndex = 1;
        getMessageData(false, pageIndex);
    }
}
