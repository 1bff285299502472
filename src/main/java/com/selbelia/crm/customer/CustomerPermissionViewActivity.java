/*
 * Shows an existing customer permission application, passed in through intent extras, and lets the
 * user edit and resubmit it. onCreate loads the dictionary lists for permission, country, apply
 * type, status, region, submit path and division, and filters the status choices by user kind and
 * current status. initView then binds those lists to the spinners, fills the fields from the
 * extras, and locks or hides parts of the form. The submit button validates the form and starts
 * UpdateThread, which builds a JSON request in updatepermissionInfo and posts it; getNewRfcData
 * stores strMessage and EvSubrc from the reply and posts mUpdateResults through mHandler, and
 * updateResultsInUi turns returnFlag, EvSubrc and strMessage into a PromptDialog.
 * SanyCrmApplication.isInternal() decides the status filter, the division list, which rows are
 * shown and which fields are sent.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.content.Intent;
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

/**
 * Acts as its own click, touch, item-selection and wait-dialog listener, so one onClick and one
 * onItemSelected switch on view ids to handle each control registered with this.
 */
public class CustomerPermissionViewActivity extends BastActivity
        implements View.OnClickListener, IWaitParent, View.OnTouchListener, AdapterView.OnItemSelectedListener {

    private SanyCrmApplication app;
    private Context context;

    // 页面控件对象
    private Button submitbutton;
    private TextView titleContent;
    /**
     * permission keeps the dictionary code in its tag and the display text as its text;
     * responsibleperson and dls likewise keep an id in the tag, and updatepermissionInfo sends
     * those two tags back as Employer and Agent.
     */
    private EditText ordercode, customername,reason,permission,changname,changnumber,changtel,responsibleperson,dls;// 申请编号、客户名称、申请原因、权限、变更后客户名称、变更后客户证件号、变更后客户电话、被授权人、代理商
    private LinearLayout tijiao_layout, addphotolayout, photolayout,syblayout,daqulayout,country_layout,permission_layout;// 提交区域、增加图片按钮
    private LinearLayout status_layout, syb_layout, daqu_layout,applyreason,submitlayout,layoutcustomercode,dlslayout,countrylayout;// 状态区域、事业部区域、大区区域、申请原因、提交按钮、客户选择区域、代理商、国家
    private LinearLayout applyllayout,apply_layout,changecustomernamelayout,changenamelayout,changecustomernumberlayout,changenumberlayout,changecustomertellayout,changetellayout;//申请类型、变更后客户名称、变更后客户证件号、变更后客户电话
    private Spinner syb, ssdq, submitpath, status,applytype;// 事业部、所属大区、提交路径、状态、申请类型下拉框
    /**
     * country follows the same pattern: its tag holds the country code sent as Zzland1, and its
     * text holds the display name.
     */
    private TextView redstar,customercode,country;//redstar必选，customercode客户编号,country国家
    private LinearLayout tijiaoalllayout;
    /**
     * Read from the ObjectId extra in onCreate and passed to PictureUploadActivity as objectId.
     */
    private String objectId;//申请编号
    private List<DropData> submitpathlist = new ArrayList<DropData>();// 提交路径数据
    private List<DropData> StatusList = new ArrayList<DropData>();// 页面显示状态数据
    /**
     * Holds the whole status dictionary read in onCreate; only the entries allowed for the current
     * user and status are copied into StatusList, which is what the status spinner shows.
     */
    private List<DropData> tempstatuslist = new ArrayList<DropData>();// 状态临时数据
    private List<DropData> ssdqList = new ArrayList<DropData>();// 所属大区数据
    private List<DropData> sybBpListen = new ArrayList<DropData>();// 事业部数据
    private List<DropData> permissionList = new ArrayList<DropData>();// 权限数据
    private List<DropData> applylist = new ArrayList<DropData>();//申请类型数据
    private List<DropData> countryList = new ArrayList<DropData>();//国家数据
    /**
     * Filled only for internal users, from the agent table rows flagged SYB; non-internal users
     * get sybBpListen from the dictionary instead.
     */
    private List<Agent> sybBpListzh;// 事业部数据（内勤）

    // 接口返回信息
    private String strMessage, EvSubrc;// 接口返回错误消息、接口返回编号
    /**
     * Selects the branch in getNewRfcData and updateResultsInUi: 0 means a normal reply, while 4,
     * -1 and -2 go to the CommonUtils AfterOnlineFail, AfterOnlineError and AfterOnlineClose
     * handlers.
     */
    private int returnFlag; // 调用接口使用数值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_view);

        app = SanyCrmApplication.getInstance();
        context = CustomerPermissionViewActivity.this;
        syb = (Spinner) findViewById(R.id.syb);
        objectId = getIntent().getStringExtra("ObjectId");// 点击事件传过来的申请编号
        // 初始化界面数据
        permissionList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZZRELTYP");// 权限类型
        countryList = CommonUtils.getDataBaseData(context, "strClass", "=", "COUNTRY");//国家
        applylist = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_APPLYTYPE");//申请类型
        // The internal branch uses the ZS000034 status dictionary and the agent table for
        // divisions; the other branch uses YS000012 and the ZZDIVISION dictionary.
        if (SanyCrmApplication.isInternal()) {
            tempstatuslist = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS000034");
            sybBpListzh = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "SYB");// 事业部
            // The Status extra must be present, since calling equals on a missing extra throws
            // NullPointerException. A record opened in OPEN can only stay OPEN or move to SUBM,
            // and one in BACK can only stay BACK or move to SUBM; for example Status BACK leaves
            // two choices when the dictionary has both codes.
            if (getIntent().getStringExtra("Status").equals("OPEN")) {
                for (int i = 0; i < tempstatuslist.size(); i++) {
                    if (tempstatuslist.get(i).getStrDomva().equals("OPEN") || tempstatuslist.get(i).getStrDomva().equals("SUBM")) {
                        StatusList.add(tempstatuslist.get(i));
                    } else {
                        continue;
                    }
                }
            } else if (getIntent().getStringExtra("Status").equals("BACK")) {
                for (int i = 0; i < tempstatuslist.size(); i++) {
                    if (tempstatuslist.get(i).getStrDomva().equals("BACK") || tempstatuslist.get(i).getStrDomva().equals("SUBM")) {
                        StatusList.add(tempstatuslist.get(i));
                    } else {
                        continue;
                    }
                }
            } else {
                // Any other status keeps every entry; initView then disables the status spinner
                // for such records.
                StatusList.addAll(tempstatuslist);// 状态
            }
            initAgentSpinnerKeyControl(context, syb, sybBpListzh, getIntent().getStringExtra("SybBp"));
        } else {
            tempstatuslist = CommonUtils.getDataBaseData(context, "strClass", "=", "YS000012");// 状态
            // Non-internal users only see the YS05, YS02 and YS01 entries, in dictionary order,
            // whatever status the record has.
            for (int i = 0; i < tempstatuslist.size(); i++) {
                if (tempstatuslist.get(i).getStrDomva().equals("YS05") || tempstatuslist.get(i).getStrDomva().equals("YS02") || tempstatuslist.get(i).getStrDomva().equals("YS01")) {
                    StatusList.add(tempstatuslist.get(i));
                } else {
                    continue;
                }
            }
            sybBpListen = CommonUtils.getDataBaseData(context, "strClass", "=", "ZZDIVISION");// 事业部
            initSpinnerKeyControl(context, syb, sybBpListen, getIntent().getStringExtra("SybBp"));
        }
        // Region and submit path lists are loaded for both user kinds.
        ssdqList = CommonUtils.getDataBaseData(context, "strClass", "=", "YREGION");// 所属大区
        submitpathlist = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_SUBROAD");// 提交路径
        initView();
    }

    // 初始化界面数据
    private void initView() {
        redstar = (TextView) findViewById(R.id.redstar);
        titleContent = (TextView) findViewById(R.id.titleContent);
        titleContent.setText(R.string.kehuquanxianshenqinggengxin);
        ordercode = (EditText) findViewById(R.id.ordercode);
        customercode = (TextView)findViewById(R.id.customercode);
        layoutcustomercode = (LinearLayout) findViewById(R.id.layoutcustomercode);

        layoutcustomercode.setOnClickListener(this);
        tijiao_layout = (LinearLayout) findViewById(R.id.tijiao_layout);
        status_layout = (LinearLayout) findViewById(R.id.status_layout);
        addphotolayout = (LinearLayout) findViewById(R.id.addphotolayout);
        photolayout = (LinearLayout) findViewById(R.id.photolayout);
        syb_layout = (LinearLayout) findViewById(R.id.syb_layout);
        countrylayout = (LinearLayout) findViewById(R.id.countrylayout);
        permission_layout =(LinearLayout) findViewById(R.id.permission_layout);
        country_layout = (LinearLayout) findViewById(R.id.country_layout);
        country_layout.setOnClickListener(this);
        addphotolayout.setOnClickListener(this);
        applyreason = (LinearLayout) findViewById(R.id.applyreason);
        submitlayout = (LinearLayout) findViewById(R.id.submitlayout);

        customername =(EditText)findViewById(R.id.customer_name);
        reason = (EditText)findViewById(R.id.reason);
        daqulayout = (LinearLayout)findViewById(R.id.daqulayout);
        daqu_layout = (LinearLayout)findViewById(R.id.daqu_layout);
        dlslayout = (LinearLayout)findViewById(R.id.dlslayout);
        syblayout = (LinearLayout)findViewById(R.id.syblayout);
        responsibleperson= (EditText)findViewById(R.id.responsibleperson);
        dls = (EditText)findViewById(R.id.dls);
        permission= (EditText)findViewById(R.id.permission);
        changname= (EditText)findViewById(R.id.changname);
        changnumber= (EditText)findViewById(R.id.changnumber);
        changtel= (EditText)findViewById(R.id.changtel);
        country = (TextView)findViewById(R.id.country);

        ssdq=(Spinner)findViewById(R.id.ssdq);//所属大区
        ssdq.setOnItemSelectedListener(this);
        submitpath=(Spinner)findViewById(R.id.submitpath);//提交路径
        status=(Spinner)findViewById(R.id.status);//状态
        applyllayout = (LinearLayout)findViewById(R.id.applyllayout);//申请类型
        apply_layout = (LinearLayout)findViewById(R.id.apply_layout);//申请类型
        changecustomernamelayout = (LinearLayout)findViewById(R.id.changecustomernamelayout);//变更后客户名称
        changenamelayout = (LinearLayout)findViewById(R.id.changenamelayout);//变更后客户名称
        changecustomernumberlayout = (LinearLayout)findViewById(R.id.changecustomernumberlayout);//变更后客户证件号
        changenumberlayout = (LinearLayout)findViewById(R.id.changenumberlayout);//变更后客户证件号
        changecustomertellayout = (LinearLayout)findViewById(R.id.changecustomertellayout);//变更后客户电话
        changetellayout = (LinearLayout)findViewById(R.id.changetellayout);//变更后客户电话

        // 将前一个页面中获取到的数据赋值给当前页面数据
        ordercode.setText(getIntent().getStringExtra("ObjectId")); // 申请编号
        customercode.setText(getIntent().getStringExtra("Custno")); // 客户编号
        customername.setText(getIntent().getStringExtra("Custnm")); // 客户名称
        LogTool.e("kkkkkkkkk"+getIntent().getStringExtra("Reltyp")); // 申请权限
        // The text is looked up in permissionList by the Reltyp code, while the raw code is kept
        // as the tag.
        permission.setText(CommonUtils.getDropValue(getIntent().getStringExtra("Reltyp"), permissionList));//权限.取表显示
        permission.setTag(getIntent().getStringExtra("Reltyp"));
        // The country tag is what updatepermissionInfo sends as Zzland1, and onActivityResult
        // replaces both tag and text when another country is picked.
        country.setText(CommonUtils.getDropValue(getIntent().getStringExtra("Zzland1"), countryList));//国家.取表显示
        country.setTag(getIntent().getStringExtra("Zzland1"));
        // Each spinner is given its list together with the code from the matching extra.
        initSpinnerKeyControl(context, submitpath, submitpathlist, getIntent().getStringExtra("Zzsubroad"));//提交路径
        initSpinnerKeyControl(context, status, StatusList, getIntent().getStringExtra("Status"));//状态
        LogTool.e("9999999999999"+getIntent().getStringExtra("ZzfsvfRegion"));
        initSpinnerKeyControl(context, ssdq, ssdqList, getIntent().getStringExtra("ZzfsvfRegion"));// 所属大区
        reason.setText(getIntent().getStringExtra("ApplyReason")); // 申请原因
        responsibleperson.setText(getIntent().getStringExtra("EmployerDesc"));//被授权人
        // The tag keeps the employer id, sent as Employer beside the display text sent as
        // EmployerDesc.
        responsibleperson.setTag(getIntent().getStringExtra("Employer"));
        dls.setText(getIntent().getStringExtra("AgentDes")); // 代理商
        // The tag keeps the agent id, sent as Agent beside the display text sent as AgentDes.
        dls.setTag(getIntent().getStringExtra("Agent"));
        changname.setText(getIntent().getStringExtra("ZzcustomerName"));  //变更后客户名
        changnumber.setText(getIntent().getStringExtra("ZzcertificateNo"));  //变更后客户证件号
        changtel.setText(getIntent().getStringExtra("ZzcustomerTel"));  //变更后客户电话

        submitbutton = (Button) findViewById(R.id.btnSubmit);
        submitbutton.setOnClickListener(this);
        tijiaoalllayout = (LinearLayout) findViewById(R.id.tijiaoalllayout);
        applytype =(Spinner)findViewById(R.id.applytype);
        // The listener is attached after the initial selection is set; onItemSelected then uses
        // the chosen apply type to show or hide the three change-of-customer rows for internal
        // users.
        initSpinnerKeyControl(context, applytype, applylist, getIntent().getStringExtra("ZzapplyType"));//申请类型
        applytype.setOnItemSelectedListener(this);

        // 如果是内勤
        if (SanyCrmApplication.isInternal()) {
            // Internal users can never change the division, whatever the status.
            syb_layout.setBackgroundResource(R.drawable.background_read_text_corner);
            syb.setClickable(false);
            syb.setEnabled(false);
            // OPEN and BACK records stay editable, so nothing is locked in this branch.
            if(getIntent().getStringExtra("Status").equals("OPEN") || getIntent().getStringExtra("Status").equals("BACK")){
                //如果是开启和驳回
            }else{//其他状态只读
                layoutcustomercode.setBackgroundResource(R.drawable.background_read_text_corner);
                status_layout.setBackgroundResource(R.drawable.background_read_text_corner);
                applyreason.setBackgroundResource(R.drawable.background_read_text_corner);
                addphotolayout.setBackgroundResource(R.drawable.background_read_text_corner);
                apply_layout.setBackgroundResource(R.drawable.background_read_text_corner);
                changenamelayout.setBackgroundResource(R.drawable.background_read_text_corner);
                changenumberlayout.setBackgroundResource(R.drawable.background_read_text_corner);
                changetellayout.setBackgroundResource(R.drawable.background_read_text_corner);
                // Hiding submitlayout removes the submit area, so read-only records offer no
                // resubmit.
                submitlayout.setVisibility(View.GONE);
                applytype.setClickable(false);
                applytype.setEnabled(false);
                changname.setClickable(false);
                changname.setEnabled(false);
                changnumber.setClickable(false);
                changnumber.setEnabled(false);
                changtel.setClickable(false);
                changtel.setEnabled(false);
                status.setClickable(false);
                status.setEnabled(false);
                layoutcustomercode.setClickable(false);
                addphotolayout.setClickable(false);
                reason.setClickable(false);
                reason.setEnabled(false);
            }
            // The submit path is locked for internal users in every status.
            submitpath.setClickable(false);
            submitpath.setEnabled(false);
            tijiao_layout.setBackgroundResource(R.drawable.background_read_text_corner);
        } else {//如果非内勤
            // Non-internal users never see the apply type, change-of-customer, tijiaoalllayout,
            // photo and agent rows, but do see region, country and permission.
            applyllayout.setVisibility(View.GONE);
            changecustomernamelayout.setVisibility(View.GONE);
            changecustomernumberlayout.setVisibility(View.GONE);
            changecustomertellayout.setVisibility(View.GONE);
            tijiaoalllayout.setVisibility(View.GONE);
            addphotolayout.setVisibility(View.GONE);
            dlslayout.setVisibility(View.GONE);
            daqulayout.setVisibility(View.VISIBLE);
            photolayout.setVisibility(View.GONE);
            countrylayout.setVisibility(View.VISIBLE);
            permission_layout.setVisibility(View.VISIBLE);
            redstar.setText(getString(R.string.isneed));
            // YS01 and YS06 are the editable statuses here; every other status locks the form,
            // including the region, division and country pickers.
            if(getIntent().getStringExtra("Status").equals("YS01") || getIntent().getStringExtra("Status").equals("YS06")){
                //可编辑状态
            }else{//其他状态只读
                layoutcustomercode.setBackgroundResource(R.drawable.background_read_text_corner);
                tijiao_layout.setBackgroundResource(R.drawable.background_read_text_corner);
                status_layout.setBackgroundResource(R.drawable.background_read_text_corner);
                applyreason.setBackgroundResource(R.drawable.background_read_text_corner);
                submitlayout.setVisibility(View.GONE);
                syb_layout.setBackgroundResource(R.drawable.background_read_text_corner);
                daqu_layout.setBackgroundResource(R.drawable.background_read_text_corner);
                layoutcustomercode.setClickable(false);
                submitpath.setClickable(false);
                submitpath.setEnabled(false);
                status.setClickable(false);
                status.setEnabled(false);
                reason.setClickable(false);
                reason.setEnabled(false);
                syb.setClickable(false);
                syb.setEnabled(false);
                ssdq.setClickable(false);
                ssdq.setEnabled(false);
                country_layout.setBackgroundResource(R.drawable.background_read_text_corner);
                country_layout.setClickable(false);
            }
            // The division row stays only when the region extra is SA, the same case in which
            // updatepermissionInfo sends SybBp for these users; onItemSelected keeps this in step
            // when the region changes. The ZzfsvfRegion extra must be present or equals throws.
            if(!getIntent().getStringExtra("ZzfsvfRegion").equals("SA")){
                syblayout.setVisibility(View.GONE);
            }
        }

        Button btnBack = (Button) findViewById(R.id.backBtn);
        // The back button closes the screen through onTouch rather than a click listener.
        btnBack.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent i = null;
        switch (view.getId()) {
            case R.id.layoutcustomercode:
                i = new Intent();
                i.setClass(this, CustomercodeListActivity.class);
                startActivityForResult(i, 4);
                break;
            case R.id.country_layout:
                i = new Intent();
                i.setClass(context, ArrayDictActivity.class);
                i.putExtra("type", "item_destcountry");
                i.putExtra("title", R.string.guojia);
                startActivityForResult(i, 5);
                break;

            case R.id.btnSubmit:// 提交
                // The checks stop at the first failure: an empty reason always blocks, then
                // non-internal users need a selected division, and only internal users with apply
                // type 2 must fill the changed name, id number and phone. Because of the else-if
                // chain the division check never applies to internal users and the change-field
                // checks never apply to non-internal ones.
                Map<?, ?> applytypemap = (Map<?, ?>) applytype.getSelectedItem();
                if ("".equals(CommonUtils.To_String(reason.getText()))) {
                    ToastTool.showShortBigToast(context,
                            getString(R.string.shenqingyuanyin) + getString(R.string.shujubudeweikong));
                    return;
                } else if (!SanyCrmApplication.isInternal()) {
                    Map<?, ?> sybmap = (Map<?, ?>) syb.getSelectedItem();
                    if (sybmap == null) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.suoshushiyebu) + getString(R.string.shujubudeweikong));
                        return;
                    }
                } else if (applytypemap != null &&applytypemap.get("strDomva").equals("2")) {
                    if ("".equals(CommonUtils.To_String(changname.getText()))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.biangenghoukehumingchen) + getString(R.string.shujubudeweikong));
                        return;
                    } else if ("".equals(CommonUtils.To_String(changnumber.getText()))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.biangenghoukehuzhengjianhao) + getString(R.string.shujubudeweikong));
                        return;
                    } else if ("".equals(CommonUtils.To_String(changtel.getText()))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.biangenghoukehudianhua) + getString(R.string.shujubudeweikong));
                        return;
                    }
                }
                // The wait dialog is shown before the thread starts; the request is built and
                // posted inside UpdateThread, and results reach the screen through mHandler.
                WaitTool.showDialog(context, null, this);
                new Thread(new UpdateThread()).start();
                break;
            case R.id.addphotolayout:
                i = new Intent();
                i.setClass(context, PictureUploadActivity.class);
                // The photo screen receives this application's number and "customer" as its from
                // value.
                i.putExtra("objectId", objectId);
                i.putExtra("from", "customer");
                startActivity(i);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.backBtn) {
            finish();
        }
        return false;
    }

    @Override
    public void waitDialogCanced() {

    }

    /**
     * Wraps updatepermissionInfo so it runs on the thread started by the submit button rather than
     * on the UI thread.
     */
    class UpdateThread implements Runnable {

        @Override
        public void run() {
            updatepermissionInfo();
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void getNewRfcData(int id, String strValue) {
        super.getNewRfcData(id, strValue);
        switch (id) {
            case 0:// 维护客户权限提交接口
                Map<String, Object> map = CommonUtils.json2Map(strValue);
                if (returnFlag == 0) {
                    EvSubrc = CommonUtils.To_String(map.get("EV_SUBRC"));
                    // Success is recognised only when EV_SUBRC reads exactly "0.0", and the
                    // message then carries EV_OBJECT_ID; any other code shows the MESSAGE from
                    // ES_RETURN, and when ES_RETURN is absent no message is posted.
                    if ("0.0".equals(CommonUtils.To_String(map.get("EV_SUBRC")))) {
                        String msg = CommonUtils.To_String(map.get("EV_OBJECT_ID"));
                        strMessage = getString(R.string.tijiaochenggong) + "  " + msg;
                        mHandler.post(mUpdateResults);
                    } else if (map.get("ES_RETURN") != null) {
                        Map<?, ?> returnMap = (Map<?, ?>) map.get("ES_RETURN");
                        strMessage = CommonUtils.To_String(returnMap.get("MESSAGE"));
                        mHandler.post(mUpdateResults);
                    }
                } else {
                    // Any other returnFlag reports the generic request error.
                    strMessage = getString(R.string.jiekouqingqiucuowu);
                    mHandler.post(mUpdateResults);
                }
                break;
        }
    }

    // 维护客户权限提交接口
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void updatepermissionInfo() {
        try {
            Map updatepermissionMap = new HashMap<String, Object>();
            Map<?, ?> statusmap = (Map<?, ?>) status.getSelectedItem();
            Map<?, ?> applymap = (Map<?, ?>) applytype.getSelectedItem();
            // Spinner items are maps whose strDomva entry holds the code; Status is sent only when
            // a status is selected.
            if (statusmap != null) {
                updatepermissionMap.put("Status", statusmap.get("strDomva"));
            }

            if(SanyCrmApplication.isInternal()){//如果是内勤
                Map<?, ?> sybmap = (Map<?, ?>) syb.getSelectedItem();
                if (sybmap != null) {
                    updatepermissionMap.put("SybBp", sybmap.get("strDomva"));
                }
                updatepermissionMap.put("Agent", dls.getTag());
                updatepermissionMap.put("AgentDes", dls.getText().toString());
                // The three change fields are added only for apply type 2, matching the check in
                // onClick, while the type code itself is sent whenever one is selected.
                if(applymap!=null){
                    if(applymap.get("strDomva").equals("2")){
                        updatepermissionMap.put("ZZCUSTOMER_NAME", CommonUtils.To_String(changname.getText()));
                        updatepermissionMap.put("ZZCUSTOMER_TEL", CommonUtils.To_String(changtel.getText()));
                        updatepermissionMap.put("ZZCERTIFICATE_NO", CommonUtils.To_String(changnumber.getText()));
                    }
                    updatepermissionMap.put("ZZAPPLY_TYPE", applymap.get("strDomva"));
                }
            }else{//如果非内勤
                Map<?, ?> sybmap = (Map<?, ?>) syb.getSelectedItem();
                Map<?, ?> ssdqmap = (Map<?, ?>) ssdq.getSelectedItem();
                if (ssdqmap != null) {
                    // SybBp is sent only when region SA is selected, mirroring the division row
                    // visibility set in initView and onItemSelected.
                    if (ssdqmap.get("strDomva").equals("SA") && sybmap != null) {
                        updatepermissionMap.put("SybBp", sybmap.get("strDomva"));
                    }
                    updatepermissionMap.put("ZzfsvfRegion", ssdqmap.get("strDomva"));
                }
                // The country code comes from the tag set in initView or onActivityResult, not
                // from the displayed name.
                updatepermissionMap.put("Zzland1", CommonUtils.To_String(country.getTag()));
            }

            updatepermissionMap.put("User", app.getCurrentUserId());
            updatepermissionMap.put("Langu", app.getLanguageType());
            updatepermissionMap.put("FlagF", app.getVersionType());

            updatepermissionMap.put("ObjectId", ordercode.getText().toString());
            updatepermissionMap.put("Custno", customercode.getText().toString());
            updatepermissionMap.put("Custnm", customername.getText().toString());
            updatepermissionMap.put("ApplyReason", customername.getText().toString());
            updatepermissionMap.put("Employer", responsibleperson.getTag());
            updatepermissionMap.put("EmployerDesc",responsibleperson.getText().toString());


            // This put replaces the ApplyReason stored above, so the text of the reason field is
            // what gets sent.
            updatepermissionMap.put("ApplyReason", reason.getText().toString());

            Map<String, Object> dataBaseMap = new HashMap<String, Object>();
            // User, Langu and FlagF leave the head map because the same values travel in IS_BASE
            // under USER, LANGU and FLAG_F.
            updatepermissionMap.remove("Langu");
            updatepermissionMap.remove("User");
            updatepermissionMap.remove("FlagF");


            Map<String, Object> obj = new HashMap<String, Object>();
            Map<String, String> isBaseMap = new HashMap<String, String>();
            Map<String, Map> listsMap = new HashMap<String, Map>();
            isBaseMap.put("USER", app.getCurrentUserId());
            isBaseMap.put("LANGU", app.getLanguageType());
            isBaseMap.put("FLAG_F", app.getVersionType());

            dataBaseMap = RfcDataUtil.getUpNewMap(updatepermissionMap);
            obj.put("IS_BASE", isBaseMap);
            obj.put("IS_HEAD", dataBaseMap);
            Gson gson2 = new Gson();
            String ii = gson2.toJson(obj);
            System.out.println(ii);

            postRfcData(0, "ZFM_R_MOB_AUTHORITY_CREATE", ii, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            strMessage = getString(R.string.jiekouqingqiucuowu);
            mHandler.post(mUpdateResults);
        }
    }

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        switch (returnFlag) {
            case 4:
                CommonUtils.AfterOnlineFail(context);
                break;
            case -1:
                CommonUtils.AfterOnlineError(context);
                break;
            case -2:
                CommonUtils.AfterOnlineClose(context);
                break;
            case 0:
                if ("0.0".equals(EvSubrc)) {
                    PromptDialog promptDialog = new PromptDialog(context, getString(R.string.tishi), strMessage, this,
                            true);
                    promptDialog.show();
                } else {
                    PromptDialog promptDialog = new PromptDialog(context, getString(R.string.tishi), strMessage, this,
                            false);
                    promptDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void activityFinish() {
        setResult(4, getIntent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {//选择客户
            customercode.setText(data != null && data.getStringExtra("customercode") != null
                    ? data.getStringExtra("customercode") : "");
            customername.setText(data != null && data.getStringExtra("customername") != null
                    ? data.getStringExtra("customername") : "");
        } else if (requestCode == 5 && data != null) {//选择国家
            country.setTag(CommonUtils.To_String(data.getStringExtra("code")==null?"":data.getStringExtra("code")));
            country.setText(CommonUtils.To_String( data.getStringExtra("name")!=null?data.getStringExtra("name"):""));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.ssdq:
                if(!SanyCrmApplication.isInternal()) {//如果非内勤
                    Map<?, ?> ssdqmap = (Map<?, ?>) ssdq.getSelectedItem();
                    if (ssdqmap != null) {
                        if (ssdqmap.get("strDomva").equals("SA")) {
                            syblayout.setVisibility(View.VISIBLE);
                        }else{
                            syblayout.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case R.id.applytype://内勤
                if(SanyCrmApplication.isInternal()){
                    Map<?, ?> applymap = (Map<?, ?>) applytype.getSelectedItem();
                    if (applymap != null) {
                        if(applymap.get("strDomva").equals("2")){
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
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
