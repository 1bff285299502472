package com.selbelia.crm.calendar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.crm.calendar.Constants;
import com.selbelia.crm.calendar.SpecialCalendar;

import java.util.Calendar;

/**
 * The 6 x 7 day grid of one month, Sunday first. The shown month is the given year and month moved
 * by jumpYear years and jumpMonth months. Cells before and after the month show the neighbouring
 * months' days in grey; days whose slot in the schedule flags (day - 1) is set are marked, today
 * is bold and the tapped day (Constants.zYear/zMonth/zDay) is highlighted.
 */
public class CalendarAdapter extends BaseAdapter {
	private static final int CELLS = 42;
	private final Context context;
	private final int[] flags;
	private final SpecialCalendar sc = new SpecialCalendar();
	private final int[] dayNumber = new int[CELLS];
	private String showYear;
	private String showMonth;
	private int dayOfWeek;
	private int daysOfMonth;
	private final String today;

	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int yearC, int monthC,
			int dayC, int[] flags) {
		this.context = context;
		this.flags = flags;
		int months = (yearC + jumpYear) * 12 + (monthC - 1) + jumpMonth;
		showYear = String.valueOf(months / 12);
		showMonth = String.valueOf(months % 12 + 1);
		Calendar now = Calendar.getInstance();
		today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
		fillDays();
	}

	private void fillDays() {
		int year = Integer.parseInt(showYear);
		int month = Integer.parseInt(showMonth);
		daysOfMonth = sc.getDaysOfMonth(sc.isLeapYear(year), month);
		dayOfWeek = sc.getWeekdayOfMonth(year, month);
		int lastMonth = month == 1 ? 12 : month - 1;
		int daysOfLastMonth = sc.getDaysOfMonth(sc.isLeapYear(month == 1 ? year - 1 : year), lastMonth);
		for (int i = 0; i < CELLS; i++) {
			if (i < dayOfWeek) {
				dayNumber[i] = daysOfLastMonth - dayOfWeek + 1 + i;
			} else if (i < dayOfWeek + daysOfMonth) {
				dayNumber[i] = i - dayOfWeek + 1;
			} else {
				dayNumber[i] = i - dayOfWeek - daysOfMonth + 1;
			}
		}
	}

	private boolean inMonth(int position) {
		return position >= dayOfWeek && position < dayOfWeek + daysOfMonth;
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 16, 0, 16);
		int day = dayNumber[position];
		boolean marked = inMonth(position) && flags != null && day <= flags.length && flags[day - 1] != 0;
		cell.setText(marked ? day + "\n\u2022" : String.valueOf(day));
		cell.setTextColor(inMonth(position) ? (marked ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.BLACK) : Color.LTGRAY);
		cell.setTypeface(inMonth(position) && today.equals(showYear + "-" + showMonth + "-" + day)
				? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		boolean selected = inMonth(position) && showYear.equals(Constants.zYear)
				&& showMonth.equals(Constants.zMonth) && String.valueOf(day).equals(Constants.zDay);
		cell.setBackgroundColor(selected ? Color.rgb(0xBB, 0xDE, 0xFB) : Color.TRANSPARENT);
		return cell;
	}

	/** The tapped cell as "day." (the screen reads the text before the dot). */
	public String getDateByClickItem(int position) {
		return dayNumber[position] + ".";
	}

	/** The first day's cell plus one row: the screen compares it with the tapped cell plus 7. */
	public int getStartPositon() {
		return dayOfWeek + 7;
	}

	/** The last day's cell plus one row: the screen compares it with the tapped cell minus 7. */
	public int getEndPosition() {
		return dayOfWeek + daysOfMonth - 1 + 7;
	}

	public int getShowDayofMonth() {
		return daysOfMonth;
	}

	public String getShowYear() {
		return showYear;
	}

	public void setShowYear(String showYear) {
		this.showYear = showYear;
		fillDays();
	}

	public String getShowMonth() {
		return showMonth;
	}

	public void setShowMonth(String showMonth) {
		this.showMonth = showMonth;
		fillDays();
	}
}
