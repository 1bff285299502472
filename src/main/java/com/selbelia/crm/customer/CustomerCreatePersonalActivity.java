/*
 * Runs a screen that creates an individual customer, with one of two field sets picked by
 * SanyCrmApplication.isInternal(): a domestic form (single name, source, ID number, region and
 * city, birth data) or an international form (first and last name, email, sales area, division).
 * On start, QueryThread loads a locally stored draft into cacheMap on a background thread, or
 * seeds one with default nationality and language, then posts mUpdateResults so updateResultsInUi
 * fills the widgets from it. Dictionary fields open ArrayDictActivity, and the picks come back in
 * onActivityResult by request code. Save writes the form into the draft; submit validates, posts a
 * JSON payload through getRfcResponseData, and handles the reply in getRfcDataSucess, with
 * CommitThread as the fallback route. Each submit route records EvSubrc and toastMessage, sets
 * isCommit and posts mUpdateResults, so the same UI method shows the outcome.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DBManager;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建客户(个人)
 */
public class CustomerCreatePersonalActivity extends BastActivity implements View.OnClickListener, View.OnTouchListener, IWaitParent, AdapterView.OnItemSelectedListener {

    private static final int NUM_SUCCESS = 1001;
    private static final int NUM_ERROR = 1002;
    private static final int PASSWORD_ERROR = 1003;
    /**
     * Error code returned by NetResponseUtils.saveCrmData in CommitThread. updateResultsInUi reads
     * it only when EvSubrc is null, to choose between the plain request-error toast and one that
     * appends this code.
     */
    private int submiterrorcode;
    private Context context;
    private Button tjButton;
    private EditText NameLast;
    private EditText Name;
    private EditText Mobilenum;
    private EditText Agent;
    private TextView Nationality;
    private TextView Langu;
    private EditText SmtpAddr;
    private TextView Sex;
    private Spinner Salesarea;
    private Spinner Division;
    private Spinner Accounttype;
    private Spinner MajorBus;
    /**
     * Dictionary rows loaded in initControl for the international spinners. Each DropData pairs a
     * key (getStrDomva) with display text (getStrDtext).
     */
    private List<DropData> salesareaList;
    private List<DropData> divisionList;
    /**
     * Loaded from ZD_ACCOUNTTYPE in initControl, then cleared and refilled in updateResultsInUi
     * with the ZD_ACCO_CATE rows whose key is "20" or "30".
     */
    private List<DropData> accTypeList;
    private List<DropData> majorList;
    private LinearLayout isInternal;
    private LinearLayout isInternal2;
    private LinearLayout isInternal3;
    private LinearLayout isInternal4;
    private EditText Personalid;
    private EditText Birthpl;
    private Spinner Source;
    /**
     * Source dictionary rows. They are used both to build the Source adapter in initView and to
     * map between stored keys and displayed text.
     */
    private List<DropData> sourceList;
    private String strTicket;
    private EditText address;//-地址
    private Spinner Stagement;
    //中文版
    private Spinner Stagementzh;//-用户状态
    private List<DropData> stagementList;
    private TextView Sexzh;
    private Spinner Accounttypezh;//-客户类型
    private List<DropData> accTypezhList;
    private Spinner MajorBusbc;//-主营
    private List<DropData> majorbcList;
    private EditText mingzu;
    private EditText zjxy;
    private TextView Birthdate;//-出生日期
    private Spinner khjzsx;//- 客户级别
    private List<DropData> khjzsxList;
    private Spinner jyzk;//-经营状况
    private List<DropData> jyzkList;
    private Spinner hyzk;//-婚姻状况
    private List<DropData> hyzkList;
    private TextView idRedStar;//- 身份证红星
    /**
     * Chooses which half of updateResultsInUi runs: false restores the draft into the widgets,
     * true shows the submit result. CommitThread and getRfcDataSucess set it before posting
     * mUpdateResults, and updateResultsInUi clears it once the result is shown.
     */
    private boolean isCommit = false;// 是否进行提交
    /**
     * Draft of the form, keyed by names such as "NameLast", "Nationality_tag" or "Stagement".
     * QueryThread fills it from the local table, btnSave overwrites it from the widgets, and a
     * successful submit replaces it with an empty map.
     */
    private Map<String, Object> cacheMap;
    /**
     * Result code of the last submit: "0" means created, any other value means the server rejected
     * the data, and null after CommitThread means the request failed before a result code was
     * read.
     */
    private String EvSubrc;
    private String BpNumber;
    /**
     * Dialog text built by the submit handlers: on success the created customer number (BpNumber),
     * on failure the server Message.
     */
    private String toastMessage = "";
    private String Message;
    /**
     * Counts how many times the current submit received a login page instead of data. btnSubmit
     * resets it to 0, and getRfcDataSucess switches to CommitThread once it passes 3.
     */
    private int index = 0;
    private SharedPreferences shared_user_name;

    /**
     * Region's tag holds the region code and its text the name. The City field is reassigned
     * between R.id.City and R.id.ForeignCity as nationality changes, so reads and writes go to
     * whichever city view is shown.
     */
    private TextView Region;
    private TextView City;
    /**
     * Sent as the STATUS / Status value of every submitted record.
     */
    private static final String _001 = "001";
    /**
     * Status key that makes ID number, sex, birth date, address and customer type mandatory in the
     * domestic submit checks.
     */
    private static final String _002 = "002";
    private String strToken = null;
    private String usernamepassword = "USERNAME:PASSWORD";
    /**
     * Records the caseFlag passed to the most recent RFC success or failure callback.
     */
    private int threadflag1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Context is stored first because initControl and initView pass it to the dictionary
        // lookups.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_customer_create_personal);

        ((TextView) findViewById(R.id.backBtn)).setOnTouchListener(this);
        ((TextView) findViewById(R.id.titleContent)).setText(getString(R.string.chuangjiangerenkehu));

        // initControl must run before initView: initView calls Region.setTag and Sex.setTag, which
        // need the fields that initControl assigns.
        initControl();
        initView();

        shared_user_name = context.getSharedPreferences(
                "user_name", 0);

        // The wait dialog covers the gap until QueryThread posts mUpdateResults. Until then
        // cacheMap is null, so updateResultsInUi must not run any earlier.
        WaitTool.showDialog(context, null, this);
        // The draft is read from the local database off the UI thread. Widget filling is done on
        // the UI thread through the handler post at the end of QueryThread.
        new Thread(new QueryThread()).start();
    }

    /**
     * UI更新
     */
    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        // Result mode: entered only after a submit route has set isCommit.
        if (isCommit) {
            try {
                // EvSubrc is null when CommitThread got a non-zero error code, and also when the
                // JSON reply held no EV_SUBRC.
                if (EvSubrc == null) {
                    // 获取数据失败
                    if (4 == submiterrorcode) {
                        // Error code 4 gets the generic request-error text alone. Any other code
                        // is appended, for example "…" plus the error-code label plus "7".
                        ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                    } else {
                        ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu)
                                + getString(R.string.cuowodaima) + submiterrorcode);
                    }
                } else if ("0".equals(EvSubrc)) {
                    // 保存成功
                    new PromptDialog(context, getString(R.string.tishi), toastMessage, this, true).show();
                } else {
                    // 保存失败
                    new PromptDialog(context, getString(R.string.tishi), toastMessage, this, false).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared after the result is shown, so a later post of mUpdateResults runs the
            // draft-restore branch again.
            isCommit = false;
        } else {
            // Restore mode for the domestic layout. The cached keys match the ones written by the
            // domestic half of btnSave.
            if (SanyCrmApplication.isInternal()) {
                // The domestic layout has a single name field. btnSave stores it under "NameLast",
                // so it is read back from that key.
                Name.setText(CommonUtils.To_String(cacheMap.get("NameLast")));
                int s = 0;
                // The cached source is matched against the dictionary key of each entry. The last
                // match wins, and the first entry stays selected when nothing matches.
                for (int i = 0; i < sourceList.size(); i++) {
                    DropData source = sourceList.get(i);
                    if (CommonUtils.To_String(cacheMap.get("Source"))
                            .equals(CommonUtils.To_String(source.getStrDomva()))) {
                        s = i;
                    }
                }
                // The index found above is applied directly to the Source spinner, whose rows
                // follow sourceList order because initView built the adapter from that list.
                Source.setSelection(s);
                Mobilenum.setText(CommonUtils.To_String(cacheMap
                        .get("Mobilenum")));
                Name.setText(CommonUtils.To_String(cacheMap.get("NameLast")));
                Nationality.setTag(CommonUtils.To_String(cacheMap
                        .get("Nationality_tag")));
                Nationality.setText(CommonUtils.To_String(cacheMap
                        .get("Nationality")));
                // The nationality shown is turned back into its country key via R.array.country,
                // so the region and city blocks can follow the restored country.
                String guojia = CommonUtils.To_String(Nationality.getText());
                String strid = CommonUtils.getKeyFromValue(context, R.array.country, guojia);
                idRedStar = (TextView) findViewById(R.id.IDStar);
                // No nationality: both the domestic region block (isInternal2) and the foreign
                // city block (isInternal3) are hidden.
                if ("".equals(guojia)) {
                    isInternal3.setVisibility(View.GONE);
                    isInternal2.setVisibility(View.GONE);
                } else if ("CN".equals(strid)) {
                    Region.setTag(CommonUtils.To_String(cacheMap
                            .get("Region_tag")));
                    Region.setText(CommonUtils.To_String(cacheMap
                            .get("Region")));
                    isInternal2.setVisibility(View.VISIBLE);
                    isInternal3.setVisibility(View.GONE);
                } else {
                    // Foreign country: region is cleared and City is switched to the foreign city
                    // view, so the city restored below lands in the visible field.
                    Region.setTag("");
                    Region.setText("");
                    City = (TextView) findViewById(R.id.ForeignCity);
                    isInternal3.setVisibility(View.VISIBLE);
                    isInternal2.setVisibility(View.GONE);
                }
                // Runs after the City swap above, so the cached city goes into whichever view
                // matches the restored nationality.
                City.setText(CommonUtils.To_String(cacheMap.get("City")));
                Personalid
                        .setText(CommonUtils.To_String(cacheMap
                                .get("Personalid")));
                Birthpl.setText(CommonUtils.To_String(cacheMap
                        .get("Birthpl")));
                Birthdate.setText(CommonUtils.To_String(cacheMap
                        .get("Birthdate")));
                Langu.setTag(CommonUtils.To_String(cacheMap.get("Langu_tag")));
                Langu.setText(CommonUtils.To_String(cacheMap.get("Langu")));
                address.setText(CommonUtils.To_String(cacheMap.get("Address")));
                mingzu.setText(CommonUtils.To_String(cacheMap.get("Zzminzu")));
                zjxy.setText(CommonUtils.To_String(cacheMap.get("Zzreligious")));
                Sexzh.setText(CommonUtils.To_String(cacheMap.get("Sex")));
                Sexzh.setTag(CommonUtils.To_String(cacheMap.get("Sex_tag")));
                //公司类型
                initSpinnerControl(context, MajorBus, majorList, CommonUtils
                        .To_String(cacheMap.get("MajorBus")));
                //客户类型
                initSpinnerControl(context, Accounttypezh, accTypezhList,
                        CommonUtils.To_String(cacheMap.get("Accounttype")));
                //主营产品代表
                initSpinnerControl(context, MajorBusbc, majorbcList,
                        CommonUtils.To_String(cacheMap.get("ZzmajorBusd")));
                //用户状态
                initSpinnerControl(context, Stagementzh, stagementList,
                        CommonUtils.To_String(cacheMap.get("Stagement")));
                //客户级别
                initSpinnerControl(context, khjzsx, khjzsxList,
                        CommonUtils.To_String(cacheMap.get("ZzcompAtt")));
                //经营状况
                initSpinnerControl(context, jyzk, jyzkList,
                        CommonUtils.To_String(cacheMap.get("Zzbusstate")));
                //婚姻状态
                initSpinnerControl(context, hyzk, hyzkList,
                        CommonUtils.To_String(cacheMap.get("Marriage")));
                // The status listener exists only in the domestic layout. onItemSelected uses it
                // to show or hide the required-field stars.
                Stagementzh.setOnItemSelectedListener(this);

            } else {
                ((TextView) findViewById(R.id.item_customer_type)).setText(R.string.kehufenlei);
                initSpinnerControl(context, Stagement, stagementList,
                        CommonUtils.To_String(cacheMap.get("Stagement")));
                NameLast.setText(CommonUtils.To_String(cacheMap
                        .get("NameLast")));
                // In this layout Name is the first-name field, stored under "NameFirst", while
                // NameLast holds the last name.
                Name.setText(CommonUtils.To_String(cacheMap.get("NameFirst")));
                Mobilenum.setText(CommonUtils.To_String(cacheMap
                        .get("Mobilenum")));
                Nationality.setTag(CommonUtils.To_String(cacheMap
                        .get("Nationality_tag")));
                Nationality.setText(CommonUtils.To_String(cacheMap
                        .get("Nationality")));
                Langu.setTag(CommonUtils.To_String(cacheMap.get("Langu_tag")));
                Langu.setText(CommonUtils.To_String(cacheMap.get("Langu")));
                SmtpAddr.setText(CommonUtils
                        .To_String(cacheMap.get("SmtpAddr")));
                Sex.setText(CommonUtils.To_String(cacheMap.get("Sex")));
                Sex.setTag(CommonUtils.To_String(cacheMap.get("Sex_tag")));
                //大区
                initSpinnerControl(context, Salesarea, salesareaList,
                        CommonUtils.To_String(cacheMap.get("Salesarea")));
                //分部
                initSpinnerControl(context, Division, divisionList,
                        CommonUtils.To_String(cacheMap.get("Division")));
                //客户类型
                List<DropData> list = CommonUtils.getDataBaseData(context, "strClass", "=",
                        "ZD_ACCO_CATE");
                // accTypeList is filled in place, so its previous rows are dropped first. Without
                // this, each restore would append duplicates.
                if (accTypeList != null) {
                    accTypeList.clear();
                }
                // Only rows whose key is "20" or "30" are kept. A null query result leaves the
                // spinner list empty.
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if ("20".equals(list.get(i).getStrDomva())
                                || "30".equals(list.get(i).getStrDomva())) {
                            accTypeList.add(list.get(i));
                        }
                    }
                }
                initSpinnerControl(context, Accounttype, accTypeList,
                        CommonUtils.To_String(cacheMap.get("Accounttype")));
                //主营业务
                initSpinnerControl(context, MajorBus, majorList,
                        CommonUtils.To_String(cacheMap.get("MajorBus")));
            }
        }
    }

    /**
     * 页面控件初始化
     */
    private void initView() {
        // Both included layouts contain a view with id isInternal. The lookups are scoped to each
        // parent so that each block gets its own view.
        LinearLayout view = (LinearLayout) findViewById(R.id.baseinfo_include);
        LinearLayout view1 = (LinearLayout) findViewById(R.id.detail_include);
        isInternal = (LinearLayout) view.findViewById(R.id.isInternal);
        isInternal2 = (LinearLayout) view.findViewById(R.id.isInternal2);
        isInternal3 = (LinearLayout) view.findViewById(R.id.isInternal3);
        isInternal4 = (LinearLayout) view1.findViewById(R.id.isInternal4);

        LinearLayout internation = (LinearLayout) view.findViewById(R.id.isInternation); // 国外
        LinearLayout internalD = (LinearLayout) view1.findViewById(R.id.isInternal); // 国内
        LinearLayout internationD = (LinearLayout) view1.findViewById(R.id.isInternation); // 国外

        zjxy = (EditText) findViewById(R.id.zjxy);
        mingzu = (EditText) findViewById(R.id.mz);

        // Domestic layout: shows the domestic blocks and hides the international ones in both the
        // base-info and detail sections.
        if (SanyCrmApplication.isInternal()) {
            isInternal.setVisibility(View.VISIBLE);
            isInternal2.setVisibility(View.VISIBLE);
            isInternal4.setVisibility(View.VISIBLE);
            internalD.setVisibility(View.VISIBLE);
            internation.setVisibility(View.GONE);
            internationD.setVisibility(View.GONE);

            Source = (Spinner) findViewById(R.id.Source);
            // The source rows are copied into maps under the keys "strDomva" and "strDtext". The
            // SimpleAdapter shows only strDtext, and getSelectedItem later returns these maps,
            // which is why the code casts selections to Map.
            sourceList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_SOURCE");
            List<Map<String, String>> list = new ArrayList<>();
            for (int i = 0; i < sourceList.size(); i++) {
                Map<String, String> map = new HashMap<>();
                map.put("strDomva", sourceList.get(i).getStrDomva());
                map.put("strDtext", sourceList.get(i).getStrDtext());
                list.add(map);
            }
            SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.spinner_type, new String[]{"strDtext"}, new int[]{android.R.id.text1});
            Source.setAdapter(adapter);
            LinearLayout opportunityStageLayout = (LinearLayout) findViewById(R.id.khjdLinearLayout);
            opportunityStageLayout.setVisibility(View.GONE);
            LinearLayout isinternal = (LinearLayout) findViewById(R.id.isInternal1);
            isinternal.setVisibility(View.VISIBLE);
            // Swaps the customer-type row for the domestic variant backed by Accounttypezh.
            findViewById(R.id.item_customer_type_layout).setVisibility(View.GONE);
            findViewById(R.id.item_customer_type_zh_layout).setVisibility(View.VISIBLE);
            LinearLayout sexzh = (LinearLayout) findViewById(R.id.Sexzh_layout);
            // Only the layout in use gets a click listener for its sex field: Sexzh here, Sex in
            // the international branch. Each uses its own request code.
            sexzh.setOnClickListener(this);
        } else {
            isInternal.setVisibility(View.GONE);
            isInternal2.setVisibility(View.GONE);
            internalD.setVisibility(View.GONE);
            internation.setVisibility(View.VISIBLE);
            internationD.setVisibility(View.VISIBLE);
            // The international layout has no Agent row on screen, although Agent is still read
            // and sent.
            LinearLayout agentLayout = (LinearLayout) findViewById(R.id.Agent_LinearLayout);
            agentLayout.setVisibility(View.GONE);
            TextView Nametile = (TextView) findViewById(R.id.Name_title);
            // Relabels the Name field so it reads as the first name beside NameLast.
            Nametile.setText(R.string.ming);
            LinearLayout sexlay = (LinearLayout) findViewById(R.id.Sex_layout);
            sexlay.setOnClickListener(this);
        }

        // 出生日期
        LinearLayout birthdate_layout = (LinearLayout) findViewById(R.id.Birthdate_layout);
        birthdate_layout.setOnClickListener(this);

        // 地区
        LinearLayout Region_layout = (LinearLayout) findViewById(R.id.Region_layout);
        Region_layout.setOnClickListener(this);

        // 城市
        LinearLayout City_layout = (LinearLayout) findViewById(R.id.City_layout);
        City_layout.setOnClickListener(this);

        // 国籍
        LinearLayout Nationality_layout = (LinearLayout) findViewById(R.id.Nationality_layout);
        Nationality_layout.setOnClickListener(this);

        // 语言
        LinearLayout Langu_layout = (LinearLayout) findViewById(R.id.Langu_layout);
        Langu_layout.setOnClickListener(this);

        // Empty tags give later code a non-null tag to read: the City click calls
        // Region.getTag().toString(), which would throw on a null tag.
        Region.setTag("");
        Sex.setTag("");

        // 提交按钮
        tjButton = (Button) findViewById(R.id.btnSubmit);
        // Submit validates and sends; save (below) stores the draft locally with no validation.
        tjButton.setOnClickListener(this);

        Button btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initControl() {
        // These views exist in both layouts, so they are bound before the layout-specific branch.
        Name = (EditText) findViewById(R.id.Name);

        Mobilenum = (EditText) findViewById(R.id.Mobilenum);

        Sex = (TextView) findViewById(R.id.Sex);
        Sexzh = (TextView) findViewById(R.id.Sexzh);

        // Domestic fields and their dictionary lists are loaded here on the UI thread from the
        // local dictionary table, keyed by strClass.
        if (SanyCrmApplication.isInternal()) {
            address = (EditText) findViewById(R.id.address);
            Personalid = (EditText) findViewById(R.id.Personalid);//身份证
            Birthpl = (EditText) findViewById(R.id.Birthpl);//出生地点
            MajorBus = (Spinner) findViewById(R.id.MajorBus);
            MajorBusbc = (Spinner) findViewById(R.id.MajorBusbc);
            majorbcList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_MAJOR_BUSD");
            // The domestic lists are passed through the list overload of getDataBaseData with an
            // empty string; the international branch passes the R.string.wu text instead.
            majorbcList = CommonUtils.getDataBaseData(majorbcList, "");
            Accounttypezh = (Spinner) findViewById(R.id.Accounttypezh);
            accTypezhList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_ACCOUNTTYPE");
            accTypezhList = CommonUtils.getDataBaseData(accTypezhList, "");
            majorList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_MAJOR_BUS");
            majorList = CommonUtils.getDataBaseData(majorList, "");
            Stagementzh = (Spinner) findViewById(R.id.Stagementzh);
            // The status list feeds Stagementzh here and Stagement in the international branch,
            // and is restored in updateResultsInUi under the same "Stagement" key.
            stagementList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_STAGEMENT");
            khjzsx = (Spinner) findViewById(R.id.khzjsx);
            khjzsxList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_COMP_ATT");
            jyzk = (Spinner) findViewById(R.id.jyzk);
            jyzkList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_BUSSTATE");
            hyzk = (Spinner) findViewById(R.id.hyzk);
            hyzkList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "MARITALSTATUS");

        } else {
            String value = getString(R.string.wu);
            NameLast = (EditText) findViewById(R.id.NameLast);
            SmtpAddr = (EditText) findViewById(R.id.SmtpAddr);
            Stagement = (Spinner) findViewById(R.id.Stagement);
            stagementList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_STAGEMENT");
            Salesarea = (Spinner) findViewById(R.id.Salesarea);
            salesareaList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "YREGION");
            // Sales-area and division lists are post-processed with the R.string.wu text passed as
            // value.
            salesareaList = CommonUtils.getDataBaseData(salesareaList, value);
            Division = (Spinner) findViewById(R.id.Division);
            divisionList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZZDIVISION");
            divisionList = CommonUtils.getDataBaseData(divisionList, value);
            Accounttype = (Spinner) findViewById(R.id.Accounttype);
            accTypeList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_ACCOUNTTYPE");
            MajorBus = (Spinner) findViewById(R.id.MajorBus);
            majorList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_MAJOR_BUS");
            majorList = CommonUtils.getDataBaseData(majorList, value);
            // Agent is bound only in this branch, and only the international payloads read it.
            Agent = (EditText) findViewById(R.id.Agent);
        }

        Nationality = (TextView) findViewById(R.id.Nationality);

        // Region and City start on the domestic views. City may later be swapped to ForeignCity by
        // updateResultsInUi or onActivityResult.
        Region = (TextView) findViewById(R.id.Region);
        City = (TextView) findViewById(R.id.City);
        Birthdate = (TextView) findViewById(R.id.Birthdate);//出生日期

        // 语言
        Langu = (TextView) findViewById(R.id.Langu);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Picker request codes: 0 country, 1 region, 2 city, 3 language, 4 international sex, 5
        // domestic sex. onActivityResult routes results on these same numbers.
        switch (v.getId()) {
            case R.id.Sex_layout:
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "gender");
                intent.putExtra("title", R.string.xuanzexingbie);
                startActivityForResult(intent, 4);
                break;
            // Same gender picker as Sex_layout, but request code 5 sends the result to Sexzh
            // instead of Sex.
            case R.id.Sexzh_layout:
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "gender");
                intent.putExtra("title", R.string.xuanzexingbie);
                startActivityForResult(intent, 5);
                break;
            case R.id.Birthdate_layout: // 出生日期
                CommonUtils.setTextViewDate(this, (TextView) findViewById(R.id.Birthdate));
                break;
            case R.id.City_layout: // 城市
                // A city needs a chosen region, because the picker filters by the region code
                // passed as parentCode.
                if (Region.getText().toString().length() == 0) {
                    ToastTool.showLongBigToast(context, getString(R.string.qingxianxuanzeshengfen));
                    return;
                }
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "city");
                intent.putExtra("title", R.string.xuanzechengshi);
                // Region's tag is "" after initView, or the code set by the region picker or draft
                // restore, so toString() here has a value.
                intent.putExtra("parentCode", Region.getTag().toString());
                startActivityForResult(intent, 2);
                break;
            case R.id.Nationality_layout: // 国籍
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "country");
                intent.putExtra("title", R.string.xuanzeguojia);
                startActivityForResult(intent, 0);
                break;
            case R.id.Region_layout: // 地区

                boolean b = true;
                intent = new Intent();
                // Nationality's tag is set from the draft or the country picker;
                // R.array.country_province lists the country codes that have a province list.
                String code = Nationality.getTag().toString();
                String[] country_province = getResources().getStringArray(R.array.country_province);
                // Each entry that equals the nationality code launches the province picker and
                // clears b.
                for (int i = 0; i < country_province.length; i++) {
                    if (code.equals(country_province[i])) {
                        intent.setClass(context,
                                ArrayDictActivity.class);
                        intent.putExtra("type", "province");
                        intent.putExtra("title",
                                R.string.xuanzeshengfen);
                        startActivityForResult(intent, 1);
                        b = false;
                    }
                }
                // No listed code matched, so no province picker opens and the user is told there
                // is no region data.
                if (b) {
                    ToastTool.showLongBigToast(context, getString(R.string.wushengfenxinxi));
                }

                break;
            case R.id.Langu_layout: // 语言
                intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type", "language");
                intent.putExtra("title", R.string.xuanzeyuyan);
                startActivityForResult(intent, 3);
                break;
            case R.id.btnSubmit: {
                // Domestic checks run in order and the first failure shows its toast and returns,
                // so nothing is sent until every check passes.
                if (SanyCrmApplication.isInternal()) {
                    // The status and customer-type selections are read before the checks because
                    // several conditions below depend on the status key.
                    Map selupro = (Map) Stagementzh.getSelectedItem();
                    Map acctypezh = (Map) Accounttypezh.getSelectedItem();
                    if (CommonUtils.isEmpty(Name.getText())) {
                        ToastTool.showLongBigToast(context, getString(R.string.hint_customer_name_null));
                        return;
                    }
                    // The mobile number must be exactly 11 characters. For example, "1381234567"
                    // (10 characters) gets the length toast, and an empty field gets the
                    // missing-number toast.
                    if (CommonUtils.isEmpty(Mobilenum.getText()) || CommonUtils.To_String(Mobilenum.getText()).length() != 11) {
                        if (!CommonUtils.isEmpty(Mobilenum.getText())) {
                            ToastTool.showLongBigToast(context, getString(R.string.hint_phone_length));
                            return;
                        } else {
                            ToastTool.showLongBigToast(context, getString(R.string.hint_phone_null));
                            return;
                        }
                    }
                    if (CommonUtils.isEmpty(Langu.getTag())) {
                        ToastTool.showLongBigToast(context, getString(R.string.hint_customer_lang_null));
                        return;
                    }
                    // This and the next four checks apply only when the selected status key equals
                    // _002. Other statuses may leave ID, sex, birth date, address and customer
                    // type empty.
                    if (_002.equals(CommonUtils.To_String(selupro.get("strDomva")))
                            && CommonUtils.isEmpty(Personalid.getText())) {
                        ToastTool.showLongBigToast(context, R.string.hint_card_null);
                        return;
                    }
                    if (_002.equals(CommonUtils.To_String(selupro.get("strDomva")))
                            && CommonUtils.isEmpty(Sexzh.getText())) {
                        ToastTool.showLongBigToast(context, R.string.hint_sex_null);
                        return;
                    }
                    if (_002.equals(CommonUtils.To_String(selupro.get("strDomva")))
                            && CommonUtils.isEmpty(Birthdate.getText())) {
                        ToastTool.showLongBigToast(context, R.string.hint_birthdate_null);
                        return;
                    }
                    if (_002.equals(CommonUtils.To_String(selupro.get("strDomva")))
                            && CommonUtils.isEmpty(address.getText())) {
                        ToastTool.showLongBigToast(context, getResources().getString(R.string.dizhi)
                                + getResources().getString(R.string.shujubudeweikong));
                        return;
                    }
                    if (_002.equals(CommonUtils.To_String(selupro.get("strDomva")))
                            && CommonUtils.isEmpty(acctypezh.get("strDtext"))) {
                        ToastTool.showLongBigToast(context, getResources().getString(R.string.keheleixing)
                                + getResources().getString(R.string.shujubudeweikong));
                        return;
                    }
                    // Region and city are required only when the nationality tag is "CN". For
                    // other countries, any city text is optional.
                    if (CommonUtils.isEmpty(Nationality.getText())) {
                        ToastTool.showLongBigToast(context, getString(R.string.hint_country_null));
                        return;
                    } else if ("CN".equals(CommonUtils.To_String(Nationality.getTag()))) {
                        if (CommonUtils.isEmpty(Region.getText())) {
                            ToastTool.showLongBigToast(context, getString(R.string.hint_region_null));
                            return;
                        } else {
                            if (CommonUtils.isEmpty(City.getText())) {
                                ToastTool.showLongBigToast(context, getString(R.string.hint_city_null));
                                return;
                            }
                        }
                    }

                } else {
                    // International checks in order: first name, last name, mobile, nationality,
                    // language, email, sex. There is no length rule on the mobile number here.
                    if (CommonUtils.isEmpty(Name.getText())) {
                        ToastTool.showLongBigToast(context, getString(R.string.hint_firstname_null));
                        return;
                    }
                    if (CommonUtils.isEmpty(NameLast.getText())) {
                        ToastTool.showLongBigToast(context, getString(R.string.hint_lastname_null));
                        return;
                    }
                    if (CommonUtils.isEmpty(Mobilenum.getText())) {
                        ToastTool.showLongBigToast(context, getString(R.string.hint_phone_null));
                        return;
                    }
                    if (CommonUtils.isEmpty(Nationality.getText())) {
                        ToastTool.showLongBigToast(context, getString(R.string.hint_country_null));
                        return;
                    }
                    if (CommonUtils.isEmpty(Langu.getTag())) {
                        ToastTool.showLongBigToast(context, getString(R.string.hint_customer_lang_null));
                        return;
                    }
                    if (CommonUtils.isEmpty(SmtpAddr.getText())) {
                        ToastTool.showLongBigToast(context, getString(R.string.hint_email_null));
                        return;
                    }
                    if (CommonUtils.isEmpty(Sex.getText())) {
                        ToastTool.showLongBigToast(context, getString(R.string.hint_sex_null));
                        return;
                    }

                }

                // A new submit starts the login-retry count from zero.
                index = 0;
                // The dialog stays up until getRfcDataSucess dismisses it after parsing the reply,
                // or until a fallback CommitThread posts its result.
                WaitTool.showDialog(context, null, this);
                submitDataForNewInterface();

            }
            break;
            // Save copies the visible form into cacheMap and writes it to the local
            // "customer_create_personal" row. It does not validate.
            case R.id.btnSave: {
                if (SanyCrmApplication.isInternal()) {
                    Map sourcetype;
                    String sour = "";
                    try {
                        // A null selection makes the cast map's get throw; the catch leaves sour
                        // as "".
                        sourcetype = (Map) Source.getSelectedItem();
                        sour = CommonUtils.To_String(sourcetype.get("strDtext"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The draft keeps source as a dictionary key. updateResultsInUi compares the
                    // cached value with each entry's key when restoring.
                    cacheMap.put("Source", CommonUtils.getDropKey(sour, sourceList));
                    cacheMap.put("NameLast",
                            CommonUtils.To_String(Name.getText()));
                    cacheMap.put("Mobilenum",
                            CommonUtils.To_String(Mobilenum.getText()));
                    cacheMap.put("Nationality_tag",
                            CommonUtils.To_String(Nationality.getTag()));
                    cacheMap.put("Nationality",
                            CommonUtils.To_String(Nationality.getText()));
                    cacheMap.put("Region_tag",
                            CommonUtils.To_String(Region.getTag()));
                    cacheMap.put("Region",
                            CommonUtils.To_String(Region.getText()));
                    cacheMap.put("City",
                            CommonUtils.To_String(City.getText()));
                    cacheMap.put("Personalid",
                            CommonUtils.To_String(Personalid.getText()));
                    cacheMap.put("Birthpl",
                            CommonUtils.To_String(Birthpl.getText()));
                    cacheMap.put("Birthdate",
                            CommonUtils.To_String(Birthdate.getText()));
                    cacheMap.put("Langu_tag",
                            CommonUtils.To_String(Langu.getTag()));
                    cacheMap.put("Langu",
                            CommonUtils.To_String(Langu.getText()));
                    cacheMap.put("Address", CommonUtils.To_String(address
                            .getText()));
                    cacheMap.put("Zzminzu", CommonUtils.To_String(mingzu.getText()));
                    cacheMap.put("Zzreligious", CommonUtils.To_String(zjxy.getText()));//宗教信仰
                    //主营产品代表下标
                    Map majorlist = (Map) MajorBusbc.getSelectedItem();
                    if (majorlist != null) {
                        cacheMap.put("ZzmajorBusd", CommonUtils.To_String(majorlist.get("strDtext")));
                    }
                    //客户类型
                    Map accountzh = (Map) Accounttypezh.getSelectedItem();
                    if (accountzh != null) {
                        cacheMap.put("Accounttype",
                                CommonUtils.To_String(accountzh.get("strDtext")));
                    }
                    Map Majorlist = (Map) MajorBus.getSelectedItem();
                    if (Majorlist != null) {
                        cacheMap.put("MajorBus",
                                CommonUtils.To_String(Majorlist.get("strDtext")));
                    }
                    Map Stagelist = (Map) Stagementzh.getSelectedItem();
                    if (Stagelist != null) {
                        cacheMap.put("Stagement",
                                CommonUtils.To_String(Stagelist.get("strDtext")));
                    }
                    Map khjzlist = (Map) khjzsx.getSelectedItem();
                    if (khjzlist != null) {
                        cacheMap.put("ZzcompAtt",
                                CommonUtils.To_String(khjzlist.get("strDtext")));
                    }
                    Map jyzkList = (Map) jyzk.getSelectedItem();
                    if (jyzkList != null) {
                        cacheMap.put("Zzbusstate",
                                CommonUtils.To_String(jyzkList.get("strDtext")));
                    }
                    Map hyzkList = (Map) hyzk.getSelectedItem();
                    if (hyzkList != null) {
                        cacheMap.put("Marriage",
                                CommonUtils.To_String(hyzkList.get("strDtext")));
                    }
                    //性别
                    cacheMap.put("Sex",
                            CommonUtils.To_String(Sexzh.getText()));
                    cacheMap.put("Sex_tag",
                            CommonUtils.To_String(Sexzh.getTag()));

                } else {
                    // International save: same draft map, with first and last names under separate
                    // keys and sales area and division added.
                    Map conType = (Map) Stagement.getSelectedItem();
                    if (conType != null) {
                        cacheMap.put("Stagement",
                                CommonUtils.To_String(conType.get("strDtext")));

                    }
                    cacheMap.put("NameLast",
                            CommonUtils.To_String(NameLast.getText()));
                    cacheMap.put("NameFirst", CommonUtils.To_String(Name.getText()));
                    cacheMap.put("Mobilenum",
                            CommonUtils.To_String(Mobilenum.getText()));
                    cacheMap.put("Nationality_tag",
                            CommonUtils.To_String(Nationality.getTag()));
                    cacheMap.put("Nationality",
                            CommonUtils.To_String(Nationality.getText()));
                    cacheMap.put("Langu_tag",
                            CommonUtils.To_String(Langu.getTag()));
                    cacheMap.put("Langu",
                            CommonUtils.To_String(Langu.getText()));
                    cacheMap.put("SmtpAddr",
                            CommonUtils.To_String(SmtpAddr.getText()));
                    cacheMap.put("Sex", CommonUtils.To_String(Sex.getText()));
                    cacheMap.put("Sex_tag",
                            CommonUtils.To_String(Sex.getTag()));
                    Map Salesareatype = (Map) Salesarea.getSelectedItem();
                    if (Salesareatype != null) {
                        cacheMap.put("Salesarea", CommonUtils.To_String(Salesareatype
                                .get("strDtext")));
                    }
                    Map Divisiontype = (Map) Division.getSelectedItem();
                    if (Divisiontype != null) {
                        cacheMap.put("Division", CommonUtils.To_String(Divisiontype
                                .get("strDtext")));
                    }
                    Map Accounttypetype = (Map) Accounttype.getSelectedItem();
                    if (Accounttypetype != null) {
                        cacheMap.put("Accounttype", CommonUtils.To_String(Accounttypetype
                                .get("strDtext")));
                    }
                    Map MajorBustype = (Map) MajorBus.getSelectedItem();
                    if (MajorBustype != null) {
                        cacheMap.put("MajorBus", CommonUtils.To_String(MajorBustype
                                .get("strDtext")));
                    }
                    cacheMap.put("Agent", CommonUtils.To_String(Agent.getText()));
                }
                try {
                    // The draft row is overwritten in place. updateCustomerInfo has a row to
                    // update because QueryThread inserts one on first open.
                    DBManager dbManager = new DBManager(context);
                    dbManager.updateCustomerInfo(cacheMap, "customer_create_personal");
                    dbManager.closeDB();
                    ToastTool.showLongBigToast(
                            context,
                            getString(R.string.pgjs_bccg));
                } catch (Exception e) {
                    // On failure only the message is logged and a save-failed toast shown;
                    // cacheMap still holds the new values in memory.
                    LogTool.e(e.getMessage());
                    ToastTool.showLongBigToast(
                            context,
                            getString(R.string.hint_save_fail));
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 新接口提交
     */
    private void submitDataForNewInterface() {
        // The request URL is the configured RFC base URL with this function name appended.
        String rfcName = "ZFM_R_MOB_ACCOUNT_MAINTENENCE";
        String rfcUrl = CommonUtils.getNewRfcUrl(context);
        String requestUrl = rfcUrl + rfcName;
        String paramMapJson;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        Map<String, Object> commonMap = new HashMap<String, Object>();
        Map<String, Object> item = new HashMap<String, Object>();
        Map<String, Object> itemTwo = new HashMap<String, Object>();
        // IS_BASE carries the current user, version type and language for the server call.
        String userId = SanyCrmApplication.getInstance().getCurrentUserId();
        itemTwo.put("USER", userId);
        String ver = SanyCrmApplication.getInstance().getVersionType();
        itemTwo.put("FLAG_F", ver);
        String lang = SanyCrmApplication.getInstance().getLanguageType();
        itemTwo.put("LANGU", lang);

        commonMap.put("IS_BASE", itemTwo);
        // Domestic payload: one name field sent as NAME_LAST, and Source turned from its display
        // text back into a dictionary key via sourceList.
        if (SanyCrmApplication.isInternal()) {
            Map sourMap = (Map) Source.getSelectedItem();
            String sour = "";
            if (sourMap != null) {
                sour = CommonUtils.To_String(sourMap.get("strDtext"));
            }
            item.put("NAME_LAST", CommonUtils.To_String(Name.getText()));
            item.put("MOBILENUM", CommonUtils.To_String(Mobilenum.getText()));
            item.put("SOURCE",
                    CommonUtils.getDropKey(sour, sourceList));
            item.put("NATIONALITY",
                    CommonUtils.To_String(Nationality.getTag()));
            item.put("REGION",
                    CommonUtils.To_String(Region.getTag()));
            item.put("CITY",
                    CommonUtils.To_String(City.getText()));
            item.put("PERSONALID", CommonUtils.To_String(Personalid.getText()));
            item.put("BIRTHPL", CommonUtils.To_String(Birthpl.getText()));
            // The birth date text is split on "-" into year, month and day. The month is reduced
            // by 1 because Calendar months start at 0, so "1990-05-17" becomes set(1990, 4, 17).
            // The hour, minute and second keep the current clock values from getInstance.
            String time = CommonUtils.To_String(Birthdate.getText());
            if (time.trim().length() > 0) {
                String timestr[] = time.split("-");
                Calendar calendar = Calendar.getInstance();
                calendar.set(Integer.parseInt(timestr[0]), Integer.parseInt(timestr[1]) - 1,
                        Integer.parseInt(timestr[2]));
                // The Calendar object itself goes into the map, so Gson serialises it as a
                // Calendar object rather than as the original text.
                item.put("BIRTHDATE", calendar);
            }
            item.put("LANGU",
                    CommonUtils.To_String(Langu.getTag()));
            // Fixed fields for every create: an empty RESPONSE, STATUS _001 and TYPE "1".
            item.put("RESPONSE", "");
            item.put("STATUS", _001);
            item.put("TYPE", "1");
            //主营产品代表
            Map map = (Map) MajorBusbc.getSelectedItem();
            if (map != null) {
                // Selections are sent in three forms: some as a key found from the text via
                // getDropKey (ZZMAJOR_BUSD, MAJOR_BUS), some as the row's strDomva (ACCOUNTTYPE,
                // STAGEMENT), and some as display text (ZZCOMP_ATT, ZZBUSSTATE, MARRIAGE).
                item.put("ZZMAJOR_BUSD",
                        CommonUtils.getDropKey(CommonUtils.To_String(map.get("strDtext")), majorbcList));
            } else {
                item.put("ZZMAJOR_BUSD", "");
            }
            //客户类型
            Map map1 = (Map) Accounttypezh.getSelectedItem();
            if (map1 != null) {
                item.put("ACCOUNTTYPE",
                        CommonUtils.To_String(map1.get("strDomva")));
            } else {
                item.put("ACCOUNTTYPE", "");
            }
            //公司类型
            Map map2 = (Map) MajorBus.getSelectedItem();
            if (map2 != null) {
                item.put("MAJOR_BUS",
                        CommonUtils.getDropKey(CommonUtils.To_String(map2.get("strDtext")), majorList));
            } else {
                item.put("MAJOR_BUS", "");
            }
            //用户状态
            Map map3 = (Map) Stagementzh.getSelectedItem();
            // Status is sent twice, key in STAGEMENT and text in STAGEMENTT. Both are omitted when
            // nothing is selected.
            if (map3 != null) {
                item.put("STAGEMENT",
                        CommonUtils.To_String(map3.get("strDomva")));
                item.put("STAGEMENTT",
                        CommonUtils.To_String(map3.get("strDtext")));
            }
            //客户级别
            Map map4 = (Map) khjzsx.getSelectedItem();
            if (map4 != null) {
                item.put("ZZCOMP_ATT",
                        CommonUtils.To_String(map4.get("strDtext")));
            }
            //经营状况
            Map map5 = (Map) jyzk.getSelectedItem();
            if (map5 != null) {
                item.put("ZZBUSSTATE",
                        CommonUtils.To_String(map5.get("strDtext")));
            }
            //婚姻状况
            Map map6 = (Map) hyzk.getSelectedItem();
            if (map6 != null) {
                item.put("MARRIAGE",
                        CommonUtils.To_String(map6.get("strDtext")));
            }
            // SEX takes Sexzh's tag, the code from the gender picker, not the shown text.
            item.put("SEX",
                    CommonUtils.To_String(Sexzh.getTag()));
            item.put("ADDRESS", CommonUtils.To_String(address.getText()));
            item.put("ZZMINZU", CommonUtils.To_String(mingzu.getText()));
            item.put("ZZRELIGIOUS", CommonUtils.To_String(zjxy.getText()));
        } else {
            // International payload: separate first and last names, email, sales area, division
            // and agent, plus CREATEBY with the current user.
            Map conType = (Map) Stagement.getSelectedItem();
            if (conType != null) {
                item.put("STAGEMENT",
                        CommonUtils.To_String(conType.get("strDomva")));
                item.put("STAGEMENTT",
                        CommonUtils.To_String(conType.get("strDtext")));

            }
            item.put("NAME_FIRST", CommonUtils.To_String(Name.getText()));
            item.put("NAME_LAST", CommonUtils.To_String(NameLast.getText()));
            item.put("MOBILENUM", CommonUtils.To_String(Mobilenum.getText()));
            item.put("NATIONALITY",
                    CommonUtils.To_String(Nationality.getTag()));
            // Langu_tag
            item.put("LANGU",
                    CommonUtils.To_String(Langu.getTag()));
            item.put("SMTP_ADDR", CommonUtils.To_String(SmtpAddr.getText()));
            item.put("SEX", CommonUtils.To_String(Sex.getTag()));

            Map salesareatype = (Map) Salesarea.getSelectedItem();
            if (salesareatype != null) {
                item.put("SALESAREA",
                        CommonUtils.To_String(salesareatype.get("strDomva")));
            } else {
                item.put("SALESAREA", "");
            }
            Map divisiontype = (Map) Division.getSelectedItem();
            if (divisiontype != null) {
                item.put("DIVISION",
                        CommonUtils.To_String(divisiontype.get("strDomva")));
            } else {
                item.put("DIVISION", "");
            }
            Map Accounttypetype = (Map) Accounttype.getSelectedItem();
            if (Accounttypetype != null) {
                // The international customer type travels as ZZACCO_CATE, holding the ZD_ACCO_CATE
                // key filtered in updateResultsInUi.
                item.put("ZZACCO_CATE",
                        CommonUtils.To_String(Accounttypetype.get("strDomva")));
            } else {
                item.put("ZZACCO_CATE", "");
            }
            Map MajorBustype = (Map) MajorBus.getSelectedItem();
            if (MajorBustype != null) {
                item.put("MAJOR_BUS",
                        CommonUtils.getDropKey(CommonUtils.To_String(MajorBustype.get("strDtext")), majorList));
            } else {
                item.put("MAJOR_BUS", "");
            }
            item.put("AGENT", CommonUtils.To_String(Agent.getText()));
            item.put("RESPONSE", "");
            item.put("STATUS", _001);
            item.put("TYPE", "1");
            item.put("CREATEBY", SanyCrmApplication.getInstance().getCurrentUserId());
        }
        //封装基本信息
        commonMap.put("IV_INDIVIDACCT", item);
        paramMapJson = new Gson().toJson(commonMap);
        paramMap.put("paramMapJson", paramMapJson);
        // caseFlag 1 tags this call. The reply arrives in getRfcDataSucess or, on failure,
        // getRfcDataFail.
        getRfcResponseData(requestUrl, paramMapJson, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 字典表回调函数
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent or extras leaves every field unchanged.
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // Country changed: region and city are reset because they belong to the previous
                // country.
                if (requestCode == 0) { // 选择国籍
                    Nationality.setTag(extras.get("code").toString());
                    Nationality.setText(extras.get("name").toString());
                    // In the domestic layout the country also decides which city view is live.
                    // "CN" uses the domestic region/city block; any other code uses the foreign
                    // city field.
                    if (SanyCrmApplication.isInternal()) {
                        String str = extras.get("code").toString();
                        if ("CN".equals(str)) {
                            City = (TextView) findViewById(R.id.City);
                            isInternal3.setVisibility(View.GONE);
                            isInternal2.setVisibility(View.VISIBLE);
                        } else {
                            City = (TextView) findViewById(R.id.ForeignCity);
                            isInternal2.setVisibility(View.GONE);
                            isInternal3.setVisibility(View.VISIBLE);
                        }
                    }
                    Region.setTag("");
                    Region.setText("");
                    // Runs after the City swap, so it clears the city view that is now shown.
                    City.setText("");
                } else if (requestCode == 1) { // 选择地区
                    // A new region invalidates any city chosen under the old one.
                    Region.setTag(extras.get("code").toString());
                    Region.setText(extras.get("name").toString());
                    City.setText("");
                } else if (requestCode == 2) { // 城市
                    // Only the city name is kept; City carries no code tag, and its text is what
                    // gets submitted.
                    City.setText(extras.get("name").toString());
                } else if (requestCode == 3) { // 语言
                    Langu.setTag(extras.get("code").toString());
                    Langu.setText(extras.get("name").toString());
                } else if (requestCode == 4) { // 性别
                    ((TextView) findViewById(R.id.Sex)).setTag(extras.get("code")
                            .toString());
                    ((TextView) findViewById(R.id.Sex)).setText(extras.get("name")
                            .toString());
                } else if (requestCode == 5) { // 性别
                    ((TextView) findViewById(R.id.Sexzh)).setTag(extras.get("code")
                            .toString());
                    ((TextView) findViewById(R.id.Sexzh)).setText(extras.get("name")
                            .toString());
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the back button has this listener. Its first touch event finishes the screen, and
        // returning false lets the view handle the event normally.
        switch (v.getId()) {
            case R.id.backBtn: // 返回
                finish();
                break;

            default:
                break;
        }

        return false;
    }

    @Override
    public void activityFinish() {
        // Screen-close callback of the wait/prompt interface: it closes this screen.
        finish();
    }

    class QueryThread implements Runnable {
        @Override
        public void run() {
            try {
                // Runs on the worker thread started in onCreate. The draft row is read and, if
                // missing, created before the UI is updated.
                DBManager dbManager = new DBManager(context);
                // 查询客户基本信息
                cacheMap = dbManager.queryCustomerInfo("customer_create_personal");
                // First open: the draft starts with default nationality "CN" and language "ZH".
                // The row is inserted so later saves can update it.
                if (cacheMap == null) {
                    cacheMap = new HashMap<String, Object>();
                    cacheMap.put("Nationality", getString(R.string.default_country));
                    cacheMap.put("Nationality_tag", "CN");
                    cacheMap.put("Langu", getString(R.string.default_langu));
                    cacheMap.put("Langu_tag", "ZH");
                    dbManager.insertCustomerInfo(cacheMap, "customer_create_personal");
                }

                dbManager.closeDB();
                // Hands control to the UI thread. With isCommit false, updateResultsInUi runs its
                // restore branch.
                mHandler.post(mUpdateResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class CommitThread implements Runnable {
        @Override
        public void run() {
            // Fallback submit through NetResponseUtils.saveCrmData. It carries the same fields as
            // submitDataForNewInterface, under camel-case names such as "NameLast", "Langu_input"
            // and "Type_input".
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("User", SanyCrmApplication.getInstance().getCurrentUserId());
            param.put("FlagF", SanyCrmApplication.getInstance().getVersionType());
            param.put("Langu", SanyCrmApplication.getInstance().getLanguageType());
            if (SanyCrmApplication.isInternal()) {
                // Source is sent as a dictionary key found from the selected text, as in the JSON
                // route.
                Map sourMap = (Map) Source.getSelectedItem();
                String sour = "";
                if (sourMap != null) {
                    sour = CommonUtils.To_String(sourMap.get("strDtext"));
                }
                param.put("NameLast", CommonUtils.To_String(Name.getText()));
                param.put("Mobilenum", CommonUtils.To_String(Mobilenum.getText()));
                param.put("Source",
                        CommonUtils.getDropKey(sour, sourceList));
                param.put("Nationality",
                        CommonUtils.To_String(Nationality.getTag()));
                param.put("Region",
                        CommonUtils.To_String(Region.getTag()));
                param.put("City",
                        CommonUtils.To_String(City.getText()));
                param.put("Personalid", CommonUtils.To_String(Personalid.getText()));
                param.put("Birthpl", CommonUtils.To_String(Birthpl.getText()));
                // Same date handling as the JSON route: "yyyy-mm-dd" text, month reduced by one,
                // and the Calendar object stored directly.
                String time = CommonUtils.To_String(Birthdate.getText());
                if (time.trim().length() > 0) {
                    String timestr[] = time.split("-");
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Integer.parseInt(timestr[0]), Integer.parseInt(timestr[1]) - 1,
                            Integer.parseInt(timestr[2]));
                    param.put("Birthdate",
                            calendar);
                }
                param.put("Langu_input",
                        CommonUtils.To_String(Langu.getTag()));
                param.put("Response", "");
                param.put("Status", _001);
                param.put("Type_input", "1");
                //主营产品代表
                Map map = (Map) MajorBusbc.getSelectedItem();
                if (map != null) {
                    param.put("ZzmajorBusd",
                            CommonUtils.getDropKey(CommonUtils.To_String(map.get("strDtext")), majorbcList));
                } else {
                    param.put("ZzmajorBusd", "");
                }
                //客户类型
                Map map1 = (Map) Accounttypezh.getSelectedItem();
                if (map1 != null) {
                    param.put("Accounttype",
                            CommonUtils.To_String(map1.get("strDomva")));
                } else {
                    param.put("Accounttype", "");
                }
                //公司类型
                Map map2 = (Map) MajorBus.getSelectedItem();
                if (map2 != null) {
                    param.put("MajorBus",
                            CommonUtils.getDropKey(CommonUtils.To_String(map2.get("strDtext")), majorList));
                } else {
                    param.put("MajorBus", "");
                }
                //用户状态
                Map map3 = (Map) Stagementzh.getSelectedItem();
                if (map3 != null) {
                    param.put("Stagement",
                            CommonUtils.To_String(map3.get("strDomva")));
                    param.put("Stagementt",
                            CommonUtils.To_String(map3.get("strDtext")));
                }
                //性别
                param.put("Sex",
                        CommonUtils.To_String(Sexzh.getTag()));
                param.put("Address", CommonUtils.To_String(address.getText()));

                //客户级别
                Map map4 = (Map) khjzsx.getSelectedItem();
                if (map4 != null) {
                    param.put("ZzcompAtt",
                            CommonUtils.To_String(map4.get("strDtext")));
                }
                //经营状况
                Map map5 = (Map) jyzk.getSelectedItem();
                if (map5 != null) {
                    param.put("Zzbusstate",
                            CommonUtils.To_String(map5.get("strDtext")));
                }
                //婚姻状况
                Map map6 = (Map) hyzk.getSelectedItem();
                if (map6 != null) {
                    param.put("Marriage",
                            CommonUtils.To_String(map6.get("strDtext")));
                }

                param.put("Zzminzu", CommonUtils.To_String(mingzu.getText()));
                param.put("Zzreligious", CommonUtils.To_String(zjxy.getText()));
            } else {
                // International fields mirror the JSON route, including the ZD_ACCO_CATE key under
                // "ZzaccoCate" and the creator id.
                Map conType = (Map) Stagement.getSelectedItem();
                if (conType != null) {
                    param.put("Stagement",
                            CommonUtils.To_String(conType.get("strDomva")));
                    param.put("Stagementt",
                            CommonUtils.To_String(conType.get("strDtext")));
                }

                param.put("NameFirst", CommonUtils.To_String(Name.getText()));
                param.put("NameLast", CommonUtils.To_String(NameLast.getText()));

                param.put("Mobilenum", CommonUtils.To_String(Mobilenum.getText()));

                param.put("Nationality",
                        CommonUtils.To_String(Nationality.getTag()));
                param.put("Langu_input", CommonUtils.To_String(Langu.getTag()));

                param.put("SmtpAddr", CommonUtils.To_String(SmtpAddr.getText()));
                param.put("Sex", CommonUtils.To_String(Sex.getTag()));

                Map salesareatype = (Map) Salesarea.getSelectedItem();
                if (salesareatype != null) {
                    param.put("Salesarea",
                            CommonUtils.To_String(salesareatype.get("strDomva")));
                } else {
                    param.put("Salesarea", "");
                }
                Map divisiontype = (Map) Division.getSelectedItem();
                if (divisiontype != null) {
                    param.put("Division",
                            CommonUtils.To_String(divisiontype.get("strDomva")));
                } else {
                    param.put("Division", "");
                }
                Map Accounttypetype = (Map) Accounttype.getSelectedItem();
                if (Accounttypetype != null) {
                    param.put("ZzaccoCate",
                            CommonUtils.To_String(Accounttypetype.get("strDomva")));
                } else {
                    param.put("ZzaccoCate", "");
                }
                Map MajorBustype = (Map) MajorBus.getSelectedItem();
                if (MajorBustype != null) {
                    param.put("MajorBus",
                            CommonUtils.getDropKey(CommonUtils.To_String(MajorBustype.get("strDtext")), majorList));
                } else {
                    param.put("MajorBus", "");
                }
                param.put("Agent", CommonUtils.To_String(Agent.getText()));
                param.put("Response", "");
                param.put("Status", _001);
                param.put("Type_input", "1");
                param.put("Createby", SanyCrmApplication.getInstance().getCurrentUserId());
            }

            LogTool.d("AccountIndividualCreateEntitySet===" + param.toString());

            // saveCrmData fills tableNames with the reply fields read below and returns an error
            // code, where 0 means a reply was received.
            Map<String, Object> tableNames = new HashMap<String, Object>();
            int errorCode = NetResponseUtils.saveCrmData(context,
                    "AccountIndividualCreateEntitySet",
                    "ZGW_MOB_SANY_CRM_SRV.AccountIndividualCreateEntity",
                    param, tableNames);

            // Stored so updateResultsInUi can show the code when EvSubrc is null.
            submiterrorcode = errorCode;
            if (errorCode == 0) { // 数据保存后的返回

                // Each output is copied only if present, so a missing key keeps whatever value the
                // field held before.
                if (tableNames.containsKey("EvSubrc")) {
                    EvSubrc = CommonUtils.To_String(tableNames.get("EvSubrc"));
                }

                if (tableNames.containsKey("Message")) {
                    Message = CommonUtils.To_String(tableNames.get("Message"));
                }

                if (tableNames.containsKey("EvBpnumber")) {
                    BpNumber = CommonUtils.To_String(tableNames.get("EvBpnumber"));
                }

                toastMessage = "";
                // On this route success is the string "0", while the JSON route sees "0.0".
                if ("0".equals(EvSubrc)) {
                    // 保存成功
                    toastMessage = getString(R.string.kehuchuangjianchenggong) + "\n" +
                            getString(R.string.kehudaima) + ":" + BpNumber;

                    // 更新数据库数据
                    DBManager dbManager = new DBManager(context);
                    // After a successful create the in-memory draft and the stored row are both
                    // discarded, so the next visit starts from QueryThread's defaults.
                    cacheMap = new HashMap<String, Object>();
                    dbManager.deleteCustomerInfo("customer_create_personal");
                    dbManager.closeDB();

                } else {
                    // 保存失败
                    toastMessage = getString(R.string.kehuchuangjianshibai) + "\n" + Message;
                }
            } else {
                // Both error cases null EvSubrc and set the same failure text; only the log line
                // differs. updateResultsInUi then shows the error-code toast.
                if (4 == errorCode) {
                    LogTool.e("get data fail ");
                    EvSubrc = null;
                    toastMessage = getString(R.string.kehuchuangjianshibai);
                } else {
                    LogTool.e("userName or password is error! ");
                    EvSubrc = null;
                    toastMessage = getString(R.string.kehuchuangjianshibai);
                }
            }

            // Set before the post so the UI-thread handler runs the result branch.
            isCommit = true;
            mHandler.post(mUpdateResults);
        }
    }


    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void authenticationGetSucess() {

        // Re-runs the JSON submit. index is not reset here, so login-page retries keep counting
        // across these resubmits.
        WaitTool.showDialog(context, null, this);
        submitDataForNewInterface();
    }

    @Override
    public void getRfcDataSucess(int caseFlag) {
        // RfcResponse holds the raw reply body. When it is null nothing is parsed and no result is
        // shown.
        threadflag1 = caseFlag;
        if (RfcResponse == null) {
            return;
        }
        // 遇到数据返回为登录页面的情况
        if (RfcResponse.contains(getString(R.string.dengluyemian))) {
            index++;
            // 保证请求的次数最多为三次
            if (index > 3) {
                WaitTool.showDialog(context, null, this);
                new Thread(new CommitThread()).start();
            } else {
                getTicketTocken(false);
            }
            return;
        }
        // EV_SUBRC is read with String.valueOf, so a numeric zero parsed as a Double comes out as
        // "0.0", which is the form tested below.
        Map<String, Object> result = CommonUtils.json2Map(RfcResponse);
        if (result.containsKey("EV_SUBRC")) {
            EvSubrc = String.valueOf(result.get("EV_SUBRC"));
        }
        if (result.containsKey("ES_RETURN")) {
            // ES_RETURN is expected to be a nested map with a MESSAGE entry; its text becomes the
            // failure detail.
            Map<String, Object> esReturn = (Map<String, Object>) result.get("ES_RETURN");
            Message = esReturn.get("MESSAGE").toString();
        }
        if (result.containsKey("EV_BPNUMBER")) {
            BpNumber = CommonUtils.To_String(result.get("EV_BPNUMBER"));
        }
        toastMessage = "";
        if ("0.0".equals(EvSubrc)) {
            // 保存成功
            EvSubrc = "0";
            toastMessage = getString(R.string.kehuchuangjianchenggong) + "\n" +
                    getString(R.string.kehudaima) + ":" + BpNumber;
            // 更新数据库数据
            DBManager dbManager = new DBManager(context);
            // A successful create clears the draft in memory and in the local table, as
            // CommitThread does.
            cacheMap = new HashMap<String, Object>();
            dbManager.deleteCustomerInfo("customer_create_personal");
            dbManager.closeDB();
        } else {
            // 保存失败
            toastMessage = getString(R.string.kehuchuangjianshibai) + "\n" + Message;
        }
        WaitTool.dismissDialog();
        // The wait dialog is dismissed first, then the result branch of updateResultsInUi runs
        // through the handler.
        isCommit = true;
        mHandler.post(mUpdateResults);
    }

    @Override
    public void getRfcDataFail(int caseFlag) {
        // When the JSON request fails, the same data is submitted through CommitThread.
        threadflag1 = caseFlag;
        WaitTool.showDialog(context, null, this);
        new Thread(new CommitThread()).start();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // Only the domestic status spinner registers this listener; the id check guards
            // against any other sender.
            if (adapterView.getId() == Stagementzh.getId()) {
                Map<String, String> selupro = (Map<String, String>) Stagementzh
                        .getSelectedItem();
                if (selupro != null) {
                    // Status key "001" clears the five required-field stars (sex, birth date,
                    // birthplace, customer type, ID); any other key shows "*" on each.
                    if (selupro.get("strDomva").equals("001")) {
                        ((TextView) findViewById(R.id.sexstar)).setText("");
                        ((TextView) findViewById(R.id.zhenkebixu)).setText("");
                        ((TextView) findViewById(R.id.Birthplstar)).setText("");
                        ((TextView) findViewById(R.id.Accounttypezhstar)).setText("");
                        ((TextView) findViewById(R.id.IDStar)).setText("");
                    } else {
                        ((TextView) findViewById(R.id.sexstar)).setText("*");
                        ((TextView) findViewById(R.id.zhenkebixu)).setText("*");
                        ((TextView) findViewById(R.id.Birthplstar)).setText("*");
                        ((TextView) findViewById(R.id.Accounttypezhstar)).setText("*");
                        ((TextView) findViewById(R.id.IDStar)).setText("*");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
