/*
 * Shows a pull-to-refresh, paged list of safety items for one category, which the owning activity
 * sets through setData. onRefresh and onLoadMore adjust pageIndex and flag, and getSafetyInfoList
 * then sends the request. Its callback reads flag to either replace or extend the list, undoes the
 * page increment when a load-more fails or returns nothing, and calls overLoad. MyAdapter shows a
 * single empty row when the list is empty. Tapping an item opens either a video player or a web
 * page and posts a visit record.
 */
package com.calridex.cultivatemasses.profession.main.safety.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.profession.entity.SafetyInfoModel;
import com.calridex.cultivatemasses.profession.entity.SafetyOptionModel;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivatemasses.profession.main.column.model.ColumnResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafetyFragment extends PullToRefreshFragment {
    OverallUserInfo userInfo;
    MyAdapter myAdapter;
    RequestHelper mRequestHelper;
    RequestHelper addRecordRequestHelper;
    List<SafetyInfoModel> list;
    View emptyView;
    /**
     * Holds either "refresh" or "loadMore"; it is set just before each request and read by the
     * response callback, so the callback assumes only one request is in flight at a time.
     */
    String flag = "refresh";
    int pageIndex = 1;
    int pageSize = 15;
    SafetyOptionModel mSafetyOptionModel;
    @Override
    public void initFragment() {
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        myAdapter = new MyAdapter();
        list = new ArrayList<>();
        // Inflated once and returned as the only row whenever the list is empty; its button starts
        // a new refresh.
        emptyView = View.inflate(getContext(), R.layout.layout_empty,null);
        emptyView.findViewById(R.id.view_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRefresh();
            }
        });
        setAdapter(myAdapter); //设置适配器

        // Both helpers are created here, so initFragment must run before any refresh, load-more or
        // item tap uses them.
        initRequest();
    }
    private void initRequest() {
        mRequestHelper = new RequestHelper(getContext(),"http://api.example/api/SafetyInfos/SafetyInfos/get_safetyInfosList?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser object) {
                JSONObject jSONObject;
                List<SafetyInfoModel> listResult = null;
                try {
                    jSONObject = ResponseParser.getResultJson(object);
                    jSONObject.getInt("total");
                    JSONArray jsonArray = jSONObject.getJSONArray("data");
                    listResult = JSON.parseObject(jsonArray.toString(), new TypeReference<List<SafetyInfoModel>>(){});
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A refresh response replaces everything the list holds when the response arrives;
                // a load-more response is appended.
                if(flag.equals("refresh")){
                    list.clear();
                }
                // An unparsed or empty page on load-more undoes the increment; for example,
                // pageIndex goes 2→3, page 3 is empty and it goes back to 2, so the next load-more
                // asks for page 3 again.
                if(listResult != null && listResult.size() != 0){
                    list.addAll(listResult);
                }else {
                    if(flag.equals("loadMore")) {
                        pageIndex--;
                    }
                }
                overLoad(); //设置刷新、加载状态
            }


            @Override
            public void onFail(int code, String msg) {
                // A failed load-more is rolled back the same way, so a page is never skipped.
                if(flag.equals("loadMore")) {
                    pageIndex--;
                }
                overLoad(); //设置刷新、加载状态
            }
        });

        addRecordRequestHelper = new RequestHelper(getContext(),"http://api.example/api/SafetyInfos/SafetyInfos/add_userVistorsRecord?appkey=YOUR_APP_KEY");
        // Visit records are sent without waiting for the result, and both outcomes are ignored.
        addRecordRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser object) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }


    @Override
    public void onRefresh() {
        pageIndex = 1;
        flag = "refresh";
        // Clearing and notifying right away makes the adapter show the empty row while the first
        // page loads.
        list.clear();
        myAdapter.notifyDataSetChanged();
        getSafetyInfoList();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; the callbacks step it back if the new page fails or is
        // empty.
        pageIndex++;
        flag = "loadMore";
        getSafetyInfoList();

    }
    private void getSafetyInfoList() {
        // Until setData has supplied a category, no request is sent.
        if(mSafetyOptionModel != null) {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("CompanyCode", userInfo.getCompanyCode());
            paramMap.put("JTID", userInfo.getJTID());
            paramMap.put("Flag", "pagelist");
            paramMap.put("PageIndex", pageIndex + "");
            paramMap.put("PageSize", pageSize + "");
            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("CompanyId", userInfo.getCompanyID());
            // The category's ID and code choose which items the server returns for this tab.
            paramMap.put("SafetyId", mSafetyOptionModel.getID());
            paramMap.put("NoticeType", mSafetyOptionModel.getCode());
            mRequestHelper.baseRequest(paramMap);
        }
    }

    private void addRecord(SafetyInfoModel data) {
        // Each tap sends one record made of the user code and the tapped item's ID.
        if(mSafetyOptionModel != null) {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("SafetyId", data.getID());
            addRecordRequestHelper.baseRequest(paramMap);
        }
    }

    /**
     * Meant to be called before the fragment first loads; the activity calls it right after
     * creating the fragment.
     */
    public void setData(SafetyOptionModel model) {
        mSafetyOptionModel = model;
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // one row for the empty view when there is no data
            return list.size()==0?1:list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // When the list is empty, emptyView is returned for any position; it matches the
            // single row that getCount reports.
            if(list.size()==0){
                return emptyView;
            } else {
                final SafetyInfoModel data = list.get(i);
                ViewHolder mViewHolder;
                // Only a view tagged with a ViewHolder is reused; the untagged empty view is never
                // recycled as an item row, so a new row is inflated instead.
                if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                    mViewHolder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = View.inflate(getContext(), R.layout.p_item_safety, null);
                    mViewHolder = new ViewHolder(convertView);
                    convertView.setTag(mViewHolder);
                }
                // Glide loads the picture in the background and puts it into the recycled
                // ImageView, so a reused row shows the new item's image.
                Glide
                        .with(getContext())
                        .load(data.getPicture())
                        .into(mViewHolder.imgInfo);



                mViewHolder.tvTitle.setText(data.getNoticeTitle());
                mViewHolder.tvViews.setText(data.getVisitors());
                // The listener is set again on every call, so a recycled row always opens the item
                // it currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A FileType of "1" opens the video player with the ID prefixed by "safe"
                        // (ID 42 becomes "safe42"); any other value opens the remark as a web
                        // link.
                        if("1".equals(data.getFileType())) {
                            Intent intent = new Intent(getContext(), ColumnVideoActivity.class);
                            ColumnResult mColumnResult = new ColumnResult();
                            mColumnResult.setID("safe" + data.getID());
                            mColumnResult.setVideoUrl(data.getAttachUrl());
                            mColumnResult.setSafetyInfo(data);

                            intent.putExtra("data", mColumnResult);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), WebActivity.class);
                            intent.putExtra("title", "安全资讯");
                            intent.putExtra("link", data.getRemark());
                            startActivity(intent);
                        }
                        // The visit record is posted after either screen has been started.
                        addRecord(data);
                    }
                });

                return convertView;
            }
        }

        class ViewHolder {
            ImageView imgInfo;
            ImageView imgFile;
            TextView tvTitle;
            TextView tvViews;
            ViewHolder(View view){
                imgInfo = (ImageView) view.findViewById(R.id.img_safety_info);
                imgFile = (ImageView) view.findViewById(R.id.img_safety_file);
                tvTitle = (TextView) view.findViewById(R.id.tv_safety_title);
                tvViews = (TextView) view.findViewById(R.id.tv_safety_views);
            }
        }
    }
}
