/*
 * Displays a bottom-sheet breakdown of timeliness scores: a total, four per-stage scores each
 * shown as a progress bar plus a label, and a weighted score. Values arrive as strings through the
 * Builder or the constructor. They are parsed once into doubles, and any null or unparsable value
 * becomes 0. onViewCreated binds views and caps every bar at 120, and setData writes the stored
 * numbers onto them each time showPopupWindow runs. Because nothing changes the fields after
 * construction, every show displays the same values. When isApp is true the set-out row is hidden,
 * and any registered click dismisses.
 */
package com.prilanor.commonpopup.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilanor.commonpopup.R;
import com.prilanor.commonpopup.utls.NumberUtils;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class ScoreView extends BasePopupWindow implements View.OnClickListener {
    private TextView       mTvTitle;
    private ImageView      mIvClose;
    private TextView mTvAllScore;
    private TextView mTvProScore;

    private ProgressBar mPbReceiveTimeliness;
    private TextView    mTvReceiveTimelinessScore;
    private ProgressBar mPbSetOutTimeliness;
    private TextView mTvSetOutTimelinessScore;
    private ProgressBar mPbArriveTimeliness;
    private TextView mTvArriveTimelinessScore;
    private ProgressBar mPbFinishTimeliness;
    private TextView mTvFinishTimelinessScore;
    private TextView mTvStaScore;
    private View mLLSetOutTimeliness;

    /**
     * Parsed once in the constructor; nothing reassigns these afterwards, so each instance shows
     * fixed scores.
     */
    double mTotalScore;
    double mReceiveScore;
    double mSetOutScore;
    double mArrivedScore;
    double mFinishedScore;
    double mStaScore;
    private TextView mTvPrompt;
    /**
     * Fixed per instance; setData uses it to hide the set-out row.
     */
    private boolean isApp;

    /**
     * Collects raw score strings. Any setter left uncalled leaves a null, which the constructor
     * turns into 0. build may be called repeatedly, each time creating a new popup from the values
     * currently held.
     */
    public static class Builder{
        boolean isApp;
        String totalScore;
        String receiveScore;
        String setOutScore;
        String arrivedScore;
        String finishedScore;
        String staScore;

        public static Builder getInstance(){
           return new Builder();
        }

        /**
         * Private, so instances come only from getInstance.
         */
        private Builder(){}

        public ScoreView build(Context context){
            return new ScoreView(context,isApp,totalScore,receiveScore,setOutScore,arrivedScore, finishedScore,staScore);
        }

        public Builder setTotalScore(String totalScore) {
            this.totalScore = totalScore;
            return this;
        }

        public Builder setReceiveScore(String receiveScore) {
            this.receiveScore = receiveScore;
            return this;
        }

        public Builder setSetOutScore(String setOutScore) {
            this.setOutScore = setOutScore;
            return this;
        }

        public Builder setArrivedScore(String arrivedScore) {
            this.arrivedScore = arrivedScore;
            return this;
        }

        public Builder setFinishedScore(String finishedScore) {
            this.finishedScore = finishedScore;
            return this;
        }

        public Builder setStaScore(String staScore) {
            this.staScore = staScore;
            return this;
        }

        public Builder isApp(boolean b) {
            this.isApp = b;
            return this;
        }
    }

    /**
     *
     * @param receiveScore 工单接收及时性
     * @param setOutScore 工单出发及时性
     * @param arrivedScore 工单到达及时性
     * @param finishedScore 工单离开及时性
     */
    public ScoreView(Context context, boolean isApp, String totalScore, String receiveScore, String setOutScore, String arrivedScore, String finishedScore, String staScore) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        // Double.parseDouble throws NullPointerException on null and NumberFormatException on bad
        // text, and each is caught, so "abc" or null yields 0 instead of failing construction. The
        // same pattern repeats for each score.
        try {
            this.mTotalScore = Double.parseDouble(totalScore);
        } catch (Exception e) {
            this.mTotalScore = 0;
        }
        try {
            this.mReceiveScore = Double.parseDouble(receiveScore);
        } catch (Exception e) {
            this.mReceiveScore = 0;
        }
        try {
            this.mSetOutScore = Double.parseDouble(setOutScore);
        } catch (Exception e) {
            this.mSetOutScore = 0;
        }
        try {
            this.mArrivedScore = Double.parseDouble(arrivedScore);
        } catch (Exception e) {
            this.mArrivedScore = 0;
        }
        try {
            this.mFinishedScore = Double.parseDouble(finishedScore);
        } catch (Exception e) {
            this.mFinishedScore = 0;
        }
        try {
            this.mStaScore = Double.parseDouble(staScore);
        } catch (Exception e) {
            this.mStaScore = 0;
        }
        this.isApp = isApp;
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
        return createPopupById(R.layout.view_score);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        // The close icon is the only view given this listener, so onClick can dismiss without
        // checking the id.
        findViewById(R.id.iv_close).setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mIvClose = findViewById(R.id.iv_close);
        mTvPrompt = findViewById(R.id.tv_prompt);
        mTvAllScore =  findViewById(R.id.tv_all_score);
        mTvProScore =  findViewById(R.id.tv_sta_score);
        //接收及时性
        mPbReceiveTimeliness = findViewById(R.id.pb_receive_timeliness);
        // Bound here so setData can hide the whole set-out container when isApp is true.
        mLLSetOutTimeliness = findViewById(R.id.ll_set_out_timeliness);
        mTvReceiveTimelinessScore = findViewById(R.id.tv_receive_timeliness_score);
        //出发及时性
        mPbSetOutTimeliness = findViewById(R.id.pb_set_out_timeliness);
        mTvSetOutTimelinessScore =  findViewById(R.id.tv_set_out_timeliness_score);
        mPbArriveTimeliness = findViewById(R.id.pb_arrive_timeliness);
        mTvArriveTimelinessScore =  findViewById(R.id.tv_arrive_timeliness_score);
        mPbFinishTimeliness = findViewById(R.id.pb_finish_timeliness);
        mTvFinishTimelinessScore =  findViewById(R.id.tv_finish_timeliness_score);

        mTvTitle.setText("订单及时性评分");
        mTvTitle.getPaint().setStrokeWidth(1);//加粗字体
        mTvTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);//加粗字体
        // A score above 120 fills its bar completely, while the label still shows the exact value.
        setMax(120,mPbArriveTimeliness,mPbFinishTimeliness,mPbReceiveTimeliness,mPbSetOutTimeliness);
    }


    /**
     * Applies one maximum to each bar passed. Varargs lets all four be set in one call.
     */
    private void setMax(int max, ProgressBar ... progress){
        for (ProgressBar progressBar : progress) {
            progressBar.setMax(max);
        }
    }

    /**
     * Bars take ints, so the fraction is cut off: 85.6 gives progress 85 while the label reads
     * "85.6分". Labels use Java's double-to-string form, so a score of 90 prints as "90.0分".
     */
    private void setData() {
        mPbReceiveTimeliness.setProgress((int)mReceiveScore);
        mTvReceiveTimelinessScore.setText(mReceiveScore+"分");
        mPbSetOutTimeliness.setProgress((int)mSetOutScore);
        mTvSetOutTimelinessScore.setText(mSetOutScore+"分");
        mPbArriveTimeliness.setProgress((int)mArrivedScore);
        mTvArriveTimelinessScore.setText(mArrivedScore+"分");
        mPbFinishTimeliness.setProgress((int)mFinishedScore);
        mTvFinishTimelinessScore.setText(mFinishedScore+"分");
        mTvAllScore.setText(mTotalScore+"分");
        // Recovers the unweighted score by dividing the stored value by 1.2 through NumberUtils.
        // For mStaScore 96 the label reads the quotient followed by "分*1.2=96.0分".
        String pro = NumberUtils.divide(mStaScore, 1.2) + "";
        mTvProScore.setText(pro+"分*1.2="+mStaScore+"分");
        // Only hides the container; its bar and label were still filled above. Nothing shows it
        // again, which holds because isApp never changes.
        if (isApp)mLLSetOutTimeliness.setVisibility(View.GONE);
    }

    /**
     * setData runs before super so the values are written before the show animation. It needs
     * onViewCreated to have bound the views first.
     */
    @Override
    public void showPopupWindow() {
        setData();
        super.showPopupWindow();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
