/*
 * Shows the signed-in user's customers as a paged list fetched from a remote RFC search service,
 * with a second mode that lists favourite customers from the local database instead. A search
 * fetch is sent with flag 1 and a delete with flag 2. Both answers arrive in getRfcDataSucess,
 * which branches on that flag. Search rows are parsed by insertDbThread off the UI thread. Both
 * paths end in updateResultsInUi via mHandler. The shared fields skip, searchString, dBpNumber,
 * dPosition and isEnshrine carry state between the click handlers and those callbacks, so a delete
 * relies on onItemLongClick having set dBpNumber and dPosition first.
 */
package com.selbelia.crm.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DBManager;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.customer.adapter.CustomerListContentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerListActivity extends BastActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IWaitParent,
		AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private ArrayList<Map<String, Object>> dataList;
	private PullToRefreshListView mPullToRefreshListView;

	private Context context;
	private CustomerListContentAdapter adapter;
	private int top = 20;// 一次请求条目
	private int skip = 0;// 从第几条开始请求
	/**
	 * Value of EV_SUBRC from the last delete answer; 0 means the delete succeeded and 4 makes
	 * updateResultsInUi show errormessage in a dialog.
	 */
	private int errorcode;
	private boolean isEnshrine = false;// 是否查看收藏客户
	/**
	 * Flag of the last finished request, 1 for a search page and 2 for a delete, read by
	 * updateResultsInUi to choose its branch.
	 */
	private int threadflag1 = 0;
	private int index = 0;
	/**
	 * BpNumber and list position of the row being deleted, kept from the long-press until the
	 * delete answer comes back.
	 */
	private String dBpNumber="";
	private int dPosition;
	private String errormessage = "";
	private TextView enShrineTextView;
	private TextView contactTextView;
	/**
	 * Favourite-customer map from the local database, handed to each new adapter and re-read
	 * before most list rebuilds.
	 */
	private Map<String, Object> starMap;
	private EditText searchValue;//搜索值
	/**
	 * Search text sent with every page request; it changes only on a search in the all-customers
	 * mode, so later pulls reuse it even if the box text has changed.
	 */
	private String searchString="";//搜索的字符串
	/**
	 * Server total from COUNT_ET_RESULT, shown in the title and lowered by one on each successful
	 * delete.
	 */
	private int totalcount = 0;
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		if (threadflag1 == 2) {
			if (errorcode == 4) {
				PromptDialog dialog = new PromptDialog(context, getString(R.string.tishi),
						errormessage, CustomerListActivity.this, false);
				dialog.show();
			}
			String title = CommonUtils.setTitleCount(
					getString(R.string.wodekehu), totalcount);
			contactTextView.setText(title);
		} else {
			starMap = getCustomerEnshrine();
			adapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
			String title = CommonUtils.setTitleCount(
					getString(R.string.wodekehu), totalcount);
			contactTextView.setText(title);
		}
	}

	/**
	 * Wires the buttons, builds the list and starts loading the first page behind a wait dialog;
	 * the refresh button gets a listener but is hidden here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_list);
		((TextView) findViewById(R.id.titleContent)).setText(getString(R.string.wodekehu));
		contactTextView = (TextView) findViewById(R.id.customer_mylxr_value);
		searchValue = (EditText) findViewById(R.id.searchValue);
		searchValue.setHint(getString(R.string.kehumingchenghaoma));
		((Button) findViewById(R.id.backBtn)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_refresh)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_refresh)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_search)).setOnClickListener(this);
		((TextView) findViewById(R.id.txtAdd)).setOnClickListener(this);
		enShrineTextView = (TextView) findViewById(R.id.customer_sc_value);
		enShrineTextView.setOnClickListener(this);
		context = this;
		dataList = new ArrayList<Map<String, Object>>();
		initView();
		WaitTool.showLongDialog(context, getString(R.string.jiazaizhong), this);
		getData();
	}

	/**
	 * Called before the first getData so the adapter already holds the empty dataList that later
	 * pages are appended to.
	 */
	private void initView() {
		starMap = getCustomerEnshrine();
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_customer_listview);
		adapter = new CustomerListContentAdapter(context, dataList, starMap,
				true, isEnshrine);
		mPullToRefreshListView.setAdapter(adapter);
		// BOTH enables the pull-down refresh and the pull-up next page that onRefresh tells apart.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnItemLongClickListener(this);
	}

	/**
	 * A pull-down restarts from skip 0 on an emptied list. A pull-up moves skip forward by one
	 * page, e.g. 0 to 20, so the next request asks for rows 20 to 39 and appends them.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		if (refreshView.isHeaderShown()) {// 下拉加载
			skip = 0;
			// 下拉加载
			dataList.clear();
			getData();
		} else {// 上拉加载
			skip += top;
			getData();
		}
	}

	/**
	 * Records which request failed and shows a toast; no UI update is posted here.
	 */
	@Override
	public void getRfcDataFail(int threadflag) {
		this.threadflag1 = threadflag;
		ToastTool
				.showShortBigToast(context, R.string.jiekouqingqiucuowu);
	}

	/**
	 * After a new ticket arrives, this always re-issues the search request, whichever request ran
	 * into the login page.
	 */
	@Override
	public void authenticationGetSucess() {// 获取ticket
		WaitTool.showDialog(context, null, this);
		getData();
	}

	/**
	 * Routes every RFC answer. A login page triggers a ticket fetch. With flag 1 a search page is
	 * parsed on a worker thread. With flag 2 a delete answer is checked and the row removed. A
	 * null answer only posts the UI update.
	 */
	@Override
	public void getRfcDataSucess(int threadflag) {
		LogTool.e("nnnnnnnnnnnnncccc11111111111c"
				+ this.RfcResponse);
		this.threadflag1 = threadflag;
		if (RfcResponse != null) {
			if (RfcResponse.contains(context.getResources().getString(R.string.dengluyemian))) {
				// Counts responses that came back as the login page. The first three fetch a new
				// ticket; the fourth and later only show a toast. Any other response resets
				// the count.
				index++;
				if (index>3) {//如果连续3次ticket过期就不再请求
					ToastTool.showShortBigToast(context,
							R.string.jiekouqingqiucuowu);
				} else {
					getTicketTocken(false);
				}
			} else {
				index = 0;
				if (this.threadflag1 == 1) {
					new Thread(new insertDbThread()).start();
				} else {
					LogTool.e("xxxxxxxxxxxxxxxx"+RfcResponse);
					Map<String, Object> map = CommonUtils.json2Map(RfcResponse);
					errorcode = CommonUtils.To_Int(map.get("EV_SUBRC"));
					LogTool.e("hhhhhhhhhhhhhhhhhh"+errorcode);
					Map<String, Object> errormessagemap = (Map<String, Object>) map
							.get("ES_RETURN");
					// On success the customer is removed from the local database first, so a
					// favourites query run afterwards no longer returns it.
					if (errorcode == 0) {
						LogTool.e("ssssssssssssssxxxxxxxx");
						DBManager manager = new DBManager(context);
						manager.deleteCustomer(dBpNumber);
						if (isEnshrine) {
							// This local list shadows the field; the favourites view is rebuilt
							// from the database while the field list below still loses the row.
							ArrayList<Map<String, Object>> dataList = manager.queryAllCustomer(CommonUtils.To_String(searchValue.getText()));
							adapter = new CustomerListContentAdapter(context,
									dataList, starMap, true, isEnshrine);
							mPullToRefreshListView.setAdapter(adapter);
							// 如果是查看收藏客户的删除 则 设置查看更多无效
							mPullToRefreshListView
									.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						totalcount--;
						// In the all-customers view the list view's position counts the pull-to-refresh
						// header row, so the data index is one less, e.g. position 3 removes dataList item 2.
						if (!isEnshrine) {
							dataList.remove(dPosition -1);
						} else {
							// In favourites mode the position belongs to another list, so every
							// all-customers row with the deleted BpNumber is removed instead,
							// walking backwards so removals do not shift indexes still to be
							// checked.
							for (int i = dataList.size() - 1; i >= 0; i--) {
								if (dBpNumber.equals(CommonUtils.To_String(dataList.get(i).get("BpNumber")))) {
									dataList.remove(i);
								}
							}
						}
						adapter.notifyDataSetChanged();
						manager.closeDB();
					} else {
						// ES_RETURN is read only on failure, for the message shown by
						// updateResultsInUi.
						errormessage = CommonUtils.To_String(errormessagemap.get("MESSAGE"));
					}
					mHandler.post(mUpdateResults);
				}
			}
		} else {
			mHandler.post(mUpdateResults);
		}
	}

	/**
	 * Runs off the UI thread. It copies the upper-case server keys into the camel-case keys that
	 * the adapter and the click handlers read, then posts the rows and the UI update.
	 */
	class insertDbThread implements Runnable {
		@Override
		public void run() {
			List<Map<String, Object>> rows = new ArrayList<>();
			try {
				// Expects ET_RESULT to be a list of row maps and COUNT_ET_RESULT to hold the total
				// across all pages.
				Map<String, Object> map = CommonUtils.json2Map(RfcResponse);
				List<Map<String, Object>> dataList2 = (List<Map<String, Object>>) map
						.get("ET_RESULT");
				totalcount = CommonUtils.To_Int_ERROR(CommonUtils.json2Map(RfcResponse).get("COUNT_ET_RESULT"));
				for (Map<String, Object> map2 : dataList2) {
					map2.put("BpNumber", CommonUtils.To_String(map2.get("BP_NUMBER")));
					map2.put("PartnerName", CommonUtils.To_String(map2.get("PARTNER_NAME")));
					map2.put("Mobilenum", CommonUtils.To_String(map2.get("MOBILENUM")));
					map2.put("BpType", CommonUtils.To_String(map2.get("BP_TYPE")));
					map2.put("Address", CommonUtils.To_String(map2.get("ADDRESS")));
					map2.put("Country", CommonUtils.To_String(map2.get("COUNTRY")));
					rows.add(map2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The rows go in on the UI thread, which the list view reads them on.
			mHandler.post(() -> {
				dataList.addAll(rows);
				mUpdateResults.run();
			});
		}
	}

	/**
	 * Reads the favourites map from the database. If none is stored yet, an empty map is inserted
	 * and read back, so callers get the stored record on first use. It also sets the starMap field
	 * to that empty map.
	 */
	private Map<String, Object> getCustomerEnshrine() {
		DBManager manager = new DBManager(context);
		Map<String, Object> map = manager.queryCustomerEnshire();
		if (null == map) {
			starMap = new HashMap<String, Object>();
			manager.insertCustomerEnshire(starMap);
			map = manager.queryCustomerEnshire();
		}
		manager.closeDB();
		return map;
	}

	/**
	 * Requests one page of skip and top with body {"IS_SEARCH":{USERNAME, FLAG, LANGU,
	 * ATTRIBUTE1}}, where ATTRIBUTE1 carries searchString; the answer comes back with flag 2's
	 * sibling flag 1.
	 */
	private void getData() {
		String url = CommonUtils.getNewRfcUrl(context)+ "ZFM_R_MOB_ACCOUNT_SEARCH&skip="+skip +"&top="+top;
		Map<String, String> params = new HashMap<String, String>();
		//参数JSON
		Map<String, Object> map = new HashMap<String, Object>(); 
		Map<String, Object> map1 = new HashMap<String, Object>();
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("USERNAME", SanyCrmApplication.getInstance().getCurrentUserId());
		map2.put("FLAG", SanyCrmApplication.getInstance().getVersionType());
		map2.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		map2.put("ATTRIBUTE1", searchString);
		map1.put("IS_SEARCH", map2);
		String json = new Gson().toJson(map1);
		params.put("paramMapJson", json);
		getRfcResponseData(url, json, 1);
	}
	/**
	 * 删除客户
	 * @param BpNumber
	 */
	private void deletecustomer(String BpNumber) {
		String url = CommonUtils.getNewRfcUrl(context)
				+ "ZFM_R_MOB_ACCOUNT_MAINTENENCE";
		Map<String, String> params = new HashMap<String, String>();
		// 参数JSON
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> msisdn1 = new HashMap<String, String>();
		Map<String, String> msisdn2 = new HashMap<String, String>();
		msisdn2.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		msisdn2.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		msisdn2.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		map.put("IS_BASE", msisdn2);
		map.put("IV_RESPON_D", "X");
		map.put("ES_BPNUMBER", BpNumber);
		String json = new Gson().toJson(map);
		params.put("paramMapJson", json);
		LogTool.e("555555555555"+json);
		getRfcResponseData(url, json, 2);
	}

	// 新建业务伙伴类型
	private void getCustomerType() {
		// Index 0 opens personal-customer creation and index 1 enterprise creation. An empty
		// version type selects the Create* screens, any other the CustomerCreate* screens.
		final String[] items = { getString(R.string.gerenkehu), getString(R.string.qiyekehu) };

		AlertDialog.Builder listDialog = new AlertDialog.Builder(context);
		listDialog.setTitle(getString(R.string.chuangjianxinkehu));
		listDialog.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {// 点击事件
				Intent intent = new Intent();
				if (which == 0) {
					if ("".equals(SanyCrmApplication.getInstance()
							.getVersionType())) {
						intent.setClass(context, CreatePersonActivity.class);
					} else {
						intent.setClass(context,
								CustomerCreatePersonalActivity.class);
					}
					intent.putExtra("userType", "0");
				} else if (which == 1) {
					if ("".equals(SanyCrmApplication.getInstance()
							.getVersionType())) {
						intent.setClass(context,
								CreateEnterpriseActivity.class);
					} else {
						intent.setClass(context,
								CustomerCreateCompanyActivity.class);
					}
					intent.putExtra("userType", "1");
				}
				intent.putExtra("activityFlag", "create");
				startActivity(intent);
			}
		});
		listDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.btn_refresh:
			index = 0;
			skip = 0;
			dataList.clear();
			WaitTool.showLongDialog(context,
					getString(R.string.jiazaizhong), this);
			getData();
			break;
		// In favourites mode the search filters the local database by the box text straight away.
		// Otherwise it stores the text, resets paging and asks the server for page one.
		case R.id.btn_search:
			starMap = getCustomerEnshrine();
			if (isEnshrine) {
				DBManager manager = new DBManager(context);
				ArrayList<Map<String, Object>> dataList = manager.queryAllCustomer(CommonUtils.To_String(searchValue.getText()));
				manager.closeDB();
				adapter = new CustomerListContentAdapter(context, dataList, starMap, true, isEnshrine);
				mPullToRefreshListView.setAdapter(adapter);
			} else {
				searchString = CommonUtils.To_String(searchValue.getText());
				skip = 0;
				dataList.clear();
				adapter.notifyDataSetChanged();
				WaitTool.showLongDialog(context, getString(R.string.jiazaizhong), this);
				getData();
			}
			break;
		// Switches between the two modes. Going back to all customers reuses the paged list and
		// re-enables paging. Going to favourites queries the database and disables pull paging,
		// since the whole set is read at once.
		case R.id.customer_sc_value:
			starMap = getCustomerEnshrine();
			if (isEnshrine) {
				isEnshrine = false;
				adapter = new CustomerListContentAdapter(context, dataList, starMap, true, isEnshrine);
				mPullToRefreshListView.setAdapter(adapter);
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				enShrineTextView.setTextColor(getResources().getColor(R.color.unEnshrine));
			} else {
				isEnshrine = true;
				DBManager manager = new DBManager(context);
				ArrayList<Map<String, Object>> dataList = manager.queryAllCustomer(CommonUtils.To_String(searchValue.getText()));
				manager.closeDB();
				adapter = new CustomerListContentAdapter(context, dataList, starMap, true, isEnshrine);
				mPullToRefreshListView.setAdapter(adapter);
				// 如果是查看收藏客户 则 设置查看更多无效
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				enShrineTextView.setTextColor(getResources().getColor(R.color.isEnshrine));
			}
			break;
		case R.id.txtAdd:
			getCustomerType();
			break;

		default:
			break;
		}
	}

	/**
	 * When started with from=choose, the picked row's fields go back on this activity's own intent
	 * and the screen closes; otherwise the customer detail opens with request code 4.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, Object> itemAtPosition = (Map<String, Object>) ((ListView) parent)
				.getItemAtPosition(position);
		if ("choose".equals(getIntent().getStringExtra("from"))) {// 跳转至选择页面
			Intent intent = getIntent();
			intent.putExtra("BpType", itemAtPosition.get("BpType").toString());
			intent.putExtra("PartnerName",
					itemAtPosition.get("PartnerName").toString());
			intent.putExtra("Address", itemAtPosition.get("Address").toString());
			intent.putExtra("BpNumber",
					itemAtPosition.get("BpNumber").toString());
			intent.putExtra("Mobilenum",
					itemAtPosition.get("Mobilenum").toString());
			intent.putExtra("Country", CommonUtils.To_String(itemAtPosition.get("Country")));
			setResult(RESULT_CANCELED, intent);
			finish();
		} else {// 跳转至客户中心详
			Intent intent = new Intent();
			intent.setClass(context, CustomerCenterActivity.class);
			intent.putExtra("BpType", itemAtPosition.get("BpType").toString());
			intent.putExtra("PartnerName",
					itemAtPosition.get("PartnerName").toString());
			intent.putExtra("Address", itemAtPosition.get("Address").toString());
			intent.putExtra("BpNumber",
					itemAtPosition.get("BpNumber").toString());
			intent.putExtra("Mobilenum",
					itemAtPosition.get("Mobilenum").toString());
			startActivityForResult(intent,4);
		}
	}

	/**
	 * Handles only request 4 and only when isInternal is true. Every row whose BpNumber equals the
	 * returned bpnumber gets the edited address, phone and name, and is redrawn.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		Bundle extras = data.getExtras();
		if(extras == null) return;
		if (SanyCrmApplication.isInternal()) {
			switch (requestCode) {
			case 4:
				String bpnumber= CommonUtils.To_String(extras.get("bpnumber"));
				Map<String,Object> map;
				for(int i=0;i<dataList.size();i++){
					map = dataList.get(i);
					if(map.get("BpNumber").toString().equals(bpnumber)){
						map.put("Address", CommonUtils.To_String(extras.get("address")));
						map.put("Mobilenum",CommonUtils.To_String( extras.get("phone")));
						map.put("PartnerName",CommonUtils.To_String( extras.get("name")));
						dataList.set(i, map);
						adapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void activityFinish() {
		finish();
	}

	/**
	 * Returning true consumes the long press, so onItemClick does not also fire. The row is looked
	 * up again when the sheet item is tapped, and its position is kept for the delete handler.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View itemView, int itemPosition, long itemId) {
		final AdapterView<?> parent = adapterView;
		final int position = itemPosition;
		new ActionSheetDialog(context)
				.builder()
				.setCancelable(false)
				.addSheetItem(getString(R.string.shanchu),
						ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Map<String, Object> itemAtPosition = (Map<String, Object>) ((ListView) parent).getItemAtPosition(position);
						dBpNumber = CommonUtils.To_String(itemAtPosition.get("BpNumber"));
						dPosition = position;
						WaitTool.showLongDialog(context, getString(R.string.jiazaizhong), CustomerListActivity.this);
						deletecustomer(CommonUtils.To_String(itemAtPosition.get("BpNumber")));
					}
				}).show();
		return true;
	}
	@Override
	public void waitDialogCanced() {
		
	}
}
