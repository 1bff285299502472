/*
 * Shows one insurance order's details and lets the user accept it or refuse it, writing the choice
 * back to the CRM backend. onCreate shows a wait dialog and starts QueryThread, which reads the
 * record by ObjectId and Guid and, for internal builds, fetches equipment GPS. It then posts to
 * the inherited mHandler so updateResultsInUi fills the views. Accepting starts CommitThread,
 * which sends status JL05 with phone and equipment locations. Refusing opens RefuseActivity, and
 * onActivityResult then starts JjThread to send JL12 with the reason. Both worker threads leave
 * their outcome in the shared fields EvSubrc, Message and submiterrorcode, which commitResultsInUi
 * reads after mCommitResults is posted.
 */
package com.selbelia.crm.insurance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BaiduMapBastActivity;
import com.selbelia.crm.common.RefuseActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * The activity is its own click and touch listener, and it passes itself to WaitTool.showDialog
 * and PromptDialog as the IWaitParent.
 */
public class InsuranceReceiveActivity extends BaiduMapBastActivity implements
		View.OnClickListener, View.OnTouchListener,IWaitParent {

	private Context context;
	/** Map data */
	private Map<String, Object> data;
	/**
	 * Inflated from item_insurance_receive and added into pg_content; every detail TextView is
	 * looked up inside it, while the call images and buttons are looked up on the activity layout.
	 */
	private View content_include;
	private TextView item_Informant_tel , item_Informant_person_tel;
	/**
	 * Set once in onCreate from the "ObjectId" extra; used as the read filter in getData and as
	 * the key of both saves.
	 */
	private String objectId;
	/**
	 * Filled by onActivityResult from RefuseActivity's result and sent by JjThread; stays "" when
	 * the result has no extras.
	 */
	private String reason ="";
	private SanyCrmApplication app;
	/**
	 * Together with the next two constants, these are keys and the success value looked up in the
	 * listData that saveCrmData fills; an EvSubrc of "0" is the only success.
	 */
	private static final String RETURN_TYPE = "EvSubrc"; // return type
	private static final String RETURN_SUCCESS = "0"; // return success
	private static final String RETURN_MESSAGE = "EvMsg"; // return message
	
	/**
	 * Written by the worker threads and read by commitResultsInUi; a null EvSubrc marks a failed
	 * request, which makes the UI show an error-code toast instead of a PromptDialog.
	 */
	private String EvSubrc;
	private String Message;
	/**
	 * Drop-down entries of class ZL03_CXYY, used by getDropValue to turn the CxReason code into
	 * display text.
	 */
	private List<DropData> malfunctionreason = new ArrayList<DropData>();
	/**
	 * Code returned by readData in getData; 0 is success, -2 triggers AfterOnlineClose, and 4
	 * gives a toast without the code appended.
	 */
	private int returntologin;
	/**
	 * Code returned by the last saveCrmData call, shown in the toast when EvSubrc is null.
	 */
	private int submiterrorcode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = InsuranceReceiveActivity.this;
		setContentView(R.layout.activity_work_order_receive_page);
		((TextView) findViewById(R.id.backBtn)).setOnTouchListener(this);
		((TextView) findViewById(R.id.titleContent)).setText(R.string.paigongjieshou);
		((LinearLayout)findViewById(R.id.pg_content)).addView(
				content_include = LayoutInflater.from(context).inflate(R.layout.item_insurance_receive, null));
		item_Informant_tel = (TextView) content_include
				.findViewById(R.id.item_Informant_tel);
		item_Informant_person_tel = (TextView) content_include
				.findViewById(R.id.item_Informant_person_tel);
		// getExtras() must not be null here, so the caller has to start this activity with extras
		// carrying ObjectId and, read later, Guid.
		objectId = getIntent().getExtras().getString("ObjectId");
		app= SanyCrmApplication.getInstance();
		//故障原因
		malfunctionreason=CommonUtils.getDataBaseData(context,"strClass", "=","ZL03_CXYY");
		// wait dialog
		WaitTool.showDialog(context, null,this);
		// query Map data for the transferred objectid
		new Thread(new QueryThread()).start();
	}
	//Obtain gps data from the device
	private void getGPSData() {
		// Runs only after data was loaded. The equipment GPS lookup happens only when the record
		// has an Equi value and the build is internal; otherwise the inherited equipment fields
		// keep their existing values.
		Object equi=data.get("Equi");
		if (equi != null && SanyCrmApplication.isInternal()) {
			getEquipmentGpsData(equi.toString());
		}
	}
	/**
	 * query data thread
	 */
	class QueryThread implements Runnable {
		@Override
		public void run() {
			
			// A missing Guid arrives as null and is turned into "" inside getData.
			String guid = getIntent().getExtras().getString("Guid");
			data = getData(guid);
			if (data != null) {
				getGPSData();
			}
			// Posted on every path, including a failed read, so updateResultsInUi always runs and
			// can report null or empty data.
			mHandler.post(mUpdateResults);
		}
	}

	/**
	 * update UI
	 */
	@Override
	public void updateResultsInUi() {
		// This does not return: a failed read leaves data null, so after AfterOnlineClose the
		// error toast is still shown with code -2.
		if (-2==returntologin) {
			CommonUtils.AfterOnlineClose(context);
		}
		// Null means the read failed and an empty map means no record was found. The call images
		// and both buttons get listeners only in the last branch, so they do nothing in these two
		// cases.
		if (data == null) {
			if(4==returntologin){
				ToastTool.showShortBigToast(context,
						R.string.jiekouqingqiucuowu);
			}else{
				ToastTool.showShortBigToast(context,
						getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + returntologin);
			}
		} else if (data.isEmpty()) {
			ToastTool.showLongBigToast(context, getString(R.string.hint_not_record));
		} else {
			// device gps
			// "-1"
			// represents no module
			if (SanyCrmApplication.isInternal()) {
				// Any exception while reading gpsMap is only printed, so filling the views below
				// still goes ahead.
				try {
					if (null != gpsMap
							&& !"-1".equals(CommonUtils.To_String(gpsMap
									.get("deviceNo")))) {
						equipLongitude = CommonUtils.To_String(gpsMap.get("longitude"));						
						equipLatitude = CommonUtils.To_String(gpsMap.get("latitude"));
						equipAddrStr = CommonUtils.To_String(gpsMap.get("location"));
						if (equipLongitude.isEmpty() || equipLatitude.isEmpty()) {
						} else {
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//Application gps
			getMapLocation();
			((TextView) content_include.findViewById(R.id.item_objectid))
					.setText(CommonUtils.To_String(data
							.get("ObjectId")));
			((TextView) content_include.findViewById(R.id.item_system_objectid))
					.setText(CommonUtils.To_String(data
							.get("JlBanumber")));
			((TextView) content_include.findViewById(R.id.item_status))
					.setText(CommonUtils.To_String(data
							.get("StatusTxt")));
			((TextView) content_include.findViewById(R.id.item_object_type))
					.setText(CommonUtils.To_String(data
							.get("ProcessTypeDesc")));
			((TextView) content_include.findViewById(R.id.item_Informant))
					.setText(CommonUtils.To_String(data
							.get("BaCusName")));
			((TextView) content_include.findViewById(R.id.item_Informant_tel))
					.setText(CommonUtils.To_String(data
							.get("BaCusTel")));
			//Claim contactor
			((TextView) content_include.findViewById(R.id.item_Informant_person))
					.setText(CommonUtils.To_String(data
							.get("BaContName")));
			((TextView) content_include.findViewById(R.id.item_Informant_person_tel))
					.setText(CommonUtils.To_String(data
							.get("BaContTel")));
			((TextView) content_include.findViewById(R.id.item_address))
					.setText(CommonUtils.To_String(data
							.get("CxAdd")));
			((TextView) content_include.findViewById(R.id.item_reason))
					.setText(CommonUtils.getDropValue(CommonUtils.To_String(data
							.get("CxReason")), malfunctionreason));
			((TextView) content_include.findViewById(R.id.item_date))
					.setText(CommonUtils.ChangeDateYYYY_MM_DD(data
							.get("CxDate"))+"  "+data
							.get("CxTime"));
			((TextView) content_include.findViewById(R.id.item_summary))
					.setText(CommonUtils.To_String(data
							.get("CxReport")));
			((TextView) content_include.findViewById(R.id.item_Beneficiary))
					.setText(CommonUtils.To_String(data
							.get("Attributes1")));
			//交机原因, shown only when present
			String jjyy=CommonUtils.To_String(data
							.get("ActLocation"));
			// The layout is set visible only when ActLocation is non-empty; otherwise it keeps the
			// visibility the layout file gives it.
			if(!"".equals(jjyy)){
				content_include.findViewById(R.id.item_jjyy_layout).setVisibility(View.VISIBLE);
				((TextView) content_include.findViewById(R.id.item_jjyy))
				.setText(jjyy);
			}
			((ImageView) findViewById(R.id.telImage1)).setOnClickListener(this);
			((ImageView) findViewById(R.id.telImage2)).setOnClickListener(this);
			((Button) findViewById(R.id.btnRefuse)).setOnClickListener(this);
			((Button) findViewById(R.id.btnReceive)).setOnClickListener(this);
		}
		// Called last, after whichever branch ran.
		super.updateResultsInUi();
	}

	@Override
	public void onClick(View v) {
		Intent startIntent;
		switch (v.getId()) {
		// The wait dialog is shown before the thread starts; CommitThread always posts
		// mCommitResults, which leads to commitResultsInUi.
		case R.id.btnReceive:
			WaitTool.showDialog(context, null, this);
			new Thread(new CommitThread()).start();
			break;
		case R.id.btnRefuse:
			// Request code 0; onActivityResult ignores the request code and checks only
			// resultCode.
			startIntent = new Intent(this, RefuseActivity.class);
			startIntent.putExtra("Character", "insuranceengineer");
			startActivityForResult(startIntent, 0);
			break;
		case R.id.telImage1:
			// The number comes from the displayed TextView text, so it matches BaCusTel as shown.
			// ACTION_CALL dials at once rather than opening the dialer.
			String tel1=CommonUtils.To_String(item_Informant_tel.getText());
			startActivity(new Intent(
					Intent.ACTION_CALL, Uri
							.parse("tel:" + tel1)));
			break;
		case R.id.telImage2:
			String tel2=CommonUtils.To_String(item_Informant_person_tel.getText());
			startActivity(new Intent(
					Intent.ACTION_CALL, Uri
							.parse("tel:" + tel2)));
			break;
		}
	}

	class CommitThread implements Runnable {
		@Override
		public void run() {
			// header data
			Map<String, Object> mapData = new HashMap<String, Object>();
			//The equipment and phone addresses are truncated to 20 characters
			String equiAdd=CommonUtils.To_String(equipAddrStr);
			String phoneAdd=CommonUtils.To_String(addrStr);	
			// Example: a 25-character address is cut to its first 20 characters, and a
			// 12-character one is sent unchanged.
			if(equiAdd.length()>20){
				equiAdd=equiAdd.substring(0, 20);
			}
			if(phoneAdd.length()>20){
				phoneAdd=phoneAdd.substring(0, 20);
			}
			// These header fields match the read filters in getData.
			mapData.put("User", app.getCurrentUserId());
			mapData.put("FlagF", app.getVersionType());
			mapData.put("Langu", app.getLanguageType());
			mapData.put("ObjectId", objectId);
			// Set the commit status
			mapData.put("Status", "JL05");
			// Phone location comes from inherited fields as they stand when this thread runs.
			mapData.put("ZzenggpsLongr",CommonUtils.To_String(longitude));//Longitude of mobile phone
			mapData.put("ZzenggpsLatr",CommonUtils.To_String(latitude));//mobile phone latitude
			mapData.put("ZzengRegionr", phoneAdd);//Mobile phone geographic location
			mapData.put("ZzequipgpsLongr",CommonUtils.To_String(equipLongitude));//Equipment longitude
			mapData.put("ZzequipgpsLatr",CommonUtils.To_String(equipLatitude));//Device latitude
			mapData.put("ZzequipRegionr",equiAdd);//Equipment geographic location
					Map<String, Object> listData = new HashMap<String, Object>();
			// saveCrmData fills listData with the response fields and returns a code, where 0
			// means the request itself went through.
			int errorcode=NetResponseUtils.saveCrmData(context, "LicOrderChangeEntitySet", "ZGW_MOB_SANY_CRM_SRV.LicOrderChangeEntity", mapData, listData);
			submiterrorcode=errorcode;
			// The success branch posts and returns early, and every other path reaches the final
			// post, so each run posts mCommitResults exactly once.
			if(errorcode==0){
				EvSubrc = CommonUtils.To_String(listData
						.get(RETURN_TYPE));
				if (RETURN_SUCCESS.equals(EvSubrc)) {
					Message = getString(R.string.hint_record_update_success);// Update success prompt
					mHandler.post(mCommitResults);
					return;
				} else {
					// When the response has no EvMsg, Message keeps whatever an earlier run left
					// in it.
					if(listData.containsKey(RETURN_MESSAGE)){
						Message = CommonUtils.To_String(listData
								.get(RETURN_MESSAGE));						
					}
				}
			}else{
				// Both branches set the same fields; the code itself reaches the user through
				// submiterrorcode.
				if(4==errorcode){
					LogTool.e("get data fail ");
					EvSubrc = null;
					Message =getString(R.string.jiekouqingqiucuowu);
				}else{
					LogTool.e("userName or password is error! ");
					EvSubrc = null;
					Message =getString(R.string.jiekouqingqiucuowu);
				}
			}
			mHandler.post(mCommitResults);
		}
	}

	@Override
	public void commitResultsInUi() {
		super.commitResultsInUi();
		try {
			// A null EvSubrc shows a toast; with 4 the code is left out, and for any other value
			// it is appended.
			if (EvSubrc == null) {
				if(4==submiterrorcode){
					ToastTool.showShortBigToast(context,
							R.string.jiekouqingqiucuowu);
				}else{
					ToastTool.showShortBigToast(context,
							getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + submiterrorcode);
				}
			} else if (RETURN_SUCCESS.equals(EvSubrc)
					|| RETURN_SUCCESS.equals(EvSubrc)) {
				// The commit was successful
				new PromptDialog(context, getString(R.string.tishi),
						Message, this, true).show();
			} else {

				// A non-success EvSubrc shows the server's EvMsg text. The boolean passed to
				// PromptDialog is true only on success.
				new PromptDialog(context, getString(R.string.tishi),
						Message, this, false).show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * get the Map data
	 * 
	 * @param guid
	 *            unique identifier
	 * @return data
	 */
	private Map<String, Object> getData(String guid) {
		String entityName = "LicOrderHeadElementSet";
		String uniqueID = objectId;
		// Guid_in is sent as "" when no Guid was passed, so the read is still made by ObjectId.
		String uri = GetMethodUtils.createReadUri(
				entityName,
				Restrictions.readEq("User", app.getCurrentUserId()),
				Restrictions.readEq("Langu", app.getLanguageType()),
				Restrictions
						.readEq("FlagF", app.getVersionType()),
				Restrictions.readEq("ObjectId_in", uniqueID),
				Restrictions.readEq("Guid_in", (guid == null ? "" : guid)));
		LogTool.d("uri================" + uri);
		Map<String, Object> result = new HashMap<String, Object>();
		if (!result.isEmpty()) {
			// empty map
			result.clear();
		}
		
		// readData fills result and returns a code; it is kept in returntologin for
		// updateResultsInUi.
		returntologin=NetRequestUtils.readData(context, uri, result);
		if (returntologin==0) {
		}else{
			if(4==returntologin){
				LogTool.e("get data fail ");
			}else{
				LogTool.e("userName or password is error! ");
			}
			// A failure returns null rather than an empty map, so the caller can tell a failed
			// read from a missing record.
			result=null;
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so a cancelled refusal sends nothing.
		if (resultCode == -1) {
			try {
				// If the result carries no extras, the refusal is still submitted with an empty
				// reason.
				reason = data.getExtras().getString("reason");
			} catch (Exception e) {
				reason = "";
				e.printStackTrace();
			}
			// Show the wait dialog and submit the refusal reason
			WaitTool.showDialog(context, null, this);
			new Thread(new JjThread()).start();
		}
	}
	/**
	 * back button touch event
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {
		case R.id.backBtn:
			// Finishes on the first touch event of any kind, since the action is not checked;
			// returning false leaves the event unconsumed.
			this.finish();
			break;
		default:
			break;
		}
		return false;
	}
	@Override
	public void activityFinish() {
		// Called through the IWaitParent interface; it simply closes the activity.
		finish();
	}
	/**
	 * Submits the refusal as status JL12 with the reason and, unlike CommitThread, sends no
	 * location fields.
	 */
	class JjThread implements Runnable{

		@Override
		public void run() {
			// header data
			Map<String, Object> mapData = new HashMap<String, Object>();
			
			mapData.put("User", app.getCurrentUserId());
			mapData.put("FlagF", app.getVersionType());
			mapData.put("Langu", app.getLanguageType());
			mapData.put("ObjectId", objectId);
			// Set the commit status
			mapData.put("Status", "JL12");
			mapData.put("Reason", reason);
					Map<String, Object> listData = new HashMap<String, Object>();
			int errorcode=NetResponseUtils.saveCrmData(context, "LicOrderChangeEntitySet", "ZGW_MOB_SANY_CRM_SRV.LicOrderChangeEntity", mapData, listData);
			submiterrorcode=errorcode;
			if(errorcode==0){
				// If the response has no EvSubrc key, EvSubrc keeps its previous value, which is
				// null before any earlier submission.
				if (listData.containsKey(RETURN_TYPE)) {
					EvSubrc = CommonUtils.To_String(listData
							.get(RETURN_TYPE));
					if (RETURN_SUCCESS.equals(EvSubrc)) {
						Message = getString(R.string.hint_record_update_success);// Update success prompt
						mHandler.post(mCommitResults);
						return;
					}
				}
				if(listData.containsKey(RETURN_MESSAGE)){
					Message = CommonUtils.To_String(listData
							.get(RETURN_MESSAGE));						
				}
			}else{
				if(4==errorcode){
					LogTool.e("get data fail ");
					EvSubrc = null;
					Message =getString(R.string.jiekouqingqiucuowu);
				}else{
					LogTool.e("userName or password is error! ");
					EvSubrc = null;
					Message =getString(R.string.jiekouqingqiucuowu);
				}
			}
			mHandler.post(mCommitResults);
		
		}
	}
	@Override
	public void waitDialogCanced() {
		
		
	}
	

}
