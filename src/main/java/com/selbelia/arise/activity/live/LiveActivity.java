/*
 * Runs one live session screen, either for the glass wearer (session type "GLXSS") or for a remote
 * viewer. initData reads the intent extras and sets up orientation handling, then checkRecord asks
 * the storage service whether uploads are allowed. When that request finishes, whatever its
 * result, checkRecord joins the session with eventHandler; onJoined calls initLiveInfo, which
 * loads participants and history and starts the stream one second later. imServerEnventHandler
 * drives invitations (call, accept, refuse, timeout) and closes the screen when this session ends
 * or is deleted. On the glass side a session record is created and stopping first asks for an
 * evaluation; onDestroy leaves the session and stamps the record's end time.
 */
package com.selbelia.arise.activity.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvovel.android.core.service.http.CommonRequestWorker;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glass3.core.lcd.client.IGlassDisplay;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glxsslivesdk.LLGlxssLiveClient;
import com.selvovel.glxsslivesdk.LLHttpClient;
import com.selvovel.glxsslivesdk.LLImClient;
import com.selvovel.glxsslivesdk.LLSessionClient;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLImUser;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionMessageModel;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.im.model.LLUser;
import com.selvovel.glxsslivesdk.interfaces.LLGlxssEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLSessionEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLTakePictureCallback;
import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.glxsslivesdk.stream.LiveParameters;
import com.selbelia.arise.ImBroadcastReceiver;
import com.selbelia.arise.ImServerEnventHandler;
import com.selbelia.arise.activity.BaseGlassActivity;
import com.selbelia.arise.activity.live.bean.MessageModel;
import com.selbelia.arise.activity.live.bean.SessionUser;
import com.selbelia.arise.activity.live.view.LiveViewHelper;
import com.selbelia.arise.bean.JoinSessionInfo;
import com.selbelia.arise.bean.UserInfo;
import com.selbelia.arise.dao.MyPreferences;
import com.selbelia.arise.dao.UserDao;
import com.selbelia.arise.http.IStorageRequest;
import com.selbelia.arise.http.ResponseList;
import com.selbelia.arise.utils.ScreenSwitchUtils;
import com.selbelia.arise.utils.UriHelper;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.glcrm.bean.OrderDetailBean;
import com.selbelia.glcrm.bean.ScoreBean;
import com.selbelia.glcrm.dialog.EvaluateDialog;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.EvaluatePresenter;
import com.selbelia.glcrm.presenter.HuiZhenPresenter;
import com.selbelia.glcrm.ui.activity.LiveOrderDetailActivity;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.DateUtil;
import com.selbelia.glcrm.util.ToastUtil;
import com.selbelia.glcrm.util.UrlConnectionPost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播界面
 */

public class LiveActivity extends BaseGlassActivity {

    /**
     * Intent extra keys written by gotoLiveActivity and read back in initData; SESSION_ID is also
     * read in initUI to build the view helper.
     */
    public static final String CALL_USERID = "CallUserID";
    public static final String SESSION_ID = "sessionid";
    public static final String SESSION_TYPE = "sessionType";
    public static final String INVITED = "Invite";
    /**
     * Request codes checked in onActivityResult; an image pick returns a content Uri, and an
     * invite result carries the "fullName", "userid" and "userStatus" extras.
     */
    private static final int REQUEST_IMAGE_CODE = 0x01;
    private static final int REQUEST_IVITE_CODE = 0x02;
    /**
     * Main-looper handler that runs the delayed startLive from initLiveInfo; onDestroy clears its
     * pending callbacks so the stream is not started after the screen is gone.
     */
    private Handler mMainHandler;
    private OrientationEventListener mOrientationListener;// 手机横竖屏切换监听事件
    /**
     * Created only for non-glass sessions in initData; it answers isPortrait and flips orientation
     * for the full-screen and back controls.
     */
    private ScreenSwitchUtils instance;

    private AudioManager audioManager;
    private String mSessionId;
    /**
     * Set from the joined session's fullname in onJoined and handed out by getmCreatName.
     */
    private String mCreatName;
    /**
     * Id of the user who called this glass into the session; onJoined confirms to this id once and
     * then clears it, so onError only confirms and deletes the session if the join never
     * succeeded.
     */
    private String mCallUserId;
    private boolean isInviteJoin;
    /**
     * Every release path (stop dialog confirm, successful score, onDestroy) nulls this after
     * stopping capture and releasing, so the release runs at most once.
     */
    private IGlassDisplay mLcdClient;// LCD功能实例
    /**
     * Preference indexes: a frame-rate index of 0 gives 15 fps and any other gives 30; a
     * resolution index of 1 gives 640x360 and any other gives 1280x720, and the same index picks
     * the label from R.array.setting_resolution in the stream stats.
     */
    private int mLocalFps;
    private int mLocalResolution;
    /**
     * Stays null until initLiveInfo finds this session among the joined sessions, which is why
     * most callers check it before use.
     */
    private LLSessionClient mSessionClient;
    private LiveViewHelper mLiveViewHelper;
    private UserInfo mUserInfor;
    private String sessionType;
    private AlertDialog mStopDialog;
    /**
     * Mirrors the local audio state toggled in onDisableAudioClick; starts true.
     */
    private Boolean isOpenAudio = true;//是否开启音频：true开启；false关闭
    /**
     * Set only by the checkRecord response; while false, image sending and the glass long-press
     * capture just show an "unable to upload" toast.
     */
    private boolean isEableUpload = false;
    /**
     * True when the session type extra is "GLXSS"; it selects portrait lock, local camera preview,
     * video and full recording, and the evaluation before stopping.
     */
    private boolean isGlxss = false;
    /**
     * The push thread and its client are replaced on every push; the previous client is closed
     * first, and onDestroy closes the current one and interrupts the thread.
     */
    private Thread mPushThread;
    private String inviteUserName = "";
    private String inviteUserId = "";
    private UrlConnectionPost mPostClient;
    /**
     * Outstanding invitation; it stays non-null until the invited user accepts, refuses or times
     * out. While it is set, the invited user coming online triggers the call, and onDestroy
     * cancels it.
     */
    private LLCallInfor inviteInfor;
    /**
     * A status of 1 makes onActivityResult call the user directly over IM; any other value sends a
     * push notification instead.
     */
    private int inviteUserStatus;
    private ImBroadcastReceiver imBroadCast;
    private TextView tvOver;
    private TextView tvOrderInfo;
    private TextView tvTitle;

    /**
     * IM events routed through the ImBroadcastReceiver built in initUI; they cover invitations and
     * the end of this session.
     */
    private ImServerEnventHandler imServerEnventHandler = new ImServerEnventHandler() {
        @Override
        public void onLine(LLImUser user) {
            super.onLine(user);
            // Covers an invited user who was offline and got a push: when that same user id comes
            // online while the invitation is still pending, the stored call is placed.
            if (inviteInfor != null && user.userid.equals(inviteUserId)) {
                LLGlxssLiveClient.getInstance().getImClient().call(inviteInfor);
            }
        }

        @Override
        public void onOffLine(LLImUser user) {
            super.onOffLine(user);
        }

        @Override
        public void onCall(LLCallInfor infor) {
            super.onCall(infor);
            // Incoming calls during a live session are always refused with code 2304, the code
            // onRefuse reads as busy.
            LLGlxssLiveClient.getInstance().getImClient().refuse(infor.callUserID, infor.sessionId, 2304);
        }

        @Override
        public void onAccepct(String sessionId, String userId) {
            super.onAccepct(sessionId, userId);
            // Confirms the join to the invited user and clears the pending invitation so a later
            // onLine for that user does not call again.
            LLGlxssLiveClient.getInstance().getImClient().confirm(inviteUserId, sessionId, "joined session");
            mLiveViewHelper.setInviteUser(false);
            inviteInfor = null;
        }

        @Override
        public void onCancelCall() {
            super.onCancelCall();
        }

        @Override
        public void onRefuse(int code) {
            super.onRefuse(code);
            // Starts from the generic refusal text and swaps it by code; for example code 2304
            // yields the invited name followed by the busy text. The result is posted to the
            // session as a type 4, target 3 notice, the pairing this class uses for all invitation
            // notices.
            String inviteUserRefuse = inviteUserName + LiveActivity.this.getString(R.string.user_refuse_call);
            if (code == 2304) { //忙碌中 拒绝加入会话
                inviteUserRefuse = inviteUserName + LiveActivity.this.getString(R.string.call_busy);
            } else if (code == 2305) {//远端调用失败
                inviteUserRefuse = inviteUserName + LiveActivity.this.getString(R.string.call_device_error);
            }
            inviteInfor = null;
            sendMsg(inviteUserRefuse, null, 4, 3);
            mLiveViewHelper.setInviteUser(false);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            // Connection loss and recovery are passed to the view helper; on recovery the
            // connecting dialog is also closed.
            mLiveViewHelper.ImConnectLost();
        }

        @Override
        public void onConnection() {
            super.onConnection();
            mLiveViewHelper.ImConnected();
            closeDialog();
        }

        @Override
        public void onAcceptCalled(String sessionId, String targetId) {
            super.onAcceptCalled(sessionId, targetId);
        }

        @Override
        public void onImError(int code) {
            super.onImError(code);
            LogUtil.e("onIMError:" + code);
            // Only the timeout code is handled; clearing inviteUserId as well as inviteInfor stops
            // onLine and onAccepct from acting on this invitation later.
            if (code == 2004) {//超时
                String inviteUserRefuse = inviteUserName + LiveActivity.this.getString(R.string.not_answered);
                sendMsg(inviteUserRefuse, null, 4, 3);
                inviteInfor = null;
                inviteUserId = null;
                mLiveViewHelper.setInviteUser(false);
            }
        }

        @Override
        public void onLiveError(int code, String desc) {
            super.onLiveError(code, desc);
            LogUtil.d("onLiveSDKError");
            // Any live-SDK error ends the screen: code 2001 gets its own text, and any other code
            // gets the generic text with the code in brackets, e.g. code 7 shows the text followed
            // by "(7)".
            String liveErrorTip = LiveActivity.this.getString(R.string.im_disconnect) + "(" + code + ")";
            if (code == 2001) {
                liveErrorTip = LiveActivity.this.getString(R.string.imserver_disconnect);
            }
            alertToast(liveErrorTip, Toast.LENGTH_SHORT);
            LogUtil.e(LiveActivity.TAG, "liveError:" + desc);
            stopLive();
            finish();
        }

        @Override
        public void onConfirm(String sessionId, String targetId) {
            super.onConfirm(sessionId, targetId);
        }

        @Override
        public void onSessionEnd(String sessionId, String endId) {
            super.onSessionEnd(sessionId, endId);
            // Events for other session ids are ignored; only this session's end or deletion closes
            // the screen.
            if (sessionId.equals(mSessionId)) {//结束会话成功
                alertToast(getString(R.string.session_end), Toast.LENGTH_SHORT);
                finish();
            }
        }

        @Override
        public void onSessionDelete(String sessionId, String deleteId) {
            super.onSessionDelete(sessionId, deleteId);
            if (sessionId.equals(mSessionId)) {
                alertToast(getString(R.string.session_delete), Toast.LENGTH_SHORT);
                finish();
            }
        }

        @Override
        public void onSessionCreate(LLSessionInfo infor) {
            super.onSessionCreate(infor);
        }
    };
    private OrderDetailBean orderDetail;

    /**
     * Handles the view helper's controls; it is passed to LiveViewHelper in initUI.
     */
    private LiveViewHelper.OnLiveViewClickListener onViewClick = new LiveViewHelper.OnLiveViewClickListener() {
        @Override
        public void onLocalRect(LLRect rect) {
            // Relays a rectangle drawn locally to the other participants as a marking.
            mSessionClient.sendMarking(rect);
        }

        @Override
        public void onTextMessage(String message) {
            // Text is sent only while the session client has joined and the text is non-empty, as
            // a type 1, target 2 message.
            if (mSessionClient != null && mSessionClient.isJoined()) {
                if (!TextUtils.isEmpty(message)) {
                    sendMsg(message, null, 1, 2);
                } else {
                    alertToast(getString(R.string.please_input_content), Toast.LENGTH_SHORT);
                }
            } else {
                alertToast("连接中断", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFullScreenClick() {
            // Both the full-screen and the back control flip orientation through
            // ScreenSwitchUtils.
            instance.toggleScreen();
        }

        @Override
        public boolean onDisableAudioClick() {
            // Flips the local audio and returns the new state for the button; without a session
            // client nothing changes and the current state is returned.
            if (mSessionClient != null) {
                if (isOpenAudio) {
                    isOpenAudio = false;
                    mSessionClient.disableAudio();
                } else {
                    isOpenAudio = true;
                    mSessionClient.enableAudio();
                }
            }
            return isOpenAudio;
        }

        @Override
        public void onBackClick() {
            instance.toggleScreen();
        }

        @Override
        public void onUploadImageSuccess(String fileUrl) {
            // Once the helper has uploaded an image, its URL is shared as a type 3, target 2
            // message with no text.
            sendMsg(null, fileUrl, 3, 2);
        }

        @Override
        public void onStopClick() {
            showStopDialog();
        }

        @Override
        public void onSendImageClick() {
            // Opens a chooser for any image type; the picked image comes back through
            // onActivityResult with REQUEST_IMAGE_CODE.
            if (!isEableUpload) {
                alertToast(getString(R.string.unable_upload), Toast.LENGTH_SHORT);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            LiveActivity.this.startActivityForResult(Intent.createChooser(intent, ""), REQUEST_IMAGE_CODE);
        }

        @Override
        public void onGlassKeyLongClick() {
            // The glass key long press takes a picture from the stream; on success the path goes
            // to the helper as the capture image and then into the same getImage call the picker
            // result uses.
            if (!isEableUpload) {
                alertToast(getString(R.string.unable_upload), Toast.LENGTH_SHORT);
                return;
            }
            if (mSessionClient != null) {
                mSessionClient.takePicture(new LLTakePictureCallback() {
                    @Override
                    public void onSuccess(String path) {
                        mLiveViewHelper.setmCaptureImg(path);
                        mLiveViewHelper.getImage(path, false);
                    }

                    @Override
                    public void onFail() {
                        alertToast(getString(R.string.photo_failure), Toast.LENGTH_SHORT);
                    }
                });
            }
        }
    };
    /**
     * Session callbacks, registered by joinSession in checkRecord; they drive joining,
     * participants, stream state and errors.
     */
    private LLSessionEventHandler eventHandler = new LLSessionEventHandler() {
        private String joinedAt = null;

        @Override
        public void onJoined(LLSessionInfo sessionInfo) {
            super.onJoined(sessionInfo);
            mCreatName = sessionInfo.fullname;
            // Loads session details and schedules the stream. A glass that joined because it was
            // called, and not through an invitation, confirms the join to the caller once.
            initLiveInfo();
            if (isGlxss && mCallUserId != null && !isInviteJoin) {
                LLGlxssLiveClient.getInstance().getImClient().confirm(mCallUserId, mSessionId, "joined session");
                mCallUserId = null;
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
        }

        @Override
        public void onMessage(String message) {
            super.onMessage(message);
            mLiveViewHelper.addMessage(message);
        }

        @Override
        public void onUserOffline(LLUser user) {
            super.onUserOffline(user);
            Log.i(LiveActivity.TAG, "Offline:" + user.toString());
            // The local user's own join and leave events are skipped so the user is not listed as
            // a remote participant.
            if (user.getUserid().equals(mUserInfor.id)) {
                return;
            }
            mLiveViewHelper.userLeave(user);
        }

        @Override
        public void onUserJoined(LLUser user) {
            super.onUserJoined(user);
            if (user.getUserid().equals(mUserInfor.id)) {
                return;
            }
            try {
                // The description is read as JSON: level and skill are joined by two spaces into
                // the session id field and "type" defaults to -1. For example
                // {"level":"A","skill":"B","type":2} gives "A  B" and type 2. A description that
                // is not JSON is logged and the user is still added.
                if (!TextUtils.isEmpty(user.getDescription())) {
                    JSONObject jsonObject = new JSONObject(user.getDescription());
                    user.setSessionid(String.format("%s", jsonObject.optString("level", "")) + "  " + String.format("%s", jsonObject.optString("skill", "")));
                    user.setType(jsonObject.optInt("type", -1));
                    user.setDescription(user.getDescription());
                }
            } catch (JSONException e) {
                LogUtil.e("userOnLine description is null userName:" + user.getName());
            }
            mLiveViewHelper.userJoin(user);
        }

        @Override
        public void onUserEnableVideo(String userId, boolean enabled) {
            LogUtil.i("the userEnableVideo:" + userId + " enable:" + enabled);
            super.onUserEnableVideo(userId, enabled);
            // Only the viewer side shows remote video: each enabling user gets a full-size
            // SurfaceView bound to their stream, and disabling removes that user's preview.
            if (!isGlxss) {
                if (enabled) {
                    SurfaceView view = mSessionClient.createVideoView(LiveActivity.this);
                    view.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mSessionClient.showUserPreview(view, userId);
                    mLiveViewHelper.addPreview(view, userId);
                    joinedAt = DateUtil.getCurrentDateTimeStr();
                } else {
                    mLiveViewHelper.removePreview(userId);
                    DateUtil.getCurrentDateTimeStr();
                }
            }
        }

        @Override
        public void onCamerAlready() {
            super.onCamerAlready();
            // On the glass side the local camera preview is bound to the layout's camera surface
            // once the camera is ready.
            if (isGlxss) {
                mSessionClient.setEnablePreview(mLiveViewHelper.mLiveLayout.mCameraView.getHolder());
            }
        }

        @Override
        public void onStreamPushed() {
            super.onStreamPushed();
            // The first pushed stream closes the connecting dialog from initData; the speakerphone
            // is turned on for the viewer and off for the glass.
            closeDialog();
            mLiveViewHelper.startLive(isGlxss);
            if (!isGlxss) {
                audioManager.setSpeakerphoneOn(true);
            } else {
                audioManager.setSpeakerphoneOn(false);
            }
        }

        @Override
        public void onStreamStoped() {
            super.onStreamStoped();
        }

        @Override
        public void onStreamStats(LLGlxssEventHandler.StreamStats stats) {
            super.onStreamStats(stats);
            // The viewer shows the received bitrate; the glass shows the sent bitrate plus a
            // resolution label and frame rate, e.g. sentBitrate 800 is shown as "800kbps".
            if (!isGlxss) {
                mLiveViewHelper.setRecBitrate(stats.recvBitrate + "kbps");
            } else {
                mLiveViewHelper.setLiveStatus(stats.sentBitrate + "kbps", getResources().getStringArray(R.array.setting_resolution)[mLocalResolution] + stats.sentFrameRate + "fps");
            }
        }

        @Override
        public void onZoom(int zoom) {
            super.onZoom(zoom);
        }

        @Override
        public void onMark(LLRect rect) {
            super.onMark(rect);
            mLiveViewHelper.setMarking(rect);
        }

        @Override
        public void onError(int code, String desc) {
            super.onError(code, desc);
            LogUtil.e(LiveActivity.TAG, "onError: " + code + " msg:" + desc);
            // Starts from the generic error text with the code. Code 1104 takes the join-error
            // text. Otherwise a called glass that has not joined yet confirms with no session id
            // and deletes the session. Code 11041 is checked separately and can replace the text
            // afterwards. Every path then stops the live, shows the text and finishes.
            String errorWarn = getString(R.string.live_error_words) + "(" + code + ")";
            if (code == 1104) {
                errorWarn = getString(R.string.join_session_error);
            } else if (isGlxss && mCallUserId != null && !isInviteJoin) {
                errorWarn = getString(R.string.join_session_error);
                LLGlxssLiveClient.getInstance().getImClient().confirm(mCallUserId, null, "joined session");
                LLGlxssLiveClient.getInstance().deleteSession(mSessionId, new LLOnImCallBack() {
                    @Override
                    public void onSuccess(String userId) {

                    }

                    @Override
                    public void onFailed(String error, int code) {

                    }
                });
            }
            if (code == 11041) {
                errorWarn = getString(R.string.glassnum_error);
            }
            stopLive();
            alertToast(errorWarn, Toast.LENGTH_SHORT);
            closeDialog();
            finish();
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
        }
    };
    private EvaluatePresenter evaluatePresenter;
    private EvaluateDialog pickerPopWin;
    private int satisfaction = 0;
    private String id;
    private int stateS = 0;
    private int pointTypeId = 3;
    private HuiZhenPresenter huiZhenPresenter;
    private boolean isScore =false;
    /**
     * In portrait the orientation listener is disabled, full screen is left and the helper's
     * horizontal layout is applied; otherwise the navigation bar turns black, full screen is set
     * and the vertical layout is applied.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (instance.isPortrait()) {
            mOrientationListener.disable();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mLiveViewHelper.setHorizontalScreen();
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mLiveViewHelper.setVerticalScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The login user must be loaded before the helper is built, because the helper and the IM
     * receiver take it; initData later uses the title views found here.
     */
    @Override
    protected void initUI() {
        setContentView(R.layout.selvovel_activity_live);
        getNavigationBar().setVisibility(View.GONE);
        mUserInfor = UserDao.getInstance().getLoginUser();
        imBroadCast = new ImBroadcastReceiver(this, imServerEnventHandler);
        mLiveViewHelper = new LiveViewHelper(LiveActivity.this, rootView, mUserInfor, getIntent().getStringExtra(SESSION_ID), onViewClick);
        tvOver = findViewById(R.id.tv_back);
        tvOrderInfo = findViewById(R.id.tv_setting);
        tvTitle = findViewById(R.id.tv_title);
        tvOrderInfo.setVisibility(View.VISIBLE);
        huiZhenPresenter = new HuiZhenPresenter();
    }

    @Override
    protected void initData() {
        tvOver.setText(getResources().getString(R.string.end_communication));
        tvOrderInfo.setText(getResources().getString(R.string.work_order_information));
        tvTitle.setText(BaseDataInfoUtil.getExperUserName(this));
        tvOrderInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order detail screen for this session, passing the session id under the
                // "SESSIONID" extra.
                Intent intent = new Intent(context, LiveOrderDetailActivity.class);
                intent.putExtra("SESSIONID", mSessionId);
                startActivity(intent);
            }
        });
        mLocalResolution = MyPreferences.getResolutionIndex(this);
        mLocalFps = MyPreferences.getFpsIndex(this);
        mSessionId = getIntent().getStringExtra(SESSION_ID);
        sessionType = getIntent().getStringExtra(SESSION_TYPE);
        mCallUserId = getIntent().getStringExtra(CALL_USERID);
        isInviteJoin = getIntent().getBooleanExtra(INVITED, false);
        orderDetail = (OrderDetailBean) getIntent().getSerializableExtra("order_detail");
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The glass path locks portrait, binds the glass keys and opens the glass display; a
        // failure to open the display is only printed, so the live still goes on. The viewer path
        // sets the viewer role and starts orientation switching.
        if (sessionType.equals("GLXSS")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isGlxss = true;
            mLiveViewHelper.initGlassSDKKeyEvent(getIGlass3Device());
            try {
                mLiveViewHelper.openDisplay(getIGlass3Device());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mLiveViewHelper.setExprotRole();
            instance = ScreenSwitchUtils.init(getApplicationContext());
            instance.start(this);
        }
        mMainHandler = new Handler(Looper.getMainLooper());
        // This dialog is closed by onStreamPushed, by an IM reconnect or by onError.
        showProgressDialog(getString(R.string.live_connecting));
        if (!isGlxss) {
            // Only angles strictly between 90 and 270 react, e.g. 180 switches to sensor
            // orientation and the horizontal layout; 90 and 270 themselves do nothing.
            mOrientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int orientation) {
                    //orientation是屏幕方向的角度值,0代表竖屏,90代表左旋的横屏,180代表竖屏,270代表右旋的横屏
                    if (orientation > 90 && orientation < 270) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        mLiveViewHelper.setHorizontalScreen();
                    }
                }
            };
        }
        // Without a session id the screen finishes before checkRecord, so no join is attempted.
        if (TextUtils.isEmpty(mSessionId)) {
            alertToast(getString(R.string.join_session_error), Toast.LENGTH_SHORT);
            LogUtil.e(TAG, "mSessionId is null");
            finish();
            return;
        }
        checkRecord();

        tvOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStopDialog();
            }
        });
        // Only the glass side creates a session record; its id later feeds addExpert, the
        // evaluation and the end-time update in onDestroy.
        if (isGlxss) {
            addSessionRecord(mSessionId);
        }
    }

    /**
     * Hides the order information entry when the work id is empty and shows it otherwise.
     */
    private void setWorkEnter(String workId) {
        if (TextUtils.isEmpty(workId)) {
            tvOrderInfo.setVisibility(View.GONE);
        } else {
            tvOrderInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 增加会话记录
     *
     * @param sessionId
     */
    private void addSessionRecord(String sessionId) {

        // The record payload carries order fields only when order detail data exists; otherwise
        // the work id is empty and the payload is "{}". A failing put is printed and leaves the
        // fields added before it.
        JSONObject jsonObject = new JSONObject();
        String workID = "";
        if (orderDetail != null && orderDetail.data != null) {
            workID = orderDetail.data.orderId;
            try {
                jsonObject.put("work_order_id", orderDetail.data.orderId);
                jsonObject.put("device_info", orderDetail.data.productModel);
                jsonObject.put("fault_message", orderDetail.data.description);
                jsonObject.put("create_time", orderDetail.data.createTime);
                jsonObject.put("name", orderDetail.data.username);
                jsonObject.put("telphone", orderDetail.data.mobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The join time is taken before the request, so the expert entry gets the time this method
        // ran, not the time the server answered.
        String joinedAt = DateUtil.getCurrentDateTimeStr();
        Log.d("LiveActivity", "addSessionRecord:zhxing");
        huiZhenPresenter.setAddhuizhenView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.d("LiveActivity", "addSessionRecord:onSuccess:" + data);

                // The returned data becomes the record id used by addExpert, score and onDestroy;
                // if creation fails, id stays null and those steps are skipped or sent without it.
                id = String.valueOf(data);
                addExpert(joinedAt, id);
            }

            @Override
            public void onError(int errorCode, String msg) {
                Log.d("LiveActivity", "addSessionRecord:onError:" + "加入会话记录失败");
            }

            @Override
            public void onComplete() {

            }
        });
        huiZhenPresenter.addHuiZhenJilu2(this, sessionId, "", workID, jsonObject.toString());
    }

    /**
     * 增加专家信息
     */
    private void addExpert(String joinedAt, String id) {
        // Adds the expert's id, name and join time to the record with the given id; the outcome is
        // only logged.
        String creatorName = BaseDataInfoUtil.getExperUserName(context);
        String creatorId = BaseDataInfoUtil.getExperUserId(context);
        LogUtil.i("LiveActivity", "username:" + creatorName + "," + "userId:" + creatorId);

        huiZhenPresenter.save(context, id, creatorId, creatorName, joinedAt, null, new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.i("LiveActivity", "save:onSuccess" + data);
            }

            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.i("LiveActivity", "save:onError");
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * 得到服务单号
     */
    private void checkWoekID() {

        // Asks for the work id of this session; every callback ignores its result.
        huiZhenPresenter.checkWorkId(context, mSessionId, new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(int errorCode, String msg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The application-wide flag stays false while this screen is shown, and onDestroy sets it
        // back to true.
        SanyCrmApplication.getInstance().isShowCallActivity = false;
    }

    @Override
    public void onBackPressed() {
        // In portrait, back opens the stop dialog unless it is already showing; in landscape it
        // only flips back to the other orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mStopDialog != null && mStopDialog.isShowing()) {
                return;
            } else {
                showStopDialog();
            }
        } else {
            instance.toggleScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An invitation still pending when the screen closes is cancelled so the invited user
        // stops being called.
        if (inviteInfor != null) {
            LLGlxssLiveClient.getInstance().getImClient().cancelCall(inviteInfor.callUserID, null);
            inviteInfor = null;
        }
        if (mPostClient != null) {
            mPostClient.close();
        }
        if (mPushThread != null) {
            mPushThread.interrupt();
        }
        // Removes the delayed startLive if the join completed less than a second ago.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (imBroadCast != null) {
            imBroadCast.unRegisteBroadCastReceiver();
        }
        stopLive();
        if (id != null) {
            // Stamps the record's end time with the current time in milliseconds, converted by
            // DateUtil; skipped when no record id was returned.
            huiZhenPresenter.upateRecorde(this, id, DateUtil.getDateToString(String.valueOf(System.currentTimeMillis())));
        }
        mLiveViewHelper.onDestory();

        if (mLcdClient != null) {
            mLcdClient.stopCaptureScreen();
            mLcdClient.release();
            mLcdClient = null;
        }
        LLHttpClient.getInstance().destroy();

        SanyCrmApplication.getInstance().isShowCallActivity = true;
    }

    private void checkRecord() {
        // The join request sends type 0 for glass and 1 for viewer, with the login user's name and
        // description.
        final LLSessionInfo mSessionInfo = new LLSessionInfo();
        mSessionInfo.id = mSessionId;
        mSessionInfo.fullname = mUserInfor.fullName;
        mSessionInfo.description = mUserInfor.description;
        if (isGlxss) {
            mSessionInfo.type = 0;
        } else {
            mSessionInfo.type = 1;
        }

        IStorageRequest mRetrofitService = CommonRequestWorker.getInstance().createRequest(IStorageRequest.class);
        // The upload permission is true only for a non-null response with permission set; a failed
        // request leaves it false and shows the same "unable to save" toast.
        mRetrofitService.fileSize(mUserInfor.groupId).enqueue(this, new CommonRequestCall.HttpCallback<JoinSessionInfo>() {

            @Override
            public void onSuccessful(JoinSessionInfo response) {
                isEableUpload = false;
                if (response != null && response.permission) {
                    isEableUpload = true;
                }
                if (!isEableUpload) {
                    alertToast(getString(R.string.unable_save), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                alertToast(getString(R.string.unable_save), Toast.LENGTH_SHORT);
                LogUtil.e(TAG, "chech error:" + msg);
            }

            @Override
            public void onFinish() {
                // The join runs from onFinish, so it happens after the permission check whether
                // that check succeeded or failed.
                LLGlxssLiveClient.getInstance().joinSession(mSessionInfo, eventHandler);
            }

            @Override
            public void onStart() {

            }
        }, false);
    }

    private void initLiveInfo() {
        // The session client comes from the live client's joined-session map keyed by this session
        // id; if it is missing the screen finishes before any user list, history or stream work.
        mSessionClient = LLGlxssLiveClient.getInstance().getJoinedSessions().get(mSessionId);
        if (mSessionClient == null) {
            alertToast(getString(R.string.join_session_error), Toast.LENGTH_SHORT);
            LogUtil.e(TAG, "sessionClient is null");
            finish();
            return;
        }
        IStorageRequest mRetrofitService = CommonRequestWorker.getInstance().createRequest(IStorageRequest.class);
        mRetrofitService.getSessionUsers(mSessionId).enqueue(this, new CommonRequestCall.HttpCallback<ResponseList<SessionUser>>() {

            @Override
            public void onSuccessful(ResponseList<SessionUser> response) {
                // Each returned user is mapped to an LLUser, with the level, skill and type parsed
                // from the description the same way as in onUserJoined; a null list adds nobody
                // and a failed request is ignored.
                if (response.list != null) {
                    for (int i = 0; i < response.list.size(); i++) {
                        SessionUser sessionUser = response.list.get(i);
                        LLUser mUser = new LLUser();
                        mUser.setUserid(sessionUser.id);
                        mUser.setName(sessionUser.fullName);
                        mUser.setDescription(sessionUser.description);
                        try {
                            if (!TextUtils.isEmpty(sessionUser.description)) {
                                final JSONObject jsonObject = new JSONObject(sessionUser.description);
                                mUser.setSessionid(String.format("%s", jsonObject.optString("level", "")) + "  " + String.format("%s", jsonObject.optString("skill", "")));
                                mUser.setType(jsonObject.optInt("type", -1));
                            }
                        } catch (JSONException e) {
                            LogUtil.e("userOnLine description is null userName:" + sessionUser.fullName);
                        }
                        mLiveViewHelper.userJoin(mUser);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }
        }, false);

        getHistoryMessage(mSessionId);
        try {
            // The stream is configured and started one second after joining, on the main handler.
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLive();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the session and stops the stream only while pushing; it does nothing when the session
     * client was never obtained. It can run both on an error path and again from onDestroy.
     */
    private void stopLive() {
        if (mSessionClient != null) {
            if (mSessionClient != null) {
                LLGlxssLiveClient.getInstance().leaveSession(mSessionId);
            }
            if (mSessionClient.isPushing())
                mSessionClient.stopStream();
        }
    }

    @Override
    protected void onGlassDisConnected(IGlass3Device oldDevice) {
        super.onGlassDisConnected(oldDevice);
        alertToast(getString(R.string.glass_disconnected), Toast.LENGTH_SHORT);
        finish();
    }

    /**
     * Posts an invitation notice naming the local user and the invited user as a type 4, target 3
     * message.
     */
    protected void onSendPushSuccess() {
        //邀请成功提示
        String inviteMessage = String.format(getString(R.string.invite_message), mUserInfor.fullName, inviteUserName);
        sendMsg(inviteMessage, null, 4, 3);
    }

    /**
     * Shows the call error and resets the invite control.
     */
    protected void onSendPushFail(int errorCode, String msg) {
        alertToast(getString(R.string.call_error), Toast.LENGTH_SHORT);
        mLiveViewHelper.setInviteUser(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image's Uri is turned into a file path and handed to the helper, which
        // uploads it and reports back through onUploadImageSuccess.
        if (requestCode == REQUEST_IMAGE_CODE && data != null) {
            Uri uri = data.getData();
            String imgPath = UriHelper.getPath(this, uri);
            mLiveViewHelper.getImage(imgPath, false);
        } else if (requestCode == REQUEST_IVITE_CODE && data != null) {
            // Builds the call for the picked user with this user's names and description, this
            // session id and the AUDIENCE identity, and marks the invite control as busy until an
            // answer or failure clears it.
            inviteInfor = new LLCallInfor();
            inviteUserName = data.getStringExtra("fullName");
            inviteUserId = data.getStringExtra("userid");
            inviteUserStatus = data.getIntExtra("userStatus", 0);
            inviteInfor.callUserID = inviteUserId;
            inviteInfor.fullName = mUserInfor.fullName;
            inviteInfor.userName = mUserInfor.name;
            inviteInfor.description = mUserInfor.description;
            inviteInfor.sessionId = mSessionId;
            inviteInfor.identity = LLImClient.Identity.AUDIENCE;
            mLiveViewHelper.setInviteUser(true);
            // Status 1 calls at once and posts the notice; for other statuses a push goes out and
            // the stored call is placed later by onLine, when that user id comes online.
            if (inviteUserStatus == 1) {
                LLGlxssLiveClient.getInstance().getImClient().call(inviteInfor);
                String inviteMessage = String.format(getString(R.string.invite_message), mUserInfor.fullName, inviteUserName);
                sendMsg(inviteMessage, null, 4, 3);
            } else {
                sendPushMessage(inviteUserId, mUserInfor.fullName, getString(R.string.push_title));
            }

        }
    }

    /**
     * The push request runs on its own thread, and every UI update is posted back with
     * runOnUiThread. A reply containing "200" counts as success and posts the invitation notice; a
     * null or any other reply shows a failure toast and resets the invite control. At its one call
     * here the first argument is the invited user's id.
     */
    private void sendPushMessage(String userName, String fullName, String description) {
        if (mPostClient != null) {
            mPostClient.close();
        }
        final UrlConnectionPost postClient = new UrlConnectionPost();
        mPostClient = postClient;
        mPushThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = postClient.getData3(userName, fullName);
                if (result != null) {
                    if (result.contains("200")) {
                        LiveActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String inviteMessage = String.format(getString(R.string.invite_message), mUserInfor.fullName, inviteUserName);
                                sendMsg(inviteMessage, null, 4, 3);
                            }
                        });
                    } else {
                        LiveActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                alertToast("邀请推送服务失败，请重试", Toast.LENGTH_SHORT);
                                mLiveViewHelper.setInviteUser(false);
                            }
                        });
                    }

                } else {
                    LiveActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertToast("邀请推送服务失败，请重试", Toast.LENGTH_SHORT);
                            mLiveViewHelper.setInviteUser(false);
                        }
                    });
                }
            }
        });
        mPushThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Packs the session id, type, caller id, invite flag and order detail into extras;
     * FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-activity context.
     */
    public static void gotoLiveActivity(Context context, String sessionId, String sessionType, String createId, boolean isInvite, OrderDetailBean orderDetailBean) {
        Intent intent = new Intent();
        intent.putExtra(SESSION_ID, sessionId);
        intent.putExtra(SESSION_TYPE, sessionType);
        intent.putExtra(CALL_USERID, createId);
        intent.putExtra(INVITED, isInvite);
        intent.putExtra("order_detail", orderDetailBean);
        intent.setClass(context, LiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startLive() {
        // Maps the stored indexes to stream settings, e.g. fps index 0 with resolution index 1
        // gives 15 fps at 640x360, and any other pair falls back to 30 fps or 1280x720.
        LiveParameters.FRAME_FPS fps = LiveParameters.FRAME_FPS.FRAME_RATE_FPS_30;
        if (mLocalFps == 0) {
            fps = LiveParameters.FRAME_FPS.FRAME_RATE_FPS_15;
        }
        LiveParameters.VideoResolution resolution = LiveParameters.VideoResolution.VD_1280x720;
        if (mLocalResolution == 1) {
            resolution = LiveParameters.VideoResolution.VD_640x360;
        }
        LiveParameters parameters = new LiveParameters(resolution, fps, 1200);
        // Server addresses come from the login user; the record key is the user id with "1"
        // appended, e.g. "42" becomes "421".
        parameters.cmpServer = mUserInfor.cmpUrl;
        // 设置私有化cmp server地址
        parameters.cmpServer = mUserInfor.cmpUrl;
        // 会话录制关键字
        parameters.privateRecordId = mUserInfor.id + "1";
        // 私有化token服务地址
        parameters.privateServerUrl = mUserInfor.tokenUrl;
        // The viewer sends no video and has recording turned off with audio as record type; the
        // glass sends video and records all streams.
        if (!isGlxss) {
            parameters.isEnableVideo = false;
            parameters.recordType = LiveParameters.RecordType.AUDIO;
            parameters.isEnableRecording = false;
        } else {
            parameters.isEnableVideo = true;
            parameters.recordType = LiveParameters.RecordType.ALL;
            parameters.isEnableRecording = true;
        }
        // 录制服务器类型
        parameters.recordServerType = mUserInfor.serverType;
        // The stream must be configured before it is started.
        mSessionClient.streamConfigure(mUserInfor.getStreamType(), parameters, mUserInfor.rtcAppID);
        mSessionClient.startStream();
    }

    /**
     * 拉取会话历史消息
     *
     * @param sessionId
     */
    private void getHistoryMessage(String sessionId) {
        // Fetches the first page of up to 100 messages from index 0; a failed query is ignored.
        LLQuerySessionMessageModel mModel = new LLQuerySessionMessageModel();
        mModel.setSessionId(sessionId);
        mModel.setSize(100);// 一页拉取数量
        mModel.setIndex(0);// 设置起始位置，
        LLGlxssLiveClient.getInstance().querySessionMessageList(mModel, new LLOnImCallBack() {

            @Override
            public void onSuccess(String userId) {
                // Despite its name, the callback argument holds the JSON reply; each entry of its
                // "list" array is mapped with Gson.
                if (!TextUtils.isEmpty(userId)) {
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(userId);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        ArrayList<MessageModel> messageList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataJson = jsonArray.getJSONObject(i);
                            MessageModel mes = gson.fromJson(dataJson.toString(), MessageModel.class);
                            // Stored type 4 messages are marked as invitation messages and given
                            // type -1, so the helper handles them apart from chat messages.
                            if (mes.type == 4) {
                                mes.type = -1;
                                mes.isIviteMessage = true;
                            }
                            messageList.add(mes);
                        }
                        // The list is reversed before it reaches the helper, so the page is
                        // displayed in the opposite of the order the server returned it.
                        Collections.reverse(messageList);
                        mLiveViewHelper.addHistoryList(messageList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String errMsg, int code) {

            }
        });
    }

    /**
     * 发送消息
     *
     * @param text
     * @param filePath
     * @param type
     */
    private void sendMsg(String text, String filePath, int type, int targettype) {
        // Wraps the text or file URL in a "message" command with this session, sender id and name,
        // and sends it as Gson JSON. It is dropped without notice when there is no session client.
        // Pairs used here: 1/2 text, 3/2 image, 4/3 invitation notices.
        MessageModel mModel = new MessageModel();
        mModel.command = "message";
        mModel.sessionid = mSessionId;
        mModel.senderid = mUserInfor.id;
        mModel.sendername = mUserInfor.fullName;
        mModel.targettype = targettype;
        mModel.type = type;
        mModel.fileurl = filePath;
        mModel.content = text;
        Gson gson = new Gson();
        String jsonString = gson.toJson(mModel);
        if (mSessionClient != null) {
            mSessionClient.sendMsg(jsonString);
        }
    }

    /**
     * 提交评价
     */

    public void score() {
        ///显示评价dialog
        evaluatePresenter = new EvaluatePresenter();

        // Shows the evaluation dialog; its submit callback builds and sends the score.
        pickerPopWin = new EvaluateDialog.Builder(context, new EvaluateDialog.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int isover, int getWorkOrder, int start) {
                // If both answers are 0, only a prompt is shown and nothing is sent. Otherwise
                // isover 1 sets state 1; else getWorkOrder 1 sets state 2; if neither is 1, the
                // previous state is kept.
                if (isover == 0 && getWorkOrder == 0) {
                    ToastUtil.showToast(context, "请选择这次对话是否解决了您的问题？");
                } else {
                    satisfaction = start;
                    if (isover == 1) {
                        stateS = 1;
                    } else if (getWorkOrder == 1) {
                        stateS = 2;
                    }
                    // The scored accounts are the helper's joined users plus the expert id if
                    // missing, minus this device's user id; e.g. joined [A, B, self] with expert E
                    // gives [A, B, E].
                    List<String> usersList = mLiveViewHelper.getJoinUsers();
                    String assistAccounts_experUser = BaseDataInfoUtil.getExperUserId(LiveActivity.this);
                    if (!usersList.contains(assistAccounts_experUser)){
                        usersList.add(assistAccounts_experUser);
                    }
                    String assistAccounts_userID = BaseDataInfoUtil.getUserId(LiveActivity.this);
                    if (usersList.contains(assistAccounts_userID)){
                        usersList.remove(assistAccounts_userID);
                    }
                    evaluatePresenter.setEvaluateView(new IDataCallBack() {

                        @Override
                        public void onSuccess(Object data) {
                            LogUtil.i("LiveActivity", "score:" + data);
                            Gson gson = new Gson();
                            ScoreBean scoreBean = gson.fromJson(String.valueOf(data), ScoreBean.class);
                            // Only a reply code of 0 counts as scored: the dialog closes, isScore
                            // lets the next stop show the plain confirm dialog, the glass display
                            // is released and the screen finishes. Any other code leaves the
                            // dialog open.
                            if (scoreBean.code == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pickerPopWin.dismissPopWin();
                                        isScore = true;
                                        if (mLcdClient != null) {
                                            mLcdClient.stopCaptureScreen();
                                            mLcdClient.release();
                                            mLcdClient = null;
                                        }
                                        finish();
                                    }
                                });

                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            LogUtil.i("LiveActivity", "score:" + msg);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed request also closes the dialog and finishes, but
                                    // leaves isScore false.
                                    pickerPopWin.dismissPopWin();
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    // Sends the account list, the rating, the record id from addSessionRecord, the
                    // state and point type 3.
                    evaluatePresenter.getEvaluateInfo(context,
                            usersList,
                            satisfaction, id, stateS, pointTypeId);

                }
            }
        }).build();
        pickerPopWin.showPopWin(this);
    }


    private void showStopDialog() {
        // A glass session that has not been scored yet goes to the evaluation instead of the
        // confirm dialog; the viewer always gets the confirm dialog.
        if(!isScore &&isGlxss){
            score();
        }else{
            // The dialog cannot be dismissed by touching outside or pressing back; confirming
            // releases the glass display and finishes, and onDestroy does the rest of the
            // teardown.
            mStopDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.stop_live_dialog_title))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mLcdClient != null) {
                                mLcdClient.stopCaptureScreen();
                                mLcdClient.release();
                                mLcdClient = null;
                            }
                            finish();
                        }
                    }).setCancelable(false).create();
            mStopDialog.show();
        }

    }
    /**
     * Returns the session name taken from the joined session's info, or null before onJoined has
     * run.
     */
    public String getmCreatName() {
        return mCreatName;
    }


}
