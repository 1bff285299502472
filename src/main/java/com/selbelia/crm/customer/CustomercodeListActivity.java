/*
 * Searches business partners by the text in an auto-complete box and returns the tapped row to the
 * caller. A search from the search button or the keyboard's done action clears list, resets skip,
 * saves the text to per-user history and starts a thread running QueryThread, which sends
 * ZFM_R_MOB_BPNAME_SEARCH with skip and top. Pulling up at the list's end advances skip by top to
 * fetch the next page. Replies come back through getNewRfcData, which appends rows to list.
 * updateResultsInUi then masks phones, adds addresses and refreshes the adapter. list is the one
 * collection that the adapter, the row rewrite and the click handler all read.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DBManager;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.customer.adapter.CustomerListpermissionAdapter;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomercodeListActivity extends BastActivity implements
        View.OnClickListener, IWaitParent, View.OnTouchListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;
    private CustomerListpermissionAdapter adapter;
    private ArrayAdapter<String> arrayAdapter ;
    private LinearLayout layoutBtnSearch;
    private Button backBtn;
    private TextView titleName;
    private SanyCrmApplication app;
    private Context context;
    private AutoCompleteTextView autoTxtSearch;
    /**
     * Set by getNewRfcData for each reply; updateResultsInUi picks its success or error branch
     * from it.
     */
    private boolean wasSuccess = false;// 是否成功返回
    /**
     * Rows from every page are appended in order and cleared only when a new search starts, so the
     * adapter shows all pages loaded so far.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private String showToastmessage = null;// 提示信息
    /**
     * Page size and offset passed to postRfcData. top stays 20, while skip starts at 0 and grows
     * by 20 per pull, e.g. 0, 20, 40 for the first three pages. skip goes back to 0 on each new
     * search.
     */
    private int top =20;
    private int skip =0;
    private int returntologin;
    DBManager manager;

    // 从网络获取数据完成后，此方法会被调用更新界面
    @Override
    public void updateResultsInUi() {
        // A returntologin of -2 makes CommonUtils.AfterOnlineClose run first; the rest of the
        // method still runs afterwards.
        if (-2==returntologin) {
            CommonUtils.AfterOnlineClose(context);
        }
        if (wasSuccess) {
            // The rewrite has to run before notifyDataSetChanged so the adapter shows masked
            // phones and built addresses.
            changecodetoaddress();
            if (list.isEmpty()) {
                showToastmessage = getResources().getString(
                        R.string.hint_not_record);
            } else {
                showToastmessage = null;
            }
            adapter.notifyDataSetChanged();
            // The item listener is attached only on a successful load, so row taps get a handler
            // once data exists.
            listView.setOnItemClickListener(new ListViewOnItemClickListener());
        } else {
            showToastmessage = getResources().getString(
                    R.string.jiekouqingqiucuowu);
            LogTool.e("get data error !");
        }

        if (showToastmessage != null) {
            ToastTool.showShortBigToast(context, showToastmessage);
        }
        // Runs on both branches so a pending pull-up load is closed whether the reply succeeded or
        // not.
        listView.onRefreshComplete();
        // Rebuilds the suggestions so that the text just stored by saveHistory can appear.
        initAutoComplete("history");
    }

    private void initView() {
        titleName = (TextView) findViewById(R.id.queryTitle);
        titleName.setText(R.string.kehusousuo);
        autoTxtSearch = (AutoCompleteTextView) findViewById(R.id.autoTxtSearch);
        layoutBtnSearch = (LinearLayout) findViewById(R.id.layoutBtnSearch);
        backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnTouchListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // 设置刷新数据的监听事件
        listView.setOnRefreshListener(this);

        // listView的刷新模式，这里表示上拉加载
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initAutoComplete("history");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customerpermission_list);
        app = SanyCrmApplication.getInstance();
        context = this;
        manager = new DBManager(context);
        initView();
        layoutBtnSearch.setOnClickListener(this);
        adapter = new CustomerListpermissionAdapter(context, list);
        listView.setAdapter(adapter);
        // The keyboard's done action runs the same search as the search button and also empties
        // the suggestion adapter.
        autoTxtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // 先隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // 展示加载框一和获取数据二
                    list.clear();
                    skip =0;
                    if (arrayAdapter != null){
                        // The adapter is built over a new ArrayList, so clear can remove its
                        // items.
                        arrayAdapter.clear();
                    }
                    saveHistory("history", autoTxtSearch);
                    WaitTool.showDialog(context, null,CustomercodeListActivity.this);
                    new Thread(new QueryThread()).start();
                    // Returning true consumes the done action; any other action returns false and
                    // gets default handling.
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void getNewRfcData(int fun, String result) {
        super.getNewRfcData(fun, result);
        // Only function code 0, the one getData sends, is handled; other codes are ignored.
        switch (fun) {
            case 0:
                Map<String, Object> resData = CommonUtils.json2Map(result);
                // Reset first so that a reply without ET_LIST, or one json2Map cannot parse,
                // counts as a failure.
                wasSuccess = false;
                if (resData != null && resData.get("ET_LIST") != null) {
                    List<Map<String, Object>> data_list = (List<Map<String, Object>>) resData
                            .get("ET_LIST");
                    wasSuccess = true;
                    // Appends rather than replaces, so a next-page reply extends the rows already
                    // shown; each row is converted by RfcDataUtil.getNewMapList before it is
                    // stored.
                    list.addAll(RfcDataUtil.getNewMapList(data_list));
                }
                // Hands off to mUpdateResults through mHandler for the screen update.
                mHandler.post(mUpdateResults);
                break;
            default:
                break;
        }
    }
    /**
     * Builds the request. IS_BASE holds the user id, language and version type, and IV_PARTNER
     * holds the raw search text, which may be empty. It is sent with the current skip and top
     * under function code 0, so the reply lands in getNewRfcData case 0.
     */
    private void getData() {

        try {
            autoTxtSearch.getText().toString();
            // 将请求数据封装成JSONObject
            String input = autoTxtSearch.getText().toString();
            Map<String, Object> reqmap = new HashMap<String, Object>();
            Map<String, Object> baseMap = new HashMap<String, Object>();
            baseMap.put("USER", app.getCurrentUserId());
            baseMap.put("LANGU", app.getLanguageType());
            baseMap.put("FLAG_F", app.getVersionType());
            reqmap.put("IS_BASE", baseMap);
            reqmap.put("IV_PARTNER", input);

            String jsonCompanyMessage = new Gson().toJson(reqmap);
            System.out.println(jsonCompanyMessage);
            postRfcData(0, "ZFM_R_MOB_BPNAME_SEARCH", jsonCompanyMessage,skip,top);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Rewrites the rows of list in place. Each Phone is masked and an "address" key is added,
     * built from the country name, province name and City. Rows that already carry an
     * "address" key are skipped.
     */
    private void changecodetoaddress() {
        if (list != null && list.size() > 0) {
            Map<String, Object> resultd = new HashMap<String, Object>();

            for (int i = 0; i < list.size(); i++) {
                resultd = new HashMap<String, Object>();
                resultd = list.get(i);
                if (resultd.containsKey("address")) {
                    continue;
                }
                // Every row must carry Phone. Worked example: "13812345678" (11 chars) becomes
                // "*5678", while "12345" becomes "***".
                if (list.get(i).get("Phone").toString().length()<11) {
                    resultd.put("Phone","***");
                }else{
                    String Phonestring = list.get(i).get("Phone").toString();
                    Phonestring = "*"+Phonestring.substring(Phonestring.length()-4, Phonestring.length());
                    resultd.put("Phone", Phonestring);
                }
                // The address joins three parts with no separator: the country name looked up in
                // R.array.country by the Country code, the province name from Region, then City.
                String address = CommonUtils.getStringFromKey(context, R.array.country, CommonUtils.To_String(resultd.get("Country")));
                address += CommonUtils.getProviceValue(context,CommonUtils.To_String(resultd.get("Region")));
                address += resultd.get("City");

                resultd.put("address", address);
            }
        }
    }

    /**
     * Runs the request off the UI thread. Results reach the screen through getNewRfcData,
     * and the row rewrite runs in updateResultsInUi.
     */
    class QueryThread implements Runnable {

        @Override
        public void run() {

            getData();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts a scan result only when the request code is SCANNIN_GREQUEST_CODE and the result
        // is OK. It fills the search box but does not start a search.
        if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            autoTxtSearch.setText(bundle.getString("result"));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBtnSearch:// 搜索按钮
                // 搜索时展示列表，并查询数据
                // 展示加载框一和获取数据二
                list.clear();
                // Same reset as the keyboard path, except that the suggestion adapter is left as
                // it is.
                skip =0;
                saveHistory("history", autoTxtSearch);
                WaitTool.showDialog(context, null,this);
                new Thread(new QueryThread()).start();
                break;

            default:
                break;
        }
    }

    // 点击事件监听类
    class ListViewOnItemClickListener implements
            AdapterView.OnItemClickListener {

        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent = getIntent();
            // Positions count one leading row of the pull-to-refresh list, so position 1 maps to
            // list index 0. BpNumber, AccountName and Zzstagement go back to the caller on the
            // intent that started this screen.
            intent.putExtra("customercode",list.get(position - 1).get("BpNumber").toString());
            intent.putExtra("customername",list.get(position - 1).get("AccountName").toString());
            intent.putExtra("customerstagement",list.get(position - 1).get("Zzstagement").toString());
            // The result code is 4 rather than RESULT_OK, so the caller has to check for 4.
            setResult(4,intent);
            CustomercodeListActivity.this.finish();
        }
    }

    // 按返回键后的操作
    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.backBtn:
                CommonUtils.setBackOnTouch(backBtn, event, this);
                break;
            default:
                break;
        }
        // Returning false lets the touch continue to other handling after
        // CommonUtils.setBackOnTouch.
        return false;
    }
    @Override
    public void waitDialogCanced() {

    }
    // 上拉加载更多
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only a pull at the bottom loads more. skip moves one page forward and list keeps its
        // rows, so getNewRfcData appends the next 20. No wait dialog is shown for this load.
        if (!refreshView.isHeaderShown()) {
            skip = skip + top;

            new Thread(new QueryThread()).start();
        }
    }

    /**
     * Request code for the scan screen, checked in onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    private void saveHistory(String field, AutoCompleteTextView text) {
        String text_save =  text.getText().toString();
        // History is stored under the current user id; the saved text may be empty.
        manager.insertorupdatepartHistoryInfo(app.getCurrentUserId(),text_save);
    }

    private void initAutoComplete(String field) {

        String[] part_history ;
        part_history = manager.querypartHistoryInfo(app.getCurrentUserId());
        // With no history returned, the previous suggestion adapter stays in place.
        if (part_history != null) {
            arrayAdapter = new ArrayAdapter<>(this,R.layout.spinner_type, new ArrayList<String>(Arrays.asList(part_history)));
            // Suggestions are capped at the first 12 history entries, e.g. 15 stored entries give
            // entries 0 to 11. Which entries come first depends on the order querypartHistoryInfo
            // returns.
            if(part_history.length > 12){
                String[] newArrays = new String[12];
                System.arraycopy(part_history,0,newArrays,0,12);
                arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_type, new ArrayList<String>(Arrays.asList(newArrays)));
            }
            autoTxtSearch.setAdapter(arrayAdapter);
        }

    }
}
