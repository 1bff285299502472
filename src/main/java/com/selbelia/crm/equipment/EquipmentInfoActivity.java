/*
 * Shows the details of one piece of equipment, identified by the ProductId extra. onCreate wires
 * the views, and init labels the rows and sends the ZFM_R_MOB_VIN_INFO RFC through SanyService.
 * Its callback fills the shared map, sets returnFlag and posts mUpdateResults. updateResultsInUi
 * then reads returnFlag and either writes map into the value TextViews or toasts ErrorMessage. The
 * page also lets the user call either phone, edit the equipment contact, open route planning and
 * service history, and, when an orderId was passed, push the order to SIS and open its web page
 * with an access token.
 */
package com.selbelia.crm.equipment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BaiduMapBastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.CustomProgressDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.qrcode.ScanActivity;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.index.bean.SisTokenBean;
import com.selbelia.crm.index.data.SISUtils;
import com.selbelia.crm.map.RoutePlanDemo;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.webcontainer.WebActivity;

import java.util.HashMap;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 设备地址信息
 */
public class EquipmentInfoActivity extends BaiduMapBastActivity implements View.OnClickListener, IWaitParent, View.OnTouchListener {
    /**
     * Created in init before the first request; the RFC detail query goes through it.
     */
    private SanyService service;
    private WebView webView;
    private Button cancelBtn;
    /**
     * Equipment detail keyed by the names listed in the ss array of updateResultsInUi. It is
     * filled by searchData1 or searchData and read by getGPSData, updateResultsInUi and
     * setControlView; searchData may replace it with null.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private ImageButton btn_map;
    /**
     * Selects the branch of updateResultsInUi: 0 after a reply was handled, 4 after onFail. It is
     * written before mUpdateResults is posted, so the update sees the new value.
     */
    private int returnFlag;
    private Context context;
    private String productId;
    ListView listView;
    private TextView attenText;
    private TextView phoneText;
    private LinearLayout historyEntry;
    private LinearLayout sisEntry;
    private ImageView relationship;

    /**
     * Message from the last onFail, shown as a toast when returnFlag is 4.
     */
    private String ErrorMessage = "";
    /**
     * Request code for EquipmentAttentionActivity. It shares the value 2 with
     * REQUEST_CODE_ASK_CALL_PHONE without clashing, because one is an activity result code and the
     * other a permission request code.
     */
    private static final int CONTANTS_MODIFY = 2;

    private TextView item_customer_phone_text;
    private static final int REQUEST_CODE_ASK_CALL_PHONE = 2;
    private static final int SCANNIN_GREQUEST_CODE = 1; // 请求扫描
    /**
     * Set in getGPSData from the ProductId in the server reply, so it stays null until a reply has
     * been handled.
     */
    private String deviceNo;//设备编号
    private String orderId;

    /**
     * Label views, index-matched to the equipment_info_title string array by setTitle.
     */
    private int[] titleId = new int[]{R.id.item_equipment_number, R.id.item_equipment_category, R.id.item_equipment_address, R.id.item_my_customer_name,
            R.id.item_customer_name, R.id.item_customer_phone, R.id.item_customer_address, R.id.item_equipment_syb, R.id.item_equipment_agent, R.id.item_equipment_atten,
            R.id.item_equipment_atten_phone, R.id.item_equipment_state, R.id.item_jjrq, R.id.item_bxzc, R.id.item_bxjzrq, R.id.item_zbzt};
    /**
     * Value views, index-matched to titleId and to the 16 keys of ss in updateResultsInUi. For
     * example, index 5 writes Kxtel into item_customer_phone_text, which the customer call button
     * later reads back.
     */
    private int[] valueId = new int[]{R.id.item_equipment_number_text, R.id.item_equipment_category_text, R.id.item_equipment_address_text, R.id.item__mycustomer_name_text,
            R.id.item_customer_name_text, R.id.item_customer_phone_text, R.id.item_customer_address_text, R.id.item_equipment_syb_text, R.id.item_equipment_agent_text,
            R.id.item_equipment_atten_text, R.id.item_equipment_atten_phone_text, R.id.item_equipment_state_text, R.id.item_jjrq_text,
            R.id.item_bxzc_text, R.id.item_bxjzrq_text, R.id.item_zbzt_text};
    /**
     * Read from the "from" extra; the value "insurance" hides the contact modify button. Neither
     * start method sets it.
     */
    private String insuranceflag; //是否保险 进入
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_info);
        context = this;

        // The two-argument start leaves orderId null, which collapses the SIS entry below.
        productId = getIntent().getStringExtra("ProductId");
        orderId = getIntent().getStringExtra("orderId");
        insuranceflag = getIntent().getStringExtra("from");
        TextView backBtn = (TextView) findViewById(R.id.backBtn);
        // Uses a touch listener rather than a click listener, so onTouch closes the page on the
        // first touch event.
        backBtn.setOnTouchListener(this);
        ((TextView) findViewById(R.id.titleContent)).setText(R.string.shebeixinxi);
        historyEntry = findViewById(R.id.checkhistory);
        historyEntry.setOnClickListener(this);
        sisEntry = findViewById(R.id.checkSIS);
        sisEntry.setOnClickListener(this);
        // init reads insuranceflag, so the extras must be read before this call; init also starts
        // the detail request.
        init();
        // Kept so onClick and onActivityResult can read and overwrite the contact name and phones
        // that setControlView fills in.
        attenText = (TextView) findViewById(R.id.item_equipment_atten_text);
        phoneText = (TextView) findViewById(R.id.item_equipment_atten_phone_text);
        item_customer_phone_text = (TextView) findViewById(R.id.item_customer_phone_text);
        // Without an orderId the SIS entry is collapsed to zero height, because gotoSIS sends
        // orderId to SIS and builds the page URL from it.
        if(orderId == null){
            sisEntry.getLayoutParams().height = 0;
        }
    }
    /**
     * Opens the page without an order, so the SIS entry is collapsed.
     */
    public static void start(Context context, String productId) {
        Intent intent = new Intent(context, EquipmentInfoActivity.class);
        intent.putExtra("ProductId", productId);
        context.startActivity(intent);
    }
    /**
     * Opens the page with an order, which keeps the SIS entry visible.
     */
    public static void start(Context context, String productId,String orderId) {
        Intent intent = new Intent(context, EquipmentInfoActivity.class);
        intent.putExtra("ProductId", productId);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }


    private void init() {
    	// Labels come from the string array in the same order as titleId.
    	setTitle(getResources().getStringArray(R.array.equipment_info_title), titleId);
        //国内显示地图查看按钮
        if (SanyCrmApplication.isInternal()) {
            // btn_map is only looked up here, so its later use in updateResultsInUi sits behind
            // the same isInternal check.
            btn_map = (ImageButton) findViewById(R.id.btn_map);
            btn_map.setOnClickListener(this);
            LinearLayout mainlandlayout = (LinearLayout) findViewById(R.id.mainlandlayout);
            mainlandlayout.setVisibility(View.VISIBLE);
        }
        ImageView phoneImage = (ImageView) findViewById(R.id.item_customer_telImage);
        phoneImage.setOnClickListener(this);
        ImageView attenImage = (ImageView) findViewById(R.id.item_equipment_atten_telImage);
        attenImage.setOnClickListener(this);
        relationship = (ImageView) findViewById(R.id.item_equipment_atten_modify);
        //如果从保险进入屏蔽修改功能
        if(insuranceflag!=null && insuranceflag.equals("insurance")){
            relationship.setVisibility(View.INVISIBLE);
        }else{
            relationship.setOnClickListener(this);
        }
        service = new SanyService();
        // The wait dialog is shown before the request is sent, with this activity passed as its
        // IWaitParent.
        WaitTool.showDialog(context, null, this);
        searchData1();
       
    }
    /**
     * Sends a JSON body of the form {"IS_BASE":{"USER","FLAG_F","LANGU"},"IV_VIN":productId} to
     * the RFC. ES_DETAILS from the reply is copied field by field into map under the keys that ss
     * uses, and then GPS data is requested. A null reply posts nothing, so updateResultsInUi does
     * not run for it.
     */
    private void searchData1(){
        Map param = new HashMap();
        Map<String, String> basic = new HashMap<String, String>();
        basic.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        basic.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        basic.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());

        param.put("IS_BASE", basic);
        param.put("IV_VIN", productId);
        String filte = new Gson().toJson(param);
        service.getRfcData(context, "ZFM_R_MOB_VIN_INFO", filte, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String results) {
                if(results!=null){
                    // An exception while parsing or reading ES_DETAILS is printed and skipped.
                    // returnFlag 0 is still posted, and updateResultsInUi then works with whatever
                    // entries were stored.
                    try {
                        Map RetResult = CommonUtils.json2Map(results); //成功
                        Map<String, Object> details = (Map<String, Object>)RetResult.get("ES_DETAILS");
                        map.put("ProductId", CommonUtils.To_String(details.get("PRODUCT_ID")));
                        map.put("SblxDesc", CommonUtils.To_String(details.get("SBLX_DESC"))); //设备类型
                        map.put("SbAddrc", CommonUtils.To_String(details.get("SB_ADDRC")));
                        map.put("Reserve1", CommonUtils.To_String(details.get("RESERVE1")));
                        map.put("KxDesc", CommonUtils.To_String(details.get("KX_DESC")));
                        map.put("Kxtel", CommonUtils.To_String(details.get("KXTEL")));
                        map.put("KxAddrc", CommonUtils.To_String(details.get("KX_ADDRC")));
                        map.put("Reserve2", CommonUtils.To_String(details.get("RESERVE2")));
                        map.put("BpFwdl", CommonUtils.To_String(details.get("BP_FWDL"))); //负责代理
                        map.put("SblxrDesc", CommonUtils.To_String(details.get("SBLXR_DESC"))); //设备联系人
                        map.put("SblxrTel", CommonUtils.To_String(details.get("SBLXR_TEL"))); //设备联系人电话
                        map.put("SbecDesc", CommonUtils.To_String(details.get("SBEC_DESC"))); //所在经销商
                        map.put("Zzdeliverdate", CommonUtils.To_String(details.get("ZZDELIVERDATE"))); //交机日期
                        map.put("Zzqualassurpol", CommonUtils.To_String(details.get("ZZQUALASSURPOL"))); //保险政策
                        map.put("Zzequipsrvdate", CommonUtils.To_String(details.get("ZZEQUIPSRVDATE"))); //保险截止日期
                        map.put("Zzqualassursta", CommonUtils.To_String(details.get("ZZQUALASSURSTA"))); //质保状态

                        if (map.size() > 0) {
                            getGPSData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    returnFlag = 0;
                    mHandler.post(mUpdateResults);
                }

            }

            @Override
            public void onFail(String errMessage) {
                ErrorMessage = errMessage;
                returnFlag = 4;
                mHandler.post(mUpdateResults);
            }
        });
    }
  //获取GPS信息
    private void getGPSData() {
        //设备编号传给电子履历
        deviceNo = CommonUtils.To_String(map.get("ProductId"));
        // The GPS lookup runs only in the internal build; the inherited getEquipmentGpsData takes
        // the deviceNo read from the reply.
        if (SanyCrmApplication.isInternal()) {
            getEquipmentGpsData(deviceNo);
        }
    }
    @Override
    public void updateResultsInUi() {
        // For 0 it overlays GPS data, formats the two dates and writes map into the value views.
        // For 4 it toasts ErrorMessage. Any other value of returnFlag does nothing.
        switch (returnFlag) {
            case 0:
                if (map.isEmpty()) {
                    ToastTool.showShortBigToast(context, R.string.hint_not_record);
                } else {

                    try {
                        if (SanyCrmApplication.isInternal()) {
                            /**开放GPS信息*/
                            if(gpsMap != null){
                                // gpsMap and the equip* coordinate and address fields are
                                // inherited. A deviceNo of "-1" in gpsMap skips the overlay and
                                // keeps the address from the server.
                                if(!"-1".equals(CommonUtils.To_String(gpsMap.get("deviceNo")))){
                                    equipLongitude = CommonUtils.To_String(gpsMap.get("longitude"));
                                    equipLatitude = CommonUtils.To_String(gpsMap.get("latitude"));
                                    equipAddrStr = CommonUtils.To_String(gpsMap.get("location"));
                                    // A GPS location replaces the server address in the address
                                    // row, and the map button appears only when that location is
                                    // non-empty.
                                    map.put("SbAddrc",equipAddrStr);
                                    if(!"".equals(equipAddrStr)){
                                        btn_map.setVisibility(View.VISIBLE);
                                    }
                                	
                                }
                            }                                          
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }                
                    
                  //日期格式转换
                    map.put("Zzdeliverdate", CommonUtils.To_Date(map.get("Zzdeliverdate").toString().replace("-", "")));
                    map.put("Zzequipsrvdate", CommonUtils.To_Date(map.get("Zzequipsrvdate").toString().replace("-", "")));

                        // Order matters: ss[i] is written into valueId[i], so any key added here
                        // needs a view at the same index.
                        String ss[] = new String[]{"ProductId", "SblxDesc", "SbAddrc"
                                , "Reserve1", "KxDesc", "Kxtel", "KxAddrc"
                                , "Reserve2", "BpFwdl", "SblxrDesc", "SblxrTel"
                                , "SbecDesc", "Zzdeliverdate", "Zzqualassurpol"
                                , "Zzequipsrvdate", "Zzqualassursta"};//静态TEXTVIEW使用
                        setControlView(context, map, ss, valueId);

                }
                break;
            case 4:// 请求失败
                ToastTool.showShortBigToast(context, ErrorMessage);
                break;
        }

    }
    /**
     * Loads the same detail through an OData read of EquipmentEntitySet, filtered by user,
     * language, version type and VIN. map is cleared, or recreated if null, and
     * NetRequestUtils.readData fills it. Any nonzero result sets map to null; 4 is logged as a
     * fetch failure and other codes as a login error.
     */
    public void searchData() {
        Criterion uWhere = Restrictions.readEq("User", SanyCrmApplication.getInstance().getCurrentUserId());
        Criterion lWhere = Restrictions.readEq("Langu", SanyCrmApplication.getInstance().getLanguageType());
        Criterion fWhere = Restrictions.readEq("FlagF", SanyCrmApplication.getInstance().getVersionType());

        Criterion vinWhere = Restrictions.readEq("IvVin", productId);
        new Order("desc").setKey("pkId");
        String uri = GetMethodUtils.createReadUri("EquipmentEntitySet", uWhere, lWhere, fWhere, vinWhere);
        LogTool.d("uri=======" + uri);
        if (map != null) {
            map.clear();
        } else {
            map = new HashMap<String, Object>();
        }
        int result = NetRequestUtils.readData(context, uri, map);

        if (result != 0) {
            if (4 == result) {
                LogTool.e("get data fail ");
                map = null;

            } else {
                LogTool.e("userName or password is error! ");
                map = null;
            }
        }
    }

    /**
     * Runs searchData, calls getGPSData when a non-empty map came back, and then posts
     * mUpdateResults. It leaves returnFlag as it was.
     */
    class QueryThread implements Runnable {
        @Override
        public void run() {
            searchData();
            if (map == null)
                mHandler.post(mUpdateResults);
            else {
                if (map.size() > 0) {
                    getGPSData();
                }
                mHandler.post(mUpdateResults);
            }

        }

    }
    @Override
    public void onClick(View v) {
        // One Intent is shared by all the cases that use setClass.
        Intent intent = new Intent();
        String phone = "";
        switch (v.getId()) {
            case R.id.btn_map:
            	// Route planning needs both coordinates, and these are set only by
            	// updateResultsInUi from GPS data.
            	if("".equals(CommonUtils.To_String(equipLatitude)) || "".equals(CommonUtils.To_String(equipLongitude))){
            		ToastTool.showLongBigToast(context, R.string.hint_no_equipment_address);
            	}else{
            		intent.setClass(this, RoutePlanDemo.class);
            		intent.putExtra("deviceNo", deviceNo);
            		intent.putExtra("latitude", equipLatitude);
            		intent.putExtra("longitude", equipLongitude);
            		this.startActivity(intent);
            	}
                break;
            case R.id.scan:
                intent.setClass(this, ScanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started for a result with SCANNIN_GREQUEST_CODE; onActivityResult acts only on
                // CONTANTS_MODIFY.
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
            case R.id.item_equipment_atten_modify:
                intent.setClass(this, EquipmentAttentionActivity.class);
                intent.putExtra("Equnr", productId);
                // The editor starts from the contact name and phone currently on screen, not from
                // map, so an earlier edit is carried forward.
                intent.putExtra("Eqconnector", CommonUtils.To_String(attenText.getText()));
                intent.putExtra("Connectortel", CommonUtils.To_String(phoneText.getText()));
                this.startActivityForResult(intent, CONTANTS_MODIFY);
                break;
            case R.id.item_equipment_atten_telImage:
                phone = CommonUtils.To_String(phoneText.getText()).trim();
                if (!"".equals(phone)) {
                    Intent intent3 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    // On Android 6.0 and later the call starts only if CALL_PHONE is already
                    // granted. Otherwise the permission is requested and the user must tap again,
                    // because onRequestPermissionsResult does not place the call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(EquipmentInfoActivity.this, new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_CODE_ASK_CALL_PHONE);
                        } else {
                            startActivity(intent3);
                        }
                    } else {
                        startActivity(intent3);

                    }

                }
                break;
            case R.id.item_customer_telImage:
            	// Same flow as the contact call, using the customer phone row filled from Kxtel.
            	phone = CommonUtils.To_String(item_customer_phone_text.getText()).trim();
                if (!"".equals(phone)) {
                    Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(EquipmentInfoActivity.this, new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_CODE_ASK_CALL_PHONE);
                        } else {
                            startActivity(intent2);
                        }
                    } else {
                        startActivity(intent2);

                    }
                }
                break;
            case R.id.checkhistory:
            	intent.setClass(this, EquipmentServiceHistoryActivity.class);
            	// deviceNo is the ProductId from the reply, set in getGPSData.
            	intent.putExtra("deviceNo", deviceNo);
                this.startActivity(intent);
                break;
            case R.id.checkSIS:
                gotoSIS();

                break;
        }
    }

    /**
     * 取消加载诧框显示
     */
    private void dismissLoading(){
        // Guards against a dialog that was never created or is already closed, since both SIS
        // callbacks call this.
        if(mLoadingDialog!=null &&mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }
    /**
     * Set by gotoSIS and used only by the SIS flow, separately from the wait dialog shown by init.
     */
    private CustomProgressDialog mLoadingDialog;

    /**
     * 同步数据到SIS
     */
    private void gotoSIS(){
        // The order is sent first, and the token is fetched only after SIS accepts it. A failure
        // dismisses the dialog and toasts the message without fetching a token.
        mLoadingDialog = WaitTool.showDialog(context,null);
        SISUtils.sendOrderToSIS(context, orderId, () -> {
            dismissLoading();
            //跳转服务履历
            getSISToken();
        }, message -> {
            dismissLoading();
            ToastTool.showShortBigToast(context,message);
        });
    }
    /**
     * 获取SIS授权码
     */
    private void getSISToken(){
        // Uses the application context, and parses the reply with Gson into SisTokenBean.
        SISUtils.getSISToken(getApplicationContext(), new RfcDataListener() {
            @Override
            public void onSuccess(String results) {
                //获取到授权码
                Gson gson = new Gson();
                SisTokenBean bean = gson.fromJson(results, SisTokenBean.class);
                // With no token response, no page opens and no message is shown.
                if(bean.getSisTokenRes() == null) return;
                String accessToken = bean.getSisTokenRes().getAccess_token();
                openPageWithToken(accessToken);
            }
            @Override
            public void onFail(String errMessage) {
                ToastTool.showShortBigToast(context,errMessage);
            }
        });
    }

    /**
     * 根据sis授权码，设备号和工单号，拼接完整跳转链接并跳转
     */
    private void openPageWithToken(String accessToken){
        if(accessToken == null)return;
        // The URL combines the token, productId and orderId, and WebActivity opens it.
        String url = SISUtils.makeURLWith(accessToken, productId, orderId);
        WebActivity.start(context,url);
    }


    /**
     * Writes title[i] into view id[i] for every id, so with 16 ids the string array needs at least
     * 16 entries.
     */
    private void setTitle(String[] title, int[] id) {
        for (int i = 0; i < id.length; i++) {
            if (title.length >= i) {
                TextView edit = ((TextView) findViewById(id[i]));
                edit.setText(title[i]);
            }
        }
    }

    /**
     * Writes valueObject.get(field[i]) into view id[i] as text, with null becoming an empty
     * string. If field has fewer entries than id, every view is blanked rather than partly filled.
     * Views that are neither TextView nor EditText are left as they are.
     */
    private void setControlView(Context context, Map<String, Object> valueObject,
                                String[] field, int[] id) {
        for (int i = 0; i < id.length; i++) {
            View control = findViewById(id[i]);
            Object object = null;
            if (field.length < id.length) {
                object = null;
            } else {
                object = valueObject.get(field[i]);

            }
            String values = object == null ? "" : object.toString();
            if (control instanceof TextView) {
                ((TextView) control).setText(values);
            } else if (control instanceof EditText) {
                ((EditText) control).setText(values);
            }
        }

    }

    /**
     * IWaitParent callback for a cancelled wait dialog; it does nothing here.
     */
    @Override
    public void waitDialogCanced() {

    }

    /**
     * IWaitParent callback that closes the page.
     */
    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the contact editor result is handled, and a null data Intent leaves the shown
        // contact unchanged. The new values update the text views only, not map.
        if (requestCode == CONTANTS_MODIFY && data != null) {
            String connector = data.getStringExtra("Eqconnector");
            String phone = data.getStringExtra("Connectortel");
            attenText.setText(connector);
            phoneText.setText(phone);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch event on backBtn, including the first press, finishes the page. Returning
        // false lets the event continue to the view.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant does nothing further, and a refusal shows a toast.
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "缺少拨打电话权限!", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
