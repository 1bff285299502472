/*
 * Shows a service order for dispatching: it loads the order's detail on a background thread, fills
 * the form, lets the user re-pick status, receive type, receiver and sales organization through
 * child activities, and sends the edited order back on another background thread. Both worker
 * threads store their outcome in returnFlag and post mUpdateResults to mHandler, and strThreadFlag
 * ("query" or "upload") tells updateResultsInUi which outcome it is handling. Each picker result
 * comes back through onActivityResult, keyed by one of four request codes. Coded values live in a
 * view's tag and their labels in its text, and the save reads only tags for coded fields, so both
 * must be updated together.
 */
package com.selbelia.crm.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.clue.ChooseStaffActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;

import java.util.HashMap;
import java.util.Map;

import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 订单派工
 *
 */
public class ServiceOrderDispatchingActivity extends BastActivity implements
        IWaitParent, View.OnClickListener, View.OnTouchListener {

    /**
     * Extras from the starting intent; QueryThread reads ObjectId, ProcessType and Status from it,
     * so the caller must supply all three.
     */
    private Bundle intentExtras;
    /**
     * Result code EvSubrc from a save response; zero means the server accepted the update, and any
     * other value shows strMessage in a failure dialog.
     */
    private int iEvSubrc;
    /**
     * Outcome of the last network call, written by whichever worker thread ran last: 0 is success,
     * 4 a failed request, -1 and -2 are handled by their own CommonUtils calls, and anything else
     * is shown as an error code.
     */
    private int returnFlag;
    private String strMessage, strEvSrvNo;
    /**
     * Either "query" or "upload"; it is set on the UI thread before a worker starts and decides
     * which branch of updateResultsInUi interprets returnFlag.
     */
    private String strThreadFlag;
    /**
     * Request codes for the four pickers; each is one above the previous, so they stay distinct
     * and onActivityResult can route each result to the matching field.
     */
    private static final int NUM_ORDER_STATUS = 0x3E9;
    private static final int NUM_RECEIVE_TYPE = NUM_ORDER_STATUS + 1;
    private static final int NUM_RECEIVE_PERSON = NUM_RECEIVE_TYPE + 1;
    private static final int NUM_SALES_ORGANIZATION = NUM_RECEIVE_PERSON + 1;

    /**
     * Order detail filled by QueryThread and read by setView; the sales-organization picker also
     * reads its Customer entry.
     */
    private Map<String, Object> resultMap = new HashMap<String, Object>();
    /**
     * Response fields of the save; an empty map after a successful call is reported as a data
     * error rather than as success.
     */
    private Map<String, Object> returnMap = new HashMap<String, Object>();
    private TextView txtTitleContent, txtRejectionReason;
    private EditText editOrderDesc, editDeviceAddress, editCustomerContract,
            editContractPhone;
    private TextView txtServiceOrderId, txtDeviceId, txtCustomerName, txtAgent,
            txtOrderStatus, txtReceiveType, txtOrderType, txtReceivePerson,
            txtSalesOrganization;
    private LinearLayout layoutOrderStatus, layoutReceiveType,
            layoutReceivePerson, layoutSalesOrganization;

    private Context context;
    private SanyCrmApplication app;
    private Button btnBack, btnSubmit;

    /**
     * Binds the views and registers listeners; it must run after setContentView and before any
     * thread starts, because setView and SaveThread use these fields. The layout rows, not the
     * text views inside them, receive the clicks, so onClick switches on row ids.
     */
    private void initView() {
        layoutOrderStatus = (LinearLayout) findViewById(R.id.layoutOrderStatus);
        layoutReceiveType = (LinearLayout) findViewById(R.id.layoutReceiveType);
        layoutReceivePerson = (LinearLayout) findViewById(R.id.layoutReceivePerson);
        layoutSalesOrganization = (LinearLayout) findViewById(R.id.layoutSalesOrganization);

        editOrderDesc = (EditText) findViewById(R.id.editOrderDesc);
        editDeviceAddress = (EditText) findViewById(R.id.editDeviceAddress);
        editCustomerContract = (EditText) findViewById(R.id.editCustomerContract);
        editContractPhone = (EditText) findViewById(R.id.editContractPhone);

        txtTitleContent = (TextView) findViewById(R.id.titleContent);
        txtRejectionReason = (TextView) findViewById(R.id.txtRejectionReason);
        txtServiceOrderId = (TextView) findViewById(R.id.txtServiceOrderId);
        txtDeviceId = (TextView) findViewById(R.id.txtDeviceId);
        txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        txtAgent = (TextView) findViewById(R.id.txtAgent);
        txtOrderStatus = (TextView) findViewById(R.id.txtOrderStatus);
        txtReceiveType = (TextView) findViewById(R.id.txtReceiveType);
        txtOrderType = (TextView) findViewById(R.id.txtOrderType);
        txtReceivePerson = (TextView) findViewById(R.id.txtReceivePerson);
        txtSalesOrganization = (TextView) findViewById(R.id.txtSalesOrganization);
        txtTitleContent = (TextView) findViewById(R.id.titleContent);

        btnBack = (Button) findViewById(R.id.backBtn);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // The back button gets a touch listener instead of a click listener so onTouch can pass
        // the raw motion event to CommonUtils.setBackOnTouch.
        btnBack.setOnTouchListener(this);
        txtTitleContent.setText(R.string.dingdanpaigong);

        layoutOrderStatus.setOnClickListener(this);
        layoutReceiveType.setOnClickListener(this);
        layoutReceivePerson.setOnClickListener(this);
        layoutSalesOrganization.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Copies the loaded order from resultMap into the form, putting codes in tags and readable
     * labels in text; it runs only after a query returns 0.
     */
    private void setView() {
        txtServiceOrderId.setText(CommonUtils.To_String(resultMap
                .get("ObjectId_output")));

        // The order type keeps its raw process type code as the tag, while its label is looked up
        // among stored entries of class PROCESSTYPE_FSV.
        txtOrderType.setTag(CommonUtils.To_String(resultMap
                .get("ProcessType_output")));
        txtOrderType.setText(CommonUtils.getDropValue(
                CommonUtils.To_String(resultMap.get("ProcessType_output")),
                CommonUtils.getDataBaseData(context, "strClass", "=",
                        "PROCESSTYPE_FSV")));
        txtDeviceId.setText(CommonUtils.To_String(resultMap.get("Zzequipmentid")));// 设备序列号
        txtCustomerName.setText(CommonUtils.To_String(resultMap.get("CustomerT")));
        txtCustomerName.setTag(CommonUtils.To_String(resultMap.get("Customer")));

        txtAgent.setText(CommonUtils.To_String(resultMap.get("AgentTxt")));
        txtAgent.setTag(CommonUtils.To_String(resultMap.get("Agent")));

        txtOrderStatus.setTag(CommonUtils.To_String(resultMap.get("Status")));
        txtOrderStatus.setText(CommonUtils.To_String(resultMap
                .get("StatusText")));
        txtRejectionReason.setText(CommonUtils.To_String(resultMap
                .get("ZtextZ027")));

        // Index 0 of this array labels a service-manager receiver and index 1 the other kind; tags
        // "0" and "1" mirror those indexes, and SaveThread branches on them.
        String[] array = getResources().getStringArray(
                R.array.order_receive_people);
        // For example, an empty OcaSrvmg gives tag "1" and a receiver taken from Srvbpname and
        // Srvbp, while a non-empty OcaSrvmg gives tag "0" and a receiver from OcaSrvmgname and
        // OcaSrvmg.
        if ("".equals(CommonUtils.To_String(resultMap.get("OcaSrvmg")))) {// 服务经理为空，则接单人为服务工单
            txtReceiveType.setText(array[1]);
            txtReceiveType.setTag("1");
            txtReceivePerson.setText(CommonUtils.To_String(resultMap.get("Srvbpname")));
            txtReceivePerson.setTag(CommonUtils.To_String(resultMap.get("Srvbp")));
        } else {
            txtReceiveType.setText(array[0]);
            txtReceiveType.setTag("0");
            txtReceivePerson.setText(CommonUtils.To_String(resultMap
                    .get("OcaSrvmgname")));
            txtReceivePerson.setTag(CommonUtils.To_String(resultMap
                    .get("OcaSrvmg")));
        }

        txtSalesOrganization.setText(CommonUtils.To_String(resultMap
                .get("SalesOrgShort")));
        txtSalesOrganization.setTag(CommonUtils.To_String(resultMap
                .get("SalesOrg")));

        editOrderDesc.setText(CommonUtils.To_String(resultMap.get("Description")));
        editContractPhone.setText(CommonUtils.To_String(resultMap
                .get("Zzdirectortel")));
        editCustomerContract.setText(CommonUtils.To_String(resultMap
                .get("Zzeqdirector")));
        editDeviceAddress.setText(CommonUtils.To_String(resultMap
                .get("Zzeqplocation")));
    }

    /**
     * Sets up state, then starts loading; strThreadFlag is set to "query" before the wait dialog
     * and QueryThread start, so the result is routed to the query branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        app = SanyCrmApplication.getInstance();

        // 获取启动本界面时传入的数据
        intentExtras = this.getIntent().getExtras();

        setContentView(R.layout.activity_service_order_dispatching);

        initView();
        strThreadFlag = "query";
        WaitTool.showDialog(context, null, this);
        new Thread(new QueryThread()).start();
    }

    /**
     * Builds a read URI for SrvOrderCompleteDetailElementSet from the current user, language,
     * version flag and the three keys passed in the intent, then fills resultMap through
     * NetRequestUtils.readData. It touches no views; it only records returnFlag and posts
     * mUpdateResults, so view updates happen in updateResultsInUi.
     */
    class QueryThread implements Runnable {

        @Override
        public void run() {
            String strReadMethodUrl = GetMethodUtils.createReadUri(
                    "SrvOrderCompleteDetailElementSet",
                    Restrictions.readEq("User", app.getCurrentUserId()),
                    Restrictions.readEq("Langu", app.getLanguageType()),
                    Restrictions.readEq("FlagF", app.getVersionType()),
                    Restrictions.readEq("ObjectId",
                            intentExtras.get("ObjectId")),
                    Restrictions.readEq("ProcessType",
                            intentExtras.get("ProcessType")),
                    Restrictions.readEq("Status",
                            intentExtras.get("Status")));
            returnFlag = NetRequestUtils
                    .readData(context, strReadMethodUrl, resultMap);
            // Failures are only logged here; the message the user sees comes from
            // updateResultsInUi switching on the same returnFlag.
            if (returnFlag != 0) {
                if (4 == returnFlag) {
                    LogTool.e("get data fail ");
                } else {
                    LogTool.e("userName or password is error! ");
                }
            }
            mHandler.post(mUpdateResults);
        }
    }

    /**
     * Each row opens a chooser with startActivityForResult under its own request code, and the
     * answer arrives in onActivityResult. Submit instead starts SaveThread after a status check.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle tBundle = new Bundle();

        switch (v.getId()) {
            case R.id.layoutOrderStatus:// 订单状态
                // Status choices are requested for class YV000001 and filtered by the current
                // status and order type codes taken from the tags.
                tBundle.putString("strClass", "YV000001");
                tBundle.putString("flag", "Y");
                tBundle.putString("status", CommonUtils.To_String(txtOrderStatus
                        .getTag()));
                tBundle.putString("type", CommonUtils.To_String(txtOrderType
                        .getTag()));
                tBundle.putString("strTitle", getString(R.string.dingdanzhuangtai));
                intent.putExtras(tBundle);
                intent.setClass(this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_ORDER_STATUS);
                break;
            case R.id.layoutReceiveType:// 接单类型
                // The chooser lists the same order_receive_people array that setView takes its
                // labels from; SaveThread treats a key that parses to 0 as the service manager and
                // any other key as the other receiver.
                tBundle.putString("strClass", "array");
                tBundle.putInt("arrayId", R.array.order_receive_people);
                tBundle.putString("strTitle", getString(R.string.dingdanleixing));
                intent.putExtras(tBundle);
                intent.setClass(this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_RECEIVE_TYPE);
                break;
            case R.id.layoutReceivePerson:// 接单人
                intent.setClass(context, ChooseStaffActivity.class);
                intent.putExtra("strClueId", "");
                startActivityForResult(intent, NUM_RECEIVE_PERSON);
                break;
            case R.id.layoutSalesOrganization:// 销售组织
                tBundle.putString("strClass", "SaleOrgListElementSet");
                tBundle.putString("strTitle", getString(R.string.xiaoshouzuzhi));
                // The sales organizations offered depend on the loaded customer, so this row
                // relies on resultMap from a successful query.
                tBundle.putString("IvCustomerId", CommonUtils.To_String(resultMap
                        .get("Customer")));
                intent.putExtras(tBundle);
                intent.setClass(this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_SALES_ORGANIZATION);
                break;
            case R.id.btnSubmit:// 提交
                strThreadFlag = "upload";
                // Orders whose status code is REJC or CRET are not submitted; the user gets a
                // toast and no thread starts.
                if ("REJC".equals(CommonUtils.To_String(txtOrderStatus.getTag()))
                        || "CRET".equals(CommonUtils.To_String(txtOrderStatus
                        .getTag()))) {
                    ToastTool.showLongBigToast(context,
                            R.string.bohuizhuangtaibuyunxutijiao);
                    return;
                }
                WaitTool.showDialog(context, null, this);
                new Thread(new SaveThread()).start();
                break;
        }

    }

    /**
     * Collects the form into a flat map for SrvOrderCompleteEntitySet and saves it with
     * NetResponseUtils.saveCrmData, which fills returnMap. Coded fields come from view tags and
     * free text from the edit fields, and the sales organization is sent under the key SalesOrg1.
     */
    class SaveThread implements Runnable {
        @Override
        public void run() {
            Map conValuesMap = new HashMap();
            conValuesMap.put("User", app.getCurrentUserId());
            conValuesMap.put("Langu", app.getLanguageType());
            conValuesMap.put("FlagF", app.getVersionType());
            conValuesMap.put("ObjectId",
                    CommonUtils.To_String(txtServiceOrderId.getText()));
            conValuesMap.put("Description",
                    CommonUtils.To_String(editOrderDesc.getText()));
            conValuesMap.put("ProcessType",
                    CommonUtils.To_String(txtOrderType.getTag()));
            conValuesMap.put("Zzeqplocation",
                    CommonUtils.To_String(editDeviceAddress.getText()));
            conValuesMap.put("Zzeqdirector",
                    CommonUtils.To_String(editCustomerContract.getText()));
            conValuesMap.put("Zzdirectortel",
                    CommonUtils.To_String(editContractPhone.getText()));
            conValuesMap.put("SalesOrg1", CommonUtils
                    .To_String(txtSalesOrganization.getTag()));
            conValuesMap.put("Status",
                    CommonUtils.To_String(txtOrderStatus.getTag()));

            // Only one receiver field is sent non-empty. For example, receive type tag "1" gives
            // SrvmgerAgent "" and sets Srvbp to the chosen person's tag, while tag "0" gives the
            // reverse.
            if (CommonUtils.To_Int(txtReceiveType.getTag()) == 0) {// 当前接单为服务经理接单
                conValuesMap.put("SrvmgerAgent",
                        CommonUtils.To_String(txtReceivePerson.getTag()));
                conValuesMap.put("Srvbp", "");
            } else {// 当前接单为服务工单接单
                conValuesMap.put("SrvmgerAgent", "");
                conValuesMap.put("Srvbp",
                        CommonUtils.To_String(txtReceivePerson.getTag()));
            }

            LogTool.d("map " + conValuesMap.toString());
            returnFlag = NetResponseUtils.saveCrmData(context,
                    "SrvOrderCompleteEntitySet",
                    "ZGW_MOB_SANY_CRM_SRV.SrvOrderCompleteEntity", conValuesMap,
                    returnMap);
            LogTool.d("returnMap " + returnMap.toString());
            // EvSubrc, EvMsg and Number are read only on a successful call; otherwise the fields
            // keep the values from any earlier save.
            if (returnFlag == 0) {
                iEvSubrc = CommonUtils.To_Int(returnMap.get("EvSubrc"));
                strMessage = CommonUtils.To_String(returnMap.get("EvMsg"));
                strEvSrvNo = CommonUtils.To_String(returnMap.get("Number"));
            }
            mHandler.post(mUpdateResults);
        }
    }

    /**
     * Writes each picker's key into the matching view's tag and its label into the text, keeping
     * the code and label pairing that SaveThread relies on. Only results that carry data are
     * applied, and resultCode is not consulted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            Bundle bundle = data.getExtras();
            String key, content;
            switch (requestCode) {
                case NUM_ORDER_STATUS:
                    key = bundle.getString("key");
                    content = bundle.getString("content");
                    txtOrderStatus.setTag(key);
                    txtOrderStatus.setText(content);
                    break;
                case NUM_RECEIVE_TYPE:
                    key = bundle.getString("key");
                    content = bundle.getString("content");
                    txtReceiveType.setText(content);
                    txtReceiveType.setTag(key);
                    break;
                case NUM_RECEIVE_PERSON:
                    // The staff chooser answers with BpNumber and Username rather than key and
                    // content.
                    key = bundle.getString("BpNumber");
                    content = bundle.getString("Username");
                    txtReceivePerson.setText(content);
                    txtReceivePerson.setTag(key);
                    break;
                case NUM_SALES_ORGANIZATION:
                    key = bundle.getString("key");
                    content = bundle.getString("content");
                    txtSalesOrganization.setText(content);
                    txtSalesOrganization.setTag(key);
                    break;
            }
        }
    }

    @Override
    public void waitDialogCanced() {

    }

    /**
     * Part of the IWaitParent interface that is handed to WaitTool and PromptDialog as this; it
     * finishes the activity.
     */
    @Override
    public void activityFinish() {
        this.finish();
    }

    /**
     * Interprets returnFlag for the operation named by strThreadFlag. A query success fills the
     * form. A save success still needs EvSubrc 0 and a non-empty returnMap before success is
     * reported. In both branches, codes -1, -2 and 4 go to the matching CommonUtils handlers.
     */
    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        super.updateResultsInUi();
        if ("query".equals(strThreadFlag)) {
            switch (returnFlag) {
                case 0:
                    setView();
                    break;
                case -1:
                    CommonUtils.AfterOnlineError(context);
                    break;
                case -2:
                    CommonUtils.AfterOnlineClose(context);
                    break;
                case 4:
                    CommonUtils.AfterOnlineFail(context);
                    break;
                default:
                    ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima)+ returnFlag);
                    break;
            }
        } else {
            try {
                switch (returnFlag) {
                    case 0:
                        // A zero transport flag with a non-zero EvSubrc means the server refused
                        // the update; its EvMsg text is appended to the failure dialog.
                        if (iEvSubrc == 0) {

                            if (null != returnMap && !returnMap.isEmpty()) {
                                PromptDialog dialog = new PromptDialog(
                                        context, getString(R.string.tishi), getString(R.string.gengxin)
                                        + getString(R.string.chenggong),
                                        this, true);
                                dialog.show();
                            } else {
                                ToastTool.showLongBigToast(context,
                                        R.string.nintiandeshujuwucuo);
                            }

                        } else {
                            PromptDialog dialog = new PromptDialog(
                                    context, getString(R.string.tishi), getString(R.string.gengxin)
                                    + getString(R.string.shibai) + "  " + strMessage,
                                    this, false);
                            dialog.show();
                        }
                        break;
                    case -1:
                        CommonUtils.AfterOnlineError(context);
                        break;
                    case -2:
                        CommonUtils.AfterOnlineClose(context);
                        break;
                    case 4:
                        CommonUtils.AfterOnlineFail(context);
                        break;
                    default:
                        ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima)+ returnFlag);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the button's normal touch handling still
     * runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.backBtn:
                CommonUtils.setBackOnTouch(btnBack, event,
                        ServiceOrderDispatchingActivity.this);
                break;
        }
        return false;
    }
}
