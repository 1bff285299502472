/*
 * Lets the user build a purchase request (a header of payment, address, organisation and region
 * choices plus a list of product items) and submits it as one batch. On start a worker thread
 * queries partner addresses and then sales organisations, and the UI step fills the first entry of
 * each into the form. Picker screens return their choices through onActivityResult, keyed by
 * request code. The create button checks the required fields, then a second worker thread builds
 * one map per item and a closing header map and sends them together. Worker threads communicate
 * with the UI step only through strThreadFlag, returnFlag, wasSuccess and strMessage, which are
 * set before each post to mHandler.
 */
package com.selbelia.crm.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.business.BusinessProductListActivity;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.NoScrollListview;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * Serves as its own click, touch and text-change listener for the advance-payment field, and as
 * the parent passed to the wait and prompt dialogs and to the product list adapter.
 */
public class PurchaseCreateActivity extends BastActivity implements View.OnTouchListener, View.OnClickListener,
        IBusinessItemParent, IWaitParent, TextWatcher {

    private Context context;
    private SanyCrmApplication app;

    private Button btnBack;
    private Button btnBasicInfo;
    private Button btnProductInfo;
    private Button btnAddProduct;
    private Button btnCreate;

    private View layoutBasicInfo;
    private View layoutProductInfo;

    private TextView txtTitleContent;
    /**
     * Shows the valid-from date; saveData parses its text with the pattern yyyy-MM-dd.
     */
    private TextView txtValidFrom;  // 有效日期
    /**
     * Text is the chosen address value; saveData maps it back to a key through addressList.
     */
    private TextView txtShippingAddress;// 装运地址
    /**
     * Shows the short name of the entry at iSalesOrgIndex in salesOrgList.
     */
    private TextView txtSalesOrg;   // 采购销售组织
    private TextView txtDisChannel; // 分销渠道
    private TextView txtDivision;   // 产品组
    /**
     * Text is what items display as their currency; the tag is the code that saveData sends.
     */
    private TextView currency;//币种
    /**
     * country, region and syb keep the picked code in their tag and the picked name in their text,
     * and saveData sends the tags.
     */
    private TextView country;//国家
    private TextView region;//所属大区
    private TextView syb;//事业部
    private Spinner spStatus;
    private EditText editAdvancePaymentRatio;// 预付比例
    /**
     * Read-only result of afterTextChanged, always shown as 100 minus the advance ratio.
     */
    private TextView txtBalanceRatio;   // 余额比例
    private EditText editPaymentPeriod;// 剩余支付天数

    private LinearLayout layoutValidFrom;
    private LinearLayout layoutShippingAddress;
    private LinearLayout layoutSalesOrg;

    private LinearLayout layoutcurrency;
    private LinearLayout layoutcountry;
    private LinearLayout layoutregion;
    private LinearLayout layoutsyb;
    private LinearLayout syblayout;

    private NoScrollListview listView;
    private PurchaseCreateProductInfoAdapter adapter;

    /**
     * Rows backing the product list adapter; each map holds an item's fields keyed as in the
     * adapter's from array plus NumberInt, ProductId and Zztradexy.
     */
    private List<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();

    /**
     * Raw address rows from the query; addressValueList holds their Value texts in the same order,
     * so a picker position indexes both.
     */
    private List<Map<String, Object>> addressList = new ArrayList<Map<String, Object>>();
    private List<String> addressValueList = new ArrayList<String>();

    /**
     * Raw organisation rows; salesOrgValueList holds their SalesOrgShort texts in the same order.
     */
    private List<Map<String, Object>> salesOrgList = new ArrayList<Map<String, Object>>();
    private List<String> salesOrgValueList = new ArrayList<String>();

    /**
     * Filled by the batch call with the server's answer rows, which saveData scans for EvObjectId
     * or Message.
     */
    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();

    /**
     * Tells updateResultsInUi which worker finished: "query" for the address and organisation
     * lookup, "upload" for the create call.
     */
    private String strThreadFlag;
    private String strMessage;
    /**
     * Status code of the last query, where 0 is success and -1, -2 and 4 select the error handling
     * in updateResultsInUi.
     */
    private int returnFlag;

    /**
     * Status choices loaded from the local dictionary; statusValueList holds their display texts
     * for the spinner in the same order.
     */
    private List<DropData> statusList = new ArrayList<DropData>();
    private List<String> statusValueList = new ArrayList<String>();

    private ArrayAdapter<String> statusArrayAdapter;

    /**
     * Set by saveData to true only when the batch call returns 0.
     */
    private boolean wasSuccess = false;

    /**
     * Bounds of the advance payment percentage enforced by the text watcher.
     */
    private final int MIN_MARK = 0;
    private final int MAX_MARK = 100;


    /**
     * Position in salesOrgList whose SalesOrg, DisChannel and Division codes saveData sends; it
     * starts at 0 to match the first entry shown after the query.
     */
    private int iSalesOrgIndex = 0;

    /**
     * Runs on the UI thread after a worker posts mUpdateResults, and branches on strThreadFlag to
     * show either the query results or the create outcome.
     */
    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        if ("query".equals(strThreadFlag)) {
            switch (returnFlag) {
                case 0:
                    // Appends rather than replaces, so the value list grows with each query run;
                    // it is built once here from the rows fetched in getAddressData.
                    for (int i = 0; i < addressList.size(); i++) {
                        addressValueList.add(CommonUtils.To_String(addressList.get(i).get("Value")));
                    }
                    // The first address becomes the default shipping address, so an empty result
                    // leaves the field blank and the create check will stop on it.
                    if (null != addressValueList && !addressValueList.isEmpty()) {
                        txtShippingAddress.setText(addressValueList.get(0));
                    }
                    for (int i = 0; i < salesOrgList.size(); i++) {
                        salesOrgValueList.add(CommonUtils.To_String(salesOrgList.get(i).get("SalesOrgShort")));
                    }
                    // The first organisation is shown by default, which matches iSalesOrgIndex
                    // starting at 0.
                    if (null != salesOrgList && !salesOrgList.isEmpty()) {
                        txtSalesOrg.setText(CommonUtils.To_String(salesOrgList.get(0).get("SalesOrgShort")));
                        txtDisChannel.setText(CommonUtils.To_String(salesOrgList.get(0).get("DisChannelDesc")));
                        txtDivision.setText(CommonUtils.To_String(salesOrgList.get(0).get("DivisionDesc")));
                    }
                    break;
                case -1:
                    CommonUtils.AfterOnlineError(context);
                    break;

                case -2:
                    CommonUtils.AfterOnlineClose(context);
                    break;
                case 4:
                    CommonUtils.AfterOnlineFail(context);
                default:
                    break;
            }
        } else if ("upload".equals(strThreadFlag)) {
            if (wasSuccess) {
                if (strMessage.contains(getString(R.string.chuangjianchenggong))) {
                    new PromptDialog(context, getString(R.string.tishi), strMessage, this, true).show();
                } else {
                    new PromptDialog(context, getString(R.string.tishi), strMessage, this, false).show();
                }
            } else {
                new PromptDialog(context, getString(R.string.tishi), getString(R.string.chuangjian)
                        + getString(R.string.shibai), this, false).show();
            }
        }
    }

    /**
     * Binds every view, wires the listeners, and seeds defaults: today's date, the status spinner
     * entries and the USD currency.
     */
    private void initView() {
        txtShippingAddress = (TextView) findViewById(R.id.txtShippingAddress);
        txtSalesOrg = (TextView) findViewById(R.id.txtSalesOrg);
        txtDisChannel = (TextView) findViewById(R.id.txtDisChannel);
        txtDivision = (TextView) findViewById(R.id.txtDivision);
        currency = (TextView) findViewById(R.id.currency);
        spStatus = (Spinner) findViewById(R.id.spStatus);
        editAdvancePaymentRatio = (EditText) findViewById(R.id.editAdvancePaymentRatio);
        txtBalanceRatio = (TextView) findViewById(R.id.txtBalanceRatio);
        editPaymentPeriod = (EditText) findViewById(R.id.editPaymentPeriod);
        layoutValidFrom = (LinearLayout) findViewById(R.id.layoutValidFrom);
        layoutShippingAddress = (LinearLayout) findViewById(R.id.layoutShippingAddress);
        layoutSalesOrg = (LinearLayout) findViewById(R.id.layoutSalesOrg);
        layoutcurrency = (LinearLayout) findViewById(R.id.layoutcurrency);
        layoutcountry = (LinearLayout) findViewById(R.id.layoutcountry);
        layoutregion = (LinearLayout) findViewById(R.id.layoutregion);
        layoutsyb = (LinearLayout) findViewById(R.id.layoutsyb);
        syblayout = (LinearLayout) findViewById(R.id.syblayout);

        layoutcountry.setOnClickListener(this);
        layoutregion.setOnClickListener(this);
        layoutsyb.setOnClickListener(this);

        listView = (NoScrollListview) findViewById(R.id.listView);
        layoutBasicInfo = findViewById(R.id.layoutBasicInfo);
        layoutProductInfo = findViewById(R.id.layoutProductInfo);

        btnBack = (Button) findViewById(R.id.backBtn);
        btnCreate = (Button) findViewById(R.id.btnCreate);
        btnBasicInfo = (Button) findViewById(R.id.btnBasicInfo);
        btnProductInfo = (Button) findViewById(R.id.btnProductInfo);
        btnAddProduct = (Button) findViewById(R.id.btnAddProduct);


        txtTitleContent = (TextView) findViewById(R.id.titleContent);
        txtValidFrom = (TextView) findViewById(R.id.txtValidFrom);
        country = (TextView) findViewById(R.id.country);
        region = (TextView) findViewById(R.id.region);
        syb = (TextView) findViewById(R.id.syb);

        txtTitleContent.setText(R.string.caigoushenqing);

        btnBack.setOnTouchListener(this);
        btnBasicInfo.setOnClickListener(this);
        btnProductInfo.setOnClickListener(this);
        btnAddProduct.setOnClickListener(this);
        btnCreate.setOnClickListener(this);
        layoutValidFrom.setOnClickListener(this);
        layoutShippingAddress.setOnClickListener(this);
        layoutSalesOrg.setOnClickListener(this);
        editAdvancePaymentRatio.addTextChangedListener(this);

        layoutcurrency.setOnClickListener(this);

        // CommonUtils.ChangeDate formats today's date, and saveData later parses that text as
        // yyyy-MM-dd.
        Calendar calendar = Calendar.getInstance();
        txtValidFrom.setText(CommonUtils.ChangeDate(calendar));

        // Loads the status dropdown entries from the local dictionary; the spinner shows their
        // texts and saveData maps the selected text back to a key with getDropKey.
        statusList = CommonUtils.getDataBaseData(context, "strClass", "=",
                "YS000005");
        for (int i = 0; i < statusList.size(); i++) {
            statusValueList.add(statusList.get(i).getStrDtext());
        }

        statusArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_type, statusValueList);
        spStatus.setAdapter(statusArrayAdapter);
        // Preselects the first status, so a status is always sent when the list is not empty.
        spStatus.setSelection(0);

        // Text and tag both start as USD, so saveData sends USD unless the currency picker is
        // used.
        currency.setText("USD");
        currency.setTag("USD");
    }

    /**
     * Builds the form and the product list, then shows the wait dialog and starts the address and
     * organisation query on a background thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_create);
        app = SanyCrmApplication.getInstance();
        context = this;
        initView();

        // Maps each item key to its row view by position: ProductDesc to editProductDesc, NetValue
        // to editUnitPrice, and so on; both arrays must stay the same length and order.
        String[] from = {"ProductDesc", "Quantity", "NetValue", "DeliverDate", "Zztradexy_desc", "GrossValue", "Waers_desc", "ProSpeReq"};
        int[] to = {R.id.editProductDesc, R.id.editQuantity, R.id.editUnitPrice, R.id.editDeliverDate, R.id.txtIncoterms, R.id.txtGrossValue, R.id.txtWaers, R.id.editProSpeReq};
        adapter = new PurchaseCreateProductInfoAdapter(context, productList, R.layout.item_purchase_create_productinfo, from, to);
        listView.setAdapter(adapter);

        //获取地址数据
        WaitTool.showDialog(context, null, this);
        new Thread(new QueryAddressThread()).start();
    }

    /**
     * @description 获取地址数据
     */
    public void getAddressData() {
        // Runs on the query thread; the same user, language and version filters are used for the
        // organisation query.
        Criterion user = Restrictions.eq("User", app.getCurrentUserId());
        Criterion langu = Restrictions.eq("Langu", app.getLanguageType());
        Criterion flagf = Restrictions.eq("FlagF", app.getVersionType());
        new Order("desc").setKey("pkId");

        String results = GetMethodUtils.createQueryUri("FSAGetPartnerAddrElementSet", new Criterion[]{user, langu, flagf});
        LogTool.d("JFDElementSet   " + results);
        // Reuses or recreates the shared list before searchData fills it in place.
        if (null != addressList) {
            addressList.clear();
        } else {
            addressList = new ArrayList<Map<String, Object>>();
        }
        // Set before the request so the UI step takes the query branch whether the call succeeds
        // or fails.
        strThreadFlag = "query";
        returnFlag = NetRequestUtils.searchData(context, results, addressList);
        // Organisations are fetched only after addresses succeed; on failure the UI step runs at
        // once with the address error code and salesOrgList stays empty.
        if (returnFlag == 0) {
            getSalesOrgData();
        } else {
            mHandler.post(mUpdateResults);
        }
    }

    /**
     * @description 获取组织数据
     */
    public void getSalesOrgData() {
        Criterion user = Restrictions.eq("User", app.getCurrentUserId());
        Criterion langu = Restrictions.eq("Langu", app.getLanguageType());
        Criterion flagf = Restrictions.eq("FlagF", app.getVersionType());
        new Order("desc").setKey("pkId");

        String results = GetMethodUtils.createQueryUri("FSAGetOrgElementSet",
                new Criterion[]{user, langu, flagf});
        LogTool.d("FSAGetOrgElementSet   " + results);
        if (null != salesOrgList) {
            salesOrgList.clear();
        } else {
            salesOrgList = new ArrayList<Map<String, Object>>();
        }
        // Overwrites returnFlag, so after a successful address query the UI step reports the
        // organisation query's status.
        returnFlag = NetRequestUtils.searchData(context, results, salesOrgList);
        mHandler.post(mUpdateResults);
    }

    /**
     * @description 保存
     */
    private void saveData() {
        // Runs on the create thread. It builds one map per product with Mode I, then appends a
        // header map with EndFlag X, all sharing one BatchId. For example, two products give three
        // maps, and the header's NumberInt is "3".
        try {
            List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

            // A single GUID ties the item maps and the header map into one batch.
            String batchId = CommonUtils.getGUID();
            for (int i = 0; i < productList.size(); i++) {
                Map<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("User", app.getCurrentUserId());
                dataMap.put("Langu", app.getLanguageType());
                dataMap.put("FlagF", app.getVersionType());
                dataMap.put("BatchId", batchId);
                dataMap.put("ObjectId", "");
                // Organisation codes come from the row at iSalesOrgIndex and are omitted when no
                // organisations were loaded.
                if (null != salesOrgList && !salesOrgList.isEmpty()) {
                    dataMap.put("SalesOrg", CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("SalesOrg")));
                    dataMap.put("DisChannel", CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("DisChannel")));
                    dataMap.put("Division", CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("Division")));
                }

                // Payment ratios, period, address key and region codes are repeated on every item
                // map as well as on the header.
                dataMap.put("Zzyfbl", CommonUtils.To_String(editAdvancePaymentRatio.getText()));
                dataMap.put("Zzyebl", CommonUtils.To_String(txtBalanceRatio.getText()));
                // Converted with CommonUtils.To_Int, so the period is sent as a number while the
                // ratios are sent as text.
                dataMap.put("Zzbanzfday", CommonUtils.To_Int(editPaymentPeriod.getText()));
                // The key is found by matching the displayed address text against addressList, not
                // by reading the tag set when the address picker returns.
                dataMap.put("AddrNr", CommonUtils.getDropDataKey(CommonUtils.To_String(txtShippingAddress.getText()), addressList));
                dataMap.put("Zzregion", CommonUtils.To_String(region.getTag()));
                dataMap.put("Zzland1", CommonUtils.To_String(country.getTag()));
                dataMap.put("Zzsyb", CommonUtils.To_String(syb.getTag()));
                dataMap.put("NumberInt", CommonUtils.To_String(productList.get(i).get("NumberInt")));

                // If the date text does not parse, the exception is swallowed and DateFrom is left
                // out of this map while the rest is still sent.
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date dte = format.parse(CommonUtils.To_String(txtValidFrom.getText()));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dte);
                    dataMap.put("DateFrom", calendar);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                dataMap.put("ProductId", CommonUtils.To_String(productList.get(i).get("ProductId")));

                // Thousands separators are stripped and an empty value becomes 0. Any other
                // non-numeric text makes the BigDecimal constructor throw, which the outer catch
                // reports as a failed create.
                String quantity = CommonUtils.To_String(productList.get(i).get("Quantity")).replace(",", "");
                String netValue = CommonUtils.To_String(productList.get(i).get("NetValue")).replace(",", "");
                if ("".equals(quantity)) {
                    quantity = "0";
                }
                dataMap.put("Quantity", new BigDecimal(quantity));
                if ("".equals(netValue)) {
                    netValue = "0";
                }
                dataMap.put("NetValue", new BigDecimal(netValue));

                dataMap.put("DeliverDate", CommonUtils.To_String(productList.get(i).get("DeliverDate")));
                dataMap.put("ProSpeReq", CommonUtils.To_String(productList.get(i).get("ProSpeReq")));
                String grossValue = CommonUtils.To_String(productList.get(i).get("GrossValue")).replace(",", "");
                if ("".equals(grossValue)) {
                    grossValue = "0";
                }
                dataMap.put("GrossValue", new BigDecimal(grossValue));
                // Copied as stored on the item, without conversion, so it is null until the item's
                // trade value has been set through request code 2.
                dataMap.put("Zztradexy", productList.get(i).get("Zztradexy"));

                // The currency code from the header tag goes on each item.
                dataMap.put("Currency", currency.getTag());
                dataMap.put("Mode", "I");

                mapList.add(dataMap);
            }

            // Header map that closes the batch; it alone carries Status and EndFlag.
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("User", app.getCurrentUserId());
            dataMap.put("Langu", app.getLanguageType());
            dataMap.put("FlagF", app.getVersionType());
            dataMap.put("BatchId", batchId);
            dataMap.put("ObjectId", "");
            if (null != salesOrgList && !salesOrgList.isEmpty()) {
                dataMap.put("SalesOrg", CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("SalesOrg")));
                dataMap.put("DisChannel", CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("DisChannel")));
                dataMap.put("Division", CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("Division")));
            }
            // Maps the spinner's selected text back to its dictionary key; getSelectedItem returns
            // null when statusValueList is empty.
            dataMap.put("Status", CommonUtils.getDropKey(spStatus.getSelectedItem().toString(), statusList));
            dataMap.put("Zzyfbl", CommonUtils.To_String(editAdvancePaymentRatio.getText()));
            dataMap.put("Zzyebl", CommonUtils.To_String(txtBalanceRatio.getText()));
            dataMap.put("Zzbanzfday", CommonUtils.To_Int(editPaymentPeriod.getText()));
            dataMap.put("AddrNr", CommonUtils.getDropDataKey(CommonUtils.To_String(txtShippingAddress.getText()), addressList));
            dataMap.put("Zzregion", CommonUtils.To_String(region.getTag()));
            dataMap.put("Zzland1", CommonUtils.To_String(country.getTag()));
            dataMap.put("Zzsyb", CommonUtils.To_String(syb.getTag()));
            // Numbers the header one above the item count; item NumberInt values step by 10, so
            // the two sequences use different schemes.
            dataMap.put("NumberInt", String.valueOf(productList.size()+1));
            dataMap.put("Currency", currency.getTag());


            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date dte = format.parse(CommonUtils.To_String(txtValidFrom.getText()));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dte);
                dataMap.put("DateFrom", calendar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // Marks this map as the end of the batch.
            dataMap.put("EndFlag", "X");
            mapList.add(dataMap);

            if (null != resultList) {
                resultList.clear();
            } else {
                resultList = new ArrayList<Map<String, Object>>();
            }
            // Sends all maps in one batch call; 0 means success, and every other code, 4 included,
            // sets wasSuccess to false.
            int result = NetResponseUtils.batch(context, "FSAAgentPRMaintainEntitySet", mapList, resultList);
            if (0 == result) {
                wasSuccess = true;
                try {
                    // Each answer row overwrites strMessage, so the last row decides: a non-empty
                    // EvObjectId produces the success text plus that id, otherwise the row's
                    // Message is shown.
                    for (int i = 0; i < resultList.size(); i++) {
                        if (!"".equals(CommonUtils.To_String(resultList.get(i).get("EvObjectId")))) {
                            strMessage = getString(R.string.chuangjianchenggong) + "  "
                                    + CommonUtils.To_String(resultList.get(i).get("EvObjectId"));
                        } else {
                            strMessage = CommonUtils.To_String(resultList.get(i).get("Message"));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    strMessage = "";
                }
            } else if (4 == result) {
                wasSuccess = false;
            } else {
                wasSuccess = false;
            }
            // Flags the upload branch before posting, so the UI step shows the create outcome.
            strThreadFlag = "upload";
            mHandler.post(mUpdateResults);
        } catch (Exception ex) {
            ex.printStackTrace();
            wasSuccess = false;
            strThreadFlag = "upload";
            mHandler.post(mUpdateResults);
        }
    }

    /**
     * Only the back button has a touch listener; returning false leaves the event for normal
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.backBtn:
                CommonUtils.setBackOnTouch(btnBack, event, this);
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The two tab buttons swap their backgrounds and switch which of the two layouts is
            // visible.
            case R.id.btnBasicInfo:
                btnBasicInfo.setBackgroundResource(R.drawable.selector_title_selected);
                btnProductInfo.setBackgroundResource(R.drawable.selector_title_unselected);
                layoutBasicInfo.setVisibility(View.VISIBLE);
                layoutProductInfo.setVisibility(View.GONE);
                break;

            case R.id.btnProductInfo:
                btnBasicInfo.setBackgroundResource(R.drawable.selector_title_unselected);
                btnProductInfo.setBackgroundResource(R.drawable.selector_title_selected);
                layoutBasicInfo.setVisibility(View.GONE);
                layoutProductInfo.setVisibility(View.VISIBLE);
                break;

            // The chosen product comes back in onActivityResult under request code 1.
            case R.id.btnAddProduct:
                intent = new Intent();
                intent.setClass(context, BusinessProductListActivity.class);
                startActivityForResult(intent, 1);
                break;

            // Prefixes each address with its position, as in "0,value", before handing the list to
            // the picker; the answer arrives under request code 5.
            case R.id.layoutShippingAddress:
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "shippingaddress");
                intent.putExtra("title", R.string.xuanzeshebeidizhi);
                List<String> dataList = new ArrayList<String>();
                dataList.addAll(addressValueList);
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.set(i, String.valueOf(i) + "," + dataList.get(i));
                }
                String[] addressArray = dataList.toArray(new String[dataList.size()]);
                intent.putExtra("addressList", addressArray);
                startActivityForResult(intent, 5);
                break;

            // Checks the required fields in a fixed order and shows a toast for the first empty
            // one; only when all six are filled does it start the create thread.
            case R.id.btnCreate:
                if ("".equals(CommonUtils.To_String(editAdvancePaymentRatio.getText()))) {
                    ToastTool.showShortBigToast(context,
                            new StringBuilder(getString(R.string.yufubili)).append(" ")
                                    .append(getString(R.string.shujubudeweikong)).toString());
                } else if ("".equals(CommonUtils.To_String(txtBalanceRatio.getText()))) {
                    ToastTool.showShortBigToast(context,
                            new StringBuilder(getString(R.string.yuebili)).append(" ")
                                    .append(getString(R.string.shujubudeweikong)).toString());
                } else if ("".equals(CommonUtils.To_String(editPaymentPeriod.getText()))) {
                    ToastTool.showShortBigToast(context,
                            new StringBuilder(getString(R.string.shengyuzhifutianshu)).append(" ")
                                    .append(getString(R.string.shujubudeweikong)).toString());
                } else if ("".equals(CommonUtils.To_String(txtShippingAddress.getText()))) {
                    ToastTool.showShortBigToast(context,
                            new StringBuilder(getString(R.string.zhuangyundizhi)).append(" ")
                                    .append(getString(R.string.shujubudeweikong)).toString());
                } else if ("".equals(CommonUtils.To_String(txtSalesOrg.getText()))) {
                    ToastTool.showShortBigToast(context,
                            new StringBuilder(getString(R.string.caigouxiaoshouzuzhi)).append(" ")
                                    .append(getString(R.string.shujubudeweikong)).toString());
                }else if ("".equals(CommonUtils.To_String(country.getText()))) {
                    ToastTool.showShortBigToast(context,
                            new StringBuilder(getString(R.string.guojia)).append(" ")
                                    .append(getString(R.string.shujubudeweikong)).toString());
                } else {
                    // The wait dialog covers the background save; the upload branch of
                    // updateResultsInUi runs after saveData posts.
                    WaitTool.showDialog(context, null, this);
                    new Thread(new CreateThread()).start();
                }
                break;

            // CommonUtils.setTextViewDate writes the chosen date into txtValidFrom.
            case R.id.layoutValidFrom:
                CommonUtils.setTextViewDate(context, txtValidFrom);
                break;

            // Builds picker entries as "position,SalesOrgShort/DisChannelDesc/DivisionDesc",
            // indexing salesOrgList by the same position, so both lists must be the same length.
            case R.id.layoutSalesOrg:
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "salesorg");
                intent.putExtra("title", R.string.xuanzexiaoshouzuzhi);
                List<String> toBeSalesOrg = new ArrayList<String>();
                toBeSalesOrg.addAll(salesOrgValueList);
                for (int i = 0; i < toBeSalesOrg.size(); i++) {
                    toBeSalesOrg.set(
                            i,
                            String.valueOf(i)
                                    + "," + toBeSalesOrg.get(i)
                                    + "/" + CommonUtils.To_String(salesOrgList.get(i).get("DisChannelDesc"))
                                    + "/" + CommonUtils.To_String(salesOrgList.get(i).get("DivisionDesc")));
                }
                String[] salesOrgArray = toBeSalesOrg.toArray(new String[toBeSalesOrg.size()]);
                intent.putExtra("salesOrgList", salesOrgArray);
                LogTool.d("toBeSalesOrg  " + salesOrgArray.length);
                // The answer arrives under request code 7, and its code is read back as the
                // position.
                startActivityForResult(intent, 7);
                break;

            // The currency, country, region and division pickers use request codes 3, 20, 21 and
            // 22 respectively.
            case R.id.layoutcurrency:
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "item_currency");
                intent.putExtra("title", R.string.bizhong);
                startActivityForResult(intent, 3);
                break;
            case R.id.layoutcountry:
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "item_destcountry");
                intent.putExtra("title", R.string.xuanzeguojia);
                startActivityForResult(intent, 20);
                break;
            case R.id.layoutregion:
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "item_buarea");
                intent.putExtra("title", R.string.suoshudaqu);
                startActivityForResult(intent, 21);
                break;
            case R.id.layoutsyb:
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "item_division");
                intent.putExtra("title", R.string.shiyebu);
                startActivityForResult(intent, 22);
                break;
        }
    }


    /**
     * Routes each picker result by request code; a result with no data Intent only logs and
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            // Only request code 2 reads this position, which selects the product row to update.
            int position = data.getIntExtra("position", -1);

            switch (requestCode) {
                case 1: // 添加产品
                    // The product map is used as it comes from the product list screen, with
                    // NumberInt and the display currency added here.
                    Map<String, Object> productMap = (Map<String, Object>) data.getSerializableExtra("productMap");
                    LogTool.d("productMap " + productMap);
                    // Item numbers step by 10 above the highest number in the list. Example: items
                    // 10, 20 and 30. Remove one and add again, and the new item gets 40.
                    int maxNumber = 0;
                    // Starts at 0, so the first item added gets 10.
                    for (Map<String, Object> item : productList) {
                        maxNumber = Math.max(maxNumber, Integer.parseInt(CommonUtils.To_String(item.get("NumberInt"))));
                    }
                    productMap.put("NumberInt", String.valueOf(maxNumber + 10));
                    // The display currency of each item follows the currency picked on the header.
                    productMap.put("Waers_desc", CommonUtils.To_String(currency.getText()));
                    productList.add(productMap);
                    adapter.notifyDataSetChanged();
                    break;
                // Writes the returned code and name onto the item at position in the Zztradexy
                // fields, then refreshes the list.
                case 2:
                    LogTool.d("14 position : " + position + " , name : " + data.getStringExtra("name") + " , code :  "
                            + data.getStringExtra("code"));
                    Map<String, Object> dataMap = productList.get(position);
                    dataMap.put("Zztradexy", CommonUtils.To_String(data.getStringExtra("code")));
                    dataMap.put("Zztradexy_desc", CommonUtils.To_String(data.getStringExtra("name")));
                    productList.set(position, dataMap);
                    adapter.notifyDataSetChanged();
                    break;
                // Changing currency updates the header and the display currency of every item
                // already in the list.
                case 3:
                    currency.setText(CommonUtils.To_String(data.getStringExtra("name")));
                    currency.setTag(data.getStringExtra("code"));
                    for (Map<String, Object> item : productList) {
                        item.put("Waers_desc", CommonUtils.To_String(currency.getText()));
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Stores the picked address as tag and text; saveData uses only the text, mapping
                // it back to a key.
                case 5://装运地址
                    txtShippingAddress.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    txtShippingAddress.setText(CommonUtils.To_String(data.getStringExtra("name")));
                    break;
                // The picker answers with the entry's position as its code, which becomes
                // iSalesOrgIndex; a code that is not a number or is out of range is caught and
                // leaves the previous index and texts in place.
                case 7://采购销售组织
                    txtSalesOrg.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    // 初始状态为未选择，默认index为0
                    try {
                        iSalesOrgIndex = Integer.valueOf(CommonUtils.To_String(data.getStringExtra("code")));
                        txtDisChannel.setText(CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("DisChannelDesc")));
                        txtDivision.setText(CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("DivisionDesc")));
                        txtSalesOrg.setText(CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("SalesOrgShort")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 20:
                    country.setText(CommonUtils.To_String(data.getStringExtra("name")));
                    country.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    break;
                case 21:
                    region.setText(CommonUtils.To_String(data.getStringExtra("name")));
                    region.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    break;
                case 22:
                    syb.setText(CommonUtils.To_String(data.getStringExtra("name")));
                    syb.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    break;
                default:
                    break;
            }
        } else {
            LogTool.e("productMap is null");
        }
    }

    /**
     * Offers a single delete action for the long-pressed product row; the remaining items keep
     * their NumberInt values.
     */
    @Override
    public void onProductItemLongClick(final int position) {
        new ActionSheetDialog(context).builder().setCancelable(false)
                .addSheetItem(getString(R.string.shanchu), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        LogTool.d("onProductItemLongClick   " + which + " , position " + position);
                        productList.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }).show();
    }

    /**
     * Required by the parent interface; this screen has no competitor items, so it does nothing.
     */
    @Override
    public void onCompetitorItemLongClick(int position) {

    }

    /**
     * Runs the address query, which chains into the organisation query, off the UI thread.
     */
    class QueryAddressThread implements Runnable {
        @Override
        public void run() {
            getAddressData();
        }
    }

    /**
     * Runs saveData off the UI thread; the network batch call happens inside it.
     */
    class CreateThread implements Runnable {
        @Override
        public void run() {
            saveData();
        }
    }

    /**
     * Closes this screen; the activity passes itself to PromptDialog and WaitTool as their parent.
     */
    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    public void waitDialogCanced() {
    }

    /**
     * Acts only when the change starts at the third character or later; it parses the text before
     * the change and resets the field to 100 when that text is over the maximum.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (start > 1) {
            int number = Integer.parseInt(s.toString());
            if (number > MAX_MARK) {
                String name = String.valueOf(MAX_MARK);
                editAdvancePaymentRatio.setText(name);
            } else if (number < MIN_MARK) {
                String name = String.valueOf(MIN_MARK);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Keeps the balance ratio at 100 minus the advance ratio; for example, 30 gives 70. Empty text
     * leaves the balance unchanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int i = 0;
        if (!("".equals(CommonUtils.To_String(s)))) {
            try {
                // Text that does not parse leaves i at 0; the later Integer.valueOf then throws,
                // the catch swallows it, and the balance keeps its old value.
                i = Integer.parseInt(s.toString());
            } catch (Exception e) {
            }
            try {
                // Text over 100 is replaced with 100 and the balance is set to 0; that setText
                // calls this watcher again, which works out the same 0.
                if (i > MAX_MARK) {
                    editAdvancePaymentRatio.setText(String.valueOf(MAX_MARK));
                    txtBalanceRatio.setText(String.valueOf(0));
                } else {
                    Integer differ = MAX_MARK - Integer.valueOf(CommonUtils.To_String(s));
                    txtBalanceRatio.setText(String.valueOf(differ));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
