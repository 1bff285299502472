/*
 * Collects a sales lead's customer, source, region, dropdown choices and product rows, and sends
 * them to the backend to create a new lead or update an existing one. The "form" extra picks the
 * mode: "cluelist" loads a stored lead by ObjectId on a worker thread (request page 0), "visit"
 * and other non-"create" values prefill customer fields. Submitting validates the form and calls
 * commitData, which posts request page 1. getNewRfcData parses both responses, sets returnFlag,
 * EvSubrc and Message, and hands the outcome to the UI thread through mHandler. Products live in
 * two lists that share map objects: productList for display and productPostList for what is sent.
 */
package com.selbelia.crm.clue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.clue.adapter.ClueCreateProductAdapter;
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
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.CustomerInfoActivity;
import com.selbelia.crm.customer.CustomerListActivity;
import com.selbelia.crm.index.Agent;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.rn.RNActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线索创建 线索详情 线索更新
 *
 */
public class ClueCreateActivity extends BastActivity implements View.OnClickListener, IWaitParent,
        AdapterView.OnItemLongClickListener, IBusinessItemParent {
    private SanyCrmApplication app;
    private String operateType = "";
    private TextView titleContent;
    private EditText editClueDesc; //线索描述
    private EditText editCustomerDemand; //客户需求
    private EditText editsourcedescription; //线索描述补充信息
    private TextView txtTClueDesc; //线索描述
    private TextView name_editText;  //客户姓名
    private TextView phone_editText; //客户电话
    private Button backBtn; //返回按钮
    private Button btnRight; //右边按钮，线索更新时显示
    private Button createBtn; //创建线索按钮
    private TextView province_edittext; //省份
    private TextView city_editText; //城市
    private TextView source_editText; //线索来源
    private TextView dlsstar; //经销商*
    private Spinner tjljSpinner; //推荐路径选择框
    private Spinner agentSpinner; //所属经销商
    private Spinner sybBpSpinner; //所属SYB
    private Spinner statusSpinner; //线索状态
    private Spinner closereasonSpinner; //成交原因
    private Spinner spBranchCompanie; //分公司
    private Button btnClueBaseInfo, btnClueProductInfo;
    private List<DropData> clueSourceList = new ArrayList<DropData>(); //线索来源选择框
    private List<DropData> pathList; //推荐路径选择框
    private List<DropData> statusList = new ArrayList<DropData>(); //线索状态选择框
    private List<DropData> closereasonList = new ArrayList<DropData>(); //成交原因选择框
    private List<Agent> agentList; //经销商
    private List<Agent> sybBpList; //SYB数据
    private List<Agent> branchKList; //分公司

    /**
     * Each entry is a "code,name" pair split on the comma; updateView matches element 0 against
     * the stored province code and shows element 1.
     */
    private String[] array; //省份选择框
    /**
     * As an int field it starts at 0, so a successful detail load reaches case 0 in
     * updateResultsInUi; page 1 responses set it to 0 for a non-empty EV_OBJECT_ID or to 4 when
     * EvSubrc is not "0".
     */
    private int returnFlag;  //接口返回标记 0-正常 -1-错误 -2-关闭 4-失败
    private int submiterrorcode;  //接口请求错误码

    private LinearLayout maddressparent;
    private LinearLayout layoutrecord; //沟通记录入口
    private LinearLayout closereason_layout;  //成交原因选择栏
    private String mobilenum;
    private String bpType;
    private String bpNumber;
    private String partnerName;
    private Bundle intentExtras;
    private String profileRole;
    private ImageView name_click_imageView;
    private SharedPreferences shared_user_info;

    /**
     * An empty id means create mode; a non-empty id is added to the submit map so the backend
     * updates that lead.
     */
    private String ObjectId = ""; //线索id
    private String EvObjectId; //返回数据线索id
    /**
     * Holds only the first character of EV_SUBRC; "0" is treated as success here and in
     * commitResultsInUi, and null means the response had no EV_SUBRC key.
     */
    private String EvSubrc; //返回提示消息标志
    private String Message; //返回提示消息

    private Context context;
    /**
     * Converted ES_LEAD record from the detail response; updateView reads every displayed field
     * from it.
     */
    private Map<String, Object> viewdata;
    /**
     * True only when opened from the lead list; it picks which success message commitResultsInUi
     * shows.
     */
    private boolean UpdateFlag = false;
    /**
     * Rows shown in the product list; removing a row here only hides it.
     */
    private List<Map<String, Object>> productList;    // 产品列表

    /**
     * Rows sent on submit; holds the same map objects as productList, plus server rows that were
     * deleted and marked MODE "D".
     */
    private List<Map<String, Object>> productPostList;// 产品列表

    ListView listview_product;
    ClueCreateProductAdapter proAdapter;
    private Button addProductBtn;  // 新增产品信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        app = SanyCrmApplication.getInstance();  // 获取全局变量
        setContentView(R.layout.activity_clue_create);
        shared_user_info = getSharedPreferences("user_info", MODE_PRIVATE);
        profileRole = shared_user_info.getString("Profile", "");
        initView();
        // Source codes and texts, used by updateView to turn the stored source code into its
        // display text.
        clueSourceList = CommonUtils.getDataBaseData(context, "strClass", "=", "CRMC_SOURCE");
        array = getResources().getStringArray(R.array.province);

        productList = new ArrayList<Map<String, Object>>();// 新增产品信息Map封装
        productPostList = new ArrayList<Map<String, Object>>();// 新增产品信息Map封装

        String[] str = new String[]{"CATEGORY_TEXT", "QUANTITY"
        };

        int[] resID = new int[]{
                R.id.product_name, R.id.product_count
        };
        // The adapter binds CATEGORY_TEXT to product_name and QUANTITY to product_count for each
        // row of productList.
        proAdapter = new ClueCreateProductAdapter(this, productList,
                R.layout.item_clue_product, str, resID);
        listview_product.setAdapter(proAdapter);

    }

    /**
     * 初始化布局，各种监听事件绑定
     */
    private void initView() {

        btnClueBaseInfo = (Button) findViewById(R.id.btnClueBaseInfo);
        btnClueBaseInfo.setOnClickListener(this);

        btnClueProductInfo = (Button) findViewById(R.id.btnClueProductInfo);
        btnClueProductInfo.setOnClickListener(this);

        // The base-info tab starts selected; onClick swaps the tabs and their panels.
        btnClueBaseInfo.setSelected(true);
        btnClueProductInfo.setSelected(false);
        editClueDesc = (EditText) findViewById(R.id.editClueDesc);
        editCustomerDemand = (EditText) findViewById(R.id.editCustomerDemand);
        editsourcedescription = (EditText) findViewById(R.id.laiyuandescription);
        txtTClueDesc = (TextView) findViewById(R.id.txtTClueDesc);
        maddressparent = (LinearLayout) findViewById(R.id.addressparent);
        layoutrecord = (LinearLayout) findViewById(R.id.layoutrecord);
        // The address section stays hidden throughout the code shown here.
        maddressparent.setVisibility(View.GONE);

        titleContent = (TextView) findViewById(R.id.titleContent);
        //客户姓名
        name_editText = (TextView) findViewById(R.id.name_editText);
        //联系方式
        phone_editText = (TextView) findViewById(R.id.phone_editText);
        backBtn = (Button) findViewById(R.id.backBtn);
        createBtn = (Button) findViewById(R.id.create_btn);
        backBtn.setOnClickListener(this);
        addProductBtn = (Button) findViewById(R.id.addProductBtn);
        addProductBtn.setOnClickListener(this);
        createBtn.setOnClickListener(this);
        name_click_imageView = (ImageView) findViewById(R.id.name_click_imageView);
        name_click_imageView.setOnClickListener(this);

        titleContent.setText(getString(R.string.xiansuochuangjian));
        //所在地区
        province_edittext = (TextView) findViewById(R.id.province_editText);
        //城市
        city_editText = (TextView) findViewById(R.id.city_editText);
        //线索来源
        source_editText = (TextView) findViewById(R.id.source_editText);
        //经销商*
        dlsstar = (TextView) findViewById(R.id.dlsstar);
        listview_product = (ListView) findViewById(R.id.listview_product);
        //推荐路径
        tjljSpinner = (Spinner) findViewById(R.id.tjlj_editText);
        // Loaded before its spinner is set up with no preselected key; updateView fills it again
        // with the stored path.
        pathList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_LEAD_SUBMIT_PATH");
        initSpinnerControl(context, tjljSpinner, pathList, "");

        //所属经销商
        agentSpinner = (Spinner) findViewById(R.id.item_Agent);
        sybBpSpinner = (Spinner) findViewById(R.id.item_SybBp);
        spBranchCompanie = (Spinner) findViewById(R.id.spBranchCompanie);
        //线索状态
        statusSpinner = (Spinner) findViewById(R.id.status_editText);
        //成交原因
        closereasonSpinner = (Spinner) findViewById(R.id.closereason_editText);
        statusSpinner.setOnItemSelectedListener(new cluestatusSelectedListener());
        closereason_layout = (LinearLayout) findViewById(R.id.closereason_layout);

        // Dealer, SYB and branch lists come from the same table, split by the Flag column.
        agentList = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "DLS");
        sybBpList = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "SYB");
        branchKList = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "BRANCH");
        List<DropData> clueStateList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS000020");
        //线索状态选择框不显示 PROC 状态
        try {
            for (int i = 0; i < clueStateList.size(); i++) {
                if (!clueStateList.get(i).getStrDomva().equals("PROC"))
                    statusList.add(clueStateList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closereasonList = CommonUtils.getDataBaseData(context, "strClass", "=", "LEADCODE");

        initAgentSpinnerKeyControl(context, agentSpinner, agentList, "");
        initAgentSpinnerKeyControl(context, sybBpSpinner, sybBpList, "");
        initAgentSpinnerKeyControl(context, spBranchCompanie, branchKList, "");
        // A new lead starts with the status whose key is OPEN preselected.
        initSpinnerKeyControl(context, statusSpinner, statusList, "OPEN");
        initSpinnerKeyControl(context, closereasonSpinner, closereasonList, "");
        // With an empty version type the description label uses the lead-description text, and
        // users whose profile contains ZSALB0007 do not see the required mark on the dealer field,
        // which matches the dealer exemption in onClick.
        if ("".equals(app.getVersionType())) {
            txtTClueDesc.setText(R.string.xiansuomiaoshu);
            if (profileRole.contains("ZSALB0007")) {
                dlsstar.setVisibility(View.INVISIBLE);
            }
        } else {
            txtTClueDesc.setText(R.string.biaoti);
        }
        intentExtras = this.getIntent().getExtras();
        if (intentExtras != null) {
            // A missing "form" extra makes getString return null, and the equals call then throws.
            if (intentExtras.getString("form").equals("cluelist")) {
                //如果是从线索列表中跳转过来 更新线索
                layoutrecord.setVisibility(View.VISIBLE);
                // Update mode: shows the communication record entry and a "+" button, then fetches
                // the stored lead off the UI thread.
                UpdateFlag = true;
                ObjectId = getIntent().getStringExtra("ObjectId");
                btnRight = (Button) findViewById(R.id.dateBtn);
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText("+");
                btnRight.setTextSize(36);
                btnRight.setOnClickListener(this);
                // The wait dialog stays up while the detail request runs on a new QueryThread.
                WaitTool.showDialog(ClueCreateActivity.this, null, ClueCreateActivity.this);
                new Thread(new QueryThread()).start();
            } else if (intentExtras.getString("form").equals("visit")) {
                //拜访页面生成线索 带入字段
                editClueDesc.setText(intentExtras.getString("Description"));
                phone_editText.setText(intentExtras.getString("ContactTel"));
                name_editText.setText(intentExtras.getString("CustomerName"));
                // The customer number goes into the tag, which the submit check and commitData
                // read as the customer id.
                name_editText.setTag(intentExtras.getString("Kunnr"));

            } else if (!intentExtras.getString("form").equals("create")) {
                // Any other non-"create" form brings a fixed customer: the selector icon is hidden
                // and tapping the name opens that customer's details using bpType and bpNumber.
                bpNumber = intentExtras.getString("bpNumber");
                partnerName = intentExtras.getString("partnerName");
                mobilenum = intentExtras.getString("mobilenum");
                bpType = intentExtras.getString("bpType");
                name_click_imageView.setVisibility(View.GONE);
                LinearLayout name_image = (LinearLayout) findViewById(R.id.name_image);
                name_image.setBackgroundResource(R.drawable.background_read_text_corner);
                name_editText.setText(partnerName);
                name_editText.setTag(bpNumber);
                phone_editText.setText(mobilenum);
                name_editText.setTextColor(getResources().getColor(
                        R.color.mediumblue));
                name_editText.setOnClickListener(this);
                UpdateFlag = false;
            }
        }
    }

    @Override
    public void onProductItemLongClick(final int postion) {
        new ActionSheetDialog(context).builder().setCancelable(false)
                .addSheetItem(getString(R.string.shanchu), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                if (productList != null) {

                                    // A row with a GUID already exists on the server, so it stays
                                    // in productPostList with MODE "D" and is sent as a delete; a
                                    // new row without a GUID is just dropped from both lists.
                                    if (productList.get(postion).get("GUID") != null) {

                                        Map<String, Object> deleteMap = productList.get(postion);
                                        deleteMap.put("MODE", "D");
                                        // indexOf finds the row because both lists hold the same
                                        // map object, so equals matches even after MODE changes;
                                        // for example, deleting server row A from [A, B] leaves
                                        // [B] on screen and [A(D), B] to send.
                                        productPostList.set(productPostList.indexOf(deleteMap), deleteMap);
                                    } else {

                                        productPostList.remove(productList.get(postion));
                                    }
                                    // Removal by index here runs after the post list is updated,
                                    // because that update needs productList.get(postion).
                                    productList.remove(postion);
                                    proAdapter.notifyDataSetChanged();
                                }
                            }
                        }).show();
    }

    @Override
    protected void getNewRfcData(int page, String result) {
        super.getNewRfcData(page, result);
        // Page 0 is the detail request sent by getViewData; page 1 is the submit sent by
        // commitData.
        if (page == 0) {
            Map<String, Object> map = CommonUtils.jsToMap(result);
            // With no ES_LEAD record nothing is posted to the handler, so no UI update follows.
            if (map == null || map.get("ES_LEAD") == null) {
            } else {
                viewdata = RfcDataUtil.getNewMap((Map<String, Object>) map.get("ES_LEAD"));
                if (map != null && map.get("ET_ITEM") != null) {

                    if (productList == null) {

                        productList = new ArrayList<Map<String, Object>>();
                    }
                    productList.clear();
                    // Server rows replace the current product rows; productPostList then takes the
                    // same objects, so later edits and deletes show up in both lists.
                    productList.addAll((List<Map<String, Object>>) map.get("ET_ITEM"));

                    if (productPostList == null) {

                        productPostList = new ArrayList<Map<String, Object>>();
                    }
                    productPostList.clear();
                    productPostList.addAll(productList);
                    proAdapter.notifyDataSetChanged();
                }
                mHandler.post(mUpdateResults);
            }
        } else if (page == 1) {
            Map<String, Object> map = CommonUtils.json2Map(result);
            if (map.containsKey("EV_SUBRC")) {  //错误代码
                // Keeps only the leading character, so for example "4" stays "4", which makes
                // returnFlag 4.
                EvSubrc = CommonUtils.To_String(map.get("EV_SUBRC")).substring(0, 1);
            }
            if (map.containsKey("EV_TEXT")) {   //提示消息
                Message = CommonUtils.To_String(map.get("EV_TEXT"));
            }
            if (map.containsKey("EV_OBJECT_ID")) {
                EvObjectId = CommonUtils.To_String(map.get("EV_OBJECT_ID"));
                if (EvObjectId != null && !EvObjectId.equals("")) {
                    // returnFlag becomes 0 only when the backend returned a non-empty lead id.
                    returnFlag = 0;
                }
            }
            // On success the server text is replaced by the success string followed by the new
            // lead id.
            String message = getResources().getString(R.string.t_cjcgxsdm) + EvObjectId;

            if ("0".equals(EvSubrc)) {
                this.Message = message;
            } else {
                returnFlag = 4;
            }
            mHandler.post(mCommitResults);
        }
    }

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        // returnFlag picks the outcome: 0 fills the form, -1, -2 and 4 hand off to the shared
        // online error, close and failure handlers.
        switch (returnFlag) {
            case 0:
                // An empty record still reaches updateView after the toast, so every field is
                // filled from missing keys.
                if (viewdata.isEmpty())
                    ToastTool.showShortBigToast(context, R.string.hint_not_record);
                updateView();
                break;
            case -1://接口调用错误
                CommonUtils.AfterOnlineError(context);
                break;
            case -2:
                CommonUtils.AfterOnlineClose(context);
                break;
            case 4:
                CommonUtils.AfterOnlineFail(context);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新布局
     */
    private void updateView() {
        name_editText.setText(CommonUtils.To_String(viewdata.get("Custnm")));
        name_editText.setTag(CommonUtils.To_String(viewdata.get("Custno")));
        phone_editText.setText(CommonUtils.To_String(viewdata.get("Mobilenum")));
        source_editText.setTag(CommonUtils.To_String(viewdata.get("Source")));
        source_editText.setText(CommonUtils.getDropValue(CommonUtils.To_String(viewdata.get("Source")),
                clueSourceList));
        editsourcedescription.setText(CommonUtils.To_String(viewdata.get("Zzsourcedesc")));
        // The loop checks every entry and stops on none, so the last entry whose code matches
        // wins.
        for (int i = 0; i < array.length; i++) {
            String[] allArray = array[i].split(",");
            if (allArray[0].equals(CommonUtils.To_String(viewdata.get("Zzprovince")))) {
                province_edittext.setText(allArray[1]);
                province_edittext.setTag(allArray[0]);
            }
        }
        city_editText.setText(CommonUtils.To_String(viewdata.get("City")));
        //推荐路径
        initSpinnerControl(context, tjljSpinner, pathList, CommonUtils.To_String(viewdata.get("LeadSubmitPath")));
        editClueDesc.setText(CommonUtils.To_String(viewdata.get("Description")));
        initSpinnerKeyControl(context, statusSpinner, statusList, CommonUtils.To_String(viewdata.get("Status")));
        initSpinnerKeyControl(context, closereasonSpinner, closereasonList,
                CommonUtils.To_String(viewdata.get("ConcKey")));
        //客户需求
        editCustomerDemand.setText(CommonUtils.To_String(viewdata.get("ProductDesc")));
        //所属经销商
        initAgentSpinnerKeyControl(context, agentSpinner, agentList, CommonUtils.To_String(viewdata.get("Agent")));
        //所属SYB
        initAgentSpinnerKeyControl(context, sybBpSpinner, sybBpList, CommonUtils.To_String(viewdata.get("SybBp")));
        //分公司
        initAgentSpinnerKeyControl(context, spBranchCompanie, branchKList, CommonUtils.To_String(viewdata.get("FgsBp")));

        // Title and submit button switch to update wording once a stored lead is shown.
        titleContent.setText(getString(R.string.xiansuogengxin));
        createBtn.setText(getString(R.string.gengxin));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Tab buttons toggle their selected state and show either the base-info scroll area or
            // the product panel.
            case R.id.btnClueBaseInfo:
                btnClueBaseInfo.setSelected(true);
                btnClueProductInfo.setSelected(false);

                findViewById(R.id.scroll_baseinfo).setVisibility(View.VISIBLE);
                findViewById(R.id.product_info).setVisibility(View.GONE);

                break;
            case R.id.btnClueProductInfo:
                btnClueBaseInfo.setSelected(false);
                btnClueProductInfo.setSelected(true);

                findViewById(R.id.scroll_baseinfo).setVisibility(View.GONE);
                findViewById(R.id.product_info).setVisibility(View.VISIBLE);
                break;
            case R.id.backBtn:   //点击返回按钮
                finish();
                break;
            case R.id.create_btn:
                // A null path only shows a toast; the checks below still run and commitData sends
                // an empty path.
                Map<String, String> tjljmap = (Map<String, String>) tjljSpinner.getSelectedItem(); //推荐路径

                if (tjljmap == null) {
                    ToastTool.showLongBigToast(context, R.string.hint_tjlj_null);
                }

                Map<String, String> agentmap = (Map<String, String>) agentSpinner.getSelectedItem();    //所属经销商
                Map<String, String> sybmap = (Map<String, String>) sybBpSpinner.getSelectedItem();    //所属SYB
                Map<String, String> statusmap = (Map<String, String>) statusSpinner.getSelectedItem();  //线索状态
                Map<String, String> closereasonmap = (Map<String, String>) closereasonSpinner.getSelectedItem();  //成交原因
                // Checks run in order and stop at the first failure: customer, source, province,
                // city, dealer, SYB, description, status, then customer demand; only a passing
                // form opens the wait dialog and submits.
                if ("".equals(CommonUtils.To_String(name_editText.getTag()))) {
                    ToastTool.showLongBigToast(context, R.string.hint_customer_name_null);
                } else if ("".equals(CommonUtils.To_String(source_editText.getTag()))) {  // 线索来源
                    ToastTool.showLongBigToast(context, R.string.hint_source_null);
                } else if ("".equals(CommonUtils.To_String(province_edittext.getText()))) {   // 所在省区
                    ToastTool.showLongBigToast(context, R.string.hint_region_null);
                } else if ("".equals(CommonUtils.To_String(city_editText.getText()))) {   // 所在城市
                    ToastTool.showLongBigToast(context, R.string.hint_city_null);
                } else if (agentmap == null) {
                    // Users whose profile contains ZSALB0007 may leave the dealer empty, and this
                    // branch submits at once without the later checks.
                    if (profileRole.contains("ZSALB0007")) {
                        WaitTool.showDialog(context, null, this);
                        commitData();
                    } else
                        ToastTool.showLongBigToast(context, R.string.hint_ssdls_null);
                } else if (sybmap == null) {
                    ToastTool.showLongBigToast(context, R.string.hint_sssyb_null);
                } else if ("".equals(CommonUtils.To_String(editClueDesc.getText()))) {
                    ToastTool.showLongBigToast(this, getString(R.string.xiansuomiaoshu) + getString(R.string.shujubudeweikong));
                } else if (statusmap == null) {
                    ToastTool.showLongBigToast(context, R.string.hint_clue_status_null);
                } else {
                    // Status WINN also needs a close reason, the field that
                    // cluestatusSelectedListener shows only for that status.
                    if (statusmap.get("strDomva").equals("WINN")) {
                        if (closereasonmap == null) {
                            ToastTool.showLongBigToast(context, R.string.hint_close_reason_null);
                        } else if ("".equals(CommonUtils.To_String(editCustomerDemand.getText()))) {
                            ToastTool.showLongBigToast(this, getString(R.string.kehuxuqiu) + getString(R.string.shujubudeweikong));
                        } else {
                            WaitTool.showDialog(ClueCreateActivity.this, null, this);
                            commitData();
                        }
                    } else {
                        if ("".equals(CommonUtils.To_String(editCustomerDemand.getText()))) {
                            ToastTool.showLongBigToast(this, getString(R.string.kehuxuqiu) + getString(R.string.shujubudeweikong));
                        } else {
                            WaitTool.showDialog(ClueCreateActivity.this, null, this);
                            commitData();
                        }
                    }
                }
                break;
            case R.id.name_editText:
                //跳转到客户详情界面
                intent.setClass(context, CustomerInfoActivity.class);
                intent.putExtra("bpType", bpType);
                intent.putExtra("bpNumber", bpNumber);
                startActivity(intent);
                break;

            case R.id.addProductBtn:
                intent = new Intent();
                // Request code 7 brings the chosen product back to onActivityResult.
                intent.putExtra("levelSize", 1);
                intent.setClass(context, ClueProductSelectActivity.class);
                startActivityForResult(intent, 7);
                break;
            case R.id.name_click_imageView:
                //跳转到客户列表界面
                intent.setClass(context, CustomerListActivity.class);
                // Request code 0 returns the chosen customer's name, number and phone.
                intent.putExtra("from", "choose");
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }

    }

    /**
     * 提交数据至服务器
     */
    private void commitData() {
        Map<String, Object> submitmap;
        Map<String, Object> postmap;
        try {
            submitmap = new HashMap<String, Object>();
            submitmap.put("User", app.getCurrentUserId());
            submitmap.put("Langu", app.getLanguageType());
            submitmap.put("FlagF", app.getVersionType());
            // The customer tag is the selected customer number; onClick requires it to be
            // non-empty before calling here.
            submitmap.put("Custno", name_editText.getTag().toString());//客户id
            submitmap.put("Custnm", name_editText.getText().toString());
            submitmap.put("Mobilenum", phone_editText.getText().toString());//电话
            submitmap.put("Source", CommonUtils.To_String(source_editText.getTag()));//线索来源
            submitmap.put("Description", CommonUtils.To_String(editClueDesc.getText()));//线索描述
            submitmap.put("CreateBy", app.getCurrentBpId());      //人员id
            submitmap.put("Salec", app.getCurrentBpId());
            // A missing VisitId or the literal text "null" is sent as an empty string.
            submitmap.put("VisitId", intentExtras.getString("VisitId") == null || intentExtras.getString("VisitId").equals("null") ? "" : intentExtras.getString("VisitId"));    //拜访id
            submitmap.put("Zzsourcedesc", editsourcedescription.getText().toString());
            // The id is sent only in update mode, so create requests carry no ObjectId.
            if (!ObjectId.equals("")) {
                submitmap.put("ObjectId", ObjectId);               //线索id
            }
            Map<String, String> closereasonmap = (Map<String, String>) closereasonSpinner.getSelectedItem();  //成交原因
            if (closereasonmap != null)
                submitmap.put("ConcKey", closereasonmap.get("strDomva"));
            Map<String, String> statusmap = (Map<String, String>) statusSpinner.getSelectedItem();  //线索状态
            if (statusmap != null)
                submitmap.put("Status", statusmap.get("strDomva"));
            Map<String, String> tjljmap = (Map<String, String>) tjljSpinner.getSelectedItem();  //推荐路径
            // Each selected spinner item is a map; its strDomva value is the key sent to the
            // backend.
            if (tjljmap != null)
                submitmap.put("LeadSubmitPath", CommonUtils.To_String(tjljmap.get("strDomva")));
            else
                submitmap.put("LeadSubmitPath", "");   //推荐路径

            Map<String, String> agentmap = (Map<String, String>) agentSpinner.getSelectedItem();    //所属经销商
            Map<String, String> sybmap = (Map<String, String>) sybBpSpinner.getSelectedItem();    //所属SYB
            Map<String, String> branchmap = (Map<String, String>) spBranchCompanie.getSelectedItem();    //分公司
            if (agentmap != null) {
                submitmap.put("Agent", agentmap.get("strDomva"));
            }
            if (sybmap != null) {
                submitmap.put("SybBp", sybmap.get("strDomva"));
            }
            if (branchmap != null) {
                submitmap.put("FgsBp", branchmap.get("strDomva"));
            }
            submitmap.put("ProductDesc", CommonUtils.To_String(editCustomerDemand.getText()));
            // Sends the province code kept in the tag, not the shown name.
            submitmap.put("Zzprovince", province_edittext.getTag().toString());//省区
            Date dNowDate = new Date();
            // CreateDate is the current device date in eight-digit year-month-day form.
            SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMdd");
            System.out.println(bartDateFormat.format(dNowDate));
            submitmap.put("CreateDate", bartDateFormat.format(dNowDate));
            submitmap.put("City", city_editText.getText().toString());
			//将提交的数据转为json
			postmap = new HashMap<String, Object>();
			// Header with user, language and version, the same shape getViewData builds.
			Map<String, Object> IS_BASE = new HashMap<String, Object>();
			IS_BASE.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
			IS_BASE.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
			IS_BASE.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
			postmap.put("IS_BASE", IS_BASE);
			// Product rows are rebuilt from productPostList so deletes marked "D" are sent too.
			postmap.put("IT_ITEM", getNewProductList());
			postmap.put("IS_LEAD", RfcDataUtil.getUpNewMap(submitmap));
			String params = CommonUtils.mapTojson(postmap);
			System.out.println(params);
			// Page 1 routes the response to the submit branch of getNewRfcData.
			postRfcData(1, "ZFM_R_MOB_LEAD_CREATE", params, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			LogTool.e("create clue error !");
		}
	}

	/**
	 * Reused on each call to getNewProductList; cleared first so rows from an earlier submit are
	 * not sent twice.
	 */
	List<Map<String, Object>> newMapList = new ArrayList<Map<String, Object>>();

	/**
	 * Copies only GUID, MODE, CATEGORY_ID, CATEGORY_TEXT and QUANTITY for each post row; a row
	 * without MODE is sent as "A", and an empty or null post list gives an empty list.
	 */
	private List<Map<String, Object>> getNewProductList() {
		if (newMapList != null) {
			newMapList.clear();
		} else {
			newMapList = new ArrayList<Map<String, Object>>();
		}
		if (productPostList != null && productPostList.size() != 0) {
			for (int i = 0; i < productPostList.size(); i++) {
				Map<String, Object> postmap = productPostList.get(i);
				Map<String, Object> localmap = new HashMap<String, Object>();
				// GUID is sent only for rows that came from the server, so new rows carry none.
				if (postmap.get("GUID") != null)
					localmap.put("GUID", postmap.get("GUID"));
				localmap.put("MODE", postmap.get("MODE") != null ? postmap.get("MODE") : "A");
				localmap.put("CATEGORY_ID", postmap.get("CATEGORY_ID"));
				localmap.put("CATEGORY_TEXT", postmap.get("CATEGORY_TEXT"));
				localmap.put("QUANTITY", postmap.get("QUANTITY"));
				newMapList.add(localmap);
			}
			return newMapList;
		} else {
			return newMapList;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child that returns no data changes nothing.
		if (data != null) {
			Bundle returnData = data.getExtras();
			switch (requestCode) {
				// Request codes: 0 customer, 4 province, 5 city, 6 source, 7 product.
				case 0:
					name_editText.setText(returnData.getString("PartnerName"));
					name_editText.setTag(returnData.getString("BpNumber"));
					phone_editText.setText(returnData.getString("Mobilenum"));
					break;
				case 4:
					if (returnData != null) {
						//获取返回的省份
						province_edittext.setTag(returnData.getString("code")); //设置选框的值
						province_edittext.setText(returnData.getString("name"));
						// The city depends on the province, so a new province clears it.
						city_editText.setText("");
					}
					break;
				case 5:
					if (returnData != null) {
						//获取返回的城市
						city_editText.setTag(returnData.getString("code")); //设置选框的值
						city_editText.setText(returnData.getString("name"));
					}
					break;
				case 6:
					if (returnData != null) {
						source_editText.setTag(returnData.getString("code"));
						source_editText.setText(returnData.getString("name"));
					}
					break;

				case 7:

					// An empty or missing product code adds no row, but the list is still shown
					// and refreshed.
					if (data.getStringExtra("returnStrCode") != null
							&& !data.getStringExtra("returnStrCode").equals("")) {
						String code = data.getStringExtra("returnStrCode") != null ? data.getStringExtra("returnStrCode")
								: "";
						String textCode = data.getStringExtra("returnStrText") != null ? data.getStringExtra("returnStrText") : "";
						String selectNameStr = data.getStringExtra("selectText") != null ? data.getStringExtra("selectText") : "";

						Map<String, Object> objectMap = new HashMap<String, Object>();

						objectMap.put("CATEGORY_ID", code);
						objectMap.put("CATEGORY_TEXT", textCode);
						// A new product starts with quantity "1", has no GUID and no MODE, so
						// getNewProductList sends it as "A".
						objectMap.put("QUANTITY", "1");
						productList.add(objectMap);
						// The same map object goes into both lists, so a later delete finds it in
						// productPostList.
						productPostList.add(objectMap);
					}
					listview_product.setVisibility(View.VISIBLE);
					proAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Handles taps on layout rows by view id; each picker result comes back to onActivityResult
	 * under the request code given here.
	 */
	public void BtnClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.record_layout:
				intent = new Intent();
				// Writes the communication keys into the activity's own extras bundle and passes
				// the whole bundle on to RNActivity.
				intentExtras.putString("url", "communication");
				intentExtras.putString("OBJECT_ID", getIntent().getStringExtra("ObjectId"));
				intentExtras.putString("PROCESS_TYPE", "ZS20");
				intentExtras.putBoolean("shouldEdit", true);
				intent.putExtras(intentExtras);
				intent.setClass(context, RNActivity.class);
				startActivity(intent);
				break;
			case R.id.province_layout:
				intent.setClass(context, ArrayDictActivity.class);
				intent.putExtra("type", "province");
				intent.putExtra("title", R.string.xuanzeshengfen);
				startActivityForResult(intent, 4);
				break;
			case R.id.city_layout:
				// A city needs a province first; the province code in the tag is sent as
				// parentCode.
				if (province_edittext.getText().toString().isEmpty()) {
					Toast.makeText(context, R.string.qingxianxuanzeshengfen, Toast.LENGTH_LONG).show();
				} else {
					intent.setClass(context, ArrayDictActivity.class);
					intent.putExtra("type", "city");
					intent.putExtra("title", R.string.xuanzechengshi);
					intent.putExtra("parentCode", province_edittext.getTag().toString());
					startActivityForResult(intent, 5);
				}
				break;
			case R.id.source_layout:
				intent.setClass(context, ArrayDictActivity.class);
				intent.putExtra("type", "clue_source");
				intent.putExtra("title", R.string.xiansuolaiyuan);
				startActivityForResult(intent, 6);
				break;
			default:
				break;
		}
	}

	/**
	 * Desc: 当线索状态为赢单的时候显示成交原因字段
	 */
	class cluestatusSelectedListener implements AdapterView.OnItemSelectedListener {
		/**
		 * Keeps the close-reason row visible only while the selected status key is WINN.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Map<String, String> statusmap = (Map<String, String>) parent.getItemAtPosition(position);
			if (statusmap.get("strDomva").equals("WINN")) {
				closereason_layout.setVisibility(View.VISIBLE);
			} else {
				closereason_layout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}


	@Override
	public void activityFinish() {
		// Only a successful result (returnFlag 0) reports RESULT_OK with a "create" extra back to
		// the caller; every path then finishes.
		if (returnFlag == 0) {
			Intent intent = getIntent();
			intent.putExtra("create", "");
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Runs the detail request off the UI thread.
	 */
	class QueryThread implements Runnable {
		@Override
		public void run() {
			getViewData();
		}
	}

	@Override
	public void onCompetitorItemLongClick(int position) {

	}

	/**
	 * 根据线索id获得线索数据
	 */
	private void getViewData() {
		Map<String, Object> viewmap = new HashMap<String, Object>();
		Map<String, Object> IS_BASE = new HashMap<String, Object>();
		IS_BASE.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		IS_BASE.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		IS_BASE.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		viewmap.put("IS_BASE", IS_BASE);
		// The lead id is read from the intent again rather than from ObjectId; both come from the
		// same extra.
		viewmap.put("IV_OBJECT", getIntent().getStringExtra("ObjectId"));
		Gson gson = new Gson();

		String jsonStr = gson.toJson(viewmap);
		System.out.println(jsonStr);

		// Page 0 routes the response to the detail branch of getNewRfcData.
		postRfcData(0, "ZFM_R_MOB_LEAD_DETAIL", jsonStr, 0, 0);
	}

	@Override
	public void commitResultsInUi() {
		super.commitResultsInUi();
		// Both branches handle errors the same way; they differ only in the success text.
		if (!UpdateFlag) {
			try {

				// No EV_SUBRC in the response: a generic request-error toast, with the error code
				// added unless that code is 4.
				if (EvSubrc == null) {
					if (4 == submiterrorcode) {
						ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
					} else {

						ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu)
								+ getString(R.string.cuowodaima) + submiterrorcode);
					}
				} else if ("0".equals(EvSubrc)) {

					// Create success shows the message built in getNewRfcData, which ends with the
					// new lead id.
					PromptDialog promptDialog = new PromptDialog(context, getString(R.string.tishi), Message,
							this, true);
					promptDialog.show();
				} else {
					PromptDialog promptDialog = new PromptDialog(context, getString(R.string.tishi), Message,
							this, false);
					promptDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				if (EvSubrc == null) {
					if (4 == submiterrorcode) {
						ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
					} else {

						ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu)
								+ getString(R.string.cuowodaima) + submiterrorcode);
					}
				} else if ("0".equals(EvSubrc)) {
					// Update success replaces the server text with a fixed "update succeeded"
					// message.
					Message = getString(R.string.gengxin) + getString(R.string.chenggong);
					PromptDialog promptDialog = new PromptDialog(context, getString(R.string.tishi), Message,
							this, true);
					promptDialog.show();
				} else {
					PromptDialog promptDialog = new PromptDialog(context, getString(R.string.tishi), Message,
							this, false);
					promptDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
