/*
 * Holds a serializable annotation shape: a top-left point with width and height, a style that
 * defaults to rectangle, and optional arrow endpoints. It converts to and from Android Rect, which
 * stores right and bottom edges instead of sizes.
 */
package com.selvovel.glxsslivesdk.model;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * @hide
 */
public class LLRect implements Serializable {

    public static final int RECTANGLE = 0;  //长方形
    public static final int ARROW = 1;      //箭头

    public int x;
    public int y;

    public int width;
    public int height;

    /**
     * 点延伸方向
     */
    public ArrowRect arrowRect;

    /**
     * 图形形状
     */
    public int style = RECTANGLE;

    public LLRect() {
    }

    public LLRect(int left, int top, int width, int height) {
        this.x = left;
        this.y = top;

        this.width = width;
        this.height = height;
    }

    /**
     * Sizes come from edge differences, e.g. left 10 and right 50 give width 40; a Rect whose
     * right lies left of its left edge yields a negative width.
     */
    public LLRect(Rect rect) {
        this.x = rect.left;
        this.width = rect.right - rect.left;

        this.y = rect.top;
        this.height = rect.bottom - rect.top;
    }

    public void updateRect(Rect rect) {
        this.x = rect.left;
        this.width = rect.right - rect.left;

        this.y = rect.top;
        this.height = rect.bottom - rect.top;
    }

    /**
     * Rebuilds edges by adding the sizes back, so x 10 and width 40 give right 50.
     */
    public Rect toRect() {
        return new Rect(x, y, x + width, y + height);
    }

    @Override
    public String toString() {
        return "LLRect{" +
                "x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", arrowRect=" + arrowRect +
                ", style=" + style +
                '}';
    }

    public static class ArrowRect implements Serializable {
        public int startX;
        public int startY;
        public int endX;
        public int endY;
    }
}
