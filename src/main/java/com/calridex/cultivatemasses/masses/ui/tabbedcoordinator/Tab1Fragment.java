/*
 * Shows a lesson's courseware grouped under the exams it belongs to, and sends taps to a viewing
 * screen or to payment. When the activity is created, the fragment shows a loading indicator and
 * posts the courseware request. That request's success handler passes the list on to the exam
 * request, whose UI-thread handler dismisses the indicator, pulls out the exams and feeds the
 * grouped result of resetData into the adapter. The OnLineTrainResponse read from the fragment
 * arguments is shared by both requests, the tap handler and the EventBus subscriber, which reruns
 * the same request chain on certain events.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.masses.adapter.VideoCatalogAdapter;
import com.calridex.cultivatemasses.masses.base.BaseFragment;
import com.calridex.cultivatemasses.masses.callback.ParameterCallback;
import com.calridex.cultivatemasses.masses.model.entity.DataEnvent;
import com.calridex.cultivatemasses.masses.model.entity.RevalModel;
import com.calridex.cultivatemasses.masses.model.entity.SwitchModel;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.ExamInfoRequest;
import com.calridex.cultivatemasses.masses.model.request.ExpCourseRequest;
import com.calridex.cultivatemasses.masses.model.response.ExamListResponse;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.ui.exam.PayActivity;
import com.calridex.cultivatemasses.masses.ui.exam.VideoCourseDetailActivity;
import com.calridex.cultivatemasses.masses.ui.train.FileWebActivity;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Tab1Fragment extends BaseFragment {
    private VideoCatalogAdapter mAdapter;

    /**
     * Unregisters only if registered, pairing with the guarded register in initView, so a
     * subscriber that was never registered is not unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A refresh event marks the lesson as paid before reloading, so the next exam response passes
     * "1" to the adapter and taps open content instead of PayActivity. A non-refresh event reloads
     * only when its position is 9999 and leaves the pay state alone; any other position is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEnvent(DataEnvent dataEnvent) {
        if (dataEnvent.isRefesh()) {
            response.setIsPay("1");
            expCourseListData();
        } else {
            if (dataEnvent.getPosition() == 9999) {
                expCourseListData();
            }
        }

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView can run again when the view is recreated, and EventBus throws if the same
        // subscriber registers twice, hence the isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.fragment_list_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // response must be set here, before the adapter is built, because the adapter, the tap
        // handler and both requests all read it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            response = (OnLineTrainResponse) bundle.getSerializable("data");
        }
        // The adapter starts with the pay flag from the arguments; idAllExamList later overwrites
        // it with the flag current at the time of each reload.
        mAdapter = new VideoCatalogAdapter(getActivity(), R.layout.base_recylerview_layout, response.getIsPay(), response);
        mAdapter.setEmptyView(R.layout.empty_view_layout, (ViewGroup) recyclerView.getParent());
        mAdapter.setCallback(new ParameterCallback() {
            @Override
            public void parameterInfo(BaseQuickAdapter adapter, int position) {
                // The tapped item is looked up in the adapter's current data, which holds what
                // setNewData last supplied.
                VideoListModel videoListModel = (VideoListModel) adapter.getData().get(position);
                String ispay = response.getIsPay();
                String fileType = videoListModel.getFileType();
                // File type "1" always opens the detail screen, whatever the pay state; other file
                // types need isPay "1" to open, otherwise they lead to payment.
                if ("1".equals(fileType)) {
                    Intent intent = new Intent(getActivity(), VideoCourseDetailActivity.class);
                    videoListModel.setCourseFee(response.getLessonPrice());
                    intent.putExtra("data", videoListModel);
                    intent.putExtra("data1", response);
                    // The "look" flag is added only when isPay is exactly "0", so any other value,
                    // including null, opens the detail screen without it.
                    if ("0".equals(ispay)) {
                        intent.putExtra("flag", "look");
                    }
                    startActivity(intent);
                } else {
                    if ("1".equals(ispay)) {
                        Intent intent = new Intent(getActivity(), FileWebActivity.class);
                        // The lesson price, ID and name from the shared response are copied onto
                        // the item before it is sent, so the web screen gets them with the item
                        // itself.
                        videoListModel.setCourseFee(response.getLessonPrice());
                        intent.putExtra("tag", "train");
                        videoListModel.setLessonID(response.getID());
                        videoListModel.setLessonName(response.getLessonName());
                        intent.putExtra("data", videoListModel);
                        startActivity(intent);
                    } else {
                        doPay();
                    }
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    protected void initData() {

    }

    /**
     * Starts payment with request code 201, passing the whole lesson response and the type
     * "study".
     */
    private void doPay() {
        Intent intent = new Intent(getActivity(), PayActivity.class);
        intent.putExtra("data", response);
        intent.putExtra("type", "study");
        startActivityForResult(intent, 201);
    }

    /**
     * Shared lesson state: null until initView reads the arguments, and its pay flag is switched
     * to "1" by a refresh event.
     */
    OnLineTrainResponse response;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading indicator is dismissed when the exam list arrives or either request fails.
        showLoading();
        expCourseListData();
    }

    /**
     * 重组视频与考试集合
     *
     * @param infoList
     * @param examList
     * @return
     */
    private List<SwitchModel> resetData(List<VideoListModel> infoList, List<ExamListResponse> examList) {
        // If the courseware list is null or empty, or the exam list is null, the result is empty.
        List<SwitchModel> list = null;
        if (infoList == null || infoList.size() == 0
                || examList == null) {
            list = new ArrayList<>();
            return list;
        }

        // Passing through a HashSet drops duplicate exams, as judged by ExamListResponse's equals
        // and hashCode, and does not keep the server's order.
        List<ExamListResponse> mExamList = new ArrayList<>(new HashSet(examList));
        list = new ArrayList<>();
        // LinkedHashMap keeps exam IDs in the order they first appear in the courseware list,
        // which becomes the group order of the result.
        Map<String, List<VideoListModel>> hashMap = new LinkedHashMap<>();
        List<VideoListModel> videoListModels = new ArrayList<>();
        for (VideoListModel model : infoList) {
            String examId = model.getExamID();
            if (!TextUtils.isEmpty(examId)) {
                List<VideoListModel> childList = hashMap.get(examId);
                if (childList == null) {
                    childList = new ArrayList<>();
                }
                childList.add(model);
                // Putting the list back is needed only when it was just created; for an existing
                // key it replaces the same list and leaves the key's original position unchanged.
                hashMap.put(model.getExamID(), childList);
            } else {
                videoListModels.add(model);
            }
        }

        Set<String> keys = hashMap.keySet();
        // Example: videos A(exam 5), B(no exam), C(exam 5), D(exam 7) with exams [5] give [exam 5
        // → A,C], [null → D], [null → B]. An empty but non-null exam list puts every group under a
        // null exam.
        for (String key : keys) {
            List<VideoListModel> temp = hashMap.get(key);
            boolean isExist = false;
            for (ExamListResponse res : mExamList) {
                String examid = res.getID();
                // The first exam whose ID matches the group key is paired with it and the search
                // stops; any later match is ignored.
                if (!examid.equals(key)) {
                    continue;
                } else {
                    isExist = true;
                    SwitchModel switchModel = new SwitchModel();
                    switchModel.setExamListResponse(res);
                    switchModel.setInfoList(temp);
                    list.add(switchModel);
                    break;
                }

            }
            if (!isExist) {
                //没有考试对象
                SwitchModel switchModel = new SwitchModel();
                switchModel.setExamListResponse(null);
                switchModel.setInfoList(temp);
                list.add(switchModel);
            }
        }
        //添加无考试id对象
        if (videoListModels.size() > 0) {
            // Videos without an exam ID always form one final group after all exam groups.
            SwitchModel switchModel = new SwitchModel();
            switchModel.setExamListResponse(null);
            switchModel.setInfoList(videoListModels);
            list.add(switchModel);
        }

        return list;
    }


    /**
     * 根据课程id获取考试列表
     *
     * @param list
     */
    private void idAllExamList(final List<VideoListModel> list) {
        // Called only from the courseware success handler with the list it received, so the
        // grouping always uses the courseware from the same reload.
        String url = NetConstans.URL_CONFIG.id_exam_list_url;
        ExamInfoRequest request = new ExamInfoRequest();
        UserInfo user = LoginAcacheUtil.getLoginData();
        // Falls back to lesson ID "0" when there is no response or its ID is empty; here the ID is
        // sent as a string, while the courseware request parses it to an int.
        request.setLessonID(response != null && !TextUtils.isEmpty(response.getID()) ? response.getID() : "0");
        //UserCode	String	是	用户编号
        request.setUserCode(user.getUserCode());
        //OrganizationID	Int	是	用户企业编号
        request.setOrganizationID(user.getOrganizationID());
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);

        final OkhttpManager okhttpManager = OkhttpManager.getInstance();
        // getType returns null for this callback, and onSuccess treats its argument as the raw
        // response text and parses it by hand with fastjson.
        okhttpManager.doPostLogin(map, url, new OkhttpManager.OKHttpCallBack() {

            @Override
            public void onSuccess(final Object o) {
                // Results arriving after the fragment has detached are dropped, since getActivity
                // is then null.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The indicator is dismissed before the code is checked, so it closes
                            // on both success and error replies.
                            dismissLoading();
                            JSONObject jsonObject = JSON.parseObject((String) o);
                            // A false "code" shows the server's Message as a toast and leaves the
                            // list as it was.
                            boolean isCode = jsonObject.getBoolean("code");
                            String message = jsonObject.getString("Message");
                            List<ExamListResponse> lists = new ArrayList<>();
                            if (isCode) {
                                JSONObject resultJson = jsonObject.getJSONObject("ResultJson");
                                JSONArray rows = resultJson.getJSONArray("rows");
                                if (rows.size() > 0) {
                                    List<RevalModel> revalModels = JSON.parseArray(rows.toJSONString(), RevalModel.class);
                                    for (int i = 0; i < revalModels.size(); i++) {
                                        // Each row carries a Reval string holding a JSON array;
                                        // only its first exam is kept, and rows whose array is
                                        // empty add nothing.
                                        String reval = revalModels.get(i).getReval();
                                        JSONArray array = JSONArray.parseArray(reval);
                                        List<ExamListResponse> lsit = JSON.parseArray(array.toJSONString(), ExamListResponse.class);
                                        ExamListResponse response = null;
                                        if (lsit != null && lsit.size() > 0) {
                                            response = lsit.get(0);
                                        }
                                        if (response != null) {
                                            lists.add(response);
                                        }
                                    }
                                }
                                // Here response is the fragment field again, because the loop's
                                // local of the same name is out of scope, so the adapter gets the
                                // lesson's current pay flag.
                                mAdapter.setIsPay(response.getIsPay());
                                mAdapter.setNewData(resetData(list, lists));
                            } else {
                                ToastUtils.showShortToast(getActivity(), message);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(int code, String error) {
                onRequestFail(error);
            }

            @Override
            public Type getType() {
                // Returning null marks this callback as wanting untyped data, in contrast with the
                // TypeToken in expCourseListData.
                return null;
            }
        });
    }

    /***
     * 视讯课件列表
     */
    private void expCourseListData() {
        String url = NetConstans.URL_CONFIG.train_courseware_list_url;
        ExpCourseRequest courseRequest = new ExpCourseRequest();
        //Flag String 是 pagelist SearchList（专家检索)  pagelist(分页列表）
        courseRequest.setFlag("pagelist");
        //Platform	int	是	//1：App 2：Pc  3：WeChat
        courseRequest.setPlatform(1);
        // Only the first page of ten items is requested, so a lesson with more courseware shows
        // only those ten.
        courseRequest.setPageIndex(1);
        courseRequest.setPageSize(10);
        //IsRecommend	int	否	//是否是推荐课程 -1 不推荐 1 推荐
        courseRequest.setIsRecommend(1);
        //ExpertName	String	是	//专家名称
        courseRequest.setExpertName("");
        //LessonID	int	是	//课程ID
        courseRequest.setLessonID(response != null && !TextUtils.isEmpty(response.getID()) ? Integer.parseInt(response.getID()) : 0);

//        FileType	int	是	//文件类型 -1不限 1 视频 2 文档
        courseRequest.setFileType(-1);
        // Integer.parseInt on the organization ID throws if the stored value is not numeric,
        // before any request is sent.
        UserInfo user = LoginAcacheUtil.getLoginData();
        //UserCode	String	是	用户编号
        courseRequest.setUserCode(user.getUserCode());
        //OrganizationID	Int	是	用户企业编号
        courseRequest.setOrganizationID(Integer.parseInt(user.getOrganizationID()));

//        CourseType	int	是	课程类型 1 为视频
        courseRequest.setCourseType(0);

//        IsComplete	Int	否	是否完成，2个参数：1(学习完了的)、2(未学习完的)，不传默认所有
        courseRequest.setIsComplete(-1);

//        FunType	string	是	模块编号
        courseRequest.setFunType("5200");

        Map<String, String> map = NetParamtProvider.getRequestMessage(courseRequest);

        final OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPost(map, url, new OkhttpManager.OKHttpCallBack<List<VideoListModel>>() {

            @Override
            public void onSuccess(final List<VideoListModel> list) {
                // Chains the second request instead of updating the list here, so the loading
                // indicator stays up until the exam reply or a failure.
                idAllExamList(list);
            }

            @Override
            public void onFail(int code, String error) {
                onRequestFail(error);
            }

            @Override
            public Type getType() {
                // The TypeToken captures the generic type List<VideoListModel>, which a plain
                // class literal cannot express because of erasure.
                return new TypeToken<List<VideoListModel>>() {
                }.getType();
            }
        });
    }

    /**
     * The failure path shared by both requests: it skips work if detached, and otherwise dismisses
     * the indicator and shows the error on the UI thread.
     */
    private void onRequestFail(final String error) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    ToastUtils.showShortToast(getActivity(), error);
                }
            });
        }
    }


}
