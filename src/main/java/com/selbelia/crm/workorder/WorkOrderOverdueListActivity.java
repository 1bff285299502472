/*
 * Shows the current user's overdue service orders (status DELAY) as a paged pull-to-refresh list.
 * onCreate starts QueryThread, which fetches the first page through searchData, converts
 * Requestdate values and, for service managers, loads the engineer list. It then posts
 * mUpdateResults so updateResultsInUi can build the adapter and the engineer popup on the main
 * thread. Later pages come from GetDataTask, which refills the shared list in place so the bound
 * adapter only needs notifying. Picking an engineer in the popup changes bpId, resets skip to zero
 * and reloads.
 */
package com.selbelia.crm.workorder;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.PopupWindowActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 逾期工单列表
 */
public class WorkOrderOverdueListActivity extends PopupWindowActivity implements IWaitParent, View.OnClickListener {

    /** application */
    private SanyCrmApplication app;
    /** context */
    private Context context;

    /**
     * Anchor for the engineer popup; it is shown only to service managers.
     */
    private LinearLayout selected_linearlayout;
    private Button btnEngineer;
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Rows bound to the adapter; refreshes clear and refill this same object, so an adapter built
     * over it sees the new rows.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Filled in place by getServiceEngineerList; popup positions index into it, with index 0 being
     * the prepended "all" entry.
     */
    private List<Map<String, Object>> engineerList = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;
    /**
     * Status code of the last searchData call: 0 means success, -2 closes the online session, 4 is
     * logged as a fetch failure and any other nonzero value as a credential error.
     */
    private int returntologin;
    /**
     * Business-partner filter for searchData: the current user's id on the first query, then the
     * id of the engineer picked in the popup.
     */
    private String bpId;
    private String userType;
    /** 每页取数据的条数 */
    private int top = 10;
    /** 分页偏移量 */
    private int skip = 0;

    /**
     * The first page loads off the main thread while the wait dialog is shown; results return
     * through mHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_overdue_list);
        app = SanyCrmApplication.getInstance();
        context = this;
        TextView contentTitle = (TextView) this
                .findViewById(R.id.titleContent);
        contentTitle.setText(R.string.yuqigongdanliebiao);
        // 返回按钮
        Button backBtn = (Button) this.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        userType=SanyCrmApplication.getInstance().getCurrentUserType();
        selected_linearlayout = (LinearLayout) findViewById(R.id.selected_linearlayout);
        btnEngineer =  (Button)findViewById(R.id.content_head_right);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.overdue_listView);
        WaitTool.showDialog(context, null, this);
        new Thread(new QueryThread()).start();
    }

    // 刷新界面
    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();

        // There is no return here, so after the session is closed the error toast below still
        // shows.
        if (-2 == returntologin) {
            CommonUtils.AfterOnlineClose(context);
        }
        if (list == null || returntologin != 0) {
            // 调用接口失败
            ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
        } else if (list.isEmpty()) {
            // 调用接口数据为空
            ToastTool.showShortBigToast(context, R.string.hint_not_record);
        } else {
            //判断当前用户是否服务经理
            if (CommonUtils.isServiceManager(context)) {
                //服务经理：显示selected_linearlayout控件
                selected_linearlayout.setVisibility(View.VISIBLE);
                //服务经理：加载工程师
                if(engineerList != null && !engineerList.isEmpty()){
                    // Entry with only a Name and no BpId, so picking it gives searchData no
                    // engineer id and it falls back to the current user's id when that value is
                    // null or empty.
                    Map<String,Object> map = new HashMap<String, Object>();
                    map.put("Name",getString(R.string.quanbu));
                    engineerList.add(0, map);
                    iniPopupWindow(engineerList,new String[]{"Name"});
                }
            }
            /*
             * 返回数据成功
             * 初始化列表
             * */
            adapter = new SimpleAdapter(context, list,
                    R.layout.item_work_order_overdue, from, valueId);
            // Mode BOTH enables both pull-down and pull-up; each replaces the visible page rather
            // than appending to it.
            mPullToRefreshListView.setAdapter(adapter);
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullToRefreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            if (refreshView.isHeaderShown()) { // 下拉
                                // Pull-down steps back one page, clamped at 0: with skip 20 and
                                // top 10 it becomes 10, and from 0 it stays 0.
                                skip = Math.max(0, skip - top);
                                new GetDataTask().execute();
                            } else {// 上拉

                                // Pull-up requests the next page; if that page comes back empty,
                                // GetDataTask rolls skip back.
                                skip += top;
                                new GetDataTask().execute();
                            }
                        }
                    });
        }
    }

    /**
     * Paired by position with valueId: "BpDsc" fills item_order_title, and so on, so both arrays
     * must keep the same length and order.
     */
    private String[] from = new String[]{"BpDsc","SrvEngineerDesc", "Requestdate", "ProcessType", "Statust_output",
            "ObjectId", "ShortText",  "ProductId" ,"SrvEngineer"};
    private int[] valueId = new int[]{R.id.item_order_title, R.id.item_equipment,
            R.id.item_assignment_date, R.id.item_service_type,
            R.id.item_assignment_state, R.id.item_assignment_order, R.id.item_fault_desc,
            R.id.item_equipment_code, R.id.item_equipment_address};


    /**
     * 同步方式，初始化数据
     * */
    private void init() {
        // Synchronous variant of the QueryThread and updateResultsInUi pair; its network calls run
        // on the calling thread.
        list = searchData();
        //判断当前用户是否服务经理
        if (!CommonUtils.isServiceManager(context)) {
            //非服务经理：隐藏selected_linearlayout控件
            selected_linearlayout.setVisibility(View.GONE);
        }else {
            selected_linearlayout.setVisibility(View.VISIBLE);
            //服务经理：加载工程师
            getServiceEngineerList();
            iniPopupWindow(engineerList, new String[]{"Name"});
        }
        //初始化列表
        adapter = new SimpleAdapter(context, list,
                R.layout.item_work_order_overdue, from, valueId);
        mPullToRefreshListView.setAdapter(adapter);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (refreshView.isHeaderShown()) { // 下拉
                            // Unlike updateResultsInUi, this step back is not clamped at zero.
                            skip -= top;
                            new GetDataTask().execute();
                        } else {// 上拉

                            skip += top;
                            new GetDataTask().execute();
                        }
                    }
                });
    }

    /**
     * Builds an OData query on SrvOrderListElementSet filtered by user, language, version, bpId
     * and Status DELAY, paged by top and skip, and records the status code in returntologin.
     */
    private List<Map<String, Object>> searchData() {
        //当前用户id
        Criterion Userid = Restrictions.eq("Userid", app.getCurrentUserId());
        //语言
        Criterion Langu = Restrictions.eq("Langu", app.getLanguageType());
        //版本
        Criterion Version = Restrictions.eq("Version", app.getVersionType());
        if (bpId==null ||bpId.length()==0){
            bpId = SanyCrmApplication.getInstance().getCurrentBpId();
        }
        //工程师id
        Criterion BpId =Restrictions.eq("BpId", bpId);
        //过滤字段数据
        Criterion Status=Restrictions.eq("Status","DELAY");
        // With top 10 and skip 20 the query asks for rows 21 to 30.
        String uri = GetMethodUtils.createQueryUri(
                "SrvOrderListElementSet", top, skip, Userid, Langu, Version, BpId, Status);
        LogTool.d("uri=======" + uri);
        // 新建工单列表
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        int ConT = NetRequestUtils.searchData(context, uri, data);
        returntologin = ConT;
        if (ConT != 0) {
            if (4 == ConT) {
                LogTool.e("get data fail ");
            } else {
                LogTool.e("userName or password is error! ");
            }
        }
        // This is a new list; callers copy it into the list field themselves.
        return data;

    }

    /**
     * 获取工程师
     */
    private void getServiceEngineerList() {
        // Lists the service users linked to the current user. The Order built below is not passed
        // to the query.
        Criterion criterion1 = Restrictions.eq("User", app.getCurrentUserId());
        Order order = new Order("desc");
        order.setKey("pkId");
        String strUri = GetMethodUtils.createQueryUri(
                "ServiceUserElementSet", criterion1);
        LogTool.d("uri=======" + strUri);
        // The list is cleared in place rather than replaced, so anything already holding this
        // reference sees the new entries.
        if (engineerList != null) {
            engineerList.clear();
        } else {
            engineerList = new ArrayList<Map<String, Object>>();
        }
        int ConT = NetRequestUtils.searchData(context, strUri, engineerList);
        if (ConT != 0) {
            if (4 == ConT) {
                LogTool.e("get data fail ");

            } else {
                LogTool.e("userName or password is error! ");
            }
        }
    }

    /**
     * 下拉刷新或者上拉获取更多
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
        @Override
        protected List<Map<String, Object>> doInBackground(Void... params) {
            try {
                // Delays for one second before querying, so the refresh indicator stays visible.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<Map<String, Object>> data = searchData();
            try {
                // Converts the Requestdate values for display; if conversion throws, the
                // unconverted rows are kept.
                data = CommonUtils
                        .To_Time_Date(data, new String[]{"Requestdate"});
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;

        }

        @Override
        protected void onPostExecute(List<Map<String, Object>> result) {
            // A null result only ends the refresh animation and leaves list and skip unchanged.
            if (result != null) {
                if (result.size() > 0) {
                    // 用新一页数据替换list
                    if (result != list) {
                        // The rows are copied into the existing list rather than reassigning the
                        // field, because the adapter holds that object.
                        list.clear();
                        list.addAll(result);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // 无数据：偏移量退回
                    skip = Math.max(0, skip - top);
                    // Reached on an empty page: with skip 30 and top 10, skip returns to 20, so
                    // the next pull-up asks for the same page again.
                    ToastTool.showShortBigToast(context,
                            getString(R.string.hint_no_record_update));

                }
                // Must run on every path, or the pull-to-refresh header or footer stays in its
                // loading state.
                mPullToRefreshListView.onRefreshComplete();
                super.onPostExecute(result);
            } else {
                mPullToRefreshListView.onRefreshComplete();
            }

        }
    }

    // 头部返回 关闭页面
    @Override
    public void activityFinish() {
        // Closes the page when the header's back action is triggered.
        finish();
    }

    /**
     * Cancelling the wait dialog does nothing; the query thread keeps running.
     */
    @Override
    public void waitDialogCanced() {
    }

    /**
     * 子线程获取数据
     */
    class QueryThread implements Runnable {

        @Override
        public void run() {
            try {
                // The field is reassigned here; the adapter has not been created yet, so nothing
                // is bound to the old list.
                list = searchData();
                // The cast assumes To_Time_Date returns an ArrayList; any exception is printed and
                // the UI update below still runs.
                list = (ArrayList<Map<String, Object>>) CommonUtils
                        .To_Time_Date(list, new String[]{"Requestdate"});
                // Only service managers load engineers, matching the popup shown in
                // updateResultsInUi.
                if(CommonUtils.isServiceManager(context)){
                    getServiceEngineerList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 在mUpdateResults中刷新主界面
            mHandler.post(mUpdateResults);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        }
    }

    public void BtnClick(View view) {
        if (view.getId() == R.id.content_head_right) {
            // Does nothing while pwMyPopWindow is null, so the button has no effect until the
            // popup has been initialised.
            if (null != pwMyPopWindow) {
                if (pwMyPopWindow.isShowing()) {
                    pwMyPopWindow.dismiss();
                } else {
                    // The popup drops down below the selector row.
                    pwMyPopWindow.showAsDropDown(selected_linearlayout);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pwMyPopWindow.dismiss();
        // The position indexes engineerList directly, so it relies on the popup being built from
        // that same list.
        btnEngineer.setText(CommonUtils.To_String(engineerList.get(position).get("Name")));
        // Changing bpId changes the filter for every later query, including paging.
        bpId = CommonUtils.To_String(engineerList.get(position).get("BpId"));
        //清空数据
        list.clear();
        //skip重置0
        skip=0;
        //重新赋值
        new GetDataTask().execute();
        //重新加载数据
        adapter = new SimpleAdapter(context, list,
                R.layout.item_work_order_overdue, from, valueId);
        // The new adapter wraps the same list object, which GetDataTask fills after its delay, so
        // the reload appears once it notifies this adapter.
        mPullToRefreshListView.setAdapter(adapter);
    }
}
