/*
 * Shows a paged list of exams the current user can take, fetched from the server ten rows at a
 * time. onResume and a pull-down both reset to page 1 and call getExamListData, which clears the
 * list on page 1, sends the user's code and company with the page, and builds a loading dialog. A
 * pull-up moves to the next page while it is below the page count derived from the server's total.
 * The reply arrives on mHandler, which dismisses the dialog, stops both refresh indicators,
 * appends parsed rows to dataList and switches between the list and the empty layout. The adapter
 * draws each row from dataList, and the row's button, depending on IsStart, opens
 * StartExamActivity, shows an InfoDialog or shows a toast.
 */
package com.calridex.cultivatemasses.main.train.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.activity.StartExamActivity;
import com.calridex.cultivatemasses.main.train.model.ExamListModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正在进行的考试-fragment
 */
public class ExamingListFragment extends PullToRefreshFragment {

    /**
     * One-based number of the page last requested; on a failed reply it is stepped back so the
     * same page can be requested again.
     */
    private int pageIndex=1;
    /**
     * Sent as PageSize and also used by onFooterLoad to turn the server total into a page count.
     */
    private int pageSize=10;
    private UserInfo userInfo;
    /**
     * Total row count reported by the server's "total" field, across all pages; stays 0 until the
     * first successful reply.
     */
    private int dataCount=0;
    /**
     * Shared by the handler, which appends to it, and the adapter, which reads it; it is cleared
     * only when page 1 is requested, so later pages accumulate.
     */
    private ArrayList<ExamListModel> dataList;
    /**
     * Replaced on every request and dismissed by the handler when any reply arrives.
     */
    private Dialog dialog;

    @Override
    protected void initListView() {
        // getExamListData and the adapter read userInfo and dataList, so they rely on this method
        // having run before either is used.
        mListView = (ListView) mView.findViewById(R.id.list_view);
        userInfo = new UserInfo(mContext);
        dataList=new ArrayList<>();
    }


    /**
     * 获取考试列表-handler
     */
    private Handler mHandler = new MyHandler(getActivity()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the reply is examined, so the spinner closes on success and on
            // failure alike; this needs getExamListData to have assigned dialog first.
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                try {
                    // If the cast fails, responseParser stays null and the switch still runs with
                    // it.
                    responseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:

                        // Both pull indicators are stopped on success, whichever gesture started
                        // the load.
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        try {
                            JSONObject resultJson = ResponseParser.getResultJson(responseParser);
                            // Total across all pages, for example 23, which onFooterLoad turns
                            // into a page count.
                            dataCount=resultJson.getInt("total");
                            // Rows are appended, not swapped in, so page 2 extends the rows of
                            // page 1. A missing key in any row throws JSONException, which skips
                            // the visibility switch below while the rows added so far remain.
                            JSONArray jsonArray=resultJson.getJSONArray("data");
                            for (int i=0;i<jsonArray.length();i++){
                                ExamListModel examModel=new ExamListModel();
                                examModel.setID(jsonArray.getJSONObject(i).getString("ID"));
                                examModel.setCompanyID(jsonArray.getJSONObject(i).getString("CompanyID"));
                                examModel.setCompanyName(jsonArray.getJSONObject(i).getString("CompanyName"));
                                examModel.setExamName(jsonArray.getJSONObject(i).getString("ExamName"));
                                examModel.setWarnTime(jsonArray.getJSONObject(i).getString("WarnTime"));
                                examModel.setStartTime(jsonArray.getJSONObject(i).getString("StartTime"));
                                examModel.setEndTime(jsonArray.getJSONObject(i).getString("EndTime"));
                                examModel.setTimeCount(jsonArray.getJSONObject(i).getString("TimeCount"));
                                examModel.setTotalScore(jsonArray.getJSONObject(i).getString("TotailScore"));
                                examModel.setPassMark(jsonArray.getJSONObject(i).getString("PassMark"));
                                examModel.setTotalSubjectNum(jsonArray.getJSONObject(i).getString("TotalSubjectNum"));
                                examModel.setCourseIds(jsonArray.getJSONObject(i).getString("CourseIds"));
                                examModel.setCreatorId(jsonArray.getJSONObject(i).getString("CreatorId"));
                                examModel.setCreationTime(jsonArray.getJSONObject(i).getString("CreationTime"));
                                examModel.setExamUserCount(jsonArray.getJSONObject(i).getString("ExamUserCount"));
                                examModel.setPassRate(jsonArray.getJSONObject(i).getString("PassRate"));
                                examModel.setActiveRate(jsonArray.getJSONObject(i).getString("ActiveRate"));
                                examModel.setAverage(jsonArray.getJSONObject(i).getString("Average"));
                                examModel.setRemark(jsonArray.getJSONObject(i).getString("Remark"));
                                examModel.setSort(jsonArray.getJSONObject(i).getString("Sort"));
                                examModel.setIsValid(jsonArray.getJSONObject(i).getString("IsValid"));
                                examModel.setTargetTable(jsonArray.getJSONObject(i).getString("TargetTable"));
                                examModel.setTargetId(jsonArray.getJSONObject(i).getString("TargetId"));
                                examModel.setTargetCode(jsonArray.getJSONObject(i).getString("TargetCode"));
                                examModel.setUseTimeCount(jsonArray.getJSONObject(i).getString("UseTimeCount"));
                                examModel.setIsExam(jsonArray.getJSONObject(i).getString("IsExam"));
                                examModel.setFaceMinutes(jsonArray.getJSONObject(i).getString("FaceMinutes"));
                                examModel.setPicturesSeconds(jsonArray.getJSONObject(i).getString("PicturesSeconds"));
                                examModel.setFaceCount(jsonArray.getJSONObject(i).getString("FaceCount"));
                                examModel.setIsStudy(jsonArray.getJSONObject(i).getString("IsStudy"));
                                examModel.setIsStart(jsonArray.getJSONObject(i).getString("IsStart"));
                                examModel.setTipMsg(jsonArray.getJSONObject(i).getString("TipMsg"));
                                dataList.add(examModel);
                            }
                            // An empty result on page 1 shows noDataLayout; the adapter was
                            // already notified of the cleared list in getExamListData.
                            if (dataList.size()==0){
                                noDataLayout.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }else {
                                noDataLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        break;

                    case -1:
                        // Undoes the increment from onFooterLoad: if page 3 fails, pageIndex
                        // returns to 2, so the next pull-up asks for page 3 again. Page 1 is never
                        // lowered.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 every time the fragment resumes, with the loading dialog
        // shown.
        pageIndex = 1;
        // Passing false makes getExamListData show the loading dialog, unlike pull-to-refresh.
        getExamListData(false,pageIndex);
    }
    @Override
    protected void initAdapter() {
        mAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public Object getItem(int position) {
                return dataList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The list position doubles as the row id.
                return position;
            }

            @Override
            public View getView(final int i, View convertView, ViewGroup parent) {
                View view = null;
                if (dataList.size() == 0) {
                    view = null;
                } else {
                    // A new row view is inflated on every call rather than reusing convertView.
                    view = View.inflate(mContext,R.layout.item_examing,null);
                    TextView examTitleTV=(TextView)view.findViewById(R.id.tv_exam_title);
                    TextView examOddTimeTV=(TextView)view.findViewById(R.id.tv_exam_odd_time);
                    TextView examLengthTV=(TextView)view.findViewById(R.id.tv_exam_length);
                    TextView examTotalScoreTV=(TextView)view.findViewById(R.id.tv_total_score);
                    TextView examTimeTV=(TextView)view.findViewById(R.id.tv_exam_time);
                    Button examBtn=(Button)view.findViewById(R.id.btn_start_exam);

                    // IsStart decides the button style: "1" gives the active style, "-1" a gray
                    // button still labelled start exam, and any other value a gray "not started"
                    // button.
                    if ("1".equals(dataList.get(i).getIsStart())){
                        examBtn.setBackgroundResource(R.drawable.start_exam_button_bg);//可以考试
                        examBtn.setText("开始考试");
                        examBtn.setTextColor(getResources().getColor(R.color.white));
                    }else if ("-1".equals(dataList.get(i).getIsStart())){
                        examBtn.setBackgroundResource(R.drawable.exam_unstart_bg);
                        examBtn.setText("开始考试");
                        examBtn.setTextColor(getResources().getColor(R.color.gray_text_color));
                    }else {
                        examBtn.setBackgroundResource(R.drawable.exam_unstart_bg);//未到考试时间
                        examBtn.setText("考试未开始");
                        examBtn.setTextColor(getResources().getColor(R.color.gray_text_color));
                    }


                    examTitleTV.setText(dataList.get(i).getExamName());//考试名称
                    // TimeCount is divided by 60 and labelled minutes, so "5400" shows 90分钟; a
                    // non-numeric value throws NumberFormatException while the row is drawn.
                    Long longTimeCount=Long.parseLong(dataList.get(i).getTimeCount());//数据类型转换
                    examLengthTV.setText(longTimeCount/60+"分钟");
                    // The cast truncates, so "100.5" shows 100分.
                    int totalScoreInt=(int) Double.parseDouble(dataList.get(i).getTotalScore());//去除小数点后面的数
                    examTotalScoreTV.setText(totalScoreInt+"分");
                    //日期格式处理
                    examTimeTV.setText(Utils.getTime(dataList.get(i).getStartTime())+"至"+Utils.getTime(dataList.get(i).getEndTime()));

                    //点击开始考试
                    examBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // IsStart is checked again at click time against the row captured as
                            // the final index i.
                            if ("1".equals(dataList.get(i).getIsStart())){
                                Intent intent=new Intent(getActivity(), StartExamActivity.class);
                                intent.putExtra("examId",dataList.get(i).getID());
                                intent.putExtra("examName",dataList.get(i).getExamName());
                                intent.putExtra("passMark",dataList.get(i).getPassMark());
                                // Both times are parsed to Long so StartExamActivity receives them
                                // as long extras; a non-numeric TimeCount or UseTimeCount throws
                                // here.
                                Long totalTime = Long.parseLong(dataList.get(i).getTimeCount());
                                Long useTime = Long.parseLong(dataList.get(i).getUseTimeCount());
                                intent.putExtra("useTime",useTime);//已答题的时间
                                intent.putExtra("timeCount",totalTime);//考试总时间
                                intent.putExtra("FaceMinutes",dataList.get(i).getFaceMinutes());//考试过程中人脸识别功能时间频率
                                intent.putExtra("PicturesSeconds",dataList.get(i).getPicturesSeconds());//考试过程中拍照功能时间频率
                                intent.putExtra("FaceCount",dataList.get(i).getFaceCount());//考试过程中人脸识别功能比对最容错次数

                                startActivity(intent);
                            }else if ("-1".equals(dataList.get(i).getIsStart())){
                                //弹出提示对话框
                                InfoDialog infoDialog = new InfoDialog(getActivity(),dataList.get(i).getTipMsg(),"提示","立即学习","取消");
                                infoDialog.show();
                            }else {
                                // Any IsStart other than "1" or "-1" only shows TipMsg as a toast.
                                Toast.makeText(mContext, dataList.get(i).getTipMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }
                return view;
            }
        };
    }
    // 下拉刷新
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A pull-down restarts from page 1, and getExamListData clears the current rows; passing
        // true keeps the loading dialog hidden because the pull view shows progress.
        pageIndex = 1;
        getExamListData(true, pageIndex);

    }
    // 上拉加载
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division of the total by the page size: 23 rows gives 23/10 = 2 with remainder
        // 3, so 3 pages. A total of 0 gives 0 pages, so the toast path is taken.
        int pageCount = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            pageCount = pageCount + 1;
        }
        if (pageIndex < pageCount) {
            // pageIndex is raised before the request; the failure branch in mHandler lowers it
            // again.
            pageIndex++;
            getExamListData(true, pageIndex);

        } else {
            Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();

            // No request is sent on this path, so the indicators must be stopped here or they
            // would keep spinning.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    private void getExamListData(Boolean isRefresh, int pageIndex) {
        // Requesting page 1 empties the list and notifies the adapter at once, so a reload
        // replaces the rows instead of appending to stale ones.
        if (pageIndex == 1) {
            dataList.clear();
            mAdapter.notifyDataSetChanged();
        }

        HashMap<String,String> param=new HashMap<>();
        param.put("PageIndex",""+pageIndex);
        param.put("PageSize",""+pageSize);
        param.put("UserCode",userInfo.getUserCode());
        param.put("CompanyId",userInfo.getCompanyID());
        param.put("Type","0");

        // The parameters are sent as a JSON string built from the map and also written to the log.
        String jsonParam= Utils.hashMapToJson(param);
        MyLog.out(jsonParam);
        // The reply is delivered to mHandler, where what 0 is handled as success and -1 as
        // failure.
        new HttpClient(mContext,mHandler, NetConfig.RequestType.EXAM_lIST,jsonParam,true).getRequestToArrayNew();

        // Any previous dialog is closed before its reference is replaced, so an earlier spinner is
        // not left on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        // A dialog is created on every call, even when it is not shown, so the handler always has
        // one to dismiss.
        dialog = Utils.createLoadingDialog(getActivity(), "加载中...");

        if (!isRefresh){
            dialog.show();
        }
    }

}
