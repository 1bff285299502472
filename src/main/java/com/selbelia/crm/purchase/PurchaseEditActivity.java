/*
 * Lets the user edit an existing purchase request, identified by the strObjectId intent extra. The
 * user can change its header (country, shipping address, currency, sales organisation, payment
 * ratios, region, syb, status) and its product rows. Loading runs as one chain off the UI thread:
 * delivery addresses, then sales organisations, then the header read, then the item list. Each
 * step starts the next only when its return flag is 0; otherwise it posts mUpdateResults to show
 * the error. Results land in shared fields (returnFlag, strThreadFlag, the lists and
 * basicInfoMap), which updateResultsInUi reads on the handler, branching on strThreadFlag. Product
 * rows carry a Mode of "0", "I", "U" or "D", and submitData sends every row not marked "0" plus
 * the deleted rows, each merged with the current header fields, and closes the batch with a header
 * row flagged EndFlag "X".
 */
package com.selbelia.crm.purchase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.business.BusinessProductListActivity;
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
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.NoScrollListview;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/** 编辑采购明细 */
public class PurchaseEditActivity extends BastActivity implements View.OnTouchListener,View.OnClickListener,IWaitParent,IBusinessItemParent,TextWatcher {

	private Button btnBack,btnCreate,btnBasicInfo,btnProductInfo,btnAddProduct;
	private TextView txtShippingAddress,txtTitleContent,txtValidFrom,txtCurrency,txtSalesOrg,txtBalanceRatio,txtCountry;
	private TextView txtregion,txtsyb;
	private EditText editAdvancePaymentRatio,editPaymentPeriodofBalance,editEmployeeResponsible,editDistributionChannel,editDivision;
	private NoScrollListview listView;
	private LinearLayout layoutCountry,layoutCurrency,layoutShippingAddress,layoutSalesOrg,layoutValidFrom,syblayout;
	private LinearLayout layoutregion,layoutsyb;
	private View layoutBasicInfo,layoutProductInfo;
	private Spinner spStatus;
	private ArrayAdapter<String> statusArrayAdapter;
	/**
	 * Delivery addresses from the partner address query; updateResultsInUi reads each map's "Key"
	 * to match the stored AddrNr and its "Value" to build the picker list.
	 */
	private List<Map<String, Object>> addressList = new ArrayList<Map<String, Object>>();
	/**
	 * Display values of addressList in the same order, filled in updateResultsInUi; the picker
	 * prefixes each one with its index.
	 */
	private List<String> addressValueList = new ArrayList<String>();
	/**
	 * Local dictionary rows for classes YREGION and ZZDIVISION, used to turn the stored Zzregion
	 * and Zzsyb codes into display text.
	 */
	private List<DropData>   regionList= new ArrayList<DropData>();
	private List<DropData>   sybList= new ArrayList<DropData>();

	private Context context;

	/**
	 * Status dictionary rows loaded in initView; statusValueList holds their display text at the
	 * same indices, so one spinner position indexes both lists.
	 */
	private List<DropData> statusList = new ArrayList<DropData>();
	private List<String> statusValueList = new ArrayList<String>();

	private PurchaseEditProductInfoAdapter adapter;

	/**
	 * Rows backing the product adapter; each row's Mode decides whether and how submitData sends
	 * it.
	 */
	private List<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();
	/**
	 * Per-row responses from the batch submit, read for EvObjectId or Message.
	 */
	private List<Map<String,Object>> resultList = new ArrayList<Map<String,Object>>();
	/**
	 * Rows removed by long press, kept with Mode "D" so that submitData still sends them.
	 */
	private List<Map<String, Object>> deleteList = new ArrayList<Map<String, Object>>();
	/**
	 * Sales organisations; iSalesOrgIndex points into this list and supplies SalesOrg, DisChannel
	 * and Division on submit.
	 */
	private List<Map<String,Object>> salesOrgList=new ArrayList<Map<String,Object>>();
	private List<String> salesOrgValueList = new ArrayList<String>();
	/**
	 * Holds the header as read from the server; it is also the baseline that the text watchers and
	 * the status listener compare against before setting isChanged.
	 */
	private Map<String, Object> basicInfoMap = new HashMap<String, Object>();		// 基础信息
	private int iAddressIndex=0;
	private int iStatusIndex=0;
	/**
	 * Next line number for an added product; set to 10 past the loaded rows and stepped by 10 on
	 * each add.
	 */
	private int iNumberInt=0;
	private int iSalesOrgIndex=0;

	/**
	 * Written by whichever background step ran last and read in updateResultsInUi; 0 means that
	 * step succeeded.
	 */
	private int returnFlag;		// 返回码
	private String strMessage;
	private boolean wasSuccess = false;
	/**
	 * strThreadFlag picks the branch in updateResultsInUi: "query", "upload" or NOT_DATA_UPDATE.
	 */
	private String strObjectId,strThreadFlag;
	/**
	 * Set by field edits and picker choices; it lets submitData send a header row even when no
	 * product row changed.
	 */
	private  boolean isChanged = false;		// 判断数据是否有修改

	private SanyCrmApplication app;

	/**
	 * MIN_MARK and MAX_MARK bound the advance payment ratio in beforeTextChanged.
	 */
	private final int MIN_MARK = 0;		// 输入最小值
	private final int MAX_MARK = 100;	// 输入最大值
	private final String NOT_DATA_UPDATE = "notupdate";		// 无数据需要更新

	/**
	 * Runnable that starts the whole load chain on a background thread; onCreate starts it.
	 */
	class QueryAddressThread implements Runnable{

		@Override
		public void run() {
			getAddressData();
		}

	}

	/**
	 * 交货地址查询
	 */
	public void getAddressData(){
		// Marks the load as a query so that updateResultsInUi fills the form; the later load steps
		// leave this flag as it is.
		strThreadFlag = "query";
		Criterion cr1 = Restrictions.eq("User", app.getCurrentUserId());
		Criterion cr2 = Restrictions.eq("Langu", app.getLanguageType());
		Criterion cr5 = Restrictions.eq("FlagF", app.getVersionType());
		new Order("desc").setKey("pkId");
		String strURL = GetMethodUtils.createQueryUri("FSAGetPartnerAddrElementSet",new Criterion[]{cr1,cr2,cr5});
		LogTool.d("JFDElementSet   "+ strURL);
		// Cleared in place, so a reload replaces the list instead of appending to it.
		if (addressList != null) {
			addressList.clear();
		} else {
			addressList = new ArrayList<Map<String, Object>>();
		}

		// searchData fills addressList and returns the status code that the rest of the chain
		// checks.
		returnFlag = NetRequestUtils.searchData(context, strURL, addressList);
		LogTool.e("999999"+addressList);
		// Sales organisations load on this same thread, and only after the addresses succeed.
		if(returnFlag == 0){	// 网络连接成功
			getSalesOrgData();

		} else {
			// A failure ends the chain here; updateResultsInUi then shows the error that matches
			// the nonzero returnFlag.
			mHandler.post(mUpdateResults);
		}
	}


	/**
	 * Reads the header, then the items; getSalesOrgData starts it on a fresh thread.
	 */
	class QueryBasicInfoThread implements Runnable {

		@Override
		public void run() {
			getBasicInfoData();
		}
	}

	/**
	 * Runs submitData off the UI thread once onClick has passed the required-field check.
	 */
	class SubmitThread implements Runnable {


		@Override
		public void run() {
			submitData();
		}
	}
	/**
	 * 获取基本信息
	 */
	public void getBasicInfoData() {
		// readEq with createReadUri addresses a single header entity by its key fields, unlike the
		// list queries elsewhere in this class.
		Criterion cr1 = Restrictions.readEq("User", app.getCurrentUserId());
		Criterion cr2 = Restrictions.readEq("Langu", app.getLanguageType());
		Criterion cr3 = Restrictions.readEq("FlagF", app.getVersionType());
		Criterion cr4 = Restrictions.readEq("IvObjectId", strObjectId);
		new Order("desc").setKey("pkId");
		String strURL = GetMethodUtils.createReadUri(
				"FSAAgentPRHeadeDetailElementSet", cr1, cr2, cr3, cr4);
		LogTool.d("FSAAgentPRHeadeDetailElementSet   " + strURL);

		if (basicInfoMap != null) {
			basicInfoMap.clear();
		} else {
			basicInfoMap = new HashMap<String, Object>();
		}

		// On success the chain continues to the item list, and the form is filled only after that
		// step.
		returnFlag = NetRequestUtils.readData(context, strURL, basicInfoMap);
		LogTool.e("88888888888888888"+basicInfoMap);
		if (returnFlag == 0) { // 网络连接成功
			getProductInfo();
		} else {
			mHandler.post(mUpdateResults);
		}
	}

	/**
	 * Loads the item rows of this purchase request, marks each one as unchanged, adds display
	 * fields and hands the rows to the UI thread. mUpdateResults is posted whatever returnFlag is,
	 * after the row runnable, so the rows are in productList by the time updateResultsInUi numbers
	 * new lines.
	 */
	public void getProductInfo() {
		Criterion cr1 = Restrictions.eq("User", app.getCurrentUserId());
		Criterion cr2 = Restrictions.eq("Langu", app.getLanguageType());
		Criterion cr3 = Restrictions.eq("FlagF", app.getVersionType());
		Criterion cr4 = Restrictions.eq("IvObjectId", strObjectId);
		new Order("desc").setKey("OObjectId");
		String strURL = GetMethodUtils.createQueryUri("FSAAgentPRItemDetailElementSet",new Criterion[]{cr1,cr2,cr3,cr4});
		LogTool.d("FSAAgentPRItemDetailElementSet  "+ strURL);
		final List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
		if(!itemList.isEmpty()){
			itemList.clear();
		}

		returnFlag = NetRequestUtils.searchData(context, strURL, itemList);
		if (returnFlag == 0) { // 网络连接成功
			for (int i = 0; i < itemList.size(); i++) {
				Map<String, Object> infoMap = itemList.get(i);
				// Mode "0" marks a loaded row as unchanged; submitData skips such rows until an
				// edit changes the mode.
				infoMap.put("Mode", "0");
				// Copies server fields into the keys the adapter binds, such as ProductDesc and
				// Zztradexy_desc.
				infoMap.put("ProductDesc", CommonUtils.To_String(itemList.get(i).get("ProductText")));
				infoMap.put("Zztradexy_desc", CommonUtils.To_String(itemList.get(i).get("ZztradexyDesc")));
				// Looks up the display text of the row's currency code in the local WAERS
				// dictionary.
				infoMap.put("Waers_desc", CommonUtils.getDropValue(CommonUtils.To_String(itemList.get(i).get("Waers")),CommonUtils.getDataBaseData(context, "strClass", "=", "WAERS")));
				itemList.set(i, infoMap);
			}
			// productList backs the adapter, so it is changed on the handler and never from this
			// background thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					productList.addAll(itemList);
					adapter.notifyDataSetChanged();
				}
			});
		}
		// Posted after the runnable above; with a handler that runs posts in order, the rows are
		// already added when the form is filled.
		mHandler.post(mUpdateResults);
	}

	/**
	 * Loads the sales organisations the user may choose, then starts the header read on a new
	 * thread; a failure posts the result instead.
	 */
	public void getSalesOrgData(){

		Criterion cr1 = Restrictions.eq("User", app.getCurrentUserId());
		Criterion cr2 = Restrictions.eq("Langu", app.getLanguageType());
		Criterion cr3 = Restrictions.eq("FlagF", app.getVersionType());
		new Order("desc").setKey("pkId");
		String strURL = GetMethodUtils.createQueryUri("FSAGetOrgElementSet",new Criterion[]{cr1,cr2,cr3});
		LogTool.d("FSAGetOrgElementSet   "+ strURL);

		if (salesOrgList != null) {
			salesOrgList.clear();
		} else {
			salesOrgList = new ArrayList<Map<String, Object>>();
		}
		returnFlag = NetRequestUtils.searchData(context, strURL, salesOrgList);
		if(returnFlag == 0){	// 网络连接成功
			new Thread(new QueryBasicInfoThread()).start();
		} else {
			mHandler.post(mUpdateResults);
		}
	}

	/**
	 * Builds the views, reads the request id, binds the product adapter and starts the load chain;
	 * the wait dialog stays up while the chain runs.
	 */
	@SuppressWarnings({ "deprecation" })
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_edit);
		app = SanyCrmApplication.getInstance();
		context = this;
		initView();
		// Must be set before the load thread starts, because the header and item queries filter on
		// it.
		strObjectId = getIntent().getStringExtra("strObjectId");
		// 初始化产品适配器
		String[] from = new String[]{"ProductDesc","Quantity","NetValue","DeliverDate","GrossValue","Zztradexy_desc","Waers_desc","ProSpeReq"};
		// Each from key binds to the view id at the same index; for example, Quantity goes to
		// editQuantity and Waers_desc to txtWaers.
		int[] to = new int[]{R.id.txtProductDesc,R.id.editQuantity,R.id.editUnitPrice,R.id.editDeliveryPeriod,R.id.txtGrossValue,R.id.txtIncoterms,R.id.txtWaers,R.id.editProSpeReq};
		adapter = new PurchaseEditProductInfoAdapter(context, productList, R.layout.item_purchase_edit_productinfo, from, to);
		listView.setAdapter(adapter);
		// The region and syb dictionaries are read before loading, so updateResultsInUi can map
		// the stored codes to text.
		regionList= CommonUtils.getDataBaseData(context, "strClass", "=", "YREGION");
		sybList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZZDIVISION");
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryAddressThread()).start();
	}

	/**
	 * Finds the views, wires the click, touch and text listeners, and fills the status spinner
	 * from the local dictionary.
	 */
	private void initView(){
		layoutCountry = (LinearLayout)findViewById(R.id.layoutCountry);
		layoutCurrency = (LinearLayout)findViewById(R.id.layoutCurrency);
		layoutShippingAddress = (LinearLayout)findViewById(R.id.layoutShippingAddress);	// 交货地址
		layoutSalesOrg = (LinearLayout)findViewById(R.id.layoutSalesOrg);				// 销售组织
		layoutValidFrom = (LinearLayout)findViewById(R.id.layoutValidFrom);				// 有效期
		layoutregion = (LinearLayout)findViewById(R.id.layoutregion);				// 所属大区
		layoutsyb = (LinearLayout)findViewById(R.id.layoutsyb);				// 实业部
		syblayout = (LinearLayout)findViewById(R.id.syblayout);				// 实业部
		layoutregion.setOnClickListener(this);
		layoutsyb.setOnClickListener(this);
		btnBack = (Button)findViewById(R.id.backBtn);
		btnCreate = (Button)findViewById(R.id.btnCreate);
		txtShippingAddress = (TextView)findViewById(R.id.txtShippingAddress);
		btnAddProduct = (Button)findViewById(R.id.btnAddProduct);
		btnBasicInfo = (Button)findViewById(R.id.btnBasicInfo);
		btnProductInfo = (Button)findViewById(R.id.btnProductInfo);
		listView = (NoScrollListview)findViewById(R.id.listView);
		layoutBasicInfo = findViewById(R.id.layoutBasicInfo);
		layoutProductInfo = findViewById(R.id.layoutProductInfo);
		txtTitleContent = (TextView)findViewById(R.id.titleContent);
		txtValidFrom = (TextView)findViewById(R.id.txtValidFrom);
		txtCurrency = (TextView)findViewById(R.id.txtCurrency);
		txtSalesOrg = (TextView)findViewById(R.id.txtSalesOrg);
		spStatus = (Spinner)findViewById(R.id.spStatus);					// 状态
		txtCountry = (TextView)findViewById(R.id.txtCountry);
		txtsyb= (TextView)findViewById(R.id.txtsyb);
		txtregion= (TextView)findViewById(R.id.txtregion);
		editAdvancePaymentRatio = (EditText)findViewById(R.id.editAdvancePaymentRatio);
		txtBalanceRatio = (TextView)findViewById(R.id.txtBalanceRatio);
		editPaymentPeriodofBalance = (EditText)findViewById(R.id.editPaymentPeriodofBalance);
		editEmployeeResponsible = (EditText)findViewById(R.id.editEmployeeResponsible);
		editDistributionChannel = (EditText)findViewById(R.id.editDistributionChannel);
		editDivision = (EditText)findViewById(R.id.editDivision);

		txtTitleContent.setText(R.string.caigoumingxi);
		btnBasicInfo.setOnClickListener(this);
		btnProductInfo.setOnClickListener(this);
		btnAddProduct.setOnClickListener(this);
		btnCreate.setOnClickListener(this);
		layoutCountry.setOnClickListener(this);
		layoutShippingAddress.setOnClickListener(this);
		layoutSalesOrg.setOnClickListener(this);
		layoutValidFrom.setOnClickListener(this);
		layoutCurrency.setOnClickListener(this);

		// The back button acts on touch events through CommonUtils.setBackOnTouch rather than on
		// click.
		btnBack.setOnTouchListener(this);


		// The activity's own watcher keeps the advance ratio in range and derives the balance
		// ratio from it.
		editAdvancePaymentRatio.addTextChangedListener(this);
		editPaymentPeriodofBalance.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {		// 文本改变之前执行

			}

			@Override
			public void afterTextChanged(Editable s) {	// 文本改变之后执行
				// Flags a change only when a loaded value exists and the text differs from it, so
				// filling the form from basicInfoMap does not count as an edit; when the loaded
				// value is empty, edits here never set isChanged.
				if(!"".equals(CommonUtils.To_String(basicInfoMap.get("Zzbanzfday")))){
					if(!CommonUtils.To_String(basicInfoMap.get("Zzbanzfday")).equals(CommonUtils.To_String(editPaymentPeriodofBalance.getText())))
						isChanged = true;
				}
			}
		});




		// Status rows come from the local dictionary; spinner positions match statusList indices.
		statusList = CommonUtils.getDataBaseData(context, "strClass", "=", "YS000005");
		for(int i=0;i<statusList.size();i++){
			statusValueList.add(statusList.get(i).getStrDtext());
		}

		statusArrayAdapter = new ArrayAdapter<String>(PurchaseEditActivity.this,
				R.layout.spinner_type,statusValueList);
		spStatus.setAdapter(statusArrayAdapter);
		// Before the header loads, basicInfoMap has no Status, so this first selection does not
		// set isChanged.
		spStatus.setSelection(0);
		spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {

				// Compares the domain value of the chosen row with the loaded Status.
				if(!"".equals(CommonUtils.To_String(basicInfoMap.get("Status")))){
					if(!CommonUtils.To_String(basicInfoMap.get("Status")).equals(statusList.get(position).getStrDomva()))
						isChanged = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Applies a choice returned from a child screen, picked by request code: 1 adds a product, 2
	 * and 3 edit a product row's trade terms or currency, and 4 to 9 set header fields. A null
	 * result is only logged.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			// Row index used by request codes 2 and 3; it is -1 when the extra is absent.
			int position = data.getIntExtra("position", -1);
			switch(requestCode){
				case 1:		// 添加产品
					Map<String, Object> productMap = (Map<String, Object>) data.getSerializableExtra("productMap");
					// New rows are inserted on submit and take their line number from iNumberInt.
					// Example: with 3 loaded rows iNumberInt is 40, so this row gets "40" and the
					// next added row gets "50".
					productMap.put("Mode", "I");	// 增加数据
					productMap.put("NumberInt", String.valueOf(iNumberInt));
					// The display currency defaults to USD; the Waers code itself is not set here.
					productMap.put("Waers_desc", "USD");
					iNumberInt += 10;
					LogTool.d("productMap "+ productMap);
					productList.add(productMap);
					adapter.notifyDataSetChanged();
					break;
				case 2:		// 交货条款
					LogTool.d("14 position : "+ position + " , name : "+ data.getStringExtra("name") + " , code :  "+ data.getStringExtra("code"));
					Map<String,Object> itemEditMap2 = productList.get(position);
					itemEditMap2.put("Zztradexy", CommonUtils.To_String(data.getStringExtra("code")));
					itemEditMap2.put("Zztradexy_desc", CommonUtils.To_String(data.getStringExtra("name")));
					// Rows added in this session keep Mode "I" so they are still inserted; loaded
					// rows become "U".
					if(!"I".equals(CommonUtils.To_String(itemEditMap2.get("Mode")))){
						itemEditMap2.put("Mode", "U");	// 修改数据
					}
					productList.set(position, itemEditMap2);
					adapter.notifyDataSetChanged();
					break;
				case 3:		// 货币单位
					LogTool.d("15 position : "+ position + " , name : "+ data.getStringExtra("name") + " , code :  "+ data.getStringExtra("code"));
					Map<String,Object> itemEditMap3 = productList.get(position);
					if("".equals(CommonUtils.To_String(itemEditMap3.get("Waers_desc")))){
					}
					itemEditMap3.put("Waers", CommonUtils.To_String(data.getStringExtra("code")));
					itemEditMap3.put("Waers_desc", CommonUtils.To_String(data.getStringExtra("name")));
					if(!"I".equals(CommonUtils.To_String(itemEditMap3.get("Mode")))){
						itemEditMap3.put("Mode", "U");	// 修改数据
					}

					productList.set(position, itemEditMap3);
					adapter.notifyDataSetChanged();
					break;
				case 4:	//国家字典
					// Each header picker stores the code in the view tag and the name as text;
					// submitData reads the tag.
					txtCountry.setTag(CommonUtils.To_String(data.getStringExtra("code")));
					txtCountry.setText(CommonUtils.To_String(data.getStringExtra("name")));
					break;
				case 5:	//交货地址
					txtShippingAddress.setTag(CommonUtils.To_String(data.getStringExtra("code")));
					txtShippingAddress.setText(CommonUtils.To_String(data.getStringExtra("name")));
					break;
				case 6:	//币种
					txtCurrency.setTag(CommonUtils.To_String(data.getStringExtra("code")));
					txtCurrency.setText(CommonUtils.To_String(data.getStringExtra("name")));
					break;
				case 7:	//销售组织
					txtSalesOrg.setTag(CommonUtils.To_String(data.getStringExtra("code")));
					// The code is parsed as an index into salesOrgList, the same index that
					// onClick puts as a prefix before each choice; channel, division and short
					// name are then copied from that row.
					try{
						iSalesOrgIndex = Integer.valueOf(CommonUtils.To_String(data.getStringExtra("code")));

						editDistributionChannel.setText(CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("DisChannelDesc")));
						editDivision.setText(CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("DivisionDesc")));
						txtSalesOrg.setText(CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("SalesOrgShort")));
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 8:	//所属大区
					// Region and syb count as changes only once a value comes back, whereas the
					// other header pickers set the flag on click.
					isChanged = true;
					txtregion.setText(CommonUtils.To_String(data.getStringExtra("name")));
					txtregion.setTag(CommonUtils.To_String(data.getStringExtra("code")));
					break;
				case 9:	//实业部
					isChanged = true;
					txtsyb.setText(CommonUtils.To_String(data.getStringExtra("name")));
					txtsyb.setTag(CommonUtils.To_String(data.getStringExtra("code")));
					break;
			}
		} else {
			LogTool.e("productMap is null");
		}
	}

	/**
	 * Runs on the handler after a background step. For "query" it fills the form from basicInfoMap
	 * and the lists, or shows the error that matches returnFlag. For "upload" it shows the submit
	 * result, and for NOT_DATA_UPDATE it shows a toast.
	 */
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();

		if("query".equals(strThreadFlag)){
			switch(returnFlag){
				case 0:		// 网络连接成功
					txtCountry.setText(CommonUtils.To_String(basicInfoMap.get("Zzland1Desc")));
					txtCountry.setTag(CommonUtils.To_String(basicInfoMap.get("Zzland1")));
					txtShippingAddress.setText(CommonUtils.To_String(basicInfoMap.get("ZzshipToAddr")));
					editAdvancePaymentRatio .setText(CommonUtils.To_String(basicInfoMap.get("Zzyfbl")));
					txtBalanceRatio.setText(CommonUtils.To_String(basicInfoMap.get("Zzyebl")));
					editPaymentPeriodofBalance  .setText(CommonUtils.To_String(basicInfoMap.get("Zzbanzfday")));
					editEmployeeResponsible.setText(CommonUtils.To_String(basicInfoMap.get("Employeename")));
					txtSalesOrg.setText(CommonUtils.To_String(basicInfoMap.get("SalesOrgShort")));
					editDistributionChannel.setText(CommonUtils.To_String(basicInfoMap.get("DisChannelDesc")));
					editDivision.setText(CommonUtils.To_String(basicInfoMap.get("DivisionDesc")));
					txtCurrency.setText(CommonUtils.To_String(basicInfoMap.get("Currency")));
					// The tag holds the currency key found from the display text in the WAERS
					// dictionary, and submitData sends that key.
					txtCurrency.setTag(CommonUtils.getDropKey(CommonUtils.To_String(basicInfoMap.get("Currency")), CommonUtils.getDataBaseData(context, "strClass", "=", "WAERS")));
					txtregion.setText(CommonUtils.getDropValue(CommonUtils.To_String(basicInfoMap.get("Zzregion")), regionList));
					txtsyb.setText(CommonUtils.getDropValue(CommonUtils.To_String(basicInfoMap.get("Zzsyb")), sybList));
					txtregion.setTag(CommonUtils.To_String(basicInfoMap.get("Zzregion")));
					txtsyb.setTag(CommonUtils.To_String(basicInfoMap.get("Zzsyb")));
					// The last status whose domain value matches the loaded Status wins; with no
					// match, iStatusIndex keeps its value, which starts at 0.
					for(int i=0;i<statusList.size();i++){
						if(CommonUtils.To_String(basicInfoMap.get("Status")).equals(statusList.get(i).getStrDomva())){
							iStatusIndex = i;
						}
					}
					spStatus.setSelection(iStatusIndex);

					// Builds the address picker list and finds the index of the loaded AddrNr by
					// comparing it with each Key.
					for(int i=0;i<addressList.size();i++){
						addressValueList.add(CommonUtils.To_String(addressList.get(i).get("Value")));
						if(CommonUtils.To_String(basicInfoMap.get("AddrNr")).equals(CommonUtils.To_String(addressList.get(i).get("Key")))){
							iAddressIndex = i;
						}
					}


					// Works the same way for sales organisations: short names go to the picker,
					// and iSalesOrgIndex is set to the loaded SalesOrg, so a submit without a new
					// choice still sends it.
					for(int i=0;i<salesOrgList.size();i++){
						salesOrgValueList.add(CommonUtils.To_String(salesOrgList.get(i).get("SalesOrgShort")));
						if(CommonUtils.To_String(basicInfoMap.get("SalesOrg")).equals(CommonUtils.To_String(salesOrgList.get(i).get("SalesOrg")))){
							iSalesOrgIndex = i;
						}
					}
					// Next line number is 10 past the loaded rows; for example, 4 rows give 50.
					iNumberInt = 10+productList.size()*10;
					adapter.notifyDataSetChanged();
					break;
				// Each listed nonzero code gets its own CommonUtils handler; any other code shows
				// nothing.
				case -1:	// 网络连接失败
					CommonUtils.AfterOnlineError(context);
					break;
				case -2:
					CommonUtils.AfterOnlineClose(context);
					break;
				case 4:
					CommonUtils.AfterOnlineFail(context);
					break;
			}
		} else if("upload".equals(strThreadFlag)){

			// A success whose message contains the success text opens the prompt with true; any
			// other message, a failed batch or an exception opens it with false.
			try{
				if(wasSuccess){
					if(strMessage.contains(getString(R.string.tijiaochenggong))){
						new PromptDialog(context, getString(R.string.tishi), strMessage, this,true).show();
					} else{
						new PromptDialog(context, getString(R.string.tishi), strMessage, this,false).show();
					}
				} else{
					new PromptDialog(context, getString(R.string.tishi), getString(R.string.tijiaoshibai), this,false).show();
				}
			} catch(Exception e){
				e.printStackTrace();
				new PromptDialog(context, getString(R.string.tishi), getString(R.string.tijiaoshibai), this,false).show();
			}
		} else if(NOT_DATA_UPDATE.equals(strThreadFlag)){
			ToastTool.showShortBigToast(context, R.string.hint_no_record_update);
		}
	}

	@Override
	public void waitDialogCanced() {

	}

	/**
	 * Callback that closes this screen.
	 */
	@Override
	public void activityFinish() {
		PurchaseEditActivity.this.finish();
	}

	/**
	 * Dispatches by view id. The two tabs switch the visible panel, btnAddProduct and the header
	 * pickers open child screens whose request codes onActivityResult handles, and btnCreate
	 * validates the form before submitting.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
			case R.id.btnBasicInfo:
				btnBasicInfo.setBackgroundResource(R.drawable.selector_title_selected);
				btnProductInfo.setBackgroundResource(R.drawable.selector_title_unselected);
				layoutBasicInfo.setVisibility(View.VISIBLE);
				layoutProductInfo.setVisibility(View.GONE);
				break;
			case R.id.btnProductInfo:
				btnBasicInfo.setBackgroundResource(R.drawable.selector_title_unselected);
				btnProductInfo.setBackgroundResource(R.drawable.selector_title_selected);
				layoutBasicInfo.setVisibility(View.GONE);
				layoutProductInfo.setVisibility(View.VISIBLE);
				break;
			case R.id.btnAddProduct:
				intent = new Intent();
				intent.setClass(context, BusinessProductListActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.btnCreate:
				// 判断必填字段
				if("".equals(CommonUtils.To_String(editAdvancePaymentRatio.getText()))){
					ToastTool.showShortBigToast(context, getString(R.string.yufubili) +" "+ getString(R.string.shujubudeweikong));
				} else if("".equals(CommonUtils.To_String(txtBalanceRatio.getText()))){
					ToastTool.showShortBigToast(context, getString(R.string.yuebili) +" "+ getString(R.string.shujubudeweikong));
				} else if("".equals(CommonUtils.To_String(editPaymentPeriodofBalance.getText()))){
					ToastTool.showShortBigToast(context, getString(R.string.shengyuzhifutianshu) +" "+ getString(R.string.shujubudeweikong));
				} else if("".equals(CommonUtils.To_String(txtCountry.getText()))){
					ToastTool.showShortBigToast(context, getString(R.string.guojia) +" "+ getString(R.string.shujubudeweikong));
				} else {
					// The wait dialog stays up until the result is posted back.
					WaitTool.showDialog(context, null, this);
					new Thread(new SubmitThread()).start();
				}
				break;
				case R.id.layoutValidFrom:
					// Lets CommonUtils.setTextViewDate set the date text of txtValidFrom.
					CommonUtils.setTextViewDate(context, txtValidFrom);
					break;
				case R.id.layoutSalesOrg:
					// Flags a change on click, before anything is chosen.
					isChanged = true;
					intent = new Intent();
					intent.setClass(context, ArrayDictActivity.class);
					intent.putExtra("type", "salesorg");
					intent.putExtra("title", R.string.xuanzexiaoshouzuzhi);
					List<String> toBeSalesOrg = new ArrayList<String>();
					toBeSalesOrg.addAll(salesOrgValueList);
					// Each choice becomes "index,short/channel/division"; the index prefix matches
					// the one that case 7 of onActivityResult parses from the returned code.
					for(int i=0;i<toBeSalesOrg.size();i++){
						toBeSalesOrg.set(i, i+","+toBeSalesOrg.get(i)+"/"+CommonUtils.To_String(salesOrgList.get(i).get("DisChannelDesc"))+"/"+CommonUtils.To_String(salesOrgList.get(i).get("DivisionDesc")));
					}
					String[] salesOrgArray = new String[toBeSalesOrg.size()];
					salesOrgArray = toBeSalesOrg.toArray(salesOrgArray);
					intent.putExtra("salesOrgList", salesOrgArray);
					LogTool.d("toBeSalesOrg  " + salesOrgArray.length);
					startActivityForResult(intent, 7);
					break;
				case R.id.layoutShippingAddress:															// 交货地址
					isChanged = true;
					intent = new Intent();
					intent.setClass(context, ArrayDictActivity.class);
					intent.putExtra("type", "shippingaddress");
					intent.putExtra("title", R.string.xuanzeshebeidizhi);
					List<String> toBeSubmitAddress = new ArrayList<String>();
					toBeSubmitAddress.addAll(addressValueList);
					// Prefixes each address with its index.
					for(int i=0;i<toBeSubmitAddress.size();i++){
						toBeSubmitAddress.set(i, i+","+toBeSubmitAddress.get(i));
					}
					String[]  addressArray = new String[toBeSubmitAddress.size()];
					addressArray = toBeSubmitAddress.toArray(addressArray);
					intent.putExtra("addressList", addressArray);
					startActivityForResult(intent, 5);
					break;
				case R.id.layoutCountry:
					isChanged = true;
					intent = new Intent();
					intent.setClass(context, ArrayDictActivity.class);
					intent.putExtra("type", "country");
					intent.putExtra("title", R.string.xuanzeguojia);
					startActivityForResult(intent, 4);
					break;
				case R.id.layoutCurrency:
					isChanged = true;
					intent = new Intent();
					intent.setClass(context, ArrayDictActivity.class);
					intent.putExtra("type", "item_currency");
					intent.putExtra("title", R.string.bizhong);
					startActivityForResult(intent, 6);
					break;
				// Unlike the other header pickers, region and syb do not set isChanged on click;
				// it is set when the choice returns.
				case R.id.layoutregion:
					intent = new Intent();
					intent.setClass(context, ArrayDictActivity.class);
					intent.putExtra("type", "item_buarea");
					intent.putExtra("title", R.string.suoshudaqu);
					startActivityForResult(intent, 8);
					break;
				case R.id.layoutsyb:
					intent = new Intent();
					intent.setClass(context, ArrayDictActivity.class);
					intent.putExtra("type", "item_division");
					intent.putExtra("title", R.string.shiyebu);
					startActivityForResult(intent, 9);
					break;
		}
	}

	/**
	 * 提交数据
	 */
	public void submitData(){

		// Rows with Mode "0" are left out, while added, edited and deleted rows go into the batch.
		List<Map<String, Object>> toBeSubmit = new ArrayList<Map<String, Object>>();
		// 整理可提交的数据
		String strBatchID = CommonUtils.getGUID();
		for(int i=0;i<productList.size();i++){
			if("0".equals(CommonUtils.To_String(productList.get(i).get("Mode")))){
			} else {
				toBeSubmit.add(productList.get(i));
			}
		}
		// Deleted rows are appended after the live ones.
		toBeSubmit.addAll(deleteList);
		// Each row is replaced by a new map holding the current header fields plus its item
		// fields, so every item carries the same header values.
		for(int i=0;i<toBeSubmit.size();i++){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("User", app.getCurrentUserId());
			map.put("Langu", app.getLanguageType());
			map.put("FlagF", app.getVersionType());
			map.put("BatchId", strBatchID);
			map.put("ObjectId", strObjectId);
			// Sales organisation fields are sent only when the list loaded; iSalesOrgIndex selects
			// the row.
			if(salesOrgList.size()>0){
				map.put("SalesOrg", CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("SalesOrg")));
				map.put("DisChannel", CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("DisChannel")));
				map.put("Division", CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("Division")));
			}
			map.put("Currency", CommonUtils.To_String(txtCurrency.getTag()));
			map.put("Zzland1", CommonUtils.To_String(txtCountry.getTag()));
			map.put("Zzyfbl", CommonUtils.To_String(editAdvancePaymentRatio.getText()));
			map.put("Zzyebl", CommonUtils.To_String(txtBalanceRatio.getText()));
			// Sent as a number through CommonUtils.To_Int.
			map.put("Zzbanzfday", CommonUtils.To_Int(editPaymentPeriodofBalance.getText()));
			// The shipping address key is found from the displayed address text in addressList.
			map.put("AddrNr", CommonUtils.getDropDataKey(CommonUtils.To_String(txtShippingAddress.getText()), addressList));
			map.put("NumberInt", CommonUtils.To_String(toBeSubmit.get(i).get("NumberInt")));
			map.put("Zzregion", CommonUtils.To_String(txtregion.getTag()));
			map.put("Zzsyb", CommonUtils.To_String(txtsyb.getTag()));
			// The status key is found from the spinner's display text in statusList.
			map.put("Status", CommonUtils.getDropKey(spStatus.getSelectedItem().toString(), statusList));
			map.put("ProductId", CommonUtils.To_String(toBeSubmit.get(i).get("ProductId")));
			// Amounts drop thousands separators and default to zero before the BigDecimal is
			// built: "1,250.50" becomes 1250.50, and an empty field becomes 0.
			String strQuantity = CommonUtils.To_String(toBeSubmit.get(i).get("Quantity")).replace(",", "");
			String strNetValue = CommonUtils.To_String(toBeSubmit.get(i).get("NetValue")).replace(",", "");
			strQuantity = "".equals(strQuantity)?"0":strQuantity;
			strNetValue = "".equals(strNetValue)?"0":strNetValue;
			map.put("Quantity", new BigDecimal(strQuantity));
			map.put("NetValue", new BigDecimal(strNetValue));
			map.put("DeliverDate", CommonUtils.To_String(toBeSubmit.get(i).get("DeliverDate")));
			map.put("ProSpeReq", CommonUtils.To_String(toBeSubmit.get(i).get("ProSpeReq")));
			String strGrossValue = CommonUtils.To_String(toBeSubmit.get(i).get("GrossValue")).replace(",", "");
			strGrossValue = "".equals(strGrossValue)?"0":strGrossValue;
			map.put("GrossValue", new BigDecimal(strGrossValue));
			map.put("Zztradexy", toBeSubmit.get(i).get("Zztradexy"));
			map.put("Waers", toBeSubmit.get(i).get("Waers"));
			map.put("Mode", CommonUtils.To_String(toBeSubmit.get(i).get("Mode")));
			toBeSubmit.set(i, map);
		}
		// With no rows to send and no header edit, only the no-update toast shows.
		if(toBeSubmit.size() == 0 && !isChanged){
			strThreadFlag = NOT_DATA_UPDATE;
			mHandler.post(mUpdateResults);
		} else{
			// Reset before sending, so resending only header edits needs a fresh edit.
			isChanged = false;
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("User", app.getCurrentUserId());
			map.put("Langu", app.getLanguageType());
			map.put("FlagF", app.getVersionType());
			map.put("BatchId", strBatchID);
			if(salesOrgList.size()>0){
				map.put("SalesOrg", CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("SalesOrg")));
				map.put("DisChannel", CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("DisChannel")));
				map.put("Division", CommonUtils.To_String(salesOrgList.get(iSalesOrgIndex).get("Division")));
			}

			map.put("Status", CommonUtils.getDropKey(spStatus.getSelectedItem().toString(), statusList));
			map.put("ObjectId", strObjectId);
			map.put("Currency", CommonUtils.To_String(txtCurrency.getTag()));
			map.put("Zzland1", CommonUtils.To_String(txtCountry.getTag()));
			map.put("Zzyfbl", CommonUtils.To_String(editAdvancePaymentRatio.getText()));
			map.put("Zzyebl", CommonUtils.To_String(txtBalanceRatio.getText()));
			map.put("Zzbanzfday", CommonUtils.To_Int(editPaymentPeriodofBalance.getText()));
			map.put("AddrNr", CommonUtils.getDropDataKey(CommonUtils.To_String(txtShippingAddress.getText()), addressList));
			map.put("Zzregion", CommonUtils.To_String(txtregion.getTag()));
			map.put("Zzsyb", CommonUtils.To_String(txtsyb.getTag()));
			// EndFlag "X" marks this closing header row, which goes last in the batch, after all
			// items.
			map.put("EndFlag", "X");
			toBeSubmit.add(map);


			if (resultList != null) {
				resultList.clear();
			} else {
				resultList = new ArrayList<Map<String, Object>>();
			}

			// Sends every row as one batch under strBatchID and fills resultList with the
			// responses.
			int iReturnValue = NetResponseUtils.batch(context, "FSAAgentPRMaintainEntitySet", toBeSubmit,resultList);
			// 返回提交结果
			if (iReturnValue == 0) {
				wasSuccess = true;
				try {
					// Each result row overwrites strMessage, so the last row decides it: the
					// success text plus EvObjectId when one is set, otherwise that row's Message.
					for(int i=0;i<resultList.size();i++){
						if(!"".equals(CommonUtils.To_String(resultList.get(i).get("EvObjectId")))){
							strMessage = getString(R.string.tijiaochenggong) + "  " + CommonUtils.To_String(resultList.get(i).get("EvObjectId"));
						} else{
							strMessage = CommonUtils.To_String(resultList.get(i).get("Message"));
						}
					}
				} catch (Exception e) {
					// With an empty message, updateResultsInUi opens the prompt with false.
					strMessage = "";
					e.printStackTrace();
				}
			} else if (4 == iReturnValue) {
				wasSuccess = false;
			} else {
				wasSuccess = false;
			}
			// The flag is set only after the result fields are written, just before the post that
			// reads them.
			strThreadFlag = "upload";
			mHandler.post(mUpdateResults);
		}
	}

	/**
	 * Passes back-button touches to CommonUtils.setBackOnTouch; returning false leaves the event
	 * to the view's own handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.backBtn:
				CommonUtils.setBackOnTouch(btnBack, event, this);
				break;
		}
		return false;
	}

	/**
	 * Shows a delete sheet for the long-pressed row. Choosing it marks the row "D", moves it to
	 * deleteList and removes it from productList, so submitData still sends it.
	 */
	@Override
	public void onProductItemLongClick(final int position) {		// 长按删除
		new ActionSheetDialog(context).builder().setCancelable(false)
				.addSheetItem(getString(R.string.shanchu),
						ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								LogTool.d("onProductItemLongClick   "+ which +" , position "+position);
								Map<String, Object> map = productList.get(position);
								map.put("Mode", "D");
								deleteList.add(map);
								productList.remove(position);
								adapter.notifyDataSetChanged();
							}
						}).show();
	}

	/**
	 * Does nothing on this screen.
	 */
	@Override
	public void onCompetitorItemLongClick(int position) {
		// 竞争对手长按事件

	}

	/**
	 * Runs only when the edit starts at index 2 or later; it parses the text as it was before the
	 * change and, if that is above MAX_MARK, resets the field to "100".
	 */
	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {		// 文本改变之前执行
		if (start > 1) {// 限制可输入的百分比
			int x = Integer.parseInt(sequence.toString());
			if (x > MAX_MARK) {
				String str = String.valueOf(MAX_MARK);
				editAdvancePaymentRatio.setText(str);
			}else if(x < MIN_MARK){
				String str = String.valueOf(MIN_MARK);
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {		// 文本改变时执行

	}

	/**
	 * Derives the balance ratio as 100 minus the advance ratio, so "30" gives 70. A value over 100
	 * resets the field to 100 and the balance to 0; that setText calls this watcher again with
	 * "100", which gives 0 again. Empty text changes nothing. Text that is not a number leaves
	 * temp at 0 and then fails in Integer.valueOf, so the outer catch logs it and the balance
	 * keeps its old value.
	 */
	@Override
	public void afterTextChanged(Editable s) {	// 文本改变之后执行
		if(!"".equals(CommonUtils.To_String(s))){
			try{
				int temp = 0;
				try {
					temp = Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
				}
				if(temp > 100){
					editAdvancePaymentRatio.setText(String.valueOf(100));
					txtBalanceRatio.setText(String.valueOf(0));
				} else{
					Integer iBalance = 100 - Integer.valueOf(CommonUtils.To_String(s));
					txtBalanceRatio.setText(String.valueOf(iBalance));
				}
				// Flags a change only against a non-empty loaded Zzyfbl, the same rule as for the
				// payment period.
				if(!"".equals(CommonUtils.To_String(basicInfoMap.get("Zzyfbl")))){
					if(!CommonUtils.To_String(basicInfoMap.get("Zzyfbl")).equals(CommonUtils.To_String(editAdvancePaymentRatio.getText())))
						isChanged = true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
