/*
 * Shows a pageable list of orders fetched by a remote function call, using search values passed in
 * the intent, and opens a detail screen when a row is tapped. onCreate reads the extras, binds the
 * adapter to the shared list, shows a wait dialog and calls searchData1 for the first page. Each
 * pull from the end of the list advances skip by top and calls searchData1 again, so pages pile up
 * in list. Both listener outcomes set returnFlag and post to mHandler. updateResultsInUi then acts
 * on returnFlag and ends the pull indicator. getData builds an OData query instead and is run by
 * QueryThread.
 */
package com.selbelia.crm.partsaapply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;
import org.xk.framework.type.ODataDate;

/**
 * 处理订单列表
 * 
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class OrderformlistActivity extends BastActivity implements IWaitParent, View.OnTouchListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private Context context;
    private Button backBtn;
    private PullToRefreshListView listView;
    private TextView titleContent;
    private OrderformListAdapter adapter;
    // Passed to OrderformListAdapter at construction.
    private final String viewActivityFlag = "peijiandingdanliebiao";
    // Set to 0 on success and 4 on failure by searchData1. getData copies in whatever
    // NetRequestUtils.searchData returns.
    private int returnFlag;
    // The same object the adapter displays. Pages are appended and never cleared in this class, so
    // it grows across pulls.
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private SanyCrmApplication app;
    private String datestart;
    private String dateend;
    private String customername;

    private boolean wasSuccess = false;
    // top is the page size and skip is the row offset. Page n, counting from 0, asks for rows
    // starting at 20 × n.
    private int top = 20;
    private int skip = 0;
    private SanyService service;
    // getData appends the time-of-day suffixes to the dates only while this is false.
    private boolean refreshlist = false; // 用于标记调用此方法是否为刷新方式
    private String ErrorMessage = "";


    @Override
    public void updateResultsInUi() {
        // Case 0 refreshes the adapter and shows a toast if nothing has loaded at all. Case 4
        // shows the stored error text. Other values only end the refresh.
        switch (returnFlag) {
        case 0:
            if (list.isEmpty()) {
                ToastTool.showShortBigToast(context, R.string.hint_not_record);
            }
            adapter.notifyDataSetChanged();
            break;
        case 4:
            ToastTool.showShortBigToast(context, ErrorMessage);
            break;
        }
        // Runs for every returnFlag, so the pull indicator is released after both success and
        // failure.
        listView.onRefreshComplete();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        listView = (PullToRefreshListView)findViewById(R.id.listView);
        titleContent = (TextView)findViewById(R.id.titleContent);
        backBtn = (Button)findViewById(R.id.backBtn);
        backBtn.setOnTouchListener(this);
        titleContent.setText(R.string.dingdanliebiao);

        listView.setOnRefreshListener(this);
        // Only pulls from the end are enabled, which matches onRefresh ignoring header pulls.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnItemClickListener(new ListViewOnItemClickListener());
    }


    private void searchData1() {

        // Serialised by Gson as a single object keyed IS_SEARCH, holding the user, version,
        // language, name and date fields as strings.
        Map<String, Map<String, String>> paramsMap = new HashMap<String, Map<String, String>>();
        Map<String, String> paramsElement = new HashMap<String, String>();

        paramsElement.put("USERID", app.getCurrentUserId());
        paramsElement.put("VERSION", app.getVersionType());
        paramsElement.put("LANGU", app.getLanguageType());

        paramsElement.put("NAME", CommonUtils.To_String(customername));
        if ("".equals(datestart)) {
            paramsElement.put("VALID_FROM", "");
        }
        else {
            // Turns the dashed date from the search screen into digits only, for example
            // yyyy-MM-dd into yyyyMMdd.
            paramsElement.put("VALID_FROM", datestart.replace("-", ""));
        }
        if ("".equals(dateend)) {
            paramsElement.put("VALID_TO", "");
        }
        else {
            paramsElement.put("VALID_TO", dateend.replace("-", ""));
        }
        paramsMap.put("IS_SEARCH", paramsElement);

        // skip and top travel with the call, so each pull requests the next slice of the same
        // search.
        service.getRfcData(context, "ZFM_R_MOB_SRV_ORDER_SEARCH", new Gson().toJson(paramsMap), skip, top, new RfcDataListener() {

            @Override
            public void onSuccess(String result) {

                if (result != null) {
                    // The rows go into the adapter's list on the screen's thread, with its notice: a layout
                    // between a change made here and the notice finds the list changed and throws.
                    final List<Map<String, Object>> rows = new ArrayList<>();
                    try {

                        // If ET_RESULT is absent, listMap is null and the loop throws. The catch
                        // below then turns this into a failure.
                        Map<String, Object> resultMap = CommonUtils.json2Map(result);

                        List<Map<String, Object>> listMap = (List<Map<String, Object>>)resultMap.get("ET_RESULT"); // 用于解析封装成map集合

                        // Each row is copied in place under camel-case keys, with To_String
                        // applied to the values. The adapter and the click listener read these
                        // keys rather than the upper-case ones.
                        for (Map<String, Object> map : listMap) {
                            map.put("BpDsc", CommonUtils.To_String(map.get("BP_DSC")));
                            map.put("ObjectId", CommonUtils.To_String(map.get("OBJECT_ID"))); // 单据号码
                            map.put("ProcessType", CommonUtils.To_String(map.get("PROCESS_TYPE"))); // 单据类型
                            map.put("Requestdate", CommonUtils.To_String(map.get("REQUESTDATE"))); // 申请日期
                            map.put("Statust_output", CommonUtils.To_String(map.get("STATUST"))); // 状态描述
                            map.put("Status_output", CommonUtils.To_String(map.get("STATUS")));
                            map.put("ProductId", CommonUtils.To_String(map.get("PRODUCT_ID"))); // 产品序列号
                            map.put("ProcessTypeK", CommonUtils.To_String(map.get("PROCESS_TYPE_K")));
                            map.put("ObjectIdSe", CommonUtils.To_String(map.get("OBJECT_ID_SE")));
                            map.put("Guid", CommonUtils.To_String(map.get("GUID"))); // GUID

                            rows.add(map);
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        onFail(e.toString());
                        return;
                    }

                    // Set before posting, so updateResultsInUi sees 0 when the posted task runs.
                    returnFlag = 0;
                    mHandler.post(() -> {
                        list.addAll(rows);
                        mUpdateResults.run();
                    });
                }
            }

            @Override
            public void onFail(String result) {
                // The error text is stored for the case 4 toast in updateResultsInUi.
                ErrorMessage = result;
                returnFlag = 4;
                mHandler.post(() -> {
                    // 失败的页未显示，回退偏移量以便再次上拉时重新加载
                    if (skip >= top) {
                        // For example, skip 40 with top 20 goes back to 20. On the first page skip
                        // stays 0.
                        skip -= top;
                    }
                    mUpdateResults.run();
                });
            }

        });


    }

    // 查询后台数据
    private void getData() {
        // Builds equality filters on camel-case field names, unlike the upper-case keys used by
        // searchData1.
        Criterion criterion1 = Restrictions.eq("Userid", app.getCurrentUserId()); // 用户号
        Criterion criterion2 = Restrictions.eq("Version", app.getVersionType()); // 版本
        Criterion criterion3 = Restrictions.eq("Langu", app.getLanguageType()); // 语言

        Criterion criterion6 = Restrictions.eq("Name", CommonUtils.to_Utf(customername)); // 客户名称
        Criterion criterion4; // 开始时间
        if ("".equals(datestart)) {
            criterion4 = Restrictions.eq("ValidFrom", null);
        }
        else {
            if (!refreshlist) { // 刷新方式时，查询开始时间不变
                // Appends a time so the string can be parsed by ODataDate. refreshlist guards
                // against adding the suffix twice.
                datestart = datestart + "T08:00:00";
            }
            criterion4 = Restrictions.eq("ValidFrom", (new ODataDate(datestart)));
        }
        Criterion criterion5; // 结束时间
        if ("".equals(dateend)) {
            criterion5 = Restrictions.eq("ValidTo", null);
        }
        else {
            if (!refreshlist) { // 刷新方式时，查询结束时间不变
                dateend = dateend + "T23:00:00";
            }
            criterion5 = Restrictions.eq("ValidTo", (new ODataDate(dateend)));
        }
        // 按申请日期降序的排序对象，未用于查询
        Order order = new Order("desc");
        order.setKey("Requestdate");

        // The query carries the same top and skip as searchData1 and all six criteria, with the
        // start and end criteria set to null when blank.
        String querySearchParams = GetMethodUtils.createQueryUri("SrvOrderListElementSet", top, skip,
                new Criterion[]{criterion1, criterion2, criterion3, criterion4, criterion5, criterion6});

        LogTool.e("SrvOrderListElementSet   " + querySearchParams);

        List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

        if (!listMap.isEmpty()) {
            listMap.clear();
        }

        // NetRequestUtils.searchData fills listMap and returns a status. Rows are added to list
        // only when the status is 0.
        int rtnSearch = NetRequestUtils.searchData(context, querySearchParams, listMap);
        returnFlag = rtnSearch;
        if (0 == rtnSearch) { // 成功
            list.addAll(listMap);
            wasSuccess = true;
        }
        else if (4 == rtnSearch) {
            LogTool.e("get data fail ");
            wasSuccess = false;
        }
        else {// 失败
            LogTool.e("userName or password is error! ");
            wasSuccess = false;
        }

        // getData runs off the main thread when started by QueryThread, so the screen update is
        // posted to mHandler.
        mHandler.post(mUpdateResults);
    }

    /**
     * 创建一个子线程来查询数据
     * 
     */
    class QueryThread implements Runnable {

        @Override
        public void run() {
            getData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderform_list);
        context = this;

        app = SanyCrmApplication.getInstance();
        // 获取传递过来的参数
        Intent intent = getIntent();
        datestart = intent.getStringExtra("datestart");
        dateend = intent.getStringExtra("dateend");
        customername = intent.getStringExtra("customername");
        initView();
        // The adapter shares this list, so rows added by the success path appear once
        // notifyDataSetChanged runs.
        adapter = new OrderformListAdapter(this, 0, list, viewActivityFlag);
        listView.setAdapter(adapter);

        service = new SanyService();
        // The wait dialog is given this activity as its IWaitParent, which provides activityFinish
        // and waitDialogCanced.
        WaitTool.showDialog(context, null, this);// 显示正在加载的等待框
        searchData1();// 加载数据
    }

    /**
     * 单击标题栏中的返回键执行操作
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.backBtn) {
            CommonUtils.setBackOnTouch(backBtn, event, this);
        }
        return false;
    }

    @Override
    public void activityFinish() {
        finish();

    }

    class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(OrderformlistActivity.this, PreviousPartslistActivity.class);
            // The click position is shifted down by one, so position 1 reads list entry 0. Each
            // extra is read from the camel-case keys set in searchData1.
            intent.putExtra("CutName", list.get(position - 1).get("BpDsc").toString()); // 客户名称
            intent.putExtra("deviceID", list.get(position - 1).get("ProductId").toString()); // 产品序列号
            intent.putExtra("billID", list.get(position - 1).get("ObjectId").toString()); // 单据号码
            intent.putExtra("serviceID", list.get(position - 1).get("ObjectIdSe").toString());
            startActivity(intent);
        }
    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh without the header shown is a pull from the end. skip advances by one page,
        // for example from 0 to 20, before the next request.
        if (!refreshView.isHeaderShown()) { // 刷新方式为上拉刷新
            skip = skip + top;
            searchData1();
        }
    }
}
