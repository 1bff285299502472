/*
 * Lists delivery orders that match the customer name, order id, equipment code and delivery number
 * passed in the intent, twenty at a time. A QueryThread calls getData, which sends
 * ZFM_R_MOB_DN_LIST_QUERY with the current skip and top. getNewRfcData appends the returned
 * ET_DN_LIST rows to list, numbering them, and posts mUpdateResults so updateResultsInUi refreshes
 * the adapter and the count in the title. Pulling up at the end of the list advances skip and
 * loads the next page; tapping a row opens DeliveryDetailActivity for its DelNo.
 */
package com.selbelia.crm.delivery;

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

public class DeliveryListActivity extends BastActivity implements IWaitParent, View.OnTouchListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private Context context;
    private SanyCrmApplication app;
    private String strCustomerName;
    private String strDeliveryOrderId;
    private String strContractNo;//订单ID
    private String strEquipmentId;
    private int returnFlag;
    private PullToRefreshListView listView;
    private SimpleAdapter adapter;
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private TextView titleContent;
    private Button btnBack;
    private String threadFlag;
    /**
     * Page size and offset sent with each query; skip grows by top on each pull, e.g. 0, 20, 40.
     */
    private int top = 20;
    private int skip = 0;

    public void updateResultsInUi() {
        super.updateResultsInUi();
        switch (returnFlag) {
            case 0:
                // This checks the whole accumulated list, so the toast shows only when no page so
                // far has returned rows.
                if (list.isEmpty()) {
                    ToastTool.showShortBigToast(context, R.string.hint_not_record);
                }
                // The title shows the total number of rows loaded, e.g. (40) after two full pages.
                titleContent.setText(context.getResources().getString(R.string.fahuodanliebiao) + "(" + list.size()
                        + ")");
                adapter.notifyDataSetChanged();
                break;
            case 4:
                CommonUtils.AfterOnlineFail(context);
                break;
            case -1:
                CommonUtils.AfterOnlineError(context);
                break;
            case -2:
                CommonUtils.AfterOnlineClose(context);
                break;
            default:
                break;

        }
        // Called for every outcome, so the pull indicator is released even after a failure.
        listView.onRefreshComplete();
    }

    ;

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        titleContent = (TextView) findViewById(R.id.titleContent);
        titleContent.setText(R.string.fahuodanliebiao);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);
        listView.setOnItemClickListener(new ListViewOnItemClickListener());
        listView.setOnRefreshListener(this);
        // Only pulling up from the end triggers onRefresh, which is used for paging.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        app = SanyCrmApplication.getInstance();
        setContentView(R.layout.activity_invoice_list);
        initView();
        Intent intent = getIntent();
        strCustomerName = CommonUtils.to_Utf(intent.getStringExtra("strCustomerName"));
        strDeliveryOrderId = intent.getStringExtra("strDeliveryOrderId");
        strContractNo = intent.getStringExtra("strContractNo");
        strEquipmentId = intent.getStringExtra("strEquipmentId");
        // The adapter holds this same list object, so rows added in getNewRfcData show after
        // notifyDataSetChanged; numberStr is not in the reply and is added to each row.
        adapter = new SimpleAdapter(this, list, R.layout.item_delivery_list, new String[]{"DelNo", "ObjectId",
                "numberStr"}, new int[]{R.id.applicationNo, R.id.orderNo, R.id.text_number_deli});
        listView.setAdapter(adapter);
        WaitTool.showDialog(context, null, this);
        new Thread(new QueryThread()).start();
    }

    protected void getNewRfcData(int requestCode, String newRfcData) {
        super.getNewRfcData(requestCode, newRfcData);
        // This local list shadows the field; only this.list backs the adapter.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> data = CommonUtils.json2Map(newRfcData);

        List<Map<String, Object>> orderList = new ArrayList<Map<String, Object>>();
        if (data != null && data.get("ET_DN_LIST") != null) {
            list = RfcDataUtil.getNewMapList((List<Map<String, Object>>) data.get("ET_DN_LIST"));
        }

        // Numbering continues across pages because number is a field: the first page gets 1 to 20,
        // the next 21 to 40.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                number++;
                Map<String, Object> data2 = list.get(i);
                data2.put("numberStr", number);
                orderList.add(data2);
            }
        }
        // Rows are appended, never replaced, and when the reply has no ET_DN_LIST the update is
        // still posted with returnFlag 0.
        this.list.addAll(orderList);
        returnFlag = 0;
        mHandler.post(mUpdateResults);
    }

    ;
    private int number;

    private void getData() {
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Object> baseMap = new HashMap<String, Object>();
        Map<String, Object> paramMap = new HashMap<String, Object>();
        baseMap.put("USER", app.getCurrentUserId());
        baseMap.put("LANGU", app.getLanguageType());
        baseMap.put("FLAG_F", app.getVersionType());// 国内版国际版
        // 调用RFC接口必须（固定）
        paramMap.put("CUST_NAME", strCustomerName);//客户名称  
        paramMap.put("OBJECT_ID", strContractNo);//订单id  
        paramMap.put("EQUI_ID", strEquipmentId);//设备码  
        paramMap.put("DEL_NO", strDeliveryOrderId);//交货单号  
        // Filter values go in IS_PARAM next to IS_BASE, unlike the detail query, which sends only
        // IV_DEL_NO.
        data.put("IS_PARAM", paramMap);
        data.put("IS_BASE", baseMap);
        String returnString = new Gson().toJson(data);
        System.out.println(returnString);
        // skip and top go as the last two arguments, so each call requests the page at the current
        // offset.
        this.postRfcData(0, "ZFM_R_MOB_DN_LIST_QUERY", returnString, skip, top);
    }

    class QueryThread implements Runnable {// 搜索

        @Override
        public void run() {
            getData();

        }
    }

    public void BtnClick(View v) {
        int id = v.getId();
        if (R.id.backBtn == id) {
            finish();
        }
    }

    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so setBackOnTouch sees the event without consuming it.
        if (v.getId() == R.id.backBtn) {
            CommonUtils.setBackOnTouch(btnBack, event, this);
        }
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // skip is advanced before the query starts, even if the previous page came back short or
        // empty.
        if (!refreshView.isHeaderShown()) {// 上拉加载
            skip += top;
            new Thread(new QueryThread()).start();
        }
    }

    @Override
    public void waitDialogCanced() {

    }

    class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(DeliveryListActivity.this, DeliveryDetailActivity.class);
            // The clicked position is one ahead of the list index: position 1 reads list.get(0).
            intent.putExtra("strDeliveryOrder", CommonUtils.To_String(list.get(position - 1).get("DelNo")));
            startActivity(intent);

        }

    }
}
