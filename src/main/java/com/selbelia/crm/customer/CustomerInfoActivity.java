/*
 * Shows one customer's record. The business-partner type and number come from the launching
 * intent. The account detail remote function is then called with the current user, version flag,
 * language and that number, and the reply is flattened into a map of renamed keys. A successful
 * account reply triggers a second call to the same function, whose ET_CONTACT rows become the
 * contact list. Every path ends by posting mUpdateResults to mHandler. When updateResultsInUi
 * runs, it builds the base-info and contacts fragments from the shared map and dataList fields, or
 * shows a no-record toast while map is still null.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.fragment.CustomerBaseInfoFragment;
import com.selbelia.crm.customer.fragment.CustomerContactsFragment;
import com.selbelia.crm.customer.fragment.CustomerFragment;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own back-button touch listener and as the IWaitParent of the wait dialog shown while
 * loading.
 */
public class CustomerInfoActivity extends BastActivity implements View.OnTouchListener,
        IWaitParent {

    private Context context;
    /**
     * Picks the reply shape in getData: "1" reads the individual account block, and any other
     * value, null included, reads the corporate block. It is also passed unchanged to both
     * fragments.
     */
    private String bpType;
    private String bpNumber;

    private Fragment baseInfo;
    private Fragment contacts;
    /**
     * Contact rows for the contacts fragment. It stays null unless the contact call succeeds with
     * an ET_CONTACT entry, and it is an empty list when that entry holds no rows.
     */
    private List<Map<String, Object>> dataList;
    /**
     * Reassigned by each add method, so it only refers to the most recent transaction.
     */
    public FragmentTransaction fragmentTransaction;
    public FragmentManager fragmentManager;
    /**
     * Flattened account record. It stays null until an account reply is parsed, and that null is
     * what makes updateResultsInUi show the no-record toast instead of fragments.
     */
    private Map<String, Object> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored: the customer is loaded again and its fragments are added anew.
        super.onCreate(null);
        setContentView(R.layout.activity_customer_info);
        bpType = getIntent().getStringExtra("bpType");
        bpNumber = getIntent().getStringExtra("bpNumber");

        context = this;
        TextView headTitle = (TextView) findViewById(R.id.titleContent);
        headTitle.setText(R.string.kehudangan);
        findViewById(R.id.backBtn).setOnTouchListener(this);
        // The dialog is dismissed in the first response callback; the follow-up contact request
        // does not show it again.
        WaitTool.showDialog(context, null, this);
        getData();
    }

    private void getData() {
        if ("1".equals(bpType)) {
            // Request body is {"IS_INPUT": {USERNAME, FLAG_F, LANGU, BP_NUMBER}}, serialized with
            // Gson; the corporate branch and getContanctList build the same body.
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> map1 = new HashMap<>();
            map1.put("USERNAME", SanyCrmApplication.getInstance().getCurrentUserId());
            map1.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
            map1.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
            map1.put("BP_NUMBER", bpNumber);
            map.put("IS_INPUT", map1);
            String json = new Gson().toJson(map);
            SanyService sany = new SanyService();
            sany.getRfcData(context, "ZFM_R_MOB_ACCOUNT_DETAIL", json, 0, 0, new RfcDataListener() {
                @Override
                public void onSuccess(String result) {
                    WaitTool.dismissDialog();
                    Map<String, Object> map = new HashMap<>();
                    // Individual replies are parsed with getMap, which here must yield the
                    // ES_INDIVIDACC block as a JSONObject, since it is cast to one and then turned
                    // into a map again before renaming.
                    map = CommonUtils.getMap(result);
                    if (map.containsKey("ES_INDIVIDACC") && map.get("ES_INDIVIDACC") != null) {
                        JSONObject object = (JSONObject) map.get("ES_INDIVIDACC");
                        Map<String, Object> map1 = new HashMap<>();
                        Map<String, Object> accountMap = CommonUtils.getMap(object);
                        // EsBpType is seeded first, and getNewMap writes the renamed account
                        // fields into this same map, so the result carries the reply's type plus
                        // the renamed fields.
                        map1.put("EsBpType", map.get("ES_BP_TYPE"));
                        Map<String, Object> map2 = getNewMap(map1, accountMap);
                        CustomerInfoActivity.this.map = map2;
                        // Contacts are only requested once an account was found; the UI step is
                        // then posted from the contact callback instead of here.
                        getContanctList();
                    } else {
                        // No account block: map is left unset, so the UI step shows the no-record
                        // toast.
                        mHandler.post(mUpdateResults);
                    }
                }

                @Override
                public void onFail(String result) {
                    WaitTool.dismissDialog();
                    mHandler.post(mUpdateResults);
                }
            });
        } else {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> map1 = new HashMap<>();
            map1.put("USERNAME", SanyCrmApplication.getInstance().getCurrentUserId());
            map1.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
            map1.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
            map1.put("BP_NUMBER", bpNumber);
            map.put("IS_INPUT", map1);
            String json = new Gson().toJson(map);
            SanyService sany = new SanyService();
            sany.getRfcData(context, "ZFM_R_MOB_ACCOUNT_DETAIL", json, 0, 0, new RfcDataListener() {
                @Override
                public void onSuccess(String result) {
                    WaitTool.dismissDialog();
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Corporate replies go through json2Map, which here must yield ES_CORPORATEACC
                    // as a Map, since it is cast directly and extended in place.
                    map = CommonUtils.json2Map(result);
                    if (map.containsKey("ES_CORPORATEACC") && map.get("ES_CORPORATEACC") != null) {
                        Map<String, Object> map1 = (Map<String, Object>) map.get("ES_CORPORATEACC");
                        map1.put("EsBpType", map.get("ES_BP_TYPE"));
                        // The input number and the _acc copies of mobile and name are added before
                        // RfcDataUtil.getNewMap; getNewMap in this class sets the same keys for
                        // individual accounts.
                        map1.put("BpNumber_input", bpNumber);
                        map1.put("MobNumber_acc", map1.get("MOB_NUMBER"));
                        map1.put("PartnerName_acc", map1.get("PARTNER_NAME"));
                        Map<String, Object> newMap = RfcDataUtil.getNewMap(map1);
                        CustomerInfoActivity.this.map = newMap;
                        getContanctList();
                    } else {
                        mHandler.post(mUpdateResults);
                    }
                }

                @Override
                public void onFail(String result) {
                    WaitTool.dismissDialog();
                    mHandler.post(mUpdateResults);
                }
            });
        }
    }

    /**
     * Repeats the account detail request and reads only ES_BP_TYPE and the ET_CONTACT rows from
     * the reply, storing the rows in dataList.
     */
    private void getContanctList() {
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("USERNAME", SanyCrmApplication.getInstance().getCurrentUserId());
        map1.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        map1.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        map1.put("BP_NUMBER", bpNumber);
        map.put("IS_INPUT", map1);
        String json = new Gson().toJson(map);
        SanyService sany = new SanyService();
        sany.getRfcData(context, "ZFM_R_MOB_ACCOUNT_DETAIL", json, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String result) {
                WaitTool.dismissDialog();
                Map<String, Object> map = new HashMap<String, Object>();
                map = CommonUtils.json2Map(result);
                // This local bpType shadows the field: it tags each contact with the reply's type,
                // while the fragments still receive the intent's value. A missing type becomes an
                // empty string.
                String bpType = "";
                if (map.get("ES_BP_TYPE") == null) {
                    bpType = "";
                } else {
                    bpType = (String) map.get("ES_BP_TYPE");
                }
                if (map.containsKey("ET_CONTACT") && map.get("ET_CONTACT") != null) {
                    List<Map<String, Object>> resultDataList = (List<Map<String, Object>>) map.get("ET_CONTACT");
                    if (resultDataList != null && resultDataList.size() > 0) {
                        for (Map<String, Object> map1 : resultDataList) {
                            map1.put("EsBpType", bpType);
                            // SEX and NATIONALITY codes are looked up in the gender and country
                            // string arrays. The results go under new keys, leaving the raw codes
                            // in place.
                            map1.put("Sex", CommonUtils.getStringFromKey(context, R.array.gender, CommonUtils.To_String(map1.get("SEX"))));
                            map1.put("Nationality", CommonUtils.getStringFromKey(context, R.array.country, CommonUtils.To_String(map1.get("NATIONALITY"))));
                            Map<String,Object> newMap= RfcDataUtil.getNewMap(map1) ;
                            datas.add(newMap);
                        }
                    }
                    // Assigned even when the rows list is empty, so the contacts fragment gets an
                    // empty list rather than null in that case.
                    dataList=datas;
                    mHandler.post(mUpdateResults);
                } else {
                    // Without ET_CONTACT, dataList stays null but map is already set, so both
                    // fragments are still built.
                    mHandler.post(mUpdateResults);
                }
            }

            @Override
            public void onFail(String result) {
                WaitTool.dismissDialog();
                mHandler.post(mUpdateResults);
            }
        });
    }

    /**
     * Must run after baseInfo and contacts exist, since they are handed to the CustomerFragment.
     * commitAllowingStateLoss lets the commit go through even if the activity state was saved
     * while the asynchronous request was in flight, where commit would throw.
     */
    private void addTopFragmentList() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        CustomerFragment customerFragment = new CustomerFragment(context, "search", baseInfo, contacts);
        fragmentTransaction.add(R.id.customer_fragment, customerFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void addContentFragmentList() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Both fragments share one container and are switched by hide and show rather than
        // replace, so each keeps its view; base info is the one visible first.
        fragmentTransaction.add(R.id.fragment_nav_content,baseInfo)
        .add(R.id.fragment_nav_content,contacts);
        fragmentTransaction.hide(contacts).show(baseInfo);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // onTouch fires for every motion event, so the back button finishes on the initial press
        // rather than on release. Returning false leaves the event to the view's own handling.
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
     * IWaitParent hook that closes the screen.
     */
    @Override
    public void activityFinish() {
        finish();
    }

    /**
     * Copies fields from the account map (map1) into map under renamed keys. For example,
     * ACC_NOVAL becomes AccNoval and ATTRIBUTE1 becomes Attribute1_acc, and BP_NUMBER is written
     * to both BpNumber_acc and BpNumber_input. It mutates and returns the first argument rather
     * than a copy. Keys absent from the account map are stored as null values, and a null account
     * map returns the first map untouched.
     */
    private Map<String, Object> getNewMap(Map<String, Object> map, Map<String, Object> map1) {
        Map<String, Object> newmap = map;
        if (map1 != null) {
            newmap.put("AccNoval", map1.get("ACC_NOVAL"));
            newmap.put("Accountgrade", map1.get("ACCOUNTGRADE"));
            newmap.put("Accountgrade1", map1.get("ACCOUNTGRADE1"));
            newmap.put("Accountgrade2", map1.get("ACCOUNTGRADE2"));
            newmap.put("Accountgradet", map1.get("ACCOUNTGRADET"));
            newmap.put("Accountgradet1", map1.get("ACCOUNTGRADET1"));
            newmap.put("Accountgradet2", map1.get("ACCOUNTGRADET2"));
            newmap.put("Accounttype", map1.get("ACCOUNTTYPE"));
            newmap.put("Accounttypet", map1.get("ACCOUNTTYPET"));
            newmap.put("Address", map1.get("ADDRESS"));
            newmap.put("Agent", map1.get("AGENT"));
            newmap.put("Birthdate", map1.get("BIRTHDATE"));
            newmap.put("Birthpl", map1.get("BIRTHPL"));
            newmap.put("Busstate", map1.get("BUSSTATE"));
            newmap.put("Busstatet", map1.get("BUSSTATET"));
            newmap.put("City", map1.get("CITY"));
            newmap.put("CompAtt", map1.get("COMP_ATT"));
            newmap.put("CompAttt", map1.get("COMP_ATTT"));
            newmap.put("Country", map1.get("COUNTRY"));
            newmap.put("Createby", map1.get("CREATEBY"));
            newmap.put("Creditrate", map1.get("CREDITRATE"));
            newmap.put("Creditratet", map1.get("CREDITRATET"));
            newmap.put("CummuType", map1.get("CUMMU_TYPE"));
            newmap.put("CummuTypet", map1.get("CUMMU_TYPET"));
            newmap.put("Division", map1.get("DIVISION"));
            newmap.put("Education", map1.get("EDUCATION"));
            newmap.put("EvSubrc", map1.get("EV_SUBRC"));
            newmap.put("Facebookid", map1.get("FACEBOOKID"));
            newmap.put("Focuspoint", map1.get("FOCUSPOINT"));
            newmap.put("Importantdate", map1.get("IMPORTANTDATE"));
            newmap.put("InnerAcc", map1.get("INNER_ACC"));
            newmap.put("Langu", map1.get("LANGU"));
            newmap.put("MajorBus", map1.get("MAJOR_BUS"));
            newmap.put("MajorBusd", map1.get("MAJOR_BUSD"));
            newmap.put("MajorBust", map1.get("MAJOR_BUST"));
            newmap.put("Marriage", map1.get("MARRIAGE"));
            newmap.put("NameFirst", map1.get("NAME_FIRST"));
            newmap.put("OfficeAddr", map1.get("OFFICE_ADDR"));
            newmap.put("Personalid", map1.get("PERSONALID"));
            newmap.put("Postcode", map1.get("POSTCODE"));
            newmap.put("Region", map1.get("REGION"));
            newmap.put("Religious", map1.get("RELIGIOUS"));
            newmap.put("Response", map1.get("RESPONSE"));
            newmap.put("Servicerate", map1.get("SERVICERATE"));
            newmap.put("Serviceratet", map1.get("SERVICERATET"));
            newmap.put("Sex", map1.get("SEX"));
            newmap.put("Source", map1.get("SOURCE"));
            newmap.put("Sourcet", map1.get("SOURCET"));
            newmap.put("Stagement", map1.get("STAGEMENT"));
            newmap.put("Stagementt", map1.get("STAGEMENTT"));
            newmap.put("Status", map1.get("STATUS"));
            newmap.put("Statust", map1.get("STATUST"));
            newmap.put("Twitterid", map1.get("TWITTERID"));
            newmap.put("Wechatid", map1.get("WECHATID"));
            newmap.put("ZzaccoCate", map1.get("ZZACCO_CATE"));
            newmap.put("ZzaccoCatet", map1.get("ZZACCO_CATET"));
            newmap.put("Zzminzu", map1.get("ZZMINZU"));
            newmap.put("Zzregion", map1.get("ZZREGION"));
            newmap.put("Attribute1_acc", map1.get("ATTRIBUTE1"));
            newmap.put("Attribute2_acc", map1.get("ATTRIBUTE2"));
            newmap.put("Attribute3_acc", map1.get("ATTRIBUTE3"));
            newmap.put("Attribute4_acc", map1.get("ATTRIBUTE4"));
            newmap.put("BpNumber_acc", map1.get("BP_NUMBER"));
            newmap.put("Nationality_acc", map1.get("NATIONALITY"));
            newmap.put("PartnerName_acc", map1.get("PARTNER_NAME"));
            newmap.put("MobNumber_acc", map1.get("MOB_NUMBER"));
            newmap.put("TelNumber_acc", map1.get("TEL_NUMBER"));
            newmap.put("Children", map1.get("CHILDREN"));
            newmap.put("SmtpAddr_acc", map1.get("SMTP_ADDR"));
            newmap.put("BpNumber_input", map1.get("BP_NUMBER"));
        }
        return newmap;
    }

    /**
     * Cancelling the wait dialog takes no action here.
     */
    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void updateResultsInUi() {
        try {
            // A non-null map means an account was found; dataList may still be null if the contact
            // call failed or had no ET_CONTACT.
            if (map != null) {
                baseInfo = new CustomerBaseInfoFragment(context, bpType, map);
                contacts = new CustomerContactsFragment(context, bpType, dataList);
                addTopFragmentList();
                addContentFragmentList();
            } else {
                ToastTool.showLongBigToast(context, R.string.hint_not_record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called on every path, after either the fragments or the toast.
        super.updateResultsInUi();
    }
}
