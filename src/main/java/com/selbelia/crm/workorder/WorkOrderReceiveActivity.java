/*
 * Shows one service order and lets the user accept or refuse it. onCreate builds a read-only form
 * whose rows depend on whether the app runs as the internal or the international build, then calls
 * searchData1 for the order detail. Each request callback stores its outcome in returnFlag and
 * shared fields and posts a runnable to mHandler. updateResultsInUi then fills the form, or
 * commitResultsInUi reports the status change. Accepting sends status 60 with engineer and
 * equipment positions. Refusing first collects a reason from RefuseActivity and sends status 50.
 */
package com.selbelia.crm.workorder;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.selbelia.crm.common.utils.ActivityStartUtils;
import com.selbelia.crm.common.utils.CommonUtils;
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

/************************************************
 * 功能描述：服务订单接受
 ************************************************/
public class WorkOrderReceiveActivity extends BaiduMapBastActivity implements View.OnClickListener, View.OnTouchListener, IWaitParent {

    /**
     * Keys read from the ES_RETURN map of a status-change reply. A TYPE equal to RETURN_SUCCESS
     * counts as success; any other value makes MESSAGE the text shown to the user.
     */
    private static final String RETURN_TYPE = "TYPE";
    private static final String RETURN_MESSAGE = "MESSAGE";
    private static final String RETURN_SUCCESS = "S";
    /**
     * Refusal text taken from RefuseActivity's result in onActivityResult and sent by RejectFunc
     * as REJECT_REASON. It is reset to empty when that result has no readable extras.
     */
    private String reason = "";
    /**
     * The inflated item_work_order view added into pg_content. Some rows are looked up through it
     * and others through the activity's findViewById, which also reaches them because this view is
     * added before those lookups.
     */
    private View content_include;
    private LinearLayout sbdzlayout;
    private LinearLayout lxrdhlayout;
    private LinearLayout sbczsdhlayout;
    private EditText sbczsdh;
    private EditText sbczs;
    private EditText sblxrdh;
    private EditText sblxr;
    private EditText sbdz;
    private EditText dqxslc;
    private EditText dqyxfl;
    private EditText dqyxsj;
    private ImageView fwqr_btn_khmp;
    private ImageButton btn_map;  //地图查看按钮
    private SanyService service;
    private Context context;
    /**
     * Shows the equipment code and acts as a link: onClick opens EquipmentInfoActivity with this
     * text when it is non-empty.
     */
    private TextView item_sbbm;
    /**
     * Outcome of the last request: -1 before or while a request runs, 0 when a reply arrived, 4
     * when the call failed and ErrorMessage holds the reason. Both UI update methods switch on it,
     * and -1 falls to default and changes nothing.
     */
    private int returnFlag;

    /**
     * Result type and message of the last status change, shared by AcceptFunc and RejectFunc. A
     * reply without ES_RETURN leaves both at their previous values, which are null before any
     * reply.
     */
    private String EvSubrc;
    private String Message;
    //服务单详情数据
    private Map<String, Object> data = new HashMap<>();

    /**
     * Order number from the "ObjectId" extra, sent as OBJECT_ID by the detail, accept and refuse
     * calls.
     */
    private String objectId;
    /**
     * Replaced in onCreate by the "ProcessType" extra, which may be null.
     * "ZV04".equals(ProcessType) copes with that and switches the contact rows to the reporting
     * person.
     */
    private String ProcessType = "";

    /**
     * Labels of the contact name and phone rows. The international branch and the ZV04 case each
     * overwrite their text.
     */
    private TextView sbzg;
    private TextView sbzgdh;

    /**
     * Builds the form before any data exists. The request starts last because searchData1 and its
     * callbacks read objectId, service and context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_work_order_receive_page);

        TextView backbtn = (TextView) findViewById(R.id.backBtn);
        // A touch listener rather than a click listener: onTouch finishes the activity on the
        // first touch event of any kind.
        backbtn.setOnTouchListener(this);

        ((TextView) findViewById(R.id.titleContent)).setText(R.string.paigongjieshou);
        LinearLayout ll = (LinearLayout) findViewById(R.id.pg_content);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout attributes are not applied. addView then
        // gives it the LinearLayout's default parameters.
        content_include = inflater.inflate(R.layout.item_work_order, null);

        ll.addView(content_include);

        sblxrdh = (EditText) content_include.findViewById(R.id.item_lxrdh);

        sbdz = (EditText) findViewById(R.id.item_sbdz);
        sblxr = (EditText) findViewById(R.id.item_sblxr);

        // Address and contact fields are display-only: disabled, unfocusable and drawn with the
        // read-only border.
        sbdz.setEnabled(false);
        sbdz.setFocusable(false);
        sblxr.setEnabled(false);
        sblxrdh.setEnabled(false);
        sblxr.setFocusable(false);
        sblxrdh.setFocusable(false);

        sbdzlayout = (LinearLayout) findViewById(R.id.sbdzlayout);
        lxrdhlayout = (LinearLayout) findViewById(R.id.lxrdhlayout);
        sbczsdhlayout = (LinearLayout) findViewById(R.id.sbczsdhlayout);

        sblxr.setBackgroundResource(R.drawable.background_read_border);
        lxrdhlayout.setBackgroundResource(R.drawable.background_read_border);
        sbdzlayout.setBackgroundResource(R.drawable.background_read_border);
        sbczsdhlayout.setBackgroundResource(R.drawable.background_read_border);

        sblxrdh.setBackgroundResource(R.drawable.background_read_border);
        sbdz.setBackgroundResource(R.drawable.background_read_border);

        sbzg = (TextView) findViewById(R.id.sbzg);
        sbzgdh = (TextView) findViewById(R.id.sbzgdh);


        if (SanyCrmApplication.isInternal()) {
            content_include.findViewById(R.id.isInternal).setVisibility(View.VISIBLE);
            content_include.findViewById(R.id.isInternal2).setVisibility(View.VISIBLE);
            btn_map = (ImageButton) content_include.findViewById(R.id.btn_map);
            btn_map.setOnClickListener(this);

            fwqr_btn_khmp = (ImageView) content_include.findViewById(R.id.fwqr_btn_khmp);
            fwqr_btn_khmp.setOnClickListener(this);
        } else {
            content_include.findViewById(R.id.isInternation).setVisibility(View.GONE);
            content_include.findViewById(R.id.isInternation1).setVisibility(View.GONE);
            content_include.findViewById(R.id.isInternation2).setVisibility(View.VISIBLE);
            content_include.findViewById(R.id.isInternation3).setVisibility(View.VISIBLE);
            content_include.findViewById(R.id.isInternation4).setVisibility(View.VISIBLE);
            content_include.findViewById(R.id.gzms).setVisibility(View.GONE);

            // These EditTexts stay null in the internal build; only the international branch of
            // updateResultsInUi writes to them.
            dqxslc = (EditText) findViewById(R.id.item_dqyxlc);
            dqyxfl = (EditText) findViewById(R.id.item_dqyxfl);
            dqyxsj = (EditText) findViewById(R.id.item_dqyxsj);
            sbczs = (EditText) findViewById(R.id.item_sbczs);
            sbczsdh = (EditText) findViewById(R.id.item_sbczsdh);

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
        item_sbbm = (TextView) findViewById(R.id.item_sbbm);
        item_sbbm.setOnClickListener(this);

        // getExtras() must not be null here, so the launching intent has to carry extras including
        // ObjectId.
        objectId = getIntent().getExtras().getString("ObjectId");
        ProcessType = getIntent().getExtras().getString("ProcessType");
        service = new SanyService();

        // The wait dialog is shown before the request starts. returnFlag is reset to -1 so that a
        // stray update does nothing until a reply sets it.
        WaitTool.showDialog(context, null, this);
        returnFlag = -1;
        searchData1();
    }

    /**
     * Fetches the order detail. The payload is {"IS_SEARCH": {USERID, VERSION, LANGU, OBJECT_ID,
     * GUID}}, and a missing Guid extra is sent as an empty string.
     */
    private void searchData1() {
        String guid = getIntent().getExtras().getString("Guid");
        Map<String, Object> mParams = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        params.put("USERID", SanyCrmApplication.getInstance().getCurrentUserId());
        params.put("VERSION", SanyCrmApplication.getInstance().getVersionType());
        params.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        params.put("OBJECT_ID", objectId);
        params.put("GUID", guid == null ? "" : guid);
        mParams.put("IS_SEARCH", params);
        Gson gson = new Gson();
        String json = gson.toJson(mParams);
        service.getRfcData(context, "ZFM_R_MOB_SRV_ORDER_DETAIL", json, 0, 0,
                new RfcDataListener() {
                    @Override
                    public void onSuccess(String result) {
                        // A null result posts nothing, so returnFlag stays -1 and the form stays
                        // empty.
                        if (result != null) {
                            try {
                                Map<String, Object> _result = CommonUtils.json2Map(result);
                                // Only ES_DETAIL is used. Without it, data keeps its empty map and
                                // updateResultsInUi reports that no record was found.
                                Map<String, Object> _t0data = (Map<String, Object>) _result.get("ES_DETAIL");
                                if (_t0data != null) {
                                    data = RfcDataUtil.getNewMap(_t0data);
                                    if (data.size() > 0) {
                                        getGPSData();// 获取设备gps信息
                                    }
                                }
                            } catch (Exception e) {
                                // Parse errors and getGPSData errors are only printed. returnFlag
                                // still becomes 0, so the form is filled from whatever data holds.
                                e.printStackTrace();
                            }
                            returnFlag = 0;
                            mHandler.post(mUpdateResults);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // The failure text is kept for the toast in updateResultsInUi's case 4.
                        ErrorMessage = result;
                        returnFlag = 4;
                        mHandler.post(mUpdateResults);
                    }
                });
    }

    /**
     * toString() throws when data has no Zzequipmentid, and the catch in searchData1's onSuccess
     * absorbs that. Only the internal build asks getEquipmentGpsData for the equipment position.
     * The international build takes the address from the order's Location field instead.
     */
    private void getGPSData() {
        // 传入设备编号
        String equipId = data.get("Zzequipmentid").toString();
        if (SanyCrmApplication.isInternal()) {
            getEquipmentGpsData(equipId);
        }
    }

    /**
     * service数据返回后更新ui
     */
    @Override
    public void updateResultsInUi() {
        // Runs through mUpdateResults after the detail request. It reads data, returnFlag and the
        // position fields inherited from the base activity.
        switch (returnFlag) {
            case 0:
                if (data.isEmpty()) {
                    ToastTool.showShortBigToast(context, R.string.hint_not_record);
                } else {
                    if (SanyCrmApplication.isInternal()) {
                        //国内版，获取地图数据
                        try {
                            // A missing gpsMap or a deviceNo of "-1" means no equipment position.
                            // In that case the engineer's own location is requested and a toast
                            // says the equipment has none.
                            if (gpsMap != null && !"-1".equals(CommonUtils.To_String(gpsMap.get("deviceNo")))) {
                                equipLongitude = CommonUtils.To_String(gpsMap.get("longitude"));
                                equipLatitude = CommonUtils.To_String(gpsMap.get("latitude"));
                                equipAddrStr = CommonUtils.To_String(gpsMap.get("location"));

                                // 计算距离
                                if (!"".equals(equipLongitude) && !"".equals(equipLatitude)) {
                                    // The distance is computed only when both equipment
                                    // coordinates are non-empty. For example, a gpsMap with a
                                    // longitude but an empty latitude skips getDistance, and
                                    // distance keeps its previous value.
                                    getDistance();
                                }
                                //员工位置为空时重新定位
                                if ("".equals(longitude)) {
                                    // longitude here is the engineer's position, separate from
                                    // equipLongitude. It is located again only when still empty.
                                    getMapLocation();
                                }
                            } else {
                                getMapLocation();
                                ToastTool.showLongBigToast(context, getString(R.string.pgjs_no_equipment));
                            }

                        } catch (Exception e) {
                            // Any error in the block above still falls back to getMapLocation.
                            // That call has its own guard, so a second failure does not stop the
                            // form fill below.
                            try {
                                getMapLocation();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                    } else {
                        //国际版
                        try {
                            // International build: the engineer's position comes from
                            // getLocation(). When that returns null, longitude and latitude keep
                            // their previous values.
                            Location location = getLocation();
                            if (location != null) {
                                longitude = CommonUtils.To_String(location.getLongitude());
                                latitude = CommonUtils.To_String(location.getLatitude());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (SanyCrmApplication.isInternal()) {
                        // INVISIBLE hides the map button but keeps its space when there is no
                        // equipment address.
                        if (CommonUtils.isEmpty(equipAddrStr)) {
                            btn_map.setVisibility(View.INVISIBLE);
                        } else {
                            btn_map.setVisibility(View.VISIBLE);
                        }

                        ((TextView) content_include.findViewById(R.id.item_yqddsj)).setText(CommonUtils.To_Time_Minture(CommonUtils.To_String(data.get("Requesttime"))));
                    } else {
                        // 国际版，当前运行里程、时间、油量等字段处理
                        dqxslc.setText(CommonUtils.To_String(data.get("Zzovunitdive")));
                        // International rows: operating mileage, time and fuel, the operator and
                        // phone, and the priority. Factory and start-up dates are reformatted by
                        // ChangeDateYYYY_MM_DD.
                        dqyxsj.setText(CommonUtils.To_String(data.get("Zzovunittime")));
                        dqyxfl.setText(CommonUtils.To_String(data.get("Zzovunitusage")));
                        ((TextView) content_include.findViewById(R.id.item_sbczs)).setText(CommonUtils.To_String(data.get("Zzeqoperator")));
                        ((TextView) content_include.findViewById(R.id.item_sbczsdh)).setText(CommonUtils.To_String(data.get("Zzoperatortel")));
                        // 优先级 值
                        ((TextView) content_include.findViewById(R.id.item_yxj)).setText(CommonUtils.To_String(data.get("Priority")));
                        //出厂日期
                        ((TextView) content_include.findViewById(R.id.item_ccrq)).setText(CommonUtils.ChangeDateYYYY_MM_DD(data.get("Zzexdate")));

                        //开机日期
                        ((TextView) content_include.findViewById(R.id.item_kjrq)).setText(CommonUtils.ChangeDateYYYY_MM_DD(data.get("Zzoperatedate")));

                        // In this build the equipment address shown in sbdz and sent by AcceptFunc
                        // is the order's Location field.
                        equipAddrStr = CommonUtils.To_String(data.get("Location"));
                    }
                    //客户名称
                    ((TextView) content_include.findViewById(R.id.item_kehuming)).setText(CommonUtils.To_String(data.get("BpDsc")));

                    //服务单号
                    ((TextView) content_include.findViewById(R.id.item_fwddbh)).setText(CommonUtils.To_String(data.get("ObjectId")));

                    //服务单创建日期
                    ((TextView) content_include.findViewById(R.id.item_fwddcjsj)).setText(CommonUtils.To_Time_Minture(CommonUtils.To_String(data.get("Attribute4"))));

                    //业务类型
                    ((TextView) content_include.findViewById(R.id.item_ywlx)).setText(CommonUtils.To_String(data.get("ProcessTypeDesc")));

                    //维修描述
                    ((TextView) content_include.findViewById(R.id.item_ms)).setText(CommonUtils.To_String(data.get("BrokeDsc")));

                    //故障描述
                    ((TextView) content_include.findViewById(R.id.item_failuredescription)).setText(CommonUtils.To_String(data.get("BrokeDscMemo")));

                    //设备编码
                    item_sbbm.setText(CommonUtils.To_String(data.get("Zzequipmentid")));

                    //设备名称
                    ((TextView) content_include.findViewById(R.id.item_sbms)).setText(CommonUtils.To_String(data.get("EquipmentDsc")));

                    // sbdz shows equipAddrStr from whichever branch set it. In the rows that
                    // follow, the delivery date keeps only its first 10 characters when longer: a
                    // 19-character value shows characters 0 to 9, and a value of 10 or fewer is
                    // shown as is.
                    sbdz.setText(CommonUtils.To_String(equipAddrStr));

                    //设备描述
                    ((TextView) content_include.findViewById(R.id.item_sbms)).setText(CommonUtils.To_String(data.get("EquipmentDsc")));

                    ((TextView) content_include.findViewById(R.id.item_zbzc)).setText(CommonUtils.To_String(data.get("Zzfld0000ey")));

                    //质保状态
                    ((TextView) content_include.findViewById(R.id.item_zbzt)).setText(CommonUtils.To_String(data.get("ZzqualassurstaDesc")));

                    //交机日期
                    if (CommonUtils.To_String(data.get("Zzdeliverdate")).length() > 10) {
                        ((TextView) content_include.findViewById(R.id.item_jjrq)).setText(CommonUtils.To_String(data.get("Zzdeliverdate")).substring(0, 10));
                    } else {
                        ((TextView) content_include.findViewById(R.id.item_jjrq)).setText(CommonUtils.To_String(data.get("Zzdeliverdate")));
                    }

                    //累计运行里程
                    ((TextView) content_include.findViewById(R.id.item_ljyxlc)).setText(CommonUtils.To_String(data.get("Zztotaldrive")));

                    //累计运行时间
                    ((TextView) content_include.findViewById(R.id.item_ljyxsj)).setText(CommonUtils.To_String(data.get("Zztotalusagetim")));

                    //累计油耗
                    ((TextView) content_include.findViewById(R.id.item_ljyxfl)).setText(CommonUtils.To_String(data.get("Zztotalusage")));

                    // For ZV04 orders the contact rows show the reporting person and phone, and
                    // the labels change to match. Other types show the equipment contact.
                    if ("ZV04".equals(ProcessType)) {
                        sblxr.setText(CommonUtils.To_String(data.get("ZzSrvPer")));
                        sblxrdh.setText(CommonUtils.To_String(data.get("ZzPertel")));
                        sbzg.setText(R.string.fuwubaoqingren);
                        sbzgdh.setText(R.string.fuwubaoqingrendianhua);

                    } else {
                        sblxr.setText(CommonUtils.To_String(data.get("Zzeqconnector")));
                        sblxrdh.setText(CommonUtils.To_String(data.get("Zzconnectortel")));
                    }


                    //有"ActLocation"时显示该栏位
                    String jjyy = CommonUtils.To_String(data.get("ActLocation"));
                    // The ActLocation row stays hidden unless the order carries a value for it.
                    if (!"".equals(jjyy)) {
                        content_include.findViewById(R.id.item_jjyy_layout).setVisibility(View.VISIBLE);
                        ((TextView) content_include.findViewById(R.id.item_jjyy)).setText(jjyy);
                    }

                    // The phone, refuse and accept buttons get listeners only here, after a
                    // non-empty detail has been shown. Before that, or after an empty or failed
                    // load, they do nothing.
                    findViewById(R.id.telImage).setOnClickListener(this);
                    findViewById(R.id.btnRefuse).setOnClickListener(this);
                    findViewById(R.id.btnReceive).setOnClickListener(this);
                }
                break;
            case 4:
                ToastTool.showShortBigToast(context, ErrorMessage);

                break;
            default:

                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.telImage:
                // Dials the number currently shown in the contact phone field, which depends on
                // the ZV04 branch above.
                ActivityStartUtils.callPhone(this, CommonUtils.To_String(sblxrdh.getText()));
                break;
            case R.id.btnRefuse:
                // The refusal itself is sent from onActivityResult once RefuseActivity returns.
                // Request code 0 is not checked there.
                returnFlag = -1;
                Intent intent = new Intent(this, RefuseActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.btnReceive:
                // Resets returnFlag before the wait dialog and the status-60 request, so
                // commitResultsInUi acts only on this reply.
                returnFlag = -1;
                WaitTool.showDialog(context, null, this);
                AcceptFunc();
                break;
            case R.id.btn_map: //地图查看故障设备故障位置
                Intent mapIntent = new Intent();
                // Route planning needs both equipment coordinates. If either is empty, only a
                // toast is shown, even when an address string exists.
                if (!"".equals(CommonUtils.To_String(equipLatitude)) && !"".equals(CommonUtils.To_String(equipLongitude))) {
                    mapIntent.setClass(this, RoutePlanDemo.class); //路径规划
                    mapIntent.putExtra("latitude", equipLatitude);//目标地点设备纬度
                    mapIntent.putExtra("longitude", equipLongitude);//目标地点设备经度
                    mapIntent.putExtra("endAddress", equipAddrStr);//目标地点设备位置
                    startActivity(mapIntent);
                } else {
                    ToastTool.showLongBigToast(context, R.string.hint_no_equipment_address);
                }
                break;
            case R.id.fwqr_btn_khmp ://客户信息
                Intent i = new Intent();
                // Passes the order's BpId, or an empty string when absent, as bpNumber.
                i.putExtra("bpNumber", CommonUtils.To_String(data.get("BpId")));
                i.setClass(context, CustomerCouponActivity.class);
                startActivity(i);
                break;
            case R.id.item_sbbm://设备编码
                String productId = CommonUtils.To_String(item_sbbm.getText());
                if (!productId.equals("")) {
                    Intent intentEquipmentDetails = new Intent(this, EquipmentInfoActivity.class);
                    intentEquipmentDetails.putExtra("ProductId", productId);
                    startActivity(intentEquipmentDetails);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Accepts the order with STATUS 60. It sends the engineer's and the equipment's coordinates,
     * their region strings and the distance, as left by updateResultsInUi and the base activity.
     * The reply is handled exactly as in RejectFunc.
     */
    private void AcceptFunc() {
        String _equipAddrStr = CommonUtils.To_String(equipAddrStr);
        String _addrStr = CommonUtils.To_String(addrStr);

        // Region strings are cut to their first 20 characters. For example, a 35-character address
        // is sent as characters 0 to 19, and shorter strings are sent whole.
        if (_equipAddrStr.length() > 20) {
            _equipAddrStr = _equipAddrStr.substring(0, 20);
        }
        if (_addrStr.length() > 20) {
            _addrStr = _addrStr.substring(0, 20);
        }

        Map<String, Object> mParams = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        params.put("USERID", SanyCrmApplication.getInstance().getCurrentUserId());
        params.put("VERSION", SanyCrmApplication.getInstance().getVersionType());
        params.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        params.put("OBJECT_ID", objectId);
        params.put("STATUS", "60");
        //增加工程师GPS位置
        params.put("ZZENGGPS_LONGR", CommonUtils.To_String(longitude));
        params.put("ZZENGGPS_LATR", CommonUtils.To_String(latitude));

        params.put("ZZENG_REGIONR", _addrStr);
        //增加设备GPS定位及距离参数
        params.put("ZZEQUIPGPS_LONGR", CommonUtils.To_String(equipLongitude));
        params.put("ZZEQUIPGPS_LATR", CommonUtils.To_String(equipLatitude));
        params.put("ZZDISTANCER", CommonUtils.To_String(distance));

        params.put("ZZEQUIP_REGIONR", _equipAddrStr);

        mParams.put("IV_INPUT", params);
        Gson gson = new Gson();
        String json = gson.toJson(mParams);
        service.getRfcData(context, "ZFM_R_MOB_SRVORDER_STAT_CHANGE", json, 0, 0,
                new RfcDataListener() {
                    @Override
                    public void onSuccess(String result) {
                        // Only ES_RETURN is read, and returnFlag becomes 0 even when parsing
                        // throws. A null result posts nothing, so the wait dialog is left to the
                        // base activity.
                        if (result != null) {
                            try {
                                Map<String, Object> _result = CommonUtils.json2Map(result);
                                Map<String, Object> _errordata = (Map<String, Object>) _result.get("ES_RETURN");
                                if (_errordata != null) {
                                    EvSubrc = CommonUtils.To_String(_errordata.get(RETURN_TYPE));
                                    if (RETURN_SUCCESS.equals(EvSubrc)) {
                                        Message = getString(R.string.hint_record_update_success);
                                    } else {
                                        Message = CommonUtils.To_String(_errordata.get(RETURN_MESSAGE));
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
                    public void onFail(String result) {
                        ErrorMessage = result;
                        returnFlag = 4;
                        mHandler.post(mCommitResults);
                    }
                });
    }

    /**
     * 提交结果返回后更新ui
     */
    @Override
    public void commitResultsInUi() {
        // The base method runs first, before the reply is shown.
        super.commitResultsInUi();
        try {
            switch (returnFlag) {
                case 0:
                    // Success shows the uploadtracenote prompt. Otherwise the prompt shows
                    // Message, which is the server's MESSAGE or is still null if ES_RETURN was
                    // missing.
                    if (RETURN_SUCCESS.equals(EvSubrc)) {
                        PromptDialog pd = new PromptDialog(context, getString(R.string.tishi), getResources().getString(R.string.uploadtracenote), this, true);
                        pd.show();
                    } else {
                        PromptDialog pd = new PromptDialog(context, getString(R.string.tishi), Message, this, false);
                        pd.show();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and any other result code leaves the order untouched. A
        // missing intent or missing extras make the reason empty, and the refusal is still sent.
        if (resultCode == -1) {
            try {
                Bundle bundle = data.getExtras();
                reason = bundle.getString("reason");
            } catch (Exception e) {
                reason = "";
                e.printStackTrace();
            }
            WaitTool.showDialog(context, null, this);
            RejectFunc();
        }
    }

    /**
     * Refuses the order with STATUS 50 and REJECT_REASON. It reuses the status-change call and the
     * shared EvSubrc, Message and returnFlag, so its reply reaches commitResultsInUi like an
     * acceptance.
     */
    private void RejectFunc() {
        Map<String, Object> mParams = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        params.put("USERID", SanyCrmApplication.getInstance().getCurrentUserId());
        params.put("VERSION", SanyCrmApplication.getInstance().getVersionType());
        params.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        params.put("OBJECT_ID", objectId);
        params.put("STATUS", "50");
        params.put("REJECT_REASON", reason);

        mParams.put("IV_INPUT", params);
        Gson gson = new Gson();
        String json = gson.toJson(mParams);
        service.getRfcData(context, "ZFM_R_MOB_SRVORDER_STAT_CHANGE", json, 0, 0,
                new RfcDataListener() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                Map<String, Object> _result = CommonUtils.json2Map(result);
                                Map<String, Object> _errordata = (Map<String, Object>) _result.get("ES_RETURN");
                                if (_errordata != null) {
                                    EvSubrc = CommonUtils.To_String(_errordata.get(RETURN_TYPE));
                                    if (RETURN_SUCCESS.equals(EvSubrc)) {
                                        Message = getString(R.string.hint_record_update_success);
                                    } else {
                                        Message = CommonUtils.To_String(_errordata.get(RETURN_MESSAGE));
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
                    public void onFail(String result) {
                        ErrorMessage = result;
                        returnFlag = 4;
                        mHandler.post(mCommitResults);
                    }
                });
    }

    /**
     * Returning false leaves the event to the view's normal handling, after finish() has already
     * been called.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Set by every onFail callback before it posts, and read by both UI update methods in their
     * case 4.
     */
    private String ErrorMessage = "";


    /**
     * Cancelling the wait dialog does not stop the running request, and its reply still posts to
     * the handler.
     */
    @Override
    public void waitDialogCanced() {
    }


    /**
     * Ends the screen with RESULT_OK and hands the launching intent back as the result data.
     */
    @Override
    public void activityFinish() {
        // 设置返回的结果值，
        setResult(RESULT_OK, this.getIntent());

        this.finish();
    }
}
