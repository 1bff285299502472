/*
 * Shows the leads of one business partner, whose bpNumber comes from the launching Intent, in two
 * tabs that each send a lead-search request with a different STATUS filter. onCreate and each tab
 * click show a wait dialog and start a QueryThread, which builds and posts the JSON request off
 * the UI thread. getNewRfcData parses the reply into dataList and posts to the handler so that
 * updateResultsInUi rebuilds the adapter. tabId is the state shared between the click handler and
 * the request builder, so it must be set before the thread starts.
 */
package com.selbelia.crm.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClueGuideActivity extends BastActivity implements
		View.OnClickListener, IWaitParent {

	private ListView listView;
	private Button rightBtn;
	private Button hdxsBtn;
	private Button gbxsBtn;
	/**
	 * Read by getDataFromRemote on the worker thread: 0 sends STATUS ACTI, 1 sends WINN.
	 */
	private int tabId = 0;// 活动线索 0，关闭线索 1
	private List<Map<String, Object>> dataList;

	private Context context;
	private String bpNumber;  //业务伙伴id
	private String partnerName;  //业务伙伴名称
	private String mobilenum; //业务伙伴手机号码
	private String bpType;

	/**
	 * Request code for the create screen; any return under it reloads the list, whatever the
	 * resultCode.
	 */
	private final int REFRESH_THE_PAGE2 = 3;

	public ClueGuideActivity() {
		// Starts empty so status lookups have a list before onCreate replaces it with the dropdown
		// entries.
		StatusList = new ArrayList<DropData>();
	}

	private List<DropData> StatusList;

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		// A null dataList means the reply gave no list, so the adapter is left untouched; an empty
		// list still falls through so old rows are replaced by an empty adapter.
		if (dataList == null) {
			ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
			return;
		} else if (dataList.isEmpty()) {
			ToastTool.showLongBigToast(context, R.string.hint_not_record);
		}
		// Labels must be added before the adapter is built, since the adapter gets these same
		// maps.
		changestatusKeytoValue(dataList);
		listView.setAdapter(new MyClueContentAdapter(context, dataList, ""));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clue_guide_list);
		context = ClueGuideActivity.this;
		((TextView) findViewById(R.id.titleContent))
				.setText(getString(R.string.xiansuoxiangdao));

		hdxsBtn = (Button) findViewById(R.id.hdxs_button);
		gbxsBtn = (Button) findViewById(R.id.gbxs_button);
		hdxsBtn.setOnClickListener(this);
		gbxsBtn.setOnClickListener(this);
		((Button) findViewById(R.id.backBtn)).setOnClickListener(this);

		hdxsBtn.setSelected(true);
		gbxsBtn.setSelected(false);

		listView = (ListView) findViewById(R.id.listView);

		// Dropdown entries used to turn each row's Status key into its display label.
		StatusList = CommonUtils.getDataBaseData(context, "strClass", "=",
				"ZS000020");

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (dataList == null) {
					return;
				}
				// Rows index straight into the latest dataList, so position 3 reads
				// dataList.get(3).
				Map<String, Object> map = dataList.get(position);

				Intent intent = new Intent();
				// Status must be present, since toString is called on it directly; OPEN rows open
				// the create screen, any other status the view screen.
				if (map.get("Status").toString().equals("OPEN")) {
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					intent.setClass(context, ClueCreateActivity.class);
				} else {
					intent.setClass(context, ClueViewActivity.class);
				}
				intent.putExtra("form", "cluelist");
				intent.putExtra("ObjectId", map.get("ObjectId").toString());
				intent.putExtra("bpType", bpType);
				intent.putExtra("bpNumber", bpNumber);
				startActivity(intent);
			}
		});

		tabId = 0;
		rightBtn = (Button) findViewById(R.id.dateBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.jiahao);
		rightBtn.setTextSize(36);
		rightBtn.setOnClickListener(this);

		// These values may be null; they are only forwarded to the query and to screens opened
		// from here.
		bpNumber = getIntent().getStringExtra("bpNumber");
		partnerName = getIntent().getStringExtra("partnerName");
		mobilenum = getIntent().getStringExtra("mobilenum");
		bpType = getIntent().getStringExtra("bpType");

		// The dialog is shown before the worker thread starts, so it is up while the request runs.
		WaitTool.showDialog(context, null, ClueGuideActivity.this);
		new Thread(new QueryThread()).start();
	}

	class QueryThread implements Runnable {

		@Override
		public void run() {
			getDataFromRemote();
		}
	}

	// 根据后台返回key,获取value
	private void changestatusKeytoValue(List<Map<String, Object>> dataList2) {
		// Adds display fields beside the raw ones in each map in place: Status_output holds the
		// dropdown label, Custno_output and Custnm_output copy Custno and Custnm; each Status must
		// be non-null.
		for (int i = 0; i < dataList2.size(); i++) {
			Map<String, Object> map = dataList2.get(i);
			map.put("Status_output", CommonUtils.getDropValue(
					dataList2.get(i).get("Status").toString(), StatusList));

			map.put("Custno_output", dataList2.get(i).get("Custno"));
			map.put("Custnm_output", dataList2.get(i).get("Custnm"));
			dataList2.set(i, map);
		}
	}

	@Override
	protected void getNewRfcData(int requestCode, String jsString) {
		super.getNewRfcData(requestCode, jsString);
		Map<String, Object> map = CommonUtils.jsToMap(jsString);
		// Only request code 0, the lead search sent by getDataFromRemote, is handled.
		if (requestCode == 0) {
			List<Map<String, Object>> tableList = (List<Map<String, Object>>) map
					.get("ET_LEAD");
			// dataList is written here and read by updateResultsInUi after the post to mHandler.
			dataList = RfcDataUtil.getNewMapList(tableList);
			mHandler.post(mUpdateResults);
		}
	}

	private void getDataFromRemote() {
		// 构造JSON
		Map<String, Map<String, String>> jsonMap = new HashMap<String, Map<String, String>>();
		Map<String, String> baseMap = new HashMap<String, String>();
		Map<String, String> fuzzyMap = new HashMap<String, String>();
		baseMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		baseMap.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		baseMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		// tabId is read when the thread runs, so a click must set it first.
		fuzzyMap.put("STATUS", tabId == 0 ? "ACTI" : "WINN");
		fuzzyMap.put("CUSTNO", bpNumber);
		jsonMap.put("IS_BASE", baseMap);
		jsonMap.put("IS_LEAD", fuzzyMap);

		Gson gson = new Gson();
		String json = gson.toJson(jsonMap);
		// Request code 0 routes the reply to getNewRfcData; the last two arguments are the
		// positions ClueListActivity fills with skip and top, here both 0.
		postRfcData(0, "ZFM_R_MOB_LEAD_SEARCH", json, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		// A tab click re-queries even when that tab is already selected.
		case R.id.hdxs_button:
			hdxsBtn.setSelected(true);
			gbxsBtn.setSelected(false);
			tabId = 0;
			WaitTool.showDialog(context, null, ClueGuideActivity.this);
			new Thread(new QueryThread()).start();
			break;
		case R.id.gbxs_button:
			hdxsBtn.setSelected(false);
			gbxsBtn.setSelected(true);
			tabId = 1;
			WaitTool.showDialog(context, null, ClueGuideActivity.this);
			new Thread(new QueryThread()).start();
			break;
		// The plus button opens lead creation with this partner's data; its return comes back
		// under REFRESH_THE_PAGE2.
		case R.id.dateBtn:
			Intent intent = new Intent();
			intent.setClass(context, ClueCreateActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			intent.putExtra("form", "clueguide");
			intent.putExtra("bpNumber", bpNumber);
			intent.putExtra("partnerName", partnerName);
			intent.putExtra("mobilenum", mobilenum);
			intent.putExtra("bpType", bpType);
			startActivityForResult(intent, REFRESH_THE_PAGE2);
			break;
		default:
			break;
		}
	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the create screen reloads, including one without result data.
		switch (requestCode) {
		case REFRESH_THE_PAGE2:
			WaitTool.showDialog(context, null, ClueGuideActivity.this);
			new Thread(new QueryThread()).start();
			break;
		}
	}

	@Override
	public void waitDialogCanced() {
	}
}
