package com.melvitix.mobile.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lets the user pick a date for a text field; the field shows it as yyyy-MM-dd.
 */
public class DatePickerHelper {

    private static final String FORMAT = "yyyy-MM-dd";
    private final Activity activity;

    public DatePickerHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the picker on the date the field shows (today when it shows none) and writes the
     * chosen date into it. target must be a TextView.
     */
    public void show(View target) {
        if (!(target instanceof TextView)) {
            return;
        }
        final TextView textView = (TextView) target;
        Calendar calendar = Calendar.getInstance();
        String current = textView.getText() == null ? "" : textView.getText().toString();
        if (current.length() > 0) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
                format.setLenient(false);
                calendar.setTime(format.parse(current));
            } catch (ParseException e) {
                // Not a date yet: start on today.
            }
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                textView.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
