/*
 * Builds and submits a new visit record on an Android screen. onCreate reads the launching intent
 * and the user preferences, then calls initView, which fills the spinners from the local
 * dictionary tables in one of two ways, depending on isInternal(). The form is then pre-filled
 * either from a visit-plan map (setControlView) or from intent extras. Click handlers open pickers
 * through startActivityForResult, and onActivityResult writes the chosen values back into the
 * widgets, their tags and the start/end place fields. Submit validates the form and runs
 * CommitThread, which sends the values as JSON through getRfcData; its callback stores EvSubrc,
 * Message and EvObjectId, which commitResultsInUi then reads to choose the closing dialog.
 */
package com.selbelia.crm.visit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.clue.CustomerContactsListActivity;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BaiduMapBastActivity;
import com.selbelia.crm.common.RegionChooiceActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IButtonClick;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DBManager;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.CustomerInfoActivity;
import com.selbelia.crm.customer.CustomerListActivity;
import com.selbelia.crm.index.Agent;
import com.selbelia.crm.index.activity.RoleListActivity;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.photo.PictureUploadActivity;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的拜访-创建拜访 在线
 */
public class VisitCreateActivity extends BaiduMapBastActivity implements
		 View.OnClickListener, IWaitParent, AdapterView.OnItemSelectedListener, IButtonClick {

	private List<Map<String, Object>> listBranchCompanie = new ArrayList<Map<String, Object>>();
	private final static int NUM_START_PROVINCE = 3001; // 起始地省标识
	private final static int NUM_START_CITY = 3002; // 起始地市标识
	private final static int NUM_END_PROVINCE = 3003; // 目的地省标识
	private final static int NUM_END_CITY = 3004; // 目的地市标识
	/**
	 * Request code for RegionChooiceActivity when picking the start place; onActivityResult copies
	 * all nine strStart* values from its result at once, and NUM_END_ADDRESS works the same way
	 * for the destination.
	 */
	private final static int NUM_START_ADDRESS = 3005; // 起始地地址标识
	private final static int NUM_END_ADDRESS = 3006; // 目的地地址标识

	private final static int NUM_CHOOSE_ROLE = 3007;//选择角色返回标识
	private String strStartProvice = "";//起始地省
	private String strStartCity = "";//起始地市
	private String strStartCounty = "";//起始地县/区
	private String strStartProviceId;//起始地省id
	private String strStartProviceCode;//起始地省代码
	private String strStartCityId;//起始地市id
	private String strStartCityCode;//起始地市代码
	private String strStartCountyId;//起始地县/区id
	private String strStartCountyCode;//起始地县/区代码
	
	/**
	 * Two-character location flag sent as ZzadsGpsMob. The first digit is for the start place and
	 * the second for the destination: "1" means the place came from a location fix, "0" means it
	 * was picked by hand. For example, "00" becomes "10" after an automatic start place, then "11"
	 * after an automatic destination, and "10" again if the destination is later picked by hand.
	 */
	private String strZzadsGpsMob = "00";
	private String strEndProvice;//目的地省
	private String strEndCity;//目的地市
	private String strEndCounty;//目的地县/区
	private String strEndProviceId;//目的地省id
	private String strEndProviceCode;//目的地省代码
	private String strEndCityId;//目的地市id
	private String strEndCityCode;//目的地市代码
	private String strEndCountyId;//目的地县/区id
	private String strEndCountyCode;//目的地县/区代码
	
	private String strCountry = "";//国家
	private String strCountrytag = "";//国家代码
	private String strRegion = "";//所属大区
	/**
	 * Set to true only when an internal user chooses visit mode "2". After a successful save it
	 * adds a photo prompt to the result dialog and sends activityFinish to PictureUploadActivity
	 * instead of returning a result.
	 */
	private boolean mustaddphoto = false;  //是否必须添加照片
	
	private EditText editCustomer, editContacts, editSalesperson,editPlanVisitDate,editCost,editSummary,editDescription,editContactsPhone,editContactsMail,editAddress,editCostDesc;
	private EditText editActualVisitDate,editActualVisitTime,editPhone,editVisitDetails,editMileage,editStartAddress;
	private Spinner spVisitStatus,spPurpose,spVisitMode,spVisitRecord,spPriority;
	private TextView txtEndProvince,txtEndCity,txtStartProvince,txtStartCity,dlsstar;
	private TextView txtContactsTitle,txtCostTitle,titleContent,txtCurrency,txtSalespersonTitle,txtPlanVisitTime,txtAddressStar;
	private TextView txtAddDevice;
	
	private LinearLayout layoutPhone,layoutCurrency,layoutPriority,layoutVisitRecord,layoutParentCurrency,layoutcountry,layoutregion,layoutsyb,country_layout,region_layout,syb_layout,layoutContactPhone;
	private LinearLayout layoutParentMileage,layoutStartAddress,layoutAddress,layoutParentStartProvince,layoutParentEndProvince;
	private LinearLayout layoutActualVisitDate,layoutActualVisitTime,layoutEdit,layoutCost,layoutParentPlanVisitDate;
	private LinearLayout layoutParentPlanVisitTime,layoutPlanVisitTime,layoutVisitDetails,layoutPlanVisitDate,mail_layout;
	private ImageView imgChoiceCustomer,imgPlaceStart,imgPlaceEnd;
	private ImageView imgView,imgPhone,imgContactsPhone;

	private LinearLayout layoutStartProvince,layoutStartCity,layoutEndProvince,layoutEndCity,layoutvisitDevice,layoutVisitObject;
	private Button backBtn,dateBtn;
	/**
	 * Draft values kept under the VISIT_CREATE key in DBManager. QueryThread loads it or creates
	 * an empty map, the draft button writes it back, and updateResultsInUi reads it, so it must be
	 * non-null before either of those runs.
	 */
	private Map<String, Object> cacheMap;
	private Context context;
	/**
	 * shared_user_info supplies Name, BpId and Profile for the current user; shared_intent_info is
	 * this screen's own preferences file, read for Competitive on submit and cleared in onDestroy.
	 */
	private SharedPreferences shared_user_info,shared_intent_info;// 用户信息
	private List<DropData> listVisitStatus,listPriority,typeList,vistList,visitrecordList;
	/**
	 * Used both as the name of the preferences file and as the row key for the draft in DBManager.
	 */
	private static final String VISIT_CREATE = "visit_create";
	private String strCustnm;
	private String strCustTelNumber;
	private String strContactPerson;
	private String strContactPersonDesc;
	private String strContactTelNumber;
	/**
	 * Clue key from the intent; sent as PreobjId only when the screen is not executing a visit
	 * plan.
	 */
	private String strClueID;
	private String strBpType;
	/**
	 * When this equals "Z10", the visit-record and visit-details rows are shown, checked on submit
	 * and sent as Zzfld0001qz and Zzvisitremark.
	 */
	private String strSource;
	private Spinner agentSpinner,sybBpSpinner,spBranchCompanie;
	/**
	 * Loaded only for internal users, filtered by Flag DLS, SYB and BRANCH, and bound to
	 * agentSpinner, sybBpSpinner and spBranchCompanie.
	 */
	private List<Agent> agentList,sybBpList,branchKList;
	private TextView region_Text, country_Text,syb_Text;
	private SanyCrmApplication app;
	/**
	 * The user's Profile string. If it contains "ZSALB0007", the agent star is hidden and submit
	 * accepts an empty agent.
	 */
	private String profileRole;
	private TextView syb_star;
	
	/**
	 * Binds every widget and registers this activity as the click listener. It also loads the
	 * drop-down lists from the local dictionary by class code and switches titles, rows and lists
	 * on isInternal(). It reads context and, on the internal path, intentExtras, so onCreate must
	 * set both before calling it.
	 */
	private void initView() {
		imgChoiceCustomer = (ImageView) this.findViewById(R.id.imgChoiceCustomer);
		imgPlaceStart = (ImageView) this.findViewById(R.id.imgPlaceStart);
		imgPlaceEnd = (ImageView) this.findViewById(R.id.imgPlaceEnd);
		layoutPhone = (LinearLayout) this.findViewById(R.id.layoutPhone);
		layoutAddress = (LinearLayout) this.findViewById(R.id.layoutAddress);
		layoutStartAddress = (LinearLayout) this.findViewById(R.id.layoutStartAddress);
		layoutvisitDevice = (LinearLayout) this.findViewById(R.id.layoutvisitDevice);
		layoutVisitObject = (LinearLayout) this.findViewById(R.id.layoutVisitObject);
		layoutContactPhone=(LinearLayout) this.findViewById(R.id.layoutVisitObject);
		layoutcountry = (LinearLayout) this.findViewById(R.id.layoutcountry);
		layoutregion = (LinearLayout) this.findViewById(R.id.layoutregion);
		layoutsyb = (LinearLayout) this.findViewById(R.id.layoutsyb);
		
		country_layout = (LinearLayout) this.findViewById(R.id.country_layout);
		region_layout = (LinearLayout) this.findViewById(R.id.region_layout);
		syb_layout = (LinearLayout) this.findViewById(R.id.syb_layout);
		country_layout.setOnClickListener(this);
		region_layout.setOnClickListener(this);
		syb_layout.setOnClickListener(this);
		
		spVisitStatus = (Spinner) this.findViewById(R.id.spVisitStatus);
		spPriority = (Spinner) this.findViewById(R.id.spPriority);
		layoutStartProvince = (LinearLayout) this.findViewById(R.id.layoutStartProvince);
		layoutStartCity = (LinearLayout) this.findViewById(R.id.layoutStartCity);
		layoutEndProvince = (LinearLayout) this.findViewById(R.id.layoutEndProvince);
		layoutEndCity = (LinearLayout) this.findViewById(R.id.layoutEndCity);
		layoutParentStartProvince = (LinearLayout) this.findViewById(R.id.layoutParentStartProvince);
		layoutParentEndProvince = (LinearLayout) this.findViewById(R.id.layoutParentEndProvince);
		
		layoutParentMileage = (LinearLayout) this.findViewById(R.id.layoutParentMileage);
		layoutParentPlanVisitTime = (LinearLayout) this.findViewById(R.id.layoutParentPlanVisitTime);
		layoutPlanVisitTime = (LinearLayout) this.findViewById(R.id.layoutPlanVisitTime);
		editDescription=(EditText)this.findViewById(R.id.editDescription);
		editMileage = (EditText) this.findViewById(R.id.editMileage);
		editStartAddress = (EditText) this.findViewById(R.id.editStartAddress);
		txtStartProvince = (TextView) this.findViewById(R.id.txtStartProvince);
		txtStartCity = (TextView) this.findViewById(R.id.txtStartCity);
		txtEndProvince = (TextView) this.findViewById(R.id.txtEndProvince);
		txtEndCity = (TextView) this.findViewById(R.id.txtEndCity);
		txtPlanVisitTime = (TextView) this.findViewById(R.id.txtPlanVisitTime);
		txtSalespersonTitle = (TextView) this.findViewById(R.id.txtSalespersonTitle);
		txtAddressStar = (TextView) this.findViewById(R.id.txtAddressStar);
		txtAddDevice=(TextView) this.findViewById(R.id.txtAddDevice);
		
		country_Text = (TextView) this.findViewById(R.id.country_Text);
		region_Text = (TextView) this.findViewById(R.id.region_Text);
		syb_Text = (TextView) this.findViewById(R.id.syb_Text);
		syb_star = (TextView) this.findViewById(R.id.readstar);
		layoutStartProvince.setOnClickListener(this);
		layoutStartCity.setOnClickListener(this);
		
		layoutEndProvince.setOnClickListener(this);
		layoutEndCity.setOnClickListener(this);
		layoutPlanVisitTime.setOnClickListener(this);
		imgChoiceCustomer.setOnClickListener(this);
		txtAddDevice.setOnClickListener(this);
		
		imgPlaceStart.setOnClickListener(this);
		imgPlaceEnd.setOnClickListener(this);
		
		editCustomer = (EditText) this.findViewById(R.id.editCustomer);
		editPhone= (EditText) this.findViewById(R.id.editPhone);
		spVisitMode = (Spinner) this.findViewById(R.id.spVisitMode);
		mail_layout=(LinearLayout)this.findViewById(R.id.mail_layout);
		editContactsMail=(EditText) this.findViewById(R.id.editContactsMail);	
		spVisitStatus.setOnItemSelectedListener(this);
		spPurpose = (Spinner) this.findViewById(R.id.spPurpose);
		// Purpose list for spPurpose. It is only loaded here; onCreate or setControlView binds it
		// to the spinner later.
		vistList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS16");
		editAddress = (EditText) this.findViewById(R.id.editAddress);
		editContacts = (EditText) this.findViewById(R.id.editContacts);
		editContactsPhone = (EditText) this.findViewById(R.id.editContactsPhone);
		editSalesperson = (EditText) this.findViewById(R.id.editSalesperson);
		editPlanVisitDate = (EditText) this.findViewById(R.id.editPlanVisitDate);
		editActualVisitDate = (EditText) this.findViewById(R.id.editActualVisitDate);
		editActualVisitTime = (EditText) this.findViewById(R.id.editActualVisitTime);
		editSummary = (EditText) this.findViewById(R.id.editSummary);

		layoutEdit = (LinearLayout) this.findViewById(R.id.layoutEdit);
		// The actual-visit section starts hidden. onItemSelected shows it only when the status is
		// COMP, and updateResultsInUi shows it when the draft status is E0003.
		layoutEdit.setVisibility(View.GONE);
		spVisitRecord = (Spinner) this.findViewById(R.id.spVisitRecord);
		editVisitDetails = (EditText) this.findViewById(R.id.editVisitDetails);
		layoutVisitRecord = (LinearLayout) this.findViewById(R.id.layoutVisitRecord);
		layoutVisitDetails = (LinearLayout) this.findViewById(R.id.layoutVisitDetails);
		layoutCost = (LinearLayout) this.findViewById(R.id.layoutCost);
		layoutParentCurrency = (LinearLayout) this.findViewById(R.id.layoutParentCurrency);
		layoutCurrency = (LinearLayout) this.findViewById(R.id.layoutCurrency);
		layoutPriority = (LinearLayout) this.findViewById(R.id.layoutPriority);

		layoutCostDesc = (LinearLayout) this.findViewById(R.id.layoutCostDesc);
		layoutActualVisitDate = (LinearLayout) this.findViewById(R.id.layoutActualVisitDate);
		layoutActualVisitTime = (LinearLayout) this.findViewById(R.id.layoutActualVisitTime);
		layoutPlanVisitDate = (LinearLayout) this.findViewById(R.id.layoutPlanVisitDate);
		layoutParentPlanVisitDate = (LinearLayout) this.findViewById(R.id.layoutParentPlanVisitDate);
		editCost=(EditText) this.findViewById(R.id.editCost);
		txtCurrency=(TextView)this.findViewById(R.id.txtCurrency);
		editCostDesc = (EditText) this.findViewById(R.id.editCostDesc);
		dlsstar = (TextView) this.findViewById(R.id.dlsstar);
		backBtn=(Button)this.findViewById(R.id.backBtn);
		dateBtn=(Button)this.findViewById(R.id.dateBtn);
		titleContent=(TextView)this.findViewById(R.id.titleContent);
		txtContactsTitle=(TextView)this.findViewById(R.id.txtContactsTitle);
		txtCostTitle=(TextView)this.findViewById(R.id.txtCostTitle);
		// The lists are cleared rather than replaced when they already exist, so a second run does
		// not append duplicate entries.
		if(listPriority!=null){
			listPriority.clear();
		}else{
			listPriority=new ArrayList<DropData>();
		}
		if(listVisitStatus!=null){
			listVisitStatus.clear();
		}else{
			listVisitStatus=new ArrayList<DropData>();
		}				
		// Internal users get no blank first entry in the status list, and the form is pre-filled
		// from intentExtras. getString is called on intentExtras directly, so this path needs the
		// screen to be started with extras.
		if(SanyCrmApplication.isInternal()){  //内蓝单独处理
			layoutvisitDevice.setVisibility(View.VISIBLE);
			txtSalespersonTitle.setText(R.string.yingxiaodaibiao);
			listPriority.addAll(CommonUtils.getDataBaseData(context, "strClass", "=", "ZPRIORITY"));//优先级
			listVisitStatus.addAll(CommonUtils.getDataBaseData(context, "strClass", "=", "ZS000021"));//拜访状态  
			txtContactsTitle.setText(R.string.baifangduixiang);
			txtCostTitle.setText(R.string.feiyong);
			layoutCost.setVisibility(View.VISIBLE);
			typeList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS02");
			this.findViewById(R.id.isInternal2).setVisibility(View.VISIBLE);
			agentSpinner = (Spinner)findViewById(R.id.item_Agent);
			sybBpSpinner = (Spinner)findViewById(R.id.item_SybBp);
			spBranchCompanie = (Spinner)findViewById(R.id.spBranchCompanie);
			agentList = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "DLS");
			sybBpList = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "SYB");
			branchKList = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "BRANCH");
			initSpinnerData(context, spVisitStatus, listVisitStatus,CommonUtils.To_String("P2OC"));//拜访的状态
			
			editDescription.setText(intentExtras.getString("Description"));
			editCustomer.setTag(intentExtras.getString("Kunnr"));
			editCustomer.setText(intentExtras.getString("CustomerName"));
			editPhone.setText(intentExtras.getString("ContactTel"));	
			// Kept alongside the phone text so the contact number survives in a field;
			// updateResultsInUi overwrites it from the bundle.
			mobilenum=intentExtras.getString("ContactTel");		
		}
		else{
			// External users see country and region rows, a USD default currency and the OBJECTIVE
			// mode list. A blank placeholder is put at position 0 of the priority and status
			// lists, so no real value is pre-chosen.
			layoutcountry.setVisibility(View.VISIBLE);
			layoutregion.setVisibility(View.VISIBLE);
			
			TextView st = (TextView) this.findViewById(R.id.statusisneed);
			st.setText("");
			
			txtSalespersonTitle.setText(R.string.fuzeyuangong);
			DropData drop=new DropData();
			drop.setId(0);
			drop.setStrClass("");
			drop.setStrCtext("");
			drop.setStrDomva("");
			drop.setStrDtext("");
			drop.setStrMandt("");
			drop.setStrSpras("");
			listPriority.add(drop);
			// The same placeholder object is put in both lists. onItemSelected indexes
			// listVisitStatus by spinner position, so this list must stay in the same order as the
			// status adapter.
			listVisitStatus.add(drop);
			listPriority.addAll(CommonUtils.getDataBaseData(context, "strClass", "=", "ZPRIORITY"));//优先级
			listVisitStatus.addAll(CommonUtils.getDataBaseData(context, "strClass", "=", "ZS000021"));//拜访状态  
			txtCostTitle.setText(R.string.gerenfeiyong);
			txtContactsTitle.setText(R.string.lianxiren);
			layoutPriority.setVisibility(View.VISIBLE);
			txtCurrency.setText(CommonUtils.To_String("USD"));
			txtCurrency.setTag(CommonUtils.To_String("USD"));
			typeList = CommonUtils.getDataBaseData(context, "strClass", "=", "OBJECTIVE");			
			mail_layout.setVisibility(View.VISIBLE);
			initSpinnerData(context, spVisitStatus, listVisitStatus,"");
		}
		initSpinnerData(context, spPriority, listPriority,"");
		
		layoutCurrency.setOnClickListener(this);
		
		// Visit-mode changes go to the inner listener class, while visit-status changes go to this
		// activity's own onItemSelected, registered above.
		spVisitMode.setOnItemSelectedListener(new visitrecordSelectedListener());
		
		// Only external users get an initial visit-record list. The mode listener rebuilds it when
		// the mode becomes Z01 or Z03.
		if(!SanyCrmApplication.isInternal()){
			visitrecordList = CommonUtils.getDataBaseData(context, "strClass", "=", "YSACTIVITY-PH");//拜访记录
			initSpinnerKeyControllittle(context, spVisitRecord, visitrecordList, "");
		}
		
		titleContent.setText(R.string.chuangjianbaifang);
		layoutActualVisitTime.setOnClickListener(this);
		
		layoutActualVisitDate.setOnClickListener(this);
		layoutPlanVisitDate.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		// Opened here because onCreate reads Profile from it right after initView returns.
		shared_user_info = getSharedPreferences("user_info", MODE_PRIVATE);
		// 判断是否具备查看权限
		if (CommonUtils.isSalesManager(context)) {
			((ImageView) findViewById(R.id.imgSalesperson)).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.imgSalesperson))
					.setOnClickListener(this);
		} else {
			((ImageView) findViewById(R.id.imgSalesperson)).setVisibility(View.GONE);
			// Users who are not sales managers cannot pick another salesperson, so the row gets
			// the read-only background and keeps the current user from preferences.
			findViewById(R.id.layoutSalesperson).setBackgroundResource(
					R.drawable.background_read_text_corner);
		}

		imgView = (ImageView) findViewById(R.id.imgContacts);
		imgView.setOnClickListener(this);

		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		imgPhone=(ImageView)findViewById(R.id.imgPhone);
		imgPhone.setOnClickListener(this);
		
		imgContactsPhone=(ImageView)findViewById(R.id.imgContactsPhone);
		imgContactsPhone.setOnClickListener(this);
	}

	/**
	 * Sets up the screen in a fixed order: layout, location request, extras, preferences and
	 * initView, then the plan or non-plan pre-fill. The non-plan path also loads the region and
	 * country lists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvisit_visit_create_view);
		context=this;
		// Starts the base screen's location lookup. The locate icons in onClick depend on
		// strCurProvice from it and show a toast while it is still null.
		getMapLocation();
		// Must be assigned before initView, whose internal branch reads Description, Kunnr,
		// CustomerName and ContactTel from it.
		this.intentExtras = this.getIntent().getExtras();
		app = SanyCrmApplication.getInstance();
		shared_intent_info = getSharedPreferences(VISIT_CREATE,Context.MODE_PRIVATE);
		// getStringExtra returns null when the extra is missing, which replaces the "FALSE"
		// default; the customer picker in onClick handles that null case.
		OverseasServerFlag=getIntent().getStringExtra("OverseasServerFlag"); //是否是海外服务器
		initView();
		// shared_user_info is opened inside initView, so this read has to come after that call.
		profileRole=shared_user_info.getString("Profile", "");
		if(profileRole.contains("ZSALB0007")){
			dlsstar.setVisibility(View.INVISIBLE);
		}
		isVisitPlan=getIntent().getBooleanExtra("isVisitPlan", false);
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			bpNumber = getIntent().getStringExtra("bpNumber");
			this.bpType = getIntent().getStringExtra("bpType");
			this.strSource=getIntent().getStringExtra("Source");
			strCountry= getIntent().getStringExtra("Country");
			strCountrytag= getIntent().getStringExtra("Zzland1");
			strRegion= getIntent().getStringExtra("Region");
		}
		
		editSalesperson.setText(CommonUtils.To_String(shared_user_info.getString("Name", "")));
		editSalesperson.setTag(CommonUtils.To_String(shared_user_info.getString("BpId", "")));		
		// With a known BP type, the customer field becomes a blue link that opens
		// CustomerInfoActivity with bpType and bpNumber.
		if (this.bpType != null&&!"".equals(this.bpType)) {
			editCustomer.setOnClickListener(this);
			editCustomer.setTextColor(getResources().getColor(R.color.mediumblue));
			strBpType=this.bpType;//获得客户的BP类型
		}
		// Plan execution hides the draft button and the phone rows, and fills the form from the
		// "data" map. With no extras, setControlView is skipped and the spinners stay unbound.
		if(isVisitPlan){ //拜访计划执行
			dateBtn.setVisibility(View.GONE);
			layoutPhone.setVisibility(View.GONE);//客户电话GONE
			layoutContactPhone.setVisibility(View.GONE);//联系人显影
			Bundle extras=getIntent().getExtras();
			if(extras!=null){
				planMap=(Map)extras.get("data");
				setControlView();
			}
		}else{		
			Intent intent=getIntent();		
			String strCusno= intent.getStringExtra("Custno");
			// A missing Custno becomes "", which selects the path without a pre-filled customer
			// below.
			if(strCusno==null){
				strCusno = "";
			}
			editPlanVisitDate.setText(CommonUtils.getCurrentDate());//计划开始日期	
			txtPlanVisitTime.setText(CommonUtils.getCurrTime());//计划开始时间	
			if (!"".equals(strCusno)) {
		// For source Z10, the mode list is rebuilt from OBJECTIVE with every "Z02" entry left out,
		// so the cost-bearing mode cannot be chosen for this visit.
		if ("Z10".equals(strSource)) {
			layoutVisitRecord.setVisibility(View.VISIBLE);	//拜访记录						
			layoutVisitDetails.setVisibility(View.VISIBLE);	//拜访详情	
			if(this.typeList!=null){
				typeList.clear();
			}
			List<DropData> list=CommonUtils.getDataBaseData(context, "strClass", "=", "OBJECTIVE");				
			
			for (int i = 0; i < list.size(); i++) {
				if(!"Z02".equals(list.get(i).getStrDomva())){
					typeList.add(list.get(i));
				}
			}	
			// Both branches bind the mode spinner with "2"; they differ only in which typeList
			// they pass.
			initSpinnerControl(context, spVisitMode, typeList,"2");						
		}else{
			initSpinnerControl(context, spVisitMode, typeList,"2");
		}
				// The purpose spinner is bound with "Z01" on both the pre-filled and the empty
				// path.
				initSpinnerControllittle(context, spPurpose, vistList,"Z01");				
				editSalesperson.setText(CommonUtils.To_String(shared_user_info.getString("Name", "")));
				strCustTelNumber=intent.getStringExtra("CustTelNumber");
				strContactTelNumber=intent.getStringExtra("ContactTelNumber");
				strCustnm=intent.getStringExtra("Custnm");
				strContactPerson=intent.getStringExtra("ContactPerson");
				strContactPersonDesc=intent.getStringExtra("ContactPersonDesc");
				strClueID=intent.getStringExtra("ClueID");
				editPhone.setText(strCustTelNumber);		
				editCustomer.setText(strCustnm);
				editCustomer.setTag(strCusno);	
				editContactsPhone.setText(strContactTelNumber);
				editContacts.setText(strContactPersonDesc);
				editContacts.setTag(strContactPerson);
				editContactsMail.setText(intent.getStringExtra("ContactEmail"));	
				editDescription.setText(intent.getStringExtra("VisitDescription"));   //描述信息
				LinearLayout name_image=(LinearLayout)findViewById(R.id.name_image);
				name_image.setBackgroundResource(R.drawable.background_read_text_corner);	
				if(SanyCrmApplication.isInternal()){
					initAgentSpinnerKeyControl(context, agentSpinner, agentList, "");
					initAgentSpinnerKeyControl(context, sybBpSpinner, sybBpList, "");
					initAgentSpinnerKeyControl(context, spBranchCompanie, branchKList, "");
				}
			}else{
				initSpinnerControllittle(context, spPurpose, vistList,"Z01");				
				initSpinnerControl(context, spVisitMode, typeList,"2");
				if(SanyCrmApplication.isInternal()){					
						initAgentSpinnerKeyControl(context, agentSpinner, agentList, "");
						initAgentSpinnerKeyControl(context, sybBpSpinner, sybBpList, "");
						initAgentSpinnerKeyControl(context, spBranchCompanie, branchKList, "");					
				}	
			}
			
			// Loaded only on the non-plan path. On the plan path both lists stay empty from their
			// initializers, so the country lookup in onActivityResult finds nothing there.
			regionList=CommonUtils.getDataBaseData(context, "strClass", "=", "YSLEAD-BUAREA");//所属大区
			countryList=CommonUtils.getDataBaseData(context, "strClass", "=", "COUNTRY");//目标国家
						
			// External users get the country text and code from the extras. The region text is
			// looked up in regionList from the region code in the extras.
			if(!SanyCrmApplication.isInternal()){
				country_Text.setText(CommonUtils.To_String(strCountry));
				country_Text.setTag(CommonUtils.To_String(strCountrytag));	
				region_Text.setTag(CommonUtils.To_String(strRegion));
				region_Text.setText(CommonUtils.getDropValue(CommonUtils.To_String(strRegion), regionList));
			}
		}
	}
	
	/**
	 * Clears this screen's preferences file when the screen ends, so a Competitive value stored
	 * during one creation is not sent with the next one.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.shared_intent_info.edit().clear().commit();
	}
	
	/**
	 * 存储共享信息
	 * 
	 * @param name
	 * @param value
	 */
	private void putSharedData(String name, String value) {
		this.shared_intent_info.edit().putString(name, value).commit();
	}
	private Map<String,Object> planMap;
	/**
	 * Copies a visit plan into the form. Customer, contact and salesperson each keep their id in
	 * the tag and their name in the text, the spinners are bound through getDropValue on the
	 * plan's codes, and internal users also get agent, SYB and branch. A null planMap leaves the
	 * form unchanged.
	 */
	private void setControlView() {
		if (planMap != null) {
			editCustomer.setTag(CommonUtils.To_String(planMap.get("Kunnr")));        				// 客户
			editCustomer.setText(CommonUtils.To_String(planMap.get("Name1")));        				// 客户
			initSpinnerControl(context, spVisitMode, typeList,
					CommonUtils.getDropValue(CommonUtils.To_String(planMap.get("Vismod")),typeList));// 拜访方式								
			initSpinnerControllittle(context, spPurpose, vistList,
					CommonUtils.getDropValue(CommonUtils.To_String(planMap.get("Vist")),vistList));// 拜访目的
			editAddress.setText(CommonUtils.To_String(planMap.get("Visloc")));  				//拜访地址
			editContacts.setText(CommonUtils.To_String(planMap.get("ContactName")));	        // 联系人
			editContacts.setTag(CommonUtils.To_String(planMap.get("ContactId")));
			editSalesperson.setTag(CommonUtils.To_String(planMap.get("Salereps")));
			editSalesperson.setText(CommonUtils.To_String(planMap.get("SalerepsName")));
			editPlanVisitDate.setText(CommonUtils.To_String(planMap.get("DataFrom")));    		//拜访时间
			txtPlanVisitTime.setText(CommonUtils.To_String(planMap.get("TimeFrom")));    		//拜访时间
			if(SanyCrmApplication.isInternal()){
				initAgentSpinnerKeyControl(context, agentSpinner, agentList, CommonUtils.To_String(planMap.get("Agent")));
				initAgentSpinnerKeyControl(context, sybBpSpinner, sybBpList, CommonUtils.To_String(planMap.get("SybBp")));
				initAgentSpinnerKeyControl(context, spBranchCompanie, branchKList, CommonUtils.To_String(planMap.get("FgsBp")));
			}
			
		}
	}

	/**
	 * Reacts to the visit-mode spinner. For external users, Z01/Z03 hide the cost rows and make
	 * the address optional, while Z02 shows the cost rows and marks the address as required. For
	 * internal users, "1" hides the travel rows and "2" shows them.
	 */
	class visitrecordSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// The spinner items are maps with at least a strDomva key. A ClassCastException
				// here ends up in the catch below, and the layout stays as it was.
				Map<String, String> map = (Map<String, String>) parent
						.getItemAtPosition(position);
				if(!SanyCrmApplication.isInternal()){
				if ("Z01".equals(map.get("strDomva"))||"Z03".equals(map.get("strDomva"))) {
					layoutParentCurrency.setVisibility(View.GONE);
					layoutCost.setVisibility(View.GONE);
					layoutCostDesc.setVisibility(View.GONE);
					
					layoutAddress.setVisibility(View.VISIBLE);
					txtAddressStar.setVisibility(View.INVISIBLE);
				} else if ("Z02".equals(map.get("strDomva"))) {
					layoutParentCurrency.setVisibility(View.VISIBLE);
					layoutCost.setVisibility(View.VISIBLE);
					layoutCostDesc.setVisibility(View.VISIBLE);
						
					layoutAddress.setVisibility(View.VISIBLE);
					txtAddressStar.setVisibility(View.VISIBLE);
				}
				
				if ("Z01".equals(map.get("strDomva"))) {
					// The record list is rebuilt with a blank first entry. On submit with source
					// Z10, that blank entry's empty strDtext is what triggers the "visit record
					// required" toast.
					visitrecordList.clear();
					DropData drop=new DropData();
					drop.setId(0);
					drop.setStrClass("");
					drop.setStrCtext("");
					drop.setStrDomva("");
					drop.setStrDtext("");
					drop.setStrMandt("");
					drop.setStrSpras("");
					visitrecordList.add(drop);
					visitrecordList.addAll(CommonUtils.getDataBaseData(context, "strClass", "=", "YSACTIVITY-PH"));//拜访记录
					initSpinnerKeyControllittle(context, spVisitRecord, visitrecordList, "");
				} else if ("Z03".equals(map.get("strDomva"))) {
					visitrecordList.clear();
					DropData drop=new DropData();
					drop.setId(0);
					drop.setStrClass("");
					drop.setStrCtext("");
					drop.setStrDomva("");
					drop.setStrDtext("");
					drop.setStrMandt("");
					drop.setStrSpras("");
					visitrecordList.add(drop);
					// Z03 swaps in the YSACTIVITY-EM records, while Z01 uses YSACTIVITY-PH.
					visitrecordList.addAll(CommonUtils.getDataBaseData(context, "strClass", "=", "YSACTIVITY-EM"));//拜访记录     
					initSpinnerKeyControllittle(context, spVisitRecord, visitrecordList, "");  
				}
				}else{
					if ("1".equals(map.get("strDomva"))) {
						layoutAddress.setVisibility(View.GONE);
	                   layoutParentMileage.setVisibility(View.GONE);
							layoutParentStartProvince.setVisibility(View.GONE);
							layoutParentEndProvince.setVisibility(View.GONE);
							layoutCost.setVisibility(View.GONE);	
							layoutStartAddress.setVisibility(View.GONE);
							mustaddphoto=false;
					} 	
					else if ("2".equals(map.get("strDomva"))) {
						// Mode "2" shows the mileage, the start and end provinces and the start
						// address. Submit then sends these with ZzadsGpsMob under the same mode
						// check.
						layoutParentMileage.setVisibility(View.VISIBLE);
							layoutParentStartProvince.setVisibility(View.VISIBLE);
							layoutParentEndProvince.setVisibility(View.VISIBLE);
							layoutCost.setVisibility(View.VISIBLE);		
							layoutAddress.setVisibility(View.VISIBLE);
							layoutStartAddress.setVisibility(View.VISIBLE);
							// Mode "1" clears the photo requirement again.
							mustaddphoto=true;
					}
				}
				
				
			} catch (Exception e) {
				// Errors only go to the stack trace; the spinner keeps the new selection even if
				// the layout was not updated.
				e.printStackTrace();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}
    private String mobilenum;
    private String partnerName;
	/**
	 * 更新控件
	 */
	@Override
	public void updateResultsInUi() {
		// Restores the form on the UI thread. If the intent has extras, the customer comes from
		// bpNumber, partnerName and mobilenum; otherwise it comes from the draft. All other fields
		// always come from cacheMap, which must be non-null here, and the salesperson is reset to
		// the current user.
		super.updateResultsInUi();
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
		 bpNumber=bundle.getString("bpNumber");
		 partnerName=bundle.getString("partnerName");
		 mobilenum=bundle.getString("mobilenum");
		 editCustomer.setText(partnerName);
		 editCustomer.setTag(bpNumber);
		 editPhone.setText(mobilenum);
		 LinearLayout name_image=(LinearLayout)findViewById(R.id.name_image);
		 name_image.setBackgroundResource(R.drawable.background_read_text_corner);
		 
		}else{
			editCustomer.setTag(CommonUtils.To_String(cacheMap.get("Kunnr")));
			editCustomer.setText(CommonUtils.To_String(cacheMap.get("Kunnr_name")));
			editPhone.setText(CommonUtils.To_String(cacheMap.get("editPhone")));
		}

		editContacts.setText(CommonUtils.To_String(cacheMap.get("Visobj_desc")));
		editContacts.setTag(CommonUtils.To_String(cacheMap.get("Visobj")));
		editContactsPhone.setText(CommonUtils.To_String(cacheMap.get("MobNumber")));
		
		editSalesperson.setText(CommonUtils.To_String(shared_user_info.getString("Name", "")));
		editSalesperson.setTag(CommonUtils.To_String(shared_user_info.getString("BpId", "")));
		editPlanVisitDate.setText(CommonUtils.To_String(cacheMap.get("DataFrom")));
		txtPlanVisitTime.setText(CommonUtils.To_String(cacheMap.get("TimeFrom")));
		editActualVisitDate.setText(CommonUtils.To_String(cacheMap.get("Visdat")));
		editActualVisitTime.setText(CommonUtils.To_String(cacheMap.get("Vistim")));
		editAddress.setText(CommonUtils.To_String(cacheMap.get("Visloc")));
		String status = CommonUtils.To_String(cacheMap.get("Vissts"));
		// Draft status E0003 opens the actual-visit section; any other value keeps it hidden.
		if ("E0003".equals(status)) { // 完成
			layoutEdit.setVisibility(View.VISIBLE);
		} else {
			layoutEdit.setVisibility(View.GONE);
		}
		editSummary.setText(CommonUtils.To_String(cacheMap.get("Vistxt")));

		if(SanyCrmApplication.isInternal()){
			initAgentSpinnerKeyControl(context, agentSpinner, agentList, CommonUtils.To_String(cacheMap.get("Agent")));
			initAgentSpinnerKeyControl(context, sybBpSpinner, sybBpList, CommonUtils.To_String(cacheMap.get("SybBp")));
			initAgentSpinnerKeyControl(context, spBranchCompanie, branchKList, CommonUtils.To_String(cacheMap.get("FgsBp")));
		}
	}

	/**
	 * Turns the province, city and county names in strProvice, strCity and strCountyR into ids and
	 * codes by chained region lookups. The province is matched with pid "0", its id becomes the
	 * pid for the city lookup, and the city id becomes the pid for the county lookup. For example,
	 * if the province id is 11, the city is searched among rows with pid "11".
	 */
	private void getDataId(){
		try {
			// Resets the province and city results first, so a lookup that fails does not leave
			// values from an earlier call.
			strProviceId = strCityId = strProviceCode = strCityCode = "";
			strProviceId = CommonUtils.To_String(CommonUtils.getRegionData(context, new String[] { "pid","desc",},
				new String[] { "=","=", }, new String[] { "0",
						strProvice }).getId());
			strCityId = CommonUtils.To_String(CommonUtils.getRegionData(context,
					new String[] { "pid","desc", }, new String[] { "=","=", },
					new String[] { strProviceId,strCity}).getId());
			strProviceCode = CommonUtils.getRegionData(
					context, new String[] { "pid", "desc" }, new String[] {
							"=", "=" }, new String[] { "0", strProvice })
							.getPcode();
			strCityCode = CommonUtils.getRegionData(context,
					new String[] { "pid", "desc" }, new String[] { "=", "=" },
					new String[] { strProviceId, strCity }).getPcode();
			strCountryId = CommonUtils.To_String(CommonUtils.getRegionData(context,
					new String[] { "pid", "desc" }, new String[] { "=", "=" },
					new String[] { strCityId, strCountyR }).getId());
			strCountryCode = CommonUtils.getRegionData(context,
					new String[] { "pid", "desc" }, new String[] { "=", "=" },
					new String[] { strCityId, strCountyR }).getPcode();
		} catch (Exception e) {
			// Any exception clears only the county id, county code and county name. Province and
			// city values resolved before the failure are kept.
			strCountryId = "";
			strCountryCode = "";
			strCountyR = "";
			e.printStackTrace();
		}
	}	
	
	/**
	 * 查询数据
	 */
	class QueryThread implements Runnable {
		/**
		 * Runs off the UI thread. It loads the draft map by VISIT_CREATE, inserts an empty map
		 * when none is stored, closes the database, and then posts mUpdateResults to mHandler so
		 * the widgets are touched on the main thread.
		 */
		public void run() {
			DBManager dbManager = new DBManager(context);
			cacheMap = dbManager.queryDataByKey(VISIT_CREATE);
			if (cacheMap == null) { // 不存在插入数据
				cacheMap = new HashMap<String, Object>();
				dbManager.insertDataByKey(cacheMap, VISIT_CREATE);
			}
			dbManager.closeDB();
			mHandler.post(mUpdateResults);
		}
	}
	
	/**
	 * Sends every registered view to its action: pickers are opened with request codes that
	 * onActivityResult handles, the locate icons fill a place from the current location, the draft
	 * button saves the draft, and submit validates the form and starts CommitThread.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		// This single bundle is filled only by the start and end place cases; the add-competitor
		// case replaces it with a new one.
		Bundle bundle=new Bundle();
		switch (v.getId()) {
		
		case R.id.layoutPlanVisitTime:   //拜访计划时间
				CommonUtils.setEditTextTime(context, txtPlanVisitTime);
			
			break;
		case R.id.imgPlaceStart: //起始定位
			// Copies the current location into the working fields, resolves its ids and codes with
			// getDataId, and then copies the results into the start-place fields and the start
			// text.
			if(null != strCurProvice){
				strProvice = strCurProvice;
				strCity = strCurCity;
				strCountyR = strCurCounty;
				getDataId();						
				strStartProvice = strProvice;
				strStartProviceCode = strProviceCode;
				strStartProviceId = strProviceId;
				strStartCity = strCity;

				strStartCityCode = strCityCode;
				strStartCityId = strCityId;
				strStartCounty = strCountyR;
				strStartCountyCode = strCountryCode;
				strStartCountyId = strCountryId;
				startLocationFlag = true;
				txtStartProvince.setText(strStartProvice + strStartCity + strStartCounty);
				LogTool.d("start  "+strStartProviceCode + " :: " +strStartCity +" :: "+strStartCountyCode);
				// startLocationFlag was just set to true, so only the first branch runs here. It
				// keeps the destination digit: "01" becomes "11" and "00" becomes "10".
				if(startLocationFlag){
					//自动 手工 起始 目的
					if(strZzadsGpsMob.endsWith("1")) strZzadsGpsMob="11";//已经有定位
					else strZzadsGpsMob="10";
					editStartAddress.setText(CommonUtils.To_String(strStreet));
				}else{
					if(strZzadsGpsMob.endsWith("1")) strZzadsGpsMob="01";//已经有定位
					else strZzadsGpsMob="00";
				}
			}else{
				ToastTool.showLongBigToast(context, R.string.zidongdingweishibai);
			}		
			break;
			case R.id.imgPlaceEnd: //结束定位
				// Same steps as the start icon, but writes the destination fields and the visit
				// address.
				if(null != strCurProvice){
					strProvice = strCurProvice;
					strCity = strCurCity;
					strCountyR = strCurCounty;
					getDataId();						
					strEndProvice = strProvice;
					strEndProviceCode = strProviceCode;
					strEndProviceId = strProviceId;
					strEndCity = strCity;

					strEndCityCode = strCityCode;
					strEndCityId = strCityId;
					strEndCounty = strCountyR;
					strEndCountyCode = strCountryCode;
					strEndCountyId = strCountryId;
					endLocationFlag = true;
					txtEndProvince.setText(strEndProvice + strEndCity + strEndCounty);
					LogTool.d("end  "+strEndProviceCode + " :: " +strEndCity +" :: "+strEndCountyCode);
					// Always true at this point. It keeps the start digit: "10" becomes "11" and
					// "00" becomes "01".
					if(endLocationFlag){
						//自动 手工 起始 目的
						if(strZzadsGpsMob.startsWith("1")) strZzadsGpsMob="11";//已经有定位
						else strZzadsGpsMob="01";
						editAddress.setText(strStreet);
					}else{
						if(strZzadsGpsMob.startsWith("1")) strZzadsGpsMob="10";//已经有定位
						else strZzadsGpsMob="00";
					}
				}else{
					ToastTool.showLongBigToast(context, R.string.zidongdingweishibai);					
				}		
				break;
			
		case R.id.layoutPlanVisitDate:
			setEditTextDate(editPlanVisitDate);
			break;
		case R.id.dateBtn:  //草稿保存
			// Saves the draft into cacheMap and the database. Purpose and mode are stored as their
			// display text (strDtext), not their codes. cacheMap must already exist and both
			// spinners must have a selected item.
			cacheMap.put("Kunnr", CommonUtils.To_String(editCustomer.getTag())); // 客户
			cacheMap.put("Kunnr_name", CommonUtils.To_String(editCustomer.getText())); // 客户
			cacheMap.put("editPhone", CommonUtils.To_String(editPhone.getText())); //客户电话
			
			Map<String, String> visitstatus = (Map<String, String>) spPurpose  //拜访目的
					.getSelectedItem();
			cacheMap.put("Vist", CommonUtils.To_String(visitstatus.get("strDtext"))); // 拜访目的
			Map<String, String> visitmode = (Map<String, String>) spVisitMode  //拜访方式
					.getSelectedItem();
			cacheMap.put("Vismod", CommonUtils.To_String(visitmode.get("strDtext")));  // 拜访方式
			cacheMap.put("Visobj", CommonUtils.To_String(editContacts.getTag()));  // 拜访对象
			cacheMap.put("Visobj_desc", CommonUtils.To_String(editContacts.getText()));  // 拜访对象描述
			cacheMap.put("MobNumber", CommonUtils.To_String(editContactsPhone.getText()));  // 移动终端号码
			cacheMap.put("Salereps", CommonUtils.To_String(editSalesperson.getTag()));
			cacheMap.put("Salereps_desc", CommonUtils.To_String(editSalesperson.getText()));
			cacheMap.put("DataFrom", CommonUtils.To_String(editPlanVisitDate.getText()));  // 计划开始日期
			cacheMap.put("TimeFrom", CommonUtils.To_String(txtPlanVisitTime.getText()));  // 计划开始时间
			cacheMap.put("Visdat", CommonUtils.To_String(editActualVisitDate.getText())); // 实际拜访日期
			cacheMap.put("Vistim", CommonUtils.To_String(editActualVisitTime.getText())); // 实际拜访时间
			cacheMap.put("Visloc", CommonUtils.To_String(editAddress.getText()));  // 拜访地址
			if(SanyCrmApplication.isInternal()){
				Map<String, String> agentStr = (Map<String, String>) agentSpinner //代理商
						.getSelectedItem();
				Map<String, String> sybBpStr = (Map<String, String>) sybBpSpinner //实业部
						.getSelectedItem();
				
				// Agent and SYB codes are saved for internal users only; the branch company is not
				// part of the draft.
				cacheMap.put("Agent", agentStr.get("strDomva")); 
				cacheMap.put("SybBp", sybBpStr.get("strDomva")); 
			}
			
			cacheMap.put("Vistxt", CommonUtils.To_String(editSummary.getText())); // 拜访小结

			try {
				DBManager dbManager = new DBManager(context);
				dbManager.updateDataByKey(cacheMap, VISIT_CREATE);
				dbManager.closeDB();
				ToastTool.showShortBigToast(context, getString(R.string.pgjs_bccg));
			} catch (Exception ex) {
				LogTool.e(ex.getMessage());
				ToastTool.showShortBigToast(context, getString(R.string.hint_save_fail));
			}
			break;

		case R.id.imgContacts:
			// The contact list is queried by the customer's BP number, so a contact cannot be
			// chosen until a customer is set.
			String BpNumber = CommonUtils.To_String(editCustomer.getTag());
			if (BpNumber.length() == 0) { // 未选择客户
				ToastTool.showShortBigToast(context, getString(R.string.xuanzekehu));
				return;
			}

			intent = new Intent();
			intent.setClass(VisitCreateActivity.this,
					CustomerContactsListActivity.class);
			intent.putExtra("bpNumber", BpNumber);
			intent.putExtra("BpType", this.strBpType);
			startActivityForResult(intent, 102);
			break;
		case R.id.editCustomer:
			// This listener is registered only when the screen was started with a non-empty
			// bpType.
			Intent intentc = new Intent();
			intentc.setClass(context, CustomerInfoActivity.class);
			intentc.putExtra("bpType", bpType);
			intentc.putExtra("bpNumber", bpNumber);
			
			this.startActivity(intentc);
			break;
		case R.id.imgChoiceCustomer:
			intent = new Intent();
			// Only the exact value "TRUE" picks RoleListActivity; null or any other value picks
			// CustomerListActivity. Both return under request code 101.
			if(OverseasServerFlag!=null){
				if(OverseasServerFlag.equals("TRUE")){   //海外大区
					intent.setClass(VisitCreateActivity.this,RoleListActivity.class);
					intent.putExtra("activityflag", "VisitCreateActivity");
				}else{
					intent.setClass(VisitCreateActivity.this,CustomerListActivity.class);
				}
			}else{
				intent.setClass(VisitCreateActivity.this,CustomerListActivity.class);
			}		
			intent.putExtra("from", "choose");// 客户查询页面判断是否存在选择的标识
			startActivityForResult(intent, 101);
			break;
			case R.id.imgContactsPhone:  //联系人电话
				String edit_phone=CommonUtils.To_String(editContactsPhone.getText()).trim();
				// ACTION_CALL places the call right away instead of opening the dialer, and it
				// needs the platform's call-phone permission; an empty field gives a bare "tel:"
				// URI.
				startActivity(new Intent("android.intent.action.CALL",Uri.parse("tel:"+edit_phone)));
				break;
			case R.id.imgPhone: //客户电话
				String editphone=CommonUtils.To_String(editPhone.getText()).trim();
				startActivity(new Intent("android.intent.action.CALL",
							Uri.parse("tel:"+editphone)));
				break;
		case R.id.layoutActualVisitDate:
			// The actual-date picker passes true, while the plan-date picker in setEditTextDate
			// passes false.
			CommonUtils.setEditTextDate(context, editActualVisitDate, true);
			break;
		case R.id.layoutActualVisitTime:
			setEditTextTime(editActualVisitTime);
			break;
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.btnSubmit:
			// 判断客户不能为空
			if ("".equals(CommonUtils.To_String(editCustomer.getTag()))) {
				ToastTool.showShortBigToast(context,getString(R.string.kehumingcheng) + " " +getString(R.string.shujubudeweikong));
				return;
			}
			if (editPlanVisitDate != null
					&& "".equals(CommonUtils.To_String(editPlanVisitDate.getText()))) {
				ToastTool.showShortBigToast(context, R.string.hint_data_form_bull);
				return;
			}
			if ("".equals(CommonUtils.To_String(editDescription.getText()))) { //判断信息描述
				ToastTool.showShortBigToast(context, getString(R.string.miaoshu)+" "+getString(R.string.shujubudeweikong));
				return;
			}
			//当拜访状态为完成时，实际拜访时间不能为空	
			String status=CommonUtils.getDropKey(CommonUtils.To_String(spVisitStatus.getSelectedItem()),listVisitStatus);
			
			if("COMP".equals(status)){
				if ("".equals(CommonUtils.To_String(editActualVisitDate.getText()))) {
					ToastTool.showShortBigToast(context,getString(R.string.shijiriqi)+" "+getString(R.string.shujubudeweikong)); 
					return;
				}				
				if ("".equals(CommonUtils.To_String(editActualVisitTime.getText()))) {
					ToastTool.showShortBigToast(context,getString(R.string.shijishijian)+" "+getString(R.string.shujubudeweikong));
					return;
				}							
			}		
			else{  //不是完成时
				// For external users whose source is Z10, a status other than COMP requires a
				// visit record and visit details.
				if(!SanyCrmApplication.isInternal()){
					Map<String, String> visitrecord=(Map<String, String>) spVisitRecord.getSelectedItem();
					String flag = "";
					if ("Z10".equals(strSource)) { //客户
						flag=visitrecord.get("strDtext");
						if ("".equals(flag)) {
							ToastTool.showShortBigToast(context,getString(R.string.baifangjilu)+" "+getString(R.string.shujubudeweikong));
							return;
						}
						if ("".equals(CommonUtils.To_String(editVisitDetails.getText()))) {
							ToastTool.showShortBigToast(context,getString(R.string.baifangxiangqing)+" "+getString(R.string.shujubudeweikong));
							return;
						}		
					}
					
				}					
			}
			// Runs only when an actual date was entered; the date and time are joined with a space
			// before being compared with the current time.
			if(!"".equals(CommonUtils.To_String(editActualVisitDate.getText())) && !CommonUtils.isBeforeNow(CommonUtils.To_String(editActualVisitDate.getText())+" "+CommonUtils.To_String(editActualVisitTime.getText()))){  //实际拜访时间不能晚于当前时间
				ToastTool.showShortBigToast(context,R.string.hint_visit_date_later );//实际拜访
				return;
			}
			if (SanyCrmApplication.isInternal()) {			
				Map<String, String> agentStr = (Map<String, String>) agentSpinner //代理商
						.getSelectedItem();
				Map<String, String> sybBpStr = (Map<String, String>) sybBpSpinner //实业部
						.getSelectedItem();
				// With no agent selected, users whose profile contains ZSALB0007 can continue and
				// skip the SYB check; once an agent is selected, an SYB entry is required.
				if(agentStr==null){
					if(!profileRole.contains("ZSALB0007")){
						ToastTool.showLongBigToast(VisitCreateActivity.this, R.string.hint_ssdls_null);
						return;
					}					
				}else{
					if(sybBpStr==null){
						ToastTool.showShortBigToast(VisitCreateActivity.this, R.string.hint_sssyb_null);
						return;
					}
				}			
			}
			if(!SanyCrmApplication.isInternal()){	
				if ("".equals(CommonUtils.To_String(editContacts.getText()))) { //判断联系人
					ToastTool.showShortBigToast(context,getString(R.string.lianxiren)+" "+getString(R.string.shujubudeweikong));
					return;
				}		
				Map<String, String> visitrecord=(Map<String, String>) spVisitMode.getSelectedItem();   //拜访方式
				   // For mode Z02, cost, currency, cost description and visit address must all be
				   // filled.
				   if(visitrecord.get("strDomva").equals("Z02")){
							if ("".equals(CommonUtils.To_String(editCost.getText()))) { //判断金额
								ToastTool.showShortBigToast(context,getString(R.string.gerenfeiyong)+" "+getString(R.string.shujubudeweikong));
								return;
							}
							if ("".equals(CommonUtils.To_String(txtCurrency.getText()))) { //判断币种
								ToastTool.showShortBigToast(context,getString(R.string.bizhong)+" "+getString(R.string.shujubudeweikong));
								return;
							}	
							if ("".equals(CommonUtils.To_String(editCostDesc.getText()))) { //判断费用说明
								ToastTool.showShortBigToast(context,getString(R.string.feiyongshuoming)+" "+getString(R.string.shujubudeweikong));
								return;
							}
							if ("".equals(CommonUtils.To_String(editAddress.getText()))) { //判断拜访地址
								ToastTool.showShortBigToast(context,getString(R.string.baifangdizhi)+" "+getString(R.string.shujubudeweikong));
								return;
							}
						}
				if ("".equals(CommonUtils.To_String(country_Text.getText()))) { //判断国家
					ToastTool.showShortBigToast(context,getString(R.string.guojia)+" "+getString(R.string.shujubudeweikong));
					return;
				}
				if ("".equals(CommonUtils.To_String(region_Text.getText()))) { //判断所属大区
					ToastTool.showShortBigToast(context,getString(R.string.daqu)+" "+getString(R.string.shujubudeweikong));
					return;
				}
					}
			// The 500-character limit on visit details applies to every user, even when the
			// details row is hidden.
			if(this.editVisitDetails.getText().toString().length()>500){
				ToastTool.showShortBigToast(VisitCreateActivity.this,R.string.visit_limited_warning);
				return;
			}			
			// The wait dialog stays open until the request callback or nHandler dismisses it.
			WaitTool.showDialog(context, null, this);
			new Thread(new CommitThread()).start();

			break;
		case R.id.layoutCurrency: //币种
			intent = new Intent();
			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "item_currency");
			intent.putExtra("title", R.string.bizhong);
			startActivityForResult(intent, 3);
			break;

		case R.id.layoutStartProvince: // 起始地省
			bundle.putString("provice", strStartProvice);
			bundle.putString("city", strStartCity);
			bundle.putString("county", strStartCounty);
			bundle.putString("proviceCode", strStartProviceCode);
			bundle.putString("cityCode", strStartCityCode);
			bundle.putString("countyCode", strStartCountyCode);
			bundle.putString("proviceId", strStartProviceId);
			bundle.putString("cityId", strStartCityId);
			bundle.putString("countyId", strStartCountyId);			
			intent = new Intent(context, RegionChooiceActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, NUM_START_ADDRESS);
			break;

		case R.id.layoutEndProvince: // 目的地省
			bundle.putString("provice", strEndProvice);
			bundle.putString("city", strEndCity);
			bundle.putString("county", strEndCounty);
			bundle.putString("proviceCode", strEndProviceCode);
			bundle.putString("cityCode", strEndCityCode);
			bundle.putString("countyCode", strEndCountyCode);
			
			bundle.putString("proviceId", strEndProviceId);
			bundle.putString("cityId", strEndCityId);
			bundle.putString("countyId", strEndCountyId);
			
			intent = new Intent(context, RegionChooiceActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, NUM_END_ADDRESS);
			break;
		case R.id.txtAddDevice:  //添加竞品
			bundle=new Bundle();
			bundle.putString("handlerFlag", "create");
			intent=new Intent();
			intent.putExtras(bundle);
			intent.setClass(context, CompetitiveActivity.class);
			startActivityForResult(intent, 104);
			break;
			
		case R.id.layoutStartCity: // 起始地市
			if (CommonUtils.To_String(txtStartProvince.getText()).length() == 0) { //省分为空，返回
				ToastTool.showShortBigToast(VisitCreateActivity.this, getString(R.string.qingxianxuanzeshengfen));
				return;
			}
			intent = new Intent();
			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "city");
			intent.putExtra("title", R.string.xuanzechengshi);
			intent.putExtra("parentCode", CommonUtils.To_String(txtStartProvince.getTag()));
			startActivityForResult(intent, NUM_START_CITY);
			break;
		case R.id.layoutEndCity: // 目的地市
			if (CommonUtils.To_String(txtEndProvince.getText()).length() == 0) { //省分为空，返回
				ToastTool.showShortBigToast(VisitCreateActivity.this, getString(R.string.qingxianxuanzeshengfen));
				return;
			}
			intent = new Intent();
			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "city");
			intent.putExtra("title", R.string.xuanzechengshi);
			intent.putExtra("parentCode", CommonUtils.To_String(txtEndProvince.getTag()));
			startActivityForResult(intent, NUM_END_CITY);
			break;
		case R.id.imgSalesperson:
			intent = new Intent();
			intent.setClass(VisitCreateActivity.this,
					VisitAgentActivity.class);
			startActivityForResult(intent, 103);
			break;
			
		case R.id.country_layout:
			intent = new Intent();
			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "item_destcountry");
			intent.putExtra("title", R.string.guojia);
			startActivityForResult(intent, 4);
			break;
		case R.id.region_layout: //负责大区
			intent = new Intent();
			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "item_buarea");
			intent.putExtra("title", R.string.suoshudaqu);
			startActivityForResult(intent, 5);
			break;
		case R.id.syb_layout:
			intent = new Intent();
			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "item_division");
			intent.putExtra("title", R.string.shiyebu);
			startActivityForResult(intent, 6);
			break;
		default:
			break;
		}
	}

	/**
	 * 拜访内容提交线程
	 */
	class CommitThread implements Runnable {

		/**
		 * Runs on a worker thread. It collects the form values into a map of backend field names,
		 * wraps them with the user, language and version header, and sends them as JSON to
		 * ZFM_R_MOB_VISIT_MAINTAIN. Results come back through the listener below.
		 */
		public void run() {
			Map<String, Object> map = new HashMap<String, Object>();  
			if(isVisitPlan){
				// A plan execution is linked by its Zguid; any other visit is linked by the clue
				// key, which the internal branch below replaces with PreobjId from the extras.
				map.put("Zguid",CommonUtils.To_String(planMap.get("Zguid") ));  //计划编号
			}
			else{
				map.put("PreobjId", strClueID);  //线索主键  
			}
			map.put("User", app.getCurrentUserId()); // A.用户名
			map.put("Langu", app.getLanguageType()); // B.客户端语言
			map.put("FlagF", app.getVersionType()); // C.服务器标识
			map.put("Kunnr", CommonUtils.To_String(editCustomer.getTag())); // 客户卡号
			Map<String, String> visitstatus=(Map<String, String>) spPurpose.getSelectedItem();		//拜访的目的
			map.put("Vist",CommonUtils.To_String(visitstatus.get("strDomva"))); // 拜访目的
			// A failure reading the mode only leaves Vismod out of the map; the request is still
			// sent.
			try{
				Map<String, String> visitmode = (Map<String, String>) spVisitMode  //拜访方式代码
						.getSelectedItem();
				map.put("Vismod", CommonUtils.To_String(visitmode.get("strDomva")));  // 拜访方式
			}catch(Exception ex){
				ex.printStackTrace();
			}			
			
			map.put("Visobj", CommonUtils.To_String(editContacts.getTag())); //拜访对象
			map.put("MobNumber", CommonUtils.To_String(editContactsPhone.getText())); // 移动终端号码
			map.put("Salereps", CommonUtils.To_String(editSalesperson.getTag())); //销售代表
			if(editPlanVisitDate!=null){
				String strDate=CommonUtils.To_String(editPlanVisitDate.getText());
				// Dashes are removed from a date like yyyy-MM-dd to give yyyyMMdd. A date without
				// a dash sends no DataFrom at all.
				if(strDate.contains("-")){
					strDate=strDate.replaceAll("-", "");
					map.put("DataFrom", strDate); // 计划开始日期
				}
			}		
			map.put("Visloc",
					CommonUtils.To_String(editAddress.getText())); // 拜访地点
			String planTime = CommonUtils.To_String(txtPlanVisitTime.getText());
			if (planTime != null) {
				// Pads with zeros, removes colons and keeps six characters. For example, "09:30"
				// becomes "09:30000000", then "0930000000", then "093000"; "09:30:15" becomes
				// "093015".
				planTime = (planTime + "000000").replaceAll(":", "").substring(
						0, 6);
				map.put("TimeFrom", planTime); // 计划开始时间
			}		
			//合法条件 拜访的状态 = “完成”			
			String status=CommonUtils.getDropKey(CommonUtils.To_String(spVisitStatus.getSelectedItem()),listVisitStatus);
			if("COMP".equals(status)){
				// 拜访小结
				if (editSummary != null) {
					map.put("Vistxt",
							CommonUtils.To_String(editSummary.getText()));
				}
				if (editActualVisitDate != null) {
					String visdat = CommonUtils.To_String(editActualVisitDate.getText());
					if(visdat.length()>0){
						// Year, month and day come from the dash-separated text; the month is
						// reduced by one because Calendar months start at zero. The hour and
						// minute fields keep the current time from getInstance.
						String[] strArrDate = visdat.toString().split("-");
						Calendar cal = Calendar.getInstance();
						cal.set(Integer.parseInt(strArrDate[0]), Integer.parseInt(strArrDate[1]) - 1, Integer
								.parseInt(strArrDate[2]));
						map.put("Visdat", cal); // 实际拜访日期													
					}
				}
				if (editActualVisitTime != null) {
					String vistim = CommonUtils.To_String(editActualVisitTime.getText());
					if (vistim != null) {
						vistim = (vistim + "000000").replaceAll(":", "").substring(
								0, 6);
						map.put("vistim", vistim); // 实际拜访时间
					}
				}
			}else{
				// Any status other than COMP sends an empty summary and null actual date and time,
				// so values typed earlier are dropped.
				map.put("Vistxt","");
				map.put("Visdat",null); // 实际拜访日期											
				map.put("Vistim", null); // 实际拜访时间
			}
			
			Location loca=BaiduMapBastActivity.getLocation();
			if(loca!=null){
				// Sent as "latitude,longitude" only when the base screen has a location; otherwise
				// the Gps key is absent.
				map.put("Gps",loca.getLatitude()+","+loca.getLongitude()); // gps
			}												
			map.put("ApprovTxt", ""); // 拜访审批意见
			map.put("Vissts",CommonUtils.getDropKey(CommonUtils.To_String(spVisitStatus.getSelectedItem()),listVisitStatus));//拜访的状态
			
			Map<String, String> visitrecord=(Map<String, String>) spVisitMode.getSelectedItem();
			Map<String, String> visitrecords=(Map<String, String>) spVisitRecord.getSelectedItem();
			// The selected visit-record code and the details text are sent only for source Z10;
			// other sources send empty strings.
			if ("Z10".equals(strSource)) { //拜访记录
				map.put("Zzfld0001qz",visitrecords.get("strDomva"));
				map.put("Zzvisitremark",CommonUtils.To_String(editVisitDetails.getText()));
			}else{
				map.put("Zzfld0001qz","");
				map.put("Zzvisitremark","");
			}

			if(SanyCrmApplication.isInternal()){
				try {
					Map<String, String> agentStr = (Map<String, String>) agentSpinner //代理商
							.getSelectedItem();
					Map<String, String> sybBpStr = (Map<String, String>) sybBpSpinner //实业部
							.getSelectedItem();
					 Map<String, String> branchStr = (Map<String, String>) spBranchCompanie.getSelectedItem();
									
					// This replaces the PreobjId set at the top of run, so internal users always
					// send the value from the launching intent.
					map.put("PreobjId", intentExtras.getString("PreobjId"));  //线索主键
					map.put("PreProcess",intentExtras.getString("PreProcess"));
					// Each of agent, SYB and branch is sent only when its spinner has a selection;
					// any exception here is logged and the submit continues.
					if(agentStr!=null){
						map.put("Agent", agentStr.get("strDomva")); 
					}
					if(sybBpStr!=null){
						map.put("SybBp", sybBpStr.get("strDomva")); 
					}
					if(branchStr!=null){
						map.put("FgsBp", branchStr.get("strDomva"));  
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			else{	
				map.put("Zzregion", CommonUtils.To_String(region_Text.getTag()));
				map.put("Zzland1", CommonUtils.To_String(country_Text.getTag()));
			}
			BigDecimal bigDecimal = new BigDecimal("0");
			try {
				// Commas are removed before parsing, so "1,250.50" becomes 1250.50. Empty or
				// unparsable text leaves the cost at zero.
				String strMoney = CommonUtils.To_String(editCost.getText()).replace(",",
						"");
				bigDecimal = new BigDecimal(strMoney);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The mode chooses the cost fields. Z02 sends cost, currency code and cost
			// description; "2" sends cost, mileage, start and end codes, city names, start address
			// and the location flag; any other mode sends a null cost and empty currency and
			// description.
			if(visitrecord.get("strDomva").equals("Z02")){
			map.put("Zzfld0000tt", bigDecimal); // 费用
			map.put("Zzfld0000tu", txtCurrency.getTag()); // 币种（说明）
			map.put("Zzfld0000tx", CommonUtils.To_String(editCostDesc.getText())); // 费用描述
			}
			else if(visitrecord.get("strDomva").equals("2")){
				map.put("Zzfld0000tt", bigDecimal); // 费用
				
				BigDecimal mileage = CommonUtils.toBigDecimal(CommonUtils.To_String(editMileage.getText())); // 里程
				map.put("Zzfirstpayscale",mileage);
				map.put("ZzprovinceFrom", strStartProviceCode);
				map.put("ZzcityFrom", strStartCity);
				map.put("ZzcitypCodeF", strStartCountyCode);
				
				map.put("ZzprovinceTo", strEndProviceCode);
				map.put("ZzcityTo", strEndCity);
				map.put("ZzcitypCodeTo1", strEndCountyCode);
				
				map.put("VislocFrom", CommonUtils.To_String(editStartAddress.getText())); // 起始地址
				map.put("ZzadsGpsMob", strZzadsGpsMob); //定位标识 
				} else{
				map.put("Zzfld0000tt", null); // 费用
				map.put("Zzfld0000tu", ""); // 币种（说明）
				map.put("Zzfld0000tx", ""); // 费用描述
		}
			map.put("Description", CommonUtils.To_String(editDescription.getText()));
			map.put("Priority", CommonUtils.getDropKey(CommonUtils.To_String(spPriority.getSelectedItem()),listPriority));
			// Read from this screen's preferences file; it is empty when nothing was stored under
			// Competitive.
			map.put("Competitive",shared_intent_info.getString("Competitive", ""));
			LogTool.d("VisitActivityCreateUpdateEntitySet"+CommonUtils.To_String(map));
			// The request has the form {"IS_BASE": {USER, FLAG_F, LANGU}, "IS_VISIT": the visit
			// map as converted by getUpNewMap}, serialized with Gson.
			Map<String,Object> outerMap=new HashMap<String,Object>();
			Map<String, Object> innerMap=new HashMap<String, Object>();
			innerMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
			innerMap.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
			innerMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());	
			outerMap.put("IS_BASE", innerMap);
			outerMap.put("IS_VISIT",RfcDataUtil.getUpNewMap(map));
			Gson gson=new Gson();
	    	String url=gson.toJson(outerMap); 
			new SanyService().getRfcData(context, "ZFM_R_MOB_VISIT_MAINTAIN",url,0,
					0, new RfcDataListener(){

						@Override
						public void onSuccess(String resultStr) {
							 // Closes the wait dialog first. A null result ends there, and a
							 // result containing "errStr" is shown as raw text; otherwise
							 // EV_SUBRC, ES_RETURN.MESSAGE and EV_OBJECT_ID are copied into the
							 // shared fields before mCommitResults is posted.
							 WaitTool.dismissDialog();
							 if (resultStr != null) {
							 if (resultStr.contains("errStr")) {
								 ToastTool.showLongBigToast(context, resultStr);
							 } else {
								 Map<String,Object> results=CommonUtils.json2Map(resultStr);
								 if(results.containsKey("EV_SUBRC")){ 				//传回代码
										 // EV_SUBRC is stored as the text of its integer value, so
										 // a numeric 0 becomes "0". If the key is missing, EvSubrc
										 // keeps its earlier value, which is null on the first
										 // submit.
										 EvSubrc=""+CommonUtils.To_Int(results.get("EV_SUBRC"));
								 }
								 if(results.get("ES_RETURN")!=null ){    				 //传回消息
										 Map<String,Object> EsReturn=(Map<String,Object>)results.get("ES_RETURN");
										 Message=CommonUtils.To_String(EsReturn.get("MESSAGE"));
								 }
								 
								 if(results.containsKey("EV_OBJECT_ID")){    				 //传回GUID
										 EvObjectId=CommonUtils.To_String(results.get("EV_OBJECT_ID"));
								 }
								 // On success the server message is replaced with a local one that
								 // includes the new object id, in English when the language type
								 // is "EN".
								 if("0".equals(EvSubrc)){
									 	if((app.getLanguageType()).equals("EN")){   //英文模式
											Message="Visit "+CommonUtils.To_String(results.get("EV_OBJECT_ID"))+" saved successfully"; //成功
									 	}else{  //中文环境
										Message=getString(R.string.hint_record_update_success)+" "+CommonUtils.To_String(results.get("EV_OBJECT_ID"));  //成功
									 	}								
								 	 mHandler.post(mCommitResults); 							
								 }else {									
									 mHandler.post(mCommitResults); 
								 }
							 }
							 } 
							
						}

						@Override
						public void onFail(String error) {
							// Network or call failures go to the main thread as message 1005 with
							// the error text.
							Message msg=new Message();
							msg.what=1005;
							Bundle bund=new Bundle();
							bund.putString("msg", error);
							msg.setData(bund);
							nHandler.sendMessage(msg);
							
						}						
					});					
		}
	}
	/**
	 * Runs on the main thread. For 1005 it closes the wait dialog and shows a no-network message,
	 * a generic error or the server's text, in that order of checks; 1006 shows a no-data message.
	 */
	private Handler nHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			switch (msg.what) {
			case 1005:
				String m = msg.getData().getString("msg");
				WaitTool.dismissDialog();
				if(!NetRequestUtils.isNetworkConnected(context)){
					ToastTool.showLongBigToast(context, context.getResources().getString(R.string.wuwangluozhuangtai));
				}else{
					if(m==null||m.equals("")){
						ToastTool.showLongBigToast(context,context.getResources().getString(R.string.jiekouqingqiucuowu));
					}else{
						ToastTool.showLongBigToast(context,m);
					}
				}
				break;
			case 1006:
				ToastTool.showLongBigToast(context,R.string.page_no_data);
				break;
			}
		}
	};
	/** 错误代码 */
	private int submiterrorcode;
	private String bpNumber;
	private String bpType;
	private String strProviceCode;//省份代码
	private String strProviceId;//省份id
	private String strProvice = "";//省份
	private String strCity = "";//城市
	private String strCountryCode;//县、区代码
	private String strCountryId;//县、区id
	private String strCountyR = "";//县、区
	private String strCityCode;//城市代码
	private String strCityId;//城市id
	/**
	 * EvSubrc, Message and EvObjectId are written by the request callback and read later by
	 * commitResultsInUi and activityFinish.
	 */
	private String EvSubrc;
	private String Message;
	private String EvObjectId;//传回来的值GUID
	private Bundle intentExtras;
	private LinearLayout layoutCostDesc;
	/**
	 * Read from the isVisitPlan extra and defaulting to false; it decides between the plan
	 * pre-fill and the normal pre-fill and between sending Zguid or PreobjId.
	 */
	private boolean isVisitPlan; //外部调用添加拜访
	/**
	 * Boxed and null until a place is chosen; each place handler assigns it before the if that
	 * unboxes it.
	 */
	private Boolean startLocationFlag;
	private Boolean endLocationFlag;
	
	/**
	 * Cancelling the wait dialog does nothing here, so the running request and its callback still
	 * complete.
	 */
	@Override
	public void waitDialogCanced() {
	}
	private String OverseasServerFlag = "FALSE";
	private List<DropData> regionList=new ArrayList<DropData>();
	private List<DropData> countryList=new ArrayList<DropData>();

	// 提交结果
	public void commitResultsInUi() {
		// A null EvSubrc means no return code was received, and an error toast is shown, with the
		// error code unless it is 4. "0" shows the success dialog, adding a photo prompt when
		// mustaddphoto is set; any other code shows the server message. This screen is passed as
		// the dialog's callback target.
		super.commitResultsInUi();
		try {
		if (EvSubrc==null) {  
			// 提交网络请求失败 错误处理			
			if(4==submiterrorcode){
				ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
			}else{	
				ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu)+ getString(R.string.cuowodaima)+submiterrorcode);
			}	
			
		} else { // 请求结果
			if ("0".equals(EvSubrc)) { // 成功
								
				if(mustaddphoto){
					Message = getString(R.string.qingtianjiazhaopian);
					PromptDialog pd = new PromptDialog(context,
							getString(R.string.tishi), Message,
							this, this, true, true);
					pd.show();
				}else{
					PromptDialog pd = new PromptDialog(context,getString(R.string.tishi), Message, this, true);
					pd.show();
				}				
			} else { // 失败
				PromptDialog pd = new PromptDialog(context,getString(R.string.tishi), Message, this, false);
				pd.show();
			}
		}		
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data, such as a cancelled picker, are ignored. Each request code writes
		// its name into the widget text and its code into the tag.
		if (data != null) {
			LogTool.e("xxxxxxxxxxssssssssssxxxxxxx");
			Bundle bundle = data.getExtras();
			
			switch (requestCode) {
			case 3: //币种 交易币种
				txtCurrency.setText(CommonUtils.To_String(data.getStringExtra("name")));
				txtCurrency.setTag(CommonUtils.To_String(data.getStringExtra("code")));
				break;
			case 4: //国家 
				country_Text.setText(CommonUtils.To_String(data.getStringExtra("name")));
				country_Text.setTag(CommonUtils.To_String(data.getStringExtra("code")));
				break;
			case 5: //所属大区
				region_Text.setText(CommonUtils.To_String(data.getStringExtra("name")));
				region_Text.setTag(CommonUtils.To_String(data.getStringExtra("code")));
				break;
			case 6: //实业部
				syb_Text.setText(CommonUtils.To_String(data.getStringExtra("name")));
				syb_Text.setTag(CommonUtils.To_String(data.getStringExtra("code")));
				break;
			case 101: //客户
				// A new customer clears the contact fields, because contacts are chosen from the
				// previous customer's list. The country is set from the customer's country code.
				editCustomer.setText(bundle.getString("PartnerName"));
				editCustomer.setTag(bundle.getString("BpNumber"));
				editPhone.setText(bundle.getString("Mobilenum"));
				this.strBpType = data.getStringExtra("BpType");
				editContacts.setText("");
				editContacts.setTag("");
				editContactsPhone.setText("");
				country_Text.setText(CommonUtils.getDropValue(CommonUtils.To_String(data.getStringExtra("Country")), countryList));
				country_Text.setTag(CommonUtils.To_String(data.getStringExtra("Country")));
				break;
			case 102: // 联系人
				editContacts.setTag(CommonUtils.To_String(data.getStringExtra("BpNumber")));
				editContacts.setText(CommonUtils.To_String(data.getStringExtra("PartnerName")));
				editContactsPhone.setText(CommonUtils
						.To_String(data.getStringExtra("MobNumber")));
				editContactsMail.setText(CommonUtils
						.To_String(bundle.get("email")));
				break;
			case 103: // 销售代表
				editSalesperson.setText(CommonUtils.To_String(bundle.get("name")));
				editSalesperson.setTag(CommonUtils.To_String(bundle.get("code")));
				break;
			case NUM_START_PROVINCE: // 起始地省
				txtStartProvince.setText(CommonUtils.To_String(data.getStringExtra("name")));
				txtStartProvince.setTag(CommonUtils.To_String(data.getStringExtra("code")));
				break;
			case NUM_START_CITY: // 起始地市
				txtStartCity.setText(CommonUtils.To_String(data.getStringExtra("name")));
				txtStartCity.setTag(CommonUtils.To_String(data.getStringExtra("code")));
				break;
			case NUM_END_PROVINCE: // 目的地省
				txtEndProvince.setText(CommonUtils.To_String(data.getStringExtra("name")));
				txtEndProvince.setTag(CommonUtils.To_String(data.getStringExtra("code")));
				break;
			case NUM_END_CITY: // 目的地市
				txtEndCity.setText(CommonUtils.To_String(data.getStringExtra("name")));
				txtEndCity.setTag(CommonUtils.To_String(data.getStringExtra("code")));
				break;
			case NUM_START_ADDRESS: // 起始地地址
				// The region chooser returns names, codes and ids together, plus LocationFlag,
				// which is false when absent and true when the place came from a location fix.
				strStartProvice = bundle.getString("provice");
				strStartProviceCode = bundle.getString("proviceCode");
				strStartProviceId = bundle.getString("proviceId");
				strStartCity = bundle.getString("city");
				strStartCityCode = bundle.getString("cityCode");
				strStartCityId = bundle.getString("cityId");
				strStartCounty = bundle.getString("county");
				strStartCountyCode = bundle.getString("countyCode");
				strStartCountyId = bundle.getString("countyId");
				startLocationFlag = bundle.getBoolean("LocationFlag");
				txtStartProvince.setText(strStartProvice + strStartCity + strStartCounty);
				LogTool.d("start  "+strStartProviceCode + " :: " +strStartCity +" :: "+strStartCountyCode);
				// Updates only the start digit of the location flag and keeps the destination
				// digit: with automatic start, "01" becomes "11"; with manual start, "11" becomes
				// "01".
				if(startLocationFlag){
					//自动 手工 起始 目的
					if(strZzadsGpsMob.endsWith("1")) strZzadsGpsMob="11";//已经有定位
					else strZzadsGpsMob="10";	
					editStartAddress.setText(CommonUtils.To_String(bundle
							.getString("address")));
				}else{
					if(strZzadsGpsMob.endsWith("1")) strZzadsGpsMob="01";//已经有定位
					else strZzadsGpsMob="00";
				}
				break;
			case NUM_END_ADDRESS: // 目的地地址
				strEndProvice = bundle.getString("provice");
				strEndProviceCode = bundle.getString("proviceCode");
				strEndProviceId = bundle.getString("proviceId");
				strEndCity = bundle.getString("city");
				strEndCityCode = bundle.getString("cityCode");
				strEndCityId = bundle.getString("cityId");
				strEndCounty = bundle.getString("county");
				strEndCountyCode = bundle.getString("countyCode");
				strEndCountyId = bundle.getString("countyId");
				endLocationFlag = bundle.getBoolean("LocationFlag");
				txtEndProvince.setText(strEndProvice + strEndCity + strEndCounty);
				LogTool.d("end  "+strEndProviceCode + " :: " +strEndCity +" :: "+strEndCountyCode);
				
				// Updates only the destination digit: with automatic destination, "10" becomes
				// "11"; with manual destination, "11" becomes "10".
				if(endLocationFlag){
					//自动 手工 起始 目的
					if(strZzadsGpsMob.startsWith("1")) strZzadsGpsMob="11";//已经有定位
					else strZzadsGpsMob="01";
					
					editAddress.setText(CommonUtils.To_String(bundle
							.getString("address")));
				}else{
					if(strZzadsGpsMob.startsWith("1")) strZzadsGpsMob="10";//已经有定位
					else strZzadsGpsMob="00";
				}
				break;
			}
		}
	}

	private void setEditTextDate(EditText editText) {
		CommonUtils.setEditTextDate(context, editText, false);
	}
	
	private void setEditTextTime(EditText editText) {
		CommonUtils.setEditTextTime(context, editText);
	}
	
	@Override
	public void activityFinish() {
		// When a photo is required, the screen opens PictureUploadActivity with the object id
		// returned by the server and sets no result. Otherwise it returns RESULT_OK with a
		// "create" extra. It finishes in both cases.
		if(mustaddphoto){  //必须拍照
			Intent intentPhoto=new Intent();
			intentPhoto.setClass(context, PictureUploadActivity.class);
			intentPhoto.putExtra("objectId", EvObjectId);
			intentPhoto.putExtra("from", "visitedit");
			this.startActivity(intentPhoto);			
		}else{			
			Intent intent = getIntent();
			intent.putExtra("create", "");
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {		
		// Indexes listVisitStatus by spinner position. COMP opens the actual-visit section
		// pre-filled with the current date and time; any other status hides it and clears both
		// fields, so submit sends no actual date or time.
		if("COMP".equals(listVisitStatus.get(arg2).getStrDomva())){  //拜访状态为完成
			layoutEdit.setVisibility(View.VISIBLE);
			editActualVisitDate.setText(CommonUtils.getCurrentDate());
			editActualVisitTime.setText(CommonUtils.getCurrTime());
		}else{
			layoutEdit.setVisibility(View.GONE);
			editActualVisitDate.setText("");
			editActualVisitTime.setText("");
		}
	}	

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onBtnClick(boolean value) {
		// true returns RESULT_OK with the original intent and closes the screen; false leaves the
		// form open.
		if (value) {
			setResult(RESULT_OK, this.getIntent());
			finish();
		} 
	}

	
}
