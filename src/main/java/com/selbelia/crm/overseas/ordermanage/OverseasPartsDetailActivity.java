/*
 * Shows one overseas parts order and saves it. With the "type" extra equal to "details" it loads
 * an existing order named by the ProcessType and ObjectId extras; with any other value it starts a
 * new order. Two SharedPreferences files hold the order's fields: OverseasPartsShipping is filled
 * from a loaded order, OverseasPartsCreate holds a new order's fields, and saveData reads them
 * back when it sends the order. Requests are tagged 1 (load), 2 (save) or 3 (customer list).
 * getRfcDataSucess parses flags 1 and 3 on worker threads and flag 2 inline, then
 * updateResultsInUi shows the outcome according to threadflag1. Both preference files are wiped in
 * onDestroy.
 */
package com.selbelia.crm.overseas.ordermanage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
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
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DBManager;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for every section row and the submit button, and its own
 * touch listener for the back button. It passes itself as the IWaitParent to WaitTool and
 * PromptDialog.
 */
public class OverseasPartsDetailActivity extends BastActivity implements
		View.OnClickListener, View.OnTouchListener, IWaitParent {
	/**
	 * The tags of SoldToParty, Contact, SalesOrganization, txtOrderType, txtOrderTypecreate and
	 * txtStatus hold the codes that saveData and checkNotNullString read. Their text holds only
	 * the display names.
	 */
	private Button btnBack, btnSubmit;
	private TextView txtServiceOrderNumber, txtOrderType, txtStatus, txtTitle,
			txtOrderTypecreate,SoldToParty,Contact,SalesOrganization;
	private EditText txtExternaledit;
	private LinearLayout layoutSalesOrderDetails,LayoutOrderNumber,Layoutordertypeforcreate,
			layoutitem, layoutPriceDetails, layoutShipping, layoutBilling,layouttxtOrderType
			,LayoutSoldToParty,LayoutContact,LayoutSalesOrganization,Layoutordertypefordetails,
			layoutAttachment,layoutStatus;

	/**
	 * Partner entries parsed from the "Partner" preference by getPartnerInfo. Each entry keeps the
	 * camelCase keys partnerFct, partnerNo, partnerName and addrNr.
	 */
	private List<Map<String, Object>> Partylist = new ArrayList<>();
	/**
	 * Customer rows from the flag-3 response, appended by analysisJsonThread2. updateResultsInUi
	 * picks a sold-to party from it only when it holds exactly one row.
	 */
	private List<Map<String, Object>> list = new ArrayList<>();
	private Map<String, Object> mp = new HashMap<>();
	/**
	 * strProcessType and strObject come from the starting intent and feed searchData. strMessage
	 * is the text the result dialogs show.
	 */
	private String strProcessType, strObject, strMessage,strStatus;
	/**
	 * listType and listStatus are dictionary rows from the local database.
	 * CommonUtils.getDropValue uses them to turn an order-type or status code into display text.
	 */
	private List<DropData> listType = new ArrayList<DropData>();
	private List<DropData> listStatus = new ArrayList<DropData>();
	private boolean isUpdate = false;
	private Context context;
	/**
	 * threadflag1 is the flag of the latest response and decides which branch updateResultsInUi
	 * takes. index counts login-page retries. currentflag names the request that
	 * authenticationGetSucess replays.
	 */
	private int threadflag1 = 0, index = 0,currentflag;
	/**
	 * The value "details" switches every mode-dependent branch to existing-order handling. Any
	 * other value means create mode.
	 */
	private String type = "";
	private SharedPreferences shared_overseas_shipping_info;
	private SharedPreferences shared_overseas_create_info;
	/**
	 * detailsInfo holds the ES_LIST map of the loaded order. Its STATUS drives the locking in
	 * setView and the Status extra passed to the section screens.
	 */
	private Map<String, Object> detailsInfo = new HashMap<String, Object>();
	private Map<String, Object> returnmap = new HashMap<String, Object>();
	private List<Map<String, Object>> Partnerlist = new ArrayList<Map<String, Object>>();
	/**
	 * Msgty is the response message type ("S" or "E" are the values tested), EvObjectId is the id
	 * returned by a save, and Evmes is the joined message text.
	 */
	private String Msgty = "", EvObjectId = "", Evmes = "";
	private SanyCrmApplication app;
	/**
	 * In details mode these codes are filled only by getPartnerInfo, and checkNotNullString reads
	 * them there. Create mode reads the same roles from the create preferences instead.
	 */
	private String SoldToPartycode="",Contactcode="",Recevierpersoncode="",RecevierAddresscode="",Payercode="",Billtopartycode="";
	private  String SoldToPartyname="" ;
	private String Contactname="" ;
	/**
	 * Request codes that onActivityResult switches on to know which picker answered.
	 */
	private static final int NUM_STATUS = 1001;
	private static final int NUM_ORDERTYPE = 1002;
	private static final int NUM_PICTURE = 1003;
	private static final int NUM_MODIFY_SOLDTOPARTY= 1004;
	private static final int NUM_MODIFY_CONTACT=1005;
	private static final int NUM_MODIFY_SALES=1006;

	/**
	 * Runs after a parse step posts mUpdateResults and turns the fields that step set into dialogs
	 * or view updates. threadflag1 picks the branch: 1 for the order load, 2 for a save, 3 for the
	 * customer list.
	 */
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		if (threadflag1 == 1) {
			// A load marked "E" (set by analysisJsonThread1 when ES_LIST is missing) shows only
			// the error dialog, and the views stay unfilled.
			if (Msgty.equals("E")) {
				PromptDialog dialog=new PromptDialog(context, getString(R.string.tishi), strMessage, this, true);
				dialog.show();
			} else {
				// getPartnerInfo must run before setView, because setView copies
				// SoldToPartyname/code and Contactname/code, which only getPartnerInfo sets from
				// the stored partner JSON.
				getPartnerInfo(shared_overseas_shipping_info.getString("Partner", ""));
				setView();
				// Evmes holds either EV_MSGTX or the joined ET_MSG lines from the load. A
				// successful load with messages still shows them, with the dialog's last argument
				// false.
				if(!Evmes.equals("")){
					PromptDialog dialog=new PromptDialog(context, getString(R.string.tishi), Evmes, this, false);
					dialog.show();
				}


			}
		} else if (threadflag1 == 2) {
			// strMessage was already composed in getRfcDataSucess. The branch changes only the
			// last PromptDialog argument: true for "S", false otherwise.
			if(Msgty.equals("S")){
				PromptDialog dialog=new PromptDialog(context, getString(R.string.tishi), strMessage, this, true);
				dialog.show();
			}else{
				PromptDialog dialog=new PromptDialog(context, getString(R.string.tishi), strMessage, this, false);
				dialog.show();
			}
		}else if (threadflag1 == 3) {
			// With zero or several customers nothing is chosen, and the user picks one through
			// LayoutSoldToParty. A single customer is taken as the sold-to party and written to
			// the create preferences like a manual pick.
			if(list.size()==1){
				SoldToParty.setText(CommonUtils.To_String(list.get(0).get("PartnerName")));
				SoldToParty.setTag(CommonUtils.To_String(list.get(0).get("BpNumber")));
				putSharedData(shared_overseas_create_info, "SoldToPartycode", CommonUtils.To_String(SoldToParty.getTag()));
				putSharedData(shared_overseas_create_info, "SoldToPartyname", CommonUtils.To_String(SoldToParty.getText()));
				putSharedData(shared_overseas_create_info, "SoldToPartycountry", CommonUtils.To_String(list.get(0).get("Country")));
			}
		}

	}

	/**
	 * Copies the loaded order into the header views. Order type and status show dictionary text
	 * and keep the raw code in the tag. The sales organization text and tag come from the shipping
	 * preferences, where analysisJsonThread1 stored the short name and the concatenated code.
	 */
	private void setView() {
		txtServiceOrderNumber.setText(CommonUtils.To_String(detailsInfo.get("OBJECT_ID")));
		txtOrderType.setText(CommonUtils.getDropValue(CommonUtils.To_String(detailsInfo.get("PROCESS_TYPE")), listType));
		txtOrderType.setTag(CommonUtils.To_String(detailsInfo.get("PROCESS_TYPE")));
		txtStatus.setText(CommonUtils.getDropValue(CommonUtils.To_String(detailsInfo.get("STATUS")), listStatus));
		txtStatus.setTag(CommonUtils.To_String(detailsInfo.get("STATUS")));
		txtExternaledit.setText(CommonUtils.To_String(detailsInfo.get("PO_NUMBER_UC")));
		SalesOrganization.setText(shared_overseas_shipping_info.getString(
                "SalesOrganizationDs", ""));
		SalesOrganization.setTag(shared_overseas_shipping_info.getString(
                "SalesOrganization", ""));
		SoldToParty.setText(SoldToPartyname);
		SoldToParty.setTag(SoldToPartycode);
		Contact.setText(Contactname);
		Contact.setTag(Contactcode);
		// For the six listed statuses the order header is frozen: the external number, contact,
		// sales organization and order type rows are disabled and greyed. Example: STATUS "FINI"
		// also disables the status row and hides submit. STATUS "YP04" leaves the status row and
		// submit usable. Any other status, such as "CRET", changes nothing here.
		if (CommonUtils.To_String(detailsInfo.get("STATUS")).equals(
				"CANC")
				|| CommonUtils.To_String(detailsInfo.get("STATUS")).equals(
						"SUBM")
				|| CommonUtils.To_String(detailsInfo.get("STATUS")).equals(
				        "YP02")
				|| CommonUtils.To_String(detailsInfo.get("STATUS")).equals(
				        "YP03")
				|| CommonUtils.To_String(detailsInfo.get("STATUS")).equals(
						"YP04")||CommonUtils.To_String(detailsInfo.get("STATUS")).equals(
						        "FINI")) {
			txtExternaledit.setClickable(false);
			txtExternaledit.setEnabled(false);
			txtExternaledit.setBackgroundColor(getResources().getColor(R.color.disable_color));
			LayoutContact.setClickable(false);
			LayoutContact.setEnabled(false);
			LayoutContact.setBackgroundColor(getResources().getColor(R.color.disable_color));
			LayoutSalesOrganization.setClickable(false);
			LayoutSalesOrganization.setEnabled(false);
			LayoutSalesOrganization.setBackgroundColor(getResources().getColor(R.color.disable_color));
			layouttxtOrderType.setClickable(false);
			layouttxtOrderType.setEnabled(false);
			layouttxtOrderType.setBackgroundColor(getResources().getColor(R.color.disable_color));
			// Only YP04 keeps a way out, a status change plus save. Every other locked status
			// removes the submit button entirely.
			if(!CommonUtils.To_String(detailsInfo.get("STATUS")).equals(
					"YP04")){
				layoutStatus.setClickable(false);
				layoutStatus.setEnabled(false);
				layoutStatus.setBackgroundColor(getResources().getColor(R.color.disable_color));
				btnSubmit.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Binds every view and registers the listeners. It then applies the mode: details mode fixes
	 * the sold-to party, and create mode hides the order number, price and attachment rows and
	 * shows the create-only order type row.
	 */
	private void initView() {
		txtServiceOrderNumber = (TextView) findViewById(R.id.txtServiceOrderNumber);
		txtOrderType = (TextView) findViewById(R.id.txtOrderType);
		txtStatus = (TextView) findViewById(R.id.txtStatus);
		txtTitle = (TextView) findViewById(R.id.titleContent);
		txtOrderTypecreate=(TextView) findViewById(R.id.txtOrderTypecreate);
		SoldToParty=(TextView) findViewById(R.id.SoldToParty);
		Contact=(TextView) findViewById(R.id.Contact);
		SalesOrganization=(TextView) findViewById(R.id.SalesOrganization);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setText(R.string.baocun);
		btnBack = (Button) findViewById(R.id.backBtn);
		txtExternaledit=(EditText) findViewById(R.id.txtExternaledit);
		layoutSalesOrderDetails = (LinearLayout) findViewById(R.id.layoutSalesOrderDetails);
		layoutitem = (LinearLayout) findViewById(R.id.layoutitem);
		layoutPriceDetails = (LinearLayout) findViewById(R.id.layoutPriceDetails);
		layoutShipping = (LinearLayout) findViewById(R.id.layoutShipping);
		layoutBilling = (LinearLayout) findViewById(R.id.layoutBilling);
		layoutAttachment=(LinearLayout) findViewById(R.id.layoutAttachment);
		LayoutOrderNumber=(LinearLayout) findViewById(R.id.LayoutOrderNumber);
		Layoutordertypeforcreate=(LinearLayout) findViewById(R.id.Layoutordertypeforcreate);
		Layoutordertypefordetails=(LinearLayout) findViewById(R.id.Layoutordertypefordetails);
		layouttxtOrderType=(LinearLayout) findViewById(R.id.layouttxtOrderType);
		layoutStatus=(LinearLayout)findViewById(R.id.layoutStatus);
		LayoutSoldToParty=(LinearLayout)findViewById(R.id.LayoutSoldToParty);
		LayoutContact=(LinearLayout)findViewById(R.id.LayoutContact);
		LayoutSalesOrganization=(LinearLayout)findViewById(R.id.LayoutSalesOrganization);
		LayoutSoldToParty.setOnClickListener(this);
		LayoutContact.setOnClickListener(this);
		LayoutSalesOrganization.setOnClickListener(this);
		// The back button uses a touch listener rather than a click listener. onTouch hands the
		// event to CommonUtils.setBackOnTouch.
		btnBack.setOnTouchListener(this);
		btnSubmit.setOnClickListener(this);
		layoutSalesOrderDetails.setOnClickListener(this);
		layoutitem.setOnClickListener(this);
		layoutPriceDetails.setOnClickListener(this);
		layoutShipping.setOnClickListener(this);
		layoutBilling.setOnClickListener(this);
		// This row opens the order type picker, whose answer under NUM_ORDERTYPE is written into
		// txtOrderTypecreate.
		layouttxtOrderType.setOnClickListener(this);
		layoutAttachment.setOnClickListener(this);
		layoutStatus.setOnClickListener(this);
		if (type.equals("details")) {
			txtTitle.setText(R.string.peijiandingdanmingxi);
			// In details mode the sold-to party cannot be changed here. Contact and sales
			// organization stay editable until setView locks them by status.
			LayoutSoldToParty.setClickable(false);
			LayoutSoldToParty.setEnabled(false);
			LayoutSoldToParty.setBackgroundColor(getResources().getColor(R.color.disable_color));
		} else {
			 // A new order has no number, prices or attachments yet, so those rows are hidden.
			 // Order type is picked on the create row instead of shown on the details row.
			 LayoutOrderNumber.setVisibility(View.GONE);
			 txtTitle.setText(R.string.peijiandingdanchuangjian);
			 Layoutordertypeforcreate.setVisibility(View.VISIBLE);
		     Layoutordertypefordetails.setVisibility(View.GONE);
			 layoutPriceDetails.setVisibility(View.GONE);
			 layoutAttachment.setVisibility(View.GONE);
		}
	}
	/**
	 * The order matters here. The extras, both preference files and both dictionaries must be
	 * ready before initView and the first request, because initView reads type and create mode
	 * uses listStatus right away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overseas_parts_details);
		app=SanyCrmApplication.getInstance();
		context = this;
		strProcessType = getIntent().getStringExtra("ProcessType");
		strObject = getIntent().getStringExtra("ObjectId");
		type = getIntent().getStringExtra("type");
		// Both files are opened in both modes. saveData and onActivityResult write to the create
		// file even during a details edit.
		shared_overseas_shipping_info = getSharedPreferences("OverseasPartsShipping", Context.MODE_PRIVATE);
		shared_overseas_create_info = getSharedPreferences("OverseasPartsCreate", Context.MODE_PRIVATE);
		listType = CommonUtils.getDataBaseData(context, "strClass", "=", "YFSV_PJDDLX");
		listStatus = CommonUtils.getDataBaseData(context, "strClass", "=", "YP000001");
		initView();
		// Details mode shows the wait dialog and loads the order (flag 1). Create mode presets the
		// status and fetches the customer list (flag 3) without a wait dialog.
		if (type.equals("details")) {
			WaitTool.showDialog(context, null, this);
			searchData();
		} else {
			// A new order starts with status code CRET. The code sits in the tag that saveData
			// sends as STATUS, and its display text is looked up in listStatus.
			txtStatus.setText(CommonUtils.getDropValue("CRET", listStatus));
			txtStatus.setTag("CRET");
			getData();
		}

	}
	/**
	 * Records the flag and shows a toast. Nothing is posted to mUpdateResults from here, so no
	 * result dialog follows a failed request.
	 */
	@Override
	public void getRfcDataFail(int paixuflag) {
		threadflag1 = paixuflag;
		ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
	}

	/**
	 * Re-sends whichever request currentflag names, so a request answered by a login page is
	 * replayed once authentication succeeds. Flags 1 and 2 map to searchData and saveData; any
	 * other value, including 3, maps to getData.
	 */
	@Override
	public void authenticationGetSucess() {
		WaitTool.showDialog(context, null, this);
		if (currentflag == 1) {
			searchData();
		} else if(currentflag == 2){
			saveData();
		} else {
			getData();
		}
	}

	/**
	 * Requests the customer list used to choose a sold-to party. Unlike searchData and saveData it
	 * builds its URL with getNewRfcUrl and sends FLAG_F as the fixed "F" instead of the version
	 * type.
	 */
	private void getData() {
		String strUrl = CommonUtils.getNewRfcUrl(context) + "ZFM_R_MOB_CUSTOMER_LIST";

		Map<String, String> map = new HashMap<String, String>();
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		Map<String, Object> in_baseMap = new HashMap<String, Object>();
		Map<String, String> condition = new HashMap<String, String>();

		in_baseMap.put("USER",
				SanyCrmApplication.getInstance().getCurrentUserId());
		in_baseMap.put("FLAG_F", "F");
		in_baseMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		conditionMap.put("IS_BASE", in_baseMap);

		String strPostParams = new Gson().toJson(conditionMap);
		map.put("paramMapJson", strPostParams);
		// currentflag is set before sending so that a replay after re-authentication sends this
		// same request again.
		currentflag=3;
		getRfcResponseData(strUrl, strPostParams, 3);
	}


	/**
	 * Receives the raw response in RfcResponse and routes it by the flag it came back with.
	 */
	@Override
	public void getRfcDataSucess(int paixuflag) {
		LogTool.e("nnnnnnnnnnnnnccccc"+RfcResponse);

		threadflag1 = paixuflag;
		if (RfcResponse != null) {
			// A response containing the login page text is treated as an expired session and
			// triggers a new ticket request. index is never reset here, so at most three such
			// retries happen over the activity's whole life; after that the response is dropped
			// silently.
			if (RfcResponse.contains(getString(R.string.dengluyemian))) {
				index++;
				if (index <= 3) {
					getTicketTocken(false);
				}
			} else {
				// Message fields are cleared before every parse so that text from an earlier
				// request cannot reach the next dialog.
				Evmes="";
				Msgty="";
				strMessage="";
				// The flag-1 detail parse writes many preferences, so it runs on a worker thread
				// and posts back when done.
				if (threadflag1 == 1) {
					new Thread(new analysisJsonThread1()).start();

				} else if (threadflag1 == 2) {

					returnmap = CommonUtils.json2Map(RfcResponse);

					// When EV_MSGTY is absent, Msgty stays empty and the save is treated as failed
					// below, because only "S" counts as success.
					if(returnmap.containsKey("EV_MSGTY")){
						Msgty=returnmap.get("EV_MSGTY").toString();
					}
					if(returnmap.containsKey("EV_OBJECT_ID")){
						EvObjectId=returnmap.get("EV_OBJECT_ID").toString();
					}
					
					// Each ET_MSG entry adds its MESSAGE and a newline to Evmes. If the cast or
					// loop throws, Evmes keeps whatever was joined before the failure.
					if(returnmap.containsKey("ET_MSG")){
						Evmes="";
						try{
						List<Map<String, String>> listMsg1 = (List<Map<String, String>>)returnmap.get("ET_MSG");
						
						for(Map<String, String> item:listMsg1){
							Evmes+=item.get("MESSAGE")+"\n";
						}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Example: a create-mode save returns "S", no ET_MSG and EV_OBJECT_ID "123",
					// so the dialog shows the t_pjddcjcg text followed by 123. With messages,
					// details mode shows only the messages, while create mode puts them before
					// that text and id. Any non-"S" result shows the mode's failure text followed
					// by the messages.
					if (Msgty.equals("S")) {
						if ("".equals(Evmes)) {
							if (type.equals("details")) {
							strMessage = getResources().getString(
									R.string.hint_record_update_success);
							}else{
							strMessage = getResources().getString(
									R.string.t_pjddcjcg) +EvObjectId;
							}
						} else {
							if (type.equals("details")) {
								strMessage=Evmes;
								}else{
							strMessage = Evmes
									+ getResources().getString(
											R.string.t_pjddcjcg)   + EvObjectId;
								}
						}
					} else {
						if (type.equals("details")) {
							strMessage = getResources().getString(
									R.string.hint_record_update_fail) +Evmes;
							}else{
							strMessage = getResources().getString(
									R.string.t_dingdanchuangjianshibai) +Evmes;
								}

					}
					
					mHandler.post(mUpdateResults);
				} else if (threadflag1 == 3) {

					// The flag-3 customer list also goes to a worker thread, because it rewrites a
					// local database table.
					new Thread(new analysisJsonThread2()).start();

				}
			}

		}

	}

	/**
	 * Parses a flag-1 response. It stores the order in detailsInfo and the shipping preferences,
	 * sets Msgty, Evmes and strMessage, and posts mUpdateResults. The local Msgty and Msgtx shadow
	 * the fields, so the fields are written through OverseasPartsDetailActivity.this.
	 */
	class analysisJsonThread1 implements Runnable {
		@Override
		public void run() {
			try {
				detailsInfo = (Map<String, Object>) CommonUtils
						.json2Map(RfcResponse).get("ES_LIST");
				String Msgty = (String) CommonUtils
						.json2Map(RfcResponse).get("EV_MSGTY");
				String Msgtx = (String) CommonUtils
						.json2Map(RfcResponse).get("EV_MSGTX");
				// A response without ES_LIST is shown as an error.
				if (detailsInfo != null) {

					// All preference writes go into one editor and are committed together before
					// the UI update is posted.
					SharedPreferences.Editor editor = shared_overseas_shipping_info
							.edit();
					// The full copy of the order into the shipping preferences runs only while they
					// hold no Partner entry. Otherwise only PictureList is refreshed, and Msgty and
					// Evmes keep the values cleared in getRfcDataSucess.
					if ("".equals(shared_overseas_shipping_info.getString("Partner"
							, ""))) {
				

						// Every key gets a value, with "" for a field missing from the response. A
						// field absent from this order therefore overwrites any older value
						// instead of leaving it behind.
						if (detailsInfo.containsKey("INCOTERMS2")) {
							editor.putString("Incoterms2", CommonUtils
									.To_String(detailsInfo.get("INCOTERMS2")));
						} else {
							editor.putString("Incoterms2", "");
						}
						if (detailsInfo.containsKey("INCOTERMS1")) {
							editor.putString("Incoterms1", CommonUtils
									.To_String(detailsInfo.get("INCOTERMS1")));
						} else {
							editor.putString("Incoterms1", "");
						}
						if (detailsInfo.containsKey("SHIP_COND")) {
							editor.putString("ShipCondition", CommonUtils
									.To_String(detailsInfo.get("SHIP_COND")));
						} else {
							editor.putString("ShipCondition", "");
						}
						// The partner list is stored as a string. getPartnerInfo and
						// saveSoldtoPartyInfo later parse it with Gson as a list of maps.
						if (detailsInfo.containsKey("ET_PARTNER")) {
							editor.putString("Partner", CommonUtils
									.To_String(detailsInfo.get("ET_PARTNER")));
						} else {
							editor.putString("Partner", "");
						}

						// PMNTTRMS is stored under two keys, PaymentTerms and Ecc (also set
						// below). saveData sends the Ecc value back as PMNTTRMS.
						if (detailsInfo.containsKey("PMNTTRMS")) {
							editor.putString("PaymentTerms", CommonUtils
									.To_String(detailsInfo.get("PMNTTRMS")));
						} else {
							editor.putString("PaymentTerms", "");
						}
						if (detailsInfo.containsKey("TAX_DEST_CTY")) {
							editor.putString("DestCountry", CommonUtils
									.To_String(detailsInfo.get("TAX_DEST_CTY")));
						} else {
							editor.putString("DestCountry", "");
						}

						if (detailsInfo.containsKey("TAX_DEST_REG")) {
							editor.putString("Region", CommonUtils
									.To_String(detailsInfo.get("TAX_DEST_REG")));
						} else {
							editor.putString("Region", "");
						}
						if (detailsInfo.containsKey("DESCRIPTION")) {
							editor.putString("Description", CommonUtils
									.To_String(detailsInfo.get("DESCRIPTION")));
						} else {
							editor.putString("Description", "");
						}
						if (detailsInfo.containsKey("ZZFSVF_REGION")) {
							editor.putString("Regional", CommonUtils
									.To_String(detailsInfo.get("ZZFSVF_REGION")));
						} else {
							editor.putString("Regional", "");
						}

						if (detailsInfo.containsKey("ZZLAND1")) {
							editor.putString("Country", CommonUtils
									.To_String(detailsInfo.get("ZZLAND1")));
						} else {
							editor.putString("Country", "");
						}
						if (detailsInfo.containsKey("ZZFSVF_DIVISION")) {
							editor.putString("Unit", CommonUtils
									.To_String(detailsInfo.get("ZZFSVF_DIVISION")));
						} else {
							editor.putString("Unit", "");
						}
						if (detailsInfo.containsKey("ZZFSVF_DEMAND")) {
							editor.putString("DemandType", CommonUtils
									.To_String(detailsInfo.get("ZZFSVF_DEMAND")));
						} else {
							editor.putString("DemandType", "");
						}

						// The three codes are joined into one string, and saveData splits it again
						// at offsets 10, 12 and 14. For example, "AAAAAAAAAA" + "BB" + "CC"
						// becomes a 14-character tag that yields SALES_ORG "AAAAAAAAAA",
						// DIS_CHANNEL "BB" and DIVISION "CC".
						if (detailsInfo.containsKey("SALES_ORG")) {
							editor.putString("SalesOrganization", CommonUtils
									.To_String(detailsInfo.get("SALES_ORG"))+ CommonUtils
									.To_String(detailsInfo.get("DIS_CHANNEL"))+ CommonUtils
									.To_String(detailsInfo.get("DIVISION")));
						} else {
							editor.putString("SalesOrganization", "");
						}
						// The short name is what setView shows as SalesOrganization text. The
						// joined code above becomes its tag.
						if (detailsInfo.containsKey("SALES_ORG_SHORT")) {
							editor.putString("SalesOrganizationDs", CommonUtils
									.To_String(detailsInfo.get("SALES_ORG_SHORT")));
						} else {
							editor.putString("SalesOrganizationDs", "");
						}
						if (detailsInfo.containsKey("NET_VALUE")) {
							editor.putString("NetValue", CommonUtils
									.To_String(detailsInfo.get("NET_VALUE")));
						} else {
							editor.putString("NetValue", "");
						}
						if (detailsInfo.containsKey("GROSS_VALUE")) {
							editor.putString("Gross_Value", CommonUtils
									.To_String(detailsInfo.get("GROSS_VALUE")));
						} else {
							editor.putString("Gross_Value", "");
						}
						if (detailsInfo.containsKey("CURRENCY")) {
							editor.putString("Currency", CommonUtils
									.To_String(detailsInfo.get("CURRENCY")));
						} else {
							editor.putString("Currency", "");
						}
						if (detailsInfo.containsKey("ZZBUYZFFS")) {
							editor.putString("Payment", CommonUtils
									.To_String(detailsInfo.get("ZZBUYZFFS")));
						} else {
							editor.putString("Payment", "");
						}
							if (detailsInfo.containsKey("PMNTTRMS")) {
								editor.putString("Ecc", CommonUtils
										.To_String(detailsInfo.get("PMNTTRMS")));
							} else {
								editor.putString("Ecc", "");
							}
							if (detailsInfo.containsKey("Y810_TXT")) {
								editor.putString("Note", CommonUtils
										.To_String(detailsInfo.get("Y810_TXT")));
							} else {
								editor.putString("Note", "");
							}
							if (detailsInfo.containsKey("ZZFSVF_CGTYPE")) {
								editor.putString("Purchasetype", CommonUtils
										.To_String(detailsInfo.get("ZZFSVF_CGTYPE")));
							} else {
								editor.putString("Purchasetype", "");
							}
						if (detailsInfo.containsKey("ET_ITEM")) {
							editor.putString("ItemList", CommonUtils
									.To_String(detailsInfo.get("ET_ITEM")));
						} else {
							editor.putString("ItemList", "");
						}

						if (detailsInfo.containsKey("ET_PRICE")) {
							editor.putString("PriceList", CommonUtils
									.To_String(detailsInfo.get("ET_PRICE")));
						} else {
							editor.putString("PriceList", "");
						}
						// A non-empty delivery date is cut to its first 10 characters, which drops
						// any time part. An empty value is stored as empty, and checkNotNullString
						// later rejects it.
						if (detailsInfo.containsKey("REQ_DLV_DATE")) {
							if(!"".equals(CommonUtils
									.To_String(detailsInfo.get("REQ_DLV_DATE")))){
								editor.putString("RequstDate", CommonUtils
										.To_String(detailsInfo.get("REQ_DLV_DATE")).substring(0, 10));
							}else{
								editor.putString("RequstDate", "");
							}
						} else {
							editor.putString("RequstDate", "");
						}
						if (detailsInfo.containsKey("ET_ATTACHMENT")) {
							editor.putString("PictureList", CommonUtils
									.To_String(detailsInfo.get("ET_ATTACHMENT")));
						} else {
							editor.putString("PictureList", "");
						}

						// The response's own type and text replace the cleared fields only when
						// present. For anything but "S", strMessage becomes that text, though
						// updateResultsInUi shows strMessage only for an "E" load.
						if (Msgty != null) {
							OverseasPartsDetailActivity.this.Msgty = Msgty;
						}
						if (Msgtx != null) {
							OverseasPartsDetailActivity.this.Evmes = Msgtx;
						}
						if (!OverseasPartsDetailActivity.this.Msgty.equals("S")) {
							strMessage = Evmes;
						}
					} else {
						if (detailsInfo.containsKey("ET_ATTACHMENT")) {
							editor.putString("PictureList", CommonUtils
									.To_String(detailsInfo.get("ET_ATTACHMENT")));
						} else {
							editor.putString("PictureList", "");
						}
					}

					// commit writes synchronously, so the preferences are on disk before
					// updateResultsInUi reads "Partner" from them.
					editor.commit();
					// The check is a plain text search of the raw response. When ET_MSG appears,
					// its joined MESSAGE lines replace any EV_MSGTX text in Evmes.
					if(RfcResponse.contains("ET_MSG")){
						Evmes="";
						try{
						List<Map<String, String>> listMsg1 = (List<Map<String, String>>)CommonUtils.json2Map(RfcResponse).get("ET_MSG");
						
						 for( Map<String, String>   item:listMsg1){
							Evmes+=item.get("MESSAGE")+"\n";
						}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					mHandler.post(mUpdateResults);
				} else {
					OverseasPartsDetailActivity.this.Msgty = "E";
					// The dialog uses the server's EV_MSGTX when it is non-empty, otherwise the
					// generic request-error text.
					strMessage = (Msgtx != null && !"".equals(Msgtx)) ? Msgtx
							: getString(R.string.jiekouqingqiucuowu);
					mHandler.post(mUpdateResults);
				}

			} catch (Exception e) {
				e.printStackTrace();
				ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
			}
		}
	}
	/**
	 * Parses the flag-3 customer list. It empties table_soldytoparty, stores each ET_CUSTOMER row
	 * there with extra keys, and appends the row to list. mUpdateResults is posted even when
	 * parsing fails, so updateResultsInUi then sees whatever list holds.
	 */
	class analysisJsonThread2 implements Runnable {

		@Override
		public void run() {
			try {
				List<Map<String, Object>> customerList = (List<Map<String, Object>>) CommonUtils.json2Map(RfcResponse).get("ET_CUSTOMER");
				 DBManager dbManage = new DBManager(context);
				 try {
				 // The table is cleared before inserting, so it holds only this response's
				 // customers and does not grow with duplicates.
				 dbManage.clearTableData("table_soldytoparty");
				for (Map<String, Object> item : customerList) {

					// The added keys are the names updateResultsInUi reads: BpNumber, PartnerName
					// and Country. BpType is set to the constant "1" for every row.
					item.put("BpNumber", CommonUtils.To_String(item.get("CUSTOMER_ID")));
					item.put("PartnerName", CommonUtils.To_String(item.get("CUSTOMER_NAME")));
					item.put("Mobilenum", CommonUtils.To_String(item.get("MOBILENUM")));
					item.put("BpType", "1");
					item.put("Address", CommonUtils.To_String(item.get("STREET")));
					item.put("Country", CommonUtils.To_String(item.get("COUNTRY")));
                    dbManage.insertSoldyToParty(item);
					list.add(item);
				}
				} finally {
					dbManage.closeDB();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHandler.post(mUpdateResults);
		}

	}

	/**
	 * Loads one order through ZFM_R_MOB_FSV0003 by process type and object id from the intent. The
	 * flag 1 routes the response to analysisJsonThread1.
	 */
	public void searchData() {

		String strUrl = CommonUtils.getNewRfcUrlHeader(context)
				+ CommonConstant.CRM_RFC_URL + "ZFM_R_MOB_FSV0003";
		Map<String, String> map = new HashMap<String, String>();
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		Map<String, Object> in_baseMap = new HashMap<String, Object>();
		Map<String, String> condition = new HashMap<String, String>();

		in_baseMap.put("USER", SanyCrmApplication.getInstance()
				.getCurrentUserId());
		in_baseMap.put("FLAG_F", SanyCrmApplication.getInstance()
                .getVersionType());
		in_baseMap.put("LANGU", SanyCrmApplication.getInstance()
				.getLanguageType());
		conditionMap.put("IS_BASE", in_baseMap);
		conditionMap.put("IV_PROCESS_TYPE", strProcessType);
		conditionMap.put("IV_OBJECT_ID", strObject);
		String strPostParams = new Gson().toJson(conditionMap);
		map.put("paramMapJson", strPostParams);
		LogTool.e("555755775" + strPostParams);
		currentflag=1;
		getRfcResponseData(strUrl, strPostParams, 1);
	}
	/**
	 * Builds the save request for ZFM_R_MOB_FSV0001. IS_BASE carries the user, version and
	 * language, and IS_DATA carries the order. Details mode takes the fields from the shipping
	 * preferences, create mode from the create preferences. The last steps, shared by both modes,
	 * add the external number and status from the views.
	 */
	public void saveData() {

		String strUrl = CommonUtils.getNewRfcUrlHeader(context)
				+ CommonConstant.CRM_RFC_URL + "ZFM_R_MOB_FSV0001";
		Map<String, String> map = new HashMap<String, String>();
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		Map<String, Object> in_baseMap = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();

		in_baseMap.put("USER", SanyCrmApplication.getInstance()
				.getCurrentUserId());
		in_baseMap.put("FLAG_F", SanyCrmApplication.getInstance()
                .getVersionType());
		in_baseMap.put("LANGU", SanyCrmApplication.getInstance()
				.getLanguageType());
		if (type.equals("details")) {
			// Must run before IT_PARTNER is read below. It writes the current sold-to party and
			// contact into the "Partner" preference, so those edits reach the request.
			saveSoldtoPartyInfo();
			data.put("PROCESS_TYPE", CommonUtils.To_String(txtOrderType.getTag()));
			data.put("OBJECT_ID", strObject);
			data.put("CURRENCY", shared_overseas_shipping_info.getString("Currency", ""));
			// IT_PRIDOC, IT_ITEM and IT_PARTNER are Strings taken from the preferences. Gson
			// therefore embeds them as quoted JSON text, not as nested arrays.
			data.put("IT_PRIDOC", shared_overseas_shipping_info.getString("PriceList", ""));
			data.put("ZZLAND1", shared_overseas_shipping_info.getString("Country", ""));
			data.put("ZZFSVF_DIVISION", shared_overseas_shipping_info.getString("Unit", ""));
			data.put("ZZFSVF_DEMAND", shared_overseas_shipping_info.getString("DemandType", ""));
			if(!"".equals(CommonUtils.To_String(SalesOrganization.getTag()))){
				// tag holds sales org (10), distribution channel (2) and division (2) concatenated
				String salesOrgCode=CommonUtils.To_String(SalesOrganization.getTag());
				data.put("SALES_ORG", salesOrgCode.substring(0, 10));
				data.put("DIS_CHANNEL", salesOrgCode.substring(10, 12));
				data.put("DIVISION", salesOrgCode.substring(12, 14));
			}else{
				data.put("SALES_ORG","");
				data.put("DIS_CHANNEL", "");
				data.put("DIVISION", "");
			}
			data.put("REQ_DLV_DATE", shared_overseas_shipping_info.getString("RequstDate", ""));
			data.put("ZZBUYZFFS", shared_overseas_shipping_info.getString("Payment", ""));
			data.put("PMNTTRMS", shared_overseas_shipping_info.getString("Ecc", ""));
			data.put("Y810_TXT", shared_overseas_shipping_info.getString("Note", ""));
			data.put("INCOTERMS1", shared_overseas_shipping_info.getString("Incoterms1", ""));
			data.put("INCOTERMS2", shared_overseas_shipping_info.getString("Incoterms2", ""));
			data.put("SHIP_COND", shared_overseas_shipping_info.getString("ShipCondition", ""));
			data.put("TAX_DEST_CTY", shared_overseas_shipping_info.getString("DestCountry", ""));
			data.put("TAX_DEST_REG", shared_overseas_shipping_info.getString("Region", ""));
			data.put("IT_ITEM", shared_overseas_shipping_info.getString("ItemList", ""));
			data.put("IT_PARTNER", shared_overseas_shipping_info.getString("Partner", ""));
			// A purchase type is sent only for order types ZCKP and ZCKW, the same two types for
			// which checkNotNullString requires one.
			if(CommonUtils.To_String(txtOrderType.getTag()).equals("ZCKP")||CommonUtils.To_String(txtOrderType.getTag()).equals("ZCKW")){
				data.put("ZZFSVF_CGTYPE",  shared_overseas_shipping_info.getString("Purchasetype", ""));
			}
		} else {
			data.put("PROCESS_TYPE", CommonUtils.To_String(txtOrderTypecreate.getTag()));
			// An empty OBJECT_ID marks a new order. The id the server assigns comes back as
			// EV_OBJECT_ID.
			data.put("OBJECT_ID","");
			if(CommonUtils.To_String(txtOrderTypecreate.getTag()).equals("ZCKP")||CommonUtils.To_String(txtOrderTypecreate.getTag()).equals("ZCKW")){
				data.put("ZZFSVF_CGTYPE",  shared_overseas_create_info.getString("Purchasetype", ""));
			}
			data.put("ZZLAND1", shared_overseas_create_info.getString("Country", ""));
			data.put("ZZFSVF_DIVISION", shared_overseas_create_info.getString("Unit", ""));
			data.put("ZZFSVF_DEMAND", shared_overseas_create_info.getString("DemandType", ""));
			if(!"".equals(CommonUtils.To_String(SalesOrganization.getTag()))){
				String salesOrgCode=CommonUtils.To_String(SalesOrganization.getTag());
				data.put("SALES_ORG", salesOrgCode.substring(0, 10));
				data.put("DIS_CHANNEL", salesOrgCode.substring(10, 12));
				data.put("DIVISION", salesOrgCode.substring(12, 14));
			}else{
				data.put("SALES_ORG","");
				data.put("DIS_CHANNEL", "");
				data.put("DIVISION", "");
			}
			data.put("REQ_DLV_DATE", shared_overseas_create_info.getString("RequstDate", ""));
			data.put("ZZBUYZFFS", shared_overseas_create_info.getString("Payment", ""));
			data.put("PMNTTRMS", shared_overseas_create_info.getString("Ecc", ""));
			data.put("Y810_TXT", shared_overseas_create_info.getString("Note", ""));
			data.put("INCOTERMS1", shared_overseas_create_info.getString("Incoterms1", ""));
			data.put("INCOTERMS2", shared_overseas_create_info.getString("Incoterms2", ""));
			data.put("SHIP_COND", shared_overseas_create_info.getString("ShipCondition", ""));
			LogTool.e("vvvvvvvvvvvvvvv"+shared_overseas_create_info.getString("ShipCondition", ""));
			data.put("TAX_DEST_CTY", shared_overseas_create_info.getString("DestCountry", ""));
			data.put("TAX_DEST_REG", shared_overseas_create_info.getString("Region", ""));
			data.put("IT_ITEM", shared_overseas_create_info.getString("ItemList", ""));
			// Create mode has no stored partner list, so getPartnerJson builds one from the chosen
			// views and the create preferences.
			data.put("IT_PARTNER", getPartnerJson());
		}
		data.put("PO_NUMBER_SOLD", txtExternaledit.getText().toString());
		// STATUS is the txtStatus tag: the loaded status, CRET for a new order, or the code chosen
		// under NUM_STATUS.
		data.put("STATUS", CommonUtils.To_String(txtStatus.getTag()));
		data.put("DESCRIPTION", shared_overseas_create_info.getString("Description", ""));

		conditionMap.put("IS_BASE", in_baseMap);
		conditionMap.put("IS_DATA", data);
		String strPostParams = new Gson().toJson(conditionMap);
		map.put("paramMapJson", strPostParams);
		LogTool.e("6666666666666666kkk" + strPostParams);
		// Marks the save as the request to replay if the response turns out to be a login page.
		currentflag=2;
		getRfcResponseData(strUrl, strPostParams, 2);
	}

	/**
	 * Parses the stored partner JSON and fills the per-role code fields by partnerFct. 00000001
	 * fills sold-to, 00000015 contact, 00000002 receiver plus its addrNr, 00000004 payer and
	 * 00000003 bill-to. Other roles are ignored, and if a role appears twice the later entry wins.
	 */
	private void getPartnerInfo(String partners){
		Partylist = (List<Map<String, Object>>) new Gson().fromJson(
			CommonUtils.To_String(partners),
			new TypeToken<List<Map<String, Object>>>() {
			}.getType());
	for(int i=0;i<Partylist.size();i++){
		Map<String, Object> item = new HashMap<>();
		item=Partylist.get(i);
		if(CommonUtils.To_String(item.get("partnerFct")).equals("00000001") ){
			SoldToPartycode =CommonUtils.To_String(item.get("partnerNo"));
			SoldToPartyname=CommonUtils.To_String(item.get("partnerName"));
		}else if(CommonUtils.To_String(item.get("partnerFct")).equals("00000015") ){
			 Contactcode=CommonUtils.To_String(item.get("partnerNo"));
			Contactname=CommonUtils.To_String(item.get("partnerName"));
		}else if(CommonUtils.To_String(item.get("partnerFct")).equals("00000002") ){
            Recevierpersoncode=CommonUtils.To_String(item.get("partnerNo"));
            RecevierAddresscode=CommonUtils.To_String(item.get("addrNr"));
		}else if(CommonUtils.To_String(item.get("partnerFct")).equals("00000004") ){
            Payercode=CommonUtils.To_String(item.get("partnerNo"));
		}else if(CommonUtils.To_String(item.get("partnerFct")).equals("00000003") ){
            Billtopartycode=CommonUtils.To_String(item.get("partnerNo"));
		}
		 }
	}
	/**
	 * Builds the create-mode IT_PARTNER JSON in a fixed order: sold-to, contact, receiver, payer,
	 * bill-to. A role is included only when its code is non-empty. The locals shadow the
	 * like-named fields, which this method neither reads nor changes.
	 */
	private String getPartnerJson(){
		Partnerlist.clear();
		String soldcode=CommonUtils.To_String(SoldToParty.getTag());
		String Contactcode="";
		// With no contact chosen, the current user's BP id from getCurrentBpId is used. Example:
		// sold-to "C1" and an empty contact tag give two entries, C1 as 00000001 and the user's BP
		// id as 00000015.
		if("".equals(CommonUtils.To_String(Contact.getTag()))){
			Contactcode =SanyCrmApplication.getInstance().getCurrentBpId();
		}else{
			Contactcode =CommonUtils.To_String(Contact.getTag());
		}
			
		String Recevierpersoncode=shared_overseas_create_info.getString("Recevierpersoncode", "");
		String Payercode=shared_overseas_create_info.getString("Payercode", "");
		String Billtopartycode=shared_overseas_create_info.getString("Billtopartycode", "");
		if(!"".equals(soldcode)){
			Map<String, Object> item = new HashMap<>();
			item.put("PARTNER_FCT", "00000001");
			item.put("PARTNER_NO", soldcode);
			Partnerlist.add(item);
		}
		if(!"".equals(Contactcode)){
			Map<String, Object> item = new HashMap<>();
			item.put("PARTNER_FCT", "00000015");
			item.put("PARTNER_NO", Contactcode);
			Partnerlist.add(item);
		}
		if(!"".equals(Recevierpersoncode)){
			Map<String, Object> item = new HashMap<>();
			item.put("PARTNER_FCT", "00000002");
			item.put("PARTNER_NO", Recevierpersoncode);
			 // Only the exact string "true" selects the alternative address. The receiver entry
			 // then carries the address fields parsed from the stored JSON instead of ADDR_NR.
			 if("true".equals(shared_overseas_create_info.getString("AlternativeAddressflag", ""))){
                String AlternativeAddress=shared_overseas_create_info.getString("AlternativeAddress", "");
                Map<String, Object> mapItem = new HashMap<>();
                mapItem= CommonUtils.json2Map(AlternativeAddress);
            	 item.put("NAME",CommonUtils.To_String( mapItem.get("name")));
            	 item.put("STREET",CommonUtils.To_String( mapItem.get("street")));
            	 item.put("HOUSE_NO",CommonUtils.To_String( mapItem.get("house_no")));
            	 item.put("POSTL_COD1",CommonUtils.To_String( mapItem.get("postl_cod1")));
            	 item.put("CITY",CommonUtils.To_String( mapItem.get("city")));
            	 item.put("COUNTRY",CommonUtils.To_String( mapItem.get("country")));
            	 item.put("REGION",CommonUtils.To_String( mapItem.get("region")));
            	
            	}else{
			    item.put("ADDR_NR", shared_overseas_create_info.getString("RecevierAddresscode",""));
			}
			Partnerlist.add(item);
		}
		if(!"".equals(Payercode)){
			 Map<String, Object> item = new HashMap<>();
			item.put("PARTNER_FCT", "00000004");
			item.put("PARTNER_NO", Payercode);
			Partnerlist.add(item);
		}
		if(!"".equals(Billtopartycode)){
			 Map<String, Object> item = new HashMap<>();
			item.put("PARTNER_FCT", "00000003");
			item.put("PARTNER_NO", Billtopartycode);
			
			Partnerlist.add(item);
		}
		Gson gson = new Gson();
		return gson.toJson(Partnerlist);
	}
	/**
	 * Opens the screen for the tapped row. Pickers use startActivityForResult so onActivityResult
	 * can write their answer into a view tag. Section screens get the mode and the current status
	 * through extras and return nothing here.
	 */
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.LayoutContact:
			// A contact can only be chosen for a selected sold-to party, whose BP number is passed
			// so the list shows that customer's contacts.
			if("".equals(CommonUtils.To_String(SoldToParty.getTag()))){
				ToastTool.showShortBigToast(context, R.string.xuanzeshoudafang);
				return;
			}
			Intent	intent1 = new Intent();
			intent1.setClass(OverseasPartsDetailActivity.this, CustomerContactsListActivity.class);
			intent1.putExtra("bpNumber", SoldToParty.getTag().toString());
			intent1.putExtra("BpType","");
			startActivityForResult(intent1, NUM_MODIFY_CONTACT);
			break;
		case R.id.LayoutSalesOrganization:
				Intent	intent2 = new Intent();
				if (type.equals("details")) {
					intent2.setClass(OverseasPartsDetailActivity.this, OverseasPartsSalesOrganizationActivity.class);
					intent2.putExtra("customerid", CommonUtils.To_String(SoldToParty.getTag()));
					intent2.putExtra("orderType", CommonUtils.To_String(txtOrderType.getTag()));
					startActivityForResult(intent2, NUM_MODIFY_SALES);
				}else{
					// In create mode the sales organization list depends on the order type, so one
					// must be picked first. Details mode passes the loaded order type.
					if("".equals(CommonUtils.To_String(txtOrderTypecreate.getTag()))){
						ToastTool.showShortBigToast(context, R.string.xuanzedingdanleixing);
						return;
					}
					intent2.setClass(OverseasPartsDetailActivity.this, OverseasPartsSalesOrganizationActivity.class);
					intent2.putExtra("customerid", CommonUtils.To_String(SoldToParty.getTag()));
					intent2.putExtra("orderType", CommonUtils.To_String(txtOrderTypecreate.getTag()));
					startActivityForResult(intent2, NUM_MODIFY_SALES);
					}
			break;
			case R.id.LayoutSoldToParty:
				Intent	intent3 = new Intent();
				intent3.setClass(context, OverseasPartsCustomerListActivity.class);
				startActivityForResult(intent3, NUM_MODIFY_SOLDTOPARTY);
			break;
		case R.id.btnSubmit:
			// Clears the previous save result before validation. A save that fails validation
			// never reaches saveData, so these stay empty.
			Msgty = "";
			EvObjectId = "";
			Evmes = "";
			checkNotNullString();
			break;
		case R.id.layoutBilling:
			intent.putExtra("type", type);
			if (type.equals("details")) {
				// Details mode passes the status loaded with the order, not a status newly picked
				// in the status row. Create mode passes the txtStatus tag.
				intent.putExtra("Status", CommonUtils.To_String(detailsInfo.get("STATUS")));
			} else {
				intent.putExtra("Status", CommonUtils.To_String(txtStatus.getTag()));
			}

			intent.setClass(context, OverseasPartsBillingActivity.class);
			startActivity(intent);
			break;
		case R.id.layoutPriceDetails:
			intent.putExtra("type", type);
			if (type.equals("details")) {
				intent.putExtra("Status", CommonUtils.To_String(detailsInfo.get("STATUS")));
			} else {
				intent.putExtra("Status", CommonUtils.To_String(txtStatus.getTag()));
			}
			// The price screen is only reachable in details mode, because initView hides its row
			// for new orders, and it also receives the process type from the intent.
			intent.putExtra("ProcessType", strProcessType);
			intent.setClass(context, OverseasPartsPriceActivity.class);
			startActivity(intent);
			break;
		case R.id.layoutSalesOrderDetails:
			intent.putExtra("type", type);
			if (type.equals("details")) {
				intent.putExtra("orderType", CommonUtils.To_String(txtOrderType.getTag()));
			} else {
				intent.putExtra("orderType", CommonUtils.To_String(txtOrderTypecreate.getTag()));
			}
			if (type.equals("details")) {
				intent.putExtra("Status", CommonUtils.To_String(detailsInfo.get("STATUS")));
			} else {
				intent.putExtra("Status", CommonUtils.To_String(txtStatus.getTag()));
			}
			intent.setClass(context, OverseasSalesOrderDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.layoutShipping:
			intent.putExtra("type", type);
			if (type.equals("details")) {
				intent.putExtra("Status", CommonUtils.To_String(detailsInfo.get("STATUS")));
			} else {
				intent.putExtra("Status", CommonUtils.To_String(txtStatus.getTag()));
			}

			intent.setClass(context, OverseasPartsShippingActivity.class);
			startActivity(intent);
			break;
		case R.id.layoutStatus:
			Intent	intent4 = new Intent();
			intent4.setClass(context, ArrayDictActivity.class);
			// The status picker receives the mode as type1 and the current status. Its answer
			// returns under NUM_STATUS.
			intent4.putExtra("type", "item_overseasstatus");
			intent4.putExtra("title", R.string.zhuangtai);
			intent4.putExtra("type1",type);
			if (type.equals("details")) {
				intent4.putExtra("Status", CommonUtils.To_String(detailsInfo.get("STATUS")));
			} else {
				intent4.putExtra("Status", CommonUtils.To_String(txtStatus.getTag()));
			}
			startActivityForResult(intent4, NUM_STATUS);
			break;
		case R.id.layoutitem:
			intent.putExtra("type", type);
			if (type.equals("details")) {
				intent.putExtra("Status", CommonUtils.To_String(detailsInfo.get("STATUS")));
			} else {
				intent.putExtra("Status", CommonUtils.To_String(txtStatus.getTag()));
			}

			intent.setClass(context, OverseasPartsItemActivity.class);
			startActivity(intent);
			break;
			case R.id.layouttxtOrderType:
				Intent	intent5 = new Intent();
				intent5.setClass(context, ArrayDictActivity.class);
				intent5.putExtra("type", "item_overseastype");
				intent5.putExtra("title", R.string.dingdanleixing);
				startActivityForResult(intent5, NUM_ORDERTYPE);
				break;
		}
	}

	/**
	 * A picker closed without returning data delivers null data, which is ignored, so the views
	 * keep their values.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
				switch (requestCode) {
				case NUM_ORDERTYPE:
					txtOrderTypecreate.setText(CommonUtils.To_String(data.getStringExtra("name")));
					txtOrderTypecreate.setTag(CommonUtils.To_String(data.getStringExtra("code")));
					break;
				case NUM_STATUS:
					txtStatus.setText(CommonUtils.To_String(data.getStringExtra("name")));
					txtStatus.setTag(CommonUtils.To_String(data.getStringExtra("code")));
					break;
				case NUM_PICTURE:
					WaitTool.showDialog(context, null, this);
					// Reloads the order from the server under flag 1 with the wait dialog shown.
					searchData();
					break;
				case NUM_MODIFY_SOLDTOPARTY:
					// Changing the sold-to party clears the contact and sales organization,
					// because both pickers are filtered by that customer. The new party is also
					// stored in the create preferences, whatever the mode.
					SoldToParty.setTag(CommonUtils.To_String(data.getStringExtra("BpNumber")));
					SoldToParty.setText(CommonUtils.To_String(data.getStringExtra("PartnerName")));
					Contact.setTag("");
					Contact.setText("");
					SalesOrganization.setTag("");
					SalesOrganization.setText("");
					putSharedData(shared_overseas_create_info, "SoldToPartycode", CommonUtils.To_String(SoldToParty.getTag()));
					putSharedData(shared_overseas_create_info, "SoldToPartyname", CommonUtils.To_String(SoldToParty.getText()));
					putSharedData(shared_overseas_create_info, "SoldToPartycountry", CommonUtils.To_String(data.getStringExtra("Country")));
					break;
				case NUM_MODIFY_CONTACT:
					Contact.setTag(CommonUtils.To_String(data.getStringExtra("BpNumber")));
					Contact.setText(CommonUtils.To_String(data.getStringExtra("PartnerName")));
					break;
				case NUM_MODIFY_SALES:
					SalesOrganization.setTag(CommonUtils.To_String(data.getStringExtra("code")));
					SalesOrganization.setText(CommonUtils.To_String(data.getStringExtra("name")));
					break;
				default:
					break;
				}
		}
	}
	/**
	 * Wiping both files keeps one order's fields from leaking into the next. It also lets the next
	 * detail load pass the empty-Partner check in analysisJsonThread1 and copy the full order.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		shared_overseas_shipping_info.edit().clear().commit();
		shared_overseas_create_info.edit().clear().commit();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.backBtn) {
			CommonUtils.setBackOnTouch(btnBack, event, this);
		}
		// Returning false leaves the touch event unconsumed, so normal handling continues after
		// setBackOnTouch.
		return false;
	}

	/**
	 * Closes the screen after setting RESULT_OK for the activity that started it.
	 */
	@Override
	public void activityFinish() {
		setResult(RESULT_OK);
		finish();
	}
	/**
	 * Checks the required fields in a fixed order and toasts the first empty one, joining its
	 * label with the shujubudeweikong text. Saving starts only when every check passes. Details
	 * mode reads the partner codes from fields set at load and the rest from the shipping
	 * preferences; create mode reads everything from the create preferences.
	 */
	private void checkNotNullString() {
		if (type.equals("details")) {
			if("".equals(CommonUtils.To_String(SoldToParty.getTag()))){
				ToastTool.showShortBigToast(context, getString(R.string.shoudafang)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(CommonUtils.To_String(txtExternaledit.getText()))){
				ToastTool.showShortBigToast(context, getString(R.string.hetonghao)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(CommonUtils.To_String(SalesOrganization.getTag()))){
				ToastTool.showShortBigToast(context,getString(R.string.xiaoshouzuzhi)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_shipping_info.getString("Country", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.guojia)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_shipping_info.getString("Unit", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.suoshushiyebu)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_shipping_info.getString("DemandType", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.xuqiuleixing)+getString(R.string.shujubudeweikong));
				return;
			}
			// && binds tighter than ||, so this blocks only when the purchase type is empty and
			// the order type is ZCKP or ZCKW. Example: ZCKW with no purchase type stops here,
			// while any other order type with no purchase type passes.
			if("".equals(shared_overseas_shipping_info.getString("Purchasetype", ""))&&CommonUtils.To_String(txtOrderType.getTag()).equals("ZCKP")||"".equals(shared_overseas_shipping_info.getString("Purchasetype", ""))&&CommonUtils.To_String(txtOrderType.getTag()).equals("ZCKW")){
				ToastTool.showShortBigToast(context, getString(R.string.caigouleixing)+getString(R.string.shujubudeweikong));
				return;
			}

	
			if("".equals(shared_overseas_shipping_info.getString("RequstDate", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.yaoqiujiaohuoriqi)+getString(R.string.shujubudeweikong));
				return;
			}
			// Receiver, address, payer and bill-to codes are the values getPartnerInfo set during
			// the detail load; nothing in this class updates them later.
			if("".equals(Recevierpersoncode)){
				ToastTool.showShortBigToast(context, getString(R.string.shouhuofang)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(RecevierAddresscode)){
				ToastTool.showShortBigToast(context, getString(R.string.shouhuofangdizhi)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_shipping_info.getString("Incoterms1", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.guojimaoyitiaokuanone)+getString(R.string.shujubudeweikong));
				return;
			} if("".equals(shared_overseas_shipping_info.getString("Incoterms2", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.guojimaoyitiaokuantwo)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_shipping_info.getString("ShipCondition", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.zhuangyuntiaojian)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(Payercode)){
				ToastTool.showShortBigToast(context, getString(R.string.fukuanfang)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(Billtopartycode)){
				ToastTool.showShortBigToast(context, getString(R.string.shoupiaofang)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_shipping_info.getString("DestCountry", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.kaipiaoguojia)+getString(R.string.shujubudeweikong));
				return;
			}
		} else {
			// Create mode checks the order type's display text rather than its tag. Both are
			// written together by the NUM_ORDERTYPE result.
			if("".equals(CommonUtils.To_String(txtOrderTypecreate.getText()))){
				ToastTool.showShortBigToast(context, getString(R.string.dingdanleixing)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(CommonUtils.To_String(txtExternaledit.getText()))){
				ToastTool.showShortBigToast(context, getString(R.string.hetonghao)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(CommonUtils.To_String(SoldToParty.getTag()))){
				ToastTool.showShortBigToast(context, getString(R.string.shoudafang)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(CommonUtils.To_String(SalesOrganization.getTag()))){
				ToastTool.showShortBigToast(context, getString(R.string.xiaoshouzuzhi)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_create_info.getString("Country", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.guojia)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_create_info.getString("Unit", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.suoshushiyebu)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_create_info.getString("DemandType", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.xuqiuleixing)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_create_info.getString("Purchasetype", ""))&&CommonUtils.To_String(txtOrderTypecreate.getTag()).equals("ZCKP")||"".equals(shared_overseas_create_info.getString("Purchasetype", ""))&&CommonUtils.To_String(txtOrderTypecreate.getTag()).equals("ZCKW")){
				ToastTool.showShortBigToast(context, getString(R.string.caigouleixing)+getString(R.string.shujubudeweikong));
				return;
			}


			if("".equals(shared_overseas_create_info.getString("RequstDate", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.yaoqiujiaohuoriqi)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_create_info.getString("Recevierpersoncode", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.shouhuofang)+getString(R.string.shujubudeweikong));
				return;
			}
			// The receiver address check in create mode looks at the stored address name key, not
			// at the address code that getPartnerJson sends.
			if("".equals(shared_overseas_create_info.getString("RecevierAddressname", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.shouhuofangdizhi)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_create_info.getString("Incoterms1", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.guojimaoyitiaokuanone)+getString(R.string.shujubudeweikong));
				return;
			} if("".equals(shared_overseas_create_info.getString("Incoterms2", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.guojimaoyitiaokuantwo)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_create_info.getString("ShipCondition", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.zhuangyuntiaojian)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_create_info.getString("Payercode", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.fukuanfang)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_create_info.getString("Billtopartycode", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.shoupiaofang)+getString(R.string.shujubudeweikong));
				return;
			}
			if("".equals(shared_overseas_create_info.getString("DestCountry", ""))){
				ToastTool.showShortBigToast(context, getString(R.string.kaipiaoguojia)+getString(R.string.shujubudeweikong));
				return;
			}
		}
		// The wait dialog goes up only after validation, so a failed check leaves the screen
		// interactive.
		WaitTool.showDialog(context, null, this);
		saveData();
	}

	/**
	 * Rewrites the stored partner JSON with the current sold-to and contact. Entries with
	 * partnerFct 00000001 take SoldToParty's text and tag, and entries with 00000015 take
	 * Contact's. Other entries are kept, and no entry is added for a role missing from the list.
	 */
	private void saveSoldtoPartyInfo() {
		List<Map<String, Object>> list=new ArrayList<>();
		  String Partner =
				  shared_overseas_shipping_info	.getString("Partner", "");
			list = (List<Map<String, Object>>) new Gson().fromJson(
					CommonUtils.To_String(Partner),
					new TypeToken<List<Map<String, Object>>>() {
					}.getType());
		  // An empty contact tag is replaced with the user's BP id on the view itself. The contact
		  // entry then gets that id as partnerNo while keeping Contact's current text.
		  if("".equals(CommonUtils.To_String(Contact.getTag()))){
			  Contact.setTag(SanyCrmApplication.getInstance().getCurrentBpId());
		  }
		for(int i=0;i<list.size();i++){
			Map<String, Object> item = new HashMap<>();
			item=list.get(i);
			if(CommonUtils.To_String(item.get("partnerFct")).equals("00000001") ){
				item.put("partnerName", SoldToParty.getText().toString());
				item.put("partnerNo", SoldToParty.getTag().toString());
				list.set(i, item);
			}else if(CommonUtils.To_String(item.get("partnerFct")).equals("00000015")){
				item.put("partnerName", Contact.getText().toString());
				item.put("partnerNo", Contact.getTag().toString());
				list.set(i, item);
			}
		}
		Gson gson = new Gson();
		putSharedData(shared_overseas_shipping_info, "Partner", gson.toJson(list));
	}

	/**
	 * apply updates the in-memory preferences at once and writes to disk later. A getString right
	 * after this call, as in saveData, already sees the new value.
	 */
	private void putSharedData(SharedPreferences sharedPreferences, String key, String value) {
		sharedPreferences.edit().putString(key, value).apply();
	}
	@Override
	public void onBackPressed() {
		// isUpdate is only read here. When it is true the user must confirm before leaving,
		// otherwise the screen closes at once.
		if (isUpdate) {
			new AlertDialog.Builder(this)
					.setMessage(getString(R.string.fanhuitishi))
					.setPositiveButton(getString(R.string.queren),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setNegativeButton(getString(R.string.quxiao),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		} else {
			finish();
		}
	}
	/**
	 * Does nothing, so closing the wait dialog leaves any running request and the flag fields
	 * unchanged.
	 */
	@Override
	public void waitDialogCanced() {
		
	}
}
