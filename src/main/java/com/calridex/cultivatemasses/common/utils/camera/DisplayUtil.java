package com.calridex.cultivatemasses.common.utils.camera;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversions.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Screen width (x) and height (y) in pixels.
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Height over width of the screen, the aspect the camera preview is matched to.
     */
    public static float getScreenRate(Context context) {
        Point p = getScreenMetrics(context);
        return (float) p.y / (float) p.x;
    }
}
