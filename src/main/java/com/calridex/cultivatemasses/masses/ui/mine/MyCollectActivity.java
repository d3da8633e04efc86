/*
 * Lists the signed-in user's collected course items and opens any one that is tapped. onResume
 * calls getCollectList, which posts a VideoCCLRequest to user_collect_url and puts the decoded
 * VideoListModel list into a BaseQuickAdapter. A tap passes the row to openCourse. That method
 * sends items with file type "1" to VideoCourseDetailActivity as a one-lesson OnLineTrainResponse
 * and opens all others in FileWebActivity. The adapter is created in onActivityCreate, which runs
 * before the first onResume fills it.
 */
package com.calridex.cultivatemasses.masses.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.base.DividerItemDecoration;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.VideoCCLRequest;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.ui.exam.VideoCourseDetailActivity;
import com.calridex.cultivatemasses.masses.ui.train.FileWebActivity;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏：收藏的课件（user_collect_url，ObjectType 1）。视频按课件编号重新取课程里的这一个
 * （source "sc"），文档直接打开
 */
public class MyCollectActivity extends BaseActivity {
    /**
     * Created once in onActivityCreate and refilled by every getCollectList response.
     */
    private BaseQuickAdapter<VideoListModel, BaseViewHolder> adapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_masses_list;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("我的收藏");
        RecyclerView recyclerView = findView(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new BaseQuickAdapter<VideoListModel, BaseViewHolder>(R.layout.masses_text_item) {
            @Override
            protected void convert(BaseViewHolder helper, VideoListModel item) {
                // Null titles and lesson names show as empty text, and the info line starts with a
                // video label for file type "1" or a document label for anything else.
                helper.setText(R.id.tv_item_title, item.getCourseTitle() == null ? "" : item.getCourseTitle());
                helper.setText(R.id.tv_item_info, ("1".equals(item.getFileType()) ? "视频  " : "文档  ")
                        + (item.getLessonName() == null ? "" : item.getLessonName()));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The row is read from the adapter's current data, so it matches what is on screen
                // after the latest reload.
                openCourse(adapter.getData().get(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Loading here rather than in onActivityCreate also covers the first display, since
        // onResume follows creation.
        super.onResume();
        // A collect removed on the course screen leaves the list on return.
        getCollectList();
    }

    private void openCourse(VideoListModel item) {
        // Maps the item's FunType to the myflag extra: "5202" gives "zj", "5201" gives "zt", and
        // any other value, including null, gives null.
        String myFlag = "5202".equals(item.getFunType()) ? "zj" : "5201".equals(item.getFunType()) ? "zt" : null;
        // File type "1" goes to the video detail screen; every other value, including null, opens
        // in FileWebActivity.
        if ("1".equals(item.getFileType())) {
            // The collected item is reshaped into a one-lesson OnLineTrainResponse that carries
            // its lesson id, its name, the course fee as price and its pay state, and it is passed
            // as "data1".
            OnLineTrainResponse lesson = new OnLineTrainResponse();
            lesson.setID(item.getLessonID());
            lesson.setLessonName(item.getLessonName());
            lesson.setLessonPrice(item.getCourseFee());
            lesson.setIsPay(item.getIsPay());
            Intent intent = new Intent(this, VideoCourseDetailActivity.class);
            // The lesson count is sent as the string "0" and the source as "sc", together with the
            // course id, so the detail screen gets the single lesson plus the course it belongs
            // to.
            intent.putExtra("LessonCourseCount", "0");
            intent.putExtra("source", "sc");
            intent.putExtra("courseId", item.getCourseID());
            intent.putExtra("myflag", myFlag);
            intent.putExtra("data1", lesson);
            startActivity(intent);
        } else {
            // Document items pass the whole VideoListModel under "data" with tag "train" and the
            // same myflag.
            Intent intent = new Intent(this, FileWebActivity.class);
            intent.putExtra("tag", "train");
            intent.putExtra("data", item);
            intent.putExtra("myflag", myFlag);
            startActivity(intent);
        }
    }

    /**
     * Requests collect records of object type "1" for the saved user and organization, with an
     * empty comment-object id and fun type. Only page 1 with size 100 is fetched, so items beyond
     * the first 100 are not listed.
     */
    private void getCollectList() {
        UserInfo userInfo = LoginAcacheUtil.getLoginData();
        VideoCCLRequest request = new VideoCCLRequest();
        request.setCommentObjectID("");
        request.setObjectType("1");
        request.setUserCode(userInfo.getUserCode());
        request.setOrgID(userInfo.getOrgID());
        request.setOrganizationID(userInfo.getOrganizationID());
        request.setFunType("");
        request.setPageIndex(1);
        request.setPageSize(100);
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        showLoading();
        // The callback is typed to List<VideoListModel>, and getType supplies the matching
        // TypeToken, so onSuccess receives the decoded list.
        OkhttpManager.getInstance().doPost(map, NetConstans.URL_CONFIG.user_collect_url, new OkhttpManager.OKHttpCallBack<List<VideoListModel>>() {
            @Override
            public void onSuccess(final List<VideoListModel> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // The empty view is attached to the RecyclerView's parent before the data
                        // is set, so an empty result shows the placeholder layout.
                        adapter.setEmptyView(R.layout.home_new_empty_item, (ViewGroup) findView(R.id.rv_list).getParent());
                        // setNewData replaces the previous contents, so repeated onResume calls do
                        // not duplicate rows.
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
                        // On failure the previous list stays as it was and only the error is
                        // shown.
                        ToastUtils.showShortToast(MyCollectActivity.this, error);
                    }
                });
            }

            @Override
            public Type getType() {
                return new TypeToken<List<VideoListModel>>() {
                }.getType();
            }
        });
    }
}
