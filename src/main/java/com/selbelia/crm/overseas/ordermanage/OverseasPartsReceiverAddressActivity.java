/*
 * Lists a business partner's receiver addresses from the ZFM_R_MOB_FSV0005 remote function and
 * lets the user pick one or open an editor to add one. onCreate and every reload call searchData,
 * whose reply arrives in getRfcDataSucess. A reply containing the login-page string triggers
 * re-authentication and another searchData; any other reply is parsed on a worker thread into rows
 * that replace list on the UI thread. Server rows are tagged OLD, and at most one NEW row is
 * appended from intent extras or from an AlternativeAddress JSON saved in one of two preference
 * files, chosen by the type extra. Tapping a row returns it to the caller; coming back from the
 * editor clears and reloads the list.
 */
package com.selbelia.crm.overseas.ordermanage;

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
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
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
 * 收件人地址
 */
public class OverseasPartsReceiverAddressActivity extends BastActivity implements
        IWaitParent, View.OnClickListener, View.OnTouchListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;

    private TextView txtTitleContent;
    private Button btnBack;
    private Button addBtn; // 添加地址
    private Context context;
    /**
     * Paging counters: onRefresh adds top to skip on each pull, while the request built in
     * searchData carries only the user base data and the BP number.
     */
    private int top = 20;
    private int skip = 0;
    private SanyCrmApplication app;
    /**
     * Backing list of the SimpleAdapter, which keeps this same object. It is only cleared and
     * refilled in place, on the UI thread, and each change is followed by an adapter notification.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;
    /**
     * Type "details" reads and writes OverseasPartsShipping; any other type uses
     * OverseasPartsCreate. Both hold the AlternativeAddress JSON and the AlternativeAddressflag
     * chosen in onItemClick.
     */
    private SharedPreferences shared_overseas_create_info;
    private SharedPreferences shared_overseas_shipping_info;
    /**
     * "details" selects the shipping branch everywhere; any other value selects the create branch.
     */
    private String type;
    /**
     * Address number of the current address. In details mode, if it matches no server row, the
     * intent extras become a NEW row.
     */
    private String addrNr;
    /**
     * Records the flag of the last RFC callback; it is only written here.
     */
    private int threadflag1;
    private int index = 0; // 用于单点环境下 处理单点登录等认证
    /**
     * Filled by the parse thread with the NEW row, either from intent extras or from the create
     * preferences. onClick reads it to prefill the editor when the create preferences hold an
     * address.
     */
    private Map<String, Object> temp = new HashMap<String, Object>();
    /**
     * Request code for the editor; onActivityResult reloads for this code and for 0.
     */
    public static final int NUM_MODIFY_RECEIVER_ADDRESS = 2008;
    /**
     * Reset to true on each parse, and set to false when addrNr equals some server row's ADDR_NR.
     */
    private boolean havenewaddress = true;

    @Override
    public void updateResultsInUi() {
        // Redraws the rows from list and ends the pull-to-refresh indicator, so it has to run
        // after failed loads as well as successful ones.
        super.updateResultsInUi();
        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        txtTitleContent = (TextView) findViewById(R.id.titleContent);
        btnBack = (Button) findViewById(R.id.backBtn);
        // The shared layout's dateBtn is reused as the add button, shown with a "+" label.
        addBtn = (Button) findViewById(R.id.dateBtn);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setText("+");
        addBtn.setTextSize(30);
        addBtn.setOnClickListener(this);
        btnBack.setOnTouchListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // Only pull-up is enabled, so onRefresh always sees the footer, never the header.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        txtTitleContent.setText(R.string.shouhuofangdizhi);

    }

    /**
     * Order matters: initView must come before the adapter is attached to listView, and both
     * preference files must be open before searchData, because the parse thread reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_list);
        app = SanyCrmApplication.getInstance();
        context = this;
        type = getIntent().getStringExtra("type");
        addrNr = getIntent().getStringExtra("addrNr");

        shared_overseas_create_info = getSharedPreferences(
                "OverseasPartsCreate", MODE_PRIVATE);
        shared_overseas_shipping_info = getSharedPreferences(
                "OverseasPartsShipping", MODE_PRIVATE);
        initView();
        // Only ADDR_SHORT is bound, to R.id.text, so each row shows its short address. The other
        // keys stay in the map for onClick and onItemClick.
        adapter = new SimpleAdapter(this, list,
                R.layout.item_overseas_address, new String[]{"ADDR_SHORT"},
                new int[]{R.id.text});
        listView.setAdapter(adapter);
        WaitTool.showDialog(context, null, this);
        searchData();
    }

    /**
     * Runs searchData on a new thread; used by the pull refresh and by the reload after the editor
     * returns.
     */
    class QueryThread implements Runnable {

        public void run() {
            searchData();
        }
    }


    @Override
    public void getRfcDataFail(int flag) {
        threadflag1 = flag;
        ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
        mHandler.post(() -> mUpdateResults.run());
    }

    @Override
    public void authenticationGetSucess() {
        WaitTool.showDialog(context, null, this);
        searchData();
    }

    @Override
    public void getRfcDataSucess(int flag) {
        LogTool.e("nnnnnnnnnnnnnccccc" + RfcResponse);
        threadflag1 = flag;
        // A null reply does nothing at all: no parse and no UI update.
        if (RfcResponse != null) {
            // A reply containing the dengluyemian string counts as an authentication request.
            // index counts these replies, so getTicketTocken runs for the first three. From the
            // fourth onward, for the life of this activity, nothing more is done.
            if (RfcResponse.contains(getString(R.string.dengluyemian))) {
                index += 1;
                if (index <= 3) {
                    getTicketTocken(false);
                }
            } else {
                new Thread(new analysisJsonThread()).start();
            }
        }
    }

    /**
     * Runs off the UI thread and builds the rows; the posted task puts them in list in place, because
     * the adapter holds the same list object, and notifies the adapter through mUpdateResults. Any
     * exception keeps list as it is, shows an error, and the update is still posted.
     */
    class analysisJsonThread implements Runnable {

        public void run() {
            final List<Map<String, Object>> rows = new ArrayList<>();
            try {
                Map<String, Object> jsonMap = CommonUtils
                        .json2Map(RfcResponse);
                // ET_LIST is a list of row maps. Each map is reused as it is, with mode set to
                // OLD.
                List<Map<String, Object>> temp1 = (List<Map<String, Object>>) jsonMap
                        .get("ET_LIST");
                havenewaddress = true;
                for (Map<String, Object> temp : temp1) {
                    temp.put("mode", "OLD");
                    // For example, server rows A1 and A2 with addrNr A2 clear havenewaddress, and
                    // only a saved alternative may follow. With addrNr X9, a NEW row built from
                    // the extras is appended, giving three rows.
                    if (type.equals("details") && temp.get("ADDR_NR").equals(addrNr)) {
                        havenewaddress = false;
                    }
                    rows.add(temp);
                }
                if (type.equals("details")) {
                    if (havenewaddress) {
                        // After the loop, temp is the activity field, not the loop variable. The
                        // NEW row therefore stays available to onClick.
                        temp.put("NAME", getIntent().getStringExtra("name"));
                        temp.put("STREET", getIntent().getStringExtra("street"));
                        temp.put("HOUSE_NO", getIntent().getStringExtra("house_no"));
                        temp.put("POSTL_COD1", getIntent().getStringExtra("postl_cod1"));
                        temp.put("CITY", getIntent().getStringExtra("city"));
                        temp.put("COUNTRY", getIntent().getStringExtra("country"));
                        temp.put("REGION", getIntent().getStringExtra("region"));
                        temp.put("ADDR_SHORT", getIntent().getStringExtra("addr_short"));
                        temp.put("ADDR_NR", getIntent().getStringExtra("addr_nr"));
                        temp.put("mode", "NEW");
                        rows.add(temp);
                        //保存
                        Map<String, Object> createdataMap = new HashMap<String, Object>();
                        createdataMap.put("name", getIntent().getStringExtra("name"));
                        createdataMap.put("street", getIntent().getStringExtra("street"));
                        createdataMap.put("house_no", getIntent().getStringExtra("house_no"));
                        createdataMap.put("postl_cod1", getIntent().getStringExtra("postl_cod1"));
                        createdataMap.put("city", getIntent().getStringExtra("city"));
                        createdataMap.put("country", getIntent().getStringExtra("country"));
                        createdataMap.put("region", getIntent().getStringExtra("region"));
                        createdataMap.put("addr_short", getIntent().getStringExtra("addr_short"));
                        createdataMap.put("addr_nr", getIntent().getStringExtra("addr_nr"));
                        String createjson = new Gson().toJson(createdataMap);
                        // Overwrites any earlier alternative in the shipping preferences with this
                        // one.
                        putSharedData(shared_overseas_shipping_info, "AlternativeAddress", createjson);
                    } else {
                        // addrNr is a server row, so the previously saved alternative, if there is
                        // one, is shown as the NEW row instead.
                        Map<String, Object> map = new HashMap<>();
                        String rpatse = shared_overseas_shipping_info.getString("AlternativeAddress", "");
                        if (!"".equals(rpatse)) {
                            map = CommonUtils
                                    .json2Map(rpatse);
                            map.put("NAME", CommonUtils.To_String(map.get("name")));
                            map.put("STREET", CommonUtils.To_String(map.get("street")));
                            map.put("HOUSE_NO", CommonUtils.To_String(map.get("house_no")));
                            map.put("POSTL_COD1", CommonUtils.To_String(map.get("postl_cod1")));
                            map.put("CITY", CommonUtils.To_String(map.get("city")));
                            map.put("COUNTRY", CommonUtils.To_String(map.get("country")));
                            map.put("REGION", CommonUtils.To_String(map.get("region")));
                            map.put("ADDR_SHORT", CommonUtils.To_String(map.get("addr_short")));
                            map.put("ADDR_NR", CommonUtils.To_String(map.get("addr_nr")));
                            map.put("mode", "NEW");
                            rows.add(map);
                        }
                    }
                } else {
                    // Create mode ignores the extras and appends only the address saved in the
                    // create preferences, kept in the temp field for onClick.
                    String rpatse = shared_overseas_create_info.getString("AlternativeAddress", "");
                    if (!"".equals(rpatse)) {
                        temp = CommonUtils
                                .json2Map(rpatse);
                        temp.put("NAME", CommonUtils.To_String(temp.get("name")));
                        temp.put("STREET", CommonUtils.To_String(temp.get("street")));
                        temp.put("HOUSE_NO", CommonUtils.To_String(temp.get("house_no")));
                        temp.put("POSTL_COD1", CommonUtils.To_String(temp.get("postl_cod1")));
                        temp.put("CITY", CommonUtils.To_String(temp.get("city")));
                        temp.put("COUNTRY", CommonUtils.To_String(temp.get("country")));
                        temp.put("REGION", CommonUtils.To_String(temp.get("region")));
                        temp.put("ADDR_SHORT", CommonUtils.To_String(temp.get("addr_short")));
                        temp.put("ADDR_NR", CommonUtils.To_String(temp.get("addr_nr")));
                        temp.put("mode", "NEW");
                        rows.add(temp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.post(() -> {
                    ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                    mUpdateResults.run();
                });
                return;
            }
            mHandler.post(() -> {
                list.clear();
                list.addAll(rows);
                mUpdateResults.run();
            });
        }

    }


    public void searchData() {
        String rfcfunction = CommonConstant.CRM_RFC_URL;
        String basicUrl = CommonUtils.getNewRfcUrlHeader(context);
        // The request URL is the user's RFC header, the CRM RFC path and the function name joined
        // in that order.
        String url = basicUrl + rfcfunction + "ZFM_R_MOB_FSV0005";
        Map<String, String> requestmap = new HashMap<String, String>();
        Map<String, Object> paramMap = new HashMap<String, Object>();
        Map<String, String> IS_BASE = new HashMap<String, String>();
        IS_BASE.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        IS_BASE.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        IS_BASE.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        paramMap.put("IS_BASE", IS_BASE);
        // IV_BP comes from the bpnumber extra, so the list holds only that partner's addresses.
        paramMap.put("IV_BP", getIntent().getStringExtra("bpnumber"));

        Gson gson = new Gson();
        String paramMapJson = gson.toJson(paramMap);
        requestmap.put("paramMapJson", paramMapJson);
        LogTool.e("555755775" + paramMapJson);
        // Flag 1 comes back through getRfcDataSucess or getRfcDataFail.
        getRfcResponseData(url, paramMapJson, 1);
    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dateBtn:
                Intent intent = new Intent();
                intent.setClass(context, OverseasAddAddressActivity.class);
                if (type.equals("details")) {
                    // A NEW last row means the parse appended an alternative. It is passed whole,
                    // with its number and mode, so the editor works on that address.
                    if (!list.isEmpty() && CommonUtils.To_String(list.get(list.size() - 1).get("mode")).equals("NEW")) {
                        intent.putExtra("name", CommonUtils.To_String(list.get(list.size() - 1).get("NAME")));
                        intent.putExtra("street", CommonUtils.To_String(list.get(list.size() - 1).get("STREET")));
                        intent.putExtra("house_no", CommonUtils.To_String(list.get(list.size() - 1).get("HOUSE_NO")));
                        intent.putExtra("postl_cod1", CommonUtils.To_String(list.get(list.size() - 1).get("POSTL_COD1")));
                        intent.putExtra("city", CommonUtils.To_String(list.get(list.size() - 1).get("CITY")));
                        intent.putExtra("country", CommonUtils.To_String(list.get(list.size() - 1).get("COUNTRY")));
                        intent.putExtra("region", CommonUtils.To_String(list.get(list.size() - 1).get("REGION")));
                        intent.putExtra("addr_short", CommonUtils.To_String(list.get(list.size() - 1).get("ADDR_SHORT")));
                        intent.putExtra("addr_nr", CommonUtils.To_String(list.get(list.size() - 1).get("ADDR_NR")));
                        intent.putExtra("mode", CommonUtils.To_String(list.get(list.size() - 1).get("mode")));
                        LogTool.e("xxxxxxxxxxxxssssssx"+CommonUtils.To_String(list.get(list.size() - 1).get("CITY")));
                    } else {
                        // Otherwise the first row serves as a template: its fields are copied,
                        // while addr_nr stays empty and mode is NEW, so a new address is created.
                        if (!list.isEmpty()) {
                            intent.putExtra("name", CommonUtils.To_String(list.get(0).get("NAME")));
                            intent.putExtra("street", CommonUtils.To_String(list.get(0).get("STREET")));
                            intent.putExtra("house_no", CommonUtils.To_String(list.get(0).get("HOUSE_NO")));
                            intent.putExtra("postl_cod1", CommonUtils.To_String(list.get(0).get("POSTL_COD1")));
                            intent.putExtra("city", CommonUtils.To_String(list.get(0).get("CITY")));
                            intent.putExtra("country", CommonUtils.To_String(list.get(0).get("COUNTRY")));
                            intent.putExtra("region", CommonUtils.To_String(list.get(0).get("REGION")));
                            intent.putExtra("addr_short", CommonUtils.To_String(list.get(0).get("ADDR_SHORT")));
                            intent.putExtra("addr_nr", "");
                            intent.putExtra("mode", "NEW");
                        } else {
                            intent.putExtra("name", "");
                            intent.putExtra("street", "");
                            intent.putExtra("house_no", "");
                            intent.putExtra("postl_cod1", "");
                            intent.putExtra("city", "");
                            intent.putExtra("country", "");
                            intent.putExtra("region", "");
                            intent.putExtra("addr_short", "");
                            intent.putExtra("addr_nr", "");
                            intent.putExtra("mode", "NEW");
                        }
                    }
                } else {
                    // In create mode with nothing saved, the first server row is passed with its
                    // own ADDR_NR and mode, which is OLD for server rows.
                    if ("".equals(shared_overseas_create_info.getString("AlternativeAddress", ""))) {
                        if (!list.isEmpty()) {
                            intent.putExtra("name", CommonUtils.To_String(list.get(0).get("NAME")));
                            intent.putExtra("street", CommonUtils.To_String(list.get(0).get("STREET")));
                            intent.putExtra("house_no", CommonUtils.To_String(list.get(0).get("HOUSE_NO")));
                            intent.putExtra("postl_cod1", CommonUtils.To_String(list.get(0).get("POSTL_COD1")));
                            intent.putExtra("city", CommonUtils.To_String(list.get(0).get("CITY")));
                            intent.putExtra("country", CommonUtils.To_String(list.get(0).get("COUNTRY")));
                            intent.putExtra("region", CommonUtils.To_String(list.get(0).get("REGION")));
                            intent.putExtra("addr_short", CommonUtils.To_String(list.get(0).get("ADDR_SHORT")));
                            intent.putExtra("addr_nr", CommonUtils.To_String(list.get(0).get("ADDR_NR")));
                            intent.putExtra("mode", CommonUtils.To_String(list.get(0).get("mode")));
                        } else {
                            intent.putExtra("name", "");
                            intent.putExtra("street", "");
                            intent.putExtra("house_no", "");
                            intent.putExtra("postl_cod1", "");
                            intent.putExtra("city", "");
                            intent.putExtra("country", "");
                            intent.putExtra("region", "");
                            intent.putExtra("addr_short", "");
                            intent.putExtra("addr_nr", "");
                            intent.putExtra("mode", "NEW");
                        }
                    } else {
                        // A saved alternative is prefilled from the temp field, which the parse
                        // thread filled from this same preference. addr_nr is left empty.
                        intent.putExtra("name", CommonUtils.To_String(temp.get("NAME")));
                        intent.putExtra("street", CommonUtils.To_String(temp.get("STREET")));
                        intent.putExtra("house_no", CommonUtils.To_String(temp.get("HOUSE_NO")));
                        intent.putExtra("postl_cod1", CommonUtils.To_String(temp.get("POSTL_COD1")));
                        intent.putExtra("city", CommonUtils.To_String(temp.get("CITY")));
                        intent.putExtra("country", CommonUtils.To_String(temp.get("COUNTRY")));
                        intent.putExtra("region", CommonUtils.To_String(temp.get("REGION")));
                        intent.putExtra("addr_short", CommonUtils.To_String(temp.get("ADDR_SHORT")));
                        intent.putExtra("addr_nr", "");
                        intent.putExtra("mode", "NEW");
                    }
                }
                // The editor receives the same type, so it keeps to the same branch.
                intent.putExtra("type", type);
                startActivityForResult(intent,
                        NUM_MODIFY_RECEIVER_ADDRESS);
                break;
            default:
                break;
        }
    }

    @Override
    public void activityFinish() {
        this.finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.backBtn:// 返回按钮
                // Press feedback and closing for the back button are delegated to
                // CommonUtils.setBackOnTouch.
                CommonUtils.setBackOnTouch(btnBack, event,
                        OverseasPartsReceiverAddressActivity.this);
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only pull-from-end is enabled in initView, so this branch runs on every refresh. The
        // rows stay until the parse thread replaces them, so a failed request leaves them shown.
        if (!refreshView.isHeaderShown()) {// 判断是上拉加载
            // searchData builds its request without skip, so each pull reloads the full address
            // list.
            skip += top;
            new Thread(new QueryThread()).start();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
            case NUM_MODIFY_RECEIVER_ADDRESS:
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                WaitTool.showDialog(context, null, this);
                new Thread(new QueryThread()).start();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        Map<String, Object> map = list.get(position - 1);
        // The choice is written onto the launching Intent, so its incoming extras go back to the
        // caller along with Address and Addresscode.
        Intent intent = getIntent();
        if (type.equals("details")) {
            // A server row sets AlternativeAddressflag to false in the preference file for this
            // mode.
            if ("OLD".equals(CommonUtils.To_String(map.get("mode")))) {
                intent.putExtra("Address", CommonUtils.To_String(map.get("ADDR_SHORT")));
                intent.putExtra("Addresscode", CommonUtils.To_String(map.get("ADDR_NR")));
                putSharedData(shared_overseas_shipping_info, "AlternativeAddressflag", "false");
            } else {
                // A NEW row sets the flag to true. In details mode its short text and number are
                // also saved as RecevierAddressname and RecevierAddresscode.
                putSharedData(shared_overseas_shipping_info, "AlternativeAddressflag", "true");
                intent.putExtra("Address", CommonUtils.To_String(map.get("ADDR_SHORT")));
                intent.putExtra("Addresscode", CommonUtils.To_String(map.get("ADDR_NR")));
                LogTool.e("xxxxxxxxxxxxxxxxxxx" + CommonUtils.To_String(map.get("ADDR_NR")));
                putSharedData(shared_overseas_shipping_info, "RecevierAddressname", CommonUtils.To_String(map.get("ADDR_SHORT")));
                putSharedData(shared_overseas_shipping_info, "RecevierAddresscode", CommonUtils.To_String(map.get("ADDR_NR")));
            }
        } else {
            if ("OLD".equals(CommonUtils.To_String(map.get("mode")))) {
                intent.putExtra("Address", CommonUtils.To_String(map.get("ADDR_SHORT")));
                intent.putExtra("Addresscode", CommonUtils.To_String(map.get("ADDR_NR")));
                putSharedData(shared_overseas_create_info, "AlternativeAddressflag", "false");
            } else {
                putSharedData(shared_overseas_create_info, "AlternativeAddressflag", "true");
                intent.putExtra("Address", CommonUtils.To_String(map.get("ADDR_SHORT")));
                intent.putExtra("Addresscode", CommonUtils.To_String(map.get("ADDR_NR")));
            }
        }
        // The activity closes with RESULT_OK immediately after each tap.
        setResult(RESULT_OK, intent);
        this.finish();
    }

    private void putSharedData(SharedPreferences preferences, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads in this process see the new value.
        preferences.edit().putString(key, value).apply();
    }
}
