/*
 * A spinner-style date dialog with the calendar view turned off, in which the year, month and day
 * wheels can each be hidden.
 */
package com.weldano.android.brandranking.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * 可以只选年、月或日中部分项的日期对话框(滚轮样式)，如showDay为false时只选年月。
 */
public class CustomDatePickerDialog extends DatePickerDialog {

	public CustomDatePickerDialog(Context context, OnDateSetListener listener, boolean showYear,
			boolean showMonth, boolean showDay, int year, int month, int day) {
		// month is the platform's zero-based month.
		super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, month, day);
		DatePicker picker = getDatePicker();
		picker.setCalendarViewShown(false);
		showField(picker, "year", showYear);
		showField(picker, "month", showMonth);
		showField(picker, "day", showDay);
	}

	// 滚轮样式DatePicker里年、月、日三个NumberPicker的系统id
	private static void showField(DatePicker picker, String name, boolean show) {
		// Looks up the system view id by name; when no view is found for it, that field is left
		// unchanged.
		View field = picker.findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
		if (field != null) {
			field.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
