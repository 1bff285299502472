/*
 * Shows the contacts of one business partner and returns the one the user taps to the calling
 * screen. onCreate reads bpNumber and BpType from the intent and starts QueryThread, which builds
 * the request in getContanctList and posts it as request type 1. getNewRfcData replaces resultlist
 * from the ET_CONTACT table and posts mUpdateResults to mHandler. updateResultsInUi then fills the
 * list, or offers to add a contact when none came back and a BpType was given. That offer opens a
 * create or edit screen with request code 4, and returning from it reruns the same query.
 */
package com.selbelia.crm.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.DispatchDialog;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.CreateEnterpriseActivity;
import com.selbelia.crm.customer.CreatePersonActivity;
import com.selbelia.crm.customer.CustomerEditCompanyActivity;
import com.selbelia.crm.customer.CustomerEditPersonalActivity;
import com.selbelia.crm.insurance.adapter.InsuranceEngineerListAdapter;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表
 */
public class CustomerContactsListActivity extends BastActivity implements
        IWaitParent, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        IDialogDispatch {
    private Context context;
    private SimpleAdapter adapter;
    private ListView listView;
    /**
     * Rows of the contact table, each a map keyed by fields such as PartnerName, MobNumber,
     * BpPartner and SmtpAddr; it starts empty and is replaced wholesale by each response that
     * carries ET_CONTACT.
     */
    private List<Map<String, Object>> resultlist = new ArrayList<>();
    // 客户BP号
    private String bpNumber = "";
    /**
     * Partner type from the launching intent, passed through To_String; an empty value suppresses
     * the add-contact prompt, and "1" selects the personal rather than the company screens in
     * dialogDispatch.
     */
    private String BpType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.servicemanager_changeorder);
        TextView backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setOnTouchListener(this);
        TextView titleContent = (TextView) findViewById(R.id.titleContent);
        titleContent.setText(R.string.lianxirenliebiao);
        Button supplementReasonBtn = (Button) findViewById(R.id.supplement_reason_button);
        supplementReasonBtn.setVisibility(View.GONE);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setVisibility(View.GONE);
        bpNumber = getIntent().getStringExtra("bpNumber");
        BpType = CommonUtils.To_String(getIntent().getStringExtra("BpType"));
        listView = (ListView) findViewById(R.id.visit_agent_listview);
        // The request runs off the main thread in QueryThread while the wait dialog is shown, with
        // this activity as its IWaitParent.
        WaitTool.showDialog(context, null, this);
        new Thread(new QueryThread()).start();

    }

    @Override
    public void updateResultsInUi() {
        // Three outcomes: a null list gets an error toast, a non-empty list is displayed, and an
        // empty list prompts to add a contact only when BpType is not empty.
        if (resultlist == null) {
            ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
        } else {
            if (resultlist.size() > 0) {
                LogTool.d("AccountLinkManElementSet====sssxxxsss==="
                        + resultlist);
                // A new adapter is built on every refresh, binding PartnerName and MobNumber of
                // each row to the name and phone views; the row click listener is attached only
                // once there is data.
                adapter = new InsuranceEngineerListAdapter(this, resultlist,
                        R.layout.visit_agent_list, new String[]{"PartnerName",
                        "MobNumber"}, new int[]{
                        R.id.visit_agent_name_textView,
                        R.id.visit_agent_phone_textView}, true);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            } else {
                if (!BpType.equals("")) {
                    DispatchDialog dialog = new DispatchDialog(context,
                            getString(R.string.tishi),
                            getString(R.string.tianjialianxirentishi), this,
                            this, true);
                    dialog.show();
                }
            }
        }
        super.updateResultsInUi();
    }

    /*
     * 从RFC请求获得响应报文后，更新相关数据
     *
     * @see com.selbelia.crm.common.BastActivity#getNewRfcData(int, java.lang.String)
     */
    @Override
    protected void getNewRfcData(int requestType, String responeJsonString) {
        super.getNewRfcData(requestType, responeJsonString);

        // Only request type 1, the one getContanctList sends, is handled here; other types go only
        // to the superclass.
        if (requestType == 1) {
            Map<String, Object> results = CommonUtils
                    .json2Map(responeJsonString);
            if (results.get("ES_BP_TYPE") != null) {
                String borrowed = (String) results.get("ES_BP_TYPE");
            }
            // 获得listsList
            if (results.containsKey("ET_CONTACT")
                    && results.get("ET_CONTACT") != null) {
                resultlist = RfcDataUtil
                        .getNewMapList((List<Map<String, Object>>) results
                                .get("ET_CONTACT"));
            }
            mHandler.post(mUpdateResults);
        }

    }

    /**
     * 获取联系人信息
     */
    private void getContanctList() {
        // The request body is a single IS_INPUT map with user, language, version flag and partner
        // number, serialized by Gson and posted as request type 1 so getNewRfcData can recognize
        // the reply.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        Map<String, String> IS_INPUT = new HashMap<String, String>();
        IS_INPUT.put("USERNAME", SanyCrmApplication.getInstance()
                .getCurrentUserId());
        IS_INPUT.put("LANGU", SanyCrmApplication.getInstance()
                .getLanguageType());
        IS_INPUT.put("FLAG", SanyCrmApplication.getInstance().getVersionType());// 访问标记
        IS_INPUT.put("BP_NUMBER", bpNumber);
        resultMap.put("IS_INPUT", IS_INPUT);

        String binFinParamsJson = new Gson().toJson(resultMap);
        System.out.println(binFinParamsJson);
        // The two zeros sit where the paged lead list passes its skip and top values.
        postRfcData(1, "ZFM_R_MOB_ACCOUNT_DETAIL", binFinParamsJson, 0, 0);
    }

    class QueryThread implements Runnable {

        @Override
        public void run() {
            try {
                // Exceptions from building or posting the request are only printed; nothing
                // reaches the user from here.
                getContanctList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Reuses the launching intent, so its original extras travel back with the chosen
        // contact's BpNumber, PartnerName, MobNumber and email; arg2 indexes resultlist directly
        // because this plain ListView has no header row.
        Intent intent = getIntent();
        intent.putExtra(
                "BpNumber",
                CommonUtils.To_String(resultlist.get(arg2).get("BpPartner")
                        .toString()));
        intent.putExtra("PartnerName",
                CommonUtils.To_String(resultlist.get(arg2).get("PartnerName")
                        .toString()));
        intent.putExtra("MobNumber",
                CommonUtils.To_String(resultlist.get(arg2).get("MobNumber")
                        .toString()));
        intent.putExtra("email",
                CommonUtils.To_String(resultlist.get(arg2).get("SmtpAddr")
                        .toString()));
        // RESULT_OK with these extras is the only result this screen sets; leaving by the back
        // button finishes without one.
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit: // 点击"完成"按钮，关闭页面
                finish();
                break;
        }

    }

    /**
     * 处理触屏事件
     *
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Finishes on the first touch event delivered to the back button, the press itself rather
        // than its release, and returns false so the event is not consumed.
        switch (v.getId()) {
            case R.id.backBtn:// 如果是"左上角返回"菜单
                finish();
                break;
        }
        return false;
    }

    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    public void dialogDispatch() {
        Intent intent = new Intent();
        // An empty version type leads to the create screens and any other value to the edit
        // screens; in both cases BpType "1" picks the person variant over the enterprise one, and
        // every target receives activityFlag "edit" plus the partner type and number.
        if ("".equals(SanyCrmApplication.getInstance().getVersionType())) {
            if ("1".equals(BpType)) {
                intent.setClass(this, CreatePersonActivity.class);
            } else {
                intent.setClass(this, CreateEnterpriseActivity.class);
            }
        } else {
            if ("1".equals(BpType)) {
                intent.setClass(this, CustomerEditPersonalActivity.class);
            } else {
                intent.setClass(this, CustomerEditCompanyActivity.class);
            }
        }
        intent.putExtra("activityFlag", "edit");
        intent.putExtra("bpType", BpType);
        intent.putExtra("bpNumber", bpNumber);

        // Request code 4 is what onActivityResult watches to reload the contacts.
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload runs for request 4 whatever the result code, so coming back from the edit
        // screen by cancelling also queries again.
        if (requestCode == 4) {
            WaitTool.showDialog(context, null, this);
            new Thread(new QueryThread()).start();
        }
    }
}
