package com.selvovel.glxsslivesdk.im;

import android.content.Context;

import com.selvovel.glxsslivesdk.LLImClient;
import com.selvovel.glxsslivesdk.LLSessionClient;
import com.selvovel.glxsslivesdk.im.exception.GlxssImException;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.message.MessageDispatcher;
import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLImUser;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionMessageModel;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionModel;
import com.selvovel.glxsslivesdk.im.model.LLQueryVideoFileModel;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.im.model.LLUser;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttCallback;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttException;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttIncomingMessage;
import com.selvovel.glxsslivesdk.interfaces.LLGlxssEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLSessionEventHandler;
import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.logger.LLXLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IM core behind LLGlxssLiveClient: owns the connection (ImClient), the call-signalling client
 * (ImClientImpl) and the joined sessions (SessionClientImpl), and hands each message that arrives
 * over MQTT, through MessageDispatcher, to the one it concerns.
 */
public class ImClientCore implements MqttCallback, MessageDispatcher.MessageListener {
    private final Context context;
    private final ImParameter parameter;
    private final ImClient imClient;
    private final MessageDispatcher dispatcher = new MessageDispatcher(this);
    private final HashMap<String, LLSessionClient> sessions = new HashMap<>();
    private LLGlxssEventHandler eventHandler;
    private ImClientImpl imClientImpl;

    public ImClientCore(Context context, ImParameter parameter, LLGlxssEventHandler eventHandler) throws GlxssImException {
        this.context = context;
        this.parameter = parameter;
        this.eventHandler = eventHandler;
        imClient = new ImClient(context, parameter, this, eventHandler);
    }

    public void setEventHandler(LLGlxssEventHandler eventHandler) {
        this.eventHandler = eventHandler;
        imClient.setEventHandler(eventHandler);
    }

    public LLImClient createImClient() {
        imClientImpl = new ImClientImpl(imClient);
        return imClientImpl;
    }

    public LLImClient getImClient() {
        return imClientImpl;
    }

    public void queryRealTimeSessionList(LLQuerySessionModel model, LLOnImCallBack callBack) {
        imClient.querySessionRealTimeList(model, callBack);
    }

    public void querySessionHistoryList(LLQuerySessionModel model, LLOnImCallBack callBack) {
        imClient.querySessionHistoryList(model, callBack);
    }

    public void querySessionMessageList(LLQuerySessionMessageModel model, LLOnImCallBack callBack) {
        imClient.querySessionMessageList(model, callBack);
    }

    public void queryVideoFileList(LLQueryVideoFileModel model, LLOnImCallBack callBack) {
        imClient.queryVideoFileList(model, callBack);
    }

    public void queryUserList(int offset, int limit, String maxName, String orderBy, LLOnImCallBack callBack) {
        imClient.queryUserSessions(offset, limit, maxName, orderBy, callBack);
    }

    /**
     * Reports the new session as {"id": ...}, the form the app reads it in.
     */
    public void createSession(String name, int type, String description, String groupId, String userName, String fullName,
                              int sessionType, String createUser, int glassNum, final LLOnImCallBack callBack) {
        imClient.createSession(name, type, description, groupId, userName, fullName, sessionType, createUser, glassNum,
                new ImClient.ResultCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (callBack != null) {
                            callBack.onFailed(errorMsg, errorCode);
                        }
                    }

                    @Override
                    public void onSuccess(String sessionId) {
                        try {
                            if (callBack != null) {
                                callBack.onSuccess(new JSONObject().put("id", sessionId).toString());
                            }
                        } catch (JSONException e) {
                            LLXLog.e("createSession", e);
                        }
                    }
                });
    }

    public void joinSession(final LLSessionInfo sessionInfo, final LLSessionEventHandler handler) throws GlxssImException {
        imClient.joinSession(sessionInfo, new ImClient.ResultCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (handler != null) {
                    handler.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(String result) {
                SessionClientImpl session = new SessionClientImpl(context, sessionInfo.id, handler, parameter, imClient);
                session.sessionInfo = sessionInfo;
                sessions.put(sessionInfo.id, session);
                if (handler != null) {
                    handler.onJoined(sessionInfo);
                }
                if (eventHandler != null) {
                    eventHandler.onSessionJoined(session);
                }
            }
        });
    }

    /**
     * A joined session leaves through its own release, which also stops its stream.
     */
    public void leaveSession(String sessionId) {
        SessionClientImpl session = (SessionClientImpl) sessions.remove(sessionId);
        if (session != null) {
            session.releaseSession();
        } else {
            imClient.leaveSession(sessionId, null);
        }
        if (eventHandler != null) {
            eventHandler.onLeaveSessioned(sessionId);
        }
    }

    public void deleteSession(String sessionId, final LLOnImCallBack callBack) {
        imClient.deleteSession(sessionId, new ImClient.ResultCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onFailed(errorMsg, errorCode);
                }
            }

            @Override
            public void onSuccess(String id) {
                if (callBack != null) {
                    callBack.onSuccess(id);
                }
                if (eventHandler != null) {
                    eventHandler.onDeleteSessioned(id);
                }
            }
        });
    }

    public HashMap<String, LLSessionClient> getJoinedSessions() {
        return sessions;
    }

    public void destroy() throws GlxssImException {
        for (LLSessionClient session : sessions.values()) {
            ((SessionClientImpl) session).releaseSession();
        }
        sessions.clear();
        imClient.disconnect();
    }

    private SessionClientImpl session(String sessionId) {
        return (SessionClientImpl) sessions.get(sessionId);
    }

    //region MqttCallback
    @Override
    public void connectionLost(Throwable cause) {
        if (eventHandler != null) {
            eventHandler.onConnectionLost();
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        if (reconnect) {
            try {
                imClient.resubscribeAll();
            } catch (MqttException e) {
                LLXLog.e("resubscribe", e);
            }
        }
    }

    @Override
    public void messageArrived(String topic, MqttIncomingMessage message) {
        dispatcher.onMessage(topic, new String(message.getPayload()));
    }
    //endregion

    //region MessageDispatcher.MessageListener
    @Override
    public void onJoinSession(LLUser user) {
        SessionClientImpl session = session(user.getSessionid());
        if (session != null && session.getSessionEventHandler() != null) {
            session.getSessionEventHandler().onUserJoined(user);
        }
    }

    @Override
    public void onLeaveSession(LLUser user) {
        SessionClientImpl session = session(user.getSessionid());
        if (session != null && session.getSessionEventHandler() != null) {
            session.getSessionEventHandler().onUserOffline(user);
        }
    }

    @Override
    public void onZoom(int zoomValue, String sessionId, String userId) {
        SessionClientImpl session = session(sessionId);
        if (session != null) {
            session.setStreamVolume(zoomValue);
            if (session.getSessionEventHandler() != null) {
                session.getSessionEventHandler().onZoom(zoomValue);
            }
        }
    }

    @Override
    public void onMark(LLRect markRect, String sessionId, String userId) {
        SessionClientImpl session = session(sessionId);
        if (session != null) {
            session.applyMark(markRect);
        }
    }

    @Override
    public void onMessage(String sessionId, String message) {
        SessionClientImpl session = session(sessionId);
        if (session != null && session.getSessionEventHandler() != null) {
            session.getSessionEventHandler().onMessage(message);
        }
    }

    @Override
    public void onOffline(LLImUser status, int offlineType) {
        if (imClientImpl != null) {
            imClientImpl.notifyUserOffLine(status);
        }
    }

    @Override
    public void onOnline(LLImUser status) {
        if (imClientImpl != null) {
            imClientImpl.notifyUserOnLine(status);
        }
    }

    @Override
    public void onCall(LLCallInfor info) {
        if (imClientImpl != null) {
            imClientImpl.notifyCalled(info);
        }
    }

    @Override
    public void onAccept(String userId, String sessionId) {
        if (imClientImpl != null) {
            imClientImpl.notifyUserAccept(userId, sessionId);
        }
    }

    @Override
    public void onRefuse(String userId, String sessionId, int code) {
        if (imClientImpl != null) {
            imClientImpl.notifyUserRefuse(userId, sessionId, code);
        }
    }

    @Override
    public void onAcceptSuccess(String userId, String sessionId) {
        if (imClientImpl != null) {
            imClientImpl.notifyAcceptCalled(userId, sessionId);
        }
    }

    @Override
    public void onCancel(String userId, String sessionId) {
        if (imClientImpl != null) {
            imClientImpl.notifyCancelCall(userId, sessionId);
        }
    }

    @Override
    public void onConfirm(String userId, String sessionId) {
        if (imClientImpl != null) {
            imClientImpl.notifyConfirm(userId, sessionId);
        }
    }

    @Override
    public void onCreateSession(LLSessionInfo info) {
        if (eventHandler != null) {
            eventHandler.onSessionCreate(info);
        }
    }

    @Override
    public void onEndSession(String userId, String sessionId) {
        if (eventHandler != null) {
            eventHandler.onSessionEnd(userId, sessionId);
        }
    }

    @Override
    public void onDeleteSession(String userId, String sessionId) {
        if (eventHandler != null) {
            eventHandler.onSessionDelete(userId, sessionId);
        }
    }
    //endregion
}
