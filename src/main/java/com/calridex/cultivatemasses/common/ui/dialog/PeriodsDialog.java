/*
 * onCreate builds three label arrays (two years, twelve months, 29 periods) and binds each to a
 * NumberPicker that selects by index. Sure joins the three selected labels and passes the result
 * to the listener taken from the context. The arrays are fields because onClick reads them through
 * the pickers' indexes, so onClick depends on onCreate having run.
 */
package com.calridex.cultivatemasses.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.interfaces.IDialogClickListener;

import java.util.Calendar;

/**
 * Picks a training period, "yyyy年MM月第N期" (this year or last, month 01-12, period 1-29, as the
 * period pickers of the statistics screens offer), and hands the text to the screen that opened
 * it, an IDialogClickListener. It starts at this month's first period.
 */
public class PeriodsDialog extends Dialog implements View.OnClickListener {

    private static final int PERIODS = 29;

    private final IDialogClickListener mListener;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker periodPicker;
    private String[] years;
    private String[] months;
    private String[] periods;

    public PeriodsDialog(Context context) {
        super(context, R.style.myDialogTheme);
        // A context that is not an IDialogClickListener gives a null listener, and then a sure
        // press only closes the dialog.
        mListener = context instanceof IDialogClickListener ? (IDialogClickListener) context : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_periods);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Index 0 is the current year and index 1 the year before; in year Y they read "Y年" and
        // "(Y-1)年".
        years = new String[]{year + "年", (year - 1) + "年"};
        months = new String[12];
        for (int i = 0; i < 12; i++) {
            // Zero-pads months 1 to 9: i=0 gives "01月", i=8 gives "09月" and i=9 gives "10月".
            months[i] = (i < 9 ? "0" : "") + (i + 1) + "月";
        }
        periods = new String[PERIODS];
        for (int i = 0; i < PERIODS; i++) {
            periods[i] = "第" + (i + 1) + "期";
        }
        yearPicker = picker(R.id.np_year, years, 0);
        // Calendar.MONTH is zero-based, which matches the index into months: March is 2, which
        // selects "03月".
        monthPicker = picker(R.id.np_month, months, calendar.get(Calendar.MONTH));
        periodPicker = picker(R.id.np_period, periods, 0);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private NumberPicker picker(int id, String[] values, int selected) {
        NumberPicker picker = (NumberPicker) findViewById(id);
        picker.setDisplayedValues(values);
        picker.setMinValue(0);
        // Picker values are array indexes from 0 to length-1, so a value maps straight to its
        // label; periods run from 0 to 28.
        picker.setMaxValue(values.length - 1);
        picker.setValue(selected);
        // Scrolling stops at the ends instead of wrapping around. Blocking descendant focus keeps
        // the picker's text field from taking focus and opening the keyboard.
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_sure && mListener != null) {
            // For example, indexes 0, 2 and 4 give "Y年03月第5期". Only sure reports; cancel just
            // dismisses.
            mListener.onDialogClick(years[yearPicker.getValue()] + months[monthPicker.getValue()]
                    + periods[periodPicker.getValue()]);
        }
    }
}
