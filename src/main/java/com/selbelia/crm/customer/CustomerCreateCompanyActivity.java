/*
 * Runs a form for creating a company customer, whose fields and dropdowns depend on isInternal().
 * onCreate binds the form and starts QueryThread, which loads a saved draft from DBManager under
 * CUSTOMER_CREATE_COMPANY (or seeds one with default country and language) and posts
 * mUpdateResults so updateResultsInUi fills the form from cacheMap. Save copies the fields back
 * into cacheMap and the database. Submit validates the form, then CommitThread sends a parameter
 * map through NetResponseUtils.saveCrmData, stores the outcome in shared fields, sets isCommit and
 * posts again so updateResultsInUi shows the result. ArrayDictActivity pickers return country,
 * province, city and language through onActivityResult, keyed by request codes 0 to 3.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerCreateCompanyActivity extends BastActivity implements View.OnClickListener,View.OnTouchListener,IWaitParent{
    
    /**
     * Status code sent with every submit; in internal mode it is also sent as the Stagement value,
     * because the Stagement spinner is not bound there.
     */
    private static final String _001="001";
    /**
     * Key for a dropdown code in spinner row maps; the Source rows built in initView hold only
     * DATA_DESC, so their code is recovered with getDropKey.
     */
    private static final String DATA_KEY = "strDomva";
    /**
     * Key for a dropdown's display text in spinner row maps; SimpleAdapter shows this entry in
     * android.R.id.text1.
     */
    private static final String DATA_DESC = "strDtext";
    
    /**
     * Set to this in onCreate; the worker threads use it for database and network calls.
     */
    private Context context;
    
    /**
     * Name1, Mobilenum and Langu are bound in both modes; Langu's tag holds the language code and
     * its text holds the name.
     */
    private EditText Name1;
    private EditText Mobilenum;
    private TextView Langu;
    /**
     * Bound only when isInternal() is true (like Orgid, Busnesspermit, Taxnumber, Corprepres,
     * MajorBus, Accounttypezh, Source and Taxpermit); it stays null in the other mode.
     */
    private Spinner MajorBusbc;
    /**
     * Bound only when isInternal() is false, like Salesarea, Division, Address, Accounttype,
     * Agent, SmtpAddr and City_internation.
     */
    private Spinner Stagement;
    private Spinner Salesarea;
    /**
     * In internal mode this is re-pointed between R.id.City and R.id.City_internation whenever the
     * country is or is not CN, so reads and writes go to whichever city input is visible.
     */
    private TextView City;
    private EditText City_internation;
    private Spinner Division;
    private EditText Address;
    private Spinner Taxpermit;
    private EditText Orgid;
    private EditText Busnesspermit;
    private EditText Taxnumber;
    private EditText Corprepres;
    private Spinner Source;
    
    private Spinner Accounttypezh;
    private Spinner MajorBus;
    private Spinner Accounttype;
    private EditText Agent;
    
    /**
     * Nationality and Region keep the selected code in their tag and the display name in their
     * text.
     */
    private TextView Nationality;
    private TextView Region;
    private Button tjButton;
    private EditText SmtpAddr;
    
    /**
     * Section layouts whose visibility initView sets by mode; isInternal2 (region/city for CN) and
     * isForeign (free-text city) are switched again when the country changes.
     */
    private LinearLayout isInternal;
    private LinearLayout isInternal2;
    private LinearLayout isInternation1;
    private LinearLayout isForeign;
    
    /**
     * Draft store keyed by field names. QueryThread assigns it, Save writes into it,
     * updateResultsInUi reads it, and a successful submit replaces it with an empty map. Save
     * depends on QueryThread having assigned it.
     */
    private Map<String, Object> cacheMap;
    /**
     * Result code from the last submit; "0" means created, null means the request itself failed.
     */
    private String EvSubrc;
    /**
     * Customer number returned by a successful submit and shown in toastMessage.
     */
    private String BpNumber;
    private String Message;//return message 
    
    /**
     * Chooses the branch of updateResultsInUi: CommitThread sets it true before posting, and the
     * result branch resets it to false, so the QueryThread post fills the form instead.
     */
    private boolean isCommit = false;               //Is commit?
    /**
     * Return value of saveCrmData; 0 is success, and 4 gets a toast without the code.
     */
    private int submiterrorcode;                    //Submit data error code
    /**
     * Text for the PromptDialog, built in CommitThread from either the customer number or the
     * returned Message.
     */
    private String toastMessage="";
    
    private List<DropData> majorList;
    private List<DropData> majorbcList;
    private List<DropData> accTypezhList;
    private List<DropData> stagementList;
    private List<DropData> salesareaList;
    private List<DropData> accTypeList;
    private List<DropData> sourceList;
    private List<Map<String, Object>> taxList;
    private List<DropData> divisionList;
    /**
     * Key for this form's draft in DBManager; changing it leaves drafts saved under the old key
     * unread.
     */
    private static final String CUSTOMER_CREATE_COMPANY = "customer_create_compant";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_customer_create_company);
        
        // The back button finishes the activity from onTouch, not onClick.
        TextView clickArea = (TextView) findViewById(R.id.backBtn);
        clickArea.setOnTouchListener(this);
        TextView titleContent = (TextView)findViewById(R.id.titleContent);
        titleContent.setText(getString(R.string.chuangjianqiyekehu));
        // Both setup steps must run before QueryThread posts, because updateResultsInUi reads the
        // views and lists they bind (sourceList and taxList come from initView).
        initControl();
        initView();
        // The wait dialog stays up while QueryThread reads the draft; this is passed as the
        // IWaitParent.
        WaitTool.showDialog(context,null,this);
        // The draft is read off the main thread; QueryThread posts mUpdateResults when done.
        Thread thread = new Thread(new QueryThread());
        thread.start();
    }
    
    /**
     * Binds only the current mode's inputs and loads each dropdown list by passing a class name
     * (for example ZD_MAJOR_BUS) to CommonUtils.getDataBaseData. The internal lists, plus the
     * external Salesarea and Division lists, then go through the two-argument overload (with "" or
     * R.string.wu); Stagement and Accounttype skip it.
     */
    private void initControl() {
        
        Name1=(EditText) findViewById(R.id.Name1);
        Mobilenum=(EditText) findViewById(R.id.Mobilenum);
        Langu=(TextView) findViewById(R.id.Langu);
        
        if (SanyCrmApplication.isInternal()) {
            Orgid=(EditText) findViewById(R.id.Orgid);
            Busnesspermit=(EditText) findViewById(R.id.Busnesspermit);
            Taxnumber=(EditText) findViewById(R.id.Taxnumber);
            Corprepres=(EditText) findViewById(R.id.Corprepres);           
            MajorBus=(Spinner) findViewById(R.id.MajorBus); 
            MajorBusbc=(Spinner) findViewById(R.id.MajorBusbc); 
                               
            majorbcList=CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_MAJOR_BUSD");
            
            majorbcList=CommonUtils.getDataBaseData(majorbcList, "");
            
            Accounttypezh=(Spinner) findViewById(R.id.Accounttypezh);
            
            accTypezhList=CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_ACCOUNTTYPE");
            
            accTypezhList=CommonUtils.getDataBaseData(accTypezhList, "");
            
            majorList=CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_MAJOR_BUS");
            
            majorList=CommonUtils.getDataBaseData(majorList, "");
            
        } else {
            String selectValues=getString(R.string.wu);
            City_internation=(EditText) findViewById(R.id.City_internation);
            Stagement=(Spinner) findViewById(R.id.Stagement);
            stagementList=CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_STAGEMENT");
            Salesarea=(Spinner) findViewById(R.id.Salesarea);
            salesareaList=CommonUtils.getDataBaseData(context, "strClass", "=", "YREGION");
            salesareaList=CommonUtils.getDataBaseData(salesareaList, selectValues);
            
            Division=(Spinner) findViewById(R.id.Division);
            divisionList=CommonUtils.getDataBaseData(context, "strClass", "=", "ZZDIVISION");
            divisionList=CommonUtils.getDataBaseData(divisionList, selectValues);           
            
            Address=(EditText) findViewById(R.id.Address);
            Accounttype=(Spinner) findViewById(R.id.Accounttype);           
            // This ZD_ACCOUNTTYPE list is replaced in updateResultsInUi by a ZD_ACCO_CATE list
            // before the Accounttype spinner is bound, so the submitted ZzaccoCate is looked up in
            // the replacement.
            accTypeList=CommonUtils.getDataBaseData(context, "strClass", "=","ZD_ACCOUNTTYPE");
            
            Agent=(EditText) findViewById(R.id.Agent);
            SmtpAddr=(EditText) findViewById(R.id.SmtpAddr);
            
        }
    }

    /**
     * Sets section visibility for the mode, builds the Source and Taxpermit adapters in internal
     * mode, and wires the picker rows and both buttons to onClick.
     */
    private void initView() {
        
        // baseinfo_include and detail_include both contain a child with id isInternal; each lookup
        // below is scoped to its parent, so isInternal and the local isInternation are different
        // views.
        LinearLayout baseLayout = (LinearLayout) this.findViewById(R.id.baseinfo_include);
        LinearLayout avgLayout = (LinearLayout) this.findViewById(R.id.detail_include);
        
        isInternal = (LinearLayout) baseLayout.findViewById(
                R.id.isInternal);   
        
        isInternal2 = (LinearLayout) baseLayout.findViewById(
                R.id.isInternal2);  
        
        isInternation1 = (LinearLayout) baseLayout.findViewById(
                R.id.isInternation1);  
        
        isForeign = (LinearLayout) baseLayout.findViewById(
                R.id.isForeign);
        
        LinearLayout isInternation = (LinearLayout) avgLayout.findViewById(
                R.id.isInternal);

        LinearLayout isInternational = (LinearLayout) avgLayout.findViewById(
                R.id.isInternation);
        
        if (SanyCrmApplication.isInternal()) {
            
            LinearLayout khjdLinearLayout = (LinearLayout) findViewById(R.id.khjdLinearLayout);
            khjdLinearLayout.setVisibility(View.GONE);

            View item_customer_type_zh_layout = this.findViewById(R.id.item_customer_type_layout);
            item_customer_type_zh_layout.setVisibility(View.GONE);
            
            isInternal.setVisibility(View.VISIBLE);
            isInternal2.setVisibility(View.VISIBLE);
            isForeign.setVisibility(View.GONE);
            isInternation1.setVisibility(View.GONE);
            isInternation.setVisibility(View.VISIBLE);
            isInternational.setVisibility(View.GONE);
           
            // The Source rows carry only the description. Save and submit convert the selected
            // text back to a code with getDropKey over sourceList.
            Source=(Spinner) findViewById(R.id.Source);
            sourceList=CommonUtils.getDataBaseData(context, "strClass", "=","ZD_SOURCE");
            List<Map<String, String>> sourceBeanList = new ArrayList<Map<String, String>>();
            for (int i=0;i<sourceList.size();i++) {
                Map<String, String> sourceItem = new HashMap<String,String>();
                sourceItem.put(DATA_DESC,sourceList.get(i).getStrDtext());
                sourceBeanList.add(sourceItem);
            }
            SimpleAdapter sourceSim_Adapter = new SimpleAdapter(context, sourceBeanList,
                    R.layout.spinner_type, new String[] { DATA_DESC },
                    new int[] {  android.R.id.text1});
            Source.setAdapter(sourceSim_Adapter);
            Source.setSelection(0);
            
            Taxpermit=(Spinner) findViewById(R.id.Taxpermit);
                // Each R.array.decide entry is split on commas into a code (part 0) and a name
                // (part 1); "A,B" gives code "A" and name "B". An entry without a comma fails at
                // params[1], and parts after the second are dropped.
                taxList = new ArrayList<Map<String, Object>>();
                String[] decide = getResources().getStringArray(R.array.decide);
                for (int i = 0; i < decide.length; i++) {
                    String str = decide[i];
                    String[] params = str.split(",");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("code", params[0]);// id
                    map.put("name", params[1]);
                    taxList.add(map);
                }
                SimpleAdapter sim_Adapter = new SimpleAdapter(context, taxList,
                        R.layout.spinner_type, new String[] { "name" },
                        new int[] {  android.R.id.text1});
                // The spinner shows "name". Save caches the name and updateResultsInUi matches on
                // it, while submit sends "code".
                Taxpermit.setAdapter(sim_Adapter);
                Taxpermit.setSelection(0);
             
                LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.isInternal1);
                linearLayout.setVisibility(View.VISIBLE);
                LinearLayout linearLayout1 = (LinearLayout) this.findViewById(R.id.isInternal6);
                linearLayout1.setVisibility(View.VISIBLE);
                View v = this.findViewById(R.id.item_customer_type_zh_layout);
                v.setVisibility(View.VISIBLE);
                
        } else {
            isInternation1.setVisibility(View.VISIBLE);
            isInternal.setVisibility(View.GONE);
            isInternal2.setVisibility(View.GONE);
            isForeign.setVisibility(View.GONE);
            isInternation.setVisibility(View.GONE);
            isInternational.setVisibility(View.VISIBLE);
            LinearLayout Agent_LinearLayout=(LinearLayout) this.findViewById(R.id.Agent_LinearLayout);
            Agent_LinearLayout.setVisibility(View.GONE);
            
            // External mode reuses the customer-type row for a different label; the internal
            // branch hides item_customer_type_layout and shows item_customer_type_zh_layout.
            TextView titleContent = (TextView)findViewById(R.id.item_customer_type);
            titleContent.setText(R.string.kehufenlei);
        }
        
        LinearLayout nationalLayout = (LinearLayout) this.findViewById(R.id.Nationality_layout);
        LinearLayout regionLayout = (LinearLayout) this.findViewById(R.id.Region_layout);
        LinearLayout cityLayout = (LinearLayout) this.findViewById(R.id.City_layout);
        LinearLayout langLayout = (LinearLayout) this.findViewById(R.id.Langu_layout);
        
        // Each of these rows opens an ArrayDictActivity picker in onClick.
        nationalLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        langLayout.setOnClickListener(this);
        
        Nationality = (TextView) this.findViewById(R.id.Nationality);  
        Region = (TextView) this.findViewById(R.id.Region);      
        City = (TextView) this.findViewById(R.id.City);
        // Tags start as "" so the country and region checks see a string before any pick replaces
        // it with a code.
        Nationality.setTag("");
        Region.setTag(""); 
        
        tjButton = (Button) this.findViewById(R.id.btnSubmit);
        tjButton.setOnClickListener(this);
        Button bcButton = (Button) this.findViewById(R.id.btnSave);
        bcButton.setOnClickListener(this);
    }
    
    /**
     * Runs on the UI thread when a worker posts mUpdateResults. After a submit (isCommit) it
     * reports the result; otherwise it copies cacheMap into the form for the current mode.
     */
    @Override
    public void updateResultsInUi() {
        
        super.updateResultsInUi();
        if (isCommit) {
            try {
                // A null EvSubrc means saveCrmData returned non-zero; for example a code of 3
                // appends "3" to the error toast, while 4 shows the message alone.
                if (EvSubrc == null) {
                    if (4 == submiterrorcode) {
                        ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                    } else {
                        ToastTool.showShortBigToast(context,getString(R.string.jiekouqingqiucuowu)+ getString(R.string.cuowodaima) + submiterrorcode);
                    }
                }else if("0".equals(EvSubrc)){
                    // The last PromptDialog argument is true only when EvSubrc is "0", which is
                    // the case where CommitThread deleted the draft.
                    new PromptDialog(context, getString(R.string.tishi), toastMessage, this,true).
                    show();
                }else{
                    new PromptDialog(context, getString(R.string.tishi), toastMessage, this,false).
                    show();
                }
                isCommit = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            
            // Form-fill branch: the four common fields come from cacheMap, which QueryThread seeds
            // with a default country, CN, a default language and ZH when there is no draft.
            Name1.setText(CommonUtils.To_String(cacheMap.get("Name1")));
            Mobilenum.setText(CommonUtils.To_String(cacheMap.get("Mobilenum")));
            Nationality.setText(CommonUtils.To_String(cacheMap.get("Nationality")));            
            
            Nationality.setTag(CommonUtils.To_String(cacheMap.get("Nationality_tag")));
            
            Langu.setTag(CommonUtils.To_String(cacheMap.get("Langu_tag")));
            Langu.setText(CommonUtils.To_String(cacheMap.get("Langu")));            
            if (SanyCrmApplication.isInternal()) {
               
                int item = 0;
                // If the cached Source matches no entry's key, the first entry (index 0) stays
                // selected. The tax permit loop below does the same.
                for (int i = 0; i < sourceList.size(); i++) {
                    // Save caches the Source code, not the text, so each entry's description is
                    // mapped to its code with getDropKey before comparing.
                    if (CommonUtils.To_String(cacheMap.get("Source")).equals(CommonUtils.To_String(
                            CommonUtils.getDropKey(sourceList.get(i).getStrDtext(), sourceList)))) {
                        item = i;
                        break;
                    }
                }
                Source.setSelection(item);
                String country=CommonUtils.To_String(Nationality.getText());
                   
                // The country code is derived from the displayed name through R.array.country, not
                // from Nationality_tag, and it decides which city input is shown.
                String countrycode=CommonUtils.getKeyFromValue(context,R.array.country,country);
                
                // With no country, both the CN region/city section and the foreign city section
                // stay hidden.
                if(CommonUtils.isEmpty(country)){
                    
                    isForeign.setVisibility(View.GONE);
                    isInternal2.setVisibility(View.GONE);
                    
                }else if("CN".equals(countrycode)){
                
                    Region.setTag(CommonUtils.To_String(cacheMap.get("Region_tag")));
                    Region.setText(CommonUtils.To_String(cacheMap.get("Region")));
                    
                    isInternal2.setVisibility(View.VISIBLE);
                    isForeign.setVisibility(View.GONE);
                }else{
                
                    Region.setTag("");
                    Region.setText("");
                    // For a non-CN country, City is re-pointed to the free-text input, so the
                    // cached city lands there and later Save and Submit read it.
                    City = (TextView) findViewById(R.id.City_internation);
                    isForeign.setVisibility(View.VISIBLE);
                    isInternal2.setVisibility(View.GONE);
                }
                City.setText(CommonUtils.To_String(cacheMap.get("City")));
                      
                Orgid.setText(CommonUtils.To_String(cacheMap.get("Orgid")));
                Busnesspermit.setText(CommonUtils.To_String(cacheMap.get("Busnesspermit")));
                Taxnumber.setText(CommonUtils.To_String(cacheMap.get("Taxnumber")));
                Corprepres.setText(CommonUtils.To_String(cacheMap.get("Corprepres")));
                // Matched on the name, because Save caches the Taxpermit name; with no match the
                // first entry is selected.
                int itemTaxnumber = 0;
                for (int i = 0; i < taxList.size(); i++) {
                    if (CommonUtils.To_String(cacheMap.get("Taxpermit")).equals(
                            CommonUtils.To_String(taxList.get(i).get("name")))) {
                        itemTaxnumber = i;
                        break;
                    }
                }
                Taxpermit.setSelection(itemTaxnumber);
                Orgid.setText(CommonUtils.To_String(cacheMap.get("Orgid")));
                // Save caches these three internal values as descriptions, so the
                // description-based initSpinnerControl is used. The external branch stores codes
                // and uses initSpinnerKeyControl. Both modes share the Accounttype cache key.
                initSpinnerControl(context, MajorBus,majorList, CommonUtils.To_String(cacheMap.get("MajorBus")));                
                initSpinnerControl(context, Accounttypezh,accTypezhList,CommonUtils.To_String(cacheMap.get("Accounttype")));
                initSpinnerControl(context, MajorBusbc,majorbcList, CommonUtils.To_String(cacheMap.get("ZzmajorBusd")));
               

            }else{
                
                initSpinnerKeyControl(context, Stagement,stagementList, CommonUtils.To_String(cacheMap.get("Stagement")));
                initSpinnerKeyControl(context, Salesarea,salesareaList, CommonUtils.To_String(cacheMap.get("Salesarea")));
                initSpinnerKeyControl(context, Division,divisionList, CommonUtils.To_String(cacheMap.get("Division")));
                Address.setText(CommonUtils.To_String(cacheMap.get("Address")));
                City_internation.setText(CommonUtils.To_String(cacheMap.get("City")));

                // Reloads the account list with a different class before binding, so the spinner
                // and the ZzaccoCate lookup in CommitThread both use this list.
                accTypeList = CommonUtils.getDataBaseData(context, "strClass", "=","ZD_ACCO_CATE");
                initSpinnerKeyControl(context, Accounttype, accTypeList,CommonUtils.To_String(cacheMap.get("Accounttype")));
                
                Agent.setText(CommonUtils.To_String(cacheMap.get("Agent")));
                SmtpAddr.setText(CommonUtils.To_String(cacheMap.get("SmtpAddr")));
            }
        }
    }
     
    /**
     * Dispatches row and button clicks. Picker request codes are 0 country, 1 province, 2 city and
     * 3 language, and onActivityResult matches them.
     */
    @Override
    public void onClick(View v) {
        
        Intent intent = new Intent();
        
        switch(v.getId()) {
        
            case R.id.Langu_layout: 
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type","language");
                intent.putExtra("title", R.string.xuanzeyuyan);
                startActivityForResult(intent, 3);
                break;
            
           case R.id.Nationality_layout: 
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type","country");
                intent.putExtra("title", R.string.xuanzeguojia);
                startActivityForResult(intent, 0);
                break;
               
            case R.id.Region_layout: 
                
                // The province picker opens only if the country code in the tag exactly equals an
                // entry of R.array.country_province; otherwise a toast is shown instead.
                String CountryRegion= CommonUtils.To_String(Nationality.getTag());
                String[] values = getResources().getStringArray(R.array.country_province);
                boolean cantSelectFlag=true;
                for (int i = 0; i < values.length; i++) {
                    if(CountryRegion.equals(values[i])){
                        //can select省份
                        intent.setClass(context, ArrayDictActivity.class);
                        intent.putExtra("type","province");
                        intent.putExtra("title", R.string.xuanzeshengfen);
                        startActivityForResult(intent, 1);
                        
                        cantSelectFlag=false;
                    }
                }
                if(cantSelectFlag){
                    //可以显示没有省份信息
                    ToastTool.showLongBigToast(context, getString(R.string.wushengfenxinxi));
                }
                break;
                
            case R.id.City_layout: 
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("type","city");
                intent.putExtra("title", R.string.xuanzechengshi);
                // The city picker gets the province code from the Region tag as parentCode, and it
                // is blocked while no region name is shown.
                intent.putExtra("parentCode", CommonUtils.To_String(Region.getTag()));
                if(CommonUtils.To_String(Region.getText()).length() == 0){
                    ToastTool.showLongBigToast(context, getString(R.string.qingxianxuanzeshengfen));
                }else{
                    startActivityForResult(intent, 2);                   
                }
                break; 
            // Copies the visible form into cacheMap and writes it with updateCustomerInfo. Common
            // fields are stored first, then the current mode's fields.
            case R.id.btnSave:
                
                cacheMap.put("Name1", CommonUtils.To_String(Name1.getText()));
                cacheMap.put("Mobilenum", CommonUtils.To_String(Mobilenum.getText()));
                cacheMap.put("Nationality_tag", CommonUtils.To_String(Nationality.getTag()));
                cacheMap.put("Nationality", CommonUtils.To_String(Nationality.getText()));
                
                cacheMap.put("Langu_tag", CommonUtils.To_String(Langu.getTag()));
                cacheMap.put("Langu", CommonUtils.To_String(Langu.getText()));
                
                if (SanyCrmApplication.isInternal()) {
                    
                    // Source is stored as its code via getDropKey; with no selection it is stored
                    // as "".
                    Map<String, String> sourceItem = 
                            (Map<String, String>) Source.getSelectedItem();
                    if(sourceItem != null) {
                        
                        String sourceTmp = CommonUtils.To_String(sourceItem.get(DATA_DESC));                        
                        cacheMap.put("Source", CommonUtils.getDropKey(sourceTmp,sourceList));
                        
                    } else {
                        cacheMap.put("Source", "");
                    }
                    cacheMap.put("Region_tag", CommonUtils.To_String(Region.getTag()));
                    cacheMap.put("Region", CommonUtils.To_String(Region.getText()));
                    
                    // Reads whichever city view City currently points to, which for non-CN
                    // countries is City_internation.
                    cacheMap.put("City", CommonUtils.To_String(City.getText()));
                    
                    cacheMap.put("Orgid", CommonUtils.To_String(Orgid.getText()));
                    cacheMap.put("Busnesspermit", CommonUtils.To_String(Busnesspermit.getText()));
                    cacheMap.put("Taxnumber", CommonUtils.To_String(Taxnumber.getText()));
                    
                    Map<String, Object> taxItem =(Map<String, Object>) Taxpermit.getSelectedItem();
                    cacheMap.put("Taxpermit", CommonUtils.To_String(taxItem.get("name")));
                    cacheMap.put("Corprepres", CommonUtils.To_String(Corprepres.getText()));
                      
                    Map<String, String> majorbcItem = 
                            (Map<String, String>) MajorBusbc.getSelectedItem();
                    // These three store the selected row's description; with no selection the key
                    // is not written, so an earlier cached value stays.
                    if(majorbcItem != null) {
                        cacheMap.put("ZzmajorBusd", CommonUtils.To_String(majorbcItem.get(DATA_DESC)));
                    }                    
                    
                    Map<String, String> accTypezhItem = 
                            (Map<String, String>) Accounttypezh.getSelectedItem();
                    if(accTypezhItem != null) {
                        cacheMap.put("Accounttype", CommonUtils.To_String(accTypezhItem.get(DATA_DESC)));
                    }

                    Map<String, String> mageBSItem = 
                            (Map<String, String>) MajorBus.getSelectedItem();
                    if(mageBSItem != null) {
                        cacheMap.put("MajorBus", CommonUtils.To_String(mageBSItem.get(DATA_DESC)));
                    }
                } else {
                    
                    Map<String, String> StagementItem = 
                            (Map<String, String>) Stagement.getSelectedItem();
                    if(StagementItem != null) {
                        // External dropdowns store the row code (DATA_KEY), which
                        // initSpinnerKeyControl later matches.
                        cacheMap.put("Stagement", CommonUtils.To_String(StagementItem.get(DATA_KEY)));
                    }
                    
                    Map<String, String> SalesareaItem = 
                            (Map<String, String>) Salesarea.getSelectedItem();
                    if(SalesareaItem != null) {
                        cacheMap.put("Salesarea", CommonUtils.To_String(SalesareaItem.get(DATA_KEY)));
                    }
                    
                    Map<String, String> DivisionItem = 
                            (Map<String, String>) Division.getSelectedItem();
                    if(DivisionItem != null) {
                        cacheMap.put("Division", CommonUtils.To_String(DivisionItem.get(DATA_KEY)));
                    }
                    cacheMap.put("Address", CommonUtils.To_String(Address.getText()));
                    
                    Map<String, String> AccountTypeItem = 
                            (Map<String, String>) Accounttype.getSelectedItem();
                    if(AccountTypeItem != null) {
                        cacheMap.put("Accounttype", CommonUtils.To_String(AccountTypeItem.get(DATA_KEY)));
                    }
                    
                    cacheMap.put("Agent", CommonUtils.To_String(Agent.getText()));
                    
                    // Looks up the same City_internation view that the field already holds.
                    EditText mCity=(EditText) findViewById(R.id.City_internation); 
                    cacheMap.put("City", CommonUtils.To_String(mCity.getText()));
                    
                    cacheMap.put("SmtpAddr", CommonUtils.To_String(SmtpAddr.getText()));
                }       
                // A database failure is logged and shown as a toast; cacheMap keeps the new values
                // in memory.
                try {
                    DBManager db = new DBManager(context);
                    db.updateCustomerInfo(cacheMap,CUSTOMER_CREATE_COMPANY);
                    db.closeDB();
                     ToastTool.showLongBigToast(context,getString(R.string.pgjs_bccg));
                    } catch (Exception e) {
                        LogTool.e(e.getMessage());
                        ToastTool.showLongBigToast(context, getString(R.string.hint_save_fail));
                    }
                break;  
            
            // Checks run in order and stop at the first empty field with a single toast. Internal
            // mode checks name, phone, language and country, then region and city only when the
            // country tag is CN. External mode checks name, phone, country and language.
            case R.id.btnSubmit:
                
                if (SanyCrmApplication.isInternal()) {
                    //1、客户姓名check
                    if (CommonUtils.isEmpty(Name1.getText())) {
                        ToastTool.showLongBigToast(context,
                                getString(R.string.hint_customer_name_null));
                        return;
                    } else if (CommonUtils.isEmpty(Mobilenum.getText())) {
                        ToastTool.showLongBigToast(context, getString(R.string.hint_phone_null));
                        return;
                    } else if (CommonUtils.isEmpty(Langu.getText())) {
                        ToastTool.showLongBigToast(context, R.string.hint_customer_lang_null);
                        return;
                    } else if (CommonUtils.isEmpty(Nationality.getTag())) {
                        ToastTool.showLongBigToast(context, getString(R.string.hint_country_null));
                        return;
                    } else if ("CN".equals(CommonUtils.To_String(Nationality.getTag()))) {
                        if (CommonUtils.isEmpty(Region.getText())) {
                            ToastTool.showLongBigToast(context, getString(R.string.hint_region_null));
                            return;
                        } else if (CommonUtils.isEmpty(City.getText())) {
                            ToastTool.showLongBigToast(context, getString(R.string.hint_city_null));
                            return;
                        }
                    }else if (CommonUtils.isEmpty(Langu.getText())) {
                        ToastTool.showLongBigToast(context, R.string.hint_customer_lang_null);
                        return;
                    }
                    
                } else {
                    //1、客户姓名check                  
                    if (CommonUtils.isEmpty(Name1.getText())) {
                        ToastTool.showLongBigToast(context,
                                getString(R.string.hint_customer_name_null));
                        return;
                    } else if (CommonUtils.isEmpty(Mobilenum.getText())) {
                        ToastTool.showLongBigToast(context, getString(R.string.hint_phone_null));
                        return;
                    } else if (CommonUtils.isEmpty(Nationality.getTag())) {
                        ToastTool.showLongBigToast(context, getString(R.string.hint_country_null));
                        return;
                    } else if (CommonUtils.isEmpty(Langu.getText())) {
                        ToastTool.showLongBigToast(context, R.string.hint_customer_lang_null);
                        return;
                    }
                    
                }
                // The submit runs on a worker thread behind the wait dialog; CommitThread posts
                // back when it finishes.
                WaitTool.showDialog(context,null, this);
                Thread thread = new Thread(new CommitThread());
                thread.start();
            break;
        }
    }
 
    /**
     * Builds the request from the widgets on a worker thread, calls saveCrmData synchronously,
     * stores EvSubrc, Message, BpNumber, submiterrorcode and toastMessage, then sets isCommit and
     * posts mUpdateResults.
     */
    class CommitThread implements Runnable {

        @Override
        public void run() {            
            
            Map<String, Object> params = new HashMap<String, Object>();  

            // User, FlagF and Langu come from the application instance; the customer's own
            // language code is sent separately as Langu_input.
            params.put("User", SanyCrmApplication.getInstance().getCurrentUserId());
            params.put("FlagF", SanyCrmApplication.getInstance().getVersionType());
            params.put("Langu", SanyCrmApplication.getInstance().getLanguageType());         
            
            params.put("Name1", CommonUtils.To_String(Name1.getText()));
            params.put("Mobilenum", CommonUtils.To_String(Mobilenum.getText()));
            params.put("Langu_input",CommonUtils.To_String(Langu.getTag()));
            
            params.put("Nationality", CommonUtils.To_String(Nationality.getTag()));
            // Fixed values sent with every company create request.
            params.put("BpType", "2");
            params.put("Response", "");
            params.put("Status", _001);

            if (SanyCrmApplication.isInternal()) {
                params.put("Region", CommonUtils.To_String(Region.getTag()));
                
                params.put("City", CommonUtils.To_String(City.getText()));
                
                // These locals shadow the fields with the same ids, so they read the same views.
                EditText Orgid=(EditText) findViewById(R.id.Orgid);  
                params.put("Orgid", CommonUtils.To_String(Orgid.getText()));
                
                EditText Busnesspermit=(EditText) findViewById(R.id.Busnesspermit);  
                params.put("Busnesspermit", 
                        CommonUtils.To_String(Busnesspermit.getText()));
                
                EditText Taxnumber=(EditText) findViewById(R.id.Taxnumber);  
                params.put("Taxnumber", CommonUtils.To_String(Taxnumber.getText()));
                // The code part of the R.array.decide entry is sent, not the name shown.
                Map<String, Object> taxpermitItem =(Map<String, Object>) Taxpermit.getSelectedItem();
                if(taxpermitItem != null) {
                    params.put("Taxpermit", CommonUtils.To_String(taxpermitItem.get("code")));
                }else{
                    params.put("Taxpermit", "");
                }
                
                EditText Corprepres=(EditText) findViewById(R.id.Corprepres);  
                params.put("Corprepres", CommonUtils.To_String(Corprepres.getText()));
                
                params.put("Stagement", _001);                
                Map<String, String> sourcetemp=(Map<String, String>) Source.getSelectedItem();
                // The Source text is mapped back to its code through sourceList.
                String sourceElementId = CommonUtils.To_String(sourcetemp.get(DATA_DESC));
                params.put("Source", CommonUtils.getDropKey(sourceElementId,sourceList));
                
                Map<String, String> ZzmajorBusItem =(Map<String, String>) 
                        MajorBusbc.getSelectedItem();
                if(ZzmajorBusItem != null) {
                    String ZzmajorBusItemTmp=CommonUtils.To_String(ZzmajorBusItem.get
                            (DATA_DESC));
                    params.put("ZzmajorBusd", CommonUtils.getDropKey(ZzmajorBusItemTmp,majorbcList));
                }else{
                    params.put("ZzmajorBusd", "");
                }
                
                Map<String, String> accountTypeItem = 
                        (Map<String, String>) Accounttypezh.getSelectedItem();
                if(accountTypeItem != null) {
                    // Accounttype is taken directly from the row's DATA_KEY, while MajorBus and
                    // ZzmajorBusd map the description to a code with getDropKey.
                    params.put("Accounttype", CommonUtils.To_String(accountTypeItem.get(DATA_KEY)));
                }else{
                    params.put("Accounttype", "");
                }

                
                Map<String, String> MajorBusItem = 
                        (Map<String, String>) MajorBus.getSelectedItem();
                if(MajorBusItem != null) {
                    String ZzmajorBusItemTmp=CommonUtils.To_String(MajorBusItem.get
                            (DATA_DESC));
                    params.put("MajorBus", CommonUtils.getDropKey(ZzmajorBusItemTmp,majorList));
                }else{
                    params.put("MajorBus", "");
                }

            } else {
                Map<String, String> stagementItem = 
                        (Map<String, String>) Stagement.getSelectedItem();
                // Both code and text are sent, under Stagement and Stagementt; with no selection
                // neither key is set.
                if(stagementItem != null) {
                    params.put("Stagement", CommonUtils.To_String(stagementItem.get(DATA_KEY)));
                    params.put("Stagementt", CommonUtils.To_String(stagementItem.get(DATA_DESC)));
                }
                
                // The external layout always reads the free-text city input.
                EditText City=(EditText) findViewById(R.id.City_internation);  
                params.put("City", CommonUtils.To_String(City.getText()));
                
                Map<String, String> salesareaItem = 
                        (Map<String, String>) Salesarea.getSelectedItem();
                if(salesareaItem != null) {
                    String salesareaTmp=CommonUtils.To_String(salesareaItem.get
                            (DATA_DESC));
                    params.put("Salesarea", CommonUtils.getDropKey(salesareaTmp,salesareaList));
                }else{
                    params.put("Salesarea", "");
                }
                
                
                Map<String, String> divisionItem = 
                        (Map<String, String>) Division.getSelectedItem();
                if(divisionItem != null) {
                    String divisionTmp=CommonUtils.To_String(divisionItem.get
                            (DATA_DESC));
                    params.put("Division", CommonUtils.getDropKey(divisionTmp,divisionList));
                }else{
                    params.put("Division", "");
                }
                
                params.put("Address", CommonUtils.To_String(Address.getText()));
                
                Map<String, String> AccountTypeItem = 
                        (Map<String, String>) Accounttype.getSelectedItem();
                if(AccountTypeItem != null) {
                    String AccountTypeTmp=CommonUtils.To_String(AccountTypeItem.get
                            (DATA_DESC));
                    // The account category is sent under ZzaccoCate, looked up in the ZD_ACCO_CATE
                    // list loaded in updateResultsInUi.
                    params.put("ZzaccoCate", CommonUtils.getDropKey(AccountTypeTmp,accTypeList));
                }else{
                    params.put("ZzaccoCate", "");
                }
                
                params.put("Agent", CommonUtils.To_String(Agent.getText()));                
                params.put("SmtpAddr", CommonUtils.To_String(SmtpAddr.getText()));
            }
            
            LogTool.d("AccountCorporateCreateElementSet==="+CommonUtils.To_String(params));
       
            Map<String, Object> results = new HashMap<String, Object>(); 
            // saveCrmData fills results and returns a code: 0 for a completed call; 4 and other
            // values take the failure branches below.
            int flag = NetResponseUtils.saveCrmData(context, "AccountCorporateCreateElementSet", 
                    "ZGW_MOB_SANY_CRM_SRV.AccountCorporateCreateElement", params, results);
                    
            submiterrorcode = flag;
            if (flag == 0) {
                // Only keys present in results overwrite the fields; a missing key keeps the value
                // from an earlier submit.
                if (results.containsKey("EvSubrc")) {
                    EvSubrc = CommonUtils.To_String(results.get("EvSubrc"));
                }
                if (results.containsKey("Message")) {
                    Message = CommonUtils.To_String(results.get("Message"));
                }
                if (results.containsKey("EvBpnumber")) {
                    BpNumber = CommonUtils.To_String(results.get("EvBpnumber"));
                }
                // On success the message includes the returned customer number, the stored draft
                // is deleted, and cacheMap becomes an empty map, so a later Save starts a new
                // draft.
                if("0".equals(EvSubrc)){                    
                    toastMessage=getString(R.string.kehuchuangjianchenggong)+"\n"
                        +getString(R.string.kehudaima)+":"+BpNumber;
                    //清除本地数据库缓存
                    DBManager db = new DBManager(context);
                    cacheMap=new HashMap<String, Object>();
                    db.deleteCustomerInfo(CUSTOMER_CREATE_COMPANY);
                    
                    db.closeDB();
                }else{              
                    toastMessage=getString(R.string.kehuchuangjianshibai)+"\n"+Message;
                }
            } else if(4 == flag) {
                LogTool.e("get data fail ");
                // Setting EvSubrc to null sends updateResultsInUi to the error toast, which uses
                // submiterrorcode.
                EvSubrc = null;
                Message=getString(R.string.jiekouqingqiucuowu);
            } else {
                LogTool.e("userName or password is error! ");
                EvSubrc = null;
                Message=getString(R.string.jiekouqingqiucuowu);
            }
            // Must be set before the post so updateResultsInUi takes the result branch, not the
            // form-fill branch.
            isCommit = true;            
            mHandler.post(mUpdateResults);
        }
        
    }
    
    /**
     * Loads the draft on a worker thread. With no stored draft it creates one with the default
     * country (tag CN) and language (tag ZH) and inserts it, then posts mUpdateResults. On an
     * exception the trace is printed and nothing is posted.
     */
    class QueryThread implements Runnable{
        @Override
        public void run() {
            try {
                //获取数据库数据
                DBManager db = new DBManager(context);
                cacheMap = db.queryCustomerInfo(CUSTOMER_CREATE_COMPANY);
                if (cacheMap == null) {
                    cacheMap = new HashMap<String, Object>();
                    cacheMap.put("Nationality", getString(R.string.default_country));
                    cacheMap.put("Nationality_tag", "CN");
                    cacheMap.put("Langu", getString(R.string.default_langu));
                    cacheMap.put("Langu_tag", "ZH");
                    // insert into db
                    db.insertCustomerInfo(cacheMap, CUSTOMER_CREATE_COMPANY);
                }
                db.closeDB();                
                // Posted after closeDB, so the form is filled only once cacheMap is assigned.
                mHandler.post(mUpdateResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }
       
    /**
     * Handles picker results by request code; a null Intent or missing extras is ignored, and
     * resultCode is not checked. Each picker returns "code" and "name" extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        
        super.onActivityResult(requestCode, resultCode, data);      
        if (null != data) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {                
                if (requestCode == 0) {
                    Nationality.setTag(CommonUtils.To_String(bundle.get("code")));
                    Nationality.setText(CommonUtils.To_String(bundle.get("name")));
                    // In internal mode a country change swaps the city input: CN uses the
                    // picker-driven City view inside isInternal2, and others use the free-text
                    // input inside isForeign.
                    if (SanyCrmApplication.isInternal()) {
                            if("CN".equals(CommonUtils.To_String(bundle.get("code")))){
                                City = (TextView) findViewById(R.id.City);
                                isForeign.setVisibility(View.GONE);
                                isInternal2.setVisibility(View.VISIBLE);
                            }else{
                                City = (TextView) findViewById(R.id.City_internation);
                                isInternal2.setVisibility(View.GONE);
                                isForeign.setVisibility(View.VISIBLE);
                            }                    
                    }
                    
                    // Region and city depend on the country, so they are cleared after every
                    // country pick.
                    Region.setTag("");
                    Region.setText("");  
                    City.setText("");
                    
                } else if (requestCode == 1) {  
                    
                    Region.setTag(CommonUtils.To_String(bundle.get("code")));
                    Region.setText(CommonUtils.To_String(bundle.get("name")));
                    
                    // A new province clears the city, which was chosen under the previous
                    // province.
                    City.setText("");
                    
                }else if (requestCode == 2) {  
                    
                    // Only the city name is kept; submit sends City's text.
                    City.setText(CommonUtils.To_String(bundle.get("name")));
                    
                }else if (requestCode == 3) {
                    Langu.setTag(CommonUtils.To_String(bundle.get("code")));
                    Langu.setText(CommonUtils.To_String(bundle.get("name")));
                }
            }
        }
    }
    
    /**
     * Finishes the activity on the first touch event the back button delivers, whatever its
     * action; returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        
        int id = arg0.getId();
        switch (id) {
            case R.id.backBtn:
                finish();
                break;
            default:
                break;

        }
        return false;
    }

    /**
     * Cancelling the wait dialog does nothing; a running worker thread still posts its result.
     */
    @Override
    public void waitDialogCanced() {
    }

    /**
     * Finishes the activity when called through the IWaitParent passed as this to
     * WaitTool.showDialog and PromptDialog.
     */
    @Override
    public void activityFinish() {
        finish();
    }
   
}
