/*
 * A ProgressBar that draws a text label centered over the bar. init creates an anti-aliased Paint
 * and, when XML attributes are given, reads the color, the size (default 10 sp in pixels) and the
 * text. onDraw lets ProgressBar draw the bar first and then paints the text in the padded area.
 * The text setters call invalidate; the color and size setters only change the paint.
 */
package com.selvovel.android.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.selvovel.android.library.ui.Dimension;
import com.selvovel.android.library.ui.R;

public class TextProgressBar extends ProgressBar {

    private String mText;
    private int mTextColor;
    private float mTextSize;
    private Paint mPaint;

    public TextProgressBar(Context context) {
        super(context);
        init(null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
        // No invalidate here, so the new color shows on the next redraw.
        this.mPaint.setColor(color);
    }

    public int getTextSize() {
        return (int) mTextSize;
    }

    public void setTextSize(int size) {
        this.mTextSize = size;
        mPaint.setTextSize(size);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
        invalidate();
    }

    public void setText(int id) {
        this.mText = getResources().getString(id);
        invalidate();
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // nothing to draw over the bar when no text is set
        if (mText == null) {
            return;
        }
        Rect bounds = new Rect();
        mPaint.getTextBounds(mText, 0, mText.length(), bounds);

        float width = getWidth();
        float height = getHeight();
        float paddingLeft = getPaddingLeft();
        float paddingRight = getPaddingRight();
        float paddingTop = getPaddingTop();
        float paddingBottom = getPaddingBottom();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;

        // center the text inside the padded area
        float x = paddingLeft + (width - paddingLeft - paddingRight) / 2.0f - bounds.centerX();
        // fm.top is negative, so subtracting it turns the top of the text into a baseline; for
        // height 40, no padding, top -12 and bottom 3, y = (40 - 15) / 2 + 12 = 24.5.
        float y = paddingTop + (height - paddingTop - paddingBottom - textHeight) / 2.0f - fm.top;

        canvas.drawText(mText, x, y, mPaint);

    }

    protected void init(AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);


        // Without attributes the fields keep their Java defaults and the paint keeps its own until
        // the setters are called.
        if (attrs == null) {
            return;
        }

        TypedArray typed = getContext().obtainStyledAttributes(attrs, R.styleable.TextProgressBar);
        int defSize = Dimension.sp2px(10, getContext());
        mTextColor = typed.getColor(R.styleable.TextProgressBar_textColor, Color.BLACK);
        mTextSize = typed.getDimension(R.styleable.TextProgressBar_textSize, defSize);
        mText = typed.getString(R.styleable.TextProgressBar_text);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        // Returns the TypedArray once all values are read.
        typed.recycle();
    }

}
