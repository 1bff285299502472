/*
 * Lets the user create, edit or view one person customer's record, with the mode taken from the
 * "activityFlag" intent extra: "create", "edit", or anything else for read-only viewing. In edit
 * and view modes, initView starts a QueryThread that sends a detail request through SanyService,
 * and mHandler turns the JSON reply into the contacts list and returnMap, which setData copies
 * into the form. Picker rows open chooser activities, and onActivityResult writes each choice back
 * by request code. On submit, onClick checks the required fields and then starts a SaveThread.
 * mHandler's threadFlag test decides whether a reply is read as a save result or as query data.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.adapter.CustomerContactsAdapter;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 新建个人客户
 */
public class CreatePersonActivity extends BastActivity implements View.OnClickListener, IWaitParent, IListHadCheckboxParent {

    private Button btnBack, btnSubmit, btnAddContacts;
    /**
     * Each picker TextView keeps two values: its text is the label the user sees, and its tag is
     * the code that SaveThread sends. Pickers, setData and the default setup in initView must set
     * both. Otherwise the screen and the request disagree, because submit validation reads the
     * text while SaveThread mostly reads the tag.
     */
    private TextView txtTitle, txtSex, txtStage, txtSource, txtType, txtLanguage, txtCountry, txtProvince, txtResident, txtCity, txtBirthday,
            txtCompetitiveAttributes, txtOperatingConditions, txtMaritalStatus, txtMainBusiness, txtMainBusinessSupplement, txtContacts, txtCustomerCode;
    private LinearLayout layoutSex, layoutStage, layoutSource, layoutType, layoutLanguage, layoutCountry, layoutProvince, layoutResident,
            layoutCity, layoutBirthday, layoutCompetitiveAttributes, layoutOperatingConditions, layoutMaritalStatus, layoutMainBusiness,
            layoutMainBusinessSupplement, layoutCustomerCode;
    private EditText editCustomerName, editPhone, editID, czdID_et, editOriginPlace, editAddress, editReligious, editNation,
            editCityOverseas;
    private NoScrollListview listContacts;
    /**
     * These are the required-field markers. Required shows or hides most of them to match the
     * stage tag, and showViewPage hides them all in read-only mode.
     */
    private TextView starCustomerName, starPhone, starSex, starID, czdID_tv, starResident, starSource, starType, starProvince, starCity, starAddress,
            starBirthday, starStage, starLanguage, starCountry;
    private Context context;
    private LinearLayout customer_level, layoutLevel;
    private SanyCrmApplication app;
    /**
     * threadFlag is "query" or "update" and tells mHandler how to read the next JSON reply, so it
     * must be set before the matching thread starts. activityFlag is read once in onCreate and
     * selects create, edit or view behaviour.
     */
    private String threadFlag, activityFlag;
    private SanyService service;
    /**
     * Contact rows shared by the adapter, the query reply in mHandler, the add-contact button and
     * SaveThread. The adapter keeps this same instance, so the list is only cleared and appended
     * to, never replaced.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private BaseAdapter adapter;
    /**
     * Request codes for the pickers started from onClick, each matched in onActivityResult.
     * Adding a constant at an existing value or renumbering these changes which branch receives
     * a result.
     */
    private static final int NUM_SEX = 1001, NUM_STAGE = 1002, NUM_SOURCE = 1003, NUM_TYPE = 1004, NUM_LANGUAGE = 1005, NUM_COUNTRY = 1006, NUM_PROVINCE = 1007, NUM_CITY = 1008, NUM_BIRTHDAY = 1009, NUM_COMPETITIVE_ATTR = 1010, NUM_OPERATING_CONDITIONS = 1011, NUM_MARITAL_STATUS = 1012, NUM_MAIN_BUSSINESS = 1013, NUM_MAIN_BUSSINESS_SUPPLEMENT = 1014;
    /**
     * NUM_RESIDENT needs its own value, separate from NUM_PROVINCE. Both requests open the same
     * chooser, and only the request code tells onActivityResult whether the pick goes into
     * txtResident or txtProvince.
     */
    private static final int NUM_RESIDENT = 1015;
    private LinearLayout layoutCityview, layoutProvinceview, layoutAddress, layoutResidentview;
    private LinearLayout layoutCityoverseas;
    private ImageView imgBirthday;
    /**
     * Holds the ES_INDIVIDACC object from the last query reply. setData reads every form value
     * from here, so it must be filled before setData runs.
     */
    private Map<String, Object> returnMap = new HashMap<String, Object>();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds it, which is the main
     * thread during activity construction. handleMessage can therefore update views even when the
     * message was sent from QueryThread or SaveThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String strMessage;
            // Only what 0 carries a JSON payload. The other codes handled here show a toast or
            // log, and any code not listed falls straight through to the dialog dismissal at the
            // end.
            switch (msg.what) {
                case 0:
                    String strJson = msg.getData().getString("strJson");
                    // A null "strJson" skips all parsing, and the method only dismisses the wait
                    // dialog.
                    if (strJson != null) {
                        // Any reply that contains the text "errStr" is shown raw in a long toast.
                        // It is not parsed, and the form and list stay as they were.
                        if (strJson.contains("errStr")) {
                            ToastTool.showLongBigToast(context, strJson);
                        } else if (strJson.contains(getString(R.string.dengluyemian))) {
                            LogTool.d("rfc  is error .");
                            service.getTicket(context);
                            return;
                        } else {
                            // The save branch. CommonUtils.json2Map parses strJson again for each
                            // field read here, so every get works on a separate parse of the same
                            // string.
                            if ("update".equals(threadFlag)) {
                                int EV_SUBRC = CommonUtils.To_Int_ERROR(CommonUtils.json2Map(strJson).get("EV_SUBRC"));
                                String EV_BPNUMBER = CommonUtils.To_String(CommonUtils.json2Map(strJson).get("EV_BPNUMBER"));
                                Map<String, String> ES_RETURN = (Map<String, String>) CommonUtils.json2Map(strJson).get("ES_RETURN");
                                LogTool.d("EV_SUBRC " + EV_SUBRC);
                                LogTool.d("EV_BPNUMBER " + EV_BPNUMBER);
                                LogTool.e("ES_RETURN " + ES_RETURN);
                                // EV_SUBRC 0 sends the outcome to ES_RETURN's TYPE. Any other
                                // value goes to the last branch and shows ES_RETURN's MESSAGE,
                                // with the final PromptDialog argument false instead of true.
                                if (EV_SUBRC == 0) {
                                    if ("create".equals(activityFlag)) {
                                        // In create mode, TYPE "S" shows the
                                        // R.string.chuangjianchenggong prompt. Any other TYPE,
                                        // including a missing one, which To_String turns into a
                                        // string that is not "S", shows the server MESSAGE text.
                                        if (CommonUtils.To_String(ES_RETURN.get("TYPE")).equals("S")) {
                                            new PromptDialog(context,
                                                    getString(R.string.tishi),
                                                    getString(R.string.chuangjianchenggong),
                                                    CreatePersonActivity.this, true).show();
                                        } else {
                                            strMessage = CommonUtils.To_String(ES_RETURN.get("MESSAGE"));
                                            PromptDialog dialog = new PromptDialog(context,
                                                    getString(R.string.tishi),
                                                    strMessage, CreatePersonActivity.this, true);

                                            dialog.show();
                                        }
                                    } else {
                                        // In edit mode, TYPE "S" shows the R.string.gengxin and
                                        // R.string.chenggong strings joined together. Otherwise
                                        // the server MESSAGE is shown in the same kind of dialog.
                                        if (CommonUtils.To_String(ES_RETURN.get("TYPE")).equals("S")) {
                                            new PromptDialog(context,
                                                    getString(R.string.tishi),
                                                    getString(R.string.gengxin) + getString(R.string.chenggong),
                                                    CreatePersonActivity.this, true).show();

                                        } else {
                                            strMessage = CommonUtils.To_String(ES_RETURN.get("MESSAGE"));
                                            PromptDialog dialog = new PromptDialog(context,
                                                    getString(R.string.tishi),
                                                    strMessage, CreatePersonActivity.this, true);
                                            dialog.show();
                                        }
                                    }

                                } else {
                                    // A non-zero EV_SUBRC also reads MESSAGE from ES_RETURN. The
                                    // dialog is built with false as its last argument, while the
                                    // success paths pass true.
                                    strMessage = CommonUtils.To_String(ES_RETURN.get("MESSAGE"));
                                    PromptDialog dialog = new PromptDialog(context,
                                            getString(R.string.tishi),
                                            strMessage, CreatePersonActivity.this, false);
                                    dialog.show();
                                }

                            } else {
                                // The query branch, used for every threadFlag other than "update":
                                // it rebuilds the contact list from ET_CONTACT and the form from
                                // ES_INDIVIDACC.
                                int EV_SUBRC = CommonUtils.To_Int_ERROR(CommonUtils.json2Map(strJson).get("EV_SUBRC"));
                                List<Map<String, Object>> ET_CONTACT = (List<Map<String, Object>>) CommonUtils.json2Map(strJson).get("ET_CONTACT");
                                // list is cleared in place rather than reassigned because the
                                // adapter made in initView holds this exact instance. A new list
                                // would leave the adapter showing stale rows.
                                if (list != null)
                                    list.clear();
                                Map<String, Object> item;
                                for (Map<String, Object> data : ET_CONTACT) {
                                    item = new HashMap<String, Object>();
                                    item.put("FLAG", "0");
                                    item.put("BP_PARTNER", data.get("BP_PARTNER"));
                                    item.put("PARTNER_NAME", data.get("PARTNER_NAME"));
                                    item.put("MOB_NUMBER", data.get("MOB_NUMBER"));
                                    item.put("RELATIONSHIPCATEGORY", data.get("RELATIONSHIPCATEGORY"));
                                    list.add(data);
                                }
                                LogTool.d("ET_CONTACT list " + list.toString());
                                // Tells the adapter that the shared list changed so listContacts
                                // redraws with the loaded contacts.
                                adapter.notifyDataSetChanged();

                                // 获取字典数据 ES_INDIVIDACC
                                if (returnMap != null)
                                    returnMap.clear();
                                // returnMap is cleared first so values from an earlier reply
                                // cannot survive. putAll then copies every key of ES_INDIVIDACC
                                // into it.
                                Map<String, Object> returnMap1 = (Map<String, Object>) CommonUtils.json2Map(strJson).get("ES_INDIVIDACC");
                                // setData does not call Required, so this check alone adjusts a
                                // marker to the loaded stage. A stage of "001" hides czdID_tv, and
                                // any other stage leaves it as Required set it during initView.
                                if (returnMap1.get("STAGEMENT") != null && returnMap1.get("STAGEMENT").equals("001")) {
                                    czdID_tv.setVisibility(View.INVISIBLE);
                                }
                                returnMap.putAll(returnMap1);
                                final String ES_BP_TYPE = CommonUtils.To_String(CommonUtils.json2Map(strJson).get("ES_BP_TYPE"));
                                // setData runs only after returnMap is refilled, since it reads
                                // every value from there.
                                setData();
                                LogTool.d("EV_SUBRC " + EV_SUBRC);
                                LogTool.d("returnMap " + returnMap);
                                LogTool.d("ES_BP_TYPE " + ES_BP_TYPE);
                            }
                        }
                    }
                    break;
                case 8888:
                    LogTool.d("get next request ...");
                    WaitTool.showDialog(context, null, CreatePersonActivity.this);
                    break;
                case 4:
                    ToastTool.showLongBigToast(context, msg.getData().getString("strMessage"));
                    break;
                case 5555:
                    ToastTool.showLongBigToast(context, msg.getData().getString("strMessage"));
                    break;
                case -1:
                    LogTool.d("getRfcDataFail");
                    ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
                    break;
            }
            // Runs after every case of the switch, unknown codes included. Only the early return
            // in the R.string.dengluyemian case skips it.
            WaitTool.dismissDialog();
        }
    };

    /**
     * Binds every view, fills the default stage, language and country, builds the contacts
     * adapter, then sets up the page for the activityFlag mode. Edit and view modes also start the
     * detail query.
     */
    private void initView() {
        btnBack = (Button) findViewById(R.id.backBtn);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnAddContacts = (Button) findViewById(R.id.btnAddContacts);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        txtContacts = (TextView) findViewById(R.id.txtContacts);
        imgBirthday = (ImageView) findViewById(R.id.imgBirthday);
        listContacts = (NoScrollListview) findViewById(R.id.listContacts);
        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnAddContacts.setOnClickListener(this);
        editCustomerName = (EditText) findViewById(R.id.editCustomerName);
        editPhone = (EditText) findViewById(R.id.editPhone);
        editID = (EditText) findViewById(R.id.editID);
        czdID_et = (EditText) findViewById(R.id.czdID_et);
        editOriginPlace = (EditText) findViewById(R.id.editOriginPlace);
        editAddress = (EditText) findViewById(R.id.editAddress);
        editReligious = (EditText) findViewById(R.id.editReligious);
        editNation = (EditText) findViewById(R.id.editNation);
        editCityOverseas = (EditText) findViewById(R.id.editCityOverseas);
        layoutSex = (LinearLayout) findViewById(R.id.layoutSex);
        layoutStage = (LinearLayout) findViewById(R.id.layoutStage);
        layoutSource = (LinearLayout) findViewById(R.id.layoutSource);
        layoutType = (LinearLayout) findViewById(R.id.layoutType);
        layoutLanguage = (LinearLayout) findViewById(R.id.layoutLanguage);
        layoutCountry = (LinearLayout) findViewById(R.id.layoutCountry);
        layoutProvince = (LinearLayout) findViewById(R.id.layoutProvince);
        layoutCity = (LinearLayout) findViewById(R.id.layoutCity);
        layoutBirthday = (LinearLayout) findViewById(R.id.layoutBirthday);
        layoutCompetitiveAttributes = (LinearLayout) findViewById(R.id.layoutCompetitiveAttributes);
        layoutOperatingConditions = (LinearLayout) findViewById(R.id.layoutOperatingConditions);
        layoutMaritalStatus = (LinearLayout) findViewById(R.id.layoutMaritalStatus);
        layoutMainBusiness = (LinearLayout) findViewById(R.id.layoutMainBusiness);
        layoutMainBusinessSupplement = (LinearLayout) findViewById(R.id.layoutMainBusinessSupplement);
        layoutCustomerCode = (LinearLayout) findViewById(R.id.layoutCustomerCode);
        layoutLevel = (LinearLayout) findViewById(R.id.layoutLevel);
        layoutResident = (LinearLayout) findViewById(R.id.layoutResident);
        layoutProvinceview = (LinearLayout) findViewById(R.id.layoutProvinceview);
        layoutCityview = (LinearLayout) findViewById(R.id.layoutCityview);
        layoutCityoverseas = (LinearLayout) findViewById(R.id.layoutCityoverseas);
        layoutAddress = (LinearLayout) findViewById(R.id.layoutAddress);
        customer_level = (LinearLayout) findViewById(R.id.customer_level);
        layoutResidentview = (LinearLayout) findViewById(R.id.layoutResidentView);
        txtSex = (TextView) findViewById(R.id.txtSex);
        txtStage = (TextView) findViewById(R.id.txtStage);
        txtSource = (TextView) findViewById(R.id.txtSource);
        txtType = (TextView) findViewById(R.id.txtType);
        txtLanguage = (TextView) findViewById(R.id.txtLanguage);
        txtCountry = (TextView) findViewById(R.id.txtCountry);
        txtProvince = (TextView) findViewById(R.id.txtProvince);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtBirthday = (TextView) findViewById(R.id.txtBirthday);
        txtCompetitiveAttributes = (TextView) findViewById(R.id.txtCompetitiveAttributes);
        txtOperatingConditions = (TextView) findViewById(R.id.txtOperatingConditions);
        txtMaritalStatus = (TextView) findViewById(R.id.txtMaritalStatus);
        txtMainBusiness = (TextView) findViewById(R.id.txtMainBusiness);
        txtMainBusinessSupplement = (TextView) findViewById(R.id.txtMainBusinessSupplement);
        txtCustomerCode = (TextView) findViewById(R.id.txtCustomerCode);
        txtResident = (TextView) findViewById(R.id.txtResident);

        starCustomerName = (TextView) findViewById(R.id.starCustomerName);
        starPhone = (TextView) findViewById(R.id.starPhone);
        starSex = (TextView) findViewById(R.id.starSex);
        starID = (TextView) findViewById(R.id.starID);
        czdID_tv = (TextView) findViewById(R.id.czdID_tv);
        starResident = (TextView) findViewById(R.id.starResident);
        starSource = (TextView) findViewById(R.id.starSource);
        starType = (TextView) findViewById(R.id.starType);
        starProvince = (TextView) findViewById(R.id.starProvince);
        starCity = (TextView) findViewById(R.id.starCity);
        starAddress = (TextView) findViewById(R.id.starAddress);
        starBirthday = (TextView) findViewById(R.id.starBirthday);
        starStage = (TextView) findViewById(R.id.starStage);
        starLanguage = (TextView) findViewById(R.id.starLanguage);
        starCountry = (TextView) findViewById(R.id.starCountry);

        // Looks up the "001" entry of the ZD_STAGEMENT dictionary, once for the label and once for
        // the code. If the lookup returns null, both text and tag become "", so the submit check
        // for a stage label fails until the user picks one.
        txtStage
                .setText(CommonUtils.setDefaultDropData(context, "ZD_STAGEMENT",
                        "001") == null ? ""
                        : CommonUtils.setDefaultDropData(context, "ZD_STAGEMENT",
                        "001").getStrDtext());
        txtStage
                .setTag(CommonUtils.setDefaultDropData(context, "ZD_STAGEMENT",
                        "001") == null ? ""
                        : CommonUtils.setDefaultDropData(context, "ZD_STAGEMENT",
                        "001").getStrDomva());
        // 语言默认为zhongwen
        txtLanguage.setText(R.string.zhongwen);
        // The default language tag "ZH" matches the R.string.zhongwen label set just before it,
        // keeping text and tag in step for SaveThread's LANGU.
        txtLanguage.setTag("ZH");
        // 国家默认为 zhongguo
        txtCountry
                .setText(CommonUtils.setDefaultDropData(context, "COUNTRY", "CN") == null ? ""
                        : CommonUtils.setDefaultDropData(context, "COUNTRY", "CN")
                        .getStrDtext());
        // Country text and tag come from the "CN" dictionary entry. A null lookup leaves both
        // empty, and the "CN" checks in submit and SaveThread then treat the country as not "CN".
        txtCountry
                .setTag(CommonUtils.setDefaultDropData(context, "COUNTRY", "CN") == null ? ""
                        : CommonUtils.setDefaultDropData(context, "COUNTRY", "CN")
                        .getStrDomva());

        // Required must run after the default stage tag is set. For example, a found "001" entry
        // hides the optional-field stars, while a null lookup leaves the tag "", which is not
        // "001", so the stars show.
        Required();
        // listview数据填充
        String[] from = {"PARTNER_NAME", "MOB_NUMBER", "RELATIONSHIPCATEGORY"};
        int[] to = {R.id.lxrxm, R.id.lxrsj, R.id.lxrgxlx};
        // The adapter is created before any query thread starts, so the query branch of mHandler
        // always finds it non-null when it calls notifyDataSetChanged. The adapter also receives
        // activityFlag.
        adapter = new CustomerContactsAdapter(context, list, R.layout.item_customer_lxr_person_inter, from, to, this, activityFlag);
        listContacts.setAdapter(adapter);
        // Create mode opens an empty editable form. Adding contacts, the level row and the
        // contacts heading are all hidden, and no query runs.
        if ("create".equals(activityFlag)) {
            txtTitle.setText(R.string.chuangjiangerenkehu);
            showEditPage();
            btnAddContacts.setVisibility(View.GONE);
            customer_level.setVisibility(View.GONE);
            txtContacts.setVisibility(View.GONE);
        } else if ("edit".equals(activityFlag)) {
            // Edit mode shows the customer code row, wires the pickers, and loads the record.
            // setData may later switch it to read-only when the stage tag is "002".
            findViewById(R.id.layoutCustomerCode).setVisibility(View.VISIBLE);
            txtTitle.setText(R.string.kehudangan);
            showEditPage();
            // threadFlag must read "query" before the thread starts. Otherwise mHandler would read
            // the detail reply as a save result.
            threadFlag = "query";
            customer_level.setVisibility(View.GONE);
            WaitTool.showDialog(context, null, this);
            new Thread(new QueryThread()).start();
        } else {
            // Every other activityFlag value, null included, gives a read-only view. Submit and
            // add-contact are hidden, the pickers stay unwired, and the level row is shown.
            findViewById(R.id.layoutCustomerCode).setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.GONE);
            btnAddContacts.setVisibility(View.GONE);
            txtTitle.setText(R.string.kehudangan);
            showViewPage();
            threadFlag = "query";
            customer_level.setVisibility(View.VISIBLE);
            WaitTool.showDialog(context, null, this);
            new Thread(new QueryThread()).start();
        }
    }

    // 显示页面,禁止编辑
    private void showViewPage() {

        // Makes the form read-only. Text inputs are disabled and greyed, picker rows are greyed
        // and made unclickable, the stars are hidden, and the birthday icon is removed.
        // editCityOverseas is not disabled here.
        editCustomerName.setEnabled(false);
        editPhone.setEnabled(false);
        editID.setEnabled(false);
        czdID_et.setEnabled(false);
        editOriginPlace.setEnabled(false);
        editAddress.setEnabled(false);
        editReligious.setEnabled(false);
        editNation.setEnabled(false);
        editCustomerName
                .setBackgroundColor(getResources().getColor(R.color.disable_color));
        editPhone.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editID.setBackgroundColor(getResources().getColor(R.color.disable_color));
        czdID_et.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editOriginPlace.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editAddress.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editReligious.setBackgroundColor(getResources().getColor(R.color.disable_color));
        editNation.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutSex.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutStage.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutSource.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutType.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutLanguage.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutCountry.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutProvince.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutCity.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutBirthday.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutCompetitiveAttributes.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutOperatingConditions.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutMaritalStatus.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutMainBusiness.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutMainBusinessSupplement.setBackgroundColor(getResources()
                .getColor(R.color.disable_color));
        layoutLevel.setBackgroundColor(getResources().getColor(R.color.disable_color));
        layoutResident.setBackgroundColor(getResources().getColor(R.color.disable_color));
        // setOnClickListener makes a view clickable, so these calls are what stop clicks when
        // showEditPage has already attached listeners, as in the edit-mode path through setData.
        layoutSex.setClickable(false);
        layoutStage.setClickable(false);
        layoutSource.setClickable(false);
        layoutType.setClickable(false);
        layoutLanguage.setClickable(false);
        layoutCountry.setClickable(false);
        layoutProvince.setClickable(false);
        layoutCity.setClickable(false);
        layoutBirthday.setClickable(false);
        layoutCompetitiveAttributes.setClickable(false);
        layoutOperatingConditions.setClickable(false);
        layoutMaritalStatus.setClickable(false);
        layoutMainBusiness.setClickable(false);
        layoutMainBusinessSupplement.setClickable(false);
        layoutLevel.setClickable(false);
        layoutResident.setClickable(false);
        // All required markers are hidden here. The read-only view then shows no stars whatever
        // the stage.
        starCustomerName.setVisibility(View.INVISIBLE);
        starPhone.setVisibility(View.INVISIBLE);
        starSex.setVisibility(View.INVISIBLE);
        starID.setVisibility(View.INVISIBLE);
        czdID_tv.setVisibility(View.INVISIBLE);
        starResident.setVisibility(View.INVISIBLE);
        starSource.setVisibility(View.INVISIBLE);
        starType.setVisibility(View.INVISIBLE);
        starProvince.setVisibility(View.INVISIBLE);
        starCity.setVisibility(View.INVISIBLE);
        starAddress.setVisibility(View.INVISIBLE);
        starBirthday.setVisibility(View.INVISIBLE);
        starStage.setVisibility(View.INVISIBLE);
        starCountry.setVisibility(View.INVISIBLE);
        starLanguage.setVisibility(View.INVISIBLE);
        imgBirthday.setVisibility(View.GONE);
    }

    // 显示页面，可以编辑
    private void showEditPage() {
        // Wires the picker rows to onClick. Rows left without a listener here, such as
        // layoutLevel, cannot open a chooser in any mode.
        layoutSex.setOnClickListener(this);
        layoutStage.setOnClickListener(this);
        layoutSource.setOnClickListener(this);
        layoutType.setOnClickListener(this);
        layoutLanguage.setOnClickListener(this);
        layoutCountry.setOnClickListener(this);
        layoutProvince.setOnClickListener(this);
        layoutCity.setOnClickListener(this);
        layoutResident.setOnClickListener(this);
        layoutBirthday.setOnClickListener(this);
        layoutCompetitiveAttributes.setOnClickListener(this);
        layoutOperatingConditions.setOnClickListener(this);
        layoutMaritalStatus.setOnClickListener(this);
        layoutMainBusiness.setOnClickListener(this);
        layoutMainBusinessSupplement.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. context, app and service must exist before initView, because
        // initView may start QueryThread, which uses all three.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_person_customer);
        context = this;
        app = SanyCrmApplication.getInstance();
        service = new SanyService();
        // Hands this activity's handler to the service as its mHandler field.
        service.mHandler = mHandler;

        // A missing extra leaves activityFlag null, and initView then takes its read-only view
        // path.
        activityFlag = getIntent().getStringExtra("activityFlag");
        initView();
    }

    // 获取并设置字典值
    private void setData() {
        // Copies returnMap into the form. Free-text fields get plain values, and each picker
        // TextView gets a label plus its code as the tag. The same keys are written back by
        // SaveThread.
        editCustomerName.setText(CommonUtils.To_String(returnMap.get("PARTNER_NAME")));
        editPhone.setText(CommonUtils.To_String(returnMap.get("MOB_NUMBER")));
        editID.setText(CommonUtils.To_String(returnMap.get("PERSONALID")));

        czdID_et.setText(CommonUtils.To_String(returnMap.get("ZZUSUALSTAT")));

        editOriginPlace.setText(CommonUtils.To_String(returnMap.get("BIRTHPL")));
        editAddress.setText(CommonUtils.To_String(returnMap.get("ADDRESS")));
        editReligious.setText(CommonUtils.To_String(returnMap.get("RELIGIOUS")));
        editNation.setText(CommonUtils.To_String(returnMap.get("ZZMINZU")));

        // Sex and language labels come from string arrays through getStringFromKey. Stage, source,
        // type, country, supplement and marital status labels are looked up in the local
        // dictionary by strClass.
        txtSex.setText(CommonUtils.getStringFromKey(context, R.array.gender,
                CommonUtils.To_String(returnMap.get("SEX"))));
        txtSex.setTag(CommonUtils.To_String(returnMap.get("SEX")));

        // getDropValue maps the stored code, such as the STAGEMENT value, to its label among the
        // ZD_STAGEMENT rows, and the raw code becomes the tag.
        txtStage
                .setText(CommonUtils.getDropValue(
                        CommonUtils.To_String(returnMap.get("STAGEMENT")),
                        CommonUtils.getDataBaseData(context, "strClass", "=",
                                "ZD_STAGEMENT")));

        txtStage.setTag(CommonUtils.To_String(returnMap.get("STAGEMENT")));

        txtSource
                .setText(CommonUtils.getDropValue(
                        CommonUtils.To_String(returnMap.get("SOURCE")),
                        CommonUtils.getDataBaseData(context, "strClass", "=",
                                "ZD_SOURCE")));

        txtSource.setTag(CommonUtils.To_String(returnMap.get("SOURCE")));

        txtType
                .setText(CommonUtils.getDropValue(
                        CommonUtils.To_String(returnMap.get("ACCOUNTTYPE")),
                        CommonUtils.getDataBaseData(context, "strClass", "=",
                                "ZD_ACCOUNTTYPE")));

        txtType.setTag(CommonUtils.To_String(returnMap.get("ACCOUNTTYPE")));

        txtLanguage.setText(CommonUtils.getStringFromKey(context, R.array.language,
                CommonUtils.To_String(returnMap.get("LANGU"))));
        txtLanguage.setTag(CommonUtils.To_String(returnMap.get("LANGU")));

        txtCountry
                .setText(CommonUtils.getDropValue(
                        CommonUtils.To_String(returnMap.get("NATIONALITY")),
                        CommonUtils.getDataBaseData(context, "strClass", "=", "COUNTRY")));
        txtCountry.setTag(CommonUtils.To_String(returnMap.get("NATIONALITY")));
        // Uses the same country rule as the country picker. "CN" shows the province, address and
        // resident rows. Any other code hides province, city and resident and keeps only the
        // address row. The overseas-city row is hidden in both cases.
        if ("CN".equals(CommonUtils.To_String(txtCountry.getTag()))) {
            layoutCityoverseas.setVisibility(View.GONE);
            layoutProvinceview.setVisibility(View.VISIBLE);
            layoutAddress.setVisibility(View.VISIBLE);
            layoutResidentview.setVisibility(View.VISIBLE);
        } else {
            layoutCityoverseas.setVisibility(View.GONE);
            layoutProvinceview.setVisibility(View.GONE);
            layoutCityview.setVisibility(View.GONE);
            layoutAddress.setVisibility(View.VISIBLE);
            layoutResidentview.setVisibility(View.GONE);
        }

        // Province and resident rows take their labels from the *_DESC keys and their codes from
        // the plain keys. No dictionary lookup is done.
        txtProvince.setText(CommonUtils
                .To_String(returnMap.get("DISTRICT_CODE_DESC")));
        txtResident.setText(CommonUtils.To_String(returnMap.get("USUAL_CODE_DESC")));
        txtProvince.setTag(CommonUtils.To_String(returnMap.get("DISTRICT_CODE")));
        txtResident.setTag(CommonUtils.To_String(returnMap.get("USUAL_CODE")));

        // Several rows pair a label key with a code key: MAJOR_BUST with MAJOR_BUS, COMP_ATTT with
        // COMP_ATT, and BUSSTATET with BUSSTATE. Changing one key without the other splits label
        // from code.
        txtMainBusiness
                .setText(CommonUtils.To_String(returnMap.get("MAJOR_BUST")));
        txtMainBusiness.setTag(CommonUtils.To_String(returnMap.get("MAJOR_BUS")));

        txtMainBusinessSupplement
                .setText(CommonUtils.getDropValue(
                        CommonUtils.To_String(returnMap.get("MAJOR_BUSD")),
                        CommonUtils.getDataBaseData(context, "strClass", "=",
                                "ZD_MAJOR_BUSD")));
        txtMainBusinessSupplement.setTag(CommonUtils.To_String(returnMap
                .get("MAJOR_BUSD")));

        txtCompetitiveAttributes.setText(CommonUtils.To_String(returnMap
                .get("COMP_ATTT")));
        txtCompetitiveAttributes.setTag(CommonUtils.To_String(returnMap
                .get("COMP_ATT")));

        txtOperatingConditions
                .setText(CommonUtils.To_String(returnMap.get("BUSSTATET")));
        txtOperatingConditions.setTag(CommonUtils.To_String(returnMap.get("BUSSTATE")));
        txtMaritalStatus
                .setText(CommonUtils.getDropValue(
                        CommonUtils.To_String(returnMap.get("MARRIAGE")),
                        CommonUtils.getDataBaseData(context, "strClass", "=",
                                "MARITALSTATUS")));
        txtMaritalStatus.setTag(CommonUtils.To_String(returnMap.get("MARRIAGE")));
        // toDate keeps only the part before the first space, so a value like "1990-05-01 00:00:00"
        // is shown as "1990-05-01".
        txtBirthday.setText(toDate(CommonUtils.To_String(returnMap.get("BIRTHDATE"))));
        txtCustomerCode.setText(CommonUtils
                .To_String(returnMap.get("BP_NUMBER")));

        TextView txtLever = (TextView) findViewById(R.id.txtLever);

        // The level text is set in every mode, but its row is visible only in read-only view mode.
        txtLever.setText(CommonUtils.To_String(returnMap.get("ZD_ACCOUNTGRADE")));
        // In edit mode, a loaded stage of "002" makes the form read-only through showViewPage
        // while keeping the submit and add-contact buttons visible.
        if ("002".equals(CommonUtils.To_String(txtStage.getTag()))
                && "edit".equals(activityFlag)) {
            btnSubmit.setVisibility(View.VISIBLE);
            btnAddContacts.setVisibility(View.VISIBLE);
            showViewPage();
        }
    }

    /**
     * Returns the text before the first space, or "" for an empty string. Any exception, including
     * the NullPointerException from a null argument, is logged and also gives "".
     */
    private String toDate(String s) {
        try {
            // For input without a space, split returns a one-element array, so a[0] is the whole
            // string; "1990-05-01" stays "1990-05-01".
            if (s.length() > 0) {
                String[] a = s.split(" ");
                return a[0];
            }
        } catch (Exception e) {
            LogTool.e("to date error  " + e);
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Shows or hides the stars of the fields that submit checks only when the stage tag is not
     * "001". For example, a stage tag of "001" hides sex, type, address, birthday, ID, czdID and
     * resident, matching the submit checks that are skipped.
     */
    private void Required() {
        if ("001".equals(CommonUtils.To_String(txtStage.getTag()))) {
            starSex.setVisibility(View.INVISIBLE);
            starType.setVisibility(View.INVISIBLE);
            starAddress.setVisibility(View.INVISIBLE);
            starBirthday.setVisibility(View.INVISIBLE);
            starID.setVisibility(View.INVISIBLE);
            czdID_tv.setVisibility(View.INVISIBLE);
            starResident.setVisibility(View.INVISIBLE);
        } else {
            starSex.setVisibility(View.VISIBLE);
            starType.setVisibility(View.VISIBLE);
            starAddress.setVisibility(View.VISIBLE);
            starBirthday.setVisibility(View.VISIBLE);
            starID.setVisibility(View.VISIBLE);
            czdID_tv.setVisibility(View.VISIBLE);
            starResident.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // bundle and intent are created for every click but used only by the SpinnerChoiceActivity
        // cases. The country, language, province, resident and city cases build their own intents.
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.btnAddContacts:
                // A new contact row starts with empty strings and FLAG "A". Submit refuses to send
                // until its PARTNER_NAME and MOB_NUMBER are filled in through the adapter.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("BP_PARTNER", "");
                map.put("PARTNER_NAME", "");
                map.put("MOB_NUMBER", "");
                map.put("RELATIONSHIPCATEGORY", "");
                map.put("FLAG", "A");
                list.add(map);
                adapter.notifyDataSetChanged();
                break;
            case R.id.btnSubmit:
                // flag turns true if any contact row has an empty name or mobile number.
                boolean flag = false;
                LogTool.d("list " + list.toString());
                // Checks run in order and stop at the first empty value with a toast, so only one
                // missing field is reported per tap. For example, a filled name with an empty
                // phone shows the R.string.dianhua message and sends nothing. The province check
                // applies only when the country tag is "CN".
                if ("".equals(CommonUtils.To_String(editCustomerName.getText()))) {
                    ToastTool.showShortBigToast(context, getString(R.string.kehumingcheng)
                            + getString(R.string.shujubudeweikong));
                    return;
                } else if ("".equals(CommonUtils.To_String(editPhone.getText()))) {
                    ToastTool.showShortBigToast(context, getString(R.string.dianhua)
                            + getString(R.string.shujubudeweikong));
                    return;
                } else if ("".equals(CommonUtils.To_String(txtStage.getText()))) {
                    ToastTool.showShortBigToast(context, getString(R.string.kehujieduan)
                            + getString(R.string.shujubudeweikong));
                    return;
                } else if ("".equals(CommonUtils.To_String(txtSource.getText()))) {
                    ToastTool.showShortBigToast(context, getString(R.string.kehulaiyuan)
                            + getString(R.string.shujubudeweikong));
                    return;
                } else if ("".equals(CommonUtils.To_String(txtLanguage.getText()))) {
                    ToastTool.showShortBigToast(context, getString(R.string.shouxuanyuyan)
                            + getString(R.string.shujubudeweikong));
                    return;
                } else if ("".equals(CommonUtils.To_String(txtCountry.getText()))) {
                    ToastTool.showShortBigToast(context, getString(R.string.guojia)
                            + getString(R.string.shujubudeweikong));
                    return;
                } else if ("CN".equals(CommonUtils.To_String(txtCountry.getTag()))
                        && CommonUtils.isEmpty(txtProvince.getText())) {
                    ToastTool.showLongBigToast(context, getString(R.string.zhenjiandizhi)
                            + getString(R.string.shujubudeweikong));
                    return;
                }
                // Stages other than "001" also need sex, ID, czdID, type, address, birthday and
                // resident filled, in that order. These are the fields whose stars Required shows
                // for those stages.
                if (!"001".equals(CommonUtils.To_String(txtStage.getTag()))) {
                    if ("".equals(CommonUtils.To_String(txtSex.getText()))) {
                        ToastTool.showShortBigToast(context, getString(R.string.xingbie)
                                + getString(R.string.shujubudeweikong));
                        return;
                    } else if ("".equals(CommonUtils.To_String(editID.getText()))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.shenfenzhenghao)
                                        + getString(R.string.shujubudeweikong));
                        return;
                    } else if ("".equals(CommonUtils.To_String(czdID_et.getText()))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.changzhudixiangxidizhi)
                                        + getString(R.string.shujubudeweikong));
                        return;
                    } else if ("".equals(CommonUtils.To_String(txtType.getText()))) {
                        ToastTool.showShortBigToast(context, getString(R.string.leixing)
                                + getString(R.string.shujubudeweikong));
                        return;
                    } else if ("".equals(CommonUtils.To_String(editAddress.getText()))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.zhenjianxiangxidizhi)
                                        + getString(R.string.shujubudeweikong));
                        return;
                    } else if ("".equals(CommonUtils.To_String(txtBirthday.getText()))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.chushengriqi)
                                        + getString(R.string.shujubudeweikong));
                        return;
                    } else if ("".equals(CommonUtils.To_String(txtResident.getText()))) {
                        ToastTool.showShortBigToast(context,
                                getString(R.string.changzhudizhi)
                                        + getString(R.string.shujubudeweikong));
                        return;
                    }
                }
                // Every row is checked, so an empty name or mobile in any row blocks the save. For
                // example, three rows where only the second lacks MOB_NUMBER still set flag.
                for (Map<String, Object> map1 : list) {
                    Map<String, Object> nd = new HashMap<String, Object>();
                    nd.put("PARTNER_NAME", map1.get("PARTNER_NAME"));
                    nd.put("MOB_NUMBER", map1.get("MOB_NUMBER"));
                    if ("".equals(CommonUtils.To_String(map1.get("PARTNER_NAME")))
                            || "".equals(CommonUtils.To_String(map1.get("MOB_NUMBER")))) {
                        flag = true;
                    }
                }
                if (flag) {
                    ToastTool.showShortBigToast(context,
                            getString(R.string.hint_contactor_name_phone_null)
                            + getString(R.string.shujubudeweikong));
                    return;
                }
                LogTool.e("bbbbbbbbbbbbbbbbbbbbbbbbbb");
                // threadFlag is set to "update" before SaveThread starts, so mHandler reads the
                // reply as a save result.
                threadFlag = "update";
                WaitTool.showDialog(context, null, this);
                new Thread(new SaveThread()).start();
                break;
            // 性别
            case R.id.layoutSex:
                // SpinnerChoiceActivity receives strClass "array" and an arrayId for array-based
                // choices. For dictionary choices, as in the cases below, strClass names the
                // dictionary class instead. The reply comes back as "key" and "content".
                bundle.putString("strClass", "array");
                bundle.putInt("arrayId", R.array.gender);
                bundle.putString("strTitle", getString(R.string.xingbie));
                intent.putExtras(bundle);
                intent.setClass(this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_SEX);
                break;
            // 婚姻状况
            case R.id.layoutMaritalStatus:
                // Each dictionary picker passes the dictionary class name as strClass and a title.
                // Its own request code routes the result to the matching TextView.
                bundle.putString("strClass", "MARITALSTATUS");
                bundle.putString("strTitle", getString(R.string.hunyinzhuangkuang));
                intent.putExtras(bundle);
                intent.setClass(this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_MARITAL_STATUS);
                break;
            // 主营行业
            case R.id.layoutMainBusiness:
                bundle.putString("strClass", "ZD_MAJOR_BUS");
                bundle.putString("strTitle", getString(R.string.zhuyinghangye));
                intent.putExtras(bundle);
                intent.setClass(this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_MAIN_BUSSINESS);
                break;
            // 主营行业补充
            case R.id.layoutMainBusinessSupplement:
                bundle.putString("strClass", "ZD_MAJOR_BUSD");
                bundle.putString("strTitle", getString(R.string.zhuyinghangyebuchong));
                intent.putExtras(bundle);
                intent.setClass(this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_MAIN_BUSSINESS_SUPPLEMENT);
                break;
            // 经营状况
            case R.id.layoutOperatingConditions:
                bundle.putString("strClass", "ZD_BUSSTATE");
                bundle.putString("strTitle", getString(R.string.jingyingzhuangkuang));
                intent.putExtras(bundle);
                intent.setClass(this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_OPERATING_CONDITIONS);
                break;
            // 竞争者属性
            case R.id.layoutCompetitiveAttributes:
                bundle.putString("strClass", "ZD_COMP_ATT");
                bundle.putString("strTitle", getString(R.string.kehujingzhengshuxing));
                intent.putExtras(bundle);
                intent.setClass(this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_COMPETITIVE_ATTR);
                break;
            // 所在城市
            case R.id.layoutCity:
                // A city can only be chosen after a province, because the province tag is passed
                // as parentCode to narrow the list. An empty province label stops here with a
                // toast.
                if (txtProvince.getText().toString().length() == 0) {
                    ToastTool.showLongBigToast(context,
                            getString(R.string.qingxianxuanzeshengfen));
                    return;
                }
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "city");
                intent.putExtra("title", R.string.xuanzechengshi);
                intent.putExtra("parentCode",
                        CommonUtils.To_String(txtProvince.getTag()));
                startActivityForResult(intent, NUM_CITY);
                break;
            // 出生日期
            case R.id.layoutBirthday:
                // The birthday is chosen through CommonUtils.setTextViewDate, which writes into
                // txtBirthday directly. No activity result is involved.
                CommonUtils.setTextViewDate(CreatePersonActivity.this, txtBirthday);
                break;
            // 国家
            case R.id.layoutCountry:
                // Country and language use ArrayDictActivity, whose reply carries "code" and
                // "name" instead of the "key" and "content" returned by SpinnerChoiceActivity.
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "item_destcountry");
                intent.putExtra("title", R.string.guojia);
                startActivityForResult(intent, NUM_COUNTRY);
                break;
            // 所在省份
            case R.id.layoutProvince:
                // The province chooser returns its values in the result extras bundle as
                // "code_desc" and "code", which the NUM_PROVINCE branch reads.
                Bundle bundle1 = new Bundle();
                Intent intent1 = new Intent(context, ProvinceCityChooseListActivity.class);
                bundle1.putInt("title", R.string.zhenjiandizhi);
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, NUM_PROVINCE);
                break;
            // 常驻地址
            case R.id.layoutResident:
                Bundle bundle2 = new Bundle();
                Intent intent2 = new Intent(context, ProvinceCityChooseListActivity.class);
                bundle2.putInt("title", R.string.zhenjiandizhi);
                intent2.putExtras(bundle2);
                // The resident-address pick is handled by the NUM_RESIDENT branch of
                // onActivityResult and lands in txtResident.
                startActivityForResult(intent2, NUM_RESIDENT);
                break;
            // 客户来源
            case R.id.layoutSource:
                bundle.putString("strClass", "ZD_SOURCE");
                bundle.putString("strTitle", getString(R.string.kehulaiyuan));
                intent.putExtras(bundle);
                intent.setClass(this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_SOURCE);
                break;
            // 客户阶段
            case R.id.layoutStage:
                // Picking a stage leads to the NUM_STAGE branch, which re-runs Required so the
                // stars follow the new stage.
                bundle.putString("strClass", "ZD_STAGEMENT");
                bundle.putString("strTitle", getString(R.string.kehujieduan));
                intent.putExtras(bundle);
                intent.setClass(this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_STAGE);
                break;
            // 账户类型
            case R.id.layoutType:
                bundle.putString("strClass", "ZD_ACCOUNTTYPE");
                bundle.putString("strTitle", getString(R.string.leixing));
                intent.putExtras(bundle);
                intent.setClass(this, SpinnerChoiceActivity.class);
                startActivityForResult(intent, NUM_TYPE);
                break;
            // 首选语言
            case R.id.layoutLanguage:
                // Replaces the shared intent with a fresh one, as the country case does, and asks
                // ArrayDictActivity for the "language" list.
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "language");
                intent.putExtra("title", R.string.xuanzeyuyan);
                startActivityForResult(intent, NUM_LANGUAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Any returned Intent is applied, and a null Intent, as when a
        // chooser closes without setting a result, leaves the form unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // bundle is used only by the province and resident branches, which read "code_desc"
            // and "code" from the extras.
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case NUM_SEX:
                    // SpinnerChoiceActivity results put the code in "key", which becomes the tag,
                    // and the label in "content", which becomes the text.
                    txtSex.setTag(CommonUtils.To_String(data.getStringExtra("key")));
                    txtSex.setText(CommonUtils.To_String(data.getStringExtra("content")));
                    break;
                case NUM_STAGE:
                    txtStage.setTag(CommonUtils.To_String(data.getStringExtra("key")));
                    txtStage.setText(CommonUtils.To_String(data
                            .getStringExtra("content")));
                    // Required reads txtStage's tag, so it must run after the tag above is
                    // updated.
                    Required();
                    break;
                case NUM_SOURCE:
                    txtSource.setTag(CommonUtils.To_String(data.getStringExtra("key")));
                    txtSource.setText(CommonUtils.To_String(data
                            .getStringExtra("content")));
                    break;
                case NUM_TYPE:
                    txtType.setTag(CommonUtils.To_String(data.getStringExtra("key")));
                    txtType.setText(CommonUtils.To_String(data.getStringExtra("content")));
                    break;
                case NUM_LANGUAGE:
                    // ArrayDictActivity results use "code" for the tag and "name" for the text.
                    txtLanguage.setTag(CommonUtils.To_String(data
                            .getStringExtra("code")));
                    txtLanguage.setText(CommonUtils.To_String(data
                            .getStringExtra("name")));
                    break;
                case NUM_COUNTRY:
                    txtCountry.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    txtCountry
                            .setText(CommonUtils.To_String(data.getStringExtra("name")));
                    // Picking a country changes only row visibility. Province and resident values
                    // already entered stay in their TextViews, and SaveThread sends them only
                    // while the country tag is "CN".
                    if ("CN".equals(CommonUtils.To_String(data.getStringExtra("code")))) {
                        layoutCityoverseas.setVisibility(View.GONE);
                        layoutProvinceview.setVisibility(View.VISIBLE);
                        layoutAddress.setVisibility(View.VISIBLE);
                        layoutResidentview.setVisibility(View.VISIBLE);
                    } else {
                        layoutCityoverseas.setVisibility(View.GONE);
                        layoutProvinceview.setVisibility(View.GONE);
                        layoutCityview.setVisibility(View.GONE);
                        layoutAddress.setVisibility(View.VISIBLE);
                        layoutResidentview.setVisibility(View.GONE);
                    }
                    break;
                case NUM_PROVINCE:
                    // The label comes from "code_desc" and the code from "code". The city is not
                    // cleared, so an earlier city can remain after the province changes.
                    txtProvince.setText(CommonUtils.To_String(bundle
                            .getString("code_desc")));
                    txtProvince.setTag(CommonUtils.To_String(bundle.getString("code")));
                    break;
                case NUM_CITY:
                    txtCity.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                    txtCity.setText(CommonUtils.To_String(data.getStringExtra("name")));
                    break;
                case NUM_RESIDENT:
                    txtResident.setText(CommonUtils.To_String(bundle
                            .getString("code_desc")));
                    txtResident.setTag(CommonUtils.To_String(bundle.getString("code")));
                    break;
                case NUM_BIRTHDAY:
                    txtBirthday.setTag(CommonUtils.To_String(data.getStringExtra("key")));
                    txtBirthday.setText(CommonUtils.To_String(data
                            .getStringExtra("content")));
                    break;
                case NUM_COMPETITIVE_ATTR:
                    txtCompetitiveAttributes.setTag(CommonUtils.To_String(data
                            .getStringExtra("key")));
                    txtCompetitiveAttributes.setText(CommonUtils.To_String(data
                            .getStringExtra("content")));
                    break;
                case NUM_OPERATING_CONDITIONS:
                    txtOperatingConditions.setTag(CommonUtils.To_String(data
                            .getStringExtra("key")));
                    txtOperatingConditions.setText(CommonUtils.To_String(data
                            .getStringExtra("content")));
                    break;
                case NUM_MARITAL_STATUS:
                    txtMaritalStatus.setTag(CommonUtils.To_String(data
                            .getStringExtra("key")));
                    txtMaritalStatus.setText(CommonUtils.To_String(data
                            .getStringExtra("content")));
                    break;
                case NUM_MAIN_BUSSINESS:
                    txtMainBusiness.setTag(CommonUtils.To_String(data
                            .getStringExtra("key")));
                    txtMainBusiness.setText(CommonUtils.To_String(data
                            .getStringExtra("content")));
                    break;
                case NUM_MAIN_BUSSINESS_SUPPLEMENT:
                    txtMainBusinessSupplement.setTag(CommonUtils.To_String(data
                            .getStringExtra("key")));
                    txtMainBusinessSupplement.setText(CommonUtils.To_String(data
                            .getStringExtra("content")));
                    break;
            }
        }
    }

    /**
     * Empty: cancelling the wait dialog leaves any running request and its later handler message
     * untouched.
     */
    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void activityFinish() {
        // Reuses the launching intent to return the entered name, phone and address to the caller
        // with RESULT_OK, then closes this activity.
        Intent intent = getIntent();
        intent.putExtra("name", CommonUtils.To_String(editCustomerName.getText()));
        intent.putExtra("phone", CommonUtils.To_String(editPhone.getText()));
        intent.putExtra("address", CommonUtils.To_String(editAddress.getText()));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Empty: this activity takes no action for list button clicks.
     */
    @Override
    public void listBtnClick(String strTag) {

    }

    /**
     * Empty: this callback has no effect here.
     */
    @Override
    public void listaddCostClick(String strClass, String index) {

    }

    /**
     * Empty: checkbox changes in the contact list are not tracked here.
     */
    @Override
    public void listCheckboxClick(int position, boolean checked) {

    }

    /**
     * Empty: contact text edits are not read through this callback.
     */
    @Override
    public void listEdittextClick(int i, int j, String str) {
    }

    /**
     * Runs the detail query for the customer whose number arrives as the "bpNumber" intent extra.
     * It is started by initView in edit and view modes.
     */
    class QueryThread implements Runnable {

        @Override
        public void run() {
            // The endpoint is the URL from getNewRfcUrl with the function name added to the end.
            // SaveThread builds its URL the same way with a different name.
            String url = CommonUtils.getNewRfcUrl(context)
                    + "ZFM_R_MOB_ACCOUNT_DETAIL";
            Map<String, String> jsonMap = new HashMap<String, String>();
            Map<String, Map<String, String>> paramMap = new HashMap<String, Map<String, String>>();
            Map<String, String> IS_INPUT = new HashMap<String, String>();

            // The user id, version type and language come from the application object, so they
            // reflect whoever is signed in when the thread runs.
            IS_INPUT.put("USERNAME", app.getCurrentUserId());
            IS_INPUT.put("FLAG", app.getVersionType());
            IS_INPUT.put("LANGU", app.getLanguageType());
            IS_INPUT.put("BP_NUMBER", getIntent().getStringExtra("bpNumber"));
            IS_INPUT.put("ATTRIBUTE1", "");
            IS_INPUT.put("ATTRIBUTE2", "");
            paramMap.put("IS_INPUT", IS_INPUT);
            Gson gson = new Gson();
            // The request body is the JSON of {"IS_INPUT": {...}}. jsonMap receives it as well,
            // but only paramMapJson is passed to the service.
            String paramMapJson = gson.toJson(paramMap);
            jsonMap.put("paramMapJson", paramMapJson);
            service.queryData(context, url, paramMapJson);
        }
    }

    /**
     * Sends the form and the contact list as one save request. It is started only by submit, after
     * validation and after threadFlag is set to "update".
     */
    class SaveThread implements Runnable {

        @Override
        public void run() {
            String url = CommonUtils.getNewRfcUrl(context)
                    + "ZFM_R_MOB_ACCOUNT_MAINTENENCE";
            Map<String, Object> jsonMap = new HashMap<String, Object>();
            Map<String, Object> paramMap = new HashMap<String, Object>();
            Map<String, String> IS_BASE = new HashMap<String, String>();
            Map<String, Object> IV_INDIVIDACCT = new HashMap<String, Object>();

            // IS_BASE carries the same user, version and language values as the query's IS_INPUT,
            // under the keys USER, FLAG_F and LANGU.
            IS_BASE.put("USER", app.getCurrentUserId());
            IS_BASE.put("FLAG_F", app.getVersionType());
            IS_BASE.put("LANGU", app.getLanguageType());

            // Free-text inputs are sent from their text, while picker values such as SEX,
            // STAGEMENT and SOURCE are sent from their tags, following the text-label and tag-code
            // split kept across the form.
            IV_INDIVIDACCT.put("NAME_LAST",
                    CommonUtils.To_String(editCustomerName.getText()));
            IV_INDIVIDACCT.put("MOBILENUM", CommonUtils.To_String(editPhone.getText()));
            IV_INDIVIDACCT.put("SEX", CommonUtils.To_String(txtSex.getTag()));
            IV_INDIVIDACCT.put("PERSONALID", CommonUtils.To_String(editID.getText()));
            IV_INDIVIDACCT.put("ZZUSUALSTAT", CommonUtils.To_String(czdID_et.getText()));

            IV_INDIVIDACCT.put("STAGEMENT",
                    CommonUtils.To_String(txtStage.getTag()));
            IV_INDIVIDACCT.put("SOURCE", CommonUtils.To_String(txtSource.getTag()));
            IV_INDIVIDACCT.put("ACCOUNTTYPE", CommonUtils.To_String(txtType.getTag()));
            IV_INDIVIDACCT.put("LANGU", CommonUtils.To_String(txtLanguage.getTag()));
            IV_INDIVIDACCT.put("BIRTHPL",
                    CommonUtils.To_String(editOriginPlace.getText()));

            IV_INDIVIDACCT.put("NATIONALITY",
                    CommonUtils.To_String(txtCountry.getTag()));

            // DISTRICT_CODE and USUAL_CODE are added only when the country tag is "CN". For any
            // other country, the request leaves both keys out.
            if ("CN".equals(CommonUtils.To_String(txtCountry.getTag()))) {
                IV_INDIVIDACCT.put("DISTRICT_CODE", txtProvince.getTag());
                IV_INDIVIDACCT.put("USUAL_CODE", txtResident.getTag());
            }
            IV_INDIVIDACCT.put("ADDRESS",
                    CommonUtils.To_String(editAddress.getText()));
            IV_INDIVIDACCT.put("BIRTHDATE",
                    CommonUtils.To_String(txtBirthday.getText()));
            IV_INDIVIDACCT.put("MAJOR_BUS",
                    CommonUtils.To_String(txtMainBusiness.getTag()));
            IV_INDIVIDACCT.put("ZZMAJOR_BUSD",
                    CommonUtils.To_String(txtMainBusinessSupplement.getTag()));
            IV_INDIVIDACCT.put("ZZCOMP_ATT",
                    CommonUtils.To_String(txtCompetitiveAttributes.getTag()));
            IV_INDIVIDACCT.put("ZZBUSSTATE",
                    CommonUtils.To_String(txtOperatingConditions.getTag()));
            IV_INDIVIDACCT.put("MARRIAGE",
                    CommonUtils.To_String(txtMaritalStatus.getTag()));
            IV_INDIVIDACCT.put("ZZRELIGIOUS",
                    CommonUtils.To_String(editReligious.getText()));
            IV_INDIVIDACCT.put("ZZMINZU", CommonUtils.To_String(editNation.getText()));
            // BU_TYPE and TYPE are sent as the fixed value "1" in every save.
            IV_INDIVIDACCT.put("BU_TYPE", "1");
            IV_INDIVIDACCT.put("TYPE", "1");
            paramMap.put("IS_BASE", IS_BASE);
            // Only edit mode adds ES_BPNUMBER, taken from the customer code loaded by the query. A
            // create request has no such key.
            if ("edit".equals(activityFlag)) {
                paramMap.put("ES_BPNUMBER", CommonUtils.To_String(txtCustomerCode.getText()));
            }
            paramMap.put("IV_INDIVIDACCT", IV_INDIVIDACCT);
            List<Contact> lst = new ArrayList<Contact>();
            lst.clear();
            Contact contact;
            // Each contact row becomes a Contact with the BP_PARTNER, MOB_NUMBER, PARTNER_NAME and
            // RELATIONSHIPCATEGORY values. To_String is applied to each value, so a row added by
            // btnAddContacts sends an empty BP_PARTNER.
            for (Map<String, Object> map : list) {
                contact = new Contact();
                contact.setBP_PARTNER(CommonUtils.To_String(map.get("BP_PARTNER")));
                contact.setMOB_NUMBER(CommonUtils.To_String(map.get("MOB_NUMBER")));
                contact.setPARTNER_NAME(CommonUtils.To_String(map.get("PARTNER_NAME")));
                contact.setRELATIONSHIPCATEGORY(CommonUtils.To_String(map
                        .get("RELATIONSHIPCATEGORY")));
                lst.add(contact);
            }
            Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping()
                    .create();
            paramMap.put("IT_CONTACT", lst);
            LogTool.d("jsonmap" + paramMap);
            String paramMapJson1 = gson.toJson(paramMap);
            LogTool.d("paramMapJson1" + paramMapJson1);
            jsonMap.put("paramMapJson", paramMapJson1);
            LogTool.e("sssssssssssbbbbbbbbbbbbbbbbb");
            LogTool.e("paramMapJson1  " + paramMapJson1);
            // The request goes through the same service as the query. Its reply is read by
            // mHandler's "update" branch because threadFlag was set before this thread started.
            service.queryData(context, url, paramMapJson1);
        }
    }

}
