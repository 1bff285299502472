/*
 * A list popup that shows a caller-supplied RecyclerView adapter under an optional header row
 * holding a title and a close button. Callers chain setters for gravity, title, header visibility,
 * wrap-content width, layout manager and adapter, then show it. onViewCreated finds the views,
 * makes the title bold and wires the close button. Each show runs initData to apply the stored
 * settings to those views. When gravity was set to bottom through grv, the popup slides in from
 * and out to the bottom.
 */
package com.prilanor.commonpopup.view.common;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilanor.commonpopup.R;
import com.prilanor.commonpopup.callback.IArrayPopupShowCallback;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class ArrayPopup2 extends BasePopupWindow implements View.OnClickListener {
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView.Adapter mAdapter;
    String mTitle;
    private RecyclerView mRvList;
    private TextView mTitleView;
    private LinearLayout mLLContext;
    /**
     * Written only by grv, so gravity passed to a constructor alone leaves this at 0 and turns off
     * the slide animations.
     */
    int mGravity;
    /**
     * Called only from the no-argument showPopupWindow, and only after the window has been shown.
     */
    IArrayPopupShowCallback mIArrayPopupShowCallback;
    boolean showHead = true;
    /**
     * True means the content keeps its layout width; isWP clears it, and nothing in this class
     * sets it back.
     */
    boolean isMP = true;
    private View mIvClose;
    private View mRLHead;

    public ArrayPopup2 setIArrayPopupShowCallback(IArrayPopupShowCallback IArrayPopupShowCallback) {
        mIArrayPopupShowCallback = IArrayPopupShowCallback;
        return this;
    }

    public ArrayPopup2(Fragment fragment) {
        this(fragment, 0, 0);
    }

    public ArrayPopup2(Fragment fragment, int width, int height) {
        super(fragment, width, height);
    }

    public ArrayPopup2(Context context) {
        this(context, Gravity.BOTTOM);
    }

    public ArrayPopup2(Context context, int gravity) {
        super(context);
        setPopupGravity(gravity);
    }

    /**
     * Returning null when gravity is not bottom leaves the show animation to the base class.
     */
    @Override
    protected Animation onCreateShowAnimation() {
        return mGravity == Gravity.BOTTOM ? AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow() : null;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return mGravity == Gravity.BOTTOM ? AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss() : null;
    }

    public ArrayPopup2 grv(int gravity) {
        mGravity = gravity;
        setPopupGravity(gravity);
        return this;
    }

    public ArrayPopup2 setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * Switches the popup to wrap-content width; the change is applied to the layouts in initData.
     */
    public ArrayPopup2 isWP() {
        isMP = false;
        return this;
    }

    public ArrayPopup2 hideHead() {
        showHead = false;
        return this;
    }

    /**
     * 纵向
     *
     * @return
     */
    public ArrayPopup2 setV() {
        mLayoutManager = new LinearLayoutManager(getContext());
        return this;
    }

    /**
     * 横向
     *
     * @return
     */
    public ArrayPopup2 setH(int spanCount) {
        mLayoutManager = new GridLayoutManager(getContext(), spanCount);
        return this;
    }

    public ArrayPopup2 setAdapter(RecyclerView.Adapter mAdapter) {
        this.mAdapter = mAdapter;
        return this;
    }

    /**
     * The title is made bold here, once, so it does not have to be redone on every show.
     */
    @Override
    public void onViewCreated(View contentView) {
        mLLContext = findViewById(R.id.ll_content);
        mRvList = findViewById(R.id.rv_popup_list);
        mRLHead = findViewById(R.id.rl_head);
        mTitleView = findViewById(R.id.tv_title);
        mTitleView.getPaint().setStrokeWidth(1);
        mTitleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        mIvClose = findViewById(R.id.iv_close);
        // The close button is the only view given this listener, so onClick can dismiss without
        // checking which view was clicked.
        setViewClickListener(this, mIvClose);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.view_list_popup2);
    }

    @Override
    public void showPopupWindow(View v) {
        // Without an adapter the call is ignored and the popup is not shown.
        if (mAdapter == null) {
            return;
        }
        initData();
        super.showPopupWindow(v);
    }

    /**
     * Binds the stored settings to the views on each show; with no layout manager set, it falls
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
        if (mTitleView != null) {
            // An empty or null title leaves whatever text the title view already holds.
            if (!TextUtils.isEmpty(mTitle)) {
                mTitleView.setText(mTitle);
            }
        }
        if (showHead) {
            mRLHead.setVisibility(View.VISIBLE);

        } else {
            mRLHead.setVisibility(View.GONE);
        }
        // The outer container, the list and the window itself all have to wrap content; if the
        // parent stays full width, the narrower list still fills the screen.
        if (!isMP) {
            ViewGroup.LayoutParams layoutParams = mLLContext.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            mLLContext.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams2 = mRvList.getLayoutParams();
            layoutParams2.width = RecyclerView.LayoutParams.WRAP_CONTENT;
            mRvList.setLayoutParams(layoutParams2);
            setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void showPopupWindow() {
        if (mAdapter == null) {
            return;
        }
        initData();
        super.showPopupWindow();
        if (mIArrayPopupShowCallback != null) {
            mIArrayPopupShowCallback.show(this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
