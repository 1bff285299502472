/*
 * Shows equipment for the business partner in the bpnumber extra, read from a local SQLite table
 * in pages of top rows starting at skip. On create it reads the first page locally; if the table
 * is missing or that page is empty, it calls the remote RFC function instead. A worker thread then
 * refills table_equipment from ET_RESULT and posts EQUI_QUERY_SUCCESS, so mHandler rebuilds the
 * list on the UI thread. Pulling up loads further pages through GetDataTask and appends them to
 * the shared list. The shoucang toggle shows only equipment the current user has starred, using
 * the map kept in table_sanycrm. Tapping a row either returns its ProductId to the caller or opens
 * a web detail page.
 */
package com.selbelia.crm.equipment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.qrcode.ScanActivity;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DBManager;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.webcontainer.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备信息
 *
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class EquipmentListActivity extends BastActivity implements
		IWaitParent, View.OnClickListener {

	// Rows of the paged view. The download thread replaces this reference, while GetDataTask and
	// the search button change it in place, which relies on the adapter holding this same list
	// object.
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;
	private PullToRefreshListView listView;
	private EquipmentListContentAdapter adapter;
	private TextView titleContent;
	private EditText searchValue;
	private TextView shoucang;
	private TextView shebei;
	private String activityFlag;
	private SanyService service;
	private String threadFlag;
	private int threadflag1;
	// Page size and offset for the paged DB queries: with top 20, the third page is read with skip
	// 40. Pulling up adds top to skip before loading, an empty page takes it back, and refresh and
	// search reset it to 0.
	private int top = 20;
	private int skip = 0;
	private int returntologin;
	private boolean CreateServiceOrderF = false;
	private int index = 0;
	// Message code the download thread posts to mHandler once the equipment table has been
	// refilled.
	private final int EQUI_QUERY_SUCCESS = 1009;
	// Starred ProductIds loaded from table_sanycrm, keyed by user id; passed to each adapter so
	// that star icons and the starred filter use it.
	private Map<String, Object> starMap = new HashMap<String, Object>();
	// True while the starred-only view is shown; flipped by the shoucang button and read by search
	// and by GetDataTask when it builds an adapter.
	private boolean isEnshrine = false;
	private boolean isFirstPost = true;
	private long timeA = 0;
	private String timeAStr = "";
	private String timeBStr = "";
	private String paramJson = "";

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		// A returntologin value of -2 hands off to CommonUtils.AfterOnlineClose before the list is
		// redrawn.
		if(-2 == returntologin){
			CommonUtils.AfterOnlineClose(context);
		}
		showListView();
	}

	// Rebuilds the header count and the adapter, so it runs after any full reload. The count comes
	// from the DB for the current search text, not from list.size(), so it covers every stored row
	// and not only the loaded pages. The star map is read again so that icons match what was
	// saved.
	private void showListView() {
		
		int dataCount = getDataCount();
		String Value = CommonUtils.setTitleCount(getString(R.string.shebei), dataCount);
		shebei.setText(Value);
		
		starMap = getEquipmentEnshrine();
		adapter = new EquipmentListContentAdapter(context, list, starMap);
		listView.setAdapter(adapter);
		// Only pulling from the end is enabled; the header check below guards refresh in the other
		// direction.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!refreshView.isHeaderShown()) {
					// Advance one page before the task runs. GetDataTask undoes this if the page
					// comes back empty: for example, skip 40 past 40 stored rows goes back to 20.
					skip = skip + top;
					new GetDataTask().execute();
				}
			}
		});
	}

	private void initView() {
		listView = (PullToRefreshListView) this.findViewById(R.id.listView);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		
		titleContent = (TextView) findViewById(R.id.headContent);
		titleContent.setText(getString(R.string.wodeshebei));
		searchValue = (EditText) findViewById(R.id.searchValue);
		searchValue.setHint(getString(R.string.shebei_search_hint));

		shoucang = (TextView) findViewById(R.id.shoucang);
		shebei = (TextView) findViewById(R.id.shebei);
		
		Button refresh = (Button) findViewById(R.id.btn_refresh);
		refresh.setOnClickListener(this);
		Button search = (Button) findViewById(R.id.btn_search);
		search.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipment_list);
		this.context = this;
		
		// When true, tapping a row returns its ProductId to the caller instead of opening the
		// detail page.
		CreateServiceOrderF = getIntent().getBooleanExtra("CreateServiceOrderF", false);
		
		service = new SanyService();
		service.mHandler = mHandler;
		// The views must exist before getDataFromLocal, which reads the search field text.
		initView();

		// 先从本地获取数据
		ArrayList<Map<String, Object>> list = getDataFromLocal();
		// If there is no local table or the first page has no rows, show the wait dialog and
		// download. Otherwise the cached page is shown with no network call.
		if (list == null || list.isEmpty()) {
			WaitTool.showLongDialog(context,
					this.getString(R.string.jiazaizhong),
					EquipmentListActivity.this);
			searchData();
		} else {
			this.list.addAll(list);
			showListView();
		}
	}

	// Calls RFC ZFM_R_MOB_VIN_LIST with user, version and language in IS_BASE and the partner in
	// IV_BP. The reply is not shown directly: it is stored locally, and the list is rebuilt from
	// what insertEquipment returns for the current search text, top and skip.
	private void searchData() {
		timeA = System.currentTimeMillis();
		CommonUtils.getNewRfcUrlHeader(context);
		String rfcUrl = CommonConstant.CRM_RFC_URL; // rfcURL
		String rfcFunction = "ZFM_R_MOB_VIN_LIST"; // rfcFunction

		Map params = new HashMap(); // 服务请求参数
		Map paramMap = new HashMap();
		Map IS_BASE = new HashMap();
		IS_BASE.put("USER", SanyCrmApplication.getInstance()
				.getCurrentUserId());
		IS_BASE.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		IS_BASE.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		paramMap.put("IS_BASE", IS_BASE);
		paramMap.put("IV_BP", getIntent().getStringExtra("bpnumber"));
		Gson gson = new Gson();
		paramJson = gson.toJson(paramMap);
		params.put("paramMapJson", paramJson);
		LogTool.e("555755775" + paramJson);
		service.getRfcData(context, rfcFunction, paramJson, 0, 0,
				new RfcDataListener() {
					@Override
					public void onSuccess(String result) {
						// A null body, a body containing errStr, or one without ET_RESULT is put
						// in tipShowStr and reported to preHandler as message 1010.
						if (result != null) {
							if (result.contains("errStr")) {
								tipShowStr = result;
								preHandler.sendEmptyMessage(1010);
							} else if(null != CommonUtils.json2Map(result).get("ET_RESULT")){
								final List retList = (List) CommonUtils.json2Map(result).get("ET_RESULT");
								// The DB work runs off the UI thread. Its result reaches the
								// screen only through mHandler, which also dismisses the wait
								// dialog.
								Thread t=new Thread(new Runnable() {
									
									@Override
									public void run() {
										DBManager dbManager = new DBManager(context);
										boolean exist = tabIsExist(dbManager.getSqliteDatabase(), "table_equipment");
										// A download replaces the whole table. The table is
										// created the first time; on later downloads its old rows
										// are cleared before the insert.
										if (!exist) {
											dbManager.createEquimentTable();
										} else {
											dbManager.clearTableData("table_equipment");
										}
										list = dbManager.insertEquipment(retList, CommonUtils.To_String(searchValue.getText()), top, skip);
										
										dbManager.closeDB();
										Message message = new Message();
										message.what = EQUI_QUERY_SUCCESS;
										mHandler.sendMessage(message);
									}
								});
								t.start();
							} else {
								tipShowStr = result;
								preHandler.sendEmptyMessage(1010);
							}
						} else {
							tipShowStr = result;
							preHandler.sendEmptyMessage(1010);
						}
					}

					@Override
					public void onFail(String msg) {
						// On failure the wait dialog is dismissed here before the message is
						// reported as 1010.
						WaitTool.dismissDialog();
						tipShowStr = msg;
						preHandler.sendEmptyMessage(1010);
					}
				});
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	public void BtnClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		// 取消取消
		case R.id.cancel:
			finish();
			break;
		// 扫码
		case R.id.scan:
			intent = new Intent();
			intent.setClass(EquipmentListActivity.this, ScanActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 1 equals SCANNIN_GREQUEST_CODE, which onActivityResult checks.
			startActivityForResult(intent, 1);
			break;
		// 收藏
		case R.id.shoucang:
			// Turning the filter off shows the paged list again. Turning it on reads every
			// matching row unpaged, so starred items beyond the loaded pages are included; the
			// adapter then keeps only ProductIds that starMap lists for the current user.
			if (isEnshrine) {
				isEnshrine = false;
				// With isEnshrine false the adapter uses list itself, so later pages are appended
				// to what is shown.
				adapter = new EquipmentListContentAdapter(context, list, starMap, isEnshrine);
				listView.setAdapter(adapter);
				shoucang.setTextColor(getResources().getColor(R.color.unEnshrine));
			} else {
				isEnshrine = true;
				DBManager dbManager = new DBManager(context);
				ArrayList<Map<String, Object>> queryAllEquipment = dbManager.queryAllEquipment(CommonUtils.To_String(searchValue.getText()));
				dbManager.closeDB();
				adapter = new EquipmentListContentAdapter(context, queryAllEquipment, starMap, isEnshrine);
				listView.setAdapter(adapter);
				shoucang.setTextColor(getResources().getColor(R.color.isEnshrine));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 扫码触发事件
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == SCANNIN_GREQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = intent.getExtras();
				// The scanned text only fills the search field; nothing is queried until the
				// search button is pressed.
				searchValue.setText(bundle.getString("result"));
			}
		}
	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public void activityFinish() {
		finish();
	}

	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// When opened to pick equipment for a service order, the ProductId goes back to the
			// caller in the same intent. Both branches let getItemAtPosition account for the header
			// row the pull-to-refresh list puts before the data.
			if (CreateServiceOrderF) {
				Intent intent = getIntent();
				intent.putExtra("Equipmentid",
						((Map<String, Object>) parent.getItemAtPosition(position)).get("ProductId").toString());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ListView lv = (ListView) parent;
				Map<String, Object> equipmentMap = (Map<String, Object>) lv
						.getItemAtPosition(position);
				String productId = equipmentMap.get("ProductId").toString();
				// OBJECT_ID is sent empty, so only PRODUCT_ID identifies the device.
				String url = CommonUtils.getNewRfcUrlHeader(context) + String.format("/CrmServForm/mo/device?OBJECT_ID=%s&PRODUCT_ID=%s", "", productId);
				WebActivity.start(context, url);
			}
		}
	}

	private ArrayList<Map<String, Object>> getDataFromLocal() {

		// Returns null when table_equipment does not exist; otherwise returns the page at skip for
		// the search text, which may be empty. onCreate treats either case as a reason to
		// download.
		DBManager dbManager = new DBManager(context);
		ArrayList<Map<String, Object>> queryEquipmentList = null;
		boolean exist = tabIsExist(dbManager.getSqliteDatabase(),
				"table_equipment");
		if (exist) {

			queryEquipmentList = dbManager.queryEquipmentList(
					CommonUtils.To_String(searchValue.getText()), top, skip);
		}
		dbManager.closeDB();
		return queryEquipmentList;
	}

	/**
	 * 判断表是否存在
	 */
	public boolean tabIsExist(SQLiteDatabase db, String tableName) {
		// Counts sqlite_master entries of type table with the trimmed name. A null name or any
		// exception from the query gives false, and the callers that check it then create the
		// table.
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
			cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	// Loads the page at the current skip off the UI thread, and onPostExecute appends it to the
	// shown rows. A negative skip returns null, which onPostExecute treats as a request before the
	// first page.
	private class GetDataTask extends
			AsyncTask<Void, Void, List<Map<String, Object>>> {
		// 后台处理部分
		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			if (skip < 0) {
				return null;
			}
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			DBManager dbManager = new DBManager(context);
			ArrayList<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
			lists = dbManager.queryEquipmentList(
					CommonUtils.To_String(searchValue.getText()), top, skip);
			dbManager.closeDB();
			return lists;
		}

		// 这里是对刷新的响应
		// 根据AsyncTask的原理,onPostExecute里的result的值就是doInBackground()的返回值
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			if (result != null) {
				if (result.size() > 0) {
					// The new page is appended to the shown rows.
					list.addAll(result);
					// No adapter yet: one is built on the shared list, with the current starred
					// mode.
					if (adapter == null) {
						adapter = new EquipmentListContentAdapter(context, list,
								starMap, isEnshrine);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					ToastTool.showShortBigToast(
							context,
							context.getResources().getString(
									R.string.page_no_data));
					// Empty page: step back so the next pull asks for the same offset again.
					skip = skip - top;
				}
				// 关闭下拉刷新的view
				listView.onRefreshComplete();
				super.onPostExecute(result);
			} else {
				if (skip < 0) {
					ToastTool.showShortBigToast(
							context,
							context.getResources().getString(
									R.string.page_first_page));
					// A negative offset is reset to the first page after the toast.
					skip = 0;
				}
				listView.onRefreshComplete();
			}
		}
	}

	private int getDataCount() {
		// Counts all stored rows matching the search text, not just the loaded pages.
		DBManager dbManager = new DBManager(context);
		int queryEquipmentList = 0;
		queryEquipmentList = dbManager
				.queryEquipmentCount(CommonUtils.To_String(searchValue
						.getText()));
		dbManager.closeDB();
		return queryEquipmentList;
	}
	
	/** 设备收藏 */
	private Map<String, Object> getEquipmentEnshrine() {
		// Makes sure the star table exists and has a row. If the query returns null, an empty map
		// is inserted and the table is read again, and that second result is returned.
		DBManager dbManager = new DBManager(context);
		boolean exist = tabIsExist(dbManager.getSqliteDatabase(),
				"table_sanycrm");
		if(!exist){
			dbManager.createEnshrineTable();
		}
		Map<String, Object> queryEquipmentList = dbManager.queryEquipmentEnshire();
		if (queryEquipmentList == null) {
			Map<String, Object> insertMap = new HashMap<String, Object>();
			dbManager.insertEquipmentEnshire(insertMap);
			queryEquipmentList = dbManager.queryEquipmentEnshire();
		}
		dbManager.closeDB();
		return queryEquipmentList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			// Refresh clears the shown rows at once and downloads again from the first page. The
			// notify keeps stale rows from showing during the wait.
			skip = 0;
			if (list != null) {
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			WaitTool.showLongDialog(context,
					this.getString(R.string.jiazaizhong),
					EquipmentListActivity.this);
			searchData();
			break;
		case R.id.btn_search:
			if (list == null) {
				return;
			}
			DBManager db = new DBManager(context);
			// In starred mode the search uses the unpaged query and a new adapter. Otherwise it
			// resets to the first page and refills the shared list. The adapter is then notified,
			// or built when none exists yet.
			if (isEnshrine) {
				// This local list hides the field, so the paged list stays unchanged while the
				// starred view shows.
				ArrayList<Map<String, Object>>  list = db.queryAllEquipment(CommonUtils.To_String(searchValue.getText()));
				adapter = new EquipmentListContentAdapter(context, list, starMap, isEnshrine);
				listView.setAdapter(adapter);
			} else {
				skip = 0;
				ArrayList<Map<String, Object>> list = db.queryEquipmentList(
						CommonUtils.To_String(searchValue.getText()), top, skip);
				if (this.list != null) {
					this.list.clear();
				}
				this.list.addAll(list);
				if (adapter == null) {
					showListView();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			db.closeDB();	
			break;
		default:
			break;
		}		
	}
	
	// Request code checked in onActivityResult; it has the same value as the literal 1 that the
	// scan button passes.
	private final static int SCANNIN_GREQUEST_CODE = 1;  
	
	// Created on the UI thread, so the download thread's result can be shown here. An empty
	// download shows only a toast and leaves the current adapter in place.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == EQUI_QUERY_SUCCESS) {
				WaitTool.dismissDialog();
				if (list == null || list.size() == 0) {
					ToastTool.showShortBigToast(context,
							R.string.page_no_data);
				} else {
					showListView();
					isFirstPost = false;
				}
			}
		}
	};
}
