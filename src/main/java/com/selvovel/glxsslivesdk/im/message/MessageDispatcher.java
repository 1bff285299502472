/*
 * Turns each incoming JSON message into a typed call on one MessageListener. onMessage forwards to
 * dispatch, which parses the text, maps its command field to a Command constant and reads the
 * sessionid and userid that most commands share. It then builds LLUser, LLRect, LLImUser,
 * LLCallInfor or LLSessionInfo objects from the remaining fields. A message with no command, an
 * unknown command, bad JSON or a missing required field is logged and dropped without notifying
 * the listener. The listener is fixed at construction, and each notification runs synchronously on
 * the thread that called onMessage.
 */
package com.selvovel.glxsslivesdk.im.message;

import com.selvovel.glxsslivesdk.LLImClient;
import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLImUser;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.im.model.LLUser;
import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.logger.LLXLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * <p>
 * Im message dispatcher. This dispatches JSON messages by their command
 * to the matching {@link MessageListener} notification.
 * </p>
 */
public class MessageDispatcher {

    /**
     * Has one method for each command except DISCONNECT, which has none.
     */
    public interface MessageListener {
        void onJoinSession(LLUser user);
        void onLeaveSession(LLUser user);
        void onZoom(int zoomValue,String sessionId,String userId);
        void onMark(LLRect markRect,String sessionId, String userId);

        void onMessage(String sessionId, String message);

        void onOffline(LLImUser status, int offlineType);

        void onOnline(LLImUser status);

        void onCall(LLCallInfor info);

        void onAccept(String userId, String sessionId);

        void onRefuse(String userId, String sessionId, int code);

        void onAcceptSuccess(String userId, String sessionId);

        void onCancel(String userId, String sessionId);

        void onConfirm(String userId, String sessionId);

        void onCreateSession(LLSessionInfo info);

        void onEndSession(String userId, String sessionId);

        void onDeleteSession(String userId, String sessionId);
    }

    /**
     * Constant names match the command field after upper-casing, so joinsession or JoinSession
     * selects JOINSESSION; any other text makes valueOf throw.
     */
    private enum Command {
        JOINSESSION,
        LEAVESESSION,
        ZOOM,
        MARK,
        MESSAGE,

        ONLINE,

        OFFLINE,

        CALL,
        ACCEPT,
        REFUSE,
        ACCEPTSUCCESS,
        CANCEL,
        CONFIRM,
        DISCONNECT,
        CREATESESSION,
        ENDSESSION,
        DELETESESSION

    }

    /**
     * Set once in the constructor and never null-checked, so with a null listener every
     * notification throws and the catch-all logs it.
     */
    private MessageListener listener;

    /**
     * Dispatches messages to specific
     * {@link MessageListener} notifications.
     *
     * @param listener {@link MessageListener} that receives the dispatched messages.
     */
    public MessageDispatcher(MessageListener listener) {
        this.listener = listener;
    }


    /**
     * topicName matters only for ONLINE and OFFLINE; message must be JSON object text.
     */
    public void onMessage(String topicName, String message) {
        dispatch(topicName, message);
    }

    private void dispatch(String topicName, String message) {
        try {
            // Text that is not a JSON object throws JSONException here, which the first catch
            // logs.
            JSONObject json = new JSONObject(message);
            if(!json.has("command")){
                LLXLog.e("Message error:%s", message);
                return;
            }
            // Locale.ROOT keeps the upper-casing the same on every device locale. An unknown name
            // throws IllegalArgumentException, which the final catch logs, so nothing is
            // dispatched.
            Command command = Command.valueOf(json.getString("command").toUpperCase(Locale.ROOT));
            // A missing sessionid or userid becomes an empty string, so listeners can receive
            // empty ids.
            String sessionId = json.optString("sessionid", "");
            String userId = json.optString("userid", "");
            // DISCONNECT returns before the message is logged, so it reaches neither the log nor
            // the listener.
            if (command.equals(Command.DISCONNECT))
                return;
            LLXLog.tag("topicName:" + topicName).json(message);
            switch (command) {
                case JOINSESSION:
                    // JOINSESSION and LEAVESESSION fill an LLUser from username, type (default 0)
                    // and description; LEAVESESSION also sets leavetype, default 0.
                    String username = json.optString("username","");
                    int type = json.optInt("type",0);
                    String description = json.optString("description","");
                    LLUser llUser = new LLUser();
                    llUser.setName(username);
                    llUser.setSessionid(sessionId);
                    llUser.setType(type);
                    llUser.setUserid(userId);
                    llUser.setDescription(description);
                    listener.onJoinSession(llUser);
                    break;
                case LEAVESESSION:
                    // username, type, description and llUser were declared in the JOINSESSION case
                    // and share the switch block's scope, so they are reassigned here without new
                    // declarations.
                    username = json.optString("username","");
                    type = json.optInt("type",0);
                    description = json.optString("description","");
                    llUser = new LLUser();
                    llUser.setUserid(userId);
                    llUser.setSessionid(sessionId);
                    llUser.setName(username);
                    llUser.setType(type);
                    llUser.setDescription(description);
                    int leaveType = json.optInt("leavetype",0);
                    llUser.setLeaveType(leaveType);
                    listener.onLeaveSession(llUser);
                    break;
                case ZOOM:
                    // A missing value is passed on as zoom value -1.
                    int scale = json.optInt("value",-1);
                    listener.onZoom(scale,sessionId, userId);
                    break;
                case MARK:
                    // getInt throws when x, y or style is absent, which aborts MARK and logs it
                    // without calling onMark.
                    int markX = json.getInt("x");
                    int markY = json.getInt("y");
                    int style = json.getInt("style");

                    // Scale from the 10000-based mark space to a 1280x720 layout.
                    markX = markX*1280/10000;
                    // Multiplying before dividing keeps integer precision: x 5000 and y 5000
                    // become 640 and 360, and x 3333 becomes 426 after truncation.
                    markY = markY*720/10000;
                    LLRect rect = new LLRect();
                    rect.style = style;
                    // Style 1 builds an arrow from the scaled start to the scaled endx and endy.
                    // Every other style builds a box whose width is scaled on the 1280 axis and
                    // height on the 720 axis, so width 10000 becomes 1280.
                    if(style == 1){
                        LLRect.ArrowRect arrowRect = new LLRect.ArrowRect();
                        int endX = json.getInt("endx");
                        int endY = json.getInt("endy");

                        endX = endX*1280/10000;
                        endY = endY*720/10000;
                        arrowRect.startX = markX;
                        arrowRect.startY = markY;
                        arrowRect.endX = endX;
                        arrowRect.endY = endY;
                        rect.arrowRect = arrowRect;
                    }else{
                        int height = json.getInt("height");
                        int width = json.getInt("width");

                        width = width*1280/10000;
                        height = height*720/10000;
                        rect.x = markX;
                        rect.y = markY;
                        rect.width = width;
                        rect.height = height;
                    }
                    listener.onMark(rect,sessionId, userId);
                    break;
                case MESSAGE:
                    // The listener gets the whole raw JSON text, not parsed fields.
                    listener.onMessage(sessionId, message);
                    break;
                case ONLINE:
                    // Presence notices are dispatched only when the topic name contains -server;
                    // on other topics they are dropped without a callback.
                    if (!topicName.contains("-server"))
                        return;
                    LLImUser llOnlineUser = new LLImUser();
                    llOnlineUser.userid = userId;
                    llOnlineUser.name = json.optString("name", "");
                    // A missing type gives -1 for ONLINE and OFFLINE, unlike JOINSESSION and
                    // LEAVESESSION, where it defaults to 0.
                    llOnlineUser.type = json.optInt("type", -1);
                    llOnlineUser.fullname = json.optString("fullname", "");
                    llOnlineUser.description = json.optString("description", "");
                    listener.onOnline(llOnlineUser);
                    break;
                case OFFLINE:
                    if (!topicName.contains("-server"))
                        return;
                    LLImUser llOfflineUser = new LLImUser();
                    llOfflineUser.userid = userId;
                    llOfflineUser.name = json.optString("name", "");
                    llOfflineUser.type = json.optInt("type", -1);
                    llOfflineUser.description = json.optString("description", "");
                    // leavetype goes onto the user and offlinetype is passed separately, both
                    // defaulting to 0; fullname is not read for OFFLINE.
                    llOfflineUser.leaveType = json.optInt("leavetype", 0);
                    int offlineType = json.optInt("offlinetype", 0);
                    listener.onOffline(llOfflineUser, offlineType);
                    break;
                case CALL:
                    String callSessionId = json.optString("sessionid", "");
                    String callUserName = json.optString("name", "");
                    String callFullName = json.optString("fullname", "");
                    int callType = json.optInt("type", -1);
                    String callDescription = json.optString("description", "");
                    // Identity defaults to the AUDIENCE name. After upper-casing it must match an
                    // LLImClient.Identity constant, or valueOf throws and the call is dropped.
                    String callIdentity = json.optString("identity", LLImClient.Identity.AUDIENCE.name());
                    LLCallInfor llCallInfor = new LLCallInfor();
                    llCallInfor.callUserID = userId;
                    llCallInfor.sessionId = callSessionId;
                    llCallInfor.userName = callUserName;
                    llCallInfor.type = callType;
                    llCallInfor.description = callDescription;
                    llCallInfor.fullName = callFullName;
                    llCallInfor.identity = LLImClient.Identity.valueOf(callIdentity.toUpperCase(Locale.ROOT));
                    listener.onCall(llCallInfor);
                    break;
                case ACCEPT:
                    // This case and the ones after it read sessionid again with the same empty
                    // default, so the value equals sessionId read above.
                    String acceptSessionId = json.optString("sessionid", "");
                    listener.onAccept(userId, acceptSessionId);
                    break;
                case REFUSE:
                    String refuseSessionId = json.optString("sessionid", "");
                    // A missing code is reported to onRefuse as 2306.
                    int refuseErrorCode = json.optInt("code", 2306);
                    listener.onRefuse(userId, refuseSessionId, refuseErrorCode);
                    break;
                case ACCEPTSUCCESS:
                    String acceptsuccessSessionId = json.optString("sessionid", "");
                    listener.onAcceptSuccess(userId, acceptsuccessSessionId);
                    break;
                case CANCEL:
                    String cancelSessionId = json.optString("sessionid", "");
                    listener.onCancel(userId, cancelSessionId);
                    break;
                case CONFIRM:
                    String confirmSessionId = json.optString("sessionid", "");
                    listener.onConfirm(userId, confirmSessionId);
                    break;
                case ENDSESSION:
                    String endSessionId = json.optString("sessionid", "");
                    listener.onEndSession(userId, endSessionId);
                    break;
                case CREATESESSION:
                    // Each field is copied into LLSessionInfo, with 0 for missing numbers and an
                    // empty string for missing text; the session id comes from sessionid.
                    long createtime = json.optLong("createtime", 0);
                    int deleteflag = json.optInt("deleteflag", 0);
                    String groupid = json.optString("groupid", "");
                    int ctype = json.optInt("type", 0);
                    String createuser = json.optString("createuser", "");
                    int duration = json.optInt("duration", 0);
                    String name = json.optString("name", "");
                    long updatetime = json.optLong("updatetime", 0);
                    int endflag = json.optInt("endflag", 0);
                    String ausername = json.optString("username", "");
                    String updateuser = json.optString("updateuser", "");
                    String fullname = json.optString("fullname", "");
                    LLSessionInfo llSessionInfo = new LLSessionInfo();
                    llSessionInfo.createuser = createuser;
                    llSessionInfo.id = sessionId;
                    llSessionInfo.createtime = createtime;
                    llSessionInfo.deleteflag = deleteflag;
                    llSessionInfo.groupid = groupid;
                    llSessionInfo.type = ctype;
                    llSessionInfo.duration = duration;
                    llSessionInfo.name = name;
                    llSessionInfo.updatetime = updatetime;
                    llSessionInfo.endflag = endflag;
                    llSessionInfo.username = ausername;
                    llSessionInfo.updateuser = updateuser;
                    llSessionInfo.fullname = fullname;
                    listener.onCreateSession(llSessionInfo);
                    break;
                case DELETESESSION:
                    String dSessionId = json.optString("sessionid", "");
                    listener.onDeleteSession(userId, dSessionId);
                    break;
                // Every Command except DISCONNECT has its own case, and DISCONNECT returned
                // earlier, so no current constant reaches this branch.
                default:
                    break;

            }
        } catch (JSONException e) {
            // Bad JSON and missing required fields end here; only the exception is logged, not the
            // message text.
            LLXLog.e("Message error:%s",e);
        }catch (Exception e) {
            // Catches every other Exception thrown during dispatch, including unknown command or
            // identity names and exceptions from listener methods, so none escapes onMessage.
            LLXLog.e("Message error:%s",e);
        }
    }
}
