/*
 * Shows a list of sales representatives fetched from a remote function and hands the one the user
 * picks back to the calling activity. onCreate wires the back label, the list and the submit
 * button, shows a wait dialog and calls searchData1. The listener in searchData1 fills listItem
 * and sets returnFlag, then posts mUpdateResults on mHandler. updateResultsInUi either binds
 * listItem to the list or calls a CommonUtils failure handler chosen by returnFlag. A tapped row
 * or the submit button puts strings into the launching intent and finishes with
 * RESULT_CODE_VISIT_AGENT.
 */
package com.selbelia.crm.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

public class VisitAgentActivity extends BastActivity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener, IWaitParent {
    /**
     * Rows for the list; searchData1 appends to it and the SimpleAdapter reads it, so each row
     * must carry the PartnerName and MobNumber keys the adapter binds.
     */
    private List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
    private ListView listView;
    private SimpleAdapter adapter;
    /**
     * Outcome code read by updateResultsInUi: 0 means rows are ready, 4 comes from a parse
     * exception or onFail, and -1 and -2 select their own handlers there.
     */
    private int returnFlag;
    private Button btnSubmit;
    /**
     * Holds the text passed to onFail; updateResultsInUi does not read it.
     */
    private String ErrorMessage = "";
    private SanyService service;
    private Context mContext;
    /**
     * Values sent back by the submit button; nothing in this class assigns them after these
     * initial values.
     */
    String name = "";
    String mobileNum = "";
    String code = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_agent);
        mContext = VisitAgentActivity.this;
        TextView backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setOnTouchListener(this);
        TextView titleName = (TextView) findViewById(R.id.titleContent);
        titleName.setText(R.string.yingxiaodaibiao);
        listView = (ListView) this.findViewById(R.id.visit_agent_listview);
        listView.setOnItemClickListener(this);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        service = new SanyService();
        // The dialog is shown before the request starts, with this activity as its IWaitParent.
        WaitTool.showDialog(VisitAgentActivity.this, null, this);
        searchData1();
    }

    private void searchData1() {

        // Request header nested under IS_BASE, so Gson produces
        // {"IS_BASE":{"USER":…,"FLAG_F":…,"LANGU":…}}.
        Map<String, Object> IS_BASE = new HashMap<String, Object>();
        IS_BASE.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        IS_BASE.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        IS_BASE.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());

        Map<String, Object> mp = new HashMap<String, Object>();
        mp.put("IS_BASE", IS_BASE);

        String json = new Gson().toJson(mp);
        service.getRfcData(mContext, "ZFM_R_MOB_GET_SALE_REPRESENT", json, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String json) {
                // A null reply posts nothing, so no UI update follows from this callback.
                if (json != null) {
                    try {
                        Map<String, Object> jsonMap = CommonUtils.json2Map(json);
                        // A missing ET_PARTNER_INFO_LIST yields null and the loop throws; the
                        // catch turns that, or a wrong value type, into returnFlag 4.
                        List<Map<String, Object>> listdata = (List<Map<String, Object>>) jsonMap.get("ET_PARTNER_INFO_LIST");
                        for (Map<String, Object> data : listdata) {
                            // Each row keeps its upper-case keys and gains string copies under the
                            // keys used by the adapter and onItemClick, e.g. PARTNER_NAME "X" is
                            // also stored as PartnerName "X".
                            data.put("Partner", CommonUtils.To_String(data.get("PARTNER")));
                            data.put("PartnerName", CommonUtils.To_String(data.get("PARTNER_NAME")));
                            data.put("MobNumber", CommonUtils.To_String(data.get("MOB_NUMBER")));
                            data.put("SaleUser", CommonUtils.To_String(data.get("SALE_USER")));
                            listItem.add(data);
                        }
                        returnFlag = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        returnFlag = 4;
                    }
                    // Posted after both success and a caught exception, so updateResultsInUi sees
                    // 0 or 4 here.
                    mHandler.post(mUpdateResults);

                }
            }

            @Override
            public void onFail(String error) {
                ErrorMessage = error;
                returnFlag = 4;
                mHandler.post(mUpdateResults);
            }
        });

    }

    @Override
    public void updateResultsInUi() {
        switch (returnFlag) {
            case 0:
                // An empty result only adds a toast; the adapter is still built and set.
                if (listItem.isEmpty()) {
                    ToastTool.showShortBigToast(mContext, R.string.hint_not_record);
                }
                // Maps PartnerName to the name view and MobNumber to the phone view of each
                // visit_agent_list row.
                adapter = new SimpleAdapter(this, listItem,
                        R.layout.visit_agent_list, new String[]{"PartnerName",
                        "MobNumber"}, new int[]{
                        R.id.visit_agent_name_textView,
                        R.id.visit_agent_phone_textView});

                listView.setAdapter(adapter);
                break;
            case 4:
                CommonUtils.AfterOnlineFail(mContext);
                break;
            case -1:
                CommonUtils.AfterOnlineError(mContext);
                break;
            case -2:
                CommonUtils.AfterOnlineClose(mContext);
                break;
        }
    }

    /**
     * Replaces listItem with the rows from getData and then posts mUpdateResults; getData sets
     * returnFlag as a side effect.
     */
    class QueryThread implements Runnable {

        @Override
        public void run() {
            listItem = getData();
            mHandler.post(mUpdateResults);
        }
    }

    /**
     * Builds an OData query on SaleRepresentElementSet filtered by user, language and version
     * type, and fills a new list through NetRequestUtils.searchData. returnFlag takes that call's
     * result. An exception is only printed, and the list is returned as it stands.
     */
    private List<Map<String, Object>> getData() {
        /* Create Uri */

        Criterion customerV = Restrictions.eq("User",
                SanyCrmApplication.getInstance().getCurrentUserId());
        Criterion languageV = Restrictions.eq("Langu",
                SanyCrmApplication.getInstance().getLanguageType());
        Criterion flagF = Restrictions.eq("FlagF",
                SanyCrmApplication.getInstance().getVersionType());

        Order o = new Order("desc");
        o.setKey("pkId");

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            String queryCondition = GetMethodUtils.createQueryUri(

                    "SaleRepresentElementSet", new Criterion[]{customerV,
                    languageV, flagF});
            LogTool.e("uri====SaleRepresentElementSet===" + queryCondition);
            if (!list.isEmpty()) {
                list.clear();
            }
            /* Read Data */
            returnFlag = NetRequestUtils.searchData(mContext, queryCondition, list);
            // Non-zero results are only logged; the caller still receives the list.
            if (returnFlag != 0) {
                if (4 == returnFlag) {
                    LogTool.e("get data fail ");
                } else {
                    LogTool.e("userName or password is error! ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogTool.e("uri====SaleRepresentElementSet=oooooooooooo==" + list);
        return list;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The item is a row map from listItem; searchData1 sets all four keys read below on every
        // row.
        Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
        // Reuses the intent that started this activity as the result intent, so its existing
        // extras go back together with these.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("name", map.get("PartnerName").toString());
        bundle.putString("mobilenum", map.get("MobNumber").toString());
        bundle.putString("code", map.get("Partner").toString());
        bundle.putString("user", map.get("SaleUser").toString());
        intent.putExtras(bundle);
        // The caller receives RESULT_CODE_VISIT_AGENT with the name, mobilenum, code and user
        // strings.
        this.setResult(RESULT_CODE_VISIT_AGENT, intent);
        this.finish();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // Sends the name, mobileNum and code fields under the same keys as onItemClick,
                // but without a user entry.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("mobilenum", mobileNum);
                bundle.putString("code", code);
                intent.putExtras(bundle);
                this.setResult(RESULT_CODE_VISIT_AGENT, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Finishes on any touch event that reaches the back label, starting with the press;
        // returning false leaves the event unconsumed.
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
        }
        return false;
    }

    /**
     * IWaitParent callbacks; this activity takes no action for them.
     */
    @Override
    public void activityFinish() {

    }

    @Override
    public void waitDialogCanced() {

    }
}
