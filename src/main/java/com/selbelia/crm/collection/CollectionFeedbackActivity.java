/*
 * Shows a collection feedback form for one customer and submits it to the backend function
 * ZFM_R_MOB_CSORDER_CREATE. The customer's name, id and current payment amount arrive as intent
 * extras in onCreate. initView fills six spinners from locally stored lookup data. Each source
 * list is kept index-aligned with the display-text list behind its adapter, so a selection can be
 * mapped back to a key. Picking result code "11" reveals the promised-date and promised-amount
 * rows, and BtnClick then requires that amount too. saveData builds and sends the request; its
 * listener stores the outcome in shared fields, sets returnFlag and posts mUpdateResults, after
 * which updateResultsInUi shows a dialog or toast.
 */
package com.selbelia.crm.collection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.index.Agent;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Several interface callbacks have empty bodies, so list events, plain onClick, a cancelled wait
 * dialog and onNothingSelected do nothing on this screen.
 */
public class CollectionFeedbackActivity extends BastActivity implements
        IListHadCheckboxParent, IWaitParent, View.OnClickListener,
        AdapterView.OnItemSelectedListener, View.OnTouchListener {
    private SharedPreferences shared_user_info;
    private Button btnBack;
    private LinearLayout layoutPromiseTime;
    private LinearLayout layoutPaymentMoney;
    private LinearLayout layoutPaymenyDate;
    private LinearLayout layoutCollectionTime;
    private EditText editCustomerName;
    private EditText editCurPaymentMoney;
    private EditText editVisitPerson;
    private EditText editVisitPersonPhoneNum;
    private EditText editParticipants;
    private EditText editPaymentMoney;
    private EditText editCollectionExplain;
    private TextView txtTitleContent;
    private TextView txtPaymentDate;
    private TextView txtCollectionTime;
    private Spinner spCollectionMethod;
    private Spinner spCollectionResult;
    private Spinner spCollectionType;
    private Spinner spLateReason;
    private Spinner spAgent;
    private Spinner spDivision;
    /**
     * Chooses the branch in updateResultsInUi: 0 after any non-null success response and 4 after
     * onFail.
     */
    private int returnFlag;

    private String strCustomerName;
    private String strCustomerId;
    private String strCurPaymentMoney;
    private String strType;

    private boolean wasSuccess = false;
    /**
     * Response TYPE value that marks success, compared with EvSubrc when the result is shown.
     */
    private static final String FEEDBACK_SUCCESS = "S";
    /**
     * Server MESSAGE, set only when TYPE is "S" and appended to the success dialog text.
     */
    private String strMessage;

    private SanyCrmApplication app;
    private SanyService service;
    private Context context;

    /**
     * Each DropData or Agent list pairs with the String list after it: entry i of the value list
     * is the display text of entry i of the source list, and it is what the spinner shows.
     */
    private List<DropData> collectionTypeList = new ArrayList<DropData>();
    private List<String> collectionTypeValueList = new ArrayList<String>();
    private List<DropData> collectionMethodList = new ArrayList<DropData>();
    private List<String> collectionMethodValueList = new ArrayList<String>();
    private List<DropData> lateReasonList = new ArrayList<DropData>();
    private List<String> lateReasonValueList = new ArrayList<String>();
    private List<DropData> collectionResultList = new ArrayList<DropData>();
    private List<String> collectionResultValueList = new ArrayList<String>();

    private List<Agent> agentList = new ArrayList<Agent>();
    private List<String> agentValueList = new ArrayList<String>();
    private List<Agent> divisionList = new ArrayList<Agent>();
    private List<String> divisionValueList = new ArrayList<String>();
    /**
     * ErrorMessage holds the onFail text for the case 4 toast. EvSubrc holds the response TYPE and
     * starts empty, so a first response without ES_MSG leads to the failure dialog.
     */
    private String ErrorMessage = "";
    private String EvSubrc = "";
    private int submiterrorcode;
    @Override
    public void listCheckboxClick(int position, boolean value) {

    }

    @Override
    public void listBtnClick(String info) {

    }

    @Override
    public void listaddCostClick(String totalfee, String feeinfo) {

    }

    @Override
    public void listEdittextClick(int currentType, int position, String refNum) {

    }

    /**
     * Shows the outcome recorded by the saveData listener. Case 0 covers every parsed or unparsed
     * response: only a TYPE of "S" gives the success dialog, and anything else, including a parse
     * exception, gives the failure dialog.
     */
    @Override
    public void updateResultsInUi() {

        switch (returnFlag) {
            case 0:
                if (FEEDBACK_SUCCESS.equals(EvSubrc)) {
                    new PromptDialog(context, getString(R.string.tishi),
                            getString(R.string.fankuichenggong) + "  "
                                    + strMessage, this, true).show();
                } else {
                    new PromptDialog(context, getString(R.string.tishi),
                            getString(R.string.fankuishibai), this, false)
                            .show();
                }
                break;
            case 4:
                // ErrorMessage is the text the service passed to onFail.
                ToastTool.showShortBigToast(context, ErrorMessage);
                break;
        }

    }

    @Override
    public void waitDialogCanced() {

    }

    /**
     * Must run after setContentView and after the intent extras are read, because it looks up
     * views and copies strCustomerName and strCurPaymentMoney into the form.
     */
    private void initView() {

        txtTitleContent = (TextView) findViewById(R.id.titleContent);
        // saveData reads "BpId" from this store.
        shared_user_info = getSharedPreferences("user_info", MODE_PRIVATE);
        btnBack = (Button) findViewById(R.id.backBtn);
        // The back button reacts through onTouch, not a click listener.
        btnBack.setOnTouchListener(this);
        layoutPromiseTime = (LinearLayout) findViewById(R.id.layoutZZFLD00001M);
        layoutPaymentMoney = (LinearLayout) findViewById(R.id.layoutZZFLD00001N);
        layoutPaymenyDate = (LinearLayout) findViewById(R.id.layoutPaymenyDate);
        layoutCollectionTime = (LinearLayout) findViewById(R.id.layoutCollectionTime);
        editCustomerName = (EditText) findViewById(R.id.CutName);
        editCurPaymentMoney = (EditText) findViewById(R.id.editCurPaymentMoney);
        editPaymentMoney = (EditText) findViewById(R.id.ZZFLD00001N);
        editCollectionExplain = (EditText) findViewById(R.id.CSSM);
        editParticipants = (EditText) findViewById(R.id.ZZFLD00001L);
        editVisitPerson = (EditText) findViewById(R.id.ZZFLD00001K);
        editVisitPersonPhoneNum = (EditText) findViewById(R.id.ZZFLD00001I);

        txtCollectionTime = (TextView) findViewById(R.id.txtCREATE_DATE);
        txtPaymentDate = (TextView) findViewById(R.id.txtZZFLD00001M);

        spCollectionMethod = (Spinner) findViewById(R.id.spZZFLD00001G);
        spCollectionResult = (Spinner) findViewById(R.id.spZZFLD00001H);
        spCollectionType = (Spinner) findViewById(R.id.spZZFLD00001F);

        spLateReason = (Spinner) findViewById(R.id.spZZFLD000038);
        spDivision = (Spinner) findViewById(R.id.spDivision);
        spAgent = (Spinner) findViewById(R.id.spAgent);
        // Only the result spinner has a selection listener; its choice toggles the promise rows in
        // onItemSelected.
        spCollectionResult.setOnItemSelectedListener(this);

        // The two date rows respond to touch, and onTouch routes each one to the TextView it
        // should fill.
        layoutCollectionTime.setOnTouchListener(this);
        layoutPaymenyDate.setOnTouchListener(this);

        Calendar curCal = Calendar.getInstance();

        // Both dates start as today, formatted by CommonUtils.ChangeDate; saveData later strips
        // '-' from these texts.
        txtCollectionTime.setText(CommonUtils.ChangeDate(curCal));
        txtPaymentDate.setText(CommonUtils.ChangeDate(curCal));

        editCustomerName.setText(strCustomerName);
        editCurPaymentMoney.setText(strCurPaymentMoney);

        txtTitleContent.setText(R.string.cuishoujieguofankui);

        // An exception while loading lookup data is logged, and any spinner not reached yet is
        // left without an adapter.
        try {

            collectionTypeValueList.clear();
            collectionTypeList.clear();
            lateReasonValueList.clear();
            lateReasonList.clear();
            collectionMethodList.clear();
            collectionMethodList.clear();
            collectionResultValueList.clear();
            collectionResultList.clear();
            divisionList.clear();
            agentList.clear();

            // Rows are read by class code for the four code tables and by Flag for the two partner
            // lists. These assignments replace the cleared lists with the returned objects.
            collectionTypeList = CommonUtils.getDataBaseData(this, "strClass", "=", "ZC17");
            lateReasonList = CommonUtils.getDataBaseData(this, "strClass", "=", "ZC05");
            collectionMethodList = CommonUtils.getDataBaseData(this, "strClass", "=", "ZC03");
            collectionResultList = CommonUtils.getDataBaseData(this, "strClass", "=", "ZC04");
            divisionList = CommonUtils.getAgentDataBaseData(this, "Flag", "=", "SYB");
            agentList = CommonUtils.getAgentDataBaseData(this, "Flag", "=", "DLS");

            // Builds the display lists in source order so spinner position i maps to source entry
            // i; onItemSelected relies on this for the result list.
            for (int i = 0; i < lateReasonList.size(); i++) {
                lateReasonValueList.add(lateReasonList.get(i).getStrDtext());
            }

            for (int i = 0; i < collectionMethodList.size(); i++) {
                collectionMethodValueList.add(collectionMethodList.get(i)
                        .getStrDtext());
            }

            for (int i = 0; i < collectionResultList.size(); i++) {
                collectionResultValueList.add(collectionResultList.get(i)
                        .getStrDtext());
            }

            for (int i = 0; i < collectionTypeList.size(); i++) {
                collectionTypeValueList.add(collectionTypeList.get(i)
                        .getStrDtext());
            }
            // Agents and divisions show getBpName rather than getStrDtext.
            for (int i = 0; i < agentList.size(); i++) {
                agentValueList.add(agentList.get(i)
                        .getBpName());
            }
            for (int i = 0; i < divisionList.size(); i++) {
                divisionValueList.add(divisionList.get(i)
                        .getBpName());
            }

            // Every spinner starts at position 0, the first row of its table.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, collectionTypeValueList);
            spCollectionType.setAdapter(adapter);
            spCollectionType.setSelection(0);

            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, lateReasonValueList);
            spLateReason.setAdapter(adapter2);
            spLateReason.setSelection(0);

            ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, collectionMethodValueList);
            spCollectionMethod.setAdapter(adapter3);
            spCollectionMethod.setSelection(0);

            ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, collectionResultValueList);
            spCollectionResult.setAdapter(adapter4);
            spCollectionResult.setSelection(0);

            ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, agentValueList);
            spAgent.setAdapter(adapter5);
            spAgent.setSelection(0);

            ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, divisionValueList);
            spDivision.setAdapter(adapter6);
            spDivision.setSelection(0);

        } catch (Exception e) {

            e.printStackTrace();
            LogTool.e("get spinner data error !");
        }

    }

    /**
     * The three extras are read before initView, which uses the name and amount; the customer id
     * is used only by saveData. The service is created once here and reused for every submit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_feedback);
        context = this;
        app = SanyCrmApplication.getInstance();
        Intent i = getIntent();
        strCustomerName = i.getStringExtra("customerName");
        strCustomerId = i.getStringExtra("customerId");
        strCurPaymentMoney = i.getStringExtra("CurPaymentMoney");
        service = new SanyService();
        initView();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Builds one field map, wraps it under IS_DATA, serialises it with Gson and sends it through
     * SanyService.getRfcData. Spinner fields send the key looked up from the selected display text
     * in the matching source list. Free-text fields pass through CommonUtils.stringFilter first.
     */
    private void saveData() {
        final String action = "ZFM_R_MOB_CSORDER_CREATE";
        Map<Object, Object> requestmap = new HashMap<Object, Object>();
        Map<Object, Object> requestItemMap = new HashMap<Object, Object>();
        // Session values come from the application singleton: user id, version type and language.
        requestItemMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        requestItemMap.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        requestItemMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        requestItemMap.put("ZZFLD00001F", CommonUtils.getDropKey(spCollectionType.getSelectedItem().toString(), collectionTypeList));
        requestItemMap.put("ZZFLD00001G", CommonUtils.getDropKey(spCollectionMethod.getSelectedItem().toString(), collectionMethodList));
        requestItemMap.put("ZZFLD00001H", CommonUtils.getDropKey(spCollectionResult.getSelectedItem().toString(), collectionResultList));
        requestItemMap.put("ZZFLD00001I", CommonUtils.stringFilter(editVisitPersonPhoneNum.getText().toString()));
        requestItemMap.put("ZZFLD00001K", CommonUtils.stringFilter(editVisitPerson.getText().toString()));
        requestItemMap.put("ZZFLD00001L",CommonUtils.stringFilter(editParticipants.getText().toString()));
        // Division and agent convert the selected item with To_String and look it up with
        // getDropAgentKey in the Agent lists.
        requestItemMap.put("SYBBH", CommonUtils.getDropAgentKey(CommonUtils.To_String(spDivision.getSelectedItem()), divisionList));
        requestItemMap.put("DLSBH", CommonUtils.getDropAgentKey(CommonUtils.To_String(spAgent.getSelectedItem()), agentList));
        // The CurPaymentMoney extra is sent as a BigDecimal, so it must be a decimal string, or
        // the constructor throws before any request is sent.
        requestItemMap.put("ZZFLD00001P", new BigDecimal(strCurPaymentMoney));
        String bpid = shared_user_info.getString("BpId", "");
        requestItemMap.put("ZZFLD000038", CommonUtils.getDropKey(spLateReason.getSelectedItem().toString(), lateReasonList));
        // The customer id fills both CUSTOMER and SJGMR, and the stored BpId fills CSZRR; when no
        // BpId is stored, an empty string is sent.
        requestItemMap.put("CUSTOMER", strCustomerId);
        requestItemMap.put("CSZRR", bpid);
        requestItemMap.put("SJGMR", strCustomerId);
        // Dashes are removed from the shown date, so a text in yyyy-MM-dd form is sent as
        // yyyyMMdd.
        requestItemMap.put("CREATE_DATE", CommonUtils.To_String(txtCollectionTime.getText()).replace("-", ""));
        requestItemMap.put("CSSM", CommonUtils.stringFilter(editCollectionExplain.getText().toString()));
        // The result key is looked up again here, and it decides whether the two promise fields
        // are added.
        String strResult=CommonUtils.getDropKey(spCollectionResult.getSelectedItem().toString(), collectionResultList );
        //如果结果为承诺付款则添加两个字段ZZFLD00001M和ZZFLD00001N
        if("11".equals(strResult)) {
            requestItemMap.put("ZZFLD00001M", CommonUtils.To_String(txtPaymentDate.getText()).replace("-",""));
            // BtnClick rejects an empty or non-decimal payment amount before getting here.
            requestItemMap.put("ZZFLD00001N", new BigDecimal(CommonUtils.To_String(editPaymentMoney.getText())));
        }
        // The body sent is a JSON object with a single IS_DATA member that holds all the fields
        // above.
        requestmap.put("IS_DATA", requestItemMap);
        Gson gson = new Gson();
        String data = gson.toJson(requestmap);
        service.getRfcData(context, action, data, 0, 0,
                new RfcDataListener() {
                    @Override
                    public void onSuccess(String jsonString) {
                        // A null response returns early, so nothing is posted and returnFlag keeps
                        // its previous value.
                        if(jsonString==null){
                            return;
                        }
                        try {
                            //解析返回的json数据
                            Map<String, Object> dataMap = CommonUtils
                                    .json2Map(jsonString);

                            // If ES_MSG is not a map, the cast throws and the catch logs it;
                            // control still reaches returnFlag 0, and EvSubrc keeps its earlier
                            // value.
                            Map<String, String> headMap = (Map<String, String>) dataMap
                                    .get("ES_MSG");
                            if (headMap != null) {
                                EvSubrc = CommonUtils.To_String(headMap
                                        .get("TYPE"));
                                if ("S".equals(EvSubrc)) {
                                    strMessage = CommonUtils.To_String(headMap.get("MESSAGE"));
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Set after parsing whether or not parsing succeeded, so every non-null
                        // response ends in the case 0 branch.
                        returnFlag=0;
                        mHandler.post(mUpdateResults);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        // Keeps the failure text for the toast shown in case 4.
                        ErrorMessage = errorMessage;
                        returnFlag = 4;
                        mHandler.post(mUpdateResults);
                    }
                });
    }

    /**
     * Acts only for submitBtn. Checks run in a fixed order and stop at the first empty or invalid
     * field with a toast naming it. When all of them pass, the wait dialog opens and saveData
     * sends the request.
     */
    public void BtnClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                break;
            case R.id.submitBtn:
                // Result key "11" adds two checks on the promised amount: it must not be empty and
                // it must parse as a BigDecimal. For example, "12.50" passes, while "12,50" fails
                // isDecimal and shows the invalid-data toast.
                if ("11".equals(CommonUtils.getDropKey(spCollectionResult.getSelectedItem().toString(), collectionResultList))) {
                    if ("".equals(editVisitPerson.getText().toString())) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.baifangduixiang)
                                        + getString(R.string.shujubudeweikong));
                    } else if ("".equals(editVisitPersonPhoneNum.getText()
                            .toString())) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.dianhua)
                                        + getString(R.string.shujubudeweikong));
                    } else if ("".equals(editPaymentMoney.getText().toString())) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.chengnuohuikuanjine)
                                        + getString(R.string.shujubudeweikong));
                    } else if (!isDecimal(CommonUtils.To_String(editPaymentMoney.getText()))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.chengnuohuikuanjine)
                                        + getString(R.string.nintiandeshujuwucuo));
                    } else if ("".equals(editCollectionExplain.getText()
                            .toString())) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.cuishoushuoming)
                                        + getString(R.string.shujubudeweikong));
                    } else {

                        // The wait dialog is shown before saveData starts the request.
                        WaitTool.showDialog(context, null, this);
                        saveData();
                    }
                } else {
                    // Other results need only the visit person, phone number and explanation; the
                    // promised amount is neither checked nor sent.
                    if ("".equals(editVisitPerson.getText().toString())) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.baifangduixiang)
                                        + getString(R.string.shujubudeweikong));
                    } else if ("".equals(editVisitPersonPhoneNum.getText()
                            .toString())) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.dianhua)
                                        + getString(R.string.shujubudeweikong));
                    } else if ("".equals(editCollectionExplain.getText()
                            .toString())) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.cuishoushuoming)
                                        + getString(R.string.shujubudeweikong));
                    } else {

                        WaitTool.showDialog(context, null, this);
                        saveData();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Interface callback that ends this activity with finish().
     */
    @Override
    public void activityFinish() {
        finish();
    }

    /**
     * Returns true when BigDecimal accepts the whole string, so "-3", "0.5" and "1E3" pass. An
     * empty string, or one with spaces or grouping commas such as "1,000", throws
     * NumberFormatException and gives false.
     */
    private static boolean isDecimal(String s) {
        try {
            new BigDecimal(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Indexes collectionResultList by position, which works because the adapter shows
     * collectionResultValueList built in the same order. Code "11" shows the promised date and
     * amount rows; any other result hides them with GONE, so they take no space.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        if("11".equals(collectionResultList.get(position).getStrDomva())) {
            layoutPromiseTime.setVisibility(View.VISIBLE);
            layoutPaymentMoney.setVisibility(View.VISIBLE);
        }
        else {
            layoutPromiseTime.setVisibility(View.GONE);
            layoutPaymentMoney.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Called for each touch event on the back button and the two date rows. The back button hands
     * the event itself to CommonUtils.setBackOnTouch, while each date row passes its own TextView
     * to CommonUtils.setTextViewDate. Returning false leaves the event unconsumed, so other
     * handling still receives it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.backBtn) {
            CommonUtils.setBackOnTouch(btnBack, event, this);
        } else if (v.getId() == R.id.layoutCollectionTime) {
            CommonUtils.setTextViewDate(context, txtCollectionTime);
        } else if (v.getId() == R.id.layoutPaymenyDate) {
            CommonUtils.setTextViewDate(context, txtPaymentDate);
        }
        return false;
    }
}
