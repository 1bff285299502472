/*
 * Lists billing documents for the customer name, equipment id and bill type passed in the
 * launching intent, a page at a time. onCreate binds a SimpleAdapter to a shared list and runs
 * getData on a new thread; getData builds the JSON request and hands it to postRfcData with the
 * current skip and top. The reply arrives in getNewRfcData, which updates the title count, copies
 * each row into the keys the adapter reads, and posts the append and then mUpdateResults to
 * mHandler. Tapping a row opens InvoiceDetailActivity for that document, and pulling up from the
 * list end advances skip and queries again.
 */
package com.selbelia.crm.invoice;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开票清单（开票凭证查询）
 */
public class InvoiceListActivity extends BastActivity
        implements View.OnTouchListener, IWaitParent, PullToRefreshBase.OnRefreshListener<ListView> {
    private Context context;
    private SimpleAdapter adapter;
    private List<Map<String, Object>> list = new ArrayList<>();
    private Button btnBack;
    private PullToRefreshListView listView;

    private SanyCrmApplication app;
    /**
     * Chooses the branch in updateResultsInUi: 0 refreshes the list, -1, -2 and 4 each hand off to
     * a different CommonUtils handler.
     */
    private int returnFlag;

    private TextView titleContent;
    /**
     * skip grows by top on each pull-up, so pages are requested at 0, 20, 40 and so on.
     */
    private int top = 20;
    private int skip = 0;

    private String strCustomerName;
    private String strEquipmentId;
    /**
     * Holds an int despite its prefix; getData maps 0 to "001" and any other value to "002".
     */
    private int strbilltype;

    @Override
    public void updateResultsInUi() {// 更新返回界面
        switch (returnFlag) {
            case 0:// 成功
                if (list.isEmpty()) {
                    ToastTool.showShortBigToast(context, R.string.hint_not_record);
                }

                adapter.notifyDataSetChanged();
                break;
            case -1:// 错误
                CommonUtils.AfterOnlineError(context);
                break;
            case -2:// 连接关闭
                CommonUtils.AfterOnlineClose(context);
                break;
            case 4:// 失败
                CommonUtils.AfterOnlineFail(context);
                break;
            default:
                break;
        }
        // Runs for every outcome, so the pull-up footer always stops spinning.
        listView.onRefreshComplete();
    }

    private void initView() {// 初始化操作
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        titleContent = (TextView) findViewById(R.id.titleContent);
        titleContent.setText(R.string.kaipiaoqingdan);
        // A row tap opens the detail screen for that document.
        listView.setOnItemClickListener(new ListViewOnItemClickListener());

        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {// 初始化参数
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);

        strCustomerName = getIntent().getStringExtra("strCustomerName");
        strEquipmentId = getIntent().getStringExtra("strEquipmentId");
        // A missing extra defaults to 0, which requests bill type "001".
        strbilltype = getIntent().getIntExtra("strbilltype", 0);
        context = this;
        app = SanyCrmApplication.getInstance();

        initView();

        adapter = new SimpleAdapter(this, list, R.layout.item_invoice_list,
                new String[]{
                        "CustName_output",
                        "Custno_output",
                        "NumberInt",
                        "EquiId_output",
                        "Billamt",
                        "ObjectId",
                        "Zzbillstatus",
                        "Salesamt",
                        "numberStr"
                },
                new int[]{
                        R.id.customname,
                        R.id.customcode,
                        R.id.keynumber,
                        R.id.devicecode,
                        R.id.billingmoney,
                        R.id.billNo,
                        R.id.billingstatus,
                        R.id.SellMoney,
                        R.id.text_number_item
                });
        listView.setAdapter(adapter);

        /************************ 请求网络 ***************************/

        WaitTool.showDialog(context, null, this);
        // getData runs on its own thread, so the request is not sent from the UI thread.
        new Thread(new QueryThread()).start();
    }

    public void BtnClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void getNewRfcData(int flag, String jsonReturn) {
        // The superclass handling runs first, before this screen reads the reply.
        super.getNewRfcData(flag, jsonReturn);
        List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = CommonUtils.json2Map(jsonReturn);
        // Defaults to "0" when the reply carries no count.
        String titleCount = "0";
        if (map.get("COUNT_ET_TOBILL_LIST") != null) {
            titleCount = "" + map.get("COUNT_ET_TOBILL_LIST");
        }

        // 取整数
        if (titleCount.contains(".")) {
            // A count returned as "35.0" is cut to "35", so the title reads, for example, the list
            // name followed by "(35)".
            titleCount = titleCount.substring(0, titleCount.indexOf("."));
        }

        titleContent.setText(context.getResources().getString(R.string.kaipiaoqingdan) + "(" + titleCount + ")");

        // Without ET_TOBILL_LIST the page is empty, but the update below is still posted, so an
        // empty overall list shows the no-record toast.
        if (map.get("ET_TOBILL_LIST") != null) {
            itemList = (List<Map<String, Object>>) map.get("ET_TOBILL_LIST");
            // 循环数据
            for (int i = 0; i < itemList.size(); i++) {
                // 取出集合对象
                Map<String, Object> mapItem = itemList.get(i);
                mapItem.put("Billamt", CommonUtils.fmtMicrometer(mapItem.get("BILLAMT")));
                mapItem.put("Salesamt", CommonUtils.fmtMicrometer(mapItem.get("SALESAMT")));
                // Uppercase server keys are copied into the names listed in the adapter's key
                // array; amounts go through CommonUtils.fmtMicrometer first.
                mapItem.put("EquiId_output", mapItem.get("EQUI_ID"));
                mapItem.put("Zzbillstatus", mapItem.get("ZZBILLSTATUS"));
                mapItem.put("NumberInt", mapItem.get("NUMBER_INT"));
                mapItem.put("ObjectId", mapItem.get("OBJECT_ID"));
                mapItem.put("Custno_output", mapItem.get("CUSTNO"));
                mapItem.put("CustName_output", mapItem.get("CUST_NAME"));
                // The displayed number goes on from the rows already shown. For example, the third
                // row of the page at skip 20 shows 23.
                mapItem.put("numberStr", skip + i + 1);
                itemList.set(i, mapItem);
            }
        }

        List<Map<String, Object>> rows = itemList;
        // The whole page is appended at once inside the posted task, never from the thread that
        // parsed it.
        mHandler.post(() -> list.addAll(rows)); // on the UI thread, which the list view reads rows on

        // Posted after the append, so the adapter is notified only once the new rows are in the
        // list.
        mHandler.post(mUpdateResults);
    }

    private void getData() {
        Map<String, Object> request = new HashMap<String, Object>();
        Map<String, Object> isBase = new HashMap<String, Object>();
        Map<String, Object> isParams = new HashMap<String, Object>();
        Map<String, String> head = new HashMap<String, String>();

        String strKaiPiaoType = "";
        isBase.put("USER", app.getCurrentUserId());
        isBase.put("LANGU", app.getLanguageType());
        isBase.put("FLAG_F", app.getVersionType());
        // The customer name goes through CommonUtils.to_Utf, while the equipment id is sent as
        // received.
        isParams.put("CUST_NAME", CommonUtils.to_Utf(strCustomerName));
        isParams.put("EQUI_ID", strEquipmentId);

        if (strbilltype == 0) {
            strKaiPiaoType = "001";
        } else {
            strKaiPiaoType = "002";
        }
        isParams.put("BILL_TYPE", strKaiPiaoType);

        request.put("IS_PARAMS", isParams);
        request.put("IS_BASE", isBase);
        Gson gson = new Gson();
        String str = gson.toJson(request);
        System.out.println(str);
        // The leading 0 is the request flag given to postRfcData; this screen's getNewRfcData does
        // not branch on it.
        postRfcData(0, "ZFM_R_MOB_TOBILL_LIST_QUERY", str,
                skip, top);
    }

    /**
     * Lets getData run off the UI thread; a new thread is made for the first load and for each
     * pull-up.
     */
    class QueryThread implements Runnable {
        @Override
        public void run() {
            getData();
        }
    }

    class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // 列表头部占用一个位置
            Intent intent = new Intent(InvoiceListActivity.this, InvoiceDetailActivity.class);
            intent.putExtra("strInvoiceNumber",
                    CommonUtils.To_String(list.get(position - 1).get("ObjectId")));
            intent.putExtra("strRowNubmer",
                    CommonUtils.To_String(list.get(position - 1).get("NumberInt")));
            startActivity(intent);

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            // Back-button press feedback and navigation are left to CommonUtils; returning false
            // lets the event continue to other handlers.
            CommonUtils.setBackOnTouch(btnBack, event, this);
        }
        return false;
    }

    @Override
    public void activityFinish() {// 返回
        // Wait-dialog callback that closes this screen.
        this.finish();
    }

    @Override
    public void waitDialogCanced() {
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉
        if (!refreshView.isHeaderShown()) {
            // skip moves forward by one full page each time: after the first page, 0 + 20 asks for
            // rows from 20.
            skip = skip + top;
            // Each pull-up starts a fresh thread that sends the next request.
            new Thread(new QueryThread()).start();
        }

    }
}
