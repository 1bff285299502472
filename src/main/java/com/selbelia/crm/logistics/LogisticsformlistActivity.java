/*
 * Lists logistics documents page by page and opens the detail screen for a tapped row. onCreate
 * reads three filter keys from the Intent, attaches OrderformListAdapter to the shared list and
 * starts QueryThread. getData queries FSVLogisticElementSet with top and skip, appends a
 * successful page to list through mHandler, and then posts mUpdateResults. Pulling from the end
 * advances skip by top and fetches the next page, and a failed page rolls skip back. Tapping a row
 * passes its OrderCode and ObjectId to LogisticsforminfoActivity.
 */
package com.selbelia.crm.logistics;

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
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

public class LogisticsformlistActivity extends BastActivity implements View.OnTouchListener, IWaitParent, PullToRefreshBase.OnRefreshListener<ListView>{
	private PullToRefreshListView listView;
	private OrderformListAdapter adapter;
	private TextView titleContent;
	private Button backBtn;
	
	private String IvZponum = "";
	private String IvSaleOrder = "";
	private String IvKdfyCode = "";
	private final String viewActivityFlag = "wuliudanliebiao";
	private Context context;
	private int returnFlag;
	/**
	 * Backing list shared with the adapter; it only grows, with each page appended after the
	 * previous one, and it is changed only through mHandler.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private SanyCrmApplication app;
	private boolean wasSuccess = false;
	/**
	 * Page size and offset: the first load asks for 20 rows from offset 0, and the first pull-up
	 * sets skip to 20 for the next 20.
	 */
	private int top = 20;
	private int skip = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderform_list);
		initView();
		context = this;
		app=SanyCrmApplication.getInstance();
		Intent intent = this.getIntent();
		IvZponum = intent.getStringExtra("IvZponum");
		IvSaleOrder = intent.getStringExtra("IvSaleOrder");
		IvKdfyCode = intent.getStringExtra("IvKdfyCode");
		adapter = new OrderformListAdapter(this, 0, list, viewActivityFlag);
		listView.setAdapter(adapter);
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();
		
	}
	/**
	 * 获取数据
	 */
	private void getData() {
		Criterion As$key1=Restrictions.eq("User", app.getCurrentUserId());
		Criterion As$key2=Restrictions.eq("Langu", app.getLanguageType());
		Criterion As$key3=Restrictions.eq("FlagF", app.getVersionType());
		Criterion As$key4=Restrictions.eq("IvZponum", IvZponum);
		Criterion As$key5=Restrictions.eq("IvSaleOrder", IvSaleOrder);
		Criterion As$key6=Restrictions.eq("IvKdfyCode", IvKdfyCode);
		// All six filters come from onCreate and stay the same for every page, so only skip
		// differs between requests.
		String uri = GetMethodUtils.createQueryUri("FSVLogisticElementSet", top, skip, new Criterion[]{As$key1, As$key2, As$key3, As$key4, As$key5, As$key6});
		// A fresh list on each call, so the rows handed to the UI thread are never overwritten by
		// a later page's request.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		if (!data.isEmpty()) {
			data.clear();
		}
		returnFlag = NetRequestUtils.searchData(context, uri, data);
		if (returnFlag==0) {
			// The rows join the adapter's list on the UI thread, before the update posted below.
			mHandler.post(() -> list.addAll(data));
		} else if (skip > 0) {
			// On failure the offset steps back, e.g. from 40 to 20, so the next pull-up asks again
			// for the page that failed; because it only steps back when above 0, it stays at 0 or
			// above.
			skip -= top;
		}
		// 更新ui
		mHandler.post(mUpdateResults);
	}
	
	private void initView() {
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		titleContent = (TextView)findViewById(R.id.titleContent);
		backBtn = (Button)findViewById(R.id.backBtn);
		backBtn.setOnTouchListener(this);
		titleContent.setText(R.string.wuliudanliebiao);
		listView.setOnRefreshListener(this);                              
        // Only pulling from the end starts a load; onRefresh also ignores header pulls.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//设置上拉刷新模式
        listView.setOnItemClickListener(new ListViewOnItemClickListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(backBtn, event, this);
			break;
		default:
			break;
		}
		return false;
	}
	

	@Override
	public void waitDialogCanced() {
		
	}

	@Override
	public void activityFinish() {
		this.finish();
	}
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try{
				Intent intent = new Intent(LogisticsformlistActivity.this,LogisticsforminfoActivity.class);
				// position is one above the list index, so position 1 opens list entry 0; a
				// missing key or an out-of-range position throws and is caught below, and then
				// nothing opens.
				intent.putExtra("IvOrderCode", list.get(position-1).get("OrderCode").toString());
				intent.putExtra("IvSaleOrder", list.get(position-1).get("ObjectId").toString());
		     	startActivity(intent);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}

	class QueryThread implements Runnable{  
        @Override  
        public void run() {  
        	getData();  
        }  
    }  
	@Override
	public void updateResultsInUi() {
		// Codes other than 0, -1, -2 and 4 produce no message here, while onRefreshComplete runs
		// for every code to end the pull.
		switch (returnFlag) {
		case 0:
			// Only an empty first page triggers the toast; once rows exist, an empty later page
			// adds nothing and stays silent.
			if (list.isEmpty()) {
				ToastTool.showShortBigToast(context, R.string.hint_not_record);
			}
			adapter.notifyDataSetChanged();
			break;
		case -1:
			CommonUtils.AfterOnlineError(context);
			break;
		case -2:
			CommonUtils.AfterOnlineClose(context);
			break;
		case 4:
			CommonUtils.AfterOnlineFail(context);
			break;
		}
		listView.onRefreshComplete();
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each load-more pull advances skip by top before the new thread reads it, e.g. from 20 to
		// 40.
		if (!refreshView.isHeaderShown()) {
			skip += top;
			new Thread(new QueryThread()).start();
		}
	}

}
