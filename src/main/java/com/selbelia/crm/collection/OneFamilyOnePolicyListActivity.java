/*
 * Lists policy records page by page from the remote function ZFM_R_MOB_OOP_LIST, filtered by the
 * IV_ values the launching intent carries. searchData1 builds the JSON request, and its listener
 * formats and numbers each returned row before posting the rows and then mUpdateResults to
 * mHandler. updateResultsInUi then reads returnFlag to refresh the title and list or to show an
 * error. Pulling up at the end advances skip by one page, and a failed page load rolls it back.
 * Returning from the detail screen reloads every row fetched so far in one request.
 */
package com.selbelia.crm.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class OneFamilyOnePolicyListActivity extends BastActivity implements IWaitParent, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>{

	private Button btnBack;
	private Context context;
	private TextView txtTitle;
	private PullToRefreshListView listView;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * top is the page size and skip the offset of the last page requested; searchData1 passes them
	 * to getRfcData as start and count.
	 */
	private int top = 20;
	private int skip = 0;
	private int selected = 0;
	/**
	 * Set by the listener before mUpdateResults is posted: 0 after a successful load, 4 after a
	 * failure with ErrorMessage filled in.
	 */
	private int returnFlag;
	private SanyService service;
	private String ErrorMessage = "";
	/**
	 * Running row number written into each row as numberStr; it continues across pages and is
	 * reset only before a reload.
	 */
	private int number = 0;
	private SanyCrmApplication app;
	/**
	 * With flag 0 the title shows the row count, so after two full pages it ends in (40); an empty
	 * list gives a no-record toast instead.
	 */
	@Override
	public void updateResultsInUi() {
		switch (returnFlag) {
		case 0:
			if (!list.isEmpty()) {
				txtTitle.setText(context.getResources().getString(R.string.yihuyice)+"("+list.size()+")");
				adapter.notifyDataSetChanged();
			} else {
				ToastTool.showShortBigToast(context,
						R.string.hint_not_record);
			}
			break;
		case 4:
			ToastTool.showShortBigToast(context,ErrorMessage);
			break;
		default:
			break;
		}
		// 在任何情况下都执行一次，以保证上拉刷新和下拉刷新动作可以结束掉
		listView.onRefreshComplete();
	}
	
	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		btnBack = (Button) findViewById(R.id.backBtn);
		txtTitle = (TextView) findViewById(R.id.titleContent);
		txtTitle.setText(R.string.yihuyice);
		btnBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_list);
		app = SanyCrmApplication.getInstance();
		initView();
		context = this;
		service = new SanyService();
		// Each key in the from-array fills the view at the same index in the to-array, so both
		// arrays must keep the same length and order.
		adapter = new SimpleAdapter(this, list,
		        R.layout.item_one_family_one_policy_list, new String[] { "SSMONTH","ZCLBH","ZCLZT","SJGMR_T","ZFXLX","ZZWHKZE","ZYQJE","numberStr","LXSQWHK"},
		        new int[] { R.id.txtYears,R.id.txtStrategyId,R.id.txtStatus,R.id.txtActualPurchaser,R.id.txtCustomerRiskType,R.id.txtTotalAmount,R.id.txtTotalAverdueAmount,R.id.text_number_fami,R.id.txtNotpay});
			listView.setAdapter(adapter);
		WaitTool.showDialog(context, null, this);
			searchData1(skip,top);
	}

	
	private void searchData1(final int start,final int datacount) {
		Intent intent= this.getIntent();
		String param_Json = "";
		Map<String, Object> data = new HashMap<String, Object>();
		Map<String, Object> is_base = new HashMap<String, Object>();
		// IS_BASE carries the user, version type and language; the six IV_ entries are copied from
		// the launching intent's extras, and an absent extra is stored as null.
		is_base.put("USER",app.getCurrentUserId());
		is_base.put("FLAG_F", app.getVersionType());
		is_base.put("LANGU", app.getLanguageType());
		data.put("IS_BASE",is_base);
		data.put("IV_SJGMR", intent.getStringExtra("IV_SJGMR"));
		data.put("IV_ZFXLX", intent.getStringExtra("IV_ZFXLX"));
		data.put("IV_CSZRR", intent.getStringExtra("IV_CSZRR"));
		data.put("IV_ZCLZT", intent.getStringExtra("IV_ZCLZT"));
		data.put("IV_SYBBH", intent.getStringExtra("IV_SYBBH"));
		data.put("IV_DLSBH", intent.getStringExtra("IV_DLSBH"));
		Gson gson = new Gson();
		param_Json = gson.toJson(data);
		service.getRfcData(context, "ZFM_R_MOB_OOP_LIST", param_Json, start, datacount, new RfcDataListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String data) {
				if (data != null) {
					List<Map<String, Object>> tem = new ArrayList<Map<String, Object>>();
					try {
						Map<String, Object> item = CommonUtils.json2Map(data);
						// A missing ET_OOP_LIST leaves tem null, so isEmpty throws and the catch
						// below reports it as a failed load.
						tem = (List<Map<String, Object>>) item.get("ET_OOP_LIST");
						if (!tem.isEmpty()) {
							for (int i = 0; i < tem.size(); i++) {
								Map<String, Object> tem1 = tem.get(i);
								number++;
								// Both amounts pass through to_PlainString, and the status and
								// risk-type codes are replaced by getDropValue using the ZD_CLZT
								// and ZD_FXLX entries read with getDataBaseData.
								tem1.put("ZZWHKZE", CommonUtils.to_PlainString(CommonUtils
										.To_String(tem1.get("ZZWHKZE"))));
								tem1.put("ZYQJE", CommonUtils.to_PlainString(CommonUtils
										.To_String(tem1.get("ZYQJE"))));
								tem1.put("ZCLZT", CommonUtils.getDropValue(CommonUtils
										.To_String(tem1.get("ZCLZT")),CommonUtils.getDataBaseData(context,"strClass","=","ZD_CLZT")));
								tem1.put("ZFXLX", CommonUtils.getDropValue(CommonUtils
										.To_String(tem1.get("ZFXLX")),CommonUtils.getDataBaseData(context,"strClass","=","ZD_FXLX")));
								tem1.put("numberStr", number);
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
						// The offset is rolled back only when this call was the latest page load:
						// with skip at 40 after a pull, a failed request for start 40 returns skip
						// to 20 so the next pull retries that page; loads with start 0 leave skip
						// alone.
						if (start > 0 && start == skip) skip -= datacount;
						ErrorMessage = e.toString();
						returnFlag = 4;
						mHandler.post(mUpdateResults);
						return;
					}
					// The rows join the adapter's list on the UI thread, before the update that shows them.
					final List<Map<String, Object>> rows = tem;
					mHandler.post(() -> { if (rows != null) list.addAll(rows); });
					returnFlag = 0;
					mHandler.post(mUpdateResults);
				}
			}
			
			@Override
			public void onFail(String data) {
				if (start > 0 && start == skip) skip -= datacount;
				ErrorMessage = data;
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		});
	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data nothing is reloaded, whatever the request code.
		if(data == null) {
			LogTool.e("onActivityResult is null");
		    return;
		}
		LogTool.d("requestCode " + requestCode);
		if(requestCode == 0){
			WaitTool.showDialog(context, null, this);
			if (list != null) {
				list.clear();
			}
			// Asks for skip + top rows from the start so every page fetched so far returns at
			// once: after two pulls skip is 40 and the request is start 0, count 60, while skip
			// stays 40, so the next pull asks for start 60.
			int datacount = skip + top;
            LogTool.d("top " + top+"  selected  "+selected+"  skip  "+skip);
		    number = 0;
		    searchData1(0,datacount);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(context, OneFamilyOnePolicyDetailActivity.class);
		// The tapped position is shifted down by one, so position 1 reads list entry 0; request
		// code 0 makes onActivityResult reload the list on return.
		selected = position - 1;
		intent.putExtra("GUID", CommonUtils
				.To_String(list.get(selected).get("GUID")));
		startActivityForResult(intent, 0);
	}
	
	@Override
	public void waitDialogCanced() {
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Runs only when the header is not shown; skip advances by one page before the request,
		// for example from 0 to 20.
		if (!refreshView.isHeaderShown()){
			skip += top;
			searchData1(skip, top);
        }
	}
}
