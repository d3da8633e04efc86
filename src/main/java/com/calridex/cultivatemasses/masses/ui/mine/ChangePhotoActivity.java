/*
 * Takes a photo through TakePhotoActivity, previews it, and uploads the file as multipart field
 * mFile to the user's upload path under BASE_UPLOAD_URL. path stays empty until a capture returns
 * a non-empty path, and the upload click refuses to run before that. The upload uses its own
 * OkHttp client instead of OkhttpManager and reads the Status, Message and URL fields of the
 * reply. showResult moves the outcome to the UI thread, where a success sets the result and
 * finishes.
 */
package com.calridex.cultivatemasses.masses.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.main.mine.activity.TakePhotoActivity;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.utils.ImageDisplay;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 修改头像：拍照后上传为用户头像。从我的页面来时返回 18 和 "photoUrl"；"type" 为 face（人脸识别）时返回 RESULT_OK
 */
public class ChangePhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for TakePhotoActivity, checked in onActivityResult.
     */
    private static final int TAKE_PHOTO = 202;
    private ImageView photoIV;
    private Button takeBtn;
    /**
     * Starts empty so onClick can tell that no photo has been taken yet.
     */
    private String path = "";
    /**
     * Only face changes the result; any other value, or none, returns 18 with photoUrl.
     */
    private String type;
    private UserInfo userInfo;

    @Override
    protected int setLayout() {
        return R.layout.activity_masses_change_photo;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("修改头像");
        type = getIntent().getStringExtra("type");
        userInfo = LoginAcacheUtil.getLoginData();
        photoIV = findView(R.id.iv_change_photo);
        takeBtn = findView(R.id.btn_take_photo);
        takeBtn.setOnClickListener(this);
        findView(R.id.btn_upload_photo).setOnClickListener(this);
        // Shows the user's current photo until a new one is captured.
        ImageDisplay.displayUserImage(userInfo.getUserPhoto(), photoIV);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_take_photo) {
            startActivityForResult(new Intent(this, TakePhotoActivity.class), TAKE_PHOTO);
        } else if (TextUtils.isEmpty(path)) {
            ToastUtils.showShortToast(this, "请先拍摄头像");
        } else {
            uploadPhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves path and the preview unchanged.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            // A new capture replaces the earlier path; an empty returned path clears it, so
            // uploading is blocked again until a good capture.
            path = data.getStringExtra("path");
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showShortToast(this, "照片获取失败，请重新拍照");
            } else {
                ImageDisplay.displayImage(new File(path), photoIV);
                takeBtn.setText("重新拍照");
            }
        }
    }

    private void uploadPhoto() {
        showLoading("正在上传...");
        // The user code and a trailing 0 form the path: user code U1 gives BASE_UPLOAD_URL
        // followed by api/Doc/Upload/UserPost/U1/0.
        String url = NetConstans.BASE_UPLOAD_URL + "api/Doc/Upload/UserPost/" + userInfo.getUserCode() + "/0";
        File file = new File(path);
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The Content-Disposition header is written out here with the field name mFile and the
        // local file name.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"mFile\"; filename=\"" + file.getName() + "\""), fileBody)
                .build();
        // Built per upload with the same 10 s connect and 20 s read timeouts as OkhttpManager's
        // client.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        client.newCall(new Request.Builder().url(url).post(requestBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and timeouts end the loading view and ask the user to retry on a
                // better network.
                showResult(false, "当前网络状态不佳，请切换到更好的网络环境下重试！", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject json;
                try {
                    // Any HTTP status is read the same way; a body that is not JSON, or parses to
                    // null, reports 上传失败.
                    json = JSON.parseObject(response.body().string());
                } catch (Exception e) {
                    json = null;
                }
                if (json == null) {
                    showResult(false, "上传失败", null);
                } else {
                    // A false or missing Status counts as failure and shows Message; on success
                    // URL becomes photoUrl.
                    showResult(json.getBooleanValue("Status"), json.getString("Message"), json.getString("URL"));
                }
            }
        });
    }

    private void showResult(final boolean ok, final String message, final String photoUrl) {
        // OkHttp calls back off the UI thread, so dismissing the loading view, toasts and finish
        // run through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // On failure the screen stays open with the taken photo, so the user can upload
                // again.
                if (!ok) {
                    ToastUtils.showShortToast(ChangePhotoActivity.this, message);
                    return;
                }
                ToastUtils.showShortToast(ChangePhotoActivity.this, "保存成功");
                if ("face".equals(type)) {
                    setResult(RESULT_OK);
                } else {
                    setResult(18, new Intent().putExtra("photoUrl", photoUrl));
                }
                finish();
            }
        });
    }
}
