/*
 * Shows a user's customer visits in three tabs: unexecuted (status OPEN), executed (status COMP)
 * and visit plan. Each tab is fetched through SanyService.getRfcData and cached in its own list.
 * Each fetch callback decorates the rows with display fields and a running row number, adds them
 * to its tab cache and posts a message to myHandler. The handler copies that cache into the single
 * list bound to the SimpleAdapter, but only when strQueryFlag says the tab is still selected.
 * Paging keeps an offset per tab that a pull-up advances by top, while the isRestart flags make
 * the next response replace a cache instead of extending it. Sales managers get a dropdown of
 * representatives that swaps strPartnerNumber and reloads, and any child screen that returns a
 * result Intent triggers a reload.
 */
package com.selbelia.crm.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.PopupWindowActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的拜访
 */
public class VisitListActivity extends PopupWindowActivity implements
        View.OnClickListener, IWaitParent, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    //未执行
    private Button btnUnExec;
    //已执行
    private Button btnExec;
    //拜访计划
    private Button btnVisitPlan;
    //下拉
    private Button btnDropdown;

    /**
     * Wrapper of the representative dropdown button. initView hides it for version X or a bpNumber
     * launch, then shows it again for sales managers.
     */
    private LinearLayout layoutDropdown;
    /**
     * Selected tab, holding one of the three STR_ constants. myHandler checks it so a response for
     * another tab does not replace the shown rows, and onRefresh uses it to pick which query to
     * rerun.
     */
    private String strQueryFlag;
    /**
     * BP number whose visits are queried, sent as IV_PARTNER_NUMBER. It starts as the logged-in
     * user's BP in onCreate and changes when a manager picks a representative. When it differs
     * from the user's own BP, unexecuted rows open the read-only check screen instead of the
     * editor.
     */
    private String strPartnerNumber;
    /**
     * Passed on to the create screens. onCreate overwrites the "FALSE" default with the launch
     * extra, and getStringExtra gives null when that extra is absent.
     */
    private String OverseasServerFlag="FALSE";//是否是海外标记

    /**
     * The one list the adapter reads. Handlers refill it in place with clear and addAll from the
     * active tab's cache, and notifyDataSetChanged or a new adapter makes the change visible. The
     * maps it holds are the same objects as those in the cache.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Per-tab caches. A response adds its page to the end of its own tab's cache, so after two
     * pull-ups the unexecuted cache holds the pages at offsets 0, 20 and 40 in that order.
     */
    private List<Map<String, Object>> listUnExec = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> listExec = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> listVisitPlan = new ArrayList<Map<String, Object>>();


    /**
     * Entries for the manager dropdown, filled by getAgentList with the user's own BP inserted at
     * index 0. onItemClick reads Partner and PartnerName at the clicked position.
     */
    private List<Map<String, Object>> listMarketers = new ArrayList<Map<String, Object>>();
    /**
     * Filled by PutMenuTopopwindow and handed to iniPopupWindow for non-internal builds. The
     * listviewrishi branch of onItemClick acts on positions 0 and 1.
     */
    private List<Map<String, Object>> poplist = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;
    private Context context;
    /**
     * Tab keys stored in strQueryFlag. onItemClick compares strQueryFlag with the literals
     * "unexec", "exec" and "visit_plan", so a changed value here needs the same change there.
     */
    private static final String STR_UN_EXEC_LIST = "unexec";
    private static final String STR_EXEC_LIST = "exec";
    private static final String STR_VISIT_PLAN_LIST = "visit_plan";
    /**
     * Set in initView and refreshed in getData on first load. It decides whether the dropdown is
     * shown and whether the representative list is fetched.
     */
    private boolean isSalesManager = false;


    private SanyCrmApplication app;
    private SanyService service;
    public static boolean isBackCommit = false;

    private int returnFlag;

    // 取数范围
    private int top = 20;
    /**
     * Offsets sent to getRfcData, where skip1 belongs to the unexecuted tab and skip2 to the
     * executed tab. They go back to 0 on a tab switch, a representative change, a pull-down or an
     * activity result, and rise by top on a pull-up. skip3 moves the same way for the visit plan
     * tab.
     */
    private int skip1 = 0;
    private int skip2 = 0;
    private int skip3 = 0;
    //条数
    private int number1 = 0;
    /**
     * Running row numbers per tab (number1, number2, number3). Each decorated row gets the
     * incremented value as numberStr, so a second page of 20 after a first page of 20 is numbered
     * 21 to 40. Whenever the matching cache is emptied, its counter has to be zeroed too, or
     * numbering would not restart at 1.
     */
    private int number2 = 0;
    private int number3 = 0;
    /**
     * Totals reported in the server's COUNT_ fields. They appear in the tab button labels through
     * CommonUtils.setTitleCount.
     */
    private int unExecSize = 0;
    private int execSize = 0;
    private int visitPlanSize = 0;
    /**
     * Replace flags for the unexecuted and executed caches, set by onActivityResult. While a flag
     * is set, each response clears its non-empty cache and counter before adding rows. myHandler
     * clears the flag and swaps in a new adapter only when the response arrives while that tab is
     * selected, so a flag can stay set across several responses.
     */
    private boolean isRestart1 = false;
    private boolean isRestart2 = false;
    /**
     * Title-bar button reused as the + create button.
     */
    private Button btnCreate;

    private TextView txtTitle;
    private PullToRefreshListView mPullToRefreshListView;
    private Button btnBack;
    //可以新建拜访的页面跳转需要的
    private String bpNumber;
    private String partnerName;
    private String mobilenum;
    private String bpType;

    /**
     * Status codes sent as IV_STATUS, VISIT_STATUS_ACTIV by getUnExecData and VISIT_STATUS_COMPL
     * by getExecData.
     */
    public static String VISIT_STATUS_ACTIV = "OPEN";
    public static String VISIT_STATUS_COMPL = "COMP";

    /**
     * Binds the views, decides which tabs and dropdowns are visible and attaches the adapter to
     * list. It needs context and app from onCreate. It reads bpNumber directly from the launching
     * Intent, because onCreate copies the extras into fields only after this runs.
     */
    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        layoutDropdown = (LinearLayout) findViewById(R.id.layoutDropdown);
        btnUnExec = (Button) findViewById(R.id.btnUnExec);
        btnExec = (Button) findViewById(R.id.btnExec);
        btnVisitPlan = (Button) findViewById(R.id.btnVisitPlan);
        btnDropdown = (Button) findViewById(R.id.btnDropdown);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnCreate = (Button) findViewById(R.id.dateBtn);
        btnCreate.setVisibility(View.VISIBLE);
        btnCreate.setTextSize(36);
        btnCreate.setText(R.string.jiahao);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        txtTitle.setText(R.string.wodebaifang);

        isSalesManager = CommonUtils.isSalesManager(context);
        //版本类型为X或指定了客户时，隐藏拜访计划和销售下拉
        if ("X".equals(app.getVersionType()) || !"".equals(getIntent().getStringExtra("bpNumber"))) {
            // getStringExtra returns null when no bpNumber extra was given, and !"".equals(null)
            // is true. So these views are hidden when the extra is missing as well as when it is
            // non-empty, and only an empty bpNumber with a version type other than X keeps them.
            btnVisitPlan.setVisibility(View.GONE);
            layoutDropdown.setVisibility(View.GONE);
        }
        // Runs after the hiding rule, so a manager gets the dropdown back even when it was just
        // hidden. The visit plan button keeps whatever state was set above.
        if (isSalesManager) {
            layoutDropdown.setVisibility(View.VISIBLE);
            btnDropdown.setOnClickListener(this);
        }
        // Non-internal builds prepare the create popup so the + button can offer a choice.
        // Internal builds open the visit form directly from onClick.
        if (!SanyCrmApplication.isInternal()) {
            PutMenuTopopwindow();
            iniPopupWindow(poplist);
        }
        btnUnExec.setOnClickListener(this);
        btnExec.setOnClickListener(this);
        btnVisitPlan.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnCreate.setOnClickListener(this);

        // The unexecuted tab is the initial selection, which matches strQueryFlag and the first
        // getData load.
        btnUnExec.setSelected(true);
        mPullToRefreshListView.setOnItemClickListener(this);
        // Only pulling past the end of the list is enabled, which reaches the load-more branch of
        // onRefresh.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnItemLongClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);
        strQueryFlag = STR_UN_EXEC_LIST;


        // Each key in the array fills the view at the same index in the id array; for example
        // numberStr fills text_number_tv_visit. planDate, visitWay_Desc and numberStr are added by
        // the fetch callbacks, so the other keys must already be present in the rows.
        adapter = new SimpleAdapter(context, list,
                R.layout.item_myvisit_detail, new String[]{"Name1", "Salereps",
                "planDate", "Visdesc", "visitWay_Desc", "ObjectId", "numberStr"}, new int[]{
                R.id.customerName, R.id.saleresps, R.id.datafrom2,
                R.id.visdesc, R.id.visitWay, R.id.ObjectId, R.id.text_number_tv_visit});

        mPullToRefreshListView.setAdapter(adapter);

    }

    /**
     * Order matters here. context and app are set before initView uses them, and strPartnerNumber
     * is set before getData builds its requests. getData(true) loads only the unexecuted tab, plus
     * the representative list for managers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_list);
        this.context = this;
        this.app = SanyCrmApplication.getInstance();

        initView();

        strQueryFlag = STR_UN_EXEC_LIST;
        strPartnerNumber = app.getCurrentBpId();
        this.service = new SanyService();
        this.service.mHandler = mHandler;
        bpNumber = getIntent().getStringExtra("bpNumber");
        partnerName = getIntent().getStringExtra("partnerName");
        mobilenum = getIntent().getStringExtra("mobilenum");
        bpType = getIntent().getStringExtra("bpType");

        OverseasServerFlag = getIntent().getStringExtra("OverseasServerFlag");//是否是海外
        getData(true);


    }

    /**
     * With isFirst true this is the initial load: it refreshes isSalesManager, fetches the
     * representative list when returnFlag is 0, then queries only the unexecuted tab. With isFirst
     * false it reloads both status tabs, and the visit plan as well when the version type is X.
     * Callers set the offsets and replace flags before calling.
     */
    private void getData(boolean isFirst) {
        if (isFirst) {

            // The assignment inside the condition updates the field while testing it. Because of
            // &&, it runs only when returnFlag is 0.
            if (returnFlag == 0 && (isSalesManager = CommonUtils.isSalesManager(context))) {

                getAgentList();
            }

            getUnExecData();

        } else {
            // Both status tabs are fetched whichever one is showing. myHandler copies only the
            // selected tab's cache into list.
            getUnExecData();
            getExecData();
            //版本类型为X时获取拜访计划
            if ("X".equals(app.getVersionType())) {
                getVisitPlanData();
            }
        }

    }

    /**
     * Adds two maps with index values "0" and "1" to poplist, which initView then passes to
     * iniPopupWindow.
     */
    private void PutMenuTopopwindow() {
        for (int i = 0; i < 2; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("index", String.valueOf(i));
            poplist.add(map);

        }
    }

    /**
     * 获取未执行数据
     */
    private void getUnExecData() {
        // Queries one page of OPEN visits, top rows long, starting at skip1. The request JSON
        // holds IS_BASE (user, version flag and language), the partner number, the status and the
        // bpNumber launch extra as IV_CUSTOMER_ID.
        Map<String, Object> map = new HashMap<String, Object>();

        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("USER", app.getCurrentUserId());
        map1.put("FLAG_F", app.getVersionType());
        map1.put("LANGU", app.getLanguageType());
        map.put("IS_BASE", map1);
        map.put("IV_PARTNER_NUMBER", strPartnerNumber);//待查询BP 的编号（在整个解决方案中有效。）
        map.put("IV_STATUS", VISIT_STATUS_ACTIV);//OPEN：一般; COMP:完成

        map.put("IV_CUSTOMER_ID", getIntent().getStringExtra("bpNumber"));

        // The dialog shown here is closed in onSuccess, and myHandler closes it again for every
        // message, including the 1005 sent on failure.
        WaitTool.showDialog(context, null, this);

        Gson gson = new Gson();
        String param = gson.toJson(map);

        // A new SanyService is created for each request. The callbacks leave all list and view
        // updates to myHandler.
        SanyService sis = new SanyService();
        sis.getRfcData(context, "ZFM_R_MOB_VISIT_ACTIVITY_LIST", param, skip1, top, new RfcDataListener() {
            @Override
            public void onSuccess(String rfcReturnStr) {
                WaitTool.dismissDialog();
                if (rfcReturnStr != null) {
                    // A reply that contains the text errStr is treated as an error and shown raw
                    // in a toast. 1001 is still posted below, so the handler updates the shown
                    // list and ends the refresh.
                    if (rfcReturnStr.contains("errStr")) {
                        ToastTool.showLongBigToast(context, rfcReturnStr);
                    } else {
                        Map<String, Object> rets = CommonUtils.json2Map(rfcReturnStr);
                        if (rets.get("ET_VISIT_ACTIVITY_LIST") != null) {
                            if (listUnExec == null) {
                                listUnExec = new ArrayList<Map<String, Object>>();
                            }
                            if (rets.get("COUNT_ET_VISIT_ACTIVITY_LIST") != null) {
                                // The count arrives as a Double, for example 45.0, and is
                                // truncated to 45 for the tab label.
                                unExecSize = (int) ((double) ((Double) rets.get("COUNT_ET_VISIT_ACTIVITY_LIST")));
                            }

                            List<Map<String, Object>> temp = (List<Map<String, Object>>) rets.get("ET_VISIT_ACTIVITY_LIST");
                            List<DropData> dropDatas = new ArrayList<>();
                            // Visit way codes are resolved against dropdown data of class ZS02
                            // when the version type is empty, and of class OBJECTIVE otherwise.
                            if ("".equals(app.getVersionType())) {
                                dropDatas = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS02");//拜访方式
                            } else {
                                dropDatas = CommonUtils.getDataBaseData(context, "strClass", "=", "OBJECTIVE");//拜访方式
                            }
                            // In replace mode a non-empty cache is cleared and numbering restarts
                            // at 1 before this page is added. An empty cache needs neither step.
                            if (isRestart1) {
                                if (listUnExec != null && listUnExec.size() > 0) {
                                    listUnExec.clear();
                                    number1 = 0;
                                }
                            }
                            Map<String, Object> mapd;
                            if (temp != null) {
                                // Each row takes the next counter value as numberStr, so with
                                // number1 at 20 the first row of this page is numbered 21.
                                // planDate is the formatted DATA_FROM and visitWay_Desc is the
                                // looked-up text for VISIT_WAY. The cache stores the map that
                                // RfcDataUtil.getNewMap returns for the decorated row.
                                for (int i = 0; i < temp.size(); i++) {
                                    number1 = number1 + 1;
                                    mapd = temp.get(i);
                                    mapd.put("planDate", CommonUtils.To_Date(CommonUtils.To_String(mapd.get("DATA_FROM"))));
                                    mapd.put("visitWay_Desc", CommonUtils.getDropValue(CommonUtils.To_String(mapd.get("VISIT_WAY")), dropDatas));
                                    mapd.put("numberStr", "" + number1);
                                    listUnExec.add(RfcDataUtil.getNewMap(mapd));
                                }
                            }

                        }
                    }
                }
                // Posted on every success path, even for a null or error reply, so myHandler
                // closes the dialog and ends the pull-to-refresh.
                myHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onFail(String errStr) {
                // A failure reaches myHandler as 1005, with the error text stored under msg, and
                // is shown there as a toast.
                Message msg = new Message();
                msg.what = 1005;
                Bundle b = new Bundle();
                b.putString("msg", errStr);
                msg.setData(b);
                myHandler.sendMessage(msg);
            }
        });

    }

    /**
     * 获取已执行数据
     */
    private void getExecData() {
        // Builds the same request as getUnExecData but with status COMP and offset skip2, and
        // posts 1002 when done. The reply is parsed directly. Each row also gets strActDate, the
        // same formatted date as planDate.
        WaitTool.showDialog(context, null, this);


        Map<String, Object> map = new HashMap<String, Object>();

        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("USER", app.getCurrentUserId());
        map1.put("FLAG_F", app.getVersionType());
        map1.put("LANGU", app.getLanguageType());
        map.put("IS_BASE", map1);
        map.put("IV_PARTNER_NUMBER", strPartnerNumber);//待查询BP 的编号（在整个解决方案中有效。）
        map.put("IV_STATUS", VISIT_STATUS_COMPL);//OPEN：一般; COMP:完成

        map.put("IV_CUSTOMER_ID", getIntent().getStringExtra("bpNumber"));

        Gson gson = new Gson();
        String param = gson.toJson(map);

        SanyService sis = new SanyService();
        sis.getRfcData(context, "ZFM_R_MOB_VISIT_ACTIVITY_LIST", param, skip2, top, new RfcDataListener() {
            @Override
            public void onSuccess(String rfcReturnStr) {
                WaitTool.dismissDialog();
                if (rfcReturnStr != null) {
                    Map<String, Object> rets = CommonUtils.json2Map(rfcReturnStr);
                    if (rets.get("ET_VISIT_ACTIVITY_LIST") != null) {
                        if (listExec == null) {
                            listExec = new ArrayList<Map<String, Object>>();
                        }
                        if (rets.get("COUNT_ET_VISIT_ACTIVITY_LIST") != null) {
                            execSize = (int) ((double) ((Double) rets.get("COUNT_ET_VISIT_ACTIVITY_LIST")));
                        }

                        List<Map<String, Object>> temp = (List<Map<String, Object>>) rets.get("ET_VISIT_ACTIVITY_LIST");
                        List<DropData> dropDatas = new ArrayList<>();
                        if ("".equals(app.getVersionType())) {
                            dropDatas = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS02");//拜访方式
                        } else {
                            dropDatas = CommonUtils.getDataBaseData(context, "strClass", "=", "OBJECTIVE");//拜访方式
                        }
                        // Same replace step as in getUnExecData, driven by isRestart2 and number2.
                        if (isRestart2) {
                            if (listExec != null && listExec.size() > 0) {
                                listExec.clear();
                                number2 = 0;
                            }
                        }
                        Map<String, Object> mapd;
                        if (temp != null) {
                            for (int i = 0; i < temp.size(); i++) {
                                number2 = number2 + 1;
                                mapd = temp.get(i);
                                String datafrom = CommonUtils.To_String(mapd.get("DATA_FROM"));
                                mapd.put("strActDate", CommonUtils.To_Date(datafrom));
                                mapd.put("planDate", CommonUtils.To_Date(datafrom));
                                mapd.put("visitWay_Desc", CommonUtils.getDropValue(CommonUtils.To_String(mapd.get("VISIT_WAY")), dropDatas));
                                mapd.put("numberStr", "" + number2);
                                listExec.add(RfcDataUtil.getNewMap(mapd));
                            }
                        }

                    }
                }
                // Posted after every success, so the handler can update the executed tab if it is
                // selected.
                myHandler.sendEmptyMessage(1002);
            }

            @Override
            public void onFail(String errStr) {
                Message msg = new Message();
                msg.what = 1005;
                Bundle b = new Bundle();
                b.putString("msg", errStr);
                msg.setData(b);
                myHandler.sendMessage(msg);
            }
        });


    }


    /**
     * 获取拜访计划数据
     */
    private void getVisitPlanData() {
        // Fetches the visit plan from ZFM_R_MOB_VISIT_LIST with offset and count both 0, and with
        // no status or customer filter. It never clears listVisitPlan itself. onClick and the
        // load-more branch of onRefresh clear the cache and reset number3 before calling, which
        // makes numbering start at 1.
        WaitTool.showDialog(context, null, this);

        Map<String, Object> map = new HashMap<String, Object>();

        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("USER", app.getCurrentUserId());
        map1.put("FLAG_F", app.getVersionType());
        map1.put("LANGU", app.getLanguageType());
        map.put("IS_BASE", map1);
        map.put("IV_PARTNER_NUMBER", strPartnerNumber);//待查询BP 的编号（在整个解决方案中有效。）


        Gson gson1 = new Gson();
        String param = gson1.toJson(map);


        SanyService sis = new SanyService();
        sis.getRfcData(context, "ZFM_R_MOB_VISIT_LIST", param, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String rfcReturnStr) {
                WaitTool.dismissDialog();
                Map<String, Object> rets = CommonUtils.json2Map(rfcReturnStr);

                if (rets.get("COUNT_ET_VISIT_LIST") != null) {
                    // Truncated from a Double like the other counts. It labels the visit plan
                    // button.
                    visitPlanSize = (int) ((double) ((Double) rets.get("COUNT_ET_VISIT_LIST")));
                }

                if (rets.get("ET_VISIT_LIST") != null) {
                    if (listVisitPlan == null) {
                        listVisitPlan = new ArrayList<Map<String, Object>>();
                    }

                    List<Map<String, Object>> temp = (List<Map<String, Object>>) rets.get("ET_VISIT_LIST");
                    List<DropData> dropDatas = new ArrayList<>();
                    if ("".equals(app.getVersionType())) {
                        dropDatas = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS02");//拜访方式
                    } else {
                        dropDatas = CommonUtils.getDataBaseData(context, "strClass", "=", "OBJECTIVE");//拜访方式
                    }
                    Map<String, Object> mapd;
                    if (temp != null) {
                        for (int i = 0; i < temp.size(); i++) {
                            number3 = number3 + 1;
                            mapd = temp.get(i);
                            // Dates are converted with ChangeDateYYYY_MM_DD. DataFrom comes from
                            // DATA_FROM, while strActDate and planDate both come from ACT_DATE, so
                            // the list shows the activity date for plan rows.
                            mapd.put("DataFrom", CommonUtils.ChangeDateYYYY_MM_DD(mapd.get("DATA_FROM")));
                            mapd.put("strActDate", CommonUtils.ChangeDateYYYY_MM_DD(mapd.get("ACT_DATE")));
                            mapd.put("planDate", CommonUtils.ChangeDateYYYY_MM_DD(mapd.get("ACT_DATE")));
                            mapd.put("numberStr", "" + number3);
                            listVisitPlan.add(RfcDataUtil.getNewMap(mapd));
                        }
                    }

                }
                // Posted after each success for the visit plan tab.
                myHandler.sendEmptyMessage(1003);
            }

            @Override
            public void onFail(String errStr) {
                Message msg = new Message();
                msg.what = 1005;
                Bundle b = new Bundle();
                b.putString("msg", errStr);
                msg.setData(b);
                myHandler.sendMessage(msg);
            }
        });


    }


    //获取销售代表列表
    private void getAgentList() {

        // Fetches the sales representatives, sending only IS_BASE. An errStr reply is stored in
        // tipShowStr and 1010 is sent to preHandler. A reply with ET_PARTNER_INFO_LIST refills
        // listMarketers and posts 1004. Anything else, including a null reply, posts 1006.
        Map<String, Object> map = new HashMap<String, Object>();

        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("USER", app.getCurrentUserId());
        map1.put("FLAG_F", app.getVersionType());
        map1.put("LANGU", app.getLanguageType());
        map.put("IS_BASE", map1);


        WaitTool.showDialog(context, null, this);

        Gson gson = new Gson();
        String param = gson.toJson(map);

        SanyService sis = new SanyService();
        sis.getRfcData(context, "ZFM_R_MOB_GET_SALE_REPRESENT", param, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String rfcReturnStr) {
                WaitTool.dismissDialog();
                if (rfcReturnStr != null) {
                    if (rfcReturnStr.contains("errStr")) {
                        tipShowStr = rfcReturnStr;
                        preHandler.sendEmptyMessage(1010);
                    } else if (CommonUtils.json2Map(rfcReturnStr).get("ET_PARTNER_INFO_LIST") != null) {
                        if (listMarketers != null) {
                            listMarketers.clear();
                        } else {
                            listMarketers = new ArrayList<Map<String, Object>>();
                        }
                        List<Map<String, Object>> list = (List<Map<String, Object>>) (CommonUtils.json2Map(rfcReturnStr).get("ET_PARTNER_INFO_LIST"));
                        Map<String, Object> map = new HashMap<String, Object>();
                        // After conversion, an entry for the user's own BP is put first, labelled
                        // with R.string.benren. Picking position 0 in the dropdown therefore
                        // switches back to the user's own visits.
                        list = RfcDataUtil.getNewMapList(list);
                        map.put("Partner", app.getCurrentBpId());
                        map.put("PartnerName", getString(R.string.benren));
                        list.add(0, map);
                        if (listMarketers != null) {
                            listMarketers.clear();
                        }
                        listMarketers.addAll(list);
                        myHandler.sendEmptyMessage(1004);
                        // Returning here skips the 1006 no-data message below.
                        return;
                    }
                }
                myHandler.sendEmptyMessage(1006);
            }

            @Override
            public void onFail(String errStr) {
                Message msg = new Message();
                msg.what = 1005;
                Bundle b = new Bundle();
                b.putString("msg", errStr);
                msg.setData(b);
                myHandler.sendMessage(msg);
            }
        });


    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void activityFinish() {
        finish();
    }

    /**
     * A Handler built with the no-argument constructor runs on the looper of the thread that
     * creates the activity, where the views live. Every message closes the wait dialog first.
     * Cases 1001 to 1003 copy a tab's cache into list only while that tab is selected.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            WaitTool.dismissDialog();
            switch (msg.what) {
                case 1001:
                    if (strQueryFlag.equals(STR_UN_EXEC_LIST)) {
                        btnUnExec.setText(CommonUtils.setTitleCount(getString(R.string.weizhixing), unExecSize));
                        if (list != null) {
                            list.clear();
                        } else {
                            list = new ArrayList<Map<String, Object>>();
                        }
                        if (listUnExec != null) {
                            list.addAll(listUnExec);
                        }

                        // After an activity result, the first unexecuted response handled on this
                        // tab clears isRestart1 and binds a new adapter to list. Otherwise the
                        // existing adapter is notified. The clear and addAll in the else branch
                        // copy the same rows again, so the result is unchanged.
                        if (isRestart1) {
                            isRestart1 = false;
                            adapter = new SimpleAdapter(context, list, R.layout.item_myvisit_detail, new String[]{"Name1", "Salereps",
                                "planDate", "Visdesc", "visitWay_Desc", "ObjectId", "numberStr"}, new int[]{
                                R.id.customerName, R.id.saleresps, R.id.datafrom2,
                                R.id.visdesc, R.id.visitWay, R.id.ObjectId, R.id.text_number_tv_visit});
                            mPullToRefreshListView.setAdapter(adapter);

                        } else {
                            if (list != null) {
                                list.clear();
                            } else {
                                list = new ArrayList<Map<String, Object>>();
                            }
                            if (listUnExec != null) {
                                list.addAll(listUnExec);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Ends the pull-to-refresh animation only when the unexecuted tab is
                        // showing.
                        mPullToRefreshListView.onRefreshComplete();
                    }

                    break;
                case 1002:
                    // The break sits inside this if. When the executed tab is not selected,
                    // control falls into case 1003, runs its visit plan check and stops at that
                    // case's break.
                    if (strQueryFlag.equals(STR_EXEC_LIST)) {
                        btnExec.setText(CommonUtils.setTitleCount(getString(R.string.yizhixing), execSize));
                        if (list != null) {
                            list.clear();
                        } else {
                            list = new ArrayList<Map<String, Object>>();
                        }
                        if (listExec != null) {
                            list.addAll(listExec);
                        }

                        // Same rebinding as case 1001, driven by isRestart2.
                        if (isRestart2) {
                            isRestart2 = false;
                            adapter = new SimpleAdapter(context, list, R.layout.item_myvisit_detail, new String[]{"Name1", "Salereps",
                                "planDate", "Visdesc", "visitWay_Desc", "ObjectId", "numberStr"}, new int[]{
                                R.id.customerName, R.id.saleresps, R.id.datafrom2,
                                R.id.visdesc, R.id.visitWay, R.id.ObjectId, R.id.text_number_tv_visit});
                            mPullToRefreshListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        mPullToRefreshListView.onRefreshComplete();
                        break;
                    }
                case 1003:
                    if (strQueryFlag.equals(STR_VISIT_PLAN_LIST)) {
                        btnVisitPlan.setText(CommonUtils.setTitleCount(getString(R.string.baifang), visitPlanSize));
                        if (list != null) {
                            list.clear();
                        } else {
                            list = new ArrayList<Map<String, Object>>();
                        }
                        if (listVisitPlan != null) {
                            list.addAll(listVisitPlan);
                        }
                        // The visit plan tab has no replace flag, so it always notifies the
                        // current adapter.
                        adapter.notifyDataSetChanged();
                        mPullToRefreshListView.onRefreshComplete();
                    }
                    break;
                case 1004:
                    // Builds the representative dropdown from listMarketers, showing the
                    // PartnerName of each entry.
                    iniPopupWindow(listMarketers, new String[]{"PartnerName"});
                    //销售列表展示
                    break;
                case 1005:
                    String errorStr = msg.getData().getString("msg");
                    // A missing message becomes an empty string for the toast.
                    errorStr = errorStr == null ? "" : errorStr;
                    ToastTool.showLongBigToast(context, errorStr);
                    break;
                // Sent by getAgentList when the reply holds no usable list. It also ends any
                // running pull-to-refresh.
                case 1006:
                    ToastTool.showLongBigToast(context, R.string.page_no_data);
                    mPullToRefreshListView.onRefreshComplete();
                    break;

            }
        }
    };


    /**
     * Each tab button empties the shown list and that tab's cache, zeroes its offset and counter,
     * and fetches again, so a switch always starts from the first page. The dropdown and create
     * buttons toggle their popups, and any exception from those popup calls is printed and
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.btnUnExec:
                strQueryFlag = STR_UN_EXEC_LIST;
                btnUnExec.setSelected(true);
                btnExec.setSelected(false);
                btnVisitPlan.setSelected(false);
                //获取未执行数据
                if (list != null) {
                    list.clear();
                }

                if (listUnExec != null) {
                    listUnExec.clear();
                }
                skip1 = 0;
                number1 = 0;
                getUnExecData();
                break;
            case R.id.btnExec:

                strQueryFlag = STR_EXEC_LIST;
                btnUnExec.setSelected(false);
                btnExec.setSelected(true);
                btnVisitPlan.setSelected(false);
                //获取已执行数据
                if (list != null) {
                    list.clear();
                }

                if (listExec != null) {
                    listExec.clear();
                }
                skip2 = 0;
                number2=0;
                getExecData();
                break;
            case R.id.btnVisitPlan:

                strQueryFlag = STR_VISIT_PLAN_LIST;
                btnUnExec.setSelected(false);
                btnExec.setSelected(false);
                btnVisitPlan.setSelected(true);
                //获取拜访计划数据
                if (list != null) {
                    list.clear();
                }
                // No offset is reset here because getVisitPlanData always sends offset 0.
                number3 = 0;
                if (listVisitPlan != null) {
                    listVisitPlan.clear();
                }
                getVisitPlanData();
                break;
            case R.id.btnDropdown:
                try {
                    if (pwMyPopWindow.isShowing()) {
                        pwMyPopWindow.dismiss();
                    } else {
                        pwMyPopWindow.showAsDropDown(btnDropdown);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Internal builds open VisitCreateActivity directly with the customer extras from
            // launch and request code 0, which onActivityResult answers with a reload. Other
            // builds toggle pwMyPopWindow1, and only when it exists.
            case R.id.dateBtn:
                //如果为内部版直接跳转到拜访创建页面
                if (SanyCrmApplication.isInternal()) {
                    Intent intent = new Intent();
                    intent.setClass(this, VisitCreateActivity.class);
                    intent.putExtra("Source", "");
                    intent.putExtra("bpNumber", bpNumber);
                    intent.putExtra("Custno", bpNumber);
                    intent.putExtra("Custnm", partnerName);
                    intent.putExtra("CustTelNumber", mobilenum);
                    intent.putExtra("bpType", bpType);
                    intent.putExtra("OverseasServerFlag", OverseasServerFlag);
                    startActivityForResult(intent, 0);
                } else {
                    //如果不是内部版显示弹窗选择表单创建拜访或日工作
                    try {
                        if (pwMyPopWindow1 != null) {
                            if (pwMyPopWindow1.isShowing()) {
                                pwMyPopWindow1.dismiss();
                            } else {
                                pwMyPopWindow1.showAsDropDown(btnCreate);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * A child screen triggers a reload only when it returns a result Intent; a null data returns
     * at once. Request codes 0 (visit screens) and 1 (daily work) are handled alike. Both replace
     * flags are set, both offsets are zeroed, and getData(false) reloads the status tabs, plus the
     * visit plan for version X.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 0:
                isRestart1 = true;
                isRestart2 = true;
                //更新未执行及执行列表
                WaitTool.showDialog(context, null, this);
                skip1 = 0;
                skip2 = 0;
                getData(false);
                break;
            case 1:
                isRestart1 = true;
                isRestart2 = true;
                //更新未执行及执行列表
                WaitTool.showDialog(context, null, this);
                skip1 = 0;
                skip2 = 0;
                getData(false);
                break;
            default:
                break;
        }
    }

    /**
     * One handler serves the main list and the two popup lists. The main list is recognised by the
     * class name of parent and the popups by their view ids. For the main list, getItemAtPosition
     * maps the clicked position to the row map.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getClass().getName().contains("PullToRefreshListView")) {
            if ("unexec".equals(strQueryFlag)) {
                Map<String, Object> itemmap = (Map<String, Object>) ((ListView) parent).getItemAtPosition(position);
                // Rows whose VisitWay is Z05 open the daily work editor with request code 1. Other
                // unexecuted rows open the editable form only for the user's own visits, and the
                // read-only check screen for a representative picked in the dropdown.
                if (CommonUtils.To_String(itemmap.get("VisitWay")).equals("Z05")) {
                    toDailyActivity(itemmap, STR_UN_EXEC_LIST);
                } else {
                    // This changes the row map itself, so bpNumber also stays in the cached row,
                    // which is the same object.
                    itemmap.put("bpNumber", strPartnerNumber);
                    if (!(strPartnerNumber.equals(app.getCurrentBpId()))) {
                        toExecActivity(itemmap);
                    } else {
                        toUnExecActivity(itemmap);
                    }
                }
            } else if ("exec".equals(strQueryFlag)) {
                Map<String, Object> itemmap = (Map<String, Object>) ((ListView) parent).getItemAtPosition(position);
                if (CommonUtils.To_String(itemmap.get("VisitWay")).equals("Z05")) {
                    toDailyActivity(itemmap, STR_EXEC_LIST);
                } else {
                    itemmap.put("bpNumber", strPartnerNumber);
                    toExecActivity(itemmap);
                }
            } else if ("visit_plan".equals(strQueryFlag)) {
                // The visit plan row is passed whole as a Serializable under data, with
                // isVisitPlan set to true. Request code 0 brings a reload on return.
                Bundle bd = new Bundle();
                bd.putSerializable("data", (Serializable) ((ListView) parent).getItemAtPosition(position));
                Intent intent = new Intent();
                intent.setClass(context, VisitCreateActivity.class);
                intent.putExtra("isVisitPlan", true);
                intent.putExtra("Source", "");
                intent.putExtras(bd);
                startActivityForResult(intent, 0);
            }
        } else {
            switch (parent.getId()) {
                // Picking a representative relabels the dropdown and switches strPartnerNumber. It
                // then empties the shown list and the caches, zeroes every offset and counter, and
                // reloads through getData(false), so the reloaded tabs show the new person.
                case R.id.listview:
                    if (pwMyPopWindow != null) {
                        pwMyPopWindow.dismiss();
                    }
                    btnDropdown.setText(CommonUtils.To_String(listMarketers.get(position).get("PartnerName")));
                    strPartnerNumber = CommonUtils.To_String(listMarketers.get(position).get("Partner"));
                    WaitTool.showDialog(context, null, this);
                    if (list != null) {
                        list.clear();
                    }

                    if (listUnExec != null) {
                        listUnExec.clear();
                    }

                    if (listUnExec != null) {
                        listExec.clear();
                    }

                    if (listVisitPlan != null) {
                        listVisitPlan.clear();
                    }
                    skip1 = 0;
                    skip2 = 0;
                    skip3 = 0;
                    number1 = 0;
                    number2 = 0;
                    number3 = 0;
                    getData(false);
                    break;
                // In the create popup, position 0 opens the visit form with the launch customer
                // extras (request code 0). Position 1 opens a new daily work entry (request code
                // 1). onActivityResult reloads after either one returns data.
                case R.id.listviewrishi:
                    pwMyPopWindow1.dismiss();
                    switch (position) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(this, VisitCreateActivity.class);
                            intent.putExtra("Source", "");
                            intent.putExtra("bpNumber", bpNumber);
                            intent.putExtra("Custno", bpNumber);
                            intent.putExtra("Custnm", partnerName);
                            intent.putExtra("CustTelNumber", mobilenum);
                            intent.putExtra("bpType", bpType);
                            intent.putExtra("OverseasServerFlag", OverseasServerFlag);
                            startActivityForResult(intent, 0);
                            break;
                        case 1:
                            Intent intent2 = new Intent();
                            intent2.setClass(this, CreateDailyWorkActivity.class);
                            intent2.putExtra("activityFlag", "create");
                            startActivityForResult(intent2, 1);
                            break;
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Opens VisitEditActivity in luru mode and copies the row's fields one by one as strings
     * through CommonUtils.To_String. Some keys are renamed on the way, for example Zzfld0001qz is
     * sent as visitrecord. partnerName and mobilenum come from this screen's launch Intent and
     * IvPartnerNumber from strPartnerNumber. Request code 0 brings a reload when the editor
     * returns data.
     */
    private void toUnExecActivity(Map<String, Object> map) {
        Intent intent = new Intent();
        intent.setClass(context, VisitEditActivity.class);
        intent.putExtra("_operator", "luru");
        intent.putExtra("User", CommonUtils.To_String(map.get("User")));
        intent.putExtra("Langu", CommonUtils.To_String(map.get("Langu")));
        intent.putExtra("FlagF", CommonUtils.To_String(map.get("FlagF")));
        intent.putExtra("partnerName", getIntent().getStringExtra("partnerName"));
        intent.putExtra("mobilenum", getIntent().getStringExtra("mobilenum"));
        intent.putExtra("ActDate", CommonUtils.To_String(map.get("ActDate"))); // 计划拜访日期
        intent.putExtra("DataFrom", CommonUtils.To_String(map.get("DataFrom"))); // 计划拜访时间
        intent.putExtra("ContactName", CommonUtils.To_String(map.get("ContactName"))); // 客户联系人
        intent.putExtra("Visdesc", CommonUtils.To_String(map.get("Visdesc")));  // 计划拜访公司
        intent.putExtra("VisitAddress", CommonUtils.To_String(map.get("VisitAddress")));  //计划拜访地点
        intent.putExtra("VisitStatus", CommonUtils.To_String(map.get("VisitStatus")));  //拜访状态

        intent.putExtra("VisitWay", CommonUtils.To_String(map.get("VisitWay")));  //拜访方式
        intent.putExtra("HistoryRecord", CommonUtils.To_String(map.get("HistoryRecord")));  //历史沟通

        intent.putExtra("Kunnr", CommonUtils.To_String(map.get("Kunnr")));  //客户编号

        intent.putExtra("IvPartnerNumber", strPartnerNumber);  //BP 编号（销售BP编号）
        intent.putExtra("Salereps", CommonUtils.To_String(map.get("Salereps")));  //业务员
        intent.putExtra("ContactTel", CommonUtils.To_String(map.get("ContactTel")));  //联系电话
        intent.putExtra("VisitResult", CommonUtils.To_String(map.get("VisitResult")));  //拜访结果
        intent.putExtra("ObjectId", CommonUtils.To_String(map.get("ObjectId")));  //拜访对象ID
        intent.putExtra("Name1", CommonUtils.To_String(map.get("Name1")));  //客户名称
        intent.putExtra("visitrecord", CommonUtils.To_String(map.get("Zzfld0001qz")));  //拜访纪要
        intent.putExtra("visitnote", CommonUtils.To_String(map.get("Zzvisitremark")));  //拜访备注
        intent.putExtra("Zzfld0000tt", CommonUtils.To_String(map.get("Zzfld0000tt")));  //所属分公司
        intent.putExtra("currency", CommonUtils.To_String(map.get("Zzfld0000tu")));  //币种
        intent.putExtra("describe", CommonUtils.To_String(map.get("Zzfld0000tx")));  //购车描述
        intent.putExtra("Description", CommonUtils.To_String(map.get("Description")));  //意向车系（型号）
        intent.putExtra("contactemail", CommonUtils.To_String(map.get("ContactEmail")));  //联系人邮箱
        intent.putExtra("Zzfirstpayscale", CommonUtils.To_String(map.get("Zzfirstpayscale")));  //首个付款点比例
        intent.putExtra("ZzprovinceFrom", CommonUtils.To_String(map.get("ZzprovinceFrom")));  //拜访地点省份
        intent.putExtra("ZzcityFrom", CommonUtils.To_String(map.get("ZzcityFrom")));  //拜访地点地市
        intent.putExtra("ZzprovinceTo", CommonUtils.To_String(map.get("ZzprovinceTo")));  //销售地点省份
        intent.putExtra("ZzcityTo", CommonUtils.To_String(map.get("ZzcityTo")));  //销售地点地市
        intent.putExtra("Priority", CommonUtils.To_String(map.get("Priority")));  //优先权
        intent.putExtra("Source", CommonUtils.To_String(map.get("Source")));  //来源
        intent.putExtra("bpType", "");//合作伙伴类型
        intent.putExtra("Kunnr", CommonUtils.To_String(map.get("Kunnr")));  //业务伙伴编号
        startActivityForResult(intent, 0);
    }

    /**
     * Opens VisitCheckActivity in view mode with only the object id, the queried BP and the
     * source. The row must hold an ObjectId, because toString is called on it directly.
     */
    private void toExecActivity(Map<String, Object> map) {
        Intent intent = new Intent();
        intent.setClass(context, VisitCheckActivity.class);
        intent.putExtra("ObjectId", map.get("ObjectId").toString());
        intent.putExtra("bpNumber", strPartnerNumber);//主管查看
        intent.putExtra("_operator", "view");
        intent.putExtra("Source", CommonUtils.To_String(map.get("Source")));  //来源
        intent.putExtra("bpType", "");//合作伙伴类型
        startActivityForResult(intent, 0);
    }

    /**
     * Opens CreateDailyWorkActivity in update mode for the row's ObjectId, passing the tab key
     * (unexec or exec) as Status. Request code 1 shares the reload in onActivityResult. As in
     * toExecActivity, ObjectId must be present.
     */
    private void toDailyActivity(Map<String, Object> map, String status) {
        Intent intent = new Intent();
        intent.setClass(this, CreateDailyWorkActivity.class);
        intent.putExtra("activityFlag", "update");
        intent.putExtra("ObjectId", map.get("ObjectId").toString());
        intent.putExtra("Status", status);
        startActivityForResult(intent, 1);
    }

    /**
     * A pull from the top reloads from offset 0. A pull from the bottom advances the offset by
     * top, e.g. 0 to 20 to 40, and the new page is appended to the cache, so numbering continues.
     * The visit plan is queried whole, so a pull from the bottom clears its cache and numbering.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // isHeaderShown tells the two pull directions apart. The fetch methods read skip1 and
        // skip2 when building their request, so each offset is changed before its fetch call.
        if (refreshView.isHeaderShown()) {
            // 下拉刷新
            if (strQueryFlag.equals(STR_UN_EXEC_LIST)) {
                skip1 = 0;
                getUnExecData();
            } else if (strQueryFlag.equals(STR_EXEC_LIST)) {
                skip2 = 0;
                getExecData();

            } else if (strQueryFlag.equals(STR_VISIT_PLAN_LIST)) {
                skip3 = 0;
                getVisitPlanData();
            }
        } else {
            // 上拉加载更多
            if (strQueryFlag.equals(STR_UN_EXEC_LIST)) {
                skip1 += top;
                getUnExecData();
            } else if (strQueryFlag.equals(STR_EXEC_LIST)) {
                skip2 += top;
                getExecData();

            } else if (strQueryFlag.equals(STR_VISIT_PLAN_LIST)) {
                skip3 += top;
                if (listVisitPlan != null) {
                    listVisitPlan.clear();
                }
                number3 = 0;
                getVisitPlanData();
            }
        }
    }

    /**
     * Returning false leaves long presses unhandled here.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
