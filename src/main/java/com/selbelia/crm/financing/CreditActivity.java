/*
 * Shows a customer's internal credit summary. One back-end query, built from the customer, dealer
 * and division numbers in the intent extras, fills the field mp with formatted totals, the detail
 * text and the return code. updateResultsInUi then either toasts the returned message when the
 * code is 4, or builds one read-only row for each TextPage record in the local drop-data database.
 * Each row shows the mp value stored under the record's field name. Tapping the detail layout
 * passes the detail text on to CreditDetailActivity.
 */
package com.selbelia.crm.financing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.financing.bean.TextPage;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreditActivity extends BastActivity implements IWaitParent, View.OnClickListener {

	private Context context;
	private Button btnBack;
	private TextView txtTitle;
	private LinearLayout layoutMain, layoutDetail;
	private SanyService service;
	private View childView;
	private LayoutInflater inflater;
	private List<EditHolder> lschildholder;
	private List<TextPage> list;
	/**
	 * Set to "query" before the search; updateResultsInUi acts only while it holds that value.
	 */
	private String strThreadFlag; 			//线程标志
	private SanyCrmApplication app;
	@SuppressWarnings("unused")
	private String strReason;
	private String strMessage;
	
	/**
	 * 返回值标志 0:查询成功  4:服务调用失败
	 */
	private int returnFlag; 
	/**
	 * Holds the results under the keys that TextPage field names must match: Customer, CustomerT,
	 * ZzyqValue, ZzysValue, Zzjtyq, Zjtzwhk, EvDetail and EV_SUBRC.
	 */
	private Map<String, Object> mp = new HashMap<String, Object>();
	private List<DropData> listType = new ArrayList<DropData>();
	private String ErrorMessage = "";
	
	
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		if ("query".equals(strThreadFlag)) {	
			switch (returnFlag) {
				case 0:
					if(mp != null){
						// The code was stored as String.valueOf of a Double, so a return code of 4
						// reads "4.0"; a missing code reads "null" and still builds the view.
						if(CommonUtils.To_String(mp.get("EV_SUBRC")).equals("4.0")){
							ToastTool.showShortBigToast(context, ErrorMessage);
						}else{
							updateView();
						}
					}
					break;
				case 4:
					ToastTool.showShortBigToast(context, ErrorMessage);
					break;
			}
		}
	}
	
	private void initView(){
		btnBack = (Button)findViewById(R.id.backBtn);
		txtTitle = (TextView) findViewById(R.id.titleContent);
		btnBack.setOnClickListener(this);
		txtTitle.setText(R.string.neibuzhengxin);

		layoutMain = (LinearLayout)findViewById(R.id.layoutMain);
		layoutDetail = (LinearLayout)findViewById(R.id.layoutDetail);
		layoutDetail.setOnClickListener(this);
	}

	/**
	 * Each call inflates fresh rows and appends them to layoutMain without removing earlier ones,
	 * and starts a new lschildholder.
	 */
	private void updateView(){
		lschildholder = new ArrayList<EditHolder>();
		inflater = LayoutInflater.from(this);
		list = getPageData(context, "", "", "");
		if(list != null){
			// The detail entry is shown only when the page definitions could be read.
			layoutDetail.setVisibility(View.VISIBLE);
			for (int i = 0; i < list.size(); i++) {
				childView = inflater.inflate(R.layout.item_textview_item_view, null);
				// Each row view takes the id of its TextPage record, which getViewInstance then
				// copies into the holder.
				childView.setId(list.get(i).getId());
				layoutMain.addView(childView);	
				getViewInstance(childView, i);	
			}
		}else{
			LogTool.d("list is null ");
		}
	}
	
	private void getViewInstance(View view, int postion){
		EditHolder childholder = new EditHolder();
		childholder.id = view.getId();
		childholder.layoutItem = (RelativeLayout) view.findViewById(R.id.layoutItem);

		childholder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		childholder.txtContent = (TextView) view.findViewById(R.id.txtContent);
		childholder.txtIcon = (TextView) view.findViewById(R.id.txtIcon);
	
		childholder.txtTitle.setText(CommonUtils.getString(context, list.get(postion).getTitle()));
		// Looks the value up in mp by the record's field name, so a row shows data only if that
		// name matches a key written in searchData1.
		childholder.txtContent.setText(CommonUtils.To_String(mp.get(list.get(postion).getFieldName())));
		childholder.txtContent.setBackgroundResource(R.color.disable_color);
		
		lschildholder.add(childholder);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		app = SanyCrmApplication.getInstance();
		setContentView(R.layout.activity_credit_summary);
		
		initView();
		
		strThreadFlag = "query";
		service = new SanyService();
		WaitTool.showDialog(this, null, this);
		this.searchData1();


	}

	
	private void searchData1() {
		// This local mp shadows the field; the results are written to the field through
		// CreditActivity.this.mp.
		Map<String, Object> mp = new HashMap<String, Object>();
		Map<String, Object> isBase = new HashMap<String, Object>();
		
		isBase.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		isBase.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		isBase.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		
		mp.put("IS_BASE", isBase);
		// The customer number goes in as the raw extra, while the dealer and division numbers pass
		// through To_String first.
		mp.put("IV_CUSTOMER", getIntent().getStringExtra("IvCustomer"));	
		mp.put("IV_DLSBH", CommonUtils.To_String(getIntent().getStringExtra("IvDlsbh")));											//代理商编号
		mp.put("IV_SYBBH", CommonUtils.To_String(getIntent().getStringExtra("IvSybbh")));											//事业部编号
		
		Gson gson = new Gson();
		String params = gson.toJson(mp);
		// Both paging arguments are 0, since this query returns a single summary.
		service.getRfcData(context, "ZFM_R_MOB_INNER_CREDIT_QUERY", params, 0, 0, new RfcDataListener() {
			@Override
			public void onSuccess(String data) {
				// A null response posts nothing, so the screen gets no update for it.
				if (null != data) {
					try {
						Map<String, Object> map = CommonUtils.json2Map(data);			
						@SuppressWarnings("unchecked")
						Map<String, Object> mapchild = (Map<String, Object>) map.get("ES_TOTAL");
						
						String rt = (String) map.get("EV_DETAIL");
						// The cast expects Gson-style Double numbers. Any failure here lands in
						// the catch, and returnFlag is set to 4.
						Double returnCode = (Double) map.get("EV_SUBRC");
						String message = (String) map.get("EV_MESSAGE");
						
						if(mapchild != null){											
							// Amount fields go through fmtMicrometer; the customer number and name
							// go through To_String.
							CreditActivity.this.mp.put("Customer", CommonUtils.To_String(mapchild.get("CUSTOMER")));						
							CreditActivity.this.mp.put("CustomerT", CommonUtils.To_String(mapchild.get("CUSTOMER_T")));
							CreditActivity.this.mp.put("ZzyqValue", CommonUtils.fmtMicrometer(mapchild.get("ZZYQ_VALUE")));
							CreditActivity.this.mp.put("ZzysValue", CommonUtils.fmtMicrometer(mapchild.get("ZZYS_VALUE")));						
							CreditActivity.this.mp.put("Zzjtyq", CommonUtils.fmtMicrometer(mapchild.get("ZZJTYQ")));
							CreditActivity.this.mp.put("Zjtzwhk", CommonUtils.fmtMicrometer(mapchild.get("ZJTZWHK")));	
						}										
						CreditActivity.this.mp.put("EvDetail", CommonUtils.To_String(rt));														
					    CreditActivity.this.mp.put("EV_SUBRC", CommonUtils.To_String(String.valueOf(returnCode)));	
						// On success ErrorMessage holds EV_MESSAGE, which the UI shows when the
						// code reads "4.0".
						ErrorMessage = message;
						returnFlag = 0;
					} catch (Exception e) {
						e.printStackTrace();					
						ErrorMessage = e.toString();
						returnFlag = 4;
					}	
					// returnFlag is set before posting so the UI thread reads the outcome of this call.
					mHandler.post(mUpdateResults);
				}
			}
			@Override
			public void onFail(String msg) {
				ErrorMessage = msg;
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		});
	}

	@Override
	public void activityFinish() {

	}

	@Override
	public void waitDialogCanced() {

	}
	
	@Override
	public void onClick(View v){		
		int id = v.getId();	
		
		switch(id){
		case R.id.backBtn:
			finish();
			break;
		// EvDetail is read from mp at click time, so it is whatever the last successful query
		// stored.
		case R.id.layoutDetail:
			Intent intent = new Intent();
			intent.setClass(this, CreditDetailActivity.class);
			intent.putExtra("EvDetail", CommonUtils.To_String(mp.get("EvDetail")));	
			startActivity(intent);
			break;
		}
	}	
	
	/**
	 * Keeps references to one row's views; updateView adds one holder per row to lschildholder.
	 */
	class EditHolder {
		private int id = -1;
		private RelativeLayout layoutItem;		
		private TextView txtTitle;
		private TextView txtContent;
		private TextView txtIcon;
	}
	
	/**
	 * Reads TextPage rows from SANYCRM_DROP_DATA.db at version 1. It returns every row when field
	 * is empty, and otherwise only the rows where field compares to value by operation. It returns
	 * null if anything throws, and updateView then only logs the problem.
	 */
	public static List<TextPage> getPageData(Context ctx, String field, String operation, String value){
		try {		
			DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(ctx);
			daoConfig.setDbName("SANYCRM_DROP_DATA.db");
			daoConfig.setDbVersion(1);			
			DbUtils db = DbUtils.create(daoConfig);	
			DbUtils.create(ctx,"TextPage");	
			List<TextPage> tempList = new ArrayList<TextPage>();	
			if("".equals(field)){
				tempList = db.findAll(Selector.from(TextPage.class));
			}else{
				tempList = db.findAll(Selector.from(TextPage.class).where(field, operation, value));
			}
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
			LogTool.e("query Page error !");
			return null;
		}
	}
	
}
