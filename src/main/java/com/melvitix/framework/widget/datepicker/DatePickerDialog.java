package com.melvitix.framework.widget.datepicker;

import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date chooser for the web pages. Dates travel as yyyy-MM-dd text.
 */
public class DatePickerDialog {

	private static final String FORMAT = "yyyy-MM-dd";
	private final Context context;

	public DatePickerDialog(Context context) {
		this.context = context;
	}

	/**
	 * Shows the picker at date (today when date is empty or not yyyy-MM-dd) and reports the chosen
	 * date.
	 */
	public void builder(String date, final DateCallBack callBack) {
		Calendar calendar = Calendar.getInstance();
		if (date != null && !"".equals(date)) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
				format.setLenient(false);
				calendar.setTime(format.parse(date));
			} catch (ParseException e) {
				// An unreadable date starts the picker on today.
			}
		}
		android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context,
				new android.app.DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						if (callBack != null) {
							callBack.onDate(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	public interface DateCallBack {
		public void onDate(String date);
	}
}
