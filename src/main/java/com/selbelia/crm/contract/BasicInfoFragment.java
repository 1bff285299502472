/*
 * Shows one contract's basic information and links to its customer and to photo upload. Once the
 * host activity is created, the views are looked up, a wait dialog is shown and an RFC request for
 * the contract is sent. The success callback stores the returned record in the map field and posts
 * message 0, whose handler fills the views, while a failure posts 10010 to show a toast. Clicks on
 * the customer name and the add-photo button start other activities, using ids passed to the
 * constructor or read from map.
 */
package com.selbelia.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.CustomerInfoActivity;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.photo.PictureUploadActivity;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.HashMap;
import java.util.Map;

public class BasicInfoFragment extends Fragment implements OnClickListener,IWaitParent
{
	
	private Context context;
	private SanyCrmApplication app;
	private String strContractId;
	private String strBpNumber;
	private TextView txtTitle2,txtTitle5,txtContractId, txtContractName, txtCustomerName, txtContractType,txtDeliveryAddress, txtAmount,
	 txtDeliveryDate, txtPayType,txtCreateDate,txtContractStatus;
	/**
	 * Last contract record returned by the RFC call; it starts empty, is replaced on each
	 * successful load and is read by onClick and by handler case 0.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Set only by QueryThread1; when true, the next case-0 message opens the customer screen after
	 * filling the views, and it is then reset.
	 */
	private boolean returntopersoncenter = false;
	private String strBpType;
	/**
	 * Text shown by handler case 10010; onFail stores its message here before posting that code.
	 */
	private String tipShowStr = "";
	private LinearLayout layoutPhoto;
	private Button btnAddPhoto;
	
	
	/**
	 * Stores the ids used for the RFC request and the customer intent; the application instance is
	 * read once here for the user, version and language values.
	 */
	public BasicInfoFragment(Context context, String strContractId, String strBpNumber,String strBpType) {
		this.context = context;
		this.strContractId = strContractId;
		this.strBpNumber = strBpNumber;
		this.strBpType = strBpType;
		app = SanyCrmApplication.getInstance();
	}

	/**
	 * Reads through getView(), so it only works after onCreateView has returned the inflated
	 * layout; it also registers this fragment as the add-photo button's listener.
	 */
	private void initView(){
		layoutPhoto = (LinearLayout) getView().findViewById(R.id.layoutPhoto);
		txtTitle2 = (TextView) getView().findViewById(R.id.text2);
		txtTitle5 = (TextView) getView().findViewById(R.id.text5);
		txtContractId = (TextView) getView().findViewById(R.id.contractId);
		txtContractName = (TextView) getView().findViewById(R.id.contractName);
		txtCustomerName = (TextView) getView().findViewById(R.id.customerName);
		txtContractType = (TextView) getView().findViewById(R.id.contractType);
		txtAmount = (TextView) getView().findViewById(R.id.Amount);
		txtDeliveryDate = (TextView) getView().findViewById(R.id.deliveryDate);
		txtDeliveryAddress = (TextView) getView().findViewById(R.id.deliveryAddress);
		txtPayType = (TextView) getView().findViewById(R.id.payType);
		txtCreateDate = (TextView) getView().findViewById(R.id.createDate);
		txtContractStatus = (TextView) getView().findViewById(R.id.contractStatus);
		btnAddPhoto = (Button) getView().findViewById(R.id.btnAddPhoto);
		btnAddPhoto.setOnClickListener(this);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contract_basic_info, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView because initView reaches them
		// through getView().
		initView();
	
		txtCustomerName.setOnClickListener(this);
		// This fragment is passed as the dialog's IWaitParent; the dialog is dismissed by either
		// RFC callback and again at the end of handleMessage.
		WaitTool.showDialog(context, null, this);
		getData();
	}
	
	public void onClick(View v) {

		int id = v.getId();
		Intent intent;
		// The photo screen gets the ObjectId from map, so it uses whatever the last successful
		// load returned.
		if(R.id.btnAddPhoto == id){
			intent = new Intent();
			intent.setClass(context, PictureUploadActivity.class);
			intent.putExtra("objectId",CommonUtils.To_String(map.get("ObjectId")));
			intent.putExtra("from", "contract");
			startActivity(intent);
		}else if(R.id.customerName == id){
			
			// Without a partner type the customer screen is not opened and the click is ignored.
			if(strBpType==null || "".equals(strBpType)){
				return;
			}
			intent = new Intent();
			intent.setClass(context, CustomerInfoActivity.class);
			intent.putExtra("bpType",strBpType);
			intent.putExtra("bpNumber", strBpNumber);
			startActivity(intent);
		}
	}
	


	/**
	 * Sends a request shaped like {"IV_OBJECT": contractId, "IS_BASE": {"USER": ..., "FLAG_F":
	 * ..., "LANGU": ...}} as JSON to the named RFC; results reach the views only through handler.
	 */
	private void getData() {

		Map<String, Object> reqIS_BASE = new HashMap<String, Object>();
		Map<String, Object> resp = new HashMap<String, Object>();

		// This local map shadows the field of the same name, which is why the callback assigns
		// through BasicInfoFragment.this.map.
		Map<String, Object> map = new HashMap<String, Object>();
		reqIS_BASE.put("USER", app.getCurrentUserId());
		reqIS_BASE.put("FLAG_F", app.getVersionType());
		reqIS_BASE.put("LANGU", app.getLanguageType());
		map.put("IV_OBJECT", strContractId);
		map.put("IS_BASE", reqIS_BASE);

		Gson gson = new Gson();
		String post = gson.toJson(map);
		SanyService sv = new SanyService();
		sv.getRfcData(context, "ZFM_R_MOB_CONTRACT_INFO", post, 0, 0,
				new RfcDataListener() {

					public void onSuccess(String str) {
						WaitTool.dismissDialog();
						if (str != null) {
							Map<String, Object> jsonMaps = CommonUtils
									.json2Map(str);

							// If the response lacks ES_CONTRACT_INFO nothing is posted, so the
							// views keep their previous text.
							if (jsonMaps.containsKey("ES_CONTRACT_INFO")) {
								Map<String, Object> recbody = (Map<String, Object>) jsonMaps
										.get("ES_CONTRACT_INFO");
								
								BasicInfoFragment.this.map = RfcDataUtil.getNewMap(recbody);

								// A new Message has what equal to 0, which selects the branch that
								// fills the views.
								Message msg = new Message();
								handler.sendMessage(msg);

							}
						} else {
							tipShowStr = str;
							handler.sendEmptyMessage(10010);
						}
					}

					public void onFail(final String str) {
						WaitTool.dismissDialog();
						tipShowStr = str;
						handler.sendEmptyMessage(10010);

					}
				});

	}

	/**
	 * Clears the stored record and flags the next case-0 message to open the customer screen.
	 */
	class QueryThread1 implements Runnable {
		public void run() {
			map.clear();
			returntopersoncenter = true;

		}
	}

	public void waitDialogCanced() {
	}

	/**
	 * Called through IWaitParent; it finishes the host activity.
	 */
	public void activityFinish() {
		getActivity().finish();
		
	}
	
	/**
	 * Created as a field, so it binds to the looper of the thread that builds the fragment; the
	 * RFC callbacks post here so the views are changed on that thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case -2:
				CommonUtils.AfterOnlineClose(context);
				break;
			case -1:
				CommonUtils.AfterOnlineError(context);
				break;
			case 0:
				txtContractId.setText(CommonUtils.To_String(map.get("ObjectId")));
				txtCustomerName.setText(CommonUtils.To_String(map.get("CustomerName")));
				
				txtContractType.setText(CommonUtils.To_String(map.get("ProcessType")));
				// Amount goes through fmtMicrometer rather than To_String, unlike the other
				// fields.
				txtAmount.setText(CommonUtils.fmtMicrometer(map.get("Amount")));
				txtDeliveryAddress.setText(CommonUtils.To_String(map.get("Zzdelivaddress")));
				txtPayType.setText(CommonUtils.To_String(map.get("Zzpaymenttype")));
				txtCreateDate.setText(CommonUtils.To_String(map.get("CreatedAt")));
				txtContractStatus.setText(CommonUtils.To_String(map.get("Txt30")));
				
				LogTool.e("0000000" + map.toString());
				// With an empty version type, titles 2 and 5 keep their layout labels and show
				// Description and Zzdeliverydate, and the photo section appears only for Estat
				// E0001 or E0002; otherwise those two views are relabelled and show ContractExt
				// and Waers.
				if("".equals(app.getVersionType())){
					if("E0002".equals(CommonUtils.To_String(map.get("Estat"))) || "E0001".equals(CommonUtils.To_String(map.get("Estat")))){
						layoutPhoto.setVisibility(View.VISIBLE);
					}
					
					txtContractName.setText(CommonUtils.To_String(map.get("Description")));
					txtDeliveryDate.setText(CommonUtils.To_String(map.get("Zzdeliverydate")));
				}else{
					txtTitle2.setText(R.string.waibuhetonghao);
					txtTitle5.setText(R.string.bizhong);
					txtContractName.setText(CommonUtils.To_String(map.get("ContractExt")));
					txtDeliveryDate.setText(CommonUtils.To_String(map.get("Waers")));
				}

				if (returntopersoncenter) {
					// Here the type comes from EsBpType and the record's ObjectId is sent as the
					// partner number, unlike onClick, which uses the constructor values.
					strBpType = CommonUtils.To_String(map.get("EsBpType"));
					Intent intent = new Intent();
					intent.setClass(context, CustomerInfoActivity.class);
					intent.putExtra("bpType", strBpType);
					intent.putExtra("bpNumber", CommonUtils.To_String(map.get("ObjectId")));
					startActivity(intent);
				}

				// Reset on every case-0 message, so one flag opens the customer screen at most
				// once.
				returntopersoncenter = false;
				break;
			case 4:
				CommonUtils.AfterOnlineFail(context);
				break;
			case 10010:
				ToastTool.showLongBigToast(context, tipShowStr);
				break;
			}
			// Runs for every message code, including codes with no case.
			WaitTool.dismissDialog();
		}
	};

}
