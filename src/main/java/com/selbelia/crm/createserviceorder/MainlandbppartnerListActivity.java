/*
 * Shows a pageable list of business partners, service sites or service staff, fetched from a CRM
 * RFC call, and hands the tapped row back to the activity that started this one. The activityFlag
 * extra drives every branch: it picks the partner-function code sent in the request, the response
 * list to read and which response keys become the displayed name and code. searchData posts the
 * request; getRfcDataSucess either re-authenticates when a login page comes back or starts
 * analysisJsonThread. That thread maps the rows off the UI thread and posts them to mHandler,
 * which appends them to the shared list and refreshes the adapter. Pulling from the list end
 * advances skip by top and requests the next page.
 */
package com.selbelia.crm.createserviceorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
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

public class MainlandbppartnerListActivity extends BastActivity implements IWaitParent, View.OnClickListener, View.OnTouchListener,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
	private Context context;

	private LinearLayout partnerlayout;
	private PullToRefreshListView listView;
	private TextView txtTitleContent;
	private Button btnBack;

	private SimpleAdapter adapter;

	private SanyCrmApplication app;
	/**
	 * Paging window for the request: top is the page size and skip the offset, so the first three
	 * requests ask for rows 0–19, 20–39 and 40–59.
	 */
	private int top = 20;
	private int skip = 0;

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Counts login-page responses; it is only ever incremented, so at most three
	 * re-authentications happen over the activity's life.
	 */
	private int index = 0;

	/**
	 * Holds the activityFlag extra; an unrecognised value sends no partner-function code and
	 * parses no rows, which ends in the no-record toast.
	 */
	private String temp = "";

	private Bundle bundle;

	private int threadflag1;

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		// This checks the whole accumulated list, not just the latest page, so an empty later page
		// shows no toast once earlier rows exist.
		if (list.isEmpty()) {
			ToastTool.showShortBigToast(context, R.string.hint_not_record);
		}
		// list backs the adapter and the parsed rows are appended to it on the UI thread just
		// before this, so the adapter is told to redraw here.
		adapter.notifyDataSetChanged();
		// Ends the footer loading indicator started by the pull-up, whether or not the page
		// brought rows.
		listView.onRefreshComplete();
	}

	private void initView() {
		partnerlayout = (LinearLayout) findViewById(R.id.partnerlayout);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);

		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this); // 刷新监听
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // 设置上拉刷新

		// Only these two flags hide the partner layout; every other flag leaves it visible.
		if (temp.equals("fuwujieshoufang")) {
			partnerlayout.setVisibility(View.GONE);// 服务工单接收方的查询参数
		} else if (temp.equals("fuwudailishang")) {
			partnerlayout.setVisibility(View.GONE);// 服务工单代理商的查询参数
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_list);
		app = SanyCrmApplication.getInstance();
		context = this;

		bundle = getIntent().getExtras();
		// The starting intent must carry extras with activityFlag, because temp is dereferenced in
		// initView and searchData without a null check.
		temp = bundle.getString("activityFlag");

		initView();

		// bindAdapter
		adapter = new SimpleAdapter(this, list, R.layout.mainland_partner_list_item, new String[] { "name", "code", "name1", "code1" },
				new int[] { R.id.bpname, R.id.bpnumber, R.id.bpname2, R.id.bpnumber2 });
		// The adapter reads the keys name, code, name1 and code1 from each map in list; the two
		// partner flags fill only name and code.
		listView.setAdapter(adapter);

		WaitTool.showDialog(context, null, this);

		// 开始查询
		searchData();
	}

	@Override
	public void getRfcDataFail(int threadflag) {
		threadflag1 = threadflag;
		ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
	}

	@Override
	public void authenticationGetSucess() {
		// After re-authentication the same page is requested again, since skip is unchanged.
		WaitTool.showDialog(context, null, this);
		searchData();
	}

	@Override
	public void getRfcDataSucess(int threadflag) {
		LogTool.e("nnnnnnnnnnnnnccccc" + RfcResponse);
		threadflag1 = threadflag;
		// A null response is ignored, so no rows are added and the list is not refreshed.
		if (null != RfcResponse) {
			// A response containing the login-page text means the session has expired; after the
			// third such response nothing more is requested.
			if (RfcResponse.contains(getString(R.string.dengluyemian))) {
				index++;
				if (index <= 3) {

					getTicketTocken(false);
				}
			} else {
				// Parsing runs on its own thread, and its results reach the list only through the
				// mHandler post at the end of analysisJsonThread.
				Thread thread = new Thread(new analysisJsonThread());
				thread.start();
			}
		}
	}

	// 查询
	public void searchData() {
		// With skip 20 and top 20, the query string ends in "&skip=20&top=20".
		String url = CommonUtils.getNewRfcUrlHeader(context) + CommonConstant.CRM_RFC_URL + "ZFM_R_MOB_ORDERBP_SEARCHHELP" + "&skip=" + skip + "&top=" + top;

		Map<String, Object> superParams = new HashMap<String, Object>();
		Map<String, Object> params = new HashMap<String, Object>();

		Map<String, Object> Base = new HashMap<String, Object>();
		Map<String, Object> contr_filter = new HashMap<String, Object>();
		// IS_BASE carries the current user, version type and language taken from the application
		// instance.
		Base.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		Base.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		Base.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		params.put("IS_BASE", Base);

		// The partner number and name filters come from the extras the caller supplied.
		params.put("IV_PARTNER", bundle.getString("bpnumber"));
		params.put("IV_NAME", bundle.getString("name"));
		
		// The two partner flags share one function code, as do the director and engineer flags for
		// their response list below.
		if (temp.equals("fuwujieshoufang")) {
			params.put("IV_PARTNER_FCT", "Z0000018");// 服务工单接收方的查询参数
		} else if (temp.equals("fuwudailishang")) {
			params.put("IV_PARTNER_FCT", "Z0000018");// 服务工单代理商的查询参数
		} else if (temp.equals("fuwuwangdian")) {
			params.put("IV_PARTNER_FCT", "Z0000019");// 服务工单网点的查询参数
		} else if (temp.equals("fuwuzhuren")) {
			params.put("IV_PARTNER_FCT", "Z0000015");// 服务工单主任的查询参数
		} else if (temp.equals("fuwugongchengshi")) {
			params.put("IV_PARTNER_FCT", "Z0000013");// 服务工单工程师的查询参数
		}

		String postData = new Gson().toJson(params);
		superParams.put("paramMapJson", postData);
		LogTool.e("555755775" + postData);
		// Thread flag 1 is passed through and returned in getRfcDataSucess or getRfcDataFail,
		// where it is stored in threadflag1.
		getRfcResponseData(url, postData, 1);
	}

	@Override
	public void activityFinish() {
		this.finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		switch (v.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(btnBack, motionEvent, this);
			break;
		default:
			break;
		}
		return false;
	}

	// 查询线程
	class QueryThread implements Runnable {

		@Override
		public void run() {
			searchData();
		}

	}

	// 上拉加载更多
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 滑到最后才刷新
		if (!refreshView.isHeaderShown()) {
			// skip grows before the request, so 0 becomes 20 on the first pull; it is never
			// lowered, so pages are only appended.
			skip += top;
			QueryThread queryThread = new QueryThread();
			Thread thread = new Thread(queryThread);
			thread.start();
		}
	}

	// ListView的Item点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is taken one less, so position 1 maps to list index 0; this assumes
		// the list view reports one extra leading row.
		Map<String, Object> items = list.get(position - 1);
		// Reusing the starting intent returns its original extras too; putExtra then overwrites
		// name with the chosen row's name.
		Intent intent = getIntent();
		intent.putExtra("name", CommonUtils.To_String(items.get("name")));
		intent.putExtra("code", CommonUtils.To_String(items.get("code")));
		intent.putExtra("activityFlag", temp);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void waitDialogCanced() {

	}

	class analysisJsonThread implements Runnable {

		@Override
		public void run() {
			// Rows are collected separately and only added to list inside the posted Runnable, so
			// the adapter's backing list changes on the UI thread alone.
			final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			try {
				// 解析返回的json数据
				List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();

				// The response list key depends on the flag: the partner flags read ET_DLSLIST,
				// the site flag ET_WDLIST, and the director and engineer flags ET_ZRLIST.
				if (temp.equals("fuwujieshoufang")) {
					Map<String, Object> maps = CommonUtils.json2Map(RfcResponse);
					results = (List<Map<String, Object>>) maps.get("ET_DLSLIST");// 服务工单接收方的数据
				} else if (temp.equals("fuwudailishang")) {
					Map<String, Object> maps = CommonUtils.json2Map(RfcResponse);
					results = (List<Map<String, Object>>) maps.get("ET_DLSLIST");// 服务工单代理商的数据
				} else if (temp.equals("fuwuwangdian")) {
					Map<String, Object> maps = CommonUtils.json2Map(RfcResponse);
					results = (List<Map<String, Object>>) maps.get("ET_WDLIST");// 服务工单网点的数据
				} else if (temp.equals("fuwuzhuren")) {
					Map<String, Object> maps = CommonUtils.json2Map(RfcResponse);
					results = (List<Map<String, Object>>) maps.get("ET_ZRLIST");// 服务工单主任的数据
				} else if (temp.equals("fuwugongchengshi")) {
					Map<String, Object> maps = CommonUtils.json2Map(RfcResponse);
					results = (List<Map<String, Object>>) maps.get("ET_ZRLIST");// 服务工单工程师的数据
				}
				// If the chosen key is absent, results is null and the loop throws; the catch
				// below then leaves rows empty, and the page shows as no records.
				for (Map<String, Object> map : results) {
					// 数据绑定
					if (temp.equals("fuwujieshoufang")) {
						map.put("name", CommonUtils.To_String(map.get("BP_NAME")));// 合作伙伴名称
						map.put("code", CommonUtils.To_String(map.get("BP_PARTNER")));// 合作伙伴编号
					} else if (temp.equals("fuwudailishang")) {
						map.put("name", CommonUtils.To_String(map.get("BP_NAME")));// 合作伙伴名称
						map.put("code", CommonUtils.To_String(map.get("BP_PARTNER")));// 合作伙伴编号
					} else if (temp.equals("fuwuwangdian")) {
						map.put("name", CommonUtils.To_String(map.get("SRVSITE_NAME")));// 网点名称
						map.put("code", CommonUtils.To_String(map.get("SRVSITE")));// 网点编号
						map.put("name1", CommonUtils.To_String(map.get("SRVBP_NAME")));// 经销商名称
						map.put("code1", CommonUtils.To_String(map.get("SRVBP")));// 经销商编号
					} else if (temp.equals("fuwuzhuren")) {
						map.put("name", CommonUtils.To_String(map.get("SERMAN_NAME")));// 主任的名称
						map.put("code", CommonUtils.To_String(map.get("SERMAN_BP")));// 主任的编号
						map.put("name1", CommonUtils.To_String(map.get("SRVSITE_NAME")));// 主任的网点名称
						map.put("code1", CommonUtils.To_String(map.get("SRVSITE")));// 主任的网点编号
					} else if (temp.equals("fuwugongchengshi")) {
						map.put("name", CommonUtils.To_String(map.get("SERMAN_NAME")));// 工程师的名称
						map.put("code", CommonUtils.To_String(map.get("SERMAN_BP")));// 工程师的编号
						map.put("name1", CommonUtils.To_String(map.get("SRVSITE_NAME")));// 工程师的网点名称
						map.put("code1", CommonUtils.To_String(map.get("SRVSITE")));// 工程师的网点编号
					}
					
					// Each response map is reused in place, so the display keys are added
					// alongside its original fields.
					rows.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The post always runs, even after an exception, so the refresh indicator and wait
			// state are always closed out.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					list.addAll(rows);
					mUpdateResults.run();
				}
			});
		}

	}

}
