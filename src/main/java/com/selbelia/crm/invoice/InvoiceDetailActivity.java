/*
 * Shows the detail rows of one billing document, chosen by the document number and row number
 * passed in the launching intent. onCreate binds a SimpleAdapter to a shared list of maps and
 * starts the first query. searchData1 sends a JSON request through SanyService with the current
 * skip and top. Its callback copies each returned row into the keys the adapter reads, then posts
 * two tasks to mHandler in order: the append of the new rows, then mUpdateResults.
 * updateResultsInUi uses returnFlag to either refresh the list or show an error toast. Pulling up
 * from the list end repeats the query for the next page.
 */
package com.selbelia.crm.invoice;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own back-button touch handler, wait-dialog parent and pull-to-refresh listener.
 */
public class InvoiceDetailActivity extends BastActivity
        implements View.OnTouchListener, IWaitParent, PullToRefreshBase.OnRefreshListener<ListView> {
    private Context context;
    private SimpleAdapter adapter;
    /**
     * Backing list of the adapter; rows are appended to it only inside a task posted to mHandler,
     * never directly from the request callback.
     */
    private List<Map<String, Object>> list = new ArrayList<>();

    private SanyCrmApplication app;
    /**
     * Written by the request callback just before mUpdateResults is posted: 0 means the page
     * parsed, 4 means the request or parsing failed.
     */
    private int returnFlag;

    private Button btnBack;
    private PullToRefreshListView listView;
    private TextView titleContent;

    private SanyService service;

    /**
     * Page size and offset sent with every query. Each pull-up sets skip to the number of rows
     * already loaded before querying, so full pages go out with skip 0, 20, 40 and so on.
     */
    private int top = 20;
    private int skip = 0;
    private String strInvoiceNumber;
    private String strRowNubmer;

    /**
     * Text shown by the failure branch: the service's own error or the generic interface-error
     * string when parsing throws.
     */
    private String ErrorMessage = "";

    @Override
    public void updateResultsInUi() {
        // Any value other than 0 or 4 changes nothing on screen, but the refresh footer is still
        // released below.
        switch (returnFlag) {
            case 0:// 成功返回
                if (list.isEmpty()) {
                    ToastTool.showShortBigToast(context, R.string.hint_not_record);
                }
                // The append task was posted to the same handler before this update, so the new
                // rows are already in the list when the adapter is notified.
                adapter.notifyDataSetChanged();
                break;
            case 4:// 失败
                ToastTool.showShortBigToast(context, ErrorMessage);
                break;
            default:
                break;
        }
        // Runs for every outcome, so the pull-up footer stops spinning after an error as well.
        listView.onRefreshComplete();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        titleContent = (TextView) findViewById(R.id.titleContent);
        titleContent.setText(R.string.kaipiaomingxi);
        listView.setOnRefreshListener(this);
        // Only the footer pull is enabled, which is why onRefresh handles just the load-more case.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);
        app = SanyCrmApplication.getInstance();
        // These extra keys must match the ones the launching screen puts, or both values arrive as
        // null and go into the request as such.
        strInvoiceNumber = getIntent().getStringExtra("strInvoiceNumber");
        strRowNubmer = getIntent().getStringExtra("strRowNubmer");
        context = this;
        initView();
        // The key and view-id arrays are paired by index; each key must be one that the callback
        // puts into the row maps, otherwise that view shows empty text.
        adapter = new SimpleAdapter(this, list, R.layout.item_invoice_detail_list,
                new String[]{
                        "CustName",
                        "Billno",
                        "BillStatus",
                        "Actbillamt",
                        "BillType",
                        "Custno",
                        "Salesamt",
                        "Billdate",
                        "Billto",
                        "Apbillamt",
                },
                new int[]{
                        R.id.customname,
                        R.id.billingcode,
                        R.id.billingstatus,
                        R.id.billingmoney,
                        R.id.invoicetype,
                        R.id.customercode,
                        R.id.salesmoney,
                        R.id.invoicedate,
                        R.id.getbillpersion,
                        R.id.Apbillamt
                });
        listView.setAdapter(adapter);
        // The service must exist before the first query, which is sent on the next lines.
        service = new SanyService();
        /************************ 请求网络 ***************************/

        WaitTool.showDialog(context, null, this);
        // The first page goes out with skip still 0.
        searchData1();
    }

    public void BtnClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void searchData1() {

        // The request has two parts: IS_BASE carries the user, version flag and language, and
        // IS_PARAMS carries the document number and row number.
        Map<String, Object> request = new HashMap<String, Object>();
        Map<String, Object> ISBASE = new HashMap<String, Object>();
        Map<String, Object> ISPARAMS = new HashMap<String, Object>();
        ISBASE.put("USER", app.getCurrentUserId());
        ISBASE.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        ISBASE.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        ISPARAMS.put("OBJECT_ID", strInvoiceNumber);
        ISPARAMS.put("NUMBER_INT", strRowNubmer);
        request.put("IS_BASE", ISBASE);
        request.put("IS_PARAMS", ISPARAMS);
        Gson gson = new Gson();
        String str = gson.toJson(request);
        // skip and top travel beside the JSON, so the same request body is reused for every page.
        service.getRfcData(context, "ZFM_R_MOB_BILL_DETAILS_QUERY", str, skip, top,
                new RfcDataListener() {

                    @Override
                    public void onSuccess(String result) {
                        // A null result returns without posting any update.
                        if (result == null)
                            return;
                        try {
                            Map<String, Object> resultmap = CommonUtils.json2Map(result);
                            // This local list shadows the field and holds the server rows; if
                            // ET_BILL_LIST is absent it is null, the loop throws, and the catch
                            // below reports a failure.
                            List<Map<String, Object>> list = (List<Map<String, Object>>) resultmap
                                    .get("ET_BILL_LIST");
                            // Rows are collected here first, so if any row throws midway nothing
                            // from this page reaches the adapter.
                            List<Map<String, Object>> rows = new ArrayList<>();
                            for (Map<String, Object> map : list) {
                                // Each server map is reused: its uppercase keys are copied into
                                // the mixed-case keys the adapter binds, with amounts passed
                                // through CommonUtils.fmtMicrometer.
                                map.put("Billno", CommonUtils
                                        .To_String(map.get("BILLNO")));
                                map.put("CustName", CommonUtils
                                        .To_String(map.get("CUST_NAME")));
                                map.put("Custno", CommonUtils
                                        .To_String(map.get("CUSTNO")));
                                map.put("BillStatus", CommonUtils.To_String(map.get("BILL_STATUS")));
                                map.put("Salesamt", CommonUtils
                                        .fmtMicrometer(map.get("SALESAMT")));
                                map.put("Apbillamt", CommonUtils.fmtMicrometer(map.get("APBILLAMT")));
                                map.put("Actbillamt", CommonUtils.fmtMicrometer(map.get("ACTBILLAMT")));
                                String strDate = CommonUtils.To_String(map.get("BILLDATE"));
                                // 只保留日期部分
                                if (strDate.length() > 10) {
                                    strDate = strDate.substring(0, 10);
                                    map.put("Billdate", strDate);
                                } else {
                                    map.put("Billdate", CommonUtils
                                            .To_String(map.get("BILLDATE")));
                                }
                                map.put("BillType", CommonUtils
                                        .To_String(map.get("BILL_TYPE")));
                                map.put("Billto", CommonUtils
                                        .To_String(map.get("BILLTO")));
                                rows.add(map);
                            }
                            // Appends to the adapter's backing list once every row has parsed. The
                            // view sees the new rows only after notifyDataSetChanged in updateResultsInUi.
                            InvoiceDetailActivity.this.mHandler.post(() -> InvoiceDetailActivity.this.list.addAll(rows)); // on the UI thread
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ErrorMessage = getString(R.string.jiekouqingqiucuowu);
                            InvoiceDetailActivity.this.returnFlag = 4;
                            InvoiceDetailActivity.this.mHandler.post(InvoiceDetailActivity.this.mUpdateResults);
                            return;
                        }
                        // Set after the append was posted; the update is posted after it, so both
                        // run on the handler in that order.
                        InvoiceDetailActivity.this.returnFlag = 0;
                        InvoiceDetailActivity.this.mHandler.post(InvoiceDetailActivity.this.mUpdateResults);
                    }

                    @Override
                    public void onFail(String error) {
                        // The service's error text is shown as it is.
                        ErrorMessage = error;
                        InvoiceDetailActivity.this.returnFlag = 4;
                        InvoiceDetailActivity.this.mHandler.post(InvoiceDetailActivity.this.mUpdateResults);
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            // Back-button press feedback and navigation are left to CommonUtils; returning false
            // lets the touch event continue to other handlers.
            CommonUtils.setBackOnTouch(btnBack, event, this);
        }
        return false;
    }

    @Override
    public void activityFinish() {
        // Wait-dialog callback that closes this screen.
        this.finish();
    }

    @Override
    public void waitDialogCanced() {
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉加载下一页
        if (!refreshView.isHeaderShown()) {
            // Mode is PULL_FROM_END, so only the footer pull reaches here. The offset is taken from
            // the rows already loaded, so the second page asks for skip 20.
            skip = list.size();
            searchData1();
        }
    }
}
