/*
 * Shows a paged list of overseas parts orders fetched from the RFC function ZFM_R_MOB_FSV0002,
 * filtered by the extras of the launching intent. searchData sends the request. getRfcDataSucess
 * either retries authentication when the response contains the login-page text or starts
 * analysisJsonThread, which swaps coded fields for display text from four local lookup lists. That
 * thread then posts the rows and a screen update through mHandler. Pulling up from the end
 * advances skip by top and appends the next page. A RESULT_OK return from the detail screen clears
 * the rows and reloads from the first page.
 */
package com.selbelia.crm.overseas.ordermanage;

import android.app.Activity;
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
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverseasPartsOrderListActivity extends BastActivity implements IWaitParent, View.OnClickListener, View.OnTouchListener, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener{

	private PullToRefreshListView listView;
	private TextView txtTitleContent;
	private Button btnBack;
	/**
	 * Page size sent as "top". skip is the offset sent with it and grows by top for each extra
	 * page: 0, 20, 40.
	 */
	private int top = 20;
	private int skip = 0;
	private Context context;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private int threadflag1;
	private SanyCrmApplication app;
	/**
	 * Counts responses that came back as the login page. Re-authentication is tried only while the
	 * count is at most 3, and nothing in this class resets it.
	 */
	private int index = 0;
	/**
	 * Code-to-text lookup tables read from the local database; analysisJsonThread uses them on
	 * each returned row.
	 */
	private List<DropData> listType = new ArrayList<DropData>();
	private List<DropData> listStatus = new ArrayList<DropData>();
	private List<DropData> CountryList = new ArrayList<DropData>();
	private List<DropData> YRegionList = new ArrayList<DropData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_list);
		app = SanyCrmApplication.getInstance();
		context = this;
		initView();
		
		//下拉框
		listType = CommonUtils.getDataBaseData(context, "strClass", "=", "YFSV_PJDDLX");
		listStatus = CommonUtils.getDataBaseData(context, "strClass", "=", "YP000001");	//项目状态
		CountryList = CommonUtils.getDataBaseData(context, "strClass", "=", "COUNTRY");//国家
		YRegionList = CommonUtils.getDataBaseData(context, "strClass", "=", "YREGION");//区域
		// The keys map to the view IDs in order. PROCESS_TYPE_DES is added during parsing, and
		// STATUS, ZZFSVF_REGION and ZZLAND1 are overwritten with display text.
		adapter = new SimpleAdapter(this, list, R.layout.overseas_parts_order_list_item, new String[]{
				"OBJECT_ID","PROCESS_TYPE_DES","STATUS", "PO_NUMBER_UC", "ZZFSVF_REGION","ZZLAND1"
				
		}, new int[]{R.id.orderid, R.id.ordertype, R.id.status, R.id.external, R.id.regional, R.id.country});
		listView.setAdapter(adapter);
		WaitTool.showDialog(context, null, this);
		searchData();
	}
	
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		// The "no record" toast shows only when no rows are held at all, not when a later page
		// adds nothing.
		if (list.isEmpty()) {
			ToastTool.showShortBigToast(context, R.string.hint_not_record);
		}
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		btnBack = (Button) findViewById(R.id.backBtn);
		
		btnBack.setOnTouchListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// With only PULL_FROM_END enabled, the pull gesture is used only to load the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		txtTitleContent.setText(R.string.haiwaipeijiandingdan);
	}
	
	/**
	 * 查询线程
	 */
	class QueryThread implements Runnable {
		@Override
		public void run() {
			searchData();
		}
	}
	
	public void searchData(){
		// The function name and the paging values skip and top travel in the URL query, while the
		// user data and search filters go in the JSON body.
		String url = CommonUtils.getNewRfcUrlHeader(context) + CommonConstant.CRM_RFC_URL + "ZFM_R_MOB_FSV0002" + "&skip=" + skip + "&top=" + top;
		Map<String, String> map = new HashMap<String, String>();
		Map<String, Object> paramMapJson = new HashMap<String, Object>();
		
		Map<String, Object> co = new HashMap<String, Object>();
		Map<String, Object> jex = new HashMap<String, Object>();
		
		co.put("USER", app.getCurrentUserId());
		co.put("FLAG_F", app.getVersionType());
		co.put("LANGU", app.getLanguageType());
		
		// Search filters come from the launching intent's extras, read again on every page
		// request.
		jex.put("OBJECT_ID",getIntent().getStringExtra("ObjectId_input"));
		jex.put("STATUS",getIntent().getStringExtra("Status"));
		jex.put("PROCESS_TYPE",getIntent().getStringExtra("Order_Type"));
		jex.put("CREATED_AT",getIntent().getStringExtra("Create_Date"));
		
		paramMapJson.put("IS_BASE", co);
		paramMapJson.put("IS_SEARCH", jex);
		
		Gson gson = new Gson();
		String paramJson = gson.toJson(paramMapJson);
		map.put("paramMapJson", paramJson);
		
		LogTool.e("555755775"+url);
		
		getRfcResponseData(url, paramJson, 1);
	}
	
	/**
	 * Runs off the UI thread and has the parsed rows appended to list. If a row lacks any of the four
	 * coded keys, toString() throws and the catch ends the loop. Rows already added are kept.
	 */
	class analysisJsonThread implements Runnable {
		@Override
		public void run() {
			Map<String, Object> jsonMap = new HashMap<String, Object>();
			try {
				jsonMap = CommonUtils.json2Map(RfcResponse);
				// If ET_RESULT is missing, json is null and the loop throws inside the try, so no
				// rows are added but the update below is still posted.
				List<Map<String, Object>> json = (List<Map<String, Object>>) jsonMap.get("ET_RESULT");
				for (Map<String, Object> dataMap : json) {
					// PROCESS_TYPE itself keeps its code, because onItemClick passes it on to the
					// detail screen.
					dataMap.put("PROCESS_TYPE_DES", CommonUtils.getDropValue(dataMap.get("PROCESS_TYPE").toString(),listType));
					dataMap.put("STATUS", CommonUtils.getDropValue(dataMap.get("STATUS").toString(),listStatus));
					dataMap.put("ZZLAND1", CommonUtils.getDropValue(dataMap.get("ZZLAND1").toString(),CountryList));
					dataMap.put("ZZFSVF_REGION", CommonUtils.getDropValue(dataMap.get("ZZFSVF_REGION").toString(),YRegionList));
					// added on the UI thread, which the list view reads the rows on
					mHandler.post(() -> list.add(dataMap));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Posted after every row add, so the handler's in-order queue runs the list update
			// only once all rows of this page are in list.
			mHandler.post(mUpdateResults);
		}
	}
	

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.backBtn) {
			CommonUtils.setBackOnTouch(btnBack, event, this);
		}
		return false;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		//上拉加载更多
		if (!refreshView.isHeaderShown()) {
			// For example, the first page uses skip 0; the first pull sets skip to 20 and asks for
			// up to 20 more rows, which are appended to list.
			skip = skip + top ;
			Thread queryThread = new Thread(new QueryThread());
			queryThread.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the detail screen opened in onItemClick. On RESULT_OK, paging restarts
		// from skip 0 with an empty list.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				if (list != null) {
					list.clear();// 清空列表
				}
				skip = 0;
				WaitTool.showDialog(context, null, this);
				Thread queryThread = new Thread(new QueryThread());
				queryThread.start();
			}
		}
	}

	@Override
	public void authenticationGetSucess() {
		WaitTool.showDialog(context, null, this);
		searchData();
		
	}

	@Override
	public void getRfcDataFail(int flag) {
		threadflag1 = flag;
		ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
	}

	@Override
	public void getRfcDataSucess(int flag) {
		LogTool.e("nnnnnnnnnnnnnccccc"+RfcResponse);
		threadflag1 = flag;
		if (RfcResponse != null) {
				//登录页面
				if (RfcResponse.contains(getString(R.string.dengluyemian))) {
						// Once index passes 3, a login-page response is ignored and no screen
						// update is posted.
						index ++;
					if (index <= 3) {
						getTicketTocken(false);
					}
				} else {
					Thread analysisJsonThread = new Thread(new analysisJsonThread());
					analysisJsonThread.start();
				}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int position_detail;
		Map<String, Object> item;
		// The clicked position is shifted by one because the pull-to-refresh list counts an extra
		// row before the data; clicked position 1 maps to list index 0.
		position_detail = position-1;

		item = list.get(position_detail);
		
		Intent intent = new Intent();
		intent.putExtra("ObjectId",CommonUtils.To_String(item.get("OBJECT_ID")));
		intent.putExtra("ProcessType",CommonUtils.To_String(item.get("PROCESS_TYPE")));
		intent.putExtra("type","details");
		intent.setClass(this, OverseasPartsDetailActivity.class);
		startActivityForResult(intent, 0);
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void waitDialogCanced() {
		
	}

}
