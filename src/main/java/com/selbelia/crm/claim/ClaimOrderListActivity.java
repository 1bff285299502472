/*
 * Lists service orders that match the filters passed in the intent, 20 at a time, and opens
 * ClaimOrderInfoActivity for a tapped row. onCreate binds an adapter to list and starts a worker
 * that runs getData. Pulling up from the end raises skip by top and starts the worker again. The
 * worker queries with top and skip, posts the new rows onto list and then posts mUpdateResults.
 * updateResultsInUi then refreshes the adapter or, on failure, winds skip back.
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

@SuppressWarnings("unused")
public class ClaimOrderListActivity extends BastActivity implements
		View.OnTouchListener, IWaitParent, PullToRefreshBase.OnRefreshListener<ListView> {

	private Context context;
	/**
	 * Passed to OrderformListAdapter along with list, which the adapter shows by reference.
	 */
	private final String viewActivityFlag = "closedanliebiao";
	private SanyCrmApplication app;
	private PullToRefreshListView listView;
	private TextView titleContent;
	private Button backBtn;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private OrderformListAdapter adapter;
	private String datestart;
	private String dateend;
	private String customername;
	private String ordercode;

	private boolean wasSuccess = true;
	/**
	 * 0 is success and 4 a request failure, and other values are logged as a login failure. -2
	 * also closes the session in updateResultsInUi.
	 */
	private int returntologin;

	/** 每页最多条数 */
	private int top = 20;
	/** 跳过条数 */
	private int skip = 0;

	/**
	 * Set by the first pull-to-load. From then on getData treats datestart and dateend as already
	 * carrying their time suffix.
	 */
	private boolean refreshlist = false;

	@Override
	public void updateResultsInUi() {
		if (-2 == returntologin) {
			CommonUtils.AfterOnlineClose(context);
		}

		if (wasSuccess) {

			// Empty only when no page has returned rows. A later empty page leaves the earlier
			// rows and shows no toast.
			if (list.isEmpty()) {
				ToastTool.showShortBigToast(context, R.string.hint_not_record);
			}
			adapter.notifyDataSetChanged();

		} else {
			ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
			LogTool.e("get data error !");
			// Undoes the skip advance of the failed page, so skip 40 falls back to 20 and the next
			// pull asks for the same page again. At skip 0 nothing is rolled back.
			if (skip >= top) {
				skip = skip - top;
			}
		}
		// Ends the pull indicator whether the query succeeded or failed.
		listView.onRefreshComplete();
	}

	class QueryThread implements Runnable {
		public void run() {
			getData();
		}
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);

		titleContent = (TextView) findViewById(R.id.titleContent);
		backBtn = (Button) findViewById(R.id.backBtn);

		titleContent.setText(R.string.dingdanliebiao);

		backBtn.setOnTouchListener(this);
		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_orderform_list);
		app = SanyCrmApplication.getInstance();
		// 初始化视图
		initView();
		context = ClaimOrderListActivity.this;
		// 获取当前传入参数
		Intent intent = getIntent();
		datestart = intent.getStringExtra("datestart");
		dateend = intent.getStringExtra("dateend");
		customername = intent.getStringExtra("customername");
		ordercode = intent.getStringExtra("ordercode");

		// 为PullToRefreshListView准备数据

		adapter = new OrderformListAdapter(ClaimOrderListActivity.this, 0,
				list, viewActivityFlag);
		listView.setAdapter(adapter);
		// Only the first load shows the wait dialog; later pages show progress through the pull
		// indicator.
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();
	}

	public void BtnClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;

		default:
			break;
		}
	}

	private void getData() {
		Criterion criterion1 = Restrictions.eq("Userid",
				app.getCurrentUserId());
		Criterion criterion2 = Restrictions.eq("Version",
				app.getVersionType());
		Criterion criterion3 = Restrictions.eq("Langu", app.getLanguageType());
		Criterion criterion4 = Restrictions.eq("Name",
				CommonUtils.to_Utf(customername));
		Criterion criterion5 = null;
		Criterion criterion6 = null;
		Criterion criterion7 = null;
		// An empty filter is sent as a null criterion rather than being left out.
		if ("".equals(datestart)) {
			criterion5 = Restrictions.eq("ValidFrom", null);
		} else {
			// The suffix is added only once. A start value "D" becomes "DT08:00:00" on the first
			// query, and later pages, with refreshlist set, reuse that string. The end date gets
			// "T23:00:00" the same way.
			if (!refreshlist) {
				datestart = datestart + "T08:00:00";
			}
			criterion5 = Restrictions.eq("ValidFrom", new ODataDate(datestart));
		}
		if ("".equals(dateend)) {
			criterion6 = Restrictions.eq("ValidTo", null);
		} else {
			if (!refreshlist) {
				dateend = dateend + "T23:00:00";
			}
			criterion6 = Restrictions.eq("ValidTo", new ODataDate(dateend));
		}
		if ("".equals(ordercode)) {
			criterion7 = Restrictions.eq("ObjectId", null);
		} else {
			criterion7 = Restrictions.eq("ObjectId", ordercode);
		}

		Order order = new Order("desc");

		String uri = null;
		// top is the page size and skip the offset, so the second page, at skip 20, asks for rows
		// 21 to 40.
		uri = GetMethodUtils.createQueryUri("SrvOrderCompListElementSet", top,
				skip, new Criterion[] { criterion1, criterion2, criterion3,
						criterion5, criterion6, criterion4, criterion7 });
		LogTool.d("SrvOrderCompListElementSet   " + uri);
		// A fresh list for each call, so the worker never adds to list directly.
		List<Map<String, Object>> templist = new ArrayList<Map<String, Object>>();
		if (!templist.isEmpty()) {
			templist.clear();
		}
		returntologin = NetRequestUtils.searchData(context, uri, templist);

		// 获取查询结果
		if (0 == returntologin) {
			wasSuccess = true;
			// Rows are appended, not replaced, so each page extends what the adapter shows.
			// The rows join the adapter's list on the UI thread, before the update posted below.
			mHandler.post(() -> list.addAll(templist));

		} else if (4 == returntologin) {

			LogTool.e("get data fail ");
			wasSuccess = false;

		} else {
			LogTool.e("userName or password is error! ");
			wasSuccess = false;
		}
		// 将更新结果传回到主线程
		mHandler.post(mUpdateResults);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.backBtn) {

			CommonUtils.setBackOnTouch(backBtn, event, this);

			return false;
		}
		return false;
	}

	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ClaimOrderListActivity.this,
					ClaimOrderInfoActivity.class);
			// Row positions run one ahead of list indices, so position 1 opens list entry 0. The
			// row's ObjectId_output and Guid become the extras that ClaimOrderInfoActivity reads.
			intent.putExtra("ObjectId", list.get(position - 1)
					.get("ObjectId_output").toString());
			intent.putExtra("Guid", list.get(position - 1).get("Guid")
					.toString());
			startActivity(intent);

		}
	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only a pull at the list end loads more. skip is advanced before the query starts, and
		// updateResultsInUi rolls it back if the query fails.
		if (!refreshView.isHeaderShown()) {
			skip = skip + top;
			refreshlist = true;
			new Thread(new QueryThread()).start();
		}
	}

	@Override
	public void waitDialogCanced() {

	}
}
