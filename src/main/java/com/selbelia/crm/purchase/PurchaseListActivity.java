/*
 * Shows purchase orders matching the customer name, order number and date from the launching
 * intent, paged twenty rows at a time in a pull-to-refresh list. searchData1 sends these filters
 * with skip and row to a remote function through SanyService. Its callback renames and formats
 * each result row, queues it onto list through mHandler, sets returnFlag and posts mUpdateResults,
 * whose updateResultsInUi toasts an empty result or an error and ends the refresh. Pulling down
 * restarts from the first page, pulling up appends the next one, and tapping a row opens
 * PurchaseEditActivity for that order.
 */
package com.selbelia.crm.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

/**
 * 采购订单
 * 
 */
public class PurchaseListActivity extends BastActivity implements
		IWaitParent, View.OnTouchListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private Context context;
	private TextView txtTitleContent;
	private Button btnBack;
	private PullToRefreshListView listView;
	/**
	 * Reads list directly, so every change to list has to be followed by notifyDataSetChanged on
	 * the UI thread.
	 */
	private SimpleAdapter adapter;

	private String strCustomerName;
	private String strPurchaseNo;
	private String strDate;

	// 开始条目(下拉刷新时,获取下段数据),跳过条目(每次刷新row条增加,刷新时置0)
	private int row = 20, skip = 0;

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private SanyCrmApplication app;

	/**
	 * 0 means rows were loaded and 4 a failed request with ErrorMessage set; searchData can also
	 * store another result code from NetRequestUtils, for which updateResultsInUi only ends the
	 * refresh.
	 */
	private int returnFlag;
	private String ErrorMessage = "";
	private SanyService service;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = SanyCrmApplication.getInstance();

		context = this;
		// Any of the three filters may be absent and is then sent as null.
		Intent intent = getIntent();
		strCustomerName = intent.getStringExtra("strCustomerName");
		strPurchaseNo = intent.getStringExtra("strPurchaseNo");
		strDate = intent.getStringExtra("strDate");

		setContentView(R.layout.activity_purchase_list);

		initView();
		// These keys must match the ones searchData1 writes into each result map, paired in order
		// with the label ids below.
		String fromKey[] = { "ObjectId", "SoldToPartyList", "Concatstatuser", "NetValue", "Created" }; // a.map中的key值;b.对应的标签资源ID

		adapter = new SimpleAdapter(this, list, R.layout.item_purchase_list, fromKey, new int[] {
				R.id.txtSoldToParty, R.id.txtSoldToPartyList, R.id.txtConcatstatuser, R.id.txtNetValue, R.id.txtCreated });
		listView.setAdapter(adapter);
		// 初始化服务类
		service = new SanyService();
		WaitTool.showDialog(context, null, this);
		searchData1();
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		btnBack = (Button) findViewById(R.id.backBtn);

		btnBack.setOnTouchListener(this);
		txtTitleContent.setText(R.string.caigouliebiao);

		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		listView.setOnRefreshListener(this);
		// BOTH allows pulling from the top to reload and from the bottom to load more, which
		// onRefresh tells apart.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

	}


	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		// Runs after the rows were queued ahead of it on mHandler, so list already holds them when
		// the adapter is notified.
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

		// Reached for every flag, so the pull indicator stops whatever the outcome.
		listView.onRefreshComplete();
	}



	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing and notifying before the request empties the screen at once; a pull-up keeps
		// the shown rows and appends to them.
		if (refreshView.isHeaderShown()) {
			skip = 0;
			list.clear();
			adapter.notifyDataSetChanged();
			searchData1();
		} else {
			skip += row;
			searchData1();
		}

	}

	/**
	 * 列表点击监听器
	 * 
	 */
	class ListViewOnItemClickListener implements
			AdapterView.OnItemClickListener {

		// object_id,订单编号
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			// The clicked position is one past the index in list, so position 1 reads list entry
			// 0.
			strPurchaseNo = CommonUtils.To_String(list.get(
					position - 1).get("ObjectId"));

			Intent intent = new Intent(PurchaseListActivity.this,
					PurchaseEditActivity.class);

			intent.putExtra("strObjectId", strPurchaseNo);

			LogTool.d("strPurchaseNo  " + strPurchaseNo + "  "
					+ "position " + position);

			// 采购子页面跳转
			startActivity(intent);
		}
	}

	/**
	 * 条件查询采购订单
	 */
	public void searchData() {

		if (strCustomerName != null) {
			strCustomerName = CommonUtils.to_Utf(strCustomerName);
		}

		// User, language and version come from the application object; the other three criteria
		// use the intent filters.
		Criterion userCriterion = Restrictions.eq("User", app
				.getCurrentUserId());
		Criterion langCriterion = Restrictions.eq("Langu", app.getLanguageType());
		Criterion verCriterion = Restrictions.eq("FlagF", app.getVersionType());
		Criterion purNoCriterion = Restrictions.eq(
				"IvObjectId", strPurchaseNo);
		Criterion purNameCriterion = Restrictions.eq(
				"IvPoShipName", strCustomerName);
		Criterion purDateCriterion = Restrictions.eq(
				"IvDate", strDate);

		// Newest order numbers first, by descending ObjectId.
		String strOrderBy = "desc";
		Order order = new Order(strOrderBy);
		order.setKey("ObjectId");

		// row条,从第skip条开始
		int rows = this.row;
		int skip = this.skip;

		String strUri = GetMethodUtils.createQueryUri(
				"FSAAgentPRListElementSet", order, rows, skip,userCriterion, langCriterion,
				verCriterion, purNoCriterion, purNameCriterion, purDateCriterion);
		LogTool.d("FSAAgentPRListElementSet  " + strUri);
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

		if (!mapList.isEmpty()) {
			mapList.clear();
		}

		// Fills mapList and returns 0 on success; any other value is kept in returnFlag for
		// updateResultsInUi.
		int result = NetRequestUtils.searchData(context, strUri, mapList);

		if (result == 0) {

			for (int i = 0; i < mapList.size(); i++) {
				Map<String, Object> map = mapList.get(i);
				map.put("Created", CommonUtils.ChangeDate(mapList.get(i)
						.get("Created")));
				String strNetValue = CommonUtils.fmtMicrometer(mapList.get(i).get(
						"NetValue")); // 订单金额

				String strCurrency = CommonUtils.To_String(mapList.get(i).get(
						"Currency")); // 币种
				// Amount and currency are joined with one space into the single text bound to the
				// NetValue label.
				map.put("NetValue", strNetValue + " " + strCurrency);
				mapList.set(i, map);
			}
			// Posted before mUpdateResults on the same handler, so the rows are in list before the
			// adapter is told of the change.
			mHandler.post(() -> list.addAll(mapList)); // on the UI thread, which the list view reads rows on
			returnFlag = 0;
		} else {
			returnFlag = result;
		}
		mHandler.post(mUpdateResults);
	}

	/**
	 * 条件查询采购订单
	 */
	private void searchData1(){

		if (strCustomerName != null) {
			strCustomerName = CommonUtils.To_String(strCustomerName);
		}
		Map<String, Object> mapParam = new HashMap<String, Object>() ;
        Map<String, String> mapBaese = new HashMap<String, String>() ;
        mapBaese.put("USER",SanyCrmApplication.getInstance().getCurrentUserId() );
        mapBaese.put("FLAG_F",SanyCrmApplication.getInstance().getVersionType() );
        mapBaese.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        mapParam.put("IS_BASE", mapBaese);
        mapParam.put("IV_OBJECT_ID", strPurchaseNo);
        mapParam.put("IV_PO_SHIP_NAME", strCustomerName);
        mapParam.put("IV_DATE", strDate);
        // 采购订单列表
        Gson gson = new Gson() ;
        String rfcParam = gson.toJson(mapParam) ;
        // skip and row select the page, as in searchData.
        service.getRfcData(context, "ZFM_R_MOB_FSA_AGENT_PR_LIST", rfcParam,skip,row, new RfcDataListener() {
            @Override
            public void onSuccess(String result) {
                // A null result changes nothing and posts no update.
                if(result != null)
                {
                    try {
                        Map<String,Object> map = CommonUtils.json2Map(result) ;
                        // Result fields arrive in upper case; each row gets copies under the keys
                        // the adapter binds, with NET_VALUE and CURRENCY merged into one NetValue
                        // text.
                        List<Map<String,Object>> list1 = (List<Map<String,Object>>)map.get("ET_RESULT") ;
                        // 数据解析
                        for(Map<String,Object> imap : list1)
                        {
                            imap.put("Created",CommonUtils.ChangeDate(imap.get("CREATED")));
                            String strNetValue = CommonUtils.fmtMicrometer(imap.get("NET_VALUE"));
                            String strCurrency = CommonUtils.To_String(imap.get("CURRENCY"));
                            imap.put("NetValue", strNetValue + " " + strCurrency);
                            imap.put("ObjectId", CommonUtils.To_String(imap.get("OBJECT_ID")));
                            imap.put("SoldToPartyList", CommonUtils.To_String(imap.get("SOLD_TO_PARTY_LIST")));
                            imap.put("Concatstatuser",CommonUtils.To_String( imap.get("CONCATSTATUSER")));
                            // Each row is queued on its own and mUpdateResults is queued after the
                            // last, so the adapter is notified once every row is in.
                            mHandler.post(() -> list.add(imap)); // on the UI thread, which the list view reads rows on
                        }
                    }
                    catch(Exception ex)
                    {
                        // A parse failure keeps the rows already queued and still reports flag 0.
                        ex.printStackTrace();
                    }
                    returnFlag = 0 ;
                    mHandler.post(mUpdateResults);
                }
            }

            @Override
            public void onFail(String errorInformation) {
                // Only this path sets ErrorMessage, which the toast for flag 4 shows.
                ErrorMessage = errorInformation ;
                returnFlag = 4 ;
                mHandler.post(mUpdateResults);
            }
        });


	}



	/**
	 * touch监听
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.backBtn:
			// Back handling is left to CommonUtils; returning false does not consume the touch, so
			// the button still gets it.
			CommonUtils.setBackOnTouch(btnBack, event, this);
			break;

		}
		return false;
	}

	@Override
	public void activityFinish() {
		this.finish();
	}

	@Override
	public void waitDialogCanced() {

	}

	/**
	 * Runs the URI-based searchData when handed to a thread; its results reach the screen only
	 * through mHandler posts.
	 */
	class QueryThread implements Runnable {

		@Override
		public void run() {
			searchData();
		}
	}

}
