package com.calridex.cultivatemasses.common.utils.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores the camera's pictures. jpegName is the full path of the last picture saved, or "" before
 * the first one.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    public static String jpegName = "";

    /**
     * Saves the bitmap as a JPEG in the app's picture folder and records its path in jpegName.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir("photo");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "photo");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            jpegName = file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "saving the picture failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
