package com.prilanor.commonpopup.adapter;

import android.content.Context;

import com.prilanor.wheelview.adapter.AbstractWheelTextAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Days from a first day on, each shown as date and weekday, e.g. "2024年05月06日周一".
 */
public class DateOfWeekStrAdapter extends AbstractWheelTextAdapter {
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private final Calendar mFirstDay;
    private final int mDays;

    /**
     * @param days how many days follow the first one (0 lists only the first day)
     */
    public DateOfWeekStrAdapter(Context context, Calendar firstDay, int days) {
        super(context);
        mFirstDay = (Calendar) firstDay.clone();
        mDays = days;
    }

    @Override
    public CharSequence getItemText(int index) {
        Calendar day = (Calendar) mFirstDay.clone();
        day.add(Calendar.DATE, index);
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(day.getTime())
                + WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
    }

    @Override
    public int getItemsCount() {
        return mDays + 1;
    }
}
