package com.selbelia.crm.calendar;

import android.content.Context;

/**
 * State the schedule screen shares with its calendar cells: the header's scroll ratio per grid row
 * (0.25 for a 5-row month, 0.20 for 6 rows) and the tapped day, empty when none is selected;
 * and the dp-to-pixel conversion the order and map screens use.
 */
public class Constants {
	public static float scale = 0.20F;
	public static String zYear = "";
	public static String zMonth = "";
	public static String zDay = "";

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
