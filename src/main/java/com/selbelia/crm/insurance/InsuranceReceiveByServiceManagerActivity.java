/*
 * Shows one insurance work order, identified by the ObjectId and Guid intent extras, so a service
 * manager can receive, reassign or refuse it. onCreate starts QueryThread, which reads the order
 * header from LicOrderHeadElementSet and, for internal users, the equipment GPS position, then
 * posts the result so updateResultsInUi can fill the form and wire the action buttons. Each action
 * runs a worker (CommitThread, GpThread or JjThread) that writes a status change to
 * LicOrderChangeEntitySet. The worker stores the outcome in the shared fields EvSubrc, Message and
 * submiterrorcode and posts it so commitResultsInUi can show it. Reassign and refuse first collect
 * input through child activities, whose answers arrive in onActivityResult.
 */
package com.selbelia.crm.insurance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BaiduMapBastActivity;
import com.selbelia.crm.common.RefuseActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 服务经理接收
 */

public class InsuranceReceiveByServiceManagerActivity extends BaiduMapBastActivity implements View.OnClickListener, View.OnTouchListener, IWaitParent {
    /**
     * Order header read by QueryThread: null when the read failed, empty when no record came back.
     * It is written on the worker thread and read by updateResultsInUi.
     */
    private Map<String, Object> data;
    private Context context;
    private SanyCrmApplication app;
    private View content_include;
    /**
     * Order key from the ObjectId extra, sent with the read and with every status change.
     */
    private String objectId;
    private Button Refuse;
    /**
     * Refuse reason returned by RefuseActivity and sent by JjThread; it starts empty.
     */
    private String reason = "";
    /**
     * Engineer code and supplementary reason returned by the engineer list (request 0), sent by
     * GpThread.
     */
    private String engineerId;
    private String supplementreason;
    /**
     * Code returned by the last saveCrmData call; the error toast shows it when EvSubrc is null.
     */
    private int submiterrorcode;
    /**
     * Return type of the last change request: null means the request itself failed, "0" means
     * success. Set by the worker threads, read by commitResultsInUi.
     */
    private String EvSubrc;
    /**
     * Text for the result dialog; it keeps its previous value when a non-success response carries
     * no EvMsg.
     */
    private String Message;

    /**
     * Phone views of the inflated form; onClick dials whatever text they hold when tapped.
     */
    private TextView item_Informant_tel;
    private TextView item_Informant_person_tel;
    /**
     * Code from the last read: 0 success, 4 request error, -2 makes updateResultsInUi call
     * CommonUtils.AfterOnlineClose; any non-zero code other than 4 is appended to the error toast.
     */
    private int returntologin;
    /**
     * 报修原因字典表数据
     */
    private List<DropData> malfunctionreason = new ArrayList<DropData>();

    /**
     * Success value and keys of the response map filled by saveCrmData.
     */
    private static final String RETURN_SUCCESS = "0";
    private static final String RETURN_TYPE = "EvSubrc";
    private static final String RETURN_MESSAGE = "EvMsg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_work_order_receive_fwjl);
        //返回
        TextView backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setOnTouchListener(this);
        TextView titleContent = (TextView) findViewById(R.id.titleContent);
        titleContent.setText(R.string.paigongjieshou);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pg_content);
        // Form inflated without a parent and added to pg_content; the field lookups below and in
        // updateResultsInUi search inside it.
        content_include = LayoutInflater.from(context).inflate(R.layout.item_insurance_receive, null);
        linearLayout.addView(content_include);
        item_Informant_tel=content_include.findViewById(R.id.item_Informant_tel);
        item_Informant_person_tel=content_include.findViewById(R.id.item_Informant_person_tel);
        // Refuse is wired here, before any data loads, while the other actions are wired only
        // after a record is shown.
        Refuse = (Button) findViewById(R.id.btnRefuse);
        Refuse.setVisibility(View.VISIBLE);
        Refuse.setOnClickListener(this);
        // The extras bundle must be present or this line throws; QueryThread later reads the Guid
        // extra from the same bundle.
        objectId = getIntent().getExtras().getString("ObjectId");
        app = SanyCrmApplication.getInstance();
        //从数据库获得下拉框数据
        malfunctionreason = CommonUtils.getDataBaseData(context, "strClass", "=", "ZL03_CXYY");
        // The wait dialog goes up first, and the network read then runs on its own thread instead
        // of the main thread.
        WaitTool.showDialog(context, null, this);
        Thread thread = new Thread(new QueryThread());
        thread.start();
    }

    /**
     * 获得设备定位数据
     */
    private void getGPSData() {
        // Runs on the QueryThread worker after a successful read. Without an Equi value no
        // position is requested, and external users skip the lookup too.
        Object equi = data.get("Equi");
        if (equi == null) {
            return;
        }
        String Numtr = equi.toString();
        if (SanyCrmApplication.isInternal()) {
            getEquipmentGpsData(Numtr);
        }
    }

    @Override
    public void updateResultsInUi() {
        // On -2 getData also returned null, so after AfterOnlineClose the error toast below still
        // shows, ending in -2.
        if (-2 == returntologin) {
            CommonUtils.AfterOnlineClose(context);
        }
        if (data == null) {
            // Code 4 shows only the request-error text; any other failure, e.g. 7, shows the
            // data-view message, the error-code label and 7.
            if (4 == returntologin) {
                ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
            } else {
                ToastTool.showShortBigToast(context, getString(R.string.schedulereceivefragment_sjck) + getString(R.string.cuowodaima) + returntologin);
            }
        } else {
            // A successful read with no fields shows the no-record hint and leaves the form and
            // buttons untouched.
            if (data.isEmpty()) {
                ToastTool.showLongBigToast(context, context.getString(R.string.hint_not_record));
            } else {
                //内网用户才显示定位显示
                if (SanyCrmApplication.isInternal()) {
                    try {
                        // Entries whose deviceNo is "-1" are ignored, and the distance is computed
                        // only when both coordinates are non-empty. Any exception is logged and
                        // swallowed so the form below is still filled.
                        if (gpsMap != null && !"-1".equals(CommonUtils.To_String(gpsMap.get("deviceNo")))) {
                            equipLongitude = CommonUtils.To_String(gpsMap.get("longitude"));
                            equipLatitude = CommonUtils.To_String(gpsMap.get("latitude"));
                            equipAddrStr = CommonUtils.To_String(gpsMap.get("location"));
                            if (!equipLongitude.isEmpty() && !equipLatitude.isEmpty()) {
                                getDistance();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                // Runs for every loaded record, whether or not the equipment position was found.
                getMapLocation();
                TextView item_objectid = (TextView) content_include.findViewById(R.id.item_objectid);
                item_objectid.setText(CommonUtils.To_String(data.get("ObjectId")));
                TextView item_system_objectid = (TextView) content_include.findViewById(R.id.item_system_objectid);
                item_system_objectid.setText(CommonUtils.To_String(data.get("JlBanumber")));
                TextView item_status = (TextView) content_include.findViewById(R.id.item_status);
                item_status.setText(CommonUtils.To_String(data.get("StatusTxt")));
                TextView item_object_type = (TextView) content_include.findViewById(R.id.item_object_type);
                item_object_type.setText(CommonUtils.To_String(data.get("ProcessTypeDesc")));
                TextView item_Informant = (TextView) content_include.findViewById(R.id.item_Informant);
                item_Informant.setText(CommonUtils.To_String(data.get("BaCusName")));
                // Looks up the same view as the field of this name, so the dialer in onClick reads
                // the text set here.
                TextView item_Informant_tel = (TextView) content_include.findViewById(R.id.item_Informant_tel);
                item_Informant_tel.setText(CommonUtils.To_String(data.get("BaCusTel")));
                TextView item_Informant_person = (TextView) content_include.findViewById(R.id.item_Informant_person);
                item_Informant_person.setText(CommonUtils.To_String(data.get("BaContName")));
                TextView item_Informant_person_tel = (TextView) content_include.findViewById(R.id.item_Informant_person_tel);
                item_Informant_person_tel.setText(CommonUtils.To_String(data.get("BaContTel")));
                TextView item_address = (TextView) content_include.findViewById(R.id.item_address);
                item_address.setText(CommonUtils.To_String(data.get("CxAdd")));
                TextView item_reason = (TextView) content_include.findViewById(R.id.item_reason);
                // Shows the dictionary text for the CxReason code rather than the raw code.
                item_reason.setText(CommonUtils.getDropValue(CommonUtils.To_String(data.get("CxReason")), malfunctionreason));
                TextView item_date = (TextView) content_include.findViewById(R.id.item_date);
                // Date reformatted by CommonUtils, then two spaces, then CxTime exactly as stored
                // in the map.
                item_date.setText(CommonUtils.ChangeDateYYYY_MM_DD(data.get("CxDate")) + "  " + data.get("CxTime"));
                TextView item_summary = (TextView) content_include.findViewById(R.id.item_summary);
                item_summary.setText(CommonUtils.To_String(data.get("CxReport")));
                TextView item_Beneficiary = (TextView) content_include.findViewById(R.id.item_Beneficiary);
                item_Beneficiary.setText(CommonUtils.To_String(data.get("Attributes1")));
                // The dial icons and the reassign and receive buttons get their listeners only
                // here, once a non-empty record has loaded.
                ImageView telImage1 = (ImageView) findViewById(R.id.telImage1);
                telImage1.setOnClickListener(this);
                ImageView telImage2 = findViewById(R.id.telImage2);
                telImage2.setOnClickListener(this);
                Button btnReassign = (Button) findViewById(R.id.btnReassign);
                btnReassign.setOnClickListener(this);
                Button btnReceive = (Button) findViewById(R.id.btnReceive);
                btnReceive.setOnClickListener(this);
            }
        }

        // Base handling runs after the form on every path, including the failure toasts.
        super.updateResultsInUi();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 0; the chosen engineer arrives in onActivityResult and starts GpThread.
            case R.id.btnReassign:
                Intent intent = new Intent(InsuranceReceiveByServiceManagerActivity.this, InsuranceServiceEngineerListActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.btnReceive:
                // Receive goes straight to the service with no further input, behind the wait
                // dialog.
                WaitTool.showDialog(context, null, this);
                Thread commitThread = new Thread(new CommitThread());
                commitThread.start();
                break;
            case R.id.telImage1:
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // requires the CALL_PHONE permission.
                String tel = CommonUtils.To_String(item_Informant_tel.getText());
                Intent intent1 =new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
                startActivity(intent1);
                break;
            case R.id.telImage2:
                String tel2 = CommonUtils.To_String(item_Informant_person_tel.getText());
                Intent intent2 =new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel2));
                startActivity(intent2);
                break;
            case R.id.btnRefuse:
                // Request code 1; only a RESULT_OK answer with data starts JjThread.
                Intent refuseIntent = new Intent(InsuranceReceiveByServiceManagerActivity.this, RefuseActivity.class);
                startActivityForResult(refuseIntent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void commitResultsInUi() {
        super.commitResultsInUi();
        try {
            // A null EvSubrc means the change request itself failed, so the stored error code is
            // shown instead of a dialog.
            if (null == EvSubrc) {
                if (4 == submiterrorcode) {
                    ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                } else {
                    String str = getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + submiterrorcode;
                    ToastTool.showShortBigToast(context, str);
                }
            } else {
                // The service answered: the same Message text is shown, with true for success and
                // false for a rejection.
                if ("0".equals(EvSubrc) ||
                        RETURN_SUCCESS.equals(EvSubrc)) {
                    //成功
                    PromptDialog dialog = new PromptDialog(context, context.getString(R.string.tishi), Message, this, true);
                    dialog.show();
                } else {
                    PromptDialog dialog = new PromptDialog(context, context.getString(R.string.tishi), Message, this, false);
                    dialog.show();
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }


    /**
     * Builds an OData read URI on LicOrderHeadElementSet filtered by user, language, version flag,
     * order id and Guid (null becomes an empty string), fills a fresh map through
     * NetRequestUtils.readData and records the code in returntologin. Any non-zero code returns
     * null, so callers can tell a failed read from an empty result.
     */
    private Map<String, Object> getData(String guid) {
        String uri = GetMethodUtils.createReadUri("LicOrderHeadElementSet",
                org.xk.framework.core.Restrictions.readEq("User", app.getCurrentUserId()),
                org.xk.framework.core.Restrictions.readEq("Langu", app.getLanguageType()),
                org.xk.framework.core.Restrictions.readEq("FlagF", app.getVersionType()),
                org.xk.framework.core.Restrictions.readEq("ObjectId_in", objectId),
                org.xk.framework.core.Restrictions.readEq("Guid_in", guid == null ? "" : guid)
        );
        LogTool.d("uri================" + uri);
        Map<String, Object> map = new HashMap<String, Object>();
        if (!map.isEmpty()) {
            map.clear();
        }
        int result = NetRequestUtils.readData(context, uri, map);
        returntologin = result;
        LogTool.i("urxxxxx000" + map);
        if (0 != result) {
            if (4 == result) {
                LogTool.e("get data fail ");
            } else {
                LogTool.e("userName or password is error! ");
            }
            map = null;
        }
        return map;
    }

    /**
     * 更新工单
     */

    class CommitThread implements Runnable {

        @Override
        public void run() {
            Map<String, Object> map2 = new HashMap<String, Object>();
            String equipStr = CommonUtils.To_String(equipAddrStr);
            String jdStr = CommonUtils.To_String(addrStr);
            // Both address texts are cut to their first 20 characters before sending; a
            // 35-character address keeps characters 0 to 19.
            if (equipStr.length() > 20) {
                equipStr = equipStr.substring(0, 20);
            }
            if (jdStr.length() > 20) {
                jdStr = jdStr.substring(0, 20);
            }
            map2.put("User", app.getCurrentUserId());
            map2.put("FlagF", app.getVersionType());
            map2.put("Langu", app.getLanguageType());
            map2.put("ObjectId", objectId);
            // JL05 marks the receive. The engineer position comes from longitude, latitude and
            // addrStr, and the equipment position from the values copied out of gpsMap in
            // updateResultsInUi.
            map2.put("Status", "JL05");
            map2.put("ZzenggpsLongr", CommonUtils.To_String(longitude));
            map2.put("ZzenggpsLatr", CommonUtils.To_String(latitude));
            map2.put("ZzengRegionr", jdStr);
            map2.put("ZzequipgpsLongr", CommonUtils.To_String(equipLongitude));
            map2.put("ZzequipgpsLatr", CommonUtils.To_String(equipLatitude));
            map2.put("ZzequipRegionr", equipStr);

            Map<String, Object> commitMap = new HashMap<String, Object>();
            int errorCodeint = NetResponseUtils.saveCrmData(context,
                    "LicOrderChangeEntitySet", "ZGW_MOB_SANY_CRM_SRV.LicOrderChangeEntity", map2, commitMap);
            submiterrorcode = errorCodeint;
            LogTool.i("LicOrderChangeEntitySet===" + CommonUtils.To_String(map2));
            // Code 0 only means the call went through; success also needs EvSubrc "0". The early
            // return keeps the final post from running a second time.
            if (0 == errorCodeint) {
                EvSubrc = CommonUtils.To_String(commitMap.get(RETURN_TYPE));
                if (RETURN_SUCCESS.equals(EvSubrc)) {
                    Message = getString(R.string.hint_record_update_success);
                    mHandler.post(mCommitResults);
                    return;
                } else if (commitMap.containsKey(RETURN_MESSAGE)) {
                    Message = CommonUtils.To_String(commitMap.get(RETURN_MESSAGE));
                }
            } else if (4 == errorCodeint) {
                LogTool.e("get data fail ");
                EvSubrc = null;
                Message = getString(R.string.jiekouqingqiucuowu);
            } else  {
                LogTool.e("userName or password is error! ");
                EvSubrc = null;
                Message = getString(R.string.jiekouqingqiucuowu);
            }
            //执行异步提交方法
            mHandler.post(mCommitResults);
        }
    }


    /**
     * Sends the refusal (status JL03) with the reason from RefuseActivity. EvSubrc is read only
     * when the key is present, so a response without it leaves the value from the previous
     * request.
     */
    class JjThread implements Runnable {

        @Override
        public void run() {
            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("User", app.getCurrentUserId());
            map2.put("FlagF", app.getVersionType());
            map2.put("Langu", app.getLanguageType());
            map2.put("ObjectId", objectId);
            map2.put("Status", "JL03");
            map2.put("Reason", reason);

            Map<String, Object> commitMap = new HashMap<String, Object>();
            int errorCodeint = NetResponseUtils.saveCrmData(context,
                    "LicOrderChangeEntitySet", "ZGW_MOB_SANY_CRM_SRV.LicOrderChangeEntity", map2, commitMap);
            submiterrorcode = errorCodeint;
            if (0 == errorCodeint) {
                if (commitMap.containsKey(RETURN_TYPE)) {
                    EvSubrc = CommonUtils.To_String(commitMap.get(RETURN_TYPE));
                    if (RETURN_SUCCESS.equals(EvSubrc)) {
                        Message = getString(R.string.hint_record_update_success);
                        mHandler.post(mCommitResults);
                        return;
                    }
                }
                if (commitMap.containsKey(RETURN_MESSAGE)) {
                    Message = CommonUtils.To_String(commitMap.get(RETURN_MESSAGE));
                }
            }
            else if (4 == errorCodeint) {
                LogTool.e("get data fail ");
                EvSubrc = null;
                Message = getString(R.string.jiekouqingqiucuowu);
            } else  {
                LogTool.e("userName or password is error! ");
                EvSubrc = null;
                Message = getString(R.string.jiekouqingqiucuowu);
            }

            //执行异步提交方法
            mHandler.post(mCommitResults);
        }
    }

    /**
     * Sends the reassignment (status JL11) with the chosen engineer code and reason; the response
     * is handled the same way as in CommitThread.
     */
    class GpThread implements Runnable {

        @Override
        public void run() {
            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("User", app.getCurrentUserId());
            map2.put("FlagF", app.getVersionType());
            map2.put("Langu", app.getLanguageType());
            map2.put("ObjectId", objectId);
            map2.put("Status", "JL11");
            map2.put("SrvEngineer", engineerId);
            map2.put("Reason", supplementreason);

            Map<String, Object> commitMap = new HashMap<String, Object>();
            int errorCodeint = NetResponseUtils.saveCrmData(context,
                    "LicOrderChangeEntitySet", "ZGW_MOB_SANY_CRM_SRV.LicOrderChangeEntity", map2, commitMap);
            submiterrorcode = errorCodeint;
            if (0 == errorCodeint) {
                EvSubrc = CommonUtils.To_String(commitMap.get(RETURN_TYPE));
                if (RETURN_SUCCESS.equals(EvSubrc)) {
                    Message = getString(R.string.hint_record_update_success);
                    mHandler.post(mCommitResults);
                    return;
                } else if (commitMap.containsKey(RETURN_MESSAGE)) {
                    Message = CommonUtils.To_String(commitMap.get(RETURN_MESSAGE));
                }
            }
            else if (4 == errorCodeint) {
                LogTool.e("get data fail ");
                EvSubrc = null;
                Message = getString(R.string.jiekouqingqiucuowu);
            } else  {
                LogTool.e("userName or password is error! ");
                EvSubrc = null;
                Message = getString(R.string.jiekouqingqiucuowu);
            }

            //执行异步提交方法
            mHandler.post(mCommitResults);
        }
    }

    class QueryThread implements Runnable {

        @Override
        public void run() {
            // Guid may be null; getData then sends an empty Guid_in.
            String guid = getIntent().getExtras().getString("Guid");
            data = getData(guid);
            // The GPS lookup runs only after a successful read, while the result is posted even
            // when the read failed.
            if (data != null) {
            getGPSData();}
            //执行异步查询方法
            mHandler.post(mUpdateResults);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Proceeds whenever an Intent comes back, whatever the resultCode; a null Intent sends
            // nothing.
            case 0:
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                engineerId = bundle.getString("code");
                supplementreason = bundle.getString("reason");
                WaitTool.showDialog(context, null, this);
                Thread gpThread = new Thread(new GpThread());
                gpThread.start();
                break;
            case 1:
                // Refuse proceeds only with data and RESULT_OK, so leaving RefuseActivity without
                // confirming sends nothing.
                if (data == null) {
                    break;
                }
                if (resultCode != RESULT_OK) {
                    break;
                }
                Bundle bundle2 = data.getExtras();
                reason = bundle2.getString("reason");
                WaitTool.showDialog(context, null, this);
                Thread jjThread = new Thread(new JjThread());
                jjThread.start();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch event on the back label, including the first press, closes the screen;
        // returning false leaves the event unconsumed.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    public void waitDialogCanced() {

    }
}
