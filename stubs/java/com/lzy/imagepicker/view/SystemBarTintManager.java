// Stand-in for the ImagePicker library's SystemBarTintManager: a coloured strip behind a translucent status bar.
package com.lzy.imagepicker.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SystemBarTintManager {

    private final View statusBarTint;

    /** Puts a hidden strip of the status bar's height at the top of the window. */
    public SystemBarTintManager(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        statusBarTint = new View(activity);
        statusBarTint.setVisibility(View.GONE);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(statusBarTint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTint.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        statusBarTint.setBackgroundColor(color);
    }
}
