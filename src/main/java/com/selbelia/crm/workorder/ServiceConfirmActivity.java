/*
 * Displays one service work order for confirmation and sends the edited fields back through
 * NetResponseUtils. onCreate builds the screen for one of two builds chosen by
 * SanyCrmApplication.isInternal(). QueryThread then loads the record on a worker thread into data
 * and posts to mHandler, after which updateResultsInUi fills the views. Submitting also runs on
 * worker threads: the internal build calls UpdateHand alone, while the other build checks input
 * with notBlankVerify and then chains UpdateHand and, only when its save call returned 0,
 * ServiceCompleted. Both submit paths leave their outcome in EvSubrc, Message and submiterrorcode,
 * which commitResultsInUi reads to choose an error toast or a PromptDialog.
 */
package com.selbelia.crm.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BaiduMapBastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.ActivityStartUtils;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.CustomerCouponActivity;
import com.selbelia.crm.equipment.EquipmentInfoActivity;
import com.selbelia.crm.map.RoutePlanDemo;
import com.selbelia.crm.photo.PictureUploadActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 类功能简述：服务确认
 *
 */
public class ServiceConfirmActivity extends BaiduMapBastActivity implements View.OnClickListener,
		IWaitParent, View.OnTouchListener {
	/** 同步结果成功标记 */
	private final static String RETURN_SUCCESS = "S";
	/**
	 * Keys looked up in the output map that NetResponseUtils.saveCrmData fills; a Type equal to
	 * RETURN_SUCCESS marks a successful save.
	 */
	private final static String RETURN_MESSAGE = "Message";
	private final static String RETURN_TYPE = "Type";
	private Context context;
	private SanyCrmApplication app;
	private RadioButton btn_true;
	private RadioButton btn_false;
	/**
	 * Order record read by QueryThread on a worker thread; null when the read returned a non-zero
	 * code, empty when nothing came back.
	 */
	private Map<String, Object> data;
	private String objectId;
	/**
	 * Filled from data in updateResultsInUi, so it stays null until the query has succeeded;
	 * UpdateHand sends it as ObjectIdSrv.
	 */
	private String ObjectId_ord;
	/**
	 * Text for the PromptDialog shown by commitResultsInUi, set by UpdateHand, ServiceCompleted or
	 * the missing-GPS case in updateResultsInUi.
	 */
	private String Message;
	/**
	 * Type value from the last save, or null when the save call itself returned a non-zero code;
	 * commitResultsInUi branches on it.
	 */
	private String EvSubrc;
	private String guid;
	/**
	 * Return code of the last NetRequestUtils.readData call; updateResultsInUi shows it in the
	 * error toast.
	 */
	private int returntologin;
	/**
	 * Return code of the last saveCrmData call; ChangeStatusThread checks it to decide whether
	 * ServiceCompleted runs.
	 */
	private int submiterrorcode;
	private LinearLayout lxrdhlayout;
	private TextView txtMaintenanceReplacement;

	// 国际化新增控件
	private EditText sblxr, sblxrdh;// 设备联系人,联系人电话
	private EditText dqyxsj, dqyxfl;// 当前运行时间,当前运行分量
	private EditText dqxslc;// 当前运行里程
	private EditText sbczs, sbczsdh;// 设备操作手,操作手电话


	// 国内新增控件
	private TextView item_sbbm;// 设备编码
	private ImageButton btn_map;// 地图

	/**
	 * Two inflated layouts appended to infoLinearLayout; content_include holds most of the
	 * read-only order fields.
	 */
	private View content_include, content_reported_completion;
	private EditText sbdz, jjby, gzmsedit;// 设备地址
	private TextView gzms;
	private LinearLayout	sbdzlayout, sbczsdhlayout;
	private TextView sbzg,sbzgdh;
	private ImageView fwqr_btn_khmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		app = SanyCrmApplication.getInstance();
		setContentView(R.layout.activity_work_order_service_confirm);
		TextView goBack = (TextView) this.findViewById(R.id.backBtn);
		goBack.setOnTouchListener(this);
		TextView titleName = (TextView) this.findViewById(R.id.titleContent);
		titleName.setText(getString(R.string.fuwuqueren));
		// 服务内容
		gzms = (TextView) findViewById(R.id.gzms);
		gzmsedit = (EditText) findViewById(R.id.gzms_editText);
		LinearLayout infoLinearLayout = (LinearLayout) this.findViewById(R.id.infoLinearLayout);
		// Inflated with a null parent and attached by the following addView, so the layout gets
		// its parameters from infoLinearLayout.
		content_include = LayoutInflater.from(context).inflate(R.layout.item_work_order, null);
		infoLinearLayout.addView(content_include);
		content_reported_completion= LayoutInflater.from(context).inflate(R.layout.item_work_order_service_details, null);
		infoLinearLayout.addView(content_reported_completion);
		// Views inside the inflated layouts can be found through the activity's own findViewById
		// only because both layouts were added to infoLinearLayout just before.
		sblxrdh = (EditText) content_include.findViewById(R.id.item_lxrdh);
		sblxr = (EditText) this.findViewById(R.id.item_sblxr);
		txtMaintenanceReplacement = (TextView) this.findViewById(R.id.txtMaintenanceReplacement);
		LinearLayout jjbfLayout = (LinearLayout) findViewById(R.id.jjbf);
		jjby = (EditText) findViewById(R.id.jjbf_editText);
		LinearLayout sfgzLayout = (LinearLayout) findViewById(R.id.sfgz);
		btn_true = (RadioButton) findViewById(R.id.shi);
		btn_false = (RadioButton) findViewById(R.id.fou);
		sbdz = (EditText) findViewById(R.id.item_sbdz);
		sbdzlayout = (LinearLayout) findViewById(R.id.sbdzlayout);
		lxrdhlayout= (LinearLayout) findViewById(R.id.lxrdhlayout);
		sbczsdhlayout= (LinearLayout) findViewById(R.id.sbczsdhlayout);
		sbzg=(TextView) findViewById(R.id.sbzg);
		sbzgdh=(TextView) findViewById(R.id.sbzgdh);





		// Internal build: shows the map and customer icons and gives the contact and address
		// fields the read-only border background.
		if (SanyCrmApplication.isInternal()) {
			/** 此处为国内版 */
			content_include.findViewById(R.id.isInternal).setVisibility(View.VISIBLE);
			content_include.findViewById(R.id.isInternal2).setVisibility(View.VISIBLE);
			/** 按钮点击出现地图 */
			btn_map = (ImageButton) content_include.findViewById(R.id.btn_map);
			btn_map.setOnClickListener(this);
			/**客户信息图标********************/
			fwqr_btn_khmp = (ImageView) content_include.findViewById(R.id.fwqr_btn_khmp);
			fwqr_btn_khmp.setVisibility(View.VISIBLE);
			fwqr_btn_khmp.setOnClickListener(this);

			txtMaintenanceReplacement.setText(R.string.peijianshenqing);
			jjbfLayout.setVisibility(View.GONE);
			sblxr.setBackgroundResource(R.drawable.background_read_border);
			lxrdhlayout.setBackgroundResource(R.drawable.background_read_border);
			sbdzlayout.setBackgroundResource(R.drawable.background_read_border);
			sbczsdhlayout.setBackgroundResource(R.drawable.background_read_border);

			sblxrdh.setBackgroundResource(R.drawable.background_read_border);
			sbdz.setBackgroundResource(R.drawable.background_read_border);
		} else {
			/** 此处为国外办版 */
			content_include.findViewById(R.id.isInternation).setVisibility(View.GONE);
			content_include.findViewById(R.id.isInternation1).setVisibility(View.GONE);
			content_include.findViewById(R.id.isInternation2).setVisibility(View.VISIBLE);
			content_include.findViewById(R.id.isInternation3).setVisibility(View.VISIBLE);
			content_include.findViewById(R.id.isInternation4).setVisibility(View.VISIBLE);

			content_include.findViewById(R.id.gzms).setVisibility(View.GONE);

			txtMaintenanceReplacement.setText(R.string.weixiuhuanjian);
			gzms.setText(R.string.pgjs_fwnr);
			sfgzLayout.setVisibility(View.VISIBLE);
			btn_true.setOnClickListener(this);
			btn_false.setOnClickListener(this);
			titleName.setText(getString(R.string.daiwangong));
			dqxslc = (EditText) findViewById(R.id.item_dqyxlc);// 当前运行里程
			dqyxfl = (EditText) findViewById(R.id.item_dqyxfl);// 当前运行分量
			dqyxsj = (EditText) findViewById(R.id.item_dqyxsj);// 当前运行时间
			sbczs = (EditText) findViewById(R.id.item_sbczs);// 设备操作手
			sbczsdh = (EditText) findViewById(R.id.item_sbczsdh);// 操作手电话
			sbzg.setText(R.string.pgjs_sbzg);
			sbzgdh.setText(R.string.pgjs_sbzgdh);
		}

		// The starting Intent must carry extras, because getExtras() is dereferenced directly;
		// ObjectId and Guid identify the order to read.
		objectId = this.getIntent().getExtras().getString("ObjectId");
		guid = this.getIntent().getExtras().getString("Guid");
		item_sbbm = (TextView) findViewById(R.id.item_sbbm);
		item_sbbm.setOnClickListener(this);
		// The wait dialog opens before the query thread starts; updateResultsInUi ends by calling
		// the base implementation.
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();
	}

	/**
	 * Runs on the query thread. It requires data to hold Zzequipmentid, since toString is called
	 * on the value directly, and it asks for equipment GPS data only in the internal build.
	 */
	private void getGPSData() {
		String equipmentNo = data.get("Zzequipmentid").toString();
		if (SanyCrmApplication.isInternal()) {
			getEquipmentGpsData(equipmentNo);
		}
	}


	/**
	 * 查询线程
	 */
	class QueryThread implements Runnable {
		@Override
		public void run() {
			// These extras are passed to getData, but the read URI is built from the user,
			// language and version values held by app.
			String Language = getIntent().getExtras().getString("Langu");
			String currentUserId = getIntent().getExtras().getString("Userid");
			String versionType = getIntent().getExtras().getString("Version");
			data = getData(objectId, Language, currentUserId, versionType, guid);
			// The GPS lookup is skipped when the read failed or returned nothing, so gpsMap is not
			// filled in those cases.
			if (data != null && !data.isEmpty()) {
				getGPSData();
			}
			// Posting to mHandler hands control back to the UI thread once data and returntologin
			// have been set.
			mHandler.post(mUpdateResults);
		}
	}

	/**
	 * 执行修改工单信息
	 */
	public void UpdateHand() {
		// Saves the edited service text (gzmsedit) and solution (jjby) against both order numbers.
		// On a 0 return with Type S, Message becomes the confirmation string and the method stops;
		// otherwise the returned Message text is used. For a non-zero code, EvSubrc is cleared and
		// Message is left unchanged.
		Map<String, Object> inPamater = new HashMap<String, Object>();
		inPamater.put("Userid", app.getCurrentUserId()); // 用户标识
		inPamater.put("Version", app.getVersionType()); // 版本号
		inPamater.put("Langu", app.getLanguageType()); // 语言
		inPamater.put("ObjectIdSrv", ObjectId_ord); // 系统派发号
		inPamater.put("ObjectIdAct", objectId); // 初审报告号
		inPamater.put("BrokeDsc", gzmsedit.getText().toString());
		inPamater.put("Zzsolution", jjby.getText().toString());

		Map<String, Object> ooooooooooo = new HashMap<String, Object>();
		// saveCrmData fills ooooooooooo with the backend reply and returns a code: 0 means the
		// call went through, and 4 is logged as a data failure.
		int errCode = NetResponseUtils.saveCrmData(context, "SrvHeaderMaintainEntitySet", "ZGW_MOB_SANY_CRM_SRV.SrvHeaderMaintainEntity", inPamater, ooooooooooo);
		submiterrorcode =errCode;
		LogTool.e("ooooooooooo" + ooooooooooo);
		// A 0 code alone does not set success: for example, a reply of Type E with Message "x"
		// leaves EvSubrc as E and Message as "x", which leads to the failure form of the dialog.
		if (errCode == 0) {

			if (ooooooooooo.containsKey(RETURN_TYPE)) {
				EvSubrc = CommonUtils.To_String(ooooooooooo.get(RETURN_TYPE)); // 获取返回的Subrc
				if (RETURN_SUCCESS.equals(EvSubrc)) {
					Message= getString(R.string.serviceconfirm);
					return;
				}
			}
			if (ooooooooooo.containsKey(RETURN_MESSAGE)) {
				Message = CommonUtils.To_String(ooooooooooo.get(RETURN_MESSAGE));
			}
		} else if (4 == errCode) {
			LogTool.e("get data fail ");
			EvSubrc = null;
		} else {
			LogTool.e("userName or password is error! ");
			EvSubrc = null;
		}
	}

	/**
	 * 修改工单状态->已完工
	 */
	public void ServiceCompleted() {
		// Sends the status change for objectId. The other build also sends the running values, the
		// operator and contact fields, and a Y or N flag. It interprets the reply the same way as
		// UpdateHand, except that a success overrides any returned Message with the daiwangong
		// string.
		Map<String, Object> inPamater = new HashMap<String, Object>();
		inPamater.put("Userid", app.getCurrentUserId()); // 用户标识
		inPamater.put("Version", app.getVersionType()); // 版本号
		inPamater.put("Langu", app.getLanguageType()); // 语言
		inPamater.put("ObjectId", objectId); // 初审报告号
		inPamater.put("Status", "75");// 75已完工

		if (!SanyCrmApplication.isInternal()) {
			// This runs in the overseas build only, and the three running-value fields must hold
			// numbers by then, since new BigDecimal throws NumberFormatException on empty or
			// non-numeric text. The text is parsed as entered, so 0.1 stays 0.1.
			BigDecimal zzovunitdive = new BigDecimal(dqxslc.getText().toString().trim()); //当前运行里程
			BigDecimal zzovunitusage = new BigDecimal(dqyxfl.getText().toString().trim());//当前运行分量
			BigDecimal zzovunittime = new BigDecimal(dqyxsj.getText().toString().trim());//当前运行时间
			inPamater.put("Zzovunitdive", zzovunitdive);//当前运行里程
			inPamater.put("Zzovunittime", zzovunittime);//当前运行时间
			inPamater.put("Zzovunitusage", zzovunitusage); //当前运行分量
			inPamater.put("Zzeqoperator", CommonUtils.To_String(sbczs.getText())); //设备操作手
			inPamater.put("Zzoperatortel", CommonUtils.To_String(sbczsdh.getText())); //操作手电话
			inPamater.put("Zzeqplocation", CommonUtils.To_String(sbdz.getText()));//设备地点
			inPamater.put("Zzeqdirector", CommonUtils.To_String(sblxr.getText())); //设备联系人，修改内容
			inPamater.put("Zzdirectortel", CommonUtils.To_String(sblxrdh.getText()));//联系人电话，修改内容
			// The flag sent is Y or N, while updateResultsInUi reads X from the record to check
			// btn_true.
			if (btn_true.isChecked()) {
				inPamater.put("Zzfld000180", "Y");//是否更改工作
			} else {
				inPamater.put("Zzfld000180", "N");//是否更改工作
			}
		}
		LogTool.d("SrvOrderStatChangeEntitySet==="+inPamater.toString());
		Map<String, Object> result = new HashMap<String, Object>();
		int errCode = NetResponseUtils.saveCrmData(context, "SrvOrderStatChangeEntitySet", "ZGW_MOB_SANY_CRM_SRV.SrvOrderStatChangeEntity", inPamater, result);
		submiterrorcode = errCode;
		if (errCode == 0) {

			// When the reply has no Type key, EvSubrc keeps the value left by the UpdateHand call
			// that ran just before in ChangeStatusThread.
			if (result.containsKey(RETURN_TYPE)) {
				EvSubrc = CommonUtils.To_String(result.get(RETURN_TYPE)); // 获取返回的Subrc
			}
			if (result.containsKey(RETURN_MESSAGE)) { //获取返回的Maessage
				Message = CommonUtils.To_String(result.get(RETURN_MESSAGE));
			}
			if (RETURN_SUCCESS.equals(EvSubrc)) {
				Message = getString(R.string.daiwangong);
				LogTool.e("xxxxxxxxxx0000000");
			}
		} else if (4 == errCode) {
			LogTool.e("get data fail ");
			EvSubrc = null;
		} else {
			LogTool.e("userName or password is error! ");
			EvSubrc = null;
		}
	}

	private Map<String, Object> getData(String objectId,
			String language, String currentUserId, String versionType, String guid) {
		// The read filters on user, language and version from app, plus the objectId and guid
		// arguments.
		String uri = GetMethodUtils
				.createReadUri("SrvOrderDetailElementSet", Restrictions
						.readEq("Userid", app.getCurrentUserId()), Restrictions
						.readEq("Langu", app.getLanguageType()),
						Restrictions.readEq("Version", app.getVersionType()),
						Restrictions.readEq("ObjectId", objectId),
						Restrictions.readEq("Guid", guid));
		Map<String, Object> orderValue = new HashMap<String, Object>();
		if (!orderValue.isEmpty()) {
			orderValue.clear();
		}

		// readData fills orderValue and returns a code. Any non-zero code nulls the result, so
		// callers see null for failure and an empty map for no record.
		returntologin = NetRequestUtils.readData(context, uri, orderValue);
		if (returntologin != 0) {
			orderValue = null;
			if (4 == returntologin) {
				LogTool.e("get data fail ");
			} else {
				LogTool.e("userName or password is error! ");
			}
		}
		return orderValue;
	}

	@Override
	public void updateResultsInUi() {
		// A -2 read code calls AfterOnlineClose; data is null in that case too, so the
		// code-bearing error toast also appears, showing -2.
		if (-2 == returntologin) {// 未登录，终端退出
			CommonUtils.AfterOnlineClose(context);
		}
		// Example: a code of 4 gives the plain request-error toast, while a code of 7 appends the
		// error-code label and 7.
		if (data == null) {
			if (4 == returntologin) {
				ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
			} else {
				ToastTool
						.showShortBigToast(
								context,
								getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima)
										+ returntologin);
			}

		} else if (data.isEmpty()) {
			ToastTool.showShortBigToast(context, R.string.hint_not_record);
		} else {
			// Must be set before any submit, because UpdateHand and the photo and parts screens
			// read it.
			ObjectId_ord = CommonUtils.To_String(data.get("ObjectId_ord")); // 订单号
			if (SanyCrmApplication.isInternal()) {//国内版 百度地图
				try {
					// gpsMap and the equip* fields come from the base class. A missing map or a
					// deviceNo of -1 falls back to getMapLocation and sets the no-equipment
					// message.
					if (gpsMap == null || "-1".equals(CommonUtils.To_String(gpsMap.get("deviceNo")))) {
						getMapLocation();
						Message = getString(R.string.pgjs_no_equipment);
					}else{
						equipLongitude = CommonUtils.To_String(gpsMap.get("longitude"));
						equipLatitude = CommonUtils.To_String(gpsMap.get("latitude"));
						equipAddrStr = CommonUtils.To_String(gpsMap.get("location"));
						// The distance is computed only when both coordinates are non-empty
						// strings.
						if(!"".equals(equipLongitude)&&!"".equals(equipLatitude)){
							getDistance();
						}
					}
				} catch (Exception e) {
					// Any exception while reading the GPS values also falls back to
					// getMapLocation, with its own failure only printed.
					try {
						getMapLocation();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}
			/* 初始化EditText */
			gzmsedit.setText(CommonUtils.To_String(data.get("BrokeDscMemo"))); // 故障描述
			jjby.setText(CommonUtils.To_String(data.get("Zzsolution"))); // 解决办法
			if (SanyCrmApplication.isInternal()) {
				// The map button is hidden, but keeps its space, when no equipment address was
				// found, because onClick needs coordinates to open the route screen.
				if (CommonUtils.isEmpty(equipAddrStr)) {
					btn_map.setVisibility(View.INVISIBLE);
				}else{
					btn_map.setVisibility(View.VISIBLE);
				}
				((TextView) content_include.findViewById(R.id.item_yqddsj)).setText(CommonUtils.To_Time_Minture(CommonUtils.To_String(data.get("Requesttime")))); // 要求到达时间
			} else {
				dqxslc.setText(CommonUtils.To_String(data.get("Zzovunitdive"))); // 当前运行里程
				dqyxsj.setText(CommonUtils.To_String(data.get("Zzovunittime"))); // 当前运行时间
				dqyxfl.setText(CommonUtils.To_String(data.get("Zzovunitusage"))); // 当前运行分量
				sbczs.setText(CommonUtils.To_String(data.get("Zzeqoperator"))); // 设备操作手
				sbczsdh.setText(CommonUtils.To_String(data.get("Zzoperatortel"))); // 操作手电话
				((TextView) content_include.findViewById(R.id.item_yxj)).setText(CommonUtils.To_String(data.get("Priority")));//优先级
				((TextView) content_include.findViewById(R.id.item_ccrq)).setText(CommonUtils.ChangeDateYYYY_MM_DD(data.get("Zzexdate"))); // 出厂日期
				((TextView) content_include.findViewById(R.id.item_kjrq)).setText(CommonUtils.ChangeDateYYYY_MM_DD(data.get("Zzoperatedate"))); // 开箱日期
				// In the other build, the address shown comes from the order's Location field
				// instead of GPS data.
				equipAddrStr = CommonUtils.To_String(data.get("Location")); //设备地址
				/**是否需要更换工作默认不需要更换*/
				if (CommonUtils.To_String(data.get("Zzfld000180")).equals("X")) {
					btn_true.setChecked(true);
					jjby.setEnabled(true);
					jjby.setBackgroundResource(R.drawable.table_cell_selector);
				} else {
					btn_false.setChecked(true);
					jjby.setEnabled(false);
					jjby.setBackgroundResource(R.drawable.background_read_border);
				}
			}

			((TextView) content_include.findViewById(R.id.item_kehuming)).setText(CommonUtils.To_String(data.get("BpDsc"))); // 客户名称
			((TextView) content_include.findViewById(R.id.item_fwddbh_title)).setText(R.string.fuwudingdanhao);
			((TextView) content_include.findViewById(R.id.item_fwddbh)).setText(CommonUtils.To_String(data.get("ObjectId_ord"))); // 服务订单编号
			((TextView) content_include.findViewById(R.id.item_ywlx)).setText(CommonUtils.To_String(data.get("ProcessTypeDesc"))); // 业务类型
			((TextView) content_include.findViewById(R.id.item_ms)).setText(CommonUtils.To_String(data.get("BrokeDsc"))); // 描述作业内容
			((TextView) content_include.findViewById(R.id.item_failuredescription)).setText(CommonUtils.To_String(data.get("BrokeDscMemo"))); // 描述作业内容
			((TextView) content_include.findViewById(R.id.item_sbbm)).setText(CommonUtils.To_String(data.get("Zzequipmentid"))); // 设备编码
			((TextView) content_include.findViewById(R.id.item_sbms)).setText(CommonUtils.To_String(data.get("EquipmentDsc"))); // 设备描述
			// equipAddrStr was set by the branch above, either from GPS data or from Location.
			sbdz.setText(CommonUtils.To_String(equipAddrStr)); // 设备地址
			((TextView) content_include.findViewById(R.id.item_sbms)).setText(CommonUtils.To_String(data.get("EquipmentDsc"))); // 设备描述
			((TextView) content_include.findViewById(R.id.item_zbzc)).setText(CommonUtils.To_String(data.get("Zzfld0000ey")));
			((TextView) content_include.findViewById(R.id.item_zbzt)).setText(CommonUtils.To_String(data.get("ZzqualassurstaDesc")));
			((TextView) content_include.findViewById(R.id.item_jjrq)).setText(CommonUtils.ChangeDateYYYY_MM_DD(data.get("Zzdeliverdate")));
			((TextView) content_include.findViewById(R.id.item_ljyxlc)).setText(CommonUtils.To_String(data.get("Zztotaldrive")));
			((TextView) content_include.findViewById(R.id.item_ljyxsj)).setText(CommonUtils.To_String(data.get("Zztotalusagetim")));
			((TextView) content_include.findViewById(R.id.item_ljyxfl)).setText(CommonUtils.To_String(data.get("Zztotalusage")));

			sblxr.setText(CommonUtils.To_String(data.get("Zzeqconnector"))); // 设备联系人
			sblxrdh.setText(CommonUtils.To_String(data.get("Zzconnectortel"))); // 联系人电话

			// Click listeners are attached only after a record loaded, so submit and the related
			// screens stay inactive after a failed or empty read.
			if((ImageView) findViewById(R.id.telImage)!=null)
				((ImageView) findViewById(R.id.telImage)).setOnClickListener(this);// 电话按钮

			((Button) findViewById(R.id.scxxqr_tj_btn)).setOnClickListener(this);
			((Button) findViewById(R.id.addImageBtn))
					.setOnClickListener(this);
			((LinearLayout)findViewById(R.id.layoutMateriel)).setOnClickListener(this);
			((LinearLayout)findViewById(R.id.layoutMaintenanceReplacement)).setOnClickListener(this);
		}
		// Runs last, after the views are filled or the error toast has been shown.
		super.updateResultsInUi();
	}


	@Override
	public void onClick(View v) {
		// Shared by several cases; the photo and parts cases replace it with a new Intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.item_sbbm:
			String equipmentCode = CommonUtils.To_String(item_sbbm.getText());// 设备编码
			// An empty equipment code opens nothing.
			if (!equipmentCode.equals("")) {
				intent.setClass(ServiceConfirmActivity.this,
						EquipmentInfoActivity.class);
				intent.putExtra("ProductId", equipmentCode);
				startActivity(intent);
			}
			break;
		case R.id.shi:
			jjby.setEnabled(true);
			jjby.setBackgroundResource(R.drawable.table_cell_selector);
			break;
		case R.id.fou:
			jjby.setEnabled(false);
			jjby.setBackgroundResource(R.drawable.background_read_border);
			break;
		case R.id.btn_map:// 打开百度地图
			Intent map_intent = new Intent();
			// The route screen needs both coordinates; without them a toast appears and the method
			// returns before break.
			if(!"".equals(CommonUtils.To_String(equipLatitude))&&!"".equals(CommonUtils.To_String(equipLongitude))){
				map_intent.setClass(this, RoutePlanDemo.class);
				map_intent.putExtra("latitude", equipLatitude);
				map_intent.putExtra("longitude", equipLongitude);
				startActivity(map_intent);
			}else{
				ToastTool.showLongBigToast(context, R.string.hint_no_equipment_address);
				return;
			}

			break;
		case R.id.fwqr_btn_khmp:// 点击跳转至客户信息
			// data is null after a failed read, so the customer screen cannot open.
			if (data == null) {
				break;
			}
			intent.putExtra("bpNumber", CommonUtils.To_String(data.get("BpId")));
			intent.setClass(context, CustomerCouponActivity.class);
			startActivity(intent);
			break;
		case R.id.telImage:// 点击打电话
			ActivityStartUtils.callPhone(this,
					CommonUtils.To_String(sblxrdh.getText()).trim());
			break;

		case R.id.scxxqr_tj_btn:// 提交
			// Only the other build validates first; the internal build shows the wait dialog and
			// saves at once through UploadThread.
			if (!SanyCrmApplication.isInternal()) {
				notBlankVerify();
			} else {
				WaitTool.showDialog(context, null, this);
				new Thread(new UploadThread()).start();
			}
			break;
		case R.id.addImageBtn :
			/** 增加拍照功能 */
			intent = new Intent();
			intent.setClass(context,PictureUploadActivity.class);
		// FIXME 此处变量没有使用静态变量
			if("".equals(app.getVersionType())) {
				intent.putExtra("objectId", objectId);
				intent.putExtra("ObjectId_ord", ObjectId_ord);
			}else{
				intent.putExtra("objectId", ObjectId_ord);
			}
		// FIXME 此处变量写死 没有使用静态变量 需要修改
			intent.putExtra("from","workorder");
			startActivity(intent);
			break;
		case R.id.layoutMateriel :
			intent = new Intent();
			intent.setClass(context,MaintenanceReplacementActivity.class);
			// Reads data directly, which is safe to reach only because this listener is attached
			// after a non-empty record loaded.
			intent.putExtra("CutName", CommonUtils.To_String(data.get("BpId")));
			intent.putExtra("CutNameDesc", CommonUtils.To_String(data.get("BpDsc")));
			intent.putExtra("deviceID", CommonUtils.To_String(data.get("Zzequipmentid")));
			intent.putExtra("billID", objectId);
			intent.putExtra("serviceID", ObjectId_ord);
			intent.putExtra("activityFlag", "Materiel");
			intent.putExtra("Currency",CommonUtils.To_String(data.get("Currency")));
			intent.putExtra("Zzbrokdescript", CommonUtils.To_String(data.get("Zzbrokdescript")));

			Bundle bundle = new Bundle();
			bundle.putString("ObjectId", "");
			bundle.putString("Status", "");
			bundle.putString("ProcessType", "");
			bundle.putString("activityFlag", "create");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.layoutMaintenanceReplacement :
			intent = new Intent();
			intent.setClass(context,MaintenanceReplacementActivity.class);
			// Same extras as the parts case, with a different activityFlag value, plus the same
			// bundle of empty ObjectId, Status and ProcessType.
			intent.putExtra("CutName", CommonUtils.To_String(data.get("BpId")));
			intent.putExtra("CutNameDesc", CommonUtils.To_String(data.get("BpDsc")));
			intent.putExtra("deviceID", CommonUtils.To_String(data.get("Zzequipmentid")));
			intent.putExtra("Currency",CommonUtils.To_String(data.get("Currency")));
			intent.putExtra("Zzbrokdescript", CommonUtils.To_String(data.get("Zzbrokdescript")));
			intent.putExtra("billID", objectId);
			intent.putExtra("serviceID", ObjectId_ord);
			intent.putExtra("activityFlag", "MaintenanceReplacement");

			Bundle bundle1 = new Bundle();
			bundle1.putString("activityFlag", "create");
			bundle1.putString("ObjectId", "");
			bundle1.putString("Status", "");
			bundle1.putString("ProcessType", "");

			intent.putExtras(bundle1);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void commitResultsInUi() {
		super.commitResultsInUi();
		try {
			// A null EvSubrc means saveCrmData returned a non-zero code, so the error toast shows
			// submiterrorcode in the same way as the read error.
			if (EvSubrc == null) {
				if (4 == submiterrorcode) {
					ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
				} else {
					ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu) +
								getString(R.string.cuowodaima)
								+ submiterrorcode);
				}
			} else {
				// The dialog text is Message in both cases; only the last constructor argument
				// differs between success and failure.
				if (EvSubrc.equals(RETURN_SUCCESS)) {
					new PromptDialog(context, getString(R.string.tishi), Message, this, true).show();
				}else{
					new PromptDialog(context, getString(R.string.tishi), Message, this, false).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Internal submit: one save, then the result is posted for commitResultsInUi.
	 */
	class UploadThread implements Runnable {

		@Override
		public void run() {
			UpdateHand();
			mHandler.post(mCommitResults);
		}
	}

	// 提交完工状态线程
	class QueryThread3 implements Runnable {
		@Override
		public void run() {
			// Runs on its own thread, started from ChangeStatusThread, and posts the commit result
			// itself.
			ServiceCompleted();
			mHandler.post(mCommitResults);
		}
	}

	// 修改工单后提交完工状态
	class ChangeStatusThread implements Runnable {
		/**
		 * The status change starts only after UpdateHand's call returned 0, whatever Type the
		 * reply held. Otherwise the failed save result is posted straight away.
		 */
		public void run() {
			UpdateHand();
			// 修改成功后提交完工状态
			if (submiterrorcode == 0) {
				new Thread(new QueryThread3()).start();
			}else{
				mHandler.post(mCommitResults);
			}
		}

	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		// Any touch event on the back text, including the first press, closes the screen.
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed for the view's own handling.
		return false;
	}

	/**
	 * 等待对话框取消回调
	 */
	@Override
	public void waitDialogCanced() {
	}

	/**
	 * 提交前空值校验
	 */
	private void notBlankVerify() {
		// Service text must be non-empty, and when btn_true is checked the solution text must be
		// too; each failure shows a toast and returns without a submit.
		if ("".equals(CommonUtils.To_String(gzmsedit.getText()))) {
			ToastTool.showLongBigToast(context, R.string.hint_fwnr_null);
			return;
		} else if (btn_true.isChecked()
				&& (CommonUtils.To_String(jjby.getText()).equals("") || CommonUtils.To_String(jjby.getText()).isEmpty())) {
			ToastTool.showLongBigToast(context, R.string.hint_gzjjbf_null);
			return;
		}
		// Both checks passed, so the save and status-change chain starts behind the wait dialog.
		WaitTool.showDialog(context, null, this);
		new Thread(new ChangeStatusThread()).start();
	}
}
