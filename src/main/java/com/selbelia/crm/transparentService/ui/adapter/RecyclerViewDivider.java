/*
 * Draws a solid colour divider after each visible item and reserves room for it. getItemOffsets
 * adds mDividerHeight pixels after each item. onDraw paints a rectangle into that reserved space,
 * using each child's decorated bounds. VERTICAL draws bottom dividers; any other orientation value
 * draws right-hand dividers.
 */
package com.selbelia.crm.transparentService.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    private Paint mPaint;   // 绘制的画笔
    /**
     * Thickness in pixels; the constructor always replaces this default.
     */
    private int mDividerHeight = 1; // 分割线高度，默认为1px

    private final int mOrientation;
    /**
     * Reused for every child on each draw, so no Rect is allocated per frame.
     */
    private final Rect mBounds = new Rect();

    /**
     * 默认分隔条
     *
     * @param context     context
     * @param orientation 列表方向
     * @param height      分割线高度
     * @param color       分割线颜色
     */
    public RecyclerViewDivider(Context context, int orientation, int height, int color) {
        mOrientation = orientation;
        mDividerHeight = height;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    // 绘制横向 item 分割线
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        // With clipToPadding, drawing is clipped to the padded area and the lines are inset to
        // match, so dividers do not cover the padding.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Decorated bounds include the gap from getItemOffsets; with a bottom of 200 and a
            // height of 2, the line covers 198 to 200. Adding translationY makes the line follow
            // animated items.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - mDividerHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        // Restoring removes the clip so later drawing is not limited to the padded area.
        canvas.restore();
    }

    // 绘制竖向item分割线
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Same measurement as the vertical case, taken through the layout manager, with
            // translationX added so the line follows moved items.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            final int right = mBounds.right + Math.round(child.getTranslationX());
            final int left = right - mDividerHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Must match the drawing code: bottom gap for VERTICAL, right gap otherwise.
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }
}
