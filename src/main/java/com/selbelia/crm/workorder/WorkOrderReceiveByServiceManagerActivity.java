package com.selbelia.crm.workorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BaiduMapBastActivity;
import com.selbelia.crm.common.RefuseActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.CustomerCouponActivity;
import com.selbelia.crm.equipment.EquipmentInfoActivity;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.map.RoutePlanDemo;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务经理接收
 */
public class WorkOrderReceiveByServiceManagerActivity extends BaiduMapBastActivity implements View.OnClickListener,
		View.OnTouchListener, IWaitParent {
	private Bundle intentExtras;
	private ImageView fwqr_btn_khmp;// 客户优惠
	/** 公共部分 **/
	private Context context;
	private SanyCrmApplication app;
	private SanyService service;
	private TextView titleContent;
	private Button refuseBtn;
	private ImageButton btn_map;
	private View content_include;
	private String objectId, objectId_ord;
	private String engineerId;// 服务工程师
	private EditText sblxrdh, sbdz, sblxr, dqxslc, dqyxfl, dqyxsj, sbczsdh,
			sbczs;
	private TextView item_sbbm,sbzg,sbzgdh;
	private int returntologin = 0, submiterrorcode;
	private String Message;
	private String EvSubrc = "";
	private static final String RETURN_MESSAGE = "MESSAGE";

	private int returnFlag;
	private String ErrorMessage = "";
	private LinearLayout sbdzlayout, lxrdhlayout, sbczsdhlayout;

	private String supplementreason = ""; // 补充说明
	private String pointkey;

	private Map<String, Object> data = new HashMap<String, Object>();
	private String strReason;// 拒绝原因
	private static final int NUM_REASSIGN = 1001;// 改派服务工程师
	private static final int NUM_REFUSE = 1002;// 拒绝接收
	private String ProcessType="";

	private void initView() {
		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnTouchListener(this);
		titleContent = (TextView) findViewById(R.id.titleContent);
		titleContent.setText(R.string.paigongjieshou);

		refuseBtn = (Button) findViewById(R.id.btnReassign);
		refuseBtn.setText(R.string.fuwugaipai);

		LinearLayout pg_content = (LinearLayout) findViewById(R.id.pg_content);
		content_include = LayoutInflater.from(context).inflate(
				R.layout.item_work_order, null);
		pg_content.addView(content_include);
		sblxrdh = (EditText) content_include.findViewById(R.id.item_lxrdh);

		sbdzlayout = ((LinearLayout) this.findViewById(R.id.sbdzlayout));
		lxrdhlayout = (LinearLayout) this.findViewById(R.id.lxrdhlayout);
		sbczsdhlayout = ((LinearLayout) this.findViewById(R.id.sbczsdhlayout));

		sbdz = (EditText) this.findViewById(R.id.item_sbdz);
		sblxr = (EditText) this.findViewById(R.id.item_sblxr);

		sblxr.setEnabled(false);
		sblxrdh.setEnabled(false);
		sblxr.setFocusable(false);
		sblxrdh.setFocusable(false);
		sbdz.setEnabled(false);
		sbdz.setFocusable(false);
		sblxr.setBackgroundResource(R.drawable.background_read_border);
		lxrdhlayout.setBackgroundResource(R.drawable.background_read_border);
		sbdzlayout.setBackgroundResource(R.drawable.background_read_border);
		sbczsdhlayout
				.setBackgroundResource(R.drawable.background_read_border);
		sblxrdh.setBackgroundResource(R.drawable.background_read_border);
		sbdz.setBackgroundResource(R.drawable.background_read_border);
		sbzg = (TextView) this.findViewById(R.id.sbzg);
		sbzgdh = (TextView) this.findViewById(R.id.sbzgdh);
		if (SanyCrmApplication.isInternal()) {
			content_include.findViewById(R.id.isInternal).setVisibility(
					View.VISIBLE);
			content_include.findViewById(R.id.isInternal2).setVisibility(
					View.VISIBLE);
			btn_map = (ImageButton) content_include.findViewById(R.id.btn_map);
			btn_map.setOnClickListener(this);
			fwqr_btn_khmp = (ImageView) content_include
					.findViewById(R.id.fwqr_btn_khmp);
			fwqr_btn_khmp.setVisibility(View.GONE);
			fwqr_btn_khmp.setOnClickListener(this);
			if (CommonUtils.isServiceManager(context)) {
				if ("MANH".equals(intentExtras.getString("Status"))) {
					((Button) findViewById(R.id.btnRefuse))
							.setVisibility(View.GONE);
					((Button) findViewById(R.id.btnReceive))
							.setVisibility(View.VISIBLE);
					((Button) findViewById(R.id.btnReassign))
							.setVisibility(View.VISIBLE);

				} else if ("ENGH".equals(intentExtras.getString("Status"))) {
					((Button) findViewById(R.id.btnRefuse))
							.setVisibility(View.VISIBLE);
					((Button) findViewById(R.id.btnReceive))
							.setVisibility(View.VISIBLE);
					((Button) findViewById(R.id.btnReassign))
							.setVisibility(View.GONE);
				} else {
					((Button) findViewById(R.id.btnRefuse))
							.setVisibility(View.GONE);
					((Button) findViewById(R.id.btnReceive))
							.setVisibility(View.VISIBLE);
					((Button) findViewById(R.id.btnReassign))
							.setVisibility(View.VISIBLE);
				}
			} else if (CommonUtils.isServiceAssistant(context)) {
				((Button) findViewById(R.id.btnRefuse))
						.setVisibility(View.GONE);
				((Button) findViewById(R.id.btnReceive))
						.setVisibility(View.GONE);
			}
		} else {
			content_include.findViewById(R.id.isInternation).setVisibility(
					View.GONE);
			content_include.findViewById(R.id.isInternation1).setVisibility(
					View.GONE);
			content_include.findViewById(R.id.isInternation2).setVisibility(
					View.VISIBLE);
			content_include.findViewById(R.id.isInternation3).setVisibility(
					View.VISIBLE);
			content_include.findViewById(R.id.isInternation4).setVisibility(
					View.VISIBLE);
			content_include.findViewById(R.id.gzms).setVisibility(View.GONE);
			dqxslc = (EditText) this.findViewById(R.id.item_dqyxlc);
			dqyxfl = (EditText) this.findViewById(R.id.item_dqyxfl);
			dqyxsj = (EditText) this.findViewById(R.id.item_dqyxsj);
			sbczs = (EditText) this.findViewById(R.id.item_sbczs);
			sbczsdh = (EditText) this.findViewById(R.id.item_sbczsdh);

			dqxslc.setBackgroundResource(R.drawable.background_read_border);
			dqyxfl.setBackgroundResource(R.drawable.background_read_border);
			dqyxsj.setBackgroundResource(R.drawable.background_read_border);
			sbczs.setBackgroundResource(R.drawable.background_read_border);
			sbczsdh.setBackgroundResource(R.drawable.background_read_border);

			dqxslc.setEnabled(false);
			dqyxfl.setEnabled(false);
			dqyxsj.setEnabled(false);
			sbczs.setEnabled(false);
			sbczsdh.setEnabled(false);
			dqxslc.setFocusable(false);
			dqyxfl.setFocusable(false);
			dqyxsj.setFocusable(false);
			sbczs.setFocusable(false);
			sbczsdh.setFocusable(false);
			sbzg.setText(R.string.pgjs_sbzg);
			sbzgdh.setText(R.string.pgjs_sbzgdh);
		}
		item_sbbm = (TextView) this.findViewById(R.id.item_sbbm);
		item_sbbm.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		app = SanyCrmApplication.getInstance();
		intentExtras = getIntent().getExtras();
		setContentView(R.layout.activity_work_order_receive_fwjl);
		ProcessType=getIntent().getExtras().getString("ProcessType");
		// 获取服务订单号
		returnFlag = -1;
		objectId = getIntent().getExtras().getString("ObjectId");
		service = new SanyService();
		initView();
		WaitTool.showDialog(context, null, this);
		searchData1();

	}

	/**
	 * 查询数据 调用接口ZFM_R_MOB_SRV_ORDER_DETAIL
	 */
	private void searchData1() {
		String Guid = getIntent().getExtras().getString("Guid");
		String URL_PREFIX = "ZFM_R_MOB_SRV_ORDER_DETAIL";
		Map<String, Object> rfcMap = new HashMap<String, Object>();
		Map<String, Object> IS_SEARCH = new HashMap<String, Object>();
		IS_SEARCH.put("USERID", SanyCrmApplication.getInstance()
				.getCurrentUserId());
		IS_SEARCH.put("VERSION", SanyCrmApplication.getInstance()
				.getVersionType());
		IS_SEARCH.put("LANGU", SanyCrmApplication.getInstance()
				.getLanguageType());
		IS_SEARCH.put("OBJECT_ID", objectId);
		IS_SEARCH.put("GUID", Guid == null ? "" : Guid);
		rfcMap.put("IS_SEARCH", IS_SEARCH);
		Gson gson = new Gson();
		String rfcData = gson.toJson(rfcMap);
		service.getRfcData(context, URL_PREFIX, rfcData, 0, 0,
				new RfcDataListener() {

					@Override
					public void onSuccess(String result) {
						if (null != result) {
							try {
								Map<String, Object> map = CommonUtils
										.json2Map(result);
								Map<String, Object> mp = (Map<String, Object>) map
										.get("ES_DETAIL");
								if (null != mp) {
									data = RfcDataUtil.getNewMap(mp);
									if (data.size() > 0) {
										getGPSData();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							returnFlag = 0;
							mHandler.post(mUpdateResults);
						}
					}

					@Override
					public void onFail(String error) {
						ErrorMessage=error;
						returnFlag=4;
						mHandler.post(mUpdateResults);
					}
				});
	}

	/**
	 * 获取GPS定位的数据
	 */
	private void getGPSData() {
		String ZZEQUIPMENTID = data.get("Zzequipmentid").toString();
		if (SanyCrmApplication.isInternal()) {
			 getEquipmentGpsData(ZZEQUIPMENTID);
		}
	}

	/**
	 * 更新数据到UI列表
	 */
	@Override
	public void updateResultsInUi() {
		if (returnFlag == 0) {
			if(data.isEmpty()){
				ToastTool
				.showShortBigToast(context, R.string.hint_not_record);
			}else{
			if (SanyCrmApplication.isInternal()) {
				try {
					if (null != gpsMap
							&& !"-1".equals(CommonUtils.To_String(gpsMap
									.get("deviceNo")))) {

						equipLongitude = CommonUtils.To_String(gpsMap
								.get("longitude"));
						equipLatitude = CommonUtils.To_String(gpsMap
								.get("latitude"));
						equipAddrStr = CommonUtils.To_String(gpsMap
								.get("location"));
						if (!"".equals(equipLongitude)
								&& !"".equals(equipLatitude)) {
							getDistance();
						}
						if ("".equals(longitude)) {
							getMapLocation();
						}
					} else {
						getMapLocation();
						ToastTool.showLongBigToast(context,
								getString(R.string.pgjs_no_equipment));
					}
				} catch (Exception e) {
					try {
						getMapLocation();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			} else {
				Location location = getLocation();
				if (location != null) {
					longitude = CommonUtils.To_String(location.getLongitude());
					latitude = CommonUtils.To_String(location.getLatitude());
				}
			}
			LogTool.e("xxxxxxxoooooo" + data);
			if (SanyCrmApplication.isInternal()) {
				if (CommonUtils.isEmpty(equipAddrStr)) {
					btn_map.setVisibility(View.INVISIBLE);
				} else {
					btn_map.setVisibility(View.VISIBLE);
				}
				((TextView) content_include.findViewById(R.id.item_yqddsj))
						.setText(CommonUtils.To_Time_Minture(CommonUtils
								.To_String(data.get("Requesttime"))));
			} else {

				((TextView) content_include.findViewById(R.id.item_dqyxlc))
						.setText(CommonUtils.To_String(data
								.get("Zzovunitdive")));
				((TextView) content_include.findViewById(R.id.item_dqyxsj))
						.setText(CommonUtils.To_String(data
								.get("Zzovunittime")));
				((TextView) content_include.findViewById(R.id.item_dqyxfl))
						.setText(CommonUtils.To_String(data
								.get("Zzovunitusage")));
				((TextView) content_include.findViewById(R.id.item_sbczs))
						.setText(CommonUtils.To_String(data
								.get("Zzeqoperator")));
				((TextView) content_include.findViewById(R.id.item_sbczsdh))
						.setText(CommonUtils.To_String(data
								.get("Zzoperatortel")));
				((TextView) content_include.findViewById(R.id.item_yxj))
						.setText(CommonUtils.To_String(data.get("Priority")));
				((TextView) content_include.findViewById(R.id.item_ccrq))
				.setText(CommonUtils.ChangeDateYYYY_MM_DD(data.get("Zzexdate")));//出厂日期
				((TextView) content_include.findViewById(R.id.item_kjrq))
				.setText(CommonUtils.ChangeDateYYYY_MM_DD(data.get("Zzoperatedate"))); //开机日期
					equipAddrStr = CommonUtils.To_String(data.get("Location"));

			}
			((TextView) content_include.findViewById(R.id.item_kehuming))
					.setText(CommonUtils.To_String(data.get("BpDsc")));
			((TextView) content_include.findViewById(R.id.item_fwddbh))
					.setText(CommonUtils.To_String(data.get("ObjectId")));
			((TextView) content_include.findViewById(R.id.item_fwddcjsj))
					.setText(CommonUtils.To_Time_Minture(CommonUtils
							.To_String(data.get("Attribute4"))));// 创建日期
			((TextView) content_include.findViewById(R.id.item_ywlx))
					.setText(CommonUtils.To_String(data.get("ProcessTypeDesc")));// 业务类型
			((TextView) content_include.findViewById(R.id.item_ms))
					.setText(CommonUtils.To_String(data.get("BrokeDsc")));// 故障描述
			((TextView) content_include.findViewById(R.id.item_failuredescription))
					.setText(CommonUtils.To_String(data.get("BrokeDscMemo")));// 故障现象
			((TextView) content_include.findViewById(R.id.item_sbbm))
					.setText(CommonUtils.To_String(data.get("Zzequipmentid")));// 设备编码（产品编号）
			((TextView) content_include.findViewById(R.id.item_sbms))
					.setText(CommonUtils.To_String(data.get("EquipmentDsc")));// 设备描述
			sbdz.setText(CommonUtils.To_String(equipAddrStr));
			((TextView) content_include.findViewById(R.id.item_sbms))
					.setText(CommonUtils.To_String(data.get("EquipmentDsc")));
			((TextView) content_include.findViewById(R.id.item_zbzc))
					.setText(CommonUtils.To_String(data.get("Zzfld0000ey"))); // 质保政策
			((TextView) content_include.findViewById(R.id.item_zbzt))
					.setText(CommonUtils.To_String(data.get("ZzqualassurstaDesc"))); // 质保状态
			if (CommonUtils.To_String(data.get("Zzdeliverdate")).length() > 10) {
				((TextView) content_include.findViewById(R.id.item_jjrq))
						.setText(CommonUtils.To_String(
								data.get("Zzdeliverdate")).substring(0, 10));// 交机日期
			} else {
				((TextView) content_include.findViewById(R.id.item_jjrq))
						.setText(CommonUtils.To_String(data.get("Zzdeliverdate")));// 交机日期
			}
			((TextView) content_include.findViewById(R.id.item_ljyxlc))
					.setText(CommonUtils
							.To_String(data.get("Zztotaldrive")));
			((TextView) content_include.findViewById(R.id.item_ljyxsj))
					.setText(CommonUtils.To_String(data
							.get("Zztotalusagetim")));
			((TextView) content_include.findViewById(R.id.item_ljyxfl))
					.setText(CommonUtils.To_String(data
							.get("Zztotalusage")));
			if (("ZV04").equals(ProcessType)) {
				sblxr.setText(CommonUtils
						.To_String(data.get("ZzSrvPer")));
				sblxrdh.setText(CommonUtils.To_String(data
						.get("ZzPertel")));
				sbzg.setText(R.string.fuwubaoqingren);
				sbzgdh.setText(R.string.fuwubaoqingrendianhua);
			}else{
				sblxr.setText(CommonUtils
						.To_String(data.get("Zzeqconnector")));
				sblxrdh.setText(CommonUtils.To_String(data
						.get("Zzconnectortel")));
			}
			String ActLocation=CommonUtils.To_String(data.get("ActLocation"));
			if(!"".equals(ActLocation)){
				content_include.findViewById(R.id.item_jjyy_layout).setVisibility(View.VISIBLE);
				((TextView) content_include.findViewById(R.id.item_jjyy)).setText(ActLocation);
			}
			((ImageView) findViewById(R.id.telImage)).setOnClickListener(this);
			((Button) findViewById(R.id.btnReassign)).setOnClickListener(this);
			((Button) findViewById(R.id.btnRefuse)).setOnClickListener(this);
			((Button) findViewById(R.id.btnReceive)).setOnClickListener(this);
		}
		}else if (returnFlag ==4) {
			ToastTool.showShortBigToast(context, ErrorMessage);

		}
	}

	public void BtnClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case NUM_REASSIGN:
			if (null != data) {
				Bundle bd = data.getExtras();
				engineerId = bd.getString("code");
				supplementreason = bd.getString("reason");
				pointkey = bd.getString("pointkey");
				WaitTool.showDialog(context, null, this);
				GpFunc();
			}
			break;
		case NUM_REFUSE:
			if (resultCode != RESULT_OK) {
				break;
			}
			try {
				strReason = data.getExtras().getString("reason");
			} catch (Exception e) {
				strReason = "";
				e.printStackTrace();
			}
			WaitTool.showDialog(context, null, this);
			RejectFunc();
			break;
		default:
			break;
		}
	}

	/**
	 * 拒绝接收 调用ZFM_R_MOB_SRVORDER_STAT_CHANGE
	 */
	private void RejectFunc() {
		String URL_PREFIX = "ZFM_R_MOB_SRVORDER_STAT_CHANGE";
		Map<String, Object> rfcMap = new HashMap<String, Object>();
		Map<String, Object> IS_HEADER = new HashMap<String, Object>();
		IS_HEADER
				.put("USERID", SanyCrmApplication.getInstance()
						.getCurrentUserId());
		IS_HEADER.put("VERSION", SanyCrmApplication.getInstance()
				.getVersionType());
		IS_HEADER.put("LANGU", SanyCrmApplication.getInstance()
				.getLanguageType());
		IS_HEADER.put("OBJECT_ID", objectId);
		IS_HEADER.put("STATUS", "50");
		IS_HEADER.put("REJECT_REASON", strReason);

		rfcMap.put("IV_INPUT", IS_HEADER);
		Gson gson = new Gson();
		String rfcData = gson.toJson(rfcMap);
		service.getRfcData(context, URL_PREFIX, rfcData, 0, 0,
				new RfcDataListener() {

					@Override
					public void onSuccess(String result) {
						if (null != result) {
							try {
								Map<String, Object> map = CommonUtils
										.json2Map(result);
								Map<String, Object> mp = (Map<String, Object>) map
										.get("ES_RETURN");
								if (null != mp) {
									EvSubrc = CommonUtils.To_String(mp
											.get("TYPE"));
									if ("S".equals(EvSubrc)) {
										Message = getString(R.string.hint_record_update_success);
									} else {
										Message = CommonUtils.To_String(mp
												.get(RETURN_MESSAGE));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							returnFlag = 0;
							mHandler.post(mCommitResults);
						}
					}

					@Override
					public void onFail(String error) {
						ErrorMessage=error;
						returnFlag=4;
						mHandler.post(mCommitResults);
					}
				});
	}

	/**
	 * 改派功能 调用ZFM_R_MOB_SRV_HEADER_MAINTAIN
	 */
	private void GpFunc() {
		String URL_PREFIX = "ZFM_R_MOB_SRV_HEADER_MAINTAIN";
		Map<String, Object> rfcMap = new HashMap<String, Object>();
		Map<String, Object> IS_HEADER = new HashMap<String, Object>();
		IS_HEADER
				.put("USERID", SanyCrmApplication.getInstance()
						.getCurrentUserId());
		IS_HEADER.put("VERSION", SanyCrmApplication.getInstance()
				.getVersionType());
		IS_HEADER.put("LANGU", SanyCrmApplication.getInstance()
				.getLanguageType());
		IS_HEADER.put("OBJECT_ID_SRV", objectId_ord);
		IS_HEADER.put("OBJECT_ID_ACT", objectId);
		IS_HEADER.put("SRV_ENGINEER", engineerId);
		IS_HEADER.put("ATTRIBUTES1", supplementreason);
		IS_HEADER.put("SRV_BP", pointkey);
		rfcMap.put("IS_HEADER", IS_HEADER);
		Gson gson = new Gson();
		String rfcData = gson.toJson(rfcMap);

		service.getRfcData(context, URL_PREFIX, rfcData, 0, 0,
				new RfcDataListener() {

					@Override
					public void onSuccess(String result) {
						if (null != result) {
							try {
								Map<String, Object> map = CommonUtils
										.json2Map(result);
								Map<String, Object> mp = (Map<String, Object>) map
										.get("ES_RETURN");
								if (null != mp) {
									EvSubrc = CommonUtils.To_String(mp
											.get("TYPE"));
									if ("S".equals(EvSubrc)) {
										Message = getString(R.string.pgjs_gpcg);
									} else {
										Message = CommonUtils.To_String(mp
												.get(RETURN_MESSAGE));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							returnFlag = 0;
							mHandler.post(mCommitResults);
						}
					}

					@Override
					public void onFail(String error) {
						ErrorMessage=error;
						returnFlag=4;
						mHandler.post(mCommitResults);
					}
				});
	}

	// Reassign:改派,Refuse:拒绝,Accept:接收
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReassign:// 改派
			this.startActivityForResult(new Intent(this,
					ServiceEngineerListActivity.class), NUM_REASSIGN);
			break;
		case R.id.btnRefuse:// 拒绝
			this.startActivityForResult(
					new Intent(this, RefuseActivity.class), NUM_REFUSE);
			break;
		case R.id.btnReceive:// 接收
			WaitTool.showDialog(context, null, this);
			AcceptFunc();
			break;
		case R.id.telImage:// 拨打电话
			String number = CommonUtils.To_String(sblxrdh.getText());
			startActivity(new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + number)));
			break;
		case R.id.fwqr_btn_khmp:
			Intent i = new Intent();
			i.putExtra("bpNumber", CommonUtils.To_String(data.get("BpId")));
			i.setClass(context, CustomerCouponActivity.class);
			startActivity(i);
			break;
		case R.id.btn_map:
			Intent it = new Intent();
			if(!"".equals(CommonUtils.To_String(equipLatitude)) && !"".equals(CommonUtils.To_String(equipLongitude))){
				it.setClass(this, RoutePlanDemo.class);
				it.putExtra("start", latitude);
				it.putExtra("end", longitude);
				it.putExtra("latitude", equipLatitude);
				it.putExtra("longitude", equipLongitude);
				it.putExtra("endAddress", equipAddrStr);
				startActivity(it);
			}else{
				ToastTool.showLongBigToast(context,
						R.string.hint_no_equipment_address);
			}
			break;
		case R.id.item_sbbm:
			String PmbtNo = CommonUtils.To_String(item_sbbm.getText());
			if (!PmbtNo.equals("")) {
				Intent intent = new Intent(this, EquipmentInfoActivity.class);
				intent.putExtra("ProductId", PmbtNo);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	private void AcceptFunc() {
		String equipAddrStr_bk = CommonUtils.To_String(equipAddrStr);
		String addrStr_bk = CommonUtils.To_String(addrStr);
		if(equipAddrStr_bk.length()>20){
			equipAddrStr_bk = equipAddrStr_bk.substring(0, 20);
		}
		if(addrStr_bk.length()>20){
			addrStr_bk = addrStr_bk.substring(0, 20);
		}
		String URL_PREFIX = "ZFM_R_MOB_SRVORDER_STAT_CHANGE";
		Map<String, Object> rfcMap = new HashMap<String, Object>();
		Map<String, Object> IS_HEADER = new HashMap<String, Object>();
		IS_HEADER.put("USERID", SanyCrmApplication.getInstance()
				.getCurrentUserId());
		IS_HEADER.put("VERSION", SanyCrmApplication.getInstance()
				.getVersionType());
		IS_HEADER.put("LANGU", SanyCrmApplication.getInstance()
				.getLanguageType());
		IS_HEADER.put("OBJECT_ID", objectId);
		IS_HEADER.put("STATUS", "60");
		IS_HEADER.put("ZZENGGPS_LONGR",
				CommonUtils.To_String(longitude));
		IS_HEADER.put("ZZENGGPS_LATR",
				CommonUtils.To_String(latitude));
		IS_HEADER.put("ZZENG_REGIONR", addrStr_bk);
		IS_HEADER.put("ZZEQUIPGPS_LONGR", CommonUtils.To_String(equipLongitude));
		IS_HEADER.put("ZZEQUIPGPS_LATR", CommonUtils.To_String(equipLatitude));
		IS_HEADER.put("ZZDISTANCER", CommonUtils.To_String(distance));
		IS_HEADER.put("ZZEQUIP_REGIONR", equipAddrStr_bk);
		rfcMap.put("IV_INPUT", IS_HEADER);
		Gson gson = new Gson();
		String rfcData = gson.toJson(rfcMap);

		service.getRfcData(context, URL_PREFIX, rfcData, 0, 0,
				new RfcDataListener() {
					@Override
					public void onSuccess(String result) {
						if (null != result) {
							try {
								Map<String, Object> map = CommonUtils
										.json2Map(result);
								Map<String, Object> mp = (Map<String, Object>) map
										.get("ES_RETURN");
								if (null != mp) {
									EvSubrc = CommonUtils.To_String(mp
											.get("TYPE"));
									if ("S".equals(EvSubrc)) {
										Message = getString(R.string.hint_record_update_success);
									} else {
										Message = CommonUtils.To_String(mp
												.get(RETURN_MESSAGE));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							returnFlag = 0;
							mHandler.post(mCommitResults);
						}
					}

					@Override
					public void onFail(String error) {
						ErrorMessage=error;
						returnFlag=4;
						mHandler.post(mCommitResults);
					}
				});
	}

	@Override
	public void commitResultsInUi() {
		super.commitResultsInUi();
		try {
			switch (returnFlag) {
			case 0:
				if ("S".equals(EvSubrc)) {
					new PromptDialog(context, getString(R.string.tishi),
							getResources().getString(R.string.uploadtracenote),
							this, true).show();
				} else {
					new PromptDialog(context, getString(R.string.tishi),
							Message, this, false).show();
				}
				break;
			case 4:
				ToastTool.showShortBigToast(context, ErrorMessage);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public void activityFinish() {
		setResult(Activity.RESULT_OK, this.getIntent());
		this.finish();
	}
}
