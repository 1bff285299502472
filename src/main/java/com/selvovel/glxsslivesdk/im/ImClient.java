/*
 * Wraps one MQTT connection and one HTTP session service for a live-session SDK. The constructor
 * starts the MQTT link; most later calls either send HTTP requests through ImHttpClient or publish
 * and subscribe on MQTT topics. The sessionTopics map is the shared record of subscribed topic
 * names: the connect callback, subscribe and joinSessionTopic add to it, leaveSession,
 * removeSession and logout remove from it, and resubscribeAll replays it. A session's lifecycle is
 * createSession to get an id, joinSession to register with the server and then subscribe to the
 * session topic, and leaveSession or deleteSession to end it. Call-signalling methods publish
 * small JSON commands straight to a peer's user-id topic and share an increasing seqNumber;
 * disconnect publishes an offline notice before closing the client.
 */
package com.selvovel.glxsslivesdk.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selvovel.glxsslivesdk.im.exception.GlxssImException;
import com.selvovel.glxsslivesdk.im.interfaces.ImResultCallback;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionMessageModel;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionModel;
import com.selvovel.glxsslivesdk.im.model.LLQueryVideoFileModel;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttActionListener;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttCallback;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttConnectOptions;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttConnectionConfig;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttException;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttIncomingMessage;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttPersistenceException;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttToken;
import com.selvovel.glxsslivesdk.im.mqtt.service.MqttAndroidClient;
import com.selvovel.glxsslivesdk.interfaces.LLGlxssEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLImEventHandler;
import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.logger.LLXLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/*********************************************************************************************************
 * 功能，IM模块定义连接网络服务器客户端，处理通讯，登录验证，会话管理等功能
 *********************************************************************************************************/
class ImClient {
    private static final String TAG = "com.selvovel.glxsslivesdk.im.b";
    /**
     * Settings read throughout the class: serverUrl for MQTT; the session URL, app id and secret
     * for ImHttpClient; userId and userName written into payloads; and groupId, which chooses the
     * group topic.
     */
    private ImParameter parameter;
    /**
     * Null before connect runs and again after disconnect. isConnected, sendMessage and a few
     * others check for null, but the call-signalling, online and mark methods use it directly.
     */
    private MqttAndroidClient mqttClient;
    /**
     * Receives onConnected, onError and onConnectionLost from the connect path. It may be null,
     * and every use in this class is guarded.
     */
    private LLGlxssEventHandler eventHandler;
    /**
     * Used as a set of topic names; only the keys matter. Each value equals its key, except the
     * '-server' entry, whose value is the groupId. resubscribeAll replays every key, so a topic
     * missing from this map is not restored.
     */
    private HashMap<String,String> sessionTopics = new HashMap<>();
    /**
     * Written into every call-signalling message and post-incremented. The first signal sent
     * carries 0 and the next carries 1, counting across all signal kinds together.
     */
    private int seqNumber;
    /**
     * Bound to the main looper, so posted query results run on the UI thread.
     */
    private Handler mainHandler;
    private Context context;
    /**
     * A 32-character id, regenerated on each connect. It is sent with the will, join, leave,
     * online and offline payloads so they all refer to the same connection.
     */
    private String connectNumber;


    /**
     * Result channel for session operations. onSuccess carries a session id or the raw server
     * response, depending on the method; onError carries a numeric code and a text.
     */
    protected interface ResultCallback{
        void onError(int errorCode, String errorMsg);
        void onSuccess(String result);
    }


    /**
     * 功能，设置事件回调
     * @param eventHandler
     */
    protected void setEventHandler(LLGlxssEventHandler eventHandler){
        // The anonymous MQTT listeners read this field when they fire, so callbacks still in
        // flight use the new handler.
        this.eventHandler=eventHandler;
    }

    protected ImClient(Context context, ImParameter parameter, MqttCallback callback, LLGlxssEventHandler eventHandler) throws GlxssImException{
        // The MQTT connect is only started here and finishes asynchronously, so isConnected can
        // still be false when the constructor returns; onConnected on the event handler marks
        // completion. ImHttpClient is set up after connect and is skipped if connect throws.
        this.context = context;
        this.parameter=parameter;
        this.eventHandler=eventHandler;
        mainHandler = new Handler(Looper.getMainLooper());
        connect(context,callback);
        ImHttpClient.init(this.context,this.parameter.sessionUrl,parameter.sessionAppId,parameter.sessionAppSecret);
    }

    /**
     * 功能，连接服务器
     * @param context
     */
    private void connect(final Context context, MqttCallback callback) throws GlxssImException{
        // Refuses to build a second MqttAndroidClient while one exists, throwing code 103 instead
        // of replacing the live client.
        if(mqttClient!=null){
            throw new GlxssImException(103);
        }
        connectNumber = UUID.randomUUID().toString();
        // UUID.toString always gives 36 characters in 8-4-4-4-12 groups, so this trim always
        // applies. It keeps the first 32 characters: the first four groups with their hyphens (24
        // characters) plus the first 8 hex digits of the last group.
        if(connectNumber.length()>32){
            connectNumber = connectNumber.substring(0,32);
        }
        // Starts with an empty topic record, so the group-topic check in onSuccess subscribes
        // afresh for this connection.
        sessionTopics.clear();
        // The MQTT client id is a second random UUID, independent of connectNumber, and the client
        // is bound to the application context rather than the caller's context.
        mqttClient  = new MqttAndroidClient(context.getApplicationContext(),parameter.serverUrl,UUID.randomUUID().toString());
        mqttClient.setCallback(callback);
        MqttConnectOptions connectOption = new MqttConnectOptions();
        // Asks for a persistent session (clean session off), keep-alive and connect timeout of 10,
        // and automatic reconnect, and uses the userId as text for the user name.
        connectOption.setCleanSession(false);
        connectOption.setKeepAliveInterval(10);
        connectOption.setConnectionTimeout(10);
        connectOption.setUserName(parameter.userId+"");
        connectOption.setPassword("123456".toCharArray());
        connectOption.setAutomaticReconnect(true);
        connectOption.setMqttVersion(4);
        try{
            // Builds the last-will payload: a 'disconnect' command with this user, connectNumber
            // and session id 0. Under MQTT rules the broker publishes it on the group topic, at
            // QoS 1 and not retained, if the connection ends without a normal disconnect.
            JSONObject clientinfo = new JSONObject();
            clientinfo.put("command","disconnect");
            clientinfo.put("userid",parameter.userId);
            clientinfo.put("name",parameter.userName);
            clientinfo.put("connectnumber",connectNumber);
            clientinfo.put("sessionid",0);
            // The group topic is groupId when set, otherwise sessionAppId. onSuccess repeats the
            // same choice, so the two must stay in step.
            String groupId = parameter.sessionAppId;
            if(!TextUtils.isEmpty(parameter.groupId)){
                groupId = parameter.groupId;
            }
            connectOption.setWill(groupId,clientinfo.toString().getBytes(),1,false);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            // parameter.userId is passed as the token's user context. The outcome arrives in this
            // listener, not as a return value.
            mqttClient.connect(connectOption, parameter.userId, new MqttActionListener() {
                @Override
                public void onSuccess(MqttToken asyncActionToken) {

                    // After a successful connect, the setters of a fresh MqttConnectionConfig
                    // (clean session, timeout 100, no automatic reconnect, hostname verification)
                    // are applied to the client.
                    MqttConnectionConfig config = new MqttConnectionConfig();
                    config.setCleanSession(true);
                    config.setConnectionTimeout(100);
                    config.setAutomaticReconnect(false);
                    config.setHttpsHostnameVerificationEnabled(true);
                    mqttClient.setConnectionConfig(config);
                    String topic = parameter.sessionAppId;
                    if(!TextUtils.isEmpty(parameter.groupId)){
                        topic = parameter.groupId;
                    }
                    // The topic is recorded before the subscribe result is known, so
                    // resubscribeAll retries it even after a failure. onConnected is raised only
                    // when this subscription succeeds; if the topic was already recorded, no
                    // subscribe happens and onConnected is not raised here.
                    if(!sessionTopics.containsKey(topic)){
                        sessionTopics.put(topic,topic);
                        try {
                            mqttClient.subscribe(topic, 0, parameter.userId, new MqttActionListener() {
                                @Override
                                public void onSuccess(MqttToken asyncActionToken) {
                                    if(eventHandler!=null){
                                        eventHandler.onConnected();
                                    }
                                }

                                @Override
                                public void onFailure(MqttToken asyncActionToken, Throwable exception) {
                                    if(eventHandler!=null){
                                        // The connection is up at this point; 1003 is raised only
                                        // because the group-topic subscription failed.
                                        eventHandler.onError(1003,"Connect topic:" +asyncActionToken.toString()+" error");
                                    }
                                }
                            });
                        } catch (MqttException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Logged whatever the outcome of the group subscription.
                    LLXLog.i("connect ImServer success-> serverUrl:%s ",parameter.serverUrl);
                }

                @Override
                public void onFailure(MqttToken asyncActionToken, Throwable exception) {


                   LLXLog.e("connect ImServer failed -> serverUrl:%s error:%s",
                           parameter.serverUrl,exception.toString());
                   // onConnectionLost is raised only when the client reports it is not connected;
                   // a failure callback while still connected is only logged.
                   if(!mqttClient.isConnected()){

                       if(null != eventHandler){
                           eventHandler.onConnectionLost();
                       }
                   }

                }
            });
        }catch (MqttException e){
            // A synchronous MqttException from connect is reported the same way as a lost
            // connection.
            e.printStackTrace();
            if(null != eventHandler){
                eventHandler.onConnectionLost();
            }
        }

    }

    /**
     * Form-encodes a query value as UTF-8, so spaces become '+': 'a b&c' becomes 'a+b%26c'. UTF-8
     * support is required of every Java platform, so the raw-value fallback is not reached in
     * practice.
     */
    private static String encodeQuery(String value){
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 功能：订阅从服务拉取到的topic
     * @param topic
     */
    protected void subscribe(String topic,MqttActionListener listener) throws MqttException{
        // Records both the requested topic and the group's '-server' topic, so resubscribeAll
        // restores both.
        if(!sessionTopics.containsKey(topic)){
            sessionTopics.put(topic,topic);
        }
        // 增加server推送的IM消息
        if(!sessionTopics.containsKey(parameter.groupId+"-server")){
            sessionTopics.put(parameter.groupId+"-server",parameter.groupId);
        }
        // The '-server' topic is subscribed on every call, even when already recorded, and its
        // outcome is only logged; the caller's listener follows only the main topic. With a null
        // groupId, the concatenated topic is the literal string 'null-server'.
        mqttClient.subscribe(parameter.groupId+"-server", 0, null, new MqttActionListener() {
            @Override
            public void onSuccess(MqttToken asyncActionToken) {
                LLXLog.d("subscribe:"+parameter.groupId+"-server");
            }

            @Override
            public void onFailure(MqttToken asyncActionToken, Throwable exception) {
                LLXLog.e("subscribe error:"+exception.toString());

            }
        });
        // Subscribes at QoS 0. Failures reach the caller's listener; a synchronous MqttException
        // propagates after both topics have already been recorded.
        mqttClient.subscribe(topic, 0, parameter.userId, listener);
    }

    /**
     * 功能：重新订阅所有topic
     * @throws MqttException
     */
    protected void resubscribeAll() throws MqttException{
        // Replays every recorded topic at QoS 0 with listeners that only log. A synchronous
        // MqttException stops the loop, and any topics not yet reached stay unsubscribed.
        for(Map.Entry<String,String> entry:sessionTopics.entrySet()){
            mqttClient.subscribe(entry.getKey(), 0, null, new MqttActionListener() {
                @Override
                public void onSuccess(MqttToken asyncActionToken) {
                    LLXLog.d("subscribe:"+entry.getKey());

                }

                @Override
                public void onFailure(MqttToken asyncActionToken, Throwable exception) {
                    LLXLog.e("subscribe error:"+entry.getKey());
                }
            });
        }

    }

    /**
     * 功能，SDK登出
     * @param userid
     * @throws MqttException
     */
    protected void logout(String userid) throws MqttException{
        // An empty user id is logged and ignored; no unsubscribe is attempted.
        if(TextUtils.isEmpty(userid)){
            LLXLog.e("logout userid is null");
            return;
        }
        // Drops the user-id topic from the record so resubscribeAll will not restore it, then
        // unsubscribes. The MQTT connection itself stays open.
        if(sessionTopics.containsKey(userid))
            sessionTopics.remove(userid);
        if(mqttClient!=null){
            mqttClient.unsubscribe(userid);
        }
        LLXLog.i("unLine:"+userid);
    }

     /**
     * 功能，移除长连接接收该Session消息
     * @param sessionId
     */
    protected void removeSession(String sessionId){
        try {
            if (mqttClient != null) {
                if (!TextUtils.isEmpty(sessionId)) {
                    // The unsubscribe below runs whether or not the id was in the record.
                    if (sessionTopics.containsKey(sessionId)){
                        sessionTopics.remove(sessionId);
                    }
                        mqttClient.unsubscribe(sessionId);
                        LLXLog.i("removeSession subcribe:" + sessionId);
                }
            }
        }catch (MqttException e){
            // Unsubscribe errors are logged as a warning and not passed to the caller.
            LLXLog.w(TAG,"IMserver error");
        }
    }


    /**
     * 功能：查询用户实时的会话数据
     * @param model
     * @param callback
     */
    protected void querySessionRealTimeList(LLQuerySessionModel model, LLOnImCallBack callback) {
        LLXLog.i("queryRealTimeSessionList %s",model.toString());
        // Appends only the filters that are set: numbers when above 0, text when non-empty
        // (URL-encoded), each followed by '&', with endFlag=0 always last. For size 20, index 2
        // and group id 'g 1' the path is 'session/session?size=20&index=2&groupid=g+1&endFlag=0'.
        StringBuffer sb = new StringBuffer("session/session?");
        if (model.getSize() > 0){
            sb.append("size="+model.getSize()+"&");
        }
        if(model.getIndex()>0){
            sb.append("index=" + model.getIndex()+"&");
        }
        if(model.getStarttime()>0){
            sb.append("starttime=" + model.getStarttime()+"&");
        }
        if(model.getStopTime()>0){
            sb.append("stoptime=" + model.getStopTime()+"&");
        }
        if(!TextUtils.isEmpty(model.getCreateUser())){
            sb.append("createuser=" +encodeQuery(model.getCreateUser())+"&");
        }
        if(!TextUtils.isEmpty(model.getSessionName())){
            sb.append("sessionname=" + encodeQuery(model.getSessionName())+"&");
        }
        if(!TextUtils.isEmpty(model.getGroupid())){
            sb.append("groupid=" + encodeQuery(model.getGroupid())+"&");
        }

        sb.append("endFlag=0"); //查询实时会话数据，终态为0；

        // GET with an empty body, tagged LiveServiceTag. Success and failure pass straight through
        // on ImHttpClient's callback thread, and a null callback is tolerated.
        ImHttpClient.request(ImHttpClient.HttpMethod2.GET, parameter.userId, sb.toString(), "",
                "LiveServiceTag", new ImResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (null != callback) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg, int errorCode) {
                        if (null != callback) {
                            callback.onFailed(errorMsg, errorCode);
                        }
                    }
                });
    }

    /**
     * 功能：查询用户会话历史数据列表
     * @param model
     * @param callback
     */
    protected void querySessionHistoryList(LLQuerySessionModel model, LLOnImCallBack callback){
        LLXLog.i("querySessionHistoryList %s",model.toString());
        // Uses the same filters as the real-time query plus userid, and ends with endFlag=-1
        // instead of 0. For userid 'u1' alone the path is 'session/session?userid=u1&endFlag=-1'.
        StringBuffer sb = new StringBuffer("session/session?");
        if (model.getSize() > 0){
            sb.append("size="+model.getSize()+"&");
        }
        if(model.getIndex()>0){
            sb.append("index=" + model.getIndex()+"&");
        }
        if(model.getStarttime()>0){
            sb.append("starttime=" + model.getStarttime()+"&");
        }
        if(model.getStopTime()>0){
            sb.append("stoptime=" + model.getStopTime()+"&");
        }
        if(!TextUtils.isEmpty(model.getCreateUser())){
            sb.append("createuser=" +encodeQuery(model.getCreateUser())+"&");
        }
        if(!TextUtils.isEmpty(model.getSessionName())){
            sb.append("sessionname=" + encodeQuery(model.getSessionName())+"&");
        }
        if(!TextUtils.isEmpty(model.getUserid())){
            sb.append("userid=" + encodeQuery(model.getUserid())+"&");
        }
        if(!TextUtils.isEmpty(model.getGroupid())){
            sb.append("groupid=" + encodeQuery(model.getGroupid())+"&");
        }
        sb.append("endFlag=-1");
        // Results are forwarded without a thread switch. The callback is used without a null check
        // here, so callers must pass one.
        ImHttpClient.request(ImHttpClient.HttpMethod2.GET, parameter.userId, sb.toString(), "",
                "LiveServiceTag", new ImResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(String errorMsg, int errorCode) {
                        LLXLog.e("querySessionHistoryList failed -> msg:%s code:%s",errorMsg,errorCode);
                        callback.onFailed(errorMsg,errorCode);
                    }
                });
    }

    /**
     * 功能，查询会话的所有消息记录
     * @param model
     * @param callback
     */
    public void querySessionMessageList(LLQuerySessionMessageModel model,LLOnImCallBack callback){
        // Filters are appended only when set (numbers above 0, non-empty text encoded), and no
        // closing parameter follows. The path therefore ends with '&', or with '?' when nothing is
        // set: size 10 and session 's1' give 'message/message?size=10&sessionid=s1&'.
        StringBuffer sb = new StringBuffer("message/message?");
        LLXLog.i("querySessionMessageList %s",model.toString());
        if (model.getSize() > 0){
            sb.append("size="+model.getSize()+"&");
        }
        if(model.getIndex()>0){
            sb.append("index=" + model.getIndex()+"&");
        }
        if(model.getStartTime()>0){
            sb.append("starttime=" + model.getStartTime()+"&");
        }
        if(model.getStopTime()>0){
            sb.append("stoptime=" + model.getStopTime()+"&");
        }
        if(!TextUtils.isEmpty(model.getSessionId())){
            sb.append("sessionid=" +encodeQuery(model.getSessionId())+"&");
        }
        if(!TextUtils.isEmpty(model.getSenderId())){
            sb.append("senderid=" + encodeQuery(model.getSenderId())+"&");
        }
        if(!TextUtils.isEmpty(model.getSenderName())){
            sb.append("sendername=" + encodeQuery(model.getSenderName())+"&");
        }

        if(!TextUtils.isEmpty(model.getTargetId())){
            sb.append("targetid=" +encodeQuery(model.getTargetId())+"&");
        }
        if(model.getType()>0){
            sb.append("type=").append(model.getType()).append("&");
        }

        // Both outcomes are posted to the main looper, so the callback runs on the UI thread.
        // onSuccess skips a null callback but onFailed calls it directly, so a non-null callback
        // is required.
        ImHttpClient.request(ImHttpClient.HttpMethod2.GET, parameter.userId, sb.toString(), "",
                "LiveServiceTag", new ImResultCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null){
                                    callback.onSuccess(result);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(final String errorMsg, final int errorCode) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(errorMsg,errorCode);
                            }
                        });

                    }
                });
    }

    /**
     * 功能：查询回听的视频文件列表
     * @param model
     * @param callback
     */
    protected void queryVideoFileList(final LLQueryVideoFileModel model,final LLOnImCallBack callback){
        StringBuffer sb = new StringBuffer("file/file?");
        LLXLog.i("queryVideoFileList %s",model.toString());
        if(!TextUtils.isEmpty(model.getSessionId())){
            sb.append("sessionid="+encodeQuery(model.getSessionId())+"&");
        }
        if (model.getSize() > 0){
            sb.append("size=" + model.getSize()+"&");
        }
        // The index is sent when it is 0 or more, so index 0 appears here, while the other queries
        // require it to be above 0. A model with index 0 and nothing else set gives
        // 'file/file?index=0&'.
        if(model.getIndex()>=0){
            sb.append("index=" + model.getIndex()+"&");
        }
        if(model.getStartTime()>0){
            sb.append("starttime=" + model.getStartTime()+"&");
        }
        if(model.getStopTime()>0){
            sb.append("stoptime=" + model.getStopTime()+"&");
        }

        if(!TextUtils.isEmpty(model.getFileName())){
            sb.append("filename="+encodeQuery(model.getFileName())+"&");
        }
        if(!TextUtils.isEmpty(model.getUserName())){
            sb.append("username="+encodeQuery(model.getUserName())+"&");
        }
        if(model.getStatus()>0){
            sb.append("status="+model.getStatus()+"&");
        }
        if(model.getType()>0){
            sb.append("type="+model.getType()+"&");
        }

        // Same main-thread delivery and callback null-check rules as querySessionMessageList.
        ImHttpClient.request(ImHttpClient.HttpMethod2.GET, parameter.userId, sb.toString(), "",
                "LiveServiceTag", new ImResultCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null){
                                    callback.onSuccess(result);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(final String errorMsg, final int errorCode) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(errorMsg,errorCode);
                            }
                        });

                    }
                });
    }

    /**
     * 功能，查找用户所有会话列表
     * @param index
     * @param size
     * @param sessionId
     * @param sessionName
     * @param callback
     */
    protected void queryUserSessions(int index,int size,String sessionId,String sessionName,final LLOnImCallBack callback){
        // Appends size and index when above 0, and the encoded session id or name when non-empty.
        // For example, size 5 and name 'demo' give 'session/user?size=5&sessionname=demo&'.
        StringBuffer sb = new StringBuffer("session/user?");
        if (size > 0){
            sb.append("size=" + size+"&");
        }
        if(index>0){
            sb.append("index=" + index+"&");
        }
        if(!TextUtils.isEmpty(sessionId)){
            sb.append("sessionid="+encodeQuery(sessionId)+"&");
        }
        if(!TextUtils.isEmpty(sessionName)){
            sb.append("sessionname="+encodeQuery(sessionName)+"&");
        }

        // Tagged SessionTag rather than LiveServiceTag, with results posted to the main thread.
        ImHttpClient.request(ImHttpClient.HttpMethod2.GET, parameter.userId, sb.toString(), "",
                "SessionTag", new ImResultCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null){
                                    callback.onSuccess(result);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(final String errorMsg, final int errorCode) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(errorMsg,errorCode);
                            }
                        });

                    }
                });
    }

    /**
     * 功能：创建会话
     * @param sessionName
     * @param sessionType
     * @param description
     * @param callback
     * @param createType
     * @param creatorId
     * @param lifeTime
     */
    protected void createSession(String sessionName, int sessionType, String description, String groupId, String userName, String fullName, int createType,String creatorId, int lifeTime, ResultCallback callback) {
        // Copies read by the anonymous callback below.
        final String name = sessionName;
        final ResultCallback resultCallback = callback;
        // In the request body maxtime is always 0, and lifeTime is sent under 'glassnum'. A
        // JSONException leaves a partial body, and the request is still sent.
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("name", sessionName);
            postParams.put("type", sessionType);
            postParams.put("description", description);
            postParams.put("groupid", groupId);
            postParams.put("username",userName);
            postParams.put("fullname",fullName);
            postParams.put("createtype",createType);
            postParams.put("maxtime",0);
            postParams.put("glassnum",lifeTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty creatorId falls back to the logged-in userId, which then becomes the requesting
        // user.
        if(TextUtils.isEmpty(creatorId)){
            creatorId = parameter.userId;
        }
        // PUT to session/session. The success response must be JSON with an 'id' field, and only
        // that id reaches onSuccess; a response that can't be parsed this way yields 1001 instead.
        ImHttpClient.request(ImHttpClient.HttpMethod2.PUT, creatorId,
                "session/session", postParams.toString(), "SessionTag", new ImResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject reslutJson = new JSONObject(result);
                            String sessionId = reslutJson.getString("id");
                            LLXLog.i("create session -> sessionId :", sessionId);
                            if (resultCallback != null) {
                                resultCallback.onSuccess(sessionId);
                            }
                        } catch (JSONException e) {
                            if (resultCallback != null) {
                                resultCallback.onError(1001, "Parsing parameter error");
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg, int errorCode) {
                        LLXLog.i("create session failed -> sessionName :%s", name);
                        if (resultCallback != null) {
                            resultCallback.onError(errorCode, errorMsg);
                        }
                    }
                });

    }

    /**
     * 功能：服务端加入一个会话
     * @param sessionInfo
     * @param callback
     */
    protected void joinSession(final LLSessionInfo sessionInfo, final ResultCallback callback) {
        // A null session, or one with an empty id, fails with 1104 before any request is made.
        if(sessionInfo==null){
            if (callback != null) {
                callback.onError(1104, "sessionID is null");
            }
            return;
        }
        if (sessionInfo != null && TextUtils.isEmpty(sessionInfo.id)) {
            if (callback != null) {
                callback.onError(1104, "sessionID is null");
            }
            return;
        }
        // The join body carries the session id, this user's id and name, the session type,
        // description and usetime, and connectNumber, which ties the join to this connection.
        JSONObject socketPostParams = new JSONObject();
        try {
            socketPostParams.put("sessionid", sessionInfo.id);
            socketPostParams.put("id", parameter.userId);
            socketPostParams.put("username", parameter.userName);
            socketPostParams.put("type", sessionInfo.type);
            socketPostParams.put("description",sessionInfo.description);
            socketPostParams.put("connectnumber", connectNumber);
            socketPostParams.put("usetime", sessionInfo.usetime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Membership is registered over HTTP first. Only a successful PUT leads to the MQTT
        // subscription, and the server's response text is what finally reaches onSuccess.
        ImHttpClient.request(ImHttpClient.HttpMethod2.PUT, parameter.userId, "session/user/", socketPostParams.toString(), "SessionTag",
                new ImResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        joinSessionTopic(result,sessionInfo.id,callback);
                    }

                    @Override
                    public void onFailed(String errorMsg, int errorCode) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });

    }

    private void joinSessionTopic(final String response,final String sessionId,final ResultCallback callback) {
        // Subscribes to the session id as a topic at QoS 1. If MQTT is down or the subscribe
        // fails, the caller gets 2001 even though the HTTP join has already succeeded.
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                mqttClient.subscribe(sessionId, 1, parameter.userId, new MqttActionListener() {
                    @Override
                    public void onSuccess(MqttToken asyncActionToken) {
                        LLXLog.i("join session succeess -> sessionId :%s", sessionId);
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                        // The topic is recorded only after a successful subscribe, and only after
                        // the caller's onSuccess has run.
                        if(!sessionTopics.containsKey(sessionId)){
                            sessionTopics.put(sessionId,sessionId);
                        }
                    }

                    @Override
                    public void onFailure(MqttToken asyncActionToken, Throwable exception) {
                        LLXLog.i("join session failed -> sessionId :%s", sessionId);
                        if (callback != null) {
                            callback.onError(2001, exception.toString());
                        }
                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(2001, "join Session sissionId:%s" + sessionId + "error");
                }
            }
        } else {
            LLXLog.i("join session failed, IMServer disconnect -> sessionId :%s", sessionId);
            if (callback != null) {
                callback.onError(2001, "IMServer disconnect");
            }
        }

    }


    /**
     * 功能：用户退出一个会话
     */
    protected void leaveSession(final String sessionId, final ResultCallback callback) {
        // An empty session id fails with 1105 before anything changes.
        if (TextUtils.isEmpty(sessionId)) {
            if (callback != null) {
                callback.onError(1105, "leave session error");
            }
            return;
        }
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("username", parameter.userName);
            postParams.put("connectnumber", connectNumber);
            postParams.put("id", parameter.userId);
            postParams.put("sessionid", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Local teardown comes first: the topic is removed from the record and unsubscribed before
        // the server is told. A failed DELETE therefore still leaves this client off the session
        // topic.
        if(sessionTopics.containsKey(sessionId))
            sessionTopics.remove(sessionId);
        try{
            if(!TextUtils.isEmpty(sessionId)) {
                if (mqttClient != null) {
                    mqttClient.unsubscribe(sessionId);
                    LLXLog.i("leaveSession success -> sessionId:%s", sessionId);
                }
            }
        }catch (MqttException e){
            LLXLog.w("IMserver error");
        }


        // DELETE with a JSON body. Success hands back the session id; any server failure is
        // reported as a fixed 1105, and the server's own code is only logged.
        ImHttpClient.request(ImHttpClient.HttpMethod2.DELETE, parameter.userId, "session/user",
                postParams.toString(), "SessionTag", new ImResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            callback.onSuccess(sessionId);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg, int code) {
                        LLXLog.i("leaveSession failed -> sessionId:%s errorMsg: %s code:%s", sessionId, errorMsg, code);
                        if (callback != null) {
                            callback.onError(1105, "leave session error");
                        }
                    }
                });

    }


    /**
     * 功能：录像
     * @param sessionId
     * @param type
     * @param mixType
     * @param mixResulution
     * @param callback
     * @param recordType
     */
    protected void startRecord(String sessionId, String type, String mixType, boolean mix, String mixResulution, String mixResolution, int recordType,ResultCallback callback) {
        String action = null;
        // recordType picks the endpoint. 1 uses session/start/record; 2 has no endpoint and fails
        // with 1001; any other value, such as 0, uses rtcstorage/start/record.
        if (recordType == 1) {
            action = "session/start/record";
        } else if (recordType == 2) {
            action = null;
        } else {
            action = "rtcstorage/start/record";
        }

        if (TextUtils.isEmpty(action)) {
            LLXLog.e("record actionUrl is null");
            if (callback != null) {
                callback.onError(1001, "record actionUrl is null");
            }
            return;
        }
        // The mixResulution argument is sent under 'appid' and mixResolution under
        // 'mixresolution'. groupid comes from the parameters, not from the arguments.
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("command", "start");
            postParams.put("appid", mixResulution);
            postParams.put("userid", parameter.userId);
            postParams.put("sessionid", sessionId);
            postParams.put("type", type);
            postParams.put("mixtype", mixType);
            postParams.put("mix", mix);
            postParams.put("mixresolution",mixResolution);
            postParams.put("groupid",parameter.groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The success path calls the callback without a null check, so one must be supplied.
        // Failures pass on the server's code and message.
        ImHttpClient.request(ImHttpClient.HttpMethod2.POST, parameter.userId, action, postParams.toString(),
                "SessionTag", new ImResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(String errorMsg, int errorCode) {
                        LLXLog.e("recoed command error -> sessionId:%s errorMsg:%s code:%s", sessionId, errorMsg, errorCode);
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
    }


    /**
     * 功能：删除会话
     */
    protected void deleteSession(final String sessionId, final ResultCallback callback) {
        // Session id and user id are joined into the path without encoding; session 's1' and user
        // 'u1' give 'session/session/s1?userid=u1'. Only the server record is deleted: any MQTT
        // subscription to the session topic stays until leaveSession or removeSession.
        String action = "session/session" + "/" + sessionId + "?" + "userid=" + parameter.userId;
        // Success returns the session id and calls the callback without a null check; any failure
        // is reduced to 1102.
        ImHttpClient.request(ImHttpClient.HttpMethod2.DELETE, parameter.userId, action, "",
                "SessionTag", new ImResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LLXLog.i("deleteSession success -> sessionId:%s", sessionId);
                        callback.onSuccess(sessionId);
                    }

                    @Override
                    public void onFailed(String errorMsg, int errorCode) {
                        LLXLog.e("deleteSession error -> sessionId:%s errorMsg:%s code:%s", sessionId, errorMsg, errorCode);
                        if (callback != null) {
                            callback.onError(1102, "Delete session Error");
                        }
                    }
                });
    }


    /**
     * 功能：发送消息
     */

    protected void sendMessage(final String sessionId, final String message) {
        // Publishes the text at QoS 1 to the topic named by the session id, encoded with the
        // platform default charset. When the client is null or disconnected, the message is
        // dropped with no signal, and publish failures are only logged.
        if (mqttClient != null && mqttClient.isConnected()) {
            MqttIncomingMessage msg = new MqttIncomingMessage();
            msg.setPayload(message.getBytes());
            msg.setMessageId(1234567);
            msg.setQos(1);
            try {
                mqttClient.publish(sessionId, msg, parameter.userId, new MqttActionListener() {
                    @Override
                    public void onSuccess(MqttToken asyncActionToken) {
                        LLXLog.i("send msg Success -> sessionId:%s msg:%s", sessionId, asyncActionToken.getConnection().toString());
                    }

                    @Override
                    public void onFailure(MqttToken asyncActionToken, Throwable exception) {
                        LLXLog.e("Send msg failed -> sessionId:%s msg:%s", sessionId, message);
                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }


    protected void acceptCall(final String callUserID, final String sessionID, final LLImEventHandler imEventHandler) throws JSONException, MqttException {
        // Call signals are published at QoS 0 to the peer's user id as the topic, so delivery is
        // not acknowledged; a failed publish reports 2312 through imEventHandler. JSONException
        // and MqttException go to the caller, and seqNumber has already advanced if publish
        // throws.
        JSONObject params = new JSONObject();
        params.put("command", "accept");
        params.put("userid", parameter.userId);
        params.put("sessionid", sessionID);
        params.put("seqnumber", seqNumber++);
        MqttIncomingMessage message = new MqttIncomingMessage();
        message.setPayload(params.toString().getBytes());
        message.setQos(0);
        mqttClient.publish(callUserID, message, parameter.userId, new MqttActionListener() {
            @Override
            public void onSuccess(MqttToken asyncActionToken) {
                LLXLog.d("accept success:%s", callUserID);
            }

            @Override
            public void onFailure(MqttToken asyncActionToken, Throwable exception) {
                if(imEventHandler != null)
                imEventHandler.onError(2312);
            }
        });
    }
    protected void acceptCallSuccess(final String callUserID, final String sessionID, final LLImEventHandler imEventHandler) throws JSONException, MqttException {
        // Same shape as acceptCall, with command 'acceptsuccess' and failure code 2314.
        JSONObject params = new JSONObject();
        params.put("command", "acceptsuccess");
        params.put("userid", parameter.userId);
        params.put("sessionid", sessionID);
        params.put("seqnumber", seqNumber++);
        MqttIncomingMessage message = new MqttIncomingMessage();
        message.setPayload(params.toString().getBytes());
        message.setQos(0);
        mqttClient.publish(callUserID, message, parameter.userId, new MqttActionListener() {
            @Override
            public void onSuccess(MqttToken asyncActionToken) {
                LLXLog.d("acceptCall success:%s", callUserID);
            }
            @Override
            public void onFailure(MqttToken asyncActionToken, Throwable exception) {
                if(imEventHandler != null) {
                    imEventHandler.onError(2314);
                }
            }
        });
    }

    protected void refuseCall(final String callUserID, final String sessionID, int reason, final LLImEventHandler imEventHandler)
            throws JSONException, MqttException {
        // Adds the caller's reason under 'code'; a failed publish reports 2315.
        JSONObject params = new JSONObject();
        params.put("command", "refuse");
        params.put("userid", parameter.userId);
        params.put("sessionid", sessionID);
        params.put("code", reason);
        params.put("seqnumber", seqNumber++);
        MqttIncomingMessage message = new MqttIncomingMessage();
        message.setPayload(params.toString().getBytes());
        message.setQos(0);
        mqttClient.publish(callUserID, message, parameter.userId, new MqttActionListener() {
            @Override
            public void onSuccess(MqttToken asyncActionToken) {
                LLXLog.d("refuse success:%s", callUserID);
            }
            @Override
            public void onFailure(MqttToken asyncActionToken, Throwable exception) {
                if(imEventHandler != null) {
                    imEventHandler.onError(2315);
                }
            }
        });
    }

    protected int cancelCall(final String callUserID, final String sessionID, final LLImEventHandler imEventHandler)
            throws JSONException, MqttException {
        // Returns 0 whenever publish is reached without throwing, whatever the later delivery
        // result; a delivery failure is reported as 2317.
        JSONObject params = new JSONObject();
        params.put("command", "cancel");
        params.put("userid", parameter.userId);
        params.put("sessionid", sessionID);
        params.put("seqnumber", seqNumber++);
        MqttIncomingMessage message = new MqttIncomingMessage();
        message.setPayload(params.toString().getBytes());
        message.setQos(0);
        mqttClient.publish(callUserID, message, parameter.userId, new MqttActionListener() {
            @Override
            public void onSuccess(MqttToken asyncActionToken) {
                LLXLog.d("cancelCall success:%s", callUserID);
            }
            @Override
            public void onFailure(MqttToken asyncActionToken, Throwable exception) {
                if(imEventHandler != null) {
                    imEventHandler.onError(2317);
                }
            }
        });
        return 0;
    }

    protected int confirmCall(final String callUserId, final String sessionId, final String description, final LLImEventHandler imEventHandler)
            throws JSONException, MqttException {
        // Like cancelCall, it returns 0 once the publish is handed over. It also sends the
        // description and reports 2316 on failure.
        JSONObject _params = new JSONObject();
        _params.put("command", "confirm");
        _params.put("userid", parameter.userId);
        _params.put("sessionid", sessionId);
        _params.put("seqnumber", seqNumber++);
        _params.put("description", description);
        MqttIncomingMessage message = new MqttIncomingMessage();
        message.setPayload(_params.toString().getBytes());
        message.setQos(0);
        mqttClient.publish(callUserId, message, parameter.userId, new MqttActionListener() {
            @Override
            public void onSuccess(MqttToken asyncActionToken) {
                LLXLog.d("confirm success:%s sessionid:%s", callUserId, sessionId);
            }
            @Override
            public void onFailure(MqttToken asyncActionToken, Throwable exception) {
                if(imEventHandler != null) {
                    imEventHandler.onError(2316);
                }
            }
        });
        return 0;
    }

    protected void callUser(final LLCallInfor callInfor, final LLImEventHandler imEventHandler) throws JSONException, MqttException {
        // The fullest signal: it carries name, type, full name, description and
        // identity.getValue(), and is sent to callInfor.callUserID, with 2311 on failure.
        // callInfor.identity must be non-null, or building the payload throws.
        JSONObject _params = new JSONObject();
        _params.put("command", "call");
        _params.put("userid", parameter.userId);
        _params.put("sessionid", callInfor.sessionId);
        _params.put("seqnumber", seqNumber++);
        _params.put("name", callInfor.userName);
        _params.put("type", callInfor.type);
        _params.put("fullname", callInfor.fullName);
        _params.put("description", callInfor.description);
        _params.put("identity", callInfor.identity.getValue());
        MqttIncomingMessage message = new MqttIncomingMessage();
        message.setPayload(_params.toString().getBytes());
        message.setQos(0);
        mqttClient.publish(callInfor.callUserID, message, parameter.userId, new MqttActionListener() {
            @Override
            public void onSuccess(MqttToken asyncActionToken) {
                LLXLog.d("call success:%s", callInfor.toString());
            }
            @Override
            public void onFailure(MqttToken asyncActionToken, Throwable exception) {
                if(imEventHandler != null) {
                    imEventHandler.onError(2311);
                }
            }
        });
    }

    /**
     * 功能：发送离线消息
     */
    private void sendOfflineStatus() {
        // Without a groupId there is no group topic, so nothing is sent.
        if (TextUtils.isEmpty(parameter.groupId)) {
            return;
        }
        JSONObject alarmData = new JSONObject();
        try {
            alarmData.put("command", "offline");
            alarmData.put("userid", parameter.userId);
            alarmData.put("name", parameter.userName);
            alarmData.put("connectnumber", connectNumber);
            // Publishes raw bytes to the group topic at QoS 0, not retained, with no listener.
            // Every error, NullPointerException included, is only printed, so disconnect goes on
            // with its teardown.
            if(mqttClient!=null){
                mqttClient.publish(parameter.groupId, alarmData.toString().getBytes(),0,false);
            }
            LLXLog.i("send offline");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MqttPersistenceException p) {
            p.printStackTrace();
        } catch (MqttException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * 功能：发送在线消息
     */
    protected void sendOnlineStatus() {
        // Announces presence on the group topic at QoS 1 with type '0'. Skipped when there is no
        // groupId; otherwise mqttClient must be non-null.
        if (TextUtils.isEmpty(parameter.groupId)) {
            return;
        }
        JSONObject alarmData = new JSONObject();
        try {
            alarmData.put("command", "online");
            alarmData.put("userid", parameter.userId);
            alarmData.put("name", parameter.userName);
            alarmData.put("connectnumber", connectNumber);
            alarmData.put("type", "0");
            MqttIncomingMessage message = new MqttIncomingMessage();
            message.setPayload(alarmData.toString().getBytes());
            message.setQos(1);
            mqttClient.publish(parameter.groupId, message, parameter.userId, new MqttActionListener() {
                @Override
                public void onSuccess(MqttToken asyncActionToken) {
                    LLXLog.d("send online name:%s", message.toString());
                }

                @Override
                public void onFailure(MqttToken asyncActionToken, Throwable exception) {
                    LLXLog.e("sendOnline error:%s" + exception.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MqttPersistenceException p) {
            p.printStackTrace();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：发送标注视频信息
     */
    protected void sendMarkRect(LLRect rect,String sessionId ){
        // x values are scaled by 10000/1280 and y values by 10000/720, multiplying before
        // dividing: x = 640 gives 5000, and y = 360 gives 5000.
        JSONObject alarmData = new JSONObject();
        try {
            alarmData.put("command","mark");
            alarmData.put("style", rect.style);
            // The 'userid' field carries userName, not userId.
            alarmData.put("userid", parameter.userName);
            alarmData.put("sessionid",sessionId);
            // An arrow sends its start and end points; otherwise the rectangle's origin, width and
            // height are sent.
            if(rect.arrowRect != null){
                alarmData.put("endx",rect.arrowRect.endX*10000/1280);
                alarmData.put("endy",rect.arrowRect.endY*10000/720);
                alarmData.put("x",rect.arrowRect.startX *10000/1280);
                alarmData.put("y",rect.arrowRect.startY *10000/720);
            }else{
                alarmData.put("x", rect.x *10000/1280);
                alarmData.put("y", rect.y *10000/720);
                alarmData.put("width", rect.width *10000/1280);
                alarmData.put("height", rect.height *10000/720);
            }
            // Published to the session topic at QoS 0, not retained, with no listener; mqttClient
            // must be non-null.
            mqttClient.publish(sessionId, alarmData.toString().getBytes(),0,false);
            LLXLog.d("send marking rect:%s",rect.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MqttPersistenceException p) {
            p.printStackTrace();
        } catch (MqttException e) {
            e.printStackTrace();
        }

    }


    /**
     * 功能：断开实时视频会话链接
     */
    protected void disconnect() throws GlxssImException {
        // The order matters: the offline notice is published while the client still exists, then
        // the client is disconnected and closed. Nulling the field and clearing the topic record
        // makes isConnected report false, and a second call does nothing.
        if (mqttClient != null) {
            sendOfflineStatus();
            mqttClient.clearAbortBroadcast();
            mqttClient.disconnect();
            mqttClient.close();
            mqttClient = null;
            sessionTopics.clear();
        }
    }

    /**
     *功能：判断连接状态
     * @return
     */
    protected boolean isConnected(){
        // True only when a client exists and reports itself connected, so it is always false after
        // disconnect.
        if(mqttClient != null && mqttClient.isConnected()){
            return true;
        }
       return false;
    }

}
