/*
 * Builds a bottom-anchored popup that slides up on show and back down on dismiss, offering three
 * pending-reason rows plus a close icon. onViewCreated binds the header and fills each row through
 * setIcon and setTitle. Each row is a container whose own iv_icon and tv_title children are looked
 * up inside it. onViewCreated then sends the four clicks to onClick. Row taps only forward to the
 * optional IPendingCallBack and leave the popup open, so dismissing after a choice is up to the
 * callback; only the close icon dismisses here.
 */
package com.prilanor.commonpopup.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilanor.commonpopup.R;
import com.prilanor.commonpopup.callback.IPendingCallBack;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class PendingView extends BasePopupWindow implements View.OnClickListener {
    private TextView        mTvTitle;
    private ImageView       mIvClose;
    private TextView        mTvReserved;
    private TextView        mTvTime;
    IPendingCallBack mIPendingCallBack;

    /**
     * Returns this so it can be chained after construction. With no callback set, the three rows
     * do nothing when tapped.
     */
    public PendingView setPendingCallBack(IPendingCallBack IPendingCallBack) {
        this.mIPendingCallBack = IPendingCallBack;
        return this;
    }

    public PendingView(Context context) {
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
        return createPopupById(R.layout.view_pending);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        mIvClose = findViewById(R.id.iv_close);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("待处理");
        mTvTitle.getPaint().setStrokeWidth(1);//加粗字体
        mTvTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);//加粗字体
        // The client-reserved row is kept so its own reserved-label and time views can be bound;
        // reservedTime later reveals them.
        final View mClientReserved = findViewById(R.id.icl_client_reserved);
        mTvReserved = mClientReserved.findViewById(R.id.tv_reserved);
        mTvTime = mClientReserved.findViewById(R.id.tv_time);
        mIvClose.setBackgroundResource(R.drawable.icon_close);
        setIcon(R.id.icl_waiting_parts, R.drawable.icon_parts);
        setIcon(R.id.icl_client_reserved, R.drawable.icon_subscribe);
        setIcon(R.id.icl_technical_support, R.drawable.icon_pending_support);
        setTitle(R.id.icl_waiting_parts, "等待配件");
        setTitle(R.id.icl_technical_support, "技术支持");
        setTitle(R.id.icl_client_reserved, "客户原因");
        setViewClickListener(this, mIvClose, findViewById(R.id.icl_waiting_parts), findViewById(R.id.icl_client_reserved), findViewById(R.id.icl_technical_support));
    }

    /**
     * Searches for iv_icon inside the row container p rather than in the whole popup, because the
     * rows share the same child ids.
     */
    private void setIcon(int p, int res) {
        View view = findViewById(p);
        View imageView = view.findViewById(R.id.iv_icon);
        imageView.setBackgroundResource(res);
    }

    /**
     * Like setIcon, this resolves tv_title within the given row container, not the popup header.
     */
    private void setTitle(int p, String title) {
        View view = findViewById(p);
        TextView textView = view.findViewById(R.id.tv_title);
        textView.setText(title);
    }

    /**
     * Takes a string resource id. Like the String overload, it needs onViewCreated to have run,
     * because mTvTitle is bound there.
     */
    public void initTitle(int id) {
        mTvTitle.setText(id);
    }

    public void initTitle(String name) {
        mTvTitle.setText(name);
    }

    /**
     * Makes both the label and the time visible in the client-reserved row, then writes the given
     * time. Nothing in this class hides them again.
     */
    public void reservedTime(String time) {
        mTvReserved.setVisibility(View.VISIBLE);
        mTvTime.setVisibility(View.VISIBLE);
        mTvTime.setText(time);
        mTvTime.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Ids not matched below fall through with no effect.
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.icl_waiting_parts) {
            if (mIPendingCallBack != null)
                mIPendingCallBack.onWaitingParts();
        } else if (id == R.id.icl_technical_support) {
            if (mIPendingCallBack != null)
                mIPendingCallBack.onTechnicalSupport();
        } else if (id == R.id.icl_client_reserved) {
            if (mIPendingCallBack != null)
                mIPendingCallBack.onClientReserved();
        }
    }
}
