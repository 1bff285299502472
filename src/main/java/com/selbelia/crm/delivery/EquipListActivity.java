/*
 * Lists the equipment of one delivery order given as the strDeliveryOrder extra, showing the
 * PModel, EquiId, Carryid and StatusTxt values for each row. A QueryThread runs getData, which
 * sends the same ZFM_R_MOB_DN_DETAILS_QUERY as the detail screen. getNewRfcData takes the
 * ET_PROD_SET rows from the reply into list and posts mUpdateResults, and updateResultsInUi
 * refreshes the adapter. Tapping a row opens LogisticsStateActivity with its Carryid.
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

public class EquipListActivity extends BastActivity implements IWaitParent, View.OnTouchListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private Context context;
    private SanyCrmApplication app;
    private int returnFlag;
    private PullToRefreshListView listView;
    private SimpleAdapter adapter;
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private TextView titleContent;
    private Button btnBack;
    private String strDeliveryOrder;
    private int top = 20;
    private int skip = 0;

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        switch (returnFlag) {
            case 0:
                // The toast shows when list holds no rows after the latest reply has been applied.
                if (list.isEmpty()) {
                    ToastTool.showShortBigToast(context, R.string.hint_not_record);
                }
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
        // Released for every outcome, so a pull-up never leaves the indicator spinning.
        listView.onRefreshComplete();
    }

    ;

    public void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnRefreshListener(this);
        // Only pulling up from the end fires onRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        titleContent = (TextView) findViewById(R.id.titleContent);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);
        titleContent.setText(R.string.shebeiliebiao);
        listView.setOnItemClickListener(new ListViewOnItemClickListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);
        context = this;
        app = SanyCrmApplication.getInstance();
        strDeliveryOrder = getIntent().getStringExtra("strDeliveryOrder");
        initView();

        // Columns bind by key: PModel, EquiId, Carryid and StatusTxt fill content1 to content4 in
        // that order, and the adapter keeps this list object, so changes show after
        // notifyDataSetChanged.
        adapter = new SimpleAdapter(this, list, R.layout.item_delivery_equip_list, new String[]{"PModel", "EquiId",
                "Carryid", "StatusTxt"}, new int[]{R.id.content1, R.id.content2, R.id.content3, R.id.content4});
        listView.setAdapter(adapter);
        WaitTool.showDialog(context, null, this);
        // The query runs on a new thread so onCreate returns while the wait dialog shows.
        new Thread(new QueryThread()).start();
    }

    /**
     * Result callback. ET_PROD_SET rows replace the field's rows. If data or that key is missing,
     * nothing is added, but the UI update is still posted.
     */
    protected void getNewRfcData(int requestCode, String newRfcData) {
        super.getNewRfcData(requestCode, newRfcData);
        // This local list shadows the field; the field is the one the adapter shows.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> data = CommonUtils.json2Map(newRfcData);
        if (data != null && data.get("ET_PROD_SET") != null) {
            list = RfcDataUtil.getNewMapList((List<Map<String, Object>>) data.get("ET_PROD_SET"));
            // Clearing only when the key is present keeps the old rows if a reply has no
            // ET_PROD_SET.
            this.list.clear();
        }
        this.list.addAll(list);
        mHandler.post(mUpdateResults);
    }

    ;

    private void getData() {
        // Builds the same body as the detail screen: IV_DEL_NO with the order number and IS_BASE
        // with user, language and version type.
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Object> baseMap = new HashMap<String, Object>();
        Map<String, Object> paramMap = new HashMap<String, Object>();
        baseMap.put("USER", app.getCurrentUserId());
        baseMap.put("LANGU", app.getLanguageType());
        baseMap.put("FLAG_F", app.getVersionType());// 国内版国际版
        // 调用RFC接口必须（固定）
        data.put("IV_DEL_NO", strDeliveryOrder);
        data.put("IS_BASE", baseMap);
        String returnString = new Gson().toJson(data);
        System.out.println(returnString);
        // The paging values go as 0 and 0 rather than skip and top, so each run asks for the whole
        // set under request code 0.
        this.postRfcData(0, "ZFM_R_MOB_DN_DETAILS_QUERY", returnString, 0, 0);
    }

    class QueryThread implements Runnable {// 搜索
        @Override
        public void run() {
            getData();

        }
    }

    public void BtnClick(View v) {
        int id = v.getId();
    }

    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false keeps the touch unconsumed after setBackOnTouch handles the back button.
        if (v.getId() == R.id.backBtn) {
            CommonUtils.setBackOnTouch(btnBack, event, this);
        }
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // skip advances on each pull, but getData does not read it, so a pull reruns the full
        // query and the result replaces the rows.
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
            Intent intent = new Intent(EquipListActivity.this, LogisticsStateActivity.class);
            // The clicked position is one ahead of the list index, so position 1 reads the first
            // row's Carryid.
            intent.putExtra("strLogisticsNo", CommonUtils.To_String(list.get(position - 1).get("Carryid")));
            startActivity(intent);

        }

    }
}
