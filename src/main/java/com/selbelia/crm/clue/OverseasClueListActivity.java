/*
 * Shows a paged list of overseas-market leads filtered by values from the launching intent, with a
 * button to create a lead and row taps to edit one. onCreate binds a SimpleAdapter to the list
 * field and starts QueryThread, whose searchData posts request type 0 with the current skip and
 * top. getNewRfcData turns the ET_LEAD rows into display maps, appends them and posts
 * mUpdateResults, and updateResultsInUi refreshes the adapter or reports an error. Pulling from
 * the end advances skip by one page. Returning from the create or edit screen clears the list and
 * restarts at the first page.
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
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 海外市场线索
public class OverseasClueListActivity extends BastActivity implements
        View.OnTouchListener, IWaitParent, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

    /**
     * Paging window sent with each query: top is the page size of 20 rows and skip the number of
     * rows already requested, so successive pages start at 0, 20, 40 and so on.
     */
    private int top = 20;
    private int skip = 0;
    private Context context;
    private TextView txtTitleContent;
    private Button btnBack;
    private Button btnCreate;
    private PullToRefreshListView listView;
    private SimpleAdapter adapter;

    private String strCustomerName;
    private String strClueId;
    private String strClueStatus;
    private String strBpnumber;
    private String bpType;
    private SanyCrmApplication app;
    /**
     * Chooses the branch in updateResultsInUi: 0 refreshes the list, while -1, -2 and 4 call the
     * matching online error helpers.
     */
    private int returnFlag;
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Request code shared by the create and edit screens; either one returning with data triggers
     * a full reload.
     */
    private final int REFRESH_THE_PAGE = 2;
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static OverseasClueListActivity instance = null;

    class ListViewOnItemClickListener implements
            android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {

            try {

                Intent intent = new Intent(context,
                        OverseasClueInfoEditActivity.class);
                intent.putExtra("strCustomerName", strCustomerName);
                // Positions from the pull-to-refresh list are one higher than the list index, so
                // the row at position 1 reads list element 0.
                intent.putExtra("ObjectId",
                        CommonUtils.To_String(list.get(arg2-1).get("ObjectId")));
                intent.putExtra("strClueStatus", strClueStatus);
                intent.putExtra("ProcessType",
                        CommonUtils.To_String(list.get(arg2-1).get("ProcessType")));
                intent.putExtra("ProcessTypeTxt",
                        CommonUtils.To_String(list.get(arg2-1).get("ProcessTypeTxt")));
                intent.putExtra("Status",
                        CommonUtils.To_String(list.get(arg2-1).get("Status")));
                startActivityForResult(intent,  REFRESH_THE_PAGE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        txtTitleContent = (TextView) findViewById(R.id.titleContent);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);

        btnCreate = (Button) findViewById(R.id.dateBtn);
        btnCreate.setVisibility(View.VISIBLE);
        btnCreate.setText("+");
        btnCreate.setTextSize(36);
        btnCreate.setOnClickListener(this);

        txtTitleContent.setText(R.string.xiansuoliebiao);
        listView.setOnItemClickListener(new ListViewOnItemClickListener());

        /** 刷新操作 */
        listView.setOnRefreshListener(this);
        // Only pulling from the end triggers onRefresh, and it is used to load the next page
        // rather than to reload.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();

        switch (returnFlag) {
            case 0:
                if (list.isEmpty()) {
                    ToastTool.showShortBigToast(context, R.string.hint_not_record);
                }
                // The adapter holds the same list object that getNewRfcData appends to, so
                // notifying is enough to show the new rows.
                adapter.notifyDataSetChanged();
                break;
            case -1:
                CommonUtils.AfterOnlineError(context);
                break;
            case -2:
                CommonUtils.AfterOnlineClose(context);
                break;
            case 4:
                CommonUtils.AfterOnlineFail(context);
                break;
            default:
                break;
        }
        // Called in every branch so the pull-to-refresh indicator stops even after an error.
        listView.onRefreshComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stockup_list);
        app = SanyCrmApplication.getInstance();
        context = this;
        instance = this;
        initView();

        strCustomerName = getIntent().getStringExtra("strCustomerName");
        strClueId = getIntent().getStringExtra("strClueId");
        strClueStatus = getIntent().getStringExtra("strClueStatus");
        strBpnumber = getIntent().getStringExtra("bpNumber");
        bpType = getIntent().getStringExtra("bpType");

        // Each key names a field of a lead map and is bound to the view at the same position; for
        // example VisiteFlag, already turned into visited or not-visited text, goes to txtvisit.
        adapter = new SimpleAdapter(this, list, R.layout.item_overseas_clue_list,
                new String[]{"Custnm", "Createdate", "ProcessTypeTxt",
                        "StatusDesc", "Description", "ObjectId", "VisiteFlag"}, new int[]{
                R.id.txtCustomerName, R.id.txtDatetime, R.id.txtClueSource,
                R.id.txtClueStatus, R.id.txtClueDesc, R.id.txtClueID,
                R.id.txtvisit});
        listView.setAdapter(adapter);
        WaitTool.showDialog(context, null, this);
        new Thread(new QueryThread()).start();
    }

    @Override
    protected void getNewRfcData(int requestType, String responeJsonString) {
        super.getNewRfcData(requestType, responeJsonString);

        if (requestType == 0) {
            Map<String, Object> results = CommonUtils
                    .json2Map(responeJsonString);
            // When the response cannot be parsed or lacks ET_LEAD, mUpdateResults is not posted
            // and the list is left as it was.
            if (results != null) {
                if (results.get("ET_LEAD") != null) {
                    List<Map<String, Object>> tempList = RfcDataUtil.getNewMapList((List<Map<String, Object>>) results
                            .get("ET_LEAD"));

                    for (int i = 0; i < tempList.size(); i++) {
                        tempList.set(i, tempList.get(i));

                        // 处理是否访问显示
                        if (tempList.get(i).get("VisiteFlag").equals("X")) {
                            tempList.get(i).put("VisiteFlag", getString(R.string.yibaifang));
                        } else {
                            tempList.get(i).put("VisiteFlag", getString(R.string.weibaifang));
                        }
                    }
                    // Rows are appended, not replaced, so each page adds to the earlier ones; a
                    // full reload has to clear the list first, as onActivityResult does.
                    list.addAll(tempList);
                    mHandler.post(mUpdateResults);
                }
            }
        } else if (requestType == 1) {
            Map<String, Object> results = CommonUtils
                    .json2Map(responeJsonString);
        }
    }

    public void searchData() {
        // The request body carries IS_BASE with user, language and version flag, plus the clue id,
        // status and customer number from the intent and the customer name passed through to_Utf;
        // it goes out as request type 0 with the current skip and top.
        Map<String, Object> resultMap2 = new HashMap<String, Object>();
        Map<String, String> IS_BASE = new HashMap<String, String>();
        IS_BASE.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        IS_BASE.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        IS_BASE.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        resultMap2.put("IS_BASE", IS_BASE);


        resultMap2.put("IV_OBJECT_ID", strClueId);
        resultMap2.put("IV_CUSTNM", CommonUtils.to_Utf(strCustomerName));

        resultMap2.put("IV_STATUS", strClueStatus);
        resultMap2.put("IV_CUSTNO", strBpnumber);

        String binFinParamsJson2 = new Gson().toJson(resultMap2);
        System.out.println(binFinParamsJson2);
        postRfcData(0, "ZFM_R_MOB_LEAD_LIST_FSA", binFinParamsJson2, skip, top);
    }

    class QueryThread implements Runnable {

        @Override
        public void run() {
            searchData();
        }

    }

    @Override
    public void waitDialogCanced() {
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only a pull from the end loads more: skip grows by top, e.g. from 0 to 20, so the next
        // query starts after the first 20 rows, and no wait dialog is shown for paging.
        if (!refreshView.isHeaderShown()) {
            // 上拉加载下一页
            skip += top;
            new Thread(new QueryThread()).start();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.backBtn:
                // The back button's touch handling is delegated to setBackOnTouch; returning false
                // leaves the event unconsumed.
                CommonUtils.setBackOnTouch(btnBack, event, this);
                break;

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == btnCreate) {
            Intent intent = new Intent();
            intent.setClass(context, OverseasClueCreateActivity.class);
            // Customer details go to the create screen only when a customer name was supplied;
            // otherwise it opens without a customer.
            if (!strCustomerName.equals("")) {
                intent.putExtra("strCustomerName", strCustomerName);
                intent.putExtra("bpNumber", strBpnumber);
                intent.putExtra("bpType", bpType);
            }

            startActivityForResult(intent,  REFRESH_THE_PAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A screen that finishes without a result intent causes no reload.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REFRESH_THE_PAGE:
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                // Resetting skip to 0 after clearing restarts paging at the first page, so the
                // reload does not continue from an old offset.
                top = 20;
                skip = 0;
                WaitTool.showDialog(context, null, this);
                new Thread(new QueryThread()).start();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points at this activity, so a newer instance created before
        // this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void activityFinish() {
    }
}
