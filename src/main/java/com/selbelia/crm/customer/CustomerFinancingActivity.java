/*
 * Shows the financing history of one business partner, identified by the "bpNumber" intent extra.
 * onCreate sets up the screen and calls setData, which posts the IS_INPUT request as request 0 to
 * the ZFM_R_MOB_ACCOUNT_FINANCING function. getNewRfcData keeps the ET_FINANCING rows in listItem,
 * picks a message for the null and empty cases and posts mUpdateResults. updateResultsInUi then
 * either toasts that message or binds the rows to the list.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.selbelia.crm.customer.adapter.CustomerFinanceAdapter;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerFinancingActivity extends BastActivity implements View.OnClickListener, IWaitParent {

    private Context context;
    private PullToRefreshListView mPullToRefreshListView;
    private String bpNumber;
    /**
     * Set in getNewRfcData only when listItem is null or empty, the only cases in which
     * updateResultsInUi reads it.
     */
    private String Message;// 无数据或接口异常时的提示
    private CustomerFinanceAdapter adapter;
    /**
     * Null until a reply arrives, or when RfcDataUtil.getNewMapList returns null;
     * updateResultsInUi treats null like an empty list.
     */
    private List<Map<String, Object>> listItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        bpNumber = getIntent().getStringExtra("bpNumber");


        // The layout is set before any findViewById call, since those look up views in it.
        setContentView(R.layout.activity_customer_service_list);
        Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        TextView title=(TextView)findViewById(R.id.titleContent);
        title.setText(getString(R.string.rongzilishi));
        mPullToRefreshListView = (com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView) findViewById(R.id.customer_contract_listView);
        WaitTool.showDialog(context, null, CustomerFinancingActivity.this);

        // setData is called directly here rather than from a background thread.
        setData();

    }


    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        if (listItem == null || listItem.isEmpty()) {
            ToastTool.showLongBigToast(context, Message);
        } else {
            adapter = new CustomerFinanceAdapter(context, listItem);
            mPullToRefreshListView.setAdapter(adapter);
            // With rows shown, pulling is switched off, as this screen loads all its rows in one
            // request.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void getNewRfcData(int requestId, String jsonContent) {
        super.getNewRfcData(requestId, jsonContent);
        Map<String, Object> retMap = CommonUtils.jsToMap(jsonContent);
        switch (requestId) {
            case 0:
                List<Map<String, Object>> listData = (List<Map<String, Object>>) retMap.get("ET_FINANCING");
                listItem = RfcDataUtil.getNewMapList(listData);
                // A null result gets the request-error text and an empty one the no-record text; a
                // non-empty result leaves Message untouched.
                if (listItem == null) {
                    Message = getString(R.string.jiekouqingqiucuowu);
                } else if (listItem.isEmpty()) {
                    Message = getString(R.string.hint_not_record);
                }
                mHandler.post(mUpdateResults);
                break;

            default:

                break;
        }
    }

    private void setData() {
        Map<String, Object> rfcMap = new HashMap<String, Object>();
        // User id, version flag, language and partner number are nested under IS_INPUT and
        // serialized with Gson.
        Map<String, Object> isMap = new HashMap<String, Object>();
        isMap.put("USERNAME", SanyCrmApplication.getInstance().getCurrentUserId());
        isMap.put("FLAG", SanyCrmApplication.getInstance().getVersionType());
        isMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        isMap.put("BP_NUMBER", bpNumber);
        rfcMap.put("IS_INPUT", isMap);
        WaitTool.showDialog(context, null, CustomerFinancingActivity.this);
        String paramMapJson = new Gson().toJson(rfcMap);
        // Request id 0 routes the reply to case 0 of getNewRfcData.
        postRfcData(0, "ZFM_R_MOB_ACCOUNT_FINANCING", paramMapJson, 0, 0);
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
    public void activityFinish() {
        finish();
    }

    @Override
    public void waitDialogCanced() {

    }

}
