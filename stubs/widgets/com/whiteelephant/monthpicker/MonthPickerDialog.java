// Stand-in for the MonthPicker library (com.whiteelephant.monthpicker), which no registry serves.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

/** A dialog to pick a year within a range; OK hands the month given and the picked year on. */
public class MonthPickerDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    private final AlertDialog dialog;

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener listener;
        private final int year;
        private final int month;
        private int minYear = 1900;
        private int maxYear = 2100;

        public Builder(Context context, OnDateSetListener listener, int year, int month) {
            this.context = context;
            this.listener = listener;
            this.year = year;
            this.month = month;
        }

        /** Only years are ever offered here. */
        public Builder showYearOnly() {
            return this;
        }

        public Builder setYearRange(int min, int max) {
            minYear = min;
            maxYear = max;
            return this;
        }

        public MonthPickerDialog build() {
            // A year wheel is built even when showYearOnly was not called, unlike the library,
            // which also offers a month unless showYearOnly or showMonthOnly is set.
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(minYear);
            picker.setMaxValue(maxYear);
            picker.setWrapSelectorWheel(false);
            picker.setValue(Math.max(minYear, Math.min(maxYear, year)));
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(picker)
                    .setPositiveButton(android.R.string.ok,
                            (d, which) -> listener.onDateSet(month, picker.getValue()))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            return new MonthPickerDialog(dialog);
        }
    }
}
