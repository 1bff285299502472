/*
 * Lists a machine's past service orders, fetched page by page from the back end for the machine
 * number in the "deviceNo" extra, and opens a detail screen for a tapped row. onCreate builds the
 * adapter over the shared list and starts the first query. Pulling up from the end of the list
 * adds top to skip and queries again. Each callback sets returnFlag; on success it appends the
 * parsed rows to the list on the handler thread, then posts mUpdateResults. updateResultsInUi
 * reads returnFlag to show the rows or a toast, and ends the pull.
 */
package com.selbelia.crm.equipment;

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
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备历史服务记录
 */
public class EquipmentServiceHistoryActivity extends BastActivity implements IWaitParent, View.OnTouchListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private Context context;
	private PullToRefreshListView listView;
	
	/**
	 * 返回值标志 0:查询成功  4:服务调用失败
	 */
	private int returnFlag;
	private SimpleAdapter adapter;
	/**
	 * Backs the adapter and holds every page loaded so far; onCreate clears it once, and later
	 * pages are only appended.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private Map<String, Object> map = new HashMap<String, Object>();
	private String ErrorMessage = "";
	/**
	 * Page size and offset sent with each query: skip goes 0, 20, 40 as the user pulls, and steps
	 * back by top when a query fails.
	 */
	private int top = 20;
	private int skip = 0;
	private String deviceNo;
	private SanyService service;
	private TextView titleContent;
	
	private TextView sbName;
	private TextView sbType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipment_service_history_list);
		initView();
		context = this;
		Intent intent = getIntent();
		deviceNo = intent.getStringExtra("deviceNo");
		list.clear();
		// Each row shows five of its fields; DESCRIPTION and PRODUCT_ID stay in the map for the
		// header and the detail screen.
		adapter = new SimpleAdapter(
				EquipmentServiceHistoryActivity.this,
				list,
				R.layout.item_equipment_servcie_history_detail, 
				new String[] {"OBJECT_ID","ZFISH1DATE","PROCESS_TYPE_T","GZDESC","GZJJ"}, 
				new int[] {R.id.text_sbdh,R.id.creatdate,R.id.order_type_content,R.id.gzms_content,R.id.jjff_content}
		);
				
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Position 0 is the list's header row; row n of the list is position n+1.
				if (position > 0 && list.size() >= position) {
					EquipmentServiceHistoryInfoActivity.start(EquipmentServiceHistoryActivity.this,list.get(position - 1));
				}
			}

		});
		service = new SanyService();
		WaitTool.showDialog(context, null, this);
		searchData1();
	}
	
	private void initView(){
		listView = (PullToRefreshListView) findViewById(R.id.pj_listView);
		listView.setOnRefreshListener(this);
		// Only pull-from-end is enabled, so a refresh here loads the next page and never reloads
		// the first.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		titleContent=((TextView) findViewById(R.id.titleContent));
		titleContent.setText(R.string.shebeilishifuwujilu);
		((Button) findViewById(R.id.backBtn)).setOnTouchListener(this);
		sbName = (TextView) findViewById(R.id.sbName);
		sbType = (TextView) findViewById(R.id.sbType);
	}
	private void searchData1() {
		Map<String, Object> mp = new HashMap<String, Object>();
		Map<String, Object> isBase = new HashMap<String, Object>();
		isBase.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		isBase.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		isBase.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		
		mp.put("IS_BASE", isBase);
		mp.put("IV_VIN", deviceNo);//传入参数Vin值
		Gson gson = new Gson();
		String params = gson.toJson(mp);
		// skip and top go to the call as the paging offset and page size.
		service.getRfcData(context, "ZFM_R_MOB_VIN_HIS_PROCESS_NEW", params, skip, top, new RfcDataListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String data) {
				// A null response adds no rows, but updateResultsInUi still runs for it.
				if (null != data) {
					// The rows go into the adapter's list on the screen's thread, as they are shown (dates as 2030-06-01 10:30).
					final List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					try {
						Map<String, Object> map = CommonUtils.json2Map(data);
						// If ET_HIS is missing, list_Temp is null and the loop throws, which the
						// catch reports as a failure.
						List<HashMap<String, Object>> list_Temp = (List<HashMap<String, Object>>) map.get("ET_HIS");
						
						for(HashMap<String, Object> p : list_Temp) {
							p.put("OBJECT_ID", CommonUtils.To_String(p.get("OBJECT_ID")));
							// Only ZFISH1DATE is reformatted; the other fields are turned into
							// strings with To_String.
							p.put("ZFISH1DATE", CommonUtils.To_Time_Minture(CommonUtils.To_String(p.get("ZFISH1DATE"))));
							p.put("GZDESC", CommonUtils.To_String(p.get("GZDESC")));
							p.put("GZJJ", CommonUtils.To_String(p.get("GZJJ")));
							p.put("DESCRIPTION", CommonUtils.To_String(p.get("DESCRIPTION")));
							p.put("PRODUCT_ID", CommonUtils.To_String(p.get("PRODUCT_ID")));
							p.put("PROCESS_TYPE_T", CommonUtils.To_String(p.get("PROCESS_TYPE_T")));
							
							rows.add(p);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						// Sending parse errors through onFail also steps skip back, so the next
						// pull asks for the same page again.
						onFail(e.toString());
						return;

					}
					returnFlag = 0;
					mHandler.post(() -> {
						list.addAll(rows);
						mUpdateResults.run();
					});
				} else {
					returnFlag = 0;
					mHandler.post(mUpdateResults);
				}
			}
			
			@Override
			public void onFail(String msg) {
				// Undoes the advance made in onRefresh: a failure at skip 40 sets it back to 20,
				// and a failure at 0 stays at 0.
				skip = Math.max(0, skip - top);
				ErrorMessage = msg;
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateResultsInUi() {
		// 查询成功，更新UI
		switch (returnFlag) {
			case 0:
				// The toast shows only while no page has returned rows; a later empty page leaves
				// the earlier rows on screen with no toast.
				if(list.isEmpty()) {
					ToastTool.showShortBigToast(context, R.string.hint_not_record);
				}else{
					// The header takes its name and number from the first row loaded.
					sbName.setText(CommonUtils.To_String(list.get(0).get("DESCRIPTION")));
					sbType.setText(CommonUtils.To_String(list.get(0).get("OBJECT_ID")));
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				ToastTool.showShortBigToast(context, ErrorMessage);
				break;
		}
		// Runs for every returnFlag, so the pull indicator is released after both success and
		// failure.
		listView.onRefreshComplete();
	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		switch (id) {
			case R.id.backBtn:
				finish();
				break;
		}
		return false;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// With pull-from-end mode the header is not shown, so this guard lets only footer pulls
		// move to the next page.
		if (!refreshView.isHeaderShown()) {
			skip += top;
			searchData1();
		}
	}
}
