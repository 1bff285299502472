/*
 * Shows and edits the basic information of an intent order, keeping every value in a
 * SharedPreferences store. onCreate chooses the store ("intent_create" when handlerFlag is
 * "create", otherwise "intent_info"), and initView fills the views from stored keys. It resolves
 * address names through CommonUtils.getRegionData and uses the order status to choose between
 * read-only and editable mode. In editable mode, a tap on a row starts a chooser activity with a
 * request code, and onActivityResult puts the chosen display text into the view and the chosen
 * code into its tag. saveData runs on the back button or system back and writes tags, texts and
 * address codes back to the same store through putSharedData.
 */
package com.selbelia.crm.intentorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.RegionChooiceActivity;
import com.selbelia.crm.common.beans.Region;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.customer.CustomerListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dictionary-backed rows keep the readable label in the TextView text and the stored code in the
 * view tag. saveData persists the tag, so the code is kept even when the label lookup gives
 * nothing.
 */
public class IntentOrderCreateBaiscInfoActivity extends BastActivity implements View.OnClickListener {

    private LinearLayout layoutInvestigation;
    private EditText editAgentRate;
    private EditText editBusinessDepartmentRate;
    /**
     * The text holds the partner name, saved as Zzseclevelagent. The tag holds the partner number
     * returned by the customer chooser, saved as Zznewcontractno.
     */
    private TextView editSaleParty;
    private TextView editCustomerRate;
    private EditText editDiscountRate;
    private TextView txtDownPaymentDate;
    private TextView txtExportCountry;
    private TextView txtBussinessSource;
    private TextView txtDeliveryType;
    private TextView txtPaymentType;
    private TextView txtPurchasingAttributes;
    private TextView txtDomesticOverseas;

    private LinearLayout layoutBussinessSource;
    private LinearLayout layoutDeliveryType;
    private LinearLayout layoutDomesticOverseas;
    private LinearLayout layoutDownPaymentDate;
    private LinearLayout layoutExportCountry;
    private LinearLayout layoutOverseasService;
    private LinearLayout layoutPaymentType;
    private LinearLayout layoutPurchasingAttributes;
    private LinearLayout layoutSaleParty;

    private TextView txtCreditApproved;
    /**
     * The text is the country name and the tag is the country code. The overseas-service chooser
     * needs a country here first, and choosing a different country clears txtOverseasService.
     */
    private TextView txtExportCountryDesc;
    private TextView txtOverseasService;

    private TextView txtTotalPayment;
    private TextView txtCurrentOverdueNumber;
    private TextView txtCurrentOverdueAmount;
    /**
     * Assigned in onCreate before initView, because the region queries in initView pass it to
     * CommonUtils.getRegionData.
     */
    private Context context;
    private TextView titleContent;
    private Button btnBack;
    private Button btnOutline;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on the same values, so
     * each chooser must keep a distinct code, also distinct from the literal 1013 used for the
     * country chooser.
     */
    private static final int NUM_BUSSINESS_SOURCE = 1001;
    private static final int NUM_DELIVERY_TYPE = 1002;
    private static final int NUM_DISCOUNT_CONDITIONS = 1003;
    private static final int NUM_PURCHASING_ATTRIBUTES = 1004;
    private static final int NUM_DOMESTIC_OVERSEAS = 1005;
    private static final int NUM_SALE_PARTY = 1006;
    /**
     * onActivityResult matches this request with the literal 8001, so this constant and that
     * literal must stay equal.
     */
    private static final int NUM_OVERESEAS_SERVICE = 8001;

    private LinearLayout layoutShangpai, layoutJiaoHuo;
    private TextView txtShangpai, txtJiaoHuo;
    /**
     * Request codes for the two RegionChooiceActivity launches. Their results fill the strStart*
     * fields and the strEnd* fields respectively.
     */
    private static final int NUM_START_ADDRESS = 3005;
    private static final int NUM_END_ADDRESS = 3006;
    /**
     * Start-address state. The names are joined for txtJiaoHuo, the ids are used as pid when
     * querying child regions, and saveData persists the province code, the city name and the
     * county code.
     */
    private String strStartProvice = "";
    private String strStartCity = "";
    private String strStartCounty = "";
    private String strStartProviceCode;
    private String strStartProviceId;
    private String strStartCityCode;
    private String strStartCityId;
    private String strStartCountyId;
    private String strStartCountyCode;
    /**
     * End-address state that mirrors the start fields. Every field that initView reads is assigned
     * before the display text is built.
     */
    private String strEndProvice;
    private String strEndProviceCode;
    private String strEndProviceId;
    private String strEndCity;
    private String strEndCityCode;
    private String strEndCityId;
    private String strEndCounty;
    private String strEndCountyCode;
    private String strEndCountyId;
    private Boolean endLocationFlag;
    private Boolean startLocationFlag;
    private String strZzadsGpsMob = "00";

    /**
     * Set once in onCreate. Every read in initView and every write in putSharedData goes through
     * this store.
     */
    private SharedPreferences shared_intent_info;

    /**
     * Read from the launching intent. "create" selects the intent_create store and leaves
     * layoutInvestigation at its layout default.
     */
    private String strhandlerFlag;

    private TextView txtCaiGou, txtHuoKuan, txtYuQi;

    /**
     * Order status from the intent extras. DENY, PASS, SUBM and CANC give read-only mode.
     */
    private String status;

    private Bundle intentExtras;

    /**
     * 初始化页面所有控件
     */
    private void initView() {
        // Each lookup depends on the content view set in onCreate. A missing id yields null, and
        // the later setText or setTag call on it would throw.
        layoutInvestigation = (LinearLayout) findViewById(R.id.layoutInvestigation);
        layoutExportCountry = (LinearLayout) findViewById(R.id.layoutExportCountry);
        layoutDownPaymentDate = (LinearLayout) findViewById(R.id.layoutDownPaymentDate);
        layoutOverseasService = (LinearLayout) findViewById(R.id.layoutOverseasService);
        layoutDeliveryType = (LinearLayout) findViewById(R.id.layoutDeliveryType);
        layoutPaymentType = (LinearLayout) findViewById(R.id.layoutPaymentType);
        layoutPurchasingAttributes = (LinearLayout) findViewById(R.id.layoutPurchasingAttributes);
        layoutBussinessSource = (LinearLayout) findViewById(R.id.layoutBussinessSource);
        layoutDomesticOverseas = (LinearLayout) findViewById(R.id.layoutDomesticOverseas);
        layoutSaleParty = (LinearLayout) findViewById(R.id.layoutSaleParty);
        txtCreditApproved = (TextView) findViewById(R.id.txtCreditApproved);
        txtExportCountryDesc = (TextView) findViewById(R.id.txtExportCountry);
        txtOverseasService = (TextView) findViewById(R.id.txtOverseasService);
        txtDeliveryType = (TextView) findViewById(R.id.txtDeliveryType);
        txtPaymentType = (TextView) findViewById(R.id.txtPaymentType);
        txtPurchasingAttributes = (TextView) findViewById(R.id.txtPurchasingAttributes);
        txtBussinessSource = (TextView) findViewById(R.id.txtBussinessSource);
        txtDomesticOverseas = (TextView) findViewById(R.id.txtDomesticOverseas);
        txtTotalPayment = (TextView) findViewById(R.id.txtTotalPayment);
        txtCurrentOverdueAmount = (TextView) findViewById(R.id.txtCurrentOverdueAmount);
        txtCurrentOverdueNumber = (TextView) findViewById(R.id.txtCurrentOverdueNumber);
        editBusinessDepartmentRate = (EditText) findViewById(R.id.editBusinessDepartmentRate);
        editSaleParty = (TextView) findViewById(R.id.editSaleParty);
        editAgentRate = (EditText) findViewById(R.id.editAgentRate);
        editCustomerRate = (TextView) findViewById(R.id.editCustomerRate);
        editDiscountRate = (EditText) findViewById(R.id.editDiscountRate);
        txtDownPaymentDate = (TextView) findViewById(R.id.txtDownPaymentDate);
        txtExportCountryDesc = (TextView) findViewById(R.id.txtExportCountry);

        titleContent = (TextView) findViewById(R.id.titleContent);

        layoutShangpai = (LinearLayout) findViewById(R.id.layoutShangpai);
        layoutJiaoHuo = (LinearLayout) findViewById(R.id.layoutJiaoHuo);
        txtJiaoHuo = (TextView) findViewById(R.id.txtJiaoHuo);
        txtShangpai = (TextView) findViewById(R.id.txtShangpai);

        txtCaiGou = (TextView) findViewById(R.id.txtCaiGou);
        txtHuoKuan = (TextView) findViewById(R.id.txtHuoKuan);
        txtYuQi = (TextView) findViewById(R.id.txtYuQi);

        // Needs shared_intent_info to be set first. A missing key reads as "", so a fresh store
        // shows blank fields.
        txtCaiGou.setText(shared_intent_info.getString("Zzfld000099", ""));
        txtHuoKuan.setText(shared_intent_info.getString("Zzfld0002m0", ""));
        txtYuQi.setText(shared_intent_info.getString("Zzfld0002m2", ""));

        titleContent.setText(R.string.yixiangdingdan);

        btnBack = (Button) findViewById(R.id.backBtn);
        btnOutline = (Button) findViewById(R.id.btnOutline);

        btnBack.setOnClickListener(this);

        // The stored code and the dictionary rows fetched for class CRMC_SOURCE go to
        // getDropValue, whose result is shown. The raw code goes into the tag on the next step,
        // and the same pattern repeats for each dictionary row below.
        txtBussinessSource.setText(CommonUtils.getDropValue(shared_intent_info.getString("Zzordsource", ""),
                CommonUtils.getDataBaseData(this, "strClass", "=", "CRMC_SOURCE")));

        txtJiaoHuo.setText(shared_intent_info.getString("txtJiaoHuo", ""));
        txtShangpai.setText(shared_intent_info.getString("txtShangpai", ""));

        txtBussinessSource.setTag(shared_intent_info.getString("Zzordsource", ""));
        txtPurchasingAttributes.setText(CommonUtils.getDropValue(shared_intent_info.getString("Zzpurchaseattr", ""),
                CommonUtils.getDataBaseData(this, "strClass", "=", "ZD_PURCHASE_ATTR")));

        txtPurchasingAttributes.setTag(shared_intent_info.getString("Zzpurchaseattr", ""));
        txtDeliveryType.setText(CommonUtils.getDropValue(shared_intent_info.getString("Zzdeliverytype", ""),
                CommonUtils.getDataBaseData(this, "strClass", "=", "ZD_DELIVERY_TYPE")));

        txtDeliveryType.setTag(shared_intent_info.getString("Zzdeliverytype", ""));
        txtPaymentType.setText(CommonUtils.getDropValue(shared_intent_info.getString("Zzintsubsidyinfo", ""),
                CommonUtils.getDataBaseData(this, "strClass", "=", "ZD_INTSUBSIDY_INFO")));
        txtPaymentType.setTag(shared_intent_info.getString("Zzintsubsidyinfo", ""));
        // The overseas service has no dictionary lookup here. Its label is restored from
        // Zzfld0001y5Des, which saveData writes from the displayed text.
        txtOverseasService.setTag(shared_intent_info.getString("Zzfld0001y5", ""));
        txtOverseasService.setText(shared_intent_info.getString("Zzfld0001y5Des", ""));
        txtTotalPayment.setText(shared_intent_info.getString("Zzfld00020q", ""));
        txtCurrentOverdueAmount.setText(shared_intent_info.getString("Zzfld00020t", ""));
        txtCurrentOverdueNumber.setText(shared_intent_info.getString("Zzfld00020s", ""));
        txtCreditApproved.setText(CommonUtils.getDropValue(shared_intent_info.getString("Zzapprovepass", ""),
                CommonUtils.getDataBaseData(this, "strClass", "=", "ZD_IF")));
        // A stored literal string "null" is rewritten to "" in the store before display. Otherwise
        // the date field would show "null" and saveData would persist it again.
        if (shared_intent_info.getString("Zzdeliverydate", "").equals("null")) {
            putSharedData("Zzdeliverydate", "");
        }
        txtDownPaymentDate.setText(shared_intent_info.getString("Zzdeliverydate", ""));
        // The rates are shown after passing through CommonUtils.to_String_2. saveData stores the
        // text as displayed, not the original stored value.
        editBusinessDepartmentRate.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzsybbearrate", "")));
        editAgentRate.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzagentbearrate", "")));
        editCustomerRate.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzcustbearrate", "")));
        editDiscountRate
                .setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzintsubsidyrate", "")));
        editSaleParty.setText(shared_intent_info.getString("Zzseclevelagent", ""));
        editSaleParty.setTag(shared_intent_info.getString("Zznewcontractno", ""));
        // The label comes from R.array.country for the stored Zzland1 code, and the code itself
        // stays in the tag for saveData and for the code comparison in onActivityResult.
        txtExportCountryDesc.setText(CommonUtils.getStringFromKey(this, R.array.country, shared_intent_info.getString("Zzland1", "")));
        txtExportCountryDesc.setTag(shared_intent_info.getString("Zzland1", ""));
        txtDomesticOverseas.setText(CommonUtils.getDropValue(shared_intent_info.getString("ZzifFlagF", ""),
                CommonUtils.getDataBaseData(this, "strClass", "=", "ZD_IF")));
        txtDomesticOverseas.setTag(shared_intent_info.getString("ZzifFlagF", ""));

        // txtJiaoHuo
        Region startRegion = CommonUtils.getRegionData(context, new String[]{"pid", "pcode"},
                new String[]{"=", "="},
                new String[]{"0", shared_intent_info.getString("ZzprovinceFrom", "")});
        if (startRegion != null) {
            this.strStartProvice = startRegion.getDesc();// 始发地省份
            this.strStartProviceId = CommonUtils.To_String(startRegion.getId());
        } else {
            this.strStartProvice = "";
            this.strStartProviceId = "";
        }
        // Codes are copied straight from the store, so saveData writes them back unchanged unless
        // the user picks a new address.
        this.strStartProviceCode = shared_intent_info.getString("ZzprovinceFrom", "");
        this.strStartCountyCode = shared_intent_info.getString("ZzcitypCodeF", "");

        // The city is stored by name only. The second query looks for a child of the resolved
        // province (pid = province id) with that desc and keeps its id in strStartCityCode, or ""
        // when none is found.
        this.strStartCity = shared_intent_info.getString("ZzcityFrom", "");
        startRegion = CommonUtils
                .getRegionData(context, new String[]{"pid", "desc"}, new String[]{"=", "="}, new String[]
                        {strStartProviceId, strStartCity});
        if (startRegion != null) {
            this.strStartCityCode = CommonUtils.To_String(startRegion.getId());
        } else {
            this.strStartCityCode = "";
        }

        // txtShangpai
        Region endRegion = CommonUtils.getRegionData(context, new String[]{"pid", "pcode"},
                new String[]{"=", "="},
                new String[]{"0", shared_intent_info.getString("ZzprovinceTo", "")});
        if (endRegion != null) {
            this.strEndProvice = endRegion.getDesc();
            this.strEndProviceId = CommonUtils.To_String(endRegion.getId());
        } else {
            this.strEndProvice = "";
            this.strEndProviceId = "";
        }
        this.strEndProviceCode = shared_intent_info.getString("ZzprovinceTo", "");
        this.strEndCountyCode = shared_intent_info.getString("ZzcitypCodeTo1", "");

        this.strEndCity = shared_intent_info.getString("ZzcityTo", "");
        endRegion = CommonUtils
                .getRegionData(context, new String[]{"pid", "desc"}, new String[]{"=", "="}, new String[]
                        {strEndProviceId, strEndCity});
        if (endRegion != null) {
            this.strEndCityCode = CommonUtils.To_String(endRegion.getId());
        } else {
            this.strEndCityCode = "";
        }

        // The county name comes from the list overload: the first region whose pcode equals the
        // stored county code supplies the desc. A null or empty list leaves the county as "".
        List<Region> startCountyList = CommonUtils.getRegionData(context, "pcode", "=",
                shared_intent_info.getString("ZzcitypCodeF", ""));
        if (startCountyList != null && startCountyList.size() != 0) {
            this.strStartCounty = startCountyList.get(0).getDesc();
        } else {
            this.strStartCounty = "";
        }

        List<Region> endCountyList = CommonUtils.getRegionData(context, "pcode", "=",
                shared_intent_info.getString("ZzcitypCodeTo1", ""));
        if (endCountyList != null && endCountyList.size() != 0) {
            this.strEndCounty = endCountyList.get(0).getDesc();
        } else {
            this.strEndCounty = "";
        }

        // Plain concatenation with no separator, so province "A", city "B" and county "C" display
        // as "ABC". This replaces the texts restored from the store a few lines above.
        txtJiaoHuo.setText(strStartProvice + strStartCity + strStartCounty);
        txtShangpai.setText(strEndProvice + strEndCity + strEndCounty);

        //当为非创建情况下展示调研相关信息
        if(!"create".equals(strhandlerFlag)){
            layoutInvestigation.setVisibility(View.VISIBLE);
        }

        // Exactly these four statuses give read-only mode. Any other value, including a null
        // status, makes the rows clickable.
        if ("DENY".equals(status) || "PASS".equals(status) || "SUBM".equals(status) || "CANC".equals(status)) {
            showTextView();
        } else {
            showEditView();
        }
    }


    /**
     * Disables the four rate inputs and greys every row. No row gets a click listener in this
     * mode, so no chooser can be opened, while the back button listener from initView still works.
     */
    private void showTextView() {
        editBusinessDepartmentRate.setEnabled(false);
        editAgentRate.setEnabled(false);
        editCustomerRate.setEnabled(false);
        editDiscountRate.setEnabled(false);
        editBusinessDepartmentRate.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editAgentRate.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editCustomerRate.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editDiscountRate.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutOverseasService.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutExportCountry.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutDownPaymentDate.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutDeliveryType.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutPurchasingAttributes.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutPaymentType.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutBussinessSource.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutSaleParty.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutDomesticOverseas.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutShangpai.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutJiaoHuo.setBackgroundColor(getResources().getColor(R.color.disable_color));


    }

    /**
     * Registers this activity on the eleven clickable rows. onClick then dispatches on the view id
     * to the matching chooser.
     */
    private void showEditView() {
        layoutOverseasService.setOnClickListener(this);
        layoutExportCountry.setOnClickListener(this);
        layoutDownPaymentDate.setOnClickListener(this);
        layoutDeliveryType.setOnClickListener(this);
        layoutPurchasingAttributes.setOnClickListener(this);
        layoutPaymentType.setOnClickListener(this);
        layoutBussinessSource.setOnClickListener(this);
        layoutSaleParty.setOnClickListener(this);
        layoutDomesticOverseas.setOnClickListener(this);
        layoutShangpai.setOnClickListener(this);
        layoutJiaoHuo.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intentorder_create_basic_info);

        //页面创建标示
        strhandlerFlag = getIntent().getStringExtra("handlerFlag");

        // The launching intent must carry extras, since status is read from them straight away. An
        // absent status means edit mode.
        intentExtras = getIntent().getExtras();
        status = intentExtras.getString("status");

        //handler为create时使用创建时保存的数据进行初始化，其他情况则使用intent_info中的数据做初始化
        if("create".equals(strhandlerFlag)){
            shared_intent_info = getSharedPreferences("intent_create", Context.MODE_PRIVATE);
        }else {
            shared_intent_info = getSharedPreferences("intent_info", Context.MODE_PRIVATE);
        }

        // Must be set before initView, because the region lookups there receive this context.
        context = IntentOrderCreateBaiscInfoActivity.this;
        initView();
    }

    @Override
    public void onBackPressed() {
        // Saves before finishing so that edits reach the store. The result is RESULT_CANCELED with
        // the original intent, whereas the back button in onClick saves and finishes without
        // setting a result.
        saveData();
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    /**
     * Each key is written through putSharedData, so every field is committed on its own.
     * Dictionary rows and the sale party number are saved from tags; dates, rates and free text
     * are saved from the displayed text.
     */
    private void saveData() {

        putSharedData("Zzordsource", CommonUtils.To_String(txtBussinessSource.getTag()));
        putSharedData("Zzseclevelagent", CommonUtils.To_String(editSaleParty.getText()));
        putSharedData("Zznewcontractno", CommonUtils.To_String(editSaleParty.getTag()));
        putSharedData("Zzpurchaseattr", CommonUtils.To_String(txtPurchasingAttributes.getTag()));
        putSharedData("ZzifFlagF", CommonUtils.To_String(txtDomesticOverseas.getTag()));
        putSharedData("Zzland1", CommonUtils.To_String(txtExportCountryDesc.getTag()));
        putSharedData("Zzfld0001y5", CommonUtils.To_String(txtOverseasService.getTag()));
        putSharedData("Zzfld0001y5Des", CommonUtils.To_String(txtOverseasService.getText()));
        putSharedData("Zzdeliverydate", CommonUtils.To_String(txtDownPaymentDate.getText()));
        putSharedData("Zzdeliverytype", CommonUtils.To_String(txtDeliveryType.getTag()));
        putSharedData("Zzsybbearrate", CommonUtils.To_String(editBusinessDepartmentRate.getText()));
        putSharedData("Zzagentbearrate", CommonUtils.To_String(editAgentRate.getText()));
        putSharedData("Zzcustbearrate", CommonUtils.To_String(editCustomerRate.getText()));
        putSharedData("Zzintsubsidyinfo", CommonUtils.To_String(txtPaymentType.getTag()));
        putSharedData("Zzintsubsidyrate", CommonUtils.To_String(editDiscountRate.getText()));
        putSharedData("Zzfld00020q", CommonUtils.To_String(txtTotalPayment.getText()));
        putSharedData("Zzfld00020t", CommonUtils.To_String(txtCurrentOverdueAmount.getText()));
        putSharedData("Zzfld00020s", CommonUtils.To_String(txtCurrentOverdueNumber.getText()));
        // 发货省市县
        putSharedData("ZzprovinceFrom", strStartProviceCode);
        putSharedData("ZzcityFrom", strStartCity);
        putSharedData("ZzcitypCodeF", strStartCountyCode);
        putSharedData("txtJiaoHuo", CommonUtils.To_String(txtJiaoHuo.getText()));
        // 收货省市县
        putSharedData("ZzprovinceTo", strEndProviceCode);
        putSharedData("ZzcityTo", strEndCity);
        putSharedData("ZzcitypCodeTo1", strEndCountyCode);
        putSharedData("txtShangpai", CommonUtils.To_String(txtShangpai.getText()));

    }

    @Override
    public void onClick(View v) {
        // A new Intent and Bundle are made for every click. Only the dictionary choosers fill the
        // bundle; the address choosers receive it empty.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.backBtn:

                saveData();
                finish();

                break;

            // SpinnerChoiceActivity receives the dictionary class and a title, and its result must
            // carry "content" (label) and "key" (code) for onActivityResult.
            case R.id.layoutBussinessSource:
                bundle.putString("strClass", "CRMC_SOURCE");
                bundle.putString("strTitle", getString(R.string.laiyuanshangji));
                intent.putExtras(bundle);
                intent.setClass(IntentOrderCreateBaiscInfoActivity.this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_BUSSINESS_SOURCE);
                break;

            case R.id.layoutDeliveryType:
                bundle.putString("strClass", "ZD_DELIVERY_TYPE");
                bundle.putString("strTitle", getString(R.string.jiaohuofangshi));
                intent.putExtras(bundle);
                intent.setClass(IntentOrderCreateBaiscInfoActivity.this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_DELIVERY_TYPE);
                break;

            case R.id.layoutDomesticOverseas:
                bundle.putString("strClass", "ZD_IF");
                bundle.putString("strTitle", getString(R.string.neixiaohaiwai));
                intent.putExtras(bundle);
                intent.setClass(IntentOrderCreateBaiscInfoActivity.this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_DOMESTIC_OVERSEAS);
                break;

            // The date is picked in place through CommonUtils.setTextViewDate, with no activity
            // result involved.
            case R.id.layoutDownPaymentDate:
                CommonUtils.setTextViewDate(IntentOrderCreateBaiscInfoActivity.this, txtDownPaymentDate);
                break;

            // The country chooser uses the literal request code 1013, which onActivityResult
            // handles, and returns "code" and "name".
            case R.id.layoutExportCountry:
                intent.setClass(this, ArrayDictActivity.class);
                intent.putExtra("type", "country");
                intent.putExtra("title", R.string.xuanzeguojia);
                startActivityForResult(intent, 1013);
                break;

            case R.id.layoutJiaoHuo:
                Intent intentStartAddress = new Intent(IntentOrderCreateBaiscInfoActivity.this,
                        RegionChooiceActivity.class);
                intentStartAddress.putExtras(bundle);
                startActivityForResult(intentStartAddress, NUM_START_ADDRESS);

                break;

            case R.id.layoutOverseasService:
                // The overseas-service list depends on the country. With no country chosen, a
                // toast is shown. Otherwise the country code is derived from the displayed name
                // through R.array.country and passed as "country".
                if ("".equals(CommonUtils.To_String(txtExportCountryDesc.getText()))) {
                    ToastTool.showShortBigToast(IntentOrderCreateBaiscInfoActivity.this, R.string.qingxianxuanzeguojia);
                } else {
                    intent.setClass(this, ArrayDictActivity.class);
                    intent.putExtra("type", "intent_overseas_service");
                    intent.putExtra("title", R.string.haiwaifuwu);
                    intent.putExtra("country",
                            CommonUtils.getKeyFromValue(this, R.array.country, CommonUtils.To_String(txtExportCountryDesc.getText())));
                    startActivityForResult(intent, NUM_OVERESEAS_SERVICE);
                }
                break;

            case R.id.layoutPaymentType:
                bundle.putString("strClass", "ZD_INTSUBSIDY_INFO");
                bundle.putString("strTitle", getString(R.string.tiexiqingkuan));
                intent.putExtras(bundle);
                intent.setClass(IntentOrderCreateBaiscInfoActivity.this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_DISCOUNT_CONDITIONS);
                break;

            case R.id.layoutPurchasingAttributes:
                bundle.putString("strClass", "ZD_PURCHASE_ATTR");
                bundle.putString("strTitle", getString(R.string.caigoushuxing));
                intent.putExtras(bundle);
                intent.setClass(IntentOrderCreateBaiscInfoActivity.this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_PURCHASING_ATTRIBUTES);
                break;

            case R.id.layoutSaleParty:
                // CustomerListActivity is opened in "choose" mode, and its result must supply
                // PartnerName and BpNumber.
                intent.setClass(IntentOrderCreateBaiscInfoActivity.this, CustomerListActivity.class);
                intent.putExtra("from", "choose");
                startActivityForResult(intent, NUM_SALE_PARTY);
                break;

            case R.id.layoutShangpai:

                Intent intentEndAddress = new Intent(IntentOrderCreateBaiscInfoActivity.this,
                        RegionChooiceActivity.class);
                intentEndAddress.putExtras(bundle);
                startActivityForResult(intentEndAddress, NUM_END_ADDRESS);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that carries data is applied, whatever the resultCode. A chooser that
        // finishes without data leaves the fields unchanged.
        if (data != null) {
            Bundle extras = data.getExtras();
            int position = data.getIntExtra("position", -1);
            Map<String, String> map = new HashMap<String, String>();
            Map<String, String> locationMap = new HashMap<String, String>();
            switch (requestCode) {

                // The label goes to the text and the code to the tag, matching the layout initView
                // restores and saveData persists.
                case NUM_BUSSINESS_SOURCE:
                    txtBussinessSource.setText(extras.getString("content"));
                    txtBussinessSource.setTag(extras.getString("key"));

                    break;

                case NUM_DELIVERY_TYPE:
                    txtDeliveryType.setText(extras.getString("content"));
                    txtDeliveryType.setTag(extras.getString("key"));

                    break;

                case NUM_DISCOUNT_CONDITIONS:
                    txtPaymentType.setText(extras.getString("content"));
                    txtPaymentType.setTag(extras.getString("key"));

                    break;

                case NUM_DOMESTIC_OVERSEAS:
                    txtDomesticOverseas.setTag(extras.getString("key"));
                    txtDomesticOverseas.setText(extras.getString("content"));

                    break;

                case NUM_PURCHASING_ATTRIBUTES:
                    txtPurchasingAttributes.setText(extras.getString("content"));
                    txtPurchasingAttributes.setTag(extras.getString("key"));

                    break;

                case NUM_SALE_PARTY:
                    editSaleParty.setText(extras.getString("PartnerName"));
                    editSaleParty.setTag(extras.getString("BpNumber"));

                    break;

                // A picked start address replaces all nine start fields and rebuilds the display
                // from the names. saveData later persists the province code, city name and county
                // code.
                case NUM_START_ADDRESS:
                    strStartProvice = extras.getString("provice");
                    strStartProviceCode = extras.getString("proviceCode");
                    strStartProviceId = extras.getString("proviceId");
                    strStartCity = extras.getString("city");
                    strStartCityCode = extras.getString("cityCode");
                    strStartCityId = extras.getString("cityId");
                    strStartCounty = extras.getString("county");
                    strStartCountyCode = extras.getString("countyCode");
                    strStartCountyId = extras.getString("countyId");
                    txtJiaoHuo.setText(strStartProvice + strStartCity + strStartCounty);
                    break;
                case NUM_END_ADDRESS:
                    strEndProvice = extras.getString("provice");
                    strEndProviceCode = extras.getString("proviceCode");
                    strEndProviceId = extras.getString("proviceId");
                    strEndCity = extras.getString("city");
                    strEndCityCode = extras.getString("cityCode");
                    strEndCityId = extras.getString("cityId");
                    strEndCounty = extras.getString("county");
                    strEndCountyCode = extras.getString("countyCode");
                    strEndCountyId = extras.getString("countyId");
                    txtShangpai.setText(strEndProvice + strEndCity + strEndCounty);
                    break;
                // When the new country code differs from the current tag, the chosen overseas
                // service is cleared because it belonged to the old country. For example, tag "X"
                // and code "Y" clear it, while an equal code keeps it.
                case 1013:
                    // 获取选中的国家
                    if (!CommonUtils.To_String(data.getStringExtra("code"))
                            .equals(CommonUtils.To_String(txtExportCountryDesc.getTag()))) {
                        txtOverseasService.setTag("");
                        txtOverseasService.setText("");
                    }
                    txtExportCountryDesc.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    txtExportCountryDesc.setText(CommonUtils.To_String(data.getStringExtra("name")));
                    break;
                // Same value as NUM_OVERESEAS_SERVICE. The code goes to the tag and the name to
                // the text, and saveData persists both.
                case 8001:
                    txtOverseasService.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    txtOverseasService.setText(CommonUtils.To_String(data.getStringExtra("name")));
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Each call opens a new editor and commits one key synchronously; the boolean returned by
     * commit is ignored.
     */
    private void putSharedData(String key, String value) {
        shared_intent_info.edit().putString(key, value).commit();
    }

}
