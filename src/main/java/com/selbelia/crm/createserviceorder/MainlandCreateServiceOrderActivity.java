/*
 * Collects and submits a new service order. Tapping a row in onClick opens a picker, and
 * onActivityResult puts the chosen name in a TextView's text and its code in the view's tag; the
 * order-type code then decides which rows are shown. Submit passes through checkNotNullString,
 * after which submitData builds a JSON body from those texts and tags and sends it with the
 * inherited getRfcResponseData. getRfcDataSucess either re-authenticates, when a login page comes
 * back, or parses the reply on a worker thread that stores temp and tempmessage and posts
 * mUpdateResults to mHandler. updateResultsInUi shows that pair in a PromptDialog, and
 * activityFinish broadcasts a RefreshEvent and closes the screen.
 */
package com.selbelia.crm.createserviceorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DateTimePickDialogUtil;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.transparentService.ui.event.RefreshEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/*****************************国内创建服务订单****************************************/
public class MainlandCreateServiceOrderActivity extends BastActivity implements View.OnClickListener, IWaitParent, View.OnTouchListener {
    /**
     * Picker-backed rows keep the shown name as text and the code to send as the view's tag, so
     * submitData reads getTag for ordertype, byjd, check and the service parties. deviceid, zqsj
     * and qqddsj are read by text only, and the star views mark fields as required.
     */
    private TextView titleContent,
            ordertype,
            deviceid,
            byjd,
            check,
            fwjsf,
            fwdls,
            fwwd,
            fwzr,
            fwgcs,
            byjdstar,
            checkstar,
            fwbqrstar,
            fwbqrdhstar,
            zqsj,
            qqddsj;
    /**
     * Free-text inputs, read directly by checkNotNullString and submitData; sblxr and sblxrdh can
     * also be prefilled from the device picker result.
     */
    private EditText fwbqr, fwbqrdh, sblxr, sblxrdh, description;
    private Button btnBack, btnSubmit;
    /**
     * The clickable rows that launch pickers, plus containers whose visibility onActivityResult
     * switches according to the chosen order type.
     */
    private LinearLayout ordertypelayout,
            devicelayout,
            byjdlayout,
            checklayout,
            fwjsflayout,
            fwdlslayout,
            fwwdlayout,
            fwzrlayout,
            fwgcslayout,
            sblxrlayout,
            sblxrdhlayout,
            layoutfwjsf,
            descriptionlayout,
            fwbqrlayout,
            fwbqrdhlayout,
            layoutbyjd,
            layoutjclx,
            layoutzqsj,
            layoutqqddsj,
            zqsjlayout,
            qqddsjlayout;
    private SanyCrmApplication app;
    private Context context;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult. Code 4 is
     * shared by five different QueryActivity pickers, which are told apart by the echoed
     * activityFlag extra.
     */
    private final int MAINLANDCREATESERVICE_ORDERTYPE = 1;// 订单类型
    private final int MAINLANDCREATESERVICE_DEVICEID = 2;// 设备编号
    private final int MAINLANDCREATESERVICE_BYJD = 3;// 保养类型
    private final int MAINLANDCREATESERVICE_FWJSF = 4;// 服务接收方等查询回传参数
    private final int MAINLANDCREATESERVICE_CHECK = 5;// 检查类型
    private int returnFlag;
    /**
     * Set from the device picker result and passed as IvPrdGroup to the byjd picker; it stays
     * empty until a device has been chosen.
     */
    private String productgroup = "";
    private DateTimePickDialogUtil dateTimePicKDialog;
    /**
     * Written by analysisJsonThread from the ES_RETURN object of the reply.
     */
    private Map<String, Object> returnInfo = new HashMap<>();
    /**
     * Message for the result dialog, written on the worker thread and read later in
     * updateResultsInUi.
     */
    private String tempmessage = "";
    /**
     * Return TYPE from the reply, or "E" when parsing throws; only "S" counts as success in
     * updateResultsInUi.
     */
    private String temp = "";
    /**
     * Counts login-page replies for this activity instance and is never reset, so at most three
     * re-authentication attempts happen in total.
     */
    private int index = 0;

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        if (temp.equals("S")) {
            PromptDialog dialog = new PromptDialog(context, getString(R.string.tishi), tempmessage, this, true);
            dialog.show();
        } else {
            PromptDialog dialog = new PromptDialog(context, getString(R.string.tishi), tempmessage, this, false);
            dialog.show();
        }
    }

    private void initView() {
        // 标题
        titleContent = (TextView) findViewById(R.id.titleContent);
        titleContent.setText(R.string.fuwudingdanchuangjian);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);
        btnSubmit = (Button) findViewById(R.id.submitBtn);
        btnSubmit.setOnClickListener(this);
        ordertype = (TextView) findViewById(R.id.ordertype);
        deviceid = (TextView) findViewById(R.id.deviceid);
        byjd = (TextView) findViewById(R.id.byjd);
        check = (TextView) findViewById(R.id.check);
        fwjsf = (TextView) findViewById(R.id.fwjsf);
        fwdls = (TextView) findViewById(R.id.fwdls);
        fwwd = (TextView) findViewById(R.id.fwwd);
        fwzr = (TextView) findViewById(R.id.fwzr);
        fwgcs = (TextView) findViewById(R.id.fwgcs);
        byjdstar = (TextView) findViewById(R.id.byjdstar);
        checkstar = (TextView) findViewById(R.id.checkstar);
        fwbqrstar = (TextView) findViewById(R.id.fwbqrstar);
        fwbqrdhstar = (TextView) findViewById(R.id.fwbqrdhstar);
        zqsj = (TextView) findViewById(R.id.zqsj);
        qqddsj = (TextView) findViewById(R.id.qqddsj);
        fwbqr = (EditText) findViewById(R.id.fwbqr);
        fwbqrdh = (EditText) findViewById(R.id.fwbqrdh);
        sblxr = (EditText) findViewById(R.id.sblxr);
        sblxrdh = (EditText) findViewById(R.id.sblxrdh);
        description = (EditText) findViewById(R.id.description);
        ordertypelayout = (LinearLayout) findViewById(R.id.ordertypelayout);
        devicelayout = (LinearLayout) findViewById(R.id.devicelayout);
        byjdlayout = (LinearLayout) findViewById(R.id.byjdlayout);
        checklayout = (LinearLayout) findViewById(R.id.checklayout);
        fwjsflayout = (LinearLayout) findViewById(R.id.fwjsflayout);
        fwdlslayout = (LinearLayout) findViewById(R.id.fwdlslayout);
        fwwdlayout = (LinearLayout) findViewById(R.id.fwwdlayout);
        fwzrlayout = (LinearLayout) findViewById(R.id.fwzrlayout);
        fwgcslayout = (LinearLayout) findViewById(R.id.fwgcslayout);
        sblxrlayout = (LinearLayout) findViewById(R.id.sblxrlayout);
        sblxrdhlayout = (LinearLayout) findViewById(R.id.sblxrdhlayout);
        layoutfwjsf = (LinearLayout) findViewById(R.id.layoutfwjsf);
        descriptionlayout = (LinearLayout) findViewById(R.id.descriptionlayout);
        fwbqrlayout = (LinearLayout) findViewById(R.id.fwbqrlayout);
        fwbqrdhlayout = (LinearLayout) findViewById(R.id.fwbqrdhlayout);
        layoutbyjd = (LinearLayout) findViewById(R.id.layoutbyjd);
        layoutjclx = (LinearLayout) findViewById(R.id.layoutjclx);
        layoutzqsj = (LinearLayout) findViewById(R.id.layoutzqsj);
        layoutqqddsj = (LinearLayout) findViewById(R.id.layoutqqddsj);
        zqsjlayout = (LinearLayout) findViewById(R.id.zqsjlayout);
        qqddsjlayout = (LinearLayout) findViewById(R.id.qqddsjlayout);
        ordertypelayout.setOnClickListener(this);
        devicelayout.setOnClickListener(this);
        byjdlayout.setOnClickListener(this);
        checklayout.setOnClickListener(this);
        fwjsflayout.setOnClickListener(this);
        fwdlslayout.setOnClickListener(this);
        fwwdlayout.setOnClickListener(this);
        fwgcslayout.setOnClickListener(this);
        fwzrlayout.setOnClickListener(this);
        zqsjlayout.setOnClickListener(this);
        qqddsjlayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_overseas_serviceorder2);
        app = SanyCrmApplication.getInstance();
        context = this;
        initView();
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        switch (arg0.getId()) {
            case R.id.submitBtn:
                // Validation decides whether the request is sent at all; submitData is reached
                // from here only when every required field passes.
                checkNotNullString();
                break;
            case R.id.ordertypelayout:
                // 订单类型
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "ordertype");
                intent.putExtra("title", R.string.dingdanleixing);
                startActivityForResult(intent, MAINLANDCREATESERVICE_ORDERTYPE);
                break;
            case R.id.checklayout:
                // 检查类型
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "checktype");
                intent.putExtra("title", R.string.dingdanleixing);
                startActivityForResult(intent, MAINLANDCREATESERVICE_CHECK);
                break;
            case R.id.devicelayout:
                // 设备编号
                b.putString("activityFlag", "shebeibianhao");
                intent.putExtras(b);
                intent.setClass(context, QueryActivity.class);
                startActivityForResult(intent, MAINLANDCREATESERVICE_DEVICEID);
                break;
            case R.id.byjdlayout:
                // 保养节点
                b.putString("strClass", "GetByjdListElementSet");
                b.putString("strTitle", context.getString(R.string.baoyangjiedian));
                b.putString("IvPrdGroup", productgroup);
                intent.putExtras(b);
                intent.setClass(context, SpinnerChoiceActivity.class);
                startActivityForResult(intent, MAINLANDCREATESERVICE_BYJD);
                break;
            case R.id.fwjsflayout:
                // 服务接收方
                b.putString("activityFlag", "fuwujieshoufang");
                intent.putExtras(b);
                intent.setClass(context, QueryActivity.class);
                startActivityForResult(intent, MAINLANDCREATESERVICE_FWJSF);
                break;
            case R.id.fwdlslayout:
                // 服务代理商
                b.putString("activityFlag", "fuwudailishang");
                intent.putExtras(b);
                intent.setClass(context, QueryActivity.class);
                // Same request code as the receiver picker; the activityFlag placed in the bundle
                // is what onActivityResult compares to choose the target row.
                startActivityForResult(intent, MAINLANDCREATESERVICE_FWJSF);
                break;
            case R.id.fwwdlayout:
                // 服务网点
                b.putString("activityFlag", "fuwuwangdian");
                intent.putExtras(b);
                intent.setClass(context, QueryActivity.class);
                startActivityForResult(intent, MAINLANDCREATESERVICE_FWJSF);
                break;
            case R.id.fwzrlayout:
                // 服务主任
                b.putString("activityFlag", "fuwuzhuren");
                intent.putExtras(b);
                intent.setClass(context, QueryActivity.class);
                startActivityForResult(intent, MAINLANDCREATESERVICE_FWJSF);
                break;
            case R.id.fwgcslayout:
                // 服务工程师
                b.putString("activityFlag", "fuwugongchengshi");
                intent.putExtras(b);
                intent.setClass(context, QueryActivity.class);
                startActivityForResult(intent, MAINLANDCREATESERVICE_FWJSF);
                break;
            case R.id.zqsjlayout:
                // 召请时间
                dateTimePicKDialog = new DateTimePickDialogUtil(this, CommonUtils.To_String(""));
                dateTimePicKDialog.dateTimePicKDialog(zqsj);
                break;
            case R.id.qqddsjlayout:
                // 要求到达时间
                dateTimePicKDialog = new DateTimePickDialogUtil(this, CommonUtils.To_String(""));
                dateTimePicKDialog.dateTimePicKDialog(qqddsj);
                break;
            default:
                break;
        }
    }

    @Override
    public void getRfcDataFail(int errorCode) {
        ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
    }

    @Override
    public void authenticationGetSucess() {
        WaitTool.showDialog(context, null, this);
        submitData();
    }

    @Override
    public void getRfcDataSucess(int taskID) {
        if (RfcResponse != null) {
            if (RfcResponse.contains(getString(R.string.dengluyemian))) {
                // A reply containing the login-page text means the session ticket expired. The
                // first three such replies (index 1 to 3) call getTicketTocken, and a fourth falls
                // through with neither retry nor parsing.
                if (++index <= 3) {
                    getTicketTocken(false);
                }
            } else {
                // JSON parsing runs off the UI thread; its result returns through mHandler inside
                // analysisJsonThread.
                Thread t = new Thread(new analysisJsonThread());
                t.start();
            }
        }
    }

    /**
     * Builds a body of the form {"IS_BASE":{USER,FLAG_F,LANGU},"IS_INFO":{...}} and sends it to
     * the RFC endpoint named at the end of the URL. Which IS_INFO keys appear depends on the
     * order-type code held in ordertype's tag.
     */
    public void submitData() {
        String processType = CommonUtils.To_String(ordertype.getTag());//订单类型key值
        String url = CommonUtils.getNewRfcUrlHeader(context) + CommonConstant.CRM_RFC_URL + "ZFM_R_MOB_CREATE_SRV_ORDER";
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Object> paramRoot = new HashMap<>();
        Map<String, Object> IS_BASE = new HashMap<>();//基础部分
        Map<String, Object> IS_INFO = new HashMap<>();//参数部分
        IS_BASE.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        IS_BASE.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        IS_BASE.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        //订单类型/设备编号/维修请求人/维修请求人电话/维修请求内容
        IS_INFO.put("PROCESS_TYPE", CommonUtils.To_String(ordertype.getTag()));
        IS_INFO.put("PRODUCT_ID", CommonUtils.To_String(deviceid.getText()));
        // Requester name and phone are sent only for ZV04, ZV21 and ZV22, which are the same codes
        // checkNotNullString treats as requiring them.
        if (processType.equals("ZV04") || processType.equals("ZV21") || processType.equals("ZV22")) {
            IS_INFO.put("ZZ_SRV_PER", CommonUtils.To_String(fwbqr.getText()));
            IS_INFO.put("ZZ_PERTEL", CommonUtils.To_String(fwbqrdh.getText()));
            if (processType.equals("ZV04")) {
                if (!"".equals(CommonUtils.To_String(zqsj.getText()))) {
                    // Dashes, spaces and colons are stripped and "00" is appended for seconds; for
                    // example, a text shaped "YYYY-MM-DD hh:mm" becomes "YYYYMMDDhhmm00". An empty
                    // picker text omits the key entirely.
                    String zqsjNew = CommonUtils.To_String(zqsj.getText()).replace("-", "").replace(" ", "").replace(":", "") + "00";
                    IS_INFO.put("ZCALLTIME", zqsjNew);
                }
                if (!"".equals(CommonUtils.To_String(qqddsj.getText()))) {
                    String qhddNew = CommonUtils.To_String(qqddsj.getText()).replace("-", "").replace(" ", "").replace(":", "") + "00";
                    IS_INFO.put("REQUESTTIME", qhddNew);
                }
            }
        }
        // Device contact fields are sent for every order type, including the ones whose rows
        // onActivityResult hides.
        IS_INFO.put("ZZEQCONNECTOR", CommonUtils.To_String(sblxr.getText()));
        IS_INFO.put("ZZCONNECTORTEL", CommonUtils.To_String(sblxrdh.getText()));
        // Only one of the byjd or check codes is added, matching which row onActivityResult made
        // visible for ZV02 or ZV03.
        if (processType.equals("ZV02")) {
            IS_INFO.put("ZZCOND_USAGE", CommonUtils.To_String(byjd.getTag()));
        } else if (processType.equals("ZV03")) {
            IS_INFO.put("ZZCHECK_TYPE", CommonUtils.To_String(check.getTag()));
        }
        IS_INFO.put("REMARK", CommonUtils.To_String(description.getText()));
        // The service parties are sent as their tag codes, not their displayed names.
        IS_INFO.put("SRVAGT", CommonUtils.To_String(fwdls.getTag()));
        IS_INFO.put("SRVSITE", CommonUtils.To_String(fwwd.getTag()));
        IS_INFO.put("SRVMGER", CommonUtils.To_String(fwzr.getTag()));
        IS_INFO.put("SRVBP", CommonUtils.To_String(fwgcs.getTag()));

        paramRoot.put("IS_BASE", IS_BASE);
        paramRoot.put("IS_INFO", IS_INFO);
        Gson gson = new Gson();
        String paramJson = gson.toJson(paramRoot);
        paramMap.put("paramMapJson", paramJson);
        LogTool.e("555755775" + paramJson);
        // Task id 1 is what getRfcDataSucess later receives; the JSON string itself is the request
        // payload.
        getRfcResponseData(url, paramJson, 1);
    }

    @Override
    public void activityFinish() {
        EventBus.getDefault().post(new RefreshEvent());
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            default:
                break;
        }
        return false;
    }


    public void checkNotNullString() {
        // Checks run in order and stop at the first failure, showing a toast of the field name
        // plus the "must not be empty" text. Requester and phone are required only for ZV04, ZV21
        // and ZV22. Order type, device, fwdls, fwwd and fwzr are always required, while fwgcs,
        // byjd, check, sblxr and description are not checked here.
        String processType = CommonUtils.To_String(ordertype.getTag());
        if ((processType.equals("ZV04") || processType.equals("ZV21") || processType.equals("ZV22")) && "".equals(CommonUtils.To_String(fwbqr.getText()))) {
            ToastTool.showShortBigToast(context, getString(R.string.fuwubaoqingren) + getString(R.string.shujubudeweikong));
            return;
        } else if ((processType.equals("ZV04") || processType.equals("ZV21") || processType.equals("ZV22")) && "".equals(CommonUtils.To_String(fwbqrdh.getText()))) {
            ToastTool.showShortBigToast(context, getString(R.string.fuwubaoqingrendianhua) + getString(R.string.shujubudeweikong));
            return;
        } else if ("".equals(CommonUtils.To_String(ordertype.getText()))) {
            ToastTool.showShortBigToast(context, getString(R.string.dingdanleixing) + getString(R.string.shujubudeweikong));
            return;
        } else if ("".equals(CommonUtils.To_String(deviceid.getText()))) {
            ToastTool.showShortBigToast(context, getString(R.string.shebeibianhao) + getString(R.string.shujubudeweikong));
            return;
        } else if ("".equals(CommonUtils.To_String(fwdls.getText()))) {
            ToastTool.showShortBigToast(context, getString(R.string.fuwudailishang) + getString(R.string.shujubudeweikong));
            return;
        } else if ("".equals(CommonUtils.To_String(fwwd.getText()))) {
            ToastTool.showShortBigToast(context, getString(R.string.fuwuwangdian) + getString(R.string.shujubudeweikong));
            return;
        } else if ("".equals(CommonUtils.To_String(fwzr.getText()))) {
            ToastTool.showShortBigToast(context, getString(R.string.fuwuzhuren) + getString(R.string.shujubudeweikong));
            return;
        }
        WaitTool.showDialog(context, null, this);
        submitData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case MAINLANDCREATESERVICE_ORDERTYPE:
                    // 订单类型
                    String flag = CommonUtils.To_String(data.getStringExtra("code"));
                    ordertype.setText(CommonUtils.To_String(data.getStringExtra("name")));
                    ordertype.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    // For ZV04, ZV21 and ZV22 the requester fields are shown and starred, and the
                    // device contact fields are hidden. The call-time layouts are opened only for
                    // ZV04 and are closed for every other type.
                    layoutzqsj.setVisibility(View.GONE);
                    layoutqqddsj.setVisibility(View.GONE);
                    if (flag.equals("ZV04") || flag.equals("ZV21") || flag.equals("ZV22")) {
                        fwbqrstar.setText(R.string.isneed);
                        fwbqrdhstar.setText(R.string.isneed);
                        sblxrlayout.setVisibility(View.GONE);
                        sblxrdhlayout.setVisibility(View.GONE);
                        fwbqrdhlayout.setVisibility(View.VISIBLE);
                        fwbqrlayout.setVisibility(View.VISIBLE);
                        if (flag.equals("ZV04")) {
                            layoutzqsj.setVisibility(View.VISIBLE);
                            layoutqqddsj.setVisibility(View.VISIBLE);
                        }
                        layoutfwjsf.setVisibility(View.GONE);
                    } else if (flag.equals("ZV06") || flag.equals("ZV07")) {
                        layoutfwjsf.setVisibility(View.GONE);
                        fwbqrdhlayout.setVisibility(View.GONE);
                        fwbqrlayout.setVisibility(View.GONE);
                        sblxrlayout.setVisibility(View.VISIBLE);
                        sblxrdhlayout.setVisibility(View.VISIBLE);
                    } else {
                        layoutfwjsf.setVisibility(View.GONE);
                        fwbqrdhlayout.setVisibility(View.GONE);
                        fwbqrlayout.setVisibility(View.GONE);
                        sblxrlayout.setVisibility(View.VISIBLE);
                        sblxrdhlayout.setVisibility(View.VISIBLE);
                    }
                    // This second chain runs after the first for every type: ZV02 opens only the
                    // byjd row, ZV03 only the check row, and anything else hides both.
                    if (flag.equals("ZV02")) {
                        layoutbyjd.setVisibility(View.VISIBLE);
                        layoutjclx.setVisibility(View.GONE);
                    } else if (flag.equals("ZV03")) {
                        layoutjclx.setVisibility(View.VISIBLE);
                        layoutbyjd.setVisibility(View.GONE);
                    } else {
                        layoutbyjd.setVisibility(View.GONE);
                        layoutjclx.setVisibility(View.GONE);
                    }
                    break;
                case MAINLANDCREATESERVICE_CHECK:
                    // 检查类型
                    check.setText(CommonUtils.To_String(data.getStringExtra("name")));
                    check.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    break;
                case MAINLANDCREATESERVICE_DEVICEID:
                    // 设备编号
                    if (CommonUtils.To_String(data.getStringExtra("productid")).equals("")) {
                        ToastTool.showShortBigToast(context, getString(R.string.hint_equip_null));
                    } else {
                        sblxr.setText(CommonUtils.To_String(data.getStringExtra("sblxr")));
                        sblxrdh.setText(CommonUtils.To_String(data.getStringExtra("lxrdh")));
                        fwdls.setTag(CommonUtils.To_String(data.getStringExtra("fwdlskey")));
                        fwdls.setText(CommonUtils.To_String(data.getStringExtra("fwdlsvalue")));
                        fwwd.setTag(CommonUtils.To_String(data.getStringExtra("fwwdkey")));
                        fwwd.setText(CommonUtils.To_String(data.getStringExtra("fwwdvalue")));
                        fwzr.setTag(CommonUtils.To_String(data.getStringExtra("fwzrkey")));
                        fwzr.setText(CommonUtils.To_String(data.getStringExtra("fwzrvalue")));
                        fwgcs.setTag(CommonUtils.To_String(data.getStringExtra("fwgcskey")));
                        fwgcs.setText(CommonUtils.To_String(data.getStringExtra("fwgcsvalue")));
                        productgroup = CommonUtils.To_String(data.getStringExtra("productgroup"));
                        // deviceid is written last, after the fields that depend on the same
                        // selection.
                        deviceid.setText(CommonUtils.To_String(data.getStringExtra("productid")));
                    }
                    break;
                case MAINLANDCREATESERVICE_BYJD:
                    // 保养节点
                    byjd.setText(CommonUtils.To_String(data.getStringExtra("content")));
                    byjd.setTag(CommonUtils.To_String(data.getStringExtra("key")));
                    break;
                case MAINLANDCREATESERVICE_FWJSF:
                    // 服务接收方
                    if (CommonUtils.To_String(data.getStringExtra("activityFlag")).equals("fuwujieshoufang")) {
                        fwjsf.setText(CommonUtils.To_String(data.getStringExtra("name")));
                        fwjsf.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    } else if (CommonUtils.To_String(data.getStringExtra("activityFlag")).equals("fuwudailishang")) {
                        fwdls.setText(CommonUtils.To_String(data.getStringExtra("name")));
                        fwdls.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    } else if (CommonUtils.To_String(data.getStringExtra("activityFlag")).equals("fuwuwangdian")) {
                        fwwd.setText(CommonUtils.To_String(data.getStringExtra("name")));
                        fwwd.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    } else if (CommonUtils.To_String(data.getStringExtra("activityFlag")).equals("fuwuzhuren")) {
                        fwzr.setText(CommonUtils.To_String(data.getStringExtra("name")));
                        fwzr.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    } else if (CommonUtils.To_String(data.getStringExtra("activityFlag")).equals("fuwugongchengshi")) {
                        fwgcs.setText(CommonUtils.To_String(data.getStringExtra("name")));
                        fwgcs.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Worker that turns RfcResponse into the temp and tempmessage pair for updateResultsInUi, then
     * hands control back to the UI thread.
     */
    class analysisJsonThread implements Runnable {
        @Override
        public void run() {
            try {

                // ES_RETURN is read once, but the JSON is parsed again for each later key. Any
                // exception, such as a missing ES_RETURN, sets temp to "E" with the request error
                // text.
                returnInfo = (Map<String, Object>) CommonUtils.json2Map(RfcResponse).get("ES_RETURN");
                temp = CommonUtils.To_String(returnInfo.get("TYPE"));
                // The service order number is read whatever the TYPE and is used only in the
                // success message.
                String srvNo = (String) CommonUtils.json2Map(RfcResponse).get("EV_SRV_NO");
                if (temp.equals("E")) {
                    tempmessage = (String) CommonUtils.json2Map(RfcResponse).get("EV_MSG");
                } else {
                    // Every TYPE other than "E", including an empty one, gets the success text
                    // followed by the order number on a new line.
                    tempmessage = getResources().getString(R.string.t_ddcjcgfwddhw) + "\n" + srvNo;
                }
            } catch (Exception e) {
                e.printStackTrace();
                temp = "E";
                tempmessage = getString(R.string.jiekouqingqiucuowu);
            }
            // The post runs after both the normal and the catch path, so every parsed reply leads
            // to a result dialog.
            mHandler.post(mUpdateResults);
        }
    }

    @Override
    public void waitDialogCanced() {

    }

}
