/*
 * Shows one service work order and lets the user record arrival and completion, save progress
 * locally and submit status changes. onCreate sets up the view in one of two ways, depending on
 * isInternal(), and starts QueryThread. That thread takes the order from the DBManager cache when
 * the cached ObjectId matches the intent, and otherwise fetches it over the network;
 * updateResultsInUi then settles the positions and calls updateView. Clicks stamp arrival and
 * completion times, with positions, into the shared data map. Save writes that map to the
 * database, and submit sends it through UploadThread, whose result commitResultsInUi and
 * activityFinish handle. The data map and the flags canConfirmDD, canBwg and hasRecord are shared
 * by the worker threads and the click handlers.
 */
package com.selbelia.crm.workorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.selbelia.crm.R;
import com.selbelia.crm.common.BaiduMapBastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DBManager;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.CustomerCouponActivity;
import com.selbelia.crm.equipment.EquipmentInfoActivity;
import com.selbelia.crm.equipment.EquipmentServiceHistoryActivity;
import com.selbelia.crm.map.RoutePlanDemo;
import com.selbelia.crm.partsaapply.PreviousPartslistActivity;
import com.selbelia.crm.photo.PictureUploadActivity;
import com.selbelia.crm.video.VideoUploadActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.xk.framework.odataUtils.GetMethodUtils;

import static com.selbelia.crm.common.utils.CommonUtils.ChangeDateYYYY_MM_DD;
import static com.selbelia.crm.common.utils.CommonUtils.To_String;
import static com.selbelia.crm.common.utils.CommonUtils.To_Time_Minture;
import static org.xk.framework.core.Restrictions.readEq;

/**
 * Receives clicks from every tile and button, and touches from the back button; waitDialogCanced
 * and activityFinish are the IWaitParent-style callbacks used by the wait and prompt dialogs.
 */
public class WorkOrderHandleActivity extends BaiduMapBastActivity implements View.OnClickListener, IWaitParent, View.OnTouchListener{
	/**
	 * Keys read from the completion response; a Type of "S" is treated as success, and
	 * commitResultsInUi accepts it alongside "0".
	 */
	private static final String RETURN_MESSAGE="Message";
	private static final String RETURN_TYPE="Type";
	private static final String RETURN_SUCCESS="S";
	/**
	 * Code returned by the last detail read: 0 means success, 4 gives a plain error toast, and -2
	 * also calls AfterOnlineClose; any other non-zero code is appended to the toast.
	 */
	private int returntologin;
	/**
	 * Code from the last saveCrmData call, shown by commitResultsInUi when EvSubrc is null.
	 */
	private int submiterrorcode;
	/**
	 * Keys for values this screen adds to data next to the server fields; they are saved to the
	 * local cache with the order and read back when the cache is reused.
	 */
	public static final String COLUMN_ARRIVE_DATE="_arriveDate";
	public static final String COLUMN_ARRIVE_LONGR="_arriveLongr";
	public static final String COLUMN_ARRIVE_LATR="_arriveLatr";
	private static final String COLUMN_ARRIVE_ADDRESS="_arriveAddress";
	private static final String COLUMN_ARRIVE_DISTANCE="_arriveDistance";
	private static final String COLUMN_HANDLE_LONGR="_handleLongr";
	private static final String COLUMN_HANDLE_LATR="_handleLatr";
	private static final String COLUMN_HANDLE_ADDRESS="_handleAddr";
	private static final String COLUMN_HANDLE_DISTANCE="_handleDistance";
	private static final String COLUMN_EQUIPMENT_LONGR="_equipmentLongr";
	private static final String COLUMN_EQUIPMENT_LATR="_equipmentLatr";
	private static final String COLUMN_EQUIPMENT_ADDRESS="_equipmentAddr";
	public static final String COLUMN_BWG_DATE="_bwgDate";
	public static final String COLUMN_BROKE_DSC="_brokeDsc";
	public static final String COLUMN_SOLUTION="_solution";
	/**
	 * objectId comes from the intent extra "ObjectId"; guid is read only when the cache does not
	 * match and the order must be fetched.
	 */
	private String  objectId,guid;//当前详细信息的guid
	/**
	 * Both are written by UploadThread and read by commitResultsInUi; Message also carries the GPS
	 * hint and the empty-result text to updateResultsInUi.
	 */
	private String EvSubrc,Message;//获取返回值参数
	private View content_include;//按转xml文件具体内容
	/**
	 * Assigned only for external users, so every use below is guarded by !isInternal().
	 */
	private EditText dqxslc,dqyxfl,dqyxsj;//当前运行里程,当前运行分类,当前运行时间
	private ImageButton btn_map;//地图按钮
	private ImageView fwqr_btn_khmp;//红蓝卷
	private EditText sbczs,sbczsdh;//设备操作手,设备操作手电话
	private EditText sblxr,sblxrdh,sbdz;//设备联系人,联系人电话,设备地址
	private TextView sbzg,sbzgdh;//上级主管,上级主管电话
	private Button btnRight;//到达点按钮
	private EditText gzms_editText,jjbf_editText;//故障描述，解决办法
	private LinearLayout sbdzlayout,lxrdhlayout,sbczsdhlayout;//设备地址layout
	private ImageView imageView1;
	private LinearLayout pwgLinearLayout,ddLinearLayout;
	/**
	 * Set just before the fault prompt is shown, so activityFinish resets the tiles instead of
	 * closing the screen; commitResultsInUi clears both.
	 */
	private boolean abnormal_operate_EN = false;
	private boolean abnormal_operate_ZH = false;
	private LinearLayout videolayout;
	/**
	 * data is null when the read failed, and otherwise holds server fields plus the COLUMN_ keys;
	 * cacheMap is the one record returned by queryWorkorderInfo.
	 */
	private Map<String, Object> data,cacheMap;//接口返回数组列表
	/**
	 * hasRecord decides whether save updates or inserts, and whether a fault or a successful
	 * arrival deletes the cached record.
	 */
	boolean canConfirmDD,canBwg,hasRecord;//标识到达点是否可以点击,标识待命完工是否可以点击,是否数据库有记录
	private SharedPreferences shared_intent_info,shared_maintenance_replacement;
	private SanyCrmApplication app;
	private Context context;
	/**
	 * Created on QueryThread, so it is null until loading has run.
	 */
	DBManager manager;//工单处理数据库，用于缓存
	/**
	 * Order number taken from the loaded data, passed on to the picture, video, parts and support
	 * screens.
	 */
	private String ObjectId_ord;
	private TextView item_sbbm,parts_apply;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_order_handle);
		//初始化数据
		context = this;
		// Only the MaintenanceReplacement preferences are written in this class, by copeShared
		// before the part-replacement screen opens.
		shared_intent_info= getSharedPreferences("OrderComplete",MODE_PRIVATE);
		shared_maintenance_replacement= getSharedPreferences("MaintenanceReplacement",MODE_PRIVATE);
		app = SanyCrmApplication.getInstance();
		((TextView)this.findViewById(R.id.backBtn)).setOnTouchListener(this);
		((TextView)this.findViewById(R.id.titleContent)).setText(this.getString(R.string.paigongchuli));
		imageView1=(ImageView) this.findViewById(R.id.imageView1);
		videolayout=(LinearLayout) this.findViewById(R.id.uploadvideo);
		LayoutInflater inflater = LayoutInflater.from(context);
		// 引入窗口配置文件
		View view_include=inflater.inflate(R.layout.item_work_order, null);
		((LinearLayout) this.findViewById(R.id.infoLinearLayout)).addView(content_include = view_include);
		parts_apply=(TextView) this.findViewById(R.id.partapply);
		sblxrdh=(EditText) content_include.findViewById(R.id.item_lxrdh);
		sblxr=(EditText) this.findViewById(R.id.item_sblxr);
		sbdz=(EditText) this.findViewById(R.id.item_sbdz);
		sbdzlayout=(LinearLayout) this.findViewById(R.id.sbdzlayout);
		lxrdhlayout=(LinearLayout) this.findViewById(R.id.lxrdhlayout);
		sbczsdhlayout=(LinearLayout) this.findViewById(R.id.sbczsdhlayout);
		sbzg = (TextView) this.findViewById(R.id.sbzg);
		sbzgdh = (TextView) this.findViewById(R.id.sbzgdh);
		//生命到达点按钮
		this.btnRight = (Button) this.findViewById(R.id.dateBtn);
		this.btnRight.setVisibility(View.VISIBLE);
		this.btnRight.setText("+");
		this.btnRight.setTextSize(32);
		this.btnRight.setOnClickListener(this);
		// Internal users get the map and coupon buttons, read-only borders and no save button.
		// External users get editable running-value and contact fields and the fault and solution
		// editors.
		if(SanyCrmApplication.isInternal()){
			//内部用户
			this.content_include.findViewById(R.id.isInternal).setVisibility(View.VISIBLE);
			btn_map = (ImageButton)content_include.findViewById(R.id.btn_map);
			btn_map.setOnClickListener(this);
			fwqr_btn_khmp = (ImageView) content_include.findViewById(R.id.fwqr_btn_khmp);
			fwqr_btn_khmp.setVisibility(View.VISIBLE);
			fwqr_btn_khmp.setOnClickListener(this);
			//显示维修换件
			parts_apply.setText(R.string.weixiuhuanjian);
			//隐藏上传视频
			videolayout.setVisibility(View.GONE);
			sblxr.setBackgroundResource(R.drawable.background_read_border);
			lxrdhlayout.setBackgroundResource(R.drawable.background_read_border);
			sbdzlayout.setBackgroundResource(R.drawable.background_read_border);
			sbczsdhlayout.setBackgroundResource(R.drawable.background_read_border);
			sblxrdh.setBackgroundResource(R.drawable.background_read_border);
			sbdz.setBackgroundResource(R.drawable.background_read_border);
			//隐藏保存按钮
			this.findViewById(R.id.scxxqr_save_btn).setVisibility(View.GONE);
		}else{
			//外部用户
			this.content_include.findViewById(R.id.isInternation).setVisibility(View.GONE);
			this.content_include.findViewById(R.id.isInternation1).setVisibility(View.GONE);
			this.content_include.findViewById(R.id.isInternation2).setVisibility(View.VISIBLE);
			this.content_include.findViewById(R.id.isInternation3).setVisibility(View.VISIBLE);
			this.content_include.findViewById(R.id.isInternation4).setVisibility(View.VISIBLE);
			this.content_include.findViewById(R.id.gzms).setVisibility(View.GONE);
			((LinearLayout) this.findViewById(R.id.linearLayoutFwlsjl)).setVisibility(View.GONE);
			dqxslc = (EditText) this.findViewById(R.id.item_dqyxlc);
			dqyxfl = (EditText) this.findViewById(R.id.item_dqyxfl);
			dqyxsj = (EditText) this.findViewById(R.id.item_dqyxsj);
			sbczs = (EditText) this.findViewById(R.id.item_sbczs);
			sbczsdh=(EditText) this.findViewById(R.id.item_sbczsdh);
			gzms_editText=(EditText) this.findViewById(R.id.gzms_editText);
			jjbf_editText=(EditText) this.findViewById(R.id.jjbf_editText);
			//显示维修换件
			parts_apply.setText(R.string.weixiuhuanjian);
			//隐藏上传视频
			videolayout.setVisibility(View.GONE);
			sbzg.setText(R.string.pgjs_sbzg);
			sbzgdh.setText(R.string.pgjs_sbzgdh);
		}
		//设备编号
		item_sbbm=(TextView)this.findViewById(R.id.item_sbbm);
		item_sbbm.setOnClickListener(this);
		//加载数据
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();
	}
	
	
	/**
	 * Runs off the UI thread: it picks the data source, fetches equipment GPS if needed, then
	 * posts mUpdateResults to mHandler.
	 */
	class QueryThread implements Runnable{

		@Override
		public void run() {
			manager = new DBManager(context);
			cacheMap=manager.queryWorkorderInfo();
			objectId=getIntent().getExtras().getString("ObjectId");
			// The cache is reused only when its ObjectId equals the requested one; for example, a
			// cached 1001 with a request for 1002 falls through to the network read.
			if ((cacheMap != null)&&objectId.equals(cacheMap.get("ObjectId").toString())) {
				data = cacheMap;
				hasRecord=true;
			}else{
				// A cached record for another order still sets hasRecord, so a later save goes
				// through updateWorkorderInfo rather than insertWorkorderInfo.
				if ((cacheMap != null)&&!cacheMap.isEmpty()) {
					hasRecord=true;
				}else{
					hasRecord=false;
				}
				guid=getIntent().getExtras().getString("Guid");
				data=getData(objectId,guid);
			} 
			// GPS is looked up only for a loaded, non-empty order, since getGPSData reads
			// Zzequipmentid from data.
			if(data!=null&&!data.isEmpty()){
				//获取GPS数据
				getGPSData();
			}
			mHandler.post(mUpdateResults);
		}
		
	}	
	
	/*处理工单详细信息查询结果*/
	@Override
	public void updateResultsInUi() {
		// Handles the state QueryThread left in data, returntologin and Message; the offline check
		// runs before the null check, so both can act.
		if(-2==returntologin){//是否离线
			CommonUtils.AfterOnlineClose(context);
		}
		if(data==null){//返回是否为空，即请求失败
			if(4==returntologin){
				ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
			}else{
				ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + returntologin );
			}
		}else {
			// An empty map means the read returned no fields; Message is shown as it stands.
			if(data.isEmpty()){//返回参数个数是否为0
				ToastTool.showShortBigToast(context, Message);
			}else{
				// Positions are resolved only when the equipment coordinates were not already
				// cached with the order.
				if(data.get(COLUMN_EQUIPMENT_LONGR)==null||data.get(COLUMN_EQUIPMENT_LATR)==null){//先判断本地是否有此数据
					//获取设备位置
					if(SanyCrmApplication.isInternal()){
						//内部用户获取设备位置
						try {
							// A null gpsMap or a deviceNo of "-1" means no equipment GPS record;
							// getMapLocation is called and the no-equipment hint is queued in
							// Message.
							if (gpsMap == null||"-1".equals(To_String(gpsMap.get("deviceNo")))) {
								//没有gps数据联网获取定位
								getMapLocation();
								Message = getString(R.string.pgjs_no_equipment);
							}else{
								//如果有gps数据则获取经纬度并获取位置
								equipLongitude = To_String(gpsMap.get("longitude"));
								equipLatitude = To_String(gpsMap.get("latitude"));
								equipAddrStr = To_String(gpsMap.get("location"));
								//获取距离
								if(!equipLongitude.isEmpty()&&!equipLatitude.isEmpty()){
									getDistance();
								}
							}
						} catch (Exception e1) {
							// If reading gpsMap throws, getMapLocation is still attempted so a
							// position can be obtained.
							try {
								getMapLocation();
							} catch (Exception e) {
								e.printStackTrace();
							}
							e1.printStackTrace();
						}
						
						// Any hint left in Message, such as the no-equipment text, is shown as a
						// long toast.
						if(!"".equals(To_String(Message))){
							//提示gps提示错误
							ToastTool.showLongBigToast(context, Message);
						}
					}else{
						//外部用户
						Location location = getLocation();
						if(location!=null){
							//获取经纬度
							longitude=To_String(location.getLongitude());//获取经度
							latitude=To_String(location.getLatitude());//获取纬度
						}
					}
				}
				//更新界面
				updateView();
			}
		}
		super.updateResultsInUi();
	}
	
	
	
	/**
	 * Runs on QueryThread; only internal users with no cached equipment coordinates trigger the
	 * equipment GPS request, and updateResultsInUi later reads gpsMap on the UI thread.
	 */
	private void getGPSData(){
		//设备唯一识别码
		String equipmentNo = data.get("Zzequipmentid").toString();
		if(data.get(COLUMN_EQUIPMENT_LONGR)==null||data.get(COLUMN_EQUIPMENT_LATR)==null){//先判断本地是否有此数据
			if(SanyCrmApplication.isInternal()){	
				//内部用户获取设备位置
				getEquipmentGpsData(equipmentNo);
			}
		}
	}
	
	/**
	 * 当数据接口有返回值后，更新界面
	 * 先给界面填写数据，并配置不同文本内容
	 * 然后在判断用户角色，配置相应参数
	 */
	private void updateView(){
		// Also derives the tile flags. canConfirmDD is false once an arrival date is cached or
		// Txt04 is "ARRI" or "ARRV". For example, Txt04 "ACC1" with no arrival date leaves the
		// arrival tile clickable.
		if (data != null) {
			ObjectId_ord=To_String(data.get("ObjectId_ord"));
			//处理到达点按钮，点击待命完工按钮
			if((data.get(COLUMN_ARRIVE_DATE)!=null)||("ARRI".equals(data.get("Txt04"))||("ARRV".equals(data.get("Txt04"))))){
				canConfirmDD=false;
			}else{
				canConfirmDD=true;
			}
			if(data.get(COLUMN_BWG_DATE)!=null){
				canBwg=false;
			}else{
				canBwg=true;
			}
			if(!SanyCrmApplication.isInternal()){
				// Locally saved fault and solution text takes precedence over the server's
				// BrokeDscMemo and Zzsolution, so unsubmitted edits survive a reload from the
				// cache.
				if(data.get(COLUMN_BROKE_DSC)!=null){
					gzms_editText.setText(data.get(COLUMN_BROKE_DSC).toString());
				}else{
					gzms_editText.setText(data.get("BrokeDscMemo").toString());
				}
				if(data.get(COLUMN_SOLUTION)!=null){
					jjbf_editText.setText(data.get(COLUMN_SOLUTION).toString());
				}else{
					jjbf_editText.setText(data.get("Zzsolution").toString());
				}
			}
			// The map button is hidden when no equipment address was resolved, which keeps
			// onClick's btn_map case from running without coordinates.
			if(SanyCrmApplication.isInternal()){
				//内部用户
				if(CommonUtils.isEmpty(equipAddrStr)){
					//没有获取到设备地址
					btn_map.setVisibility(View.INVISIBLE);
				}else{
					btn_map.setVisibility(View.VISIBLE);
				}
				((TextView)content_include.findViewById(R.id.item_yqddsj)).setText(To_Time_Minture(To_String(data.get("Requesttime"))));
			}else {
				((TextView)content_include.findViewById(R.id.item_dqyxlc)).setText(To_String(data.get("Zzovunitdive")));
				((TextView)content_include.findViewById(R.id.item_dqyxsj)).setText(To_String(data.get("Zzovunittime")));
				((TextView)content_include.findViewById(R.id.item_dqyxfl)).setText(To_String(data.get("Zzovunitusage")));
				((TextView)content_include.findViewById(R.id.item_sbczs)).setText(To_String(data.get("Zzeqoperator")));
				((TextView)content_include.findViewById(R.id.item_sbczsdh)).setText(To_String(data.get("Zzoperatortel")));
				((TextView)content_include.findViewById(R.id.item_yxj)).setText(To_String(data.get("Priority")));
				((TextView)content_include.findViewById(R.id.item_ccrq)).setText(ChangeDateYYYY_MM_DD(data.get("Zzexdate")));
				((TextView)content_include.findViewById(R.id.item_kjrq)).setText(ChangeDateYYYY_MM_DD(data.get("Zzoperatedate")));
				// For external users the equipment address is the order's Location field, not a
				// GPS lookup.
				equipAddrStr=To_String(data.get("Location"));
			}
					
			
			
			((TextView)content_include.findViewById(R.id.item_kehuming)).setText(To_String(data.get("BpDsc")));
			((TextView)content_include.findViewById(R.id.item_fwddbh_title)).setText(R.string.fuwudingdanhao);
			((TextView)content_include.findViewById(R.id.item_fwddbh)).setText(To_String(data.get("ObjectId_ord")));
			((TextView)content_include.findViewById(R.id.item_ywlx)).setText(To_String(data.get("ProcessTypeDesc")));
			((TextView)content_include.findViewById(R.id.item_ms)).setText(To_String(data.get("BrokeDsc")));
			((TextView)content_include.findViewById(R.id.item_failuredescription)).setText(To_String(data.get("BrokeDscMemo")));
			((TextView)content_include.findViewById(R.id.item_sbbm)).setText(To_String(data.get("Zzequipmentid")));
			((TextView)content_include.findViewById(R.id.item_sbms)).setText(To_String(data.get("EquipmentDsc")));
			sbdz.setText(To_String(equipAddrStr));
			((TextView)content_include.findViewById(R.id.item_sbms)).setText(To_String(data.get("EquipmentDsc")));
			((TextView)content_include.findViewById(R.id.item_zbzc)).setText(To_String(data.get("Zzfld0000ey")));
			((TextView)content_include.findViewById(R.id.item_zbzt)).setText(To_String(data.get("ZzqualassurstaDesc")));
			((TextView)content_include.findViewById(R.id.item_jjrq)).setText(ChangeDateYYYY_MM_DD(data.get("Zzdeliverdate")));
			((TextView)content_include.findViewById(R.id.item_ljyxlc)).setText(To_String(data.get("Zztotaldrive")));
			((TextView)content_include.findViewById(R.id.item_ljyxsj)).setText(To_String(data.get("Zztotalusagetim")));
			((TextView)content_include.findViewById(R.id.item_ljyxfl)).setText(To_String(data.get("Zztotalusage")));
			sblxr.setText(To_String(data.get("Zzeqconnector")));
			sblxrdh.setText(To_String(data.get("Zzconnectortel")));
			//添加打电话点击事件
			if(this.findViewById(R.id.telImage)!=null){
				((ImageView)this.findViewById(R.id.telImage)).setOnClickListener(this);
			}
			//保存、提交按钮
			((Button)this.findViewById(R.id.scxxqr_save_btn)).setOnClickListener(this);
			((Button)this.findViewById(R.id.scxxqr_tj_btn)).setOnClickListener(this);
			//全生命设备更新历史
			((LinearLayout) this.findViewById(R.id.linearLayoutFwlsjl)).setOnClickListener(this);
			//技术支持
			((LinearLayout) this.findViewById(R.id.linearLayoutjszc)).setOnClickListener(this);
			//维修大部件
			((LinearLayout) this.findViewById(R.id.layoutMaintenanceReplacement)).setOnClickListener(this);
			
			ddLinearLayout=(LinearLayout) this.findViewById(R.id.ddLinearLayout);
			// A tile that is already done gets the grey background and setClickable(false) and no
			// listener; a pending tile gets this activity as its listener.
			if(canConfirmDD){
				ddLinearLayout.setOnClickListener(this);
				imageView1.setBackgroundResource(R.drawable.pj_pgcl_u74);
			}else{
				imageView1.setBackgroundResource(R.drawable.pj_pgcl_u16);
				ddLinearLayout.setBackgroundResource(R.drawable.pj_pgcl_u14);
				ddLinearLayout.setClickable(false);
			}
			
			pwgLinearLayout=(LinearLayout) this.findViewById(R.id.pwgLinearLayout);
			if(canBwg){
				pwgLinearLayout.setOnClickListener(this);
			}else{
				pwgLinearLayout.setBackgroundResource(R.drawable.pj_pgcl_u14);
				pwgLinearLayout.setClickable(false);
			}
			((Button)this.findViewById(R.id.addImageBtn)).setOnClickListener(this);
			((Button)this.findViewById(R.id.addvideobtn)).setOnClickListener(this);
		}
	}

	/**
	 * 获取工单数据
	 * @return data
	 */
	private Map<String, Object> getData(String srvId, String guid) {
		// Builds the read URI from the user, language, version, ObjectId and Guid, and lets
		// NetRequestUtils fill a new map.
		String uri = GetMethodUtils.createReadUri("SrvOrderDetailElementSet",
				readEq("Userid",app.getCurrentUserId()),
				readEq("Langu",app.getLanguageType()),
				readEq("Version",app.getVersionType()),
				readEq("ObjectId", srvId),
				readEq("Guid", guid));
		LogTool.d("SrvOrderDetailElementSet uri============" + uri);
		Map<String, Object> data = new HashMap<String, Object>();
		if(!data.isEmpty()){
			data.clear();
		}
		// Any non-zero code discards the map and returns null, and the code stays in returntologin
		// for updateResultsInUi.
		returntologin = NetRequestUtils.readData(context, uri, data);
			if(returntologin!=0){
				if(4==returntologin){
					LogTool.e("get data fail ");
				}else{
					LogTool.e("userName or password is error! ");
				}
				data =null;
			}
		return data;
	}

	
	/*数据缓存*/
	private void copeShared(){
		// Copies the order fields the part-replacement screen needs into the
		// MaintenanceReplacement preferences; commit() writes them synchronously before the next
		// screen starts.
		shared_maintenance_replacement.edit()
		.putString("ObjectId_output", To_String(data.get("ObjectId_ord")))
		.putString("ProcessType_output", To_String(data.get("ProcessType")))
		.putString("BreakdownList", To_String(data.get("BreakdownList")))
		.putString("Status", To_String(data.get("Status")))
		.putString("ItemList", To_String(data.get("ItemList")))
		.putString("CustomerT", To_String(data.get("BpId")))
		.putString("Zzequipmentid", To_String(data.get("Zzequipmentid")))
		.putString("Zzfld0001gh", To_String(data.get("Zzfld0001gh")))
		.putString("Zzfld0000ey", To_String(data.get("Zzfld0000ey")))
		.putString("Agent", To_String(data.get("Agent")))
		.putString("Zzdeliverdate", To_String(data.get("Zzdeliverdate")))
		.commit();
	}
	
	/**
	 * 界面状态处理
	 */
	@Override
	public void onClick(View arg0) {
		// Most actions require arrival to be confirmed first (canConfirmDD false) and show a
		// prompt otherwise.
		Intent intent;
		Bundle bundle;
		switch (arg0.getId()) {
		case R.id.addImageBtn:
			if(canConfirmDD){
				//先确认到达点
				ToastTool.showLongBigToast(context, R.string.qingxianquerendaoda);
				return;
			}
			intent = new Intent();
			intent.setClass(context, PictureUploadActivity.class);
			// When the version type is empty, both the order id and ObjectId_ord are passed;
			// otherwise ObjectId_ord is sent under the "objectId" key.
			if ("".equals(app.getVersionType())) {
				intent.putExtra("objectId", objectId);
				intent.putExtra("ObjectId_ord", ObjectId_ord);
			} else {
				intent.putExtra("objectId", ObjectId_ord);
			}
			intent.putExtra("from", "workorder");
			startActivity(intent);
			break;
		case R.id.addvideobtn: // 上传视频
			intent=new Intent();
			intent.setClass(context,VideoUploadActivity.class);
			intent.putExtra("objectId", ObjectId_ord);
			startActivity(intent);
			break;
		case R.id.btn_map: // 跳转地图，获取地图定位
			intent = new Intent();
			// Route planning starts only when both equipment coordinates are non-empty.
			if(!"".equals(To_String(equipLatitude))&&!"".equals(To_String(equipLongitude))){
				intent.setClass(WorkOrderHandleActivity.this, RoutePlanDemo.class);
				intent.putExtra("latitude", equipLatitude);
				intent.putExtra("longitude", equipLongitude);
				startActivity(intent);
			}else{
				ToastTool.showLongBigToast(context, R.string.hint_no_equipment_address);
			}
			break;
		case R.id.dateBtn://报修到达点按钮
			if(canConfirmDD){
				//先确认到达点
				ToastTool.showLongBigToast(context, R.string.qingxianquerendaoda);
				return;
			}
			// Shared preferences are filled before the intent is built, and the blank ObjectId,
			// Status and ProcessType with activityFlag "create" open the next screen for a new
			// entry.
			copeShared();
			intent=new Intent();
			bundle = new Bundle();
			bundle.putString("ObjectId", "");
			bundle.putString("Status", "");
			bundle.putString("ProcessType", "");
			bundle.putString("activityFlag", "create");
			intent.putExtras(bundle);
			intent.setClass(context, MaintenanceReplacementActivity.class);
			startActivity(intent);
			break;
		case R.id.telImage://直接打电话
			String mobNo =To_String(sblxrdh.getText()).trim();
			// ACTION_CALL dials the trimmed contact number directly, which Android allows only
			// with the CALL_PHONE permission.
			Intent intent2=new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + mobNo));
			startActivity(intent2);
			break;
		case R.id.ddLinearLayout://到达点，点击
			// The tile is greyed and disabled at once, so a second tap cannot overwrite the
			// arrival stamp.
			ddLinearLayout.setBackgroundResource(R.drawable.pj_pgcl_u14);
			imageView1.setBackgroundResource(R.drawable.pj_pgcl_u16);
			ddLinearLayout.setClickable(false);
			//缓存到达点时间为当前时间
			data.put(COLUMN_ARRIVE_DATE, CommonUtils.getCurrentDate());
			data.put(COLUMN_ARRIVE_LONGR, longitude);
			data.put(COLUMN_ARRIVE_LATR, latitude);
			data.put(COLUMN_ARRIVE_ADDRESS, addrStr);
			data.put(COLUMN_ARRIVE_DISTANCE, distance);
			data.put(COLUMN_EQUIPMENT_LATR, equipLatitude);
			data.put(COLUMN_EQUIPMENT_LONGR, equipLongitude);
			data.put(COLUMN_EQUIPMENT_ADDRESS, equipAddrStr);
			canConfirmDD=false;
			break;
		case R.id.pwgLinearLayout://待命完工按钮点击
			// Internal users whose Txt04 is not "ARRI" cannot complete: the cached record is
			// dropped and the fault prompt shown, after which activityFinish re-enables the tile.
			if (SanyCrmApplication.isInternal()&&(!"ARRI".equals(data.get("Txt04")))){
				//有本地记录则清除
				if (hasRecord) {
					manager.deleteWorkorderInfo();
				}
				abnormal_operate_ZH=true;
				new PromptDialog(context,getString(R.string.tishi), getString(R.string.workorderhandlefaultprocess),WorkOrderHandleActivity.this,true).show();
				return;
			}else{
				// Completion is stamped with getCurrentTime(), along with the handling position
				// and address, the distance and the equipment position.
				pwgLinearLayout.setBackgroundResource(R.drawable.pj_pgcl_u14);
				data.put(COLUMN_BWG_DATE, CommonUtils.getCurrentTime());
				data.put(COLUMN_HANDLE_LONGR, longitude);
				data.put(COLUMN_HANDLE_LATR, latitude);
				data.put(COLUMN_HANDLE_ADDRESS, addrStr);
				data.put(COLUMN_HANDLE_DISTANCE, distance);
				data.put(COLUMN_EQUIPMENT_LATR, equipLatitude);
				data.put(COLUMN_EQUIPMENT_LONGR, equipLongitude);
				data.put(COLUMN_EQUIPMENT_ADDRESS, equipAddrStr);
				canBwg=false;
			}
			break;
		case R.id.item_sbbm://设备编号
			String id =To_String(this.item_sbbm.getText());
			// Equipment details open only when an equipment number is displayed.
			if(!id.equals("")){
				Intent intent1=new Intent(this,EquipmentInfoActivity.class);
				intent1.putExtra("ProductId", id);
				this.startActivity(intent1);
			}
			break;
		case R.id.layoutMaintenanceReplacement://跳转以往换件列表
			intent=new Intent();
			intent.setClass(context,PreviousPartslistActivity.class);
			intent.putExtra("CutName",data.get("BpDsc").toString());
			intent.putExtra("deviceID",To_String(data.get("Zzequipmentid")));
			intent.putExtra("billID",objectId);
			intent.putExtra("serviceID",ObjectId_ord);
			startActivity(intent);
			break;
		case R.id.linearLayoutFwlsjl://查看服务历史
			if(canConfirmDD){
				//先确认到达点
				ToastTool.showLongBigToast(context, R.string.qingxianquerendaoda);
				return;
			}
			intent=new Intent();
			intent.setClass(context, EquipmentServiceHistoryActivity.class);
			intent.putExtra("deviceNo", To_String(data.get("Zzequipmentid")));
			startActivity(intent);
			break;
		case R.id.linearLayoutjszc://技术支持
			if(canConfirmDD){
				//先确认到达点
				ToastTool.showLongBigToast(context, R.string.qingxianquerendaoda);
				return;
			}
			intent=new Intent();
			intent.setClass(context, TechnicalSupportActivity.class);
			if(!SanyCrmApplication.isInternal()){
				intent.putExtra("gzms", To_String(gzms_editText.getText()));
				intent.putExtra("jjbf", To_String(jjbf_editText.getText()));
			}
			intent.putExtra("ObjectId_ord", ObjectId_ord);
			startActivity(intent);
			break;
		case R.id.fwqr_btn_khmp://服务确认
			if(data==null){
				break;
			}
			intent=new Intent();
			intent.putExtra("bpNumber", To_String(data.get("BpId")));
			intent.setClass(context, CustomerCouponActivity.class);
			startActivity(intent);
			break;
		case R.id.scxxqr_save_btn://保存按钮
			// External users' fault and solution text is copied into data so the cached record
			// keeps it.
			if(!SanyCrmApplication.isInternal()){
				data.put(COLUMN_BROKE_DSC, gzms_editText.getText().toString());
				data.put(COLUMN_SOLUTION, To_String(jjbf_editText.getText()));
			}
			// Saving clears an existing completion stamp and re-enables its tile, so completion
			// must be marked again after a save.
			if(!SanyCrmApplication.isInternal()){
				if(data.get(COLUMN_BWG_DATE)!=null){
					//待命完工按钮颜色更改
					data.remove(COLUMN_BWG_DATE);
					pwgLinearLayout.setBackgroundResource(R.drawable.pj_pgcl_u72);
					pwgLinearLayout.setClickable(true);
				}
			}
			//保存本地，依据是否有记录依据处理
			if (hasRecord) {
				manager.updateWorkorderInfo(data);
			} else {
				manager.insertWorkorderInfo(data);
				hasRecord = true;
			}
			ToastTool.showLongBigToast(context, getString(R.string.pgjs_bccg));
			break;
		case R.id.scxxqr_tj_btn: //提交按钮
			if(!SanyCrmApplication.isInternal()){
				// External users with Txt04 "ACC1" and both stamps present get the fault prompt,
				// and their cached record is deleted, instead of a submission.
				if(("ACC1".equals(data.get("Txt04"))&&data.get(COLUMN_ARRIVE_DATE)!=null)&&data.get(COLUMN_BWG_DATE)!=null){
					//到达点和待命完工同时存在
					if (hasRecord) {
						manager.deleteWorkorderInfo();
					}
					abnormal_operate_EN=true;
					new PromptDialog(context,getString(R.string.tishi), getString(R.string.workorderhandlefaultprocess),WorkOrderHandleActivity.this,true).show();
					return;
				}
			}
			// Nothing is sent, and nothing is shown, unless at least one of the two stamps exists.
			if(!(data.get(COLUMN_BWG_DATE)==null&&data.get(COLUMN_ARRIVE_DATE)==null)){
				WaitTool.showDialog(context, null, this);
				new Thread(new UploadThread()).start();
			}

			break;
		default:
			break;
		}
	}

	/*工单提交*/
	class UploadThread implements Runnable {
		@Override
		public void run() {
			// The completion stamp is checked first, so when both stamps exist only the completion
			// is sent.
			if(data.get(COLUMN_BWG_DATE)!=null){//待命完工
				Map<String, Object> uriParam = new HashMap<String, Object>();
				String equipAddress =To_String(data.get(COLUMN_EQUIPMENT_ADDRESS));
				String workAddress=To_String(data.get(COLUMN_HANDLE_ADDRESS));
				// Addresses are cut to their first 20 characters; a 25-character address keeps
				// only characters 0 to 19.
				if(equipAddress.length()>20){
					equipAddress=equipAddress.substring(0, 20);
				}
				if(workAddress.length()>20){
					workAddress=workAddress.substring(0, 20);
				}
				uriParam.put("Userid",app.getCurrentUserId());
				uriParam.put("Version",app.getVersionType());
				uriParam.put("Langu",app.getLanguageType());
				uriParam.put("ObjectId", objectId);
				// The completion request carries Status "80", while the arrival branch sends "70".
				uriParam.put("Status", "80");
				uriParam.put("ZzenggpsLongr", To_String(data.get(COLUMN_HANDLE_LONGR)));//workorder location longitude
				uriParam.put("ZzenggpsLatr", To_String(data.get(COLUMN_HANDLE_LATR)));//workorder location latitude
				uriParam.put("ZzengRegionr", workAddress);//workorder location address
				uriParam.put("ZzequipgpsLongr", To_String(data.get(COLUMN_EQUIPMENT_LONGR)));//equipment location longitude
				uriParam.put("ZzequipgpsLatr", To_String(data.get(COLUMN_EQUIPMENT_LATR)));//equipment location latitude
				uriParam.put("ZzequipRegionr", equipAddress);//equipment location address
				uriParam.put("Zzdistancer",To_String(data.get(COLUMN_HANDLE_DISTANCE)));//distance between equipment and workorder location
				try {
				if(!SanyCrmApplication.isInternal()){
					// new BigDecimal(String) throws on empty or non-numeric text; in this branch the
					// catch below turns that into the failure message. Parsing the text keeps the
					// entered value exactly, so an entry of 0.1 is sent as 0.1.
					BigDecimal procurerunodmeter = new BigDecimal(dqxslc.getText().toString().trim());//当前运行里程
					BigDecimal procurerun = new BigDecimal(dqyxfl.getText().toString().trim());//当前运行分类
					BigDecimal procuretrun = new BigDecimal(dqyxsj.getText().toString().trim());//当前运行时间
					uriParam.put("Zzovunitdive", procurerunodmeter);//当前运行里程
					uriParam.put("Zzovunittime", procuretrun);//当前运行时间
					uriParam.put("Zzovunitusage", procurerun);//当前运行分类
					uriParam.put("Zzeqoperator", To_String(sbczs.getText()));//设备操作手
					uriParam.put("Zzoperatortel", To_String(sbczsdh.getText()));//设备操作手电话
					uriParam.put("Zzeqplocation", To_String(sbdz.getText()));//设备地址
					uriParam.put("Zzeqdirector", To_String(sblxr.getText()));//设备联系人
					uriParam.put("Zzdirectortel", To_String(sblxrdh.getText()));//联系人电话
				}

					LogTool.d("SrvOrderStatChangeEntitySet==="+uriParam.toString());
					Map<String, Object> resData = new HashMap<String, Object>();
					// A zero code means the call went through; success is then judged from the
					// response's Type, and the success text replaces the server message.
					int errorCode = NetResponseUtils.saveCrmData(context, "SrvOrderStatChangeEntitySet", "ZGW_MOB_SANY_CRM_SRV.SrvOrderStatChangeEntity", uriParam, resData);
					submiterrorcode=errorCode;
					if (errorCode == 0) {
						if (resData.containsKey(RETURN_TYPE)) {
							EvSubrc = To_String(resData.get(RETURN_TYPE));
						}
						if (resData.containsKey(RETURN_MESSAGE)) {
							Message = To_String(resData.get(RETURN_MESSAGE));
						}
						if (RETURN_SUCCESS.equals(EvSubrc)) {
							Message = getString(R.string.pgjs_bgwc);
						}
					} else {
						// On a failed call EvSubrc is cleared, so commitResultsInUi shows the
						// error toast with submiterrorcode.
						if(4==errorCode){
							LogTool.e("get data fail ");
							EvSubrc = null;
						}else{
							LogTool.e("userName or password is error! ");
							EvSubrc = null;
						}
						Message=getString(R.string.pgjs_bgsb);
					}
				} catch (Exception e) {
					Message=getString(R.string.pgjs_bgsb);
					e.printStackTrace();
				}
				mHandler.post(mCommitResults);
			}else if(data.get(COLUMN_ARRIVE_DATE)!=null){//到达点
				Map<String, Object> uriParam = new HashMap<String, Object>();
				String equipAddress =To_String(data.get(COLUMN_EQUIPMENT_ADDRESS));
				String workAddress=To_String(data.get(COLUMN_ARRIVE_ADDRESS));
				if(equipAddress.length()>20){
					equipAddress=equipAddress.substring(0, 20);
				}
				if(workAddress.length()>20){
					workAddress=workAddress.substring(0, 20);
				}
				uriParam.put("Userid",app.getCurrentUserId());
				uriParam.put("Version",app.getVersionType());
				uriParam.put("Langu",app.getLanguageType());
				uriParam.put("ObjectId", objectId);
				uriParam.put("Status", "70");
				uriParam.put("ZzenggpsLongr", To_String(data.get(COLUMN_ARRIVE_LONGR)));//workorder location longitude
				uriParam.put("ZzenggpsLatr", To_String(data.get(COLUMN_ARRIVE_LATR)));//workorder location latitude
				uriParam.put("ZzengRegionr", workAddress);//workorder location address
				uriParam.put("ZzequipgpsLongr", To_String(data.get(COLUMN_EQUIPMENT_LONGR)));//equipment location longitude
				uriParam.put("ZzequipgpsLatr", To_String(data.get(COLUMN_EQUIPMENT_LATR)));//equipment location latitude
				uriParam.put("ZzequipRegionr", equipAddress);//equipment location address
				uriParam.put("Zzdistancer",To_String(data.get(COLUMN_ARRIVE_DISTANCE)));//distance between equipment and workorder location
				try {
				if(!SanyCrmApplication.isInternal()){
					BigDecimal procurerunodmeter = new BigDecimal(dqxslc.getText().toString().trim());//当前运行里程
					BigDecimal procurerun = new BigDecimal(dqyxfl.getText().toString().trim());//当前运行分类
					BigDecimal procuretrun = new BigDecimal(dqyxsj.getText().toString().trim());//当前运行时间
					uriParam.put("Zzovunitdive", procurerunodmeter);//当前运行里程
					uriParam.put("Zzovunittime", procuretrun);//当前运行时间
					uriParam.put("Zzovunitusage", procurerun);//当前运行分类
					uriParam.put("Zzeqoperator", To_String(sbczs.getText()));//设备操作手
					uriParam.put("Zzoperatortel", To_String(sbczsdh.getText()));//设备操作手电话
					uriParam.put("Zzeqplocation", To_String(sbdz.getText()));//设备地址
					uriParam.put("Zzeqdirector", To_String(sblxr.getText()));//设备联系人
					uriParam.put("Zzdirectortel", To_String(sblxrdh.getText()));//联系人电话
				}
				LogTool.d("SrvOrderStatChangeEntitySet==="+uriParam.toString());
				Map<String, Object> resData = new HashMap<String, Object>();
				int errorCode = NetResponseUtils.saveCrmData(context, "SrvOrderStatChangeEntitySet", "ZGW_MOB_SANY_CRM_SRV.SrvOrderStatChangeEntity", uriParam, resData);
				submiterrorcode=errorCode;
				if (errorCode == 0) {
					if (resData.containsKey("EvSubrc")) {
						EvSubrc = To_String(resData.get("EvSubrc"));
					}
					if (resData.containsKey(RETURN_MESSAGE)) {
						Message = To_String(resData.get(RETURN_MESSAGE));
					}
					if ("0".equals(EvSubrc)) {
						Message = getString(R.string.pgjs_ddcg);
						// After a successful arrival, external users' cached record is deleted,
						// because the server now holds the state.
						if(!SanyCrmApplication.isInternal()){
							if (hasRecord) {
								manager.deleteWorkorderInfo();
							}
						}
					}
				} else {
					if(4==errorCode){
						LogTool.e("get data fail ");
						EvSubrc = null;
					}else{
						LogTool.e("userName or password is error! ");
						EvSubrc = null;
					}
				}
				} catch (NumberFormatException e) {
					EvSubrc = null;
					e.printStackTrace();
				}
				mHandler.post(mCommitResults);	
			}
		}
	}
	
	
	@Override
	public void commitResultsInUi() {
		// Clears both fault flags before showing the result, so closing the result prompt reaches
		// finish() in activityFinish.
		super.commitResultsInUi();
		abnormal_operate_EN = false;
		abnormal_operate_ZH=false;
		try {
			// A null EvSubrc means the call failed or the input did not parse; "0" or "S" shows
			// the prompt with true, and any other value shows it with false and the server
			// message.
			if (EvSubrc == null) {
				if(4==submiterrorcode){
					ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
				}else{
					ToastTool.showShortBigToast(context,
							getString(R.string.jiekouqingqiucuowu)
									+ getString(R.string.cuowodaima)
									+ submiterrorcode);
				}
			} else if ("0".equals(EvSubrc)||RETURN_SUCCESS.equals(EvSubrc)) {
				new PromptDialog(context,getString(R.string.tishi), Message,WorkOrderHandleActivity.this,true).show();
			} else {
				new PromptDialog(context,getString(R.string.tishi), Message,WorkOrderHandleActivity.this,false).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void waitDialogCanced() {
		
	}
	
	@Override
	public void activityFinish() {
		// After the external fault prompt, both tiles are re-enabled and both stamps removed, so
		// arrival and completion must be recorded again.
		if(abnormal_operate_EN){
			pwgLinearLayout.setBackgroundResource(R.drawable.pj_pgcl_u72);
			pwgLinearLayout.setClickable(true);
			ddLinearLayout.setBackgroundResource(R.drawable.pj_pgcl_u72);
			imageView1.setBackgroundResource(R.drawable.pj_pgcl_u74);
			ddLinearLayout.setClickable(true);
			data.remove(COLUMN_BWG_DATE);
			data.remove(COLUMN_ARRIVE_DATE);
			return;
		}
		// After the internal fault prompt, only the completion tile and its stamp are reset.
		if(abnormal_operate_ZH){
			pwgLinearLayout.setBackgroundResource(R.drawable.pj_pgcl_u72);
			pwgLinearLayout.setClickable(true);
			data.remove(COLUMN_BWG_DATE);
			return;
		}
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The back button closes the screen on any touch event it receives, and returning false
		// lets the event continue to the view.
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
		return false;
	}	

}
