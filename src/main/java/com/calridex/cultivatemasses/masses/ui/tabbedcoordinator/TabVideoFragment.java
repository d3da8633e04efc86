/*
 * Shows one list of expert or topic courseware for the lesson passed in, loaded when the activity
 * is created and again when a matching DataEnvent arrives over EventBus. getCourseList builds the
 * list request from the logged-in user and the lesson, and its callbacks hand the reply to the
 * adapter on the UI thread. Tapping a row goes through openCourse, which lays the item's own
 * lesson and pay fields over the fragment's lesson, converts the item into a VideoListModel and
 * routes to the player, the document viewer or the pay screen. The fragment stays registered on
 * EventBus from initView until onDestroy.
 */
package com.calridex.cultivatemasses.masses.ui.tabbedcoordinator;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.masses.base.BaseFragment;
import com.calridex.cultivatemasses.masses.base.DividerItemDecoration;
import com.calridex.cultivatemasses.masses.model.entity.DataEnvent;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.ExpCourseRequest;
import com.calridex.cultivatemasses.masses.model.response.ExpCourseResponse;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.model.response.SpecialListResponse;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.ui.exam.PayActivity;
import com.calridex.cultivatemasses.masses.ui.exam.VideoCourseDetailActivity;
import com.calridex.cultivatemasses.masses.ui.other.LoginRailActivity;
import com.calridex.cultivatemasses.masses.ui.train.FileWebActivity;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专家/专题课程的目录（expert_course_list_url）。"data" 是课程（ID "0" 时列出整个模块的课件），
 * "myflag" 是 zt（专题，5201）或 zj（专家，5202）。视频打开播放页（未订阅时试看），文档订阅后打开，
 * 否则去订阅；订阅状态取服务器给每个课件的
 */
public class TabVideoFragment extends BaseFragment {
    /**
     * Lesson from the "data" argument; it supplies the request's LessonID and the fallback lesson
     * fields in openCourse, so it must be non-null by the time a row is tapped.
     */
    private SpecialListResponse lesson;
    /**
     * Raw "myflag" argument; funType tests only for "zj", and the value is passed unchanged to
     * every screen opened from here.
     */
    private String myFlag;
    /**
     * Holds the current rows; each load replaces the whole list through setNewData.
     */
    private BaseQuickAdapter<ExpCourseResponse, BaseViewHolder> mAdapter;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarded because EventBus throws when the same subscriber registers twice, so a repeated
        // call must not register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        lesson = (SpecialListResponse) getArguments().getSerializable("data");
        myFlag = getArguments().getString("myflag");
        View view = inflater.inflate(R.layout.activity_masses_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mAdapter = new BaseQuickAdapter<ExpCourseResponse, BaseViewHolder>(R.layout.masses_text_item) {
            @Override
            protected void convert(BaseViewHolder helper, ExpCourseResponse item) {
                helper.setText(R.id.tv_item_title, item.getTitle() == null ? "" : item.getTitle());
                // For example, FileType "1", an empty expert name and Visitors "12" give "视频  播放
                // 12"; a null visitor count shows as 0.
                String info = ("1".equals(item.getFileType()) ? "视频" : "文档")
                        + (TextUtils.isEmpty(item.getExpertName()) ? "" : "  " + item.getExpertName())
                        + "  播放 " + (item.getVisitors() == null ? "0" : item.getVisitors());
                helper.setText(R.id.tv_item_info, info);
            }
        };
        mAdapter.setEmptyView(R.layout.home_new_empty_item, (ViewGroup) recyclerView.getParent());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's own data, which is the list last passed to
                // setNewData.
                openCourse(mAdapter.getData().get(position));
            }
        });
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading indicator is shown only for this first load; reloads from onDataEnvent call
        // dismissLoading without showing it first.
        showLoading();
        getCourseList();
    }

    /**
     * Kept empty; the first load starts from onActivityCreated instead.
     */
    @Override
    protected void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so EventBus stops delivering events to a
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 订阅、点赞或收藏后重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEnvent(DataEnvent dataEnvent) {
        // Position 9999 triggers a reload even when the refresh flag is false; any other position
        // without the flag is ignored.
        if (dataEnvent.isRefesh() || dataEnvent.getPosition() == 9999) {
            getCourseList();
        }
    }

    private String funType() {
        // Any myflag other than "zj", including null, maps to 5201, so the topic list is the
        // default.
        return "zj".equals(myFlag) ? "5202" : "5201";
    }

    private void getCourseList() {
        // With no login the request is still sent, with an empty user code and OrganizationID 0.
        UserInfo user = LoginAcacheUtil.getLoginData();
        String orgId = user == null ? null : user.getOrganizationID();
        ExpCourseRequest request = new ExpCourseRequest();
        request.setFlag("pagelist");
        request.setPlatform(1);
        request.setPageIndex(1);
        // Only page 1 with up to 100 rows is asked for; this fragment requests no further pages.
        request.setPageSize(100);
        request.setIsRecommend(1);
        request.setExpertName("");
        // Lesson and organization IDs must be numeric strings, since Integer.parseInt throws
        // otherwise; a missing lesson or an empty ID sends 0.
        request.setLessonID(lesson == null || TextUtils.isEmpty(lesson.getID()) ? 0 : Integer.parseInt(lesson.getID()));
        request.setFileType(-1);
        request.setUserCode(user == null || user.getUserCode() == null ? "" : user.getUserCode());
        request.setOrganizationID(TextUtils.isEmpty(orgId) ? 0 : Integer.parseInt(orgId));
        request.setCourseType(0);
        request.setIsComplete(-1);
        request.setFunType(funType());
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        OkhttpManager.getInstance().doPost(map, NetConstans.URL_CONFIG.expert_course_list_url, new OkhttpManager.OKHttpCallBack<List<ExpCourseResponse>>() {
            @Override
            public void onSuccess(final List<ExpCourseResponse> list) {
                // A null activity means the fragment has detached, so the reply is dropped;
                // otherwise the adapter is changed only on the UI thread.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            mAdapter.setNewData(list);
                        }
                    });
                }
            }

            @Override
            public void onFail(int code, final String error) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            // The list keeps its previous rows and only the error text is shown.
                            ToastUtils.showShortToast(getActivity(), error);
                        }
                    });
                }
            }

            @Override
            public Type getType() {
                // TypeToken captures List<ExpCourseResponse>, which a plain class literal cannot
                // express because of generic erasure.
                return new TypeToken<List<ExpCourseResponse>>() {
                }.getType();
            }
        });
    }

    private void openCourse(ExpCourseResponse item) {
        // Every action needs a login; without one the login screen opens and nothing else happens.
        if (!LoginAcacheUtil.isLogin()) {
            startActivity(new Intent(getActivity(), LoginRailActivity.class));
            return;
        }
        // The course's own lesson, with the pay state the server gives for it.
        OnLineTrainResponse response = new OnLineTrainResponse();
        // Each item field wins when present, and otherwise the fragment's lesson fills it in; for
        // example, an item with LessonID "" and IsPay "1" gets the fragment lesson's ID but stays
        // paid.
        response.setID(TextUtils.isEmpty(item.getLessonID()) ? lesson.getID() : item.getLessonID());
        response.setLessonName(item.getLessonName() == null ? lesson.getLessonName() : item.getLessonName());
        response.setLessonPrice(item.getLessonPrice() == null ? lesson.getLessonPrice() : item.getLessonPrice());
        response.setIsPay(item.getIsPay() == null ? lesson.getIsPay() : item.getIsPay());
        // IsAgainLearn always comes from the fragment's lesson.
        response.setIsAgainLearn(lesson.getIsAgainLearn());
        VideoListModel model = toVideoListModel(item, response);
        // FileType "1" means video; any other value, including null, is handled as a document,
        // matching the row label.
        if ("1".equals(item.getFileType())) {
            Intent intent = new Intent(getActivity(), VideoCourseDetailActivity.class);
            intent.putExtra("data", model);
            intent.putExtra("data1", response);
            intent.putExtra("myflag", myFlag);
            // IsPay "0" opens the player in "look" mode; "1", null or any other value opens it
            // without that extra.
            if ("0".equals(response.getIsPay())) {
                intent.putExtra("flag", "look");
            }
            startActivity(intent);
        } else if ("1".equals(response.getIsPay())) {
            Intent intent = new Intent(getActivity(), FileWebActivity.class);
            intent.putExtra("tag", "train");
            intent.putExtra("data", model);
            intent.putExtra("myflag", myFlag);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), PayActivity.class);
            intent.putExtra("data", response);
            intent.putExtra("type", "study");
            intent.putExtra("myflag", myFlag);
            // Started for a result with request code 201; the pay screen gets the merged lesson
            // response, not the VideoListModel.
            startActivityForResult(intent, 201);
        }
    }

    private static VideoListModel toVideoListModel(ExpCourseResponse item, OnLineTrainResponse response) {
        VideoListModel model = new VideoListModel();
        // String concatenation turns the item ID into text whatever its declared type.
        model.setCourseID(item.getID() + "");
        model.setCourseTitle(item.getTitle());
        model.setDescribe(item.getDescribe());
        model.setCourseType(item.getCourseType());
        // Lesson ID, name and fee come from the merged response, so the fallbacks chosen in
        // openCourse carry into the model.
        model.setLessonID(response.getID());
        model.setLessonName(response.getLessonName());
        model.setCourseFee(response.getLessonPrice());
        model.setFileType(item.getFileType());
        model.setVideoUrl(item.getVideoUrl());
        model.setVideoLength(item.getVideoLength());
        model.setSeeSeconds(item.getSeeSeconds());
        model.setImgUrl(item.getImgUrl());
        model.setRemark(item.getRemark());
        model.setTeacher(item.getExpertName());
        model.setGrade(item.getGrade());
        model.setVisitors(item.getVisitors());
        model.setStudys(item.getStudys());
        model.setCollects(item.getCollects());
        model.setVotes(item.getVotes());
        model.setIsStudy(item.getIsStudy());
        // An empty or null study time becomes 0; any other value must parse as an int.
        model.setStudyTimeCount(TextUtils.isEmpty(item.getStudyTimeCount()) ? 0 : Integer.parseInt(item.getStudyTimeCount()));
        model.setIsComment(item.getIsComment());
        model.setIsComplete(item.getIsComplete());
        model.setIsCollect(item.getIsCollect());
        model.setIsVote(item.getIsVote());
        return model;
    }
}
