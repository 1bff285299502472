/*
 * Lists service support orders for the order id and status in the launch intent, loading 20 rows
 * per page as the user pulls up at the bottom. searchData sends an IS_BASE/IS_INPUT JSON request
 * for "ZFM_R_MOB_ZFP2_LIST" through SanyService with the current skip and top. It copies each
 * returned ET_LIST row's fields into the keys that the adapter and the item click read, and posts
 * the page to mHandler with mUpdateResults. returnFlag and ErrorMessage carry the outcome from the
 * callback to updateResultsInUi. Tapping an eligible row opens MaintenanceReplacementActivity, and
 * its return clears the list and reloads from the first page.
 */
package com.selbelia.crm.servicesupport;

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
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.workorder.MaintenanceReplacementActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

public class MaintenanceReplacementListActivity extends BastActivity implements
        IWaitParent, View.OnClickListener, View.OnTouchListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    /**
     * The activity itself, kept for toasts, dialogs and service calls.
     */
    private Context context;
    private SanyCrmApplication app;
    private PullToRefreshListView listView;//列表
    private SimpleAdapter adapter;//适配器
    private TextView titleContent;//标题
    private Button btnBack;
    private SanyService service;
    private Bundle extras;
    /**
     * Page size: each request asks for this many rows.
     */
    private int top = 20;
    /**
     * Row offset of the page being requested; onRefresh adds top before loading, and postFailure
     * takes it back.
     */
    private int skip = 0;
    /**
     * Outcome read by updateResultsInUi: 0 shows the rows, 4 shows ErrorMessage, and any other
     * value only ends the refresh.
     */
    private int returnFlag;
    public static final int NUM_UPDATE = 1001;
    /**
     * Backing list of the adapter, which holds this same instance, so it is changed in place and
     * never replaced.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Process type entries used to turn each row's type code into ProcessTypeDesc.
     */
    private List<DropData> listType = new ArrayList<>();
    private String ErrorMessage = "";

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        switch (returnFlag) {
            case 0:
                // Checks the whole list, so a later page with no rows shows no toast while earlier
                // rows remain.
                if (list.isEmpty()) {
                    ToastTool.showShortBigToast(context, R.string.hint_not_record);
                }
                adapter.notifyDataSetChanged();
                break;
            case 4:
                ToastTool.showShortBigToast(context, ErrorMessage);
                break;
            default:
                break;
        }
        // Runs for every outcome, ending the pull-up indicator whether the page loaded or failed.
        listView.onRefreshComplete();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        titleContent = (TextView) findViewById(R.id.titleContent);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);
        listView.setOnRefreshListener(this);
        // Only a pull at the bottom triggers a refresh, which onRefresh treats as loading the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnItemClickListener(this);
        // An empty version type picks the fuwuzhichidan title, and any other value picks the
        // haiwaifuwuzhichidan one; onCreate and onItemClick branch on the same test.
        if ("".equals(app.getVersionType())) {
            titleContent.setText(R.string.fuwuzhichidan);
        } else {
            titleContent.setText(R.string.haiwaifuwuzhichidan);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_list);
        app = SanyCrmApplication.getInstance();
        context = this;
        extras = getIntent().getExtras();
        if ("".equals(app.getVersionType())) {
            // Loaded before the first request, since each row's description is looked up in this
            // list.
            listType = CommonUtils.getDataBaseData(context, "strClass", "=", "PROCESS_TYPE");
        } else {
            listType = CommonUtils.getDataBaseData(context, "strClass", "=", "PROCESSTYPE_FSV");
        }
        // Must follow the assignment of app, because initView reads its version type.
        initView();
        // Each "from" key must match a key that searchData puts in every row; its value is shown
        // in the view id at the same index.
        adapter = new SimpleAdapter(MaintenanceReplacementListActivity.this,
                list, R.layout.item_maintenance_replacement_list,
                new String[]{"CustomerT", "ObjectId_output",
                        "ProcessTypeDesc", "CreatedAt", "StatusText"}, new int[]{
                R.id.txtCustomer, R.id.txtObjectId, R.id.txtProcessType,
                R.id.txtCreatedAt, R.id.txtStatus});
        listView.setAdapter(adapter);
        service = new SanyService();
        WaitTool.showDialog(context, null, this);
        searchData();
    }

    /**
     * The back button is handled in onTouch; no view here registers this listener.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Requests the page at skip with top rows; extras must hold "orderId" and "status", and the
     * result reaches the screen only through mHandler.
     */
    private void searchData() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> isBase = new HashMap<>();
        Map<String, Object> isInput = new HashMap<>();
        isBase.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        isBase.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        isBase.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        isInput.put("OBJECT_ID", extras.getString("orderId"));
        isInput.put("STATUS", extras.getString("status"));
        isInput.put("CREATED_BY", "");
        isInput.put("ZZSH_NAT_SAGT", "");
        isInput.put("ZZSH_NAT_BSYB", "");
        params.put("IS_BASE", isBase);
        params.put("IS_INPUT", isInput);
        Gson gson = new Gson();
        // Produces {"IS_BASE":{...},"IS_INPUT":{...}}; the key order inside each object follows
        // HashMap, not insertion order.
        String jsonParam = gson.toJson(params);
        service.getRfcData(context, "ZFM_R_MOB_ZFP2_LIST", jsonParam, skip, top, new RfcDataListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // The rows go into the adapter's list on the screen's thread, with its notice: a layout
                    // between a change made here and the notice finds the list changed and throws.
                    final List<Map<String, Object>> rows = new ArrayList<>();
                    try {
                        Map<String, Object> resultMap = CommonUtils.json2Map(result);
                        // A missing ET_LIST leaves null and makes the loop throw, as does a wrong
                        // element type; both go to the catch and are reported as failures.
                        List<Map<String, Object>> listTemp = (List<Map<String, Object>>) resultMap.get("ET_LIST");
                        for (Map<String, Object> map : listTemp) {
                            // Copies the upper-case response fields into the keys that the adapter
                            // and onItemClick read; the original keys stay in each map.
                            map.put("Guid", CommonUtils.To_String(map.get("GUID")));
                            map.put("ProcessType", CommonUtils.To_String(map.get("PROCESS_TYPE")));
                            map.put("ProcessTypeDesc", CommonUtils.getDropValue(CommonUtils.To_String(map.get("PROCESS_TYPE")), listType));
                            map.put("ObjectId_output", CommonUtils.To_String(map.get("OBJECT_ID")));
                            map.put("Status_output", CommonUtils.To_String(map.get("STATUS")));
                            map.put("StatusText", CommonUtils.To_String(map.get("STATUS_TEXT")));
                            map.put("Description", CommonUtils.To_String(map.get("DESCRIPTION")));
                            // Keeps the first 10 characters, so a value shaped "YYYY-MM-DD
                            // hh:mm:ss" shows as "YYYY-MM-DD"; shorter values pass unchanged.
                            if (CommonUtils.To_String(map.get("CREATED_AT")).length() > 10) {
                                map.put("CreatedAt", CommonUtils.To_String(map.get("CREATED_AT")).substring(0, 10));
                            } else {
                                map.put("CreatedAt", CommonUtils.To_String(map.get("CREATED_AT")));
                            }
                            map.put("CreatedBy_output", CommonUtils.To_String(map.get("CREATED_BY")));
                            map.put("Zzlgorth", CommonUtils.To_String(map.get("ZZLGORTH")));
                            map.put("ZzlgorthDes", CommonUtils.To_String(map.get("ZZLGORTH_DES")));
                            map.put("Agent", CommonUtils.To_String(map.get("AGENT")));
                            map.put("AgentDesc", CommonUtils.To_String(map.get("AGENT_DESC")));
                            map.put("Customer", CommonUtils.To_String(map.get("CUSTOMER")));
                            map.put("CustomerT", CommonUtils.To_String(map.get("CUSTOMER_T")));
                            rows.add(map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        postFailure(e.toString());
                        return;
                    }
                    // Reached only when every row was parsed.
                    returnFlag = 0;
                    mHandler.post(() -> {
                        // Appended rather than replaced, so pages accumulate; onActivityResult
                        // clears the list before a full reload.
                        list.addAll(rows);
                        mUpdateResults.run();
                    });
                }
            }
            @Override
            public void onFail(String errorMsg) {
                postFailure(errorMsg);
            }
        });
    }

    /**
     * Records the message and flag 4, then on mHandler withdraws the page advance, so the next
     * pull asks for the same page again.
     */
    private void postFailure(String errorMsg) {
        ErrorMessage = errorMsg;
        returnFlag = 4;
        mHandler.post(() -> {
            // With top 20, a failed second page turns skip 20 back into 0, while a failed first
            // page leaves skip at 0, since subtracting would make it negative.
            if (skip >= top) {
                skip -= top;
            }
            mUpdateResults.run();
        });
    }

    /**
     * Builds an OData query URI from equality criteria with the same top and skip, fills rows
     * through NetRequestUtils.searchData, and takes returnFlag from its result.
     */
    class QueryMaintenanceReplacementThread implements Runnable {

        @Override
        public void run() {
            Criterion user = Restrictions.eq("User", app.getCurrentUserId());
            Criterion lang = Restrictions.eq("Langu", app.getLanguageType());
            Criterion flagF = Restrictions.eq("FlagF", app.getVersionType());
            Criterion objectID = Restrictions.eq("ObjectId", extras.getString("orderId"));
            Criterion status = Restrictions.eq("Status", extras.getString("status"));
            Criterion createdBy = Restrictions.eq("CreatedBy", "");
            Criterion zzshNatSagt = Restrictions.eq("ZzshNatSagt", "");
            Criterion zzshNatBsyb = Restrictions.eq("ZzshNatBsyb", "");
            String uri = GetMethodUtils.createQueryUri(
                    "FSVZfp2ListElementSet", top, skip, new Criterion[]{user, lang, flagF, objectID, status, createdBy, zzshNatSagt, zzshNatBsyb});
            List<Map<String, Object>> listTemp = new ArrayList<Map<String, Object>>();
            if (!listTemp.isEmpty()) {
                listTemp.clear();
            }
            // returnFlag is whatever NetRequestUtils returns, so codes other than 0 and 4 reach
            // the default case of updateResultsInUi.
            returnFlag = NetRequestUtils.searchData(context, uri, listTemp);
            for (int i = 0; i < listTemp.size(); i++) {
                Map<String, Object> map = listTemp.get(i);
                // Dates are reformatted by ChangeDateYYYY_MM_DD, and process types are described
                // from listType, before each row joins list.
                map.put("CreatedAt", CommonUtils.ChangeDateYYYY_MM_DD(map.get("CreatedAt")));
                map.put("ProcessTypeDesc", CommonUtils.getDropValue(CommonUtils.To_String(map.get("ProcessType")), listType));
                list.add(map);
            }
            mHandler.post(mUpdateResults);
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull at the bottom advances skip by top, for example from 0 to 20, and requests that
        // page; a shown header loads nothing.
        if (!refreshView.isHeaderShown()) {
            skip += top;
            searchData();
        }
    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is not consumed; the back button's behavior is left to
        // CommonUtils.setBackOnTouch.
        switch (v.getId()) {
            case R.id.backBtn:
                CommonUtils.setBackOnTouch(btnBack, event, this);
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the request code is checked, so any return from the detail screen, whatever its
        // result code, reloads the list.
        switch (requestCode) {
            case NUM_UPDATE:
                if (list != null) {
                    list.clear();
                }
                // Clearing the list and resetting skip together make the reload start at the first
                // page without duplicating rows.
                skip = 0;
                WaitTool.showDialog(context, null, this);
                searchData();
                break;
            default:
                break;
        }
    }

    @Override
    public void activityFinish() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is one ahead of list, so position 1 maps to list index 0.
        Map<String, Object> map = list.get(position - 1);

        // Opens the detail screen when the version type is empty, or when the row's status is
        // neither "OPEN" nor "CNF1"; for example, a non-empty version type with status "OPEN" does
        // nothing.
        if ("".equals(app.getVersionType())
                || !("OPEN".equals(CommonUtils.To_String(map.get("Status_output"))) || "CNF1"
                .equals(CommonUtils.To_String(map.get("Status_output"))))) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("activityFlag", "update");
            bundle.putString("ObjectId",
                    CommonUtils.To_String(map.get("ObjectId_output")));
            bundle.putString("Status",
                    CommonUtils.To_String(map.get("Status_output")));
            bundle.putString("ProcessType",
                    CommonUtils.To_String(map.get("ProcessType")));
            intent.putExtras(bundle);
            intent.setClass(context, MaintenanceReplacementActivity.class);
            // NUM_UPDATE ties the return from this screen to the reload in onActivityResult.
            startActivityForResult(intent, NUM_UPDATE);
        }
    }

}
