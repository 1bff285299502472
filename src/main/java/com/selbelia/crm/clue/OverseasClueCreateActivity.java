/*
 * Collects the fields of an overseas sales lead (customer, contact, country, region, source,
 * purchase type, level, validity dates) and a list of product rows, then submits them as one
 * create request. Picker screens return through onActivityResult. Each picker writes a display
 * name into a view's text and a code into its tag, and the tags are what get submitted. Choosing a
 * customer starts QueryThread1, which posts request 1 for its contacts; getNewRfcData stores them
 * in dataList and updateResultsInUi fills the first contact. Submit runs notBlankVerify, then
 * CommitThread calls createClue, which posts request 2; the reply sets wasSuccess and strMessage,
 * which commitResultsInUi and activityFinish read.
 */
package com.selbelia.crm.clue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.CustomerListActivity;
import com.selbelia.crm.map.RfcDataUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 海外线索创建
 */
public class OverseasClueCreateActivity extends BastActivity implements  View.OnClickListener,View.OnTouchListener, IWaitParent,IBusinessItemParent{

	/**
	 * Product rows shared with the adapter, so changes need notifyDataSetChanged. Each map holds
	 * CategoryId, Categorydesc, Mode and Itemno from onActivityResult case 0, plus Proddepart and
	 * Proddepartdesc from case 3.
	 */
	private List<Map<String, Object>> listItem;
	private ListView listView;
	/**
	 * Row keys the adapter binds, paired by index with the view ids built in
	 * showProductInfoLayout.
	 */
	private String[] from;
	private OverseasClueProductInfoAdapter adapter;
	
	/**
	 * Its items are maps keyed strDomva (code) and strDtext (text), as the casts in
	 * notBlankVerify, createClue and the selection listener assume.
	 */
	private Spinner sourceSpinner;
	private Spinner Level_Spinner;
	private Spinner productsybSpinner;
	private EditText ClueDescription;
	private TextView starttime;
	private TextView endtime;
	/**
	 * Text shows the customer name; the tag holds the BP number, which validation checks and
	 * createClue sends as Custno.
	 */
	private TextView name_editText;
	private TextView cluetype_editText;
	private EditText xstgbm_editText;
	private EditText xstgr_editText;
	/**
	 * Text shows the responsible user's id; the tag holds that user's BP id, which createClue
	 * sends as PersonResp.
	 */
	private TextView fzyg_editText;
	private Button btnClueBaseInfo, btnClueProductInfo, btnAddProduct, btnSubmit, btnDispatch;
	private ScrollView baseInfoLayout, productInfoLayout;
	private SanyCrmApplication app;
	private TextView customer_contacts;//客户联系人
	private TextView syb_star;
	private LinearLayout syblayout;
	/**
	 * Contacts from the ET_CONTACT part of reply 1. getNewRfcData writes it and updateResultsInUi
	 * reads it; it stays null if the reply had no ET_CONTACT value.
	 */
	private List<Map<String, Object>> dataList;
	private Context context;
	private TextView specific_source;//具体来源
	private TextView source_terminal;//来源终端
	private TextView purchasetype_text;//采购类别
	private TextView usecountry_Text;//客户所在国家
	private TextView region_Text;//所属大区
	private TextView syb_Text;//事业部
	private LinearLayout specificsource;
	private LinearLayout sourceterminal;
	private LinearLayout contacts_layout;
	private LinearLayout sourceterminal_layout;
	private LinearLayout specificsource_layout;
	private LinearLayout purchasetype;
	private LinearLayout purchasetype_layout;
	private LinearLayout customercountry_layout;
	private LinearLayout region_layout;
	private LinearLayout cluetype;
	private LinearLayout contactstel_layout;
	private LinearLayout xsbz;

	private SharedPreferences shared_user_info;

	/**
	 * Set true by getNewRfcData when reply 2 parses to a non-null map. It picks the submit dialog
	 * in commitResultsInUi and whether activityFinish returns RESULT_OK.
	 */
	private boolean wasSuccess = false;
	/**
	 * Either the tijiaochenggong text followed by two spaces and EV_OBJECT_ID, or the reply's
	 * EV_TEXT when no object id came back.
	 */
	private String strMessage;
	private String strEvSubrc;
	/**
	 * Source entries after the profile filter in onCreate; only these feed sourceSpinner.
	 */
	private List<DropData> sList = new ArrayList<DropData>();//商机来源
	private List<DropData> Level_list = new ArrayList<DropData>();//线索级别
	/**
	 * Empty until a customer is chosen, either through the "bpNumber" extra or picker result 2.
	 * While empty, the contacts row refuses to open the contact list.
	 */
	private String bpNumber = "";
	private String partnerName;
	/**
	 * Last line number handed out. It grows by 10 per added product and is never lowered, so
	 * deleting rows leaves gaps.
	 */
	private int Itemno = 0;
	/**
	 * True when the stored profile contains "YFSA_H_CC". It chooses the allowed sources, the lead
	 * type text, the team fields' visibility and the ProcessType sent.
	 */
	private  boolean IsOTO_service = false;
	/**
	 * Mobile number of the chosen contact. It is filled by result 10 or by the first fetched
	 * contact and sent as ContactTelNumber.
	 */
	private String contactstel ="";
	private String clueId;
	private String BpType;
	/**
	 * Dictionary rows used to turn a customer's country code into display text in onActivityResult
	 * case 2.
	 */
	private List<DropData> countryList = new ArrayList<DropData>();

	private String mobilenum;

	private int requestCode;
	/**
	 * Rebuilt by each createClue call: one map per product row, followed by one header map.
	 */
	private List<Map<String, Object>> requestItem;

	@Override
	public void updateResultsInUi() {//创建界面中数据加载进来
		if (dataList == null) {
			ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
		} else if ( dataList.size() > 0) {
			customer_contacts.setText(CommonUtils.To_String(dataList.get(0).get("PartnerName")));
			customer_contacts.setTag(CommonUtils.To_String(dataList.get(0).get("BpPartner")));
			contactstel = CommonUtils.To_String(dataList.get(0).get("MobNumber"));
		}

		LogTool.e("AccountLinkManElementSet======="+dataList);
		super.updateResultsInUi();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overseas_clue_create);
		context = this;
		app = SanyCrmApplication.getInstance();

		// The "Profile" entry, default "", decides IsOTO_service. It must be read before
		// initControl, which branches on that flag.
		shared_user_info = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		String department = shared_user_info.getString("Profile", "");
		if(department.contains("YFSA_H_CC")){
			IsOTO_service = true;
		}else{
			IsOTO_service = false;
		}

		// initControl must run before showBaseInfoLayout, which uses the tab buttons and layouts
		// found there.
		initControl();
		listItem = new ArrayList<Map<String, Object>>();
		name_editText = (TextView) findViewById(R.id.name_editText);
		starttime = (TextView) findViewById(R.id.item_clue_starttime);
		endtime = (TextView) findViewById(R.id.item_clue_endtime);
		// Only the start date gets a default; the end date stays blank until picked, and
		// validation demands it.
		starttime.setText(showCurrentDate());//设置开始时间默认为当前日期时间
		// A caller that already knows the customer passes "bpNumber", "strCustomerName" and
		// "bpType", so the customer row starts filled in.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			bpNumber = data.getString("bpNumber");
			partnerName = data.getString("strCustomerName");
			name_editText.setText(partnerName);
			name_editText.setTag(bpNumber);
			BpType = data.getString("bpType");
			LogTool.e("oooooooo"+partnerName);
		}
		// The screen always opens on the base info tab.
		showBaseInfoLayout();

		sourceSpinner = (Spinner) findViewById(R.id.source_editText);
		sourceSpinner.setOnItemSelectedListener(new cluesourceSelectedListener());
		// The split is exclusive. For an OTO profile only entries whose code is "Z10" are kept;
		// for any other profile every entry except "Z10" is kept. For example, the codes Z10, A
		// and B give [Z10] in the first case and [A, B] in the second.
		List<DropData> result = CommonUtils.getDataBaseData(context, "strClass", "=", "CRMC_SOURCE");
		for(int i=0;i<result.size();i++){
			if(IsOTO_service){
				if("Z10".equals(result.get(i).getStrDomva())){
					sList.add(result.get(i));
				}
			}else {
				if(!"Z10".equals(result.get(i).getStrDomva())){
					sList.add(result.get(i));
				}
			}


		}
		initSpinnerKeyControl(context, sourceSpinner, CommonUtils.getDataBaseData(sList, ""), "");

		Level_Spinner = (Spinner) findViewById(R.id.Level_editText);
		// Levels are not filtered; every QUAL_LEVEL row is offered.
		Level_list = CommonUtils.getDataBaseData(context, "strClass", "=", "QUAL_LEVEL");
		initSpinnerKeyControl(context, Level_Spinner, CommonUtils.getDataBaseData(Level_list, ""), "");

	}

	/**
	 * Looks up the views and wires click handlers. It also sets defaults: the responsible employee
	 * is the current user, the save button and the xsbz and contact phone rows are hidden, and the
	 * lead type text and team rows follow IsOTO_service.
	 */
	private void initControl() {
		findViewById(R.id.backBtn).setOnTouchListener(this);

		((TextView)findViewById(R.id.titleContent)).setText(R.string.xiansuochuangjian);
		btnClueBaseInfo = (Button) findViewById(R.id.btnclueBaseInfo);
		btnClueBaseInfo.setOnClickListener(this);
		btnClueProductInfo = (Button) findViewById(R.id.btnclueProductInfo);
		btnClueProductInfo.setOnClickListener(this);
		btnAddProduct = (Button) findViewById(R.id.addProductBtn);
		btnAddProduct.setOnClickListener(this);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		btnDispatch=(Button) findViewById(R.id.btnSave);
		btnDispatch.setOnClickListener(this);
		btnDispatch.setVisibility(View.GONE);
		baseInfoLayout = (ScrollView) findViewById(R.id.clue_base_info);
		productInfoLayout = (ScrollView) findViewById(R.id.clue_product_info);
		((ImageView) findViewById(R.id.item_clue_starttime_get))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.item_clue_endtime_get))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.name_click_imageView))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.fzyg_click_imageView))
				.setOnClickListener(this);

		ClueDescription = (EditText) findViewById(R.id.xsms_editText);
		xstgr_editText = (EditText) findViewById(R.id.xstgr_editText);
		xstgbm_editText = (EditText) findViewById(R.id.xstgbm_editText);
		xsbz = (LinearLayout) findViewById(R.id.xsbz);
		xsbz.setVisibility(View.GONE);

		specificsource_layout = (LinearLayout) findViewById(R.id.specificsource_layout);
		sourceterminal_layout = (LinearLayout) findViewById(R.id.sourceterminal_layout);
		contacts_layout = (LinearLayout) findViewById(R.id.contacts_layout);
		syblayout = (LinearLayout) findViewById(R.id.syblayout);
		contacts_layout.setOnClickListener(this);
		specificsource = (LinearLayout) findViewById(R.id.specificsource);
		sourceterminal = (LinearLayout) findViewById(R.id.sourceterminal);
		customer_contacts= (TextView) findViewById(R.id.Contacts);
		specific_source = (TextView) findViewById(R.id.specific_source);
		source_terminal= (TextView) findViewById(R.id.source_terminal);
		contactstel_layout= (LinearLayout) findViewById(R.id.contactstel_layout);
		contactstel_layout.setVisibility(View.GONE);
		purchasetype = (LinearLayout) findViewById(R.id.purchasetype);
		purchasetype_layout = (LinearLayout) findViewById(R.id.purchasetype_layout);
		purchasetype_text = (TextView) findViewById(R.id.purchasetype_text);//采购类别
		purchasetype.setVisibility(View.VISIBLE);

		customercountry_layout = (LinearLayout) findViewById(R.id.customercountry_layout);
		usecountry_Text = (TextView) findViewById(R.id.usecountry_Text);//客户所在国家
		region_layout = (LinearLayout) findViewById(R.id.region_layout);
		region_Text = (TextView) findViewById(R.id.region_Text);//所属大区
		syb_Text = (TextView) findViewById(R.id.syb_Text);//所属事业部
		syb_star = (TextView) findViewById(R.id.readstar);
		fzyg_editText = (TextView) findViewById(R.id.fzyg_editText);
		cluetype_editText = (TextView) findViewById(R.id.cluetype_editText);
		// Text is the user id and the tag is the BP id; only the tag is sent.
		fzyg_editText.setText(app.getCurrentUserId());//当前登陆人
		fzyg_editText.setTag(app.getCurrentBpId());//当前登陆人
		((LinearLayout) findViewById(R.id.fzyglayout)).setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.cluetype)).setVisibility(View.VISIBLE);
		// The team lead and department rows are shown only for non-OTO profiles. createClue still
		// sends both fields, empty if they were never shown.
		if(!IsOTO_service) {
			((LinearLayout) findViewById(R.id.xstgrlayout)).setVisibility(View.VISIBLE);//销售团队负责人
			((LinearLayout) findViewById(R.id.xstgbmlayout)).setVisibility(View.VISIBLE);//销售团队所在部门
			cluetype_editText.setText(getString(R.string.xiaoshouxiansuo));//线索类型
		}else{
			cluetype_editText.setText(getString(R.string.otoxiaoshouxiansuo));//线索类型
		}
		// Loaded once here and reused on every customer pick.
		countryList = CommonUtils.getDataBaseData(context, "strClass", "=", "COUNTRY");
	}

	/**
	 * Switches between the two tabs by toggling each button's selected state and hiding the other
	 * ScrollView.
	 */
	private void showBaseInfoLayout() {
		btnClueBaseInfo.setSelected(true);
		btnClueProductInfo.setSelected(false);
		baseInfoLayout.setVisibility(View.VISIBLE);
		productInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds today's date as yyyy-MM-dd with zero padding. Calendar.MONTH is zero based, so month
	 * index 2 becomes "03", and day 5 becomes "05".
	 */
	private String showCurrentDate()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int year=calendar.get(Calendar.YEAR);//取系统日期
		int month=calendar.get(Calendar.MONTH);
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		return CommonUtils.To_String(year + "-" + ((month+1)<10? "0"+(month+1):""+(month+1)) + "-" + (day<10? "0"+day:""+day));   

	}

	/**
	 * Creates a new adapter over the same listItem each time the tab opens, so product rows
	 * survive switching tabs.
	 */
	private void showProductInfoLayout() {
		btnClueBaseInfo.setSelected(false);
		btnClueProductInfo.setSelected(true);
		baseInfoLayout.setVisibility(View.GONE);
		productInfoLayout.setVisibility(View.VISIBLE);

		// Index pairs: Categorydesc to item_product_type, Proddepartdesc to item_product_division,
		// Productdesc to item_productdescription, Menge to item_count, Otherspec to item_other.
		from = new String[] { "Categorydesc", "Proddepartdesc", "Productdesc", "Menge", "Otherspec"};
		int[] to = new int[]{R.id.item_product_type, R.id.item_product_division, R.id.item_productdescription,
				R.id.item_count,R.id.item_other};
		listView = (ListView) findViewById(R.id.productListView);
		adapter = new OverseasClueProductInfoAdapter(OverseasClueCreateActivity.this, listItem,
				R.layout.item_overseasclue_product_info_edit, from, to, OverseasClueCreateActivity.this,"","");
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Shared by the customer, staff and contact cases below; the product case builds its own
		// intent.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.btnclueBaseInfo:
				showBaseInfoLayout();
				break;
			case R.id.btnclueProductInfo:
				showProductInfoLayout();
				break;
			case R.id.btnSubmit:
				notBlankVerify();
				break;
			case R.id.addProductBtn:
				Intent intent1 = new Intent();
				intent1.setClass(context, ArrayDictActivity.class);
				intent1.putExtra("type", "producttype");
				intent1.putExtra("title", R.string.chanpinleibie);
				// Request code 0 makes onActivityResult append a new product row rather than edit
				// one.
				startActivityForResult(intent1, 0);
				break;
			case R.id.item_clue_starttime_get:
				CommonUtils.setTextViewDate(this, starttime);
				break;
			case R.id.item_clue_endtime_get:
				CommonUtils.setTextViewDate(this, endtime);
				break;
			case R.id.name_click_imageView:
				intent.setClass(this, CustomerListActivity.class);
				intent.putExtra("from", "choose");
				requestCode = 2;
				// Result 2 replaces the customer, clears the contact and starts a new contact
				// query.
				startActivityForResult(intent, 2);
				break;
			case R.id.fzyg_click_imageView:
				intent.setClass(this, ChooseStaffActivity.class);
				intent.putExtra("strClueId", "");
				intent.putExtra("strCustomerName", "");
				intent.putExtra("strClueStatus", "");
				// The empty extras mean no lead exists yet for the staff chooser; result 9 sets
				// the responsible employee.
				startActivityForResult(intent, 9);
				break;
			case R.id.contacts_layout:
				// A contact can only be picked after a customer, because the contact list is
				// fetched by bpNumber and BpType.
				if (bpNumber.equals("")) {
					ToastTool.showLongBigToast(context, R.string.xuanzekehu);
				} else {
					intent.setClass(this, CustomerContactsListActivity.class);
					intent.putExtra("bpNumber", bpNumber);
					intent.putExtra("BpType",BpType);
					requestCode = 10;
					startActivityForResult(intent, 10);
				}

				break;
			default:
				break;
		}
	}


	/**
	 * Checks fields in a fixed order and shows only the first failure. The customer is judged by
	 * its tag (BP number), not its text. Submission starts on a background thread only after all
	 * checks pass.
	 */
	private void notBlankVerify() {
		Map<String, String> sourcemap = (Map<String, String>)sourceSpinner.getSelectedItem();//获取商机来源
		Map<String, String> levelmap = (Map<String, String>)Level_Spinner.getSelectedItem();//获取线索等级
		if("".equals(CommonUtils.To_String(ClueDescription.getText()))){//描述不能为空
			ToastTool.showLongBigToast(context, R.string.hint_clue_description_null);
		}
		else if("".equals(CommonUtils.To_String(name_editText.getTag()))){//客户不能为空
			ToastTool.showLongBigToast(context, R.string.hint_customer_name_null);
		}
		else if("".equals(CommonUtils.To_String(customer_contacts.getText()))){//客户联系人不能为空
			ToastTool.showLongBigToast(context, R.string.hint_contacts_null);
		}
		else if("".equals(CommonUtils.To_String(usecountry_Text.getText()))){//客户所在国家不能为空
			ToastTool.showLongBigToast(context, getString(R.string.kehusuozaiguojia)+ getString(R.string.shujubudeweikong));
		}
		else if("".equals(CommonUtils.To_String(region_Text.getText()))){//所属大区不能为空
			ToastTool.showLongBigToast(context, getString(R.string.suoshudaqu)+ getString(R.string.shujubudeweikong));
		}
		else if("".equals(CommonUtils.To_String(sourcemap.get("strDtext"))) && "".equals(CommonUtils.To_String(sourcemap.get("strDomva")))){//商机来源不能为空
			ToastTool.showLongBigToast(context, R.string.hint_source_null);
		}else if("".equals(CommonUtils.To_String(purchasetype_text.getText()))){//采购类别不能为空
			ToastTool.showLongBigToast(context, R.string.hint_purchase_null);
		}else if("".equals(levelmap.get("strDomva"))){//线索级别不能为空
			ToastTool.showLongBigToast(context, R.string.hint_level_null);
		}else if("".equals(CommonUtils.To_String(starttime.getText()))){//开始时间不能为空
			ToastTool.showLongBigToast(context, R.string.hint_start_time_null);
		}else if("".equals(CommonUtils.To_String(endtime.getText()))){//结束时间不能为空
			ToastTool.showLongBigToast(context, R.string.hint_end_time_null);
		}else if(CommonUtils.To_String(sourcemap.get("strDomva")).equals("Z10"))
		{
			if("".equals(CommonUtils.To_String(specific_source.getText()))) {
				ToastTool.showLongBigToast(context, R.string.hint_specific_source_null);
			}else if("".equals(CommonUtils.To_String(source_terminal.getText()))){
				ToastTool.showLongBigToast(context, R.string.hint_source_terminal_null);
			}else{
				// The wait dialog opens before the thread starts; commitResultsInUi follows once
				// reply 2 has been handled.
				WaitTool.showDialog(context, null, this);
				new Thread(new CommitThread()).start();
			}
		}
		else{
			WaitTool.showDialog(context, null, this);
			new Thread(new CommitThread()).start();
		}
    }

	/**
	 * 更新界面
	 */
	@Override
	public void commitResultsInUi() {
		super.commitResultsInUi();
		try {
			if (wasSuccess) {
				if (strMessage.contains(getString(R.string.tijiaochenggong))) {

					PromptDialog dialog = new PromptDialog(context, getString(R.string.tishi), strMessage, this,
							true);

					dialog.show();
				} else {
					PromptDialog dialog = new PromptDialog(context, getString(R.string.tishi), strMessage, this,
							false);
					dialog.show();
				}
			} else {
				PromptDialog dialog = new PromptDialog(context, getString(R.string.tishi), getString(R.string.tijiaoshibai),
						this, false);
				dialog.show();
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
				PromptDialog dialog = new PromptDialog(context, getString(R.string.tishi), getString(R.string.tijiaoshibai),
						this, false);
				dialog.show();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			data.getExtras();
			// Row index in listItem for the edit cases 1 and 3; it defaults to -1 when absent.
			int position = data.getIntExtra("position", -1);
			Map<String, Object> map;
			switch (requestCode) {
				// The new row gets Mode "I" and the next line number: the first add gives "10",
				// the second "20", and after deleting one of them the next add still gives "30".
				case 0://产品大类[add]
					map = new HashMap<String, Object>();
					map.put("CategoryId", CommonUtils.To_String(data.getStringExtra("code")));
					map.put("Categorydesc", CommonUtils.To_String(data.getStringExtra("name")));
					map.put("Mode", "I");
					Itemno = Itemno +10;
					map.put("Itemno", String.valueOf(Itemno));
					listItem.add(map);
					adapter.notifyDataSetChanged();
					break;
				case 1://产品大类[update]
					Map<String, Object> map1 = listItem.get(position);
					// Only a row with Mode "" becomes "U"; a row already "I" stays an insert.
					// createClue sends Mode "I" for every row regardless.
					if(map1.get("Mode").equals("")) {
						map1.put("Mode", "U");
					}
					map1.put("CategoryId", CommonUtils.To_String(data.getStringExtra("code")));
					map1.put("Categorydesc", CommonUtils.To_String(data.getStringExtra("name")));
					adapter.notifyDataSetChanged();
					break;
				// A new customer makes the old contact invalid, so the contact is cleared here and
				// refilled by the contact query that follows.
				case 2:
					name_editText.setText(data.getStringExtra("PartnerName"));
					name_editText.setTag(data.getStringExtra("BpNumber"));
					bpNumber = data.getStringExtra("BpNumber");
					BpType = data.getStringExtra("BpType");
					LogTool.e("AccountLinkManElementSet===="+"eeee=="+bpNumber);
					customer_contacts.setText("");
					customer_contacts.setTag("");
					// The country comes with the customer. Its code goes into the tag that
					// validation and Zzland1 use, and countryList supplies the display text.
					usecountry_Text.setText(CommonUtils.getDropValue(CommonUtils.To_String(data.getStringExtra("Country")),countryList));
					usecountry_Text.setTag(CommonUtils.To_String(data.getStringExtra("Country")));
					// The query runs off the main thread; the wait dialog stays up until the reply
					// is handled.
					WaitTool.showDialog(context, null, this);
					new Thread(new QueryThread1()).start();
					break;
				case 3:
					map = listItem.get(position);
					if(map.get("Mode").equals("")) {
						map.put("Mode", "U");
					}
					map.put("Proddepart", CommonUtils.To_String(data.getStringExtra("code")));
					map.put("Proddepartdesc", CommonUtils.To_String(data.getStringExtra("name")));
					adapter.notifyDataSetChanged();
					break;
				// Results 4 to 8 and 11 come from the BtnClick pickers. Each stores the name as
				// text and the code as tag, and createClue sends the tag.
				case 4:
					specific_source.setText(CommonUtils.To_String(data.getStringExtra("name")));
					specific_source.setTag(CommonUtils.To_String(data.getStringExtra("code")));
					break;
				case 5:
					source_terminal.setText(CommonUtils.To_String(data.getStringExtra("name")));
					source_terminal.setTag(CommonUtils.To_String(data.getStringExtra("code")));
					break;
				case 6:
					purchasetype_text.setText(CommonUtils.To_String(data.getStringExtra("name")));
					purchasetype_text.setTag(CommonUtils.To_String(data.getStringExtra("code")));
					break;
				case 7:
					usecountry_Text.setText(CommonUtils.To_String(data.getStringExtra("name")));
					usecountry_Text.setTag(CommonUtils.To_String(data.getStringExtra("code")));
					break;
				case 8:
					region_Text.setText(CommonUtils.To_String(data.getStringExtra("name")));
					region_Text.setTag(CommonUtils.To_String(data.getStringExtra("code")));
					break;
				case 9:
					fzyg_editText.setText(data.getStringExtra("Username"));
					fzyg_editText.setTag(data.getStringExtra("BpNumber"));
					break;
				// The contact's BP number goes into the tag because ContactPerson is sent as that
				// code, not as a name.
				case 10:
					customer_contacts.setText(CommonUtils.To_String(data.getStringExtra("PartnerName")));
					customer_contacts.setTag(CommonUtils.To_String(data.getStringExtra("BpNumber")));//联系人要返回写联系人编号
					contactstel  = CommonUtils.To_String(data.getStringExtra("MobNumber"));
					break;
				case 11:
					syb_Text.setText(CommonUtils.To_String(data.getStringExtra("name")));//所属事业部
					syb_Text.setTag(CommonUtils.To_String(data.getStringExtra("code")));//所属事业部编码
					break;
			}
		}
	}

	@Override
	protected void getNewRfcData(int resultCode, String data) {
		super.getNewRfcData(resultCode, data);
		if (resultCode==1){
			Map<String, Object> map = CommonUtils.json2Map(data);
			// ES_BP_TYPE is read into a local and not used further.
			if (map.get("ES_BP_TYPE") != null) {
				String esBpType = (String) map.get("ES_BP_TYPE");
			}
			if (map.containsKey("ET_CONTACT")) {
				if (map.get("ET_CONTACT") != null) {
					dataList = RfcDataUtil.getNewMapList((List) map.get("ET_CONTACT"));
				}
			}
			// Posted even when ET_CONTACT is missing, so updateResultsInUi still runs and shows
			// its toast for a null dataList.
			mHandler.post(mUpdateResults);
		}else if(resultCode==2){
			Map<String, Object> result = CommonUtils.json2Map(data);
			if (result != null) {
				try {
					// A non-empty EV_OBJECT_ID is taken as a created lead and shown after the
					// tijiaochenggong text.
					if(!"".equals(CommonUtils.To_String(result.get("EV_OBJECT_ID")))){
						strMessage = getString(R.string.tijiaochenggong)+"  "+CommonUtils.To_String(result.get("EV_OBJECT_ID"));
					}else{
						strMessage = CommonUtils.To_String(result.get("EV_TEXT"));
					}
					wasSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
					strMessage = "";
				}
			} else {
				wasSuccess = false;
			}
			mHandler.post(mCommitResults);
		}
	}

	/**
	 * Runs the contact query off the main thread. Exceptions are only printed, so no reply is
	 * posted and no UI update follows.
	 */
	class QueryThread1 implements Runnable {

		@Override
		public void run() {
			try {
				getContanctList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sends {"IS_INPUT":{USERNAME, LANGU, FLAG, BP_NUMBER}} as request 1. BP_NUMBER is the
	 * bpNumber field, so a customer must be set first.
	 */
	private void getContanctList(){
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("USERNAME", SanyCrmApplication.getInstance().getCurrentUserId());//工号
		map1.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());//语言
		map1.put("FLAG", SanyCrmApplication.getInstance().getVersionType());//媒介标志
		map1.put("BP_NUMBER", bpNumber);//客户的BP编号
		map.put("IS_INPUT", map1);
		String request = new Gson().toJson(map);
		System.out.println(request);

		postRfcData(1, "ZFM_R_MOB_ACCOUNT_DETAIL", request, 0, 0);
	}

	/**
	 * Wraps createClue so the request is built and posted off the main thread.
	 */
	class CommitThread implements Runnable {

		@Override
		public void run() {
			createClue();
		}

	}


	/**
	 * Shows the specific source and source terminal rows only while the selected code is "Z10".
	 * This matches the extra checks in notBlankVerify and the extra fields in createClue.
	 */
	class cluesourceSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {
			Map<String,String> map = (Map<String,String>) parent.getItemAtPosition(position);
			String Status = map.get("strDomva");
			if(!Status.equals("Z10"))
			{
				specificsource.setVisibility(View.GONE);
				sourceterminal.setVisibility(View.GONE);
			}else
			{

				specificsource.setVisibility(View.VISIBLE);
				sourceterminal.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Opens the dictionary picker for the row clicked. Each type string is paired with the request
	 * code that onActivityResult handles: 4, 5, 6, 7, 8 and 11.
	 */
	public void BtnClick(View v){
		switch (v.getId()) {
			case R.id.specificsource_layout://具体来源
				Intent intent4 = new Intent();
				intent4.setClass(context, ArrayDictActivity.class);
				intent4.putExtra("type", "specific_source");
				intent4.putExtra("title", R.string.jutilaiyuan);
				startActivityForResult(intent4, 4);
				break;
			case R.id.sourceterminal_layout://来源终端
				Intent intent5 = new Intent();
				intent5.setClass(context, ArrayDictActivity.class);
				intent5.putExtra("type", "source_terminal");
				intent5.putExtra("title",R.string.laiyuanzhongduan);
				startActivityForResult(intent5, 5);
				break;
			case R.id.purchasetype_layout://采购类别
				Intent intent6 = new Intent();
				intent6.setClass(context, ArrayDictActivity.class);
				intent6.putExtra("type", "purchase_type");
				intent6.putExtra("title", R.string.caigouleibie);
				startActivityForResult(intent6, 6);
				break;
			case R.id.customercountry_layout://客户所在国家
				Intent intent7 = new Intent();
				intent7.setClass(context, ArrayDictActivity.class);
				intent7.putExtra("type", "item_destcountry");
				intent7.putExtra("title", R.string.kehusuozaiguojia);
				startActivityForResult(intent7, 7);
				break;
			case R.id.region_layout://所属大区
				Intent intent8 = new Intent();
				intent8.setClass(context, ArrayDictActivity.class);
				intent8.putExtra("type", "item_buarea");
				intent8.putExtra("title", R.string.suoshudaqu);
				startActivityForResult(intent8, 8);
				break;
			case R.id.syb_layout://所属事业部
				Intent intent12 = new Intent();
				intent12.setClass(context, ArrayDictActivity.class);
				intent12.putExtra("type", "item_division");
				intent12.putExtra("title", R.string.shiyebu);
				startActivityForResult(intent12, 11);
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.backBtn: {
				finish();
				break;
			}
		}
		return false;
	}

	/**
	 * 保存线索
	 */
	private void createClue(){
		// Every request row shares one GUID batch id. Each product row gets a full copy of the
		// lead fields plus its own product fields.
		requestItem = new ArrayList<Map<String, Object>>();
		String batchId = CommonUtils.getGUID();
		for(int i=0;i<listItem.size();i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("User", app.getCurrentUserId());
			map.put("Langu", app.getLanguageType());
			map.put("FlagF", app.getVersionType());
			map.put("BatchId", batchId);
			if(IsOTO_service){
				map.put("ProcessType", "YS01");
			}else{
				// "YS01" is sent for OTO profiles and "YS10" for all others, in both the rows and
				// the header map.
				map.put("ProcessType", "YS10");
			}
			map.put("Zzland1", CommonUtils.To_String(usecountry_Text.getTag()));//客户所在国家编号
			map.put("Zzbuarea", CommonUtils.To_String(region_Text.getTag()));//所属大区编号
			map.put("PersonResp", CommonUtils.To_String(fzyg_editText.getTag()));//负责员工编号
			map.put("Zzleadperdesc", CommonUtils.To_String(xstgr_editText.getText()));//销售团队负责人
			map.put("Zzleaddepart", CommonUtils.To_String(xstgbm_editText.getText()));//销售团队所在部门
			map.put("Custno", CommonUtils.To_String(name_editText.getTag()));//客户编号
			Map<String, String> resourcemap = (Map<String, String>) sourceSpinner.getSelectedItem();//获取商机来源
			if(resourcemap!=null) {
				map.put("Source", resourcemap.get("strDomva"));//商机来源编号
			}
			map.put("Description", CommonUtils.To_String(ClueDescription.getText()));//描述
			map.put("ContactPerson", CommonUtils.To_String(customer_contacts.getTag()));//联系人
			map.put("ContactTelNumber", CommonUtils.To_String(contactstel));
			// DetailSource and SourceEnd are added only for source "Z10".
			if(resourcemap!=null && resourcemap.get("strDomva").equals("Z10")){
				map.put("DetailSource", CommonUtils.To_String(specific_source.getTag()));//具体来源
				map.put("SourceEnd", CommonUtils.To_String(source_terminal.getTag()));//来源终端
			}
			map.put("Zzpurchasetype", CommonUtils.To_String(purchasetype_text.getTag()));//采购类别编码
			Map<String, String> level = (Map<String, String>) Level_Spinner.getSelectedItem();//获取级别
			if(level!=null) {
				map.put("LeadQualLevel", level.get("strDomva"));//级别
			}
			// Dates are read from the views and converted by changeDatetoStr from the yyyy-MM-dd
			// shown on screen.
			map.put("Begda", CommonUtils.changeDatetoStr(((TextView) findViewById(R.id.item_clue_starttime)).getText().toString()));//线索有效期开始时间
			map.put("Endda", CommonUtils.changeDatetoStr(((TextView) findViewById(R.id.item_clue_endtime)).getText().toString()));//线索有效期结束时间
			String categoryId = CommonUtils.To_String(listItem.get(i).get("CategoryId"));//大类
			String productdesc = CommonUtils.To_String(listItem.get(i).get("Productdesc"));//描述
			String otherspec = CommonUtils.To_String(listItem.get(i).get("Otherspec"));//其他型号
			String menge = CommonUtils.To_String(listItem.get(i).get("Menge"));//数量
			// Thousands separators are removed before parsing, so "1,200" becomes BigDecimal 1200;
			// an empty quantity is sent as 0.
			String mengeValue = menge.replace(",","");
			map.put("CategoryId",categoryId);//大类ID
			map.put("Proddepart",listItem.get(i).get("Proddepart"));//事业部
			map.put("Productdesc",productdesc);//描述
			map.put("Otherspec",otherspec);//其他型号
			map.put("Itemno",listItem.get(i).get("Itemno"));//行号
			map.put("Menge",new BigDecimal("".equals(menge)? "0":mengeValue));//数量
			map.put("Mode","I");//操作标识
			requestItem.add(map);//行项目
		}
		// Header row with the same lead fields but no product fields. It is appended last and
		// carries EndFlag "X".
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("User", app.getCurrentUserId());
		map1.put("Langu", app.getLanguageType());
		map1.put("FlagF", app.getVersionType());
		map1.put("BatchId", batchId);
		map1.put("Custno", CommonUtils.To_String(name_editText.getTag()));//客户编号
		Map<String, String> resourcemap1 = (Map<String, String>) sourceSpinner.getSelectedItem();//获取商机来源
		if(resourcemap1!=null) {
			map1.put("Source", resourcemap1.get("strDomva"));//商机来源编号
		}
		if(IsOTO_service){
			map1.put("ProcessType", "YS01");
		}else{
			map1.put("ProcessType", "YS10");
		}
		map1.put("Zzland1", CommonUtils.To_String(usecountry_Text.getTag()));//客户所在国家编号
		map1.put("Zzbuarea", CommonUtils.To_String(region_Text.getTag()));//所属大区编号
		map1.put("PersonResp", CommonUtils.To_String(fzyg_editText.getTag()));//负责员工编号
		map1.put("Zzleadperdesc", CommonUtils.To_String(xstgr_editText.getText()));//销售团队负责人
		map1.put("Zzleaddepart", CommonUtils.To_String(xstgbm_editText.getText()));//销售团队所在部门
		map1.put("Description", CommonUtils.To_String(ClueDescription.getText()));//描述
		map1.put("ContactPerson", CommonUtils.To_String(customer_contacts.getTag()));//联系人
		map1.put("ContactTelNumber", CommonUtils.To_String(contactstel));
		if(resourcemap1!=null && resourcemap1.get("strDomva").equals("Z10")){
			map1.put("DetailSource", CommonUtils.To_String(specific_source.getTag()));//具体来源
			map1.put("SourceEnd", CommonUtils.To_String(source_terminal.getTag()));//来源终端
		}
		map1.put("Zzpurchasetype", CommonUtils.To_String(purchasetype_text.getTag()));//采购类别编码
		Map<String, String> level1 = (Map<String, String>) Level_Spinner.getSelectedItem();//获取级别
		if(level1!=null) {
			map1.put("LeadQualLevel", level1.get("strDomva"));//级别
		}
		map1.put("Begda", CommonUtils.changeDatetoStr(((TextView) findViewById(R.id.item_clue_starttime)).getText().toString()));//线索有效期开始时间
		map1.put("Endda", CommonUtils.changeDatetoStr(((TextView) findViewById(R.id.item_clue_endtime)).getText().toString()));//线索有效期结束时间
		map1.put("Mode", "I");//操作标识
		map1.put("EndFlag", "X");
		requestItem.add(map1);
		// Converts every map in requestItem, including the trailing header map, into an upper-case
		// IT_PRODUCT row. Keys that were never put, such as Meins, come through as null.
		List<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();
		Map<String, Object> objectMap = new HashMap<String, Object>();
		if (requestItem != null && requestItem.size() > 0) {
			for(int i = 0; i < requestItem.size(); i++){
				Map<String, Object> addMap = requestItem.get(i);
				Map<String, Object> productMap = new HashMap<String, Object>();
				productMap.put("CATEGORY_ID",addMap.get("CategoryId"));//大类
				productMap.put("CATEGORYDESC",addMap.get("Categorydesc"));
				productMap.put("ITEMNO",addMap.get("Itemno"));
				productMap.put("PRODDEPART",addMap.get("Proddepart"));
				productMap.put("PRODDEPARTDESC",addMap.get("Proddepartdesc"));
				productMap.put("PRODUCTDESC",addMap.get("Productdesc"));
				productMap.put("OTHERSPEC",addMap.get("Otherspec"));
				productMap.put("MENGE",addMap.get("Menge"));//数量
				productMap.put("MEINS",addMap.get("Meins"));
				productMap.put("MODE",addMap.get("Mode"));
				// Each row gets END_FLAG "X" as a literal; EndFlag from the header map is not
				// read.
				productMap.put("END_FLAG","X");
				productList.add(productMap);
				// The lead header comes from requestItem's first map. That is the first product
				// row when products exist, or the header map when the list is empty; the two hold
				// the same lead fields.
				if(i == 0){
					// 线索抬头取第一条记录
					objectMap.put("CATEGORY_ID",addMap.get("BatchId"));
					objectMap.put("BEGDA",addMap.get("Begda"));
					objectMap.put("CONC_KEY",addMap.get("ConcKey"));
					objectMap.put("CONC_VALUE",addMap.get("ConcValue"));
					objectMap.put("CONTACT_EMAIL",addMap.get("ContactEmail"));
					objectMap.put("CONTACT_PERSON",addMap.get("ContactPerson"));
					objectMap.put("CONTACT_PERSON_DESC",addMap.get("ContactPersonDesc"));
					objectMap.put("CONTACT_TEL_NUMBER",addMap.get("ContactTelNumber"));
					objectMap.put("CUSTNM",addMap.get("Custnm"));
					objectMap.put("CUSTNO",addMap.get("Custno"));
					objectMap.put("CUST_TEL_NUMBER",addMap.get("CustTelNumber"));
					objectMap.put("CUST_TYPE",addMap.get("CustType"));
					objectMap.put("DESCRIPTION",addMap.get("Description"));
					objectMap.put("DETAIL_SOURCE",addMap.get("DetailSource"));
					objectMap.put("ENDDA",addMap.get("Endda"));
					objectMap.put("LANDX",addMap.get("Landx"));
					objectMap.put("LEAD_QUAL_LEVEL",addMap.get("LeadQualLevel"));
					objectMap.put("LEAD_QUAL_DESCRIPTION",addMap.get("LeadQualDescription"));
					objectMap.put("LEAD_REMARK",addMap.get("LeadRemark"));
					objectMap.put("OBJECT_ID",addMap.get("ObjectId"));
					objectMap.put("PERSON_RESP",addMap.get("PersonResp"));
					objectMap.put("PROCESS_TYPE",addMap.get("ProcessType"));
					// PROCESS_TYPE_TXT receives the same code as PROCESS_TYPE.
					objectMap.put("PROCESS_TYPE_TXT",addMap.get("ProcessType"));
					objectMap.put("SOURCE",addMap.get("Source"));
					objectMap.put("SOURCE_END",addMap.get("SourceEnd"));
					objectMap.put("SOURCE_TXT",addMap.get("SourceTxt"));
					objectMap.put("STATUS",addMap.get("Status"));
					objectMap.put("STATUS_DESC",addMap.get("StatusDesc"));
					objectMap.put("VISITE_CODE",addMap.get("VisiteCode"));
					objectMap.put("VISITE_REMARK",addMap.get("VisiteRemark"));
					objectMap.put("VISITE_VALUE",addMap.get("VisiteValue"));
					objectMap.put("ZZAPPROVEREASON",addMap.get("Zzapprovereason"));
					objectMap.put("ZZAPPROVEREMARK",addMap.get("Zzapproveremark"));
					objectMap.put("ZZBUAREA",addMap.get("Zzbuarea"));
					objectMap.put("ZZCLOSEREMARK",addMap.get("Zzcloseremark"));
					objectMap.put("ZZDISTRIDQTIME",addMap.get("Zzdistridqtime"));
					objectMap.put("ZZDISTRIYXTIME",addMap.get("Zzdistriyxtime"));
					objectMap.put("ZZLAND1",addMap.get("Zzland1"));
					objectMap.put("ZZLEADDEPART",addMap.get("Zzleaddepart"));
					objectMap.put("ZZLEADPERDESC",addMap.get("Zzleadperdesc"));
					objectMap.put("ZZPURCHASETYPE",addMap.get("Zzpurchasetype"));
					objectMap.put("ZZSYS",addMap.get("Zzsys"));
					objectMap.put("ZZVISITEDATIME",addMap.get("Zzvisitedatime"));
					objectMap.put("ZZXSCREATETIME",addMap.get("Zzxscreatetime"));
					objectMap.put("VERSION_TAG","X");

				}

			}

		}
		// Final JSON shape: IS_BASE (USER, LANGU, FLAG_F), IS_LEAD (the header built above) and
		// IT_PRODUCT (the row list), posted as request 2.
		Map<String, Object> request = new HashMap<String, Object>();
		Map<String, Object> editMap = new HashMap<String, Object>();
		editMap.put("USER",SanyCrmApplication.getInstance().getCurrentUserId());
		editMap.put("LANGU",SanyCrmApplication.getInstance().getLanguageType());
		editMap.put("FLAG_F",SanyCrmApplication.getInstance().getVersionType());
		request.put("IS_BASE",editMap);
		request.put("IS_LEAD",objectMap);
		request.put("IT_PRODUCT",productList);
		String requestData = new Gson().toJson(request);
		postRfcData(2, "ZFM_R_MOB_LEAD_CREATE_FSA", requestData, 0, 0);
	}

	@Override
	public void activityFinish() {
		if(wasSuccess){
			Intent intent = getIntent();
			intent.putExtra("create", "");
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onCompetitorItemLongClick(int postion) {

	}

	@Override
	public void onProductItemLongClick(final int postion) {
		new ActionSheetDialog(context).builder().setCancelable(false).addSheetItem(getString(R.string.shanchu),
				ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener(){
					@Override
					public void onClick(int which) {
						if(listItem != null){
							listItem.remove(postion);
							adapter.notifyDataSetChanged();
						}
					}
				}
		).show();
	}

	@Override
	public void waitDialogCanced() {

	}
}
