/*
 * A bottom popup holding up to three wheel pickers plus Cancel and Submit buttons. Each wheel is
 * shown only if an adapter was supplied for it before showPopupWindow; the others are hidden. On
 * Submit, the visible wheels' current texts are zero-padded and joined into one string, which is
 * passed to the value callback. Wheel changes go to an optional change callback, which receives
 * this popup so it can swap adapters through the changeData methods.
 */
package com.prilanor.commonpopup.view.common;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.prilanor.commonpopup.R;
import com.prilanor.commonpopup.callback.IDateTimeChangeCallBack;
import com.prilanor.commonpopup.callback.IValueCallBack;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.wheelview.WheelView;
import com.prilanor.wheelview.adapter.AbstractWheelTextAdapter;
import com.prilanor.wheelview.adapter.WheelViewAdapter;
import com.prilanor.wheelview.listener.OnWheelChangedListener;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class DateTimeSelectView extends BasePopupWindow implements View.OnClickListener, OnWheelChangedListener {
    /**
     * One adapter per wheel; a null adapter means that wheel is hidden when the popup is shown.
     */
    WheelViewAdapter mAdapter1, mAdapter2, mAdapter3;
    String mTitle;
    IValueCallBack mIValueCallBack;
    private TextView mTvCancel, mTvTitle, mTvSubmit;
    private WheelView mWv1, mWv2, mWv3;
    IDateTimeChangeCallBack mOnWheelChangedListener;

    /**
     * The wheel getters return null until onViewCreated has run.
     */
    public WheelView getWv1() {
        return mWv1;
    }

    public WheelView getWv2() {
        return mWv2;
    }

    public WheelView getWv3() {
        return mWv3;
    }

    public DateTimeSelectView(Context context) {
        this(context, null, null);
    }

    public WheelViewAdapter getAdapter1() {
        return mAdapter1;
    }

    public WheelViewAdapter getAdapter2() {
        return mAdapter2;
    }

    public WheelViewAdapter getAdapter3() {
        return mAdapter3;
    }

    public DateTimeSelectView(Context context, String title, IValueCallBack valueCallBack) {
        super(context);
        this.mIValueCallBack = valueCallBack;
        this.mTitle = title;
        setPopupGravity(Gravity.BOTTOM);
    }

    public DateTimeSelectView setValueCallBack(IValueCallBack IValueCallBack) {
        mIValueCallBack = IValueCallBack;
        return this;
    }

    public DateTimeSelectView setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    /**
     * The set methods only store the adapter, and it reaches the wheel on the next
     * showPopupWindow.
     */
    public DateTimeSelectView setData1Adapter(WheelViewAdapter adapter1) {
        mAdapter1 = adapter1;
        return this;
    }

    public DateTimeSelectView setData2adapter(WheelViewAdapter adapter2) {
        mAdapter2 = adapter2;
        return this;
    }

    public DateTimeSelectView setData3adapter(WheelViewAdapter adapter3) {
        mAdapter3 = adapter3;
        return this;
    }

    /**
     * The change methods also update the wheel right away, so the views must already exist; they
     * suit use from the change callback while the popup is open.
     */
    public DateTimeSelectView changeData1Adapter(WheelViewAdapter adapter1) {
        mAdapter1 = adapter1;
        mWv1.setViewAdapter(adapter1);
        return this;
    }

    public DateTimeSelectView changeData2adapter(WheelViewAdapter adapter2) {
        mAdapter2 = adapter2;
        mWv2.setViewAdapter(adapter2);
        return this;
    }

    public DateTimeSelectView changeData3adapter(WheelViewAdapter adapter3) {
        mAdapter3 = adapter3;
        mWv3.setViewAdapter(adapter3);
        return this;
    }

    public DateTimeSelectView setOnWheelChangedListener(IDateTimeChangeCallBack onWheelChangedListener) {
        mOnWheelChangedListener = onWheelChangedListener;
        return this;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.view_datetime_select);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.getPaint().setStrokeWidth(1);
        mTvTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvCancel.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        mWv1 = (WheelView) findViewById(R.id.wv_1);
        mWv2 = (WheelView) findViewById(R.id.wv_2);
        mWv3 = (WheelView) findViewById(R.id.wv_3);
        // Non-cyclic wheels stop at their first and last item instead of wrapping round.
        mWv1.setCyclic(false);
        mWv2.setCyclic(false);
        mWv3.setCyclic(false);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            dismiss();
        } else if (i == R.id.tv_submit) {
            // With no value callback, Submit neither reports a value nor closes the popup.
            if (mIValueCallBack != null) {
                // The three parts are joined with no separator; for example, visible wheels
                // showing "2024", "5" and "9" give "20240509", and a hidden wheel adds nothing.
                StringBuffer select1sb = new StringBuffer().append(getSelectValue(mWv1)).append(getSelectValue(mWv2)).append(getSelectValue(mWv3));
                mIValueCallBack.onValueSelect(select1sb.toString());
                dismiss();
            }
        }
    }

    /**
     * 获取可见滚轮当前选中的文本，单个数字或两位非纯数字文本前补0
     *
     * @param wv
     * @return
     */
    private String getSelectValue(WheelView wv) {
        // The wheel's adapter must be an AbstractWheelTextAdapter, or the cast fails.
        if (wv.getVisibility() == View.VISIBLE) {
            int index = wv.getCurrentItem();
            CharSequence textIndex = ((AbstractWheelTextAdapter) wv.getViewAdapter()).getItemText(index);
            if (!TextUtils.isEmpty(textIndex)) {
                String s = textIndex.toString();
                // For example, the numeric text "5" becomes "05", the text "12" stays as it is,
                // and a two-character text that is not purely numeric, such as "5x", becomes
                // "05x".
                if ((NumberUtils.isNumStr(s) && s.length() == 1) || (!NumberUtils.isNumStr(s) && s.length() == 2)) {
                    return "0" + (textIndex.toString());
                } else {
                    return textIndex.toString();
                }
            }
        }
        return "";
    }

    /**
     * Runs on every show, so adapters set since the last show are applied and wheels without
     * adapters are hidden.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        if (mAdapter1 != null) {
            mWv1.setViewAdapter(mAdapter1);
            mWv1.setVisibility(View.VISIBLE);
        } else {
            mWv1.setVisibility(View.GONE);
        }
        if (mAdapter2 != null) {
            mWv2.setViewAdapter(mAdapter2);
            mWv2.setVisibility(View.VISIBLE);
        } else {
            mWv2.setVisibility(View.GONE);
        }
        if (mAdapter3 != null) {
            mWv3.setViewAdapter(mAdapter3);
            mWv3.setVisibility(View.VISIBLE);
        } else {
            mWv3.setVisibility(View.GONE);
        }
        // Listeners are removed before being added so repeated shows do not register this popup
        // twice and forward each change more than once. If no change callback is set at show time,
        // none is added.
        if (mOnWheelChangedListener != null) {
            mWv1.removeChangingListener(this);
            mWv2.removeChangingListener(this);
            mWv3.removeChangingListener(this);
            mWv1.addChangingListener(this);
            mWv2.addChangingListener(this);
            mWv3.addChangingListener(this);
        }
    }

    @Override
    public void showPopupWindow() {
        initData();
        super.showPopupWindow();

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each change is forwarded with the wheel and its old and new item indexes, so one
        // callback can tell the three wheels apart.
        if (mOnWheelChangedListener != null) {
            mOnWheelChangedListener.onChanged(this, wheel, oldValue, newValue);
        }
    }
}
