/*
 * Shows one customer's collection data in a single list screen, in one of two modes chosen by the
 * activityFlag extra: "detail" lists outstanding loan rows, and "record" lists collection feedback
 * rows with a status filter. onCreate reads the extras, builds the views, loads two code tables,
 * shows a wait dialog and sends one RFC request through SanyService. The listener copies
 * upper-case response fields into camel-case keys and posts each row into the shared list on
 * mHandler. It then sets returnFlag and posts mUpdateResults. updateResultsInUi reformats dates
 * and amounts in place and binds a SimpleAdapter, or shows ErrorMessage in a toast after a
 * failure.
 */
package com.selbelia.crm.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.AbstractPopupWindowActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 催收工作台界面：在外贷款明细、催收历史
 */

public class CollectionDetailActivity extends AbstractPopupWindowActivity implements IWaitParent, View.OnTouchListener, View.OnClickListener {
    /**
     * initView makes layoutTitle and layoutStatus visible only in record mode.
     */
    private LinearLayout layoutTitle, layoutStatus;
    private ListView listView;
    private Button btnBack, btnStatus;
    private TextView txtTitleContent;
    private TextView txtCustomerName;
    private SanyCrmApplication app;
    private Context context;
    /**
     * Holds the rows for the list view and is shared by both fetch methods, updateResultsInUi and
     * the status filter. A fetch clears it, refills it only through tasks posted on mHandler, and
     * updateResultsInUi then rewrites its values in place for display.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * onCreate loads this list from code class ZC04 and collectionMethodList from ZC03. Record
     * mode uses them to turn each row's result and method codes into display text.
     */
    private List<DropData> collectionResultList = new ArrayList<DropData>();
    private List<DropData> collectionMethodList = new ArrayList<DropData>();
    /**
     * Holds one map per entry of R.array.collection_status, keyed by "name", in array order. It
     * backs the status popup, and a popup position indexes it directly.
     */
    private List<Map<String, Object>> statusList = new ArrayList<Map<String, Object>>();
    private SanyService service;
    private String strCustomerId;
    private String strCustomerName;
    /**
     * Comes from the intent extra and is either "detail" or "record". Any other value sets no
     * title, builds no popup and sends no request.
     */
    private String activityFlag;
    /**
     * Chooses the branch in updateResultsInUi: 0 after a parsed response, or 4 after onFail or a
     * parse error, with ErrorMessage then holding the text to show.
     */
    private int returnFlag;
    private String ErrorMessage = "";
    /**
     * initView creates this only in record mode, which is also the only mode where it shows
     * layoutStatus with the status button.
     */
    private PopupWindow statusPopupWindow;

    @Override
    public void updateResultsInUi() {
        // Runs from the posted mUpdateResults task. The fetch listeners post each row's add before
        // posting this update, so the rows are in the list when it runs on the same queue.
        switch (this.returnFlag) {
            case 0: // 接口获取数据
                try {
                    // An empty list still gets a new adapter below, so the previous rows are
                    // replaced by an empty view alongside the toast.
                    if (list.isEmpty()) {
                        ToastTool.showShortBigToast(context, R.string.hint_not_record);
                    }
                    if (("detail").equals(activityFlag)) {//在外贷款明细列表
                        for (int i = 0; i < list.size(); i++) {
                            Map m = list.get(i);
                            // Timestamps longer than ten characters keep only their first ten, so
                            // a 19-character date-and-time value shrinks to its date part; shorter
                            // values are stored unchanged. Both branches store the To_String
                            // result, so a missing value becomes a string too.
                            if (CommonUtils.To_String(list.get(i).get("DeliverDate")).length() > 10) {
                                m.put("DeliverDate", CommonUtils.To_String(list.get(i).get("DeliverDate")).substring(0, 10));
                            } else {
                                m.put("DeliverDate", CommonUtils.To_String(list.get(i).get("DeliverDate")));
                            }

                            if (CommonUtils.To_String(list.get(i).get("Fkdat")).length() > 10) {
                                m.put("Fkdat", CommonUtils.To_String(list.get(i).get("Fkdat")).substring(0, 10));
                            } else {
                                m.put("Fkdat", CommonUtils.To_String(list.get(i).get("Fkdat")));
                            }

                            // Each amount is overwritten in the row map with the text
                            // CommonUtils.fmtMicrometer returns. After this loop the list holds
                            // display strings rather than the raw response values.
                            m.put("ContractAmt", CommonUtils.fmtMicrometer(list.get(i).get("ContractAmt")));
                            m.put("Dqdq", CommonUtils.fmtMicrometer(list.get(i).get("Dqdq")));
                            m.put("Yqhk", CommonUtils.fmtMicrometer(list.get(i).get("Yqhk")));
                            m.put("Dqys", CommonUtils.fmtMicrometer(list.get(i).get("Dqys")));
                            m.put("Dyhk", CommonUtils.fmtMicrometer(list.get(i).get("Dyhk")));

                            // The label beside the contract number depends on PoNumberUc: an empty
                            // value picks t_xiaoshouhetonghao, and any other value picks
                            // t_rongzihetonghao. The label is stored under the textview2 key so
                            // the adapter binds it like a data field.
                            if (("").equals(CommonUtils.To_String(list.get(i).get("PoNumberUc")))) {
                                m.put("textview2", getString(R.string.t_xiaoshouhetonghao));
                            } else {
                                m.put("textview2", getString(R.string.t_rongzihetonghao));
                            }
                            list.set(i, m);
                        }
                        // The key array and the view id array pair up by position. The fourteen
                        // keys must stay in the same order as the fourteen ids, or values land in
                        // the wrong views.
                        SimpleAdapter itemAdapter = new SimpleAdapter(
                                this, list, R.layout.item_collection_detail,
                                new String[]{"ObjectId", "PoNumberUc", "RzorgDesc", "DeliverDate", "Fkdat", "CustomerDesc", "Dyhk",
                                        "NumberInt", "ContractAmt", "Dqdq", "Dqys", "Yqhk", "HkzrrDesc", "textview2"},
                                new int[]{R.id.salesNo, R.id.LoanNo, R.id.financingInstitution, R.id.deliverTime,
                                        R.id.loanTime, R.id.buyPerson, R.id.monthGetmoney, R.id.contractNo, R.id.contractPrice,
                                        R.id.currentMoney, R.id.currentgetmoney, R.id.overduePayment, R.id.loanPerson, R.id.textview2}
                        );
                        listView.setAdapter(itemAdapter);
                    } else if (("record").equals(activityFlag)) {//催收反馈列表
                        for (int i = 0; i < list.size(); i++) {
                            Map m = list.get(i);
                            // Method and result codes are replaced by the text
                            // CommonUtils.getDropValue finds for them in the ZC03 and ZC04 tables.
                            // onCreate loads those tables before it sends the request.
                            m.put("Zzfld00001g", CommonUtils.getDropValue(CommonUtils.To_String(list.get(i).get("Zzfld00001g")), collectionMethodList));
                            m.put("Zzfld00001h", CommonUtils.getDropValue(CommonUtils.To_String(list.get(i).get("Zzfld00001h")), collectionResultList));
                            // Uses the same ten-character date trim as the detail branch, applied
                            // here to the creation and commitment dates.
                            if (CommonUtils.To_String(list.get(i).get("CreateDate")).length() > 10) {
                                m.put("CreateDate", CommonUtils.To_String(list.get(i).get("CreateDate")).substring(0, 10));
                            } else {
                                m.put("CreateDate", CommonUtils.To_String(list.get(i).get("CreateDate")));
                            }
                            if (CommonUtils.To_String(list.get(i).get("Zzfld00001m")).length() > 10) {
                                m.put("Zzfld00001m", CommonUtils.To_String(list.get(i).get("Zzfld00001m")).substring(0, 10));
                            } else {
                                m.put("Zzfld00001m", CommonUtils.To_String(list.get(i).get("Zzfld00001m")));
                            }
                            m.put("Zzfld00001n", CommonUtils.fmtMicrometer(list.get(i).get("Zzfld00001n")));
                            m.put("Zzfld00001p", CommonUtils.fmtMicrometer(list.get(i).get("Zzfld00001p")));
                            list.set(i, m);
                        }
                        // The same eight-key mapping is repeated in onItemClick for the filtered
                        // view, so both copies must keep the same key-to-id order.
                        SimpleAdapter itemAdapter = new SimpleAdapter(
                                this, list, R.layout.item_collection_record,
                                new String[]{"ObjectId", "Zzfld00001g", "Zzfld00001n", "Zzfld00001h", "CreateDate", "StatusT", "Zzfld00001m", "Zzfld00001p"},
                                new int[]{R.id.feedbackNo, R.id.collectionType, R.id.commitmentAmount, R.id.collectionResult,
                                        R.id.feedbackTime, R.id.status, R.id.commitmentTime, R.id.monthMoney});
                        listView.setAdapter(itemAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogTool.e("get data num error ! " + e);
                }
                break;
            case 4: // 数据获取失败
                // ErrorMessage holds either the server text passed to onFail or the exception text
                // from a failed parse.
                ToastTool.showShortBigToast(context, ErrorMessage);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById looks the views up in it.
        this.setContentView(R.layout.activity_collection_detail);
        Intent intent = getIntent();
        // The extras are read before initView runs, because initView chooses the title, the status
        // bar and the popup from activityFlag and shows strCustomerName.
        activityFlag = intent.getStringExtra("activityFlag");
        strCustomerName = intent.getStringExtra("customerName");
        strCustomerId = intent.getStringExtra("customerId");
        initView();
        // The service is created here, before either fetch method uses it at the end of onCreate.
        service = new SanyService();
        app = SanyCrmApplication.getInstance();
        context = this;

        // Only detail rows open CollectionPlanListActivity, passing the tapped row's ObjectId,
        // ProcessType and NumberInt. getDetailData sets all three keys as strings on every row it
        // adds. In record mode a tap does nothing here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int which,
                                    long arg3) {
                if (("detail").equals(activityFlag)) {
                    Intent intent = new Intent();
                    intent.setClass(context, CollectionPlanListActivity.class);
                    intent.putExtra("ObjectId", list.get(which).get("ObjectId").toString());
                    intent.putExtra("ProcessType", list.get(which).get("ProcessType").toString());
                    intent.putExtra("NumberInt", list.get(which).get("NumberInt").toString());
                    startActivity(intent);
                }
            }
        });

        list.clear();
        // These code tables are loaded before the request is sent, so they are ready when
        // updateResultsInUi converts record codes.
        collectionResultList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZC04");
        collectionMethodList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZC03");

        // 显示加载中...
        WaitTool.showDialog(this, null, this);
        // Exactly one request is sent, matching the mode. Its listener later drives
        // updateResultsInUi through mHandler.
        if (("detail").equals(activityFlag)) {
            getDetailData();
        } else if (("record").equals(activityFlag)) {
            getRecordDate();
        }
    }

    public void BtnClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void activityFinish() {
        this.finish();

    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the back button registers this listener, and CommonUtils.setBackOnTouch receives
        // its events. Returning false leaves each event to the button's normal handling.
        if (v.getId() == R.id.backBtn) {
            CommonUtils.setBackOnTouch(btnBack, event, this);
        }
        return false;
    }

    /**
     * Looks up the views, registers the back button for touches and the status button for clicks.
     * In record mode it runs initStatus first, so statusList is already filled when it is passed
     * to iniPopupWindow.
     */
    private void initView() {
        layoutTitle = (LinearLayout) findViewById(R.id.layoutTitle);
        layoutStatus = (LinearLayout) findViewById(R.id.layoutStatus);
        listView = (ListView) findViewById(R.id.listView);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnStatus = (Button) findViewById(R.id.btnStatus);
        btnBack.setOnTouchListener(this);
        btnStatus.setOnClickListener(this);

        txtTitleContent = (TextView) this.findViewById(R.id.titleContent);
        txtCustomerName = (TextView) findViewById(R.id.customerName);
        if (("detail").equals(activityFlag)) {
            txtTitleContent.setText(R.string.zaiwaidaikuanmingxi);
        } else if (("record").equals(activityFlag)) {
            initStatus();
            layoutStatus.setVisibility(View.VISIBLE);
            txtTitleContent.setText(R.string.cuishoulishi);
            layoutTitle.setVisibility(View.VISIBLE);
            txtCustomerName.setText(strCustomerName);

            statusPopupWindow = iniPopupWindow(statusList, new String[]{"name"});
        }
    }

    /**
     * Adds one map per string of the resource array, in array order, so popup position i matches
     * statusList index i.
     */
    private void initStatus() {
        String[] statusData = getResources().getStringArray(R.array.collection_status);
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < statusData.length; i++) {
            map = new HashMap<String, Object>();
            map.put("name", statusData[i]);
            statusList.add(map);
        }
    }

    /**
     * 获取催收反馈界面的数据
     */
    private void getRecordDate() {
        // The request nests the user id, version type and language under IS_BASE and puts the
        // customer id in IV_CUSTOMER. Gson serializes the map to JSON for the RFC
        // ZFM_R_MOB_CSORDER_SEARCH.
        Map<String, Object> mapParam = new HashMap<String, Object>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        map.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        map.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        mapParam.put("IS_BASE", map);//用户信息
        mapParam.put("IV_CUSTOMER", strCustomerId);

        Gson gson = new Gson();
        String strJson = gson.toJson(mapParam);
        // The list is emptied before the request is sent, so a new fetch does not add to the
        // previous rows.
        if (list != null) {
            list.clear();
        } else {
            list = new ArrayList<Map<String, Object>>();
        }

        service.getRfcData(
                context,
                "ZFM_R_MOB_CSORDER_SEARCH",
                strJson,
                0,
                0,
                new RfcDataListener() {
                    @Override
                    public void onSuccess(String result) {
                        // A null result posts nothing, so neither the list nor the screen changes
                        // for that response.
                        if (result != null) {
                            try {
                                Map<String, Object> map = CommonUtils.json2Map(result);
                                // If ET_RESULT is missing or not a list, the loop throws. The
                                // catch drops the rows added so far and posts the error.
                                List<Map<String, Object>> mapList = (List<Map<String, Object>>) map.get("ET_RESULT");
                                for (Map<String, Object> m : mapList) {
                                    // Each row keeps its upper-case keys and gains camel-case
                                    // copies as strings. The adapters and the status filter read
                                    // only the camel-case keys.
                                    m.put("ObjectId", CommonUtils.To_String(m.get("OBJECT_ID")));
                                    m.put("Status", CommonUtils.To_String(m.get("STATUS")));
                                    m.put("StatusT", CommonUtils.To_String(m.get("STATUS_T")));
                                    m.put("GmbpDesc", CommonUtils.To_String(m.get("GMBP_DESC")));
                                    m.put("CreateDate", CommonUtils.To_String(m.get("CREATE_DATE")));
                                    m.put("Cslx", CommonUtils.To_String(m.get("CSLX")));
                                    m.put("Zzfld00001f", CommonUtils.To_String(m.get("ZZFLD00001F")));
                                    m.put("Csfs", CommonUtils.To_String(m.get("CSFS")));
                                    m.put("Zzfld00001g", CommonUtils.To_String(m.get("ZZFLD00001G")));
                                    m.put("Csjg", CommonUtils.To_String(m.get("CSJG")));
                                    m.put("Zzfld00001h", CommonUtils.To_String(m.get("ZZFLD00001H")));
                                    m.put("Zzfld00001m", CommonUtils.To_String(m.get("ZZFLD00001M")));
                                    m.put("Zzfld00001n", CommonUtils.To_String(m.get("ZZFLD00001N")));
                                    m.put("Zzfld00001o", CommonUtils.To_String(m.get("ZZFLD000010")));
                                    m.put("Zzfld00001p", CommonUtils.To_String(m.get("ZZFLD00001P")));
                                    m.put("Zzfld00001q", CommonUtils.To_String(m.get("ZZFLDQ0001N")));
                                    mHandler.post(() -> list.add(m)); // on the UI thread, which the list view reads rows on
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The clear is posted after any adds already posted for this
                                // response, so on the same queue it removes them before the error
                                // update runs.
                                mHandler.post(() -> list.clear());
                                ErrorMessage = e.toString();
                                returnFlag = 4;
                                mHandler.post(mUpdateResults);
                                return;
                            }

                            // This success path sets returnFlag to 0 before posting, so the update
                            // runs the formatting and binding branch over the rows posted above.
                            returnFlag = 0;
                            mHandler.post(mUpdateResults);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // On failure the list stays as cleared before the request, and the update
                        // only shows the server text in a toast.
                        ErrorMessage = result;
                        returnFlag = 4;
                        mHandler.post(mUpdateResults);
                    }
                });
    }

    /**
     * 获取在外贷款明细的数据
     */
    private void getDetailData() {
        // Unlike the record request, this one puts the customer name rather than the id into
        // IS_DATA, next to the user id, version and language. IV_FLAG is fixed at "D", and the RFC
        // is ZFM_R_MOB_ACCPAY_QUERY.
        Map<String, Object> mapParam = new HashMap<String, Object>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        map.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        map.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        map.put("CUSTOMER", strCustomerName);
        mapParam.put("IS_DATA", map);//用户信息
        mapParam.put("IV_FLAG", "D");

        Gson gson = new Gson();
        String strJson = gson.toJson(mapParam);
        if (list != null) {
            list.clear();
        } else {
            list = new ArrayList<Map<String, Object>>();
        }

        service.getRfcData(
                context,
                "ZFM_R_MOB_ACCPAY_QUERY",
                strJson,
                0,
                0,
                new RfcDataListener() {
                    @Override
                    public void onSuccess(String result) {

                        if (result != null) {
                            try {
                                Map<String, Object> map = CommonUtils.json2Map(result);
                                // A missing ET_DETAILS is handled as in the record request.
                                List<Map<String, Object>> mapList = (List<Map<String, Object>>) map
                                        .get("ET_DETAILS");
                                for (Map<String, Object> m : mapList) {
                                    // Mapping follows getRecordDate: each response key gets a
                                    // camel-case string copy. The row click set up in onCreate
                                    // later reads ObjectId, ProcessType and NumberInt.
                                    m.put("ObjectId", CommonUtils.To_String(m.get("OBJECT_ID")));
                                    m.put("ProcessType", CommonUtils.To_String(m.get("PROCESS_TYPE")));
                                    m.put("NumberInt", CommonUtils.To_String(m.get("NUMBER_INT")));
                                    m.put("PoNumberUc", CommonUtils.To_String(m.get("PO_NUMBER_UC")));
                                    m.put("ContractAmt", CommonUtils.To_String(m.get("CONTRACT_AMT")));
                                    m.put("Waers", CommonUtils.To_String(m.get("WAERS")));
                                    m.put("Customer", CommonUtils.To_String(m.get("CUSTOMER")));
                                    m.put("CustomerDesc", CommonUtils.To_String(m.get("CUSTOMER_DESC")));
                                    m.put("BpGm", CommonUtils.To_String(m.get("Bp_GM")));
                                    m.put("GmPartner", CommonUtils.To_String(m.get("GM_PARTNER")));
                                    m.put("Rzorg", CommonUtils.To_String(m.get("RZORG")));
                                    m.put("RzorgDesc", CommonUtils.To_String(m.get("RZORG_DESC")));
                                    m.put("DeliverDate", CommonUtils.To_String(m.get("DELIVER_DATE")));
                                    m.put("Fkdat", CommonUtils.To_String(m.get("FKDAT")));
                                    m.put("Dqys", CommonUtils.To_String(m.get("DQYS")));
                                    m.put("Dqdq", CommonUtils.To_String(m.get("DQDQ")));
                                    m.put("Dyhk", CommonUtils.To_String(m.get("DYHK")));
                                    m.put("Yqhk", CommonUtils.To_String(m.get("YQHK")));
                                    m.put("Hkzrr", CommonUtils.To_String(m.get("HKZRR")));
                                    m.put("HkzrrDesc", CommonUtils.To_String(m.get("HKZRR_DESC")));
                                    mHandler.post(() -> list.add(m)); // on the UI thread, which the list view reads rows on
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // As in getRecordDate, the posted clear follows the adds already
                                // posted, and the error update follows the clear.
                                mHandler.post(() -> list.clear());
                                ErrorMessage = e.toString();
                                returnFlag = 4;
                                mHandler.post(mUpdateResults);
                                return;
                            }

                            // Success sets returnFlag to 0, so the detail branch of
                            // updateResultsInUi formats the rows and binds them.
                            returnFlag = 0;
                            mHandler.post(mUpdateResults);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // The failure text is kept for the toast, and the list stays empty from
                        // the clear before the request.
                        ErrorMessage = result;
                        returnFlag = 4;
                        mHandler.post(mUpdateResults);
                    }
                });
    }

    /**
     * Handles a pick in the status popup: it closes the popup, puts the picked name on the button
     * and binds a new adapter. Picking the R.string.quanbu entry binds the full list. Any other
     * name binds only the rows whose StatusT equals it exactly. Example: with rows whose StatusT
     * is A, B and A and name A picked, the view shows the first and third rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        statusPopupWindow.dismiss();
        btnStatus.setText(CommonUtils.To_String(statusList.get(position).get("name")));

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (getString(R.string.quanbu).equals(CommonUtils.To_String(statusList.get(position).get("name")))) {
            // This binds the shared list itself rather than a copy, so the view shows the
            // formatted values that updateResultsInUi wrote.
            list = this.list;
        } else {
            // The filtered list holds the same row map objects as the shared list, not copies.
            // StatusT is never reformatted, so it compares as the raw response text.
            for (int i = 0; i < this.list.size(); i++) {
                if (CommonUtils.To_String(this.list.get(i).get("StatusT")).equals(
                        CommonUtils.To_String(statusList.get(position).get("name")))) {
                    list.add(this.list.get(i));
                }
            }
        }
        if (list != null) {
            SimpleAdapter itemAdapter = new SimpleAdapter(
                    this, list, R.layout.item_collection_record,
                    new String[]{"ObjectId", "Zzfld00001g", "Zzfld00001n", "Zzfld00001h", "CreateDate", "StatusT", "Zzfld00001m", "Zzfld00001p"},
                    new int[]{R.id.feedbackNo, R.id.collectionType, R.id.commitmentAmount, R.id.collectionResult,
                            R.id.feedbackTime, R.id.status, R.id.commitmentTime, R.id.monthMoney});
            listView.setAdapter(itemAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles the popup under btnStatus: a tap while the popup is showing dismisses it, and a
        // tap while it is hidden shows it as a drop-down.
        switch (v.getId()) {
            case R.id.btnStatus:
                if (statusPopupWindow.isShowing()) {
                    statusPopupWindow.dismiss();
                } else {
                    statusPopupWindow.showAsDropDown(btnStatus);
                }
                break;
        }
    }

}
