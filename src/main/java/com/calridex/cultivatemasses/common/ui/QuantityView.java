/*
 * Lays out three children in a row: the minus button, the count and the plus button. Presses go to
 * onClick, which steps the count by one and then either applies the step and reports
 * onQuantityChanged(..., false), or rejects it and reports onLimitReached. setQuantity clamps the
 * value instead of rejecting it and reports with true. Every change goes through showQuantity,
 * which refreshes the count and the minus button's grey state.
 */
package com.calridex.cultivatemasses.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity picker "－ n ＋" for a cart line. The quantity stays between 0 and maxQuantity; a press
 * that would leave that range reports onLimitReached instead.
 */
public class QuantityView extends LinearLayout implements View.OnClickListener {

    /**
     * Implementations receive both button presses and programmatic changes, and they can tell them
     * apart by the flag.
     */
    public interface OnQuantityChangeListener {
        /**
         * @param programmatically true when setQuantity made the change, false for a button press
         */
        void onQuantityChanged(int newQuantity, boolean programmatically);

        void onLimitReached();
    }

    /**
     * The bounds are inclusive, so the count can show 0 through 999.
     */
    private static final int MIN_QUANTITY = 0;
    private static final int MAX_QUANTITY = 999;

    private final TextView minusView;
    private final TextView plusView;
    private final TextView quantityView;
    private int quantity = MIN_QUANTITY;
    private OnQuantityChangeListener listener;

    public QuantityView(Context context) {
        this(context, null);
    }

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 28dp to pixels for the screen density, for example 56px at density 2.0. The
        // value sets both buttons' width and height, and the count's height and minimum width.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        minusView = button("－", size);
        quantityView = new TextView(context);
        quantityView.setGravity(Gravity.CENTER);
        quantityView.setMinWidth(size);
        quantityView.setTextColor(Color.parseColor("#333333"));
        plusView = button("＋", size);
        addView(minusView, new LayoutParams(size, size));
        addView(quantityView, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        addView(plusView, new LayoutParams(size, size));
        // Shows the starting 0 and greys the minus button. No listener can be set yet, so nothing
        // is reported here.
        showQuantity();
    }

    private TextView button(String text, int size) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor("#333333"));
        button.setBackgroundColor(Color.parseColor("#EEEEEE"));
        button.setOnClickListener(this);
        return button;
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
        this.listener = listener;
    }

    public void setQuantity(int newQuantity) {
        // Clamps out-of-range values: setQuantity(1200) stores 999 and setQuantity(-3) stores 0.
        // The listener hears the clamped value, and it fires even when the value has not changed.
        quantity = Math.max(MIN_QUANTITY, Math.min(MAX_QUANTITY, newQuantity));
        showQuantity();
        if (listener != null) {
            listener.onQuantityChanged(quantity, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than plusView counts as minus. Only the two buttons made by button() have
        // this click listener; the count text does not.
        int next = v == plusView ? quantity + 1 : quantity - 1;
        // At 0, a minus press gives -1, which reports onLimitReached and leaves the quantity
        // unchanged without calling onQuantityChanged. At 999, a plus press gives 1000 with the
        // same result.
        if (next < MIN_QUANTITY || next > MAX_QUANTITY) {
            if (listener != null) {
                listener.onLimitReached();
            }
            return;
        }
        quantity = next;
        showQuantity();
        if (listener != null) {
            listener.onQuantityChanged(quantity, false);
        }
    }

    private void showQuantity() {
        quantityView.setText(String.valueOf(quantity));
        // The grey minus at 0 is only a visual hint; the button stays clickable, and a press there
        // reports onLimitReached.
        minusView.setTextColor(Color.parseColor(quantity > MIN_QUANTITY ? "#333333" : "#CCCCCC"));
    }
}
