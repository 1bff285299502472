/*
 * Shows one visit record read-only and lets the user send a reply comment on it. onCreate reads
 * the ObjectId extra, binds the views in initView and calls getVisitData, whose callback stores
 * the parsed record in listData; initData then fills the text views and picks the visible rows
 * from the version type, visit way, status and Intent extras. Two background requests go through
 * postRfcData and come back in getNewRfcData: flag 0 looks up the customer account and flag 1
 * submits the reply. updateResultsInUi branches on the shared fields strQuery, ShowVisitData and
 * returnFlag, which each response sets before posting mUpdateResults.
 */
package com.selbelia.crm.visit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.clue.ClueCreateActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.Region;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.CustomerInfoActivity;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.photo.PictureUploadActivity;
import com.selbelia.crm.rn.RNActivity;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so that one onClick serves every clickable view, and IWaitParent
 * so that it can be handed to WaitTool.showDialog and PromptDialog as their parent.
 */
public class VisitCheckActivity extends BastActivity implements
        View.OnClickListener,IWaitParent {

    private Button btnBack, btnRight,btnSubmit;

    private TextView txtTitle,txtCustomer,txtPurpose,txtVisitMode,txtStartProvince,txtStartCity,txtEndProvince,txtEndCity,txtMileage,txtVisitAddress,txtStartAddress,
            txtContacts,txtContactsPhone,txtContactsMail,txtPlanDate,txtPlanTime,txtMarketing,txtDescription,txtCost,txtCurrency,txtCostDesc,txtVisitDetails,
         txtStatus,txtActualVisitDate,txtVisitRecord,txtActualVisitTime,txtSummary,txtHistoryRecord,txtPriority,txtVisitSyb,txtVisitCountry,txtVisitRegion,txtContactsTitle,txtCostTitle,
            txtAgent,txtDivision,txtBranch,txtAddDevice,txtSalespersonTitle;
    private ImageView imgContactsPhone;
    /**
     * Rows that initData or onCreate switch to VISIBLE depending on the record; none of these is
     * set back to GONE in this class.
     */
    private LinearLayout layoutStartProvince,layoutStartCity,layoutEndProvince,layoutEndCity,layoutCurrency,layoutMileage,layoutVisitAddress,layoutStartAddress,layoutCostDesc,layoutCost,layoutPriority,layoutActualVisitDate,layoutActualVisitTime,layoutVisitphoto,layoutSyb,layoutAddDevice,layoutVisitDetails,layoutCountry,layoutRegion,layoutVisitRecord,layoutReplyComments,
            layoutDivision,layoutBranch,layoutAgent;

    /**
     * Gets its click listener only in initData, when the version type is empty and VisitWay is
     * "2", so the photo screen is reachable only for that case.
     */
    private LinearLayout Visitphotoclick;
    /**
     * objectId comes from the "ObjectId" Intent extra and is reused for the detail request, the
     * record screen and the photo screen; strEvObjectId and strEvSubrc are filled only from the
     * submit response.
     */
    private String objectId,strEvObjectId,strEvSubrc;

    private EditText editReplyComments;

    /**
     * listData holds the visit detail once getVisitData succeeds; dataList holds the account
     * detail from the flag 0 response and starts as an empty map.
     */
    private Map<String, Object> listData, dataList = new HashMap<>();
    /**
     * True only between the arrival of the visit detail and its display in updateResultsInUi.
     */
    private boolean ShowVisitData = false;
    /**
     * Written only from EV_SUBRC in the flag 1 branch of getNewRfcData.
     */
    private int returnFlag ;
    private Context context;
    /**
     * strQuery is "query" for the detail load and the account lookup and "upload" for a submit;
     * strMessage carries ES_RETURN.MESSAGE from a submit.
     */
    private String strQuery = "", strMessage;
    private SanyCrmApplication app;
    /**
     * Private preferences file "visit_view", used by putSharedData and wiped in onDestroy.
     */
    private SharedPreferences shared_intent_info;

    /**
     * Three cases: strQuery "query" with ShowVisitData true displays the loaded visit; "query"
     * with ShowVisitData false opens the customer screen after an account lookup; any other
     * strQuery is handled as a submit result.
     */
    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        if ("query".equals(strQuery)) {
            if (ShowVisitData == true) {
                // returnFlag is assigned only when a submit response arrives, so on a first load
                // it still holds its default 0 and case 0 runs initData; values other than -2, -1,
                // 0 and 4 fall through with no action.
                switch (returnFlag) {
                    case -2:
                        CommonUtils.AfterOnlineClose(context);
                        break;
                    case -1:
                        CommonUtils.AfterOnlineError(context);
                        break;
                    case 0:
                        if (null != listData) {
                            // An empty record still reaches initData after the toast, so the
                            // layout is filled from an empty map rather than left unbound.
                            if (listData.isEmpty()) {
                                ToastTool.showShortBigToast(context,
                                        R.string.hint_not_record);
                            }
                            initData();
                        } else {
                            CommonUtils.AfterOnlineFail(context);
                        }
                        break;
                    case 4:
                        CommonUtils.AfterOnlineFail(context);
                        break;
                }
            } else {
                if(dataList==null){
                    ToastTool.showLongBigToast(context,R.string.jiekouqingqiucuowu);
                }else{
                    // The bp type comes from the EsBpType key that getNewRfcData copies from
                    // ES_BP_TYPE in the account response.
                    Intent intent = new Intent();
                    intent.setClass(context, CustomerInfoActivity.class);
                    intent.putExtra("bpType",CommonUtils.To_String(dataList.get("EsBpType")));
                    intent.putExtra("bpNumber",CommonUtils.To_String(listData.get("Kunnr")));
                    startActivity(intent);
                }
            }
            // Cleared after every "query" result, so once the visit has been shown, a later
            // account lookup started from txtCustomer takes the customer-screen branch.
            ShowVisitData = false;
        } else {
            LogTool.d("returnFlag " + returnFlag + " strEvSubrc:"+strEvSubrc+",");
            switch(returnFlag){
                case -2:
                    CommonUtils.AfterOnlineClose(context);
                    break;
                case -1:
                    CommonUtils.AfterOnlineError(context);
                    break;
                case 0:
                    // strEvSubrc is set to String.valueOf(returnFlag), so inside case 0 it equals
                    // "0"; the success dialog joins two string resources, two spaces and the
                    // returned strEvObjectId.
                    if("0".equals(strEvSubrc)){
                        new PromptDialog(
                                context,
                                getString(R.string.tishi),
                                getString(R.string.gengxin)
                                        + getString(R.string.chenggong) + "  " + strEvObjectId, this,true).show();
                    }else{
                        new PromptDialog(context, getString(R.string.tishi),strMessage,this,false).show();
                    }
                    break;
                case 4:
                    CommonUtils.AfterOnlineFail(context);
                    break;
                // Any other EV_SUBRC, for example 1 or 8, shows the server's MESSAGE in a prompt.
                default:
                    new PromptDialog(context, getString(R.string.tishi),strMessage,this,false).show();
                    break;
            }
        }
    }

    /**
     * 提交线程
     */
    class CommitThread implements Runnable {
        /**
         * Runs on a worker thread started from the submit click. Only five keys are filled;
         * getJsonMap renames them into IS_BASE and IS_VISIT, and every other IS_VISIT key maps to
         * null, which Gson's default settings leave out of the JSON. The request uses flag 1, so
         * its answer is read by the flag 1 branch of getNewRfcData.
         */
        @Override
        public void run() {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("User",app.getCurrentUserId());
            dataMap.put("Langu",app.getLanguageType());
            dataMap.put("FlagF",app.getVersionType());
            // Reads the id from listData; btnSubmit is only made visible in initData, so listData
            // is already loaded when this runs.
            dataMap.put("ObjectId",CommonUtils.To_String(listData.get("ObjectId")));
            dataMap.put("ApprovTxt",editReplyComments.getText().toString());

            LogTool.d("VisitActivityCreateUpdateEntitySet"+CommonUtils.To_String(dataMap));

            String mTransData = "";
            Map<String, Object> jssonMap = new HashMap<>();
            jssonMap = getJsonMap(dataMap);
            Gson gson = new Gson();
            mTransData = gson.toJson(jssonMap);
            postRfcData(1,"ZFM_R_MOB_VISIT_MAINTAIN",mTransData,0,0);
        }
    }
    /**
     * Must run after setContentView, since every field here is looked up by id in that layout.
     * Only five views get listeners here; Visitphotoclick and recordlayout are wired conditionally
     * in initData and onCreate.
     */
    private void initView() {
        layoutActualVisitDate=findViewById(R.id.layoutActualVisitDate);
        layoutActualVisitTime=findViewById(R.id.layoutActualVisitTime);
        layoutVisitphoto=findViewById(R.id.layoutVisitphoto);
        Visitphotoclick=findViewById(R.id.Visitphotoclick);
        layoutVisitAddress=findViewById(R.id.layoutVisitAddress);
        layoutCostDesc=findViewById(R.id.layoutCostDesc);
        layoutCost=findViewById(R.id.layoutCost);
        layoutAgent=findViewById(R.id.layoutAgent);
        layoutDivision=findViewById(R.id.layoutDivision);
        layoutBranch=findViewById(R.id.layoutBranch);

        txtAgent=findViewById(R.id.txtAgent);
        txtDivision=findViewById(R.id.txtDivision);
        txtBranch=findViewById(R.id.txtBranch);
        txtVisitCountry=findViewById(R.id.txtVisitCountry);
        txtVisitRegion=findViewById(R.id.txtVisitRegion);
        txtVisitSyb=findViewById(R.id.txtVisitSyb);

        txtContactsTitle=findViewById(R.id.txtContactsTitle);
        txtCostTitle=findViewById(R.id.txtCostTitle);
        txtAddDevice=findViewById(R.id.txtAddDevice);

        txtSalespersonTitle=findViewById(R.id.txtSalespersonTitle);

        imgContactsPhone=findViewById(R.id.imgContactsPhone);

        layoutReplyComments=findViewById(R.id.layoutReplyComments);
        layoutVisitRecord=findViewById(R.id.layoutVisitRecord);
        layoutVisitDetails=findViewById(R.id.layoutVisitDetails);
        layoutStartProvince=findViewById(R.id.layoutStartProvince);
        layoutStartCity=findViewById(R.id.layoutStartCity);
        layoutEndProvince=findViewById(R.id.layoutEndProvince);
        layoutEndCity=findViewById(R.id.layoutEndCity);
        layoutCurrency=findViewById(R.id.layoutCurrency);
        layoutMileage=findViewById(R.id.layoutMileage);
        layoutPriority=findViewById(R.id.layoutPriority);
        layoutStartAddress=findViewById(R.id.layoutStartAddress);
        layoutAddDevice=findViewById(R.id.layoutAddDevice);
        layoutCountry=findViewById(R.id.layoutCountry);
        layoutRegion=findViewById(R.id.layoutRegion);
        layoutSyb=findViewById(R.id.layoutSyb);

        btnBack = (Button) findViewById(R.id.backBtn);

        // The layout's dateBtn is reused as a "+" button that starts clue creation from this
        // visit.
        btnRight = findViewById(R.id.dateBtn);
        btnRight.setText("+");
        btnRight.setTextSize(36);
        btnRight.setOnClickListener(this);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        txtTitle = (TextView) findViewById(R.id.titleContent);
        txtTitle.setText(R.string.baifangchakan);

        txtCustomer = (TextView) findViewById(R.id.txtCustomer);
        txtPurpose = (TextView) findViewById(R.id.txtPurpose);
        txtVisitMode = (TextView) findViewById(R.id.txtVisitMode);
        txtStartProvince = (TextView) findViewById(R.id.txtStartProvince);
        txtStartCity = (TextView) findViewById(R.id.txtStartCity);
        txtEndProvince = (TextView) findViewById(R.id.txtEndProvince);
        txtEndCity = (TextView) findViewById(R.id.txtEndCity);
        txtMileage = (TextView) findViewById(R.id.txtMileage);
        txtVisitAddress = (TextView) findViewById(R.id.txtVisitAddress);
        txtStartAddress = (TextView) findViewById(R.id.txtStartAddress);
        txtContacts = (TextView) findViewById(R.id.txtContacts);
        txtContactsPhone = (TextView) findViewById(R.id.txtContactsPhone);
        txtContactsMail = (TextView) findViewById(R.id.txtContactsMail);
        txtPlanDate = (TextView) findViewById(R.id.txtPlanDate);
        txtPlanTime = (TextView) findViewById(R.id.txtPlanTime);
        txtMarketing = (TextView) findViewById(R.id.txtMarketing);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtCost = (TextView) findViewById(R.id.txtCost);
        txtCurrency = (TextView) findViewById(R.id.txtCurrency);
        txtCostDesc = (TextView) findViewById(R.id.txtCostDesc);
        txtVisitDetails = (TextView) findViewById(R.id.txtVisitDetails);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtActualVisitDate = (TextView) findViewById(R.id.txtActualVisitDate);
        txtVisitRecord = (TextView) findViewById(R.id.txtVisitRecord);
        txtActualVisitTime = (TextView) findViewById(R.id.txtActualVisitTime);
        txtSummary = (TextView) findViewById(R.id.txtSummary);
        txtHistoryRecord = (TextView) findViewById(R.id.txtHistoryRecord);
        txtPriority = (TextView) findViewById(R.id.txtPriority);

        editReplyComments = (EditText) findViewById(R.id.editReplyComments);

        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        txtCustomer.setOnClickListener(this);
        imgContactsPhone.setOnClickListener(this);
        txtAddDevice.setOnClickListener(this);

    }

    /**
     * Runs on the UI thread after listData is set and reads only listData, the local region and
     * dropdown tables, the application settings and the Intent extras.
     */
    private void initData() {
        txtCustomer.setText(CommonUtils.To_String(listData.get("Name1")));
        txtPurpose.setText(CommonUtils.To_String(listData.get("Visdesc")));

        // The start location joins three parts with no separator: the province found by pid "0"
        // and pcode equal to ZzprovinceFrom, the raw ZzcityFrom text, and the first region whose
        // pcode matches ZzcitypCodeF. With a province description "P", ZzcityFrom "X" and first
        // city "C" the text is "PXC"; any lookup that finds nothing adds "".
        Region provinceRegionF = null;
        String wherePidF[] = { "pid", "pcode" };
        String whereRelationF[] = { "=", "=" };
        String argsF[] = { "0",
                CommonUtils.To_String(listData.get("ZzprovinceFrom")) };
        provinceRegionF = CommonUtils.getRegionData(context, wherePidF,
                whereRelationF, argsF);
        String strProF = provinceRegionF != null ? provinceRegionF.getDesc()
                : "";
        String strStartCity = CommonUtils.To_String(listData.get("ZzcityFrom"));

        List<Region> regionListF = null;
        String whereF = "pcode";
        String whereRelationFF = "=";
        String argsFF = CommonUtils.To_String(listData.get("ZzcitypCodeF"));
        regionListF = CommonUtils.getRegionData(context, whereF,
                whereRelationFF, argsFF);
        String strCityF = regionListF != null && regionListF.size() != 0 ? regionListF
                .get(0).getDesc() : "";

        txtStartProvince.setText(strProF + strStartCity + strCityF);
        txtStartAddress
                .setText(CommonUtils.To_String(listData.get("VislocFrom")));

        // 加载省市数据
        Region provinceRegionT = null;

        // Same three-part build for the destination, using ZzprovinceTo, ZzcityTo and
        // ZzcitypCodeTo1.
        String wherePidT[] = { "pid", "pcode" };
        String whereRelationT[] = { "=", "=" };
        String argsT[] = { "0",
                CommonUtils.To_String(listData.get("ZzprovinceTo")) };
        provinceRegionT = CommonUtils.getRegionData(context, wherePidT,
                whereRelationT, argsT);
        String strProT = provinceRegionT != null ? provinceRegionT.getDesc()
                : "";
        String strEndCity = CommonUtils.To_String(listData.get("ZzcityTo"));

        List<Region> regionListT = null;
        String whereT = "pcode";
        String whereRelationTT = "=";
        String argsTT = CommonUtils.To_String(listData.get("ZzcitypCodeTo1"));
        regionListT = CommonUtils.getRegionData(context, whereT, whereRelationTT,
                argsTT);
        String strCityT = regionListT != null && regionListT.size() != 0 ? regionListT
                .get(0).getDesc() : "";

        txtEndProvince.setText(strProT + strEndCity + strCityT);
        // Stored in the "visit_view" preferences, which onDestroy clears, so the value lasts only
        // while this screen exists; txtAddDevice opens CompetitiveActivity from this screen.
        putSharedData("Competitive", CommonUtils.To_String(listData.get("Competitive")));
        txtMileage.setText(CommonUtils.To_String(listData.get("Zzfirstpayscale")));
        txtVisitAddress.setText(CommonUtils.To_String(listData.get("VisitAddress")));
        txtContacts.setText(CommonUtils.To_String(listData.get("ContactName")));
        txtContactsPhone.setText(CommonUtils.To_String(listData.get("ContactTel")));
        txtContactsMail.setText(CommonUtils.To_String(listData.get("ContactEmail")));
        // DataFrom feeds two views: getDate uses characters 0 to 8 and getTime characters 8 to 12
        // of the same string.
        txtPlanDate.setText(getDate(CommonUtils.To_String(listData.get("DataFrom"))));
        txtPlanTime.setText(getTime(CommonUtils.To_String(listData.get("DataFrom"))));
        txtMarketing.setText(CommonUtils.To_String(listData.get("Salereps")));
        txtDescription.setText(CommonUtils.To_String(listData.get("Description")));
        txtCost.setText(CommonUtils.fmtMicrometer(listData.get("Zzfld0000tt")));
        txtCurrency.setText(CommonUtils.To_String(listData.get("Zzfld0000tu")));
        txtCostDesc.setText(CommonUtils.To_String(listData.get("Zzfld0000tx")));
        // Code fields are turned into display text by getDropValue against the rows of the local
        // table selected by the given column and value; the class strings are used as they stand.
        txtVisitRecord.setText(CommonUtils.getDropValue(
                CommonUtils.To_String(listData.get("Zzfld0001qz")),
                CommonUtils.getDataBaseData(this,
                        "strClass", "=", "YSACTIVITY-PH")));
        txtVisitDetails.setText(CommonUtils.To_String(listData.get("Zzvisitremark")));
        txtActualVisitDate.setText(getDate(CommonUtils.To_String(listData.get("ActDate"))));
        txtActualVisitTime.setText(getTime(CommonUtils.To_String(listData.get("ActDate"))));
        txtSummary.setText(CommonUtils.To_String(listData.get("VisitResult")));
        // Removes every underscore, so "a_b_c" is shown as "abc".
        txtHistoryRecord.setText(CommonUtils.To_String(listData.get("HistoryRecord")).replace("_",""));

        txtPriority.setText(CommonUtils.getDropValue(
                CommonUtils.To_String(listData.get("Priority")),
                CommonUtils.getDataBaseData(this,
                        "strClass", "=", "ZPRIORITY")));
        txtStatus.setText(CommonUtils.getDropValue(
                CommonUtils.To_String(listData.get("VisitStatus")),
                CommonUtils.getDataBaseData(this,
                        "strClass", "=", "ZS000021")));
        // 代理商
        txtAgent.setText(CommonUtils
                .getDropAgentVaule(
                        CommonUtils.To_String(listData.get("Agent")),
                        CommonUtils.getAgentDataBaseData(context,"Flag", "=", "DLS")));
        // 事业部
        txtDivision.setText(CommonUtils.getDropAgentVaule(
                CommonUtils.To_String(listData.get("Plant")),
                CommonUtils.getAgentDataBaseData(context,"Flag", "=", "SYB")));
        // 公司
        txtBranch.setText(CommonUtils.getDropAgentVaule(
                CommonUtils.To_String(listData.get("Compnay")),
                CommonUtils.getAgentDataBaseData(context,"Flag", "=", "BRANCH")));

        // 国家
        txtVisitCountry.setText(CommonUtils.getDropValue(
                CommonUtils.To_String(listData.get("Zzland1")),
                CommonUtils.getDataBaseData(context, "Flag", "=", "COUNTRY")));
        // 大区
        txtVisitRegion.setText(CommonUtils.getDropValue(
                CommonUtils.To_String(listData.get("Zzregion")),
                CommonUtils.getDataBaseData(context, "Flag", "=", "ZZDIVISION")));

        // The actual date and time rows are revealed only for status "COMP".
        if("COMP".equals(CommonUtils.To_String(listData.get("VisitStatus")))){
            layoutActualVisitDate.setVisibility(View.VISIBLE);
            layoutActualVisitTime.setVisibility(View.VISIBLE);
        }

        // An empty version type selects the first set of labels and rows; any other value selects
        // the second. The two branches also decode VisitWay against different dropdown classes,
        // "ZS02" and "OBJECTIVE".
        if ("".equals(app.getVersionType())) {
            btnRight.setVisibility(View.VISIBLE);
            layoutAddDevice.setVisibility(View.VISIBLE);

            txtSalespersonTitle.setText(R.string.yingxiaodaibiao);
            txtContactsTitle.setText(R.string.baifangduixiang);
            txtCostTitle.setText(R.string.feiyong);

            txtVisitMode.setText(CommonUtils.getDropValue(
                    CommonUtils.To_String(listData.get("VisitWay")),
                    CommonUtils.getDataBaseData(this,
                            "strClass", "=", "ZS02")));

            // VisitWay "2" shows the travel, cost and mileage rows and is the only case that
            // enables the photo link.
            if("2".equals(CommonUtils.To_String(listData.get("VisitWay")))){
                layoutStartProvince.setVisibility(View.VISIBLE);
                layoutEndProvince.setVisibility(View.VISIBLE);
                layoutStartAddress.setVisibility(View.VISIBLE);
                layoutVisitAddress.setVisibility(View.VISIBLE);
                layoutCost.setVisibility(View.VISIBLE);
                layoutMileage.setVisibility(View.VISIBLE);

                layoutVisitphoto.setVisibility(View.VISIBLE);
                Visitphotoclick.setOnClickListener(this);
            }

            layoutAgent.setVisibility(View.VISIBLE);
            layoutDivision.setVisibility(View.VISIBLE);
            layoutBranch.setVisibility(View.VISIBLE);

            // Looked up here rather than in initView because only this branch uses it.
            LinearLayout layoutSummary=findViewById(R.id.layoutSummary);
            layoutSummary.setVisibility(View.VISIBLE);

        } else {
            layoutCountry.setVisibility(View.VISIBLE);
            layoutRegion.setVisibility(View.VISIBLE);

            txtSalespersonTitle.setText(R.string.fuzeyuangong);
            layoutVisitAddress.setVisibility(View.VISIBLE);
            txtContactsTitle.setText(R.string.lianxiren);
            txtCostTitle.setText(R.string.gerenfeiyong);

            // In this branch the cost, currency and cost description rows appear only for VisitWay
            // "Z02".
            if("Z02".equals(CommonUtils.To_String(listData.get("VisitWay")))){
                layoutCurrency.setVisibility(View.VISIBLE);
                layoutCostDesc.setVisibility(View.VISIBLE);
                layoutCost.setVisibility(View.VISIBLE);
            }

            txtVisitMode.setText(CommonUtils.getDropValue(
                    CommonUtils.To_String(listData.get("VisitWay")),
                    CommonUtils.getDataBaseData(this,
                            "strClass", "=", "OBJECTIVE")));

            layoutPriority.setVisibility(View.VISIBLE);
            // Visit details and visit record rows depend on the "Source" extra passed by the
            // caller, not on listData.
            if("Z10".equals(getIntent().getStringExtra("Source"))){
                layoutVisitDetails.setVisibility(View.VISIBLE);
                layoutVisitRecord.setVisibility(View.VISIBLE);
            }
        }

        // The submit button appears only when the bpNumber extra differs from the current user's
        // BP id; the reply box is added on top of that only when the application is not internal.
        if(!getIntent().getStringExtra("bpNumber").equals(app.getCurrentBpId())){
            if (!SanyCrmApplication.isInternal()){
                layoutReplyComments.setVisibility(View.VISIBLE);
            }

            btnSubmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters: context, app and objectId must be set before getVisitData builds its request,
     * and setContentView must precede initView and the internal-mode lookups.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_check);
        context=this;
        app=SanyCrmApplication.getInstance();
        shared_intent_info = getSharedPreferences("visit_view",Context.MODE_PRIVATE);
        objectId=getIntent().getStringExtra("ObjectId");

        // Internal mode swaps the history row for a record row and wires recordlayout, which
        // onClick then turns into the record screen.
        if (SanyCrmApplication.isInternal()){
            LinearLayout historyrecordlayout = findViewById(R.id.historyrecordlayout);
            historyrecordlayout.setVisibility(View.GONE);
            LinearLayout layoutrecord = findViewById(R.id.layoutrecord);
            layoutrecord.setVisibility(View.VISIBLE);

            LinearLayout recordlayout = findViewById(R.id.recordlayout);
            recordlayout.setOnClickListener(this);
        }

        initView();
        // The wait dialog is shown before the asynchronous load and dismissed in both callbacks of
        // getVisitData.
        WaitTool.showDialog(this, null, this);
        getVisitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // commit clears every key in "visit_view" synchronously, including Competitive written by
        // initData.
        shared_intent_info.edit().clear().commit();
    }

    private void putSharedData(String key,String value){
        // apply writes asynchronously, which is enough because the value is only needed after this
        // call returns.
        shared_intent_info.edit().putString(key,value).apply();
    }

    /**
     * Builds {"IS_BASE":{"USER","FLAG_F","LANGU"},"IV_OBJECTID":objectId} and asks the service for
     * the visit detail; the result arrives in the RfcDataListener below.
     */
    private void getVisitData(){
        Map<String, Object> input = new HashMap<>();
        String mTransData = "";

        Map<String, Object> data1 = new HashMap<>();
        data1.put("USER",app.getCurrentUserId());
        data1.put("FLAG_F",app.getVersionType());
        data1.put("LANGU",app.getLanguageType());
        input.put("IS_BASE", data1);
        input.put("IV_OBJECTID",objectId);

        Gson gson = new Gson();
        mTransData = gson.toJson(input);

        new SanyService().getRfcData(context, "ZFM_R_MOB_VISIT_ACT_DETAIL",mTransData, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String result) {
                WaitTool.dismissDialog();
                if(result != null){
                    // Any response text containing "errStr" is treated as an error and handed to
                    // preHandler with code 1010 and the raw text in tipShowStr; a null result only
                    // dismisses the dialog.
                    if(result.contains("errStr")){
                        tipShowStr=result;
                        preHandler.sendEmptyMessage(1010);
                    }else{
                        if(CommonUtils.json2Map(result).get("ES_VISIT_ACT_DETAIL")!=null){

                            // The local listData shadows the field, which is why the field is
                            // written through VisitCheckActivity.this.
                            Map<String, Object> listData = (Map<String, Object>) CommonUtils.json2Map(result).get("ES_VISIT_ACT_DETAIL");

                            if(VisitCheckActivity.this.listData==null){
                                VisitCheckActivity.this.listData = new HashMap<>();
                            }
                            VisitCheckActivity.this.listData = RfcDataUtil.getNewMap(listData);
                            // Both flags must be set before posting, since updateResultsInUi picks
                            // the detail-display branch from them.
                            strQuery = "query";
                            ShowVisitData = true;
                            mHandler.post(mUpdateResults);
                        }else{
                            // A response without ES_VISIT_ACT_DETAIL takes the same error route as
                            // an "errStr" response.
                            tipShowStr=result;
                            preHandler.sendEmptyMessage(1010);
                        }
                    }
                }
            }

            @Override
            public void onFail(String val) {
                WaitTool.dismissDialog();

                // Failure text goes the same way as a server error: tipShowStr plus message 1010.
                tipShowStr = val;
                preHandler.sendEmptyMessage(1010);
            }
        });
    }

    /**
     * A fresh Bundle and Intent are made per click; most branches either fill these or replace the
     * Intent.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            // Starts clue creation prefilled with the visit's description, customer number and
            // name, contact phone and object id, marked with form "visit"; it reads listData, so
            // it assumes the detail has loaded.
            case R.id.dateBtn:
                Bundle b = new Bundle();
                b.putString("Description",CommonUtils.To_String(listData.get("Description")));
                b.putString("Kunnr",CommonUtils.To_String(listData.get("Kunnr")));
                b.putString("CustomerName",CommonUtils.To_String(listData.get("Name1")));
                b.putString("ContactTel",CommonUtils.To_String(listData.get("ContactTel")));
                b.putString("VisitId",CommonUtils.To_String(listData.get("ObjectId")));
                b.putString("form","visit");
                intent.putExtras(b);
                intent.setClass(context, ClueCreateActivity.class);
                startActivity(intent);
                break;
            case R.id.imgContactsPhone:
                // Uses the trimmed text shown in txtContactsPhone, not the raw listData value, to
                // build the "tel:" URI for a direct call.
                String phoneNum = CommonUtils.To_String(txtContactsPhone.getText()).trim();
                Intent phoneIntent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + phoneNum));
                startActivity(phoneIntent);
                break;
            case R.id.txtAddDevice:
                intent = new Intent();
                bundle.putString("handlerFlag", "view");
                intent.putExtras(bundle);
                intent.setClass(context, CompetitiveActivity.class);
                startActivity(intent);
                break;
            case R.id.txtCustomer:
                // Without a bpType extra the account is fetched first on a worker thread; its flag
                // 0 response opens CustomerInfoActivity through updateResultsInUi. With a bpType
                // extra the customer screen opens at once.
                if(getIntent().getStringExtra("bpType")==null||"".equals(getIntent().getStringExtra("bpType"))){
                    WaitTool.showDialog(context, null, this);
                    strQuery = "query";
                    new Thread(new QueryThread1()).start();
                }else{
                    intent.setClass(context, CustomerInfoActivity.class);
                    intent.putExtra("bpType",getIntent().getStringExtra("bpType"));
                    intent.putExtra("bpNumber",CommonUtils.To_String(listData.get("Kunnr")));
                    startActivity(intent);
                }
                break;
            case R.id.btnSubmit:
                // An empty reply only shows a toast; no request is sent.
                if("".equals(CommonUtils.To_String(editReplyComments.getText()))){
                    ToastTool.showLongBigToast(this,getString(R.string.pifuyijian) + " " + getString(R.string.shujubudeweikong));
                }else{
                    WaitTool.showDialog(context, null, this);
                    // Setting "upload" routes the submit response to the submit branch of
                    // updateResultsInUi.
                    strQuery = "upload";
                    new Thread(new CommitThread()).start();
                }
                break;
            case R.id.recordlayout://互动纪录
                intent = new Intent();
                bundle.putString("url", "communication");
                bundle.putString("OBJECT_ID", objectId);//访问objecid
                bundle.putString("PROCESS_TYPE", "ZS03");
                // Editing on the record screen is allowed only while the status is "OPEN" or
                // "PROC".
                if (CommonUtils.To_String(listData.get("VisitStatus")).equals("OPEN") || CommonUtils.To_String(listData.get("VisitStatus")).equals("PROC")) {
                    bundle.putBoolean("shouldEdit", true);
                } else {
                    bundle.putBoolean("shouldEdit", false);
                }
                intent.putExtras(bundle);
                intent.setClass(context, RNActivity.class);
                startActivity(intent);
                break;
            case R.id.Visitphotoclick:
                intent = new Intent();
                intent.setClass(context, PictureUploadActivity.class);
                intent.putExtra("objectId",objectId);
                // "visitread" is passed so the photo screen is opened for this visit from the
                // read-only view.
                intent.putExtra("from","visitread");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void getNewRfcData(int flag, String result) {
        super.getNewRfcData(flag, result);
        if (flag == 0) {
            Map<String, Object> map = CommonUtils.json2Map(result);
            WaitTool.dismissDialog();
            // Both a present key and a non-null value are needed before the cast.
            if (map.containsKey("ES_INDIVIDACC") && null != map.get("ES_INDIVIDACC")){
                Map<String, Object> data = (Map<String, Object>) map.get("ES_INDIVIDACC");

                // The bp type is wrapped under the key EsBpType and merged with the account data
                // by RfcDataUtil.getNewMap; updateResultsInUi reads that key when opening the
                // customer screen.
                Map<String,Object> EsBpType=new HashMap<>();
                EsBpType.put("EsBpType",data.get("ES_BP_TYPE"));

                dataList = RfcDataUtil.getNewMap(EsBpType,data);

                mHandler.post(mUpdateResults);
            }else {
                // A missing account still posts the update with an empty map, so the customer
                // screen is opened with no bp type value.
                dataList=new HashMap<>();
                mHandler.post(mUpdateResults);
            }
        }else if(flag==1){
            // The submit response is parsed with jsToMap, unlike json2Map used for the other
            // responses.
            Map<String, Object> map = CommonUtils.jsToMap(result);
            // EV_SUBRC becomes the returnFlag handled by the switch in updateResultsInUi.
            returnFlag=CommonUtils.To_Int(map.get("EV_SUBRC"));
            strEvSubrc=String.valueOf(returnFlag);
            // MESSAGE feeds the failure dialog and EV_OBJECT_ID the success dialog in
            // updateResultsInUi.
            Map<String,Object> ES_RETURN = (Map<String, Object>) map.get("ES_RETURN");
            strMessage=CommonUtils.To_String(ES_RETURN.get("MESSAGE"));
            strEvObjectId=CommonUtils.To_String(ES_RETURN.get("EV_OBJECT_ID"));
            mHandler.post(mUpdateResults);
        }
    }

    /**
     * 查询线程
     */
    class QueryThread1 implements Runnable {
        /**
         * Keeps the account request off the UI thread.
         */
        @Override
        public void run() {
            getData();
        }
    }

    /**
     * Builds {"IS_INPUT":{"USERNAME","FLAG_F","LANGU","BP_NUMBER"}} for the account detail; this
     * request names the user key USERNAME while the visit requests use USER. Flag 0 routes the
     * answer to the matching branch of getNewRfcData.
     */
    private void getData() {
        Map<String, Object> dataMap = new HashMap<>();
        Map<String, Object> input = new HashMap<>();
        input.put("USERNAME",
                SanyCrmApplication.getInstance().getCurrentUserId());
        input.put("FLAG_F",SanyCrmApplication.getInstance().getVersionType());
        input.put("LANGU",
                SanyCrmApplication.getInstance().getLanguageType());
        input.put("BP_NUMBER",CommonUtils.To_String(listData.get("Kunnr")));
        dataMap.put("IS_INPUT", input);
        String mTransData = "";
        Gson gson = new Gson();
        mTransData = gson.toJson(dataMap);
        postRfcData(0, "ZFM_R_MOB_ACCOUNT_DETAIL", mTransData, 0, 0);
    }

    /**
     * Renames camel-case keys to the server's upper-case names and splits them into two groups:
     * User, Langu and FlagF go to IS_BASE, everything else to IS_VISIT. For example "ApprovTxt"
     * becomes IS_VISIT.APPROV_TXT and "User" becomes IS_BASE.USER; a key absent from dataMap
     * yields a null value.
     */
    private Map<String,Object> getJsonMap(Map<String,Object> dataMap){
        Map<String,Object> returnData = new HashMap<>();
        Map<String,Object> isBaseData = new HashMap<>();
        Map<String,Object> isVisitData = new HashMap<>();
        isBaseData.put("USER",dataMap.get("User"));
        isBaseData.put("LANGU",dataMap.get("Langu"));
        isVisitData.put("ZZREGION",dataMap.get("Zzregion"));
        isVisitData.put("ZZLAND1",dataMap.get("Zzland1"));
        isVisitData.put("ZZSYB",dataMap.get("Zzsyb"));
        isVisitData.put("PRE_PROCESS",dataMap.get("PreProcess"));
        isVisitData.put("VISLOC_FROM",dataMap.get("VislocFrom"));
        isVisitData.put("COMPETITIVE",dataMap.get("Competitive"));
        isVisitData.put("ZZADS_GPS_MOB",dataMap.get("ZzadsGpsMob"));
        isVisitData.put("ZZCITYP_CODE_TO1",dataMap.get("ZzcitypCodeTo1"));
        isVisitData.put("ZZCITYP_CODE_F",dataMap.get("ZzcitypCodeF"));
        isBaseData.put("FLAG_F",dataMap.get("FlagF"));
        isVisitData.put("OBJECT_ID",dataMap.get("ObjectId"));
        isVisitData.put("KUNNR",dataMap.get("Kunnr"));
        isVisitData.put("VIST",dataMap.get("Vist"));
        isVisitData.put("VISMOD",dataMap.get("Vismod"));
        isVisitData.put("DESCRIPTION",dataMap.get("Description"));
        isVisitData.put("VISOBJ",dataMap.get("Visobj"));
        isVisitData.put("MOB_NUMBER",dataMap.get("MobNumber"));
        isVisitData.put("SALEREPS",dataMap.get("Salereps"));
        isVisitData.put("DATA_FROM",dataMap.get("DataFrom"));
        isVisitData.put("TIME_FROM",dataMap.get("TimeFrom"));
        isVisitData.put("VISDAT",dataMap.get("Visdat"));
        isVisitData.put("VISTIM",dataMap.get("Vistim"));
        isVisitData.put("VISLOC",dataMap.get("Visloc"));
        isVisitData.put("VISSTS",dataMap.get("Vissts"));
        isVisitData.put("VISTXT",dataMap.get("Vistxt"));
        isVisitData.put("GPS",dataMap.get("Gps"));
        isVisitData.put("APPROV_TXT",dataMap.get("ApprovTxt"));
        isVisitData.put("SYB_BP",dataMap.get("SybBp"));
        isVisitData.put("AGENT",dataMap.get("Agent"));
        isVisitData.put("FGS_BP",dataMap.get("FgsBp"));
        isVisitData.put("ZZFLD0000TT",dataMap.get("Zzfld0000tt"));
        isVisitData.put("ZZFLD0000TU",dataMap.get("Zzfld0000tu"));
        isVisitData.put("ZZFLD0000TX",dataMap.get("Zzfld0000tx"));
        isVisitData.put("PREOBJ_ID",dataMap.get("PreobjId"));
        isVisitData.put("ZZFLD0001QZ",dataMap.get("Zzfld0001qz"));
        isVisitData.put("ZZVISITREMARK",dataMap.get("Zzvisitremark"));
        isVisitData.put("ZGUID",dataMap.get("Zguid"));
        isVisitData.put("PRIORITY",dataMap.get("Priority"));
        isVisitData.put("ZZPROVINCE_FROM",dataMap.get("ZzprovinceFrom"));
        isVisitData.put("ZZCITY_FROM",dataMap.get("ZzcityFrom"));
        isVisitData.put("ZZPROVINCE_TO",dataMap.get("ZzprovinceTo"));
        isVisitData.put("ZZCITY_TO",dataMap.get("ZzcityTo"));
        isVisitData.put("ZZFIRSTPAYSCALE",dataMap.get("Zzfirstpayscale"));
        returnData.put("IS_VISIT",isVisitData);
        returnData.put("IS_BASE",isBaseData);
        return returnData;
    }

    /**
     * Reads the first eight characters as four, two and two and joins them with dashes: "12345678"
     * becomes "1234-56-78". Extra characters are ignored; a non-empty input shorter than eight
     * throws inside the try and returns "", and an empty input returns "" directly.
     */
    private String getDate(String date){
        String DATE=null;
        if(date.length()>0){
            try {
                String date1=date.substring(0, 4)+"-";
                String date2=date.substring(4, 6)+"-";
                String date3=date.substring(6, 8);
                DATE=String.valueOf(date1+date2+date3);

            }catch(Exception e){
                e.printStackTrace();
                DATE="";
            }
        }else{
            DATE="";
        }

        return DATE;
    }

    /**
     * Takes characters 8 to 12 as hours and minutes: "000000001430" becomes "14:30". Input shorter
     * than twelve characters, such as an eight-character date alone, hits the catch and returns
     * "".
     */
    private String getTime(String time){
        String TIME=null;
        if(time.length()>0){
            try {
                String time1=time.substring(8, 10)+":";
                String time2=time.substring(10, 12);
                TIME=String.valueOf(time1 + time2 );
            }catch(Exception e){
                e.printStackTrace();
                TIME="";
            }
        }else{
            TIME="";
        }
        return TIME;
    }

    /**
     * IWaitParent callback that simply closes this screen.
     */
    @Override
    public void activityFinish() {
        finish();
    }

    /**
     * IWaitParent callback with no body, so cancelling the wait dialog stops nothing in this
     * class.
     */
    @Override
    public void waitDialogCanced() {

    }
}
