/*
 * Base for fragments with a title bar. onAttach stores the host activity as both context and click
 * listener. The initTitle overloads find the title views inside mView and set their visibility and
 * text, each wider overload calling a narrower one first. Subclasses must assign mView from their
 * inflated layout before any initTitle call, and must implement doBack.
 */
package com.calridex.cultivatemasses.profession.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;

    protected View mView;

    protected TextView titleText;

    protected TextView titleLeftText;

    protected TextView titleRightText;

    protected ImageView titleLeftImage;

    protected RelativeLayout titleLeftLayout;

    protected RelativeLayout titleRightLayout;

    protected IFragmentClickListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // The host activity must implement IFragmentClickListener; otherwise this cast throws
        // ClassCastException when the fragment is attached.
        mListener = (IFragmentClickListener) activity;
    }

    /**
     * 完成后退处理资源回收
     */
    public abstract void doBack();

    /**
     * Unlike the activity version, NEITHER and RIGHT also hide the left layout. LEFT and RIGHT
     * leave the opposite label's visibility as the layout set it, apart from the left layout
     * hidden for RIGHT.
     */
    protected void initTitle(TitleStyle titleStyle) {

        findTitleText();

        switch (titleStyle) {
            case NEITHER:
                titleLeftText.setVisibility(View.GONE);
                titleLeftLayout.setVisibility(View.GONE);
                break;
            case LEFT:
                titleLeftText.setVisibility(View.VISIBLE);
                break;
            case BOTH:
                titleLeftText.setVisibility(View.VISIBLE);
                titleRightText.setVisibility(View.VISIBLE);
                break;
            case RIGHT:
                titleLeftLayout.setVisibility(View.GONE);
                titleRightText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only null skips the title here. A value of -1 is passed to setText as a resource id, unlike
     * in the activity's overload.
     */
    protected void initTitle(TitleStyle titleStyle, Integer centerString) {
        initTitle(titleStyle);
        if (centerString != null) {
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
     * A left label gets a transparent background so its text replaces whatever background the
     * layout gave the left button.
     */
    protected void initTitle(TitleStyle titleStyle, Integer centerString, Integer leftString) {
        initTitle(titleStyle, centerString);
        if (leftString != null) {
            titleLeftText.setBackgroundResource(R.color.transparent);
            titleLeftText.setText(leftString);
        }
    }

    protected void initTitle(TitleStyle titleStyle, String centerString, String rightString) {
        initTitle(titleStyle, centerString);
        if (rightString != null) {
            titleRightText.setBackgroundResource(R.color.transparent);
            titleRightText.setText(rightString);
        }
    }

    protected void initTitle(TitleStyle titleStyle, Integer centerString, Integer leftString,
            String rightString) {
        initTitle(titleStyle, centerString, leftString);
        if (rightString != null) {
            if (titleLeftImage != null) {
                titleLeftImage.setVisibility(View.GONE);
            }
            titleRightText.setBackgroundResource(R.color.transparent);
            titleRightText.setText(rightString);
        }
    }

    /**
     * The right value is a drawable resource used as the label's background, with the text cleared
     * so only the image appears.
     */
    protected void initTitle(TitleStyle titleStyle, Integer centerString, Integer leftString,
            Integer rightResource) {
        initTitle(titleStyle, centerString, leftString);
        if (rightResource != null) {
            titleRightText.setText("");
            titleRightText.setBackgroundResource(rightResource);
        }
    }

    /**
     * Reads tv_subject_title for the center title, not tv_title as the activity does, so fragment
     * layouts need that id inside title_layout. Each lookup dereferences mView, so calling this
     * before mView is assigned throws.
     */
    protected void findTitleText() {
        titleText = (TextView) mView.findViewById(R.id.title_layout).findViewById(
                R.id.tv_subject_title);
        titleLeftText = (TextView) mView.findViewById(R.id.title_layout).findViewById(
                R.id.tv_title_left);
        titleRightText = (TextView) mView.findViewById(R.id.title_layout).findViewById(R.id.tv_right);
        titleLeftLayout = (RelativeLayout) mView.findViewById(R.id.title_layout).findViewById(
                R.id.layout_title_left);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
