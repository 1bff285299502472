package com.selbelia.crm.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls the month header away above the day's list and reports each scroll offset, so the
 * screen can move the header with it. While the current container (the list) can still scroll
 * up, touches stay with the list.
 */
public class ScrollableLayout extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}

	/** Holds the inner scrolling view that gets the touches while it isn't at its top. */
	public static class ScrollableHelper {
		private View currentContainer;

		public void setCurrentContainer(View container) {
			currentContainer = container;
		}

		boolean containerAtTop() {
			return currentContainer == null || !currentContainer.canScrollVertically(-1);
		}
	}

	private final ScrollableHelper helper = new ScrollableHelper();
	private OnScrollListener onScrollListener;

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public ScrollableHelper getHelper() {
		return helper;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return helper.containerAtTop() && super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			int maxY = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - getHeight());
			onScrollListener.onScroll(t, maxY);
		}
	}
}
