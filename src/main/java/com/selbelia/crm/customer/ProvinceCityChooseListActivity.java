/*
 * Lets the user pick a region in two steps and returns its code and description to the caller.
 * onCreate loads level 1 with an empty code from ZFM_R_MOB_GET_DISTRICT. Tapping a row then stores
 * its Code, clears the list and loads level 2 under that code, and tapping a level-2 row finishes
 * with RESULT_OK. The request listener in searchData sets returnFlag and errorMsg, and
 * updateResultsInUi shows the rows or a toast depending on returnFlag. level, code and list are
 * shared between the click handler and the request callbacks.
 */
package com.selbelia.crm.customer;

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
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvinceCityChooseListActivity extends BastActivity implements
		IWaitParent, View.OnTouchListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView listView;
	private SimpleAdapter adapter;

	private SanyCrmApplication app;
	private TextView txtTitleContent;
	private Button btnBack;
	private Context context;

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private boolean wasSuccess = false;// 是否成功返回
	/**
	 * 0 after a non-null reply, 10010 after a failure; updateResultsInUi branches on it.
	 */
	private int returnFlag;
	private String errorMsg = "";

	/**
	 * Starts at 1 and is raised by each row tap. 1 lists the first level and 2 the second, and
	 * reaching 3 returns the choice.
	 */
	private int level = 1;
	/**
	 * Empty for the first level; holds the tapped first-level Code while the second level is
	 * shown.
	 */
	private String code = "";

	// 从网络获取数据完成后，此方法会被调用更新界面
	@Override
	public void updateResultsInUi() {
		switch (returnFlag) {
		case 0:
			// A reply with no ET_LIST rows still counts as case 0 and shows the no-record toast.
			if (list.isEmpty())
				ToastTool.showShortBigToast(context, R.string.hint_not_record);
			adapter.notifyDataSetChanged();
			break;
		case 10010:// 显示出错、网络异常
			ToastTool.showShortBigToast(context, errorMsg);
			break;
		default:
			break;
		}
		listView.onRefreshComplete();
	}

	private void initView() {
		// The title text comes from the caller as a string resource id in the "title" extra.
		int titleId = getIntent().getIntExtra("title", 0);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
		txtTitleContent.setText(titleId);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		listView.setOnRefreshListener(this);
		// Pull actions are turned off because each level arrives in one request, so there is
		// nothing more to load.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_list);
		app = SanyCrmApplication.getInstance();
		initView();
		context = this;
		// Each row shows its CodeDesc value in txtContent of item_spinner_choice.
		adapter = new SimpleAdapter(this, list, R.layout.item_spinner_choice,
				new String[] { "CodeDesc" }, new int[] { R.id.txtContent });
		listView.setAdapter(adapter);
		WaitTool.showDialog(context, null, this);
		searchData(level);
	}

	public void searchData(final int level) {

		Map<String, Object> reqmap = new HashMap<String, Object>();
		Map<String, Object> baseMap = new HashMap<String, Object>();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		baseMap.put("USER", app.getCurrentUserId());
		baseMap.put("FLAG_F", app.getVersionType());
		baseMap.put("LANGU", app.getLanguageType());
		// LEVEL and CODE go in IS_INPUT; at level 2 the service receives the parent Code chosen on
		// the first level.
		dataMap.put("LEVEL", level);
		dataMap.put("CODE", code);
		reqmap.put("IS_BASE", baseMap);
		reqmap.put("IS_INPUT", dataMap);
		String jsonCompanyMessage = new Gson().toJson(reqmap);
		SanyService sanyService = new SanyService();
		sanyService.getRfcData(context, "ZFM_R_MOB_GET_DISTRICT",
				jsonCompanyMessage, 0, 0, new RfcDataListener() {

					@Override
					public void onSuccess(String result) {
						if (result != null) {
							List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
							Map<String, Object> resData = CommonUtils.json2Map(result);
							// A missing or empty ET_LIST yields an empty rows list, which still
							// counts as success.
							if (resData != null && resData.containsKey("ET_LIST")) {
								List<Map<String, Object>> data_list = (List<Map<String, Object>>) resData.get("ET_LIST");
								if (data_list != null && data_list.size() > 0) {
									for (Map<String, Object> item : data_list) {
										Map<String, Object> mapItem = RfcDataUtil.getNewMap(item);
										rows.add(mapItem);
									}
								}
							}
							wasSuccess = true;
							returnFlag = 0;
							// The rows go in on the UI thread, which the list view reads them on.
							mHandler.post(() -> {
								list.addAll(rows);
								mUpdateResults.run();
							});
						} else {
							errorMsg = result;
							returnFlag = 10010;
							mHandler.post(mUpdateResults);
						}
					}

					@Override
					public void onFail(String error) {
						WaitTool.dismissDialog();
						errorMsg = error;
						returnFlag = 10010;
						mHandler.post(mUpdateResults);
					}
				});
	}
	// 响应点击事件
	public void BtnClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	// 点击事件监听类
	class ListViewOnItemClickListener implements
			AdapterView.OnItemClickListener {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			level++;
			// position - 1 skips the list view's leading row, so position 1 is list index 0.
			Map<String, Object> item = list.get(position-1);
			// Example: the first tap moves level from 1 to 2 and reloads, and the next tap makes
			// it 3 and takes the else branch.
			if (level == 2) {
				code = CommonUtils.To_String(item.get("Code"));
				// Clearing before the request makes the reply replace the first level's rows
				// instead of adding to them.
				list.clear();
				WaitTool.showDialog(context, null, ProvinceCityChooseListActivity.this);
				searchData(level);
			} else {
				Intent intent = getIntent();
				intent.putExtra("code", CommonUtils.To_String(item.get("Code")));
				intent.putExtra("code_desc", CommonUtils.To_String(item.get("CodeDesc")));
				// Returns code and code_desc on the intent that started this screen.
				setResult(RESULT_OK, intent);
				finish();
			}
		}

	}

	// 按返回键后的操作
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

		default:
			break;
		}
		return false;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshView.isHeaderShown();
	}

	@Override
	public void waitDialogCanced() {

	}
}
