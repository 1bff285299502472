/*
 * Turns a drag into step-by-step movement offsets: each move reports the raw screen offset since
 * the previous event to the ChangeXY callback, then makes the current point the new reference.
 */
package com.prilanor.floating_windows.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * 可以扩展OnTouchListener接口
 * 移动悬浮窗位置的适配器
 */

public  class FloatingOnTouchListener implements View.OnTouchListener{
    private int mX;

    private int mY;

    ChangeXY mChangeXY;

    public FloatingOnTouchListener(ChangeXY changeXY) {

        mChangeXY = changeXY;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x;
        int y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = (int) event.getRawX();
                mY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                // Example: a press at (100,200) and a move to (110,195) report (10,-5); the next
                // move is then measured from (110,195).
                int nowX = x - mX;
                int nowY = y - mY;
                mX = x;
                mY = y;
                if (mChangeXY != null) {
                    mChangeXY.onMoveChange(nowX, nowY);
                }
              
                break;

        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
