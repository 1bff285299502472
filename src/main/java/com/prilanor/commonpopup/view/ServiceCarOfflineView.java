/*
 * Presents a bottom sheet where the user picks one of four radio types, then submits the choice to
 * an IServiceCarCallBack. Choosing the fourth type reveals a free-text input, toggled through
 * onCheckedChanged. On confirm, getTypeCheckId maps the checked button to a code and
 * getValueCheckId supplies the typed text. Cancel and close dismiss, while confirm leaves the
 * popup open and only calls submit.
 */
package com.prilanor.commonpopup.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prilanor.commonpopup.R;
import com.prilanor.commonpopup.callback.IServiceCarCallBack;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 人车分离提示
 */
public class ServiceCarOfflineView extends BasePopupWindow implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private TextView mTvTitle;
    private ImageView mIvClose;
    private RadioButton mRb1;
    private RadioButton mRb2;
    private RadioButton mRb3;
    private RadioButton mRb4;
    private RadioGroup mRgType;
    private EditText mEditInput;
    private TextView mTvCancel;
    private TextView mTvOk;

    IServiceCarCallBack mIServiceCarCallBack;

    /**
     * Chainable. With no callback set, confirm does nothing.
     */
    public ServiceCarOfflineView setIServiceCarCallBack(IServiceCarCallBack IServiceCarCallBack) {
        this.mIServiceCarCallBack = IServiceCarCallBack;
        return this;
    }

    public ServiceCarOfflineView(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.view_service_car_offline);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.getPaint().setStrokeWidth(1);//加粗字体
        mTvTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);//加粗字体
        mIvClose = findViewById(R.id.iv_close);
        mRb1 = findViewById(R.id.rb_1);
        mRb2 = findViewById(R.id.rb_2);
        mRb3 = findViewById(R.id.rb_3);
        mRb4 = findViewById(R.id.rb_4);
        mRgType = findViewById(R.id.rg_type);
        mEditInput = findViewById(R.id.edit_input);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvOk = findViewById(R.id.tv_ok);
        mRgType.setOnCheckedChangeListener(this);
        mTvCancel.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
        mTvTitle.setText("人车分离信息");
    }

    /**
     * Only rb_4 shows the input. Any other choice hides it but keeps its text, which
     * getValueCheckId ignores unless rb_4 is checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_4) {
            mEditInput.setVisibility(View.VISIBLE);
        } else {
            mEditInput.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_cancel || id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_ok) {
            if (mIServiceCarCallBack != null) {
                mIServiceCarCallBack.submit(getTypeCheckId(), getValueCheckId());
            }
        }

    }

    /**
     * The text is returned as typed and may be empty; every other type yields "".
     */
    private String getValueCheckId() {
        if (mRgType.getCheckedRadioButtonId() == R.id.rb_4) {
            return mEditInput.getText().toString();
        }
        return "";
    }

    /**
     * Maps rb_1 to rb_4 onto "1" to "4". RadioGroup reports -1 when nothing is checked, which
     * falls through to "0".
     */
    private String getTypeCheckId() {
        int checkedRadioButtonId = mRgType.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.rb_1) {
            return "1";
        }
        if (checkedRadioButtonId == R.id.rb_2) {
            return "2";
        }
        if (checkedRadioButtonId == R.id.rb_3) {
            return "3";
        }
        if (checkedRadioButtonId == R.id.rb_4) {
            return "4";
        }
        return "0";
    }
}
