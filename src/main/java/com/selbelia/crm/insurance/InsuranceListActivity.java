/*
 * Lists the current user's insurance work orders under three tabs, with status codes ACCPT, ACTIN
 * and CONFM. Each fetch runs getData on a worker thread inside a QueryThread. getData builds a
 * query URL, fills that tab's cache and posts two tasks to mHandler: one copies the selected tab's
 * cache into list, the adapter's backing list, and the other is the inherited mUpdateResults. The
 * tab buttons change strStatusFlag and fetch again, and a pull-up loads the next page. Returning
 * from a detail screen drops every cache and reloads the tab that screen was opened from.
 */
package com.selbelia.crm.insurance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

public class InsuranceListActivity extends BastActivity implements
		View.OnTouchListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView listView;
	
	/**
	 * The SimpleAdapter keeps this exact reference. The list is only cleared and refilled, never
	 * reassigned, so the adapter keeps seeing its contents.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Per-tab caches for ACCPT, ACTIN and CONFM. A null or empty cache is fetched again the next
	 * time its tab is selected, and onActivityResult sets all three to null.
	 */
	private List<Map<String, Object>> listReceive = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listHandle = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listConfirm = new ArrayList<Map<String, Object>>();
	
	private SharedPreferences shared_user_info;
	private Context context;
	private SanyCrmApplication app;

	/**
	 * Paging window: top is the page size and skip is the offset. Each pull-up sets skip to the
	 * number of rows shown, and getData takes it and resets it to 0, so other loads start at 0.
	 */
	private int top = 20;
	private int skip = 0;
	/**
	 * The result of the last searchData call, written on the worker thread. 0 refreshes the list;
	 * -2, -1 and 4 each show a different CommonUtils notice; any other value only stops the
	 * animation and ends the pull.
	 */
	private int returnFlag;

	private Button btnReceive;
	private Button btnHandle;
	private Button btnConfirm;
	private Button btnBack;
	
	private TextView titleContent;

	private SimpleAdapter adapter;
	/**
	 * The selected tab's status code. It is sent as the Status_in filter, and it decides whether a
	 * finished fetch may copy its rows into list.
	 */
	private String strStatusFlag = "ACCPT";

	private ImageView imageView;

	/**
	 * Taken lazily from the image view's background on the first startAnimation, then reused.
	 */
	private AnimationDrawable animationDrawable = null;

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		stopAnimation();
		switch (returnFlag) {
		case -2:
			CommonUtils.AfterOnlineClose(context);
			break;

		case -1:
			CommonUtils.AfterOnlineError(context);
			break;

		case 4:
			CommonUtils.AfterOnlineFail(context);
			break;

		case 0:
			LogTool.d("########### " + list.size() + "   " + strStatusFlag);

			adapter.notifyDataSetChanged();
			break;
		}
		// Called for every outcome, so a pending pull-up spinner is released even after a failure.
		listView.onRefreshComplete();
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		titleContent = (TextView) findViewById(R.id.titleContent);
		imageView = (ImageView) findViewById(R.id.loadingImageView);
	
		btnBack = (Button) findViewById(R.id.backBtn);
		btnReceive = (Button) findViewById(R.id.btnReceive);
		btnHandle = (Button) findViewById(R.id.btnHandle);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
	
		btnBack.setOnTouchListener(this);
		btnReceive.setOnClickListener(this);
		btnHandle.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnReceive.setSelected(true);
		titleContent.setText(R.string.wodebaoxiangongdan);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		listView.setOnRefreshListener(this);
		// Only pulling from the end is enabled, which lets onRefresh treat a pull as a request for
		// the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_list);

		app = SanyCrmApplication.getInstance();
		shared_user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		context = this;
		
		initView();
		
		// 初始化以及绑定数据
		adapter = new SimpleAdapter(this, list,
				R.layout.item_insurance_list, new String[] { "CxAdd",
						"ObjectId", "StatusTxt", "ProcessTypeDesc", "CxDate" },
				new int[] { R.id.txtAddress, R.id.txtInsuranceNo,
						R.id.txtOrderStatus, R.id.txtOrderDesc,
						R.id.txtInsuranceDate });
		// The keys in each row map are bound in order to the five text views. For example, CxAdd
		// goes to txtAddress, and CxDate, already reformatted in getData, goes to
		// txtInsuranceDate.
		listView.setAdapter(adapter);

		startAnimation();
		// First load, for the default ACCPT tab. skip is 0, so this fetches the first top rows.
		new Thread(new QueryThread(strStatusFlag)).start();
	}

	/**
	 * Runs on a worker thread. A tab is fetched while its cache is null or empty, or when a
	 * pull-up gave a positive skip, which appends the next page; switching back to a loaded tab
	 * reuses its rows without a request.
	 */
	private void getData(String action) {
		// Worked example: with 20 rows shown, a pull-up gives offset 20, so the URL asks for 20
		// rows starting at row 20.
		final int offset = skip;
		skip = 0;
		// The query is filtered by current user, language, version type and the tab's status code,
		// and all four are passed to createQueryUri.
		Criterion conditionUser = Restrictions.eq("User",
				app.getCurrentUserId());
		Criterion conditionLangu = Restrictions.eq("Langu",
				app.getLanguageType());
		Criterion conditionFlagF = Restrictions.eq("FlagF",
				app.getVersionType());
		Criterion conditionFrom = Restrictions.eq("Status_in", action);
		new Order("desc").setKey("pkId");

		String url = GetMethodUtils.createQueryUri("LicOrderSearchElementSet",
				top, offset, conditionUser, conditionLangu, conditionFlagF,
				conditionFrom);
		LogTool.i("LicOrderSearchElementSet   " + url);

		// 接单
		if ("ACCPT".equals(action)) {
			if (listReceive == null || listReceive.size() == 0 || offset > 0) {
				ArrayList<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
				returnFlag = NetRequestUtils.searchData(context, url, page);
				// On failure the cache is left as it was and the copy task is never posted, so the
				// rows already on screen stay while updateResultsInUi reports the error.
				if (returnFlag != 0) {
					mHandler.post(mUpdateResults);
					return;
				}
				// 时间处理
				for (int i = 0; i < page.size(); i++) {
					Map<String, Object> mapView = page.get(i);
					mapView.put("CxDate",
							CommonUtils.ChangeDate(mapView.get("CxDate")));
					page.set(i, mapView);
				}
				// Offset 0 replaces the cache with this page; a positive offset appends to it. For
				// example, 20 cached rows plus a 20-row page give 40.
				if (listReceive == null || offset == 0) {
					listReceive = new ArrayList<Map<String, Object>>();
				}
				listReceive.addAll(page);
			}
		}
		// 处理
		else if ("ACTIN".equals(action)) {
			// Same flow as the ACCPT branch, using the handle cache.
			if (listHandle == null || listHandle.size() == 0 || offset > 0) {
				ArrayList<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
				returnFlag = NetRequestUtils.searchData(context, url, page);
				if (returnFlag != 0) {
					mHandler.post(mUpdateResults);
					return;
				}
				// 时间处理
				for (int i = 0; i < page.size(); i++) {
					Map<String, Object> mapView = page.get(i);
					mapView.put("CxDate",
							CommonUtils.ChangeDate(mapView.get("CxDate")));
					page.set(i, mapView);
				}
				if (listHandle == null || offset == 0) {
					listHandle = new ArrayList<Map<String, Object>>();
				}
				listHandle.addAll(page);
			}
		}
		// 回单
		else if ("CONFM".equals(action)) {
			// Same flow as the ACCPT branch, using the confirm cache.
			if (listConfirm == null || listConfirm.size() == 0 || offset > 0) {
				ArrayList<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
				returnFlag = NetRequestUtils.searchData(context, url, page);
				if (returnFlag != 0) {
					mHandler.post(mUpdateResults);
					return;
				}
				// 时间处理
				for (int i = 0; i < page.size(); i++) {
					Map<String, Object> mapView = page.get(i);
					mapView.put("CxDate",
							CommonUtils.ChangeDate(mapView.get("CxDate")));
					page.set(i, mapView);
				}
				if (listConfirm == null || offset == 0) {
					listConfirm = new ArrayList<Map<String, Object>>();
				}
				listConfirm.addAll(page);
			}
		}
		
		// The rows go into the adapter's list on the UI thread, before the update posted below, and only
		// while their tab is still the one selected (a result for a tab left meanwhile leaves its rows alone).
		final List<Map<String, Object>> rows = "ACCPT".equals(action) ? listReceive
				: "ACTIN".equals(action) ? listHandle : listConfirm;
		mHandler.post(() -> {
			if(action.equals(strStatusFlag)){
				if(list!=null){
					list.clear();
				}
				// 绑定list数据
				list.addAll(rows);
			}
		});

		mHandler.post(mUpdateResults);
	}

	/*
	 * ListView对象点击事件
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Every tab reads from the same list, because it holds only the selected tab's rows. The
		 * branches below differ only in which screen they open.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Map<String, Object> map;
			if ("ACCPT".equals(strStatusFlag)) {
				// Positions here are one higher than indices in list, so position 1 maps to row 0.
				map = list.get(position - 1);
			} else if ("ACTIN".equals(strStatusFlag)) {
				map = list.get(position - 1);
			} else {
				map = list.get(position - 1);
			}
			Intent intent = new Intent();

			// Guid, Status and ObjectId from the tapped row are passed as string extras to
			// whichever detail screen is chosen.
			intent.putExtra("Guid", CommonUtils.To_String(map.get("Guid")));
			intent.putExtra("Status", CommonUtils.To_String(map.get("Status")));
			intent.putExtra("ObjectId", CommonUtils.To_String(map.get("ObjectId")));

			if ("ACCPT".equals(strStatusFlag)) {
				// An empty Resfile3 falls back to the service-manager or service-assistant check.
				// Otherwise "004" opens the manager screen and any other value, such as "003",
				// opens the plain receive screen.
				String role = shared_user_info.getString("Resfile3", "");
				
				if("".equals(role)){
					String userType = shared_user_info.getString("UserType", "3");
					int userType1 = Integer.valueOf(userType);
					if (CommonUtils.isServiceManager(context) || CommonUtils.isServiceAssistant(context)) {
						intent.setClass(InsuranceListActivity.this,
								InsuranceReceiveByServiceManagerActivity.class);
					} else {
						intent.setClass(InsuranceListActivity.this,
								InsuranceReceiveActivity.class);
					}
				}else{
					if(role.equals("004")){
						intent.setClass(InsuranceListActivity.this,
								InsuranceReceiveByServiceManagerActivity.class);
					}else{
						intent.setClass(InsuranceListActivity.this,
								InsuranceReceiveActivity.class);
					}
				}
				
				
				
				// Request codes 1, 2 and 3 tell onActivityResult which tab to reload.
				startActivityForResult(intent, 1);
			} else if ("ACTIN".equals(strStatusFlag)) {
				intent.setClass(InsuranceListActivity.this,
						InsuranceHandleActivity.class);
				startActivityForResult(intent, 2);
			} else if ("CONFM".equals(strStatusFlag)) {
				intent.setClass(InsuranceListActivity.this,
						InsuranceComfirmActivity.class);
				startActivityForResult(intent, 3);
			}

		}

	}

	/**
	 * Holds the status code captured when the thread was created, so a later tab switch does not
	 * change which cache this fetch fills.
	 */
	class QueryThread implements Runnable {
		String queryFlag;

		public QueryThread(String queryFlag) {
			this.queryFlag = queryFlag;
		}

		@Override
		public void run() {
			getData(queryFlag);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(btnBack, event, this);
			break;
		}
		// Returning false leaves the back button's normal touch handling in place.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReceive:
			btnReceive.setSelected(true);
			btnHandle.setSelected(false);
			btnConfirm.setSelected(false);
			strStatusFlag = "ACCPT";

			startAnimation();
			new Thread(new QueryThread(strStatusFlag)).start();
			break;
		case R.id.btnHandle:
			btnReceive.setSelected(false);
			btnHandle.setSelected(true);
			btnConfirm.setSelected(false);
			strStatusFlag = "ACTIN";

			startAnimation();
			new Thread(new QueryThread(strStatusFlag)).start();
			break;
		case R.id.btnConfirm:
			btnReceive.setSelected(false);
			btnHandle.setSelected(false);
			btnConfirm.setSelected(true);
			strStatusFlag = "CONFM";

			startAnimation();
			new Thread(new QueryThread(strStatusFlag)).start();
			break;
		default:
			break;
		}
	}

	/*
	 * 各个流程跳转回的结果处理
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Runs for every request code and result code, including a cancelled screen. The list is
		// emptied and all three caches are dropped, so the next fetch of each tab goes to the
		// server.
		list.clear();
		adapter.notifyDataSetChanged();

		listReceive = null;
		listHandle = null;
		listConfirm = null;

		// Codes 1 to 3 reselect the tab the detail screen came from; any other code keeps the
		// current strStatusFlag.
		if (requestCode == 1) {
			strStatusFlag = "ACCPT";
		} else if (requestCode == 2) {
			strStatusFlag = "ACTIN";
		} else if (requestCode == 3) {
			strStatusFlag = "CONFM";
		}

		startAnimation();
		new Thread(new QueryThread(strStatusFlag)).start();

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!refreshView.isHeaderShown()) { // 最后一条可见
			// skip becomes the number of rows already shown, for example 40 after two pages, and
			// the next getData uses it once. No loading animation starts here; the pull indicator
			// stands in for it until onRefreshComplete.
			skip = list.size();
			new Thread(new QueryThread(strStatusFlag)).start();
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	private void startAnimation() {
		// Only the first call reads the background, and later calls restart the same drawable.
		if (animationDrawable == null) {
			animationDrawable = (AnimationDrawable) imageView.getBackground();
		}

		imageView.setVisibility(View.VISIBLE);
		animationDrawable.start();
	}

	private void stopAnimation() {
		// Needs animationDrawable set by an earlier startAnimation. onCreate calls startAnimation
		// before the first fetch, so it is set by the time any result arrives.
		animationDrawable.stop();
		imageView.setVisibility(View.GONE);
	}

}
