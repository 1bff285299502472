/*
 * Loads a list of rows for one customer, queried by customer name through a backend RFC call, and
 * shows them in a single-choice list whose three action panels open a detail, record or feedback
 * screen for the chosen row. onCreate wires the views, reads the customer name from the launching
 * intent, shows a wait dialog and starts searchData1. Its callbacks set returnFlag and
 * ErrorMessage and then post mUpdateResults, which leads to updateResultsInUi building the adapter
 * or showing the error. selectedIndex is shared between the item click listener and onClick, which
 * passes fields of that row on as intent extras.
 */
package com.selbelia.crm.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionListActivity extends BastActivity implements
		IWaitParent, View.OnTouchListener, View.OnClickListener {

	private ListView listView;
	private Button btnBack;
	private TextView txtTitleContent;
	private RelativeLayout layoutFeedbackResults, layoutReadRecord,
			layoutReadInfo;

	private Context context;
	private SanyService service;
	private int selectedIndex = 0;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private CollectionListAdapter adapter;
	private SanyCrmApplication app;
	private int returnFlag;
	private String strCustomerName;
	private String ErrorMessage = "";

	@Override
	public void updateResultsInUi() {
		// A value of 0 means the reply parsed; 4 means the call failed or the reply could not be
		// parsed; any other value does nothing.
		switch (returnFlag) {
		case 0:

			// A new adapter is made on each load, so its highlight state starts over;
			// setSelectedItem then marks selectedIndex, which is 0 on the first load.
			adapter = new CollectionListAdapter(CollectionListActivity.this,
					list);
			listView.setAdapter(adapter);
			adapter.setSelectedItem(selectedIndex);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			// The title carries the row count, e.g. three rows give the title text followed by
			// "(3)".
			txtTitleContent.setText(context.getResources().getString(
					R.string.zaiwaidaikuanliebiao)
					+ "(" + list.size() + ")");
			// The action panels become visible only when at least one row exists, because onClick
			// reads list.get(selectedIndex).
			if (list.isEmpty()) {
				ToastTool.showShortBigToast(context, R.string.hint_not_record);
			} else {
				layoutFeedbackResults.setVisibility(View.VISIBLE);
				layoutReadRecord.setVisibility(View.VISIBLE);
				layoutReadInfo.setVisibility(View.VISIBLE);
			}

			break;
		case 4:
			ToastTool.showShortBigToast(context, ErrorMessage);
			break;
		}
	}

	@Override
	public void activityFinish() {
		finish();

	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		btnBack = (Button) findViewById(R.id.backBtn);
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		layoutFeedbackResults = (RelativeLayout) findViewById(R.id.feedbackResults);
		layoutReadRecord = (RelativeLayout) findViewById(R.id.readRecord);
		layoutReadInfo = (RelativeLayout) findViewById(R.id.readInfo);

		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		// The back button gets a touch listener, not a click listener; onTouch returns false, so
		// the event is not consumed.
		btnBack.setOnTouchListener(this);
		layoutFeedbackResults.setOnClickListener(this);
		layoutReadInfo.setOnClickListener(this);
		layoutReadRecord.setOnClickListener(this);

		txtTitleContent.setText(R.string.zaiwaidaikuanliebiao);

	}

	/**
	 * 按客户名称查询在外贷款列表
	 */
	private void searchData1() {

		// Gson turns these maps into a request of the form
		// {"IS_DATA":{"USER":…,"FLAG_F":…,"LANGU":…,"CUSTOMER":…},"IV_FLAG":"S"}.
		Map<String, Object> map1 = new HashMap<String, Object>();
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("USER", app.getCurrentUserId());
		map2.put("FLAG_F", app.getVersionType());
		map2.put("LANGU", app.getLanguageType());
		map2.put("CUSTOMER", strCustomerName);
		map1.put("IS_DATA", map2);
		map1.put("IV_FLAG", "S");
		Gson gson = new Gson();
		String value = gson.toJson(map1);

		// Rows from an earlier search are dropped before the new call is made.
		if (list != null) {
			list.clear();
		} else {
			list = new ArrayList<Map<String, Object>>();
		}

		// Results reach the screen only through posts to mHandler, never by touching views inside
		// these callbacks.
		service.getRfcData(context, "ZFM_R_MOB_ACCPAY_QUERY", value,
				0, 0, new RfcDataListener() {

					@Override
					public void onSuccess(String rfcJson) {
						// A null reply does nothing at all: no flag is set and nothing is posted.
						if (!(rfcJson == null)) {
							try {
								Map<String, Object> parentMap = CommonUtils
										.json2Map(rfcJson);
								List<Map<String, Object>> mapList = (List<Map<String, Object>>) parentMap
										.get("ET_SUM");
								// Each ET_SUM row gets camel-case copies of its upper-case fields,
								// converted with To_String; the adapter and onClick read only
								// these copies.
								for (int i = 0; i < mapList.size(); i++) {
									Map<String, Object> map = mapList.get(i);
									map.put("Customer",
											CommonUtils.To_String(map.get("CUSTOMER")));
									map.put("CustomerDesc",
											CommonUtils.To_String(map.get("CUSTOMER_DESC")));
									map.put("ContractAmt",
											CommonUtils.To_String(map.get("CONTRACT_AMT")));
									map.put("ContractAmtRz",
											CommonUtils.To_String(map.get("CONTRACT_AMT_RZ")));
									map.put("Waers", CommonUtils.To_String(map.get("WAERS")));
									map.put("Dqys", CommonUtils.To_String(map.get("DQYS")));
									map.put("Dqdq", CommonUtils.To_String(map.get("DQDQ")));
									map.put("Dyhk", CommonUtils.To_String(map.get("DYHK")));
									map.put("Yqhk", CommonUtils.To_String(map.get("YQHK")));
									mHandler.post(() -> list.add(map)); // on the UI thread, which the list view reads rows on
								}

							} catch (Exception e) {
								// Any parse problem, such as a missing ET_SUM that makes
								// mapList.size() throw, is reported as flag 4 with the exception
								// text.
								e.printStackTrace();
								ErrorMessage = e.toString();
								returnFlag = 4;
								mHandler.post(mUpdateResults);
								return;
							}
							// This runs only when parsing succeeded, so it is shown as a
							// successful load.
							returnFlag = 0;
							// This is posted after every row add on the same handler, so it runs
							// once all rows are in list.
							mHandler.post(mUpdateResults);
						}

					}

					@Override
					public void onFail(String errorMsg) {
						ErrorMessage = errorMsg;
						returnFlag = 4;
						mHandler.post(mUpdateResults);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_list);
		initView();
		context = this;
		app = SanyCrmApplication.getInstance();
		strCustomerName = getIntent().getStringExtra("strCustomerName");

		list.clear();

		service = new SanyService();
		// The wait dialog is opened with this activity as its IWaitParent before the request
		// starts.
		WaitTool.showDialog(context, null, this);
		searchData1();
	}

	public void BtnClick(View view) {
	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (view.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(btnBack, motionEvent, this);
			break;
		}
		return false;
	}

	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The tapped position is kept for onClick, and the adapter redraws so that only this
			// row is highlighted.
			selectedIndex = position;
			adapter.setSelectedItem(position);
			adapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// These values come from the To_String copies made in searchData1.
		intent.putExtra("customerId", list.get(selectedIndex).get("Customer")
				.toString());
		intent.putExtra("customerName", list.get(selectedIndex)
				.get("CustomerDesc").toString());
		intent.putExtra("CurPaymentMoney", list.get(selectedIndex).get("Dyhk")
				.toString());

		intent.putExtra("Currency", list.get(selectedIndex).get("Waers")
				.toString());

		// The panel tapped picks the target: detail and record both open CollectionDetailActivity
		// and differ only in activityFlag, while feedback opens CollectionFeedbackActivity.
		if (layoutReadInfo.equals(v)) { // 详情
			intent.putExtra("activityFlag", "detail");
			intent.setClass(context, CollectionDetailActivity.class);

		} else if (layoutReadRecord.equals(v)) { // 记录
			intent.putExtra("activityFlag", "record");
			intent.setClass(context, CollectionDetailActivity.class);

		} else if (layoutFeedbackResults.equals(v)) { // 反馈
			intent.putExtra("activityFlag", "fankui");
			intent.setClass(context, CollectionFeedbackActivity.class);

		}
		startActivity(intent);

	}
}
