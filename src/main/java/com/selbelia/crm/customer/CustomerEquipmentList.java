/*
 * Lists the equipment of one partner, whose number arrives as the "PartnerNo" intent extra, twenty
 * rows at a time. Each QueryThread calls SanyService.queryData with the current skip and top, and
 * the service holds this activity's mHandler, whose handleMessage appends the ET_RESULT rows to
 * list and refreshes the SimpleAdapter bound to it. Pulling up at the end of the list advances
 * skip and fetches the next page. Tapping a row opens EquipmentInfoActivity for its PRODUCT_ID.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.selbelia.crm.equipment.EquipmentInfoActivity;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerEquipmentList extends BastActivity implements IWaitParent, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, AdapterView.OnItemClickListener {

    private SanyCrmApplication app;
    private Context context;
    private PullToRefreshListView listView;
    private Button btnBack;
    private TextView txtTitle;
    private SanyService service;
    /**
     * Backing store for the SimpleAdapter; pages are appended to it and nothing removes rows, so
     * it grows with each page fetched.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;
    /**
     * Page size sent as top; skip is the offset of the next page, e.g. 0, then 20, then 40 after
     * two pull-ups.
     */
    private int top = 20;
    private int skip = 0;

    /**
     * Created with the activity on the main thread, so its messages are handled there and may
     * touch views. Codes: 0 carries the reply JSON under strJson, -1 a failed request, 4 and 5555
     * a text under strMessage, and 8888 a request to repeat the current page.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String strJson = null;
            Map<String, Object> retMap;
            List<Map<String, Object>> resultList;
            switch (msg.what) {
                case 0:
                    strJson = msg.getData().getString("strJson");
                    if (strJson == null || strJson == null) {
                        break;
                    }
                    // A reply containing errStr is shown to the user verbatim as a toast.
                    if (strJson.contains("errStr")) {
                        ToastTool.showLongBigToast(context, strJson);
                        break;
                    } else if (strJson.contains(getString(R.string.dengluyemian))) {
                        LogTool.d("rfc  is error .");
                        service.getTicket(context);
                        return;
                    } else {
                        retMap = CommonUtils.json2Map(strJson);
                        // Rows from ET_RESULT are appended, so a later page lands after the
                        // earlier ones instead of replacing them.
                        resultList = (List<Map<String, Object>>) retMap.get("ET_RESULT");
                        // An empty page only shows a toast; list and adapter stay as they were.
                        if (resultList.isEmpty()) {
                            ToastTool.showShortBigToast(CustomerEquipmentList.this.context, R.string.hint_not_record);
                        } else {
                            for (Map<String, Object> map : resultList) {
                                list.add(map);
                            }
                            adapter.notifyDataSetChanged();

                        }
                    }

                    break;
                case -1:
                    LogTool.d("getRfcDataFail");
                    ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);

                    break;
                case 4:
                    ToastTool.showLongBigToast(context, msg.getData().getString("strMessage"));
                    break;
                case 5555:
                    ToastTool.showLongBigToast(context, msg.getData().getString("strMessage"));
                    break;

                case 8888:
                    LogTool.d("get next request ...");
                    WaitTool.showDialog(context, null, CustomerEquipmentList.this);
                    // Re-sends the query with the current skip and top, the same offset that is in
                    // effect now.
                    new Thread(new QueryThread(skip, top)).start();
                    break;
            }


            // Runs for every code except the login-page case, closing the wait dialog and ending
            // any pull in progress.
            WaitTool.dismissDialog();
            listView.onRefreshComplete();
        }

    };

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        btnBack = (Button) findViewById(R.id.backBtn);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        txtTitle.setText(R.string.shebeiliebiao);
        btnBack.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // Only the end of the list can be pulled, and that pull drives paging in onRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_list);
        context = this;
        app = SanyCrmApplication.getInstance();
        service = new SanyService();
        // The service gets this activity's handler, so its results reach handleMessage above.
        service.mHandler = mHandler;
        initView();
        // Each row shows PRODUCT_ID, DESCRIPTION, BP_NAME and BP_ADRC of a result map in the
        // matching text views.
        adapter = new SimpleAdapter(this, list, R.layout.item_customer_equipment, new String[]{"PRODUCT_ID", "DESCRIPTION", "BP_NAME", "BP_ADRC"},
                new int[]{R.id.txtPRODUCT_ID, R.id.txtDESCRIPTION, R.id.txtBP_NAME, R.id.txtBP_ADRC});
        listView.setAdapter(adapter);
        WaitTool.showDialog(context, null, this);
        new Thread(new QueryThread(skip, top)).start();
    }

    class QueryThread implements Runnable {
        /**
         * Copies of the paging values taken at construction, so a running query keeps them even if
         * the activity's fields change later.
         */
        int skip, top;

        public QueryThread(int skip, int top) {
            this.skip = skip;
            this.top = top;
        }

        @Override
        public void run() {
            // Paging travels on the URL, e.g. skip=20&top=20 for the second page; the body holds
            // IS_BASE with user, version flag and language, plus IV_PARTNER.
            String url = CommonUtils.getNewRfcUrl(context) + "ZFM_R_MOB_ACCVIN_LIST&" + "skip=" + skip + "&top=" + top;
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> itemmap = new HashMap<String, Object>();
            Map<String, Object> isbase = new HashMap<String, Object>();
            HashMap<String, Object> rowCount = new HashMap<String, Object>();
            isbase.put("USER", app.getCurrentUserId());
            isbase.put("FLAG_F", app.getVersionType());
            isbase.put("LANGU", app.getLanguageType());
            getIntent();
            itemmap.put("IS_BASE", isbase);
            itemmap.put("IV_PARTNER", getIntent().getStringExtra("PartnerNo"));
            String paramMapJson = new Gson().toJson(itemmap);
            map.put("paramMapJson", paramMapJson);
            service.queryData(context, url, paramMapJson);
        }
    }

    @Override
    public void activityFinish() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backBtn:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // skip is advanced before the request is sent, so after the first pull-up skip is 20 and
        // rows 21 to 40 are requested.
        if (!refreshView.isHeaderShown()) {
            skip += top;
            new Thread(new QueryThread(skip, top)).start();
        }
    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(this, EquipmentInfoActivity.class);
        // The tapped position is shifted down by one before indexing list, e.g. position 1 opens
        // the product of list.get(0).
        intent.putExtra("ProductId", CommonUtils.To_String(list.get((position - 1)).get("PRODUCT_ID")));
        startActivity(intent);

    }
}
