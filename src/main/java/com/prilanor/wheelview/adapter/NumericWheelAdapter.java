package com.prilanor.wheelview.adapter;

import android.content.Context;

/**
 * Numbers from minValue to maxValue, each shown through a format such as "%s时".
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;
    private final int step;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this(context, minValue, maxValue, false, 1, format);
    }

    /**
     * @param isAddStep when true the numbers go up by step (minValue, minValue + step, ...), else by one
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, boolean isAddStep, int step, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = isAddStep && step > 0 ? step : 1;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) return null;
        int value = minValue + index * step;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getItemsCount() {
        return maxValue < minValue ? 0 : (maxValue - minValue) / step + 1;
    }
}
