/*
 * Shows one service order and lets the user create a claim from it. onCreate reads ObjectId and
 * Guid from the intent, and a worker thread loads the order detail into map. A second worker,
 * started by the create button, posts the claim with the chosen process type. Each worker leaves
 * its outcome in ToastMessageType and the message fields, then posts mUpdateResults through
 * mHandler, and updateResultsInUi turns that outcome into fragments, toasts or the confirm dialog.
 * The type picked in the form comes back through listCheckboxClick, and the dialog's answer comes
 * back through listBtnClick.
 */
package com.selbelia.crm.claim;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.RefuseDialog;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.photo.PictureUploadActivity;

import java.util.HashMap;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

@SuppressWarnings("unused")
public class ClaimOrderInfoActivity extends BastActivity implements View.OnTouchListener,
		IListHadCheckboxParent, View.OnClickListener, IWaitParent {

	private Context context;
	private SanyCrmApplication app;

	private TextView titleContent;
	private Button backBtn;
	private Button btnCreateClaim;

	/**
	 * Both come from the intent extras. Together they key the detail query, and mObjectId alone
	 * keys the claim request as ObjectSrvId.
	 */
	private String mObjectId = "";
	private String Guid = "";
	/**
	 * Filled in place by getData and handed by reference to both fragments, so later changes to it
	 * are seen by whichever fragment keeps it.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	public FragmentManager fragmentManager;
	public FragmentTransaction fragmentTransaction;
	/**
	 * Stays "create" in this activity and is passed to every fragment it adds.
	 */
	private String fragmentflag = "";
	private RefuseDialog createorderdialog;

	private boolean wasSuccess = true;
	/**
	 * Status of the last network call. 0 is success and 4 a request failure, and any other value
	 * is logged as a login failure. -2 also closes the session in updateResultsInUi.
	 */
	private int returntologin;

	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Sent as ProcessType. It starts as YV10, and listCheckboxClick switches it between YV10 and
	 * YV20.
	 */
	private String claimtype="YV10";
	/**
	 * These three keep the values from the last successful create reply. A key missing from a
	 * later reply leaves the earlier value in place. EvObjectId is the id that the ok answer
	 * forwards to photo upload.
	 */
	private String EvSubrc = "";
	private String Message = "";
	private String EvObjectId = "";
	
	private final int QUERY_INFO_SUCESS = 0;
	private final int CREATE_CLAIMFORM_FAIL = 1;
	private final int CREATE_CLAIMFORM_SUCESS = 3;
	private final int RFC_PORT_FAIL = 2;//rfc接口调用失败
	/**
	 * -1 matches no case, so until a worker sets this, updateResultsInUi does nothing beyond the
	 * session check.
	 */
	private int ToastMessageType = -1;
	private String createclaimformmessage = "";

	public void updateResultsInUi() {

		// Checked apart from the switch. With -2 the worker has also set RFC_PORT_FAIL, so the
		// error toast still follows.
		if (-2 == returntologin) {
			CommonUtils.AfterOnlineClose(context);
		}

		switch (ToastMessageType) {
		case QUERY_INFO_SUCESS:
			if (map.isEmpty()) {
				ToastTool.showShortBigToast(context, R.string.hint_not_record);
			}
			// Added without a check because getData runs only once, from onCreate.
			addTopFragmentList(map, fragmentflag);
			addContentFragmentList(map, fragmentflag);
			break;
		case CREATE_CLAIMFORM_FAIL:
			ToastTool.showShortBigToast(context, createclaimformmessage);
			break;
		case RFC_PORT_FAIL:
			ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
			// Adds the forms only when no top fragment exists yet. A failed load still shows empty
			// forms, while a failed create, with the forms already in place, does not stack a
			// second set.
			if (getSupportFragmentManager().findFragmentById(R.id.fragmentList) == null) {
				addTopFragmentList(map, fragmentflag);
				addContentFragmentList(map, fragmentflag);
			}
			break;
		case CREATE_CLAIMFORM_SUCESS:
			// Given this activity as its parent. listBtnClick handles the "ok" and "cancel"
			// answers.
			createorderdialog = new RefuseDialog(context,"createclaimform",createclaimformmessage,this);
			createorderdialog.show();
			break;
		default:
			break;	

		}
	}
	/**
	 * Runs getData off the UI thread. It is started only from onCreate.
	 */
	class QueryThread1 implements Runnable {
		public void run() {
			getData();
		}
	}

	/**
	 * Runs submitdata off the UI thread. It is started by each click on the create button.
	 */
	class QueryThread2 implements Runnable {
		public void run() {
			submitdata();
		}
	}

	private void initView() {
		titleContent = (TextView) findViewById(R.id.titleContent);
		backBtn = (Button) findViewById(R.id.backBtn);
		btnCreateClaim = (Button) findViewById(R.id.btnCreateClaim);
		

		titleContent.setText(R.string.dingdanxinxi);

		backBtn.setOnTouchListener(this);
		btnCreateClaim.setOnClickListener(this);
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// No fragment is restored: the order is loaded again and its fragments are added anew.
		super.onCreate(null);
		setContentView(R.layout.activity_closeorderform_info);
		context = ClaimOrderInfoActivity.this;
		app = SanyCrmApplication.getInstance();
		Intent intent = getIntent();
		mObjectId = intent.getStringExtra("ObjectId");
		Guid = intent.getStringExtra("Guid");
		fragmentflag = "create";
	
		initView();
		// Records type 1 under the claimtype preferences before the load starts. commit writes it
		// synchronously.
		mySharedPreferences = getSharedPreferences("claimtype", Context.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		editor.putInt("type", 1);
		editor.commit();
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread1()).start();

	}

	/**
	 * Builds a read URI from user, version, language, ObjectId and Guid, fills map in place, and
	 * records the outcome for the UI thread.
	 */
	private void getData() {
		Criterion criterion1 = Restrictions.readEq("Userid",
				app.getCurrentUserId());
		Criterion criterion2 = Restrictions.readEq("Version",
				app.getVersionType());
		Criterion criterion3 = Restrictions.readEq("Langu",
				app.getLanguageType());
		Criterion criterion = Restrictions.readEq("ObjectId", mObjectId);
		Criterion criterion4 = Restrictions.readEq("Guid", Guid);
		Order order = new Order("desc");

		String uri = null;
		uri = GetMethodUtils.createReadUri("SrvExtOrderDetailElementSet",
				criterion1, criterion2, criterion3, criterion, criterion4);
		LogTool.d("SrvExtOrderDetailElementSet   " + uri);
		
		// Clearing keeps the same map object that the fragments receive, rather than swapping in a
		// new one.
		if (map != null) {
			map.clear();
		} else {
			map = new HashMap<String, Object>();
		}
		returntologin = NetRequestUtils.readData(context, uri, map);

		// 获取查询结果
		if (0 == returntologin) {
			ToastMessageType = QUERY_INFO_SUCESS;	
			// The intent's Guid is stored in the result, replacing any Guid the reply carried.
			map.put("Guid", Guid);
		} else if (4 == returntologin) {
			LogTool.e("get data fail ");
			ToastMessageType = RFC_PORT_FAIL;			
		} else {
			LogTool.e("userName or password is error! ");
			ToastMessageType = RFC_PORT_FAIL;			
		}
        // 将更新结果传回到主线程
        mHandler.post(mUpdateResults);
	}

	/**
	 * Adds rather than replaces, so a second call stacks another top fragment in fragmentList.
	 * This is why the RFC_PORT_FAIL branch checks first.
	 */
	public void addTopFragmentList(Map<String, Object> map, String flag) {
		fragmentManager = this.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		FragmentListfororderform topBntFragment = new FragmentListfororderform(
				context, map, flag, this);
		fragmentTransaction.add(R.id.fragmentList, topBntFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Adds the base-info form to fragment_nav_content with this activity as its parent. Like
	 * addTopFragmentList, it does not replace an existing fragment.
	 */
	public void addContentFragmentList(Map<String, Object> map, String flag) {
		fragmentManager = this.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		OrderBaseInfoFragment tab01Fragment = new OrderBaseInfoFragment(
				context, map, flag, this);
		fragmentTransaction.add(R.id.fragment_nav_content, tab01Fragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.backBtn) {

			// Returning false leaves the touch unconsumed, so the button's own handling still
			// runs.
			CommonUtils.setBackOnTouch(backBtn, event, this);

			return false;
		} 
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCreateClaim) {

			WaitTool.showDialog(context, null, this);
			// 查询后台数据(开启线程)
			new Thread(new QueryThread2()).start();
		}
	}
	
	/**
	 * Posts a claim-create entity for mObjectId with the current claimtype, and parametersOfBody
	 * receives the reply fields. Success needs both saveResult 0 and EvSubrc "0". For example,
	 * saveResult 0 with EvSubrc "4" shows the failure text followed by the reply's Message.
	 */
	private void submitdata() {

		// 待传入参数
		Map<String, Object> parametersOfUrl = new HashMap<String, Object>();

		parametersOfUrl.put("User", app.getCurrentUserId());
		parametersOfUrl.put("Langu", app.getLanguageType());
		parametersOfUrl.put("FlagF", app.getVersionType());
		parametersOfUrl.put("ObjectSrvId", mObjectId);
		parametersOfUrl.put("ProcessType", claimtype);

		// 返回的内容
		Map<String, Object> parametersOfBody = new HashMap<String, Object>();

		int saveResult = NetResponseUtils.saveCrmData(context,
				"ClaimCreateEntitySet", "ZGW_MOB_SANY_CRM_SRV.ClaimCreateEntity",
				parametersOfUrl, parametersOfBody);
		// 上传结果
		if (0 == saveResult) {

			if (parametersOfBody.containsKey("EvSubrc")) {
				EvSubrc = CommonUtils.To_String(parametersOfBody.get("EvSubrc"));
			}
			if (parametersOfBody.containsKey("Message")) {
				Message = CommonUtils.To_String(parametersOfBody.get("Message"));
			}
			if (parametersOfBody.containsKey("EvObjectId")) {
				EvObjectId = CommonUtils.To_String(parametersOfBody.get("EvObjectId"));
			}
            if("0".equals(EvSubrc)){
            	ToastMessageType = CREATE_CLAIMFORM_SUCESS;
            	// The success text ends with the new claim id, and the same id is later passed on
            	// to photo upload.
            	createclaimformmessage = getResources().getString(R.string.t_suopeidanchuangjianchenggong)+EvObjectId;
            }else{
				ToastMessageType = CREATE_CLAIMFORM_FAIL;
				createclaimformmessage = getResources().getString(R.string.t_suopeidanchuangjianshibai)+Message;
            }
		
		} else if (4 == saveResult) {

			LogTool.e("get data fail ");
			ToastMessageType = RFC_PORT_FAIL;
		
		} else {
			LogTool.e("userName or password is error! ");
			ToastMessageType = RFC_PORT_FAIL;
		}
        // 将更新结果传回到主线程
        mHandler.post(mUpdateResults);  
		
	}
	
    @Override
    public void activityFinish() {
	    finish();
    }

	@Override
	public void listCheckboxClick(int buttonId,boolean isChecked) {
		// Only ids 1 and 2 change the type. Any other id keeps the current one, and isChecked is
		// ignored.
		if(buttonId == 1){
			claimtype ="YV10";
		}else if(buttonId==2){
			claimtype ="YV20";
		}
	}

	@Override
	public void listBtnClick(String str) {
		// "ok" opens photo upload for the new claim and keeps this screen open. "cancel" closes
		// it.
		if(str.equals("cancel")){
			finish();
		}else if(str.equals("ok")){
			Intent intent = new Intent();
			intent.setClass(context, PictureUploadActivity.class);
			intent.putExtra("objectId", EvObjectId);
			intent.putExtra("from", "claim");
			startActivity(intent);
		}
		
	}

	@Override
	public void waitDialogCanced() {
		
	}

	@Override
	public void listEdittextClick(int listID, int position, String note) {
		
	}

	@Override
	public void listaddCostClick(String string, String mStrAddCost) {
		
	}
}
