/*
 * Shows one record fetched by remote function call, lets the user change its status and risk-type
 * codes through a picker screen, checks the data and sends changes back. onCreate starts
 * searchData1, whose callback stores the header in headerMap and the rows in the static list, sets
 * returnFlag and posts to mHandler. updateResultsInUi then fills the views, and setText copies
 * every header field into the "oneFamilyOnePolicy" preferences file. On submit, onClick checks the
 * tags, preferences values and per-row counts, and submitData sends the header plus flagged rows;
 * commitResultsInUi shows the outcome. onDestroy clears the preferences.
 */
package com.selbelia.crm.collection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneFamilyOnePolicyDetailActivity extends BastActivity implements IWaitParent, View.OnClickListener{
	
	/**
	 * Outcome code shared between the network callbacks and the UI callbacks: 0 means success, 4
	 * means failure. Any other value falls through both switches without effect.
	 */
	private int returnFlag;
	// 写一个接收，查询回调的字符串来判定是哪个字符段
	private String threadFlag;
	private Context context;
	private Button btnBack, btnSubmit;
	private TextView txtTitle;
	private TextView txtZCLBH ,  txtZCLZT ,  txtSJGMR_T ,  txtZFXLX ,  txtZZWHKZE ,  txtZYQJE;
	private LinearLayout layoutZCLZT, layoutZFXLX;
	private LinearLayout layoutBasicInfo, layoutLastMonthPlanPolicy, layoutLastMonthPolicy, layoutTheMonthPolicy, layoutProjectDetail;
	
	private SanyCrmApplication app;
	private SanyService service;
 	private Map<String, Object> headerMap = new HashMap<String, Object>();//回显头table
	/**
	 * Rows from ET_ITEM; public static, so the list outlives this activity and any class can reach
	 * it. submitData sends only rows whose "update" entry is "1".
	 */
	public static List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();//数据item table
	public static List<Map<String, Object>> listOld = new ArrayList<Map<String, Object>>();//原始数据item table
 	private String ErrorMessage = "";//错误消息
 	/**
 	 * Holds every header field as a string, written by setText and read back when checks run and
 	 * the submit request is built; emptied in onDestroy.
 	 */
 	private SharedPreferences shared_intent_info;// 订单头保存
 	
	/**
	 * Request codes for the picker screen; onActivityResult uses them to decide which field the
	 * returned choice fills.
	 */
	static final private int NUM_STATUS = 1001;
	static final private int NUM_RISK_TYPE = 1002;
	
	/**
	 * Written only by the modify callback in submitData. The query callback declares locals with
	 * the same names, which shadow these fields, so a query never changes them.
	 */
	private int EV_SUBRC;
	private String EV_MESSAGE;
	private String EV_OBJECT_ID;
	
	/**
	 * Runs after the query: on success it fills the views, on failure it shows ErrorMessage as a
	 * toast.
	 */
	@Override
	public void updateResultsInUi() {
		switch (returnFlag) {
		case 0:
			setText();
			break;
		case 4:
			ToastTool.showShortBigToast(context, ErrorMessage);
			break;
		}
	}

	/**
	 * Runs after submit. On success the dialog text joins the message and the new object id, and
	 * the boolean passed to PromptDialog is true only when EV_SUBRC is 0.
	 */
	@Override
	public void commitResultsInUi() {
		switch (returnFlag) {
		case 0:
			if (EV_SUBRC == 0) {
				PromptDialog promptDialog = new PromptDialog(context, getString(R.string.tishi),
						EV_MESSAGE + " " + EV_OBJECT_ID, this, true);
				promptDialog.show();
			} else {
				PromptDialog promptDialog = new PromptDialog(context, getString(R.string.tishi),
						EV_MESSAGE, this, false);
				promptDialog.show();
			}
			break;
		case 4:
			ToastTool.showShortBigToast(context, ErrorMessage);
			break;
		}
	}
	
	/**
	 * commit() writes synchronously, so the value can be read back at once by later getString
	 * calls.
	 */
	private void putSharedData(String keyStr, String valueStr) {
		SharedPreferences.Editor editor = shared_intent_info.edit();
		editor.putString(keyStr, valueStr);
		editor.commit();
	}
	
	/**
	 * Each coded field keeps the raw code as its tag and shows the matching text from the local
	 * dictionary for its class. For example, a ZCLZT of "02" tags txtZCLZT with "02" and displays
	 * the ZD_CLZT entry for "02". Submit reads the tags, not the text.
	 */
	private void setText(){
		txtZCLBH.setText(CommonUtils.To_String(headerMap.get("ZCLBH")));
		txtZCLZT.setTag(CommonUtils.To_String(headerMap.get("ZCLZT")));
		txtZCLZT.setText(CommonUtils.getDropValue(CommonUtils.To_String(headerMap.get("ZCLZT")), CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_CLZT")));
		txtSJGMR_T.setText(CommonUtils.To_String(headerMap.get("SJGMR_T")));
		txtZFXLX.setTag(CommonUtils.To_String(headerMap.get("ZFXLX")));
		txtZFXLX.setText(CommonUtils.getDropValue(CommonUtils.To_String(headerMap.get("ZFXLX")), CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_FXLX")));
		txtZZWHKZE.setText(CommonUtils.to_PlainString(CommonUtils.To_String(headerMap.get("ZZWHKZE"))));
		txtZYQJE.setText(CommonUtils.to_PlainString(CommonUtils.To_String(headerMap.get("ZYQJE"))));
		// Copies every header entry, not only the displayed ones, so submitData can rebuild the
		// full header from preferences.
		for (String key : headerMap.keySet()) {
			putSharedData(key, CommonUtils.To_String(headerMap.get(key)));
		}
	}
	
	/**
	 * Binds the views. Every clickable row and both buttons share this activity as listener, so
	 * all taps go through onClick.
	 */
	private void initView(){
		//详情TextView
		txtZCLBH = (TextView)findViewById(R.id.txtZCLBH);
		txtZCLZT = (TextView)findViewById(R.id.txtZCLZT);
		txtSJGMR_T = (TextView)findViewById(R.id.txtSJGMR_T);
		txtZFXLX = (TextView)findViewById(R.id.txtZFXLX);
		txtZZWHKZE = (TextView)findViewById(R.id.txtZZWHKZE);
		txtZYQJE = (TextView)findViewById(R.id.txtZYQJE);
		//布局LinearLayout
		layoutZCLZT = (LinearLayout)findViewById(R.id.layoutZCLZT);
		layoutZFXLX = (LinearLayout)findViewById(R.id.layoutZFXLX);
		
		layoutBasicInfo = (LinearLayout)findViewById(R.id.layoutBasicInfo);
		layoutLastMonthPlanPolicy = (LinearLayout)findViewById(R.id.layoutLastMonthPlanPolicy);
		layoutLastMonthPolicy = (LinearLayout)findViewById(R.id.layoutLastMonthPolicy);
		layoutTheMonthPolicy = (LinearLayout)findViewById(R.id.layoutTheMonthPolicy);
		layoutProjectDetail = (LinearLayout)findViewById(R.id.layoutProjectDetail);
		//Button
		btnBack = (Button) findViewById(R.id.backBtn);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		//textView
		txtTitle = (TextView) findViewById(R.id.titleContent);
		txtTitle.setText(R.string.yihuyice);

		//本地点击方法
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		layoutBasicInfo.setOnClickListener(this);
		layoutLastMonthPolicy.setOnClickListener(this);
		layoutTheMonthPolicy.setOnClickListener(this);
		layoutProjectDetail.setOnClickListener(this);
		layoutLastMonthPlanPolicy.setOnClickListener(this);
		layoutZCLZT.setOnClickListener(this);
		layoutZFXLX.setOnClickListener(this);
		
	}

	/**
	 * Order matters: mHandler is given to the service before any request, and the layout must be
	 * set before initView can find views. Preferences are opened before the query so setText can
	 * write to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = SanyCrmApplication.getInstance();
		context = this;
		service = new SanyService();
		service.mHandler = mHandler;
		setContentView(R.layout.activity_one_family_one_policy_detail);
		shared_intent_info = this.getSharedPreferences("oneFamilyOnePolicy", Context.MODE_PRIVATE);
		initView();
	    threadFlag = "query";
		WaitTool.showDialog(context, null, this);
	    searchData1();
	}

	
	/**
	 * Request JSON is {"IS_BASE": {USER, FLAG_F, LANGU}, "IV_GUID": <GUID extra>}.
	 */
	private void searchData1() {
		final Gson gson = new Gson();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		
		Map<String, Object> basicMap = new HashMap<String, Object>();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		
		basicMap.put("USER", app.getCurrentUserId());
		basicMap.put("FLAG_F", app.getVersionType());
		basicMap.put("LANGU", app.getLanguageType());
		
		dataMap.put("IS_BASE", basicMap);
		dataMap.put("IV_GUID", getIntent().getStringExtra("GUID"));
		
		String json = gson.toJson(dataMap);

		service.getRfcData(context, "ZFM_R_MOB_OOP_DETAIL", json, 0, 0, new RfcDataListener() {

			@Override
			public void onSuccess(String result) {
				// A null result posts nothing, so neither UI branch runs.
				if (result != null) {
					ErrorMessage = "";
					try {
						// The result string is parsed again for each value read. These locals only
						// decide the branch below.
						int EV_SUBRC = CommonUtils.To_Int_ERROR(CommonUtils.json2Map(result).get("EV_SUBRC"));
						String EV_MESSAGE = CommonUtils.To_String(CommonUtils.json2Map(result).get("EV_MESSAGE"));
						
						if (EV_SUBRC == 0) {
							Map<String, Object> ResultValue = CommonUtils.json2Map(result);
							headerMap = (Map<String, Object>) ResultValue.get("ES_HEADER");
							List<Map<String, Object>> listData = (List<Map<String, Object>>) ResultValue.get("ET_ITEM");
							
							// list is cleared before refilling so rows from an earlier load are
							// dropped. A missing ET_ITEM makes addAll throw, which the catch below
							// turns into a failure.
							if (null != list) {
								list.clear();
								list.addAll(listData);
								listOld.addAll(listData);
							}
							returnFlag = 0;
							mHandler.post(mUpdateResults);
						} else {
							ErrorMessage = EV_MESSAGE;
							returnFlag = 4;
							mHandler.post(mUpdateResults);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ErrorMessage = e.toString();
						returnFlag = 4;
						mHandler.post(mUpdateResults);
					}
				}
			}

			@Override
			public void onFail(String e) {
				ErrorMessage = e;
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		});
	}
	
	/**
	 * A fresh Intent and Bundle are made for each tap, so extras never carry over between clicks.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.btnSubmit:
			//提交前校验
			threadFlag = "update";
			// Checks run in order and stop at the first empty field, so only one toast shows per
			// tap. The two coded fields are read from tags; the rest come from preferences.
			if ("".equals(CommonUtils.To_String(txtZCLZT.getTag()))) {
				ToastTool.showShortBigToast(context, getString(R.string.danjuuzhuangtai) + getString(R.string.shujubudeweikong));
			} else if ("".equals(CommonUtils.To_String(txtZFXLX.getTag()))) {
				ToastTool.showShortBigToast(context, getString(R.string.kehufengxianleixing) + getString(R.string.shujubudeweikong));
			} else if ("".equals(shared_intent_info.getString("ZKHZK", ""))) {
				ToastTool.showShortBigToast(context, getString(R.string.zuixinzhuangkuan) + getString(R.string.shujubudeweikong));
			} else if ("".equals(shared_intent_info.getString("ZKHGK", ""))) {
				ToastTool.showShortBigToast(context, getString(R.string.kehugaikuan) + getString(R.string.shujubudeweikong));
			} else if ("".equals(shared_intent_info.getString("ZSYSJQTJC", ""))) {
				ToastTool.showShortBigToast(context, getString(R.string.shangyueshijicelve) + " " + getString(R.string.cuishoujucuo) + getString(R.string.shujubudeweikong));
			} else if ("".equals(shared_intent_info.getString("ZBYJHHKJE", ""))) {
				ToastTool.showShortBigToast(context, getString(R.string.benyuejihuacelve) + " " + getString(R.string.huikuanjine) + getString(R.string.shujubudeweikong));
			} else if ("".equals(shared_intent_info.getString("ZBYJHQTJC", ""))) {
				ToastTool.showShortBigToast(context, getString(R.string.benyuejihuacelve) + " " + getString(R.string.cuishoujucuo) + getString(R.string.shujubudeweikong));
			} else if (CommonUtils.To_Int(shared_intent_info.getString("ZSYSJTJTS", "0")) > Short.MAX_VALUE) {
				ToastTool.showShortBigToast(context, getString(R.string.shangyueshijicelve) + " " + getString(R.string.tuojitaishu) + getString(R.string.shujuchaochang));
			} else if (CommonUtils.To_Int(shared_intent_info.getString("ZBYJHTJTS", "0")) > Short.MAX_VALUE) {
				ToastTool.showShortBigToast(context, getString(R.string.benyuejihuacelve) + " " + getString(R.string.tuojitaishu) + getString(R.string.shujuchaochang));
			} else {
				// For each row, EQQTY must equal the sum of the five counts. For example, ZZCTS 3,
				// YTJTS 1, RJGSS 0, DSFKY 0 and KTJTS 1 give 5: an EQQTY of 5 passes, but 6 shows
				// a toast naming ZOBJECT_ID. The method then returns without submitting, so only
				// the first row that fails is reported.
				int sum;
				if (null != list) {
					for (Map<String, Object> map : list) {
						sum = CommonUtils.To_Int(map.get("ZZCTS"))
								+ CommonUtils.To_Int(map.get("YTJTS"))
								+ CommonUtils.To_Int(map.get("RJGSS"))
								+ CommonUtils.To_Int(map.get("DSFKY"))
								+ CommonUtils.To_Int(map.get("KTJTS"));
						if (CommonUtils.To_Int(map.get("EQQTY")) != sum) {
							ToastTool.showLongBigToast(context, 
									getString(R.string.xitonghetonghao) + " " + CommonUtils.To_String(map.get("ZOBJECT_ID")) +
									"  " + getString(R.string.zhengchangshebeitaishu) + "、" + getString(R.string.yituojishebeitaishu)
									+ "、" + getString(R.string.renjigongshitaishu) + "、" + getString(R.string.disanfangkouyataishu)
									+ "、" + getString(R.string.ketuojitaishu) + "、  " + getString(R.string.zhiheyingdengyu)
									+ "  " + getString(R.string.shebeishuliang));
							return;
						}
					}
				}
				// The wait dialog and the request start only after every check has passed.
				WaitTool.showDialog(context, null, this);
				submitData();
			}
			break;
		case R.id.layoutZCLZT:
			// Opens the picker on dictionary class ZD_CLZT, passing the header's current status
			// code as "status" and the flag "Y".
			bundle.putString("strClass", "ZD_CLZT");
			bundle.putString("strTitle", getString(R.string.danjuzhuangtai));
			bundle.putString("flag", "Y");
			bundle.putString("status", CommonUtils.To_String(headerMap.get("ZCLZT")));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_STATUS);
			break;
		case R.id.layoutZFXLX:
			bundle.putString("strClass", "ZD_FXLX");
			bundle.putString("strTitle", getString(R.string.kehufengxianleixing));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_RISK_TYPE);
			break;
		// The four section rows open the same screen and differ only in the activityFlag value.
		case R.id.layoutBasicInfo:
			intent.setClass(OneFamilyOnePolicyDetailActivity.this, OneFamilyOnePolicySecondDetailActivity.class);
			bundle.putString("activityFlag", "jibenxinxi");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.layoutTheMonthPolicy:
			intent.setClass(OneFamilyOnePolicyDetailActivity.this, OneFamilyOnePolicySecondDetailActivity.class);
			bundle.putString("activityFlag", "benyuecelve");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.layoutLastMonthPolicy:
			intent.setClass(OneFamilyOnePolicyDetailActivity.this, OneFamilyOnePolicySecondDetailActivity.class);
			bundle.putString("activityFlag", "shangyuecelve");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.layoutLastMonthPlanPolicy:
			intent.setClass(OneFamilyOnePolicyDetailActivity.this, OneFamilyOnePolicySecondDetailActivity.class);
			bundle.putString("activityFlag", "shangyuejihuacelve");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.layoutProjectDetail:
			Gson projectGson = new Gson();
			// The rows are saved as JSON under OnePolicyItem before the item list opens. commit()
			// writes synchronously, so the data is stored before the new activity starts.
			shared_intent_info.edit().putString("OnePolicyItem", projectGson.toJson(list)).commit();
			intent.setClass(OneFamilyOnePolicyDetailActivity.this, OneFamilyOnePolicyDetailItemListActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * The header is rebuilt from preferences, except ZCLZT and ZFXLX, which come from the view
	 * tags that the picker may have changed. The three count fields are sent as ints through
	 * To_Int.
	 */
	private void submitData() {
		final Gson gson = new Gson();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		
		Map<String, Object> basicMap = new HashMap<String, Object>();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		
		basicMap.put("USER", app.getCurrentUserId());
		basicMap.put("FLAG_F", app.getVersionType());
		basicMap.put("LANGU", app.getLanguageType());
		
		paramMap.put("GUID", CommonUtils.To_String(shared_intent_info.getString("GUID", "")));
		paramMap.put("ZCLBH", CommonUtils.To_String(shared_intent_info.getString("ZCLBH", "")));
		paramMap.put("SSMONTH", CommonUtils.To_String(shared_intent_info.getString("SSMONTH", "")));
		paramMap.put("ZCLZT", CommonUtils.To_String(txtZCLZT.getTag()));
		paramMap.put("CSZRR_T", CommonUtils.To_String(shared_intent_info.getString("CSZRR_T", "")));
		paramMap.put("SJGMR_T", CommonUtils.To_String(shared_intent_info.getString("SJGMR_T", "")));
		paramMap.put("ZCRNAM", CommonUtils.To_String(shared_intent_info.getString("ZCRNAM", "")));
		paramMap.put("ZCRNAM_T", CommonUtils.To_String(shared_intent_info.getString("ZCRNAM_T", "")));
		paramMap.put("ZCRDAT", CommonUtils.To_String(shared_intent_info.getString("ZCRDAT", "")));
		paramMap.put("ZFXLX", CommonUtils.To_String(txtZFXLX.getTag()));
		paramMap.put("ZZYFX", CommonUtils.To_String(shared_intent_info.getString("ZZYFX", "")));
		paramMap.put("ZLSJD", CommonUtils.To_String(shared_intent_info.getString("ZLSJD", "")));
		paramMap.put("ZKHZK", CommonUtils.To_String(shared_intent_info.getString("ZKHZK", "")));
		paramMap.put("ZJJFA", CommonUtils.To_String(shared_intent_info.getString("ZJJFA", "")));
		paramMap.put("ZKHGK", CommonUtils.To_String(shared_intent_info.getString("ZKHGK", "")));
		paramMap.put("ZQTSM", CommonUtils.To_String(shared_intent_info.getString("ZQTSM", "")));
		paramMap.put("ZYQJE", CommonUtils.To_String(shared_intent_info.getString("ZYQJE", "")));
		paramMap.put("ZZWHKZE", CommonUtils.To_String(shared_intent_info.getString("ZZWHKZE", "")));
		paramMap.put("ZSYSJTJTS", CommonUtils.To_Int(shared_intent_info.getString("ZSYSJTJTS", "")));
		paramMap.put("ZSYSJSS", CommonUtils.To_String(shared_intent_info.getString("ZSYSJSS", "")));
		paramMap.put("ZSYSJLAZX", CommonUtils.To_String(shared_intent_info.getString("ZSYSJLAZX", "")));
		paramMap.put("ZSYSJQTJC", CommonUtils.To_String(shared_intent_info.getString("ZSYSJQTJC", "")));
		paramMap.put("ZSYSJWBSM", CommonUtils.To_String(shared_intent_info.getString("ZSYSJWBSM", "")));
		paramMap.put("ZBYJHHKJE", CommonUtils.To_String(shared_intent_info.getString("ZBYJHHKJE", "")));
		paramMap.put("ZBYJHTJTS", CommonUtils.To_Int(shared_intent_info.getString("ZBYJHTJTS", "")));
		paramMap.put("ZBYJHSS", CommonUtils.To_String(shared_intent_info.getString("ZBYJHSS", "")));
		paramMap.put("ZBYJHLAZX", CommonUtils.To_String(shared_intent_info.getString("ZBYJHLAZX", "")));
		paramMap.put("ZBYJHQTJC", CommonUtils.To_String(shared_intent_info.getString("ZBYJHQTJC", "")));
		paramMap.put("ZBYJHWBSM", CommonUtils.To_String(shared_intent_info.getString("ZBYJHWBSM", "")));
		paramMap.put("ZDYHK", CommonUtils.To_String(shared_intent_info.getString("ZDYHK", "")));
		paramMap.put("ZSYJHTJTS", CommonUtils.To_Int(shared_intent_info.getString("ZSYJHTJTS", "")));
		paramMap.put("ZSYJHSS", CommonUtils.To_String(shared_intent_info.getString("ZSYJHSS", "")));
		paramMap.put("ZSYJHLAZX", CommonUtils.To_String(shared_intent_info.getString("ZSYJHLAZX", "")));
		paramMap.put("ZSYJHQTJC", CommonUtils.To_String(shared_intent_info.getString("ZSYJHQTJC", "")));
		paramMap.put("ZSYJHWBSM", CommonUtils.To_String(shared_intent_info.getString("ZSYJHWBSM", "")));
		paramMap.put("IV_SOURCE", CommonUtils.To_String(shared_intent_info.getString("IV_SOURCE", "")));
		paramMap.put("ZXJZK", CommonUtils.To_String(shared_intent_info.getString("ZXJZK", "")));
		paramMap.put("SYBBH", CommonUtils.To_String(shared_intent_info.getString("SYBBH", "")));
		paramMap.put("SYBBH_T", CommonUtils.To_String(shared_intent_info.getString("SYBBH_T", "")));
		paramMap.put("DLSBH", CommonUtils.To_String(shared_intent_info.getString("DLSBH", "")));
		paramMap.put("DLSBH_T", CommonUtils.To_String(shared_intent_info.getString("DLSBH_T", "")));
		paramMap.put("LXSQWHK", CommonUtils.To_String(shared_intent_info.getString("LXSQWHK", "")));
		paramMap.put("LXSQWHK_T", CommonUtils.To_String(shared_intent_info.getString("LXSQWHK_T", "")));
		paramMap.put("CSZRR_FLAG", CommonUtils.To_String(shared_intent_info.getString("CSZRR_FLAG", "")));
		
		// Only rows whose "update" entry is "1" are sent, so untouched rows leave the request.
		List<Map<String, Object>> newList = new ArrayList<Map<String,Object>>();
		newList.clear();
		for (Map<String, Object> item : list) {
			if ("1".equals(CommonUtils.To_String(item.get("update")))) {
				newList.add(item);
			}
		}
		
		// Request JSON is {"IS_BASE": ..., "IT_ITEM": flagged rows, "IS_HEADER": header}.
		dataMap.put("IS_BASE", basicMap);
		dataMap.put("IT_ITEM", newList);
		dataMap.put("IS_HEADER", paramMap);
		
		String json = gson.toJson(dataMap);

		service.getRfcData(context, "ZFM_R_MOB_OOP_MODIFY", json, 0, 0, new RfcDataListener() {

			@Override
			public void onSuccess(String result) {
				if (result != null) {
					// These assignments write the activity fields read by commitResultsInUi, not
					// locals.
					EV_SUBRC = CommonUtils.To_Int_ERROR(CommonUtils.json2Map(result).get("EV_SUBRC"));
					EV_MESSAGE = CommonUtils.To_String(CommonUtils.json2Map(result).get("EV_MESSAGE"));
					EV_OBJECT_ID = CommonUtils.To_String(CommonUtils.json2Map(result).get("EV_OBJECT_ID"));
					
				}
				// returnFlag 0 is posted whether or not the result was null.
				returnFlag = 0;
				mHandler.post(mCommitResults);
			}

			@Override
			public void onFail(String e) {
				ErrorMessage = e;
				returnFlag = 4;
				mHandler.post(mCommitResults);
			}
		});
	}
	
    /**
     * A null Intent, as when the picker is left without a choice, leaves the field as it was.
     * resultCode is not checked. "content" becomes the shown text and "key" becomes the tag that
     * submit reads.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;// 放弃状态
        }
        Bundle extras = data.getExtras();
        switch (requestCode) {
        case NUM_STATUS:
            txtZCLZT.setText(extras.getString("content"));
            txtZCLZT.setTag(extras.getString("key"));
            break;
        case NUM_RISK_TYPE:
        	txtZFXLX.setText(extras.getString("content"));
        	txtZFXLX.setTag(extras.getString("key"));
        	break;
        }
    }
    
	protected void onDestroy() {
		super.onDestroy();
		// Clears all stored fields when the screen is destroyed, so the next opening starts with
		// empty preferences until the query fills them.
		shared_intent_info.edit().clear().commit();
	}

	@Override
	public void waitDialogCanced() {
	}

	@Override
	public void activityFinish() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		setResult(RESULT_OK, getIntent().putExtras(extras));
		finish();
	}

}
