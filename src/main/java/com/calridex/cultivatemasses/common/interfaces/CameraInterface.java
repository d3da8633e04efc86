package com.calridex.cultivatemasses.common.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.calridex.cultivatemasses.common.utils.camera.FileUtil;

import java.io.IOException;
import java.util.List;

/**
 * The one camera of the photo screens (front camera when there is one): open it, show its preview
 * upright on a surface, and take a picture, which is turned upright, cut to the centre frame and
 * saved (its path lands in FileUtil.jpegName).
 */
@SuppressWarnings("deprecation")
public class CameraInterface {

    /** Told by doOpenCamera whether the camera could be opened. */
    public interface CamOpenOverCallback {
        void cameraHasOpened();

        void cameraCancle();
    }

    private static final String TAG = "CameraInterface";
    private static CameraInterface instance;

    private Camera camera;
    private int cameraOrientation = 90;
    private boolean previewing;
    private Context appContext;

    private CameraInterface() {
    }

    public static synchronized CameraInterface getInstance() {
        if (instance == null) {
            instance = new CameraInterface();
        }
        return instance;
    }

    /**
     * callback is the screen asking (its context is kept for saving pictures).
     */
    public void doOpenCamera(CamOpenOverCallback callback) {
        if (callback instanceof Context) {
            appContext = ((Context) callback).getApplicationContext();
        }
        if (camera == null) {
            try {
                int id = 0;
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        id = i;
                        break;
                    }
                }
                camera = Camera.open(id);
                if (Camera.getNumberOfCameras() > id) {
                    Camera.getCameraInfo(id, info);
                    cameraOrientation = info.orientation;
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "cannot open the camera", e);
                camera = null;
            }
        }
        if (camera == null) {
            callback.cameraCancle();
        } else {
            callback.cameraHasOpened();
        }
    }

    /**
     * Starts the preview on holder (once its surface exists), with the picture and preview sizes
     * closest to previewRate (height over width of the screen).
     */
    public void doStartPreview(final SurfaceHolder holder, float previewRate) {
        if (camera == null) {
            return;
        }
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            params.setPictureFormat(ImageFormat.JPEG);
            Camera.Size pictureSize = closestSize(params.getSupportedPictureSizes(), previewRate);
            if (pictureSize != null) {
                params.setPictureSize(pictureSize.width, pictureSize.height);
            }
            Camera.Size previewSize = closestSize(params.getSupportedPreviewSizes(), previewRate);
            if (previewSize != null) {
                params.setPreviewSize(previewSize.width, previewSize.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(params);
            camera.setDisplayOrientation(cameraOrientation == 270 ? 90 : cameraOrientation);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera parameters refused", e);
        }
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            startPreview(holder);
        } else {
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder h) {
                    holder.removeCallback(this);
                    startPreview(h);
                }

                @Override
                public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder h) {
                }
            });
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    /** The camera's sizes are landscape (width > height): their rate is width over height. */
    private static Camera.Size closestSize(List<Camera.Size> sizes, float rate) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - rate);
            // Among equally shaped sizes the larger one wins.
            if (diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && best != null && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Size of the pictures taken, as the camera gives them (x the long side, y the short side).
     */
    public Point doGetPictureSize() {
        if (camera == null) {
            return new Point(0, 0);
        }
        Camera.Size size = camera.getParameters().getPictureSize();
        return new Point(size.width, size.height);
    }

    /**
     * Takes a picture and keeps its centre width x height (in upright picture pixels).
     */
    public void doTakePicture(final int width, final int height) {
        if (camera == null || !previewing) {
            return;
        }
        previewing = false;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                Bitmap picture = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (picture != null && appContext != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(cameraOrientation);
                    Bitmap upright = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
                    int w = Math.min(width > 0 ? width : upright.getWidth(), upright.getWidth());
                    int h = Math.min(height > 0 ? height : upright.getHeight(), upright.getHeight());
                    Bitmap centre = Bitmap.createBitmap(upright, (upright.getWidth() - w) / 2, (upright.getHeight() - h) / 2, w, h);
                    FileUtil.saveBitmap(appContext, centre);
                }
                if (camera != null) {
                    camera.startPreview();
                    previewing = true;
                }
            }
        });
    }

    /** Stops the preview and frees the camera for others. */
    public void doStopCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        previewing = false;
        camera.release();
        camera = null;
    }
}
