/*
 * Lets the user pick one service engineer from a list loaded by the ZFM_R_MOB_SERVICEUSER_SEARCH
 * RFC call, then returns that engineer's details to the calling activity. onCreate shows a wait
 * dialog and calls searchData. Its callback fills listItem, sets returnFlag and posts
 * mUpdateResults to mHandler, and updateResultsInUi then builds the adapter or shows a toast.
 * onItemClick keeps at most one row checked and copies the row's fields into the string fields.
 * The submit button returns those fields with RESULT_OK, and listBtnClick does the same once a
 * supplement reason string arrives.
 */
package com.selbelia.crm.workorder;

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
import com.selbelia.crm.common.dialog.RefuseDialog;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.insurance.adapter.InsuranceEngineerListAdapter;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceEngineerListActivity extends BastActivity implements AdapterView.OnItemClickListener, View.OnClickListener,View.OnTouchListener,IWaitParent, IListHadCheckboxParent {

	private Context context;
	private ListView listView;
	private Button btnSubmit;
	private Button btnsupplementreason;
	private List<Map<String, Object>> listItem;
	private SimpleAdapter adapter;
	private SanyService service;
	
	/**
	 * 0 means the search succeeded and 4 means it failed with ErrorMessage set; updateResultsInUi
	 * branches on this value.
	 */
	private int returnFlag;
	
	private RefuseDialog supplementreasondialog;
	
	private int returntologin;
	private String ErrorMessage;
	
	/**
	 * These hold the values of the row clicked last, even after that row is unchecked; the buttons
	 * rely on wasSelected, not on these fields being empty.
	 */
	String name="";
	String mobileNum="";
	String code="";
	String pointkey="";
	String supplementreason="";
	private boolean wasSelected = false; // 是否选中列表项flag
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicemanager_changeorder);

		context = this;
		((TextView) findViewById(R.id.titleContent)).setText(R.string.fuwugongchengshi);
		
		listView = (ListView)this.findViewById(R.id.visit_agent_listview);
		listItem = new ArrayList<Map<String,Object>>();
		ErrorMessage = "";

		((TextView)this.findViewById(R.id.backBtn)).setOnTouchListener(this);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		
		btnsupplementreason=(Button)findViewById(R.id.supplement_reason_button);
		btnsupplementreason.setOnClickListener(this);
		
		service = new SanyService();

		// The activity passes itself as the dialog's IWaitParent before the request starts.
		WaitTool.showDialog(context, null, this);
		searchData();
	}
	private void searchData(){
		
		// The request body is the nested map {"IS_BASE": {"USER": ..., "FLAG_F": ..., "LANGU":
		// ...}}, serialized to JSON by Gson.
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
		Map<String, String>is_base = new HashMap<String, String>();
		is_base.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		is_base.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		is_base.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		map.put("IS_BASE", is_base);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		
		service.getRfcData(context, "ZFM_R_MOB_SERVICEUSER_SEARCH", json, 0, 0, new RfcDataListener() {
			
			@Override
			public void onSuccess(String result) {
				// A null result posts nothing, so the UI never updates for it.
				if(result != null){
					try {
						Map<String, Object> map = CommonUtils.json2Map(result);
						List<Map<String, Object>> list = (List<Map<String, Object>>)map.get("ET_LIST");
						for(Map<String, Object> mapList : list){
							// Copies the upper-case RFC fields into the keys that the adapter and
							// onItemClick read; "check" = "0" marks a row as unselected.
							mapList.put("BpId", CommonUtils.To_String(mapList.get("BP_ID")));
							mapList.put("Name", CommonUtils.To_String(mapList.get("NAME")));
							mapList.put("TelNumber", CommonUtils.To_String(mapList.get("TEL_NUMBER")));
							mapList.put("SrvBpName", CommonUtils.To_String(mapList.get("SRV_BP_NAME")));
							mapList.put("SrvBp", CommonUtils.To_String(mapList.get("SRV_BP")));
							mapList.put("check", "0");
							listItem.add(mapList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					returnFlag = 0;
					mHandler.post(mUpdateResults);
				}
			}
			
			@Override
			public void onFail(String result) {
				
				ErrorMessage = result;
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		});
		
		
	}

	@Override
	public void updateResultsInUi() {

		switch (returnFlag) {
			case 0:
				if(listItem == null){
					ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
					break;
				}else if(listItem.isEmpty()){
					ToastTool.showShortBigToast(context, R.string.hint_not_record);
					break;
				}
				// Binds Name, TelNumber and SrvBpName to the three text views of each row.
				adapter = new InsuranceEngineerListAdapter(this, listItem, R.layout.visit_agent_list, 
					        new String[] {"Name", "TelNumber", "SrvBpName"}, 
					        new int[] {R.id.visit_agent_name_textView, R.id.visit_agent_phone_textView, R.id.visit_agent_point_textView}, false);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				break;
			case 4:				
				ToastTool.showShortBigToast(context,ErrorMessage);
				break;
			default:
				break;
		}

		// The base implementation runs after every branch.
		super.updateResultsInUi();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Single selection: with rows 0 to 2 and row 1 checked, clicking row 2 sets row 2 to "1"
		// and rows 0 and 1 to "0"; clicking row 2 again sets it to "0" and clears wasSelected.
		// Each tempMap ends up as the list's own element, so set stores the same map back.
		if(listItem.get(position).get("check").equals("0")) {
			Map<String, Object> tempMap = new HashMap<String, Object>();
			tempMap = listItem.get(position);
			tempMap.put("check", "1");
			listItem.set(position, tempMap);
			for(int i=0; i<listItem.size(); i++) {
				if(i != position) {
					tempMap = new HashMap<String, Object>();
					tempMap = listItem.get(i);
					tempMap.put("check", "0");
					listItem.set(i, tempMap);
				}
			}
			wasSelected = true;
		}else {
			Map<String, Object> tempMap = new HashMap<String, Object>();
			tempMap = listItem.get(position);
			tempMap.put("check", "0");
			listItem.set(position, tempMap);
			wasSelected = false;
		}
		
		// The fields are read on uncheck as well, so they always reflect the last click.
		Map<String, Object> map = (Map<String,Object>)listView.getItemAtPosition(position);
		
		name=map.get("Name").toString();
		mobileNum=map.get("TelNumber").toString();
		code=map.get("BpId").toString();
		pointkey=CommonUtils.To_String(map.get("SrvBp"));
		
		// Redraws the rows so the new check states appear.
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		
		Intent intent;
		
		switch (v.getId()) {
		case R.id.btnSubmit:
			
			// The launching intent is reused as the result. The reason is still unchanged here,
			// because listBtnClick finishes the activity on its own.
			if(wasSelected) {
			intent = getIntent();
			Bundle bd = new Bundle();
			bd.putString("name", name);
			bd.putString("mobilenum", mobileNum);
			bd.putString("code", code);
			bd.putString("reason", supplementreason);
			bd.putString("pointkey", pointkey);
			intent.putExtras(bd);
			setResult(Activity.RESULT_OK, intent);

			finish();
			}else {
				ToastTool.showShortBigToast(context, R.string.ninweixuanzerenhexiang);
			}
			break;
		case R.id.cancel:
			// The launching intent is handed back unchanged with RESULT_CANCELED.
			setResult(Activity.RESULT_CANCELED, getIntent());
			finish();
			break;
		case R.id.supplement_reason_button:
			if(wasSelected) {
			// The dialog gets the tag "supplementreason" and this activity as its parent; it opens
			// only once a row is selected.
			supplementreasondialog=new RefuseDialog(context, "supplementreason",ServiceEngineerListActivity.this);
			supplementreasondialog.show();
			}else {
				ToastTool.showShortBigToast(context, R.string.ninweixuanzerenhexiang);
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		// Returning false leaves the touch event unconsumed.
		case R.id.backBtn:
			finish();
			break;
		}
		return false;
	}

	@Override
	public void waitDialogCanced() {
		
	}
	@Override
	public void activityFinish() {

		// Closes the activity when the wait-dialog parent is asked to finish.
		ServiceEngineerListActivity.this.finish();
	}

	/**
	 * This screen ignores the IListHadCheckboxParent list callbacks other than listBtnClick.
	 */
	@Override
	public void listEdittextClick(int requestid, int arrid, String edittext) {
		
	}

	@Override
	public void listCheckboxClick(int id, boolean boolcheckbox) {
		
	}

	@Override
	public void listaddCostClick(String string1, String string2) {
		
	}

	@Override
	public void listBtnClick(String str) {
		
			// Stores the reason and returns the same bundle as submit with RESULT_OK. There is no
			// wasSelected check here, but the dialog that asks for the reason opens only after a
			// selection.
			supplementreason=str;
		
			Intent intent=getIntent();
			Bundle bd=new Bundle();
			bd.putString("name", name);
			bd.putString("mobilenum", mobileNum);
			bd.putString("code", code);
			bd.putString("reason", supplementreason);
			bd.putString("pointkey", pointkey);
			intent.putExtras(bd);
			setResult(Activity.RESULT_OK, intent);
			finish();
		
		
		
	}
}
