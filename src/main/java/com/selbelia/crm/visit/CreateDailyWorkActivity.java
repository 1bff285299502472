/*
 * Creates a daily work record or shows and updates an existing one through two remote calls on
 * background threads. onCreate reads the activityFlag and Status extras and gives the service
 * object this activity's handler. initView then fills defaults and the status dropdown, and in
 * "update" mode it starts QueryThread, whose reply fills the form through setData. Submit checks
 * the form and starts SaveThread. threadFlag records which request is in flight, so the handler
 * knows whether to parse a reply as a save or a query and which thread to rerun for message 8888.
 * An update with Status "exec" shows the form read-only.
 */
package com.selbelia.crm.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateDailyWorkActivity extends BastActivity implements View.OnClickListener, IWaitParent, IListHadCheckboxParent {

    /**
     * From the intent. "update" triggers the initial query and adds OBJECT_ID to the save;
     * SaveThread calls equals on it, so the extra must be present.
     */
    private String activityFlag = "";
    /**
     * Read only in "update" mode, where "exec" locks the whole form and any other value locks just
     * the start date.
     */
    private String Status = "";

    /**
     * Either "create" (save) or "query"; it is set before each thread starts and read by mHandler
     * to parse the reply and choose the retry.
     */
    private String threadFlag;

    //title
    private Button btnSubmit;
    private Button btnBack;
    private TextView txtTitle;

    private LinearLayout layoutStarDate;
    private LinearLayout layoutEndDate;
    private LinearLayout layoutSummary;
    private LinearLayout layoutDescription;
    private LinearLayout layoutstatus;
    private EditText editecontact;
    private EditText editStarDate;
    private EditText txtEndDate;
    private EditText editDescription;
    private EditText editsummary;
    private Spinner spVisitStatus;

    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private SanyCrmApplication app;
    private Context context;
    private SanyService service;
    private BaseAdapter adapter;
    private List<DropData> listVisitStatus;
    /**
     * The ES_VISIT_ACT_DETAIL object from the last query reply, read by setData.
     */
    private Map<String, Object> returnMap = new HashMap<String, Object>();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String strJson = "";
            // Codes: 0 carries reply JSON, -1 a failure, 8888 asks for a resend, and 5555 and 4
            // carry a message shown as a toast.
            switch (msg.what) {
                case 0:
                    strJson = msg.getData().getString("strJson");
                    LogTool.e("sssssssssssss" + strJson);
                    if (null != strJson) {
                        // Replies containing "errStr" are shown raw, and no further parsing is
                        // done.
                        if (strJson.contains("errStr")) {
                            ToastTool.showLongBigToast(context, strJson);
                        } else if (strJson.contains(getString(R.string.dengluyemian))) {
                            LogTool.d("rfc  is error .");
                            service.getTicket(context);
                            return;
                        } else {
                            if ("create".equals(threadFlag)) {
                                //新建
                                int flag = CommonUtils.To_Int_ERROR(CommonUtils.json2Map(strJson).get("EV_SUBRC"));
                                String key = CommonUtils.To_String(CommonUtils.json2Map(strJson).get("EV_OBJECT_ID"));
                                Map<String, Object> ESMap = (Map<String, Object>) CommonUtils.json2Map(strJson).get("ES_RETURN");

                                LogTool.d("EV_SUBRC " + flag);
                                LogTool.d("EV_BPNUMBER " + key);
                                LogTool.d("ES_RETURN " + ESMap);
                                if (flag == 0) {
                                    if ("create".equals(activityFlag)) {
                                        new PromptDialog(context, getString(R.string.tishi), getString(R.string.chuangjianchenggong) + "\n" + key, CreateDailyWorkActivity.this, true).show();
                                    } else {
                                        new PromptDialog(context, getString(R.string.tishi), getString(R.string.gengxin) + getString(R.string.chenggong), CreateDailyWorkActivity.this, true).show();
                                    }
                                } else {
                                    // On a nonzero code, ES_RETURN's MESSAGE is shown and the
                                    // screen stays open, as the false argument passed here differs
                                    // from the success path.
                                    new PromptDialog(context, getString(R.string.tishi), CommonUtils.To_String(ESMap.get("MESSAGE")),
                                            CreateDailyWorkActivity.this, false).show();
                                }
                            } else {
                                //查询
                                int flag = CommonUtils.To_Int_ERROR(CommonUtils.json2Map(strJson).get("EV_SUBRC"));
                                // Assigned before the code check, so a failed query still replaces
                                // returnMap even though setData is skipped.
                                returnMap = (Map<String, Object>) CommonUtils.json2Map(strJson).get("ES_VISIT_ACT_DETAIL");
                                if (flag == 0) {
                                    //成功
                                    setData();
                                } else {
                                    new PromptDialog(context, getString(R.string.tishi), getString(R.string.jiekouqingqiucuowu),
                                            CreateDailyWorkActivity.this, false).show();
                                }
                            }
                        }
                    }
                    break;
                case -1:
                    LogTool.d("getRfcDataFail");
                    ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
                    break;
                case 8888:
                    LogTool.d("get next request ...");
                    WaitTool.showDialog(context, null, CreateDailyWorkActivity.this);
                    // The request that met the login page is sent again with the new token.
                    new Thread("create".equals(threadFlag) ? new SaveThread() : new QueryThread()).start();
                    return;
                case 5555:
                    String strMessage = msg.getData().getString("strMessage");
                    ToastTool.showLongBigToast(context, strMessage);
                    break;
                case 4:
                    String strMessage2 = msg.getData().getString("strMessage");
                    ToastTool.showLongBigToast(context, strMessage2);
                    break;
                default:
                    break;
            }
            // Every handled code ends here, except the login-page case and 8888, which returned above.
            WaitTool.dismissDialog();
        }
    };

    private void initView() {
        txtTitle = (TextView) findViewById(R.id.titleContent);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        editecontact = (EditText) findViewById(R.id.editecontact);
        editDescription = (EditText) findViewById(R.id.editDescription);
        editsummary = (EditText) findViewById(R.id.editsummary);
        layoutStarDate = (LinearLayout) findViewById(R.id.layoutStarDate);
        layoutEndDate = (LinearLayout) findViewById(R.id.layoutEndDate);
        layoutDescription = (LinearLayout) findViewById(R.id.layoutDescription);
        layoutSummary = (LinearLayout) findViewById(R.id.layoutSummary);
        layoutstatus = (LinearLayout) findViewById(R.id.layoutstatus);

        layoutStarDate.setOnClickListener(this);
        layoutEndDate.setOnClickListener(this);
        editStarDate = (EditText) findViewById(R.id.editStarDate);
        txtEndDate = (EditText) findViewById(R.id.txtEndDate);

        txtTitle.setText(R.string.chuangjianrishi);
        // The contact field shows the current user id.
        editecontact.setText(app.getCurrentUserId());
        if (null != listVisitStatus) {
            // Cleared rather than recreated when already present, so running initView again does
            // not duplicate the status options.
            listVisitStatus.clear();
        } else {
            listVisitStatus = new ArrayList<DropData>();
        }

        editStarDate.setText(CommonUtils.getCurrentDate());
        txtEndDate.setText(CommonUtils.getCurrentDate());

        // Status options come from local dictionary rows of class ZS000021. "E0001" is the initial
        // selection, and setData reselects with the status the server returns.
        listVisitStatus.addAll(CommonUtils.getDataBaseData(context, "strClass", "=", "ZS000021"));
        spVisitStatus = (Spinner) findViewById(R.id.spVisitStatus);
        initSpinnerData(context, spVisitStatus, listVisitStatus, "E0001");

        if ("update".equals(activityFlag)) {
            if (Status.equals("exec")) {
                layoutStarDate.setBackgroundResource(R.drawable.background_read_text_corner);
                layoutEndDate.setBackgroundResource(R.drawable.background_read_text_corner);
                layoutDescription.setBackgroundResource(R.drawable.background_read_text_corner);
                layoutSummary.setBackgroundResource(R.drawable.background_read_text_corner);
                layoutstatus.setBackgroundResource(R.drawable.background_read_text_corner);

                spVisitStatus.setEnabled(false);
                spVisitStatus.setClickable(false);
                layoutstatus.setClickable(false);
                layoutStarDate.setClickable(false);
                layoutEndDate.setClickable(false);
                btnSubmit.setVisibility(View.GONE);

                editDescription.setClickable(false);
                editDescription.setEnabled(false);
                editsummary.setClickable(false);
                editsummary.setEnabled(false);
            } else {
                layoutStarDate.setBackgroundResource(R.drawable.background_read_text_corner);
                layoutStarDate.setClickable(false);
            }

            // threadFlag must be set before the thread starts so the handler treats the reply as a
            // query.
            threadFlag = "query";
            WaitTool.showDialog(context, null, this);
            new Thread(new QueryThread()).start();
        }
    }

    private void setData() {
        // DATA_FROM fills the start date and ACT_DATE the end date; SaveThread sends the end date
        // back as VISDAT.
        editStarDate.setText(CommonUtils.To_Date(CommonUtils.To_String(returnMap.get("DATA_FROM"))));
        txtEndDate.setText(CommonUtils.To_Date(CommonUtils.To_String(returnMap.get("ACT_DATE"))));
        editDescription.setText(CommonUtils.To_String(returnMap.get("DESCRIPTION")));
        editsummary.setText(CommonUtils.To_String(returnMap.get("VISIT_RESULT")));
        initSpinnerData(context, spVisitStatus, listVisitStatus, CommonUtils.To_String(returnMap.get("VISIT_STATUS")));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydaily_daily_create_view);
        context = this;
        app = SanyCrmApplication.getInstance();
        service = new SanyService();
        // Attached before initView, because update mode starts QueryThread inside initView.
        service.mHandler = mHandler;

        Intent intent = getIntent();
        this.activityFlag = intent.getStringExtra("activityFlag");
        this.Status = intent.getStringExtra("Status");
        initView();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;

            case R.id.btnSubmit:
                LogTool.d("list " + list.toString());

                // Checks run in form order, and the first empty field shows a toast and returns
                // without sending anything.
                if ("".equals(CommonUtils.To_String(editStarDate.getText()))) {
                    ToastTool.showShortBigToast(context, getString(R.string.t_qishiriqi) + getString(R.string.shujubudeweikong));
                    return;
                }
                if ("".equals(CommonUtils.To_String(txtEndDate.getText()))) {
                    ToastTool.showShortBigToast(context, getString(R.string.t_jieshuriqi) + getString(R.string.shujubudeweikong));
                    return;
                }
                if ("".equals(CommonUtils.To_String(editDescription.getText()))) {
                    ToastTool.showShortBigToast(context, getString(R.string.miaoshu) + getString(R.string.shujubudeweikong));
                    return;
                }
                if ("".equals(CommonUtils.To_String(editsummary.getText()))) {
                    ToastTool.showShortBigToast(context, getString(R.string.zongjie) + getString(R.string.shujubudeweikong));
                    return;
                }
                // Both new and updated records go through SaveThread under "create"; activityFlag
                // then picks the success text.
                threadFlag = "create";
                WaitTool.showDialog(context, null, this);
                new Thread(new SaveThread()).start();

                break;

            case R.id.layoutEndDate:
                CommonUtils.setEditTextDate(context, txtEndDate, false);
                break;

            case R.id.layoutStarDate:
                CommonUtils.setEditTextDate(context, editStarDate, false);
                break;

            default:
                break;
        }
    }

    class SaveThread implements Runnable {
        @Override
        public void run() {
            // Each endpoint is its function name appended to the base RFC URL.
            String strUrl = CommonUtils.getNewRfcUrl(context) + "ZFM_R_MOB_VISIT_MAINTAIN";
            // 封装rfc接口参数
            Map<String, String> paramMap = new HashMap<String, String>();
            Map<String, Object> bigMap = new HashMap<String, Object>();
            Map<String, Object> IS_BASE = new HashMap<String, Object>();
            Map<String, Object> IS_VISIT = new HashMap<String, Object>();

            //基本的
            IS_BASE.put("USER", app.getCurrentUserId());
            IS_BASE.put("FLAG_F", app.getVersionType());
            IS_BASE.put("LANGU", app.getLanguageType());
            //具体的
            IS_VISIT.put("PRE_PROCESS", "YS11");
            IS_VISIT.put("VISMOD", "Z05");
            // The selected spinner text is mapped back to its dictionary key through
            // listVisitStatus.
            IS_VISIT.put("VISSTS", CommonUtils.getDropKey(CommonUtils.To_String(spVisitStatus.getSelectedItem()), listVisitStatus));
            IS_VISIT.put("KUNNR", "200032651");
            IS_VISIT.put("VISOBJ", app.getCurrentBpId());
            IS_VISIT.put("SALEREPS", app.getCurrentBpId());
            IS_VISIT.put("DATA_FROM", CommonUtils.To_String(editStarDate.getText()));
            IS_VISIT.put("VISDAT", CommonUtils.To_String(txtEndDate.getText()));
            IS_VISIT.put("DESCRIPTION", CommonUtils.To_String(editDescription.getText()));
            IS_VISIT.put("VISTXT", CommonUtils.To_String(editsummary.getText()));
            // Only an update sends OBJECT_ID, taken from the "ObjectId" extra.
            if (activityFlag.equals("update")) {
                IS_VISIT.put("OBJECT_ID", CommonUtils.To_String(getIntent().getStringExtra("ObjectId")));
            }
            //封装
            bigMap.put("IS_BASE", IS_BASE);
            bigMap.put("IS_VISIT", IS_VISIT);
            Gson gsonBuilder = new GsonBuilder()
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .create();
            String param = gsonBuilder.toJson(bigMap);
            paramMap.put("paramMapJson", param);
            LogTool.e("paramMapJson1  " + param);
            // The service was handed mHandler in onCreate, and that handler reads its codes.
            service.queryData(context, strUrl, param);
        }
    }

    class QueryThread implements Runnable {
        @Override
        public void run() {
            String strUrl = CommonUtils.getNewRfcUrl(context) + "ZFM_R_MOB_VISIT_ACT_DETAIL";
            // 封装rfc接口参数
            Map<String, String> paramMap = new HashMap<String, String>();
            Map<String, Object> bigMap = new HashMap<String, Object>();
            Map<String, Object> IS_BASE = new HashMap<String, Object>();

            //基本的
            IS_BASE.put("USER", app.getCurrentUserId());
            IS_BASE.put("FLAG_F", app.getVersionType());
            IS_BASE.put("LANGU", app.getLanguageType());
            //封装
            bigMap.put("IS_BASE", IS_BASE);
            // IV_OBJECTID sits at the top level beside IS_BASE, unlike the save call, which nests
            // its fields under IS_VISIT.
            bigMap.put("IV_OBJECTID", CommonUtils.To_String(getIntent().getStringExtra("ObjectId")));

            Gson gsonBuilder = new Gson();
            String param = gsonBuilder.toJson(bigMap);
            paramMap.put("paramMapJson", param);
            LogTool.e("bbbbbbbbbbb" + param);
            service.queryData(context, strUrl, param);
        }
    }

    @Override
    public void activityFinish() {
        // Reports RESULT_OK to the caller, echoing back the launching intent.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void listBtnClick(String name) {

    }

    @Override
    public void listCheckboxClick(int id, boolean isCheck) {

    }

    @Override
    public void listEdittextClick(int id, int type, String editviewText) {
    }

    @Override
    public void listaddCostClick(String key, String value) {

    }

}
