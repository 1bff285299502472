/*
 * Lets the user pick how a service order is paid: by scanning a QR code, which opens
 * QrPaymentActivity with the same model, or on a PC, which opens a web page. onCreate reads the
 * order model from the intent and requests the amounts. The discounted and total amounts are then
 * shown, but when the discount exceeds 50000 the scan option is hidden instead.
 */
package com.selbelia.crm.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilanor.commonpopup.utls.UIUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.gorder.net.ApiResponseJsonObject;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;
import com.selbelia.crm.webcontainer.WebWithTitleActivity;
import com.selbelia.glcrm.util.ToastUtil;

/**
 * 选择付款方式
 */
public class SelectPayTypeActivity extends BaseActivity implements View.OnClickListener {
    private ServiceOverviewModel mData;
    /**
     * Same key value as QrPaymentActivity.DATA, but each class reads only its own constant.
     */
    private static final String DATA = "DATA";
    private TextView mTitle;
    private TextView mTvTotal;
    private TextView mTvDisct;

    public static void start(Context context, ServiceOverviewModel data) {
        Intent intent = new Intent(context, SelectPayTypeActivity.class);
        intent.putExtra(DATA, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pay_type);
        setupToolbar();
        setStatus(getResources().getColor(R.color.toolbar_color));
        mData = (ServiceOverviewModel) getIntent().getSerializableExtra(DATA);
        mTvTotal = findViewById(R.id.tv_money1);
        mTvDisct = findViewById(R.id.tv_money2);

        mTitle = findViewById(R.id.nav_title);
        UIUtils.setOnClickListener(this, this, R.id.ll_scan, R.id.ll_pc);
        mTitle.setText("选择支付方式");
        // The amount request is sent before the test-mode override below, so it uses the real id,
        // while QrPaymentActivity later receives the overridden one.
        queryPayMoney();
        if (QrPaymentActivity.NEED_TEST_DATA)
            mData.setOrderId("8500002942");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void queryPayMoney() {
        ServiceApiManager.getInstance().getOrderPayMoneyInfo(mData.getOrderId(), new ApiResponseJsonObject() {
            @Override
            protected void notifySuccessData(JsonObject data) {
                // Expects ES_AMTINFO with DISCT_AMT and TOTAL_AMT.
                JsonObject jsonObject = data.get("ES_AMTINFO").getAsJsonObject();
                changeAmt(jsonObject.get("DISCT_AMT").getAsString(), jsonObject.get("TOTAL_AMT").getAsString());

            }

            @Override
            protected void notifyFailData(String errorMessage) {
                ToastUtil.showToast(getContext(), errorMessage);

            }
        });
    }

    private void changeAmt(String disctString, String totalString) {
        // For example, "60000" hides the scan option and leaves the amount labels untouched, while
        // "120.5" or an empty string fills both labels.
        if (!TextUtils.isEmpty(disctString) && Double.parseDouble(disctString) > 50000) {
            findViewById(R.id.ll_scan).setVisibility(View.GONE);
        } else {
            if (QrPaymentActivity.NEED_TEST_DATA) {
                mTvTotal.setText("0.01");
                mTvDisct.setText("0.01");
            } else {
                mTvDisct.setText(disctString);
                mTvTotal.setText(totalString);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_scan:
                // Passes the same model, including any test-mode order id.
                QrPaymentActivity.start(getContext(), mData);
                break;
            case R.id.ll_pc:
                // PC payment opens a fixed guide page inside the web container with the title
                // "PC支付".
                WebWithTitleActivity.start(getContext(), "http://guide.example:5231/guide/OrderManagementGuide", "PC支付", getResources().getColor(R.color.primary));
                break;
        }

    }
}
