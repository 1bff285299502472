/*
 * Shows the prices of one part, identified by the Matnr intent extra, in a pull-to-refresh list
 * that loads further pages when pulled from the end. onCreate binds a SimpleAdapter to the shared
 * list and calls searchData. searchData requests one page by skip and top, appends the
 * deduplicated rows and sets returnFlag before posting the UI update. updateResultsInUi then reads
 * returnFlag to refresh the list or show an error, and it ends the refresh in every case. On
 * failure, skip is stepped back so the same page can be requested again.
 */
package com.selbelia.crm.partsserach;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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

public class PartsPriceListActivity extends BastActivity implements View.OnTouchListener,IWaitParent,PullToRefreshBase.OnRefreshListener<ListView>{

	private Button btnBack;
	private SanyCrmApplication app;
	private Context context;
	/**
	 * Backs the adapter. Rows are only ever appended, one page after another.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private PullToRefreshListView listView;
	private SimpleAdapter adapter;
	/**
	 * Page size. skip is the offset and grows by top on each end pull, for example 0, 20, 40.
	 */
	private int top = 20; 
	private int skip = 0; 	
	/**
	 * 0 means the new rows are in the list, and 4 means ErrorMessage holds the failure text. It
	 * must be set before each post, since updateResultsInUi switches on it.
	 */
	private int returnFlag;
	private String ErrorMessage = "";
	private TextView txtpartscode;
	private TextView txtpartsdescription;
	private TextView titleContent;
	
	private SanyService service;
	/**
	 * MAKTX of the last row in the latest successful page. It fills the description only when the
	 * intent gave none.
	 */
	private String maktx = "";

	class QueryThread implements Runnable{
		@Override
		public void run() {
			getData();
		}
	}

	@Override
	public void updateResultsInUi() {
		switch (returnFlag) {
		case 0:
			// Checks the whole list, so the no-record toast appears only while nothing has loaded
			// at all, not when a later page comes back empty.
			if (list.isEmpty()) {
				ToastTool.showShortBigToast(context,
						R.string.hint_not_record);
			} 
			adapter.notifyDataSetChanged();
			if(CommonUtils.To_String(txtpartsdescription.getText()).equals("")){
				txtpartsdescription.setText(maktx);
			}
			break;
		case 4:
			ToastTool.showShortBigToast(context, ErrorMessage);
			break;
		default:
			break;
		}
		// Runs for every returnFlag value, so the pull indicator is released after success and
		// failure alike.
		listView.onRefreshComplete();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.backBtn);

		btnBack.setOnTouchListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listView);

		titleContent = (TextView) findViewById(R.id.titleContent);
		titleContent.setText(R.string.peijianjiagechaxun);
		txtpartscode = (TextView) findViewById(R.id.partscode);
		txtpartsdescription = (TextView) findViewById(R.id.partsdescription);
		
		txtpartscode.setText(getIntent().getStringExtra("Matnr"));
		txtpartsdescription.setText(getIntent().getStringExtra("Maktx"));
		listView.setOnRefreshListener(this);
		// Only a pull from the bottom triggers onRefresh, which loads the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partsprice_list);
		context = this;
		app = SanyCrmApplication.getInstance();
		initView();

		// The adapter reads the ZorgTxt and Zprice keys that onSuccess copies into each row.
		adapter = new SimpleAdapter(
				this, list, R.layout.item_parts_price_list,
				new String[] { "ZorgTxt", "Zprice" }, new int[] {
						R.id.accessoriesCode, R.id.price });
		listView.setAdapter(adapter);

		service = new SanyService();
		WaitTool.showDialog(context, null, this);
		searchData();
	}
	private void searchData() {
		Map<String, Object> parameterMap = new HashMap<String , Object>();
		Map<String, Object> paramIS_BASE = new HashMap<String , Object>();
		paramIS_BASE.put("USER",SanyCrmApplication.getInstance().getCurrentUserId());
		paramIS_BASE.put("FLAG_F",SanyCrmApplication.getInstance().getVersionType());
		paramIS_BASE.put("LANGU",SanyCrmApplication.getInstance().getLanguageType());
		parameterMap.put("IS_BASE", paramIS_BASE);
		parameterMap.put("IV_MATNR", getIntent().getStringExtra("Matnr"));
		// The request body is JSON holding user, version and language under IS_BASE, plus the
		// material number and IV_LGORT_TYPE set to B.
		parameterMap.put("IV_LGORT_TYPE", "B");
		
		
		Gson gsonBody = new Gson();
        String json = gsonBody.toJson(parameterMap);
		service.getRfcData(context, "ZFM_R_MOB_GET_LGORT", json, skip, top, new RfcDataListener() {

			@Override
			public void onSuccess(String data) {
				// A null payload posts nothing and leaves both list and returnFlag as they were.
				if(null != data){
					try {
						Map dataMap = CommonUtils.json2Map(data);
						List resultList = (List) dataMap.get("ET_LIST");
						List<Map<String, Object>> listtmp = new ArrayList<Map<String, Object>>();
						for (Object item:resultList) {
							Map itemMap = (Map) item;
							// The upper-case result fields are copied into the keys that the
							// adapter and Removedthesameitem read.
							itemMap.put("ZorgTxt", CommonUtils.To_String(itemMap.get("ZORG_TXT")));
							itemMap.put("Zprice", CommonUtils.To_String(itemMap.get("ZPRICE")));
							itemMap.put("Maktx", CommonUtils.To_String(itemMap.get("MAKTX")));
							maktx = CommonUtils.To_String(itemMap.get("MAKTX"));
							listtmp.add(itemMap);
						}
                        list.addAll(Removedthesameitem(listtmp));
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure is routed through onFail, so skip is rolled back and
						// flag 4 is shown. The return then prevents the success post.
						onFail(e.toString());
						return;
					}
					returnFlag = 0;
					mHandler.post(mUpdateResults);
				}
			}

			@Override
			public void onFail(String message) {
				// Undoes the advance made in onRefresh, so the same page is requested next time.
				// For example, skip 40 becomes 20, while skip 0 stays 0 because it is below top.
				if (skip >= top) {
					skip -= top;
				}
				ErrorMessage = message;
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		});
	}

	public void BtnClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
	/**
	 * 获取数据
	 */
	private void getData() {
		// Builds an OData query with the same filters and paging as searchData and loads it
		// through NetRequestUtils, whose return code becomes returnFlag. Rows are appended only
		// when that code is 0. QueryThread wraps this method as a Runnable.
		Criterion C1 = Restrictions.eq("User", app.getCurrentUserId());
		Criterion C2 = Restrictions.eq("FlagF", app.getVersionType());
		Criterion C3 = Restrictions.eq("Langu", app.getLanguageType());
		Criterion C4 = Restrictions.eq("IvMatnr",getIntent().getStringExtra("Matnr"));
		Criterion C5 = Restrictions.eq("IvLgortType", "B");
		Order order = new Order("desc");
		String uri = GetMethodUtils.createQueryUri("GetLGORTDetailElementSet",
				top, skip, C1, C2, C3,C4,C5);
		LogTool.d("GetLGORTDetailElementSet  uri " + uri);
		List<Map<String, Object>> listtmp = new ArrayList<Map<String, Object>>();
		if (!listtmp.isEmpty()) {
			listtmp.clear();
		}
		returnFlag = NetRequestUtils.searchData(context, uri, listtmp);
		
		LogTool.e("777777777"+ listtmp);
		if(returnFlag == 0){
			list.addAll(Removedthesameitem(listtmp));
		}
		mHandler.post(mUpdateResults);
	}
	/* 处理重复数据*/
	private List<Map<String, Object>> Removedthesameitem(List<Map<String, Object>> list){
		// Keeps the first row for each pair of ZorgTxt and Zprice values, checking every later row
		// against those already kept. For example, (A,10),(B,5),(A,10) gives (A,10),(B,5). Only
		// the rows passed in are compared, not those already in the activity's list. An empty
		// input yields a new empty list, and a single row returns the input list itself.
		List<Map<String, Object>> listtmp = new ArrayList<Map<String, Object>>();
		Map<String, Object> map0 = new HashMap<String, Object>();
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		if(list.size()>0){
			if(list.size()==1){
				return list;
			}
			map0 = list.get(0);
			listtmp.add(map0);
			for(int i=1; i < list.size(); i++){
				map = list.get(i);
				boolean exists = false;
				for(int j=0;j<listtmp.size();j++)
				{
					map1 = listtmp.get(j);
					if(map.get("ZorgTxt").equals(map1.get("ZorgTxt"))&&map.get("Zprice").equals(map1.get("Zprice"))){
						exists = true;
						break;
					}
				}	
				if(!exists){
					listtmp.add(map);
				}
			}
		}
		return listtmp;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(btnBack, event, this);
			break;
		}
		// Returning false leaves the touch unconsumed, so the button's other handling still runs.
		return false;
	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulls from the header do nothing. An end pull advances skip by one page before
		// requesting it.
		if (!refreshView.isHeaderShown()) {

			skip += top;
			searchData();
		}
	}
	
	@Override
	public void waitDialogCanced() {
	}
}
