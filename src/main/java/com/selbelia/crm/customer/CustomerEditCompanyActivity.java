/*
 * Loads, edits, drafts and submits one company customer, in a domestic or international layout
 * chosen by SanyCrmApplication.isInternal(). QueryThread fills map, dataList and CrmStagement from
 * a local draft when DBManager has one, otherwise from getData and the asynchronous
 * getContanctList. updateResultsInUi paints those into the widgets and into the glrList contact
 * rows. Pickers started from onClick return through onActivityResult by request code.
 * getCompanyDataList turns the form into rows that btnSave stores as a draft and UploadThread
 * batch-submits; commitResultsInUi reports the outcome and activityFinish returns the new name,
 * phone and address.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.adapter.CustomerSimpleAdapter;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 客户编辑
 */
public class CustomerEditCompanyActivity extends BastActivity implements View.OnClickListener, IWaitParent,
		View.OnTouchListener, IListHadCheckboxParent {
	/**
	 * Map key under which each spinner row map holds its code; companyStagementSelectedListener
	 * and the Accounttype read in getCompanyDataList use it, while the Salesarea and Division
	 * reads use the same literal directly.
	 */
	private static final String DATA_KEY = "strDomva";

	/**
	 * Map key for a spinner row's display text; submit validation and getCompanyDataList read the
	 * chosen Source and Stagement label through it and then turn that label back into a code with
	 * getDropKey.
	 */
	private static final String DATA_DESC = "strDtext";
	/**
	 * Contact rows as loaded, either ET_CONTACT from the remote call or ContactList from the saved
	 * draft; updateResultsInUi copies them into glrList and treats null as a failed request.
	 */
	private List<Map<String, Object>> dataList;
	/**
	 * Filled by getCompanyDataList with one merged row per contact and stored as ContactList by
	 * btnSave, which clears it first so a draft never carries rows from an earlier pass.
	 */
	private List<Map<String, Object>> contactList = new ArrayList<Map<String, Object>>();
	/**
	 * Header fields collected by getCompanyDataList plus CrmStagement, Name1 and Mobilenum;
	 * btnSave stores it under CustomerTopInfo and QueryThread reads that entry back into map.
	 */
	private Map<String, Object> customerTopInfo = new HashMap<String, Object>();
	/**
	 * Dropdown dictionaries read from the local database by strClass; the domestic branch of
	 * updateResultsInUi loads the source, stage, account type and both industry lists, the
	 * international branch loads sales area, division, position and account category.
	 */
	private List<DropData> salesareaList;
	private List<DropData> divisionList;
	private List<DropData> joberList; // 联系人职位
	private List<DropData> majorList; // 主要行业
	private List<DropData> majorbcList; // 主要行业补充说明
	private List<DropData> accTypeList;
	private List<DropData> sourceList; // 来源
	private List<DropData> stagementList; // 阶段
	private List<DropData> accTypezhList;

	/**
	 * Customer header being edited, from the server detail call or from the draft's
	 * CustomerTopInfo; the two sources use different keys, so updateResultsInUi checks containsKey
	 * before choosing between pairs such as Nationality_acc and Country.
	 */
	private Map<String, Object> map;
	private Context context;
	/**
	 * Only inflated for the international layout in initView, and only read in the international
	 * branch of updateResultsInUi to find its Address field, so the two branches must stay
	 * aligned.
	 */
	private View detail_include;
	/**
	 * Customer number from the launching intent; it keys the server queries, every submitted row
	 * and the local draft row.
	 */
	private String bpNumber;
	private EditText customer_name;
	private EditText customer_tel;
	private TextView Nationality_acc, City, Region, Sex, Source_get, Stagement_get, Nationality_acc_get, Region_get,
			City_get, Taxpermit_get;
	private LinearLayout Nationality_layout, Region_layout, City_layout, Source_layout, Stagement_layout,
			Taxpermit_layout;
	private EditText Address, Corprepres, Busnesspermit, Orgid, Taxnumber;
	private EditText Taxpermit;

	private EditText City_internation;
	private EditText Agent;
	private EditText SmtpAddr;
	private TextView Langu;
	private Spinner Salesarea;
	private Spinner Division;
	private Spinner Accounttype;
	private Spinner Source;
	private Spinner Stagement;
	private EditText Majorbusb; // 主要行业
	private EditText Majorbusbbc; // 主要行业补充说明
	private EditText Type; // 客户类别
	private BaseAdapter simpleAdapter;
	private String message;
	/**
	 * Set by UploadThread from the per-row results and read by commitResultsInUi to choose between
	 * a toast, the success dialog and the failure dialog.
	 */
	private String EvSubrc;
	/**
	 * Only set in commitResultsInUi's internal success path; activityFinish returns data to the
	 * caller only when it is true.
	 */
	private boolean SubmitSucessflag = false; // 提交成功标志
	/**
	 * Country, region, city and street texts joined by commitResultsInUi; written into the local
	 * customer row and returned to the caller by activityFinish.
	 */
	private String UpdateAddress; // 更新后的地址

	private ListView glrlbListView;
	/**
	 * Editable contact rows backing the list adapter; rebuilt in updateResultsInUi, grown by
	 * addGlrBtn, edited in place by onActivityResult codes 997 to 999 and shrunk by listBtnClick.
	 * Submit validation and getCompanyDataList both walk it.
	 */
	private List<Map<String, Object>> glrList = null;
	private Button addGlrBtn;

	/**
	 * Stage code captured when the record loads, from Stagement on the server path or CrmStagement
	 * in a draft; it decides whether the domestic fields are editable and is saved back with each
	 * draft.
	 */
	private String CrmStagement = "";

	/**
	 * True when QueryThread found a local draft; updateResultsInUi then reads the industry
	 * supplement from ZzmajorBusd, the key getCompanyDataList writes, instead of MajorBusd.
	 */
	private boolean havesavedata = false;

	private LinearLayout Majorbusb_layout, Majorbusbbc_layout, Type_layout;

	@Override
	public void updateResultsInUi() {
		// Reads map, dataList, CrmStagement and havesavedata as QueryThread or the contact
		// callback left them, so it must only run once loading has finished.
		super.updateResultsInUi();
		// 如果获取接口返回不为空，则进行数据展示
		if (map == null || dataList == null) {
			// Both toasts only warn and the method carries on: a null dataList just yields an
			// empty contact list, and a null map skips the header fields while the list is still
			// set up.
			ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
		} else if (map.isEmpty()) {
			ToastTool.showLongBigToast(context, R.string.hint_not_record);
		}
		// 更新逻辑
		glrList = new ArrayList<Map<String, Object>>();
		if (map != null) {
			TextView item_customer_number = (TextView) findViewById(R.id.item_customer_number);
			// A server record answers with BpNumber_input, while a saved draft only carries
			// EsBpnumber as written by getCompanyDataList.
			if (map.containsKey("BpNumber_input")) {
				item_customer_number.setText(CommonUtils.To_String(map.get("BpNumber_input")));
			} else {
				item_customer_number.setText(CommonUtils.To_String(map.get("EsBpnumber")));
			}

			Nationality_acc = (TextView) findViewById(R.id.Nationality_acc);
			Nationality_acc_get = (TextView) findViewById(R.id.Nationality_acc_get);
			String Nationality_accStr = "";
			// The tag keeps the country code for later checks such as the CN test, while the text
			// shows the name looked up in R.array.country; drafts store Nationality_acc, server
			// records may carry Country instead.
			if (map.containsKey("Nationality_acc")) {
				Nationality_acc.setTag(map.get("Nationality_acc"));
				Nationality_accStr = CommonUtils.To_String(map.get("Nationality_acc"));
			} else {
				Nationality_acc.setTag(map.get("Country"));
				Nationality_accStr = CommonUtils.To_String(map.get("Country"));
			}
			Nationality_acc.setText(CommonUtils.getStringFromKey(context, R.array.country, Nationality_accStr));
			// Drafts hold the name and mobile as Name1 and Mobilenum, so those are the fallbacks
			// when the _acc keys are absent.
			if (map.containsKey("PartnerName_acc")) {
				customer_name.setText(CommonUtils.To_String(map.get("PartnerName_acc")));
			} else {
				customer_name.setText(CommonUtils.To_String(map.get("Name1")));
			}
			if (map.containsKey("MobNumber_acc")) {
				customer_tel.setText(CommonUtils.To_String(map.get("MobNumber_acc")));
			} else {
				customer_tel.setText(CommonUtils.To_String(map.get("Mobilenum")));
			}

			if (SanyCrmApplication.isInternal()) {
				Type = (EditText) findViewById(R.id.Type);
				Majorbusb = (EditText) findViewById(R.id.MajorBus);
				Majorbusbbc = (EditText) findViewById(R.id.MajorBusbc);

				Type_layout = (LinearLayout) findViewById(R.id.Type_layout);
				Majorbusb_layout = (LinearLayout) findViewById(R.id.MajorBus_layout);
				Majorbusbbc_layout = (LinearLayout) findViewById(R.id.MajorBusbc_layout);

				// Each dictionary is loaded by class and passed again through the two-argument
				// getDataBaseData before getDropValue translates a stored code into the label
				// shown.
				majorbcList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_MAJOR_BUSD");
				majorbcList = CommonUtils.getDataBaseData(majorbcList, "");

				accTypezhList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_ACCOUNTTYPE");
				accTypezhList = CommonUtils.getDataBaseData(accTypezhList, "");

				majorList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_MAJOR_BUS");
				majorList = CommonUtils.getDataBaseData(majorList, "");

				// 客户类别
				Type.setOnClickListener(this);
				// 主要行业
				Majorbusb.setOnClickListener(this);

				// 主要行业补充说明
				Majorbusbbc.setOnClickListener(this);

				// The tag holds the code that getCompanyDataList submits and the text holds its
				// label from the matching dictionary; a picker result in onActivityResult must
				// update both together.
				Type.setTag(CommonUtils.To_String(map.get("Accounttype")));
				Type.setText(CommonUtils.To_String(CommonUtils.getDropValue(CommonUtils.To_String(map.get("Accounttype")),
						accTypezhList)));
				Majorbusb.setTag(CommonUtils.To_String(map.get("MajorBus")));
				Majorbusb.setText(CommonUtils.To_String(CommonUtils.getDropValue(CommonUtils.To_String(map.get("MajorBus")),
						majorList)));

				// A draft stores the industry supplement under ZzmajorBusd, a server record under
				// MajorBusd.
				if (!havesavedata) {
					Majorbusbbc.setTag(CommonUtils.To_String(map.get("MajorBusd")));
					Majorbusbbc.setText(CommonUtils.To_String(CommonUtils.getDropValue(CommonUtils.To_String(map.get("MajorBusd")),
							majorbcList)));
				} else {
					Majorbusbbc.setTag(CommonUtils.To_String(map.get("ZzmajorBusd")));
					Majorbusbbc.setText(CommonUtils.To_String(CommonUtils.getDropValue(map.get("ZzmajorBusd")
							.toString(), majorbcList)));
				}

				Source = (Spinner) findViewById(R.id.Source);
				Source_get = (TextView) findViewById(R.id.Source_get);
				sourceList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_SOURCE");
				// Source and Stagement spinners are filled from their dictionaries together with
				// the record's current code.
				initSpinnerKeyControl(context, Source, sourceList, CommonUtils.To_String(map.get("Source")));
				Stagement = (Spinner) findViewById(R.id.Stagement);
				Stagement_get = (TextView) findViewById(R.id.Stagement_get);
				stagementList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_STAGEMENT");
				initSpinnerKeyControl(context, Stagement, stagementList, CommonUtils.To_String(map.get("Stagement")));
				Region = (TextView) findViewById(R.id.Region);
				Region_get = (TextView) findViewById(R.id.Region_get);
				City = (TextView) findViewById(R.id.City);
				City_get = (TextView) findViewById(R.id.City_get);
				Address = (EditText) findViewById(R.id.AddressEdit);
				// 根据国家显示国内或国外的城市控件
				if ("CN".equals(CommonUtils.To_String(Nationality_acc.getTag()))) {
					((LinearLayout) findViewById(R.id.isForeignEdit)).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.isInternal2)).setVisibility(View.VISIBLE);
				} else {
					// Outside CN the City reference is swapped to the free-text ForeignCityEdit,
					// so later reads of City in validation, getCompanyDataList and the address
					// join use whichever view is chosen here; with CrmStagement 002 that field is
					// also locked.
					City = (TextView) findViewById(R.id.ForeignCityEdit);
					((LinearLayout) findViewById(R.id.isForeignEdit)).setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.isInternal2)).setVisibility(View.GONE);
					if (CrmStagement.equals("002")) {
						City.setEnabled(false);
					}
				}

				Source.setTag(CommonUtils.To_String(map.get("Source")));
				Region.setTag(CommonUtils.To_String(map.get("Region")));
				Region.setText(CommonUtils.getStringFromKey(context, R.array.province,
						CommonUtils.To_String(map.get("Region"))));
				// City is plain text with no code tag, unlike Region, whose tag carries the
				// province code.
				City.setText(CommonUtils.To_String(map.get("City")));
				// Both patterns are character classes of ideographic space, ASCII space, '*' and
				// '|', so leading and trailing runs of those are stripped; for example "| Park Rd
				// *" becomes "Park Rd".
				Address.setText(CommonUtils.To_String(map.get("Address")).replaceAll("^[　*| *]*", "")
						.replaceAll("[　*| *]*$", ""));
				Orgid = (EditText) findViewById(R.id.Orgid);
				Taxnumber = (EditText) findViewById(R.id.Taxnumber);
				Taxpermit = (EditText) findViewById(R.id.Taxpermit);
				Taxpermit_get = (TextView) findViewById(R.id.Taxpermit_get);
				Corprepres = (EditText) findViewById(R.id.Corprepres);
				Busnesspermit = (EditText) findViewById(R.id.Busnesspermit);
				String Taxpermit_str = CommonUtils.To_String(map.get("Taxpermit"));
				// Only the codes 001 and 002 are turned into their R.array.decide label; any other
				// stored value is shown as is. getCompanyDataList maps the label back to a code
				// when the form is read.
				if ("001".equals(Taxpermit_str) || "002".equals(Taxpermit_str)) {
					Taxpermit_str = CommonUtils.getStringFromKey(context, R.array.decide, Taxpermit_str);
				}
				Orgid.setText(CommonUtils.To_String(map.get("Orgid")));
				Taxnumber.setText(CommonUtils.To_String(map.get("Taxnumber")));
				Taxpermit.setText(CommonUtils.To_String(Taxpermit_str));
				Corprepres.setText(CommonUtils.To_String(map.get("Corprepres")));
				Busnesspermit.setText(CommonUtils.To_String(map.get("Busnesspermit")));
				Source.setTag(CommonUtils.To_String(map.get("Source")));
				Nationality_acc.setTag(map.containsKey("Nationality_acc") ? map.get("Nationality_acc") : map.get("Country"));
				Region.setTag(map.get("Region"));

				Source_layout = (LinearLayout) findViewById(R.id.Source_layout);
				Stagement_layout = (LinearLayout) findViewById(R.id.Stagement_layout);
				Nationality_layout = (LinearLayout) findViewById(R.id.Nationality_acc_layout);
				Region_layout = (LinearLayout) findViewById(R.id.Region_layout);
				City_layout = (LinearLayout) findViewById(R.id.City_layout);
				Taxpermit_layout = (LinearLayout) findViewById(R.id.Taxpermit_layout);

				// 设置监听控件
				Nationality_layout.setOnClickListener(this);
				// Country, region and city are picked in ArrayDictActivity screens opened from
				// onClick; the tax flag picker opens from the Taxpermit field itself.
				Region_layout.setOnClickListener(this);
				City_layout.setOnClickListener(this);
				Taxpermit.setOnClickListener(this);

				LogTool.d("555555555555555 ===" + CommonUtils.To_String(map.get("Stagement")));
				// Stage 001 makes every domestic field editable, stage 002 locks them and paints
				// them with the read-only border; any other stage code leaves the widgets as the
				// layout defines them.
				if (CrmStagement.equals("001")) {
					// 处理编辑项目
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
					Orgid.setEnabled(true);
					Taxnumber.setEnabled(true);
					Taxpermit.setEnabled(true);
					Corprepres.setEnabled(true);
					Busnesspermit.setEnabled(true);

					Type.setEnabled(true);
					Type.setClickable(true);
					Majorbusb.setEnabled(true);
					Majorbusb.setClickable(true);
					Majorbusbbc.setEnabled(true);
					Majorbusbbc.setClickable(true);
					// 保存后不可编辑项目
				} else if (CrmStagement.equals("002")) {
					// Spinners and layouts only lose clickability, while the text fields are
					// disabled outright.
					Source.setClickable(false);
					Stagement.setClickable(false);
					Nationality_layout.setClickable(false);
					Region_layout.setClickable(false);
					City_layout.setClickable(false);
					customer_name.setEnabled(false);
					customer_tel.setEnabled(false);
					Address.setEnabled(false);
					Orgid.setEnabled(false);
					Taxnumber.setEnabled(false);
					Taxpermit.setEnabled(false);
					Corprepres.setEnabled(false);
					Busnesspermit.setEnabled(false);

					Type.setEnabled(false);
					Type.setClickable(false);
					Majorbusb.setEnabled(false);
					Majorbusb.setClickable(false);
					Majorbusbbc.setEnabled(false);
					Majorbusbbc.setClickable(false);

					// 设置灰色背景

					Type_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
					Majorbusb_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
					Majorbusbbc_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);

					Type.setBackgroundResource(R.drawable.background_read_border_twoitem);
					((TextView) findViewById(R.id.Type_get))
							.setBackgroundResource(R.drawable.background_read_border_twoitem);
					Majorbusb.setBackgroundResource(R.drawable.background_read_border_twoitem);
					((TextView) findViewById(R.id.MajorBus_get))
							.setBackgroundResource(R.drawable.background_read_border_twoitem);
					Majorbusbbc.setBackgroundResource(R.drawable.background_read_border_twoitem);
					((TextView) findViewById(R.id.MajorBusbc_get))
							.setBackgroundResource(R.drawable.background_read_border_twoitem);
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
					Orgid.setBackgroundResource(R.drawable.background_read_border_twoitem);
					Taxnumber.setBackgroundResource(R.drawable.background_read_border_twoitem);
					Taxpermit.setBackgroundResource(R.drawable.background_read_border_twoitem);
					Corprepres.setBackgroundResource(R.drawable.background_read_border_twoitem);
					Busnesspermit.setBackgroundResource(R.drawable.background_read_border_twoitem);
					Taxpermit_get.setBackgroundResource(R.drawable.background_read_border_twoitem);
					Address.setBackgroundResource(R.drawable.background_read_border_twoitem);

					Source_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
					Stagement_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
					Nationality_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
					Region_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
					City_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
					Taxpermit_layout.setBackgroundResource(R.drawable.background_read_border_twoitem);
				}
				// Attached after the initial values are set; picking a stage toggles the
				// required-field stars.
				Stagement.setOnItemSelectedListener(new companyStagementSelectedListener());

			} else {
				if (map.containsKey("Nationality_acc")) {
					Nationality_acc.setTag(map.get("Nationality_acc"));
				} else {
					Nationality_acc.setTag(map.get("Country"));
				}
				// City is free text in this layout and lives in City_internation, which
				// getCompanyDataList reads for the international version.
				City_internation = (EditText) findViewById(R.id.City_internation);
				City_internation.setText(CommonUtils.To_String(map.get("City")));

				// Language keeps its code in the tag for submission and shows the R.array.language
				// label as text.
				Langu = (TextView) findViewById(R.id.LanguForeign);
				Langu.setTag(map.get("Langu"));

				Langu.setText(CommonUtils.getStringFromKey(context, R.array.language,
						CommonUtils.To_String(map.get("Langu"))));

				Salesarea = (Spinner) findViewById(R.id.Salesarea);
				Division = (Spinner) findViewById(R.id.Division);
				Accounttype = (Spinner) findViewById(R.id.Accounttype);

				salesareaList = CommonUtils.getDataBaseData(context, "strClass", "=", "YREGION");
				divisionList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZZDIVISION");
				joberList = CommonUtils.getDataBaseData(context, "strClass", "=", "BU_JOBGR");
				accTypeList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_ACCO_CATE");

				// Sales area comes from Salesarea in a draft or from Zzregion in a server record.
				String oneStr = "";
				if (map.containsKey("Salesarea")) {
					oneStr = CommonUtils.To_String(map.get("Salesarea"));
				} else {
					oneStr = CommonUtils.To_String(map.get("Zzregion"));
				}

				initSpinnerKeyControl(context, Salesarea, CommonUtils.getDataBaseData(salesareaList, ""), oneStr);
				initSpinnerKeyControl(context, Division, CommonUtils.getDataBaseData(divisionList, ""),
						CommonUtils.To_String(map.get("Division")));
				initSpinnerKeyControl(context, Accounttype, CommonUtils.getDataBaseData(accTypeList, ""),
						CommonUtils.To_String(map.get("ZzaccoCate")));
				// Address here is the field inside detail_include, the international detail layout
				// that initView inflated, not the domestic AddressEdit field.
				Address = (EditText) detail_include.findViewById(R.id.Address);
				Agent = (EditText) findViewById(R.id.Agent);
				Address.setText(CommonUtils.To_String(map.get("Address")));
				Agent.setText(CommonUtils.To_String(map.get("Agent")));
				SmtpAddr = (EditText) findViewById(R.id.SmtpAddr);
				// SmtpAddr_acc is the key both getData and drafts use for the customer's own
				// email, keeping it apart from the contacts' SmtpAddr values.
				SmtpAddr.setText(CommonUtils.To_String(map.get("SmtpAddr_acc")));

				// 设置监听控件
				((LinearLayout) findViewById(R.id.Nationality_acc_layout)).setOnClickListener(this);
				((LinearLayout) findViewById(R.id.LanguForeign_layout)).setOnClickListener(this);
			}
		}

		// Contact rows are copied into display maps keyed by the lxr names the row layouts bind;
		// the internal version keeps only partner, name and mobile, the international one also
		// resolves position, gender and country labels.
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				Map<String, Object> rsData = dataList.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				if (SanyCrmApplication.isInternal()) {
					map.put("BpPartner", CommonUtils.To_String(rsData.get("BpPartner")));
					map.put("lxrxm", CommonUtils.To_String(rsData.get("PartnerName")));
					map.put("lxrsj", CommonUtils.To_String(rsData.get("MobNumber")));
				} else {
					map.put("BpPartner", CommonUtils.To_String(rsData.get("BpPartner")));
					map.put("lxrxm", CommonUtils.To_String(rsData.get("PartnerName")));
					// lxrzw keeps the position code for submission while lxrzw_desc carries the
					// label shown in the row.
					map.put("lxrzw", CommonUtils.To_String(rsData.get("Position")));
					map.put("lxrzw_desc", CommonUtils.getDropValue(CommonUtils.To_String(rsData.get("Position")),
							joberList));

					map.put("lxrsj", CommonUtils.To_String(rsData.get("MobNumber")));
					map.put("lxrgddh", CommonUtils.To_String(rsData.get("TelNumber")));
					map.put("lxryx", CommonUtils.To_String(rsData.get("SmtpAddr")));
					map.put("lxrxb",
							CommonUtils.getStringFromKey(context, R.array.gender,
									CommonUtils.To_String(rsData.get("Sex"))));
					map.put("lxrgj",
							CommonUtils.getStringFromKey(context, R.array.country,
									CommonUtils.To_String(rsData.get("Nationality"))));
				}
				glrList.add(map);
			}
		}
		// from and to pair up by index, the n-th map key bound to the n-th view id, so both arrays
		// must keep the same order and length: 2 entries internally, 7 internationally.
		String[] from;
		int[] to;
		int layoutId;
		if (SanyCrmApplication.isInternal()) {
			from = new String[] { "lxrxm", "lxrsj" };
			to = new int[] { R.id.lxrxm, R.id.lxrsj };
			layoutId = R.layout.item_customer_lxr_company_inter;
		} else {
			from = new String[] { "lxrxm", "lxrgj", "lxrzw_desc", "lxrxb", "lxrsj", "lxrgddh", "lxryx" };
			to = new int[] { R.id.lxrxm, R.id.lxrgj, R.id.lxrzw, R.id.lxrxb, R.id.lxrsj, R.id.lxrgddh, R.id.lxryx };
			layoutId = R.layout.item_customer_lxr_company_nat;
		}
		glrlbListView = (ListView) findViewById(R.id.glrlbListView);
		simpleAdapter = new CustomerSimpleAdapter(this, glrList, layoutId, from, to, this);
		glrlbListView.setAdapter(simpleAdapter);
		addGlrBtn = (Button) findViewById(R.id.addGlrBtn);
		addGlrBtn.setOnClickListener(this);
	}

	/**
	 * Inflates the base-info block into jbxxLinearLayout and then shows or hides sections per
	 * version; the international branch also inflates detail_include into xxxxLinearLayout, which
	 * updateResultsInUi later searches.
	 */
	public void initView() {
		View includeView = LayoutInflater.from(context).inflate(R.layout.item_customer_baseinfo_personal_edit, null);
		((LinearLayout) findViewById(R.id.jbxxLinearLayout)).addView(includeView);
		if (SanyCrmApplication.isInternal()) {
			// 国内版，信息按国内版布局
			((LinearLayout) findViewById(R.id.personalDetaiInfo)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.companyDetaiInfo)).setVisibility(View.VISIBLE);
		} else {
			// 隐藏不需要的

			((LinearLayout) findViewById(R.id.isInternal4)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.isInternal5)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.isInternal6)).setVisibility(View.GONE);

			((LinearLayout) findViewById(R.id.isInternal)).setVisibility(View.GONE);

			((LinearLayout) findViewById(R.id.isInternal2)).setVisibility(View.GONE);
			findViewById(R.id.countryLine).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.isInternalAddress)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.isInternation)).setVisibility(View.VISIBLE);

			((LinearLayout) findViewById(R.id.personalDetaiInfo)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.companyDetaiInfo)).setVisibility(View.GONE);
			detail_include = LayoutInflater.from(context).inflate(R.layout.item_customer_detail_company_edit, null);
			((LinearLayout) findViewById(R.id.xxxxLinearLayout)).addView(detail_include);
			((TextView) findViewById(R.id.item_customer_type)).setText(R.string.kehuleibie);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set first because initView, the worker threads and the callbacks all use it.
		this.context = this;
		// bpNumber must be read before QueryThread starts, since the draft lookup and both server
		// queries key on it.
		bpNumber = getIntent().getStringExtra("bpNumber");
		setContentView(R.layout.activity_customer_edit);
		((TextView) findViewById(R.id.titleContent)).setText(R.string.kehudangan);
		((Button) findViewById(R.id.backBtn)).setOnTouchListener(this);
		// 根据当前的客户类型，设置图标、底色
		((LinearLayout) findViewById(R.id.icon_layout)).setBackgroundColor(getResources().getColor(R.color.icon_com));
		((RelativeLayout) findViewById(R.id.icon_customer)).setBackgroundResource(R.drawable.customer_com);
		((TextView) findViewById(R.id.customer_type)).setText(R.string.qiyekehujiancheng);
		// 绑定提交
		((Button) findViewById(R.id.btnSubmit)).setOnClickListener(this);

		((Button) findViewById(R.id.btnSave)).setOnClickListener(this);
		// 加载输入视图
		initView();
		// These lookups come after initView so they also see views that initView attached to the
		// screen.
		customer_name = (EditText) findViewById(R.id.customer_name);
		customer_tel = (EditText) findViewById(R.id.customer_tel);

		// 首先从数据库查询是否用户有保存过
		WaitTool.showDialog(context, null, this);
		// 后台线程获取数据
		Thread thread = new Thread(new QueryThread());
		// Loading runs off the main thread behind the wait dialog; results reach the widgets only
		// through the handler post in QueryThread or in the contact callback.
		thread.start();
	}

	// 获取公司网络数据
	private Map<String, Object> getData() {
		// Builds a read URI for AccountCorporateDetailElementSet filtered on the current user,
		// version flag, language and bpNumber.
		String ss = GetMethodUtils.createReadUri("AccountCorporateDetailElementSet", Restrictions.readEq("Username_input",
				SanyCrmApplication.getInstance().getCurrentUserId()), Restrictions.readEq("Flag_input",
				SanyCrmApplication.getInstance().getVersionType()), Restrictions.readEq("Langu_input",
				SanyCrmApplication.getInstance().getLanguageType()), Restrictions.readEq("BpNumber_input", bpNumber));

		LogTool.d("AccountCorporateDetailElementSet ===" + ss);

		Map<String, Object> subData = new HashMap<String, Object>();
		if (!subData.isEmpty()) {
			subData.clear();
		}
		// readData fills subData and returns a status: 0 is success, 4 is logged as a data failure
		// and any other value as a login failure. subData is returned in every case, possibly
		// empty.
		int flag = NetRequestUtils.readData(context, ss, subData);
		LogTool.d("AccountCorporateDetailElementSet ===" + subData);
		if (flag == 0) {
			// The customer's email is renamed to SmtpAddr_acc so it shares the key that drafts and
			// getCompanyDataList use.
			subData.put("SmtpAddr_acc", CommonUtils.To_String(subData.get("SmtpAddr")));
			subData.remove("SmtpAddr");
		} else if (4 == flag) {
			LogTool.e("get data fail ");
		} else {
			LogTool.e("userName or password is error! ");
		}
		return subData;
	}

	/**
	 * Asynchronous: QueryThread returns right after this starts the request, and the UI update
	 * happens in the callback.
	 */
	private void getContanctList() {
		// 调用联系人信息接口，获取联系人数据
		// 封装参数
		Map<String, Object> is_request = new HashMap<String, Object>();
		Map<String, Object> is_input = new HashMap<String, Object>();
		is_input.put("USERNAME", SanyCrmApplication.getInstance().getCurrentUserId());
		is_input.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		is_input.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		is_input.put("BP_NUMBER", bpNumber);
		// The request JSON has the shape {"IS_INPUT": {USERNAME, FLAG_F, LANGU, BP_NUMBER}}.
		is_request.put("IS_INPUT", is_input);
		Gson gson = new Gson();
		String inputValue = gson.toJson(is_request);

		SanyService sanyService = new SanyService();
		// Only the ET_CONTACT table of the ZFM_R_MOB_ACCOUNT_DETAIL answer is used; the header
		// came from getData.
		sanyService.getRfcData(context, "ZFM_R_MOB_ACCOUNT_DETAIL", inputValue, 0, 0,
				new RfcDataListener() {
					@Override
					public void onSuccess(String result) {
						// The wait dialog shown in onCreate is closed here on both outcomes of the
						// server path.
						WaitTool.dismissDialog();
						Map<String, Object> rfcDatas = CommonUtils.json2Map(result);
						String bpType;
						if (rfcDatas.get("ES_BP_TYPE") != null) {
							bpType = (String) rfcDatas.get("ES_BP_TYPE");
						}
						// Without ET_CONTACT dataList stays null, which updateResultsInUi reports
						// with the request-error toast.
						if (rfcDatas.containsKey("ET_CONTACT") && rfcDatas.get("ET_CONTACT") != null) {
							List<Map<String, Object>> listTmp = (List<Map<String, Object>>) rfcDatas.get("ET_CONTACT");
							dataList = RfcDataUtil.getNewMapList(listTmp);
						}

						// 更新UI
						mHandler.post(mUpdateResults);
					}

					@Override
					public void onFail(String tip) {
						WaitTool.dismissDialog();
						tipShowStr = tip;
						// The failure text goes to tipShowStr and message 1010 to preHandler;
						// mUpdateResults is not posted on this path.
						preHandler.sendEmptyMessage(1010);
					}
				});
	}

	// 事件处理
	@Override
	public void onClick(View v) {
		// One handler serves every clickable view; each picker case starts ArrayDictActivity with
		// a type and a title, and its request code decides which field onActivityResult fills.
		switch (v.getId()) {
		case R.id.Birthdate:
			CommonUtils.setTextViewDate(this, (TextView) this.findViewById(R.id.Birthdate));
			break;
		// 添加联系人
		case R.id.addGlrBtn:
			// New rows carry empty values for every key their row layout binds, and the internal
			// version also marks MODE as NEW.
			Map<String, Object> newMap = new HashMap<String, Object>();
			if (SanyCrmApplication.isInternal()) {
				newMap.put("lxrxm", "");
				newMap.put("lxrsj", "");
				newMap.put("MODE", "NEW");
			} else {
				newMap.put("lxrxm", "");
				newMap.put("lxrgj", "");
				newMap.put("lxrzw_desc", "");
				newMap.put("lxrxb", "");
				newMap.put("lxrsj", "");
				newMap.put("lxrgddh", "");
				newMap.put("lxryx", "");
			}

			glrList.add(newMap);
			// notifyDataSetChanged makes the added row appear; the submit checks then require its
			// name and mobile.
			simpleAdapter.notifyDataSetChanged();
			break;
		// 国家
		case R.id.Nationality_acc_layout:
			// Request 0 is the country picker; its result also clears region and city.
			Intent intent1 = new Intent();
			intent1.setClass(context, ArrayDictActivity.class);
			intent1.putExtra("type", "country");
			intent1.putExtra("title", R.string.xuanzeguojia);
			startActivityForResult(intent1, 0);
			break;

		// 主要业务
		case R.id.MajorBus:
			// Request 8 fills MajorBus tag and text.
			Intent intentMajorBusb = new Intent();
			intentMajorBusb.setClass(context, ArrayDictActivity.class);
			intentMajorBusb.putExtra("type", "majorbusb");
			intentMajorBusb.putExtra("title", R.string.zhuyinghangye);
			startActivityForResult(intentMajorBusb, 8);
			break;

		// 主要业务补充说明
		case R.id.MajorBusbc:
			// Request 9 fills the industry supplement tag and text.
			Intent intentMajorBusbbc = new Intent();
			intentMajorBusbbc.setClass(context, ArrayDictActivity.class);
			intentMajorBusbbc.putExtra("type", "majorbusbbc");
			intentMajorBusbbc.putExtra("title", R.string.zhuyinghangyebuchong);
			startActivityForResult(intentMajorBusbbc, 9);
			break;

		// 国内版中进入
		// 省份
		case R.id.Region_layout: {
			// A province picker only opens when the current country code is listed in
			// R.array.country_province; otherwise a toast says no provinces exist.
			Intent intent2 = new Intent();
			String Nationality_acc = CommonUtils.To_String(this.Nationality_acc.getTag());
			String[] country = this.getResources().getStringArray(R.array.country_province);
			boolean flag = true;
			for (int i = 0; i < country.length; i++) {
				if (Nationality_acc.equals(country[i])) {
					flag = false;
					intent2.setClass(context, ArrayDictActivity.class);
					intent2.putExtra("type", "province");
					intent2.putExtra("title", R.string.xuanzeshengfen);
					startActivityForResult(intent2, 1);
				}
			}
			if (flag) {
				ToastTool.showLongBigToast(context, getString(R.string.wushengfenxinxi));
			}
			break;
		}
		// 城市
		case R.id.City_layout:
			// City needs a region first: the region code from its tag is passed as parentCode so
			// the picker can narrow its list to that region.
			String sr = CommonUtils.To_String(Region.getText());
			if (sr.length() == 0) {
				ToastTool.showLongBigToast(context, R.string.qingxianxuanzeshengfen);
				break;
			}
			Intent intent3 = new Intent();
			intent3.setClass(context, ArrayDictActivity.class);
			intent3.putExtra("type", "city");
			intent3.putExtra("title", R.string.xuanzechengshi);
			intent3.putExtra("parentCode", CommonUtils.To_String(Region.getTag()));
			startActivityForResult(intent3, 2);
			break;
		// 语言
		case R.id.LanguForeign_layout:
			// Request 3 fills the language tag and text.
			Intent intent5 = new Intent();
			intent5.setClass(context, ArrayDictActivity.class);
			intent5.putExtra("type", "language");
			intent5.putExtra("title", R.string.xuanzeyuyan);
			startActivityForResult(intent5, 3);
			break;
		// 联系人性别
		case R.id.Sex_layout:
			Intent intent6 = new Intent();
			intent6.setClass(context, ArrayDictActivity.class);
			intent6.putExtra("type", "gender");
			intent6.putExtra("title", R.string.xingbie);
			startActivityForResult(intent6, 5);
			break;
		// 一般纳税人
		case R.id.Taxpermit:
			// Request 4 fills the tax flag; its text is turned back into a code by
			// getCompanyDataList.
			Intent intenttax = new Intent();
			intenttax.setClass(context, ArrayDictActivity.class);
			intenttax.putExtra("type", "decide");
			intenttax.putExtra("title", R.string.yibannashuiren);
			startActivityForResult(intenttax, 4);
			break;
		// 客户类别
		case R.id.Type:
			// Request 7 fills the customer type tag and text.
			Intent intenttype = new Intent();
			intenttype.setClass(context, ArrayDictActivity.class);
			intenttype.putExtra("type", "customertype");
			intenttype.putExtra("title", R.string.keheleixing);
			startActivityForResult(intenttype, 7);
			break;
		case R.id.btnSave: // 暂存(直接保存在客户表中的数据)
			try {
				// The draft save runs on the main thread and stores the form under bpNumber; any
				// exception shows the save-failed toast instead.
				DBManager dbm = new DBManager(context);
				Map<String, Object> customerMap = new HashMap<String, Object>();
				// 客户基本信息(本地保存)
				Map<String, Object> mapMainCust = new HashMap<String, Object>();
				// Both shared holders are cleared before getCompanyDataList refills them,
				// otherwise entries from an earlier save or submit would stay in the draft.
				contactList.clear();
				customerTopInfo.clear();
				// 客户-----公司客户信息(本地保存)
				List<Map<String, Object>> mapInfo = getCompanyDataList();
				// CrmStagement is saved with the draft so a reload restores the same edit lock,
				// and Name1 and Mobilenum are the keys updateResultsInUi falls back to.
				customerTopInfo.put("CrmStagement", CrmStagement);
				mapMainCust.put("Name1", CommonUtils.To_String(customer_name.getText()));
				mapMainCust.put("Mobilenum", CommonUtils.To_String(customer_tel.getText()));
				customerTopInfo.putAll(mapMainCust);

				customerMap.put("CustomerTopInfo", customerTopInfo);
				customerMap.put("ContactList", contactList);

				Map<String, Object> tempMap = new HashMap<String, Object>();
				// Insert or update is chosen by whether a draft row for bpNumber already exists.
				tempMap = dbm.queryCustomerInfo(bpNumber);

				// 如果该客户在数据库中不存在，则直接插入
				if (tempMap == null) {
					dbm.insertCustomerInfo(customerMap, bpNumber);
				} else {
					// 如果存在，则更新客户
					dbm.updateCustomerInfo(customerMap, bpNumber);
				}
				ToastTool.showLongBigToast(context, R.string.pgjs_bccg);
			} catch (Exception e) {
				e.printStackTrace();
				ToastTool.showLongBigToast(context, R.string.hint_save_fail);
			}
			break;
		// 提交
		case R.id.btnSubmit:
			// 1.检查UI界面必填项是否填写完整
			// 客户名称
			if (CommonUtils.isEmpty(customer_name.getText())) {
				ToastTool.showLongBigToast(context, getString(R.string.hint_customer_name_null));
				break;
			}
			if (CommonUtils.isEmpty(customer_tel.getText())) {
				ToastTool.showLongBigToast(context, getString(R.string.hint_phone_null));
				break;
			}
			// Version-specific checks follow; like the two above, each stops at the first empty
			// field with one toast, and break and return both end the handler because nothing
			// follows the switch.
			if (SanyCrmApplication.isInternal()) {
				// 客户来源
				String Source = CommonUtils.To_String(((Map<String, Object>) this.Source.getSelectedItem())
						.get(DATA_DESC));
				// 客户阶段
				String Stage = CommonUtils.To_String(((Map<String, Object>) Stagement.getSelectedItem()).get(DATA_DESC));

				// Source and Stage are the selected rows' labels read through DATA_DESC; an empty
				// label counts as not chosen.
				if (CommonUtils.isEmpty(Source)) {
					ToastTool.showLongBigToast(context, getString(R.string.hint_customer_source_null));
					break;
				}
				if (CommonUtils.isEmpty(Stage)) {
					ToastTool.showLongBigToast(context, getString(R.string.hint_customer_stage_null));
					break;
				}
				if (CommonUtils.isEmpty(Nationality_acc.getText())) {
					ToastTool.showLongBigToast(context, getString(R.string.hint_country_null));
					break;
				}
				// Region and city are only required when the country code is CN, which is also
				// when the domestic city view is shown.
				String country = CommonUtils.To_String(Nationality_acc.getTag());
				if ("CN".equals(country)) {
					if (CommonUtils.isEmpty(Region.getText())) {
						ToastTool.showLongBigToast(context, getString(R.string.hint_region_null));
						break;
					}
					if (CommonUtils.isEmpty(City.getText())) {
						ToastTool.showLongBigToast(context, getString(R.string.hint_city_null));
						break;
					}
				}

				LogTool.d("000000000000000000======="
						+ CommonUtils.getDropKey(Stage, stagementList));
				// The stage label is resolved back to its code; for stage 002 the address,
				// organisation id, tax number, tax flag and legal representative become required.
				if ("002".equals(CommonUtils.getDropKey(Stage, stagementList))) {
					// Address alone is trimmed, so whitespace-only text also fails; the other
					// fields go through CommonUtils.isEmpty.
					if (Address.getText().toString().trim().equals("")) {
						ToastTool.showLongBigToast(context, R.string.hint_address_null);
						return;
					}
					if (CommonUtils.isEmpty(Orgid.getText())) {
						ToastTool.showLongBigToast(context, getString(R.string.hint_orgid_null));
						return;
					}
					if (CommonUtils.isEmpty(Taxnumber.getText())) {
						ToastTool.showLongBigToast(context, getString(R.string.hint_tax_null));
						return;
					}
					if (CommonUtils.isEmpty(Taxpermit.getText())) {
						ToastTool.showLongBigToast(context, getString(R.string.hint_taxpermit_null));
						return;
					}
					if (CommonUtils.isEmpty(Corprepres.getText())) {
						ToastTool.showLongBigToast(context, getString(R.string.hint_corprepres_null));
						return;
					}
				}

				// 联系人
				if (glrList.size() > 0) {
					// Every contact row, including ones just added, needs a name and a mobile
					// number.
					for (int i = 0; i < glrList.size(); i++) {
						Map<String, Object> lxrMap = glrList.get(i);
						if (CommonUtils.isEmpty(CommonUtils.To_String(lxrMap.get("lxrxm")))) {
							ToastTool.showLongBigToast(context, getString(R.string.hint_contactor_name_null));
							return;
						}
						if (CommonUtils.isEmpty(CommonUtils.To_String(lxrMap.get("lxrsj")))) {
							ToastTool.showLongBigToast(context, getString(R.string.hint_contactor_phone_null));
							return;
						}
					}
				}

			} else {
				// City, country and language are required here; the region and stage rules do not
				// apply to this version.
				if (CommonUtils.isEmpty(City_internation.getText())) {
					ToastTool.showLongBigToast(context, getString(R.string.hint_city_null));
					break;
				}
				if (CommonUtils.isEmpty(Nationality_acc.getText())) {
					ToastTool.showLongBigToast(context, getString(R.string.hint_country_null));
					break;
				}
				if (CommonUtils.isEmpty(Langu.getText())) {
					ToastTool.showLongBigToast(context, getString(R.string.hint_customer_lang_null));
					break;
				}
				// 联系人姓名、国籍及电话不能为空
				if (glrList.size() > 0) {
					// International contacts also need a country label in lxrgj.
					for (int i = 0; i < glrList.size(); i++) {
						Map<String, Object> lxrMap = glrList.get(i);
						if (CommonUtils.isEmpty(CommonUtils.To_String(lxrMap.get("lxrxm")))) {
							ToastTool.showLongBigToast(context, getString(R.string.hint_contactor_name_null));
							return;
						}
						if (CommonUtils.isEmpty(CommonUtils.To_String(lxrMap.get("lxrgj")))) {
							ToastTool.showLongBigToast(context, getString(R.string.hint_contactor_nationality_null));
							return;
						}
						if (CommonUtils.isEmpty(CommonUtils.To_String(lxrMap.get("lxrsj")))) {
							ToastTool.showLongBigToast(context, getString(R.string.hint_contactor_phone_null));
							return;
						}
					}
				}

			}
			// 如果通过，则提交
			WaitTool.showDialog(context, null, this);
			// The upload runs on a worker thread behind the wait dialog, and its outcome is posted
			// back through mCommitResults.
			Thread thread = new Thread(new UploadThread());
			thread.start();
			break;
		default:
			break;
		}

	}

	/**
	 * 页面返回跳转汇总
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with a non-null extras bundle are applied; the pickers return code and name
		// extras, stored as tag and text.
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// Picking a country re-selects which city view City refers to on the domestic
				// version, then clears region and city, since both belonged to the old country.
				if (requestCode == 0) {
					Nationality_acc.setTag(CommonUtils.To_String(bundle.get("code")));
					Nationality_acc.setText(CommonUtils.To_String(bundle.get("name")));
					if (SanyCrmApplication.isInternal()) {
						// 根据国家，显示不同的控件
						if ("CN".equals(CommonUtils.To_String(bundle.get("code")))) {
							// 国内城市字段，国外隐藏
							City = (TextView) findViewById(R.id.City);
							((LinearLayout) findViewById(R.id.isForeignEdit)).setVisibility(View.GONE);
							((LinearLayout) findViewById(R.id.isInternal2)).setVisibility(View.VISIBLE);
						} else {
							City = (TextView) findViewById(R.id.ForeignCityEdit);
							((LinearLayout) findViewById(R.id.isForeignEdit)).setVisibility(View.VISIBLE);
							((LinearLayout) findViewById(R.id.isInternal2)).setVisibility(View.GONE);
						}
					}
					// 切换选择后进行省市区清空操作
					if (Region != null) {
						Region.setTag("");
						Region.setText("");
					}
					if (City != null) {
						City.setText("");
					}
				} else if (requestCode == 1) {
					Region.setTag(CommonUtils.To_String(bundle.get("code")));
					Region.setText(CommonUtils.To_String(bundle.get("name")));
					// 切换选择后进行省市区清空操作
					City.setText("");
				} else if (requestCode == 2) {
					City.setText(CommonUtils.To_String(bundle.get("name")));
				} else if (requestCode == 3) {
					Langu.setTag(CommonUtils.To_String(bundle.get("code")));
					Langu.setText(CommonUtils.To_String(bundle.get("name")));
				} else if (requestCode == 4) {
					Taxpermit.setTag(CommonUtils.To_String(bundle.get("code")));
					Taxpermit.setText(CommonUtils.To_String(bundle.get("name")));
				} else if (requestCode == 5) {
					Sex.setTag(CommonUtils.To_String(bundle.get("code")));
					Sex.setText(CommonUtils.To_String(bundle.get("name")));
				} else if (requestCode == 999) {
					// Codes 997 to 999 carry a contact row index in the position extra and edit
					// that glrList map in place: 999 sets the country label, 998 the gender label,
					// 997 the position label and code.
					int position = data.getIntExtra("position", -1);
					Map<String, Object> tempMap = glrList.get(position);
					tempMap.put("lxrgj", CommonUtils.To_String(bundle.get("name")));
					simpleAdapter.notifyDataSetChanged();
				} else if (requestCode == 998) {
					int position = data.getIntExtra("position", -1);
					Map<String, Object> tempMap = glrList.get(position);
					tempMap.put("lxrxb", CommonUtils.To_String(bundle.get("name")));
					simpleAdapter.notifyDataSetChanged();
				} else if (requestCode == 997) {
					int position = data.getIntExtra("position", -1);
					Map<String, Object> tempMap = glrList.get(position);
					tempMap.put("lxrzw_desc", CommonUtils.To_String(bundle.get("name")));
					tempMap.put("lxrzw", CommonUtils.To_String(bundle.get("code")));
					simpleAdapter.notifyDataSetChanged();
				} else if (requestCode == 7) {
					// Codes 7 to 9 set tag and text together, the tag being what
					// getCompanyDataList submits as Accounttype, MajorBus and ZzmajorBusd.
					Type.setTag(bundle.get("code").toString());
					Type.setText(bundle.get("name").toString());
				} else if (requestCode == 8) {
					Majorbusb.setTag(bundle.get("code").toString());
					Majorbusb.setText(bundle.get("name").toString());
				} else if (requestCode == 9) {
					Majorbusbbc.setTag(bundle.get("code").toString());
					Majorbusbbc.setText(bundle.get("name").toString());
				}
			}
		}

	}

	@Override
	public void commitResultsInUi() {
		super.commitResultsInUi();
		// 如果成功则返回到客户画面
		if (SanyCrmApplication.isInternal()) {
			// Texts are joined with no separator, so country A, region B, city C and street D give
			// ABCD. It is worked out before the dialog so the local row update and activityFinish
			// share the same value.
			this.UpdateAddress = CommonUtils.To_String(this.Nationality_acc.getText())
					+ CommonUtils.To_String(this.Region.getText()) + CommonUtils.To_String(this.City.getText())
					+ CommonUtils.To_String(this.Address.getText());
		}

		// 弹框，点击确定回到客户画面
		try {
			// EvSubrc is null when the request itself failed, "0" when every row succeeded, and
			// any other value otherwise. Only the "0" path on the internal version updates the
			// local customer row and sets SubmitSucessflag.
			if (EvSubrc == null) {
				ToastTool.showShortBigToast(context, message);
			} else if ("0".equals(EvSubrc)) {
				new PromptDialog(context, getString(R.string.tishi), message, this, true).show();
				if (SanyCrmApplication.isInternal()) {
					// On internal success the local customer row gets the new name, phone and
					// joined address.
					DBManager dbManager = new DBManager(context);
					dbManager.updateCustomerinfo(bpNumber, CommonUtils.To_String(customer_name.getText()),
							CommonUtils.To_String(customer_tel.getText()), UpdateAddress);
					SubmitSucessflag = true;
				}
			} else {
				new PromptDialog(context, getString(R.string.tishi), message, this, false).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class QueryThread implements Runnable {
		@Override
		public void run() {
			try {
				// A local draft takes priority over the server: getData and getContanctList are
				// only called when queryCustomerInfo finds no draft.
				DBManager dbManager = new DBManager(context);
				Map<String, Object> mapTemp = new HashMap<String, Object>();
				mapTemp = dbManager.queryCustomerInfo(bpNumber);
				if (mapTemp == null) {
					// havesavedata and CrmStagement must be set before the UI update, which reads
					// both.
					havesavedata = false;
					map = getData();
					// The server keeps the stage under Stagement; a draft keeps it under
					// CrmStagement, the key btnSave writes.
					CrmStagement = CommonUtils.To_String(map.get("Stagement"));
					getContanctList();
				} else {
					havesavedata = true;
					map = (Map<String, Object>) mapTemp.get("CustomerTopInfo");
					CrmStagement = CommonUtils.To_String(map.get("CrmStagement"));
					// The draft's ContactList rows use the same BpPartner, PartnerName and
					// MobNumber keys as the server's contacts, so updateResultsInUi reads both
					// alike.
					dataList = (List<Map<String, Object>>) mapTemp.get("ContactList");

					// 更新UI
					mHandler.post(mUpdateResults);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	class UploadThread implements Runnable {
		@Override
		public void run() {
			// This local list shadows the field dataList and receives the batch results, leaving
			// the loaded contacts alone.
			List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
			DBManager dbManager = new DBManager(context);

			// One row per contact, or a single header row when there are none, each carrying the
			// full header.
			List<Map<String, Object>> mapInfo = getCompanyDataList();
			if (!dataList.isEmpty()) {
				dataList.clear();
			}

			int flag = 0;
			// batch returns 0 when the request went through and fills dataList with result maps
			// holding EvSubrc and Message.
			flag = NetResponseUtils.batch(context, "AccountCorporateUpdateElementSet", mapInfo, dataList);
			if (flag == 0) {
				// EvSubrc ends as the last failing row's value if any row failed, otherwise as
				// the last row's value, and that value picks the dialog in commitResultsInUi.
				// message keeps the text of the last failing row.
				int successNum = 0;
				String failSubrc = null;
				// 统计成功条数，失败时记录返回的错误信息
				for (int i = 0, j = dataList.size(); i < j; i++) {
					Map<String, Object> tempMap = dataList.get(i);
					EvSubrc = CommonUtils.To_String(tempMap.get("EvSubrc"));
					if ("0".equals(CommonUtils.To_String(tempMap.get("EvSubrc")))) {
						successNum++;
					} else {
						failSubrc = EvSubrc;
						message = CommonUtils.To_String(tempMap.get("Message"));
					}
				}
				if (failSubrc != null) {
					EvSubrc = failSubrc;
				}

				// The update counts as successful only if every row succeeded. For example, rows
				// returning 0, 4, 0 show the failure message and keep the draft.
				if (successNum == 0 || failSubrc != null) {
					message = getString(R.string.customer_update_fail) + "\n" + message;
				} else {
					// An empty result list also lands in the failure branch, since successNum
					// stays 0.
					message = getString(R.string.customer_update_success);
					// 提交成功后，则对于本地数据库的保存数据进行删除
					dbManager.deleteCustomerInfo(bpNumber);
				}
			} else if (4 == flag) {
				// Any non-zero batch status clears EvSubrc, so commitResultsInUi shows only a
				// toast with the request-error text.
				EvSubrc = null;
				message = getString(R.string.jiekouqingqiucuowu);
			} else {
				EvSubrc = null;
				message = getString(R.string.jiekouqingqiucuowu);
			}
			// 更新UI
			mHandler.post(mCommitResults);
		}
	}

	// 公司客户画面数据获取
	public List<Map<String, Object>> getCompanyDataList() {
		// Reads the form into submission rows and, as side effects, adds the header to
		// customerTopInfo, adds each contact row to contactList and rewrites the country and tax
		// tags to the codes it derives.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> subData = new HashMap<String, Object>();
		subData.put("User", SanyCrmApplication.getInstance().getCurrentUserId());
		subData.put("Langu_input", SanyCrmApplication.getInstance().getLanguageType());
		subData.put("FlagF", SanyCrmApplication.getInstance().getVersionType());
		// Every row built here carries BpType 2, the version flag and bpNumber.
		subData.put("BpType", "2");
		subData.put("EsBpnumber", bpNumber);
		subData.put("Name1", CommonUtils.To_String(customer_name.getText()));
		subData.put("Mobilenum", CommonUtils.To_String(customer_tel.getText()));
		if (SanyCrmApplication.isInternal()) {
			// 客户来源
			String Source = CommonUtils.To_String(((Map<String, Object>) this.Source.getSelectedItem())
					.get(DATA_DESC));
			// 客户阶段
			String Stage = CommonUtils.To_String(((Map<String, Object>) Stagement.getSelectedItem()).get(DATA_DESC));
			// The label picked through DATA_DESC is sent both as its code under Source and
			// Stagement and as text under Sourcet and Stagementt.
			subData.put("Source", CommonUtils.getDropKey(Source, sourceList));
			subData.put("Sourcet", Source);
			subData.put("Stagement", CommonUtils.getDropKey(Stage, stagementList));
			subData.put("Stagementt", Stage);
			// The country code is recomputed from the displayed name through R.array.country
			// rather than taken from the tag, and the tag is then overwritten with that result; an
			// empty name gives an empty code.
			String Nationality_acc = CommonUtils.To_String(this.Nationality_acc.getText());
			String Nationality_acc_code = "";
			if (!CommonUtils.isEmpty(Nationality_acc)) {
				Nationality_acc_code = CommonUtils.getKeyFromValue(context, R.array.country, Nationality_acc);
			}
			subData.put("Nationality_acc", Nationality_acc_code);
			this.Nationality_acc.setTag(Nationality_acc_code);
			subData.put("Region", CommonUtils.To_String(Region.getTag()));
			subData.put("City", CommonUtils.To_String(City.getText()));
			subData.put("Address", CommonUtils.To_String(Address.getText()));
			subData.put("Orgid", CommonUtils.To_String(Orgid.getText()));
			subData.put("Busnesspermit", ((EditText) findViewById(R.id.Busnesspermit)).getText().toString());
			subData.put("Taxnumber", CommonUtils.To_String(Taxnumber.getText()));
			String Taxpermit_acc_code = "";
			// The tax flag text is turned back into its R.array.decide key, the reverse of the
			// label lookup in updateResultsInUi; empty text sends an empty code.
			if (!CommonUtils.isEmpty(CommonUtils.To_String(Taxpermit.getText()))) {
				Taxpermit_acc_code = CommonUtils.getKeyFromValue(context, R.array.decide,
						CommonUtils.To_String(Taxpermit.getText()));

			}

			subData.put("Taxpermit", Taxpermit_acc_code);
			Taxpermit.setTag(Taxpermit_acc_code);
			subData.put("Corprepres", CommonUtils.To_String(Corprepres.getText()));

			// Type, MajorBus and ZzmajorBusd are sent from tags, so only a picker result or the
			// loaded code changes what is submitted.
			subData.put("Accounttype", CommonUtils.To_String(Type.getTag()));
			subData.put("MajorBus", CommonUtils.To_String(Majorbusb.getTag()));
			subData.put("ZzmajorBusd", CommonUtils.To_String(Majorbusbbc.getTag()));
		} else {
			// 国际版-客户的国家
			String Nationality_acc = CommonUtils.To_String(this.Nationality_acc.getText());
			String Nationality_acc_code = "";
			if (!CommonUtils.isEmpty(Nationality_acc)) {
				Nationality_acc_code = CommonUtils.getKeyFromValue(context, R.array.country, Nationality_acc);
			}
			subData.put("Nationality_acc", Nationality_acc_code);
			this.Nationality_acc.setTag(Nationality_acc_code);
			subData.put("City", CommonUtils.To_String(City_internation.getText()));

			// 销售、部门、账户
			Map<String, Object> salesareaMap = (Map<String, Object>) Salesarea.getSelectedItem();
			// A spinner with no selection sends an empty string rather than leaving the key out.
			if (salesareaMap != null) {
				subData.put("Salesarea", CommonUtils.To_String(salesareaMap.get("strDomva")));
			} else {
				subData.put("Salesarea", "");
			}

			Map<String, Object> divisionMap = (Map<String, Object>) Division.getSelectedItem();
			if (divisionMap != null) {
				subData.put("Division", CommonUtils.To_String(divisionMap.get("strDomva")));
			} else {
				subData.put("Division", "");
			}

			Map<String, Object> accountypeMap = (Map<String, Object>) Accounttype.getSelectedItem();
			if (accountypeMap != null) {
				subData.put("ZzaccoCate", CommonUtils.To_String(accountypeMap.get(DATA_KEY)));
			} else {
				subData.put("ZzaccoCate", "");
			}

			subData.put("Address", CommonUtils.To_String(Address.getText()));

			subData.put("Agent", CommonUtils.To_String(Agent.getText()));

			subData.put("Langu", CommonUtils.To_String(Langu.getTag()));

			subData.put("SmtpAddr_acc", CommonUtils.To_String(SmtpAddr.getText()));
		}

		// The header goes into customerTopInfo before any contact fields are added, so the draft
		// header never holds contact values.
		customerTopInfo.putAll(subData);

		// 联系人，如果不为空，则联系人加入
		if (glrList.size() > 0) {
			// Each contact row starts as a copy of the header and adds the contact fields; two
			// contacts give two rows that both repeat the whole header, and no contacts give one
			// header-only row.
			for (int i = 0; i < glrList.size(); i++) {
				Map<String, Object> subDataLxr = new HashMap<String, Object>();
				subDataLxr.putAll(subData);
				Map<String, Object> glrMap = glrList.get(i);
				if (SanyCrmApplication.isInternal()) {
					subDataLxr.put("BpPartner", CommonUtils.To_String(glrMap.get("BpPartner")));
					subDataLxr.put("PartnerName", CommonUtils.To_String(glrMap.get("lxrxm")));
					subDataLxr.put("MobNumber", CommonUtils.To_String(glrMap.get("lxrsj")));
				} else {
					subDataLxr.put("BpPartner", CommonUtils.To_String(glrMap.get("BpPartner")));
					subDataLxr.put("PartnerName", CommonUtils.To_String(glrMap.get("lxrxm")));
					subDataLxr.put("Position", CommonUtils.To_String(glrMap.get("lxrzw")));
					subDataLxr.put("MobNumber", CommonUtils.To_String(glrMap.get("lxrsj")));
					subDataLxr.put("TelNumber", CommonUtils.To_String(glrMap.get("lxrgddh")));
					subDataLxr.put("SmtpAddr", CommonUtils.To_String(glrMap.get("lxryx")));

					String lxrxb = CommonUtils.To_String(glrMap.get("lxrxb"));
					// Gender and country labels are converted back to codes through R.array.gender
					// and R.array.country.
					subDataLxr.put("Sex", CommonUtils.getKeyFromValue(context, R.array.gender, lxrxb));

					String lxr_nationality = CommonUtils.To_String(glrMap.get("lxrgj"));
					subDataLxr.put("Nationality", CommonUtils.getKeyFromValue(context, R.array.country, lxr_nationality));
				}
				list.add(subDataLxr);
				// The same row objects are also added to contactList, which btnSave stores as the
				// draft's ContactList.
				contactList.add(subDataLxr);
			}
		} else {
			list.add(subData);
		}

		return list;
	}

	@Override
	public void activityFinish() {
		// Result data goes back only on the internal version after a fully successful submit; the
		// activity finishes in every case.
		if (SanyCrmApplication.isInternal() && SubmitSucessflag) {
			Intent intent = getIntent();
			intent.putExtra("name", CommonUtils.To_String(customer_name.getText()));
			intent.putExtra("phone", CommonUtils.To_String(customer_tel.getText()));
			intent.putExtra("address", UpdateAddress);
			setResult(RESULT_OK, intent);
		}

		finish();
	}

	// 公司客户阶段联动控件
	class companyStagementSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Reads the code of the picked stage row via DATA_KEY: 001 clears the six
			// required-field stars, 002 fills them with the isneed text, and other codes leave
			// them as they were.
			Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
			String key = "";
			key = CommonUtils.To_String(map.get(DATA_KEY));
			if ("001".equals(key)) {
				((TextView) findViewById(R.id.CorprepresStar)).setText("");
				((TextView) findViewById(R.id.OrgnazationStar)).setText("");
				((TextView) findViewById(R.id.TaxnumberStar)).setText("");
				((TextView) findViewById(R.id.TaxpermitStar)).setText("");
				((TextView) findViewById(R.id.BusnesspermitStar)).setText("");
				((TextView) findViewById(R.id.AddressStar)).setText("");
				if (!SanyCrmApplication.isInternal()) {
				}
			}

			if ("002".equals(key)) {
				if (!SanyCrmApplication.isInternal()) {
				}
				((TextView) findViewById(R.id.CorprepresStar)).setText(R.string.isneed);
				((TextView) findViewById(R.id.OrgnazationStar)).setText(R.string.isneed);
				((TextView) findViewById(R.id.TaxnumberStar)).setText(R.string.isneed);
				((TextView) findViewById(R.id.TaxpermitStar)).setText(R.string.isneed);
				((TextView) findViewById(R.id.BusnesspermitStar)).setText(R.string.isneed);
				((TextView) findViewById(R.id.AddressStar)).setText(R.string.isneed);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Finishes on any touch event on the back button, including the first down event;
		// returning false leaves the event to the view's own handling.
		if (v.getId() == R.id.backBtn) {
			finish();
		}
		return false;
	}

	@Override
	public void listEdittextClick(int type, int position, String value) {

	}

	@Override
	public void listBtnClick(final String position) {
		if (null == glrList || glrList.size() <= 0) {
			return;
		}
		// position arrives as a string and is parsed with Integer.valueOf, which throws
		// NumberFormatException on text that is not a number.
		final int tempposition = Integer.valueOf(position);
		// 只有未提交过的联系人才允许删除
		if ("".equals(CommonUtils.To_String(glrList.get(tempposition).get("BpPartner")))) {
			// Deletion asks for confirmation through an action sheet that neither the back key nor
			// an outside touch can dismiss; tempposition is captured for the click handler.
			ActionSheetDialog menuDialog = new ActionSheetDialog(this).builder().setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(getResources().getString(R.string.shanchu), ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// Once removed from glrList the row is neither submitted nor stored in
							// a later draft.
							glrList.remove(tempposition);
							simpleAdapter.notifyDataSetChanged();
						}
					});
			menuDialog.show();
		}
	}

	// ListView 中某项被选中后的逻辑
	@Override
	public void listCheckboxClick(int position, boolean isChecked) {

	}

	@Override
	public void listaddCostClick(String property, String tempstr) {

	}
}
