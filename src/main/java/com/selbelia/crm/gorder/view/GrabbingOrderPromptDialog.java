/*
 * Centered popup that shows a prompt with optional title, body and button text, sliding in from
 * the bottom and out to the bottom. The constructor only stores the texts. showPopupWindow copies
 * them into the views that onViewCreated looked up. The close icon just dismisses, while the
 * submit button dismisses and then opens GrabbingOrderListActivity.
 */
package com.selbelia.crm.gorder.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.gorder.activity.GrabbingOrderListActivity;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 接单弹框
 */
public class GrabbingOrderPromptDialog extends BasePopupWindow implements View.OnClickListener {

    private String mContent;

    private TextView mTvContext;
    private ImageView mIvClose;
    private TextView mTvPrompt;
    private TextView mTvSubmit;
    private String mTitle;
    private String mOkText;

    /**
     * Null or empty strings keep the layout's own text, because initData skips them.
     */
    public GrabbingOrderPromptDialog(Context context, String title, String content, String ok) {
        super(context);
        setPopupGravity(Gravity.CENTER);
        mTitle =title;
        mContent = content;
        mOkText= ok;

    }
    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    public String getContent() {
        return mContent;
    }

    @Override
    protected Animation onCreateDismissAnimation() {

        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_grabbing_order);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        mTvPrompt = (TextView) findViewById(R.id.tv_prompt);
        mTvContext = (TextView) findViewById(R.id.tv_context);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_submit) {
            dismiss();
            // Started right after dismiss, using the popup's context.
            ActivityUtils.start(getContext(), GrabbingOrderListActivity.class);
        }
    }

    @Override
    public void showPopupWindow() {
        // Runs before super.showPopupWindow so the views already carry the stored texts when the
        // popup appears. It uses the TextViews bound in onViewCreated.
        initData();
        super.showPopupWindow();
    }

    private void initData() {
        if (!TextUtils.isEmpty(mContent)) {
            mTvContext.setText(mContent);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            mTvPrompt.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mOkText)) {
            mTvSubmit.setText(mOkText);
        }
    }
    View.OnClickListener mSubmitOnClickListener;

}
