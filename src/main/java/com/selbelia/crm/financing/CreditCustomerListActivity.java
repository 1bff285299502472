/*
 * Lets the user pick one customer from a paged server list that matches the name passed in as the
 * IvCustomer extra, and returns the chosen Partner to the caller as the activity result.
 * searchData1 sends the current user, version and language, plus that name, as JSON to the
 * ZFM_R_MOB_CUSTOMER_QUERY call for the window set by skip and top. It copies each returned row's
 * keys to the names the adapter binds and appends the rows to the shared list on the UI thread,
 * then updateResultsInUi refreshes the view. Pulling up at the end of the list advances skip and
 * fetches the next page.
 */
package com.selbelia.crm.financing;

import android.app.Activity;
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
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

public class CreditCustomerListActivity extends BastActivity implements
		IWaitParent, View.OnClickListener, View.OnTouchListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private Context context;
	private PullToRefreshListView listView;
	private SanyCrmApplication app;
	private TextView txtTitleContent;
	private Button btnBack;

	private SanyService service;

	private SimpleAdapter adapter;

	private String strIvCustomer;
	/**
	 * Page size and offset of the next request; skip grows by top on each pull, e.g. 0, 20, 40,
	 * and drops back one page when a request fails.
	 */
	private int top = 20;
	private int skip = 0;
	/**
	 * Holds every row loaded so far across pages; the adapter is built on this same object, so
	 * appending to it and notifying the adapter is enough to show new rows.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_list);
		app = SanyCrmApplication.getInstance();
		Intent intent = getIntent();
		strIvCustomer = intent.getStringExtra("IvCustomer");
		initView();
		context = this;
		adapter = new SimpleAdapter(this, list,
				R.layout.item_credit_customer_list, new String[] { "Partner",
						"McName1", "Zzpersonalid", "Zzorgid" }, new int[] {
						R.id.txtCustomerId, R.id.txtCustomerName, R.id.txtID,
						R.id.txtOrganizationId });
		listView.setAdapter(adapter);

		service = new SanyService();
		WaitTool.showDialog(context, null, this);
		searchData1();
	}

	/**
	 * Builds an OData query URI for GetCustomerInvestigationElementSet with the same user,
	 * language, version and name filters and appends any rows on success; it records the outcome
	 * in returnFlag and wasSuccess, then posts mUpdateResults.
	 */
	class QueryThread implements Runnable {

		@Override
		public void run() {

			if (strIvCustomer != null) {
				strIvCustomer = CommonUtils.to_Utf(strIvCustomer);
			}
			Criterion user = Restrictions.eq("User", app.getCurrentUserId());
			Criterion langu = Restrictions.eq("Langu", app.getLanguageType());
			Criterion flagF = Restrictions.eq("FlagF", app.getVersionType());
			Criterion ivCustomer = Restrictions.eq("IvCustomer", strIvCustomer);
			String URL = GetMethodUtils.createQueryUri(
					"GetCustomerInvestigationElementSet", top, skip, new Criterion[] { user,
							langu, flagF, ivCustomer });
			LogTool.d("GetCustomerInvestigationElementSet  " + URL);

			ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

			returnFlag = NetRequestUtils.searchData(context, URL, items);
			if (returnFlag == 0) {
				wasSuccess = true;
				list.addAll(items);
			}
			mHandler.post(mUpdateResults);

		}

	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
		txtTitleContent.setText(R.string.kehuliebiao);
		listView.setOnRefreshListener(this);
		// Only pulling past the end of the list triggers onRefresh, which is how the next page
		// gets loaded.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void updateResultsInUi() {

		// returnFlag 0 means rows arrived and 4 means the request failed with ErrorMessage; any
		// other value only ends the refresh.
		switch (returnFlag) {

		case 0:
			// The check is on the whole accumulated list, so the no-record hint appears only when
			// no page has produced a row, not when a later page comes back empty.
			if (list.isEmpty()) {
				ToastTool.showShortBigToast(context, R.string.hint_not_record);
			}
			adapter.notifyDataSetChanged();
			break;
		case 4:
			ToastTool.showShortBigToast(context, ErrorMessage);
			break;
		}
		// Runs in every case so the pull indicator stops whether the request succeeded or failed.
		listView.onRefreshComplete();

	}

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
		}
		// Returning false lets the button's normal touch handling continue.
		return false;
	}

	private boolean wasSuccess = false;
	private String ErrorMessage = "";

	@Override
	public void waitDialogCanced() {

	}

	class ListViewOnItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Row positions from this list view run one ahead of list indices, so position 1 reads
			// list.get(0).
			LogTool.d("Partner : "
					+ list.get(position - 1).get("Partner"));
			// The incoming intent is reused as the result, so the IvCustomer extra goes back
			// alongside Partner.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("Partner", CommonUtils.To_String(list
					.get(position - 1).get("Partner")));
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// A refresh with the header shown is ignored; only the end-of-list pull moves skip on by
		// one page before fetching.
		if (!refreshView.isHeaderShown()) {
			skip += top;
			searchData1();
		}

	}

	private int returnFlag;

	private void searchData1() {

		Map<String, Object> parameter = new HashMap<String, Object>();
		Map<String, Object> schedParameter = new HashMap<String, Object>();
		schedParameter.put("USER", SanyCrmApplication.getInstance()
				.getCurrentUserId());
		schedParameter.put("FLAG_F", SanyCrmApplication.getInstance()
				.getVersionType());
		schedParameter.put("LANGU", SanyCrmApplication.getInstance()
				.getLanguageType());
		// User, version and language sit nested under IS_BASE with the name beside them at top
		// level, e.g. {"IS_BASE":{"USER":...},"IV_CUSTOMER":...}.
		parameter.put("IS_BASE", schedParameter);
		parameter.put("IV_CUSTOMER", strIvCustomer);

		Gson gson = new Gson();
		String rfcParamter = gson.toJson(parameter);
		service.getRfcData(context, "ZFM_R_MOB_CUSTOMER_QUERY", rfcParamter,
				skip, top, new RfcDataListener() {

					@Override
					public void onSuccess(String rfcReturnData) {
						if (rfcReturnData != null) {
							List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
							// Rows are gathered in a local list first, so a failure part-way
							// through, including a missing ET_CUSTOMER_LIST that makes the loop
							// meet null, adds nothing and goes through onFail instead.
							try {
								Map returnData = CommonUtils.json2Map(rfcReturnData);
								List<Map> tab = (List) returnData
										.get("ET_CUSTOMER_LIST");
								for (Map taskMap : tab) {
									// Each row keeps its original upper-case keys and also gains
									// the mixed-case copies that the adapter's from array names.
									taskMap.put("Partner", CommonUtils
											.To_String(taskMap.get("PARTNER")));
									taskMap.put(
											"McName1",
											CommonUtils.To_String(taskMap
													.get("MC_NAME1")));
									taskMap.put("Zzpersonalid",
											CommonUtils.To_String(taskMap
													.get("ZZPERSONALID")));
									taskMap.put("Zzorgid", CommonUtils
											.To_String(taskMap.get("ZZORGID")));

									rows.add(taskMap);
								}
							} catch (Exception e) {
								e.printStackTrace();
								onFail(String.valueOf(e));
								return;
							}
							returnFlag = 0;
							// The rows go in on the UI thread, which the list view reads them on.
							mHandler.post(() -> {
								list.addAll(rows);
								mUpdateResults.run();
							});
						}
					}

					@Override
					public void onFail(String errorMessage) {
						// Steps skip back one page so the next pull asks for the same page again;
						// e.g. a failed fetch at 40 returns skip to 20, and a failed first fetch
						// stays at 0.
						skip = Math.max(0, skip - top);
						ErrorMessage = errorMessage;
						returnFlag = 4;
						mHandler.post(mUpdateResults);
					}

				});
	}
}
