/*
 * Runs the full-screen call screen for both outgoing and incoming calls, and hands off to
 * LiveActivity once a session exists. Callers start it through one of the gotoCallActivity
 * launchers. onCreate builds the views, then initData reads the intent extras, places or shows the
 * call, arms the timeout timer and starts the looping ringtone. After that the screen is driven by
 * the accept and refuse buttons and by the IM callbacks in imServerEnventHandler, which either
 * finish the screen or reach createSession or onConfirm to open LiveActivity. onDestroy stops the
 * ringtone, timer, animator, push thread and receiver, so every path that calls finish goes
 * through that cleanup.
 */
package com.selbelia.arise.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvovel.android.library.common.utils.LiveServiceActivityManager;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.ToastUtils;
import com.selvovel.glass3.platform.GlassException;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxsslivesdk.LLGlxssLiveClient;
import com.selvovel.glxsslivesdk.LLImClient;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLImUser;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selbelia.arise.ImBroadcastReceiver;
import com.selbelia.arise.ImServerEnventHandler;
import com.selbelia.arise.activity.live.LiveActivity;
import com.selbelia.arise.bean.UserInfo;
import com.selbelia.arise.dao.UserDao;
import com.selbelia.arise.utils.Util;
import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.OrderDetailBean;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.Logutil;
import com.selbelia.glcrm.util.UrlConnectionPost;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CallActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra keys written by the gotoCallActivity launchers and read back in initData and
     * onNewIntent.
     */
    public static final String CALL_INFO = "call_Info";
    public static final String CALL_IDENTITY = "Call_identity";
    public static final String CALL_Remote = "Call_remote";
    /**
     * Length in milliseconds of one full cycle through the loading dot frames.
     */
    public static final int AMIMATOR_TIME = 2000;
    public static final String EXTRA_ORDER_DETAIL = "order_detail";
    private TextView tvName;
    private TextView tvGroupName;
    private TextView tvPromptWord;
    private ImageView mIvLoading;
    private ImageButton mAcceptBtn;
    ValueAnimator valueAnimator;
    /**
     * Frames shown in turn by showLoading; the array length sets both the animator's end value and
     * the modulo.
     */
    private int[] dotImage = {R.drawable.selvovel_dot0,
            R.drawable.selvovel_dot1,
            R.drawable.selvovel_dot2,
            R.drawable.llvisiondot3,
            R.drawable.llvisiondot4,
            R.drawable.llvisiondot5};

    private Thread mPushThread;
    private UrlConnectionPost mPostClient;
    private boolean isCallRemote;
    /**
     * Starts as AUDIENCE and is replaced in initData by the identity extra; onAccepct and
     * onAcceptCalled branch on it.
     */
    private LLImClient.Identity mIdentity = LLImClient.Identity.AUDIENCE;
    private LLCallInfor mCallInfo;
    /**
     * Set in initData when the incoming call info already carries a session id; onAcceptCalled
     * then skips createSession, and the flag is passed on to LiveActivity.
     */
    protected boolean isInviteJoin;

    private AudioManager audioManager;
    private SoundPool soundPool;
    private int soundId;
    private Timer sessionTimer;
    private String creatorsName;
    /**
     * Timeout in milliseconds, 30 s by default. The push path in initData raises it to 60 s before
     * callTimeOut() schedules the timer, which reads the value only once.
     */
    private long callTimeOut = 30 * 1000;
    protected UserInfo mUserInfor;

    private LinearLayout linearDeviceInformation;
    private LinearLayout linearAccidentDetails;
    private LinearLayout linearFaultLocation;
    private TextView tvDeviceInformation;
    private TextView tvAccidentDetails;
    private TextView tvFaultLocation;
    private String mProductInfo;
    private String mFaultDes;
    /**
     * Work order passed in by a launcher; when present it replaces the call description and is
     * forwarded to LiveActivity.
     */
    private OrderDetailBean orderDetail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.selvovel_dialog_call_working);


        // The logged-in user must be loaded before initView, because initData and pushData read
        // mUserInfor.
        mUserInfor = UserDao.getInstance().getLoginUser();
        // The handler field is initialised at its declaration, which runs before onCreate, so it
        // is already non-null here.
        imBroadCast = new ImBroadcastReceiver(this,imServerEnventHandler);
        IntentFilter filter = new IntentFilter();
        setHideVirtualKey(getWindow());
        addVirtualKeyUp(getWindow());
        // Registered with the activity manager here and removed in onDestroy.
        LiveServiceActivityManager.getInstance().pushActivity(this);
        // initView must run after setContentView: it looks up the views that initData later fills
        // in.
        initView();
    }

    private void initView() {
        tvName = (TextView) findViewById(R.id.user_name);
        tvGroupName = (TextView) findViewById(R.id.group_name);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        tvPromptWord = (TextView) findViewById(R.id.tv_prompt);

        linearDeviceInformation = (LinearLayout) findViewById(R.id.linear_device_information);
        linearAccidentDetails = (LinearLayout) findViewById(R.id.linear_accident_details);
        linearFaultLocation = (LinearLayout) findViewById(R.id.linear_fault_location);
        tvDeviceInformation = (TextView) findViewById(R.id.tv_device_information);
        tvAccidentDetails = (TextView) findViewById(R.id.tv_accident_details);
        tvFaultLocation = (TextView) findViewById(R.id.tv_fault_location);
        showLoading();
        mAcceptBtn = (ImageButton) findViewById(R.id.iv_accept);
        mAcceptBtn.setOnClickListener(this);
        findViewById(R.id.iv_refuse).setOnClickListener(this);
        // initData comes last because it writes to the views found above and may call finish.
        initData();
    }

    private void initData() {
        String identity = getIntent().getStringExtra(CALL_IDENTITY);
        mCallInfo = getIntent().getParcelableExtra(CALL_INFO);
        String mqtt = getIntent().getStringExtra("mqtt");
        creatorsName = getIntent().getStringExtra("creatorsName");
        isCallRemote = getIntent().getBooleanExtra(CALL_Remote, false);
        orderDetail = (OrderDetailBean) getIntent().getSerializableExtra(EXTRA_ORDER_DETAIL);
        // Without call info the screen shows an error toast and closes; the return keeps the code
        // below from dereferencing null.
        if (null == mCallInfo) {
            alertToast("呼叫参数错误", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        try {
            // With a work order, the fault description and product group are packed into the call
            // description as {"faultDes":…,"productInfo":…} so the callee can read them. Without
            // one, the same two keys are read from the received description into mFaultDes and
            // mProductInfo for BindWorkOrder.
            if (null != orderDetail && null != orderDetail.data) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("faultDes", orderDetail.data.description);
                jsonObject.put("productInfo", orderDetail.data.productGroup);
                mCallInfo.description = jsonObject.toString();
            } else {
                JSONObject jsonObject = new JSONObject(mCallInfo.description);
                mFaultDes = jsonObject.getString("faultDes");
                mProductInfo = jsonObject.getString("productInfo");
            }
        } catch (JSONException e) {

        }
        // The identity extra is upper-cased to match an enum constant name, for example "anchor"
        // becomes ANCHOR. valueOf throws if the name matches no constant.
        mIdentity = LLImClient.Identity.valueOf(identity.toUpperCase());
        if (!TextUtils.isEmpty(mCallInfo.sessionId)) {
            isInviteJoin = true;
        }
        mCallInfo.identity = mIdentity;
        // Outgoing call: the accept button is hidden and the prompt reads "calling".
        if (isCallRemote) {
            findViewById(R.id.iv_accept).setVisibility(View.GONE);
            tvPromptWord.setText(getString(R.string.calling));
            // A null extra or one containing "1" places the call through the IM client. Any other
            // value, such as "0", sends an HTTP push instead and doubles the wait to 60 s.
            if (mqtt == null || mqtt.contains("1")) {
                LLGlxssLiveClient.getInstance().getImClient().call(mCallInfo);
            } else {
                pushData();
                callTimeOut = 60 * 1000;
            }
        }
        tvName.setText(BaseDataInfoUtil.getExperUserName(this));

        // Only the receiving side shows the work-order fields.
        if (!isCallRemote) {
            BindWorkOrder();
        }
        // The timer is armed for both directions; the ringtone starts once its sample has loaded.
        callTimeOut();
        InboundMusic();
    }

    /**
     * A row is shown only when its value was parsed from the call description; a row stays hidden
     * if its key was missing.
     */
    private void BindWorkOrder() {
        if (null != mProductInfo) {
            linearDeviceInformation.setVisibility(View.VISIBLE);
            tvDeviceInformation.setText(mProductInfo);
        }
        if (null != mFaultDes) {
            linearAccidentDetails.setVisibility(View.VISIBLE);
            tvAccidentDetails.setText(mFaultDes);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("onNewIntent");
        LLCallInfor llCallInfor = intent.getParcelableExtra(CALL_INFO);
        LLGlxssLiveClient.getInstance().getImClient().refuse(llCallInfor.callUserID, llCallInfor.description, 2304);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        // Refuse cancels an outgoing call or refuses an incoming one with 2306, closing the screen
        // either way. Accept is blocked while a glass device is connected. Otherwise it disables
        // the button against repeat taps, swaps the work-order info for a "connecting" view and
        // sends accept, and the screen waits for onConfirm to move on.
        switch (v.getId()) {
            case R.id.iv_refuse:
                if (isCallRemote) {
                    LLGlxssLiveClient.getInstance().getImClient().cancelCall(mCallInfo.callUserID, mCallInfo.callUserID);
                } else {
                    LLGlxssLiveClient.getInstance().getImClient().refuse(mCallInfo.callUserID, null, 2306);
                }
                finish();
                break;
            case R.id.iv_accept:
                if (isGlassConnected()) {
                    alertToast("请先断开眼镜", Toast.LENGTH_SHORT);
                } else {
                    mAcceptBtn.setEnabled(false);
                    findViewById(R.id.lyt_Workorder_information).setVisibility(View.GONE);
                    tvName.setVisibility(View.GONE);
                    tvGroupName.setVisibility(View.GONE);
                    mAcceptBtn.setBackgroundResource(R.drawable.selvovel_icon_call_accept);
                    findViewById(R.id.tv_call_connecting).setVisibility(View.VISIBLE);
                    LLGlxssLiveClient.getInstance().getImClient().accept(mCallInfo.callUserID, mCallInfo.sessionId);
                }
                break;
        }
    }


    private void showLoading() {
        // The animator is built once and restarted on later calls.
        if (valueAnimator == null) {
            // ofInt(0, 6) over 2000 ms can emit 6 at the end of a cycle. The modulo maps that to
            // frame 0, keeping the index within 0..5.
            valueAnimator = ValueAnimator.ofInt(0, dotImage.length).setDuration(AMIMATOR_TIME);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    int imgIndex = currentValue % dotImage.length;
                    mIvLoading.setBackgroundResource(dotImage[imgIndex]);
                }
            });
        }
        valueAnimator.start();
    }

    /**
     * Playback starts from the load-complete callback rather than right after load, because
     * SoundPool cannot play a sample that is still loading.
     */
    private void InboundMusic() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A single stream is enough for the one looping ringtone.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        soundId = soundPool.load(this, R.raw.ringtone, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                playMakeCallSounds();
            }
        });
    }

    /**
     * Ring mode with the speakerphone off, at volume 0.3 per channel; loop -1 repeats until
     * stopAudio releases the pool. Returns the stream id, or -1 if any call throws.
     */
    protected int playMakeCallSounds() {
        try {
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(false);
            return soundPool.play(soundId, 0.3f, 0.3f, 1, -1, 1.0f);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    protected void onDestroy() {
        // Every exit path reaches this teardown. Cancelling the timer keeps a pending timeout from
        // toasting and cancelling after the call has already ended.
        super.onDestroy();
        stopAudio();
        if (null != mPostClient) {
            mPostClient.close();
        }
        if (null != mPushThread) {
            mPushThread.interrupt();
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (imBroadCast != null) {
            imBroadCast.unRegisteBroadCastReceiver();
        }
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
        LiveServiceActivityManager.getInstance().popActivity(this);
    }

    /**
     * Releasing the pool also stops the looping ringtone; the audio mode returns to normal and the
     * microphone is unmuted.
     */
    private void stopAudio() {
        if (soundPool != null) {
            soundPool.release();
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setMicrophoneMute(false);
        }
    }

    /**
     * Runs the HTTP push on a worker thread with both names upper-cased. A reply containing "200"
     * is logged as success and any other reply is only logged, leaving the call to time out. A
     * null reply hops to the UI thread to toast and finish, since views and finish need that
     * thread.
     */
    private void pushData() {
        mPostClient = new UrlConnectionPost();
        mPushThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String json = mPostClient.getData3(creatorsName.toUpperCase(), mUserInfor.name.toUpperCase());
                if (json != null) {
                    if (json.contains("200")) {
                        LogUtil.d("推送成功");
                    } else {
                        LogUtil.d("连接失败");
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertToast("呼叫推送服务失败，请重试", Toast.LENGTH_SHORT);
                            finish();
                        }
                    });
                }
            }
        });
        mPushThread.start();
    }

    /**
     * Builds a session named like "<user>-glass(<date>)" for one glass. On success it reads "id"
     * from the JSON reply and opens LiveActivity as "GLXSS". On a parse error or failure it sends
     * confirm with null session data to the other user, shows an error and closes.
     */
    protected void createSession(final String userid) {
        Logutil.i("createSession");
        final String name = mUserInfor.name;
        final String date = Util.getDataStringExtraYear(System.currentTimeMillis());
        final LLSessionInfo info = new LLSessionInfo();
        info.name = name + "-glass(" + date + ")";
        info.groupid = mUserInfor.groupId;
        info.username = mCallInfo.userName;
        info.fullname = mCallInfo.fullName;
        info.type = 0;
        info.description = "";
        info.glassnum = 1;
        info.createuser = userid;
        LLGlxssLiveClient.getInstance().createSession(info, new LLOnImCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    final String id = jsonObject.getString("id");
                    info.id = id;
                    LiveActivity.gotoLiveActivity(CallActivity.this, info.id, "GLXSS", mCallInfo.callUserID, isInviteJoin, orderDetail);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    LLGlxssLiveClient.getInstance().getImClient().confirm(userid, null, null);
                    alertToast(getString(R.string.create_session_error), Toast.LENGTH_SHORT);
                    finish();
                }
            }

            @Override
            public void onFailed(String errorMessage, int errorCode) {
                LLGlxssLiveClient.getInstance().getImClient().confirm(userid, null, null);
                alertToast(getString(R.string.create_session_error), Toast.LENGTH_SHORT);
                finish();
            }
        });
    }

    /**
     * Short wrapper used by every toast in this screen; callers on other threads hop to the UI
     * thread first.
     */
    public void alertToast(String msg, int time) {
        Toast.makeText(this, msg, time).show();
    }

    /**
     * One-shot timer that fires after callTimeOut ms on the Timer's own thread, so the toast,
     * cancel and finish are posted to the UI thread.
     */
    private void callTimeOut() {
        sessionTimer = new Timer();
        sessionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertToast(getString(R.string.call_timeout), Toast.LENGTH_SHORT);
                        LLGlxssLiveClient.getInstance().getImClient().cancelCall(null, null);
                        finish();
                    }
                });
            }
        }, callTimeOut);
    }

    private ImBroadcastReceiver imBroadCast;

    /**
     * Receives IM events through imBroadCast. Each terminal event ends the call on the matching
     * side, and the accept and confirm events lead to LiveActivity.
     */
    private ImServerEnventHandler imServerEnventHandler = new ImServerEnventHandler() {

        @Override
        public void onLine(LLImUser llImUser) {
            super.onLine(llImUser);
            // When the user being called comes online, the call is sent again.
            if (llImUser != null && mCallInfo.callUserID.equals(llImUser.userid)) {
                LLGlxssLiveClient.getInstance().getImClient().call(mCallInfo);
            }
        }

        @Override
        public void onOffLine(LLImUser llImUser) {
            super.onOffLine(llImUser);
            // Offline events for other users are ignored; a null user is treated as the callee
            // going offline.
            if (llImUser != null && !mCallInfo.callUserID.equals(llImUser.userid)) {
                return;
            }
            alertToast(getString(R.string.calling_user_offline), Toast.LENGTH_SHORT);
            if (isCallRemote) {
                LLGlxssLiveClient.getInstance().getImClient().cancelCall(mCallInfo.callUserID, mCallInfo.sessionId);
            } else {
                LLGlxssLiveClient.getInstance().getImClient().refuse(mCallInfo.callUserID, mCallInfo.sessionId, 2306);
            }
            finish();
        }


        @Override
        public void onCancelCall() {
            super.onCancelCall();
            alertToast(getString(R.string.cancel_call), Toast.LENGTH_SHORT);
            finish();
        }

        @Override
        public void onAccepct(String callUserID, String sesssionId) {
            super.onAccepct(callUserID, sesssionId);
            LLGlxssLiveClient.getInstance().getImClient().callAccepted(mCallInfo.callUserID, mCallInfo.sessionId);
            if (mIdentity == LLImClient.Identity.ANCHOR) {
                if (isGlassConnected()) {
                    createSession(mCallInfo.callUserID);
                }

            }

        }

        @Override
        public void onRefuse(int reason) {
            super.onRefuse(reason);
            // 2304 shows the busy message, 2305 the device error, and any other reason a plain
            // refusal; every branch closes the screen.
            if (reason == 2304) {
                alertToast(getString(R.string.call_busy), Toast.LENGTH_SHORT);
            } else if (reason == 2305) {
                alertToast(getString(R.string.call_device_error), Toast.LENGTH_SHORT);
            } else {
                alertToast(getString(R.string.refuse), Toast.LENGTH_SHORT);
            }
            finish();
        }

        @Override
        public void onAcceptCalled(String callUserID, String sesssionId) {
            super.onAcceptCalled(callUserID, sesssionId);
            // An AUDIENCE side with a connected glass device creates the session unless it is
            // joining an existing one. Without a device it only logs.
            if (isGlassConnected()) {
                if (mIdentity == LLImClient.Identity.AUDIENCE) {
                    if (!isInviteJoin) {
                        createSession(mCallInfo.callUserID);
                    }
                }
            } else {
                Logutil.i(getString(R.string.glass_disconnect));
            }

        }

        @Override
        public void onConnectionLost() {
            // Losing the IM connection ends the call the same way as the offline case: cancel when
            // calling out, refuse with 2306 when receiving.
            super.onConnectionLost();
            ToastUtils.showShort(CallActivity.this, getString(R.string.im_disconnect));
            if (isCallRemote) {
                LLGlxssLiveClient.getInstance().getImClient().cancelCall(mCallInfo.callUserID, mCallInfo.sessionId);
            } else {
                LLGlxssLiveClient.getInstance().getImClient().refuse(mCallInfo.callUserID, mCallInfo.sessionId, 2306);
            }
            finish();
        }

        @Override
        public void onImError(int errorCode) {
            super.onImError(errorCode);
            LogUtil.d("IM_ERROR");
            // Only error 2004 ends the call here; other codes are logged and the screen stays.
            if (errorCode == 2004) {
                LLGlxssLiveClient.getInstance().getImClient().cancelCall(null, null);
                finish();
            }
        }

        @Override
        public void onConfirm(String sessionId, String runtime_info) {
            super.onConfirm(sessionId, runtime_info);
            // The other side has supplied the session id, so LiveActivity opens as "EXPERT" with
            // isInviteJoin false.
            LiveActivity.gotoLiveActivity(CallActivity.this, sessionId, "EXPERT", mCallInfo.callUserID, false, orderDetail);
            finish();
        }
    };

    protected boolean isGlassConnected() {
        // True only when the SDK service is connected and reports at least one device. A
        // GlassException leaves the list null, which counts as not connected.
        boolean isOk = SelvoVelGlass3SDK.getInstance().isServiceConnected();
        if (isOk) {
            List<IGlass3Device> list = null;
            try {
                list = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
            } catch (GlassException e) {
                e.printStackTrace();
            }
            isOk = list != null && list.size() > 0;
        }
        return isOk;
    }

    /**
     * NEW_TASK lets a non-Activity context start the screen. This variant sends no work order, so
     * initData parses the call description instead.
     */
    public static void gotoCallActivity(Context context, LLImClient.Identity
            identity, LLCallInfor callInfo, boolean callRemote) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(CALL_IDENTITY, identity.getValue());
        intent.putExtra(CALL_INFO, callInfo);
        intent.putExtra(CALL_Remote, callRemote);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The only launcher that sets the "mqtt" and "creatorsName" extras, which the push path in
     * initData and pushData reads.
     */
    public static void gotoCallActivity1(Context context, LLImClient.Identity
            identity, LLCallInfor callInfo, boolean callRemote, String mqtt, String creatorsName,
                                         OrderDetailBean orderDetailBean) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(CALL_IDENTITY, identity.getValue());
        intent.putExtra(CALL_INFO, callInfo);
        intent.putExtra(CALL_Remote, callRemote);
        intent.putExtra("mqtt", mqtt);
        intent.putExtra("creatorsName", creatorsName);
        intent.putExtra(EXTRA_ORDER_DETAIL, orderDetailBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void gotoCallActivity(Context context, LLImClient.Identity
            identity, LLCallInfor callInfo, boolean callRemote, OrderDetailBean orderDetailBean) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(CALL_IDENTITY, identity.getValue());
        intent.putExtra(CALL_INFO, callInfo);
        intent.putExtra(CALL_Remote, callRemote);
        intent.putExtra(EXTRA_ORDER_DETAIL, orderDetailBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setHideVirtualKey(Window window) {
        //获取decorView
        View decorView = window.getDecorView();
        // IMMERSIVE_STICKY exists from KitKat on; older releases fall back to hiding the bars with
        // low profile.
        int uiOptions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        decorView.setSystemUiVisibility(uiOptions);
    }

    //虚拟按键隐藏 监听按键出现
    public void addVirtualKeyUp(final Window window) {
        //获取decorView
        View decorView = window.getDecorView();
        // Reapplies the hiding flags whenever the system bars change visibility, so bars the user
        // reveals are hidden again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setHideVirtualKey(window);
            }
        });
    }
}
