/*
 * Shows the price with currency, country text and sales organization for one part, whose code and
 * description arrive as the intent extras "Matnr" and "Maktx". onCreate builds the views, shows a
 * wait dialog and calls searchData, which posts a JSON body to the RFC service with skip and top
 * paging. The callback appends parsed rows to list, sets returnFlag and posts mUpdateResults so
 * that updateResultsInUi runs through mHandler. Pulling from the end advances skip by top and
 * searches again, and a failure steps skip back.
 */
package com.selbelia.crm.partsserach;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

public class PartsPriceListENActivity extends BastActivity implements View.OnTouchListener, IWaitParent, PullToRefreshBase.OnRefreshListener<ListView> {

	private Context context;
	private Button btnBack;
	private PullToRefreshListView listView;
	private SimpleAdapter adapter;
	private TextView titleContent;
	private int returnFlag;
	private List<Map<String, Object>> list = new ArrayList<>();
	/**
	 * top is the page size and skip the offset sent with each request; with top 20 the first
	 * request uses skip 0 and each pull from the end adds 20.
	 */
	private int top = 20;
	private int skip = 0;
	private SanyCrmApplication app;
	private TextView txtpartscode,txtpartsdescription,txtprice,txtcountry,txtsales;
	private LinearLayout pricelayout,countrylayout,saleslayout;
	private SanyService service;
	/**
	 * Filled by onFail or by the parse catch just before returnFlag is set to 4.
	 */
	private String ErrorMessage="";
	@Override
	public void updateResultsInUi() {
		// returnFlag 0 means rows were parsed and 4 means failure; any other value skips the
		// switch and only ends the refresh.
		switch (returnFlag) {
		case 0:
			if (list.isEmpty()) {
				ToastTool.showShortBigToast(context, R.string.hint_not_record);
			} 
			else {
				// Rows are appended across pages, so list.get(0) stays the first row of the first
				// page even after more pages load.
				txtprice.setText(list.get(0).get("Price").toString()+" "+list.get(0).get("Waers")); 
				txtcountry.setText(list.get(0).get("CountryTxt").toString()); 
				txtsales.setText(list.get(0).get("OrgTxt").toString()); 
			}
			break;
		// Set by onFail or a parse failure, which store the message shown here.
		case 4:
			ToastTool.showShortBigToast(context, ErrorMessage);
			break;
			
		}
		// Runs in every case so the pull-to-refresh indicator stops, including after errors.
		listView.onRefreshComplete();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		titleContent = (TextView) findViewById(R.id.titleContent);
		titleContent.setText(R.string.peijianjiagechaxun);
		txtpartscode=(TextView) findViewById(R.id.partscode);
		txtpartsdescription=(TextView) findViewById(R.id.partsdescription);
		txtpartscode.setText(getIntent().getStringExtra("Matnr"));
		txtpartsdescription.setText(getIntent().getStringExtra("Maktx"));
		txtprice=(TextView) findViewById(R.id.pricecode);
		txtcountry=(TextView) findViewById(R.id.countrycode);
		txtsales=(TextView) findViewById(R.id.Salescode);
		pricelayout=(LinearLayout) findViewById(R.id.price);
		countrylayout=(LinearLayout) findViewById(R.id.country);
		saleslayout=(LinearLayout) findViewById(R.id.SalesOrganization);
		saleslayout.setVisibility(View.VISIBLE);
		pricelayout.setVisibility(View.VISIBLE);
		countrylayout.setVisibility(View.VISIBLE);
		listView.setOnRefreshListener(this);
		// Only pulling at the bottom triggers onRefresh, which matches the footer check there.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partsprice_list);
		context = PartsPriceListENActivity.this;
		app = SanyCrmApplication.getInstance();
		initView();
		service = new SanyService();
		// The dialog is shown before the first request, with this passed as the IWaitParent that
		// receives the dialog's callbacks.
		WaitTool.showDialog(context, null, this);
		searchData();
	}

	/**
	 * 获取价格
	 */
	private void searchData(){

		// Gson turns the nested maps into a body shaped like
		// {"IS_BASE":{"USER":…,"FLAG_F":…,"LANGU":…},"IV_MATNR":…}.
		Map<String,Object> parentDic=new HashMap<>();//参数主字典
		Map<String,Object> IS_BASE = new HashMap<>();
		IS_BASE.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		IS_BASE.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		IS_BASE.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		parentDic.put("IS_BASE",IS_BASE);
		parentDic.put("IV_MATNR", getIntent().getStringExtra("Matnr"));

		Gson gson=new Gson();
		String postBody=gson.toJson(parentDic);

		service.getRfcData(context, "ZFM_R_MOB_FSA_GET_PRICE", postBody, skip, top, new RfcDataListener() {
			@Override
			public void onSuccess(String data) {
				// When data is null nothing is posted, so updateResultsInUi does not run for that
				// response.
				if(data!=null){

					try{
						Map<String, Object> mapData = CommonUtils.json2Map(data);
						// A missing ET_LIST makes the loop throw, and the catch below reports it
						// with flag 4.
						List<Map<String,Object>> prices = (List<Map<String, Object>>) mapData.get("ET_LIST");
						for (Map<String,Object> price:prices
								) {
							// Copies the uppercase response fields into the mixed-case keys that
							// updateResultsInUi reads, each passed through To_String.
							price.put("Price",CommonUtils.To_String(price.get("PRICE")));
							price.put("Waers",CommonUtils.To_String(price.get("WAERS")));
							price.put("CountryTxt",CommonUtils.To_String(price.get("COUNTRY_TXT")));
							price.put("OrgTxt",CommonUtils.To_String(price.get("ORG_TXT")));
							list.add(price);
						}

					}catch (Exception e){
						e.printStackTrace();
						// Undoes the skip += top from onRefresh so the next pull asks for the same
						// page again; Math.max keeps the first load at 0, e.g. max(0, 0 - 20) = 0.
						skip = Math.max(0, skip - top);
						ErrorMessage = e.toString();
						returnFlag = 4;
						mHandler.post(mUpdateResults);
						return;
					}
					// Flag 0 is set only when parsing succeeds.
					returnFlag = 0;
					mHandler.post(mUpdateResults);

				}
			}

			@Override
			public void onFail(String erroMessage) {
				// Same rollback as in the parse catch, so a failed page is requested again on the
				// next pull.
				skip = Math.max(0, skip - top);
				ErrorMessage = erroMessage;
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		});
	}

	public void BtnClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:

			break;

		}
	}

	/**
	 * Builds an OData query URI on GetOverseasPartsPriceElementSet with the same user, version,
	 * language and part filters and paging, then fills models through a blocking
	 * NetRequestUtils.searchData call.
	 */
	private void getData() {
		Criterion user = Restrictions.eq("User", app.getCurrentUserId());
		Criterion flagf = Restrictions.eq("FlagF", app.getVersionType());
		Criterion langu = Restrictions.eq("Langu", app.getLanguageType());
		Criterion matnr = Restrictions.eq("IvMatnr", getIntent().getStringExtra("Matnr"));
		Order order = new Order("desc");
		String uri = GetMethodUtils.createQueryUri("GetOverseasPartsPriceElementSet", top, skip, user, flagf,langu, matnr);
		LogTool.d("GetLGORTDetailElementSet  uri " + uri);
		List<Map<String, Object>> models = new ArrayList<>();
		if (!models.isEmpty()) {
			models.clear();
		}
		// The returned flag goes straight into the switch in updateResultsInUi, and rows are
		// appended only when it is 0.
		returnFlag = NetRequestUtils.searchData(context, uri, models);
		LogTool.e("777777777" + models);
		if (returnFlag == 0) {
			list.addAll(models);

		}
		mHandler.post(mUpdateResults);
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
		// Returning false leaves the event unconsumed, so other handling of the touch still runs.
		return false;
	}

	/**
	 * Wraps getData so the blocking request can be run on a separate thread.
	 */
	class QueryThread implements Runnable {

		@Override
		public void run() {
			getData();
		}
	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public void activityFinish() {
		this.finish();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only a pull that shows the footer loads the next page; skip advances before the request
		// so that the failure paths can restore it.
		if (!refreshView.isHeaderShown()) {
			skip += top;
			searchData();
		}
	}
}
