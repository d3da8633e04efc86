/*
 * One cell of a text table, built by inflating either a title layout or a body layout into this
 * vertical LinearLayout. Callers must call a setData overload first, because showBottomLine and
 * showRightLine look up divider views that only exist after inflation.
 */
package com.calridex.cultivatemasses.profession.widget.chart;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;

public class CharItemView extends LinearLayout {


    public CharItemView(Context context) {
        super(context);
        init();
    }

    public CharItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CharItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * Title cells inflate the title layout and wrap their width; body cells inflate the body
     * layout and match the parent's width. The same params object is set on the inner chart_ll
     * view and on this cell. For body cells it is also set on the view returned by inflate. The
     * text goes into chart_tv, which both layouts must contain.
     */
    public void setData(String text, boolean isTitle) {
        LayoutParams lp;
        if (isTitle) {
            inflate(getContext(), R.layout.layout_chart_item_title, this);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            findViewById(R.id.chart_ll).setLayoutParams(lp);
            setLayoutParams(lp);
        } else {

            View view = inflate(getContext(), R.layout.layout_chart_item, this);
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            findViewById(R.id.chart_ll).setLayoutParams(lp);
            setLayoutParams(lp);
            view.setLayoutParams(lp);
        }
        TextView textView = findViewById(R.id.chart_tv);
        textView.setText(text);
    }

    /**
     * Inflates the body layout like setData(text, false) but leaves the default layout params
     * untouched.
     */
    public void setData(String text) {
        inflate(getContext(), R.layout.layout_chart_item, this);
        TextView textView = findViewById(R.id.chart_tv);
        textView.setText(text);
    }

    /**
     * 显示下划线
     *
     * @param isShow
     */
    public void showBottomLine(boolean isShow) {
        // GONE rather than INVISIBLE, so a hidden divider also gives up its space.
        if (isShow) {
            findViewById(R.id.chart_bottom_line).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.chart_bottom_line).setVisibility(GONE);
        }
    }

    public void showRightLine(boolean isShow) {
        if (isShow) {
            findViewById(R.id.chart_right_line).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.chart_right_line).setVisibility(GONE);
        }
    }
}
