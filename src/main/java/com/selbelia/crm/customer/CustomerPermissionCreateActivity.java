/*
 * Lets a user create a customer permission application: pick a customer from a list screen, fill
 * in spinners and text fields, and submit the application to a remote function.
 * SanyCrmApplication.isInternal() selects one of two forms, and the same check is repeated in
 * setup, validation, payload building, result display and finishing. In the internal form the user
 * fills in business division, agent, apply type and customer-change fields; in the other form,
 * region, target country and requested permission. On submit, onClick validates the form, shows a
 * wait dialog and starts UpdateThread, which builds the request and calls postRfcData with request
 * id 0. getNewRfcData parses the reply into EvSubrc, strMessage and EvObjectId and posts
 * mUpdateResults through mHandler, which leads to updateResultsInUi. These fields are written off
 * the UI thread and read on it.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IButtonClick;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.index.Agent;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.photo.PictureUploadActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerPermissionCreateActivity extends BastActivity implements
        View.OnClickListener, IWaitParent, View.OnTouchListener, IButtonClick , AdapterView.OnItemSelectedListener{

    /**
     * Holds this activity. It is set in onCreate before any dictionary load or dialog uses it.
     */
    private Context context;
    /**
     * Picks the branch in updateResultsInUi and getNewRfcData. Only 0 leads to parsing and showing
     * the server reply.
     */
    private int returnFlag;
    private TextView titleContent;
    // 客户代码
    private TextView customercode;
    private LinearLayout layoutcustomercode;

    // 提交按钮
    private Button submitbutton;
    // 客户名称
    private EditText customername;
    // 提交路径
    private Spinner submitpath;
    // 提交路径集合
    private List<DropData> submitpathlist = new ArrayList<DropData>();
    // 申请类型
    private Spinner applytype;
    // 申请类型集合
    private List<DropData> applylist = new ArrayList<DropData>();
    // 申请原因
    private EditText reason;
    // 状态
    private Spinner status;
    // 变更后客户名称
    private EditText changname;
    // 证件号码
    private EditText changnumber;
    // 电话
    private EditText changtel;
    // 状态集合
    private List<DropData> StatusList = new ArrayList<DropData>();
    // 用户信息
    private SharedPreferences shared_user_info;
    /**
     * Raw status dictionary rows. onCreate filters them into StatusList, so the status spinner
     * shows only a subset.
     */
    private List<DropData> tempstatuslist = new ArrayList<DropData>();
    private List<DropData> ssdqList = new ArrayList<DropData>();// 所属大区集合

    private Spinner ssdq;// 所属大区下拉框
    private Spinner syb;// 所属事业部
    private Spinner dls;// 代理商
    private LinearLayout syblayout,applyllayout,changecustomernamelayout,
            changecustomernumberlayout,changecustomertellayout;
    private LinearLayout tijiaoalllayout;// 提交整体布局
    /**
     * Agent rows loaded with Flag DLS, bound to the dls spinner after initView has run.
     */
    private List<Agent> agentList;
    private List<DropData> sybBpListen = new ArrayList<DropData>();// 事业部
    /**
     * Business-division rows for the internal form, loaded with Flag SYB, unlike sybBpListen,
     * which comes from the ZZDIVISION dictionary.
     */
    private List<Agent> sybBpListzh;
    private SanyCrmApplication app;
    private LinearLayout tijiao_layout;
    private LinearLayout status_layout;
    private LinearLayout daqulayout, dlslayout,applyreason, countrylayout,
            permissionlayout;
    /**
     * Server return code. The string "0.0" counts as success both here and in getNewRfcData.
     */
    private String EvSubrc;
    /**
     * Text shown in a toast when the submit did not succeed. It is set on every reply path and in
     * the worker's catch block.
     */
    private String strMessage;
    private TextView dlsstar;
    // 目标国家
    private LinearLayout country_layout;
    private TextView country;
    private LinearLayout permission_layout;
    private TextView permission;
    // 阶段
    private EditText stagement;
    /**
     * Prompt text for the internal success dialog, which asks the user to add photos.
     */
    private String Message;
    private LinearLayout stagementlayout;
    private List<DropData> stagementList = new ArrayList<DropData>();
    /**
     * Role profile read from the user_info preferences, defaulting to "". A value containing
     * ZSALB0007 hides the agent required marker and makes the agent optional in onClick.
     */
    private  String profileRole;
    /**
     * Request codes for startActivityForResult. onActivityResult uses them to tell which picker
     * returned.
     */
    public static final int NUM_MODIFY_COUNTRY = 2001;
    public static final int NUM_MODIFY_PERMISSION = 2002;
    public static final int NUM_MODIFY_STAGEMENT = 2003;
    public static final int NUM_MODIFY_CUSTOMERID = 2004;
    /**
     * Object id returned on success. activityFinish passes it to the photo upload screen.
     */
    private String EvObjectId;

    @Override
    public void updateResultsInUi() {
        // Runs on the UI thread once mUpdateResults has been posted. It turns the stored reply
        // fields into a dialog or a toast.
        super.updateResultsInUi();
        switch (returnFlag) {
            case -2:
                CommonUtils.AfterOnlineClose(context);
                break;
            case -1:
                CommonUtils.AfterOnlineError(context);
                break;
            case 0:

                // On success the internal form asks the user to add photos and the other form only
                // confirms creation; the last dialog flag differs between the two. Any other code
                // shows strMessage, for example the ES_RETURN text.
                if ("0.0".equals(EvSubrc)) {
                    if(SanyCrmApplication.isInternal()){
                        Message = getString(R.string.qingtianjiazhaopian);
                        new PromptDialog(context, getString(R.string.tishi), Message, this, this, true,true).show();
                    }else{
                        new PromptDialog(context, getString(R.string.tishi), getString(R.string.chuangjianchenggong), this, this, true,false).show();
                    }

                } else {
                    ToastTool.showShortBigToast(context, strMessage);
                }
                break;
            case 4:
                CommonUtils.AfterOnlineFail(context);
                break;
            case 5:
                break;
        }
    }

    private void initView() {
        // Called once from onCreate after every dictionary list is loaded. The spinners bound here
        // read those lists, and profileRole must already be set for the role check below.
        titleContent = (TextView) findViewById(R.id.titleContent);
        titleContent.setText(R.string.kehuquanxianshenqingchuangjian);
        customercode = (TextView) findViewById(R.id.customercode);
        layoutcustomercode = (LinearLayout) findViewById(R.id.layoutcustomercode);

        tijiao_layout = (LinearLayout) findViewById(R.id.tijiao_layout);
        status_layout = (LinearLayout) findViewById(R.id.status_layout);
        applyreason= (LinearLayout) findViewById(R.id.applyreason);
        customername = (EditText) findViewById(R.id.customer_name);

        reason = (EditText) findViewById(R.id.reason);
        changname = (EditText) findViewById(R.id.changname);
        changnumber = (EditText) findViewById(R.id.changnumber);
        changtel= (EditText) findViewById(R.id.changtel);
        dlsstar = (TextView) findViewById(R.id.dlsstar);
        country = (TextView) findViewById(R.id.country);
        permission = (TextView) findViewById(R.id.permission);
        stagement = (EditText) findViewById(R.id.stagement);
        // 所属事业部
        syb = (Spinner) findViewById(R.id.syb);
        // 代理商
        dls = (Spinner) findViewById(R.id.dls);
        // 所属大区
        ssdq = (Spinner) findViewById(R.id.ssdq);
        // ssdq and applytype share this activity as their selection listener. onItemSelected
        // ignores the parent view and reads whichever spinner the current form uses.
        ssdq.setOnItemSelectedListener(this);
        // 提交路径
        submitpath = (Spinner) findViewById(R.id.submitpath);
        // 状态
        status = (Spinner) findViewById(R.id.status);
        // 申请类型
        applytype = (Spinner) findViewById(R.id.applytype);
        // These spinners are bound with an empty key. The status spinner is bound further down
        // with a form-dependent key.
        initSpinnerKeyControl(context, submitpath, submitpathlist, "");
        initSpinnerKeyControl(context, applytype, applylist, "");
        initSpinnerKeyControl(context, ssdq, ssdqList, "");
        // 申请按钮
        submitbutton = (Button) findViewById(R.id.btnSubmit);
        submitbutton.setOnClickListener(this);
        // 整体布局
        tijiaoalllayout = (LinearLayout) findViewById(R.id.tijiaoalllayout);
        // 所属大区布局
        daqulayout = (LinearLayout) findViewById(R.id.daqulayout);
        // 代理商布局
        dlslayout = (LinearLayout) findViewById(R.id.dlslayout);
        // 所属事业部布局
        syblayout = (LinearLayout) findViewById(R.id.syblayout);
        // 目标国家布局
        countrylayout = (LinearLayout) findViewById(R.id.countrylayout);
        // 申请权限布局
        permissionlayout = (LinearLayout) findViewById(R.id.permissionlayout);
        // 阶段布局
        stagementlayout = (LinearLayout) findViewById(R.id.stagementlayout);
        // 目标国家布局
        country_layout = (LinearLayout) findViewById(R.id.country_layout);
        // 申请权限布局
        permission_layout = (LinearLayout) findViewById(R.id.permission_layout);
        //修改信息
        applyllayout= (LinearLayout) findViewById(R.id.applyllayout);
        changecustomernamelayout= (LinearLayout) findViewById(R.id.changecustomernamelayout);
        changecustomernumberlayout= (LinearLayout) findViewById(R.id.changecustomernumberlayout);
        changecustomertellayout= (LinearLayout) findViewById(R.id.changecustomertellayout);
        country_layout.setOnClickListener(this);
        permission_layout.setOnClickListener(this);

        // Internal form: region, target country, permission and stage are hidden, and the status
        // list holds only OPEN and SUBM rows.
        if (SanyCrmApplication.isInternal()) {
            // 内部服务版所属大区不可见
            daqulayout.setVisibility(View.GONE);
            initSpinnerKeyControl(context, status, StatusList, "");
            // 该角色不显示代理商必填标记
            if(profileRole.contains("ZSALB0007"))
            {
                // INVISIBLE keeps the marker's space in the row. This matches onClick, which skips
                // the agent check for the same role.
                dlsstar.setVisibility(View.INVISIBLE);
            }
            // 内部服务版目标国家布局不可见
            countrylayout.setVisibility(View.GONE);
            // 内部服务版申请权限布局不可见
            permissionlayout.setVisibility(View.GONE);
            // 内部服务版阶段不可见
            stagementlayout.setVisibility(View.GONE);
            // Only the internal form listens to apply type, because only it shows the
            // customer-change fields that depend on it.
            applytype.setOnItemSelectedListener(this);
        } else {
            // Other form: the submit-path block, agent, division and all change fields are hidden.
            // The division row reappears only when region SA is chosen.
            tijiaoalllayout.setVisibility(View.GONE);
            dlslayout.setVisibility(View.GONE);
            syblayout.setVisibility(View.GONE);
            applyllayout.setVisibility(View.GONE);
            changecustomernamelayout.setVisibility(View.GONE);
            changecustomernumberlayout.setVisibility(View.GONE);
            changecustomertellayout.setVisibility(View.GONE);


            // 初始化状态
            initSpinnerKeyControl(context, status, StatusList, "YS01");
        }
        ((Button) findViewById(R.id.backBtn)).setOnTouchListener(this);
        // Tapping the customer code row opens CustomercodeListActivity. Code, name and stage are
        // only filled from its result.
        layoutcustomercode.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: role and dictionaries are loaded first, then initView binds them, then
        // the agent spinner is bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_create);
        app = SanyCrmApplication.getInstance();
        context = this;
        // syb is looked up here because both branches below bind it before initView runs.
        syb = (Spinner) findViewById(R.id.syb);
        shared_user_info = getSharedPreferences("user_info", MODE_PRIVATE);
        // 角色信息
        profileRole = shared_user_info.getString("Profile", "");

        // bp
        String bpCode;

        // 初始化阶段数据
        stagementList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_STAGEMENT");
        if (SanyCrmApplication.isInternal()) {
            tempstatuslist = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS000034");
            // Keeps only status rows whose strDomva is OPEN or SUBM. For rows OPEN, SUBM and CLSD,
            // StatusList gets the first two.
            for (int i = 0; i < tempstatuslist.size(); i++) {
                if(tempstatuslist.get(i).getStrDomva().equals("OPEN")||tempstatuslist.get(i).getStrDomva().equals("SUBM")){

                    StatusList.add(tempstatuslist.get(i));
                }
            }
            // 所属事业部
            sybBpListzh = CommonUtils.getAgentDataBaseData(context, "Flag", "=",
                    "SYB");
            // The internal form binds divisions from the agent table with no preselected key.
            initAgentSpinnerKeyControl(context, syb, sybBpListzh, "");
        } else {
            // 初始化状态数据
            tempstatuslist = CommonUtils.getDataBaseData(context, "strClass", "=", "YS000012");
            for (int i = 0; i < tempstatuslist.size(); i++) {
                // The other form keeps only YS05, YS02 and YS01 status rows. initView then binds
                // them with YS01 as the key.
                if(tempstatuslist.get(i).getStrDomva().equals("YS05")||tempstatuslist.get(i).getStrDomva().equals("YS02")||tempstatuslist.get(i).getStrDomva().equals("YS01")){

                    StatusList.add(tempstatuslist.get(i));
                }
            }
            // 初始化所属事业部数据
            sybBpListen = CommonUtils.getDataBaseData(context, "strClass", "=", "ZZDIVISION");
            // Division key passed in by the caller as the SybBp extra, used as the spinner key for
            // the other form.
            bpCode = getIntent().getStringExtra("SybBp");
            initSpinnerKeyControl(context, syb, sybBpListen, bpCode);
        }
        // 初始化提交路径数据
        submitpathlist = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_SUBROAD");
        // 初始化申请类型数据
        applylist = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_APPLYTYPE");
        // 初始化代理商数据
        agentList = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "DLS");
        // 初始化所属大区数据,显示用
        ssdqList = CommonUtils.getDataBaseData(context, "strClass", "=", "YREGION");
        ssdqList = CommonUtils.getDataBaseData(ssdqList, "");


        // 初始化控件属性
        initView();
        // 初始化代理商数据
        initAgentSpinnerKeyControl(context, dls, agentList, "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit: {
                // Spinner items are maps. Their strDomva entry holds the code used in checks and
                // in the request.
                Map<String, String> itemMap_syb = (Map<String, String>) syb.getSelectedItem();
                Map<String, String> itemMap_dls = (Map<String, String>) dls.getSelectedItem();
                Map<String, String> itemMap_ssdq = (Map<String, String>) ssdq.getSelectedItem();
                Map<String, String> itemMap_applytype = (Map<String, String>) applytype.getSelectedItem();

                // Checks run in order and stop at the first failure, which shows one toast. The
                // customer code is required in both forms.
                if ("".equals(CommonUtils.To_String(customercode.getText()))) {
                ToastTool.showShortBigToast(
                        context,
                        getString(R.string.kehuma) + getString(R.string.shujubudeweikong));
            } else
                    if (SanyCrmApplication.isInternal()) {
                    // Internal rules: division required; agent required unless the role contains
                    // ZSALB0007; apply type 2 requires changed name, certificate number and phone;
                    // the reason is always required.
                    if (itemMap_syb == null) {
                        ToastTool.showShortBigToast(context, getString(R.string.suoshushiyebu)
                                + getString(R.string.shujubudeweikong));
                    } else if (itemMap_dls == null && !profileRole.contains("ZSALB0007")) {
                        ToastTool.showLongBigToast(context, R.string.hint_ssdls_null);
                    } else  if (itemMap_applytype != null && itemMap_applytype.get("strDomva").equals("2")){
                        if ("".equals(CommonUtils.To_String(changname.getText()))) {
                            ToastTool.showShortBigToast(
                                    context,
                                    getString(R.string.biangenghoukehumingchen)
                                            + getString(R.string.shujubudeweikong));
                        } else if ("".equals(CommonUtils.To_String(changnumber.getText()))) {
                            ToastTool.showShortBigToast(
                                    context,
                                    getString(R.string.biangenghoukehuzhengjianhao)
                                            + getString(R.string.shujubudeweikong));
                        } else if ("".equals(CommonUtils.To_String(changtel.getText()))) {
                            ToastTool.showShortBigToast(
                                    context,
                                    getString(R.string.biangenghoukehudianhua)
                                            + getString(R.string.shujubudeweikong));
                        } else if ("".equals(CommonUtils.To_String(reason.getText()))) {
                            ToastTool.showShortBigToast(context,
                                    getString(R.string.shenqingyuanyin) + getString(R.string.shujubudeweikong));
                        } else {
                            // 提交权限申请
                            WaitTool.showDialog(context, null, this);
                            // The request runs on a worker thread while the wait dialog is shown.
                            // The result returns through getNewRfcData and mHandler.
                            new Thread(new UpdateThread()).start();
                        }
                    } else if ("".equals(CommonUtils.To_String(reason.getText()))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.shenqingyuanyin) + getString(R.string.shujubudeweikong));
                    } else {
                        // 提交权限申请
                        WaitTool.showDialog(context, null, this);
                        new Thread(new UpdateThread()).start();
                    }
                } else {
                    // Other-form rules: region required and non-empty, then country and
                    // permission, checked by their shown text, then reason. Their codes are sent
                    // from the view tags set in onActivityResult.
                    if (itemMap_ssdq == null || itemMap_ssdq.get("strDomva").equals("")) {
                        ToastTool.showShortBigToast(context, getString(R.string.suoshudaqu)
                                + getString(R.string.shujubudeweikong));
                    } else if ("".equals(CommonUtils.To_String(country.getText()))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.guojia) + getString(R.string.shujubudeweikong));
                    } else if ("".equals(CommonUtils.To_String(permission.getText()))) {
                        ToastTool.showShortBigToast(context, getString(R.string.shenqingquanxian)
                                + getString(R.string.shujubudeweikong));
                    } else if ("".equals(CommonUtils.To_String(reason.getText()))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.shenqingyuanyin) + getString(R.string.shujubudeweikong));
                    } else {
                        // 提交权限申请
                        WaitTool.showDialog(context, null, this);
                        new Thread(new UpdateThread()).start();
                    }
                }
                break;
            }
            case R.id.country_layout: {
                // Opens the shared dictionary picker for destination countries. The code and name
                // come back under NUM_MODIFY_COUNTRY.
                Intent intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "item_destcountry");
                intent.putExtra("title", R.string.guojia);
                startActivityForResult(intent, NUM_MODIFY_COUNTRY);
                break;
            }
            case R.id.layoutcustomercode: {
                Intent intent = new Intent();
                intent.setClass(this, CustomercodeListActivity.class);
                startActivityForResult(intent, NUM_MODIFY_CUSTOMERID);
                break;
            }
            case R.id.permission_layout: {
                // Same picker with type item_reltyp for the requested permission, returned under
                // NUM_MODIFY_PERMISSION.
                Intent intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "item_reltyp");
                intent.putExtra("title", R.string.shenqingquanxian);
                startActivityForResult(intent, NUM_MODIFY_PERMISSION);
                break;
            }

            default:
                break;
        }
    }

    // 网络线程
    class UpdateThread implements Runnable {

        @Override
        public void run() {
            // Runs off the UI thread, so the request does not block the screen.
            updatepermissionInfo();
        }

    }

    @Override
    protected void getNewRfcData(int intNumberID, String data) {
        super.getNewRfcData(intNumberID, data);
        // Request id 0 is the one updatepermissionInfo passes to postRfcData.
        switch (intNumberID) {
            case 0:
                Map<String, Object> bodyMap = CommonUtils.json2Map(data);
                if (returnFlag == 0) {
                    // Stored before the check so updateResultsInUi can repeat it. On success,
                    // strMessage becomes the submit-success text, two spaces and the object id,
                    // for example text plus "  " plus the id.
                    EvSubrc = CommonUtils.To_String(bodyMap.get("EV_SUBRC"));
                    if ("0.0".equals(CommonUtils.To_String(bodyMap.get("EV_SUBRC")))) {
                        EvObjectId = CommonUtils.To_String(bodyMap.get("EV_OBJECT_ID"));
                        strMessage = getString(R.string.tijiaochenggong) + "  "+EvObjectId;
                        // Each branch below also posts mUpdateResults, so the UI is updated
                        // whatever the reply holds.
                        mHandler.post(mUpdateResults);
                    } else {
                    	// When the code is not success and there is no ES_RETURN map, the generic
                    	// request error message is shown.
                    	if (bodyMap.get("ES_RETURN") != null) {
                            @SuppressWarnings("unchecked")
                            Map<String, Object> messageMap = (Map<String, Object>) bodyMap.get("ES_RETURN");
                            strMessage = CommonUtils.To_String(messageMap.get("MESSAGE"));
                            mHandler.post(mUpdateResults);
						} else {
                            strMessage = getString(R.string.jiekouqingqiucuowu);
                            mHandler.post(mUpdateResults);
                        }
                    }
                } else {
                    // When returnFlag is not 0, the body is not read and the generic request-error
                    // text is shown.
                    strMessage = getString(R.string.jiekouqingqiucuowu);
                    mHandler.post(mUpdateResults);
                }
                break;
        }
    }

    // 上传权限申请信息
    private void updatepermissionInfo() {
        // Builds a flat field map, wraps it in the remote-function envelope and posts it. Any
        // exception ends in the catch below.
        try {
            Map postData = new HashMap();
            // Status is sent only when a row is selected. An empty StatusList leaves the Status
            // key out.
            Map<String, String> item_map_stauts = (Map<String, String>) status.getSelectedItem();
            // 状态
            if (item_map_stauts != null) {
                postData.put("Status", item_map_stauts.get("strDomva"));
            }
            Map<String, String> itemMap_syb = null;
            Map<String, String> itemMap_dls = null;
            Map<String, String> itemMap_applytype  = null;
            Map<String, String> itemMap_ssdq = null;
            // The internal form sends division, agent and apply type. The three change fields are
            // added only for apply type 2, which matches the fields that onClick checked.
            if (SanyCrmApplication.isInternal()) {
                // bp
                itemMap_syb = (Map<String, String>) syb.getSelectedItem();
                // 代理商
                itemMap_dls = (Map<String, String>) dls.getSelectedItem();
                //申请类型
                itemMap_applytype= (Map<String, String>) applytype.getSelectedItem();
                if (itemMap_syb != null) {
                    // bp内化
                    postData.put("SybBp", itemMap_syb.get("strDomva"));

                }
                if (itemMap_dls != null) {
                    // 代理商内化
                    postData.put("Agent", itemMap_dls.get("strDomva"));
                }
                if(itemMap_applytype != null){
                    if(itemMap_applytype.get("strDomva").equals("2")){
                        postData.put("ZZCUSTOMER_NAME", CommonUtils.To_String(changname.getText()));
                        postData.put("ZZCUSTOMER_TEL", CommonUtils.To_String(changtel.getText()));
                        postData.put("ZZCERTIFICATE_NO", CommonUtils.To_String(changnumber.getText()));
                    }
                    postData.put("ZZAPPLY_TYPE", itemMap_applytype.get("strDomva"));
                }

            } else {
                // 所属大区
                itemMap_ssdq = (Map<String, String>) ssdq.getSelectedItem();
                // bp外化
                itemMap_syb = (Map<String, String>) syb.getSelectedItem();
                // The other form sends the region code, and sends the division only when the
                // region is SA. That is the only case where onItemSelected shows the division row.
                if (itemMap_ssdq != null) {
                    // 所属大区外化
                    postData.put("ZzfsvfRegion", itemMap_ssdq.get("strDomva"));
                }
                if (itemMap_ssdq != null && itemMap_ssdq.get("strDomva").equals("SA")) {
                    if (itemMap_syb != null) {
                        // bp外化
                        postData.put("SybBp", itemMap_syb.get("strDomva"));
                    }
                }
                // 目标国家
                postData.put("Zzland1", CommonUtils.To_String(country.getTag()));
                // 申请权限
                postData.put("Reltyp", CommonUtils.To_String(permission.getTag()));
                // 客户角色代码(外化)
                postData.put("Role", getIntent().getStringExtra("code"));
                LogTool.e("ssssssssssss" + CommonUtils.To_String(country.getTag()));
                LogTool.e("bbbbbbbbbbbb" + CommonUtils.To_String(permission.getTag()));

            }
            // These fields are common to both forms.
            postData.put("User", app.getCurrentUserId());
            // 登陆语言
            postData.put("Langu", app.getLanguageType());
            // 版本类型
            postData.put("FlagF", app.getVersionType());
            // 客户代码
            postData.put("Custno", customercode.getText().toString());
            // 客户名称
            postData.put("Custnm", customername.getText().toString());
            //初始化申请原因
            postData.put("ApplyReason", customername.getText().toString());
            // 申请原因
            postData.put("ApplyReason", reason.getText().toString());

            LogTool.e("####ssssssssssss  " + postData);

            // The request has two parts: IS_BASE with user, language and version, and IS_HEAD
            // built from postData by RfcDataUtil.getUpNewMap.
            Map upMap = new HashMap();
            // base
            Map upBaseMap = new HashMap();
            // items
            Map upItemsMap = new HashMap();
            upBaseMap.put("User", app.getCurrentUserId());
            upBaseMap.put("Langu", app.getLanguageType());
            upBaseMap.put("FlagF", app.getVersionType());
            // head
            Map upHeadMap = RfcDataUtil.getUpNewMap(postData);
            upMap.put("IS_BASE", upBaseMap);
            upMap.put("IS_HEAD", upHeadMap);

            Gson gson = new Gson();
            // Gson turns the nested maps into the JSON body that postRfcData sends.
            String data = gson.toJson(upMap);
            System.out.println(data);

            // Calls ZFM_R_MOB_AUTHORITY_CREATE with request id 0, which getNewRfcData handles.
            postRfcData(0, "ZFM_R_MOB_AUTHORITY_CREATE", data, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the generic request-error text is posted, so updateResultsInUi still
            // runs.
            strMessage = getString(R.string.jiekouqingqiucuowu);
            mHandler.post(mUpdateResults);
        }
    }

    @Override
    public void waitDialogCanced() {
    }

    @Override
    public void activityFinish() {
        // The internal form moves on to photo upload for the new object, using EvObjectId saved
        // from the reply. Both forms then close this screen.
        if(SanyCrmApplication.isInternal()){
            Intent intent = new Intent();
            intent.setClass(context, PictureUploadActivity.class);
            intent.putExtra("objectId", EvObjectId);
            intent.putExtra("from", "customer");
            startActivity(intent);
        }
        finish();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data leaves every field unchanged.
        if (data != null) {
            switch (requestCode) {
                case NUM_MODIFY_COUNTRY:// 目标国家
                    // Code goes into the tag for the request, and name into the text for display
                    // and validation.
                    country.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    country.setText(CommonUtils.To_String(data.getStringExtra("name")));
                    break;
                case NUM_MODIFY_PERMISSION:// 申请权限
                    permission.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    permission.setText(CommonUtils.To_String(data.getStringExtra("name")));
                    break;
                case NUM_MODIFY_CUSTOMERID:
                    // Fills customer code and name. The stage code is kept as the tag, and its
                    // display text is looked up in stagementList.
                    customercode.setText(CommonUtils.To_String(data.getStringExtra("customercode")));
                    customername.setText(CommonUtils.To_String(data.getStringExtra("customername")));
                    stagement.setTag(CommonUtils.To_String(data.getStringExtra("customerstagement")));
                    stagement.setText(CommonUtils.getDropValue(CommonUtils.To_String(data.getStringExtra("customerstagement")),
                            stagementList));
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.backBtn:
                // Closes on the first touch event of the back button. Returning false lets the
                // event continue to the view.
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onBtnClick(boolean isPositive) {
        // Only the positive choice acts: it returns result code 4 with the launching intent and
        // closes the screen.
        if (isPositive) {
            setResult(4, getIntent());
            finish();
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android
     * .widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Other form: region SA shows the division row and any other region hides it. A null
        // selection leaves visibility as it is.
        if (!SanyCrmApplication.isInternal()) {
            Map<String, String> itemMap_ssdq = (Map<String, String>) ssdq.getSelectedItem();
            if (itemMap_ssdq != null) {
                if (itemMap_ssdq.get("strDomva").equals("SA")) {
                    syblayout.setVisibility(View.VISIBLE);
                } else {
                    syblayout.setVisibility(View.GONE);
                }
            }
        }else{
            // Internal form: apply type 2 shows the changed name, certificate number and phone
            // rows; other types hide them.
            Map<String, String> itemMap_applytype= (Map<String, String>) applytype.getSelectedItem();
            if(itemMap_applytype != null){
                if(itemMap_applytype.get("strDomva").equals("2")){
                  changecustomernamelayout.setVisibility(View.VISIBLE);
                    changecustomernumberlayout.setVisibility(View.VISIBLE);
                    changecustomertellayout.setVisibility(View.VISIBLE);
            }else{
                    changecustomernamelayout.setVisibility(View.GONE);
                    changecustomernumberlayout.setVisibility(View.GONE);
                    changecustomertellayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(
     * android.widget.AdapterView)
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


}
