package com.selbelia.arise;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.selvovel.android.core.service.http.CommonRequestWorker;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import com.selvovel.glxsslivesdk.LLGlxssLiveClient;
import com.selvovel.glxsslivesdk.LLImClient;
import com.selvovel.glxsslivesdk.im.ImParameter;
import com.selvovel.glxsslivesdk.im.exception.GlxssImException;
import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLImUser;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.interfaces.LLGlxssEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLImEventHandler;
import com.selbelia.arise.activity.CallActivity;
import com.selbelia.arise.bean.AccountInfo;
import com.selbelia.arise.bean.LogOutInfo;
import com.selbelia.arise.bean.UserInfo;
import com.selbelia.arise.dao.MyPreferences;
import com.selbelia.arise.dao.UserDao;
import com.selbelia.arise.http.ConstantData;
import com.selbelia.arise.http.IUserRequest;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.DesTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.glcrm.bean.LoginBody;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.LoginPresenter;
import com.selbelia.glcrm.util.BaseDataInfoUtil;

/**
 * The main app's way into the expert-online screens. gotoSelvoVelActivity signs the CRM user in to the
 * live server (the CRM name and password), keeps the returned user and its token for the live server's
 * requests, connects the IM/RTC client to the user's servers, passes the client's events on to the open
 * screens (ImBroadcastReceiver) and opens the expert home. logOut undoes all of that.
 */
public class SelvoVelLoginManager {
    /** The expert home, glcrm's MainActivity. */
    static final String EXPERT_HOME = "com.selbelia.glcrm.MainActivity";
    private static SelvoVelLoginManager instance;

    public static synchronized SelvoVelLoginManager getInstance() {
        if (instance == null) {
            instance = new SelvoVelLoginManager();
        }
        return instance;
    }

    public void gotoSelvoVelActivity() {
        final Context context = SanyCrmApplication.getInstance();
        SharedPreferences crmUser = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
        AccountInfo account = new AccountInfo();
        account.name = crmUser.getString("userName", "");
        account.password = DesTool.DESDecrypt(crmUser.getString("passWordfornewinterface", ""), context);
        // The server setting may have changed since start; files sent in a session are named under it.
        ConstantData.JAVA_SERVER_URL = MyPreferences.getServer(context);
        CommonRequestWorker.getInstance().setBaseURL(ConstantData.JAVA_SERVER_URL + ConstantData.JAVA_URL_SOCIAL);
        CommonRequestWorker.getInstance().createRequest(IUserRequest.class).login(new CommonRequestInfo<>(account))
                .enqueue(context, new CommonRequestCall.SimpleHttpCallback<UserInfo>() {
                    @Override
                    public void onSuccessful(UserInfo user) {
                        if (user == null || !connect(context, user)) {
                            ToastTool.showShortBigToast(context, "专家在线登录失败");
                            return;
                        }
                        signInExpertBackend(context);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastTool.showShortBigToast(context, "专家在线登录失败(" + errorCode + ")");
                    }
                }, false);
    }

    /**
     * Signs the CRM user in to the expert backend with the CRM token (its role decides the home's
     * lists), then opens the home.
     */
    private void signInExpertBackend(final Context context) {
        LoginBody body = new LoginBody();
        body.username = BaseDataInfoUtil.getImName(context);
        body.sanyToken = BaseDataInfoUtil.getSanyToken(context);
        body.type = "app";
        final Handler main = new Handler(Looper.getMainLooper());
        new LoginPresenter(context).login(body, new IDataCallBack() {
            @Override
            public void onSuccess(Object result) {
                BaseDataInfoUtil.putLogin(context, String.valueOf(result));
                main.post(() -> {
                    Intent intent = new Intent().setClassName(context, EXPERT_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                main.post(() -> ToastTool.showShortBigToast(context, "专家在线登录失败(" + errorCode + ")"));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Keeps the user and connects the IM/RTC client with its servers.
     *
     * @return false when the client can't be started
     */
    private boolean connect(final Context context, final UserInfo user) {
        UserDao.getInstance().deleteLoginUser();
        UserDao.getInstance().saveUser(user);
        MyPreferences.setUserName(context, user.name);
        CommonRequestWorker.getInstance().refreshToken(user.token, user.id);
        // Pictures sent in a session are uploaded to, and shown from, the user's own folder.
        SanyCrmApplication.getInstance().setImPath("im/" + user.id);
        ImParameter parameter = new ImParameter();
        parameter.serverUrl = user.imUrl;
        parameter.sessionUrl = user.sessionUrl;
        parameter.sessionAppId = user.appID;
        parameter.sessionAppSecret = user.appSecret;
        parameter.userId = user.id;
        parameter.userName = user.name;
        parameter.groupId = user.groupId;
        LLGlxssLiveClient.destroy();
        try {
            LLGlxssLiveClient.getInstance().create(context, parameter, new LLGlxssEventHandler() {
                @Override
                public void onConnected() {
                    // The user's IM topic can only be subscribed once the client is connected.
                    LLGlxssLiveClient.getInstance().getImClient().login(user.id);
                    ImBroadcastReceiver.send(context, ImBroadcastReceiver.CONNECTION, null, null, 0, null);
                }

                @Override
                public void onConnectionLost() {
                    ImBroadcastReceiver.send(context, ImBroadcastReceiver.CONNECTION_LOST, null, null, 0, null);
                }

                @Override
                public void onError(int code, String msg) {
                    ImBroadcastReceiver.send(context, ImBroadcastReceiver.LIVE_ERROR, msg, null, code, null);
                }

                @Override
                public void onSessionCreate(LLSessionInfo info) {
                    ImBroadcastReceiver.send(context, ImBroadcastReceiver.SESSION_CREATE, null, null, 0, info);
                }

                // The client names the user first and the session second; screens take the session first.
                @Override
                public void onSessionDelete(String userId, String sessionId) {
                    ImBroadcastReceiver.send(context, ImBroadcastReceiver.SESSION_DELETE, sessionId, userId, 0, null);
                }

                @Override
                public void onSessionEnd(String userId, String sessionId) {
                    ImBroadcastReceiver.send(context, ImBroadcastReceiver.SESSION_END, sessionId, userId, 0, null);
                }
            });
        } catch (GlxssImException e) {
            return false;
        }
        LLImClient im = LLGlxssLiveClient.getInstance().createImClient();
        // The client names the user first and the session second; screens take the session first.
        im.setEventHandler(new LLImEventHandler() {
            @Override
            public void onError(int imCode) {
                ImBroadcastReceiver.send(context, ImBroadcastReceiver.IM_ERROR, null, null, imCode, null);
            }

            @Override
            public void onUserOnLine(LLImUser info) {
                ImBroadcastReceiver.send(context, ImBroadcastReceiver.ON_LINE, null, null, 0, info);
            }

            @Override
            public void onUserOffLine(LLImUser info) {
                ImBroadcastReceiver.send(context, ImBroadcastReceiver.OFF_LINE, null, null, 0, info);
            }

            @Override
            public void onCalled(LLCallInfor info) {
                ImBroadcastReceiver.send(context, ImBroadcastReceiver.CALL, null, null, 0, info);
                // A call reaches the call screen (the called side is the audience) unless a screen
                // that takes calls itself (a live session) is open.
                if (SanyCrmApplication.getInstance().isShowCallActivity) {
                    BaseDataInfoUtil.putExperUserName(context, info.fullName);
                    CallActivity.gotoCallActivity(context, LLImClient.Identity.AUDIENCE, info, false);
                }
            }

            @Override
            public void onConfirm(String userId, String sessionId) {
                ImBroadcastReceiver.send(context, ImBroadcastReceiver.CONFIRM, sessionId, userId, 0, null);
            }

            @Override
            public void onCancelCall(String userId, String sessionId) {
                ImBroadcastReceiver.send(context, ImBroadcastReceiver.CANCEL_CALL, sessionId, userId, 0, null);
            }

            @Override
            public void onAcceptCalled(String userId, String sessionId) {
                ImBroadcastReceiver.send(context, ImBroadcastReceiver.ACCEPT_CALLED, sessionId, userId, 0, null);
            }

            @Override
            public void onUserAccept(String userId, String sessionId) {
                ImBroadcastReceiver.send(context, ImBroadcastReceiver.ACCEPT, sessionId, userId, 0, null);
            }

            @Override
            public void onUserRefuse(String userId, String sessionId, int cause) {
                ImBroadcastReceiver.send(context, ImBroadcastReceiver.REFUSE, sessionId, userId, cause, null);
            }
        });
        return true;
    }

    /**
     * Signs out of the live server and the IM/RTC client.
     *
     * @param keepUser true when only the expert screens close (the user is kept until the next
     *                 sign-in replaces it), false when the CRM user signs out (the user is removed)
     */
    public static void logOut(boolean keepUser) {
        UserInfo user = UserDao.getInstance().getLoginUser();
        if (user == null) {
            return;
        }
        LLImClient im = LLGlxssLiveClient.getInstance().getImClient();
        if (im != null) {
            im.logout(user.id);
        }
        LLGlxssLiveClient.destroy();
        LogOutInfo info = new LogOutInfo();
        info.token = user.token;
        info.id = user.id;
        CommonRequestWorker.getInstance().createRequest(IUserRequest.class).logout(new CommonRequestInfo<>(info))
                .enqueue(SanyCrmApplication.getInstance(), new CommonRequestCall.SimpleHttpCallback<String>() {
                    @Override
                    public void onSuccessful(String result) {
                    }
                }, false);
        if (!keepUser) {
            UserDao.getInstance().deleteLoginUser();
        }
    }
}
