/*
 * Drives a screen that creates an overseas service order: the user picks a device, the screen
 * fetches that device's details and partners from the backend, fills the form, checks it and
 * submits the order. Picking a non-empty device starts two requests on worker threads. The detail
 * reply (function id 1) fills address and contacts and then starts the partner lookup (function id
 * 0), which returns partner rows. Worker code does not touch views: it records an outcome in
 * ToastMessageType and submiterrorcode, stores the fetched data and posts mUpdateResults to
 * mHandler, and updateResultsInUi renders the outcome by switching on those fields.
 */
package com.selbelia.crm.createserviceorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.clue.ChooseStaffActivity;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.equipment.EquipmentListActivity;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own touch, click and item-selection listener and the IWaitParent given to
 * WaitTool and PromptDialog, so each callback branches on the view id or request code.
 */
public class OverseasCreateServiceOrderActivity extends BastActivity
        implements View.OnTouchListener, IWaitParent, View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Device number from the equipment list; empty until one is picked, then sent as IV_VIN in
     * both lookups and as ProductId on submit.
     */
    private String mdeviceNo = "";

    private Context context;
    /**
     * Application singleton that supplies user id, language and version type to every request.
     */
    private SanyCrmApplication app;
    private Button submit, btnBack; // 创建按钮  返回按钮

    /**
     * Outcome codes kept in ToastMessageType; they share values with the request codes below, but
     * ToastMessageType is only compared with these and requestCode only with those.
     */
    private final int CREATE_ORDER_SUCESS = 0;// 创建订单成功
    private final int CREATE_ORDER_FAIL = 1;// 创建订单失败、失败信息显示
    private final int RFC_PORT_FAIL = 2;// 接口访问错误，显示错误代码
    private final int SEARCH_DATA_SUCESS = 3;// 查询数据成功

    /**
     * -1 matches no case, so updateResultsInUi does nothing until a request has finished.
     */
    private int ToastMessageType = -1;
    /**
     * Holds the dialog text for failure as well as success: the success prefix plus the order
     * number, or the failure prefix plus the backend message.
     */
    private String createordersucessmessage = "";
    /**
     * 0 after a good call, the value returned by NetResponseUtils.saveCrmData after a failed
     * submit, or 5 when a lookup reply lacks its data block.
     */
    private int submiterrorcode;
    /**
     * Partner rows from ET_PARTNER, each read for PartnerFct, Partner and Descrip; replaced by an
     * empty list whenever a new device is chosen.
     */
    private List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
    /**
     * Device detail fields from ES_DETAILS; null until the first detail reply arrives.
     */
    private Map<String, Object> map;

    // 获取设备号  获取子公司经理     获取代理商经理    获取销售组织全称
    private final int GET_MACHINE_CODE = 2, GET_SUBMANAGER_BP = 3, GET_AGENTMANAGER_BP = 4, GET_SALEORG = 5;
    private Spinner ordertypespinner, orderstatusspinner, orderreceivespinner;// 服务类型|订单状态|接收人
    private EditText orderdescription, deviceaddress, customer_contacts, contacts_tel;// 订单描述|设备地址|客户联系人|联系人电话
    /**
     * Set as a side effect of getOrderReceivepeople with role 3, sent as Soldto and passed to the
     * sales organisation picker.
     */
    private String customerbp = "";// 客户BP
    private String agentbp = "";// 代理商BP
    private TextView customer, agents, equipmentID;// 客户名称|代理商名称|设备编号
    private TextView txtSubcompanymanager, txtAgentManager;// 子公司经理|代理商经理
    private TextView agentmanager_title;//代理经理标题
    private TextView titleContent;// 应用标题
    /**
     * Partner number of the receiver, set by partner lookups for roles 1 and 2 or by the agent
     * manager picker; submitData sends it as SrvmgerAgent or Srvbp depending on the receiver
     * spinner.
     */
    private String receivebp = "";// 接收人bp
    private LinearLayout layoutSubcompanyManager, layoutAgentManager, layoutSalesOrganization, layout_orderreceive;//子公司经理层|代理商经理层|销售组织|接受人
    private TextView txtSalesOrganization;// 销售组织全称
    /**
     * Process type code taken from the service-type spinner position at submit; a position outside
     * 0–3 keeps the previous value.
     */
    private String mordertype = "";// 服务类型
    private ImageView contactstel;// 联系人电话

    /**
     * Choices for the status spinner; every version of this list starts with a blank entry so no
     * real status is preselected.
     */
    private List<DropData> statusList = new ArrayList<DropData>();// 订单状态的数据
    /**
     * All status entries of class YV000001, loaded once in initView and filtered into statusList
     * by onItemSelected.
     */
    private List<DropData> templist = new ArrayList<DropData>();// 获取所有的的订单状态数据
    private LinearLayout deviceidlayout, ordertypelayout, orderstatuslayout;// 设备编号布局  类型布局  状态布局

    /**
     * Status code sent as Txt04; cleared at each submit attempt and set only after every check
     * passes.
     */
    private String status = "";// 状态编号

    /**
     * Renders whatever outcome is stored in ToastMessageType; an exception from a malformed reply
     * field is caught and printed instead of being thrown.
     */
    public void updateResultsInUi() {
        try{
            switch (this.ToastMessageType) {
                case CREATE_ORDER_SUCESS:// 创建服务订单成功
                    // Both dialogs get this activity as parent; the last flag tells the success
                    // dialog from the failure one.
                    PromptDialog dialog1 = new PromptDialog(context, getString(R.string.tishi),
                            createordersucessmessage, this, true);
                    dialog1.show();
                    break;
                case CREATE_ORDER_FAIL:// 失败
                    PromptDialog dialog2 = new PromptDialog(context, getString(R.string.tishi),
                            createordersucessmessage, this, false);
                    dialog2.show();
                    break;
                case RFC_PORT_FAIL:// 接口访问错误，显示错误代码
                    // Code 4 shows the bare error text; any other code is appended, so a lookup
                    // without its data block shows the error text, the code label and 5.
                    if (4 == submiterrorcode)
                        ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                    else
                        ToastTool.showShortBigToast(context,
                                getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + submiterrorcode);
                    break;
                case SEARCH_DATA_SUCESS:// 显示成功
                    // This case runs twice per device: after the detail reply, when result is
                    // still empty and only address and contacts are filled, and again after the
                    // partner reply, when partner names are filled too.
                    this.deviceaddress.setText(CommonUtils.To_String(map.get("SbAddrc")));// 设备地址
                    this.customer_contacts.setText(CommonUtils.To_String(map.get("SblxrDesc")));// 客户联系人
                    this.contacts_tel.setText(CommonUtils.To_String(map.get("SblxrTel")));// 联系人电话
                    //该订单的合作伙伴数据
                    if (result != null && result.size() > 0) {
                        // 获取订单的合作伙伴
                        this.customer.setText(getOrderReceivepeople(result, 3));// 设置合作伙伴名称--客户
                        this.agents.setText(getOrderReceivepeople(result, 4));// 设置合作伙伴名称--代理商
                        // Receiver, agent manager and sales organisation pickers are greyed and
                        // unclickable until partner rows exist; the sales organisation picker
                        // sends customerbp, which is only known from those rows.
                        layout_orderreceive.setBackgroundResource(R.drawable.background_corners);// 设置有值的样式
                        layout_orderreceive.setClickable(true);// 设置可以点击
                        orderreceivespinner.setClickable(true);// 设置可以点击
                        layoutAgentManager.setBackgroundResource(R.drawable.background_corners);
                        layoutSalesOrganization.setBackgroundResource(R.drawable.background_corners);
                        layoutAgentManager.setClickable(true);
                        layoutSalesOrganization.setClickable(true);
                    }

                    // Position 0 of the receiver spinner shows the agent manager (role 1), any
                    // other position shows the service engineer (role 2); the lookup also resets
                    // receivebp.
                    if (orderreceivespinner.getSelectedItemPosition() == 0) {
                        agentmanager_title.setText(R.string.dailishangjingli);
                        if (result != null && result.size() > 0) {
                            this.txtAgentManager.setText(getOrderReceivepeople(result, 1));// 获取订单的合作伙伴
                        }
                    } else {
                        agentmanager_title.setText(R.string.fuwugongchengshi);
                        if (result != null && result.size() > 0) {
                            this.txtAgentManager.setText(getOrderReceivepeople(result, 2));// 获取订单的合作伙伴
                        }
                    }
                    break;

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Binds views, adapters and listeners and sets the initial disabled state; it uses context, so
     * onCreate must assign context first.
     */
    private void initView() {

        this.ordertypespinner = (Spinner) findViewById(R.id.ordertype);
        // 设置服务类型
        String[] ordertype_list = getResources().getStringArray(R.array.ordertype_overseas);
        // Item order in ordertype_overseas must match the switch in onClick that turns positions
        // 0–3 into process type codes.
        ArrayAdapter<String> ordertype_adapter = new ArrayAdapter<String>(this, R.layout.spinner_type, ordertype_list);
        ordertypespinner.setAdapter(ordertype_adapter);
        ordertypespinner.setSelection(0);// 默认选择第一项
        ordertypespinner.setOnItemSelectedListener(this);
        this.orderreceivespinner = (Spinner) findViewById(R.id.orderreceivepeople);
        // 接收人
        String[] orderreceive_list = getResources().getStringArray(R.array.order_receive_people);
        ArrayAdapter<String> orderreceive_adapter = new ArrayAdapter<String>(this, R.layout.spinner_type,
                orderreceive_list);
        // Position 0 means the agent manager receives the order and any other position the service
        // engineer; submitData and updateResultsInUi both depend on this order.
        orderreceivespinner.setAdapter(orderreceive_adapter);
        orderreceivespinner.setSelection(0);// 默认选择第一项
        orderreceivespinner.setOnItemSelectedListener(this);
        deviceidlayout = (LinearLayout) findViewById(R.id.devicelayout);
        layoutSubcompanyManager = (LinearLayout) findViewById(R.id.layoutSubcompanyManager);
        layoutAgentManager = (LinearLayout) findViewById(R.id.layoutAgentManager);
        layoutSalesOrganization = (LinearLayout) findViewById(R.id.layoutSalesOrganization);
        layout_orderreceive = (LinearLayout) findViewById(R.id.orderreceivelayout);

        layoutSalesOrganization.setOnClickListener(this);
        layoutAgentManager.setOnClickListener(this);
        layoutSubcompanyManager.setOnClickListener(this);
        deviceidlayout.setOnClickListener(this);
        layout_orderreceive.setOnClickListener(this);
        // Stays greyed and unclickable until updateResultsInUi receives partner rows.
        layout_orderreceive.setBackgroundResource(R.drawable.background_read_spiner);//默认设置为灰度
        layout_orderreceive.setClickable(false);
        orderreceivespinner.setClickable(false);

        layoutAgentManager.setBackgroundResource(R.drawable.background_read_spiner);//默认设置为灰度
        layoutSalesOrganization.setBackgroundResource(R.drawable.background_read_spiner);//默认设置为灰度
        layoutAgentManager.setClickable(false);
        layoutSalesOrganization.setClickable(false);


        equipmentID = (TextView) findViewById(R.id.deviceid);// 创建订单的设备号
        titleContent = (TextView) findViewById(R.id.titleContent);
        titleContent.setText(R.string.fuwudingdanchuangjian);// 设置标题
        this.orderdescription = (EditText) findViewById(R.id.orderdescription);
        this.deviceaddress = (EditText) findViewById(R.id.equimentaddress);
        this.customer_contacts = (EditText) findViewById(R.id.contacts);
        this.contacts_tel = (EditText) findViewById(R.id.conactsphone);
        customer = (TextView) findViewById(R.id.customer_name);
        agents = (TextView) findViewById(R.id.agent);
        txtSubcompanymanager = (TextView) findViewById(R.id.txtSubcompanymanager);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);
        contactstel = (ImageView) findViewById(R.id.telImage1);// 电话拨打
        contactstel.setOnClickListener(this);
        txtAgentManager = (TextView) findViewById(R.id.txtAgentManager);
        agentmanager_title = (TextView) findViewById(R.id.agentmanager_title);
        this.txtSalesOrganization = (TextView) findViewById(R.id.txtSalesOrganization);
        submit = (Button) findViewById(R.id.submitBtn);
        submit.setOnClickListener(this);
        this.orderstatusspinner = (Spinner) findViewById(R.id.orderstatus);
        // 获取订单状态的数据
        templist = CommonUtils.getDataBaseData(context, "strClass", "=", "YV000001");
        // Blank first entry, so the status check in onClick fails until a real status is picked.
        DropData templistitem = new DropData();
        templistitem.setStrDtext("");
        templistitem.setStrDomva("");
        statusList.add(templistitem);
        for (int i = 0; i < templist.size(); i++) {
            DropData in1 = templist.get(i);
            statusList.add(in1);
        }
        // This unfiltered list is replaced by a filtered one when onItemSelected runs for the
        // service-type spinner.
        initSpinnerKeyControl(context, orderstatusspinner, statusList, "");

        ordertypelayout = (LinearLayout) findViewById(R.id.ordertypelayout);// 服务类型的布局
        ordertypelayout.setOnClickListener(this);
        orderstatuslayout = (LinearLayout) findViewById(R.id.orderstatuslayout);// 订单状态布局
        orderstatuslayout.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_overseas_serviceorder);
        // Must be set before initView, which loads status data and builds adapters with context.
        this.context = this;
        app = SanyCrmApplication.getInstance();
        initView();
    }

    /**
     * 提交订单数据
     */
    private void submitData() {
        // Runs on a worker thread through QueryThread1 and builds the create request from the
        // form, the stored partner numbers and the tags set by the pickers.
        Map<String, Object> paramterMap = new HashMap<String, Object>();// 保存所有创建的数据
        paramterMap.put("User", app.getCurrentUserId());// 登录人
        paramterMap.put("Langu", app.getLanguageType());// 登录语言
        paramterMap.put("FlagF", app.getVersionType());// 国内版、国外版标识
        paramterMap.put("ProductId", mdeviceNo);// 设备编号
        paramterMap.put("Description", CommonUtils.To_String(this.orderdescription.getText()));// 订单描述
        paramterMap.put("ProcessType", mordertype);// 服务类型
        paramterMap.put("Zzeqplocation", CommonUtils.To_String(this.deviceaddress.getText()));// 设备地址
        paramterMap.put("Zzeqdirector", CommonUtils.To_String(this.customer_contacts.getText()));// 客户联系人
        paramterMap.put("Zzdirectortel", CommonUtils.To_String(this.contacts_tel.getText()));// 联系人电话
        paramterMap.put("Soldto", this.customerbp);// 客户名称BP
        paramterMap.put("Agent", this.agentbp);// 代理商名称BP
        // The view tags hold codes set in onActivityResult; the visible text holds only display
        // names.
        paramterMap.put("SrvmgerBuk", CommonUtils.To_String(this.txtSubcompanymanager.getTag()));// 子公司经理BP

        paramterMap.put("SalesOrg", CommonUtils.To_String(this.txtSalesOrganization.getTag()));// 销售组织编号
        paramterMap.put("Txt04", status);// 服务订单状态

        // The single receivebp goes into one of two fields: position 0 sends it as SrvmgerAgent
        // with Srvbp blank, any other position the reverse.
        if (orderreceivespinner.getSelectedItemPosition() == 0) {
            paramterMap.put("SrvmgerAgent", receivebp);
            paramterMap.put("Srvbp", "");
        } else {
            paramterMap.put("SrvmgerAgent", "");
            paramterMap.put("Srvbp", receivebp);
        }

        Map<String, Object> tempresut = new HashMap<String, Object>();
        // A result of 0 means the call went through and tempresut holds the reply fields; any
        // other value is handled as a transport error.
        int j = NetResponseUtils.saveCrmData(context, "FSVOrderCreatEntitySet",
                "ZGW_MOB_SANY_CRM_SRV.FSVOrderCreatEntity", paramterMap, tempresut);
        submiterrorcode = j;
        if (0 == j) {
            String subrc = "";
            String billno = "";
            String esMessage = "";
            if (tempresut.containsKey("EvSubrc")) {// 是否创建成功
                subrc = CommonUtils.To_String(tempresut.get("EvSubrc"));
            }
            if (tempresut.containsKey("EvMsg")) {// 错误信息
                esMessage = CommonUtils.To_String(tempresut.get("EvMsg"));
            }
            if (tempresut.containsKey("EvSrvNo")) {// 订单号码
                billno = CommonUtils.To_String(tempresut.get("EvSrvNo"));
            }
            // Only an EvSubrc of exactly "0" counts as success; a missing EvSubrc leaves subrc
            // empty, so the failure dialog is shown with EvMsg.
            if ("0".equals(subrc)) {// 创建成功
                ToastMessageType = CREATE_ORDER_SUCESS;
                createordersucessmessage = getResources().getString(R.string.t_ddcjcgfwddhw) + billno;
            } else {// 失败
                ToastMessageType = CREATE_ORDER_FAIL;
                createordersucessmessage = getResources().getString(R.string.t_dingdanchuangjianshibai) + esMessage;
            }

        } else {
            // Both branches end in RFC_PORT_FAIL; only the log text differs.
            if (4 == j) {// 访问错误
                LogTool.e("get data fail ");
            } else {
                LogTool.e("userName or password is error! ");
            }
            ToastMessageType = RFC_PORT_FAIL;// 显示错误代码
        }
        // The result is shown through the handler because this method runs off the UI thread.
        mHandler.post(mUpdateResults);

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.backBtn:
                CommonUtils.setBackOnTouch(btnBack, motionEvent, this);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void activityFinish() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.devicelayout:// 获取设备号  在选择任务状态的时候，会自动将设备地址、客户联系人、联系人电话、客户名称、代理商名称自动填充进去
                intent = new Intent();
                // Tells the equipment list it was opened for order creation; the picked number
                // returns in onActivityResult under GET_MACHINE_CODE.
                intent.putExtra("CreateServiceOrderF", true);
                intent.setClass(context, EquipmentListActivity.class);
                this.startActivityForResult(intent, GET_MACHINE_CODE);
                break;
            case R.id.orderreceivelayout:
                orderreceivespinner.performClick();
                break;
            case R.id.submitBtn:  // 提交数据
                int ordertypeid = ordertypespinner.getSelectedItemPosition();// 服务类型位置
                // Positions map 0 to YV06, 1 to YV03, 2 to YV02 and 3 to YV05; for example
                // position 2 sends ProcessType YV02.
                switch (ordertypeid) {
                    case 0:
                        mordertype = "YV06";
                        break;
                    case 1:
                        mordertype = "YV03";
                        break;
                    case 2:
                        mordertype = "YV02";
                        break;
                    case 3:
                        mordertype = "YV05";
                        break;
                    default:
                        break;
                }
                status = "";// 订单状态
                // The selected status item is read as a map with keys strDtext and strDomva.
                Map<String, Object> ordertype = (Map<String, Object>) orderstatusspinner.getSelectedItem();
                // Checks run in form order and stop at the first empty field, showing one toast
                // naming it.
                if (equipmentID.getText().toString().equals("")) {
                    ToastTool.showShortBigToast(context, getString(R.string.shebeibianhao) + "  " + getString(R.string.shujubudeweikong));
                } else if (orderdescription.getText().toString().equals("")) {
                    ToastTool.showShortBigToast(context, getString(R.string.dingdanmiaoshu) + "  " + getString(R.string.shujubudeweikong));

                } else if (deviceaddress.getText().toString().equals("")) {
                    ToastTool.showShortBigToast(context, getString(R.string.shebeidizhi) + "  " + getString(R.string.shujubudeweikong));

                } else if (customer_contacts.getText().toString().equals("")) {
                    ToastTool.showShortBigToast(context, getString(R.string.kehulianxiren) + "  " + getString(R.string.shujubudeweikong));

                } else if (contacts_tel.getText().toString().equals("")) {
                    ToastTool.showShortBigToast(context, getString(R.string.lianxirendianhua) + "  " + getString(R.string.shujubudeweikong));

                } else if (customer.getText().toString().equals("")) {
                    ToastTool.showShortBigToast(context, getString(R.string.kehuming) + "  " + getString(R.string.shujubudeweikong));

                } else if (agents.getText().toString().equals("")) {
                    ToastTool.showShortBigToast(context, getString(R.string.suoshudailishang) + "  " + getString(R.string.shujubudeweikong));

                } else if (ordertype.get("strDtext").toString().equals("")) {
                    ToastTool.showShortBigToast(context, getString(R.string.dingdanzhuangtai) + "  " + getString(R.string.shujubudeweikong));

                } else if (txtSalesOrganization.getText().toString().equals("")) {
                    ToastTool.showShortBigToast(context, getString(R.string.xiaoshouzuzhi) + "  " + getString(R.string.shujubudeweikong));

                } else if (txtAgentManager.getText().toString().equals("")) {
                    ToastTool.showShortBigToast(context, getString(R.string.fuwugongchengshibuweikong) + "  " + getString(R.string.shujubudeweikong));

                } else {
                    // Submission starts only after every check passes; the wait dialog is shown
                    // while submitData runs on its own thread.
                    status = ordertype.get("strDomva").toString();// 订单状态
                    WaitTool.showDialog(context, null, this);// 等待
                    new Thread(new QueryThread1()).start();
                }

                break;
            case R.id.layoutSubcompanyManager:// 子公司经理
                // Both manager pickers open the same staff chooser and are told apart only by
                // request code.
                Intent com_intent = new Intent();
                com_intent.setClass(context, ChooseStaffActivity.class);
                com_intent.putExtra("strClueId", "");
                startActivityForResult(com_intent, GET_SUBMANAGER_BP);
                break;
            case R.id.layoutAgentManager:// 代理商经理
                Intent agent_intent = new Intent();
                agent_intent.setClass(context, ChooseStaffActivity.class);
                agent_intent.putExtra("strClueId", "");
                startActivityForResult(agent_intent, GET_AGENTMANAGER_BP);
                break;
            case R.id.layoutSalesOrganization:
                // 选择销售组织
                Intent tentrySaleOrg = new Intent();
                tentrySaleOrg.setClass(context, ArrayDictActivity.class);
                tentrySaleOrg.putExtra("type", "sale_org");
                tentrySaleOrg.putExtra("title", R.string.xiaoshouzuzhiquancheng);
                // Sends the customer partner number, which only exists once partner rows have
                // arrived and this layout is clickable.
                tentrySaleOrg.putExtra("IvCustomerId", this.customerbp);
                startActivityForResult(tentrySaleOrg, GET_SALEORG);
                break;

            case R.id.telImage1:// 联系人电话
                String phoneno = CommonUtils.To_String(contacts_tel.getText()).trim();
                // Calls the trimmed contact number directly with ACTION_CALL, which requires the
                // CALL_PHONE permission.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneno));
                this.startActivity(intent);
                break;
            case R.id.ordertypelayout:// 服务类型
                // Tapping the surrounding layout opens the spinner as if the spinner itself were
                // tapped.
                ordertypespinner.performClick();
                break;
            case R.id.orderstatuslayout:// 订单状态
                orderstatusspinner.performClick();
                break;
            default:
                break;
        }

    }

    /**
     * 从服务器获取设备明细
     */
    public void searchheadData() {
        // Runs on QueryThread2 and sends IS_BASE with user, language and version plus IV_VIN;
        // function id 1 makes getNewRfcData read ES_DETAILS from the reply.
        Map<String, Object> head = new HashMap<String, Object>();// 存放的是登陆、语言以及国内国外版标识
        Map<String, Object> head2 = new HashMap<String, Object>();
        head2.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());// 当前用户id
        head2.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());// 当前的语言
        head2.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());// 版本类型
        head.put("IS_BASE", head2);// 当前用户id|当前的语言|版本类型
        head.put("IV_VIN", mdeviceNo);// 设备编号
        Gson gson = new Gson();
        String jsonStr = gson.toJson(head);
        System.out.println(jsonStr);
        //参数1是FunctionID
        postRfcData(1, "ZFM_R_MOB_VIN_INFO", jsonStr, 0, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void getNewRfcData(int functionId, String backmessage) {

        super.getNewRfcData(functionId, backmessage);
        // The reply JSON becomes a map and is routed by the function id that was passed to
        // postRfcData.
        Map<String, Object> tempMap = CommonUtils.json2Map(backmessage);

        // Id 0 is the partner lookup: ET_PARTNER rows go into result, and a reply without that
        // block is reported as error 5.
        if (functionId == 0) {
            List<Map<String, Object>> list1 = null;
            if (tempMap != null && tempMap.get("ET_PARTNER") != null) {
                list1 = (List<Map<String, Object>>) tempMap.get("ET_PARTNER");
                this.result = RfcDataUtil.getNewMapList(list1);
                this.ToastMessageType = SEARCH_DATA_SUCESS;
                submiterrorcode = 0;
            } else {
                submiterrorcode = 5;
                this.ToastMessageType = RFC_PORT_FAIL;
            }
            mHandler.post(mUpdateResults);
        } else if (functionId == 1) {
            // Id 1 is the detail lookup; only a reply with ES_DETAILS stores map and starts the
            // partner lookup, so on error the chain stops after this reply.
            Map<String, Object> map11 = null;
            if (tempMap != null && tempMap.get("ES_DETAILS") != null) {
                map11 = (Map<String, Object>) tempMap.get("ES_DETAILS");
                this.map = RfcDataUtil.getNewMap(map11);
                this.ToastMessageType = SEARCH_DATA_SUCESS;
                submiterrorcode = 0;
                // 获取设备明细中的合作伙伴信息
                new Thread(new QueryThread3()).start();
            } else {
                submiterrorcode = 5;
                this.ToastMessageType = RFC_PORT_FAIL;
            }
            // Posting here shows address and contacts before the partner reply comes back.
            mHandler.post(mUpdateResults);
        }

    }

    /**
     * Keeps the blocking save call in submitData off the UI thread.
     */
    class QueryThread1 implements Runnable {
        @Override
        public void run() {
            submitData();
        }
    }

    /**
     * Started from onActivityResult once a non-empty device number is picked.
     */
    class QueryThread2 implements Runnable {
        @Override
        public void run() {
            // The reply comes back in getNewRfcData, which then starts the partner lookup.
            searchheadData();
        }
    }

    /**
     * Started from getNewRfcData after the detail reply succeeds.
     */
    class QueryThread3 implements Runnable {
        @Override
        public void run() {
            searchEquipmentpartnerData();
        }
    }

    /**
     * 从服务器获取设备号的partner信息
     */
    public void searchEquipmentpartnerData() {
        // Same RFC and payload as searchheadData; only function id 0 differs, which makes
        // getNewRfcData read ET_PARTNER instead of ES_DETAILS.
        Map<String, Object> head = new HashMap<String, Object>();
        Map<String, Object> head2 = new HashMap<String, Object>();
        head2.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());// 当前用户id
        head2.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());// 当前语言
        head2.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());// 版本类型
        head.put("IS_BASE", head2);  // 当前用户id|语言|版本类型
        head.put("IV_VIN", mdeviceNo);// 设备编号

        Gson gson = new Gson();
        String jsonStr = gson.toJson(head);
        System.out.println(jsonStr);
        //参数1是FunctionID
        postRfcData(0, "ZFM_R_MOB_VIN_INFO", jsonStr, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result with no data, such as a closed picker, changes nothing; resultCode is not
        // checked.
        if (data != null) {
            switch (requestCode) {
                case GET_SUBMANAGER_BP:// 其他子公司经理
                    LogTool.d("11Username " + CommonUtils.To_String(data.getStringExtra("Username")));
                    LogTool.d("11BpNumber " + CommonUtils.To_String(data.getStringExtra("BpNumber")));
                    txtSubcompanymanager.setText(CommonUtils.To_String(data.getStringExtra("Username")));// 设置子公司经理名称
                    // The name goes in the text and the partner number in the tag, which
                    // submitData sends as SrvmgerBuk.
                    txtSubcompanymanager.setTag(CommonUtils.To_String(data.getStringExtra("BpNumber")));// 设置子公司BP
                    break;
                case GET_AGENTMANAGER_BP:// 代理商
                    LogTool.d("22Username " + CommonUtils.To_String(data.getStringExtra("Username")));
                    LogTool.d("22BpNumber " + CommonUtils.To_String(data.getStringExtra("BpNumber")));
                    this.txtAgentManager.setText(CommonUtils.To_String(data.getStringExtra("Username")));// 设置代理商经理名称
                    // Overwrites receivebp whatever the receiver spinner shows, so the picked
                    // person is sent in the field that the spinner selects.
                    receivebp = CommonUtils.To_String(data.getStringExtra("BpNumber"));// 设置代理商经理BP
                    break;
                case GET_MACHINE_CODE:// 获取设备编号
                    equipmentID.setText(CommonUtils.To_String(data.getStringExtra("Equipmentid")));// 创建订单设备编号
                    mdeviceNo = CommonUtils.To_String(data.getStringExtra("Equipmentid"));// 创建订单设备编号
                    // A new device clears the text fields, customerbp, agentbp and result before
                    // fetching, so values from the previous device are not shown or submitted;
                    // receivebp is not cleared here.
                    deviceaddress.setText("");
                    customer_contacts.setText("");
                    contacts_tel.setText("");
                    customer.setText("");// 客户名称
                    agents.setText("");// 代理商名称
                    customerbp = "";
                    agentbp = "";
                    result = new ArrayList<Map<String, Object>>();
                    txtAgentManager.setText("");// 代理商
                    txtSalesOrganization.setText("");// 销售

                    // 当不为空的时候，
                    if (!mdeviceNo.equals("")) {
                        // Lookups start only for a non-empty number; an empty pick leaves the form
                        // cleared.
                        WaitTool.showDialog(context, null, this);// 显示等待框
                        new Thread(new QueryThread2()).start();
                    }

                    break;
                case GET_SALEORG:
                    // The name is shown and the code is kept in the tag that submitData sends as
                    // SalesOrg.
                    this.txtSalesOrganization.setText(CommonUtils.To_String(data.getStringExtra("name")));
                    this.txtSalesOrganization.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        try {
            if (parent.getId() == this.orderreceivespinner.getId()) {
                if (orderreceivespinner.getSelectedItemPosition() == 0) {
                    agentmanager_title.setText(R.string.dailishangjingli);
                    if (result != null && result.size() > 0) {
                        //设置代理商经理
                        txtAgentManager.setText(getOrderReceivepeople(result, 1));
                    }
                } else {
                    agentmanager_title.setText(R.string.haiwaifuwugongchengshi);
                    if (result != null && result.size() > 0) {
                        //设置服务工程师
                        txtAgentManager.setText(getOrderReceivepeople(result, 2));
                    }
                }
            } else if (parent.getId() == this.ordertypespinner.getId()) {
                // Type position 0 allows statuses FIN1 and SEND, every other type only SEND; for
                // example position 1 leaves the blank entry plus SEND.
                if (this.ordertypespinner.getSelectedItemPosition() == 0) {// 如果为提供服务
                    statusList = new ArrayList<DropData>();
                    DropData templistitem = new DropData();
                    templistitem.setStrDtext("");
                    templistitem.setStrDomva("");
                    statusList.add(templistitem);
                    for (int i = 0; i < templist.size(); i++) {
                        DropData in1 = templist.get(i);
                        String Domva = templist.get(i).getStrDomva();
                        if (Domva.equals("FIN1") || Domva.equals("SEND"))// 服务计划中|已发送
                            statusList.add(in1);
                    }
                    // statusList is replaced rather than edited, so the unfiltered list from
                    // initView is discarded.
                    initSpinnerKeyControl(context, orderstatusspinner, statusList, "");
                } else {// 其他服务类型
                    statusList = new ArrayList<DropData>();
                    DropData templistitem = new DropData();
                    templistitem.setStrDtext("");
                    templistitem.setStrDomva("");
                    statusList.add(templistitem);
                    for (int i = 0; i < templist.size(); i++) {
                        DropData in1 = templist.get(i);
                        String Domva = in1.getStrDomva();
                        if (Domva.equals("SEND")) // 已发送
                            statusList.add(in1);
                    }
                    initSpinnerKeyControl(context, orderstatusspinner, statusList, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Returns the Descrip of the first partner row whose PartnerFct fits the role: 1 is YV000002,
     * 2 YV000010, 3 Z0000001, 4 Z0000006. The row's Partner is stored in receivebp for roles 1 and
     * 2, customerbp for 3 or agentbp for 4.
     */
    private String getOrderReceivepeople(List<Map<String, Object>> result, int position) {

        Map<String, Object> map = null;
        for (int i = 0; i < result.size(); i++) {
            map = new HashMap<String, Object>();
            map = result.get(i);
            if (position == 1) {
                if (map.get("PartnerFct").equals("YV000002")) {// 代理商经理
                    receivebp = map.get("Partner").toString();
                    return map.get("Descrip").toString();
                }
            } else if (position == 2) {
                if (map.get("PartnerFct").equals("YV000010")) {// 服务工程师
                    receivebp = map.get("Partner").toString();
                    return map.get("Descrip").toString();
                }
            } else if (position == 3) {
                if (map.get("PartnerFct").equals("Z0000001")) {// 客户
                    customerbp = map.get("Partner").toString();
                    return map.get("Descrip").toString();
                }
            } else if (position == 4) {
                if (map.get("PartnerFct").equals("Z0000006")) {// 代理商
                    agentbp = map.get("Partner").toString();
                    return map.get("Descrip").toString();
                }
            }
        }

        // With no matching row the empty string is returned and the stored partner number keeps
        // its earlier value.
        return "";
    }

}
