/*
 * Lists claims in pages of 20, filtered by the date range, customer and claim code passed in the
 * intent. onCreate binds the adapter to list and starts QueryThread. searchData builds an OData
 * query URI with top and skip, fills a fresh list from the server, and posts both the append and
 * mUpdateResults to mHandler. updateResultsInUi then refreshes the adapter and ends the pull
 * indicator. Pulling from the end advances skip and runs the same query for the next page, and
 * tapping a row opens ClaimInfoActivity for that claim.
 */
package com.selbelia.crm.claim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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
import com.selbelia.crm.partsaapply.OrderformListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;
import org.xk.framework.type.ODataDate;

/**
 * 索赔单列表
 *
 */
public class ClaimListActivity extends BastActivity implements View.OnTouchListener, IWaitParent,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private final String viewActivityFlag = "suopeidanliebiao";
    // 索赔单结果集合
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private OrderformListAdapter adapter;
    private Button backBtn;
    private PullToRefreshListView listView;
    private Context context;
    private SanyCrmApplication app;
    private TextView titleContent;
    private boolean wasSuccess = true;

    /**
     * 由 Intent 传入的查询条件
     */
    private String datestart;
    private String dateend;

    private String customername;
    private String ordercode;
    
    /**
     * 判断异步线程是否访问网络时的状态
     * <p>
     * 该值由searchData()赋值
     */
    private int returntologin;
    /**
     * 用于处理异步线程返回的结果
     */
    @Override
    public void updateResultsInUi() {
        if (-2 == returntologin) {
            CommonUtils.AfterOnlineClose(context);
        }
        if (wasSuccess) {
            if (list.isEmpty()) {
                ToastTool.showShortBigToast(context, R.string.hint_not_record);
            }
            // Only on success; after a failure the list keeps showing its earlier rows.
            adapter.notifyDataSetChanged();
        } else {
            ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
            LogTool.e("get data error !");
        }
        // Called in every case so the load-more indicator stops even when the request fails.
        listView.onRefreshComplete();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        titleContent = (TextView) findViewById(R.id.titleContent);
        backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnTouchListener(this);
        titleContent.setText(R.string.suopeidanliebiao);

        listView.setOnRefreshListener(this);
        // Only pulling up at the list's end triggers onRefresh, and there is no pull-down refresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        listView.setOnItemClickListener(new ListViewOnItemClickListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderform_list);
        initView();
        context = this;

        app = SanyCrmApplication.getInstance();
        Intent intent = getIntent();
        datestart = intent.getStringExtra("datestart");
        dateend = intent.getStringExtra("dateend");
        customername = intent.getStringExtra("customername");
        ordercode = intent.getStringExtra("ordercode");
        adapter = new OrderformListAdapter(ClaimListActivity.this, 0, list, viewActivityFlag);
        listView.setAdapter(adapter);
        // The wait dialog covers only this first load, and later pages load without it.
        WaitTool.showDialog(context, null, this);
        Thread t = new Thread(new QueryThread());
        t.start();
    }

    /**
     * Finishes only for a view with the backBtn id, and any other id does nothing.
     */
    public void BtnClick(View view) {
        int id = view.getId();
        if (R.id.backBtn == id) {
            finish();
        }

    }

    // 每页显示条数
    private int top = 20;
    // 从第几条开始
    private int skip = 0;

    public void searchData() {
        Criterion user = Restrictions.eq("User", app.getCurrentUserId());
        Criterion langu = Restrictions.eq("Langu", app.getLanguageType());
        Criterion flagFr = Restrictions.eq("FlagF", app.getVersionType());

        Criterion partnerNo = Restrictions.eq("PartnerNo", CommonUtils.to_Utf(customername));
        Criterion validTo = null;
        Criterion validFrom = null;
        Criterion objectId = null;
        // An empty start date sends ValidFrom as null, and ValidTo and ObjectId below follow the
        // same rule.
        if ("".equals(datestart)) {
            validFrom = Restrictions.eq("ValidFrom", null);
        } else {
        	if (!refreshlist) {// 加载更多时日期已补入时间，不再重复补入，防止时间过长不合法
	                // The suffix is written back into the field itself, which is why later pages
	                // must not add it again: a start date d becomes dT08:00:00 once, and the end
	                // date gets T23:00:00.
	                datestart = datestart + "T08:00:00";
			}
            validFrom = Restrictions.eq("ValidFrom", new ODataDate(datestart));
        }
        if ("".equals(dateend)) {
            validTo = Restrictions.eq("ValidTo", null);
        } else {
        	if (!refreshlist) {// 加载更多时日期已补入时间，不再重复补入，防止时间过长不合法
        		dateend = dateend + "T23:00:00";
			}
            validTo = Restrictions.eq("ValidTo", new ODataDate(dateend));
        }
        if ("".equals(ordercode)) {
            objectId = Restrictions.eq("ObjectId", null);
        } else {
            objectId = Restrictions.eq("ObjectId", ordercode);
        }

        Order order = new Order("desc");
        order.setKey("Date");
        // For example, after two load-mores skip is 40 and top 20, so the query asks for rows 41
        // to 60.
        String url = GetMethodUtils.createQueryUri("ClaimListElementSet", top, skip, user, langu, flagFr, validFrom, validTo, partnerNo, objectId);
        LogTool.e("ClaimListElementSet   " + url);

        // A fresh list for each call, so a failed request adds no rows to list.
        List<Map<String, Object>> searchList = new ArrayList<Map<String, Object>>();
        if (!searchList.isEmpty()) {
            searchList.clear();
        }
        returntologin = NetRequestUtils.searchData(context, url, searchList);
        if (0 == returntologin) {
            wasSuccess = true;
            // The rows join the adapter's list on the UI thread, before the update posted below.
            mHandler.post(() -> this.list.addAll(searchList));
        } else if (4 == returntologin) {
            LogTool.e("get data fail ");
            wasSuccess = false;
        } else {
            LogTool.e("userName or password is error! ");
            wasSuccess = false;
        }

        mHandler.post(mUpdateResults);
    }

    /**
     * ListView 公共的点击事件处理
     *
     */
    class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ClaimListActivity.this, ClaimInfoActivity.class);
            // 拿到订单的ObjectId 传入订单详情页面
            intent.putExtra("ClaimID", list.get(position - 1).get("ObjectId_output").toString());
            startActivity(intent);
        }
    }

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

    class QueryThread implements Runnable {

        @Override
        public void run() {
            searchData();
        }
    }

    /**
     * Set on the first load-more and never reset, so every later query leaves the stored dates as
     * they are.
     */
    private boolean refreshlist = false;

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // isHeaderShown is false for a pull from the end, the only mode set in initView.
        if (!refreshView.isHeaderShown()) {// 上啦加载更多
            // skip grows by 20 for each pull (20, 40, 60 and so on) while top stays 20.
            skip += top;
            refreshlist = true;
            Thread t = new Thread(new QueryThread());
            t.start();
        }

    }

    @Override
    public void waitDialogCanced() {

    }

}
