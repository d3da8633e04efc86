/*
 * Ties together CustomRadioButtons nested at any depth. As each direct child is added, attach
 * walks it and gives every button found the shared childListener. When a button becomes checked,
 * that listener walks the whole tree unchecking every other button, then reports the checked
 * button's id.
 */
package com.calridex.cultivatemasses.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A radio group for CustomRadioButtons at any depth below it: checking one unchecks the others,
 * and the listener hears the id of the newly checked button.
 */
public class CustomRadioGroup extends LinearLayout {

    public interface IOnCheckChangedListener {
        void onCheckedChanged(CustomRadioGroup group, int checkedId);
    }

    private IOnCheckChangedListener listener;
    /**
     * True while uncheckOthers runs, so change callbacks fired by that sweep return at once.
     */
    private boolean updating;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecks are ignored, so the listener hears only about the newly checked button.
            if (!isChecked || updating) {
                return;
            }
            updating = true;
            uncheckOthers(CustomRadioGroup.this, button);
            updating = false;
            if (listener != null) {
                listener.onCheckedChanged(CustomRadioGroup.this, button.getId());
            }
        }
    };

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(IOnCheckChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // onViewAdded fires only for direct children, so a wrapper must already hold its buttons
        // when it is added here.
        attach(child);
    }

    /** Buttons inside nested layouts are found as well. */
    private void attach(View view) {
        if (view instanceof CustomRadioButton) {
            ((CustomRadioButton) view).setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }

    private void uncheckOthers(View view, CompoundButton checked) {
        if (view instanceof CustomRadioButton) {
            if (view != checked) {
                ((CustomRadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), checked);
            }
        }
    }
}
