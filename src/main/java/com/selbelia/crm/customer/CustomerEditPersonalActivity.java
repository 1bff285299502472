/*
 * Edits an individual customer's record. It loads either a draft saved on the device or the
 * server's account detail, fills the form, lets the user change fields and contacts, and then
 * saves a local draft or submits the changes to the server. QueryThread does the loading: it reads
 * the draft through DBManager, or else calls getData, whose reply arrives in getNewRfcData. Both
 * paths store the result in the map and dataList fields and post mUpdateResults, and
 * updateResultsInUi builds the form from those fields. The application's isInternal flag picks one
 * of two form variants, each with its own fields, keys and checks. getPersonalDataList turns the
 * form into parameter rows that both the draft save and UploadThread use, and commitResultsInUi
 * reports the outcome of a submit.
 */
package com.selbelia.crm.customer;

import static com.selbelia.crm.common.utils.CommonUtils.To_String;
import static com.selbelia.crm.common.utils.CommonUtils.getDropValue;
import static com.selbelia.crm.common.utils.CommonUtils.getStringFromKey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DBManager;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.adapter.CustomerSimpleAdapter;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click, touch, wait-dialog and contact-list listener, so one onClick
 * switch and listBtnClick handle every event. onCreate and initView bind only a few views; most
 * are bound in updateResultsInUi after the data arrives, so code that reads those fields depends
 * on that method having run.
 */
public class CustomerEditPersonalActivity extends BastActivity implements  View.OnClickListener, IWaitParent, View.OnTouchListener, IListHadCheckboxParent{

	private Context context;
	/**
	 * Comes from the "bpNumber" intent extra. It is the key for the local draft in DBManager and
	 * is sent to the server as BP_NUMBER when loading and as EsBpnumber when submitting.
	 */
	private String bpNumber;

	private EditText customer_name;
	private EditText customer_tel;

	private Spinner Source;
	private TextView Source_get;
	private LinearLayout Source_layout;

	private Spinner Stagement;
	private TextView Stagement_get;
	private LinearLayout Stagement_layout;

	private TextView Nationality_acc;
	private TextView Nationality_acc_get;
	private LinearLayout Nationality_layout;

	private TextView Region_get;
	private TextView Region;
	private LinearLayout Region_layout;

	private TextView City_get;
	private TextView City;
	private LinearLayout City_layout;

	private EditText Address;

	private TextView LanguText;
	private EditText Langu;
	private TextView langu_get;
	private LinearLayout langu_layout;

	private EditText type;
	private LinearLayout type_layout;
	private EditText majorbusb;
	private LinearLayout majorbusb_layout;
	private EditText majorbusbbc;
	private LinearLayout majorbusbbc_layout;
	private TextView Birthdate_get;

	private Spinner Salesarea;
	private EditText Agent;
	private Spinner Division;
	private Spinner Accounttype;
	private Spinner MajorBus;
	private EditText Taxpermit;
	private EditText Personalid;
	private EditText Birthpl;
	private EditText Birthdate;
	private EditText SmtpAddr;
	private TextView Sex;

	private ListView glrlbListView;
	private Button addGlrBtn;

	/**
	 * Required-mark label beside the personal id. updateResultsInUi and the country picker change
	 * its text or visibility according to the country tag, and the stage listener rewrites it by
	 * stage code.
	 */
	TextView personalIdStar;

	private View detail_include;

	/**
	 * Raw contact rows as loaded, taken either from the draft's "ContactList" or from the server's
	 * ET_CONTACT. updateResultsInUi copies them into glrList, which is the list the adapter
	 * actually shows and edits.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Rows bound to the contact ListView, keyed by the lxr* names that the adapter maps to row
	 * views. updateResultsInUi recreates it on every call. The add button, row deletion and picker
	 * results change it in place and then notify simpleAdapter.
	 */
	private List<Map<String, Object>> glrList;//联系人
	/**
	 * Filled by getPersonalDataList with one server-shaped row per contact. btnSave empties it
	 * first and then stores it as the draft's "ContactList", so a reload feeds the same keys back
	 * into updateResultsInUi.
	 */
	private List<Map<String, Object>> contactList = new ArrayList<Map<String, Object>>();
	/**
	 * Customer header fields from the draft's "CustomerTopInfo" or from the server. It stays null
	 * until loading finishes, and becomes an empty map when the server reply lacks ES_INDIVIDACC.
	 */
	private Map<String, Object> map;//个人详细
	private BaseAdapter simpleAdapter;

	/**
	 * Keys inside each drop-down row map: DATA_KEY holds the code that is sent to the server, and
	 * DATA_DESC holds the text that is shown in the spinner.
	 */
	private static final String DATA_KEY = "strDomva";
	private static final String DATA_DESC = "strDtext";

	private List<DropData> sourceList;
	private List<DropData> stagementList;
	private List<DropData> accTypeList;
	private List<DropData> accTypezhList;
	private List<DropData> divisionList;
	private List<DropData> majorList;
	private List<DropData> salesareaList;
	private List<DropData> majorbcList;
	/**
	 * Built in commitResultsInUi by joining country, region, city and address, and returned as the
	 * "address" extra in activityFinish.
	 */
	private String UpdateAddress;//记录客户最后修改地址
	/**
	 * Stage code of the loaded record, taken from "CrmStagement" in a draft or from "Stagement" in
	 * a server reply. It starts empty so that the equals checks in updateResultsInUi work before
	 * anything is loaded.
	 */
	private String CrmStagement = "";//阶段
	/**
	 * Header part of the draft. btnSave clears it and refills it through getPersonalDataList, and
	 * getPersonalDataList also adds the shared fields into it on every submit.
	 */
	private Map<String, Object> customerTopInfo = new HashMap<String, Object>();
	/**
	 * Written by UploadThread and read by commitResultsInUi. A null value means the batch call
	 * itself failed, and "0" means the last returned row succeeded.
	 */
	private String EvSubrc;
	private String message;
	/**
	 * Set only after a successful submit in the internal variant. activityFinish returns the
	 * edited name, phone and address to the caller only while this is true.
	 */
	private boolean SubmitSucessflag = false;
	/**
	 * True when the form came from a local draft. It picks the ZzmajorBusd key, which
	 * getPersonalDataList writes, over the server's MajorBusd key when filling the
	 * industry-supplement field.
	 */
	private boolean havesavedata = false;

	//创建线程获取本地保存或服务器端信息
	class QueryThread implements Runnable{
		@Override
		public void run() {
			try {
				// Runs on a worker thread, so the database read does not block the UI. A draft
				// saved for this bpNumber takes priority over the server copy.
				DBManager manager = new DBManager(context);
				Map<String,Object> map = new HashMap<String, Object>();
				map = manager.queryCustomerInfo(bpNumber);
				// With no draft, getData only sends the request. The form is filled later, when
				// getNewRfcData receives the reply with tag 0 and posts mUpdateResults itself.
				if (map == null) {
					havesavedata = false;
					getData();   //客户详细接口
				} else {
					havesavedata = true;
					// Unpacks the two entries that btnSave wrote. The stage is read from the
					// "CrmStagement" key that btnSave adds on top of the form fields.
					CustomerEditPersonalActivity.this.map = (Map<String, Object>) map.get("CustomerTopInfo");
					CrmStagement = To_String(CustomerEditPersonalActivity.this.map.get("CrmStagement"));//阶段
					dataList = (List<Map<String, Object>>) map.get("ContactList");
					mHandler.post(mUpdateResults);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		// When map or dataList is null, an error toast appears but the method keeps going. The
		// header and field setup is skipped while map is null, and the contact list ends up empty
		// while dataList is null.
		if(this.map == null || this.dataList == null){
			ToastTool.showLongBigToast(this.context, R.string.jiekouqingqiucuowu);
		}
		// A fresh list replaces glrList on each call, so any contact rows added since the last
		// load are dropped if this method runs again.
		glrList = new ArrayList<Map<String, Object>>();
		Nationality_acc = (TextView) findViewById(R.id.Nationality_acc);//国家
		Nationality_acc_get = (TextView) findViewById(R.id.Nationality_acc_get);
		//头视图
		if(this.map != null){
			TextView textView = (TextView) findViewById(R.id.item_customer_number);
			//客户编号
			if(this.map.containsKey("BpNumber_input")){
				textView.setText(To_String(map.get("BpNumber_input")));
			}else{
				textView.setText(To_String(this.map.get("EsBpnumber")));
			}

			//国家
			String Nationality = "";
			// The country code goes into the tag and the label into the text. getStringFromKey
			// maps the code through R.array.country, and later logic and the submit checks read
			// the tag.
			if(this.map.containsKey("Nationality_acc")){
				Nationality_acc.setTag(this.map.get("Nationality_acc"));
				Nationality = To_String(this.map.get("Nationality_acc"));
			}else{//国际版中无此字段
				Nationality_acc.setTag(this.map.get("Country"));
				Nationality = To_String(this.map.get("Country"));
			}
			Nationality_acc.setText(getStringFromKey(context, R.array.country, Nationality));
			
			//国内版与国际版客户名称字段不统一
			if(this.map.containsKey("PartnerName_acc")){
				String strname = To_String(this.map.get("PartnerName_acc"));
				String strname2 = To_String(this.map.get("NameFirst"));//firstname
				customer_name.setText(strname2+ " " + strname);
			}else{//国际版名称合并为一个字段
				String strname = To_String(this.map.get("NameLast"));
				customer_name.setText(strname);
			}
			//国内版和国际版字段名称不一致
			if(this.map.containsKey("MobNumber_acc")){
				String tel = To_String(this.map.get("MobNumber_acc"));
				customer_tel.setText(tel);
			}else{
				String tel = To_String(this.map.get("Mobilenum"));
				customer_tel.setText(tel);
			}

		Source = (Spinner)findViewById(R.id.Source);//客户来源
		Source_get = (TextView)findViewById(R.id.Source_get);
		// Spinner options are local dictionary rows whose strClass equals ZD_SOURCE, or
		// ZD_STAGEMENT for the stage. The stored value is passed in so the spinner can start on
		// it.
		sourceList = CommonUtils.getDataBaseData(this.context, "strClass", "=", "ZD_SOURCE");
		initSpinnerControl(this.context,Source, sourceList, To_String(this.map.get("Source")));

		Stagement = (Spinner)findViewById(R.id.Stagement);//客户阶段
		Stagement_get = (TextView)findViewById(R.id.Stagement_get);
		// The stage listener rewrites the required marks for personal id, birth date and address
		// each time the stage selection changes.
		Stagement.setOnItemSelectedListener(new personalStagementSelectedListener());
		stagementList = CommonUtils.getDataBaseData(this.context, "strClass", "=", "ZD_STAGEMENT");
		initSpinnerControl(this.context,Stagement, stagementList, To_String(this.map.get("Stagementt")));

		Region = (TextView)findViewById(R.id.Region);//区域
		Region_get = (TextView)findViewById(R.id.Region_get);
		
		City = (TextView)findViewById(R.id.City);//城市
		City_get = (TextView)findViewById(R.id.City_get);
	
		Address = (EditText)findViewById(R.id.AddressEdit);
		// In the internal variant, the country tag decides which city input is used. "CN" shows
		// the isInternal2 block with the picker-driven City view. Any other country shows
		// isForeignEdit, rebinds City to the free-text ForeignCityEdit, and locks it at stage 002.
		// Later code reads whichever view City points to.
		if(SanyCrmApplication.isInternal()){
			String Country = To_String(Nationality_acc.getTag());
			if ("CN".equals(Country)) {
				LinearLayout CityLayout = (LinearLayout)findViewById(R.id.isForeignEdit);
				CityLayout.setVisibility(View.GONE);
				LinearLayout CityLayout2 = (LinearLayout)findViewById(R.id.isInternal2);
				CityLayout2.setVisibility(View.VISIBLE);
				personalIdStar.setText(R.string.isneed);
			}else{
				City = (TextView)findViewById(R.id.ForeignCityEdit);
				LinearLayout CityLayout = (LinearLayout)findViewById(R.id.isForeignEdit);
				CityLayout.setVisibility(View.VISIBLE);
				LinearLayout CityLayout2 = (LinearLayout)findViewById(R.id.isInternal2);
				CityLayout2.setVisibility(View.GONE);
				personalIdStar.setText("");
				if(CrmStagement.equals("002")) {
					City.setEnabled(false);//城市不可编辑
				}
			}
		}
	
		//客户来源
		Source.setTag(To_String(this.map.get("Source")));
		Stagement.setTag(To_String(this.map.get("Stagementt")));
		Region.setTag(To_String(this.map.get("Region")));
		Region.setText(getStringFromKey(context, R.array.province, To_String(this.map.get("Region"))));//区域
		City.setText(To_String(this.map.get("City")));//城市
		// Removes leading and trailing runs of ideographic spaces, ASCII spaces, asterisks and
		// pipes, and leaves inner characters alone. For example, "  *12 Road|" becomes "12 Road".
		Address.setText((To_String(this.map.get("Address"))).replaceAll("^[　*| *]*", "").replaceAll("[　*| *]*$", ""));//地址
		
		Nationality_layout = (LinearLayout)findViewById(R.id.Nationality_acc_layout);
		Region_layout = (LinearLayout)findViewById(R.id.Region_layout);
		City_layout = (LinearLayout)findViewById(R.id.City_layout);
		Source_layout = (LinearLayout)findViewById(R.id.Source_layout);
		Stagement_layout = (LinearLayout)findViewById(R.id.Stagement_layout);
		// Only these three rows get click listeners here. Source and Stagement are spinners and
		// open their own drop-downs.
		Nationality_layout.setOnClickListener(this);
		Region_layout.setOnClickListener(this);
		City_layout.setOnClickListener(this);
		
		
		if(SanyCrmApplication.isInternal()){
			Langu = (EditText)this.findViewById(R.id.Langu);
			type = (EditText)this.findViewById(R.id.type);//客户类型
			majorbusb = (EditText)this.findViewById(R.id.majorbusb);//主营行业
			majorbusbbc = (EditText)this.findViewById(R.id.majorbusbbc);//主营行业补充
			Birthdate = (EditText)this.findViewById(R.id.Birthdate);
			Personalid = (EditText)this.findViewById(R.id.Personalid);
			Birthpl = (EditText)this.findViewById(R.id.Birthpl);
			Birthdate_get = (TextView)findViewById(R.id.Birthdate_get);
			langu_get = (TextView)findViewById(R.id.Langu_get);
			Birthday_layout = (LinearLayout)findViewById(R.id.Birthday_layout);
			langu_layout = (LinearLayout)findViewById(R.id.langu_layout);
			type_layout = (LinearLayout)findViewById(R.id.type_layout);
			majorbusb_layout = (LinearLayout)findViewById(R.id.majorbusb_layout);
			majorbusbbc_layout = (LinearLayout)findViewById(R.id.majorbusbbc_layout);
			// These dictionary lists only turn stored codes into labels through getDropValue. Each
			// text view shows the label and its tag keeps the code, which getPersonalDataList
			// sends.
			majorbcList = CommonUtils.getDataBaseData(this.context, "strClass", "=", "ZD_MAJOR_BUSD");//主营行业补充
			majorbcList=CommonUtils.getDataBaseData(majorbcList, "");
			accTypezhList = CommonUtils.getDataBaseData(this.context, "strClass", "=", "ZD_ACCOUNTTYPE");//客户类型
			accTypezhList=CommonUtils.getDataBaseData(accTypezhList, "");
			majorList = CommonUtils.getDataBaseData(this.context, "strClass", "=", "ZD_MAJOR_BUS");//主营行业
			majorList=CommonUtils.getDataBaseData(majorList, "");
			type.setOnClickListener(this);
			majorbusb.setOnClickListener(this);
			majorbusbbc.setOnClickListener(this);
			type.setTag(To_String(this.map.get("Accounttype")));
			// Missing "Accounttype", "MajorBus" and "Langu" values are read as empty strings
			// here.
			type.setText(To_String(getDropValue(To_String(this.map.get("Accounttype")),accTypezhList)));//客户类别
			majorbusb.setTag(To_String(this.map.get("MajorBus")));
			majorbusb.setText(To_String(getDropValue(To_String(this.map.get("MajorBus")),majorList)));//主营行业
			// Drafts keep the industry supplement under ZzmajorBusd and server replies use
			// MajorBusd, so havesavedata decides which key to read.
			if(havesavedata == false){
				majorbusbbc.setTag(To_String(this.map.get("MajorBusd")));
				majorbusbbc.setText(To_String(getDropValue(To_String(this.map.get("MajorBusd")),majorbcList)));//主营行业补充
			}else {
				majorbusbbc.setTag(To_String(this.map.get("ZzmajorBusd")));
				majorbusbbc.setText(To_String(getDropValue(To_String(this.map.get("ZzmajorBusd")),majorbcList)));//主营行业补充
			}
			Langu.setTag(this.map.get("Langu"));
			Langu.setText(getStringFromKey(this.context, R.array.language, To_String(this.map.get("Langu"))));	//语言

			// 生日，年月日进行拼接
			String dateStr = "";
			// GregorianCalendar months are zero-based, hence the +1. Year 1990, MONTH 0 and day 5
			// become "1990-1-5", which getPersonalDataList splits back into a calendar on submit.
			if(map.get("Birthdate") != null){
				GregorianCalendar birthday = (GregorianCalendar) this.map.get("Birthdate");
				dateStr = birthday.get(GregorianCalendar.YEAR)+"-"+(birthday.get(GregorianCalendar.MONTH)+1)
						+"-"+birthday.get(GregorianCalendar.DAY_OF_MONTH);
			}
			
			// Looks up the region, city and address views again and repeats the country check.
			// This pass sets personalIdStar's visibility, where the earlier pass set its text.
			Region = (TextView)findViewById(R.id.Region);//区域
			City = (TextView)findViewById(R.id.City);//城市
			Address = (EditText)findViewById(R.id.AddressEdit);//地址
			if(SanyCrmApplication.isInternal()){//国内版
				String Country = To_String(Nationality_acc.getTag());
				if ("CN".equals(Country)) {
					LinearLayout CityLayout = (LinearLayout)findViewById(R.id.isForeignEdit);
					CityLayout.setVisibility(View.GONE);
					LinearLayout CityLayout2 = (LinearLayout)findViewById(R.id.isInternal2);
					CityLayout2.setVisibility(View.VISIBLE);
					personalIdStar.setVisibility(View.VISIBLE);
				}else{
					City = (TextView)findViewById(R.id.ForeignCityEdit);
					LinearLayout CityLayout = (LinearLayout)findViewById(R.id.isForeignEdit);
					CityLayout.setVisibility(View.VISIBLE);
					LinearLayout CityLayout2 = (LinearLayout)findViewById(R.id.isInternal2);
					CityLayout2.setVisibility(View.GONE);
					personalIdStar.setVisibility(View.INVISIBLE);
				}
			}
			Birthdate.setText(dateStr);//生日编辑
			Personalid.setText(To_String(this.map.get("Personalid")));//编号
			// The length filter stops typing at 18 characters, which is the exact length the
			// submit check requires at stage 002.
			Personalid.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
			Birthpl.setText(To_String(this.map.get("Birthpl")));//出生地

			Langu.setOnClickListener(this);
			Birthdate.setOnClickListener(this);

			// Stage "001" makes every field editable. Stage "002" disables them all and gives them
			// the read-only border. Any other code leaves each view in its layout's default state.
			if(CrmStagement.equals("001")){
				customer_name.setBackgroundResource(R.drawable.table_cell_selector);
				customer_tel.setBackgroundResource(R.drawable.table_cell_selector);
				customer_name.setEnabled(true);
				customer_tel.setEnabled(true);
				Address.setEnabled(true);
				Source.setClickable(true);
				Stagement.setClickable(true);
				Nationality_layout.setClickable(true);
				Region_layout.setClickable(true);
				City_layout.setClickable(true);
				Personalid.setEnabled(true);
				Birthpl.setEnabled(true);
				Birthdate.setEnabled(true);
				Langu.setEnabled(true);
				type.setEnabled(true);
				type.setClickable(true);
				majorbusb.setEnabled(true);
				majorbusb.setClickable(true);
				majorbusbbc.setEnabled(true);
				majorbusbbc.setClickable(true);

			}else if(CrmStagement.equals("002")){
				Source.setClickable(false);
				Stagement.setClickable(false);
				Nationality_layout.setClickable(false);
				Region_layout.setClickable(false);
				City_layout.setClickable(false);
				customer_name.setEnabled(false);
				customer_tel.setEnabled(false);
				Address.setEnabled(false);
				Personalid.setEnabled(false);
				Birthpl.setEnabled(false);
				Birthdate.setEnabled(false);
				Langu.setEnabled(false);
				type.setEnabled(false);
				type.setClickable(false);
				majorbusb.setEnabled(false);
				majorbusb.setClickable(false);
				majorbusbbc.setEnabled(false);
				majorbusbbc.setClickable(false);

				type_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
				majorbusb_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
				majorbusbbc_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
				type.setBackgroundResource(R.drawable.background_read_border_twoitem);
				TextView type_get = (TextView)findViewById(R.id.type_get);
				type_get.setBackgroundResource(R.drawable.background_read_border_twoitem);
				majorbusb.setBackgroundResource(R.drawable.background_read_border_twoitem);
				TextView majorbusb_get = (TextView)findViewById(R.id.majorBus_get);
				majorbusb_get.setBackgroundResource(R.drawable.background_read_border_twoitem);
				majorbusbbc.setBackgroundResource(R.drawable.background_read_border_twoitem);
				TextView majorbusbbc_get = (TextView)findViewById(R.id.majorBusbc_get);
				majorbusbbc_get.setBackgroundResource(R.drawable.background_read_border_twoitem);

				Source.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Source_get.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Stagement.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Stagement_get.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Nationality_acc.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Nationality_acc_get.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Region.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Region_get.setBackgroundResource(R.drawable.background_read_border_twoitem);
				City.setBackgroundResource(R.drawable.background_read_border_twoitem);
				City_get.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Personalid.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Birthpl.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Birthdate.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Langu.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Address.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Source_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Stagement_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Nationality_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Region_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
				City_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Birthday_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
				langu_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
				Birthdate_get.setBackgroundResource(R.drawable.background_read_border_twoitem);
				langu_get.setBackgroundResource(R.drawable.background_read_border_twoitem);
				}

		}else{//国际版只用到：客户类别、国家、语言、地址、邮件、性别、营销范围、部门、代写机构、职业版块
			((TextView)findViewById(R.id.item_customer_type)).setText(R.string.kehuleibie);
			// International variant: this sets the country again through the same tag-and-label
			// rule and attaches the country and language pickers. Language uses LanguText, not
			// Langu, and results come back with request code 6.
			Nationality = "";
			if(this.map.containsKey("Nationality_acc")){
				Nationality_acc.setTag(this.map.get("Nationality_acc"));
				Nationality = To_String(this.map.get("Nationality_acc"));
			}else{//国际版中无此字段
				Nationality_acc.setTag(this.map.get("Country"));
				Nationality = To_String(this.map.get("Country"));
			}
			Nationality_acc.setText(getStringFromKey(context, R.array.country, Nationality));//国家
			((LinearLayout)findViewById(R.id.Nationality_acc_layout)).setOnClickListener(this);

			LanguText = (TextView)findViewById(R.id.LanguForeign);
			LanguText.setText(getStringFromKey(context, R.array.language, To_String(this.map.get("Langu"))));//语言
			LanguText.setTag(To_String(this.map.get("Langu")));
			((LinearLayout)findViewById(R.id.LanguForeign_layout)).setOnClickListener(this);

			SmtpAddr = (EditText)findViewById(R.id.SmtpAddr);//邮件
			Agent = (EditText)findViewById(R.id.Agent);//代写机构
			SmtpAddr.setText(To_String(this.map.get("SmtpAddr_acc")));//邮件
			Agent.setText(To_String(this.map.get("Agent")));//代写机构

			//性别
			Sex = (TextView)findViewById(R.id.Sex);
			String fenduan = "";
			// Server replies may use Sex_acc, while drafts carry Sex_acc as written by
			// getPersonalDataList or the plain Sex key.
			if(this.map.containsKey("Sex_acc")){
				fenduan = To_String(this.map.get("Sex_acc"));
			}else{
				fenduan = To_String(this.map.get("Sex"));
			}
			// Only the codes "1" and "2" are translated and kept as the tag. Any other value is
			// shown as it is, with no tag set.
			if("1".equals(fenduan) || "2".equals(fenduan)){
				Sex.setTag(fenduan);
				String Sextr = getStringFromKey(context, R.array.gender, fenduan);
				Sex.setText(Sextr);
			}else{
				Sex.setText(fenduan);
			}

			LinearLayout Sex_layout = (LinearLayout)findViewById(R.id.Sex_layout);
			Sex_layout.setOnClickListener(this);
			//营销范围
			Salesarea = (Spinner)this.findViewById(R.id.Salesarea);
			// Sales-area options are YREGION dictionary rows. The saved value is read from
			// Zzregion when present and otherwise from Salesarea, and is handed to
			// initSpinnerKeyControl as the value to select.
			salesareaList = CommonUtils.getDataBaseData(this.context, "strClass", "=", "YREGION");
			String fenduan2 = "";
			if(this.map.containsKey("Zzregion")){
				fenduan2 = To_String(this.map.get("Zzregion"));
			}else{
				fenduan2 = To_String(this.map.get("Salesarea"));
			}
			initSpinnerKeyControl(context,Salesarea, CommonUtils.getDataBaseData(salesareaList, ""), fenduan2);
			//部门
			Division = (Spinner) findViewById(R.id.Division);
			divisionList = CommonUtils.getDataBaseData(this.context, "strClass", "=", "ZZDIVISION");
			initSpinnerKeyControl(context,Division, CommonUtils.getDataBaseData(divisionList, ""),To_String(this.map.get("Division")));
			Accounttype = (Spinner) findViewById(R.id.Accounttype);
			accTypeList = CommonUtils.getDataBaseData(this.context, "strClass", "=", "ZD_ACCO_CATE");
			initSpinnerKeyControl(context,Accounttype, CommonUtils.getDataBaseData(accTypeList, ""), To_String(this.map.get("ZzaccoCate")));
			//主营行业（职业版块）
			MajorBus = (Spinner) findViewById(R.id.MajorBuss);
			majorList = CommonUtils.getDataBaseData(this.context, "strClass", "=", "ZD_MAJOR_BUS");
			initSpinnerKeyControl(context,MajorBus, CommonUtils.getDataBaseData(majorList, ""), To_String(this.map.get("MajorBus")));
		}
		}

		// Turns loaded rows into adapter rows. Both variants keep BpPartner so that listBtnClick
		// can tell saved contacts from new ones. The international variant also turns the Sex and
		// Nationality codes into labels, which getPersonalDataList turns back into codes with
		// getKeyFromValue.
		if(this.dataList != null){
			for(int i=0,size=this.dataList.size(); i<size; i++){
				Map<String, Object> temp = this.dataList.get(i);
				Map<String, Object> glrMap = new HashMap<String, Object>();
				//国内版
				if (SanyCrmApplication.isInternal()) {
					glrMap.put("BpPartner", To_String(temp.get("BpPartner")));
					glrMap.put("lxrxm", To_String(temp.get("PartnerName")));
					glrMap.put("lxrsj", To_String(temp.get("MobNumber")));
					glrMap.put("lxrgxlx", To_String(temp.get("Relationshipcategory")));
				}else {
					glrMap.put("BpPartner", To_String(temp.get("BpPartner")));
					glrMap.put("lxrxm", To_String(temp.get("PartnerName")));
					glrMap.put("lxrxb",getStringFromKey(context, R.array.gender, To_String(temp.get("Sex"))));	//性别
					glrMap.put("lxrgj",getStringFromKey(context, R.array.country, To_String(temp.get("Nationality"))));	//国家
					glrMap.put("lxrsj", To_String(temp.get("MobNumber")));
					glrMap.put("lxryx", To_String(temp.get("SmtpAddr")));
					glrMap.put("lxrgddh", To_String(temp.get("TelNumber")));
				}
				glrList.add(glrMap);
			}
		}


		String[] glrForm;
		int[] glrTo;
		int listItemRes;
		// The from and to arrays pair each glrList key with a view id, position by position. For
		// example, "lxrsj" is shown in R.id.lxrsj. Each variant also uses its own row layout.
		if (SanyCrmApplication.isInternal()) {
			glrForm = new String[] { "lxrxm", "lxrsj", "lxrgxlx" };
			glrTo = new int[] { R.id.lxrxm, R.id.lxrsj, R.id.lxrgxlx };
			listItemRes = R.layout.item_customer_lxr_person_inter;
		} else {
			glrForm = new String[] { "lxrxm", "lxrxb", "lxrgj", "lxrsj", "lxryx","lxrgddh" };
			glrTo = new int[] { R.id.lxrxm, R.id.lxrxb, R.id.lxrgj, R.id.lxrsj,
					R.id.lxryx, R.id.lxrgddh };
			listItemRes = R.layout.item_customer_lxr_person_nat;
		}

		glrlbListView = (ListView) this.findViewById(R.id.glrlbListView);
		// The activity is passed in as the list parent, and its listBtnClick handles contact
		// deletion.
		simpleAdapter = new CustomerSimpleAdapter(this, glrList,
				listItemRes, glrForm,
				glrTo, this);
		glrlbListView.setAdapter(this.simpleAdapter);

			addGlrBtn = (Button) this.findViewById(R.id.addGlrBtn);
			addGlrBtn.setOnClickListener(this);

	}

	public void initView(){
		((TextView)findViewById(R.id.customer_type)).setText(R.string.gerenkehujiancheng);
		// Adds the personal base-info layout into jbxxLinearLayout. The internal variant shows
		// personalDetaiInfo. The international variant hides the internal-only blocks, shows the
		// country divider and appends item_customer_detail_edit into xxxxLinearLayout.
		View jinbuxinxiView = LayoutInflater.from(context).inflate(
				R.layout.item_customer_baseinfo_personal_edit, null);
		LinearLayout jbxxLinearLayout = (LinearLayout) findViewById(R.id.jbxxLinearLayout);
		jbxxLinearLayout.addView(jinbuxinxiView);
		if (SanyCrmApplication.isInternal()) {
			LinearLayout personalDetaiInfo = (LinearLayout)findViewById(R.id.personalDetaiInfo);
			personalDetaiInfo.setVisibility(View.VISIBLE);
			LinearLayout companyDetaiInfo = (LinearLayout)findViewById(R.id.companyDetaiInfo);
			companyDetaiInfo.setVisibility(View.GONE);
		}else {
			LinearLayout InternalLayout = (LinearLayout)findViewById(R.id.isInternal4);
			InternalLayout.setVisibility(View.GONE);
			LinearLayout InternalLayout2 = (LinearLayout)findViewById(R.id.isInternal5);
			InternalLayout2.setVisibility(View.GONE);
			LinearLayout InternalLayout3 = (LinearLayout)findViewById(R.id.isInternal6);
			InternalLayout3.setVisibility(View.GONE);
			LinearLayout InternalLayout4 = (LinearLayout)findViewById(R.id.isInternal);
			InternalLayout4.setVisibility(View.GONE);
			LinearLayout InternalLayout5 = (LinearLayout)findViewById(R.id.isInternal2);
			InternalLayout5.setVisibility(View.GONE);
			LinearLayout InternalLayout6 = (LinearLayout)findViewById(R.id.isInternalAddress);
			InternalLayout6.setVisibility(View.GONE);

			View line = findViewById(R.id.countryLine);
			line.setVisibility(View.VISIBLE);

			LinearLayout personalDetaiInfo = (LinearLayout)findViewById(R.id.personalDetaiInfo);
			personalDetaiInfo.setVisibility(View.GONE);
			LinearLayout companyDetaiInfo = (LinearLayout)findViewById(R.id.companyDetaiInfo);
			companyDetaiInfo.setVisibility(View.GONE);
			detail_include = LayoutInflater.from(
					context).inflate(
					R.layout.item_customer_detail_edit,
					null);
			LinearLayout xxxxLinearLayout = (LinearLayout) findViewById(R.id.xxxxLinearLayout);
			xxxxLinearLayout.addView(detail_include);
		}

	}


	@Override
	protected void getNewRfcData(int tag, String json) {
		super.getNewRfcData(tag, json);
		Map<String, Object> map = CommonUtils.json2Map(json);
		if(tag == 0){
			WaitTool.dismissDialog();
			// ES_INDIVIDACC is reshaped by RfcDataUtil.getNewMap with a dictionary holding
			// EsBpType. When it is missing, an empty map keeps updateResultsInUi on its non-null
			// path with blank fields.
			if(map.containsKey("ES_INDIVIDACC") && map.get("ES_INDIVIDACC") != null){
				Map proMap = (Map)map.get("ES_INDIVIDACC");
				Map dictMap = new HashMap<String, Object>();
				dictMap.put("EsBpType", proMap.get("ES_BP_TYPE"));
				this.map = RfcDataUtil.getNewMap(dictMap, proMap);
			}else{
				this.map = new HashMap<String, Object>();
			}
			// Server replies carry the stage under "Stagement". The value is stored in
			// CrmStagement before the UI update reads it.
			CrmStagement = To_String(this.map .get("Stagement"));
			if(map.get("ES_BP_TYPE") != null){
				String ES_BP_TYPE = (String) map.get("ES_BP_TYPE");
			}
			// When ET_CONTACT is missing or null, dataList keeps its previous value, which is the
			// empty list from the field initialiser on first load.
			if(map.containsKey("ET_CONTACT")){
				if(map.get("ET_CONTACT") != null) {
					this.dataList = RfcDataUtil.getNewMapList((List<Map<String, Object>>) map.get("ET_CONTACT"));
				}

			}
			mHandler.post(mUpdateResults);
		}
	}
	
	private void getData(){
		// Builds the JSON body {"IS_INPUT": {USERNAME, FLAG_F, LANGU, BP_NUMBER}} with Gson and
		// posts it under tag 0, so the reply is routed to getNewRfcData.
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		Map<String,Object> IS_INPUT = new HashMap<String,Object>();
		IS_INPUT.put("USERNAME", SanyCrmApplication.getInstance().getCurrentUserId());
			IS_INPUT.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		IS_INPUT.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		IS_INPUT.put("BP_NUMBER", this.bpNumber);
		paramsMap.put("IS_INPUT", IS_INPUT);
		String paramsStr = new Gson().toJson(paramsMap);
		this.postRfcData(0, "ZFM_R_MOB_ACCOUNT_DETAIL", paramsStr, 0, 0);
		
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before initView, which inflates layouts from it, and before
		// QueryThread opens the database with it.
		this.context = this;
		this.bpNumber = this.getIntent().getStringExtra("bpNumber");
		this.setContentView(R.layout.activity_customer_edit);
		((TextView)this.findViewById(R.id.titleContent)).setText(R.string.kehudangan);
		
		((Button)this.findViewById(R.id.backBtn)).setOnTouchListener(this);
		//提交按钮
		((Button)this.findViewById(R.id.btnSubmit)).setOnClickListener(this);
		//保存按钮
		((Button)this.findViewById(R.id.btnSave)).setOnClickListener(this);
		// initView must follow setContentView because it looks up containers in
		// activity_customer_edit and adds inflated views to them.
		this.initView();
		
		customer_name = (EditText)this.findViewById(R.id.customer_name);
		customer_tel = (EditText)this.findViewById(R.id.customer_tel);
		personalIdStar = (TextView)this.findViewById(R.id.PersonalIdStar);
		// The wait dialog stays up while QueryThread loads. getNewRfcData dismisses it on the
		// server path.
		WaitTool.showDialog(context, null,this);
		new Thread(new QueryThread()).start();

	
	}
	
	@Override
	public void onClick(View v) {
		// One Intent is created for the whole switch, and most picker cases replace it with a
		// fresh one before launching.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.btnSubmit:
			// The checks run in order and stop at the first failure with a toast, so each tap
			// reports one problem at most.
			if (CommonUtils.isEmpty(customer_name.getText())) {
				ToastTool.showLongBigToast(this.context, this.getString(R.string.hint_customer_name_null));
				return;
			}
			if (CommonUtils.isEmpty(customer_tel.getText())) {
				ToastTool.showLongBigToast(this.context, this.getString(R.string.hint_phone_null));
				return;
			}

			if (SanyCrmApplication.isInternal()) {

				// Spinner items are dictionary row maps, and a selection is valid only when its
				// DATA_DESC text is non-empty.
				Map<String, Object> sourcemap = (Map) Source.getSelectedItem();
				String Sourcetext = To_String(sourcemap.get(DATA_DESC));
				Map<String, Object> stagementmap = (Map) Stagement.getSelectedItem();
				String Stagementtext = To_String(stagementmap.get(DATA_DESC));

				if (CommonUtils.isEmpty(Sourcetext)) {
					ToastTool.showLongBigToast(this.context, this.getString(R.string.hint_customer_source_null));
					return;
				}
				if (CommonUtils.isEmpty(Stagementtext)) {
					ToastTool.showLongBigToast(this.context, this.getString(R.string.hint_customer_stage_null));
					return;
				}

				if (CommonUtils.isEmpty(Nationality_acc.getText())) {
					ToastTool.showLongBigToast(this.context, this.getString(R.string.hint_country_null));
					return;
				}
				//国内版
				if ("CN".equals(To_String(Nationality_acc.getTag()))) {
					if (CommonUtils.isEmpty(Region.getText())) {
						ToastTool.showLongBigToast(this.context, this.getString(R.string.hint_region_null));
						return;
					}
					if (CommonUtils.isEmpty(City.getText())) {
						ToastTool.showLongBigToast(this.context, this.getString(R.string.hint_city_null));
						return;
					}
				}else {
					if (CommonUtils.isEmpty(Langu.getText())) {
						ToastTool.showLongBigToast(this.context, this.getString(R.string.hint_customer_lang_null));
						return;
					}
				}
				//阶段为002时校验地址、证件号、生日
				String stageType = CommonUtils.getDropKey(Stagementtext, this.stagementList);
				if ("002".equals(stageType)) {
					if (CommonUtils.isEmpty(Address.getText())) {
						ToastTool.showLongBigToast(this.context,R.string.hint_address_null);
							return;
						}
					if (CommonUtils.isEmpty(Personalid.getText())) {
						ToastTool.showLongBigToast(this.context,R.string.hint_card_null);
							return;
						}
					if (!CommonUtils.isEmpty(Personalid.getText())) {
						if (To_String(Personalid.getText()).length() != 18) {
							ToastTool.showLongBigToast(this.context,R.string.hint_card_length);
								return;
							}
						}
					if (CommonUtils.isEmpty(Birthdate.getText())) {
						ToastTool.showLongBigToast(this.context,R.string.hint_birthdate_null);
							return;
						}
					}

				// Every contact row needs a name and a mobile number. The first row that fails
				// stops the submit.
				if (glrList.size() > 0) {
					for (int i1 = 0; i1 < glrList.size(); i1++) {
						Map<String, Object> glr = glrList.get(i1);

						if (CommonUtils.isEmpty(To_String(glr.get("lxrxm")))) {
							ToastTool.showLongBigToast(this.context,
									this.getString(R.string.hint_contactor_name_null));
							return;
						}
						if (CommonUtils.isEmpty(To_String(glr.get("lxrsj")))) {
							ToastTool.showLongBigToast(this.context,
									this.getString(R.string.hint_contactor_phone_null));
							return;
						}
					}
				}

			}else{
				if (CommonUtils.isEmpty(Nationality_acc.getText())) {
					ToastTool.showLongBigToast(this.context, this.getString(R.string.hint_country_null));
					return;
				}
				if (CommonUtils.isEmpty(Sex.getText())) {
					ToastTool.showLongBigToast(this.context, this.getString(R.string.hint_sex_null));
					return;
				}

				if (CommonUtils.isEmpty(SmtpAddr.getText())) {
					ToastTool.showLongBigToast(this.context, this.getString(R.string.hint_email_null));
					return;
				}

				if (glrList.size() > 0) {
					for (int i1 = 0; i1 < glrList.size(); i1++) {
						Map<String, Object> glr = glrList.get(i1);

						if (CommonUtils.isEmpty(To_String(glr.get("lxrxm")))) {
							ToastTool.showLongBigToast(this.context,
									this.getString(R.string.hint_contactor_name_null));
							return;
						}
						// The international variant also requires each contact's country label,
						// which is later turned into a code by getPersonalDataList.
						if (CommonUtils.isEmpty(To_String(glr.get("lxrgj")))) {
							ToastTool.showLongBigToast(this.context,
									this.getString(R.string.hint_contactor_nationality_null));
							return;
						}
						if (CommonUtils.isEmpty(To_String(glr.get("lxrsj")))) {
							ToastTool.showLongBigToast(this.context,
									this.getString(R.string.hint_contactor_phone_null));
							return;
						}
					}
				}
			}
			
			//提交
			WaitTool.showDialog(this.context, null,this);
			// The upload runs off the UI thread behind the wait dialog, and its outcome is
			// reported by commitResultsInUi.
			new Thread(new UploadThread()).start();
			break;
			
		case R.id.addGlrBtn:
			// A new row has empty values and no BpPartner, so listBtnClick lets the user delete it
			// until it has been submitted.
			Map<String, Object> glrMap = new HashMap<String, Object>();
			//国内版
			if (SanyCrmApplication.isInternal()) {
				glrMap.put("lxrxm", "");
				glrMap.put("lxrsj", "");
				glrMap.put("lxrgxlx", "");
			} else {
				glrMap.put("lxrxm", "");
				glrMap.put("lxrxb", "");
				glrMap.put("lxrgj", "");
				glrMap.put("lxrsj", "");
				glrMap.put("lxryx", "");
				glrMap.put("lxrgddh", "");
			}
			this.glrList.add(glrMap);
			this.simpleAdapter.notifyDataSetChanged();
			break;
		case R.id.majorbusb:
			// Pickers open ArrayDictActivity with a "type" and a "title". Request codes 7, 8 and 9
			// select the matching branch in onActivityResult.
			i = new Intent();
			i.setClass(this.context, ArrayDictActivity.class);
			i.putExtra("type","majorbusb");
			i.putExtra("title",R.string.zhuyinghangye);
			startActivityForResult(i, 8);
			break;
		case R.id.majorbusbbc:
			i = new Intent();
			i.setClass(this.context, ArrayDictActivity.class);
			i.putExtra("type","majorbusbbc");
			i.putExtra("title",R.string.zhuyinghangyebuchong);
			startActivityForResult(i, 9);
			break;
		case R.id.type:
			i = new Intent();
			i.setClass(this.context, ArrayDictActivity.class);
			i.putExtra("type","customertype");
			i.putExtra("title",R.string.keheleixing);
			startActivityForResult(i, 7);
			break;

		case R.id.btnSave:
			try {
				DBManager manager = new DBManager(context);
				Map<String,Object> senddata = new HashMap<String, Object>();
				Map<String,Object> temp = new HashMap<String, Object>();
				// contactList and customerTopInfo are emptied first because getPersonalDataList
				// appends into them. The name and phone are put again, and CrmStagement is added
				// so a reloaded draft restores the stage.
				contactList.removeAll(contactList);
				customerTopInfo.clear();
				this.getPersonalDataList();//联系人列表
				customerTopInfo.put("CrmStagement",CrmStagement);
				temp.put("NameLast", To_String(customer_name.getText()));
				temp.put("Mobilenum", To_String(customer_tel.getText()));
				customerTopInfo.putAll(temp);
				senddata.put("CustomerTopInfo", customerTopInfo);
				senddata.put("ContactList", contactList);//联系人

				Map<String, Object> map = new HashMap<String, Object>();
				map = manager.queryCustomerInfo(bpNumber);
				// Inserts the first draft for this bpNumber and updates it after that. Any
				// exception shows the save-failure toast.
				if (map == null) {
					manager.insertCustomerInfo(senddata,bpNumber);
				} else {
					manager.updateCustomerInfo(senddata,bpNumber);
				}
				ToastTool.showLongBigToast(context, R.string.pgjs_bccg);
			} catch (Exception e) {
				e.printStackTrace();
				ToastTool.showLongBigToast(context, R.string.hint_save_fail);
			}

			break;
		case R.id.Langu://语言
			i = new Intent();
			i.setClass(this.context, ArrayDictActivity.class);
			i.putExtra("type","language");
			i.putExtra("title",R.string.xuanzeyuyan);
			startActivityForResult(i, 3);
			break;
		case R.id.LanguForeign_layout:
			i = new Intent();
			i.setClass(this.context, ArrayDictActivity.class);
			i.putExtra("type","language");
			i.putExtra("title",R.string.xuanzeyuyan);
			startActivityForResult(i, 6);
			break;
		case R.id.Birthdate:
			CommonUtils.setTextViewDate(this, (TextView)findViewById(R.id.Birthdate));
			break;
		case R.id.Region_layout://区域
			i = new Intent();
			// The province picker opens only when the country tag is listed in
			// R.array.country_province. Any other country gets the "no province" toast instead.
			String countryCode = Nationality_acc.getTag().toString();
			String[] countryCodes = this.getResources().getStringArray(R.array.country_province);
			boolean isshi = true;//判断是否无省份信息
			for(int j = 0; j<countryCodes.length; j++){
				if(countryCode.equals(countryCodes[j])){
					i.setClass(this.context, ArrayDictActivity.class);
					i.putExtra("type","province");
					i.putExtra("title",R.string.xuanzeshengfen);
					startActivityForResult(i, 1);
					isshi = false;
				}
			}
			if (isshi) {
				ToastTool.showLongBigToast(context, this.getString(R.string.wushengfenxinxi));
			}
			break;
		case R.id.City_layout://城市
			// A province must be chosen first. Its code from the region tag is sent as parentCode
			// so the city list can depend on it.
			if (Region.getText().toString().length() == 0) {
				ToastTool.showLongBigToast(this.context, R.string.qingxianxuanzeshengfen);
				return;
			}else {
				i = new Intent();
				i.setClass(this.context, ArrayDictActivity.class);
				i.putExtra("type","city");
				i.putExtra("title",R.string.xuanzechengshi);
				String provinceCode = Region.getTag().toString();
				i.putExtra("parentCode", provinceCode);
				startActivityForResult(i, 2);
			}
			break;
		case R.id.Nationality_acc_layout://国家
			i = new Intent();
			i.setClass(this.context, ArrayDictActivity.class);
			i.putExtra("type","country");
			i.putExtra("title",R.string.xuanzeguojia);
			startActivityForResult(i, 0);
			break;
		case R.id.Taxpermit:
			i = new Intent();
			i.setClass(this.context, ArrayDictActivity.class);
			i.putExtra("type","decide");
			i.putExtra("title",R.string.yibannashuiren);
			startActivityForResult(i, 4);
			break;
		case R.id.Sex_layout:
			i = new Intent();
			i.setClass(this.context, ArrayDictActivity.class);
			i.putExtra("type","gender");
			i.putExtra("title",R.string.xingbie);
			startActivityForResult(i, 5);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without extras, such as a cancelled picker, change nothing.
		if(data != null && data.getExtras() != null){
			Bundle bundle = data.getExtras();
			if(requestCode == 0){//国家
				// A new country resets region and city because both depend on it. In the internal
				// variant it also switches the city input, as updateResultsInUi does.
				Nationality_acc.setTag(bundle.get("code").toString());
				Nationality_acc.setText(bundle.get("name").toString());
				if (SanyCrmApplication.isInternal()) {
					//国内版
					if ("CN".equals(bundle.get("code").toString())) {
						City = (TextView)findViewById(R.id.City);
						LinearLayout CityLayout = (LinearLayout)findViewById(R.id.isForeignEdit);
						CityLayout.setVisibility(View.GONE);
						LinearLayout CityLayout2 = (LinearLayout)findViewById(R.id.isInternal2);
						CityLayout2.setVisibility(View.VISIBLE);
						personalIdStar.setText(R.string.isneed);
					}else{
						City = (TextView)findViewById(R.id.ForeignCityEdit);
						LinearLayout CityLayout = (LinearLayout)findViewById(R.id.isForeignEdit);
						CityLayout.setVisibility(View.VISIBLE);
						LinearLayout CityLayout2 = (LinearLayout)findViewById(R.id.isInternal2);
						CityLayout2.setVisibility(View.GONE);
						personalIdStar.setText("");
					}

				}
				if (Region != null) {
					Region.setTag("");
					Region.setText("");
				}
				if (City != null) {
					City.setText("");
				}


			}else if(requestCode == 1){//区域
				// A new province clears the city, so a city from another province cannot remain.
				Region.setTag(bundle.get("code").toString());
				Region.setText(bundle.get("name").toString());
				City.setText("");//区域改变后，地区清空
			}else if(requestCode == 2){//城市
				City.setText(bundle.get("name").toString());
			}else if(requestCode == 3){//语言
				Langu.setTag(bundle.get("code").toString());
				Langu.setText(bundle.get("name").toString());
			}else if(requestCode == 4){//一般纳税人
				Taxpermit.setTag(To_String(bundle.get("code")));
				Taxpermit.setText(To_String(bundle.get("name")));
			}else if(requestCode == 5){//性别
				Sex.setTag(To_String(bundle.get("code")));
				Sex.setText(To_String(bundle.get("name")));
			}else if(requestCode == 6){//语言
				LanguText.setText(To_String(bundle.get("name")));
				LanguText.setTag(To_String(bundle.get("code")));
			}else if(requestCode == 999){
				// Contact pickers return a "position" extra that indexes glrList. The label is
				// stored in the row, and getPersonalDataList converts it to a code.
				int position = data.getIntExtra("position", -1);
				Map<String, Object> glrMap = this.glrList.get(position);
				glrMap.put("lxrgj", To_String(bundle.get("name")));
				this.simpleAdapter.notifyDataSetChanged();
			}else if(requestCode == 998){
				int position = data.getIntExtra("position", -1);
				Map<String, Object> glrMap = this.glrList.get(position);
				glrMap.put("lxrxb", To_String(bundle.get("name")));
				this.simpleAdapter.notifyDataSetChanged();
			}else if (requestCode == 7) {// 客户类型
				type.setTag(bundle.get("code").toString());
				type.setText(bundle.get("name").toString());
		}
			else if (requestCode == 8) {// 主营行业
				majorbusb.setTag(bundle.get("code").toString());
				majorbusb.setText(bundle.get("name").toString());
		}else if (requestCode == 9) {// 主营行业补充
			majorbusbbc.setTag(bundle.get("code").toString());
			majorbusbbc.setText(bundle.get("name").toString());
	}
		}
	}
	
	
	
	class UploadThread implements Runnable{
		@Override
		public void run() {
			// Builds one row per contact, sends them all in one batch to
			// AccountIndividualUpdateEntitySet, and collects the per-row replies in outParams.
			List<Map<String, Object>> resultList = new ArrayList<Map<String,Object>>();
			DBManager manager = new DBManager(context);

			List<Map<String, Object>> customerParams = getPersonalDataList();
			List<Map<String, Object>> outParams = new ArrayList<Map<String,Object>>();
			if(outParams.isEmpty()){
				outParams.clear();
			}
			String entitySetName = "AccountIndividualUpdateEntitySet";

			int result = NetResponseUtils.batch(context, entitySetName, customerParams, outParams);

			// With result 0, every reply row whose EvSubrc is "0" counts as a success. EvSubrc
			// keeps the last row's code, and that code alone picks the dialog. Any success deletes
			// the draft; for example, replies "0" and "0" give enforceTime 2 and the success
			// message.
			if(result == 0){
				//outParams为联系人列表
				int enforceTime = 0;//成功次数
				for (int i = 0; i < outParams.size(); i++) {
					Map<String, Object> outPrams = outParams.get(i);//联系人
					EvSubrc = To_String(outPrams.get("EvSubrc"));
					if("0".equals(EvSubrc)){
						enforceTime++;
					}else{
						message = To_String(outPrams.get("Message"));
					}
				}
				if (enforceTime == 0) {
					message = getString(R.string.customer_update_fail) + "\n" + message;
				} else {
					message = getString(R.string.customer_update_success);
					manager.deleteCustomerInfo(bpNumber);
				}

			}else if(4 == result){
				EvSubrc = null;
				message = getString(R.string.jiekouqingqiucuowu);
			}else{
				EvSubrc = null;
				message = getString(R.string.jiekouqingqiucuowu);
			}
			mHandler.post(mCommitResults);
		}
	}
	
	
	@Override
	public void commitResultsInUi() {
		super.commitResultsInUi();
		// The address is joined with no separators: country "A", region "B", city "C" and address
		// "12 Road" give "ABC12 Road".
		if (SanyCrmApplication.isInternal()) {
			UpdateAddress = To_String(Nationality_acc.getText())
					+ To_String(Region.getText())
					+ To_String(City.getText())
					+ To_String(Address.getText());
		}
		try {
			if(EvSubrc == null){
				ToastTool.showShortBigToast(this.context, this.message);;
			}else if("0".equals(EvSubrc)){//0成功
				new PromptDialog(this.context,
						this.getString(R.string.tishi), this.message,
						CustomerEditPersonalActivity.this, true).show();
				// After a successful internal submit, the local customer summary is updated with
				// the new name, phone and address, and activityFinish is allowed to return them.
				if (SanyCrmApplication.isInternal()) {
					DBManager m = new DBManager(context);
					m.updateCustomerinfo(bpNumber, To_String(customer_name.getText()),
							To_String(customer_tel.getText()), UpdateAddress);
					SubmitSucessflag = true;
				}
			}else{
				new PromptDialog(this.context,
						this.getString(R.string.tishi), this.message,
						CustomerEditPersonalActivity.this, false).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 组织服务器需要数据user、bp_number等
	public List<Map<String, Object>> getPersonalDataList() {
		// Collects the shared header fields into params from the current views, so it must run
		// after updateResultsInUi has bound them.
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("User", SanyCrmApplication.getInstance().getCurrentUserId());
		params.put("Langu_input", SanyCrmApplication.getInstance().getLanguageType());
		params.put("FlagF", SanyCrmApplication.getInstance().getVersionType());
		params.put("Type_acc", "1");	//个人为1
		params.put("EsBpnumber", this.bpNumber);
		params.put("NameLast", To_String(customer_name.getText()));
		params.put("Mobilenum", To_String(customer_tel.getText()));
		params.put("Address", To_String(Address.getText()));
		//国内版
		if (SanyCrmApplication.isInternal()) {
			//源、阶段
			Map<String, Object> sourcemap = (Map) Source.getSelectedItem();
			Map<String, Object> stagementmap = (Map) Stagement.getSelectedItem();
			String Sourcetext = To_String(sourcemap.get(DATA_DESC));
			String Stagementtext = To_String(stagementmap.get(DATA_DESC));
			// Source and stage are sent as both a code and a text. The code comes from getDropKey,
			// which looks up the selected text in the dictionary list.
			params.put("Source", CommonUtils.getDropKey(Sourcetext, this.sourceList));//客户来源
			params.put("Sourcet", Sourcetext);
			params.put("Stagement", CommonUtils.getDropKey(Stagementtext, this.stagementList));
			params.put("Stagementt", Stagementtext);//客户阶段
			//国家、区域、城市
			params.put("Nationality_acc", To_String(Nationality_acc.getTag()));
			params.put("Region", To_String(Region.getTag()));
			params.put("City", To_String(City.getText()));
			EditText v = (EditText)findViewById(R.id.Personalid);
			CharSequence paserpersonalid = v.getText();
			// Appending "" turns the editable text into a plain String before it is stored.
			paserpersonalid = paserpersonalid+"";
			params.put("Personalid", paserpersonalid);//编号

			EditText v2 = (EditText)findViewById(R.id.Birthpl);//出生地
			CharSequence paserbirthpl = v2.getText();
			paserbirthpl = paserbirthpl+"";
			params.put("Birthpl", paserbirthpl);

			EditText v3 = (EditText)findViewById(R.id.Birthdate);//出生日期
			CharSequence oServerDate = v3.getText();
			String paserbirthplstr = oServerDate.toString();
			// An empty birth date sends no Birthdate at all. For "1990-1-5" the parts become year
			// 1990, month 0 and day 5, because Calendar months are zero-based.
			if(paserbirthplstr.trim().length()>0){
				String strArr[] = paserbirthplstr.split("-");
				Calendar calendar = Calendar.getInstance();
				calendar.set(Integer.parseInt(strArr[0]), Integer.parseInt(strArr[1])-1, Integer.parseInt(strArr[2]));
				params.put("Birthdate", calendar);
			}
			String langu = To_String(Langu.getTag());//语言
			params.put("Langu",langu);
			String type = To_String(this.type.getTag());
			params.put("Accounttype",type);//客户类别
			String majorbusb = To_String(this.majorbusb.getTag());
			params.put("MajorBus",majorbusb);//主营行业
			String majorbusbbc = To_String(this.majorbusbbc.getTag());
			params.put("ZzmajorBusd",majorbusbbc);//主营行业补充
		}
		else{
			//国家
			params.put("Nationality_acc", To_String(Nationality_acc.getTag()));
			//语言
			String LanguageText = To_String(LanguText.getTag());
			params.put("Langu", LanguageText);
			
			params.put("SmtpAddr_acc", To_String(SmtpAddr.getText()));//邮件
			String Sextr = To_String(Sex.getText());//性别
			// Sex is shown as a label, so getKeyFromValue maps it back through R.array.gender. An
			// empty label is sent as "".
			if(!CommonUtils.isEmpty(Sextr)){
				Sextr = CommonUtils.getKeyFromValue(this.context, R.array.gender, Sextr);
			}else{
				Sextr = "";
			}
			params.put("Sex_acc", Sextr);
			String salesarea = "";//营销范围
			// An unselected spinner returns null, and the code then defaults to "". The same rule
			// applies to division, account category and major business below.
			Map<String, Object> salesareamap = (Map<String, Object>) this.Salesarea.getSelectedItem();
			if(salesareamap != null){
				salesarea = To_String(salesareamap.get(DATA_KEY));
			}
			params.put("Salesarea", salesarea);

			String division = "";//部门
			Map<String, Object> divisionmap = (Map<String, Object>) this.Division.getSelectedItem();
			if(divisionmap != null){
				division = To_String(divisionmap.get(DATA_KEY));
			}
			params.put("Division", division);
			params.put("Agent", ((EditText) findViewById(R.id.Agent)).getText().toString());
			String accountType = "";
			Map<String, Object> accountTypemap = (Map<String, Object>) this.Accounttype.getSelectedItem();
			if(accountTypemap != null){
				accountType = To_String(accountTypemap.get(DATA_KEY));
			}
			params.put("ZzaccoCate", accountType);

			Map<String, Object> MajorBusmap = (Map) MajorBus.getSelectedItem();//职业版块
			String MajorBust = "";
			if (MajorBusmap != null) {
				MajorBust = To_String(MajorBusmap.get(DATA_DESC));
				params.put("MajorBus", To_String(MajorBusmap.get(DATA_KEY)));
				params.put("MajorBust", MajorBust);//职业版块
			} else {
				params.put("MajorBus", "");
				params.put("MajorBust", "");
			}
		}

		// Every call copies the shared fields into customerTopInfo, which btnSave stores as the
		// draft header.
		customerTopInfo.putAll(params);

		// Each contact becomes a copy of the shared params plus its own fields. Two contacts give
		// two rows with identical header fields, and no contacts give a single header-only row.
		// Each contact row is also appended to contactList.
		if(this.glrList.size() > 0){
			for (int i = 0; i < this.glrList.size(); i++) {
				Map<String, Object> param = new HashMap<String, Object>();

				Map<String, Object> glrMap = this.glrList.get(i);
				param.putAll(params);
				if (SanyCrmApplication.isInternal()) {
					param.put("BpPartner", To_String(glrMap.get("BpPartner")));//联系人编号
					param.put("PartnerName", To_String(glrMap.get("lxrxm")));//联系人名字
					param.put("MobNumber", To_String(glrMap.get("lxrsj")));//电话
					param.put("Relationshipcategory", To_String(glrMap.get("lxrgxlx")));//职务
				}else{
					param.put("BpPartner", To_String(glrMap.get("BpPartner")));//联系人编号

					param.put("PartnerName", To_String(glrMap.get("lxrxm")));
					String lxrxb = To_String(glrMap.get("lxrxb"));
					lxrxb = CommonUtils.getKeyFromValue(this.context,R.array.gender, lxrxb);
					param.put("Sex", lxrxb);
					String lxrgj = To_String(glrMap.get("lxrgj"));
					lxrgj = CommonUtils.getKeyFromValue(this.context,R.array.country, lxrgj);
					param.put("Nationality", lxrgj);
					param.put("MobNumber", To_String(glrMap.get("lxrsj")));
					param.put("SmtpAddr", To_String(glrMap.get("lxryx")));
					param.put("TelNumber", To_String(glrMap.get("lxrgddh")));
				}
				result.add(param);
				contactList.add(param);//创建保存的联系人列表
			}
		}else{
			result.add(params);
		}

		if(result.isEmpty()){
			result.add(params);
		}
		return result;
	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public void activityFinish() {
		// Returns name, phone and address with RESULT_OK only for the internal variant after a
		// successful submit. Otherwise the activity just finishes.
		if (SanyCrmApplication.isInternal()){
			if (SubmitSucessflag) {
				Intent intent = getIntent();
				intent.putExtra("name", To_String(customer_name.getText()));
				intent.putExtra("phone", To_String(customer_tel.getText()));
				intent.putExtra("address", UpdateAddress);
				setResult(RESULT_OK, intent);
			}
		}
		this.finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch event on the back button finishes the screen, starting with the first one.
		// Returning false leaves the event unconsumed.
		if(v.getId() == R.id.backBtn){
			this.finish();
		}
		return false;
	}

	@Override
	public void listaddCostClick(String addCostInfo, String addCostPrice) {

	}

	@Override
	public void listBtnClick(String position) {
		final String tempposition = position;
		// The position arrives as a string and is parsed. Only rows with an empty BpPartner,
		// meaning contacts not yet on the server, can be deleted, through a one-item action sheet.
		if(this.glrList != null && this.glrList.size() > 0){
			final int temp = Integer.valueOf(tempposition);
			// 只有尚未保存到服务器的联系人可以删除
			if ("".equals(CommonUtils.To_String(glrList.get(temp).get("BpPartner")))){
				new ActionSheetDialog(this)
						.builder()
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.addSheetItem(getResources().getString(R.string.shanchu),
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {

										// The index is captured when the sheet opens, and the row
										// at that index is removed when the item is tapped.
										glrList.remove(temp);
										simpleAdapter.notifyDataSetChanged();
									}
								}).show();
			}


		}
	}

	@Override
	public void listCheckboxClick(int position, boolean isChecked) {
		
	}

	@Override
	public void listEdittextClick(int position, int what, String content) {
		
	}

	/**
	 * Bound in updateResultsInUi's internal branch, and used only to give the birthday row the
	 * read-only border at stage "002".
	 */
	private  LinearLayout Birthday_layout;
	//客户阶段选择监听，根据阶段显示证件号、生日、地址的必填标记
	class personalStagementSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Reads the selected row's strDomva code. "001" clears the required marks and "002"
			// sets them, matching the extra checks onClick applies at stage "002". Any other code
			// leaves the marks unchanged.
			Map<String, String> map = (Map<String, String>) arg0.getItemAtPosition(arg2);
			if ("001".equals(map.get("strDomva"))) {
				TextView PersonalIdStar = (TextView)findViewById(R.id.PersonalIdStar);
				PersonalIdStar.setText("");
				TextView BirthStar = (TextView)findViewById(R.id.BirthStar);
				BirthStar.setText("");
				TextView AddressStar = (TextView)findViewById(R.id.AddressStar);
				AddressStar.setText("");
			} else if ("002".equals(map.get("strDomva"))) {
				TextView PersonalIdStar = (TextView)findViewById(R.id.PersonalIdStar);
				PersonalIdStar.setText(R.string.isneed);
				TextView BirthStar = (TextView)findViewById(R.id.BirthStar);
				BirthStar.setText(R.string.isneed);
				TextView AddressStar = (TextView)findViewById(R.id.AddressStar);
				AddressStar.setText(R.string.isneed);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}


	
}
