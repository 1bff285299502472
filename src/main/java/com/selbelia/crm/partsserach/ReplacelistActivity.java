/*
 * Lists the replacement relations of one part, whose number comes from the Matnr extra. Pages come
 * from the ZFM_R_MOB_GET_REPLACEMENT RFC as soon as the screen opens and again on each pull from
 * the list's end. The service callback appends rows to the list shared with a SimpleAdapter, sets
 * returnFlag and posts updateResultsInUi. That method shows the rows, a no-record hint or the
 * error, and ends the refresh animation. A failure rolls the page offset back, so the same page is
 * requested on the next pull.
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
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

public class ReplacelistActivity extends BastActivity implements View.OnTouchListener, IWaitParent, PullToRefreshBase.OnRefreshListener<ListView>{
	
	private Button btnBack;
	private PullToRefreshListView listView;
	private SimpleAdapter adapter;
	private TextView titleContent;

	/**
	 * Set to 0 after a successful load and 4 after a failure; updateResultsInUi decides from it
	 * whether to show rows or the error.
	 */
	private int returnFlag;

	private SanyService service;
	private Context context;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private int top = 20;
	private int skip = 0;
	private SanyCrmApplication app;
	private String ErrorMessage = "";

	private void initView(){
		btnBack = (Button)findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		titleContent = (TextView)findViewById(R.id.titleContent);
		titleContent.setText(R.string.peijiantihuanguanxichaxun);
		LinearLayout titledescription = (LinearLayout)findViewById(R.id.titledescription);
		titledescription.setVisibility(View.GONE);

		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partsprice_list);
		context = this;

		app = SanyCrmApplication.getInstance();

		initView();
		
		// Each key is copied from the RFC's upper-case field in searchData and bound to the view
		// id at the same index.
		adapter = new SimpleAdapter(this, list, R.layout.item_parts_replace_list, new String[] {"Matnr", "Maktx","Rate",
				"Group", "Replacereason","ZorgTxt"},
				new int[] { R.id.replaceCode, R.id.name, R.id.replacebili,
				R.id.replacezu,R.id.replacereason,R.id.salegroup});
		listView.setAdapter(adapter);

		service = new SanyService();
		// The first page loads immediately, with skip at 0.
		WaitTool.showDialog(context, null, this);
		searchData();
		
	}
	
	public void BtnClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			break;
		default:
			break;
		}
	}

	private void searchData(){
		Map<String,Object> params = new HashMap<String, Object>();
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		map.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		map.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());

		params.put("IS_BASE", map);
		// The part number comes from the Matnr extra, which the search screen sets on a tap or a
		// scan.
		params.put("IV_MATNR", getIntent().getStringExtra("Matnr"));

		Gson gson = new Gson();
		String jsonString = gson.toJson(params);
		service.getRfcData(context, "ZFM_R_MOB_GET_REPLACEMENT",jsonString, skip, top, new RfcDataListener() {
			
			@Override
			public void onSuccess(String jsonStr) {
				if(jsonStr != null){
					try {
						Map<String, Object> resultMap = CommonUtils.json2Map(jsonStr);
						List<Map<String, Object>> itemList = (List<Map<String, Object>>) resultMap.get("ET_LIST");
						List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
						for (Map<String, Object> object : itemList) {
							object.put("Matnr", CommonUtils.To_String(object.get("MATNR")));
							object.put("Maktx", CommonUtils.To_String(object.get("MAKTX")));
							object.put("Rate", CommonUtils.To_String(object.get("RATE")));
							object.put("Group", CommonUtils.To_String(object.get("GROUP")));
							object.put("Replacereason", CommonUtils.To_String(object.get("REPLACEREASON")));
							object.put("ZorgTxt", CommonUtils.To_String(object.get("ZORG_TXT")));
							rows.add(object);
						}
						list.addAll(rows);
					} catch (Exception e) {
						e.printStackTrace();
						// Parse errors go through onFail, which also rolls skip back. The return
						// keeps the success update from being posted as well.
						onFail(e.toString());
						return;
					}
					
					returnFlag = 0;
					mHandler.post(mUpdateResults);

				}
			}
			
			@Override
			public void onFail(String message) {
				ErrorMessage = message;
				// For example, a failed second page with skip 20 drops to 0, and a failed first
				// page stays at 0.
				skip = Math.max(0, skip - top);
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		});
	}

	private void getData() {
		
		Criterion user=Restrictions.eq("User", app.getCurrentUserId());
		Criterion flagf =Restrictions.eq("FlagF",app.getVersionType());
		Criterion langu=Restrictions.eq("Langu", app.getLanguageType());
		Criterion matnr = Restrictions.eq("IvMatnr", getIntent().getStringExtra("Matnr"));

		
		String queryUri=GetMethodUtils.createQueryUri("GetReplacementElementSet",top,skip,
				user,flagf,langu,matnr);
		
		LogTool.d("GetReplacementElement  uri "+queryUri);
		List<Map<String, Object>> list_now = new ArrayList<Map<String, Object>>();
		if(!list_now.isEmpty()){
			list_now.clear();
		}
		// Only status 0 appends rows. Any other code is posted as is, and the error toast appears
		// only for 4.
		returnFlag=NetRequestUtils.searchData(context, queryUri, list_now);
		if (returnFlag == 0) {
			list.addAll(list_now);
		} 

		mHandler.post(mUpdateResults);
	}

	// UI thread handler
	@Override
	public void updateResultsInUi(){
		if(returnFlag == 0){
			if(list.isEmpty()){
				ToastTool.showShortBigToast(context, R.string.hint_not_record);
			}
			adapter.notifyDataSetChanged();
		}else if(returnFlag == 4){
			ToastTool.showShortBigToast(context, ErrorMessage);
		}
		listView.onRefreshComplete();
	}
	
	class QueryThread implements Runnable{

		@Override
		public void run() {
			getData();
		}
	}
	
	@Override
	public void waitDialogCanced() {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(btnBack, event, this);
			break;
		}
		return false;
	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull from the end advances skip by top, from 0 to 20 to 40, and requests that page.
		if(!refreshView.isHeaderShown()){
			skip = skip + top;
			searchData();
		}
	}
}
