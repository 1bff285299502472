/*
 * Shows one insurance work order for on-site survey handling: the user can record arrival and
 * finish, edit survey and accident details, keep a local draft and submit the changes to the
 * server. onCreate binds the views and starts QueryThread. That thread either reuses a locally
 * cached draft with the same ObjectId or reads the order from the server, then posts back so
 * updateResultsInUi and updateView fill the form and enable the arrival and finish buttons. Taps
 * handled in onClick write into the shared data map; the save button stores it in the local draft
 * table through DBManager, and the submit button starts UploadThread, whose outcome
 * commitResultsInUi shows. The data map, hasRecord, Message and the result codes are shared
 * between the worker threads and the UI thread.
 */
package com.selbelia.crm.insurance;

import static com.selbelia.crm.common.utils.CommonUtils.AfterOnlineClose;
import static com.selbelia.crm.common.utils.CommonUtils.ChangeDateYYYY_MM_DD;
import static com.selbelia.crm.common.utils.CommonUtils.To_String;
import static com.selbelia.crm.common.utils.CommonUtils.getCalendar;
import static com.selbelia.crm.common.utils.CommonUtils.getCurrentTime;
import static com.selbelia.crm.common.utils.CommonUtils.getDataBaseData;
import static com.selbelia.crm.common.utils.CommonUtils.setEditTextDate;
import static com.selbelia.crm.common.utils.CommonUtils.setEditTextTime;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BaiduMapBastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DBManager;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.photo.PictureUploadActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

//保险工单处理界面
public class InsuranceHandleActivity extends BaiduMapBastActivity implements View.OnClickListener, IWaitParent, View.OnTouchListener {

    /**
     * Key in data that marks a recorded finish; onClick sets it on the finish tap, and updateView
     * reads it from a reloaded draft to keep the finish button disabled.
     */
    private static final String COLUMN_BWG_DATE = "bwgflag";

    /**
     * 抵达时间
     */
    public static final String COLUMN_ARRIVE_TIME = "ArriveTime";

    /**
     * 抵达经度
     */
    public static final String COLUMN_ARRIVE_LONGR = "ZzenggpsLonga";


    /**
     * 抵达纬度
     */
    public static final String COLUMN_ARRIVE_LATR = "ZzenggpsLata";

    /**
     * 抵达地点
     */
    private static final String COLUMN_ARRIVE_ADDRESS = "ZzengRegiona";


    /**
     * 设备经度
     */
    private static final String COLUMN_EQUIPMENT_LONGR = "ZzequipgpsLonga";


    /**
     * 设备纬度
     */
    private static final String COLUMN_EQUIPMENT_LATR = "ZzequipgpsLata";

    /**
     * 设备地址
     */
    private static final String COLUMN_EQUIPMENT_ADDRESS = "ZzequipRegiona";

    /**
     * 返回类型
     */
    private static final String RETURN_TYPE = "EvSubrc";

    /**
     * 返回成功
     */
    private static final String RETURN_SUCCESS = "0";


    /**
     * 消息返回
     */
    private static final String RETURN_MESSAGE = "EvMsg";


    /**
     * Result code of the last server read made by getData. A value of -2 sends the user through
     * AfterOnlineClose, 4 shows a plain request-error toast, and any other failing value is
     * appended to the error text. It stays 0 when the order comes from the local draft.
     */
    private int returntologin;


    private Context context;

    private SanyCrmApplication app;

    /**
     * Created by QueryThread and used by the save and submit paths; those buttons only get their
     * listeners in updateView, after the query has run.
     */
    DBManager manager;
    /**
     * The order being edited, keyed by server field names; QueryThread fills it, onClick and
     * onActivityResult change it in place, and UploadThread reads it.
     */
    private Map<String, Object> data;
    private Map<String, Object> cacheMap;//查询缓存表的统计信息
    /**
     * True when the local draft table holds a record, even one for another order, so saving then
     * updates rather than inserts.
     */
    boolean hasRecord;//缓存表是否有统计记录
    boolean canConfirmDD;//能否点击抵达按钮
    /**
     * Starts true and is only recomputed in updateView when a draft exists, so an order read from
     * the server with no draft keeps the finish button enabled.
     */
    boolean canBwg = true;
    /**
     * Order number from the launching intent; it is sent with the upload and passed to the photo
     * screen.
     */
    private String objectId;
    private String guid;

    private View content_include;//基本信息布局

    private ImageView Reconnaissancedate_click_imageView;
    private EditText Reconnaissance;//勘察日期

    private ImageView insurancedate_click_imageView;
    private EditText Insurancedate;//事故日期

    private ImageView insurancetime_clik_imageView;
    private EditText Insurancetime;//事故时间

    private TextView Reconnaissance_address;//勘察地点

    private TextView malfunction_address;//事故地点

    private ImageButton btn_map;
    private ImageButton btn_map1;

    private TextView Reporttel;//报案人电话
    private TextView ReportContactstel;//报案联系人电话

    private ImageView telImage1;//电话图标
    private ImageView telImage2;//电话图标

    private Spinner naturespinner;//勘察性质
    private Spinner malfunctionreasonspinner;//事故原因

    private List<DropData> natureList = new ArrayList<DropData>();
    private List<DropData> malfunctionreason = new ArrayList<DropData>();//事故原因
    private LinearLayout linearLayoutbxxx;//保险信息
    private LinearLayout linearLayoutcckc;//出场勘测
    private LinearLayout linearLayoutckbg;//勘察报告

    private LinearLayout ddLinearLayout;

    private ImageView imageView1;

    private LinearLayout pwgLinearLayout;//去完工按钮控件

    private String ReportString = "";//勘察勘察报告
    private String Insuranceproerty = "";//保险类别

    /**
     * Copied from the draft, or set at load time from the server status JL05 or JL06; UploadThread
     * sends the arrival fields only when it equals JL05.
     */
    private String submitarrivetimeflag = "";//记录提交方式抵达按钮类型

    private boolean wheathersubmit = false;//是否成功读取数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_order_handle);
        context = this;
        app = SanyCrmApplication.getInstance();
        TextView backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setOnTouchListener(this);
        TextView titleCon = (TextView) findViewById(R.id.titleContent);
        titleCon.setText(getString(R.string.chakanchuli));
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        // The basic-information layout is inflated with no parent and then added to
        // infoLinearLayout, so its views are later found both through content_include and from the
        // activity.
        content_include = LayoutInflater.from(context).inflate(R.layout.item_insurance_hand, null);
        LinearLayout infoLinearLayout = (LinearLayout) findViewById(R.id.infoLinearLayout);
        infoLinearLayout.addView(content_include);


        Reconnaissancedate_click_imageView = (ImageView) findViewById(R.id.ReconnaissanceImage);
        Reconnaissancedate_click_imageView.setOnClickListener(this);

        Reconnaissance = (EditText) findViewById(R.id.item_Reconnaissance_date); //勘察日期

        insurancedate_click_imageView = (ImageView) findViewById(R.id.dangerdateImage);
        insurancedate_click_imageView.setOnClickListener(this);

        Insurancedate = (EditText) findViewById(R.id.item_danger_date); //事故发生日期


        insurancetime_clik_imageView = (ImageView) findViewById(R.id.dangerdtimeImage);
        insurancetime_clik_imageView.setOnClickListener(this);
        Insurancetime = (EditText) findViewById(R.id.item_danger_time); //事故时间


        Reconnaissance_address = (TextView) findViewById(R.id.item_Reconnaissance_address);//勘察地点

        malfunction_address = (TextView) findViewById(R.id.item_danger_address);//事故地点

        btn_map = (ImageButton) findViewById(R.id.btn_map);
        btn_map.setOnClickListener(this);
        btn_map1 = (ImageButton) findViewById(R.id.btn_map1);
        btn_map1.setOnClickListener(this);

        Reporttel = (TextView) findViewById(R.id.item_baoanren_tel);//报案人电话

        ReportContactstel = (TextView) findViewById(R.id.item_baoanlianxiren_tel);//报案联系人电话

        telImage1 = (ImageView) findViewById(R.id.telImage1);//电话图标
        telImage1.setOnClickListener(this);

        telImage2 = (ImageView) findViewById(R.id.telImage2);//电话图标
        telImage2.setOnClickListener(this);

        naturespinner = (Spinner) findViewById(R.id.nature_editText);//勘察性质
        // Dropdown entries are read from the local database by class code; updateView binds them
        // to their spinners once the order is loaded.
        natureList = getDataBaseData(context, "strClass", "=", "ZL03_CKXZ");
        //事故原因
        malfunctionreasonspinner = (Spinner) findViewById(R.id.reason_editText);
        malfunctionreason = getDataBaseData(context, "strClass", "=", "ZL03_CXYY");//事故原因




        // The wait dialog stays up while QueryThread loads the order off the UI thread; the result
        // comes back through mHandler.
        WaitTool.showDialog(context, null, this);
        new Thread(new QueryThread()).start();

    }


    /**
     * Runs on the UI thread after QueryThread posts. A null data means the read failed and only a
     * toast is shown, and an empty map shows Message. Otherwise any missing equipment coordinates
     * are taken from gpsMap before the form is filled.
     */
    @Override
    public void updateResultsInUi() {
        // After AfterOnlineClose the null-data branch below still runs, because a failed read
        // leaves data null.
        if(-2 == returntologin){//会话超时返回登录界面
            AfterOnlineClose(context);
        }
        if(data == null){
            if(4 == returntologin)
                ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
            else ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu)+getString(R.string.cuowodaima)+returntologin);
        } else {
            if(data.isEmpty()){
                ToastTool.showShortBigToast(context,Message);
            } else {
                // When the order has no stored equipment position, the values fetched by
                // getGPSData are used unless gpsMap reports deviceNo as -1.
                if(  data.get(COLUMN_EQUIPMENT_LONGR)==null||
                        data.get(COLUMN_EQUIPMENT_LATR)==null
                        ){
                    try {
                        if(gpsMap != null && !"-1".equals(To_String(gpsMap.get("deviceNo")))){
                            equipLongitude = To_String(gpsMap.get("longitude"));
                            equipLatitude = To_String(gpsMap.get("latitude"));
                            equipAddrStr = To_String(gpsMap.get("location"));
                            if(!equipLongitude.isEmpty()) {
                                equipLatitude.isEmpty();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(!"".equals(To_String(Message)))
                        ToastTool.showLongBigToast(context, Message);
                }
                getMapLocation();
                updateView();
            }
        }
        super.updateResultsInUi();
    }


    /**
     * This runs on QueryThread. The equipment position is requested only when data names the
     * equipment, the order lacks coordinates and the app is internal.
     */
    private void getGPSData() {
        Object equipmentId = data.get("Equi");
        if (data.get(COLUMN_EQUIPMENT_LONGR) == null || data.get(COLUMN_EQUIPMENT_LATR) == null) {
            if (equipmentId != null && SanyCrmApplication.isInternal()) {
                getEquipmentGpsData(equipmentId.toString());
            }
        }
    }


    //刷新基本信息
    private void updateView() {
        // Works out the button states first, then fills the form from data and attaches the
        // listeners that depend on a loaded order.
        if(data != null){

            // Arrival is allowed only while no ArriveTime is stored and the status is neither JL06
            // nor JL07; for example, a draft saved with status JL06 reloads with the arrival
            // button disabled.
            if (data.get(COLUMN_ARRIVE_TIME) == null && !"JL06".equals(data.get("Status")) && !"JL07".equals(data.get("Status"))) {
                canConfirmDD = true;
            } else {
                canConfirmDD = false;
            }


            // With a draft present, a stored bwgflag disables finish; without one, canBwg keeps
            // its current value.
            if (hasRecord) {
                if (data.get(COLUMN_BWG_DATE) != null) {
                    canBwg = false;
                } else {
                    canBwg = true;
                }
            }

            ((TextView) content_include.findViewById(R.id.item_objectid)).setText(To_String(data.get("ObjectId")));//保修单号

            ((TextView) content_include.findViewById(R.id.item_system_object)).setText(To_String(data.get("JlBanumber")));//保险系统工单号

            ((TextView) content_include.findViewById(R.id.item_object_status)).setText(To_String(data.get("StatusTxt")));//工单状态

            ((TextView) content_include.findViewById(R.id.item_object_type)).setText(To_String(data.get("ProcessTypeDesc")));//工单类型


            ((TextView) content_include.findViewById(R.id.item_baoanren)).setText(To_String(data.get("BaCusName")));//报案人

            ((TextView) content_include.findViewById(R.id.item_baoanren_tel)).setText(To_String(data.get("BaCusTel")));//报案人电话

            ((TextView) content_include.findViewById(R.id.item_baoanlianxiren)).setText(To_String(data.get("BaContName")));//报案联系人

            ((TextView) content_include.findViewById(R.id.item_baoanlianxiren_tel)).setText(To_String(data.get("BaContTel")));//报案联系人电话
            //事故地点
            malfunction_address.setText(To_String(data.get("CxAdd")));

            ((TextView) content_include.findViewById(R.id.item_danger_summary)).setText(To_String(data.get("CxReport")));//事故摘要

            ((TextView) content_include.findViewById(R.id.item_flag)).setText(To_String(data.get("JlCheck")));//是否代找
            ((TextView) content_include.findViewById(R.id.item_Beneficiary)).setText(To_String(data.get("Attributes1")));//收益人
            //勘察地点
            Reconnaissance_address.setText(To_String(data.get("CkAdd")));

            // An empty survey date is prefilled with today's date through ChangeDateYYYY_MM_DD;
            // the accident date and time below follow the same rule, using getCurrentTime for the
            // time.
            if ("".equals(To_String(data.get("CkDat")))) {
                Calendar ca = Calendar.getInstance();    //得到系统当前时间
                ca.setTime(new Date());      //设置时间为当前时间
                Reconnaissance.setText(ChangeDateYYYY_MM_DD(ca));
            } else {
                Reconnaissance.setText(ChangeDateYYYY_MM_DD((data.get("CkDat"))));
            }

            if ("".equals(To_String(data.get("CxDate")))) {
                Calendar ca1 = Calendar.getInstance();    //得到系统当前时间
                ca1.setTime(new Date());      //设置时间为当前时间
                Insurancedate.setText(ChangeDateYYYY_MM_DD(ca1));
            } else {
                Insurancedate.setText(ChangeDateYYYY_MM_DD(data.get("CxDate")));
            }


            if ("".equals(To_String(data.get("CxTime")))) {
                String n = getCurrentTime();
                Insurancetime.setText(n);
            } else {
                Insurancetime.setText(To_String(data.get("CxTime")));//时间
            }


            //保存
            ((Button) findViewById(R.id.scxxqr_save_btn)).setOnClickListener(this);


            //提交
            ((Button) findViewById(R.id.scxxqr_tj_btn)).setOnClickListener(this);

            linearLayoutbxxx = (LinearLayout) findViewById(R.id.linearLayoutbxxx);
            linearLayoutbxxx.setOnClickListener(this);

            linearLayoutcckc = (LinearLayout) findViewById(R.id.linearLayoutcckc);
            linearLayoutcckc.setOnClickListener(this);

            linearLayoutckbg = (LinearLayout) findViewById(R.id.linearLayoutckbg);
            linearLayoutckbg.setOnClickListener(this);




            ddLinearLayout = (LinearLayout) findViewById(R.id.ddLinearLayout);

            // When arrival is not allowed the layout gets no listener, is made unclickable and
            // switches to the alternate backgrounds.
            if (canConfirmDD) {
                ddLinearLayout.setOnClickListener(this);
                imageView1.setBackgroundResource(R.drawable.pj_pgcl_u74);
            } else {
                imageView1.setBackgroundResource(R.drawable.pj_pgcl_u16);
                ddLinearLayout.setBackgroundResource(R.drawable.pj_pgcl_u14);
                ddLinearLayout.setClickable(false);
            }


            pwgLinearLayout = (LinearLayout) findViewById(R.id.pwgLinearLayout);

            // The finish layout follows the same rule: it gets a listener only while canBwg is
            // true.
            if (canBwg) {

                pwgLinearLayout.setOnClickListener(this);
            } else {
                pwgLinearLayout.setBackgroundResource(R.drawable.pj_pgcl_u14);
                pwgLinearLayout.setClickable(false);
            }

            ((Button) findViewById(R.id.addImageBtn)).setOnClickListener(this);

            //设置勘察性质
            initSpinnerKeyControl(context, naturespinner, natureList, To_String(data.get("CkXz")));
            //设置事故原因
            initSpinnerKeyControl(context, malfunctionreasonspinner, malfunctionreason, To_String(data.get("CxReason")));

        }
    }


    /**
     * Reads the order header through a LicOrderHeadElementSet read URI filtered by user, language,
     * version, ObjectId_in and Guid_in; a null Guid becomes an empty string.
     * NetRequestUtils.readData fills urlMap and returns a code, which is kept in returntologin.
     * Only code 0 returns the map; every other code returns null.
     */
    private Map<String, Object> getData(String ObjectId, String flag) {
        LogTool.i("76767676===" + app.getCurrentUserId());
        String uri = GetMethodUtils.createReadUri("LicOrderHeadElementSet",
                Restrictions.readEq("User", app.getCurrentUserId()),
                Restrictions.readEq("Langu", app.getLanguageType()),
                Restrictions.readEq("FlagF", app.getVersionType()),
                Restrictions.readEq("ObjectId_in", ObjectId), Restrictions.readEq("Guid_in", flag == null ? "" : flag));
        LogTool.d("uri================" + uri);
        Map<String, Object> retMap;
        Map urlMap = new HashMap();
        if (!urlMap.isEmpty()) {
            urlMap.clear();
        }


        int results = NetRequestUtils.readData(context, uri, urlMap);
        returntologin = results;
        LogTool.i("33333333333" + urlMap);
        if (0 == results) {
            wheathersubmit = true;
            retMap = urlMap;
        } else {
            if (4 == results)
                LogTool.e("get data fail ");
            else LogTool.e("userName or password is error! ");
            retMap = null;
        }
        return retMap;
    }

    /**
     * Every tap is routed here by view id. The cases that touch data need it to be non-null, which
     * holds because their listeners are attached only in updateView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both map buttons copy the current located address into a field; an empty addrStr
            // shows a failure toast instead.
            case R.id.btn_map:
                if(!"".equals(addrStr))
                    Reconnaissance_address.setText(addrStr);
                else ToastTool.showShortBigToast(context, R.string.huoqudingweishibai);
                break;
            case R.id.btn_map1:
                if(!"".equals(addrStr))
                    malfunction_address.setText(addrStr);
                else ToastTool.showShortBigToast(context, R.string.huoqudingweishibai);
                break;
            // Passes warranty and equipment details from data to the information screen, which
            // returns nothing.
            case R.id.linearLayoutbxxx://保险信息
                Intent intentbxxx = new Intent();
                intentbxxx.setClass(context, InsuranceInformationActivity.class);
                intentbxxx.putExtra("startdate", ChangeDateYYYY_MM_DD(data.get("Zzqbdate")));
                intentbxxx.putExtra("enddate", ChangeDateYYYY_MM_DD(data.get("Zzzbdate")));
                intentbxxx.putExtra("equipment", To_String(data.get("Equi")));
                intentbxxx.putExtra("EngineNo", To_String(data.get("EngineNo")));
                intentbxxx.putExtra("type", To_String(data.get("EquiCat")));
                intentbxxx.putExtra("framenumber", To_String(data.get("Zecjno")));
                intentbxxx.putExtra("factory", ChangeDateYYYY_MM_DD(data.get("Zeexdate")));
                intentbxxx.putExtra("model", To_String(data.get("Zejqvo")));
                intentbxxx.putExtra("JlBdInfo", To_String(data.get("JlBdInfo")));


                startActivity(intentbxxx);


                break;
            //出场勘测

            case R.id.linearLayoutcckc:

                // Request code 1022 is matched in onActivityResult, which stores the returned item
                // string as EvLicitemStr.
                Intent intent1 = new Intent();
                intent1.setClass(context, InsurancePropertyActivity.class);
                intent1.putExtra("allitemstring", To_String(data.get("EvLicitemStr")));
                intent1.putExtra("insurancetype", To_String(data.get("EvLickindStr")));


                startActivityForResult(intent1, 1022);

                break;

            //勘察报告
            case R.id.linearLayoutckbg:

                // Request code 1021 brings the edited report back into CkReport.
                Intent intent2 = new Intent();
                intent2.setClass(context, SurveyReportActivity.class);

                intent2.putExtra("reportmessage", To_String(data.get("CkReport")));

                startActivityForResult(intent2, 1021);
                break;


            // Arrival makes the layout unclickable, then stamps the time in GMT as
            // yyyy-MM-ddHH:mm:ss. Characters 0 to 9 give the yyyy-MM-dd date and the rest gives
            // HH:mm:ss. Only data changes here; nothing is stored or sent until save or submit.
            case R.id.ddLinearLayout:
                ddLinearLayout.setBackgroundResource(R.drawable.pj_pgcl_u14);
                imageView1.setBackgroundResource(R.drawable.pj_pgcl_u16);
                ddLinearLayout.setClickable(false);
                Date date = new Date();
                DateFormat dfc = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
                dfc.setTimeZone(TimeZone.getTimeZone("GMT"));// 使用GMT时区
                String currentTime = dfc.format(date);
                String ArriveDates = currentTime.substring(0, 10);//抵达日期
                String ArriveTimes = currentTime.substring(10, currentTime.length());//抵达时间
                // getCalendar converts the date part. The arrival location is the current
                // position, and the equipment position is the one gathered at load.
                data.put("ArriveTime", ArriveTimes);
                data.put("ArriveDate", getCalendar(ArriveDates));
                //同时将定位到的经纬度设备地址等信息代入
                data.put(COLUMN_ARRIVE_LONGR, longitude);
                data.put(COLUMN_ARRIVE_LATR, latitude);
                data.put(COLUMN_ARRIVE_ADDRESS, addrStr);
                data.put(COLUMN_EQUIPMENT_LATR, equipLatitude);
                data.put(COLUMN_EQUIPMENT_LONGR, equipLongitude);
                data.put(COLUMN_EQUIPMENT_ADDRESS, equipAddrStr);
                // Status JL06 set here is the value the upload sends as Status.
                data.put("Status", "JL06");
                canConfirmDD = false;

                break;


            // Finish stamps its time the same way. If no arrival was recorded, arrival gets the
            // same timestamp and the current location, so data holds an arrival alongside the
            // finish.
            case R.id.pwgLinearLayout:
                pwgLinearLayout.setBackgroundResource(R.drawable.pj_pgcl_u14);

                Date date1 = new Date();
                DateFormat dfc1 = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
                dfc1.setTimeZone(TimeZone.getTimeZone("GMT"));// 使用GMT时区
                String currentTime1 = dfc1.format(date1);
                String FinishDates = currentTime1.substring(0, 10);//完工日期
                String FinishTimes = currentTime1.substring(10, currentTime1.length());//完工时间
                data.put("FinishTime", FinishTimes);
                data.put("FinishDate", getCalendar(FinishDates));

                //去完工时，若没有抵达，自动生成抵达
                if (data.get(COLUMN_ARRIVE_TIME) == null) {
                    data.put(COLUMN_ARRIVE_TIME, FinishTimes);
                    data.put("ArriveDate", getCalendar(FinishDates));
                    //同时将定位到的经纬度设备地址等信息代入
                    data.put(COLUMN_ARRIVE_LONGR, longitude);
                    data.put(COLUMN_ARRIVE_LATR, latitude);
                    data.put(COLUMN_ARRIVE_ADDRESS, addrStr);
                    data.put(COLUMN_EQUIPMENT_LATR, equipLatitude);
                    data.put(COLUMN_EQUIPMENT_LONGR, equipLongitude);
                    data.put(COLUMN_EQUIPMENT_ADDRESS, equipAddrStr);
                }
                // Status JL07 and bwgflag are stored so that a draft saved after this tap reloads
                // with finish disabled.
                data.put("Status", "JL07");
                data.put(COLUMN_BWG_DATE, "true");
                canBwg = false;

                break;

            //暂时保存
            case R.id.scxxqr_save_btn:


                // Spinner items are maps, and their strDomva value is the code stored back into
                // data.
                Map<String, String> maps = (Map<String, String>) naturespinner.getSelectedItem();//勘察性质
                data.put("CkXz", To_String(maps.get("strDomva")));
                Map<String, String> maps1 = (Map<String, String>) malfunctionreasonspinner.getSelectedItem();//事故原因


                if (maps1 != null) {
                    data.put("CxReason", To_String(maps1.get("strDomva")));
                }


                String  Reconnaissances= To_String(Reconnaissance.getText());
                // getCalendar converts the edited date texts for storage, the same conversion the
                // upload applies to CkDat.
                data.put("CkDat",getCalendar(Reconnaissances));//勘察日期

                data.put("ZzengRegiona",addrStr);//勘察经纬度的地址-----

                data.put("CkAdd",To_String(Reconnaissance_address.getText()));//勘察地点

                data.put("CxAdd",To_String(malfunction_address.getText()));//事故地点

                data.put("CxDate",getCalendar(To_String(Insurancedate.getText())));//事故日期
                data.put("CxTime",To_String(Insurancetime.getText()));//事故时间


                // The flag is saved with the draft so that a reload restores which arrival fields
                // the upload sends.
                data.put("submitarrivetimeflag", submitarrivetimeflag);


                // The first save inserts and sets hasRecord, so later saves update the same
                // record.
                if (hasRecord) {
                    manager.updateInsurancehandleInfo(data);
                } else {
                    manager.insertInsurancehandleInfo(data);
                    hasRecord = true;
                }
                ToastTool.showLongBigToast(context, getString(R.string.pgjs_bccg));
                break;

            //提交
            case R.id.scxxqr_tj_btn:


                // Nothing is uploaded while both arrival and finish are still available; at least
                // one of them must have been tapped or recorded first. The local draft is cleared
                // only after the server accepts the change.
                if (canConfirmDD && canBwg) {
                    return;
                }
                //提交到服务器
                WaitTool.showDialog(context, null, this);

                // The upload runs on its own thread, and its result comes back through mHandler to
                // commitResultsInUi.
                new Thread(new UploadThread()).start();


                break;


//拍照
            case R.id.addImageBtn:
                Intent addImageIntent = new Intent();
                addImageIntent.setClass(context, PictureUploadActivity.class);
                // The photo screen receives the order number under InsuranceId, with from set to
                // insurance.
                addImageIntent.putExtra("InsuranceId", objectId);
                addImageIntent.putExtra("from", "insurance");
                startActivity(addImageIntent);
                break;

            case R.id.dangerdateImage:


                // The date and time pickers write straight into their text fields; the values
                // reach data only on save or upload.
                setEditTextDate(context, Insurancedate, true);


                break;

            case R.id.dangerdtimeImage:
                setEditTextTime(context, Insurancetime);
                break;


            case R.id.ReconnaissanceImage:


                setEditTextDate(context, Reconnaissance, true);

                break;

            case R.id.telImage1:
                String B_Bcustel = To_String(Reporttel.getText()).trim();
                // ACTION_CALL dials the displayed number directly, which Android permits only with
                // the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + B_Bcustel));
                startActivity(intent);

                break;

            case R.id.telImage2:

                String B_Bconttel = To_String(ReportContactstel.getText()).trim();

                Intent intent3 = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + B_Bconttel));
                startActivity(intent3);


                break;

            default:
                break;

        }

    }

    /**
     * The parameter named data hides the field, hence this.data. A result is taken whenever an
     * intent comes back, without checking resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 1021:
                    String s1 = data.getStringExtra("reportstring");
                    ReportString = s1;


                    this.data.put("CkReport", s1);


                    break;


                case 1022:

                    String insuranceproperty = data.getStringExtra("Insuranceproerty");
                    Insuranceproerty = insuranceproperty;

                    this.data.put("EvLicitemStr", insuranceproperty);
                    break;

                default:
                    break;
            }
        }


    }

    private String Message;

    private String EvSubrc;
    private int submiterrorcode;

    /**
     * Parses a date and a time joined with no separator, in the device's default time zone; text
     * that does not match throws, and UploadThread reports that through Message.
     */
    public static java.util.Date ConverToDate(String strDate) throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
        return df.parse(strDate);
    }

    /**
     * Builds the change request from data and the form on a worker thread, sends it to
     * LicOrderChangeEntitySet, and sets EvSubrc and Message for commitResultsInUi. A null EvSubrc
     * means the request failed, an empty one means the accident date could not be parsed, and any
     * other value but 0 is a server rejection.
     */
    class UploadThread implements Runnable {

        @Override
        public void run() {
            Map<String, Object> args = new HashMap<String, Object>();
            //地址最长20位
            String formerEquipAddr = To_String(equipAddrStr);
            String formerAddr = To_String(addrStr);
            int indexlength = 20;
            if (formerEquipAddr.length() > indexlength) {
                formerEquipAddr = formerEquipAddr.substring(0, indexlength);
            }
            if (formerAddr.length() > indexlength) {
                formerAddr = formerAddr.substring(0, indexlength);
            }
            args.put("User", app.getCurrentUserId());
            args.put("FlagF", app.getVersionType());
            args.put("Langu", app.getLanguageType());
            args.put("ObjectId", objectId);  //保险单号
            args.put("Status", data.get("Status"));
            LogTool.i("6666666666666" + String.valueOf(data.get("abc")));
            // Arrival fields go out only when the order was loaded with flag JL05; finish fields
            // go out whenever a finish time was recorded.
            if (submitarrivetimeflag.equals("JL05")) {
                args.put(COLUMN_ARRIVE_LONGR, data.get(COLUMN_ARRIVE_LONGR));//抵达时间经度
                args.put(COLUMN_ARRIVE_LATR, data.get(COLUMN_ARRIVE_LATR));//抵达时间纬度
                args.put(COLUMN_ARRIVE_ADDRESS, data.get(COLUMN_ARRIVE_ADDRESS));//抵达时间地址
                args.put(COLUMN_EQUIPMENT_LATR, data.get(COLUMN_EQUIPMENT_LATR));//设备纬度
                args.put(COLUMN_EQUIPMENT_LONGR, data.get(COLUMN_EQUIPMENT_LONGR));//设备经度
                args.put(COLUMN_EQUIPMENT_ADDRESS, data.get(COLUMN_EQUIPMENT_ADDRESS));//设备地址
                args.put(COLUMN_ARRIVE_TIME, data.get(COLUMN_ARRIVE_TIME));//抵达时间
                args.put("ArriveDate", data.get("ArriveDate"));
            }
            if (!"".equals(To_String(data.get("FinishTime")))) {
                args.put("FinishTime", data.get("FinishTime"));
                args.put("FinishDate", data.get("FinishDate"));
            }

            //勘查地点
            args.put("CkAdd", To_String(Reconnaissance_address.getText()));
            //事故地点
            args.put("CxAdd", To_String(malfunction_address.getText()));

            //勘察性质


            Map<String, String> naturemap = (Map<String, String>) naturespinner.getSelectedItem();
            args.put("CkXz", To_String(naturemap.get("strDomva")));//勘察性质
            //事故原因
            Map<String, String> malfunctionmap = (Map<String, String>) malfunctionreasonspinner.getSelectedItem();
            if (malfunctionmap != null)
                args.put("CxReason", To_String(malfunctionmap.get("strDomva")));//事故原因
            //勘察日期
            if (!"".equals(To_String(Reconnaissance.getText())))
                args.put("CkDat", getCalendar(To_String(Reconnaissance.getText())));//勘察日期


            Date dates = null;
            // Accident date and time are joined, parsed in local time and reformatted in GMT. For
            // example, with a device zone 8 hours ahead of GMT, 09:30:00 is sent as 01:30:00,
            // while 05:00:00 becomes 21:00:00 on the previous day, so CxDat changes too.
            String time = To_String(Insurancedate.getText()) + To_String(Insurancetime.getText());//事故日期

            try {
                dates = ConverToDate(time);
            } catch (Exception e) {
                e.printStackTrace();
                EvSubrc = "";
                Message = To_String(e.getMessage());
                // On a parse failure nothing is sent; setting EvSubrc to empty makes
                // commitResultsInUi show the exception text in the failure dialog.
                mHandler.post(mCommitResults);
                return;
            }
            DateFormat dfcc = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
            dfcc.setTimeZone(TimeZone.getTimeZone("GMT"));// 使用GMT时区
            String currentTimed = dfcc.format(dates);
            String InsuranceDated = currentTimed.substring(0, 10);//事故日期
            String InsuranceTimed = currentTimed.substring(10, currentTimed.length());//事故时间

            //事故日期
            args.put("CxDat", getCalendar(InsuranceDated));

            //事故时间
            args.put("CxTim", InsuranceTimed);


            args.put("CkReport", data.get("CkReport"));//勘察报告

            args.put("LicitmeStr", data.get("EvLicitemStr"));

            LogTool.i("5556pp6===" + To_String(args));


            Map<String, Object> result = new HashMap<String, Object>();
            // saveCrmData returns a transport code and fills result with the server's reply
            // fields.
            int results = NetResponseUtils.saveCrmData(context, "LicOrderChangeEntitySet", "ZGW_MOB_SANY_CRM_SRV.LicOrderChangeEntity",
                    args, result);
            submiterrorcode = results;
            LogTool.i("LicOrderChangeEntitySetooooo=" + To_String(result));
            if (0 == results) {
                EvSubrc = To_String(result.get(RETURN_TYPE));
                // Only EvSubrc 0 counts as success, and only then is the draft deleted, so a
                // rejected upload keeps the local draft for another try.
                if (RETURN_SUCCESS.equals(EvSubrc)) {
                    if (hasRecord) {
                        manager.deleteinsurancehandleInfo();//清除临时表单
                        hasRecord = false;
                    }
                    Message = getString(R.string.hint_record_update_success);
                    mHandler.post(mCommitResults);
                    return;
                } else {
                    if (result.containsKey(RETURN_MESSAGE))
                        Message = To_String(result.get(RETURN_MESSAGE));
                }
            } else {
                if (4 == results) {
                    LogTool.e("get data fail ");
                    // Any non-zero transport code clears EvSubrc; commitResultsInUi then shows a
                    // toast that includes the code unless it is 4.
                    EvSubrc = null;
                    Message = getString(R.string.jiekouqingqiucuowu);
                } else {
                    LogTool.e("userName or password is error! ");
                    EvSubrc = null;
                    Message = getString(R.string.jiekouqingqiucuowu);
                }
            }
            mHandler.post(mCommitResults);
        }

    }


    /**
     * Runs on the UI thread after UploadThread posts. A null EvSubrc shows a toast; any other
     * result opens a PromptDialog with Message, whose last argument is false for a failure and
     * true for success.
     */
    @Override
    public void commitResultsInUi() {
        super.commitResultsInUi();
        try {

            if (EvSubrc == null) {

                if (4 == submiterrorcode)
                    ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                else
                    ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + submiterrorcode);

            } else if (!RETURN_SUCCESS.equals(EvSubrc)) {
                if (!RETURN_SUCCESS.equals(EvSubrc)) {
                    PromptDialog pd = new PromptDialog(context,
                            getString(R.string.tishi), Message, this, false);
                    pd.show();
                }
            } else {
                PromptDialog pd = new PromptDialog(context,
                        getString(R.string.tishi), Message, this, true);
                pd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the order off the UI thread; the launching intent must carry ObjectId. A draft whose
     * ObjectId matches is used as data along with its saved flag. Otherwise the order is read from
     * the server and the flag is taken from its Status.
     */
    class QueryThread implements Runnable {

        @Override
        public void run() {

            manager = new DBManager(context);
            cacheMap = manager.queryInsurancehandleInfo();//查询缓存
            objectId = getIntent().getExtras().getString("ObjectId");//id

            if (cacheMap != null && objectId.equals(cacheMap.get("ObjectId").toString())) {

                data = cacheMap;
                hasRecord = true;
                submitarrivetimeflag = (String) data.get("submitarrivetimeflag");
            } else {
                // hasRecord stays true when a draft exists for a different order, so saving this
                // order updates that record instead of inserting a new one.
                if (cacheMap != null && !cacheMap.isEmpty()) {
                    hasRecord = true;
                } else {
                    hasRecord = false;
                }
                guid = getIntent().getExtras().getString("Guid");//id
                data = getData(objectId, guid);
                if (data != null && To_String(data.get("Status")).equals("JL05")) {
                    submitarrivetimeflag = "JL05";
                } else if (data != null && "JL06".equals(data.get("Status"))) {
                    submitarrivetimeflag = "JL06";
                }
            }
            // The equipment position is fetched only for a loaded order, and before control is
            // posted back to the UI thread.
            if (data != null) {
                getGPSData();
            }

            if (cacheMap != null) {
                LogTool.i("9999999999999" + cacheMap.toString());
            }

            // Control returns to the UI thread through mHandler, where data and hasRecord are
            // read.
            mHandler.post(mUpdateResults);
        }
    }

    @Override
    public void activityFinish() {
        finish();
    }

    /**
     * The back text finishes the screen on any touch event it receives, such as the first press;
     * returning false leaves the event to the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.backBtn://返回
                finish();
                break;
        }
        return false;
    }

    @Override
    public void waitDialogCanced() {

    }
}
