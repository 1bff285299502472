/*
 * Presents a push-to-talk popup at the bottom of the screen: pressing the speech button reports
 * onSpeechClick(true), and releasing, cancelling or dragging off it reports onSpeechClick(false),
 * as does dismissing the popup. While the finger moves on the button, the label is redrawn with
 * the latest volume text from changeVolume and an alternating dot suffix. onTouch and changeVolume
 * share isRun, animTick, append and volume, and a press resets isRun and animTick. The title
 * passed to initTitle only appears when showPopupWindow runs.
 */
package com.prilanor.commonpopup.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.prilanor.commonpopup.R;
import com.prilanor.commonpopup.callback.ISpeechClickCallBack;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class SpeechView extends BasePopupWindow implements View.OnClickListener, View.OnTouchListener {
    private TextView mTvTitle;
    private View mIvClose;
    private TextView mTvSpeech;
    ISpeechClickCallBack mSpeechClickCallBack;
    boolean isRun = false;
    String mTitle;
    private Rect mRect = null; //组件位置范围
    /**
     * Runs on every dismissal whether or not a press is active, so the callback may get false
     * without a preceding true.
     */
    BasePopupWindow.OnDismissListener mOnDismissListener = new BasePopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (mSpeechClickCallBack != null) {
                mSpeechClickCallBack.onSpeechClick(false);
            }
        }
    };

    public SpeechView(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        setAlignBackgroundGravity(Gravity.NO_GRAVITY);
        // A fully transparent background color leaves whatever is behind the popup undimmed.
        setBackgroundColor(0x00000000);
    }
    public SpeechView setSpeechClickCallBack(ISpeechClickCallBack call)
    {
        this.mSpeechClickCallBack = call;
        return this;

    }
    public SpeechView initTitle(String title){
        mTitle = title;
        return this;
    }
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.view_speech);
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
        mTvTitle.getPaint().setStrokeWidth(1);
        mTvTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        mIvClose = findViewById(R.id.iv_close);
        mTvSpeech = findViewById(R.id.tv_speech);
        mIvClose.setOnClickListener(this);
        mTvSpeech.setOnTouchListener(this);
        mTvSpeech.setText("按下开始说话");
        setOnDismissListener(mOnDismissListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public void showPopupWindow() {
        // mTitle stays null until initTitle is called, which leaves the title empty.
        mTvTitle.setText(mTitle);
        super.showPopupWindow();
    }

    String append = "....";
    int animTick = 21;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (mSpeechClickCallBack != null) {
                    mSpeechClickCallBack.onSpeechClick(true);
                }
                mTvSpeech.setText("松开停止说话");
                mTvSpeech.setSelected(true);
                // 21 is above the refresh threshold, so the first move after a press updates the
                // label at once.
                animTick = 21;
                isRun = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has left the button the press is over, and further moves are
                // consumed without effect until the next down.
                if (!isRun) {
                    return true;
                }
                // Refreshes once every 21 move events: a refresh zeroes the counter, the increment
                // below makes it 1, and it must climb back to 21 before the test passes again.
                // Each refresh flips the suffix between four and three dots.
                if (animTick > 20) {
                    animTick = 0;
                    if ("....".equals(append)) {
                        append = "...";
                    } else {
                        append = "....";
                    }
                    mTvSpeech.setText("松开停止说话:声音大小为" + volume + append );
                    mTvSpeech.setSelected(true);
                }
                animTick++;
                if (isInView(v, (int) event.getRawX(), (int) event.getRawY())) {
                    return true;
                }
                // moved outside the view: stop as if released
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // isRun limits the stop report to one per press, although up, cancel, outside and
                // the drag-off fall-through can each arrive.
                if (isRun && mSpeechClickCallBack != null) {
                    mSpeechClickCallBack.onSpeechClick(false);
                }
                isRun = false;
                mTvSpeech.setText("按下开始说话");
                mTvSpeech.setSelected(false);
                break;
        }
        // Returning true for every action, down included, keeps the rest of the gesture coming to
        // this listener.
        return true;
    }

    String volume = "0";

    /**
     * Stored as text and shown only at the next label refresh during a move, not immediately.
     */
    public void changeVolume(int volume) {
        this.volume = volume + "";
    }

    /**
     * 判断当前点击位置是否在组件内
     */
    private boolean isInView(View v, int x, int y) {
        // The rect is reused across calls because this runs on move events.
        if (mRect == null) {
            mRect = new Rect();
        }
        v.getDrawingRect(mRect); //获得元件的大小并放进rect
        int[] location = new int[2];
        v.getLocationOnScreen(location);  //获得元件的位置
        // getDrawingRect gives local bounds; replacing left and top with the screen position and
        // shifting right and bottom by it gives screen bounds, e.g. a 300x120 view at (100,1500)
        // with no scroll becomes (100,1500)-(400,1620), comparable with getRawX and getRawY.
        mRect.left = location[0];
        mRect.top = location[1];
        mRect.right += location[0];
        mRect.bottom += location[1];

        return mRect.contains(x, y);
    }
}
