/*
 * Supplies month-grid numbers: a leap-year test, the days in a month and the weekday of its first
 * day; the last two results are also kept in fields that each call overwrites.
 */
package com.selbelia.crm.calendar;

import java.util.Calendar;

public class SpecialCalendar
{
  private int daysOfMonth = 0;
  private int dayOfWeek = 0;
  
  public boolean isLeapYear(int year)
  {
    // Century years are leap only when divisible by 400: 1900 gives false, 2000 true, 2024 true.
    return ((year % 100 == 0) && (year % 400 == 0)) || ((year % 100 != 0) && (year % 4 == 0));
  }
  
  public int getDaysOfMonth(boolean isLeapyear, int month)
  {
    // Months are 1-based; February relies on the passed flag, so true gives 29.
    switch(month)
    {
    default: 
      break;
    case 1: 
    case 3: 
    case 5: 
    case 7: 
    case 8: 
    case 10: 
    case 12: 
      daysOfMonth = 31;
      break;
    case 4: 
    case 6: 
    case 9: 
    case 11: 
      daysOfMonth = 30;
      break;
    case 2: 
      if (isLeapyear) {
        daysOfMonth = 29;
      } else {
        daysOfMonth = 28;
      }
      break;
    }
    return daysOfMonth;
  }
  
  // 返回某月第一天是星期几（0 为星期日）
  public int getWeekdayOfMonth(int year, int month)
  {
    Calendar calendar = Calendar.getInstance();
    // Calendar months count from 0, and DAY_OF_WEEK has Sunday as 1.
    calendar.set(year, month - 1, 1);
    // Sunday gives 1 - 1 = 0 and Saturday 7 - 1 = 6.
    dayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) - 1);
    return dayOfWeek;
  }
}
