/*
 * Lists stock-up records that match customer, product, contract and date, one page at a time, and
 * opens the detail screen for a tapped row. onCreate reads the filters, binds a SimpleAdapter over
 * list with four columns, and starts QueryThread. searchData serialises the filters with Gson and
 * calls postRfcData with call id 0 and the current skip and top. The reply arrives in
 * getNewRfcData, which appends the rows on the handler thread and then posts mUpdateResults.
 * Pulling from the end adds top to skip and queries again, so pages build up in the same list.
 */
package com.selbelia.crm.stockup;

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
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockupListActivity extends BastActivity implements
		View.OnTouchListener, IWaitParent,PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Accumulated rows from every page loaded so far; the adapter shows this exact list object.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	private int returnFlag;
	private Context context;
	private String strCustomerName;
	private String strProductName;
	private String strContractId;
	private String strDate;
	private SanyCrmApplication app;
	private SimpleAdapter adapter;
	/**
	 * Page size sent with every request.
	 */
	private int top=20;
	/**
	 * Offset of the next page; it starts at 0 and grows by top on each pull, so after two pulls it
	 * is 40.
	 */
	private int skip=0;

	// 返回按钮
	private Button btnBack;
	private TextView txtTitleContent;

	private PullToRefreshListView listView;

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		switch (returnFlag)

		{
		case 0:
			if (list.isEmpty()) {
				ToastTool.showShortBigToast(context, R.string.hint_not_record);
			}
			// The rows were added by an earlier post on the same handler, which runs first, so the
			// adapter sees them when notified.
			adapter.notifyDataSetChanged();
			break;
		case -1:
			CommonUtils.AfterOnlineError(context);
			break;
		case -2:
			CommonUtils.AfterOnlineClose(context);
			break;
		case 4:
			CommonUtils.AfterOnlineFail(context);
			break;
		}
		// Called for every code, so the pull indicator is reset after errors too.
		listView.onRefreshComplete();
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		txtTitleContent= (TextView) findViewById(R.id.titleContent);
		btnBack=(Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
		txtTitleContent.setText(R.string.beihuodanliebiao);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		listView.setOnRefreshListener(this);
		// Only pulling from the end of the list triggers onRefresh, which is used for loading the
		// next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stockup_list);
		app = SanyCrmApplication.getInstance();
		context = this;
		initView();
		Intent intent = getIntent();
		strCustomerName = intent.getStringExtra("strCustomerName");
		strProductName = intent.getStringExtra("strProductName");
		strContractId = intent.getStringExtra("strContractId");
		strDate = intent.getStringExtra("strDate");


		adapter = new SimpleAdapter(this, list, R.layout.item_stockup_list,
				new String[] { "BpName", "ZreadBatc", "ObjectId",
						"EstatText" }, new int[] { R.id.customerName,
						R.id.stockupNo, R.id.contractId, R.id.examineStatus });

		listView.setAdapter(adapter);

		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();

	}

	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(
					StockupListActivity.this,
					StockupDetailActivity.class);
			// The click position is shifted down by one to index list, so position 1 maps to row
			// 0.
			intent.putExtra("strCustomerName", CommonUtils.To_String(list.get(position -1)
					.get("BpName")));
			intent.putExtra("strStockupNo", CommonUtils.To_String(list.get(position -1)
					.get("ZreadBatc")));
			intent.putExtra("strContractId", CommonUtils.To_String(list.get(position -1)
					.get("ObjectId")));
			// The date filter is passed on from this screen's own intent, not from the row.
			intent.putExtra("strDate", strDate);
			startActivity(intent);
		}
	}

	class QueryThread implements Runnable {
		@Override
		public void run() {
			searchData();
		}
	}

	@Override
	protected void getNewRfcData(int callId, String result) {
		super.getNewRfcData(callId, result);
		// The raw reply is parsed into a map; its ET_RESULT entry holds the row maps.
		Map<String, Object> map = CommonUtils.jsToMap(result);
		switch (callId) {
		case 0:
			// returnFlag is set only here, and only for call id 0; other call ids change nothing.
			returnFlag = 0;
			List<Map<String, Object>> rList = (List<Map<String, Object>>) map
					.get("ET_RESULT");
			mHandler.post(() -> list.addAll(RfcDataUtil.getNewMapList(rList))); // on the UI thread, which the list view reads rows on
			// Posted after the append, so updateResultsInUi runs once the new rows are in list.
			mHandler.post(mUpdateResults);
			break;

		}
	}

	public void searchData() {
		// The converted value goes into the request; the field itself stays unconverted.
		String strConvertedName = CommonUtils.to_Utf(strCustomerName);

		Map<String, Object> map_fiter = new HashMap<String, Object>();
		Map<String, Object> map_base = new HashMap<>();
		// IS_BASE carries user, language and version as a nested object inside the JSON filter.
		map_base.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		map_base.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		map_base.put("FLAG_F",SanyCrmApplication.getInstance().getVersionType());
		
		map_fiter.put("IS_BASE",map_base );
		map_fiter.put("IV_BP_NAME", strConvertedName);
		map_fiter.put("IV_OBJECT_ID", strContractId);
		map_fiter.put("IV_ORDERXH", strProductName);
		
		
		map_fiter.put("IV_TIME", strDate);

		Gson gson = new Gson();
		String json = gson.toJson(map_fiter);
		System.out.println(json);
		// Call id 0 is the id that getNewRfcData handles; skip and top choose which page is
		// requested.
		postRfcData(0, "ZFM_R_MOB_STOCK_UP_LIST", json, skip, top);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId()==R.id.backBtn){
			CommonUtils.setBackOnTouch(btnBack, event, this);
		}
		return false;
	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// skip is raised before the thread starts, for example 0 becomes 20, so the next request
		// asks for the page after the rows already shown.
		if (!refreshView.isHeaderShown()) {
			skip = skip + top;
			new Thread(new QueryThread()).start();
		}
	}

}
