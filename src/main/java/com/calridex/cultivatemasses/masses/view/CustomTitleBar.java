package com.calridex.cultivatemasses.masses.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calridex.cultivatemasses.R;

/**
 * 标题栏：左按钮、标题、右按钮，和左按钮旁的“关闭”（setSpace 控制显示）
 */
public class CustomTitleBar extends RelativeLayout {
    private Button leftBtn;
    private Button rightBtn;
    private DrawableTextView titleTV;
    private View spaceView;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_title_bar, this, true);
        leftBtn = (Button) findViewById(R.id.title_bar_left);
        rightBtn = (Button) findViewById(R.id.title_bar_right);
        titleTV = (DrawableTextView) findViewById(R.id.title_bar_title);
        spaceView = findViewById(R.id.title_bar_space);
        if (getBackground() == null) {
            setBackgroundColor(0xFF1E88E5);
        }
    }

    /**
     * 左、右按钮，标题和“关闭”共用一个监听，按 id 区分
     */
    public void setTitleClickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
        rightBtn.setOnClickListener(listener);
        titleTV.setOnClickListener(listener);
        spaceView.setOnClickListener(listener);
    }

    public DrawableTextView getTitleBarTitle() {
        return titleTV;
    }

    public Button getTitleBarLeftBtn() {
        return leftBtn;
    }

    public Button getTitleBarRightBtn() {
        return rightBtn;
    }

    /**
     * 是否显示“关闭”
     */
    public void setSpace(boolean isSpace) {
        spaceView.setVisibility(isSpace ? View.VISIBLE : View.GONE);
    }
}
