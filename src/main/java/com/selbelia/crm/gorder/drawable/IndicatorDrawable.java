/*
 * Draws a rounded, rounded-bar tab indicator along the bottom edge of a view, in the app's primary
 * color. Each draw call reads the indicator's left and right pixel bounds by reflection from the
 * private fields "indicatorLeft" and "indicatorRight" of the given view's own class. setIndicator
 * writes those same fields, on the TabLayout's "slidingTabIndicator" object, from values given in
 * dp. If a lookup fails, the bounds read as 0, and nothing is drawn.
 */
package com.selbelia.crm.gorder.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.selbelia.crm.R;

import java.lang.reflect.Field;

public class IndicatorDrawable extends Drawable {

    /**
     * Converts dp to pixels with the system display metrics and truncates toward zero. At density
     * 3.0, 1.5 dp becomes 4.5 and then 4 px.
     */
    private int dp2px(float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, Resources.getSystem().getDisplayMetrics());
    }
 
    private Paint mPaint;
    /**
     * These sizes are fixed when the object is built. At density 2.0 the bar is 4 px high with 3
     * px corners and no side inset.
     */
    private int INDICATOR_MARGIN = dp2px(0);
    private int INDICATOR_HEIGHT = dp2px(2);
    private int INDICATOR_RADIUS = dp2px(1.5f);;
    private View mTabLayout;

    public  IndicatorDrawable(View tabLayout){
        mTabLayout = tabLayout;
        this.mPaint = new Paint();
        this.mPaint.setColor(tabLayout.getContext().getResources().getColor(R.color.primary));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int left = getIntValue("indicatorLeft");
        int right = getIntValue("indicatorRight");
        float radius = INDICATOR_RADIUS;
        // The check skips drawing when a lookup failed, since both fields then read 0, and when
        // the bounds are reversed. The bar spans from height minus INDICATOR_HEIGHT down to the
        // view's full height.
        if (left >= 0 && right > left) {
            canvas.drawRoundRect(new RectF((float) (left + INDICATOR_MARGIN),
                    (float) (mTabLayout.getHeight() - INDICATOR_HEIGHT),
                    (float) (right - INDICATOR_MARGIN),
                    (float) (mTabLayout.getHeight())),
                    radius, radius, this.mPaint);
        }
    }

    /**
     * getDeclaredField only sees fields declared on the exact runtime class, not on its
     * superclasses. Any failure, whether a missing field, a non-int value or blocked access,
     * prints the stack trace and returns 0.
     */
    private int getIntValue(String field){
        Object o = null;
        Class clazz = mTabLayout.getClass();
        try {
            Field filed = clazz.getDeclaredField(field);
            filed.setAccessible(true);
            o = filed.get(mTabLayout);
            return (int) o;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Converts both dp values to truncated pixels and stores them in the sliding strip's private
     * bounds. The left field is written before the right, so if the right lookup fails, the left
     * value stays changed.
     */
    public void setIndicator(TabLayout tabLayout, int leftDip, int rightDip){
        Class<?> tabLayoutClass = tabLayout.getClass();
        Class<?> tabStrip = null;
        try {
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

            Field tabStripField = tabLayoutClass.getDeclaredField("slidingTabIndicator");

            tabStripField.setAccessible(true);

            Object layout = tabStripField.get(tabLayout);

            tabStrip = layout.getClass();

            Field leftFile = tabStrip.getDeclaredField("indicatorLeft");
            leftFile.setAccessible(true);
            leftFile.set(layout, left);

            Field rightFile = tabStrip.getDeclaredField("indicatorRight");
            rightFile.setAccessible(true);
            rightFile.set(layout, right);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    /**
     * 0 is the value of PixelFormat.UNKNOWN.
     */
    @Override
    public int getOpacity() {
        return  0;
    }
}
