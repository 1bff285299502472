/*
 * Lists old machines matching search terms passed in the intent, one page at a time, in a
 * pull-to-refresh list. onCreate reads the terms, binds a SimpleAdapter to list and starts a
 * background thread; getData sends the terms with the skip and top page window through
 * postRfcData. getNewRfcData copies each ET_LIST row's fields to the adapter's *_output keys,
 * numbers the row, appends it to list, puts the total count in the title and posts mUpdateResults
 * so updateResultsInUi can refresh the adapter. Pulling up from the end advances skip by one page
 * and queries again, and tapping a row opens OldmachineDetailActivity with that row's Ztzbh.
 */
package com.selbelia.crm.oldmachine;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 旧机列表页
 */
public class OldmachineListActivity extends BastActivity implements
		View.OnTouchListener, IWaitParent, PullToRefreshBase.OnRefreshListener<ListView> {

	private SanyCrmApplication app;
	private Button btnBack;//返回
	/**
	 * Set to 0 by getNewRfcData on each reply before the UI update is posted.
	 */
	private int returnFlag;// 返回标识
	private PullToRefreshListView listView;

	private TextView titleContent;//标题

	/**
	 * Holds the rows of every page loaded so far; the adapter reads this same list, so appending
	 * to it and calling notifyDataSetChanged shows the new rows.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	private SimpleAdapter adapter;

	// 跳转传递的参数
	private String strProductName, strEquipmentId,strEquipmentModel, strBrand,
			stragentcode;
	/**
	 * Page size and offset for postRfcData: the first load uses skip 0, later loads skip 20, 40
	 * and so on, while top stays 20.
	 */
	private int top = 20;
	private int skip = 0;
	/**
	 * Row counter shared across pages, so a second page of 20 rows is numbered 21 to 40.
	 */
	private int number=0;
	private Context context;

	@Override
	public void updateResultsInUi() {
		switch (returnFlag) {
		case 0:// 返回成功
			
			if (list.isEmpty())
				ToastTool.showShortBigToast(context,
						R.string.hint_not_record);

			adapter.notifyDataSetChanged();
			break;

		case -2:
			CommonUtils.AfterOnlineClose(context);
			break;
		case -1:
			CommonUtils.AfterOnlineError(context);
			break;
		case 4:
			CommonUtils.AfterOnlineFail(context);
			break;
		default:

		}
		// Called after every outcome, including errors, so the pull-up footer is reset in each
		// case.
		listView.onRefreshComplete();
	}

	/**
	 * 初始化widget
	 */
	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		titleContent = (TextView) findViewById(R.id.titleContent);
		titleContent
				.setText(R.string.jiujiliebiao);
		btnBack = (Button) findViewById(R.id.backBtn);

		btnBack.setOnTouchListener(this);
		
	
	
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		listView.setOnRefreshListener(this);
		// Only the end of the list can be pulled, and onRefresh treats that pull as a request for
		// more rows.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oldmachine_list);
		initView();
		app = SanyCrmApplication.getInstance();
		// 读取跳转传递参数
		Intent intent = getIntent();

		context = this;

		strEquipmentId = intent
				.getStringExtra("strEquipmentId");
		strBrand = intent.getStringExtra("strBrand");
		// A single space from the caller counts as no filter for brand and product name; the other
		// three terms are sent exactly as received.
		if(strBrand.equals(" "))
			strBrand = "";
		strProductName = intent.getStringExtra("strProductName");
		if(strProductName.equals(" "))
			strProductName = "";
		strEquipmentModel = intent
				.getStringExtra("strEquipmentModel");
		stragentcode = intent.getStringExtra("stragentcode");

		// 初始化列表适配器
		adapter = new SimpleAdapter(this, list,
				R.layout.item_oldmachine_list, new String[] {
						"ProductId_output",
						"Zprod_output",
						"Prdxh_output",
						"Zsbpp_output",
						"Dlssbh_output",
						"numberStr" },
				new int[] { R.id.deviceId,
						R.id.productName, R.id.deviceModel, R.id.Brand,
						R.id.publishState,
						R.id.text_number_old });
		// The adapter pairs its from keys with the view ids by index, e.g. numberStr fills
		// text_number_old; getNewRfcData writes these keys into each row.
		listView.setAdapter(adapter);

		// The wait dialog opens only for the first load; later pages come through onRefresh
		// without it.
		WaitTool.showDialog(context, null,this);
		QueryThread query = new QueryThread();
		new Thread(query).start();
	
		
	}

	/**
	 * 按钮事件处理
	 * 
	 * @param v
	 */
	public void BtnClick(View v) {
		if (R.id.backBtn == v.getId()) {	
		}
	}


	class QueryThread implements Runnable {
		@Override
		public void run() {
			getData();

		}
	}

	/**
	 * Opens the detail screen for the tapped row and passes its Ztzbh, which getNewRfcData copied
	 * from ZTZBH; e.g. position 1 reads list.get(0).
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 跳转到详情页

			Intent intent = new Intent(OldmachineListActivity.this,
					OldmachineDetailActivity.class);

			// 列表位置含下拉头部，故减一
			intent.putExtra("IvZtzbh",
					CommonUtils.To_String(list.get(position - 1).get("Ztzbh")));
			startActivity(intent);

		}
	}

	@Override
	protected void getNewRfcData(int apiid, String data) {
		super.getNewRfcData(apiid, data);

		Map<String, Object> resultMap = CommonUtils.json2Map(data);
		// Only apiid 0 posts a UI update; a reply without ET_LIST still posts one but leaves list
		// and the title unchanged.
		returnFlag = 0;
		if (apiid == 0) {
			
			if (resultMap.get("ET_LIST") != null) {
				
				List<Map<String, Object>> newlist = (List<Map<String, Object>>) resultMap.get("ET_LIST");
				List<Map<String, Object>> lstHavaTag = new ArrayList<Map<String, Object>>();
				if (newlist != null && newlist.size() > 0) {
					for (int i = 0; i < newlist.size(); i++) {
						Map<String, Object> item = newlist.get(i);
						// number is incremented before use, so numbering starts at 1 on the first
						// page.
						number++;
						newlist.get(i).put("numberStr", number);					
						// Copies the reply's upper-case fields to the keys read by the adapter and
						// the item click; the original keys stay in the row map as well.
						newlist.get(i).put("Ztzbh",
								item.get("ZTZBH"));
						newlist.get(i).put(
								"Zsbpp_output",
								item.get("ZSBPP"));
						newlist.get(i).put(
								"Zprod_output",
								item.get("ZPROD"));
					
						newlist.get(i).put(
								"Prdxh_output",
								item.get("PRDXH"));
						newlist.get(i).put(
								"Dlssbh_output",
								item.get("DLSSBH"));
						newlist.get(i).put(
								"ProductId_output",
								item.get("PRODUCT_ID"));
						
						// Every row is kept; lstHavaTag gathers them so they join list in a single
						// addAll.
						lstHavaTag
								.add(newlist.get(i));


						

					}

					list.addAll(lstHavaTag);
				}
				// COUNT_ET_LIST may arrive as a decimal such as 35.0, which becomes "35" once the
				// text from the dot onward is dropped; a missing count shows as 0.
				String strCount = resultMap.get("COUNT_ET_LIST") == null ? "0"
						: resultMap.get("COUNT_ET_LIST") + "";
				if (strCount.contains(".")) {
					strCount = strCount.substring(0, strCount.indexOf("."));
				}

				// The title shows the total the server reports, not the number of rows loaded so
				// far.
				titleContent.setText(context.getResources().getString(
						R.string.jiujiliebiao)
						+ "(" + strCount+")");

			}

			mHandler.post(mUpdateResults);// 通知UI主线程更新结果
		}
	}

	/**
	 * 数据请求处理
	 */
	private void getData() {
		// UI传递给RFC的数据执行赋值工作
		Map<String, Object> request = new HashMap<String, Object>();
		Map<String, String> IS_BASE = new HashMap<String, String>();
        Map<String, String> IS_SEARCH = new HashMap<String, String>();
        IS_BASE.put("USER", app.getCurrentUserId());
        IS_BASE.put("LANGU", app.getLanguageType());
        IS_BASE.put("FLAG_F", app.getVersionType());
        
		// 页面搜索条件
		IS_SEARCH.put("ZPROD", strProductName);
		IS_SEARCH.put("ZSBPP", strBrand);
		IS_SEARCH.put("PRDXH", strEquipmentModel);
		// Search terms go under IS_SEARCH, next to the same IS_BASE user, language and version
		// block that the detail screen sends.
		IS_SEARCH.put("PRODUCD_ID", strEquipmentId);
		IS_SEARCH.put("DLSSBH", stragentcode);

		request.put("IS_BASE", IS_BASE);
		request.put("IS_SEARCH", IS_SEARCH);
		
		//将有关map转成json，传给服务器
		Gson gson = new Gson();
		String json =gson.toJson(request);
		System.out.println(json);
		
		// skip and top set the page window; onRefresh is where skip advances between calls.
		postRfcData(0, "ZFM_R_MOB_JJTZ_LIST", json, skip, top);


	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.backBtn) {
			CommonUtils.setBackOnTouch(btnBack, event, this);
		} 
		// Returning false lets the back button's normal handling continue after setBackOnTouch.
		return false;
	}

	/**
	 * activity关闭
	 */
	@Override
	public void activityFinish() {
		finish();
	}

	/**
	 * 菊花取消响应
	 */
	@Override
	public void waitDialogCanced() {

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载更多
		if (!refreshView.isHeaderShown()) {
			// Only a pull with the header hidden counts as load more: each such pull adds top to
			// skip, e.g. 0 to 20, and fetches the next page, which getNewRfcData appends to the
			// rows already shown.
			skip = skip + top;
			QueryThread query = new QueryThread();
			new Thread(query).start();
		}
		
	}

}
