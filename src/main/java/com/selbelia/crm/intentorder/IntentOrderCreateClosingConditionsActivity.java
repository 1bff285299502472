/*
 * Edits the closing conditions of an intent order: payments, rates, loan terms and fees, whose
 * visible rows and arithmetic depend on the chosen sales mode. onCreate picks a SharedPreferences
 * file from the handlerFlag extra. initView binds the widgets and attaches a text watcher to many
 * input fields, and initData then fills the screen from that file, which already fires those
 * watchers. Each watcher calls calculationAllResult, which reads the stored sales mode and
 * recomputes derived totals, shortfalls and ratios against the equipment amount passed in the
 * intent. Picking a new mode through SpinnerChoiceActivity clears the fields and swaps row
 * visibility, and leaving the screen writes the fields back to the same file through saveData.
 */
package com.selbelia.crm.intentorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks: the back button always, and the sales mode row and the two date rows
 * only after showEditView has registered them.
 */
public class IntentOrderCreateClosingConditionsActivity extends BastActivity
        implements View.OnClickListener {

    private TextView titleContent;
    private Button btnBack;
    /**
     * All extras of the launching intent; only status is read from it here, and the launching
     * intent itself is handed back in setResult.
     */
    private Bundle intentExtras;
    /**
     * Order status from the extras. When it is DENY, PASS, SUBM or CANC, the inputs are locked by
     * showTextView and setFullView keeps the balance read-only.
     */
    private String status;
    private List<String> listValueSaleMode = new ArrayList<String>();
    private int iEquipmentQuantity;
    /**
     * Equipment amount from the intent, default 0.0. Every rate in calculationAllResult divides by
     * it; for example, a first payment of 30000 against 100000 gives 0.3.
     */
    private double dEquipmentAmount;
    /**
     * handlerFlag extra: the value create selects the intent_create preferences file, and anything
     * else, null included, selects intent_info.
     */
    private String strhandlerFlag;
    /**
     * Preferences file shared by initData, saveData, onActivityResult and calculationAllResult.
     * Its Zzpaymenttype entry picks the calculation branch, so a watcher always uses whatever mode
     * was stored at the moment its text changed.
     */
    private SharedPreferences shared_intent_info;

    /**
     * Output views. calculationAllResult writes totals, shortfalls and ratios into them, and
     * saveData stores their text, with the percent sign removed from the rates.
     */
    private TextView txtMentioningMachine, txtMentioningMachineRate, txtSaleMode, txtDownpaymentRate,
            txtDownpaymentDate, txtBalanceRate, txtQualityAssurance, txtQualityAssuranceRate,
            txtFirstRepaymentInsufficientLoan, txtLoanAmountRate, txtFirstRepaymentDate,
            txtCostTotal, txtCostInsufficient, txtCautionMoneyTotalCost, txtCautionMoneyInsufficientCost,
            txtCautionMoneyRate, txtGuaranteeServiceCostRate, txtFinancingGuaranteeServiceCostRate;
    /**
     * Input fields. Most have a myTextWatcher whose title is the preference key the field is saved
     * under, and that title picks the formula run on each change.
     */
    private EditText editDeposit, editDownpayment, editBalance, editBalancePaymentMethod,
            editQualityAssurancePaymentMethod, editPeriods, editInterest, editInterestPaymentMethod,
            editLoanAmount, editLoanPeriodNumber, editLoanInterest,
            editFirstRepaymentInsufficientPaymentMethod, editTransportationCost,
            editLiftingMachineCost, editCautionMoney,
            editInsuranceCost, editInsurancePeriods, editInsuranceCautionMoney,
            editMortgageNotarizationCost, editCreditInvestigationCost, editGpsCost, editOtherCost,
            editLiftCautionMoneyCost, editCautionMoneyInsufficientCostRepaymentMethod,
            editCost, editCostInsufficientRepaymentMethod, editZzpaymentPeriod,
            editGuaranteeServiceCost, editFinancingGuaranteeServiceCost;
    /**
     * Rows whose visibility the four set*View methods switch per sales mode; the sales mode row
     * and the two date rows also act as click targets when editing is allowed.
     */
    private LinearLayout layoutSaleMode, layoutDownpaymentDate, layoutFirstRepaymentDate,
            layoutBalance, layoutQualityAssurance, layoutQualityAssurancePaymentMethod, layoutPeriods,
            layoutInterest, layoutInterestPaymentMethod, layoutCostInsufficient,
            layoutCost, layoutLiftingMachineCost,
            layoutNotFullPayment, layoutFullPayment, layoutGuaranteeServiceCost, layoutFinancingGuaranteeServiceCost,
            layoutZzpaymentPeriod, layoutCostInsufficientRepaymentMethod, layoutCostTotal;
    /**
     * Switched together with the rows: viewPayFullorStages is shown in full payment and
     * instalments, and viewPayMortgageorFinancing in the mortgage and financing modes.
     */
    private View viewPayFullorStages, viewPayMortgageorFinancing;

    /**
     * Request code for the sales mode picker, matched in onActivityResult.
     */
    private final static int NUM_SALES_MODE = 1000;
    /**
     * The six payment type codes, compared with the integer value of the stored Zzpaymenttype or
     * of the picker's key. Codes 30 and 40 share the mortgage layout and formulas, and 50 and 60
     * share the financing ones.
     */
    private final static int NUM_FULL_PAYMENT = 10; // Full payment
    private final static int NUM_INSTALMENTS = 20; // Instalments
    private final static int NUM_DO_MORTGAGE = 30; // Do mortgage
    private final static int NUM_BY_MORTGAGE = 40; //By mortgage
    private final static int NUM_DO_FINANCING = 50; //do financing
    private final static int NUM_BY_FINANCING = 60; //by financing

    /**
     * 初始化控件
     */
    private void initView() {
        titleContent = (TextView) this.findViewById(R.id.titleContent);
        // The title back button takes the same save-and-finish path as the hardware back key.
        btnBack = (Button) this.findViewById(R.id.backBtn);
        btnBack.setOnClickListener(this);
        titleContent.setText(R.string.yixiangdingdan);


        txtMentioningMachine = (TextView) findViewById(R.id.txtMentioningMachine);
        txtMentioningMachineRate = (TextView) findViewById(R.id.txtMentioningMachineRate);
        txtSaleMode = (TextView) findViewById(R.id.txtSaleMode);
        layoutSaleMode = (LinearLayout) findViewById(R.id.layoutSaleMode);
        layoutZzpaymentPeriod = (LinearLayout) findViewById(R.id.layoutZzpaymentPeriod);

        editDeposit = (EditText) findViewById(R.id.editDeposit);
        editDownpayment = (EditText) findViewById(R.id.editDownpayment);
        txtDownpaymentRate = (TextView) findViewById(R.id.txtDownpaymentRate);
        layoutDownpaymentDate = (LinearLayout) findViewById(R.id.layoutDownpaymentDate);
        txtDownpaymentDate = (TextView) findViewById(R.id.txtDownpaymentDate);
        viewPayFullorStages = findViewById(R.id.viewPayFullorStages);
        viewPayMortgageorFinancing = findViewById(R.id.viewPayMortgageorFinancing);

        editBalance = (EditText) findViewById(R.id.editBalance);
        txtBalanceRate = (TextView) findViewById(R.id.txtBalanceRate);
        editBalancePaymentMethod = (EditText) findViewById(R.id.editBalancePaymentMethod);

        txtQualityAssurance = (TextView) findViewById(R.id.txtQualityAssurance);
        editQualityAssurancePaymentMethod = (EditText) findViewById(R.id.editQualityAssurancePaymentMethod);
        txtQualityAssuranceRate = (TextView) findViewById(R.id.txtQualityAssuranceRate);
        layoutQualityAssurance = (LinearLayout) findViewById(R.id.layoutQualityAssurance);
        layoutQualityAssurancePaymentMethod = (LinearLayout) findViewById(R.id.layoutQualityAssurancePaymentMethod);
        layoutCostTotal = (LinearLayout) findViewById(R.id.layoutCostTotal);

        layoutBalance = (LinearLayout) findViewById(R.id.layoutBalance);
        layoutPeriods = (LinearLayout) findViewById(R.id.layoutPeriods);
        layoutInterest = (LinearLayout) findViewById(R.id.layoutInterest);
        layoutInterestPaymentMethod = (LinearLayout) findViewById(R.id.layoutInterestPaymentMethod);
        editPeriods = (EditText) findViewById(R.id.editPeriods);
        editInterest = (EditText) findViewById(R.id.editInterest);
        editInterestPaymentMethod = (EditText) findViewById(R.id.editInterestPaymentMethod);
        editZzpaymentPeriod = (EditText) findViewById(R.id.editZzpaymentPeriod);

        layoutFirstRepaymentDate = (LinearLayout) findViewById(R.id.layoutFirstRepaymentDate);
        editLoanAmount = (EditText) findViewById(R.id.editLoanAmount);
        editLoanPeriodNumber = (EditText) findViewById(R.id.editLoanPeriodNumber);
        editLoanInterest = (EditText) findViewById(R.id.editLoanInterest);
        txtFirstRepaymentInsufficientLoan = (TextView) findViewById(R.id.txtFirstRepaymentInsufficientLoan);
        editFirstRepaymentInsufficientPaymentMethod = (EditText) findViewById(R.id.editFirstRepaymentInsufficientPaymentMethod);
        txtLoanAmountRate = (TextView) findViewById(R.id.txtLoanAmountRate);
        txtFirstRepaymentDate = (TextView) findViewById(R.id.txtFirstRepaymentDate);

        editTransportationCost = (EditText) findViewById(R.id.editTransportationCost);
        txtCostTotal = (TextView) findViewById(R.id.txtCostTotal);
        layoutCost = (LinearLayout) findViewById(R.id.layoutCost);
        layoutLiftingMachineCost = (LinearLayout) findViewById(R.id.layoutLiftingMachineCost);
        layoutCostInsufficient = (LinearLayout) findViewById(R.id.layoutCostInsufficient);
        layoutCostInsufficientRepaymentMethod = (LinearLayout) findViewById(R.id.layoutCostInsufficientRepaymentMethod);
        editCost = (EditText) findViewById(R.id.editCost);
        txtCostInsufficient = (TextView) findViewById(R.id.txtCostInsufficient);
        editLiftingMachineCost = (EditText) findViewById(R.id.editLiftingMachineCost);
        editCostInsufficientRepaymentMethod = (EditText) findViewById(R.id.editCostInsufficientRepaymentMethod);

        layoutFullPayment = (LinearLayout) findViewById(R.id.layoutFullPayment);
        layoutNotFullPayment = (LinearLayout) findViewById(R.id.layoutNotFullPayment);
        layoutGuaranteeServiceCost = (LinearLayout) findViewById(R.id.layoutGuaranteeServiceCost);
        layoutFinancingGuaranteeServiceCost = (LinearLayout) findViewById(R.id.layoutFinancingGuaranteeServiceCost);

        editCautionMoney = (EditText) findViewById(R.id.editCautionMoney);
        editInsuranceCost = (EditText) findViewById(R.id.editInsuranceCost);
        editInsurancePeriods = (EditText) findViewById(R.id.editInsurancePeriods);
        editInsuranceCautionMoney = (EditText) findViewById(R.id.editInsuranceCautionMoney);
        editMortgageNotarizationCost = (EditText) findViewById(R.id.editMortgageNotarizationCost);
        editCreditInvestigationCost = (EditText) findViewById(R.id.editCreditInvestigationCost);
        editGpsCost = (EditText) findViewById(R.id.editGpsCost);
        editOtherCost = (EditText) findViewById(R.id.editOtherCost);

        txtCautionMoneyTotalCost = (TextView) findViewById(R.id.txtCautionMoneyTotalCost);
        editLiftCautionMoneyCost = (EditText) findViewById(R.id.editLiftCautionMoneyCost);
        txtCautionMoneyInsufficientCost = (TextView) findViewById(R.id.txtCautionMoneyInsufficientCost);
        editCautionMoneyInsufficientCostRepaymentMethod = (EditText) findViewById(R.id.editCautionMoneyInsufficientCostRepaymentMethod);
        txtCautionMoneyRate = (TextView) findViewById(R.id.txtCautionMoneyRate);

        editGuaranteeServiceCost = (EditText) findViewById(R.id.editGuaranteeServiceCost);
        editFinancingGuaranteeServiceCost = (EditText) findViewById(R.id.editFinancingGuaranteeServiceCost);
        txtGuaranteeServiceCostRate = (TextView) findViewById(R.id.txtGuaranteeServiceCostRate);
        txtFinancingGuaranteeServiceCostRate = (TextView) findViewById(R.id.txtFinancingGuaranteeServiceCostRate);

        // Each watcher carries the preference key of its field, and a change recomputes the
        // dependent outputs through calculationAllResult. Keys with no branch there, such as
        // Zzrepaydeposit, Zzfstlackperiod, Zzinterestsum or the payment-method keys, trigger no
        // calculation.
        editDownpayment.addTextChangedListener(new myTextWatcher("Zzfirstpayloan"));
        editDeposit.addTextChangedListener(new myTextWatcher("Zzrepaydeposit"));
        editBalance.addTextChangedListener(new myTextWatcher("Zzbalance"));
        editBalancePaymentMethod.addTextChangedListener(new myTextWatcher("Zzbalancepayway"));
        editQualityAssurancePaymentMethod.addTextChangedListener(new myTextWatcher("Zzwarrantypayway"));
        editPeriods.addTextChangedListener(new myTextWatcher("Zzfstlackperiod"));
        editInterest.addTextChangedListener(new myTextWatcher("Zzinterestsum"));
        editInterestPaymentMethod.addTextChangedListener(new myTextWatcher("Zzinterestpayway"));
        editTransportationCost.addTextChangedListener(new myTextWatcher("Zztransfee"));
        editCautionMoney.addTextChangedListener(new myTextWatcher("Zzdeposit"));
        editInsuranceCost.addTextChangedListener(new myTextWatcher("Zzpremium"));
        editInsuranceCautionMoney.addTextChangedListener(new myTextWatcher("Zzdepositinsr"));
        editMortgageNotarizationCost.addTextChangedListener(new myTextWatcher("Zzpledgefee"));
        editCreditInvestigationCost.addTextChangedListener(new myTextWatcher("Zzcrdsurveyfee"));
        editGpsCost.addTextChangedListener(new myTextWatcher("Zzgpsfee"));
        editOtherCost.addTextChangedListener(new myTextWatcher("Zzotherfee"));
        editLiftCautionMoneyCost.addTextChangedListener(new myTextWatcher("Zzfetchfeesum"));
        editGuaranteeServiceCost.addTextChangedListener(new myTextWatcher("Zzajfee"));
        editFinancingGuaranteeServiceCost.addTextChangedListener(new myTextWatcher("Zzrzfactamount"));
        editCost.addTextChangedListener(new myTextWatcher("Zzfeebx"));
        editLiftingMachineCost.addTextChangedListener(new myTextWatcher("Zztjtransfee"));
        editCostInsufficientRepaymentMethod.addTextChangedListener(new myTextWatcher("Zzlackpaytype"));
        editLoanAmount.addTextChangedListener(new myTextWatcher("Zzloanamount"));

        // Locked statuses get read-only, greyed widgets. Any other status, null included,
        // registers the click rows instead. Watchers are attached in both cases, so loaded values
        // still drive the calculations.
        if (!"DENY".equals(status)
                && !"PASS".equals(status)
                && !"SUBM".equals(status)
                && !"CANC".equals(status)) {
            showEditView();
        } else {
            showTextView();
        }
    }

    /**
     * Read-only mode greys the three click rows without giving them listeners, then disables and
     * greys every edit field, so none of them accepts typing while the status is locked.
     */
    private void showTextView() {

        layoutSaleMode.setBackgroundColor(getResources().getColor(
                R.color.disable_color));
        layoutDownpaymentDate.setBackgroundColor(getResources().getColor(
                R.color.disable_color));
        layoutFirstRepaymentDate.setBackgroundColor(getResources().getColor(
                R.color.disable_color));

        // editZzpaymentPeriod and the loan and insurance period fields have no watcher, but they
        // are disabled here all the same.
        editBalance.setEnabled(false);
        editDeposit.setEnabled(false);
        editDownpayment.setEnabled(false);
        editBalancePaymentMethod.setEnabled(false);
        editQualityAssurancePaymentMethod.setEnabled(false);
        editPeriods.setEnabled(false);
        editInterest.setEnabled(false);
        editInterestPaymentMethod.setEnabled(false);
        editLoanAmount.setEnabled(false);
        editLoanPeriodNumber.setEnabled(false);
        editLoanInterest.setEnabled(false);
        editFirstRepaymentInsufficientPaymentMethod.setEnabled(false);
        editTransportationCost.setEnabled(false);
        editCost.setEnabled(false);
        editLiftingMachineCost.setEnabled(false);
        editCostInsufficientRepaymentMethod.setEnabled(false);
        editCautionMoney.setEnabled(false);
        editInsuranceCost.setEnabled(false);
        editInsurancePeriods.setEnabled(false);
        editInsuranceCautionMoney.setEnabled(false);
        editMortgageNotarizationCost.setEnabled(false);
        editCreditInvestigationCost.setEnabled(false);
        editGpsCost.setEnabled(false);
        editOtherCost.setEnabled(false);
        editLiftCautionMoneyCost.setEnabled(false);
        editCautionMoneyInsufficientCostRepaymentMethod.setEnabled(false);
        editGuaranteeServiceCost.setEnabled(false);
        editFinancingGuaranteeServiceCost.setEnabled(false);
        editZzpaymentPeriod.setEnabled(false);

        //TextView背景修改
        editBalance.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editDeposit.setBackgroundColor(getResources()
                .getColor(R.color.disable_color));
        editDownpayment.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editBalancePaymentMethod.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editQualityAssurancePaymentMethod.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editPeriods.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editInterest.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editInterestPaymentMethod.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editLoanAmount.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editLoanPeriodNumber.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editLoanInterest.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editFirstRepaymentInsufficientPaymentMethod.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editTransportationCost.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editCost.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editLiftingMachineCost.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editCostInsufficientRepaymentMethod.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editCautionMoney.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editInsuranceCost.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editInsurancePeriods.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editInsuranceCautionMoney.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editMortgageNotarizationCost.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editCreditInvestigationCost.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editGpsCost.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editOtherCost.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editLiftCautionMoneyCost.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editCautionMoneyInsufficientCostRepaymentMethod.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editGuaranteeServiceCost.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editFinancingGuaranteeServiceCost.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editZzpaymentPeriod.setBackgroundColor(getResources().getColor(R.color.disable_color));
    }

    /**
     * Makes the sales mode row and both date rows clickable. Edit fields are not touched here;
     * editBalance is later enabled or disabled by setFullView or setstagesView.
     */
    private void showEditView() {

        layoutSaleMode.setOnClickListener(this);
        layoutDownpaymentDate.setOnClickListener(this);
        layoutFirstRepaymentDate.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {


        // A missing or empty Zzpaymenttype takes the default ZS01 entry and stores its value at
        // once, so the watchers fired by the setText calls below already find a mode to branch on.
        if ("".equals(shared_intent_info.getString("Zzpaymenttype", ""))) {
            DropData dropData = CommonUtils.setDefaultValue(this, "ZS01", 0);
            txtSaleMode.setText(dropData.getStrDtext());
            txtSaleMode.setTag(dropData.getStrDomva());
            putSharedData("Zzpaymenttype", dropData.getStrDomva());
        } else {
            // Otherwise the stored code is shown as its ZS01 display text and kept as the tag that
            // the switch at the end of this method reads.
            txtSaleMode.setText(CommonUtils.getDropValue(
                    shared_intent_info.getString("Zzpaymenttype", ""),
                    CommonUtils.getDataBaseData(this, "strClass",
                            "=", "ZS01")));
            txtSaleMode
                    .setTag(shared_intent_info.getString("Zzpaymenttype", "10"));
        }
        // Because initView attached the watchers first, each setText on a watched field below runs
        // calculationAllResult. Outputs set from preferences on later lines replace what those
        // calculations wrote; for example, txtDownpaymentRate is set right after editDownpayment.
        txtMentioningMachine.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzfetchmachfund", "")));
        txtMentioningMachineRate.setText(CommonUtils.to_Percentage_2(shared_intent_info.getString("Zzfetchmrate", "")));

        editDeposit.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzrepaydeposit", "")));
        editDownpayment.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzfirstpayloan", "")));
        txtDownpaymentRate.setText(CommonUtils.to_Percentage_2(shared_intent_info.getString("Zzfirstpayscale", "")));
        txtDownpaymentDate.setText(shared_intent_info.getString("Zzfirstpaydate", ""));

        editBalance.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzbalance", "")));
        editBalancePaymentMethod.setText(shared_intent_info.getString("Zzbalancepayway", ""));
        txtBalanceRate.setText(CommonUtils.to_Percentage_2(shared_intent_info.getString("Zzbalancescale", "")));

        txtQualityAssurance.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzwarrantyamount", "")));
        editQualityAssurancePaymentMethod.setText(shared_intent_info.getString("Zzwarrantypayway", ""));
        txtQualityAssuranceRate.setText(CommonUtils.to_Percentage_2(shared_intent_info.getString("Zzwarrantyscale", "")));

        // Period counts go through To_Int and back to text, so the field shows the integer form of
        // the stored string.
        editPeriods.setText(CommonUtils.To_String(CommonUtils.To_Int(shared_intent_info.getString("Zzfstlackperiod", ""))));
        editInterest.setText(shared_intent_info.getString("Zzinterestsum", ""));
        editInterestPaymentMethod.setText(shared_intent_info.getString("Zzinterestpayway", ""));

        // In mortgage and financing modes this fires the loan calculation before the service cost
        // fields are loaded; the switch at the end then sets the stored service cost and rate.
        editLoanAmount.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzloanamount", "")));
        editLoanPeriodNumber.setText(CommonUtils.To_String(CommonUtils.To_Int(shared_intent_info.getString("Zzloanperiod", ""))));
        editLoanInterest.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzloaninterest", "")));
        txtFirstRepaymentInsufficientLoan.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzfstpaylackloan", "")));
        editFirstRepaymentInsufficientPaymentMethod.setText(shared_intent_info.getString("Zzfirstpaylackpy", ""));
        txtLoanAmountRate.setText(CommonUtils.to_Percentage_2(shared_intent_info.getString("Zzloanscale", "")));
        // The literal text null stored for the first repayment date is replaced in preferences by
        // an empty string before it is displayed.
        if(shared_intent_info.getString("Zzrepaystartd","").equals("null")){
            putSharedData("Zzrepaystartd", "");
        }
        txtFirstRepaymentDate.setText(shared_intent_info.getString("Zzrepaystartd", ""));

        editTransportationCost.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zztransfee", "")));
        // Zzsumfee fills both the full-payment cost total and, further down, the caution money
        // total. saveData writes it back from whichever of the two matches the mode.
        txtCostTotal.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzsumfee", "")));
        editCost.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzfeebx", "")));

        editLiftingMachineCost.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zztjtransfee", "")));
        txtCostInsufficient.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zztransfeelack", "")));
        editZzpaymentPeriod.setText(CommonUtils.To_String((shared_intent_info.getString("ZzpaymentPeriod", ""))));
        editCostInsufficientRepaymentMethod.setText(shared_intent_info.getString("Zzlackpaytype", ""));

        editCautionMoney.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzdeposit", "")));
        editInsuranceCost.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzpremium", "")));
        editInsurancePeriods.setText(CommonUtils.To_String(CommonUtils.To_Int(shared_intent_info.getString("Zzinsrperiod", ""))));
        editInsuranceCautionMoney.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzdepositinsr", "")));
        editMortgageNotarizationCost.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzpledgefee", "")));
        editCreditInvestigationCost.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzcrdsurveyfee", "")));
        editGpsCost.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzgpsfee", "")));
        editOtherCost.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzotherfee", "")));

        txtCautionMoneyTotalCost.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzsumfee", "")));
        editLiftCautionMoneyCost.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzfetchfeesum", "")));
        txtCautionMoneyInsufficientCost.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzdepositfeelack", "")));
        editCautionMoneyInsufficientCostRepaymentMethod.setText(shared_intent_info.getString("Zzdepofeepaytyp", ""));
        txtCautionMoneyRate.setText(CommonUtils.to_Percentage_2(shared_intent_info.getString("Zzdepositscale", "")));

        txtFirstRepaymentDate.setText(shared_intent_info.getString("Zzrepaystartd", ""));
        // Row visibility follows the tag set above. A tag matching none of the six codes leaves
        // the rows as the layout defines them.
        switch (CommonUtils.To_Int(txtSaleMode.getTag())) {
            case NUM_FULL_PAYMENT:
                setFullView();

                break;
            case NUM_INSTALMENTS:
                setstagesView();
                break;
            case NUM_DO_MORTGAGE:
                setMortgageView();
                // In mortgage modes, setting the guarantee cost fires its Zzajfee watcher, which
                // recomputes the rate and totals; the stored rate on the next line then replaces
                // the recomputed one.
                editGuaranteeServiceCost.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzajfee", "")));
                txtGuaranteeServiceCostRate.setText(CommonUtils.to_Percentage_2(shared_intent_info.getString("Zzajfactscale", "")));
                break;
            case NUM_BY_MORTGAGE:
                setMortgageView();
                editGuaranteeServiceCost.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzajfee", "")));
                txtGuaranteeServiceCostRate.setText(CommonUtils.to_Percentage_2(shared_intent_info.getString("Zzajfactscale", "")));
                break;
            case NUM_DO_FINANCING:
                setfinancingView();
                // In financing modes, setting this field fires its Zzrzfactamount watcher, which
                // recomputes the rate and totals; the stored rate on the next line then replaces
                // the recomputed one.
                editFinancingGuaranteeServiceCost.setText(shared_intent_info.getString("Zzrzfactamount", ""));
                txtFinancingGuaranteeServiceCostRate.setText(CommonUtils.to_Percentage_2(shared_intent_info.getString("Zzrzfactscale", "")));
                break;
            case NUM_BY_FINANCING:
                setfinancingView();
                editFinancingGuaranteeServiceCost.setText(shared_intent_info.getString("Zzrzfactamount", ""));
                txtFinancingGuaranteeServiceCostRate.setText(CommonUtils.to_Percentage_2(shared_intent_info.getString("Zzrzfactscale", "")));
                break;
        }
    }

    /**
     * Reads the launch extras and picks the preferences file before initView, because initView
     * checks status and initData reads the file. initView must also come before initData, so the
     * widgets exist and the watchers are attached when the values are loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intentorder_create_closing_conditions_full_payment);
        strhandlerFlag = this.getIntent().getStringExtra("handlerFlag");
        iEquipmentQuantity = this.getIntent().getIntExtra("iEquipmentQuantity", 0);
        dEquipmentAmount = this.getIntent().getDoubleExtra("dEquipmentAmount", 0.0);
        intentExtras = this.getIntent().getExtras();
        status = intentExtras.getString("status");
        // Creating and editing use separate preference files, so values typed for a new order and
        // those of an opened order are kept under different files.
        if ("create".equals(strhandlerFlag)) {
            shared_intent_info = getSharedPreferences("intent_create", MODE_PRIVATE);
        } else {
            shared_intent_info = getSharedPreferences("intent_info", MODE_PRIVATE);
        }
        initView();
        initData();
    }

    /**
     * Dispatches by view id. The date rows and the sales mode row reach here only when
     * showEditView registered them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                // Values are saved before finishing. The caller gets RESULT_CANCELED with its own
                // launch intent, so the edited data reaches it only through the preferences file.
                saveData();
                setResult(RESULT_CANCELED, getIntent());
                finish();
                break;
            case R.id.layoutSaleMode://销售模式
                // Opens SpinnerChoiceActivity for the ZS01 class. Its reply comes back in
                // onActivityResult under NUM_SALES_MODE, with content and key extras.
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("strClass", "ZS01");
                b.putString("strTitle", getString(R.string.xiaoshoufangshi));
                intent.putExtras(b);
                intent.setClass(IntentOrderCreateClosingConditionsActivity.this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_SALES_MODE);
                break;
            case R.id.layoutDownpaymentDate://首付日期
                // CommonUtils.setTextViewDate fills this view; whatever text it holds when the
                // screen closes is stored under Zzfirstpaydate by saveData.
                CommonUtils.setTextViewDate(IntentOrderCreateClosingConditionsActivity.this, txtDownpaymentDate);
                break;
            case R.id.layoutFirstRepaymentDate://首次还款时间
                // Same for the first repayment date, stored under Zzrepaystartd.
                CommonUtils.setTextViewDate(IntentOrderCreateClosingConditionsActivity.this, txtFirstRepaymentDate);
                break;
            default:
                break;
        }
    }

    /**
     * The hardware back key follows the same path as the title back button: save, report
     * RESULT_CANCELED, finish.
     */
    @Override
    public void onBackPressed() {
        saveData();
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    /**
     * Writes the displayed values to the chosen preferences file, one commit per key. Rate texts
     * have the percent sign stripped so initData can format them again with to_Percentage_2.
     */
    private void saveData() {
        putSharedData("Zzfetchmachfund", CommonUtils.To_String(txtMentioningMachine.getText()));
        putSharedData("Zzfetchmrate", CommonUtils.To_String(txtMentioningMachineRate.getText()).replace("%",""));

        // The sales mode is saved from the tag, which holds the code, not from the visible text.
        putSharedData("Zzpaymenttype", CommonUtils.To_String(txtSaleMode.getTag()));
        putSharedData("Zzrepaydeposit", CommonUtils.To_String(editDeposit.getText()));
        putSharedData("Zzfirstpayloan", CommonUtils.To_String(editDownpayment.getText()));
        putSharedData("Zzfirstpayscale", CommonUtils.To_String(txtDownpaymentRate.getText()).replace("%",""));
        putSharedData("Zzfirstpaydate", CommonUtils.To_String(txtDownpaymentDate.getText()));

        putSharedData("Zzloanamount", CommonUtils.To_String(editLoanAmount.getText()));
        putSharedData("Zzloanperiod", CommonUtils.To_String(editLoanPeriodNumber.getText()));
        putSharedData("Zzloaninterest", CommonUtils.To_String(editLoanInterest.getText()));
        putSharedData("Zzfstpaylackloan", CommonUtils.To_String(txtFirstRepaymentInsufficientLoan.getText()));
        putSharedData("Zzfirstpaylackpy", CommonUtils.To_String(editFirstRepaymentInsufficientPaymentMethod.getText()));
        putSharedData("Zzloanscale", CommonUtils.To_String(txtLoanAmountRate.getText()).replace("%",""));
        putSharedData("Zzrepaystartd", CommonUtils.To_String(txtFirstRepaymentDate.getText()));

        putSharedData("Zzbalance", CommonUtils.To_String(editBalance.getText()));
        putSharedData("Zzbalancepayway", CommonUtils.To_String(editBalancePaymentMethod.getText()));
        putSharedData("Zzbalancescale", CommonUtils.To_String(txtBalanceRate.getText()).replace("%",""));

        putSharedData("Zzwarrantyamount", CommonUtils.To_String(txtQualityAssurance.getText()));
        putSharedData("Zzwarrantyscale", CommonUtils.To_String(txtQualityAssuranceRate.getText()).replace("%",""));
        putSharedData("Zzwarrantypayway", CommonUtils.To_String(editQualityAssurancePaymentMethod.getText()));

        putSharedData("Zzfstlackperiod", CommonUtils.To_String(editPeriods.getText()));
        putSharedData("Zzinterestsum", CommonUtils.To_String(editInterest.getText()));
        putSharedData("ZzpaymentPeriod", CommonUtils.To_String(editZzpaymentPeriod.getText()));
        putSharedData("Zzinterestpayway", CommonUtils.To_String(editInterestPaymentMethod.getText()));

        putSharedData("Zztransfee", CommonUtils.To_String(editTransportationCost.getText()));
        putSharedData("Zzfeebx", CommonUtils.To_String(editCost.getText()));
        putSharedData("Zztjtransfee", CommonUtils.To_String(editLiftingMachineCost.getText()));
        putSharedData("Zztransfeelack", CommonUtils.To_String(txtCostInsufficient.getText()));
        putSharedData("Zzlackpaytype", CommonUtils.To_String(editCostInsufficientRepaymentMethod.getText()));

        putSharedData("Zzdeposit", CommonUtils.To_String(editCautionMoney.getText()));
        putSharedData("Zzdepositscale", CommonUtils.To_String(txtCautionMoneyRate.getText()).replace("%",""));
        putSharedData("Zzpremium", CommonUtils.To_String(editInsuranceCost.getText()));
        putSharedData("Zzinsrperiod", CommonUtils.To_String(editInsurancePeriods.getText()));
        putSharedData("Zzdepositinsr", CommonUtils.To_String(editInsuranceCautionMoney.getText()));
        putSharedData("Zzajfee", CommonUtils.To_String(editGuaranteeServiceCost.getText()));
        putSharedData("Zzrzfactamount", CommonUtils.To_String(editFinancingGuaranteeServiceCost.getText()));
        putSharedData("Zzpledgefee", CommonUtils.To_String(editMortgageNotarizationCost.getText()));
        putSharedData("Zzcrdsurveyfee", CommonUtils.To_String(editCreditInvestigationCost.getText()));
        putSharedData("Zzgpsfee", CommonUtils.To_String(editGpsCost.getText()));
        putSharedData("Zzotherfee", CommonUtils.To_String(editOtherCost.getText()));
        // Zzsumfee comes from txtCostTotal in full payment (code 10) and from
        // txtCautionMoneyTotalCost otherwise. The check reads the stored mode, which
        // onActivityResult writes together with the tag.
        if ("10".equals(shared_intent_info.getString("Zzpaymenttype", ""))) {
            putSharedData("Zzsumfee", CommonUtils.To_String(txtCostTotal.getText()));
        } else {
            putSharedData("Zzsumfee", CommonUtils.To_String(txtCautionMoneyTotalCost.getText()));
        }
        putSharedData("Zzfetchfeesum", CommonUtils.To_String(editLiftCautionMoneyCost.getText()));
        putSharedData("Zzdepositfeelack", CommonUtils.To_String(txtCautionMoneyInsufficientCost.getText()));
        putSharedData("Zzdepofeepaytyp", CommonUtils.To_String(editCautionMoneyInsufficientCostRepaymentMethod.getText()));

        // Service cost rates for both mortgage and financing are saved whatever the mode;
        // setEmptyText blanks them when the mode changes.
        putSharedData("Zzajfactscale",CommonUtils.To_String(txtGuaranteeServiceCostRate.getText()).replace("%",""));
        putSharedData("Zzrzfactscale",CommonUtils.To_String(txtFinancingGuaranteeServiceCostRate.getText()).replace("%",""));
    }

    /**
     * Handles only the sales mode reply. resultCode is not checked, and a null data intent leaves
     * everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case NUM_SALES_MODE:// 销售模式
                    // The shown text and the tag both change before the fields are cleared, so
                    // saveData would store the new code even if nothing else were edited.
                    txtSaleMode.setText(bundle.getString("content"));
                    txtSaleMode.setTag(bundle.getString("key"));
                    // Fields are cleared while Zzpaymenttype still holds the old mode, so the
                    // watchers fired by each blanking run the old mode's formulas. The new mode is
                    // stored only afterwards, and later edits use it.
                    setEmptyText();
                    putSharedData("Zzpaymenttype", bundle.getString("key"));
                    // Integer.valueOf parses the picker key. A value outside the six codes matches
                    // no case, and the rows stay as the previous mode left them.
                    switch (Integer.valueOf(bundle.getString("key"))) {
                        case NUM_FULL_PAYMENT:
                            setFullView();
                            break;
                        case NUM_INSTALMENTS:
                            setstagesView();
                            break;
                        case NUM_DO_MORTGAGE:
                            setMortgageView();
                            break;
                        case NUM_BY_MORTGAGE:
                            setMortgageView();
                            break;
                        case NUM_DO_FINANCING:
                            setfinancingView();
                            break;
                        case NUM_BY_FINANCING:
                            setfinancingView();
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Full payment: the balance is typed by the user, so it is enabled and white unless the order
     * is locked. In instalments
     * it is computed and read-only. This mode shows the quality assurance rows and the cost total,
     * and hides periods, interest and the payment period row.
     */
    private void setFullView() {
        layoutZzpaymentPeriod.setVisibility(View.GONE);
        layoutBalance.setVisibility(View.VISIBLE);
        // Only unlocked orders get an editable, white balance; locked ones keep the disabled, grey
        // state set by showTextView.
        if (!"DENY".equals(status)
                && !"PASS".equals(status)
                && !"SUBM".equals(status)
                && !"CANC".equals(status)) {
            editBalance.setEnabled(true);
            editBalance.setBackgroundColor(getResources().getColor(R.color.white));
        }
        layoutFullPayment.setVisibility(View.VISIBLE);
        layoutNotFullPayment.setVisibility(View.GONE);
        viewPayFullorStages.setVisibility(View.VISIBLE);
        viewPayMortgageorFinancing.setVisibility(View.GONE);

        layoutPeriods.setVisibility(View.GONE);
        layoutInterest.setVisibility(View.GONE);
        layoutInterestPaymentMethod.setVisibility(View.GONE);

        layoutQualityAssurance.setVisibility(View.VISIBLE);
        layoutQualityAssurancePaymentMethod.setVisibility(View.VISIBLE);
        layoutCostTotal.setVisibility(View.VISIBLE);
    }

    /**
     * In instalments the balance is derived from the first payment, so the field is disabled here
     * whatever the status. The periods, interest and payment period rows are shown, and quality
     * assurance and the cost total are hidden.
     */
    private void setstagesView() {
        layoutZzpaymentPeriod.setVisibility(View.VISIBLE);
        layoutBalance.setVisibility(View.VISIBLE);
        editBalance.setEnabled(false);
        editBalance.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutFullPayment.setVisibility(View.GONE);
        layoutNotFullPayment.setVisibility(View.VISIBLE);
        // Both service cost rows are hidden here; the mortgage and financing views each show one
        // of them.
        layoutGuaranteeServiceCost.setVisibility(View.GONE);
        layoutFinancingGuaranteeServiceCost.setVisibility(View.GONE);
        viewPayFullorStages.setVisibility(View.VISIBLE);
        viewPayMortgageorFinancing.setVisibility(View.GONE);

        layoutPeriods.setVisibility(View.VISIBLE);
        layoutInterest.setVisibility(View.VISIBLE);
        layoutInterestPaymentMethod.setVisibility(View.VISIBLE);

        layoutQualityAssurance.setVisibility(View.GONE);
        layoutQualityAssurancePaymentMethod.setVisibility(View.GONE);
        layoutCostTotal.setVisibility(View.GONE);
    }

    /**
     * Mortgage modes (30 and 40) show the guarantee service row and the mortgage/financing
     * separator. Balance, periods, interest and quality assurance rows are not set here, so they
     * keep the visibility left by the previous view method or by the layout.
     */
    private void setMortgageView() {
        layoutZzpaymentPeriod.setVisibility(View.GONE);
        layoutFullPayment.setVisibility(View.GONE);
        layoutNotFullPayment.setVisibility(View.VISIBLE);
        layoutGuaranteeServiceCost.setVisibility(View.VISIBLE);
        layoutFinancingGuaranteeServiceCost.setVisibility(View.GONE);
        viewPayFullorStages.setVisibility(View.GONE);
        viewPayMortgageorFinancing.setVisibility(View.VISIBLE);
        layoutCostTotal.setVisibility(View.GONE);
    }

    /**
     * Financing modes (50 and 60) match the mortgage view, except that the financing service row
     * replaces the guarantee one; rows not named here also keep their previous visibility.
     */
    private void setfinancingView() {
        layoutZzpaymentPeriod.setVisibility(View.GONE);
        layoutFullPayment.setVisibility(View.GONE);
        layoutNotFullPayment.setVisibility(View.VISIBLE);
        layoutGuaranteeServiceCost.setVisibility(View.GONE);
        layoutFinancingGuaranteeServiceCost.setVisibility(View.VISIBLE);
        viewPayFullorStages.setVisibility(View.GONE);
        viewPayMortgageorFinancing.setVisibility(View.VISIBLE);
        layoutCostTotal.setVisibility(View.GONE);
    }

    /**
     * Blanks the amount, rate, date and method texts of every mode. Watched fields fire
     * calculationAllResult as they are blanked, under the mode still stored, so an output cleared
     * before such a field can receive a recomputed value afterwards.
     */
    private void setEmptyText() {

        txtCostTotal.setText("");
        editLiftingMachineCost.setText("");
        editGuaranteeServiceCost.setText("");
        editFinancingGuaranteeServiceCost.setText("");
        txtGuaranteeServiceCostRate.setText("");
        txtFinancingGuaranteeServiceCostRate.setText("");
        txtMentioningMachine.setText("");
        txtMentioningMachineRate.setText("");
        editDeposit.setText("");
        editDownpayment.setText("");
        txtDownpaymentRate.setText("");
        txtDownpaymentDate.setText("");
        editBalance.setText("");
        txtBalanceRate.setText("");
        editBalancePaymentMethod.setText("");
        txtBalanceRate.setText("");
        txtQualityAssurance.setText("");
        editQualityAssurancePaymentMethod.setText("");
        txtQualityAssuranceRate.setText("");
        editPeriods.setText("");
        editInterest.setText("");
        editInterestPaymentMethod.setText("");
        editLoanAmount.setText("");
        editLoanPeriodNumber.setText("");
        editLoanInterest.setText("");
        txtFirstRepaymentInsufficientLoan.setText("");
        editFirstRepaymentInsufficientPaymentMethod.setText("");
        txtLoanAmountRate.setText("");
        txtFirstRepaymentDate.setText("");

        editCost.setText("");
        txtCostInsufficient.setText("");
        editCostInsufficientRepaymentMethod.setText("");

        editTransportationCost.setText("");
        editCautionMoney.setText("");
        editInsuranceCost.setText("");
        editInsurancePeriods.setText("");
        editInsuranceCautionMoney.setText("");
        editMortgageNotarizationCost.setText("");
        editCreditInvestigationCost.setText("");
        editGpsCost.setText("");
        editOtherCost.setText("");
        txtCautionMoneyTotalCost.setText("");
        editLiftCautionMoneyCost.setText("");
        txtCautionMoneyInsufficientCost.setText("");
        editCautionMoneyInsufficientCostRepaymentMethod.setText("");
        txtCautionMoneyRate.setText("");
        txtFirstRepaymentDate.setText("");
    }

    /**
     * Connects an edit field to calculationAllResult. The title tells the calculation which field
     * changed, and only afterTextChanged acts, passing the whole new text.
     */
    class myTextWatcher implements TextWatcher {
        /**
         * Preference key of the watched field; it is used only to select a formula, not to save.
         */
        private String title;

        public myTextWatcher(String title) {
            this.title = title;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every change, including setText calls from initData and setEmptyText and
            // those made by the calculations themselves, such as editBalance in instalments.
            calculationAllResult(s.toString(), title);
        }
    }

    /**
     * commit writes synchronously and its boolean result is ignored; saveData makes dozens of
     * these calls in a row, each one a separate write.
     */
    private void putSharedData(String key, String str) {
        shared_intent_info.edit().putString(key, str).commit();
    }

    /**
     * 首期支付金额与提机交付价金额合计
     *
     * @param downPaymentAmount 首期支付金额
     * @param liftOfMachine     提机交付价金额
     */
    private double totalLifting(String downPaymentAmount, String liftOfMachine) {
        // Parses both strings with To_Double_2 and adds them; for example, 30000 and 5000 give
        // 35000. Any exception is printed, and the method then returns 0.
        try {
            double downPaymentAmount_double = CommonUtils.To_Double_2(downPaymentAmount);
            double liftOfMachine_double = CommonUtils.To_Double_2(liftOfMachine);

            return (downPaymentAmount_double + liftOfMachine_double);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 保证金费用合计
     */
    private double totalCost() {
        // Adds eight fee fields: transportation, caution money, insurance, insurance caution
        // money, mortgage notarization, credit investigation, GPS and other. editCost, the lifting
        // machine cost and both service costs are left out, and callers add a service cost
        // themselves. Example: 100 + 2000 + 300 with zeros elsewhere gives 2400.
        return CommonUtils.To_Double_2(editTransportationCost.getText())
                + CommonUtils.To_Double_2(editCautionMoney.getText())
                + CommonUtils.To_Double_2(editInsuranceCost.getText())
                + CommonUtils.To_Double_2(editInsuranceCautionMoney.getText())
                + CommonUtils.To_Double_2(editMortgageNotarizationCost.getText())
                + CommonUtils.To_Double_2(editCreditInvestigationCost.getText())
                + CommonUtils.To_Double_2(editGpsCost.getText())
                + CommonUtils.To_Double_2(editOtherCost.getText());
    }

    /**
     * 各种数据间的计算
     */

    private void calculationAllResult(String content, String Title) {
        // Recomputes derived outputs after one field changes. The branch is chosen first by the
        // Zzpaymenttype stored in preferences, not by the tag, then by the title of the changed
        // field; content is that field's new text. Any exception is printed, and the outputs
        // already written in this call stay as they are.
        try {
            // 全款
            if (NUM_FULL_PAYMENT == CommonUtils.To_Int(shared_intent_info.getString("Zzpaymenttype", "0"))) {
                // Full payment, first payment changed. Lifting total = first payment + lifting
                // machine cost, and quality assurance = equipment − balance − first payment. With
                // 100000 equipment, 30000 first payment, 5000 lifting cost and 60000 balance, this
                // gives 35000 (ratio 0.35) and 10000 (ratio 0.1).
                if ("Zzfirstpayloan".equals(Title)) {//首期支付金额
                    double MC = totalLifting(content.toString(),
                            CommonUtils.To_String(editLiftingMachineCost.getText()));//提机合计
                    txtMentioningMachine.setText(CommonUtils.to_String_2(MC));//提机合计(首付+交付)
                    txtMentioningMachineRate.setText(CommonUtils
                            .to_Percentage_200((MC / dEquipmentAmount)));//提机合计占比
                    txtDownpaymentRate.setText(CommonUtils
                            .to_Percentage_200(CommonUtils.To_Double_2(content.toString())
                                    / dEquipmentAmount)); //首期支付比例
                    double Z = dEquipmentAmount
                            - CommonUtils.To_Double_2(editBalance.getText())
                            - CommonUtils.To_Double_2(content.toString());
                    txtQualityAssurance.setText(CommonUtils.to_String_2(Z));

                    txtQualityAssuranceRate.setText(CommonUtils
                            .to_Percentage_200(Z / dEquipmentAmount));

                } else if ("Zzbalance".equals(Title)) {//余款
                    // Balance changed. Quality assurance uses the same formula with the current
                    // first payment, and the balance ratio is balance / equipment, e.g. 60000 /
                    // 100000 = 0.6.
                    double Z = dEquipmentAmount
                            - CommonUtils.To_Double_2(editDownpayment.getText())
                            - CommonUtils.To_Double_2(content.toString());
                    txtQualityAssurance.setText(CommonUtils.to_String_2(Z));
                    txtQualityAssuranceRate.setText(CommonUtils
                            .to_Percentage_200(Z / dEquipmentAmount));
                    double T = CommonUtils.To_Double_2(content.toString())
                            / dEquipmentAmount;
                    txtBalanceRate.setText(CommonUtils.to_Percentage_200(T));
                } else if ("Zztjtransfee".equals(Title)) {//提机交付价金额
                    // Lifting machine cost changed. Refreshes the lifting total, and cost
                    // shortfall = transportation + editCost − lifting cost, e.g. 500 + 300 − 200 =
                    // 600.
                    double MC = totalLifting(
                            CommonUtils.To_String(editDownpayment.getText()),
                            content.toString());
                    txtMentioningMachine.setText(CommonUtils.to_String_2(MC));//提机合计(首付+交付)
                    txtMentioningMachineRate.setText(CommonUtils
                            .to_Percentage_200(MC / dEquipmentAmount));
                    double Z = CommonUtils.To_Double_2(editTransportationCost.getText())
                            + CommonUtils.To_Double_2(editCost.getText())
                            - CommonUtils.To_Double_2(content.toString());
                    txtCostInsufficient.setText(CommonUtils.to_String_2(Z));
                } else if ("Zztransfee".equals(Title)) {//运输费
                    // Transportation fee changed. Same shortfall formula with the new value, and
                    // cost total = transportation + editCost, which leaves out the lifting machine
                    // cost: 500 + 300 = 800.
                    double Z = CommonUtils.To_Double_2(content.toString())
                            + CommonUtils.To_Double_2(editCost.getText())
                            - CommonUtils.To_Double_2(editLiftingMachineCost.getText());
                    txtCostInsufficient.setText(CommonUtils.to_String_2(Z));
                    double T = CommonUtils.To_Double_2(content.toString())
                            + CommonUtils.To_Double_2(editCost.getText());
                    txtCostTotal.setText(CommonUtils.to_String_2(T));
                } else if ("Zzfeebx".equals(Title)) {//保险费
                    // editCost changed; mirrors the transportation case with the roles of the two
                    // fees swapped.
                    double Z = CommonUtils.To_Double_2(editTransportationCost.getText())
                            + CommonUtils.To_Double_2(content.toString())
                            - CommonUtils.To_Double_2(editLiftingMachineCost.getText());
                    txtCostInsufficient.setText(CommonUtils.to_String_2(Z));
                    double T = CommonUtils.To_Double_2(editTransportationCost.getText())
                            + CommonUtils.To_Double_2(content.toString());
                    txtCostTotal.setText(CommonUtils.to_String_2(T));
                }
            }
            // 分期
            else if (NUM_INSTALMENTS == CommonUtils.To_Int(shared_intent_info.getString("Zzpaymenttype", "0"))) {
                // Instalments, first payment changed. Balance = equipment − first payment, written
                // into the disabled editBalance; that fires the Zzbalance watcher, whose
                // instalment branch does nothing. Example: 100000 − 30000 = 70000, balance ratio
                // 0.7, first payment ratio 0.3.
                if ("Zzfirstpayloan".equals(Title)) {//首期支付金额
                    double X = dEquipmentAmount
                            - CommonUtils.To_Double_2(content.toString()); // 余款 = 设备金额 - 首期支付
                    editBalance.setText(CommonUtils.to_String_2(X));
                    double Z = X / dEquipmentAmount;
                    txtBalanceRate.setText(CommonUtils.to_Percentage_200(Z));
                    double D = CommonUtils.To_Double_2(content.toString())
                            / dEquipmentAmount;
                    txtDownpaymentRate.setText(CommonUtils
                            .to_Percentage_200(D));
                    // Here the lifting total is first payment + the eight fees from totalCost,
                    // e.g. 30000 + 2400 = 32400, ratio 0.324.
                    double F = CommonUtils.To_Double_2(content.toString()) + totalCost();
                    txtMentioningMachine.setText(CommonUtils
                            .to_String_2(F));
                    txtMentioningMachineRate.setText(CommonUtils
                            .to_Percentage_200(F / dEquipmentAmount));
                    // The caution money ratio is taken against the balance just written; a zero
                    // balance shows 0 instead of dividing.
                    if (CommonUtils.To_Double_2(editBalance.getText()) != 0) {
                        txtCautionMoneyRate
                                .setText(CommonUtils
                                        .to_Percentage_200(CommonUtils
                                                .To_Double_2(editCautionMoney.getText())
                                                / CommonUtils
                                                .To_Double_2(editBalance.getText())));
                    } else {
                        txtCautionMoneyRate
                                .setText(CommonUtils.to_Percentage_200(0));
                    }
                } else if ("Zzbalance".equals(Title)) {//余款

                } else if ("Zztransfee".equals(Title)|| "Zzpremium".equals(Title)
                        || "Zzdepositinsr".equals(Title) || "Zzpledgefee".equals(Title)
                        || "Zzcrdsurveyfee".equals(Title) || "Zzgpsfee".equals(Title)
                        || "Zzotherfee".equals(Title) || "Zzdeposit".equals(Title)) {
                    // 运输费 || 保险费 ||保险保证金费 || 抵押公证费 || 征信调查费 || GPS施工费 || 其他费用|| 保证金额

                    if ("Zzdeposit".equals(Title)) {
                        // For fee changes in instalments, only a caution money change refreshes
                        // its ratio against the balance, again 0 for a zero balance. Every listed
                        // fee then refreshes the totals below.
                        if (CommonUtils.To_Double_2(editBalance.getText()) != 0) {
                            double yizi = CommonUtils
                                    .To_Double_2(editCautionMoney
                                            .getText());
                            double muzi = CommonUtils
                                    .To_Double_2(editBalance.getText())
                                    ;
                            txtCautionMoneyRate.setText(CommonUtils
                                    .to_Percentage_200(yizi / muzi));
                        } else {
                            txtCautionMoneyRate.setText(CommonUtils
                                    .to_Percentage_200(0));
                        }
                    }
                    // Caution total = totalCost(), and shortfall = that total − lift caution
                    // money, e.g. 2400 − 1000 = 1400. Lifting total = first payment + totalCost,
                    // e.g. 30000 + 2400 = 32400.
                    double Q = totalCost();
                    txtCautionMoneyTotalCost
                            .setText(CommonUtils.to_String_2(Q));
                    double F = totalCost()
                            - CommonUtils.To_Double_2(editLiftCautionMoneyCost.getText());
                    txtCautionMoneyInsufficientCost.setText(CommonUtils.to_String_2(F));
                    double F_1 = CommonUtils.To_Double_2(editDownpayment.getText()) + totalCost();
                    txtMentioningMachine.setText(CommonUtils
                            .to_String_2(F_1));

                    txtMentioningMachineRate.setText(CommonUtils
                            .to_Percentage_200(F_1 / dEquipmentAmount));
                } else if ("Zzfetchfeesum".equals(Title)) {
                    // 提升保证金费
                    double H = totalCost()
                            - CommonUtils.To_Double_2(content.toString());
                    // Lift caution money changed in instalments. Only the shortfall is refreshed,
                    // as totalCost − new value; the lifting total is not touched in this mode.
                    txtCautionMoneyInsufficientCost.setText(CommonUtils.to_String_2(H));
                }
            }
            // 按揭
            else if (NUM_DO_MORTGAGE == CommonUtils.To_Int(shared_intent_info.getString("Zzpaymenttype", "0"))||
                    NUM_BY_MORTGAGE == CommonUtils.To_Int(shared_intent_info.getString("Zzpaymenttype", "0"))) {
                // Mortgage, first payment changed. Loan shortfall = equipment − first payment −
                // loan amount, e.g. 100000 − 30000 − 60000 = 10000. Lifting total = first payment
                // + lift caution money, not the fee sum used in instalments.
                if ("Zzfirstpayloan".equals(Title)) {//首期支付金额
                    double D = CommonUtils.To_Double_2(content.toString())
                            / dEquipmentAmount;
                    txtDownpaymentRate.setText(CommonUtils
                            .to_Percentage_200(D));
                    double T =
                            + dEquipmentAmount
                                    - CommonUtils.To_Double_2(content.toString())
                                    - CommonUtils.To_Double_2(editLoanAmount
                                    .getText());
                    txtFirstRepaymentInsufficientLoan.setText(CommonUtils
                            .to_String_2(T));
                    double F = CommonUtils.To_Double_2(content.toString())
                            + CommonUtils.To_Double_2(editLiftCautionMoneyCost.getText());
                    txtMentioningMachine.setText(CommonUtils.to_String_2(F));
                    txtMentioningMachineRate.setText(CommonUtils
                            .to_Percentage_200(F / dEquipmentAmount));

                } else if ("Zztransfee".equals(Title)||"Zzpremium".equals(Title)
                        || "Zzdepositinsr".equals(Title)|| "Zzpledgefee".equals(Title)
                        || "Zzcrdsurveyfee".equals(Title) || "Zzgpsfee".equals(Title)
                        || "Zzotherfee".equals(Title) || "Zzdeposit".equals(Title)
                        || "Zzajfee".equals(Title)) {
                    // 运输费 || 保险费 ||保险保证金费 || 抵押公证费 || 征信调查费 || GPS施工费 || 其他费用|| 保证金额 || 按揭保险费
                    // 保证金额
                    if ("Zzdeposit".equals(Title)) {
                        // In mortgage modes the caution money ratio is taken against the loan
                        // amount, falling back to 0 for a zero loan.
                        double yizi = CommonUtils
                                .To_Double_2(editCautionMoney.getText());
                        double muzi = CommonUtils
                                .To_Double_2(editLoanAmount.getText())
                                ;

                        txtCautionMoneyRate
                                .setText(CommonUtils.to_Percentage_200(muzi != 0 ? yizi / muzi : 0));
                    } else if ("Zzajfee".equals(Title)) {// 按揭保险费
                        // Guarantee service cost changed. Its ratio is cost / loan amount, e.g.
                        // 600 / 60000 = 0.01, or 0 when the loan is zero.
                        if (CommonUtils.To_Double_2(editLoanAmount.getText()) != 0) {
                            double yizi = CommonUtils
                                    .To_Double_2(content.toString());
                            double muzi = CommonUtils
                                    .To_Double_2(editLoanAmount.getText())
                                    ;

                            txtGuaranteeServiceCostRate
                                    .setText(CommonUtils.to_Percentage_200((yizi / muzi)));
                        } else {
                            txtGuaranteeServiceCostRate
                                    .setText(CommonUtils.to_Percentage_200(0));
                        }
                    }
                    // Mortgage totals add the guarantee service cost to totalCost, and the
                    // shortfall subtracts lift caution money: 2400 + 600 = 3000, then 3000 − 1000
                    // = 2000.
                    double Z = totalCost()
                            + CommonUtils.To_Double_2(editGuaranteeServiceCost.getText());
                    txtCautionMoneyTotalCost.setText(CommonUtils.to_String_2(Z));
                    double H = totalCost()
                            + CommonUtils.To_Double_2(editGuaranteeServiceCost.getText())
                            - CommonUtils.To_Double_2(editLiftCautionMoneyCost.getText());
                    txtCautionMoneyInsufficientCost.setText(CommonUtils.to_String_2(H));
                } else if ("Zzfetchfeesum".equals(Title)) {
                    // Lift caution money changed. Refreshes the lifting total with the current
                    // first payment, then recomputes the shortfall with the new value.
                    double F = CommonUtils.To_Double_2(editDownpayment.getText())
                            + CommonUtils.To_Double_2(content.toString());
                    txtMentioningMachine.setText(CommonUtils.to_String_2(F));
                    txtMentioningMachineRate.setText(CommonUtils
                            .to_Percentage_200(F / dEquipmentAmount));
                    double H = totalCost()
                            + CommonUtils.To_Double_2(editGuaranteeServiceCost.getText())
                            - CommonUtils.To_Double_2(content.toString());
                    txtCautionMoneyInsufficientCost.setText(CommonUtils.to_String_2(H));
                } else if ("Zzloanamount".equals(Title)) {//贷款金额
                    // Loan amount changed. Refreshes the loan shortfall and the loan ratio, e.g.
                    // 100000 − 60000 − 30000 = 10000, and 60000 / 100000 = 0.6.
                    double T = dEquipmentAmount
                            - CommonUtils.To_Double_2(content.toString())
                            - CommonUtils.To_Double_2(editDownpayment.getText());
                    txtFirstRepaymentInsufficientLoan.setText(CommonUtils
                            .to_String_2(T));
                    double D = CommonUtils.To_Double_2(content.toString())
                            / dEquipmentAmount;
                    txtLoanAmountRate.setText(CommonUtils.to_Percentage_200(D));
                    // The guarantee ratio is recomputed only when the text is neither exactly 0
                    // nor empty. Otherwise the previous ratio stays, whereas the financing branch
                    // shows 0 in that case.
                    if (!"0".equals(content.toString())
                            && !"".equals(content.toString())) {
                        double yizi = CommonUtils
                                .To_Double_2(editGuaranteeServiceCost.getText());
                        double muzi = CommonUtils.To_Double_2(content.toString());
                        double F = yizi / muzi;
                        txtGuaranteeServiceCostRate.setText(CommonUtils
                                .to_Percentage_200(F));
                    }
                }
            }
            // 代金融资
            else if (NUM_DO_FINANCING == CommonUtils.To_Int(shared_intent_info.getString("Zzpaymenttype", "0"))||
                    NUM_BY_FINANCING == CommonUtils.To_Int(shared_intent_info.getString("Zzpaymenttype", "0"))) {

                // Financing, first payment changed. Uses the same formulas as the mortgage branch:
                // loan shortfall, and first payment plus lift caution money as the lifting total.
                if ("Zzfirstpayloan".equals(Title)) {//首期支付金额
                    double D = CommonUtils.To_Double_2(content.toString())
                            / dEquipmentAmount;
                    txtDownpaymentRate.setText(CommonUtils
                            .to_Percentage_200(D));
                    double F = dEquipmentAmount
                            - CommonUtils.To_Double_2(content.toString())
                            - CommonUtils.To_Double_2(editLoanAmount
                            .getText());
                    txtFirstRepaymentInsufficientLoan.setText(CommonUtils
                            .to_String_2(F));
                    double T = CommonUtils.To_Double_2(content.toString())
                            + CommonUtils.To_Double_2(editLiftCautionMoneyCost.getText());
                    txtMentioningMachine.setText(CommonUtils.to_String_2(T));
                    txtMentioningMachineRate.setText(CommonUtils
                            .to_Percentage_200(T / dEquipmentAmount));

                } else if ("Zztransfee".equals(Title)||"Zzpremium".equals(Title)
                        || "Zzdepositinsr".equals(Title)|| "Zzpledgefee".equals(Title)
                        || "Zzcrdsurveyfee".equals(Title) || "Zzgpsfee".equals(Title)
                        || "Zzotherfee".equals(Title) || "Zzdeposit".equals(Title)
                        || "Zzrzfactamount".equals(Title)) {
                    // 运输费 || 保险费 ||保险保证金费 || 抵押公证费 || 征信调查费 || GPS施工费 || 其他费用|| 保证金额 || 融资手续费
                    if ("Zzdeposit".equals(Title)) {
                        // Caution money ratio against the loan amount, 0 for a zero loan, as in
                        // mortgage modes.
                        if (CommonUtils.To_Double_2(editLoanAmount.getText()) != 0) {
                            double yizi = CommonUtils
                                    .To_Double_2(editCautionMoney.getText());
                            double muzi = CommonUtils
                                    .To_Double_2(editLoanAmount.getText())
                                    ;
                            txtCautionMoneyRate
                                    .setText(CommonUtils.to_Percentage_200((yizi / muzi)));
                        } else {
                            txtCautionMoneyRate
                                    .setText(CommonUtils.to_Percentage_200(0));
                        }
                    } else if ("Zzrzfactamount".equals(Title)) {// 融资手续费
                        // Financing service cost changed. Ratio = cost / loan amount, e.g. 1200 /
                        // 60000 = 0.02, or 0 when there is no loan amount.
                        double yizi = CommonUtils.To_Double_2(editFinancingGuaranteeServiceCost.getText());
                        double muzi = CommonUtils.To_Double_2(editLoanAmount.getText());
                        txtFinancingGuaranteeServiceCostRate.setText(CommonUtils.to_Percentage_200(muzi != 0 ? yizi / muzi : 0));
                    }

                    // Financing totals add the financing service cost to totalCost instead of the
                    // guarantee cost, and the shortfall again subtracts lift caution money: 2400 +
                    // 1200 − 1000 = 2600.
                    double T = totalCost() + CommonUtils.To_Double_2(editFinancingGuaranteeServiceCost.getText());
                    txtCautionMoneyTotalCost.setText(CommonUtils
                            .to_String_2(T));
                    double P = totalCost() + CommonUtils.To_Double_2(editFinancingGuaranteeServiceCost.getText())
                            - CommonUtils.To_Double_2(editLiftCautionMoneyCost.getText());
                    txtCautionMoneyInsufficientCost.setText(CommonUtils.to_String_2(P));

                } else if ("Zzfetchfeesum".equals(Title)) {
                    // 提升保证金费
                    double TU = CommonUtils
                            .To_Double_2(editDownpayment.getText())
                            + CommonUtils.To_Double_2(content.toString());
                    // Lift caution money changed. Lifting total = first payment + new value, and
                    // shortfall = totalCost + financing cost − new value.
                    txtMentioningMachine.setText(CommonUtils
                            .to_String_2(TU));
                    txtMentioningMachineRate.setText(CommonUtils
                            .to_Percentage_200(TU / dEquipmentAmount));
                    double L = totalCost()
                            + CommonUtils.To_Double_2(editFinancingGuaranteeServiceCost.getText())
                            - CommonUtils.To_Double_2(content.toString());
                    txtCautionMoneyInsufficientCost.setText(CommonUtils
                            .to_String_2(L));

                } else if ("Zzloanamount".equals(Title)) {//贷款金额
                    // Loan amount changed. Shortfall and ratio follow the mortgage branch; the
                    // financing service ratio is recomputed against the new loan, or reset to 0
                    // for the exact texts 0 or empty.
                    double T = dEquipmentAmount
                            - CommonUtils.To_Double_2(content.toString())
                            - CommonUtils.To_Double_2(editDownpayment.getText());
                    txtFirstRepaymentInsufficientLoan.setText(CommonUtils
                            .to_String_2(T));
                    double D = CommonUtils.To_Double_2(content.toString())
                            / dEquipmentAmount;
                    txtLoanAmountRate.setText(CommonUtils.to_Percentage_200(D));

                    if (!"0".equals(content.toString()) && !"".equals(content.toString())) {
                        double yizi = CommonUtils
                                .To_Double_2(editFinancingGuaranteeServiceCost.getText());
                        double muzi = CommonUtils
                                .To_Double_2(content.toString())
                                ;
                        double F = yizi / muzi;
                        txtFinancingGuaranteeServiceCostRate.setText(CommonUtils
                                .to_Percentage_200(F));
                    } else {
                        txtFinancingGuaranteeServiceCostRate.setText(CommonUtils
                                .to_Percentage_200(0));
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed; the screen keeps whatever outputs were written before the
            // failure.
            e.printStackTrace();
        }
    }


}
