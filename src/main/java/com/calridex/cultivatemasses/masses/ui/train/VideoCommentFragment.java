/*
 * Lists the comments posted on one courseware item and lets a user of a subscribed lesson post a
 * graded comment. initView reads the courseware, user and lesson arguments and builds the list,
 * and initData fetches it. showDialog allows posting only when the lesson's IsPay is "1", reuses
 * one ComentDialog and hands non-empty text to doComment. doComment posts the comment and, when
 * the reply's "code" is true, closes the dialog and fetches the list again. The courseware's
 * CourseID is the comment object ID in both the list request and the post.
 */
package com.calridex.cultivatemasses.masses.ui.train;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.masses.base.BaseFragment;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.PostCCLRequest;
import com.calridex.cultivatemasses.masses.model.request.VideoCCLRequest;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.model.response.VideoCclResponse;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.utils.ImageDisplay;
import com.calridex.cultivatemasses.masses.utils.KeyboardUtils;
import com.calridex.cultivatemasses.masses.utils.StringUtils;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;
import com.calridex.cultivatemasses.masses.view.ComentDialog;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 视频评论：列出课件的评论（user_collect_url，ObjectType 3），订阅后可打分评论（get_after_train_url）。
 * "data" 课件，"data1" 用户，"data2" 课程（带 FunType）
 */
public class VideoCommentFragment extends BaseFragment {
    /**
     * Courseware from "data"; its CourseID identifies the commented object in both requests, and
     * its video URL and file type go into each post.
     */
    private VideoListModel videoData;
    /**
     * User from "data1"; it supplies the codes and organization fields for both requests, and the
     * name, ID and photo sent with a post.
     */
    private UserInfo userInfo;
    /**
     * Lesson from "data2"; its IsPay controls posting, its FunType goes into both requests and its
     * ID becomes ObjectFID.
     */
    private OnLineTrainResponse lesson;
    private BaseQuickAdapter<VideoCclResponse, BaseViewHolder> mAdapter;
    /**
     * Created on the first permitted tap and reused afterwards, so one listener serves every post.
     */
    private ComentDialog dialog;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoData = (VideoListModel) getArguments().getSerializable("data");
        userInfo = (UserInfo) getArguments().getSerializable("data1");
        lesson = (OnLineTrainResponse) getArguments().getSerializable("data2");
        View view = inflater.inflate(R.layout.fragment_video_comment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_video_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BaseQuickAdapter<VideoCclResponse, BaseViewHolder>(R.layout.comment_list_item) {
            @Override
            protected void convert(BaseViewHolder helper, VideoCclResponse item) {
                // A blank nickname shows as 匿名.
                helper.setText(R.id.tv_username, TextUtils.isEmpty(item.getNickName()) ? "匿名" : item.getNickName());
                // Converts the server's ISO-style timestamp to minute precision; a null result
                // from formatDate shows as empty text.
                String time = StringUtils.formatDate(item.getCreationTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm");
                helper.setText(R.id.tv_date, time == null ? "" : time);
                helper.setText(R.id.tv_content, item.getContent() == null ? "" : item.getContent());
                helper.setText(R.id.tv_num, item.getGrade() == null ? "" : item.getGrade());
                // The grade text is shown as it is, while the stars use it rounded to a whole
                // number: "4.5" gives 5 stars and "" gives none. A non-numeric grade would make
                // parseFloat throw.
                float grade = TextUtils.isEmpty(item.getGrade()) ? 0 : Float.parseFloat(item.getGrade());
                ((RatingBar) helper.getView(R.id.rb_score)).setRating(Math.round(grade));
                ImageDisplay.displayUserImage(item.getHeadImg(), (ImageView) helper.getView(R.id.tv_head));
            }
        };
        mAdapter.setEmptyView(R.layout.home_new_empty_item, (ViewGroup) recyclerView.getParent());
        recyclerView.setAdapter(mAdapter);
        view.findViewById(R.id.btn_video_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        getCommentList();
    }

    private void showDialog() {
        // Only IsPay "1" allows commenting; null or any other value only shows the toast.
        if (!"1".equals(lesson.getIsPay())) {
            ToastUtils.showShortToast(getActivity(), "订阅课程才能评论");
            return;
        }
        if (dialog == null) {
            dialog = new ComentDialog(getActivity(), new ComentDialog.OnAlertClick() {
                @Override
                public void onOkClick(String grad, String text) {
                    // Empty text keeps the dialog open with a prompt, so a grade alone cannot be
                    // posted.
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showShortToast(getActivity(), "说点什么吧!");
                    } else {
                        // The keyboard is hidden before posting; the dialog itself closes only
                        // after the server accepts the comment.
                        KeyboardUtils.hideSoftInput(getActivity());
                        doComment(grad, text);
                    }
                }

                @Override
                public void onCancleClick() {
                }
            });
        }
        dialog.show();
    }

    private void getCommentList() {
        VideoCCLRequest request = new VideoCCLRequest();
        request.setCommentObjectID(videoData.getCourseID());
        // Uses the same ObjectType "3" that doComment posts, so listing and posting address the
        // same kind of object.
        request.setObjectType("3");
        request.setUserCode(userInfo.getUserCode());
        request.setOrgID(userInfo.getOrgID());
        request.setFunType(lesson.getFunType());
        request.setOrganizationID(userInfo.getOrganizationID());
        // Only the first 50 comments are requested; no later pages are fetched here.
        request.setPageIndex(1);
        request.setPageSize(50);
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        OkhttpManager.getInstance().doPost(map, NetConstans.URL_CONFIG.user_collect_url, new OkhttpManager.OKHttpCallBack<List<VideoCclResponse>>() {
            @Override
            public void onSuccess(final List<VideoCclResponse> list) {
                // A null activity means the fragment has detached, so the reply is dropped;
                // otherwise the whole list is replaced on the UI thread. This fetch shows no
                // loading indicator.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
                            ToastUtils.showShortToast(getActivity(), error);
                        }
                    });
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<List<VideoCclResponse>>() {
                }.getType();
            }
        });
    }

    private void doComment(String grade, String content) {
        PostCCLRequest request = new PostCCLRequest();
        request.setUserCode(userInfo.getUserCode());
        request.setCreatorId(userInfo.getUserID());
        request.setHeadImg(userInfo.getUserPhoto());
        request.setNickName(userInfo.getUserName());
        request.setOrgID(userInfo.getOrgID());
        request.setOrganizationID(userInfo.getOrganizationID());
        request.setOrganizationName(userInfo.getOrganizationName());
        request.setCommentObjectID(videoData.getCourseID());
        request.setContent(content);
        request.setGrade(grade);
        request.setIsSecret("1");
        request.setIsValid("1");
        request.setObjectType("3");
        request.setVideoUrl(videoData.getVideoUrl());
        request.setVideoID("");
        request.setImgUrl("");
        request.setType(videoData.getFileType());
        request.setFunType(lesson.getFunType());
        // ObjectFID ties the comment to the lesson, while CommentObjectID ties it to the
        // courseware.
        request.setObjectFID(lesson.getID());
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        // The indicator is dismissed in both callbacks once the activity is still attached.
        showLoading();
        // The reply is read as raw text: getType returns null, and onSuccess casts the value to
        // String before parsing it with fastjson.
        OkhttpManager.getInstance().doPostLogin(map, NetConstans.URL_CONFIG.get_after_train_url, new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(final Object o) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        JSONObject jsonObject = JSON.parseObject((String) o);
                        // getBooleanValue treats a missing "code" as false. On success the dialog
                        // closes and the list is fetched again; otherwise the server's Message is
                        // shown and the dialog stays open for another try.
                        if (jsonObject.getBooleanValue("code")) {
                            dialog.dismiss();
                            getCommentList();
                        } else {
                            ToastUtils.showShortToast(getActivity(), jsonObject.getString("Message"));
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, final String error) {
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

            @Override
            public Type getType() {
                return null;
            }
        });
    }
}
