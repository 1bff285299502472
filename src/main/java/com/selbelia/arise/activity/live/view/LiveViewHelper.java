/*
 * Binds the live-session screen's views to a LiveActivity and forwards the user's actions to an
 * OnLiveViewClickListener, which the activity supplies. The activity pushes session events back in
 * through the public methods: chat messages, users joining and leaving, the remote video surface,
 * IM connection loss and recovery, markings and bitrate. The constructor wires every view and
 * listener at once. openDisplay and initGlassSDKKeyEvent must be called separately before the
 * glasses display and the glasses key events take part. A single per-second callback from
 * LiveStatusRelativeLayout drives the recording-time label, the invite countdown and the auto-exit
 * countdown. Both countdowns share that tick through the inviteTime and exitTime fields.
 */
package com.selbelia.arise.activity.live.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvovel.android.library.common.utils.FileUtil;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.MediaFile;
import com.selvovel.glass3.core.key.client.IGlassKeyEvent;
import com.selvovel.glass3.core.key.client.IKeyEventClient;
import com.selvovel.glass3.core.lcd.client.IGlassDisplay;
import com.selvovel.glass3.core.lcd.client.ILCDClient;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxsslivesdk.LLHttpClient;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.model.LLUser;
import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.glxsslivesdk.view.LLMarkingView;
import com.selbelia.arise.activity.live.LiveActivity;
import com.selbelia.arise.activity.live.adapter.MessageRecyclerViewAdapter;
import com.selbelia.arise.activity.live.adapter.SessionUserAdapter;
import com.selbelia.arise.activity.live.bean.MessageModel;
import com.selbelia.arise.bean.UserInfo;
import com.selbelia.arise.http.ConstantData;
import com.selbelia.arise.utils.DownloadUtil;
import com.selbelia.arise.utils.FileUtils;
import com.selbelia.arise.utils.Util;
import com.selbelia.arise.view.LiveStatusRelativeLayout;
import com.selbelia.arise.view.UserListPopupWindow;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.glcrm.util.BaseDataInfoUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the stop button and the send-image button; its onClick
 * dispatches on the view id.
 */
public class LiveViewHelper implements View.OnClickListener {
    private static final String TAG = "LiveViewHelper";

    /**
     * The hosting activity: the Context for views, dialogs and toasts, the thread used by
     * runOnUiThread, and what gets finished when the user exits.
     */
    private LiveActivity mContext;
    /**
     * Stays null until openDisplay succeeds, so every use below is guarded by a null check.
     */
    private LiveGlassView mLiveGlassView;
    /**
     * Receives every user action this helper does not handle itself; it is dereferenced without a
     * null check, so the constructor needs a non-null listener.
     */
    private OnLiveViewClickListener listener;
    private View rootView;
    private MessageRecyclerViewAdapter mAdapter;
    private ImageView mCaptureImg;

    /**
     * Display client for the glasses, set by openDisplay; onDestory stops its screen capture only
     * when it was set.
     */
    private IGlassDisplay mLcdClient;
    /**
     * Public so that the activity can reach the live video area directly; it also emits the
     * per-second ticks that run the countdowns.
     */
    public LiveStatusRelativeLayout mLiveLayout;
    RecyclerView mListView;
    LinearLayout mLayout;
    EditText sendEdt;
    ImageView selectImg;
    LinearLayout sendMsgView;
    /**
     * Holds the session's user list and the invite button; it is created in initData and is never
     * null after construction.
     */
    private UserListPopupWindow mPopupWindow;

    // 会话ID
    private String sessionId;
    // 重连Dialog
    private Dialog mReconnectDialog;
    // 会话重连时间
    private int mReconnectTime = 0;
    // 更新时间
    private Handler mHandler = new Handler();
    // 邀请时间
    private int inviteTime = 0;
    /**
     * Seconds left before the "stream ended" dialog finishes the activity by itself; values of 0
     * or less stop the countdown, and -1 is written when the dialog is dismissed by hand.
     */
    private int exitTime = 0;

    /**
     * Ids of joined users, read as the "userId" field of each user's JSON description, with no
     * duplicates.
     */
    private List<String> joinUsers = new ArrayList<>();


    /**
     * The local user; its id marks own messages and its token authorises image uploads.
     */
    protected UserInfo mUserInfor;

    /**
     * All views and listeners are wired before the constructor returns, so rootView must already
     * hold every id that initViews looks up.
     */
    public LiveViewHelper(LiveActivity context, View rootView, UserInfo userInfo, String sessionId, OnLiveViewClickListener listener) {
        this.mContext = context;
        this.rootView = rootView;
        this.listener = listener;
        this.mUserInfor = userInfo;
        this.sessionId = sessionId;
        initViews();
    }

    /**
     * The click listener is set before previewSize runs, and initData must run before
     * intitListener because the callbacks registered there use mPopupWindow and mAdapter.
     */
    private void initViews() {
        mLiveLayout = rootView.findViewById(R.id.rl_live);
        sendEdt = rootView.findViewById(R.id.edt_msg);
        mListView = rootView.findViewById(R.id.ryv_msg);
        selectImg = rootView.findViewById(R.id.iv_send_img);
        sendMsgView = rootView.findViewById(R.id.send_msg_layout);
        mLayout = rootView.findViewById(R.id.ll_layout);
        mLiveLayout.ivStop.setOnClickListener(this);
        selectImg.setOnClickListener(this);
        mLiveLayout.setOnClickListener(this);
        mLiveLayout.markingView.setDrawRect(false);

        previewSize();
        initData();
        intitListener();
    }

    private void initData() {
        mPopupWindow = new UserListPopupWindow(mContext);
        mPopupWindow.addCallback(mUserCallback);

        // The adapter gets the local user's id, which it can use to tell own messages from other
        // people's.
        mAdapter = new MessageRecyclerViewAdapter(mContext, mUserInfor.id);
        mAdapter.setItemClickListener(fileItemListener);

        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.setAdapter(mAdapter);

    }


    /**
     * 长按监听
     */
    private IGlassKeyEvent.OnGlxssLongClickListener mOnGlxssLongClickListener = new IGlassKeyEvent.OnGlxssLongClickListener() {
        @Override
        public void onLongClick(int i) {
            // The key code passed in is ignored; any long press on the glasses Fn key is forwarded
            // to the activity.
            listener.onGlassKeyLongClick();
        }
    };


    /**
     * 下载回调
     */
    private MessageRecyclerViewAdapter.onMessageItemClickListener fileItemListener = new MessageRecyclerViewAdapter.onMessageItemClickListener() {

        // Always returns true, even when the download is refused. The file is saved to a
        // per-session folder under external storage, named sessionId, and the folder is created
        // when it does not exist yet.
        @Override
        public boolean onDownLoad(MessageModel model) {
            String path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/SelvoVel/Arise/" + sessionId + "/";
            if (!FileUtil.isExist(path)) {
                FileUtil.createDirectory(path);
            }

            if (model.fileurl == null) {
                LogUtil.e(TAG, "downLoad file url is null");
                return true;
            }

            if (TextUtils.isEmpty(model.name)) {
                // When the message has no name, the name is taken from the file URL.
                model.name = FileUtils.getFileNameFromURL(model.fileurl);
            }

            try {
                // Rejects any name that resolves outside the session folder. For example, "../x"
                // becomes a canonical path that lacks the folder prefix, so nothing is downloaded.
                String basePath = new File(path).getCanonicalPath() + File.separator;
                if (model.name == null || !new File(path, model.name).getCanonicalPath().startsWith(basePath)) {
                    LogUtil.e(TAG, "downLoad file name is invalid");
                    return true;
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e);
                return true;
            }

             DownloadUtil.get().download(model.fileurl, path, model.name, new DownloadUtil.OnDownloadListener() {
                 @Override
                 public void onDownloadSuccess(final File file) {
                     // The download listener's callbacks are moved onto the UI thread before the
                     // adapter is touched.
                     mContext.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             if (file!=null){
                                 // Marks the downloaded file's item with state 2; a failed
                                 // download marks it with state 1 instead.
                                 mAdapter.updateFileItem(file, 2);
                             }
                         }
                     });

                 }

                 @Override
                 public void onDownloading(final int progress) {
                 }

                 @Override
                 public void onDownloadFailed(final File file, final Exception e) {
                     mContext.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             if (file!=null)
                                 alertToast(mContext.getString(R.string.down_file_failed) + file.getName(),
                                         Toast.LENGTH_SHORT);
                             if (file!=null)
                                 mAdapter.updateFileItem(file, 1);
                         }
                     });

                 }
             });

            return true;
        }

        @Override
        public void onOpenFile(final MessageModel fileModel) {
            // With no local path, only an error toast is shown.
            if (fileModel.filePath != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String mimeType = MediaFile.getMIMEType(new File(fileModel.filePath));

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The read grant lets the receiving app open the content URI; the
                            // NEW_TASK flag allows the start from this context.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(mContext, "com.selbelia.crm.utilcode.provider",
                                        new File(fileModel.filePath));
                            } else {
                                uri = Uri.fromFile(new File(fileModel.filePath));
                            }

                            intent.setDataAndType(uri, mimeType);

                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.toString());
                            alertToast(String.format(mContext.getString(R.string.load_media_app),
                                    mimeType), Toast.LENGTH_SHORT);
                        }
                    }
                });
            } else {
                alertToast(mContext.getString(R.string.file_path_error), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onImageItem(MessageModel model, int isLocal) {
            // Passes isSend as true, so getImage uploads the existing item's file again without
            // adding a second list entry.
            getImage(model.filePath, true);
        }

    };

    /**
     * 更新重连时间
     */
    private Runnable mReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Counts the seconds spent reconnecting. The first run happens at once from
            // showReconnectDialog, so the title shows 1 right away, then 2 a second later, and so
            // on.
            mReconnectTime++;
            setConnectDialogTitle();
            // The runnable re-posts itself every 1000 ms. It only stops through removeCallbacks in
            // ImConnected, closeReconnectDialog, the quit button or onDestory.
            mHandler.postDelayed(mReconnectRunnable, 1000);
        }
    };

    /**
     * Leave type of the remote user, recorded by userLeave and read by removePreview. It starts at
     * 1, so the "stream ended" dialog is shown unless a leave type of 0 was recorded first.
     */
    private int remoteUserLeaveType = 1;

    /**
     * 打开显示
     *
     * @param glassDevice
     */
    public void openDisplay(IGlass3Device glassDevice) throws Exception {
        // Throws when the glasses client or display cannot be obtained; in that case
        // mLiveGlassView stays null and every glasses feature below is skipped.
        mLcdClient = ((ILCDClient) SelvoVelGlass3SDK
                .getInstance()
                .getGlass3Client(3)).getGlassDisplay(glassDevice);
        View glassView = LayoutInflater.from(mContext).inflate(R.layout.selvovel_glxss_live, null);
        mCaptureImg = glassView.findViewById(R.id.capture_iv);
        mLiveGlassView = new LiveGlassView(glassView, mContext, glassDevice);
        // The inflated glasses layout is handed to the display client to be shown on the glasses;
        // mCaptureImg lives in that layout, not in rootView.
        mLcdClient.createCaptureScreen(mContext, glassView);
    }

    /**
     * 设置本地会话为导出界面
     */
    public void setExprotRole() {
        // Shows the marking controls and the disconnect label and hides the FPS text, and resets
        // the mute icon to its normal state.
        mLiveLayout.mMarkLayout.setVisibility(View.VISIBLE);
        mLiveLayout.mMuteImage.setBackgroundResource(R.drawable.selvovel_icon_live_mute_nor);
        mLiveLayout.tvFps.setVisibility(View.GONE);
        mLiveLayout.dissconnectView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置群组人数
     *
     * @param groupSize 群组人数
     */
    public void setGroupView(String title, int groupSize) {
        // The text is built from the group_name format with the title and size. The glasses view
        // is told whether anyone else is present: a size of 1 means only the local user.
        String text = String.format(mContext.getString(R.string.group_name),
                title,
                String.valueOf(groupSize));
        if (mLiveGlassView != null) {
            mLiveGlassView.glxssTvGroupSize.setText(text);
            if (groupSize > 1) {
                mLiveGlassView.haveExport(true);
            } else {
                mLiveGlassView.haveExport(false);
            }
        }

        mPopupWindow.setmGroupSize(text);
        mLiveLayout.tvGroupSize.setText(text);
    }

    /**
     * 横屏
     */
    public void setHorizontalScreen() {
        // The video area is resized to 16:9 again and the chat, status bar and white background
        // return. Drawing of rectangles is turned off, and an open user-list popup is closed.
        previewSize();
        mLiveLayout.mLiveStatus.setVisibility(View.VISIBLE);
        sendMsgView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        mLiveLayout.markingView.setDrawRect(false);
        mLiveLayout.mBackImage.setVisibility(View.GONE);
        mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 竖屏
     */
    public void setVerticalScreen() {
        // The chat views and the status bar are hidden on a black background, and drawing of
        // marking rectangles is turned on.
        previewSize();
        mLiveLayout.mLiveStatus.setVisibility(View.GONE);
        mLiveLayout.markingView.setDrawRect(true);
        sendMsgView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mLiveLayout.mBackImage.setVisibility(View.VISIBLE);
        mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.black));
    }

    /**
     * 初始化点击事件
     */
    private void intitListener() {
        sendEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the IME send action sends the text, and the field is then cleared.
                // Returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    listener.onTextMessage(view.getText().toString());
                    sendEdt.setText("");
                }
                return false;
            }
        });

        mLiveLayout.setCallBack(new LiveStatusRelativeLayout.onLiveTimeCallBack() {
            @Override
            public void onSecond(int sencond) {
                // Each tick lowers the invite countdown by one and shows it on the invite button;
                // when it reaches 0, setInviteUser(false) turns the button back on.
                if (inviteTime > 0) {
                    inviteTime--;
                    if (mPopupWindow != null) {
                        mPopupWindow.mIviteTv.setText(mContext.getString(R.string.popupwindow_invite) + inviteTime);
                    }
                    if (inviteTime == 0) {
                        setInviteUser(false);
                    }
                }
                // The exit countdown writes "Exit(n)" on the dialog's button. At 0 it finishes the
                // activity, but only when the exit dialog is still showing.
                if (exitTime > 0) {
                    exitTime--;
                    if (mExitButton!=null){
                        mExitButton.setText(mContext.getString(R.string.exit)+"("+exitTime+")");
                    }
                    if (exitTime==0){
                        if (exitDialog != null && exitDialog.isShowing()) {
                            exitDialog.cancel();
                            mContext.finish();
                        }
                    }
                }

                if (mLiveGlassView != null)
                    mLiveGlassView.glxssTvRecordTime.setText(Util.FormatMiss(sencond));
            }
        });

        mLiveLayout.markingView.addDrawRectCallBack(new LLMarkingView.onDrawRectCallBack() {

            @Override
            public void onRectUp(LLRect rect) {
                // The rectangle's style is set to 0 before it is passed to the listener. The local
                // drawing is cleared at once and again 500 ms later.
                rect.style = 0;
                listener.onLocalRect(rect);
                mLiveLayout.markingView.clearPaint();
                mLiveLayout.markingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLiveLayout.markingView.clearPaint();

                    }
                }, 500);
            }

            @Override
            public void onRectMove(LLRect rect) {

            }

        });

        mLiveLayout.mMarkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFullScreenClick();
            }
        });

        mLiveLayout.mMuteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's return value picks the icon: true shows the normal mute icon,
                // false the pressed one.
                if (listener.onDisableAudioClick()) {
                    mLiveLayout.mMuteImage.setBackgroundResource(R.drawable.selvovel_icon_live_mute_nor);
                } else {
                    mLiveLayout.mMuteImage.setBackgroundResource(R.drawable.selvovel_icon_live_mute_pressed);
                }
            }
        });

        mLiveLayout.mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick();
            }
        });

        mLiveLayout.tvGroupSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user-list popup opens only when BaseDataInfoUtil reports a type of "1"; in
                // every other case the tap does nothing.
                if (BaseDataInfoUtil.getType(mContext).equals("1")){
                    mPopupWindow.showAtLocation(R.layout.selvovel_activity_base);
                }
            }
        });
    }

    /**
     * The popup reports joins and leaves. Each one adds a type -1 notice to the chat and refreshes
     * the group size with the creator's name.
     */
    private SessionUserAdapter.onSessionUserCallback mUserCallback = new SessionUserAdapter.onSessionUserCallback() {

        @Override
        public void onUserLeave(LLUser user, int size) {
            MessageModel message = new MessageModel();
            message.name = user.getName();
            message.type = -1;
            message.isJoin = false;
            message.senderid = user.getUserid();
            addUserJoinSession(message);
            setGroupView(mContext.getmCreatName(), size);
        }

        @Override
        public void onUserJoined(LLUser user, int size) {
            MessageModel message = new MessageModel();
            message.name = user.getName();
            message.type = -1;
            message.isJoin = true;
            message.senderid = user.getUserid();
            addUserJoinSession(message);
            setGroupView(mContext.getmCreatName(), size);
        }

    };

    /**
     * Gives the video area the full screen width and a 16:9 height. For example, a width of 1080
     * gives 1080 / 1.7777778 = 607.49, which is truncated to 607 px.
     */
    private void previewSize() {
        int screenWidth = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        Float w = Float.valueOf(16);
        Float h = Float.valueOf(9);
        float b = w / h;
        int screenHeight = (int) (Float.valueOf(screenWidth) / b);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth, screenHeight);
        params.gravity = Gravity.CENTER;
        mLiveLayout.setLayoutParams(params);
    }

    private IGlassKeyEvent mGlassKeyEvent;

    /**
     * 初始化 长按事件 监听
     *
     * @param glassDevice
     */
    public void initGlassSDKKeyEvent(IGlass3Device glassDevice) {
        // Failures are logged and swallowed, so the session runs without the Fn long-press when
        // the key client is missing or throws.
        try {
            IKeyEventClient keyEventClient = (IKeyEventClient) SelvoVelGlass3SDK
                    .getInstance()
                    .getGlass3Client(5);
            if (keyEventClient != null) {
                mGlassKeyEvent = keyEventClient.getGlassKeyEvent(glassDevice);
                mGlassKeyEvent.setOnGlxssFnLongClickListener(mOnGlxssLongClickListener);

            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Only the send-image and stop views are routed here; clicks on other views, mLiveLayout
     * included, fall through the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send_img:
                listener.onSendImageClick();
                break;
            case R.id.iv_stop:
                listener.onStopClick();
                break;
        }
    }

    /**
     * Synchronized, so concurrent calls build and start their uploads one at a time. isSend false
     * means a new capture, which adds a state-1 image item and scrolls to it; isSend true
     * re-uploads an item already in the list.
     */
    public synchronized void getImage(final String path, boolean isSend) {
        final File file = new File(path);
        Log.d(TAG, "sessionId:" + sessionId);
        final String remoteName = FileUtils.getRemoteFileName(sessionId, file.getName());
        Log.d(TAG, "remoteName:" + remoteName);
        final MessageModel message = new MessageModel();
        message.senderid = mUserInfor.id;
        // updateFile below uploads the file to this URL, so that it points at the uploaded file.
        message.fileurl = ConstantData.JAVA_SERVER_URL + File.separator+ SanyCrmApplication.getInstance().getImPath() + File.separator + remoteName;
        message.filePath = path;
        message.type = 3;
        message.localImageStates = 1;
        Log.d(TAG, "message.senderid:" + message.senderid + ", message.fileurl" + message.fileurl + ", message.filePath:" + message.filePath);

        if (!isSend) {
            mAdapter.addItem(message);
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.scrollToPosition(mAdapter.getItemCount() - 1);
                }
            });
        }

        // On success, the glasses show that the capture was sent and the activity gets the URL. On
        // failure, a toast is shown, the glasses are told, and the item is set to state 2.
        LLHttpClient.getInstance().updateFile(file, message.fileurl, mUserInfor.token, new LLOnImCallBack() {

            @Override
            public void onSuccess(String url) {
                if (mLiveGlassView != null) {
                    mLiveGlassView.sendCaptureImage(true);
                }

                listener.onUploadImageSuccess(url);
            }

            @Override
            public void onFailed(String s, int i) {
                Log.d(TAG, "s:" + s + ",i:" + i);
                alertToast(mContext.getString(R.string.send_img_error), Toast.LENGTH_SHORT);
                if (mLiveGlassView != null) {
                    mLiveGlassView.sendCaptureImage(false);
                }
                message.localImageStates = 2;
                mAdapter.updateImageItem(message);
            }

        });
    }


    /**
     * 设置截图 显示
     *
     * @param path
     */
    public void setmCaptureImg(final String path) {
        // Does nothing before openDisplay has run. It shows a black frame first, and 500 ms later
        // shows the decoded file, plays the capture animation once and hides the image when the
        // animation ends.
        if (mCaptureImg != null) {
            mCaptureImg.setImageResource(R.color.black);
            mCaptureImg.setVisibility(View.VISIBLE);
            mCaptureImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCaptureImg.setImageBitmap(BitmapFactory.decodeFile(path));

                    Animation imgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.capture_img);
                    imgAnimation.setRepeatCount(0);//动画的反复次数
                    mCaptureImg.startAnimation(imgAnimation);


                    imgAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mCaptureImg.setVisibility(View.GONE);
                            animation.cancel();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                    });
                }
            }, 500);
        }
    }

    /**
     * 用户加入
     *
     * @param user 用户
     */
    public void userJoin(LLUser user) {
        // A user whose description is empty or not JSON is left out of joinUsers but is still
        // added to the popup. A missing "userId" key is recorded as "0".
        try {
            if (!TextUtils.isEmpty(user.getDescription())) {
                JSONObject jsonObject = new JSONObject(user.getDescription());
                if (!joinUsers.contains(String.valueOf(jsonObject.optInt("userId", 0)))) {
                    joinUsers.add(String.valueOf(jsonObject.optInt("userId", 0)));
                }
            }
        } catch (JSONException e) {
            LogUtil.e("userlist description is null userName:" + user.toString());
        }
        mPopupWindow.addItem(user);
    }

    /**
     * Returns the live list itself, so changes made by the caller show up here.
     */
    public List<String> getJoinUsers() {
        return joinUsers;
    }

    /**
     * 远程用户离开
     *
     * @param user
     */
    public void userLeave(LLUser user) {
        // 获取远程界面用户的离开类型，如果用户网络原因离开，提示网络原因
        if (mRemoteUserId != null && mRemoteUserId.equals(user.getUserid())) {
            // The leave type is kept only for the user whose video is shown now; any other user is
            // just removed from the popup.
            remoteUserLeaveType = user.getLeaveType();
        }
        mPopupWindow.removeItem(user.getUserid());
    }

    /**
     * 设置邀请时间
     *
     * @param isStart isStart
     */
    public void setInviteUser(final boolean isStart) {
        // May be called from any thread. Starting sets the 60-second countdown and disables the
        // invite button; ending resets the count and restores the button's text and style.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStart) {
                    // 开始计时
                    inviteTime = 60;
                    mPopupWindow.mIviteTv.setEnabled(false);
                    mPopupWindow.mIviteTv.setBackgroundResource(R.drawable.selvovel_invite_enabled_bg);
                    mPopupWindow.mIviteTv.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
                } else {
                    // 结束计时
                    inviteTime = 0;
                    mPopupWindow.mIviteTv.setEnabled(true);
                    mPopupWindow.mIviteTv.setTextColor(mContext.getResources().getColorStateList(R.color.invite_txt_color));
                    mPopupWindow.mIviteTv.setText(mContext.getString(R.string.popupwindow_invite));
                    mPopupWindow.mIviteTv.setBackgroundResource(R.drawable.selvovel_invite_bg);
                }
            }
        });
    }

    /**
     * 长连接断开
     */
    public void ImConnectLost() {
        // Opens a fresh reconnect dialog each time it is called, and tells the glasses that a
        // reconnect is under way.
        showReconnectDialog();
        if (mLiveGlassView != null) {
            mLiveGlassView.reConnecting(false);
        }
    }

    /**
     * 长连接连接成功
     */
    public void ImConnected() {
        // Expects ImConnectLost to have run first, because closeReconnectDialog dismisses the
        // dialog it created. The counter is reset so that the next loss starts again from 1.
        closeReconnectDialog();
        mHandler.removeCallbacks(mReconnectRunnable);
        mReconnectTime = 0;
        if (mLiveGlassView != null) {
            mLiveGlassView.reConnecting(true);
        }
    }


    // 远程用户ID
    private String mRemoteUserId;

    /**
     * 远程会话加入
     *
     * @param mRemoteView Surfaceview
     * @param userId      userId
     */
    public void addPreview(SurfaceView mRemoteView, String userId) {
        // Replaces any earlier surface with the new user's surface. A pending "stream ended"
        // dialog is cancelled because the stream is back.
        mRemoteUserId = userId;
        mLiveLayout.mLinearLayout.removeAllViews();
        mLiveLayout.mLinearLayout.addView(mRemoteView);
        mLiveLayout.dissconnectView.setVisibility(View.GONE);

        mPopupWindow.setRemoteUserId(userId);

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.cancel();
        }
    }

    /**
     * 远程会话退出
     *
     * @param userId userId
     */
    public void removePreview(String userId) {
        // Ignores the call unless a remote user is shown and the id matches that user, so a leave
        // from anyone else leaves the view as it is.
        if (userId == null || mRemoteUserId == null) {
            return;
        }

        if (mRemoteUserId != null && !mRemoteUserId.equals(userId)) {
            return;
        }

        mRemoteUserId = null;
        mPopupWindow.setRemoteUserId(null);
        mLiveLayout.mLinearLayout.removeAllViews();
        mLiveLayout.dissconnectView.setText(mContext.getString(R.string.not_glass_live));
        mLiveLayout.dissconnectView.setVisibility(View.VISIBLE);
        // This depends on userLeave having recorded the leave type first. A type of 0 only changes
        // the label; any other value opens a dialog that cannot be cancelled and that exits after
        // 30 seconds.
        if (remoteUserLeaveType == 0) {
            mLiveLayout.dissconnectView.setText(mContext.getString(R.string.glass_net_error));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setNegativeButton(mContext.getString(R.string.exit),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Clearing the button and setting exitTime to -1 stops the
                                    // per-second countdown, so it cannot finish the activity
                                    // later.
                                    mExitButton = null;
                                    exitTime = -1;

                                    dialog.cancel();
                                    mContext.finish();
                                }

                            })
                    .setNeutralButton(mContext.getString(R.string.wait),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    mExitButton = null;
                                    exitTime = -1;
                                    dialog.cancel();
                                }
                            });

            TextView textView = new TextView(mContext);
            textView.setText(mContext.getString(R.string.not_stream));
            textView.setPadding(10, 30, 10, 40);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(18);
            builder.setCustomTitle(textView);

            exitDialog = builder.create();
            exitDialog.setCancelable(false);
            exitDialog.show();
            // The negative button exists only after show(), so the button is looked up after the
            // dialog is shown; the countdown starts at 30 seconds.
            mExitButton = exitDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            exitTime = 30;
        }
    }

    /**
     * 开启直播
     *
     * @param isRecord isRecord
     */
    public void startLive(boolean isRecord) {
        // When recording, the local user is set as the popup's remote user. The timer started here
        // drives the per-second callback for all countdowns.
        if (isRecord) {
            mLiveLayout.dissconnectView.setVisibility(View.GONE);
            mPopupWindow.setRemoteUserId(mUserInfor.id);
        }

        mLiveLayout.startTimer();
    }

    /**
     * The "stream ended" dialog, created by removePreview and cancelled by addPreview, the
     * countdown or onDestory.
     */
    private AlertDialog exitDialog;
    /**
     * The exit button, whose label the countdown rewrites; it is set to null whenever the dialog
     * is dismissed.
     */
    private Button mExitButton;

    /**
     * 将用户列表返回到activity
     *
     * @return 用户列表
     */
    public List<LLUser> getUserList() {
        // Reads the user list from the popup, which is where joins and leaves are tracked.
        return mPopupWindow.getUsers();
    }

    /**
     * 设置码率
     *
     * @param rate   码率
     * @param status 帧率
     */
    public void setLiveStatus(String rate, String status) {
        // The rate goes to tvRate and the status string to tvFps, which setExprotRole hides.
        mLiveLayout.tvRate.setText(rate);
        mLiveLayout.tvFps.setText(status);
    }

    /**
     * 动态设置码率
     *
     * @param rate 码率
     */
    public void setRecBitrate(String rate) {
        mLiveLayout.tvRate.setText(rate);
    }

    /**
     * 添加标注
     *
     * @param rect 标注矩形数据
     */
    public void setMarking(LLRect rect) {
        // The same rectangle is drawn on the phone view and, once the glasses display is open, on
        // the glasses.
        mLiveLayout.markingView.addTracking(rect);
        if (mLiveGlassView != null) {
            mLiveGlassView.glassMarkView.addTracking(rect);
        }
    }

    /**
     * 加载聊天记录
     *
     * @param history 聊天记录
     */
    public void addHistoryList(ArrayList<MessageModel> history) {
        // The scroll is posted so that it runs after the RecyclerView has laid out the new items.
        mAdapter.addData(history);
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * 用户进行加入会话消息
     *
     * @param message 消息体
     */
    public void addUserJoinSession(MessageModel message) {
        // Appends the notice without scrolling, unlike addMessage and addHistoryList.
        mAdapter.addItem(message);
    }

    /**
     * 添加消息
     *
     * @param message 消息内容
     */
    public void addMessage(String message) {

        // The message is parsed from JSON with Gson. An image of type 3 sent by the local user
        // updates the existing item to state 0 instead of adding a new one.
        LogUtil.i(message);
        MessageModel data = new Gson().fromJson(message, MessageModel.class);
        if (data != null) {
            if (data.senderid.equals(mUserInfor.id) && data.type == 3) {
                data.localImageStates = 0;
                mAdapter.updateImageItem(data);
            } else {
                // An invitation of type 4 is flagged and re-typed to -1, the type used for join
                // and leave notices.
                if (data.type == 4) {//收到 我 邀请信息
                    data.isIviteMessage = true;
                    data.type = -1;
                    mAdapter.addItem(data);
                } else {
                    mAdapter.addItem(data);
                }
            }

            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.scrollToPosition(mAdapter.getItemCount() - 1);
                }
            });

            // Only messages from other senders are mirrored to the glasses display.
            if (!data.senderid.equals(mUserInfor.id) && mLiveGlassView != null) {
                mLiveGlassView.addMessage(data);
            }
        }
    }


    /**
     * 重连等待
     */
    private void showReconnectDialog() {
        // The title view must be assigned before setConnectDialogTitle runs. Quitting stops the
        // counter and finishes the activity.
        mReconnectDialog = new Dialog(mContext, R.style.Dialog);
        mReconnectDialog.setCancelable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.selvovel_or_end_dialog, null);
        mDialogTitle = view.findViewById(R.id.title);
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setVisibility(View.GONE);
        setConnectDialogTitle();
        TextView ok = view.findViewById(R.id.ok);
        ok.setText(mContext.getResources().getString(R.string.dialog_quit));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(mReconnectRunnable);
                mReconnectDialog.cancel();
                mContext.finish();
            }
        });
        mReconnectDialog.setContentView(view);
        mReconnectDialog.show();
        mHandler.post(mReconnectRunnable);
    }

    /**
     * Dismisses the dialog and stops and resets the counter; mReconnectDialog must already have
     * been created by showReconnectDialog.
     */
    private void closeReconnectDialog() {
        mReconnectDialog.dismiss();
        mHandler.removeCallbacks(mReconnectRunnable);
        mReconnectTime = 0;
    }

    /**
     * The title of the latest reconnect dialog, rewritten every second with the elapsed count.
     */
    private TextView mDialogTitle;

    /**
     * Formats the reconnect string with the seconds counted so far.
     */
    private void setConnectDialogTitle() {
        String text = String.format(mContext.getResources().getString(R.string.reconnect), mReconnectTime);
        mDialogTitle.setText(text);
    }

    /**
     * Toasts are shown on the activity's context.
     */
    private void alertToast(String info, int length) {
        Toast.makeText(mContext, info, length).show();
    }

    /**
     * Stops both countdowns and the reconnect runnable before the dialogs close, so no callback
     * fires afterwards. It then stops the glasses capture and releases the views.
     */
    public void onDestory() {
        mExitButton = null;
        exitTime = -1;
        mHandler.removeCallbacks(mReconnectRunnable);
        if (mReconnectDialog != null && mReconnectDialog.isShowing()) {
            mReconnectDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        if (mLcdClient != null) {
            mLcdClient.stopCaptureScreen();
        }
        if (mLiveGlassView != null)
            mLiveGlassView.onDestroy();
        mLiveLayout.onDestroy();
    }

    /**
     * Implemented by the activity. This helper only updates views and calls these methods for
     * session actions.
     */
    public interface OnLiveViewClickListener {
        // 点击后退按钮
        void onBackClick();

        // 点击全屏标注
        void onFullScreenClick();

        // 禁用音频
        boolean onDisableAudioClick();

        // 结束直播
        void onStopClick();

        // 本地标注
        void onLocalRect(LLRect rect);

        // 发送文字信息
        void onTextMessage(String message);

        // 发送图片
        void onSendImageClick();

        // 本地出发 长按事件
        void onGlassKeyLongClick();

        /**
         * Called after getImage has uploaded a file, with the URL that the upload callback
         * returned.
         */
        void onUploadImageSuccess(String imgUrl);
    }

}
