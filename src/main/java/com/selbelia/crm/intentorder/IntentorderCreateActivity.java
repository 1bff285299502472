/*
 * Creates a new intent order or edits an existing one, depending on whether the IvObjectId extra
 * is empty. The form's state lives in a SharedPreferences file (intent_create for a new order,
 * intent_info for an existing one), and the screen re-reads it whenever a sub-screen returns.
 * Coded choices are also mirrored into TextView text (the description) and tag (the code). Network
 * calls run on plain threads: QueryThread loads order detail, QueryBussinessData loads a chosen
 * opportunity, and SaveThread submits. Replies arrive in getNewRfcData keyed by request code and
 * are rendered by updateResultsInUi, which branches on strThreadFlag. Submitting validates in
 * onClick, then saveData builds a flat map that getNewMap regroups into IS_BASE, IS_DEAL, IS_HEAD
 * and IS_LIST before posting.
 */
package com.selbelia.crm.intentorder;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.business.BusinessListActivity;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.customer.CustomerListActivity;
import com.selbelia.crm.index.Agent;
import com.selbelia.crm.intentorder.bean.Equipment;
import com.selbelia.crm.intentorder.bean.TradeIn;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.photo.PictureUploadActivity;
import com.selbelia.crm.rn.RNActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意向订单创建,修改界面
 */

public class IntentorderCreateActivity extends BastActivity implements View.OnClickListener,IWaitParent {

	/**
	 * Clickable form rows. In editable mode showEditView attaches this activity as their click
	 * listener. In read-only mode showTextView only greys them with disable_color, so they never
	 * react. A row's view id selects its case in onClick.
	 */
	private LinearLayout layoutSecondHandSales,layoutShiwu,layoutDanBao,layoutOldforNew,layoutDivision,layoutAgent,
	layoutBranchOffice,layoutSalesOrganization,
	layoutBasicInfo, layoutEquipmentInfo, layoutClosingConditions, layoutOrganizationData, layoutAttachments,
	layoutIntentOrderStatus,layoutIntentOrderType,
	layoutIntentOrderId,layoutRnOrderId,layoutZixinOrderId,
	layoutProvince, layoutCity, layoutCustomer,layoutDanBaoFang,layoutFanDanBaoFang,
	layoutNominalCustomer ,layoutActualCustomer,layoutReceivingParty,layoutBussinessSource,layoutIsRegional;
	
	/**
	 * For coded choices, the text holds the description shown to the user and the tag holds the
	 * code that is validated and sent. Most validation in onClick and the values in saveData read
	 * the tag, so a row with visible text but an empty tag still blocks submission.
	 */
	private TextView txtSecondHandSales,txtShiwu,txtDanBao,txtOldforNew,txtDivision,txtAgent,txtBranchOffice,
	txtSalesOrganization,
	txtIntentOrderType,txtIntentOrderId, titleContent, txtProvince, txtCity, txtCustomer, txtNominalCustomer,txtActualCustomer,txtDanBaoFang,
	txtFanDanBaoFang,txtReceivingParty,txtIntentOrderStatus,
    txtEquipmentAmount,txtEquipmentQuantity,txtBussinessSource,txtZixinOrderId,txtMentioningMachine,
    txtMentioningMachineRate,txtCostTotal,txtTotalAmount;
	
	/**
	 * Free-text inputs sent as Privilegetext and Zzfld000096. showTextView disables both when the
	 * order status makes the form read-only.
	 */
	private EditText editDiscountNote,editShiWuDiKuan;
	private Button btnBack, btnRight, btnSubmit, btnOutline;
	
	private View viewAttachments;
	
	private NoScrollListview listViewEquipment;

	// 全局context
	private Context context;

	private int top = 20;
	private int skip = 0;
	
	/**
	 * Equipment total recorded when setText loads the order and again when the closing-conditions
	 * row is opened. After the equipment screen returns, the newly summed total is compared with
	 * it. Example: recorded 8000, new total 9500, so isChange becomes true and submission is
	 * refused until closing conditions are reopened.
	 */
	private double dEquipmentCount;
	
	/**
	 * Opportunity header from a successful request code 1 reply. The map is replaced whole on each
	 * reply. Keys follow RfcDataUtil.getNewMap, for example Zzprovince, CustomerName, CustomerId,
	 * SybBp, Agent and FgsBp.
	 */
	private Map<String, Object> bussinessBasicInfoMap = new HashMap<String, Object>();
	/**
	 * Opportunity item rows. Quantity, Amount, ProductId, Zzconfig, Description and Guid are read
	 * from each row when updateResultsInUi turns it into an equipment row.
	 */
	private List<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();

	// 区分意向订单创建和修改的标识
	private String strhandlerFlag;

	// 当前子线程的类型：query、update、upload
	private String strThreadFlag;

	/**
	 * Outcome of the latest submit. It is set by the request code 3 handler and by the exception
	 * path in saveData, and read by the upload branch of updateResultsInUi to choose which prompt
	 * dialog to show.
	 */
	private boolean wasSuccess = false;
	/**
	 * Equipment rows built from the Equipment preference or from opportunity items. The equipment
	 * and opportunity picker results clear it before rebuilding; the updateResultsInUi branch
	 * appends to whatever it already holds.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Trade-in rows parsed from the TradeIn preference after the trade-in screen returns. A
	 * non-empty list sets the trade-in row to tag 1, an empty or null list to tag 2.
	 */
	private List<TradeIn> listTradeIn = new ArrayList<TradeIn>();
	/**
	 * ES_RETURN block of the latest submit reply. When it is null or empty, the success branch of
	 * updateResultsInUi shows a generic message instead of the returned text.
	 */
	private Map<String, Object> returnMap = new HashMap<String, Object>();

	private int iEquipmentQuantity;
	private double dEquipmentAmount;

	/**
	 * Set when the equipment total changes after closing conditions were last opened. Cleared only
	 * by opening the closing-conditions row. While true, onClick refuses submission with a toast.
	 */
	private boolean isChange = false;

	// 用于判断查询返回的结果
	private int returnFlag;
	/**
	 * MESSAGE and ID from ES_RETURN, joined into the prompt text shown after a submit.
	 */
	private String strMessage,strId;
	/**
	 * strEvObjectId is EV_OBJECT_ID from a successful submit, and activityFinish reopens the new
	 * order by it. status starts as OPEN, is replaced by the Status preference in setText, decides
	 * read-only mode, and is passed to every child screen through the bundle. strEvSubrc is
	 * EV_SUBRC as text.
	 */
	private String strEvObjectId,status,strEvSubrc;
	private String orderId = "";
	private String strObjectId;// 意向订单ID
	
	//是否提交过数据
	private boolean isCommitPost=false;
	
	/**
	 * Supplies the user id, language and version type that every request puts into IS_BASE as
	 * USER, LANGU and FLAG_F.
	 */
	private SanyCrmApplication app;
	/**
	 * Request codes for the section screens. onActivityResult re-reads the shared preferences only
	 * for the equipment and closing-condition codes.
	 */
	private static final int NUM_BASIC_INFO = 6;//基本信息
	private static final int NUM_EQUIPMENT_INFO = 7;//设备信息
	private static final int NUM_ORGANIZATION_DATA = 9;//组织数据
	private static final int NUM_CLOSING_CONDITIONS = 8;//成交条件
	private static final int NUM_ATTACHMENTS = 10;//附件
	
	// 返回数据相关
	private static final int NUM_CHOICE_CUSTOMER = 0;
	/**
	 * Request codes for customer, opportunity and organisation pickers. Each must stay distinct
	 * from every other request code, because onActivityResult dispatches on the value alone.
	 */
	private static final int NUM_CHOICE_BUSSINESS = 2;
	private static final int NUM_CHOICE_NOMINAL_CUSTOMER = 3;
	private static final int NUM_CHOICE_ACTUAL_CUSTOMER = 4;
	private static final int NUM_CHOICE_RECEIVING_PARTY_CUSTOMER = 5;
	private static final int NUM_CHOICE_SALE_ORGANIZATION = 10006;
	private static final int NUM_CHOICE_AGENT = 10011;
	private static final int NUM_CHOICE_DIVISION = 10010;
	private static final int NUM_CHOICE_BRANCH_OFFICE = 10012;
	
	/**
	 * Request codes for the trade-in screen, area pickers and dictionary choices, dispatched the
	 * same way in onActivityResult.
	 */
	private static final int NUM_TRADE_IN = 11;
	private static final int NUM_SALE_AREA_PROVINCE = 12;
	private static final int NUM_SALE_AREA_CITY = 13;
	private static final int NUM_INTENT_ORDER_STATUS = 14;
	private static final int NUM_INTENT_ORDER_TYPE = 15;
	private static final int NUM_SECOND_SALES = 16;
	private static final int NUM_PAYMENT_TYPE = 17;
	
	private static final int NUM_IS_REGIONAL = 18;
	private static final int NUM_DANBAO_SALES = 19;
	private static final int NUM_CHOICE_DANBAOFANG = 20;
	private static final int NUM_SHIWU_SALES = 21;
	private static final int NUM_CHOICE_FANDANBAOFANG = 22;
	
	//付款方式：全款
	private static final int NUM_FULL_PAYMENT = 10;
	//付款方式：分期
	private static final int NUM_INSTALMENTS = 20;
	//付款方式：抵押
	private static final int NUM_BY_MORTGAGE = 40;
	//付款方式：做抵押
	private static final int NUM_DO_MORTGAGE = 30;
	//付款方式：融资租赁
	private static final int NUM_BY_FINANCING =60;
	//付款方式：做融资
	private static final int NUM_DO_FINANCING = 50;
	/**
	 * Preferences file for the form. It is opened as intent_info when editing and as intent_create
	 * when creating. All keys are strings, and putSharedData writes to it. onDestroy clears it.
	 */
	private SharedPreferences shared_intent_info;
	
	/**
	 * Loads the selected opportunity on a worker thread by running getBaseInfo with the id given
	 * at construction.
	 */
	class QueryBussinessData implements Runnable {
		String objectId;

		public QueryBussinessData(String objectId) {
			this.objectId = objectId;
		}
		@Override
		public void run() {
			getBaseInfo(objectId);
		}
	}

	/**
	 * Runs saveData on a worker thread, so the submit request does not block the UI thread.
	 */
	class SaveThread implements Runnable {
		public void run() {
			saveData();
		}
	}

	// 查询意向订单详情
	class QueryThread implements Runnable {
		/**
		 * Builds the detail request for the current order: IV_OBJECT_ID is strObjectId, and
		 * IS_BASE carries USER, LANGU and FLAG_F from the application object.
		 */
		public void run() {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, String> isBase = new HashMap<String, String>();
			isBase.put("USER", app.getCurrentUserId());
			isBase.put("LANGU", app.getLanguageType());
			isBase.put("FLAG_F", app.getVersionType());
			map.put("IV_OBJECT_ID", strObjectId);
			map.put("IS_BASE", isBase);

			Gson gson = new Gson();
			String params = gson.toJson(map);
			System.out.println(params);
			// Request code 0 routes the reply to the branch of getNewRfcData that caches ES_DEAL,
			// ES_HEADER and ES_LIST.
			postRfcData(0, "ZFM_R_MOB_QUOT_DETAIL", params, 0, 0);
		}
	}

	/**
	 * Fills the whole form from the shared preferences after a successful detail query. Codes go
	 * into tags and descriptions into text, and dictionary-backed rows are translated through
	 * local dictionary classes. It also rebuilds the equipment rows and totals, and computes the
	 * grand total from the fee total plus equipment amount.
	 */
	private void setText() {
		status=shared_intent_info.getString("Status", "");
		// Orders in status DENY, PASS, SUBM or CANC are shown read-only. Any other status,
		// including an empty one, attaches the edit listeners.
		if("DENY".equals(status)||"PASS".equals(status)||"SUBM".equals(status)||"CANC".equals(status)){
			showTextView();
		}else{
			showEditView();
		}
		// Division, agent and branch office keep the partner number in the tag and the name in the
		// text. Submit checks the text and saveData sends the tag.
		txtDivision.setTag(shared_intent_info.getString("SybBp", ""));
		txtDivision.setText(shared_intent_info.getString("SybBpDes", ""));
		txtAgent.setTag(shared_intent_info.getString("Agent", ""));
		txtAgent.setText(shared_intent_info.getString("AgentDes", ""));
		txtBranchOffice.setTag(shared_intent_info.getString("FgsBp", ""));
		txtBranchOffice.setText(shared_intent_info.getString("FgsBpDes", ""));
		
		txtIntentOrderId.setText(shared_intent_info.getString("ObjectId", ""));
		txtBussinessSource.setText(shared_intent_info.getString("RefObjectId", ""));
		
		txtNominalCustomer.setText(shared_intent_info.getString("ZzmybuyerDes", ""));
		txtNominalCustomer.setTag(shared_intent_info.getString("Zzmybuyer",""));
		txtActualCustomer.setText(shared_intent_info.getString("CustnoDes",""));
		txtActualCustomer.setTag(shared_intent_info.getString("Custno", ""));
		txtReceivingParty.setText(shared_intent_info.getString("ReceiverDes", ""));
		txtReceivingParty.setTag(shared_intent_info.getString("Receiver", ""));
		// The customer row shows the same Zzmybuyer partner as the nominal customer row. Both are
		// validated on submit, so both must end up non-empty.
		txtCustomer.setText(shared_intent_info.getString("ZzmybuyerDes", ""));
		txtCustomer.setTag(shared_intent_info.getString("Zzmybuyer",""));
		
		// A stored literal "null" is replaced by an empty string before display, so the discount
		// note field does not show the word.
		if(shared_intent_info.getString("Privilegetext", "").equals("null")){
			putSharedData("Privilegetext", "");
		}
		editDiscountNote.setText(shared_intent_info.getString("Privilegetext", ""));
		editShiWuDiKuan.setText(shared_intent_info.getString("Zzfld000096", ""));
		txtSalesOrganization.setText(shared_intent_info.getString("SalesOrgDesc", ""));
		txtSalesOrganization.setTag(shared_intent_info.getString("SalesOrg", ""));
		// getDropValue maps the stored status code to its description using local dictionary rows
		// of class ZS000001. The tag keeps the raw code, which is what saveData sends.
		txtIntentOrderStatus.setText(CommonUtils.getDropValue(shared_intent_info.getString("Status",""), CommonUtils.getDataBaseData(IntentorderCreateActivity.this, "strClass", "=", "ZS000001")));
		txtIntentOrderStatus.setTag(shared_intent_info.getString("Status", ""));
		txtIntentOrderType.setText(CommonUtils.getDropValue(shared_intent_info.getString("ProcessType", ""), CommonUtils.getDataBaseData(IntentorderCreateActivity.this, "strClass", "=", "QUOTATION")));
		txtIntentOrderType.setTag(shared_intent_info.getString("ProcessType", ""));
		// The second-hand sale and guarantee rows both use dictionary class ZD_IF; the credit row
		// uses ZD_IF_CREDIT.
		txtSecondHandSales.setText(CommonUtils.getDropValue(shared_intent_info.getString("Zzifusedsale", ""), CommonUtils.getDataBaseData(IntentorderCreateActivity.this, "strClass", "=", "ZD_IF")));
		txtDanBao.setText(CommonUtils.getDropValue(shared_intent_info.getString("Zzifassure", ""), CommonUtils.getDataBaseData(IntentorderCreateActivity.this, "strClass", "=", "ZD_IF")));
		txtSecondHandSales.setTag(shared_intent_info.getString("Zzifusedsale", ""));
		txtDanBao.setTag(shared_intent_info.getString("Zzifassure", ""));

		txtDanBaoFang.setText(shared_intent_info.getString("AssureDes", ""));
		txtDanBaoFang.setTag(shared_intent_info.getString("Assure",""));
		txtFanDanBaoFang.setText(shared_intent_info.getString("AssureUDes", ""));
		txtFanDanBaoFang.setTag(shared_intent_info.getString("AssureU",""));
        txtShiwu.setText(CommonUtils.getDropValue(shared_intent_info.getString("Zzifcredit", ""), CommonUtils.getDataBaseData(IntentorderCreateActivity.this, "strClass", "=", "ZD_IF_CREDIT")));
        txtShiwu.setTag(shared_intent_info.getString("Zzifcredit", ""));
        // The province text is resolved from its code through getProviceValue. The city is stored
        // only as a name, so its text alone is kept.
        txtProvince.setText(CommonUtils.getProviceValue(IntentorderCreateActivity.this,shared_intent_info.getString("Zzprovince", "")));
        txtProvince.setTag(shared_intent_info.getString("Zzprovince", ""));
        txtCity.setText(shared_intent_info.getString("Zzcity", ""));
        //--设备
        iEquipmentQuantity = 0;
		dEquipmentAmount = 0;
        // Sums quantity and amount over the Equipment JSON. Example: rows of quantity 2 with
        // amount 5000, and quantity 1 with amount 3000, give quantity 3 and amount 8000. When
        // parsing yields null, the totals stay zero and the labels are left unchanged.
        List<Equipment> listEquipment = CommonUtils.ParseEquipJson(shared_intent_info.getString("Equipment", ""));
		if (listEquipment != null) {
			for (int i = 0; i < listEquipment.size(); i++) {
				iEquipmentQuantity = iEquipmentQuantity + CommonUtils.To_Int(listEquipment.get(i).getQuantity());
				dEquipmentAmount = dEquipmentAmount + CommonUtils.To_Double_2(listEquipment.get(i).getAmount());
				Map<String, Object> equipMap = new HashMap<String, Object>();
				equipMap.put("productId", listEquipment.get(i).getProductId());
				equipMap.put("zzconfig", listEquipment.get(i).getZzconfig());
				equipMap.put("description", listEquipment.get(i).getDescription());
				equipMap.put("amount", listEquipment.get(i).getAmount());
				list.add(equipMap);
			}
			txtEquipmentAmount.setText(CommonUtils.to_String_2(dEquipmentAmount));
			txtEquipmentQuantity.setText(String.valueOf(iEquipmentQuantity));
		}
		// Records the loaded total as the reference against which later equipment edits are
		// compared.
		dEquipmentCount = dEquipmentAmount;
		//--成交条件
		
		txtMentioningMachine.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzfetchmachfund", "")));
		txtMentioningMachineRate.setText(CommonUtils.to_Percentage_2(shared_intent_info.getString("Zzfetchmrate","0")));
		txtCostTotal.setText(CommonUtils.to_String_2(shared_intent_info.getString("Zzsumfee","")));
		
		// Grand total is the fee total plus the equipment amount. Example: Zzsumfee 1200 with 8000
		// of equipment shows 9200. A missing fee defaults to 0.
		double dCostTotal = CommonUtils.To_Double_2(shared_intent_info.getString("Zzsumfee","0"));
		double dTotalAmount = dCostTotal+dEquipmentAmount;
		txtTotalAmount.setText(CommonUtils.to_String_2(dTotalAmount));
       
		//--是否以旧换新
		
		if("1".equals(shared_intent_info.getString("Zziftradein", "2"))){
				txtOldforNew.setText(R.string.shi);
				txtOldforNew.setTag("1");
			}else {
				txtOldforNew.setText(R.string.fou);
				txtOldforNew.setTag("2");
			}
	}

	/**
	 * Read-only presentation: greys every editable row and disables the two text inputs. No click
	 * listeners are attached, so the rows stay inert.
	 */
	private void showTextView() {
		layoutOldforNew.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutIsRegional.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutCustomer.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutDanBaoFang.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutFanDanBaoFang.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutNominalCustomer.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutActualCustomer.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutReceivingParty.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutProvince.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutCity.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutIntentOrderStatus.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutSecondHandSales.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutShiwu.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutDanBao.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutDivision.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutAgent.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutBranchOffice.setBackgroundColor(getResources().getColor(R.color.disable_color));
		layoutSalesOrganization.setBackgroundColor(getResources().getColor(R.color.disable_color));
		editDiscountNote.setEnabled(false);
		editDiscountNote.setBackgroundColor(getResources().getColor(R.color.disable_color));
		editShiWuDiKuan.setEnabled(false);
		editShiWuDiKuan.setBackgroundColor(getResources().getColor(R.color.disable_color));
		// Without the submit button, a read-only order cannot be sent again from this screen.
		btnSubmit.setVisibility(View.GONE);
		
	}

	/**
	 * Attaches this activity as click listener to every editable row and the submit button. The
	 * order type and opportunity rows are not included here; onCreate wires them only when
	 * creating.
	 */
	private void showEditView() {
		layoutDivision.setOnClickListener(IntentorderCreateActivity.this);
		layoutAgent.setOnClickListener(IntentorderCreateActivity.this);
		layoutBranchOffice.setOnClickListener(IntentorderCreateActivity.this);
		layoutSalesOrganization.setOnClickListener(IntentorderCreateActivity.this);
		layoutOldforNew.setOnClickListener(IntentorderCreateActivity.this);
		layoutIsRegional.setOnClickListener(IntentorderCreateActivity.this);
		layoutCustomer.setOnClickListener(IntentorderCreateActivity.this);
		layoutDanBaoFang.setOnClickListener(IntentorderCreateActivity.this);
		layoutFanDanBaoFang.setOnClickListener(IntentorderCreateActivity.this);
		btnSubmit.setOnClickListener(IntentorderCreateActivity.this);
		layoutNominalCustomer.setOnClickListener(IntentorderCreateActivity.this);
		layoutActualCustomer.setOnClickListener(IntentorderCreateActivity.this);
		layoutReceivingParty.setOnClickListener(IntentorderCreateActivity.this);
		layoutProvince.setOnClickListener(IntentorderCreateActivity.this);
		layoutCity.setOnClickListener(IntentorderCreateActivity.this);
		layoutIntentOrderStatus.setOnClickListener(IntentorderCreateActivity.this);
		layoutSecondHandSales.setOnClickListener(IntentorderCreateActivity.this);
		layoutShiwu.setOnClickListener(IntentorderCreateActivity.this);
		layoutDanBao.setOnClickListener(IntentorderCreateActivity.this);
	}
	/**
	 * 获取当前最顶层的任务
	 */
	public ActivityManager.RunningTaskInfo getTopTask(){
		// Asks for at most one running task; the first element is the foreground one.
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
	    List<ActivityManager.RunningTaskInfo> forgroundRTI =  mActivityManager.getRunningTasks(1);  
		if (forgroundRTI != null && !forgroundRTI.isEmpty()) {
			return  forgroundRTI.get(0);
		}else{
			return  null;
		}
	}
	/**
	 * 判断任务最顶层的页面类名是否包含指定名称
	 */
	public boolean isTopActivity(ActivityManager.RunningTaskInfo ti,String name){
		// Substring match on the top activity's class name. A null task gives false, so callers
		// show no dialog.
		return ti!=null&&ti.topActivity.getClassName().contains(name);
	}
	/**
	 * Runs after a worker result has been posted to mHandler. strThreadFlag records which job
	 * produced it: query fills the form, upload reports a submit, and anything else applies a
	 * loaded opportunity. returnFlag holds the EV_SUBRC of that reply.
	 */
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		// Codes 0, 4, -2 and -1 map to setText or the CommonUtils online-failure helpers. Any
		// other code does nothing.
		if ("query".equals(strThreadFlag)) {
			switch (returnFlag) {
			case 0:// 成功
				setText();
				break;
			case 4:// 失败
				CommonUtils.AfterOnlineFail(context);
				break;
			case -2:
				CommonUtils.AfterOnlineClose(context);
				break;
			case -1:
				CommonUtils.AfterOnlineError(context);
				break;
			default:
				break;
			}
		}else if ("upload".equals(strThreadFlag)) {

			if (wasSuccess) {
				if (isTopActivity(getTopTask(),"IntentorderCreateActivity")) {
					if (returnMap!=null&&!returnMap.isEmpty()) {
						// strEvSubrc 4 shows strId with the message. Every other value shows the
						// returned object id with the message, passing true as the dialog's last
						// argument.
						if ("4".equals(strEvSubrc)) {
							new PromptDialog(context,
									getString(R.string.tishi),
									strId + "  "
											+ strMessage,
									IntentorderCreateActivity.this,
									false).show();
						}else if("8".equals(strEvSubrc)){
							new PromptDialog(context,
									getString(R.string.tishi),
									strEvObjectId + "  "
											+ strMessage,
									IntentorderCreateActivity.this,
									true).show();
						}else {
							new PromptDialog(context,
									getString(R.string.tishi),
									strEvObjectId + "  "
											+ strMessage,
									IntentorderCreateActivity.this,
									true).show();
						}
						
					}else{
						// A success with an empty ES_RETURN still gets a dialog, built from a
						// fixed string resource.
						new PromptDialog(context,
								getString(R.string.tishi),
								"  "
										+ getString(R.string.nintiandeshujuwucuo),
										IntentorderCreateActivity.this,
										false).show();
					}
				}

			} else {
				// Failure dialog shows the return code and message. When saveData threw before
				// posting, strEvSubrc and strMessage keep whatever the previous submit left.
				if (isTopActivity(getTopTask(),"IntentorderCreateActivity")) {
					new PromptDialog(context,
							getString(R.string.tishi),
							" " + strEvSubrc + "  "
									+ strMessage,
									IntentorderCreateActivity.this,
									false).show();
				}
				
			}

		} else {
			// Opportunity loaded after the opportunity picker: fills area, customers, organisation
			// partners and equipment from bussinessBasicInfoMap and productList.
			switch (returnFlag) {
			case 0:// 成功
				txtProvince.setTag(CommonUtils.To_String(bussinessBasicInfoMap.get("Zzprovince")));
				txtProvince.setText(CommonUtils.getProviceValue(context,CommonUtils.To_String(bussinessBasicInfoMap.get("Zzprovince"))));
				txtCity.setText(CommonUtils.To_String(bussinessBasicInfoMap.get("Zzcity")));
				
				// The opportunity's customer is copied into the customer, actual, nominal and
				// receiving-party rows. The later nominal-versus-actual rule in onActivityResult
				// applies only to picker results.
				String customerName=CommonUtils.To_String(bussinessBasicInfoMap.get("CustomerName"));
				String customerId=CommonUtils.To_String(bussinessBasicInfoMap.get("CustomerId"));
				txtCustomer.setText(customerName);
				txtCustomer.setTag(customerId);
				
				txtActualCustomer.setText(customerName);
				txtActualCustomer.setTag(customerId);
				
				txtNominalCustomer.setText(customerName);
				txtNominalCustomer.setTag(customerId);
				
				txtReceivingParty.setText(customerName);
				txtReceivingParty.setTag(customerId);
				
				txtDivision.setTag(CommonUtils.To_String(bussinessBasicInfoMap.get("SybBp")));
				txtDivision.setText(CommonUtils.To_String(bussinessBasicInfoMap.get("SybBpDes")));
				txtAgent.setTag(CommonUtils.To_String(bussinessBasicInfoMap.get("Agent")));
				txtAgent.setText(CommonUtils.To_String(bussinessBasicInfoMap.get("AgentDes")));
				txtBranchOffice.setTag(CommonUtils.To_String(bussinessBasicInfoMap.get("FgsBp")));
				txtBranchOffice.setText(CommonUtils.To_String(bussinessBasicInfoMap.get("FgsBpDes")));
				
				// Each opportunity item becomes an equipment row with a unit price, quantity, guid
				// and itemMode.
				if (productList != null) {
					iEquipmentQuantity = 0;
					dEquipmentAmount = 0;
					LogTool.d("productList " + productList);
					for (int i = 0; i < productList.size(); i++) {
						
						double dNetvalueman = 0.0;
						try {
							// Unit price is Amount / Quantity, e.g. 30000 / 3 = 10000; with no
							// quantity it stays 0.
							double dQuantity = CommonUtils.To_Double(productList.get(i).get("Quantity"));
							dNetvalueman = dQuantity == 0 ? 0.0 : CommonUtils.To_Double(productList.get(i).get("Amount")) / dQuantity;
						} catch (Exception e) {
							e.printStackTrace();
						}
										
						
						// Totals accumulate across items. Example: items of 2 units at 30000 and 1
						// unit at 12000 give quantity 3, amount 42000, unit prices 15000 and
						// 12000.
						iEquipmentQuantity = iEquipmentQuantity + CommonUtils.To_Int(productList.get(i).get("Quantity"));
						dEquipmentAmount = dEquipmentAmount + CommonUtils.To_Double_2(productList.get(i).get("Amount"));
						Map<String, Object> equipMap = new HashMap<String, Object>();
						equipMap.put("productId", CommonUtils.To_String(productList.get(i).get("ProductId")));
						equipMap.put("zzconfig", CommonUtils.To_String(productList.get(i).get("Zzconfig")));
						equipMap.put("description", CommonUtils.To_String(productList.get(i).get("Description")));
						equipMap.put("amount",CommonUtils.To_String(productList.get(i).get("Amount")));
						equipMap.put("netValueMan",dNetvalueman);
						equipMap.put("quantity", CommonUtils.To_String(productList.get(i).get("Quantity")));
						equipMap.put("guid", CommonUtils.To_String(productList.get(i).get("Guid")));
						// itemMode A matters because saveData sends only equipment entries whose
						// itemMode is non-empty. Rows without a mode would be dropped from the
						// submit.
						equipMap.put("itemMode", "A");
						list.add(equipMap);
					}
					Gson gson=new Gson();
					// The rows are written back as the Equipment preference so the equipment
					// screen and saveData both see them. With zero items, the preference and the
					// labels stay as they were.
					if (list!=null&&list.size()>0) {
						String strEquipment = CommonUtils.listTojson(list);
						LogTool.d("strEquipment " + strEquipment);
						putSharedData("Equipment", strEquipment);
						txtEquipmentAmount
								.setText(CommonUtils
										.to_String_2(dEquipmentAmount));
						txtEquipmentQuantity.setText(String
								.valueOf(iEquipmentQuantity));
					}	
				}
				break;
			case 4:// 失败
				CommonUtils.AfterOnlineFail(context);
				break;
			case -2:
				CommonUtils.AfterOnlineClose(context);
				break;
			case -1:
				CommonUtils.AfterOnlineError(context);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Binds every view by id and attaches listeners to the rows that stay usable whatever the
		// order status. Editable rows get listeners later, from showEditView.
		viewAttachments = findViewById(R.id.viewAttachments);
		layoutIntentOrderStatus = (LinearLayout) findViewById(R.id.layoutIntentOrderStatus);
		layoutIntentOrderType = (LinearLayout) findViewById(R.id.layoutIntentOrderType);
		layoutSecondHandSales = (LinearLayout) findViewById(R.id.layoutSecondHandSales);
		layoutShiwu=(LinearLayout) findViewById(R.id.layoutShiwu);
		layoutDanBao=(LinearLayout) findViewById(R.id.layoutDanBao);
		layoutOldforNew = (LinearLayout) findViewById(R.id.layoutOldforNew);//是否以旧换新
		txtIntentOrderStatus = (TextView) findViewById(R.id.txtIntentOrderStatus);
		txtIntentOrderType = (TextView) findViewById(R.id.txtIntentOrderType);
		txtSecondHandSales = (TextView) findViewById(R.id.txtSecondHandSales);
		txtDanBao=(TextView) findViewById(R.id.txtDanBao);
		txtShiwu=(TextView) findViewById(R.id.txtShiwu);
		txtMentioningMachine=(TextView) findViewById(R.id.txtMentioningMachine);
		txtMentioningMachineRate=(TextView) findViewById(R.id.txtMentioningMachineRate);
		txtCostTotal=(TextView) findViewById(R.id.txtCostTotal);
		txtTotalAmount=(TextView) findViewById(R.id.txtTotalAmount);
		
		layoutRnOrderId=(LinearLayout) findViewById(R.id.layoutRnOrderId);
		txtIntentOrderId = (TextView) findViewById(R.id.txtIntentOrderId);
		
		//设备信息
		txtEquipmentAmount=(TextView) findViewById(R.id.txtEquipmentAmount);
		txtEquipmentQuantity=(TextView) findViewById(R.id.txtEquipmentQuantity);
		editDiscountNote=(EditText) findViewById(R.id.editDiscountNote);
		//视为贷款抵押金额
		editShiWuDiKuan=(EditText) findViewById(R.id.editShiWuDiKuan);
		txtOldforNew=(TextView) findViewById(R.id.txtOldforNew);
		
		layoutIsRegional=(LinearLayout) findViewById(R.id.layoutIsRegional);
		listViewEquipment=(NoScrollListview) findViewById(R.id.listViewEquipment);
		layoutProvince = (LinearLayout) findViewById(R.id.layoutProvince);
		layoutCity = (LinearLayout) findViewById(R.id.layoutCity);
		layoutCustomer = (LinearLayout) findViewById(R.id.layoutCustomer);
		layoutDanBaoFang=(LinearLayout) findViewById(R.id.layoutDanBaoFang);
		layoutFanDanBaoFang=(LinearLayout) findViewById(R.id.layoutFanDanBaoFang);
		layoutBussinessSource = (LinearLayout) findViewById(R.id.layoutBussinessSource);
		layoutBasicInfo = (LinearLayout) findViewById(R.id.layoutBasicInfo);
		layoutIntentOrderId = (LinearLayout) findViewById(R.id.layoutIntentOrderId);
		layoutZixinOrderId = (LinearLayout) findViewById(R.id.layoutZixinOrderId);
		layoutEquipmentInfo = (LinearLayout) findViewById(R.id.layoutEquipmentInfo);
		layoutClosingConditions = (LinearLayout) findViewById(R.id.layoutClosingConditions);
		layoutOrganizationData = (LinearLayout) findViewById(R.id.layoutOrganizationData);
		layoutAttachments = (LinearLayout) findViewById(R.id.layoutAttachments);

		layoutNominalCustomer = (LinearLayout) findViewById(R.id.layoutNominalCustomer);
		layoutActualCustomer = (LinearLayout) findViewById(R.id.layoutActualCustomer);
		layoutReceivingParty = (LinearLayout) findViewById(R.id.layoutReceivingParty);
		
		layoutDivision = (LinearLayout) findViewById(R.id.layoutDivision);
		layoutAgent = (LinearLayout) findViewById(R.id.layoutAgent);
		layoutBranchOffice = (LinearLayout) findViewById(R.id.layoutBranchOffice);
		layoutSalesOrganization = (LinearLayout) findViewById(R.id.layoutSalesOrganization);

		titleContent = (TextView) findViewById(R.id.titleContent);
		txtCustomer = (TextView) findViewById(R.id.txtCustomer);
		txtBussinessSource = (TextView) findViewById(R.id.txtBussinessSource);
		txtProvince = (TextView) findViewById(R.id.txtProvince);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtZixinOrderId = (TextView) findViewById(R.id.txtZixinOrderId);
 
		txtNominalCustomer=(TextView) findViewById(R.id.txtNominalCustomer);
		txtActualCustomer=(TextView) findViewById(R.id.txtActualCustomer);
		txtDanBaoFang=(TextView) findViewById(R.id.txtDanBaoFang);
		txtFanDanBaoFang=(TextView) findViewById(R.id.txtFanDanBaoFang);
		txtReceivingParty=(TextView) findViewById(R.id.txtReceivingParty);
		
		txtDivision = (TextView) findViewById(R.id.txtDivision);
		txtAgent = (TextView) findViewById(R.id.txtAgent);
		txtBranchOffice = (TextView) findViewById(R.id.txtBranchOffice);
		txtSalesOrganization = (TextView) findViewById(R.id.txtSalesOrganization);
		
		btnBack = (Button) findViewById(R.id.backBtn);
		btnRight = (Button) findViewById(R.id.dateBtn);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnOutline = (Button) findViewById(R.id.btnOutline);

		btnBack.setOnClickListener(IntentorderCreateActivity.this);
		layoutBasicInfo.setOnClickListener(IntentorderCreateActivity.this);
		layoutEquipmentInfo.setOnClickListener(IntentorderCreateActivity.this);
		layoutClosingConditions.setOnClickListener(IntentorderCreateActivity.this);
		layoutOrganizationData.setOnClickListener(IntentorderCreateActivity.this);
		
		layoutZixinOrderId.setOnClickListener(IntentorderCreateActivity.this);
		
		layoutAttachments.setOnClickListener(IntentorderCreateActivity.this);

		layoutRnOrderId.setOnClickListener(IntentorderCreateActivity.this);
		
		btnOutline.setText(R.string.gaiyaoxinxi);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intentorder_create);
		app = SanyCrmApplication.getInstance();
		// 获取意向订单ID
		strObjectId = getIntent().getStringExtra("IvObjectId");
		status="OPEN";
		LogTool.d("strObjectId " + strObjectId);
		context = IntentorderCreateActivity.this;

		initView();// 初始化控件

		// Only an empty string takes the create branch. Any other value, including a missing
		// extra, runs the detail query.
		if (!"".equals(strObjectId)) {
			txtIntentOrderType.setBackgroundColor(getResources().getColor(R.color.disable_color));
			txtBussinessSource.setBackgroundColor(getResources().getColor(R.color.disable_color));
			layoutIntentOrderType.setBackgroundColor(getResources().getColor(R.color.disable_color));
			layoutBussinessSource.setBackgroundColor(getResources().getColor(R.color.disable_color));
			
			// intent_info is the name under which getNewRfcData caches the reply blocks, so
			// setText reads them from here.
			shared_intent_info = getSharedPreferences("intent_info", Activity.MODE_PRIVATE);
			strhandlerFlag = "update";
			titleContent.setText(R.string.yixiangdingdangengxin);
			layoutIntentOrderId.setVisibility(View.VISIBLE);
			viewAttachments.setVisibility(View.VISIBLE);
			// strThreadFlag is set before the thread starts, so the posted result lands in the
			// query branch of updateResultsInUi.
			WaitTool.showDialog(context, null, this);
			strThreadFlag = "query";
			new Thread(new QueryThread()).start();

		} else {
			layoutIntentOrderType.setOnClickListener(IntentorderCreateActivity.this);
			layoutBussinessSource.setOnClickListener(IntentorderCreateActivity.this);
			showEditView();
						
			// intent_create keeps the values entered for a new order until onDestroy clears it.
			shared_intent_info = getSharedPreferences("intent_create", Activity.MODE_PRIVATE);
			strhandlerFlag = "create";
			titleContent.setText(R.string.yixiangdingdanchuangjian);
			if("1".equals(shared_intent_info.getString("Zziftradein", "2"))){
				txtOldforNew.setText(R.string.shi);
				txtOldforNew.setTag("1");
			}else {
				txtOldforNew.setText(R.string.fou);
				txtOldforNew.setTag("2");
			}
			
			
			// A partner is pre-filled only when the local agent table holds exactly one row for
			// the flag. Zero or several rows leave the field for the picker.
			List<Agent> listAgent01= CommonUtils.getAgentDataBaseData(IntentorderCreateActivity.this,"Flag","=","SYB" );
			if (listAgent01 != null && listAgent01.size() == 1) {
				txtDivision.setTag(CommonUtils.To_String(listAgent01.get(0).getBpPartner()));
				txtDivision.setText(CommonUtils.To_String(listAgent01.get(0).getBpName()));
			}
			
			List<Agent> listAgent07= CommonUtils.getAgentDataBaseData(IntentorderCreateActivity.this,"Flag","=","DLS" );
			if (listAgent07 != null && listAgent07.size() == 1) {
				txtAgent.setTag(CommonUtils.To_String(listAgent07.get(0).getBpPartner()));
				txtAgent.setText(CommonUtils.To_String(listAgent07.get(0).getBpName()));
			}
			
			List<Agent> listAgent08= CommonUtils.getAgentDataBaseData(IntentorderCreateActivity.this,"Flag","=","BRANCH" );
			if (listAgent08 != null && listAgent08.size() == 1) {
				txtBranchOffice.setTag(CommonUtils.To_String(listAgent08.get(0).getBpPartner()));
				txtBranchOffice.setText(CommonUtils.To_String(listAgent08.get(0).getBpName()));
			}
			
			// 设置默认值
			DropData dropDataStatus=CommonUtils.setDefaultValue(context, "ZS000001", "OPEN");
			// A null description from the default status lookup is shown as an empty string
			// instead.
			txtIntentOrderStatus.setText(dropDataStatus.getStrDtext()==null?"":dropDataStatus.getStrDtext());
			txtIntentOrderStatus.setTag(dropDataStatus.getStrDomva());
			
			DropData dropDataType=CommonUtils.setDefaultValue(context, "QUOTATION", 1);
			txtIntentOrderType.setText(dropDataType.getStrDtext());
			txtIntentOrderType.setTag(dropDataType.getStrDomva());
			
			
			CommonUtils.setDefaultValue(context, "ZD_IF", 1);
			DropData dropDataSecondHandSales=CommonUtils.setDefaultValue(context, "ZD_IF", 1);
			txtSecondHandSales.setText(dropDataSecondHandSales.getStrDtext());
			txtSecondHandSales.setTag(dropDataSecondHandSales.getStrDomva());
			
			DropData dropDataDanBao=CommonUtils.setDefaultValue(context, "ZD_IF", 1);
			 txtDanBao.setText(dropDataDanBao.getStrDtext());
			 txtDanBao.setTag(dropDataDanBao.getStrDomva());
			// A previously stored partner number overrides the single-row default. Its name is
			// looked up again from the agent table.
			if(!"".equals(shared_intent_info.getString("SybBp", ""))){
				txtDivision.setTag(shared_intent_info.getString("SybBp", ""));
				txtDivision.setText(CommonUtils.getDropAgentVaule(shared_intent_info.getString("SybBp", ""),CommonUtils.getAgentDataBaseData(IntentorderCreateActivity.this,"Flag","=","SYB" )));
			}
			if(!"".equals(shared_intent_info.getString("Agent", ""))){
				txtAgent.setTag(shared_intent_info.getString("Agent", ""));
				txtAgent.setText(CommonUtils.getDropAgentVaule(shared_intent_info.getString("Agent", ""),CommonUtils.getAgentDataBaseData(IntentorderCreateActivity.this,"Flag","=","DLS" )));
			}
			if(!"".equals(shared_intent_info.getString("FgsBp", ""))){
				txtBranchOffice.setTag(shared_intent_info.getString("FgsBp", ""));
				txtBranchOffice.setText(CommonUtils.getDropAgentVaule(shared_intent_info.getString("FgsBp", ""),CommonUtils.getAgentDataBaseData(IntentorderCreateActivity.this,"Flag","=","BRANCH" )));
			}
		}
	}

	@Override
	protected void getNewRfcData(int requestCode, String jsonData) {
		super.getNewRfcData(requestCode, jsonData);
		Map<String, Object> map = CommonUtils.jsToMap(jsonData);
		if(requestCode==0){
		// EV_SUBRC arrives as a string and is parsed into returnFlag for the query branch.
		returnFlag = Integer.parseInt((String) map.get("EV_SUBRC"));
		Map<String, Object> esDealMap = (Map<String, Object>) map.get("ES_DEAL");
		if (esDealMap != null) {
			NetRequestUtils.setMapToCache(context,
					RfcDataUtil.getNewMap(esDealMap), "intent_info");
		}
		Map<String, Object> esHeaderMap = (Map<String, Object>) map.get("ES_HEADER");
		// A non-empty ASSURE_ID reveals the row holding that id and shows it. The row's click
		// opens RNActivity with the id as CreditID.
		if (esHeaderMap != null && esHeaderMap.get("ASSURE_ID") != null && !esHeaderMap.get("ASSURE_ID").equals("")) {
			this.layoutZixinOrderId.setVisibility(View.VISIBLE);
			txtZixinOrderId.setText(esHeaderMap.get("ASSURE_ID").toString());
		}
		if (esHeaderMap != null) {
			NetRequestUtils.setMapToCache(context,
					RfcDataUtil.getNewMap(esHeaderMap), "intent_info");
		}
		Map<String, Object> esListMap = (Map<String, Object>) map.get("ES_LIST");
		if (esListMap != null) {
			NetRequestUtils.setMapToCache(context,
					RfcDataUtil.getNewMap(esListMap), "intent_info");
		}
		// The blocks are cached before the post, so setText reads the new values.
		mHandler.post(mUpdateResults);
		}else if(requestCode==1){
			// Request code 1 answers the opportunity detail sent by getBaseInfo. Header and items
			// are kept for the non-query branch of updateResultsInUi only when EV_SUBRC is 0. The
			// UI update is posted for every EV_SUBRC.
			returnFlag = Integer.parseInt((String) map.get("EV_SUBRC"));
			if (returnFlag==0) {
				if (bussinessBasicInfoMap!=null) {
					bussinessBasicInfoMap.clear();
				}
				bussinessBasicInfoMap = RfcDataUtil.getNewMap((Map<String, Object>) map.get("ES_HEADER"));
				if (productList!=null) {
					productList.clear();
				}else {
					productList=new ArrayList<Map<String,Object>>();
				}
				productList=RfcDataUtil.getNewMapList((List<Map<String, Object>>) map.get("ET_ITEM"));
			}
			mHandler.post(mUpdateResults);
		}else if(requestCode==2){
			if (productList!=null) {
				productList.clear();
				}else {
					productList=new ArrayList<Map<String,Object>>();
				}
				productList=RfcDataUtil.getNewMapList((List<Map<String, Object>>) map.get("ET_ITEM"));
				mHandler.post(mUpdateResults);
		}else if (requestCode == 3) {
			// Submit reply. On code 0, message, id, code and EV_OBJECT_ID are kept and wasSuccess
			// is set. Code 4 and any other code keep the message and the numeric code as text,
			// with wasSuccess false.
			returnMap = (Map<String, Object>) map.get("ES_RETURN");
			returnFlag = Integer.parseInt((String) map.get("EV_SUBRC"));
			if (0 == returnFlag) {
				strMessage = CommonUtils.To_String(returnMap.get("MESSAGE"));
				strId = CommonUtils.To_String(returnMap.get("ID"));
				strEvSubrc = (String) map.get("EV_SUBRC");
				strEvObjectId=CommonUtils.To_String(map.get("EV_OBJECT_ID"));
				wasSuccess = true;
			} else if (4 == returnFlag) {
				LogTool.e("get data fail ");
				strMessage = CommonUtils.To_String(returnMap.get("MESSAGE"));
				wasSuccess = false;
				strEvSubrc = String.valueOf(returnFlag);
			} else {
				LogTool.e("error code returnFlag " + returnFlag);
				wasSuccess = false;
				strMessage = CommonUtils.To_String(returnMap.get("MESSAGE"));
				strEvSubrc = String.valueOf(returnFlag);

			}
			mHandler.post(mUpdateResults);
		}

	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(IntentorderCreateActivity.this)
		.setMessage(getString(R.string.fanhuitishi))
		.setPositiveButton(getString(R.string.queren),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent intent=new Intent();
						intent.putExtra("isCommitPost", isCommitPost);
						setResult(11, intent);
						finish();
					}
				}).setNegativeButton(getString(R.string.quxiao),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).show();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != data) {
			Bundle bundle = data.getExtras();

			switch (requestCode) {
			case NUM_CHOICE_DIVISION:
				txtDivision.setText(bundle.getString("content"));
				txtDivision.setTag(bundle.getString("key"));
				break;
			case NUM_CHOICE_BRANCH_OFFICE:
				txtBranchOffice.setText(bundle.getString("content"));
				txtBranchOffice.setTag(bundle.getString("key"));
				break;
			case NUM_CHOICE_AGENT:
				txtAgent.setText(bundle.getString("content"));
				txtAgent.setTag(bundle.getString("key"));
				break;
			case NUM_CHOICE_SALE_ORGANIZATION:
				txtSalesOrganization.setText(bundle.getString("name"));
				txtSalesOrganization.setTag(bundle.getString("code"));
				break;
			case NUM_CHOICE_BUSSINESS:
				// The equipment rows are emptied first because the opportunity's items replace
				// them. The load then runs on a worker thread, with strThreadFlag set to update.
				if(null!=list){
					list.clear();
				}else {
					list=new ArrayList<Map<String,Object>>();
				}
				String strBussiness=bundle.getString("bussinessInfo");			
				String objectId =  bundle.getString("ObjectId");
				@SuppressWarnings("unused")
				Map<String,Object> bussinessMap=CommonUtils.jsToMap(strBussiness);
				txtBussinessSource.setText(bundle.getString("ObjectId"));
				WaitTool.showDialog(context, null, this);
				strThreadFlag = "update";
				new Thread(new QueryBussinessData(bundle.getString("ObjectId")))
						.start();
				break;
				
			case NUM_CHOICE_NOMINAL_CUSTOMER:
				// The nominal choice updates both the customer and nominal rows and their
				// preference keys. The actual customer copies it only while its text is empty, so
				// an actual customer chosen earlier is kept.
				txtCustomer.setText(data.getStringExtra("PartnerName"));
				txtCustomer.setTag(data.getStringExtra("BpNumber"));
				
				txtNominalCustomer.setText(data.getStringExtra("PartnerName"));
				txtNominalCustomer.setTag(data.getStringExtra("BpNumber"));
				putSharedData("ZzmybuyerDes", bundle.getString("PartnerName"));
				putSharedData("Zzmybuyer", bundle.getString("BpNumber"));
				if ("".equals(CommonUtils.To_String(txtActualCustomer.getText()))) {
					txtActualCustomer.setText(data.getStringExtra("PartnerName"));
					txtActualCustomer.setTag(data.getStringExtra("BpNumber"));
					putSharedData("CustnoDes", bundle.getString("PartnerName"));
					putSharedData("Custno", bundle.getString("BpNumber"));
				}				
				break;
			case NUM_CHOICE_ACTUAL_CUSTOMER:
				txtActualCustomer.setText(data.getStringExtra("PartnerName"));
				txtActualCustomer.setTag(data.getStringExtra("BpNumber"));
				putSharedData("CustnoDes", bundle.getString("PartnerName"));
				putSharedData("Custno", bundle.getString("BpNumber"));
				break;
				
			case NUM_CHOICE_RECEIVING_PARTY_CUSTOMER:
				LogTool.d("PartnerName : "+data.getStringExtra("PartnerName")+"  "
				+ ", BpNumber"+data.getStringExtra("BpNumber"));
				txtReceivingParty.setText(data.getStringExtra("PartnerName"));
				txtReceivingParty.setTag(data.getStringExtra("BpNumber"));
				putSharedData("ReceiverDes", bundle.getString("PartnerName"));
				putSharedData("Receiver", bundle.getString("BpNumber"));
				break;
				
				
			case NUM_EQUIPMENT_INFO:
			   // Recomputes equipment totals from the Equipment preference, skipping rows marked
			   // D. When the new total differs from the recorded one, isChange is set; an equal
			   // total keeps it unchanged.
			   if (null != list) {
					list.clear();
				}
				iEquipmentQuantity = 0;
				dEquipmentAmount = 0;
				List<Equipment> listEquipment= CommonUtils.ParseEquipJson(shared_intent_info.getString("Equipment", ""));
				if (listEquipment != null) {
					for (int i = 0; i < listEquipment.size(); i++) {
						// 跳过已删除的设备
						if (!"D".equals(listEquipment.get(i).getItemMode())) {
						LogTool.d("dd  "+listEquipment.get(i).getQuantity());
						iEquipmentQuantity = iEquipmentQuantity + CommonUtils.To_Int(listEquipment.get(i).getQuantity());
						dEquipmentAmount = dEquipmentAmount + CommonUtils.To_Double_2(listEquipment.get(i).getAmount());
						Map<String, Object> equipMap = new HashMap<String, Object>();
						equipMap.put("productId", listEquipment.get(i).getProductId());
						equipMap.put("zzconfig", listEquipment.get(i).getZzconfig());
						equipMap.put("description", listEquipment.get(i).getDescription());
						equipMap.put("amount", listEquipment.get(i).getAmount());
						list.add(equipMap);
						}
					}
					txtEquipmentAmount.setText(CommonUtils.to_String_2(dEquipmentAmount));
					txtEquipmentQuantity.setText(String.valueOf(iEquipmentQuantity));
					if(dEquipmentCount!=dEquipmentAmount){
						isChange=true;
					}else {
						dEquipmentCount=dEquipmentAmount;	
					}
				}
				break;
			case NUM_CLOSING_CONDITIONS:
				// Shows the raw closing-condition values from the preferences, and recomputes the
				// grand total as Zzsumfee plus the current equipment amount.
				txtMentioningMachine.setText(shared_intent_info.getString("Zzfetchmachfund", "0"));
				txtMentioningMachineRate.setText(shared_intent_info.getString("Zzfetchmrate","0"));
				txtCostTotal.setText(shared_intent_info.getString("Zzsumfee","0"));
				double dCostTotal = CommonUtils.To_Double_2(shared_intent_info.getString("Zzsumfee","0"));
				double dTotalAmount = dCostTotal+dEquipmentAmount;
				txtTotalAmount.setText(String.valueOf(dTotalAmount));
				break;
			case NUM_SECOND_SALES:
				txtSecondHandSales.setText(bundle.getString("content"));
				txtSecondHandSales.setTag(bundle.getString("key"));
				break;
			case NUM_DANBAO_SALES:
				txtDanBao.setText(bundle.getString("content"));
				txtDanBao.setTag(bundle.getString("key"));
				break;
			case NUM_SHIWU_SALES:
				txtShiwu.setText(bundle.getString("content"));
				txtShiwu.setTag(bundle.getString("key"));
				break;
			case NUM_TRADE_IN:
				// The trade-in flag is derived from whether the TradeIn preference holds at least
				// one row, not from anything picked on screen.
				listTradeIn = CommonUtils.ParseTradeInJson(shared_intent_info.getString("TradeIn", ""));
				if (listTradeIn != null && listTradeIn.size() >= 1) {
					txtOldforNew.setText(R.string.shi);
					txtOldforNew.setTag("1");
				} else {
					txtOldforNew.setText(R.string.fou);
					txtOldforNew.setTag("2");
				}
				break;
			case NUM_CHOICE_CUSTOMER:
				// Picking from the customer row or the nominal-customer row fills customer,
				// nominal and receiving party together. The actual customer is filled only when it
				// is still empty.
				txtCustomer.setText(data.getStringExtra("PartnerName"));
				txtCustomer.setTag(data.getStringExtra("BpNumber"));
				
				txtNominalCustomer.setText(data.getStringExtra("PartnerName"));
				txtNominalCustomer.setTag(data.getStringExtra("BpNumber"));
				
				txtReceivingParty.setText(data.getStringExtra("PartnerName"));
				txtReceivingParty.setTag(data.getStringExtra("BpNumber"));
				
				putSharedData("ZzmybuyerDes", bundle.getString("PartnerName"));
				putSharedData("Zzmybuyer", bundle.getString("BpNumber"));
				if ("".equals(CommonUtils.To_String(txtActualCustomer.getText()))) {
					txtActualCustomer.setText(data.getStringExtra("PartnerName"));
					txtActualCustomer.setTag(data.getStringExtra("BpNumber"));
					putSharedData("CustnoDes", bundle.getString("PartnerName"));
					putSharedData("Custno", bundle.getString("BpNumber"));
				}

				break;
			case NUM_CHOICE_DANBAOFANG:
				txtDanBaoFang.setText(bundle.getString("PartnerName"));
				txtDanBaoFang.setTag(bundle.getString("BpNumber"));
				
				// The guarantor's partner number and name are also kept in the preferences, so a
				// reload through setText shows them.
				putSharedData("Assure",bundle.getString("BpNumber"));
				putSharedData("AssureDes",bundle.getString("PartnerName"));
				break;
				
			case NUM_CHOICE_FANDANBAOFANG:
				txtFanDanBaoFang.setText(bundle.getString("PartnerName"));
				txtFanDanBaoFang.setTag(bundle.getString("BpNumber"));
				
				putSharedData("AssureU",bundle.getString("BpNumber"));
				putSharedData("AssureUDes",bundle.getString("PartnerName"));
				
				break;
			case NUM_SALE_AREA_PROVINCE:
				// Changing the province clears the city, so a city from the old province cannot be
				// submitted.
				txtProvince.setText(bundle.get("name").toString());
				txtProvince.setTag(bundle.get("code").toString());
				txtCity.setText("");
				txtCity.setTag("");
				break;
			case NUM_SALE_AREA_CITY:
				// The city keeps its name in both text and tag. Validation and saveData read the
				// text.
				txtCity.setText(bundle.get("name").toString());
				txtCity.setTag(bundle.get("name").toString());
				break;
			case NUM_INTENT_ORDER_STATUS:
				txtIntentOrderStatus.setText(bundle.getString("content"));
				txtIntentOrderStatus.setTag(bundle.getString("key"));
				break;
			case NUM_INTENT_ORDER_TYPE:
				txtIntentOrderType.setText(bundle.getString("content"));
				txtIntentOrderType.setTag(bundle.getString("key"));
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shared_intent_info.edit().clear().commit();
		getSharedPreferences("intent_create", Activity.MODE_PRIVATE).edit().clear().commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("status", status);
		switch (view.getId()) {
		case R.id.btnSubmit:
			// Sum of the three bear rates. Example: 40 + 30 + 40 = 110 exceeds 100 and is refused.
			// Missing rates count as 0.
			double dot=CommonUtils.To_Double(shared_intent_info.getString("Zzsybbearrate","0"))+CommonUtils.To_Double(shared_intent_info.getString("Zzagentbearrate","0"))+CommonUtils.To_Double(shared_intent_info.getString("Zzcustbearrate","0"));
			// Checks run in a fixed order; the first empty field shows its toast and stops the
			// submit. Fields are read from tags, texts or the preferences as each is stored.
			if("".equals(CommonUtils.To_String(txtIntentOrderStatus.getTag()))){
				ToastTool.showShortBigToast(context,getString(R.string.danjuuzhuangtai)+getString(R.string.shujubudeweikong));
				return;
			}
			if ("".equals(CommonUtils.To_String(txtBussinessSource.getText()))) {
				ToastTool.showShortBigToast(context,getString(R.string.laiyuanshangji)+getString(R.string.shujubudeweikong));
				return;
			}
			// When the guarantee row's displayed text equals this fixed literal, a guarantor must
			// also be chosen.
			if ("\u662f".equals(CommonUtils.To_String(txtDanBao.getText()))) {
				if ("".equals(CommonUtils.To_String(txtDanBaoFang.getText()))) {
					ToastTool.showShortBigToast(context,getString(R.string.danbaofang)+getString(R.string.shujubudeweikong));
					return;
				}
			}
			if ("".equals(CommonUtils.To_String(txtIntentOrderType.getTag()))) {
				ToastTool.showShortBigToast(context,getString(R.string.yixiangleixing)+getString(R.string.shujubudeweikong));
				return;
			} else if ("".equals(CommonUtils.To_String(txtCustomer.getTag()))) {
				ToastTool.showShortBigToast(context,getString(R.string.mingyikehu)+getString(R.string.shujubudeweikong));
				return;
			} else if ("".equals(CommonUtils.To_String(txtSecondHandSales.getTag()))) {
				ToastTool.showShortBigToast(context,getString(R.string.ershouxiaoshou)+getString(R.string.shujubudeweikong));
				return;
			} else if ("".equals(CommonUtils.To_String(txtOldforNew.getTag()))) {
				ToastTool.showShortBigToast(context,getString(R.string.yijiuhuanxin)+getString(R.string.shujubudeweikong));
				return;
			}else if ("".equals(CommonUtils.To_String(txtProvince.getTag()))) {
				ToastTool.showShortBigToast(context,getString(R.string.sheng)+getString(R.string.shujubudeweikong));
				return;
			}else if ("".equals(CommonUtils.To_String(txtCity.getText()))) {
				ToastTool.showShortBigToast(context,getString(R.string.chengshi)+getString(R.string.shujubudeweikong));
				return;
			}else if ("".equals(CommonUtils.To_String(shared_intent_info.getString("Zzpaymenttype",""))) ) {
				ToastTool.showShortBigToast(context,getString(R.string.fukuanfangshi)+getString(R.string.shujubudeweikong));
				return;
			}
			else if ("".equals(CommonUtils.To_String(shared_intent_info.getString("Zzfirstpayloan",""))) ) {
				ToastTool.showShortBigToast(context,getString(R.string.shoufudaikuan)+getString(R.string.shujubudeweikong));
				return;
			}
			else if ("".equals(CommonUtils.To_String(shared_intent_info.getString("Zzfirstpaydate",""))) ) {
				ToastTool.showShortBigToast(context,getString(R.string.shoufuriqi)+getString(R.string.shujubudeweikong));
				return;
			}
			else if ("".equals(CommonUtils.To_String(txtNominalCustomer.getTag())) ) {
				ToastTool.showShortBigToast(context,getString(R.string.mingyikehu)+getString(R.string.shujubudeweikong));
				return;
			}
			else if ("".equals(CommonUtils.To_String(txtActualCustomer.getTag())) ) {
				ToastTool.showShortBigToast(context,getString(R.string.shijikehu)+getString(R.string.shujubudeweikong));
				return;
			}
			else if ("".equals(CommonUtils.To_String(txtReceivingParty.getTag())) ) {
				ToastTool.showShortBigToast(context,getString(R.string.shouhuofang)+getString(R.string.shujubudeweikong));
				return;
			}else if("".equals(CommonUtils.To_String(txtDivision.getText()))){
				ToastTool.showShortBigToast(context,getString(R.string.suoshushiyebu)+getString(R.string.shujubudeweikong));
				return;
			}else if("".equals(CommonUtils.To_String(txtAgent.getText()))){
				ToastTool.showShortBigToast(context,getString(R.string.suoshudailishang)+getString(R.string.shujubudeweikong));
				return;
			}else if("".equals(CommonUtils.To_String(txtBranchOffice.getText()))){
				ToastTool.showShortBigToast(context,getString(R.string.suoshufengongsi)+getString(R.string.shujubudeweikong));
				return;
			}else if("".equals(CommonUtils.To_String(txtSalesOrganization.getText()))){
				ToastTool.showShortBigToast(context,getString(R.string.xiaoshouzuzhi)+getString(R.string.shujubudeweikong));
				return;
			}else if(dot>100){
				ToastTool.showShortBigToast(context,R.string.chengdanbilibixuzhengque);
				return;
			}
			// Payment type 20 needs positive Zzfstlackperiod and ZzpaymentPeriod. Types 30, 40, 50
			// and 60 need a positive Zzloanperiod and Zzloanamount. Other types add no check here.
			if("20".equals(shared_intent_info.getString("Zzpaymenttype",""))){
				if (shared_intent_info.getString("Zzfstlackperiod", "").equals("")||Float.parseFloat(shared_intent_info.getString("Zzfstlackperiod", ""))<= 0) {
					ToastTool.showShortBigToast(context, getString(R.string.fenqiqishu) + getString(R.string.shujubudeweikong));
					return;
				}else if (shared_intent_info.getString("ZzpaymentPeriod", "").equals("")||Float.parseFloat(shared_intent_info.getString("ZzpaymentPeriod", "")) <=0) {
					ToastTool.showShortBigToast(context, getString(R.string.zonghuankuanshichang) + getString(R.string.shujubudeweikong));
					return;
				}
			}else if("30".equals(shared_intent_info.getString("Zzpaymenttype",""))||"40".equals(shared_intent_info.getString("Zzpaymenttype",""))||
					"50".equals(shared_intent_info.getString("Zzpaymenttype",""))||"60".equals(shared_intent_info.getString("Zzpaymenttype",""))){
				if (shared_intent_info.getString("Zzloanperiod", "").equals("")||Float.parseFloat(shared_intent_info.getString("Zzloanperiod", ""))<= 0) {
					ToastTool.showShortBigToast(context, getString(R.string.daikuanqishu) + getString(R.string.shujubudeweikong));
					return;
				}else {
					String strZzloanamount = shared_intent_info.getString("Zzloanamount", "");
					if (strZzloanamount.equals("")||Float.parseFloat(strZzloanamount) <= 0) {
						ToastTool.showShortBigToast(context, getString(R.string.daikuanjine) + getString(R.string.shujubudeweikong));
						return;
						}
				}								
			}
				
			// Collects the trade-in rows that will be sent. Only rows with a TradeMode count, and
			// in create mode their mode is forced to A. In update mode, the deleted rows from
			// TradeInDel are appended. saveData repeats this same selection, so a change here must
			// be matched there.
			List<TradeIn> list=new ArrayList<TradeIn>();
			List<TradeIn> listDel = CommonUtils.ParseTradeInJson(shared_intent_info.getString("TradeInDel", ""));
			List<TradeIn> listTradeIn = CommonUtils.ParseTradeInJson(shared_intent_info.getString("TradeIn", ""));
			if (listTradeIn != null) {
				for (int i = 0; i < listTradeIn.size(); i++) {
					LogTool.d("TradeIn "+listTradeIn.get(i).getTradeMode());
					if (listTradeIn.get(i).getTradeMode()!=null&&!"".equals(listTradeIn.get(i).getTradeMode())) {
						//update 状态
						if (!"update".equals(strhandlerFlag)) {
							listTradeIn.get(i).setTradeMode("A");
						}
						list.add(listTradeIn.get(i));
					}
				}
				
			}
			
			if ("update".equals(strhandlerFlag)) {
				if (listDel!=null){
					list.addAll(listDel);
				}
			}
			// Every trade-in row to be sent, deleted ones included, must have product name, old
			// brand, model, quantity, valuation, recycle price and deduction filled.
			for (TradeIn tradeIn : list) {
				if ("".equals(CommonUtils.To_String(tradeIn.getZzzygprodname()))) {
					ToastTool.showLongBigToast(context, getString(R.string.yijiuhuanxin)+"  "+getString(R.string.chanpinmingcheng)+" "+getString(R.string.shujubudeweikong));
					return;
				} else if ("".equals(CommonUtils.To_String(tradeIn.getZzoldmachbrand()))) {
					ToastTool.showLongBigToast(context, getString(R.string.yijiuhuanxin)+"  "+getString(R.string.jiujipinpai)+" "+getString(R.string.shujubudeweikong));
					return;
				} else if ("".equals(CommonUtils.To_String(tradeIn.getZzzcpxh()))) {
					ToastTool.showLongBigToast(context, getString(R.string.yijiuhuanxin)+"  "+getString(R.string.chanpinxinghao)+" "+getString(R.string.shujubudeweikong));
					return;
				} else if ("".equals(CommonUtils.To_String(tradeIn.getZzzquantity()))) {
					ToastTool.showLongBigToast(context, getString(R.string.yijiuhuanxin)+"  "+getString(R.string.shuliang)+" "+getString(R.string.shujubudeweikong));
					return;
				} else if ("".equals(CommonUtils.To_String(tradeIn.getZzoldmevaluate()))) {
					ToastTool.showLongBigToast(context, getString(R.string.yijiuhuanxin)+"  "+getString(R.string.pinggujia)+" "+getString(R.string.shujubudeweikong));
					return;
				} else if ("".equals(CommonUtils.To_String(tradeIn.getZzrecycleprice()))) {
					ToastTool.showLongBigToast(context, getString(R.string.yijiuhuanxin)+"  "+getString(R.string.huishoujia)+" "+getString(R.string.shujubudeweikong));
					return;
				} else if ("".equals(CommonUtils.To_String(tradeIn.getZzresistamount()))) {
					ToastTool.showLongBigToast(context, getString(R.string.yijiuhuanxin)+"  "+getString(R.string.dishoufu)+" "+getString(R.string.shujubudeweikong));
					return;
				}
			}
			
			// Refuses submission while the equipment total differs from what the closing
			// conditions were last opened with.
			if (isChange) {
				ToastTool.showLongBigToast(context, R.string.shebeijinebianhuaqingxianxiugaichengjiaotiaojian);
				return;
			}
			
			// strThreadFlag is set to upload before the thread starts, so the reply is shown by
			// the upload branch.
			WaitTool.showDialog(context, null, this);
			strThreadFlag = "upload";
			new Thread(new SaveThread()).start();
			
			break;
		case R.id.layoutSecondHandSales:
			
			bundle.putString("strClass", "ZD_IF");
			bundle.putString("strTitle", getString(R.string.ershouxiaoshou));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_SECOND_SALES);
			break;
		case R.id.layoutShiwu:
			
			bundle.putString("strClass", "ZD_IF_CREDIT");
			bundle.putString("strTitle", getString(R.string.shifoushiwudikuan));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_SHIWU_SALES);
			
			break;
		case R.id.layoutDanBao:
			
			bundle.putString("strClass", "ZD_IF");
			bundle.putString("strTitle", getString(R.string.shifoudanbao));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_DANBAO_SALES);

			break;
		case R.id.layoutOldforNew:
			intent.setClass(this, IntentOrderCreateTradeInActivity.class);
			intent.putExtra("handlerFlag", strhandlerFlag);
			startActivityForResult(intent, NUM_TRADE_IN);
			break;
		case R.id.layoutOrganizationData:
			intent.setClass(this, IntentOrderCreateOrganizationDataActivity.class);
			intent.putExtra("handlerFlag", strhandlerFlag);
			intent.putExtras(bundle);
			startActivityForResult(intent, NUM_ORGANIZATION_DATA);
			
			break;
		case R.id.layoutPaymentMethod:
			bundle.putString("strClass", "ZS01");
			bundle.putString("strTitle", getString(R.string.fukuanfangshi));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_PAYMENT_TYPE);
			break;
		case R.id.layoutProvince:
			// Opens the province picker only if the country_province array contains CN; otherwise
			// it shows a toast saying no province data exists.
			String[] arrayCode = getResources().getStringArray(R.array.country_province);
			
			boolean isVisible =true;
			for (int i=0;i<arrayCode.length;i++) {
				if ("CN".equals(arrayCode[i])) {
					intent.setClass(context, ArrayDictActivity.class);
					intent.putExtra("type", "province");
					intent.putExtra("title", R.string.xuanzeshengfen);
					startActivityForResult(intent, NUM_SALE_AREA_PROVINCE);
					isVisible = false;
				}
			}
			
			if (isVisible) {
				ToastTool.showLongBigToast(context, getString(R.string.wushengfenxinxi));
			}	
			break;
		case R.id.layoutCity:
			// A city is picked within the chosen province, passed as parentCode from the province
			// tag. With no province text, a toast asks for a province first.
			if (!(txtProvince.getText().toString().length() > 0)) {
				ToastTool.showLongBigToast(context, getString(R.string.qingxianxuanzeshengfen));
				return;
			}
			intent.setClass(context, ArrayDictActivity.class);
			intent.putExtra("type", "city");
			intent.putExtra("title", R.string.xuanzechengshi);
			intent.putExtra("parentCode",CommonUtils.To_String(txtProvince.getTag()));
			startActivityForResult(intent, NUM_SALE_AREA_CITY);

			break;
		case R.id.layoutIsRegional:

			bundle.putString("strClass", "ZD_IF");
			bundle.putString("strTitle", getString(R.string.shifoukuaquyu));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_IS_REGIONAL);

			break;
		
		case R.id.layoutEquipmentInfo:
			// The equipment screen requires a sales organisation and receives it as IvSalesOrg.
			String strSalesOrg = CommonUtils.To_String(txtSalesOrganization.getTag());
			if ("".equals(CommonUtils.To_String(txtSalesOrganization.getTag()))) {
				ToastTool.showLongBigToast(context, R.string.qingxiantianxiexianshouzuzhi);
			}else {
				//去掉销售组织末尾四位
				if (strSalesOrg!=null&&strSalesOrg.length()>4) {
					// The last four characters are cut. Example: an eight-character code keeps its
					// first four. Codes of four characters or fewer pass through unchanged.
					strSalesOrg = strSalesOrg.substring(0, strSalesOrg.length()-4);				
				}
				bundle.putString("IvSalesOrg", strSalesOrg);
				intent.setClass(this, IntentOrderCreateEquipmentInfoActivity.class);
				intent.putExtra("handlerFlag", strhandlerFlag);
				intent.putExtras(bundle);
				startActivityForResult(intent,NUM_EQUIPMENT_INFO);
			}
			break;
		case R.id.layoutBasicInfo:
			intent.setClass(this, IntentOrderCreateBaiscInfoActivity.class);
			intent.putExtra("handlerFlag", strhandlerFlag);
			intent.putExtras(bundle);
			startActivityForResult(intent, NUM_BASIC_INFO);
			break;
		case R.id.layoutClosingConditions:
			//成交条件 进入的时候设为false
			isChange=false;
			// Recording the equipment amount as it is now lets a later equipment change be
			// detected against the values the closing conditions saw.
			dEquipmentCount=dEquipmentAmount;
			// Closing conditions need equipment first: an empty or non-positive equipment amount
			// only shows a toast.
			if ("".equals(CommonUtils.To_String(txtEquipmentAmount.getText()))||CommonUtils.To_Double(txtEquipmentAmount.getText().toString())<=0) {
				ToastTool.showShortBigToast(context, R.string.qingxiantianxieshebeixinxi);
			}else {
				intent.setClass(this, IntentOrderCreateClosingConditionsActivity.class);
				
				intent.putExtra("handlerFlag", strhandlerFlag);
				// The current equipment amount and quantity are passed so the closing-conditions
				// screen can work from them.
				intent.putExtra("dEquipmentAmount", dEquipmentAmount);
				intent.putExtra("iEquipmentQuantity", iEquipmentQuantity);
				intent.putExtras(bundle);
				startActivityForResult(intent, NUM_CLOSING_CONDITIONS);
			}
			
			break;
		case R.id.layoutDivision:
			bundle.putString("strClass", "GetSYBOrgListElementSet");
			bundle.putString("strTitle", getString(R.string.shiyebu));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_CHOICE_DIVISION);
			break;
		case R.id.layoutAgent:
			bundle.putString("strClass", "GetDLSOrgListElementSet");
			bundle.putString("strTitle", getString(R.string.dailishang));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_CHOICE_AGENT);
			break;
		case R.id.layoutBranchOffice:
			bundle.putString("strClass", "GetFGSOrgListElementSet");
			bundle.putString("strTitle", getString(R.string.fengongsi));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_CHOICE_BRANCH_OFFICE);
			break;

		case R.id.backBtn:
			
			// Same confirmation as the system back key. Confirming returns result code 11 with
			// isCommitPost always true.
			new AlertDialog.Builder(IntentorderCreateActivity.this)
			.setMessage(getString(R.string.fanhuitishi))
			.setPositiveButton(getString(R.string.queren),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent=new Intent();
							intent.putExtra("isCommitPost", true);
							setResult(11, intent);
							finish();
						}
					}).setNegativeButton(getString(R.string.quxiao),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					}).show();
			
			break;
		case R.id.dateBtn:

			// Opens the view screen with the handler flag; no result is expected.
			intent.setClass(this, IntentOrderViewActivity.class);
			intent.putExtra("handlerFlag", strhandlerFlag);
			startActivity(intent);
			break;
		// 跳转到客户汇总页面
		case R.id.layoutCustomer:
			// Opens the customer list in choose mode. The same request code serves the customer
			// and nominal-customer rows, so both results take the NUM_CHOICE_CUSTOMER branch.
			intent.setClass(this, CustomerListActivity.class);
			intent.putExtra("from", "choose");
			startActivityForResult(intent, NUM_CHOICE_CUSTOMER);

			break;
			
		case R.id.layoutNominalCustomer:
			intent.setClass(this, CustomerListActivity.class);
			intent.putExtra("from", "choose");
			startActivityForResult(intent, NUM_CHOICE_CUSTOMER);		
			break;
			
		case R.id.layoutActualCustomer:
			intent.setClass(this, CustomerListActivity.class);
			intent.putExtra("from", "choose");
			startActivityForResult(intent, NUM_CHOICE_ACTUAL_CUSTOMER);		
			break;
		case R.id.layoutReceivingParty:
			intent.setClass(this, CustomerListActivity.class);
			intent.putExtra("from", "choose");
			startActivityForResult(intent, NUM_CHOICE_RECEIVING_PARTY_CUSTOMER);		
			break;

		case R.id.layoutDanBaoFang:
			intent.setClass(this, CustomerListActivity.class);
			intent.putExtra("from", "choose");
			startActivityForResult(intent, NUM_CHOICE_DANBAOFANG);
			break;

		case R.id.layoutFanDanBaoFang:
			intent.setClass(this, CustomerListActivity.class);
			intent.putExtra("from", "choose");
			startActivityForResult(intent, NUM_CHOICE_FANDANBAOFANG);
			break;
			
		case R.id.layoutBussinessSource:
			intent.setClass(this, BusinessListActivity.class);
			intent.putExtra("from", "intent");
			intent.putExtra("title", this.getString(R.string.wodeshangji));
			startActivityForResult(intent, NUM_CHOICE_BUSSINESS);
			break;
		case R.id.layoutIntentOrderStatus:
			bundle.putString("strClass", "ZS000001");
			bundle.putString("strTitle", getString(R.string.danjuuzhuangtai));
			bundle.putString("status", status);			
			bundle.putString("flag", "Y");
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_INTENT_ORDER_STATUS);
			break;
		case R.id.layoutIntentOrderType:
			bundle.putString("strClass", "QUOTATION");
			bundle.putString("strTitle", getString(R.string.yixiangleixing));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_INTENT_ORDER_TYPE);
			break;

		case R.id.layoutAttachments:
			intent.setClass(context, PictureUploadActivity.class);
			// Attachments are tied to strObjectId, so they belong to the order this screen was
			// opened with.
			intent.putExtra("objectId", strObjectId);
			intent.putExtra("from", "intent");
			bundle.putString("activityFlag", "intent_order");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.layoutRnOrderId:

			// A separate bundle is used, so the RN screen gets only url and CreditID, not the
			// status.
			Bundle mBundle = new Bundle();
			intent.setClass(context, RNActivity.class);
			mBundle.putString("url", "zixin");

			mBundle.putString("CreditID",(txtZixinOrderId.getText()!=null?txtZixinOrderId.getText().toString():""));
			intent.putExtras(mBundle);

			startActivity(intent);
			break;
		case R.id.layoutSalesOrganization:
			// A sales organisation can be chosen only after a division.
			if("".equals(CommonUtils.To_String(txtDivision.getTag()))){
				ToastTool.showShortBigToast(this, R.string.qingxianxuanzeshiyebu);
			}else
			{	intent.setClass(this, ArrayDictActivity.class);
				intent.putExtra("type", "intent_sale_org");
				intent.putExtra("title", R.string.xiaoshouzuzhiquancheng);
				// IvSyb carries the chosen division's tag whenever the local SYB agent lookup
				// returns a list.
				if(CommonUtils.getAgentDataBaseData(IntentorderCreateActivity.this,"Flag","=","SYB" )!=null){
					intent.putExtra("IvSyb", CommonUtils.To_String(txtDivision.getTag()));
				}
				startActivityForResult(intent, NUM_CHOICE_SALE_ORGANIZATION);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 提交后：新建时打开新订单的修改页面，修改时重新查询详情
	 */
	@Override
	public void activityFinish() {
		if ("".equals(strObjectId)) {
			Intent intent = new Intent();
			intent.setClass(context, IntentorderCreateActivity.class);
			intent.putExtra("IvObjectId", strEvObjectId);
			startActivity(intent);
			finish();
		}else{
			WaitTool.showDialog(context, null, this);
			strThreadFlag = "query";
			new Thread(new QueryThread()).start();
		}
	}

	/**
	 * Requests the opportunity detail for objectId with the same IS_BASE fields as the order
	 * query. Request code 1 routes the reply to the branch that fills bussinessBasicInfoMap and
	 * productList.
	 */
	private void getBaseInfo(String objectId) {
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> isbaseMap = new HashMap<String, String>();
		isbaseMap.put("USER", app.getCurrentUserId());
		isbaseMap.put("LANGU", app.getLanguageType());
		isbaseMap.put("FLAG_F", app.getVersionType());
		map.put("IV_OBJECT_ID", objectId);
		map.put("IS_BASE", isbaseMap);

		Gson gson = new Gson();
		String params = gson.toJson(map);
		System.out.println(params);
		orderId = objectId;
		postRfcData(1, "ZFM_R_MOB_OPPT_DETAIL", params, 0, 0);
	}

	/**
	 * 插入本地信息
	 */
	private void putSharedData(String key, String value) {

		// commit writes synchronously, so a value written here can be read back immediately by
		// setText or saveData.
		shared_intent_info.edit().putString(key, value).commit();
	}

	/**
	 * Builds the submit payload on the worker thread. Values come from the on-screen tags and
	 * texts and from the preferences filled by the section screens. Amounts go through To_Decimal,
	 * percentages lose their % sign, and dates are compacted. The same request creates or updates,
	 * depending on whether ObjectId is empty. Any exception posts a failed result instead of a
	 * reply.
	 */
	private void saveData() {
		// Set first, so even a failing submit makes the back action report that a post was
		// attempted.
		isCommitPost=true;
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("User",app.getCurrentUserId());
			param.put("Langu", app.getLanguageType());
			param.put("FlagF", app.getVersionType());

			// In create mode the order id text is empty, so the request carries an empty ObjectId.
			param.put("ObjectId", CommonUtils.To_String(txtIntentOrderId.getText()));
			param.put("Status", CommonUtils.To_String(txtIntentOrderStatus.getTag()));
			param.put("ProcessType",CommonUtils.To_String(txtIntentOrderType.getTag()));
			param.put("RefObjectId", CommonUtils.To_String(txtBussinessSource.getText()));
			
			param.put("Zzmybuyer", CommonUtils.To_String(txtCustomer.getTag()));
			param.put("Zzifusedsale", CommonUtils.To_String(txtSecondHandSales.getTag()));
			param.put("Zziftradein", CommonUtils.To_String(txtOldforNew.getTag()));
			
			param.put("Zzprovince", CommonUtils.To_String(txtProvince.getTag()));
			param.put("Zzcity", CommonUtils.To_String(txtCity.getText()));
			param.put("Privilegetext", CommonUtils.To_String(editDiscountNote.getText()));
			param.put("Zzpaymenttype", shared_intent_info.getString("Zzpaymenttype", ""));
			param.put("Zzfirstpayloan", CommonUtils.To_Decimal(shared_intent_info.getString("Zzfirstpayloan","0")));
			// Dates pass through getNewDateStr, which turns a dashed date into eight digits or an
			// empty string.
			param.put("Zzfirstpaydate",getNewDateStr(CommonUtils.To_String(shared_intent_info.getString("Zzfirstpaydate",""))));
			param.put("Custno", CommonUtils.To_String(txtActualCustomer.getTag()));
			param.put("Receiver", CommonUtils.To_String(txtReceivingParty.getTag()));
			
			param.put("Zzrepaydeposit", CommonUtils.To_Decimal(shared_intent_info.getString("Zzrepaydeposit", "")));
			param.put("Zzfetchmachfund", CommonUtils.To_Decimal(shared_intent_info.getString("Zzfetchmachfund", "0")));
			param.put("Zzfstpaylackloan",CommonUtils.To_Decimal(shared_intent_info.getString("Zzfstpaylackloan", "0")));
			
			param.put("Zzfstlackperiod", shared_intent_info.getString("Zzfstlackperiod", ""));
			param.put("Zzloanamount", CommonUtils.To_Decimal(shared_intent_info.getString("Zzloanamount", "0")));
			
			param.put("Zzloanperiod", shared_intent_info.getString("Zzloanperiod", ""));
			param.put("Zzpremium", CommonUtils.To_Decimal(shared_intent_info.getString("Zzpremium", "0")));
			
			param.put("Zzinsrperiod", shared_intent_info.getString("Zzinsrperiod", ""));
			param.put("Zzdepositinsr", CommonUtils.To_Decimal(shared_intent_info.getString("Zzdepositinsr","0")));
			
			param.put("Zzdeposit", CommonUtils.To_Decimal(shared_intent_info.getString("Zzdeposit", "0")));
			param.put("Zzcrdsurveyfee", CommonUtils.To_Decimal(shared_intent_info.getString("Zzcrdsurveyfee", "0")));
			
			param.put("Zzpledgefee", CommonUtils.To_Decimal(shared_intent_info.getString("Zzpledgefee", "0")));
			param.put("Zzgpsfee", CommonUtils.To_Decimal(shared_intent_info.getString("Zzgpsfee", "0")));
			
			param.put("Zzotherfee",CommonUtils.To_Decimal(shared_intent_info.getString("Zzotherfee", "0")));
			param.put("Zzajfee", CommonUtils.To_Decimal(shared_intent_info.getString("Zzajfee", "0")));
			
			
			param.put("Zzwarrantypayway",shared_intent_info.getString("Zzwarrantypayway", ""));
			param.put("Zzbalance", CommonUtils.To_Decimal(shared_intent_info.getString("Zzbalance", "0")));
			param.put("Zzwarrantyamount",CommonUtils.To_Decimal(shared_intent_info.getString("Zzwarrantyamount", "0")));
			
			param.put("Zzbalancepayway", shared_intent_info.getString("Zzbalancepayway", ""));
			param.put("Zzinterestsum",CommonUtils.To_Decimal(shared_intent_info.getString("Zzinterestsum", "0")));
			
			param.put("Zzinterestpayway",shared_intent_info.getString("Zzinterestpayway", ""));
			param.put("Zzrzfactamount", CommonUtils.To_Decimal(shared_intent_info.getString("Zzrzfactamount","0")));
			
			param.put("Zztransfee", CommonUtils.To_Decimal(shared_intent_info.getString("Zztransfee", "0")));
			// The % sign is stripped before conversion. Example: 12.5% becomes 12.5.
			param.put("Zzfirstpayscale", CommonUtils.To_Decimal(shared_intent_info.getString("Zzfirstpayscale", "0").replace("%", "")));
			
			param.put("Zzbalancescale", CommonUtils.To_Decimal(shared_intent_info.getString("Zzbalancescale", "0").replace("%", "")));
			param.put("Zzloanscale", CommonUtils.To_Decimal(shared_intent_info.getString("Zzloanscale", "0").replace("%", "")));
			param.put("Zzloanpercentage", CommonUtils.To_Decimal(shared_intent_info.getString("Zzloanpercentage", "0")));
			
			param.put("Zzdepositscale", CommonUtils.To_Decimal(shared_intent_info.getString("Zzdepositscale", "0").replace("%", "")));
			param.put("Zzajfactscale", CommonUtils.To_Decimal(shared_intent_info.getString("Zzajfactscale", "0").replace("%", "")));
			param.put("Zzwarrantyscale", CommonUtils.To_Decimal(shared_intent_info.getString("Zzwarrantyscale", "0").replace("%", "")));
			param.put("Zzrzfactscale", CommonUtils.To_Decimal(shared_intent_info.getString("Zzrzfactscale", "0").replace("%", "")));
			
			param.put("Zzfetchfeesum", CommonUtils.To_Decimal(shared_intent_info.getString("Zzfetchfeesum", "0")));
			param.put("Zzdepositfeelack", CommonUtils.To_Decimal(shared_intent_info.getString("Zzdepositfeelack", "0")));
			
			param.put("Zzdepofeepaytyp", shared_intent_info.getString("Zzdepofeepaytyp", ""));
			param.put("Zzloaninterest", CommonUtils.To_Decimal(shared_intent_info.getString("Zzloaninterest", "0")));
			
			param.put("Zzfirstpaylackpy", shared_intent_info.getString("Zzfirstpaylackpy", ""));
			param.put("Zzdbfwfsum", CommonUtils.To_Decimal(shared_intent_info.getString("Zzdbfwfsum", "0")));
			
			param.put("Zztransfeelack",  CommonUtils.To_Decimal(shared_intent_info.getString("Zztransfeelack","0")));
			param.put("Zztjtransfee", CommonUtils.To_Decimal(shared_intent_info.getString("Zztjtransfee","0")));
			
			param.put("Zzlackpaytype", shared_intent_info.getString("Zzlackpaytype", ""));
			param.put("Zzfetchmrate", CommonUtils.To_Decimal(shared_intent_info.getString("Zzfetchmrate", "0").replace("%", "")));
			
			param.put("Zzfeebx",CommonUtils.To_Decimal(shared_intent_info.getString("Zzfeebx", "0")));
			param.put("Zzfld00020q", CommonUtils.To_Decimal(shared_intent_info.getString("Zzfld00020q", "0")));
			param.put("Zzfld00020t", CommonUtils.To_Decimal(shared_intent_info.getString("Zzfld00020t", "0")));
			
			param.put("ZzpaymentPeriod", shared_intent_info.getString("ZzpaymentPeriod", "0"));
			param.put("Zzfld00020s", CommonUtils.To_String(shared_intent_info.getString("Zzfld00020s", "0")));
			// An empty repayment start date is sent as an empty string without passing through
			// getNewDateStr.
			if ("".equals(shared_intent_info.getString("Zzrepaystartd", ""))) {
				param.put("Zzrepaystartd", "");
			}else {
				param.put("Zzrepaystartd",getNewDateStr(CommonUtils.To_String(shared_intent_info.getString("Zzrepaystartd", ""))));
			}
			
			param.put("Zznewcontractno", CommonUtils.To_String(shared_intent_info.getString("Zznewcontractno", "")));
			
			
			
			param.put("Zzordsource",shared_intent_info.getString("Zzordsource", ""));
			param.put("Zzpurchaseattr", shared_intent_info.getString("Zzpurchaseattr", ""));
			param.put("Zzland1",shared_intent_info.getString("Zzland1", ""));
			param.put("ZzifFlagF", shared_intent_info.getString("ZzifFlagF", ""));
			param.put("Zzfld0001y5", shared_intent_info.getString("Zzfld0001y5", ""));
			param.put("Zzseclevelagent", shared_intent_info.getString("Zzseclevelagent", ""));
			
			param.put("SalesOrg", CommonUtils.To_String(txtSalesOrganization.getTag()));
			if ("".equals(shared_intent_info.getString("Zzdeliverydate", ""))) {
				param.put("Zzdeliverydate", "");
			}else {
				param.put("Zzdeliverydate",getNewDateStr(CommonUtils.To_String(shared_intent_info.getString("Zzdeliverydate", ""))));
			}
			
			param.put("Zzdeliverytype", shared_intent_info.getString("Zzdeliverytype", ""));
			param.put("ZzprovinceFrom", shared_intent_info.getString("ZzprovinceFrom", ""));
			param.put("ZzcityFrom",shared_intent_info.getString("ZzcityFrom", ""));
			param.put("ZzcitypCodeF", shared_intent_info.getString("ZzcitypCodeF", ""));
			param.put("ZzprovinceTo", shared_intent_info.getString("ZzprovinceTo", ""));
			param.put("ZzcityTo",shared_intent_info.getString("ZzcityTo", ""));
			param.put("ZzcitypCodeTo1", shared_intent_info.getString("ZzcitypCodeTo1", ""));
			
			param.put("Zzifcredit", CommonUtils.To_String(txtShiwu.getTag()));
			param.put("Zzifassure", CommonUtils.To_String(txtDanBao.getTag()));
			//担保方
			param.put("Assure", CommonUtils.To_String(txtDanBaoFang.getTag()));
			param.put("AssureDes",CommonUtils.To_String(txtDanBaoFang.getText()));
			//反担保方
			param.put("AssureU",CommonUtils.To_String(txtFanDanBaoFang.getTag()));
			param.put("AssureUDes",CommonUtils.To_String(txtFanDanBaoFang.getText()));
			//视为贷款抵押金额
			param.put("Zzfld000096",CommonUtils.To_String(editShiWuDiKuan.getText()));
			param.put("Zzifassure", CommonUtils.To_String(txtDanBao.getTag()));
			//承担比例
			param.put("Zzsybbearrate", CommonUtils.To_Decimal(shared_intent_info.getString("Zzsybbearrate", "0")));
			param.put("Zzagentbearrate", CommonUtils.To_Decimal(shared_intent_info.getString("Zzagentbearrate", "0")));
			param.put("Zzcustbearrate", CommonUtils.To_Decimal(shared_intent_info.getString("Zzcustbearrate", "0")));
			
			param.put("Zzintsubsidyinfo", shared_intent_info.getString("Zzintsubsidyinfo", ""));
			param.put("Zzintsubsidyrate", CommonUtils.To_Decimal(shared_intent_info.getString("Zzintsubsidyrate", "0")));
			
			param.put("SybBp", txtDivision.getTag());
			param.put("Agent", txtAgent.getTag());
			param.put("FgsBp", txtBranchOffice.getTag());
			
			param.put("CustManager", shared_intent_info.getString("CustManager", ""));
			param.put("CompManager", shared_intent_info.getString("CompManager", ""));
			param.put("Salescon", shared_intent_info.getString("Salescon", ""));
			param.put("Leasemgr", shared_intent_info.getString("Leasemgr", ""));
			param.put("Zzsumfee", CommonUtils.To_Decimal(shared_intent_info.getString("Zzsumfee", "0")));
			// The grand total is taken from the displayed text, so it reflects the last setText or
			// closing-conditions update.
			param.put("Zzsumamount", CommonUtils.To_Decimal(txtTotalAmount.getText().toString()));
			
			Gson gson = new Gson();
			//取到所有设备
			List<Equipment> listStrEquipment = CommonUtils.ParseEquipJson(shared_intent_info.getString("Equipment", ""));
			List<Equipment> listEquipmentNew=new ArrayList<Equipment>();
			// 传itemMode的
			if (listStrEquipment != null) {
				for (int i=0;i<listStrEquipment.size();i++) {
					if (listStrEquipment.get(i).getItemMode() != null&& !"".equals(listStrEquipment.get(i).getItemMode())) {
						listEquipmentNew.add(listStrEquipment.get(i));
					}
				}
			}
			
			
			param.put("Equipment", gson.toJson(listEquipmentNew));
			
			// Same trade-in selection as in onClick: rows with a TradeMode, forced to A when
			// creating, plus TradeInDel rows when updating.
			List<TradeIn> list=new ArrayList<TradeIn>();
			List<TradeIn> listDel = CommonUtils.ParseTradeInJson(shared_intent_info.getString("TradeInDel", ""));
			List<TradeIn> listTradeIn = CommonUtils.ParseTradeInJson(shared_intent_info.getString("TradeIn", ""));
			if (listTradeIn != null) {
				for (int i = 0; i < listTradeIn.size(); i++) {
					LogTool.d("TradeIn "+listTradeIn.get(i).getTradeMode());
					if (listTradeIn.get(i).getTradeMode()!=null&&!"".equals(listTradeIn.get(i).getTradeMode())) {
						//update 状态
						if (!"update".equals(strhandlerFlag)) {
							listTradeIn.get(i).setTradeMode("A");
						}
						list.add(listTradeIn.get(i));
					}
				}
			}
			
			if ("update".equals(strhandlerFlag)) {
				if (listDel!=null){
					list.addAll(listDel);
				}
			}
			param.put("TradeIn",gson.toJson(list));
			LogTool.d("map  "+param.toString());
			 // The flat map is regrouped into the nested blocks before being turned into JSON.
			 Map<String,Object> mapNew = getNewMap(param);
			 String equipmentJsonStr=new Gson().toJson(mapNew);
			// Request code 3 routes the reply to the submit branch of getNewRfcData.
			postRfcData(3, "ZFM_R_MOB_QUOT_CREATE", equipmentJsonStr, 0, 0);
		} catch (Exception e) {
			// Failure before the request is reported through the same UI path, with wasSuccess
			// false.
			e.printStackTrace();
			wasSuccess = false;
			mHandler.post(mUpdateResults);
		}
	}
	private void emptySharedData(){
		putSharedData("Zzfetchmachfund", "0");
		putSharedData("Zzfetchmrate", "0");
		
		putSharedData("Zzrepaydeposit", "0");
		putSharedData("Zzfirstpayloan", "0");
		putSharedData("Zzfirstpayscale", "0");
		putSharedData("Zzfirstpaydate", "");
		
		putSharedData("Zzbalance", "0");
		putSharedData("Zzbalancepayway", "");
		putSharedData("Zzbalancescale", "0");
		
		putSharedData("Zzwarrantyamount","0");
		putSharedData("Zzwarrantypayway", "");
		putSharedData("Zzwarrantyscale", "0");
		
		putSharedData("Zzfstlackperiod", "0");
		putSharedData("Zzinterestsum", "0");
		putSharedData("Zzinterestpayway", "");
		putSharedData("Zzloanamount", "0");
		putSharedData("Zzloanperiod", "0");
		putSharedData("Zzloaninterest", "0");
		
		putSharedData("Zzfstpaylackloan", "0");
		putSharedData("Zzfirstpaylackpy", "0");
		putSharedData("Zzloanscale", "0");
		putSharedData("Zzrepaystartd", "");
		putSharedData("Zzfeebx", "0");
		putSharedData("Zztransfeelack", "0");
		putSharedData("Zzlackpaytype", "0");
		putSharedData("Zzdeposit", "0");
		putSharedData("Zzpremium", "0");
		putSharedData("Zzinsrperiod", "0");
		putSharedData("Zzdepositinsr", "0");
		putSharedData("Zzpledgefee", "0");
		putSharedData("Zzcrdsurveyfee", "0");
		putSharedData("Zzdepofeepaytyp", "0");
		putSharedData("Zzotherfee", "0");
		putSharedData("Zzsumfee", "0");
		putSharedData("Zzfetchfeesum", "0");
		putSharedData("Zzdepositfeelack", "0");
		putSharedData("Zzsumfee", "0");
		putSharedData("Zzdeposit", "0");
		putSharedData("Zzdepositscale", "0");
		putSharedData("Zzrepaystartd", "");
	}
	/*
	 * 去掉日期中的"-"，取前8位；不符合格式时返回空串
	 */
	private String getNewDateStr(String strDate){
		String strNew="";		
		if (strDate!=null&&strDate.length()>8&&strDate.contains("-")) {
			strNew=strDate.replaceAll("-", "");	
			if (strNew.length()>8) {
				strNew=strNew.substring(0, 8);
			}
		}		
		return strNew;
	}
	/*
	 * 传值map转换
	 */
	private Map<String,Object> getNewMap(Map<String, Object> map){
		Map<String, Object> IsBase = new HashMap<String, Object>();
		Map<String, Object> newMap = new HashMap<String, Object>();
		Map<String, Object> IsDeal = new HashMap<String, Object>();
		Map<String, Object> IsHead = new HashMap<String, Object>();
		Map<String, Object> IsList = new HashMap<String, Object>();

		IsBase.put("USER", map.get("User"));
		IsBase.put("LANGU", map.get("Langu"));
		IsBase.put("FLAG_F", map.get("FlagF"));

		// Some values converted with To_String here, such as the repayment start date, always
		// become strings even when absent.
		IsDeal.put("ZZPAYMENT_PERIOD", map.get("ZzpaymentPeriod"));
		
		IsHead.put("ZZFLD00020S", map.get("Zzfld00020s"));
		IsHead.put("ZZFLD00020Q", map.get("Zzfld00020q"));
		IsHead.put("ZZFLD00020T", map.get("Zzfld00020t"));
		IsDeal.put("ZZREPAYDEPOSIT", map.get("Zzrepaydeposit"));
		
		IsDeal.put("ZZFIRSTPAYLOAN", map.get("Zzfirstpayloan"));
		IsDeal.put("ZZFIRSTPAYDATE", map.get("Zzfirstpaydate"));
		IsDeal.put("ZZFETCHMACHFUND", map.get("Zzfetchmachfund"));
		IsDeal.put("ZZFSTPAYLACKLOAN", map.get("Zzfstpaylackloan"));
		IsDeal.put("ZZFSTLACKPERIOD", map.get("Zzfstlackperiod"));
	
		IsDeal.put("ZZLOANAMOUNT", map.get("Zzloanamount"));
		IsDeal.put("ZZLOANPERIOD", map.get("Zzloanperiod"));
		IsDeal.put("ZZPREMIUM", map.get("Zzpremium"));
		IsDeal.put("ZZINSRPERIOD", map.get("Zzinsrperiod"));
		IsDeal.put("ZZDEPOSITINSR", map.get("Zzdepositinsr"));
		
		IsDeal.put("ZZDEPOSIT", map.get("Zzdeposit"));
		IsDeal.put("ZZCRDSURVEYFEE", map.get("Zzcrdsurveyfee"));
		IsDeal.put("ZZPLEDGEFEE", map.get("Zzpledgefee"));
		IsDeal.put("ZZGPSFEE", map.get("Zzgpsfee"));
		IsDeal.put("ZZOTHERFEE", map.get("Zzotherfee"));

		IsDeal.put("ZZAJFEE", map.get("Zzajfee"));
		IsDeal.put("ZZWARRANTYAMOUNT", map.get("Zzwarrantyamount"));
		IsDeal.put("ZZWARRANTYPAYWAY", map.get("Zzwarrantypayway"));
		IsDeal.put("ZZBALANCE", map.get("Zzbalance"));
		IsDeal.put("ZZBALANCEPAYWAY", map.get("Zzbalancepayway"));

		IsDeal.put("ZZINTERESTSUM", map.get("Zzinterestsum"));
		IsDeal.put("ZZINTERESTPAYWAY", map.get("Zzinterestpayway"));
		IsDeal.put("ZZRZFACTAMOUNT", map.get("Zzrzfactamount"));
		IsDeal.put("ZZTRANSFEE", map.get("Zztransfee"));
		IsDeal.put("ZZFIRSTPAYSCALE", map.get("Zzfirstpayscale"));

		IsDeal.put("ZZLOANSCALE", map.get("Zzloanscale"));
		IsDeal.put("ZZLOANPERCENTAGE", map.get("Zzloanpercentage"));
		IsDeal.put("ZZDEPOSITSCALE", map.get("Zzdepositscale"));
		IsDeal.put("ZZAJFACTSCALE", map.get("Zzajfactscale"));
		IsDeal.put("ZZBALANCESCALE", map.get("Zzbalancescale"));
		
		IsDeal.put("ZZWARRANTYSCALE", map.get("Zzwarrantyscale"));
		IsDeal.put("ZZRZFACTSCALE", map.get("Zzrzfactscale"));
	
		IsDeal.put("ZZFETCHFEESUM", map.get("Zzfetchfeesum"));
		IsDeal.put("ZZDEPOSITFEELACK", map.get("Zzdepositfeelack"));
		IsDeal.put("ZZDEPOFEEPAYTYP", map.get("Zzdepofeepaytyp"));
		IsDeal.put("ZZLOANINTEREST", map.get("Zzloaninterest"));
		IsDeal.put("ZZFIRSTPAYLACKPY", map.get("Zzfirstpaylackpy"));

		
		IsDeal.put("ZZDBFWFSUM", map.get("Zzdbfwfsum"));
		IsDeal.put("ZZTRANSFEELACK", map.get("Zztransfeelack"));
		IsDeal.put("ZZTJTRANSFEE", map.get("Zztjtransfee"));
		IsDeal.put("ZZLACKPAYTYPE", map.get("Zzlackpaytype"));
		IsDeal.put("ZZFETCHMRATE", map.get("Zzfetchmrate"));

		IsDeal.put("ZZFEEBX", map.get("Zzfeebx"));
		IsDeal.put("ZZREPAYSTARTD", CommonUtils.To_String(map.get("Zzrepaystartd")));

		// Header fields. ObjectId decides whether the server treats the request as a new order or
		// an update.
		IsHead.put("OBJECT_ID", map.get("ObjectId"));
		IsHead.put("PROCESS_TYPE", map.get("ProcessType"));
		IsHead.put("REF_OBJECT_ID", map.get("RefObjectId"));
		
		IsHead.put("ZZORDSOURCE", map.get("Zzordsource"));
		IsHead.put("ZZPURCHASEATTR", map.get("Zzpurchaseattr"));
		IsHead.put("STATUS", map.get("Status"));
		IsHead.put("ZZPROVINCE", map.get("Zzprovince"));

		IsHead.put("ZZCITY", map.get("Zzcity"));

		IsHead.put("ZZLAND1", map.get("Zzland1"));
		IsHead.put("ZZIF_FLAG_F", map.get("ZzifFlagF"));

		IsHead.put("ZZIFUSEDSALE", map.get("Zzifusedsale"));
		IsHead.put("ZZIFTRADEIN", map.get("Zziftradein"));
		IsHead.put("ZZAPPROVEPASS", map.get("Zzapprovepass"));
		IsHead.put("ZZPAYMENTTYPE", map.get("Zzpaymenttype"));
	
		IsHead.put("ZZFLD0001Y5", map.get("Zzfld0001y5"));
		IsHead.put("ZZSECLEVELAGENT", map.get("Zzseclevelagent"));
		IsHead.put("ZZNEWCONTRACTNO", CommonUtils.To_String(map.get("Zznewcontractno")));
		
		IsHead.put("ZZDELIVERYDATE", CommonUtils.To_String(map.get("Zzdeliverydate")));
		IsHead.put("ZZDELIVERYTYPE", map.get("Zzdeliverytype"));
		IsHead.put("ZZSYBBEARRATE", map.get("Zzsybbearrate"));

		IsHead.put("ZZAGENTBEARRATE", map.get("Zzagentbearrate"));
		IsHead.put("ZZCUSTBEARRATE", map.get("Zzcustbearrate"));

		IsHead.put("ZZINTSUBSIDYINFO", map.get("Zzintsubsidyinfo"));
		IsHead.put("ZZINTSUBSIDYRATE", map.get("Zzintsubsidyrate"));

		IsHead.put("SYB_BP", map.get("SybBp"));
		IsHead.put("AGENT", map.get("Agent"));
		IsHead.put("FGS_BP", map.get("FgsBp"));
		IsHead.put("SALESRESP", map.get("Salesresp"));

		IsHead.put("ZZMYBUYER", map.get("Zzmybuyer"));
		IsHead.put("CUSTNO", map.get("Custno"));
		IsHead.put("RECEIVER", map.get("Receiver"));
		IsHead.put("CREATEBP", map.get("Createbp"));
		IsHead.put("CUST_MANAGER", map.get("CustManager"));
		IsHead.put("COMP_MANAGER", map.get("CompManager"));
		IsHead.put("ASSURE_U", map.get("AssureU"));
		IsHead.put("ASSURE", map.get("Assure"));
		IsHead.put("SALESCON", map.get("Salescon"));
		IsHead.put("LEASEMGR", map.get("Leasemgr"));
		
		IsHead.put("SALES_ORG", map.get("SalesOrg"));
		IsHead.put("ZZSUMFEE", map.get("Zzsumfee"));
		IsHead.put("ZZSUMAMOUNT", map.get("Zzsumamount"));
		IsHead.put("PRIVILEGETEXT", CommonUtils.To_String(map.get("Privilegetext")));
		
		IsHead.put("ZZPROVINCE_FROM", map.get("ZzprovinceFrom"));
		IsHead.put("ZZCITY_FROM", map.get("ZzcityFrom"));
		IsHead.put("ZZCITYP_CODE_F", map.get("ZzcitypCodeF"));
		IsHead.put("ZZPROVINCE_TO", map.get("ZzprovinceTo"));
		IsHead.put("ZZCITY_TO", map.get("ZzcityTo"));
		IsHead.put("ZZCITYP_CODE_TO1", map.get("ZzcitypCodeTo1"));
		IsHead.put("ZZIFCREDIT", map.get("Zzifcredit"));
		IsHead.put("ZZIFASSURE", map.get("Zzifassure"));
		//视为贷款抵押金额
		IsHead.put("ZZFLD000096",map.get("Zzfld000096"));
		//是否担保
		IsHead.put("ZZIFASSURE", map.get("Zzifassure"));
		// Equipment and trade-in go in as JSON strings that are already serialised, so they end up
		// nested as strings inside the final JSON.
		IsList.put("EQUIPMENT", map.get("Equipment"));
		IsList.put("TRADE_IN", map.get("TradeIn"));

		// The four block names are the top-level keys of the request JSON.
		newMap.put("IS_BASE", IsBase);
		newMap.put("IS_DEAL", IsDeal);
		newMap.put("IS_HEAD", IsHead);
		newMap.put("IS_LIST", IsList);
		return newMap;
	}

	@Override
	public void waitDialogCanced() {
		
	}
}
