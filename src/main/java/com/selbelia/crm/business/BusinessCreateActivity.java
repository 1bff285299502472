/*
 * Collects the fields of a new sales opportunity, checks the required ones, and sends them as one
 * JSON request through postRfcData. The request is built on a background thread, and the reply
 * comes back to getNewRfcData under key 0. app.isInternal() splits the screen into two modes that
 * differ in visible rows, spinner lists, required fields and header keys. Picker screens are
 * opened with request codes, and onActivityResult writes their results back into the views. Most
 * views keep the display name as text and the code as tag, and the request reads the tag. Product
 * lines live in listItem, which the product tab's adapter shows and which the submit step turns
 * into item maps.
 */
package com.selbelia.crm.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.business.adapter.BusinessCreateProductAdapter;
import com.selbelia.crm.clue.ClueListActivity;
import com.selbelia.crm.clue.CustomerContactsListActivity;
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
import com.selbelia.crm.customer.CustomerInfoActivity;
import com.selbelia.crm.customer.CustomerListActivity;
import com.selbelia.crm.index.Agent;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click and touch listener, as the wait-dialog parent during submit, and as the
 * parent for long clicks on product items.
 */
public class BusinessCreateActivity extends BastActivity implements View.OnClickListener, View.OnTouchListener, IWaitParent, IBusinessItemParent {

	private Context context;
	private SanyCrmApplication app;
	// 操作结果
	private String EvSubrc;
	/**
	 * Text shown in the result PromptDialog. It is built in getNewRfcData from either the new
	 * object id or the returned MESSAGE.
	 */
	private String Message;
	/**
	 * Assigned only in getNewRfcData, from EV_OBJECT_ID of a successful reply, and copied into
	 * every item map as ObjectId and IvObjectId.
	 */
	private String BpNumber;
	/**
	 * Filled from the Clue extras or the clue picker (request 0), and sent as ClueId only when it
	 * is not empty.
	 */
	private String clueId;
	/**
	 * Read from the "user_info" preferences. A value containing "ZSALB0007" hides the agent
	 * required marker and lets notBlankVerify pass without an agent.
	 */
	private String profileRole;

	private Button btnDate;
	private Button btnBusinessBaseInfo;
	private Button btnBusinessProductInfo;
	private ScrollView baseInfoLayout;
	private ScrollView productInfoLayout;
	private LinearLayout regionlayout;
	private LinearLayout syblayout;
	private List<DropData> sourceList;
	private List<DropData> stageList;
	private Button btnCreateBusiness;
	private Button btnAddProduct;
	/**
	 * currencySpinner is looked up only in non-internal mode, where the header and each item read
	 * their currency from it.
	 */
	private Spinner sourceSpinner, currencySpinner;
	private Spinner stageSpinner;
	/**
	 * agentSpinner, sybBpSpinner and spBranchCompanie are looked up in initControl only in
	 * internal mode, so only internal code paths may touch them.
	 */
	private Spinner agentSpinner;
	private Spinner sybBpSpinner;
	private Spinner spBranchCompanie;
	/**
	 * Agent lists loaded from the local database by Flag value: DLS, SYB and BRANCH.
	 */
	private List<Agent> agentList;
	private List<Agent> sybBpList;
	private List<Agent> branchKList;
	private TextView name_editText;
	private TextView editPhone;
	private EditText address_editText;
	private TextView using_country_editText;
	private TextView province_editText;
	private TextView region_editText;
	private TextView syb_editText;

	private TextView city_editText;
	private TextView item_pre_purchasetime;
	private EditText budget_editText;
	private EditText editBussinessDesc;
	private TextView txtStarBussinessDesc;
	private TextView sale_org_editText;
	private EditText edit_payment;
	private TextView contact_editText;
	// 商机类型 Spinner
	private Spinner spBussinessType;
	// 采购类型 Spinner
	private Spinner spPurchasing;
	// 分组 Spinner
	private Spinner spGroup;
	private ImageView imgDeliveryDate;
	private ImageView imgSendDate;
	private ImageView imgContacts;
	private TextView txtbytimeisneed;

	private TextView txtDeliveryDate;
	private TextView txtSendDate;
	private LinearLayout layoutSuccessRatio;
	private LinearLayout layoutDeliveryDate;
	private LinearLayout layoutSendDate;
	private LinearLayout layoutaddress;
	private Spinner spSuccessRatio;

	/**
	 * listView and adapter are created by showProductInfoLayout, and again each time it runs. The
	 * result handlers that call adapter.notifyDataSetChanged depend on that.
	 */
	private ListView listView;
	private BusinessCreateProductAdapter adapter;

	// 最近一次打开选择页面的请求码
	private int requestCode;

	private LinearLayout layoutClue;
	private TextView txtClue;

	private RadioButton standardRadio;
	private RadioButton unstandardRadio;

	// 销售组织代码
	private String strSalesOrg = "";

	// 商机商品列表
	private List<Map<String, Object>> listItem;
	// 参数传送商品列表
	private List<Map<String, Object>> requestItem;

	// list_item项目
	private String[] from;

	/**
	 * Customer number from the Guide or Clue extras. It is sent to the clue picker and the
	 * customer info screen, and the customer picker does not change it.
	 */
	private String bpNumber;
	/**
	 * BP type passed to the contact picker. The Guide extras or the customer picker set it.
	 */
	private String strBpType;
	private String partnerName;
	private String mobilenum;
	/**
	 * BP type from the Guide extras, passed to CustomerInfoActivity.
	 */
	private String bpType;

	/**
	 * Required marker beside the agent field. It is hidden in initControl for ZSALB0007 profiles.
	 */
	private TextView dlsstar;

	// 商机类型数组、采购类型数组、分组数组、大区下拉数组、国家数组
	private List<DropData> BussinessTypeList = new ArrayList<DropData>();
	private List<DropData> PurchasingTypeList = new ArrayList<DropData>();
	private List<DropData> GroupList = new ArrayList<DropData>();

	/**
	 * Loaded only in non-internal mode. They map codes to display names through
	 * CommonUtils.getDropValue, and stay empty in internal mode.
	 */
	private List<DropData> regionList = new ArrayList<DropData>();
	private List<DropData> countryList = new ArrayList<DropData>();

	// 商机来源
	private String strSource = "";
	/**
	 * Unfiltered stage list for non-internal mode. Only its Y1 and Y2 entries are copied into
	 * stageList.
	 */
	private List<DropData> tempList;
	private List<DropData> waersList;

	// 销售分公司
	private List<Map<String, Object>> listBranchCompanie = new ArrayList<Map<String, Object>>();
	/**
	 * Private "user_info" preferences, used here only to read Profile.
	 */
	private SharedPreferences shared_user_info;

	/**
	 * In commitResultsInUi, a value of 4 shows the request-error text alone; any other value is
	 * appended after the error-code label.
	 */
	private int submiterrorcode;// 数据提交请求错误

	/**
	 * Builds the screen in a fixed order: mode-specific lists, the profile role, initControl,
	 * prefill from intent extras, the base tab, then the spinners that depend on the mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_create);
		context = this;
		app = SanyCrmApplication.getInstance();

		// Internal mode shows the clue picker button, labelled with two strings joined, and the
		// standard or non-standard type row.
		if (app.isInternal()) {
			btnDate = (Button) findViewById(R.id.dateBtn);
			btnDate.setOnClickListener(this);
			btnDate.setVisibility(View.VISIBLE);
			String btnName = getString(R.string.jiahao) + getString(R.string.xiansuo);
			btnDate.setText(btnName);
			((LinearLayout) findViewById(R.id.item_business_type_layout)).setVisibility(View.VISIBLE);
		} else {
			// Region and country lists must load before the Clue prefill below, which maps the
			// region code to its name through regionList.
			regionList = CommonUtils.getDataBaseData(context, "strClass", "=", "YSLEAD-BUAREA");
			countryList = CommonUtils.getDataBaseData(context, "strClass", "=", "COUNTRY");
		}

		// Must come before initControl, which checks profileRole for ZSALB0007.
		shared_user_info = getSharedPreferences("user_info", MODE_PRIVATE);
		profileRole = shared_user_info.getString("Profile", "");

		// Looked up before initControl because initControl makes it visible in internal mode.
		layoutaddress = (LinearLayout) findViewById(R.id.layoutaddress);

		initControl();

		listItem = new ArrayList<Map<String, Object>>();

		// initControl does not use these three views, so they are looked up here, before the
		// extras fill them.
		name_editText = (TextView) findViewById(R.id.name_editText);
		editBussinessDesc = (EditText) findViewById(R.id.editBussinessDesc);
		editPhone = (TextView) findViewById(R.id.phone_editText);

		// When extras exist, "from" picks the prefill path. Only "Guide" and "Clue" fill anything;
		// other values leave the form empty.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			if (getIntent().getStringExtra("from").equals("Guide")) {
				// Guide path: the customer is fixed. Its name becomes a link to
				// CustomerInfoActivity, and the customer picker icon is hidden.
				bpNumber = bundle.getString("bpNumber");
				partnerName = bundle.getString("partnerName");
				mobilenum = bundle.getString("mobilenum");
				bpType = bundle.getString("bpType");
				strBpType = bpType;

				name_editText.setText(partnerName);
				name_editText.setTag(bpNumber);
				editPhone.setText(mobilenum);

				// Set only on this path, so the name_editText case in onClick fires only for Guide
				// launches.
				name_editText.setOnClickListener(this);
				name_editText.setTextColor(getResources().getColor(R.color.mediumblue));
				((ImageView) findViewById(R.id.name_click_imageView)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.name_image)).setBackgroundResource(R.drawable.background_read_text_corner);
			} else if (getIntent().getStringExtra("from").equals("Clue")) {
				// Clue path: copies customer, clue id, source code, description, country and
				// region from the clue. The picker icon is hidden so the customer cannot be
				// changed.
				bpNumber = bundle.getString("Custno");
				partnerName = bundle.getString("Custnm");
				mobilenum = bundle.getString("CustTelNumber");

				name_editText.setText(partnerName);
				name_editText.setTag(bpNumber);
				clueId = bundle.getString("ClueID");
				strSource = bundle.getString("Source");
				editPhone.setText(mobilenum);
				editBussinessDesc.setText(bundle.getString("BussinessDescription"));
				// The country row shows the name from "Country" and keeps the code from "Zzland1"
				// as tag, which non-internal submit sends.
				using_country_editText.setText(bundle.getString("Country"));
				using_country_editText.setTag(bundle.getString("Zzland1"));
				
				// The region text is looked up in regionList, which is filled only in non-internal
				// mode. The raw code goes to the tag, and submit reads the tag.
				region_editText.setText(CommonUtils.getDropValue(CommonUtils.To_String(bundle.getString("Region")), regionList));
				region_editText.setTag(bundle.getString("Region"));
				((ImageView) findViewById(R.id.name_click_imageView)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.name_image)).setBackgroundResource(R.drawable.background_read_text_corner);
			}
		}
		// Starts on the base-info tab; this also attaches the purchase-time date picker.
		showBaseInfoLayout();

		standardRadio = (RadioButton) findViewById(R.id.item_business_type_standard);
		unstandardRadio = (RadioButton) findViewById(R.id.item_business_type_unstandard);
		// Standard is the default, so internal submit sends ProcessType ZS18 unless non-standard
		// is checked.
		standardRadio.setChecked(true);
		txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate);
		txtSendDate = (TextView) findViewById(R.id.txtSendDate);

		layoutSuccessRatio = (LinearLayout) findViewById(R.id.layoutSuccessRatio);
		layoutDeliveryDate = (LinearLayout) findViewById(R.id.layoutDeliveryDate);
		layoutSendDate = (LinearLayout) findViewById(R.id.layoutSendDate);
		imgDeliveryDate = (ImageView) findViewById(R.id.imgDeliveryDate);
		imgDeliveryDate.setOnClickListener(this);
		imgSendDate = (ImageView) findViewById(R.id.imgSendDate);
		imgSendDate.setOnClickListener(this);
		spSuccessRatio = (Spinner) findViewById(R.id.spSuccessRatio);
		// The success-ratio spinner is filled but its row is hidden just below, and submit never
		// reads it.
		String[] clean = getResources().getStringArray(R.array.success_ratio);
		ArrayAdapter<String> cleanlist = new ArrayAdapter<String>(this, R.layout.spinner_type, clean);
		spSuccessRatio.setAdapter(cleanlist);

		sourceSpinner = (Spinner) findViewById(R.id.source_editText);
		// Bound after the extras branch so that a Clue launch's strSource preselects its entry.
		sourceList = CommonUtils.getDataBaseData(context, "strClass", "=", "CRMC_SOURCE");
		this.initSpinnerKeyControl(context, sourceSpinner, sourceList, strSource);

		// 隐藏成交概率
		layoutSuccessRatio.setVisibility(View.GONE);

		// 商机阶段根据内外勤而变化
		if (app.isInternal()) {
			// Internal mode uses the full CRMC_PHASE list and binds the three agent spinners with
			// nothing preselected.
			stageList = CommonUtils.getDataBaseData(context, "strClass", "=", "CRMC_PHASE");
			agentList = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "DLS");
			sybBpList = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "SYB");
			branchKList = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "BRANCH");
			this.initAgentSpinnerKeyControl(context, agentSpinner, agentList, "");
			this.initAgentSpinnerKeyControl(context, sybBpSpinner, sybBpList, "");
			this.initAgentSpinnerKeyControl(context, spBranchCompanie, branchKList, "");

		} else {
			// Non-internal mode asks for a send date instead of a delivery date. notBlankVerify
			// requires it, and submit sends it as ExpectEnd.
			layoutSendDate.setVisibility(View.VISIBLE);
			layoutDeliveryDate.setVisibility(View.GONE);

			// 商机阶段Spinner
			tempList = CommonUtils.getDataBaseData(context, "strClass", "=", "CRMC_PHASE_F");
			stageList = new ArrayList<DropData>();
			// Keeps only entries whose strDomva is Y1 or Y2, in their original order. Submit maps
			// these to Probability 40 and 60.
			for (int i = 0; i < tempList.size(); i++) {
				if (tempList.get(i).getStrDomva().equals("Y1")) {
					stageList.add(tempList.get(i));
				} else if (tempList.get(i).getStrDomva().equals("Y2")) {
					stageList.add(tempList.get(i));
				}
			}

			// 币别Spinner
			currencySpinner = (Spinner) findViewById(R.id.item_currency);
			// The WAERS list feeds the currency spinner, which the header field Zzfld0000wv and
			// every item's Curr read.
			waersList = CommonUtils.getDataBaseData(context, "strClass", "=", "WAERS");
			this.initSpinnerKeyControl(context, currencySpinner, waersList, "");
		}

		// Bound after either branch has chosen stageList.
		this.initSpinnerKeyControl(context, stageSpinner, stageList, "");
	}

	/**
	 * Looks up the views shared by both modes and sets up the mode-specific ones. It needs
	 * profileRole and layoutaddress, which onCreate sets before calling it.
	 */
	private void initControl() {
		((TextView) findViewById(R.id.backBtn)).setOnTouchListener(this);
		((TextView) findViewById(R.id.titleContent)).setText(R.string.shangjichuangjian);

		// Kept in a field so the internal branch below can hide it for ZSALB0007 profiles.
		dlsstar = ((TextView) findViewById(R.id.dlsstar));

		btnBusinessBaseInfo = (Button) findViewById(R.id.btnBusinessBaseInfo);
		btnBusinessBaseInfo.setOnClickListener(this);
		btnBusinessProductInfo = (Button) findViewById(R.id.btnBusinessProductInfo);
		btnBusinessProductInfo.setOnClickListener(this);
		btnAddProduct = (Button) findViewById(R.id.addProductBtn);
		btnAddProduct.setOnClickListener(this);

		layoutClue = (LinearLayout) findViewById(R.id.layoutClue);
		txtClue = (TextView) findViewById(R.id.txtClue);

		regionlayout = (LinearLayout) findViewById(R.id.regionlayout);
		syblayout = (LinearLayout) findViewById(R.id.syblayout);
		region_editText = (TextView) findViewById(R.id.region_editText);
		syb_editText = (TextView) findViewById(R.id.syb_editText);

		btnCreateBusiness = (Button) findViewById(R.id.business_create_button);
		btnCreateBusiness.setOnClickListener(this);

		baseInfoLayout = (ScrollView) findViewById(R.id.opportunity_base_info);
		productInfoLayout = (ScrollView) findViewById(R.id.opportunity_product_info);
		stageSpinner = (Spinner) findViewById(R.id.business_stage_editText);
		txtStarBussinessDesc = (TextView) findViewById(R.id.txtStarBussinessDesc);
		txtbytimeisneed = (TextView) findViewById(R.id.bytimeisneed);
		address_editText = (EditText) findViewById(R.id.address_editText);

		// Internal mode: description marked required, agent rows shown, stage spinner locked at
		// its first entry, clue and address rows shown. Internal submit always sends CurrPhase Z1
		// whatever the spinner shows.
		if (app.isInternal()) {
			txtStarBussinessDesc.setText(R.string.isneed);
			((LinearLayout) findViewById(R.id.isInternal)).setVisibility(View.VISIBLE);
			findViewById(R.id.isInternal2).setVisibility(View.VISIBLE);
			agentSpinner = (Spinner) findViewById(R.id.item_Agent);
			sybBpSpinner = (Spinner) findViewById(R.id.item_SybBp);
			spBranchCompanie = (Spinner) findViewById(R.id.spBranchCompanie);
			stageSpinner.setClickable(false);
			stageSpinner.setSelection(0);
			layoutClue.setVisibility(View.VISIBLE);
			layoutaddress.setVisibility(View.VISIBLE);
			// Matches notBlankVerify, which lets ZSALB0007 profiles submit without an agent.
			if (profileRole.contains("ZSALB0007")) {
				dlsstar.setVisibility(View.INVISIBLE);
			}
		} else {
			// Non-internal mode clears the two required markers. It shows the international rows,
			// the contact picker, sales org, payment text and three dictionary spinners.
			txtbytimeisneed.setText("");
			txtStarBussinessDesc.setText("");
			
			((LinearLayout) findViewById(R.id.isInternation)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.isInternal3)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.isInternation3)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.isInternation4)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.isInternation5)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.isInternation6)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.isInternation1)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.layoutcontact)).setVisibility(View.VISIBLE);

			imgContacts = (ImageView) findViewById(R.id.contact_click_imageView);
			imgContacts.setOnClickListener(this);
			contact_editText = (TextView) findViewById(R.id.contact_editText);
			sale_org_editText = (TextView) findViewById(R.id.sale_org_editText);
			((TextView) findViewById(R.id.business_stage_get)).setVisibility(View.GONE);
			edit_payment = (EditText) findViewById(R.id.edit_payment);

			// 商机类型Spinner
			spBussinessType = (Spinner) findViewById(R.id.item_businesstype);
			BussinessTypeList = CommonUtils.getDataBaseData(context, "strClass", "=", "PROT_OPT");
			// Business type preselects YS02; purchasing type and group start with no preselection.
			this.initSpinnerKeyControl(context, spBussinessType, BussinessTypeList, "YS02");

			// 采购类型Spinner
			spPurchasing = (Spinner) findViewById(R.id.item_caigou);
			PurchasingTypeList = CommonUtils.getDataBaseData(context, "strClass", "=", "YSLEAD-PURCLASS");
			this.initSpinnerKeyControl(context, spPurchasing, PurchasingTypeList, "");

			// 分组Spinner
			spGroup = (Spinner) findViewById(R.id.item_fenzu);
			GroupList = CommonUtils.getDataBaseData(context, "strClass", "=", "TYPE");
			this.initSpinnerKeyControl(context, spGroup, GroupList, "");
			
			// The region row is shown only in this mode, and notBlankVerify requires region text
			// only here.
			regionlayout.setVisibility(View.VISIBLE);
		}

		((ImageView) findViewById(R.id.name_click_imageView)).setOnClickListener(this);
		using_country_editText = (TextView) findViewById(R.id.using_country_editText);
		province_editText = (TextView) findViewById(R.id.province_editText);
		city_editText = (TextView) findViewById(R.id.city_editText);
		item_pre_purchasetime = (TextView) findViewById(R.id.item_pre_purchasetime);
		budget_editText = (EditText) findViewById(R.id.budget_editText);
		// Reformats the budget when the field loses focus. Commas are stripped first so formatted
		// text is reformatted from plain digits, for example "1,234" becomes "1234".
		budget_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 失去焦点时按千分位格式化预算
					CharSequence temp = CommonUtils.To_String(budget_editText.getText());

					// Submit strips commas again before sending, so the formatted text never
					// reaches the request.
					budget_editText.setText(CommonUtils.fmtMicrometer(temp.toString().replace(",", "")));
				}
			}
		});
	}

	/**
	 * Marks the base tab selected and swaps the two scroll views. The purchase-time listener is
	 * registered again on every call.
	 */
	private void showBaseInfoLayout() {
		btnBusinessBaseInfo.setSelected(true);
		btnBusinessProductInfo.setSelected(false);
		baseInfoLayout.setVisibility(View.VISIBLE);
		productInfoLayout.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.item_pre_purchasetime_get)).setOnClickListener(this);
	}

	/**
	 * Each call builds a new adapter over the same listItem, so products added or edited survive
	 * switching tabs.
	 */
	private void showProductInfoLayout() {
		btnBusinessBaseInfo.setSelected(false);
		btnBusinessProductInfo.setSelected(true);
		baseInfoLayout.setVisibility(View.GONE);
		productInfoLayout.setVisibility(View.VISIBLE);

		// Position i of this array binds to position i of the id array below, for example
		// ProductDesc to product_name and Zzconfig to editConfig.
		from = new String[] { "ProductDesc", "ProductId", "Quantity", "NetValueMan", "Curr_desc", "syb_desc", "Zzpaymenttype4_desc", "Zzconfig" };

		listView = (ListView) findViewById(R.id.productListView);
		// The activity is passed in, and it implements IBusinessItemParent for product long
		// clicks.
		adapter = new BusinessCreateProductAdapter(this, listItem, R.layout.item_business_product, from, new int[] { R.id.product_name,
				R.id.product_version, R.id.product_count, R.id.product_price, R.id.item_currency, R.id.item_syb, R.id.txtEditPayMethod, R.id.editConfig });
		listView.setAdapter(adapter);
	}

	/**
	 * @Description: 必须项目判断
	 */
	private void notBlankVerify() {
		// Checks run in a fixed order, and the first failure shows one toast and returns. Only
		// when every check passes does the wait dialog appear and CommitThread start. The customer
		// is checked by its tag (the code), not by the visible name.
		if ("".equals(CommonUtils.To_String(name_editText.getTag()))) {
			ToastTool.showLongBigToast(context, R.string.hint_customer_name_null);
			return;
		}

		if ("".equals(CommonUtils.To_String(sourceSpinner.getSelectedItem()))) {
			ToastTool.showLongBigToast(context, R.string.hint_source_null);
			return;
		}

		// Country is required only outside internal mode; province tag and city text are required
		// only inside it.
		if (!app.isInternal()) {
			if ("".equals(CommonUtils.To_String(using_country_editText.getTag()))) {

				ToastTool.showLongBigToast(context, R.string.hint_country_null);
				return;
			}
		}

		if (app.isInternal()) {
			if ("".equals(CommonUtils.To_String(province_editText.getTag()))) {

				ToastTool.showLongBigToast(context, R.string.hint_region_null);
				return;
			}
		}

		if (app.isInternal()) {
			if ("".equals(CommonUtils.To_String(city_editText.getText()))) {
				ToastTool.showLongBigToast(context, R.string.hint_city_null);
				return;
			}
		}

		if ("".equals(CommonUtils.To_String(stageSpinner.getSelectedItem()))) {
			ToastTool.showLongBigToast(context, R.string.hint_stage_null);
			return;
		}

		// Spinner items are read as maps here and in createBusinessOpportunity. With no agent,
		// ZSALB0007 profiles pass and skip the remaining internal checks, while other profiles are
		// blocked.
		if (app.isInternal()) {
			Map<String, String> agentMap = (Map<String, String>) agentSpinner.getSelectedItem();
			Map<String, String> sybMap = (Map<String, String>) sybBpSpinner.getSelectedItem();

			if (agentMap == null) {
				if (!profileRole.contains("ZSALB0007")) {
					ToastTool.showLongBigToast(context, R.string.hint_ssdls_null);
					return;
				}
			} else {
				// With an agent chosen, SYB, description, budget, address and purchase time all
				// become required, in that order.
				if (sybMap == null) {
					ToastTool.showLongBigToast(context, R.string.hint_sssyb_null);
					return;
				}
				
				if ("".equals(CommonUtils.To_String(editBussinessDesc.getText()))) {
					ToastTool.showShortBigToast(context, getString(R.string.shangjimiaoshu)+getString(R.string.shujubudeweikong));
					return;
				}						
	
				if ("".equals(CommonUtils.To_String(budget_editText.getText()))) {
					ToastTool.showLongBigToast(context, R.string.hint_budget_null);
					return;
				}
	
				if ("".equals(CommonUtils.To_String(address_editText.getText()))) {
					ToastTool.showLongBigToast(context, getString(R.string.business_shigongdizhi)+getString(R.string.shujubudeweikong));
					return;
				}
	
				if ("".equals(CommonUtils.To_String(item_pre_purchasetime.getText()))) {
					ToastTool.showLongBigToast(context, R.string.hint_purchasetime_null);
					return;
				}
			}
		}

		// Non-internal mode requires send date, contact, group, business type and region text, in
		// that order. Purchasing type is not checked.
		if (!app.isInternal()) {
			if ("".equals(CommonUtils.To_String(CommonUtils.To_String(txtSendDate.getText())))) {

				ToastTool.showLongBigToast(context, R.string.hint_yjfh_null);
				return;
			}
			
			if ("".equals(CommonUtils.To_String(contact_editText.getText()))) {
				ToastTool.showShortBigToast(context, getString(R.string.lianxiren) + " "+getString(R.string.shujubudeweikong));
				return;
			}
			
			Map<String, String> spGroupMap = (Map<String, String>) spGroup.getSelectedItem();
			Map<String, String> spBussinessTypeMap = (Map<String, String>) spBussinessType.getSelectedItem();
			
			if (spGroupMap == null) {
				ToastTool.showShortBigToast(context, getString(R.string.fenzu)+ " "+getString(R.string.shujubudeweikong));
				return;
			}else if (spBussinessTypeMap == null) {
				ToastTool.showShortBigToast(context, getString(R.string.shangjileixing)+ " "+getString(R.string.shujubudeweikong));
				return;
			}
			
			if ("".equals(CommonUtils.To_String(region_editText.getText()))) {
				ToastTool.showShortBigToast(context, getString(R.string.daqu)+ " "+getString(R.string.shujubudeweikong));
				return;
			}
		}
		// The activity is the wait dialog's parent. The reply reaches getNewRfcData, and
		// commitResultsInUi shows the outcome.
		WaitTool.showDialog(context, null, this);
		new Thread(new CommitThread()).start();
	}

	@Override
	public void onClick(View v) {
		// Shared by the cases that open a picker. The name and contact cases build their own
		// intents.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.dateBtn:
			// The clue picker receives the bpNumber field, which only Guide or Clue extras set; a
			// customer picked later does not change it.
			intent.setClass(context, ClueListActivity.class);
			intent.putExtra("from", "choose");
			intent.putExtra("bpNumber", bpNumber);

			requestCode = 0;
			startActivityForResult(intent, requestCode);
			break;
		case R.id.name_click_imageView:
			// A customer picked here returns as request 2. It fills the name, tag, phone, BP type
			// and country.
			intent.setClass(BusinessCreateActivity.this, CustomerListActivity.class);
			intent.putExtra("from", "choose");
			requestCode = 2;
			startActivityForResult(intent, requestCode);
			break;
		case R.id.name_editText:
			Intent nameintent = new Intent();
			// Opens the customer from the Guide extras; only Guide launches register this click.
			nameintent.setClass(context, CustomerInfoActivity.class);
			nameintent.putExtra("bpType", bpType);
			nameintent.putExtra("bpNumber", bpNumber);
			startActivity(nameintent);
			break;
		case R.id.contact_click_imageView:
			// A customer must be chosen first, because its number scopes the contact list. The
			// result returns as request 102.
			String para = CommonUtils.To_String(name_editText.getTag());
			if (para.length() == 0) {
				String msg = getString(R.string.xuanzekehu);
				ToastTool.showShortBigToast(context, msg);
				return;
			}

			Intent contactsIntent = new Intent();
			contactsIntent.setClass(BusinessCreateActivity.this, CustomerContactsListActivity.class);
			contactsIntent.putExtra("bpNumber", para);
			contactsIntent.putExtra("BpType", strBpType);
			startActivityForResult(contactsIntent, 102);

			break;
		// 商品
		case R.id.addProductBtn:
			// Product results return as request 1. strSalesOrg is empty until a sales org has been
			// picked.
			intent.setClass(this, BusinessProductListActivity.class);
			intent.putExtra("SalesOrg", strSalesOrg);
			requestCode = 1;
			startActivityForResult(intent, requestCode);
			break;
		case R.id.business_create_button:
			notBlankVerify();
			break;
		case R.id.btnBusinessBaseInfo:
			showBaseInfoLayout();
			break;
		case R.id.btnBusinessProductInfo:
			showProductInfoLayout();
			break;
		case R.id.imgDeliveryDate:
			// The chosen date is written as view text. getNewDateStr later strips its dashes for
			// the request.
			CommonUtils.setTextViewDate(this, txtDeliveryDate);
			break;
		case R.id.imgSendDate:
			CommonUtils.setTextViewDate(this, txtSendDate);
			break;
		case R.id.item_pre_purchasetime_get:
			CommonUtils.setTextViewDate(this, (TextView) findViewById(R.id.item_pre_purchasetime));
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the create call off the UI thread. An exception is printed and reported through
	 * commitResultsInUi as a request error.
	 */
	class CommitThread implements Runnable {

		/**
		 * Building the request reads view state on this background thread. A reply arrives later
		 * through getNewRfcData.
		 */
		@Override
		public void run() {
			try {
				createBusinessOpportunity();

			} catch (Exception e) {
				e.printStackTrace();
				// Cleared so a value from an earlier attempt cannot make this failure look like a
				// success or a server error.
				EvSubrc = null;
				mHandler.post(mCommitResults);
			}
		}
	}

	/**
	 * @Description: 提示窗口显示操作结果
	 */
	@Override
	public void commitResultsInUi() {
		super.commitResultsInUi();
		try {
			// Null means no usable reply. "0" opens the prompt with true, any other code with
			// false. The activity is passed to PromptDialog in both cases.
			if (null == this.EvSubrc) {
				if (4 == submiterrorcode) {
					ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
				} else {
					ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + submiterrorcode);
				}
			} else if (this.EvSubrc.equals("0")) {
				new PromptDialog(context, getString(R.string.tishi), Message, this, true).show();
			} else {
				new PromptDialog(context, getString(R.string.tishi), Message, this, false).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接口数据返回时执行
	 */
	@Override
	protected void getNewRfcData(int key, String data) {
		// The text is parsed to a map; key 0 is the only key this screen posts.
		super.getNewRfcData(key, data);
		Map<String, Object> resultMap = CommonUtils.jsToMap(data);
		switch (key) {
		case 0:
			// Compared as text, so only a value that becomes exactly "0" counts as success.
			EvSubrc = CommonUtils.To_String(resultMap.get("EV_SUBRC")) + "";
			if (EvSubrc.equals("0")) {
				// 获得商机ID
				BpNumber = (String) resultMap.get("EV_OBJECT_ID");
				Message = getString(R.string.shangjichuangjianchenggong) + "\n" + getString(R.string.t_shangjidaima) + BpNumber;
			} else {
				// On failure, MESSAGE is taken from the ES_RETURN map. If ES_RETURN is absent, the
				// message ends with an empty detail.
				Map<String, Object> mapSalesOrderList = resultMap.get("ES_RETURN") != null ? (Map<String, Object>) resultMap.get("ES_RETURN") : null;
				String sTmp = CommonUtils.To_String(mapSalesOrderList != null ? mapSalesOrderList.get("MESSAGE") : "");
				Message = getString(R.string.gengxin) + getString(R.string.shibai) + sTmp;
			}
			// mCommitResults is posted to mHandler, the same path CommitThread uses when building
			// fails.
			mHandler.post(mCommitResults);
		default:
			break;
		}
	}

	/**
	 * Null or empty gives "". Otherwise dashes are removed and the result is cut to 8 characters.
	 * For example "1111-22-33 44" becomes "11112233 44", which is cut to "11112233".
	 */
	private String getNewDateStr(String dateStr) {
		String _date = "";

		if (dateStr != null && !dateStr.equals("")) {
			_date = dateStr.replaceAll("-", "");
			if (_date.length() > 8) {
				_date = _date.substring(0, 8);
			}
		}

		return _date;
	}

	/**
	 * Builds the header map, with keys that depend on the mode, and the item list. Both go through
	 * RfcDataUtil.getUpNewMap, are wrapped with IS_BASE, turned into JSON with Gson, and posted
	 * under key 0.
	 */
	private void createBusinessOpportunity() {
		Map<String, Object> headerMap = new HashMap<String, Object>();

		headerMap.put("User", app.getCurrentUserId());
		headerMap.put("Langu", app.getLanguageType());
		headerMap.put("FlagF", app.getVersionType());

		headerMap.put("Description", CommonUtils.To_String(editBussinessDesc.getText()));

		// The clue link is sent only when a clue is known, from the extras or the clue picker.
		if (!"".equals(CommonUtils.To_String(clueId))) {
			headerMap.put("ClueId", clueId);
		}

		// Internal mode sends a fixed Probability of 40 and CurrPhase Z1. It sends the province
		// code from the tag, the city as typed, and the address under ZZFKBCSM.
		if (app.isInternal()) {
			// 商机业务类型：ZS19 非标业务机会
			if (unstandardRadio.isChecked()) {
				headerMap.put("ProcessType", "ZS19");
			} else // ZS18 标准业务机会
			{
				headerMap.put("ProcessType", "ZS18");
			}

			headerMap.put("Probability", "40");
			headerMap.put("PreDelivDate", getNewDateStr(CommonUtils.To_String(txtDeliveryDate.getText())));

			String xProvince = CommonUtils.To_String(province_editText.getTag());
			String xCity = CommonUtils.To_String(city_editText.getText());
			headerMap.put("Zzprovince", xProvince);
			headerMap.put("Zzcity", xCity);
			Map<String, String> agentMap = (Map<String, String>) agentSpinner.getSelectedItem();
			Map<String, String> sybMap = (Map<String, String>)sybBpSpinner.getSelectedItem();
			Map<String, String> spBranchMap = (Map<String, String>) spBranchCompanie.getSelectedItem();
			
			// Agent and branch codes are sent only when selected; notBlankVerify may allow a
			// submit without an agent.
			if (agentMap != null) {
				headerMap.put("Agent", agentMap.get("strDomva"));
			}
	
			// SYB is sent only when selected. notBlankVerify requires it whenever an agent is
			// selected.
			if (sybMap != null) {
				headerMap.put("SybBp", sybMap.get("strDomva"));
			}
			if (spBranchMap != null) {
				headerMap.put("FgsBp", spBranchMap.get("strDomva"));
			}
			
			headerMap.put("CurrPhase", "Z1");
			headerMap.put("ZZFKBCSM", CommonUtils.To_String(address_editText.getText()));

		} else {
			// Non-internal mode sends the send date as ExpectEnd and the country code from the
			// tag.
			headerMap.put("ExpectEnd", getNewDateStr(CommonUtils.To_String(txtSendDate.getText())));
			headerMap.put("Country", CommonUtils.To_String(using_country_editText.getTag()));

			// With no currency selected, this call throws. CommitThread catches it and it is
			// reported as a request error.
			headerMap.put("Zzfld0000wv", ((Map<String, String>) currencySpinner.getSelectedItem()).get("strDomva"));

			// Refreshed from the sales-org tag at submit time.
			strSalesOrg = CommonUtils.To_String(sale_org_editText.getTag());

			// 商机阶段
			Map<String, String> stageMap = (Map<String, String>) stageSpinner.getSelectedItem();
			// Y1 sends Probability 40 and Y2 sends 60. stageList in this mode holds only those two
			// values.
			headerMap.put("CurrPhase", stageMap.get("strDomva"));
			if(stageMap.get("strDomva").equals("Y1")){
				headerMap.put("Probability", "40");
			}else if(stageMap.get("strDomva").equals("Y2")){
				headerMap.put("Probability", "60");
			}

			LogTool.d("111 strSalesOrg  " + strSalesOrg);

			// 商机业务类型
			Map<String, String> spBussinessTypeMap = (Map<String, String>) spBussinessType.getSelectedItem();
			if (spBussinessTypeMap != null) {
				headerMap.put("ProcessType", spBussinessTypeMap.get("strDomva"));
			}

			// 采购类型、分组
			Map<String, String> spPurchasingMap = (Map<String, String>) spPurchasing.getSelectedItem();
			Map<String, String> spGroupMap = (Map<String, String>) spGroup.getSelectedItem();
			if (spPurchasingMap != null) {
				headerMap.put("ZzpurchaseType", spPurchasingMap.get("strDomva"));
			}
			if (spGroupMap != null) {
				headerMap.put("Type", spGroupMap.get("strDomva"));
			}

			// Payment text, contact code and region code; the two codes come from the view tags.
			headerMap.put("Zzfkbcsm", CommonUtils.To_String(edit_payment.getText()));
			headerMap.put("Contact", CommonUtils.To_String(contact_editText.getTag()));
			headerMap.put("Zzregion", CommonUtils.To_String(region_editText.getTag()));
		}

		// Both modes send the purchase date and the budget with commas removed. An empty budget is
		// sent as "0", and "1,250,000" is sent as "1250000".
		headerMap.put("ExpectPurDate", getNewDateStr(((TextView) findViewById(R.id.item_pre_purchasetime)).getText().toString()));
		CharSequence bud = ((EditText) findViewById(R.id.budget_editText)).getText().toString().replace(",", "");

		headerMap.put("CustomerName", CommonUtils.To_String(name_editText.getText()));
		headerMap.put("CustomerId", CommonUtils.To_String(name_editText.getTag()));

		// The source code is taken from the selected spinner map; notBlankVerify has already
		// required a selection.
		headerMap.put("SourceDesc", ((Map<String, String>) sourceSpinner.getSelectedItem()).get("strDomva"));
		headerMap.put("Zzbuyys", ("".equals(bud) ? "0" : bud));
		headerMap.put("Username", app.getCurrentBpId());

		// Items are built only when products exist. All items share one GUID as IvSerialNo, and
		// NUMBER_INT steps by 10: three products give 10, 20 and 30.
		if (listItem != null && listItem.size() > 0) {

			requestItem = new ArrayList<Map<String, Object>>();
			Map<String, Object> itemMap;
			String guid = CommonUtils.getGUID();
			for (int i = 0; i < listItem.size(); i++) {
				itemMap = new HashMap<String, Object>();
				String _ProductId = CommonUtils.To_String(listItem.get(i).get("ProductId"));
				// Commas are stripped, and empty quantity or price becomes "0" below.
				String _Quantity = CommonUtils.To_String(listItem.get(i).get("Quantity")).replace(",", "");
				String _NetValueMan = CommonUtils.To_String(listItem.get(i).get("NetValueMan")).replace(",", "");
				String _syb = CommonUtils.To_String(listItem.get(i).get("syb"));
				String _zconfig = CommonUtils.To_String(listItem.get(i).get("Zzconfig"));
				String _paymentType = CommonUtils.To_String(listItem.get(i).get("Zzpaymenttype4"));

				itemMap.put("ObjectId", BpNumber);
				itemMap.put("IvObjectId", BpNumber);
				itemMap.put("IvSerialNo", guid);
				itemMap.put("NUMBER_INT", (i + 1) * 10);
				itemMap.put("IvCompletionFlag", "");
				itemMap.put("IvUpdateIndicator", "B");
				itemMap.put("Flag_order", "");
				itemMap.put("Guid", "");
				itemMap.put("Flag", "I");
				itemMap.put("ProductId", _ProductId);
				if ("".equals(_Quantity)) {
					_Quantity = "0";
				}
				itemMap.put("Quantity", _Quantity);
				if ("".equals(_NetValueMan)) {
					_NetValueMan = "0";
				}
				itemMap.put("NetValueMan", _NetValueMan);
				itemMap.put("Zzpaymenttype4", _paymentType);
				itemMap.put("Favopolicy", "");
				itemMap.put("Zztradexy", "");
				itemMap.put("Zzshiptogk", "");
				itemMap.put("Zzdestgk", "");
				itemMap.put("SbUsed", "");
				itemMap.put("ZzprodDivi", _syb);
				itemMap.put("Zzconfig", _zconfig);

				// The item currency comes from the header currency spinner, and only outside
				// internal mode.
				if (!app.isInternal()) {
					itemMap.put("Curr", ((Map<String, String>) currencySpinner.getSelectedItem()).get("strDomva"));
				}

				// Each item goes through the same getUpNewMap step as the header.
				requestItem.add(RfcDataUtil.getUpNewMap(itemMap));
			}

		}

		Map<String, Object> parameter = new HashMap<String, Object>();
		Map<String, String> IS_BASE = new HashMap<String, String>();
		new HashMap<String, String>();
		new HashMap<String, String>();
		// IS_BASE repeats the user, language and version values that the header also carries under
		// its own keys.
		IS_BASE.put("USER", app.getCurrentUserId());
		IS_BASE.put("LANGU", app.getLanguageType());
		IS_BASE.put("FLAG_F", app.getVersionType());
		Map<String, Object> SalesBusinessMap = RfcDataUtil.getUpNewMap(headerMap);
		// 商机行项目
		parameter.put("IT_ITEM", requestItem);
		parameter.put("IS_HEADER", SalesBusinessMap);
		parameter.put("IS_BASE", IS_BASE);
		
		String parameterJson = new Gson().toJson(parameter);

		System.out.println(parameterJson);
		
		// Key 0 here is the key that getNewRfcData switches on.
		postRfcData(0, "ZFM_R_MOB_OPPT_CREATE_NEW", parameterJson, 0, 0);
	}

	/**
	 * 
	 * @Description: 处理各选择页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode is not checked, so any picker that returns data is applied. A result without
		// data is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}

		Bundle bundle = data.getExtras();

		Map<String, Object> itemMap;
		int index;

		// Switches on the request code passed in; the requestCode field only records the last of
		// 0, 1 or 2.
		switch (requestCode) {

		// 返回商机线索页面
		case 0:
			// The clue result fills the clue id, customer, phone, province (name, plus its key as
			// tag), city and source. The source name is found through getDropValue on sourceList.
			itemMap = (Map<String, Object>) bundle.getSerializable("map");

			clueId = CommonUtils.To_String(itemMap.get("ObjectId"));
			txtClue.setText(clueId);
			name_editText.setText(CommonUtils.To_String(itemMap.get("Custnm_output")));
			name_editText.setTag(CommonUtils.To_String(itemMap.get("Custno_output")));
			editPhone.setText(CommonUtils.To_String(itemMap.get("Mobilenum")));
			province_editText.setText(CommonUtils.To_String(itemMap.get("Zzprovince")));
			province_editText.setTag(CommonUtils.getProviceKey(context, CommonUtils.To_String(itemMap.get("Zzprovince"))));
			city_editText.setText(CommonUtils.To_String(itemMap.get("City")));
			this.initSpinnerControl(context, sourceSpinner, sourceList,
					CommonUtils.getDropValue(CommonUtils.To_String(itemMap.get("Source_output")), sourceList));
			break;

		// 商机商品
		case 1:
			// The chosen product is appended to listItem, which the current adapter reads.
			Map<String, Object> map = (Map<String, Object>) data.getSerializableExtra("productMap");
			listItem.add(map);

			// 更新显示商品清单
			adapter.notifyDataSetChanged();
			break;

		// 客户信息
		case 2:
			// This local variable refers to the same view as the field. The country name is looked
			// up in countryList, which is empty in internal mode.
			TextView using_country_editText = (TextView) findViewById(R.id.using_country_editText);
			name_editText.setText(data.getStringExtra("PartnerName"));
			name_editText.setTag(data.getStringExtra("BpNumber"));
			editPhone.setText(data.getStringExtra("Mobilenum"));
			// Also updates strBpType, which the contact picker uses, but not the bpNumber field.
			strBpType = data.getStringExtra("BpType");
			using_country_editText.setText(CommonUtils.getDropValue(CommonUtils.To_String(data.getStringExtra("Country")), countryList));
			using_country_editText.setTag(CommonUtils.To_String(data.getStringExtra("Country")));
			
			break;
		// 国家
		case 3:
			if (bundle != null) {
				TextView country = (TextView) findViewById(R.id.using_country_editText);
				// Dictionary pickers return "code" for the tag and "name" for the text; submit
				// sends the tag.
				country.setTag(bundle.get("code").toString());
				country.setText(bundle.get("name").toString());
			}
			break;
		// 省份
		case 4:
			if (bundle != null) {
				TextView province = (TextView) findViewById(R.id.province_editText);
				province.setTag(bundle.get("code").toString());
				province.setText(bundle.get("name").toString());

				// 选择省份后，初始化[城市]的展示
				city_editText.setText("");
			}
			break;

		// 城市
		case 5:
			if (bundle != null) {
				TextView city = (TextView) findViewById(R.id.city_editText);
				city.setTag(bundle.get("code").toString());
				city.setText(bundle.get("name").toString());
			}
			break;

		// 联系人
		case 102:
			// The contact code goes to the tag, which submit sends as Contact.
			contact_editText.setTag(CommonUtils.To_String(data.getStringExtra("BpNumber")));
			contact_editText.setText(CommonUtils.To_String(data.getStringExtra("PartnerName")));
			break;

		// 销售组织
		case 6:
			if (bundle != null) {
				// The sales-org code goes to both the tag and strSalesOrg, so the next product
				// picker is scoped to it.
				sale_org_editText.setTag(bundle.get("code"));
				sale_org_editText.setText(CommonUtils.To_String(bundle.get("name")));
				strSalesOrg = CommonUtils.To_String(bundle.get("code"));
			}
			break;
		// 商品币别
		case 11:
			// Requests 11, 12 and 20 edit the listItem entry at "position" in place. The *_desc
			// keys are the ones the adapter shows through from.
			index = data.getIntExtra("position", -1);
			itemMap = listItem.get(index);
			itemMap.put("Curr", CommonUtils.To_String(data.getStringExtra("code")));
			itemMap.put("Curr_desc", CommonUtils.To_String(data.getStringExtra("name")));
			adapter.notifyDataSetChanged();
			break;

		// 商品事业部
		case 12:
			index = data.getIntExtra("position", -1);
			itemMap = listItem.get(index);
			itemMap.put("syb", CommonUtils.To_String(data.getStringExtra("code")));
			itemMap.put("syb_desc", CommonUtils.To_String(data.getStringExtra("name")));
			adapter.notifyDataSetChanged();
			break;

		// 商品付款方式
		case 20:
			index = data.getIntExtra("position", -1);
			itemMap = listItem.get(index);
			itemMap.put("Zzpaymenttype4", CommonUtils.To_String(data.getStringExtra("code")));
			itemMap.put("Zzpaymenttype4_desc", CommonUtils.To_String(data.getStringExtra("name")));
			adapter.notifyDataSetChanged();
			break;
		// 大区
		case 13:
			// Region and SYB pickers return name and code extras rather than a bundle of "code"
			// and "name".
			region_editText.setText(CommonUtils.To_String(data.getStringExtra("name")));
			region_editText.setTag(CommonUtils.To_String(data.getStringExtra("code")));
			break;
		// 事业部
		case 14:
			syb_editText.setText(CommonUtils.To_String(data.getStringExtra("name")));
			syb_editText.setTag(CommonUtils.To_String(data.getStringExtra("code")));
			break;
		}
	}

	/**
	 * Opens ArrayDictActivity with a type and title. Each row uses its own request code (13, 14,
	 * 3, 4, 5 or 6), and onActivityResult matches on it.
	 */
	public void BtnClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layoutregion:
			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "item_buarea");
			intent.putExtra("title", R.string.suoshudaqu);
			startActivityForResult(intent, 13);
			break;
		case R.id.layoutsyb:
			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "item_division");
			intent.putExtra("title", R.string.shiyebu);
			startActivityForResult(intent, 14);
			break;
		case R.id.using_country_layout:
			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "item_destcountry");
			intent.putExtra("title", R.string.xuanzeguojia);
			startActivityForResult(intent, 3);
			break;
		case R.id.province_layout:
			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "province");
			intent.putExtra("title", R.string.xuanzeshengfen);
			startActivityForResult(intent, 4);
			break;
		case R.id.city_layout:
			// City needs a province first; the province tag is passed as parentCode to scope the
			// list.
			TextView province = (TextView) findViewById(R.id.province_editText);
			if (CommonUtils.To_String(province.getText()).isEmpty()) {
				ToastTool.showLongBigToast(context, R.string.qingxianxuanzeshengfen);
				return;
			}
			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "city");
			intent.putExtra("title", R.string.xuanzechengshi);
			intent.putExtra("parentCode", CommonUtils.To_String(province.getTag()));
			startActivityForResult(intent, 5);
			break;
		case R.id.sale_org_layout:

			// The sales-org list is scoped by the chosen customer's number, passed as
			// IvCustomerId.
			String para = CommonUtils.To_String(name_editText.getTag());
			if ("".equals(para)) {
				ToastTool.showLongBigToast(context, R.string.hint_customer_name_null);
				return;
			}

			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "sale_org");
			intent.putExtra("title", R.string.xiaoshouzuzhiquancheng);
			intent.putExtra("IvCustomerId", para);
			startActivityForResult(intent, 6);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Back finishes on the first touch event of any kind. Returning false leaves the event
		// unconsumed.
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Cancelling the wait dialog does nothing here; a running CommitThread is not stopped.
	 */
	@Override
	public void waitDialogCanced() {
	}

	/**
	 * @Description: 返回结果并关闭页面
	 */
	@Override
	public void activityFinish() {
		// Returns the launching intent with RESULT_OK, then closes the screen.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void onProductItemLongClick(final int postion) {
		// Shows a non-cancelable sheet with one delete item. Choosing it removes the product at
		// that position and refreshes the list.
		new ActionSheetDialog(context).builder().setCancelable(false)
				.addSheetItem(getString(R.string.shanchu), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						if (listItem != null) {
							listItem.remove(postion);
							adapter.notifyDataSetChanged();
						}
					}
				}).show();
	}

	@Override
	public void onCompetitorItemLongClick(int i) {
	}
}
