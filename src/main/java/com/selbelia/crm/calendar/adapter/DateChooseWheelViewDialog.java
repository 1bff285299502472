package com.selbelia.crm.calendar.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilanor.wheelview.WheelView;
import com.prilanor.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;

/**
 * A dialog with a year wheel and a month wheel, starting at the current year and month. Its
 * button hands the chosen month's number to the caller, or the year when the month wheel is gone.
 */
public class DateChooseWheelViewDialog {

	public interface DateChooseInterface {
		void getDateTime(String dateTime);
	}

	private static final int YEARS_BACK = 10;
	private final DateChooseInterface dateChooseInterface;
	private final Dialog dialog;
	private final TextView title;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final int firstYear;

	public DateChooseWheelViewDialog(Context context, DateChooseInterface dateChooseInterface) {
		this.dateChooseInterface = dateChooseInterface;
		Calendar now = Calendar.getInstance();
		firstYear = now.get(Calendar.YEAR) - YEARS_BACK;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(context);
		content.addView(title);
		LinearLayout wheels = new LinearLayout(context);
		yearWheel = new WheelView(context);
		yearWheel.setViewAdapter(new NumericWheelAdapter(context, firstYear, firstYear + 2 * YEARS_BACK, "%s"));
		yearWheel.setCurrentItem(YEARS_BACK);
		monthWheel = new WheelView(context);
		monthWheel.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%s"));
		monthWheel.setCurrentItem(now.get(Calendar.MONTH));
		monthWheel.setCyclic(true);
		wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		content.addView(wheels);
		Button sure = new Button(context);
		sure.setText(android.R.string.ok);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose();
			}
		});
		content.addView(sure);
		dialog = new Dialog(context);
		dialog.setContentView(content);
	}

	public void setMonthPickerGone(boolean gone) {
		monthWheel.setVisibility(gone ? View.GONE : View.VISIBLE);
	}

	public void setDateDialogTitle(String dateDialogTitle) {
		title.setText(dateDialogTitle);
	}

	public void showDateChooseDialog() {
		dialog.show();
	}

	private void choose() {
		int value = monthWheel.getVisibility() == View.GONE ? firstYear + yearWheel.getCurrentItem()
				: monthWheel.getCurrentItem() + 1;
		dateChooseInterface.getDateTime(String.valueOf(value));
		dialog.dismiss();
	}
}
