/*
 * Static view helpers. They size a ListView to its full content so it fits inside a ScrollView,
 * detect or size text wider than its TextView, check mobile numbers and reformat numeric strings.
 */
package com.calridex.cultivatemasses.profession.util;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class Utility {

    /**
     * dynamically set the height of listview
     * and fix displaying in scrollview
     */
    public static void setListViewHeightBasedOnChildren(final ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            Log.v("luo", "listAdapter == null");
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) equals an unspecified size, so each item reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        Log.v("luo", " listView.getHeight(); = " + listView.getHeight());
        final ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight+(listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // Posting applies the height after the current pass, so the heights logged below still
        // show the old value.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setLayoutParams(params);
            }
        });

        Log.v("luo", "setListViewHeightBasedOnChildren");
        Log.v("luo", "  params.height =" + params.height);
        Log.v("luo", " listView.getHeight(); = " + listView.getHeight());
    }

    /**
     * 当字体刚好铺满时出现展开按钮
     */
    public static void TvOverFlowed(final TextView textView, final View img) {

        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                textView.getHeight();
                double w0 = textView.getWidth();
                double w1 = textView.getPaint().measureText(textView.getText().toString());
                if (w1 > w0)
                    img.setVisibility(View.VISIBLE);
                else {
                    img.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * textview需要的高度多大
     */
    public static void setTextViewHeight(final TextView tv) {
        double w0 = tv.getWidth();
        double w1 = tv.getPaint().measureText(tv.getText().toString());
        // Needs a laid-out view. With a width of 300 and text measuring 650, the count is
        // (int)(2.17 + 1) = 3 lines, so a 40px line becomes 120px.
        int coumle = (int) ((w1 / w0) + 1);
        int height = tv.getMeasuredHeight();
        ViewGroup.LayoutParams params = tv.getLayoutParams();
        params.height = height * coumle;
        tv.setLayoutParams(params);
    }

    public static int getTextViewAddHeight(final TextView tv) {
        double w0 = tv.getWidth();
        double w1 = tv.getPaint().measureText(tv.getText().toString());
        int coumle = (int) ((w1 / w0) + 1);
        int height = tv.getMeasuredHeight();
        Log.v("luo", "w0 = " + w0);
        Log.v("luo", "w1 = " + w1);
        // The height beyond one line, for example (3 - 1) * 40 = 80.
        return (coumle - 1) * height;
    }

    /**
     * Calling it and listViewReduceheight with the same text state cancels out. Without an adapter
     * the height is left unchanged.
     */
    public static void listViewAddheight(final ListView listView, final TextView tv) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)  // pre-condition
            return;

        final ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height += getTextViewAddHeight(tv);
        listView.setLayoutParams(params);
    }

    public static void listViewReduceheight(final ListView listView, final TextView tv) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) // pre-condition
            return;

        final ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height -= getTextViewAddHeight(tv);
        listView.setLayoutParams(params);
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobile(String number) {
        // Eleven digits, starting with 1 and then 3, 4, 5, 7 or 8; for example, "13000000000"
        // matches.
        String num = "^[1][34578][0-9]{9}$";
        return Pattern.compile(num).matcher(number).matches();
    }
    /**
     * Returns Float.toString of the parsed value, so "2" becomes "2.0". An unparsable or null
     * input is returned unchanged after its stack trace is printed.
     */
    public static String StringToFloat(String str) {
        try {
            float num = Float.parseFloat(str);
            DecimalFormat decimalFormat = new DecimalFormat(".00");
            decimalFormat.format(num);
            str = num + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;

    }
}
