package com.calridex.cultivatemasses.main.mine.fragment;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.CancelRedListener;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.ShareActivity;
import com.calridex.cultivatemasses.main.mall_new.activity.OrderNewActivity;
import com.calridex.cultivatemasses.main.mine.model.MessageResult;
import com.calridex.cultivatemasses.main.train.activity.ExamActivity;
import com.calridex.cultivatemasses.main.train.activity.TrainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListFragment extends PullToRefreshFragment {
    private String state = "";
    private int pageIndex = 1;
    private int pageSize = 10;
    private int dataCount = 0;
    private UserInfo userInfo;
    private Dialog dialog;
    private ArrayList<MessageResult> dataList;
    private String startTime = "";
    private String endTime = "";
    private CancelRedListener cancelRedListener;//取消消息红点  回调接口
    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismiss first. Both error and success replies end the loading state, even when the
            // dialog was never shown.
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // -1 is a failed request whose message is shown to the user; 0 is success. Either
                // way the header and footer indicators must be stopped.
                switch (msg.what) {
                    case -1:
                        if (pageIndex > 1)
                            pageIndex--;
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        List<MessageResult> listResult = null;
                        try {
                            JSONObject result = ResponseParser.getResultJson(parser);
                            // The server-side total drives the page count in onFooterLoad.
                            dataCount = result.getInt("total");
                            JSONArray data = result.getJSONArray("data");
                            listResult = JSON.parseObject(data.toString(),new TypeReference<List<MessageResult>>(){});
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(listResult != null && listResult.size() != 0)
                            dataList.addAll(listResult);
                        if (dataList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void initListView() {
        mListView = (ListView) mView.findViewById(R.id.list_view);
        // The host activity must implement CancelRedListener, or this cast throws.
        cancelRedListener = (CancelRedListener) getActivity();
        userInfo = new UserInfo(mContext);
        dataList = new ArrayList<>();
        getMessageData(false, pageIndex);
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
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                if (dataList.size() == 0)
                    return null;
                view = View.inflate(mContext, R.layout.item_my_message, null);
                TextView titleTV = (TextView) view.findViewById(R.id.tv_msg_title);
                TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
                TextView contentTV = (TextView) view.findViewById(R.id.tv_content);
                final TextView redTV = (TextView) view.findViewById(R.id.tv_red);
                titleTV.setText(dataList.get(i).getTitle());
                timeTV.setText(Utils.getTime(dataList.get(i).getPushTime()));
                contentTV.setText(dataList.get(i).getContent());
                // "0" in isReady marks an unread message and shows its red dot.
                if ("0".equals(dataList.get(i).getIsReady())) {
                    redTV.setVisibility(View.VISIBLE);
                } else {
                    redTV.setVisibility(View.GONE);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dataList.size() == 0)
                            return;
                        // An unread message is first reported as read, then the matching screen
                        // opens. The read call's reply reloads the list from page 1.
                        if ("0".equals(dataList.get(i).getIsReady())) {
                            doCancelRed(dataList.get(i).getID());
                        }
                        // funType codes pick the target screen. 5208, 5209 and unlisted codes open
                        // nothing.
                        switch (dataList.get(i).getFunType()){
                            case "5218":
                                startActivity(new Intent(getActivity(), OrderNewActivity.class));
                                break;
                            case "5200":
                                startActivity(new Intent(getActivity(), TrainActivity.class));
                                break;
                            case "5201":
                                startActivity(new Intent(getActivity(), ExamActivity.class));
                                break;


                            case "5002":
                                //培训消息：链接转发
                                Intent intent2 = new Intent(getContext(),  ShareActivity.class);
                                // extJson arrives as a JSON string. It is parsed on click and kept
                                // on the item, and its Url becomes the link passed to
                                // ShareActivity.
                                MessageResult.ExtJson resultExtJson = JSON.parseObject(dataList.get(i).getExtJson(),new TypeReference<MessageResult.ExtJson>(){});
                                dataList.get(i).setmExtJson(resultExtJson);
                                intent2.putExtra("title", dataList.get(i).getTitle());
                                intent2.putExtra("link", dataList.get(i).getmExtJson().Url);
                                intent2.putExtra("LRid", dataList.get(i).getID());
                                startActivity(intent2);
                                break;
                            case "5208":
                                break;
                            case "5209":
                                break;
                        }
                    }
                });
                return view;
            }
        };
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageIndex = 1;
        getMessageData(true, pageIndex);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Round up to whole pages. With 23 messages and pageSize 10 this gives 2, then 3. With a
        // total of 0 no further page is requested.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0)
            totalPage++;
        // The last page is reached or nothing is loaded yet, so only stop the pull indicators.
        // Otherwise they would keep spinning.
        if (pageIndex < totalPage) {
            pageIndex++;
            getMessageData(true, pageIndex);
        } else {
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The pageIndex parameter hides the field of the same name. Page 1 means a fresh load, so
     * earlier rows are dropped and the reply's rows replace them.
     */
    private void getMessageData(Boolean isRefresh, int pageIndex) {
        if (pageIndex == 1) {
            dataList.clear();
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("PageIndex", pageIndex + "");
        paramMap.put("PageSize", pageSize + "");
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("funType", "502");
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        // The state set through setState picks the message category. Any other value, including
        // the empty default, sends no Type at all.
        switch (state) {
            case "fun":
                paramMap.put("Type", "1");//功能消息
                break;
            case "order":
                paramMap.put("Type", "2");//订单消息
                break;
            case "system":
                paramMap.put("Type", "3");//系统消息
                break;
        }
        final String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        HttpClient httpClient = new HttpClient(mContext, mHandler, NetConfig.RequestType.MESSAGE_LIST + "&timestamp=" + Utils.getTimeTamp(), jsonParam);
        httpClient.getRequestToArray();
        // The dialog is created after the request is started, and mHandler dismisses it on every
        // reply. It is shown only for non-pull loads, because pull refresh has its own indicator.
        dialog = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh)
            dialog.show();

    }

    public void setState(String state) {
        this.state = state;
    }

    //保存筛选时间并从第一页重新加载
    public void setScreen(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        pageIndex = 1;
        getMessageData(false, pageIndex);
    }


    //消息列表，亮红取消红点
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
                            // typeNum is the count still unread. The literal text "null" and empty
                            // values are skipped.
                            String typeNum = ResponseParser.getResultJson(parser).getString("typeNum");
                            if(!"null".equals(typeNum) && !TextUtils.isEmpty(typeNum)){
                                int number = Integer.parseInt(typeNum);
                                // When none remain, the host is told to clear the red dot for the
                                // current category.
                                if(number <= 0)
                                    cancelRedListener.onCancel(state);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reload from the first page so the read message loses its dot. This load
                        // shows the loading dialog.
                        pageIndex = 1;
                        getMessageData(false, pageIndex);

                        break;

                }
            }
        }
    };

    private void doCancelRed(String id) {

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        // With flag "id", the message ID travels in the funType field.
        paramMap.put("flag", "id");
        paramMap.put("funType", id);
        final String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        HttpClient httpClient = new HttpClient(mContext, cancelHandler, NetConfig.RequestType.CANCEL_MESSAGE_RED + "&timestamp=" + Utils.getTimeTamp(), jsonParam);
        httpClient.getRequestToArray();

    }
}
