/*
 * Lists leads twenty at a time, optionally for a bpNumber from the Intent, and either opens a
 * tapped lead or, when launched with from=choose, hands it back to the caller. Pages accumulate in
 * dataList, which the adapter wraps; skip is the offset of the next page, top its size, and number
 * a running row counter written into each row. A pull from the end advances skip before
 * requesting, and getNewRfcData appends the parsed rows or steps skip back when a page is empty,
 * then ends the refresh. A return with data from a screen opened here clears everything and
 * reloads the first page.
 */
package com.selbelia.crm.clue;

import android.app.Activity;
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
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.map.RfcDataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClueListActivity extends BastActivity implements View.OnClickListener,IWaitParent, AdapterView.OnItemClickListener {

	/**
	 * Value of the from extra that switches to pick mode: the title changes and a tap returns the
	 * row instead of opening it.
	 */
	private static final String CHOOSE = "choose";

	private PullToRefreshListView listView;
	private Context context;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private MyClueContentAdapter adapter;

	private Button rightBtn;
	/**
	 * Page size sent with each request.
	 */
	private int top = 20;
	/**
	 * Offset of the page requested next.
	 */
	private int skip = 0;
	/**
	 * Request code for every screen opened from here.
	 */
	private final int REFRESH_THE_PAGE = 2;// 刷新页面
	private String bpNumber;

	public ClueListActivity() {
		StatusList = new ArrayList<DropData>();
	}

	private List<DropData> StatusList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_clue_list);
		context = ClueListActivity.this;
		if (CHOOSE.equals(getIntent().getStringExtra("from"))) {
			((TextView) findViewById(R.id.titleContent)).setText(getString(R.string.xuanzexiansuo));
		} else {
			((TextView) findViewById(R.id.titleContent)).setText(getString(R.string.wodexiansuo));
		}
		((Button) findViewById(R.id.backBtn)).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		rightBtn = (Button) findViewById(R.id.dateBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.jiahao);
		rightBtn.setTextSize(36);
		rightBtn.setOnClickListener(this);

		StatusList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS000020");
		bpNumber = getIntent().getStringExtra("bpNumber");

		WaitTool.showDialog(context, null, ClueListActivity.this);
		// The adapter wraps dataList itself, so rows appended by the reply show after
		// notifyDataSetChanged.
		getDataFromRemote();
		adapter = new MyClueContentAdapter(this, dataList, "");
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新 end
				if (refreshView.isHeaderShown()) {
					getDataFromRemote();
				} else {
					// With PULL_FROM_END the pull advances skip by top before requesting, so 0
					// becomes 20, then 40; the header branch requests again at the current skip.
					skip = skip + top;
					getDataFromRemote();
				}
			}

		});
	}

	@Override
	protected void getNewRfcData(int requestCode, String jsString) {
		super.getNewRfcData(requestCode, jsString);
		if (requestCode == 0) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			System.out.println(jsString);
			Map<String, Object> map = CommonUtils.json2Map(jsString);
			String count = "0";
			// A missing map or key shows 0, and a count such as 37.0 is cut at the dot to 37.
			final String NUMBERNUM = "COUNT_ET_LEAD";
			if (map == null || map.get(NUMBERNUM) == null) {
				count = "0";
			} else {
				count = map.get(NUMBERNUM) + "";
			}
			if (count.contains(".")) {
				count = count.substring(0, count.indexOf("."));
			}
			((TextView) findViewById(R.id.titleContent)).setText(getString(CHOOSE.equals(getIntent().getStringExtra("from"))
					? R.string.xuanzexiansuo : R.string.wodexiansuo) + "(" + count + ")");
			// A missing ET_LEAD gives an empty list, which takes the empty-page branch below.
			if (map == null || map.get("ET_LEAD") == null) {
				list = new ArrayList<Map<String, Object>>();
			} else {
				List<Map<String, Object>> tableList = (List<Map<String, Object>>) map.get("ET_LEAD");
				list = RfcDataUtil.getNewMapList(tableList);
			}
			List<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
			if (list != null) {
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						// number keeps counting across pages, so the first row of the second page
						// of 20 gets 21; only onActivityResult resets it.
						number = number + 1;
						Map<String, Object> myleads = list.get(i);
						myleads.put("numberStr", number);
						// A missing Status becomes an empty key before the dropdown lookup.
						myleads.put("Status_output", CommonUtils
								.getDropValue(myleads.get("Status") != null ? (String) myleads.get("Status") : "",
										StatusList));

						myleads.put("Custnm_output", myleads.get("Custnm"));
						myleads.put("Custno_output", myleads.get("Custno"));
						myleads.put("Source_output", myleads.get("Source"));

						// A date longer than 10 characters keeps only its first 10; a missing date
						// becomes an empty string.
						if (myleads.get("CreateDate") != null) {
							String CreateDate = (String) myleads.get("CreateDate");
							if (CreateDate.length() > 10) {
								CreateDate = CreateDate.substring(0, 10);
								myleads.put("CreateDate", CreateDate);
							} else {
								myleads.put("CreateDate", CreateDate);
							}
						} else {
							myleads.put("CreateDate", "");
						}

						mylist.add(myleads);
					}

					// Rows are appended, not replaced, so dataList grows with each page.
					dataList.addAll(mylist);
					if (adapter == null) {
						adapter = new MyClueContentAdapter(this, dataList, "");
					}
					adapter.notifyDataSetChanged();
				} else {
					// Undoes the advance made by the pull, so the next pull asks for the same
					// offset again: 40 goes back to 20, and on the first load 0 goes to -20.
					skip = skip - top;
					ToastTool.showShortBigToast(context, getResources().getString(R.string.page_no_data));
				}
			} else {
				// Reached only when RfcDataUtil returns null; a negative skip is reset to 0 with a
				// first-page notice.
				if (skip < 0) {
					ToastTool.showShortBigToast(context, getResources().getString(R.string.page_first_page));
					skip = 0;
				}
			}
			// Dialog and refresh indicator close after every request-0 reply, whatever its
			// outcome.
			WaitTool.dismissDialog();
			listView.onRefreshComplete();
		}
	}

	private void getDataFromRemote() {
		Map<String, Map<String, String>> jsonMap = new HashMap<String, Map<String, String>>();
		Map<String, String> baseMap = new HashMap<String, String>();
		Map<String, String> fuzzyMap = new HashMap<String, String>();

		baseMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		baseMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		baseMap.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());

		// Unlike ClueGuideActivity, STATUS is sent empty; bpNumber goes through To_String because
		// the Intent may not carry it.
		fuzzyMap.put("STATUS", "");
		fuzzyMap.put("CUSTNO", CommonUtils.To_String(bpNumber));
		jsonMap.put("IS_BASE", baseMap);
		jsonMap.put("IS_LEAD", fuzzyMap);

		Gson gson = new Gson();
		String json = gson.toJson(jsonMap);
		System.out.println(json);

		// skip and top travel with the request as its last two arguments.
		postRfcData(0, "ZFM_R_MOB_LEAD_SEARCH", json, skip, top);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.dateBtn:
			Intent intent = new Intent();
			intent.setClass(context, ClueCreateActivity.class);
			Bundle bundle = new Bundle();
			// Creation from here carries only form=create, with no partner data.
			bundle.putString("form", "create");
			intent.putExtras(bundle);
			startActivityForResult(intent, REFRESH_THE_PAGE);
			break;
		default:
			break;
		}
	}

	@Override
	public void activityFinish() {
		finish();
	}

	/**
	 * Running row number across loaded pages, written into each row as numberStr.
	 */
	private int number = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Screens that finish without result data do not trigger a reload.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REFRESH_THE_PAGE:
			WaitTool.showDialog(context, null, ClueListActivity.this);
			// Counter, offset and rows are cleared so the first page replaces everything.
			number = 0;
			skip = 0;
			dataList.clear();
			getDataFromRemote();
			break;
		}
	}

	@Override
	public void waitDialogCanced() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In pick mode a row whose Status maps to the dropdown key WINN is refused with a notice;
		// any other row is returned in the launching Intent with RESULT_OK.
		if (CHOOSE.equals(getIntent().getStringExtra("from"))) {
			if ("WINN".equals(CommonUtils.getDropKey(
					CommonUtils.To_String(dataList.get(position - 1).get("Status")), StatusList))) {
				ToastTool.showLongBigToast(context, R.string.yiguanbidexiansuobuyunxuchuangjianhouxudanju);
				return;
			}
			Map<String, Object> map = dataList.get(position - 1);
			Intent intent = getIntent();
			intent.putExtra("map", (Serializable) map);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			Map<String, Object> map = dataList.get(position - 1);

			Intent intent = new Intent();
			// OPEN rows open the create screen, others the view screen; Custno and ObjectId must
			// be present since toString is called on them.
			if ("OPEN".equals(CommonUtils.To_String(map.get("Status")))) {
				Bundle bundle = new Bundle();
				bundle.putString("form", "cluelist");
				intent.putExtras(bundle);
				intent.setClass(context, ClueCreateActivity.class);
			} else {
				intent.setClass(context, ClueViewActivity.class);
			}
			intent.putExtra("bpType", "");
			intent.putExtra("form", "cluelist");
			intent.putExtra("bpNumber", map.get("Custno").toString());
			intent.putExtra("ObjectId", map.get("ObjectId").toString());
			// Opened for result, so a return with data reloads the list from the first page.
			startActivityForResult(intent, REFRESH_THE_PAGE);
		}
	}
}
