/*
 * Shows the current user's lessons as a paged, pull-to-refresh list, with a slide-down search box
 * that filters by course name. onRefresh and onLoadMore set the paging mode and page number, then
 * call getLesson, which sends the query through the one RequestHelper built in initRequest. The
 * callback either replaces or extends the shared list, depending on the mode, and then redraws the
 * adapter. The adapter falls back to a single empty view when the list has no entries. initRequest
 * must run before the first refresh, because getLesson uses mRequestHelper.
 */
package com.calridex.cultivatemasses.profession.main.teacher;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.PullToRefreshActivity;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.teacher.model.Lesson;
import com.calridex.cultivatemasses.profession.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherLessonActivity extends PullToRefreshActivity {


    Myadapter mMyadapter;
    List<Lesson> list;
    RequestHelper mRequestHelper;

    OverallUserInfo userInfo;
    /**
     * Set by onRefresh and onLoadMore and read back in the request callback to choose between
     * clearing the list and appending to it, so only the mode of the most recent request counts.
     */
    String flag = "refresh";
    /**
     * One-based page number sent with each request: a refresh sets it to 1, and two load-mores
     * then raise it to 3; if the second load-more fails it drops back to 2.
     */
    int pageIndex = 1;
    View emptyView;
    View vSearch,vShadow,vSearchLayout;
    EditText edSearch;
    /**
     * Course-name filter sent with every page request; it persists across refreshes, so pulling to
     * refresh after a search keeps the same filter until a new search replaces it.
     */
    String coursename = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMyContentView(R.layout.p_activity_teacher_lesson_list);
        super.onCreate(savedInstanceState);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        list = new ArrayList<>();

        // Inflated once and handed back by the adapter as the only row whenever the list is empty;
        // its refresh control starts a new load.
        emptyView = View.inflate(this,R.layout.layout_empty,null);
        emptyView.findViewById(R.id.view_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });

        mMyadapter = new Myadapter();
        setAdapter(mMyadapter);
        vSearch =  findViewById(R.id.btn_search);
        edSearch =  (EditText) findViewById(R.id.search_edittext);
        vSearchLayout= findViewById(R.id.search_layout);
        vShadow = findViewById(R.id.shadow);
        vSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shadow's visibility acts as the open or closed state of the search panel, so
                // the same button toggles the panel, its animation and the keyboard together.
                if (vShadow.isShown()){
                    vShadow.setVisibility(View.GONE);
                    startCloseanim(vSearchLayout);
                    hidenInputMethod(edSearch,TeacherLessonActivity.this);
                }else {
                    vShadow.setVisibility(View.VISIBLE);
                    startanim(vSearchLayout);
                    showInputMethod(edSearch,TeacherLessonActivity.this);
                }


            }
        });
        vShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vShadow.setVisibility(View.GONE);
                startCloseanim(vSearchLayout);
                hidenInputMethod(v,TeacherLessonActivity.this);
            }
        });

        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the keyboard's search action is handled and consumed (returns true); every
                // other action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    coursename = edSearch.getText().toString();
                    // Both branches refresh from page 1, so submitting an empty box clears the
                    // filter to "" and reloads the unfiltered list.
                    if (coursename != null && !"".equals(coursename)){
                        onRefresh();
                    }else {
                        coursename = "";
                        onRefresh();
                    }
                    vShadow.setVisibility(View.GONE);
                    startCloseanim(vSearchLayout);
                    hidenInputMethod(edSearch,TeacherLessonActivity.this);
                    flag = true;
                }
                return flag;
            }
        });

        // The helper and its callback must exist before startRefresh triggers the first getLesson.
        initRequest();
        startRefresh();


    }

    private void initRequest() {
        mRequestHelper = new RequestHelper(this, "http://apihost.example/api/Lecturer/Manage/get_LecturerCourseList?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {

            @Override
            public void onSuccess(ResponseParser result) {
                // Takes "total" and the "data" array from the result JSON and maps the array to
                // Lesson objects with fastjson. If parsing throws, list2 stays null, so a refresh
                // still clears the list and shows the empty view, while a load-more leaves the
                // list unchanged.
                JSONObject json = null;
                List<Lesson> list2 = null;
                try {
                    json = ResponseParser.getResultJson(result);
                    total = json.getInt("total");
                    JSONArray jsonArray = json.getJSONArray("data");
                    list2 = JSON.parseObject(jsonArray.toString(), new TypeReference<List<Lesson>>() {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("refresh".equals(flag)) {
                    list.clear();
                }
                if (list2 != null && list2.size() != 0) {
                    list.addAll(list2);
                }
                // The adapter is notified and overLoad() is called on both the success and failure
                // paths.
                mMyadapter.notifyDataSetChanged();
                overLoad();
            }

            @Override
            public void onFail(int code, String msg) {
                Toast.makeText(TeacherLessonActivity.this, msg, Toast.LENGTH_SHORT).show();
                if ("addMore".equals(flag)) {
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again.
                    pageIndex--;
                }
                overLoad();

            }
        });
    }

    @Override
    public void onRefresh() {
        flag = "refresh";
        pageIndex = 1;
        getLesson();
    }

    @Override
    public void onLoadMore() {
        flag = "addMore";
        pageIndex++;
        getLesson();
    }

    /**
     * Page size is fixed at 10 and is sent as a string, while pageIndex is sent as an int; the
     * "flag" parameter is always "list" and is separate from the paging-mode field of the same
     * name.
     */
    private void getLesson() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("pageIndex", pageIndex);
        paramMap.put("pageSize", "10");
        paramMap.put("flag","list");
        paramMap.put("coursename",coursename);
        mRequestHelper.baseRequest(paramMap);
    }


    public class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Reports one row when the list is empty so the list view still draws emptyView.
            return list.size() == 0 ? 1 : list.size();


        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (list.size() == 0) {
                return emptyView;
            } else {
                final Lesson data = list.get(position);
                ViewHolder mViewHolder = null;
                // emptyView never has a tag, so a recycled empty view fails this check and a fresh
                // item layout is inflated instead.
                if (convertView != null && convertView.getTag() != null) {
                    mViewHolder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = View.inflate(TeacherLessonActivity.this, R.layout.p_item_teacher_lesson, null);
                    mViewHolder = new ViewHolder(convertView);
                    convertView.setTag(mViewHolder);
                }
                Glide.with(TeacherLessonActivity.this).load(data.getImgUrl()).error(R.drawable.p_round_gray_bg_shape).into(mViewHolder.imgView);
                // The funds string goes through Utility.StringToFloat and is prefixed with the
                // yuan sign.
                mViewHolder.tvMoney.setText("￥" + Utility.StringToFloat(data.getTotalFunds()));
                mViewHolder.tvSee.setText(data.getViewNumber());
                mViewHolder.tvZan.setText(data.getLaudNumber());
                // Keeps only the first 10 characters of the creation time, so the string must be
                // at least that long or substring throws.
                mViewHolder.tvTime.setText(data.getCreationTime().substring(0, 10) + "上传");
                mViewHolder.tvTitle.setText(data.getOriginFileName());
                return convertView;
            }
        }

        class ViewHolder {
            TextView tvMoney,tvTime,tvTitle,tvSee,tvZan;
            ImageView imgView;
            ViewHolder(View view) {
                tvMoney = (TextView) view.findViewById(R.id.item_lesson_money);
                tvTime = (TextView) view.findViewById(R.id.item_lesson_time);
                tvTitle = (TextView) view.findViewById(R.id.item_lesson_title);
                tvSee = (TextView) view.findViewById(R.id.tv_video_see);
                tvZan = (TextView) view.findViewById(R.id.tv_video_zan);
                imgView = (ImageView) view.findViewById(R.id.item_lesson_img);
            }
        }
    }
    /**
     * Makes the view visible first, then slides it down from one measured height above its place
     * to its resting position over 100 ms; if the view has not been measured yet, the height is 0
     * and the view appears without moving.
     */
    private void startanim(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(0,0,-view.getMeasuredHeight(),0);
        anim.setDuration (100);
        view.startAnimation(anim);
    }
    /**
     * Slides the view up by its measured height over 100 ms and sets it GONE right after starting
     * the animation.
     */
    private void startCloseanim(View view) {
        TranslateAnimation anim = new TranslateAnimation(0, 0,0, -view.getMeasuredHeight());
        anim.setDuration (100);
        view.startAnimation(anim);
        view.setVisibility(View.GONE);
    }

    /**
     * Focus is requested before showSoftInput because the keyboard attaches to the focused view;
     * SHOW_FORCED asks for the keyboard even when it would otherwise stay hidden.
     */
    public void showInputMethod(View view,Context context) {
        InputMethodManager imm = (InputMethodManager)context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard through the window token of the given view, so any view in this window
     * works; the shadow's click handler passes the shadow itself.
     */
    public void hidenInputMethod(View view,Context context) {
        InputMethodManager imm = (InputMethodManager)context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }


}
