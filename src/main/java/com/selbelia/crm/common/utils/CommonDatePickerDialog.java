/*
 * Date picker dialog whose title shows the selected date in the device's date format, followed by
 * the weekday in parentheses. The title is rebuilt from the stored year, month and day at
 * construction and on every date change. The weekday is in English when the app's language type is
 * "EN" and in the default locale otherwise.
 */
package com.selbelia.crm.common.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.selbelia.crm.common.SanyCrmApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

//中文日期选择器

public class CommonDatePickerDialog extends DatePickerDialog {
    private Calendar mCalendar;
    int year;
    /**
     * Zero-based, as DatePickerDialog and Calendar use.
     */
    int monthOfYear;
    int dayOfMonth;
    /**
     * Stored by the longer constructor only; setTitle uses just the date.
     */
    int hour;
    int minute;
    int second;

    public CommonDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        setTitle();
    }

    public CommonDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, int hour, int minute, int second) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        setTitle();
    }

    public void setTitle() {
        DateFormat mDateFormat = android.text.format.DateFormat.getDateFormat(getContext());

        mCalendar = Calendar.getInstance();
        // Only the date fields are set, so the time of day stays the current one, which the title
        // does not show.
        mCalendar.set(year, monthOfYear, dayOfMonth);
        SimpleDateFormat mWeekFormat = null;
        if (SanyCrmApplication.getInstance().getLanguageType().equals("EN")) {//英文格式
            mWeekFormat = new SimpleDateFormat(" (E)", Locale.ENGLISH);
        } else {
            mWeekFormat = new SimpleDateFormat(" (E)");
        }
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append(mDateFormat.format(mCalendar.getTime()));
        // The pattern " (E)" adds a space and the short weekday in parentheses, such as " (Mon)"
        // in English.
        mBuilder.append(mWeekFormat.format(mCalendar.getTime()).toString());
        super.setTitle(mBuilder.toString());
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        super.onDateChanged(view, year, monthOfYear, dayOfMonth);
        // Fields are updated before setTitle, which reads them rather than the arguments.
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        setTitle();
    }
}
