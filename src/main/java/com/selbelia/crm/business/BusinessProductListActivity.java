/*
 * Shows a searchable, paged list of products for a sales organisation and returns the tapped row
 * to the caller. Queries run on a worker thread through QueryThread, which builds the request in
 * getProductList and sends it with postRfcData. The reply comes back in getNewRfcData, which fills
 * listItem and posts mUpdateResults so that updateResultsInUi refreshes the adapter or shows a
 * message. skip and top define the page: a new search, or a category chosen in
 * ClueProductSelectActivity, clears the list and resets skip to 0, while pulling from the end
 * advances skip by top and appends. The first query runs on creation only when
 * SanyCrmApplication.isInternal() is true.
 */
package com.selbelia.crm.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.clue.ClueProductSelectActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.map.RfcDataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessProductListActivity extends BastActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, IWaitParent {
	private Context context;
	private ImageView clue_pro_back;
	private List<Map<String, Object>> listItem;
	private SimpleAdapter adapter;
	private EditText searchValue;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Passed to setResult when a product is picked; it is never reassigned here, so picks are
	 * returned with code 0.
	 */
	private int resultCode = 0;
	/**
	 * Set only when a query throws; while it is non-null, updateResultsInUi shows it instead of
	 * refreshing the list.
	 */
	private String Message;// 提示信息
	private TextView clue_tip_text;
	private String product = "";
	private int top = 10;// 读取信息的个数
	private int skip = 0;// 读取信息的偏移数量
	private String strSalesOrg;
	/**
	 * Category code returned by ClueProductSelectActivity; it is sent as IV_CATEGORY_ID only when
	 * non-empty.
	 */
	private String selectCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_product_list);
		context = BusinessProductListActivity.this;
		Intent intent = getIntent();
		// Sales organisation sent as IV_SALES_ORG with every query.
		strSalesOrg = intent.getStringExtra("SalesOrg");
		TextView back = (TextView) findViewById(R.id.backBtn);
		back.setOnTouchListener(this);
		TextView titleName = (TextView) findViewById(R.id.titleContent);
		titleName.setText(R.string.chanpinchaxun);
		searchValue = (EditText) findViewById(R.id.searchValue);
		searchValue.setHint(R.string.chanpinxinghaomingcheng);
		Button searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.business_product_listview);
		clue_tip_text = (TextView) findViewById(R.id.clue_tip_text);
		clue_pro_back = (ImageView) findViewById(R.id.clue_pro_back);
		clue_pro_back.setOnClickListener(this);
		clue_tip_text.setText("筛选：");
		String[] from = new String[] { "ProductId", "ProductDesc", "Cpxh" };
		int[] to = new int[] { R.id.txtProductId, R.id.product_name, R.id.product_version };
		listItem = new ArrayList<>();
		// The adapter holds listItem itself, so rows must be changed in place with clear and
		// addAll rather than by assigning a new list.
		adapter = new SimpleAdapter(this, listItem, R.layout.item_business_product_list, from, to);
		mPullToRefreshListView.setAdapter(adapter);
		mPullToRefreshListView.setOnItemClickListener(this);
		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull reloads with the current skip, so the reply replaces the list only
				// when skip is 0.
				if (refreshView.isHeaderShown()) {
					getProductList();
				} else {
					// Loads the next page: with top 10, skip goes from 0 to 10, and getNewRfcData
					// appends the rows because skip is no longer 0.
					skip += top;
					getProductList();
				}
			}
		});
		if (SanyCrmApplication.isInternal()) {
			WaitTool.showDialog(context, null, this);
			Thread thread = new Thread(new QueryThread());
			thread.start();
		}
	}

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		// The list branch runs only when no error message is pending; an empty result shows
		// hint_not_record but still refreshes the adapter.
		if (null != listItem && null == Message) {
			if (listItem.isEmpty()) {
				ToastTool.showLongBigToast(context, R.string.hint_not_record);
			}
			adapter.notifyDataSetChanged();
		} else {
			ToastTool.showLongBigToast(context, Message);
			// Cleared so the next successful reply shows the list rather than this message again.
			Message = null;
		}
	}

	@Override
	protected void getNewRfcData(int what, String result) {
		super.getNewRfcData(what, result);
		Map<String, Object> map = CommonUtils.jsToMap(result);
		// 0 is the request id that getProductList passes to postRfcData.
		if (what == 0) {
			List<Map<String, Object>> list = RfcDataUtil.getNewMapList((List<Map<String, Object>>) map.get("ET_PRODUCT"));
			// A later page (skip > 0) is added below the rows already shown.
			if (null != listItem && skip == 0) {
				listItem.clear();
			}
			listItem.addAll(list);
		}
		// Ends the pull-to-refresh indicator for every reply, whatever its id.
		mPullToRefreshListView.onRefreshComplete();
		mHandler.post(mUpdateResults);
	}

	/**
	 * 查询产品的线程
	 * 
	 */
	class QueryThread implements Runnable {
		@Override
		public void run() {
			try {
				// Runs the request off the UI thread; a throw here is reported through Message and
				// the same update path that replies use.
				getProductList();
			} catch (Exception e) {
				Message = getString(R.string.jiekouqingqiucuowu);
				e.printStackTrace();
				mHandler.post(mUpdateResults);
			}
		}
	}

	// 查询产品列表
	private void getProductList() {
		Map<String, Object> paramsObj = new HashMap<>();
		Map<String, Object> IS_BASE = new HashMap<>();
		IS_BASE.put("USER", SanyCrmApplication.getInstance().getCurrentUserId()); // 用户名
		IS_BASE.put("LANGU", SanyCrmApplication.getInstance().getLanguageType()); // 语言
		IS_BASE.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType()); // 版本号
		paramsObj.put("IS_BASE", IS_BASE);	
		paramsObj.put("IV_PRODUCT", product);  // 产品
		paramsObj.put("IV_SALES_ORG", strSalesOrg);
		// When no category is picked, the category filter is left out of the request entirely.
		if (null != selectCode && !selectCode.equals("")) {
			paramsObj.put("IV_CATEGORY_ID", selectCode);
		}
		Gson gson = new Gson();
		String jsonData = gson.toJson(paramsObj);
		System.out.println(jsonData);
		// skip and top go with the query as the offset and the page size.
		postRfcData(0, "ZFM_R_MOB_PRODUCT_SEARCH", jsonData, skip, top);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_search:
			// Starts a fresh search: the typed text becomes the product filter, the list is
			// emptied at once, and skip returns to 0 so the reply replaces rows rather than
			// appending them.
			product = CommonUtils.To_String(searchValue.getText());
			WaitTool.showDialog(context, null, this);
			listItem.clear();
			adapter.notifyDataSetChanged();
			skip = 0;
			Thread thread = new Thread(new QueryThread());
			thread.start();
			break;
		case R.id.clue_pro_back:
			intent.setClass(context, ClueProductSelectActivity.class);
			startActivityForResult(intent, 7);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = getIntent();
		// The position is reduced by one before indexing listItem, so list position 1 returns
		// listItem.get(0); that row map goes back on the launching intent.
		intent.putExtra("productMap", (Serializable) listItem.get(position - 1));
		setResult(resultCode, intent);
		finish();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.backBtn) {
			this.finish();
		}
		// Returning false leaves the touch event to the view's other handling.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 7 matches the request code used when ClueProductSelectActivity was opened; an empty
		// returnStrCode leaves the filter and the list unchanged.
		if (requestCode == 7 && data != null && data.getStringExtra("returnStrCode") != null) {
			String strCode = data.getStringExtra("returnStrCode");
			String strText = "";      // 产品组
			String selectText = "";   // 机型
			if (!strCode.equals("")) {
				if (data.getStringExtra("returnStrCode") != null)
					strCode = data.getStringExtra("returnStrCode");
				else
					strCode = "";
				if (data.getStringExtra("returnStrText") != null)
					strText = data.getStringExtra("returnStrText");
				else
					strText = "";
				if (data.getStringExtra("selectText") != null)
					selectText = data.getStringExtra("selectText");
				else
					selectText = "";
				// The new category takes effect on the re-query below, which resets skip to 0 just
				// as a fresh search does.
				selectCode = strCode;
				clue_tip_text.setText("筛选：" + (null != selectText ? selectText : ""));
				product = CommonUtils.To_String(searchValue.getText());
				WaitTool.showDialog(context, null, this);
				listItem.clear();
				adapter.notifyDataSetChanged();
				skip = 0;
				Thread thread = new Thread(new QueryThread());
				thread.start();
			}
		}
	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public void waitDialogCanced() {

	}
}
