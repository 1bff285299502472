/*
 * Shows a pull-to-refresh list of sales organizations for the order type, customer and business
 * partner passed in the launching intent, and hands the tapped row's key and description back to
 * the caller. onCreate binds an adapter to the shared list and calls searchData, which posts a
 * JSON request with flag 1. When getRfcDataSucess is called, a login-page response triggers
 * re-authentication, and authenticationGetSucess then repeats the query. Any other response is
 * parsed by analysisJsonThread, which posts the rows back through mHandler so that
 * updateResultsInUi redraws the list.
 */
package com.selbelia.crm.overseas.ordermanage;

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
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 备件销售组织
 */
public class OverseasPartsSalesOrganizationActivity extends BastActivity
        implements IWaitParent, View.OnClickListener, View.OnTouchListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    private Button btnBack;
    private SanyCrmApplication app;
    private Context context;
    /**
     * Records the flag from the most recent success or failure callback; this class only writes
     * it.
     */
    private int threadflag1;
    private PullToRefreshListView listView;

    /**
     * Page size; skip advances by this amount on each pull from the end, so it goes 0, then 20,
     * then 40.
     */
    private int top = 20;
    private int skip = 0;

    private SimpleAdapter adapter;
    /**
     * Backs the adapter, and the item clicks read rows from it, so the parse step changes it only
     * inside the posted main-thread block.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private TextView txtTitleContent;
    /**
     * Counts login-page responses so that re-authentication is not retried forever.
     */
    private int index = 0;

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();

        // An empty result still refreshes the adapter and stops the spinner, but a prompt is shown
        // first.
        if (list.isEmpty()) {
            PromptDialog promptDialog = new PromptDialog(context,
                    getString(R.string.tishi),
                    getString(R.string.hint_organization), this, false);
            promptDialog.show();
        }

        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        txtTitleContent = (TextView) findViewById(R.id.titleContent);

        this.btnBack = ((Button) findViewById(R.id.backBtn));


        this.btnBack.setOnTouchListener(this);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnRefreshListener(this);
        // Only pulling up at the bottom refreshes, which matches the header check in onRefresh.
        this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        txtTitleContent.setText(R.string.xiaoshouzuzhi);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_list);
        app = SanyCrmApplication.getInstance();
        context = this;
        initView();

        // Each row shows the SALESORG_DESC value of its map in the item layout's text view.
        adapter = new SimpleAdapter(this, list, R.layout.item_overseas_address,
                new String[]{"SALESORG_DESC"},
                new int[]{R.id.text});

        listView.setAdapter(adapter);
        // The wait dialog is raised before the first request, with this activity as its
        // IWaitParent.
        WaitTool.showDialog(context, null, this);
        searchData();
    }

    public void getRfcDataFail(int threadflag) {
        threadflag1 = threadflag;
        ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
        // Stops the pull spinner so that the user can pull again after a failed request.
        listView.onRefreshComplete();
    }

    public void authenticationGetSucess() {
        WaitTool.showDialog(context, null, this);
        searchData();
    }

    public void getRfcDataSucess(int threadflag) {
        LogTool.e("nnnnnnnnnnnnnccccc" + RfcResponse);
        threadflag1 = threadflag;
        if (null == RfcResponse)
            return;

        // The first login-page response makes index 1 and calls getTicketTocken. The fourth makes
        // it 4, which is over 3, so at most three re-logins happen.
        if (RfcResponse.contains(getString(R.string.dengluyemian))) {//重新登录
            index++;
            if (index > 3) {
                return;
            }
            getTicketTocken(false);
        } else {

            // Parsing runs off the main thread. Only the posted block touches list.
            new Thread(new analysisJsonThread()).start();
        }
    }

    class QueryThread implements Runnable {
        public void run() {
            searchData();
        }
    }

    public void searchData() {
        // The function name is appended to the shared RFC base URL.
        String url = CommonUtils.getNewRfcUrlHeader(this) + CommonConstant.CRM_RFC_URL + "ZFM_R_MOB_FSV0004";
        Map params = new HashMap();
        Map modelForm = new HashMap();
        Map map = new HashMap();
        map.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        map.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        map.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        // IS_BASE carries the current user, version type and language. The IV_ fields come
        // straight from the intent extras, so a missing extra is sent as null.
        modelForm.put("IS_BASE", map);
        modelForm.put("IV_PROCESS_TYPE", getIntent().getStringExtra("orderType"));
        modelForm.put("IV_CUSTOMER_ID", getIntent().getStringExtra("customerid"));
        modelForm.put("IV_BP", getIntent().getStringExtra("bpnumber"));
        String json = new Gson().toJson(modelForm);
        params.put("paramMapJson", json);
        LogTool.e("555755775" + json);
        // Request flag 1 is the value that later comes back as threadflag.
        getRfcResponseData(url, json, 1);
    }

    public void activityFinish() {
        finish();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the back button reacts. Returning false lets the touch event continue to other
        // handlers.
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
    public void waitDialogCanced() {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // A hidden header means the pull came from the end. This clears the rows before querying
        // again on a worker thread.
        if (!refreshView.isHeaderShown()) {
            if (list != null) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
            skip = skip + top;

            new Thread(new QueryThread()).start();
        }
    }


    /**
     * Request code 0 clears the rows and reloads them behind the wait dialog.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (list != null) {
                    list.clear();
                }
                WaitTool.showDialog(context, null, this);
                new Thread(new QueryThread()).start();
                break;
        }
    }

    class analysisJsonThread implements Runnable {

        public void run() {

            // The rows go into the adapter's list on the screen's thread, with its notice.
            final List<Map<String, Object>> rows = new ArrayList<>();
            try {
                // If the JSON fails to parse, or ET_SALEORG is absent so that list1 is null, the
                // exception is caught and rows stays empty. The list is then cleared and the
                // empty-result prompt appears.
                Map map = CommonUtils.json2Map(RfcResponse);
                List list1 = (List) map.get("ET_SALEORG");
                for (Object o : list1) {
                    Map map1 = (Map) o;

                    rows.add(map1);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Replacing the list and notifying on the handler's thread keeps the adapter and its
            // data in step.
            mHandler.post(() -> {
                list.clear();
                list.addAll(rows);
                mUpdateResults.run();
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted down by one, so position 1 reads list entry 0.
        Map<String, Object> map = list.get(position - 1);
        // Returning the launching intent sends the caller's own extras back along with code and
        // name.
        Intent data = getIntent();
        data.putExtra("code", CommonUtils.To_String(map.get("SALESORG_KEY")));
        data.putExtra("name", CommonUtils.To_String(map.get("SALESORG_DESC")));
        setResult(RESULT_OK, data);
        this.finish();
    }
}
