/*
 * Contract for a wheel picker's items: label by index, count and maximum length.
 */
package com.selbelia.crm.calendar;

public abstract interface WheelAdapter
{
  public abstract String getItem(int index);
  
  public abstract int getItemsCount();
  
  public abstract int getMaximumLength();
}
