/*
 * Lets the user edit a work order's item rows, each kept as a HashMap in list and shown through
 * NewMaterielAdapter. Rows are loaded from the "ItemList" JSON in a SharedPreferences file picked
 * by the activityFlag extra. They are changed by list buttons, long-press deletion and results
 * from child screens, then written back to the same preference on leaving. A mode field tracks
 * each row: "A" for rows made here, "B" for changed rows, "D" for deleted ones, and "0" when the
 * stored row had none. Time rows point to a parent row through parentGuid, and tmpTimeNum holds
 * each parent's time quantity for the adapter. The recommend-discount call and the reload after
 * visiting SIS replace the stored ItemList and rebuild the rows through mHandler and
 * updateResultsInUi.
 */
package com.selbelia.crm.workorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prilanor.common.YLLineLayout;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.CustomProgressDialog;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.gorder.net.ApiResponse;
import com.selbelia.crm.index.bean.SisTokenBean;
import com.selbelia.crm.index.data.SISUtils;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.crm.workorder.adapter.NewMaterielAdapter;
import com.selbelia.crm.workorder.adapter.material.interf.IOrderInfoDeal;
import com.selbelia.crm.workorder.adapter.material.utils.MaterialUtils;
import com.selbelia.crm.workorder.bean.ItemList;
import com.selbelia.crm.workorder.utils.SnowflakeIdWorker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 物料信息（现工单系统中的“项目”）Activity
 *
 */
public class MaterielActivity extends BastActivity implements IWaitParent, View.OnClickListener, IFaultCode {
    /**
     * Value put in returnFlag by parseData and parseRecommendDiscountData just before they post
     * mUpdateResults, so that updateResultsInUi rebuilds the rows from the stored ItemList.
     */
    private static final int NUM_UPDATE_LIST = 8888;//更新列表

    /**
     * 临时数据GUID前缀
     */
    public static final String TMP_PREFIX = "TMP_SANYI_";

    /**
     * Request codes passed to child screens; onActivityResult switches on them to decide which row
     * fields the returned extras fill.
     */
    public static final int NUM_ADD_PROJECT = 2001;

    public static final int NUM_MODIFY_REPAIR_CODE = 2002;
    public static final int NUM_MODIFY_PRODUCT_ID = 2003;
    public static final int NUM_MODIFY_REPAIR_TYPE = 2004;
    public static final int NUM_MODIFY_IS_SELF_PROVIDED = 2006;
    public static final int NUM_ACCESSORY_PACKAGE = 2007;
    public static final int NUM_MODIFY_OLD_DEAL = 2008;
    /**
     * The right-hand dateBtn is reused as the "查看sis" button, and btnOutline is hidden in
     * initView.
     */
    private Button btnBack, btnOutline;
    private Button btnRight;
    private Button btnAddProduct;
    YLLineLayout btnRecommendDiscount, btnAccessoryPackage;

    private TextView txtTitle;
    private NoScrollListview listView;
    /**
     * The rows on screen, shared by reference with the adapter, so every change here must be
     * followed by notifyDataSetChanged to show up.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * Rows removed by delPosition that were not new ("A"), marked "D", plus stored "D" rows kept
     * aside by buildData; saveData appends them to list before writing, so the stored JSON still
     * carries the deletions.
     */
    private List<HashMap<String, Object>> listDel = new ArrayList<HashMap<String, Object>>();

    private BaseAdapter adapter;

    /**
     * shared_intent_info is chosen in onCreate by activityFlag and holds ItemList plus order
     * fields such as ZzcondUsage and ZzproductTYPE; shared_user_info supplies the Profile string.
     */
    private SharedPreferences shared_intent_info, shared_user_info;
    /**
     * Maps a parent row's guid to the quantity of its time row; the adapter gets the same map,
     * buildData and addNTime fill it, and delPosition removes entries.
     */
    private HashMap<String, String> tmpTimeNum = new HashMap<>();
    //接收页面的一些必要参数
    private Bundle extras;
    private String strActivityFlag;// 不同页面的标记数据 有OrderCompleteActivity修复完工，MaintenanceReplacementActivity维修更换
    /**
     * Read from the intent extras in initView; strObject and strProcessType go into the
     * recommend-discount request, and strStatus selects orderInfoDeal.
     */
    private String strStatus, strProcessType, strObject;
    private Context context;

    /**
     * Set by openPageWithToken just before the SIS web page opens, so that the next onResume
     * reloads the order once and then clears it.
     */
    private Boolean isBackFromSIS;
    private CustomProgressDialog mLoadingDialog;
    private SanyService service;

    /**
     * needPayMoney and isPay come from the extras and only feed orderInfoDeal.initData; returnFlag
     * starts at 0, so updateResultsInUi does nothing extra until a parse method sets it.
     */
    private String needPayMoney;
    private boolean isPay = false;
    private int returnFlag = 0;
    //根据订单状态不同，配件项目数据显示和操作不同
    IOrderInfoDeal orderInfoDeal;


    /**
     * Runs when mUpdateResults is posted on mHandler. The rows are rebuilt only when returnFlag
     * equals NUM_UPDATE_LIST, and returnFlag is not reset here, so every later post rebuilds them
     * as well.
     */
    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        if (returnFlag == NUM_UPDATE_LIST) {
            updateList();
        }
    }

    /**
     * Must run after onCreate has set strActivityFlag and shared_intent_info, because the title
     * check and buildData read them. buildData fills list before the adapter is built on that same
     * list.
     */
    private void initView() {
        btnBack = (Button) findViewById(R.id.backBtn);
        btnOutline = (Button) findViewById(R.id.btnOutline);
        btnAccessoryPackage = findViewById(R.id.btnAccessoryPackage);
        btnRecommendDiscount = findViewById(R.id.btnRecommendDiscount);
        btnAddProduct = (Button) findViewById(R.id.btnAddProduct);
        listView = (NoScrollListview) findViewById(R.id.listViewProductInfo);

        btnBack.setOnClickListener(this);
        btnAccessoryPackage.setOnClickListener(this);
        btnRecommendDiscount.setOnClickListener(this);
        btnRight = (Button) findViewById(R.id.dateBtn);
        btnRight.setText("查看sis");
        btnRight.setTextSize(20);
        btnRight.setOnClickListener(this);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        txtTitle.setText(R.string.xiangmu);
        // In service completion the title changes and the SIS button is shown; for every other
        // flag it keeps the layout's own visibility.
        if ("ServiceCompletionActivity".equals(strActivityFlag)) {
            //服务完工
            txtTitle.setText(R.string.peijianjigongshi);
            btnRight.setVisibility(View.VISIBLE);
        }
        btnOutline.setVisibility(View.GONE);
        btnAddProduct.setOnClickListener(this);
        buildData();
        extras = getIntent().getExtras();
        strObject = extras.getString("ObjectId");
        strProcessType = extras.getString("ProcessType1");
        strStatus = extras.getString("Status");
        // isPay holds the negation of OrderStatusUtils.isNeedPay for the "isPay" extra, so a true
        // isNeedPay result means isPay is false.
        isPay = !OrderStatusUtils.isNeedPay(extras.getString("isPay"));
        needPayMoney = extras.getString("needPayMoney");
        // The handler picked by order status decides which material kinds may be added. initData
        // has to run before the adapter is created, because the adapter receives this same object.
        orderInfoDeal = MaterialUtils.getOrderStatusDealByStatus(strStatus);
        orderInfoDeal.initData(isPay, needPayMoney, strActivityFlag, strProcessType, strStatus);
        adapter = new NewMaterielAdapter(context, orderInfoDeal, list, shared_intent_info, tmpTimeNum);
        listView.setAdapter(adapter);

        // The add button already got its listener above; here it is hidden when the order allows
        // neither real nor virtual material.
        if (orderInfoDeal.canAddRealMaterial() || orderInfoDeal.canAddVirtualMaterial()) {
            btnAddProduct.setOnClickListener(this);
        } else {
            btnAddProduct.setVisibility(View.GONE);
        }
        btnAccessoryPackage.setVisibility(View.VISIBLE);
        // The accessory package button is always shown, while the recommend-discount button
        // appears only for process type ZV04.
        if ("ZV04".equals(strProcessType)) {
            btnRecommendDiscount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intentorder_create_equipment_info);
        // Touching empty space makes the root layout focusable and gives it focus, which takes
        // focus away from any edit field; returning false lets the touch continue to other
        // handlers.
        findViewById(R.id.ll_root).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击其它区域取消编辑框焦点
                findViewById(R.id.ll_root).setFocusable(true);
                findViewById(R.id.ll_root).setFocusableInTouchMode(true);
                findViewById(R.id.ll_root).requestFocus();


                return false;
            }
        });

        // Read before initView, which checks this flag for the title and the SIS button.
        strActivityFlag = getIntent().getStringExtra("activityFlag");
        extras = getIntent().getExtras();
        context = this;

        // Maintenance replacement keeps its rows in the "MaintenanceReplacement" file; every other
        // flag uses "OrderComplete", so two screens with the same flag share one ItemList.
        if ("MaintenanceReplacementActivity".equals(strActivityFlag)) {
            //维修更换
            shared_intent_info = getSharedPreferences(
                    "MaintenanceReplacement", Context.MODE_PRIVATE);
        } else {
            shared_intent_info = getSharedPreferences(
                    "OrderComplete", Context.MODE_PRIVATE);
        }
        shared_user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Evaluated here because isSuperMan needs shared_user_info, which is assigned on the line
        // above.
        isSuper = isSuperMan();
        service = new SanyService();
        initView();
        isBackFromSIS = false;

    }

    private boolean isSuper = false;

    /**
     * Returns true when the stored Profile contains either code, for example a profile
     * "A,ZSRVB0019" gives true; a missing or empty profile gives false.
     */
    public boolean isSuperMan() {
        String profile = shared_user_info.getString("Profile", "");

        if (TextUtils.isEmpty(profile)) {
            return false;
        }
        return profile.contains("ZSRVD0011") || profile.contains("ZSRVB0019");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a return from the SIS page triggers a server reload, and the flag is cleared so
        // later resumes do not reload again.
        if (isBackFromSIS) {
            reloadData();
            isBackFromSIS = false;
        }
    }

    @Override
    public void activityFinish() {
    }


    /**
     * saveData runs after the default back handling, so the hardware back key saves rows the same
     * way the on-screen back button does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                //返回按钮点击事件
                saveData();
                finish();
                break;
            case R.id.dateBtn:
                //sis
                trygotoSIS();
                break;
            case R.id.btnAccessoryPackage://配件包
                if (orderInfoDeal.canAddRealMaterial()) {
                    // The accessory page URL carries ZzcondUsage and ZzproductTYPE from the order
                    // preferences and empty values for the last two parameters; its result returns
                    // with NUM_ACCESSORY_PACKAGE.
                    String url = String.format(CommonUtils.getNewRfcUrlHeader(v.getContext()) + "/CrmServForm/mo/service/manhour/accessories?IV_BYJD=%s&IV_JQVO=%s&IV_PF=%s&IV_FDJNO=%s", shared_intent_info.getString("ZzcondUsage", ""), shared_intent_info.getString("ZzproductTYPE", ""), "", "");
                    WebActivity.start(MaterielActivity.this, url, NUM_ACCESSORY_PACKAGE);
                } else {//配件包也是实物
                    showCantAddRealPrompt();
                }

                break;
            case R.id.btnAddProduct://添加项目
                // Appends a blank row with mode "A" and a fresh temporary guid; later child-screen
                // results find it by its position in list and fill it.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("zzrepairecode", "");

                map.put("orderedProd", "");
                map.put("description", "");
                map.put("quantity", "");
                map.put("processQtyUnit", "");
                map.put("conditionamount1", "");
                map.put("conditionamount2", "");
                map.put("conditionamount3", "");
                map.put("zzkbetr", "");
                map.put("mode", "A");
                map.put("guid", genGuid());
                list.add(map);
                adapter.notifyDataSetChanged();
                break;
            case R.id.btnRecommendDiscount://推荐折扣
                // Sends the order id, process type and current rows as JSON; on success the
                // returned rows replace the stored list and a prompt asks the user to check them.
                ServiceApiManager.getInstance().getZV04GetItem(strObject, strProcessType, getItemListStr(), new ApiResponse<String>(String.class) {
                    @Override
                    protected void notifySuccess(String s) {
                        parseRecommendDiscountData(s);
                        PromptDialog2.newInstance(MaterielActivity.this).okText("确定").title("温馨提示").content("已更新索赔折扣/金额/旧件处置信息，请核对后提交").show();
                    }
                });
                break;
        }
    }


    /**
     * Null check needed because mLoadingDialog is only created in gotoSIS and reloadData.
     */
    private void dismissLoading() {
        if (null != mLoadingDialog) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Only the positive button continues to gotoSIS; the negative button just closes the dialog.
     */
    private void trygotoSIS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("进入sis前，请确认您做出的修改已经提交");
        builder.setPositiveButton("确定", (dialog, which) -> {
            gotoSIS();
        });
        builder.setNegativeButton("关闭", (dialog, which) -> {

        });
        builder.show();

    }

    /**
     * FLOW:
     * 1. CRM sends orderId to SIS, then gets sis token
     * 2. open sis website with token
     */
    private void gotoSIS() {
        // The wait dialog is dismissed in both callbacks; only a successful send goes on to fetch
        // a token, and an error message is shown as a toast.
        String orderId = extras.getString("orderId");
        mLoadingDialog = WaitTool.showDialog(context, null);
        SISUtils.sendOrderToSIS(context, orderId, () -> {

            dismissLoading();

            //success
            getSISToken();

        }, error -> {

            dismissLoading();

            //fail
            ToastTool.showShortBigToast(context, error);

        });
    }

    /**
     * A token response without a token result is dropped silently, so nothing opens and no message
     * is shown.
     */
    private void getSISToken() {
        SISUtils.getSISToken(getApplicationContext(), new RfcDataListener() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                SisTokenBean bean = gson.fromJson(result, SisTokenBean.class);
                if (bean.getSisTokenRes() == null) {
                    return;
                }
                String token = bean.getSisTokenRes().getAccess_token();
                openPageWithToken(token);
            }

            @Override
            public void onFail(String errorMsg) {
                ToastTool.showShortBigToast(context, errorMsg);
            }
        });
    }

    /**
     * A null token does nothing; otherwise the flag is set before the page opens so that onResume
     * reloads the order when the user returns.
     */
    private void openPageWithToken(String token) {
        if (token == null) {
            return;
        }
        isBackFromSIS = true;
        String orderId = extras.getString("orderId");
        String url = SISUtils.makeURLWith(token, extras.getString("deviceId"), orderId);
        WebActivity.start(context, url);
    }




    private void putSharedData(SharedPreferences sharedPreferences, String key, String value) {
        // apply() returns without waiting for the disk write.
        sharedPreferences.edit().putString(key, value).apply();//apply功能和commit差不多，异步处理
    }

    /**
     * The deleted rows are appended to list itself, not to a copy, so they join the in-memory rows
     * as well as the stored ItemList JSON.
     */
    private void saveData() {
        if (list != null && listDel != null) {
            for (int i = 0; i < listDel.size(); i++) {
                list.add(listDel.get(i));
            }
            Gson gson = new Gson();
            putSharedData(shared_intent_info, "ItemList", gson.toJson(list));
        }
    }

    /**
     * Builds the request body for the recommend-discount call from the rows on screen; rows in
     * listDel are not included.
     */
    private String getItemListStr() {
        List<HashMap<String, Object>> items = new ArrayList<>();
        if (list != null) {
            items.addAll(list);
        }
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    /**
     * A result without an Intent is ignored. Position-based cases read the "position" extra with a
     * default of 0, so a missing extra edits the first row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogTool.d("requestCode " + requestCode);
        if (data == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        switch (requestCode) {
            case NUM_ACCESSORY_PACKAGE:
                //附件包提交
                String dataStr = data.getStringExtra("DATA");
                addAccessoryPackage(dataStr);
                break;
            case NUM_MODIFY_OLD_DEAL:
            case NUM_MODIFY_IS_SELF_PROVIDED:
                //是否自供件
            {
                //旧件处置
                int position = data.getIntExtra("position", 0);
                HashMap<String, Object> item = list.get(position);
                // Only the text before the first comma is kept, so content "Y,Yes" stores "Y";
                // getKeyByCode picks zzifself for the self-provided code and zzfld0004yd
                // otherwise.
                item.put(getKeyByCode(requestCode), data.getStringExtra("content").split(",")[0]);
                // Rows that already existed become "B" so they are sent as changed; rows still
                // marked "A" stay new.
                if (!"A".equals(CommonUtils.To_String(item.get("mode")))) {
                    item.put("mode", "B");
                }
                list.set(position, item);
                adapter.notifyDataSetChanged();
            }
            break;
            case NUM_MODIFY_REPAIR_TYPE:
                //故障类型
            {
                int index = data.getIntExtra("position", 0);
                HashMap<String, Object> item = list.get(index);
                LogTool.d("index " + index);
                // The fault type comes back in the "key" extra and is stored under zzspclasi.
                item.put("zzspclasi", data.getStringExtra("key"));
                if (!"A".equals(CommonUtils.To_String(item.get("mode")))) {
                    item.put("mode", "B");
                }
                list.set(index, item);
                adapter.notifyDataSetChanged();
                break;
            }
            case NUM_ADD_PROJECT:
                //添加项目
                map.put("zzrepairecode", data.getStringExtra("zzrepairecode"));

                map.put("orderedProd", data.getStringExtra("orderedProd"));

                map.put("description", data.getStringExtra("description"));
                map.put("quantity", data.getStringExtra("quantity"));

                map.put("processQtyUnit", data.getStringExtra("unit"));
                map.put("conditionamount1", "");
                map.put("conditionamount2", "");
                map.put("conditionamount3", "");
                map.put("zzkbetr", "");
                map.put("mode", "A");
                list.add(map);
                adapter.notifyDataSetChanged();
                break;
            case NUM_MODIFY_REPAIR_CODE:
                //故障代码
            {
                // When the order forbids virtual material, a prompt is shown and the row is left
                // as it was.
                if (!orderInfoDeal.canAddVirtualMaterial()) {
                    showCantAddVirtualPrompt();
                    return;
                }
                int position = data.getIntExtra("position", 0);
                HashMap<String, Object> item = list.get(position);
                item.put("zzrepairecode", data.getStringExtra("zzrepairecode"));

                item.put("orderedProd", data.getStringExtra("orderedProd"));

                item.put("description", data.getStringExtra("description"));
                item.put("quantity", data.getStringExtra("quantity"));
                item.put("processQtyUnit", data.getStringExtra("unit"));
                // The returned price goes into conditionamount1, and conditionamount2 is set to
                // "100" for every repair-code row.
                item.put("conditionamount1", data.getStringExtra("price"));
                item.put("conditionamount2", "100");
                item.put("conditionamount3", "");
                item.put("zzkbetr", "");
                if (!"A".equals(CommonUtils.To_String(item.get("mode")))) {
                    item.put("mode", "B");
                }
                list.set(position, item);
                // The row's guid is stored on it so the time row can find it through parentGuid.
                String repairGuid = getGuid(item);
                item.put("guid", repairGuid);
                // Creates, updates or removes the time row tied to this row's guid, depending on
                // the returned extras.
                addNTime(data, repairGuid);//生成无辜时间
                adapter.notifyDataSetChanged();
            }
            break;
            case NUM_MODIFY_PRODUCT_ID:
                //产品编号
            {
                int position = data.getIntExtra("position", 0);
                HashMap<String, Object> item = list.get(position);
                // Matnr decides whether the chosen product is real or virtual, and each kind is
                // checked against its own permission before the row is touched.
                boolean isReal = MaterialUtils.isReal(data.getStringExtra("Matnr"));
                if (!isReal && !orderInfoDeal.canAddVirtualMaterial()) {
                    showCantAddVirtualPrompt();
                    return;
                }
                if (isReal && !orderInfoDeal.canAddRealMaterial()) {
                    showCantAddRealPrompt();
                    return;
                }
                item.put("zzrepairecode", "");
                item.put("orderedProd", data.getStringExtra("Matnr"));
                item.put("description", data.getStringExtra("Maktx"));
                item.put("quantity", "");
                item.put("processQtyUnit", data.getStringExtra("unit"));
                item.put("conditionamount1", data.getStringExtra("Price"));
                // conditionamount2 is "0" for real products and "100" for virtual ones.
                if (isReal) {
                    item.put("conditionamount2", "0");
                } else {
                    item.put("conditionamount2", "100");
                }
                item.put("conditionamount3", "");
                item.put("zzkbetr", data.getStringExtra("zzbrokdesc"));
                // An existing guid is kept so that a time row already linked through parentGuid
                // still matches.
                String addedGuid = getGuid(item);
                item.put("guid", addedGuid);
                // Edited rows become "B". Only a new row in a ZV04 order with a real product gets
                // zzifself "Y" plus the address and phone from the extras.
                if (!"A".equals(CommonUtils.To_String(item.get("mode")))) {
                    item.put("mode", "B");
                } else if ("ZV04".equals(strProcessType) && MaterialUtils.isReal(item.get("orderedProd"))) {
                    String Address = extras.getString("Address");
                    String Phone = extras.getString("Phone");
                    item.put("zzifself", "Y");
                    item.put("zzrecaddr", Address);
                    item.put("zzcontinfo", Phone);
                }
                if (isReal) {
                    // Real products get "E" in zzfld0004yd, the same field that the old-part
                    // result sets.
                    item.put("zzfld0004yd", "E");
                }
                list.set(position, item);
                addNTime(data, addedGuid);
                adapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 解析推荐折扣后的Json数据
     *
     * @param recommendReturnData
     */
    private void parseRecommendDiscountData(String recommendReturnData) {
        // ES_LIST is cast to String, so a JSON object there throws and is only printed. The commit
        // is synchronous, so buildData reads the new ItemList when the posted update runs.
        if (!TextUtils.isEmpty(recommendReturnData)) {
            try {
                Map<String, Object> recommendMap = CommonUtils.json2Map(recommendReturnData);
                String itemListJson = (String) recommendMap.get("ES_LIST");
                if (!TextUtils.isEmpty(itemListJson)) {
                    itemListJson = itemListJson.trim();
                    shared_intent_info.edit().putString("ItemList", itemListJson).commit();
                    returnFlag = NUM_UPDATE_LIST;
                    mHandler.post(mUpdateResults);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each element of the "data" array becomes a new "A" row with a fresh guid, for example
     * {"data":[{"ZZPJBM":"P1","ZZPJSL":"2"}]} adds one row with orderedProd "P1" and quantity "2".
     * Without a "data" key nothing is added.
     */
    private void addAccessoryPackage(String dataStr) {
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(dataStr, JsonObject.class);
        if (jsonObject.has("data")) {
            JsonArray data = jsonObject.get("data").getAsJsonArray();
            for (Iterator<JsonElement> iterator = data.iterator(); iterator.hasNext(); ) {
                JsonElement next = iterator.next();
                JsonObject object = next.getAsJsonObject();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("zzrepairecode", CommonUtils.JE_To_String(object.get("ZZREPAIRECODE")));
                map.put("orderedProd", CommonUtils.JE_To_String(object.get("ZZPJBM")));
                map.put("description", CommonUtils.JE_To_String(object.get("ZZPJMC")));
                map.put("quantity", CommonUtils.JE_To_String(object.get("ZZPJSL")));
                map.put("processQtyUnit", CommonUtils.JE_To_String(object.get("UNIT")));
                map.put("conditionamount1", CommonUtils.JE_To_String(object.get("PRICE")));
                map.put("conditionamount2", "");
                map.put("conditionamount3", "");
                map.put("zzkbetr", "");
                map.put("mode", "A");
                boolean isReal = MaterialUtils.isReal(map.get("orderedProd"));
                // In ZV04 orders, real package parts get zzifself "N", whereas a single real
                // product chosen by id gets "Y".
                if ("ZV04".equals(strProcessType) && isReal) {
                    String Address = extras.getString("Address");
                    String Phone = extras.getString("Phone");
                    map.put("zzifself", "N");
                    map.put("zzrecaddr", Address);
                    map.put("zzcontinfo", Phone);
                }
                if (isReal) {
                    map.put("zzfld0004yd", "E");
                }
                map.put("guid", genGuid());
                list.add(map);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void showCantAddVirtualPrompt() {
        PromptDialog2.newInstance(this).title("温馨提示").content("当前订单限制不能添加虚拟物料").okText("确定").show();
    }

    private void showCantAddRealPrompt() {
        PromptDialog2.newInstance(this).title("温馨提示").content("当前订单限制不能添加真实物料").okText("确定").show();
    }

    /**
     * 获取物料数据里的guid 没有则创建
     *
     * @param itemData
     * @return
     */
    private String getGuid(Map<String, Object> itemData) {
        Object guid = itemData.get("guid");
        if (guid == null || TextUtils.isEmpty(guid.toString())) {
            return genGuid();
        } else {
            return guid.toString();
        }
    }

    /**
     * 生成临时guid
     *
     * @return
     */
    private String genGuid() {
        return TMP_PREFIX + SnowflakeIdWorker.getInstance().nextId();
    }

    private int findTimeGuidByGuid(String guid) {
        return findTimeGuidByGuid(list, guid);
    }

    /**
     * Returns the index of the first row whose parentGuid equals guid, or -1 when guid is empty or
     * no row matches, so only one time row per parent is found.
     */
    public static int findTimeGuidByGuid(List<HashMap<String, Object>> list, String guid) {
        if (TextUtils.isEmpty(guid)) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> item = list.get(i);
            if (item.get("parentGuid") != null && guid.equals(item.get("parentGuid"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据返回数据新增、更新或删除parentGuid对应的时间项
     *
     * @param data
     * @param parentGuid
     */
    private void addNTime(Intent data, String parentGuid) {
        // A time row is created or updated only when the extras carry a real Matnr and a non-empty
        // repair code. It takes its unit and price from "unit2" and "price2" rather than "unit"
        // and "price".
        int tmpTimeIndex = findTimeGuidByGuid(parentGuid);
        if (data.hasExtra("Matnr") && MaterialUtils.isReal(data.getStringExtra("Matnr")) && !TextUtils.isEmpty(data.getStringExtra("zzrepairecode"))) {
            //时间
            HashMap<String, Object> map;
            if (tmpTimeIndex < 0) {
                map = new HashMap<String, Object>();
            } else {
                map = list.get(tmpTimeIndex);
            }
            map.put("zzrepairecode", data.getStringExtra("zzrepairecode"));
            map.put("orderedProd", data.getStringExtra("orderedProd"));
            map.put("description", data.getStringExtra("description"));
            map.put("quantity", data.getStringExtra("quantity"));
            map.put("processQtyUnit", data.getStringExtra("unit2"));
            map.put("conditionamount1", data.getStringExtra("price2"));
            map.put("conditionamount2", "");
            map.put("conditionamount3", "");
            map.put("zzkbetr", "");
            map.put("parentGuid", parentGuid);
            // The time row gets a new temporary guid only on creation.
            if (tmpTimeIndex < 0) {
                map.put("guid", genGuid());
                map.put("mode", "A");
                list.add(map);
            } else {
                if (!"A".equals(CommonUtils.To_String(map.get("mode")))) {
                    map.put("mode", "B");
                }
                list.set(tmpTimeIndex, map);
            }
            // tmpTimeNum changes only when the quantity extra is non-empty, so a blank quantity
            // keeps the previous value.
            if (!TextUtils.isEmpty(data.getStringExtra("quantity"))) {
                tmpTimeNum.put(parentGuid, data.getStringExtra("quantity"));
            }
        } else if (TextUtils.isEmpty(data.getStringExtra("zzrepairecode")) && tmpTimeIndex >= 0 || !MaterialUtils.isReal(data.getStringExtra("orderedProd")) && tmpTimeIndex >= 0) {
            //无辜时间为空,并且已经有了无辜时间，则删除无辜时间
            delPosition(tmpTimeIndex);
        }
    }

    @Override
    public void onItemClick(String code, int position) {
    }

    /**
     * Deletes the row and its linked time row. The higher index is removed first so the lower one
     * still points at the right row; for a row at 2 with its time row at 5, index 5 goes first,
     * then 2.
     */
    @Override
    public void onItemLongClick(final int position) {
        new ActionSheetDialog(this).builder().setCancelable(false).addSheetItem(getString(R.string.shanchu), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int index) {
                //删除
                final Map<String, Object> delItem = list.get(position);
                if (delItem.get("guid") != null) {
                    //删除有GUID的项 （拥有下级的项）
                    int timeGuidPosition = findTimeGuidByGuid(delItem.get("guid").toString());
                    if (timeGuidPosition >= 0) {
                        if (position > timeGuidPosition) {
                            delPosition(position);
                            delPosition(timeGuidPosition);
                            adapter.notifyDataSetChanged();
                        } else {
                            delPosition(timeGuidPosition);
                            delPosition(position);
                            adapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
                delPosition(position);
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * Non-"A" rows are marked "D" and kept in listDel so saveData can still report them; "A" rows
     * are simply dropped. Removing a time row also drops its parent's entry from tmpTimeNum.
     */
    public void delPosition(int position) {
        HashMap<String, Object> item = list.get(position);
        if (!"A".equals(CommonUtils.To_String(item.get("mode")))) {
            item.put("mode", "D");
            listDel.add(item);
        }
        Object parentGuid = item.get("parentGuid");
        if (parentGuid != null && !TextUtils.isEmpty(parentGuid.toString())) {
            tmpTimeNum.remove(parentGuid);
        }
        list.remove(position);
    }

    /**
     * RFC getData
     */
    private void reloadData() {

        // The order id, process type and status are read from the extras under the keys "orderId",
        // "ProcessType" and "status", which differ from the "ProcessType1" and "Status" keys used
        // in initView.
        Map<String, Object> rootMap = new HashMap<String, Object>();
        Map<String, Object> iSHeader = new HashMap<String, Object>();
        iSHeader.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        iSHeader.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        iSHeader.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        iSHeader.put("OBJECT_ID", extras.getString("orderId"));
        iSHeader.put("PROCESS_TYPE", extras.getString("ProcessType"));
        iSHeader.put("STATUS", extras.getString("status"));
        rootMap.put("IS_HEADER", iSHeader);
        Gson gson = new Gson();

        String jsonStr = gson.toJson(rootMap);
        mLoadingDialog = WaitTool.showDialog(context, null);
        // On success the stored rows are replaced through parseData. On failure a toast is shown
        // and an update is posted, which rebuilds from the stored ItemList only if returnFlag was
        // set earlier.
        service.getRfcData(context, "ZFM_R_MOB_READ_SRV_ORDER", jsonStr, 0, 0, new RfcDataListener() {

            @Override
            public void onSuccess(String result) {
                dismissLoading();
                parseData(result);
            }

            @Override
            public void onFail(String errorMsg) {
                ToastTool.showShortBigToast(context, errorMsg);
                mHandler.post(mUpdateResults);
            }
        });
    }

    /**
     * An empty result or any parse exception leaves the rows and the stored list unchanged;
     * ES_LIST must be a map whose ITEM_LIST is kept as a string.
     */
    private void parseData(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                Map<String, Object> orderInfoMap = CommonUtils.json2Map(result);
                Map<String, Object> esListMap = (Map<String, Object>) orderInfoMap.get("ES_LIST");
                if (null != esListMap) {
                    String itemListJson = CommonUtils.To_String(esListMap.get("ITEM_LIST"));
                    // Written before the update is posted because buildData reads ItemList back
                    // from these preferences. The server's list replaces the local one whole, so
                    // deletions kept from before the reload are dropped with it.
                    shared_intent_info.edit().putString("ItemList", itemListJson).commit();
                    listDel.clear();
                    returnFlag = NUM_UPDATE_LIST;
                    mHandler.post(mUpdateResults);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces list from the stored ItemList. A missing mode becomes "0" and a missing guid
     * becomes a temporary one. "D" rows go to listDel and the rest to list, while listDel and
     * tmpTimeNum are added to but not cleared here.
     */
    private void buildData() {
        List<ItemList> items = new ArrayList<ItemList>();
        items = CommonUtils.ParseItemListListJson(shared_intent_info.getString("ItemList", ""));
        list.clear();

        if (items != null) {
            HashMap<String, String> parentTimeQuan = new HashMap<>();
            for (int i = 0; i < items.size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                if (items.get(i).getMode() == null) {
                    items.get(i).setMode("0");
                }
                map.put("guid", TextUtils.isEmpty(items.get(i).getGuid()) ? genGuid() : items.get(i).getGuid());
                map.put("zzrepairecode", items.get(i).getZzrepairecode());
                map.put("orderedProd", items.get(i).getOrderedProd());
                map.put("description", items.get(i).getDescription());
                map.put("quantity", items.get(i).getQuantity());
                map.put("processQtyUnit", items.get(i).getProcessQtyUnit());
                map.put("conditionamount1", items.get(i).getConditionamount1());
                map.put("conditionamount2", items.get(i).getConditionamount2());
                map.put("conditionamount3", items.get(i).getConditionamount3());
                map.put("zzkbetr", items.get(i).getZzkbetr());
                map.put("zzspclasi", items.get(i).getZzspclasi());
                map.put("mode", items.get(i).getMode());
                map.put("parentGuid", items.get(i).getParentGuid());
                map.put("zzifself", items.get(i).getZzifself());
                map.put("zzcontinfo", items.get(i).getZzcontinfo());
                map.put("zzrecaddr", items.get(i).getZzrecaddr());
                map.put("zzfld0004yb", items.get(i).getzzfld0004yb());
                map.put("zzfld0004yd", items.get(i).getzzfld0004yd());
                //zzlgort 仓库编号，zpjzt 是否使用替代件
                map.put("zzlgort", items.get(i).getZzlgort());
                map.put("zpjzt", items.get(i).getZpjzt());

                if (!"D".equals(CommonUtils.To_String(map.get("mode")))) {
                    list.add(map);
                    if (! TextUtils.isEmpty(items.get(i).getQuantity())) {
                        // A row with an empty parentGuid or the zero string is treated as a
                        // parent, and its quantity is keyed by its own guid; any other row is a
                        // time row keyed by its parentGuid.
                        if (TextUtils.isEmpty(items.get(i).getParentGuid()) ||"00000000000000000000000000000000".equals(items.get(i).getParentGuid()) ) {
                            parentTimeQuan.put(items.get(i).getGuid(), items.get(i).getQuantity());
                        } else {
                            tmpTimeNum.put(items.get(i).getParentGuid(), items.get(i).getQuantity());
                        }
                    }
                } else {
                    listDel.add(map);
                }
            }
            modifyTimeNum(parentTimeQuan);
        }
    }

    /**
     * For each time entry whose parent quantity is known and both values are numeric and non-zero,
     * the stored value becomes NumberUtils.divide(time, parent) formatted as "#0.0". A result of
     * 1.5 is stored as "1.5"; a zero on either side keeps the original string.
     */
    private void modifyTimeNum(HashMap<String, String> parentTimeQuan) {
        for (Map.Entry<String, String> timeNum : tmpTimeNum.entrySet()) {
            if (parentTimeQuan.containsKey(timeNum.getKey())) {
                String parentQuan = parentTimeQuan.get(timeNum.getKey());
                String timeSubNum = tmpTimeNum.get(timeNum.getKey());
                if (!TextUtils.isEmpty(parentQuan) && !TextUtils.isEmpty(timeSubNum) && (NumberUtils.isNumStr(parentQuan) && NumberUtils.isNumStr(timeSubNum))) {
                    Double timeSubNumValue = Double.parseDouble(timeSubNum);
                    Double timeParentValue = Double.parseDouble(parentQuan);
                    if (timeSubNumValue != 0 && timeParentValue != 0) {
                        double divide = NumberUtils.divide(timeSubNumValue, timeParentValue);
                        DecimalFormat df = new DecimalFormat("#0.0");
                        timeSubNum = df.format(divide);
                    }
                    tmpTimeNum.put(timeNum.getKey(), timeSubNum);
                }
            }
        }
    }

    /**
     * Rebuilds the rows from the stored ItemList and then refreshes the adapter, which shares the
     * same list.
     */
    private void updateList() {
        buildData();

        adapter.notifyDataSetChanged();
    }

    @Override
    public void waitDialogCanced() {
    }

    /**
     * Any code other than NUM_MODIFY_IS_SELF_PROVIDED maps to zzfld0004yd, which covers the
     * old-part result.
     */
    private String getKeyByCode(int code) {
        if (NUM_MODIFY_IS_SELF_PROVIDED == code) {
            return "zzifself";
        }
        return "zzfld0004yd";
    }
}
