/*
 * Base screen for the profession module. It registers each activity with MyApplication, keeps the
 * soft keyboard hidden when the screen starts, and keeps the screen in portrait unless told
 * otherwise. Subclasses set their content view, then call one of the initTitle overloads. These
 * look up the views inside title_layout and choose which side labels show, and each wider overload
 * calls a narrower one before applying its own text. Clicks on layout_title_left reach onClick
 * only when a subclass registers this activity as that view's listener.
 */
package com.calridex.cultivatemasses.profession.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.main.home.HomeActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** 当进入需要进入横屏的Activity时需要进行动向设置,添加该标识 */
    public static final String FLAG_DONT_LOCK_SCREEN_CHANGE = "DONT_LOCK_SCREEN_CHANGE";

    /**
     * Set in onCreate to the application context, not this activity, so it outlives the screen and
     * carries no activity theme.
     */
    protected Context mContext;

    protected boolean close = true;

    protected TextView titleText;

    protected TextView titleLeftText;

    protected TextView titleRightText;

    protected ImageView titleLeftImage;

    protected ImageView titleRightImage;

    protected RelativeLayout titleLeftLayout;

    protected RelativeLayout titleCenterLayout;

    protected RelativeLayout titleRightLayout;

    /**
     * Compared with FLAG_DONT_LOCK_SCREEN_CHANGE in onResume. Any other value, including null,
     * forces portrait.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getsInstance().addActivity(this);
        mContext = this.getApplicationContext();
        // Keeps the soft keyboard hidden when the window first appears, even if a text field takes
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initBugManage();
    }

    /**
     * Always re-reads the title views first, so it works after recycle has nulled them. The layout
     * must contain title_layout with tv_title, tv_title_left and tv_right, or the lookups throw.
     * titleLeftImage is never assigned here, so its null checks skip it unless a subclass sets the
     * field.
     */
    protected void initTitle(TitleStyle titleStyle) {
        findTitleText();

        // NEITHER hides both side labels, LEFT and RIGHT show one and hide the other, and BOTH
        // shows both. The center title is not touched here. A null titleStyle throws, because a
        // switch on an enum dereferences it.
        switch (titleStyle) {
            case NEITHER:
                if (titleLeftImage != null) {
                    titleLeftImage.setVisibility(View.GONE);
                }
                titleLeftText.setVisibility(View.GONE);
                titleRightText.setVisibility(View.GONE);
                break;
            case LEFT:
                titleLeftText.setVisibility(View.VISIBLE);
                titleRightText.setVisibility(View.GONE);
                break;
            case RIGHT:
                titleLeftText.setVisibility(View.GONE);
                titleRightText.setVisibility(View.VISIBLE);
                break;
            case BOTH:
                titleLeftText.setVisibility(View.VISIBLE);
                titleRightText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Takes effect only if called before onResume, typically in the subclass's onCreate.
     * FLAG_DONT_LOCK_SCREEN_CHANGE is the only value that changes behaviour.
     */
    public void setCreateFlag(String flag) {
        this.flag = flag;
    }

    protected void initTitle(TitleStyle titleStyle, Integer centerString) {
        initTitle(titleStyle);
        // Treats both null and -1 as no title, so callers can pass -1 to keep the layout's own
        // text. Any other value is used as a string resource id.
        if (centerString != null && centerString != -1) {
            titleText.setText(centerString);
        }
    }

    protected void initTitle(TitleStyle titleStyle, String centerString) {
        initTitle(titleStyle);
        if (centerString != null) {
            titleText.setText(centerString);
        }
    }

    /**
     * A left label replaces the left button's background with transparent so the text shows
     * instead of an icon. It also hides titleLeftImage when that field has been set.
     */
    protected void initTitle(TitleStyle titleStyle, Integer centerString, Integer leftString) {
        initTitle(titleStyle, centerString);
        if (leftString != null) {
            if (titleLeftImage != null) {
                titleLeftImage.setVisibility(View.GONE);
            }
            titleLeftText.setBackgroundResource(R.color.transparent);
            titleLeftText.setText(leftString);
        }
    }

    protected void initTitle(TitleStyle titleStyle, String centerString, String rightString) {
        initTitle(titleStyle, centerString);
        if (rightString != null) {
            titleRightText.setText(rightString);
        }
    }

    protected void initTitle(TitleStyle titleStyle, String centerString, Integer leftString) {
        initTitle(titleStyle, centerString);
        if (leftString != null) {
            titleLeftText.setBackgroundResource(R.color.transparent);
            titleLeftText.setText(leftString);
        }
    }

    protected void initTitle(TitleStyle titleStyle, Integer centerString, Integer leftString, String rightString) {
        initTitle(titleStyle, centerString, leftString);
        if (rightString != null) {
            titleRightText.setBackgroundResource(R.color.transparent);
            titleRightText.setText(rightString);
        }
    }

    protected void initTitle(TitleStyle titleStyle, String centerString, Integer leftString, String rightString) {
        initTitle(titleStyle, centerString, leftString);
        if (rightString != null) {
            titleRightText.setBackgroundResource(R.color.transparent);
            titleRightText.setText(rightString);
        }
    }

    protected void initTitle(TitleStyle titleStyle, String centerString, String leftString, String rightString) {
        initTitle(titleStyle, centerString);
        // Unlike the Integer overloads, this one ignores an empty left string as well as null,
        // which leaves the layout's default left content in place.
        if (titleLeftText != null && leftString != null && !leftString.isEmpty()) {
            if (titleLeftImage != null) {
                titleLeftImage.setVisibility(View.GONE);
            }
            titleLeftText.setBackgroundResource(R.color.transparent);
            titleLeftText.setText(leftString);
        }
        if (rightString != null) {
            titleRightText.setBackgroundResource(R.color.transparent);
            titleRightText.setText(rightString);
        }
    }

    /**
     * Here the right value is a drawable resource, not text: the label's text is cleared and the
     * resource becomes its background, giving an icon on the right.
     */
    protected void initTitle(TitleStyle titleStyle, Integer centerString, Integer leftString, Integer rightResource) {
        initTitle(titleStyle, centerString, leftString);
        if (rightResource != null) {
            titleRightText.setText("");
            titleRightText.setBackgroundResource(rightResource);
        }
    }

    protected void initTitle(TitleStyle titleStyle, String centerString, Integer leftString, Integer rightResource) {
        initTitle(titleStyle, centerString, leftString);
        if (rightResource != null) {
            titleRightText.setText("");
            titleRightText.setBackgroundResource(rightResource);
        }
    }

    /**
     * Shows a string resource in the right label at size 30 scaled pixels. isIconfont is unboxed,
     * so it must not be null. When it is false, the right label keeps its text.
     */
    protected void initTitle(TitleStyle titleStyle, String centerString, Integer rightString, Boolean isIconfont) {
        initTitle(titleStyle, centerString);
        if (isIconfont && rightString != null) {
            titleRightText.setText(rightString);
            titleRightText.setTextSize(30);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Unless the flag is set, portrait is requested before super.onResume. The request is
        // skipped when portrait is already set, so a recreated activity does not request it again.
        if (BaseActivity.FLAG_DONT_LOCK_SCREEN_CHANGE.equals(flag)) {
            super.onResume();
        } else {
            if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            super.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Drops only the three title label references. A later initTitle call restores them through
     * findTitleText.
     */
    protected void recycle() {
        titleText = null;
        titleLeftText = null;
        titleRightText = null;
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                // 隐藏软键盘
                Utils.hideSoftWindow(this);

                // For example, with extra from="push" the back area starts HomeActivity and then
                // finishes this activity. With any other or missing value it only finishes.
                if ("push".equals(getIntent().getStringExtra("from"))) {
                    startActivity(new Intent(this, HomeActivity.class));
                }

                this.finish();

                break;
            default:
                break;
        }
    }

    protected void findTitleText() {
        // Each lookup goes through title_layout, so ids that also appear elsewhere in the content
        // view resolve to the title bar's copy. The image fields and the center and right layouts
        // are not assigned here.
        titleText = (TextView) findViewById(R.id.title_layout).findViewById(R.id.tv_title);
        titleLeftText = (TextView) findViewById(R.id.title_layout).findViewById(R.id.tv_title_left);
        titleRightText = (TextView) findViewById(R.id.title_layout).findViewById(R.id.tv_right);
        titleLeftLayout = (RelativeLayout) findViewById(R.id.title_layout).findViewById(
                R.id.layout_title_left);
    }

    protected void hideKeybord() {
        View v = getCurrentFocus();
        // Uses the focused view's window token, so when nothing has focus the keyboard is left as
        // it is.
        if (v != null) {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /** 读取包名和进程名,结果未被使用 */
    private void initBugManage() {
        Context context = this.getApplicationContext();
        context.getPackageName();
        BaseActivity.getProcessName(android.os.Process.myPid());
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline, which holds the process name followed by NUL
     * bytes. trim strips those, since it removes every character at or below space. Returns null
     * when the file is empty or any Throwable occurs, and the reader is closed on every path.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
