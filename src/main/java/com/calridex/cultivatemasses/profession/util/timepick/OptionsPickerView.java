/*
 * Builds a bottom-sheet Dialog that holds up to three NumberPicker wheels. The order of calls
 * matters: Builder.build() creates the view, setNPicker builds the wheels and the dialog, and
 * show() displays it. Before setNPicker, show() does nothing. On "确定" the dialog closes and the
 * listener gets each wheel's index, which is an index into the list given for that wheel.
 */
package com.calridex.cultivatemasses.profession.util.timepick;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Option picker sliding up from the bottom: up to three independent wheels (setNPicker), and
 * "确定" reports the position chosen on each (-1 for a missing wheel).
 */
public class OptionsPickerView {

    /**
     * Each option is an index into the list passed to setNPicker for that wheel, or -1 when that
     * wheel was left out.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    /**
     * After setNPicker this holds exactly three entries in option order, with null for a left-out
     * wheel. That keeps index i tied to options i.
     */
    private final List<NumberPicker> wheels = new ArrayList<>();
    /**
     * Null until setNPicker has run.
     */
    private Dialog dialog;

    /**
     * Only the Builder creates instances.
     */
    private OptionsPickerView(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
    }

    /**
     * Sets the wheels' items; a null list leaves that wheel out.
     */
    public void setNPicker(ArrayList<String> options1, ArrayList<String> options2, ArrayList<String> options3) {
        // A second call starts over, with new wheels and a new dialog.
        wheels.clear();
        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setGravity(Gravity.CENTER);
        for (ArrayList<String> options : new ArrayList[]{options1, options2, options3}) {
            NumberPicker wheel = new NumberPicker(context);
            // An empty list is treated like null: the wheel is left out and reports -1.
            if (options != null && !options.isEmpty()) {
                wheel.setDisplayedValues(options.toArray(new String[0]));
                wheel.setMinValue(0);
                // The value is the list index: five items give 0 to 4.
                wheel.setMaxValue(options.size() - 1);
                // The wheel stops at the first and last item instead of wrapping around.
                wheel.setWrapSelectorWheel(false);
                // Keeps the picker's inner text field from taking focus, so the value cannot be
                // typed and only scrolling changes it.
                wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // Width 0 with weight 1 lets the shown wheels share the row equally, so two wheels
                // take half each.
                wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                wheels.add(wheel);
            } else {
                wheels.add(null);
            }
        }
        dialog = createDialog(wheelRow);
    }

    private Dialog createDialog(View wheelRow) {
        final Dialog d = new Dialog(context, R.style.ActionSheetDialogStyle);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancel = barButton("取消", Color.parseColor("#888888"));
        TextView submit = barButton("确定", Color.parseColor("#1E88E5"));
        View space = new View(context);
        bar.addView(cancel);
        // The weighted spacer pushes "确定" to the right edge, with "取消" on the left.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(wheelRow);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheels keep their values after dismissal, so reading them in the callback
                // still works.
                d.dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(position(0), position(1), position(2), v);
                }
            }
        });
        d.setContentView(content);
        Window window = d.getWindow();
        if (window != null) {
            // The sheet sits at the bottom of the screen, full width and as tall as its content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private TextView barButton(String text, int color) {
        TextView button = new TextView(context);
        // 14dp of padding; at density 2 that is 28 px.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        return button;
    }

    private int position(int wheel) {
        // A wheel index past the list, as before setNPicker, gives -1 like a left-out wheel.
        NumberPicker picker = wheel < wheels.size() ? wheels.get(wheel) : null;
        return picker == null ? -1 : picker.getValue();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
