package com.selbelia.crm.pay.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A text that counts down: before the count it shows the normal text; while counting, the prefix,
 * the time left (as mm:ss when formatted, else in interval units) and the suffix; at the end the
 * normal text again, and the finish listener is told.
 */
public class CountDownTextView extends AppCompatTextView {

    public interface OnCountDownStartListener {
        void onStart();
    }

    public interface OnCountDownTickListener {
        void onTick(long untilFinished);
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }

    private String normalText = "";
    private String countDownPrefix = "";
    private String countDownSuffix = "";
    private boolean closeKeepCountDown;
    private boolean countDownClickable;
    private boolean showFormatTime;
    private TimeUnit intervalUnit = TimeUnit.SECONDS;
    private OnCountDownStartListener startListener;
    private OnCountDownTickListener tickListener;
    private OnCountDownFinishListener finishListener;
    private CountDownTimer timer;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView setNormalText(String text) {
        normalText = text;
        setText(text);
        return this;
    }

    public CountDownTextView setCountDownText(String prefix, String suffix) {
        countDownPrefix = prefix;
        countDownSuffix = suffix;
        return this;
    }

    /** Whether a running count goes on after the view leaves its window. */
    public CountDownTextView setCloseKeepCountDown(boolean keep) {
        closeKeepCountDown = keep;
        return this;
    }

    public CountDownTextView setCountDownClickable(boolean clickable) {
        countDownClickable = clickable;
        return this;
    }

    public CountDownTextView setShowFormatTime(boolean show) {
        showFormatTime = show;
        return this;
    }

    public CountDownTextView setIntervalUnit(TimeUnit unit) {
        intervalUnit = unit;
        return this;
    }

    public CountDownTextView setOnCountDownStartListener(OnCountDownStartListener listener) {
        startListener = listener;
        return this;
    }

    public CountDownTextView setOnCountDownTickListener(OnCountDownTickListener listener) {
        tickListener = listener;
        return this;
    }

    public CountDownTextView setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        finishListener = listener;
        return this;
    }

    public void startCountDown(long time, TimeUnit unit) {
        if (timer != null) {
            timer.cancel();
        }
        long millis = unit.toMillis(time);
        setEnabled(countDownClickable);
        timer = new CountDownTimer(millis, intervalUnit.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(countDownPrefix + format(millisUntilFinished) + countDownSuffix);
                if (tickListener != null) {
                    tickListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(normalText);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        };
        if (startListener != null) {
            startListener.onStart();
        }
        timer.start();
    }

    /** Counts down time given in the interval unit. */
    public void startCountDown(long time) {
        startCountDown(time, intervalUnit);
    }

    /** Stops a running count; the text stays as it is. */
    public void close() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setEnabled(true);
    }

    /** Milliseconds as HH:mm:ss. */
    public static String generateTime(long millis) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private String format(long millis) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        if (showFormatTime) {
            return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
        }
        return String.valueOf(millis / intervalUnit.toMillis(1));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null && !closeKeepCountDown) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
