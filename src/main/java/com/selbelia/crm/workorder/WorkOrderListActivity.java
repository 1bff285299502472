/*
 * Shows the user's work orders in a pull-to-refresh list, fetched in pages from the RFC
 * ZFM_R_MOB_SRV_ORDER_SEARCH using filters taken from the launching intent. Pulling down resets
 * skip and clears the list, while pulling up moves skip forward by top and adds the next page to
 * the end. The list of row maps is shared with the SimpleAdapter, and every change to it has to be
 * followed by notifyDataSetChanged. Tapping a row chooses a detail screen from the version type
 * and the row's status, mostly with request code 0. When a screen started that way returns with
 * data, onActivityResult reloads from the first page and also calls getAllOrderStatus.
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

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.webcontainer.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的工单界面
 */

public class WorkOrderListActivity extends BastActivity implements IWaitParent,
        View.OnClickListener,
		View.OnTouchListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener {

    //列表
	private PullToRefreshListView listView;
	private TextView txtTitleContent;
	private Button btnBack;// 返回
    //每页条数
    private int top = 20;
    //分页偏移
    private int skip = 0;

    /**
     * This same list object is handed to the SimpleAdapter, so rows must be changed in place here
     * and then announced with notifyDataSetChanged. Each map keeps the raw RFC keys and also gets
     * the renamed keys added by searchData1.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private SimpleAdapter adapter;
    private SanyCrmApplication app;// 全局定义
    private SharedPreferences shared_user_info; //共享变量
    private boolean wasSuccess = false;
    private String ErrorMessage = "";
    private int returnFlag;
    private SanyService service;
    private Context context;

    /**
     * Written by getAllOrderStatus from the reply's EV_FLAGE.
     */
    private String isAcceptFlag = "N";//判断是否可以接单。Y=可以，N=不可以
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_list);
        app = SanyCrmApplication.getInstance();
        shared_user_info = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		context = this;
		initView();
		// The keys and view ids pair up by position: BpDsc fills gsmc, ObjectIdSe fills pgdh,
		// ProcessType fills bz, Requestdate fills sj, Statust_output fills zt and ProductId fills
		// sbbh. The two arrays must stay the same length and in the same order.
		adapter = new SimpleAdapter(
			WorkOrderListActivity.this,
			list,
			R.layout.wdpgd_list_item, 
			new String[]{"BpDsc", 
                    "ObjectIdSe",
                    "ProcessType", 
                    "Requestdate",//日期
                    "Statust_output",//状态名称
                    "ProductId"
		    },
			new int[]{R.id.gsmc, // 公司名称
                    R.id.pgdh,//派工单号
                    R.id.bz,//备注
                    R.id.sj,//时间
                    R.id.zt,//状态
                    R.id.sbbh//设备编号
            }
		);
        //绑定适配器
        listView.setAdapter(adapter);
        service = new SanyService();
        // The first load runs with skip 0 and top 20, so it asks for the first 20 orders.
        WaitTool.showDialog(context, null, WorkOrderListActivity.this);
        searchData1();
    }
    //通过调用接口完成数据的获取
    private void searchData1(){
        Map<String, Object> inputMap = new HashMap<String, Object>();
        Map<String, Object> IS_SEARCH = new HashMap<String, Object>();
        IS_SEARCH.put("USERID", SanyCrmApplication.getInstance().getCurrentUserId());
        IS_SEARCH.put("VERSION", SanyCrmApplication.getInstance().getVersionType());
        IS_SEARCH.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        // getStringExtra returns null for an absent extra, and Gson leaves null values out of the
        // JSON, so a filter that was never passed is simply missing from IS_SEARCH.
        IS_SEARCH.put("OBJECT_ID", getIntent().getStringExtra("ObjectId_input"));
        IS_SEARCH.put("PRODUCT_ID", getIntent().getStringExtra("ProductId_input"));
        IS_SEARCH.put("STATUS", getIntent().getStringExtra("Status"));
        IS_SEARCH.put("NAME", getIntent().getStringExtra("CustomerName"));
        inputMap.put("IS_SEARCH", IS_SEARCH);
        Gson gson = new Gson();
        String input = gson.toJson(inputMap);
        // skip and top do the paging: the first request uses 0 and 20, the first pull-up uses 20
        // and 20, and the next one uses 40 and 20.
        service.getRfcData(context, "ZFM_R_MOB_SRV_ORDER_SEARCH", input, skip, top, new RfcDataListener() {
            @Override
            public void onSuccess(String result) {
                if(result != null){
                    try {
                        Map resultInfoMap = CommonUtils.json2Map(result);
                        // If ET_RESULT is missing, the loop throws; the catch only logs it, and
                        // the flag-0 update below still runs with the list unchanged.
                        List<Map> ET_RESULT = (List<Map>)resultInfoMap.get("ET_RESULT");
                        for(Map map : ET_RESULT){
                            // The renamed keys are the ones read by the adapter and by
                            // onItemClick. Statust_output, taken from STATUST, is shown on screen,
                            // while Status_output, taken from STATUS, decides which screen a tap
                            // opens.
                            map.put("BpDsc", CommonUtils.To_String(map.get("BP_DSC")));
                            map.put("ObjectId", CommonUtils.To_String(map.get("OBJECT_ID")));
                            map.put("ProcessType", CommonUtils.To_String(map.get("PROCESS_TYPE")));
                            map.put("Requestdate", CommonUtils.To_String(map.get("REQUESTDATE")));
                            map.put("Statust_output", CommonUtils.To_String(map.get("STATUST")));
                            map.put("Status_output", CommonUtils.To_String(map.get("STATUS")));
                            map.put("ProductId", CommonUtils.To_String(map.get("PRODUCT_ID")));
                            map.put("ProcessTypeK", CommonUtils.To_String(map.get("PROCESS_TYPE_K")));
                            map.put("ObjectIdSe", CommonUtils.To_String(map.get("OBJECT_ID_SE")));
                            map.put("Guid", CommonUtils.To_String(map.get("GUID")));
                            // Rows are appended (on the UI thread, which the list view reads them on), so
                            // pull-up pages accumulate. Only a pull-down refresh or a returning detail screen
                            // clears the list first.
                            mHandler.post(() -> list.add(map));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    //完成主界面更新,拿到数据
                    mHandler.post(() -> {
                        returnFlag = 0;
                        mUpdateResults.run();
                    });
                }
            }

            @Override
            public void onFail(String error) {
                // ErrorMessage is stored first so that branch 4 can show it.
                ErrorMessage = error;
                returnFlag = 4;
                mHandler.post(mUpdateResults);
            }
        });
    }


    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        switch (returnFlag){
            case 0:
                //执行成功执行的方法
                if(list.isEmpty()) {
                    ToastTool.showShortBigToast(context, R.string.hint_not_record);
                }
                adapter.notifyDataSetChanged();
                break;
            case 4:
                ToastTool.showShortBigToast(context, ErrorMessage);
                break;
            // The 1000 update from getAllOrderStatus changes no views; it falls through to default
            // and then reaches onRefreshComplete.
            case 1000:
                if ("Y".equals(isAcceptFlag)) {
                }
            default:
        }
        // Runs for every flag value, so the refresh header or footer is closed whatever the result
        // was.
        listView.onRefreshComplete();
    }

	private void initView(){
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		txtTitleContent=(TextView) findViewById(R.id.titleContent);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
        listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// BOTH turns on both the pull-down header and the pull-up footer, and onRefresh tells them
		// apart with isHeaderShown.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
        txtTitleContent.setText(R.string.wodegongdan);
    }

    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(v.getId()){
            case R.id.backBtn:
                // The back handling itself is left to CommonUtils.setBackOnTouch, which gets the
                // raw event; returning false leaves the event unconsumed.
                CommonUtils.setBackOnTouch(btnBack, event, this);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The list is cleared and the change announced before the new request, so stale rows are
        // gone before the first page is added again.
        if (refreshView.isHeaderShown()) {
            //下拉刷新
            skip = 0;
            list.clear();
            adapter.notifyDataSetChanged();
            searchData1();
        } else {
            //上拉增加
            skip = skip + top;
            searchData1();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail screen that closes without setting a result intent does not cause a reload.
        if (data == null){
            return;
        }
        switch (requestCode) {
            // Request code 0 is the code every startActivityForResult call in onItemClick uses.
            case 0:
                //刷新
                skip = 0;
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                WaitTool.showDialog(context, null, this);
                // Both requests are started one after the other from a background thread, and each
                // reply reaches the screen on its own through mHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        searchData1();
                        getAllOrderStatus();
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前网点是否能接单
     */
    private void getAllOrderStatus() {
        //通过调用接口判断当前的网点是否能接单
        Map<String, Object> inputMap = new HashMap<String, Object>();
        // The only input is the current user id.
        inputMap.put("IV_USER", SanyCrmApplication.getInstance().getCurrentUserId());
        Gson gson = new Gson();
        final String input = gson.toJson(inputMap);
        service.getRfcData(context, "ZFM_R_YN_FIXEDP", input, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String result) {
                if(result != null){
                    try {
                        // Parsed with jsToMap, unlike the other replies here, which use json2Map;
                        // EV_FLAGE is stored as it comes, and the field comment lists Y and N as
                        // its values.
                        Map resultInfoMap = CommonUtils.jsToMap(result);
                        isAcceptFlag = CommonUtils.To_String(resultInfoMap.get("EV_FLAGE"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    //完成主界面更新,拿到数据
                    mHandler.post(() -> {
                        returnFlag = 1000;
                        mUpdateResults.run();
                    });
                }
            }

            @Override
            public void onFail(String error) {
                // This only sets the flag; nothing is posted from here, so it has no effect until
                // some other update runs.
                returnFlag = 4;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh header takes position 0, so the first data row arrives as position 1
        // and maps to list index 0.
        int position1 = position - 1;//排除头部
        //用于获取需要的实际的值
        Intent intent;
        intent = new Intent();
        Map<String, Object> map = list.get(position1);
        Bundle mBundle = new Bundle();
        intent.putExtra("ObjectId", CommonUtils.To_String(map.get("ObjectId")));
        intent.putExtra("ObjectIdSe", CommonUtils.To_String(map.get("ObjectIdSe")));
        intent.putExtra("Langu", CommonUtils.To_String(map.get("Langu")));
        intent.putExtra("Userid", CommonUtils.To_String(map.get("Userid")));
        intent.putExtra("Version", CommonUtils.To_String(map.get("Version")));
        intent.putExtra("Guid", CommonUtils.To_String(map.get("Guid")));
        //判断状态完成对详情界面的展示或者编辑
        String status_output = CommonUtils.To_String(map.get("Status_output"));
        CommonUtils.To_String(map.get("ProcessTypeK"));
        // The ProcessType extra is taken from ProcessTypeK, not from the ProcessType value shown
        // in the row.
        intent.putExtra("ProcessType", CommonUtils.To_String(map.get("ProcessTypeK")));
        mBundle.putString("Status", status_output);
        mBundle.putString("ProcessType", CommonUtils.To_String(map.get("ProcessTypeK")));
        mBundle.putString("ObjectId", CommonUtils.To_String(map.get("ObjectId")));
        LogTool.d("status " + status_output);
        // An empty version type takes the first routing table, and any other value takes the
        // second one.
        if ("".equals(app.getVersionType())) {
            // 当是保内时的操作流程。
            intent.putExtras(mBundle);
            //保内，状态是MANH、ENGH、REJT时打开接单页面
            if ("MANH".equals(status_output) ||
                    "ENGH".equals(status_output) ||
                    "REJT".equals(status_output)) {
                // Users for whom either role check is true get the manager's receive screen;
                // everyone else gets the plain receive screen.
                if (CommonUtils.isServiceManager(context) || CommonUtils.isServiceAssistant(context)) {
                    intent.setClass(WorkOrderListActivity.this, WorkOrderReceiveByServiceManagerActivity.class);
                } else {
                    intent.setClass(WorkOrderListActivity.this, WorkOrderReceiveActivity.class);
                }
                startActivityForResult(intent, 0);
            } else if ("ACPT".equals(status_output) || "ARRI".equals(status_output)) {
                //保内，状态是ACPT、ARRI时打开网页
                intent.setClass(WorkOrderListActivity.this, WebActivity.class);
                // The activityFlag extra tells WebActivity which screen opened it.
                intent.putExtra("activityFlag", "WorkOrderListActivity");
                startActivityForResult(intent, 0);
            } else {
                //保内，进入保内详情界面
                intent.setClass(WorkOrderListActivity.this, ServiceCompletionActivity.class);
                startActivityForResult(intent, 0);
            }
        } else {
            // 当是保外时的操作流程，按状态打开不同界面
            intent.putExtras(mBundle);
            // Statuses that none of these branches match, and CANC, open no screen at all. APPR,
            // ACC1, COMP and REJC use startActivity, so coming back from them does not reload the
            // list.
            if("FIN2".equals(status_output)){
                intent.setClass(WorkOrderListActivity.this, ServiceCompletionActivity.class);
                startActivityForResult(intent, 0);
            } else if ("FIN1".equals(status_output)) {
                intent.setClass(WorkOrderListActivity.this, ServiceCompletionActivity.class);
                startActivityForResult(intent, 0);
            } else if ("CANC".equals(status_output)) {
                //已撤销，不打开任何界面
                return;
            } else if ("SEND".equals(status_output)) {
                intent.setClass(WorkOrderListActivity.this, ServiceReceiveActivity.class);
                startActivityForResult(intent, 0);
            } else if ("APPR".equals(status_output)) {
                intent.setClass(WorkOrderListActivity.this, ServiceCompletionActivity.class);
                startActivity(intent);
            } else if ("RETN".equals(status_output)) {
                intent.setClass(WorkOrderListActivity.this, ServiceCompletionActivity.class);
                startActivityForResult(intent, 0);
            } else if ("ACC1".equals(status_output)) {
                intent.setClass(WorkOrderListActivity.this, ServiceReceiveActivity.class);
                startActivity(intent);
            } else if ("CRET".equals(status_output)) {
                intent.setClass(WorkOrderListActivity.this, ServiceOrderDispatchingActivity.class);
                startActivityForResult(intent, 0);
            } else if ("REVI".equals(status_output)) {
                intent.setClass(WorkOrderListActivity.this, ServiceCompletionActivity.class);
                startActivityForResult(intent, 0);
            } else if ("COMP".equals(status_output)) {
                intent.setClass(WorkOrderListActivity.this, ServiceCompletionActivity.class);
                startActivity(intent);
            } else if ("FIN3".equals(status_output)) {
                intent.setClass(WorkOrderListActivity.this, ServiceCompletionActivity.class);
                startActivityForResult(intent, 0);
            } else if ("DONE".equals(status_output)) {
                intent.setClass(WorkOrderListActivity.this, ServiceCompletionActivity.class);
                startActivityForResult(intent, 0);
            } else if ("ARRV".equals(status_output)) {
                intent.setClass(WorkOrderListActivity.this, ServiceCompletionActivity.class);
                startActivityForResult(intent, 0);
            } else if ("REJC".equals(status_output)) {
                intent.setClass(WorkOrderListActivity.this, ServiceOrderDispatchingActivity.class);
                startActivity(intent);
            } else if ("ACC2".equals(status_output)) {
                intent.setClass(WorkOrderListActivity.this, ServiceCompletionActivity.class);
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback stops queued list.add and update runnables from touching
        // the adapter after the activity has been destroyed.
        super.onDestroy();
        // 清空消息
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void onClick(View v) {

    }
}
