/*
 * A full-screen camera screen that takes a photo cropped to a centre rectangle and hands the saved
 * file's path back to its caller. onCreate checks the storage and camera permissions, sizes the
 * centre rectangle from the screen width, and stretches the preview surface to the screen. The
 * camera opens from onResume when permission is already held, or from onRequestPermissionsResult
 * once both permissions are granted. CameraInterface then calls cameraHasOpened, which starts the
 * preview and draws the mask, or cameraCancle, which offers the settings prompt. The shutter asks
 * CameraInterface for a picture in picture pixels, then a handler countdown returns
 * FileUtil.jpegName as "path" with RESULT_OK.
 */
package com.calridex.cultivatemasses.main.mine.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.common.interfaces.CameraInterface;
import com.calridex.cultivatemasses.common.ui.CameraSurfaceView;
import com.calridex.cultivatemasses.common.ui.MaskView;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.camera.DisplayUtil;
import com.calridex.cultivatemasses.common.utils.camera.FileUtil;
import com.calridex.cultivatemasses.profession.util.AlertDialog;
import com.calridex.cultivatemasses.profession.util.AlertHelper;
import com.calridex.cultivatemasses.profession.util.PermissionsHelper;

/**
 * 拍照Activity
 */
public class TakePhotoActivity extends BaseActivity implements CameraInterface.CamOpenOverCallback {
    private static final String TAG = "Camera";
    private MyApplication              application;
    CameraSurfaceView surfaceView = null;
    Button shutterBtn;
    MaskView maskView = null;
    /**
     * Stays -1 until initViewParams sets it from the screen, and cameraHasOpened passes it to
     * doStartPreview.
     */
    float previewRate = -1f;

    //中间有效识别区的宽高
    int  DST_CENTER_RECT_WIDTH = 0;
    int DST_CENTER_RECT_HEIGHT = 0;
    /**
     * Computed on the first shutter press and reused for every later picture.
     */
    Point rectPictureSize = null;//拍照得到的图片大小

    /**
     * Countdown in ticks of 1000 ms. The shutter posts the first tick after 1 s, which takes the
     * count to 0 and reposts. The next tick takes it to -1 and finishes, so the result returns
     * about 2 s after the press.
     */
    private Long duration = 1l;
    /**
     * Set once the camera reports open, so later onResume calls do not open it again.
     */
    boolean isopen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);

        application = MyApplication.getsInstance();
        application.addActivity(this);
        /**获取权限**/
        getPermissions();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // A 1080-pixel-wide screen gives a rectangle 1020 wide and 1080 high: 30 px narrower than
        // the screen on each side, and 60 px taller than wide.
        DST_CENTER_RECT_WIDTH = dm.widthPixels - 60;
        DST_CENTER_RECT_HEIGHT = DST_CENTER_RECT_WIDTH + 60;

        //获取UI元素
        initUI();
        //设置预览区域为全屏
        initViewParams();
        shutterBtn.setOnClickListener(this);
    }


    private void initUI() {
        surfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        shutterBtn = (Button) findViewById(R.id.btn_shutter);
        maskView = (MaskView) findViewById(R.id.view_mask);
    }

    private void initViewParams() {
        // The surface is given the full screen size, so preview coordinates and screen coordinates
        // match for the mask rectangle.
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point p = DisplayUtil.getScreenMetrics(this);
        params.width = p.x;
        params.height = p.y;
        Log.i(TAG, "screen: w = " + p.x + " y = " + p.y);
        previewRate = DisplayUtil.getScreenRate(this); //默认全屏的比例预览
        surfaceView.setLayoutParams(params);

    }

    @Override
    public void cameraHasOpened() {
        isopen = true;
        SurfaceHolder holder = surfaceView.getSurfaceHolder();
        // The preview starts on the holder of the surface that was sized in initViewParams.
        CameraInterface.getInstance().doStartPreview(holder, previewRate);
        //这里设置裁剪区域比预览区域小
        if (maskView != null) {
            // The mask outlines the same rectangle that createCenterPictureRect later converts
            // into picture pixels.
            Rect centerRect = createCenterScreenRect(DST_CENTER_RECT_WIDTH, DST_CENTER_RECT_HEIGHT);
            maskView.setCenterRect(centerRect);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the AlertHelper.show calls in this class.
        AlertHelper.cancel();
    }

    @Override
    public void cameraCancle() {
        // Both buttons finish the activity; OK also calls
        // PermissionsHelper.getAppPermissionsSettingIntent first.
        AlertHelper.show(this, "打开摄像头失败，请到设置页面添加 优e师 摄像头调用权限", new AlertDialog.OnAlertClick() {
            @Override
            public void onOkClick() {
                //取消或确定按钮监听事件处理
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
     * 根据中心矩形的坐标，换算得到要拍照的图片大小
     *
     * @param w
     * @param h
     * @return
     */
    private Point createCenterPictureRect(int w, int h) {
        // Scales the on-screen rectangle by the ratio of picture size to screen size. The picture
        // size's x is used as its height and its y as its width. For example, with a 1080x1920
        // screen and a picture size of (1920, 1080), both rates are 1.0, so a 1020x1080 rectangle
        // stays 1020x1080. Each result is truncated to an int.
        int wScreen = DisplayUtil.getScreenMetrics(this).x;
        int hScreen = DisplayUtil.getScreenMetrics(this).y;

        int wSavePicture = CameraInterface.getInstance().doGetPictureSize().y;
        int hSavePicture = CameraInterface.getInstance().doGetPictureSize().x;
        float wRate = (float) (wSavePicture) / (float) (wScreen);
        float hRate = (float) (hSavePicture) / (float) (hScreen);
        int wRectPicture = (int) (w * wRate);
        int hRectPicture = (int) (h * hRate);
        return new Point(wRectPicture, hRectPicture);
    }

    /**
     * 返回屏幕中心的截图区域
     *
     * @param width
     * @param height
     */
    private Rect createCenterScreenRect(int width, int height) {
        // Centres the rectangle on the screen: on a 1080x1920 screen a 1020x1080 rectangle gives
        // x1 = 540 - 510 = 30, y1 = 960 - 540 = 420, and corners at (30, 420) and (1050, 1500).
        int x1 = DisplayUtil.getScreenMetrics(this).x / 2 - (width / 2);
        int y1 = DisplayUtil.getScreenMetrics(this).y / 2 - (height / 2);
        int x2 = x1 + width;
        int y2 = y1 + height;
        return new Rect(x1, y1, x2, y2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_shutter:
                takePhoto();
                break;
        }
    }

    private void takePhoto(){
        //开始拍照
        if (rectPictureSize == null)
            rectPictureSize = createCenterPictureRect(DST_CENTER_RECT_WIDTH, DST_CENTER_RECT_HEIGHT);
        // Asks for a picture of the converted size; the shown code does not wait for the save
        // before starting the countdown.
        CameraInterface.getInstance().doTakePicture(rectPictureSize.x,rectPictureSize.y);
        showLoading("正在检测人脸...");
        // Starts the countdown that ends the screen with the result.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // granted starts true and only getPermissions or the permission result change it, so on
        // versions below M the camera opens here on the first resume.
        if (!isopen && granted) {
            // Posting to the main-thread handler runs the open after onResume returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 打开摄像头
                    CameraInterface.getInstance().doOpenCamera(TakePhotoActivity.this);
                }
            });
        }
    }

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            duration--;
            if (duration >= 0) {
                MyLog.d("倒计时：", String.valueOf(duration) + " ");
                handler.postDelayed(this, 1000);
            }else{
                dismissLoading();
                Intent data = new Intent();
                // Returns whatever FileUtil.jpegName holds when the countdown ends.
                data.putExtra("path", FileUtil.jpegName);
                setResult(RESULT_OK, data);
                finish();

                // Clears any tick still queued after finishing.
                handler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * 检测是否有人脸
     */
    private Boolean checkFace() {
        // Looks for up to 5 faces in the image at FileUtil.jpegName and returns true when at least
        // one is found; an empty path skips decoding and returns false.
        int numberOfFace = 5;
        int numberOfFaceDetected = 0;
        if (!TextUtils.isEmpty(FileUtil.jpegName)) {
            BitmapFactory.Options BitmapFactoryOptionsbfo = new BitmapFactory.Options();
            // Android's FaceDetector works only on RGB_565 bitmaps, so the file is decoded in that
            // format.
            BitmapFactoryOptionsbfo.inPreferredConfig = Bitmap.Config.RGB_565;
            MyLog.d("图片路径", FileUtil.jpegName);

            Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.jpegName, BitmapFactoryOptionsbfo);

            FaceDetector.Face[] myFace = new FaceDetector.Face[numberOfFace];
            FaceDetector myFaceDetect = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), numberOfFace);
            try {
                int number = myFaceDetect.findFaces(bitmap, myFace);
                MyLog.d("number ：", "" + number);
            } catch (Exception e) {
                MyLog.d("抛出异常：", "" + e.toString());
                e.printStackTrace();
            }
            // This second search supplies the count; the one inside the try only logs its result.
            numberOfFaceDetected = myFaceDetect.findFaces(bitmap, myFace);
        }

        MyLog.d("检测到的人脸数", "" + numberOfFaceDetected);

        if (numberOfFaceDetected > 0) {
            return Boolean.valueOf(true);
        } else {
            return Boolean.valueOf(false);
        }

    }

    /**
     * onRequestPermissionsResult matches on this code before acting.
     */
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码
    private boolean granted                  = true;

    /**
     * android 6.0 以上需要动态申请权限
     */
    private void getPermissions() {
        // Below Android M, permissions are granted at install time, so granted keeps its default
        // of true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int per = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            int per2 = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
            // If either permission is missing, both are requested. granted stays false until the
            // result callback, so onResume will not open the camera meanwhile.
            if (per != PackageManager.PERMISSION_GRANTED || per2 != PackageManager.PERMISSION_GRANTED) {
                //缺少存储或摄像头权限，发起申请
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, GET_PERMISSION_REQUEST);
                granted = false;
            } else {
                granted = true;
            }
        }
        Log.v("perm", "getPermissions = true");
    }


    //权限申请结果回调
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults follows the requested order: index 0 is storage and index 1 is camera. size
        // counts the denials, so with storage granted and camera denied, size is 1 and the prompt
        // shows.
        if (requestCode == GET_PERMISSION_REQUEST) {
            int size = 0;
            // An empty result array does nothing, and granted stays false.
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                //读写内存权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;//读写内存权限
                if (!writeGranted) {
                    size++;
                }
                //摄像头权限
                int cameraPermissionResult = grantResults[1];
                boolean cameraPermissionGranted = cameraPermissionResult == PackageManager.PERMISSION_GRANTED;
                if (!cameraPermissionGranted) {
                    size++;
                }
                //申请权限成功
                if (size == 0) {
                    granted = true;

                    // Opened here because onResume may have already run with granted false; on the
                    // main thread, so a second open from onResume finds the camera open.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CameraInterface.getInstance().doOpenCamera(TakePhotoActivity.this);
                        }
                    });
                } else {
                    // The same prompt as cameraCancle, and both buttons close the screen.
                    AlertHelper.show(this, "打开摄像头失败，请到设置页面添加 优e师 摄像头调用权限", new AlertDialog.OnAlertClick() {
                        @Override
                        public void onOkClick() {
                            //取消或确定按钮监听事件处理
                            PermissionsHelper.getAppPermissionsSettingIntent();
                            finish();
                        }

                        @Override
                        public void onCancleClick() {
                            finish();
                        }
                    });
                }
                return;
            }

        }
    }
}
