/*
 * Loads the chain of documents tied to one intent order and shows it as a header plus two lists:
 * sales contracts and purchase contracts. onCreate binds both adapters to listSale and
 * listPurchase, then starts QueryThread, which sends the order id from the IvObjectId extra
 * through SanyService. The reply comes back as messages on mHandler, which fills the header views,
 * appends rows to the two lists and keeps the item rows in listItem. Tapping a row in either list
 * opens CustomerProcessDetailActivity with that row as header, the whole listItem and the row's
 * OBJECT_ID.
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
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.service.SanyService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户流程列表
 */
public class CustomerProcessListActivity extends BastActivity implements View.OnClickListener, IWaitParent, AdapterView.OnItemClickListener {

    private Context context;
    private SanyCrmApplication app;
    private SanyService service;
    private Button btnBack;
    private TextView txtTitle,//标题
            txtNoCreate1, txtNoCreate2,
            txtIntentOrderName,//意向订单名称
    txtSaleContractName,//销售合同名称
    txtPurchaseContractName,//采购合同名称
    txtIntentOrderNameFlag,//意向订单
    txtSaleContractNameFlag,//销售
    txtPurchaseContractNameFlag,//采购
    txtStatus,//状态
    txtIntentOrderId,//意向订单号
    txtCreateDate;//创建日期
    private NoScrollListview listView1;
    private NoScrollListview listView2;
    private SimpleAdapter adapterSale;
    private SimpleAdapter adapterPurchase;
    /**
     * Holds the item rows from ET_ITEM for every document in the reply. It is replaced on each
     * successful reply and passed unfiltered to the detail screen, which picks out its own rows.
     */
    private List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
    /**
     * Holds the headers with PROCESS_TYPE ZS04, shown in listView1. adapterSale wraps this same
     * list object, so rows must be appended to it rather than the field being reassigned.
     */
    private List<Map<String, Object>> listSale = new ArrayList<Map<String, Object>>();
    /**
     * Holds the headers with PROCESS_TYPE ZS05, shown in listView2, and must be kept the same way
     * as listSale.
     */
    private List<Map<String, Object>> listPurchase = new ArrayList<Map<String, Object>>();
    private String strZZDELVSTATUS_DESC;//发运描述
    private View viewLine;
    /**
     * Receives the service results, keyed by msg.what. 0 carries the reply JSON under "strJson",
     * -1 marks a failed request, 8888 asks for the query to be sent again, and 4 and 5555 carry
     * text under "strMessage".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle;
            switch (msg.what) {
                case 0: {
                    bundle = msg.getData();
                    String rfcData = bundle.getString("strJson");
                    if (rfcData != null) {
                        // This check comes first: a reply containing "errStr" is shown to the user
                        // as it is and is never parsed.
                        if (rfcData.contains("errStr")) {
                            String err = rfcData;
                            ToastTool.showLongBigToast(context, err);
                        } else {
                            // A reply containing the login page text is treated as an expired
                            // session. getTicket is called and the method returns without
                            // dismissing the wait dialog, so the dialog stays up until the 8888
                            // case reruns the query.
                            if (rfcData.contains(getString(R.string.dengluyemian))) {
                                LogTool.d("rfc  is error .");
                                service.getTicket(context);
                                return;
                            } else {
                                // Only an EV_SUBRC of 0 counts as success. Any other value leaves
                                // the views unchanged, and only the dialog is closed.
                                if (CommonUtils.To_Int_ERROR(CommonUtils.json2Map(rfcData).get("EV_SUBRC")) == 0) {
                                    Map<String, Object> map = CommonUtils.json2Map(rfcData);
                                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("ET_HEADER");
                                    for (int i = 0; i < list.size(); i++) {
                                        Map<String, Object> headMap = list.get(i);
                                        // The viewed order's header is found with contains rather
                                        // than equals, so any header whose OBJECT_ID includes the
                                        // IvObjectId text also fills the top fields. With several
                                        // matches, the last one in ET_HEADER wins.
                                        if (CommonUtils.To_String(headMap.get("OBJECT_ID")).contains(getIntent().getStringExtra("IvObjectId"))) {
                                            txtStatus.setText(CommonUtils.To_String(headMap.get("TXT30")));
                                            txtIntentOrderId.setText(CommonUtils.To_String(headMap.get("OBJECT_ID")));
                                            txtCreateDate.setText(toDate(CommonUtils.To_String(headMap.get("CRDAT"))));
                                            txtIntentOrderName.setText(CommonUtils.To_String(headMap.get("PROCESS_TYPE_DESC")));
                                            txtIntentOrderNameFlag.setText("◆");
                                            // DIS_CHANNEL picks the layout. "01" names only a
                                            // sales contract and hides the purchase flag, line and
                                            // hint. "02" labels both the sales and purchase rows.
                                            // Any other value clears both flags.
                                            if ("01".equals(CommonUtils.To_String(headMap.get("DIS_CHANNEL")))) {
                                                txtSaleContractName.setText(R.string.shiyebuxiaoshouhetong);
                                                txtPurchaseContractNameFlag.setText("");
                                                viewLine.setVisibility(View.GONE);
                                                txtNoCreate2.setVisibility(View.INVISIBLE);
                                            } else if ("02".equals(CommonUtils.To_String(headMap.get("DIS_CHANNEL")))) {
                                                txtSaleContractName.setText(R.string.dailishangxiaoshouhetong);
                                                txtPurchaseContractName.setText(R.string.dailishangcaigouhetong);
                                            } else {
                                                txtSaleContractNameFlag.setText("");
                                                txtPurchaseContractNameFlag.setText("");
                                            }

                                        }
                                        // This check runs for every header, not only the matched
                                        // one. Each ZS04 header overwrites the sales label and
                                        // flag, so the last one in ET_HEADER decides the text.
                                        // CRDAT is cut to the part before its first space before
                                        // the row is stored.
                                        if ("ZS04".equals(CommonUtils.To_String(headMap.get("PROCESS_TYPE")))) {
                                            headMap.put("CRDAT", toDate(CommonUtils.To_String(headMap.get("CRDAT"))));
                                            listSale.add(headMap);
                                            txtSaleContractName.setText(CommonUtils.To_String(headMap.get("PROCESS_TYPE_DESC")));
                                            txtSaleContractNameFlag.setText("◆");
                                            txtNoCreate1.setVisibility(View.INVISIBLE);
                                        }
                                        // ZS05 headers get the same handling: they feed the
                                        // purchase list and hide the second not-created hint.
                                        if ("ZS05".equals(CommonUtils.To_String(headMap.get("PROCESS_TYPE")))) {
                                            headMap.put("CRDAT", toDate(CommonUtils.To_String(headMap.get("CRDAT"))));
                                            listPurchase.add(headMap);
                                            txtPurchaseContractName.setText(CommonUtils.To_String(headMap.get("PROCESS_TYPE_DESC")));
                                            txtPurchaseContractNameFlag.setText("◆");
                                            txtNoCreate2.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                    // Both lists were filled in place, so notifying the adapters
                                    // is enough to redraw them.
                                    adapterSale.notifyDataSetChanged();
                                    adapterPurchase.notifyDataSetChanged();
                                    // Kept only for onItemClick; nothing on this screen displays
                                    // these rows.
                                    listItem = (List<Map<String, Object>>) map.get("ET_ITEM");

                                }
                            }
                        }
                    }
                } break;
                case -1: {
                    LogTool.d("getRfcDataFail");
                    ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
                } break;
                //获取到 ticket 以后再次访问该请求
                case 8888: {
                    // The wait dialog is shown again and a new query thread starts. Returning here
                    // skips the dismiss below, so the dialog stays until the next reply is
                    // handled.
                    LogTool.d("get next request ...");
                    WaitTool.showDialog(context, null, CustomerProcessListActivity.this);
                    new Thread(new QueryThread()).start();
                    return;
                }
                case 4: {
                    ToastTool.showLongBigToast(context,  msg.getData().getString("strMessage"));
                } break;
                case 5555: {
                    ToastTool.showLongBigToast(context, msg.getData().getString("strMessage"));
                } break;
            }
            // Runs after every case except the ticket-refresh and re-query returns above.
            WaitTool.dismissDialog();
        }
    };

    private void initView() {
        btnBack = (Button) findViewById(R.id.backBtn);
        viewLine = findViewById(R.id.viewLine);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        txtNoCreate1 = (TextView) findViewById(R.id.txtNoCreate1);
        txtNoCreate2 = (TextView) findViewById(R.id.txtNoCreate2);
        txtIntentOrderName = (TextView) findViewById(R.id.txtIntentOrderName);//意向订单名称
        txtSaleContractName = (TextView) findViewById(R.id.txtSaleContractName);//销售合同名称
        txtPurchaseContractName = (TextView) findViewById(R.id.txtPurchaseContractName);//采购合同名称
        txtIntentOrderNameFlag = (TextView) findViewById(R.id.txtIntentOrderNameFlag);//意向订单
        txtSaleContractNameFlag = (TextView) findViewById(R.id.txtSaleContractNameFlag);//销售
        txtPurchaseContractNameFlag = (TextView) findViewById(R.id.txtPurchaseContractNameFlag);//采购

        txtStatus = (TextView) findViewById(R.id.txtStatus);//状态
        txtIntentOrderId = (TextView) findViewById(R.id.txtIntentOrderId);//意向订单号
        txtCreateDate = (TextView) findViewById(R.id.txtCreateDate);//创建日期
        listView1 = (NoScrollListview) findViewById(R.id.listView1);
        listView2 = (NoScrollListview) findViewById(R.id.listView2);
        btnBack.setOnClickListener(this);
        txtTitle.setText(R.string.xiaoshoulishixiangqing);//销售历史详情
        listView1.setOnItemClickListener(this);
        listView2.setOnItemClickListener(this);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_process_list);
        context = this;
        app = SanyCrmApplication.getInstance();
        service = new SanyService();
        // The service gets this activity's handler before the query starts, so its results are
        // delivered to mHandler above.
        service.mHandler = mHandler;
        initView();
        // Both adapters share one row layout and key set, showing OBJECT_ID, TXT30 and CRDAT of
        // each header.
        adapterSale = new SimpleAdapter(this,
                listSale,
                R.layout.item_customer_process,
                new String[]{"OBJECT_ID", "TXT30", "CRDAT"},
                new int[]{R.id.txtIntentOrderId, R.id.txtStatus, R.id.txtCreateDate});
        listView1.setAdapter(adapterSale);
        adapterPurchase = new SimpleAdapter(this,
                listPurchase,
                R.layout.item_customer_process,
                new String[]{"OBJECT_ID", "TXT30", "CRDAT"},
                new int[]{R.id.txtIntentOrderId, R.id.txtStatus, R.id.txtCreateDate});
        listView2.setAdapter(adapterPurchase);
        // The dialog shown here is dismissed at the end of handleMessage, except on the ticket
        // path.
        WaitTool.showDialog(context, null, this);
        new Thread(new QueryThread()).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn: {
                finish();
            }
            break;
            default:
                break;
        }

    }

    //查询
    class QueryThread implements Runnable {

        public QueryThread() {
        }

        public void run() {
            // Runs on a worker thread. The function name is appended to the RFC base URL, and the
            // body carries the user, version flag and language in IS_BASE plus the order id in
            // IV_OBJECT_ID.
            String url = CommonUtils.getNewRfcUrl(context) + "ZFM_R_MOB_QUOT_FLOWLIST";
            Map<String, Object> params = new HashMap<String, Object>();
            Map<String, Object> data = new HashMap<String, Object>();
            Map<String, Object> ISBASE=new HashMap<String, Object>();
            Map<String, Object> ETDATA=new HashMap<String, Object>();
            ISBASE.put("USER",app .getCurrentUserId());
            ISBASE.put("FLAG_F",app .getVersionType());
            ISBASE.put("LANGU", app.getLanguageType());
            Intent intent=getIntent();
            data.put("IS_BASE",ISBASE);
            data.put("IV_OBJECT_ID",getIntent().getStringExtra("IvObjectId"));///////参数
            Gson gson = new Gson();
            String json = gson.toJson(data);
            params.put("paramMapJson", json);
            service.queryData(context, url, json);
        }

    }

    //转换日期显示
    private String toDate(String date) {
        // Keeps the text before the first space. An empty string gives "", and a null input
        // throws, is logged and also gives "".
        try {
            if (date.length() > 0) {
                return date.split(" ")[0];
            }
        } catch (Exception e) {
            LogTool.e("to date error  " + e);
            e.printStackTrace();
        }
        return "";

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long id) {
        Intent intent = new Intent();
        intent.setClass(context, CustomerProcessDetailActivity.class);
        Bundle bundle = new Bundle();
        switch (arg0.getId()) {
            case R.id.listView1: {
                LogTool.d("111111");
                List<Map<String, Object>> tempListSale = new ArrayList<Map<String, Object>>();

                bundle.putSerializable("list", (Serializable) listItem);//列表
                bundle.putSerializable("head", (Serializable) listSale.get(arg2));//头
                bundle.putString("OBJECT_ID", CommonUtils.To_String(listSale.get(arg2).get("OBJECT_ID")));
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case R.id.listView2: {
                LogTool.d("222222");
                bundle.putSerializable("list", (Serializable) listItem);//列表
                bundle.putSerializable("head", (Serializable) listPurchase.get(arg2));//头
                bundle.putString("OBJECT_ID", CommonUtils.To_String(listPurchase.get(arg2).get("OBJECT_ID")));
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;

        }


    }

    /**
     * Nothing here reacts to the wait dialog being cancelled; a reply that arrives afterwards is
     * still handled by mHandler.
     */
    @Override
    public void waitDialogCanced() {

    }

    /**
     * Unlike CustomerServiceActivity, this implementation leaves the screen open.
     */
    @Override
    public void activityFinish() {

    }
}
