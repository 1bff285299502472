/*
 * A list popup that shows a caller-supplied RecyclerView adapter, with an optional bold title
 * above it. Callers chain the setters to set gravity, title, layout manager, adapter and a show
 * callback, then call a show method. onViewCreated looks up the list and title views. Each show
 * then runs initData, which binds the adapter and layout manager, calls the show callback and
 * applies the title before the base class displays the window.
 */
package com.prilanor.commonpopup.view.common;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilanor.commonpopup.R;
import com.prilanor.commonpopup.callback.IArrayPopupShowCallback;

import razerdp.basepopup.BasePopupWindow;

/**
 * The list layout manager and the adapter are kept in fields until show time, because the views
 * may not exist yet when the setters are called.
 */
public class ArrayPopup extends BasePopupWindow {
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView.Adapter mAdapter;
    String title = null;
    private RecyclerView mRvList;
    private TextView mTvText;
    int mGravity;
    IArrayPopupShowCallback mIArrayPopupShowCallback;

    public ArrayPopup setIArrayPopupShowCallback(IArrayPopupShowCallback IArrayPopupShowCallback) {
        mIArrayPopupShowCallback = IArrayPopupShowCallback;
        return this;
    }

    public ArrayPopup(Context context) {
        this(context, Gravity.BOTTOM);
    }

    public ArrayPopup(Context context, int gravity) {
        super(context);
        setPopupGravity(gravity);
    }

    public ArrayPopup(Context context, int width, int height) {
        super(context, width, height);
    }

    public ArrayPopup(Context context, int width, int height, int gravity) {
        super(context, width, height);
        setPopupGravity(gravity);
    }

    public ArrayPopup title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Gravity is also stored in mGravity, which nothing else in this class reads.
     */
    public ArrayPopup grv(int gravity) {
        mGravity = gravity;
        setPopupGravity(gravity);
        return this;
    }

    /**
     * 纵向
     *
     * @return
     */
    public ArrayPopup setV() {
        mLayoutManager = new LinearLayoutManager(getContext());
        return this;
    }

    /**
     * 横向
     *
     * @return
     */
    public ArrayPopup setH(int spanCount) {
        mLayoutManager = new GridLayoutManager(getContext(), spanCount);
        return this;
    }

    /**
     * 横向 不等分Item
     *
     * @return
     */
    public ArrayPopup setHDiffLineSize(GridLayoutManager.SpanSizeLookup sizeLookup) {
        if (mLayoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = ((GridLayoutManager) mLayoutManager);
            gridLayoutManager.setSpanSizeLookup(sizeLookup);
        }
        return this;
    }

    /**
     * The decoration is added only in grid mode and goes straight onto the RecyclerView, so
     * mRvList must already have been found in onViewCreated.
     */
    public ArrayPopup addItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (mLayoutManager instanceof GridLayoutManager) {
            mRvList.addItemDecoration(decoration);
        }
        return this;
    }

    public ArrayPopup setAdapter(RecyclerView.Adapter mAdapter) {
        this.mAdapter = mAdapter;
        return this;
    }

    @Override
    public void onViewCreated(View contentView) {
        mRvList = findViewById(R.id.rv_popup_list);
        mTvText = findViewById(R.id.tv_title);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.view_list_popup);
    }

    @Override
    public void showPopupWindow(View v) {
        // Without an adapter the popup is not shown at all, rather than appearing empty.
        if (mAdapter == null) {
            return;
        }
        initData();
        super.showPopupWindow(v);
    }

    /**
     * Binds the stored configuration to the views on each show; a missing layout manager falls
     * back to the vertical list from setV.
     */
    private void initData() {
        if (mRvList != null) {
            if (mLayoutManager == null) {
                setV();
            }
            mRvList.setAdapter(mAdapter);
            mRvList.setLayoutManager(mLayoutManager);
        }
        if (mTvText != null) {
            // The callback runs before the title is applied, so a title it sets through title()
            // still appears on this show.
            if (mIArrayPopupShowCallback != null) {
                mIArrayPopupShowCallback.show(this);
            }
            mTvText.setText(title);
            // A one-pixel stroke with FILL_AND_STROKE makes the title text look bold.
            mTvText.getPaint().setStrokeWidth(1);
            mTvText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            // A null or empty title hides the title view entirely instead of leaving a blank row.
            mTvText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showPopupWindow() {
        // Same guard as the anchored variant: with no adapter the call does nothing.
        if (mAdapter == null) {
            return;
        }
        initData();
        super.showPopupWindow();

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
