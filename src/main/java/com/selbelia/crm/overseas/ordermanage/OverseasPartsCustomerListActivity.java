/*
 * Lets the user pick a customer and returns it to the caller. On start it sends
 * ZFM_R_MOB_CUSTOMER_LIST through the base class's getRfcResponseData. A background thread then
 * renames the ET_CUSTOMER fields, stores the rows in the local table_soldytoparty cache, and on
 * the main thread adds them to the list shown. Searching and pulling up reread that cache,
 * filtered by the search text, instead of calling the server. Tapping a row returns its code,
 * name, address, type, country and mobile number as extras and finishes.
 */
package com.selbelia.crm.overseas.ordermanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.DBManager;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.customer.adapter.CustomerListContentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 海外 订单管理 创建--选择售达方 客户列表
 * 
 */
public class OverseasPartsCustomerListActivity extends BastActivity implements IWaitParent, View.OnClickListener,View.OnTouchListener,PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener{
	
	private Button btnBack;
	private LinearLayout searchBar;
	private EditText searchValue;//搜索客户名称
	private PullToRefreshListView listView;
	private CustomerListContentAdapter adapter;
	private TextView txtTitleContent;
	private Button btn_search;//查找
	

	private SanyCrmApplication app;
	private Context context;
	private int threadflag1;

	private int top = 20;
	private int skip = 0;
	/**
	 * This is the adapter's backing list. Searches and refreshes replace its contents, and server
	 * loads append to it, always on the main thread.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Counts responses that came back as the login page. A new ticket is requested for the first
	 * three of them only.
	 */
	private int index = 0;
	private String Title = "";
	private String Rolecode="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soldytoparty_list);
		app = SanyCrmApplication.getInstance();
		context = this;
		// "Title" becomes the header text. "code", when it is not an empty string, is sent as
		// IV_ROLE.
		Title = getIntent().getStringExtra("Title");
		Rolecode = getIntent().getStringExtra("code");
		initView();
		// The adapter is bound to list itself, so every change to list needs notifyDataSetChanged
		// before it shows.
		adapter=new CustomerListContentAdapter(context, list, false);
		listView.setAdapter(adapter);
		WaitTool.showDialog(context, null, this);
		getData();
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		searchBar = (LinearLayout) findViewById(R.id.searchBar);
		searchBar.setVisibility(View.VISIBLE);
		searchValue = (EditText) findViewById(R.id.searchValue);
		searchValue.setHint(R.string.kehumingcheng);
		btn_search = (Button) findViewById(R.id.btn_search);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setMode(com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_END);
		txtTitleContent.setText(Title);
		btn_search.setOnClickListener(this);
	}

	/**
	 * 查询客户列表的信息(UI线程)
	 */
	private void getData() {
		// The request carries IS_BASE with the user id, the language and flag "F", plus IV_ROLE
		// when a role code was passed. It is sent with flag 1, and the answer comes back through
		// getRfcDataSucess or getRfcDataFail.
		String rfcName="";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 参数
		Map<String, Object> params = new HashMap<String, Object>();
		// 登录用户名
		Map<String, Object> IS_BASE = new HashMap<String, Object>();
		Map<String, Object> Request = new HashMap<String, Object>();
		rfcName = CommonUtils.getNewRfcUrl(context)
							+ "ZFM_R_MOB_CUSTOMER_LIST";

		IS_BASE.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		IS_BASE.put("FLAG_F", "F");
		IS_BASE.put("LANGU",SanyCrmApplication.getInstance().getLanguageType());
		params.put("IS_BASE", IS_BASE);
		if (!"".equals(Rolecode)) {
			params.put("IV_ROLE", Rolecode);
			LogTool.e("sbbbbbbbbbbbbbbbbbb"+Rolecode);
		}


		Gson gson = new Gson();
		String paramJosn = gson.toJson(params);

		paramMap.put("paramMapJson", paramJosn);
		LogTool.e("ccccccccccc"+paramJosn);

		getRfcResponseData(rfcName, paramJosn, 1);

	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(btnBack, event, this);
			break;
		}
		return false;
	}

	@Override
	public void getRfcDataFail(int FLAG) {
		threadflag1 = FLAG;
	}

	@Override
	public void authenticationGetSucess() {
		// Runs the query again, with a new wait dialog.
		WaitTool.showDialog(context, null, this);
		getData();
	}

	@Override
	public void getRfcDataSucess(int FLAG) {
		threadflag1 = FLAG;
		// A null response is ignored. A response containing the login-page text leads to a ticket
		// request, for the first three such responses only. Any other response is parsed.
		if (RfcResponse == null) {
			return;
		}
		if (RfcResponse.contains(getString(R.string.dengluyemian))) {
			index++;
			if (index <= 3) {
				getTicketTocken(false);
			}
		} else {
			// Parsing and the database writes run off the main thread.
			new Thread(new analysisJsonThread()).start();
		}
	}

	class analysisJsonThread implements Runnable {

		@Override
		public void run() {
			// 转化RFc返回的值
			// The rows go into the adapter's list on the screen's thread, with its notice.
			final List<Map<String, Object>> rows = new ArrayList<>();
			final boolean[] failed = {false};
			try {
				Map<String, Object> hashmap2 = CommonUtils.json2Map(RfcResponse);
				List<Map<String, Object>> list1 = (List<Map<String, Object>>) hashmap2.get("ET_CUSTOMER");
				LogTool.e("sssssssss"+list1.toString());
				// Each row gets copies of its fields under the names that the adapter and
				// onItemClick read, alongside the original keys.
				for (int i = 0; i < list1.size(); i++) {
					Map<String, Object> map = list1.get(i);
					map.put("BpNumber", CommonUtils.To_String(map.get("CUSTOMER_ID")));
					map.put("PartnerName", CommonUtils.To_String(map.get("CUSTOMER_NAME")));
					map.put("Mobilenum", CommonUtils.To_String(map.get("MOBILENUM")));
					map.put("BpType", CommonUtils.To_String(map.get("TYPE")));
					map.put("Address", CommonUtils.To_String(map.get("STREET")));
					map.put("Country", CommonUtils.To_String(map.get("COUNTRY")));
					rows.add(map);
				}
				DBManager dbManager = new DBManager(context);
				// The cache is emptied before the new rows go in, so it holds only the latest
				// server answer. Search and refresh read from it.
				dbManager.clearTableData("table_soldytoparty");
				for (Map<String, Object> map : rows) {
					dbManager.insertSoldyToParty(map);
				}
				dbManager.closeDB();
			} catch (Exception e) {
				e.printStackTrace();
				rows.clear();
				failed[0] = true;
			}
			mHandler.post(() -> {
				if (failed[0]) {
					ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
				}
				list.addAll(rows);
				mUpdateResults.run();
			});
		}
	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Acts only when the header is not shown, which is the pull from the end set in initView.
		// It replaces list with the cached rows that match the search text, then posts
		// mUpdateResults.
		if (!refreshView.isHeaderShown()) {
			if (list != null) {
				list.clear();
			}
			DBManager dbManager = new DBManager(context);
			ArrayList<Map<String, Object>> list1 = dbManager.queryAllSoldyToParty(CommonUtils.To_String(searchValue.getText()));
			dbManager.closeDB();
			list.clear();
			list.addAll(list1);
			adapter.notifyDataSetChanged();
			mHandler.post(mUpdateResults);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search:
			// Search reads the local cache, not the server, and replaces the rows shown. If the
			// cache is empty, the list shown is empty.
			DBManager dbManager = new DBManager(context);
			ArrayList<Map<String, Object>> arrayList = dbManager.queryAllSoldyToParty(CommonUtils.To_String(searchValue.getText()));
			dbManager.closeDB();
			list.clear();
			list.addAll(arrayList);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//需要刷新客户列表
		if (requestCode==0) {
			// A result for request code 0 empties the list and reloads it from the server.
			if (list != null) {
				list.clear();
			}
			WaitTool.showDialog(context, null, this);
			getData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position runs one ahead of the list index, so position 1 maps to list.get(0).
		Map<String, Object> map = list.get(position - 1);
		// The result reuses the intent that started this activity, so its extras, such as "Title",
		// go back too. The billing screen reads "BpNumber" and "PartnerName". The result code is
		// 0.
		Intent intent = getIntent();
		intent.putExtra("BpType", CommonUtils.To_String(map.get("BpType")));
		intent.putExtra("PartnerName", CommonUtils.To_String(map.get("PartnerName")));
		intent.putExtra("Address", CommonUtils.To_String(map.get("Address")));
		intent.putExtra("BpNumber", CommonUtils.To_String(map.get("BpNumber")));
		intent.putExtra("Country", CommonUtils.To_String(map.get("Country")));
		intent.putExtra("Mobilenum", CommonUtils.To_String(map.get("Mobilenum")));
		setResult(0, intent);
		finish();
	}
}
