/*
 * Runs a timed face check. Once camera and storage permissions are granted, the camera opens and a
 * countdown of cameraCount seconds runs on the main thread. A centred square frame is then
 * photographed, and the file is posted as multipart form data to the face compare service. The
 * server's Status decides the result; each failure offers a retry dialog, and checkNum is counted
 * against checkCount. Every exit goes through finishWithResult, and the back key is swallowed, so
 * the caller always receives RESULT_OK with a "result" flag.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.interfaces.CameraInterface;
import com.calridex.cultivatemasses.common.interfaces.IFaceDialogClickListener;
import com.calridex.cultivatemasses.common.ui.CameraSurfaceView;
import com.calridex.cultivatemasses.common.ui.MaskView;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.camera.DisplayUtil;
import com.calridex.cultivatemasses.common.utils.camera.FileUtil;
import com.calridex.cultivatemasses.main.mine.activity.ChangePhotoActivity;
import com.calridex.cultivatemasses.profession.common.dialog.FaceDialog;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别的拍照页面：倒计时 cameraCount 秒后拍下取景框内的照片，上传与用户头像比对。
 * 结果以 RESULT_OK 返回，布尔值 "result" 表示是否通过；失败后可重试 faceCount 次。
 * 可选的 "videoData"（课程）决定比对记录归入的课堂与课件，没有时记为 0。
 */
public class FaceCheckActivity extends BaseActivity implements CameraInterface.CamOpenOverCallback, IFaceDialogClickListener {

    /**
     * Matched in onRequestPermissionsResult; any other request code is ignored there.
     */
    private static final int GET_PERMISSION_REQUEST = 100;
    /**
     * Started from onFaceDialogClick and matched in onActivityResult to count the avatar change as
     * one attempt.
     */
    private static final int CHANGE_PHOTO_REQUEST = 203;

    private FaceDialog faceDialog;
    private CameraSurfaceView surfaceView;
    private MaskView maskView;
    private TextView timeTV;
    /**
     * Screen ratio from DisplayUtil, passed to doStartPreview when the camera opens.
     */
    private float previewRate = -1f;
    /**
     * Side of the square frame in screen pixels: the screen width minus 20, e.g. 1060 on a
     * 1080‑pixel‑wide screen.
     */
    private int rectWidth;
    /**
     * The frame size converted to picture pixels; computed on the first takePhoto and reused for
     * every later shot.
     */
    private Point rectPictureSize;
    /**
     * Seconds left in the current countdown; each tick lowers it, and going below zero triggers
     * the photo.
     */
    private long duration;
    private long cameraCount;
    /**
     * Retries already used; it rises on each dialog retry and after each avatar change.
     */
    private int checkNum = 0;
    private int checkCount;
    /**
     * Last Message from the server; it fills the failure dialog and decides whether the avatar
     * branch is offered. It is cleared to "" on network failures.
     */
    private String message = "";
    /**
     * Set before the open is posted, so repeated onResume calls do not open the camera twice;
     * onPause clears it.
     */
    private boolean isOpen = false;
    private boolean granted = true;
    /**
     * Set when onPause hides a visible dialog, so onResume can show it again.
     */
    private boolean dialogPending = false;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        MyApplication.getsInstance().addActivity(this);
        userInfo = new UserInfo(this);
        getPermissions();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        rectWidth = dm.widthPixels - 20;
        // The caller must pass cameraCount and faceCount as numeric strings; a missing or
        // non-numeric extra makes parsing throw and onCreate fail.
        cameraCount = Long.parseLong(getIntent().getStringExtra("cameraCount"));
        duration = cameraCount;
        checkCount = Integer.parseInt(getIntent().getStringExtra("faceCount"));
        surfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        maskView = (MaskView) findViewById(R.id.view_mask);
        timeTV = (TextView) findViewById(R.id.tv_time);
        // The preview surface is sized to the full screen metrics, not the layout's own size.
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point p = DisplayUtil.getScreenMetrics(this);
        params.width = p.x;
        params.height = p.y;
        surfaceView.setLayoutParams(params);
        previewRate = DisplayUtil.getScreenRate(this);
        // Created with setCancelable(false), so the dialog can only be left through its buttons;
        // mHandler replaces it with a new dialog on each failure.
        faceDialog = new FaceDialog(this, "是否继续验证？", "人脸识别失败");
        faceDialog.setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dialogPending && !faceDialog.isShowing()) {
            faceDialog.show();
        }
        dialogPending = false;
        // Runs after the dialog check; openCamera does nothing while permission is pending or the
        // camera is already open.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (faceDialog.isShowing()) {
            // Dismissed so it can be shown again after resume, instead of staying attached while
            // the page is hidden.
            dialogPending = true;
            faceDialog.dismiss();
        }
        isOpen = false;
        // The camera is released and the countdown stopped, but duration keeps its value, so
        // reopening resumes the count from where it stopped.
        CameraInterface.getInstance().doStopCamera();
        handler.removeCallbacks(countDown);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks and dialog messages are dropped so none of them runs against a destroyed
        // page.
        handler.removeCallbacks(countDown);
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
    }

    private void openCamera() {
        if (!isOpen && granted) {
            isOpen = true;
            // Opening is posted to the main loop rather than run inline; success calls
            // cameraHasOpened and failure calls cameraCancle.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CameraInterface.getInstance().doOpenCamera(FaceCheckActivity.this);
                }
            });
        }
    }

    private void getPermissions() {
        // Runtime permission is only requested from Android M upward; on older systems granted
        // stays true and the camera opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    GET_PERMISSION_REQUEST);
            // Blocks openCamera in onResume until the user answers the request.
            granted = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != GET_PERMISSION_REQUEST) {
            return;
        }
        // Both permissions must be granted; an empty result array, as from a cancelled request,
        // fails the length check and counts as denied.
        boolean allGranted = grantResults.length == 2;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            granted = true;
            openCamera();
        } else {
            Toast.makeText(this, "请到设置中心，开启摄像头权限", Toast.LENGTH_SHORT).show();
            finishWithResult(false);
        }
    }

    // 倒计时，每秒刷新一次，结束后拍照
    private Handler handler = new Handler();
    /**
     * With cameraCount 5 the ticks after opening show 4, 3, 2, 1 and 0, and the sixth tick drops
     * duration to -1 and takes the photo, so the shot comes about cameraCount + 1 seconds after
     * the camera opens.
     */
    private Runnable countDown = new Runnable() {
        @Override
        public void run() {
            duration--;
            if (duration >= 0) {
                timeTV.setText(String.valueOf(duration));
                handler.postDelayed(this, 1000);
            } else {
                takePhoto();
            }
        }
    };

    /**
     * 打开摄像头成功：开始预览与倒计时，并在屏幕中间画出取景框
     */
    @Override
    public void cameraHasOpened() {
        isOpen = true;
        // After a photo duration is -1, so reopening after a pause does not start a new countdown;
        // a retry resets duration and posts the countdown itself.
        if (duration >= 0) {
            handler.postDelayed(countDown, 1000);
        }
        CameraInterface.getInstance().doStartPreview(surfaceView.getSurfaceHolder(), previewRate);
        Point screen = DisplayUtil.getScreenMetrics(this);
        // On a 1080x1920 screen with rectWidth 1060: x1 = 540 - 530 = 10 and y1 = 960 - 530 = 430,
        // giving the rectangle (10, 430, 1070, 1490).
        int x1 = screen.x / 2 - rectWidth / 2;
        int y1 = screen.y / 2 - rectWidth / 2;
        maskView.setCenterRect(new Rect(x1, y1, x1 + rectWidth, y1 + rectWidth));
    }

    /**
     * 打开摄像头失败
     */
    @Override
    public void cameraCancle() {
        Toast.makeText(this, "打开摄像头失败，请到设置页面添加摄像头调用权限", Toast.LENGTH_SHORT).show();
        finishWithResult(false);
    }

    /**
     * 拍照：取景框按照片与屏幕的比例换算成照片中的尺寸，照片存好后在后台上传
     */
    private void takePhoto() {
        if (rectPictureSize == null) {
            Point screen = DisplayUtil.getScreenMetrics(this);
            Point picture = CameraInterface.getInstance().doGetPictureSize();
            // Picture.y is paired with screen.x and picture.x with screen.y. For a 3264x2448
            // picture, a 1080x1920 screen and rectWidth 1060, this gives width 1060*2448/1080 =
            // 2402 and height 1060*3264/1920 = 1802.
            rectPictureSize = new Point((int) ((float) rectWidth * picture.y / screen.x),
                    (int) ((float) rectWidth * picture.x / screen.y));
        }
        // Cleared so the wait loop below detects the new file and not a name left by an earlier
        // shot.
        FileUtil.jpegName = null;
        CameraInterface.getInstance().doTakePicture(rectPictureSize.x, rectPictureSize.y);
        showLoading();
        // The wait sleeps and the upload does file and network work, so both run off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 等待照片写入文件
                for (int i = 0; i < 50 && FileUtil.jpegName == null; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                uploadPhoto();
            }
        }).start();
    }

    private void uploadPhoto() {
        // No file after the wait sends the type 1 failure, which shows the dialog together with
        // the network toast.
        if (FileUtil.jpegName == null || !new File(FileUtil.jpegName).exists()) {
            dismissOnUi();
            mHandler.sendEmptyMessage(1);
            return;
        }
        File file = new File(FileUtil.jpegName);
        CrousEntity videoData = (CrousEntity) getIntent().getSerializableExtra("videoData");
        // Without course data, both the lesson and course segments of the path are "0".
        String lessonId = videoData == null ? "0" : videoData.getLessonID();
        String courseId = videoData == null ? "0" : videoData.getCourseID();
        String path = NetConfig.getServerUrl() + "api/Doc/Upload/FaceCompare/" + userInfo.getUserCode() + "/0/"
                + userInfo.getCompanyID() + "/" + userInfo.getCompanyCode() + "/" + lessonId + "/" + courseId + "/1";
        MyLog.d("上传路径 == ", path);
        // A new client is built for each upload, with a 10 s connect and 20 s read timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The image is sent as the single form part "mFile", under the saved file's own name.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"mFile\"; filename=\"" + file.getName() + "\""), fileBody)
                .build();
        // Callbacks run on an OkHttp worker thread, so loading is hidden through runOnUiThread and
        // dialogs go through mHandler.
        client.newCall(new Request.Builder().url(path).post(requestBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissOnUi();
                // Cleared so the failure dialog does not show an earlier server message.
                message = "";
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dismissOnUi();
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    message = "";
                    mHandler.sendEmptyMessage(1);
                    return;
                }
                MyLog.d("人脸比对结果 == ", body);
                try {
                    JSONObject resultJson = new JSONObject(body);
                    // A missing Message or Status key throws JSONException and falls into the type
                    // 1 failure below.
                    message = resultJson.getString("Message");
                    if (resultJson.getBoolean("Status")) {
                        finishWithResult(true);
                    } else if (checkNum < checkCount) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        finishWithResult(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    private void dismissOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    /**
     * 在主线程中显示验证失败的对话框：0 比对未通过（提示与头像有关时可去上传头像），1 网络或照片问题
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (message.contains("头像")) {
                        // The extra "上传" button is only offered when the server message mentions
                        // the avatar, matching the branch in onFaceDialogClick.
                        faceDialog = new FaceDialog(FaceCheckActivity.this, message, "验证失败", "上传");
                    } else {
                        faceDialog = new FaceDialog(FaceCheckActivity.this, message, "验证失败");
                    }
                    faceDialog.show();
                    break;
                case 1:
                    // Each failure builds a new dialog in the field, so onPause always dismisses
                    // the one most recently shown.
                    faceDialog = new FaceDialog(FaceCheckActivity.this, message, "验证失败");
                    faceDialog.show();
                    Toast.makeText(FaceCheckActivity.this, "当前网络状态不佳，请切换到更好的网络环境下重试！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 继续验证：提示与头像有关时先去更换头像，否则重新倒计时拍照；每次都计入重试次数
     */
    @Override
    public void onFaceDialogClick(Object obj) {
        if (message.contains("头像")) {
            Intent intent = new Intent(this, ChangePhotoActivity.class);
            intent.putExtra("type", "face");
            // Leaving the activity pauses it, which stops the camera; the retry itself is counted
            // in onActivityResult.
            startActivityForResult(intent, CHANGE_PHOTO_REQUEST);
        } else {
            // The camera is still open here, so the countdown must be restarted directly;
            // cameraHasOpened will not run again.
            duration = cameraCount;
            handler.postDelayed(countDown, 1000);
            checkNum++;
        }
    }

    @Override
    public void onFaceDialogClose() {
        // Closing the dialog ends the check as failed, however many retries remain.
        finishWithResult(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so coming back from the avatar page in any way counts as
        // one attempt. No countdown is posted here: onResume reopens the camera, and
        // cameraHasOpened restarts the count because duration is no longer negative.
        if (requestCode == CHANGE_PHOTO_REQUEST) {
            duration = cameraCount;
            checkNum++;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 验证中不能返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the page can only close through
            // finishWithResult.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult(boolean passed) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", passed);
        // Always RESULT_OK; callers must read the boolean "result" extra to learn whether the
        // check passed.
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
