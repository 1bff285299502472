/*
 * Shows a pick list of key/label rows and returns the tapped row to the launching screen as a
 * RESULT_OK result, then finishes. The strClass extra chooses where the rows come from. Names
 * containing "Set" start a remote RFC query through SanyService; the agent lists first try the
 * local agent table. Names containing "array" read a string-array resource, and any other name
 * reads the local dropdown table, narrowed to the allowed next statuses when the flag extra is
 * "Y". All rows live in the shared list field, which the SimpleAdapter reads by reference. Remote
 * callbacks set returnFlag and post through the inherited mHandler, so rows are appended and
 * mUpdateResults runs on the UI thread.
 */
package com.selbelia.crm.common.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.index.Agent;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.workorder.FaultIntroductionActivity;
import com.selbelia.crm.workorder.bean.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择
 */
public class SpinnerChoiceActivity extends BastActivity implements
        View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, IWaitParent {
    /**
     * Pull-to-refresh is switched off in initView, so this behaves as a plain list, but its item
     * positions start one above the list indices (see onItemClick).
     */
    private PullToRefreshListView listView;
    /**
     * Backing rows for the adapter: each map carries "content" (the text bound to txtContent) and
     * "key" (the value returned to the caller). The adapter holds this exact object, so loaders
     * must add to it in place; assigning a new list would leave the adapter showing the old one.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;
    private TextView txtTitle;
    private Button btnBack;
    /**
     * Outcome code that updateResultsInUi switches on; the remote callbacks here set it to 0 on
     * success and 4 on failure just before posting the update.
     */
    private int returnFlag;
    /**
     * strClass selects both the data source in initView and the result format in onItemClick;
     * ErrorMessage receives the failure text passed to onFail.
     */
    private String strClass, ErrorMessage = "";
    /**
     * Caller's extras, read throughout: strClass, strTitle, flag, status, type, arrayId and
     * position, plus the remote query parameters IvBp, IvPrdGroup, IvSyb and IvCustomerId.
     */
    private Bundle intentExtras;
    private Context context;
    private SanyCrmApplication app;
    private ImageView imgi;

    /**
     * One service instance shared by every remote query this screen starts.
     */
    private SanyService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = SpinnerChoiceActivity.this;
        app = SanyCrmApplication.getInstance();
        setContentView(R.layout.activity_contract_list);
        // The launching intent must carry extras including "strClass", because initView calls
        // strClass.contains immediately and every branch depends on it.
        intentExtras = this.getIntent().getExtras();
        strClass = intentExtras.getString("strClass");
        service = new SanyService();
        initView();
    }

    @Override
    public void updateResultsInUi() {
        // Only runs the refresh or error handling; for any value other than 0, -1, -2 or 4 nothing
        // happens.
        switch (returnFlag) {
            case 0:
                // 数据正常返回显示
                if (!list.isEmpty()) {
                    // The refresh runs only when rows arrived, so an empty reply never redraws the
                    // list and shows the no-record toast instead.
                    listView.requestLayout();
                    adapter.notifyDataSetChanged();
                } else {
                    ToastTool.showShortBigToast(context,R.string.hint_not_record);
                }
                break;
            case -2:
                CommonUtils.AfterOnlineClose(context);
                break;
            case -1:
                CommonUtils.AfterOnlineError(context);
                break;
            case 4:
                CommonUtils.AfterOnlineFail(context);
                break;
        }
    }

    /**
     * Builds the row list synchronously for array and local-table sources, or starts an
     * asynchronous load for "Set" sources, then wires the views and creates the adapter over the
     * shared list.
     */
    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        btnBack = (Button) findViewById(R.id.backBtn);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        imgi = (ImageView) findViewById(R.id.imgi);
        // Maps each row's "content" entry to the txtContent view in item_spinner_choice; "key" is
        // kept in the row but never displayed.
        String from[] = {"content"};
        int[] to = {R.id.txtContent};

        // The "Set" test comes before the "array" test, so a name containing both is treated as
        // remote; the wait dialog is shown before the query starts.
        if (strClass.contains("Set")) {
            WaitTool.showDialog(context, null, this);
            if ("GetByjdListElementSet".equals(strClass)) {// 检查节点
                new Thread(new QueryMaintenanceNodeThread()).start();
            } else if ("GetZzlgorthListElementSet".equals(strClass)) {// 物流中心下库存地点
                // Unlike the other remote sources, this one is started directly on the calling
                // thread rather than on a new Thread.
                searchData1();
            } else if ("GetSYBOrgListElementSet".equals(strClass)) {
                // The first argument is the Flag value used to look up cached agents locally; the
                // second picks which reply table to read if the query goes remote.
                new Thread(new QueryAgentThread("SYB", strClass)).start();
            } else if ("GetDLSOrgListElementSet".equals(strClass)) {
                new Thread(new QueryAgentThread("DLS", strClass)).start();
            } else if ("GetFGSOrgListElementSet".equals(strClass)) {
                new Thread(new QueryAgentThread("BRANCH", strClass)).start();
            } else if ("GetSybSalesOrgElementSet".equals(strClass)) {
                new Thread(new QueryIntentSalesOrgList()).start();
            } else if ("SaleOrgListElementSet".equals(strClass)) {// 服务销售组织
                new Thread(new QueryServiceSalesOrgList()).start();
            }
        } else if (strClass.contains("array")) {// 从Android arrays文件赋值
            String[] array = getResources().getStringArray(
                    intentExtras.getInt("arrayId"));
            for (int i = 0; i < array.length; i++) {
                Map<String, Object> mp = new HashMap<String, Object>();
                mp.put("content", array[i]);
                mp.put("key", i);
                list.add(mp);
            }
        } else {
            // Every row in the local dropdown table whose strClass column equals this strClass; a
            // null result leaves the list empty.
            List<DropData> dropData = CommonUtils.getDataBaseData(context,
                    "strClass", "=", strClass);
            if (dropData != null) {
                // With flag "Y" the list is not the whole table but only the statuses allowed from
                // the caller's current "status", each looked up in the table through addList.
                if ("Y".equals(intentExtras.getString("flag"))) {
                    // Each of the statuses Z01 to Z04 offers the single choice Z01; any other
                    // status offers nothing.
                    if ("ZD_CLZT".equals(this.strClass)) {
                        if ("Z01".equals(intentExtras.getString("status"))) {
                            list.add(addList("Z01"));
                        } else if ("Z02".equals(intentExtras.getString("status"))) {
                            list.add(addList("Z01"));
                        } else if ("Z03".equals(intentExtras.getString("status"))) {
                            list.add(addList("Z01"));
                        } else if ("Z04".equals(intentExtras.getString("status"))) {
                            list.add(addList("Z01"));
                        }
                    } else if ("YV000001".equals(this.strClass)) {
                        // For YV000001 the choices depend on both the current status and the
                        // "type" extra; see getReturnList.
                        list.addAll(getReturnList(intentExtras.getString("status"), strClass));

                    } else if ("YV000002".equals(this.strClass)) {
                        list.addAll(getReturnMaintenanceList(intentExtras.getString("status"), strClass));

                    } else if ("ZV000003".equals(this.strClass)) {

                        // ACPT offers ACPT and ARRI, ARRI offers ARRI and FISH, and any other
                        // status yields an empty list.
                        if ("ACPT".equals(intentExtras.getString("status"))) {
                            list.add(addList("ACPT"));
                            list.add(addList("ARRI"));
                        } else if ("ARRI".equals(intentExtras.getString("status"))) {
                            list.add(addList("ARRI"));
                            list.add(addList("FISH"));
                        }

                    } else if ("ZV000002".equals(this.strClass)
                            || "ZV000019".equals(this.strClass)
                            || "ZV000024".equals(this.strClass)) {// 运维工单

                        // From SITF, types ZV01, ZV08, ZV21 and ZV22 may only stay or go to SRFI,
                        // while other types also get SUMT and SRFO. SEND and any unlisted status
                        // leave the list empty.
                        if ("SITF".equals(intentExtras.getString("status"))) {
                            if ("ZV01".equals(intentExtras.getString("type"))
                                    || "ZV08".equals(intentExtras.getString("type"))
                                    || "ZV21".equals(intentExtras.getString("type"))
                                    || "ZV22".equals(intentExtras.getString("type"))) {
                                list.add(addList("SITF"));
                                list.add(addList("SRFI"));
                            } else {
                                list.add(addList("SITF"));
                                list.add(addList("SUMT"));
                                list.add(addList("SRFI"));
                                list.add(addList("SRFO"));
                            }
                        } else if ("SUMT".equals(intentExtras.getString("status"))) {
                            list.add(addList("SUMT"));
                        } else if ("PASS".equals(intentExtras.getString("status"))) {
                            list.add(addList("PASS"));
                            list.add(addList("SRFI"));
                            list.add(addList("SRFO"));
                        } else if ("BACK".equals(intentExtras.getString("status"))) {
                            list.add(addList("BACK"));
                            list.add(addList("SUMT"));
                        } else if ("SEND".equals(intentExtras.getString("status"))) {
                        }

                    } else if ("ZS000001".equals(this.strClass)) {// 加急单
                        // OPEN, GENE and BACK each offer themselves plus a fixed set of next
                        // steps; every other status, including none, falls to the last branch,
                        // which offers all seven statuses.
                        if ("OPEN".equals(intentExtras.getString("status"))) {
                            list.add(addList("OPEN"));
                            list.add(addList("GENE"));
                            list.add(addList("SUBM"));
                        } else if ("GENE".equals(intentExtras.getString("status"))) {
                            list.add(addList("GENE"));
                            list.add(addList("SUBM"));
                        } else if ("BACK".equals(intentExtras.getString("status"))) {
                            list.add(addList("BACK"));
                            list.add(addList("GENE"));
                            list.add(addList("SUBM"));
                        } else {
                            list.add(addList("OPEN"));
                            list.add(addList("BACK"));
                            list.add(addList("GENE"));
                            list.add(addList("PASS"));
                            list.add(addList("SUBM"));
                            list.add(addList("CANC"));
                            list.add(addList("DENY"));
                        }
                    } else if ("ZV000026".equals(this.strClass)) {

                        // OPEN or BACK offer the current status plus SUMT and CANC; any other
                        // status offers only itself, so a status absent from the table yields one
                        // empty row.
                        if ("OPEN".equals(intentExtras.getString("status"))
                                || "BACK".equals(intentExtras.getString("status"))) {
                            list.add(addList(intentExtras.getString("status")));
                            list.add(addList("SUMT"));
                            list.add(addList("CANC"));

                        } else {
                            list.add(addList(intentExtras.getString("status")));
                        }

                    }
                } else {
                    // Without flag "Y" the whole table is copied in order, keyed by domain value
                    // and labelled by its text.
                    for (int i = 0; i < dropData.size(); i++) {
                        Map<String, Object> mp = new HashMap<String, Object>();
                        mp.put("content", dropData.get(i).getStrDtext());
                        mp.put("key", dropData.get(i).getStrDomva());
                        // The two empty branches skip rows: in the internal build, account types
                        // with domain value "010" or "009" are left out of ZD_ACCOUNTTYPE; every
                        // other row is added.
                        if (SanyCrmApplication.isInternal() && "ZD_ACCOUNTTYPE".equals(strClass)
                                && CommonUtils.To_String(dropData.get(i).getStrDomva()).equals("010")) {
                        } else if (SanyCrmApplication.isInternal() && "ZD_ACCOUNTTYPE".equals(strClass)
                                && CommonUtils.To_String(dropData.get(i).getStrDomva()).equals("009")) {

                        } else {
                            list.add(mp);
                        }
                    }
                }
            }
        }
        // Only ZD_GZDJ and ZD_GZGS show the info icon, which opens FaultIntroductionActivity
        // through onClick.
        if (strClass.equals("ZD_GZDJ") || strClass.equals("ZD_GZGS")) {
            imgi.setVisibility(View.VISIBLE);
            imgi.setOnClickListener(this);
        } else {
            imgi.setVisibility(View.GONE);
        }
        btnBack.setOnTouchListener(this);
        listView.setOnItemClickListener(this);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        txtTitle.setText(intentExtras.getString("strTitle"));

        // Created after any loader thread has been started; it reads the list object by reference,
        // which is why later in-place additions appear once notifyDataSetChanged is called.
        adapter = new SimpleAdapter(context, list,
                R.layout.item_spinner_choice, from, to);
        listView.setAdapter(adapter);
    }

    /**
     * Maps the current status of a YV000002 order to its allowed choices: CRET gives CRET, OPEN
     * and SUBM; SEND gives OPEN, SUBM and SEND; OPEN, SUBM and CNF2 give only themselves; anything
     * else, including null, gives an empty list.
     */
    private List<Map<String, Object>> getReturnMaintenanceList(String value, String strClass) {
        List<Map<String, Object>> tempList = new ArrayList<>();

        if ("CRET".equals(value)) {
            tempList.add(addList("CRET"));
            tempList.add(addList("OPEN"));
            tempList.add(addList("SUBM"));
        } else if ("OPEN".equals(value)) {
            tempList.add(addList("OPEN"));
        } else if ("SUBM".equals(value)) {
            tempList.add(addList("SUBM"));
        } else if ("SEND".equals(value)) {
            tempList.add(addList("OPEN"));
            tempList.add(addList("SUBM"));
            tempList.add(addList("SEND"));
        } else if ("CNF2".equals(value)) {
            tempList.add(addList("CNF2"));
        }
        return tempList;
    }

    /**
     * Maps the current status of a YV000001 order to its allowed choices. The "type" extra picks
     * one of two tables, and an unmatched or null status returns an empty list.
     */
    private List<Map<String, Object>> getReturnList(String value, String strClass) {
        List<Map<String, Object>> tempList = new ArrayList<>();
        LogTool.d("value " + value + "  ,type " + intentExtras.getString("type"));
        // Type YV06 adds the FIN1 and FIN2 steps: for example CRET gives CRET, FIN1, CANC and
        // SEND, and ACC1 gives ACC1, FIN2 and ARRV.
        if ("YV06".equals(intentExtras.getString("type"))) {
            if ("CRET".equals(value)) {
                tempList.add(addList("CRET"));
                tempList.add(addList("FIN1"));
                tempList.add(addList("CANC"));
                tempList.add(addList("SEND"));
            } else if ("FIN1".equals(value)) {
                tempList.add(addList("FIN1"));
            } else if ("CANC".equals(value)) {
                tempList.add(addList("CANC"));
            } else if ("SEND".equals(value)) {
                tempList.add(addList("SEND"));
                tempList.add(addList("REJC"));
                tempList.add(addList("ACC1"));
                tempList.add(addList("ACC2"));
            } else if ("REJC".equals(value)) {
                tempList.add(addList("SEND"));
                tempList.add(addList("REJC"));
            } else if ("ACC1".equals(value)) {
                tempList.add(addList("ACC1"));
                tempList.add(addList("FIN2"));
                tempList.add(addList("ARRV"));
            } else if ("ACC2".equals(value)) {
                tempList.add(addList("ACC2"));
                tempList.add(addList("FIN2"));
                tempList.add(addList("ARRV"));
            } else if ("FIN2".equals(value)) {
                tempList.add(addList("FIN2"));
            } else if ("ARRV".equals(value)) {
                tempList.add(addList("ARRV"));
                tempList.add(addList("DONE"));
            } else if ("DONE".equals(value)) {
                tempList.add(addList("DONE"));
                tempList.add(addList("FIN3"));
            } else if ("FIN3".equals(value)) {
                tempList.add(addList("FIN3"));
            } else if ("RETN".equals(value)) {
                tempList.add(addList("RETN"));
                tempList.add(addList("FIN3"));
            } else if ("APPR".equals(value)) {
                tempList.add(addList("APPR"));
            } else if("REVI".equals(value)){
                tempList.add(addList("REVI"));
            } else if("COMP".equals(value)){
                tempList.add(addList("COMP"));
            }
        } else {
            // Other types have no FIN1 or FIN2 steps. CRET gives CRET, CANC and SEND, ACC1 gives
            // ACC1 and ARRV, and REJC also offers CANC. FIN1 or FIN2 as current status gives an
            // empty list.
            if ("CRET".equals(value)) {
                tempList.add(addList("CRET"));
                tempList.add(addList("CANC"));
                tempList.add(addList("SEND"));
            } else if ("CANC".equals(value)) {
                tempList.add(addList("CANC"));
            } else if ("SEND".equals(value)) {
                tempList.add(addList("SEND"));
                tempList.add(addList("REJC"));
                tempList.add(addList("ACC1"));
                tempList.add(addList("ACC2"));
            } else if ("REJC".equals(value)) {
                tempList.add(addList("SEND"));
                tempList.add(addList("CANC"));
                tempList.add(addList("REJC"));
            } else if ("ACC1".equals(value)) {
                tempList.add(addList("ACC1"));
                tempList.add(addList("ARRV"));
            } else if ("ACC2".equals(value)) {
                tempList.add(addList("ACC2"));
                tempList.add(addList("ARRV"));
            } else if ("ARRV".equals(value)) {
                tempList.add(addList("ARRV"));
                tempList.add(addList("DONE"));
            } else if ("DONE".equals(value)) {
                tempList.add(addList("DONE"));
                tempList.add(addList("FIN3"));
            } else if ("FIN3".equals(value)) {
                tempList.add(addList("FIN3"));
            } else if ("RETN".equals(value)) {
                tempList.add(addList("RETN"));
                tempList.add(addList("FIN3"));
            } else if ("APPR".equals(value)) {
                tempList.add(addList("APPR"));
            } else if("REVI".equals(value)){
                tempList.add(addList("REVI"));
            } else if("COMP".equals(value)){
                tempList.add(addList("COMP"));
            }
        }
        return tempList;
    }

    //主数据没有，使用本地进行设置
    private Map<String, Object> addList(String value) {
        // Builds one row for a status code from the local table. If the code is not in the table
        // for this strClass, the map stays empty, so the row shows no text and returns no key.
        Map<String, Object> mp = new HashMap<String, Object>();
        DropData dropData = getWanderData(value, strClass);

        if (dropData != null) {
            mp.put("content", dropData.getStrDtext());
            mp.put("key", dropData.getStrDomva());
        }

        LogTool.d("mp " + mp);
        return mp;
    }

    /**
     * Re-queries the local table on every call and returns the first row whose domain value equals
     * key, or null when none does. The ZS000001 catch-all in initView therefore runs seven
     * queries.
     */
    private DropData getWanderData(String key, String strClass) {
        List<DropData> dropData = CommonUtils.getDataBaseData(context,
                "strClass", "=", strClass);
        for (int i = 0; i < dropData.size(); i++) {
            if (key.equals(dropData.get(i).getStrDomva())) {
                return dropData.get(i);
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the info icon is handled: it opens the fault introduction screen with the same
        // strClass so that screen can pick its content.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.imgi:
                bundle.putString("strClass", strClass);
                intent.putExtras(bundle);
                intent.setClass(this, FaultIntroductionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Loads storage locations for the partner in the IvBp extra through the
     * ZFM_R_MOB_GET_ZZLGORTH_LIST RFC.
     */
    private void searchData1() {
        Map<String, Object> mp = new HashMap<String, Object>();
        //基础数据
        Map<String, Object> IS_BASE = new HashMap<String, Object>();
        // Common header sent with every query on this screen: current user, version type and
        // language.
        IS_BASE.put("USER", app.getCurrentUserId());
        IS_BASE.put("FLAG_F", app.getVersionType());
        IS_BASE.put("LANGU", app.getLanguageType());
        mp.put("IS_BASE", IS_BASE);
        mp.put("IV_BP", intentExtras.getString("IvBp"));
        //页面数据
        Gson gson = new Gson();
        // Clears rows in place so the adapter keeps its reference.
        if (list != null)
            list.clear();
        else
            list = new ArrayList<Map<String, Object>>();
        String param = gson.toJson(mp);
        // Parameters are sent as the JSON form of the map built above.
        service.getRfcData(context, "ZFM_R_MOB_GET_ZZLGORTH_LIST", param, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String event) {
                // A null reply posts nothing, so no UI update follows.
                if (event != null) {
                    // The rows go in on the UI thread, which the list view reads them on.
                    final List<Map<String, Object>> rows = new ArrayList<>();
                    try {
                        // EV_ZZLGORTH holds a JSON string that is parsed again into Store objects;
                        // each becomes a row keyed by its zzlgorth with its description as the
                        // label.
                        String str = CommonUtils.To_String((String) CommonUtils.json2Map(event).get("EV_ZZLGORTH"));
                        List<Store> listClient = CommonUtils.ParseStoreListJson(str);
                        if (listClient != null) {
                            for (int i = 0; i < listClient.size(); i++) {
                                Map<String, Object> resultMap = new HashMap<String, Object>();
                                resultMap.put("key", listClient.get(i).getZzlgorth());
                                resultMap.put("content", listClient.get(i).getZzlgorthDes());
                                rows.add(resultMap);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is only printed, leaving rows empty while returnFlag is
                        // still set to 0, the same outcome as an empty reply.
                        e.printStackTrace();
                    }
                    // Set before posting, so the posted update reads the success code.
                    returnFlag = 0;
                    mHandler.post(() -> {
                        list.addAll(rows);
                        mUpdateResults.run();
                    });
                }
            }

            @Override
            public void onFail(String exception) {
                // Failure posts the update with no rows, and code 4 routes it to
                // CommonUtils.AfterOnlineFail.
                ErrorMessage = exception;
                returnFlag = 4;
                mHandler.post(mUpdateResults);
            }
        });

    }

    /**
     * back 按钮
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the back button is handled; CommonUtils.setBackOnTouch receives the event and this
        // activity.
        switch (v.getId()) {
            case R.id.backBtn:
                CommonUtils.setBackOnTouch(btnBack, event, this);
                break;
        }
        // Returning false leaves the touch unconsumed, so the button's normal handling continues.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
        // The result reuses the launching intent, so the reply also carries every extra the caller
        // sent, with content, key and position overwritten by the bundle below.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // Broke rows are returned field by field; absent fields come back as whatever
        // CommonUtils.To_String gives for null.
        if ("GetBrokeListElementSet".equals(strClass)) {

            // Row indices are position - 1: the first visible item arrives as position 1 and maps
            // to list.get(0).
            bundle.putString("Mandt", CommonUtils.To_String(list.get(position - 1).get("Mandt")));
            bundle.putString("Division", CommonUtils.To_String(list.get(position - 1).get("Division")));
            bundle.putString("Prodgroup", CommonUtils.To_String(list.get(position - 1).get("Prodgroup")));
            bundle.putString("Broklocation1", CommonUtils.To_String(list.get(position - 1).get("Broklocation1")));
            bundle.putString("Broklocation2", CommonUtils.To_String(list.get(position - 1).get("Broklocation2")));
            bundle.putString("Spras", CommonUtils.To_String(list.get(position - 1).get("Spras")));
            bundle.putString("Divitiont", CommonUtils.To_String(list.get(position - 1).get("Divitiont")));
            bundle.putString("Prodgroupt", CommonUtils.To_String(list.get(position - 1).get("Prodgroupt")));
            bundle.putString("Broklocationt1", CommonUtils.To_String(list.get(position - 1).get("Broklocationt1")));
            bundle.putString("Broklocationt2", CommonUtils.To_String(list.get(position - 1).get("Broklocationt2")));

        } else if ("GetZzlgorthListElementSet".equals(strClass)) {
            // Storage locations return only content and key, with no position.
            bundle.putString("content", CommonUtils.To_String(list.get(position - 1).get("content")));
            bundle.putString("key", CommonUtils.To_String(list.get(position - 1).get("key")));

        } else if ("GetSYBOrgListElementSet".equals(strClass)
                || "GetDLSOrgListElementSet".equals(strClass)
                || "GetFGSOrgListElementSet".equals(strClass)) {
            // The three organisation lists also return only content and key.
            bundle.putString("content", CommonUtils.To_String(list.get(position - 1).get("content")));
            bundle.putString("key", CommonUtils.To_String(list.get(position - 1).get("key")));
        } else if (R.array.gender == intentExtras.getInt("arrayId")
                || R.array.decide == intentExtras.getInt("arrayId")) {
            // For the gender and decide arrays each entry holds "key,label": text "a,b" returns
            // key "a" and content "b", and the caller's position is echoed back. getInt gives 0
            // when arrayId is absent, so other screens never match here.
            String value = CommonUtils.To_String(list.get(position - 1).get("content"));
            String[] content = value.split(",");
            bundle.putString("content", CommonUtils.To_String(content[1]));
            bundle.putString("key", CommonUtils.To_String(content[0]));
            bundle.putInt("position",CommonUtils.To_Int(intentExtras.getInt("position")));
        } else {
            // The default returns the row's content and key plus the caller's "position" extra, so
            // the caller can tell which field made the request; it is 0 when the caller sent none.
            bundle.putString("content", CommonUtils.To_String(list.get(position - 1).get("content")));
            bundle.putString("key", CommonUtils.To_String(list.get(position - 1).get("key")));
            LogTool.d("onItemClick  position " + intentExtras.getInt("position"));
            bundle.putInt("position",CommonUtils.To_Int(intentExtras.getInt("position")));


        }
        intent.putExtras(bundle);
        // Closes the screen right after setting the result, so exactly one choice is returned per
        // launch.
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * The wait-dialog callbacks take no action of their own on this screen.
     */
    @Override
    public void activityFinish() {

    }

    @Override
    public void waitDialogCanced() {

    }

    /**
     * 设置查询servername 维修保养节点
     */
    class QueryMaintenanceNodeThread implements Runnable {

        /**
         * Fetches inspection nodes for the product group in the IvPrdGroup extra via
         * ZFM_R_MOB_GET_BYJD_LIST, on the thread started from initView.
         */
        @Override
        public void run() {
            //现在的rfc没有搜索条件，不用判断是否存在于本地数据库
            Map<String, Object> mp = new HashMap<String, Object>();
            //基础数据
            Map<String, Object> IS_BASE = new HashMap<String, Object>();
            IS_BASE.put("USER", app.getCurrentUserId());
            IS_BASE.put("FLAG_F", app.getVersionType());
            IS_BASE.put("LANGU", app.getLanguageType());
            mp.put("IS_BASE", IS_BASE);
            mp.put("IV_PRD_GROUP", intentExtras.getString("IvPrdGroup"));
            //页面数据
            Gson gson = new Gson();
            // The clear runs on this background thread before the request is sent.
            if (list != null)
                list.clear();
            else
                list = new ArrayList<Map<String, Object>>();
            String param = gson.toJson(mp);
            service.getRfcData(context, "ZFM_R_MOB_GET_BYJD_LIST", param, 0, 0, new RfcDataListener() {
                @Override
                public void onSuccess(String event) {
                    if (event != null) {
                        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                        try {
                            Map<String, Object> theMap = CommonUtils.jsToMap(event);

                            // Each ET_RESULT entry becomes a row: its VALUE is the label and its
                            // KEY the returned key.
                            List<Map<String, Object>> mList = (List<Map<String, Object>>) theMap.get("ET_RESULT");
                            if (mList != null) {
                                for (int i = 0; i < mList.size(); i++) {
                                    Map<String, Object> resultMap = mList.get(i);
                                    Map<String, Object> transfMap = new HashMap<>();
                                    transfMap.put("content", resultMap.get("VALUE"));
                                    transfMap.put("key", resultMap.get("KEY"));

                                    rows.add(transfMap);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reported as success even when parsing failed and no rows were built.
                        returnFlag = 0;
                        // The rows go in on the UI thread, which the list view reads them on.
                        mHandler.post(() -> {
                            list.addAll(rows);
                            mUpdateResults.run();
                        });
                    }
                }

                @Override
                public void onFail(String exception) {
                    // Same failure handling as the other loaders: store the text, set code 4, post
                    // the update without rows.
                    ErrorMessage = exception;
                    returnFlag = 4;
                    mHandler.post(mUpdateResults);
                }
            });
        }
    }

    /**
     * 设置查询servername
     */
    class QueryAgentThread implements Runnable {
        /**
         * flag is the agent type looked up locally (SYB, DLS or BRANCH); setName is the strClass
         * that chooses the reply table.
         */
        String flag;
        String setName;

        public QueryAgentThread(String flag, String setName) {
            this.flag = flag;
            this.setName = setName;
        }

        @Override
        public void run() {

            // Cached agents of this type are used first; a remote query is made only when the
            // local table has none.
            List<Agent> data = CommonUtils.getAgentDataBaseData(context,"Flag", "=", flag);
            if (data == null || data.size() == 0) {
                Map<String, Object> mp = new HashMap<String, Object>();
                //基础数据
                Map<String, Object> IS_BASE = new HashMap<String, Object>();
                IS_BASE.put("USER", app.getCurrentUserId());
                IS_BASE.put("FLAG_F", app.getVersionType());
                IS_BASE.put("LANGU", app.getLanguageType());
                mp.put("IS_BASE", IS_BASE);
                //页面数据
                Gson gson = new Gson();
                if (list != null)
                    list.clear();
                else
                    list = new ArrayList<Map<String, Object>>();
                String param = gson.toJson(mp);
                // Fetches the organisation lists remotely via ZFM_R_MOB_GET_ORGLIST_BP; the rows
                // returned are not written to the local table here.
                service.getRfcData(context, "ZFM_R_MOB_GET_ORGLIST_BP", param, 0, 0, new RfcDataListener() {
                    @Override
                    public void onSuccess(String event) {
                        if (event != null) {
                            // The rows go in on the UI thread, which the list view reads them on.
                            final List<Map<String, Object>> rows = new ArrayList<>();
                            try {
                                Map<String, Object> theMap = CommonUtils.jsToMap(event);

                                List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
                                // Only ET_SYBLIST, ET_DLSLIST or ET_FGSLIST is read, matching
                                // setName; for any other name mList stays empty and no rows are
                                // added.
                                if ("GetSYBOrgListElementSet".equals(setName)) {
                                    mList = (List<Map<String, Object>>) theMap.get("ET_SYBLIST");
                                } else if ("GetDLSOrgListElementSet".equals(setName)) {
                                    mList = (List<Map<String, Object>>) theMap.get("ET_DLSLIST");
                                } else if ("GetFGSOrgListElementSet".equals(setName)) {
                                    mList = (List<Map<String, Object>>) theMap.get("ET_FGSLIST");
                                }
                                if (mList != null) {
                                    for (int i = 0; i < mList.size(); i++) {
                                        Map<String, Object> resultMap = mList.get(i);
                                        Map<String, Object> transfMap = new HashMap<String, Object>();
                                        // Partner name becomes the label and partner number the
                                        // returned key, the same pair as the local path below.
                                        transfMap.put("content", resultMap.get("BP_NAME"));
                                        transfMap.put("key", resultMap.get("BP_PARTNER"));
                                        rows.add(transfMap);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            returnFlag = 0;
                            mHandler.post(() -> {
                                list.addAll(rows);
                                mUpdateResults.run();
                            });
                        }
                    }

                    @Override
                    public void onFail(String exception) {
                        ErrorMessage = exception;
                        returnFlag = 4;
                        mHandler.post(mUpdateResults);
                    }
                });
            } else {
                // Local path: rows come from the cached Agent records without a network call and
                // without clearing the list first.
                final List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    Map<String, Object> mp = new HashMap<String, Object>();
                    mp.put("content", data.get(i).getBpName());
                    mp.put("key", data.get(i).getBpPartner());
                    rows.add(mp);
                }
                // returnFlag is not set on this path, so it relies on the field's initial value of
                // 0 to take the refresh branch.
                mHandler.post(() -> {
                    list.addAll(rows);
                    mUpdateResults.run();
                });
            }
        }
    }


    /**
     * 设置查询servername
     */
    class QueryIntentSalesOrgList implements Runnable {
        @Override
        public void run() {
            // Fetches the sales organisations for the business unit in the IvSyb extra via
            // ZFM_R_MOB_GET_SYB_ORG.
            Map<String, Object> mp = new HashMap<String, Object>();
            //基础数据
            Map<String, Object> IS_BASE = new HashMap<String, Object>();
            IS_BASE.put("USER", app.getCurrentUserId());
            IS_BASE.put("FLAG_F", app.getVersionType());
            IS_BASE.put("LANGU", app.getLanguageType());
            mp.put("IS_BASE", IS_BASE);

            mp.put("IV_SYB", intentExtras.getString("IvSyb"));

            //页面数据
            Gson gson = new Gson();
            if (list != null)
                list.clear();
            else
                list = new ArrayList<Map<String, Object>>();
            String param = gson.toJson(mp);
            service.getRfcData(context, "ZFM_R_MOB_GET_SYB_ORG", param, 0, 0, new RfcDataListener() {
                @Override
                public void onSuccess(String event) {
                    if (event != null) {
                        // The rows go in on the UI thread, which the list view reads them on.
                        final List<Map<String, Object>> rows = new ArrayList<>();
                        try {
                            Map<String, Object> theMap = CommonUtils.jsToMap(event);
                            // Rows come from IT_SALES_ORG, labelled by SALESORG_DESC and keyed by
                            // SALESORG_KEY.
                            List<Map<String, Object>> mList = (List<Map<String, Object>>) theMap.get("IT_SALES_ORG");
                            if (mList != null) {
                                for (int i = 0; i < mList.size(); i++) {
                                    Map<String, Object> resultMap = mList.get(i);
                                    Map<String, Object> transfMap = new HashMap<String, Object>();
                                    transfMap.put("content", resultMap.get("SALESORG_DESC"));
                                    transfMap.put("key", resultMap.get("SALESORG_KEY"));
                                    rows.add(transfMap);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        returnFlag = 0;
                        mHandler.post(() -> {
                            list.addAll(rows);
                            mUpdateResults.run();
                        });
                    }
                }

                @Override
                public void onFail(String exception) {
                    ErrorMessage = exception;
                    returnFlag = 4;
                    mHandler.post(mUpdateResults);
                }
            });
        }
    }

    /**
     * 服务销售组织
     */
    class QueryServiceSalesOrgList implements Runnable {
        @Override
        public void run() {

            // Fetches the service sales organisations for the customer in the IvCustomerId extra
            // via ZFM_R_MOB_SALEORG_SEARCH.
            List<Map<String, Object>> data = new ArrayList<>();
            Map<String, Object> mp = new HashMap<>();
            //基础数据
            Map<String, Object> IS_BASE = new HashMap<>();
            IS_BASE.put("USER", app.getCurrentUserId());
            IS_BASE.put("FLAG_F", app.getVersionType());
            IS_BASE.put("LANGU", app.getLanguageType());
            mp.put("IS_BASE", IS_BASE);

            mp.put("IV_CUSTOMER_ID", intentExtras.getString("IvCustomerId"));
            //页面数据
            Gson gson = new Gson();
            if (list != null)
                list.clear();
            else
                list = new ArrayList<Map<String, Object>>();
            String param = gson.toJson(mp);
            service.getRfcData(context, "ZFM_R_MOB_SALEORG_SEARCH", param, 0, 0, new RfcDataListener() {
                @Override
                public void onSuccess(String event) {
                    if (event != null) {
                        // The rows go in on the UI thread, which the list view reads them on.
                        final List<Map<String, Object>> rows = new ArrayList<>();
                        try {
                            Map<String, Object> theMap = CommonUtils.jsToMap(event);


                            // Rows come from ET_SALEORG, using the same SALESORG_DESC and
                            // SALESORG_KEY fields as the intent sales-organisation query.
                            List<Map<String, Object>> mList = (List<Map<String, Object>>) theMap.get("ET_SALEORG");
                            if (mList != null) {
                                for (int i = 0; i < mList.size(); i++) {
                                    Map<String, Object> resultMap = mList.get(i);
                                    Map<String, Object> transfMap = new HashMap<String, Object>();
                                    transfMap.put("content", resultMap.get("SALESORG_DESC"));
                                    transfMap.put("key", resultMap.get("SALESORG_KEY"));
                                    rows.add(transfMap);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        returnFlag = 0;
                        mHandler.post(() -> {
                            list.addAll(rows);
                            mUpdateResults.run();
                        });
                    }
                }

                @Override
                public void onFail(String exception) {
                    // A failed search shows no rows and triggers the online-failure handling
                    // through code 4.
                    ErrorMessage = exception;
                    returnFlag = 4;
                    mHandler.post(mUpdateResults);
                }
            });
        }
    }


}
