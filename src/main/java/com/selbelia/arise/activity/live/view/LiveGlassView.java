/*
 * Drives the extra overlay views shown around a glasses live session: send-result, connection and
 * in-meeting hints, and a message area that shows incoming text, image or file notices. Incoming
 * messages enter through addMessage, which turns them into Message objects and runs
 * mMessageHandler directly, so the handler's switch is where views are shown or hidden. A
 * background thread started by startMsgTimeOut and the glasses' Fn key both send MSG_CLOSE to the
 * same handler to clear the message area. msgTime, mMessageThread and the handler are shared
 * between the caller's thread and that timeout thread.
 */
package com.selbelia.arise.activity.live.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selvovel.glass3.core.key.client.IGlassKeyEvent;
import com.selvovel.glass3.core.key.client.IKeyEventClient;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxsslivesdk.view.LLMarkingGlassView;
import com.selbelia.arise.activity.live.bean.MessageModel;
import com.selbelia.arise.dao.MyPreferences;
import com.selbelia.crm.R;

/**
 * 眼镜设备对应的其他视图控件
 */
public class LiveGlassView {

    /**
     * MSG_CLOSE is the only code sent through the handler's queue; the other codes reach
     * handleMessage by a direct call from addMessage.
     */
    private static final int MSG_TEXT = 1;
    private static final int MSG_IMAGE = 2;

    // 显示文件视图
    private static final int MSG_FILE = 3;
    // 清空视图
    private static final int MSG_CLOSE = 4;

    // 正在连接
    public TextView glassConnectingTv;
    // 连接失败提示
    public TextView glassConnectFailedTv;
    // 文件消息视图
    public LinearLayout glassFileMsg;

    public LLMarkingGlassView glassMarkView;
    public ImageView glxssImgMsg;
    private View glxssImgMsgBg;
    public TextView glxssTvMsg;

    public LinearLayout llFileMsg;

    public LinearLayout llStatus;

    public View roundGlxss;
    public TextView glxssTvRecordTime;
    public TextView glxssTvGroupSize;

    private View glassImageSendView; // 眼镜发送图片信息视图
    private ImageView glassSendImage;   // 眼镜发送图片信息
    private TextView glassSendImageTv;  // 眼镜发送图片结果显示

    private View glassNotExportTv;  // 眼镜未连接提示

    public View rootView;
    private Context mContext;
    private IGlass3Device mGlass3Device;

    public LiveGlassView(View view, Context context, IGlass3Device device) {
        this.rootView = view;
        this.mContext = context;
        this.mGlass3Device = device;

        init(view);
        initData();
    }

    private void init(View root) {
        glassMarkView = root.findViewById(R.id.glass_mark_view);
        glxssImgMsg = root.findViewById(R.id.glxss_img_msg);
        glxssImgMsgBg = root.findViewById(R.id.glxss_img_msg_bg);
        glxssTvMsg = root.findViewById(R.id.glxss_tv_msg);

        llFileMsg = root.findViewById(R.id.ll_file_msg);
        llStatus = root.findViewById(R.id.ll_status);
        roundGlxss = root.findViewById(R.id.round_glxss);
        glxssTvRecordTime = root.findViewById(R.id.glxss_tv_record_time);
        glxssTvGroupSize = root.findViewById(R.id.glxss_tv_group_size);

        glassFileMsg = root.findViewById(R.id.glass_file_msg);

        glassImageSendView = root.findViewById(R.id.ll_send_img);
        glassSendImage = root.findViewById(R.id.iv_send_img_msg);
        glassSendImageTv = root.findViewById(R.id.tv_send_img_msg);

        glassConnectingTv = root.findViewById(R.id.glass_connecting_tv);
        glassConnectFailedTv = root.findViewById(R.id.glass_connect_failed_tv);

        glassNotExportTv = root.findViewById(R.id.glass_not_export_tv);
    }

    private void initData() {
        glassMarkView.setArrowRectOpened(true);
        // When this stored index is 1, startMsgTimeOut returns at once, so messages stay on screen
        // until a Fn-key close or a newer message replaces them.
        mLocalTimeOut = MyPreferences.getTimeIndex(mContext);

        // If the SDK lookup or the cast fails, the exception is only printed. No Fn listener is
        // set, and clearing then relies on the timeout thread alone.
        try {
            // 5: 按键事件客户端
            IKeyEventClient client = (IKeyEventClient) SelvoVelGlass3SDK.getInstance()
                    .getGlass3Client(5);
            IGlassKeyEvent glassKeyEvent = client.getGlassKeyEvent(mGlass3Device);
            glassKeyEvent.setOnGlxssFnClickListener(new IGlassKeyEvent.OnGlxssClickListener() {
                @Override
                public void onClick(int i) {
                    // Sent with arg1 0, so the handler clears the message area at once, without
                    // the recent-message check applied to timer closes.
                    mMessageHandler.sendEmptyMessage(MSG_CLOSE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 眼镜截屏并发送图片完成
     *
     * @param success 是否成功
     */
    public void sendCaptureImage(boolean success) {
        if (success) {
            glassSendImage.setImageResource(R.drawable.selvovel_send_img_success);
            glassSendImageTv.setText(mContext.getString(R.string.send_success));
        } else {
            glassSendImage.setImageResource(R.drawable.selvovel_send_img_wrong);
            glassSendImageTv.setText(mContext.getString(R.string.send_wrong));
        }
        // The result icon and text stay visible for 500 ms; then the posted Runnable hides the
        // panel again.
        glassImageSendView.setVisibility(View.VISIBLE);
        glassImageSendView.postDelayed(new Runnable() {
            @Override
            public void run() {
                glassImageSendView.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * 眼镜会议画面重连中或重连完成
     *
     * @param reconnect 为 true 时隐藏正在连接提示
     */
    public void reConnecting(boolean reconnect) {
        if (reconnect) {
            glassConnectingTv.setVisibility(View.GONE);
        } else {
            glassConnectingTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 眼镜连接失败
     */
    public void connectFailed() {
        glassConnectingTv.setVisibility(View.GONE);
        glassConnectFailedTv.setVisibility(View.VISIBLE);
    }

    /**
     * @param export 是否在会议中
     */
    public void haveExport(boolean export) {
        if (export) {
            glassNotExportTv.setVisibility(View.GONE);
        } else {
            glassNotExportTv.setVisibility(View.VISIBLE);
        }
    }

    // -------------------------- 以下是眼镜消息展示 -------------------------------

    public Thread mMessageThread;
    private final static long msgTimeOut = 5 * 1000; // 默认消息显示时间
    private int mLocalTimeOut;
    /**
     * Time of the latest shown text, file or loaded image. It is volatile because the caller's
     * thread writes it and the timeout thread reads it.
     */
    private volatile long msgTime;

    /**
     * 添加软件端接收的消息
     */
    public void addMessage(MessageModel messageModel) {
        Message message = new Message();
        // Only text and file messages restart the timer here; an image restarts it later, once
        // Glide has delivered the drawable. A type code matching none of the three leaves what at
        // 0, which no case in the handler handles, so nothing changes on screen.
        if (messageModel.isTextMessage()) {
            message.what = LiveGlassView.MSG_TEXT;
            message.obj = messageModel.content;
            msgTime = System.currentTimeMillis();
            startMsgTimeOut();
        } else if (messageModel.isImageMessage()) {
            message.what = LiveGlassView.MSG_IMAGE;
            message.obj = messageModel.fileurl;
        } else if (messageModel.isFileMessage()) {
            message.what = LiveGlassView.MSG_FILE;
            msgTime = System.currentTimeMillis();
            startMsgTimeOut();
        }
        // Called directly rather than sent, so the views change on the calling thread before
        // addMessage returns.
        mMessageHandler.handleMessage(message);
    }

    private synchronized void startMsgTimeOut() {
        if (mLocalTimeOut == 1) {
            return;
        }

        // While a tracked thread exists, no second one is made; the running loop simply sees the
        // refreshed msgTime on its next wake-up and waits another round.
        if (mMessageThread == null || mMessageThread.isInterrupted()) {
            mMessageThread = new Thread(new Runnable() {
                private boolean start = true;

                @Override
                public void run() {
                    try {
                        while (start) {
                            // Example: text is shown at t=0 and another at t=3000. The wake at
                            // 5000 finds an age of 2000 and loops; the wake at 10000 finds 7000
                            // and posts the close.
                            Thread.sleep(msgTimeOut);
                            // Locks the same monitor as startMsgTimeOut, so clearing
                            // mMessageThread cannot interleave with a new start deciding whether a
                            // thread exists.
                            synchronized (LiveGlassView.this) {
                                if (System.currentTimeMillis() - msgTime >= msgTimeOut) {
                                    start = false;
                                    mMessageHandler.obtainMessage(MSG_CLOSE, 1, 0).sendToTarget();
                                    mMessageThread = null;
                                }
                            }
                        }
                    } catch (InterruptedException exception) {
                        // An interrupt, such as the one from onDestroy, ends the loop without
                        // posting a close.
                        start = false;
                    }
                }
            });
            mMessageThread.start();
        }
    }

    public void onDestroy() {
        if (mMessageThread != null) {
            mMessageThread.interrupt();
        }
    }

    /**
     * 眼镜端消息的显示与清空
     */
    private Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // File and close messages carry no obj, so s1 is null for them; those cases never read
            // it.
            final String s1 = (String) msg.obj;
            switch (msg.what) {
                case LiveGlassView.MSG_TEXT:
                    llFileMsg.setVisibility(View.GONE);
                    glxssImgMsgBg.setVisibility(View.GONE);
                    glxssTvMsg.setVisibility(View.VISIBLE);
                    glassFileMsg.setVisibility(View.GONE);
                    glxssTvMsg.setText(s1);
                    break;
                case LiveGlassView.MSG_IMAGE:
                    llFileMsg.setVisibility(View.GONE);
                    glxssTvMsg.setVisibility(View.GONE);
                    glassFileMsg.setVisibility(View.GONE);
                    // The image background stays hidden until loading finishes, and the display
                    // timer starts only then, so load time does not count toward the 5 s.
                    Glide.with(mContext.getApplicationContext()).load(s1)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    glxssImgMsgBg.setVisibility(View.VISIBLE);
                                    glxssImgMsg.setImageDrawable(resource);
                                    msgTime = System.currentTimeMillis();
                                    startMsgTimeOut();
                                }
                            });
                    break;
                case LiveGlassView.MSG_FILE:
                    glxssTvMsg.setVisibility(View.GONE);
                    glxssImgMsgBg.setVisibility(View.GONE);

                    // Only glassFileMsg is shown for a file; llFileMsg is set hidden here, as it
                    // is in every other case.
                    llFileMsg.setVisibility(View.GONE);
                    glassFileMsg.setVisibility(View.VISIBLE);
                    break;
                case LiveGlassView.MSG_CLOSE:
                    // A close from the timeout thread is skipped when a newer message arrived after
                    // it was posted.
                    if (msg.arg1 == 1 && System.currentTimeMillis() - msgTime < msgTimeOut) {
                        break;
                    }
                    llFileMsg.setVisibility(View.GONE);
                    glxssTvMsg.setVisibility(View.GONE);
                    glxssImgMsgBg.setVisibility(View.GONE);
                    glassFileMsg.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
