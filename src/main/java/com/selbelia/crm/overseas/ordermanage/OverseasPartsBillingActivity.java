/*
 * Edits an overseas parts order's payer, bill-to party, payment terms, destination country and
 * region, in one of two modes set by the "type" extra. In "details" mode, values come from and go
 * back to the "OverseasPartsShipping" preferences, where the partners are a JSON list under
 * "Partner". Otherwise the "OverseasPartsCreate" preferences are used, with flat keys. onCreate
 * loads the dictionaries and the partners, then initView fills each row, keeping the name as the
 * view's text and the code as its tag. Tapping a row opens a picker, and onActivityResult writes
 * the pick into the text and tag. saveData stores them when the user leaves by the back button or
 * the back key.
 */
package com.selbelia.crm.overseas.ordermanage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverseasPartsBillingActivity extends BastActivity implements IWaitParent,View.OnClickListener {
	/**
	 * 发起申请初始界面 -创建-付款方选择界面
	 */
	public static final int NUM_MODIFY_PAYER = 2003;
	
	/**
	 * 发起申请初始界面 -创建-开票方选择界面
	 */
	public static final int NUM_MODIFY_BILL = 2004;
	/**
	 * 发起申请初始界面 -创建-支付条款界面
	 */
	public static final int NUM_MODIFY_PAYMENTTERMS = 2005;
	/**
	 * 发起申请初始界面 -创建-目的国家界面
	 */
	public static final int NUM_MODIFY_DESTCOUNTRY = 2006;
	/**
	 * 发起申请初始界面 -创建-开票地区界面
	 */
	public static final int NUM_MODIFY_REGION = 2007;
	private LinearLayout layoutContent;
	private TextView txtTitle;
	private Button btnBack;

	//列表
	private LinearLayout LayoutBilltoparty;
	private LinearLayout LayoutPaymentTerms;
	private LinearLayout LayoutCountry;
	private LinearLayout LayoutRegion;
	private LinearLayout LayoutPayer;
	/**
	 * Each of these five views carries two values: the text shown to the user and, in its tag, the
	 * code that saveData stores. Every place that sets one of them also sets the other.
	 */
	private TextView Payer,Billtoparty,PaymentTerms,Country,Region;
	
	private Context context;
	private SharedPreferences shared_overseas_shipping_info;
	private SharedPreferences shared_overseas_create_info;
	/**
	 * Holds the partner entries parsed from the "Partner" JSON in details mode. saveData edits
	 * them in place and writes the whole list back, so entries with other partner functions are
	 * kept unchanged. In create mode it stays empty.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	/**
	 * These hold the payer and bill-to values found by getPartnerInfo. They stay empty in create
	 * mode, and also when no partner entry has the matching function.
	 */
	private String Payername ="";
	private String Payercode ="";
	private String Billtopartyname ="";
	private String Billtopartycode ="";
	private String type ="";
	private String Status ="";
	/**
	 * These code/name lists come from the local dictionary. Each is passed to
	 * CommonUtils.getDropValue with a stored code to get the text shown. RegionList is looked up
	 * with a "country/region" key.
	 */
	private List<DropData> PaymentTermslist = new ArrayList<DropData>();
	private List<DropData> DestCountryList = new ArrayList<DropData>();
	private List<DropData> RegionList = new ArrayList<DropData>();

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		
	}
	
	/**
	 * Must run after onCreate has loaded the preferences, the dictionary lists, type, Status and,
	 * in details mode, the partner fields, because every branch below reads them.
	 */
	private void initView(){
		layoutContent = (LinearLayout) findViewById(R.id.layoutContent);
		View addView = new View(OverseasPartsBillingActivity.this);
		View view = LayoutInflater.from(OverseasPartsBillingActivity.this)
				.inflate(R.layout.item_overseas_parts_billing, null);
		LayoutBilltoparty = (LinearLayout) view.findViewById(R.id.LayoutBilltoparty);
		LayoutPaymentTerms = (LinearLayout) view.findViewById(R.id.LayoutPaymentTerms);
		LayoutCountry = (LinearLayout) view.findViewById(R.id.LayoutCountry);
		LayoutRegion = (LinearLayout) view.findViewById(R.id.LayoutRegion);
		LayoutPayer = (LinearLayout) view.findViewById(R.id.LayoutPayer);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.titleContent);
		txtTitle.setText(R.string.kaipiao);
		Payer = (TextView) view.findViewById(R.id.Payer);
		Billtoparty = (TextView) view.findViewById(R.id.Billtoparty);
		PaymentTerms = (TextView) view.findViewById(R.id.PaymentTerms);
		Country = (TextView) view.findViewById(R.id.Country);
		Region = (TextView) view.findViewById(R.id.Region);
		// Details mode reads the shipping preferences and the partner values found by
		// getPartnerInfo.
		if (type.equals("details")) {
			PaymentTerms.setText(CommonUtils.getDropValue(shared_overseas_shipping_info.getString("PaymentTerms", ""), PaymentTermslist));
			PaymentTerms.setTag(shared_overseas_shipping_info.getString("PaymentTerms", ""));
			Country.setText(CommonUtils.getDropValue(shared_overseas_shipping_info.getString("DestCountry", ""), DestCountryList));
			Country.setTag(shared_overseas_shipping_info.getString("DestCountry", ""));
			// The region lookup key joins country and region with "/", so country "US" and region
			// "CA" look up "US/CA". The tag keeps only the region part.
			Region.setText(CommonUtils.getDropValue(shared_overseas_shipping_info.getString("DestCountry", "") + 
					"/" + shared_overseas_shipping_info.getString("Region", ""), RegionList));
			Region.setTag(shared_overseas_shipping_info.getString("Region", ""));
			Payer.setText(Payername);
			Payer.setTag(Payercode);
			Billtoparty.setText(Billtopartyname);
			Billtoparty.setTag(Billtopartycode);
			// For the six listed status codes, all five rows are greyed out and disabled.
			// setEnabled(false) is what keeps them from being tapped, because the
			// setOnClickListener calls below make a view clickable again.
			if (Status.equals("CANC")||Status.equals("SUBM")||Status.equals("YP02")||Status.equals("YP03")
					|| Status.equals("YP04")||Status.equals("FINI")) {
				LayoutPayer.setClickable(false);
				LayoutPayer.setEnabled(false);
				LayoutPayer.setBackgroundColor(getResources().getColor(R.color.disable_color));
				LayoutBilltoparty.setClickable(false);
				LayoutBilltoparty.setEnabled(false);
				LayoutBilltoparty.setBackgroundColor(getResources().getColor(R.color.disable_color));
				LayoutPaymentTerms.setClickable(false);
				LayoutPaymentTerms.setEnabled(false);
				LayoutPaymentTerms.setBackgroundColor(getResources().getColor(R.color.disable_color));
				LayoutCountry.setClickable(false);
				LayoutCountry.setEnabled(false);
				LayoutCountry.setBackgroundColor(getResources().getColor(R.color.disable_color));
				LayoutRegion.setClickable(false);
				LayoutRegion.setEnabled(false);
				LayoutRegion.setBackgroundColor(getResources().getColor(R.color.disable_color));
			}
		} else {
			// In create mode, payment terms and region come straight from the create preferences.
			// Payer, bill-to and country have the fallbacks below.
			PaymentTerms.setText(CommonUtils.getDropValue(shared_overseas_create_info.getString("PaymentTerms", ""), PaymentTermslist));
			PaymentTerms.setTag(shared_overseas_create_info.getString("PaymentTerms", ""));
			Region.setText(CommonUtils.getDropValue(shared_overseas_create_info.getString("DestCountry", "") + 
					"/" + shared_overseas_create_info.getString("Region", ""), RegionList));
			Region.setTag(shared_overseas_create_info.getString("Region", ""));
			// While no payer code is saved, both payer and bill-to show the stored sold-to party.
			// Once a payer code exists, the saved payer and bill-to are used instead.
			if ("".equals(shared_overseas_create_info.getString("Payercode", ""))) {
				Payer.setText(shared_overseas_create_info.getString("SoldToPartyname", ""));
				Payer.setTag(shared_overseas_create_info.getString("SoldToPartycode", ""));
				Billtoparty.setText(shared_overseas_create_info.getString("SoldToPartyname", ""));
				Billtoparty.setTag(shared_overseas_create_info.getString("SoldToPartycode", ""));
			}
			else{
				Payer.setText(shared_overseas_create_info.getString("Payername", ""));
				Payer.setTag(shared_overseas_create_info.getString("Payercode", ""));
				Billtoparty.setText(shared_overseas_create_info.getString("Billtopartyname", ""));
				Billtoparty.setTag(shared_overseas_create_info.getString("Billtopartycode", ""));
			}
			// Country falls back to the sold-to party's country until a destination country has
			// been saved.
			if ("".equals(shared_overseas_create_info.getString("DestCountry", ""))) {
				Country.setText(CommonUtils.getDropValue(shared_overseas_create_info.getString("SoldToPartycountry", ""), DestCountryList));
				Country.setTag(shared_overseas_create_info.getString("SoldToPartycountry", ""));
			}
			else{
				Country.setText(CommonUtils.getDropValue(shared_overseas_create_info.getString("DestCountry", ""), DestCountryList));
				Country.setTag(shared_overseas_create_info.getString("DestCountry", ""));
			}
		}
		LayoutBilltoparty.setOnClickListener(this);
		LayoutPaymentTerms.setOnClickListener(this);
		LayoutCountry.setOnClickListener(this);
		LayoutRegion.setOnClickListener(this);
		LayoutPayer.setOnClickListener(this);
		layoutContent.addView(view);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_completion_info);
		context = this;
		shared_overseas_shipping_info = getSharedPreferences("OverseasPartsShipping",Context.MODE_PRIVATE);//发货通知
		shared_overseas_create_info = getSharedPreferences("OverseasPartsCreate",Context.MODE_PRIVATE);
		PaymentTermslist=CommonUtils.getDataBaseData(context,"strClass","=","PMNTTRMS");
		DestCountryList=CommonUtils.getDataBaseData(context,"strClass","=","COUNTRY");
		RegionList=CommonUtils.getDataBaseData(context,"strClass","=","REGIO");
		// These two extras choose the mode and the locked statuses. They must be read before
		// getPartnerInfo and initView run.
		type=getIntent().getStringExtra("type");
		Status=getIntent().getStringExtra("Status");
		// Only details mode has a Partner JSON to parse. Parsing it fills the payer and bill-to
		// fields that initView shows.
		if (type.equals("details")) {
			getPartnerInfo(shared_overseas_shipping_info.getString("Partner", ""));	
		}
		initView();
	}
	
	private void getPartnerInfo(String PartnerList){
		// The payer is the entry with function "00000004" and the bill-to party the one with
		// "00000003". If several entries share a function, the last one wins; entries with any
		// other function are ignored.
		Gson gson = new Gson();
		list = gson.fromJson(
				CommonUtils.To_String(PartnerList),
				new TypeToken<List<Map<String, Object>>>() {
				}.getType());
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map = list.get(i);
			if (CommonUtils.To_String(map.get("partnerFct")).equals("00000004")) {
				Payername = CommonUtils.To_String(map.get("partnerName"));
				Payercode = CommonUtils.To_String(map.get("partnerNo"));
			}
			else if (CommonUtils.To_String(map.get("partnerFct")).equals("00000003")) {
				Billtopartyname = CommonUtils.To_String(map.get("partnerName"));
				Billtopartycode = CommonUtils.To_String(map.get("partnerNo"));
			}
		}
	}
	private void putSharedData(SharedPreferences shared, String key, String data) {
		// apply() writes to disk in the background, but it updates the in-memory preferences at
		// once, so later reads in this process see the new value.
		shared.edit().putString(key, data).apply();
	}
	//保存
	private void saveData() {
		// In details mode, only partner entries already in list are updated and none are added. So
		// a payer or bill-to picked when no matching entry exists is not stored. The list is then
		// written back as the "Partner" JSON.
		if (type.equals("details")) {
			putSharedData(shared_overseas_shipping_info, "PaymentTerms", CommonUtils.To_String(PaymentTerms.getTag()));
			putSharedData(shared_overseas_shipping_info, "DestCountry", CommonUtils.To_String(Country.getTag()));
			putSharedData(shared_overseas_shipping_info, "Region", CommonUtils.To_String(Region.getTag()));
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map = list.get(i);
				if (CommonUtils.To_String(map.get("partnerFct")).equals("00000004")) {
					map.put("partnerName", Payer.getText().toString());
					map.put("partnerNo", Payer.getTag().toString());
					list.set(i, map);
				}
				else if (CommonUtils.To_String(map.get("partnerFct")).equals("00000003")) {
					map.put("partnerName", Billtoparty.getText().toString());
					map.put("partnerNo", Billtoparty.getTag().toString());
					list.set(i, map);
				}
			}
			Gson gson = new Gson();
			putSharedData(shared_overseas_shipping_info, "Partner", gson.toJson(list));
		} 
		else {
			// Create mode stores each value under its own key. The Payercode written here is what
			// initView checks to stop falling back to the sold-to party.
			putSharedData(shared_overseas_create_info, "PaymentTerms", CommonUtils.To_String(PaymentTerms.getTag()));
			putSharedData(shared_overseas_create_info, "DestCountry", CommonUtils.To_String(Country.getTag()));
			putSharedData(shared_overseas_create_info, "Region", CommonUtils.To_String(Region.getTag()));
			putSharedData(shared_overseas_create_info, "Payername", Payer.getText().toString());
			putSharedData(shared_overseas_create_info, "Payercode", Payer.getTag().toString());
			putSharedData(shared_overseas_create_info, "Billtopartyname", Billtoparty.getText().toString());
			putSharedData(shared_overseas_create_info, "Billtopartycode", Billtoparty.getTag().toString());
		}
	}
	@Override
	public void onBackPressed() {
		// super finishes the activity, but the view fields still hold the edited values, so
		// saveData afterwards reads them.
		super.onBackPressed();
		saveData();
	}

	@Override
	public void activityFinish() {
		
	}

	@Override
	public void onClick(View view) {
		
		// Each row opens a picker with its own request code, which onActivityResult uses to send
		// the answer to the right view. Payer and bill-to both use
		// OverseasPartsCustomerListActivity and differ only in the title passed.
		switch (view.getId()) {
		//开票方
		case R.id.LayoutBilltoparty:
			Intent intent = new Intent();
			intent.setClass(context,OverseasPartsCustomerListActivity.class);
			intent.putExtra("Title", getString(R.string.shoupiaofang));
			startActivityForResult(intent, NUM_MODIFY_BILL);
			break;
		//目的国家
		case R.id.LayoutCountry:
			Intent intent_DestCountry = new Intent();
			intent_DestCountry.setClass(context,ArrayDictActivity.class);
			intent_DestCountry.putExtra("type", "item_destcountry");
			intent_DestCountry.putExtra("title", R.string.kaipiaoguojia);
			startActivityForResult(intent_DestCountry, NUM_MODIFY_DESTCOUNTRY);
			break;
			//付款方
		case R.id.LayoutPayer:
			Intent intent_Payer = new Intent();
			intent_Payer.setClass(context,OverseasPartsCustomerListActivity.class);
			intent_Payer.putExtra("Title", getString(R.string.fukuanfang));
			startActivityForResult(intent_Payer, NUM_MODIFY_PAYER);
			break;
			//支付条款
		case R.id.LayoutPaymentTerms:
			Intent intent_paymentterms = new Intent();
			intent_paymentterms.setClass(context, ArrayDictActivity.class);
			intent_paymentterms.putExtra("type", "item_paymentterms");
			intent_paymentterms.putExtra("title", R.string.zhifutiaokuan);
			startActivityForResult(intent_paymentterms, NUM_MODIFY_PAYMENTTERMS);
			break;
			//目的地区
		case R.id.LayoutRegion:
			Intent intent_Region = new Intent();
			intent_Region.setClass(context,ArrayDictActivity.class);
			intent_Region.putExtra("type", "item_region");
			intent_Region.putExtra("title", R.string.kaipiaodiqu);
			// The region picker is given the current country code, and this is why choosing a new
			// country clears the region.
			intent_Region.putExtra("country", CommonUtils.To_String(Country.getTag()));
			startActivityForResult(intent_Region, NUM_MODIFY_REGION);
			break;
			
		//返回
		case R.id.backBtn:
			// The back button saves before finishing, the same as the back key does in
			// onBackPressed.
			saveData();
			finish();
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		LogTool.d("requestCode " + requestCode);
		// A picker that returns no intent changes nothing. resultCode is not checked, so any
		// returned intent is applied.
		if (data == null) {
			return;
		}
		Bundle extras = data.getExtras();
		Map<String, Object> map = new HashMap<String, Object>();
		switch (requestCode) {
		//客户列表
		case NUM_MODIFY_PAYER:
			// The customer list returns the code as "BpNumber" and the name as "PartnerName". The
			// dictionary pickers use "code" and "name".
			Payer.setTag(CommonUtils.To_String(data.getStringExtra("BpNumber")));
			Payer.setText(CommonUtils.To_String(data.getStringExtra("PartnerName")));
			break;	
		//客户列表
		case NUM_MODIFY_BILL:
			Billtoparty.setTag(CommonUtils.To_String(data.getStringExtra("BpNumber")));
			Billtoparty.setText(CommonUtils.To_String(data.getStringExtra("PartnerName")));
			break;
		//支付条件
		case NUM_MODIFY_PAYMENTTERMS:
			PaymentTerms.setTag(CommonUtils.To_String(data.getStringExtra("code")));
			PaymentTerms.setText(CommonUtils.To_String(data.getStringExtra("name")));
			break;	
		//目的国家
		case NUM_MODIFY_DESTCOUNTRY:
			Country.setTag(CommonUtils.To_String(data.getStringExtra("code")));
			Country.setText(CommonUtils.To_String(data.getStringExtra("name")));
			LogTool.e("sssssssssss"+Country.getTag());
			// The region is cleared whenever the country changes. A stored region is only looked
			// up together with its country, and the region picker is opened with the country tag.
			Region.setTag("");
			Region.setText("");
			break;
		//目的地区
		case NUM_MODIFY_REGION:
			String code = CommonUtils.To_String(data.getStringExtra("code"));
			Region.setText(CommonUtils.To_String(data.getStringExtra("name")));
			// The region picker returns a "country/region" code, and only the part after the first
			// "/" is kept as the tag, so "US/CA" gives "CA". With no "/", indexOf is -1 and the
			// whole code is kept.
			Region.setTag(code.substring(code.indexOf("/")+1, code.length()));
			break;
		default:
			break;
		}
	}

	@Override
	public void waitDialogCanced() {
		
	}

}
