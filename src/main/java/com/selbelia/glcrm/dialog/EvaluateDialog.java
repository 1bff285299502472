/*
 * Builds a full-screen popup that asks for a yes or no answer and a star rating. The Builder
 * supplies a context and a listener; the constructor inflates the layout, routes clicks and rating
 * changes to this object, and configures the window. showPopWin shows the popup at the bottom of
 * an activity window and slides the picker container up. dismissPopWin slides the container down
 * and calls dismiss only when that animation ends. Clicks on the yes and no labels set two flags
 * and swap their styles, and a click on the close view reports both flags and the rating to the
 * listener.
 */
package com.selbelia.glcrm.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selbelia.crm.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 评价弹窗：是否解决 + 满意度评分
 */
public class EvaluateDialog extends PopupWindow implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    public View contentView;
    public View closeView;
    public RatingBar rating_bar_evaluate;
    public View cancle;
    public View pickerContainerV;
    private Context mContext;
    private OnDatePickedListener mListener;
    public TextView tv_no;
    public TextView tv_yes;


    /**
     * isNo and isYes hold 1 for the chosen answer and 0 otherwise. Both stay 0 until a label is
     * clicked, so the listener can receive 0 and 0.
     */
    private int isNo = 0;
    private int isYes = 0;
    /**
     * Whole stars from the rating bar; it stays 0 if the bar is never touched.
     */
    private int satisfaction = 0;

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The cast truncates, so a rating of 3.5 is stored as 3.
        satisfaction = (int) rating;
    }

    public EvaluateDialog(Builder builder) {
        this.mContext = builder.context;
        this.mListener = builder.listener;
        // mContext must be set before this call, because initView inflates the layout with it.
        initView();
    }


    /**
     * 初始化View
     */
    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.selvovel_layout_evaluate_dialog, null);
        rating_bar_evaluate = contentView.findViewById(R.id.rating_bar_evaluate);
        rating_bar_evaluate.setOnRatingBarChangeListener(this);
        closeView = contentView.findViewById(R.id.iv_close_dialog);
        cancle = contentView.findViewById(R.id.tv_cancle);
        pickerContainerV = contentView.findViewById(R.id.container_picker);
        tv_no = contentView.findViewById(R.id.tv_no);
        tv_yes = contentView.findViewById(R.id.tv_yes);

        closeView.setOnClickListener(this);
        cancle.setOnClickListener(this);
        // Clicks on the root reach onClick but match none of its checks, so a tap outside the
        // controls does nothing.
        contentView.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        tv_yes.setOnClickListener(this);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.FadeInPopWin);
        this.setContentView(contentView);
        // Filling both dimensions makes the popup cover the whole window; the part that animates
        // is pickerContainerV inside it.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopWin(Activity parent) {
        // A null activity skips both showing and animating.
        if (null != parent) {
            // Y moves from one full own height down (1f) to the resting place (0f), so the
            // container slides up from the bottom.
            TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            showAtLocation(parent.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }

    /**
     * 隐藏popupWindow
     */
    public void dismissPopWin() {
        // The reverse path, from 0f to one full own height down; AccelerateInterpolator speeds the
        // panel up as it leaves.
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
                                       @Override
                                       public void onAnimationStart(Animation animation) {
                                       }

                                       @Override
                                       public void onAnimationRepeat(Animation animation) {
                                       }

                                       @Override
                                       public void onAnimationEnd(Animation animation) {
                                           // dismiss runs only at the end of the slide, so the
                                           // panel is seen leaving; calling it earlier would cut
                                           // the animation short.
                                           dismiss();
                                       }
                                   }

        );
        pickerContainerV.startAnimation(trans);
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            // Reports the current flags and rating without closing the popup; closing is left to
            // the listener or a later call.
            mListener.onDatePickCompleted(isNo, isYes, satisfaction);
        }
        // Among the click branches, only cancel runs the exit animation.
        if (v == cancle) {
            dismissPopWin();
        }

        // Choosing no sets isNo to 1, clears isYes, gives no the highlighted border and color and
        // gives yes the neutral ones. The yes branch mirrors this, so at most one flag is 1 at any
        // time.
        if (v == tv_no) {
            isNo = 1;
            isYes = 0;
            tv_no.setBackground(mContext.getResources().getDrawable(R.drawable.llvision_bg_border_white_52a2ff_4dp));
            tv_no.setTextColor(Color.parseColor("#52A2FF"));
            tv_yes.setBackground(mContext.getResources().getDrawable(R.drawable.llvision_bg_border_white_a4b1bc_4dp));
            tv_yes.setTextColor(Color.parseColor("#5F666B"));

        } else if (v == tv_yes) {
            isYes = 1;
            isNo = 0;
            tv_no.setBackground(mContext.getResources().getDrawable(R.drawable.llvision_bg_border_white_a4b1bc_4dp));
            tv_no.setTextColor(Color.parseColor("#5F666B"));
            tv_yes.setBackground(mContext.getResources().getDrawable(R.drawable.llvision_bg_border_white_52a2ff_4dp));
            tv_yes.setTextColor(Color.parseColor("#52A2FF"));
        }
    }

    /**
     * Formats the current date with the pattern yyyy-MM-dd in the China locale, creating a new
     * formatter on each call.
     */
    public static String getStrDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return formatter.format(new Date());
    }

    /**
     * The context is used for inflation and for resources in onClick, and the listener is called
     * when the close view is clicked.
     */
    public static class Builder {
        private Context context;
        private OnDatePickedListener listener;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public EvaluateDialog build() {
            return new EvaluateDialog(this);
        }
    }

    /**
     * Receives isNo and isYes (each 0 or 1) and the whole-star satisfaction value.
     */
    public interface OnDatePickedListener {
        void onDatePickCompleted(int isNo, int isYes, int satisfaction);
    }
}
