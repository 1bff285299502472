/*
 * Shows one shared search form whose visible fields, labels and dropdown choices depend on the
 * "activityFlag" string from the launching intent, then turns the entered criteria into extras for
 * the list or picker screen tied to that flag. initView builds the form once from onCreate,
 * filling spinners from local dictionary lookups through CommonUtils. onClick later reads the same
 * widgets and DropData lists back when search or add is tapped. Picker-style flags start the next
 * screen for a result; onActivityResult copies the chosen values onto this screen's own launching
 * intent and finishes, so the selection travels back to whoever opened the form. The device-number
 * flag instead calls a remote function, parses the reply on a worker thread into fields, and
 * returns them the same way from updateResultsInUi.
 */
package com.selbelia.crm.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.check.CheckListActivity;
import com.selbelia.crm.clue.OverseasClueCreateActivity;
import com.selbelia.crm.clue.OverseasClueListActivity;
import com.selbelia.crm.collection.CollectionListActivity;
import com.selbelia.crm.collection.OneFamilyOnePolicyBatchOperActivity;
import com.selbelia.crm.collection.OneFamilyOnePolicyListActivity;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.qrcode.ScanActivity;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.contract.ContractListActivity;
import com.selbelia.crm.createserviceorder.MainlandCreateServiceOrderActivity;
import com.selbelia.crm.createserviceorder.MainlandbppartnerListActivity;
import com.selbelia.crm.createserviceorder.OverseasCreateServiceOrderActivity;
import com.selbelia.crm.decom.DecomActivity;
import com.selbelia.crm.delivery.DeliveryListActivity;
import com.selbelia.crm.financing.CreditActivity;
import com.selbelia.crm.financing.QueryCustomerActivity;
import com.selbelia.crm.index.Agent;
import com.selbelia.crm.intentorder.MyIntentOrderListActivity;
import com.selbelia.crm.invoice.InvoiceListActivity;
import com.selbelia.crm.oldmachine.OldmachineListActivity;
import com.selbelia.crm.overseas.ordermanage.OverseasPartsDetailActivity;
import com.selbelia.crm.overseas.ordermanage.OverseasPartsOrderListActivity;
import com.selbelia.crm.purchase.PurchaseCreateActivity;
import com.selbelia.crm.purchase.PurchaseListActivity;
import com.selbelia.crm.servicesupport.MaintenanceReplacementListActivity;
import com.selbelia.crm.stockup.StockupListActivity;
import com.selbelia.crm.stockup.StockupLogisticsInfoActivity;
import com.selbelia.crm.workorder.FaultCodeSelectActivity;
import com.selbelia.crm.workorder.FaultListActivity;
import com.selbelia.crm.workorder.WorkOrderListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  通用查询条件页面
 */
public class QueryActivity extends BastActivity implements View.OnClickListener, View.OnTouchListener, IWaitParent {
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, so each must
     * stay distinct from the others and from the private request codes declared below. A result
     * for NUM_MAINTENANCE_REPLACEMENT has no case of its own and falls to the default, so this
     * screen stays open after that list returns.
     */
    public static final int NUM_FWWD = 2010;
    public static final int NUM_FAULT_CODE = 2001;
    public static final int NUM_FAULT_PARTS_MODIFY = 2002;
    public static final int NUM_FAULT_PHENOMENON_MODIFY = 2003;
    public static final int NUM_PRODUCT_ID = 2004;
    public static final int NUM_REPAIR_CODE = 2005;
    public static final int NUM_DEVICE_ID = 2007;//新设备编号

    public static final int NUM_FWJSF = 2008;//服务接收方
    public static final int NUM_FWDLS = 2009;//服务代理商
    public static final int NUM_FWZR = 2011;//服务责任人
    public static final int NUM_FWGCS= 2012;//服务工程师
    public static final int NUM_MAINTENANCE_REPLACEMENT = 2006;
    /**
     * Request codes for the brand and product-group dictionary pickers and the customer picker.
     * Unlike the public codes, onActivityResult writes their answers into the form and keeps the
     * screen open instead of finishing.
     */
    private final int GET_OLDMACHINEBRAND = 2, GET_OLDMACHINEPRODUCT = 3, GET_CUSTOMER = 4;
    /**
     * Request code for the scanner started from imgPlace; its result is trimmed by getScanCode and
     * then searched like a typed part code.
     */
    private static final int SCANNIN_GREQUEST_CODE = 2014;//普通的扫描二维码
    /**
     * Label views whose text and visibility each flag branch in initView sets. textView1 and
     * textView2 show the names chosen in the two dictionary pickers, and txtDate and txtEndDate
     * show dates picked through CommonUtils.setTextViewDate.
     */
    private TextView txtTitle1, txtTitle2, txtTitle3, txtTitle4, txtTitle5,
    txtTitle6, txtTitle7, textView1, textView2, txtDate, txtEndDate,titleContent;
    /**
     * Text of the search button; only the cuishou branch changes it.
     */
    private TextView searchText;
    /**
     * addBtn is bound to the view with id dateBtn and acts as a create or extra-selection button
     * whose action onClick picks by flag.
     */
    private Button addBtn,btnBack;

    /**
     * Row holding editCustomer and imgCustomer, shown only by the neibuzhengxin branch in place of
     * editTxt1.
     */
    private LinearLayout layoutCustomer;
    /**
     * Containers that branches reveal as needed: three spinner rows, two picker rows and two date
     * rows. txtLayout1, txtLayout2, layoutDate and layoutEndDate are also click targets handled in
     * onClick.
     */
    private RelativeLayout spLayout1, spLayout2, spLayout3, txtLayout1, txtLayout2,
            layoutDate,layoutEndDate;
    /**
     * Codes returned by the brand and product-group pickers. The jiuji search sends these codes,
     * while textView1 and textView2 show only the matching names.
     */
    private String strOldmachinecode = "",  strProductgroup = "";
    /**
     * Stored user settings, read here only for the "Profile" string that decides whether addBtn
     * stays visible in the service-order and overseas-parts branches.
     */
    private SharedPreferences shared_user_info;
    private SanyCrmApplication app;
    /**
     * Compared by identity in onClick rather than by id, so it is the first check made for every
     * click.
     */
    private View searchBtn;
    /**
     * Free-text criteria. Their meaning changes per flag, so the label set in initView and the
     * extra name used in onClick must be changed together.
     */
    private EditText editTxt1, editTxt2, editTxt3, editTxt4, editTxt5, editCustomer;
    /**
     * spinner2 is the main dropdown for most flags. spinner1 is used only by yihuyice and
     * haiwaipeijiandingdan, and spinner3 only by yihuyice.
     */
    private Spinner spinner1, spinner2, spinner3;
    /**
     * Selects both the form layout and the search target. It is read once in onCreate; a value
     * that matches no branch leaves the layout defaults in place.
     */
    private String activityFlag;
    /**
     * Set to this activity in onCreate and used for dictionary lookups, toasts, date pickers and
     * intent targets.
     */
    private Context context;
    /**
     * DropData rows behind the status spinner for most flags. getDropKey later maps the selected
     * display text back to a key through this list, so the list must stay in step with what the
     * spinner shows.
     */
    private List<DropData> contractStatusList = new ArrayList<DropData>();// 合同状态
    /**
     * Rows behind spinner1 and spinner2 in the overseas-parts form, used the same way as
     * contractStatusList.
     */
    private List<DropData> overseasPartsStatusList = new ArrayList<DropData>();// 海外配件订单状态
    private List<DropData> overseasPartsTypeList = new ArrayList<DropData>();// 海外配件订单类型
    /**
     * Display texts taken from the DropData lists and used as the spinners' adapter data. They are
     * filled only by appending, which relies on initView running once per instance while they are
     * still empty.
     */
    private List<String> contractStatusValueList = new ArrayList<String>();
    private List<String> overseasPartsStatusValueList = new ArrayList<String>();
    private List<String> overseasPartsTypeValueList = new ArrayList<String>();
    /**
     * Names of the agents in the SYB and DLS groups queried in the yihuyice branch, shown in
     * spinner2 and spinner3.
     */
    private List<String> valueList2 = new ArrayList<String>();
    private List<String> valueList3 = new ArrayList<String>();
    /**
     * imgCustomer opens the customer picker; imgPlace is shown only for chanpinbiaoshi and opens
     * the scanner.
     */
    private ImageView imgCustomer, imgPlace;
    /**
     * Collects every partner map parsed from the ET_PARTNER part of the device lookup reply.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * The ES_DETAILS object of the last device lookup reply, replaced on each parse.
     */
    private Map<String, Object> returnmap = new HashMap<String, Object>();



    /**
     * Results of the device lookup. The parsing thread writes them and updateResultsInUi copies
     * them into the result intent. They start empty, so any value the reply lacks comes back to
     * the caller as an empty string.
     */
    private String sblxr = "";
    private String lxrdh = "";
    private String fwdlskey = "";
    private String fwdlsvalue ="";
    private String fwwdkey = "";
    private String fwwdvalue ="";
    private String fwzrkey = "";
    private String fwzrvalue ="";
    private String fwgcskey = "";
    private String fwgcsvalue ="";
    private String productgroup="";
    private String productid="";
    /**
     * Counts replies that came back as the login page; getRfcDataSucess asks for a new ticket only
     * while this is at most 3. It is never reset, so the limit covers the whole life of the
     * screen.
     */
    private int index = 0;


    /**
     * Binds every widget, wires the listeners, then configures the form for activityFlag. It reads
     * context, app, shared_user_info and activityFlag, so those must be set before it runs, which
     * is why onCreate calls it last.
     */
    private void initView() {
        txtTitle1 = (TextView) findViewById(R.id.txtTitle1);
        txtTitle2 = (TextView) findViewById(R.id.txtTitle2);
        txtTitle3 = (TextView) findViewById(R.id.txtTitle3);
        txtTitle4 = (TextView) findViewById(R.id.txtTitle4);
        txtTitle5 = (TextView) findViewById(R.id.txtTitle5);
        txtTitle6 = (TextView) findViewById(R.id.txtTitle6);
        txtTitle7 = (TextView) findViewById(R.id.txtTitle7);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtEndDate = (TextView) findViewById(R.id.txtEndDate);
        searchText = (TextView) findViewById(R.id.searchText);
        titleContent = (TextView) findViewById(R.id.titleContent);
        imgCustomer = (ImageView) findViewById(R.id.imgCustomer);
        imgPlace = (ImageView) findViewById(R.id.imgPlace);
        editCustomer = (EditText) findViewById(R.id.editCustomer);
        layoutCustomer = (LinearLayout) findViewById(R.id.layoutCustomer);
        spLayout1 = (RelativeLayout) findViewById(R.id.spLayout1);
        spLayout2 = (RelativeLayout) findViewById(R.id.spLayout2);
        spLayout3 = (RelativeLayout) findViewById(R.id.spLayout3);
        txtLayout1 = (RelativeLayout) findViewById(R.id.txtLayout1);
        txtLayout2 = (RelativeLayout) findViewById(R.id.txtLayout2);
        layoutDate = (RelativeLayout) findViewById(R.id.layoutDate);
        layoutEndDate =(RelativeLayout) findViewById(R.id.layoutEndDate);
        btnBack = (Button)findViewById(R.id.backBtn);
        addBtn = (Button) findViewById(R.id.dateBtn);
        // Default look for addBtn; the guzhangbuwei and yihuyice branches replace this text and
        // size before the button is used.
        addBtn.setText("+");
        addBtn.setTextSize(30);
        searchBtn = findViewById(R.id.searchBtn);
        editTxt1 = (EditText) findViewById(R.id.editTxt1);
        editTxt2 = (EditText) findViewById(R.id.editTxt2);
        editTxt3 = (EditText) findViewById(R.id.editTxt3);
        editTxt4 = (EditText) findViewById(R.id.editTxt4);
        editTxt5 = (EditText) findViewById(R.id.editTxt5);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        addBtn.setOnClickListener(this);
        // The back button gets a touch listener, handled in onTouch, rather than a click listener.
        btnBack.setOnTouchListener(this);
        searchBtn.setOnClickListener(this);
        // Listeners are attached to all candidate views even when a flag leaves them hidden;
        // onClick sorts the clicks out by view and by flag.
        editTxt2.setOnClickListener(this);
        txtLayout1.setOnClickListener(this);
        txtLayout2.setOnClickListener(this);
        layoutDate.setOnClickListener(this);
        layoutEndDate.setOnClickListener(this);
        imgCustomer.setOnClickListener(this);
        // Each branch below shows the rows its flag needs and sets their labels. onClick reads
        // exactly these widgets for the same flag, so a field added here must also be read there.
        if ("jiekuan".equals(activityFlag)) {

            // Customer name and contract number; onClick sends both to DecomActivity.
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.daiquerenjiekuanchaxun);
            txtTitle1.setText(R.string.kehumingchengchaxun);
            txtTitle2.setText(R.string.hetongbianhao);
        } else if ("cuishou".equals(activityFlag)) {
            // Only the customer-name field is used, and the search button gets different text for
            // this flag.
            titleContent.setText(R.string.zaiwaidaikuanchaxun);
            txtTitle1.setText(R.string.kehumingchengchaxun);
            searchText.setText(R.string.chakanrenwu);
        } else if ("guzhangbuwei".equals(activityFlag)) {
            // Three location text fields, plus addBtn relabelled as a dropdown filter that opens
            // FaultCodeSelectActivity.
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            txtTitle3.setVisibility(View.VISIBLE);
            editTxt3.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.guzhangbuwei);
            txtTitle1.setText(R.string.guzhangbuweiyi);
            txtTitle2.setText(R.string.guzhangbuweier);
            txtTitle3.setText(R.string.guzhangbuweisan);
            addBtn.setVisibility(View.VISIBLE);
            addBtn.setText(R.string.xialashaixuan);
            addBtn.setTextSize(16);
        } else if ("guzhangxianxiang".equals(activityFlag)) {
            // A single fault-type field; onClick sends it as IvBroktypet and clears the location
            // fields.
            titleContent.setText(R.string.guzhangxianxiang);
            txtTitle1.setText(R.string.guzhangxianxiang);
        } else if ("weixiuhuanjian".equals(activityFlag)
                || "haiwaifuwuzhichidan".equals(activityFlag)) {
            // Both service-support flags share one form and one list screen; only the title
            // differs.
            if ("weixiuhuanjian".equals(activityFlag)) {
                titleContent.setText(R.string.fuwuzhichidan);
            } else {
                titleContent.setText(R.string.haiwaifuwuzhichidan);
            }
            txtTitle1.setText(R.string.dingdanbianhao);
            txtTitle2.setVisibility(View.VISIBLE);
            txtTitle6.setVisibility(View.VISIBLE);
            txtTitle7.setVisibility(View.VISIBLE);
            spLayout2.setVisibility(View.VISIBLE);
            txtTitle2.setText(R.string.zhuangtai);
            // The status list starts with a blank DropData, whose id is 0 because the list was
            // just cleared, so spinner position 0 stands for no status filter.
            if (contractStatusList != null) {
                contractStatusList.clear();
            } else {
                contractStatusList = new ArrayList<DropData>();
            }
            try {
                DropData data = new DropData();
                data.setId(contractStatusList.size());
                data.setStrClass("");
                data.setStrCtext("");
                data.setStrDomva("");
                data.setStrDtext("");
                data.setStrMandt("");
                data.setStrSpras("");
                contractStatusList.add(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With an empty version type only the four listed domain values of the ZV000026 class
            // are kept; otherwise the whole YV000002 class is appended. For example, looked-up
            // rows OPEN, CLOS and PASS give the choices blank, OPEN, PASS.
            if (("").equals(app.getVersionType())) {
                List<DropData> tempList = CommonUtils.getDataBaseData(context,
                        "strClass", "=", "ZV000026");
                for (DropData data : tempList) {
                    if ("OPEN".equals(data.getStrDomva())
                            || "BACK".equals(data.getStrDomva())
                            || "SUMT".equals(data.getStrDomva())
                            || "PASS".equals(data.getStrDomva())) {
                        contractStatusList.add(data);
                    }
                }
            } else {
                contractStatusList.addAll(CommonUtils.getDataBaseData(context,
                        "strClass", "=", "YV000002"));
            }
            // Display texts are taken in list order, so spinner position i matches
            // contractStatusList index i.
            for (int i = 0; i < contractStatusList.size(); i++) {
                contractStatusValueList.add(contractStatusList.get(i)
                        .getStrDtext());
            }
            // The status choices go into spinner2 with the blank first entry selected.
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, contractStatusValueList);
            spinner2.setAdapter(adapter2);
            spinner2.setSelection(0);
        } else if ("chanpinbiaoshi".equals(activityFlag)) {
            titleContent.setText(R.string.chanpinbiaozhi);
            txtTitle1.setText(R.string.peijianbianmamingcheng);
            // Only this flag shows the scan icon; its click starts ScanActivity under
            // SCANNIN_GREQUEST_CODE.
            imgPlace.setVisibility(View.VISIBLE);
            imgPlace.setOnClickListener(this);
        } else if ("shebeibianhao".equals(activityFlag)) {
            titleContent.setText(R.string.shebeichaxun);
            txtTitle1.setText(R.string.shebeibianhao);
        } else if ("weixiudaima".equals(activityFlag)) {
            titleContent.setText(R.string.weixiudaima);
            txtTitle1.setText(R.string.weixiudaima);
        } else if ("fahuo".equals(activityFlag)) {
            // Four text fields and a date-range spinner; onClick sends the spinner text itself
            // rather than a getTime code.
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            txtTitle3.setVisibility(View.VISIBLE);
            editTxt3.setVisibility(View.VISIBLE);
            txtTitle4.setVisibility(View.VISIBLE);
            editTxt4.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.fahuodanchaxun);
            txtTitle1.setText(R.string.kehumingchengchaxun);
            txtTitle2.setText(R.string.fahuodanhao);
            txtTitle3.setText(R.string.hetongbianhao);
            txtTitle4.setText(R.string.shebeibianhao);
            txtTitle5.setText(R.string.riqifanwei);
            // Date-range choices come from R.array.time. The spinner text is sent as is for fahuo
            // and yanshou, while getTime converts it for beihuo, wuliu and caigou.
            String[] time = getResources().getStringArray(R.array.time);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, time);
            spinner2.setAdapter(adapter);
        } else if ("yanshou".equals(activityFlag)) {
            // Three text fields and the same date-range spinner as fahuo.
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            txtTitle3.setVisibility(View.VISIBLE);
            editTxt3.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.jiaofudanchaxun);
            txtTitle1.setText(R.string.kehumingchengchaxun);
            txtTitle2.setText(R.string.jiaofudanhao);
            txtTitle3.setText(R.string.shebeibianhao);
            txtTitle5.setText(R.string.riqifanwei);
            String[] time = getResources().getStringArray(R.array.time);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, time);
            spinner2.setAdapter(adapter);
            spinner2.setSelection(0);
        } else if ("kaipiao".equals(activityFlag)) {
            // Customer name, equipment number and an invoice status dropdown.
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            txtTitle3.setVisibility(View.VISIBLE);
            spLayout2.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.kaipiaoqingdanchaxun);
            txtTitle1.setText(R.string.kehumingchengchaxun);
            txtTitle2.setText(R.string.shebeibianhao);
            txtTitle3.setText(R.string.kaipiaostatus);
            // Invoice status choices. onClick sends the selected position, not the text, so
            // reordering R.array.invoicetype changes what is sent.
            String[] time = getResources().getStringArray(R.array.invoicetype);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, time);
            spinner2.setAdapter(adapter);
            spinner2.setSelection(0);
        } else if ("yixiang".equals(activityFlag)) {
            // Order number, customer name and a status dropdown; here the blank choice is placed
            // last instead of first.
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            txtTitle3.setVisibility(View.VISIBLE);
            spLayout2.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.yixiang);
            txtTitle1.setText(R.string.yixiangdanjuhao);
            txtTitle2.setText(R.string.kehumingcheng);
            txtTitle3.setText(R.string.zhuangtai);
            // The list is replaced by the ZS000001 lookup, and a blank entry is appended at the
            // end, copying the class and other shared fields from the first row. If the lookup is
            // empty, get(0) throws, the catch swallows it and no blank entry is added.
            contractStatusList = CommonUtils.getDataBaseData(context,
                    "strClass", "=", "ZS000001");
            try {
                DropData data = new DropData();
                data.setId(contractStatusList.size());
                data.setStrClass(contractStatusList.get(0).getStrClass());
                data.setStrCtext(contractStatusList.get(0).getStrCtext());
                data.setStrDomva("");
                data.setStrDtext("");
                data.setStrMandt(contractStatusList.get(0).getStrMandt());
                data.setStrSpras(contractStatusList.get(0).getStrSpras());
                contractStatusList.add(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < contractStatusList.size(); i++) {
                contractStatusValueList.add(contractStatusList.get(i)
                        .getStrDtext());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, contractStatusValueList);
            spinner2.setAdapter(adapter);
            // Selects the appended blank entry. For example, 4 looked-up rows plus the blank give
            // size 5 and selection 4.
            spinner2.setSelection(contractStatusList.size() - 1);
        } else if ("yihuyice".equals(activityFlag)) {
            // Three spinners: the ZD_FXLX dictionary on spinner1 and the SYB and DLS agent groups
            // on spinner2 and spinner3, each starting with a blank choice.
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            txtTitle3.setVisibility(View.VISIBLE);
            txtTitle4.setVisibility(View.VISIBLE);
            txtTitle6.setVisibility(View.VISIBLE);
            spLayout2.setVisibility(View.VISIBLE);
            spLayout3.setVisibility(View.VISIBLE);
            spLayout1.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.yihuyice);
            txtTitle1.setText(R.string.shijigoutmairen);
            txtTitle2.setText(R.string.daikuanzerenren);
            txtTitle3.setText(R.string.kehufengxianleixing);
            txtTitle4.setText(R.string.suoshushiyebu);
            txtTitle6.setText(R.string.suoshudailishang);
            // The batch button is hidden here, although onClick still maps it to the batch screen
            // should it be shown.
            addBtn.setVisibility(View.GONE);
            addBtn.setText(R.string.piliangcaozuo);
            addBtn.setTextSize(16);
            // Unlike the other branches, the blank choice is added only to the text list, so the
            // texts are one position ahead of contractStatusList. onClick still works because
            // getDropKey matches by text, not by position.
            contractStatusList = CommonUtils.getDataBaseData(context,
                    "strClass", "=", "ZD_FXLX");
            //加一个全部
            contractStatusValueList.add("");
            for (int i = 0; i < contractStatusList.size(); i++) {
                contractStatusValueList.add(contractStatusList.get(i)
                        .getStrDtext());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, contractStatusValueList);
            spinner1.setAdapter(adapter);
            spinner1.setSelection(0);
            // Each agent spinner starts with a nameless agent as its blank choice. Names are
            // copied only when the lookup is not null, so a null lookup leaves that spinner with
            // no items at all, not even the blank.
            List<Agent> valueList = new ArrayList<Agent>();
            Agent ag = new Agent();
            ag.setBpName("");
            ag.setBpPartner("");
            valueList.add(ag);
            List<Agent> agentList1 = CommonUtils.getAgentDataBaseData(
                    context, "Flag", "=", "SYB");
            if (agentList1 != null) {
                valueList.addAll(agentList1);
                for (Agent a : valueList) {
                    valueList2.add(a.getBpName());
                }
            }
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, valueList2);
            spinner2.setAdapter(adapter2);
            spinner2.setSelection(0);

            List<Agent> valueList0 = new ArrayList<Agent>();
            Agent ag0 = new Agent();
            ag0.setBpName("");
            ag0.setBpPartner("");
            valueList0.add(ag0);

            List<Agent> agentList2 = CommonUtils.getAgentDataBaseData(context,
                    "Flag", "=", "DLS");
            if (agentList2 != null) {
                valueList0.addAll(agentList2);
                for (Agent a : valueList0) {
                    valueList3.add(a.getBpName());
                }
            }
            ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, R.layout.spinner_type, valueList3);
            spinner3.setAdapter(adapter3);
            spinner3.setSelection(0);

        } else if ("jiuji".equals(activityFlag)) {
            // Brand and product group are picked on dictionary screens through txtLayout1 and
            // txtLayout2 rather than typed. Both labels start at R.string.quanbu until a pick
            // arrives in onActivityResult.
            txtTitle2.setVisibility(View.VISIBLE);
            txtLayout1.setVisibility(View.VISIBLE);
            txtLayout2.setVisibility(View.VISIBLE);
            txtTitle3.setVisibility(View.VISIBLE);
            txtTitle4.setVisibility(View.VISIBLE);
            editTxt4.setVisibility(View.VISIBLE);
            txtTitle5.setVisibility(View.VISIBLE);
            editTxt5.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.jiujichaxun);
            txtTitle1.setText(R.string.shebeibianhao);
            txtTitle2.setText(R.string.pinpai);
            txtTitle3.setText(R.string.chanpinzu);
            txtTitle4.setText(R.string.shebeixinghao);
            txtTitle5.setText(R.string.dailishangzibianhao);
            textView1.setText(R.string.quanbu);
            textView2.setText(R.string.quanbu);
        } else if ("neibuzhengxin".equals(activityFlag)) {
            // The free-text first field is swapped for a customer field that the picker behind
            // imgCustomer can fill; onClick requires it to be non-empty.
            editTxt1.setVisibility(View.GONE);
            layoutCustomer.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.neibuzhengxin);
            txtTitle1.setText(R.string.kehubianma);
            txtTitle3.setText(R.string.dailishang);
            txtTitle5.setText(R.string.shiyebu);
        } else if ("hetong".equals(activityFlag)) {
            // Customer name, contract number and a contract-status dropdown whose source class
            // depends on the version type.
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            txtTitle3.setVisibility(View.VISIBLE);
            spLayout2.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.hetongchaxun);
            txtTitle1.setText(R.string.kehumingchengchaxun);
            txtTitle2.setText(R.string.hetongbianhao);
            txtTitle3.setText(R.string.hetongzhuangtai);
            // The status class depends on the version type. After the blank entry is appended as
            // in the yixiang branch, position 2 is preselected, which is the third looked-up row
            // whenever the lookup has at least three rows.
            if (("").equals(app.getVersionType())) {
                contractStatusList = CommonUtils.getDataBaseData(context,
                        "strClass", "=", "ZS000005");
            } else {
                contractStatusList = CommonUtils.getDataBaseData(context,
                        "strClass", "=", "YS_CONTRACTSTU");
            }
            try {
                DropData data = new DropData();
                data.setId(contractStatusList.size());
                data.setStrClass(contractStatusList.get(0).getStrClass());
                data.setStrCtext(contractStatusList.get(0).getStrCtext());
                data.setStrDomva("");
                data.setStrDtext("");
                data.setStrMandt(contractStatusList.get(0).getStrMandt());
                data.setStrSpras(contractStatusList.get(0).getStrSpras());
                contractStatusList.add(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < contractStatusList.size(); i++) {
                contractStatusValueList.add(contractStatusList.get(i)
                        .getStrDtext());
            }
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, contractStatusValueList);
            spinner2.setAdapter(adapter2);
            spinner2.setSelection(2);
        } else if ("beihuo".equals(activityFlag)) {
            // Customer, product model, contract number and a date range that onClick converts
            // through getTime.
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            txtTitle3.setVisibility(View.VISIBLE);
            editTxt3.setVisibility(View.VISIBLE);
            txtTitle4.setVisibility(View.VISIBLE);
            spLayout2.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.beihuodanchaxun);
            txtTitle1.setText(R.string.kehumingchengchaxun);
            txtTitle2.setText(R.string.chanpinxinghao);
            txtTitle3.setText(R.string.hetongbianhao);
            txtTitle4.setText(R.string.shijianfanwei);
            String[] time = getResources().getStringArray(R.array.time);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, time);
            spinner2.setAdapter(adapter);
        } else if ("wuliu".equals(activityFlag)) {
            // Same shape as beihuo, with a stock-up batch number in the second field and a
            // logistics list as target.
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            txtTitle3.setVisibility(View.VISIBLE);
            editTxt3.setVisibility(View.VISIBLE);
            txtTitle4.setVisibility(View.VISIBLE);
            spLayout2.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.wuliudanchaxun);
            txtTitle1.setText(R.string.kehumingchengchaxun);
            txtTitle2.setText(R.string.beihuopici);
            txtTitle3.setText(R.string.hetongbianhao);
            txtTitle4.setText(R.string.shijianfanwei);
            String[] time = getResources().getStringArray(R.array.time);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, time);
            spinner2.setAdapter(adapter);
        } else if ("caigou".equals(activityFlag)) {
            // Purchase form with a visible addBtn that opens PurchaseCreateActivity.
            addBtn.setVisibility(View.VISIBLE);
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);

            txtTitle4.setVisibility(View.VISIBLE);
            spLayout2.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.caigouchaxun);
            txtTitle1.setText(R.string.caigoukehuming);
            txtTitle2.setText(R.string.caigoudanhao);
            txtTitle4.setText(R.string.caigoushijianduan);
            String[] time = getResources().getStringArray(R.array.time);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, time);
            spinner2.setAdapter(adapter);
        } else if ("xiansuo".equals(activityFlag) || "haiwaixiaoshouxiansuo".equals(activityFlag)) {
            // Both clue flags share this form and OverseasClueListActivity, and addBtn opens the
            // clue create screen for either.
            addBtn.setVisibility(View.VISIBLE);
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            txtTitle3.setVisibility(View.VISIBLE);
            spLayout2.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.xiansuochaxun);
            txtTitle1.setText(R.string.kehumingchengchaxun);
            txtTitle2.setText(R.string.xiansuodanhao);
            txtTitle3.setText(R.string.xiansuozhuangtai);
            // The list is cleared and rebuilt with a blank at position 0, followed by the YS000001
            // rows.
            try {
                if (contractStatusList != null) {
                    contractStatusList.clear();
                }
                DropData data = new DropData();
                data.setId(0);
                data.setStrClass("");
                data.setStrCtext("");
                data.setStrDomva("");
                data.setStrDtext("");
                data.setStrMandt("");
                data.setStrSpras("");
                contractStatusList.add(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            contractStatusList.addAll(CommonUtils.getDataBaseData(context, "strClass", "=", "YS000001"));

            for (int i = 0; i < contractStatusList.size(); i++) {
                contractStatusValueList.add(contractStatusList.get(i).getStrDtext());
            }
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_type, contractStatusValueList);
            spinner2.setAdapter(adapter1);
            spinner2.setSelection(0);
        } else if ("fuwudingdan".equals(activityFlag) || "haiwaifuwudingdan".equals(activityFlag)) {
            // Both service-order flags share this form. addBtn opens a create screen chosen by
            // version type, unless the profile check below hides it.
            addBtn.setVisibility(View.VISIBLE);
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            txtTitle3.setVisibility(View.VISIBLE);
            spLayout2.setVisibility(View.VISIBLE);

            titleContent.setText(getString(R.string.fuwudingdanchaxun));

            // The first field's label depends on the version type, but onClick sends it as
            // ObjectId_input either way.
            if (("").equals(app.getVersionType())) {
                txtTitle1.setText(R.string.paigongdanhao);
            } else {
                txtTitle1.setText(R.string.fuwudingdanhao);
            }

            txtTitle2.setText(R.string.shebeibianhao);
            txtTitle3.setText(R.string.zhuangtai);
            if (contractStatusList != null) {
                contractStatusList.clear();
            } else {
                contractStatusList = new ArrayList<DropData>();
            }
            try {
                DropData data = new DropData();
                data.setId(contractStatusList.size());
                data.setStrClass("");
                data.setStrCtext("");
                data.setStrDomva("");
                data.setStrDtext("");
                data.setStrMandt("");
                data.setStrSpras("");
                contractStatusList.add(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With an empty version type the statuses come from R.array.order_status, where each
            // item holds a code and a text separated by a comma. split gives the code as the
            // domain value and the second part as the display text; for example an item "K1,Label"
            // yields domain value K1 and text Label, and any part after a second comma is dropped.
            if (("").equals(app.getVersionType())) {
                String[] status = getResources().getStringArray(
                        R.array.order_status);
                for (int i = 0; i < status.length; i++) {
                    DropData d = new DropData();
                    d.setId(contractStatusList.size());
                    d.setStrClass("");
                    d.setStrCtext("");
                    d.setStrDomva(status[i].split(",")[0]);
                    d.setStrDtext(status[i].split(",")[1]);
                    d.setStrMandt("");
                    d.setStrSpras("");
                    contractStatusList.add(d);
                }
            } else {
                contractStatusList.addAll(CommonUtils.getDataBaseData(context,
                        "strClass", "=", "YV000001"));
            }
            for (int i = 0; i < contractStatusList.size(); i++) {
                contractStatusValueList.add(contractStatusList.get(i)
                        .getStrDtext());
            }
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, contractStatusValueList);
            spinner2.setAdapter(adapter1);
            spinner2.setSelection(0);
            // The create button stays only when the stored Profile string contains one of the
            // listed codes. contains is a substring test, so any profile text that includes one of
            // them qualifies, and an empty profile hides the button.
            if ("X".equals(app.getVersionType())) { // 海外
                String profile = shared_user_info.getString("Profile", "");
                if (profile.contains("YFSV_O_SM")
                        || profile.contains("YFSV_D_SPM")
                        || profile.contains("YFSV_D_SM")
                        || profile.contains("YFSV_S_SPE")
                        || profile.contains("YFSV_S_SPM")
                        || profile.contains("YFSV_O_SE")) {
                } else {
                    addBtn.setVisibility(View.GONE);
                }
            } else { // 国内
                String profile = shared_user_info.getString("Profile", "");
                if (profile.contains("ZSRVB0020")
                        || profile.contains("ZSRVB0021")
                        || profile.contains("ZSRVD0016")
                        || profile.contains("ZSRVD0017")) {
                } else {
                    addBtn.setVisibility(View.GONE);
                }
            }
        } else if ("yiwanchengfuwudingdan".equals(activityFlag)) {
            // Finished orders are searched with a fixed status in onClick, so this form shows a
            // customer-name field instead of a status spinner.
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            txtTitle3.setVisibility(View.VISIBLE);
            editTxt3.setVisibility(View.VISIBLE);
            titleContent.setText(getString(R.string.fuwudingdanchaxun));

            if (("").equals(app.getVersionType())) {
                txtTitle1.setText(R.string.paigongdanhao);
            } else {
                txtTitle1.setText(R.string.fuwudingdanhao);
            }

            txtTitle2.setText(R.string.shebeibianhao);
            txtTitle3.setText(R.string.kehumingcheng);
        } else if ("fuwujieshoufang".equals(activityFlag)) {
            // The five partner flags share one layout, a BP number and a name. onClick sends both
            // to MainlandbppartnerListActivity with a request code per flag.
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.fuwujieshoufang);
            txtTitle1.setText(R.string.bphao);
            txtTitle2.setText(R.string.xiangguanfangmincheng);
        } else if ("fuwudailishang".equals(activityFlag)) {
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.fuwudailishang);
            txtTitle1.setText(R.string.bphao);
            txtTitle2.setText(R.string.xiangguanfangmincheng);
        } else if ("fuwuwangdian".equals(activityFlag)) {
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.fuwuwangdian);
            txtTitle1.setText(R.string.bphao);
            txtTitle2.setText(R.string.xiangguanfangmincheng);
        } else if ("fuwuzhuren".equals(activityFlag)) {
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.fuwuzhuren);
            txtTitle1.setText(R.string.bphao);
            txtTitle2.setText(R.string.xiangguanfangmincheng);
        } else if ("fuwugongchengshi".equals(activityFlag)) {
            txtTitle2.setVisibility(View.VISIBLE);
            editTxt2.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.fuwugongchengshi);
            txtTitle1.setText(R.string.bphao);
            txtTitle2.setText(R.string.xiangguanfangmincheng);
        } else if ("haiwaipeijiandingdan".equals(activityFlag)) {
            // Overseas parts orders use spinner1 for status and spinner2 for order type, each with
            // a blank first entry, plus a creation date picked through layoutDate.
            addBtn.setVisibility(View.VISIBLE);
            spLayout1.setVisibility(View.VISIBLE);
            spLayout2.setVisibility(View.VISIBLE);
            layoutDate.setVisibility(View.VISIBLE);
            txtTitle1.setText(R.string.dingdanbianhao);
            txtTitle2.setVisibility(View.VISIBLE);
            txtTitle2.setText(R.string.zhuangtai);
            txtTitle5.setVisibility(View.VISIBLE);
            txtTitle5.setText(R.string.dingdanleixing);
            txtTitle6.setVisibility(View.VISIBLE);
            txtTitle6.setText(R.string.chuangjianriqi);
            titleContent.setText(getString(R.string.peijiandingdanchaxun));
            if (overseasPartsStatusList != null) {
                overseasPartsStatusList.clear();
            } else {
                overseasPartsStatusList = new ArrayList<DropData>();
            }
            // The same substring test on Profile as in the service-order branch, with its own code
            // list, decides whether the create button stays.
            String profile = shared_user_info.getString("Profile", "");
            if (profile.contains("YFSV_B_IPM")
                    || profile.contains("YFSV_O_SE")
                    || profile.contains("YFSV_S_SPE")
                    || profile.contains("YFSV_S_WK")
                    || profile.contains("YFSV000001")
                    || profile.contains("YFSV_S_SPM")) {
            } else {
                addBtn.setVisibility(View.GONE);
            }

            try {
                DropData data = new DropData();
                data.setId(0);
                data.setStrClass("");
                data.setStrCtext("");
                data.setStrDomva("");
                data.setStrDtext("");
                data.setStrMandt("");
                data.setStrSpras("");
                overseasPartsStatusList.add(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Status texts follow overseasPartsStatusList order, so onClick can map spinner1's
            // text back with getDropKey.
            overseasPartsStatusList.addAll(CommonUtils.getDataBaseData(context,
                    "strClass", "=", "YP000001"));
            for (int i = 0; i < overseasPartsStatusList.size(); i++) {
                overseasPartsStatusValueList.add(overseasPartsStatusList.get(i)
                        .getStrDtext());
            }
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, overseasPartsStatusValueList);
            spinner1.setAdapter(adapter2);
            spinner1.setSelection(0);
            if (overseasPartsTypeList != null) {
                overseasPartsTypeList.clear();
            } else {
                overseasPartsTypeList = new ArrayList<DropData>();
            }
            try {
                DropData data = new DropData();
                data.setId(0);
                data.setStrClass("");
                data.setStrCtext("");
                data.setStrDomva("");
                data.setStrDtext("");
                data.setStrMandt("");
                data.setStrSpras("");
                overseasPartsTypeList.add(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Order-type rows follow a blank first entry in the same way, and spinner2's text is
            // mapped back through overseasPartsTypeList.
            overseasPartsTypeList.addAll(CommonUtils.getDataBaseData(context,
                    "strClass", "=", "YFSV_PJDDLX"));
            for (int i = 0; i < overseasPartsTypeList.size(); i++) {
                overseasPartsTypeValueList.add(overseasPartsTypeList.get(i)
                        .getStrDtext());
            }
            ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
                    R.layout.spinner_type, overseasPartsTypeValueList);
            spinner2.setAdapter(adapter3);
            spinner2.setSelection(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be inflated and the shared fields and flag set
        // before initView looks up views and branches on the flag.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        context = this;
        shared_user_info = getSharedPreferences("user_info", MODE_PRIVATE);
        app = SanyCrmApplication.getInstance();
        activityFlag = getIntent().getStringExtra("activityFlag");
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the answers from every screen this form opens. A null data intent is ignored for
        // all request codes, so a screen that returns no intent leaves the form unchanged and
        // open.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                // Dictionary pickers: the name is shown and the code is kept for the jiuji search.
                case GET_OLDMACHINEBRAND:
                    if (data != null) {
                        textView1.setText(data.getStringExtra("name"));
                        strOldmachinecode = data.getStringExtra("code");
                    }
                    break;
                case GET_OLDMACHINEPRODUCT:
                    if (data != null) {
                        textView2.setText(data.getStringExtra("name"));
                        strProductgroup = data.getStringExtra("code");
                    }
                    break;
                // The customer picker's Partner value fills the customer field that the
                // neibuzhengxin search requires.
                case GET_CUSTOMER:
                    LogTool.d("resultCode" + resultCode + "  Partner  "
                            + bundle.getString("Partner"));
                    editCustomer.setText(bundle.getString("Partner"));
                    break;
                // Fault selection is relayed upward: the chosen fields are copied onto the intent
                // that opened this form, returned as RESULT_OK, and the form closes, so the caller
                // receives them directly. Answers from both the guzhangbuwei search and the
                // fault-code picker arrive here.
                case NUM_FAULT_CODE:
                    if (data != null) {
                        Intent intent = getIntent();
                        intent.putExtra("zzzbroklocation1", data.getStringExtra("zzzbroklocation1"));
                        intent.putExtra("zzlocationt1", data.getStringExtra("zzlocationt1"));
                        intent.putExtra("zzzbroklocation2", data.getStringExtra("zzzbroklocation2"));
                        intent.putExtra("zzlocationt2", data.getStringExtra("zzlocationt2"));
                        intent.putExtra("zzbroklocation3", data.getStringExtra("zzbroklocation3"));
                        intent.putExtra("zzlocationt3", data.getStringExtra("zzlocationt3"));
                        intent.putExtra("zzzbroktype", data.getStringExtra("zzzbroktype"));
                        intent.putExtra("zzbrokdesc", data.getStringExtra("zzbrokdesc"));
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                // Product results are renamed on the way back: upper-case keys such as DESCRIPTON
                // and QUANTITY become camel-case extras, while Matnr, Maktx, Price and unit keep
                // their names. Both the typed chanpinbiaoshi search and the scan path end here.
                case NUM_PRODUCT_ID:
                    if (data != null) {
                        Intent intent = getIntent();
                        intent.putExtra("Matnr", data.getStringExtra("Matnr"));
                        intent.putExtra("Maktx", data.getStringExtra("Maktx"));
                        intent.putExtra("Price", data.getStringExtra("Price"));
                        intent.putExtra("unit", data.getStringExtra("unit"));
                        intent.putExtra("zzrepairecode", data.getStringExtra("ZZREPAIRECODE"));
                        intent.putExtra("orderedProd", data.getStringExtra("ORDERED_PROD"));
                        intent.putExtra("quantity", data.getStringExtra("QUANTITY"));
                        intent.putExtra("description",
                                data.getStringExtra("DESCRIPTON"));
                        intent.putExtra("unit2", data.getStringExtra("UNIT2"));
                        intent.putExtra("price2", data.getStringExtra("PRICE2"));

                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                // The scanned text is cut at the first '|' and put into the part-code field. An
                // empty result shows a prompt; otherwise it starts the same FaultListActivity
                // search as the chanpinbiaoshi button, carrying the caller's extras forward.
                case SCANNIN_GREQUEST_CODE:
                    Bundle bundle1 = data.getExtras();
                    String scanResult = bundle1.getString("result");
                    String getScanCode = getScanCode(CommonUtils
                            .To_String(scanResult));
                    editTxt1.setText(getScanCode);
                    if ("".equals(CommonUtils.To_String(editTxt1.getText()))) {
                        ToastTool.showShortBigToast(context,
                                R.string.qingshuruchaxuntiaojian);
                    } else {
                        Intent intent = getIntent();
                        intent.setClass(context, FaultListActivity.class);
                        Bundle bundle4 = intent.getExtras();
                        bundle4.putString("IvMatnr", CommonUtils.To_String(editTxt1
                                .getText()));
                        intent.putExtras(bundle4);
                        startActivityForResult(intent, NUM_PRODUCT_ID);
                    }
                    break;
                // Repair-code results keep their lower-case keys and are relayed to the caller the
                // same way as fault codes.
                case NUM_REPAIR_CODE:
                    if (data != null) {
                        Intent intent = getIntent();
                        intent.putExtra("zzrepairecode", data.getStringExtra("zzrepairecode"));
                        intent.putExtra("orderedProd", data.getStringExtra("orderedProd"));
                        intent.putExtra("quantity", data.getStringExtra("quantity"));
                        intent.putExtra("description", data.getStringExtra("description"));
                        intent.putExtra("unit", data.getStringExtra("unit"));
                        intent.putExtra("price", data.getStringExtra("price"));
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                // All partner pickers share one relay: name, code and the activityFlag echoed by
                // the list screen go back to the caller, and that echoed flag is what
                // distinguishes the partner kind in the returned extras.
                case NUM_FWGCS: //服务工程师
                case NUM_FWZR: //服务责任人
                case NUM_FWWD: //服务网点
                case NUM_FWDLS:
                case NUM_FWJSF:
                    if (data != null) {
                        Intent intent = getIntent();
                        intent.putExtra("name", data.getStringExtra("name"));
                        intent.putExtra("code", data.getStringExtra("code"));
                        intent.putExtra("activityFlag", data.getStringExtra("activityFlag"));
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchBtn) {
            // Branches that only set extras on this fresh intent fall through to the single
            // startActivity at the end. Branches that reuse getIntent() keep the caller's extras,
            // start for a result and return early.
            Intent intent = new Intent();
            if ("jiekuan".equals(activityFlag)) {
                intent.putExtra("strCustomerName", CommonUtils.To_String(editTxt1
                        .getText()));
                intent.putExtra("strContractNo", CommonUtils.To_String(editTxt2
                        .getText()));
                intent.setClass(context, DecomActivity.class);

            } else if ("guzhangbuwei".equals(activityFlag)) {
                // Reusing the launching intent forwards whatever extras the caller supplied.
                // getExtras returns a copy, so putExtras is what writes the new values back into
                // the intent; the three location texts become the three location criteria, while
                // type and repair code are sent empty.
                Intent intent1 = getIntent();
                intent1.setClass(context, FaultListActivity.class);
                Bundle bundle1 = intent1.getExtras();
                bundle1.putString("IvBroklocationt1", CommonUtils.To_String(editTxt1
                        .getText()));
                bundle1.putString("IvBroklocationt2", CommonUtils.To_String(editTxt2
                        .getText()));
                bundle1.putString("IvBroklocationt3", CommonUtils.To_String(editTxt3
                        .getText()));
                bundle1.putString("IvBroktypet", "");
                bundle1.putString("IvBroktypet", "");
                bundle1.putString("IvRepaircode", "");
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, NUM_FAULT_CODE);
                return;
            } else if ("guzhangxianxiang".equals(activityFlag)) {
                Intent intent1 = getIntent();
                intent1.setClass(context, FaultListActivity.class);
                Bundle bundle1 = intent1.getExtras();
                bundle1.putString("IvBroklocationt1", "");
                bundle1.putString("IvBroklocationt2", "");
                bundle1.putString("IvBroklocationt3", "");
                bundle1.putString("IvRepaircode", "");
                bundle1.putString("IvBroktypet", CommonUtils.To_String(editTxt1
                        .getText()));
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, NUM_FAULT_CODE);
                return;
            } else if ("weixiuhuanjian".equals(activityFlag)
                    || "haiwaifuwuzhichidan".equals(activityFlag)) {
                // Status is sent as the key getDropKey finds for the selected text in
                // contractStatusList; the dates come from the picker-filled text views.
                Intent intent3 = getIntent();
                intent3.setClass(context,
                        MaintenanceReplacementListActivity.class);
                Bundle bundle3 = intent3.getExtras();
                bundle3.putString("orderId", CommonUtils.To_String(editTxt1
                        .getText()));
                bundle3.putString("status", CommonUtils
                        .getDropKey(CommonUtils.To_String(spinner2
                                .getSelectedItem()), contractStatusList));
                bundle3.putString("startDate", CommonUtils.To_String(txtDate
                        .getText()));
                bundle3.putString("endDate", CommonUtils.To_String(txtEndDate
                        .getText()));
                intent3.putExtras(bundle3);
                startActivityForResult(intent3, NUM_MAINTENANCE_REPLACEMENT);
                return;
            } else if ("chanpinbiaoshi".equals(activityFlag)) {
                // A part code is required; an empty field only shows a prompt, and the screen
                // stays.
                if ("".equals(CommonUtils.To_String(editTxt1.getText()))) {
                    ToastTool.showShortBigToast(context,
                            R.string.qingshuruchaxuntiaojian);
                } else {
                    Intent intent1 = getIntent();
                    intent1.setClass(context, FaultListActivity.class);
                    Bundle bundle1 = intent1.getExtras();
                    bundle1.putString("IvMatnr", CommonUtils.To_String(editTxt1
                            .getText()));
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1, NUM_PRODUCT_ID);
                }
                return;
            } else if ("shebeibianhao".equals(activityFlag)) {
                // The device search calls the remote lookup directly instead of opening another
                // screen; its reply is handled in getRfcDataSucess and returned from
                // updateResultsInUi.
                if ("".equals(CommonUtils.To_String(editTxt1.getText()))) {
                    ToastTool.showShortBigToast(context,
                            R.string.qingshuruchaxuntiaojian);
                } else {
                    WaitTool.showDialog(context, null, this);
                    searchData();
                }
                return;
            } else if ("weixiudaima".equals(activityFlag)) {
                // IvDivision and IvPrdGroup are read from and written back to the same bundle, so
                // they carry whatever the caller passed; the repair-code text is the only
                // criterion taken from this form.
                Intent intent1 = getIntent();
                intent1.setClass(context, FaultListActivity.class);
                Bundle bundle1 = intent1.getExtras();
                bundle1.putString("IvBroklocationt1", "");
                bundle1.putString("IvBroklocationt2", "");
                bundle1.putString("IvBroktypet", "");
                bundle1.putString("IvDivision", bundle1.getString("IvDivision"));
                bundle1.putString("IvPrdGroup", bundle1.getString("IvPrdGroup"));
                bundle1.putString("IvRepaircode", CommonUtils.To_String(editTxt1
                        .getText()));
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, NUM_REPAIR_CODE);
                return;
            } else if ("hetong".equals(activityFlag)) {
                intent.putExtra("strCustomerName", CommonUtils.To_String(editTxt1
                        .getText()));
                intent.putExtra("strContractId", CommonUtils.To_String(editTxt2
                        .getText()));
                // The contract status goes as the key of the selected row, found by its display
                // text in contractStatusList.
                intent.putExtra("strContractStatus", CommonUtils.getDropKey(
                        CommonUtils.To_String(spinner2.getSelectedItem()),
                        contractStatusList));
                intent.setClass(context, ContractListActivity.class);
            } else if ("cuishou".equals(activityFlag)) {
                intent.putExtra("strCustomerName", CommonUtils.To_String(editTxt1
                        .getText()));
                intent.setClass(context, CollectionListActivity.class);
            } else if ("jiuji".equals(activityFlag)) {
                intent.putExtra("strEquipmentId", CommonUtils.To_String(editTxt1
                        .getText()));
                intent.putExtra("strBrand", strOldmachinecode);
                intent.putExtra("strProductName", strProductgroup);
                intent.putExtra("strEquipmentModel", CommonUtils.To_String(editTxt4
                        .getText()));
                intent.putExtra("stragentcode", CommonUtils.To_String(editTxt5
                        .getText()));
                intent.setClass(context, OldmachineListActivity.class);
            } else if ("neibuzhengxin".equals(activityFlag)) {
                // The customer number is mandatory for this search; an empty field shows a long
                // prompt and nothing is started.
                if ("".equals(CommonUtils.To_String(editCustomer.getText()))) {
                    ToastTool.showLongBigToast(context, R.string.qingshurukehubianhao);
                    return;
                } else {
                    intent.putExtra("IvCustomer", CommonUtils.To_String(editCustomer.getText()));
                    intent.putExtra("IvDlsbh", CommonUtils.To_String(editTxt2.getText()));
                    intent.putExtra("IvSybbh", CommonUtils.To_String(editTxt3.getText()));
                    intent.setClass(context, CreditActivity.class);
                }
            } else if ("kaipiao".equals(activityFlag)) {
                intent.putExtra("strCustomerName", CommonUtils.To_String(editTxt1
                        .getText()));
                intent.putExtra("strEquipmentId", CommonUtils.To_String(editTxt2
                        .getText()));
                // The invoice type goes as the selected position, an int extra, unlike the string
                // keys the other flags send.
                intent.putExtra("strbilltype", spinner2.getSelectedItemPosition());
                intent.setClass(context, InvoiceListActivity.class);
            } else if ("yixiang".equals(activityFlag)) {
                // The yixiang search marks its origin as query and sends an empty partner number
                // alongside the typed criteria and the status key.
                intent.putExtra("from", "query");
                intent.putExtra("PartnerNo", "");
                intent.putExtra("OrderId", CommonUtils.To_String(editTxt1.getText()));
                intent.putExtra("CustomerName", CommonUtils
                        .To_String(editTxt2.getText()));
                intent.putExtra("IvStatus", CommonUtils
                        .getDropKey(CommonUtils.To_String(spinner2
                                .getSelectedItem()), contractStatusList));
                intent.setClass(context, MyIntentOrderListActivity.class);
            } else if ("yihuyice".equals(activityFlag)) {
                intent.putExtra("IV_SJGMR", CommonUtils.To_String(editTxt1
                        .getText()));
                intent.putExtra("IV_CSZRR", CommonUtils.To_String(editTxt2
                        .getText()));
                intent.putExtra("IV_ZCLZT", "");
                // The dictionaries are queried again so getDropKey and getDropAgentKey can map
                // each spinner's display text back to its key; these are the same lookups initView
                // used to fill the spinners.
                List<DropData> valueList = CommonUtils.getDataBaseData(context,
                        "strClass", "=", "ZD_FXLX");
                intent.putExtra("IV_ZFXLX", CommonUtils.getDropKey(
                        CommonUtils.To_String(spinner1.getSelectedItem()),
                        valueList));
                List<Agent> SYBValueList = CommonUtils.getAgentDataBaseData(
                        context, "Flag", "=", "SYB");
                intent
                        .putExtra("IV_SYBBH", CommonUtils
                                .getDropAgentKey(CommonUtils.To_String(spinner2
                                                .getSelectedItem()),
                                        SYBValueList)
                        );
                List<Agent> DLSValueList = CommonUtils.getAgentDataBaseData(
                        context, "Flag", "=", "DLS");
                intent.putExtra("IV_DLSBH", CommonUtils.getDropAgentKey(
                        CommonUtils.To_String(spinner3.getSelectedItem()),
                        DLSValueList));
                intent.setClass(context, OneFamilyOnePolicyListActivity.class);
            } else if ("yanshou".equals(activityFlag)) {
                intent.putExtra("strCustomerName", CommonUtils.To_String(editTxt1
                        .getText()));
                intent.putExtra("strCheckNo", CommonUtils.To_String(editTxt2
                        .getText()));
                intent.putExtra("strEquipmentNo", CommonUtils.To_String(editTxt3
                        .getText()));
                // The acceptance and delivery searches pass the date-range text itself, while
                // beihuo, wuliu and caigou pass the getTime code.
                intent.putExtra("strDate", CommonUtils.To_String(spinner2
                        .getSelectedItem()));
                intent.setClass(context, CheckListActivity.class);
            } else if ("beihuo".equals(activityFlag)) {
                intent.putExtra("strCustomerName", CommonUtils.To_String(editTxt1
                        .getText()));
                intent.putExtra("strProductName", CommonUtils.To_String(editTxt2
                        .getText()));
                intent.putExtra("strContractId", CommonUtils.To_String(editTxt3
                        .getText()));
                // getTime turns the chosen range text into a three-digit period code; for example,
                // the second entry of R.array.time becomes "003".
                intent.putExtra("strDate", getTime(CommonUtils
                        .To_String(spinner2.getSelectedItem())));
                intent.setClass(context, StockupListActivity.class);
            } else if ("fahuo".equals(activityFlag)) {
                intent.putExtra("strCustomerName", CommonUtils.To_String(editTxt1
                        .getText()));
                intent.putExtra("strDeliveryOrderId", CommonUtils
                        .To_String(editTxt2.getText()));
                intent.putExtra("strContractNo", CommonUtils.To_String(editTxt3
                        .getText()));
                intent.putExtra("strEquipmentId", CommonUtils.To_String(editTxt4
                        .getText()));
                intent.putExtra("strDate", CommonUtils.To_String(spinner2
                        .getSelectedItem()));
                intent.setClass(context, DeliveryListActivity.class);
            } else if ("wuliu".equals(activityFlag)) {
                intent.putExtra("strCustomerName", CommonUtils.To_String(editTxt1
                        .getText()));
                intent.putExtra("strStockupNo", CommonUtils.To_String(editTxt2
                        .getText()));
                intent.putExtra("strContractId", CommonUtils.To_String(editTxt3
                        .getText()));
                intent.putExtra("strDate", getTime(CommonUtils
                        .To_String(spinner2.getSelectedItem())));
                intent.setClass(context, StockupLogisticsInfoActivity.class);
            } else if ("caigou".equals(activityFlag)) {
                intent.putExtra("strCustomerName", CommonUtils.To_String(editTxt1
                        .getText()));
                intent.putExtra("strPurchaseNo", CommonUtils.To_String(editTxt2
                        .getText()));
                intent.putExtra("strDate", getTime(CommonUtils
                        .To_String(spinner2.getSelectedItem())));
                intent.setClass(context, PurchaseListActivity.class);
            } else if ("xiansuo".equals(activityFlag) || "haiwaixiaoshouxiansuo".equals(activityFlag)) {
                intent.putExtra("strCustomerName",
                        CommonUtils.To_String(editTxt1.getText()));
                intent.putExtra("strClueId",
                        CommonUtils.To_String(editTxt2.getText()));
                // The clue status key comes from the list rebuilt in initView, whose blank first
                // row stands for no status filter.
                intent.putExtra("strClueStatus", CommonUtils.getDropKey(
                        CommonUtils.To_String(spinner2.getSelectedItem()),
                        contractStatusList));
                intent.setClass(context, OverseasClueListActivity.class);
            } else if ("fuwudingdan".equals(activityFlag) || "haiwaifuwudingdan".equals(activityFlag)) {
                intent.putExtra("ObjectId_input", CommonUtils.To_String(editTxt1
                        .getText()));
                intent.putExtra("ProductId_input", CommonUtils
                        .To_String(editTxt2.getText()));
                // The service-order status key comes from contractStatusList, which holds either
                // the R.array.order_status codes or the YV000001 rows depending on the version
                // type.
                intent.putExtra("Status", CommonUtils.getDropKey(
                        CommonUtils.To_String(spinner2.getSelectedItem()),
                        contractStatusList));
                intent.setClass(context, WorkOrderListActivity.class);
            } else if ("yiwanchengfuwudingdan".equals(activityFlag)) {
                intent.putExtra("ObjectId_input", CommonUtils.To_String(editTxt1
                        .getText()));
                intent.putExtra("ProductId_input", CommonUtils
                        .To_String(editTxt2.getText()));
                // A fixed status replaces the spinner used by the fuwudingdan flags; both forms
                // reach WorkOrderListActivity.
                intent.putExtra("Status", "FINIS");
                intent.putExtra("CustomerName", CommonUtils
                        .To_String(editTxt3.getText()));
                intent.setClass(context, WorkOrderListActivity.class);
            } else if ("fuwujieshoufang".equals(activityFlag)) {
                // Each partner flag starts the same list screen with its own request code; the
                // flag itself is added to the extras so the list screen can echo it back in its
                // result.
                Intent intent1 = getIntent();
                intent1.setClass(context, MainlandbppartnerListActivity.class);
                Bundle bundle1 = intent1.getExtras();
                bundle1.putString("bpnumber", CommonUtils.To_String(editTxt1
                        .getText()));
                bundle1.putString("name", CommonUtils.To_String(editTxt2
                        .getText()));
                bundle1.putString("activityFlag", activityFlag);
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, NUM_FWJSF);
                return;
            } else if ("fuwudailishang".equals(activityFlag)) {
                Intent intent1 = getIntent();
                intent1.setClass(context, MainlandbppartnerListActivity.class);
                Bundle bundle1 = intent1.getExtras();
                bundle1.putString("bpnumber", CommonUtils.To_String(editTxt1
                        .getText()));
                bundle1.putString("name", CommonUtils.To_String(editTxt2
                        .getText()));
                bundle1.putString("activityFlag", activityFlag);
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, NUM_FWDLS);
                return;
            } else if ("fuwuwangdian".equals(activityFlag)) {
                Intent intent1 = getIntent();
                intent1.setClass(context, MainlandbppartnerListActivity.class);
                Bundle bundle1 = intent1.getExtras();
                bundle1.putString("bpnumber", CommonUtils.To_String(editTxt1
                        .getText()));
                bundle1.putString("name", CommonUtils.To_String(editTxt2
                        .getText()));
                bundle1.putString("activityFlag", activityFlag);
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, NUM_FWWD);
                return;
            } else if ("fuwuzhuren".equals(activityFlag)) {
                Intent intent1 = getIntent();
                intent1.setClass(context, MainlandbppartnerListActivity.class);
                Bundle bundle1 = intent1.getExtras();
                bundle1.putString("bpnumber", CommonUtils.To_String(editTxt1
                        .getText()));
                bundle1.putString("name", CommonUtils.To_String(editTxt2
                        .getText()));
                bundle1.putString("activityFlag", activityFlag);
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, NUM_FWZR);
                return;
            } else if ("fuwugongchengshi".equals(activityFlag)) {
                Intent intent1 = getIntent();
                intent1.setClass(context, MainlandbppartnerListActivity.class);
                Bundle bundle1 = intent1.getExtras();
                bundle1.putString("bpnumber", CommonUtils.To_String(editTxt1
                        .getText()));
                bundle1.putString("name", CommonUtils.To_String(editTxt2
                        .getText()));
                bundle1.putString("activityFlag", activityFlag);
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, NUM_FWGCS);
                return;
            } else if ("haiwaipeijiandingdan".equals(activityFlag)) {
                intent.putExtra("ObjectId_input",
                        CommonUtils.To_String(editTxt1.getText()));
                // Status and order type are sent as keys looked up in the two overseas-parts
                // lists, and the creation date as the picked text.
                intent.putExtra("Status", CommonUtils.getDropKey(
                        CommonUtils.To_String(spinner1.getSelectedItem()),
                        overseasPartsStatusList));
                intent.putExtra("Order_Type", CommonUtils.getDropKey(
                        CommonUtils.To_String(spinner2.getSelectedItem()),
                        overseasPartsTypeList));
                intent.putExtra("Create_Date",
                        CommonUtils.To_String(txtDate.getText()));
                intent.setClass(context, OverseasPartsOrderListActivity.class);
            }
            // Reached only by branches that did not return. This intent carries none of the
            // caller's extras, and the form stays open beneath the started list.
            startActivity(intent);
        } else if (v.getId() == R.id.layoutDate) {
            // CommonUtils.setTextViewDate puts the picked date into the text view, which onClick
            // later reads as the date criterion.
            CommonUtils.setTextViewDate(context, txtDate);
        } else if (v.getId() == R.id.layoutEndDate){
            CommonUtils.setTextViewDate(context, txtEndDate);
        }else if (v.getId() == R.id.txtLayout1) {
            Intent intent = new Intent();
            // The title is passed as a string resource id, so the receiving screen gets an int
            // extra.
            intent.putExtra("title", R.string.jiujipinpai);
            intent.putExtra("type", "oldmachinebrand");
            intent.setClass(context, ArrayDictSearchActivity.class);
            startActivityForResult(intent, GET_OLDMACHINEBRAND);
            return;
        } else if (v.getId() == R.id.txtLayout2) {
            Intent intent = new Intent();
            intent.putExtra("title", R.string.chanpinzu);
            intent.putExtra("type", "oldmachineproduct");
            intent.setClass(context, ArrayDictSearchActivity.class);
            startActivityForResult(intent, GET_OLDMACHINEPRODUCT);
            return;
        } else if (v.getId() == R.id.imgCustomer) {
            // The customer picker's answer is handled under GET_CUSTOMER in onActivityResult.
            Intent intent = new Intent();
            intent.setClass(context, QueryCustomerActivity.class);
            startActivityForResult(intent, GET_CUSTOMER);
        } else if (v.getId() == R.id.dateBtn) {
            // The dateBtn view acts as a create or extra-selection button; its action depends on
            // the flag, and flags not listed here do nothing.
            if ("xiansuo".equals(activityFlag) || "haiwaixiaoshouxiansuo".equals(activityFlag)) {
                startActivity(new Intent(context, OverseasClueCreateActivity.class));
            } else if ("fuwudingdan".equals(activityFlag) || "haiwaifuwudingdan".equals(activityFlag)) {
                // An empty version type opens the mainland create screen, and any other value the
                // overseas one.
                if (("").equals(app.getVersionType())) {
                    startActivity(new Intent(this, MainlandCreateServiceOrderActivity.class));
                } else {
                    startActivity(new Intent(this, OverseasCreateServiceOrderActivity.class));
                }
            } else if ("caigou".equals(activityFlag)) {
                startActivity(new Intent(context, PurchaseCreateActivity.class));
            } else if ("yihuyice".equals(activityFlag)) {
                startActivity(new Intent(context, OneFamilyOnePolicyBatchOperActivity.class));
            } else if ("haiwaipeijiandingdan".equals(activityFlag)) {
                Intent intent = new Intent();
                intent.setClass(context, OverseasPartsDetailActivity.class);
                intent.putExtra("type", "create");
                startActivity(intent);
            } else if ("guzhangbuwei".equals(activityFlag)) {
                // Opens the fault-code picker under NUM_FAULT_CODE, so its answer is relayed to
                // the caller and the form closes, just like a search result.
                Intent intent1 = getIntent();
                intent1.setClass(context, FaultCodeSelectActivity.class);
                Bundle bundle = intent1.getExtras();
                bundle.putString("IvDivision", bundle.getString("IvDivision"));
                bundle.putString("IvPrdGroup", bundle.getString("IvPrdGroup"));
                intent1.putExtras(bundle);
                startActivityForResult(intent1, NUM_FAULT_CODE);
            }
        } else if (v.getId() == R.id.imgPlace) {
            Intent intent1 = new Intent();
            intent1.setClass(this, ScanActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing ScanActivity in the task is brought
            // forward and the activities above it are closed, instead of another instance being
            // stacked.
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent1, SCANNIN_GREQUEST_CODE);

        }
    }

    /**
     * 获取时间段
     */
    private String getTime(String string) {
        // Maps the range text to a period code by its position in R.array.time: positions 0 to 3
        // give "001", "003", "006" and "012", and any other text also gives "001". The array must
        // have at least four items, since unmatched text reaches strings[3].
        String[] strings = getResources().getStringArray(R.array.time);
        if (strings[0].equals(string)) {
            return "001";
        } else if (strings[1].equals(string)) {
            return "003";
        } else if (strings[2].equals(string)) {
            return "006";
        } else if (strings[3].equals(string)) {
            return "012";
        } else {
            return "001";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Empties the application's shared gListDecom list when this screen is destroyed, so
            // its contents do not outlive the screen; any failure is only logged.
            if (SanyCrmApplication.gListDecom != null
                    && !SanyCrmApplication.gListDecom.isEmpty()) {
                SanyCrmApplication.gListDecom.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the back button is registered here. Returning false leaves the event unconsumed, so
        // normal view handling still runs.
        switch (v.getId()) {
            case R.id.backBtn:// 返回
                CommonUtils.setBackOnTouch(btnBack, event, this);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void activityFinish() {
        // Closes the screen when the wait dialog asks its parent to finish.
        finish();
    }

    /**
     * 获取扫描二维码值，含"|"时取第一段
     */
    private String getScanCode(String str) {
        // Returns the text before the first '|', the whole string when there is none, and an empty
        // string for empty input; for example "AB12|X9" gives "AB12". The argument must not be
        // null, since equals is called on it.
        String s = "";
        if (!str.equals("")) {
            if (str.contains("|")) {
                s = str.substring(0, str.indexOf("|"));
            } else {
                s = str;
            }
        }
        return s;
    }

    @Override
    public void getRfcDataFail(int flag) {
        // Any failed remote call only shows an error toast; the form stays open for another try.
        ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
    }

    /**
     * 登录成功重新发起请求
     */
    @Override
    public void authenticationGetSucess() {
        // Repeats the device lookup with the field's current text, showing the wait dialog again.
        WaitTool.showDialog(context, null, this);
        searchData();
    }

    @Override
    public void getRfcDataSucess(int flag) {
        // RfcResponse is the raw reply text held by the base class; a null reply is ignored.
        LogTool.e("nnnnnnnnnnnnnccccc" + RfcResponse);
        if (RfcResponse != null) {
            // A reply containing the login-page text is treated as a lapsed session: a new ticket
            // is requested for the first three such replies, and from the fourth on the reply is
            // dropped. Any other reply is parsed on a new thread so the main thread is not
            // blocked.
            if (RfcResponse.contains(getString(R.string.dengluyemian))) {
                index++;
                if (index <= 3) {
                    getTicketTocken(false);
                }
                return;
            } else {
                new Thread(new analysisJsonThread()).start();
            }
        }
    }

    /**
     * Parses the device lookup reply off the main thread and fills the result fields, then posts
     * mUpdateResults to mHandler for the UI step. It posts even when ES_DETAILS is missing, in
     * which case the fields keep their earlier values.
     */
    class analysisJsonThread implements Runnable {
        @Override
        public void run() {
            Map<String, Object> map = CommonUtils.json2Map(RfcResponse);
            // Unchecked cast: ES_DETAILS must be a JSON object for the fields below to be read.
            returnmap = (Map<String, Object>) map.get("ES_DETAILS");
            if (returnmap != null) {
                if (returnmap.containsKey("SBLXR_DESC")) {
                    sblxr = CommonUtils.To_String(returnmap.get("SBLXR_DESC"));
                }
                if (returnmap.containsKey("SBLXR_TEL")) {
                    lxrdh = CommonUtils.To_String(returnmap.get("SBLXR_TEL"));
                }
                if (returnmap.containsKey("ZZPRODUCTGROUP")) {
                    productgroup = CommonUtils.To_String(returnmap.get("ZZPRODUCTGROUP"));
                }
                if (returnmap.containsKey("PRODUCT_ID")) {
                    productid = CommonUtils.To_String(returnmap.get("PRODUCT_ID"));
                }

                try {
                    // The reply is parsed a second time to reach ET_PARTNER. If it is absent or
                    // not a list, the exception is caught and the partner fields keep their
                    // previous values.
                    List<Map<String, Object>> li = (List<Map<String, Object>>) CommonUtils.json2Map(RfcResponse).get("ET_PARTNER");
                    for (Map<String, Object> m : li) {
                        m.put("PARTNER_FCT", m.get("PARTNER_FCT"));
                        m.put("PARTNER", m.get("PARTNER"));
                        m.put("PRODUCT_ID", m.get("PRODUCT_ID"));
                        m.put("DESCRIP", m.get("DESCRIP"));
                        list.add(m);
                        // The partner function code picks which key and name pair a partner fills.
                        // When several partners share a code, the last one in the list wins;
                        // partners with other codes are only added to list.
                        if (CommonUtils.To_String(m.get("PARTNER_FCT")).equals("Z0000018")) {
                            fwdlskey = CommonUtils.To_String(m.get("PARTNER"));
                            fwdlsvalue = CommonUtils.To_String(m.get("DESCRIP"));
                        } else if (CommonUtils.To_String(m.get("PARTNER_FCT")).equals("Z0000019")) {
                            fwwdkey = CommonUtils.To_String(m.get("PARTNER"));
                            fwwdvalue = CommonUtils.To_String(m.get("DESCRIP"));
                        } else if (CommonUtils.To_String(m.get("PARTNER_FCT")).equals("Z0000015")) {
                            fwzrkey = CommonUtils.To_String(m.get("PARTNER"));
                            fwzrvalue = CommonUtils.To_String(m.get("DESCRIP"));
                        } else if (CommonUtils.To_String(m.get("PARTNER_FCT")).equals("Z0000013")) {
                            fwgcskey = CommonUtils.To_String(m.get("PARTNER"));
                            fwgcsvalue = CommonUtils.To_String(m.get("DESCRIP"));
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            mHandler.post(mUpdateResults);
        }
    }

    public void BtnClick(View view) {
    }

    /**
     * Builds the request for the remote function ZFM_R_MOB_VIN_INFO: a JSON object with IS_BASE,
     * holding user id, version type and language, and IV_VIN, holding the first field in upper
     * case. For example, input "ab12x" is sent as "AB12X". Flag 1 is passed to getRfcResponseData
     * with the URL and JSON.
     */
    public void searchData() {

        String json;
        String url;
        String iv_vin = CommonUtils.To_String(editTxt1.getText());
        // The URL joins the header from CommonUtils, the CRM RFC path constant and the function
        // name with no separators added.
        url = CommonUtils.getNewRfcUrlHeader(context)
                + CommonConstant.CRM_RFC_URL + "ZFM_R_MOB_VIN_INFO";

        Map<String, Object> infoMap = new HashMap<String, Object>();
        Map<String, Object> baseMap = new HashMap<String, Object>();
        Map<String, Object> detailMap = new HashMap<String, Object>();
        baseMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        baseMap.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        baseMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        infoMap.put("IS_BASE", baseMap);


        infoMap.put("IV_VIN", iv_vin.toUpperCase());

        Gson gson;
        gson = new Gson();
        // Gson serialises the nested maps into the JSON text the remote call receives.
        json = gson.toJson(infoMap);
        Map<String, Object> ticketTockenMap = new HashMap<String, Object>();
        ticketTockenMap.put("paramMapJson", json);

        LogTool.e("555755775" + json);
        getRfcResponseData(url, json, 1);


    }

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        Intent intent = getIntent();
        intent.putExtra("sblxr", sblxr);
        intent.putExtra("lxrdh", lxrdh);
        intent.putExtra("fwdlskey", fwdlskey);
        intent.putExtra("fwdlsvalue", fwdlsvalue);
        intent.putExtra("fwwdkey", fwwdkey);
        intent.putExtra("fwwdvalue", fwwdvalue);
        intent.putExtra("fwzrkey", fwzrkey);
        intent.putExtra("fwzrvalue", fwzrvalue);
        intent.putExtra("fwgcskey", fwgcskey);
        intent.putExtra("fwgcsvalue", fwgcsvalue);
        intent.putExtra("productgroup", productgroup);
        intent.putExtra("productid", productid);

        setResult(RESULT_OK, intent);
        finish();
    }
}
