/*
 * Builds a black live-broadcast screen by stacking a background column, a camera surface, a
 * marking overlay, an inflated status bar, a centred connection message and a hidden back icon,
 * then binds the status bar's views by id. A click on the marking overlay records the click time
 * and shows the status bar again if it was hidden and at least five seconds have passed since the
 * previous click. startTimer runs one timer task that loops once a second and posts the clock
 * text, the elapsed-time text, the auto-hide of the status bar and the per-second callback to the
 * main thread. onDestroy sets the flag that ends that loop.
 */
package com.selbelia.arise.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvovel.glxsslivesdk.view.LLMarkingView;
import com.selbelia.arise.utils.Util;
import com.selbelia.crm.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播界面的状态布局
 * 存放：静音键、后退键、直播数据及标注
 */

@SuppressLint("ResourceType")
public class LiveStatusRelativeLayout extends RelativeLayout {


    public Context context;
    public SurfaceView mCameraView;
    //播放控制布局
    public ImageView mBackImage;
    public TextView dissconnectView;
    public LLMarkingView markingView;
    //顶部数据展示
    public View mLiveStatus;
    public TextView tvLiveData, tvGroupSize, tvRate, tvFps, tvRecordTime;
    public ImageView ivStop;
    //底部数据展示
    public LinearLayout mLinearLayout, mMarkLayout;
    public ImageView mMuteImage, mMarkImage;
    //定时器
    private Timer mLiveTimer;
    /**
     * Written by onDestroy or by the interrupted loop, and read by the timer thread on each pass,
     * so it is volatile; the loop exits at the while check that follows its sleep.
     */
    private volatile boolean isStop;
    /**
     * Elapsed seconds counted by the timer loop, starting at zero; no method here resets it.
     */
    private int mLiveSeconds = 0;

    /**
     * Wall-clock milliseconds of the last marking-view click; because it starts at 0, the first
     * click always counts as more than five seconds after the previous one.
     */
    private long touchTime;
    //线程
    private Handler mMainHandler;

    /**
     * Receives the elapsed second count on the main thread once per timer pass.
     */
    public interface onLiveTimeCallBack {
        void onSecond(int second);
    }

    private onLiveTimeCallBack callBack;

    public LiveStatusRelativeLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LiveStatusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LiveStatusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public LiveStatusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView() {
        setBackgroundColor(Color.BLACK);
        mCameraView = new SurfaceView(getContext());
        markingView = new LLMarkingView(getContext());

        // Inflated with a null parent, so its views can only be found through this layout after it
        // is added below.
        mLiveStatus = LayoutInflater.from(getContext()).inflate(R.layout.selvovel_live_status, null);

        mBackImage = new ImageView(getContext());
        mBackImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.selvovel_icon_live_back));

        mBackImage.setVisibility(GONE);

        dissconnectView = new TextView(getContext());
        dissconnectView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dissconnectView.setText(getContext().getString(R.string.connecting));
        dissconnectView.setTextSize(20f);
        dissconnectView.setGravity(Gravity.CENTER);
        dissconnectView.setTextColor(Color.WHITE);
        dissconnectView.setVisibility(GONE);

        mLinearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mLinearLayout.setBackgroundColor(Color.BLACK);

        mLinearLayout.setLayoutParams(layoutParams);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // Later children draw on top, so the stacking order is background column, camera, marking
        // overlay, status bar, connection text and then the back icon.
        addView(mLinearLayout);

        addView(mCameraView);
        addView(markingView);
        addView(mLiveStatus);
        addView(dissconnectView);
        addView(mBackImage);


        mBackImage.setPadding(0, 50, 0, 0);


        // These lookups search this layout's children, so they succeed only because mLiveStatus
        // was added above.
        tvLiveData = findViewById(R.id.tv_live_data);
        tvGroupSize = findViewById(R.id.tv_group_size);
        tvRate = findViewById(R.id.tv_rate);
        tvFps = findViewById(R.id.tv_fps);
        tvRecordTime = findViewById(R.id.tv_record_time);
        ivStop = findViewById(R.id.iv_stop);

        mMarkLayout = findViewById(R.id.mark_layout);
        mMuteImage = findViewById(R.id.iv_mute);
        mMarkImage = findViewById(R.id.iv_mark);
        initData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void initData() {
        // Handler on the main looper; the timer thread posts every view update and callback
        // through it.
        mMainHandler = new Handler(Looper.getMainLooper());
        markingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: with touchTime at 10000 and a click at 13000, the gap is 3000 ms, so
                // the bar stays hidden, yet touchTime still moves to 13000 and the next click must
                // wait five seconds from there.
                boolean isOutTime = (System.currentTimeMillis() - touchTime) >= 5 * 1000;
                touchTime = System.currentTimeMillis();
                if (isOutTime && mLiveStatus.getVisibility() == GONE) mLiveStatus.setVisibility(VISIBLE);
            }
        });
    }

    public void setCallBack(onLiveTimeCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        mLiveTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // One scheduled run holds this loop for its whole life: each pass counts a second,
                // posts the UI work and sleeps 1000 ms, so a pass takes about one second plus the
                // work time.
                do {
                    try {
                        //定时器加一秒
                        mLiveSeconds++;
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tvLiveData.setText(Util.getDataString(System.currentTimeMillis()));
                                // The count is read when this runnable runs on the main thread,
                                // not when it was posted.
                                String time = Util.FormatMiss(mLiveSeconds);
                                tvRecordTime.setText(time);

                            }
                        });

                        // Visibility and touchTime are read on the timer thread while the hide
                        // itself is posted, so the bar hides on the first pass that comes at least
                        // five seconds after the last marking click.
                        if (mLiveStatus.getVisibility() != GONE && (System.currentTimeMillis() - touchTime) >= 5 * 1000) {

                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLiveStatus != null) mLiveStatus.setVisibility(GONE);
                                }
                            });
                        }

                        if (callBack != null) mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSecond(mLiveSeconds);
                            }
                        });
                        //线程停一秒
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupted sleep ends the loop at the while check.
                        isStop = true;
                    }
                } while (!isStop);
            }
        };
        //任务立即执行一次，在任务内部每秒循环计时
        mLiveTimer.schedule(task, 0);
    }

    public void onDestroy() {
        // Timer.cancel() does not stop a running task, so end the loop explicitly
        isStop = true;
        if (mLiveTimer != null) {
            mLiveTimer.cancel();
            mLiveTimer = null;
        }
    }

}
