/*
 * Base class for activities. It stacks the subclass layout under a shared custom title bar and
 * tints the status bar according to the API level. It sends title-bar clicks to hooks that
 * subclasses can override, and it offers a loading overlay that is created on first use and that
 * the back key closes first. Subclasses give their layout id through setLayout and finish setup in
 * onActivityCreate, which runs once the title bar is wired. The title-bar helpers read mTtlebar,
 * which is only set inside onCreate.
 */
package com.calridex.cultivatemasses.masses.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lzy.imagepicker.view.SystemBarTintManager;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.view.CustomTitleBar;
import com.calridex.cultivatemasses.masses.view.DrawableTextView;

public abstract class BaseActivity extends AppCompatActivity {
    public static final String FLAG_DONT_LOCK_SCREEN_CHANGE = "DONT_LOCK_SCREEN_CHANGE";
    Dialog dialog;

    /**
     * Stays null until the first showLoading call and is reused after that, which is why
     * dismissLoading and onBackPressed check for null.
     */
    SVProgressHUD svProgressHUD;
    /**
     * Assigned in onCreate; every title-bar helper below dereferences it, so calling any of them
     * before onCreate throws NullPointerException.
     */
    private CustomTitleBar mTtlebar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //将View添加到父控件上,创建对象
        View titleLayout = getLayoutInflater().inflate(R.layout.common_title_layout, null);
        // With a root and attachToRoot true, inflate returns the root, so contentView is
        // titleLayout itself with the subclass layout appended after the title bar.
        View contentView = getLayoutInflater().inflate(setLayout(), (ViewGroup) titleLayout, true);
        setContentView(contentView);
        //设置沉浸式
        initSystemBarTint();
        //初始化标题栏
        mTtlebar = findView(R.id.title_bar);
        // The title bar is found through the activity, which only works after the setContentView
        // above; the listener then maps each title-bar child id to one overridable hook.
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
                    case R.id.title_bar_space:
                        OnCloseViewClick(v);
                        break;
                    default:
                        break;
                }

            }
        });
        // Runs last, so subclasses find the content view, the status bar and the title bar already
        // set up.
        onActivityCreate(savedInstanceState);
    }

    /**
     * 设置状态栏颜色（5.0以上的状态栏都可控制）
     * 如果要设置透明就去重写translucentStatusBar方法
     * 5.0以下只支持TintSystemBar
     *
     * @return
     */
    protected int setStatusBarColor() {
        // Defaults to the theme's colorPrimary and is only read when translucentStatusBar returns
        // false.
        return getColorPrimary();
    }

    /**
     * 是否设置状态栏全透明(5.0以上才支持)
     * 如果设置了全透明就不能给状态栏设置颜色
     * 如果设置全透明记得重写onActivityCreate并且重新设置ToolBar的上边缘，不然ToolBar和顶部会有粘在一起的感觉
     *
     * @return
     */
    protected boolean translucentStatusBar() {
        return false;
    }


    /**
     * 初始化SystemBarTint
     */
    protected void initSystemBarTint() {
        Window window = getWindow();
        // In translucent mode content draws under the status bar: on API 21+ through the
        // full-screen layout flags and a transparent bar colour, on 19–20 through the
        // translucent-status flag, and below 19 nothing changes.
        if (translucentStatusBar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上支持
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上 4.4以下不支持
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

        } else {
            // In opaque mode, API 21+ paints the bar colour directly, while 19–20 passes the
            // colour to SystemBarTintManager; below 19 nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上支持状态栏颜色
                // setStatusBarColor has no visible effect while the translucent-status flag is
                // still set, so it is cleared first.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(setStatusBarColor());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0
                //创建状态栏的管理实例
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                //激活状态栏设置
                tintManager.setStatusBarTintEnabled(true);
                //设置一个颜色给系统栏
                tintManager.setStatusBarTintColor(setStatusBarColor());
            }
        }
    }

    /**
     * 获取主题色着重色
     *
     * @return
     */
    public int getColorPrimary() {
        TypedValue typedValue = new TypedValue();
        // resolveRefs true follows references down to the final colour, so data holds the ARGB
        // value; if the theme lacks the attribute, data stays 0, which is fully transparent.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    /**
     * 获取主题色高亮色
     *
     * @return
     */
    public int getDarkColorPrimary() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        return typedValue.data;
    }

    /**
     * 设置并生成 ToolBar
     *
     * @param toolbar         ToolBar 实体
     * @param homeAsUpEnabled HomeAsUp 是否可用
     * @param title           标题
     */
    public void initToolBar(Toolbar toolbar, boolean homeAsUpEnabled, String title) {
        // setSupportActionBar makes getSupportActionBar return this toolbar's action bar, so the
        // next line can call it without a null check.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUpEnabled);
    }

    /**
     * 设置并生成 ToolBar
     *
     * @param toolbar         ToolBar 实体
     * @param homeAsUpEnabled HomeAsUp 是否可用
     * @param resTitle        资源 Id
     */
    public void initToolBar(Toolbar toolbar, boolean homeAsUpEnabled, int resTitle) {
        // Resolves the string resource and delegates, so both overloads behave the same.
        initToolBar(toolbar, homeAsUpEnabled, getString(resTitle));
    }

    /**
     * 修改标题
     *
     * @param title
     */
    public void setTtle(String title) {
        mTtlebar.getTitleBarTitle().setText(title);

    }

    /**
     * 是否显示间隔
     *
     * @param isspace
     */
    public void setSpace(boolean isspace) {
        mTtlebar.setSpace(isspace);
    }

    /**
     * 获取标题内容
     *
     * @return
     */
    public String getTtleText() {
        return mTtlebar.getTitleBarTitle().getText().toString();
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
        // Only the end slot is filled and the other three are passed 0, which removes any icon the
        // right button had in those slots.
        getTtleRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, imgId, 0);
    }

    /**
     * 获取左标题
     */
    public Button getTtleLeftView() {
        return mTtlebar.getTitleBarLeftBtn();

    }

    /**
     * 设置左标题文字
     */
    public void setTtleLeftView(CharSequence text) {
        // A String argument lands in this overload as text; an int id goes to the icon overload
        // below, not to text.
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
            // INVISIBLE keeps the button's space so the title does not shift, unlike
            // setTtlebarVisiable, which uses GONE and frees the whole bar's space.
            getTtleLeftView().setVisibility(View.INVISIBLE);
        }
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
     * 设置标题栏
     */
    public void setTtlebarBackGround(int mColor) {
        mTtlebar.setBackgroundColor(mColor);
    }

    /**
     * 获取标题
     *
     * @return
     */
    public DrawableTextView getTitleView() {
        // Returns the same view as getTitleBarTitle, typed as DrawableTextView so that
        // drawable-click listeners can be set on it.
        return mTtlebar.getTitleBarTitle();
    }

    /**
     * 标题 左侧图标监听
     *
     * @param mListener
     */
    public void setTitleDrableLeftClick(DrawableTextView.DrawableLeftClickListener mListener) {
        getTitleView().setDrawableLeftClickListener(mListener);
    }

    /**
     * 标题 右侧图标监听
     */
    public void setTitleDrableRightClick(DrawableTextView.DrawableRightClickListener mListener) {
        getTitleView().setDrawableRightClickListener(mListener);
    }

    /**
     * 获取标题栏标题
     *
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
        // Unlike setTtleRightView(int), this puts the icon beside the title text, not on the right
        // button. Each title-icon setter replaces all four slots: setTtleLeftImg(a) followed by
        // setTtleRightImg(b) leaves only b, because the left slot is passed 0.
        getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, imgId, 0);
    }

    /**
     * 设置标题栏左右侧图标
     *
     * @param lImgId
     * @param rImgId
     */
    public void setTtleLeftAndRightImg(int lImgId, int rImgId) {
        getTitleView().setCompoundDrawablesWithIntrinsicBounds(lImgId, 0, rImgId, 0);
    }

    /**
     * 设置标题栏左侧侧图标
     *
     * @param imgId
     */
    public void setTtleLeftImg(int imgId) {
        getTitleView().setCompoundDrawablesWithIntrinsicBounds(imgId, 0, 0, 0);
    }

    /**
     * 标题栏点击监听
     *
     * @param view
     */
    protected void OnLeftViewClik(View view) {
        // Default left-button action closes the screen; subclasses override it to intercept.
        finish();
    }

    /**
     * The right and middle hooks do nothing unless a subclass overrides them.
     */
    protected void OnRightViewClik(View view) {
    }

    protected void OnMiddleViewClick(View view) {
    }

    /**
     * A click on the title_bar_space view also finishes the activity by default.
     */
    protected void OnCloseViewClick(View view) {
        finish();
    }

    protected abstract void onActivityCreate(Bundle savedInstanceState);

    /**
     * 返回布局
     *
     * @return
     */
    protected abstract int setLayout();

    /**
     * 直接调用findViewById
     */
    public <T extends View> T findView(int id) {
        // Unchecked cast: a mismatched T fails with ClassCastException at the caller's assignment,
        // not here, and an absent id yields null.
        return (T) findViewById(id);
    }

    /**
     * 显示加载框
     */
    public void showLoading() {
        if (svProgressHUD == null) {
            svProgressHUD = new SVProgressHUD(this);
        }
        // Uses a fixed status text with the Black mask; calling again while the overlay is shown
        // reuses the same HUD instance.
        svProgressHUD.showWithStatus("加载中", SVProgressHUD.SVProgressHUDMaskType.Black);
    }

    /**
     * 显示加载框
     */
    public void showLoading(String title) {
        if (svProgressHUD == null) {
            svProgressHUD = new SVProgressHUD(this);
        }
        svProgressHUD.showWithStatus(title, SVProgressHUD.SVProgressHUDMaskType.Black);
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoading() {
        // Does nothing if the HUD was never created or is already hidden.
        if (svProgressHUD != null && svProgressHUD.isShowing()) {
            svProgressHUD.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // While the HUD is showing, back only closes it; a second press then reaches the default
        // back handling.
        if (svProgressHUD != null && svProgressHUD.isShowing()) {
            svProgressHUD.dismiss();
        } else
            super.onBackPressed();
    }
}
