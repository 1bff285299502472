/*
 * Shows a QR code for collecting payment on a service order and switches between a QR page, a
 * success result and a failure result. onCreate reads the order model from the intent, wires the
 * click handlers, then queryQr fetches the QR info. If the returned status is "2", queryQr shows
 * the success view; otherwise it draws the QR bitmap and starts a countdown to the expiry time,
 * and when that countdown finishes queryQr runs again. setBaseInfo stores the main order number
 * and transaction number, and the see-result click needs both to query payment status and pick the
 * success or failure view. The static NEED_TEST_DATA flag replaces failed responses with generated
 * JSON, and isTrue alternates the simulated status between checks.
 */
package com.selbelia.crm.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.gorder.net.ApiResponseJsonObject;
import com.selbelia.crm.pay.view.CountDownTextView;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;
import com.selbelia.crm.utils.qr.QREncode;
import com.selbelia.glcrm.util.JsonUtils;
import com.selbelia.glcrm.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 扫码收款
 */
public class QrPaymentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A 14-digit timestamp with no separators, used both to parse the expiry in getCountDown and
     * to format times in the generated test responses.
     */
    public static final String DATE_FORMAT = "yyyyMMddHHmmss";
    private TextView mTitle;
    private CountDownTextView mTvCountDown;
    private RelativeLayout mRlPayMoney;
    private ImageView mIvQr;
    private TextView mTvSeeResult;
    private ImageView mIvPayResultIcon;
    private TextView mTvPayResult;
    private TextView mTvCollectionTime;
    private RelativeLayout mRlCollectionTime;
    private TextView mTvChangeToken;
    private RelativeLayout mRlChangeToken;
    private RelativeLayout mRlPayee;
    private TextView mTvPayee;
    private TextView mTvOrderId;
    private TextView mTvTotalMoney;
    private TextView mTvDiscountMoney;
    private TextView mTvPaySuccessMoney;
    private TextView mTvBackPay;
    /**
     * Read from the intent in initData; its order id is shown as the order number and is sent with
     * every request unless test mode swaps in "11".
     */
    ServiceOverviewModel mData;
    private TextView mTvTitleStatus;
    public static final String DATA = "DATA";
    private TextView mTvQrMoney;
    private TextView mTvMoneyList;
    /**
     * Set by setBaseInfo after a successful QR query; outside test mode the see-result click
     * refuses to query status while either this or mPyTrnNo is empty.
     */
    String mMainOrderNo;
    String mPyTrnNo;
    /**
     * When true, requests use order id "11" and failed responses fall back to generated JSON; it
     * is static, so SelectPayTypeActivity reads the same flag.
     */
    public static boolean NEED_TEST_DATA; // 模拟数据
    /**
     * Read only by the generators: true yields an empty PAY_STAT, which is treated as unpaid, and
     * false yields "2", which is treated as paid.
     */
    public static boolean isTrue = true;// 模拟是否付款的状态;
    ImageView mImageView;
    SimpleDateFormat SDF = new SimpleDateFormat(DATE_FORMAT);

    public static void start(Context context, ServiceOverviewModel data) {
        Intent intent = new Intent(context, QrPaymentActivity.class);
        intent.putExtra(DATA, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_payment);
        setStatus(getResources().getColor(R.color.toolbar_color));
        // initView runs initData, which loads mData and configures the countdown, so it must come
        // before queryQr dereferences mData.
        initView();
        setupToolbar();

        UIUtils.setOnClickListener(this, this, R.id.tv_back_pay, R.id.tv_refresh, R.id.tv_see_result, R.id.tv_money_list);
        queryQr();
    }

    private void queryQr() {
        ServiceApiManager.getInstance().getOrderPayQr(!NEED_TEST_DATA ? mData.getOrderId() : "11", new ApiResponseJsonObject() {
            @Override
            protected void notifySuccessData(JsonObject data) {
                JsonObject es_qrinfo = data.get("ES_QRINFO").getAsJsonObject();
                String qrCode = JsonUtils.getSBK(es_qrinfo, "PAY_QR_CODE");
                String mainOrderNo = JsonUtils.getSBK(es_qrinfo, "MAIN_ORDR_NO");
                //解码二维码内容
                try {
                    // PAY_QR_CODE arrives URL-encoded, so "%3A%2F%2F" becomes "://" before the
                    // content is encoded into the QR; UTF-8 is always supported, so the raw string
                    // is kept only in theory.
                    qrCode = URLDecoder.decode(qrCode, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String pyTrnNo = JsonUtils.getSBK(es_qrinfo, "PY_TRN_NO");
                String mktId = JsonUtils.getSBK(es_qrinfo, "MKT_ID");
                String payAmt = JsonUtils.getSBK(es_qrinfo, "PAY_AMT");
                String totalAmt = JsonUtils.getSBK(es_qrinfo, "TOTAL_AMT");
                String mktMrchId = JsonUtils.getSBK(es_qrinfo, "MKT_MRCH_ID");
                String ordrOvtmTm = JsonUtils.getSBK(es_qrinfo, "ORDR_OVTM_TM");
                String mktName = JsonUtils.getSBK(es_qrinfo, "MKT_NAME");
                String payStat = JsonUtils.getSBK(es_qrinfo, "PAY_STAT");
                //已付款
                if ("2".equals(payStat)) {
                    showPaySuccess();
                } else {
                    genQr(mIvQr, qrCode);
                    // ORDR_OVTM_TM is the expiry time; the milliseconds left until then drive the
                    // countdown, whose finish triggers a fresh queryQr.
                    setCountDown(getCountDown(ordrOvtmTm));
                    setBaseInfo(mainOrderNo, pyTrnNo, mktName, payAmt, totalAmt, mktMrchId, payStat);
                }
                // Runs on both branches, so the order identifiers are stored even when the order
                // is already paid.
                setBaseInfo(mainOrderNo, pyTrnNo, mktName, payAmt, totalAmt, mktMrchId, payStat);
            }

            @Override
            protected void notifyFailData(String errorMessage) {
                // In test mode any failure is answered with generated data sent through the same
                // success path.
                if (NEED_TEST_DATA) {
                    notifySuccessData(genTestData());
                } else {
                    ToastUtil.showToast(getContext(), errorMessage);
                }
            }
        });
    }

    /**
     * PAY_AMT fills the discount, success and QR amount labels, while the order-number label uses
     * the id from mData rather than MAIN_ORDR_NO.
     */
    private void setBaseInfo(String mainOrderNo, String pyTrnNo, String mktName, String payAmt, String totalAmt, String mktMrchId, String payStat) {
        this.mMainOrderNo = mainOrderNo;
        this.mPyTrnNo = pyTrnNo;
        mTvPayee.setText(mktName);
        mTvOrderId.setText(mData.getOrderId());
        mTvDiscountMoney.setText(payAmt);
        mTvTotalMoney.setText(totalAmt);
        mTvPaySuccessMoney.setText(payAmt);
        mTvChangeToken.setText(pyTrnNo);
        mTvQrMoney.setText("应付金额：" + payAmt);
    }


    /**
     * @param millisInFutureTime 倒计时时间 毫秒
     */
    private void setCountDown(long millisInFutureTime) {
        // initData configures the view to tick once per second and show formatted time, so the
        // millisecond value is only the starting length.
        mTvCountDown.startCountDown(millisInFutureTime, TimeUnit.MILLISECONDS);
    }

    /**
     * @param ordrOvtmTm：yyyyMMddHHmmss
     * @return 倒计时的毫秒数
     */
    private long getCountDown(String ordrOvtmTm) {
        // If parsing throws, the exception is printed and a null date is passed to
        // DateTimeDealUtils.getDiffTime.
        SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_FORMAT);
        Date date = null;
        try {
            date = sdf1.parse(ordrOvtmTm);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return DateTimeDealUtils.getDiffTime(date);
    }

    /**
     * Mirrors the ES_QRINFO response shape; the expiry is set to now plus 30 minutes, so the
     * countdown starts near 1,800,000 ms.
     */
    private JsonObject genTestData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("PAY_QR_CODE", "https%3A%2F%2Fqr.95516.com%2F01055500%2FCCB9980001279813918918520");
        jsonObject.addProperty("MAIN_ORDR_NO", "ccb20210430329");
        jsonObject.addProperty("PY_TRN_NO", "10500005398205404301053487641H");
        jsonObject.addProperty("MKT_ID", "11112312321321");
        jsonObject.addProperty("PAY_AMT", "0.01");
        jsonObject.addProperty("TOTAL_AMT", "0.01");
        jsonObject.addProperty("MKT_MRCH_ID", "43086373608983003025");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 30);
        Date date = calendar.getTime();
        String format = SDF.format(date);
        jsonObject.addProperty("ORDR_OVTM_TM", format);
        // With isTrue true, PAY_STAT is empty and the QR page is shown; with isTrue false it is
        // "2" and the success view is shown.
        jsonObject.addProperty("PAY_STAT", isTrue ? "" : "2");
        JsonObject rootObject = new JsonObject();
        rootObject.add("ES_QRINFO", jsonObject);
        return rootObject;
    }

    /**
     * Binds every view first, because initData at the end writes to mTitle, mTvMoneyList and
     * mTvCountDown.
     */
    private void initView() {
        findViewById(R.id.tv_right).setVisibility(View.GONE);
        mTitle = findViewById(R.id.nav_title);
        mTvBackPay = findViewById(R.id.tv_back_pay);
        mTvTitleStatus = findViewById(R.id.tv_title_status);
        mTvCountDown = findViewById(R.id.tv_count_down);
        mTvQrMoney = findViewById(R.id.tv_qr_money);
        mRlPayMoney = findViewById(R.id.rl_pay_money);
        mRlCollectionTime = findViewById(R.id.rl_collection_time);
        mIvQr = findViewById(R.id.iv_qr);
        mIvPayResultIcon = findViewById(R.id.iv_pay_result_icon);
        mTvPayResult = findViewById(R.id.tv_pay_result);
        mTvPaySuccessMoney = findViewById(R.id.tv_pay_success_money);
        mTvCollectionTime = findViewById(R.id.tv_collection_time);
        mTvChangeToken = findViewById(R.id.tv_change_token);
        mRlChangeToken = findViewById(R.id.rl_change_token);
        mRlPayee = findViewById(R.id.rl_payee);
        mTvPayee = findViewById(R.id.tv_payee);
        mTvOrderId = findViewById(R.id.tv_order_id);
        mTvTotalMoney = findViewById(R.id.tv_total_money);
        mTvDiscountMoney = findViewById(R.id.tv_discount_money);
        mTvMoneyList = findViewById(R.id.tv_money_list);
        mTvSeeResult = findViewById(R.id.tv_see_result);
        initData();
    }

    private void initData() {
        mData = (ServiceOverviewModel) getIntent().getSerializableExtra(DATA);
        // The fee-list link is hidden when there is no PDF path, since its click builds the URL
        // from that path.
        if (TextUtils.isEmpty(mData.getElectronicFormPDF())) {
            mTvMoneyList.setVisibility(View.GONE);
        }
        // The countdown that follows shows the remaining time wrapped in "二维码有效期(" and ")", ticks
        // in seconds and cannot be clicked.
        mTitle.setText("收款");
        //获取二维码显示自己实现
        mTvCountDown.setNormalText("获取二维码").setCountDownText("二维码有效期(", ")").setCloseKeepCountDown(false).setCountDownClickable(false)
                .setShowFormatTime(true).setIntervalUnit(TimeUnit.SECONDS).setOnCountDownStartListener(new CountDownTextView.OnCountDownStartListener() {
            @Override
            public void onStart() {

            }
        }).setOnCountDownTickListener(new CountDownTextView.OnCountDownTickListener() {
            @Override
            public void onTick(long l) {

            }
        }).setOnCountDownFinishListener(new CountDownTextView.OnCountDownFinishListener() {
            // Expiry triggers a new query, which redraws the QR and restarts the countdown from
            // the new expiry time.
            @Override
            public void onFinish() {
                //刷新URL
                queryQr();
            }
        });


    }

    /**
     * Encodes the decoded content in colorPrimary and replaces any earlier bitmap on refresh.
     */
    private void genQr(ImageView ivQr, String qrCodeStr) {
        QREncode qrEncode = new QREncode.Builder(this)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContents(qrCodeStr)
                .build();
        ivQr.setImageBitmap(qrEncode.encodeAsBitmap());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_pay:
                // Returns from the failure view to the QR page; the QR and countdown keep their
                // current state.
                showPayPage();
                break;
            case R.id.tv_money_list: {
                // Rewrites the stored path: "/domestic2/SER/SEF/a.pdf" becomes the header from
                // CommonUtils followed by "/CrmServForm/mob/pdf/a.pdf".
                String pdfUrl = mData.getElectronicFormPDF().replace("/domestic2", CommonUtils.getNewRfcUrlHeader(getContext()) + "/CrmServForm/mob").replace("/SER/SEF", "/pdf");
                PDFViewActivity.start(getContext(), "费用清单", pdfUrl);
                break;
            }
            case R.id.tv_refresh:
                queryQr();
                break;
            case R.id.tv_see_result:
                // Outside test mode, a status check needs both identifiers from a successful QR
                // query.
                if (!NEED_TEST_DATA) {
                    if (TextUtils.isEmpty(mMainOrderNo) || TextUtils.isEmpty(mPyTrnNo)) {
                        ToastUtil.showToast(getContext(), "未成功刷新支付信息，无法获取支付状态");
                        return;
                    }
                }
                ServiceApiManager.getInstance().getOrderPayStatus(!NEED_TEST_DATA ? mData.getOrderId() : "11", mMainOrderNo, mPyTrnNo, new ApiResponseJsonObject() {
                    @Override
                    protected void notifySuccessData(JsonObject rootObject) {
                        //根据成功失败情况设置UI
                        if (rootObject.has("ES_PAYINFO")) {
                            JsonObject fObject = rootObject.getAsJsonObject("ES_PAYINFO");
                            // The response is ignored, and the UI left unchanged, unless
                            // ES_PAYINFO has SRV_ID and PAY_STAT and SRV_ID equals this order's
                            // id.
                            if (fObject.has("SRV_ID") && fObject.has("PAY_STAT")) {
                                String serviceId = fObject.get("SRV_ID").getAsString(); // 订单号
                                if (!TextUtils.isEmpty(serviceId) && serviceId.equals(mData.getOrderId())) { // 判断是否是此订单号
                                    String payStat = fObject.get("PAY_STAT").getAsString(); // 收款状态
                                    if (payStat.equals("2")) {// 付款成功
                                        showPaySuccess();
                                        // PAY_TIME is read only on the paid branch, where the
                                        // collection-time row becomes visible.
                                        mTvCollectionTime.setText(fObject.get("PAY_TIME").getAsString());
                                    } else { // 没有收到款项
                                        showPayFail();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected void notifyFailData(String errorMessage) {
                        if (NEED_TEST_DATA) {
                            notifySuccessData(genPayResultTestData());
                            // Flipped after the simulated result is shown, so with isTrue starting
                            // true the first check shows failure and the next shows success.
                            isTrue = !isTrue;
                        } else {
                            ToastUtil.showToast(getContext(), errorMessage);
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    private JsonObject genPayResultTestData() {
        JsonObject returnObject = new JsonObject();
        JsonObject fObject = new JsonObject();
        // This matches the order id that SelectPayTypeActivity sets in test mode, so the SRV_ID
        // check in the status handler passes.
        fObject.addProperty("SRV_ID", "8500002942");
        fObject.addProperty("PAY_STAT", isTrue ? "" : "2");
        fObject.addProperty("PAY_TIME", SDF.format(Calendar.getInstance().getTime()));
        returnObject.add("ES_PAYINFO", fObject);
        return returnObject;
    }

    /**
     * Creates a uniquely named .pdf temp file in the app's external Documents directory, returning
     * null if createTempFile throws.
     */
    public File getFilePath(String fileName) {
        //在应用外部存储的 Documents 目录下创建临时 pdf 文件
        File root = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        File file = null;
        try {
            file = File.createTempFile(fileName, ".pdf", root);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private void showPayPage() {
        // Each of the three show methods toggles the same group of views, so a new view in this
        // layout must be handled in all three.
        UIUtils.setVisibility(true, mRlPayMoney, mTvCountDown, mIvQr, mTvSeeResult, mRlPayee);
        UIUtils.setVisibility(View.GONE, mIvPayResultIcon, mTvPayResult, mTvPaySuccessMoney, mTvBackPay, mRlCollectionTime, mRlChangeToken);
        mTvTitleStatus.setText("付款码");
    }

    private void showPaySuccess() {
        UIUtils.setVisibility(true, mIvPayResultIcon, mTvPayResult, mTvPaySuccessMoney, mRlCollectionTime, mRlChangeToken);
        UIUtils.setVisibility(false, mRlPayMoney, mTvCountDown, mIvQr, mTvSeeResult, mTvBackPay, mRlPayee);
        mTvTitleStatus.setText("收款结果");
        mTvPayResult.setText("收款成功");
        mIvPayResultIcon.setImageResource(R.drawable.icon_pay_success);
    }

    private void showPayFail() {
        // Only the failure view leaves mTvBackPay visible, and onBackPressed relies on that.
        UIUtils.setVisibility(true, mIvPayResultIcon, mTvPayResult, mTvBackPay);
        UIUtils.setVisibility(false, mRlPayMoney, mTvCountDown, mIvQr, mTvPaySuccessMoney, mTvSeeResult, mRlCollectionTime, mRlChangeToken, mRlPayee);
        mTvTitleStatus.setText("收款结果");
        mTvPayResult.setText("未收到款项");
        mIvPayResultIcon.setImageResource(R.drawable.icon_pay_fail);
    }

    @Override
    public void onBackPressed() {
        // When the failure view is showing, back returns to the QR page instead of closing the
        // screen.
        if (mTvBackPay.getVisibility() == View.VISIBLE) {
            showPayPage();
        } else {
            super.onBackPressed();
        }
    }
}
