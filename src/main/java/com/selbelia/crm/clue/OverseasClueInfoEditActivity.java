package com.selbelia.crm.clue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.business.BusinessCreateActivity;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.CustomerListActivity;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.visit.VisitCreateActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线索详情
 */
public class OverseasClueInfoEditActivity extends BastActivity implements View.OnClickListener, View.OnTouchListener,
        IWaitParent, IBusinessItemParent, AdapterView.OnItemSelectedListener {
    /**
     * Static reference to the most recently created screen of this class, assigned in onCreate.
     */
    public static OverseasClueInfoEditActivity instance;
    /** 线索ID **/
    private String strClueId;
    /** 客户名称 **/
    private String strCustomerName;
    /** 线索状态 **/
    private String strClueStatus;
    //标题列表
    /** 基本信息 **/
    private static final int TITLE_BASE_INFO = 0;
    /** 产品信息 **/
    private static final int TITLE_PRODUCT_INFO = 1;
    /** 跳转新建商机 **/
    private static final int CREATE_BUSSINESS = 1002;

    /**
     * The activity itself, assigned in onCreate before initControl, because initControl passes it
     * to every dictionary lookup.
     */
    private Context context;
    /**
     * Outcome code switched on by updateResultsInUi: 0 renders the loaded data, -2, -1 and 4 go to
     * the CommonUtils close, error and fail handlers, and any other value is shown in a toast;
     * getNewRfcData also refreshes the product list only while it is 0.
     */
    private int returnFlag;

    /**
     * The first two buttons switch tabs through setTitleBarBackground; the other two open the
     * business and visit create screens with values read from baseinfoMap.
     */
    private Button btnBaseInfo, btnProductInfo, btnCreateVisit, btnCreateBussiness;
    /**
     * The two tab bodies; setTitleBarBackground makes exactly one of them visible.
     */
    private ScrollView baseInfoLayout, productInfoLayout;
    /**
     * Displays productListItem through productAdapter, which initView rebuilds on every load.
     */
    private ListView productListView;
    /** 当前表示的基本信息Map **/
    private Map<String, Object> baseinfoMap;
    /** 当前表示的产品列表 **/
    private List<Map<String, Object>> productListItem = new ArrayList<Map<String, Object>>();
    /** 删除相关 **/
    private List<Map<String, Object>> productDelList = new ArrayList<Map<String, Object>>();
    /**
     * Rows built on each submit by updateClueInfo: one per changed or new product, one per deleted
     * product, and a header row flagged EndFlag "X"; when nothing in the product list changed it
     * holds only that header row.
     */
    private List<Map<String, Object>> requestItem;
    /**
     * Choices of sourceSpinner; setControlView narrows it to the Z10 entry for Z10 leads, or to
     * every other entry otherwise, and onItemSelected reads it by the selected position.
     */
    private List<DropData> sourceList = new ArrayList<DropData>();
    /**
     * Choices of statusSpinner; rebuilt in place by setControlView and by the source branch of
     * onItemSelected, so its contents depend on the lead's source and current status.
     */
    private List<DropData> statusList = new ArrayList<DropData>();
    /**
     * Close reasons from dictionary class CLOSECODE, reloaded wherever the close spinner is
     * refilled.
     */
    private List<DropData> closelist = new ArrayList<DropData>();
    /**
     * Apply-for-close reasons from dictionary class YSLEAD-APREASON, used for statuses YS06, YS07
     * and YS08.
     */
    private List<DropData> applycloselist = new ArrayList<DropData>();
    /**
     * Agree-to-close reasons from dictionary class YSLEAD-EXREASON, used only for status YS07.
     */
    private List<DropData> agreecloselist = new ArrayList<DropData>();
    /**
     * Qualification levels from dictionary class QUAL_LEVEL, bound to Level_Spinner.
     */
    private List<DropData> levelList = new ArrayList<DropData>();

    /**
     * Region lookup used only to convert between region codes and display text through
     * CommonUtils.getDropValue; no spinner shows it.
     */
    private List<DropData> regionList = new ArrayList<DropData>();
    /**
     * Country lookup used the same way for Zzland1 and for the Country extra passed to the
     * business and visit create screens.
     */
    private List<DropData> countryList = new ArrayList<DropData>();

    /** 产品信息相关 **/
    private SimpleAdapter productAdapter;
    /**
     * Keys read from each product row map; productTo holds the view ids they bind to, index by
     * index.
     */
    private String[] productFrom;
    /**
     * Row view ids paired with productFrom; both arrays must keep the same length and order.
     */
    private int[] productTo;
    /** Item No. **/
    private int Itemno = 0;

    /** 按钮 **/
    private Button btnAddProduct, btnSubmit, btnDispatch;

    //基本信息页面控件
    private TextView xsbz_editText, clueid_editText, cluetype_editText, revisittime_editText, rejectclosedescription_TextView, create_editText, dispatchtoresp_editText, dispatchtosales_editText
            , name_editText, customer_contacts, contacts_tel, usecountry_Text, region_Text, syb_Text, syb_star;
    /**
     * Editable text fields; the three close-description fields are filled and locked by setO2Oview
     * and re-enabled by onItemSelected.
     */
    private EditText huifang_editText, xstgr_editText, xstgbm_editText, closedescription_editText, applyclosedescription_editText, agreeclosedescription_editText;
    /**
     * starttime and endtime are filled by the date picker in onClick and must be non-empty to
     * submit.
     */
    private TextView country, starttime, endtime;
    /**
     * Dropdowns whose selected item is a Map holding the display text under strDtext and the code
     * under strDomva.
     */
    private Spinner sourceSpinner, statusSpinner, closeSpinner, applycloseSpinner, agreecloseSpinner, Level_Spinner;
    /**
     * Lead description field; an empty value blocks submission in notBlankVerify.
     */
    private EditText ClueDescription;
    /**
     * Set true when the submit response map is non-null; commitResultsInUi picks its dialog from
     * it and activityFinish returns RESULT_OK only when it is true.
     */
    private boolean wasSuccess = false;
    /**
     * Text shown after submit: the success string plus the new object id, or the backend's
     * EV_TEXT.
     */
    private String strMessage;
    /**
     * Contacts of the chosen customer from request 1; only the first entry is used, to fill the
     * contact fields.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Set true when a new customer is picked (result code 2), so the next updateResultsInUi with
     * code 0 fills the contact fields instead of re-rendering the whole lead; reset to false
     * there.
     */
    private boolean getContactsListFlag = false;
    /**
     * Row containers whose background colour and enabled state setO2Oview and onItemSelected
     * switch to show locked or editable fields; several also carry click listeners that open
     * pickers.
     */
    private LinearLayout contacts_layout, cluetype, status_layout, source_layout, xsms_layout, name_image,
            customercountry_layout, region_layout, syb_layout, syblayout, fzyg_image, xstgr_layout, xstgbm_layout,
            specificsource_layout, sourceterminal_layout, personnellayout, createtimelayout,
            clueid, closereason, applyclosereason, agreeclosereason, cluestatus, usecountry, closedescription,
            applyclosedescription, agreeclosedescription, rejectclosedescription, personnel, revisit, revisittime,
            createtime, dispatchtoresptime, dispatchtosalestime, closereasonbackground, applyclosereasonbackground,
            agreeclosereasonbackground, country_layout, purchasetype_layout, agreeclosedescriptionbackground,
            applyclosedescriptionbackground, closedescriptionbackground, Levelspinner_layout, clue_starttime_layout, item_clue_endtime_layout;

    /**
     * Its tag holds the responsible person's number, from PersonResp in setControlView or BpNumber
     * from the staff picker, and getHeadinfo submits that tag as PersonResp.
     */
    private TextView personnel_TextView;
    //服务类型
    private boolean IsOTO_service = false;

    /**
     * The "user_info" preferences: Profile decides IsOTO_service and Name is compared with the
     * lead's responsible person in updateResultsInUi.
     */
    private SharedPreferences shared_user_info;
    /**
     * Customer number and type, first from the loaded lead (Custno, CustType) and later from the
     * customer picker; they are passed to the contacts picker and bpNumber is sent in the contacts
     * request.
     */
    private String bpNumber, BpType;
    //上一页传递参数
    private String Status;
    /**
     * Taken from the launching intent, else from the loaded lead, and compared with .equals.
     */
    private String ProcessType;
    /** 可更改的状态列表 **/
    private String[] StatusList;
    //基本信息列表：baseinfoMap中的键与对应的控件
    private String baseFrom[] = {
            "Custnm",
            "Source",
            "Status",
            "PersonRespDesc",
            "Zzland1",
            "Begda",
            "Endda",
            "Description",
            "LeadQualLevel",
            "Zzbuarea",
            "Zzleadperdesc",
            "Zzleaddepart",
            "Zzsyb",
    };
    /**
     * View ids parallel to baseFrom: setControlView and getControlView walk both arrays by index,
     * so entry i of baseFrom is the baseinfoMap key for the view with id entry i here, and both
     * arrays must keep the same length and order.
     */
    private int baseTo[] = {
            R.id.name_editText,
            R.id.source_editText,
            R.id.status_editText,
            R.id.personnel_editText,
            R.id.usecountry_Text,
            R.id.item_clue_starttime,
            R.id.item_clue_endtime,
            R.id.xsms_editText,
            R.id.Level_editText,
            R.id.region_Text,
            R.id.xstgr_editText,
            R.id.xstgbm_editText,
            R.id.syb_Text,
    };

    /**
     * Reads the launch parameters, binds the views and starts the first lead query; the fields
     * must be read before initControl, which writes strClueId into the lead id view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overseas_clue_create);
        context = this;
        instance = this;

        // Preferences opened before initControl and before the profile check below.
        shared_user_info = getSharedPreferences("user_info", MODE_PRIVATE);
        strCustomerName = getIntent().getStringExtra("strCustomerName");
        strClueId = getIntent().getStringExtra("ObjectId");
        strClueStatus = getIntent().getStringExtra("strClueStatus");
        // ProcessType and Status may be absent here; getNewRfcData then takes them from the loaded
        // lead, and setO2Oview and onItemSelected call equals on both, so they need a value before
        // any rendering.
        ProcessType = getIntent().getStringExtra("ProcessType");
        Status = getIntent().getStringExtra("Status");

        // A Profile string containing YFSA_H_CC switches to the service rules, which lock a
        // different set of statuses in setO2Oview and onItemSelected.
        if (shared_user_info.getString("Profile", "").contains("YFSA_H_CC")) {
            IsOTO_service = true;
        } else {
            IsOTO_service = false;
        }
        // Must run after context is set and the extras are read, because it uses both.
        initControl();
        //返回按钮
        TextView backBtn = (TextView) findViewById(R.id.backBtn);
        // onTouch finishes the screen when this view is touched.
        backBtn.setOnTouchListener(this);
        TextView titleContent = (TextView) findViewById(R.id.titleContent);
        titleContent.setText(R.string.xiansuoxinxi);

        // The wait dialog stays up while QueryThread calls getBaseInfo off the UI thread; the
        // response comes back through getNewRfcData with request code 0.
        WaitTool.showDialog(context, null, this);
        new Thread(new QueryThread()).start();

    }

    /**
     * Renders the result of a query request after getNewRfcData posts mUpdateResults; the same
     * method serves both the lead query and the contacts query, told apart by getContactsListFlag.
     */
    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        switch (returnFlag) {
            case -2:
                CommonUtils.AfterOnlineClose(context);
                break;
            case -1:
                CommonUtils.AfterOnlineError(context);
                break;
            case 4:
                CommonUtils.AfterOnlineFail(context);
                break;
            case 0:
                // Contacts branch: only the first returned contact is used; with an empty list the
                // fields stay blank, as the customer picker already cleared them.
                if (getContactsListFlag) {
                    if (dataList.size() > 0) {
                        customer_contacts.setText(CommonUtils.To_String(dataList.get(0).get("PartnerName")));
                        customer_contacts.setTag(CommonUtils.To_String(dataList.get(0).get("BpPartner")));
                        contacts_tel.setText(CommonUtils.To_String(dataList.get(0).get("MobNumber")));
                    }
                    getContactsListFlag = false;
                } else {
                    // baseinfoMap stays null when the lead response had no ES_LEAD, so the failure
                    // handler runs and nothing is rendered.
                    if (baseinfoMap == null) {
                        CommonUtils.AfterOnlineFail(context);
                        break;
                    }
                    try {
                        // EvSubrc 4 means the backend returned a message instead of usable data;
                        // EvText is shown in a dialog and the field rendering below is skipped,
                        // but setO2Oview still runs after this if/else.
                        if (4 == CommonUtils.To_Int(baseinfoMap.get("EvSubrc"))) {
                            PromptDialog dialog = new PromptDialog(context, getString(R.string.tishi),
                                    CommonUtils.To_String(baseinfoMap.get("EvText")), this, true);
                            dialog.show();
                        } else {
                            // Fills the header views from baseinfoMap, then shows the base tab and
                            // binds the product list; setO2Oview must run afterwards because it
                            // locks fields that setControlView has just filled.
                            setControlView(context, baseinfoMap, baseFrom, baseTo);
                            setTitleBarBackground(TITLE_BASE_INFO);

                            initView();
                            //显示提交按钮
                            if (CommonUtils.isServiceManager(context)) {
                                btnSubmit.setVisibility(View.VISIBLE);
                            }else if (CommonUtils.To_String(baseinfoMap.get("PersonRespDesc"))
                                    .equals(shared_user_info.getString("Name", ""))) {
                                btnSubmit.setVisibility(View.VISIBLE);
                            }else {
                                btnSubmit.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs in both branches above, applying visibility and lock rules from
                        // ProcessType and Status.
                        setO2Oview();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                // Unknown outcome codes are shown to the user appended to the request-error text.
                ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima)
                        + returnFlag);
                break;
        }
    }

    /**
     * Builds a new adapter around productListItem; the adapter keeps the same list object that
     * onActivityResult and onProductItemLongClick later change, so their notifyDataSetChanged
     * calls show the edits.
     */
    private void initView() {
        if (productListItem == null || productListItem.isEmpty()) {
            productListItem = new ArrayList<Map<String, Object>>();
        }
        // Columns shown per product row: category, division, description, quantity and other
        // specification.
        productFrom = new String[]{"Categorydesc", "Proddepartdesc", "Productdesc", "Menge", "Otherspec"};
        productTo = new int[]{R.id.item_product_type, R.id.item_product_division, R.id.item_productdescription,
                R.id.item_count, R.id.item_other};
        // The adapter gets this activity as its item parent, so long presses come back to
        // onProductItemLongClick; it also receives the current Status and ProcessType.
        productAdapter = new OverseasClueProductInfoAdapter(this, productListItem, R.layout.item_overseasclue_product_info_edit,
                productFrom, productTo, this, Status, ProcessType);
        productListView.setAdapter(productAdapter);

    }

    /**
     * Applies the status-dependent layout after the fields are filled: first the Z10 follow-up
     * rows, then which close-reason section appears and its preselected reason, then, for locked
     * statuses, greys out and disables every editable field and hides the submit and add-product
     * buttons.
     */
    private void setO2Oview() {
        // The close description is shown by default; the YS06, YS07 and YS08 branches below hide
        // it again.
        closedescription.setVisibility(View.VISIBLE);
        //来源为Z10时显示回访及分配时间等信息
        if ("Z10".equals(CommonUtils.To_String(baseinfoMap.get("Source")))) {
            // Only Z10 leads show the follow-up, visit-time, creation and dispatch-time rows,
            // filled from the matching Zz fields of the lead.
            revisit.setVisibility(View.VISIBLE);
            revisittime.setVisibility(View.VISIBLE);
            createtime.setVisibility(View.VISIBLE);
            dispatchtoresptime.setVisibility(View.VISIBLE);
            dispatchtosalestime.setVisibility(View.VISIBLE);
            huifang_editText.setText(CommonUtils.To_String(baseinfoMap.get("VisiteValue")));
            revisittime_editText.setText(CommonUtils.To_String(baseinfoMap.get("Zzvisitedatime")));
            rejectclosedescription_TextView.setText(CommonUtils.To_String(baseinfoMap.get("Zzcloseremark")));
            create_editText.setText(CommonUtils.To_String(baseinfoMap.get("Zzxscreatetime")));
            dispatchtoresp_editText.setText(CommonUtils.To_String(baseinfoMap.get("Zzdistridqtime")));
            dispatchtosales_editText.setText(CommonUtils.To_String(baseinfoMap.get("Zzdistriyxtime")));
        } else {
            // Other sources hide those rows, including the reject description row, whose text is
            // filled only in the Z10 branch.
            rejectclosedescription.setVisibility(View.GONE);
            revisit.setVisibility(View.GONE);
            revisittime.setVisibility(View.GONE);
            createtime.setVisibility(View.GONE);
            dispatchtoresptime.setVisibility(View.GONE);
            dispatchtosalestime.setVisibility(View.GONE);
        }
        //根据类型和状态显示关闭相关原因及描述
        if (ProcessType.equals("YS10")) {
            closelist = CommonUtils.getDataBaseData(context, "strClass", "=", "CLOSECODE");
            closedescription_editText.setText(CommonUtils.To_String(baseinfoMap.get("Zzcloseremark")));
            String concKey = CommonUtils.To_String(baseinfoMap.get("ConcKey"));
            initSpinnerKeyControl(context, closeSpinner, CommonUtils.getDataBaseData(closelist, ""), concKey);
        } else if (Status.equals("YS03")) {
            closelist = CommonUtils.getDataBaseData(context, "strClass", "=", "CLOSECODE");
            closedescription_editText.setText(CommonUtils.To_String(baseinfoMap.get("Zzcloseremark")));
            String concKey = CommonUtils.To_String(baseinfoMap.get("ConcKey"));
            initSpinnerKeyControl(context, closeSpinner, CommonUtils.getDataBaseData(closelist, ""), concKey);
        } else if (Status
                .equals("YS06")) {
            // YS06 swaps the close rows for the apply-for-close rows; the reason is preselected
            // from ConcKey and the description comes from Zzapproveremark.
            applycloselist = CommonUtils.getDataBaseData(context, "strClass", "=",
                    "YSLEAD-APREASON");
            String concKey = CommonUtils.To_String(baseinfoMap.get("ConcKey"));
            initSpinnerKeyControl(context, applycloseSpinner, CommonUtils.getDataBaseData(applycloselist, ""), concKey);
            applyclosedescription_editText.setText(CommonUtils.To_String(baseinfoMap.get("Zzapproveremark")));
            applyclosereason.setVisibility(View.VISIBLE);
            closereason.setVisibility(View.GONE);
            applyclosedescription.setVisibility(View.VISIBLE);
            closedescription.setVisibility(View.GONE);
        } else if (Status
                .equals("YS07")) {
            // YS07 shows both the apply and the agree sections; both descriptions are filled from
            // Zzapproveremark, while the agree reason is preselected from Zzapprovereason.
            applycloselist = CommonUtils.getDataBaseData(context, "strClass", "=", "YSLEAD-APREASON");
            String concKey = CommonUtils.To_String(baseinfoMap.get("ConcKey"));
            initSpinnerKeyControl(context, applycloseSpinner, CommonUtils.getDataBaseData(applycloselist, ""), concKey);
            applyclosedescription_editText.setText(CommonUtils.To_String(baseinfoMap.get("Zzapproveremark")));
            agreecloselist = CommonUtils.getDataBaseData(context, "strClass", "=",
                    "YSLEAD-EXREASON");
            agreeclosedescription_editText.setText(CommonUtils.To_String(baseinfoMap.get("Zzapproveremark")));
            String agreeReason = CommonUtils.To_String(baseinfoMap.get("Zzapprovereason"));
            initSpinnerKeyControl(context, agreecloseSpinner, CommonUtils.getDataBaseData(agreecloselist, ""), agreeReason);
            closereason.setVisibility(View.GONE);
            agreeclosereason.setVisibility(View.VISIBLE);
            closedescription.setVisibility(View.GONE);
            agreeclosedescription.setVisibility(View.VISIBLE);//两个描述
            applyclosedescription.setVisibility(View.VISIBLE);
            applyclosereason.setVisibility(View.VISIBLE);
        } else if (Status
                .equals("YS08")) {

            // YS08 shows the same apply-for-close layout as YS06.
            applycloselist = CommonUtils.getDataBaseData(context, "strClass", "=", "YSLEAD-APREASON");
            String concKey = CommonUtils.To_String(baseinfoMap.get("ConcKey"));
            initSpinnerKeyControl(context, applycloseSpinner, CommonUtils.getDataBaseData(applycloselist, ""), concKey);
            applyclosedescription_editText.setText(CommonUtils.To_String(baseinfoMap.get("Zzapproveremark")));
            applyclosereason.setVisibility(View.VISIBLE);
            closereason.setVisibility(View.GONE);
            applyclosedescription.setVisibility(View.VISIBLE);
            closedescription.setVisibility(View.GONE);
        }

        //联系人
        customer_contacts.setTag(CommonUtils
                .To_String(baseinfoMap.get("ContactPerson")));
        // The contact's number goes into the tag and the name into the text: notBlankVerify checks
        // the text, while getHeadinfo submits the tag as ContactPerson.
        customer_contacts.setText(CommonUtils.To_String(baseinfoMap
                .get("ContactPersonDesc")));
        contacts_tel.setText(CommonUtils.To_String(baseinfoMap.get("ContactTelNumber")));

        // The remark is display-only; getHeadinfo does not read it.
        xsbz_editText.setText(CommonUtils.To_String(baseinfoMap.get("LeadRemark")));//备注线索

        // YS10 leads are locked only in YS03 or YS09; in both cases the lead-source person and
        // department rows are shown afterwards.
        if (ProcessType.equals("YS10")) {
            if (Status
                    .equals("YS03")
                    || Status
                    .equals("YS09"))
            {
                //锁定所有可编辑字段
                status_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                // Each locked field gets the disable_color background and is made both unclickable
                // and disabled; the same pattern repeats for every row below.
                statusSpinner.setClickable(false);
                statusSpinner.setEnabled(false);
                source_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                sourceSpinner.setClickable(false);
                sourceSpinner.setEnabled(false);
                xsms_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                ClueDescription.setClickable(false);
                ClueDescription.setEnabled(false);
                name_image.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                ((ImageView) OverseasClueInfoEditActivity.this.findViewById(R.id.name_click_imageView)).setClickable(false);
                ((ImageView) OverseasClueInfoEditActivity.this.findViewById(R.id.name_click_imageView)).setEnabled(false);
                ((ImageView) OverseasClueInfoEditActivity.this.findViewById(R.id.fzyg_click_imageView)).setEnabled(false);

                // Locking the contacts row stops its click listener from opening the contacts
                // picker (result code 6).
                contacts_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                contacts_layout.setClickable(false);
                contacts_layout.setEnabled(false);
                // The customer country row opens the country picker (result code 0) when enabled.
                customercountry_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                customercountry_layout.setClickable(false);
                customercountry_layout.setEnabled(false);
                // The region row opens the region picker (result code 7) when enabled.
                region_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));

                region_layout.setClickable(false);
                region_layout.setEnabled(false);

                // The division row opens the division picker (result code 8) when enabled.
                syb_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                syb_layout.setClickable(false);
                syb_layout.setEnabled(false);

                fzyg_image.setBackgroundColor(this
                        .getResources().getColor(R.color.disable_color));
                fzyg_image.setClickable(false);
                fzyg_image.setEnabled(false);
                xstgr_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                xstgr_editText.setClickable(false);
                xstgr_editText.setEnabled(false);
                xstgbm_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                xstgbm_editText.setClickable(false);
                xstgbm_editText.setEnabled(false);
                specificsource_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                specificsource_layout.setClickable(false);
                specificsource_layout.setEnabled(false);
                sourceterminal_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                sourceterminal_layout.setClickable(false);
                sourceterminal_layout.setEnabled(false);
                personnellayout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                personnellayout.setClickable(false);
                personnellayout.setEnabled(false);
                // The personnel row opens the staff picker (result code 5) when enabled.
                personnel.setClickable(false);
                personnel.setEnabled(false);

                // The creation-time row is only greyed; it has no control to disable.
                createtimelayout.setBackgroundColor(this
                        .getResources().getColor(R.color.disable_color));

                // The close, apply-close and agree-close spinners and their descriptions are all
                // locked, whichever of them is visible.
                closereasonbackground
                        .setBackgroundColor(this.getResources()
                                .getColor(R.color.disable_color));
                closeSpinner.setClickable(false);
                closeSpinner.setEnabled(false);
                applyclosereasonbackground.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                applycloseSpinner.setClickable(false);
                applycloseSpinner.setEnabled(false);
                agreeclosereasonbackground.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                agreecloseSpinner.setClickable(false);
                agreecloseSpinner.setEnabled(false);
                closedescriptionbackground
                        .setBackgroundColor(this.getResources()
                                .getColor(R.color.disable_color));
                closedescription_editText.setEnabled(false);
                closedescription_editText.setClickable(false);
                applyclosedescriptionbackground
                        .setBackgroundColor(this.getResources()
                                .getColor(R.color.disable_color));
                applyclosedescription_editText.setEnabled(false);
                applyclosedescription_editText.setClickable(false);
                agreeclosedescriptionbackground
                        .setBackgroundColor(this.getResources()
                                .getColor(R.color.disable_color));

                agreeclosedescription_editText.setEnabled(false);
                agreeclosedescription_editText.setClickable(false);
                country_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                country_layout.setClickable(false);
                country_layout.setEnabled(false);
                purchasetype_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                purchasetype_layout.setClickable(false);
                purchasetype_layout.setEnabled(false);
                // The level spinner and its row are both disabled so the qualification level
                // cannot change.
                Levelspinner_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                Levelspinner_layout.setClickable(false);
                Levelspinner_layout.setEnabled(false);
                Level_Spinner.setClickable(false);
                Level_Spinner.setEnabled(false);
                // The date-picker icons are disabled, so starttime and endtime keep their loaded
                // values.
                clue_starttime_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                ((ImageView) findViewById(R.id.item_clue_starttime_get)).setEnabled(false);
                item_clue_endtime_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                ((ImageView) findViewById(R.id.item_clue_endtime_get)).setEnabled(false);
                // With the submit button gone, notBlankVerify and updateClueInfo cannot be reached
                // from this screen for a locked lead.
                btnSubmit.setVisibility(View.GONE);
                btnAddProduct.setVisibility(View.GONE);
            }

            // YS10 leads always show the lead-source person and department rows, whether locked or
            // not.
            LinearLayout xstgrlayout = (LinearLayout) findViewById(R.id.xstgrlayout);
            xstgrlayout.setVisibility(View.VISIBLE);
            LinearLayout xstgbmlayout = (LinearLayout) findViewById(R.id.xstgbmlayout);
            xstgbmlayout.setVisibility(View.VISIBLE);

        } else {
            // The locked statuses depend on the profile: with the service profile YS02, YS03,
            // YS07, YS08 and YS09 are locked, otherwise YS01, YS03, YS06, YS07 and YS09; for
            // example, YS02 is locked for the service profile but editable for others, and YS06
            // the other way round.
            boolean readOnly = IsOTO_service ?
                    (Status.equals("YS02")
                            || Status.equals("YS03")
                            || Status.equals("YS07")
                            || Status.equals("YS08")
                            || Status.equals("YS09"))
                    : (Status.equals("YS01")
                    || Status.equals("YS03")
                    || Status.equals("YS06")
                    || Status.equals("YS07")
                    || Status.equals("YS09"));
            // The same locking steps as the YS10 branch above, applied to every other process
            // type.
            if (readOnly){
                //锁定所有可编辑字段
                status_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                statusSpinner.setClickable(false);
                statusSpinner.setEnabled(false);
                source_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                sourceSpinner.setClickable(false);
                sourceSpinner.setEnabled(false);
                xsms_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                ClueDescription.setClickable(false);
                ClueDescription.setEnabled(false);
                name_image.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                ((ImageView) OverseasClueInfoEditActivity.this.findViewById(R.id.name_click_imageView)).setClickable(false);
                ((ImageView) OverseasClueInfoEditActivity.this.findViewById(R.id.name_click_imageView)).setEnabled(false);

                ((ImageView) OverseasClueInfoEditActivity.this.findViewById(R.id.fzyg_click_imageView)).setEnabled(false);

                contacts_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                contacts_layout.setClickable(false);
                contacts_layout.setEnabled(false);
                customercountry_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                customercountry_layout.setClickable(false);
                customercountry_layout.setEnabled(false);
                region_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                region_layout.setClickable(false);
                region_layout.setEnabled(false);
                syb_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                syb_layout.setClickable(false);
                syb_layout.setEnabled(false);

                fzyg_image.setBackgroundColor(this
                        .getResources().getColor(R.color.disable_color));
                fzyg_image.setClickable(false);
                fzyg_image.setEnabled(false);
                xstgr_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                xstgr_editText.setClickable(false);
                xstgr_editText.setEnabled(false);
                xstgbm_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                xstgbm_editText.setClickable(false);
                xstgbm_editText.setEnabled(false);
                specificsource_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                specificsource_layout.setClickable(false);
                specificsource_layout.setEnabled(false);
                sourceterminal_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                sourceterminal_layout.setClickable(false);
                sourceterminal_layout.setEnabled(false);
                personnellayout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                personnellayout.setClickable(false);
                personnellayout.setEnabled(false);
                personnel.setClickable(false);
                personnel.setEnabled(false);

                createtimelayout.setBackgroundColor(this
                        .getResources().getColor(R.color.disable_color));

                closereasonbackground
                        .setBackgroundColor(this.getResources()
                                .getColor(R.color.disable_color));
                closeSpinner.setClickable(false);
                closeSpinner.setEnabled(false);
                applyclosereasonbackground.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                applycloseSpinner.setClickable(false);
                applycloseSpinner.setEnabled(false);
                agreeclosereasonbackground.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                agreecloseSpinner.setClickable(false);
                agreecloseSpinner.setEnabled(false);
                closedescriptionbackground
                        .setBackgroundColor(this.getResources()
                                .getColor(R.color.disable_color));
                closedescription_editText.setEnabled(false);
                closedescription_editText.setClickable(false);
                applyclosedescriptionbackground
                        .setBackgroundColor(this.getResources()
                                .getColor(R.color.disable_color));
                applyclosedescription_editText.setEnabled(false);
                applyclosedescription_editText.setClickable(false);
                agreeclosedescriptionbackground
                        .setBackgroundColor(this.getResources()
                                .getColor(R.color.disable_color));

                agreeclosedescription_editText.setEnabled(false);
                agreeclosedescription_editText.setClickable(false);
                country_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                country_layout.setClickable(false);
                country_layout.setEnabled(false);
                purchasetype_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                purchasetype_layout.setClickable(false);
                purchasetype_layout.setEnabled(false);
                Levelspinner_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                Levelspinner_layout.setClickable(false);
                Levelspinner_layout.setEnabled(false);
                Level_Spinner.setClickable(false);
                Level_Spinner.setEnabled(false);
                clue_starttime_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                ((ImageView) findViewById(R.id.item_clue_starttime_get)).setEnabled(false);
                item_clue_endtime_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.disable_color));
                ((ImageView) findViewById(R.id.item_clue_endtime_get)).setEnabled(false);
                btnSubmit.setVisibility(View.GONE);
                btnAddProduct.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Binds every view, registers this activity as click and selection listener, and fills the
     * dropdowns from local dictionary classes through CommonUtils.getDataBaseData with no
     * preselected key; baseinfoMap is still null at this point.
     */
    private void initControl() {
        name_editText = (TextView) findViewById(R.id.name_editText);
        btnBaseInfo = (Button) findViewById(R.id.btnclueBaseInfo);
        btnProductInfo = (Button) findViewById(R.id.btnclueProductInfo);
        btnBaseInfo.setOnClickListener(this);
        btnProductInfo.setOnClickListener(this);
        btnCreateVisit = (Button) findViewById(R.id.btnCreateVisit);
        btnCreateBussiness = (Button) findViewById(R.id.btnCreateBussiness);
        // The create-visit and create-business buttons are visible at once, but their handlers
        // read baseinfoMap, which is filled only after the first query succeeds.
        btnCreateVisit.setVisibility(View.VISIBLE);
        btnCreateBussiness.setVisibility(View.VISIBLE);
        btnCreateVisit.setOnClickListener(this);
        btnCreateBussiness.setOnClickListener(this);
        btnAddProduct = (Button) findViewById(R.id.addProductBtn);
        btnAddProduct.setOnClickListener(this);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        btnDispatch = (Button) findViewById(R.id.btnSave);
        // Submit stays hidden until updateResultsInUi has rendered a loaded lead.
        btnSubmit.setVisibility(View.GONE);
        btnDispatch.setVisibility(View.GONE);
        baseInfoLayout = (ScrollView) findViewById(R.id.clue_base_info);
        productInfoLayout = (ScrollView) findViewById(R.id.clue_product_info);
        productListView = (ListView) findViewById(R.id.productListView);
        cluestatus = (LinearLayout) findViewById(R.id.cluestatus);
        // The status, close reason, personnel, lead id and lead type rows are always shown on this
        // screen.
        cluestatus.setVisibility(View.VISIBLE);
        closereason = (LinearLayout) findViewById(R.id.closereason);
        closereason.setVisibility(View.VISIBLE);
        applyclosereason = (LinearLayout) findViewById(R.id.applyclosereason);

        agreeclosereason = (LinearLayout) findViewById(R.id.agreeclosereason);

        personnel = (LinearLayout) findViewById(R.id.personnel);
        personnel.setVisibility(View.VISIBLE);
        personnel.setOnClickListener(this);
        personnel_TextView = (TextView) findViewById(R.id.personnel_editText);
        usecountry = (LinearLayout) findViewById(R.id.usecountry);
        closedescription = (LinearLayout) findViewById(R.id.closedescription);
        applyclosedescription = (LinearLayout) findViewById(R.id.applyclosedescription);
        agreeclosedescription = (LinearLayout) findViewById(R.id.agreeclosedescription);
        //拒绝
        rejectclosedescription = (LinearLayout) findViewById(R.id.rejectclosedescription);

        revisit = (LinearLayout) findViewById(R.id.revisit);
        revisittime = (LinearLayout) findViewById(R.id.revisittime);
        createtime = (LinearLayout) findViewById(R.id.createtime);
        dispatchtoresptime = (LinearLayout) findViewById(R.id.dispatchtoresptime);
        dispatchtosalestime = (LinearLayout) findViewById(R.id.dispatchtosalestime);

        closereasonbackground = (LinearLayout) findViewById(R.id.close_layout);
        applyclosereasonbackground = (LinearLayout) findViewById(R.id.applyclose_layout);
        agreeclosereasonbackground = (LinearLayout) findViewById(R.id.agreeclose_layout);
        closedescriptionbackground = (LinearLayout) findViewById(R.id.closedescription_layout);
        applyclosedescriptionbackground = (LinearLayout) findViewById(R.id.applyclosedescription_layout);
        agreeclosedescriptionbackground = (LinearLayout) findViewById(R.id.agreeclosedescription_layout);
        closedescription_editText = (EditText) findViewById(R.id.closedescription_editText);

        applyclosedescription_editText = (EditText) findViewById(R.id.applyclosedescription_editText);

        agreeclosedescription_editText = (EditText) findViewById(R.id.agreeclosedescription_editText);
        huifang_editText = (EditText) findViewById(R.id.huifang_editText);
        xsbz_editText = (TextView) findViewById(R.id.xsbz_editText);

        // 备注区域滑动时不让外层滚动视图拦截触摸事件
        xsbz_editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On down and move the text view asks its parent not to intercept, so dragging
                // inside the remark scrolls the remark rather than the outer scroll view; on up
                // the parent may intercept again, and returning false lets the view still handle
                // the event itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if ((event.getAction() == MotionEvent.ACTION_MOVE)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        revisittime_editText = (TextView) findViewById(R.id.revisittime_editText);
        rejectclosedescription_TextView = (TextView) findViewById(R.id.rejectclosedescription_editText);
        create_editText = (TextView) findViewById(R.id.create_editText);
        dispatchtoresp_editText = (TextView) findViewById(R.id.dispatchtoresp_editText);
        dispatchtosales_editText = (TextView) findViewById(R.id.dispatchtosales_editText);
        clueid_editText = (TextView) findViewById(R.id.clueid_editText);
        // The lead id comes only from the intent, not from the loaded data.
        clueid_editText.setText(strClueId);
        cluetype_editText = (TextView) findViewById(R.id.cluetype_editText);
        String ProcessTypeTxt = getIntent().getStringExtra("ProcessTypeTxt");
        // The lead type text likewise comes only from the ProcessTypeTxt intent extra.
        cluetype_editText.setText(ProcessTypeTxt);
        syb_Text = (TextView) findViewById(R.id.syb_Text);
        syb_star = (TextView) findViewById(R.id.readstar);
        clueid = (LinearLayout) findViewById(R.id.clueid);
        clueid.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.item_clue_starttime_get)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.item_clue_endtime_get)).setOnClickListener(this);
        usecountry.setOnClickListener(this);
        ((ImageView) findViewById(R.id.name_click_imageView)).setOnClickListener(this);
        country = (TextView) findViewById(R.id.country_editText);
        starttime = (TextView) findViewById(R.id.item_clue_starttime);
        endtime = (TextView) findViewById(R.id.item_clue_endtime);
        sourceSpinner = (Spinner) findViewById(R.id.source_editText);
        // The full source list is bound here with nothing selected; setControlView later replaces
        // its contents with a filtered set.
        sourceList = CommonUtils.getDataBaseData(context, "strClass", "=", "CRMC_SOURCE");
        initSpinnerKeyControl(context, sourceSpinner, sourceList, "");
        // Selecting a source rebuilds the status choices in onItemSelected.
        sourceSpinner.setOnItemSelectedListener(this);
        statusSpinner = (Spinner) findViewById(R.id.status_editText);
        statusList = CommonUtils.getDataBaseData(context, "strClass", "=", "YS000001");
        initSpinnerKeyControl(context, statusSpinner, statusList, "");
        closeSpinner = (Spinner) findViewById(R.id.close_spinner);
        // The three close-reason lists are passed through the two-argument getDataBaseData before
        // being bound, the same way setO2Oview and onItemSelected bind them.
        closelist = CommonUtils.getDataBaseData(context, "strClass", "=", "CLOSECODE");
        initSpinnerKeyControl(context, closeSpinner, CommonUtils.getDataBaseData(closelist, ""), "");
        applycloseSpinner = (Spinner) findViewById(R.id.applyclose_spinner);
        applycloselist = CommonUtils.getDataBaseData(context, "strClass", "=", "YSLEAD-APREASON");
        initSpinnerKeyControl(context, applycloseSpinner, CommonUtils.getDataBaseData(applycloselist, ""), "");
        agreecloseSpinner = (Spinner) findViewById(R.id.agreeclose_spinner);
        agreecloselist = CommonUtils.getDataBaseData(context, "strClass", "=", "YSLEAD-EXREASON");
        initSpinnerKeyControl(context, agreecloseSpinner, CommonUtils.getDataBaseData(agreecloselist, ""), "");
        // Selecting a status toggles the close-reason sections in onItemSelected.
        statusSpinner.setOnItemSelectedListener(this);
        ClueDescription = (EditText) findViewById(R.id.xsms_editText);
        customer_contacts = (TextView) findViewById(R.id.Contacts);
        contacts_tel = (TextView) findViewById(R.id.Contactstel_editText);
        usecountry_Text = (TextView) findViewById(R.id.usecountry_Text);
        region_Text = (TextView) findViewById(R.id.region_Text);
        syb_Text = (TextView) findViewById(R.id.syb_Text);
        Level_Spinner = (Spinner) findViewById(R.id.Level_editText);
        levelList = CommonUtils.getDataBaseData(context, "strClass", "=", "QUAL_LEVEL");
        // The level spinner starts with nothing selected; setControlView preselects the lead's
        // LeadQualLevel.
        initSpinnerKeyControl(context, Level_Spinner, levelList, "");

        // These two lists are not bound to any spinner; they only translate codes and names for
        // country and region.
        regionList = CommonUtils.getDataBaseData(context, "strClass", "=", "YSLEAD-BUAREA");
        countryList = CommonUtils.getDataBaseData(context, "strClass", "=", "COUNTRY");
        contacts_layout = (LinearLayout) findViewById(R.id.contacts_layout);
        contacts_layout.setOnClickListener(this);
        cluetype = (LinearLayout) findViewById(R.id.cluetype);
        cluetype.setVisibility(View.VISIBLE);
        xstgr_editText = (EditText) findViewById(R.id.xstgr_editText);
        xstgbm_editText = (EditText) findViewById(R.id.xstgbm_editText);
        status_layout = (LinearLayout) findViewById(R.id.status_layout);
        source_layout = (LinearLayout) findViewById(R.id.source_layout);
        xsms_layout = (LinearLayout) findViewById(R.id.xsms_layout);
        name_image = (LinearLayout) findViewById(R.id.name_image);
        customercountry_layout = (LinearLayout) findViewById(R.id.customercountry_layout);
        region_layout = (LinearLayout) findViewById(R.id.region_layout);
        syb_layout = (LinearLayout) findViewById(R.id.syb_layout);
        syblayout = (LinearLayout) findViewById(R.id.syblayout);
        fzyg_image = (LinearLayout) findViewById(R.id.fzyg_image);
        xstgr_layout = (LinearLayout) findViewById(R.id.xstgr_layout);
        xstgbm_layout = (LinearLayout) findViewById(R.id.xstgbm_layout);
        specificsource_layout = (LinearLayout) findViewById(R.id.specificsource_layout);
        sourceterminal_layout = (LinearLayout) findViewById(R.id.sourceterminal_layout);
        personnellayout = (LinearLayout) findViewById(R.id.personnellayout);
        createtimelayout = (LinearLayout) findViewById(R.id.createtimelayout);
        country_layout = (LinearLayout) findViewById(R.id.country_layout);
        purchasetype_layout = (LinearLayout) findViewById(R.id.purchasetype_layout);
        Levelspinner_layout = (LinearLayout) findViewById(R.id.Levelspinner_layout);
        clue_starttime_layout = (LinearLayout) findViewById(R.id.clue_starttime_layout);
        item_clue_endtime_layout = (LinearLayout) findViewById(R.id.item_clue_endtime_layout);
        // The picker rows send their selections back through onActivityResult with request codes
        // 0, 7 and 8.
        customercountry_layout.setOnClickListener(this);
        region_layout.setOnClickListener(this);
        syb_layout.setOnClickListener(this);

    }

    /**
     * description: 切换标签页，并高亮所选标签
     *
     * @param title
     */
    private void setTitleBarBackground(int title) {
        // Any value other than the two tab constants leaves the tabs unchanged.
        switch (title) {
            case TITLE_BASE_INFO:
                baseInfoLayout.setVisibility(View.VISIBLE);
                productInfoLayout.setVisibility(View.GONE);
                btnBaseInfo.setSelected(true);
                btnProductInfo.setSelected(false);
                break;
            case TITLE_PRODUCT_INFO:
                baseInfoLayout.setVisibility(View.GONE);
                productInfoLayout.setVisibility(View.VISIBLE);
                btnBaseInfo.setSelected(false);
                btnProductInfo.setSelected(true);
                break;
        }

    }

    /**
     * Receives each backend response by the request code given to postRfcData: 0 is the lead query
     * from getBaseInfo, 1 the contacts query from getContanctList, 2 the submit from
     * updateClueInfo; each branch stores its result in fields and posts a runnable to mHandler for
     * the UI step.
     */
    @Override
    protected void getNewRfcData(int requestCode, String result) {
        super.getNewRfcData(requestCode, result);

        if (requestCode == 0) {
            Map<String, Object> baseMap = CommonUtils.json2Map(result);
            // Without ES_LEAD, baseinfoMap keeps its previous value (null on the first load) and
            // updateResultsInUi reports the failure.
            if (baseMap.get("ES_LEAD") != null) {
                Map<String, Object> baseinfoLead = (Map<String, Object>) baseMap.get("ES_LEAD");

                if (baseinfoLead != null) {
                    baseinfoMap = RfcDataUtil.getNewMap(baseinfoLead);
                    // a caller with only the lead's number (the message center) leaves them to the lead
                    ProcessType = ProcessType == null ? CommonUtils.To_String(baseinfoMap.get("ProcessType")) : ProcessType;
                    Status = Status == null ? CommonUtils.To_String(baseinfoMap.get("Status")) : Status;
                    // Customer type and number of the lead, later used for the contacts picker and
                    // the contacts request.
                    BpType = CommonUtils.To_String(baseinfoMap.get("CustType"));
                    bpNumber = CommonUtils.To_String(baseinfoMap.get("Custno"));
                    // EV_STATUS_LIST is a space-separated list of status codes, for example "YS01
                    // YS02" becomes the two codes YS01 and YS02; onItemSelected offers exactly
                    // these, in this order, for Z10 leads.
                    StatusList = CommonUtils.To_String(baseMap.get("EV_STATUS_LIST")).split(" ");

                    LogTool.e("9999990000" + baseinfoMap);

                    List<Map<String, Object>> productinfoTemp = new ArrayList<Map<String, Object>>();
                    List<ArrayList<Map<String, Object>>> competitorinfoTemp = new ArrayList<ArrayList<Map<String, Object>>>();
                    // ET_LEAD holds the product lines of the lead.
                    List<Map<String, Object>> tempList = RfcDataUtil.getNewMapList((ArrayList) baseMap.get("ET_LEAD"));
                    if (returnFlag == 0) {
                        for (int i = 0; i < tempList.size(); i++) {
                            Map<String, Object> productMap = tempList.get(i);
                            // Mode "" marks a row as loaded and unchanged; edits turn it into "U"
                            // and deletion copies it to productDelList as "D".
                            productMap.put("Mode", "");
                            // Quantities are reformatted for display by fmtMicrometerInt;
                            // updateClueInfo and the delete handler strip commas again before
                            // building a BigDecimal.
                            productMap.put("Menge", CommonUtils.fmtMicrometerInt(CommonUtils.To_String(productMap.get("Menge"))));
                            // Itemno ends as the item number of the last row, and new rows add 10
                            // to it; for example, loaded rows 10 and 20 leave Itemno 20, so the
                            // next added product gets 30. A blank or non-numeric item number makes
                            // Integer.valueOf throw.
                            Itemno = Integer.valueOf(CommonUtils.To_String(tempList.get(i).get("Itemno")));
                        }
                        // The same list object is cleared and refilled so the adapter keeps
                        // pointing at it, and pending deletions are dropped because the reloaded
                        // data already reflects them.
                        productListItem.clear();
                        productDelList.clear();
                        productListItem.addAll(tempList);

                    }
                }
            }
            mHandler.post(mUpdateResults);
        } else if (requestCode == 1) {
            Map<String, Object> baseMap = CommonUtils.json2Map(result);
            String es_bp_type = "";
            if (baseMap.get("ES_BP_TYPE") != null) {
                es_bp_type = (String) baseMap.get("ES_BP_TYPE");
            }
            // dataList is emptied, then filled only when ET_CONTACT is present and non-null.
            dataList = new ArrayList<Map<String, Object>>();
            // When ET_CONTACT is absent or null, dataList stays empty and updateResultsInUi leaves
            // the contact fields blank.
            if (baseMap.containsKey("ET_CONTACT")) {
                if (baseMap.get("ET_CONTACT") != null) {
                    List<Map<String, Object>> tempList = (List<Map<String, Object>>) baseMap.get("ET_CONTACT");
                    dataList = RfcDataUtil.getNewMapList(tempList);
                }
            }
            mHandler.post(mUpdateResults);
        } else if (requestCode == 2) {
            // Any non-null response counts as success: a non-empty EV_OBJECT_ID gives the success
            // text plus that id (for an id of 4711, the success text, two spaces and 4711),
            // otherwise EV_TEXT becomes the message.
            Map<String, Object> baseMap = CommonUtils.json2Map(result);

            if (baseMap != null) {
                try {
                    if (!"".equals(CommonUtils.To_String(baseMap.get("EV_OBJECT_ID")))) {
                        strMessage = getString(R.string.tijiaochenggong) + "  " + CommonUtils.To_String(baseMap.get("EV_OBJECT_ID"));
                    } else {
                        strMessage = CommonUtils.To_String(baseMap.get("EV_TEXT"));
                    }

                    wasSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    strMessage = "";
                }

            } else {
                wasSuccess = false;
            }
            // commitResultsInUi shows the outcome once mHandler runs mCommitResults.
            mHandler.post(mCommitResults);
        }
    }

    /**
     * Builds the lead query: an IS_BASE header with the current user, language and version flag,
     * plus the lead id and process type; the response arrives in getNewRfcData under request code
     * 0.
     */
    private void getBaseInfo() {
        Map<String, Object> baseMap = new HashMap<String, Object>();
        Map<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("USER", SanyCrmApplication.getInstance()
                .getCurrentUserId());
        headMap.put("LANGU", SanyCrmApplication.getInstance()
                .getLanguageType());
        headMap.put("FLAG_F", SanyCrmApplication.getInstance()
                .getVersionType());
        baseMap.put("IS_BASE", headMap);
        baseMap.put("IV_OBJECT", strClueId);
        baseMap.put("IV_PROC_TYPE", ProcessType);

        Gson gson = new Gson();
        String json = gson.toJson(baseMap);
        System.out.println(json);
        // The first argument is the request code that getNewRfcData switches on.
        postRfcData(0,
                "ZFM_R_MOB_LEAD_SEARCH_FSA",
                json, 0, 0);
    }

    /**
     * Routes taps on the tabs, action buttons and picker rows; most pickers are started for a
     * result whose request code selects the matching case in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnclueBaseInfo:
                setTitleBarBackground(TITLE_BASE_INFO);
                break;
            case R.id.btnclueProductInfo:
                setTitleBarBackground(TITLE_PRODUCT_INFO);
                break;
            // Opens business creation prefilled from the loaded lead, passing the country as
            // display name (Country) and as code (Zzland1); the lead description becomes the
            // business description.
            case R.id.btnCreateBussiness:           // 跳转到商机创建页面
                intent = new Intent();
                intent = new Intent(context,
                        BusinessCreateActivity.class);
                intent.putExtra("from", "Clue"); // 跳转页面标记
                intent.putExtra("ClueID", CommonUtils.To_String(baseinfoMap.get("ObjectId")));
                intent.putExtra("Custno", CommonUtils.To_String(baseinfoMap.get("Custno")));
                intent.putExtra("Source", CommonUtils.To_String(baseinfoMap.get("Source")));
                intent.putExtra("Custnm", CommonUtils.To_String(baseinfoMap.get("Custnm")));
                intent.putExtra("Country", CommonUtils.getDropValue(CommonUtils.To_String(baseinfoMap.get("Zzland1")), countryList));
                intent.putExtra("Zzland1", CommonUtils.To_String(baseinfoMap.get("Zzland1")));
                intent.putExtra("CustTelNumber", CommonUtils.To_String(baseinfoMap.get("CustTelNumber")));
                //商机描述传线索描述
                intent.putExtra("BussinessDescription", CommonUtils.To_String(baseinfoMap.get("Description")));
                intent.putExtra("Region", CommonUtils.To_String(baseinfoMap.get("Zzbuarea")));
                // On return from this request, onActivityResult reloads the lead whatever the
                // result.
                startActivityForResult(intent, CREATE_BUSSINESS);
                break;
            // Opens visit creation with the lead's customer, contact and location values; it is
            // started without a result, so nothing is reloaded afterwards.
            case R.id.btnCreateVisit:// 跳转到拜访创建页面

                intent = new Intent();
                intent = new Intent(context, VisitCreateActivity.class);
                intent.putExtra("Custno", CommonUtils.To_String(baseinfoMap.get("Custno")));
                intent.putExtra("Custnm", CommonUtils.To_String(baseinfoMap.get("Custnm")));
                intent.putExtra("ContactPersonDesc", CommonUtils.To_String(baseinfoMap.get("ContactPersonDesc")));
                intent.putExtra("ContactPerson", CommonUtils.To_String(baseinfoMap.get("ContactPerson")));
                intent.putExtra("ContactTelNumber", CommonUtils.To_String(baseinfoMap.get("ContactTelNumber")));
                intent.putExtra("CustTelNumber", CommonUtils.To_String(baseinfoMap.get("CustTelNumber")));
                intent.putExtra("ClueID", CommonUtils.To_String(baseinfoMap.get("ObjectId")));
                intent.putExtra("ContactEmail", CommonUtils.To_String(baseinfoMap.get("ContactEmail")));
                intent.putExtra("VisitDescription", CommonUtils.To_String(baseinfoMap.get("Description")));
                intent.putExtra("Source", CommonUtils.To_String(baseinfoMap.get("Source")));
                intent.putExtra("Country", CommonUtils.getDropValue(CommonUtils.To_String(baseinfoMap.get("Zzland1")), countryList));
                intent.putExtra("Zzland1", CommonUtils.To_String(baseinfoMap.get("Zzland1")));
                intent.putExtra("Region", CommonUtils.To_String(baseinfoMap.get("Zzbuarea")));
                Bundle mBundle = new Bundle();
                intent.putExtras(mBundle);
                startActivity(intent);
                break;
            // Opens the product category picker; result code 4 appends a new product row with Mode
            // "I".
            case R.id.addProductBtn:
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "producttype");
                intent.putExtra("title", R.string.chanpinleibie);
                startActivityForResult(intent, 4);
                break;
            // The contacts picker uses the current customer number and type; result code 6 fills
            // the contact fields.
            case R.id.contacts_layout:
                intent = new Intent();
                intent.setClass(this, CustomerContactsListActivity.class);
                intent.putExtra("bpNumber", bpNumber);
                intent.putExtra("BpType", BpType);
                startActivityForResult(intent, 6);
                break;
            // Both date pickers write straight into the start and end text views that
            // notBlankVerify checks and getControlView reads.
            case R.id.item_clue_starttime_get:
                CommonUtils.setTextViewDate(this, starttime);
                break;
            case R.id.item_clue_endtime_get:
                CommonUtils.setTextViewDate(this, endtime);
                break;
            // Country, region and division pickers share ArrayDictActivity, told apart by the
            // "type" extra and by the request codes 0, 7 and 8.
            case R.id.customercountry_layout:
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "item_destcountry");
                intent.putExtra("title", R.string.xuanzeguojia);
                startActivityForResult(intent, 0);
                break;
            case R.id.region_layout:
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "item_buarea");
                intent.putExtra("title", R.string.suoshudaqu);
                startActivityForResult(intent, 7);
                break;
            case R.id.syb_layout:
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "item_division");
                intent.putExtra("title", R.string.shiyebu);
                startActivityForResult(intent, 8);
                break;
            // The staff picker's result (code 5) sets the responsible person.
            case R.id.personnel:
                intent = new Intent();
                intent.setClass(context, ChooseStaffActivity.class);
                intent.putExtra("strClueId", strClueId);
                intent.putExtra("strCustomerName", strCustomerName);
                intent.putExtra("strClueStatus", strClueStatus);
                startActivityForResult(intent, 5);
                break;
            // Submission goes through validation first; only when every check passes does a
            // CommitThread start.
            case R.id.btnSubmit:
                notBlankVerify();
                break;
            // Picking a new customer (result code 2) also resets the contact fields and loads that
            // customer's contacts.
            case R.id.name_click_imageView:
                intent = new Intent();
                intent.setClass(this, CustomerListActivity.class);
                intent.putExtra("from", "choose");
                startActivityForResult(intent, 2);
                break;
        }

    }

    /**
     * Validates the form in a fixed order and stops at the first failure with a toast:
     * description, customer, contact, country, region, source, start and end dates, level, status,
     * and finally the close reason that the chosen status requires; only when all pass does it
     * show the wait dialog and start CommitThread.
     */
    private void notBlankVerify() {
        // Spinner items are Maps with display text under strDtext and code under strDomva.
        Map sourceItem = (Map) sourceSpinner
                .getSelectedItem();
        Map statusItem = (Map) statusSpinner
                .getSelectedItem();
        Map closeItem = (Map) closeSpinner
                .getSelectedItem();
        Map applyCloseItem = (Map) applycloseSpinner
                .getSelectedItem();
        Map agreeCloseItem = (Map) agreecloseSpinner
                .getSelectedItem();
        Map levelItem = (Map) Level_Spinner
                .getSelectedItem();
        // A missing status selection is replaced by an empty map, so the status check below reads
        // from a map instead of null.
        if (statusItem == null) {
            statusItem = new HashMap<>();
        }
        if ("".equals(CommonUtils.To_String(this.ClueDescription.getText()))) {
            ToastTool.showLongBigToast(
                    context,
                    R.string.hint_clue_description_null);
            return;
        }
        // The customer is checked by its tag, which holds the customer number, not by the visible
        // name.
        if ("".equals(CommonUtils.To_String(this.name_editText.getTag()))) {
            ToastTool.showLongBigToast(
                    context,
                    R.string.hint_customer_name_null);
            return;
        }
        if ("".equals(CommonUtils.To_String(customer_contacts.getText()))) {
            ToastTool.showLongBigToast(
                    context,
                    R.string.hint_contacts_null);
            return;
        }
        if ("".equals(CommonUtils.To_String(usecountry_Text.getText()))) {
            ToastTool.showLongBigToast(
                    context,
                    R.string.hint_country_null);
            return;
        }
        if ("".equals(CommonUtils.To_String(region_Text.getText()))) {
            ToastTool.showLongBigToast(
                    context,
                    getString(R.string.suoshudaqu) + getString(R.string.shujubudeweikong));
            return;
        }
        // The source counts as missing only when both its text and its code are empty.
        if (("".equals(CommonUtils.To_String(sourceItem
                .get("strDtext"))))
                && ("".equals(CommonUtils.To_String(sourceItem
                .get("strDomva"))))) {
            ToastTool.showLongBigToast(
                    context,
                    R.string.hint_source_null);
            return;
        }
        if ("".equals(CommonUtils.To_String(starttime.getText()))) {
            ToastTool.showLongBigToast(
                    context,
                    R.string.hint_start_time_null);
            return;
        }
        if ("".equals(CommonUtils.To_String(endtime.getText()))) {
            ToastTool.showLongBigToast(
                    context,
                    R.string.hint_end_time_null);
            return;
        }

        // The level needs a non-empty code in strDomva.
        if ("".equals(levelItem.get("strDomva"))) {
            ToastTool.showLongBigToast(
                    context,
                    R.string.hint_level_null);
            return;
        }
        if (("".equals(CommonUtils.To_String(statusItem
                .get("strDtext"))))
                && ("".equals(CommonUtils.To_String(statusItem
                .get("strDomva"))))) {
            ToastTool.showLongBigToast(
                    context,
                    R.string.hint_clue_status_null);
            return;
        }
        // The chosen status decides which reason is required: YS03 needs a close reason, YS06 an
        // apply-for-close reason, YS07 an agree-to-close reason; other statuses need none.
        Map selectedStatus = (Map) statusSpinner.getSelectedItem();
        if ("YS03".equals(CommonUtils.To_String(selectedStatus.get("strDomva")))) {
            if (("".equals(CommonUtils.To_String(closeItem
                    .get("strDtext"))))
                    && ("".equals(CommonUtils.To_String(closeItem
                    .get("strDomva"))))) {
                ToastTool
                        .showShortBigToast(
                                context,
                                getString(R.string.guanbiyuanyin) + getString(R.string.shujubudeweikong));
                return;
            }
        } else if ("YS06".equals(CommonUtils.To_String(selectedStatus.get("strDomva")))) {
            if (("".equals(CommonUtils.To_String(applyCloseItem
                    .get("strDtext"))))
                    && ("".equals(CommonUtils.To_String(applyCloseItem
                    .get("strDomva"))))) {
                ToastTool
                        .showShortBigToast(
                                context,
                                getString(R.string.shenqingguanbiyuanying) + getString(R.string.shujubudeweikong));
                return;
            }
        } else if ("YS07".equals(CommonUtils.To_String(selectedStatus.get("strDomva")))) {
            if (("".equals(CommonUtils.To_String(agreeCloseItem
                    .get("strDtext"))))
                    && ("".equals(CommonUtils.To_String(agreeCloseItem
                    .get("strDomva"))))) {
                ToastTool
                        .showShortBigToast(
                                context,
                                getString(R.string.tongyiguanbiyuanyin) + getString(R.string.shujubudeweikong));
                return;
            }
        }
        // The wait dialog stays up until commitResultsInUi runs after the submit response.
        WaitTool.showDialog(context, null, this);
        new Thread(new CommitThread()).start();
    }


    /**
     * Asks for the details of the customer in bpNumber; the response arrives in getNewRfcData
     * under request code 1 and its ET_CONTACT list becomes dataList. This header uses USERNAME and
     * FLAG, whereas the lead query uses USER and FLAG_F.
     */
    private void getContanctList() {
        Map<String, Object> contactMap = new HashMap<String, Object>();
        Map<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("USERNAME", SanyCrmApplication.getInstance()
                .getCurrentUserId());
        headMap.put("LANGU", SanyCrmApplication.getInstance()
                .getLanguageType());
        headMap.put("FLAG", SanyCrmApplication.getInstance()
                .getVersionType());
        headMap.put("BP_NUMBER", bpNumber);
        contactMap.put("IS_INPUT", headMap);
        Gson gson = new Gson();
        String json = gson.toJson(contactMap);
        System.out.println(json);
        postRfcData(1,
                "ZFM_R_MOB_ACCOUNT_DETAIL",
                json, 0, 0);
    }

    /**
     * Shows the submit outcome: a message containing the success text opens a prompt with the flag
     * true, any other message the same prompt with the flag false, and a non-null-response failure
     * the generic failure text; an exception while showing any of these falls back to the failure
     * prompt.
     */
    @Override
    public void commitResultsInUi() {
        super.commitResultsInUi();
        try {
            if (wasSuccess) {
                if (strMessage.contains(getString(R.string.tijiaochenggong))) {
                    PromptDialog dialog = new PromptDialog(context, getString(R.string.tishi), strMessage,
                            this, true);
                    dialog.show();
                } else {
                    PromptDialog dialog = new PromptDialog(context, getString(R.string.tishi), strMessage,
                            this, false);
                    dialog.show();
                }
            } else {
                PromptDialog dialog = new PromptDialog(context, getString(R.string.tishi),
                        getString(R.string.tijiaoshibai), this, false);
                dialog.show();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
                PromptDialog dialog = new PromptDialog(context, getString(R.string.tishi),
                        getString(R.string.tijiaoshibai), this, false);
                dialog.show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Builds the header values sent with every request row, from baseinfoMap (just refreshed by
     * getControlView) and from the tags and texts of the views; an exception is caught and the map
     * built so far is returned.
     */
    private Map<String, Object> getHeadinfo() {
        Map<String, Object> tempMap = new HashMap<String, Object>();
        try {
            String IvObjectId = CommonUtils.To_String(baseinfoMap.get("IvObjectId"));
            tempMap.put("User", SanyCrmApplication.getInstance().getCurrentUserId());

            tempMap.put("Langu", SanyCrmApplication.getInstance().getLanguageType());

            tempMap.put("FlagF", SanyCrmApplication.getInstance().getVersionType());

            // The customer number comes from the name view's tag, set to Custno by setControlView
            // or to BpNumber by the customer picker.
            tempMap.put("Custno", CommonUtils.To_String(this.name_editText.getTag()));

            tempMap.put("Source", CommonUtils.To_String(baseinfoMap.get("Source")));

            // Status and Source were overwritten by getControlView with the selected spinner
            // codes, so these are the user's choices, not the loaded values.
            tempMap.put("Status", CommonUtils.To_String((baseinfoMap.get("Status"))));

            tempMap.put("ObjectId", CommonUtils.To_String((baseinfoMap.get("ObjectId"))));

            tempMap.put("PersonResp", CommonUtils.To_String(personnel_TextView.getTag()));

            // The country code comes from the tag; the visible text is a display name.
            tempMap.put("Zzland1", CommonUtils.To_String(this.usecountry_Text.getTag()));
            // Dates come from the start and end text views via getControlView and are converted by
            // changeDatetoStr.
            tempMap.put("Begda", CommonUtils.changeDatetoStr(CommonUtils.To_String(baseinfoMap.get("Begda"))));
            tempMap.put("Endda", CommonUtils.changeDatetoStr(CommonUtils.To_String(baseinfoMap.get("Endda"))));
            tempMap.put("Description", CommonUtils.To_String(baseinfoMap.get("Description")));

            Map statusDrop = (Map) statusSpinner
                    .getSelectedItem();
            Map closeDrop = (Map) closeSpinner
                    .getSelectedItem();
            Map applycloseDrop = (Map) applycloseSpinner
                    .getSelectedItem();
            Map agreecloseDrop = (Map) agreecloseSpinner
                    .getSelectedItem();
            // The close fields follow the same rules as setO2Oview: YS10 leads always send the
            // close code and close remark; otherwise the selected status picks them, and YS07
            // sends the agree description under Zzcloseremark while YS08 sends the close
            // description.
            if (ProcessType.equals("YS10")) {
                tempMap.put("ConcKey", CommonUtils.To_String(CommonUtils.To_String(closeDrop.get("strDomva"))));
                tempMap.put("Zzcloseremark", CommonUtils.To_String(this.closedescription_editText.getText()));
            } else if (CommonUtils.To_String(statusDrop.get("strDomva"))
                    .equals("YS03")) {
                tempMap.put("ConcKey", CommonUtils.To_String(CommonUtils.To_String(closeDrop.get("strDomva"))));
                tempMap.put("Zzcloseremark", CommonUtils.To_String(this.closedescription_editText.getText()));
            } else if (CommonUtils
                    .To_String(statusDrop.get("strDomva"))
                    .equals("YS06")) {
                tempMap.put("ConcKey", CommonUtils.To_String(CommonUtils.To_String(applycloseDrop.get("strDomva"))));
                tempMap.put("Zzapproveremark", CommonUtils.To_String(this.applyclosedescription_editText.getText()));
            } else if (CommonUtils
                    .To_String(statusDrop.get("strDomva"))
                    .equals("YS07")) {
                tempMap.put("Zzapprovereason", CommonUtils.To_String(CommonUtils.To_String(agreecloseDrop.get("strDomva"))));
                tempMap.put("Zzcloseremark", CommonUtils.To_String(this.agreeclosedescription_editText.getText()));
            } else if ("YS08".equals(statusDrop.get("strDomva"))) {
                tempMap.put("Zzcloseremark", CommonUtils.To_String(this.closedescription_editText.getText()));
            }

            // Region is sent as the code kept in the tag.
            tempMap.put("Zzbuarea", CommonUtils.To_String(this.region_Text.getTag()));
            tempMap.put("Zzleadperdesc", CommonUtils.To_String(xstgr_editText.getText()));
            tempMap.put("Zzleaddepart", CommonUtils.To_String(xstgbm_editText.getText()));

            tempMap.put("ContactPerson", CommonUtils.To_String(customer_contacts.getTag()));
            tempMap.put("ContactTelNumber", CommonUtils.To_String(contacts_tel.getText()));

            tempMap.put("ProcessType", ProcessType);
            // The level code is taken directly from the selected spinner item.
            tempMap.put("LeadQualLevel", ((Map) this.Level_Spinner.getSelectedItem()).get("strDomva"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempMap;
    }

    /**
     * Builds and posts the submit request on the CommitThread. For example, with one new row, one
     * deleted row and other rows unchanged, requestItem becomes an "I" row, a "D" row and a
     * closing header row, and IT_PRODUCT gets three entries; unchanged rows ("" mode) are not
     * sent.
     */
    private void updateClueInfo() {
        // One batch id ties together all rows of this submit.
        String BatchId = CommonUtils.getGUID();
        // Must run before any getHeadinfo call, because getHeadinfo reads Status, Source, dates
        // and description from the refreshed baseinfoMap.
        baseinfoMap = getControlView(context, baseFrom, baseTo);
        requestItem = new ArrayList<Map<String, Object>>();

        // 没有产品变更时只提交抬头信息
        if (productListItem.size() == 0 && productDelList.size() == 0) {
            Map<String, Object> tempMap = new HashMap<String, Object>();
            Map<String, Object> tempMap1 = getHeadinfo();
            tempMap1.put("BatchId", BatchId);
            tempMap1.put("EndFlag", "X");
            requestItem.add(tempMap1);
            LogTool.d("tempMap1  " + tempMap1);
        } else {
            for (int i = 0; i < productListItem.size(); i++) {
                // Every row has a Mode: loaded rows get "" in getNewRfcData and added rows get
                // "I", so only "U" and "I" rows are sent here.
                if (productListItem.get(i).get("Mode").equals("U")) {
                    Map<String, Object> tempMap = new HashMap<String, Object>();
                    Map<String, Object> tempMap1 = getHeadinfo();
                    tempMap1.put("BatchId", BatchId);
                    tempMap1.put("CategoryId", CommonUtils.To_String(productListItem.get(i)
                            .get("CategoryId")));
                    tempMap1.put("Proddepart", CommonUtils.To_String(productListItem.get(i)
                            .get("Proddepart")));
                    tempMap1.put("Productdesc", CommonUtils.To_String(productListItem.get(i).get(
                            "Productdesc")));
                    tempMap1.put("Otherspec", CommonUtils.To_String(productListItem.get(i)
                            .get("Otherspec")));
                    // Commas from the display formatting are removed and an empty quantity becomes
                    // 0, so "1,250" is sent as 1250; a value that is still not a number makes
                    // BigDecimal throw, and this thread catches nothing.
                    String menge = CommonUtils.To_String((productListItem.get(i).get("Menge")));
                    String plainMenge = menge.replace(",", "");
                    tempMap1.put("Menge", new BigDecimal("".equals(menge) ? "0" : plainMenge));

                    tempMap1.put("Itemno", CommonUtils.To_String(productListItem.get(i).get("Itemno")));
                    tempMap1.put("Mode", "U");
                    requestItem.add(tempMap1);
                } else if (productListItem.get(i).get("Mode").equals("I")) {
                    Map<String, Object> tempMap = new HashMap<String, Object>();
                    Map<String, Object> tempMap1 = getHeadinfo();
                    tempMap1.put("BatchId", BatchId);
                    tempMap1.put("CategoryId", CommonUtils.To_String(productListItem.get(i)
                            .get("CategoryId")));
                    tempMap1.put("Proddepart", CommonUtils.To_String(productListItem.get(i)
                            .get("Proddepart")));
                    tempMap1.put("Productdesc", CommonUtils.To_String(productListItem.get(i)
                            .get("Productdesc")));
                    tempMap1.put("Otherspec",
                            CommonUtils.To_String(productListItem.get(i).get("Otherspec")));
                    String menge = CommonUtils.To_String((productListItem.get(i).get("Menge")));
                    String plainMenge = menge.replace(",", "");
                    tempMap1.put("Menge", new BigDecimal("".equals(menge) ? "0" : plainMenge));

                    tempMap1.put("Itemno", CommonUtils.To_String(productListItem.get(i).get("Itemno")));
                    tempMap1.put("Mode", "I");
                    requestItem.add(tempMap1);
                }

            }
            LogTool.d("productDelList  " + productDelList);
            // Deleted rows are sent with Mode "D" after the changed and new rows, keeping their
            // original item numbers.
            if (productDelList != null) {
                for (int j = 0; j < productDelList.size(); j++) {
                    Map<String, Object> tempMap = new HashMap<String, Object>();
                    Map<String, Object> tempMap1 = getHeadinfo();
                    tempMap1.put("BatchId", BatchId);
                    tempMap1.put("CategoryId", CommonUtils.To_String(productDelList.get(j)
                            .get("CategoryId")));
                    tempMap1.put("Proddepart", CommonUtils.To_String(productDelList.get(j)
                            .get("Proddepart")));
                    tempMap1.put("Productdesc", CommonUtils.To_String(productDelList.get(j).get(
                            "Productdesc")));
                    tempMap1.put("Otherspec",
                            CommonUtils.To_String(productDelList.get(j).get("Otherspec")));
                    String menge = CommonUtils.To_String((productDelList.get(j).get("Menge")));
                    String plainMenge = menge.replace(",", "");
                    tempMap1.put("Menge", new BigDecimal("".equals(menge) ? "0" : plainMenge));

                    tempMap1.put("Itemno", CommonUtils.To_String(productDelList.get(j).get("Itemno")));
                    tempMap1.put("Mode", "D");
                    requestItem.add(tempMap1);
                    LogTool.d("requestItem " + requestItem);
                }
            }
            // The closing header row with EndFlag "X" is always added last in this branch.
            Map<String, Object> tempMap = new HashMap<String, Object>();
            Map<String, Object> tempMap1 = getHeadinfo();
            tempMap1.put("BatchId", BatchId);

            tempMap1.put("EndFlag", "X");
            requestItem.add(tempMap1);
        }
        List<Object> tempList = new ArrayList<Object>();
        Map<String, Object> tempMap = new HashMap<String, Object>();
        // Each request row becomes one IT_PRODUCT entry with END_FLAG "X"; header rows have no
        // product keys, so those entries carry only MODE and END_FLAG values.
        if (requestItem != null && requestItem.size() > 0) {
            Map<String, Object> headMap;
            for (int i = 0; i < requestItem.size(); i++) {
                headMap = requestItem.get(i);
                Map<String, Object> productMap = new HashMap<String, Object>();

                productMap.put("CATEGORY_ID", headMap.get("CategoryId"));
                productMap.put("CATEGORYDESC", headMap.get("Categorydesc"));
                productMap.put("ITEMNO", headMap.get("Itemno"));
                productMap.put("PRODDEPART", headMap.get("Proddepart"));
                productMap.put("PRODDEPARTDESC", headMap.get("Proddepartdesc"));
                productMap.put("PRODUCTDESC", headMap.get("Productdesc"));
                productMap.put("OTHERSPEC", headMap.get("Otherspec"));
                productMap.put("MENGE", headMap.get("Menge"));
                productMap.put("MEINS", headMap.get("Meins"));

                productMap.put("MODE", headMap.get("Mode"));
                productMap.put("END_FLAG", "X");

                tempList.add(productMap);

                // IS_LEAD is filled from the first row only, which is either the lone header row
                // or the first product row; every row carries the full header from getHeadinfo, so
                // either works. Keys that getHeadinfo never sets, such as Custnm or ContactEmail,
                // come out null.
                if (i == 0) {
                    tempMap.put("CATEGORY_ID", headMap.get("BatchId"));
                    tempMap.put("Begda", headMap.get("Begda"));
                    tempMap.put("CONC_KEY", headMap.get("ConcKey"));
                    tempMap.put("CONC_VALUE", headMap.get("ConcValue"));
                    tempMap.put("CONTACT_EMAIL", headMap.get("ContactEmail"));
                    tempMap.put("CONTACT_PERSON", headMap.get("ContactPerson"));
                    tempMap.put("CONTACT_PERSON_DESC", headMap.get("ContactPersonDesc"));

                    tempMap.put("CONTACT_TEL_NUMBER", headMap.get("ContactTelNumber"));
                    tempMap.put("CUSTNM", headMap.get("Custnm"));
                    tempMap.put("CUSTNO", headMap.get("Custno"));
                    tempMap.put("CUST_TEL_NUMBER", headMap.get("CustTelNumber"));

                    tempMap.put("CUST_TYPE", headMap.get("CustType"));
                    tempMap.put("DESCRIPTION", headMap.get("Description"));
                    tempMap.put("DETAIL_SOURCE", headMap.get("DetailSource"));
                    tempMap.put("ENDDA", headMap.get("Endda"));
                    tempMap.put("LANDX", headMap.get("Landx"));

                    tempMap.put("LEAD_QUAL_LEVEL", headMap.get("LeadQualLevel"));
                    tempMap.put("LEAD_QUAL_DESCRIPTION", headMap.get("LeadQualDescription"));
                    tempMap.put("LEAD_REMARK", headMap.get("LeadRemark"));
                    tempMap.put("OBJECT_ID", headMap.get("ObjectId"));
                    tempMap.put("PERSON_RESP", headMap.get("PersonResp"));
                    tempMap.put("PROCESS_TYPE", headMap.get("ProcessType"));
                    tempMap.put("PROCESS_TYPE_TXT", headMap.get("ProcessType"));

                    tempMap.put("SOURCE", headMap.get("Source"));
                    tempMap.put("SOURCE_END", headMap.get("SourceEnd"));
                    tempMap.put("SOURCE_TXT", headMap.get("SourceTxt"));
                    tempMap.put("STATUS", headMap.get("Status"));
                    tempMap.put("STATUS_DESC", headMap.get("StatusDesc"));
                    tempMap.put("VISITE_CODE", headMap.get("VisiteCode"));
                    tempMap.put("VISITE_REMARK", headMap.get("VisiteRemark"));
                    tempMap.put("VISITE_VALUE", headMap.get("VisiteValue"));

                    tempMap.put("ZZAPPROVEREASON", headMap.get("Zzapprovereason"));
                    tempMap.put("ZZAPPROVEREMARK", headMap.get("Zzapproveremark"));
                    tempMap.put("ZZBUAREA", headMap.get("Zzbuarea"));
                    tempMap.put("ZZCLOSEREMARK", headMap.get("Zzcloseremark"));
                    tempMap.put("ZZDISTRIDQTIME", headMap.get("Zzdistridqtime"));

                    tempMap.put("ZZDISTRIYXTIME", headMap.get("Zzdistriyxtime"));
                    tempMap.put("ZZLAND1", headMap.get("Zzland1"));
                    tempMap.put("ZZLEADDEPART", headMap.get("Zzleaddepart"));
                    tempMap.put("ZZLEADPERDESC", headMap.get("Zzleadperdesc"));
                    tempMap.put("ZZPURCHASETYPE", headMap.get("Zzpurchasetype"));
                    tempMap.put("ZZSYS", headMap.get("Zzsys"));
                    tempMap.put("ZZVISITEDATIME", headMap.get("Zzvisitedatime"));
                    tempMap.put("ZZXSCREATETIME", headMap.get("Zzxscreatetime"));
                    tempMap.put("VERSION_TAG", "X");
                }
            }
        }

        // The outer body pairs the user header with the lead header and the product list; the
        // response arrives in getNewRfcData under request code 2.
        Map<String, Object> baseMap = new HashMap<String, Object>();
        Map<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("USER", SanyCrmApplication.getInstance()
                .getCurrentUserId());
        headMap.put("LANGU", SanyCrmApplication.getInstance()
                .getLanguageType());
        headMap.put("FLAG_F", SanyCrmApplication.getInstance()
                .getVersionType());

        baseMap.put("IS_BASE", headMap);
        baseMap.put("IS_LEAD", tempMap);
        baseMap.put("IT_PRODUCT", tempList);

        Gson gson = new Gson();
        String json = gson.toJson(baseMap);
        postRfcData(2,
                "ZFM_R_MOB_LEAD_CREATE_FSA",
                json, 0, 0);

    }

    /**
     * Returning from business creation always reloads the lead; every other request code is
     * handled only when the picker returned data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        if (CREATE_BUSSINESS == requestCode) {
            // 从商机创建返回后重新查询
            WaitTool.showDialog(context, null, this);
            new Thread(new QueryThread()).start();

        } else if (data != null) {
            // Requests 1 and 3 edit the product row at the returned position; the -1 default is
            // used when no position extra is present.
            int position = data.getIntExtra("position", -1);
            Map<String, Object> tempMap = new HashMap<String, Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            switch (requestCode) {
                case 5:
                    personnel_TextView.setTag(CommonUtils
                            .To_String(data.getStringExtra("BpNumber")));
                    personnel_TextView.setText(CommonUtils.To_String(data
                            .getStringExtra("Username")));
                    break;
                case 0:
                    usecountry_Text.setTag(CommonUtils.To_String(data
                            .getStringExtra("code")));
                    usecountry_Text.setText(CommonUtils.To_String(data
                            .getStringExtra("name")));
                    LogTool.e("1111111111111" + usecountry_Text.getTag());
                    break;
                case 1:
                    map = productListItem.get(position);
                    // A loaded row changes from "" to "U"; a row already marked "I" stays an
                    // insert so it is still sent as new.
                    if (map.get("Mode").equals("")) {
                        map.put("Mode", "U");
                    }
                    map.put("CategoryId", CommonUtils.To_String(data
                            .getStringExtra("code")));
                    map.put("Categorydesc", CommonUtils.To_String(data
                            .getStringExtra("name")));
                    productAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    map = productListItem.get(position);
                    if (map.get("Mode").equals("")) {
                        map.put("Mode", "U");
                    }
                    map.put("Proddepart", CommonUtils.To_String(data
                            .getStringExtra("code")));
                    map.put("Proddepartdesc", CommonUtils.To_String(data
                            .getStringExtra("name")));
                    productAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    tempMap.put("CategoryId", CommonUtils.To_String(data
                            .getStringExtra("code")));
                    tempMap.put("Categorydesc", CommonUtils
                            .To_String(data.getStringExtra("name")));
                    tempMap.put("Mode", "I");
                    // The item number is raised by 10 before use, so after loaded rows ending at
                    // 20 the new row gets 30 and the next one 40.
                    tempMap.put("Itemno", String.valueOf(Itemno += 10));
                    productListItem.add(tempMap);
                    productAdapter.notifyDataSetChanged();
                    break;
                // A new customer clears the contact fields and sets getContactsListFlag, then
                // QueryThread1 loads that customer's contacts; updateResultsInUi fills in the
                // first one. The country is taken from the customer as a code in the tag and a
                // display name in the text.
                case 2:

                    name_editText.setText(data.getStringExtra("PartnerName"));
                    name_editText.setTag(data.getStringExtra("BpNumber"));
                    bpNumber = data.getStringExtra("BpNumber");

                    BpType = data.getStringExtra("BpType");
                    customer_contacts.setText("");
                    customer_contacts.setTag("");
                    contacts_tel.setText("");

                    getContactsListFlag = true;
                    usecountry_Text.setText(CommonUtils.getDropValue(CommonUtils.To_String(data.getStringExtra("Country")), countryList));
                    usecountry_Text.setTag(CommonUtils.To_String(data.getStringExtra("Country")));
                    WaitTool.showDialog(context, null, this);
                    new Thread(new QueryThread1()).start();
                    break;
                // The chosen contact's number goes into the tag and its name and mobile number
                // into the texts.
                case 6:
                    customer_contacts.setTag(CommonUtils.To_String(data
                            .getStringExtra("BpNumber")));
                    customer_contacts.setText(CommonUtils.To_String(data
                            .getStringExtra("PartnerName")));
                    contacts_tel.setText(CommonUtils.To_String(data
                            .getStringExtra("MobNumber")));
                    break;
                // Region and division both keep the name as text and the code as tag; getHeadinfo
                // sends the region tag.
                case 7:
                    region_Text.setText(CommonUtils.To_String(data
                            .getStringExtra("name")));
                    region_Text.setTag(CommonUtils.To_String(data
                            .getStringExtra("code")));
                    break;
                case 8:
                    syb_Text.setText(CommonUtils.To_String(data
                            .getStringExtra("name")));
                    syb_Text.setTag(CommonUtils.To_String(data
                            .getStringExtra("code")));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Runs the lead query off the UI thread; started from onCreate and after returning from
     * business creation.
     */
    class QueryThread implements Runnable {
        @Override
        public void run() {
            getBaseInfo();
        }
    }

    /**
     * Runs the contacts query off the UI thread; exceptions are caught and printed.
     */
    class QueryThread1 implements Runnable {
        @Override
        public void run() {
            try {
                getContanctList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the submit off the UI thread; started only by notBlankVerify after validation passes.
     */
    class CommitThread implements Runnable {
        @Override
        public void run() {
            updateClueInfo();
        }
    }

    /**
     * The back case has no break, so it falls through and also returns false, leaving the touch
     * unconsumed after finish().
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
            default:
                return false;
        }
    }

    // 垂直方向是否可以滚动
    private boolean canVerticalScroll(EditText et1) {
        // scrollY = 首行最上端的y坐标-textview最上端的y坐标
        int scrollY = et1.getScrollY();
        // scrollRange = textview content真实高度-textview高度(除去padding和drawable)
        int scrollRange = et1.getLayout().getHeight() - (et1.getHeight() - et1.getCompoundPaddingTop() - et1.getCompoundPaddingBottom());
        // A zero range means the text fits, so there is nothing to scroll.
        if (scrollRange == 0) {
            return false;
        }
        // True unless the text sits at the very top of a scrollable range; for scrollY 0 and range
        // 50, 0 < 49 gives true, and any scrollY above 0 gives true.
        return scrollY > 0 || (scrollY < scrollRange - 1);
    }

    /**
     * After a successful submit, hands the launching intent back with an empty "create" extra and
     * RESULT_OK; otherwise the screen closes without setting a result.
     */
    @Override
    public void activityFinish() {
        if (wasSuccess) {
            // 提交成功后通知列表刷新,返回create=""
            Intent data = getIntent();
            data.putExtra("create", "");
            setResult(RESULT_OK, data);
        }
        OverseasClueInfoEditActivity.this.finish();
    }

    /**
     * Cancelling the wait dialog does nothing here; any running query or submit thread carries on.
     */
    @Override
    public void waitDialogCanced() {

    }

    /**
     * Offers a delete action for a product row. A row that was not newly added is copied into
     * productDelList with Mode "D" and its quantity as a BigDecimal, so updateClueInfo can ask the
     * backend to delete it; a row still marked "I" is simply dropped. The row then leaves
     * productListItem and the list redraws.
     */
    @Override
    public void onProductItemLongClick(int postion) {
        LogTool.d("onItemLongClick:" + postion);
        new ActionSheetDialog(context).builder().setCancelable(false)
                .addSheetItem(getString(R.string.shanchu), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // 删除动作
                                if (productDelList == null) {
                                    productDelList = new ArrayList<Map<String, Object>>();
                                }
                                Map<String, Object> sAdd = new HashMap<String, Object>();
                                Map<String, Object> save = productListItem.get(postion);
                                if (!save.get("Mode").equals("I")) {
                                    String itemno = CommonUtils.To_String(save.get("Itemno"));

                                    sAdd.put("CategoryId", CommonUtils.To_String(save
                                            .get("CategoryId")));
                                    sAdd.put("Proddepart", CommonUtils.To_String(save
                                            .get("Proddepart")));
                                    sAdd.put("Productdesc", CommonUtils.To_String(save
                                            .get("Productdesc")));
                                    sAdd.put("Otherspec", CommonUtils.To_String(save
                                            .get("Otherspec")));
                                    String menge = CommonUtils.To_String((save.get("Menge")));
                                    String plainMenge = menge.replace(",", "");
                                    sAdd.put("Menge", new BigDecimal("".equals(menge) ? "0" : plainMenge));
                                    sAdd.put("Itemno", CommonUtils.To_String(save.get("Itemno")));
                                    sAdd.put("Mode", "D");
                                    productDelList.add(sAdd);
                                }
                                productListItem.remove(postion);
                                productAdapter.notifyDataSetChanged();
                            }
                        }).show();
    }

    /**
     * Competitor rows are only logged; nothing is edited.
     */
    @Override
    public void onCompetitorItemLongClick(int postion) {
        LogTool.d("onCompetitorItemLongClick  " + postion);

    }

    /**
     * Reacts to a status or source selection; any exception inside is caught and printed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        try {
            if (parent.getId() == this.statusSpinner.getId()) {

                LogTool.e("sssssssssssssssss");

                Map selectedStatus = (Map) statusSpinner
                        .getSelectedItem();

                // Locked statuses return early, using the same status sets as setO2Oview, so a
                // lead rendered read-only keeps its close sections unchanged.
                if (selectedStatus != null) {
                    //只读状态下不处理选择
                    if (ProcessType.equals("YS10")) {
                        if (Status.equals("YS03")
                                || Status.equals("YS09")) {
                            return;
                        }
                    } else if (IsOTO_service) {
                        if (Status.equals("YS02")
                                || Status.equals("YS03")
                                || Status.equals("YS07")
                                || Status.equals("YS08")
                                || Status.equals("YS09")) {
                            return;
                        }
                    } else if (Status.equals("YS01")
                            || Status.equals("YS03")
                            || Status.equals("YS06")
                            || Status.equals("YS07")
                            || Status.equals("YS09")) {
                        return;
                    }
                    // For YS01 leads, every close section is first greyed and made unclickable,
                    // then only the section matching the chosen status is re-enabled: with the
                    // service profile YS03 opens the close reason and YS07 the agree reason;
                    // without it YS06 opens the apply-for-close reason.
                    if (ProcessType.equals("YS01")) {

                        closereasonbackground.setBackgroundResource(R.drawable.background_read_spiner);
                        closeSpinner.setClickable(false);
                        closedescriptionbackground.setBackgroundResource(R.drawable.background_read_spiner);
                        closedescription_editText.setEnabled(false);
                        applyclosereasonbackground.setBackgroundResource(R.drawable.background_read_spiner);
                        applycloseSpinner.setClickable(false);
                        applyclosedescriptionbackground.setBackgroundResource(R.drawable.background_read_spiner);
                        applyclosedescription_editText.setEnabled(false);
                        agreeclosereasonbackground.setBackgroundResource(R.drawable.background_read_spiner);
                        agreecloseSpinner.setClickable(false);
                        agreeclosedescriptionbackground.setBackgroundResource(R.drawable.background_read_spiner);
                        agreeclosedescription_editText.setEnabled(false);
                        if (IsOTO_service) {
                            if ("YS03"
                                    .equals(selectedStatus.get("strDomva"))) {
                                closelist = CommonUtils.getDataBaseData(context, "strClass",
                                        "=", "CLOSECODE");

                                closereasonbackground.setBackgroundResource(R.drawable.background_corners);
                                closedescriptionbackground.setBackgroundResource(R.drawable.background_corners);
                                closeSpinner.setClickable(true);
                                closedescription_editText.setEnabled(true);
                                initSpinnerKeyControl(context, closeSpinner,
                                        CommonUtils.getDataBaseData(closelist, ""), CommonUtils.To_String(baseinfoMap.get("ConcKey")));

                                applyclosereason.setVisibility(View.GONE);
                                agreeclosereason.setVisibility(View.GONE);
                                applyclosedescription.setVisibility(View.GONE);
                                agreeclosedescription.setVisibility(View.GONE);
                                closereason.setVisibility(View.VISIBLE);
                                closedescription.setVisibility(View.VISIBLE);

                            } else if ("YS07"
                                    .equals(selectedStatus.get("strDomva"))) {
                                agreecloselist = CommonUtils.getDataBaseData(context,
                                        "strClass", "=", "YSLEAD-EXREASON");

                                agreeclosereasonbackground.setBackgroundResource(R.drawable.background_corners);
                                agreeclosedescriptionbackground.setBackgroundResource(R.drawable.background_corners);
                                agreecloseSpinner.setClickable(true);
                                agreeclosedescription_editText.setEnabled(true);
                                initSpinnerKeyControl(context, agreecloseSpinner, CommonUtils.getDataBaseData(agreecloselist, ""), CommonUtils.To_String(baseinfoMap.get("Zzapprovereason")));


                                agreeclosereason.setVisibility(View.VISIBLE);
                                agreeclosedescription.setVisibility(View.VISIBLE);
                                applyclosereason.setVisibility(View.VISIBLE);
                                closereason.setVisibility(View.GONE);
                                applyclosedescription.setVisibility(View.VISIBLE);
                                closedescription.setVisibility(View.GONE);

                            } else if (Status
                                    .equals("YS05")) {
                                // Removing at index i shifts later items down, so i is stepped
                                // back to look at the same index again; for example, [YS04, YS05,
                                // YS06] ends as [YS05].
                                for (int i = 0; i < statusList.size(); i++) {
                                    if (!statusList.get(i).getStrDomva().equals("YS05")) {
                                        statusList.remove(i);
                                        i--;
                                    }
                                }
                                initSpinnerKeyControl(context, statusSpinner, statusList, CommonUtils.To_String(baseinfoMap.get("Status")));

                            }
                        } else {
                            if ("YS06"
                                    .equals(selectedStatus.get("strDomva"))) {
                                applycloselist = CommonUtils.getDataBaseData(context,
                                        "strClass", "=", "YSLEAD-APREASON");

                                applyclosereasonbackground.setBackgroundResource(R.drawable.background_corners);
                                applyclosedescriptionbackground.setBackgroundResource(R.drawable.background_corners);
                                applycloseSpinner.setClickable(true);
                                applyclosedescription_editText.setEnabled(true);
                                initSpinnerKeyControl(context, applycloseSpinner, CommonUtils.getDataBaseData(applycloselist, ""), CommonUtils.To_String(baseinfoMap.get("ConcKey")));

                                closereason.setVisibility(View.GONE);
                                agreeclosereason.setVisibility(View.GONE);
                                closedescription.setVisibility(View.GONE);
                                agreeclosedescription.setVisibility(View.GONE);
                                applyclosereason.setVisibility(View.VISIBLE);
                                applyclosedescription.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // For process types other than YS01, only the close section is toggled:
                        // editable when YS03 is chosen, greyed otherwise, and the close reason is
                        // refilled with the loaded ConcKey either way.
                        closelist = CommonUtils.getDataBaseData(context, "strClass", "=", "CLOSECODE");
                        if ("YS03"
                                .equals(selectedStatus.get("strDomva"))) {

                            closereasonbackground.setBackgroundResource(R.drawable.background_corners);
                            closeSpinner.setClickable(true);
                            closereasonbackground.setBackgroundResource(R.drawable.background_corners);
                            closedescriptionbackground.setBackgroundResource(R.drawable.background_corners);
                            closeSpinner.setClickable(true);
                            closedescription_editText.setEnabled(true);
                        } else {
                            closereasonbackground.setBackgroundResource(R.drawable.background_read_spiner);
                            closeSpinner.setClickable(false);
                            closedescriptionbackground.setBackgroundResource(R.drawable.background_read_spiner);
                            closedescription_editText.setEnabled(false);
                        }
                        initSpinnerKeyControl(context, closeSpinner, CommonUtils.getDataBaseData(closelist, ""), CommonUtils.To_String(baseinfoMap.get("ConcKey")));
                    }

                }
            } else if (parent.getId() == this.sourceSpinner.getId()) {
                // A source change rebuilds the status choices in place, so statusSpinner's bound
                // list changes too.
                if (statusList != null) {
                    statusList.clear();
                }
                // Z10 sources offer only the statuses named in EV_STATUS_LIST, in that list's
                // order, each matched against the full status dictionary.
                if ("Z10".equals(sourceList
                        .get(position).getStrDomva())) {
                    List<DropData> allStatus = CommonUtils.getDataBaseData(context, "strClass", "=", "YS000001");
                    for (int i = 0; i < StatusList.length; i++) {
                        for (int j = 0; j < allStatus.size(); j++) {
                            if (StatusList[i].equals(allStatus.get(j).getStrDomva())) {
                                statusList.add(allStatus.get(j));
                            }
                        }
                    }
                } else {
                    List<DropData> allStatus = CommonUtils.getDataBaseData(context, "strClass", "=", "YS000001");

                    // For other sources, a lead already in YS03 can only stay YS03; any other lead
                    // may choose among YS01, YS02 and YS03.
                    if ("YS03"
                            .equals(CommonUtils.To_String((baseinfoMap.get("Status"))))) {
                        for (int i = 0; i < allStatus.size(); i++) {
                            if ("YS03"
                                    .equals(allStatus.get(i).getStrDomva())) {
                                statusList.add(allStatus.get(i));
                            }
                        }
                    } else {
                        for (int i = 0; i < allStatus.size(); i++) {

                            if ("YS01".equals(allStatus.get(i).getStrDomva())
                                    || "YS02".equals(allStatus.get(i).getStrDomva())
                                    || "YS03".equals(allStatus.get(i).getStrDomva())) {
                                statusList.add(allStatus.get(i));
                            }

                        }
                    }
                }
                // YS09 is never offered after a source change.
                for (int i = 0; i < statusList.size(); i++) {
                    if (statusList.get(i).getStrDomva().equals("YS09")) {
                        statusList.remove(i);
                    }
                }

                // The lead's current status is preselected in the rebuilt list.
                initSpinnerKeyControl(context, statusSpinner, statusList,
                        CommonUtils.To_String((baseinfoMap.get("Status"))));
            }
        } catch (Exception ef) {
            ef.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }

    /**
     * Reads the current form values back into baseinfoMap itself, walking item and itemTo by
     * index: text views give their text (country and region text passed through getDropValue with
     * the matching lookup), spinners give the selected strDomva, and a view with no selection or
     * of another kind stores null. The same map object is returned, so later getHeadinfo calls see
     * these values.
     */
    private Map<String, Object> getControlView(Context context, String[] item, int[] itemTo) {
        for (int i = 0; i < itemTo.length; i++) {
            View f = findViewById(itemTo[i]);
            Object o = null;
            if (f instanceof TextView) {
                o = ((TextView) f).getText();
                if ("Zzland1".equals(item[i])) {
                    o = CommonUtils.getDropValue(CommonUtils.To_String(o), countryList);
                }
                if ("Zzbuarea".equals(item[i])) {
                    o = CommonUtils.getDropValue(CommonUtils.To_String(o), regionList);
                }
            } else if (f instanceof EditText) {
                o = ((EditText) f).getText();
            } else if (f instanceof Spinner) {
                Map drop = (Map) ((Spinner) f)
                        .getSelectedItem();
                if (drop != null) {
                    o = CommonUtils.To_String(drop.get("strDomva"));
                }
            }
            baseinfoMap.put(item[i], o);
        }
        return baseinfoMap;
    }

    /**
     * description: 将数据展示到控件中
     *
     * @param context
     * @param data
     * @param item
     * @param itemTo
     */
    private void setControlView(Context context, Map<String, Object> data, String[] item,
                                int[] itemTo) {
        // Walks item and itemTo by index: text views get a display value as text and the raw value
        // as tag; spinners get their choice list rebuilt and the raw value preselected. EditText
        // is a subclass of TextView, so edit fields such as the description also take the
        // text-view branch.
        for (int i = 0; i < itemTo.length; i++) {
            View f = findViewById(itemTo[i]);
            // 原始值，文本控件中作为Tag保存
            String value = CommonUtils.To_String(data.get((item.length < itemTo.length) ? "" : item[i]));
            if (f instanceof TextView) {
                String displayValue = value;
                if ("Zzland1".equals(item[i])) {
                    displayValue = CommonUtils.getDropValue(value, countryList);
                }
                if ("Zzbuarea".equals(item[i])) {
                    displayValue = CommonUtils.getDropValue(displayValue, regionList);
                    value = CommonUtils.To_String(data.get("Zzbuarea"));
                }
                if ("Custnm".equals(item[i])) {
                    value = CommonUtils.To_String(data.get("Custno"));
                }
                if ("PersonRespDesc".equals(item[i])) {
                    value = CommonUtils.To_String(data.get("PersonResp"));
                }

                ((TextView) f).setText(((displayValue == null) ? "" : displayValue.replace("00:00:00", "")));
                ((TextView) f).setTag(value);
            } else if (f instanceof EditText) {

                ((EditText) f).setText(value);
                ((EditText) f).setTag("");
            } else if (f instanceof Spinner) {
                // Z10 leads can only keep the Z10 source, while other leads see every source
                // except Z10.
                if ("Source".equals(item[i])) {
                    if (("Z10").equals(baseinfoMap
                            .get("Source"))) {
                        if (sourceList != null) {

                            this.sourceList.clear();
                            List<DropData> dropDList = CommonUtils.getDataBaseData(context, "strClass", "=", "CRMC_SOURCE");
                            for (int j = 0; j < dropDList.size(); j++) {
                                if ("Z10".equals(dropDList
                                        .get(j).getStrDomva())) {
                                    sourceList.add(dropDList.get(j));
                                }
                            }
                            initSpinnerKeyControl(context, sourceSpinner, sourceList,
                                    value);
                        }

                    } else {

                        if (sourceList != null) {
                            this.sourceList.clear();
                            List<DropData> dropDList = CommonUtils.getDataBaseData(context, "strClass", "=", "CRMC_SOURCE");
                            for (int j = 0; j < dropDList.size(); j++) {
                                if (!"Z10".equals(dropDList
                                        .get(j).getStrDomva())) {
                                    sourceList.add(dropDList.get(j));
                                }
                            }

                            initSpinnerKeyControl(context, sourceSpinner, sourceList,
                                    value);
                        }
                    }
                } else if ("Status".equals(item[i])) {
                    // A lead in YS03 can only show YS03; any other lead gets the full status
                    // dictionary, which onItemSelected may narrow later.
                    if (statusList != null) {
                        statusList.clear();
                        List<DropData> allStatus = CommonUtils.getDataBaseData(context, "strClass", "=", "YS000001");

                        if (("YS03"
                                .equals(CommonUtils.To_String(baseinfoMap.get("Status"))))) {
                            for (int j = 0; j < allStatus.size(); j++) {
                                if (("YS03"
                                        .equals(allStatus.get(j).getStrDomva()))) {
                                    statusList.add(allStatus.get(j));
                                }
                            }
                        } else {
                            statusList.addAll(allStatus);
                        }

                        initSpinnerKeyControl(context, statusSpinner, CommonUtils.getDataBaseData(statusList, ""),
                                value);
                    }
                } else if ("LeadQualLevel".equals(item[i])) {

                    // The qualification level is preselected from the lead's LeadQualLevel code.
                    initSpinnerKeyControl(context, Level_Spinner, CommonUtils.getDataBaseData(levelList, ""), value);

                }
            }
        }
    }
}
