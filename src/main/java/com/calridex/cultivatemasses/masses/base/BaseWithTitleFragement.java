/*
 * Gives fragments the same shared title bar as BaseActivity. initView stacks the subclass layout
 * under common_title_layout, sends title-bar clicks to overridable hooks, and then hands the
 * finished view to onFragmentViewCreate. The title helpers read mTtlebar, which is set only inside
 * initView, so they work only once the view has been created.
 */
package com.calridex.cultivatemasses.masses.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.view.CustomTitleBar;

public abstract class BaseWithTitleFragement extends BaseFragment {
    private CustomTitleBar mTtlebar;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //将View添加到父控件上,创建对象
        View titleLayout = (LinearLayout) inflater.inflate(R.layout.common_title_layout, null);
        // The cast above requires the root of common_title_layout to be a LinearLayout; with
        // attachToRoot true, contentView is that root, holding the title bar followed by the
        // subclass layout.
        View contentView = inflater.inflate(setLayout(), (ViewGroup) titleLayout, true);
        //初始化标题栏
        mTtlebar = (CustomTitleBar) contentView.findViewById(R.id.title_bar);
        // The title bar is looked up on contentView because the fragment has not received its view
        // yet. Only the left, right and title ids are dispatched; any other id is ignored.
        mTtlebar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_bar_left:
                        OnLeftViewClik(v);
                        break;
                    case R.id.title_bar_right:
                        OnRightViewClik(v);
                        break;
                    case R.id.title_bar_title:
                        OnMiddleViewClick(v);
                        break;
                    default:
                        break;
                }

            }
        });
        // Called before returning, so subclasses can bind their views and title text while
        // contentView is still local.
        onFragmentViewCreate(contentView, savedInstanceState);
        return contentView;
    }

    /**
     * 返回布局
     * @return 返回布局文件id
     */
    protected abstract int setLayout();
    /**
     * 修改标题
     *
     * @param title
     */
    public void setTtle(String title) {
        mTtlebar.getTitleBarTitle().setText(title);
    }

    /**
     * 获取右标题
     */
    public Button getTtleRightView() {
        return mTtlebar.getTitleBarRightBtn();

    }

    /**
     * 设置右标题文字
     *
     * @param text
     */
    public void setTtleRightView(CharSequence text) {
        getTtleRightView().setText(text);
    }

    /**
     * 设置右标题
     */
    public void setTtleRightView(int imgId) {
        getTtleRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, imgId, 0);
    }

    /**
     * 获取标题栏标题
     * @return
     */
    public TextView getTitleBarTitle() {
        return mTtlebar.getTitleBarTitle();
    }


    /**
     * 设置标题栏右侧图标
     *
     * @param imgId
     */
    public void setTtleRightImg(int imgId) {
        // Puts the icon on the title text and clears its other three slots, whereas
        // setTtleRightView(int) puts it on the right button.
        getTitleBarTitle().setCompoundDrawablesWithIntrinsicBounds(0, 0, imgId, 0);
    }

    /**
     * 获取左标题
     */
    public Button getTtleLeftView() {
        return mTtlebar.getTitleBarLeftBtn();

    }

    /**
     * 设置左标题文字
     *
     * @param text
     */
    public void setTtleLeftView(CharSequence text) {
        getTtleLeftView().setText(text);
    }

    /**
     * 设置左标题图标
     */
    public void setTtleLeftView(int imgId) {
        getTtleLeftView().setCompoundDrawablesWithIntrinsicBounds(imgId, 0, 0, 0);
    }

    /**
     * 设置左侧按钮是否显示
     */
    public void setTtleLeftView(boolean visible) {
        if (visible) {
            getTtleLeftView().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's layout space; setTtlebarVisiable uses GONE instead.
            getTtleLeftView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置标题栏
     */
    public void setTtlebarBackGround(int mColor) {
        mTtlebar.setBackgroundColor(mColor);
    }

    /**
     * 控制标题栏是否显示
     */
    public void setTtlebarVisiable(boolean visible) {
        if (visible) {
            mTtlebar.setVisibility(View.VISIBLE);
        } else {
            mTtlebar.setVisibility(View.GONE);
        }
    }

    /**
     * 标题栏点击监听
     *
     * @param view
     */
    protected void OnLeftViewClik(View view) {
    }
    /**
     * All three hooks are empty here, so unlike BaseActivity the left button closes nothing by
     * default.
     */
    protected void OnRightViewClik(View view) {
    }
    protected void OnMiddleViewClick(View view) {
    }
    protected abstract void onFragmentViewCreate(View contentView, Bundle savedInstanceState);

}
