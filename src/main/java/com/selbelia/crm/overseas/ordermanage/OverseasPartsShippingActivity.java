/*
 * Edits the shipping part of an overseas parts order: receiver, receiver address, two trade terms
 * and shipment condition. The intent extra "type" picks the mode. "details" reads and writes the
 * "OverseasPartsShipping" preferences and its partner JSON list, and any other value uses flat
 * keys in "OverseasPartsCreate". Each picked value is kept on its view as display text plus a code
 * in the tag, coming back from picker activities through onActivityResult. Choosing a receiver
 * fires an RFC address lookup whose reply is parsed off the UI thread and shown by
 * updateResultsInUi. saveData writes everything back when the back button or system back is used.
 */
package com.selbelia.crm.overseas.ordermanage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the IWaitParent for WaitTool dialogs and handles clicks for the back button and all four
 * picker rows itself.
 */
public class OverseasPartsShippingActivity extends BastActivity implements
		IWaitParent, View.OnClickListener {
	/**
	 * Preferences used in details mode; they hold the saved trade terms, shipment condition, the
	 * "Partner" JSON list and any alternative address.
	 */
	private SharedPreferences shared_overseas_shipping_info;
	/**
	 * Preferences used in create mode, where receiver and address are stored as flat name/code
	 * keys.
	 */
	private SharedPreferences shared_overseas_create_info;
	private Button btnBack;
	private TextView txtTitle;
	private LinearLayout layoutContent;
	private LinearLayout LayoutShipmentcondition;
	private LinearLayout LayoutTermstrade1;
	private LinearLayout LayoutTermstrade2;
	private LinearLayout LayoutReceiver;
	private LinearLayout LayoutAddress;
	/**
	 * Each picker TextView below shows a display name and holds its code in the tag; saveData
	 * stores the tag, not the text, for the codes.
	 */
	private TextView EditTextReceiver; // 收货方
	private TextView EditTextReceiverAddress; // 收货地址
	private TextView EditTextTermstrade1; // 贸易条款1代码
	/**
	 * The only free-text field; it is saved from its text, not its tag.
	 */
	private EditText EditTextTermstrade2; // 贸易条款2
	private TextView Shipmentcondition; // 装运条件
	/**
	 * Partner entries parsed from the "Partner" preference in details mode; saveData edits the
	 * receiver entries in place and serializes the whole list back.
	 */
	private List<Map<String,Object>> partnerlist =new ArrayList<Map<String,Object>>(); 
	/**
	 * Filled from ET_LIST by analysisJsonThread and read by updateResultsInUi once the handler
	 * runs it.
	 */
	private List<Map<String,Object>> list =new ArrayList<Map<String,Object>>(); 
	/**
	 * Receiver and address of the partner with function "00000002", captured by getPartnerInfo for
	 * details mode.
	 */
	private String Recevierpersonname="";
	private String Recevierpersoncode="";
	private String RecevierAddressname="";
	private String RecevierAddresscode="";
	/**
	 * "details" selects detail mode; any other value is treated as creating a new order.
	 */
	private String type="";
	private Context context;
	/**
	 * In details mode the statuses CANC, SUBM, YP02, YP03, YP04 and FINI make initView lock all
	 * editable rows.
	 */
	private String Status="";
	private String AlternativeAddressjson="";
	/**
	 * Loaded in onCreate before initView, because initView turns the stored shipment-condition
	 * code into its display text through this list.
	 */
	private List<DropData> shipcondList = new ArrayList<DropData>();
	private List<DropData> tradeList = new ArrayList<DropData>();
	/**
	 * Records the flag passed to the most recent RFC callback; searchData always sends flag 1.
	 */
	private int threadflag1;
	/**
	 * Counts responses that came back as the login page; tickets are re-fetched only while it is
	 * at most 3, and it is never reset here, so the cap holds for the activity's whole lifetime.
	 */
	private int index = 0;
	/**
	 * Address parts of the receiver partner, forwarded to the address picker in details mode when
	 * no alternative address is flagged.
	 */
	private String name="",street="",house_no="",postl_cod1="",city="",country="",region="",addr_short="",addr_nr="";
	/**
	 * Request codes used by onActivityResult to tell which picker returned.
	 */
	public static final int NUM_MODIFY_SHIP_COND = 2005;
	public static final int NUM_MODIFY_TRADE = 2006;
	public static final int NUM_MODIFY_RECEIVER = 2007;
	public static final int NUM_MODIFY_RECEIVER_ADDRESS = 2008;
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		if(!list.isEmpty()){
		EditTextReceiverAddress.setText(CommonUtils.To_String(list.get(0).get("ADDR_SHORT")));
		EditTextReceiverAddress.setTag(CommonUtils.To_String(list.get(0).get("ADDR_NR")));
		}
	}
	/**
	 * Inflates the shipping item and appends it to layoutContent. Must run after type, Status,
	 * both preferences, shipcondList and, in details mode, getPartnerInfo are set, since it reads
	 * all of them.
	 */
	private void initView() {
		layoutContent =(LinearLayout)findViewById(R.id.layoutContent);
		View layout =new View(OverseasPartsShippingActivity.this);
		LayoutInflater lif =LayoutInflater.from(OverseasPartsShippingActivity.this);
		layout = lif.inflate(R.layout.item_overseas_parts_shipping, null);
		LayoutShipmentcondition=(LinearLayout)layout.findViewById(R.id.LayoutShipmentcondition);
		LayoutTermstrade1=(LinearLayout)layout.findViewById(R.id.LayoutTermstrade1);
		LayoutReceiver=(LinearLayout)layout.findViewById(R.id.LayoutReceiver);
		LayoutAddress=(LinearLayout)layout.findViewById(R.id.LayoutAddress);
		btnBack =(Button)findViewById(R.id.backBtn);
		btnBack.setOnClickListener(this);
		txtTitle =(TextView)findViewById(R.id.titleContent);
		txtTitle.setText(R.string.zhuangyun);
		EditTextReceiver =(TextView)layout.findViewById(R.id.EditTextReceiver);
		EditTextReceiverAddress =(TextView)layout.findViewById(R.id.EditTextReceiverAddress);
		EditTextTermstrade1 =(TextView)layout.findViewById(R.id.EditTextTermstrade1);
		EditTextTermstrade2 =(EditText)layout.findViewById(R.id.EditTextTermstrade2);
		Shipmentcondition=(TextView)layout.findViewById(R.id.Shipmentcondition);
		if(type.equals("details")){
			EditTextTermstrade2.setText(shared_overseas_shipping_info.getString("Incoterms2", ""));
			EditTextTermstrade1.setText(shared_overseas_shipping_info.getString("Incoterms1", ""));
			EditTextTermstrade1.setTag(shared_overseas_shipping_info.getString("Incoterms1", ""));
			// The text is looked up from the stored code through shipcondList, while the tag keeps
			// the raw code for saving.
			Shipmentcondition.setText(CommonUtils.getDropValue(shared_overseas_shipping_info.getString("ShipCondition", ""),shipcondList));
			Shipmentcondition.setTag(shared_overseas_shipping_info.getString("ShipCondition", ""));
			EditTextReceiver.setText(Recevierpersonname);
			EditTextReceiver.setTag(Recevierpersoncode);
			EditTextReceiverAddress.setText(RecevierAddressname);
			EditTextReceiverAddress.setTag(RecevierAddresscode);
			  // For these statuses the three picker rows plus the free-text field are disabled,
			  // marked not clickable and given the disabled colour, so the order's shipping data
			  // cannot be changed.
			  if(Status.equals("CANC")||Status.equals("SUBM")||Status.equals("YP02")||Status.equals("YP03")||Status.equals("YP04")||Status.equals("FINI")){
				  LayoutReceiver.setClickable(false); 
				  LayoutReceiver.setEnabled(false); 
				  LayoutReceiver.setBackgroundColor(getResources().getColor(R.color.disable_color)); 
				  LayoutAddress.setClickable(false); 
				  LayoutAddress.setEnabled(false); 
				  LayoutAddress.setBackgroundColor(getResources().getColor(R.color.disable_color)); 
				  LayoutTermstrade1.setClickable(false); 
				  LayoutTermstrade1.setEnabled(false); 
				  LayoutTermstrade1.setBackgroundColor(getResources().getColor(R.color.disable_color)); 
				  EditTextTermstrade2.setClickable(false); 
				  EditTextTermstrade2.setEnabled(false); 
				  EditTextTermstrade2.setBackgroundColor(getResources().getColor(R.color.disable_color)); 
				  LayoutShipmentcondition.setClickable(false);  
				  LayoutShipmentcondition.setEnabled(false); 
				  LayoutShipmentcondition.setBackgroundColor(getResources().getColor(R.color.disable_color));  
			 }
		}else{
			EditTextTermstrade2.setText(shared_overseas_create_info.getString("Incoterms2", ""));
			EditTextTermstrade1.setText(shared_overseas_create_info.getString("Incoterms1", ""));
			EditTextTermstrade1.setTag(shared_overseas_create_info.getString("Incoterms1", ""));
			Shipmentcondition.setText(CommonUtils.getDropValue(shared_overseas_create_info.getString("ShipCondition", ""),shipcondList));
			Shipmentcondition.setTag(shared_overseas_create_info.getString("ShipCondition", ""));
		    // In create mode, with no receiver saved yet, the sold-to party is used as the default
		    // receiver.
		    if("".equals(shared_overseas_create_info.getString("Recevierpersoncode", ""))){
		    	EditTextReceiver.setText(shared_overseas_create_info.getString("SoldToPartyname", ""));
		    	EditTextReceiver.setTag(shared_overseas_create_info.getString("SoldToPartycode", ""));
		    }else{
		    	EditTextReceiver.setText(shared_overseas_create_info.getString("Recevierpersonname", ""));
		    	EditTextReceiver.setTag(shared_overseas_create_info.getString("Recevierpersoncode", ""));
		    }
			EditTextReceiverAddress.setText(shared_overseas_create_info.getString("RecevierAddressname", ""));
			EditTextReceiverAddress.setTag(shared_overseas_create_info.getString("RecevierAddresscode", ""));
		}
		LayoutShipmentcondition.setOnClickListener(this);
		LayoutTermstrade1.setOnClickListener(this);
		LayoutReceiver.setOnClickListener(this);
		LayoutAddress.setOnClickListener(this);
		// The item is added only after all fields and listeners are set up.
		layoutContent.addView(layout);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout supplies the backBtn, titleContent and layoutContent ids used in initView.
		setContentView(R.layout.activity_service_completion_info);
		context =this;
		shared_overseas_shipping_info = getSharedPreferences("OverseasPartsShipping",
				Context.MODE_PRIVATE);
		shared_overseas_create_info = getSharedPreferences("OverseasPartsCreate",
				Context.MODE_PRIVATE);
		// Dictionary lists come from local data filtered by strClass; they must be loaded before
		// initView.
		shipcondList = CommonUtils.getDataBaseData(context, "strClass", "=", "SHIP_COND");
		tradeList = CommonUtils.getDataBaseData(context, "strClass", "=", "INCOTERMS1");
    	type =getIntent().getStringExtra("type");   // details：明细，其余为新增
    	Status =getIntent().getStringExtra("Status");
    	// The partner list is parsed first so the Recevier* fields are filled before initView
    	// copies them into the views.
    	if(type.equals("details")){
    		getPartnerInfo(shared_overseas_shipping_info.getString("Partner", ""));
    		initView();
    	}else{
    		initView();
    		 // When a receiver code exists (for example the sold-to default) but no address text,
    		 // the addresses are fetched so the first one fills the field automatically.
    		 if("".equals(CommonUtils.To_String(EditTextReceiverAddress.getText()))&&!"".equals(CommonUtils.To_String(EditTextReceiver.getTag()))){
	 	    	WaitTool.showDialog(context,null,this);
	       	 	searchData();		
	 		} 
    	}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onActivityResult, so when the address picker has set
		// AlternativeAddressflag to "true", the name and code stored in the mode's preferences
		// overwrite what the result extras put in the field.
		if(type.equals("details")){
		  if("true".equals(shared_overseas_shipping_info.getString("AlternativeAddressflag", ""))){
			  EditTextReceiverAddress.setText(shared_overseas_shipping_info.getString("RecevierAddressname", ""));
			  EditTextReceiverAddress.setTag(shared_overseas_shipping_info.getString("RecevierAddresscode", ""));
		    }
		}else{
		  if("true".equals(shared_overseas_create_info.getString("AlternativeAddressflag", ""))){
			  EditTextReceiverAddress.setText(shared_overseas_create_info.getString("RecevierAddressname", ""));
			  EditTextReceiverAddress.setTag(shared_overseas_create_info.getString("RecevierAddresscode", ""));
		    }
		}
	}
	//获取收货方地址
	public void searchData() {
		String url = CommonUtils.getNewRfcUrlHeader(context)
					+ CommonConstant.CRM_RFC_URL;
		String Funname="ZFM_R_MOB_FSV0005";   //获取Rfc Function Name
		url =url+ Funname;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		//拼接json格式
		Map<String, Object> dbparams = new HashMap<String, Object>();
		Map<String, Object> baseparams = new HashMap<String, Object>();
		baseparams.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		baseparams.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		baseparams.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		dbparams.put("IS_BASE", baseparams);
		dbparams.put("IV_BP", CommonUtils.To_String(EditTextReceiver.getTag()));
		String paramMapstr= new Gson().toJson(dbparams);
		paramMap.put("paramMapJson", paramMapstr);
		LogTool.e("555755775"+paramMapstr);
		// Flag 1 identifies this request and is handed back to getRfcDataSucess or getRfcDataFail
		// as threadflag1.
		getRfcResponseData(url, paramMapstr,1);
	}
	@Override
	public void getRfcDataFail(int threadflag1) {
		this.threadflag1=threadflag1;
	    ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
	}
	@Override
	public void authenticationGetSucess() {
		WaitTool.showDialog(context, null, this);
		searchData();
	}
	@Override
	public void getRfcDataSucess(int threadflag1) {
		LogTool.e("nnnnnnnnnnnnnccccc"+RfcResponse);
		this.threadflag1=threadflag1;
		if (RfcResponse != null) {
			if (RfcResponse.contains(getString(R.string.dengluyemian))) {
				index = index + 1;
				if (index <= 3) {
				getTicketTocken(false);
				}
			} else {
				    new Thread(new analysisJsonThread()).start();
			}
		}
	}
	@SuppressWarnings("unchecked")
	class analysisJsonThread implements Runnable {
		@Override
		public void run() {
			try {
				Map<String, Object> jsonmap =CommonUtils.json2Map(RfcResponse);
				List<Map<String, Object>> ETLIST = (List<Map<String, Object>>) jsonmap.get("ET_LIST");
				if(list!=null)
					list.clear();
				for (Map<String, Object> dealermap : ETLIST) {
					list.add(dealermap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHandler.post(mUpdateResults);
		}
     }
	
	/**
	 * Parses the partner JSON array and keeps the receiver data from entries with partnerFct
	 * "00000002". If several match, the last one wins; if none match, the fields stay "".
	 */
	private void getPartnerInfo(String str){
		partnerlist=new Gson().fromJson(
				CommonUtils.To_String(str),
				new TypeToken<List<Map<String, Object>>>() {
				}.getType());
		for(int i=0;i<partnerlist.size();i++){
			Map<String,Object> PartnerMap = new HashMap<String,Object>();
			PartnerMap=partnerlist.get(i);
			String partnerFct =CommonUtils.To_String(PartnerMap.get("partnerFct"));
			if(partnerFct.equals("00000002")){
			   Recevierpersonname =CommonUtils.To_String(PartnerMap.get("partnerName"));
			   Recevierpersoncode =CommonUtils.To_String(PartnerMap.get("partnerNo"));
			   RecevierAddressname =CommonUtils.To_String(PartnerMap.get("addr"));
			   RecevierAddresscode =CommonUtils.To_String(PartnerMap.get("addrNr"));
			   // The detailed address parts are kept separately so onClick can pass them to the
			   // address picker.
			   name =CommonUtils.To_String(PartnerMap.get("name"));
			   street =CommonUtils.To_String(PartnerMap.get("street"));
			   house_no =CommonUtils.To_String(PartnerMap.get("houseNo"));
			   postl_cod1 =CommonUtils.To_String(PartnerMap.get("postlCod1"));
			   city =CommonUtils.To_String(PartnerMap.get("city"));
			   country =CommonUtils.To_String(PartnerMap.get("country"));
			   region =CommonUtils.To_String(PartnerMap.get("region"));
			   addr_short =CommonUtils.To_String(PartnerMap.get("addr"));
			   addr_nr =CommonUtils.To_String(PartnerMap.get("addrNr"));
			}
		}
	}
	/**
	 * Each call opens its own editor and applies it, so every key is written as a separate
	 * asynchronous commit.
	 */
	private void putSharedData(SharedPreferences shared,String key,String name) {
		shared.edit().putString(key, name).apply();
	}
	
	/**
	 * Copies the current view values into the active mode's preferences. In details mode it
	 * updates the matching partner entries in place, then writes the whole partner list back; in
	 * create mode it writes flat keys.
	 */
	private void saveData() {
		if(type.equals("details")){
			putSharedData(shared_overseas_shipping_info,"Incoterms2",CommonUtils.To_String(EditTextTermstrade2.getText()));
			putSharedData(shared_overseas_shipping_info,"Incoterms1",CommonUtils.To_String(EditTextTermstrade1.getTag()));
			putSharedData(shared_overseas_shipping_info,"ShipCondition",CommonUtils.To_String(Shipmentcondition.getTag()));
			for(int i=0;i<partnerlist.size();i++){
				Map<String,Object> PartnerMap = new HashMap<String,Object>();
				PartnerMap=partnerlist.get(i);
				String partnerFct =CommonUtils.To_String(PartnerMap.get("partnerFct"));
				if(partnerFct.equals("00000002")){
					// Relies on the receiver and address tags being non-null strings, as set in
					// initView and onActivityResult.
					PartnerMap.put("partnerName", EditTextReceiver.getText().toString());
					PartnerMap.put("partnerNo", EditTextReceiver.getTag().toString());
					PartnerMap.put("addr", EditTextReceiverAddress.getText().toString());
					PartnerMap.put("addrNr", EditTextReceiverAddress.getTag().toString());
					// With an alternative address flagged and stored, its snake_case fields are
					// copied onto the partner's camelCase keys, e.g. "house_no" to "houseNo"; its
					// "addr_nr" replaces the addrNr set just above.
					if("true".equals(shared_overseas_shipping_info.getString("AlternativeAddressflag", ""))){
						Map<String,Object> Addressmap = new HashMap<String,Object>();
						String AlternativeAddress=shared_overseas_shipping_info.getString("AlternativeAddress", "");
						if("".equals(AlternativeAddress)){
						}else{
							Addressmap=CommonUtils.json2Map(AlternativeAddress);
							PartnerMap.put("name", CommonUtils.To_String(Addressmap.get("name")));
							PartnerMap.put("street", CommonUtils.To_String(Addressmap.get("street")));
							PartnerMap.put("houseNo", CommonUtils.To_String(Addressmap.get("house_no")));
							PartnerMap.put("postlCod1", CommonUtils.To_String(Addressmap.get("postl_cod1")));
							PartnerMap.put("city", CommonUtils.To_String(Addressmap.get("city")));
							PartnerMap.put("country", CommonUtils.To_String(Addressmap.get("country")));
							PartnerMap.put("region", CommonUtils.To_String(Addressmap.get("region")));
							PartnerMap.put("addrNr", CommonUtils.To_String(Addressmap.get("addr_nr")));
							LogTool.e("66666666666");
						}
					}
					partnerlist.set(i, PartnerMap);
				}
				}
				Gson gson = new Gson();
				// The whole list is serialized, so partners with other functions are written back
				// unchanged.
				putSharedData(shared_overseas_shipping_info,"Partner",gson.toJson(partnerlist));
				LogTool.e("888888ddddddddd"+shared_overseas_shipping_info.getString("Partner", ""));
		} else{
			putSharedData(shared_overseas_create_info,"Incoterms2",CommonUtils.To_String(EditTextTermstrade2.getText()));
			putSharedData(shared_overseas_create_info,"Incoterms1",CommonUtils.To_String(EditTextTermstrade1.getTag()));
			putSharedData(shared_overseas_create_info,"ShipCondition",CommonUtils.To_String(Shipmentcondition.getTag()));
			putSharedData(shared_overseas_create_info,"Recevierpersonname",EditTextReceiver.getText().toString());
			putSharedData(shared_overseas_create_info,"Recevierpersoncode",EditTextReceiver.getTag().toString());
			putSharedData(shared_overseas_create_info,"RecevierAddressname",EditTextReceiverAddress.getText().toString());
			putSharedData(shared_overseas_create_info,"RecevierAddresscode",EditTextReceiverAddress.getTag().toString());
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		saveData();
	}
	
	@Override
	public void waitDialogCanced() {

	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// The toolbar back button saves before finishing, matching the system back path.
		case R.id.backBtn:
			saveData();
			finish();
			break;
		// Trade-term and shipment-condition codes are picked in ArrayDictActivity, chosen by the
		// "type" extra.
		case R.id.LayoutTermstrade1:
			Intent intenttrade = new Intent();
			intenttrade.setClass(context,
					ArrayDictActivity.class);
			intenttrade.putExtra("type", "item_trade");
			intenttrade.putExtra("title", R.string.guojimaoyitiaokuanone);
			startActivityForResult(intenttrade, NUM_MODIFY_TRADE);
			break;
		case R.id.LayoutShipmentcondition:
			   Intent intentshipcond = new Intent();
			   intentshipcond.setClass(context,
						ArrayDictActivity.class);
			   intentshipcond.putExtra("type", "item_shipcond");
			   intentshipcond.putExtra("title", R.string.zhuangyuntiaojian);
			   startActivityForResult(intentshipcond, NUM_MODIFY_SHIP_COND);
			break;
		// The receiver picker returns BpNumber and PartnerName; see the NUM_MODIFY_RECEIVER case.
		case R.id.LayoutReceiver:
			Intent intentrec = new Intent();
			intentrec.setClass(context, OverseasPartsCustomerListActivity.class);
			intentrec.putExtra("Title", getString(R.string.shouhuofang));
			startActivityForResult(intentrec, NUM_MODIFY_RECEIVER);
			break;
		// The address picker gets the receiver's BP number plus address parts. In details mode
		// these come from the saved alternative-address JSON when flagged, otherwise from the
		// partner fields; in create mode every part is "".
		case R.id.LayoutAddress:
			Intent intentadd = new Intent();
			intentadd.setClass(context, OverseasPartsReceiverAddressActivity.class);
			intentadd.putExtra("bpnumber", EditTextReceiver.getTag().toString());
		    if(type.equals("details")){
		     if("true".equals(shared_overseas_shipping_info.getString("AlternativeAddressflag", ""))){
			   Map<String,Object> Addressmap = new HashMap<String,Object>();
			   String AlternativeAddress=shared_overseas_shipping_info.getString("AlternativeAddress", "");
		    	// When the flag is set but no JSON is stored, no address parts are added to the
		    	// intent.
		    	if("".equals(AlternativeAddress)){
		    		
		    	}else{
		    		Addressmap=CommonUtils.json2Map(AlternativeAddress);
			    	 intentadd.putExtra("name", CommonUtils.To_String(Addressmap.get("name")));  
					 intentadd.putExtra("street", CommonUtils.To_String(Addressmap.get("street"))); 
					 intentadd.putExtra("house_no", CommonUtils.To_String(Addressmap.get("house_no")));
					 intentadd.putExtra("postl_cod1", CommonUtils.To_String(Addressmap.get("postl_cod1")));
					 intentadd.putExtra("city", CommonUtils.To_String(Addressmap.get("city"))); 
					 intentadd.putExtra("country", CommonUtils.To_String(Addressmap.get("country")));
					 intentadd.putExtra("region", CommonUtils.To_String(Addressmap.get("region")));
					 intentadd.putExtra("addr_short", CommonUtils.To_String(Addressmap.get("addr_short")));
					 intentadd.putExtra("addr_nr", CommonUtils.To_String(Addressmap.get("addr_nr")));
					 intentadd.putExtra("addrNr", CommonUtils.To_String(Addressmap.get("addr_nr"))); 
		    	}
		     }else{
		    	 intentadd.putExtra("name", name);  
				 intentadd.putExtra("street", street);
				 intentadd.putExtra("house_no", house_no);
				 intentadd.putExtra("postl_cod1", postl_cod1);
				 intentadd.putExtra("city", city); 
				 intentadd.putExtra("country", country);
				 intentadd.putExtra("region", region);
				 intentadd.putExtra("addr_short", addr_short);
				 intentadd.putExtra("addr_nr", addr_nr);
				 // Here "addrNr" is the partner's address code, while in the alternative branch it
				 // repeats addr_nr.
				 intentadd.putExtra("addrNr", RecevierAddresscode);
		     }
		    }else{
		    	 intentadd.putExtra("addrNr", "");  
			     intentadd.putExtra("name", "");  
				 intentadd.putExtra("street", "");
				 intentadd.putExtra("house_no", "");
				 intentadd.putExtra("postl_cod1", "");
				 intentadd.putExtra("city", ""); 
				 intentadd.putExtra("country", "");
				 intentadd.putExtra("region", "");
				 intentadd.putExtra("addr_short", "");
				 intentadd.putExtra("addr_nr", "");
		    }
		    // The mode is forwarded so the address picker knows whether the order is a detail or a
		    // new one.
		    intentadd.putExtra("type", type);
			startActivityForResult(intentadd, NUM_MODIFY_RECEIVER_ADDRESS);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		LogTool.d("requestCode " + requestCode);
		if (null != result) {
			Bundle bundle = result.getExtras();
			Map<String, Object> mdata = new HashMap<String, Object>();
			switch (requestCode) {
				case NUM_MODIFY_SHIP_COND:
					Shipmentcondition.setTag(CommonUtils.To_String(result.getStringExtra("code")));
					Shipmentcondition.setText(CommonUtils.To_String(result.getStringExtra("name")));
					break;
				case NUM_MODIFY_TRADE:
					EditTextTermstrade1.setTag(CommonUtils.To_String(result.getStringExtra("code")));
					// For trade terms the code is shown as the text too; any returned name is
					// ignored.
					EditTextTermstrade1.setText(CommonUtils.To_String(result.getStringExtra("code")));
					break;
				case NUM_MODIFY_RECEIVER:
					EditTextReceiver.setTag(CommonUtils.To_String(bundle.getString("BpNumber")));
					EditTextReceiver.setText(CommonUtils.To_String(bundle.getString("PartnerName")));
					// A new receiver starts an address lookup; if it returns entries,
					// updateResultsInUi replaces the current address with the first one, otherwise
					// the old address stays.
					WaitTool.showDialog(context,null,this);
					searchData();
					break;
				case NUM_MODIFY_RECEIVER_ADDRESS:
					// The picked address code and display text replace the current ones; onResume
					// may overwrite them again from preferences.
					EditTextReceiverAddress.setTag(CommonUtils.To_String(bundle.getString("Addresscode")));
					EditTextReceiverAddress.setText(CommonUtils.To_String(bundle.getString("Address")));
					break;
			}
		}
	}
	@Override
	public void activityFinish() {
		
	}
}
