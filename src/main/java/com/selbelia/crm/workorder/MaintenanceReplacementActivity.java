/*
 * Edits or creates a maintenance replacement service order and sends it to a backend RFC service.
 * In update mode it reads the order by object ID and copies every returned field into a private
 * SharedPreferences file. It then shows the order number, type and status, and locks the status
 * row and submit button unless the status allows editing. In create mode it seeds that file from
 * the launching intent's extras, and submit builds the create request from the file plus the
 * status tag on txtStatus. Network callbacks only set fields and post to mHandler;
 * updateResultsInUi reads strThreadFlag and returnFlag to decide what to show, and onDestroy wipes
 * the file.
 */
package com.selbelia.crm.workorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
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
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is passed as the IWaitParent to WaitTool.showDialog and PromptDialog, whose
 * callbacks here are activityFinish and waitDialogCanced; it also handles touches on the back
 * button and clicks on the order rows.
 */
public class MaintenanceReplacementActivity extends BastActivity implements View.OnTouchListener, View.OnClickListener, IWaitParent {
    /**
     * Request code for the status picker; onActivityResult reacts only to this code, so results
     * from other child screens are ignored.
     */
    public static final int NUM_STATUS = 1001;
    private Button btnBack, btnSubmit, btnAddDevice;
    private TextView txtTitle, txtTitleId, txtTitleType;
    private View viewBasic;
    private TextView txtServiceOrderNumber, txtOrderType, txtStatus;
    private LinearLayout layoutReportedCompletion, layoutFaultLocation, layoutProject, layoutStatus;
    private Context context;
    /**
     * Private preference file named "MaintenanceReplacement" that holds the order's fields from
     * the query or the intent until submit; it is cleared in onDestroy, so its data does not
     * outlive this activity.
     */
    private SharedPreferences shared_maintenance_replacement;
    private int iEvSubrc = -1;
    /**
     * Outcome of the last network call: 0 means a reply arrived, 4 means failure with the text in
     * ErrorMessage, and any other value is shown as an error code by updateResultsInUi.
     */
    private int returnFlag = -1;
    private String ErrorMessage = "";

    private Bundle bundle;
    /**
     * Either "query" or "upload"; it picks which branch of updateResultsInUi interprets
     * returnFlag, so it is set before each request starts.
     */
    private String strThreadFlag;

    private String strObject;
    private String strProcessType;
    private String strStatus;

    private String strEvObjectId;
    private String strMessage;
    /**
     * TYPE from the create reply's ES_RETURN, where "S" marks success; it keeps its previous value
     * when a reply lacks ES_RETURN.
     */
    private String EvSubrc;
    private String Message;


    /**
     * Set when the user opens a sub-screen so that onBackPressed asks before leaving; a successful
     * update clears it again.
     */
    private boolean isUpdate = false;

    private SanyCrmApplication app;

    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * Query result flattened by RfcDataUtil.getNewMap plus the *_output, ItemList and
     * BreakdownList keys; nothing fills it in create mode, so it stays empty there.
     */
    private Map<String, Object> mp = new HashMap<>();

    private Map<String, Object> returnMap = new HashMap<>();

    /**
     * Code and label pairs read from the local database; getDropValue uses them to turn the
     * returned process type and status codes into display text.
     */
    private List<DropData> listType = new ArrayList<DropData>();
    private List<DropData> listStatus = new ArrayList<DropData>();

    private SanyService service;

    private void initView() {
        btnBack = (Button) findViewById(R.id.backBtn);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        txtTitleId = (TextView) findViewById(R.id.txtTitleId);
        txtTitleType = (TextView) findViewById(R.id.txtTitleType);
        txtServiceOrderNumber = (TextView) findViewById(R.id.txtServiceOrderNumber);
        txtOrderType = (TextView) findViewById(R.id.txtOrderType);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        layoutStatus = (LinearLayout) findViewById(R.id.layoutStatus);
        viewBasic = findViewById(R.id.viewBasic);

        //Listener
        btnBack.setOnTouchListener(this);
        btnSubmit.setOnClickListener(this);

        // Only update mode shows viewBasic and relabels the ID and type captions; create mode just
        // sets its own title.
        if ("update".equals(bundle.getString("activityFlag"))) {
            txtTitle.setText(getString(R.string.gengxin) + getString(R.string.weixiuhuanjian));
            viewBasic.setVisibility(LinearLayout.VISIBLE);
            txtTitleId.setText(R.string.weixiuhuanjiandanhao);
            txtTitleType.setText(R.string.huanjianleixing);


        } else {
            txtTitle.setText(R.string.chuangjianweixiuhuanjian);
        }

        layoutReportedCompletion = (LinearLayout) findViewById(R.id.layoutReportedCompletion);
        layoutFaultLocation = (LinearLayout) findViewById(R.id.layoutFaultLocation);
        layoutProject = (LinearLayout) findViewById(R.id.layoutProject);


        // layoutStatus is not registered here; updateResultsInUi adds its click listener only when
        // the loaded status is editable.
        layoutReportedCompletion.setOnClickListener(this);
        layoutFaultLocation.setOnClickListener(this);
        layoutProject.setOnClickListener(this);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_replacement);
        shared_maintenance_replacement = this.getSharedPreferences("MaintenanceReplacement", Context.MODE_PRIVATE);


        // The launching intent must carry extras, since bundle is used without a null check here,
        // in initView and in onClick.
        bundle = this.getIntent().getExtras();

        strObject = bundle.getString("ObjectId");
        strProcessType = bundle.getString("ProcessType");
        strStatus = bundle.getString("Status");

        LogTool.d("111  strObject " + strObject + "  ,strStatus " + strStatus);

        app = SanyCrmApplication.getInstance();
        context = this;

        // An empty version type selects one pair of dictionary classes and any other value selects
        // the other. The same split picks the picker class in onClick and the editable statuses in
        // updateResultsInUi, so the three places must change together.
        if ("".equals(app.getVersionType())) {
            listType = CommonUtils.getDataBaseData(context, "strClass", "=", "PROCESS_TYPE");
            listStatus = CommonUtils.getDataBaseData(context, "strClass", "=", "ZV000026");
        } else {
            listType = CommonUtils.getDataBaseData(context, "strClass", "=", "PROCESSTYPE_FSV");
            listStatus = CommonUtils.getDataBaseData(context, "strClass", "=", "YV000002");


        }


        initView();

        service = new SanyService();

        // Update mode shows the wait dialog and sets strThreadFlag before the read starts, so the
        // reply is handled by the query branch.
        if ("update".equals(bundle.getString("activityFlag"))) {

            WaitTool.showDialog(context, null, this);
            strThreadFlag = "query";
            searchData1();

        } else {
            // 创建设置默认值

            SharedPreferences.Editor editor = shared_maintenance_replacement.edit();
            // Create mode copies values passed by the caller into the preference keys that submit
            // reads; ZtextZ013 and ZtextZ014 land under Zzcomments and Zzsolution.
            editor.putString("Zzcomments", bundle.getString("ZtextZ013"));
            editor.putString("Zzsolution", bundle.getString("ZtextZ014"));
            editor.putString("Zzusagedata", bundle.getString("Zzusagedata"));
            editor.putString("Zzusageunit", bundle.getString("Zzusageunit"));
            editor.putString("Zzovunitdrive", bundle.getString("Zzovunitdrive"));
            editor.putString("Zzovunittime", bundle.getString("Zzovunittime"));
            editor.putString("Zzovunitusage", bundle.getString("Zzovunitusage"));
            editor.putString("Zzproductgroup", bundle.getString("Zzproductgroup"));
            editor.apply();
        }


    }


    /**
     * Reads one order using the object ID, process type and status from the intent, with user,
     * version flag and language added to IS_HEADER. On success with an ES_HEADER, mp is rebuilt
     * and every entry is written as text into the preference file. That is how submit later finds
     * ObjectId_output, ProcessType_output, ItemList and BreakdownList.
     */
    private void searchData1() {
        Map<String, Object> request = new HashMap<>();
        Map<String, Object> IS_HEADER = new HashMap<>();

        IS_HEADER.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        IS_HEADER.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        IS_HEADER.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        IS_HEADER.put("OBJECT_ID", strObject);
        IS_HEADER.put("PROCESS_TYPE", strProcessType);
        IS_HEADER.put("STATUS", strStatus);

        request.put("IS_HEADER", IS_HEADER);

        final Gson gson = new Gson();
        String strsend = gson.toJson(request);

        service.getRfcData(context, "ZFM_R_MOB_ZFP2_READ", strsend, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String data) {
                if (data != null) {
                    try {

                        Map<String, Object> map_token = null;
                        Map<String, Object> map_info_list = null;

                        // The reply is parsed once per section and both sections are cast to maps;
                        // a cast failure or any other exception ends in the catch with returnFlag
                        // 4.
                        map_token = (Map<String, Object>) CommonUtils.json2Map(data).get("ES_HEADER");
                        map_info_list = (Map<String, Object>) CommonUtils.json2Map(data).get("ES_LIST");

                        // Without ES_HEADER, mp keeps its earlier content and returnFlag is still
                        // 0, so the UI shows whatever mp already held.
                        if (map_token != null) {
                            mp = RfcDataUtil.getNewMap(map_token);

                            //自定义
                            mp.put("ProcessType_output", CommonUtils.To_String(map_token.get("PROCESS_TYPE")));
                            mp.put("ObjectId_output", CommonUtils.To_String(map_token.get("OBJECT_ID")));
                            mp.put("Status_output", CommonUtils.To_String(map_token.get("STATUS")));
                            // Both lists are kept as the text form of the returned data;
                            // SaveDataThread parses them back before sending.
                            mp.put("ItemList", CommonUtils.To_String(map_info_list.get("ITEM_LIST")));
                            mp.put("BreakdownList", CommonUtils.To_String(map_info_list.get("BREAKDOWN_LIST")));
                        }

                        SharedPreferences.Editor editor = shared_maintenance_replacement.edit();
                        // Every value is stored through To_String, so numbers come back from the
                        // file as text and submit converts the ones it needs.
                        for (Map.Entry<String, Object> entry : mp.entrySet()) {
                            editor.putString(entry.getKey(), CommonUtils.To_String(entry.getValue()));

                        }
                        editor.apply();
                        // Set after apply, which updates the in-memory preferences at once, so a
                        // submit right after the UI step already reads the loaded values.
                        returnFlag = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorMessage = getString(R.string.jiekouqingqiucuowu);
                        returnFlag = 4;
                    }

                    // A reply that cannot be parsed is reported like a failed call. A null
                    // response posts nothing to the UI.
                    mHandler.post(mUpdateResults);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // 错误信息
                ErrorMessage = errorMsg;
                // On a network failure the service's message is later shown as a toast by the
                // query branch.
                returnFlag = 4;
                mHandler.post(mUpdateResults);
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (isUpdate) {    //如果更新了字段需要提示是否返回
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.fanhuitishi))
                    .setPositiveButton(getString(R.string.queren), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MaintenanceReplacementActivity.this.finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.quxiao), new DialogInterface.OnClickListener() {

                        // The negative button does nothing beyond dismissing the dialog, so the
                        // user stays on this screen.
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    })
                    .show();
        } else {
            this.finish();
        }

    }


    @Override
    protected void onDestroy() {
        // The preference file is cleared with commit, a synchronous write, so a new instance
        // started right after this one sees no leftover order.
        super.onDestroy();
        /*
         * 删除存储数据
         */
        shared_maintenance_replacement.edit().clear().commit();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any reply that carries data is accepted. The picker's
        // content becomes the shown label, and its key becomes the tag that submit sends as
        // STATUS.
        if (data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case NUM_STATUS:
                    txtStatus.setText(bundle.getString("content"));
                    txtStatus.setTag(bundle.getString("key"));

                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {

        Intent intent = new Intent();

        // Every click first rewrites "status" in the activity's own bundle, which is also the
        // bundle handed to the sub-screens. In update mode it is the loaded status; otherwise it
        // is the initial status for the version type. Keys added by earlier clicks (strClass,
        // flag, strTitle, ProcessType_output) stay in this bundle and travel with later intents
        // too.
        if ("update".equals(this.bundle.getString("activityFlag"))) {
            this.bundle.putString("status", CommonUtils.To_String(mp.get("Status_output")));
        } else {
            if ("".equals(app.getVersionType())) {
                this.bundle.putString("status", "OPEN");
            } else {
                this.bundle.putString("status", "CRET");
            }
        }
        // Cases that break reach startActivity at the end; the status and submit cases return
        // early because they start their own work.
        switch (v.getId()) {
            // Opening any of the completion, parts or fault sub-screens counts as a change for the
            // back prompt, even if nothing is edited there.
            case R.id.layoutReportedCompletion:
                // 报工完工
                isUpdate = true;
                intent.setClass(MaintenanceReplacementActivity.this, MaintenanceReplacementInfoActivity.class);
                intent.putExtras(this.bundle);
                break;
            case R.id.layoutProject:
                isUpdate = true;
                intent.setClass(context, MaterielActivity.class);

                intent.putExtras(this.bundle);
                intent.putExtra("activityFlag", "MaintenanceReplacementActivity");
                break;
            case R.id.layoutStatus:
                // The dictionary class passed to the picker matches the one used for listStatus in
                // onCreate. For example, with an empty version type the picker offers ZV000026
                // entries, and the chosen key comes back through NUM_STATUS.
                if ("".equals(app.getVersionType())) {

                    this.bundle.putString("strClass", "ZV000026");
                    this.bundle.putString("flag", "Y");
                    this.bundle.putString("status", CommonUtils.To_String(mp.get("Status_output")));
                    this.bundle.putString("strTitle", getString(R.string.zhuangtai));
                    intent.putExtras(this.bundle);
                    intent.setClass(this, SpinnerChoiceActivity.class);
                    startActivityForResult(intent, NUM_STATUS);
                } else {

                    this.bundle.putString("strClass", "YV000002");
                    this.bundle.putString("flag", "Y");
                    this.bundle.putString("status", CommonUtils.To_String(mp.get("Status_output")));
                    this.bundle.putString("strTitle", getString(R.string.zhuangtai));
                    intent.putExtras(this.bundle);
                    intent.setClass(this, SpinnerChoiceActivity.class);
                    startActivityForResult(intent, NUM_STATUS);
                }
                return;
            case R.id.layoutFaultLocation:
                isUpdate = true;
                // FaultCodeActivity receives the loaded process type under ProcessType_output; in
                // create mode mp is empty, so this is To_String of a missing entry.
                this.bundle.putString("ProcessType_output", CommonUtils.To_String(mp.get("ProcessType_output")));
                intent.setClass(this, FaultCodeActivity.class);
                intent.putExtras(this.bundle);
                intent.putExtra("activityFlag", "MaintenanceReplacementActivity");
                break;

            case R.id.btnSubmit:

                // strThreadFlag is set to "upload" before sending, so the reply is read by the
                // create branch of updateResultsInUi.
                WaitTool.showDialog(context, null, this);
                strThreadFlag = "upload";
                SaveDataThread();

                return;

            default:
                break;
        }
        startActivity(intent);
    }


    /**
     * Sends the create request asynchronously through service.getRfcData; no thread is started
     * here. Object ID and process type come from the preference file, which holds them only after
     * a query and defaults them to empty. STATUS is the tag on txtStatus, set by the query result
     * or by the status picker.
     */
    private void SaveDataThread() {
        Map<String, Object> request = new HashMap<>();
        Map<String, Object> IS_HEADER = new HashMap<>();
        Map<String, Object> IS_INPUT = new HashMap<>();

        Map<String, Object> IS_LIST = new HashMap<>();

        IS_HEADER.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        IS_HEADER.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        IS_HEADER.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());

        IS_HEADER.put("PROCESS_TYPE", shared_maintenance_replacement.getString("ProcessType_output", ""));
        IS_HEADER.put("OBJECT_ID", shared_maintenance_replacement.getString("ObjectId_output", ""));
        IS_HEADER.put("STATUS", CommonUtils.To_String(txtStatus.getTag()));

        IS_INPUT.put("ZZLGORTH", shared_maintenance_replacement.getString("Zzlgorth", ""));
        IS_INPUT.put("ZTEXT_0207", shared_maintenance_replacement.getString("Ztext0207", ""));
        IS_INPUT.put("ZZBROKDESCRIPT", shared_maintenance_replacement.getString("Zzbrokdescript", ""));

        IS_INPUT.put("CURRENCY", shared_maintenance_replacement.getString("Currency", ""));


        // Only usage data is converted to a number here; the drive, time and usage over-unit
        // values are sent as stored text, with "0" as the default.
        IS_INPUT.put("ZZUSAGEDATA", CommonUtils.To_Decimal(shared_maintenance_replacement.getString("Zzusagedata", "0")));
        IS_INPUT.put("ZZUSAGEUNIT", shared_maintenance_replacement.getString("Zzusageunit", ""));
        IS_INPUT.put("ZZOVUNITDRIVE", shared_maintenance_replacement.getString("Zzovunitdrive", "0"));
        // This reads the key Zzovusageunit, which is separate from the Zzovunitusage key seeded in
        // onCreate and sent as ZZOVUNITUSAGE.
        IS_INPUT.put("ZZOVUSAGEUNIT", shared_maintenance_replacement.getString("Zzovusageunit", ""));
        IS_INPUT.put("ZZOVUNITTIME", shared_maintenance_replacement.getString("Zzovunittime", "0"));

        IS_INPUT.put("ZZCOMMENTS", shared_maintenance_replacement.getString("Zzcomments", ""));
        IS_INPUT.put("ZZSOLUTION", shared_maintenance_replacement.getString("Zzsolution", ""));
        IS_INPUT.put("ZZOVUNITUSAGE", shared_maintenance_replacement.getString("Zzovunitusage", "0"));


        Gson gson = new Gson();
        // Each list is parsed from its stored text and serialized again into a JSON string. The
        // outer toJson then embeds that string as a string value, so the lists travel as encoded
        // text inside the request.
        IS_LIST.put("BREAKDOWN_LIST", gson.toJson(CommonUtils.ParseBreakdownListJson(shared_maintenance_replacement.getString("BreakdownList", ""))));
        IS_LIST.put("ITEM_LIST", gson.toJson(CommonUtils.ParseItemListListJson(shared_maintenance_replacement.getString("ItemList", ""))));

        request.put("IS_HEADER", IS_HEADER);
        request.put("IS_INPUT", IS_INPUT);
        request.put("IS_LIST", IS_LIST);

        String s = new Gson().toJson(request);
        service.getRfcData(context, "ZFM_R_MOB_ZFP2_CREATE", s, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String data) {
                if (data != null) {
                    try {
                        Map<String, Object> Es_return = null;

                        // ES_RETURN TYPE decides the outcome: "S" stores a success text and the
                        // new object ID, and anything else stores the server's MESSAGE. For
                        // example, a TYPE "E" reply with a message leads to the failure dialog
                        // showing that message.
                        Es_return = (Map<String, Object>) CommonUtils.json2Map(data).get("ES_RETURN");
                        String Ev_object_id = (String) CommonUtils.json2Map(data).get("EV_OBJECT_ID");

                        if (Es_return != null) {

                            EvSubrc = CommonUtils.To_String(Es_return.get("TYPE"));

                            // 判断SUCCESS类型
                            if ("S".equals(EvSubrc)) {
                                // 成功
                                Message = getString(R.string.hint_record_update_success);
                                // 单号
                                strEvObjectId = CommonUtils.To_String(Ev_object_id);
                            } else {
                                Message = CommonUtils.To_String(Es_return.get("MESSAGE"));
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // returnFlag is 0 even when parsing threw, so the UI step then decides from
                    // EvSubrc and Message, which keep their earlier values in that case.
                    returnFlag = 0;
                    mHandler.post(mUpdateResults);
                }

            }

            @Override
            public void onFail(String errorMsg) {
                // 错误信息
                ErrorMessage = errorMsg;
                returnFlag = 4;
                mHandler.post(mUpdateResults);
            }
        });

    }

    /**
     * Handles the reply of whichever call strThreadFlag names, reading only fields the callbacks
     * set before posting.
     */
    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        if ("query".equals(strThreadFlag)) {
            switch (returnFlag) {
                case 0: // 接口状态正常 0

                    txtServiceOrderNumber.setText(CommonUtils.To_String(mp.get("ObjectId_output"))); // 赋值
                    // Codes are shown as labels from the version-specific lists, while the raw
                    // status code goes into the tag, so submit resends it unchanged unless the
                    // picker replaces it.
                    txtOrderType.setText(CommonUtils.getDropValue(CommonUtils.To_String(mp.get("ProcessType_output")), listType));
                    txtStatus.setText(CommonUtils.getDropValue(CommonUtils.To_String(mp.get("Status_output")), listStatus)); // 状态
                    txtStatus.setTag(CommonUtils.To_String(mp.get("Status_output"))); // 状态

                    // 状态限制
                    if ("".equals(app.getVersionType())) {
                        // With an empty version type only OPEN and BACK keep the status row
                        // clickable and submit visible; otherwise only CRET and SEND do. For
                        // example, a loaded SEND in the non-empty version keeps editing open,
                        // while any status outside the pair greys the row and hides submit.
                        if (!"OPEN".equals(CommonUtils.To_String(mp.get("Status_output"))) && !"BACK".equals(CommonUtils.To_String(mp.get("Status_output")))) {
                            layoutStatus.setBackgroundColor(getResources().getColor(R.color.disable_color));
                            btnSubmit.setVisibility(LinearLayout.GONE);
                        } else {
                            layoutStatus.setOnClickListener(this);
                        }
                    } else {
                        if (!"CRET".equals(CommonUtils.To_String(mp.get("Status_output")))
                                && !"SEND".equals(CommonUtils.To_String(mp.get("Status_output")))) {
                            layoutStatus.setBackgroundColor(getResources().getColor(R.color.disable_color));
                            btnSubmit.setVisibility(LinearLayout.GONE);
                        } else {
                            layoutStatus.setOnClickListener(this);
                        }
                    }

                    break;
                case 4:
                    ToastTool.showShortBigToast(context, ErrorMessage);
                    break;
                default: // 错误信息
                    // Codes other than 0 and 4 are shown as a generic request error followed by
                    // the numeric code.
                    ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + returnFlag);
                    break;
            }
        } else {
            switch (returnFlag) {
                case 0: // 接口状态正常 0
                    if ("S".equals(EvSubrc)) {

                        // 判断是更新还是创建操作
                        if ("update".equals(bundle.getString("activityFlag"))) {
                            // Clearing isUpdate after a saved update lets back leave without the
                            // confirmation prompt.
                            isUpdate = false;
                            // 更新
                            PromptDialog pd = new PromptDialog(context, getString(R.string.tishi), getString(R.string.gengxin) + getString(R.string.chenggong) + "  " + strEvObjectId, this, true);
                            pd.show();
                        } else {
                            // 创建
                            PromptDialog pd = new PromptDialog(context, getString(R.string.tishi), getString(R.string.chuangjian) + getString(R.string.chenggong) + "  " + strEvObjectId, this, true);
                            pd.show();
                        }
                    } else {

                        // Success dialogs append the new object ID, while failure dialogs append
                        // Message and use the same prefix in create and update mode; the last
                        // PromptDialog argument is true only on success.
                        PromptDialog pd = new PromptDialog(context, getString(R.string.tishi), getString(R.string.gengxin) + getString(R.string.shibai) + "  " + Message, this, false);
                        pd.show();
                    }

                    break;

                case 4:
                    ToastTool.showShortBigToast(context, ErrorMessage);
                    break;
                default: // 错误信息
                    ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + returnFlag);
                    break;
            }


        }
    }

    /**
     * IWaitParent callback that closes the screen, after which onDestroy clears the preference
     * file.
     */
    @Override
    public void activityFinish() {
        this.finish();
    }

    /**
     * Cancelling the wait dialog does nothing here, so a pending request still completes and posts
     * its result.
     */
    @Override
    public void waitDialogCanced() {

    }


    /**
     * Builds the same order as a flat map with camel-case keys and saves it through
     * NetResponseUtils.saveCrmData inside run(), assigning the returned code straight to
     * returnFlag. Unlike SaveDataThread, it converts all four numeric usage fields with
     * To_Decimal.
     */
    class SaveThread implements Runnable {
        @Override
        public void run() {

            Map<String, Object> param = new HashMap<>();

            /**
             * 头
             *
             */
            param.put("User", app.getCurrentUserId());
            param.put("Langu", app.getLanguageType());
            param.put("FlagF", app.getVersionType());

            //自定义

            param.put("ProcessType", shared_maintenance_replacement.getString("ProcessType_output", ""));
            param.put("ObjectId", shared_maintenance_replacement.getString("ObjectId_output", ""));
            param.put("Status", CommonUtils.To_String(txtStatus.getTag()));

            param.put("Zzlgorth", shared_maintenance_replacement.getString("Zzlgorth", ""));
            param.put("Ztext0207", shared_maintenance_replacement.getString("Ztext0207", ""));
            param.put("Zzbrokdescript", shared_maintenance_replacement.getString("Zzbrokdescript", ""));

            param.put("Currency", shared_maintenance_replacement.getString("Currency", ""));

            param.put("Zzusagedata", CommonUtils.To_Decimal(shared_maintenance_replacement.getString("Zzusagedata", "0")));
            param.put("Zzusageunit", shared_maintenance_replacement.getString("Zzusageunit", ""));
            param.put("Zzovunitdrive", CommonUtils.To_Decimal(shared_maintenance_replacement.getString("Zzovunitdrive", "0")));
            param.put("Zzovusageunit", shared_maintenance_replacement.getString("Zzovusageunit", ""));
            param.put("Zzovunittime", CommonUtils.To_Decimal(shared_maintenance_replacement.getString("Zzovunittime", "0")));


            param.put("Zzcomments", shared_maintenance_replacement.getString("Zzcomments", ""));
            param.put("Zzsolution", shared_maintenance_replacement.getString("Zzsolution", ""));
            param.put("Zzovunitusage", CommonUtils.To_Decimal(shared_maintenance_replacement.getString("Zzovunitusage", "0")));


            Gson gson = new Gson();
            param.put("BreakdownList", gson.toJson(CommonUtils.ParseBreakdownListJson(shared_maintenance_replacement.getString("BreakdownList", ""))));
            param.put("ItemList", gson.toJson(CommonUtils.ParseItemListListJson(shared_maintenance_replacement.getString("ItemList", ""))));


            LogTool.d("map  " + param.toString());
            returnFlag = NetResponseUtils.saveCrmData(context, "FSVZfp2CreateEntitySet", "ZGW_MOB_SANY_CRM_SRV.FSVZfp2CreateEntity", param, returnMap);

            // Only on code 0 are EvSubrc, Message and EvObjectId copied out of returnMap; on other
            // codes the earlier field values remain when the result is posted.
            if (returnFlag == 0) {
                iEvSubrc = CommonUtils.To_Int(returnMap.get("EvSubrc"));
                strMessage = CommonUtils.To_String(returnMap.get("Message"));
                strEvObjectId = CommonUtils.To_String(returnMap.get("EvObjectId"));
            }

            LogTool.d("returnMap" + returnMap.toString());
            mHandler.post(mUpdateResults);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the back button is routed here; returning false leaves the event unconsumed, so the
        // view's own touch handling still runs.
        switch (v.getId()) {

            case R.id.backBtn:
                CommonUtils.setBackOnTouch(this.btnBack, event, this);
                break;

            default:
                break;
        }
        return false;
    }


}
