/*
 * Supplies an activity superclass that runs a login handshake, posts form requests and turns JSON
 * rows into form views and spinner adapters. Network work runs on OkHttp callback threads, which
 * never touch views. Instead they send Messages to the handle Handler, whose switch calls the
 * empty public hook methods that subclasses override. The login chain goes getTicketTocken, then
 * GetTicketThread, getTicket, getToken and the target call. Each step passes its result forward,
 * and the static index counter limits retries. onCreate must run before any request method,
 * because all of them read context and the preferences it sets up.
 */
package com.selbelia.crm.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.selbelia.crm.R;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.httpUtils.OkHttpUtils;
import com.selbelia.crm.common.utils.ActivityUtil;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DesTool;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.RSAUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.index.Agent;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Subclasses get results only through the hook methods (getRfcDataSucess, getRfcDataFail,
 * getNewRfcData, authenticationGetSucess and the update/commit pair). These are called on the
 * thread that created the handlers, and each one does nothing unless overridden.
 */
public class BastActivity extends UI {
    /**
     * Opened in onCreate from the "user_name" preferences file. getTicketTocken reads userName and
     * passWordfornewinterface from it, so it is null until onCreate has run.
     */
    private SharedPreferences shared_user_name;
    /**
     * Static, so every activity built on this class shares one attempt counter. It is reset to 0
     * when the target call answers or when the login chain ends in failure.
     */
    private static int index;
    /**
     * Assigned by getTicketTocken and getRfcResponseData. getTicket, getToken and
     * GetRfcDataThread.run use it without a null check, so one of those two methods must run
     * first.
     */
    private OkHttpClient mOkHttpClient;
    private String strToken = null;
    /**
     * Holds "name:password", built once in getTicketTocken. Every retry through GetTicketThread
     * sends this same value, so retries reuse the credentials read at the start of the chain.
     */
    private String usernamepassword = "";
    /**
     * Set to the body text of the latest GetRfcDataThread response, or "error" on a failed call or
     * a non-2xx status. It is written before the message is sent, so a hook run for that message
     * can read it. Every call writes this one field, so it holds the most recent response.
     */
    protected String RfcResponse = "";
    /**
     * Stores the argument of the last getTicketTocken call.
     */
    private boolean loginflag = false;
    private String username = "";
    private String password = "";
    /**
     * The URL most recently passed to getRfcResponseData.
     */
    private String RfcName = "";
    /**
     * Filled from msg.obj when a message with code 1010 reaches either handler, so subclasses can
     * read the last tip text shown.
     */
    protected String tipShowStr = "";
    /**
     * Set to this activity in onCreate and used for preferences, HTTP client setup, URL headers
     * and toasts.
     */
    private Context context;

    private static final int PASSWORD_ERROR = 1003;
    /**
     * 联网重试 失败3次 提示消息
     **/
    private static final int NUM_ERROR = 1002;
    private static final int NUM_SUCCESS = 1001;

    /**
     * 显示消息handler
     **/
    protected Handler preHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // preHandler reacts to code 1010 alone and ignores every other code. A null obj is
            // shown as an empty toast, and the wait dialog is dismissed first.
            switch (msg.what) {
                case 1010:

                    tipShowStr = (String) msg.obj;
                    WaitTool.dismissDialog();
                    ToastTool.showLongBigToast(context, tipShowStr == null ? "" : tipShowStr);

                    break;
            }
        }
    };
    /**
     * 新接口
     **/
    public static final int NEW_RFC_THREAD1 = 1;
    /**
     * Values 1 to 3 are the thread flags callers pass to getRfcResponseData. handle sends each
     * back to getRfcDataSucess or getRfcDataFail with the same number, so a subclass can tell up
     * to three requests in flight apart.
     */
    public static final int NEW_RFC_THREAD2 = 2;
    public static final int NEW_RFC_THREAD3 = 3;
    /**
     * Sent by getTicket and getToken when a call fails, returns a non-2xx status, or the token
     * step reports no authorization.
     */
    public static final int NEW_RFC_THREAD_ERROR = 104;
    /**
     * Sent only after the final target call of the login chain has answered.
     */
    public static final int NEW_RFC_AUTHENTICATION_SUCCESS = 105;

    /**
     * 新IRFC接口
     **/
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (RfcName.contains("ZFM_R_MOB_ACCOUNT_SEARCH")) {

            }
            // handle is created in a field initializer, so it is bound to the looper of the thread
            // that builds the activity. Messages sent from OkHttp threads are therefore handled
            // there, and the hooks may update views.
            switch (msg.what) {
                case 1010:
                    tipShowStr = (String) msg.obj;
                    WaitTool.dismissDialog();
                    ToastTool.showLongBigToast(context, tipShowStr != null ? tipShowStr : "");

                    break;
                /**
                 * 新接口
                 *
                 * **/
                case NEW_RFC_THREAD1:
                    // arg1 is 1 only for a 2xx response whose body has no "errStr". On failure the
                    // dialog is dismissed before the hook, but the success path leaves it for
                    // getRfcDataSucess to close.
                    if (msg.arg1 == 1) {
                        getRfcDataSucess(1);
                    } else {
                        WaitTool.dismissDialog();
                        getRfcDataFail(1);
                    }
                    break;
                case NEW_RFC_THREAD2:
                    if (msg.arg1 == 1) {
                        getRfcDataSucess(2);
                    } else {
                        WaitTool.dismissDialog();
                        getRfcDataFail(2);
                    }
                    break;
                case NEW_RFC_THREAD3:
                    if (msg.arg1 == 1) {
                        getRfcDataSucess(3);
                    } else {
                        WaitTool.dismissDialog();
                        getRfcDataFail(3);
                    }
                    break;
                case NUM_ERROR:
                    // Resetting here gives the next getTicketTocken call a fresh budget of three
                    // attempts.
                    index = 0;
                    WaitTool.dismissDialog();
                    if (loginflag) {
                    }
                    getRfcDataFail(0);
                    break;
                case NEW_RFC_THREAD_ERROR:
                    // The hook gets flag 0 whichever login step failed. This matches the NUM_ERROR
                    // case, so subclasses cannot tell a network failure from running out of
                    // retries.
                    index = 0;
                    WaitTool.dismissDialog();
                    String str1 = (String) msg.obj;
                    getRfcDataFail(0);
                    break;
                case NEW_RFC_AUTHENTICATION_SUCCESS:
                    // index has already been reset to 0 in the target call's callback before this
                    // message is sent.
                    WaitTool.dismissDialog();
                    authenticationGetSucess();
                    break;
                case RESULT_RFC_DATA_SUCCESS:
                    // Missing bundle keys fall back to "" and 0. The wait dialog is not dismissed
                    // in this case, so getNewRfcData is left to do it.
                    Bundle bundle = msg.getData();
                    String stringData = bundle.getString("strJson", "");
                    int type = bundle.getInt("numType", 0);
                    getNewRfcData(type, stringData);
                    break;
                case RESULT_RFC_DATA_FAIL:
                    // The failure text comes from the bundle key "msg" that postRfcData's onFail
                    // writes, and a null value is shown as an empty toast.
                    String msgStuas = msg.getData().getString("msg");
                    WaitTool.dismissDialog();
                    ToastTool.showLongBigToast(context, msgStuas != null ? msgStuas : "");

                    break;
            }


        }

    };

    /**
     * Created at field initialization like handle, so runnables posted here run on the activity's
     * main looper.
     */
    public final Handler mHandler = new Handler();

    public final Runnable mUpdateResults = new Runnable() {
        @Override
        public void run() {
            // The hook runs before the dialog is dismissed, so it can still rely on the wait
            // dialog being shown while it works.
            updateResultsInUi();
            WaitTool.dismissDialog();
        }
    };

    public final Runnable mCommitResults = new Runnable() {
        @Override
        public void run() {
            // Same order as mUpdateResults: the hook runs first, then the wait dialog is
            // dismissed.
            commitResultsInUi();
            WaitTool.dismissDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields must be set before getTicketTocken or a GetRfcDataThread runs, because those
        // read them without null checks.
        shared_user_name = getSharedPreferences("user_name", MODE_PRIVATE);
        context = this;
    }

    /**
     * Called on handle's thread after the wait dialog has been dismissed, once the full ticket,
     * token and target chain has succeeded.
     */
    public void authenticationGetSucess() {
    }

    private String strTicket;

    public static final int RESULT_CODE_VISIT_CUSTOMER = 101;
    public static final int RESULT_CODE_VISIT_TARGET = 102;
    public static final int RESULT_CODE_VISIT_COMP = 104;
    public static final int RESULT_CODE_VISIT_AGENT = 103;
    public static final int RESULT_RFC_DATA_SUCCESS = 10003;
    public static final int RESULT_RFC_DATA_FAIL = 10004;

    /**
     * Runs whenever mUpdateResults is posted to mHandler.
     */
    public void updateResultsInUi() {
    }

    //刷新多个接口数据，拿结果
    public void updateResultsInUinew() {
    }

    //刷新多个接口数据，所有接口执行完成
    public void commitResultsInUi() {
    }

    //刷新多个接口数据，所有接口执行完成
    public void commitResultsInUinew() {
    }

    //请求获取数据成功后操作数据
    protected void getNewRfcData(int type, String stringData) {

    }

    //请求获取数据失败后进行提示
    public void getRfcDataFail(int frlag) {
    }

    //请求获取数据成功发的消息处理
    public void getRfcDataSucess(int frlag) {
    }

    //在字符串前面增加两个空格
    public String addPrefixBlack(String p) {


        // Because string concatenation turns null into "null", a null argument yields "  null".
        return "  " + p;


    }

    /**
     * 获取ticket和token
     *
     * @param login
     */
    protected void getTicketTocken(boolean login) {

        // Credentials are captured into fields here, before the thread starts, because the retry
        // threads read usernamepassword later and never read the preferences again.
        loginflag = login;
        username = shared_user_name.getString("userName", "");

        // The stored value goes through DesTool.DESDecrypt with this context. A missing key
        // supplies an empty string.
        password = DesTool.DESDecrypt(shared_user_name.getString("passWordfornewinterface", ""), context);
        usernamepassword = username + ":" + password;
        LogTool.e("xxxx0000" + username);

        mOkHttpClient = OkHttpUtils.getOkHttpClient(context);

        // Starts with isInvalid true, so this first attempt already counts against index: from a
        // counter of 0 it becomes 1.
        Thread th = new Thread(new GetTicketThread(true));

        th.start();
    }

    protected void getRfcResponseData(String rfcnameurl, String parames, int threadflag) {
        RfcName = rfcnameurl;

        mOkHttpClient = OkHttpUtils.getOkHttpClient(context);

        // The thread only builds the request and enqueues it. The response arrives on an OkHttp
        // thread and reaches handle as a message whose what equals threadflag.
        Thread th = new Thread(new GetRfcDataThread(rfcnameurl, parames, threadflag));

        th.start();

    }

    /**
     * Posts one form request. On every outcome it sends a message whose what is threadflag and
     * whose arg1 is 1 or 0, with the body text left in RfcResponse.
     */
    class GetRfcDataThread implements Runnable {

        String rfcnameurl = "";
        String parames = null;
        int threadflag;

        public GetRfcDataThread(String rfcnameurl, String parames, int threadflag) {
            this.rfcnameurl = rfcnameurl;
            this.parames = parames;
            this.threadflag = threadflag;
        }

        @Override
        public void run() {
            // The JWTAuth value saved under "user_info" is sent as a request header. If nothing is
            // saved, an empty header value is sent.
            final SharedPreferences shared_user_info = context.getSharedPreferences("user_info", MODE_PRIVATE);
            String JWTAuth = shared_user_info.getString("JWTAuth", "");
            // The form carries a single field, paramMapJson, holding the caller's parameter string
            // unchanged.
            FormBody formBody = new FormBody.Builder()
                    .add("paramMapJson", parames)
                    .build();
            Request request = new Request.Builder()
                    .url(rfcnameurl)
                    .post(formBody)
                    .header("JWTAuth", JWTAuth)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    RfcResponse = "error";
                    Message msg = new Message();
                    msg.what = GetRfcDataThread.this.threadflag;
                    msg.arg1 = 0;
                    handle.sendMessage(msg);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Success is judged by the first digit of the status. For example, "204"
                    // starts with "2" and its body is read, while "404" goes to the error branch.
                    if (String.valueOf(response.code()).startsWith("2")) {
                        RfcResponse = response.body().string();
                        LogTool.e("3333333333ooppppppp" + RfcResponse);
                        Message msg = new Message();
                        msg.what = GetRfcDataThread.this.threadflag;
                        // This is a plain substring test on the whole body, so any 2xx response
                        // containing "errStr" anywhere, even inside a data value, is reported with
                        // arg1 0.
                        if (RfcResponse.contains("errStr")) {
                            msg.arg1 = 0;
                        } else {
                            msg.arg1 = 1;
                        }
                        handle.sendMessage(msg);

                    } else {

                        // The unread body is closed so the connection is released before the error
                        // message is sent.
                        response.body().close();
                        RfcResponse = "error";
                        Message msg = new Message();
                        msg.what = GetRfcDataThread.this.threadflag;
                        msg.arg1 = 0;
                        handle.sendMessage(msg);

                    }


                }
            });

        }
    }

    /**
     * With isInvalid true each run counts as one login attempt. The shown callers at the start of
     * the chain and after a failed target call both pass true.
     */
    class GetTicketThread implements Runnable {
        boolean isInvalid = false;

        public GetTicketThread(boolean isInvalid) {
            this.isInvalid = isInvalid;
        }

        @Override
        public void run() {
            if (this.isInvalid) {
                // Worked count: the first run takes index to 1 and each failed target call adds
                // one. The fourth run takes it to 4, which exceeds 3, so NUM_ERROR is sent after
                // three ticket requests.
                index++;
                if (index > 3) {
                    Message msg = new Message();
                    msg.what = NUM_ERROR;
                    handle.sendMessage(msg);
                } else {
                    getTicket(usernamepassword);
                }


            } else {
                getTicket(usernamepassword);
            }
        }
    }


    //获得Ticket
    private void getTicket(String oauth) {
        // First login step: requests a ticket and, on a positive answer, passes it straight to
        // getToken.
        OkHttpClient myOkHttpClient = this.mOkHttpClient;
        String path = "/ExampleCRMInterface/token/genTicketRsaWithJson?checkType=CRM&cipher=";
        // The value returned by RSAUtils.rsaEncrypt is passed through Uri.encode, which escapes
        // characters such as '+', '/' and '=' that would otherwise be misread in the cipher query
        // parameter.
        String genTicketpath=CommonUtils.getNewRfcUrlHeader(context) + path +
                Uri.encode(RSAUtils.rsaEncrypt(context,oauth)) ;
        Request.Builder mainbuilder = new Request.Builder().url(genTicketpath);
        mainbuilder.method("GET", null);
        Request request = mainbuilder.build();
        Call call = myOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (String.valueOf(response.code()).startsWith("2")) {
                    Map<String, Object> itData = new HashMap<String, Object>();
                    String TicketStr = response.body().string();
                    // The body is parsed by CommonUtils.getMap. Its "msg" entry is taken as the
                    // ticket, and "hasAuth" must equal the string "true" to continue.
                    itData = CommonUtils.getMap(TicketStr);
                    if (itData != null) {
                        strTicket = CommonUtils.To_String(itData.get("msg"));
                        if (CommonUtils.To_String(itData.get("hasAuth")).equals("true")) {
                            getToken(strTicket);
                        } else {
                            // No message is sent to handle on this path, so index is not reset and
                            // no hook is called from here.
                            CommonUtils.AfterOnlineClose(context);
                        }
                    }

                } else {
                    // The body is closed and the ticket cleared. NEW_RFC_THREAD_ERROR carries no
                    // obj on this path, unlike onFailure below.
                    response.body().close();
                    strTicket = null;
                    Message msg = new Message();
                    msg.what = NEW_RFC_THREAD_ERROR;
                    handle.sendMessage(msg);
                }


            }

            @Override
            public void onFailure(Call call, IOException eio) {
                strTicket = null;
                Message msg = new Message();
                msg.what = NEW_RFC_THREAD_ERROR;
                // The IOException message travels as obj, though the NEW_RFC_THREAD_ERROR case
                // passes only flag 0 to the hook.
                msg.obj = eio.getMessage();
                handle.sendMessage(msg);

            }
        });
    }

    //获得Token

    private void getToken(String ticket) {

        // Second login step: the ticket is appended as the last path segment without encoding, so
        // it must already be safe for a URL path.
        String path = "/crm-gw/CrmBasicService/token/getTokenWithJson/";
        OkHttpClient myOkHttpClient = this.mOkHttpClient;
        String getTokenpath = CommonUtils.getNewRfcUrlHeader(context) + path + ticket;

        Request.Builder mainbuilder = new Request.Builder().url(getTokenpath);
        mainbuilder.method("GET", null);
        Request request = mainbuilder.build();
        Call call = myOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (String.valueOf(response.code()).startsWith("2")) {
                    Map<String, Object> itData = new HashMap<String, Object>();
                    String TockenStr = response.body().string();
                    itData = CommonUtils.getMap(TockenStr);
                    if (itData != null) {
                        // The token is taken from "msg" with toString() directly, so this step
                        // expects "msg" to be present in the parsed map.
                        strToken = itData.get("msg").toString();
                        if (CommonUtils.To_String(itData.get("hasAuth")).equals("true")) {
                            // The third call puts the username and token in the path, with
                            // redirectUrl=/welcome as its query.
                            String targetpath = "/ExampleCRMInterface/target/" + username + "/" + strToken + "?redirectUrl=/welcome";

                            targetpath = CommonUtils.getNewRfcUrlHeader(context) + targetpath;

                            LogTool.e("get token mmmmmmmmmmmm");
                            Request.Builder mainbuilder = new Request.Builder().url(targetpath);
                            mainbuilder.method("GET", null);
                            Request request = mainbuilder.build();
                            Call targetCall = mOkHttpClient.newCall(request);
                            // 异步调用,并设置回调函数
                            targetCall.enqueue(new okhttp3.Callback() {

                                @Override
                                public void onFailure(Call arg0, IOException arg1) {
                                    // A failed target call restarts the whole chain from the
                                    // ticket step. The new GetTicketThread adds one to index, so
                                    // repeated failures end in NUM_ERROR.
                                    Thread th = new Thread(new GetTicketThread(true));

                                    th.start();

                                }

                                @Override
                                public void onResponse(Call arg0, Response arg1) throws IOException {
                                    // Any answer counts as success here, whatever its status code.
                                    // The counter is reset, the body closed, and the success
                                    // message sent.
                                    index = 0;
                                    arg1.body().close();

                                    Message msg = new Message();
                                    msg.what = NEW_RFC_AUTHENTICATION_SUCCESS;
                                    handle.sendMessage(msg);
                                }
                            });
                        } else {
                            Message msg = new Message();
                            msg.what = NEW_RFC_THREAD_ERROR;
                            // When hasAuth is not "true", the token text rides along as obj on the
                            // error message.
                            msg.obj = strToken;
                            handle.sendMessage(msg);
                        }
                    }

                } else {
                    response.body().close();
                    // Clearing strToken on a non-2xx token response keeps an older token from
                    // staying in the field.
                    strToken = null;
                    Message msg = new Message();
                    msg.what = NEW_RFC_THREAD_ERROR;
                    handle.sendMessage(msg);
                }

            }

            @Override
            public void onFailure(Call call, IOException eio) {
                strToken = null;
                Message msg = new Message();
                msg.what = NEW_RFC_THREAD_ERROR;
                msg.obj = eio.getMessage();
                handle.sendMessage(msg);
            }
        });
    }


    /**
     * 加载画面代入参数
     *
     * @param context
     * @param layout
     * @return
     * @throws JSONException
     */
    protected View createViewPage(Context context, int layout, String JsonStrData) throws JSONException {
        //有头
        LinearLayout bab = (LinearLayout) findViewById(layout);
        // Each map from the JSON must contain "name" and "val", since both are read with
        // toString().
        List<Map<String, Object>> list = CommonUtils.getList(JsonStrData);

        //头
        bab.addView(ActivityUtil.drawHorizontalLine(context));

        // A horizontal line is added before the loop and after every row. For two rows the
        // container therefore gains five children: line, row, line, row, line.
        for (int i = 0; i < list.size(); i++) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_customer_info, null);
            Map<String, Object> map = list.get(i);
            //将数据设置
            ((TextView) view.findViewById(R.id.title))
                    .setText(map.get("name").toString());
            ((TextView) view.findViewById(R.id.content))
                    .setText(map.get("val").toString());
            // The id change comes after the text is set, because once the id changes the view can
            // no longer be found by R.id.content, only by the number from "valid".
            if (map.get("valid") != null) {
                ((TextView) view.findViewById(R.id.content))
                        .setId(Integer.parseInt(CommonUtils.To_String(map.get("valid"))));
            }
            if (map.get("valImageId") != null) {

                // Both image keys are parsed as ints. "valImage" is used as a background resource
                // id and "valImageId" becomes the view's new id, so the two must appear together.
                int imgId = Integer.parseInt(map.get("valImageId").toString());
                int imgbackground = Integer.parseInt(map.get("valImage").toString());
                ((ImageView) view.findViewById(R.id.imageView)).setBackgroundResource(imgbackground);
                ((ImageView) view.findViewById(R.id.imageView)).setId(imgId);
            } else {
                ((ImageView) view.findViewById(R.id.imageView)).setVisibility(View.GONE);
            }

            //添加布局
            bab.addView(view);
            //每一条都画线
            bab.addView(ActivityUtil.drawHorizontalLine(context));
        }
        return bab;
    }

    /**
     * 增加的编辑模式画面
     */

    protected View createEditLinePage(Context context, int layout, String JsonStrData) throws JSONException {
        //有头
        LinearLayout editLL = (LinearLayout) findViewById(layout);
        List<Map<String, Object>> list = CommonUtils.getList(JsonStrData);
        // A null list returns the container unchanged, so no rows are added.
        if (list == null) {
            return editLL;
        }

        for (int i = 0; i < list.size(); i++) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_customer_edit_info, null);
            if (i == 0) {
                // Only the first row shows its top line, so a stack of rows draws a single leading
                // separator.
                view.findViewById(R.id.firstLine).setVisibility(View.VISIBLE);
            }
            // Every lookup by R.id.content and R.id.required_get must stay above the two setId
            // calls at the end of this loop body. After those calls the views are reachable only
            // through "valid" and "starId", which every map must supply.
            Map<String, Object> map = list.get(i);
            //将数据设置
            ((TextView) view.findViewById(R.id.title))
                    .setText(map.get("name").toString());
            (((EditText) view.findViewById(R.id.content))).setText(map.get("val").toString());
            if (map.get("valTag") != null) {
                String tag = map.get("valTag").toString();
                ((EditText) view.findViewById(R.id.content)).setTag(tag);
            }
            // "required" must hold a Boolean. Any other type fails the cast, and a missing value
            // fails when it is unboxed.
            boolean required = (Boolean) map.get("required");

            if (required) {
                ((TextView) view.findViewById(R.id.required_get)).setText(R.string.isneed);
            }
            // Defaults to "1", so a field is locked only when "valedit" is explicitly "0".
            String valedit = "1";
            if (map.get("valedit") != null)
                valedit = map.get("valedit").toString();

            // A row with "valgetid" is filled by a separate picker view, so the text field is made
            // non-focusable and the picker gets the given id. Rows without it hide the picker.
            if (map.get("valgetid") != null) {
                ((EditText) view.findViewById(R.id.content)).setFocusable(false);
                ((EditText) view.findViewById(R.id.content)).setFocusableInTouchMode(false);
                ((TextView) view.findViewById(R.id.content_get)).setId(Integer.parseInt(map.get("valgetid").toString()));
            } else {
                ((TextView) view.findViewById(R.id.content_get)).setVisibility(View.GONE);

                if ("0".equals(valedit)) {
                    (((EditText) view.findViewById(R.id.content))).setFocusable(false);
                    (((EditText) view.findViewById(R.id.content))).setFocusableInTouchMode(false);
                    ((LinearLayout) view.findViewById(R.id.valLinearLayout)).setBackgroundResource(R.color.transparent);
                }
            }
            ((EditText) view.findViewById(R.id.content)).setId(Integer.parseInt(map.get("valid").toString()));

            ((TextView) view.findViewById(R.id.required_get)).setId(Integer.parseInt(map.get("starId").toString()));


            //添加布局
            editLL.addView(view);
        }
        return editLL;
    }

    /**
     * 增加的编辑模式画面
     */

    protected View createEditPage(Context context, int layout, String JsonStrData) throws JSONException {
        //有头
        LinearLayout editLL = (LinearLayout) findViewById(layout);
        // Each map must have "nameType", "valType" and "isNeed". Rows with valType "1" also need
        // "valId" and "val", plus "nameResId" or "name" depending on nameType.
        List<Map<String, Object>> list = CommonUtils.getList(JsonStrData);

        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A plain View is kept as the row when valType is not "1". Only valType "1" inflates a
            // real layout.
            View view = new View(context);

            String nameType = map.get("nameType").toString();
            //将数据设置
            String valType = map.get("valType").toString();
            if ("1".equals(valType.toString())) {
                // nameType "0" shows the title as an image from "nameResId", and any other value
                // shows the "name" text.
                if ("0".equals(nameType)) {
                    view = inflater.inflate(R.layout.item_customer_create_img, null);
                    int titleId = Integer.parseInt(map.get("nameResId").toString());
                    ((ImageView) view.
                            findViewById(R.id.title)).
                            setImageResource(titleId);

                } else {

                    view = inflater.inflate(R.layout.item_customer_create_textview, null);

                    ((TextView) view.findViewById(R.id.title))
                            .setText(map.get("name").toString());
                }
                int contentId = Integer.parseInt(map.get("valId").toString());
                String content = map.get("val").toString();

                EditText et = ((EditText) view.findViewById(R.id.content));
                et.setId(contentId);
                et.setText(content);
                et.setPadding(10, 0, 0, 0);
                // Focus starts off. It is turned on only when "valEditable" is absent; a present
                // key keeps the field locked whether it is "0" or, for example, "1".
                et.setFocusable(false);
                et.setFocusableInTouchMode(false);

                if (map.get("valEditable") != null) {
                    if ("0".equals(map.get("valEditable").toString())) {
                        et.setFocusable(false);
                        et.setFocusableInTouchMode(false);
                    }
                } else {
                    et.setFocusable(true);
                    et.setFocusableInTouchMode(true);
                }

            }
            // "isNeed" equal to "1" reveals the required marker in the row's layout.
            if ("1".equals(map.get("isNeed").toString())) {

                ((TextView) view.findViewById(R.id.isneed)).setVisibility(View.VISIBLE);
            }
            //添加布局
            editLL.addView(view);

        }
        return editLL;
    }

    /**
     * 时间 格式化
     *
     * @param Orilist  原list
     * @param Timekeys 需要截取的时间
     * @return
     */

    protected List<Map<String, Object>> formatTimeList(List<Map<String, Object>> Orilist, String[] Timekeys) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        // A null Orilist gives an empty list rather than null.
        if (Orilist != null) for (int i = 0; i < Orilist.size(); i++) {
            Map<String, Object> map = Orilist.get(i);

            for (int j = 0; j < Timekeys.length; j++) {

                // Every key in Timekeys must be present in every map, since its value is read with
                // toString().
                String temp = map.get(Timekeys[j]).toString();
                String timeend;
                // The longest matching rule wins. "12345678" becomes "1234-56-78", "123456"
                // becomes "1234-56" and "1234" stays "1234". Values under four characters are left
                // as they are, and characters after the eighth are dropped.
                if (temp.length() >= 8) {
                    timeend = temp.substring(0, 4) + "-"
                            + temp.substring(4, 6) + "-"
                            + temp.substring(6, 8);
                    map.put(Timekeys[j], timeend);
                } else if (temp.length() >= 6) {
                    timeend = temp.substring(0, 4) + "-"
                            + temp.substring(4, 6);
                    map.put(Timekeys[j], timeend);
                } else if (temp.length() >= 4) {
                    timeend = temp.substring(0, 4);
                    map.put(Timekeys[j], timeend);
                }

            }
            // Each map is added once, so the result holds Orilist.size() entries. The maps are
            // the same objects as in Orilist and are changed in place.
            list.add(map);
        }
        return list;
    }

    /**
     * 时间 格式化
     *
     * @param map      原map
     * @param Timekeys 需要截取的时间
     * @return
     */

    protected Map<String, Object> formatTimeList(Map<String, Object> map, String[] Timekeys) {

        for (int j = 0; j < Timekeys.length; j++) {
            String temp = map.get(Timekeys[j]).toString();
            String timeend;
            // Any non-empty value must be at least eight characters long, because all three
            // substrings run to index 8. Empty values are left unchanged.
            if (temp.length() > 0) {
                timeend = temp.substring(0, 4) + "-"
                        + temp.substring(4, 6) + "-"
                        + temp.substring(6, 8);
                map.put(Timekeys[j], timeend);
            }

        }
        return map;
    }

    /**
     * 初始化Spinner
     *
     * @param context
     * @param spinner      spinner组件
     * @param list         List<DropData>
     * @param SelectedText 默认选中的text
     */
    protected void initSpinnerControl(Context context, Spinner spinner, List<DropData> list, String SelectedText) {

        // Each DropData becomes a map holding its key under DATA_KEY and its text under DATA_DESC,
        // in list order.
        List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();

        // Position 0 is selected when nothing matches or the list is null or empty.
        int selected = 0;

        if (list != null) for (int i = 0; i < list.size(); i++) {
            Map<String, String> listItem = new HashMap<String, String>();
            listItem.put(DATA_KEY, list.get(i).getStrDomva());
            listItem.put(DATA_DESC, list.get(i).getStrDtext());


            // Matches on either the display text or the key. The loop does not stop at a match, so
            // if several items match, the last one is selected.
            if (CommonUtils.To_String(SelectedText).equals(CommonUtils.To_String(list.get(i).getStrDtext()))
                    || CommonUtils.To_String(SelectedText).equals(CommonUtils.To_String(list.get(i).getStrDomva())))
                selected = i;
            listItems.add(listItem);
        }

        // The adapter shows DATA_DESC in text1. The key stays in each map, so callers can read it
        // back from the selected item.
        SimpleAdapter adapterTemp = new SimpleAdapter(context,
                listItems, R.layout.spinner_type

                , new String[]{DATA_DESC}, new int[]{android.R.id.text1});
        spinner.setAdapter(adapterTemp);
        spinner.setSelection(selected);
    }

    /**
     * 初始化Spinner
     *
     * @param context
     * @param spinner      spinner组件
     * @param list         List<DropData>
     * @param SelectedText 默认选中的key
     */
    protected void initSpinnerKeyControl(Context context, Spinner spinner, List<DropData> list, String SelectedText) {

        List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();

        int selected = 0;

        if (list != null) for (int i = 0; i < list.size(); i++) {
            Map<String, String> listItem = new HashMap<String, String>();
            listItem.put(DATA_KEY, list.get(i).getStrDomva());
            listItem.put(DATA_DESC, list.get(i).getStrDtext());


            // Unlike initSpinnerControl, only the key is compared, so a display text equal to
            // SelectedText does not select anything.
            if (CommonUtils.To_String(SelectedText).equals(CommonUtils.To_String(list.get(i).getStrDomva())))
                selected = i;
            listItems.add(listItem);
        }

        SimpleAdapter adapterTemp = new SimpleAdapter(context,
                listItems, R.layout.spinner_type

                , new String[]{DATA_DESC}, new int[]{android.R.id.text1});
        spinner.setAdapter(adapterTemp);
        spinner.setSelection(selected);
    }

    /**
     * 初始化Spinner _S
     *
     * @param context
     * @param spinner      spinner组件
     * @param list         List<DropData>
     * @param SelectedText 默认选中的text
     */
    protected void initSpinnerControllittle(Context context, Spinner spinner, List<DropData> list, String SelectedText) {

        // Builds the same maps, adapter and selection as initSpinnerControl, matching on either
        // text or key.
        List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();

        int selected = 0;

        if (list != null) for (int i = 0; i < list.size(); i++) {
            Map<String, String> listItem = new HashMap<String, String>();
            listItem.put(DATA_KEY, list.get(i).getStrDomva());
            listItem.put(DATA_DESC, list.get(i).getStrDtext());


            if (CommonUtils.To_String(SelectedText).equals(CommonUtils.To_String(list.get(i).getStrDtext()))
                    || CommonUtils.To_String(SelectedText).equals(CommonUtils.To_String(list.get(i).getStrDomva())))
                selected = i;
            listItems.add(listItem);
        }

        SimpleAdapter adapterTemp = new SimpleAdapter(context,
                listItems, R.layout.spinner_type

                , new String[]{DATA_DESC}, new int[]{android.R.id.text1});
        spinner.setAdapter(adapterTemp);
        spinner.setSelection(selected);
    }

    /**
     * 初始化Spinner_S
     *
     * @param context
     * @param spinner      spinner组件
     * @param list         List<DropData>
     * @param SelectedText 默认选中的key
     */
    protected void initSpinnerKeyControllittle(Context context, Spinner spinner, List<DropData> list, String SelectedText) {

        // Builds the same maps, adapter and selection as initSpinnerKeyControl, matching on the
        // key alone.
        List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();

        int selected = 0;

        if (list != null) for (int i = 0; i < list.size(); i++) {
            Map<String, String> listItem = new HashMap<String, String>();
            listItem.put(DATA_KEY, list.get(i).getStrDomva());
            listItem.put(DATA_DESC, list.get(i).getStrDtext());


            if (CommonUtils.To_String(SelectedText).equals(CommonUtils.To_String(list.get(i).getStrDomva())))
                selected = i;
            listItems.add(listItem);
        }

        SimpleAdapter adapterTemp = new SimpleAdapter(context,
                listItems, R.layout.spinner_type

                , new String[]{DATA_DESC}, new int[]{android.R.id.text1});
        spinner.setAdapter(adapterTemp);
        spinner.setSelection(selected);
    }

    /**
     * 初始化Spinner2
     *
     * @param context      (Context)context
     * @param spinner      spinner组件
     * @param list         数据源
     * @param SelectedText 默认选中的key
     */
    protected void initSpinnerData(Context context, Spinner spinner, List<DropData> list, String SelectedText) {
        // Unlike the map-based variants, list and SelectedText must both be non-null. The adapter
        // holds plain text strings, so the key is not kept in the spinner.
        List<String> listItem = new ArrayList<String>();
        int k = 0;
        listItem.clear();
        for (int j = 0; j < list.size(); j++) {
            listItem.add(list.get(j).getStrDtext());

            // Compares the key, and the last matching position wins. The spinner shows only the
            // text.
            if (SelectedText.equals(list.get(j).getStrDomva()))
                k = j;
        }

        // Built with this activity rather than the context parameter.
        ArrayAdapter<String> adapterForTagProperty = new ArrayAdapter<String>(this, R.layout.spinner_type, listItem);

        spinner.setAdapter(adapterForTagProperty);

        spinner.setSelection(k);
    }

    /**
     * 初始化Spinner2
     *
     * @param context (Context)context
     * @param spinner spinner组件
     * @param list    数据源
     * @param type    初始化内容
     */
    protected void initAgentSpinnerKeyControl(Context context, Spinner spinner, List<Agent> list, String type) {

        List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
        int selected = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> listItem = new HashMap<String, String>();
                String bpPartner = CommonUtils.To_String(list.get(i).getBpPartner());
                listItem.put("strDomva", bpPartner);
                listItem.put("strDtext", list.get(i).getBpName());
                try {
                    // Keys are compared as numbers first, so "00123" and "123" both give 123 and
                    // match. If To_Int throws, the comparison falls back to plain string equality.
                    if (CommonUtils.To_Int(type) == CommonUtils.To_Int(bpPartner))
                        selected = i;
                } catch (Exception e) {
                    if (CommonUtils.To_String(type).equals(bpPartner))
                        selected = i;
                    e.printStackTrace();
                }
                listItems.add(listItem);
            }
        }

        // Uses the same "strDomva"/"strDtext" map keys as DATA_KEY and DATA_DESC, so the selected
        // item can be read the same way as in the other spinners.
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems,
                R.layout.spinner_type, new String[]{"strDtext"}, new int[]{android.R.id.text1});
        spinner.setAdapter(simpleAdapter);
        spinner.setSelection(selected);
    }

    protected void postRfcData(final int numType, String urlSuffix, String paramMapJson, int skip, int top) {
        // SanyService performs the request and reports through the listener. Both outcomes are
        // passed to handle as messages, so the hooks run on handle's thread.
        new SanyService().getRfcData(context, urlSuffix, paramMapJson, skip, top, new RfcDataListener() {
            @Override
            public void onSuccess(String strJson) {
                Message msg = new Message();
                msg.what = RESULT_RFC_DATA_SUCCESS;
                Bundle bundle = new Bundle();
                bundle.putString("strJson", strJson);
                // numType is captured and returned with the data, letting getNewRfcData tell apart
                // several postRfcData calls made by one activity.
                bundle.putInt("numType", numType);
                msg.setData(bundle);
                handle.sendMessage(msg);
            }

            @Override
            public void onFail(String failMsg) {
                Message msg = new Message();
                msg.what = RESULT_RFC_DATA_FAIL;
                Bundle bundle = new Bundle();
                bundle.putString("msg", failMsg);
                msg.setData(bundle);
                handle.sendMessage(msg);
            }
        });
    }

    protected static final String STR_CLASS = "strClass";
    /**
     * These are the map keys the initSpinner methods write, DATA_KEY for the value and DATA_DESC
     * for the displayed text.
     */
    protected static final String DATA_KEY = "strDomva";
    protected static final String DATA_DESC = "strDtext";
    protected static final String IS_EQUALS = "=";

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
