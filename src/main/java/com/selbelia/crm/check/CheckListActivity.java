/*
 * Lists delivery records fetched page by page from the JFDElementSet query. The query is filtered
 * by the current user, language and version, plus the customer, check number and equipment
 * criteria taken from the intent. QueryThread runs searchData off the UI thread, and searchData
 * posts the merge of new rows and the UI refresh to mHandler. Pulling from the bottom of the list
 * advances skip by one page and starts another thread, and a failed request rolls skip back.
 * Tapping a row opens CheckDetailActivity with that record's values as extras.
 */
package com.selbelia.crm.check;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 交付单列表
 *
 */
public class CheckListActivity extends BastActivity implements IWaitParent,View.OnTouchListener,PullToRefreshBase.OnRefreshListener<ListView>{
	
	private Context context;
	/**
	 * The worker thread sets this from NetRequestUtils.searchData and updateResultsInUi reads it.
	 * The cases handled are -2, -1, 0 for success, and 4.
	 */
	private int returnFlag;
	private SanyCrmApplication app;//全局变量
	private Button btnBack;//返回按钮
	private PullToRefreshListView listView;
	private SimpleAdapter adapter;
	/**
	 * Backing list of the SimpleAdapter. Rows are only appended to it, never replaced, so each
	 * page adds to the rows already loaded.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private TextView titleContent;
	/**
	 * top is the page size and skip is the offset of the next page. After two pulls from the
	 * bottom, skip is 40.
	 */
	private int top = 20, skip = 0;

	private String strCustomerName; //客户名称: 查询条件
    private String strCheckNo; //交付单号: 查询条件
    private String strEquipmentNo; //设备名称: 查询条件

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_list);
		
		// initView must run before setAdapter, because it looks up listView.
		initView();
		app = SanyCrmApplication.getInstance();
		context = this;
		Intent i=getIntent();
		strCustomerName = i.getStringExtra("strCustomerName");
		strCheckNo = i.getStringExtra("strCheckNo");
		strEquipmentNo = i.getStringExtra("strEquipmentNo");
		
		// Each row's map values under these keys fill the view ids at the same index, for example
		// "ReqNo" fills R.id.checkid.
		adapter = new SimpleAdapter(this, list, R.layout.item_check_list,
				new String[] { "CustName", "ReqNo", "EquiId", "Description","Status" }, new int[] { R.id.title,
					R.id.checkid, R.id.deviceid,R.id.desciption, R.id.status });
		listView.setAdapter(adapter);
		
		// The wait dialog is shown with this activity as its IWaitParent, and the first page is
		// then requested on a new thread.
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();
	}

	private void initView() {
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		titleContent = (TextView)findViewById(R.id.titleContent);
		
		btnBack = (Button) this.findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
		titleContent.setText(R.string.jiaofudanliebiao);
		
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		listView.setOnRefreshListener(this);
		// Only a pull at the bottom triggers onRefresh, which is what loads the following page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	
	/**
	 * 查询结果UI处理
	 */
	@Override
	public void updateResultsInUi() {
		switch (returnFlag) {
		case -2:
			CommonUtils.AfterOnlineClose(context);
			break;
		case -1:
			CommonUtils.AfterOnlineError(context);
			break;
		case 0:
			// The no-record toast appears only when no rows have been loaded at all, not when a
			// later page comes back empty.
			if (list.isEmpty())
				ToastTool.showShortBigToast(context, R.string.hint_not_record);
			// 刷新列表
			adapter.notifyDataSetChanged();
			break;
		case 4:
			CommonUtils.AfterOnlineFail(context);
			break;
		default:
			break;
		}
		// Runs for every result code, so the pull indicator always stops.
		listView.onRefreshComplete();
	}
	
	/**
	 * 查找数据:数据检索
	 */
	public void searchData() {
		// Only the customer name is passed through to_Utf before it goes into the query. The check
		// and equipment numbers go in unchanged.
		String encodedCustomerName = CommonUtils.to_Utf(strCustomerName);
		Criterion cri1 = Restrictions.eq("User", app.getCurrentUserId());
		Criterion cri2 = Restrictions.eq("Langu", app.getLanguageType());
		Criterion cri3 = Restrictions.eq("FlagF", app.getVersionType());
		Criterion cri4 = Restrictions.eq("ReqNo_input", strCheckNo);
		Criterion cri5 = Restrictions.eq("CustName_input", encodedCustomerName);
		Criterion cri6 = Restrictions.eq("EquiId_input", strEquipmentNo);
		new Order("desc").setKey("pkId");
		// top and skip set the page window, for example 20 rows starting at offset 40.
		String uriString = GetMethodUtils.createQueryUri("JFDElementSet", top, skip,
				new Criterion[] { cri1,cri2,cri3,cri4,cri5,cri6 });
		LogTool.d("JFDElementSet" + "   "+ uriString);
		// 定义传递的值内容
		List<Map<String, Object>> curData = new ArrayList<Map<String, Object>>();
		if (!curData.isEmpty())
			curData.clear();
		// This is a blocking network call made on the worker thread. It fills curData and returns
		// the status code.
		returnFlag = NetRequestUtils.searchData(context, uriString, curData);
		// The rows go in on the UI thread, which the list view reads them on.
		mHandler.post(() -> {
		if (returnFlag == 0) {
			list.addAll(curData);
		} else if (skip > 0) {
			// On failure the offset steps back one page, so skip goes from 40 to 20 and the next
			// pull asks for the same page again. The first page, at skip 0, is not stepped back.
			skip -= top;
		}
		// The UI update runs only after the rows are merged, so the adapter is notified of the new
		// rows.
		mUpdateResults.run();
		});
	}
	
	/**
	 * button响应事件
	 */
	public void BtnClick(View view) {
		view.getId();
	}

	/**
	 * 数据更新线程
	 */
	class QueryThread implements Runnable {
		/**
		 * Runs the whole query, including the network call, on whichever thread starts this
		 * runnable.
		 */
		public void run() {
			searchData();
		}
	}
	/**
	 * 监听器:交付单列表
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			String strCustomerName; //客户名称
		    String strProductMd;//产品型号
		    String strEquipmentNo; //设备名称
		    
		    Intent intent = new Intent(CheckListActivity.this, CheckDetailActivity.class);
			// The click position is shifted down by one to index list, so row position 1 reads
			// list entry 0.
			strCustomerName = CommonUtils.To_String(list.get(position-1).get("CustName"));
			strProductMd = CommonUtils.To_String(list.get(position-1).get("ProductMd"));
			strEquipmentNo = CommonUtils.To_String(list.get(position-1).get("EquiId"));
			String strCheckNo = CommonUtils.To_String(list.get(position-1).get("ReqNo"));
			String strContractno = CommonUtils.To_String(list.get(position-1).get("Contractno"));
			// The raw Wadat value goes through ChangeDate instead of To_String, which turns it
			// into the date text shown on the detail screen.
			String strDate = CommonUtils.ChangeDate(list.get(position-1).get("Wadat"));
			String strBillstatus = CommonUtils.To_String(list.get(position-1).get("Status"));
			
			// These keys must match the ones CheckDetailActivity reads in initView.
			intent.putExtra("strCustomerName", strCustomerName);
			intent.putExtra("strProductMd", strProductMd);
			intent.putExtra("strEquipmentNo", strEquipmentNo);
			intent.putExtra("strCheckNo", strCheckNo);
			intent.putExtra("strContractno", strContractno);
			intent.putExtra("strDate", strDate);
			intent.putExtra("strBillstatus", strBillstatus);
			startActivity(intent);
		}
	}

	@Override
	public void waitDialogCanced() {
	}

	@Override
	public void activityFinish() {
		// Closes this screen when the wait helper asks its parent to finish.
		finish();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(btnBack, event, this);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh with the header hidden came from the bottom. It moves skip forward one page,
		// for example from 0 to 20, before starting the query thread.
		if(!refreshView.isHeaderShown()){
			skip += top;
			new Thread(new QueryThread()).start();
		}
	}
}
