/*
 * Shows either the to-do list or the to-read list, chosen by the "tobeortoread" intent extra, and
 * opens a work order screen for a tapped row. onCreate reads the extra, sets the title, shows a
 * WaitTool dialog and calls getDataFromRemote. That method posts a JSON request for
 * ZFM_R_MOB_TO_DO_LIST with id 0. The reply arrives in getNewRfcData, which rebuilds dataList from
 * the to-do JSON array or the single to-read JSON object and posts mUpdateResults.
 * updateResultsInUi reformats the rows, binds them through a SimpleAdapter and adds a
 * pull-to-refresh reload. Both the request and the reply branch on tobeortoread.
 */
package com.selbelia.crm.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.selbelia.crm.common.beans.Tobe;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.workorder.ServiceCompletionActivity;
import com.selbelia.crm.workorder.ServiceOrderDispatchingActivity;
import com.selbelia.crm.workorder.ServiceReceiveActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待办，待阅的list
 *
 */
public class PersonalTobeListActivity extends BastActivity implements
        View.OnClickListener, IWaitParent, AdapterView.OnItemClickListener {
    private Context context;
    /**
     * Null until a usable reply arrives, and left unchanged when a reply carries no data. Each
     * usable reply replaces it with a new list.
     */
    private List<Map<String, Object>> dataList;
    private SimpleAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * The response map after RfcDataUtil.getNewMap; it holds the counts and JSON strings that
     * getNewRfcData reads.
     */
    private Map<String, Object> data;

    private SharedPreferences shared_user_info;

    /**
     * The request code that onActivityResult answers by reloading.
     */
    private final int REFRESH_THE_PAGE = 2;
    /**
     * "tobe" selects the to-do list and any other value selects the to-read list. onCreate
     * overwrites it from the intent; if the extra is missing the value is null, and the equals
     * call there throws NullPointerException.
     */
    private String tobeortoread="tobe";
    private SanyCrmApplication app;
    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        // Null means no reply has filled dataList yet, and this is reported with the
        // jiekouqingqiucuowu toast.
        if(dataList==null)
        {
            ToastTool.showLongBigToast(context,R.string.jiekouqingqiucuowu);
            return;
        }
        // An empty list is a normal no-record result. The adapter is removed so that rows from an
        // earlier load disappear.
        if (dataList.isEmpty()) {
            ToastTool.showLongBigToast(context, R.string.hint_not_record);
            listView.setAdapter(null);
            return;
        }

        // Must run before the adapter is built, because SimpleAdapter binds the reformatted
        // "value4" and "changeDate" values.
        ChangeStringToDate();
        // Each row binds value4 to R.id.title and changeDate to R.id.content.
        adapter = new SimpleAdapter(context, dataList,
                R.layout.item_personal_tobe_list, new String[] {
                "value4", "changeDate"
        }, new int[] {
                R.id.title, R.id.content
        });
        listView.setAdapter(adapter);
        // 监听滑动刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新
                if (refreshView.isHeaderShown()) {
                    getDataFromRemote();
                }

            }
        });
    }

    /**
     * Rewrites each map in place: changeDate goes through CommonUtils.To_DateTime, and dots in
     * value4 become dashes, so "1.2.3" becomes "1-2-3".
     */
    private void ChangeStringToDate()
    {
        for(int i=0;i<dataList.size();i++)
        {
            Map<String, Object> map=dataList.get(i);
            map.put("changeDate", CommonUtils.To_DateTime(CommonUtils.To_String(map.get("changeDate"))));
            map.put("value4",CommonUtils.To_String(map.get("value4")).replace(".","-"));
            dataList.set(i,map);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_my_clue_list layout, which has to provide backBtn, listView and
        // titleContent.
        setContentView(R.layout.activity_my_clue_list);
        shared_user_info = getSharedPreferences("user_info", MODE_PRIVATE);
        context = this;
        app= SanyCrmApplication.getInstance();
        ((Button) findViewById(R.id.backBtn)).setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // Only pulling down from the top is enabled.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        tobeortoread=getIntent().getStringExtra("tobeortoread");
        if(tobeortoread.equals("tobe"))
        {
            ((TextView)findViewById(R.id.titleContent)).setText(getString(R.string.daibandaiyue));
        }
        else
        {
            ((TextView)findViewById(R.id.titleContent)).setText(getString(R.string.daiyue));
        }
        listView.setOnItemClickListener(this);
        // The wait dialog is shown before the first request. This activity is its IWaitParent and
        // receives the activityFinish and waitDialogCanced callbacks.
        WaitTool.showDialog(context, null, PersonalTobeListActivity.this);
        getDataFromRemote();
    }
    @Override
    protected void getNewRfcData(int fid, String res) {
        super.getNewRfcData(fid, res);
        Map<String,Object> mapres= CommonUtils.jsToMap(res);
        switch (fid) {
            case 0:
            {
                data= RfcDataUtil.getNewMap(mapres);
                if(data!=null&&!data.isEmpty())
                {
                    // Both counts are parsed whichever list is shown, so a non-numeric EvTodoNo or
                    // EvTobereadNo throws NumberFormatException and stops the update.
                    int evTodoNo=Integer.valueOf(CommonUtils.To_String(data.get("EvTodoNo")));
                    int evTobereadNo=Integer.valueOf(CommonUtils.To_String(data.get("EvTobereadNo")));
                    // To-do mode: EvTodoJson is a JSON array, converted row by row with
                    // RfcDataUtil.getNewMapList. A count below 1 gives an empty list and the JSON
                    // is not read.
                    if(tobeortoread.equals("tobe"))//待办
                    {
                        if(evTodoNo>=1)
                        {
                            // A new list each time, so a refresh replaces the rows instead of
                            // adding to them.
                            dataList = new ArrayList<Map<String,Object>>();
                            List<Map<String,Object>> resultDataList=new ArrayList<Map<String,Object>>();
                            resultDataList=CommonUtils.jsToList(CommonUtils.To_String(data.get("EvTodoJson")));
                            if(resultDataList!=null&&resultDataList.size()>0)
                            {
                                dataList.addAll(RfcDataUtil.getNewMapList(resultDataList));
                            }
                        }
                        else
                        {
                            dataList = new ArrayList<Map<String,Object>>();
                        }
                    }
                    else //待阅
                    {
                        // To-read mode: EvTobereadJson is read as a single JSON object, so this
                        // list has at most one row; a count of 3 still gives one row.
                        if(evTobereadNo>=1)
                        {
                            dataList = new ArrayList<Map<String,Object>>();
                            Map<String,Object>resultDataMap=new HashMap<String, Object>();
                            resultDataMap=CommonUtils.getMap(CommonUtils.To_String(data.get("EvTobereadJson")));
                            if(resultDataMap!=null)
                            {
                                dataList.add(resultDataMap);
                            }
                        }
                        else
                        {
                            dataList = new ArrayList<Map<String,Object>>();
                        }
                    }
                }
                // Runs even when data was null or empty, so the refresh header is reset and
                // mUpdateResults is posted with dataList unchanged.
                listView.onRefreshComplete();
                mHandler.post(mUpdateResults);
            }
            break;

        }
    }

    /**
     * app待办待阅
     */
    private void getDataFromRemote(){
        // This local map hides the data field. For the to-do list, the body holds IS_BASE with
        // USER, LANGU and FLAG_F, plus IV_TOBO_NEED "X" and IV_TOBEREAD_NEED "". The to-read list
        // swaps which flag holds "X".
        Map<String,Object> data=new HashMap<String, Object>();
        Map<String,Object> Is_Base=new HashMap<String, Object>();
        Map<String,Object> Str_Suppl=new HashMap<String, Object>();
        Is_Base.put("USER",SanyCrmApplication.getInstance().getCurrentUserId());
        Is_Base.put("LANGU",SanyCrmApplication.getInstance().getLanguageType());
        Is_Base.put("FLAG_F",SanyCrmApplication.getInstance().getVersionType());
        data.put("IS_BASE",Is_Base);
        if(tobeortoread.equals("tobe"))
        {
            data.put("IV_TOBO_NEED","X");
            data.put("IV_TOBEREAD_NEED","");
        }
        else
        {
            data.put("IV_TOBO_NEED","");
            data.put("IV_TOBEREAD_NEED","X");

        }
        String parmete=new Gson().toJson(data);
        System.out.println(parmete);
        // Request id 0 sends the reply to case 0 of getNewRfcData.
        postRfcData(0,"ZFM_R_MOB_TO_DO_LIST",parmete,0,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
        }
    }

    @Override
    public void activityFinish() {
        // IWaitParent callback that lets the wait tool close this activity.
        finish();
    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list view's positions are one higher than dataList's indexes, so position 1 is the
        // first entry.
        Map<String, Object> map = dataList.get(position - 1);
        // The value looked up here is only logged; the navigation below is chosen by status alone.
        LogTool.d("jumpActivity  "+getjumpActivity(CommonUtils.To_String(map.get("processType")),
        CommonUtils.To_String(map.get("status"))));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String Status =
                CommonUtils.To_String(map.get("status"));
        String ProcessType = CommonUtils.To_String(map.get("processType"));
        // Status decides the target screen. SEND and ACC1 open ServiceReceiveActivity, and CRET
        // and REJC open ServiceOrderDispatchingActivity. CANC does nothing. FIN1, FIN2, FIN3,
        // APPR, RETN, REVI, COMP, DONE, ARRV and ACC2 open ServiceCompletionActivity.
        if ("FIN2".equals(Status)) {
            intent.setClass(this,ServiceCompletionActivity.class);
        }else if ("FIN1".equals(Status)) {
            intent.setClass(this, ServiceCompletionActivity.class);
        } else if ("CANC".equals(Status)) {
            return;
        }else if ("SEND".equals(Status)){
            intent.setClass(this, ServiceReceiveActivity.class);
        }else if ("APPR".equals(Status)) {
            intent.setClass(this,ServiceCompletionActivity.class);
        } else if ("RETN".equals(Status)) {
            intent.setClass(this, ServiceCompletionActivity.class);
        }else if ("ACC1".equals(Status)) {
            intent.setClass(this, ServiceReceiveActivity.class);
        }else if ("CRET".equals(Status)) {
            intent.setClass(this, ServiceOrderDispatchingActivity.class);
        }
        else if ("REVI".equals(Status)) {
            intent.setClass(this, ServiceCompletionActivity.class);
        }
        else if ("COMP".equals(Status)) {
            intent.setClass(this, ServiceCompletionActivity.class);
        }
        else if ("FIN3".equals(Status)) {
            intent.setClass(this, ServiceCompletionActivity.class);
        }
        else if ("DONE".equals(Status)) {
            intent.setClass(this, ServiceCompletionActivity.class);
        }
        else if ("ARRV".equals(Status)) {
            intent.setClass(this, ServiceCompletionActivity.class);
        }
        else if ("REJC".equals(Status)) {
            intent.setClass(this, ServiceOrderDispatchingActivity.class);
        }
        else if ("ACC2".equals(Status)) {
            intent.setClass(this, ServiceCompletionActivity.class);
        }
        else {
            // Any other status, including an empty one, only shows a toast.
            ToastTool.showLongBigToast(context,R.string.localdescription);
            return;
        }
        // orderId is sent under both ObjectId and ObjectIdSe. The extras that follow copy Langu,
        // Userid, Version and guid from the row.
        intent.putExtra("ObjectId",CommonUtils.To_String(map.get("orderId")));
        intent.putExtra("ObjectIdSe",CommonUtils.To_String(map.get("orderId")));
        intent.putExtra("Langu",CommonUtils.To_String(map.get("Langu")));
        intent.putExtra("Userid",CommonUtils.To_String(map.get("Userid")));
        intent.putExtra("Version",CommonUtils.To_String(map.get("Version")));
        intent.putExtra("Guid",CommonUtils.To_String(map.get("guid")));
        intent.putExtra("Status",Status);
        intent.putExtra("ProcessType",ProcessType);
        bundle.putString("Status", Status);
        bundle.putString("ProcessType", ProcessType);
        bundle.putString("ObjectId", CommonUtils.To_String(map.get("orderId")));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Reloads with the wait dialog whenever the request code matches, whatever the resultCode.
        if (requestCode ==REFRESH_THE_PAGE) {
            WaitTool.showDialog(context, null, PersonalTobeListActivity.this);
            getDataFromRemote();
        }
    }

    /**
     * Queries CommonUtils.getToBeOrToRead with "type", "=", the process type and the status.
     * Returns "ERROR" for a null result, the first entry's getAz() when anything matches, and an
     * empty string when nothing matches or an exception is thrown.
     */
    private String getjumpActivity(String type,String status) {
        try {
            List<Tobe> resultDataList = CommonUtils.getToBeOrToRead(context,"type","=",type,status);
            if (resultDataList == null)
            {
                return "ERROR";
            }
            if (resultDataList.size()> 0)
                return resultDataList.get(0).getAz();
            else
                return  "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
