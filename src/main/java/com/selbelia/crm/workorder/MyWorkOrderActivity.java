/*
 * Shows the current user's service orders in four tabs, each tied to a status code (ACCPT, ACTIN,
 * CONFM, APPRO), and opens the matching order screen when a row is tapped. A tab click or a
 * returning screen sets index, clears the visible rows, shows a wait dialog and starts a
 * QueryThread. The thread calls getData(), which fetches only the selected tab and only if its
 * cache is null, then posts mUpdateResults to mHandler. updateResultsInUi then either closes the
 * session or copies the selected tab's cache into listItem. The index field, the four caches and
 * returntologin are shared between the UI thread and these worker threads.
 */
package com.selbelia.crm.workorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.createserviceorder.MainlandCreateServiceOrderActivity;
import com.selbelia.crm.createserviceorder.OverseasCreateServiceOrderActivity;
import com.selbelia.crm.partsaapply.OrderformSearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 我的工单
 *
 */
public class MyWorkOrderActivity extends BastActivity implements View.OnClickListener, IWaitParent, View.OnTouchListener {

    /**
     * Tab numbers 0 to 3, compared with index; the same values serve as startActivityForResult
     * request codes, so onActivityResult can reopen the tab a row was opened from.
     */
    private final int DJS_FLAG = 0;

    private final int DCL_FLAG = 1;

    private final int DQR_FLAG = 2;

    private final int YSP_FLAG = 3;

    private Context context;

    private Button btn_djsgd;

    private Button btn_dclgd;

    private Button btn_dqrgd;

    private Button btn_ysp;

    private Button btnBatchDispatch;

    /**
     * Per-tab caches. Null means not fetched yet or failed: getData refetches only null caches,
     * and showListView treats null as a request error but an empty list as no records.
     */
    private List<Map<String, Object>> djsData;

    private List<Map<String, Object>> dclData;

    private List<Map<String, Object>> dqrData;

    private List<Map<String, Object>> yspData;

    /**
     * Selected tab, one of the *_FLAG values. It is written on the UI thread and read by getData
     * on the worker thread.
     */
    private int index = 0;
    private ListView listView;

    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, never replaced,
     * because the adapter keeps this same list object.
     */
    private List<Map<String, Object>> listItem;

    private SimpleAdapter adapter;

    private SanyCrmApplication app;

    private TextView txtAdd;

    private SharedPreferences shared_user_info;

    /**
     * Status code from the latest searchData call. 0 is success, -2 makes updateResultsInUi close
     * the session instead of showing the list, and any other nonzero value makes getData return
     * null.
     */
    private int returntologin;

    private TextView titleContent;

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();

        if (-2 == returntologin) {
            CommonUtils.AfterOnlineClose(context);
        } else {
            showListView();
        }
    }

    private void initView() {
        txtAdd = findViewById(R.id.txtAdd);
        btnBatchDispatch = findViewById(R.id.btn_refresh);
        btnBatchDispatch.setBackgroundResource(R.drawable.service_multireassign);
        titleContent = findViewById(R.id.titleContent);
        titleContent.setText(R.string.wodegongdan);
        btn_djsgd = (Button) findViewById(R.id.btn_djsgd);
        btn_dclgd = (Button) findViewById(R.id.btn_dclgd);
        btn_dqrgd = (Button) findViewById(R.id.btn_dqrgd);
        btn_ysp = (Button) findViewById(R.id.btn_ysp);
        listView = (ListView) findViewById(R.id.listView1);
        btnBatchDispatch.setOnClickListener(this);
        btnBatchDispatch.setVisibility(View.VISIBLE);
        txtAdd.setOnClickListener(this);
        // The add button stays in the layout but is hidden unless allowed. In version "X" the
        // Profile preference must contain one of four role codes; in any other version Resfile2
        // must be "Y".
        if ("X".equals(app.getVersionType())) {
            String profile = shared_user_info.getString("Profile", "");
            if (profile.contains("YFSV_S_SPM") || profile.contains("YFSV_D_SPM") || profile.contains("YFSV_O_SE") || profile.contains("YFSV_S_SPE")) {

            } else {
                txtAdd.setVisibility(View.INVISIBLE);
            }
        } else {
            if ("Y".equals(shared_user_info.getString("Resfile2", ""))) {

            } else {
                txtAdd.setVisibility(View.INVISIBLE);
            }
        }
        btn_djsgd.setOnClickListener(this);
        btn_dclgd.setOnClickListener(this);
        btn_dqrgd.setOnClickListener(this);
        btn_ysp.setOnClickListener(this);
        // 开启页面之后默认选中"待接收工单"
        index = 0;
        btn_djsgd.setSelected(true);
        btn_dclgd.setSelected(false);
        btn_dqrgd.setSelected(false);
        btn_ysp.setSelected(false);
        // In non-internal mode the third tab gets the daiwangong label, batch dispatch is removed
        // from the layout and the approved tab is shown.
        if (!SanyCrmApplication.isInternal()) {
            btn_dqrgd.setText(getResources().getString(R.string.daiwangong));
            btnBatchDispatch.setVisibility(View.GONE);
            btn_ysp.setVisibility(View.VISIBLE);
        }
        Button backBtn = (Button) findViewById(R.id.backBtn);
        // The back button uses a touch listener, so onTouch below finishes the screen.
        backBtn.setOnTouchListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myworkorder_list);

        app = SanyCrmApplication.getInstance();
        context = this;
        shared_user_info = getSharedPreferences("user_info", MODE_PRIVATE);
        initView();
        // The first load is for tab 0; this activity is passed as the IWaitParent, so the dialog
        // can call activityFinish or waitDialogCanced.
        WaitTool.showDialog(context, null, this);
        new Thread(new QueryThread()).start();

        // 列表展示数据

        String[] from = new String[]{"BpDsc", "ObjectId", "ProcessType", "Requestdate", "Statust_output", "ProductId"

        };
        listItem = new ArrayList<>();
        // Each row map's keys are bound by position to views in wdpgd_list_item, e.g. BpDsc to
        // gsmc and ProductId to sbbh.
        adapter = new SimpleAdapter(this, listItem, R.layout.wdpgd_list_item, from, new int[]{R.id.gsmc, R.id.pgdh,
                R.id.bz, R.id.sj, R.id.zt, R.id.sbbh});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is the cached response map itself, so the extras copy its service fields
                // straight into the order screen's intent.
                Map<String, ?> itemAt = (Map<String, ?>) listView.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("ObjectId", CommonUtils.To_String(itemAt.get("ObjectId")));
                intent.putExtra("Langu", CommonUtils.To_String(itemAt.get("Langu")));
                intent.putExtra("Userid", CommonUtils.To_String(itemAt.get("Userid")));
                intent.putExtra("Version", CommonUtils.To_String(itemAt.get("Version")));
                intent.putExtra("Guid", CommonUtils.To_String(itemAt.get("Guid")));
                // The target screen depends on the tab. On tab 0, service managers outside version
                // "X" get WorkOrderReceiveByServiceManagerActivity and everyone else gets
                // WorkOrderReceiveActivity.
                if (index == 0) {
                    SanyCrmApplication.getInstance().getCurrentUserType();
                    if (CommonUtils.isServiceManager(context)) {
                        if ("X".equals(app.getVersionType())) {
                            intent.setClass(MyWorkOrderActivity.this, WorkOrderReceiveActivity.class);
                        } else {
                            intent.setClass(MyWorkOrderActivity.this, WorkOrderReceiveByServiceManagerActivity.class);
                        }
                    } else {
                        intent.setClass(MyWorkOrderActivity.this, WorkOrderReceiveActivity.class);
                    }
                    startActivityForResult(intent, DJS_FLAG);
                } else if (index == 1) {
                    intent.setClass(MyWorkOrderActivity.this, WorkOrderHandleActivity.class);
                    startActivityForResult(intent, DCL_FLAG);
                } else if (index == 2) {
                    if ("X".equals(app.getVersionType())) {
                        // In version "X" a row whose Status_output is "RETN" only shows a hint
                        // toast and does not open the confirm screen.
                        if (CommonUtils.To_String(itemAt.get("Status_output")).equals("RETN")) {
                            ToastTool.showLongBigToast(context, R.string.hint_thisorder_isapproved);
                        } else {
                            intent.setClass(MyWorkOrderActivity.this, ServiceConfirmActivity.class);
                            startActivityForResult(intent, DQR_FLAG);
                        }
                    } else {
                        intent.setClass(MyWorkOrderActivity.this, ServiceConfirmActivity.class);
                        startActivityForResult(intent, DQR_FLAG);
                    }
                } else if (index == 3) {
                    intent.setClass(MyWorkOrderActivity.this, ServiceApprovedActivity.class);
                    startActivityForResult(intent, YSP_FLAG);
                }

            }
        });
    }

    private void getData() {

        // Runs on the worker thread. A tab whose cache is already filled is not re-requested, so
        // switching back to it shows the old rows until onActivityResult clears every cache.
        if (index == DJS_FLAG) {
            if (djsData == null) {
                getDjsData();
            }
        } else if (index == DCL_FLAG) {
            if (dclData == null) {
                getDclDate();
            }
        } else if (index == DQR_FLAG) {
            if (dqrData == null) {
                getDqrData();
            }
        } else if (index == YSP_FLAG) {
            if (yspData == null) {
                getYspData();
            }
        }
    }

    /**
     * Marks the selected tab's button first, so the highlight changes even when the data is
     * missing. A null cache returns early with the request-error toast and leaves the list empty.
     */
    private void showListView() {
        listItem.clear();
        if (index == DCL_FLAG) {
            btn_djsgd.setSelected(false);
            btn_dclgd.setSelected(true);
            btn_dqrgd.setSelected(false);
            btn_ysp.setSelected(false);
            if (dclData == null) {
                ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                return;
            }
            if (dclData.isEmpty()) {
                ToastTool.showShortBigToast(context, R.string.hint_not_record);
            } else {
                listItem.addAll(dclData);
            }

        } else if (index == DQR_FLAG) {
            btn_djsgd.setSelected(false);
            btn_dclgd.setSelected(false);
            btn_dqrgd.setSelected(true);
            btn_ysp.setSelected(false);
            if (dqrData == null) {
                ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                return;
            }
            if (dqrData.isEmpty()) {
                ToastTool.showShortBigToast(context, R.string.hint_not_record);
            } else {
                listItem.addAll(dqrData);
            }

        } else if (index == DJS_FLAG) {
            btn_djsgd.setSelected(true);
            btn_dclgd.setSelected(false);
            btn_dqrgd.setSelected(false);
            btn_ysp.setSelected(false);
            if (djsData == null) {
                ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                return;
            }
            if (djsData.isEmpty()) {
                ToastTool.showShortBigToast(context, R.string.hint_not_record);
            } else {
                listItem.addAll(djsData);
            }
        } else {
            btn_djsgd.setSelected(false);
            btn_dclgd.setSelected(false);
            btn_dqrgd.setSelected(false);
            btn_ysp.setSelected(true);
            if (yspData == null) {
                ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                return;
            }
            if (yspData.isEmpty()) {
                ToastTool.showShortBigToast(context, R.string.hint_not_record);
            } else {
                listItem.addAll(yspData);
            }
        }
        // Needed because listItem was changed in place, which the adapter does not detect on its
        // own.
        adapter.notifyDataSetChanged();
    }


    /**
     * Queries SrvOrderListElementSet for the current user, language and version, filtered by
     * status. Returns null when searchData reports any nonzero code or throws, so the caller
     * shows the request error rather than an empty list.
     */
    private List<Map<String, Object>> getData(String Status) {
        // 工单列表数据
        Criterion last1 = Restrictions.eq("Userid", SanyCrmApplication.getInstance().getCurrentUserId());
        Criterion last2 = Restrictions.eq("Langu", SanyCrmApplication.getInstance().getLanguageType());
        Criterion last3 = Restrictions.eq("Version", SanyCrmApplication.getInstance().getVersionType());
        Criterion last4 = Restrictions.eq("Status", Status);
        // Builds the query URI for SrvOrderListElementSet from the four equality criteria.
        String uri = GetMethodUtils.createQueryUri("SrvOrderListElementSet", last1, last2, last3, last4);
        LogTool.d("uri=======" + uri);
        List<Map<String, Object>> datalist = new ArrayList<>();
        try {
            if (!datalist.isEmpty()) {
                datalist.clear();
            }
            // searchData fills datalist in place and returns a status code; it is stored in the
            // shared field so updateResultsInUi can check for -2 afterwards.
            returntologin = NetRequestUtils.searchData(context, uri, datalist);
            LogTool.e("uri=====9999999==" + datalist);
            // Code 4 is logged as a fetch failure and any other nonzero code as a credential
            // error. Both return null, which the tab shows as a request error.
            if (0 != returntologin) {
                if (4 == returntologin) {
                    LogTool.e("get data fail ");
                } else {
                    LogTool.e("userName or password is error! ");
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return formatTimeList(datalist);// 格式化时间

    }

    // 格式化时间
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> formatTimeList(List<Map<String, Object>> listdata) {
        // Rewrites Requestdate from eight compact digits to dashed form, e.g. "12345678" becomes
        // "1234-56-78". It changes each map in place and collects the maps into a new list.
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = null;

        if (listdata != null) {
            try {
                for (int i = 0; i < listdata.size(); i++) {
                    map = listdata.get(i);
                    String time = CommonUtils.To_String(map.get("Requestdate"));
                    // Empty dates are passed through unchanged. A nonempty value shorter than
                    // eight characters throws; the catch keeps only the rows added before it.
                    if (time.length() > 0) {
                        time = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8);
                        map.put("Requestdate", time);
                    }

                    list.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Each loader stores getData's result for one status into its tab's cache: ACCPT for tab 0,
     * ACTIN for 1, CONFM for 2, APPRO for 3.
     */
    private void getDjsData() {
        djsData = getData("ACCPT");

    }

    private void getDclDate() {
        dclData = getData("ACTIN");

    }

    private void getDqrData() {
        dqrData = getData("CONFM");

    }

    private void getYspData() {
        yspData = getData("APPRO");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four caches are dropped because the opened screen may have changed any order's
        // status. The tab to reload is then chosen from the request code; any other request
        // keeps the current tab.
        listItem.clear();
        adapter.notifyDataSetChanged();
        djsData = null;
        dclData = null;
        dqrData = null;
        yspData = null;

        if (requestCode == DJS_FLAG) {
            index = DJS_FLAG;
        } else if (requestCode == DCL_FLAG) {
            index = DCL_FLAG;
        } else if (requestCode == DQR_FLAG) {
            index = DQR_FLAG;
        } else if (requestCode == YSP_FLAG) {
            index = YSP_FLAG;
        }

        WaitTool.showDialog(context, null, this);
        new Thread(new QueryThread()).start();
    }

    @Override
    public void onClick(View v) {
        // Each tab button clears and notifies the adapter so stale rows disappear at once, then
        // reloads through a new QueryThread; a tab whose cache is already filled is shown without
        // a request.
        switch (v.getId()) {
            case R.id.btn_dclgd:
                index = DCL_FLAG;
                listItem.clear();
                adapter.notifyDataSetChanged();
                WaitTool.showDialog(context, null, this);
                new Thread(new QueryThread()).start();
                break;
            case R.id.btn_refresh:
                //新工单批量改派
                Intent intentDispatch = new Intent(context, OrderformSearchActivity.class);
                intentDispatch.putExtra("activityFlag", "pilianggaipai");
                startActivity(intentDispatch);
                break;
            case R.id.btn_djsgd:
                index = DJS_FLAG;
                listItem.clear();
                adapter.notifyDataSetChanged();
                WaitTool.showDialog(context, null, this);
                new Thread(new QueryThread()).start();
                break;

            case R.id.btn_dqrgd:
                index = DQR_FLAG;
                listItem.clear();
                adapter.notifyDataSetChanged();
                WaitTool.showDialog(context, null, this);
                new Thread(new QueryThread()).start();
                break;

            case R.id.btn_ysp:
                index = 3;
                listItem.clear();
                adapter.notifyDataSetChanged();
                WaitTool.showDialog(context, null, this);
                new Thread(new QueryThread()).start();
                break;

            case R.id.txtAdd:
                Intent intent22 = null;
                // Only an empty version type gets the mainland create screen, and only when
                // Resfile2 is "Y"; any other version type opens the overseas one. Request code 4
                // comes back through onActivityResult.
                if ("".equals(app.getVersionType())) {
                    if ("Y".equals(shared_user_info.getString("Resfile2", ""))) {
                        intent22 = new Intent(MyWorkOrderActivity.this, MainlandCreateServiceOrderActivity.class);
                        startActivityForResult(intent22, 4);
                    }
                } else {
                    intent22 = new Intent(MyWorkOrderActivity.this, OverseasCreateServiceOrderActivity.class);
                    startActivityForResult(intent22, 4);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void activityFinish() {
        finish();
    }

    /**
     * 自定义一个数据更新线程
     *
     *
     */
    class QueryThread implements Runnable {

        @Override
        public void run() {
            // 取工单数据
            getData();
            // Hands back to the UI side only after getData has filled or failed the cache.
            mHandler.post(mUpdateResults);
        }
    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.backBtn) {
            finish();
        }
        return false;
    }
}
