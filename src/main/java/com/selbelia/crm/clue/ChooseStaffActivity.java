/*
 * Searches employees by name with the RFC function ZFM_R_MOB_BUPA_SEARCH_YG_FSA and lists them in
 * a pull-to-refresh list. Tapping a row returns that employee's BpNumber and name to the caller
 * and finishes the activity. A second path, started through dialogDispatch, sends the clue id and
 * the chosen employee to ZFM_R_MOB_LEAD_DIST_FSA. Both requests run on worker threads. Their
 * callbacks store the outcome in fields (wasSuccess, strThreadFlag, strEvSubrc, strMessage,
 * strObjectId), then post mUpdateResults to mHandler. updateResultsInUi reads those fields and
 * uses strThreadFlag to choose between the query branch and the save branch. The list behind the
 * adapter is only changed inside runnables posted to mHandler.
 */
package com.selbelia.crm.clue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:ChooseStaffActivity</p>
 * <p>Description: 线索指派销售员工.</p>
 */
public class ChooseStaffActivity extends BastActivity implements
        IWaitParent, View.OnTouchListener, PullToRefreshBase.OnRefreshListener<ListView>,
        View.OnClickListener, IDialogDispatch {
    /**
     * Set to this activity in onCreate and used for toasts, dialogs, preferences and the RFC
     * calls.
     */
    private Context context;
    // 导航栏文字
    private TextView txtTitleContent;
    // 后退按钮
    private Button btnBack;
    private Button btnSearch;
    private EditText editSearch;
    private PullToRefreshListView listView;
    private SimpleAdapter adapter;

    /**
     * Supplies the user id, version type and language that both requests put into IS_BASE.
     */
    private SanyCrmApplication app;
    /**
     * 数据集合.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Either "query" or "save", written by the RFC callbacks to tell updateResultsInUi which
     * response it is handling.
     */
    private String strThreadFlag;
    /**
     * Set by the callbacks only when data is non-null, so a null response keeps the value left by
     * the previous one.
     */
    private boolean wasSuccess = false;
    private SharedPreferences shared_user_info;
    /**
     * The clue id read from the launching intent, sent as OBJECT_ID when assigning.
     */
    private String strClueId;
    /**
     * EV_SUBRC from the assign response; "4" sends updateResultsInUi to the failure toast.
     */
    private String strEvSubrc;
    private String strMessage;
    private String strObjectId;
    /**
     * 选择员工的主键.
     */
    private String strBpNumber;
    /**
     * 选择员工的userid.
     */
    private String strBpUserid;
    /**
     * Holds the live activity so that other screens can reach it. onDestroy clears it only while
     * it still points to this instance.
     */
    public static ChooseStaffActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the adapter is built, because it looks up listView, which
        // setAdapter needs.
        setContentView(R.layout.activity_clue_choose_staff);
        app = SanyCrmApplication.getInstance();
        context = this;
        instance = this;
        Intent intent = getIntent();
        strClueId = intent.getStringExtra("strClueId");
        shared_user_info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        initView();
        // The adapter wraps the list field itself, so rows added to or cleared from list appear
        // after notifyDataSetChanged. The four keys feed the four text views of item_choose_staff
        // in order.
        adapter = new SimpleAdapter(this, list, R.layout.item_choose_staff,
                new String[]{"Lastname",
                        "Username",
                        "WorkPhone",
                        "EMailsmt"},
                new int[]{R.id.txtManager,
                        R.id.txtUsername,
                        R.id.txtWorkPhone,
                        R.id.txtEMailsmt});
        listView.setAdapter(adapter);

    }

    /**
     * 初始化组件.
     */
    private void initView() {
        editSearch = (EditText) findViewById(R.id.searchValue);
        editSearch.setHint(R.string.sousuo);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        txtTitleContent = (TextView) findViewById(R.id.titleContent);
        // 跳转
        btnBack = (Button) findViewById(R.id.backBtn);
        btnSearch = (Button) findViewById(R.id.btn_search);
        btnBack.setOnTouchListener(this);
        btnSearch.setOnClickListener(this);
        txtTitleContent.setText(R.string.xuanze);
        // The item click handler both picks the employee and ends the screen.
        listView.setOnItemClickListener(new ListViewOnItemClickListener());
    }

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        if ("query".equals(strThreadFlag)) {
            if (wasSuccess) {
                // An empty result shows a "no record" toast but still refreshes the adapter, so
                // the list shows as cleared.
                if (list.isEmpty()) {
                    // 未查询到结果
                    ToastTool.showShortBigToast(context, R.string.hint_not_record);
                }
                adapter.notifyDataSetChanged();
            } else {
                ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                LogTool.e("get data error !");
            }
            // Ends the pull-to-refresh indicator after every query response, whether it succeeded
            // or failed.
            listView.onRefreshComplete();
        } else {
            if (wasSuccess) {
                if ("4".equals(strEvSubrc)) {
                    ToastTool.showLongBigToast(context, getString(R.string.fenpai) + getString(R.string.shibai) + " " + strMessage);
                } else {
                    // On any EV_SUBRC other than "4", shows success with the returned object id
                    // and closes the clue edit screen if it is still open.
                    ToastTool.showLongBigToast(context, getString(R.string.fenpai) + getString(R.string.chenggong) + "  " + strObjectId);
                    if (OverseasClueInfoEditActivity.instance != null) {
                        OverseasClueInfoEditActivity.instance.finish();
                    }
                    // The old clue list is finished and a new one is started with empty filter
                    // extras, and then this screen finishes itself.
                    if (OverseasClueListActivity.instance != null) {
                        OverseasClueListActivity.instance.finish();
                        //线索编号，状态，客户名称 清空
                        Intent intent = new Intent();
                        intent.putExtra("strCustomerName", "");
                        intent.putExtra("strClueId", "");
                        intent.putExtra("strClueStatus", "");
                        intent.setClass(context, OverseasClueListActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            } else {
                ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
            }
        }
    }

    /**
     * 查询.
     */
    public void searchData() {
        // The clear is posted to mHandler rather than done here, because searchData runs on a
        // worker thread. Later posts to the same handler run after it, so the clear always happens
        // before the addAll below.
        if (list != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
            });
        }
        Map<String, Object> pram = new HashMap<String, Object>();
        Map<String, String> isCome = new HashMap<String, String>();
        Map<String, Object> result = new HashMap<String, Object>();
        isCome.put("USER", app.getCurrentUserId());// 用户名
        isCome.put("FLAG_F", app.getVersionType());
        isCome.put("LANGU", app.getLanguageType());// 语言环境

        pram.put("IS_BASE", isCome);
        // The search text is sent as IV_NAME; onClick has already rejected empty input.
        pram.put("IV_NAME", CommonUtils.To_String(editSearch.getText()));
        Gson gson = new Gson();
        String strRfcRequest = gson.toJson(pram);
        new SanyService().getRfcData(context, "ZFM_R_MOB_BUPA_SEARCH_YG_FSA",
                strRfcRequest, 0, 0, new RfcDataListener() {
                    @Override
                    public void onSuccess(String data) {
                        WaitTool.dismissDialog();
                        strThreadFlag = "query";
                        if (data != null) {
                            Map<String, Object> result = CommonUtils.jsToMap(data);
                            if (result != null
                                    && result.containsKey("ET_RESULT")) {

                                // Rows come only from ET_RESULT; a response without that key sets
                                // wasSuccess false and leads to the error toast.
                                final List< Map<String, Object>> resultList =  RfcDataUtil.getNewMapList((List<Map<String, Object>>) result.get("ET_RESULT"));
                                wasSuccess = true;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        list.addAll(resultList);
                                    }
                                });
                            } else {
                                wasSuccess = false;
                            }
                        }
                        // Posted after the addAll runnable, so the list is already filled when
                        // updateResultsInUi refreshes the adapter.
                        mHandler.post(mUpdateResults);
                    }

                    @Override
                    public void onFail(String data) {
                        // Unlike onSuccess, this sets neither strThreadFlag nor wasSuccess and
                        // does not post mUpdateResults.
                        WaitTool.dismissDialog();
                        // 发送消息，关闭进度框
                        mHandler.sendEmptyMessage(-1);
                    }
                });
    }

    /**
     * 指派.
     */
    private void saveData() {
        Map<String, Object> pram = new HashMap<String, Object>();
        Map<String, String> isCome = new HashMap<String, String>();
        Map<String, String> isDist = new HashMap<String, String>();
        Map<String, Object> result = new HashMap<String, Object>();
        isCome.put("USER", app.getCurrentUserId());// 用户名
        isCome.put("FLAG_F", app.getVersionType());
        isCome.put("LANGU", app.getLanguageType());// 语言环境
        // strBpNumber and strBpUserid are only set by the item click handler, so they must be
        // chosen before this request is built.
        isDist.put("OBJECT_ID", strClueId);
        isDist.put("BP_NUMBER", strBpNumber);
        isDist.put("BP_USERID", strBpUserid);
        pram.put("IS_BASE", isCome);
        pram.put("IS_DIST", isDist);
        Gson gson = new Gson();
        String strRfcRequest = gson.toJson(pram);
        new SanyService().getRfcData(context, "ZFM_R_MOB_LEAD_DIST_FSA",
                strRfcRequest, 0, 0, new RfcDataListener() {
                    @Override
                    public void onSuccess(String data) {
                        WaitTool.dismissDialog();
                        if (data != null) {
                            Map<String, Object> result = CommonUtils.jsToMap(data);
                            if (result != null
                                    && result.get("ES_RETURN") != null) {
                                Map<String, Object> msg = (Map<String, Object>) result.get("ES_RETURN");
                                wasSuccess = true;
                                // EV_SUBRC is read from the top level of the response, while
                                // MESSAGE and OBJECT_ID come from inside ES_RETURN.
                                strEvSubrc = CommonUtils.To_String(result.get("EV_SUBRC"));
                                strMessage = CommonUtils.To_String(msg.get("MESSAGE"));
                                strObjectId = CommonUtils.To_String(msg.get("OBJECT_ID"));
                            } else {
                                wasSuccess = false;
                            }
                        }
                        // Set even when data is null, so updateResultsInUi always takes the save
                        // branch for this response.
                        strThreadFlag = "save";
                        mHandler.post(mUpdateResults);
                    }

                    @Override
                    public void onFail(String data) {
                        WaitTool.dismissDialog();
                        // 发送消息，关闭进度框
                        mHandler.sendEmptyMessage(-1);
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only a refresh that is not shown in the header starts a new query; a header pull does
        // nothing here.
        if (!refreshView.isHeaderShown()) {
            new Thread(new QueryThread()).start();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
		/* 返回监听 */
        if (v.getId() == R.id.backBtn) {
            CommonUtils.setBackOnTouch(btnBack, event, this);
        }
        // Returning false leaves the touch event free for the button's other handling.
        return false;
    }

    @Override
    public void activityFinish() {
        finish();
    }

    /**
     * Empty, so cancelling the wait dialog does not stop a request that is already running.
     */
    @Override
    public void waitDialogCanced() {

    }

    class QueryThread implements Runnable {
        @Override
        public void run() {
            // Runs the search on the thread created in onClick or onRefresh.
            searchData();
        }
    }

    class SaveThread implements Runnable {
        @Override
        public void run() {
            saveData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnSearch) {
            // The search starts only when the text is still non-empty after To_String and to_Utf;
            // otherwise a toast says the field cannot be empty.
            if (!"".equals(CommonUtils.to_Utf(CommonUtils.To_String(editSearch.getText())))) {
                WaitTool.showDialog(context, null, this);
                new Thread(new QueryThread()).start();
            } else {
                ToastTool.showShortBigToast(context, getString(R.string.sousuo) + getString(R.string.shujubudeweikong));
            }

        }

    }

    /**
     * 选择员工点击事件.
     */
    class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Positions are one ahead of the list index, so tapping the first data row
                // (position 1) reads list.get(0). Position 0 would give index -1, which throws and
                // is logged by the catch below.
                strBpNumber = CommonUtils.To_String(list.get(position - 1).get("BpNumber"));
                strBpUserid = CommonUtils.To_String(list.get(position - 1).get("Username"));
                String strStaffName = CommonUtils.To_String(list.get(position - 1).get("Lastname"));
                Intent intent = ChooseStaffActivity.this.getIntent();
                intent.putExtra("BpNumber", strBpNumber);
                // The extra named "Username" carries the employee's Lastname, not the Username
                // field; strBpUserid is kept only for saveData.
                intent.putExtra("Username", strStaffName);
                ChooseStaffActivity.this.setResult(RESULT_OK, intent);
                ChooseStaffActivity.this.finish();
            } catch (Exception ex) {
                LogTool.d("ListViewOnItemClickListener " + ex);
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if a newer instance has not already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Starts the assignment request under a wait dialog; the save callbacks dismiss the dialog.
     */
    @Override
    public void dialogDispatch() {
        // 指派方法
        WaitTool.showDialog(context, null, this);
        new Thread(new SaveThread()).start();
    }
}
