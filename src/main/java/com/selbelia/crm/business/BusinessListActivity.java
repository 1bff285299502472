/*
 * Shows a customer's or sales rep's business opportunities in three tabs: active and completed
 * ones fetched from the backend, and collected ones saved in a local database. Loading runs on a
 * worker thread as a chain. The collection table is read first, then the active-list request (type
 * 2) is sent. Its reply sends the completed-list request (type 0), and that reply either asks for
 * the sales-rep list (type 1, only on a sales manager's first load) or refreshes the screen. The
 * visible tab, kept in strQueryFlag, decides which cached list is copied into list, the one list
 * the current adapter shows. Opened with from set to intent, the screen acts as a picker that
 * returns the tapped row to its caller.
 */
package com.selbelia.crm.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.selbelia.crm.R;
import com.selbelia.crm.business.adapter.BusinessCollectionListAdapter;
import com.selbelia.crm.business.adapter.BusinessListAdapter;
import com.selbelia.crm.common.PopupWindowActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.Bussiness;
import com.selbelia.crm.common.dialog.RefuseDialog;
import com.selbelia.crm.common.interfaces.IAdapterParent;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.SilderListView;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商机列表
 *
 *
 * 参数 bpType 客户类型
 */
public class BusinessListActivity extends PopupWindowActivity implements
        IWaitParent, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        IAdapterParent, IListHadCheckboxParent {
    private Context context;
    private SanyCrmApplication app;
    private TextView txtTitleContent;
    private Button btnActivityBussiness;
    private Button btnSummaryBussiness;
    private Button btnCollectionBussiness;
    private Button btnBack;
    private Button btnDropdown;
    private Button btnCreateBussiness; // (加号)
    /**
     * Which tab is showing, as activity, summary or collection; updateResultsInUi and onBtnClick
     * branch on it.
     */
    private String strQueryFlag;
    private LinearLayout layoutDropdown;
    private SilderListView listView;
    /**
     * Backing list handed to each adapter; it is refilled in place from one of the three caches
     * below rather than reassigned, so the adapter holding it sees the change.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Caches filled by the type 2 reply, the type 0 reply and the local database read. The
     * collection cache is locked whenever it is replaced or copied, because it is written both
     * from the worker thread and from click handlers.
     */
    private List<Map<String, Object>> listActivityBussiness = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> listSummaryBussiness = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> listCollectionBussiness = new ArrayList<Map<String, Object>>();
    /**
     * Filled by the type 1 reply, with the current user inserted first, and never cleared; it
     * backs the rep dropdown.
     */
    private List<Map<String, Object>> listMarketers = new ArrayList<Map<String, Object>>();// 销售代表
    /**
     * Starts as the logged-in user's bp id and is replaced when a manager picks another rep; every
     * query and the collection filter then use the new id.
     */
    private String strBpId; // 当前代表bpId
    private String partnerName;
    private String bpNumber;
    private String bpType;
    private String mobilenum;
    private BaseAdapter adapter;
    private boolean isSalesManager = false;// 是否销售经理
    /**
     * Written by the QueryThread constructor and read when the type 0 reply arrives, deciding
     * whether the rep list is fetched.
     */
    private boolean isFirstQuery;// 是否第一次请求数据
    private String strFrom;
    /**
     * Read by updateResultsInUi; getCollectionBussinessList sets it to 0 on every load.
     */
    private int returnFlag;

    /**
     * Reads the launch extras, builds the views, binds the adapter to list and starts the first
     * load on a worker thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        app = SanyCrmApplication.getInstance();
        context = this;
        // from selects the mode: intent turns the screen into a picker, and Guide makes the create
        // button pass the customer details along.
        strFrom = getIntent().getStringExtra("from");
        bpNumber = getIntent().getStringExtra("bpNumber");
        partnerName = getIntent().getStringExtra("partnerName");
        mobilenum = getIntent().getStringExtra("mobilenum");
        bpType = getIntent().getStringExtra("bpType");
        strBpId = app.getCurrentBpId();
        initView();
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
        }
        adapter = new BusinessListAdapter(context, list, this);
        listView.setAdapter(adapter);
        // The first load opens on the activity tab and passes true, so a sales manager also gets
        // the rep list; the wait dialog is shown before the worker starts.
        strQueryFlag = "activity";// 活动商机
        WaitTool.showDialog(context, null, this);
        new Thread(new QueryThread(true)).start();
        btnActivityBussiness.setSelected(true);

    }

    /**
     * UI-side end of the load chain: picks what to show from returnFlag and strQueryFlag, then
     * updates the three tab counters and notifies the adapter.
     */
    @Override
    public void updateResultsInUi() {
        // 更新界面的方法
        super.updateResultsInUi();
        // 0 means the data loaded; -1, -2 and 4 hand an online error, close or failure case to
        // CommonUtils.
        switch (returnFlag) {
            case 0:
                if (list != null) {
                    list.clear();
                    // Copies the cache of the visible tab into the adapter's list; the counters
                    // below are refreshed for all three tabs whichever one is shown.
                    if ("activity".equals(strQueryFlag)) {
                        list.addAll(listActivityBussiness);
                    } else if ("summary".equals(strQueryFlag)) {
                        list.addAll(listSummaryBussiness);
                    } else {
                        synchronized (listCollectionBussiness) {
                            list.addAll(listCollectionBussiness);
                        }
                    }
                }
                // When the visible tab has no rows, a short toast says there is no record; the
                // adapter is still notified below.
                if (list.isEmpty()) {
                    ToastTool.showShortBigToast(this,
                        R.string.hint_not_record);
                } else {
                    LogTool.d("updateResultsInUi  list  "
                            + list.size());
                }
                btnActivityBussiness.setText(CommonUtils.setTitleCount(
                    getString(R.string.huodong),
                    listActivityBussiness.size()));
                btnSummaryBussiness.setText(CommonUtils.setTitleCount(
                    getString(R.string.yizongjie),
                    listSummaryBussiness.size()));
                // This counter uses the cache size, while setBtnCollection counts the database
                // rows directly.
                btnCollectionBussiness.setText(CommonUtils.setTitleCount(
                    getString(R.string.shoucang),
                    listCollectionBussiness.size()));
                adapter.notifyDataSetChanged();
                break;
            case -1:
                CommonUtils.AfterOnlineError(this);
                break;
            case -2:
                CommonUtils.AfterOnlineClose(this);
                break;
            case 4:
                CommonUtils.AfterOnlineFail(this);
                break;
            default:
                break;
        }
    }

    /**
     * 本地视图初始化
     */
    private void initView() {
        txtTitleContent = (TextView) findViewById(R.id.titleContent);
        btnActivityBussiness = (Button) findViewById(R.id.btnActivityBussiness);// 活动商机
        btnSummaryBussiness = (Button) findViewById(R.id.btnSummaryBussiness);// 已总结商机
        btnCollectionBussiness = (Button) findViewById(R.id.btnCollectionBussiness);// 已收藏商机
        btnDropdown = (Button) findViewById(R.id.btnDropdown);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnCreateBussiness = (Button) findViewById(R.id.dateBtn);// (加号)创建商机
        layoutDropdown = (LinearLayout) findViewById(R.id.layoutDropdown);
        listView = (SilderListView) findViewById(R.id.listView);
        btnActivityBussiness.setText(R.string.huodong);
        btnSummaryBussiness.setText(R.string.yizongjie);
        btnCollectionBussiness.setText(R.string.shoucang);
        txtTitleContent.setText(getIntent().getStringExtra("title"));
        btnBack.setOnTouchListener(this);
        btnActivityBussiness.setOnClickListener(this);
        btnSummaryBussiness.setOnClickListener(this);
        btnCollectionBussiness.setOnClickListener(this);
        btnDropdown.setOnClickListener(this);
        btnCreateBussiness.setOnClickListener(this);
        btnCreateBussiness.setVisibility(View.VISIBLE);
        btnCreateBussiness.setText(R.string.jiahao);
        // 24 times 1.5 gives a text size of 36, enlarging the plus sign.
        btnCreateBussiness.setTextSize(24 * 1.5f);
        listView.setOnItemClickListener(this);
        // Only sales managers see the rep dropdown; its popup only exists once the rep list has
        // arrived.
        isSalesManager = CommonUtils.isSalesManager(context);
        if (isSalesManager) {
            layoutDropdown.setVisibility(View.VISIBLE);
            btnDropdown.setOnClickListener(this);
        }
        // 选择模式下只显示活动商机
        if ("intent".equals(strFrom)) {
            btnSummaryBussiness.setVisibility(View.GONE);
            btnCollectionBussiness.setVisibility(View.GONE);
            btnCreateBussiness.setVisibility(View.GONE);
        }
    }

    @Override
    public void activityFinish() {
        finish();
    }

    /**
     * Returns false so the back button still gets the touch after setBackOnTouch has handled it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.backBtn:
                CommonUtils.setBackOnTouch(btnBack, event, this);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab button marks itself selected, copies its cache into list and sets a fresh
            // adapter on the list view.
            case R.id.btnActivityBussiness:
                strQueryFlag = "activity";
                btnActivityBussiness.setSelected(true);
                btnSummaryBussiness.setSelected(false);
                btnCollectionBussiness.setSelected(false);
                if (list != null) {
                    list.clear();
                    list.addAll(listActivityBussiness);
                }
                adapter = new BusinessListAdapter(context, list, this);
                listView.setAdapter(adapter);
                break;
            case R.id.btnSummaryBussiness:
                strQueryFlag = "summary";
                btnActivityBussiness.setSelected(false);
                btnSummaryBussiness.setSelected(true);
                btnCollectionBussiness.setSelected(false);
                if (list != null) {
                    list.clear();
                    list.addAll(listSummaryBussiness);
                }
                adapter = new BusinessListAdapter(context, list, this);
                listView.setAdapter(adapter);
                break;
            case R.id.btnCollectionBussiness:
                strQueryFlag = "collection";
                btnActivityBussiness.setSelected(false);
                btnSummaryBussiness.setSelected(false);
                btnCollectionBussiness.setSelected(true);
                // Rereads the local table on the UI thread first, so the tab shows rows collected
                // since the last load.
                getCollectionBussinessList();
                if (list != null) {
                    list.clear();
                    synchronized (listCollectionBussiness) {
                        list.addAll(listCollectionBussiness);
                    }
                }
                // Collected rows are shown by BusinessCollectionListAdapter instead of
                // BusinessListAdapter.
                adapter = new BusinessCollectionListAdapter(context, list, this);
                listView.setAdapter(adapter);
                break;
            case R.id.btnDropdown:
                try {
                    // pwMyPopWindow stays null until the rep list has loaded, so before then the
                    // button does nothing.
                    if (pwMyPopWindow != null) {
                        if (pwMyPopWindow.isShowing()) {
                            pwMyPopWindow.dismiss();
                        } else {
                            pwMyPopWindow.showAsDropDown(btnDropdown);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The plus button opens the create screen; in Guide mode the customer name, number,
            // type, phone and the Guide marker go along.
            case R.id.dateBtn:
                Intent intent = new Intent();
                intent.setClass(context, BusinessCreateActivity.class);
                if ("Guide".equals(strFrom)) {
                    intent.putExtra("partnerName", partnerName);
                    intent.putExtra("bpNumber", bpNumber);
                    intent.putExtra("bpType", bpType);
                    intent.putExtra("mobilenum", mobilenum);
                    intent.putExtra("from", "Guide");
                }
                // Request code 0 makes onActivityResult reload the lists when the create screen
                // returns data.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Only a result that carries data for request 0 starts a reload; passing false skips the
     * rep-list query, which was done on the first load.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 0) {
            WaitTool.showDialog(context, null, this);
            new Thread(new QueryThread(false)).start();
        }
    }

    /**
     * Worker body shared by every load. Its constructor writes the activity's isFirstQuery, so the
     * flag reflects the most recently created thread. The local collection is read before the
     * network chain starts.
     */
    class QueryThread implements Runnable {
        public QueryThread(boolean b) {
            isFirstQuery = b;
        }

        public void run() {
            getCollectionBussinessList();
            getActivityBusinessList(isFirstQuery);
        }
    }

    /**
     * 获取商机活动列表
     */
    private void getActivityBusinessList(boolean isFirstQuery) {
        // Builds the IS_BASE header with user, language and version flag, plus the customer, rep
        // and active-status filters, and posts them as request type 2.
        Map<String, Object> param = new HashMap<String, Object>();
        Map<String, Object> isBase = new HashMap<String, Object>();
        isBase.put("USER", app.getCurrentUserId());
        isBase.put("LANGU", app.getLanguageType());
        isBase.put("FLAG_F", app.getVersionType());
        param.put("IS_BASE", isBase);
        param.put("IV_CUSTOMER_ID", bpNumber);// 客户bp Number
        param.put("IV_PARTNER_NUMBER", strBpId);
        param.put("IV_STATUS", BusinessConstants.BUSINESS_STATUS_ACTIV);// 商机状态
        String strJson = new Gson().toJson(param);
        System.out.println(strJson);
        // Type 2 routes the reply to the branch of getNewRfcData that caches active rows and then
        // asks for the completed list.
        postRfcData(
            2, "ZFM_R_MOB_OPPT_LIST", strJson,
            0, 0);
    }

    /**
     * Dispatches each backend reply by the type given to postRfcData. Type 2 fills the active
     * cache and sends type 0. Type 0 fills the completed cache and either sends type 1 or ends the
     * chain. Type 1 builds the rep dropdown. Screen refreshes are posted to mHandler rather than
     * applied here.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void getNewRfcData(int type, String strResult) {
        super.getNewRfcData(type, strResult);
        Map<String, Object> mapData = CommonUtils.jsToMap(strResult);
        if (type == 0) {
            if (listSummaryBussiness != null) {
                listSummaryBussiness.clear();
            }
            // ET_OPPT_LIST rows are normalised by RfcDataUtil and have their Changedate
            // reformatted before caching.
            List<Map<String, Object>> listET = (List<Map<String, Object>>) mapData
                .get("ET_OPPT_LIST");
            listSummaryBussiness.addAll(formatTimeList(RfcDataUtil.getNewMapList(listET)));
            // The rep list is only requested on the first load; because listMarketers is never
            // cleared, this keeps it from filling twice.
            if (isFirstQuery) {
                // 第一次查询事判断是否为销售经理
                isSalesManager = CommonUtils.isSalesManager(context);
                // 如果是销售经理，查询销售代表，没有销售经理，刷新界面
                if (isSalesManager) {
                    getAgentList();
                } else {
                    mHandler.post(mUpdateResults);
                }
            } else {
                mHandler.post(mUpdateResults);
            }
        } else if (type == 1) {// 销售代表
            List<Map<String, Object>> listET = RfcDataUtil
                .getNewMapList((List<Map<String, Object>>) mapData
                    .get("ET_PARTNER_INFO_LIST"));
            // A first entry with the current user's bp id and the label for oneself lets a manager
            // switch back to their own data; its Partner and PartnerName keys are the ones
            // onItemClick reads.
            Map<String, Object> agent = new HashMap<String, Object>();
            agent.put("Partner", app.getCurrentBpId());
            agent.put("PartnerName", getString(R.string.benren));
            listET.add(0, agent);
            listMarketers.addAll(listET);
            iniPopupWindow(listMarketers, new String[]{"PartnerName"});
            mHandler.post(mUpdateResults);
        } else if (type == 2) {
            if (listActivityBussiness != null) {
                listActivityBussiness.clear();
            }
            List<Map<String, Object>> listET = (List<Map<String, Object>>) mapData
                .get("ET_OPPT_LIST");
            listActivityBussiness.addAll(formatTimeList(RfcDataUtil.getNewMapList(listET)));
            // The completed-list request is sent only after the active list is cached, so both
            // caches are ready when the screen refreshes.
            getSummaryBusinessList();
        }
    }

    /**
     * 获取商机汇总列表
     */
    private void getSummaryBusinessList() {
        // Same parameters as the active query but with the completed status, posted as type 0.
        Map<String, Object> param = new HashMap<String, Object>();
        Map<String, Object> isBase = new HashMap<String, Object>();
        isBase.put("USER", app.getCurrentUserId());
        isBase.put("LANGU", app.getLanguageType());
        isBase.put("FLAG_F", app.getVersionType());
        param.put("IS_BASE", isBase);
        param.put("IV_CUSTOMER_ID", bpNumber);// 客户bp Number
        param.put("IV_PARTNER_NUMBER", strBpId);
        param.put("IV_STATUS", BusinessConstants.BUSINESS_STATUS_COMPL);// 商机状态：已完成
        String strJson = new Gson().toJson(param);
        System.out.println(strJson);
        postRfcData(
            0, "ZFM_R_MOB_OPPT_LIST", strJson,
            0, 0);
    }

    /**
     * 获取收藏的商机列表
     */
    private void getCollectionBussinessList() {
        // Reads the local Bussiness rows saved for the current rep. It maps them to ObjectId,
        // CustomerName, Changedate and Remarks keys, the first three being the keys this class
        // also reads from server rows.
        List<Map<String, Object>> listET = new ArrayList<Map<String, Object>>();
        try {

            List<Bussiness> listBussiness = CommonUtils
                .getDataBaseTableData(
                        context, "strBpId", "=", strBpId, "Bussiness");
            LogTool.d("getCollectionBussinessList  "
                    + listBussiness.size());
            for (int i = 0; i < listBussiness.size(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("", listBussiness.get(i).getStrBpId());
                item.put("ObjectId",
                    listBussiness.get(i).getStrBussinessId());
                item.put("CustomerName", listBussiness.get(i)
                        .getStrCustomerName());
                item.put("Changedate", listBussiness.get(i).getStrDate());
                item.put("Remarks", listBussiness.get(i).getStrRemarks());
                listET.add(item);
            }
            // The cache is replaced under its lock because this runs on the worker thread and from
            // click handlers; if the read throws, the old contents stay.
            if (listCollectionBussiness != null) {
                synchronized (listCollectionBussiness) {
                    listCollectionBussiness.clear();
                    listCollectionBussiness.addAll(listET);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when the read fails, so the following refresh takes the data-loaded branch.
        returnFlag = 0;
    }

    /**
     * 获取销售代表列表
     */
    private void getAgentList() {
        // Sends only the IS_BASE header, as request type 1, to fetch the sales-rep list.
        Map<String, Object> param = new HashMap<String, Object>();
        Map<String, Object> isBase = new HashMap<String, Object>();
        isBase.put("USER", app.getCurrentUserId());
        isBase.put("LANGU", app.getLanguageType());
        isBase.put("FLAG_F", app.getVersionType());
        param.put("IS_BASE", isBase);
        String strJson = new Gson().toJson(param);
        System.out.println(strJson);
        postRfcData(
            1, "ZFM_R_MOB_GET_SALE_REPRESENT", strJson,
            0, 0);
    }

    /**
     * 格式化时间
     */
    private List<Map<String, Object>> formatTimeList(List<Map<String, Object>> newMapList) {
        // Rewrites each row's Changedate from eight characters into a dashed form, for example
        // 12345678 becomes 1234-56-78; an empty value is left as it is. The rows are changed in
        // place and gathered into a new list, and a null input gives an empty list. Every row
        // needs a Changedate, and a non-empty value needs at least eight characters, or substring
        // throws.
        List<Map<String, Object>> listNewMapList = new ArrayList<Map<String, Object>>();
        if (newMapList != null) {
            for (int i = 0; i < newMapList.size(); i++) {
                Map<String, Object> map = newMapList.get(i);
                String createtime = map.get("Changedate").toString();
                if (createtime.length() > 0) {
                    createtime = createtime.substring(0, 4) + "-"
                            + createtime.substring(4, 6) + "-"
                            + createtime.substring(6, 8);
                    map.put("Changedate", createtime);
                }
                listNewMapList.add(map);
            }
        }
        return listNewMapList;
    }

    /**
     * Two lists share this listener and are told apart by id: listView holds opportunities and
     * listview is the rep popup.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView,
                            View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.listView:// 商机列表的item
                // In picker mode the tapped row goes back to the caller as its ObjectId plus a
                // JSON copy, under result code 2, and the screen closes.
                if ("intent".equals(strFrom)) {
                    Intent intentResult = getIntent();
                    intentResult.putExtra("ObjectId", CommonUtils
                            .To_String(list.get(position).get("ObjectId")));
                    intentResult.putExtra("bussinessInfo", CommonUtils.mapTojson(list.get(position)));
                    setResult(2, intentResult);
                    finish();
                } else {
                    Map<String, Object> map = (Map<String, Object>) listView
                        .getItemAtPosition(position);
                    Intent intent = new Intent();
                    intent.putExtra("ObjectId", CommonUtils.To_String(map
                            .get("ObjectId")));
                    LogTool.e("xxxxxjjjj" + CommonUtils.To_String(map));
                    intent.putExtra("bpType", bpType);
                    // Without a customer number, the opportunity's ObjectId is sent as bpNumber
                    // instead.
                    if (bpNumber == null) {
                        intent.putExtra("bpNumber",
                            CommonUtils.To_String(map.get("ObjectId")));
                    } else {
                        intent.putExtra("bpNumber", bpNumber);
                    }
                    intent.setClass(this, BussinessInfoActivity.class);
                    // Request code 0 means a return with data reloads the lists.
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.listview:// pop列表的item
                pwMyPopWindow.dismiss();
                // Picking a rep makes their Partner id the new strBpId, relabels the dropdown and
                // reloads all three lists for them; false keeps the rep list from being fetched
                // again.
                Map<String, Object> map = listMarketers.get(position);
                btnDropdown.setText(CommonUtils.To_String(map
                        .get("PartnerName")));
                strBpId = CommonUtils.To_String(map.get("Partner"));
                WaitTool.showDialog(context, null, this);
                new Thread(new QueryThread(false)).start();
                break;
            default:
                break;
        }
    }

    /**
     * resultData is the row position as text and CostName becomes the saved remark; a non-numeric
     * position throws and ends in the catch.
     */
    @Override
    public void listaddCostClick(String resultData, String CostName) {
        try {
            int pos = Integer.valueOf(resultData);

            // Opens the local database where collected opportunities are kept, with a fixed name
            // and version 1.
            DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
            daoConfig.setDbName("SANYCRM_DROP_DATA.db");
            daoConfig.setDbVersion(1);
            com.lidroid.xutils.DbUtils db = com.lidroid.xutils.DbUtils.create(daoConfig);
            com.lidroid.xutils.DbUtils.create(context, "Bussiness");
            // Looks up rows already saved with this ObjectId; a new row is saved only when none
            // match, so collecting the same opportunity twice adds no duplicate.
            List<Bussiness> listBussiness = CommonUtils.
                    getDataBaseTableData(
                            context,
                            "strBussinessId",
                            "=",
                            CommonUtils.To_String(list.get(pos).get("ObjectId")),
                            "Bussiness");
            int target = -1;
            for (int i = 0; i < listBussiness.size(); i++) {

                if (CommonUtils.To_String(list.get(pos).get("ObjectId"))
                    .equals(listBussiness.get(i).getStrBussinessId())) {
                    target = i;
                }
            }
            if (target == -1) {
                Bussiness bussiness = new Bussiness();
                // The row id is the ObjectId converted to an integer, while the ObjectId is also
                // kept as text for the lookups above.
                bussiness.setId(CommonUtils.To_Int(list.get(pos).get("ObjectId")));
                bussiness.setStrBpId(strBpId);
                bussiness.setStrBussinessId(CommonUtils.To_String(list.get(pos)
                        .get("ObjectId")));
                bussiness.setStrCustomerName(CommonUtils.To_String(list.get(pos)
                        .get("CustomerName")));
                bussiness.setStrDate(CommonUtils.To_String(list.get(pos).get("Changedate")));
                bussiness.setStrRemarks(CostName);
                db.save(bussiness);
            }
            db.close();
            // Recounts the collected rows for the tab label; the visible list itself is not
            // reloaded here.
            setBtnCollection();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void listBtnClick(String resultData) {

    }

    @Override
    public void listEdittextClick(int resultData, int click_flag, String strResult) {

    }

    /**
     * On the collection tab the button deletes every saved row with the tapped ObjectId and then
     * rereads the table into list; on the other tabs it opens RefuseDialog for that position.
     */
    @Override
    public void onBtnClick(int resultData) {
        if ("collection".equals(strQueryFlag)) {
            try {
                DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
                daoConfig.setDbName("SANYCRM_DROP_DATA.db");
                daoConfig.setDbVersion(1);
                com.lidroid.xutils.DbUtils db = com.lidroid.xutils.DbUtils.create(daoConfig);
                com.lidroid.xutils.DbUtils.create(context, "Bussiness");
                List<Bussiness> listBussiness = CommonUtils.
                        getDataBaseTableData(
                                context,
                                "strBussinessId",
                                "=",
                                CommonUtils.To_String(list.get(resultData).get("ObjectId")),
                                "Bussiness");
                db.deleteAll(listBussiness);
                getCollectionBussinessList();
                if (list != null) {
                    list.clear();
                    synchronized (listCollectionBussiness) {
                        list.addAll(listCollectionBussiness);
                    }
                }
                db.close();
                setBtnCollection();
                adapter.notifyDataSetChanged();
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            new RefuseDialog(context, "shangji", CommonUtils.To_String(resultData), this)
                    .show();
        }
    }

    @Override
    public void listCheckboxClick(int resultData, boolean click_flag) {

    }

    /**
     * Counts the rows saved for the current rep straight from the database for the collection tab
     * label; a null result counts as zero.
     */
    private void setBtnCollection() {
        List<Bussiness> listBussiness = CommonUtils.
                getDataBaseTableData(
                        context, "strBpId", "=", strBpId, "Bussiness");
        if (listBussiness != null) {
            btnCollectionBussiness.setText(CommonUtils.setTitleCount(
                getString(R.string.shoucang), listBussiness.size()));
        } else {
            btnCollectionBussiness.setText(CommonUtils.setTitleCount(
                getString(R.string.shoucang), 0));
        }

    }

    @Override
    public void waitDialogCanced() {

    }
}
