/*
 * Runs a timed face-verification capture: after camera permission is granted it opens the camera
 * and a countdown, takes a photo, uploads it as a multipart form, and reports a boolean "result"
 * extra back to the caller. The countdown Runnable on handler drives the main thread; when it runs
 * out, takePhoto starts a background thread that waits and then uploads, and the OkHttp callbacks
 * route failures to mHandler, which shows a FaceDialog whose buttons either retry, open
 * ChangePhotoActivity, or finish. Shared state (duration, checkNum, message, isopen,
 * dialogPending) is read and written across these lifecycle callbacks, the upload thread and the
 * dialog, so a retry must reset duration before ticks are posted again.
 */
package com.calridex.cultivatemasses.masses.ui.train;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.common.interfaces.CameraInterface;
import com.calridex.cultivatemasses.common.interfaces.IFaceDialogClickListener;
import com.calridex.cultivatemasses.common.ui.CameraSurfaceView;
import com.calridex.cultivatemasses.common.ui.MaskView;
import com.calridex.cultivatemasses.profession.common.dialog.FaceDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.camera.DisplayUtil;
import com.calridex.cultivatemasses.common.utils.camera.FileUtil;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.ui.mine.ChangePhotoActivity;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.profession.util.AlertDialog;
import com.calridex.cultivatemasses.profession.util.AlertHelper;
import com.calridex.cultivatemasses.profession.util.PermissionsHelper;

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
 * 人脸识别的拍照页面
 */
public class FaceCheckActivity extends BaseActivity implements CameraInterface.CamOpenOverCallback,IFaceDialogClickListener {
    private static final String TAG = "Camera";
    private FaceDialog faceDialog;
    private MyApplication application;
    CameraSurfaceView surfaceView = null;
    MaskView maskView = null;
    float previewRate = -1f;
    int DST_CENTER_RECT_WIDTH = 0;
    int DST_CENTER_RECT_HEIGHT = 0;
    Point rectPictureSize = null;
    /**
     * Remaining countdown seconds; reset to cameraCount on each retry and decremented once per
     * tick.
     */
    private Long duration = 3L;
    private Long cameraCount = 3L;
    /**
     * Number of retries already taken; compared against checkCount to decide between the retry
     * dialog and a final failure.
     */
    private int checkNum = 0;
    /**
     * Maximum number of retries allowed, taken from the "faceCount" extra.
     */
    private int checkCount = 1;
    private Boolean stopThread = false;
    /**
     * Last server message, written on the OkHttp callback thread and read on the main thread by
     * mHandler and onFaceDialogClick to pick the dialog variant.
     */
    private String message = "";
    private TextView timeTV;
    /**
     * True between requesting a camera open and onPause; keeps openCamera from opening the camera
     * twice.
     */
    boolean isopen = false;
    /**
     * Stays true below Android M, where getPermissions never changes it.
     */
    private boolean granted=true;
    /**
     * Set when onPause has to dismiss a visible dialog, so onResume can show it again.
     */
    private boolean dialogPending = false;
    private final int GET_PERMISSION_REQUEST = 100;

    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        getPermissions();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The target square is the screen width minus 20 pixels on both sides of the mask, e.g.
        // 1080 wide gives a 1060 by 1060 square.
        DST_CENTER_RECT_WIDTH = dm.widthPixels - 20;
        DST_CENTER_RECT_HEIGHT = DST_CENTER_RECT_WIDTH;
        // Both extras must be decimal strings; Long.parseLong and Integer.parseInt throw
        // NumberFormatException on null or non-numeric input.
        cameraCount = Long.parseLong(getIntent().getStringExtra("cameraCount"));
        duration = cameraCount;
        checkCount = Integer.parseInt(getIntent().getStringExtra("faceCount"));
        userInfo = LoginAcacheUtil.getLoginData();
        initUI();
        initViewParams();
        faceDialog = new FaceDialog(this,"是否继续验证？","人脸识别失败");
        faceDialog.setCancelable(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows again a dialog that onPause hid, so a pending retry decision survives the activity
        // being covered.
        if(dialogPending && !faceDialog.isShowing()){
            faceDialog.show();
        }
        dialogPending = false;
        openCamera();
    }


    /**
     * Opening is posted to the main-thread handler; CameraInterface answers through
     * cameraHasOpened on success or cameraCancle on failure.
     */
    private void openCamera(){
        if(!isopen && granted){
            isopen = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CameraInterface.getInstance().doOpenCamera(FaceCheckActivity.this);
                }
            });
        }
    }

    // 倒计时，每秒刷新一次，结束后拍照
    Handler handler = new Handler();
    /**
     * With cameraCount 3, ticks show 2, 1 and 0 one second apart, and the fourth tick takes
     * duration to -1 and calls takePhoto, so the shot comes about four seconds after the camera
     * opens.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            duration--;
            if (duration >= 0) {
                MyLog.d("倒计时：" ,  String.valueOf(duration) + " " );
                timeTV.setText(""+String.valueOf(duration));
                handler.postDelayed(this, 1000);
            }else{
                takePhoto();
                // No tick is posted in this branch, so the countdown stops until a retry resets
                // duration and posts the Runnable again.
                handler.removeCallbacks(runnable);
            }
        }
    };

    private  void getPermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Both permissions are requested together when either one is missing; granted stays
            // false until onRequestPermissionsResult confirms them.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //申请读写存储和摄像头权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        GET_PERMISSION_REQUEST);
                granted=false;
            }else{
                granted=true;
            }
        }
        Log.v("luo","getPermissions = true");
    }

    /**
     * 申请权限结果的返回信息
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //是否授权
        boolean isAllGranted = true;
        // Reads index 0 as storage and index 1 as camera, matching the order used in
        // requestPermissions; an empty result array, as on a cancelled request, leaves the
        // activity without a camera.
        if (requestCode == GET_PERMISSION_REQUEST) {
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                //读写内存权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;//读写内存权限
                if (!writeGranted) {
                    isAllGranted = false;
                }
                //摄像头权限
                int cameraPermissionResult = grantResults[1];
                boolean cameraPermissionGranted = cameraPermissionResult == PackageManager.PERMISSION_GRANTED;//摄像头权限

                if (!cameraPermissionGranted) {
                    isAllGranted = false;
                }
                if(isAllGranted){
                    granted = true;
                    openCamera();
                }else{
                    //如果拒绝权限申请，提示后关闭拍照界面
                    Toast.makeText(FaceCheckActivity.this,"请到设置中心，开启摄像头权限",Toast.LENGTH_SHORT).show();

                    // The caller receives RESULT_OK with result false before the alert, so either
                    // alert button only has to finish.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("result", false);
                    this.setResult(RESULT_OK, resultIntent);
                    AlertHelper.show(this, "打开摄像头失败，请到设置页面添加 优e师 摄像头调用权限",
                            new AlertDialog.OnAlertClick() {
                                @Override
                                public void onOkClick() {
                                    PermissionsHelper.getAppPermissionsSettingIntent();
                                    finish();
                                }

                                @Override
                                public void onCancleClick() {
                                    finish();
                                }
                            });
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick and both message codes keeps callbacks from reaching a
        // destroyed activity and its views.
        handler.removeCallbacks(runnable);
        AlertHelper.cancel();
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
    }
    private void initUI() {
        surfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        maskView = (MaskView) findViewById(R.id.view_mask);
        timeTV = (TextView)findViewById(R.id.tv_time);
    }

    /**
     * 初始化surfaceView
     * 将它的尺寸修改为根据屏幕比例进行拉伸后的尺寸，防止预览的图像发生形变
     */
    private void initViewParams() {
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point p = DisplayUtil.getScreenMetrics(this);
        params.width = p.x;
        params.height = p.y;
        Log.i(TAG, "screen: w = " + p.x + " y = " + p.y);
        // The preview ratio from the screen is later handed to doStartPreview so the preview
        // matches the full-screen surface.
        previewRate = DisplayUtil.getScreenRate(this); //默认全屏的比例预览

        surfaceView.setLayoutParams(params);
    }

    /**
     * 打开Camera成功后的回调
     */
    @Override
    public void cameraHasOpened() {
        // Ticks start only once the camera is open. After onPause they resume from the remaining
        // duration, because only the pending tick is removed and duration is not reset. A countdown
        // that has already run out is not restarted; the retry dialog or the upload result does.
        if (duration >= 0) {
            handler.postDelayed(runnable, 1000);
        }
        SurfaceHolder surfaceHolder = surfaceView.getSurfaceHolder();
        CameraInterface.getInstance().doStartPreview(surfaceHolder, previewRate);
        if (maskView != null) {
            // The mask draws the same centered square whose size takePhoto converts to picture
            // coordinates.
            Rect screenCenterRect = createCenterScreenRect(DST_CENTER_RECT_WIDTH, DST_CENTER_RECT_HEIGHT);
            maskView.setCenterRect(screenCenterRect);
        }

    }

    /**
     * 打开摄像头失败
     */
    @Override
    public void cameraCancle() {
        // Calls onPause directly to stop the camera and remove the countdown tick before reporting
        // failure.
        onPause();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", false);
        this.setResult(RESULT_OK, resultIntent);
        AlertHelper.show(this, "打开摄像头失败，请到设置页面添加 优e师 摄像头调用权限",
                new AlertDialog.OnAlertClick() {
                    @Override
                    public void onOkClick() {
                        PermissionsHelper.getAppPermissionsSettingIntent();
                        finish();
                    }

                    @Override
                    public void onCancleClick() {
                        finish();
                    }
                });
    }

    /**
     * 按照片与屏幕尺寸的比例，计算屏幕中间矩形框在照片中对应的尺寸
     */
    private Point createCenterPictureRect(int w, int h) {

        int wScreen = DisplayUtil.getScreenMetrics(this).x;
        int hScreen = DisplayUtil.getScreenMetrics(this).y;

        // Picture width and height are read swapped, treating the landscape picture size as
        // portrait to match the screen; e.g. a 4000x3000 picture on a 1080x1920 screen gives rates
        // 3000/1080 and 4000/1920, so a 1060 square maps to 2944 by 2208.
        int wSavePicture = CameraInterface.getInstance().doGetPictureSize().y;
        int hSavePicture = CameraInterface.getInstance().doGetPictureSize().x;

        float wRate = (float) (wSavePicture) / wScreen;
        float hRate = (float) (hSavePicture) / hScreen;

        int wRectPicture = (int) ((float) w * wRate);
        int hRectPicture = (int) ((float) h * hRate);

        return new Point(wRectPicture, hRectPicture);
    }

    /**
     * 根据规定的尺寸创建屏幕坐标系中间的矩形框
     */
    private Rect createCenterScreenRect(int w, int h) {
        // Centers the rectangle on the screen; on 1080x1920 with a 1060 square this gives left 10,
        // top 430, right 1070, bottom 1490.
        int x1 = DisplayUtil.getScreenMetrics(this).x / 2 - w / 2;
        int y1 = DisplayUtil.getScreenMetrics(this).y / 2 - h / 2;
        int x2 = x1 + w;
        int y2 = y1 + h;

        return new Rect(x1, y1, x2, y2);
    }


    /**
     * 拍照
     */
    private void takePhoto(){
        // The picture-space rectangle is computed on the first shot only and reused on every
        // retry.
        if (rectPictureSize != null) {
            CameraInterface.getInstance().doTakePicture(
                    rectPictureSize.x, rectPictureSize.y);
        }else{
            rectPictureSize = createCenterPictureRect(
                    DST_CENTER_RECT_WIDTH, DST_CENTER_RECT_HEIGHT);
            CameraInterface.getInstance().doTakePicture(
                    rectPictureSize.x, rectPictureSize.y);
        }
        showLoading();

        // The upload runs off the main thread because uploadRunnable sleeps before sending.
        new Thread(uploadRunnable).start();
    }

    Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Waits five seconds after taking the picture before reading FileUtil.jpegName,
                // which uploadPhoto then uses as the photo path.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();

            }
            if(!stopThread){
                MyLog.d("upload Thread " ,  "开始上传" );
                uploadPhoto();
            }

        }
    };

    private void uploadPhoto(){
        // A missing photo path is treated like a network failure: code 1 shows the failure dialog
        // and the network toast.
        if(FileUtil.jpegName==null || "".equals(FileUtil.jpegName)){
            dismissLoading();
            mHandler.sendEmptyMessage(1);
        }else{
            VideoListModel videoData = (VideoListModel) getIntent().getSerializableExtra("videoData");
            String path = "";
            // The upload path carries user and organization identifiers from the login data and
            // the lesson and course of the passed video; without "videoData" the path stays empty.
            if(videoData!=null){
                path = NetConstans.BASE_UPLOAD_URL + "api/Doc/Upload/FaceCompare/" +
                        userInfo.getUserCode() + "/0/" + userInfo.getOrgID() + "/" +
                        userInfo.getOrganizationID() + "/" + videoData.getLessonID() + "/" +
                        videoData.getCourseID() + "/1";
            }
            MyLog.d("上传路径 == ",  path );
            final File file = new File(FileUtil.jpegName);
            MyLog.d("照片路径 == ",  FileUtil.jpegName );
            MyLog.d("照片名称 == ",  file.getName() );
            if(!file.exists()){
                dismissLoading();
                mHandler.sendEmptyMessage(1);
                MyLog.d("照片不存在 == ",  FileUtil.jpegName );
                return;
            }
            Log.v("luo","照片路径 == "+ FileUtil.jpegName);
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS) //设置连接超时时间
                    .readTimeout(20, TimeUnit.SECONDS) //设置读取超时时间
                    .build();
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            // The photo is sent as a single form field named mFile with its own file name, as an
            // octet stream.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"mFile\"; filename =\"" + file.getName() + "\""), fileBody)
                    .build();

            //创建请求对象
            Request request = new Request.Builder().url(path).post(requestBody).build();

            // The callback runs on an OkHttp background thread, so loading is dismissed through
            // runOnUiThread and dialogs are raised through mHandler.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                    mHandler.sendEmptyMessage(1);
                    Log.v("luo","upload photo onFailure ==== ");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.v("luo","upload photo onResponse ==== ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                    String htmlStr;
                    try {
                        htmlStr = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(1);
                        return;
                    }
                    MyLog.d("upload photo response ==== ",  htmlStr );
                    try {
                        final JSONObject resultJson = new JSONObject(htmlStr);
                        // The response must be JSON with a boolean "Status" and a string
                        // "Message"; a missing key or bad JSON throws JSONException and is handled
                        // as code 1.
                        Boolean status = resultJson.getBoolean("Status");
                        message = resultJson.getString("Message");
                        if(status){
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("result",true);
                            setResult(RESULT_OK,resultIntent);
                            finish();
                        }else{
                            MyLog.d("失败原因===",message);
                            // With checkCount 1, the first failure (checkNum 0) offers a retry,
                            // the retry raises checkNum to 1, and a second failure finishes with
                            // result false.
                            if(checkNum < checkCount){
                                mHandler.sendEmptyMessage(0);
                            }else{
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("result",false);
                                setResult(RESULT_OK,resultIntent);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(1);
                    }
                }
            });
        }
    }

    /**
     * 在主线程中显示验证失败的对话框
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 is a server rejection and code 1 a network, file or parsing failure; each
            // time a new FaceDialog replaces the field, so onPause and onResume act on the latest
            // one.
            switch (msg.what){
                case 0:
                    // A message containing "头像" gets the dialog with the extra "上传" button, and
                    // onFaceDialogClick then opens the photo change screen instead of retrying.
                    if(message.contains("头像")){
                        faceDialog = new FaceDialog(FaceCheckActivity.this,message,"验证失败","上传");
                    }else{
                        faceDialog = new FaceDialog(FaceCheckActivity.this,message,"验证失败");
                    }
                    faceDialog.show();
                    break;
                case 1:
                    // Shows whatever message was last stored, which is the empty initial value if
                    // no server reply has arrived yet.
                    faceDialog = new FaceDialog(FaceCheckActivity.this,message,"验证失败");
                    faceDialog.show();
                    Toast.makeText(FaceCheckActivity.this,"当前网络状态不佳，请切换到更好的网络环境下重试！",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if(faceDialog != null && faceDialog.isShowing()){
            dialogPending = true;
            faceDialog.dismiss();
        }
        // Clearing isopen lets the next openCamera, from onResume or onActivityResult, open the
        // camera again.
        isopen =false;
        CameraInterface.getInstance().doStopCamera();
        // Only the pending tick is removed; duration keeps its value for when the camera reopens.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onFaceDialogClick(Object obj) {
        // Same test as in mHandler, so the button the user sees matches the action taken here.
        if(message.contains("头像")){
            Intent intent = new Intent(FaceCheckActivity.this, ChangePhotoActivity.class);
            intent.putExtra("type","face");
            startActivityForResult(intent, 203);
        }else{
            // The camera is still open while the dialog is shown, so the countdown restarts
            // directly without reopening it.
            duration = cameraCount;
            handler.postDelayed(runnable, 1000);
            checkNum ++;
        }
    }

    @Override
    public void onFaceDialogClose() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result",false);
        setResult(RESULT_OK,resultIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Swallowing back leaves the result paths as the only way to leave, so the caller
            // always gets the "result" extra on those exits.
            return true; // 拦截事件
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.d(TAG,"从修改头像回来。。。" );
        // Back from the upload screen, whatever its result, the countdown is reset and the camera
        // reopened, and this counts as one retry just like a dialog click.
        if (requestCode == 203) {
            duration = cameraCount;
            // onActivityResult runs before onResume, so this call opens the camera and sets
            // isopen, and the openCamera in onResume then does nothing.
            openCamera();
            checkNum ++;
        }
    }
}
