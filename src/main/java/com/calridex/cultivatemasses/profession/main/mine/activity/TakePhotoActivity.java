/*
 * Takes a face photo with a full-screen camera preview and returns the saved file's path to the
 * caller. onCreate checks camera and storage permissions and sizes the preview and a centred
 * frame. onResume opens the camera through the shared CameraInterface once permission is held, and
 * cameraHasOpened starts the preview and draws the frame on the mask. The shutter button asks for
 * a picture sized to the frame in picture pixels and shows a loading dialog. A countdown on the
 * main-thread handler then sets RESULT_OK with the path under the extra "path" and finishes.
 */
package com.calridex.cultivatemasses.profession.main.mine.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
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
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.common.interfaces.CameraInterface;
import com.calridex.cultivatemasses.common.ui.CameraSurfaceView;
import com.calridex.cultivatemasses.common.ui.MaskView;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.common.utils.camera.DisplayUtil;
import com.calridex.cultivatemasses.common.utils.camera.FileUtil;
import com.calridex.cultivatemasses.profession.util.AlertDialog;
import com.calridex.cultivatemasses.profession.util.AlertHelper;
import com.calridex.cultivatemasses.profession.util.PermissionsHelper;

public class TakePhotoActivity extends BaseActivity implements CameraInterface.CamOpenOverCallback{
	private static final String TAG = "Camera";
	CameraSurfaceView surfaceView = null;
	Button shutterBtn;
	MaskView maskView = null;
	/**
	 * Ratio used for the preview, which is -1 until initViewParams sets it from the screen;
	 * onCreate does that before any camera open.
	 */
	float previewRate = -1f;
	/**
	 * Size of the centred frame in screen pixels, set in onCreate: the width is screen width minus
	 * 60 and the height is 60 more than that, so a 1080-wide screen gives a 1020 by 1080 frame.
	 */
	int DST_CENTER_RECT_WIDTH = 0;
	int DST_CENTER_RECT_HEIGHT = 0;
	/**
	 * Frame size in picture pixels, computed on the first shutter press and reused after that.
	 */
	Point rectPictureSize = null;

	/**
	 * Countdown counter read by runnable; each tick takes one off it.
	 */
	private Long duration = 1L;
	/**
	 * Set once the camera reports open, so later resumes don't open it again.
	 */
	boolean isopen = false;

	private MyApplication application;

	/**
	 * Created while the activity is constructed, so runnable and the posted camera open run on the
	 * main thread's looper.
	 */
	Handler handler = new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_photo);
		application = MyApplication.getsInstance();
		application.addActivity(this);
		// Runs before any camera open, so granted is already false at the first onResume if a
		// request was just made.
		getPermissions();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		DST_CENTER_RECT_WIDTH = dm.widthPixels - 60;
		DST_CENTER_RECT_HEIGHT = DST_CENTER_RECT_WIDTH + 60;
		initUI();
		initViewParams();
		shutterBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped while a permission request is pending; onRequestPermissionsResult calls onResume
		// again once both permissions are granted. Posting delays the open until after onResume
		// returns.
		if (!isopen&&granted){
			handler.post(new Runnable() {
				@Override
				public void run() {
					CameraInterface.getInstance().doOpenCamera(TakePhotoActivity.this);
				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks AlertHelper to cancel any alert shown from cameraCancle or from the
		// permission-denied path.
		AlertHelper.cancel();
	}

	private void initUI(){
		surfaceView = (CameraSurfaceView)findViewById(R.id.camera_surfaceview);
		shutterBtn = (Button)findViewById(R.id.btn_shutter);
		maskView = (MaskView)findViewById(R.id.view_mask);
	}


	private void initViewParams(){
		// Stretches the preview surface to the full screen size reported by DisplayUtil.
		android.view.ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		Point p = DisplayUtil.getScreenMetrics(this);
		params.width = p.x;
		params.height = p.y;
		Log.i(TAG, "screen: w = " + p.x + " y = " + p.y);
		previewRate = DisplayUtil.getScreenRate(this); //默认全屏的比例预览
		surfaceView.setLayoutParams(params);

	}

	/**
	 * Callback from CameraInterface after doOpenCamera succeeds; it relies on the surface and
	 * previewRate that onCreate has already set up.
	 */
	@Override
	public void cameraHasOpened() {
		isopen = true;
		SurfaceHolder holder = surfaceView.getSurfaceHolder();
		CameraInterface.getInstance().doStartPreview(holder, previewRate);
		//设置屏幕中央取景框的区域
		if(maskView != null){
			// Example: a 1080x1920 screen with a 1020x1080 frame gives the rect (30, 420, 1050,
			// 1500).
			Rect screenCenterRect = createCenterScreenRect(DST_CENTER_RECT_WIDTH,DST_CENTER_RECT_HEIGHT);
			maskView.setCenterRect(screenCenterRect);
		}
	}

	/**
	 * Callback when the camera can't be opened. The alert offers the app's permission settings or
	 * cancel, and either choice finishes without setResult, so the caller gets RESULT_CANCELED.
	 */
	@Override
	public void cameraCancle() {
		AlertHelper.show(this, "打开摄像头失败，请到设置页面添加 优e师 摄像头调用权限", new AlertDialog.OnAlertClick() {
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
	 * Scales each side of the frame from screen pixels to picture pixels by the ratio of picture
	 * size to screen size, pairing the picture's y with screen width and its x with screen height.
	 * Example: a 1080x1920 screen, a 3264x2448 picture and a 1020x1080 frame give wRate about 2.27
	 * and hRate 1.7, for roughly 2312 by 1836.
	 */
	private Point createCenterPictureRect(int w, int h){
		int wScreen = DisplayUtil.getScreenMetrics(this).x;
		int hScreen = DisplayUtil.getScreenMetrics(this).y;
		int wSavePicture = CameraInterface.getInstance().doGetPictureSize().y;
		int hSavePicture = CameraInterface.getInstance().doGetPictureSize().x;
		float wRate = (float)(wSavePicture) / (float)(wScreen);
		float hRate = (float)(hSavePicture) / (float)(hScreen);
		int wRectPicture = (int)((float)w * wRate);
		int hRectPicture = (int)((float)h * hRate);
		return new Point(wRectPicture, hRectPicture);
	}


	/**
	 * Centres a w by h rectangle on the screen; x1 and y1 go negative when it is larger than the
	 * screen.
	 */
	private Rect createCenterScreenRect(int w, int h){
		int x1 = DisplayUtil.getScreenMetrics(this).x/2 - w/2;
		int y1 = DisplayUtil.getScreenMetrics(this).y/2 - h/2;
		int x2 = x1 + w;
		int y2 = y1 + h;
		return new Rect(x1, y1, x2, y2);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.btn_shutter://单击拍照
				takePhoto();
				break;
			default:
				break;
		}
	}

	private Dialog dialog;
	private void takePhoto() {
		// Computed on the first press and cached, so later presses reuse the same size.
		if(rectPictureSize == null){
			rectPictureSize = createCenterPictureRect(DST_CENTER_RECT_WIDTH, DST_CENTER_RECT_HEIGHT);
		}
		// Capture starts before the dialog appears; the saved path is read from FileUtil.jpegName
		// only when the countdown ends.
		CameraInterface.getInstance().doTakePicture(rectPictureSize.x, rectPictureSize.y);
		dialog = Utils.createLoadingDialog(TakePhotoActivity.this, "正在检测人脸...");
		dialog.show();
		//1s之后开始倒计时
		handler.postDelayed(runnable, 1000);
	}


	/**
	 * With duration at 1, the first tick (1 s after the shutter) drops it to 0, logs and reposts.
	 * The second tick, a second later, drops it to -1 and takes the else branch, so the result
	 * returns about 2 s after the press.
	 */
	Runnable runnable = new Runnable(){
		@Override
		public void run() {
			Long i = duration --;
			if(duration >= 0){
				MyLog.d("倒计时：", String.valueOf(duration) + " ");
				handler.postDelayed(this, 1000);
			}else{
				//倒计时结束，返回图片路径
				dialog.dismiss();
				Intent resultIntent =new Intent();
				// Passes the path that FileUtil last recorded; the caller reads it under "path".
				resultIntent.putExtra("path", FileUtil.jpegName);
				setResult(RESULT_OK,resultIntent);
				finish();
				handler.removeCallbacks(runnable);
			}

		}
	};


	/**
	 * Decodes the saved JPEG and counts faces with the platform FaceDetector. It returns true when
	 * at least one is found, and false when none are found or the path is empty.
	 */
	private Boolean checkFace() {
		int numberOfFaceDetected = 0;
		int numberOfFace = 5; //定义最多识别的人脸数

		String path = FileUtil.jpegName;
		if(!TextUtils.isEmpty(path)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// FaceDetector accepts only RGB_565 bitmaps, so the decode asks for that config.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			MyLog.d("图片路径", path);
			Bitmap myBitmap =  BitmapFactory.decodeFile(path, options);
			FaceDetector.Face[] myFace = new FaceDetector.Face[numberOfFace];
			// The detector is sized to this bitmap and fills at most numberOfFace entries of
			// myFace.
			FaceDetector myFaceDetect = new FaceDetector(myBitmap.getWidth(),myBitmap.getHeight(),numberOfFace);
			try{
				int number = myFaceDetect.findFaces(myBitmap, myFace);
				MyLog.d("number ：",  "" + number);
			}catch( Exception e){
				MyLog.d("抛出异常：",  "" + e.toString());
				e.printStackTrace();
			}
			numberOfFaceDetected = myFaceDetect.findFaces(myBitmap, myFace);
		}
		MyLog.d("检测到的人脸数", "" + numberOfFaceDetected);
		if(numberOfFaceDetected > 0){
			return true;
		}
		return false ;
	}

	private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码
	/**
	 * Starts true, so devices below Android 6.0, where getPermissions requests nothing, open the
	 * camera straight away.
	 */
	private boolean granted = true;

	private void getPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//此处为android 6.0以上动态授权的权限例子
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					== PackageManager.PERMISSION_GRANTED) {
				granted = true;
			} else {
				//如果没有授予该权限，就去提示用户请求
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST);
				// Holds off the camera open in onResume until the request's answer arrives.
				granted = false;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// grantResults follow the order requested in getPermissions, with index 0 for storage
			// and index 1 for camera; size counts the refused ones.
			case GET_PERMISSION_REQUEST: {
				int size = 0;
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
					if (size == 0) {
						granted = true;
						// Calls onResume directly so that, with granted now true, the camera gets
						// opened.
						onResume();
					} else {
						// Any refusal shows a toast and the same settings-or-close alert as
						// cameraCancle; both buttons finish.
						Toast.makeText(this, "请到设置中心，开启摄像头权限", Toast.LENGTH_SHORT).show();
						AlertHelper.show(this, "打开摄像头失败，请到设置页面添加 优e师 摄像头调用权限", new AlertDialog.OnAlertClick() {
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
			break;
		}
	}
}
