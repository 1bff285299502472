/*
 * Shows one customer's record on a screen with three labelled sections and a list of linked
 * contacts. onCreate reads bpType and bpNumber from the launching intent, shows a wait dialog and
 * starts QueryThread. QueryThread fetches the detail map with getData and the contact rows with
 * getContanctList, and stores them in the fields map and dataList. It then posts mUpdateResults to
 * mHandler, unless the detail map is null. updateResultsInUi reads those fields on the handler's
 * side and builds {name, val} array strings for createViewPage, plus one ordered map per contact
 * for CustomerGlrAdater. bpType "1" and SanyCrmApplication.isInternal() together decide which
 * fields each section and each contact row shows.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.adapter.CustomerGlrAdater;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xk.framework.core.Criterion;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 客户纪录
 */

public class CustomerViewActivity extends BastActivity implements IWaitParent {

	/**
	 * Contact rows from getContanctList, written by QueryThread before the update is posted and
	 * read only in updateResultsInUi.
	 */
	private List<Map<String, Object>> dataList;
	/**
	 * Intent extra that picks the entity set and layout branch; only the exact string "1" selects
	 * the first branch, so a null or any other value takes the second.
	 */
	private String bpType;
	private String bpNumber;
	/**
	 * Detail record from getData; it stays null when the read returned a non-zero status.
	 */
	private Map<String, Object> map;
	private ListView glrlbListView;
	/**
	 * Display rows handed to the contact list adapter, rebuilt on each UI update.
	 */
	private List<Map<String, Object>> glrList;
	private Context context;
	
	/**
	 * 用查询到的客户详情和关联人数据填充界面
	 */
	@Override
	public void updateResultsInUi() {
		// The superclass work runs before any view on this screen is filled.
		super.updateResultsInUi();
		
		// A fresh list on every call means a repeated update replaces the contact rows instead of
		// appending duplicates.
		glrList = new ArrayList<Map<String,Object>>();

		// "1".equals(bpType) does not throw when the intent carried no bpType; that case falls
		// through to the else branch.
		if("1".equals(bpType)){
			
			((TextView) findViewById(R.id.customer_type)).setText(R.string.gerenkehu);
			//客户基本信息数据填充
			
			if(map!=null){
				
				((TextView) findViewById(R.id.customer_name)).setText(super.addPrefixBlack(map.get("PartnerName_acc").toString()));
				((TextView) findViewById(R.id.customer_tel)).setText(super.addPrefixBlack(map.get("MobNumber_acc").toString()));
				

				// Stays empty when the record has no Birthdate, so the birth date row then shows
				// an empty value.
				String birthDate = "";
				String mStrdays = "";
				String mSslyz = "";
				if (map.get("Birthdate") != null) {
					GregorianCalendar birth = (GregorianCalendar) map
							.get("Birthdate");
					// Calendar months are zero-based, hence the +1, and no part is zero-padded: 5
					// March 1990 gives "1990-3-5".
					mStrdays = birth.get(GregorianCalendar.YEAR) + "-"
							+ (birth.get(GregorianCalendar.MONTH) + 1) + "-"
							+ birth.get(GregorianCalendar.DAY_OF_MONTH);
					birthDate = mStrdays;
				}

				if (SanyCrmApplication.isInternal()) {

					// Each section is described as a JSON-style array string of {name, val} rows
					// and handed to createViewPage. Values sit in single quotes and resource names
					// are unquoted. Quotes and backslashes in values are escaped by
					// addPrefixBlack. A name containing , : } or ] makes parsing throw
					// JSONException. That exception is only printed.
					mSslyz = "[{name:"
							+ getResources().getString(R.string.kehulaiyuan)
							+ ",val:'"
							+ addPrefixBlack(map.get("Sourcet").toString())
							+ "'}" + ","
							+ "{name:" + getResources().getString(R.string.keheleixing) + ",val:'"
							+ addPrefixBlack(map.get("Accounttypet").toString())+ "'}" + ","
							+ "{name:" + getResources().getString(R.string.dizhi) + ",val:'"
							+ addPrefixBlack(map.get("Address").toString())+ "'}" + ","
							+ "{name:" + getResources().getString(R.string.kehudaima) + ",val:'"
							+ addPrefixBlack(map.get("BpNumber_input").toString())+ "'}"
							+ "]";

				}else{
					
					// Same four rows and order as the internal branch, so this section does not
					// depend on isInternal.
					mSslyz = "[{name:" + getResources().getString(R.string.kehulaiyuan) + ",val:'"
							+ addPrefixBlack(map.get("Sourcet").toString())+ "'}" + ","
							+ "{name:" + getResources().getString(R.string.keheleixing) + ",val:'"
							+ addPrefixBlack(map.get("Accounttypet").toString())+ "'}" + ","
							+ "{name:" + getResources().getString(R.string.dizhi) + ",val:'"
							+ addPrefixBlack(map.get("Address").toString())+ "'}" + ","
							+ "{name:" + getResources().getString(R.string.kehudaima) + ",val:'"
							+ addPrefixBlack(map.get("BpNumber_input").toString())+ "'}"
							+ "]";
					
				}

				// A malformed section string only loses that section; the sections after it are
				// still built.
				try {
					createViewPage(this, R.id.jbxxLinearLayout, mSslyz);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				//客户信息
				if (SanyCrmApplication.isInternal()) {
					// From here on the row names are literal single-quoted strings rather than
					// resource lookups, so a quote inside them would need escaping by hand.
					mSslyz = "[{name:'身份证号',val:'" + addPrefixBlack(map.get("Personalid").toString())+ "'}" + ","
							+"{name:'国籍',val:'"+ addPrefixBlack(map.get("Country").toString())+ "'}"+ ","
							+ "{name:'籍贯',val:'" + addPrefixBlack(map.get("Birthpl").toString())+ "'}" + ","
						    + "{name:'出生日期',val:'" + addPrefixBlack(birthDate)+ "'}" + ","
							+ "{name:'首选语言',val:'" + addPrefixBlack(CommonUtils.getStringFromKey(context, R.array.language, map.get("Langu").toString()))+ "'}"
							+ "]";
				}else{
					// Outside internal mode the birthplace row is dropped and contact, social and
					// agent rows are added, fourteen rows in all.
					mSslyz = "[{name:'身份证号',val:'" + addPrefixBlack(map.get("Personalid").toString())+ "'}" + ","
							+"{name:'国籍',val:'"+ addPrefixBlack(map.get("Country").toString())+ "'}"+ ","
						    + "{name:'出生日期',val:'" + addPrefixBlack(birthDate)+ "'}" + ","
							+ "{name:'首选语言',val:'" + addPrefixBlack(CommonUtils.getStringFromKey(context, R.array.language, map.get("Langu").toString()))+ "'}"  + ","
							+ "{name:'婚姻状况',val:'" + addPrefixBlack(map.get("Marriage").toString())+ "'}"+ ","
							+ "{name:'子女情况',val:'" + addPrefixBlack(map.get("Children").toString())+ "'}"+ ","
							+ "{name:'重要节日',val:'" + addPrefixBlack(map.get("Importantdate").toString())+ "'}"+ ","
							+ "{name:'宗教信仰',val:'" + addPrefixBlack(map.get("Religious").toString())+ "'}"+ ","
							+ "{name:'公司邮编',val:'" + addPrefixBlack(map.get("Postcode").toString())+ "'}"+ ","
							+ "{name:'核心关注点',val:'" + addPrefixBlack(map.get("Focuspoint").toString())+ "'}"+ ","
							+ "{name:'固定号码',val:'" + addPrefixBlack(map.get("TelNumber_acc").toString())+ "'}"+ ","
							+ "{name:'邮箱',val:'" + addPrefixBlack(map.get("SmtpAddr_acc").toString())+ "'}"+ ","
							+ "{name:'Facebook',val:'" + addPrefixBlack(map.get("Facebookid").toString())+ "'}"+ ","
							+ "{name:'Twitter',val:'" + addPrefixBlack(map.get("Twitterid").toString())+ "'}"+ ","
							+ "{name:'微信',val:'" + addPrefixBlack(map.get("Wechatid").toString())+ "'}"+ ","
							+ "{name:'所属代理商',val:'" + addPrefixBlack(map.get("Agent").toString())+ "'}"
							+ "]";
				}
				
				
						
				// Fills the second section container from the string built just above.
				try {
					createViewPage(this, R.id.xxxxLinearLayout, mSslyz);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				//客户分类
				if (SanyCrmApplication.isInternal()) {
					// The two grade rows below put a Java newline escape inside the quoted name,
					// so each name holds a real line-break character.
					mSslyz = "[{name:'是否内部客户',val:'" + addPrefixBlack(map.get("InnerAcc").toString())+ "'}" + ","
							+ "{name:'是否非价值客户',val:'" + addPrefixBlack(map.get("AccNoval").toString())+ "'}"+ ","
							+ "{name:'主营行业',val:'" + addPrefixBlack(map.get("MajorBust").toString())+ "'}"+ ","
							+ "{name:'信用等级',val:'" + addPrefixBlack(map.get("Creditratet").toString())+ "'}"+ ","
							+ "{name:'竞争属性',val:'" + addPrefixBlack(map.get("CompAttt").toString())+ "'}"+ ","
							+ "{name:'经营状况',val:'" + addPrefixBlack(map.get("Busstatet").toString())+ "'}"+ ","
							+ "{name:'客户等级\n(集团)',val:'" + addPrefixBlack(map.get("Accountgradet").toString())+ "'}"+ ","
							+ "{name:'客户等级\n(代理商)',val:'" + addPrefixBlack(map.get("Accountgradet2").toString())+ "'}"+ ","
							+ "{name:'客户服务等级',val:'" + addPrefixBlack(map.get("Servicerate").toString())+ "'}"
							+ "]";
				}else{
					// Outside internal mode only the industry and credit rows remain in this
					// section.
					mSslyz = "[{name:'主营行业',val:'" + addPrefixBlack(map.get("MajorBust").toString())+ "'}"+ ","
							+ "{name:'信用等级',val:'" + addPrefixBlack(map.get("Creditratet").toString())+ "'}"
							+ "]";
				}
				
				// Fills the classification container; like the earlier calls, a parse failure is
				// printed and skipped.
				try {
					createViewPage(this, R.id.khflLinearLayout, mSslyz);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			//关联人
			
			if(dataList!=null){
				// Runs even when map was null, so contacts can still be listed without the detail
				// sections.
				for (int i = 0; i < dataList.size(); i++) {

					Map<String, Object> dateMap = dataList.get(i);
					
					// This local shadows the field map; LinkedHashMap keeps the labels in put
					// order, which is the order the adapter receives them.
					Map<String, Object> map = new LinkedHashMap<String, Object>();
					
					// Internal mode shows name, mobile and the two key-role flags; otherwise name,
					// mobile, email, landline, sex and nationality.
					if (SanyCrmApplication.isInternal()) {
						map.put("姓名", addPrefixBlack(dateMap.get("PartnerName")
								.toString()));
						map.put("手机号码", addPrefixBlack(dateMap.get("MobNumber")
								.toString()));
						map.put("是否主要联系人", addPrefixBlack(dateMap.get("Keycontact")
								.toString()));
						map.put("是否关键决策人",
								addPrefixBlack(dateMap.get("Keydecismaker").toString()));

					}else{
						
						map.put("姓名", addPrefixBlack(dateMap.get("PartnerName")
								.toString()));
						map.put("手机号码", addPrefixBlack(dateMap.get("MobNumber")
								.toString()));
						map.put("邮箱", addPrefixBlack(dateMap.get("SmtpAddr").toString()));
						map.put("固定号码", addPrefixBlack(dateMap.get("TelNumber").toString()));
						map.put("性别", addPrefixBlack(dateMap.get("Sex").toString()));
						map.put("国籍", addPrefixBlack(dateMap.get("Nationality").toString()));
						
					}
					// Each contact adds exactly one display row, so glrList ends with as many rows
					// as dataList.
					glrList.add(map);
				}
			}
			
		}else{
			
			((TextView) findViewById(R.id.customer_type)).setText(R.string.customer_qykh);
			//客户基本信息数据填充
			
			if(map!=null){
				((TextView) findViewById(R.id.customer_name)).setText(super.addPrefixBlack(map.get("PartnerName_acc").toString()));
				((TextView) findViewById(R.id.customer_tel)).setText(super.addPrefixBlack(map.get("MobNumber_acc").toString()));
				
				
				// Declared here because the first branch's mSslyz is local to that branch.
				String mSslyz = "";
				
				//基本信息
				if (SanyCrmApplication.isInternal()) {
					// The array is left open on purpose; the customer code row and the closing
					// bracket are appended after the if/else.
					mSslyz = "[{name:'地址',val:'" + addPrefixBlack(map.get("Address").toString())+ "'}" + ","
							+"{name:'客户来源',val:'"+ addPrefixBlack(map.get("Sourcet").toString())+ "'}";
				}else{
					// Outside internal mode the basic section starts with the address only.
					mSslyz = "[{name:'地址',val:'" + addPrefixBlack(map.get("Address").toString())+ "'}";
				}
				// Appends the customer code row for both modes. With the non-internal start this
				// yields two rows: address, then customer code.
				mSslyz = mSslyz + ","
						+ "{name:" + getResources().getString(R.string.kehudaima) + ",val:'"
						+ addPrefixBlack(map.get("BpNumber_input").toString())+ "'}"
						+ "]";

				try {
					createViewPage(this, R.id.jbxxLinearLayout, mSslyz);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				//企业信息
				if (SanyCrmApplication.isInternal()) {
					// The internal enterprise section lists five registration and representative
					// rows.
					mSslyz = "[{name:'组织机构代码',val:'" + addPrefixBlack(map.get("Orgid").toString())+ "'}" + ","
						+"{name:'营业执照',val:'"+ addPrefixBlack(map.get("Busnesspermit").toString())+ "'}"+ ","
						+ "{name:'税务登记',val:'" + addPrefixBlack(map.get("Taxnumber").toString())+ "'}" + ","
						+ "{name:'一般纳税人',val:'" + addPrefixBlack(map.get("Taxpermit").toString())+ "'}" + ","
						+ "{name:'法人代表',val:'" + addPrefixBlack(map.get("Corprepres").toString())+ "'}"
						+ "]";
				}else{
					// Outside internal mode thirteen rows are shown, starting with the business
					// permit and ending with the agent.
					mSslyz = "[{name:'营业执照',val:'"+ addPrefixBlack(map.get("Busnesspermit").toString())+ "'}"+ ","
						+ "{name:'法人代表',val:'" + addPrefixBlack(map.get("Corprepres").toString())+ "'}"+ ","
						+ "{name:'公司邮编',val:'" + addPrefixBlack(map.get("Postcode").toString())+ "'}"+ ","
						+ "{name:'传真号码',val:'" + addPrefixBlack(map.get("FaxNumber").toString())+ "'}"+ ","
						+ "{name:'公司网站',val:'" + addPrefixBlack(map.get("Website").toString())+ "'}"+ ","
						+ "{name:'法人护照',val:'" + addPrefixBlack(map.get("Personalid").toString())+ "'}"+ ","
						+ "{name:'资产规模',val:'" + addPrefixBlack(map.get("Asset").toString())+ "'}"+ ","
						+ "{name:'成立时间',val:'" + addPrefixBlack(map.get("Foundedat").toString())+ "'}"+ ","
						+ "{name:'隶属单位',val:'" + addPrefixBlack(map.get("Parentcorp").toString())+ "'}"+ ","
						+ "{name:'下属单位',val:'" + addPrefixBlack(map.get("Subsidiary").toString())+ "'}"+ ","
						+ "{name:'决策路径',val:'" + addPrefixBlack(map.get("Decisionpath").toString())+ "'}"+ ","
						+ "{name:'核心关注点',val:'" + addPrefixBlack(map.get("Focuspoint").toString())+ "'}"+ ","
						+ "{name:'所属代理商',val:'" + addPrefixBlack(map.get("Agent").toString())+ "'}"
						+ "]";
				}
				
				try {
					createViewPage(this, R.id.xxxxLinearLayout, mSslyz);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				//客户分类
				if (SanyCrmApplication.isInternal()) {
					// Customer type leads in both modes here, followed by nine rows internally
					// against three otherwise.
					mSslyz = "[{name:'客户类型',val:'" + addPrefixBlack(map.get("Accounttypet").toString())+ "'}" + ","
							+ "{name:'是否内部客户',val:'" + addPrefixBlack(map.get("InnerAcc").toString())+ "'}" + ","
							+ "{name:'是否非价值客户',val:'" + addPrefixBlack(map.get("AccNoval").toString())+ "'}"+ ","
							+ "{name:'主营行业',val:'" + addPrefixBlack(map.get("MajorBust").toString())+ "'}"+ ","
							+ "{name:'客户信用等级',val:'" + addPrefixBlack(map.get("Creditratet").toString())+ "'}"+ ","
							+ "{name:'竞争属性',val:'" + addPrefixBlack(map.get("CompAttt").toString())+ "'}"+ ","
							+ "{name:'客户等级\n(集团)',val:'" + addPrefixBlack(map.get("Accountgradet").toString())+ "'}"+ ","
							+ "{name:'客户等级\n(代理商)',val:'" + addPrefixBlack(map.get("Accountgradet2").toString())+ "'}"+ ","
							+ "{name:'客户服务等级',val:'" + addPrefixBlack(map.get("Servicerate").toString())+ "'}"
							+ "]";
				}else{
					mSslyz = "[{name:'客户类型',val:'" + addPrefixBlack(map.get("Accounttypet").toString())+ "'}" + ","
							+ "{name:'客户性质',val:'" + addPrefixBlack(map.get("Type").toString())+ "'}" + ","
							+ "{name:'主营行业',val:'" + addPrefixBlack(map.get("MajorBust").toString())+ "'}"
							+ "]";
				}
				
				try {
					createViewPage(this, R.id.khflLinearLayout, mSslyz);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			//关联人
			if(dataList!=null){
				for (int i = 0; i < dataList.size(); i++) {
					
					Map<String, Object> dateMap = dataList.get(i);
					
					Map<String, Object> map = new LinkedHashMap<String, Object>();
					
					// Corporate contacts outside internal mode also carry position, and the labels
					// are put in a different order than in the individual branch.
					if (SanyCrmApplication.isInternal()) {
						map.put("姓名", addPrefixBlack(dateMap.get("PartnerName").toString()));
						map.put("手机号码", addPrefixBlack(dateMap.get("MobNumber").toString()));
						map.put("是否主要联系人", addPrefixBlack(dateMap.get("Keycontact").toString()));
						map.put("是否关键决策人", addPrefixBlack(dateMap.get("Keydecismaker").toString()));
						
					}else{
						
						map.put("姓名", addPrefixBlack(dateMap.get("PartnerName").toString()));
						map.put("性别", addPrefixBlack(dateMap.get("Sex").toString()));
						map.put("国籍", addPrefixBlack(dateMap.get("Nationality").toString()));
						map.put("职务", addPrefixBlack(dateMap.get("Position").toString()));
						map.put("手机号码", addPrefixBlack(dateMap.get("MobNumber").toString()));
						map.put("固定号码", addPrefixBlack(dateMap.get("TelNumber").toString()));
						map.put("邮箱", addPrefixBlack(dateMap.get("SmtpAddr").toString()));
					}
					glrList.add(map);
				}
			}
		}
		
		// Reached in every branch. When dataList was null the adapter gets an empty list and the
		// contact list shows no rows.
		glrlbListView = (ListView) findViewById(R.id.glrlbListView);
		glrlbListView.setAdapter(new CustomerGlrAdater(context, glrList));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Both extras are read before setContentView; bpNumber becomes the key in both queries.
		bpType = getIntent().getStringExtra("bpType");
		
		bpNumber = getIntent().getStringExtra("bpNumber");
		
		// Kept in a field because QueryThread and the fetch methods run inside nested code, where
		// this would not point at the activity.
		context = CustomerViewActivity.this;

		setContentView(R.layout.activity_customer_view);

		Button backBtn = (Button) findViewById(R.id.backBtn);
		// The back button only finishes this screen; a fetch already running is not stopped.
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		TextView titleTx = (TextView) findViewById(R.id.titleContent);
		// The title is a fixed literal, not a string resource.
		titleTx.setText("客户档案");
		
		// This activity is passed as the IWaitParent, so the dialog calls back into activityFinish
		// and waitDialogCanced below.
		WaitTool.showDialog(context, null, this);
		
		//网络连接
		new Thread(new QueryThread()).start();

	}
	/** 
	 * @ClassName:QueryThread 
	 * @Description:查询数据处理线程
	 */
	class QueryThread implements Runnable {

		@Override
		public void run() {
			
			// Both fetches block on the network, which is why they run on this worker thread
			// rather than in onCreate.
			map = getData();
			// Contacts are fetched even when getData returned null, though they are not shown in
			// that case.
			dataList = getContanctList();

			// Only a null detail map counts as failure; an empty contact list still leads to the
			// normal UI update.
			if(map==null){
				ToastTool.showShortBigToast(context, "get data error !");
				WaitTool.dismissDialog();
			}else{
				// The UI is not touched from this thread; the update goes through the handler
				// instead.
				mHandler.post(mUpdateResults);
			}
		}
	}

	/**
	 * Every value goes into a single-quoted {name, val} row that createViewPage parses (the contact
	 * rows through CustomerGlrAdater), so quotes and backslashes are escaped here. The name and
	 * phone at the top take the plain value through super.addPrefixBlack.
	 */
	@Override
	public String addPrefixBlack(String p) {
		// Backslashes must be doubled before quotes are escaped. For O'Neil\ that gives O'Neil\\
		// and then O\'Neil\\. Escaping quotes first would turn the inserted backslash into \\ and
		// leave the quote ending the value early. A null is passed through unchanged to the
		// superclass.
		return super.addPrefixBlack(p == null ? null : p.replace("\\", "\\\\").replace("'", "\\'"));
	}

	/**
	 * Builds an OData read URI keyed on the current user, version type, language and bpNumber,
	 * then reads one record into a map.
	 */
	private Map<String, Object> getData(){
		
		String uriAdd =  "";
		
		// Same rule as in updateResultsInUi: "1" reads the individual detail set and anything else
		// reads the corporate one, so the data and the layout branch always agree.
		if ("1".equals(bpType)) {
			
			uriAdd =GetMethodUtils.createReadUri(
					"AccountIndividualDetailElementSet",
					Restrictions.readEq("Username_input", SanyCrmApplication.getInstance().getCurrentUserId()),
					Restrictions.readEq("Flag_input", SanyCrmApplication
							.getInstance().getVersionType()),
					Restrictions.readEq("Langu_input", SanyCrmApplication
							.getInstance().getLanguageType()),
					Restrictions.readEq("BpNumber_input", bpNumber));
			LogTool.d("AccountIndividualDetailElementSet ===" + uriAdd);

		} else {
			
			uriAdd = GetMethodUtils.createReadUri("AccountCorporateDetailElementSet",
					Restrictions.readEq("Username_input", SanyCrmApplication.getInstance().getCurrentUserId()),
					Restrictions.readEq("Flag_input", SanyCrmApplication.getInstance().getVersionType()),
					Restrictions.readEq("Langu_input", SanyCrmApplication.getInstance().getLanguageType()),
					Restrictions.readEq("BpNumber_input", bpNumber));
			LogTool.d("AccountCorporateDetailElementSet ===" + uriAdd);
		}

		// readData fills this map in place. The map is returned only when the status is 0;
		// any other status gives null.
		Map<String, Object> result = new HashMap<String, Object>();
		if (!result.isEmpty()) {
			result.clear();
		}

		// A status of 0 means success. Status 4 is logged as a fetch failure, and any other
		// non-zero value is logged as a credential error. Any non-zero status returns null.
		int readResule = NetRequestUtils.readData(context, uriAdd, result);
		if (readResule != 0) {
			if (4 == readResule) {
				LogTool.e("get data fail ");
			} else {
				LogTool.e("userName or password is error! ");
			}
			return null;
		}
		return result;
	}
	
	/**
	 * Builds a query URI over the contact set with the same four filters as getData, using
	 * equality criteria on the plain field names.
	 */
	private List<Map<String,Object>> getContanctList(){
		
		String AccountLinkManElementSetURI = "";
		
		AccountLinkManElementSetURI = GetMethodUtils.createQueryUri("AccountLinkManElementSet",
				new Criterion[]{Restrictions.eq("Username", SanyCrmApplication.getInstance().getCurrentUserId()),
				Restrictions.eq("Flag", SanyCrmApplication.getInstance().getVersionType()),
				Restrictions.eq("Langu", SanyCrmApplication.getInstance().getLanguageType()),
				Restrictions.eq("BpNumber", bpNumber)});
		LogTool.d("AccountLinkManElementSet=======" + AccountLinkManElementSetURI);
		
		List<Map<String,Object>>  resultList = new  ArrayList<Map<String,Object>>() ;
		
		
		if (!resultList.isEmpty()) {
			resultList.clear();
		}
		
		// searchData appends rows into resultList.
		int readResule = NetRequestUtils.searchData(context, AccountLinkManElementSetURI, resultList);

		// Unlike getData, a failed search does not return null. The list is returned as it stands,
		// so callers always get a non-null list.
		if (readResule != 0) {
			if (4 == readResule) {
				LogTool.e("get data fail ");
			} else {
				LogTool.e("userName or password is error! ");
			}
		}
		
		return resultList;
	}
	/**
	 * Called through IWaitParent; it closes this screen.
	 */
	@Override
	public void activityFinish() {
		finish();
	}

	/**
	 * Left empty, so cancelling the wait dialog does not stop the fetch or close the screen.
	 */
	@Override
	public void waitDialogCanced() {			
	}

}
