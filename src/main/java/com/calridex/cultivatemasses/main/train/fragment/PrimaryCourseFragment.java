/*
 * Shows training statistics per company. getData posts a query built from the user code, a mode
 * flag, company IDs and a date range, and registers mHandler for the reply. mHandler turns the
 * returned array into TrainStatisticResult rows with nested monthly entries, sums the course count
 * and refreshes the list and header text. Each row draws a two-line chart, can expand or collapse
 * its details, and opens BranchCourseActivity for its company. setCompanyId and setScreen change
 * the query inputs, and setScreen re-queries at once.
 */
package com.calridex.cultivatemasses.main.train.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.AChartEngineUtil;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.activity.BranchCourseActivity;
import com.calridex.cultivatemasses.main.train.model.TrainStatisticResult;
import com.calridex.cultivatemasses.main.train.model.TypeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PrimaryCourseFragment extends Fragment implements View.OnClickListener {

    private TextView courseNumTV, companyNumTV;
    private ListView companyLV;

    private List<TrainStatisticResult> trainList;
    private UserInfo userInfo;
    private Dialog dialog;
    /**
     * Company IDs set by the host screen through setCompanyId; they are sent only while the filter
     * field companyId is empty.
     */
    private String companyID = "";// 企业ID
    private int courseNum = 0, companyNum = 0;//课件数量 , 公司数量
    private MyAdapter myAdapter;//基层公司列表适配器
    /**
     * Both dates are computed once, when the fragment is constructed; setScreen replaces them.
     */
    private String startTime = Utils.getStartTime(); //默认查询开始时间
    private String endTime = Utils.getDate(); //默认查询结束时间
    /**
     * "zhuying" queries every company and rebuilds companyList from the reply; "search_fengongshi"
     * queries the filtered company and leaves companyList as it was.
     */
    private String flag = "zhuying";  //主营   search_fengongshi  筛选分公司
    private String companyId = "";//筛选企业ID
    /**
     * Company choices collected from the last "zhuying" reply and exposed through getCompany.
     */
    private List<TypeResult> companyList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_primary_course, null);
        userInfo = new UserInfo(getContext());
        // trainList and myAdapter must exist before initView attaches the adapter and getData
        // starts a request, because getCount and the handler both read trainList.
        trainList = new ArrayList<>();
        myAdapter = new MyAdapter();
        initView(view);
        getData();
        return view;
    }

    private void initView(View view) {
        courseNumTV = (TextView) view.findViewById(R.id.tv_course_num);
        companyNumTV = (TextView) view.findViewById(R.id.tv_company_num);
        companyLV = (ListView) view.findViewById(R.id.lv_company);
        companyLV.setAdapter(myAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void getData() {
        HashMap paramMap = new HashMap();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", flag);
        // Example: with no filter, companyId is "" and the host's companyID is sent; after
        // setScreen with "42", "42" is sent instead.
        if (companyId.isEmpty()) {
            paramMap.put("CompanyIDs", companyID); //企业ID
        } else {
            paramMap.put("CompanyIDs", companyId); //企业ID
        }
        paramMap.put("StartTime", startTime); //开始时间
        paramMap.put("EndTime", endTime);//结束时间
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("培训统计参数 ==", jsonParam);
        // The reply arrives later as a Message on mHandler; the loading dialog created next is
        // dismissed there.
        new HttpClient(getContext(), mHandler, NetConfig.RequestType.TRAIN_STATISTICS, jsonParam, true).getRequestToArrayNew();
        dialog = Utils.createLoadingDialog(getContext(), "加载中...");
        dialog.show();
    }

    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed for every reply, failure included, before any checks.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // what is -1 for a failed request, whose message is shown as a toast, and 0 for
            // success.
            switch (msg.what) {
                case -1: //请求失败
                    Toast.makeText(getContext(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0: //请求成功
                    // The total is rebuilt from scratch on each reply, so an earlier query's count
                    // is never added twice.
                    courseNum = 0;
                    // Only the unfiltered query refreshes the company choices, so filtering to one
                    // branch keeps the full list available.
                    if (flag.equals("zhuying")) {
                        companyList.clear();
                    }
                    trainList.clear();
                    String ResultJson = parser.getJsonString("ResultJson");
                    JSONArray resultArray = null;
                    try {
                        resultArray = new JSONArray(ResultJson);
                        for (int i = 0; i < resultArray.length(); i++) {
                            TrainStatisticResult trainResult = new TrainStatisticResult();
                            trainResult.setCompanyID(resultArray.getJSONObject(i).getString("CompanyID"));
                            trainResult.setCompanyName(resultArray.getJSONObject(i).getString("CompanyName"));
                            trainResult.setStudys(resultArray.getJSONObject(i).getString("Studys"));
                            trainResult.setActiveNum(resultArray.getJSONObject(i).getString("ActiveNum"));
                            trainResult.setTotalNum(resultArray.getJSONObject(i).getString("totalNum"));
                            trainResult.setDt(resultArray.getJSONObject(i).getString("dt"));
                            trainResult.setCollects(resultArray.getJSONObject(i).getString("Collects"));
                            trainResult.setVotes(resultArray.getJSONObject(i).getString("Votes"));
                            // Every reload starts each row collapsed, even if it was expanded
                            // before.
                            trainResult.setItemShow(false);
                            if (flag.equals("zhuying")) {
                                TypeResult type = new TypeResult();
                                type.setCode(resultArray.getJSONObject(i).getString("CompanyID"));
                                type.setName(resultArray.getJSONObject(i).getString("CompanyName"));
                                companyList.add(type);
                            }
                            JSONArray month = resultArray.getJSONObject(i).getJSONArray("get_month_List");
                            for (int j = 0; j < month.length(); j++) {
                                TrainStatisticResult trainStatisticResult = new TrainStatisticResult();
                                // GetMonthList is an inner class, so it needs an enclosing
                                // TrainStatisticResult; a separate instance is made just for that,
                                // and the entry is then added to trainResult.
                                TrainStatisticResult.GetMonthList getMonthList = trainStatisticResult.new GetMonthList();
                                getMonthList.setT_month(month.getJSONObject(j).getString("t_month"));
                                getMonthList.setCourse_num(month.getJSONObject(j).getString("course_num"));
                                getMonthList.setCompanyID(month.getJSONObject(j).getString("CompanyID"));
                                getMonthList.setCompanyName(month.getJSONObject(j).getString("CompanyName"));
                                getMonthList.setStudys(month.getJSONObject(j).getString("Studys"));
                                getMonthList.setActiveNum(month.getJSONObject(j).getString("ActiveNum"));
                                getMonthList.setTotalNum(month.getJSONObject(j).getString("totalNum"));
                                getMonthList.setDt(month.getJSONObject(j).getString("dt"));
                                getMonthList.setCollects(month.getJSONObject(j).getString("Collects"));
                                getMonthList.setVotes(month.getJSONObject(j).getString("Votes"));
                                trainResult.getMonthLists.add(getMonthList);
                                // Sums course_num over every month of every company; for example,
                                // months of 3 and 5 for one company and 2 for another give 10.
                                courseNum = courseNum + Integer.parseInt(month.getJSONObject(j).getString("course_num"));
                            }
                            trainList.add(trainResult);
                        }
                        // If a JSONException is thrown, this notification and the header updates
                        // are skipped, though trainList may already hold the rows parsed before
                        // the error.
                        myAdapter.notifyDataSetChanged();
                        // The company count is simply the number of entries in the reply array.
                        companyNum = resultArray.length();
                        courseNumTV.setText("课件总数" + courseNum + "个");
                        companyNumTV.setText("公司共计" + companyNum + "家");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Builds two series over the same x positions 1..n, one from each month's Collects and one
     * from its Votes, with the month labels as titles. It then hands them to AChartEngineUtil with
     * maxYValue as the larger of the two peaks. Example: collects [2, 5] and votes [4, 3] give x
     * [1, 2] and maxYValue 5.
     */
    public void lineView(LinearLayout layout,List<TrainStatisticResult.GetMonthList> monthLists) {

        // 横坐标值
        List<double[]> xValues = new ArrayList<>();
        // 纵坐标值
        List<double[]> yValues = new ArrayList<>();
        // 标题
        List<String> titles = new ArrayList<>();
        // 竖坐标最大值
        double maxYValue = 0;
        double maxCollects = 0;
        double maxVotes = 0;
        // 折线颜色
        List<Integer> colors = new ArrayList<>();

        colors.add(ContextCompat.getColor(getContext(), R.color.statistic_sz));
        colors.add(ContextCompat.getColor(getContext(), R.color.statistic_lj));
        colors.add(ContextCompat.getColor(getContext(), R.color.statistic_cn));
        colors.add(ContextCompat.getColor(getContext(), R.color.statistic_db));
        colors.add(ContextCompat.getColor(getContext(), R.color.statistic_xj));
        // Five colors are loaded, but only the first two are used, one for each series.
        int color[] = new int[]{colors.get(0), colors.get(1)};

        int length = monthLists.size();
        double[] x = new double[length];
        double[] mValu = new double[length];
        double[] nValu = new double[length];
            for (int i = 0; i < length; i++) {
                x[i] = i + 1;
                // A month whose totalNum is zero is plotted as 0 on both lines, whatever its
                // Collects and Votes hold.
                if (Double.parseDouble(monthLists.get(i).getTotalNum()) == 0) {
                    mValu[i] = 0;
                    nValu[i] = 0;
                } else {
                    mValu[i] = Double.parseDouble(monthLists.get(i).getCollects());
                    nValu[i] = Double.parseDouble(monthLists.get(i).getVotes());
                }
                titles.add(monthLists.get(i).getT_month());
                if (mValu[i] > maxCollects) {
                    maxCollects = mValu[i];
                }
                if (nValu[i] > maxVotes) {
                    maxVotes = nValu[i];
                }
                // This is re-evaluated on each pass, so after the loop maxYValue holds the larger
                // of the two running maxima; with an empty list it stays 0.
                if(maxCollects>maxVotes){
                    maxYValue=maxCollects;
                }else{
                    maxYValue=maxVotes;
                }
            }
        xValues.add(x);
        yValues.add(mValu);
        xValues.add(x);
        yValues.add(nValu);

        // length is passed along with the arrays, so the chart gets one point per month.
        AChartEngineUtil.setchart(getContext(),layout, color, xValues, yValues, titles, length, maxYValue, "");
    }

    //主页传来的企业ID
    public void setCompanyId(String companyID) {
        // Takes effect only on the next getData call; it does not trigger a query itself.
        this.companyID = companyID;
    }

    //筛选获取的数据
    public void setScreen(String startTime, String endTime, String companyId) {
        this.startTime = startTime;
        this.endTime = endTime;
        // An empty companyId selects the all-company "zhuying" mode, and any other value selects
        // "search_fengongshi"; either way the fields are replaced and a new query runs at once.
        if (companyId.isEmpty()) {//筛选时传的空，就是选择主营的，查询全部数据
            this.companyId = companyId;
            flag = "zhuying";
        } else {
            this.companyId = companyId;
            flag = "search_fengongshi";
        }
        getData();
    }

    /**
     * Returns the same list object that the handler clears and refills, so callers see later
     * updates.
     */
    public List<TypeResult> getCompany() {
        return companyList;
    }


    /**
     * Rows are read straight from trainList by position; getItem returns null, so nothing should
     * rely on it.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return trainList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on each call instead of reusing convertView, so lineView
            // rebuilds the chart whenever a row is bound.
            View view = View.inflate(getContext(), R.layout.item_primary_course, null);

            TextView company_nameTV = (TextView) view.findViewById(R.id.tv_company_name);
            LinearLayout ll_chart = (LinearLayout) view.findViewById(R.id.ll_chart);
            ImageView item_iv = (ImageView) view.findViewById(R.id.iv_item);
            ImageView detail_iv = (ImageView) view.findViewById(R.id.iv_detail);
            final LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            TextView totalTV = (TextView) view.findViewById(R.id.tv_total);
            TextView collectlTV = (TextView) view.findViewById(R.id.tv_collect);
            TextView goodTV = (TextView) view.findViewById(R.id.tv_good);

            company_nameTV.setText(trainList.get(position).getCompanyName());
            // Expanded state is kept on the model, not the view, so a row shows the same state
            // when it is bound again after scrolling.
            ll_item.setVisibility(trainList.get(position).getItemShow() ? View.VISIBLE : View.GONE);
            lineView(ll_chart, trainList.get(position).getMonthLists);

            // The values are wrapped in font tags and rendered with Html.fromHtml so only the
            // number is colored.
            String total = "总人数：<font color='#ee5953'>"+trainList.get(position).getTotalNum()+"</font>";
            String colloct = "收藏数：<font color='#ee5953'>"+trainList.get(position).getCollects()+"</font>";
            String good = "点赞数：<font color='#ee5953'>"+trainList.get(position).getVotes()+"</font>";
            totalTV.setText(Html.fromHtml(total));
            collectlTV.setText(Html.fromHtml(colloct));
            goodTV.setText(Html.fromHtml(good));

            item_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view and the model flag are toggled together; changing only the view
                    // would let the next getView undo it.
                    if (trainList.get(position).getItemShow()) {
                        ll_item.setVisibility(View.GONE);
                        trainList.get(position).setItemShow(false);
                    } else {
                        ll_item.setVisibility(View.VISIBLE);
                        trainList.get(position).setItemShow(true);
                    }
                }
            });
            detail_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked company's ID and name go to BranchCourseActivity under the keys
                    // "companyId" and "companyName".
                    Intent intent = new Intent(getContext(), BranchCourseActivity.class);
                    intent.putExtra("companyId", trainList.get(position).getCompanyID());
                    intent.putExtra("companyName", trainList.get(position).getCompanyName());
                    startActivity(intent);
                }
            });

            return view;
        }
    }
}
