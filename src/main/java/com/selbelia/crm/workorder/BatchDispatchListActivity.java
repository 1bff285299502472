/*
 * Shows a paged, pull-to-refresh list of one customer's service orders, lets the user tick rows,
 * and sends the ticked order ids to a batch maintain RFC either as a reassignment or as an
 * acceptance. searchData fetches pages through SanyService and copies each row's fields under the
 * keys the adapter reads. It appends the rows to list while listTreat grows one WorkOrder per row
 * to hold its tick state. The two action buttons collect ticked WorkOrders into sumbitList and a
 * '#'-joined id string, then show a DispatchDialog. dialogDispatch, the IDialogDispatch callback,
 * either opens ServiceEngineerListActivity, whose result feeds SubmitFuncation, or calls
 * AccptSaveFuncation directly. Batch replies are parsed in mHandler1, while query results and
 * failures set returnFlag and strThreadFlag, which updateResultsInUi reads.
 */
package com.selbelia.crm.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.DispatchDialog;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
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

public class BatchDispatchListActivity extends BastActivity implements
		IWaitParent, View.OnClickListener, View.OnTouchListener,
		PullToRefreshBase.OnRefreshListener<ListView>, IDialogDispatch {
	/**
	 * Rows the adapter displays; it is final so every adapter built over it reads the same
	 * instance, and it is only appended to or cleared.
	 */
	private final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private BatchDispatchAdapter adapter;
	private Context context;
	private Button btnBack;
	private LinearLayout layoutbatch; 
	private Button btnBatchDispatch;
	private Button btnBatchAccpt;
	private Button btnAllChoose;
	private TextView txtTitleContent;	
	private PullToRefreshListView listView;
	
	/**
	 * Either "query" or "upload"; updateResultsInUi uses it to decide which kind of reply the
	 * current returnFlag belongs to.
	 */
	private String strThreadFlag;
	private String strChangeReason;
	private String strSrvBp;
	/**
	 * Page size and offset sent with each search; a footer pull advances skip by top and a header
	 * pull resets it to 0.
	 */
	private int top = 10;
	private int skip = 0;
	
	private SanyService service;
	/**
	 * Parallel to list: index i holds the tick state and order id for row i.
	 */
	private ArrayList<WorkOrder> listTreat = new ArrayList<WorkOrder>();
	/**
	 * Rebuilt from listTreat on each action button press and read again when the reply arrives, so
	 * its size is the submitted count.
	 */
	private List<WorkOrder> sumbitList = new ArrayList<WorkOrder>();
	
	private String strObjectIdText;
	private String strSrvEngineer;
	private String strCustomername ;
	
	private boolean isAllChoose=false ;
	/**
	 * Tells dialogDispatch which action button opened the dialog; empty until a button is pressed.
	 */
	private String strClickFlag="";
	/**
	 * 0 for a successful call and 4 for a failed one, set by the RFC callbacks before the UI
	 * update runs.
	 */
	private int returnFlag;
	
	private Map<String, Object> returnMap = new HashMap<String, Object>();
	private String ErrorMessage="";
	/**
	 * For a query it refreshes the list; for an upload it shows a PromptDialog whose last argument
	 * depends on whether EvSubrc is "0". On failure both branches toast ErrorMessage.
	 */
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		if ("query".equals(strThreadFlag)) {
			switch (returnFlag) {
			case 0:
				// list.size() counts rows across all pages, so the toast appears only when nothing
				// has loaded, not when a later page comes back empty.
				if (list.size() == 0) {
					ToastTool.showShortBigToast(context,
							R.string.hint_not_record);
				}
				adapter.notifyDataSetChanged();
				break;
			case 4:
				ToastTool.showShortBigToast(context, ErrorMessage);
				break;
			}
		} else {// upload					
			switch (returnFlag) {
			case 0:
				if ("0".equals(CommonUtils.To_String(returnMap.get("EvSubrc"))))
				{
					new PromptDialog(context, getString(R.string.tishi),CommonUtils.To_String(returnMap.get("Message")), this,true).show();
				}
				else
				{
					new PromptDialog(context, getString(R.string.tishi),CommonUtils.To_String(returnMap.get("Message")), this,false).show();
				}
				break;
			case 4:
				ToastTool.showShortBigToast(context, ErrorMessage);
				break;
			}
		}
		// Reached in every branch, so the pull-to-refresh header or footer stops spinning after
		// failures as well.
		listView.onRefreshComplete();
	}

	/**
	 * The back button gets a touch listener rather than a click listener, and select-all reuses
	 * the title bar's dateBtn.
	 */
	private void initView() {
		btnAllChoose = (Button) findViewById(R.id.dateBtn);
		btnBatchDispatch = (Button) findViewById(R.id.btnBatchDispatch);
		btnBatchAccpt = (Button) findViewById(R.id.btnBatchAccpt);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);

		txtTitleContent.setText(R.string.pilianggaipaititle);

		listView.setOnRefreshListener(this);
		// BOTH enables pulling at the header, which reloads from the start, and at the footer,
		// which loads the next page; onRefresh tells the two apart.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());		
		btnAllChoose.setText(R.string.quanxuan);		
		btnBatchDispatch.setOnClickListener(this);
		btnBatchAccpt.setOnClickListener(this);
		btnAllChoose.setOnClickListener(this);
		btnAllChoose.setVisibility(View.VISIBLE);
		layoutbatch=(LinearLayout) findViewById(R.id.layoutbatch);
		layoutbatch.setVisibility(View.VISIBLE);
	}
	/**
	 * context must be set before initView and the adapter use it; the first query starts here
	 * behind a wait dialog, with skip 0 and no rows ticked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent intent=getIntent();
		strCustomername=intent.getStringExtra("customername");
		setContentView(R.layout.activity_batchdispatch_list);
		initView();
		service = new SanyService();
		strThreadFlag = "query";
		adapter = new BatchDispatchAdapter(context, 0, list,false);
		listView.setAdapter(adapter);
		WaitTool.showDialog(context, null, this);
		searchData();
	}

	// 查询工单
	private void searchData() {
		// Set again because an earlier upload may have changed it, and this reply must be handled
		// as a query.
		strThreadFlag = "query";
		
		Map<String, Object> parm = new HashMap<String, Object>();
		Map<String, Object> isSearch = new HashMap<String, Object>();
		isSearch.put("USERID", SanyCrmApplication.getInstance().getCurrentUserId());
		isSearch.put("VERSION", SanyCrmApplication.getInstance().getVersionType());
		isSearch.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		isSearch.put("STATUS", "ACCPT");
		isSearch.put("NAME", CommonUtils.to_Utf(strCustomername));
		parm.put("IS_SEARCH", isSearch);
		String strSource = new Gson().toJson(parm);
		// skip and top are read at call time, so onRefresh must update skip before calling this
		// method.
		service.getRfcData(context, "ZFM_R_MOB_SRV_ORDER_SEARCH", strSource,
				skip, top, new RfcDataListener() {
					@Override
					public void onSuccess(String strSource) {
						// A null reply does nothing, so neither the list nor the refresh indicator
						// is updated.
						if (strSource != null) {
							List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
							try {
								Map<String, Object> result = CommonUtils
										.json2Map(strSource);								
								List<Map<String, Object>> listTemp = (List<Map<String, Object>>) result.get("ET_RESULT");
								List<Map<String, Object>> listChanged = new ArrayList<Map<String, Object>>();
								// Each row keeps its upper-case RFC keys and gains copies under
								// the mixed-case names that the adapter and formatTimeList read.
								for (Map<String, Object> map : listTemp) {
									map.put("BpDsc", CommonUtils.To_String(map.get("BP_DSC")));
						            map.put("ObjectId", CommonUtils.To_String(map.get("OBJECT_ID")));
						            map.put("Requestdate", CommonUtils.To_String(map.get("REQUESTDATE")));
						            map.put("ProcessType", CommonUtils.To_String(map.get("PROCESS_TYPE")));
						            map.put("Statust_output", CommonUtils.To_String(map.get("STATUS")));
						            map.put("ProductId", CommonUtils.To_String(map.get("PRODUCT_ID")));
									listChanged.add(map);
								}
								rows.addAll(formatTimeList(listChanged));
							} catch (Exception e) {
								e.printStackTrace();
							}
							returnFlag = 0;
							// The rows go in on the UI thread, which the list view reads them on.
							mHandler.post(() -> {
								// Example: after a header pull list is cleared to 0 while
								// listTreat still has 10 entries, so the sizes differ and
								// listTreat is emptied; the loop then rebuilds ids 0 to 9. After a
								// footer load the sizes match at 10 and only ids 10 to 19 are
								// added.
								if (listTreat != null && listTreat.size() != list.size())
									listTreat.clear();
								list.addAll(rows);
								// listTreat keeps one WorkOrder per row, so each WorkOrder id
								// equals its row position; rows added by this page start
								// unselected.
								for (int i = listTreat.size(); i < list.size(); i++) {
									WorkOrder woId = new WorkOrder();
									woId.setId(i);
									woId.setStatus(false);
									woId.setWorkOrderId(CommonUtils
											.To_String(list.get(i).get("ObjectId")));
									listTreat.add(woId);
								}
								mUpdateResults.run();
							});
						}
					}

					@Override
					public void onFail(String result) {
						ErrorMessage=result;
						returnFlag = 4;
						runOnUiThread(() -> {
							// Undoes the advance made by a footer pull so the same page is
							// requested next time; skip 20 becomes 10, and 0 stays 0.
							skip = Math.max(0, skip - top);
							mUpdateResults.run();
						});
						
					}
				});
	}

	/**
	 * what 0 carries an acceptance reply and 8888 a reassignment reply, while -1, 4 and 5555 only
	 * show a toast.
	 */
	private final Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			switch (msg.what) {
			case -1:
				LogTool.d("getRfcDataFail");
				ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
				break;
			case 0:
				String strJson = msg.getData().getString("strJson");
				if (strJson != null) {
					try {
						Map<String, Object> result = CommonUtils.json2Map(strJson);
						int SuccessCount=0;
						int ErrorCount=0;
						List<Map<String, Object>> listReturn = (List<Map<String, Object>>) result.get("ET_RETURN");
						String strmessage="";
						// Every entry whose TYPE is not exactly "S" counts as a failure and
						// appends its MESSAGE as a new line.
						for (Map<String, Object> mapRetern : listReturn) {
							if(CommonUtils.To_String(mapRetern.get("TYPE")).equals("S"))
							{
								SuccessCount++;
							}
							else
							{
								 ErrorCount++;
								 strmessage=strmessage+mapRetern.get("MESSAGE")+"\n";
							}
						}
						// Example: 3 orders submitted with replies S, S, E give 2 successes, so
						// the last branch shows both counts and the one error message. A single
						// reply of any type shows that reply's own message.
						if(listReturn.size()==1)
						{
							new PromptDialog(context, getString(R.string.tishi),CommonUtils.To_String(listReturn.get(0).get("MESSAGE")), BatchDispatchListActivity.this,true).show();	
						}
						else if(SuccessCount==sumbitList.size())
						{
							new PromptDialog(context, getString(R.string.tishi),getString(R.string.chenggongchuli)+SuccessCount+ getString(R.string.tiao), BatchDispatchListActivity.this,true).show();
						}
						else
						{
							new PromptDialog(context, getString(R.string.tishi),getString(R.string.chenggong)+ SuccessCount+getString(R.string.tiao)+"\n"+
									getString(R.string.shibai)+ErrorCount+getString(R.string.tiao)+"\n"+strmessage, BatchDispatchListActivity.this,false).show();	
						}						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 8888:
				String strJson1 = msg.getData().getString("strJson");
				try {
					Map<String, Object> result = new HashMap<String, Object>();
					result = CommonUtils.json2Map(strJson1);
					// This local returnMap shadows the field of the same name, so the field read
					// by updateResultsInUi is not changed here.
					Map<String, Object> returnMap = (Map<String, Object>) result.get("ES_RETURN");
					if("S".equals(CommonUtils.To_String(returnMap.get("TYPE"))))
					{
						new PromptDialog(context, getString(R.string.tishi),CommonUtils.To_String(returnMap.get("MESSAGE")), BatchDispatchListActivity.this,true).show();		
					}
					else
					{
						new PromptDialog(context, getString(R.string.tishi),CommonUtils.To_String(returnMap.get("MESSAGE")), BatchDispatchListActivity.this,false).show();	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				ToastTool.showLongBigToast(context, msg.getData().getString(
						"strMessage"));
				break;
			case 5555:
				ToastTool.showLongBigToast(context, msg.getData().getString(
						"strMessage"));
				break;
			}
			// Runs after every case, and also when what matches none of them, so the wait dialog
			// shown before the request closes.
			WaitTool.dismissDialog();
		}
	};

	/**
	 * Rewrites each Requestdate in place from eight characters to a dashed form, for example
	 * 12345678 becomes 1234-56-78, and keeps empty values. A shorter non-empty value throws, and
	 * because the try wraps the whole loop, that row and every row after it are left out of the
	 * result.
	 */
	private List<Map<String, Object>> formatTimeList(
			List<Map<String, Object>> list) {
		List<Map<String, Object>> newlist = new ArrayList<Map<String, Object>>();
		if (list != null) {
			try {
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> map = list.get(i);
					String strtime = CommonUtils.To_String(map.get("Requestdate"));
					if (strtime.length() > 0) {
						strtime = strtime.substring(0,4) + "-"
								+ strtime.substring(4,6) + "-"
								+ strtime.substring(6, 8) ;
						map.put("Requestdate", strtime);
					}
					newlist.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return newlist;
	}

	/**
	 * Returns false so the touch is not consumed and the button still gets its normal press
	 * handling.
	 */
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
	public void activityFinish() {
		finish();
	}

	/**
	 * Both action buttons share the same steps: rebuild sumbitList and strObjectIdText from the
	 * ticked WorkOrders, refuse an empty selection or more than 90 rows, then show a
	 * DispatchDialog with the count. Only strClickFlag differs.
	 */
	@Override
	public void onClick(View v) {		
         if(v==btnBatchDispatch)
         {
        	 strClickFlag="btnBatchDispatch";
        	if(sumbitList!=null)
        		sumbitList.clear() ;
        	strObjectIdText="";
		 	for(int i=0;i<listTreat.size();i++)
		 	  {
		 		 if(listTreat.get(i).isStatus())
		 		 {
		 			sumbitList.add(listTreat.get(i)) ;
		 			// Ids are joined with a leading '#': ticked A and B give "#A#B", which the
		 			// submit methods trim to "A#B".
		 			strObjectIdText+="#"+listTreat.get(i).getWorkOrderId();
		 		 }
		 	  }
				if (sumbitList.size() < 1) {
					ToastTool.showShortBigToast(context, R.string.ninweixuanzerenhexiang);
					return;
				} else {
					// More than 90 ticked rows is refused before any request; exactly 90 is
					// allowed.
					if(sumbitList.size()>90)
					{
						ToastTool.showShortBigToast(context, R.string.xuanzeguoda);
						return;
					}
					new DispatchDialog(context, getString(R.string.tishi),getString(R.string.ninxuanzele)+sumbitList.size()+getString(R.string.shuju), this, this, false).show();
					return ;
				}		
         }else if(v==btnAllChoose)
         {
        	// Select-all flips between ticking and unticking every loaded row without reading the
        	// current ticks, so after manual changes one press may tick everything.
        	isAllChoose=!isAllChoose ;
        	for(int i=0;i<listTreat.size();i++)
        	{
        		 listTreat.get(i).setStatus(isAllChoose);
        	}
        	// The flag reaches the adapter only through its constructor, so a new adapter is built
        	// and set on the list view.
        	adapter = new BatchDispatchAdapter(context, 0, list,isAllChoose);
    		listView.setAdapter(adapter);
         }else if(v==btnBatchAccpt)
         {
        	 strClickFlag="btnBatchAccpt";
        	 if(sumbitList!=null)
         		sumbitList.clear() ;
        	 strObjectIdText="";
 		 	for(int i=0;i<listTreat.size();i++)
			 	  {
			 		 if(listTreat.get(i).isStatus())
			 		 {
			 			sumbitList.add(listTreat.get(i)) ;
			 			strObjectIdText+="#"+listTreat.get(i).getWorkOrderId();
			 		 }
			 	   }
 				if (sumbitList.size() < 1) {
 					ToastTool.showShortBigToast(context, R.string.ninweixuanzerenhexiang);
 					return;
 				} else {
 					if(sumbitList.size()>90)
					{
						ToastTool.showShortBigToast(context, R.string.xuanzeguoda);
						return;
					}
 					new DispatchDialog(context, getString(R.string.tishi),getString(R.string.ninxuanzele)+sumbitList.size()+getString(R.string.shuju), this, this, false).show();
					return ;
 				}	
         }
	}
	/**
	 * A header pull clears the rows and restarts from offset 0; listTreat is reset when the new
	 * page arrives, because its size then differs from list's.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.isHeaderShown()) {
			skip = 0;
			list.clear();
			searchData();
		} else {
			// With top 10 the offsets go 0, 10, 20; onFail in searchData steps back if the load
			// fails.
			skip += top;
			searchData();
		}
	}

	/**
	 * Mirrors the toggled checkbox into the adapter's selection map and into listTreat, so the
	 * action buttons see the same ticks the rows show.
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				BatchDispatchAdapter.ViewHolder holder = (BatchDispatchAdapter.ViewHolder) view
						.getTag();
				holder.checkbox.toggle();
				// the list has a pull-to-refresh header, so positions are shifted by one
				BatchDispatchAdapter.getIsSelected().put(position - 1,
						holder.checkbox.isChecked());
				if (holder.checkbox.isChecked()) {
					listTreat.get(position - 1).setStatus(true);
				} else {
					listTreat.get(position - 1).setStatus(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void waitDialogCanced() {
		
	}
	
	
	/**
	 * Any non-null result data starts the reassignment, whatever the request or result code; the
	 * code, reason and pointkey extras become SRV_ENGINEER, CHANGE_REASON and SRV_BP.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null)
		{
			Bundle b=data.getExtras();	
			strSrvEngineer=b.getString("code");
			strChangeReason=b.getString("reason");
			strSrvBp=b.getString("pointkey");		
			// Marks the work as an upload so a failure reported through returnFlag takes the
			// upload branch of updateResultsInUi.
			strThreadFlag = "upload";
			WaitTool.showLongDialog(context, null, this);
			SubmitFuncation();
		}
		
	}
	
	/**
	 * strObjectIdText must be non-empty here, which onClick ensures by refusing an empty
	 * selection. A non-null reply goes to mHandler1 as what 8888; a failure sets ErrorMessage and
	 * returnFlag 4 and posts the UI update.
	 */
	private void SubmitFuncation()
	{
	   Map<String, Object> parm = new HashMap<String, Object>();
	   Map<String, Object> isSearch = new HashMap<String, Object>();
	   isSearch.put("USERID", SanyCrmApplication.getInstance().getCurrentUserId());
	   isSearch.put("VERSION", SanyCrmApplication.getInstance().getVersionType());
	   isSearch.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());	  
	   isSearch.put("SRV_ENGINEER", strSrvEngineer);
	   isSearch.put("SRV_BP", strSrvBp);
	   isSearch.put("OBJECT_ID_TEXT", strObjectIdText.substring(1, strObjectIdText.length()));
	   isSearch.put("CHANGE_REASON", strChangeReason);
	   isSearch.put("ENTRSUM", sumbitList.size());
		parm.put("IS_BATCH", isSearch);
		String strSource = new Gson().toJson(parm);
		service.getRfcData(context, "ZFM_R_MOB_SRV_BATCH_MAINTAIN", strSource,0, 0,new RfcDataListener() {

		@Override
		public void onSuccess(String strSource) {
			if (strSource != null) 
			{				
				Message msg = new Message();
				msg.what = 8888;
				Bundle b = new Bundle();
				b.putString("strJson", strSource);
				msg.setData(b);
				mHandler1.sendMessage(msg);
			}			
		  }

			@Override
			public void onFail(String result) {
				ErrorMessage=result;
			    returnFlag = 4;
			    mHandler.post(mUpdateResults);
			 }
		});
	}
	
	/**
	 * Uses the same RFC name as SubmitFuncation, but here parm holds the fields and isSearch is
	 * the outer IS_BATCH wrapper. Its reply reaches mHandler1 as what 0, where the ET_RETURN list
	 * is counted.
	 */
	private void AccptSaveFuncation()
	{
	   Map<String, Object> parm = new HashMap<String, Object>();
	   Map<String, Object> isSearch = new HashMap<String, Object>();
	   parm.put("USERID", SanyCrmApplication.getInstance().getCurrentUserId());
	   parm.put("VERSION", SanyCrmApplication.getInstance().getVersionType());
	   parm.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());	  
	   parm.put("ENTRSUM", sumbitList.size());
	   parm.put("OBJECT_ID_TEXT", strObjectIdText.substring(1, strObjectIdText.length()));
	   parm.put("STATUS", "60");

	   // Pretty printing only adds whitespace; with HTML escaping disabled, Gson writes characters
	   // such as < > & = ' as they are rather than as Unicode escapes.
	   Gson mGson=new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	   isSearch.put("IS_BATCH", parm);
	   String strSource = mGson.toJson(isSearch);
	   service.getRfcData(context, "ZFM_R_MOB_SRV_BATCH_MAINTAIN", strSource,0, 0,new RfcDataListener() {

		@Override
		public void onSuccess(String strSource) {
			if (strSource != null) 
			{			
				Message msg = new Message();
				msg.what = 0;
				Bundle b = new Bundle();
				b.putString("strJson", strSource);
				msg.setData(b);
				mHandler1.sendMessage(msg);
			}
			
		  }

		@Override
		public void onFail(String result) {
			ErrorMessage=result;
		    returnFlag = 4;
		    mHandler.post(mUpdateResults);
		 }
		});
	}

	/**
	 * For reassignment it first opens ServiceEngineerListActivity with request code 0 and
	 * continues in onActivityResult. Any other flag, including the empty initial one, shows the
	 * wait dialog and sends the acceptance at once.
	 */
	@Override
	public void dialogDispatch() {

		if(strClickFlag.equals("btnBatchDispatch"))
		{
			Intent intent=new Intent(context,ServiceEngineerListActivity.class);		
			startActivityForResult(intent, 0);			
		}else
		{
			WaitTool.showLongDialog(context, null, this);
			AccptSaveFuncation();
		}
	}
}
