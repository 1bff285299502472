/*
 * Shows a service work order's detail rows and lets the user move its dispatch status on, sending
 * the change to a backend RFC function. onCreate reads the order id and extras, builds the header,
 * loads row definitions from a local database and starts the detail query. Both network callbacks
 * write strThreadFlag, returnFlag and message fields, then post mUpdateResults through mHandler;
 * updateResultsInUi branches on those fields. A successful query fills the rows from detailMap
 * and, for ACPT orders, reads the inherited gpsMap to set equipment coordinates or start locating.
 * A status picked in SpinnerChoiceActivity is kept as the key in the status text view's tag, and
 * submit only sends when that key differs from the status the screen was opened with.
 */
package com.selbelia.crm.workorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BaiduMapBastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.map.RoutePlanDemo;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.workorder.bean.HandlePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceHandlerActivity extends BaiduMapBastActivity implements View.OnClickListener, IWaitParent {

	// SharedPreferences基本信息
	private SharedPreferences shared_user_info;

	private Context context;
	private SanyService service;
	private String strMessage;
	// 控件
	private Button btnBack, btnSubmit, btnNavigation;
	private Bundle extrasBundle; // 主页面传递的参数
	private LinearLayout layoutMain, layoutDispatchStatus, layoutServiceInfo;
	private TextView txtTitle, txtDispatchStatus;
	private TextView txtDispatchOrderId;

	private SanyCrmApplication app;

	private View childView;
	/**
	 * Row definitions read from the HandlePage table; each one becomes one inflated row whose
	 * content is the detailMap value under its field name.
	 */
	private List<HandlePage> list;
	private LayoutInflater inflater;
	/**
	 * Holders for the inflated rows, in the same order as list.
	 */
	private List<EditHolder> lschildholder;
	private String strObject;
	/**
	 * Starts empty, so rows show blank content when the query reply has no ES_DETAIL.
	 */
	private Map<String, Object> detailMap = new HashMap<String, Object>();
	/**
	 * Either "query" or "update"; set before each request so the shared result handler knows which
	 * reply it is showing.
	 */
	private String strThreadFlag;
	private int returnFlag;
	private Map<String, Object> returnMap = new HashMap<String, Object>(); // 后台数据信息

	private int iEvSubrc = -1;
	/**
	 * TYPE from the status change reply's ES_RETURN; "S" counts as success.
	 */
	private String EvSubrc = "";
	private String Message;
	private List<DropData> listStatus = new ArrayList<DropData>();
	// 下拉列表的回传值
	private static final int NUM_STATUS = 1001;
	private static final int NUM_REFUSE = 1001;
	private String ErrorMessage = "";
	/**
	 * Set after the first successful query so updateView never adds the rows a second time.
	 */
	private boolean alreadshow = false;

	@SuppressWarnings("unchecked")
	@Override
	public void updateResultsInUi() {
		try {

			// strThreadFlag picks which request this result belongs to; returnFlag 0 means the
			// callback finished, 4 means onFail or an unreadable reply, with ErrorMessage set.
			if ("query".equals(strThreadFlag)) {
				switch (returnFlag) {
				case 0:
					updateView();
					alreadshow = true;
					// Uses the status passed in, not the picked one, so equipment GPS is only
					// handled for orders opened as ACPT.
					if ("ACPT".equals(extrasBundle.getString("Status"))) {
						// 如果状态为接单获取设备GPS信息
						try {
							// A deviceNo of "-1" is treated as no device found, and the else
							// branch falls back to locating the user.
							if (gpsMap != null && !"-1".equals(CommonUtils.To_String(gpsMap.get("deviceNo")))) {
								equipLongitude = CommonUtils.To_String(gpsMap.get("longitude"));
								equipLatitude = CommonUtils.To_String(gpsMap.get("latitude"));
								equipAddrStr = CommonUtils.To_String(gpsMap.get("location"));
								// 获取设备gps成功开始获取当前地址gps
								if (!equipLongitude.isEmpty() && !equipLatitude.isEmpty())
									getDistance();
								// An empty longitude means no current position is known yet, so
								// locating is started.
								if("".equals(longitude)){
									getMapLocation();
								}
							} else {
								// 获取设备失败默认执行GPS定位
								getMapLocation();
								ToastTool.showLongBigToast(context, getString(R.string.pgjs_no_equipment));
							}
						} catch (Exception e) {
							// If reading gpsMap throws, locating is still attempted so the screen
							// has a position to submit.
							try {
								getMapLocation();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							e.printStackTrace();
						}
					}
					break;
				case 4:
					ToastTool.showShortBigToast(context, ErrorMessage);
					break;
				default:
					break;
				}

			} else if ("update".equals(strThreadFlag)) {
				switch (returnFlag) {
				case 0:
					// Both outcomes show the same dialog with Message; only the last flag differs
					// between success and failure.
					if ("S".equals(EvSubrc)) {
						new PromptDialog(context, this.getString(R.string.tishi), Message, this, true).show();
					} else {
						new PromptDialog(context, this.getString(R.string.tishi), Message, this, false).show();
					}
					break;
				case 4:
					ToastTool.showShortBigToast(context, ErrorMessage);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化控件
	private void initView() {
		// 抬头
		btnBack = (Button) findViewById(R.id.backBtn);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnNavigation = (Button) findViewById(R.id.btnNavigation);
		txtTitle = (TextView) findViewById(R.id.titleContent);
		txtDispatchStatus = (TextView) findViewById(R.id.txtDispatchStatus);
		txtDispatchOrderId = (TextView) findViewById(R.id.txtDispatchOrderId);
		btnBack.setOnClickListener(this);
		txtTitle.setText(R.string.daichuli);
		// 内容
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		layoutDispatchStatus = (LinearLayout) findViewById(R.id.layoutDispatchStatus);
		layoutServiceInfo = (LinearLayout) findViewById(R.id.layoutServiceInfo);

		layoutDispatchStatus.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnNavigation.setOnClickListener(this);
		layoutServiceInfo.setOnClickListener(this);
		txtDispatchOrderId.setText(strObject);
		// The tag holds the status key and the text holds its display label; submit compares the
		// tag, not the text.
		txtDispatchStatus.setTag(getIntent().getStringExtra("Status"));
		// The label is looked up in the drop data of class ZV000003.
		txtDispatchStatus.setText(CommonUtils.getDropValue(getIntent().getStringExtra("Status"),
				CommonUtils.getDataBaseData(context, "strClass", "=", "ZV000003")));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		app = SanyCrmApplication.getInstance();
		setContentView(R.layout.activity_service_handle);
		shared_user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		strObject = getIntent().getStringExtra("ObjectId");
		extrasBundle = getIntent().getExtras();
		initView();
		// Set before the query starts so its reply is routed to the "query" branch.
		strThreadFlag = "query";
		service = new SanyService();
		// Row definitions are loaded before the query because updateView walks this list when the
		// reply arrives.
		list = getPageData(context, "", "", "");
		// The activity itself is passed as the IWaitParent for the wait dialog.
		WaitTool.showDialog(this, null, this);
		searchData1();
	}

	// 根据GUID物料WorkOrder信息，动态查询界面数据
	private void searchData1() {
		// A missing Guid is sent as an empty string.
		String strGuid = getIntent().getExtras().getString("Guid");
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("USERID", SanyCrmApplication.getInstance().getCurrentUserId());
		request.put("VERSION", SanyCrmApplication.getInstance().getVersionType());
		request.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		request.put("OBJECT_ID", strObject);
		request.put("GUID", strGuid == null ? "" : strGuid);
		// The body is nested under IS_SEARCH, giving JSON like
		// {"IS_SEARCH":{"USERID":...,"OBJECT_ID":...,"GUID":""}}.
		map.put("IS_SEARCH", request);

		Gson gson = new Gson();
		String searchData = gson.toJson(map);

		service.getRfcData(context, "ZFM_R_MOB_SRV_ORDER_DETAIL", searchData, 0, 0, new RfcDataListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String result) {
				// A null result posts no update at all.
				if (result != null) {
					try {
						Map<String, Object> returnMap = CommonUtils.json2Map(result);
						Map<String, Object> tempMap = (Map<String, Object>) returnMap.get("ES_DETAIL");
						if (tempMap != null) {
							detailMap = RfcDataUtil.getNewMap(tempMap);
							//如果存在设备ID获取设备GPS地址
							if (!"".equals(CommonUtils.To_String(detailMap.get("Zzequipmentid")))) {
								getEquipmentGpsData(CommonUtils.To_String(detailMap.get("Zzequipmentid")));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ErrorMessage = getString(R.string.jiekouqingqiucuowu);
						returnFlag = 4;
						mHandler.post(mUpdateResults);
						return;
					}
					// Success is flagged only when parsing did not throw. The rows are then filled
					// from whatever detailMap holds.
					returnFlag = 0;
					mHandler.post(mUpdateResults);
				}
			}
			@Override
			public void onFail(String errorString) {
				ErrorMessage = errorString;
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		});
	}

	// 提交工单状态修改：ACPT 传 60，ARRI 传 70，其余传 80
	private void StatusChangeFunc() {
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> request = new HashMap<String, Object>();

		request.put("USERID", SanyCrmApplication.getInstance().getCurrentUserId());
		request.put("VERSION", SanyCrmApplication.getInstance().getVersionType());
		request.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		request.put("OBJECT_ID", strObject);
		//接單狀態才傳設備GPS，否則傳detailMap中的值
		try {
			// Orders opened as ACPT send the live position and the equipment GPS; any other status
			// echoes the stored "A" fields of detailMap back as the "R" fields.
			if("ACPT".equals(extrasBundle.getString("Status"))){
				request.put("ZZENGGPS_LONGR", CommonUtils.To_String(longitude));
				request.put("ZZENGGPS_LATR", CommonUtils.To_String(latitude));
				request.put("ZZENG_REGIONR", addrStr);
				// Equipment coordinates and distance are left out when gpsMap is null.
				if (gpsMap != null) {
					request.put("ZZEQUIPGPS_LONGR", CommonUtils.To_String(gpsMap.get("longitude")));
					request.put("ZZEQUIPGPS_LATR", CommonUtils.To_String(gpsMap.get("latitude")));
					request.put("ZZEQUIP_REGIONR", CommonUtils.To_String(gpsMap.get("location")));
					request.put("ZZDISTANCER", CommonUtils.To_String(distance));
				}
			}else{
				request.put("ZZENGGPS_LONGR", CommonUtils.To_String(detailMap.get("ZZENGGPS_LONGA")));
				request.put("ZZENGGPS_LATR", CommonUtils.To_String(detailMap.get("ZZENGGPS_LATA")));
				request.put("ZZENG_REGIONR", CommonUtils.To_String(detailMap.get("ZZENG_REGIONA")));
				request.put("ZZEQUIPGPS_LONGR", CommonUtils.To_String(detailMap.get("ZZEQUIPGPS_LONGA")));
				request.put("ZZEQUIPGPS_LATR", CommonUtils.To_String(detailMap.get("ZZEQUIPGPS_LATA")));
				request.put("ZZEQUIP_REGIONR", CommonUtils.To_String(detailMap.get("ZZEQUIP_REGIONA")));
				request.put("ZZDISTANCER", CommonUtils.To_String(detailMap.get("ZZDISTANCE_A")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The code comes from the picked status in the tag. Example: opened as ACPT, user picks
		// ARRI, so the live GPS branch above runs and STATUS is "70".
		if ("ACPT".equals(CommonUtils.To_String(txtDispatchStatus.getTag()))) {
			request.put("STATUS", "60");
		} else if ("ARRI".equals(CommonUtils.To_String(txtDispatchStatus.getTag()))) {
			request.put("STATUS", "70");
		} else {
			request.put("STATUS", "80");
		}

		// The body is nested under IV_INPUT.
		map.put("IV_INPUT", request);
		Gson gson = new Gson();
		String searchData = gson.toJson(map);

		service.getRfcData(context, "ZFM_R_MOB_SRVORDER_STAT_CHANGE", searchData, 0, 0, new RfcDataListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String result) {
				if (result != null) {
					try {
						Map<String, Object> returnMap = CommonUtils.json2Map(result);
						Map<String, Object> tempMap = (Map<String, Object>) returnMap.get("ES_RETURN");
						if (tempMap != null) {
							// TYPE "S" shows the local success text; any other type shows the
							// server's MESSAGE.
							EvSubrc = CommonUtils.To_String(tempMap.get("TYPE"));
							if ("S".equals(EvSubrc)) {
								Message = getString(R.string.hint_record_update_success);
							} else {
								Message = CommonUtils.To_String(tempMap.get("MESSAGE"));
							}
						} else {
							// A reply without ES_RETURN goes to the catch below and is reported
							// with the generic interface error.
							throw new Exception("ES_RETURN");
						}
					} catch (Exception e) {
						e.printStackTrace();
						ErrorMessage = getString(R.string.jiekouqingqiucuowu);
						returnFlag = 4;
						mHandler.post(mUpdateResults);
						return;
					}
					returnFlag = 0;
					mHandler.post(mUpdateResults);
				}
			}

			@Override
			public void onFail(String errorString) {
				ErrorMessage = errorString;
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		});

	}

	// 更新界面显示，WorkOrder信息
	private void updateView() {
		// Guards against adding the rows again on a later query reply.
		if (!alreadshow) {
			// 状态不是ACPT时隐藏导航按钮
			if (!"ACPT".equals(CommonUtils.To_String(txtDispatchStatus.getTag()))) {
				// Navigation is hidden unless the current status key is ACPT.
				btnNavigation.setVisibility(View.GONE);
			}
			lschildholder = new ArrayList<EditHolder>();
			inflater = LayoutInflater.from(this);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					"ACPT".equals(extrasBundle.getString("Status"));
					childView = inflater.inflate(R.layout.item_textview_item_view, null);
					// The HandlePage id becomes the view id, which getViewInstance copies into the
					// holder.
					childView.setId(list.get(i).getId());
					layoutMain.addView(childView);
					getViewInstance(childView, i);
				}
			} else {
				LogTool.d("list is null ");
			}
		}
	}

	/*
	 * 获得子控件句柄
	 */
	private void getViewInstance(View view, int ii) {
		// Builds one holder for row ii: the title comes from the HandlePage title, the content
		// from detailMap under its field name, and the background from its content background.
		EditHolder holder = new EditHolder();
		holder.id = view.getId();
		holder.layoutItem = (RelativeLayout) view.findViewById(R.id.layoutItem);
		holder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		holder.txtContent = (TextView) view.findViewById(R.id.txtContent);
		holder.txtIcon = (TextView) view.findViewById(R.id.txtIcon);
		holder.txtTitle.setText(CommonUtils.getString(context, list.get(ii).getTitle()));
		holder.txtContent.setText(CommonUtils.To_String(detailMap.get(list.get(ii).getFieldName())));
		holder.txtContent.setBackgroundResource(CommonUtils.getColorId(list.get(ii).getContentBackground()));
		lschildholder.add(holder);
	}

	/**
	 * Returns every HandlePage row when where is empty, otherwise the rows matching where, param1
	 * and param2; any exception gives null, which updateView only logs.
	 */
	public static List<HandlePage> getPageData(Context context, String where, String param1, String param2) {
		List<HandlePage> mList = null;
		DbUtils db;
		try {

			DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
			// 设置db name
			config.setDbName("SANYCRM_DROP_DATA.db");
			// 设置db version
			config.setDbVersion(1);
			db = DbUtils.create(config);
			DbUtils.create(context, "HandlePage");

			mList = new ArrayList<HandlePage>();
			if ("".equals(where)) {
				mList = db.findAll(Selector.from(HandlePage.class));
			} else {
				// The three arguments are handed to Selector.where in this order.
				mList = db.findAll(Selector.from(HandlePage.class).where(where, param1, param2));
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogTool.e("query Page error !");
			return null;
		}
		return mList;

	}

	@Override
	public void onClick(View v) {
		Intent itent = new Intent();
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		// 导航规划路线
		case R.id.btnNavigation:
			// Refreshes the equipment coordinates when a device was found; otherwise the values
			// set earlier are kept.
			if (gpsMap != null && !"-1".equals(CommonUtils.To_String(gpsMap.get("deviceNo")))) {
				equipLongitude = CommonUtils.To_String(gpsMap.get("longitude"));
				equipLatitude = CommonUtils.To_String(gpsMap.get("latitude"));
			}
			Intent itentMap = new Intent();
			// Both coordinates must be non-empty to open route planning; the address is passed
			// along as endAddress.
			if (!"".equals(CommonUtils.To_String(equipLatitude)) && !"".equals(CommonUtils.To_String(equipLongitude))) {
				itentMap.setClass(this, RoutePlanDemo.class);
				itentMap.putExtra("latitude", equipLatitude);
				itentMap.putExtra("longitude", equipLongitude);
				itentMap.putExtra("endAddress", equipAddrStr);
				startActivity(itentMap);
			} else {
				ToastTool.showLongBigToast(context, R.string.hint_no_equipment_address);
			}

			break;
		case R.id.btnSubmit:
			// 状态变化后才触发事件
			if (!TextUtils.equals(extrasBundle.getString("Status"), CommonUtils.To_String(txtDispatchStatus.getTag()))) {
				WaitTool.showDialog(context, null, this);
				strThreadFlag = "update";
				StatusChangeFunc();
			} else {
				ToastTool.showShortBigToast(context, getResources().getString(R.string.hint_no_record_update));
			}
			break;

		case R.id.layoutDispatchStatus:
			// The picker gets the extras plus strClass from getStatus("0", ProcessType), the
			// current status, a title and flag "Y".
			extrasBundle.putString("strClass", CommonUtils.getStatus("0",
					getIntent().getStringExtra("ProcessType")));
			extrasBundle.putString("status", CommonUtils.To_String(extrasBundle.getString("Status")));
			extrasBundle.putString("strTitle", getString(R.string.zhuangtai));
			extrasBundle.putString("flag", "Y");
			itent.putExtras(extrasBundle);
			itent.setClass(this, SpinnerChoiceActivity.class);
			// The picker's reply comes back in onActivityResult under NUM_STATUS.
			startActivityForResult(itent, NUM_STATUS);
			break;

		case R.id.layoutServiceInfo:
			itent.putExtra("ObjectId", getIntent().getStringExtra("ObjectId"));
			itent.putExtra("ObjectIdSe", getIntent().getStringExtra("ObjectIdSe"));
			itent.putExtra("Guid", getIntent().getStringExtra("Guid"));
			itent.putExtra("ProcessType", getIntent().getStringExtra("ProcessType"));
			itent.setClass(context, ServiceCompletionActivity.class);
			// Added after the single extras, so keys in extrasBundle, including those added for
			// the picker, override same-named ones.
			itent.putExtras(extrasBundle);
			startActivity(itent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Leaving the picker without data keeps the shown status unchanged.
		if (data != null) {
			Bundle extras = data.getExtras();
			switch (requestCode) {
			case NUM_STATUS:
				// The picker returns the label as "content" and the key as "key"; only the key is
				// used on submit.
				txtDispatchStatus.setText(extras.getString("content"));
				txtDispatchStatus.setTag(extras.getString("key"));
				break;
			default:
				break;

			}
		}
	}

	/**
	 * View references for one inflated detail row.
	 */
	class EditHolder {
		private int id = -1;
		private TextView txtTitle;
		private TextView txtContent;
		private TextView txtIcon;
		private RelativeLayout layoutItem;
	}

	@Override
	public void activityFinish() {
		// Finishes with RESULT_OK and the launching intent.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	/**
	 * Cancelling the wait dialog does nothing, and a request already sent still posts its result.
	 */
	@Override
	public void waitDialogCanced() {

	}


}
