/*
 * Shows the stock of one part, passed in as the Matnr and Maktx intent extras, as a list of rows
 * with a running total quantity. onCreate reads the extras, builds the views, binds a
 * SimpleAdapter to the shared list, shows a wait dialog and calls searchData, which sends an RFC
 * request through SanyService. The reply callback reshapes each row, adds it to list and its
 * quantity to totalcount, sets returnFlag to 0 or 4, and posts mUpdateResults to mHandler, after
 * which updateResultsInUi acts on returnFlag. getData, called by QueryThread, is an OData query
 * path that fills the same list and total in the same way.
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

/**
 * 配件详细信息
 */
public class StocklistenActivity extends BastActivity implements View.OnTouchListener ,IWaitParent,View.OnClickListener {
	private Button btnBack;
	private Button btnkuadys;
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * Backing data of adapter; rows are only appended, and the adapter has to be told through
	 * notifyDataSetChanged after each change.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Result of the last query: 0 means rows were loaded, 4 means ErrorMessage holds the failure
	 * text.
	 */
	private int returnFlag;
	private TextView titleContent;
	/**
	 * Page size and offset passed to the OData query in getData.
	 */
	private int top = 20;
	private int skip = 0;
	private String Matnr;
	private String Maktx;
	private TextView txtpartscode;
	private TextView txtpartsdescription;
	/**
	 * Sum of the integer part of every loaded row's quantity; it is only ever added to and is
	 * never reset in this class.
	 */
	private int totalcount = 0;
	private SanyCrmApplication app;
	private Context context;
	private SanyService service;
	private String ErrorMessage = "";
	private TextView txttotalcount;

	@Override
	public void updateResultsInUi() {
		// Only flags 0 and 4 are handled; any other value leaves the screen unchanged.
		switch (returnFlag) {
			case 0:
				// 如果没有查到数据
				if (list.isEmpty()) {
					ToastTool.showShortBigToast(context, R.string.hint_not_record);
				}else{
					txttotalcount.setText(String.valueOf(totalcount));
				}
				adapter.notifyDataSetChanged();

				break;
			case 4:
				ToastTool.showShortBigToast(context, ErrorMessage);
				break;
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
		listView = (ListView) findViewById(R.id.listView);
		titleContent = (TextView) findViewById(R.id.titleContent);
		btnkuadys = (Button)findViewById(R.id.btnSubmit);  
		// The submit button in this layout is hidden here, and its click handler takes no action.
		btnkuadys.setVisibility(View.GONE);
		btnkuadys.setOnClickListener(this);
		txtpartscode =(TextView)findViewById(R.id.partscode);
		txtpartsdescription =(TextView)findViewById(R.id.partsdescription);
		LinearLayout layouttotalcount = (LinearLayout)findViewById(R.id.layouttotalcount);
		// The total row is made visible so that txttotalcount can show the summed quantity.
		layouttotalcount.setVisibility(View.VISIBLE);
		txttotalcount = (TextView)findViewById(R.id.totalcount);
		
		// Matnr and Maktx have to be read from the intent before initView runs, which onCreate
		// does.
		txtpartscode.setText(Matnr);
		txtpartsdescription.setText(Maktx);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_partsstock_list);
		context = this;
		app = SanyCrmApplication.getInstance();
		Matnr = getIntent().getStringExtra("Matnr");
		Maktx = getIntent().getStringExtra("Maktx");
		initView();

		// In each row map, DlsSybDesc fills the code view and Menge (quantity plus unit) fills the
		// price view of the item layout.
		adapter = new SimpleAdapter(this, list, R.layout.item_parts_price_list_en, new String[] { "DlsSybDesc", "Menge" },
				new int[] { R.id.accessoriesCode, R.id.price });
		listView.setAdapter(adapter);
		service = new SanyService();
		WaitTool.showDialog(context, null, this);
		// This call has to come after the adapter is created, because its callback ends in
		// notifyDataSetChanged on that adapter.
		searchData();
	}

	public void BtnClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	/**
	 * Builds an OData URI for GetInventoryListElementSet filtered by user, version type, language
	 * and part number, paged by top and skip. It then fills a local list through NetRequestUtils
	 * and reads the list right after that call returns, so the request blocks the calling thread.
	 */
	private void getData() {
		Criterion USER = Restrictions.eq("User", app.getCurrentUserId());
		Criterion FLAG_F = Restrictions.eq("FlagF", app.getVersionType());
		Criterion LANGU = Restrictions.eq("Langu", app.getLanguageType());
		Criterion IvMatnr = Restrictions.eq("IvMatnr", getIntent().getStringExtra("Matnr"));

		Order orderInfo = new Order("desc");
		String uri = GetMethodUtils.createQueryUri("GetInventoryListElementSet", top, skip, USER, FLAG_F, LANGU,IvMatnr);
		LogTool.d("GetLGORTDetailElementSet  uri " + uri);

		List<Map<String, Object>> queryResultList = new ArrayList<Map<String, Object>>();
		if (!queryResultList.isEmpty()) {
			queryResultList.clear();
		}
		returnFlag = NetRequestUtils.searchData(context, uri, queryResultList);
		LogTool.e("777777777" + queryResultList);
		if (returnFlag == 0) {
			for (int i = 0; i < queryResultList.size(); i++) {
				String mengeText =CommonUtils.To_String(queryResultList.get(i).get("Menge"));
				// The quantity is the text before the last dot, so "12.000" gives 12.
				int quantity =Integer.valueOf(mengeText.substring(0, mengeText.lastIndexOf(".")));
				// Menge is then replaced by the display text, for example "12.000 PC".
				queryResultList.get(i).put("Menge", CommonUtils.To_String(queryResultList.get(i).get("Menge")) + " "
						+ CommonUtils.To_String(queryResultList.get(i).get("Unit")));
				list.add(queryResultList.get(i));
				totalcount =totalcount + quantity;
			}
		}
		mHandler.post(mUpdateResults);
	}

	/**
	 * 
	 * stock list 画面查询方法
	 */
	
	private void searchData() {
		// Sends the part number together with a base block of user, version type and language to
		// the ZFM_R_MOB_GET_INVENTORY RFC, as JSON shaped
		// {"IS_BASE":{"USER":…,"FLAG_F":…,"LANGU":…},"IV_MATNR":…}. The results come back through
		// the listener.
		Map<String,Object> map = new HashMap<String,Object>();
		Map<String,Object> base = new HashMap<String,Object>();
		base.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		base.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		base.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		map.put("IS_BASE", base);
		map.put("IV_MATNR", getIntent().getStringExtra("Matnr"));        
		Gson g = new Gson();
		String json = g.toJson(map);
		service.getRfcData(context, "ZFM_R_MOB_GET_INVENTORY",json,0, 0, new RfcDataListener() {
			@Override
			public void onSuccess(String json) {
				// A null reply posts no update.
				if(json!=null){
					try{
						// Rows come from the ET_LIST array, and each row map is rewritten in place
						// with the keys that the adapter reads.
						List<Map<String,Object>> info2 = (List<Map<String, Object>>) CommonUtils.json2Map(json).get("ET_LIST");
						// Rows and their sum are collected locally and merged into list and
						// totalcount only after the whole loop succeeds, so a failure partway
						// through adds nothing.
						List<Map<String,Object>> rows = new ArrayList<Map<String,Object>>();
						int sum = 0;
						for(Map<String,Object> row: info2){
							row.put("DlsSybDesc",CommonUtils.To_String(row.get("DLS_SYB_DESC")));	
							row.put("LgortDes",CommonUtils.To_String(row.get("LGORT_DES")));
							row.put("Menge",CommonUtils.To_String(row.get("MENGE")));
							row.put("Unit",CommonUtils.To_String(row.get("UNIT")));
							row.put("ZorgTxt",CommonUtils.To_String(row.get("ZORG_TXT")));
							row.put("Zprice",CommonUtils.To_String(row.get("ZPRICE")));
							String mengeText =CommonUtils.To_String(row.get("Menge"));
							int dot = mengeText.lastIndexOf(".");
							// Takes the integer part of the quantity: "12.000" gives 12, and text
							// without a dot, such as "7", is parsed whole. Non-numeric text throws
							// and is handled by the catch below.
							int quantity =Integer.valueOf(dot >= 0 ? mengeText.substring(0, dot) : mengeText);
							// Menge becomes the quantity plus the unit, for example "12.000 PC",
							// while the total uses the number parsed above.
							row.put("Menge",CommonUtils.To_String(row.get("Menge")) + " "
									+ CommonUtils.To_String(row.get("Unit")));
			              	rows.add(row);
			              	sum = sum + quantity;
						}
						list.addAll(rows);
						totalcount = totalcount + sum;
						returnFlag = 0;
						
					}catch (Exception e){
						e.printStackTrace();
						// Any failure, including a missing ET_LIST or an unparsable quantity,
						// becomes flag 4, and the exception text is shown as the toast.
						ErrorMessage = e.toString();
						returnFlag = 4;
					}
					
					mHandler.post(mUpdateResults);
				}
		
			}

			@Override
			public void onFail(String errorTest) {
				// The service's failure message is shown through flag 4.
				ErrorMessage = errorTest;
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.backBtn:
				CommonUtils.setBackOnTouch(btnBack, event, this);
				break;
			
		}
		return false;
	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public void activityFinish() {
		finish();
	}

	/**
	 * Runs getData when executed; starting it on a worker thread keeps the blocking request off
	 * the UI thread.
	 */
	class QueryThread implements Runnable {
		@Override
		public void run() {
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}
	
	
}
