/*
 * Shows the coupons held by one business partner, whose number arrives as the "bpNumber" intent
 * extra. onCreate shows a wait dialog and starts QueryThread, which builds the IS_INPUT request in
 * getData and posts it as request 0 to the ZFM_R_MOB_ACCOUNT_FAVORABLE function. The reply comes
 * back through getNewRfcData, which keeps the ET_FAVORABLE rows in paramList, sets wasSuccess and
 * posts mUpdateResults to mHandler. updateResultsInUi then reformats each row's validity dates and
 * binds the rows to the list view.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.customer.adapter.CustomerCouponAdapter;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券信息
 *
 */
public class CustomerCouponActivity extends BastActivity implements View.OnTouchListener, IWaitParent {
    private Button backBtn;
    private TextView titleContent;
    private PullToRefreshListView listView;
    /**
     * Coupon rows from the last reply, each a map keyed by the response's field names such as
     * ValidStartDate and ValidEndDate; null until the first reply is handled.
     */
    private List<Map<String, Object>> paramList;
    private CustomerCouponAdapter adapter;
    private Context context;
    private String bpNumber;
    private SanyCrmApplication app;
    /**
     * Set only after a request-0 reply has been parsed; while it is false, updateResultsInUi shows
     * the request-error toast instead of building the list.
     */
    private boolean wasSuccess = false;

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        if (wasSuccess) {
            if (paramList.isEmpty()) {
                // An empty reply still gets an empty adapter below, so this toast appears over a
                // blank list.
                ToastTool.showShortBigToast(context, R.string.hint_not_record);
            }
            LogTool.d("size " + paramList.size() + "     ");
            // Both validity dates in every row are replaced in place by the output of
            // CommonUtils.ChangeDate, so the adapter only ever sees the converted values.
            for (int i = 0; i < paramList.size(); i++) {
                Map<String, Object> map = paramList.get(i);

                map.put("ValidStartDate", CommonUtils.ChangeDate(paramList.get(i).get("ValidStartDate")));

                map.put("ValidEndDate", CommonUtils.ChangeDate(paramList.get(i).get("ValidEndDate")));
                paramList.set(i, map);
            }
            // A new adapter is built on every update rather than refreshing an existing one.
            adapter = new CustomerCouponAdapter(context, paramList);
            listView.setAdapter(adapter);
        } else {
            ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
        }

    }

    private void initView() {
        titleContent = (TextView) findViewById(R.id.titleContent);
        listView = (PullToRefreshListView) findViewById(R.id.couponList);
        titleContent.setText(R.string.youhuiquan);
        backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnTouchListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_coupon_list);
        // Read before the query thread starts, because getData sends it as BP_NUMBER.
        bpNumber = getIntent().getStringExtra("bpNumber");
        context = this;
        app = SanyCrmApplication.getInstance();
        initView();
        WaitTool.showDialog(context, null, CustomerCouponActivity.this);
        // The request is built and posted off the main thread; its reply is handled in
        // getNewRfcData.
        new Thread(new QueryThread()).start();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void getNewRfcData(int requestId, String jsonContent) {
        super.getNewRfcData(requestId, jsonContent);
        Map<String, Object> retMap = CommonUtils.jsToMap(jsonContent);
        switch (requestId) {
            case 0:
                // Rows are taken from ET_FAVORABLE and passed through RfcDataUtil.getNewMapList
                // before being kept.
                List<Map<String, Object>> couponList = (List<Map<String, Object>>) retMap.get("ET_FAVORABLE");
                couponList = RfcDataUtil.getNewMapList(couponList);
                // The previous list is emptied before the field is pointed at the new rows; on the
                // first reply paramList is still null, hence the check.
                if (paramList != null) {
                    paramList.clear();
                }
                paramList = couponList;
                wasSuccess = true;
                mHandler.post(mUpdateResults);

                break;

            default:
                break;
        }
    }

    //获取account下的信息
    class QueryThread implements Runnable {
        public void run() {
            getData();
        }

    }

    private void getData() {

        // The body nests user id, version flag, language and partner number under IS_INPUT, so
        // Gson yields {"IS_INPUT":{"USERNAME":...,"BP_NUMBER":...}}.
        Map<String, Object> rfcMap = new HashMap<String, Object>();
        Map<String, Object> isMap = new HashMap<String, Object>();
        isMap.put("USERNAME", SanyCrmApplication.getInstance().getCurrentUserId());
        isMap.put("FLAG", SanyCrmApplication.getInstance().getVersionType());
        isMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        isMap.put("BP_NUMBER", bpNumber);
        rfcMap.put("IS_INPUT", isMap);
        WaitTool.showDialog(context, null, CustomerCouponActivity.this);
        String paramMapJson = new Gson().toJson(rfcMap);

        // Request id 0 routes the reply to case 0 of getNewRfcData.
        postRfcData(0, "ZFM_R_MOB_ACCOUNT_FAVORABLE", paramMapJson, 0, 0);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        switch (id) {
            case R.id.backBtn:
                CommonUtils.setBackOnTouch(backBtn, event, CustomerCouponActivity.this);
                break;

            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the button's own touch handling still
        // runs after setBackOnTouch.
        return false;
    }

    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    public void waitDialogCanced() {

    }

}
