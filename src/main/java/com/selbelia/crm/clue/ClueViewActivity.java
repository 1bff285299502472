/*
 * Shows a read-only detail page for one sales lead, with a base-information tab and a product tab.
 * onCreate reads the lead id and business-partner extras, loads lookup lists from the local
 * database, shows a wait dialog and requests the lead detail. getNewRfcData receives the reply and
 * either fills the text fields through updateView and the product list, or routes the failure
 * through updateResultsInUi. Tapping the customer name opens the customer page directly, or, when
 * no partner type is known, first fetches the account detail on a background thread and opens the
 * page from updateResultsInUi. The getViewData flag and returnFlag are the shared state that tell
 * updateResultsInUi which request finished and how it ended.
 */
package com.selbelia.crm.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.CustomerInfoActivity;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.rn.RNActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClueViewActivity extends BastActivity implements View.OnClickListener ,IWaitParent{

	private Context context;
	private Button btnRight, btnClueBaseInfo, btnClueProductInfo;
	private TextView customname, telephone, cluesource, cluedescription, province, city, cluesubmitpath,
	                 createpeople, marketingpeople, createdate, customdemand, sourcedescription, cluestatus, closereason;
	private TextView record;
	private Map<String, Object> viewdata;
	/**
	 * When true, updateResultsInUi treats the pending result as a lead-detail outcome; when false,
	 * it takes the customer-detail branch. It is cleared at the end of every updateResultsInUi
	 * run.
	 */
	private boolean getViewData = false;
	/**
	 * Outcome code read by updateResultsInUi and activityFinish: 0 means success and 4 means
	 * missing reply data; -1 and -2 go to the online error and close handlers.
	 */
	private int returnFlag;
	private String objectId="";
	/**
	 * Province entries from R.array.province, each expected in the form "code,name"; updateView
	 * matches the code part against the lead's province.
	 */
	private String[] array;
	/**
	 * Lists that map codes to display text, loaded from the local database by class key;
	 * sourceList is filled only when updateView runs.
	 */
	private List<DropData> sourceList, statusList, closereasonList, pathList;
	/**
	 * Account fields built by getNewMap from the account-detail reply; stays null until that reply
	 * succeeds.
	 */
	private Map<String, Object> customerdata;
	private String bpNumber, bpType;
	private List<Map<String, Object>> productList;
	private ListView listview_product;
	SimpleAdapter proAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clue_view_page);
		((TextView) findViewById(R.id.titleContent)).setText(R.string.xiansuoxinxi);
		((Button) findViewById(R.id.backBtn)).setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.dateBtn);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("+");
		btnRight.setTextSize(36);
		btnRight.setOnClickListener(this);
		context = this;
		customname = (TextView) findViewById(R.id.rcontent1);
		telephone = (TextView) findViewById(R.id.rcontent2);
		cluesource = (TextView) findViewById(R.id.rcontent3);
		cluedescription = (TextView) findViewById(R.id.rcontent4);
		province = (TextView) findViewById(R.id.rcontent5);
		city = (TextView) findViewById(R.id.rcontent6);
		// Null if the caller passed no extra; it is sent as IV_OBJECT and handed to the
		// communication record screen.
		objectId = getIntent().getStringExtra("ObjectId");
		cluesubmitpath = (TextView) findViewById(R.id.rcontent8);
		createpeople = (TextView) findViewById(R.id.rcontent9);
		marketingpeople = (TextView) findViewById(R.id.rcontent10);
		createdate = (TextView) findViewById(R.id.rcontent11);
		customdemand = (TextView) findViewById(R.id.rcontent12);
		sourcedescription = (TextView) findViewById(R.id.rcontent13);
		cluestatus = (TextView) findViewById(R.id.rcontent14);
		closereason = (TextView) findViewById(R.id.rcontent15);
		record = (TextView) findViewById(R.id.record);

		bpNumber = getIntent().getStringExtra("bpNumber");
		// If this arrives empty, tapping the customer name asks the server for the type before the
		// customer page opens.
		bpType = getIntent().getStringExtra("bpType");

		customname.setOnClickListener(this);
		record.setOnClickListener(this);

		array = getResources().getStringArray(R.array.province);
		statusList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS000020");
		closereasonList = CommonUtils.getDataBaseData(context, "strClass", "=", "LEADCODE");
		pathList =  CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_LEAD_SUBMIT_PATH");

		btnClueBaseInfo = (Button) findViewById(R.id.btnClueBaseInfo);
		btnClueBaseInfo.setOnClickListener(this);
		btnClueProductInfo = (Button) findViewById(R.id.btnClueProductInfo);
		btnClueProductInfo.setOnClickListener(this);
		btnClueBaseInfo.setSelected(true);
		btnClueProductInfo.setSelected(false);
		
		// The dialog stays up until getNewRfcData dismisses it, which it does for both reply
		// types.
		WaitTool.showDialog(this, null,this);
		getViewData();
		
		productList = new ArrayList<Map<String, Object>>();
		listview_product = (ListView) findViewById(R.id.listview_product);
		// Each ET_ITEM row is shown through its CATEGORY_TEXT and QUANTITY keys.
		String from[] = { "CATEGORY_TEXT", "QUANTITY"};
		int to[] = { R.id.product_name,R.id.product_count};
		proAdapter = new SimpleAdapter(this, productList, R.layout.item_clue_product_view, from, to);
	    listview_product.setAdapter(proAdapter);
	}
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		if(getViewData){
			switch (returnFlag) {
			case 0:
				// A successful but empty lead map still redraws the fields, after a no-record
				// toast.
				if (viewdata != null && viewdata.isEmpty()) {
					ToastTool.showShortBigToast(context, R.string.hint_not_record);
				}
				updateView();
				break;
			case -1:
				CommonUtils.AfterOnlineError(context);
				break;
			case -2:
				CommonUtils.AfterOnlineClose(context);
				break;
			case 4:
				CommonUtils.AfterOnlineFail(context);
				break;

			}
		}else{
			if (customerdata == null) {
				ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
			} else {
				// Keeps the fetched type, so later taps open the customer page directly without
				// another request.
				bpType = CommonUtils.To_String(customerdata.get("EsBpType"));
				Intent intent = new Intent();
				intent.setClass(context, CustomerInfoActivity.class);
				intent.putExtra("bpType", bpType);
				intent.putExtra("bpNumber", bpNumber);
				startActivity(intent);
			}
		}
		// Reset so that the next result defaults to the customer-detail branch.
		getViewData = false;
	}

	private void updateView() {
		// Linear scan: when no entry matches Zzprovince, the province field keeps its previous
		// text, and an entry without a comma would make str[1] throw. Example: for the entry
		// "A,North" and Zzprovince "A", the field shows "North".
		for (int j = 0; j < array.length; j++) {
			String[] str = array[j].split(",");
			if (str[0].equals(CommonUtils.To_String(viewdata.get("Zzprovince")))) {
				province.setText(str[1]);
			}
		}
		// Loaded here rather than in onCreate, so it is read again on each redraw.
		sourceList = CommonUtils.getDataBaseData(context, "strClass", "=", "CRMC_SOURCE");
		customname.setText(CommonUtils.To_String(viewdata.get("Custnm")));
		telephone.setText(CommonUtils.To_String(CommonUtils.To_String(viewdata.get("Mobilenum"))));
		// Source, submit path, status and close reason are coded fields, shown as the text
		// getDropValue finds in the matching list; the other fields show the raw values.
		cluesource.setText(CommonUtils.To_String(CommonUtils.getDropValue(CommonUtils.To_String(viewdata.get("Source")), sourceList)));
		cluedescription.setText(CommonUtils.To_String(CommonUtils.To_String(viewdata.get("Description"))));
		city.setText(CommonUtils.To_String(CommonUtils.To_String(viewdata.get("City"))));
		cluesubmitpath.setText(CommonUtils.getDropValue(CommonUtils.To_String(viewdata.get("LeadSubmitPath")), pathList));
		createpeople.setText(CommonUtils.To_String(CommonUtils.To_String(viewdata.get("CreateByDesc"))));
		marketingpeople.setText(CommonUtils.To_String(CommonUtils.To_String(viewdata.get("SalecDesc"))));
		createdate.setText(CommonUtils.To_String(CommonUtils.To_String(viewdata.get("CreateDate"))));
		customdemand.setText(CommonUtils.To_String(CommonUtils.To_String(viewdata.get("ProductDesc"))));
		sourcedescription.setText(CommonUtils.To_String(CommonUtils.To_String(viewdata.get("Zzsourcedesc"))));
		cluestatus.setText(CommonUtils.To_String(CommonUtils.getDropValue(CommonUtils.To_String(viewdata.get("Status")), statusList)));
		closereason.setText(CommonUtils.To_String(CommonUtils.getDropValue(CommonUtils.To_String(viewdata.get("ConcKey")), closereasonList)));
	}

	@Override
	public void onClick(View v) {
		// Filled only for the communication record screen.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
			
		case R.id.btnClueBaseInfo:
			btnClueBaseInfo.setSelected(true);
			btnClueProductInfo.setSelected(false);
			findViewById(R.id.scroll_baseinfo).setVisibility(View.VISIBLE);
			findViewById(R.id.product_info).setVisibility(View.GONE);
			
			break;
		case R.id.btnClueProductInfo:
			btnClueBaseInfo.setSelected(false);
			btnClueProductInfo.setSelected(true);
			findViewById(R.id.scroll_baseinfo).setVisibility(View.GONE);
			findViewById(R.id.product_info).setVisibility(View.VISIBLE);
			break;	
			
		case R.id.rcontent1:
			// If the partner type is missing or empty, the wait dialog is shown and the account
			// detail is queried from a background thread; the reply returns to getNewRfcData as
			// type 1.
			if (bpType == null || "".equals(bpType)) {
				WaitTool.showDialog(context, null,this);
				new Thread(new QueryThread()).start();
			} else {
				Intent intent = new Intent();
				intent.setClass(context, CustomerInfoActivity.class);
				intent.putExtra("bpType", bpType);
				intent.putExtra("bpNumber", bpNumber);
				startActivity(intent);
			}
			break;
		case R.id.record:
			Intent intent1 = new Intent();
			// Opens the communication record screen for this lead in view-only mode (shouldEdit
			// false), with process type ZS20.
			bundle.putString("url", "communication");
			bundle.putString("OBJECT_ID", objectId);
			bundle.putString("PROCESS_TYPE", "ZS20");
			bundle.putBoolean("shouldEdit", false);
			intent1.putExtras(bundle);
			intent1.setClass(context, RNActivity.class);
			startActivity(intent1);
			break;
		}

	}

	/**
	 * Builds {"IS_BASE":{"USER","LANGU","FLAG_F"},"IV_OBJECT":objectId} from the current user,
	 * language and version, then posts it as request type 0 to the lead-detail function.
	 */
	private void getViewData() {
		Map<String, Object> data = new HashMap<String, Object>();
		Map<String, Object> isBase = new HashMap<String, Object>();
		isBase.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		isBase.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		isBase.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		data.put("IS_BASE", isBase);
		data.put("IV_OBJECT", objectId);
		Gson g = new Gson();
		String json = g.toJson(data);
		System.out.println(json);
		postRfcData(0, "ZFM_R_MOB_LEAD_DETAIL",json, 0, 0);
	}

	/**
	 * Runs getData so that the account request is posted from a background thread.
	 */
	class QueryThread implements Runnable {

		@Override
		public void run() {
			getData();
		}
	}

	/**
	 * Sends the same user fields, under IS_INPUT, together with BP_NUMBER as request type 1 to the
	 * account-detail function; only QueryThread calls it.
	 */
	private void getData() {
		Map<String, Object> data = new HashMap<String, Object>();
		Map<String, Object> isInput = new HashMap<String, Object>();
		isInput.put("USERNAME", SanyCrmApplication.getInstance().getCurrentUserId());
		isInput.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		isInput.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		isInput.put("BP_NUMBER", bpNumber);
		data.put("IS_INPUT", isInput);
		Gson g = new Gson();
		String json = g.toJson(data);
		postRfcData(1, "ZFM_R_MOB_ACCOUNT_DETAIL",json, 0, 0);
	}

	@Override
	protected void getNewRfcData(int type, String result) {
		super.getNewRfcData(type, result);
		if (type == 0) {
			WaitTool.dismissDialog();
			returnFlag = 0;
			Map<String, Object> data1 = CommonUtils.jsToMap(result);
			// On success the fields are redrawn here directly; only a missing ES_LEAD goes through
			// updateResultsInUi.
			if(data1!=null&&data1.get("ES_LEAD")!=null){
				// viewdata must carry the keys that updateView reads, such as Custnm, Zzprovince
				// and Status.
				viewdata = RfcDataUtil.getNewMap((Map<String, Object>) data1.get("ES_LEAD"));
				updateView();
				if (data1!=null&&data1.get("ET_ITEM")!=null) {
					if (productList == null) {
						productList = new ArrayList<Map<String, Object>>();
					}
					// The list is cleared and refilled in place because proAdapter holds this
					// list. A reply without ET_ITEM leaves the earlier rows untouched.
					productList.clear();
					productList.addAll((List<Map<String, Object>>) data1.get("ET_ITEM"));
					proAdapter.notifyDataSetChanged();
				}
			} else {
				// Without ES_LEAD, the flag selects the lead branch and code 4 selects the
				// online-failure handling in updateResultsInUi.
				getViewData = true;
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		} else if (type == 1) {
			WaitTool.dismissDialog();
			Map<String, Object> data1 = new HashMap<String, Object>();
			data1 = CommonUtils.getMap(result);
			if(data1.containsKey("ES_INDIVIDACC")&&data1.get("ES_INDIVIDACC")!=null){
				Object obj = data1.get("ES_INDIVIDACC");
				// The cast requires CommonUtils.getMap to leave nested blocks as JSONObject
				// values.
				JSONObject  obj2 = (JSONObject)obj;
				Map<String, Object> newData = new HashMap<String, Object>();
				Map<String, Object> data2 = CommonUtils.getMap(obj2);
				// ES_BP_TYPE is stored as EsBpType, which updateResultsInUi reads back as the
				// partner type.
				newData.put("EsBpType", data1.get("ES_BP_TYPE"));
				customerdata = getNewMap(newData, data2);
				returnFlag = 0;
				mHandler.post(mUpdateResults);

			}else{
				// getViewData stays false, so updateResultsInUi takes the customer branch; if no
				// earlier query succeeded, customerdata is still null and the request-error toast
				// appears.
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		}
	}

	@Override
	public void activityFinish() {
		// Reports RESULT_OK with a "create" extra only when the last recorded outcome was success;
		// the activity closes in every case.
		if (returnFlag == 0) {
			Intent intent = getIntent();
			intent.putExtra("create","");
			setResult(RESULT_OK,intent);
		}
		finish();
	}
	
	@Override
	public void waitDialogCanced() {
		
	}

	/**
	 * 统一客户信息字段
	 */
	private Map<String, Object> getNewMap(Map<String, Object> newData, Map<String, Object> data2) {
		// Copies each upper-case account field into a camel-case key, some with an _acc suffix;
		// BP_NUMBER ends up under both BpNumber_acc and BpNumber_input. When data2 is null, the
		// returned map holds only what the caller put in, here EsBpType.
		if (data2 != null) {
			newData.put("AccNoval", data2.get("ACC_NOVAL"));
			newData.put("Accountgrade", data2.get("ACCOUNTGRADE"));
			newData.put("Accountgrade1", data2.get("ACCOUNTGRADE1"));
			newData.put("Accountgrade2", data2.get("ACCOUNTGRADE2"));
			newData.put("Accountgradet", data2.get("ACCOUNTGRADET"));
			newData.put("Accountgradet1", data2.get("ACCOUNTGRADET1"));
			newData.put("Accountgradet2", data2.get("ACCOUNTGRADET2"));
			newData.put("Accounttype", data2.get("ACCOUNTTYPE"));
			newData.put("Accounttypet", data2.get("ACCOUNTTYPET"));
			newData.put("Address", data2.get("ADDRESS"));
			newData.put("Agent", data2.get("AGENT"));
			newData.put("Birthdate", data2.get("BIRTHDATE"));
			newData.put("Birthpl", data2.get("BIRTHPL"));
			newData.put("Busstate", data2.get("BUSSTATE"));
			newData.put("Busstatet", data2.get("BUSSTATET"));
			newData.put("City", data2.get("CITY"));
			newData.put("CompAtt", data2.get("COMP_ATT"));
			newData.put("CompAttt", data2.get("COMP_ATTT"));
			newData.put("Country", data2.get("COUNTRY"));
			newData.put("Createby", data2.get("CREATEBY"));
			newData.put("Creditrate", data2.get("CREDITRATE"));
			newData.put("Creditratet", data2.get("CREDITRATET"));
			newData.put("CummuType", data2.get("CUMMU_TYPE"));
			newData.put("CummuTypet", data2.get("CUMMU_TYPET"));
			newData.put("Division", data2.get("DIVISION"));
			newData.put("Education", data2.get("EDUCATION"));
			newData.put("EvSubrc", data2.get("EV_SUBRC"));
			newData.put("Facebookid", data2.get("FACEBOOKID"));
			newData.put("Focuspoint", data2.get("FOCUSPOINT"));
			newData.put("Importantdate", data2.get("IMPORTANTDATE"));
			newData.put("InnerAcc", data2.get("INNER_ACC"));
			newData.put("Langu", data2.get("LANGU"));
			newData.put("MajorBus", data2.get("MAJOR_BUS"));
			newData.put("MajorBusd", data2.get("MAJOR_BUSD"));
			newData.put("MajorBust", data2.get("MAJOR_BUST"));
			newData.put("Marriage", data2.get("MARRIAGE"));
			newData.put("NameFirst", data2.get("NAME_FIRST"));
			newData.put("OfficeAddr", data2.get("OFFICE_ADDR"));
			newData.put("Personalid", data2.get("PERSONALID"));
			newData.put("Postcode", data2.get("POSTCODE"));
			newData.put("Region", data2.get("REGION"));
			newData.put("Religious", data2.get("RELIGIOUS"));
			newData.put("Response", data2.get("RESPONSE"));
			newData.put("Servicerate", data2.get("SERVICERATE"));
			newData.put("Serviceratet", data2.get("SERVICERATET"));
			newData.put("Sex", data2.get("SEX"));
			newData.put("Source", data2.get("SOURCE"));
			newData.put("Sourcet", data2.get("SOURCET"));
			newData.put("Stagement", data2.get("STAGEMENT"));
			newData.put("Stagementt", data2.get("STAGEMENTT"));
			newData.put("Status", data2.get("STATUS"));
			newData.put("Statust", data2.get("STATUST"));
			newData.put("Twitterid", data2.get("TWITTERID"));
			newData.put("Wechatid", data2.get("WECHATID"));
			newData.put("ZzaccoCate", data2.get("ZZACCO_CATE"));
			newData.put("ZzaccoCatet", data2.get("ZZACCO_CATET"));
			newData.put("Zzminzu", data2.get("ZZMINZU"));
			newData.put("Zzregion", data2.get("ZZREGION"));
			newData.put("Attribute1_acc", data2.get("ATTRIBUTE1"));
			newData.put("Attribute2_acc", data2.get("ATTRIBUTE2"));
			newData.put("Attribute3_acc", data2.get("ATTRIBUTE3"));
			newData.put("Attribute4_acc", data2.get("ATTRIBUTE4"));
			newData.put("BpNumber_acc", data2.get("BP_NUMBER"));
			newData.put("Nationality_acc", data2.get("NATIONALITY"));
			newData.put("PartnerName_acc", data2.get("PARTNER_NAME"));
			newData.put("MobNumber_acc", data2.get("MOB_NUMBER"));
			newData.put("TelNumber_acc", data2.get("TEL_NUMBER"));
			newData.put("Children", data2.get("CHILDREN"));
			newData.put("SmtpAddr_acc", data2.get("SMTP_ADDR"));
			newData.put("BpNumber_input", data2.get("BP_NUMBER"));

		}
		return newData;
	}

}
