/*
 * Shows a bottom-anchored popup for a service report with a title, start and end time rows, an
 * optional text input, and cancel, close and OK actions. The registered IServiceReportCallBack
 * picks the times and receives the TextView to fill. OK reads the times and the input back from
 * the views and passes them to onInfo. Views are looked up in onViewCreated, so setTitle and the
 * getters depend on that having run, while noNeedInput may run earlier.
 */
package com.prilanor.commonpopup.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilanor.commonpopup.R;
import com.prilanor.commonpopup.callback.IServiceReportCallBack;
import com.prilanor.commonpopup.utls.UIUtils;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class ServiceReportView extends BasePopupWindow implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvOk;
    private EditText mEditInput;
    /**
     * Handles both time-picking requests and the final report; while it is null, OK and the time
     * rows do nothing.
     */
    IServiceReportCallBack mIServiceReportCallBack;
    boolean needInput = true;
    private LinearLayout mLlInput;
    private ImageView mIvClose;

    public ServiceReportView(Context context) {
        super(context);
        // Bottom gravity, together with the translation animations below, makes the popup slide up
        // from and back down to the screen edge.
        setPopupGravity(Gravity.BOTTOM);
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.view_service_report);
    }

    public ServiceReportView setServiceReportCallBack(IServiceReportCallBack call) {
        mIServiceReportCallBack = call;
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
    public void onViewCreated(View contentView) {
        mTvTitle = findViewById(R.id.tv_title);
        // A stroke of width 1 drawn over the fill thickens the glyphs, giving a bold-looking title
        // without a bold typeface.
        mTvTitle.getPaint().setStrokeWidth(1);
        mTvTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvStartTime = findViewById(R.id.tv_startTime);
        mTvEndTime = findViewById(R.id.tv_endTime);
        // Both time labels start in the selected state, which any state-list colors or drawables
        // in the layout respond to.
        mTvStartTime.setSelected(true);
        mTvEndTime.setSelected(true);
        mTvOk = findViewById(R.id.tv_ok);
        mEditInput = findViewById(R.id.edit_input);
        mLlInput = findViewById(R.id.ll_input);
        mIvClose = findViewById(R.id.iv_close);
        mEditInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus toggles the soft keyboard; losing focus requests it shown and then
                // hides it against the input's window token.
                if (hasFocus) {
                    // 得到InputMethodManager的实例

                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    // 这个方法是切换开启与关闭状态的
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                } else {
                    InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.showSoftInput(mEditInput,InputMethodManager.SHOW_FORCED);
                    im.hideSoftInputFromWindow(mEditInput.getWindowToken(), 0);

                }
            }
        });
        // The time rows are registered through their container layouts, so onClick matches
        // ll_startTime and ll_endTime rather than the label ids.
        UIUtils.setOnClickListener(this, mIvClose, mTvOk, mTvCancel,findViewById(R.id.ll_endTime),findViewById(R.id.ll_startTime));
    }

    /**
     * Returns this for chaining; onClick decides by the input row's visibility, not by needInput.
     */
    public ServiceReportView noNeedInput() {
        needInput = false;
        if (mLlInput != null) {
            mLlInput.setVisibility(View.GONE);
        }
        return this;
    }

    public ServiceReportView setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel || id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_ok) {
            if (mIServiceReportCallBack != null) {
                String startTime = mTvStartTime.getText().toString();
                String endTime = mTvEndTime.getText().toString();
                // With the input row shown, all three values must be non-empty or a toast appears
                // and onInfo is not called; only emptiness is checked. With the row hidden, the
                // times pass unchecked and the input argument is null.
                if (mLlInput.getVisibility() == View.VISIBLE) {
                    String inputText = mEditInput.getText().toString();
                    if (TextUtils.isEmpty(inputText) || (TextUtils.isEmpty(startTime)) || (TextUtils.isEmpty(endTime))) {
                        Toast.makeText(getContext(), "有必要的信息需要填写", Toast.LENGTH_SHORT).show();
                    } else {
                        mIServiceReportCallBack.onInfo(inputText, startTime, endTime);
                    }
                } else {
                    mIServiceReportCallBack.onInfo(null, startTime, endTime);

                }
            }
        } else if (id == R.id.ll_startTime) {
            if (mIServiceReportCallBack != null) {
                mIServiceReportCallBack.selectStartTime(mTvStartTime);
            }
        } else if (id == R.id.ll_endTime) {
            if (mIServiceReportCallBack != null) {
                String startTime = mTvStartTime.getText().toString();
                // An empty label or the placeholder 起始时间 is sent as "", so the callback receives
                // either a real start text or nothing, e.g. placeholder gives "", "09:00" gives
                // "09:00".
                if (TextUtils.isEmpty(startTime) || "起始时间".equals(startTime)) {
                    startTime = "";
                }
                // The end label itself is passed so the callback can write the chosen time into
                // it.
                mIServiceReportCallBack.selectEndTime(startTime, mTvEndTime);
            }
        }
    }

    @Override
    public void showPopupWindow() {
        initData();
        super.showPopupWindow();
    }

    private void initData() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Reads the label at call time, returning whatever the callback last wrote or the layout's
     * initial text.
     */
    public String getStartTime() {
        return mTvStartTime.getText().toString();
    }

    public String getInputText() {
        return mEditInput.getText().toString();
    }

    public String getEndTime() {
        return mTvEndTime.getText().toString();
    }

}
