/*
 * Shows and edits the header of an overseas parts sales order, reading its starting values from
 * one of two SharedPreferences files and writing edits back to that same file when the user
 * leaves. onCreate reads the type, Status and orderType extras, opens both preference files and
 * loads the dictionary lists before initView fills the views, because initView needs those lists
 * to turn stored codes into display text. Each pick-list field keeps its code in the view's tag
 * and its display name in the view's text. onClick starts a picker activity with a request code,
 * and onActivityResult writes the returned code and name back into the matching view. saveData
 * copies tags and texts into preferences from both the on-screen back button and onBackPressed.
 */
package com.selbelia.crm.overseas.ordermanage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.R;
import com.selbelia.crm.clue.CustomerContactsListActivity;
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

/**
 * Implements IWaitParent with empty or pass-through hooks, and serves as the one OnClickListener
 * for the back button and every selectable row, dispatching on the view id.
 */
public class OverseasSalesOrderDetailsActivity extends BastActivity implements IWaitParent, View.OnClickListener {


	private LinearLayout LayoutSoldToParty;// 售达方
	private LinearLayout LayoutContact;// 售达方联系人
	private LinearLayout LayoutSalesOrganization;
	private LinearLayout LayoutRequestDate;

	private TextView daqu;// 大区
	private LinearLayout Layoutdaqu;// 大区
	private TextView country;// 国家
	private LinearLayout LayoutCountry;// 国家
	private TextView unit;// 所属事业部
	private LinearLayout LayoutUnit;// 所属事业部
	private TextView DemandType;// Demand Type
	private LinearLayout LayoutDemandType;// Demand Type
	private TextView SoldToParty;// 售达方
	private TextView Contact;// 售达方联系人
	private TextView SalesOrganization;// 销售组织
	private TextView txtRequestDate;// 期望交货日期
	private TextView txtNetValue;// 净值
	private TextView txtTotalValue;// 总净值

	/**
	 * Header above the region row; it is hidden in create mode, so the region appears only when
	 * viewing an existing order's details.
	 */
	private LinearLayout layoutdaquhead;

	private EditText Orderdescription;// 订单描述
	private EditText Notes;// 订单备注

	private TextView Currency;// 币种
	private LinearLayout LayoutCurrency;// 币种
	private TextView Payment;// 付款方式
	private LinearLayout LayoutPayment;// 付款方式
	private TextView EccPayment;// ECC付款条件
	private LinearLayout LayoutEccPayment;// ECC付款条件

	/**
	 * These value rows, together with LayoutCurrency1, are hidden when type is exactly create.
	 */
	private LinearLayout Layoutjingzhititle;// 净值标题
	private LinearLayout Layoutjingzhi;// 净值
	private LinearLayout Layoutzongzhi;// 总净值

	/**
	 * Set visible only for orderType ZCKP or ZCKW; for other order types it keeps whatever
	 * visibility the layout declares.
	 */
	private LinearLayout purchaselayout;// 采购类型显隐布局
	private LinearLayout LayoutPurchaseType;// 采购类型
	private TextView PurchaseType;// 采购类型



	private Context context;
	private Button btnBack;
	private TextView txtTitle;
	/**
	 * Backs the form whenever type is anything other than details; opened in onCreate on the
	 * OverseasPartsCreate file.
	 */
	private SharedPreferences shared_overseas_create_info;
	/**
	 * Backs the form when type is details; opened in onCreate on the OverseasPartsShipping file.
	 */
	private SharedPreferences shared_overseas_shipping_info;
	/**
	 * Partner entries parsed from the Partner JSON in getPartnerInfo; each parse replaces the
	 * whole list.
	 */
	private List<Map<String, Object>> list = new ArrayList<>();
	/**
	 * Filled by getPartnerInfo in details mode and then copied into the sold-to-party and contact
	 * views; they stay empty when no partner entry matches.
	 */
	private String SoldToPartyname = "";
	private String SoldToPartycode = "";
	private String Contactname = "";
	private String Contactcode = "";
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, so each must
	 * stay distinct, including NUM_MODIFY_SALES (2012), which is declared further down.
	 */
	public final static int NUM_MODIFY_SOLDTOPARTY = 2003;// 售达方
	public final static int NUM_MODIFY_CONTACT = 2004;// 售达方联系人
	public final static int NUM_MODIFY_YREGION = 2005;// 大区
	public final static int NUM_MODIFY_COUNTRY = 2006;// 国家
	public final static int NUM_MODIFY_UNIT = 2007;// 所属部门
	public final static int NUM_MODIFY_DEMAND = 2008;// Demand Type
	public final static int NUM_MODIFY_CURRENCY = 2009;// 币种
	public final static int NUM_MODIFY_PAYMENT = 2010;// 付款方式
	public final static int NUM_MODIFY_PAYMENTTERMS = 2011;// Ecc付款条件
	public final static int NUM_MODIFY_PURCHASE = 2013;// 采购类型

	/**
	 * Set from the type extra. The value details reads and writes the shipping preferences, and
	 * any other value uses the create preferences. Only the exact value create hides the value
	 * rows.
	 */
	private String type = "";
	/**
	 * Set from the Status extra. In details mode, CANC, SUBM, YP02, YP03, YP04 and FINI lock every
	 * editable row.
	 */
	private String status = "";
	/**
	 * Dictionary entries loaded in onCreate, each selected by its strClass value. initView passes
	 * a stored code and the matching list to CommonUtils.getDropValue to get the text shown.
	 */
	private List<DropData> Demandlist = new ArrayList<>();
	private List<DropData> CountryList = new ArrayList<>();
	private List<DropData> UnitList = new ArrayList<>();
	private List<DropData> YRegionList = new ArrayList<>();
	private List<DropData> CurrencyList = new ArrayList<>();
	private List<DropData> PaymentList = new ArrayList<>();
	private List<DropData> EccList = new ArrayList<>();
	private List<DropData> PurchaseList = new ArrayList<>();
	public final static int NUM_MODIFY_SALES = 2012;// 销售组织
	private LinearLayout LayoutCurrency1;

	/**
	 * Set from the orderType extra and used only for the purchase-type visibility check; the sales
	 * organization picker reads the extra from the intent again.
	 */
	private String orderType = "";

	/**
	 * Adds nothing beyond the BastActivity behaviour.
	 */
	@Override
	public void updateResultsInUi() {
	super.updateResultsInUi();
}

	/**
	 * Binds the views, then fills them from the shipping preferences when type is details or from
	 * the create preferences otherwise, and finally attaches click listeners. Must run after
	 * onCreate has set type, status, orderType, both preference files and the dictionary lists,
	 * because every branch reads them.
	 */
	private void initView(){
		Layoutdaqu = (LinearLayout) findViewById(R.id.Layoutdaqu);
		layoutdaquhead = (LinearLayout) findViewById(R.id.layoutdaquhead);
		LayoutCountry = (LinearLayout) findViewById(R.id.LayoutCountry);
		LayoutUnit = (LinearLayout) findViewById(R.id.LayoutUnit);
		LayoutDemandType = (LinearLayout) findViewById(R.id.LayoutDemandType);
		LayoutSoldToParty = (LinearLayout) findViewById(R.id.LayoutSoldToParty);
		LayoutContact = (LinearLayout) findViewById(R.id.LayoutContact);
		LayoutSalesOrganization = (LinearLayout) findViewById(R.id.LayoutSalesOrganization);
		LayoutRequestDate = (LinearLayout) findViewById(R.id.LayoutRequestDate);
		LayoutCurrency = (LinearLayout) findViewById(R.id.LayoutCurrency);
		LayoutPayment = (LinearLayout) findViewById(R.id.LayoutPayment);
		LayoutEccPayment = (LinearLayout) findViewById(R.id.LayoutEccPayment);
		Layoutjingzhititle = (LinearLayout) findViewById(R.id.Layoutjingzhititle);
		Layoutjingzhi = (LinearLayout) findViewById(R.id.Layoutjingzhi);
		Layoutzongzhi = (LinearLayout) findViewById(R.id.Layoutzongzhi);
		purchaselayout = (LinearLayout) findViewById(R.id.purchaselayout);
		LayoutPurchaseType = (LinearLayout) findViewById(R.id.LayoutPurchaseType);
		// The purchase-type row gets its listener here, before the mode branches, while the other
		// rows get theirs at the end of the method.
		LayoutPurchaseType.setOnClickListener(this);
		LayoutCurrency1 = (LinearLayout) findViewById(R.id.LayoutCurrency1);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.titleContent);
		txtTitle.setText(R.string.haiwaipeijiandingdanxiangqing);

		Orderdescription = (EditText) findViewById(R.id.Orderdescription);
		Notes = (EditText) findViewById(R.id.Notes);

		daqu = (TextView) findViewById(R.id.daqu);
		country = (TextView) findViewById(R.id.country);
		unit = (TextView) findViewById(R.id.unit);
		DemandType = (TextView) findViewById(R.id.DemandType);
		SoldToParty = (TextView) findViewById(R.id.SoldToParty);
		Contact = (TextView) findViewById(R.id.Contact);
		SalesOrganization = (TextView) findViewById(R.id.SalesOrganization);
		unit =  (TextView) findViewById(R.id.unit);
		txtRequestDate = (TextView) findViewById(R.id.txtRequestDate);
		txtNetValue = (TextView) findViewById(R.id.txtNetValue);
		txtTotalValue = (TextView) findViewById(R.id.txtTotalValue);
		PurchaseType = (TextView) findViewById(R.id.PurchaseType);
		Currency = (TextView) findViewById(R.id.Currency);
		Payment = (TextView) findViewById(R.id.Payment);
		EccPayment = (TextView) findViewById(R.id.EccPayment);
		// orderType, type and status are compared by calling equals on the field, so each of these
		// intent extras has to be present.
		if(orderType.equals("ZCKP") || orderType.equals("ZCKW") ){
			purchaselayout.setVisibility(View.VISIBLE);
		}
		if (type.equals("details")) {
			// Each pick-list view gets the display text for the stored code and keeps the code
			// itself as its tag. saveData reads the tag back, so the code, not the name, is what
			// returns to preferences.
			PurchaseType.setText(CommonUtils.getDropValue(shared_overseas_shipping_info.getString("Purchasetype",""),PurchaseList));
			PurchaseType.setTag(shared_overseas_shipping_info.getString("Purchasetype",""));
			Orderdescription.setText(shared_overseas_shipping_info.getString("Description",""));//订单描述
			Notes.setText(shared_overseas_shipping_info.getString("Note",""));//订单备注
			daqu.setText(CommonUtils.getDropValue(shared_overseas_shipping_info.getString("Regional",""),YRegionList));
			daqu.setTag(shared_overseas_shipping_info.getString("Regional",""));
			country.setText(CommonUtils.getDropValue(shared_overseas_shipping_info.getString("Country",""),CountryList));
			country.setTag(shared_overseas_shipping_info.getString("Country",""));
			unit.setText(CommonUtils.getDropValue(shared_overseas_shipping_info.getString("Unit",""),UnitList));
			unit.setTag(shared_overseas_shipping_info.getString("Unit",""));
			DemandType.setText(CommonUtils.getDropValue(shared_overseas_shipping_info.getString("DemandType",""),Demandlist));
			DemandType.setTag(shared_overseas_shipping_info.getString("DemandType",""));
			Currency.setText(CommonUtils.getDropValue(shared_overseas_shipping_info.getString("Currency",""),CurrencyList));
			Currency.setTag(shared_overseas_shipping_info.getString("Currency",""));
			Payment.setText(CommonUtils.getDropValue(shared_overseas_shipping_info.getString("Payment",""),PaymentList));
			Payment.setTag(shared_overseas_shipping_info.getString("Payment",""));
			EccPayment.setText(CommonUtils.getDropValue(shared_overseas_shipping_info.getString("Ecc",""),EccList));
			EccPayment.setTag(shared_overseas_shipping_info.getString("Ecc",""));
			// Request date, net value and gross value are stored as display strings and shown as
			// they are, with no dictionary lookup.
			txtRequestDate.setText(shared_overseas_shipping_info.getString("RequstDate",""));
			txtNetValue.setText(shared_overseas_shipping_info.getString("NetValue",""));
			txtTotalValue.setText(shared_overseas_shipping_info.getString("Gross_Value",""));
			// getPartnerInfo fills the sold-to-party and contact name and code fields from the
			// Partner JSON just before they are copied into the views below.
			getPartnerInfo(shared_overseas_shipping_info.getString("Partner",""));
			SoldToParty.setText(SoldToPartyname);
			SoldToParty.setTag(SoldToPartycode);
			Contact.setText(Contactname);
			Contact.setTag(Contactcode);
			// Unlike the dictionary fields, sales organization stores its description and its code
			// under separate keys, one for the text and one for the tag.
			SalesOrganization.setText(shared_overseas_shipping_info.getString("SalesOrganizationDs",""));
			SalesOrganization.setTag(shared_overseas_shipping_info.getString("SalesOrganization",""));
			// For these statuses, every editable row and both text boxes are disabled and greyed.
			// setEnabled(false) is what stops the clicks, because setOnClickListener at the end of
			// this method makes each view clickable again.
			if (status.equals("CANC") || status.equals("SUBM") || status.equals("YP02")|| status.equals("YP03")|| status.equals("YP04")|| status.equals("FINI")) {
				Orderdescription.setClickable(false);
				Orderdescription.setEnabled(false);
				Orderdescription.setBackgroundColor(getResources().getColor(R.color.disable_color));

				Layoutdaqu.setClickable(false);
				Layoutdaqu.setEnabled(false);
				Layoutdaqu.setBackgroundColor(getResources().getColor(R.color.disable_color));

				LayoutCountry.setClickable(false);
				LayoutCountry.setEnabled(false);
				LayoutCountry.setBackgroundColor(getResources().getColor(R.color.disable_color));

				LayoutPurchaseType.setClickable(false);
				LayoutPurchaseType.setEnabled(false);
				LayoutPurchaseType.setBackgroundColor(getResources().getColor(R.color.disable_color));

				LayoutUnit.setClickable(false);
				LayoutUnit.setEnabled(false);
				LayoutUnit.setBackgroundColor(getResources().getColor(R.color.disable_color));

				LayoutDemandType.setClickable(false);
				LayoutDemandType.setEnabled(false);
				LayoutDemandType.setBackgroundColor(getResources().getColor(R.color.disable_color));

				LayoutSoldToParty.setClickable(false);
				LayoutSoldToParty.setEnabled(false);
				LayoutSoldToParty.setBackgroundColor(getResources().getColor(R.color.disable_color));

				LayoutContact.setClickable(false);
				LayoutContact.setEnabled(false);
				LayoutContact.setBackgroundColor(getResources().getColor(R.color.disable_color));

				LayoutSalesOrganization.setClickable(false);
				LayoutSalesOrganization.setEnabled(false);
				LayoutSalesOrganization.setBackgroundColor(getResources().getColor(R.color.disable_color));

				LayoutRequestDate.setClickable(false);
				LayoutRequestDate.setEnabled(false);
				LayoutRequestDate.setBackgroundColor(getResources().getColor(R.color.disable_color));

				LayoutCurrency.setClickable(false);
				LayoutCurrency.setEnabled(false);
				LayoutCurrency.setBackgroundColor(getResources().getColor(R.color.disable_color));

				LayoutPayment.setClickable(false);
				LayoutPayment.setEnabled(false);
				LayoutPayment.setBackgroundColor(getResources().getColor(R.color.disable_color));

				LayoutEccPayment.setClickable(false);
				LayoutEccPayment.setEnabled(false);
				LayoutEccPayment.setBackgroundColor(getResources().getColor(R.color.disable_color));

				Notes.setClickable(false);
				Notes.setEnabled(false);
				Notes.setBackgroundColor(getResources().getColor(R.color.disable_color));

			}
			// In details mode the region row is disabled whatever the status, so the region stays
			// as loaded.
			Layoutdaqu.setClickable(false);
			Layoutdaqu.setEnabled(false);
			Layoutdaqu.setBackgroundColor(getResources().getColor(R.color.disable_color));
		}else {
			// Create mode sets neither region, contact nor sales organization from preferences,
			// and it hides the region header at the end of this branch.
			Orderdescription.setText(shared_overseas_create_info.getString("Description",""));
			Notes.setText(shared_overseas_create_info.getString("Note",""));
			// When Country is still empty, the sold-to-party's country fills the field instead.
			// For example, if Country is empty and SoldToPartycountry holds X, the view shows the
			// name for X and is tagged X, so saveData then stores X under Country.
			if("".equals(shared_overseas_create_info.getString("Country",""))){
				country.setText(CommonUtils.getDropValue(shared_overseas_create_info.getString("SoldToPartycountry",""),CountryList));
				country.setTag(shared_overseas_create_info.getString("SoldToPartycountry",""));
			}else{
				country.setText(CommonUtils.getDropValue(shared_overseas_create_info.getString("Country",""),CountryList));
				country.setTag(shared_overseas_create_info.getString("Country",""));
			}
			unit.setText(CommonUtils.getDropValue(shared_overseas_create_info.getString("Unit",""),UnitList));
			unit.setTag(shared_overseas_create_info.getString("Unit",""));
			PurchaseType.setText(CommonUtils.getDropValue(shared_overseas_create_info.getString("Purchasetype",""),PurchaseList));
			PurchaseType.setTag(shared_overseas_create_info.getString("Purchasetype",""));
			DemandType.setText(CommonUtils.getDropValue(shared_overseas_create_info.getString("DemandType",""),Demandlist));
			DemandType.setTag(shared_overseas_create_info.getString("DemandType",""));
			Currency.setText(CommonUtils.getDropValue(shared_overseas_create_info.getString("Currency",""),CurrencyList));
			Currency.setTag(shared_overseas_create_info.getString("Currency",""));
			Payment.setText(CommonUtils.getDropValue(shared_overseas_create_info.getString("Payment",""),PaymentList));
			Payment.setTag(shared_overseas_create_info.getString("Payment",""));
			EccPayment.setText(CommonUtils.getDropValue(shared_overseas_create_info.getString("Ecc",""),EccList));
			EccPayment.setTag(shared_overseas_create_info.getString("Ecc",""));
			txtRequestDate.setText(shared_overseas_create_info.getString("RequstDate",""));
			// Sold-to-party name and code come from their own keys in the create preferences and
			// are read only here.
			SoldToParty.setText(shared_overseas_create_info.getString("SoldToPartyname",""));
			SoldToParty.setTag(shared_overseas_create_info.getString("SoldToPartycode",""));
			layoutdaquhead.setVisibility(View.GONE);
		}
		// Listeners are attached in both modes. Rows disabled above stay inert because disabled
		// views do not deliver clicks.
		Layoutdaqu.setOnClickListener(this);
		LayoutCountry.setOnClickListener(this);
		LayoutUnit.setOnClickListener(this);
		LayoutDemandType.setOnClickListener(this);
		LayoutSoldToParty.setOnClickListener(this);
		LayoutContact.setOnClickListener(this);
		LayoutSalesOrganization.setOnClickListener(this);
		LayoutCurrency.setOnClickListener(this);
		LayoutPayment.setOnClickListener(this);
		LayoutEccPayment.setOnClickListener(this);
		LayoutRequestDate.setOnClickListener(this);
		// Only the exact value create hides the net value, total value and second currency rows;
		// other values that are not details keep them.
		if(type.equals("create")){
			Layoutjingzhititle.setVisibility(View.GONE);
			Layoutjingzhi.setVisibility(View.GONE);
			LayoutCurrency1.setVisibility(View.GONE);
			Layoutzongzhi.setVisibility(View.GONE);
		}
	}//初始化布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initView calls findViewById.
		this.setContentView(R.layout.item_sales_order_details);
		context = this;
		type = getIntent().getStringExtra("type");
		status = getIntent().getStringExtra("Status");
		orderType = getIntent().getStringExtra("orderType");
		// Both preference files are opened whatever the mode; type decides which one initView and
		// saveData use.
		shared_overseas_shipping_info = getSharedPreferences("OverseasPartsShipping", Context.MODE_PRIVATE);
		shared_overseas_create_info = getSharedPreferences("OverseasPartsCreate", Context.MODE_PRIVATE);
		 // The lists load before initView runs, because initView converts stored codes to names
		 // with them.
		 Demandlist = CommonUtils.getDataBaseData(context,"strClass", "=","ZFSVD_DEMAND");// Demand Type
		 CountryList= CommonUtils.getDataBaseData(context,"strClass", "=","COUNTRY");// 国家
		 YRegionList= CommonUtils.getDataBaseData(context,"strClass", "=","YREGION");// 大区
		 UnitList= CommonUtils.getDataBaseData(context,"strClass", "=","ZEHD_DIVISION");// 单位
		 CurrencyList= CommonUtils.getDataBaseData(context,"strClass", "=","WAERS");// 币种
		 PaymentList= CommonUtils.getDataBaseData(context,"strClass", "=","YPREPAYMENT1");// 付款方式
		 EccList= CommonUtils.getDataBaseData(context,"strClass", "=","PMNTTRMS");// ECC付款条件
		 PurchaseList= CommonUtils.getDataBaseData(context,"strClass", "=","ZFSVD_CGTYPE");// 采购类型

		initView();

	}

	/**
	 * Runs partnerInfo through CommonUtils.To_String, parses it with Gson as a JSON array of
	 * objects, and scans every entry. partnerFct 00000001 sets the sold-to-party name and number,
	 * and 00000015 sets the contact name and number. Later matches overwrite earlier ones: for two
	 * 00000001 entries with partnerNo A and then B, SoldToPartycode ends as B. Entries with any
	 * other partnerFct are skipped.
	 */
	private void getPartnerInfo(String partnerInfo) {
		 list = new Gson().fromJson(CommonUtils.To_String(partnerInfo), new TypeToken<List<Map<String, Object>>>() {
		}.getType());
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = new HashMap<>();
			 map = list.get(i);
			if(CommonUtils.To_String(map.get("partnerFct")).equals("00000001")){//售达方 00000001
				SoldToPartyname = CommonUtils.To_String(map.get("partnerName"));
				SoldToPartycode = CommonUtils.To_String(map.get("partnerNo"));
			}else if(CommonUtils.To_String(map.get("partnerFct")).equals("00000015")){//联系人
				Contactname = CommonUtils.To_String(map.get("partnerName"));
				Contactcode = CommonUtils.To_String(map.get("partnerNo"));
			}
		}

	}
	/**
	 * Writes one string with apply, which commits asynchronously. Each call opens its own editor,
	 * so saveData issues one apply per key.
	 */
	private void putSharedData(SharedPreferences spf, final String key, final String value) {
		spf.edit().putString(key, value).apply();
	}
	/**
	 * Copies the form back into the same preference file that initView read from. The text boxes
	 * and request date are written by text, and the pick-list fields by their tag code. Only the
	 * keys listed here are written; sold-to-party, contact, sales organization and region are left
	 * as stored.
	 */
	private void saveData(){
		if(type.equals("details")){
			putSharedData(shared_overseas_shipping_info, "Description",CommonUtils.To_String(Orderdescription.getText()));
			putSharedData(shared_overseas_shipping_info, "Note",CommonUtils.To_String(Notes.getText()));
			putSharedData(shared_overseas_shipping_info, "Purchasetype",CommonUtils.To_String(PurchaseType.getTag()));
			putSharedData(shared_overseas_shipping_info, "Country",CommonUtils.To_String(country.getTag()));
			putSharedData(shared_overseas_shipping_info, "Unit",CommonUtils.To_String(unit.getTag()));
			putSharedData(shared_overseas_shipping_info, "DemandType",CommonUtils.To_String(DemandType.getTag()));

			putSharedData(shared_overseas_shipping_info, "Currency",CommonUtils.To_String(Currency.getTag()));//币种
			putSharedData(shared_overseas_shipping_info, "Payment",CommonUtils.To_String(Payment.getTag()));//付款方式
			putSharedData(shared_overseas_shipping_info, "Ecc",CommonUtils.To_String(EccPayment.getTag()));//ECC付款条件
			putSharedData(shared_overseas_shipping_info, "RequstDate",CommonUtils.To_String(txtRequestDate.getText()));//期望交货日期
		}else{
			putSharedData(shared_overseas_create_info, "Description",CommonUtils.To_String(Orderdescription.getText()));
			putSharedData(shared_overseas_create_info, "Note",CommonUtils.To_String(Notes.getText()));
			putSharedData(shared_overseas_create_info, "Purchasetype",CommonUtils.To_String(PurchaseType.getTag()));
			putSharedData(shared_overseas_create_info, "Country",CommonUtils.To_String(country.getTag()));
			putSharedData(shared_overseas_create_info, "Unit",CommonUtils.To_String(unit.getTag()));
			putSharedData(shared_overseas_create_info, "DemandType",CommonUtils.To_String(DemandType.getTag()));

			putSharedData(shared_overseas_create_info, "Currency",CommonUtils.To_String(Currency.getTag()));//币种
			putSharedData(shared_overseas_create_info, "Payment",CommonUtils.To_String(Payment.getTag()));//付款方式
			putSharedData(shared_overseas_create_info, "Ecc",CommonUtils.To_String(EccPayment.getTag()));//ECC付款条件
			putSharedData(shared_overseas_create_info, "RequstDate",CommonUtils.To_String(txtRequestDate.getText()));//期望交货日期
			LogTool.e("sssssssss"+shared_overseas_create_info.getString("SoldToPartyname",""));
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		saveData();
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
			case R.id.backBtn:// 返回键
				// Saves before finish so the edits reach preferences when the user leaves through
				// the on-screen back button.
				saveData();
				finish();
				break;
			case R.id.Layoutdaqu://大区 YREGION

				i = new Intent();
				i.setClass(context, ArrayDictActivity.class);
				i.putExtra("type", "item_yregion");
				i.putExtra("title", R.string.daqu);

				startActivityForResult(i, NUM_MODIFY_YREGION);

				break;
			case R.id.LayoutCountry://国家 COUNTRY
				i = new Intent();
				i.setClass(context, ArrayDictActivity.class);
				i.putExtra("type", "item_destcountry");
				i.putExtra("title", R.string.guojia);

				startActivityForResult(i, NUM_MODIFY_COUNTRY);

				break;
			case R.id.LayoutPurchaseType://采购类型 ZFSVD_CGTYPE

				i = new Intent();
				i.setClass(context, ArrayDictActivity.class);
				i.putExtra("type", "purchase_overseas_type");
				i.putExtra("title", R.string.caigouleixing);

				startActivityForResult(i, NUM_MODIFY_PURCHASE);

				break;
			case R.id.LayoutUnit://所属单位  ZEHD_DIVISION

				i = new Intent();
				i.setClass(context, ArrayDictActivity.class);
				i.putExtra("type", "item_zehddivision");
				i.putExtra("title", R.string.suoshushiyebu);

				startActivityForResult(i, NUM_MODIFY_UNIT);

				break;
			case R.id.LayoutDemandType://需求类型 ZFSVD_DEMAND

				i = new Intent();
				i.setClass(context, ArrayDictActivity.class);
				i.putExtra("type", "item_demand");
				i.putExtra("title", R.string.xuqiuleixing);

				startActivityForResult(i, NUM_MODIFY_DEMAND);

				break;
			case R.id.LayoutContact://联系人
				i = new Intent();
				i.setClass(this, CustomerContactsListActivity.class);
				// The contact list is asked for contacts of the sold-to-party whose code is in
				// SoldToParty's tag, which is why choosing a new sold-to-party clears the contact.
				i.putExtra("bpNumber", CommonUtils.To_String(SoldToParty.getTag()));
				i.putExtra("BpType", "");
				startActivityForResult(i, NUM_MODIFY_CONTACT);
				break;
			case R.id.LayoutSoldToParty://售达方
				i = new Intent();
				i.setClass(context, OverseasPartsCustomerListActivity.class);

				startActivityForResult(i, NUM_MODIFY_SOLDTOPARTY);

				break;
			case R.id.LayoutSalesOrganization://销售组织
				i = new Intent();
				i.setClass(this, OverseasPartsSalesOrganizationActivity.class);

				// The sales organization picker receives the order type from the intent and the
				// current sold-to-party code, so it also depends on the sold-to-party.
				i.putExtra("orderType", getIntent().getStringExtra("orderType"));
				i.putExtra("customerid", CommonUtils.To_String(SoldToParty.getTag()));
				startActivityForResult(i, NUM_MODIFY_SALES);
				break;
			case R.id.LayoutCurrency://币种
				i = new Intent();
				i.setClass(context, ArrayDictActivity.class);
				i.putExtra("type", "item_currency");
				i.putExtra("title", R.string.bizhong);

				startActivityForResult(i, NUM_MODIFY_CURRENCY);

				break;
			case R.id.LayoutPayment://付款方式
				i = new Intent();
				i.setClass(context, ArrayDictActivity.class);
				i.putExtra("type", "item_payment");
				i.putExtra("title", R.string.fukuanfangshi);

				startActivityForResult(i, NUM_MODIFY_PAYMENT);

				break;
			case R.id.LayoutEccPayment://ECC付款条件
				i = new Intent();
				i.setClass(context, ArrayDictActivity.class);
				i.putExtra("type", "item_paymentterms");
				i.putExtra("title", R.string.zhifutiaokuan);

				startActivityForResult(i, NUM_MODIFY_PAYMENTTERMS);

				break;
			case R.id.LayoutRequestDate://期望交货日期
				// The date is picked in place by CommonUtils.setTextViewDate on txtRequestDate. No
				// request code is used, and nothing for it comes through onActivityResult.
				CommonUtils.setTextViewDate(context, txtRequestDate);
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTool.d("requestCode " + requestCode);

		if (data == null) {
			return;
		}
		Bundle b = data.getExtras(); // data为B中回传的Intent
		HashMap<String, Object> map = new HashMap<>();
		switch (requestCode) {
			// A new sold-to-party clears the contact and the sales organization, because both of
			// those pickers are driven by the sold-to-party code.
			case NUM_MODIFY_SOLDTOPARTY:
				// The partner pickers return BpNumber and PartnerName extras, while the dictionary
				// pickers return code and name.
				SoldToParty.setTag(CommonUtils.To_String(data.getStringExtra("BpNumber")));//售达方uid
				SoldToParty.setText(CommonUtils.To_String(data.getStringExtra("PartnerName")));//售达方名称

				Contact.setTag("");//售达方联系人
				Contact.setText("");
				SalesOrganization.setTag("");//销售组织
				SalesOrganization.setText("");
				break;
			case NUM_MODIFY_CONTACT:
				Contact.setTag(CommonUtils.To_String(data.getStringExtra("BpNumber")));//售达方联系人uid
				Contact.setText(CommonUtils.To_String(data.getStringExtra("PartnerName")));//售达方联系人名称
				break;
			// ArrayDictActivity and the sales organization picker both return their choice as code
			// and name extras.
			case NUM_MODIFY_YREGION:
				daqu.setTag(CommonUtils.To_String(data.getStringExtra("code")));//大区ID
				daqu.setText(CommonUtils.To_String(data.getStringExtra("name")));//大区名称
				break;
			case NUM_MODIFY_COUNTRY:
				country.setTag(CommonUtils.To_String(data.getStringExtra("code")));//国家ID
				country.setText(CommonUtils.To_String(data.getStringExtra("name")));//国家名称
				break;
			case NUM_MODIFY_UNIT:
				unit.setTag(CommonUtils.To_String(data.getStringExtra("code")));//单位ID
				unit.setText(CommonUtils.To_String(data.getStringExtra("name")));//单位名称
				break;
			case NUM_MODIFY_DEMAND:
				DemandType.setTag(CommonUtils.To_String(data.getStringExtra("code")));//DemandTypeID
				DemandType.setText(CommonUtils.To_String(data.getStringExtra("name")));//DemandType名称
				break;
			case NUM_MODIFY_SALES:
				SalesOrganization.setTag(CommonUtils.To_String(data.getStringExtra("code")));//销售组织ID
				SalesOrganization.setText(CommonUtils.To_String(data.getStringExtra("name")));//销售组织名称
				break;
			case NUM_MODIFY_CURRENCY:
				Currency.setTag(CommonUtils.To_String(data.getStringExtra("code")));//币种ID
				Currency.setText(CommonUtils.To_String(data.getStringExtra("name")));//币种名称
				break;
			case NUM_MODIFY_PAYMENT:
				Payment.setTag(CommonUtils.To_String(data.getStringExtra("code")));//付款方式ID
				Payment.setText(CommonUtils.To_String(data.getStringExtra("name")));//付款方式名称
				break;
			case NUM_MODIFY_PAYMENTTERMS:
				EccPayment.setTag(CommonUtils.To_String(data.getStringExtra("code")));//ECC付款条件ID
				EccPayment.setText(CommonUtils.To_String(data.getStringExtra("name")));//ECC付款条件名称
				break;
			case NUM_MODIFY_PURCHASE:
				PurchaseType.setTag(CommonUtils.To_String(data.getStringExtra("code")));//采购类型ID
				PurchaseType.setText(CommonUtils.To_String(data.getStringExtra("name")));//采购类型名称
				break;
		}

	}

	/**
	 * Empty IWaitParent hook; nothing on this screen reacts to it.
	 */
	@Override
	public void activityFinish() {
	}

	/**
	 * Empty IWaitParent hook; a cancelled wait dialog changes nothing here.
	 */
	@Override
	public void waitDialogCanced() {

	}
}
