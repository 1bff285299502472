/*
 * Creates stock-up orders for a contract from a list of product rows that arrives in the launching
 * intent. onCreate stamps each row map with an application status derived from the contract
 * status, then hands the same list to StockupCreateAdapter, so row edits and deletions change what
 * is later submitted. On submit, a wait dialog is shown and SaveData runs on a worker thread.
 * SaveData turns the rows into Stockup objects, sends them as JSON through
 * NetResponseUtils.saveCrmData and stores the outcome in fields. It then posts mUpdateResults to
 * mHandler, and updateResultsInUi reads those fields to build the prompt dialog.
 */
package com.selbelia.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.contract.bean.Result;
import com.selbelia.crm.contract.bean.Stockup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 备货单创建
 */
public class StockupCreateActivity extends BastActivity implements IWaitParent,
		View.OnTouchListener, View.OnClickListener,IBusinessItemParent{

	private Context context;
	private String strContractId;
	private String strContractStatus;
	private Button btnBack;
	private Button btnSubmit;
	private TextView txtTitleContent;
	private TextView txtContactId;
	private NoScrollListview listView;
	private StockupCreateAdapter adapter;

	/**
	 * Shared by reference with the adapter; onCreate replaces this empty list with the intent's
	 * product list.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private int iCreateNum;
	private String strInputJson;
	private Spinner spStockStatus;
	private SanyCrmApplication app;
	/**
	 * Return code of saveCrmData: 0 is success, 4 gives a bare request-error message, and any
	 * other code is appended to the message.
	 */
	private int submiterrorcode;
	private boolean wasSuccess = false;
	/**
	 * These three fields are written on the worker thread in SaveData and read later on the UI
	 * thread; they are only set when the call returns 0.
	 */
	private String strEvResultJson;
	private String strEvSubrc;
	private String strMessage;

	/**
	 * On success the batch numbers are joined into one message: no results gives the plain success
	 * text, one gives the success text plus that batch, and several are joined with commas, e.g.
	 * "A","B" builds ",A,B" and substring(1) yields "A,B".
	 */
	public void updateResultsInUi() {
		super.updateResultsInUi();
		if (wasSuccess) {
			try {
				Gson gson = new Gson();
				// If Gson yields null, alertMessage stays empty and no exception is raised here.
				List<Result> resultsList = gson.fromJson(strEvResultJson, new TypeToken<List<Result>>() {}.getType());
				String alertMessage = "";
				try {
					if (resultsList != null) {
						if(resultsList.isEmpty()){
							alertMessage = getString(R.string.chuangjianchenggong);
							
						}else if(resultsList.size() == 1){
							alertMessage = getString(R.string.chuangjianchenggongpicihao)+"\n" + resultsList.get(0).getZreadBatc();
						}else{
							String zreadBatchs = "";
							for(int i=0;i<resultsList.size();i++){
								zreadBatchs += "," + resultsList.get(i).getZreadBatc();
							}
							alertMessage = getString(R.string.chuangjianchenggongpicihao) + "\n" + zreadBatchs.substring(1);
						}
					}
				} catch (Exception el) {
					el.printStackTrace();
				}
				
				// An EvSubrc of "4" takes priority: the server's EvMessage is shown instead of the
				// batch list, with the dialog's last flag set to false.
				if("4".equals(strEvSubrc)){
					new PromptDialog(this,getString(R.string.tishi),strMessage,this,false).show();
				}else{
					new PromptDialog(this,getString(R.string.tishi),alertMessage,this,true).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else{
			// Failure path; the code set in SaveData decides whether it is shown.
			if (4 == submiterrorcode) {
				String strErrorMessage = getString(R.string.jiekouqingqiucuowu);
				new PromptDialog(this,getString(R.string.tishi),strErrorMessage,this,false).show();
			} else {
				String strErrorMessage = getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima)
										+ submiterrorcode;
				new PromptDialog(this,getString(R.string.tishi),strErrorMessage,this,false).show();
			}
						
		}
		
	}

	/**
	 * Must run after strContractId is read from the intent, because the contract number label is
	 * filled from it.
	 */
	public void initView() {
		btnBack = (Button) findViewById(R.id.backBtn);// 返回
		btnSubmit = (Button) findViewById(R.id.btnSubmit);// 提交
		txtTitleContent = (TextView) findViewById(R.id.titleContent);// 标题
		txtContactId = (TextView) findViewById(R.id.txtContactId);// 合同编号
		listView = (NoScrollListview) findViewById(R.id.listView);

		txtTitleContent.setText(R.string.beihuodanchuangjian);// 抬头
		txtContactId.setText(strContractId);


		// Back uses a touch listener handled in onTouch, while submit uses the click listener
		// handled in onClick.
		btnBack.setOnTouchListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stockup_create);
		strContractId = getIntent().getStringExtra("contractId");
		strContractStatus = getIntent().getStringExtra("strContractStatus");
		context = this;
		app = SanyCrmApplication.getInstance();
		Intent intent = getIntent();
		// Requires the intent to carry extras with a "productList" entry that is an ArrayList of
		// maps; otherwise this line or the loop below throws.
		list = (ArrayList<Map<String,Object>>)intent.getExtras().getSerializable("productList");
		iCreateNum = intent.getIntExtra("createNum", 0);

		initView();// 初始化
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			// YS03 or YS05 sets status "20", and YS02 sets "10"; any other contract status leaves
			// each row's existing ZapplStat unchanged. The adapter shows "10" as advance stock-up
			// and anything else as normal.
			if("YS03".equals(strContractStatus) || "YS05".equals(strContractStatus)){
				map.put("ZapplStat", "20");
			}else if("YS02".equals(strContractStatus)){
				map.put("ZapplStat", "10");
			}
			list.set(i, map);
		}
		adapter = new StockupCreateAdapter(context,list);
		listView.setAdapter(adapter);
	}

	/**
	 * Runs on the SaveThread worker. It builds one Stockup per remaining row, always sending "X"
	 * for ZaccRanDis and ZrepaPlan, and copies quantity, explanation and no-stock flag as the
	 * adapter last wrote them.
	 */
	private void SaveData(){
		List<Stockup> stockList = new ArrayList<Stockup>();
		// If list were null, strInputJson would keep its previous value, which is null before any
		// submit.
		if(list != null){
			LogTool.d("#########    "+list.size());
			for(int i=0;i<list.size();i++){
				Stockup stockup = new Stockup();
				stockup.setObjectId(strContractId);
				stockup.setZzproductxh(CommonUtils.To_String(list.get(i).get("Productxh")));
				stockup.setNumberInt(CommonUtils.To_String(list.get(i).get("NumberInt")));
				stockup.setQuantity(CommonUtils.To_String(list.get(i).get("Quantity")));
				stockup.setZparNoSto(CommonUtils.To_String(list.get(i).get("zparNoSto")));
				stockup.setZaccRanDis("X");
				stockup.setZfundIntr(CommonUtils.To_String(list.get(i).get("zfundIntr")));
				stockup.setZrepaPlan("X");
				stockup.setZapplStat(CommonUtils.To_String(list.get(i).get("ZapplStat")));
				stockList.add(stockup);
			}
			 Gson gson = new Gson();
			 strInputJson = gson.toJson(stockList);
			 LogTool.d("strInputJson "+strInputJson);
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		// 用户ID
		map.put("User", app.getCurrentUserId());
		// 语言类型
		map.put("Langu", app.getLanguageType());
		// 版本类型
		map.put("FlagF", app.getVersionType());
		map.put("IvInputJson", strInputJson);
		LogTool.d("map  "+map.toString());
		 Map<String, Object> inputMap = new HashMap<String, Object>();
		 // saveCrmData fills inputMap with the service's output fields (EvMessage, EvResultJson,
		 // EvSubrc), which are read only when the returned code is 0.
		 int iResult = NetResponseUtils.saveCrmData(context,"StoreUpCreateEntitySet","ZGW_MOB_SANY_CRM_SRV.StoreUpCreateEntity",map,inputMap);
		 submiterrorcode = iResult;
		 if (iResult == 0) {
			 wasSuccess = true;
			 strMessage = CommonUtils.To_String(inputMap.get("EvMessage"));
			 strEvResultJson = CommonUtils.To_String(inputMap.get("EvResultJson"));
			 strEvSubrc = CommonUtils.To_String(inputMap.get("EvSubrc"));
		 }
		 else if (iResult == 4) {
			 LogTool.e("get data fail ");
			 wasSuccess = false;
		 } else {
			 LogTool.e("userName or password is error! ");
			 wasSuccess = false;
		 }
		 // Hands the result back to the UI thread; dialogs must not be shown from this worker
		 // thread.
		 mHandler.post(mUpdateResults);
	 }	
	
	public void waitDialogCanced() {
		
	}

	public void activityFinish() {
		this.finish();
	}

	public void BtnClick(View v) {
		
	}

	/**
	 * Returning false leaves the touch event unconsumed, so normal view handling still runs after
	 * the back-button effect.
	 */
	public boolean onTouch(View view, MotionEvent event) {

		switch (view.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(btnBack, event,this);// 返回键触摸事件
			break;
		case R.id.btnSubmit:
			break;
		}
		return false;
	}

	class SaveThread implements Runnable {

		public void run() {
			SaveData();
		}

	}

	/**
	 * A null list does nothing; an empty one only shows a toast, so no request is sent without
	 * rows.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			if(list != null){
				if(list.isEmpty()){
					ToastTool.showShortBigToast(context,R.string.hint_no_record_update);
				}else{
					WaitTool.showDialog(context, null, this);
					new Thread(new SaveThread()).start();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called by the adapter's delete icon. It removes the row at the position captured when that
	 * row was bound, then redraws so positions are renumbered.
	 */
	@Override
	public void onProductItemLongClick(int position) {
		if (list != null){
			list.remove(position);
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onCompetitorItemLongClick(int position) {
		
	}
}
