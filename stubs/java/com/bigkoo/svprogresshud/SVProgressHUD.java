// Stand-in for the SVProgressHUD library: a progress or info box over the activity's content, on a dark mask.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The mask takes every touch; with BlackCancel a touch on it closes the box. */
public class SVProgressHUD {

    private static final long INFO_MS = 2000;

    /**
     * This stub offers only the Black and BlackCancel mask types, fewer than the SVProgressHUD
     * library, which also has mask types such as None, Clear and Gradient.
     */
    public enum SVProgressHUDMaskType {
        Black, BlackCancel
    }

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout mask;
    private final ProgressBar progress;
    private final TextView status;
    private SVProgressHUDMaskType maskType = SVProgressHUDMaskType.Black;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SVProgressHUD(Context context) {
        activity = (Activity) context;
        float density = context.getResources().getDisplayMetrics().density;
        mask = new FrameLayout(context);
        mask.setBackgroundColor(0x66000000);
        mask.setClickable(true);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maskType == SVProgressHUDMaskType.BlackCancel) {
                    dismiss();
                }
            }
        });
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xDD333333);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        progress = new ProgressBar(context);
        box.addView(progress);
        status = new TextView(context);
        status.setTextColor(Color.WHITE);
        status.setGravity(Gravity.CENTER);
        box.addView(status);
        mask.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** A spinning progress with the text, until dismiss. */
    public void showWithStatus(String string, SVProgressHUDMaskType maskType) {
        show(string, maskType, true);
    }

    /** The text alone, closing by itself after two seconds. */
    public void showInfoWithStatus(String string) {
        // Unlike SVProgressHUD, which shows an info icon with the text, this stub only hides the
        // spinner and shows the text, on the Black mask.
        show(string, SVProgressHUDMaskType.Black, false);
        handler.postDelayed(dismissRunnable, INFO_MS);
    }

    private void show(String string, SVProgressHUDMaskType maskType, boolean spinning) {
        this.maskType = maskType;
        handler.removeCallbacks(dismissRunnable);
        progress.setVisibility(spinning ? View.VISIBLE : View.GONE);
        status.setText(string);
        status.setVisibility(string == null || string.isEmpty() ? View.GONE : View.VISIBLE);
        if (!isShowing()) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return mask.getParent() != null;
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (mask.getParent() != null) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
    }
}
