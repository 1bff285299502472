/*
 * Shows one enterprise customer record in a form that works in three modes, chosen by the
 * "activityFlag" intent extra: "create" starts blank with defaults, "edit" loads the record and
 * lets it be changed, and any other value loads it read-only. Loading and saving run on background
 * threads that send JSON through SanyService.queryData. mHandler reads each JSON reply from the
 * message's "strJson" entry and uses threadFlag to decide whether it is a detail reply, which
 * fills the form and contact list, or a save reply, which shows a result dialog. Picker rows
 * launch chooser activities, and onActivityResult writes each choice back as a code in the view's
 * tag and a label in its text. Submitting checks the form against the same stage and type rules
 * that Required uses for the asterisks, then SaveThread builds the request from those tags and
 * texts.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.adapter.CustomerContactsAdapter;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建企业客户
 */
public class CreateEnterpriseActivity extends BastActivity implements View.OnClickListener, IWaitParent, IListHadCheckboxParent{
	/**
	 * Set to this activity in onCreate. It is used for toasts, dialogs, dictionary lookups and
	 * intents, including from the background threads.
	 */
	private Context context; // 上下文
	private SanyCrmApplication app;// 全局变量
	/**
	 * Created in onCreate and given mHandler before initView can start a thread. Both QueryThread
	 * and SaveThread send their request through queryData on this one instance.
	 */
	private SanyService service;

	private String activityFlag;// 页面标记   create创建;view查看;edit编辑
	/**
	 * Must be set before a thread starts, because mHandler reads it when a reply arrives. Any
	 * value other than "update", including null, makes the reply be parsed as customer detail.
	 */
	private String threadFlag; // 线程标志位，query查询，update更新
	
	private EditText editCustomerName; // 客户名称
	private EditText editPhone; // 电话
	private EditText editOrganizationCode; // 组织机构代码
	private EditText editAddress; // 详细地址
	private EditText editBusinessLicense; // 营业执照号码
	private EditText editTaxRegistrationCertificate; // 税务登记证号码
	private EditText editLegalPerson; // 法人
	private EditText editLegalPersonID; // 法人身份证号
	/**
	 * Used as the asterisk markers for editRigestMoney_et and czdId_et. Required and showViewPage
	 * toggle them the same way as the star fields.
	 */
	private TextView editRigestMoney_tv;
	private TextView czdID_tv;
	private EditText editRigestMoney_et;
	private EditText czdId_et;
	private EditText editCityOverseas;

	private TextView txtCustomerCode; //客户编号
	private TextView txtEstablishmentDate; //成立日期

	private Button btnAddContacts; //添加联系人按钮
	private Button btnSubmit; // 提交按钮
	private Button btnBack; //返回

	/**
	 * Required-field asterisks. Required sets several of them from the stage and type tags, and
	 * showViewPage hides all of them.
	 */
	private TextView starCustomerName;
	private TextView starPhone;
	private TextView starOrganizationCode;
	private TextView starResident;
	private TextView starSource;
	private TextView starType;
	private TextView starProvince;
	private TextView starCity;
	private TextView starAddress;
	private TextView starStage;
	private TextView starCountry;
	private TextView starLanguage;

	private TextView txtTitle; //标题

	private ImageView imgEstablishmentDate;

	private LinearLayout layoutStage; // 客户阶段
	private LinearLayout layoutSource; // 客户来源
	private LinearLayout layoutType; // 客户类型
	private LinearLayout layoutLanguage; // 首选语言
	/**
	 * Each picker row keeps the code sent to the server in the TextView's tag and the label shown
	 * to the user in its text. SaveThread reads the tags, while submit validation mostly checks
	 * the texts.
	 */
	private TextView txtStage;
	private TextView txtSource;
	private TextView txtType;
	private TextView txtLanguage;

	private LinearLayout layoutCountry; // 国家
	private LinearLayout layoutProvince; // 国内省份
	private LinearLayout layoutCity; // 国内城市
	private LinearLayout layoutCityoverseas; // 城市(国外)
	private LinearLayout layoutAddress; // 详细地址
	private LinearLayout layoutProvinceview;
	private LinearLayout layoutCityview;
	private LinearLayout layoutResidentview;
	private LinearLayout layoutResident; // 常住地址
	private TextView txtCountry;
	private TextView txtProvince;
	private TextView txtCity;
	private TextView txtResident; // 常住地址

	private LinearLayout layoutCompetitiveAttributes; // 客户竞争属性
	private LinearLayout layoutOperatingConditions; // 经营状况
	private LinearLayout layoutMainBusiness; // 主营行业
	private LinearLayout layoutMainBusinessSupplement; //主营行业补充
	private LinearLayout layoutTaxpayer; // 是否为一般纳税人
	private LinearLayout layoutEstablishmentDate; // 成立日期
	private TextView txtCompetitiveAttributes;
	private TextView txtOperatingConditions;
	private TextView txtMainBusiness;
	private TextView txtMainBusinessSupplement; //主营行业补充
	private TextView txtTaxpayer;

	/**
	 * customer_level is the row hidden in create and edit modes and shown in read-only mode.
	 * layoutLevel is only greyed and made non-clickable in showViewPage.
	 */
	private LinearLayout customer_level;
	private LinearLayout layoutLevel; // 客户等级

	private NoScrollListview listContacts; //联系人
	private TextView txtContacts; // 联系人
	
	/**
	 * Wraps list itself, so code that changes list must call notifyDataSetChanged, as the detail
	 * reply and the add-contact button do.
	 */
	private BaseAdapter adapter;
	/**
	 * Contact rows stored as maps with PARTNER_NAME, MOB_NUMBER, RELATIONSHIPCATEGORY and FLAG.
	 * Rows loaded from the server get FLAG "0" and rows added by the button get "A"; only "A" rows
	 * are sent on save.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Request codes for startActivityForResult. Each must stay distinct, because onActivityResult
	 * picks the field to update by code alone; NUM_CITY is used by both the city and the resident
	 * rows.
	 */
	private static final int NUM_STAGE = 1002; // 阶段
	private static final int NUM_SOURCE = 1003; // 来源
	private static final int NUM_TYPE = 1004; // 类型
	private static final int NUM_LANGUAGE = 1005; // 首选语言

	private static final int NUM_COUNTRY = 1006; // 国家
	private static final int NUM_PROVINCE = 1007; // 省份
	private static final int NUM_CITY = 1008; // 城市

	private static final int NUM_COMPETITIVE_ATTR = 1010; // 竞争属性
	private static final int NUM_OPERATING_CONDITIONS = 1011; // 经营状况
	private static final int NUM_MAIN_BUSSINESS = 1013; // 主营行业
	private static final int NUM_MAIN_BUSSINESS_SUPPLEMENT = 1014; // 主营行业补充
	private static final int NUM_TAXPAYER = 1015; // 一般纳税人

	
	/**
	 * Holds the ES_CORPORATEACC object of the latest detail reply. It is cleared and refilled
	 * before setData reads from it.
	 */
	private Map<String, Object> returnMap = new HashMap<String, Object>();
	/**
	 * Created with the no-argument Handler constructor during field initialisation, so it is tied
	 * to the looper of the thread constructing the activity, the main thread, and may update
	 * views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// -1 marks a failed request: only a toast is shown and the form stays as it was.
			case -1:
				LogTool.d("getRfcDataFail");
				ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
				break;
			case 0:
				// A null strJson skips all parsing and goes straight to the dismissal after the
				// switch.
				String str = msg.getData().getString("strJson");
				if (str != null) {
					// Any reply containing the text errStr is shown raw as a toast and is not
					// parsed.
					if(str.contains("errStr")){
						ToastTool.showLongBigToast(context, str);
					}else if (str.contains(getString(R.string.dengluyemian))) {
						LogTool.d("rfc  is error .");
						service.getTicket(context);
						return;
					} else {
						// Save reply. A zero EV_SUBRC leads to a check of ES_RETURN.TYPE: "S"
						// shows the create or update success text, and anything else shows
						// ES_RETURN.MESSAGE. A non-zero EV_SUBRC shows MESSAGE in a dialog built
						// with false instead of true as its last argument.
						if("update".equals(threadFlag)){
							// The reply string is parsed again for each value read here; all three
							// reads come from the same JSON.
							int EV_SUBRC = CommonUtils.To_Int_ERROR(CommonUtils.json2Map(str).get("EV_SUBRC"));
							String EV_BPNUMBER = CommonUtils.To_String(CommonUtils.json2Map(str).get("EV_BPNUMBER"));
							Map<String, Object>es_return=(Map<String, Object>)CommonUtils.json2Map(str).get("ES_RETURN");
							LogTool.d("EV_SUBRC " + EV_SUBRC);
							LogTool.d("EV_BPNUMBER " + EV_BPNUMBER);
							LogTool.e("ES_RETURN " + es_return);
							if(EV_SUBRC==0){
								// Only the success text differs between create and edit, and
								// activityFlag picks it.
								if ("create".equals(activityFlag)) {
									if (CommonUtils.To_String(es_return.get("TYPE")).equals("S")) {
										PromptDialog promptDialog = new PromptDialog(context, getString(R.string.tishi), getString(R.string.chuangjianchenggong), CreateEnterpriseActivity.this, true);
										promptDialog.show();
									}else {
										PromptDialog promptDialog = new PromptDialog(context, getString(R.string.tishi), CommonUtils.To_String(es_return.get("MESSAGE")), CreateEnterpriseActivity.this, true);
										promptDialog.show();
									}
								}else{
									if (CommonUtils.To_String(es_return.get("TYPE")).equals("S")) {
										PromptDialog promptDialog = new PromptDialog(context, getString(R.string.tishi), getString(R.string.gengxin) + getString(R.string.chenggong), CreateEnterpriseActivity.this, true);
										promptDialog.show();
									}else {
										PromptDialog promptDialog = new PromptDialog(context, getString(R.string.tishi), CommonUtils.To_String(es_return.get("MESSAGE")), CreateEnterpriseActivity.this, true);
										promptDialog.show();
									}
								}
							}else{
								PromptDialog promptDialog = new PromptDialog(context, getString(R.string.tishi), CommonUtils.To_String(es_return.get("MESSAGE")), CreateEnterpriseActivity.this, false);
								promptDialog.show();
							}
						}else{
							// Detail reply, requested by QueryThread when the page opens in edit
							// or read-only mode.
							int EV_SUBRC = CommonUtils.To_Int_ERROR(CommonUtils.json2Map(str).get("EV_SUBRC"));
							
							// The contact list is rebuilt from ET_CONTACT: earlier rows are
							// dropped, and each server contact becomes a row with FLAG "0" so that
							// SaveThread will not send it again. Example: two contacts in
							// ET_CONTACT give two rows, and a later tap on add contacts appends a
							// third row with FLAG "A".
							List<Map<String, Object>> lxrlist = (List<Map<String, Object>>)CommonUtils.json2Map(str).get("ET_CONTACT");
							if(list!=null){
								list.clear();
							}
							for (Map<String, Object> map : lxrlist) {
								Map<String, Object> itemMap = new HashMap<String, Object>();
								itemMap.put("FLAG", "0");
								itemMap.put("PARTNER_NAME", map.get("PARTNER_NAME"));
								itemMap.put("MOB_NUMBER", map.get("MOB_NUMBER"));
								itemMap.put("RELATIONSHIPCATEGORY", map.get("RELATIONSHIPCATEGORY"));
								list.add(itemMap);
							}
							LogTool.d("ET_CONTACT list " + list.toString());
							adapter.notifyDataSetChanged();
							
							// returnMap is emptied before the copy, so keys missing from this
							// reply do not keep values from an earlier one.
							if(returnMap!=null){
								returnMap.clear();
							}
							returnMap.putAll((Map<String, Object>) CommonUtils.json2Map(str).get("ES_CORPORATEACC"));
							String ES_BP_TYPE = CommonUtils.To_String(CommonUtils.json2Map(str).get("ES_BP_TYPE"));

							// setData must run after returnMap is filled, since it reads every
							// form value from it.
							setData();
							LogTool.d("EV_SUBRC " + EV_SUBRC);
							LogTool.d("returnMap " + returnMap);
							LogTool.d("ES_BP_TYPE " + ES_BP_TYPE);
						}
					}
				}
				break;
			// Messages 5555 and 4 carry ready-made text under strMessage, which is shown as a
			// toast without parsing.
			case 5555:
				String strMessage = msg.getData().getString("strMessage");
				ToastTool.showLongBigToast(context, strMessage);
				break;
			case 4:
				String strMessage0 = msg.getData().getString("strMessage");
				ToastTool.showLongBigToast(context, strMessage0);
				break;
			case 8888:
				LogTool.d("get next request ...");
				WaitTool.showDialog(context, null, CreateEnterpriseActivity.this);// 显示等待框
				break;

			default:
				break;
			}
			// Runs for every message type after the switch; only the early return in case 0 skips
			// it.
			WaitTool.dismissDialog();
		}

	};

	/**
	 * Copies the detail reply held in returnMap into the form. Plain fields are written as text.
	 * Picker fields get the code as their tag and a label as their text: the label is either
	 * looked up with getDropValue over the local getDataBaseData rows whose strClass equals the
	 * dictionary class, or taken from a description field that the reply carries next to the code.
	 */
	private void setData() {
		//基本信息
		txtCustomerCode.setText(CommonUtils.To_String(returnMap.get("BP_NUMBER")));
		txtEstablishmentDate.setText(CommonUtils.To_String(returnMap.get("FOUNDEDAT")));
		editCustomerName.setText(CommonUtils.To_String(returnMap.get("PARTNER_NAME"))); // 客户名称
		editPhone.setText(CommonUtils.To_String(returnMap.get("MOB_NUMBER"))); //电话
		editAddress.setText(CommonUtils.To_String(returnMap.get("ADDRESS"))); //详细地址
		editRigestMoney_et.setText(CommonUtils.To_String(returnMap.get("ZZREGISTFUND")));
		czdId_et.setText(CommonUtils.To_String(returnMap.get("ZZUSUALSTAT")));
		editOrganizationCode.setText(CommonUtils.To_String(returnMap.get("ORGID"))); // 组织机构代码
		editBusinessLicense.setText(CommonUtils.To_String(returnMap.get("BUSNESSPERMIT"))); // 营业执照号码
		editTaxRegistrationCertificate.setText(CommonUtils.To_String(returnMap.get("TAXNUMBER"))); // 税务登记证号码
		editLegalPerson.setText(CommonUtils.To_String(returnMap.get("CORPREPRES"))); // 法人
		editLegalPersonID.setText(CommonUtils.To_String(returnMap.get("PERSONALID"))); // 法人身份证号
		editCityOverseas = (EditText) findViewById(R.id.editCityOverseas);
		
		/**
		 * 取值
		 */
		//客户阶段
		txtStage.setText(CommonUtils.getDropValue(CommonUtils.To_String(returnMap.get("STAGEMENT")), CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_STAGEMENT")));
		// Example: a STAGEMENT of "001" becomes the tag "001", and the text becomes the label that
		// getDropValue finds for "001" among the ZD_STAGEMENT rows.
		txtStage.setTag(CommonUtils.To_String(returnMap.get("STAGEMENT")));
		//客户来源
		txtSource.setText(CommonUtils.getDropValue(CommonUtils.To_String(returnMap.get("SOURCE")), CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_SOURCE")));
		txtSource.setTag(CommonUtils.To_String(returnMap.get("SOURCE")));
		//客户类型
		txtType.setText(CommonUtils.getDropValue(CommonUtils.To_String(returnMap.get("ACCOUNTTYPE")), CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_ACCOUNTTYPE")));
		txtType.setTag(CommonUtils.To_String(returnMap.get("ACCOUNTTYPE")));
		//首选语言
		txtLanguage.setText(CommonUtils.getStringFromKey(context, R.array.language, CommonUtils.To_String(returnMap.get("LANGU"))));
		// The language label comes from the R.array.language resource instead of the dictionary
		// table, while the tag keeps the raw LANGU code.
		txtLanguage.setTag(CommonUtils.To_String(returnMap.get("LANGU")));
		//国家
		txtCountry.setText(CommonUtils.getDropValue(CommonUtils.To_String(returnMap.get("COUNTRY")), CommonUtils.getDataBaseData(context, "strClass", "=", "COUNTRY")));
		txtCountry.setTag(CommonUtils.To_String(returnMap.get("COUNTRY")));
		// Same visibility rule as the country result in onActivityResult. "CN" shows the province
		// and resident rows and leaves the city row as it is. Any other code hides the province,
		// city and resident rows. Either way the overseas city row stays hidden and the address
		// row shown.
		if("CN".equals(CommonUtils.To_String(txtCountry.getTag()))){
			layoutCityoverseas.setVisibility(View.GONE);
			layoutProvinceview.setVisibility(View.VISIBLE);
			layoutAddress.setVisibility(View.VISIBLE);
			layoutResidentview.setVisibility(View.VISIBLE);
		}else{
			layoutCityoverseas.setVisibility(View.GONE);
			layoutProvinceview.setVisibility(View.GONE);
			layoutCityview.setVisibility(View.GONE);
			layoutAddress.setVisibility(View.VISIBLE);
			layoutResidentview.setVisibility(View.GONE);
		}
		//省
		txtProvince.setText(CommonUtils.To_String(returnMap.get("DISTRICT_CODE_DESC")));
		//常驻地址
		txtResident.setText(CommonUtils.To_String(returnMap.get("USUAL_CODE_DESC")));
		// Province and resident labels come from the *_DESC fields, while their tags hold the
		// codes. SaveThread sends those codes as DISTRICT_CODE and USUAL_CODE for "CN" customers.
		txtProvince.setTag(CommonUtils.To_String(returnMap.get("DISTRICT_CODE")));
		txtResident.setTag(CommonUtils.To_String(returnMap.get("USUAL_CODE")));
		//主营行业
		txtMainBusiness.setText(CommonUtils.To_String(returnMap.get("MAJOR_BUST")));
		// For main business, competitive attribute and operating state, the reply gives the label
		// under a key ending in T (MAJOR_BUST, COMP_ATTT, BUSSTATET) beside the code key.
		txtMainBusiness.setTag(CommonUtils.To_String(returnMap.get("MAJOR_BUS")));
		//主营行业补充
		txtMainBusinessSupplement.setText(CommonUtils.getDropValue(CommonUtils.To_String(returnMap.get("MAJOR_BUSD")), CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_MAJOR_BUSD")));
		txtMainBusinessSupplement.setTag(CommonUtils.To_String(returnMap.get("MAJOR_BUSD")));
		//纳税人资质
		txtTaxpayer.setText(CommonUtils.To_String(returnMap.get("TAXPERMIT")));
		// TAXPERMIT is shown as it arrives, and the tag comes from getKeyFromValue over
		// R.array.decide given that same text. SaveThread sends the tag back as TAXPERMIT.
		txtTaxpayer.setTag(CommonUtils.getKeyFromValue(context, R.array.decide, CommonUtils.To_String(returnMap.get("TAXPERMIT"))));
		//客户竞争属性
		txtCompetitiveAttributes.setText(CommonUtils.To_String(returnMap.get("COMP_ATTT")));
		txtCompetitiveAttributes.setTag(CommonUtils.To_String(returnMap.get("COMP_ATT")));
		//经营状况
		txtOperatingConditions.setText(CommonUtils.To_String(returnMap.get("BUSSTATET")));
		txtOperatingConditions.setTag(CommonUtils.To_String(returnMap.get("BUSSTATE")));
		
		//客户等级
		((TextView)findViewById(R.id.txtLever)).setText(CommonUtils.To_String(returnMap.get("ZD_ACCOUNTGRADE")));
		
		// In edit mode the asterisks are recomputed now that the loaded stage and type tags have
		// replaced the defaults set in initView.
		if ("edit".equals(activityFlag)) {
			Required();//必输项
		}
		// A loaded stage of "002" in edit mode shows the submit and add-contact buttons but then
		// locks every field through showViewPage. Because showEditPage ran earlier, the
		// setClickable(false) calls there override the clickability that setOnClickListener gave
		// the picker rows.
		if ("002".equals(CommonUtils.To_String(txtStage.getTag())) && "edit".equals(activityFlag)) {
			btnSubmit.setVisibility(View.VISIBLE);
			btnAddContacts.setVisibility(View.VISIBLE);
			showViewPage();
		}
	}

	// 初始化控件
	private void initView() {
		// Looks up every view, sets defaults, binds the contact adapter and then configures the
		// page by activityFlag. The lookups must come first because Required, showEditPage and
		// showViewPage all use these fields.
		btnBack = (Button) findViewById(R.id.backBtn);
		btnAddContacts = (Button) findViewById(R.id.btnAddContacts);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		txtTitle = (TextView) findViewById(R.id.titleContent);
		txtContacts = (TextView)findViewById(R.id.txtContacts); // 联系人
		imgEstablishmentDate = (ImageView)findViewById(R.id.imgEstablishmentDate); // 成立日期
		
		// Back, submit and add-contact always route to onClick; the picker rows are only
		// registered in showEditPage.
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnAddContacts.setOnClickListener(this);

		editCustomerName = (EditText) findViewById(R.id.editCustomerName); // 客户名称
		editPhone = (EditText) findViewById(R.id.editPhone); // 电话
		editOrganizationCode = (EditText) findViewById(R.id.editOrganizationCode); // 组织机构代码
		editAddress = (EditText) findViewById(R.id.editAddress); // 详细地址
		editRigestMoney_et = (EditText) findViewById(R.id.editRigestMoney_et);
		czdId_et = (EditText) findViewById(R.id.czdID_et);
		editBusinessLicense = (EditText) findViewById(R.id.editBusinessLicense); // 营业执照号码
		editTaxRegistrationCertificate = (EditText) findViewById(R.id.editTaxRegistrationCertificate); // 税务登记证号码
		editLegalPerson = (EditText) findViewById(R.id.editLegalPerson); // 法人
		editLegalPersonID = (EditText) findViewById(R.id.editLegalPersonID); // 法人身份证号

		layoutStage = (LinearLayout) findViewById(R.id.layoutStage);
		layoutSource = (LinearLayout) findViewById(R.id.layoutSource);
		layoutType = (LinearLayout) findViewById(R.id.layoutType);
		layoutLanguage = (LinearLayout) findViewById(R.id.layoutLanguage);
		layoutCountry = (LinearLayout) findViewById(R.id.layoutCountry);
		layoutProvince = (LinearLayout) findViewById(R.id.layoutProvince);
		layoutCity = (LinearLayout) findViewById(R.id.layoutCity);
		layoutCompetitiveAttributes = (LinearLayout) findViewById(R.id.layoutCompetitiveAttributes);
		layoutOperatingConditions = (LinearLayout) findViewById(R.id.layoutOperatingConditions);
		layoutMainBusiness = (LinearLayout) findViewById(R.id.layoutMainBusiness);
		layoutMainBusinessSupplement = (LinearLayout) findViewById(R.id.layoutMainBusinessSupplement);
		layoutTaxpayer = (LinearLayout) findViewById(R.id.layoutTaxpayer);
		layoutEstablishmentDate = (LinearLayout) findViewById(R.id.layoutEstablishmentDate);
		listContacts = (NoScrollListview) findViewById(R.id.listContacts);
		layoutProvinceview=(LinearLayout)findViewById(R.id.layoutProvinceview);
		layoutCityview=(LinearLayout)findViewById(R.id.layoutCityview);
		layoutCityoverseas=(LinearLayout)findViewById(R.id.layoutCityoverseas);
		layoutAddress = (LinearLayout) findViewById(R.id.layoutAddress);
		customer_level = (LinearLayout) findViewById(R.id.customer_level);
		layoutResidentview = (LinearLayout) findViewById(R.id.layoutResidentview);
		layoutResident = (LinearLayout) findViewById(R.id.layoutResident);
		layoutLevel = (LinearLayout) findViewById(R.id.layoutLevel);

		txtStage = (TextView) findViewById(R.id.txtStage);
		txtSource = (TextView) findViewById(R.id.txtSource);
		txtType = (TextView) findViewById(R.id.txtType);
		txtLanguage = (TextView) findViewById(R.id.txtLanguage);
		txtCountry = (TextView) findViewById(R.id.txtCountry);
		txtProvince = (TextView) findViewById(R.id.txtProvince);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtResident = (TextView) findViewById(R.id.txtResident);
		txtCompetitiveAttributes = (TextView) findViewById(R.id.txtCompetitiveAttributes);
		txtOperatingConditions = (TextView) findViewById(R.id.txtOperatingConditions);
		txtMainBusiness = (TextView) findViewById(R.id.txtMainBusiness);
		txtMainBusinessSupplement = (TextView) findViewById(R.id.txtMainBusinessSupplement);
		txtTaxpayer = (TextView) findViewById(R.id.txtTaxpayer);
		txtEstablishmentDate = (TextView) findViewById(R.id.txtEstablishmentDate);
		txtCustomerCode = (TextView) findViewById(R.id.txtCustomerCode);
		
		starCustomerName = (TextView)findViewById(R.id.starCustomerName);
		starPhone = (TextView)findViewById(R.id.starPhone);
		starOrganizationCode = (TextView)findViewById(R.id.starOrganizationCode);
		editRigestMoney_tv=(TextView)findViewById(R.id.editRigestMoney_tv);
		czdID_tv=(TextView)findViewById(R.id.czdID_tv);
		starResident = (TextView)findViewById(R.id.starResident);
		starSource = (TextView)findViewById(R.id.starSource);
		starType = (TextView)findViewById(R.id.starType);
		starProvince = (TextView)findViewById(R.id.starProvince);
		starCity = (TextView)findViewById(R.id.starCity);
		starAddress = (TextView)findViewById(R.id.starAddress);
		starStage = (TextView)findViewById(R.id.starStage);
		starCountry = (TextView)findViewById(R.id.starCountry);
		starLanguage = (TextView)findViewById(R.id.starLanguage);
		
		//默认值
		try {
			// Defaults stage to the ZD_STAGEMENT entry for "001" and country to the COUNTRY entry
			// for "CN", both read from local dictionary data. Each lookup runs twice, once for the
			// label and once for the code. If a lookup throws, the trace is printed and that field
			// keeps whatever the layout gave it.
			txtStage.setText(CommonUtils.setDefaultDropData(context, "ZD_STAGEMENT", "001").getStrDtext());
			txtStage.setTag(CommonUtils.setDefaultDropData(context, "ZD_STAGEMENT", "001").getStrDomva());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Language defaults to the zhongwen string with tag "ZH", with no dictionary lookup.
		txtLanguage.setText(R.string.zhongwen);
		txtLanguage.setTag("ZH");
		try {
			txtCountry.setText(CommonUtils.setDefaultDropData(context, "COUNTRY", "CN").getStrDtext());
			txtCountry.setTag(CommonUtils.setDefaultDropData(context, "COUNTRY", "CN").getStrDomva());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the defaults, so the asterisks follow the default stage "001", which hides
		// the stars of fields required only at other stages.
		Required();//必输项
		
		// Keys and view ids are paired by position: PARTNER_NAME fills R.id.lxrxm, MOB_NUMBER
		// fills R.id.lxrsj and RELATIONSHIPCATEGORY fills R.id.lxrgxlx in each row of
		// item_customer_lxr_person_inter.
		String[] radio_key_value={"PARTNER_NAME", "MOB_NUMBER", "RELATIONSHIPCATEGORY"};
		int[] radio_id_value={R.id.lxrxm, R.id.lxrsj, R.id.lxrgxlx};
		// The adapter is also given this activity, as its IListHadCheckboxParent, and the page
		// mode in activityFlag.
		adapter =new CustomerContactsAdapter(context, list, R.layout.item_customer_lxr_person_inter, radio_key_value, radio_id_value,this,activityFlag);
		listContacts.setAdapter(adapter);
		
		// Create mode needs no detail request, so no thread starts here and threadFlag stays null
		// until submit.
		if("create".equals(activityFlag)){
			txtTitle.setText(R.string.chuangjianqiyekehu);
			showEditPage();
			btnAddContacts.setVisibility(View.GONE);
			txtContacts.setVisibility(View.GONE);
			customer_level.setVisibility(View.GONE);
		}else if("edit".equals(activityFlag)){
			((LinearLayout)findViewById(R.id.layoutCustomerCode)).setVisibility(View.VISIBLE);
			txtTitle.setText(R.string.kehudangan);
			showEditPage();
			// Set before the thread starts, so the reply is parsed as detail data.
			threadFlag = "query";
			customer_level.setVisibility(View.GONE);
			WaitTool.showDialog(context, null, CreateEnterpriseActivity.this);// 显示等待框
			new Thread(new QueryThread()).start();
		}else{
			((LinearLayout)findViewById(R.id.layoutCustomerCode)).setVisibility(View.VISIBLE);
			// Any activityFlag other than create or edit, including a missing extra, gives a
			// read-only page. It still loads the record and shows the level row.
			btnSubmit.setVisibility(View.GONE);
			btnAddContacts.setVisibility(View.GONE);
			txtTitle.setText(R.string.kehudangan);
			showViewPage();
			threadFlag = "query";
			customer_level.setVisibility(View.VISIBLE);
			WaitTool.showDialog(context, null, CreateEnterpriseActivity.this);// 显示等待框
			new Thread(new QueryThread()).start();
		}
	}
	
	/**
	 * Locks the form. Text fields are disabled and greyed with disable_color, picker rows are
	 * greyed and made non-clickable, all asterisks are hidden and the date icon is removed.
	 */
	private void showViewPage(){
		//公共
		/**
		 * 非编辑、创建
		 */
		editCustomerName.setEnabled(false); // 客户名称
		editPhone.setEnabled(false); // 电话
		editOrganizationCode.setEnabled(false); // 组织机构代码
		editAddress.setEnabled(false); // 详细地址
		editRigestMoney_et.setEnabled(false);//注册资金
		czdId_et.setEnabled(false);//常驻地址
		editBusinessLicense.setEnabled(false); // 营业执照号码
		editTaxRegistrationCertificate.setEnabled(false); // 税务登记证号码
		editLegalPerson.setEnabled(false); // 法人
		editLegalPersonID.setEnabled(false); // 法人身份证号

		//颜色
		editCustomerName.setBackgroundColor(getResources().getColor(R.color.disable_color)); // 客户名称
		editPhone.setBackgroundColor(getResources().getColor(R.color.disable_color)); // 电话
		editOrganizationCode.setBackgroundColor(getResources().getColor(R.color.disable_color)); // 组织机构代码
		editAddress.setBackgroundColor(getResources().getColor(R.color.disable_color)); // 详细地址
		editRigestMoney_et.setBackgroundColor(getResources().getColor(R.color.disable_color));//注册资金
		czdId_et.setBackgroundColor(getResources().getColor(R.color.disable_color));//常驻地址
		editBusinessLicense.setBackgroundColor(getResources().getColor(R.color.disable_color)); // 营业执照号码
		editTaxRegistrationCertificate.setBackgroundColor(getResources().getColor(R.color.disable_color)); // 税务登记证号码
		editLegalPerson.setBackgroundColor(getResources().getColor(R.color.disable_color)); // 法人
		editLegalPersonID.setBackgroundColor(getResources().getColor(R.color.disable_color)); // 法人身份证号

		//颜色
		layoutLevel.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutResident.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutStage.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutSource.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutType.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutLanguage.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutCountry.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutProvince.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutCity.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutCompetitiveAttributes.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutOperatingConditions.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutMainBusiness.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutMainBusinessSupplement.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutTaxpayer.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutEstablishmentDate.setBackgroundColor(getResources().getColor(R.color.disable_color));
		// Rows are made non-clickable as well as greyed, so taps do nothing even where
		// showEditPage registered listeners before.
		layoutLevel.setClickable(false);
		layoutResident.setClickable(false);
		layoutStage.setClickable(false);
		layoutSource.setClickable(false);
		layoutType.setClickable(false);
		layoutLanguage.setClickable(false);
		layoutCountry.setClickable(false);
		layoutProvince.setClickable(false);
		layoutCity.setClickable(false);
		layoutCompetitiveAttributes.setClickable(false);
		layoutOperatingConditions.setClickable(false);
		layoutMainBusiness.setClickable(false);
		layoutMainBusinessSupplement.setClickable(false);
		layoutTaxpayer.setClickable(false);
		layoutEstablishmentDate.setClickable(false);
		
		//星号
		starCustomerName.setVisibility(View.INVISIBLE);
		starPhone.setVisibility(View.INVISIBLE);
		starOrganizationCode.setVisibility(View.INVISIBLE);
		editRigestMoney_tv.setVisibility(View.INVISIBLE);
		czdID_tv.setVisibility(View.INVISIBLE);
		starResident.setVisibility(View.INVISIBLE);
		starSource.setVisibility(View.INVISIBLE);
		starType.setVisibility(View.INVISIBLE);
		starProvince.setVisibility(View.INVISIBLE);
		starCity.setVisibility(View.INVISIBLE);
		starAddress.setVisibility(View.INVISIBLE);
		starStage.setVisibility(View.INVISIBLE);
		starCountry.setVisibility(View.INVISIBLE);
		starLanguage.setVisibility(View.INVISIBLE);
		
		//成立日期图标
		imgEstablishmentDate.setVisibility(View.GONE);
	}
	
	/**
	 * Registers this activity as click listener for each picker row and the date row, which also
	 * makes them clickable. It is not called in read-only mode, so there these rows have no
	 * listener.
	 */
	private void showEditPage(){
		layoutStage.setOnClickListener(this);
		layoutSource.setOnClickListener(this);
		layoutType.setOnClickListener(this);
		layoutLanguage.setOnClickListener(this);
		layoutCountry.setOnClickListener(this);
		layoutProvince.setOnClickListener(this);
		layoutResident.setOnClickListener(this);
		layoutCity.setOnClickListener(this);
		layoutCompetitiveAttributes.setOnClickListener(this);
		layoutOperatingConditions.setOnClickListener(this);
		layoutMainBusiness.setOnClickListener(this);
		layoutMainBusinessSupplement.setOnClickListener(this);
		layoutTaxpayer.setOnClickListener(this);
		layoutEstablishmentDate.setOnClickListener(this);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_enterprise_customer);
		context = CreateEnterpriseActivity.this;
		// context, app and service must be ready before initView, which may start QueryThread at
		// once, and whose threads use all three.
		app = SanyCrmApplication.getInstance();
		service = new SanyService();
		service.mHandler = mHandler;
		// Read before initView because it picks the page mode there; a missing extra leaves it
		// null, which initView treats as read-only.
		activityFlag = getIntent().getStringExtra("activityFlag");
		initView();
	}

	/**
	 * Shows or hides the required-field asterisks from the current stage and type tags, so it must
	 * run again whenever either tag changes, as onActivityResult and setData do. Stage "001" hides
	 * the stars for organization code, type, address, resident and the two _tv markers. Any other
	 * stage shows them, except the organization code star when type is "011". These rules match
	 * the checks in the submit branch of onClick.
	 */
	public void Required() {
		if ("001".equals(CommonUtils.To_String(txtStage.getTag()))) { //非正式
			starOrganizationCode.setVisibility(View.INVISIBLE);
			editRigestMoney_tv.setVisibility(View.INVISIBLE);//注册资金
			czdID_tv.setVisibility(View.INVISIBLE);//常驻地址
			starResident.setVisibility(View.INVISIBLE);
			starType.setVisibility(View.INVISIBLE);
			starAddress.setVisibility(View.INVISIBLE);
		} else { // 正式
			// Example: with stage "002" and type "011", the organization code star is hidden and
			// submit also accepts an empty organization code. With any other type at that stage,
			// both require it.
			if(!CommonUtils.To_String(txtType.getTag()).equals("011")){
				starOrganizationCode.setVisibility(View.VISIBLE);
			}else{
				starOrganizationCode.setVisibility(View.INVISIBLE);
			}

			starType.setVisibility(View.VISIBLE);
			starAddress.setVisibility(View.VISIBLE);
			editRigestMoney_tv.setVisibility(View.VISIBLE);
			czdID_tv.setVisibility(View.VISIBLE);
			starResident.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void activityFinish() {
		// Returns the entered name, phone and address to the caller with RESULT_OK, reusing the
		// intent that started this activity as the result, and then closes the page.
		Intent intent = getIntent();
		intent.putExtra("name", CommonUtils.To_String(editCustomerName.getText()));// 客户名称
		intent.putExtra("phone", CommonUtils.To_String(editPhone.getText()));// 联系电话
		intent.putExtra("address", CommonUtils.To_String(editAddress.getText()));// 地址
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// One click handler for all buttons and rows. The intent and bundle made here are reused
		// by the dictionary pickers, while the country, province and resident rows build their
		// own.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.backBtn: // 返回
			finish();
			break;
		case R.id.btnAddContacts: // 添加联系人
			// A new contact row is blank and marked FLAG "A", which is what makes SaveThread
			// include it. Its name and phone must be filled before submit passes the contact
			// check.
			Map<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("FLAG", "A");
			itemMap.put("PARTNER_NAME", "");
			itemMap.put("MOB_NUMBER", "");
			itemMap.put("RELATIONSHIPCATEGORY", "");
			list.add(itemMap);
			adapter.notifyDataSetChanged();
			break;
		case R.id.layoutEstablishmentDate: // 成立日期
			// The date is handled by CommonUtils.setTextViewDate on txtEstablishmentDate, and
			// SaveThread sends that view's text as FOUND_DAT.
			CommonUtils.setTextViewDate(context, txtEstablishmentDate);
			break;
		case R.id.layoutStage: // 客户阶段
			// SpinnerChoiceActivity gets the dictionary class in strClass plus a title, and its
			// choice is read back from the "key" and "content" extras under the request code given
			// here.
			bundle.putString("strClass", "ZD_STAGEMENT");
			bundle.putString("strTitle", getString(R.string.kehujieduan));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_STAGE);
			break;
		case R.id.layoutSource: // 客户来源
			bundle.putString("strClass", "ZD_SOURCE");
			bundle.putString("strTitle", getString(R.string.kehulaiyuan));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_SOURCE);
			break;
		case R.id.layoutType: // 客户类型
			bundle.putString("strClass", "ZD_ACCOUNTTYPE");
			bundle.putString("strTitle", getString(R.string.leixing));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_TYPE);
			break;
		case R.id.layoutLanguage: //首选语言
			// Language and country use ArrayDictActivity with a type extra and a title resource
			// id. Their results are read from the "code" and "name" extras instead.
			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "language");
			intent.putExtra("title", R.string.xuanzeyuyan);
			startActivityForResult(intent, NUM_LANGUAGE);
			break;
		case R.id.layoutCountry: // 国家
			Intent countryIntent = new Intent();
			countryIntent.setClass(context, ArrayDictActivity.class);
			countryIntent.putExtra("type", "item_destcountry");
			countryIntent.putExtra("title", R.string.guojia);
			startActivityForResult(countryIntent, NUM_COUNTRY);
			break;
		case R.id.layoutProvince: // 省份
			// Province uses ProvinceCityChooseListActivity, whose result extras carry "code" and
			// "code_desc".
			Bundle bundleprovince = new Bundle();
			Intent provincecity = new Intent(context, ProvinceCityChooseListActivity.class);
			bundleprovince.putInt("title", R.string.zhenjiandizhi);
			provincecity.putExtras(bundleprovince);
			startActivityForResult(provincecity, NUM_PROVINCE);
			break;
		case R.id.layoutCity: // 城市
			// The city picker needs a province first. An empty province label stops here with a
			// toast; otherwise the province tag is sent as parentCode.
			if(txtProvince.getText().toString().length()==0){
				ToastTool.showLongBigToast(context, getString(R.string.qingxianxuanzeshengfen));
				return;
			}
			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "city");
			intent.putExtra("title", R.string.xuanzechengshi);
			intent.putExtra("parentCode", CommonUtils.To_String(txtProvince.getTag())); //配送省用
			startActivityForResult(intent, NUM_CITY);
			break;
		case R.id.layoutResident: // 常住地址
			// Resident uses the same chooser and title as province but request code NUM_CITY, so
			// onActivityResult writes its result into the resident field.
			Bundle bundlezd = new Bundle();
			Intent address = new Intent(context, ProvinceCityChooseListActivity.class);
			bundlezd.putInt("title", R.string.zhenjiandizhi);
			address.putExtras(bundlezd);
			startActivityForResult(address, NUM_CITY);
			break;
		case R.id.layoutCompetitiveAttributes: // 客户竞争属性
			bundle.putString("strClass", "ZD_COMP_ATT");
			bundle.putString("strTitle", getString(R.string.kehujingzhengshuxing));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_COMPETITIVE_ATTR);
			break;
		case R.id.layoutOperatingConditions: // 经营状况
			bundle.putString("strClass", "ZD_BUSSTATE");
			bundle.putString("strTitle", getString(R.string.jingyingzhuangkuang));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_OPERATING_CONDITIONS);
			break;
		case R.id.layoutMainBusiness: // 主营行业
			bundle.putString("strClass", "ZD_MAJOR_BUS");
			bundle.putString("strTitle", getString(R.string.zhuyinghangye));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_MAIN_BUSSINESS);
			break;
		case R.id.layoutMainBusinessSupplement: // 主营行业补充
			bundle.putString("strClass", "ZD_MAJOR_BUSD");
			bundle.putString("strTitle", getString(R.string.zhuyinghangyebuchong));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_MAIN_BUSSINESS_SUPPLEMENT);
			break;
		case R.id.layoutTaxpayer: // 是否为一般纳税人
			// Taxpayer uses SpinnerChoiceActivity with strClass "array" and the R.array.decide id
			// instead of a dictionary class.
			bundle.putString("strClass", "array");
			bundle.putInt("arrayId", R.array.decide);
			bundle.putString("strTitle", getString(R.string.yibannashuiren));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_TAXPAYER);
			break;
		case R.id.btnSubmit:
			// Checks run in order and stop at the first empty value with a toast naming it. Text
			// fields are checked by their content and picker rows by their label text.
			if ("".equals(CommonUtils.To_String(editCustomerName.getText()))) {
				ToastTool.showShortBigToast(context, getString(R.string.kehumingcheng) + getString(R.string.shujubudeweikong));
				return;
			}
			if ("".equals(CommonUtils.To_String(editPhone.getText()))) {
				ToastTool.showShortBigToast(context, getString(R.string.dianhua) + getString(R.string.shujubudeweikong));
				return;
			}
			if ("".equals(CommonUtils.To_String(txtStage.getText()))) {
				ToastTool.showShortBigToast(context, getString(R.string.kehujieduan) + getString(R.string.shujubudeweikong));
				return;
			}
			if ("".equals(CommonUtils.To_String(txtSource.getText()))) {
				ToastTool.showShortBigToast(context, getString(R.string.kehulaiyuan) + getString(R.string.shujubudeweikong));
				return;
			}
			if ("".equals(CommonUtils.To_String(txtLanguage.getText()))) {
				ToastTool.showShortBigToast(context, getString(R.string.shouxuanyuyan) + getString(R.string.shujubudeweikong));
				return;
			}
			if ("".equals(CommonUtils.To_String(txtCountry.getText()))) {
				ToastTool.showShortBigToast(context, getString(R.string.guojia) + getString(R.string.shujubudeweikong));
				return;
			}
			// For country "CN" the province label must be filled too.
			if ("CN".equals(CommonUtils.To_String(txtCountry.getTag()))) {
				if(CommonUtils.isEmpty(txtProvince.getText())){
					ToastTool.showLongBigToast(context, getString(R.string.zhenjiandizhi) + getString(R.string.shujubudeweikong));
					return;
				}
			}
			// Stages other than "001" also require type, address, editRigestMoney_et, czdId_et and
			// resident, plus organization code unless type is "011". The address is compared with
			// spaces removed, so "  " counts as empty.
			if (!"001".equals(CommonUtils.To_String(txtStage.getTag()))) {
				if ("".equals(CommonUtils.To_String(editOrganizationCode.getText()))
						&& !CommonUtils.To_String(txtType.getTag()).equals("011")) {
					ToastTool.showShortBigToast(context, getString(R.string.zuzhijigoudaima) + getString(R.string.shujubudeweikong));
					return;
				}
				if ("".equals(CommonUtils.To_String(txtType.getText()))) {
					ToastTool.showShortBigToast(context, getString(R.string.leixing) + getString(R.string.shujubudeweikong));
					return;
				}
				if ("".equals(CommonUtils.To_String(editAddress.getText()).replace(" ", ""))) {
					ToastTool.showShortBigToast(context, getString(R.string.zhenjianxiangxidizhi) + getString(R.string.shujubudeweikong));
					return;
				}
				if ("".equals(CommonUtils.To_String(editRigestMoney_et.getText()))) {
					ToastTool.showShortBigToast(context, getString(R.string.zhucezijin) + getString(R.string.shujubudeweikong));
					return;
				}
				if ("".equals(CommonUtils.To_String(czdId_et.getText()))) {
					ToastTool.showShortBigToast(context, getString(R.string.changzhudixiangxidizhi) + getString(R.string.shujubudeweikong));
					return;
				}
				if ("".equals(CommonUtils.To_String(txtResident.getText()))) {
					ToastTool.showShortBigToast(context, getString(R.string.changzhudizhi) + getString(R.string.shujubudeweikong));
					return;
				}
			}

			// Every contact row, loaded or added, must have both name and phone; one incomplete
			// row blocks the whole submit.
			boolean isnull = false;
			for (Map<String, Object> map1 : list) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("PARTNER_NAME", map1.get("PARTNER_NAME"));
				map.put("MOB_NUMBER", map1.get("MOB_NUMBER"));
				if ("".equals(CommonUtils.To_String(map1.get("PARTNER_NAME"))) || "".equals(CommonUtils.To_String(map1.get("MOB_NUMBER"))))
					isnull = true;
			}
			if (isnull) {
				ToastTool.showShortBigToast(context, getString(R.string.hint_contactor_name_phone_null) + getString(R.string.shujubudeweikong));
				return;
			}

			//保存
			threadFlag = "update";
			// threadFlag is set to "update" just before this and ahead of the thread start, so the
			// reply is parsed as a save result; mHandler dismisses the wait dialog.
			WaitTool.showDialog(context, null, CreateEnterpriseActivity.this);// 显示等待框
			new Thread(new SaveThread()).start();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the save request on a background thread. IS_BASE carries the user, version type and
	 * language from the application; IV_CORPORATEACCT carries the form values; IT_CONTACT carries
	 * the new contacts; ES_BPNUMBER carries the customer number when editing. The JSON goes to
	 * ZFM_R_MOB_ACCOUNT_MAINTENENCE appended to the base URL from getNewRfcUrl.
	 */
	class SaveThread implements Runnable{
		@Override
		public void run() {
			String ip = "ZFM_R_MOB_ACCOUNT_MAINTENENCE";
			String url = CommonUtils.getNewRfcUrl(context) + ip;
			
			Map<String, Object> paramMap = new HashMap<String, Object>();
			Map<String, Object> jsonmap = new HashMap<String, Object>();
			Map<String, Object> mapis = new HashMap<String, Object>();
			Map<String, Object> mapiv = new HashMap<String, Object>();
			mapis.put("USER", app.getCurrentUserId());
			mapis.put("FLAG_F", app.getVersionType());
			mapis.put("LANGU", app.getLanguageType());
			
			//客户名称
			mapiv.put("NAME1", CommonUtils.To_String(editCustomerName.getText()));
			//电话
			mapiv.put("MOBILENUM", CommonUtils.To_String(editPhone.getText()));
			//组织机构代码
			mapiv.put("ORGID", CommonUtils.To_String(editOrganizationCode.getText()));
			//客户阶段
			mapiv.put("STAGEMENT", CommonUtils.To_String(txtStage.getTag()));
			//客户来源
			mapiv.put("SOURCE", CommonUtils.To_String(txtSource.getTag()));
			//客户类型
			mapiv.put("ACCOUNTTYPE", CommonUtils.To_String(txtType.getTag()));
			//国家
			mapiv.put("NATIONALITY", CommonUtils.To_String(txtCountry.getTag()));
			// Province and resident codes are sent only for "CN". They are put in as the raw tag
			// objects, not passed through To_String like the other fields.
			if("CN".equals(CommonUtils.To_String(txtCountry.getTag()))){
				mapiv.put("DISTRICT_CODE", txtProvince.getTag());
				mapiv.put("USUAL_CODE", txtResident.getTag());
			}
			//详细地址
			mapiv.put("ADDRESS", CommonUtils.To_String(editAddress.getText()));
			//首选语言
			mapiv.put("LANGU", CommonUtils.To_String(txtLanguage.getTag()));
			//注册资金
			mapiv.put("ZZREGISTFUND", CommonUtils.To_String(editRigestMoney_et.getText()));
			//常驻地址
			mapiv.put("ZZUSUALSTAT", CommonUtils.To_String(czdId_et.getText()));
			//营业执照号码
			mapiv.put("BUSNESSPERMIT", CommonUtils.To_String(editBusinessLicense.getText()));
			//税务登记证号码
			mapiv.put("TAXNUMBER", CommonUtils.To_String(editTaxRegistrationCertificate.getText()));
			//法人
			mapiv.put("CORPREPRES", CommonUtils.To_String(editLegalPerson.getText()));
			//法人身份证号
			mapiv.put("ZZCORPREPRESID", CommonUtils.To_String(editLegalPersonID.getText()));
			//一般纳税人
			mapiv.put("TAXPERMIT", CommonUtils.To_String(txtTaxpayer.getTag()));
			//主营行业
			mapiv.put("MAJOR_BUS", CommonUtils.To_String(txtMainBusiness.getTag()));
			//主营行业补充
			mapiv.put("ZZMAJOR_BUSD", CommonUtils.To_String(txtMainBusinessSupplement.getTag()));
			//客户竞争属性
			mapiv.put("ZZCOMP_ATT", CommonUtils.To_String(txtCompetitiveAttributes.getTag()));
			//经营状况
			mapiv.put("ZZBUSSTATE", CommonUtils.To_String(txtOperatingConditions.getTag()));
			//日历选择
			mapiv.put("FOUND_DAT", CommonUtils.To_String(txtEstablishmentDate.getText()));
			//企业填2固定
			mapiv.put("BU_TYPE", "2");
			// Some request keys differ from the detail reply keys read in setData, such as
			// PERSONALID versus ZZCORPREPRESID, FOUNDEDAT versus FOUND_DAT and MAJOR_BUSD versus
			// ZZMAJOR_BUSD, so each side must be changed on its own.
			mapiv.put("BP_TYPE", "2");
			
			// Editing sends the displayed customer code, which setData filled from BP_NUMBER;
			// create sends no number.
			if("edit".equals(activityFlag)){
				//客户编号
				jsonmap.put("ES_BPNUMBER", CommonUtils.To_String(txtCustomerCode.getText()));
			}
			
			Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
			jsonmap.put("IS_BASE", mapis);
			jsonmap.put("IV_CORPORATEACCT", mapiv);
			
			// Only rows with FLAG "A" become Contact objects, so contacts already on the server
			// are not resent. Example: three rows, two loaded with "0" and one added with "A",
			// give an IT_CONTACT list of one.
			List<Contact> contacts = new ArrayList<Contact>();
			contacts.clear();
			for (Map<String, Object> map : list) {
				if("A".equals(CommonUtils.To_String(map.get("FLAG")))){
					Contact contact = new Contact();
					contact.setMOB_NUMBER(CommonUtils.To_String(map.get("MOB_NUMBER")));
					contact.setPARTNER_NAME(CommonUtils.To_String(map.get("PARTNER_NAME")));
					contact.setRELATIONSHIPCATEGORY(CommonUtils.To_String(map.get("RELATIONSHIPCATEGORY")));
					contacts.add(contact);
				}
			}
			jsonmap.put("IT_CONTACT", contacts);
			
			LogTool.d("jsonmap" +jsonmap);
			String jsonStr = gson.toJson(jsonmap);
			paramMap.put("paramMapJson", jsonStr);
			service.queryData(context, url, jsonStr);
		}
		
	}
	
	/**
	 * Requests the customer detail from ZFM_R_MOB_ACCOUNT_DETAIL for the "bpNumber" intent extra
	 * inside IS_INPUT. mHandler parses the reply as detail data because initView sets threadFlag
	 * to "query" before starting this thread.
	 */
	class QueryThread implements Runnable {

		@Override
		public void run() {
			String ip = "ZFM_R_MOB_ACCOUNT_DETAIL";
			String url = CommonUtils.getNewRfcUrl(context) + ip;
			
			Map<String, Object> map1 = new HashMap<String, Object>();
			Map<String, Object> map2 = new HashMap<String, Object>();
			Map<String, Object> paramMap = new HashMap<String, Object>();
			map2.put("USERNAME", app.getCurrentUserId());
			map2.put("FLAG", app.getVersionType());
			map2.put("LANGU", app.getLanguageType());
			
			//客户编号
			map2.put("BP_NUMBER", getIntent().getStringExtra("bpNumber"));
			map2.put("ATTRIBUTE1","");
			map2.put("ATTRIBUTE2","");
			
			map1.put("IS_INPUT", map2);
			Gson gson = new Gson();
			String jsonStr = gson.toJson(map1);
			paramMap.put("paramMapJson", jsonStr);
			
			service.queryData(context, url, jsonStr);
		}
		
	}
	
	/**
	 * The adapter receives this activity as its parent, but none of these row callbacks change
	 * anything here.
	 */
	@Override
	public void listCheckboxClick(int position, boolean arg1) {
		
	}

	@Override
	public void listEdittextClick(int tag, int position, String result) {
		
	}

	@Override
	public void listBtnClick(String value) {
		
	}

	@Override
	public void listaddCostClick(String value, String value1) {
		
	}

	/**
	 * Cancelling the wait dialog has no effect here: the running thread is not stopped, and
	 * mHandler still handles its reply.
	 */
	@Override
	public void waitDialogCanced() {
		
	}

	/**
	 * Writes a picker's choice back into its row. resultCode is not checked; only a null data
	 * intent is skipped. Stage and type changes re-run Required so the asterisks follow the new
	 * values.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case NUM_STAGE: // 客户阶段
				txtStage.setTag(CommonUtils.To_String(data.getStringExtra("key")));
				txtStage.setText(CommonUtils.To_String(data.getStringExtra("content")));
				Required();
				break;
			case NUM_SOURCE: // 客户来源
				txtSource.setTag(CommonUtils.To_String(data.getStringExtra("key")));
				txtSource.setText(CommonUtils.To_String(data.getStringExtra("content")));
				break;
			case NUM_TYPE: // 客户类型
				txtType.setTag(CommonUtils.To_String(data.getStringExtra("key")));
				txtType.setText(CommonUtils.To_String(data.getStringExtra("content")));
				Required();
				break;
			case NUM_LANGUAGE: // 首选语言
				txtLanguage.setTag(CommonUtils.To_String(data.getStringExtra("code")));
				txtLanguage.setText(CommonUtils.To_String(data.getStringExtra("name")));
				break;
			case NUM_PROVINCE: // 省份
				// Province results come from the extras bundle, with "code_desc" as the label and
				// "code" as the tag.
				txtProvince.setText(CommonUtils.To_String(bundle.getString("code_desc")));
				txtProvince.setTag(CommonUtils.To_String(bundle.getString("code")));

				break;
			case NUM_CITY: // 常住地址
				txtResident.setText(CommonUtils.To_String(bundle.getString("code_desc")));
				txtResident.setTag(CommonUtils.To_String(bundle.getString("code")));
				break;
			case NUM_COUNTRY: // 国家
				txtCountry.setTag(CommonUtils.To_String(data.getStringExtra("code")));
				txtCountry.setText(CommonUtils.To_String(data.getStringExtra("name")));
				// Uses the returned code rather than reading the tag back to choose row
				// visibility, following the same rule as setData.
				if("CN".equals(CommonUtils.To_String(data.getStringExtra("code")))){
					layoutCityoverseas.setVisibility(View.GONE);
					layoutProvinceview.setVisibility(View.VISIBLE);
					layoutAddress.setVisibility(View.VISIBLE);
					layoutResidentview.setVisibility(View.VISIBLE);
				}else{
					layoutCityoverseas.setVisibility(View.GONE);
					layoutProvinceview.setVisibility(View.GONE);
					layoutCityview.setVisibility(View.GONE);
					layoutAddress.setVisibility(View.VISIBLE);
					layoutResidentview.setVisibility(View.GONE);
				}
				break;
			case NUM_COMPETITIVE_ATTR: // 客户竞争属性
				txtCompetitiveAttributes.setTag(CommonUtils.To_String(data.getStringExtra("key")));
				txtCompetitiveAttributes.setText(CommonUtils.To_String(data.getStringExtra("content")));
				break;
			case NUM_OPERATING_CONDITIONS: // 经营状况
				txtOperatingConditions.setTag(CommonUtils.To_String(data.getStringExtra("key")));
				txtOperatingConditions.setText(CommonUtils.To_String(data.getStringExtra("content")));
				break;
			case NUM_MAIN_BUSSINESS: // 主营行业
				txtMainBusiness.setTag(CommonUtils.To_String(data.getStringExtra("key")));
				txtMainBusiness.setText(CommonUtils.To_String(data.getStringExtra("content")));
				break;
			case NUM_MAIN_BUSSINESS_SUPPLEMENT: // 主营行业补充
				txtMainBusinessSupplement.setTag(CommonUtils.To_String(data.getStringExtra("key")));
				txtMainBusinessSupplement.setText(CommonUtils.To_String(data.getStringExtra("content")));
				break;
			case NUM_TAXPAYER: // 是否为一般纳税人
				txtTaxpayer.setTag(CommonUtils.To_String(data.getStringExtra("key")));
				txtTaxpayer.setText(CommonUtils.To_String(data.getStringExtra("content")));
				break;
			default:
				break;
			}
		}
	}
}
