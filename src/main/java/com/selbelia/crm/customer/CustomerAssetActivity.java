/*
 * Loads one customer's asset records off the UI thread and shows them in a list together with
 * their summed price. onCreate reads the bpNumber extra, shows a wait dialog and starts
 * QueryThread. QueryThread calls getData, sets Message when there are no rows or the query throws,
 * and then posts mUpdateResults to mHandler. updateResultsInUi shows either a toast with Message
 * or the list and its total. datalist and Message are written on the worker thread and read on the
 * UI thread.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.selbelia.crm.customer.adapter.CustomerAssetAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 客户资产信息
 */
public class CustomerAssetActivity extends BastActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IWaitParent,View.OnTouchListener{
	/**
	 * Starts as an empty list and is replaced only when getData returns. If getData throws, it
	 * keeps its old contents, so on the first load the empty branch shows the failure toast.
	 */
	private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
	private CustomerAssetAdapter adapter;
	private Context context;
	private ListView listView;
	private String Message;
	private String bpNumber;
	
	/**
	 * Chooses between the toast and the list from datalist alone; Message is read only in the
	 * empty case.
	 */
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		if (datalist == null || datalist.isEmpty()) {
			ToastTool.showLongBigToast(context, Message);
		} else {
			// Every row's AssPrice must be a BigDecimal; for example, 1200.50 and 300 sum to
			// 1500.50 before formatting.
			BigDecimal sumPrice = new BigDecimal("0");
			for (int i = 0; i < datalist.size(); i++) {
				sumPrice =sumPrice.add((BigDecimal)(datalist.get(i).get("AssPrice")));
			}
			TextView totalPrice = (TextView) findViewById(R.id.zc_total);
			totalPrice.setText(CommonUtils.fmtMicrometer(CommonUtils.To_String(sumPrice)));
			
			adapter = new CustomerAssetAdapter(this, datalist); 
			listView = (ListView) findViewById(R.id.zcxx_listView); 
			listView.setAdapter(adapter); 
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the worker starts; QueryThread uses it through getData.
		bpNumber = getIntent().getStringExtra("bpNumber");
		this.setContentView(R.layout.activity_customer_asset_list);
		context = this;
		final  TextView zcTitle= (TextView) findViewById(R.id.titleContent);
		zcTitle.setText(getString(R.string.zichanxinxi));
		final  TextView backBtn= (TextView) findViewById(R.id.backBtn);
		backBtn.setOnTouchListener(this);
		// Shown before the worker starts; the query runs on a plain Thread, so the network call
		// stays off the UI thread.
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();
	}

	/**
	 * 客户资产数据查询
	 */
	private List<Map<String, Object>> getData() {
		SanyCrmApplication app =SanyCrmApplication.getInstance();
		// All four filters are equality tests, combined into the query URI for the
		// AccountAssetsElementSet entity set.
		Criterion userCri = Restrictions.eq("Username", app.getCurrentUserId());
		Criterion langua = Restrictions.eq("Langu", app.getLanguageType());
		Criterion flag = Restrictions.eq("Flag",  app.getVersionType());
		Criterion bpNum = Restrictions.eq("BpNumber", bpNumber);
		
		new Order("desc").setKey("pkId");
		String getData = GetMethodUtils.createQueryUri("AccountAssetsElementSet",
				new Criterion[] { userCri, langua, flag, bpNum });
		LogTool.d("uri=======" + getData);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		if (!dataList.isEmpty()) {
			dataList.clear();
		}
		
		// A nonzero result is logged (4 as a fetch failure, anything else as a credential
		// error) and then thrown, so the caller shows the fetch-failed text.
		int result = NetRequestUtils.searchData(context, getData, dataList);
		if (result != 0) {
			if (4 == result) {
				LogTool.e("get data fail ");
			} else {

				LogTool.e("userName or password is error! ");
			}
			throw new IllegalStateException("query result " + result);
		}
		return dataList;
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headLeft:
			finish();
		}
	}

	class QueryThread implements Runnable {

		public void run() {
			try {
				datalist = getData();
				if (datalist == null || datalist.isEmpty()) {
					Message = getString(R.string.hint_not_record);
				}

			} catch (Exception e) {

				e.printStackTrace();
				Message = getString(R.string.hint_recode_get_fail);
			}

			// Posted on success, on an empty result and on failure alike.
			mHandler.post(mUpdateResults);
		}

	}
	@Override
	public void activityFinish() {
		finish();
	}
	@Override
	public void waitDialogCanced() {}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Fires on any touch event on the back button, including the first down event, and returns
		// false so the event is not consumed.
		if(v.getId()==R.id.backBtn){
			finish();
		}
		return false;
	}
}
