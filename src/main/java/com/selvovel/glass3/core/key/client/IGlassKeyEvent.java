package com.selvovel.glass3.core.key.client;

import com.selvovel.glass3.library.IDeviceAbility;

/**
 * The keys of a glasses device: click, double click and long press of the function key, or every
 * raw key change.
 */
public interface IGlassKeyEvent extends IDeviceAbility {

    interface OnGlxssClickListener {
        void onClick(int value);
    }

    interface OnGlxssDoubleClickListener {
        void onDoubleClick(int value);
    }

    interface OnGlxssLongClickListener {
        void onLongClick(int value);
    }

    interface KeyEventListener {
        void onKeyChanged(int code, int value);
    }

    void setOnGlxssFnClickListener(OnGlxssClickListener listener);

    void setOnGlxssFnLongClickListener(OnGlxssLongClickListener listener);

    void setOnGlxssFnDoubleClickListener(OnGlxssDoubleClickListener listener);

    boolean registerKeyEventLister(KeyEventListener listener);

    boolean unregisterKeyEventListener(KeyEventListener listener);
}
