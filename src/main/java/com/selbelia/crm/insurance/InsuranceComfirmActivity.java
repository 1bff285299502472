/*
 * Shows one insurance order, loaded on a background thread from a local draft or from the server.
 * For status JL07 or JL09 it also lets the user edit the order, save it locally and submit it.
 * onCreate inflates either the editable or the read-only layout into the info container, then
 * starts QueryThread. QueryThread fills the shared data map and posts mUpdateResults, so
 * updateResultsInUi fills the views. Save copies the form into data and the local draft table.
 * Submit runs UploadThread, which builds a request from data and the form fields, sends it,
 * deletes the draft on success and posts mCommitResults. The coverage and survey report screens
 * return edited strings through onActivityResult into data.
 */
package com.selbelia.crm.insurance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 保险查看确认界面
 */
public class InsuranceComfirmActivity extends BaiduMapBastActivity implements View.OnClickListener, IWaitParent, View.OnTouchListener {
    /**
     * The activity itself, kept so the worker threads and helper calls have a Context.
     */
    private Context context;
    /**
     * Supplies the current user id, language and version flag that every read and submit request
     * carries.
     */
    private SanyCrmApplication app;
    /**
     * Tapping this icon dials the number shown in Reporttel; telImage2 does the same for
     * ReportContactstel.
     */
    private ImageView  telImage1;
    private ImageView  telImage2;
    
    /**
     * 返回信息的内容
     */
    private static final String RETURN_MESSAGE = "EvMsg";
    /**
     * 返回值的类型
     */
    private static final String RETURN_TYPE = "EvSubrc";
    /**
     * 服务器返回成功的标识
     */
    private static final String RETURN_SUCCESS = "0";
    // 输入框
    private EditText Insurancedate, Reconnaissance, Insurancetime;
    /**
     * Both spinners are looked up only in the editable branch and stay null in the read-only
     * layout. Only the save and submit code reads them, and those buttons are wired only in the
     * editable branch.
     */
    private Spinner naturespinner, malfunctionreasonspinner;
    /**
     * These views are looked up after the layout branch, so they resolve to whichever layout was
     * added to the info container.
     */
    private TextView malfunction_address, Reconnaissance_address,Reporttel,ReportContactstel ;
    private ImageButton btn_map, btn_map1;
    private ImageView  insurancedate_click_imageView, Reconnaissancedate_click_imageView, insurancetime_clik_imageView,imageView1;
    /**
     * linearLayoutsavecomfirbutton holds the bottom buttons and is hidden in the read-only layout.
     * linearLayoutcomfirmuse is hidden in every case.
     */
    private LinearLayout insurancehandldonly, linearLayoutbxxx, linearLayoutcckc, linearLayoutckbg,linearLayoutsavecomfirbutton,linearLayoutcomfirmuse;
    private View content_include;
    /**
     * Each dropdown list is loaded from the local database by class. It is used either to
     * preselect a spinner from a stored code or to turn that code into display text.
     */
    private List<DropData> natureList = new ArrayList<DropData>();      //出险地点性质
    private List<DropData> malfunctionreason = new ArrayList<DropData>();   //出险原因性质
    /**
     * 网络请求错误代码
     */
    @SuppressWarnings("unused")
    private int returntologin;
    /**
     * 暂存Map
     */
    private Map<String, Object> cacheMap;
    /**
     * Shared between threads. QueryThread assigns it, the UI thread reads it and changes it on
     * save and in onActivityResult, and UploadThread reads it. It is null when the read request
     * failed.
     */
    private Map<String, Object> data;
    /**
     * Created inside QueryThread. Save and submit use it, and their buttons are only wired after
     * that thread has finished and updateView has run.
     */
    DBManager manager;
    /**
     * True when the local draft table returned a non-empty row, even one for a different order. It
     * chooses update or insert on save, and whether submit deletes the draft.
     */
    boolean hasRecord;
    /**
     * Error code of the last submit: 0 means the request went through, 4 gets a toast without the
     * code, and any other value is shown with the code appended.
     */
    private int submiterrorcode;
    /**
     * EvSubrc stays null when no server reply code was read; otherwise it is compared with
     * RETURN_SUCCESS. Message holds the text shown afterwards.
     */
    private String EvSubrc, Message;
    /**
     * ReportString and Insuranceproerty hold the last strings returned by the survey report and
     * coverage screens.
     */
    private String ReportString = "";
    private String Insuranceproerty = "";
    /**
     * objectId comes from the intent extras in QueryThread. guid is read only when no matching
     * draft exists and is sent empty when absent.
     */
    private String objectId, guid,Status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_order_handle);
        this.context = this;
        app = SanyCrmApplication.getInstance();
        TextView mback = (TextView) findViewById(R.id.backBtn);
        mback.setOnTouchListener(this);
        TextView mTitleTextView = (TextView) findViewById(R.id.titleContent);
        mTitleTextView.setText(getString(R.string.chakanqueren));
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        LinearLayout xml = (LinearLayout) findViewById(R.id.infoLinearLayout);
        linearLayoutsavecomfirbutton = (LinearLayout) findViewById(R.id.bottomLinearLayout);
        Intent intent = getIntent();
        Status = intent.getStringExtra("Status");
        // Both dropdown lists are loaded on the UI thread before the layout branch, so the
        // editable and read-only paths can both use them once data arrives.
        natureList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZL03_CKXZ");
        malfunctionreason = CommonUtils.getDataBaseData(context, "strClass", "=", "ZL03_CXYY");

        // The Status extra must be present. JL07 and JL09 get the editable layout; every other
        // value gets the read-only one.
        if (Status.equals("JL07") || Status.equals("JL09")) {  //JL07、JL09 使用可编辑的处理界面
            // Inflated with no parent and then added to the container. After that the activity's
            // findViewById can find the child ids below.
            content_include = LayoutInflater.from(context).inflate(R.layout.item_insurance_hand, null);
            //个人按钮和事件关联
            xml.addView(content_include);
            // These click targets exist only in the editable layout, so they are wired inside this
            // branch.
            Reconnaissancedate_click_imageView = (ImageView) findViewById(R.id.ReconnaissanceImage);
            Reconnaissancedate_click_imageView.setOnClickListener(this);
            insurancedate_click_imageView = (ImageView) findViewById(R.id.dangerdateImage);
            insurancedate_click_imageView.setOnClickListener(this);
            insurancetime_clik_imageView = (ImageView) findViewById(R.id.dangerdtimeImage);
            insurancetime_clik_imageView.setOnClickListener(this);
            //地图
            btn_map = (ImageButton) findViewById(R.id.btn_map);
            btn_map.setOnClickListener(this);
            btn_map1 = (ImageButton) findViewById(R.id.btn_map1);
            btn_map1.setOnClickListener(this);
            naturespinner = (Spinner) findViewById(R.id.nature_editText);
            malfunctionreasonspinner = (Spinner) findViewById(R.id.reason_editText);
        } else {
            content_include = LayoutInflater.from(context).inflate(R.layout.item_insurance_comfirm, null);
            // The read-only screen has no save or submit actions, so the bottom button bar is
            // hidden.
            linearLayoutsavecomfirbutton.setVisibility(View.GONE);
            xml.addView(content_include);
        }

        // Both layouts are expected to carry these ids, because the lookups run after whichever
        // layout was attached.
        Reconnaissance = (EditText) findViewById(R.id.item_Reconnaissance_date);
        Insurancedate = (EditText) findViewById(R.id.item_danger_date);
        Insurancetime = (EditText) findViewById(R.id.item_danger_time);
        malfunction_address = (TextView) findViewById(R.id.item_danger_address);
        Reconnaissance_address = (TextView) findViewById(R.id.item_Reconnaissance_address);
        linearLayoutcomfirmuse = (LinearLayout) findViewById(R.id.insurancehandldonly);
        linearLayoutcomfirmuse.setVisibility(View.GONE);
        Reporttel = (TextView) findViewById(R.id.item_baoanren_tel);
        ReportContactstel = (TextView) findViewById(R.id.item_baoanlianxiren_tel);
        telImage1 = (ImageView) findViewById(R.id.telImage1);
        telImage1.setOnClickListener(this);
        telImage2 = (ImageView) findViewById(R.id.telImage2);
        telImage2.setOnClickListener(this);
        // 开始加载数据
        WaitTool.showDialog(this.context, null, this);
        new Thread(new QueryThread()).start();
    }

    /**
     * Runs on the UI thread after QueryThread. When a draft was used, returntologin keeps its
     * default of 0 and data is the draft map.
     */
    @Override
    public void updateResultsInUi() {
        // A code of -2 triggers the online-close handling. Because data is null in that case too,
        // the error toast below also shows.
        if (-2 == returntologin) {
            CommonUtils.AfterOnlineClose(context);
        }
        if (data == null) {
            // Code 4 shows the plain request-error text. Any other failure appends the code, so
            // code 3 shows the error text, the error-code label and then 3.
            if (4 == (returntologin)) {
                ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
            } else {
                ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu) + context.getString(R.string.cuowodaima) + returntologin);
            }
        } else {
            if (data.isEmpty()) {
                // 提示获取数据失败
                ToastTool.showShortBigToast(context, Message);
            } else {
                // The location request starts only once data loaded. Its address later fills
                // addrStr for the two map buttons.
                this.getMapLocation();              //百度地图
                updateView();
            }
        }

        super.updateResultsInUi();
    }

    /**
     * 刷新UI控件的显示内容
     */
    private void updateView() {
        // Copies single values from data into the views. Dates go through ChangeDateYYYY_MM_DD,
        // and other values go through To_String before being shown.
        if (data != null) {
            /**单值的显示**/
            ((TextView) content_include.findViewById(R.id.item_objectid)).setText(CommonUtils.To_String(data.get("ObjectId")));       //对象编号
            ((TextView) content_include.findViewById(R.id.item_system_object)).setText(CommonUtils.To_String(data.get("JlBanumber"))); //系统单据编号
            ((TextView) content_include.findViewById(R.id.item_object_status)).setText(CommonUtils.To_String(data.get("StatusTxt")));    //状态
            ((TextView) content_include.findViewById(R.id.item_object_type)).setText(CommonUtils.To_String(data.get("ProcessTypeDesc")));     //流程类型
            ((TextView) content_include.findViewById(R.id.item_baoanren)).setText(CommonUtils.To_String(data.get("BaCusName"))); //报案人
            ((TextView) content_include.findViewById(R.id.item_baoanren_tel)).setText(CommonUtils.To_String(data.get("BaCusTel")));  //报案人电话
            ((TextView) content_include.findViewById(R.id.item_baoanlianxiren)).setText(CommonUtils.To_String(data.get("BaContName"))); //报案联系人
            ((TextView) content_include.findViewById(R.id.item_baoanlianxiren_tel)).setText(CommonUtils.To_String(data.get("BaContTel")));//报案联系人电话
            ((TextView) content_include.findViewById(R.id.item_Beneficiary)).setText(CommonUtils.To_String(data.get("Attributes1"))); //受益人
            malfunction_address.setText(CommonUtils.To_String(data.get("CxAdd")));//出险地点
            Insurancedate.setText(CommonUtils.ChangeDateYYYY_MM_DD(data.get("CxDate")));//出险日期
            Insurancetime.setText(CommonUtils.To_String(data.get("CxTime")));//出险时间
            ((TextView) content_include.findViewById(R.id.item_danger_summary)).setText(CommonUtils.To_String(data.get("CxReport")));//出险经过
            Reconnaissance_address.setText(CommonUtils.To_String(data.get("CkAdd")));//查勘地点
            Reconnaissance.setText(CommonUtils.ChangeDateYYYY_MM_DD(data.get("CkDat")));//查勘日期
            /**弹出窗**/
            linearLayoutbxxx = (LinearLayout) findViewById(R.id.linearLayoutbxxx);
            linearLayoutbxxx.setOnClickListener(this);
            linearLayoutcckc = (LinearLayout) findViewById(R.id.linearLayoutcckc);
            linearLayoutcckc.setOnClickListener(this);
            linearLayoutckbg = (LinearLayout) findViewById(R.id.linearLayoutckbg);
            linearLayoutckbg.setOnClickListener(this);
            // In the editable layout the spinners are preselected by the stored codes CkXz and
            // CxReason. In the read-only layout the same ids are TextViews that get the code
            // translated through the dropdown lists.
            if (Status.equals("JL07") || Status.equals("JL09")) {
                ((Button) findViewById(R.id.addImageBtn)).setOnClickListener(this);//图片跳转
                initSpinnerKeyControl(context, naturespinner, natureList, CommonUtils.To_String(data.get("CkXz"))); //出险性质
                initSpinnerKeyControl(context, malfunctionreasonspinner, malfunctionreason,
                        CommonUtils.To_String(data.get("CxReason"))); //出险原因
                ((Button) findViewById(R.id.scxxqr_save_btn)).setOnClickListener(this);//button 保存
                ((Button) findViewById(R.id.scxxqr_tj_btn)).setOnClickListener(this);//button 提交
            } else {
                ((TextView) content_include.findViewById(R.id.reason_editText)).setText(CommonUtils.getDropValue(
                        CommonUtils.To_String(data.get("CxReason")), malfunctionreason));//出险原因
                ((TextView) content_include.findViewById(R.id.nature_editText)).setText(CommonUtils.getDropValue(
                        CommonUtils.To_String(data.get("CkXz")), natureList));  //出险性质
            }
        }
    }

    /**
     * 子线程-读取本地暂存或远程数据
     */
    class QueryThread implements Runnable {
        /**
         * Runs off the UI thread; every result goes into fields and is shown only after the post
         * back to the handler.
         */
        @Override
        public void run() {
            manager = new DBManager(context);
            // Reads the one stored draft; cacheMap may be null or empty when nothing is saved.
            cacheMap = manager.queryInsurancecomfirmInfo();
            objectId = getIntent().getExtras().getString("ObjectId");
            // The draft is used only when its ObjectId equals the requested one. For example, a
            // draft for order A while opening order B fetches B from the server, yet hasRecord is
            // true, so saving B calls update rather than insert.
            if (cacheMap != null && cacheMap.get("ObjectId") != null && objectId.equals(cacheMap.get("ObjectId").toString())) {
                data = cacheMap;
                hasRecord = true;
            } else {
                if (null == cacheMap || cacheMap.isEmpty()) {
                    hasRecord = false;
                } else {
                    hasRecord = true;
                }
                guid = getIntent().getExtras().getString("Guid");
                data = getData(objectId, guid);
            }
            if (cacheMap != null) {
                LogTool.i("9999999999999" + cacheMap.toString());
            }
            // Hands control back to the UI thread, where updateResultsInUi runs.
            mHandler.post(mUpdateResults);
        }

    }

    /**
     * 获取远程数据
     *
     * @param ObjectId 对象id
     * @return
     */
    private Map<String, Object> getData(String ObjectId, String Guid) {
        // Builds a read request filtered by user, language, version flag, object id and guid, and
        // returns the filled map only when the request code is 0.
        LogTool.i("76767676===" + app.getCurrentUserId());
        String strUrl = GetMethodUtils.createReadUri("LicOrderHeadElementSet",
                Restrictions.readEq("User", app.getCurrentUserId()),
                Restrictions.readEq("Langu", app.getLanguageType()),
                Restrictions.readEq("FlagF", app.getVersionType()),
                Restrictions.readEq("ObjectId_in", ObjectId),
                Restrictions.readEq("Guid_in", Guid == null ? "" : Guid));
        LogTool.d("uri================" + strUrl);
        Map<String, Object> data = new HashMap<String, Object>();							//定义用于返回数据的map
        if (!data.isEmpty()) {
            data.clear();
        }
        // readData fills the passed map in place and returns a status code. The code is stored so
        // updateResultsInUi can pick its message.
        int errorCode = NetRequestUtils.readData(context, strUrl, data);				//获取数据
        returntologin = errorCode;
        LogTool.i("33333333333" + data);
        // Code 4 and every other non-zero code both return null; they differ only in the log line.
        if (0 == (errorCode)) {
            return data;
        } else if (4 == (errorCode)) {
            LogTool.e("get data fail ");
        } else {
            LogTool.e("userName or password is error! ");
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click the activity registered; the popup, save and submit cases all
        // read data, which exists once updateView has wired them.
        switch (v.getId()) {
            case R.id.dangerdateImage:  //出险日期
                CommonUtils.setEditTextDate(context, Insurancedate, true);
                break;
            case R.id.ReconnaissanceImage:   //查勘日期
                CommonUtils.setEditTextDate(context, Reconnaissance, true);
                break;
            case R.id.dangerdtimeImage:
                CommonUtils.setEditTextTime(context, Insurancetime);
                break;
            case R.id.btn_map:
                // addrStr is a field of the base class. An empty value means no location fix yet,
                // so a failure toast shows instead of overwriting the address.
                if (!"".equals(addrStr)) {
                    Reconnaissance_address.setText(addrStr);
                } else {
                    ToastTool.showShortBigToast(context, R.string.huoqudingweishibai);
                }
                break;
            case R.id.btn_map1:
                if (!"".equals(addrStr)) {
                    malfunction_address.setText(addrStr);
                } else {
                    ToastTool.showShortBigToast(context, R.string.huoqudingweishibai);
                }
                break;
            // The picture screen receives the order id under InsuranceId together with a from
            // marker.
            case R.id.addImageBtn: //图片列表
                Intent intent = new Intent();
                intent.setClass(context, PictureUploadActivity.class);
                intent.putExtra("InsuranceId", objectId);
                intent.putExtra("from","insurance");  //图片传递参数
                startActivity(intent);
                break;
            // Copies the subject fields from data into extras; the three date fields are
            // reformatted with ChangeDateYYYY_MM_DD first.
            case R.id.linearLayoutbxxx:  //标的信息
                Intent intent1 = new Intent();
                intent1.setClass(context, InsuranceInformationActivity.class);
                intent1.putExtra("startdate",
                        CommonUtils.ChangeDateYYYY_MM_DD(data.get("Zzqbdate")));
                intent1.putExtra("enddate",
                        CommonUtils.ChangeDateYYYY_MM_DD(data.get("Zzzbdate")));
                intent1.putExtra("equipment", CommonUtils.To_String(data.get("Equi")));
                intent1.putExtra("EngineNo", CommonUtils.To_String(data.get("EngineNo")));
                intent1.putExtra("type", CommonUtils.To_String(data.get("EquiCat")));
                intent1.putExtra("framenumber", CommonUtils.To_String(data.get("Zecjno")));
                intent1.putExtra("factory",
                        CommonUtils.ChangeDateYYYY_MM_DD(data
                                .get("Zeexdate")));
                intent1.putExtra("model", CommonUtils.To_String(data.get("Zejqvo")));
                intent1.putExtra("JlBdInfo", CommonUtils.To_String(data.get("JlBdInfo")));
                startActivity(intent1);
                break;
            case R.id.linearLayoutcckc:  //查看险种
                Intent intent2 = new Intent();
                intent2.setClass(context, InsurancePropertyActivity.class);
                intent2.putExtra("allitemstring",
                        CommonUtils.To_String(data.get("EvLicitemStr")));
                intent2.putExtra("insurancetype",
                        CommonUtils.To_String(data.get("EvLickindStr")));
                intent2.putExtra("Status",Status);
                // Request codes 1022 and 1021 are the keys onActivityResult uses to store the
                // returned strings.
                startActivityForResult(intent2, 1022);
                break;
            case R.id.linearLayoutckbg:  //查看报告
                Intent intent3 = new Intent();
                intent3.setClass(context, SurveyReportActivity.class);
                intent3.putExtra("reportmessage", CommonUtils.To_String(data.get("CkReport")));
                intent3.putExtra("Status", Status);
                startActivityForResult(intent3, 1021);
                break;
            case R.id.scxxqr_save_btn:  //保存按钮

                // Each spinner item is a Map whose strDomva entry is the code saved back. A null
                // reason selection leaves the previous CxReason in data.
                Map naturemmap = (Map) naturespinner.getSelectedItem();
                data.put("CkXz", CommonUtils.To_String(naturemmap.get("strDomva")));
				Map map = (Map) malfunctionreasonspinner.getSelectedItem();
				if(map != null){
					data.put("CxReason",CommonUtils.To_String(map.get("strDomva")));
				}
                // Dates are stored through getCalendar, the same conversion the submit code uses.
                // A later load of the draft then formats them like server data.
                data.put("CkDat", CommonUtils.getCalendar(CommonUtils.To_String(Reconnaissance.getText())));
                data.put("CkAdd", CommonUtils.To_String(Reconnaissance_address.getText()));
                data.put("CxAdd", CommonUtils.To_String(malfunction_address.getText()));
                data.put("CxDate",
                        CommonUtils.getCalendar(CommonUtils.To_String(Insurancedate.getText())));
                data.put("CxTime", CommonUtils.To_String(Insurancetime.getText()));
                // After the first insert, hasRecord becomes true, so later saves in this screen
                // update the same draft instead of inserting again.
                if (hasRecord) {
                    manager.updateInsurancecomfirmInfo(data);
                } else {
                    manager.insertInsurancecomfirmInfo(data);
                    hasRecord = true;
                }
                ToastTool.showLongBigToast(context, getString(R.string.pgjs_bccg));
                break;
            case R.id.scxxqr_tj_btn:    //提交按钮
                // The upload reads from the form fields and data, not from the database. The local
                // draft is cleared only after the server accepts the change.
                WaitTool.showDialog(context, null, this);
                new Thread(new UploadThread()).start();
                break;
            case R.id.telImage1://报案人电话
                String tel1 = CommonUtils.To_String(Reporttel.getText());
                tel1 = tel1.trim();
                // ACTION_CALL dials at once rather than opening the dialer; the number is trimmed
                // of surrounding spaces first.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel1)));
                break;
            case R.id.telImage2://报案联系人电话
                String tel2 = CommonUtils.To_String(ReportContactstel.getText());
                tel2 = tel2.trim();
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel2)));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 1022:
                    Insuranceproerty = data.getStringExtra("Insuranceproerty");
                    Log.i("888888888888", "" + Insuranceproerty);
                    this.data.put("EvLicitemStr", Insuranceproerty);
                    break;
                case 1021:
                    ReportString = data.getStringExtra("reportstring");
                    this.data.put("CkReport", ReportString);
                    Log.i("80000000000000", "" + ReportString);
                    break;

            }
        }
    }

    /**
     * 子线程-提交数据
     */
    class UploadThread implements Runnable {
        @Override
        public void run() {
            // Builds the submit request on a worker thread from data and the current form views,
            // and always posts mCommitResults before ending.
            Map<String, Object> OutData;
            Map<String, Object> InData = new HashMap<String, Object>();
            int errorCode;
            InData.put("User", app.getCurrentUserId());
            InData.put("FlagF", app.getVersionType());
            InData.put("Langu", app.getLanguageType());
            InData.put("ObjectId", objectId);
            // Every submit sends status JL08, whatever the current status is.
            InData.put("Status", "JL08");
            InData.put("CkReport", data.get("CkReport"));
            InData.put("LicitmeStr", data.get("EvLicitemStr"));
            InData.put("CkAdd", CommonUtils.To_String(Reconnaissance_address.getText()));
            // The selected nature item supplies its strDomva code. The reason is added only when a
            // reason item is selected.
            Map<String, Object> nature = (Map<String, Object>) naturespinner.getSelectedItem();
            InData.put("CkXz", CommonUtils.To_String(nature.get("strDomva")));

            // The survey date is sent only when the field is non-empty, so a cleared date leaves
            // the key out of the request.
            if (!"".equals(CommonUtils.To_String(Reconnaissance.getText()))) {
                InData.put("CkDat", CommonUtils.getCalendar(CommonUtils.To_String(Reconnaissance.getText())));
            }
            InData.put("CxAdd", CommonUtils.To_String(malfunction_address.getText()));
            Map map = (Map) malfunctionreasonspinner.getSelectedItem();
            if(map != null){
                InData.put("CxReason",CommonUtils.To_String(map.get("strDomva")));
            }
            // The date text and time text are joined without a separator to match the
            // yyyy-MM-ddHH:mm:ss pattern. A parse failure reports code 4 through mCommitResults
            // and stops.
            String date = CommonUtils.To_String(Insurancedate.getText()) + CommonUtils.To_String(Insurancetime.getText());

            Date da = null;
            try {
                da = ConverToDate(date);
            } catch (Exception e) {
                e.printStackTrace();
                EvSubrc = null;
                submiterrorcode = 4;
                mHandler.post(mCommitResults);
                return;
            }
            // 出险日期时间按GMT拆分提交
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String CxDat = format.format(da).substring(0, 10);
            String CxTim = format.format(da).substring(10, 18);
            InData.put("CxDat", CommonUtils.getCalendar(CxDat));
            InData.put("CxTim", CxTim);
            LogTool.i("55566===" + CommonUtils.To_String(InData));
            OutData = new HashMap<String, Object>();
            // saveCrmData sends InData to the change entity set and fills OutData with the reply
            // fields.
            errorCode = NetResponseUtils.saveCrmData(context, "LicOrderChangeEntitySet", "ZGW_MOB_SANY_CRM_SRV.LicOrderChangeEntity", InData, OutData);
            submiterrorcode = errorCode;
            LogTool.i("LicOrderChangeEntitySet===" + CommonUtils.To_String(InData));
            if (0 == (errorCode)) {
                // Success means a reply code of "0". The local draft is then deleted if one
                // exists, so the next open fetches fresh server data.
                EvSubrc = CommonUtils.To_String(OutData.get(RETURN_TYPE));
                if (RETURN_SUCCESS.equals(EvSubrc)) {
                    if (hasRecord) {
                        manager.deleteinsurancecomfirmInfo();
                        hasRecord = false;
                    }
                    Message = getString(R.string.hint_record_update_success);
                    mHandler.post(mCommitResults);
                    return;
                } else if (OutData.containsKey(RETURN_MESSAGE)) {
                    Message = CommonUtils.To_String(OutData.get(RETURN_MESSAGE));
                }
            } else if (4 == (errorCode)) {
                LogTool.e("get data fail ");
                EvSubrc = null;
                Message = getString(R.string.jiekouqingqiucuowu);
            } else {
                LogTool.e("userName or password is error! ");
                EvSubrc = null;
                Message = getString(R.string.jiekouqingqiucuowu);
            }
            mHandler.post(mCommitResults);
        }
    }

    /**
     * Parses in the device's default time zone, which the GMT split in UploadThread relies on. A
     * string that does not match throws ParseException.
     */
    public static Date ConverToDate(String strDate) throws Exception {
        DateFormat df = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");

        return df.parse(strDate);
    }

    /**
     * 提交完成后，数据提交返回处理的结果
     */
    @Override
    public void commitResultsInUi() {
        // A null EvSubrc means the request itself failed and gets a toast. Any reply code opens a
        // PromptDialog whose flag is true only for the success code.
        super.commitResultsInUi();
        try {
            if (EvSubrc == null) {
                if (4 == (submiterrorcode)) {
                    ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                } else {
                    ToastTool.showShortBigToast(context,
                            getString(R.string.jiekouqingqiucuowu) + context.getString(R.string.cuowodaima) + submiterrorcode);
                }
            } else {
                if (RETURN_SUCCESS.equals(EvSubrc) || "0".equals(EvSubrc)) {
                    new PromptDialog(context, getString(R.string.tishi), Message, this, true).show();
                } else {
                    new PromptDialog(context, getString(R.string.tishi), Message, this, false).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the wait dialog does not stop a running thread; its result is still posted
     * afterwards.
     */
    @Override
    public void waitDialogCanced() {
        // do nothing

    }

    /**
     * IWaitParent callback that closes this screen.
     */
    @Override
    public void activityFinish() {

        finish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The back label reacts to any touch event, not a click. Returning false leaves the event
        // unconsumed.
        if (view.getId() == R.id.backBtn) {
            finish();
        }
        return false;
    }
}
