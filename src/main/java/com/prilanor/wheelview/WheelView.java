package com.prilanor.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilanor.wheelview.adapter.WheelViewAdapter;
import com.prilanor.wheelview.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows the current item in the middle with its neighbours above and below.
 * Dragging up or down by an item's height moves the current item by one and tells the changing
 * listeners; a cyclic wheel wraps around at both ends.
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;
    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem;
    private boolean mCyclic;
    private float mLastTouchY;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setCyclic(boolean isCyclic) {
        mCyclic = isCyclic;
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return mViewAdapter;
    }

    /**
     * The current index is kept, limited to the new adapter's last item.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        int count = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, count - 1));
        rebuildItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
        if (count == 0) return;
        if (index < 0 || index >= count) {
            if (!mCyclic) return;
            index = ((index % count) + count) % count;
        }
        if (index == mCurrentItem) return;
        int old = mCurrentItem;
        mCurrentItem = index;
        rebuildItems();
        for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
            listener.onChanged(this, old, mCurrentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.remove(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int itemHeight = getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight() : 1;
                int steps = (int) ((mLastTouchY - event.getY()) / itemHeight);
                if (steps != 0) {
                    mLastTouchY -= steps * itemHeight;
                    setCurrentItem(mCurrentItem + steps);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void rebuildItems() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        if (mViewAdapter == null) return;
        int count = mViewAdapter.getItemsCount();
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            int index = mCurrentItem - VISIBLE_ITEMS / 2 + i;
            View convert = i < old.size() ? old.get(i) : null;
            View item;
            if (count > 0 && mCyclic) {
                item = mViewAdapter.getItem(((index % count) + count) % count, convert, this);
            } else if (index >= 0 && index < count) {
                item = mViewAdapter.getItem(index, convert, this);
            } else {
                item = mViewAdapter.getEmptyItem(convert, this);
            }
            if (item instanceof TextView) {
                ((TextView) item).setTextColor(index == mCurrentItem ? 0xFF333333 : 0xFFAAAAAA);
            }
            addView(item);
        }
    }
}
