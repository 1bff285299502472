/*
 * Shows a searchable list of code and name pairs and returns the chosen pair as the activity
 * result. The "type" extra picks the source: string-array resources, arrays passed in the intent,
 * DropData rows from the local database, or one of three RFC calls. QueryThread loads off the main
 * thread, leaves its data in array or in a list field, then posts mUpdateResults to mHandler.
 * updateResultsInUi turns that data into rows keyed "code" and "name". MyTextWatcher narrows those
 * rows into tempParamList, which onItemClickChooses reads by position.
 */
package com.selbelia.crm.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字典选择页面
 * 通过intent可传递的参数
 * title：字典的标题
 * addressList String[]：收货地址的字典列表
 */

public class ArrayDictActivity extends BastActivity implements View.OnTouchListener, IWaitParent {

    /**
     * Back control. It takes touch events instead of clicks, and onTouch hands them to
     * CommonUtils.setBackOnTouch.
     */
    private Button btnBack;
    /**
     * Shows the title whose string resource id arrives in the "title" extra.
     */
    private TextView titleContent;
    /**
     * type is the "type" extra. It selects both the loading branch in QueryThread and the parsing
     * branch in initParamList. parentCode is read only by the city type. array holds the raw
     * entries the worker leaves behind, mostly as "code,name" strings. names holds the labels
     * handed to the first adapter.
     */
    private String type, parentCode = "", array[], names[];
    /**
     * Every row for the chosen type, as a map with "code" and "name", plus "temp" for the trade
     * type. It is never narrowed, so each search starts again from the full set.
     */
    private List<Map<String, Object>> paramList = new ArrayList<>();
    /**
     * Rows currently on screen. onItemClickChooses indexes it with the clicked position, and
     * MyTextWatcher clears and refills it on each text change, so its order must always follow the
     * adapter's items.
     */
    private List<Map<String, Object>> tempParamList = new ArrayList<>();
    /**
     * Written by the getSaleOrgIntentList callback. null marks a failed parse and an empty list
     * marks no records, and initParamList shows a different toast for each.
     */
    private List<Map<String, Object>> saleOrgIntentList = new ArrayList<>();
    /**
     * Written by the getOverseasServiceIntentList callback with rows keyed OrgBp and OrgText. It
     * uses the same null and empty meanings as the two sale-org lists.
     */
    private List<Map<String, Object>> overseasServiceList = new ArrayList<>();
    /**
     * Each DropData list from here on holds the rows last fetched from the local database for one
     * type. Only QueryThread.run touches them, and only to build array; none of them is read after
     * that.
     */
    private List<DropData> oldmachinebrandList = new ArrayList<>();
    private List<DropData> oldmachineproductList = new ArrayList<>();
    private List<DropData> clueSourceList = new ArrayList<>();
    private List<DropData> payList = new ArrayList<>();
    private List<DropData> successReasonList = new ArrayList<>();
    private List<DropData> dealList = new ArrayList<>();
    /**
     * Filled from class key ZS04, the same key as oldmachinebrandList, but without the leading 全部
     * row that the old-machine brand branch adds.
     */
    private List<DropData> brandList = new ArrayList<>();
    private List<DropData> specificList = new ArrayList<>();
    private List<DropData> terminalList = new ArrayList<>();
    private List<DropData> purchaseList = new ArrayList<>();
    private List<DropData> purchaseoverseasList = new ArrayList<>();
    private List<DropData> customertypeList = new ArrayList<>();
    private List<DropData> majorbusbList = new ArrayList<>();
    private List<DropData> majorbusbbcList = new ArrayList<>();
    private List<DropData> shipcondList = new ArrayList<>();
    private List<DropData> tradeList = new ArrayList<>();
    private List<DropData> PaymentList = new ArrayList<>();
    private List<DropData> PriceElementList = new ArrayList<>();
    private List<DropData> OverseasOrderTypeList = new ArrayList<>();
    private List<DropData> OverseasOrderStatusList = new ArrayList<>();
    private List<DropData> DestCountryList = new ArrayList<>();
    private List<DropData> RegionList = new ArrayList<>();
    private List<DropData> YRegionList = new ArrayList<>();
    private List<DropData> DemandList = new ArrayList<>();
    private List<DropData> PaymenttermsList = new ArrayList<>();
    private List<DropData> lossdetailsList = new ArrayList<>();
    private List<DropData> currencyList = new ArrayList<>();
    private List<DropData> divisionList = new ArrayList<>();
    private List<DropData> buareaList = new ArrayList<>();
    private List<DropData> zehddivisionList = new ArrayList<>();
    private List<DropData> mainlandordertypeList = new ArrayList<>();
    private List<DropData> mainlandchecktypeList = new ArrayList<>();
    private List<DropData> overseasreltypList = new ArrayList<>();
    private List<DropData> overseasstagementList = new ArrayList<>();
    private List<DropData> producttypeList = new ArrayList<>();
    private List<DropData> tradeTermList = new ArrayList<>();
    private List<DropData> joberList = new ArrayList<>();

    /**
     * Written by the getSaleOrgList callback with rows keyed SalesorgKey and SalesorgDesc;
     * initParamList later renames them to "code" and "name".
     */
    private List<Map<String, Object>> saleOrgList = new ArrayList<>();

    /**
     * Replaced by a new adapter on every search change instead of being filtered in place, so its
     * items follow the order of the rows that were current when it was built.
     */
    private ArrayAdapter<String> adapter;
    private ListView listView;
    /**
     * Made visible only for the producttype and destination-country types; for any other type its
     * layout visibility is left as declared.
     */
    private LinearLayout layoutProductType;

    /**
     * The activity itself, kept so the inner listeners, the worker and the RFC callbacks can pass
     * it to utilities and toasts.
     */
    private Context context;

    private EditText searchValue;

    /**
     * Supplies the user id, version type and language placed in the IS_BASE block of every RFC
     * request.
     */
    private SanyCrmApplication app;

    private SharedPreferences shared_user_info;

    /**
     * Reads the "title" and "type" extras and wires the list, search box and back control. "title"
     * must be a valid string resource id: its default of 0 would make TextView.setText(int) throw
     * Resources.NotFoundException. The hint starts as R.string.chanpinmingcheng, and only the
     * destination-country type replaces it.
     */
    private void initView() {
        int titleId = getIntent().getIntExtra("title", 0);
        // type may be null when the caller omits it, so most comparisons put the literal first.
        // The type.equals calls in the trade checks run only after a type has already matched,
        // because only a matched type produces rows.
        type = getIntent().getStringExtra("type");
        listView = findViewById(R.id.listView);
        // Clicks go to onItemClickChooses, which returns the row and closes the screen.
        listView.setOnItemClickListener(new onItemClickChooses());
        btnBack = findViewById(R.id.backBtn);
        searchValue = findViewById(R.id.searchValue);
        searchValue.setHint(R.string.chanpinmingcheng);
        searchValue.addTextChangedListener(new MyTextWatcher());
        layoutProductType= findViewById(R.id.layoutProductType);
        btnBack.setOnTouchListener(this);
        titleContent = findViewById(R.id.titleContent);
        titleContent.setText(titleId);
        // Both types show layoutProductType. The destination-country type also changes the hint
        // and hides customerlayout.
        if ("producttype".equals(type) || TYPE_DESTCOUNTRY.equals(type)) {
            layoutProductType.setVisibility(View.VISIBLE);
            //目的国家搜索框的提示文字
            if(TYPE_DESTCOUNTRY.equals(type)){
                searchValue.setHint(R.string.guojia);
                final LinearLayout layoutCustomerType = findViewById(R.id.customerlayout);
                layoutCustomerType.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The overseas order-type branch of QueryThread reads shared_user_info, so the preferences
     * file must be open before the worker starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        app = SanyCrmApplication.getInstance();
        // The layout must be set before initView looks up views, since findViewById returns null
        // until a content view exists.
        setContentView(R.layout.activity_dict_detail);
        // The overseas order-type filter reads the "Profile" entry
        // from this file.
        shared_user_info = getSharedPreferences("user_info", MODE_PRIVATE);
        // initView sets type, and QueryThread branches on it, so initView must run before the
        // thread starts.
        initView();
        // The wait dialog goes up before the worker starts, with this activity passed as its
        // IWaitParent.
        WaitTool.showDialog(context, null, this);
        // Database reads, resource parsing and the RFC requests all start on this plain thread.
        // Views are touched only later, in updateResultsInUi and in the search watcher.
        new Thread(new QueryThread()).start();
    }

    /**
     * 初始化
     */
    private void initNames() {
        // Labels are built from paramList in the same order, so names[i] belongs to
        // paramList.get(i). This must run after initParamList. A row whose "name" value is null
        // makes toString throw NullPointerException, which can happen when an RFC row lacks its
        // description column.
        names = new String[paramList.size()];
        for (int i = 0; i < paramList.size(); i++) {
            names[i] = paramList.get(i).get("name").toString();
        }

        // Appends the full set to the visible rows. The first paramList.size() entries of
        // tempParamList then line up by position with names, which onItemClickChooses relies on
        // before any search is typed.
        tempParamList.addAll(paramList);
    }

    /**
     * Turns the loaded data into rows with "code" and "name" keys and adds each row to both
     * paramList and tempParamList. The three RFC types read their list fields. Every other type
     * parses array, and a null array adds nothing, so the screen shows an empty list.
     */
    private void initParamList() {
        // For sale_org the callback has already renamed the RFC columns. Here SalesorgKey becomes
        // "code" and SalesorgDesc becomes "name"; a missing column gives a null value.
        if ("sale_org".equals(type)) {
            if (saleOrgList == null) {
                ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
            } else {
                // An empty list, including one from a response that carried no table, shows the
                // no-record toast and leaves the list empty.
                if (saleOrgList.isEmpty()) {
                    ToastTool.showLongBigToast(context, R.string.hint_not_record);
                } else {
                    for (int k = 0; k < saleOrgList.size(); k++) {
                        Map<String, Object> dataMap = saleOrgList.get(k);
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", dataMap.get("SalesorgKey"));
                        map.put("name", dataMap.get("SalesorgDesc"));
                        paramList.add(map);
                        tempParamList.add(map);
                    }
                }
            }
        } else if ("intent_sale_org".equals(type)) {
            // intent_sale_org reuses the sale_org mapping because getSaleOrgIntentList stores its
            // rows under the same SalesorgKey and SalesorgDesc keys.
            if (saleOrgIntentList == null) {
                ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
            } else {
                if (saleOrgIntentList.isEmpty()) {
                    ToastTool.showLongBigToast(context, R.string.hint_not_record);
                } else {
                    for (int k = 0; k < saleOrgIntentList.size(); k++) {
                        Map<String, Object> dataMap = saleOrgIntentList.get(k);
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", dataMap.get("SalesorgKey"));
                        map.put("name", dataMap.get("SalesorgDesc"));
                        paramList.add(map);
                        tempParamList.add(map);
                    }
                }
            }
        } else if (TYPE_INTENT_OVERESEAS_SERVICE.equals(type)) {
            // Overseas service rows take OrgBp as the code and OrgText as the label, following the
            // names getOverseasServiceIntentList gave them.
            if (overseasServiceList == null) {
                ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
            } else {
                if (overseasServiceList.isEmpty()) {
                    ToastTool.showLongBigToast(context, R.string.hint_not_record);
                } else {
                    for (int k = 0; k < overseasServiceList.size(); k++) {
                        Map<String, Object> dataMap = overseasServiceList.get(k);
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", dataMap.get("OrgBp"));
                        map.put("name", dataMap.get("OrgText"));
                        paramList.add(map);
                        tempParamList.add(map);
                    }
                }
            }
        } else {
            // array stays null when QueryThread had no branch for the type or an intent extra was
            // missing. In that case no rows are added.
            if (array != null) {
                // Every type in this list stores its entries as "code,name". city and repair_type
                // use their own formats, which are handled below.
                if ("country".equals(type)
                        || "shippingaddress".equals(type)
                        || "salesorg".equals(type)
                        || "province".equals(type)
                        || "language".equals(type)
                        || "gender".equals(type)
                        || "decide".equals(type)
                        || "oldmachinebrand".equals(type)
                        || "oldmachineproduct".equals(type)
                        || "clue_source".equals(type)
                        || "payment_mode".equals(type)
                        || "competitor_brand".equals(type)
                        || "item_currency".equals(type)
                        || "trade_term".equals(type)
                        || "item_jober".equals(type)
                        || "item_division".equals(type)
                        || "producttype".equals(type)
                        || "insurance_lossdetalis".equals(type)
                        || "specific_source".equals(type)
                        || "source_terminal".equals(type)
                        || "purchase_type".equals(type)
                        || "customertype".equals(type)
                        || "majorbusb".equals(type)
                        || "majorbusbbc".equals(type)
                        || "item_shipcond".equals(type)
                        || "item_trade".equals(type)
                        || "item_paymentterms".equals(type)
                        || "item_destcountry".equals(type)
                        || "item_region".equals(type)
                        || "item_yregion".equals(type)
                        || "item_demand".equals(type)
                        || "item_payment".equals(type)
                        || "item_cond".equals(type)
                        || "item_overseastype".equals(type)
                        || "item_overseasstatus".equals(type)
                        || "item_zehddivision".equals(type)
                        || "item_buarea".equals(type)
                        || "purchase_overseas_type".equals(type)
                        || "ordertype".equals(type)
                        || "checktype".equals(type) || TYPE_RELTYP.equals(type)
                        || "item_stagement".equals(type)
                        || TYPE_SUCCESS_REASON.equals(type)
                        || TYPE_WHEATH_DEAL.equals(type)
                        || TYPE_ABNORMAL.equals(type)) {
                    for (int i = 0; i < array.length; i++) {
                        // Each entry has the form "code,name"; the name is all after the first comma
                        // (an address may hold commas), so "01,A,B" gives code "01" and name "A,B".
                        // "01," gives name "".
                        String[] data = array[i].split(",", 2);
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", data[0]); //ID的数据
                        //贸易条款的显示名称带上编码
                        if (type.equals(TYPE_TRADE)) {
                            // For the trade type the label is the code, a run of spaces, then the
                            // text, while "temp" keeps the text alone for the result. For example,
                            // "01,A" shows "01" and "A" separated by spaces and returns name "A".
                            // Since the search matches labels, typing a code also finds trade
                            // rows.
                            map.put("temp", data.length > 1 ? data[1] : ""); //用来传递的数据

                            map.put("name", data.length > 1 ? data[0] + "       " + data[1] : "");
                        } else {
                            // An entry without a comma gets an empty label, so it shows as a blank
                            // row but still returns its code.
                            map.put("name", data.length > 1 ? data[1] : ""); //名字
                        }
                        paramList.add(map);
                        tempParamList.add(map);
                    }
                } else if ("city".equals(type)) {
                    for (int i = 0; i < array.length; i++) {
                        String cityCode = "," + parentCode + ",";

                        // A city is kept only when its entry holds the parent code between two
                        // commas. The first field is the name and the last field is the code. For
                        // example, "A,01,0101" with parentCode "01" gives name "A" and code
                        // "0101". "A,01," also matches, but split drops the trailing empty field,
                        // leaving two fields, so its code is "".
                        if (array[i].contains(cityCode)) {
                            String[] data = array[i].split(",");
                            Map<String, Object> map = new HashMap<>();
                            map.put("code", data.length > 2 ? data[data.length - 1] : "");
                            map.put("name", data[0]);
                            paramList.add(map);
                            tempParamList.add(map);
                        }
                    }
                } else if ("repair_type".equals(type)) {
                    for (int i = 0; i < array.length; i++) {
                        Map<String, Object> map = new HashMap<>();
                        // repair_type entries carry no code, so the whole string serves as both
                        // code and label.
                        map.put("code", array[i]);
                        map.put("name", array[i]);
                        paramList.add(map);
                        tempParamList.add(map);
                    }
                }
            }
        }
    }

    /**
     * Only the back control registers this listener. Returning false leaves the event unconsumed,
     * so the view's own touch handling still runs after setBackOnTouch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            CommonUtils.setBackOnTouch(btnBack, event, ArrayDictActivity.this);
        }
        return false;
    }

    /**
     * Builds the rows, then the adapter. initParamList must come first because initNames sizes and
     * fills names from paramList. It touches the ListView, so it has to run on the main thread.
     */
    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        initParamList();
        initNames();
        // The first adapter shows names; every later one is created by MyTextWatcher.
        adapter = new ArrayAdapter<>(this, R.layout.item_dict_page, names);
        listView.setAdapter(adapter);
    }

    /**
     * 获取销售组织列表
     *
     * @param IvCustomerId 客户ID
     */
    private List<Map<String, Object>> getSaleOrgList(String IvCustomerId) {
        // Sends ZFM_R_MOB_SALEORG_SEARCH with the login block and the customer id. The list is
        // filled only inside onSuccess, which then stores it in saleOrgList and posts the update.
        // QueryThread ignores the return value and waits for that post instead.
        final List<Map<String, Object>> dataList = new ArrayList<>();

        String paramValueString = "";
        Map<String, Object> paramValueMap = new HashMap<>();

        Map<String, Object> loginMap = new HashMap<>();
        loginMap.put("USER", app.getCurrentUserId());
        loginMap.put("FLAG_F", app.getVersionType());
        loginMap.put("LANGU", app.getLanguageType());
        // Gson writes the nested maps as one JSON object: IS_BASE holds USER, FLAG_F and LANGU,
        // next to IV_CUSTOMER_ID. Key order in the text follows HashMap iteration.
        paramValueMap.put("IS_BASE", loginMap);
        paramValueMap.put("IV_CUSTOMER_ID", IvCustomerId);
        Gson gson = new Gson();
        SanyService sanyService = new SanyService();
        paramValueString = gson.toJson(paramValueMap);

        sanyService.getRfcData(context, "ZFM_R_MOB_SALEORG_SEARCH", paramValueString, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String data) {
                // A null payload posts no update, so the row list is not built from this call.
                if (data != null) {
                    Map<String, Object> retMap;
                    try {
                        retMap = CommonUtils.jsToMap(data);
                        // The casts assume ET_SALEORG parsed as a list of maps; any other shape
                        // throws ClassCastException inside the try. A missing table leaves
                        // dataList empty, which initParamList reports as no records.
                        List<Map<String, Object>> tableMap = (List<Map<String, Object>>) retMap.get("ET_SALEORG");
                        if (tableMap != null) {
                            for (int i = 0; i < tableMap.size(); i++) {
                                Map<String, Object> map = tableMap.get(i);
                                Map<String, Object> essentialInfoMap = new HashMap<>();
                                essentialInfoMap.put("SalesorgDesc", map.get("SALESORG_DESC"));
                                essentialInfoMap.put("SalesorgKey", map.get("SALESORG_KEY"));
                                dataList.add(essentialInfoMap);
                            }
                        }
                        // The field is replaced only after the whole table is copied. If parsing
                        // throws, the field is set to null, so the screen then shows the request
                        // error toast.
                        saleOrgList = dataList;
                    } catch (Exception e) {
                        saleOrgList = null;
                        e.printStackTrace();
                    }
                    // Posted after success and after a parse failure alike.
                    mHandler.post(mUpdateResults);
                }
            }

            @Override
            public void onFail(String error) {
                // Failure only logs; no update is posted from here.
                LogTool.e("get data fail ");
            }
        });
        return dataList;
    }

    /**
     * 获取销售中心列表
     */
    private List<Map<String, Object>> getSaleOrgIntentList(String IvSyb) {
        // Same flow as getSaleOrgList, but it calls ZFM_R_MOB_GET_SYB_ORG with the IV_SYB value,
        // reads the IT_SALES_ORG table and stores the result in saleOrgIntentList. Rows keep the
        // SalesorgKey and SalesorgDesc names so initParamList can map both sale-org types alike.
        final List<Map<String, Object>> dataList = new ArrayList<>();

        String paramValueString = "";
        Map<String, Object> paramValueMap = new HashMap<>();

        Map<String, Object> loginMap = new HashMap<>();
        loginMap.put("USER", app.getCurrentUserId());
        loginMap.put("FLAG_F", app.getVersionType());
        loginMap.put("LANGU", app.getLanguageType());
        paramValueMap.put("IS_BASE", loginMap);
        paramValueMap.put("IV_SYB", IvSyb);
        Gson gson = new Gson();
        SanyService sanyService = new SanyService();
        paramValueString = gson.toJson(paramValueMap);

        sanyService.getRfcData(context, "ZFM_R_MOB_GET_SYB_ORG", paramValueString, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String data) {
                if (data != null) {
                    Map<String, Object> retMap;
                    try {
                        retMap = CommonUtils.jsToMap(data);
                        List<Map<String, Object>> tableMap = (List<Map<String, Object>>) retMap.get("IT_SALES_ORG");
                        if (tableMap != null) {
                            for (int i = 0; i < tableMap.size(); i++) {
                                Map<String, Object> map = tableMap.get(i);
                                Map<String, Object> map2 = new HashMap<>();
                                map2.put("SalesorgDesc", map.get("SALESORG_DESC"));
                                map2.put("SalesorgKey", map.get("SALESORG_KEY"));
                                dataList.add(map2);
                            }
                        }
                        // Set only after every row is copied, as with saleOrgList.
                        saleOrgIntentList = dataList;
                    } catch (Exception e) {
                        saleOrgIntentList = null;
                        e.printStackTrace();
                    }
                    mHandler.post(mUpdateResults);
                }
            }

            @Override
            public void onFail(String error) {
                LogTool.e("get data fail ");
            }
        });
        return dataList;
    }

    /**
     * 获取海外服务中心列表
     *
     * @param country 国家
     */
    private List<Map<String, Object>> getOverseasServiceIntentList(String country) {

        // Sends ZFM_R_MOB_HWFWF_SEARCH with the country as EV_COUNTRY and fills
        // overseasServiceList from the IT_BP_LIST table, renaming ORG_BP to OrgBp and ORG_TEXT to
        // OrgText. Unlike the two sale-org helpers, building and sending the request sits inside a
        // try. An exception there is only printed and posts no update.
        final List<Map<String, Object>> dataList = new ArrayList<>();

        try {
            String paramValueString = "";
            Map<String, Object> paramValueMap = new HashMap<>();

            Map<String, Object> loginMap = new HashMap<>();
            loginMap.put("USER", app.getCurrentUserId());
            loginMap.put("FLAG_F", app.getVersionType());
            loginMap.put("LANGU", app.getLanguageType());
            paramValueMap.put("IS_BASE", loginMap);
            paramValueMap.put("EV_COUNTRY", country);
            Gson gson = new Gson();
            SanyService sanyService = new SanyService();
            paramValueString = gson.toJson(paramValueMap);
            //请求web service获取信息
            sanyService.getRfcData(context, "ZFM_R_MOB_HWFWF_SEARCH", paramValueString, 0, 0, new RfcDataListener() {
                @Override
                public void onSuccess(String data) {
                    if (data != null) {
                        Map<String, Object> retMap;
                        try {
                            retMap = CommonUtils.jsToMap(data);
                            // A missing IT_BP_LIST leaves the list empty, which shows as no
                            // records. A row of another shape throws ClassCastException and sets
                            // the field to null.
                            List<Map<String, Object>> tableMap = (List<Map<String, Object>>) retMap.get("IT_BP_LIST");
                            if (tableMap != null) {
                                for (int i = 0; i < tableMap.size(); i++) {
                                    Map<String, Object> map = tableMap.get(i);
                                    Map<String, Object> map2 = new HashMap<>();
                                    map2.put("OrgText", map.get("ORG_TEXT"));
                                    map2.put("OrgBp", map.get("ORG_BP"));
                                    dataList.add(map2);
                                }
                            }
                            overseasServiceList = dataList;
                        } catch (Exception e) {
                            overseasServiceList = null;
                            e.printStackTrace();
                        }
                        mHandler.post(mUpdateResults);
                    }
                }

                @Override
                public void onFail(String error) {
                    LogTool.e("get data fail ");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dataList;
    }

    /**
     * Closes the screen without setting a result, so the caller receives RESULT_CANCELED unless a
     * row click already set RESULT_OK.
     */
    @Override
    public void activityFinish() {
        finish();
    }

    /**
     * Left empty: cancelling the wait dialog does not stop the worker or a pending RFC call.
     */
    @Override
    public void waitDialogCanced() {

    }

    /**
     * 列表点击事件
     */
    class onItemClickChooses implements AdapterView.OnItemClickListener {

        /**
         * The clicked position indexes tempParamList, so the adapter must show exactly those rows
         * in that order. The result is the launching intent itself, so the caller gets back its
         * own extras, such as type and title, plus "code" and "name", both passed through
         * CommonUtils.To_String.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogTool.d("onItemClickChooses   " + tempParamList.get(position).get("name"));
            Intent intent = getIntent();
            intent.putExtra("code", CommonUtils.To_String(tempParamList.get(position).get("code")));
            //贸易条款返回不带编码的名称
            if (type.equals(TYPE_TRADE)) {
                intent.putExtra("name", CommonUtils.To_String(tempParamList.get(position).get("temp")));
            } else {
                intent.putExtra("name", CommonUtils.To_String(tempParamList.get(position).get("name")));
            }
            // RESULT_OK goes on before finish so the caller's onActivityResult receives the pair.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 数据查询子线程
     */
    class QueryThread implements Runnable {
        /**
         * Picks one source by type, leaves the entries in array and posts the update at the end.
         * The three RFC types return early because their callbacks post the update when data
         * arrives. A type with no branch leaves array null and still posts, which gives an empty
         * list. Every branch that fills array does so before the post, so updateResultsInUi never
         * sees a half-built array.
         */
        @Override
        public void run() {
            if ("country".equals(type)) {
                // Resource arrays are used as stored, so their entries must already follow the
                // format initParamList parses for that type.
                array = getResources().getStringArray(R.array.country);
            } else if ("repair_type".equals(type)) {
                array = getResources().getStringArray(R.array.repair_type);
            } else if ("shippingaddress".equals(type)) {
                // getStringArrayExtra returns null when the extra is missing, which leaves the
                // list empty.
                array = getIntent().getStringArrayExtra("addressList");
            } else if ("salesorg".equals(type)) {
                array = getIntent().getStringArrayExtra("salesOrgList");
            } else if ("province".equals(type)) {
                array = getResources().getStringArray(R.array.province);
            } else if ("city".equals(type)) {
                array = getResources().getStringArray(R.array.city);
                // city needs parentCode, and initParamList keeps only entries that hold it between
                // commas. If the extra is missing, the string concatenation makes the match text
                // ",null,".
                parentCode = getIntent().getStringExtra("parentCode");
            } else if ("language".equals(type)) {
                array = getResources().getStringArray(R.array.language);
            } else if ("gender".equals(type)) {
                array = getResources().getStringArray(R.array.gender);
            } else if ("decide".equals(type)) {
                array = getResources().getStringArray(R.array.decide);
            } else if (TYPE_ABNORMAL.equals(type)) {
                array = getResources().getStringArray(R.array.abnormal_reason);
            } else if (TYPE_OLDMACHINEBRAND.equals(type)) {
                // A leading row with a one-space code and the name 全部 comes before the database
                // rows. array is therefore one slot longer than the list, and row i lands at index
                // i + 1.
                oldmachinebrandList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS04");
                array = new String[oldmachinebrandList.size() + 1];
                array[0] = " " + "," + "全部";
                for (int i = 0; i < oldmachinebrandList.size(); i++) {

                    array[i + 1] = oldmachinebrandList.get(i).getStrDomva() + "," + oldmachinebrandList.get(i).getStrDtext();

                }
            } else if (TYPE_OLDMACHINEPRODUCT.equals(type)) {
                oldmachineproductList = CommonUtils.getDataBaseData(context, "strClass", "=", "CRMC_DIVISION");
                array = new String[oldmachineproductList.size() + 1];
                array[0] = " " + "," + "全部";
                for (int i = 0; i < oldmachineproductList.size(); i++) {
                    // "".endsWith(x) is true only when x is empty. A row with empty text therefore
                    // has its text, other text and code all set to one space, and is listed as " ,
                    // ", which gives code " " and label " ". A null text throws
                    // NullPointerException.
                    if ("".endsWith(oldmachineproductList.get(i).getStrDtext())) {
                        oldmachineproductList.get(i).setStrDtext(" ");
                        oldmachineproductList.get(i).setStrCtext(" ");
                        oldmachineproductList.get(i).setStrDomva(" ");

                    }
                    array[i + 1] = oldmachineproductList.get(i).getStrDomva() + "," + oldmachineproductList.get(i).getStrDtext();

                }
            } else if (TYPE_CLUE_SOURCE.equals(type)) {
                // Each plain database branch fetches DropData rows for one class key and writes
                // them one to one as Domva + "," + Dtext, keeping the fetched order. A comma
                // inside the text survives because initParamList splits on the first comma only.
                clueSourceList = CommonUtils.getDataBaseData(context, "strClass", "=", "CRMC_SOURCE");
                array = new String[clueSourceList.size()];
                for (int i = 0; i < clueSourceList.size(); i++) {

                    array[i] = clueSourceList.get(i).getStrDomva() + "," + clueSourceList.get(i).getStrDtext();

                }
            } else if (TYPE_PAYMENT_MODE.equals(type)) {
                payList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS03");
                array = new String[payList.size()];
                for (int i = 0; i < payList.size(); i++) {

                    array[i] = payList.get(i).getStrDomva() + "," + payList.get(i).getStrDtext();

                }
            } else if (TYPE_SUCCESS_REASON.equals(type)) {
                successReasonList = CommonUtils.getDataBaseData(context, "strClass", "=", "STCODE_JP");
                array = new String[successReasonList.size()];
                for (int i = 0; i < successReasonList.size(); i++) {

                    array[i] = successReasonList.get(i).getStrDomva() + "," + successReasonList.get(i).getStrDtext();

                }
            } else if (TYPE_WHEATH_DEAL.equals(type)) {
                dealList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_IF");
                array = new String[dealList.size()];
                for (int i = 0; i < dealList.size(); i++) {

                    array[i] = dealList.get(i).getStrDomva() + "," + dealList.get(i).getStrDtext();

                }
            } else if (TYPE_COMPETITOR_BRAND.equals(type)) {
                brandList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS04");
                array = new String[brandList.size()];
                for (int i = 0; i < brandList.size(); i++) {

                    array[i] = brandList.get(i).getStrDomva() + "," + brandList.get(i).getStrDtext();

                }
            } else if (TYPE_CURRENCY.equals(type)) {
                currencyList = CommonUtils.getDataBaseData(context, "strClass", "=", "WAERS");
                array = new String[currencyList.size()];
                for (int i = 0; i < currencyList.size(); i++) {
                    array[i] = currencyList.get(i).getStrDomva() + "," + currencyList.get(i).getStrDtext();

                }
            } else if (TYPE_DIVISION.equals(type)) {
                divisionList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZZDIVISION");
                array = new String[divisionList.size()];
                for (int i = 0; i < divisionList.size(); i++) {

                    array[i] = divisionList.get(i).getStrDomva() + "," + divisionList.get(i).getStrDtext();

                }
            } else if (TYPE_PRODUCT.equals(type)) {
                producttypeList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZE_CATEGORY_ID");
                // producttype rows; initView also shows layoutProductType for this type.
                array = new String[producttypeList.size()];
                for (int i = 0; i < producttypeList.size(); i++) {

                    array[i] = producttypeList.get(i).getStrDomva() + "," + producttypeList.get(i).getStrDtext();

                }
            } else if (TYPE_TRADE_TERM.equals(type)) {
                tradeTermList = CommonUtils.getDataBaseData(context, "strClass", "=", "YSICCID");
                // Sorted by display text with String.compareTo before encoding, so the order
                // follows UTF-16 code units, with uppercase Latin before lowercase, rather than
                // the fetched order. A null text throws NullPointerException in the comparator.
                Collections.sort(tradeTermList, new Comparator<DropData>() {
                    @Override
                    public int compare(DropData lhs, DropData rhs) {
                        return lhs.getStrDtext().compareTo(rhs.getStrDtext());
                    }
                });
                array = new String[tradeTermList.size()];
                for (int i = 0; i < tradeTermList.size(); i++) {

                    array[i] = tradeTermList.get(i).getStrDomva() + "," + tradeTermList.get(i).getStrDtext();

                }
            } else if (TYPE_JOBER.equals(type)) {
                joberList = CommonUtils.getDataBaseData(context, "strClass", "=", "BU_JOBGR");
                array = new String[joberList.size()];
                for (int i = 0; i < joberList.size(); i++) {

                    array[i] = joberList.get(i).getStrDomva() + "," + joberList.get(i).getStrDtext();

                }
            } else if ("sale_org".equals(type)) {
                // A missing IvCustomerId extra gives null, which goes into the request unchecked.
                String IvCustomerId = getIntent().getStringExtra("IvCustomerId");
                getSaleOrgList(IvCustomerId);
                //返回，等待回调更新
                return;
            } else if ("intent_sale_org".equals(type)) {
                String IvSyb = getIntent().getStringExtra("IvSyb");
                getSaleOrgIntentList(IvSyb);
                //返回，等待回调更新
                return;
            } else if (TYPE_INTENT_OVERESEAS_SERVICE.equals(type)) {
                // The "country" extra is sent as EV_COUNTRY. This branch, like the two before it,
                // leaves array untouched.
                String country = getIntent().getStringExtra("country");
                getOverseasServiceIntentList(country);
                //返回，等待回调更新
                return;
            } else if (TYPE_INSURANCE_LOSSDETALIS.equals(type)) {
                lossdetailsList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZL03_SSMX");
                array = new String[lossdetailsList.size()];
                for (int i = 0; i < lossdetailsList.size(); i++) {

                    array[i] = lossdetailsList.get(i).getStrDomva() + "," + lossdetailsList.get(i).getStrDtext();

                }
            } else if (TYPE_SPECIFIC_SOURCE.equals(type)) {
                specificList = CommonUtils.getDataBaseData(context, "strClass", "=", "YSLEAD-DTSOURCE");
                array = new String[specificList.size()];
                for (int i = 0; i < specificList.size(); i++) {

                    array[i] = specificList.get(i).getStrDomva() + "," + specificList.get(i).getStrDtext();

                }
            } else if (TYPE_SOURCE_TERMINAL.equals(type)) {
                // The class key here contains a space and is passed exactly as written.
                terminalList = CommonUtils.getDataBaseData(context, "strClass", "=", "O2O RESOURCE");
                array = new String[terminalList.size()];
                for (int i = 0; i < terminalList.size(); i++) {

                    array[i] = terminalList.get(i).getStrDomva() + "," + terminalList.get(i).getStrDtext();

                }
            } else if (TYPE_PURCHASE_TYPE.equals(type)) {
                purchaseList = CommonUtils.getDataBaseData(context, "strClass", "=", "YSLEAD-PURCLASS");
                array = new String[purchaseList.size()];
                for (int i = 0; i < purchaseList.size(); i++) {

                    array[i] = purchaseList.get(i).getStrDomva() + "," + purchaseList.get(i).getStrDtext();

                }
            } else if (TYPE_CUSTOMERTYPE.equals(type)) {
                customertypeList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_ACCOUNTTYPE");
                array = new String[customertypeList.size()];
                for (int i = 0; i < customertypeList.size(); i++) {
                    array[i] = customertypeList.get(i).getStrDomva() + "," + customertypeList.get(i).getStrDtext();

                }
            } else if (TYPE_MAJORBUSB.equals(type)) {
                majorbusbList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_MAJOR_BUS");
                array = new String[majorbusbList.size()];
                for (int i = 0; i < majorbusbList.size(); i++) {
                    array[i] = majorbusbList.get(i).getStrDomva() + "," + majorbusbList.get(i).getStrDtext();

                }
            } else if (TYPE_MAJORBUSBBC.equals(type)) {
                majorbusbbcList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_MAJOR_BUSD");
                array = new String[majorbusbbcList.size()];
                for (int i = 0; i < majorbusbbcList.size(); i++) {
                    array[i] = majorbusbbcList.get(i).getStrDomva() + "," + majorbusbbcList.get(i).getStrDtext();

                }
            } else if (TYPE_SHIPCOND.equals(type)) {
                shipcondList = CommonUtils.getDataBaseData(context, "strClass", "=", "SHIP_COND");
                array = new String[shipcondList.size()];
                for (int i = 0; i < shipcondList.size(); i++) {
                    array[i] = shipcondList.get(i).getStrDomva() + "," + shipcondList.get(i).getStrDtext();

                }
            } else if (TYPE_TRADE.equals(type)) {
                // Rows of INCOTERMS1 feed the trade type, whose labels initParamList prefixes with
                // the code.
                tradeList = CommonUtils.getDataBaseData(context, "strClass", "=", "INCOTERMS1");
                array = new String[tradeList.size()];
                for (int i = 0; i < tradeList.size(); i++) {
                    array[i] = tradeList.get(i).getStrDomva() + "," + tradeList.get(i).getStrDtext();

                }
            } else if (TYPE_PAYMENTTERMS.equals(type)) {
                PaymenttermsList = CommonUtils.getDataBaseData(context, "strClass", "=", "PMNTTRMS");
                array = new String[PaymenttermsList.size()];
                for (int i = 0; i < PaymenttermsList.size(); i++) {
                    array[i] = PaymenttermsList.get(i).getStrDomva() + "," + PaymenttermsList.get(i).getStrDtext();

                }
            } else if (TYPE_DESTCOUNTRY.equals(type)) {
                DestCountryList = CommonUtils.getDataBaseData(context, "strClass", "=", "COUNTRY");
                array = new String[DestCountryList.size()];
                for (int i = 0; i < DestCountryList.size(); i++) {
                    array[i] = DestCountryList.get(i).getStrDomva() + "," + DestCountryList.get(i).getStrDtext();

                }
            } else if (TYPE_REGION.equals(type)) {
                RegionList = CommonUtils.getDataBaseData(context, "strClass", "=", "REGIO");
                List<DropData> of = new ArrayList<>();
                String country = getIntent().getStringExtra("country");
                for (int i = 0; i < RegionList.size(); i++) {

                    String strr = RegionList.get(i).getStrDomva();

                    // Keeps rows whose code, up to the first "/", equals the "country" extra, so
                    // code "AB/01" is kept for country "AB". A code with no "/" makes indexOf
                    // return -1 and substring throw StringIndexOutOfBoundsException on the worker
                    // thread. A missing country extra keeps no rows.
                    if (strr.substring(0, strr.indexOf("/")).equals(country)) {
                        of.add(RegionList.get(i));
                    }
                }
                array = new String[of.size()];
                for (int i = 0; i < of.size(); i++) {

                    array[i] = of.get(i).getStrDomva() + "," + of.get(i).getStrDtext();

                }
            } else if (TYPE_YREGION.equals(type)) {
                YRegionList = CommonUtils.getDataBaseData(context, "strClass", "=", "YREGION");
                array = new String[YRegionList.size()];
                for (int i = 0; i < YRegionList.size(); i++) {
                    array[i] = YRegionList.get(i).getStrDomva() + "," + YRegionList.get(i).getStrDtext();

                }
            } else if (TYPE_DEMAND.equals(type)) {
                DemandList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZFSVD_DEMAND");
                array = new String[DemandList.size()];
                for (int i = 0; i < DemandList.size(); i++) {
                    array[i] = DemandList.get(i).getStrDomva() + "," + DemandList.get(i).getStrDtext();

                }
            } else if (TYPE_PAYMENT.equals(type)) {
                PaymentList = CommonUtils.getDataBaseData(context, "strClass", "=", "YPREPAYMENT1");
                array = new String[PaymentList.size()];
                for (int i = 0; i < PaymentList.size(); i++) {
                    array[i] = PaymentList.get(i).getStrDomva() + "," + PaymentList.get(i).getStrDtext();

                }
            } else if (TYPE_COND.equals(type)) {
                PriceElementList = CommonUtils.getDataBaseData(context, "strClass", "=", "COND_TYPE");
                List<DropData> of = new ArrayList<>();
                for (int i = 0; i < PriceElementList.size(); i++) {
                    // Only the YP03 and YP07 rows of COND_TYPE are offered, in fetched order.
                    if (PriceElementList.get(i).getStrDomva().equals("YP03") || PriceElementList.get(i).getStrDomva().equals("YP07")) {
                        of.add(PriceElementList.get(i));
                    }
                }

                array = new String[of.size()];
                for (int i = 0; i < of.size(); i++) {
                    array[i] = of.get(i).getStrDomva() + "," + of.get(i).getStrDtext();

                }
            } else if (TYPE_OVERSEASTYPE.equals(type)) {
                // The allowed order-type codes depend on the saved "Profile" string, which is
                // checked group by group below.
                OverseasOrderTypeList = CommonUtils.getDataBaseData(context, "strClass", "=", "YFSV_PJDDLX");
                List<DropData> of = new ArrayList<>();
                String Profile = shared_user_info.getString("Profile", "");
                // The profile checks are separate ifs, not else-ifs. A row that several matching
                // profile groups allow is still added only once. For example, a profile containing
                // both "YFSV_O_SE" and "YFSV_S_SPE" lists the "YP07" row once. An empty profile
                // lists no rows.
                for (int i = 0; i < OverseasOrderTypeList.size(); i++) {
                    // Rows stay in fetched order, since each row is tested against every group in
                    // turn. Matching is by substring, so a profile whose text contains a group
                    // name anywhere qualifies for that group.
                    if (Profile.contains("YFSV_B_IPM")) {
                        if (OverseasOrderTypeList.get(i).getStrDomva().equals("ZCKP") || OverseasOrderTypeList.get(i).getStrDomva().equals("ZCKW")) {
                            of.add(OverseasOrderTypeList.get(i));
                            continue;
                        }
                    }
                    if (Profile.contains("YFSV_O_SE")) {
                        if (OverseasOrderTypeList.get(i).getStrDomva().equals("YOP0") || OverseasOrderTypeList.get(i).getStrDomva().equals("YP07") || OverseasOrderTypeList.get(i).getStrDomva().equals("ZCKW")) {
                            of.add(OverseasOrderTypeList.get(i));
                            continue;
                        }
                    }
                    if (Profile.contains("YFSV_S_SPE") || Profile.contains("YFSV_S_SPM")) {
                        if (OverseasOrderTypeList.get(i).getStrDomva().equals("YP07") || OverseasOrderTypeList.get(i).getStrDomva().equals("ZCKW")) {
                            of.add(OverseasOrderTypeList.get(i));
                            continue;
                        }
                    }
                    if (Profile.contains("YFSV_S_WK") || Profile.contains("YFSV000001")) {
                        if (OverseasOrderTypeList.get(i).getStrDomva().equals("YOP0") || OverseasOrderTypeList.get(i).getStrDomva().equals("YP06") || OverseasOrderTypeList.get(i).getStrDomva().equals("YP07") || OverseasOrderTypeList.get(i).getStrDomva().equals("ZCKP") || OverseasOrderTypeList.get(i).getStrDomva().equals("ZCKW")) {
                            of.add(OverseasOrderTypeList.get(i));
                        }
                    }
                }
                array = new String[of.size()];
                for (int i = 0; i < of.size(); i++) {

                    array[i] = of.get(i).getStrDomva() + "," + of.get(i).getStrDtext();

                }
            } else if (TYPE_OVERAEASSTATUS.equals(type)) {
                String Status = getIntent().getStringExtra("Status");
                OverseasOrderStatusList = CommonUtils.getDataBaseData(context, "strClass", "=", "YP000001");
                List<DropData> of = new ArrayList<>();
                // type1 must be present: a missing extra makes type1.equals throw
                // NullPointerException. Outside the "details" view only CRET, SUBM and CANC are
                // offered, whatever Status is.
                String type1 = getIntent().getStringExtra("type1");
                for (int i = 0; i < OverseasOrderStatusList.size(); i++) {
                    if (!type1.equals("details")) {
                        if (OverseasOrderStatusList.get(i).getStrDomva().equals("CRET")
                                || OverseasOrderStatusList.get(i).getStrDomva().equals("SUBM")
                                || OverseasOrderStatusList.get(i).getStrDomva().equals("CANC")) {
                            of.add(OverseasOrderStatusList.get(i));
                        }
                    } else {
                        // In the details view the choices depend on the current Status and always
                        // include it. For example, SUBM offers SUBM, CANC, YP01 and YP02, and FINI
                        // offers only FINI. A missing or unlisted Status offers nothing.
                        if ("CRET".equals(Status)) {
                            if (OverseasOrderStatusList.get(i).getStrDomva().equals("CRET") || OverseasOrderStatusList.get(i).getStrDomva().equals("SUBM") || OverseasOrderStatusList.get(i).getStrDomva().equals("CANC")) {
                                of.add(OverseasOrderStatusList.get(i));
                            }
                        } else if ("SUBM".equals(Status)) {
                            if (OverseasOrderStatusList.get(i).getStrDomva().equals("SUBM") || OverseasOrderStatusList.get(i).getStrDomva().equals("CANC") || OverseasOrderStatusList.get(i).getStrDomva().equals("YP01") || OverseasOrderStatusList.get(i).getStrDomva().equals("YP02")) {
                                of.add(OverseasOrderStatusList.get(i));
                            }
                        } else if ("CANC".equals(Status)) {
                            if (OverseasOrderStatusList.get(i).getStrDomva().equals("CANC")) {
                                of.add(OverseasOrderStatusList.get(i));
                            }
                        } else if ("YP01".equals(Status)) {
                            if (OverseasOrderStatusList.get(i).getStrDomva().equals("CRET") || OverseasOrderStatusList.get(i).getStrDomva().equals("SUBM") || OverseasOrderStatusList.get(i).getStrDomva().equals("CANC") || OverseasOrderStatusList.get(i).getStrDomva().equals("YP01")) {
                                of.add(OverseasOrderStatusList.get(i));
                            }
                        } else if ("YP02".equals(Status)) {
                            if (OverseasOrderStatusList.get(i).getStrDomva().equals("YP02") || OverseasOrderStatusList.get(i).getStrDomva().equals("YP03") || OverseasOrderStatusList.get(i).getStrDomva().equals("YP04")) {
                                of.add(OverseasOrderStatusList.get(i));
                            }
                        } else if ("YP03".equals(Status)) {
                            if (OverseasOrderStatusList.get(i).getStrDomva().equals("YP03") || OverseasOrderStatusList.get(i).getStrDomva().equals("YP04")) {
                                of.add(OverseasOrderStatusList.get(i));
                            }
                        } else if ("YP04".equals(Status)) {
                            if (OverseasOrderStatusList.get(i).getStrDomva().equals("YP04") || OverseasOrderStatusList.get(i).getStrDomva().equals("FINI")) {
                                of.add(OverseasOrderStatusList.get(i));
                            }
                        } else if ("FINI".equals(Status)) {
                            if (OverseasOrderStatusList.get(i).getStrDomva().equals("FINI")) {
                                of.add(OverseasOrderStatusList.get(i));
                            }
                        }
                    }
                }
                array = new String[of.size()];
                for (int i = 0; i < of.size(); i++) {

                    array[i] = of.get(i).getStrDomva() + "," + of.get(i).getStrDtext();

                }
            } else if (ZEHD_DIVISION.equals(type)) {
                zehddivisionList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZEHD_DIVISION");
                array = new String[zehddivisionList.size()];
                for (int i = 0; i < zehddivisionList.size(); i++) {
                    array[i] = zehddivisionList.get(i).getStrDomva() + "," + zehddivisionList.get(i).getStrDtext();
                }
            } else if (TYPE_BUAREA.equals(type)) {
                buareaList = CommonUtils.getDataBaseData(context, "strClass", "=", "YSLEAD-BUAREA");
                array = new String[buareaList.size()];
                for (int i = 0; i < buareaList.size(); i++) {
                    array[i] = buareaList.get(i).getStrDomva() + "," + buareaList.get(i).getStrDtext();
                }
            } else if (TYPE_SHIPCOND.equals(type)) {
                shipcondList = CommonUtils.getDataBaseData(context, "strClass", "=", "SHIP_COND");
                array = new String[shipcondList.size()];
                for (int i = 0; i < shipcondList.size(); i++) {
                    array[i] = shipcondList.get(i).getStrDomva() + "," + shipcondList.get(i).getStrDtext();
                }
            } else if (TYPE_PAYMENTTERMS.equals(type)) {
                PaymenttermsList = CommonUtils.getDataBaseData(context, "strClass", "=", "PMNTTRMS");
                array = new String[PaymenttermsList.size()];
                for (int i = 0; i < PaymenttermsList.size(); i++) {
                    array[i] = PaymenttermsList.get(i).getStrDomva() + "," + PaymenttermsList.get(i).getStrDtext();
                }
            } else if (TYPE_DESTCOUNTRY.equals(type)) {
                DestCountryList = CommonUtils.getDataBaseData(context, "strClass", "=", "COUNTRY");
                array = new String[DestCountryList.size()];
                for (int i = 0; i < DestCountryList.size(); i++) {
                    array[i] = DestCountryList.get(i).getStrDomva() + "," + DestCountryList.get(i).getStrDtext();
                }
            } else if (TYPE_REGION.equals(type)) {
                RegionList = CommonUtils.getDataBaseData(context, "strClass", "=", "REGIO");
                List<DropData> of = new ArrayList<>();
                String country = getIntent().getStringExtra("country");
                for (int i = 0; i < RegionList.size(); i++) {

                    String strr = RegionList.get(i).getStrDomva();

                    if (strr.substring(0, strr.indexOf("/")).equals(country)) {
                        of.add(RegionList.get(i));
                    }
                }
                array = new String[of.size()];
                for (int i = 0; i < of.size(); i++) {
                    array[i] = of.get(i).getStrDomva() + "," + of.get(i).getStrDtext();

                }
            } else if (TYPE_YREGION.equals(type)) {
                YRegionList = CommonUtils.getDataBaseData(context, "strClass", "=", "YREGION");
                array = new String[YRegionList.size()];
                for (int i = 0; i < YRegionList.size(); i++) {
                    array[i] = YRegionList.get(i).getStrDomva() + "," + YRegionList.get(i).getStrDtext();
                }
            } else if (TYPE_DEMAND.equals(type)) {
                DemandList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZFSVD_DEMAND");
                array = new String[DemandList.size()];
                for (int i = 0; i < DemandList.size(); i++) {
                    array[i] = DemandList.get(i).getStrDomva() + "," + DemandList.get(i).getStrDtext();
                }
            } else if (TYPE_PAYMENT.equals(type)) {
                PaymentList = CommonUtils.getDataBaseData(context, "strClass", "=", "YPREPAYMENT1");
                array = new String[PaymentList.size()];
                for (int i = 0; i < PaymentList.size(); i++) {
                    array[i] = PaymentList.get(i).getStrDomva() + "," + PaymentList.get(i).getStrDtext();
                }
            } else if (TYPE_COND.equals(type)) {
                PriceElementList = CommonUtils.getDataBaseData(context, "strClass", "=", "COND_TYPE");
                List<DropData> of = new ArrayList<>();
                for (int i = 0; i < PriceElementList.size(); i++) {
                    if (PriceElementList.get(i).getStrDomva().equals("YP03") || PriceElementList.get(i).getStrDomva().equals("YP07")) {
                        of.add(PriceElementList.get(i));
                    }
                }
                array = new String[of.size()];
                for (int i = 0; i < of.size(); i++) {
                    array[i] = of.get(i).getStrDomva() + "," + of.get(i).getStrDtext();
                }
            } else if (TYPE_OVERSEASTYPE.equals(type)) {
                OverseasOrderTypeList = CommonUtils.getDataBaseData(context, "strClass", "=", "YFSV_PJDDLX");
                List<DropData> of = new ArrayList<>();
                String Profile = shared_user_info.getString("Profile", "");
                for (int i = 0; i < OverseasOrderTypeList.size(); i++) {
                    if (Profile.contains(" YFSV_R_PS") || Profile.contains("YFSV_O_PM")) {
                        if (OverseasOrderTypeList.get(i).getStrDomva().equals("YOP0") || OverseasOrderTypeList.get(i).getStrDomva().equals("YP06")) {
                            of.add(OverseasOrderTypeList.get(i));
                        }
                    }
                    if ((Profile.contains(" YFSV_R_PS") || Profile.contains("YFSV_O_PM") || Profile.contains("YFSV_O_SE") || Profile.contains("YFSV_S_SPE") || Profile.contains("YFSV_D_SPM") || Profile.contains("YFSV_S_SPM"))
                            && OverseasOrderTypeList.get(i).getStrDomva().equals("YP07")) {
                        of.add(OverseasOrderTypeList.get(i));
                    }
                    if ((Profile.contains(" YFSV_R_PS") || Profile.contains("YFSV_O_PM") || Profile.contains("YFSV_B_IPM"))
                            && OverseasOrderTypeList.get(i).getStrDomva().equals("ZCKP")) {
                        of.add(OverseasOrderTypeList.get(i));
                    }
                    if ((Profile.contains(" YFSV_R_PS") || Profile.contains("YFSV_O_PM") || Profile.contains("YFSV_O_SE") || Profile.contains("YFSV_S_SPE") || Profile.contains("YFSV_D_SPM") || Profile.contains("YFSV_S_SPM") || Profile.contains("YFSV_B_IPM"))
                            && OverseasOrderTypeList.get(i).getStrDomva().equals("ZCKW")) {
                        of.add(OverseasOrderTypeList.get(i));
                    }
                }
                array = new String[of.size()];
                for (int i = 0; i < of.size(); i++) {
                    array[i] = of.get(i).getStrDomva() + "," + of.get(i).getStrDtext();
                }
            } else if (TYPE_OVERAEASSTATUS.equals(type)) {
                String Status = getIntent().getStringExtra("Status");
                OverseasOrderStatusList = CommonUtils.getDataBaseData(context, "strClass", "=", "YP000001");
                List<DropData> of = new ArrayList<>();
                for (int i = 0; i < OverseasOrderStatusList.size(); i++) {
                    if ("CRET".equals(Status)) {
                        if (OverseasOrderStatusList.get(i).getStrDomva().equals("CRET")
                                || OverseasOrderStatusList.get(i).getStrDomva().equals("SUBM")
                                || OverseasOrderStatusList.get(i).getStrDomva().equals("CANC")) {
                            of.add(OverseasOrderStatusList.get(i));
                        }
                    } else if ("SUBM".equals(Status)) {
                        if (OverseasOrderStatusList.get(i).getStrDomva().equals("SUBM")
                                || OverseasOrderStatusList.get(i).getStrDomva().equals("CANC")
                                || OverseasOrderStatusList.get(i).getStrDomva().equals("YP01")
                                || OverseasOrderStatusList.get(i).getStrDomva().equals("YP02")) {
                            of.add(OverseasOrderStatusList.get(i));
                        }
                    } else if ("CANC".equals(Status)) {
                        if (OverseasOrderStatusList.get(i).getStrDomva().equals("CANC")) {
                            of.add(OverseasOrderStatusList.get(i));
                        }
                    } else if ("YP01".equals(Status)) {
                        if (OverseasOrderStatusList.get(i).getStrDomva().equals("CRET")
                                || OverseasOrderStatusList.get(i).getStrDomva().equals("SUBM")
                                || OverseasOrderStatusList.get(i).getStrDomva().equals("CANC")
                                || OverseasOrderStatusList.get(i).getStrDomva().equals("YP01")) {
                            of.add(OverseasOrderStatusList.get(i));
                        }
                    } else if ("YP02".equals(Status)) {
                        if (OverseasOrderStatusList.get(i).getStrDomva().equals("YP02")
                                || OverseasOrderStatusList.get(i).getStrDomva().equals("YP03")
                                || OverseasOrderStatusList.get(i).getStrDomva().equals("YP04")) {
                            of.add(OverseasOrderStatusList.get(i));
                        }
                    } else if ("YP03".equals(Status)) {
                        if (OverseasOrderStatusList.get(i).getStrDomva().equals("YP03")
                                || OverseasOrderStatusList.get(i).getStrDomva().equals("YP04")) {
                            of.add(OverseasOrderStatusList.get(i));
                        }
                    } else if ("YP04".equals(Status)) {
                        if (OverseasOrderStatusList.get(i).getStrDomva().equals("YP04")
                                || OverseasOrderStatusList.get(i).getStrDomva().equals("FINI")) {
                            of.add(OverseasOrderStatusList.get(i));
                        }
                    } else if ("FINI".equals(Status)) {
                        if (OverseasOrderStatusList.get(i).getStrDomva().equals("FINI")) {
                            of.add(OverseasOrderStatusList.get(i));
                        }
                    }

                }
                array = new String[of.size()];
                for (int i = 0; i < of.size(); i++) {
                    array[i] = of.get(i).getStrDomva() + "," + of.get(i).getStrDtext();
                }
            } else if (ZEHD_DIVISION.equals(type)) {
                zehddivisionList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZEHD_DIVISION");
                array = new String[zehddivisionList.size()];
                for (int i = 0; i < zehddivisionList.size(); i++) {
                    array[i] = zehddivisionList.get(i).getStrDomva() + "," + zehddivisionList.get(i).getStrDtext();
                }
            } else if (TYPE_PURCHASE_OVERSEAS_TYPE.equals(type)) {
                purchaseoverseasList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZFSVD_CGTYPE");
                array = new String[purchaseoverseasList.size()];
                for (int i = 0; i < purchaseoverseasList.size(); i++) {
                    array[i] = purchaseoverseasList.get(i).getStrDomva() + "," + purchaseoverseasList.get(i).getStrDtext();
                }
            } else if (TYPE_MAINLAND_ORDERTYPE.equals(type)) {
                mainlandordertypeList = CommonUtils.getDataBaseData(context, "strClass", "=", "PROCESS_TYPE");
                List<DropData> of = new ArrayList<>();
                for (int i = 0; i < mainlandordertypeList.size(); i++) {
                    String stlcode = mainlandordertypeList.get(i).getStrDomva();
                    // Only ZV01 to ZV09, ZV21 and ZV22 are kept from PROCESS_TYPE, in fetched
                    // order.
                    if (stlcode.equals("ZV01") || stlcode.equals("ZV02") || stlcode.equals("ZV03")
                            || stlcode.equals("ZV04") || stlcode.equals("ZV05") || stlcode.equals("ZV06")
                            || stlcode.equals("ZV07") || stlcode.equals("ZV08") || stlcode.equals("ZV09")
                            || stlcode.equals("ZV21") || stlcode.equals("ZV22")) {
                        of.add(mainlandordertypeList.get(i));
                    }
                }
                array = new String[of.size()];
                for (int i = 0; i < of.size(); i++) {
                    array[i] = of.get(i).getStrDomva() + "," + of.get(i).getStrDtext();
                }
            } else if (TYPE_MAINLAND_CHECKTYPE.equals(type)) {
                mainlandchecktypeList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZZCHECK_TYPE");
                array = new String[mainlandchecktypeList.size()];
                for (int i = 0; i < mainlandchecktypeList.size(); i++) {
                    // An empty code becomes " , ", which still splits into two fields and shows a
                    // blank label with code " ". Either way, array keeps one slot per fetched row.
                    if(!mainlandchecktypeList.get(i).getStrDomva().equals("")) {
                        array[i] = mainlandchecktypeList.get(i).getStrDomva() + "," + mainlandchecktypeList.get(i).getStrDtext();
                    } else {
                        array[i] = " , ";
                    }
                }
            } else if (TYPE_RELTYP.equals(type)) {
                overseasreltypList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZZRELTYP");
                array = new String[overseasreltypList.size()];
                for (int i = 0; i < overseasreltypList.size(); i++) {
                    array[i] = overseasreltypList.get(i).getStrDomva() + "," + overseasreltypList.get(i).getStrDtext();
                }
            } else if (TYPE_STAGEMENT.equals(type)) {
                overseasstagementList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_STAGEMENT");
                array = new String[overseasstagementList.size()];
                for (int i = 0; i < overseasstagementList.size(); i++) {
                    array[i] = overseasstagementList.get(i).getStrDomva() + "," + overseasstagementList.get(i).getStrDtext();
                }

            }
            // Reached by every type that does not return early, including types with no branch.
            mHandler.post(mUpdateResults);
        }
    }

    /**
     * Filters the rows as the user types; only afterTextChanged does any work.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Rebuilds tempParamList from the full paramList on every change, so deleting characters
         * widens the result again. An empty box matches every row, since String.contains("") is
         * true. Typing "al" keeps a row labelled "Alpha".
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (tempParamList != null) {
                    tempParamList.clear();
                }
                for (int i = 0; i < paramList.size(); i++) {
                    String name = CommonUtils.To_String(paramList.get(i).get("name"));
                    // 忽略大小写匹配
                    name = name.toUpperCase();
                    // Both sides pass through toUpperCase with the default locale. Labels of the
                    // trade type include the code, so codes match there too.
                    if (name.contains(s.toString().toUpperCase())) {
                        tempParamList.add(paramList.get(i));
                    }
                }
                // Labels come from the filtered rows, so arr[i] is the label of
                // tempParamList.get(i).
                String[] arr = new String[tempParamList.size()];
                for (int i = 0; i < tempParamList.size(); i++) {
                    arr[i] = tempParamList.get(i).get("name").toString();
                }
                // A fresh adapter over arr keeps list positions equal to tempParamList indexes,
                // which onItemClickChooses needs.
                adapter = new ArrayAdapter<>(context, R.layout.item_dict_page, arr);
                listView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Values for the "type" extra that callers put in the launching intent. QueryThread and
     * initParamList compare type against these strings, some through the constants and some
     * through the same literals, so changing a value here does not update the literal checks.
     */
    public static final String TYPE_COUNTRY = "country";
    public static final String TYPE_PROVINCE = "province";
    public static final String TYPE_CITY = "city";
    public static final String TYPE_LANGUAGE = "language";
    public static final String TYPE_GENDER = "gender";
    public static final String TYPE_CUSTOMERTYPE = "customertype";
    public static final String TYPE_DECIDE = "decide";
    public static final String TYPE_SHIPPING_ADDRESS = "shippingaddress";
    public static final String TYPE_SALES_ORG = "salesorg";
    public static final String TYPE_OLDMACHINEBRAND = "oldmachinebrand";
    public static final String TYPE_OLDMACHINEPRODUCT = "oldmachineproduct";
    public static final String TYPE_CLUE_SOURCE = "clue_source";
    public static final String TYPE_PAYMENT_MODE = "payment_mode";
    public static final String TYPE_SUCCESS_REASON = "success_reason";
    public static final String TYPE_WHEATH_DEAL = "wheath_deal";
    public static final String TYPE_COMPETITOR_BRAND = "competitor_brand";
    public static final String TYPE_CURRENCY = "item_currency";
    public static final String TYPE_DIVISION = "item_division";
    public static final String TYPE_PRODUCT = "producttype";
    public static final String TYPE_TRADE_TERM = "trade_term";
    public static final String TYPE_JOBER = "item_jober";
    public static final String TYPE_ABNORMAL = "abnormal_reason";
    public static final String TYPE_INSURANCE_LOSSDETALIS = "insurance_lossdetalis";
    public static final String TYPE_SPECIFIC_SOURCE = "specific_source";
    public static final String TYPE_SOURCE_TERMINAL = "source_terminal";
    public static final String TYPE_PURCHASE_TYPE = "purchase_type";
    public static final String TYPE_INTENT_SALE_ORG = "intent_sale_org";
    public static final String TYPE_INTENT_OVERESEAS_SERVICE = "intent_overseas_service";
    public static final String TYPE_MAJORBUSB = "majorbusb";
    public static final String TYPE_MAJORBUSBBC = "majorbusbbc";
    public static final String TYPE_SHIPCOND = "item_shipcond";
    public static final String TYPE_TRADE = "item_trade";
    public static final String TYPE_PAYMENTTERMS = "item_paymentterms";
    public static final String TYPE_DESTCOUNTRY = "item_destcountry";
    public static final String TYPE_REGION = "item_region";
    public static final String TYPE_YREGION = "item_yregion";
    public static final String TYPE_DEMAND = "item_demand";
    public static final String TYPE_PAYMENT = "item_payment";
    public static final String TYPE_COND = "item_cond";
    public static final String TYPE_OVERSEASTYPE = "item_overseastype";
    public static final String TYPE_OVERAEASSTATUS = "item_overseasstatus";
    public static final String ZEHD_DIVISION = "item_zehddivision";
    public static final String TYPE_BUAREA = "item_buarea";
    public static final String TYPE_PURCHASE_OVERSEAS_TYPE = "purchase_overseas_type";
    public static final String TYPE_RELTYP = "item_reltyp";
    public static final String TYPE_STAGEMENT = "item_stagement";
    public static final String TYPE_MAINLAND_ORDERTYPE = "ordertype";
    public static final String TYPE_MAINLAND_CHECKTYPE = "checktype";
    public static final String TYPE_REPAIR_TYPE = "repair_type";
    public static final String TYPE_SALE_ORG = "sale_org";
    public static final String TYPE_SHIPMENT_PORT = "shipment_port";
    public static final String TYPE_DESTINATION_PORT = "destination_port";
}
