/*
 * Loads the service engineers for the current user from the LicSrvEngSearchSet query, shows them
 * as a single-choice list and returns the chosen engineer's code, with an optional supplementary
 * reason, to the calling activity. onCreate shows a wait dialog and starts QueryThread, which
 * calls getData off the main thread, marks every row unchecked and posts back so that
 * updateResultsInUi can bind the adapter or show an error toast. onItemClick keeps at most one row
 * checked and copies the tapped row's fields into name, mobileNum and code. Submitting, or
 * confirming the reason dialog through listBtnClick, puts code and reason into the launching
 * intent and finishes with RESULT_OK.
 */
package com.selbelia.crm.insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.RefuseDialog;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.insurance.adapter.InsuranceEngineerListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/*
 * 服务工程师列表
 */

public class InsuranceServiceEngineerListActivity extends BastActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener,IWaitParent ,IListHadCheckboxParent{
	

	private Context context;
	/** 服务工程师列表 */
	private ListView listView;	
	/**布局适配器*/
	private SimpleAdapter adapter;
	/** 存储数据，放入adapter */
	private List<Map<String, Object>> listItem;
	/** 查询结果码，-2 时需返回登录 */
	private int returntologin;
	/**服务工程师名称    */
	String name="";
	/***服务工程师电话  */
	String mobileNum="";
	/***服务工程师编码  */
	String code="";	
	/***服务工程师pointkey  */
	String pointkey="";	
	
	/***补充理由  */
	String supplementreason="";
	
	
	/**列表是否有选择按钮  选择 与不选 */
	private boolean wasSelected = false;
	
	
	/**
	 * Returns a result only when wasSelected is true; otherwise it shows a toast asking for a
	 * selection.
	 */
	private Button btnSubmit;
	/** 补充理由 */
	private Button btnsupplementreason;

	/**
	 * Created anew on each press of the reason button, with this activity as its
	 * IListHadCheckboxParent.
	 */
	private RefuseDialog supplementreasondialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicemanager_changeorder);

		context = InsuranceServiceEngineerListActivity.this;
		/** 设置头标题 */
		TextView titleTextView = (TextView) findViewById(R.id.titleContent);
		titleTextView.setText(R.string.fuwugongchengshi);
		/** 返回按钮 */
		TextView backTextView = (TextView) findViewById(R.id.backBtn);
		backTextView.setOnTouchListener(this);
		/** 获取列表视图 */
		listView = (ListView) findViewById(R.id.visit_agent_listview);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);		
		btnSubmit.setOnClickListener(this);
		
		btnsupplementreason = (Button) findViewById(R.id.supplement_reason_button);		
		btnsupplementreason.setOnClickListener(this);
		

		/** 开启一个等待窗口 */
		WaitTool.showDialog(context, null, this);
		/** 启动查询，获取窗口的数据 */
		new Thread(new QueryThread()).start();
		
	}

	class QueryThread implements Runnable {
		
		public void run() {
			/** 连接网络获取数据 */
			listItem = getData(context);
			if (listItem != null) {
				for(int i=0;i<listItem.size();i++){
					Map<String,Object> item=new HashMap<String, Object>();
					item = listItem.get(i);
					// onItemClick reads the "check" value of whichever row is tapped, so every row
					// gets the string "0" before the adapter is bound.
					item.put("check", "0");
					listItem.set(i, item);
				}
				
			}				
			/** 更新结果到UI */
			mHandler.post(mUpdateResults);
		}
	}

	/** 更新UI */
	public void updateResultsInUi() {
		/** 如果查询的时候异常了 则返回到登录界面 */
		if (-2 == returntologin) {
			// A status of -2 from searchData leads to the shared login-return helper, and the list
			// checks below still run afterwards.
			CommonUtils.AfterOnlineClose(context);
		}
		// A null listItem means the query failed, which is told apart from an empty but successful
		// result.
		if (null == listItem) {
			ToastTool.showShortBigToast(context,R.string.jiekouqingqiucuowu);
		}else if(listItem.isEmpty()){
			ToastTool.showShortBigToast(context,R.string.hint_not_record);
		} else {
			/**布局适配器*/
			adapter = new InsuranceEngineerListAdapter(this, listItem,
					R.layout.visit_agent_list, new String[] {
							"Name", "TelNumber", "SrvBpName"}, new int[] {
							R.id.visit_agent_name_textView,
							R.id.visit_agent_phone_textView,
							R.id.visit_agent_point_textView},false);
			
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}		
		// The base class update runs last, after either toast or the bound list.
		super.updateResultsInUi();
	}

	/**
	 * 根据接口获取服务工程师信息
	 * 
	 * @param context
	 * @return 服务工程师列表，失败时为 null
	 */
	private List<Map<String, Object>> getData(Context context) {

		Criterion c1 = Restrictions.eq("User", SanyCrmApplication.getInstance()
				.getCurrentUserId());
		
		Criterion c2 = Restrictions.eq("Langu", SanyCrmApplication.getInstance()
				.getLanguageType());
		
		Criterion c3 = Restrictions.eq("FlagF", SanyCrmApplication.getInstance()
				.getVersionType());
		
		List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();

		// The user id, language and version flag filters are combined into one query URI for the
		// engineer search set.
		String uri = GetMethodUtils.createQueryUri("LicSrvEngSearchSet",new Criterion[] {c1,c2,c3});
		LogTool.d("uri====ServiceUserElementSet===" + uri);
		if (!tempList.isEmpty()) {
			tempList.clear();
		}
		// searchData fills tempList and returns a status code that is kept in returntologin. 0
		// means success, and 4 is logged as a failed fetch. Any other non-zero value, including
		// -2, is logged as a credentials error.
		returntologin = NetRequestUtils.searchData(context, uri, tempList);
		LogTool.d("uri====ServiceUserElementSet===" + tempList);
		if (0 != returntologin) {
			if(4 == returntologin){
				LogTool.e("get data fail ");
			} else {
				LogTool.e("userName or password is error! ");
			}			
			// Any non-zero status discards the rows, so the caller sees null instead of a partly
			// filled list.
			tempList = null;
		}
		return tempList;
	}

	/**
	 * Keeps at most one row checked. Tapping an unchecked row sets it to "1" and resets all others
	 * to "0", while tapping the checked row clears it. With rows 0 to 2 and row 1 checked, tapping
	 * row 2 leaves only row 2 at "1" and sets wasSelected to true; tapping row 2 again leaves
	 * every row at "0" and sets wasSelected to false.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//如果选择
		if(listItem.get(position).get("check").equals("0")){
			//选中按钮为“ 1 ”
			Map<String,Object> item=new HashMap<String, Object>(); 
			item = listItem.get(position);
			item.put("check", "1");
			listItem.set(position, item);
			//其余按钮为“ 0 ”
			for(int i=0;i<listItem.size();i++){
				if(i!=position){
					Map<String,Object> item0=new HashMap<String, Object>(); 
					item0 = listItem.get(i);
					item0.put("check", "0");
					listItem.set(i, item0);
				}
			}
			wasSelected = true;
		}else{
			//选中按钮为“ 0 ”
			Map<String,Object> item=new HashMap<String, Object>(); 
			item = listItem.get(position);
			item.put("check", "0");
			listItem.set(position, item);
			wasSelected = false;
		}		
		
		
		Map<String,Object> selected = (Map<String,Object>) listView.getItemAtPosition(position);

		// These fields are overwritten on every tap, including one that deselects, so they hold
		// the last tapped row, and wasSelected decides whether they are used. code comes from
		// BpId.
		name=selected.get("Name").toString();
		mobileNum=selected.get("TelNumber").toString();
		code=selected.get("BpId").toString();
		CommonUtils.To_String(selected.get("SrvBp"));
		
		// Redraws the rows so that the changed "check" values show.
		adapter.notifyDataSetChanged();
	}

	/** 提交 */
	@Override
	public void onClick(View v) {
		int btid = v.getId();
		
		if(btid == R.id.btnSubmit){
			if(wasSelected){
				// The result goes back on the intent this activity was started with, and reason
				// stays empty unless it was set through the reason dialog.
				Intent intent = getIntent();
		        Bundle bundle = new Bundle();
		        bundle.putString("code", code);
		        bundle.putString("reason", supplementreason);
		        intent.putExtras(bundle);
		        setResult(RESULT_OK, intent);
		        //  activity结束
		        finish();
			}else{
				ToastTool.showShortBigToast(context,R.string.ninweixuanzerenhexiang);
			}			
		}
		else if(btid == R.id.cancel){
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		else if(btid == R.id.supplement_reason_button){
			// A reason can only be added once an engineer is checked, because confirming it
			// submits the selection at once.
			if(wasSelected){
				supplementreasondialog = new RefuseDialog(context,"supplementreason", this);
				supplementreasondialog.show();
			}else{
				ToastTool.showShortBigToast(context,R.string.ninweixuanzerenhexiang);
			}			
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.backBtn) {
			this.finish();
		}
		// Returning false leaves the touch unconsumed.
		return false;
	}


	@Override
	public void activityFinish() {
		this.finish();
		
	}

	@Override
	public void listBtnClick(String reason) {
		// Stores the typed reason and returns the same code and reason result as the submit
		// button, which ends the activity at once.
		supplementreason = reason;		

		Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("reason", supplementreason);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        //  activity结束
        finish();
	}

	/**
	 * The callbacks below are empty implementations of IWaitParent and IListHadCheckboxParent.
	 */
	@Override
	public void waitDialogCanced() {
		
	}

	@Override
	public void listCheckboxClick(int row, boolean ischecked) {
		
	}

	@Override
	public void listEdittextClick(int row, int column, String type) {
		
	}

	@Override
	public void listaddCostClick(String id, String reason) {
		
	}
}
