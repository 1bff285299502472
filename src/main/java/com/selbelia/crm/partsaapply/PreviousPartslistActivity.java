/*
 * Shows the parts lines of one service order, lets the user add, requantify and delete lines, and
 * submits the changes as one batch. onCreate must set app before initView, because initView reads
 * the version type from it, and it then calls searchData1. searchData1 loads the lines from
 * ZFM_R_MOB_SRV_ORDER_DETAIL into list. Each edit records a Mode on its row: "" for unchanged, "U"
 * for changed, "I" for new. A deletion queues a "D" record in submitlist. SaveDataFuncation turns
 * list and submitlist into a ZFM_R_MOB_SRV_ITEM_BATCH_MAINT request. Every network outcome sets
 * showToastmessageType and posts mUpdateResults on mHandler, and updateResultsInUi switches on
 * that same field to decide what to show.
 */
package com.selbelia.crm.partsaapply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.equipment.EquipmentInfoActivity;
import com.selbelia.crm.partsserach.PartsSerachActivity;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * Implements the list, wait and touch callbacks so the adapter and the dialogs can report back
 * here: row delete, quantity edits, finish and the back button.
 */
public class PreviousPartslistActivity extends BastActivity implements View.OnClickListener, IListHadCheckboxParent, IWaitParent, View.OnTouchListener {
    private TextView titleName;
    private Button backBtn;
    private Button addDevice, submitButton;
    private LinearLayout layoutReason, layoutNotes, layoutCurrency, layoutParentCurrency;
    private TextView TxtCutName, TxtdeviceID, TxtserviceID;
    private EditText editReason, editNotes;
    private TextView txtCurrency;
    // 之前加的零件list
    private NoScrollListview listView;
    /**
     * Passed to the adapter and to the parts search screen so they know which screen they serve.
     */
    private String activityflag = "PreviousPartslistActivity";
    private Context context;
    //app
    private SanyCrmApplication app;
    // 单据ID
    public static String serviceID;
    // 设备号
    private String deviceID, CutName;
    /**
     * Header id of the service order, sent as OBJECT_ID when the lines are queried.
     */
    private String billID;
    /**
     * Request code for the parts search screen; onActivityResult adds the returned part under this
     * code.
     */
    private final int ADD_PARTS = 2;

    /**
     * Status code returned by NetRequestUtils.searchData in getData: 0 means data, 4 means the
     * request failed, and any other value is logged as a credential error.
     */
    private int returntologin;
    /**
     * Rows shown in the list, one map per part line. The adapter is built on this same list
     * object, so changes made here appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> submitlist = new ArrayList<Map<String, Object>>();

    private PreviousPartsAdapter adapter = null;
    private SanyService service;


    /**
     * 此方法必须重写
     */
    @Override
    public void updateResultsInUi() {
        try {
            // Runs the UI step for the outcome stored by the last callback; a callback sets the
            // type and message fields before posting.
            switch (showToastmessageType) {
                case hint_query_data_success:
                    if (list.isEmpty()) {
                        showToastmessage = getResources().getString(R.string.hint_not_record);
                    } else {
                        showToastmessage = null;
                    }
                    // The adapter is rebuilt on each successful query, so it always wraps the list
                    // filled by searchData1.
                    adapter = new PreviousPartsAdapter(PreviousPartslistActivity.this, 0, (List) list, activityflag, this);
                    listView.setAdapter(adapter);
                    if (showToastmessage != null) {
                        ToastTool.showShortBigToast(PreviousPartslistActivity.this, showToastmessage);
                    }
                    break;
                case jiekouqingqiucuowu:
                    ToastTool.showShortBigToast(PreviousPartslistActivity.this, ErrorMessage);
                    break;
                case hint_record_update_success:
                    // The last argument differs between success (true) and failure (false). The
                    // dialog gets this activity as its parent, so it can call back, for example
                    // activityFinish.
                    new PromptDialog(PreviousPartslistActivity.this, getString(R.string.tishi), showToastmessage, this, true).show();
                    break;
                case hint_record_update_fail:
                    new PromptDialog(PreviousPartslistActivity.this, getString(R.string.tishi), showToastmessage, this, false).show();
                    break;
                case hint_no_record_to_update:
                    showToastmessage = getResources().getString(R.string.hint_no_record_update);
                    if (showToastmessage != null) {
                        ToastTool.showShortBigToast(PreviousPartslistActivity.this, showToastmessage);
                    }
                    break;
            }
            // Resets the message so a later outcome that sets no text does not show a stale one.
            showToastmessage = null;
            // The pending list is kept on error: SaveDataFuncation has already stripped every
            // record except deletions, so queued deletions survive for the next submit. Any other
            // outcome empties it.
            if (showToastmessageType != jiekouqingqiucuowu) {
                submitlist.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录何种提示信息用以在handler线程中判断显示不同的提示信息
     */
    private int    showToastmessageType;
    //与后台交互错误
    private final int jiekouqingqiucuowu = 2;
    /*************************提交后更新成功或失败提示 start*********************************/
    private final int hint_record_update_success = 3;
    private final int hint_record_update_fail = 4;
    private final int hint_no_record_to_update = 5;//没有可更新的记录，不需要刷新页面
    private final int hint_query_data_success = 1;//主页面成功
    /*************************提交后更新成功或失败提示 end*********************************/
    /*************************提示信息 start*********************************/
    /**
     * 显示Toast提示信息
     */
    private String showToastmessage = null;
    /*************************提示信息 end*********************************/
    private String ErrorMessage = "";

    /**
     * Binds the views, fills the header from the intent extras CutName, deviceID, billID and
     * serviceID, and wires the click and touch listeners.
     */
    private void initView() {
        txtCurrency = (TextView) findViewById(R.id.txtCurrency);
        editNotes = (EditText) findViewById(R.id.editNotes);
        editReason = (EditText) findViewById(R.id.editReason);

        layoutParentCurrency = (LinearLayout) findViewById(R.id.layoutParentCurrency);
        layoutCurrency = (LinearLayout) findViewById(R.id.layoutCurrency);
        layoutReason = (LinearLayout) findViewById(R.id.layoutReason);
        layoutNotes = (LinearLayout) findViewById(R.id.layoutNotes);

        titleName = (TextView) findViewById(R.id.titleContent);
        titleName.setText(R.string.peijianliebiao);

        TxtCutName = (TextView) findViewById(R.id.content1);
        TxtdeviceID = (TextView) findViewById(R.id.content2);
        TxtserviceID = (TextView) findViewById(R.id.content3);
        addDevice = (Button) findViewById(R.id.addDevice);
        submitButton = (Button) findViewById(R.id.submit);
        //监听返回按钮触摸事件
        backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnTouchListener(this);

        submitButton.setOnClickListener(this);
        layoutCurrency.setOnClickListener(this);
        //监听按钮点击事件
        addDevice.setOnClickListener(this);

        Intent intent = getIntent();
        CutName = intent.getStringExtra("CutName");
        deviceID = intent.getStringExtra("deviceID");
        billID = intent.getStringExtra("billID");//服务工单抬头id
        serviceID = intent.getStringExtra("serviceID");//服务工单编号

        TxtCutName.setText(CutName);
        TxtdeviceID.setText(deviceID);
        TxtserviceID.setText(serviceID);
        listView = (NoScrollListview) findViewById(R.id.listView1);
        // A tap on the device number opens the equipment details (see onClick).
        TxtdeviceID.setOnClickListener(this);

        // 版本类型不为空时显示原因和币种，否则显示备注
        if (!"".equals(app.getVersionType())) {
            layoutReason.setVisibility(View.VISIBLE);
            layoutParentCurrency.setVisibility(View.VISIBLE);
        } else {
            layoutNotes.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previousparts_list);
        context = this;
        app = SanyCrmApplication.getInstance();
        initView();
        // The service must exist before searchData1, which uses it at once.
        service = new SanyService();
        //等待
        WaitTool.showDialog(context, null, this);
        //查询
        searchData1();
    }

    /**
     * 保存按钮
     */
    private void SaveDataFuncation() {
        // 主表参数
        Map<String,Object> itemListin = new HashMap<String,Object>();
        // 只保留尚未提交的删除记录，修改和新增记录下面重新组装
        for (int i = submitlist.size() - 1; i >= 0; i--) {
            if (!"D".equals(submitlist.get(i).get("MODE"))) {
                submitlist.remove(i);
            }
        }
        // 单个参数
        Map<String, Object> item;
        // 单个数量
        String quantity;
        BigDecimal numbb;

        // 组装参数
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> yuansu = list.get(i);
            // 判断数据流状态，是U，则修改，需要填充参数
            if (yuansu.get("Mode").toString().equals("U")) {// 判断是否修改过
                quantity = yuansu.get("Quantity").toString();
                String Outquantity = yuansu.get("Outquantity").toString();
                // Quantity may be an int from the query or a BigDecimal from an edit or an add;
                // toString gives a plain integer in both cases, for example BigDecimal 3 gives
                // "3", which Integer.valueOf parses.
                int ss = Integer.valueOf(quantity);
                int s = Integer.valueOf(Outquantity);
                // Example: a requested quantity of 2 with 3 already issued gives 2 < 3, so the
                // error is posted and nothing is sent. Queued deletions stay in submitlist,
                // because updateResultsInUi keeps it on this error type.
                if (ss < s) {		//判断出库数量不能小于申请数量
                    ErrorMessage = getResources().getString(R.string.part_apply_rule);
                    showToastmessageType = jiekouqingqiucuowu;
                    mHandler.post(mUpdateResults);
                    return;
                } else {

                    item = new HashMap<String, Object>();
                    numbb = new BigDecimal(Integer.valueOf(yuansu.get("Quantity").toString()));
                    item.put("USERID", app.getCurrentUserId());
                    item.put("LANGU", app.getLanguageType());
                    item.put("VERSION", app.getVersionType());
                    item.put("OBJECT_ID_SRV", serviceID);
                    // Rows that came from the server carry their server GUID and item number under
                    // Guid_output and NumberInt, so the backend can find the line to update.
                    item.put("GUID", yuansu.get("Guid_output").toString());
                    item.put("NUMBER_INT", yuansu.get("NumberInt").toString());
                    item.put("ORDERED_PROD", yuansu.get("OrderedProd").toString());
                    item.put("DESCRIPTION", yuansu.get("Description").toString());
                    item.put("QUANTITY", numbb);
                    item.put("MEINS", yuansu.get("Meins").toString());
                    item.put("MODE", "U");
                    submitlist.add(item);
                }

            } else
                // 面的判断条件表示数据流状态，是I，则批量增加，需要填充参数。
                if (yuansu.get("Mode").toString().equals("I")) {// 判断是否新建过
                    item = new HashMap<String, Object>();
                    numbb = new BigDecimal(Integer.valueOf(yuansu.get("Quantity").toString()));
                    item.put("USERID", app.getCurrentUserId());
                    item.put("LANGU", app.getLanguageType());
                    item.put("VERSION", app.getVersionType());
                    item.put("OBJECT_ID_SRV", serviceID);
                    item.put("GUID", "");
                    item.put("NUMBER_INT", "");
                    item.put("MEINS", "");
                    item.put("DESCRIPTION", yuansu.get("Description").toString());
                    item.put("ORDERED_PROD", yuansu.get("OrderedProd").toString());
                    item.put("QUANTITY", numbb);
                    item.put("MODE", "I");
                    submitlist.add(item);
                }

        }


        // Reaching here with an empty list means there were no changes and no deletions, and only
        // the "nothing to update" hint is shown.
        if (submitlist.size() > 0) {
            // The batch id is stamped only after the list is complete, so every record, deletions
            // included, carries the same id.
            putbatchid();
            itemListin.put("IT_ITEM", submitlist);
            String requestJSONString = new Gson().toJson(itemListin);
            service.getRfcData(context, "ZFM_R_MOB_SRV_ITEM_BATCH_MAINT", requestJSONString, 0, 0, new RfcDataListener() {

                @Override
                public void onSuccess(String JSONString) {
                    // A null response posts nothing, so the screen stays as it is.
                    if (JSONString != null) {
                        try {
                            Map<String, Object> msg = new HashMap<String, Object>();
                            Map<String, Object> rmsg = CommonUtils.json2Map(JSONString);
                            // If ES_RETURN is missing, rBack is null, and the NullPointerException
                            // is caught below and reported as an update failure.
                            Map<String, Object> rBack = (Map<String, Object>) rmsg.get("ES_RETURN");
                            String returnMsg = CommonUtils.To_String(rBack.get("MESSAGE"));
                            int returnSuccess = CommonUtils.To_Int_ERROR(CommonUtils.json2Map(JSONString).get("EV_SUBRC"));
                            // EV_SUBRC 0 means success and shows the standard text; any other
                            // value shows the backend's ES_RETURN message.
                            if (returnSuccess == 0) {
                                showToastmessageType = hint_record_update_success;
                                showToastmessage = getResources().getString(R.string.hint_record_update_success);
                            } else {
                                showToastmessageType = hint_record_update_fail;
                                showToastmessage = returnMsg;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToastmessageType = hint_record_update_fail;
                            showToastmessage = getResources().getString(R.string.hint_record_update_fail);
                        }
                        mHandler.post(mUpdateResults);
                    }
                }

                @Override
                public void onFail(String str) {
                    // A transport failure is shown as a toast; submitlist is kept, as for a
                    // rejected quantity.
                    ErrorMessage = str;
                    showToastmessageType = jiekouqingqiucuowu;
                    mHandler.post(mUpdateResults);
                }
            });
        } else {
            showToastmessageType = hint_no_record_to_update;
            mHandler.post(mUpdateResults);
        }
    }

    /**
     * Generates one GUID and writes it as BATCHID into every pending record. The maps are changed
     * in place, so the set call leaves the same object in the slot.
     */
    private void putbatchid() {
        String strbatch = CommonUtils.getGUID();
        for (int i = 0; i < submitlist.size(); i++) {
            Map<String, Object> sa = submitlist.get(i);
            sa.put("BATCHID", strbatch);
            submitlist.set(i, sa);
        }

    }

    /**
     * 这个函数是查询方法，返回筛选出的值，保存到list集合中
     */
    private void searchData1() {
        Map<String,Object> requestParam = new HashMap<String,Object>();

        Map<String, Object> item = new HashMap<String, Object>();

        // Shared parameters: the user, version and language from the application instance, plus
        // the order header id.
        item.put("USERID", SanyCrmApplication.getInstance().getCurrentUserId());
        item.put("VERSION", SanyCrmApplication.getInstance().getVersionType());
        item.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        item.put("OBJECT_ID", billID);
        requestParam.put("IS_SEARCH", item);
        String requestJSONString = new Gson().toJson(requestParam);

        service.getRfcData(context, "ZFM_R_MOB_SRV_ORDER_DETAIL", requestJSONString, 0, 0, new RfcDataListener() {

            @Override
            public void onSuccess(String JSONString) {
                if (JSONString != null) {
                    try {
                        // If ET_ITEMS is missing, the loop throws, the error is caught, and it is
                        // reported as a failure.
                        List<Map<String, Object>> temp = (List<Map<String, Object>>) CommonUtils.json2Map(JSONString).get("ET_ITEMS");
                        // Each row keeps its original upper-case keys and also gets the derived
                        // keys; GUID is copied to Guid_output, which is what the update and delete
                        // records read.
                        for (Map<String, Object> temMap : temp) {
                            temMap.put("ItmType", CommonUtils.To_String(temMap.get("ITM_TYPE")));
                            temMap.put("Guid_output", CommonUtils.To_String(temMap.get("GUID")));
                            temMap.put("NumberInt", CommonUtils.To_String(temMap.get("NUMBER_INT")));
                            temMap.put("OrderedProd", CommonUtils.To_String(temMap.get("ORDERED_PROD")));
                            temMap.put("Description", CommonUtils.To_String(temMap.get("DESCRIPTION")));
                            temMap.put("Meins", CommonUtils.To_String(temMap.get("MEINS")));
                            temMap.put("Attribute1", CommonUtils.To_String(temMap.get("ATTRIBUTE1")));
                            temMap.put("Attribute2", CommonUtils.To_String(temMap.get("ATTRIBUTE2")));
                            // Quantities come as decimal text and are cut to int, for example
                            // "2.5" gives 2. A missing value makes Double.valueOf throw, which is
                            // reported through the catch below.
                            Double Quantity = Double.valueOf(CommonUtils.To_String(temMap.get("QUANTITY")));
                            Double outquantity = Double.valueOf(CommonUtils.To_String(temMap.get("OUTQUANTITY")));
                            int quantity = Quantity.intValue();
                            int Outquantity = outquantity.intValue();
                            temMap.put("Quantity", quantity);
                            temMap.put("Outquantity", Outquantity);
                            // Mode "" marks a row as loaded and untouched, so SaveDataFuncation
                            // skips it until it is edited.
                            temMap.put("Mode", "");
                            list.add(temMap);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rows added before the failure are dropped, so the list is never left
                        // half-filled.
                        list.clear();
                        ErrorMessage = e.toString();
                        showToastmessageType = jiekouqingqiucuowu;
                        mHandler.post(mUpdateResults);
                        return;
                    }
                    // This is reached only when every item was parsed.
                    showToastmessageType = hint_query_data_success;
                    mHandler.post(mUpdateResults);
                }
            }

            @Override
            public void onFail(String str) {
                ErrorMessage = str;
                showToastmessageType = jiekouqingqiucuowu;
                mHandler.post(mUpdateResults);
            }
        });

    }


    /**
     * 算出显示内容
     */
    private List<Map<String, Object>> getData() {
        String          uri;
        String          str;
        Criterion       criterionUser  = Restrictions.eq("Userid", app.getCurrentUserId());
        Criterion       criterionVersion  = Restrictions.eq("Version", app.getVersionType());
        Criterion       criterionLangu  = Restrictions.eq("Langu", app.getLanguageType());
        Criterion      criterionObject  = Restrictions.eq("ObjectId", billID);

        new Order("desc").setKey("pkId");
        uri = GetMethodUtils.createQueryUri("SrvOrderItemListElementSet",
                new Criterion[]{criterionUser, criterionVersion, criterionLangu, criterionObject});

        LogTool.d("SrvOrderItemListElementSet uri = " + uri);

        List<Map<String, Object>> listresult = new ArrayList<Map<String, Object>>();
        if (!listresult.isEmpty()) {
            listresult.clear();
        }

        // searchData fills listresult in place and returns the status code, which is also stored
        // in the returntologin field.
        returntologin = NetRequestUtils.searchData(this, uri, listresult);
        if (returntologin == 0) {

            Double Quantity = 0.0;
            Double outquantity = 0.0;
            for (int i = 0; i < listresult.size(); i++) {
                Map<String, Object> yuansu = listresult.get(i);
                // Same conversion as in searchData1: the decimal quantities become ints and each
                // row starts with Mode "".
                Quantity = Double.valueOf(yuansu.get("Quantity").toString());
                int quantity = Quantity.intValue();
                outquantity = Double.valueOf(yuansu.get("Outquantity").toString());
                int Outquantity = outquantity.intValue();

                yuansu.put("Quantity", quantity);
                yuansu.put("Outquantity", Outquantity);
                yuansu.put("Mode", "");// 默认状态为未操作
                listresult.set(i, yuansu);
                str = "";
            }
        } else if (4 == returntologin) {
            str = "get data fail ";
            LogTool.e(str);
            return null;
        } else {
            str = "userName or password is error! ";
            LogTool.e(str);
        }
        return listresult;
    }


    /**
     * startActivityForResult回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results for three request codes: 1024 is the currency picker, 1023 sets a row
        // flag, and ADD_PARTS is a part chosen in the search screen.
        switch (requestCode) {
            case 1024: {
                if (data != null) {
                    // The display name is shown and the currency code is kept in the view's tag,
                    // so the code can be read later without parsing the text.
                    txtCurrency.setText("" + CommonUtils.To_String(data.getStringExtra("name")));
                    txtCurrency.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                }
                break;
            }
            case 1023: {
                if (data != null) {
                    // The row index comes back in the "position" extra, and the returned code is
                    // stored on that row as Flag_item.
                    int position = data.getIntExtra("position", -1);
                    LogTool.d("code " + data.getStringExtra("code"));

                    Map<String, Object> outList = list.get(position);
                    outList.put("Flag_item", data.getStringExtra("code"));
                    list.set(position, outList);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case ADD_PARTS:

                if (data != null) {
                    boolean flag = false;
                    // A part already in the list is not added twice. The match is the returned
                    // Matnr against each row's OrderedProd, so reloaded rows and newly added rows
                    // are both covered.
                    for (int i = 0; i < list.size(); i++) {
                        String strMatnr = data.getStringExtra("Matnr");
                        if (strMatnr.equals( list.get(i).get("OrderedProd"))) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        ToastTool.showShortBigToast(context, getString(R.string.partsalreadyadd));
                    } else {
                        // A new part starts with a requested quantity of 1, an issued quantity of
                        // 0 and Mode "I". The zero issued count lets the row be deleted again, and
                        // the "I" mode makes the row go out as an insert at submit.
                        BigDecimal numbb = new BigDecimal(1);
                        BigDecimal numbc = new BigDecimal(0);
                        Map<String, Object> item = new HashMap<String, Object>();
                        item.put("Userid", app.getCurrentUserId());
                        item.put("Langu", app.getLanguageType());
                        item.put("Version", app.getVersionType());
                        item.put("ObjectIdSrv", serviceID);
                        item.put("Guid", "");
                        item.put("NumberInt", "");
                        item.put("Meins", "");
                        item.put("Description", data.getStringExtra("Maktx"));
                        item.put("OrderedProd", data.getStringExtra("Matnr"));
                        item.put("Quantity", numbb);
                        item.put("Outquantity", numbc);
                        item.put("Mode", "I");

                        LogTool.d("result==.....=" + data.getStringExtra("Maktx"));

                        list.add(item);
                        // The adapter does not exist yet if the first query has not succeeded, so
                        // it is created here on the same list.
                        if (adapter == null) {
                            adapter = new PreviousPartsAdapter(PreviousPartslistActivity.this, 0, (List) list, activityflag, this);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    }

                }
            // The ADD_PARTS branch has no break and falls through to this empty default, which
            // does nothing more.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.addDevice:
                intent = new Intent(this, PartsSerachActivity.class);
                intent.putExtra("activityflag", activityflag);
                startActivityForResult(intent, ADD_PARTS);
                break;
            case R.id.submit:
                WaitTool.showDialog(context, null, this);// 等待框
                // The wait dialog is opened before the save starts; the result of the save comes
                // back through updateResultsInUi.
                SaveDataFuncation();// 保存按钮
                break;
            case R.id.content2:
                String strdeviceID = CommonUtils.To_String(TxtdeviceID.getText());
                // The equipment screen opens only when a device number is shown.
                if (!strdeviceID.equals("")) {
                    intent = new Intent(this, EquipmentInfoActivity.class);
                    intent.putExtra("ProductId", strdeviceID);
                    intent.putExtra("from", "insurance");
                    startActivity(intent);
                }
                break;
            case R.id.layoutCurrency:
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "item_currency");
                intent.putExtra("title", R.string.bizhong);
                // The result comes back in onActivityResult under 1024.
                startActivityForResult(intent, 1024);
                break;
            default:
                break;
        }
    }

    /**
     * 列表的删除按钮事件
     */
    @Override
    public void listBtnClick(final String reason) {
        // 弹出选择框
        new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem(getResources().getString(R.string.shanchu), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        int positions = Integer.valueOf(reason);
                        Map<String, Object> remov = new HashMap<String, Object>();
                        Map<String, Object> yuansu = list.get(positions);
                        int outquantity = Integer.valueOf(yuansu.get("Outquantity").toString());
                        // Example: a row with Outquantity 1 shows the "already issued" warning and
                        // stays. With 0 it is removed.
                        if (outquantity == 0) {

                            // Rows that exist on the server need a "D" record so the backend
                            // deletes them. Rows in mode "I" were never sent, so removing them
                            // from list is enough.
                            if (!yuansu.get("Mode").toString().equals("I")) {
                                // 接口需要参数
                                Map<String, Object> item = new HashMap<String, Object>();
                                BigDecimal numbb = new BigDecimal(Integer.valueOf(yuansu.get("Quantity").toString()));
                                item.put("USERID", app.getCurrentUserId());
                                item.put("LANGU", app.getLanguageType());
                                item.put("VERSION", app.getVersionType());
                                item.put("OBJECT_ID_SRV", serviceID);
                                item.put("GUID", yuansu.get("Guid_output").toString());
                                item.put("NUMBER_INT", yuansu.get("NumberInt").toString());
                                item.put("ORDERED_PROD", yuansu.get("OrderedProd").toString());
                                item.put("DESCRIPTION", yuansu.get("Description").toString());
                                item.put("QUANTITY", numbb);
                                item.put("MEINS", yuansu.get("Meins").toString());
                                item.put("MODE", "D");
                                submitlist.add(item);
                            }
                            // After the row is gone it cannot also produce a "U" or "I" record, so
                            // the queued "D" is the only operation sent for it.
                            list.remove(positions);
                            adapter.notifyDataSetChanged();

                        } else {

                            ToastTool.showShortBigToast(context, getResources().getString(R.string.part_output_warehouse));
                        }

                    }
                }).show();
    }

    @Override
    public void listCheckboxClick(int posiontion, boolean checked) {

    }

    @Override
    public void listEdittextClick(int positions, int position, String uri) {

        BigDecimal numbb = new BigDecimal(Integer.valueOf(uri));

        Map<String, Object> remov = new HashMap<String, Object>();
        Map<String, Object> yuansu = list.get(positions);


        int aa = Integer.valueOf(uri);
        int bb = Integer.valueOf(yuansu.get("Outquantity").toString());
        // A quantity below the issued amount only shows a warning here and is still stored;
        // SaveDataFuncation rejects it at submit.
        if (aa < bb) {
            ToastTool.showShortBigToast(context, getResources().getString(R.string.part_apply_rule));
        }


        // Only an untouched row changes to "U"; an "I" row stays an insert and a "U" row stays an
        // update, and in each case only the quantity changes.
        if (yuansu.get("Mode").equals("")) {
            yuansu.put("Quantity", numbb);
            yuansu.put("Mode", "U");
        } else {
            yuansu.put("Quantity", numbb);
        }
        LogTool.d("uri====......xx.===" + uri);
        list.set(positions, yuansu);
    }

    @Override
    public void listaddCostClick(String strType, String dropId) {

    }

    @Override
    public void waitDialogCanced() {

    }

    // 批量提交零件修改
    class SaveThread implements Runnable {
        @Override
        public void run() {
            // 单个参数
            Map<String, Object> item;
            // 单个数量
            String quantity;
            BigDecimal numbb;

            // 组装参数
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> yuansu = list.get(i);
                // 判断数据流状态，是U，则修改，需要填充参数
                if (yuansu.get("Mode").toString().equals("U")) {// 判断是否修改过
                    quantity = yuansu.get("Quantity").toString();
                    String Outquantity = yuansu.get("Outquantity").toString();
                    int ss = Integer.valueOf(quantity);
                    int s = Integer.valueOf(Outquantity);
                    // In this path the rule message is shown with ToastTool directly from run(),
                    // and the method returns without posting a result.
                    if (ss < s) {		//判断出库数量不能小于申请数量
                        ToastTool.showShortBigToast(context, getResources().getString(R.string.part_apply_rule));
                        return;
                    } else {

                        item = new HashMap<String, Object>();
                        numbb = new BigDecimal(Integer.valueOf(yuansu.get("Quantity").toString()));
                        item.put("Userid", app.getCurrentUserId());
                        item.put("Langu", app.getLanguageType());
                        item.put("Version", app.getVersionType());
                        item.put("ObjectIdSrv", serviceID);
                        item.put("Guid", yuansu.get("Guid_output").toString());
                        item.put("NumberInt", yuansu.get("NumberInt").toString());
                        item.put("OrderedProd", yuansu.get("OrderedProd").toString());
                        item.put("Description", yuansu.get("Description").toString());
                        item.put("Quantity", numbb);
                        item.put("Meins", yuansu.get("Meins").toString());
                        item.put("Mode", "U");
                        submitlist.add(item);
                    }

                } else
                    // 面的判断条件表示数据流状态，是I，则批量增加，需要填充参数。
                    if (yuansu.get("Mode").toString().equals("I")) {// 判断是否新建过
                        item = new HashMap<String, Object>();
                        numbb = new BigDecimal(Integer.valueOf(yuansu.get("Quantity").toString()));
                        item.put("Userid", app.getCurrentUserId());
                        item.put("Langu", app.getLanguageType());
                        item.put("Version", app.getVersionType());
                        item.put("ObjectIdSrv", serviceID);
                        item.put("Guid", "");
                        item.put("NumberInt", "");
                        item.put("Meins", "");
                        item.put("Description", yuansu.get("Description").toString());
                        item.put("OrderedProd", yuansu.get("OrderedProd").toString());
                        item.put("Quantity", numbb);
                        item.put("Mode", "I");
                        submitlist.add(item);
                    }

            }


            if (submitlist.size() > 0) {
                putbatchid();
                List<Map<String, Object>> oplist = new ArrayList<Map<String, Object>>();
                int result = NetResponseUtils.batch(PreviousPartslistActivity.this, "SrvItemMaintainEntitySet", submitlist, oplist);
                if (result == 0) {
                    // The result is read only when oplist has more than one entry. If the last
                    // entry has EvSubrc "4", its Message is shown as a failure.
                    if (oplist.size() > 1) {
                        if ("4".equals(CommonUtils.To_String(oplist.get(oplist.size() - 1).get("EvSubrc")))) {
                            showToastmessageType = hint_record_update_fail;
                            showToastmessage = CommonUtils.To_String(oplist.get(oplist.size() - 1).get("Message"));
                        } else {
                            showToastmessageType = hint_record_update_success;
                            // The success count starts at -1, so it ends one below the number of
                            // "0" results. Example: 3 records and 2 zeros give tempsuccess 1 and
                            // tempfail 3 - 1 - 1 = 1, so the mixed success/failure message is
                            // built. With 3 zeros, 2 + 1 equals 3, and the last entry's Message is
                            // shown instead.
                            int tempsuccess = -1;
                            int tempfail = 0;
                            for (int i = 0; i < oplist.size(); i++) {
                                if ("0".equals(CommonUtils.To_String(oplist.get(i).get("EvSubrc")))) {
                                    tempsuccess = tempsuccess + 1;
                                }
                            }
                            tempfail = submitlist.size() - tempsuccess - 1;
                            if ((tempsuccess + 1) == submitlist.size()) {
                                showToastmessage = CommonUtils.To_String(oplist.get(oplist.size() - 1).get("Message"));
                            } else {
                                showToastmessage = getResources().getString(R.string.hint_record_update_success) + (tempsuccess) + getResources().getString(R.string.submit_count) + "\n" + getResources().getString(R.string.hint_record_update_fail) + tempfail
                                        + getResources().getString(R.string.submit_count);
                            }
                        }
                    }
                } else if (4 == result) {
                    showToastmessageType = jiekouqingqiucuowu;
                } else {
                    showToastmessageType = jiekouqingqiucuowu;
                }
                mHandler.post(mUpdateResults);
            } else {
                showToastmessageType = hint_no_record_to_update;
                mHandler.post(mUpdateResults);
            }
        }

    }

    /**
     * Replaces list with the result of getData. A null result (status 4) is reported as an error.
     * Otherwise the query-success path rebuilds the adapter on the new list.
     */
    class QueryThread implements Runnable {
        @Override
        public void run() {
            list.clear();
            list = getData();
            if (list != null) {
                showToastmessageType = hint_query_data_success;
            } else {
                showToastmessageType = jiekouqingqiucuowu;
            }
            // 通知UI线程更新显示
            mHandler.post(mUpdateResults);
        }
    }

    @Override
    public void activityFinish() {
        PreviousPartslistActivity.this.finish();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.backBtn:
                CommonUtils.setBackOnTouch(backBtn, event, PreviousPartslistActivity.this);
                break;
        }
        return false;
    }

}
