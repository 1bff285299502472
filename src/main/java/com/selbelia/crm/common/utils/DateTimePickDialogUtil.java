/*
 * Shows an AlertDialog holding a DatePicker and a 24-hour TimePicker, preset from an optional
 * start value, and writes the chosen date and time into a TextView. dateTimePicKDialog inflates
 * the layout, presets the pickers through init, shows the dialog and then computes the first
 * title. After that, every date or time change rebuilds dateTime as "yyyy-MM-dd HH:mm" and puts it
 * in the title. Confirming copies dateTime into the TextView, and cancelling clears it.
 */
package com.selbelia.crm.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selbelia.crm.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *
 * 描述：提供年月日时分选择器
 *
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private Activity activity;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog alertDialog;
    /**
     * Latest formatted selection, written by onDateChanged and read by the confirm button.
     */
    private String dateTime;
    /**
     * Start value in the year/month/day marker form parsed by getCalendarByInintData; null or
     * empty means the current time.
     */
    private String initDateTime;

    /**
     *
     * @param activity
     * @param initDateTime 初始日期时间值 作为参数传入
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime){
        this.activity = activity;
        this.initDateTime=initDateTime;
    }

    public void init(DatePicker datePicker, TimePicker timePicker){
        Calendar calendar =Calendar.getInstance();
        if(initDateTime==null||"".equals(initDateTime)){
            calendar =Calendar.getInstance();
            // The pickers use the calendar directly. The string stored back is built from Calendar
            // fields, so its month is zero-based.
            initDateTime=calendar.get(Calendar.YEAR)+"-"+calendar.get(Calendar.MONTH)+"-"+calendar.get(Calendar.DAY_OF_MONTH)+"- "+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
        }else{
            calendar=this.getCalendarByInintData(initDateTime);
        }
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /**
     * 弹出日期时间选择器
     */
    public AlertDialog dateTimePicKDialog(final TextView inputDate){
        LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        init(datePicker, timePicker);
        timePicker.setIs24HourView(true);
        // Attached only after init, so the setCurrentHour and setCurrentMinute calls there do not
        // reach onTimeChanged while alertDialog is still null.
        timePicker.setOnTimeChangedListener(this);

        alertDialog=new AlertDialog.Builder(activity)
                .setView(dateTimeLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        inputDate.setText(dateTime);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        inputDate.setText("");
                    }
                })
                .show();

        // Run once alertDialog is assigned, to fill dateTime and the title from the preset
        // pickers; the zero arguments are ignored.
        onDateChanged(null, 0, 0, 0);
        return alertDialog;
    }

    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);

    }

    /**
     * Ignores its arguments and reads the current picker values, so datePicker, timePicker and
     * alertDialog must already be set. Month index 6 with hour 9 and minute 5 formats as "-07-"
     * and "09:05".
     */
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateTime=simpleDateFormat.format(calendar.getTime());
        alertDialog.setTitle(dateTime);

    }

    /**
     * Expects text with 年, 月 and 日 markers followed by hour:minute, splits it at each marker and
     * subtracts one from the month for Calendar. A missing marker leaves an empty part, and
     * Integer.valueOf then throws NumberFormatException.
     */
    private Calendar getCalendarByInintData(String initDateTime){

        Calendar calendar =Calendar.getInstance();
        //将初始日期时间2012年07月02日 16:45 拆分成年 月 日 小时 分钟
        String date=spliteString(initDateTime,"日","index","front"); //日期
        String time=spliteString(initDateTime,"日","index","back");//时分

        String yearStr = spliteString(date,"年","index","front"); //年份
        String monthAndDay=spliteString(date,"年","index","back");  //月日 07 02

        String monthStr=spliteString(monthAndDay,"月","index","front");//  月份  07
        String dayStr=spliteString(monthAndDay,"月","index","back");//   天 02

        String hourStr=spliteString(time,":","index","front");//小时
        String minuteStr=spliteString(time,":","index","back");//分钟


        int currentYear=Integer.valueOf(yearStr.trim()).intValue();
        int currentMonth=Integer.valueOf(monthStr.trim()).intValue()-1;
        int currentDay=Integer.valueOf(dayStr.trim()).intValue();
        int currentHour=Integer.valueOf(hourStr.trim()).intValue();
        int currentMinute=Integer.valueOf(minuteStr.trim()).intValue();

        calendar.set(currentYear, currentMonth, currentDay, currentHour, currentMinute);
        return calendar;
    }

    /**
     * 截取子串
     *
     * @param srcStr
     *            源串
     * @param pattern
     *            匹配模式
     * @param indexOrLast
     * @param frontOrBack
     * @return
     */
    public static String spliteString(String srcStr, String pattern,
                                      String indexOrLast, String frontOrBack) {
        // "index" finds the first match and any other value the last. "front" returns the text
        // before the match and any other value the text after it, starting one character past the
        // match, which fits the one-character patterns used here. With no match the result is
        // empty: ("ab:cd", ":", "index", "back") gives "cd".
        String result = "";
        int loc = -1;
        if (indexOrLast.equalsIgnoreCase("index")) {
            loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
        } else {
            loc = srcStr.lastIndexOf(pattern); // 最后一个匹配串的位置
        }
        if (frontOrBack.equalsIgnoreCase("front")) {
            if (loc != -1)
                result = srcStr.substring(0, loc); // 截取子串
        } else {
            if (loc != -1)
                result = srcStr.substring(loc + 1, srcStr.length());// 截取子串
        }
        return result;
    }


}
