// Stand-in for the brucetoo PickerView library, which no registry here serves:
// the Builder settings and showPopWin hand on to the platform's DatePickerDialog.
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the platform DatePickerDialog, not the picker library's own popup window of scroll wheels.
 * The Builder's button texts, colours and text size go onto the dialog's two buttons after show(),
 * and its year range becomes the dialog's min and max dates.
 */
public class DatePickerPopWin {

    public interface OnDatePickedListener {
        /** month is 1-12; dateDesc is "yyyy-MM-dd". */
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String textConfirm = "Confirm";
        private String textCancel = "Cancel";
        private int btnTextSize = 16;
        private int colorCancel = 0xFF999999;
        private int colorConfirm = 0xFF303F9F;
        private int minYear = 1900;
        private int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String text) {
            textConfirm = text;
            return this;
        }

        public Builder textCancel(String text) {
            textCancel = text;
            return this;
        }

        public Builder btnTextSize(int sp) {
            btnTextSize = sp;
            return this;
        }

        /** Accepted for callers; the platform picker draws its own wheel text at its own size. */
        public Builder viewTextSize(int sp) {
            return this;
        }

        public Builder colorCancel(int color) {
            colorCancel = color;
            return this;
        }

        public Builder colorConfirm(int color) {
            colorConfirm = color;
            return this;
        }

        public Builder minYear(int year) {
            minYear = year;
            return this;
        }

        public Builder maxYear(int year) {
            maxYear = year;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }

    private final Builder b;

    private DatePickerPopWin(Builder builder) {
        b = builder;
    }

    /** Shows the platform date picker on today, limited to minYear..maxYear. */
    public void showPopWin(Activity activity) {
        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(b.minYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(b.maxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        Calendar start = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener onSet = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                int month = monthOfYear + 1;
                String desc = String.format(Locale.US, "%04d-%02d-%02d", year, month, dayOfMonth);
                b.listener.onDatePickCompleted(year, month, dayOfMonth, desc);
            }
        };
        final DatePickerDialog d = new DatePickerDialog(activity, onSet, start.get(Calendar.YEAR),
                start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        d.getDatePicker().setMinDate(min.getTimeInMillis());
        d.getDatePicker().setMaxDate(max.getTimeInMillis());
        // The dialog itself handles its buttons: positive reports the date, negative cancels.
        d.setButton(DialogInterface.BUTTON_POSITIVE, b.textConfirm, d);
        d.setButton(DialogInterface.BUTTON_NEGATIVE, b.textCancel, d);
        d.show();
        style(d.getButton(DialogInterface.BUTTON_POSITIVE), b.colorConfirm);
        style(d.getButton(DialogInterface.BUTTON_NEGATIVE), b.colorCancel);
    }

    private void style(Button button, int color) {
        if (button != null) {
            button.setTextColor(color);
            button.setTextSize(b.btnTextSize);
        }
    }
}
