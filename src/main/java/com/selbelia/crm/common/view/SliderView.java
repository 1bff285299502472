package com.selbelia.crm.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;

/**
 * A list row that slides left to show a button beside it (the holder, id R.id.holder): "collection"
 * rows offer to drop the favourite, the others to add it. shrink() slides the row back.
 */
public class SliderView extends LinearLayout {
    private final LinearLayout content;
    private final int holderWidth;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean sliding;

    public SliderView(Context context, String type) {
        super(context);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        holderWidth = (int) (80 * getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        addView(content, new LayoutParams(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout holder = new LinearLayout(context);
        holder.setId(R.id.holder);
        holder.setGravity(Gravity.CENTER);
        holder.setBackgroundColor(Color.parseColor("#E64340"));
        TextView label = new TextView(context);
        label.setText("collection".equals(type) ? R.string.quxiaoshoucang : R.string.shoucang);
        label.setTextColor(Color.WHITE);
        holder.addView(label);
        addView(holder, new LayoutParams(holderWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    /** Slides the row back so the holder is hidden. */
    public void shrink() {
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            sliding = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            sliding = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY);
            if (sliding && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int start = getScrollX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(Math.max(0, Math.min(holderWidth, start + (int) (downX - event.getX()))), 0);
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollTo(start > holderWidth / 2 ? holderWidth : 0, 0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
