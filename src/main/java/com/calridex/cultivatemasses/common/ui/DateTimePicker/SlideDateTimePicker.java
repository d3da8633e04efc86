/*
 * Builds a date-and-time dialog from a Builder and shows it as a DialogFragment. show hands the
 * start time to the fragment as milliseconds in its arguments, and the listener through a plain
 * field. The fragment builds a date picker and a 24-hour time picker from that time. It reports
 * the joined date on OK, and calls onDateTimeCancel when the dialog is cancelled by the Cancel
 * button or by any other cancel.
 */
package com.calridex.cultivatemasses.common.ui.DateTimePicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date-and-time picker dialog: built with a Builder, shown with show(); the listener gets the
 * picked Date, or onDateTimeCancel when the dialog is cancelled.
 */
public class SlideDateTimePicker {

    /**
     * Tag the fragment is added under in the fragment manager.
     */
    private static final String TAG = "SlideDateTimePicker";

    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;

    private SlideDateTimePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        // A missing date becomes the time of build, not of show.
        initialDate = builder.initialDate == null ? new Date() : builder.initialDate;
    }

    public void show() {
        PickerDialogFragment fragment = new PickerDialogFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        // The start time goes in the arguments, which the fragment manager keeps across
        // recreation, unlike the listener field set above.
        args.putLong("initialDate", initialDate.getTime());
        fragment.setArguments(args);
        fragment.show(fragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        /** The date and time the pickers start at; now when not set. */
        public Builder setInitialDate(Date date) {
            this.initialDate = date;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /**
     * The dialog itself. Recreated by the system (after rotation, say) it has lost its listener
     * and closes.
     */
    public static class PickerDialogFragment extends DialogFragment {

        /**
         * Package-visible so show can set it; it is not saved in any state.
         */
        SlideDateTimeListener listener;
        private DatePicker datePicker;
        private TimePicker timePicker;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment restored by the system arrives without a listener and closes at once;
            // dismissAllowingStateLoss still works after state has been saved.
            if (listener == null) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            // The arguments are present because show always sets them before showing.
            calendar.setTimeInMillis(getArguments().getLong("initialDate"));
            LinearLayout content = new LinearLayout(getActivity());
            content.setOrientation(LinearLayout.VERTICAL);
            datePicker = new DatePicker(getActivity());
            // Calendar and DatePicker both count months from 0, so the month passes straight
            // through. No change listener is set, because the values are read only on OK.
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), null);
            timePicker = new TimePicker(getActivity());
            // 24-hour mode matches HOUR_OF_DAY, which runs from 0 to 23.
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            content.addView(datePicker);
            content.addView(timePicker);
            // The scroll wrapper keeps both pickers reachable on short screens.
            ScrollView scroll = new ScrollView(getActivity());
            scroll.addView(content);
            return new AlertDialog.Builder(getActivity())
                    .setView(scroll)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onDateTimeSet(pickedDate());
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel, unlike the plain dismiss of the OK button, ends in onCancel,
                            // so the Cancel button reports onDateTimeCancel.
                            dialog.cancel();
                        }
                    })
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) {
                listener.onDateTimeCancel();
            }
        }

        private Date pickedDate() {
            Calendar calendar = Calendar.getInstance();
            // clear zeroes every field first, so the seconds and milliseconds of the result are 0
            // instead of coming from the current time.
            calendar.clear();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            return calendar.getTime();
        }
    }
}
