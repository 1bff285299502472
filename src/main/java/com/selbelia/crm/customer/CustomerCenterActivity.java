/*
 * Shows one customer's header (name, phone, address, type icon), a grid of tiles that open related
 * screens, and three account figures fetched from the backend. onCreate reads the intent extras,
 * picks the tile icon and label arrays by version type, binds the views, fills the grid through
 * getData and posts the account query in queryData. getNewRfcData writes the reply into three text
 * fields. The tile layout and the click handling both depend on SanyCrmApplication.isInternal(),
 * which getData and MyItemClickListener must test in the same way. Edits from the customer editor
 * return through onActivityResult, and on internal builds the back button or back key hands the
 * current header to the caller.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.business.BusinessListActivity;
import com.selbelia.crm.clue.ClueGuideActivity;
import com.selbelia.crm.clue.OverseasClueListActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.ActivityStartUtils;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.contract.ContractListActivity;
import com.selbelia.crm.customer.adapter.CustomerCenterAdapter;
import com.selbelia.crm.intentorder.MyIntentOrderListActivity;
import com.selbelia.crm.visit.VisitListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户中心
 */
public class CustomerCenterActivity extends BastActivity  implements View.OnClickListener,View.OnTouchListener { 
	/**
	 * Filled in onCreate before getData reads it; icon[i] and iconName[i] describe the same tile,
	 * so both arrays must keep the same length and order.
	 */
	private int[] icon = null ;
	private SanyCrmApplication app ;
	/**
	 * Non-internal tile icons, matched by index with areaIconName built in getData; their order
	 * (clue, business, visit, contract, service) fixes the positions 0-4 that MyItemClickListener
	 * handles.
	 */
	private int[] areaIcon =new int[]{
			R.drawable.icon_index_clue,
			R.drawable.icon_index_business,
			R.drawable.ico_index_visit_plan,
			R.drawable.icon_index_contract,
			R.drawable.ico_index_service_info
	};
	private String[] iconName;
	private String[] areaIconName;
	/**
	 * Backs the grid adapter; getData appends to it without clearing, so it is filled once, from
	 * onCreate.
	 */
	private List<Map<String, Object>> data_list;
	private GridView gridView;
	private Context context;
	private String mobilenum,partnerName,bpNumber,address;
	private TextView customer_djckxq,text_phone,text_name,text_address;
	private LinearLayout icon_customer,edit_layout;
	/**
	 * "1" (CustomerConstants.BP_TYPE_PERSON) selects the person icon and person screens; any other
	 * value, null included, is treated as a company.
	 */
	private String bpType;
	
	/**
	 * Account figures from the backend reply; they stay empty until getNewRfcData receives an
	 * ES_INDIVIDACC block.
	 */
	private String dkyeTotalStr="",yqqsStr="",yqjeStr="";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent=getIntent();
		// These extra keys are capitalised ("BpNumber", "Mobilenum"), unlike the lower-case keys
		// this screen passes on to other screens.
		address = intent.getStringExtra("Address");
		bpType = intent.getStringExtra("BpType");
		partnerName = intent.getStringExtra("PartnerName");
		bpNumber = intent.getStringExtra("BpNumber");
		mobilenum = intent.getStringExtra("Mobilenum");
		app = SanyCrmApplication.getInstance();
		context = this;
		this.setContentView(R.layout.activity_customer_center_index);
		
		TextView tv = (TextView) findViewById(R.id.titleContent);
		tv.setText(getString(R.string.kehuzhongxinquancheng));
		
		// An empty version type gets the 7-entry set, and other types get the 8-entry set. Both
		// share positions 0-3; from position 4 the internal branch of MyItemClickListener
		// dispatches by the tile's icon. The repayment tile has no screen to open.
		if("".equals(app.getVersionType())){
			icon = new int[] {				
					R.drawable.ico_index_visit_plan,     //拜访
					R.drawable.icon_index_clue,          //线索
					R.drawable.icon_index_business,  //商机
					R.drawable.icon_index_contract, //合同信息
					R.drawable.pj_khmp_u58,   //优惠券
					R.drawable.ico_customer_intent_order,  //订单跟进
					R.drawable.item_center_equipment
			};
			iconName = new String[]{
					getString(R.string.baifang),            
					getString(R.string.xiansuo),            
					getString(R.string.shangji),     
					getString(R.string.hetongxinxi),  
					getString(R.string.youhuiquan),  
					getString(R.string.dingdangenjin),  
					getString(R.string.shebei) 
				};
		}else{
			
		icon = new int[] {				
				R.drawable.ico_index_visit_plan,     //拜访
				R.drawable.icon_index_clue,          //线索
				R.drawable.icon_index_business,  //商机
				R.drawable.icon_index_contract, //合同信息
				R.drawable.ico_index_finance_history,   //融资历史
				R.drawable.ico_index_repay_info,  //还款信息
				R.drawable.ico_index_service_info,  //服务信息
				R.drawable.pj_khmp_u58,   //优惠券
		};
		iconName = new String[]{
				getString(R.string.baifang),            
				getString(R.string.xiansuo),            
				getString(R.string.shangji),           
				getString(R.string.hetongxinxi),  
				getString(R.string.rongzilishi),  
				getString(R.string.huankuanxinxi),  
				getString(R.string.fuwuxinxi),  
				getString(R.string.youhuiquan)
			};
		}
		// Must run before the header is styled and filled below, because it assigns icon_customer
		// and the text views used there.
		initControl();
		if(CustomerConstants.BP_TYPE_PERSON.equals(bpType)){
			icon_customer.setBackgroundResource(R.drawable.customer_per);
		}else{
			icon_customer.setBackgroundResource(R.drawable.customer_com);
		}
		final TextView clickBtn = (TextView) findViewById(R.id.backBtn);
		clickBtn.setOnTouchListener(this);
		final LinearLayout r_right = (LinearLayout)findViewById(R.id.r_right);
		r_right.setOnClickListener(this);
		edit_layout.setOnClickListener(this);
		LinearLayout call_layout =(LinearLayout)findViewById(R.id.call_layout);
		call_layout.setOnClickListener(this);
		text_phone.setText(mobilenum);
		text_name.setText(partnerName);
		text_address.setText(address);
		gridView = (GridView) findViewById(R.id.gridView1);
        // Created right before getData, which appends to it, and after the icon arrays, which
        // getData reads.
        data_list = new ArrayList<Map<String, Object>>(); 
        getData();

        CustomerCenterAdapter sim_adapter = new CustomerCenterAdapter(this,data_list);
        gridView.setAdapter(sim_adapter);
        gridView.setOnItemClickListener(new MyItemClickListener());
		customer_djckxq.setOnClickListener(this);
		
		// Posts the account query once the screen is built; the figures appear only when a reply
		// arrives.
		queryData();
	}
	
	/**
	 * Does not check requestTag, because queryData posts the only request here, with tag 0.
	 * Without an ES_INDIVIDACC object the three figure fields are left unchanged; with one, three
	 * of its values are converted to strings and written after fixed labels.
	 */
	@Override
	protected void getNewRfcData(int requestTag, String response) {
		super.getNewRfcData(requestTag, response);
		System.out.println( response);
		Map<String, Object> map = CommonUtils.jsToMap(response);
		 
		if ( map.get("ES_INDIVIDACC")!= null) {
			Map discountObj=(Map<String, Object>) map.get("ES_INDIVIDACC");
			dkyeTotalStr=CommonUtils.To_String( discountObj.get("ZZGOODS_VALUE1")); 
			yqqsStr=CommonUtils.To_String( discountObj.get("ZZYQ_TIMES1")); 
			yqjeStr=CommonUtils.To_String( discountObj.get("ZZYQ_VALUE1")); 
				 
				((TextView) findViewById(R.id.customer_zhk)).setText("货款余额："+dkyeTotalStr);
				((TextView) findViewById(R.id.customer_dqyqje)).setText("当期逾期金额："+yqjeStr);
				((TextView) findViewById(R.id.customer_dqyqqs)).setText("当期逾期期数："+yqqsStr); 
 
		} 
	}
	
	
	
	/**
	 * Sends the current user, version flag, language and bpNumber, plus two empty attributes, as
	 * IS_INPUT to the ZFM_R_MOB_ACCOUNT_DETAIL call; the map is serialized to JSON with Gson and
	 * posted under request tag 0.
	 */
	private void queryData() {
		 Map<String, Object> message = new HashMap<String, Object>();
		Map<String, Object> paramObj = new HashMap<String, Object>();
		
		
		
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("USERNAME", app.getCurrentUserId());
		condition.put("FLAG", app.getVersionType());
		condition.put("LANGU", app.getLanguageType());
		condition.put("BP_NUMBER", bpNumber);
		condition.put("ATTRIBUTE1", "");
		condition.put("ATTRIBUTE2", "");
		paramObj.put("IS_INPUT", condition);

		
		postRfcData(0,
				"ZFM_R_MOB_ACCOUNT_DETAIL", new Gson().toJson(paramObj),
				0,0);
	}
 
	
	/**
	 * Binds the views that onCreate, onClick, onActivityResult and the back handlers use
	 * afterwards; any of those running first would meet null fields.
	 */
	private void initControl() {
		icon_customer=(LinearLayout)findViewById(R.id.icon_customer);
		edit_layout=(LinearLayout)findViewById(R.id.edit_layout);
		customer_djckxq=(TextView)findViewById(R.id.customer_djckxq);
		text_phone = (TextView) findViewById(R.id.text_phone);
		text_address = (TextView) findViewById(R.id.customer_address);
		text_name = (TextView) findViewById(R.id.customer_name);

		
	}

	

	/**
	 * Handles only request code 4, the editor started from edit_layout. Any result code is
	 * accepted as long as extras come back; they update phone, address and name, and those values
	 * are what the back handlers pass on.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			Bundle bundle = data.getExtras();
			if(bundle != null){
				switch(requestCode){
				case 4:
					//编辑客户返回后，更新联系人电话，名称，地址
					text_phone.setText(CommonUtils.To_String(bundle.get("phone")));
					text_address.setText(CommonUtils.To_String(bundle.get("address")));
					text_name.setText(CommonUtils.To_String(bundle.get("name"))); 
				
				}
				
			}
		}
	}

	
	
	
	/**
	 * Appends one map per tile, with keys "image" (drawable id) and "text" (label), and returns
	 * the same data_list. Internal builds use icon and iconName, which hold 7 or 8 tiles depending
	 * on version type; other builds use the 5-entry areaIcon with labels built here in matching
	 * order.
	 */
	public List<Map<String, Object>> getData(){ 
		
		if(SanyCrmApplication.isInternal()) {
			for(int i=0;i<icon.length;i++){ 
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", icon[i]);
				map.put("text", iconName[i]); 
				data_list.add(map);
			} 
		}else {
			areaIconName = new String[]{
					getString(R.string.xiansuo),
					getString(R.string.shangji),
					getString(R.string.baifang),
					getString(R.string.hetongxinxi),
					getString(R.string.fuwuxinxi)
			};
			for(int i=0;i<areaIcon.length;i++){ 
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", areaIcon[i]);
				map.put("text", areaIconName[i]); 
				data_list.add(map);
			} 
		}
		return data_list; 
	} 

	@Override 
	public void onClick(View v) { 
		switch (v.getId()) { 
		// Dials whatever phone the header shows, so an edited number is used once the editor has
		// returned.
		case R.id.call_layout:
			ActivityStartUtils.callPhone(CustomerCenterActivity.this, CommonUtils.To_String(text_phone.getText()));
			break;
		case R.id.r_right:
			Intent intent = new Intent();
			intent.setClass(this, CustomerCouponActivity.class);
			intent.putExtra("bpNumber", bpNumber);
			startActivity(intent);
			break;
		// An empty version type opens the create screens in edit mode, and other version types
		// open the dedicated edit screens; person versus company follows bpType. Request code 4
		// routes the reply to onActivityResult.
		case R.id.edit_layout:
			Intent edit = new Intent();
			if("".equals(SanyCrmApplication.getInstance().getVersionType())){
				if(CustomerConstants.BP_TYPE_PERSON.equals(bpType)){
					edit.setClass(CustomerCenterActivity.this, CreatePersonActivity.class);
				}else{
					edit.setClass(CustomerCenterActivity.this, CreateEnterpriseActivity.class);
				}
			}
			else{
				if(CustomerConstants.BP_TYPE_PERSON.equals(bpType)){
					edit.setClass(CustomerCenterActivity.this, CustomerEditPersonalActivity.class);
				}else{
					edit.setClass(CustomerCenterActivity.this, CustomerEditCompanyActivity.class);
				}
			}
			edit.putExtra("activityFlag", "edit");
			edit.putExtra("bpType", bpType);
			edit.putExtra("bpNumber", bpNumber);
			startActivityForResult(edit, 4);
			break;
			
		// Read-only view: the same create screens with "view" when the version type is empty,
		// otherwise CustomerInfoActivity for both customer types; no result is expected.
		case R.id.customer_djckxq:
			Intent myintent = new Intent();
			if("".equals(SanyCrmApplication.getInstance().getVersionType())){
				if(CustomerConstants.BP_TYPE_PERSON.equals(bpType)){
					myintent.setClass(CustomerCenterActivity.this, CreatePersonActivity.class);
				}else{
					myintent.setClass(CustomerCenterActivity.this, CreateEnterpriseActivity.class);
				}
			}
			else{myintent.setClass(CustomerCenterActivity.this, CustomerInfoActivity.class);}
			myintent.putExtra("activityFlag", "view"); 
			myintent.putExtra("bpType", bpType);
			myintent.putExtra("bpNumber", bpNumber);
			startActivity(myintent);
			break;
		} 
	} 



	 
	/**
	 * Maps a tapped grid position to a screen, using the same isInternal test as getData so that
	 * positions match the tiles shown. Outside internal builds, positions 0-4 follow the areaIcon
	 * order: clue list, business, visit, contract, service.
	 */
	class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(!SanyCrmApplication.isInternal()) {
				if(position ==0){
					//潜在客户线索
					Intent intent = new Intent();
					intent.setClass(parent.getContext(), OverseasClueListActivity.class);
					intent.putExtra("bpNumber", bpNumber);
					intent.putExtra("strCustomerName", partnerName);
					intent.putExtra("bpType", bpType);
					startActivity(intent);
				} else if(position ==1){
					//商机线索
					Intent intent = new Intent();
					intent.setClass(parent.getContext(), BusinessListActivity.class);
					intent.putExtra("title", getString(R.string.shangjixiangdao));
					intent.putExtra("from","Guide");
					intent.putExtra("bpNumber", bpNumber);
					intent.putExtra("partnerName", partnerName);
					intent.putExtra("mobilenum", mobilenum);
					intent.putExtra("bpType", bpType);
					startActivity(intent);
				}
				else if(position == 2){
					//拜访
					Intent intent = new Intent();
					intent.setClass(parent.getContext(), VisitListActivity.class);
					intent.putExtra("bpNumber", bpNumber);
					intent.putExtra("partnerName", partnerName);
					intent.putExtra("bpType", bpType);
					intent.putExtra("mobilenum", mobilenum);
					startActivity(intent);
				}
				else if(position == 3){
					Intent intent = new Intent();
					intent.setClass(parent.getContext(), ContractListActivity.class);
					intent.putExtra("bpNumber", bpNumber);
					startActivity(intent);					
				}else if(position ==4){
					Intent intent = new Intent();
					intent.setClass(parent.getContext(), CustomerServiceActivity.class);
					intent.putExtra("bpNumber", bpNumber);
					intent.putExtra("strCustomerName", partnerName);
					intent.putExtra("strContractId", "");
					intent.putExtra("strContractStatus", "");
					startActivity(intent);
				}
			}else{
				if(position == 0){
					//拜访
					Intent intent = new Intent();
					if (CommonUtils.isSalesManager(context)) {
						intent.setClass(parent.getContext(),VisitListActivity.class);
					}else {
						intent.setClass(parent.getContext(),VisitListActivity.class);
					}
					intent.putExtra("bpNumber", bpNumber);
					intent.putExtra("partnerName", partnerName);
					intent.putExtra("mobilenum", mobilenum);
					intent.putExtra("bpType", bpType);
					startActivity(intent);
				}else if(position == 1){
					Intent intent = new Intent();
					intent.setClass(parent.getContext(), ClueGuideActivity.class);
					intent.putExtra("bpNumber", bpNumber);
					intent.putExtra("partnerName", partnerName);
					intent.putExtra("mobilenum", mobilenum);
					intent.putExtra("bpType", bpType);
					startActivity(intent);
				}else if(position == 2){
					Intent intent = new Intent();
					intent.setClass(parent.getContext(), BusinessListActivity.class);
					intent.putExtra("title", getString(R.string.shangjixiangdao));
					intent.putExtra("from","Guide");
					intent.putExtra("bpNumber", bpNumber);
					intent.putExtra("partnerName", partnerName);
					intent.putExtra("mobilenum", mobilenum);
					intent.putExtra("bpType", bpType);
					startActivity(intent);
				}else if(position == 3){
					Intent intent = new Intent();
					intent.setClass(parent.getContext(), ContractListActivity.class);
					intent.putExtra("bpType", bpType);
					intent.putExtra("bpNumber", bpNumber);
					startActivity(intent);
				}else if(icon[position] == R.drawable.pj_khmp_u58){
					Intent intent = new Intent();
					intent.setClass(parent.getContext(), CustomerCouponActivity.class);
					intent.putExtra("bpNumber", bpNumber);
					startActivity(intent);
				}else if(icon[position] == R.drawable.ico_index_finance_history){
					Intent intent = new Intent();
					intent.setClass(parent.getContext(), CustomerFinancingActivity.class);
					intent.putExtra("bpNumber", bpNumber);
					startActivity(intent);
				}else if(icon[position] == R.drawable.ico_index_service_info){
					Intent intent = new Intent();
					intent.setClass(parent.getContext(), CustomerServiceActivity.class);
					intent.putExtra("bpNumber", bpNumber);
					startActivity(intent);
				}else if(icon[position] == R.drawable.ico_customer_intent_order){
					Intent intent = new Intent();
					intent.setClass(parent.getContext(), MyIntentOrderListActivity.class);
					// The order filters OrderId, CustomerName and IvStatus are sent empty, and the
					// customer is passed as PartnerNo.
					intent.putExtra("from","customer");
					intent.putExtra("OrderId","");
					intent.putExtra("CustomerName","");
					intent.putExtra("IvStatus","");
					intent.putExtra("PartnerNo",bpNumber);
					startActivity(intent);
				}else if(icon[position] == R.drawable.item_center_equipment){
					Intent intent = new Intent();
					intent.setClass(parent.getContext(), CustomerEquipmentList.class);
					intent.putExtra("from","customer");
					intent.putExtra("OrderId","");
					intent.putExtra("CustomerName","");
					intent.putExtra("PartnerNo",bpNumber);
					startActivity(intent);
				} 
			} 
		} 
	} 
	
	/**
	 * On internal builds, writes the header's current name, phone and address, plus bpNumber under
	 * the lower-case "bpnumber" key, into the launching intent, and returns it as RESULT_OK before
	 * finishing, so the caller sees edits made here. Returns false, leaving the touch unconsumed.
	 */
	@Override 
	public boolean onTouch(View arg0, MotionEvent arg1) { 
		if(arg0.getId() == R.id.backBtn){
			if (SanyCrmApplication.isInternal()) {
				// getIntent() returns the intent that started this screen, so its incoming extras
				// travel back alongside the four added ones.
				Intent intent = getIntent();
				intent.putExtra("name",
						CommonUtils.To_String(text_name.getText()));
				intent.putExtra("phone",
						CommonUtils.To_String(text_phone.getText()));
				intent.putExtra("address",
						CommonUtils.To_String(text_address.getText()));
				intent.putExtra("bpnumber",
						bpNumber);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
		return false;
	} 
	
	/**
	 * The same result hand-off as onTouch, for the back key but without calling finish;
	 * super.onKeyDown then handles the key, so setResult has to happen first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (SanyCrmApplication.isInternal()) {
				Intent intent = getIntent();
				intent.putExtra("name",
						CommonUtils.To_String(text_name.getText()));
				intent.putExtra("phone",
						CommonUtils.To_String(text_phone.getText()));
				intent.putExtra("address",
						CommonUtils.To_String(text_address.getText()));
				intent.putExtra("bpnumber",
						bpNumber);
				setResult(RESULT_OK, intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
