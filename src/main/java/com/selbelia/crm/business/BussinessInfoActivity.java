/*
 * Shows one opportunity fetched from a backend call, either as a read-only page or as an edit form
 * depending on its status, and saves edits back. onCreate loads dictionaries, initView builds the
 * controls, and QueryThread runs getBaseInfo. getNewRfcData fills basicInfoMap, productList and
 * competingList and posts mUpdateResults, so updateResultsInUi calls setView on the UI thread. The
 * submit button sets strThreadFlag to "upload" and runs updateBasicInfo on UpdateThread;
 * updateResultsInUi then reports the reply code. The application's version type, empty or not,
 * selects the fields, dictionaries and checks throughout, and picker results in onActivityResult
 * flag rows I, U or D for the next save.
 */
package com.selbelia.crm.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.business.adapter.BussinessCompetingInfoListAdapter;
import com.selbelia.crm.business.adapter.BussinessProductInfoListAdapter;
import com.selbelia.crm.business.adapter.ChooseProductListActivity;
import com.selbelia.crm.business.adapter.OverseasBussinessProductInfoListAdapter;
import com.selbelia.crm.clue.CustomerContactsListActivity;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.ActivityStartUtils;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.customer.CustomerInfoActivity;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.rn.RNActivity;
import com.selbelia.crm.visit.VisitCreateActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class registers itself as the click, touch and spinner-selection listener, so onClick,
 * onTouch and onItemSelected each switch on the view id. IBusinessItemParent contributes the row
 * callbacks onProductItemLongClick and onCompetitorItemLongClick. Helpers inherited from
 * BastActivity are used without being declared here: postRfcData, getNewRfcData, mHandler with
 * mUpdateResults, and the spinner fillers initSpinnerData and initSpinnerKeyControl.
 */
public class BussinessInfoActivity extends BastActivity implements IWaitParent,
		View.OnClickListener, View.OnTouchListener, IBusinessItemParent, AdapterView.OnItemSelectedListener {

	// 商机に関わる画面コントロールを定義する
	private Button btnBack, btnBaseInfo, btnProductInfo, btnCompetingInfo,
			btnBusinessSummary, btnSubmit, btnAddProduct, btnAddCompeting, btnRight;
	/**
	 * These visit-creation buttons sit on the basic-info and summary panels. initView makes them
	 * visible and clickable only when the version type is non-empty, and both lead to the same
	 * onClick case.
	 */
	private Button btnCreateVisitbasic, btnCreateVisitsummary;
	private TextView txtTitleContent, txtSource, txtProvince,
			txtCity, txtBuyDate, txtDeliveryDate, txtCustomerName, txtPhone,
			txtViewCourtry, txtViesyb, txtViewregion, txtBussinessStage,
			txtBussinessStatus, txtBussinessDesc, txtPurchaseBudget,
			txtBussinessSummary, txtCloseReason, txtEditBuyDate,
			txtEditSendDate, txtEditDeliveryDate, txtEditCountry,
			txtEditSource, txtEditProvince, txtEditCity,
			txtViewSuccessRatio, txtStarBussinessDesc, txtAddress,txtClue,txtEditcloseDate,txtrecord;
	private TextView txtregion,txtsyb;
	private TextView colsestar,txtCloseTitle,txtEditBussinessType;
	private EditText editBuyBudget, editPhone, editAddress,
			editBussinessStage, editDevicePurpose, editBussinessSummary,
			editBussinessDesc, editSales, editCustomerName, editBussinessfukuanDesc, editClue;
	private ImageView imgContacts;
	private LinearLayout layoutcloseDate;
	private TextView contact_editText;
	private View layoutViewCourtryview, layoutregionview, layoutsybview, layoutViewProvinceview, layoutViewCityview;
	private LinearLayout layoutSource, layoutProvince, layoutCity,
	layoutBuyDate, layoutSendDate, layoutDeliveryDate,
			layoutCountry, layoutParentDeliveryDate,
			layoutParentDevicePurpose, layoutParentProvince, layoutParentCity,
			layoutViewCourtry, layoutViewProvince, layoutViewCity,
			layoutViewDeliveryDate,
			layoutEnBussinessType,
			layoutEnBussinessfenzu,
			layoutEnBussinesscaigou,
			layoutsuccessratio,
			layoutEnBussinessfahuo,
			layoutEnBussinessfukuanshuoming,
            layoutsyb,
			layoutregion,
			layoutsybunedit,
		    layoutregionunedit,
			layoutaddress,
			layoutaddressview,
			syblayout,
			regionlayout,
			editRecord;
	private LinearLayout layoutParentCurrency, layoutOverseasBussinessState, layoutChinaBussinessState,
			layoutParentCountry, layoutCloseReason, layoutBussinessProcess;
	private LinearLayout layoutEnBussinessclosedate, layoutClue, layoutViewClue,
			layoutParentPaymethod,layoutViewSuccessRatio;
	/**
	 * spGroup and spPurchasing are looked up only in the non-empty branch of initView, so they
	 * stay null when the version type is empty.
	 */
	private Spinner spGroup, spEditBussinessProcess, spEditBussinessStage, spCloseReason,
			spEditBussinessStatus, spPurchasing ,spSuccessRatio,spEditCurrency,spPaymethod;
	private ImageView telImage;
	private NoScrollListview listEditProductInfo, listEditCompetingInfo, listViewProductInfo, listViewCompetingInfo;

	private View viewBasicInfoEdit, viewBasicInfoView, viewBussinessSummaryEdit, viewBussinessSummaryView,
			viewProductsInfoView, viewCompetingInfoView;

	// 定数定義
	private static final int BTN_BASICINFO = 8001;
	/**
	 * The tab ids are stored in btnFlag by the tab cases of onClick. onProductItemLongClick reads
	 * btnFlag to decide whether a long-press deletes from the product list or from the competitor
	 * list; on the other two tabs it does nothing.
	 */
	private static final int BTN_PRODUCTINFO = 8002;
	private static final int BTN_COMPETINGINFO = 8003;
	private static final int BTN_SUMMARY = 8004;

	/**
	 * These dictionary lists are read from the local database by strClass. sourceList, payList,
	 * waersList and brandList are loaded in onCreate. stageList depends on the version type.
	 * shipmentList, destinationList, tradeTermList, regionList and countryList are loaded only in
	 * the non-empty branch of initView and stay null otherwise. CommonUtils.getDropValue and
	 * getDropKey use these lists to convert between stored codes and display texts.
	 */
	private List<DropData> destinationList, shipmentList, tradeTermList, regionList/*区域*/,
			countryList,tempList, stageList, sourceList, statusList, payList,brandList,
			waersList;
	private List<DropData> sybList;
	/**
	 * This is the productlist preference file. The btnAddCompeting case writes productList into it
	 * as JSON under productchooselist before it opens ChooseProductListActivity.
	 */
	private SharedPreferences shared_product_list;

	private SanyCrmApplication app;
	/**
	 * Holds the customer detail that getNewMap builds from the ES_INDIVIDACC block of request 2,
	 * plus EsBpType. updateResultsInUi reads EsBpType from it when returntopersoncenter is set.
	 */
	private Map<String, Object> dataList;

	private SimpleAdapter productAdapter, competingAdapter;
	private Context context;

	/**
	 * The opportunity id comes from the ObjectId intent extra. getBaseInfo sends it as
	 * IV_OBJECT_ID, and updateBasicInfo and the competitor delete rows send it as ObjectId and
	 * IvObjectId. It is also passed to the record screen and the visit screens.
	 */
	private String strObjectId; // 商机Id
	// 客户信息
	private String bpNumber, bpType, strBpType;

	// 執行結果値
	private String strThreadFlag, strMessage;
	/**
	 * strThreadFlag picks the branch of updateResultsInUi. "query" (set in onCreate) reads
	 * returnFlag. Any other value, such as the "upload" set by the submit button, reads
	 * iReturnCode and strMessage, which request 1 or the updateBasicInfo catch fills in.
	 * getCompetingList also checks returnFlag and copies rows only while it is 0.
	 */
	private int returnFlag, iReturnCode;
	// 基本情報マップ
	private Map<String, Object> basicInfoMap = new HashMap<String, Object>();

	/**
	 * setView sets this to true when the status allows editing. The tab buttons then toggle the
	 * edit panels instead of the view panels.
	 */
	private boolean isPageEdit = false;

	// 契約明細一覧リスト
	private List<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();
	// 削除商材リスト
	private List<Map<String, Object>> deleteProductList = new ArrayList<Map<String, Object>>();
	// 競合明細一覧リスト
	private List<Map<String, Object>> competingList = new ArrayList<Map<String, Object>>();
	// 削除競合商材リスト
	private List<Map<String, Object>> deleteCompetingList = new ArrayList<Map<String, Object>>();

	/**
	 * These close-reason choices are used when the version type is empty. initView puts a blank
	 * entry first in both lists, so the spinner opens on an empty text and updateBasicInfo sends
	 * no Stcode until a reason is picked.
	 */
	private List<DropData> closeReasonSuccessList = new ArrayList<DropData>();// 成功理由
	private List<DropData> closeReasonCloseList = new ArrayList<DropData>();// 关闭理由
	/**
	 * dealList and successreasonList supply the display texts for Zzifcj and ZzdealReason in
	 * getCompetingList. initView appends to them only when the version type is empty.
	 */
	private List<DropData> dealList = new ArrayList<DropData>();/*是否成交*/
	private List<DropData> successreasonList = new ArrayList<DropData>();
	/**
	 * setView rebuilds the process choices from the ZDTEL0004G2 dictionary with a blank first
	 * entry. onItemSelected compares the chosen entry's strDomva with the stored ZzsptStat.
	 */
	private List<DropData> buinessprocessList = new ArrayList<DropData>();/** 商机流程*/
	/**
	 * This list is filled only in the non-empty branch of initView. setView maps ProcessType
	 * through it to get the text shown in txtEditBussinessType.
	 */
	private List<DropData> BussinessTypeList = new ArrayList<DropData>();/** 商机类型*/
	private List<DropData> PurchasingTypeList = new ArrayList<DropData>();/** 采购类型*/
	private List<DropData> GroupList = new ArrayList<DropData>();/** 分组*/
	/**
	 * setView's non-empty edit branch loads closeReasonFailList (YCODE2) and
	 * closeReasonCloseENList (YCODE1). onItemSelected puts them into spCloseReason for statuses
	 * YS05 and YS03.
	 */
	private List<DropData> closeReasonFailList = new ArrayList<DropData>();
	private List<DropData> closeReasonCloseENList = new ArrayList<DropData>();
	/**
	 * initView copies the display texts from closeReasonSuccessList and closeReasonCloseList into
	 * these lists, index by index. onItemSelected gives them to spCloseReason as plain strings,
	 * and getDropKey maps the chosen text back to a key.
	 */
	private List<String> closeReasonSuccessValueList = new ArrayList<String>();
	private List<String> closeReasonCloseValueList = new ArrayList<String>();
	/**
	 * The product-division dictionary is loaded in the non-empty branch of initView. setView uses
	 * it to fill ZzprodDivi_desc on each product row.
	 */
	private List<DropData> divisionList = new ArrayList<DropData>();

	/**
	 * The text watchers, pickers and spinner handlers set this to true when a value departs from
	 * basicInfoMap. A save that returns EV_SUBRC 0 sets it back to false.
	 */
	private boolean isChanged = false;// 当前页面是否发生变化，false未变化，true变化了
	private int btnFlag = BTN_BASICINFO;
	/**
	 * When true, a successful query result also opens CustomerInfoActivity with the type from
	 * dataList and the CustomerId. updateResultsInUi resets it to false after every successful
	 * query.
	 */
	private boolean returntopersoncenter = false;
	/**
	 * Holds the raw ProcessType code, kept by setView's non-empty edit branch.
	 */
	private String processType = "";

	// 重写多线程方法
	public void updateResultsInUi() {
		// Runs after a background request posts mUpdateResults. The super call comes first; then
		// strThreadFlag decides whether to render the loaded record or to report the result of a
		// save.
		super.updateResultsInUi();
		if ("query".equals(strThreadFlag)) {
			// A returnFlag of 0 renders the page. -1, -2 and 4 go to the CommonUtils online error,
			// close and fail helpers, and any other value does nothing.
			if(returnFlag == 0){
				setView();//设置页面数据
				if (returntopersoncenter) {
					// The customer type comes from dataList (request 2) and the number from the
					// loaded header, so this jump relies on both replies having been stored.
					bpType = CommonUtils.To_String(dataList.get("EsBpType"));
					bpNumber = CommonUtils.To_String(basicInfoMap.get("CustomerId"));
					Intent intent = new Intent();
					intent.setClass(context, CustomerInfoActivity.class);
					intent.putExtra("bpType", bpType);
					intent.putExtra("bpNumber", bpNumber);
					startActivity(intent);
				}
				returntopersoncenter = false;
			}else if (returnFlag == -1) {
				CommonUtils.AfterOnlineError(context);
			} else if (returnFlag == -2) {
				CommonUtils.AfterOnlineClose(context);
			} else if (returnFlag == 4) {
				CommonUtils.AfterOnlineFail(context);
			}
		} else {
			// Save results are reported by code. -1 shows a toast that the close reason may not be
			// empty. 4 shows the server text in a PromptDialog. 0 shows the fixed success string;
			// strMessage is not shown in that case. 8 shows the server text. Any other value, such
			// as the 2 set by updateBasicInfo's catch, shows the generic request-error toast.
			if (-1 == iReturnCode) {
				ToastTool.showLongBigToast(
						context,
						getString(R.string.guanbiyuanyin)
								+ getString(R.string.shujubudeweikong));
			} else if (4 == iReturnCode) {
				new PromptDialog(context, getString(R.string.tishi), strMessage,
						this, false).show();
			} else if (0 == iReturnCode) {
				new PromptDialog(context, getString(R.string.tishi),
						getString(R.string.hint_record_update_success), this,
						true).show();
			} else if (8 == iReturnCode) {
				new PromptDialog(context, getString(R.string.tishi), strMessage, this,
						true).show();
			} else {
				ToastTool.showLongBigToast(context,
						getString(R.string.jiekouqingqiucuowu));
			}
			iReturnCode = 0;

		}
	}

	// 画面コントロール初期化
	private void initView() {
		// Must run after setContentView and after onCreate has set app and context, because the
		// version check and the dictionary queries below use both. It looks up the controls,
		// registers listeners and loads the version-specific dictionaries before any record data
		// arrives.
		colsestar = (TextView) findViewById(R.id.colsestar);
		viewBasicInfoView = findViewById(R.id.viewBasicInfoView);
		viewBasicInfoEdit = findViewById(R.id.viewBasicInfoEdit);
		viewProductsInfoView = findViewById(R.id.viewProductsInfoView);
		viewCompetingInfoView = findViewById(R.id.viewCompetingInfoView);
		viewBussinessSummaryEdit = findViewById(R.id.viewBussinessSummaryEdit);
		viewBussinessSummaryView = findViewById(R.id.viewBussinessSummaryView);
		btnBaseInfo = (Button) findViewById(R.id.btnBaseInfo);
		btnProductInfo = (Button) findViewById(R.id.btnProductInfo);
		btnCompetingInfo = (Button) findViewById(R.id.btnCompetingInfo);
		btnBusinessSummary = (Button) findViewById(R.id.btnBusinessSummary);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnAddProduct = (Button) findViewById(R.id.btnAddProduct);
		btnAddCompeting = (Button) findViewById(R.id.btnAddCompeting);
		btnCreateVisitbasic = (Button) findViewById(R.id.btnCreateVisitbasic);
		btnCreateVisitsummary = (Button) findViewById(R.id.btnCreateVisitsummary);
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		txtStarBussinessDesc = (TextView) findViewById(R.id.txtStarBussinessDesc) ;//商机描述
		listViewProductInfo = (NoScrollListview) findViewById(R.id.listViewProductInfo);
		listViewCompetingInfo = (NoScrollListview) findViewById(R.id.listViewCompetingInfo);
		txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
		txtPhone = (TextView) findViewById(R.id.txtPhone);
		txtSource = (TextView) findViewById(R.id.txtSource);
		txtViewCourtry = (TextView) findViewById(R.id.txtViewCourtry);
		txtProvince = (TextView) findViewById(R.id.txtProvince);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtBussinessStage = (TextView) findViewById(R.id.txtBussinessStage);
		txtBussinessDesc = (TextView) findViewById(R.id.txtBussinessDesc);
		txtBussinessStatus = (TextView) findViewById(R.id.txtBussinessStatus);
		txtBuyDate = (TextView) findViewById(R.id.txtBuyDate);
		txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate);
		txtPurchaseBudget = (TextView) findViewById(R.id.txtPurchaseBudget);
		txtBussinessSummary = (TextView) findViewById(R.id.txtBussinessSummary);
		txtCloseReason = (TextView) findViewById(R.id.txtCloseReason);
		txtViewSuccessRatio = (TextView) findViewById(R.id.txtViewSuccessRatio);
		txtClue = (TextView) findViewById(R.id.txtClue);
		txtrecord = (TextView) findViewById(R.id.txtrecord);
		// txtrecord opens RNActivity on "communication" with shouldEdit false, and editRecord
		// opens it with shouldEdit true; both cases are handled in onClick.
		txtrecord.setOnClickListener(this);
		editClue = (EditText) findViewById(R.id.editClue);
		editCustomerName = (EditText) findViewById(R.id.editCustomerName);
		editPhone = (EditText) findViewById(R.id.editPhone);
		editBussinessStage = (EditText) findViewById(R.id.editBussinessStage);
		editBuyBudget = (EditText) findViewById(R.id.editBuyBudget);
		editBussinessDesc = (EditText) findViewById(R.id.editBussinessDesc);
		editDevicePurpose = (EditText) findViewById(R.id.editDevicePurpose);
		editBussinessSummary = (EditText) findViewById(R.id.editBussinessSummary);
		editBussinessfukuanDesc = (EditText) findViewById(R.id.editBussinessfukuanDesc);
		editSales = (EditText) findViewById(R.id.editSales);
		txtEditSource = (TextView) findViewById(R.id.txtEditSource);
		txtEditProvince = (TextView) findViewById(R.id.txtEditProvince);
		txtEditCity = (TextView) findViewById(R.id.txtEditCity);
		txtEditBuyDate = (TextView) findViewById(R.id.txtEditBuyDate);
		txtEditSendDate = (TextView) findViewById(R.id.txtEditSendDate);
		txtEditcloseDate = (TextView) findViewById(R.id.txtEditcloseDate);
		editAddress = (EditText) findViewById(R.id.editAddress);
		txtregion = (TextView) findViewById(R.id.txtregion);
		txtsyb = (TextView) findViewById(R.id.txtsyb);
		txtViesyb = (TextView) findViewById(R.id.txtViesyb);
		txtViewregion = (TextView) findViewById(R.id.txtViewregion);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		editRecord = (LinearLayout) findViewById(R.id.editRecord);
		editRecord.setOnClickListener(this);
		layoutViewCourtryview = findViewById(R.id.layoutViewCourtryview);
		layoutregionview = findViewById(R.id.layoutregionuneditview);
		layoutsybview = findViewById(R.id.layoutsybuneditview);
		layoutViewProvinceview = findViewById(R.id.layoutViewProvinceview);
		layoutViewCityview = findViewById(R.id.layoutViewCityview);
		txtEditDeliveryDate = (TextView) findViewById(R.id.txtEditDeliveryDate);
		txtEditCountry = (TextView) findViewById(R.id.txtEditCountry);
		spCloseReason = (Spinner) findViewById(R.id.spCloseReason);
		spEditBussinessStatus = (Spinner) findViewById(R.id.spEditBussinessStatus);
		spEditBussinessStage = (Spinner) findViewById(R.id.spEditBussinessStage);
		spEditCurrency = (Spinner) findViewById(R.id.spEditCurrency);
		spPaymethod = (Spinner) findViewById(R.id.spPaymethod);
		spSuccessRatio = (Spinner) findViewById(R.id.spSuccessRatio);
		spEditBussinessProcess = (Spinner) findViewById(R.id.spEditBussinessProcess);
		layoutCloseReason = (LinearLayout) findViewById(R.id.layoutCloseReason);
		layoutEnBussinessclosedate = (LinearLayout) findViewById(R.id.layoutEnBussinessclosedate);
		layoutBussinessProcess = (LinearLayout) findViewById(R.id.layoutBussinessProcess);
		layoutChinaBussinessState = (LinearLayout) findViewById(R.id.layoutChinaBussinessState);
		layoutOverseasBussinessState = (LinearLayout) findViewById(R.id.layoutOverseasBussinessState);
		layoutParentDeliveryDate = (LinearLayout) findViewById(R.id.layoutParentDeliveryDate);
		layoutParentDevicePurpose = (LinearLayout) findViewById(R.id.layoutParentDevicePurpose);
		layoutParentCurrency = (LinearLayout) findViewById(R.id.layoutParentCurrency);
		layoutParentCountry = (LinearLayout) findViewById(R.id.layoutParentCountry);
		layoutClue = (LinearLayout) findViewById(R.id.layoutClue);//线索来源(线索编号)
		layoutViewClue = (LinearLayout) findViewById(R.id.layoutViewClue);//线索来源(线索编号)
		txtCloseTitle = (TextView) findViewById(R.id.closetitle) ;
		layoutViewSuccessRatio = (LinearLayout) findViewById(R.id.layoutViewSuccessRatio) ;
		layoutParentPaymethod = (LinearLayout)findViewById(R.id.layoutParentPaymethod) ;
		layoutSource = (LinearLayout) findViewById(R.id.layoutSource);
		layoutProvince = (LinearLayout) findViewById(R.id.layoutProvince);
		layoutCity = (LinearLayout) findViewById(R.id.layoutCity);
		layoutBuyDate = (LinearLayout) findViewById(R.id.layoutBuyDate);

		layoutcloseDate = (LinearLayout) findViewById(R.id.layoutcloseDate);
		layoutSendDate = (LinearLayout) findViewById(R.id.layoutSendDate);
		layoutDeliveryDate = (LinearLayout) findViewById(R.id.layoutDeliveryDate);
		layoutParentProvince = (LinearLayout) findViewById(R.id.layoutParentProvince);
		layoutParentCity = (LinearLayout) findViewById(R.id.layoutParentCity);
		layoutCountry = (LinearLayout) findViewById(R.id.layoutCountry);
		layoutViewCourtry = (LinearLayout) findViewById(R.id.layoutViewCourtry);
		layoutViewProvince = (LinearLayout) findViewById(R.id.layoutViewProvince);
		layoutViewCity = (LinearLayout) findViewById(R.id.layoutViewCity);
		layoutViewDeliveryDate = (LinearLayout) findViewById(R.id.layoutViewDeliveryDate);
		layoutEnBussinessType = (LinearLayout) findViewById(R.id.layoutEnBussinessType);
		layoutEnBussinessfenzu = (LinearLayout) findViewById(R.id.layoutEnBussinessfenzu);
		layoutEnBussinesscaigou = (LinearLayout) findViewById(R.id.layoutEnBussinesscaigou);
		layoutsuccessratio = (LinearLayout) findViewById(R.id.layoutsuccessratio);
		layoutEnBussinessfahuo = (LinearLayout) findViewById(R.id.layoutEnBussinessfahuo);
		layoutEnBussinessfukuanshuoming = (LinearLayout) findViewById(R.id.layoutEnBussinessfukuanshuoming);
		//组织层级
		regionlayout = (LinearLayout) findViewById(R.id.regionlayout);

		syblayout = (LinearLayout) findViewById(R.id.syblayout) ;

		layoutaddress = (LinearLayout) findViewById(R.id.layoutaddress) ;
		layoutaddressview = (LinearLayout) findViewById(R.id.layoutaddressview) ;
		layoutregionunedit = (LinearLayout) findViewById(R.id.layoutregionunedit) ;
		layoutsybunedit = (LinearLayout) findViewById(R.id.layoutsybunedit) ;
		layoutregion = (LinearLayout) findViewById(R.id.layoutregion) ;
		layoutsyb = (LinearLayout) findViewById(R.id.layoutsyb) ;
		layoutregion.setOnClickListener(this);
		layoutsyb.setOnClickListener(this);
		//成交意向下拉框
		String[] re_type = getResources().getStringArray(R.array.success_ratio) ;
		//将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_type, re_type);
		//将ArrayAdapter添加到spinner中
		spSuccessRatio.setAdapter(adapter);

		telImage = (ImageView) findViewById(R.id.telImage);

		// 事件登录
		telImage.setOnClickListener(this);
		layoutCountry.setOnClickListener(this);
		layoutSource.setOnClickListener(this);
		layoutProvince.setOnClickListener(this);

		layoutCity.setOnClickListener(this);
		layoutBuyDate.setOnClickListener(this);
		layoutSendDate.setOnClickListener(this);
		layoutDeliveryDate.setOnClickListener(this);
		btnAddProduct.setOnClickListener(this);
		btnAddCompeting.setOnClickListener(this);
		layoutcloseDate.setOnClickListener(this);
		// 输入内容变化时标记页面已修改
		editBussinessfukuanDesc.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Marks the page changed only when the text is non-empty and differs from the
				// loaded Zzfkbcsm. setView fills the field with that same value, so loading does
				// not flag a change. Clearing the field or typing the old value back never resets
				// the flag.
				if (!"".equals(CommonUtils.To_String(editable))
						&& !CommonUtils
						.To_String(basicInfoMap.get("Zzfkbcsm"))
						.equals(CommonUtils.To_String(editable))) {
					isChanged = true;
				}
			}
		});

		editBussinessDesc.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Uses the same rule, compared against Description. setView writes the stored
				// description here, so only a user edit to a different non-empty text sets
				// isChanged.
				if (!"".equals(CommonUtils.To_String(editable))
						&& !CommonUtils
						.To_String(basicInfoMap.get("Description"))
						.equals(CommonUtils.To_String(editable))) {
					isChanged = true;
				}
			}
		});

		editBuyBudget.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Compares against Zzbuyys, which getNewRfcData already formatted with thousands
				// separators. setView writes that formatted string into the field, so an unchanged
				// budget matches and does not set isChanged.
				if (!"".equals(CommonUtils.To_String(editable))
						&& !CommonUtils
						.To_String(basicInfoMap.get("Zzbuyys"))
						.equals(CommonUtils.To_String(editable))) {
					isChanged = true;
				}
			}
		});

		editDevicePurpose.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Compares against ProjectInfo, the value setView writes into this field on load.
				if (!"".equals(CommonUtils.To_String(editable))
						&& !CommonUtils
						.To_String(basicInfoMap.get("ProjectInfo"))
						.equals(CommonUtils.To_String(editable))) {
					isChanged = true;
				}
			}
		});

		editBussinessSummary.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Compares against OpptSummary, the value setView writes into this field on load.
				if (!"".equals(CommonUtils.To_String(editable))
						&& !CommonUtils
						.To_String(basicInfoMap.get("OpptSummary"))
						.equals(CommonUtils.To_String(editable))) {
					isChanged = true;
				}
			}
		});

		// Selections from these spinners go to onItemSelected, which switches on the spinner id.
		// spEditBussinessProcess is registered later, in setView, after its list has been filled.
		spEditBussinessStatus.setOnItemSelectedListener(this);

		spCloseReason.setOnItemSelectedListener(this);
		spEditBussinessStage.setOnItemSelectedListener(this);
		spEditCurrency.setOnItemSelectedListener(this);
		spPaymethod.setOnItemSelectedListener(this);
		spSuccessRatio.setOnItemSelectedListener(this);
		// 按版本区分功能
		if("".equals(app.getVersionType())){
			// When the version type is empty, this branch adds a "+" header button that opens
			// VisitCreateActivity (the dateBtn case). It shows the lead, payment, province, city,
			// delivery and process rows, and loads the full CRMC_PHASE stage list plus the
			// close-reason lists.
			btnRight = (Button) findViewById(R.id.dateBtn);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText("+");
			btnRight.setTextSize(36);
			btnRight.setOnClickListener(this);
			layoutClue.setVisibility(View.VISIBLE);
			layoutViewClue.setVisibility(View.VISIBLE);
			txtCloseTitle.setText(getString(R.string.chenggongyuanyin));
			txtStarBussinessDesc.setVisibility(View.VISIBLE);
			btnCompetingInfo.setOnClickListener(this);
			layoutParentPaymethod.setVisibility(View.VISIBLE);//付款方式
			btnCompetingInfo.setVisibility(View.VISIBLE); //竞品信息按钮

			layoutParentCity.setVisibility(View.VISIBLE);
			layoutViewProvince.setVisibility(View.VISIBLE);
			layoutViewProvinceview.setVisibility(View.VISIBLE);
			layoutViewCity.setVisibility(View.VISIBLE);
			layoutViewCityview.setVisibility(View.VISIBLE);
			layoutViewDeliveryDate.setVisibility(View.VISIBLE);
			layoutParentProvince.setVisibility(View.VISIBLE);
			layoutParentDevicePurpose.setVisibility(View.VISIBLE);
			layoutParentDeliveryDate.setVisibility(View.VISIBLE);
			layoutChinaBussinessState.setVisibility(View.VISIBLE);
			colsestar.setVisibility(View.INVISIBLE);
			layoutBussinessProcess.setVisibility(View.VISIBLE);
			LinearLayout buybudget_en = (LinearLayout) findViewById(R.id.buybudget_en) ;
			buybudget_en.setVisibility(View.GONE) ;
			layoutaddress.setVisibility(View.VISIBLE);
			layoutaddressview.setVisibility(View.VISIBLE);

			// 关闭原因List获取
			stageList = CommonUtils.getDataBaseData(context, "strClass", "=",
					"CRMC_PHASE");
			// 成功原因
			if (closeReasonSuccessList != null) {
				// A blank DropData goes first so the success-reason spinner starts on an empty
				// entry. updateBasicInfo skips Stcode while the selected text is empty.
				closeReasonSuccessList.clear();
				DropData drop = new DropData();
				drop.setId(0);
				drop.setStrClass("STCODE");
				drop.setStrCtext("");
				drop.setStrDtext("");
				closeReasonSuccessList.add(drop);
			} else {
				closeReasonSuccessList = new ArrayList<DropData>();
			}
			closeReasonSuccessList.addAll(CommonUtils.getDataBaseData(context,
					"strClass", "=", "STCODE"));

			// These lists are appended to, not replaced, so they are filled once per activity,
			// here in initView.
			dealList.addAll(CommonUtils.getDataBaseData(context, "strClass",
					"=", "ZD_IF"));
			successreasonList.addAll(CommonUtils.getDataBaseData(context,
					"strClass", "=", "STCODE_JP"));
			// 关闭原因
			if (closeReasonCloseList != null) {
				closeReasonCloseList.clear();
				DropData drop = new DropData();
				drop.setId(1);
				drop.setStrClass("LISTCODE");
				drop.setStrCtext("");
				drop.setStrDtext("");
				closeReasonCloseList.add(drop);
			} else {
				closeReasonSuccessList = new ArrayList<DropData>();
			}
			closeReasonCloseList.addAll(CommonUtils.getDataBaseData(context,
					"strClass", "=", "LISTCODE"));
			// 原因変数値単
			for (int i = 0; i < closeReasonSuccessList.size(); i++) {
				// The value lists mirror the DropData lists index by index, blank entry included,
				// so position 0 in the close-reason spinner is the blank text.
				closeReasonSuccessValueList.add(closeReasonSuccessList.get(i).getStrDtext());
			}
			for (int i = 0; i < closeReasonCloseList.size(); i++) {
				closeReasonCloseValueList.add(closeReasonCloseList.get(i).getStrDtext());
			}
		}else {
			// 层级展示
			regionlayout.setVisibility(View.VISIBLE) ;
			// When the version type is non-empty, this branch shows the region, country, currency
			// and overseas state rows and wires the visit buttons. It also loads the dictionaries
			// that getProductList and getNewRfcData need for this mode.
			layoutregionunedit.setVisibility(View.VISIBLE) ;
			layoutregionview.setVisibility(View.VISIBLE) ;
			//创建拜访
			btnCreateVisitbasic.setOnClickListener(this);
			btnCreateVisitsummary.setOnClickListener(this);
			btnCreateVisitbasic.setVisibility(View.VISIBLE);
			btnCreateVisitsummary.setVisibility(View.VISIBLE);
			txtCloseTitle.setText(getString(R.string.guanbidiudanyuanyin));
			LinearLayout buybudget_ch = (LinearLayout) findViewById(R.id.buybudget_zh) ;
			buybudget_ch.setVisibility(View.GONE) ;
			layoutViewSuccessRatio.setVisibility(View.INVISIBLE);
			txtStarBussinessDesc.setVisibility(View.INVISIBLE);
			layoutParentCountry.setVisibility(View.VISIBLE);
			layoutParentCurrency.setVisibility(View.VISIBLE);
			layoutViewCourtry.setVisibility(View.VISIBLE);
			layoutViewCourtryview.setVisibility(View.VISIBLE);
			layoutOverseasBussinessState.setVisibility(View.VISIBLE);

			// shipmentList, destinationList and tradeTermList give getProductList the texts for
			// Zzshiptogk, Zzdestgk and Zztradexy. onCreate calls initView before starting the
			// query thread, so these lists exist before the reply is parsed.
			shipmentList = CommonUtils.getDataBaseData(context, "strClass", "=",
					"ZZSHIPTOGK");
			destinationList = CommonUtils.getDataBaseData(context, "strClass",
					"=", "ZZDESTGK");
			tradeTermList = CommonUtils.getDataBaseData(context, "strClass",
					"=", "YSICCID");
			regionList = CommonUtils.getDataBaseData(context, "strClass", "=",
					"YSLEAD-BUAREA");
			countryList = CommonUtils.getDataBaseData(context, "strClass", "=",
					"COUNTRY");
			btnCompetingInfo.setVisibility(View.GONE);
			//获取商机阶段集合
			tempList = CommonUtils.getDataBaseData(context, "strClass", "=",
					"CRMC_PHASE_F");
			//商机阶段只保留Y1、Y2
			stageList=new ArrayList<>();
			// Only entries whose strDomva is Y1 or Y2 are kept, in dictionary order. For example,
			// a CRMC_PHASE_F list holding Y1, Y2 and Y3 gives a two-entry stageList. getNewRfcData
			// and setView translate CurrPhase through this filtered list.
			for (int i = 0; i < tempList.size(); i++) {
				if (tempList.get(i).getStrDomva().equals("Y1")) {
					stageList.add(tempList.get(i));
				}
				else if (tempList.get(i).getStrDomva().equals("Y2")) {
					stageList.add(tempList.get(i));
				}
			}

			divisionList = CommonUtils.getDataBaseData(context, "strClass", "=",
					"ZZDIVISION");

			layoutEnBussinessType.setVisibility(View.VISIBLE);
			layoutEnBussinessfenzu.setVisibility(View.VISIBLE);
			layoutEnBussinesscaigou.setVisibility(View.VISIBLE);
			layoutEnBussinessfahuo.setVisibility(View.VISIBLE);
			layoutsuccessratio.setVisibility(View.GONE);
			layoutEnBussinessfukuanshuoming.setVisibility(View.VISIBLE);
			// txtEditBussinessType is cast to EditText here. It shows the ProcessType text that
			// setView looks up in BussinessTypeList.
			txtEditBussinessType= (EditText) findViewById(R.id.txtEditBussinessType);
			BussinessTypeList = CommonUtils.getDataBaseData(context, "strClass", "=",
					"PROT_OPT");

			spPurchasing = (Spinner) findViewById(R.id.spPurchasing);

			PurchasingTypeList = CommonUtils.getDataBaseData(context, "strClass", "=",
					"YSLEAD-PURCLASS");

			// initSpinnerKeyControl fills these spinners with dictionary entries. updateBasicInfo
			// casts the selected item to a Map and reads strDomva, so these spinners must keep map
			// items rather than plain strings.
			initSpinnerKeyControl(context, spPurchasing,
					PurchasingTypeList, "");


			spGroup = (Spinner) findViewById(R.id.spGroup);

			GroupList = CommonUtils.getDataBaseData(context, "strClass", "=","TYPE");

			initSpinnerKeyControl(context, spGroup,
					GroupList, "");
			LinearLayout contact = (LinearLayout) findViewById(R.id.layoutcontact);
			contact.setVisibility(View.VISIBLE);

			imgContacts = (ImageView) findViewById(R.id.contact_click_imageView);
			imgContacts.setOnClickListener(this);
			// contact_editText holds the contact name as its text and ContactBp as its tag.
			// updateBasicInfo sends the tag as Contact, and the submit checks require the text.
			contact_editText = (TextView) findViewById(R.id.contact_editText);
		}


		// The basic-info tab starts selected, which matches btnFlag's initial value of
		// BTN_BASICINFO.
		btnBaseInfo.setSelected(true);

		// 事件登录
		btnBaseInfo.setOnClickListener(this);
		btnProductInfo.setOnClickListener(this);
		btnBusinessSummary.setOnClickListener(this);
		// The back button uses a touch listener so that CommonUtils.setBackOnTouch receives the
		// raw MotionEvent.
		btnBack.setOnTouchListener(this);
		btnSubmit.setOnClickListener(this);
	}

	// 渲染展示页面或者编辑页面
	private void setView() {
		// Each product row gets ZzprodDivi_desc, the divisionList text for its ZzprodDivi.
		// divisionList is loaded only for a non-empty version type, and every row needs a
		// ZzprodDivi value at this point.
		if(productList != null){
			for (int i = 0; i < productList.size(); i++) {
				Map<String, Object> map = productList.get(i);
				map.put("ZzprodDivi_desc", CommonUtils.getDropValue(
						map.get("ZzprodDivi").toString(), divisionList));
			}
		}
		// The page is editable unless the status is WINN, CLSE, YS01, YS03, YS04 or YS05. For
		// example, OPEN, PROC or COTR builds the edit form and the spinners below, while WINN
		// falls through to the read-only branch at the end.
		if (!"WINN".equals(CommonUtils.To_String(basicInfoMap.get("Status")))
				&& !"CLSE".equals(CommonUtils
				.To_String(basicInfoMap.get("Status")))
				&& !("YS01".equals(CommonUtils.To_String(basicInfoMap.get("Status")))||
				"YS03".equals(CommonUtils.To_String(basicInfoMap.get("Status"))) ||
				"YS04".equals(CommonUtils.To_String(basicInfoMap.get("Status"))) ||
				"YS05".equals(CommonUtils.To_String(basicInfoMap.get("Status"))))
				) {
			// In the non-empty mode, getNewRfcData has already replaced Country with its display
			// text. updateBasicInfo converts this text back to a key.
			txtEditCountry.setText(CommonUtils.To_String(basicInfoMap.get("Country")));
			// 可编辑
			btnSubmit.setVisibility(View.VISIBLE);
			txtTitleContent.setText(R.string.shangjigengxin);
			// 页面展示、编辑切换
			viewBasicInfoView.setVisibility(View.GONE);
			viewBasicInfoEdit.setVisibility(View.VISIBLE);

			editCustomerName.setText(CommonUtils.To_String(basicInfoMap
					.get("CustomerName")));
			// The tag keeps CustomerId for the contact picker, which refuses to open while the tag
			// is empty.
			editCustomerName.setTag(CommonUtils.To_String(basicInfoMap.get("CustomerId")));
			editPhone.setText(CommonUtils.To_String(basicInfoMap.get("CustTel")));
			txtEditSource.setText(CommonUtils.To_String(basicInfoMap.get("SourceDesc")));
			txtEditProvince.setText(CommonUtils.To_String(basicInfoMap.get("Zzprovince")));
			txtEditCity.setText(CommonUtils.To_String(basicInfoMap.get("Zzcity")));
			editBussinessStage.setText(CommonUtils.To_String(basicInfoMap
					.get("CurrPhase")));
			editBussinessDesc.setText(CommonUtils.To_String(basicInfoMap
					.get("Description")));
			txtEditBuyDate.setText(CommonUtils.ChangeDateYYYY_MM_DD(basicInfoMap
					.get("ExpectPurDate")));
			txtEditDeliveryDate
					.setText(CommonUtils.ChangeDateYYYY_MM_DD(basicInfoMap
							.get("PreDelivDate")));
			editBuyBudget.setText(CommonUtils.To_String(basicInfoMap
					.get("Zzbuyys")));
			editDevicePurpose.setText(CommonUtils.To_String(basicInfoMap
					.get("ProjectInfo")));
			editBussinessSummary.setText(CommonUtils.To_String(basicInfoMap
					.get("OpptSummary")));
			editAddress.setText(CommonUtils.To_String(basicInfoMap
					.get("Zzfkbcsm")));
			// The tab buttons read this flag to choose between the edit panels and the view
			// panels.
			isPageEdit = true;
			btnAddProduct.setVisibility(View.VISIBLE);
			// 状態の取得
			statusList = new ArrayList<DropData>();
			statusList.clear();
			List<DropData> statusTempList = new ArrayList<DropData> ();
			// The dictionary class depends on the version type: ZS_OPTSTU when it is empty and
			// YS_OPTSTU otherwise.
			if ("".equals(app.getVersionType())){
				statusTempList = CommonUtils.getDataBaseData(context, "strClass", "=",
						"ZS_OPTSTU");
			}else {
				statusTempList = CommonUtils.getDataBaseData(context, "strClass", "=",
						"YS_OPTSTU");
			}
			if ("OPEN".equals(CommonUtils.To_String(basicInfoMap.get("Status")))) {
				for (int i = 0; i < statusTempList.size(); i++) {
					if ("OPEN".equals(statusTempList.get(i).getStrDomva())
							|| "CLSE".equals(statusTempList.get(i)
							.getStrDomva())
							|| "CANC".equals(statusTempList.get(i)
							.getStrDomva())) {
						statusList.add(statusTempList.get(i));
					}
				}
			} else if ("PROC".equals(CommonUtils.To_String(basicInfoMap
					.get("Status")))) {
				for (int i = 0; i < statusTempList.size(); i++) {
					if ("PROC".equals(statusTempList.get(i).getStrDomva())
					|| "CLSE".equals(statusTempList.get(i).getStrDomva())
							|| "CANC".equals(statusTempList.get(i)
									.getStrDomva())) {
						statusList.add(statusTempList.get(i));
					}
				}
			}else if ("COTR".equals(CommonUtils.To_String(basicInfoMap
					.get("Status")))){
				for(int i= 0;i < statusTempList.size(); i++){
					if ("COTR".equals(statusTempList.get(i).getStrDomva()) || "CLSE".equals(statusTempList.get(i).getStrDomva())
							|| "WINN".equals(statusTempList.get(i).getStrDomva())
							|| "CANC".equals(statusTempList.get(i).getStrDomva())){
						statusList.add(statusTempList.get(i));
					}
				}
			}
			else {
				if ("".equals(app.getVersionType())) {
					statusList.addAll(statusTempList);
				} else {
					for (int i = 0; i < statusTempList.size(); i++) {
						if (!"YS01".equals(statusTempList.get(i).getStrDomva()) && !"YS04".equals(statusTempList.get(i).getStrDomva())) {
							statusList.add(statusTempList.get(i));
						}
					}
				}
			}
			// Selects the stored Status; updateBasicInfo and onItemSelected map the selected text
			// back to a key through this same statusList. For the stage spinner that follows,
			// CurrPhase already holds display text, so getDropKey turns it back into the key used
			// for the selection. The currency and payment spinners are preselected with
			// Zzfld0000wv and Zzpaymenttype4.
			initSpinnerData(context, spEditBussinessStatus,
					statusList, CommonUtils.To_String(basicInfoMap
							.get("Status")));

			// 商机阶段下拉框赋值
			initSpinnerData(
					context,
					spEditBussinessStage,
					stageList,
					CommonUtils.getDropKey(
							CommonUtils.To_String(basicInfoMap
									.get("CurrPhase")), stageList));

			// 币种下拉框赋值
			initSpinnerData(context, spEditCurrency,
					CommonUtils.getDataBaseData(waersList, ""),
					CommonUtils.To_String(basicInfoMap.get("Zzfld0000wv")));

			// 支付方式下拉框赋值
			initSpinnerData(context, spPaymethod,
					CommonUtils.getDataBaseData(payList, ""),
					CommonUtils.To_String(basicInfoMap.get("Zzpaymenttype4")));

			// When the version type is empty, this branch shows the lead id and sets the
			// success-ratio spinner from Probability. If CommonUtils.useLoop does not find the
			// stored value in success_ratio and the value is not 0, it is appended as an extra
			// last entry. For example, a stored 70 that the array lacks gives the array entries
			// followed by 70.
			if ("".equals(app.getVersionType())) {//网货
			String strSuccessRatio = CommonUtils.To_String(basicInfoMap.get("Probability"));
			txtClue.setText(CommonUtils.To_String(basicInfoMap.get("LeadId")));
			editClue.setText(CommonUtils.To_String(basicInfoMap.get("LeadId")));
			int iDefault = CommonUtils.To_Int(strSuccessRatio);


				String[] strSpinner = getResources().getStringArray(R.array.success_ratio);
				String[] spinnerData = new String[strSpinner.length + 1];
				boolean isHave = CommonUtils.useLoop(strSpinner, String.valueOf(iDefault));
				//如果当前成交意向和界面初始化的固定字段不一样,动态添加
				if(!isHave && iDefault!=0){
					for (int i = 0; i < strSpinner.length; i++) {
						spinnerData[i] = strSpinner[i];
					}
					spinnerData[strSpinner.length] = String.valueOf(iDefault);
					//将可选内容与ArrayAdapter连接起来
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_type, spinnerData);
					//将ArrayAdapter添加到spinner中
					spSuccessRatio.setAdapter(adapter);
				}



			// An empty Probability or 40 selects index 0 and leaves the spinner enabled. Any other
			// value selects index 2 if it was appended above, or index 1 otherwise, and disables
			// the spinner. A changed selection reaches onItemSelected, which rewrites the stage
			// text from the ratio.
			if("".equals(strSuccessRatio)){//如果为空,pos0
				spSuccessRatio.setSelection(0);
			}else {
				if(Integer.valueOf(strSuccessRatio) == 40){//为40,pos0
					spSuccessRatio.setSelection(0);
				}else{//其他为确定的值的默认pos1
					if(!isHave && iDefault != 0){//选在pos2
						spSuccessRatio.setSelection(2);
					}else{//选在pos1
						spSuccessRatio.setSelection(1);
					}
					spSuccessRatio.setEnabled(false);//禁用下拉框
				}
			}

			//商机流程
			List<DropData> ZDTEL0004G2fromDB  = new ArrayList<DropData>();
			// The dictionary is read fresh on each setView call, and buinessprocessList is cleared
			// below, so repeated loads do not stack entries.
			ZDTEL0004G2fromDB.addAll(CommonUtils.getDataBaseData(context, "strClass", "=","ZDTEL0004G2"));

			// The blank entry goes first so the process spinner can show an empty choice ahead of
			// the filtered entries.
			if (buinessprocessList != null) {
				buinessprocessList.clear();
				DropData drop = new DropData();
				drop.setId(0);
				drop.setStrClass("ZDTEL0004G2");
				drop.setStrCtext("");
				drop.setStrDtext("");
				buinessprocessList.add(drop);
			} else {
				buinessprocessList = new ArrayList<DropData>();
			}

			// Process choices are filtered by the stored ZzsptStat. Empty offers only A, B offers
			// A and B, and any other value offers the whole ZDTEL0004G2 list. For example,
			// ZzsptStat B gives blank, A, B.
			if("".equals(CommonUtils.To_String(basicInfoMap.get("ZzsptStat")))){
				for (int i = 0; i < ZDTEL0004G2fromDB.size(); i++) {
					if("A".equals(ZDTEL0004G2fromDB.get(i).getStrDomva())){
						buinessprocessList.add(ZDTEL0004G2fromDB.get(i));
					}
				}
			}
			else if("B".equals(CommonUtils.To_String(basicInfoMap.get("ZzsptStat")))){
				for (int i = 0; i < ZDTEL0004G2fromDB.size(); i++) {
					if("A".equals(ZDTEL0004G2fromDB.get(i).getStrDomva()) || "B".equals(ZDTEL0004G2fromDB.get(i).getStrDomva())){
						buinessprocessList.add(ZDTEL0004G2fromDB.get(i));
					}
				}
			}
			else{
				buinessprocessList.addAll(ZDTEL0004G2fromDB);
			}

			// Selects the stored ZzsptStat. updateBasicInfo sends the selected key back only when
			// the stored value is not A.
			initSpinnerData(context, spEditBussinessProcess,
					buinessprocessList, CommonUtils.To_String(basicInfoMap.get("ZzsptStat")));
			spEditBussinessProcess.setOnItemSelectedListener(this);
			// 产品信息一览
			productAdapter = new BussinessProductInfoListAdapter(context,
					productList, R.layout.item_business_edit_product_info,
					new String[]{"NumberInt", "Description", "Quantity",
							"NetValueMan", "Zzpaymenttype4_desc", "Favopolicy", "Zzconfig"

					}, new int[]{R.id.txtNumberInt, R.id.txtEditProductName,
					R.id.editCount, R.id.editPrice, R.id.txtEditPayMethod,
					R.id.editPreferentialPolicy, R.id.editConfig});


					// 竞争信息一览
					String[] JpKeys=new String[]{"ZzrefEquitemNo","Zzjpbrand_desc",
							"Zzygprodname", "Zzcpxh", "Zzprodstandard",
							"Zzprodconfig", "Zzremarks", "Zzquan",
							"Zzmachineprice", "Zzpaymentype_desc",
							"Zzfavopolicy","ZzdealReason_des","Zzifcj_des"};



					// Keys and view ids pair by position, so JpKeys and the id array must stay the
					// same length and order.
					competingAdapter = new BussinessCompetingInfoListAdapter(this,"bussiness",
							competingList, R.layout.item_business_edit_competing_info,
							JpKeys, new int[]{R.id.productNumber, R.id.txtEditBrand,
							R.id.editProductGroup, R.id.editCompetingProductModel,
							R.id.editProductSpecifications,
							R.id.editConfig ,R.id.editRemarks, R.id.editCompetingCount,
							R.id.editCompetingPrice,
							R.id.txtEditCompetingPayMethod,
							R.id.editCompetingPreferentialPolicy,  R.id.txtSuccessReason,R.id.txtDeal});

			// The competitor list is bound only for an empty version type; initView hides the
			// competitor tab otherwise.
			listViewCompetingInfo.setAdapter(competingAdapter);
			}
			else{//海货
				// The overseas adapter receives the current stage key, such as Y1 or Y2, in
				// addition to the rows.
				String Crpase = CommonUtils.getDropKey(CommonUtils.To_String(basicInfoMap.get("CurrPhase")), stageList);
				productAdapter = new OverseasBussinessProductInfoListAdapter(context,
						productList,
						 Crpase,
						R.layout.item_overseas_business_edit_product_info,
						new String[]{"Description", "Quantity",
								"NetValueMan", "Zzshiptogk_desc"
								, "Zzdestgk_desc", "Zztradexy_desc"
								,"SbUsed","ZzprodDivi_desc","ProductId"
						}, new int[]{R.id.txtEditProductName,
						R.id.editCount, R.id.editPrice,
						R.id.txtEditShipmentPort, R.id.txtEditDestinationPort,
						R.id.txtEditTradeTerm,R.id.editDevicePurpose,R.id.item_syb,R.id.productEnid});
				//采购类型下拉框赋值
				initSpinnerKeyControl(context, spPurchasing,
						PurchasingTypeList, CommonUtils.To_String(basicInfoMap
								.get("ZzpurchaseType")));

				//分组下拉框赋值
				initSpinnerKeyControl(context, spGroup,
						GroupList, CommonUtils.To_String(basicInfoMap.get("Type")));

				//商机类型
				txtEditBussinessType.setText(CommonUtils.getDropValue(
						CommonUtils.To_String(basicInfoMap.get("ProcessType")),
						BussinessTypeList));
				// Keeps the raw ProcessType code, while the field above shows its
				// BussinessTypeList text.
				processType = CommonUtils.To_String(basicInfoMap.get("ProcessType"));
				editBussinessfukuanDesc.setText(CommonUtils.To_String(basicInfoMap
						.get("Zzfkbcsm")));
				// YCODE1 and YCODE2 reasons are loaded here, so onItemSelected can offer them for
				// YS03 and YS05 once this edit branch has run.
				closeReasonCloseENList = CommonUtils.getDataBaseData(context, "strClass", "=",
						"YCODE1");
				closeReasonFailList = CommonUtils.getDataBaseData(context, "strClass", "=",
						"YCODE2");
				// ExpectEnd is shown as formatted by ChangeDateYYYY_MM_DD. updateBasicInfo removes
				// the dashes and cuts the text to 8 characters through getNewDateStr.
				txtEditSendDate.setText(CommonUtils
						.ChangeDateYYYY_MM_DD(basicInfoMap.get("ExpectEnd")));

				// Sales shows AmountH as loaded. The basic-info tab button overwrites it with the
				// computed product total when that total is not zero.
				editSales.setText(CommonUtils.To_String(basicInfoMap
						.get("AmountH")));
				// 阶段为Y3时设为只读
				if(CommonUtils.getDropKey(CommonUtils.To_String(basicInfoMap.get("CurrPhase")), stageList).equals("Y3")){
					LinearLayout headten = findViewById(R.id.layoutType);
					headten.setBackgroundResource(R.drawable.background_read_corners) ;
					spEditBussinessStatus.setClickable(false);
					editBussinessDesc.setClickable(false);
					editBussinessDesc.setEnabled(false);
					spEditBussinessStage.setClickable(false);
					spCloseReason.setClickable(false);
					editBussinessfukuanDesc.setClickable(false);
					editBussinessfukuanDesc.setEnabled(false);
					spPurchasing.setClickable(false);
					spGroup.setClickable(false);
					LinearLayout layout1 = findViewById(R.id.layoutType);
					layout1.setClickable(false);
					layoutSource.setClickable(false);
					layoutCountry.setClickable(false);
					layoutSource.setBackgroundResource(R.drawable.background_read_corners) ;
					LinearLayout layout2 = findViewById(R.id.layoutcloseDate);
					layout2.setClickable(false);
					LinearLayout layout3 = findViewById(R.id.layoutBuyDate);
					layout3.setClickable(false);
					LinearLayout layout9 = findViewById(R.id.layoutSales);
					layout9.setClickable(false);
					spEditCurrency.setClickable(false);
					LinearLayout re = findViewById(R.id.layoutfenzu);
					re.setBackgroundResource(R.drawable.background_read_corners);
					LinearLayout cai = findViewById(R.id.layoutcaigou);
					cai.setBackgroundResource(R.drawable.background_read_corners);
					LinearLayout overtime = findViewById(R.id.overseasbussinessstate);
					overtime.setBackgroundResource(R.drawable.background_read_corners);
					LinearLayout miaoshu = findViewById(R.id.layoutbussinessdesc);
					miaoshu.setBackgroundResource(R.drawable.background_read_corners);
					LinearLayout cheng = findViewById(R.id.layoutStatus);
					cheng.setBackgroundResource(R.drawable.background_read_corners);
					LinearLayout close = findViewById(R.id.layoutclose);
					close.setBackgroundResource(R.drawable.background_read_corners);
					LinearLayout closedate = findViewById(R.id.layoutcloseDate);
					closedate.setBackgroundResource(R.drawable.background_read_corners);
					LinearLayout et1 = findViewById(R.id.layoutBuyDate);
					et1.setBackgroundResource(R.drawable.background_read_corners);
					LinearLayout sa = findViewById(R.id.layoutSales);
					sa.setBackgroundResource(R.drawable.background_read_corners);
					LinearLayout cur = findViewById(R.id.layoutcurrency);
					cur.setBackgroundResource(R.drawable.background_read_corners);
					LinearLayout fu = findViewById(R.id.layoutfukuandesc);
					fu.setBackgroundResource(R.drawable.background_read_corners);

					layoutCountry.setBackgroundResource(R.drawable.background_read_corners);
					btnAddProduct.setVisibility(View.GONE);
					//联系人
					imgContacts.setClickable(false);
					LinearLayout cont = findViewById(R.id.contact_image);
					cont.setBackgroundResource(R.drawable.background_read_corners);
				}
				// strBpType (CustomerType) is passed to the contact picker as BpType.
				strBpType = CommonUtils.To_String(basicInfoMap.get("CustomerType"));
				contact_editText.setText(CommonUtils.To_String(basicInfoMap.get("ContactName")));
				contact_editText.setTag(CommonUtils.To_String(basicInfoMap.get("ContactBp")));

				// The region text comes from regionList and the raw Zzregion is kept as the tag.
				// updateBasicInfo sends the tag, and picker result 20 replaces both.
				txtregion.setText(CommonUtils.getDropValue(
						CommonUtils.To_String(basicInfoMap.get("Zzregion"))
						,regionList));
				txtregion.setTag(CommonUtils.To_String(basicInfoMap.get("Zzregion")));
			}
			// Both edit branches give productAdapter the productList itself, so later row edits
			// only need notifyDataSetChanged.
			listViewProductInfo.setAdapter(productAdapter);
		}
		// 页面展示、编辑切换
		else {
			// 不可编辑
			btnSubmit.setVisibility(View.GONE);
			// In the read-only branch, plain text views are filled, Submit and the add buttons are
			// hidden, and SimpleAdapter lists are bound that offer no row editing.
			txtTitleContent.setText(R.string.shangjichakan);
			viewBasicInfoView.setVisibility(View.VISIBLE);
			viewBasicInfoEdit.setVisibility(View.GONE);

			txtCustomerName.setText(CommonUtils.To_String(basicInfoMap.get("CustomerName")));
			txtPhone.setText(CommonUtils.To_String(basicInfoMap.get("CustTel")));
			txtSource.setText(CommonUtils.To_String(basicInfoMap.get("SourceDesc")));
			txtViewCourtry.setText(CommonUtils.To_String(basicInfoMap.get("Country")));
			txtProvince.setText(CommonUtils.To_String(basicInfoMap.get("Zzprovince")));
			txtCity.setText(CommonUtils.To_String(basicInfoMap.get("Zzcity")));
			txtBussinessStage.setText(CommonUtils.To_String(basicInfoMap.get("CurrPhase")));
			txtBussinessStatus.setText(CommonUtils.To_String(basicInfoMap.get("StatusTxt")));
			txtBussinessDesc.setText(CommonUtils.To_String(basicInfoMap.get("Description")));
			txtBuyDate.setText(CommonUtils.ChangeDateYYYY_MM_DD(basicInfoMap.get("ExpectPurDate")));
			txtDeliveryDate.setText(CommonUtils.ChangeDateYYYY_MM_DD(basicInfoMap.get("PreDelivDate")));
			txtPurchaseBudget.setText(CommonUtils.To_String(basicInfoMap.get("Zzbuyys")));
			txtBussinessSummary.setText(CommonUtils.To_String(basicInfoMap.get("OpptSummary")));
			// Listcode is shown as stored, without a dictionary lookup.
			txtCloseReason.setText(CommonUtils.To_String(basicInfoMap.get("Listcode")));
			txtAddress.setText(CommonUtils.To_String(basicInfoMap.get("Zzfkbcsm")));
			isPageEdit = false;
			// 不可操作
			btnAddProduct.setVisibility(View.GONE);
			btnAddCompeting.setVisibility(View.GONE);
			if("".equals(app.getVersionType())){
				txtClue.setText(CommonUtils.To_String(basicInfoMap.get("LeadId")));
				editClue.setText(CommonUtils.To_String(basicInfoMap.get("LeadId")));
				txtViewSuccessRatio.setText(CommonUtils.To_String(basicInfoMap.get("Probability")));
				// The read-only adapter binds the same product keys as the edit adapter onto plain
				// text views.
				productAdapter = new SimpleAdapter(context, productList,
						R.layout.item_business_view_product_info, new String[]{"NumberInt", "Description",
						"Quantity", "NetValueMan", "Zzpaymenttype4_desc", "Favopolicy", "Zzconfig"},
						new int[]{R.id.txtNumberInt, R.id.txtProductName, R.id.txtCount,
								R.id.txtPrice, R.id.txtPaymentMethod,
								R.id.txtFavouredPolicy, R.id.txtConfig});
				String[] JpKeys=new String[]{"ZzrefEquitemNo","Zzjpbrand_desc",
						"Zzygprodname", "Zzcpxh", "Zzprodstandard",
						"Zzprodconfig", "Zzremarks", "Zzquan",
						"Zzmachineprice", "Zzpaymentype_desc",
						"Zzfavopolicy", "ZzdealReason_des","Zzifcj_des"};

				competingAdapter = new SimpleAdapter(this,competingList,
						R.layout.item_business_view_competing_info, JpKeys,
						new int[]{R.id.txtproductNumber,
								R.id.txtBrand,R.id.txtProductGroup,
								R.id.txtCompetingProductModel,
								R.id.txtProductSpecifications,R.id.txtConfig,
								R.id.txtRemarks, R.id.txtCompetingCount,
								R.id.txtCompetingPrice,
								R.id.txtCompetingPayMethod,
								R.id.txtCompetingPreferentialPolicy,
								R.id.txtSucessResion,R.id.txtDeal});
				// Competitor rows are listed only for an empty version type.
				listViewCompetingInfo.setAdapter(competingAdapter);
			}
			else{
				productAdapter = new SimpleAdapter(context, productList,
						R.layout.item_overseas_business_view_product_info, new String[]{"ProductId", "Description",
						"Zzproductxh", "Quantity", "NetValueMan", "Zzshiptogk_desc",
						"Zzdestgk_desc","Zztradexy_desc","SbUsed","ZzprodDivi_desc"},
						new int[]{R.id.txtProductid, R.id.txtProductName, R.id.txtConfig, R.id.txtCount,
								R.id.txtPrice, R.id.txtShipmentPort, R.id.txtDestinationPort,
								R.id.txtTradeTerm,R.id.txtDevicePurpose,R.id.item_syb});
				// The region is shown as its regionList text, without the tag the edit form keeps.
				txtViewregion.setText(CommonUtils.getDropValue(
						CommonUtils.To_String(basicInfoMap.get("Zzregion")),
						regionList));
				txtEditBussinessType.setText(CommonUtils.getDropValue(
						CommonUtils.To_String(basicInfoMap.get("ProcessType")), BussinessTypeList));
				// spGroup is filled and preselected with the stored Type even in read-only mode.
				initSpinnerKeyControl(context, spGroup,
						GroupList, CommonUtils.To_String(basicInfoMap.get("Type")));

			}

			listViewProductInfo.setAdapter(productAdapter);
		}
	}

	// 画面初始化函数
	protected void onCreate(Bundle savedInstanceState) {
		// The source, payment, currency and brand dictionaries are loaded before initView and the
		// query thread, because getNewRfcData translates codes with them once the reply arrives.
		// strObjectId is read before QueryThread starts, since getBaseInfo sends it.
		super.onCreate(savedInstanceState);
		app = SanyCrmApplication.getInstance();
		context = BussinessInfoActivity.this;
		strObjectId = getIntent().getStringExtra("ObjectId");
		//下拉数据取得
		sourceList = CommonUtils.getDataBaseData(context, "strClass", "=",
				"CRMC_SOURCE");

		payList = CommonUtils.getDataBaseData(context, "strClass", "=",
				"ZS03");

		waersList = CommonUtils.getDataBaseData(context, "strClass", "=",
				"WAERS");

		brandList =CommonUtils.getDataBaseData(context, "strClass", "=",
				"ZS04");
		//body部分数据绑定
		setContentView(R.layout.activity_businessinfo_view);
		// 商机画面初始化
		initView();

		// 客户画面的相关信息
		bpNumber = getIntent().getStringExtra("bpNumber");
		// bpNumber and bpType come from the launching screen; getData sends bpNumber with the
		// customer detail request.
		bpType = getIntent().getStringExtra("bpType");
		// 客户编辑绑定事件
		txtCustomerName.setOnClickListener(this);
		editCustomerName.setOnClickListener(this);


		// 商品列表存储
		shared_product_list = getSharedPreferences("productlist",
				Context.MODE_PRIVATE);
		// 查询商机详细
		strThreadFlag = "query";
		// The wait dialog is shown before the background query starts. strThreadFlag is already
		// "query", so the reply takes the render branch of updateResultsInUi.
		WaitTool.showDialog(context, null, BussinessInfoActivity.this);
		new Thread(new QueryThread()).start();
	}

	// 取得商品明细行号的最大值
	private int ReturnMaxNumber() {
		// Returns the largest NumberInt among the productList rows, or 0 for an empty list. For
		// example, rows 10, 20 and 30 give 30. Every row needs a numeric NumberInt, since
		// Integer.valueOf parses each one.
		int Max = 0;
		int num;
		for (int i = 0; i < productList.size(); i++) {
			int numberInt = Integer.valueOf(CommonUtils.To_String(productList.get(i).get("NumberInt")));
			num = numberInt;
			if (num > Max) {
				Max = num;
			}
		}
		//Max为最大值
		return Max;
	}

	// 继承类导致的处理函数
	protected void getNewRfcData(int iWay, String strResult) {
		// Receives the replies of the requests posted here, keyed by the first argument given to
		// postRfcData. 0 is the opportunity detail, 1 the save and 2 the customer detail. Each
		// branch stores its results in fields and posts mUpdateResults so that updateResultsInUi
		// runs through mHandler.
		super.getNewRfcData(iWay, strResult);
		Map<String, Object> rfcResults = CommonUtils.json2Map(strResult);

		// Request 0 takes ES_HEADER, ET_ITEM and ET_JP from the parsed reply.
		if (0 == iWay) {
			// 基本信息取得
			basicInfoMap = RfcDataUtil.getNewMap((Map<String, Object>) rfcResults
					.get("ES_HEADER"));
			// User, language and version are added to the header. Code fields are then replaced by
			// display texts, which setView shows and updateBasicInfo translates back with
			// getDropKey.
			basicInfoMap.put("User", app.getCurrentUserId());
			basicInfoMap.put("Langu", app.getLanguageType());
			basicInfoMap.put("FLAG_F", app.getVersionType());
			// The budget gets thousands separators here. The edit field shows this form, and
			// updateBasicInfo strips the commas before building a BigDecimal.
			String Zzbuyys = CommonUtils.To_String(basicInfoMap.get("Zzbuyys"));
			basicInfoMap.put("Zzbuyys", CommonUtils.fmtMicrometer(Zzbuyys));
			// CurrPhase and SourceDesc become dictionary texts. stageList was already loaded by
			// initView, which runs before the query thread starts.
			basicInfoMap.put("CurrPhase",CommonUtils.getDropValue(
					CommonUtils.To_String(basicInfoMap.get("CurrPhase")), stageList));
			basicInfoMap.put("SourceDesc",CommonUtils.getDropValue(
					CommonUtils.To_String(basicInfoMap.get("SourceDesc")), sourceList));

			if("".equals(app.getVersionType())) {
				// For an empty version type, the province code becomes its name; updateBasicInfo
				// looks the key up again in R.array.province.
				basicInfoMap.put("Zzprovince", CommonUtils.getProviceValue(
						this, CommonUtils.To_String(basicInfoMap
								.get("Zzprovince"))));
			}else{
				// For a non-empty version type, payment, country and currency become texts through
				// payList, countryList and waersList.
				basicInfoMap.put("Zzpaymenttype4", CommonUtils.getDropValue(
						CommonUtils.To_String(basicInfoMap.get("Zzpaymenttype4")), payList));
				basicInfoMap.put("Country",CommonUtils.getDropValue(
						CommonUtils.To_String(basicInfoMap.get("Country")), countryList));
				basicInfoMap.put("Zzfld0000wv",CommonUtils.getDropValue(
						CommonUtils.To_String(basicInfoMap.get("Zzfld0000wv")), waersList));


			}
			// Items are parsed first. Competitor rows are parsed only for an empty version type,
			// since initView hides the competitor tab otherwise.
			getProductList(RfcDataUtil.getNewMapList((List<Map<String, Object>>) rfcResults
					.get("ET_ITEM")));
			List<Map<String, Object>> listJpinfo = RfcDataUtil.getNewMapList((List<Map<String, Object>>) rfcResults
					.get("ET_JP"));
			if("".equals(app.getVersionType())) {
				getCompetingList(listJpinfo);
			}
			mHandler.post(mUpdateResults);// 画面再表示
		} else if (1 == iWay) {

			// EV_SUBRC 0 clears isChanged and sets code 0. 4 sets code 4 with the gengxin and
			// shibai strings followed by the server MESSAGE. Any other value sets code 8 with the
			// server MESSAGE alone. In the 4 and 8 cases a missing ES_RETURN gives an empty
			// message.
			int subrc = CommonUtils.To_Int_ERROR(CommonUtils.json2Map(strResult).get(
					"EV_SUBRC"));
			if (subrc == 0) {
				isChanged = false;
				iReturnCode = 0;
				strMessage = getString(R.string.gengxin) + getString(R.string.chenggong)
						+ " \n "
						+ CommonUtils.To_String(basicInfoMap.get("EV_OBJECT_ID"))+
				((Map<String, Object>) rfcResults.get("ES_RETURN")).get(
						"MESSAGE");
			} else if (subrc == 4) {
				iReturnCode = 4;
				strMessage = getString(R.string.gengxin)
						+ getString(R.string.shibai)
						+ CommonUtils
						.To_String(rfcResults.get("ES_RETURN") != null ? ((Map<String, Object>) rfcResults
								.get("ES_RETURN")).get("MESSAGE") : "");
			} else {
				iReturnCode = 8;
				strMessage = CommonUtils
						.To_String(rfcResults.get("ES_RETURN") != null ? ((Map<String, Object>) rfcResults
								.get("ES_RETURN")).get("MESSAGE") : "");
			}
			mHandler.post(mUpdateResults);// 画面再表示
		} else if (2 == iWay) {
			// If the customer detail reply contains ES_INDIVIDACC, dataList gets its renamed
			// fields plus EsBpType and returnFlag becomes 0. Otherwise returnFlag becomes 4, which
			// updateResultsInUi reports through AfterOnlineFail while strThreadFlag is "query".
			WaitTool.dismissDialog();
			if (rfcResults.containsKey("ES_INDIVIDACC") && rfcResults.get("ES_INDIVIDACC") !=null) {
				Map<String, Object> oneData = (Map<String, Object>) rfcResults.get("ES_INDIVIDACC");
				Map<String, Object> newMap = new HashMap<String, Object>();
				newMap.put("EsBpType",oneData.get("ES_BP_TYPE"));
				dataList = getNewMap(newMap, oneData);
				returnFlag = 0;
				mHandler.post(mUpdateResults);
			} else {
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		}
	}
    //详细加载
	private void getBaseInfo() {
		// Builds {IS_BASE: {USER, LANGU, FLAG_F}, IV_OBJECT_ID} as JSON and posts it with 0, the
		// value getNewRfcData tests before parsing the header, items and competitors.
		Map<String, Object> postParam = new HashMap<String, Object>();
		// 基本参数
		Map<String, Object> isbase = new HashMap<String, Object>();
		isbase.put("USER", app.getCurrentUserId());
		isbase.put("LANGU", app.getLanguageType());
		isbase.put("FLAG_F", app.getVersionType());
		postParam.put("IS_BASE", isbase);
		postParam.put("IV_OBJECT_ID", strObjectId);

		String strBaseversionJson = new Gson().toJson(postParam);

		System.out.println(strBaseversionJson);
		postRfcData(
				0,
				"ZFM_R_MOB_OPPT_DETAIL",
				strBaseversionJson, 0, 0);
	}

	// ItemList
	private void getProductList(List<Map<String, Object>> resultList) {
		// Prepares each reply row for display: Quantity and NetValueMan get thousands separators,
		// and code fields gain _desc texts from the current mode's dictionaries. productList is
		// cleared and refilled rather than replaced, so an adapter already holding it sees the new
		// rows. An exception thrown before the clear leaves the list as it was.
		try {
			for (int i = 0; i < resultList.size(); i++) {
				Map<String, Object> mp = resultList.get(i);
				// Flag_item follows a fixed life cycle: "0" here, "U" when a picker edits the row,
				// "I" for rows added in onActivityResult, and "D" when a long-press deletes the
				// row. getProductInfo sends only rows that are not "0".
				mp.put("Flag_item", "0");
				// 币种赋值
				mp.put("Curr_desc", CommonUtils.getDropValue(
						CommonUtils.To_String(mp.get("Curr")), waersList));
				String Quantity = CommonUtils.To_String(mp.get("Quantity"));
				mp.put("Quantity", CommonUtils.fmtMicrometerInt(Quantity));
				String NetValueMan = CommonUtils.To_String(mp.get("NetValueMan"));
				mp.put("NetValueMan", CommonUtils.fmtMicrometer(NetValueMan));
				if("".equals(app.getVersionType())) {
					mp.put("Zzpaymenttype4_desc", CommonUtils.getDropValue(
							CommonUtils.To_String(mp.get("Zzpaymenttype4")),
							payList));
				}else{
					mp.put("Zzshiptogk_desc", CommonUtils.getDropValue(
							CommonUtils.To_String(mp.get("Zzshiptogk")),
							shipmentList));
					mp.put("Zzdestgk_desc", CommonUtils.getDropValue(
							CommonUtils.To_String(mp.get("Zzdestgk"))
							, destinationList));
					mp.put("Zztradexy_desc", CommonUtils.getDropValue(
							CommonUtils.To_String(mp.get("Zztradexy")),
							tradeTermList));
				}
			}
			if (productList != null) {
				productList.clear();
			} else {
				productList = new ArrayList<Map<String, Object>>();
			}
			productList.addAll(resultList);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	// 明细加载时处理
	private void getCompetingList(List<Map<String, Object>> resultList) {
		try {
		// Rows are copied only while returnFlag is 0; otherwise competingList keeps its previous
		// contents.
		if (returnFlag == 0) {//返回值为0,即返回接口值正确,执行
			for (int i = 0; i < resultList.size(); i++) {
				Map<String, Object> mp = resultList.get(i);
				// Flag_jingpin follows the same "0", "I", "U", "D" scheme as Flag_item.
				// Zzfld0000w7 is overwritten in place with its currency text, while the other
				// codes keep their keys and gain a _desc or _des text.
				mp.put("Flag_jingpin", "0");
				mp.put("Zzjpbrand_desc", CommonUtils.getDropValue(
						CommonUtils.To_String(mp.get("Zzjpbrand")), brandList));
				mp.put("Zzfld0000w7", CommonUtils.getDropValue(
						CommonUtils.To_String(mp.get("Zzfld0000w7")), waersList));
				mp.put("Zzpaymentype_desc", CommonUtils.getDropValue(
						CommonUtils.To_String(mp.get("Zzpaymentype")), payList));

				mp.put("ZzdealReason_des", CommonUtils.getDropValue(//成交理由
						CommonUtils.To_String(mp.get("ZzdealReason")), successreasonList));
				mp.put("Zzifcj_des", CommonUtils.getDropValue(//是否成交
						CommonUtils.To_String(mp.get("Zzifcj")), dealList));

				// Quantity and price get thousands separators for display; getJpListData strips
				// the commas before sending.
				String Zzquan = CommonUtils.To_String(mp.get("Zzquan"));
				mp.put("Zzquan", CommonUtils.fmtMicrometerInt(Zzquan));
				String Zzmachineprice = CommonUtils.To_String(mp.get("Zzmachineprice"));
				mp.put("Zzmachineprice", CommonUtils.fmtMicrometer(Zzmachineprice));
			}
			if (competingList != null) {
				competingList.clear();
			} else {
				competingList = new ArrayList<Map<String, Object>>();
			}
			competingList.addAll(resultList);
		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 基本情報更新処理
	private void updateBasicInfo() {
		// Runs on UpdateThread and builds the save request. The header map turns display texts
		// back into keys and compacts dates with getNewDateStr; then item and competitor rows are
		// added, and everything is sent as request 1. Any exception, such as an unparseable
		// budget, sets code 2, and updateResultsInUi then shows the generic request-error toast.
		try {
			String strServiceUpdateIndicator = "";
			Calendar cal = Calendar.getInstance();
			// 設定日付
			cal.setTime(new Date());
			Map<String, Object> postParam = new HashMap<String, Object>();
			// A new GUID is generated for each save and sent as IvSerialNo.
			String guid = CommonUtils.getGUID();

			postParam.put("User", app.getCurrentUserId());
			postParam.put("Langu", app.getLanguageType());
			postParam.put("FlagF", app.getVersionType());

			postParam.put("ObjectId", strObjectId);
			postParam.put("IvObjectId", strObjectId);
			postParam.put("IvSerialNo", guid);
			// 完了フラグ
			postParam.put("IvCompletionFlag", "");
			// アクト更新のカテゴリ
			postParam.put("IvUpdateIndicator", "A");
			// The header is sent with Flag U and IvUpdateIndicator A, while competitor delete rows
			// carry IvUpdateIndicator C.
			postParam.put("Flag", "U");

			postParam.put("CustomerName",
					CommonUtils.To_String(basicInfoMap.get("CustomerName")));
			// 客户登录号码
			postParam.put("CustomerId",
					CommonUtils.To_String(basicInfoMap.get("CustomerId")));

			// 预计购买日期
			postParam.put("ExpectPurDate",
					getNewDateStr(CommonUtils.To_String(txtEditBuyDate.getText())));
			// The source key is looked up by the text shown, not taken from the tag the source
			// picker stores.
			postParam.put("SourceDesc",
					CommonUtils.getDropKey(
							CommonUtils.To_String(txtEditSource.getText()),
							sourceList));
			postParam.put("Description",
					CommonUtils.To_String(editBussinessDesc.getText()));
			// 除去逗号
			String strBudget = CommonUtils.To_String(editBuyBudget.getText())
					.replace(",", "");
			// Commas from the display format are removed first, so "1,250,000.50" becomes
			// 1250000.50. The submit check rejects an empty budget, but other non-numeric text
			// throws here and ends in the catch below.
			postParam.put("Zzbuyys", new BigDecimal(strBudget));

			postParam.put("OpptSummary",
					CommonUtils.To_String(editBussinessSummary.getText()));
			// Status is the key of the selected spinner text in statusList, the same list setView
			// built.
			postParam.put(
					"Status",
					CommonUtils.getDropKey(
							CommonUtils.To_String(spEditBussinessStatus
									.getSelectedItem()), statusList));
			postParam.put("Zzpaymenttype4",
					CommonUtils.getDropKey(
							CommonUtils.To_String(spPaymethod
									.getSelectedItem()), payList));
			postParam.put("Listcode",
					CommonUtils.To_String(basicInfoMap.get("Listcode")));
			// PROCESS_TYPE is sent as stored, not read from the type field on screen.
			postParam.put("PROCESS_TYPE",
					CommonUtils.To_String(basicInfoMap.get("ProcessType")));
			// For an empty version type, the stage comes from the stage text field, which the
			// success-ratio spinner rewrites. The province key comes from R.array.province, and
			// the city, delivery date, ratio and address come from their views.
			if("".equals(app.getVersionType())) {
				postParam.put(
						"CurrPhase",
						CommonUtils.getDropKey(CommonUtils
								.To_String(editBussinessStage.getText()), stageList));
				postParam.put(
						"Zzprovince",
						CommonUtils.getKeyFromValue(
								context,
								R.array.province,
								CommonUtils.To_String(txtEditProvince.getText())));
				// ZzsptStat is left out while the stored value is A, so the process spinner's
				// choice is sent only when it started as empty, B or another value.
				if (!"A".equals(CommonUtils.To_String(basicInfoMap.get("ZzsptStat")))){
					postParam.put("ZzsptStat", CommonUtils.getDropKey(
							CommonUtils.To_String(spEditBussinessProcess
									.getSelectedItem()), buinessprocessList));
				}

				postParam.put("Zzcity", CommonUtils.To_String(txtEditCity.getText()));
				postParam.put("PreDelivDate",
						getNewDateStr(CommonUtils.To_String(txtEditDeliveryDate.getText())));
				postParam.put("ProjectInfo", CommonUtils.To_String(editDevicePurpose.getText()));
				postParam.put("Probability", CommonUtils.To_String(spSuccessRatio.getSelectedItem()));
				postParam.put("ZZFKBCSM", CommonUtils.To_String(editAddress.getText()));

				// 关闭理由
				if ("WINN".equals(CommonUtils.getDropKey(
						CommonUtils.To_String(spEditBussinessStatus
								.getSelectedItem()), statusList))) {
					// Stcode comes from the success list here for WINN, and from the close list
					// below for CLSE. The blank first entry means no Stcode is sent until a reason
					// is chosen.
					if (!"".equals(CommonUtils
							.To_String(spCloseReason.getSelectedItem()))) {
						postParam.put("Stcode", CommonUtils.getDropKey(
								CommonUtils.To_String(spCloseReason
										.getSelectedItem()),
								closeReasonSuccessList));
					}
				} else if ("CLSE".equals(CommonUtils.getDropKey(
						CommonUtils.To_String(spEditBussinessStatus
								.getSelectedItem()), statusList))) {
					if (!"".equals(CommonUtils
							.To_String(spCloseReason.getSelectedItem()))) {
						postParam.put("Stcode", CommonUtils.getDropKey(
								CommonUtils.To_String(spCloseReason
										.getSelectedItem()),
								closeReasonCloseList));
					}
				}
			}else{
				// For a non-empty version type, the stage comes from the stage spinner and the
				// country from its shown text through countryList.
				postParam.put("CurrPhase",
						CommonUtils.getDropKey(
								CommonUtils.To_String(spEditBussinessStage
										.getSelectedItem()), stageList));
				postParam.put("Country",
						CommonUtils.getDropKey(
								CommonUtils.To_String(txtEditCountry.getText()), countryList));
				// This replaces the Zzpaymenttype4 value put above from spPaymethod with the key of
				// the loaded basicInfoMap value.
				postParam.put("Zzpaymenttype4", CommonUtils.getDropKey(
						CommonUtils.To_String(basicInfoMap.get("Zzpaymenttype4")), payList));
				postParam.put("Zzfld0000wv",
						CommonUtils.getDropKey(
								CommonUtils.To_String(spEditCurrency.getSelectedItem()), waersList));

				// initSpinnerKeyControl filled these spinners, so their selected items are maps
				// and the key is read from strDomva. A null selection omits the field.
				Map<String, Object> spboughtt = (Map<String, Object>) spPurchasing
						.getSelectedItem() ;
				Map<String, Object> spgroupp = (Map<String, Object>) spGroup
						.getSelectedItem() ;
				Map<String, Object> closeReasonn = (Map<String, Object>) spCloseReason.getSelectedItem() ;
				// The region is sent from the tag, where setView and picker result 20 keep the raw
				// code.
				postParam.put("Zzregion",CommonUtils.To_String(txtregion.getTag()));

				if(spboughtt != null){
					postParam.put("ZzpurchaseType",spboughtt.get("strDomva"));
				}
				if(spgroupp != null){
					postParam.put("Type_group",spgroupp.get("strDomva"));
				}
				postParam.put("Zzfkbcsm",CommonUtils.To_String(editBussinessfukuanDesc.getText()));
				String datf = CommonUtils.To_String(txtEditSendDate.getText()) ;
				if (datf != null && ! datf.equals("")) {
					datf = datf.replaceAll("-", "");
					if (datf.length() > 8) {
						datf = datf.substring(0, 8);
					}
				}
				// ExpectEnd goes through getNewDateStr; a null text becomes an empty string.
				postParam.put("ExpectEnd",getNewDateStr(txtEditSendDate.getText() != null ? txtEditSendDate.getText().toString():""));

				// The close reason and the closing date Zzfld0001y6 are sent only for a chosen
				// status of YS03 or YS05, the two statuses for which onItemSelected shows those
				// rows.
				if("YS03".equals(CommonUtils.getDropKey(
						CommonUtils.To_String(spEditBussinessStatus.getSelectedItem())
						,statusList)) ||"YS05".equals(CommonUtils.getDropKey(
						CommonUtils.To_String(spEditBussinessStatus.getSelectedItem())
						,statusList))) {
					if (closeReasonn != null) {
						postParam.put("Stcode",closeReasonn.get("strDomva"));
					}
					postParam.put("Zzfld0001y6",
							getNewDateStr(CommonUtils.To_String(txtEditcloseDate.getText())));
				}
				// Probability follows the stored stage, not the stage spinner: Y1 sends 40, Y2
				// sends 60, and any other stage sends no Probability from this branch.
				if (CommonUtils.getDropKey(CommonUtils.To_String
								(basicInfoMap.get("CurrPhase")), stageList).equals("Y1"))
				{
					postParam.put("Probability","40");
				}
				else if (CommonUtils.getDropKey(CommonUtils.To_String
						(basicInfoMap.get("CurrPhase")), stageList).equals("Y2"))
				{
					postParam.put("Probability","60");
				}
				// Contact is the number kept as the contact field's tag, set by setView or by
				// picker result 102.
				postParam.put("Contact",CommonUtils.To_String(contact_editText.getTag()));
			}
			// 商机体明细参数
			// productList明细処理
			Map<String, Object> it_products = new HashMap<String, Object>();
			// The request body is {IS_HEADER, IS_BASE, IT_ITEM, IT_JP}. getUpNewMap converts the
			// header keys to the request's naming before the header is added.
			Map<String, Object> mp1_b_in = new HashMap<String, Object>();
			Map<String, Object> postinfoMap = new HashMap<String, Object>();
			Map<String, Object> postinfoMap1 = new HashMap<String, Object>();

			mp1_b_in.put("USER", app.getCurrentUserId());
			mp1_b_in.put("LANGU", app.getLanguageType());
			mp1_b_in.put("FLAG_F", app.getVersionType());
			// 键名转换为接口格式
			Map<String, Object> mp = RfcDataUtil.getUpNewMap(postParam);

			it_products.put("IT_ITEM", getProductInfo());
			it_products.put("IT_JP", getJpListData());

			it_products.put("IS_HEADER", mp);
			it_products.put("IS_BASE", mp1_b_in);

			// 把map换成json串
			String strJson = new Gson().toJson(it_products);
			System.out.println(strJson);
			// rfc获得数据
			postRfcData(
					1,
					"ZFM_R_MOB_OPPT_CREATE_NEW",
					strJson, 0, 0);

		} catch (Exception ex) {
			// Handles parse or cast failures while the request is built. Posting mUpdateResults
			// still lets updateResultsInUi report the error toast.
			ex.printStackTrace();
			iReturnCode = 2;
			strMessage = getString(R.string.jiekouqingqiucuowu);
			mHandler.post(mUpdateResults);
		}
	}

	private String getNewDateStr(String date) {
		// Compacts a date text by removing dashes and keeping at most 8 characters, so "yyyy-MM-dd
		// HH:mm" becomes "yyyyMMdd". Null or empty input returns an empty string.
		String datf = "";
		if(date != null && ! date.equals("")){
			datf = date.replaceAll("-", "");
			if(datf.length() > 8){
				datf = datf.substring(0, 8);
			}
		}
		return datf;
	}

	private List<Map<String, Object>> getProductInfo() {
		List<Map<String, Object>> postproductInfo = new ArrayList<Map<String, Object>>();
		Map<String, Object> mp;
		for (int i = 0; i < productList.size(); i++) {
			if (!"0".equals(CommonUtils.To_String(productList.get(i).get("Flag_item")))) {
				mp = productList.get(i);
				// For a non-empty version type, every sent row takes the header currency spinner's
				// key as CURR.
				if (!"".equals(app.getVersionType())){
					mp.put("CURR",CommonUtils.getDropKey(CommonUtils.To_String(spEditCurrency
							.getSelectedItem()), waersList));
				}

				// Commas are removed from Quantity in the row map itself, and FLAG carries the
				// row's Flag_item into the request.
				String Quantity = CommonUtils.To_String(mp.get("Quantity"))
						.replace(",", "");
				mp.put("Quantity", Quantity);
				mp.put("FLAG", mp.get("Flag_item"));
				Map<String, Object> upNewMap = RfcDataUtil.getUpNewMap(mp);

				// Price commas are removed after key conversion, under the converted key
				// NET_VALUE_MAN.
				upNewMap.put("NET_VALUE_MAN", CommonUtils.To_String(
						upNewMap.get("NET_VALUE_MAN")).replace(",", ""));//金额去逗号
				postproductInfo.add(upNewMap);
			}
		}
		// Rows removed by the long-press delete live only in deleteProductList, so they are added
		// here with FLAG "D". Like the rows above, their key names are converted with
		// getUpNewMap.
		if (deleteProductList != null && deleteProductList.size() > 0) {
			for (int i = 0; i < deleteProductList.size(); i++) {
				Map<String, Object> upNewMap = RfcDataUtil.getUpNewMap(deleteProductList.get(i));
				upNewMap.put("FLAG", "D");
				postproductInfo.add(upNewMap);
			}
		}
		return postproductInfo;
	}

	// 竞品明细参数
	private List<Map<String, Object>> getJpListData() {
		// Competitor rows use the same rule through Flag_jingpin, and their quantity and price
		// lose their commas in the row map itself. Deleted rows were built by
		// onProductItemLongClick with RecordId and Flag_jingpin "D", and that flag becomes FLAG.
		List<Map<String, Object>> postjppostInfo = new ArrayList<Map<String, Object>>();
		//添加竞品明细
		if (competingList != null) {
			for (int i = 0; i < competingList.size(); i++) {
				if (!"0".equals(CommonUtils.To_String(competingList.get(i).get("Flag_jingpin")))) {
					Map<String, Object> mp = competingList.get(i);
					//去逗号
					String Zzquan = CommonUtils.To_String(mp.get("Zzquan")).replace(",","");
					String Zzprice = CommonUtils.To_String(mp.get("Zzmachineprice")).replace(",","");
					mp.put("Zzquan",Zzquan);
					mp.put("Zzmachineprice",Zzprice);
					Map<String, Object> upNewMap = RfcDataUtil.getUpNewMap(mp);


					upNewMap.put("FLAG",competingList.get(i).get("Flag_jingpin"));
					postjppostInfo.add(upNewMap);
				}
			}
		}
		if (deleteCompetingList != null && deleteCompetingList.size() > 0) {
			for (int i = 0; i < deleteCompetingList.size(); i++) {
				Map<String, Object> upNewMap = RfcDataUtil.getUpNewMap(deleteCompetingList.get(i));
				upNewMap.put("FLAG",deleteCompetingList.get(i).get("Flag_jingpin"));
				postjppostInfo.add(upNewMap);
			}
		}
		return postjppostInfo;
	}

	// 事件登录
	public boolean onTouch(View v, MotionEvent event) {

		// Only the back button is handled. Returning false leaves the touch unconsumed, so the
		// view's normal handling still runs.
		if (v.getId() == R.id.backBtn) {
			CommonUtils.setBackOnTouch(btnBack, event, BussinessInfoActivity.this);

			return false;
		}
		return false;
	}

	protected void onActivityResult(int requstCode, int resultCode, Intent data) {
		// Applies picker results by request code, and ignores a null data intent. Row-level cases
		// rely on the "position" extra to find the row in productList or competingList. Header
		// cases update a text view and usually set isChanged.
		super.onActivityResult(requstCode, resultCode, data);

		if (data != null) {
			// 明细行番号を取得する
			int position = data.getIntExtra("position", -1);
			Map<String, Object> vMap = new HashMap<String, Object>();
			// 新規明細
			Map<String, Object> mp = new HashMap<String, Object>();
			switch (requstCode) {
				case 102:
					//联系人选择
					contact_editText.setTag(CommonUtils.To_String(data.getStringExtra("BpNumber")));
					contact_editText.setText(CommonUtils.To_String(data.getStringExtra("PartnerName")));
					basicInfoMap.put("ContactSmtpAddr",CommonUtils.To_String(data.getStringExtra("email")));
					break;
				case CommonConstant.BUSSINESS_SOURCE:// 线索来源
					isChanged = true;
					txtEditSource.setTag(CommonUtils.To_String(data
							.getStringExtra("code")));
					txtEditSource.setText(CommonUtils.To_String(data
							.getStringExtra("name")));
					break;
				case CommonConstant.BUSSINESS_PROVINCE:// 省份
					isChanged = true;
					txtEditProvince.setTag(CommonUtils.To_String(data
							.getStringExtra("code")));
					txtEditProvince.setText(CommonUtils.To_String(data
							.getStringExtra("name")));
					// Picking a province clears the city, since the city picker is filtered by the
					// province code stored in the tag.
					txtEditCity.setText("");
					break;
				case CommonConstant.BUSSINESS_CITY:// 城市
					isChanged = true;

					txtEditCity.setText(CommonUtils.To_String(data
							.getStringExtra("name")));
					break;
				case CommonConstant.BUSSINESS_PRODUCT_NAME:// 商品
					Map<String, Object> returnMap = (Map<String, Object>) data
							.getSerializableExtra("productMap");
					Map<String, Object> vItem = productList.get(position);
					vItem.put("Description",
							CommonUtils.To_String(returnMap.get("ProductDesc")));
					vItem.put("Zzproductxh",
							CommonUtils.To_String(returnMap.get("Cpxh")));
					vItem.put("ProductId",
							CommonUtils.To_String(returnMap.get("ProductId")));

					// An edited row becomes "U" unless it is a new "I" row, which must stay an
					// insert. A loaded row "0" turns "U", while a row added in this session stays
					// "I". The same rule repeats in each row case below.
					if (!"I".equals(CommonUtils.To_String(vItem.get("Flag_item")))) {
						vItem.put("Flag_item", "U");
					}
					productList.set(position, vItem);
					productAdapter.notifyDataSetChanged();
					break;
				case CommonConstant.BUSSINESS_PAY_METHOD:// 付款方式
					Map<String, Object> vMap1 = productList.get(position);
					vMap1.put("Zzpaymenttype4",
							CommonUtils.To_String(data.getStringExtra("code")));
					vMap1.put("Zzpaymenttype4_desc",
							CommonUtils.To_String(data.getStringExtra("name")));
					if (!"I".equals(CommonUtils.To_String(vMap1.get("Flag_item")))) {
						vMap1.put("Flag_item", "U");
					}
					productList.set(position, vMap1);
					productAdapter.notifyDataSetChanged();
					break;
				case CommonConstant.BUSSINESS_COMPETING_BRAND:// 竞争品牌
					// The competitor cases read position again from the same extra before indexing
					// competingList.
					position = data.getIntExtra("position", -1);
					String Zzjpbrand = CommonUtils.To_String(data
							.getStringExtra("code"));
					String Zzjpbrand_desc = CommonUtils.To_String(data
							.getStringExtra("name"));
					vMap = competingList.get(position);
					vMap.put("Zzjpbrand", Zzjpbrand);
					vMap.put("Zzjpbrand_desc", Zzjpbrand_desc);
					if (!"I".equals(CommonUtils.To_String(vMap.get("Flag_jingpin")))) {
						vMap.put("Flag_jingpin", "U");
					}
					competingList.set(position, vMap);
					competingAdapter.notifyDataSetChanged();
					break;
				case CommonConstant.BUSSINESS_COMPETING_PAY_METHOD:// 竞合商品付款方式
					Map<String, Object> vMap2 = competingList.get(position);
					vMap2.put("Zzpaymentype", CommonUtils.To_String(data
							.getStringExtra("code")));
					vMap2.put("Zzpaymentype_desc", CommonUtils.To_String(data
							.getStringExtra("name")));
					if (!"I".equals(CommonUtils.To_String(vMap2.get("Flag_jingpin")))) {
						vMap2.put("Flag_jingpin", "U");
					}
					competingList.set(position, vMap2);
					competingAdapter.notifyDataSetChanged();
					break;
				case CommonConstant.BUSSINESS_ADD_PRODUCT:// 新添加商品
					int numberInt = 0;
					if (productList != null) {
						// numberInt is the largest NumberInt plus 10. With rows 10 and 20 the new
						// row gets 30, and an empty list gives 10.
						numberInt = ReturnMaxNumber() + 10;
					}

					Map<String, Object> returnMap1 = (Map<String, Object>) data
							.getSerializableExtra("productMap");

					mp.put("Description",
							CommonUtils.To_String(returnMap1.get("ProductDesc")));
					mp.put("Zzproductxh",
							CommonUtils.To_String(returnMap1.get("Cpxh")));
					mp.put("ProductId",
							CommonUtils.To_String(returnMap1.get("ProductId")));
					mp.put("NumberInt", numberInt);
					mp.put("Flag_item", "I");// 新规项目标记

					productList.add(mp);
					productAdapter.notifyDataSetChanged();
					break;
				case CommonConstant.BUSSINESS_ADD_COMPETING:// 新添加竞品
					mp.put("Zzjpbrand",
							CommonUtils.To_String(data.getStringExtra("Zzjpbrand")));
					mp.put("Zzjpbrand_desc",
							CommonUtils.To_String(data.getStringExtra("Zzjpbrand_desc")));
					// ZzrefEquitemNo takes the "numberint" extra returned by
					// ChooseProductListActivity, which saw productList through the shared
					// preferences.
					mp.put("ZzrefEquitemNo", CommonUtils.To_String(data
							.getStringExtra("numberint")));
					mp.put("Flag_jingpin", "I");// 新规项目标记

					competingList.add(mp);
					competingAdapter.notifyDataSetChanged();
					break;
				case CommonConstant.BUSSINESS_COUNTRY:// 目的国
					isChanged = true;
					txtEditCountry.setTag(CommonUtils.To_String(data
							.getStringExtra("code")));
					txtEditCountry.setText(CommonUtils.To_String(data
							.getStringExtra("name")));
					break;
				case CommonConstant.BUSSINESS_PRODUCT_CURRENCY:// 商品币种
					Map<String, Object> vMap4 = productList.get(position);
					vMap4.put("Curr",
							CommonUtils.To_String(data.getStringExtra("code")));
					vMap4.put("Curr_desc", CommonUtils.To_String(data.getStringExtra("name")));
					if (!"I".equals(CommonUtils.To_String(vMap4.get("Flag_item")))) {
						vMap4.put("Flag_item", "U");
					}
					productList.set(position, vMap4);
					productAdapter.notifyDataSetChanged();
					break;
				case CommonConstant.BUSSINESS_PRODUCT_SHIPMENT_PORT:// 装运港
					Map<String, Object> vMap5 = productList.get(position);
					vMap5.put("Zzshiptogk",
							CommonUtils.To_String(data.getStringExtra("code")));
					vMap5.put("Zzshiptogk_desc",
							CommonUtils.To_String(data.getStringExtra("name")));
					if (!"I".equals(CommonUtils.To_String(vMap5.get("Flag_item")))) {
						vMap5.put("Flag_item", "U");
					}
					productList.set(position, vMap5);
					productAdapter.notifyDataSetChanged();
					break;
				case CommonConstant.BUSSINESS_PRODUCT_DESTINATION_PORT:// 卸货港
					Map<String, Object> vMap6 = productList.get(position);
					vMap6.put("Zzdestgk",
							CommonUtils.To_String(data.getStringExtra("code")));
					vMap6.put("Zzdestgk_desc",
							CommonUtils.To_String(data.getStringExtra("name")));
					if (!"I".equals(CommonUtils.To_String(vMap6.get("Flag_item")))) {
						vMap6.put("Flag_item", "U");
					}
					productList.set(position, vMap6);
					productAdapter.notifyDataSetChanged();
					break;
				case CommonConstant.BUSSINESS_PRODUCT_TRADE_TERM:// 贸易条件
					Map<String, Object> vMap7 = productList.get(position);
					vMap7.put("Zztradexy",
							CommonUtils.To_String(data.getStringExtra("code")));
					vMap7.put("Zztradexy_desc",
							CommonUtils.To_String(data.getStringExtra("name")));
					if (!"I".equals(CommonUtils.To_String(vMap7.get("Flag_item")))) {
						vMap7.put("Flag_item", "U");
					}
					productList.set(position, vMap7);
					productAdapter.notifyDataSetChanged();
					break;
				case CommonConstant.BUSSINESS_COMPETING_SUCCESS_REASON://成交理由
					position = data.getIntExtra("position", -1);
					String ZzdealReason = CommonUtils.To_String(data
							.getStringExtra("code"));
					String ZzdealReason_desc = CommonUtils.To_String(data
							.getStringExtra("name"));
					vMap = competingList.get(position);
					vMap.put("ZzdealReason", ZzdealReason);
					vMap.put("ZzdealReason_des", ZzdealReason_desc);
					if (!"I".equals(CommonUtils.To_String(vMap.get("Flag_jingpin")))) {
						vMap.put("Flag_jingpin", "U");
					}
					competingList.set(position, vMap);
					competingAdapter.notifyDataSetChanged();
					break;
				case CommonConstant.BUSSINESS_COMPETING_DEAL://是否成交
					position = data.getIntExtra("position", -1);
					String Zzifcj = CommonUtils.To_String(data
							.getStringExtra("code"));
					String Zzifcj_des = CommonUtils.To_String(data
							.getStringExtra("name"));
					vMap = competingList.get(position);
					vMap.put("Zzifcj", Zzifcj);
					vMap.put("Zzifcj_des", Zzifcj_des);
					if (!"I".equals(CommonUtils.To_String(vMap.get("Flag_jingpin")))) {
						vMap.put("Flag_jingpin", "U");
					}
					competingList.set(position, vMap);
					competingAdapter.notifyDataSetChanged();
					break;
				case CommonConstant.BUSSINESS_PRODUCT_SYB://商机明细事业部
					// A division pick updates ZzprodDivi and its text, the same pair that setView
					// fills from divisionList.
					Map<String, Object> vMap9 = productList.get(position);
					vMap9.put("ZzprodDivi",
							CommonUtils.To_String(data.getStringExtra("code")));
					vMap9.put("ZzprodDivi_desc",
							CommonUtils.To_String(data.getStringExtra("name")));
					if (!"I".equals(CommonUtils.To_String(vMap9.get("Flag_item")))) {
						vMap9.put("Flag_item", "U");
					}
					productList.set(position, vMap9);
					productAdapter.notifyDataSetChanged();
					break;
				// Codes 20 and 21 match the region and division pickers that onClick opens with
				// startActivityForResult. The text holds the name and the tag holds the code.
				case 20://区域层级
					isChanged = true;
					txtregion.setText(CommonUtils.To_String(data
							.getStringExtra("name")));
					txtregion.setTag(CommonUtils.To_String(data
							.getStringExtra("code")));
					break;
				case 21://事业部
					isChanged = true;
					txtsyb.setText(CommonUtils.To_String(data
							.getStringExtra("name")));
					txtsyb.setTag(CommonUtils.To_String(data
							.getStringExtra("code")));
					break;
			}


		}
	}

	//点击事件监听
	public void onClick(View v) {
		// vBundle is shared by the cases that pass their extras as a bundle.
		Bundle vBundle = new Bundle();

		switch (v.getId()) {
			case R.id.editRecord:
				// The editRecord and txtrecord cases both open RNActivity on "communication" for
				// this opportunity and its ProcessType; they differ only in shouldEdit.
				Intent intent0 = new Intent();
				vBundle.putString("url", "communication");// 该活动的功能
				vBundle.putString("OBJECT_ID", strObjectId);
				vBundle.putString("PROCESS_TYPE", CommonUtils.To_String(basicInfoMap.get("ProcessType")));
				vBundle.putBoolean("shouldEdit", true);
				intent0.putExtras(vBundle);
				intent0.setClass(context, RNActivity.class);
				startActivity(intent0);
				break;
			case R.id.contact_click_imageView:
				isChanged = true;
				//所属客户
				String strContacts = CommonUtils.To_String(editCustomerName.getTag());
				// The contact picker needs the customer number kept as editCustomerName's tag.
				// While that tag is empty, a toast asks the user to choose a customer instead.
				if(strContacts.length() == 0){
					ToastTool.showShortBigToast(context,
							getString(R.string.xuanzekehu));
					return;
				}
				Intent intent = new Intent();
				intent.setClass(this, CustomerContactsListActivity.class);
				//联系人一览
				intent.putExtra("bpNumber", strContacts);
				intent.putExtra("BpType", strBpType);
				startActivityForResult(intent, 102);
				break;
			case R.id.txtrecord:
				Intent intent2 = new Intent();
				vBundle.putString("url", "communication");// 该活动的功能
				vBundle.putString("OBJECT_ID", strObjectId);
				vBundle.putString("PROCESS_TYPE", CommonUtils.To_String(basicInfoMap.get("ProcessType")));
				vBundle.putBoolean("shouldEdit", false);
				intent2.putExtras(vBundle);
				intent2.setClass(context, RNActivity.class);
				startActivity(intent2);
				break;
			case R.id.btnBaseInfo:
				// On a tab switch, the selected state moves to this button, and isPageEdit decides
				// whether the edit or the view panel is shown. The products and competitor panels
				// are hidden.
				btnFlag = BTN_BASICINFO;
				btnBaseInfo.setSelected(true);
				btnProductInfo.setSelected(false);
				btnCompetingInfo.setSelected(false);
				btnBusinessSummary.setSelected(false);

				// 页面展示、编辑切换
				if (isPageEdit) {
					viewBasicInfoEdit.setVisibility(View.VISIBLE);
					viewBussinessSummaryEdit.setVisibility(View.GONE);
				} else {
					viewBasicInfoView.setVisibility(View.VISIBLE);
					viewBussinessSummaryView.setVisibility(View.GONE);
				}
				viewProductsInfoView.setVisibility(View.GONE);
				viewCompetingInfoView.setVisibility(View.GONE);

				// Sales is recomputed as the sum of quantity × unit price, dropping commas and any
				// fractional part of the price. For example, rows (2, "1,500.75") and (1, "300")
				// give 2×1500 + 1×300 = 3300, shown through fmtMicrometer. A total of 0 leaves the
				// current sales text.
				long Quantity = 0;
				long NetValueMan = 0;
				long iProductMoney = 0;
				//合计计算：遍历所有商品明细，累加数量×单价
				for (int i = 0; i < productList.size(); i++) {
					Map<String, Object> itemMap = productList.get(i);
					String qua = CommonUtils.To_String(itemMap.get("Quantity"));//商品数量
					Quantity = !qua.equals("") ? Long.valueOf(qua.replace(",","")) : 0;

					//去掉小数部分和显示用的逗号
					String money = CommonUtils.To_String(itemMap.get("NetValueMan"));//商品单价
					if (!money.equals(""))
					{
						if (money.contains(".")) {
							money = money.substring(0,money.indexOf("."));
						}
						NetValueMan = Long.valueOf(money.replace(",",""));
					}else {
						NetValueMan = 0;
                    }

					//每次计算费用加在iProductMoney上
					iProductMoney += Quantity * NetValueMan;
				}//for

				//如果iProductMoney!= 0，则设置销售额
				if(iProductMoney != 0){
					editSales.setText(CommonUtils.fmtMicrometer(iProductMoney));
				}

				break;
			case R.id.btnProductInfo:
				// The other tabs follow the same pattern; btnFlag records which tab is active for
				// the long-press delete handler.
				btnFlag = BTN_PRODUCTINFO;
				btnBaseInfo.setSelected(false);
				btnProductInfo.setSelected(true);
				btnCompetingInfo.setSelected(false);
				btnBusinessSummary.setSelected(false);
				if (isPageEdit) {
					viewBasicInfoEdit.setVisibility(View.GONE);
					viewBussinessSummaryEdit.setVisibility(View.GONE);
				} else {
					viewBasicInfoView.setVisibility(View.GONE);
					viewBussinessSummaryView.setVisibility(View.GONE);
				}
				viewProductsInfoView.setVisibility(View.VISIBLE);
				viewCompetingInfoView.setVisibility(View.GONE);
				break;
			case R.id.btnCompetingInfo:
				btnFlag = BTN_COMPETINGINFO;
				btnBaseInfo.setSelected(false);
				btnProductInfo.setSelected(false);
				btnCompetingInfo.setSelected(true);
				btnBusinessSummary.setSelected(false);
				if (isPageEdit) {
					viewBasicInfoEdit.setVisibility(View.GONE);
					viewBussinessSummaryEdit.setVisibility(View.GONE);
				} else {
					viewBasicInfoView.setVisibility(View.GONE);
					viewBussinessSummaryView.setVisibility(View.GONE);
				}
				viewProductsInfoView.setVisibility(View.GONE);
				viewCompetingInfoView.setVisibility(View.VISIBLE);
				break;
			case R.id.btnBusinessSummary:
				btnFlag = BTN_SUMMARY;
				btnBaseInfo.setSelected(false);
				btnProductInfo.setSelected(false);
				btnCompetingInfo.setSelected(false);
				btnBusinessSummary.setSelected(true);
				if (isPageEdit) {
					viewBasicInfoEdit.setVisibility(View.GONE);
					viewBussinessSummaryEdit.setVisibility(View.VISIBLE);
				} else {
					viewBasicInfoView.setVisibility(View.GONE);
					viewBussinessSummaryView.setVisibility(View.VISIBLE);
				}
				viewProductsInfoView.setVisibility(View.GONE);
				viewCompetingInfoView.setVisibility(View.GONE);
				break;
			case R.id.layoutSource:// 来源
				Intent sourceIntent = new Intent();
				sourceIntent.setClass(context, ArrayDictActivity.class);
				sourceIntent.putExtra("type", "clue_source");
				sourceIntent.putExtra("title", R.string.shangjilaiyuan);
				startActivityForResult(sourceIntent, CommonConstant.BUSSINESS_SOURCE);
				break;
			case R.id.layoutProvince:// 省份
				Intent proviceIntent = new Intent();
				proviceIntent.setClass(context, ArrayDictActivity.class);
				proviceIntent.putExtra("type", "province");
				proviceIntent.putExtra("title", R.string.xuanzeshengfen);
				startActivityForResult(proviceIntent, CommonConstant.BUSSINESS_PROVINCE);
				break;
			// The province tag is written only by the province picker result, so a province must
			// be picked on this screen before the city picker opens.
			case R.id.layoutCity:// 城市
				// 先进行是否选择了省份的判断
				if (CommonUtils.To_String(txtEditProvince.getTag()).length() == 0) {
					ToastTool.showLongBigToast(context,
							getString(R.string.qingxianxuanzeshengfen));

					return;
				}
				Intent cityIntent = new Intent();
				cityIntent.setClass(context, ArrayDictActivity.class);
				cityIntent.putExtra("type", "city");
				cityIntent.putExtra("title", R.string.xuanzechengshi);
				cityIntent.putExtra("parentCode",
						CommonUtils.To_String(txtEditProvince.getTag()));
				startActivityForResult(cityIntent, CommonConstant.BUSSINESS_CITY);
				break;
			case R.id.layoutBuyDate:// 预计购买日期
				// The date rows mark the page changed before the date dialog opens, whether or not
				// a new date is chosen.
				isChanged = true;
				CommonUtils.setTextViewDate(context, txtEditBuyDate);
				break;
			case R.id.layoutcloseDate://关闭日
				isChanged = true;
				CommonUtils.setTextViewDate(context, txtEditcloseDate);
				break;
			case R.id.layoutSendDate:// 预计发货日
				isChanged = true;
				CommonUtils.setTextViewDate(context, txtEditSendDate);
				break;
			case R.id.layoutDeliveryDate://网货预计交货日
				isChanged = true;
				CommonUtils.setTextViewDate(context, txtEditDeliveryDate);
				break;

			case R.id.btnAddProduct:
				Intent intent1 = new Intent();
				intent1.setClass(context, BusinessProductListActivity.class);
				// The product picker receives the opportunity's SalesOrg.
				intent1.putExtra("SalesOrg",CommonUtils.To_String(basicInfoMap.get("SalesOrg")));
				startActivityForResult(intent1, CommonConstant.BUSSINESS_ADD_PRODUCT);
				break;
			case R.id.layoutCountry:
				Intent intent5 = new Intent();
				intent5.setClass(context, ArrayDictActivity.class);
				intent5.putExtra("type", "item_destcountry");
				intent5.putExtra("title", R.string.xuanzeguojia);
				startActivityForResult(intent5, CommonConstant.BUSSINESS_COUNTRY);
				break;

			case R.id.btnAddCompeting://竞品按钮
				Gson gson = new Gson();
				// The list is written with commit(), which finishes before the next lines start
				// ChooseProductListActivity.
				shared_product_list.edit()
						.putString("productchooselist", gson.toJson(productList))
						.commit();
				Intent intent3 = new Intent();
				intent3.setClass(context, ChooseProductListActivity.class);
				intent3.putExtra("type", "competitor_brand");
				intent3.putExtra("title", R.string.pinpai);
				startActivityForResult(intent3, CommonConstant.BUSSINESS_ADD_COMPETING);
				break;
			// strThreadFlag switches to "upload" before validation, so the reply of this save
			// takes the result branch of updateResultsInUi.
			case R.id.btnSubmit:
				// 输入チェック
				strThreadFlag = "upload";
				// 预算必须填写
				if ("".equals(CommonUtils.To_String(editBuyBudget.getText()))) {
					ToastTool.showShortBigToast(context,
							getString(R.string.goumaiyusuan) + getString(R.string.shujubudeweikong));
					return;
				}
				// This close-reason key drives the empty-version checks below. Z10, Z11, Z3, Z6,
				// Z7 or Z8 requires at least one competitor row, each with brand, model, quantity
				// and price filled. Any other reason requires the address field instead.
				String strCloseReason = CommonUtils.getDropKey(
						CommonUtils.To_String(spCloseReason.getSelectedItem()),
						closeReasonCloseList);
				
				LogTool.d("strCloseReason#####  " + strCloseReason + "   size " + competingList.size());
				if("".equals(app.getVersionType())){
				// 商机描述验证非空必须
				if ("".equals(CommonUtils.To_String(editBussinessDesc.getText()))) {
					ToastTool.showShortBigToast(context,
							getString(R.string.shangjimiaoshu) + getString(R.string.shujubudeweikong));
					return;
				}
				if ("Z10".equals(strCloseReason) || "Z11".equals(strCloseReason)
						|| "Z3".equals(strCloseReason)
						|| "Z6".equals(strCloseReason)
						|| "Z7".equals(strCloseReason)
						|| "Z8".equals(strCloseReason)) {
					if (competingList.size() < 1) {
						ToastTool
								.showShortBigToast(
										context,
										getString(R.string.jingpin)
												+ getString(R.string.shujubudeweikong));
						return;
					} else {
						// Rows are checked in order, and the first missing brand text, model,
						// quantity or price stops the submit with its own toast.
						for (int i = 0; i < competingList.size(); i++) {
							if ("".equals(CommonUtils
									.To_String(competingList.get(i).get(
											"Zzjpbrand_desc")))) {
								ToastTool
										.showShortBigToast(
												context,
												getString(R.string.jingpin)
														+ getString(R.string.pinpai)
														+ getString(R.string.shujubudeweikong));
								return;
							}
							if ("".equals(CommonUtils.To_String(competingList
									.get(i).get("Zzcpxh")))) {
								ToastTool
										.showShortBigToast(
												context,
												getString(R.string.jingpin)
														+ getString(R.string.chanpinxinghao)
														+ getString(R.string.shujubudeweikong));
								return;
							}
							if ("".equals(CommonUtils.To_String(competingList
									.get(i).get("Zzquan")))) {
								ToastTool
										.showShortBigToast(
												context,
												getString(R.string.jingpin)
														+ getString(R.string.shuliang)
														+ getString(R.string.shujubudeweikong));
								return;
							}
							if ("".equals(CommonUtils.To_String(competingList
									.get(i).get("Zzmachineprice")))) {
								ToastTool
										.showShortBigToast(
												context,
												getString(R.string.jingpin)
														+ getString(R.string.danjia)
														+ getString(R.string.shujubudeweikong));
								return;
							}
						}
					}
				}
				else {
					// 施工地址验证必填
					if ("".equals(CommonUtils.To_String((editAddress.getText())))) {
						ToastTool.showShortBigToast(context,getString(R.string.business_shigongdizhi)
								+ " " + getString(R.string.shujubudeweikong));
						return;
					}
				}
			}
				// A non-empty version type requires contact, region and country. Each failed check
				// returns with a toast before the wait dialog opens.
				if (!"".equals(app.getVersionType())) {
					if ("".equals(CommonUtils.To_String((contact_editText.getText())))){
						ToastTool.showShortBigToast(context,getString(R.string.lianxiren)
								+ " " + getString(R.string.shujubudeweikong));
						return;
					}
					if("".equals(CommonUtils.To_String((txtregion.getText())))) {
						ToastTool.showShortBigToast(context, getString(R.string.daqu)
								+ " " + getString(R.string.shujubudeweikong));
						return;
					}
					if("".equals(CommonUtils.To_String((txtEditCountry.getText())))){
						ToastTool.showShortBigToast(context, getString(R.string.guojia) + " " + getString(R.string.shujubudeweikong));
						return;
				}
			}
				// The save runs on UpdateThread, and its reply reaches updateResultsInUi through
				// request 1.
				WaitTool.showDialog(context, null, BussinessInfoActivity.this);
				new Thread(new UpdateThread()).start();

				break;
			case R.id.layoutregion://层级展示区域选中
				Intent areaintent = new Intent() ;
				areaintent.setClass(context,ArrayDictActivity.class);
				areaintent.putExtra("type","item_buarea");
				areaintent.putExtra("title",R.string.suoshudaqu);
				startActivityForResult(areaintent, 20);
				break;
			case R.id.layoutsyb://事业部
				Intent intent6 = new Intent() ;
				intent6.setClass(context,ArrayDictActivity.class);
				intent6.putExtra("type","item_division");
				intent6.putExtra("title",R.string.shiyebu);
				startActivityForResult(intent6, 21);
				break;
			case R.id.txtCustomerName:/*查看界面-客户*/
				bpType = strBpType ;
				strBpType = CommonUtils.To_String(basicInfoMap.get("CustomerId"));
				String bpNumber1 = CommonUtils.To_String(basicInfoMap.get("CustomerId"));
				// Opens the customer screen for the loaded CustomerId.
				Intent customerIntent = new Intent();
				customerIntent.setClass(context, CustomerInfoActivity.class);
				customerIntent.putExtra("bpType", bpType);//客户类型
				customerIntent.putExtra("bpNumber", bpNumber1);//客户编号
				startActivity(customerIntent);

				break;
			case R.id.editCustomerName://编辑页面-客户
				bpType = strBpType ;
				String bpNumber2 = CommonUtils.To_String(basicInfoMap.get("CustomerId"));
				Intent customerEditIntent = new Intent();
				customerEditIntent.setClass(context, CustomerInfoActivity.class);
				customerEditIntent.putExtra("bpType", bpType);
				customerEditIntent.putExtra("bpNumber", bpNumber2);
				startActivity(customerEditIntent);

				break;
			//电话点击
			case R.id.telImage:
				// 客户电话
				ActivityStartUtils.callPhone(BussinessInfoActivity.this,
						CommonUtils.To_String(editPhone.getText()).trim());
				break;
			case R.id.dateBtn:
				// The "+" header button starts a visit with this opportunity as its preceding
				// document: PreobjId is strObjectId and PreProcess is the ProcessType.
				Intent intent10 = new Intent();
				intent10.setClass(context, VisitCreateActivity.class);
				Bundle visitmap = new Bundle();
				visitmap.putString("Description",CommonUtils.To_String(basicInfoMap.get("Description")));
				visitmap.putString("Kunnr",CommonUtils.To_String(basicInfoMap.get("CustomerId")));
				visitmap.putString("CustomerName",CommonUtils.To_String(basicInfoMap.get("CustomerName")));
				//电话号码
				visitmap.putString("ContactTel",CommonUtils.To_String(basicInfoMap.get("ContactTel")));
				//前导单据
				visitmap.putString("PreobjId",strObjectId);
				visitmap.putString("PreProcess",CommonUtils.To_String(basicInfoMap.get("ProcessType")));
				intent10.putExtras(visitmap);
				startActivity(intent10);
				break;

			// 新建拜访
			case R.id.btnCreateVisitbasic:
			case R.id.btnCreateVisitsummary:
				Intent intent4 = new Intent();
				// Both visit buttons open VisitCreateActivity with customer, contact and
				// opportunity fields. Zzland1 is turned into a key through countryList, which is
				// loaded only for a non-empty version type, the only mode that shows these
				// buttons.
				Intent intent12 = new Intent(context,VisitCreateActivity.class);
				Bundle bun4 = new Bundle();
				intent12.putExtras(bun4);
				intent12.putExtra("Custno",CommonUtils.To_String(basicInfoMap.get("CustomerId")));
				intent12.putExtra("Custnm",CommonUtils.To_String(basicInfoMap.get("CustomerName")));
				intent12.putExtra("ContactPersonDesc",CommonUtils.To_String(basicInfoMap.get("ContactName"))); //联系人
				intent12.putExtra("ContactPerson",CommonUtils.To_String(basicInfoMap.get("ContactBp"))); //联系人
				intent12.putExtra("ContactTelNumber",CommonUtils.To_String(basicInfoMap.get("ContactTel")));//联系人电话
				intent12.putExtra("CustTelNumber",CommonUtils.To_String(basicInfoMap.get("CustTel")));//客户电话
				intent12.putExtra("ClueID",strObjectId);//商机Id
				intent12.putExtra("ContactEmail",CommonUtils.To_String(basicInfoMap.get("ContactSmtpAddr"))); //联系人邮箱
				intent12.putExtra("VisitDescription","");//拜访描述

				intent12.putExtra("Source","");//来源
				intent12.putExtra("Country",CommonUtils.To_String(basicInfoMap.get("Country")));
				intent12.putExtra("Zzland1",CommonUtils.getDropKey(CommonUtils.To_String(basicInfoMap.get("Zzland1")),countryList));
				intent12.putExtra("Region",CommonUtils.To_String(basicInfoMap.get("Zzregion")));
				startActivity(intent12);
				break;

		}
	}

	private void getData(){
		// Builds {IS_INPUT: {USERNAME, FLAG_F, LANGU, BP_NUMBER}} and posts it as request 2;
		// getNewRfcData stores the customer detail in dataList.
		Map<String, Object> postParam = new HashMap<String, Object>();
		// 基本参数
		Map<String, Object> isbase = new HashMap<String, Object>();
		isbase.put("USERNAME", SanyCrmApplication.getInstance().getCurrentUserId());//用户ID
		isbase.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());//版本识别
		isbase.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		isbase.put("BP_NUMBER", bpNumber);
		postParam.put("IS_INPUT", isbase);

		String strJson = new Gson().toJson(postParam);

		postRfcData(
				2,
				"ZFM_R_MOB_ACCOUNT_DETAIL",
				strJson, 0, 0);
	}
	// 客户详细加载线程
	class QueryThread1 implements Runnable {
		public void run() {
			// Runs getData off the UI thread; the reply arrives in getNewRfcData's request-2
			// branch.
			getData();
		}
	}
	// 等待对话框取消时的处理
	public void waitDialogCanced() {

	}

	// 回顾画面处理
	public void activityFinish() {
		// Returns RESULT_OK with the intent that launched this screen, then closes the screen.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	// 明细列表长点击处理
	public void onProductItemLongClick(final int position) {
		// Shows a one-item delete sheet whose handler acts on the tab recorded in btnFlag. On the
		// products tab, the row is flagged "D", added to deleteProductList and removed. On the
		// competitor tab, a new map holding RecordId, the opportunity ids, IvUpdateIndicator C and
		// Flag_jingpin "D" goes to deleteCompetingList, and the row is removed. On other tabs
		// nothing happens.
		new ActionSheetDialog(context)
				.builder()
				.setCancelable(false)
				.addSheetItem(getString(R.string.shanchu),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
							if(btnFlag == BTN_PRODUCTINFO) {
								// 删除商品明细
								Map<String, Object> mp = productList
										.get(position);
								LogTool.d("position  " + position);
								LogTool.d("mp  " + mp.toString());
								mp.put("Flag_item", "D");
								deleteProductList.add(mp);// 删除リストに追加する
								productList.remove(position);

								productAdapter.notifyDataSetInvalidated();

								productAdapter.notifyDataSetChanged();
							}else if(btnFlag == BTN_COMPETINGINFO) {
							// 删除竞品明细
							if(deleteCompetingList == null){
								deleteCompetingList = new ArrayList<Map<String,Object>>();
							}
							Map<String, Object> dMap = new HashMap<String, Object>();
							String recordId= CommonUtils.To_String(competingList.get(position).get("RecordId"));
							dMap.put("User"				,app.getCurrentUserId());              // 用户ID
							dMap.put("Langu"			,app.getLanguageType());               // 中文/英文识别
							dMap.put("FlagF"			,app.getVersionType());                // 版本识别
							dMap.put("ObjectId"			,strObjectId);                            // 商机Id
							dMap.put("IvObjectId"		,strObjectId);                            // 商机Id
							dMap.put("IvCompletionFlag"	,"");
							dMap.put("IvUpdateIndicator",	"C");
							dMap.put("RecordId"			,recordId);
							dMap.put("Flag_jingpin"				,"D");
							deleteCompetingList.add(dMap);
							competingList.remove(position);
							competingAdapter.notifyDataSetChanged();
						}
						}
				}).show();
	}

	// 竞品列表长点击处理
	public void onCompetitorItemLongClick(int position) {
	}

	// 选择的下拉框的处理状态值
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
		// Each case compares the newly selected entry with basicInfoMap and sets isChanged when
		// they differ; the rules differ per spinner.
		switch (parent.getId()) {
			case R.id.spEditBussinessStatus://状态
				if (!CommonUtils.To_String(basicInfoMap.get("Status")).equals(
						statusList.get(position).getStrDomva()))
				{
					isChanged = true;
				}
				if("".equals(app.getVersionType())) {
					// For an empty version type, WINN shows the success reasons and CLSE the close
					// reasons as plain strings with matching titles, and any other status hides
					// the reason row. The non-empty mode uses YS03 with YCODE1 reasons and YS05
					// with YCODE2 reasons, and also shows the closing-date row.
					if ("WINN".equals(CommonUtils.getDropKey(
							CommonUtils.To_String(spEditBussinessStatus
									.getSelectedItem()), statusList))) {
						layoutCloseReason.setVisibility(View.VISIBLE);
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_type, closeReasonSuccessValueList);
						spCloseReason.setAdapter(adapter);
						txtCloseTitle.setText(getString(R.string.chenggongyuanyin));
					} else if ("CLSE".equals(CommonUtils.getDropKey(
							CommonUtils.To_String(spEditBussinessStatus
									.getSelectedItem()), statusList))) {
						layoutCloseReason.setVisibility(View.VISIBLE);
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_type, closeReasonCloseValueList);
						spCloseReason.setAdapter(adapter);
						txtCloseTitle.setText(getString(R.string.guanbiyuanyin));
					} else {
						layoutCloseReason.setVisibility(View.GONE);
					}
				}else{
					if ("YS03".equals(CommonUtils.getDropKey(
							CommonUtils.To_String(spEditBussinessStatus
									.getSelectedItem()), statusList))) {
						layoutCloseReason.setVisibility(View.VISIBLE);
						layoutEnBussinessclosedate.setVisibility(View.VISIBLE);
						initSpinnerKeyControl(context, spCloseReason,
								closeReasonCloseENList, "");
					}
					else if("YS05".equals(CommonUtils.getDropKey(
							CommonUtils.To_String(spEditBussinessStatus
									.getSelectedItem()), statusList))){
						layoutCloseReason.setVisibility(View.VISIBLE);
						layoutEnBussinessclosedate.setVisibility(View.VISIBLE);
						initSpinnerKeyControl(context, spCloseReason,
								closeReasonFailList, "");
					}
					else{
						layoutCloseReason.setVisibility(View.GONE);
						layoutEnBussinessclosedate.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.spEditCurrency:                                           //币种
				// Compared by text, since Zzfld0000wv holds the currency text after getNewRfcData
				// in the non-empty mode.
				if(!CommonUtils.To_String(basicInfoMap.get("Zzfld0000wv")).equals(waersList.get(position).getStrDtext()))
				{
					isChanged = true;
				}
				break;
			case R.id.spSuccessRatio: //成功概率
				try {
					int strRatio = Integer.valueOf(CommonUtils.To_String(spSuccessRatio.getSelectedItem())) ;
					// An empty or non-numeric selected ratio throws above. The catch below then
					// skips both the change flag and the stage update.
					if(CommonUtils.To_Int(CommonUtils.To_String(basicInfoMap.get("Probability"))) != strRatio) {
						isChanged = true;
					}

					// 按成交意向设置商机阶段
					switch (strRatio){
						// The ratio picks a stage entry by index: 20 gives stageList[0], 40 gives
						// [1] and 60 gives [2]. 80 falls through into the 100 case, so both give
						// [3]. Other ratios leave the stage text unchanged.
						case 20:
							editBussinessStage.setText(stageList.get(0).getStrDtext());
							break;
						case 40:
							editBussinessStage.setText(stageList.get(1).getStrDtext());
							break;
						case 60:
							editBussinessStage.setText(stageList.get(2).getStrDtext());
							break;
						case 80:
							editBussinessStage.setText(stageList.get(3).getStrDtext());
						case 100:
							editBussinessStage.setText(stageList.get(3).getStrDtext());
							break;
						default:
							break;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.spCloseReason: //关闭理由
				// Any selection reported for this spinner marks the page changed, including one
				// that follows a newly set adapter.
				isChanged = true;
				break;

			case R.id.spGroup://分组
				if(!CommonUtils.To_String(basicInfoMap.get("Type")).equals(GroupList.get(position).getStrDtext())){
					isChanged = true;
				}
				break;
			case R.id.spPaymethod://支付方式
				if(!CommonUtils.To_String(basicInfoMap.get("Zzpaymenttype4")).equals(payList.get(position).getStrDtext())){
					isChanged = true;
				}
				break;
			case R.id.spEditBussinessProcess://商机流程
				// For an empty version type, the process spinner is locked and given the read-only
				// background when the stored ZzsptStat is neither empty nor B.
				if("".equals(app.getVersionType())){
					if(!CommonUtils.To_String(basicInfoMap.get("ZzsptStat")).equals("")&&
							!CommonUtils.To_String(basicInfoMap.get("ZzsptStat")).equals("B")){
						spEditBussinessProcess.setClickable(false);
						spEditBussinessProcess.setEnabled(false);
						LinearLayout headten = findViewById(R.id.layoutProcess);
						headten.setBackgroundResource(R.drawable.background_read_corners) ;
					}
				}
				if(!CommonUtils.To_String(basicInfoMap.get("ZzsptStat")).equals(buinessprocessList.get(position).getStrDomva()))
				{
					isChanged = true;
				}
				if(position < stageList.size() && !CommonUtils.To_String(basicInfoMap.get("CurrPhase")).equals(stageList.get(position).getStrDtext()))
				{
					isChanged = true;
				}
				break;
			case R.id.spPurchasing://采购类型
				if(!CommonUtils.To_String(basicInfoMap.get("ZzpurchaseType")).equals(PurchasingTypeList.get(position).getStrDtext())){
					isChanged = true;
				}
				break;
			case R.id.spEditBussinessStage://商机阶段
				if(!CommonUtils.To_String(basicInfoMap.get("CurrPhase")).equals(stageList.get(position).getStrDtext()))
				{
					isChanged = true;
				}
				break;
		}

	}
	// 未选中时无处理
	public void onNothingSelected(AdapterView<?> parent) {
	}


	/**
	 * 客户详细信息键名转换处理
	 */
	private Map<String, Object> getNewMap(Map<String, Object> map, Map<String, Object> ODataList) {
		// Copies the customer fields from the reply's upper-case keys into map under the names
		// used here; a null ODataList returns map unchanged. BP_NUMBER is copied twice, as
		// BpNumber_acc and BpNumber_input.
		if(ODataList != null){
			map.put("AccNoval",ODataList.get("ACC_NOVAL"));
			map.put("Accountgrade",ODataList.get("ACCOUNTGRADE"));
			map.put("Accountgrade1",ODataList.get("ACCOUNTGRADE1"));
			map.put("Accountgrade2",ODataList.get("ACCOUNTGRADE2"));
			map.put("Accountgradet",ODataList.get("ACCOUNTGRADET"));
			map.put("Accountgradet1",ODataList.get("ACCOUNTGRADET1"));
			map.put("Accountgradet2",ODataList.get("ACCOUNTGRADET2"));
			map.put("Accounttype",ODataList.get("ACCOUNTTYPE"));
			map.put("Accounttypet",ODataList.get("ACCOUNTTYPET"));
			map.put("Address",ODataList.get("ADDRESS"));
			map.put("Agent",ODataList.get("AGENT"));
			map.put("Birthdate",ODataList.get("BIRTHDATE"));
			map.put("Birthpl",ODataList.get("BIRTHPL"));
			map.put("Busstate",ODataList.get("BUSSTATE"));
			map.put("Busstatet",ODataList.get("BUSSTATET"));
			map.put("City",ODataList.get("CITY"));
			map.put("CompAtt",ODataList.get("COMP_ATT"));
			map.put("CompAttt",ODataList.get("COMP_ATTT"));
			map.put("Country",ODataList.get("COUNTRY"));
			map.put("Createby",ODataList.get("CREATEBY"));
			map.put("Creditrate",ODataList.get("CREDITRATE"));
			map.put("Creditratet",ODataList.get("CREDITRATET"));
			map.put("CummuType",ODataList.get("CUMMU_TYPE"));
			map.put("CummuTypet",ODataList.get("CUMMU_TYPET"));
			map.put("Division",ODataList.get("DIVISION"));
			map.put("Education",ODataList.get("EDUCATION"));
			map.put("EvSubrc",ODataList.get("EV_SUBRC"));
			map.put("Facebookid",ODataList.get("FACEBOOKID"));
			map.put("Focuspoint",ODataList.get("FOCUSPOINT"));
			map.put("Importantdate",ODataList.get("IMPORTANTDATE"));
			map.put("InnerAcc",ODataList.get("INNER_ACC"));
			map.put("Langu",ODataList.get("LANGU"));
			map.put("MajorBus",ODataList.get("MAJOR_BUS"));
			map.put("MajorBusd",ODataList.get("MAJOR_BUSD"));
			map.put("MajorBust",ODataList.get("MAJOR_BUST"));
			map.put("Marriage",ODataList.get("MARRIAGE"));
			map.put("NameFirst",ODataList.get("NAME_FIRST"));
			map.put("OfficeAddr",ODataList.get("OFFICE_ADDR"));
			map.put("Personalid",ODataList.get("PERSONALID"));
			map.put("Postcode",ODataList.get("POSTCODE"));
			map.put("Region",ODataList.get("REGION"));
			map.put("Religious",ODataList.get("RELIGIOUS"));
			map.put("Response",ODataList.get("RESPONSE"));
			map.put("Servicerate",ODataList.get("SERVICERATE"));
			map.put("Serviceratet",ODataList.get("SERVICERATET"));
			map.put("Sex",ODataList.get("SEX"));
			map.put("Source",ODataList.get("SOURCE"));
			map.put("Sourcet",ODataList.get("SOURCET"));
			map.put("Stagement",ODataList.get("STAGEMENT"));
			map.put("Stagementt",ODataList.get("STAGEMENTT"));
			map.put("Status",ODataList.get("STATUS"));
			map.put("Statust",ODataList.get("STATUST"));
			map.put("Twitterid",ODataList.get("TWITTERID"));
			map.put("Wechatid",ODataList.get("WECHATID"));
			map.put("ZzaccoCate",ODataList.get("ZZACCO_CATE"));
			map.put("ZzaccoCatet",ODataList.get("ZZACCO_CATET"));
			map.put("Zzminzu",ODataList.get("ZZMINZU"));
			map.put("Zzregion",ODataList.get("ZZREGION"));
			map.put("Attribute1_acc",ODataList.get("ATTRIBUTE1"));
			map.put("Attribute2_acc",ODataList.get("ATTRIBUTE2"));
			map.put("Attribute3_acc",ODataList.get("ATTRIBUTE3"));
			map.put("Attribute4_acc",ODataList.get("ATTRIBUTE4"));
			map.put("BpNumber_acc",ODataList.get("BP_NUMBER"));
			map.put("Nationality_acc",ODataList.get("NATIONALITY"));
			map.put("PartnerName_acc",ODataList.get("PARTNER_NAME"));
			map.put("MobNumber_acc",ODataList.get("MOB_NUMBER"));
			map.put("TelNumber_acc",ODataList.get("TEL_NUMBER"));
			map.put("Children",ODataList.get("CHILDREN"));
			map.put("SmtpAddr_acc",ODataList.get("SMTP_ADDR"));
			map.put("BpNumber_input",ODataList.get("BP_NUMBER"));
		}
		return map;
	}


	// 商机基本信息查询线程
	class QueryThread implements Runnable {
		/**
		 * Runs getBaseInfo off the UI thread; onCreate starts it after showing the wait dialog.
		 */
		public void run() {
			getBaseInfo();
		}
	}

	// 更新基本信息
	class UpdateThread implements Runnable {
		/**
		 * Runs updateBasicInfo off the UI thread once the submit checks in onClick have passed.
		 */
		public void run() {
			updateBasicInfo();
		}
	}
}
