/*
 * Lists the current user's customer-permission applications, fetched through a remote function
 * call, and lets the user open an entry, add a new one, or reload the list. onCreate loads the
 * status lookup table, shows a wait dialog and runs getData on a worker thread. The reply arrives
 * in getNewRfcData, which parses the JSON, updates the title count, formats the rows into listItem
 * and posts mUpdateResults, so updateResultsInUi binds the list on the UI thread. Returning from
 * any screen started here clears the list and sends the query again.
 */
package com.selbelia.crm.customer;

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

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.index.activity.RoleListActivity;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerPermissionListActivity extends BastActivity implements
        View.OnClickListener, IWaitParent, View.OnTouchListener {

	private TextView txtAdd;
	private TextView titleContent;
	private SanyCrmApplication app;
	private ListView listView;
	private TextView btn_refresh;
	private Context context;
	private SimpleAdapter adapter;
	/**
	 * Shared between getNewRfcData, which replaces it, and updateResultsInUi, which binds it; it
	 * starts empty, and a null value is reported as a request error rather than as an empty
	 * result.
	 */
	private List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
	/**
	 * Filled in onCreate before the query thread starts, so formatTimeList can already turn each
	 * Status code into its display text.
	 */
	private List<DropData> StatusList = new ArrayList<DropData>();
	/**
	 * Checked first in updateResultsInUi: when it equals -2, the screen closes through
	 * AfterOnlineClose and no list is bound.
	 */
	private int  returntologin;
	@Override
	public void updateResultsInUi() {
		// Runs on the UI thread through mUpdateResults, which getNewRfcData posts after every
		// successful reply.
		super.updateResultsInUi();
		if(-2==returntologin){
			CommonUtils.AfterOnlineClose(context);
			return;
		}
		
		if (listItem == null) {
			ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
		} else {
			if (listItem.isEmpty()) {
				ToastTool.showShortBigToast(context, R.string.hint_not_record);
			} else {
				// The from and to arrays pair up by position, so "Status_des" fills R.id.status;
				// numberStr and Status_des are keys added by formatTimeList, not by the server.
				String[] from = { "numberStr", "ObjectId", "Custno",
						"CreateDate", "Custnm", "Status_des" };
				int[] to = { R.id.text_number_tv, R.id.object_id,
						R.id.customercode, R.id.date, R.id.descritpion,R.id.status };
				// The adapter wraps the current listItem object, so clearing that list in
				// onActivityResult also empties the rows on screen.
				adapter = new SimpleAdapter(this, listItem,
						R.layout.permission_list_item, from, to);
				listView.setAdapter(adapter);
			}
		}
	}

	private void initView() {
		txtAdd = (TextView) findViewById(R.id.txtAdd);
		titleContent = (TextView) findViewById(R.id.titleContent);
		titleContent.setText(R.string.kehuquanxianshenqing);
		listView = (ListView) findViewById(R.id.listView1);
		btn_refresh = (TextView) findViewById(R.id.btn_refresh);
		// The refresh button is hidden; reloading happens only through onActivityResult.
		btn_refresh.setVisibility(View.GONE);
		txtAdd.setOnClickListener(this);

		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnTouchListener(this);
	}

	// 继承Runnable进行线程处理
	class QueryThread implements Runnable {
		@Override
		public void run() {
			// Only sends the request; the data comes back asynchronously in getNewRfcData.
			getData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_permission_list);
		app = SanyCrmApplication.getInstance();
		context = this;
		initView();

		// Internal and external builds read different status classes, which decides the Status_des
		// text shown for each row.
		if(SanyCrmApplication.isInternal())
		{
			// 权限状态类别
			StatusList = CommonUtils.getDataBaseData(context,
							"strClass", "=", "ZS000034");	
		}
		else{
			// 权限状态类别
			StatusList = CommonUtils.getDataBaseData(context,
					"strClass", "=", "YS000012");	
		}
		
		// Passes this activity as the IWaitParent; cancelling does nothing, while activityFinish
		// closes the screen.
		WaitTool.showDialog(this, null, this);
		new Thread(new QueryThread()).start();

		// item点击查看权限申请详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The item is the map that was formatted in formatTimeList, so CreateDate arrives
				// at the detail screen already in dashed form.
				Map<String, Object> map = (Map<String, Object>) listView
						.getItemAtPosition(position);

				Intent intent = new Intent();
				intent.putExtra("ObjectId",
						CommonUtils.To_String(map.get("ObjectId")));
				intent.putExtra("Custno", CommonUtils.To_String(map.get("Custno")));
				intent.putExtra("Custnm", CommonUtils.To_String(map.get("Custnm")));
				intent.putExtra("Zzsubroad",
						CommonUtils.To_String(map.get("Zzsubroad")));
				intent.putExtra("Status",
						CommonUtils.To_String(map.get("Status")));
				intent.putExtra("ApplyReason",
						CommonUtils.To_String(map.get("ApplyReason")));
				intent.putExtra("Employer", CommonUtils.To_String(map.get("Employer")));
				intent.putExtra("EmployerDesc", CommonUtils.To_String(map.get("EmployerDesc")));
				
				intent.putExtra("SybBp", CommonUtils.To_String(map.get("SybBp")));
				intent.putExtra("SybBpDes", CommonUtils.To_String(map.get("SybBpDes")));
				intent.putExtra("Agent", CommonUtils.To_String(map.get("Agent")));
				intent.putExtra("AgentDes", CommonUtils.To_String(map.get("AgentDes")));
				
				intent.putExtra("ZzfsvfRegion",	CommonUtils.To_String(map.get("ZzfsvfRegion")));
				intent.putExtra("Zzland1", CommonUtils.To_String(map.get("Zzland1")));
				intent.putExtra("Reltyp", CommonUtils.To_String(map.get("Reltyp")));
				intent.putExtra("ZzapplyType", CommonUtils.To_String(map.get("ZzapplyType")));
				intent.putExtra("ZzcustomerName", CommonUtils.To_String(map.get("ZzcustomerName")));
				intent.putExtra("ZzcustomerTel", CommonUtils.To_String(map.get("ZzcustomerTel")));
				intent.putExtra("ZzcertificateNo", CommonUtils.To_String(map.get("ZzcertificateNo")));
				
				LogTool.e("sssssssssss"+CommonUtils.To_String(map.get("Zzland1")));
				LogTool.e("bbbbbbbbbbbbbb"+CommonUtils.To_String(map.get("Reltyp")));
				
				intent.setClass(CustomerPermissionListActivity.this,
						CustomerPermissionViewActivity.class);
				// Request code 4; onActivityResult ignores the codes, so any return from the
				// detail screen reloads the list.
				startActivityForResult(intent, 4);
			}

		});
	}

	@SuppressWarnings("unchecked")
	// 格式化数据
	private List<Map<String, Object>> formatTimeList(
			List<Map<String, Object>> list) {
		List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
		if (list != null) {
			Map<String, Object> map;
			try {
				for (int i = 0; i < list.size(); i++) {
					map = list.get(i);
					// 格式化时间
					String createDate = CommonUtils.To_String(map.get("CreateDate"));
					// An eight-character value ABCDEFGH becomes "ABCD-EF-GH"; a non-empty value
					// shorter than eight characters throws in substring and ends the loop through
					// the catch below.
					if (createDate.length() > 0) {
						createDate = createDate.substring(0, 4) + "-"
								+ createDate.substring(4, 6) + "-"
								+ createDate.substring(6, 8);
						map.put("CreateDate", createDate);
					}
					// The row number is 1-based, so the third row shows "3".
					map.put("numberStr", "" + (i + 1));

					// 格式化状态
					map.put("Status_des", CommonUtils.getDropValue(CommonUtils
							.To_String(map.get("Status")), StatusList));

					// The server's own map objects are changed in place and reused, not copied.
					tempList.add(map);
				}
			} catch (Exception e) {
				// An exception stops formatting of the remaining rows; rows already added stay in
				// tempList and are returned.
				e.printStackTrace();
			}
		}
		return tempList;
	}

	// 获取网络返回数据
	@SuppressWarnings("unchecked")
	@Override
	protected void getNewRfcData(int resultId, String resultText) {
		super.getNewRfcData(resultId, resultText);
		// Id 0 matches the id that getData passes to postRfcData; replies with other ids are
		// ignored and post no UI update.
		if (resultId == 0) {
			System.out.println(resultText);
			// Empty or null text leaves listItem as it was, but the UI update is still posted
			// below.
			if (resultText != null && !resultText.equals("")) {
				Map<String, Object> retMap = CommonUtils.json2Map(resultText);
				// The count arrives as a Double, so a value of 12.0 becomes 12 and the title reads
				// "...(12)"; a missing or null count gives 0.
				int COUNT_ET_LIST =retMap.containsKey("COUNT_ET_LIST")&&(retMap.get("COUNT_ET_LIST")!=null)?(int)((Double) retMap
						.get("COUNT_ET_LIST")).doubleValue():0;
				titleContent.setText(context.getApplicationContext().getResources().getString(R.string.kehuquanxianshenqing)+"("+COUNT_ET_LIST+")");
				// Without ET_LIST, listItem keeps its previous contents, which after
				// onActivityResult is the cleared, empty list.
				if(retMap.containsKey("ET_LIST")){
					listItem = formatTimeList(RfcDataUtil
							.getNewMapList((List<Map<String, Object>>) retMap
									.get("ET_LIST")));
				}
			}

			// Posting to mHandler moves the list binding onto the UI thread.
			mHandler.post(mUpdateResults);
		}
	}

	// 数据参数构造(全部数据)
	private void getData() {
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> is_Param = new HashMap<String, Object>();
		param.put("USER", SanyCrmApplication.getInstance()
				.getCurrentUserId());
		param.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		param.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		// The request body nests the user, language and version flag under IS_BASE, as
		// {"IS_BASE":{"USER":...,"LANGU":...,"FLAG_F":...}}.
		is_Param.put("IS_BASE", param);
		Gson gs = new Gson();
		this.postRfcData(0, "ZFM_R_MOB_AUTHORITY_LIST", gs.toJson(is_Param).toString(),0,0);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.txtAdd) {
			// Internal builds open the create screen directly; other builds first open the role
			// list, passing activityflag so that screen knows which screen called it.
			if(SanyCrmApplication.isInternal())
			{
				Intent intent = new Intent();
				intent.setClass(this, CustomerPermissionCreateActivity.class);
				startActivityForResult(intent, 4);
			}
			else{
				Intent in1 = new Intent();
				in1.setClass(context, RoleListActivity.class);
				in1.putExtra("activityflag", "CustomerPermissionListActivity");
				startActivityForResult(in1, 1);
			}
		}
	}

	@Override
	public void waitDialogCanced() {
	}
	@Override
	public void activityFinish() {
		finish();
	}
	@ Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch event on the back button finishes the screen, including the initial press.
        switch (v.getId()) {
            case R.id.backBtn:
            	CustomerPermissionListActivity.this.finish();
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the button's default handling still
        // runs.
        return false;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // The rows are cleared and redrawn before the new query, so stale entries do not show
	    // while the wait dialog is up.
	    listItem.clear();
	    if (adapter != null) {
	    	adapter.notifyDataSetChanged();
	    }
	 	WaitTool.showDialog(this, null, this);
		new Thread(new QueryThread()).start();
	}

}
