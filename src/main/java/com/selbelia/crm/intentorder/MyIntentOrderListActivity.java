/*
 * Lists intent orders page by page from the ZFM_R_MOB_QUOT_LIST call, filtered by extras in the
 * starting intent. QueryThread runs getData on a background thread, which posts the request;
 * getNewRfcData appends the returned rows to list with a running number and posts mUpdateResults
 * to mHandler. updateResultsInUi acts on returnFlag, refreshes the adapter and ends the pull
 * refresh. Pulling from the end advances skip by top to fetch the next page, while onRestart
 * resets paging and reloads. The "from" extra "query" adds a count to the title and a "+" button,
 * and decides which screen a tapped row opens.
 */
package com.selbelia.crm.intentorder;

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
import com.selbelia.crm.customer.CustomerProcessListActivity;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: MyIntentOrderListActivity
 * @Description: 意向订单列表
 *
 */
public class MyIntentOrderListActivity extends BastActivity implements
		IWaitParent, View.OnTouchListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener {

	private Button btnBack, rightBtn;
	private PullToRefreshListView listView;
	/**
	 * top is the page size and skip the offset; each refresh adds top to skip, so the second page
	 * asks with skip 20 for rows 20 to 39.
	 */
	private int top = 20, skip = 0;

	private TextView txtTitleContent;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;
	private SimpleAdapter adapter;
	private SanyCrmApplication app;
	/**
	 * Set to 0 by getNewRfcData before the UI update; updateResultsInUi branches on it.
	 */
	private int returnFlag;

	/**
	 * Running row number across pages, shown through numberStr; onRestart resets it so numbering
	 * restarts at 1.
	 */
	private int number = 0;

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		switch (returnFlag) {
		case 0:
			adapter.notifyDataSetChanged();
			if (list.isEmpty()) {
				ToastTool.showShortBigToast(context, R.string.hint_not_record);
			}
			break;
		case -1:
			CommonUtils.AfterOnlineError(context);
			break;
		case -2:
			// 系统断开连接
			CommonUtils.AfterOnlineClose(context);
			break;
		case 4:
			CommonUtils.AfterOnlineFail(context);
			break;
		default:
			break;
		}

		// The refresh indicator is ended whatever the result, so a failed page still stops it.
		listView.onRefreshComplete();
	}

	private void initView() {

		listView = (PullToRefreshListView) findViewById(R.id.listView);

		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);

		if ("query".equals(this.getIntent().getStringExtra("from"))) {
			txtTitleContent.setText(R.string.yixiangdingdan); // 意向订单
			rightBtn = (Button) findViewById(R.id.dateBtn);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText("+");
			rightBtn.setTextSize(36);
			btnBack.setOnTouchListener(this);
			rightBtn.setOnClickListener(this);
		} else {
			txtTitleContent.setText(R.string.xiaoshoulishi); // 销售历史
		}

		listView.setOnRefreshListener(this);
		// Only pulling from the end triggers a refresh, and each one loads the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Row taps go to ListViewOnItemClickListener; the activity's own onItemClick is not
		// registered.
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		// Map keys bound in order to the row views; numberStr and the reformatted CreatedAt are
		// added in getNewRfcData.
		String[] imGetFrom = { "CustomerName", "Status", "ObjectId",
				"CreatedAt", "numberStr" };
		int[] imSendTo = { R.id.txtCustomerName, R.id.txtStatus,
				R.id.txtIntentOrderId, R.id.txtCreateDate, R.id.text_number_tv };

		adapter = new SimpleAdapter(this,list, R.layout.item_my_intent_order_list, imGetFrom,imSendTo);

		listView.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getNewRfcData(int type, String strResult) {
		super.getNewRfcData(type, strResult);
		Map<String, Object> infoMap = CommonUtils.jsToMap(strResult);
		switch (type) {
		case 0:
			List<Map<String, Object>> mp = new ArrayList<Map<String, Object>>();
			@SuppressWarnings("rawtypes")
			List maplist = (List) infoMap.get("ET_QUOT_LIST");
			returnFlag = 0;
			mp = RfcDataUtil.getNewMapList(maplist);
			if (returnFlag == 0) {
				// Example: with 20 rows already shown, the next page's first row gets number 21;
				// each CreatedAt is reformatted by To_Date before display.
				for (int i = 0; i < mp.size(); i++) {
					number++;
					Map<String, Object> map = mp.get(i);
					String createdAt = CommonUtils.To_String(map.get("CreatedAt"));
					createdAt = CommonUtils.To_Date(createdAt);
					map.put("CreatedAt", createdAt);
					map.put("numberStr", number);
					mp.set(i, map);
				}
				list.addAll(mp);
			}

			// 获取意向订单数量
			String count = (String) infoMap.get("COUNT_ET_QUOT_LIST");
			// The total arrives as a string; parseInt throws NumberFormatException if it is null
			// or not numeric.
			int orderNum = Integer.parseInt(count);
			if ("query".equals(this.getIntent().getStringExtra("from"))) {
				txtTitleContent.setText(context.getApplicationContext().getResources().getString(R.string.yixiangdingdan)+ "(" + orderNum + ")");
			}

			mHandler.post(mUpdateResults);
			break;
		default:
			break;
		}
	}

	private void getData() {

		String EvAverage;
		Map<String, Object> itemMap = new HashMap<String, Object>();
		Map<String, Object> isBaseMap = new HashMap<String, Object>();
		Map<String, Object> isInputMap = new HashMap<String, Object>();
		// IS_BASE carries user, language and version; IS_INPUT carries the filters taken from the
		// intent extras.
		isBaseMap.put("USER", app.getCurrentUserId());
		isBaseMap.put("LANGU", app.getLanguageType());
		isBaseMap.put("FLAG_F", app.getVersionType());

		String CustomerName = CommonUtils.to_Utf(this.getIntent().getStringExtra("CustomerName"));

		isInputMap.put("OBJECT_ID", this.getIntent().getStringExtra("OrderId"));
		isInputMap.put("PARTNER_NO", this.getIntent().getStringExtra("PartnerNo"));
		isInputMap.put("PARTNER_NAME", CustomerName);
		isInputMap.put("STATUS", this.getIntent().getStringExtra("IvStatus"));

		itemMap.put("IS_BASE", isBaseMap);
		itemMap.put("IS_INPUT", isInputMap);
		Gson gson = new Gson();
		EvAverage = gson.toJson(itemMap);
		System.out.println(EvAverage);
		// Request type 0 matches the case handled in getNewRfcData; skip and top select the page.
		postRfcData(0, "ZFM_R_MOB_QUOT_LIST", EvAverage, skip, top);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_list);
		context = this;
		app = SanyCrmApplication.getInstance();
		initView();

		// Starts from an empty list with the wait dialog shown before the first page is queried.
		list.clear();
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();
	}

	@Override
	public void activityFinish() {

	}

	class QueryThread implements Runnable {
		@Override
		public void run() {
			getData();
		}
	}

	@Override
	public void onClick(View arg0) {
		// Only rightBtn is registered for clicks, so any click opens a new order with IvObjectId
		// set to an empty string.
		Intent intent = new Intent(this, IntentorderCreateActivity.class);
		intent.putExtra("IvObjectId", "");
		startActivity(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.backBtn) {
			CommonUtils.setBackOnTouch(btnBack, event, this);
		}
		// Returning false lets the touch event continue to the button's normal handling.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long id) {
			if ("query".equals(MyIntentOrderListActivity.this.getIntent().getStringExtra("from"))) {

				Intent intent = new Intent(MyIntentOrderListActivity.this, IntentorderCreateActivity.class);
				// Positions are offset by one from list indices, so tapped position 1 reads list
				// entry 0.
				intent.putExtra("IvObjectId",CommonUtils.To_String(list.get(position - 1).get("ObjectId")));
				startActivityForResult(intent, 11);

			} else {
				Intent intent = new Intent(MyIntentOrderListActivity.this, CustomerProcessListActivity.class);
				intent.putExtra("IvObjectId",CommonUtils.To_String(list.get(position - 1).get("ObjectId")));
				startActivityForResult(intent, 11);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Header pulls are ignored; with mode PULL_FROM_END each refresh here asks for the next
		// page.
		if (!refreshView.isHeaderShown()) {
			skip += top;
			new Thread(new QueryThread()).start();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads from the first page, so changes made in the opened
		// order show up.
		number = 0;
		skip = 0;
		list.clear();
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();
	}

	@Override
	public void waitDialogCanced() {
		
	}
}
