/*
 * Makes tab text look bold by stroking its glyphs. changeTabText reads the private textView field
 * of TabLayout's internal TabView through reflection and passes it to setTextStroke. setTextStroke
 * sets a stroke width and the FILL_AND_STROKE style on that TextView's paint. Any reflection
 * failure, such as a missing field, is printed and ignored.
 */
package com.selbelia.crm.gorder.base.utils;

import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

/**
 *通过反射的方式去修改Tab的样式
 *设置字体加粗
 */
public class TabViewUtils {

    /**
     * 触发当前选中视图的字体加粗
     * @param selectTab
     * @param strokeWidth
     */
    public static void changeTabText(TabLayout.Tab selectTab, float strokeWidth) {
        try{
            Class<?> tabViewClass = Class.forName("com.google.android.material.tabs.TabLayout$TabView");
            Field tabViewTextFiled = tabViewClass.getDeclaredField("textView");
            tabViewTextFiled.setAccessible(true);
            Object textViewObj = tabViewTextFiled.get(selectTab.view);
            if (null != textViewObj) {
                setTextStroke(((TextView) textViewObj),strokeWidth);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * TabLayout 文字局域加粗
     *
     * @param textView       tabLayout文字
     */
    public  static void setTextStroke(TextView textView, float strokeWidth) {
        TextPaint tp = textView.getPaint();
        tp.setStrokeWidth(strokeWidth);
        // FILL_AND_STROKE makes the stroke width widen filled text; under the plain FILL style the
        // width has no effect.
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
    }
}
