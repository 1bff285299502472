package com.selbelia.crm.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that reloads when pulled (see PullToRefreshBase). Its list has the pull indicator as a
 * header row, so item positions start at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new InternalListView(context);
        list.setId(android.R.id.list);
        list.addHeaderView(new android.widget.FrameLayout(context), null, false);
        return list;
    }

    /** The list inside; screens tell its item clicks from other lists' by this class's name. */
    public static class InternalListView extends ListView {
        public InternalListView(Context context) {
            super(context);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        return list.getCount() == 0 || list.getFirstVisiblePosition() == 0
                && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int last = list.getCount() - 1;
        return last < 0 || list.getLastVisiblePosition() >= last
                && (list.getChildCount() == 0 || list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener);
    }
}
