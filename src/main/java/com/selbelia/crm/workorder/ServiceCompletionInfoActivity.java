/*
 * Shows one section of a work order's completion data and writes the user's edits back to local
 * storage. The launching intent's "activityFlag" extra selects one of five layouts, which initView
 * inflates into layoutContent and fills from the "OrderComplete" SharedPreferences. The "Status"
 * and "selectstatus" extras and the application's version type decide which rows are shown and
 * whether fields can be edited. Coded fields are chosen in SpinnerChoiceActivity: onClick starts
 * it with a dictionary class and a request code, and onActivityResult puts the returned text on
 * the view and the returned key in its tag. When the user leaves through the title back button or
 * the system back key, saveData reads the views for the same flag and commits each value to the
 * same preferences, so later reads of that store see the edits.
 */
package com.selbelia.crm.workorder;

import static com.selbelia.crm.common.utils.CommonUtils.ParseProductGroupJson;
import static com.selbelia.crm.common.utils.CommonUtils.To_String;
import static com.selbelia.crm.common.utils.CommonUtils.To_Time_hm;
import static com.selbelia.crm.common.utils.CommonUtils.getDataBaseData;
import static com.selbelia.crm.common.utils.CommonUtils.getDropKey;
import static com.selbelia.crm.common.utils.CommonUtils.getDropValue;
import static com.selbelia.crm.common.utils.CommonUtils.readRawFile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.DateTimePickDialogUtil;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.index.bean.ProductGroup;
import com.selbelia.crm.workorder.utils.SpeakUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 完工信息填写
 */
public class ServiceCompletionInfoActivity extends BastActivity implements View.OnClickListener {

    /**
     * Request codes for the picker screens. onClick passes one to startActivityForResult and
     * onActivityResult switches on the same value. They must stay distinct, because they are case
     * labels in one switch and each must route a result to exactly one field.
     */
    private final static int NUM_SUBSIDY_TYPE = 1001;

    private final static int NUM_FAULT_TRAVEL_UNIT = 1005;

    private final static int NUM_CHECK_TYPE = 1002;

    private final static int NUM_PROGRAM_UNIT = 1010;

    private final static int NUM_SPOT_FAULT = 1014;

    private final static int NUM_IS_VISIT = 1006;

    private final static int NUM_IS_FAULT = 1007;

    private final static int NUM_GPS_EXCEPTION_REASON = 1004;

    private final static int NUM_MAINTAIN_NODE = 1008;

    private final static int NUM_IS_EXSIT_FAULT = 1009;

    private final static int NUM_GPS_STATUS = 1003;

    private final static int NUM_REQUEST_TIME = 1012;

    private final static int NUM_ZASKFISH_TIME = 1011;

    private final static int NUM_STORE_HOUSE = 1013;

    private final static int NUM_GRADE_FAULT = 1015;
    
    /**
     * Request code for the service-type picker, which is reached only from layoutServiceTypeLine
     * in the ServiceCompletion layout.
     */
    private final static int NUM_ZD_FWLX = 1016;//服务类型

    private TextView txtGpsExceptionReation, txtIsFault, txtGpsStatus;

    /**
     * The six Z*time views are looked up in both the ServiceDetail and Date layouts. The
     * mileage-subsidy and check-type views exist only in ServiceDetail. Any field belonging to a
     * layout that was not inflated stays null for the life of the activity.
     */
    private TextView txtMileageSubsidyType, txtCheckType, txtDeliveryDate, txtStartDate, txtZacpttime,
            txtZarritime, txtZassitime, txtZcalltime, txtZfish1time, txtZfish2time;

    /**
     * Set to this activity in onCreate before initView runs. initView needs it for readRawFile,
     * and onClick uses it for the grade toast.
     */
    private Context context;

    /**
     * 标题
     */
    private TextView txtTitle;

    /**
     * 返回
     */
    private Button btnBack;

    /**
     * 主体内容
     */
    private LinearLayout layoutContent, layouttime, layoutmileage, layoutsquare;

    /**
     * Display fields of the ServiceDetail layout, all filled from preferences. txtIsExistFault
     * also keeps its dictionary key in its tag.
     */
    private TextView txtCustomerName, txtFailureReason, txtDesc, txtDeviceNumber, txtDeviceDesc,
            txtWarrantyStatus, txtWarrantyPolicy, txtIsExistFault;

    private TextView txtFaultTravelUnit;

    private TextView txtIsVisit;

    private TextView txtMaintainNode;

    private TextView txtOverseasFaultSolutionStar, txtProgramUnit;

    /**
     * The payment amounts exist in both the PaymentMethod and ServiceCompletion layouts. Either
     * flow saves them under ZzfkedXk, ZzfkedDb and ZzfkedHt.
     */
    private EditText editCash, editGuaranteeCredit, editContractCredit;

    /**
     * Fault description field, present in both the Notes and ServiceCompletion layouts and stored
     * under ZtextZ013.
     */
    private EditText editFaultDesc;

    /**
     * Request and Zaskfish time views. Their text comes from preferences formatted by To_Time_hm,
     * or from the date picker. saveData turns that text back into a plain digit string.
     */
    private TextView editZaskfishtime, editRequesttime;

    private LinearLayout layoutGpsExceptionReation, layoutIsFault, layoutGpsStatus,
            layoutRequesttime, layoutZaskfishtime, layoutFailureReason,
            layoutMileageSubsidyType, layoutChildCheckType, layoutFaultTravelUnit, layoutFaultTravelData,
            layoutChildFaultTravelUnit, layoutIsVisit, layoutMaintainNode, layoutIsExistFault,
            layoutParentCheckType, layoutProgramData, layoutProgramUnit;

    private EditText editOverseasFaultDesc, editOverseasFaultSolution, editProgramData;

    private EditText editOverseasProcessingOpinion;

    /**
     * Travel, route and fault-note fields. The travel and route ones belong only to
     * ServiceCompletion, and showTextView disables them.
     */
    private EditText editCurTravelMileage, editCurTravelTime, editCurTravelVolume, editEngineerFrom,
            editEngineerDestination, editWorkMileage, editBridgeNum, editFaultSolution, editProcessingOpinion;

    private LinearLayout layoutParentMileageSubsidyType, layoutParentDeviceDirectorContract,
            layoutParentDeviceDirectorContractPhoneNum, layoutParentFaultDesc,
            layoutParentFaultSolution, layoutParentProcessingOpinion, layoutParentEngineerFrom,
            layoutParentEngineerDestination, layoutParentWorkMileage, layoutParentBridgeNum, layoutParentIsVisit,
            layoutParentMaintainNode, layoutParentProgramUnit;

    private LinearLayout layoutParentGpsExceptionReation, layoutParentGpsStatus, layoutParentOverseasFaultDesc,
            layoutParentOverseasFaultSolution, layoutParentOverseasProcessingOpinion;

    private LinearLayout layoutServiceApplicant, layoutServiceApplicantPhoneNum;

    private EditText editServiceApplicant, editServiceApplicantPhoneNum;

    private EditText editDeviceLocation, editDeviceDirector, editDeviceDirectorPhoneNum, editDeviceDirectorContract,
            editDeviceDirectorContractPhoneNum, editDeviceManipulator, editDeviceManipulatorPhoneNum,
            editFaultTravelData;

    /**
     * Row containers and labels for the spot-fault, grade, storehouse and service-type choices in
     * the ServiceCompletion layout. Each chosen value is carried as text plus a key stored in the
     * view tag.
     */
    private LinearLayout layoutGradeTop;

    private LinearLayout layoutIsExistFaultspotTop;

    private TextView IsExistFaultspotstar;

    private LinearLayout layoutIsExistFaultspot, layoutGrade, storehouselayout;

    private LinearLayout layoutStorehouse;

    private TextView txtIsExistFaultspot;

    private LinearLayout layoutServiceTypeLine;

    private TextView txtServiceType;
    
    private TextView txtGrade, txtgradestar;

    // 语音小图标
    private ImageView ivProcessingOpinion, ivFaultSolution;

    /**
     * A new instance is built on every time-row click, and only the latest one is kept here.
     */
    private DateTimePickDialogUtil dateTimePicKDialog;

    /**
     * Start out empty and are replaced only in the ServiceCompletion branch. Each entry's WcId is
     * compared with the order's product group to decide which of layouttime, layoutmileage and
     * layoutsquare to show.
     */
    private List<ProductGroup> time = new ArrayList<>(), mileage = new ArrayList<>(), square = new ArrayList<>();

    private TextView txtStorehouse;

    /**
     * Copy of the selectstatus extra made in onCreate. The ServiceCompletion branch and the
     * spot-fault result both call equals on it, so that flow needs the extra to be present.
     */
    private String selectstatus;

    /**
     * The private "OrderComplete" preferences. Every view is filled from this store and every
     * saved value goes back into it, using the same key names in both directions.
     */
    private SharedPreferences shared_intent_info;

    /**
     * Extras of the launching intent, read for Status and selectstatus. It is null if the intent
     * carried no extras.
     */
    private Bundle intentBundle;

    /**
     * Application singleton. Only its getVersionType result is used here, to toggle rows,
     * editability and which fields are saved.
     */
    private SanyCrmApplication app;

    /**
     * Only delegates to BastActivity and adds no behaviour.
     */
    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
    }

    /**
     * Inflates the layout named by the activityFlag extra, looks up its views, fills them from
     * preferences and sets which rows are visible and editable, then adds the result to
     * layoutContent. If the flag matches none of the five branches, an empty View is added and the
     * title is left unset. It reads shared_intent_info, app, intentBundle, context and
     * selectstatus, so those must already be set, as onCreate does.
     */
    private void initView() {
        txtTitle = (TextView) findViewById(R.id.titleContent);
        btnBack = (Button) findViewById(R.id.backBtn);
        // The back button goes through onClick, which saves the data before finishing.
        btnBack.setOnClickListener(this);
        layoutContent = (LinearLayout) findViewById(R.id.layoutContent);

        // 从前一页面获取填写项目标识
        Intent intent = getIntent();

        // Placeholder so that the addView call at the end always has a view, even when no flag
        // branch matches.
        View view = new View(this);

        // 从前一页面获取界面标识，相应显示不同的页面
        if ("ServiceDetail".equals(intent.getStringExtra("activityFlag"))) {
            txtTitle.setText(R.string.dingdanxiangxixinxi);

            // Inflated with a null root, so the XML root's own layout parameters are not applied.
            // addView later gives it default LinearLayout parameters.
            view = LayoutInflater.from(this).inflate(R.layout.item_work_order_service_details, null);

            editRequesttime = (TextView) view.findViewById(R.id.editRequesttime);
            editZaskfishtime = (TextView) view.findViewById(R.id.editZaskfishtime);

            txtZcalltime = (TextView) view.findViewById(R.id.txtZcalltime);
            txtZassitime = (TextView) view.findViewById(R.id.txtZassitime);
            txtZacpttime = (TextView) view.findViewById(R.id.txtZacpttime);
            txtZarritime = (TextView) view.findViewById(R.id.txtZarritime);
            txtZfish1time = (TextView) view.findViewById(R.id.txtZfish1time);
            txtZfish2time = (TextView) view.findViewById(R.id.txtZfish2time);

            layoutRequesttime = (LinearLayout) view.findViewById(R.id.layoutRequesttime);
            layoutZaskfishtime = (LinearLayout) view.findViewById(R.id.layoutZaskfishtime);

            // Stored times are formatted by To_Time_hm for display. saveData reverses this by
            // stripping separators and appending "00".
            editRequesttime.setText(To_Time_hm(shared_intent_info.getString("Requesttime", "")));
            editZaskfishtime.setText(To_Time_hm(shared_intent_info.getString("Zaskfishtime", "")));

            txtZcalltime.setText(To_Time_hm(shared_intent_info.getString("Zcalltime", "")));
            txtZassitime.setText(To_Time_hm(shared_intent_info.getString("Zassitime", "")));
            txtZacpttime.setText(To_Time_hm(shared_intent_info.getString("Zacpttime", "")));
            txtZarritime.setText(To_Time_hm(shared_intent_info.getString("Zarritime", "")));
            txtZfish1time.setText(To_Time_hm(shared_intent_info.getString("Zfish1time", "")));
            txtZfish2time.setText(To_Time_hm(shared_intent_info.getString("Zfish2time", "")));

            // The request-time row is greyed and is not given a click listener here, so tapping it
            // does nothing. Only layoutZaskfishtime opens the date picker.
            layoutRequesttime.setBackgroundColor(getResources().getColor(R.color.disable_color));
            editRequesttime.setBackgroundColor(getResources().getColor(R.color.disable_color));

            layoutZaskfishtime.setOnClickListener(this);

            txtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);
            txtFailureReason = (TextView) view.findViewById(R.id.txtFailureReason);
            txtDesc = (TextView) view.findViewById(R.id.txtDesc);
            txtDeviceNumber = (TextView) view.findViewById(R.id.txtDeviceNumber);
            txtDeviceDesc = (TextView) view.findViewById(R.id.txtDeviceDesc);
            txtWarrantyStatus = (TextView) view.findViewById(R.id.txtWarrantyStatus);
            txtWarrantyPolicy = (TextView) view.findViewById(R.id.txtWarrantyPolicy);
            txtDeliveryDate = (TextView) view.findViewById(R.id.txtDeliveryDate);
            txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);

            editDeviceDirector = (EditText) view.findViewById(R.id.editDeviceDirector);
            editDeviceDirectorPhoneNum = (EditText) view.findViewById(R.id.editDeviceDirectorPhoneNum);
            editDeviceDirectorContract = (EditText) view.findViewById(R.id.editDeviceDirectorContract);
            editDeviceDirectorContractPhoneNum = (EditText) view
                    .findViewById(R.id.editDeviceDirectorContractPhoneNum);
            editDeviceManipulator = (EditText) view.findViewById(R.id.editDeviceManipulator);
            editDeviceManipulatorPhoneNum = (EditText) view.findViewById(R.id.editDeviceManipulatorPhoneNum);
            editServiceApplicant = (EditText) view.findViewById(R.id.editServiceApplicant);
            editServiceApplicantPhoneNum = (EditText) view.findViewById(R.id.editServiceApplicantPhoneNum);

            txtWarrantyStatus = (TextView) view.findViewById(R.id.txtWarrantyStatus);
            txtIsExistFault = (TextView) view.findViewById(R.id.txtIsExistFault);
            txtMileageSubsidyType = (TextView) view.findViewById(R.id.txtMileageSubsidyType);
            txtCheckType = (TextView) view.findViewById(R.id.txtCheckType);
            txtIsVisit = (TextView) view.findViewById(R.id.txtIsVisit);

            editFaultTravelData = (EditText) view.findViewById(R.id.editFaultTravelData);
            txtFaultTravelUnit = (TextView) view.findViewById(R.id.txtFaultTravelUnit);
            editDeviceLocation = (EditText) view.findViewById(R.id.editDeviceLocation);
            txtMaintainNode = (TextView) view.findViewById(R.id.txtMaintainNode);

            layoutFailureReason = (LinearLayout) view.findViewById(R.id.layoutFailureReason);
            layoutMileageSubsidyType = (LinearLayout) view.findViewById(R.id.layoutMileageSubsidyType);
            layoutChildCheckType = (LinearLayout) view.findViewById(R.id.layoutChildCheckType);
            layoutServiceApplicant = (LinearLayout) view.findViewById(R.id.layoutServiceApplicant);
            layoutServiceApplicantPhoneNum = (LinearLayout) view.findViewById(R.id.layoutServiceApplicantPhoneNum);

            layoutFaultTravelData = (LinearLayout) view.findViewById(R.id.layoutFaultTravelData);
            layoutFaultTravelUnit = (LinearLayout) view.findViewById(R.id.layoutFaultTravelUnit);
            layoutChildFaultTravelUnit = (LinearLayout) view.findViewById(R.id.layoutChildFaultTravelUnit);
            layoutIsVisit = (LinearLayout) view.findViewById(R.id.layoutIsVisit);
            layoutParentCheckType = (LinearLayout) view.findViewById(R.id.layoutParentCheckType);
            layoutMaintainNode = (LinearLayout) view.findViewById(R.id.layoutMaintainNode);
            layoutParentIsVisit = (LinearLayout) view.findViewById(R.id.layoutParentIsVisit);
            layoutParentDeviceDirectorContract = (LinearLayout) view
                    .findViewById(R.id.layoutParentDeviceDirectorContract);
            layoutParentDeviceDirectorContractPhoneNum = (LinearLayout) view
                    .findViewById(R.id.layoutParentDeviceDirectorContractPhoneNum);

            layoutParentMaintainNode = (LinearLayout) view.findViewById(R.id.layoutParentMaintainNode);
            layoutParentMileageSubsidyType = (LinearLayout) view.findViewById(R.id.layoutParentMileageSubsidyType);

            layoutIsExistFault = (LinearLayout) view.findViewById(R.id.layoutIsExistFault);

            // With an empty version type, these five rows are forced visible. With any other
            // version type they keep whatever visibility the XML gives them.
            if ("".equals(app.getVersionType())) {
                layoutParentIsVisit.setVisibility(View.VISIBLE);
                layoutParentDeviceDirectorContract.setVisibility(View.VISIBLE);
                layoutParentDeviceDirectorContractPhoneNum.setVisibility(View.VISIBLE);
                layoutParentMaintainNode.setVisibility(View.VISIBLE);
                layoutParentMileageSubsidyType.setVisibility(View.VISIBLE);
            }

            txtCustomerName.setText(shared_intent_info.getString("CustomerT", ""));
            txtDesc.setText(shared_intent_info.getString("Description", ""));
            txtFailureReason.setText(shared_intent_info.getString("EvRejectMsg", ""));
            txtDeviceNumber.setText(shared_intent_info.getString("Zzequipmentid", ""));
            txtDeviceDesc.setText(shared_intent_info.getString("Zzfld0001gh", ""));
            txtWarrantyStatus.setText(shared_intent_info.getString("ZzqualassurstaDesc", ""));
            txtWarrantyPolicy.setText(shared_intent_info.getString("Zzfld0000ey", ""));

            txtDeliveryDate.setText(shared_intent_info.getString("Zzdeliverdate", ""));
            txtStartDate.setText(shared_intent_info.getString("Zzoperatedate", ""));

            // Maintain node keeps its key in the tag and its text in the view, both read directly
            // from preferences. saveData writes both back as they are, without any dictionary
            // lookup.
            txtMaintainNode.setTag(shared_intent_info.getString("ZzcondUsage", ""));
            txtMaintainNode.setText(shared_intent_info.getString("ZzcondUsageText", ""));

            editDeviceDirector.setText(shared_intent_info.getString("Zzeqdirector", ""));
            editDeviceDirectorPhoneNum.setText(shared_intent_info.getString("Zzdirectortel", ""));
            editDeviceDirectorContract.setText(shared_intent_info.getString("Zzeqconnector", ""));
            editDeviceDirectorContractPhoneNum.setText(shared_intent_info.getString("Zzconnectortel", ""));
            editDeviceManipulator.setText(shared_intent_info.getString("Zzeqoperator", ""));
            editDeviceManipulatorPhoneNum.setText(shared_intent_info.getString("Zzoperatortel", ""));

            editServiceApplicant.setText(shared_intent_info.getString("ZzSrvPer", ""));
            editServiceApplicantPhoneNum.setText(shared_intent_info.getString("ZzPertel", ""));

            editFaultTravelData.setText(shared_intent_info.getString("Zzbrokpartdata", ""));
            editDeviceLocation.setText(shared_intent_info.getString("Zzeqplocation", ""));

            // Dictionary fields store only a key in preferences. getDropValue finds the display
            // text among the local dictionary rows whose strClass equals the given class. The same
            // class string is also passed to SpinnerChoiceActivity in onClick and to getDropKey in
            // saveData, so all three places must agree.
            txtIsExistFault.setText(
                    getDropValue(
                            shared_intent_info.getString("Zzfld000180", ""),
                            getDataBaseData(this, "strClass", "=",
                                    "/OSP/DT_XFLAG")));
            // Only this dictionary field gets its key as a tag at load time. The other four get a
            // tag only after a picker returns, and saveData does not rely on their tags.
            txtIsExistFault.setTag(shared_intent_info.getString("Zzfld000180", ""));

            // Example: if Zzengbenfittyp holds a key found under class BZLX, the text of that row
            // is shown. If no row matches, the shown text is whatever getDropValue returns for a
            // miss.
            txtMileageSubsidyType.setText(getDropValue(
                    shared_intent_info.getString("Zzengbenfittyp", ""),
                    getDataBaseData(this, "strClass", "=", "BZLX")));
            txtCheckType.setText(getDropValue(
                    shared_intent_info.getString("ZzcheckType", ""),
                    getDataBaseData(this, "strClass", "=", "ZZCHECK_TYPE")));
            txtFaultTravelUnit.setText(getDropValue(
                    shared_intent_info.getString("Zzpartusageun", ""),
                    getDataBaseData(this, "strClass", "=", "ZUNIT")));
            txtIsVisit.setText(getDropValue(
                    shared_intent_info.getString("Zzdepotsrv", ""),
                    getDataBaseData(this, "strClass", "=", "ZD_IF_YYSFW")));

            // The applicant rows appear only for process types ZV04, ZV22 and ZV21. Because ZV04
            // also opens the fault-travel rows just below, a ZV04 order shows both groups.
            if ("ZV04".equals(shared_intent_info.getString("ProcessType_output", ""))
                    || "ZV22".equals(shared_intent_info.getString("ProcessType_output", ""))
                    || "ZV21".equals(shared_intent_info.getString("ProcessType_output", ""))) {
                layoutServiceApplicant.setVisibility(View.VISIBLE);
                layoutServiceApplicantPhoneNum.setVisibility(View.VISIBLE);
            }

            // 如果为保内维修，则显示故障行车数据、故障行车数据单位
            if ("ZV04".equals(shared_intent_info.getString("ProcessType_output", ""))) {
                layoutFaultTravelData.setVisibility(View.VISIBLE);
                layoutFaultTravelUnit.setVisibility(View.VISIBLE);
            }

            // 如果为抽查，显示抽查类型；
            if ("ZV03".equals(shared_intent_info.getString("ProcessType_output", ""))) {
                layoutParentCheckType.setVisibility(View.VISIBLE);
            }

            // 如果工单状态为驳回状态则显示驳回原因
            if ("RETN".equals(intentBundle.getString("Status"))) {
                layoutFailureReason.setVisibility(View.VISIBLE);
            }
            LogTool.d("Status  " + intentBundle.getString("Status"));
            // Chooses read-only or editable mode for the pickers and contact fields. With an empty
            // version type, only Status SUMT locks them. With any other version type, APPR, FIN3
            // or REVI lock them instead. Example: version type "X" with Status SUMT calls
            // showEditView1, so the pickers stay active.
            if ("".equals(app.getVersionType())) {
                if ("SUMT".equals(intentBundle.get("Status"))) {
                    showTextView1();
                } else {
                    showEditView1();
                }
            } else {
                if ("APPR".equals(intentBundle.get("Status"))
                        || "FIN3".equals(intentBundle.get("Status"))
                        || "REVI".equals(intentBundle.get("Status"))) {
                    showTextView1();
                } else {
                    showEditView1();
                }
            }

        } else if ("PaymentMethod".equals(intent.getStringExtra("activityFlag"))) {
            txtTitle.setText(R.string.fukuanfangshi);

            view = LayoutInflater.from(this).inflate(R.layout.item_work_order_payment_method, null);

            editCash = (EditText) view.findViewById(R.id.editCash);
            editGuaranteeCredit = (EditText) view.findViewById(R.id.editGuaranteeCredit);
            editContractCredit = (EditText) view.findViewById(R.id.editContractCredit);

            // The three amounts are shown as stored, with no formatting or validation on either
            // load or save.
            editCash.setText(shared_intent_info.getString("ZzfkedXk", ""));
            editGuaranteeCredit.setText(shared_intent_info.getString("ZzfkedDb", ""));
            editContractCredit.setText(shared_intent_info.getString("ZzfkedHt", ""));

            // Only Status SUMT locks the payment fields here, whatever the version type is.
            // Disabled fields still keep their text, and saveData still writes that text back
            // unchanged.
            if ("SUMT".equals(intentBundle.get("Status"))) {
                editCash.setEnabled(false);
                editGuaranteeCredit.setEnabled(false);
                editContractCredit.setEnabled(false);

                editCash.setBackgroundColor(getResources().getColor(R.color.disable_color));
                editGuaranteeCredit.setBackgroundColor(getResources().getColor(R.color.disable_color));
                editContractCredit.setBackgroundColor(getResources().getColor(R.color.disable_color));

            }

        } else if ("Notes".equals(intent.getStringExtra("activityFlag"))) {
            txtTitle.setText(R.string.guzhangjilu);

            view = LayoutInflater.from(this).inflate(R.layout.item_work_order_notes, null);

            layoutParentFaultDesc = (LinearLayout) view.findViewById(R.id.layoutParentFaultDesc);
            layoutParentFaultSolution = (LinearLayout) view.findViewById(R.id.layoutParentFaultSolution);
            layoutParentProcessingOpinion = (LinearLayout) view.findViewById(R.id.layoutParentProcessingOpinion);

            editFaultDesc = (EditText) view.findViewById(R.id.editFaultDesc);
            editFaultSolution = (EditText) view.findViewById(R.id.editFaultSolution);
            editProcessingOpinion = (EditText) view.findViewById(R.id.editProcessingOpinion);

            // With an empty version type, the three note rows are shown, and Status SUMT disables
            // them. With other version types the rows keep their XML visibility and are never
            // disabled here.
            if ("".equals(app.getVersionType())) {
                layoutParentFaultDesc.setVisibility(View.VISIBLE);
                layoutParentFaultSolution.setVisibility(View.VISIBLE);
                layoutParentProcessingOpinion.setVisibility(View.VISIBLE);

                if ("SUMT".equals(intentBundle.get("Status"))) {
                    editFaultDesc.setEnabled(false);
                    editFaultSolution.setEnabled(false);
                    editProcessingOpinion.setEnabled(false);

                    editFaultDesc.setBackgroundColor(getResources().getColor(R.color.disable_color));
                    editFaultSolution.setBackgroundColor(getResources().getColor(R.color.disable_color));
                    editProcessingOpinion.setBackgroundColor(getResources().getColor(R.color.disable_color));

                }
            }

            // Text is set even when the rows stay hidden. The Notes flow in saveData writes it
            // back only for an empty version type, so edits made under other version types are not
            // stored by this flow.
            editFaultDesc.setText(shared_intent_info.getString("ZtextZ013", ""));
            editFaultSolution.setText(shared_intent_info.getString("ZtextZ014", ""));
            editProcessingOpinion.setText(shared_intent_info.getString("ZtextZ027", ""));

            // 如果为保内、保外维修
            if (To_String(shared_intent_info.getString("ProcessType_output", "")).equals("ZV04")
                    || To_String(shared_intent_info.getString("ProcessType_output", "")).equals("ZV05")) {
                // Only the three captions change for these two process types. The fields and their
                // preference keys stay the same.
                TextView txtfaultdescription = (TextView) view.findViewById(R.id.gzms);
                txtfaultdescription.setText(R.string.guzhangxianxiang);

                TextView txtfaultanalysis = (TextView) view.findViewById(R.id.gzjjbf);
                txtfaultanalysis.setText(R.string.guzhangyuanying);

                TextView txtfaultdisposalresults = (TextView) view.findViewById(R.id.cljg);
                txtfaultdisposalresults.setText(R.string.chulijieguo);
            }

        } else if ("Date".equals(intent.getStringExtra("activityFlag"))) {
            txtTitle.setText(R.string.riqi);

            view = LayoutInflater.from(this).inflate(R.layout.item_work_order_date, null);

            // Uses the same time views and the same load and save handling as the ServiceDetail
            // branch, without the other order fields.
            editRequesttime = (TextView) view.findViewById(R.id.editRequesttime);
            editZaskfishtime = (TextView) view.findViewById(R.id.editZaskfishtime);

            txtZcalltime = (TextView) view.findViewById(R.id.txtZcalltime);
            txtZassitime = (TextView) view.findViewById(R.id.txtZassitime);
            txtZacpttime = (TextView) view.findViewById(R.id.txtZacpttime);
            txtZarritime = (TextView) view.findViewById(R.id.txtZarritime);
            txtZfish1time = (TextView) view.findViewById(R.id.txtZfish1time);
            txtZfish2time = (TextView) view.findViewById(R.id.txtZfish2time);

            layoutRequesttime = (LinearLayout) view.findViewById(R.id.layoutRequesttime);
            layoutZaskfishtime = (LinearLayout) view.findViewById(R.id.layoutZaskfishtime);

            editRequesttime.setText(To_Time_hm(shared_intent_info.getString("Requesttime", "")));
            editZaskfishtime.setText(To_Time_hm(shared_intent_info.getString("Zaskfishtime", "")));

            txtZcalltime.setText(To_Time_hm(shared_intent_info.getString("Zcalltime", "")));
            txtZassitime.setText(To_Time_hm(shared_intent_info.getString("Zassitime", "")));
            txtZacpttime.setText(To_Time_hm(shared_intent_info.getString("Zacpttime", "")));
            txtZarritime.setText(To_Time_hm(shared_intent_info.getString("Zarritime", "")));
            txtZfish1time.setText(To_Time_hm(shared_intent_info.getString("Zfish1time", "")));
            txtZfish2time.setText(To_Time_hm(shared_intent_info.getString("Zfish2time", "")));

            layoutRequesttime.setBackgroundColor(getResources().getColor(R.color.disable_color));
            editRequesttime.setBackgroundColor(getResources().getColor(R.color.disable_color));

            layoutZaskfishtime.setOnClickListener(this);
        }

        else if ("ServiceCompletion".equals(intent.getStringExtra("activityFlag"))) {
            txtTitle.setText(R.string.wangongxinxitianxie);

            view = LayoutInflater.from(this).inflate(R.layout.item_work_order_service_completion, null);

            // The raw productgroup file is read and parsed three times, each time with a different
            // category key, to fill the three lists.
            time = ParseProductGroupJson(readRawFile(context, R.raw.productgroup), "time");
            mileage = ParseProductGroupJson(readRawFile(context, R.raw.productgroup),
                    "mileage");
            square = ParseProductGroupJson(readRawFile(context, R.raw.productgroup), "square");

            layoutmileage = (LinearLayout) view.findViewById(R.id.layoutmileage);
            layouttime = (LinearLayout) view.findViewById(R.id.layouttime);
            layoutsquare = (LinearLayout) view.findViewById(R.id.layoutsquare);

            // Example: if Zzproductgroup is "A" and both the time list and the square list contain
            // an entry whose WcId is "A", then layouttime and layoutsquare become visible and
            // layoutmileage keeps its XML visibility. The break stops each loop at its first
            // match.
            String productGroup = shared_intent_info.getString("Zzproductgroup", "");
            for (int i = 0; i < time.size(); i++) {
                if (productGroup.equals(To_String(time.get(i).getWcId()))) {
                    layouttime.setVisibility(View.VISIBLE);
                    break;
                }
            }
            for (int i = 0; i < mileage.size(); i++) {
                if (productGroup.equals(To_String(mileage.get(i).getWcId()))) {
                    layoutmileage.setVisibility(View.VISIBLE);
                    break;
                }
            }
            for (int i = 0; i < square.size(); i++) {
                if (productGroup.equals(To_String(square.get(i).getWcId()))) {
                    layoutsquare.setVisibility(View.VISIBLE);
                    break;
                }
            }
            layoutParentFaultDesc = (LinearLayout) view.findViewById(R.id.layoutParentFaultDesc);
            layoutParentFaultSolution = (LinearLayout) view.findViewById(R.id.layoutParentFaultSolution);
            layoutParentProcessingOpinion = (LinearLayout) view.findViewById(R.id.layoutParentProcessingOpinion);

            // The service-type row is always shown and clickable in this flow, whatever the
            // version type or status. Its value is saved only when the version type is not "X".
            layoutServiceTypeLine = (LinearLayout) view.findViewById(R.id.layoutServiceTypeLine);
            layoutServiceTypeLine.setVisibility(View.VISIBLE);
            txtServiceType = (TextView) view.findViewById(R.id.txtServiceType);
            layoutServiceTypeLine.setOnClickListener(this);

            editFaultDesc = (EditText) view.findViewById(R.id.editFaultDesc);
            editFaultSolution = (EditText) view.findViewById(R.id.editFaultSolution);
            editProcessingOpinion = (EditText) view.findViewById(R.id.editProcessingOpinion);
            ivProcessingOpinion = (ImageView) view.findViewById(R.id.iv_ProcessingOpinion);
            ivFaultSolution = (ImageView) view.findViewById(R.id.iv_FaultSolution);
            // Each icon starts voice input for the field beside it through the matching onClick
            // case.
            view.findViewById(R.id.iv_FaultDesc).setOnClickListener(this);
            ivFaultSolution.setOnClickListener(this);
            ivProcessingOpinion.setOnClickListener(this);

            // Same visibility and SUMT lock as in the Notes flow. Unlike Notes, saveData writes
            // these three texts back under every version type.
            if ("".equals(app.getVersionType())) {
                layoutParentFaultDesc.setVisibility(View.VISIBLE);
                layoutParentFaultSolution.setVisibility(View.VISIBLE);
                layoutParentProcessingOpinion.setVisibility(View.VISIBLE);

                if ("SUMT".equals(intentBundle.get("Status"))) {
                    editFaultDesc.setEnabled(false);
                    editFaultSolution.setEnabled(false);
                    editProcessingOpinion.setEnabled(false);

                    editFaultDesc.setBackgroundColor(getResources().getColor(R.color.disable_color));
                    editFaultSolution.setBackgroundColor(getResources().getColor(R.color.disable_color));
                    editProcessingOpinion.setBackgroundColor(getResources().getColor(R.color.disable_color));

                }

            }

            editFaultDesc.setText(shared_intent_info.getString("ZtextZ013", ""));
            editFaultSolution.setText(shared_intent_info.getString("ZtextZ014", ""));
            editProcessingOpinion.setText(shared_intent_info.getString("ZtextZ027", ""));

            // 如果为保内、保外维修
            if (To_String(shared_intent_info.getString("ProcessType_output", "")).equals("ZV04")
                    || To_String(shared_intent_info.getString("ProcessType_output", "")).equals("ZV05")) {
                TextView txtfaultdescription = (TextView) view.findViewById(R.id.gzms);
                txtfaultdescription.setText(R.string.guzhangxianxiang);

                TextView txtfaultanalysis = (TextView) view.findViewById(R.id.gzjjbf);
                txtfaultanalysis.setText(R.string.guzhangyuanying);

                TextView txtfaultdisposalresults = (TextView) view.findViewById(R.id.cljg);
                txtfaultdisposalresults.setText(R.string.chulijieguo);
            }

            // These payment fields are the same as in the PaymentMethod layout, loaded and saved
            // under the same keys.
            editCash = (EditText) view.findViewById(R.id.editCash);
            editGuaranteeCredit = (EditText) view.findViewById(R.id.editGuaranteeCredit);
            editContractCredit = (EditText) view.findViewById(R.id.editContractCredit);
            editCash.setText(shared_intent_info.getString("ZzfkedXk", ""));
            editGuaranteeCredit.setText(shared_intent_info.getString("ZzfkedDb", ""));
            editContractCredit.setText(shared_intent_info.getString("ZzfkedHt", ""));

            // As in the other flows, only Status SUMT locks the payment fields, independent of the
            // version type.
            if ("SUMT".equals(intentBundle.get("Status"))) {

                editCash.setEnabled(false);
                editGuaranteeCredit.setEnabled(false);
                editContractCredit.setEnabled(false);

                editCash.setBackgroundColor(getResources().getColor(R.color.disable_color));
                editGuaranteeCredit.setBackgroundColor(getResources().getColor(R.color.disable_color));
                editContractCredit.setBackgroundColor(getResources().getColor(R.color.disable_color));

            }

            IsExistFaultspotstar = (TextView) view.findViewById(R.id.IsExistFaultspotstar);

            txtStorehouse = (TextView) view.findViewById(R.id.txtStorehouse);
            txtIsExistFaultspot = (TextView) view.findViewById(R.id.txtIsExistFaultspot);
            txtGrade = (TextView) view.findViewById(R.id.txtGrade);
            txtgradestar = (TextView) view.findViewById(R.id.txtgradestar);
            editCurTravelMileage = (EditText) view.findViewById(R.id.editCurTravelMileage);
            editCurTravelTime = (EditText) view.findViewById(R.id.editCurTravelTime);
            editCurTravelVolume = (EditText) view.findViewById(R.id.editCurTravelVolume);
            editEngineerFrom = (EditText) view.findViewById(R.id.editEngineerFrom);
            editEngineerDestination = (EditText) view.findViewById(R.id.editEngineerDestination);
            editWorkMileage = (EditText) view.findViewById(R.id.editWorkMileage);
            editBridgeNum = (EditText) view.findViewById(R.id.editBridgeNum);

            layoutIsExistFaultspotTop = (LinearLayout) view.findViewById(R.id.layoutIsExistFaultspotTop);
            layoutGradeTop = (LinearLayout) view.findViewById(R.id.layoutGradeTop);

            layoutParentEngineerFrom = (LinearLayout) view.findViewById(R.id.layoutParentEngineerFrom);
            layoutParentEngineerDestination = (LinearLayout) view.findViewById(R.id.layoutParentEngineerDestination);
            layoutParentWorkMileage = (LinearLayout) view.findViewById(R.id.layoutParentWorkMileage);
            layoutParentBridgeNum = (LinearLayout) view.findViewById(R.id.layoutParentBridgeNum);
            layoutIsExistFaultspot = (LinearLayout) view.findViewById(R.id.layoutIsExistFaultspot);
            layoutGrade = (LinearLayout) view.findViewById(R.id.layoutGrade);

            storehouselayout = (LinearLayout) view.findViewById(R.id.storehouselayout);
            layoutStorehouse = (LinearLayout) view.findViewById(R.id.layoutStorehouse);

            // An empty version type shows the storehouse row, makes it clickable, and shows the
            // four engineer travel rows. With other version types the storehouse row has no
            // listener and keeps its XML visibility.
            if ("".equals(app.getVersionType())) {
                storehouselayout.setVisibility(View.VISIBLE);
                layoutStorehouse.setOnClickListener(this);

                layoutParentEngineerFrom.setVisibility(View.VISIBLE);
                layoutParentEngineerDestination.setVisibility(View.VISIBLE);
                layoutParentWorkMileage.setVisibility(View.VISIBLE);
                layoutParentBridgeNum.setVisibility(View.VISIBLE);
            }

            // Plain text fields, copied straight from preferences and saved back under the same
            // keys in saveData.
            editCurTravelMileage.setText(shared_intent_info.getString("Zzovunitdrive", ""));
            editCurTravelTime.setText(shared_intent_info.getString("Zzovunittime", ""));
            editCurTravelVolume.setText(shared_intent_info.getString("Zzovunitusage", ""));
            editEngineerFrom.setText(shared_intent_info.getString("Zzdeparturepl", ""));
            editEngineerDestination.setText(shared_intent_info.getString("Zzdestination", ""));
            editWorkMileage.setText(shared_intent_info.getString("Zzdistance", ""));
            editBridgeNum.setText(shared_intent_info.getString("Bridge_num", ""));

            // These coded values are stored in preferences as a key-and-text pair, for example
            // Zzlgorth with ZzlgorthDes. The text goes to the view and the key to its tag, so no
            // dictionary lookup is needed in either direction.
            txtStorehouse.setText(shared_intent_info.getString("ZzlgorthDes", ""));
            txtStorehouse.setTag(shared_intent_info.getString("Zzlgorth", ""));

            txtServiceType.setText(shared_intent_info.getString("ZZFWLX_TXT", ""));
            txtServiceType.setTag(shared_intent_info.getString("ZZFWLX", ""));

            txtIsExistFaultspot.setText(shared_intent_info.getString("ZzXcsbsfgzT", ""));
            txtIsExistFaultspot.setTag(shared_intent_info.getString("ZzXcsbsfgz", ""));
            txtGrade.setText(shared_intent_info.getString("ZzGzdjT", ""));
            txtGrade.setTag(shared_intent_info.getString("ZzGzdj", ""));

            // The grade asterisk shows only when the stored spot-fault key is "Y" and selectstatus
            // is SRFI. Any other combination makes it INVISIBLE, which keeps its space in the
            // layout.
            if ("Y".equals(shared_intent_info.getString("ZzXcsbsfgz", "")) && selectstatus.equals("SRFI")) {
                txtgradestar.setVisibility(View.VISIBLE);
            } else {
                txtgradestar.setVisibility(View.INVISIBLE);
            }

            // For process types ZV04, ZV03 or ZV08 with selectstatus SITF or SRFI, the spot-fault
            // and grade rows are shown, and SRFI also shows the spot-fault asterisk. Example: ZV03
            // with SITF shows both rows with no asterisk on spot fault. Any other process type
            // keeps the XML visibility.
            if ("ZV04".equals(shared_intent_info.getString("ProcessType_output", ""))
                    || "ZV03".equals(shared_intent_info.getString("ProcessType_output", ""))
                    || "ZV08".equals(shared_intent_info.getString("ProcessType_output", ""))) {
                if (selectstatus.equals("SITF") || selectstatus.equals("SRFI")) {
                    layoutIsExistFaultspotTop.setVisibility(View.VISIBLE);
                    layoutGradeTop.setVisibility(View.VISIBLE);
                    if (selectstatus.equals("SRFI")) {
                        IsExistFaultspotstar.setVisibility(View.VISIBLE);
                    }
                }

            }

            LogTool.d("Status  " + intentBundle.getString("Status"));
            // Same status rule as in the ServiceDetail branch: with an empty version type only
            // SUMT locks the section, otherwise APPR, FIN3 or REVI do. Here it applies to the
            // completion views through showTextView and showEditView.
            if ("".equals(app.getVersionType())) {
                if ("SUMT".equals(intentBundle.get("Status"))) {
                    showTextView();
                } else {
                    showEditView();
                }
            } else {
                if ("APPR".equals(intentBundle.get("Status"))
                        || "FIN3".equals(intentBundle.get("Status"))
                        || "REVI".equals(intentBundle.get("Status"))) {
                    showTextView();
                } else {
                    showEditView();
                }
            }

        }

        // The inflated section is the only child added. Views from the other flags' layouts are
        // never looked up and stay null.
        layoutContent.addView(view);
    }

    /**
     * Makes the spot-fault and grade rows open their pickers. The travel fields stay enabled
     * simply because nothing disables them. It may only run after the ServiceCompletion branch has
     * looked these rows up.
     */
    private void showEditView() {

        layoutIsExistFaultspot.setOnClickListener(this);
        layoutGrade.setOnClickListener(this);

    }

    /**
     * Attaches this activity as click listener to the six ServiceDetail picker rows. The contact
     * and location fields keep their default enabled state. It needs the ServiceDetail views to be
     * looked up first.
     */
    private void showEditView1() {

        layoutMileageSubsidyType.setOnClickListener(this);
        layoutChildCheckType.setOnClickListener(this);
        layoutChildFaultTravelUnit.setOnClickListener(this);
        layoutIsVisit.setOnClickListener(this);
        layoutMaintainNode.setOnClickListener(this);
        layoutIsExistFault.setOnClickListener(this);
    }

    /**
     * Read-only form of the completion section. The two picker rows are greyed and never get a
     * listener, and the seven travel and route fields are disabled and greyed. The fault texts and
     * payment fields are locked separately by the SUMT checks in initView, not here.
     */
    private void showTextView() {
        layoutIsExistFaultspot.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutGrade.setBackgroundColor(getResources().getColor(R.color.disable_color));

        editCurTravelMileage.setEnabled(false);
        editCurTravelTime.setEnabled(false);
        editCurTravelVolume.setEnabled(false);
        editEngineerFrom.setEnabled(false);
        editEngineerDestination.setEnabled(false);
        editWorkMileage.setEnabled(false);
        editBridgeNum.setEnabled(false);

        editCurTravelMileage.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editCurTravelTime.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editCurTravelVolume.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editEngineerFrom.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editEngineerDestination.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editWorkMileage.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editBridgeNum.setBackgroundColor(getResources().getColor(R.color.disable_color));
    }

    /**
     * Read-only form of the details section. Six picker rows are greyed and get no listener, and
     * nine contact and location fields are disabled and greyed. editFaultTravelData is not in this
     * set, so it stays editable.
     */
    private void showTextView1() {
        layoutMileageSubsidyType.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutChildCheckType.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutChildFaultTravelUnit.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutIsVisit.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutMaintainNode.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutIsExistFault.setBackgroundColor(getResources().getColor(R.color.disable_color));

        editDeviceLocation.setEnabled(false);
        editDeviceDirector.setEnabled(false);
        editDeviceDirectorPhoneNum.setEnabled(false);
        editDeviceDirectorContract.setEnabled(false);
        editDeviceDirectorContractPhoneNum.setEnabled(false);
        editDeviceManipulator.setEnabled(false);
        editDeviceManipulatorPhoneNum.setEnabled(false);
        editServiceApplicant.setEnabled(false);
        editServiceApplicantPhoneNum.setEnabled(false);

        editDeviceLocation.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editDeviceDirector.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editDeviceDirectorPhoneNum.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editDeviceDirectorContract.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editDeviceDirectorContractPhoneNum.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editDeviceManipulator.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editDeviceManipulatorPhoneNum.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editServiceApplicant.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editServiceApplicantPhoneNum.setBackgroundColor(getResources().getColor(R.color.disable_color));
    }

    /**
     * Sets up the state that initView reads, in the order it needs: extras, preferences,
     * application, context and selectstatus, then builds the view. The launching intent must carry
     * extras, because getExtras returns null otherwise and the selectstatus line would throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_completion_info);
        // Must come before initView, which reads Status from this bundle in several branches.
        intentBundle = getIntent().getExtras();
        shared_intent_info = getSharedPreferences("OrderComplete", MODE_PRIVATE);
        app = SanyCrmApplication.getInstance();
        context = this;
        selectstatus = intentBundle.getString("selectstatus");
        initView();
    }

    /**
     * Builds a fresh intent and bundle on each click. Picker cases put a dictionary class as
     * strClass and a title as strTitle, start SpinnerChoiceActivity with their request code, and
     * leave the result to onActivityResult. Cases whose view was never given a listener in the
     * current layout are never reached.
     */
    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        switch (v.getId()) {
        // Saves before finishing. finish does not pass through onBackPressed, so the save has to
        // be called explicitly here.
        case R.id.backBtn:
            saveData();
            finish();
            break;
        case R.id.layoutMileageSubsidyType:
            bundle.putString("strClass", "BZLX");
            bundle.putString("strTitle", getString(R.string.gongchengshilichengbuzhuleixing));

            intent.putExtras(bundle);
            intent.setClass(this, SpinnerChoiceActivity.class);

            startActivityForResult(intent, NUM_SUBSIDY_TYPE);
            break;

        case R.id.layoutChildFaultTravelUnit:
            bundle.putString("strClass", "ZUNIT");
            bundle.putString("strTitle", getString(R.string.guzhangjianyunxingdanwei));

            intent.putExtras(bundle);
            intent.setClass(this, SpinnerChoiceActivity.class);

            startActivityForResult(intent, NUM_FAULT_TRAVEL_UNIT);
            break;

        case R.id.layoutChildCheckType:
            bundle.putString("strClass", "ZZCHECK_TYPE");
            bundle.putString("strTitle", getString(R.string.jianchaleixing));

            intent.putExtras(bundle);
            intent.setClass(this, SpinnerChoiceActivity.class);

            startActivityForResult(intent, NUM_CHECK_TYPE);
            break;

        case R.id.layoutProgramUnit:
            bundle.putString("strClass", "ZUNIT");
            bundle.putString("strTitle", getString(R.string.huanchengxuqiandanwei));

            intent.putExtras(bundle);
            intent.setClass(this, SpinnerChoiceActivity.class);

            startActivityForResult(intent, NUM_PROGRAM_UNIT);
            break;

        case R.id.layoutIsVisit:
            bundle.putString("strClass", "ZD_IF_YYSFW");// 是否可做预约售后服务
            bundle.putString("strTitle", getString(R.string.shifoukezuo));

            intent.putExtras(bundle);
            intent.setClass(this, SpinnerChoiceActivity.class);

            startActivityForResult(intent, NUM_IS_VISIT);
            break;
        // The maintain-node choices depend on the order's product group, which is sent as
        // IvPrdGroup together with the class.
        case R.id.layoutMaintainNode:
            bundle.putString("strClass", "GetByjdListElementSet");
            bundle.putString("strTitle", getString(R.string.baoyangjiedian));
            bundle.putString("IvPrdGroup", shared_intent_info.getString("Zzproductgroup", ""));

            intent.putExtras(bundle);
            intent.setClass(this, SpinnerChoiceActivity.class);

            startActivityForResult(intent, NUM_MAINTAIN_NODE);
            break;
        case R.id.layoutIsExistFault:
            bundle.putString("strClass", "/OSP/DT_XFLAG");
            bundle.putString("strTitle", getString(R.string.shifoucunzaiguzhang));

            intent.putExtras(bundle);
            intent.setClass(this, SpinnerChoiceActivity.class);

            startActivityForResult(intent, NUM_IS_EXSIT_FAULT);
            break;

        // Passes a prompt and the target EditText to SpeakUtils.listen. The other two icons below
        // do the same for their own fields.
        case R.id.iv_FaultDesc:// 故障现象
            SpeakUtils.listen(this, "故障现象输入中..", editFaultDesc);
            break;
        case R.id.iv_FaultSolution:// 故障解决办法
            SpeakUtils.listen(this, "故障解决办法输入中..", editFaultSolution);
            break;
        case R.id.iv_ProcessingOpinion:// 处理结果
            SpeakUtils.listen(this, "故障处理结果输入中...", editProcessingOpinion);
            break;
        // Each time click builds a new DateTimePickDialogUtil, with To_String("") as its second
        // argument, and hands the target view to dateTimePicKDialog.
        case R.id.layoutRequesttime:
            dateTimePicKDialog =
                    new DateTimePickDialogUtil(this, To_String(""));
            dateTimePicKDialog.dateTimePicKDialog(editRequesttime);
            break;
        case R.id.layoutZaskfishtime:
            dateTimePicKDialog =
                    new DateTimePickDialogUtil(this, To_String(""));
            dateTimePicKDialog.dateTimePicKDialog(editZaskfishtime);
            break;
        // The storehouse list is scoped by the order's Agent value, which is sent as IvBp.
        case R.id.layoutStorehouse:// 选择仓库
            bundle.putString("strClass", "GetZzlgorthListElementSet");
            bundle.putString("strTitle", getString(R.string.cangku));
            bundle.putString("IvBp", shared_intent_info.getString("Agent", ""));
            intent.putExtras(bundle);
            intent.setClass(this, SpinnerChoiceActivity.class);
            startActivityForResult(intent, NUM_STORE_HOUSE);
            break;
        case R.id.layoutIsExistFaultspot:// 现场识别是否故障
            bundle.putString("strClass", "ZD_XCSBSFGZ");
            bundle.putString("strTitle", getString(R.string.xianchangshibieshifouguzhang));

            intent.putExtras(bundle);
            intent.setClass(this, SpinnerChoiceActivity.class);

            startActivityForResult(intent, NUM_SPOT_FAULT);
            break;
        case R.id.layoutGrade:// 故障等级
            // Grade cannot be chosen while the spot-fault key is "N"; a toast is shown instead.
            // Any other tag value, including one never set, opens the grade picker.
            if ("N".equals(To_String(txtIsExistFaultspot.getTag()))) {
                ToastTool.showShortBigToast(context, getString(R.string.guzhangweishikexuanze));
            } else {
                bundle.putString("strClass", "ZD_GZDJ");
                bundle.putString("strTitle", getString(R.string.guzhangdengji));

                intent.putExtras(bundle);
                intent.setClass(this, SpinnerChoiceActivity.class);

                startActivityForResult(intent, NUM_GRADE_FAULT);
            }
            break;
        case R.id.layoutServiceTypeLine:// 服务类型
            bundle.putString("strClass", "ZD_FWLX");
            bundle.putString("strTitle", getString(R.string.fuwuleixin));

            intent.putExtras(bundle);
            intent.setClass(this, SpinnerChoiceActivity.class);

            startActivityForResult(intent, NUM_ZD_FWLX);
            break;
        default:
            break;
        }
    }

    /**
     * resultCode is not checked, so any non-null data intent is applied. A picker that returns
     * without data leaves the view unchanged. Each case copies "content" into the view text and
     * "key" into its tag, which saveData reads later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            Bundle bundle = data.getExtras();

            switch (requestCode) {

            case NUM_SUBSIDY_TYPE:// 里程补助类型
                txtMileageSubsidyType.setText(bundle.getString("content"));
                txtMileageSubsidyType.setTag(bundle.getString("key"));

                break;

            case NUM_FAULT_TRAVEL_UNIT:// 故障行车数据单位
                txtFaultTravelUnit.setText(bundle.getString("content"));
                txtFaultTravelUnit.setTag(bundle.getString("key"));

                break;

            case NUM_CHECK_TYPE:// 检查类型
                txtCheckType.setText(bundle.getString("content"));
                txtCheckType.setTag(bundle.getString("key"));

                break;

            case NUM_IS_VISIT:// 是否可做预约
                txtIsVisit.setText(bundle.getString("content"));
                txtIsVisit.setTag(bundle.getString("key"));

                break;
            // Fills txtIsFault for request code NUM_IS_FAULT, which none of the onClick cases uses
            // to start a picker.
            case NUM_IS_FAULT:
                txtIsFault.setText(bundle.getString("content"));
                txtIsFault.setTag(bundle.getString("key"));

                break;
            case NUM_MAINTAIN_NODE:// 保养节点
                txtMaintainNode.setText(bundle.getString("content"));
                txtMaintainNode.setTag(bundle.getString("key"));

                break;
            case NUM_IS_EXSIT_FAULT:// 是否存在故障
                txtIsExistFault.setText(bundle.getString("content"));
                txtIsExistFault.setTag(bundle.getString("key"));

                break;
            case NUM_STORE_HOUSE:// 仓库
                txtStorehouse.setText(bundle.getString("content"));
                txtStorehouse.setTag(bundle.getString("key"));

                break;
            // Choosing "N" clears the grade text and tag and hides the grade asterisk, so a saved
            // grade never accompanies a "N" spot fault. Any other key shows the asterisk only
            // under SRFI and otherwise leaves it as it was. Example: key "Y" with selectstatus
            // SITF does not change the asterisk.
            case NUM_SPOT_FAULT:// 现场识别是否故障
                String str = To_String(bundle.getString("key"));
                txtIsExistFaultspot.setText(bundle.getString("content"));
                txtIsExistFaultspot.setTag(bundle.getString("key"));
                if ("N".equals(str)) {
                    txtGrade.setText("");
                    txtGrade.setTag("");
                    txtgradestar.setVisibility(View.INVISIBLE);
                } else {
                    if (selectstatus.equals("SRFI")) {
                        txtgradestar.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case NUM_GRADE_FAULT:// 故障等级
                txtGrade.setText(bundle.getString("content"));
                txtGrade.setTag(bundle.getString("key"));
                break;
                
            case NUM_ZD_FWLX:// 服务类型
                txtServiceType.setText(bundle.getString("content"));
                txtServiceType.setTag(bundle.getString("key"));
                break;
            
            default:
                break;
            }
        }
    }

    /**
     * Saves before the default handling finishes the activity, matching the back button path in
     * onClick.
     */
    @Override
    public void onBackPressed() {
        saveData();
        super.onBackPressed();
    }

    /**
     * Writes the views of the section chosen by activityFlag back to preferences. It reads the
     * flag again from getIntent, so it only touches views that initView looked up for the same
     * flag. Each putSharedData call commits on its own, so an interruption partway through leaves
     * earlier keys already written.
     */
    private void saveData() {

        Intent intent = getIntent();
        if ("ServiceDetail".equals(intent.getStringExtra("activityFlag"))) {

            // These four are saved by mapping the shown text back to a key with getDropKey over
            // the same dictionary class, not by reading the tag. That way a value loaded at start,
            // which has no tag, is still saved as a key.
            putSharedData("Zzengbenfittyp",
                    getDropKey(
                            To_String(txtMileageSubsidyType.getText()),
                            getDataBaseData(this, "strClass", "=", "BZLX")));
            putSharedData("ZzcheckType",
                    getDropKey(
                            To_String(txtCheckType.getText()),
                            getDataBaseData(this, "strClass", "=", "ZZCHECK_TYPE")));
            putSharedData("Zzpartusageun",
                    getDropKey(
                            To_String(txtFaultTravelUnit.getText()),
                            getDataBaseData(this, "strClass", "=", "ZUNIT")));
            putSharedData("Zzdepotsrv",
                    getDropKey(
                            To_String(txtIsVisit.getText()),
                            getDataBaseData(this, "strClass", "=", "ZD_IF_YYSFW")));

            putSharedData("Zzeqdirector", To_String(editDeviceDirector.getText()));
            putSharedData("Zzdirectortel", To_String(editDeviceDirectorPhoneNum.getText()));
            putSharedData("Zzeqconnector", To_String(editDeviceDirectorContract.getText()));
            putSharedData("Zzconnectortel", To_String(editDeviceDirectorContractPhoneNum.getText()));
            putSharedData("Zzeqoperator", To_String(editDeviceManipulator.getText()));
            putSharedData("Zzoperatortel", To_String(editDeviceManipulatorPhoneNum.getText()));

            putSharedData("ZzSrvPer", To_String(editServiceApplicant.getText()));
            putSharedData("ZzPertel", To_String(editServiceApplicantPhoneNum.getText()));

            putSharedData("Zzbrokpartdata", To_String(editFaultTravelData.getText()));
            putSharedData("Zzeqplocation", To_String(editDeviceLocation.getText()));

            // Maintain node is saved from its tag and text directly, mirroring how initView loaded
            // it.
            putSharedData("ZzcondUsage", To_String(txtMaintainNode.getTag()));
            putSharedData("ZzcondUsageText", To_String(txtMaintainNode.getText()));

            putSharedData("Zzfld000180",
                    getDropKey(
                            To_String(txtIsExistFault.getText()),
                            getDataBaseData(this, "strClass", "=",
                                    "/OSP/DT_XFLAG")));

            "X".equals(app.getVersionType());

            // The displayed time loses every "-", ":" and space, then has "00" appended. Example:
            // text in the form yyyy-MM-dd HH:mm becomes yyyyMMddHHmm00. An empty view is saved as
            // "00".
            String strZaskfishtime_param =
                    To_String(editZaskfishtime.getText()).replace("-", "").replace(":", "").replace(" ", "") + "00";
            String strRequesttimer_param =
                    To_String(editRequesttime.getText()).replace("-", "").replace(":", "").replace(" ", "") + "00";

            putSharedData("Zaskfishtime", strZaskfishtime_param);
            putSharedData("Requesttime", strRequesttimer_param);
        } else if ("PaymentMethod".equals(intent.getStringExtra("activityFlag"))) {

            // The amounts are saved exactly as typed, with no number parsing.
            putSharedData("ZzfkedXk", To_String(editCash.getText()));
            putSharedData("ZzfkedDb", To_String(editGuaranteeCredit.getText()));
            putSharedData("ZzfkedHt", To_String(editContractCredit.getText()));

        } else if ("Notes".equals(intent.getStringExtra("activityFlag"))) {
            // Under any non-empty version type the note fields are not written back, so stored
            // note texts stay as they were.
            if ("".equals(app.getVersionType())) {
                putSharedData("ZtextZ013", To_String(editFaultDesc.getText()));
                putSharedData("ZtextZ014", To_String(editFaultSolution.getText()));
                putSharedData("ZtextZ027", To_String(editProcessingOpinion.getText()));
            }

        } else if ("Date".equals(intent.getStringExtra("activityFlag"))) {
            // Same conversion as in the ServiceDetail branch. Both flows write the same two keys.
            String strZaskfishtime_param =
                    To_String(editZaskfishtime.getText()).replace("-", "").replace(":", "").replace(" ", "") + "00";
            String strRequesttimer_param =
                    To_String(editRequesttime.getText()).replace("-", "").replace(":", "").replace(" ", "") + "00";

            putSharedData("Zaskfishtime", strZaskfishtime_param);
            putSharedData("Requesttime", strRequesttimer_param);
        }

        else if ("ServiceCompletion".equals(intent.getStringExtra("activityFlag"))) {

            // The travel and route fields are saved under every version type, even when their rows
            // are hidden or disabled.
            putSharedData("Zzovunitdrive", To_String(editCurTravelMileage.getText()));
            putSharedData("Zzovunittime", To_String(editCurTravelTime.getText()));
            putSharedData("Zzovunitusage", To_String(editCurTravelVolume.getText()));
            putSharedData("Zzdeparturepl", To_String(editEngineerFrom.getText()));
            putSharedData("Zzdestination", To_String(editEngineerDestination.getText()));
            putSharedData("Zzdistance", To_String(editWorkMileage.getText()));
            putSharedData("Bridge_num", To_String(editBridgeNum.getText()));

            // Coded completion fields are saved from tag and text whenever the version type is
            // anything but "X". This includes the empty version type, which is the one that shows
            // the storehouse row.
            if (!"X".equals(app.getVersionType())) {

                putSharedData("Zzlgorth", To_String(txtStorehouse.getTag()));
                putSharedData("ZzlgorthDes", To_String(txtStorehouse.getText()));
                putSharedData("ZzXcsbsfgz", To_String(txtIsExistFaultspot.getTag()));
                putSharedData("ZzXcsbsfgzT", To_String(txtIsExistFaultspot.getText()));
                putSharedData("ZzGzdj", To_String(txtGrade.getTag()));
                putSharedData("ZzGzdjT", To_String(txtGrade.getText()));
               
                putSharedData("ZZFWLX", To_String(txtServiceType.getTag()));
                putSharedData("ZZFWLX_TXT", To_String(txtServiceType.getText()));
            }
            // The fault texts and payment amounts are always saved in this flow, under the same
            // keys that the Notes and PaymentMethod flows use.
            putSharedData("ZtextZ013", To_String(editFaultDesc.getText()));
            putSharedData("ZtextZ014", To_String(editFaultSolution.getText()));
            putSharedData("ZtextZ027", To_String(editProcessingOpinion.getText()));

            putSharedData("ZzfkedXk", To_String(editCash.getText()));
            putSharedData("ZzfkedDb", To_String(editGuaranteeCredit.getText()));
            putSharedData("ZzfkedHt", To_String(editContractCredit.getText()));
        }
    }

    /**
     * commit writes to disk synchronously on the calling thread, and its boolean result is
     * ignored. Since every key gets its own commit, saveData performs one write per field.
     */
    private void putSharedData(String key, String value) {
        shared_intent_info.edit().putString(key, value).commit();
    }
}
