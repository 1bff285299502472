/*
 * Shows one service work order so a field user can report completion and change its status.
 * onCreate loads drop-down lists from the local database and sets up the views, then searchData1
 * reads the order over RFC. The response header is flattened into orderData and copied, key by
 * key, into the "OrderComplete" SharedPreferences. Submit validation, copeShared and
 * SaveDataThread all read their values from those preferences rather than from orderData. Before
 * each RFC call, strThreadFlag is set to "query" or "upload", and the callback leaves returnFlag,
 * so updateResultsInUi can tell which response it is handling. onDestroy clears the preferences.
 */
package com.selbelia.crm.workorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.transparentService.ui.event.RefreshEvent;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.crm.workorder.bean.BreakdownList;
import com.selbelia.crm.workorder.bean.ItemList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One listener instance serves every tappable row and button through onClick. The back button
 * alone uses onTouch, and the IWaitParent callbacks come from the wait dialog shown around each
 * RFC call.
 */
public class ServiceCompletionActivity extends BastActivity implements View.OnClickListener, View.OnTouchListener,
        IWaitParent {
    /**
     * Set to this in onCreate. The anonymous RFC and dialog callbacks use it, because inside them
     * this is the listener and not the activity.
     */
    private Context context;

    /**
     * Application singleton; its getVersionType result picks the branch in onCreate, initView,
     * setView, copeShared, SaveDataThread, onClick and submit validation.
     */
    private SanyCrmApplication app;

    // 返回按钮
    private Button btnBack;

    // 右上角按钮
    private Button btnRight;

    /**
     * Starts validation and then the change request. initView hides it for the REJT, SRFI, SRFO,
     * CACR and CANC statuses, and also for SUMT outside the "X" version.
     */
    private Button btnSubmit;

    // 维修换件按钮
    private Button btnMaintenanceReplacement;

    // 物料按钮
    private Button btnMateriel;

    // 标题
    private TextView txtTitle;

    // 服务工单号文本框
    private TextView txtServiceOrderNumber;

    // 订单类型文本框
    private TextView txtOrderType;

    // 状态文本框
    private TextView txtStatus;

    // 状态布局
    private LinearLayout layoutStatus;

    // 汇报完工布局
    private LinearLayout layoutReportedCompletion;

    // 付款方式布局
    private LinearLayout layoutPaymentMethod;

    // 工程师服务布局
    private LinearLayout layoutServiceEngineer;
    // 服务折扣
    private LinearLayout layoutServiceDiscount;

    // 故障代码布局
    private LinearLayout layoutFaultLocation;

    // 项目布局
    private LinearLayout layoutProject;

    // 备注布局
    private LinearLayout layoutNotes;

    // 时间布局
    private LinearLayout layoutDate;

    // 图片布局
    private LinearLayout layoutPicture;

    /**
     * Holds every orderData entry as a string once the read succeeds. Validation, copeShared and
     * SaveDataThread read it by key, and onDestroy clears it, so it lives only as long as this
     * screen.
     */
    private SharedPreferences shared_intent_info;

    /**
     * Filled by copeShared just before MaintenanceReplacementActivity is started from either entry
     * point.
     */
    private SharedPreferences shared_maintenance_replacement;
    // 服务数据
    private Map<String, Object> orderData = new HashMap<>();

    private Map<String, Object> returnMap = new HashMap<>();

    /**
     * Created in onCreate before searchData1 runs, because both RFC calls go through it.
     */
    private SanyService service;

    // 标识
    private int returnFlag = 0;

    private int iEvSubrc = -1;

    /**
     * initView and setView read the incoming "Status" from here, so it has to be assigned before
     * initView is called in onCreate.
     */
    private Bundle intentExtras;

    /**
     * Order-type drop list. Its class in the local database is PROCESS_TYPE for the "" version and
     * PROCESSTYPE_FSV otherwise; setView uses it to turn the returned code into display text.
     */
    private List<DropData> listType = new ArrayList<>();

    /**
     * Status drop list. In the "" version it stays empty until setView replaces it. SaveDataThread
     * looks up the key of the displayed status text in it.
     */
    private List<DropData> listStatus = new ArrayList<>();

    // 照片集合
    private List<Map<String, Object>> pictureList = new ArrayList<>();

    /**
     * Intent extra "ProcessType". It is sent to the read RFC and to the discount and engineer
     * pages, while later logic mostly uses the server's ProcessType_output.
     */
    private String strProcessType;

    /**
     * Intent extra "Status" as the screen was opened. onClick and SaveDataThread declare a local
     * strStatus that holds the selected status tag instead, so this field is reached there only
     * through the qualified ServiceCompletionActivity.this.
     */
    private String strStatus;

    /**
     * Order number from the "ObjectIdSe" extra, used for the read RFC, the web page URLs and the
     * materiel screen.
     */
    private String strObject;

    private String strMessage;

    /**
     * Set to "query" before the read and to "upload" before a save, always before the request is
     * issued, so the response is routed to the matching branch of updateResultsInUi.
     */
    private String strThreadFlag;

    /**
     * Sent as SOLDTO in the discount page URL.
     */
    private String bpId;

    /**
     * Set true when an edit screen or the status row is opened. It is reset only by a successful
     * save, and while it is true onBackPressed asks for confirmation.
     */
    private boolean isUpdate = false;

    /**
     * Request codes matched in onActivityResult: the status spinner returns key and content
     * extras, and the two web pages return a JSON string under "DATA".
     */
    private static final int NUM_STATUS = 1001;
    private static final int NUM_ENGINEER = 1011;
    private static final int NUM_DISCOUNT = 1012;

    /**
     * JSON text of the "data" node returned by the engineer page. It stays null until that page
     * returns RESULT_OK, and SaveDataThread sends it unchanged under IS_LIST.
     */
    String EXC_EMP_LIST;
    /**
     * Same as EXC_EMP_LIST, but filled from the discount page.
     */
    String FAVORABLE_LIST;

    /**
     * Order matters here: extras are read before initView uses them, service exists before
     * searchData1, and strThreadFlag is set to "query" before the request starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_completion);
        app = SanyCrmApplication.getInstance();
        context = this;
        intentExtras = this.getIntent().getExtras();
        shared_intent_info = this.getSharedPreferences("OrderComplete", Context.MODE_PRIVATE);
        shared_maintenance_replacement = this.getSharedPreferences("MaintenanceReplacement", Context.MODE_PRIVATE);
        strProcessType = getIntent().getStringExtra("ProcessType");
        strStatus = getIntent().getStringExtra("Status");
        strObject = getIntent().getStringExtra("ObjectIdSe");
        bpId = getIntent().getStringExtra("BpId");
        // The "" version loads only order types here and gets its status list later in setView.
        // Every other version loads both lists now, with YV000001 as the status class.
        if ("".equals(app.getVersionType())) {
            listType = CommonUtils.getDataBaseData(context, "strClass", "=", "PROCESS_TYPE");
        } else {
            listType = CommonUtils.getDataBaseData(context, "strClass", "=", "PROCESSTYPE_FSV");
            listStatus = CommonUtils.getDataBaseData(context, "strClass", "=", "YV000001");
        }

        initView();
        service = new SanyService();
        // Shown before the request, with this as the IWaitParent, so cancelling the dialog lands
        // in waitDialogCanced.
        WaitTool.showDialog(context, null, this);
        strThreadFlag = "query";
        searchData1();
    }

    /**
     * Builds an IS_HEADER block from the current user, version flag, language and the three intent
     * values, then calls ZFM_R_MOB_READ_SRV_ORDER.
     */
    private void searchData1() {
        Map<String, Object> headerMap = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        map.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        map.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        map.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        map.put("OBJECT_ID", strObject);
        map.put("PROCESS_TYPE", strProcessType);
        map.put("STATUS", strStatus);
        headerMap.put("IS_HEADER", map);
        // Produces a single nested object such as
        // {"IS_HEADER":{"USER":…,"OBJECT_ID":…,"STATUS":…}}.
        String inputParams = new Gson().toJson(headerMap);
        service.getRfcData(context, "ZFM_R_MOB_READ_SRV_ORDER", inputParams, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String results) {
                // When results is null, neither returnFlag is set nor anything posted, so
                // updateResultsInUi is not triggered by this response.
                if (results != null) {
                    try {
                        // The response is parsed again for each key read. If ES_HEADER is absent,
                        // nothing is stored, but setView still runs with whatever orderData holds.
                        // If ES_LIST is absent, the item and breakdown lists are stored empty.
                        Map<String, Object> esHeader = (Map<String, Object>) CommonUtils.json2Map(results).get("ES_HEADER");
                        Map<String, Object> esList = (Map<String, Object>) CommonUtils.json2Map(results).get("ES_LIST");
                        String evAttachment = (String) CommonUtils.json2Map(results).get("EV_ATTACHMENT");
                        String evRejectMsg = (String) CommonUtils.json2Map(results).get("EV_REJECT_MSG");
                        // Each upper-case RFC field is stored under its own orderData key through
                        // To_String. Most keys are copied one to one, but ZZCOND_USAGE fills both
                        // ZzcondUsage and ZzcondUsageText.
                        if (esHeader != null) {
                            orderData.put("Zacpttime", CommonUtils.To_String(esHeader.get("ZACPTTIME"))); // 接单完成时间
                            orderData.put("Zarritime", CommonUtils.To_String(esHeader.get("ZARRITIME"))); // 到达现场时间
                            orderData.put("Zfish2time", CommonUtils.To_String(esHeader.get("ZFISH2TIME"))); // 现场完成时间
                            orderData.put("Zfish1time", CommonUtils.To_String(esHeader.get("ZFISH1TIME"))); // 大修结束时间
                            orderData.put("Zaskfishtime", CommonUtils.To_String(esHeader.get("ZASKFISHTIME"))); // 要求完成
                            orderData.put("Zassitime", CommonUtils.To_String(esHeader.get("ZASSITIME")));
                            //发单时间
                            orderData.put("Zcalltime", CommonUtils.To_String(esHeader.get("ZCALLTIME")));
                            orderData.put("Zzdepotsrv", CommonUtils.To_String(esHeader.get("ZZDEPOTSRV"))); // 工时数
                            orderData.put("Zzfld0001se", CommonUtils.To_String(esHeader.get("ZZFLD0001SE"))); // 交通耗时
                            orderData.put("Zzovunitdrive", CommonUtils.To_String(esHeader.get("ZZOVUNITDRIVE"))); // 交通数
                            orderData.put("Zzovunittime", CommonUtils.To_String(esHeader.get("ZZOVUNITTIME"))); // 额定工时
                            orderData.put("Zzovunitusage", CommonUtils.To_String(esHeader.get("ZZOVUNITUSAGE"))); // 额定工时配置
                            orderData.put("Zzdeparturepl", CommonUtils.To_String(esHeader.get("ZZDEPARTUREPL"))); // 工程师出发地点
                            orderData.put("Zzdestination", CommonUtils.To_String(esHeader.get("ZZDESTINATION"))); // 工程师目的地
                            orderData.put("Zzdistance", CommonUtils.To_String(esHeader.get("ZZDISTANCE"))); // 路程数
                            orderData.put("Bridge_num", CommonUtils.To_String(esHeader.get("BRIDGE_NUM"))); //桥号
                            orderData.put("Zzengbenfittyp", CommonUtils.To_String(esHeader.get("ZZENGBENFITTYP")));//发动机状况
                            orderData.put("Zzbrokpartdata", CommonUtils.To_String(esHeader.get("ZZBROKPARTDATA")));//更换旧件预计地点：
                            orderData.put("Zzpartusageun", CommonUtils.To_String(esHeader.get("ZZPARTUSAGEUN")));// 下次更换旧件时间
                            orderData.put("Zzfld0001sg", CommonUtils.To_String(esHeader.get("ZZFLD0001SG")));//驾驶员记录(作业记录)：

                            orderData.put("Zzfld0001sh", CommonUtils.To_String(esHeader.get("ZZFLD0001SH"))); // 备注（汇报完工）
                            orderData.put("ZzproductTYPE", CommonUtils.To_String(esHeader.get("ZZPRODUCTTYPE"))); // 产品类型
                            orderData.put("ZzcheckType", CommonUtils.To_String(esHeader.get("ZZCHECK_TYPE"))); // 检查类型
                            orderData.put("ZzcondUsage", CommonUtils.To_String(esHeader.get("ZZCOND_USAGE"))); // 保养节点
                            orderData.put("ZtextZ013", CommonUtils.To_String(esHeader.get("ZTEXT_Z013"))); // 故障描述
                            orderData.put("ZtextZ014", CommonUtils.To_String(esHeader.get("ZTEXT_Z014")));
                            orderData.put("ZtextZ027", CommonUtils.To_String(esHeader.get("ZTEXT_Z027")));
                            orderData.put("Zzeqplocation", CommonUtils.To_String(esHeader.get("ZZEQPLOCATION"))); // 设备所在地
                            orderData.put("Zzeqdirector", CommonUtils.To_String(esHeader.get("ZZEQDIRECTOR"))); // 设备主管
                            orderData.put("Zzdirectortel", CommonUtils.To_String(esHeader.get("ZZDIRECTORTEL"))); // 主管电话
                            orderData.put("Zzeqconnector", CommonUtils.To_String(esHeader.get("ZZEQCONNECTOR"))); // 设备联系人
                            orderData.put("Zzconnectortel", CommonUtils.To_String(esHeader.get("ZZCONNECTORTEL"))); // 联系电话
                            orderData.put("Zzeqoperator", CommonUtils.To_String(esHeader.get("ZZEQOPERATOR"))); // 设备操作手
                            orderData.put("Zzoperatortel", CommonUtils.To_String(esHeader.get("ZZOPERATORTEL"))); // 操作手电话
                            orderData.put("ZzSrvPer", CommonUtils.To_String(esHeader.get("ZZ_SRV_PER"))); // 服务报请人
                            orderData.put("ZzPertel", CommonUtils.To_String(esHeader.get("ZZ_PERTEL"))); // 电话
                            orderData.put("ZzfkedXk", CommonUtils.To_String(esHeader.get("ZZFKED_XK")));
                            orderData.put("ZzfkedDb", CommonUtils.To_String(esHeader.get("ZZFKED_DB")));
                            orderData.put("ZzfkedHt", CommonUtils.To_String(esHeader.get("ZZFKED_HT")));
                            orderData.put("Description", CommonUtils.To_String(esHeader.get("DESCRIPTION")));
                            orderData.put("SalesOrg1", CommonUtils.To_String(esHeader.get("SALES_ORG1")));
                            orderData.put("SrvmgerAgent", CommonUtils.To_String(esHeader.get("SRVMGER_AGENT"))); // 代理商
                            orderData.put("SrvmgerBuk", CommonUtils.To_String(esHeader.get("SRVMGER_BUK"))); // 工厂号
                            orderData.put("Srvbp", CommonUtils.To_String(esHeader.get("SRVBP"))); // 业务伙伴
                            orderData.put("Zzusagedata", CommonUtils.To_String(esHeader.get("ZZUSAGEDATA"))); // 当前里程数
                            orderData.put("Zzfld000180", CommonUtils.To_String(esHeader.get("ZZFLD000180"))); // 点检类型
                            orderData.put("Zzusageunit", CommonUtils.To_String(esHeader.get("ZZUSAGEUNIT"))); // 主程度单位
                            orderData.put("ProcessType_output", CommonUtils.To_String(esHeader.get("PROCESS_TYPE"))); // 订单类型
                            orderData.put("ObjectId_output", CommonUtils.To_String(esHeader.get("OBJECT_ID"))); // 服务工单号
                            orderData.put("Status_output", CommonUtils.To_String(esHeader.get("STATUS"))); // 更新状态
                            orderData.put("StatusText", CommonUtils.To_String(esHeader.get("STATUS_TEXT"))); // 状态
                            orderData.put("Guid", CommonUtils.To_String(esHeader.get("GUID")));
                            orderData.put("Customer", CommonUtils.To_String(esHeader.get("CUSTOMER"))); // 业务伙伴Id
                            orderData.put("CustomerT", CommonUtils.To_String(esHeader.get("CUSTOMER_T"))); // 业务伙伴名称
                            orderData.put("Requesttime", CommonUtils.To_String(esHeader.get("REQUESTTIME")));
                            orderData.put("Zzequipmentid", CommonUtils.To_String(esHeader.get("ZZEQUIPMENTID")));
                            orderData.put("EquipmentDsc", CommonUtils.To_String(esHeader.get("EQUIPMENT_DSC"))); // 设备名称
                            // Longer values are cut to their first 10 characters. For example, a
                            // 19-character value with a time part keeps only the leading 10, while
                            // a value of 10 characters or fewer is stored whole; the same rule is
                            // applied to ZZOPERATEDATE below.
                            if ((CommonUtils.To_String(esHeader.get("ZZDELIVERDATE"))).length() > 10) {
                                orderData.put("Zzdeliverdate", CommonUtils.To_String(esHeader.get("ZZDELIVERDATE")).substring(0, 10)); // 生产日期
                            } else {
                                orderData.put("Zzdeliverdate", CommonUtils.To_String(esHeader.get("ZZDELIVERDATE"))); // 生产日期
                            }
                            orderData.put("Zzqualassursta", CommonUtils.To_String(esHeader.get("ZZQUALASSURSTA"))); // 质量状态
                            // 质量状态描述
                            orderData.put("ZzqualassurstaDesc", CommonUtils.To_String(esHeader.get("ZZQUALASSURSTA_DESC")));
                            orderData.put("Zzfld0000ey", CommonUtils.To_String(esHeader.get("ZZFLD0000EY"))); // 品牌
                            orderData.put("Zztotaldrive", CommonUtils.To_String(esHeader.get("ZZTOTALDRIVE")));
                            orderData.put("Zztotalusagetim", CommonUtils.To_String(esHeader.get("ZZTOTALUSAGETIM")));
                            orderData.put("Zztotalusage", CommonUtils.To_String(esHeader.get("ZZTOTALUSAGE")));
                            orderData.put("Location", CommonUtils.To_String(esHeader.get("LOCATION"))); // 位置
                            orderData.put("ActLocation", CommonUtils.To_String(esHeader.get("ACT_LOCATION"))); // 实际位置
                            orderData.put("Zzdivision1", CommonUtils.To_String(esHeader.get("ZZDIVISION1")));
                            orderData.put("Zzproductgroup", CommonUtils.To_String(esHeader.get("ZZPRODUCTGROUP")));
                            orderData.put("Zzfld0001gh", CommonUtils.To_String(esHeader.get("ZZFLD0001GH")));
                            orderData.put("ZzcondUsageText", CommonUtils.To_String(esHeader.get("ZZCOND_USAGE")));
                            orderData.put("ObjectIdZv13", CommonUtils.To_String(esHeader.get("OBJECT_ID_ZV13")));
                            orderData.put("Agent", CommonUtils.To_String(esHeader.get("AJPARTNER"))); // 代理商
                            orderData.put("AgentTxt", CommonUtils.To_String(esHeader.get("AJPARTNER_TXT"))); // 代理商名称
                            orderData.put("SalesOrg", CommonUtils.To_String(esHeader.get("SALES_ORG"))); // 销售组织
                            orderData.put("SalesOrgShort", CommonUtils.To_String(esHeader.get("SALES_ORG_SHORT"))); // 销售组织短文本
                            orderData.put("Srvbpname", CommonUtils.To_String(esHeader.get("SRVBPNAME")));
                            orderData.put("OcaSrvmg", CommonUtils.To_String(esHeader.get("OCA_SRVMG"))); // 区域主管代码
                            orderData.put("OcaSrvmgname", CommonUtils.To_String(esHeader.get("OCA_SRVMGNAME"))); // 区域主管名称
                            if ((CommonUtils.To_String(esHeader.get("ZZOPERATEDATE"))).length() > 10) {
                                orderData.put("Zzoperatedate", CommonUtils.To_String(esHeader.get("ZZOPERATEDATE")).substring(0, 10));
                            } else {
                                orderData.put("Zzoperatedate", CommonUtils.To_String(esHeader.get("ZZOPERATEDATE")));
                            }

                            orderData.put("ItemList", CommonUtils.To_String(esList == null ? null : esList.get("ITEM_LIST"))); // 物料列表
                            orderData.put("BreakdownList", CommonUtils.To_String(esList == null ? null : esList.get("BREAKDOWN_LIST"))); // 故障列表
                            // These two come from the top level of the response and not from
                            // ES_HEADER, yet they are stored only inside this branch.
                            orderData.put("EvAttachment", CommonUtils.To_String(evAttachment));
                            orderData.put("EvRejectMsg", CommonUtils.To_String(evRejectMsg));
                            orderData.put("ZZFWLX", CommonUtils.To_String(esHeader.get("ZZFWLX"))); // 服务类型代码
                            orderData.put("ZZFWLX_TXT", CommonUtils.To_String(esHeader.get("ZZFWLX_TXT")));
                            orderData.put("Zzlgorth", CommonUtils.To_String(esHeader.get("ZZLGORTH"))); // 费用原因
                            orderData.put("ZzlgorthDes", CommonUtils.To_String(esHeader.get("ZZLGORTHDES"))); // 费用原因描述
                            orderData.put("ZzXcsbsfgz", CommonUtils.To_String(esHeader.get("ZZ_XCSBSFGZ"))); // 现场识别是否故障
                            orderData.put("ZzXcsbsfgzT", CommonUtils.To_String(esHeader.get("ZZ_XCSBSFGZ_T"))); // 现场识别是否故障描述
                            orderData.put("ZzGzdj", CommonUtils.To_String(esHeader.get("ZZ_GZDJ"))); // 故障等级
                            orderData.put("ZzGzdjT", CommonUtils.To_String(esHeader.get("ZZ_GZDJ_T"))); // 故障等级描述
                            orderData.put("Zzproductgroup", CommonUtils.To_String(esHeader.get("ZZPRODUCTGROUP")));

                            // 将取得的数据存储在共享参数里面
                            SharedPreferences.Editor editor = shared_intent_info.edit();
                            // Every value is written as a string, so numeric fields must be turned
                            // back with To_Decimal in SaveDataThread. apply updates the in-memory
                            // preferences at once and writes to disk later.
                            for (Map.Entry<String, Object> entity : orderData.entrySet()) {
                                editor.putString(entity.getKey(), CommonUtils.To_String(entity.getValue()));
                            }
                            editor.apply();
                        }
                    } catch (Exception e) {
                        // A cast or parse failure is only printed; execution still falls through
                        // to returnFlag 0, so setView runs with whatever was stored before the
                        // failure.
                        e.printStackTrace();
                    }

                    // Success is reported whether or not ES_HEADER was present.
                    returnFlag = 0;
                    mHandler.post(mUpdateResults);
                }
            }

            @Override
            public void onFail(String error) {
                // The failure text is kept for updateResultsInUi, which shows it as a toast for
                // returnFlag 4.
                ErrorMessage = error;
                returnFlag = 4;
                mHandler.post(mUpdateResults);
            }
        });

    }

    /**
     * Written by the onFail of both RFC calls and read by the case 4 branches.
     */
    private String ErrorMessage = "";

    /**
     * First branches on strThreadFlag to know which call finished, then on returnFlag: 0 means the
     * callback completed and 4 means onFail. Any other value is shown as an error code appended to
     * the message.
     */
    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        // A completed read only fills the header views through setView; no dialog is shown.
        if ("query".equals(strThreadFlag)) {
            switch (returnFlag) {
                case 0:
                    setView();
                    break;

                case 4:
                    ToastTool.showShortBigToast(context, ErrorMessage);
                    break;

                default:
                    ToastTool.showShortBigToast(context,
                            getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + returnFlag);
                    break;
            }
        } else if ("upload".equals(strThreadFlag)) {
            // The dialogs are built inside a try so that an exception while creating them is
            // printed instead of propagating.
            try {
                switch (returnFlag) {
                    case 0:

                        // EvSubrc and Message come from ES_RETURN in the save callback. Only TYPE
                        // "S" counts as success, and only then is isUpdate cleared so back no
                        // longer asks for confirmation.
                        if ("S".equals(EvSubrc)) {
                            isUpdate = false;
                            PromptDialog2.newInstance(ServiceCompletionActivity.this).title(getString(R.string.tishi))
                                    .content(getString(R.string.gengxin) + getString(R.string.chenggong)).okText("确定")
                                    .show();
                        } else {
                            // The failure dialog appends the server's MESSAGE after two spaces.
                            PromptDialog2.newInstance(ServiceCompletionActivity.this).title(getString(R.string.tishi))
                                    .content(getString(R.string.gengxin) + getString(R.string.shibai) + "  " + Message)
                                    .okText("确定").show();
                        }
                        break;

                    case 4:
                        ToastTool.showShortBigToast(context, ErrorMessage);
                        break;

                    default:
                        ToastTool.showShortBigToast(context,
                                getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + returnFlag);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            switch (returnFlag) {
                case -2:
                    CommonUtils.AfterOnlineClose(context);
                    break;

                case -1:

                    CommonUtils.AfterOnlineError(context);
                    break;

                case 0:
                    String strNotUtf8 = "";
                    if (pictureList != null) {
                        for (int i = 0; i < pictureList.size(); i++) {
                            Map<String, Object> imagesMap = pictureList.get(i);
                            if ("001".equals(CommonUtils.To_String(imagesMap.get("ZzattchType")))
                                    || "002".equals(CommonUtils.To_String(imagesMap.get("ZzattchType")))
                                    || "003".equals(CommonUtils.To_String(imagesMap.get("ZzattchType")))) {
                                if ("".equals(CommonUtils.To_String(imagesMap.get("PhotoUrl")))) {
                                    strNotUtf8 = CommonUtils.To_String(imagesMap.get("Dtext"));
                                    break;
                                }

                            }
                        }
                    }

                    if (!"".equals(strNotUtf8)) {
                        ToastTool.showLongBigToast(context,
                                getString(R.string.zhaopian) + " " + strNotUtf8 + " " + getString(R.string.shujubudeweikong));
                        return;
                    }

                    Intent intent = new Intent();
                    Bundle activityInfo = new Bundle();
                    activityInfo.putString("Status", CommonUtils.To_String(orderData.get("Status_output")));
                    copeShared();
                    activityInfo.putString("activityFlag", "create");// 用于判断是哪个页面
                    activityInfo.putString("ObjectId", CommonUtils.To_String(orderData.get("ObjectId_output")));
                    activityInfo.putString("ProcessType", CommonUtils.To_String(orderData.get("ProcessType_output")));
                    activityInfo.putString("ZtextZ013", CommonUtils.To_String(orderData.get("ZtextZ013")));
                    activityInfo.putString("ZtextZ014", CommonUtils.To_String(orderData.get("ZtextZ014")));
                    activityInfo.putString("Zzusagedata", CommonUtils.To_String(orderData.get("Zzusagedata")));
                    activityInfo.putString("Zzusageunit", CommonUtils.To_String(orderData.get("Zzusageunit")));
                    activityInfo.putString("Zzovunitdrive", CommonUtils.To_String(orderData.get("Zzovunitdrive")));
                    activityInfo.putString("Zzovunittime", CommonUtils.To_String(orderData.get("Zzovunittime")));
                    activityInfo.putString("Zzovunitusage", CommonUtils.To_String(orderData.get("Zzovunitusage")));
                    activityInfo.putString("Zzproductgroup", CommonUtils.To_String(orderData.get("Zzproductgroup")));
                    intent.putExtras(activityInfo);
                    intent.setClass(this, MaintenanceReplacementActivity.class);
                    startActivity(intent);
                    break;
                case 4:
                    CommonUtils.AfterOnlineFail(context);
                    break;

                default:
                    ToastTool.showShortBigToast(context,
                            getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + returnFlag);
                    break;
            }
        }

    }

    /**
     * Filled from ES_RETURN TYPE and MESSAGE in the SaveDataThread callback. If a response lacks
     * ES_RETURN, both keep the values from any earlier save.
     */
    private String EvSubrc;
    private String Message;

    /**
     * 服务订单的数据
     */
    private void setView() {
        // 服务工单号
        txtServiceOrderNumber.setText(CommonUtils.To_String(orderData.get("ObjectId_output")));
        // 订单类型
        txtOrderType.setText(
                CommonUtils.getDropValue(CommonUtils.To_String(orderData.get("ProcessType_output")), listType));
        // The tag keeps the raw order-type code while the text shows its description; onClick
        // sends the tag to the status spinner as "type".
        txtOrderType.setTag(CommonUtils.To_String(orderData.get("ProcessType_output")));
        // In the "" version the status list is chosen per order. For an incoming ACPT or ARRI the
        // class is ZV000003, the intent status is displayed, and the row is greyed out.
        if ("".equals(app.getVersionType())) {
            // 当工单状态为已接单或者已到达时
            if ("ACPT".equals(intentExtras.getString("Status"))
                    || "ARRI".equals(intentExtras.getString("Status"))) {
                listStatus = CommonUtils.getDataBaseData(context, "strClass", "=", "ZV000003");
                txtTitle.setText(CommonUtils.getDropValue(CommonUtils.To_String(intentExtras.getString("Status")), listStatus));
                txtStatus.setText(CommonUtils.getDropValue(CommonUtils.To_String(intentExtras.getString("Status")), listStatus));
                txtStatus.setTag(CommonUtils.To_String(intentExtras.getString("Status")));
                // 设置背景色
                txtStatus.setBackgroundColor(getResources().getColor(R.color.disable_color));
                layoutStatus.setBackgroundColor(getResources().getColor(R.color.disable_color));
            } else {
                // In this case the list class comes from CommonUtils.getStatus("1", returned order
                // type), the same value onClick later passes to the spinner, so displayed and
                // selectable statuses share one class.
                listStatus = CommonUtils.getDataBaseData(context, "strClass", "=", CommonUtils.getStatus("1", CommonUtils.To_String(orderData.get("ProcessType_output"))));
                txtTitle.setText(CommonUtils.getDropValue(CommonUtils.To_String(orderData.get("Status_output")), listStatus));
                txtStatus.setText(CommonUtils.getDropValue(CommonUtils.To_String(orderData.get("Status_output")), listStatus));
                txtStatus.setTag(CommonUtils.To_String(orderData.get("Status_output")));
            }
        } else {
            // Other versions look up the returned status in the YV000001 list loaded in onCreate.
            txtTitle.setText(CommonUtils.getDropValue(CommonUtils.To_String(orderData.get("Status_output")), listStatus));
            txtStatus.setText(CommonUtils.getDropValue(CommonUtils.To_String(orderData.get("Status_output")), listStatus));
            txtStatus.setTag(CommonUtils.To_String(orderData.get("Status_output")));
        }

    }

    /**
     * Binds the views and attaches this as listener. Which controls are visible or clickable then
     * depends on the version type and the incoming status.
     */
    private void initView() {
        txtServiceOrderNumber = (TextView) findViewById(R.id.txtServiceOrderNumber);
        txtOrderType = (TextView) findViewById(R.id.txtOrderType);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        layoutPicture = (LinearLayout) findViewById(R.id.layoutPicture);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnRight = (Button) findViewById(R.id.dateBtn);
        // The shared title-bar button is turned into a large "+" that opens the repair-data menu
        // handled under R.id.dateBtn.
        btnRight.setText("+");
        btnRight.setTextSize(32);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        // The back button gets a touch listener rather than a click listener; onTouch hands each
        // event to CommonUtils.setBackOnTouch.
        btnBack.setOnTouchListener(this);
        btnRight.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnMaintenanceReplacement = (Button) findViewById(R.id.btnMaintenanceReplacement);
        btnMateriel = (Button) findViewById(R.id.btnMateriel);
        layoutStatus = (LinearLayout) findViewById(R.id.layoutStatus);
        layoutReportedCompletion = (LinearLayout) findViewById(R.id.layoutReportedCompletion);
        layoutPaymentMethod = (LinearLayout) findViewById(R.id.layoutPaymentMethod);
        layoutServiceEngineer = (LinearLayout) findViewById(R.id.layoutServiceEngineer);
        layoutServiceDiscount = (LinearLayout) findViewById(R.id.layoutServiceDiscount);
        layoutFaultLocation = (LinearLayout) findViewById(R.id.layoutFaultLocation);
        layoutProject = (LinearLayout) findViewById(R.id.layoutProject);
        layoutNotes = (LinearLayout) findViewById(R.id.layoutNotes);
        layoutDate = (LinearLayout) findViewById(R.id.layoutDate);
        layoutReportedCompletion.setOnClickListener(this);
        layoutPaymentMethod.setOnClickListener(this);
        layoutServiceDiscount.setOnClickListener(this);
        layoutServiceEngineer.setOnClickListener(this);
        layoutFaultLocation.setOnClickListener(this);
        layoutProject.setOnClickListener(this);
        layoutNotes.setOnClickListener(this);
        layoutDate.setOnClickListener(this);
        btnMaintenanceReplacement.setOnClickListener(this);
        btnMateriel.setOnClickListener(this);
        layoutPicture.setOnClickListener(this);

        // The statuses that reveal the "+" button differ by version: ARRV, FIN3, DONE and RETN for
        // "X", and SITF, ACPT and ARRI otherwise. This code only ever makes it visible.
        if ("X".equals(app.getVersionType())) {
            // 这些状态下显示右上角的维修数据按钮
            if ("ARRV".equals(intentExtras.getString("Status")) || "FIN3".equals(intentExtras.getString("Status"))
                    || "DONE".equals(intentExtras.getString("Status"))
                    || "RETN".equals(intentExtras.getString("Status"))) {
                btnRight.setVisibility(View.VISIBLE);
            }

            // 当该服务工单状态为REJT，SRFI，SRFO，CACR或CANC时，状态不可选择且隐藏提交按钮
            if ("REJT".equals(intentExtras.getString("Status")) || "SRFI".equals(intentExtras.getString("Status"))
                    || "SRFO".equals(intentExtras.getString("Status")) || "CACR".equals(intentExtras.getString("Status"))
                    || "CANC".equals(intentExtras.getString("Status"))) {
                layoutStatus.setBackgroundColor(getResources().getColor(R.color.disable_color));
                btnSubmit.setVisibility(View.GONE);
            } else {
                // The status row gets its click listener only outside the five terminal statuses,
                // so in those statuses tapping it does nothing.
                layoutStatus.setOnClickListener(this);
            }

        } else {
            // 这些状态下显示右上角的维修数据按钮
            if ("SITF".equals(intentExtras.getString("Status")) || "ACPT".equals(intentExtras.getString("Status"))
                    || "ARRI".equals(intentExtras.getString("Status"))) {
                btnRight.setVisibility(View.VISIBLE);
            }

            // 当该服务工单状态为REJT，SRFI，SRFO，CACR或CANC时，状态不可选择且隐藏提交按钮
            if ("REJT".equals(intentExtras.getString("Status")) || "SRFI".equals(intentExtras.getString("Status"))
                    || "SRFO".equals(intentExtras.getString("Status")) || "CACR".equals(intentExtras.getString("Status"))
                    || "CANC".equals(intentExtras.getString("Status"))) {
                layoutStatus.setBackgroundColor(getResources().getColor(R.color.disable_color));
                btnSubmit.setVisibility(View.GONE);
            } else {
                layoutStatus.setOnClickListener(this);
            }

        }


        // 线下版本隐藏付款方式和备注
        if ("X".equals(app.getVersionType())) {
            layoutPaymentMethod.setVisibility(View.GONE);
            layoutNotes.setVisibility(View.GONE);
        } else {
            // SUMT hides submit only outside the "X" version, in addition to the terminal statuses
            // handled above.
            if ("SUMT".equals(intentExtras.getString("Status"))) {
                btnSubmit.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Copies a fixed set of keys into the MaintenanceReplacement preferences; ObjectId_output and
     * ProcessType_output are each written under two names there. commit returns only after the
     * write, so the values are stored before the startActivity that follows each call.
     */
    private void copeShared() {
        shared_maintenance_replacement.edit()
                .putString("ObjectId_output", shared_intent_info.getString("ObjectId_output", ""))
                .putString("ObjectIdSrv", shared_intent_info.getString("ObjectId_output", ""))
                .putString("ProcessTypeSrv", shared_intent_info.getString("ProcessType_output", ""))
                .putString("ProcessType_output", shared_intent_info.getString("ProcessType_output", ""))
                .putString("BreakdownList", shared_intent_info.getString("BreakdownList", ""))
                .putString("Status", shared_intent_info.getString("Status", ""))
                .putString("CustomerT", shared_intent_info.getString("CustomerT", ""))
                .putString("Zzequipmentid", shared_intent_info.getString("Zzequipmentid", ""))
                .putString("Zzfld0001gh", shared_intent_info.getString("Zzfld0001gh", ""))
                .putString("Zzfld0000ey", shared_intent_info.getString("Zzfld0000ey", ""))
                .putString("Agent", shared_intent_info.getString("Agent", ""))
                .putString("Zzdeliverdate", shared_intent_info.getString("Zzdeliverdate", ""))
                .commit();

        // The item list is copied only when the version type is not "".
        if (!"".equals(app.getVersionType())) {
            shared_maintenance_replacement.edit().putString("ItemList", shared_intent_info.getString("ItemList", ""))
                    .commit();
        }
    }

    /**
     * Builds three blocks (IS_HEADER, IS_INPUT, IS_LIST) from the OrderComplete preferences and
     * the selected status, then calls ZFM_R_MOB_CHANGE_SRV_ORDER. Despite its name it starts no
     * thread itself; the result arrives through the listener.
     */
    private void SaveDataThread() {
        Map<String, Object> headerMap = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        Map<String, Object> isInputMap = new HashMap<>();
        Map<String, Object> isListMap = new HashMap<>();
        map.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        map.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        map.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());

        // The order number and type sent back are the server's own values read at query time, not
        // the intent extras.
        map.put("PROCESS_TYPE", shared_intent_info.getString("ProcessType_output", ""));
        map.put("OBJECT_ID", shared_intent_info.getString("ObjectId_output", ""));
        // An order opened as ACPT or ARRI is always saved with STATUS "SEND". Otherwise the key is
        // looked up from the displayed status text in listStatus, not taken from the tag.
        if ("ACPT".equals(intentExtras.getString("Status")) || "ARRI".equals(intentExtras.getString("Status"))) {
            map.put("STATUS", "SEND");
        } else {
            map.put("STATUS", CommonUtils.getDropKey(CommonUtils.To_String(txtStatus.getText()), listStatus));
        }

        // ZZLGORTH and ZZFWLX are sent only in the "" version; other versions leave those keys out
        // of IS_INPUT.
        if ("".equals(app.getVersionType())) {
            isInputMap.put("ZZLGORTH", shared_intent_info.getString("Zzlgorth", "")); // 费用原因代码
            isInputMap.put("ZZFWLX", shared_intent_info.getString("ZZFWLX", "")); // 服务类型代码
        }

        isInputMap.put("ZZDEPOTSRV", shared_intent_info.getString("Zzdepotsrv", "")); // 工时数
        isInputMap.put("ZZFLD0001SE", shared_intent_info.getString("Zzfld0001se", "")); // 交通耗时
        // The count fields default to "0" and go through To_Decimal, while every other field is
        // sent as a string defaulting to "".
        isInputMap.put("ZZOVUNITDRIVE", CommonUtils.To_Decimal(shared_intent_info.getString("Zzovunitdrive", "0"))); // 交通数
        isInputMap.put("ZZOVUNITTIME", CommonUtils.To_Decimal(shared_intent_info.getString("Zzovunittime", "0"))); // 额定工时
        isInputMap.put("ZZOVUNITUSAGE", CommonUtils.To_Decimal(shared_intent_info.getString("Zzovunitusage", "0"))); // 额定工时配置
        isInputMap.put("ZZDEPARTUREPL", shared_intent_info.getString("Zzdeparturepl", "")); // 工程师出发地点
        isInputMap.put("ZZDESTINATION", shared_intent_info.getString("Zzdestination", "")); // 工程师目的地
        isInputMap.put("ZZDISTANCE", shared_intent_info.getString("Zzdistance", "")); // 路程数
        isInputMap.put("BRIDGE_NUM", shared_intent_info.getString("Bridge_num", ""));
        isInputMap.put("ZZENGBENFITTYP", shared_intent_info.getString("Zzengbenfittyp", ""));
        isInputMap.put("ZZBROKPARTDATA", shared_intent_info.getString("Zzbrokpartdata", ""));
        isInputMap.put("ZZPARTUSAGEUN", shared_intent_info.getString("Zzpartusageun", ""));
        isInputMap.put("ZZFLD0001SG", shared_intent_info.getString("Zzfld0001sg", ""));
        isInputMap.put("ZZFLD0001SH", shared_intent_info.getString("Zzfld0001sh", "")); // 备注（汇报完工）
        isInputMap.put("ZZCHECK_TYPE", shared_intent_info.getString("ZzcheckType", "")); // 检查类型
        isInputMap.put("ZZCOND_USAGE", shared_intent_info.getString("ZzcondUsage", "")); // 保养界点
        isInputMap.put("ZTEXT_Z013", shared_intent_info.getString("ZtextZ013", "")); // 故障描述
        isInputMap.put("ZTEXT_Z014", shared_intent_info.getString("ZtextZ014", ""));
        isInputMap.put("ZTEXT_Z027", shared_intent_info.getString("ZtextZ027", ""));
        isInputMap.put("ZZEQPLOCATION", shared_intent_info.getString("Zzeqplocation", "")); // 设备所在地
        isInputMap.put("ZZEQDIRECTOR", shared_intent_info.getString("Zzeqdirector", "")); // 设备主管
        isInputMap.put("ZZDIRECTORTEL", shared_intent_info.getString("Zzdirectortel", "")); // 主管电话
        isInputMap.put("ZZEQCONNECTOR", shared_intent_info.getString("Zzeqconnector", "")); // 设备联系人
        isInputMap.put("ZZCONNECTORTEL", shared_intent_info.getString("Zzconnectortel", "")); // 联系电话
        isInputMap.put("ZZEQOPERATOR", shared_intent_info.getString("Zzeqoperator", "")); // 设备操作手
        isInputMap.put("ZZOPERATORTEL", shared_intent_info.getString("Zzoperatortel", "")); // 操作手电话
        isInputMap.put("ZZ_SRV_PER", shared_intent_info.getString("ZzSrvPer", "")); // 服务报请人
        isInputMap.put("ZZ_PERTEL", shared_intent_info.getString("ZzPertel", "")); // 电话
        isInputMap.put("ZZFKED_XK", shared_intent_info.getString("ZzfkedXk", ""));
        isInputMap.put("ZZFKED_DB", shared_intent_info.getString("ZzfkedDb", ""));
        isInputMap.put("ZZFKED_HT", shared_intent_info.getString("ZzfkedHt", ""));
        isInputMap.put("DESCRIPTION", shared_intent_info.getString("Description", ""));
        isInputMap.put("SALES_ORG1", shared_intent_info.getString("SalesOrg1", ""));
        isInputMap.put("SRVMGER_AGENT", shared_intent_info.getString("SrvmgerAgent", "")); // 代理商
        isInputMap.put("SRVMGER_BUK", shared_intent_info.getString("SrvmgerBuk", "")); // 工厂号
        isInputMap.put("SRVBP", shared_intent_info.getString("Srvbp", "")); // 业务伙伴
        isInputMap.put("ZZUSAGEDATA", CommonUtils.To_Decimal(shared_intent_info.getString("Zzusagedata", "0"))); // 当前里程数
        isInputMap.put("ZZFLD000180", shared_intent_info.getString("Zzfld000180", "")); // 点检类型
        isInputMap.put("ZZUSAGEUNIT", shared_intent_info.getString("Zzusageunit", ""));// 主程度单位
        isInputMap.put("ZASKFISHTIME", shared_intent_info.getString("Zaskfishtime", "")); // 要求完成
        isInputMap.put("REQUESTTIME", shared_intent_info.getString("Requesttime", ""));

        // 现场识别是否故障、故障等级
        if ("ZV04".equals(shared_intent_info.getString("ProcessType_output", ""))
                || "ZV03".equals(shared_intent_info.getString("ProcessType_output", ""))
                || "ZV08".equals(shared_intent_info.getString("ProcessType_output", ""))) {
            // The on-site fault flag is sent only for ZV04, ZV03 and ZV08 orders.
            isInputMap.put("ZZ_XCSBSFGZ", shared_intent_info.getString("ZzXcsbsfgz", ""));
            // 现场识别是否故障选择Y时，才上传故障等级
            if ("Y".equals(shared_intent_info.getString("ZzXcsbsfgz", ""))) {
                // The fault grade is added only when the flag is exactly "Y"; for "N" or an empty
                // value the key is absent.
                isInputMap.put("ZZ_GZDJ", shared_intent_info.getString("ZzGzdj", ""));
            }
        }


        List<ItemList> ItemList;

        List<BreakdownList> BreakdownList;
        // 保存时选择的状态
        String strStatus = CommonUtils.To_String(txtStatus.getTag());
        // 故障列表进行处理
        String strBreakdownList = shared_intent_info.getString("BreakdownList", "");
        Gson gson = new Gson();
        // Only rows with a mode are sent. For ZV03/04/08 saved as SRFI with the flag not "Y", rows
        // whose mode is null, "0" or "B" are kept and marked "D", and any other mode is dropped.
        // Example with modes [null, "I", "B"]: flag "N" sends the null and "B" rows both as "D";
        // flag "Y", or any other case, sends "I" and "B".
        BreakdownList = CommonUtils.ParseBreakdownListJson(strBreakdownList);
        List<BreakdownList> itemss_breakdownList = new ArrayList<>();
        if (BreakdownList != null) {
            for (int i = 0; i < BreakdownList.size(); i++) {
                if ("ZV04".equals(shared_intent_info.getString("ProcessType_output", ""))
                        || "ZV03".equals(shared_intent_info.getString("ProcessType_output", ""))
                        || "ZV08".equals(shared_intent_info.getString("ProcessType_output", ""))) {
                    if (strStatus.equals("SRFI")) {
                        // 需要先判断现场识别是否为故障在现在的逻辑为若是否为故障为是时，传原来的值，若是否为故障为否时，将所有故障信息的mode变为D进行上传
                        if ("Y".equals(shared_intent_info.getString("ZzXcsbsfgz", ""))) {
                            if (BreakdownList.get(i).getMode() != null
                                    && !"0".equals(BreakdownList.get(i).getMode())) {
                                itemss_breakdownList.add(BreakdownList.get(i));
                            }
                        } else {
                            if (BreakdownList.get(i).getMode() != null && !"0".equals(BreakdownList.get(i).getMode())
                                    && !"B".equals(BreakdownList.get(i).getMode())) {

                            } else {
                                // Only the freshly parsed object changes; the JSON stored in the
                                // preferences keeps the old modes.
                                BreakdownList.get(i).setMode("D");// 标识为删除行
                                itemss_breakdownList.add(BreakdownList.get(i));
                            }
                        }
                    } else {
                        if (BreakdownList.get(i).getMode() == null || "0".equals(BreakdownList.get(i).getMode())) {

                        } else {
                            itemss_breakdownList.add(BreakdownList.get(i));
                        }
                    }
                } else {
                    if (BreakdownList.get(i).getMode() == null || "0".equals(BreakdownList.get(i).getMode())) {

                    } else {
                        itemss_breakdownList.add(BreakdownList.get(i));
                    }
                }

            }
        }

        // The filtered list is serialized to a string first, so in the request IS_LIST holds JSON
        // text nested inside JSON; an empty result becomes "[]".
        isListMap.put("BREAKDOWN_LIST", gson.toJson(itemss_breakdownList));
        // These two are already JSON text from onActivityResult and are embedded as string values
        // in the same way.
        isListMap.put("EXC_EMP_LIST", EXC_EMP_LIST);
        isListMap.put("FAVORABLE_LIST", FAVORABLE_LIST);
        Gson gson1 = new Gson();
        ItemList = CommonUtils.ParseItemListListJson(shared_intent_info.getString("ItemList", ""));
        List<ItemList> items = new ArrayList<>();
        if (ItemList != null) {
            for (int i = 0; i < ItemList.size(); i++) {
                // Items follow the plain rule: a null or "0" mode means the row is skipped.
                if (ItemList.get(i).getMode() == null || "0".equals(ItemList.get(i).getMode())) {

                } else {
                    items.add(ItemList.get(i));
                }
            }
        }
        isListMap.put("ITEM_LIST", gson1.toJson(items));
        items.size();

        headerMap.put("IS_HEADER", map);
        headerMap.put("IS_INPUT", isInputMap);
        headerMap.put("IS_LIST", isListMap);
        String inputParams = new Gson().toJson(headerMap);
        // Same calling pattern as the read, with strThreadFlag already set to "upload" by the
        // caller.
        service.getRfcData(context, "ZFM_R_MOB_CHANGE_SRV_ORDER", inputParams, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String results) {
                if (results != null) {
                    try {
                        Map<String, Object> is_output = (Map<String, Object>) CommonUtils.json2Map(results)
                                .get("ES_RETURN");
                        // If ES_RETURN is missing or the parse throws, EvSubrc and Message are
                        // left unchanged, and returnFlag is still set to 0.
                        if (is_output != null) {
                            EvSubrc = CommonUtils.To_String(is_output.get("TYPE"));
                            if ("S".equals(EvSubrc)) {
                                // On success the local resource text is used instead of the server
                                // message.
                                Message = getString(R.string.hint_record_update_success);
                            } else {
                                Message = CommonUtils.To_String(is_output.get("MESSAGE"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    returnFlag = 0;
                    mHandler.post(mUpdateResults);
                }
            }

            @Override
            public void onFail(String error) {
                ErrorMessage = error;
                returnFlag = 4;
                mHandler.post(mUpdateResults);
            }
        });

    }

    /**
     * Each branch either launches its own screen and returns, or prepares intent and breaks so the
     * shared startActivity at the end starts it. Every branch starts from the bundle whose
     * "Status" is the server status from the read.
     */
    @Override
    public void onClick(View view) {

        Intent intent = new Intent();
        Bundle activityInfo = new Bundle();
        activityInfo.putString("Status", CommonUtils.To_String(orderData.get("Status_output")));
        // Selected status code from the tag, not the incoming status; the validation and
        // fault-code checks below compare it with "SRFI".
        String strStatus = CommonUtils.To_String(txtStatus.getTag());
        switch (view.getId()) {
            // 状态
            case R.id.layoutStatus:
                // isUpdate is set even when the ACPT/ARRI case below opens nothing.
                isUpdate = true;
                // 对现实的状态进行分类处理
                if ("".equals(app.getVersionType())) {
                    // 当工单状态为已接单或者已到达时
                    if ("ACPT".equals(activityInfo.getString("Status"))
                            || "ARRI".equals(activityInfo.getString("Status"))) {

                    } else {
                        // For the "" version, a status that is neither ACPT nor ARRI opens the
                        // spinner with the same class setView used; the choice comes back under
                        // NUM_STATUS.
                        activityInfo.putString("strClass", CommonUtils.getStatus("1", CommonUtils.To_String(orderData.get("ProcessType_output"))));
                        activityInfo.putString("status", CommonUtils.To_String(orderData.get("Status_output")));
                        activityInfo.putString("strTitle", getString(R.string.zhuangtai));
                        activityInfo.putString("type", CommonUtils.To_String(txtOrderType.getTag()));// 修改服务类型
                        // 往选择里面传值根据状态进行判断
                        activityInfo.putString("flag", "Y");
                        intent.putExtras(activityInfo);
                        intent.setClass(this, SpinnerChoiceActivity.class);
                        startActivityForResult(intent, NUM_STATUS);
                    }
                } else {
                    // Other versions always open the spinner on the YV000001 class.
                    activityInfo.putString("strClass", "YV000001");
                    activityInfo.putString("flag", "Y");
                    activityInfo.putString("status", CommonUtils.To_String(orderData.get("Status_output")));
                    activityInfo.putString("type", CommonUtils.To_String(txtOrderType.getTag()));// 修改服务类型
                    activityInfo.putString("strTitle", getString(R.string.zhuangtai));
                    intent.putExtras(activityInfo);
                    intent.setClass(this, SpinnerChoiceActivity.class);
                    startActivityForResult(intent, NUM_STATUS);
                }

                return;
            // 汇报完工
            case R.id.layoutReportedCompletion:
                isUpdate = true;
                intent.setClass(this, ServiceCompletionInfoActivity.class);
                intent.putExtra("activityFlag", "ServiceCompletion");
                intent.putExtra("selectstatus", CommonUtils.To_String(txtStatus.getTag()));
                intent.putExtras(activityInfo);
                break;

            case R.id.layoutServiceDiscount:
                // String.format fills the three %s slots in order with order number, type and
                // bpId; a null bpId is written as the text "null". The page result comes back
                // under NUM_DISCOUNT.
                String urlDiscount = String.format(CommonUtils.getNewRfcUrlHeader(view.getContext())
                                + "/CrmServForm/mo/service/coupon?OBJECT_ID=%s&PROCESS_TYPE=%s&SOLDTO=%s",
                        strObject, strProcessType, bpId);
                WebActivity.start(this, urlDiscount, NUM_DISCOUNT);

                return;

            case R.id.layoutServiceEngineer:
                String url = String.format(
                        CommonUtils.getNewRfcUrlHeader(view.getContext()) + "/CrmServForm/mo/service/staff?OBJECT_ID=%s&PROCESS_TYPE=%s",
                        strObject, strProcessType);
                // Neither web page sets isUpdate, so returning from them alone does not trigger
                // the back confirmation.
                WebActivity.start(this, url, NUM_ENGINEER);

                return;

            // 付款方式
            case R.id.layoutPaymentMethod:
                isUpdate = true;
                intent.setClass(this, ServiceCompletionInfoActivity.class);
                intent.putExtra("activityFlag", "ServiceDetail");
                intent.putExtra("selectstatus", CommonUtils.To_String(txtStatus.getTag()));
                intent.putExtras(activityInfo);
                break;

            // 故障代码
            case R.id.layoutFaultLocation:
                isUpdate = true;
                // For ZV03/04/08 with SRFI selected, fault codes are blocked only when the flag is
                // "N"; an empty flag still opens the screen.
                if (("ZV04".equals(shared_intent_info.getString("ProcessType_output", ""))
                        || "ZV03".equals(shared_intent_info.getString("ProcessType_output", ""))
                        || "ZV08".equals(shared_intent_info.getString("ProcessType_output", ""))) && strStatus.equals("SRFI")) {
                    if ("N".equals(shared_intent_info.getString("ZzXcsbsfgz", ""))) {
                        ToastTool.showShortBigToast(context, getString(R.string.guzhangshibietishi));
                        return;
                    }
                }
                activityInfo.putString("ProcessType_output", CommonUtils.To_String(orderData.get("ProcessType_output"))); // 订单类型
                intent.setClass(this, FaultCodeActivity.class);
                intent.putExtra("activityFlag", "ServiceCompletionActivity");
                intent.putExtra("selectstatus", CommonUtils.To_String(txtStatus.getTag()));
                intent.putExtras(activityInfo);
                break;

            // 项目
            case R.id.layoutProject:
                isUpdate = true;
                intent.setClass(context, MaterielActivity.class);
                intent.putExtra("activityFlag", "ServiceCompletionActivity");
                // The equipment id comes from the preferences, so it is empty until the read has
                // stored it.
                String deviceId = this.shared_intent_info.getString("Zzequipmentid", "");
                activityInfo.putString("orderId", strObject);
                activityInfo.putString("deviceId", deviceId);
                activityInfo.putString("Status", this.getIntent().getStringExtra("Status"));
                // ProcessType1 carries the raw intent extra, and ProcessType carries the type the
                // server returned.
                activityInfo.putString("ProcessType1", this.getIntent().getExtras().getString("ProcessType"));
                activityInfo.putString("ProcessType", CommonUtils.To_String(orderData.get("ProcessType_output")));
                activityInfo.putString("Address", this.getIntent().getStringExtra("Address"));
                activityInfo.putString("Phone", this.getIntent().getStringExtra("Phone"));
                activityInfo.putString("isPay", this.getIntent().getStringExtra("isPay"));
                activityInfo.putString("needPayMoney", this.getIntent().getStringExtra("needPayMoney"));
                intent.putExtras(activityInfo);
                break;

            // 备注
            case R.id.layoutNotes:
                isUpdate = true;
                intent.setClass(this, ServiceCompletionInfoActivity.class);
                intent.putExtra("activityFlag", "Notes");
                intent.putExtras(activityInfo);
                break;

            // 时间
            case R.id.layoutDate:
                isUpdate = true;
                intent.setClass(this, ServiceCompletionInfoActivity.class);
                intent.putExtra("activityFlag", "Date");
                intent.putExtras(activityInfo);
                break;

            // 保存
            case R.id.btnSubmit:
                // All required-field checks run only in the "" version; other versions go straight
                // to the length check and the save. Checks stop at the first failure, so the user
                // sees one toast per tap.
                if ("".equals(app.getVersionType())) {
                    if ("".equals(shared_intent_info.getString("Zzdeparturepl", ""))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.gongchengshichufadibuweikong) + getString(R.string.shujubudeweikong));
                        return;
                    }
                    if ("".equals(shared_intent_info.getString("Zzdestination", ""))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.gongchengshimudidibuweikong) + getString(R.string.shujubudeweikong));
                        return;
                    }
                    if ("".equals(shared_intent_info.getString("Zzdistance", ""))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.fuwulichengshubuweikong) + getString(R.string.shujubudeweikong));
                        return;
                    }

                    if ("".equals(shared_intent_info.getString("Zzeqplocation", ""))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.shebeisuozaidibuweikong) + getString(R.string.shujubudeweikong));
                        return;
                    }

                    if ("".equals(shared_intent_info.getString("Zzeqdirector", ""))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.shebeizhuguanbuweikong) + getString(R.string.shujubudeweikong));
                        return;
                    }

                    if ("".equals(shared_intent_info.getString("Zzdirectortel", ""))) {
                        ToastTool.showShortBigToast(context, getString(R.string.shebeizhuguandianhuabuweikong)
                                + getString(R.string.shujubudeweikong));
                        return;
                    }

                    if ("".equals(shared_intent_info.getString("Zzeqconnector", ""))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.shebeilianxirenbuweikong) + getString(R.string.shujubudeweikong));
                        return;
                    }

                    if ("".equals(shared_intent_info.getString("Zzconnectortel", ""))) {
                        ToastTool.showShortBigToast(context, getString(R.string.shebeilianxirendianhaubuweikong)
                                + getString(R.string.shujubudeweikong));
                        return;
                    }

                    if ("".equals(shared_intent_info.getString("Zzeqoperator", ""))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.shebeicaozuoshoubuweikong) + getString(R.string.shujubudeweikong));
                        return;
                    }

                    if ("".equals(shared_intent_info.getString("Zzoperatortel", ""))) {
                        ToastTool.showShortBigToast(context, getString(R.string.shebeicaozuoshoudianhuabuweikong)
                                + getString(R.string.shujubudeweikong));
                        return;
                    }

                    // Only ZV02 orders require the ZzcondUsage field.
                    if ("ZV02".equals(shared_intent_info.getString("ProcessType_output", ""))
                            && "".equals(shared_intent_info.getString("ZzcondUsage", ""))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.baoyangjiedianbuweikong) + getString(R.string.shujubudeweikong));
                        return;
                    }

                    // ZV04, ZV22 and ZV21 orders additionally require the requester name and
                    // phone.
                    if ("ZV04".equals(shared_intent_info.getString("ProcessType_output", ""))
                            || "ZV22".equals(shared_intent_info.getString("ProcessType_output", ""))
                            || "ZV21".equals(shared_intent_info.getString("ProcessType_output", ""))) {
                        if ("".equals(shared_intent_info.getString("ZzSrvPer", ""))) {
                            ToastTool.showShortBigToast(context,
                                    getString(R.string.fuwubaoqingrenbuweikong) + getString(R.string.shujubudeweikong));
                            return;
                        }

                        if ("".equals(shared_intent_info.getString("ZzPertel", ""))) {
                            ToastTool.showShortBigToast(context, getString(R.string.fuwubaoqingrendianhuabuweikong)
                                    + getString(R.string.shujubudeweikong));
                            return;
                        }

                    }

                    // 现场识别是否故障、故障等级（当订单类型为ZV04或ZV03或ZV08，且点击保存时的状态为SRFI时）
                    if (("ZV04".equals(shared_intent_info.getString("ProcessType_output", ""))
                            || "ZV03".equals(shared_intent_info.getString("ProcessType_output", ""))
                            || "ZV08".equals(shared_intent_info.getString("ProcessType_output", ""))) && strStatus.equals("SRFI")) {

                        // An empty flag blocks the save; "Y" then requires a grade and a non-empty
                        // breakdown list.
                        if ("".equals((shared_intent_info.getString("ZzXcsbsfgz", "")))) {
                            ToastTool.showShortBigToast(context, getString(R.string.xianchangshibieshifouguzhangbuweikong)
                                    + getString(R.string.shujubudeweikong));
                            return;
                        }

                        if ("Y".equals((shared_intent_info.getString("ZzXcsbsfgz", "")))) {
                            if ("".equals((shared_intent_info.getString("ZzGzdj", "")))) {
                                ToastTool.showShortBigToast(context,
                                        getString(R.string.guzhangdengjibuweikong) + getString(R.string.shujubudeweikong));
                                return;
                            }

                            String strBreakdownList = shared_intent_info.getString("BreakdownList", "");
                            List<BreakdownList> BreakdownList = CommonUtils.ParseBreakdownListJson(strBreakdownList);
                            List<BreakdownList> itemss_breakdownList = new ArrayList<>();
                            // A null parse result is treated like an empty list and blocks the
                            // save.
                            if (BreakdownList == null || BreakdownList.size() <= 0) {
                                ToastTool.showShortBigToast(context, getString(R.string.guzhangbuweiyoubitianxiang));
                                return;
                            }

                            for (int i = 0; i < BreakdownList.size(); i++) {
                                // 故障部件和故障归属不能为空，并且要去除删除的行
                                if ("D".equals(BreakdownList.get(i).getMode())) {

                                } else {
                                    // Every row not marked "D" needs both ZzGzgsT and Zzzbroktype;
                                    // one incomplete row blocks the save.
                                    if ("".equals(BreakdownList.get(i).getZzGzgsT()) || BreakdownList.get(i).getZzGzgsT() == null
                                            || "".equals(BreakdownList.get(i).getZzzbroktype())
                                            || BreakdownList.get(i).getZzzbroktype() == null) {
                                        ToastTool.showShortBigToast(context, getString(R.string.guzhangguishubitian));
                                        return;
                                    }
                                }
                            }
                        }

                    }

                    // 当订单类型为ZV04，状态为SRFI时，必填写故障记录中的故障详细记录
                    if ("ZV04".equals(shared_intent_info.getString("ProcessType_output", "")) && strStatus.equals("SRFI")) {
                        // ZV04 orders saved as SRFI also need ZtextZ013 to be non-empty.
                        if ("".equals((shared_intent_info.getString("ZtextZ013", "")))) {
                            ToastTool.showShortBigToast(context, getString(R.string.guzhangjiluzhongdeguzhangxiangxiang)
                                    + getString(R.string.shujubudeweikong));
                            return;
                        }

                    }


                }


                // This check sits outside the version test and so applies to every version.
                final String ZtextZ013 = shared_intent_info.getString("ZtextZ013", "");
                final String ZtextZ014 = shared_intent_info.getString("ZtextZ014", "");
                final String ZtextZ027 = shared_intent_info.getString("ZtextZ027", "");
                // True when any of the three texts is empty or shorter than 5 characters. For
                // example, lengths 6, 4 and 10 give true because the second is below 5.
                Boolean isShort = TextUtils.isEmpty(ZtextZ013) || TextUtils.isEmpty(ZtextZ014) || TextUtils.isEmpty(ZtextZ027)
                        || (ZtextZ013.length() < 5 || ZtextZ014.length() < 5 || ZtextZ027.length() < 5);
                // Only ZV04 orders with short texts get the confirmation; every other order is
                // saved at once.
                if ("ZV04".equals(shared_intent_info.getString("ProcessType_output", "")) && isShort) {
                    PromptDialog2.newInstance(this).title(getString(R.string.tishi)).content("该服务订单故障描述、故障解决办法、故障处理结果录入低于5个字，是否继续提交？").
                            cancelText("否").
                            okText("是").okClickCallBack(new IDialogDispatch() {
                        @Override
                        public void dialogDispatch() {
                            // Confirming runs the same three steps as the direct path, with
                            // strThreadFlag set before SaveDataThread so the response is handled
                            // as an upload.
                            WaitTool.showDialog(context, null, ServiceCompletionActivity.this);
                            strThreadFlag = "upload";
                            SaveDataThread();
                        }
                    }).show();

                } else {
                    WaitTool.showDialog(context, null, this);
                    strThreadFlag = "upload";
                    SaveDataThread();
                }


                return;
            // 图片
            case R.id.layoutPicture:

                // The order number and status are concatenated into the query unencoded. Started
                // without a request code, so no result returns here.
                String url1 = CommonUtils.getNewRfcUrlHeader(getApplicationContext()) + "/CrmServForm/mo/attach?orderNo=" + CommonUtils.To_String(orderData.get("ObjectId_output"))
                        + "&status=" + CommonUtils.To_String(orderData.get("Status_output"));
                WebActivity.start(this, url1);
                return;

            // 维修数据
            case R.id.dateBtn:
                // The index passed to onClick follows this array order: 0 repair parts, 1
                // technical support, 2 temporary purchase.
                String[] str = {getString(R.string.weixiuhuanjian), getString(R.string.jishuzhichi),
                        getString(R.string.peijianlinshicaigou)};
                new AlertDialog.Builder(context).setItems(str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == 0) {
                            Intent intent1 = new Intent();
                            Bundle activityInfo = new Bundle();
                            activityInfo.putString("Status", CommonUtils.To_String(orderData.get("Status_output")));
                            // copeShared has to run before the maintenance screen starts so its
                            // preferences carry this order's values; the bundle mirrors the set
                            // sent by the other entry point in updateResultsInUi.
                            copeShared();
                            activityInfo.putString("activityFlag", "create");// 用于判断是哪个页面
                            activityInfo.putString("ObjectId", CommonUtils.To_String(orderData.get("ObjectId_output")));
                            activityInfo.putString("ProcessType", CommonUtils.To_String(orderData.get("ProcessType_output")));
                            activityInfo.putString("ZtextZ013", CommonUtils.To_String(orderData.get("ZtextZ013")));
                            activityInfo.putString("ZtextZ014", CommonUtils.To_String(orderData.get("ZtextZ014")));
                            activityInfo.putString("Zzusagedata", CommonUtils.To_String(orderData.get("Zzusagedata")));
                            activityInfo.putString("Zzusageunit", CommonUtils.To_String(orderData.get("Zzusageunit")));
                            activityInfo.putString("Zzovunitdrive", CommonUtils.To_String(orderData.get("Zzovunitdrive")));
                            activityInfo.putString("Zzovunittime", CommonUtils.To_String(orderData.get("Zzovunittime")));
                            activityInfo.putString("Zzovunitusage", CommonUtils.To_String(orderData.get("Zzovunitusage")));
                            activityInfo.putString("Zzproductgroup", CommonUtils.To_String(orderData.get("Zzproductgroup")));
                            intent1.putExtras(activityInfo);
                            intent1.setClass(context, MaintenanceReplacementActivity.class);
                            startActivity(intent1);
                        } else if (which == 1) {
                            // Technical support receives only the server order number.
                            Intent intent = new Intent();
                            intent.setClass(context, TechnicalSupportActivity.class);
                            intent.putExtra("ObjectId_ord", CommonUtils.To_String(orderData.get("ObjectId_output")));
                            startActivity(intent);
                        } else if (which == 2) {
                            Intent intent = new Intent(ServiceCompletionActivity.this, WebActivity.class);
                            intent.putExtra("objectid", CommonUtils.To_String(orderData.get("ObjectId_output")));
                            intent.putExtra("processType", CommonUtils.To_String(orderData.get("ProcessType_output")));
                            // The qualified field is needed because onClick's local strStatus
                            // holds the selected tag; this passes the intent status instead.
                            intent.putExtra("status", ServiceCompletionActivity.this.strStatus);
                            intent.putExtra("activityFlag", "PURCHASE");
                            ServiceCompletionActivity.this.startActivity(intent);

                        }
                    }
                }).show();

                return;
        }
        // Reached only by branches that end in break, each of which has already set the target
        // class and extras.
        startActivity(intent);
    }


    /**
     * The two web pages are handled before the null check, so they are processed only with
     * RESULT_OK; a cancelled page leaves the stored list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case NUM_ENGINEER: {
                if (resultCode == RESULT_OK) {
                    String jsonResult = data.getStringExtra("DATA");
                    // DATA is parsed as a JSON object, and the "data" member is kept as JSON text.
                    // For example {"data":[{"id":1}]} stores [{"id":1}]; a missing "data" keeps
                    // the earlier value.
                    JsonObject jsonObject = new Gson().fromJson(jsonResult, JsonObject.class);
                    if (jsonObject.has("data")) {
                        EXC_EMP_LIST = jsonObject.get("data").toString();
                    }
                }
                break;
            }
            case NUM_DISCOUNT: {
                if (resultCode == RESULT_OK) {
                    String jsonResult = data.getStringExtra("DATA");
                    JsonObject jsonObject = new Gson().fromJson(jsonResult, JsonObject.class);
                    if (jsonObject.has("data")) {
                        FAVORABLE_LIST = jsonObject.get("data").toString();
                    }
                }
                break;
            }
            default: {
                // Other request codes are handled whenever data is non-null, without checking
                // resultCode.
                if (data != null) {
                    Bundle exras = data.getExtras();
                    switch (requestCode) {
                        // 状态返回
                        case NUM_STATUS:
                            // The text is what SaveDataThread maps back to a key through
                            // listStatus; the tag is what validation and fault-code checks
                            // compare.
                            txtStatus.setText(exras.getString("content"));
                            txtStatus.setTag(exras.getString("key"));
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
        }

    }

    /**
     * Clearing with commit empties OrderComplete before the screen is gone, so values from this
     * order are not left for the next one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        shared_intent_info.edit().clear().commit();
    }

    /**
     * Returns false so the event is not consumed after the back helper has seen it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.backBtn:
                CommonUtils.setBackOnTouch(btnBack, event, this);
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Posts a RefreshEvent on the default EventBus before closing, so any subscriber is notified
     * that this screen ended.
     */
    @Override
    public void activityFinish() {
        EventBus.getDefault().post(new RefreshEvent());
        finish();
    }

    // 监听android系统的返回按钮，不调用父类方法
    @Override
    public void onBackPressed() {
        if (isUpdate) {
            // With unsaved edits the user must confirm leaving; the negative button only dismisses
            // the dialog.
            new AlertDialog.Builder(this).setMessage(getString(R.string.fanhuitishi))
                    .setPositiveButton(getString(R.string.queren), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ServiceCompletionActivity.this.finish();
                        }
                    }).setNegativeButton(getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).show();
        } else {
            ServiceCompletionActivity.this.finish();
        }

    }

    /**
     * Nothing happens on cancel, so a pending RFC call still completes and its result is still
     * handled.
     */
    @Override
    public void waitDialogCanced() {

    }

}
