/*
 * Plays a single video URL, received as the "url" extra, in full screen. onCreate wires the
 * controls and starts a worker thread that creates the MediaPlayer, registers its listeners and
 * calls the blocking prepare(). Once the player is prepared, playback starts, the duration and
 * seek bar maximum are set, and a one-second timer keeps the position label and seek bar in step.
 * The surface callback attaches the display and records the surface size that changeVideoSize uses
 * to fit the video while keeping its aspect ratio. playerLock, prepareDone and destroyed decide
 * whether the worker thread or onDestroy releases the player, depending on which finishes last.
 */
package com.selbelia.arise.activity.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvovel.android.library.common.utils.LiveServiceActivityManager;
import com.selbelia.crm.R;
import com.selbelia.glcrm.net.util.Utiles;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoFileViewActivity extends Activity implements View.OnClickListener {

    /**
     * Created on the worker thread in initPlayer and set to null once released.
     */
    private MediaPlayer player;
    private SurfaceHolder holder;
    private SurfaceView surfaceView;
    private ProgressBar progressBar;
    private String uri;
    /**
     * Surface size stored in portrait terms: when captured in landscape, the view's width and
     * height are swapped, and changeVideoSize swaps them back when the screen is landscape.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private TextView tvDuration;
    private TextView tvPosition;
    private View mReplayIv;
    private SeekBar mSeekBar;
    private ImageView mPauseIv;
    /**
     * Non-null while position updates run; it is set to null on completion, which the pause/play
     * button uses to tell that playback had finished.
     */
    private Timer positionTimer;
    private TimerTask mTimerTask;
    private final Object playerLock = new Object();
    /**
     * Set under playerLock once prepare() has returned or failed; until then onDestroy leaves the
     * player alone.
     */
    private boolean prepareDone;
    /**
     * Set by onDestroy under playerLock; it also stops onPrepared from starting playback after the
     * activity is gone.
     */
    private boolean destroyed;
    /**
     * True only after onPrepared has run; the pause/play button ignores taps until then.
     */
    private boolean prepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish applies the same animations again, so opening and closing look alike.
        overridePendingTransition(R.anim.anim_video_in, R.anim.anim_video_out);
        setContentView(R.layout.selvovel_activity_video_file_view);
        surfaceView = findViewById(R.id.surfaceView);
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.img_video_back).setOnClickListener(this);
        tvDuration = findViewById(R.id.duration);
        tvPosition = findViewById(R.id.position);
        mReplayIv = findViewById(R.id.img_replay);
        mReplayIv.setOnClickListener(this);
        mSeekBar = findViewById(R.id.video_seekbar);
        mPauseIv = findViewById(R.id.restart_or_pause);
        mPauseIv.setOnClickListener(this);
        uri = getIntent().getStringExtra("url");
        // prepare() blocks until the source is ready, so it runs off the UI thread; the seek
        // listener and manager registration below go ahead without waiting.
        new Thread() {
            @Override
            public void run() {
                super.run();
                initPlayer();
            }
        }.start();

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                VideoFileViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvPosition.setText(Utiles.durationForTime(progress));
                    }
                });

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("TAG", "seek:" + seekBar.getProgress());
                // Seeks only while playing; when paused, dragging moves the bar and label but not
                // the playback position.
                if (player.isPlaying()) {
                    player.seekTo(seekBar.getProgress());
                }
            }
        });
        LiveServiceActivityManager.getInstance().pushActivity(this);
    }

    private void initPlayer() {
        player = new MediaPlayer();
        try {
            player.setDataSource(this, Uri.parse(uri));
            holder = surfaceView.getHolder();
            // setDisplay is done in surfaceCreated, once the surface exists.
            holder.addCallback(new MyCallBack());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.i("TAG", "The onPrepared");
                    if (destroyed) {
                        return;
                    }
                    prepared = true;
                    progressBar.setVisibility(View.INVISIBLE);
                    // Looping is turned off right after start, so completion fires and shows the
                    // replay button.
                    player.start();
                    // 设置视频是否循环播放
                    player.setLooping(false);
                    tvDuration.setText(Utiles.durationForTime(player.getDuration()));
                    // The seek bar works in milliseconds, the same unit as getDuration and
                    // getCurrentPosition, so its progress can be passed straight to seekTo.
                    mSeekBar.setMax(player.getDuration());
                    timer();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(final MediaPlayer mp, final int what, int extra) {
                    VideoFileViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoFileViewActivity.this, "播放出错:" + what, Toast.LENGTH_SHORT).show();
                            VideoFileViewActivity.this.finish();
                        }
                    });

                    // Returning false makes MediaPlayer also call the completion listener, which
                    // shows the replay button before the activity finishes.
                    return false;
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mReplayIv.setVisibility(View.VISIBLE);
                    // Cancelling and nulling the timer marks playback as finished for onClick,
                    // which then recreates the timer on restart.
                    if (positionTimer != null) {
                        positionTimer.cancel();
                        positionTimer = null;
                    }

                }
            });
            player.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
                @Override
                public void onTimedText(MediaPlayer mp, TimedText text) {
                    Log.i("tag", "onTimedText");
                    String s = text.getText();
                    if (s != null) {
                        Log.i("TAG", "The time:" + s);
                    }

                }
            });

            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Log.i("TAG", "The wath:" + what + "extra:" + extra);
                    return false;
                }
            });
            // Resizing is posted to the UI thread because it changes the surface view's layout
            // params.
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    VideoFileViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changeVideoSize();

                        }
                    });

                }
            });


            // Runs synchronously; onPrepared follows when it succeeds, and an IOException ends the
            // activity with a toast.
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            VideoFileViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VideoFileViewActivity.this, "播放出错", Toast.LENGTH_SHORT).show();
                    VideoFileViewActivity.this.finish();

                }
            });


        }
        // Whichever of this thread and onDestroy arrives second releases the player. If onDestroy
        // already ran, destroyed is true and the release happens here; otherwise prepareDone lets
        // onDestroy do it.
        synchronized (playerLock) {
            prepareDone = true;
            if (destroyed && player != null) {
                player.release();
                player = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Playback is only paused here; the icon switches to start so the user resumes with
            // the same button.
            player.pause();
            mPauseIv.setImageResource(R.drawable.selvovel_ic_player_start);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (playerLock) {
            destroyed = true;
            // Until prepare() returns, the worker thread owns the player and releases it itself.
            if (player != null && prepareDone) {
                if (player.isPlaying()) {
                    player.stop();
                }
                // Nulling the player after release makes the timer task's null check skip any
                // further reads.
                player.release();
                player = null;

            }
        }
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        LiveServiceActivityManager.getInstance().popActivity(this);
    }

    private class MyCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            player.setDisplay(surfaceHolder);
            // For example, a 1920x1080 view captured in landscape is stored as surfaceWidth 1080
            // and surfaceHeight 1920.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                surfaceWidth = surfaceView.getWidth();
                surfaceHeight = surfaceView.getHeight();
            } else {
                surfaceWidth = surfaceView.getHeight();
                surfaceHeight = surfaceView.getWidth();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_video_in, R.anim.anim_video_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_replay:
                // After completion, start() plays again from the beginning; the timer is recreated
                // because completion cancelled it.
                player.start();
                mReplayIv.setVisibility(View.GONE);
                timer();
                break;
            case R.id.img_video_back:
                this.finish();
                break;
            case R.id.restart_or_pause:
                if (!prepared) {
                    break;
                }
                if (player.isPlaying()) {
                    player.pause();
                    mPauseIv.setImageResource(R.drawable.selvovel_ic_player_start);
                } else {
                    player.start();
                    mPauseIv.setImageResource(R.drawable.selvovel_ic_player_pause);
                    // A null timer means playback had completed, so resuming also hides the replay
                    // button and restarts position updates.
                    if (positionTimer == null) {
                        mReplayIv.setVisibility(View.GONE);
                        timer();
                    }
                }
                break;

        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeVideoSize();
    }

    /**
     * Passes the URL under the "url" key that onCreate reads.
     */
    public static void gotoVideoViewActivity(Context context, String url) {
        Intent intent = new Intent(context, VideoFileViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public void changeVideoSize() {
        // Dividing both sides by the larger of the two size ratios makes the video fill the
        // surface on one side and fit within it on the other, whether that means scaling up or
        // down.
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();


        // 根据视频尺寸去计算->视频可以在sufaceView中放大的最大倍数。
        float max;
        // Example with a 1280x720 video and surfaceWidth 1080, surfaceHeight 1920: in portrait the
        // ratios are 1.185 and 0.375, so max is 1.185 and the result is about 1080x608; in
        // landscape both 1280/1920 and 720/1080 are 0.667, giving about 1920x1080.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏模式下按视频宽度计算放大倍数值
            max = Math.max((float) videoWidth / surfaceWidth,
                    (float) videoHeight / surfaceHeight);
        } else {
            // 横屏模式下按视频高度计算放大倍数值
            max = Math.max(((float) videoWidth / surfaceHeight),
                    (float) videoHeight / surfaceWidth);
        }

        // 视频宽高分别/最大倍数值 计算出放大后的视频尺寸
        videoWidth = (int) Math.ceil(videoWidth / max);
        videoHeight = (int) Math.ceil(videoHeight / max);

        // 无法直接设置视频尺寸，将计算出的视频尺寸设置到surfaceView 让视频自动填充。
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth, videoHeight);
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);
    }

    /**
     * Each call starts a new Timer that ticks immediately and then every 1000 ms. Ticks post to
     * the UI thread and read the position only while playing, so the bar stays still while paused.
     */
    private void timer() {
        positionTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                VideoFileViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (player != null && player.isPlaying()) {
                            tvPosition.setText(Utiles.durationForTime(player.getCurrentPosition()));
                            mSeekBar.setProgress(player.getCurrentPosition());
                        }

                    }
                });
            }
        };
        positionTimer.schedule(mTimerTask, 0, 1000);
    }
}
