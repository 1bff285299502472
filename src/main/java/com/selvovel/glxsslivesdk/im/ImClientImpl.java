package com.selvovel.glxsslivesdk.im;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selvovel.glxsslivesdk.LLImClient;
import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLImUser;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttActionListener;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttToken;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttException;
import com.selvovel.glxsslivesdk.interfaces.LLImEventHandler;
import com.selvovel.logger.LLXLog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * ---------------------------------------
 * 功   能：供SDK调用的接口类
 * ---------------------------------------
 */
class ImClientImpl extends LLImClient {

    /**
     * Every event callback is posted to the main looper, so LLImEventHandler methods run on the UI
     * thread.
     */
    private Handler handler;
    private LLImEventHandler eventHandler;
    private ImClient mqttManager;
    /**
     * 当前是否在通话中
     */
    private boolean calling = false;
    private long callStartTime = 0;

    /**
     * 当前通话对方的userID
     */
    private String callUserId;
    /**
     * 当前登入的用户的userID
     */
    private String loginUserId;

    /**
     * A one-shot java.util.Timer with its own thread. cancel() stops that thread, and the field is
     * nulled so a later start creates a new one.
     */
    private Timer sessionTimer;

    public ImClientImpl(ImClient mqttManager) {
        this.handler = new Handler(Looper.getMainLooper());
        this.mqttManager = mqttManager;
    }

    /***********************************登入登出*********************************/
    @Override
    public int login(final String userId) {
        try {
            // loginUserId is recorded only after the subscribe succeeds. notifyUserOnLine compares
            // against it to drop the user's own presence.
            mqttManager.subscribe(userId, new MqttActionListener() {
                @Override
                public void onSuccess(MqttToken asyncActionToken) {
                    notifyLogined();
                    mqttManager.sendOnlineStatus();
                    loginUserId = userId;
                }

                @Override
                public void onFailure(MqttToken asyncActionToken, Throwable exception) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (eventHandler != null) {
                                eventHandler.onError(1104);
                            }
                        }
                    });
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }

        // This always returns 0. A subscribe failure arrives later as onError(1104), and an
        // MqttException thrown here is only printed.
        return 0;
    }

    @Override
    public int logout(String userId) {
        try {
            mqttManager.logout(userId);
        } catch (MqttException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isLogin() {
        // With no manager the client reports not logged in instead of throwing.
        if (mqttManager == null) {
            return false;
        }
        return mqttManager.isConnected();
    }

    @Override
    public void setEventHandler(LLImEventHandler handler) {
        this.eventHandler = handler;
    }


    /**
     * Only call(), notifyUserRefuse() and notifyCalled() lock this object. The other state changes
     * do not.
     */
    @Override
    public synchronized int call(LLCallInfor infor) {
        try {
            if (!mqttManager.isConnected()) {
                LLXLog.e("Call error is lost");
                return 2002;
            }
            boolean isCalling = isCalling();
            if (isCalling) {
                LLXLog.e("is Calling Call");
                // A repeat call to the same user while a call is active returns 0 and sends
                // nothing. A different user gets 2318. A null callUserID throws, which is caught
                // and returned as -3.
                if (callUserId != null && infor.callUserID.equals(callUserId)) {
                    return 0;
                }
                return 2318;
            }
            // Call state and timer are set before the send. If callUser throws, the state stays
            // active until timeout or cancel, callUserId is not updated and the method still
            // returns 0.
            calling = true;
            callStartTime = System.currentTimeMillis();
            startSessionTimer();
            mqttManager.callUser(infor, eventHandler);
            callUserId = infor.callUserID;
        } catch (JSONException e) {
            e.printStackTrace();
            LLXLog.e("call:", e);
        } catch (MqttException e) {
            e.printStackTrace();
            LLXLog.e("call:", e);
        } catch (NullPointerException e) {
            LLXLog.e("call:", e);
            return -3;
        }
        return 0;
    }

    @Override
    public int accept(String callID, String calledID) {
        try {
            if (!mqttManager.isConnected()) {
                LLXLog.e("accept error is lost");
                return 2002;
            }
            boolean isCalling = isCalling();
            if (!isCalling) {
                LLXLog.e("is not Calling accept");
                return 2307;
            }
            mqttManager.acceptCall(callID, calledID, eventHandler);
        } catch (JSONException e) {
            e.printStackTrace();
            LLXLog.e("accept:", e);
            return -1;
        } catch (MqttException e) {
            e.printStackTrace();
            LLXLog.e("accept:", e);
            return -2;
        } catch (NullPointerException e) {
            LLXLog.e("accept:", e);
            return -3;
        }
        return 0;
    }

    @Override
    public int callAccepted(String callID, String calledID) {
        try {
            if (!mqttManager.isConnected()) {
                LLXLog.e("callAccepted error is lost");
                return 2002;
            }
            boolean isCalling = isCalling();
            if (!isCalling) {
                LLXLog.e("is not Calling callAccepted");
                return 2307;
            }
            mqttManager.acceptCallSuccess(callID, calledID, eventHandler);
        } catch (JSONException e) {
            LLXLog.e("call:", e);
            e.printStackTrace();
            return -1;
        } catch (MqttException e) {
            LLXLog.e("call:", e);
            e.printStackTrace();
            return -2;
        } catch (NullPointerException e) {
            LLXLog.e("call:", e);
            return -3;
        }
        return 0;
    }

    @Override
    public int refuse(String callID, String calledID, int reason) {
        try {
            boolean isCalling = isCalling();
            if (!isCalling) {
                LLXLog.e("is not Calling refuse");
                return 2307;
            }
            // Local state is cleared before the connection check, so refusing while disconnected
            // still ends the call but returns 2002. The timer is left running in that case, but
            // its task does nothing once calling is false.
            calling = false;
            callStartTime = 0;
            if (!mqttManager.isConnected()) {
                LLXLog.e("refuse error is lost");
                return 2002;
            }
            cancelSessionTimer();
            mqttManager.refuseCall(callID, calledID, reason, eventHandler);
        } catch (JSONException e) {
            e.printStackTrace();
            LLXLog.e("refuse:", e);
            return -1;
        } catch (MqttException e) {
            e.printStackTrace();
            LLXLog.e("refuse:", e);
            return -2;
        } catch (NullPointerException e) {
            LLXLog.e("refuse:", e);
            return -3;
        }

        return 0;
    }

    @Override
    public int cancelCall(String callID, String calledID) {
        try {
            // An empty callID only resets the local flag and start time. No message is sent, the
            // timer is not cancelled, and 0 is returned even when no call is active.
            if (TextUtils.isEmpty(callID)) {
                calling = false;
                callStartTime = 0;
                LLXLog.i("cancelCall");
                return 0;
            }
            boolean isCalling = isCalling();
            if (!isCalling) {
                LLXLog.e("is not Calling cancelCall");
                return 2307;
            }
            calling = false;
            callStartTime = 0;
            if (!mqttManager.isConnected()) {
                LLXLog.e("cancelCall error is lost");
                return 2002;
            }
            mqttManager.cancelCall(callID, calledID, eventHandler);
            cancelSessionTimer();
        } catch (JSONException e) {
            e.printStackTrace();
            LLXLog.e("cancelCall:", e);
            return -1;
        } catch (MqttException e) {
            e.printStackTrace();
            LLXLog.e("cancelCall:", e);
            return -2;
        } catch (NullPointerException e) {
            LLXLog.e("cancelCall:", e);
            return -3;
        }
        return 0;
    }

    @Override
    public int confirm(String callID, String calledID, String sessionID) {
        try {
            boolean isCalling = isCalling();
            if (!isCalling) {
                LLXLog.e("is not Calling confirm");
                return 2307;
            }
            calling = false;
            callStartTime = 0;
            // Unlike refuse(), the timer is cancelled before the connection check, so a
            // disconnected confirm also stops it.
            cancelSessionTimer();
            if (!mqttManager.isConnected()) {
                LLXLog.e("cancelCall error is lost");
                return 2002;
            }
            mqttManager.confirmCall(callID, calledID, sessionID, eventHandler);
        } catch (JSONException e) {
            e.printStackTrace();
            LLXLog.e("confirm:", e);
            return -1;
        } catch (MqttException e) {
            e.printStackTrace();
            LLXLog.e("confirm:", e);
            return -2;
        } catch (NullPointerException e) {
            LLXLog.e("confirm:", e);
            return -3;
        }

        return 0;
    }

    @Override
    public String getCallUserId() {
        return null;
    }

    /****************************异步回调*********************/
    protected void notifyLogined() {
        // The handler is checked again inside the Runnable because it may be replaced or cleared
        // before the main thread runs it.
        if (eventHandler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventHandler != null) {
                        eventHandler.onLogined();
                    }
                }
            });
        }
    }

    /**
     * Accept notifications keep the call state. Only refuse, cancel, confirm and the timeout clear
     * it.
     */
    protected void notifyUserAccept(final String callID, final String calledID) {
        boolean isCalling = isCalling();
        if (!isCalling) {
            LLXLog.e("is not Calling onUserAccept");
            return;
        }
        if (eventHandler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eventHandler.onUserAccept(callID, calledID);
                }
            });
        }
    }

    protected synchronized void notifyUserRefuse(final String callID, final String calledID, final int reason) {
        boolean isCalling = isCalling();
        if (!isCalling) {
            LLXLog.e("is not Calling onUserRefuse");
            return;
        }
        calling = false;
        callStartTime = 0;
        cancelSessionTimer();
        if (eventHandler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eventHandler.onUserRefuse(callID, calledID, reason);
                }
            });
        }
    }


    /**
     * An incoming call while another is active is refused at once with reason 2304. Send errors
     * are only printed, and the current call state is left untouched.
     */
    protected synchronized void notifyCalled(final LLCallInfor infor) {
        boolean isCalling = isCalling();
        if (isCalling) {
            LLXLog.e("is calling  Call userID:%s", infor.callUserID);
            try {
                mqttManager.refuseCall(infor.callUserID, infor.sessionId, 2304, eventHandler);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            return;
        }
        // An incoming call takes the same state as an outgoing one: flag, timer, peer id and start
        // time.
        calling = true;
        LLXLog.i("onCall :%s", infor.toString());
        startSessionTimer();
        callUserId = infor.callUserID;
        callStartTime = System.currentTimeMillis();
        if (eventHandler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eventHandler.onCalled(infor);
                }
            });
        }
    }

    protected void notifyAcceptCalled(final String callerID, final String sessionID) {
        boolean isCalling = isCalling();
        if (!isCalling) {
            LLXLog.e("is not Calling onAcceptCall");
            return;
        }
        if (eventHandler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eventHandler.onAcceptCalled(callerID, sessionID);
                }
            });
        }
    }

    protected void notifyCancelCall(final String callerID, final String sessionID) {
        boolean isCalling = isCalling();
        if (!isCalling) {
            LLXLog.e("is not Calling cancelCall");
            return;
        }
        cancelSessionTimer();
        calling = false;
        callStartTime = 0;
        if (eventHandler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eventHandler.onCancelCall(callerID, sessionID);
                }
            });
        }
    }

    protected void notifyConfirm(final String callID, final String calledID) {
        boolean isCalling = isCalling();
        if (!isCalling) {
            LLXLog.e("is not Calling onConfirm");
            return;
        }
        calling = false;
        cancelSessionTimer();
        callStartTime = 0;
        if (eventHandler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eventHandler.onConfirm(callID, calledID);
                }
            });
        }
    }

    protected void notifyUserOffLine(final LLImUser user) {
        if (eventHandler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eventHandler.onUserOffLine(user);
                }
            });
        }
    }

    protected void notifyUserOnLine(final LLImUser user) {
        if (eventHandler != null) {
            // The user's own online event is dropped. user.userid must be non-null, and it is
            // compared only when a handler is set.
            if (user.userid.equals(loginUserId)) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eventHandler.onUserOnLine(user);
                }
            });
        }
    }

    protected void notifyError(final int code) {
        if (eventHandler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eventHandler.onError(code);
                }
            });
        }
    }

    // 通话状态在30秒后失效
    private boolean isCalling() {
        // A call counts as active only for 30 s after callStartTime, even if the timer has not yet
        // cleared the flag. For example, with a start at t=1000 ms this returns false from t=31001
        // ms on. Every state check in this class goes through here.
        if (calling && System.currentTimeMillis() - callStartTime > 30 * 1000) {
            return false;
        }
        return calling;
    }

    /**
     * If a timer already exists, this only cancels it and schedules nothing new. The 30 s limit
     * then rests on isCalling() alone.
     */
    private void startSessionTimer() {
        if (sessionTimer != null) {
            LLXLog.e("sessionTimer is not nul");
            cancelSessionTimer();
            return;
        }

        sessionTimer = new Timer();
        sessionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread. It resets state only if the call is still
                // flagged, and notifyError moves the 2004 report onto the main thread.
                if (calling) {
                    calling = false;
                    callStartTime = 0;
                    sessionTimer = null;
                    LLXLog.e("Calling time out");
                    notifyError(2004);
                }
            }
        }, 30 * 1000);
    }

    private void cancelSessionTimer() {
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }
    }
}
