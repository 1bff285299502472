/*
 * Shows the collection policy rows that are in status Z02 as a checkable, paged list, and sends
 * the checked rows back in one batch with status Z04 (btnRefuse) or Z03 (btnConfirm). Pages of top
 * rows are fetched through SanyService.getRfcData starting at offset skip, and each pull from the
 * list's end advances skip and appends the next page to list. The network callbacks write
 * returnFlag, ErrorMessage and the EV_ fields, then post a runnable on mHandler; updateResultsInUi
 * and commitResultsInUi read those fields to rebuild the adapter or report the outcome. Selection
 * is kept twice: as a "status" value of "1" or "0" in each row map, which submitData reads, and in
 * the adapter's static isSelected map, which drives the checkboxes.
 */
package com.selbelia.crm.collection;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一户一策批量操作界面
 */
public class OneFamilyOnePolicyBatchOperActivity extends BastActivity
        implements View.OnClickListener, IWaitParent, IListHadCheckboxParent, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>{

    private Context context;
    private Button btnBack,btnRefuse,btnConfirm;
    private TextView txtTitleContent;
    private SanyService service;
    private SanyCrmApplication app;
    private String threadFlag;
    private PullToRefreshListView listView;
    /**
     * Every row fetched so far, in request order; each page is appended, and the adapter is built
     * on this same list. Row maps also get a "status" key, "1" when checked.
     */
    private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
    private OneFamilyOnePolicyBatchOperAdapter adapter;
    /**
     * Outcome code shared between the network callbacks and the UI methods: 0 for a handled
     * response, 4 for a failure.
     */
    private int returnFlag;
    private String ErrorMessage = "";
    private int EV_SUBRC;
    private String EV_MESSAGE;
    /**
     * Paging window: top is the page size and skip is the offset of the next request; a pull from
     * the end adds top, so the second page starts at 20.
     */
    private int top = 20, skip = 0;
    private LinearLayout layoutBottom;
    private String status;


    /**
     * Runs after a page request finishes and refreshes the list from all rows accumulated so far.
     */
    @Override
    public void updateResultsInUi() {
        // returnFlag is set by the network callbacks before posting: 0 means the page was read, 4
        // means a failure with ErrorMessage.
        switch (returnFlag) {
            case   0:
                // An empty list means no page has returned any row; an empty later page keeps the
                // earlier rows and just rebuilds the adapter.
                if(!list.isEmpty()){
                    // The constructor resets the static isSelected to false for every row, so the
                    // loop must come after it to restore each checkbox from the row's status; rows
                    // with status "1","0","1" give true,false,true.
                    adapter=new OneFamilyOnePolicyBatchOperAdapter(context,0,list,this);
                    for(int i=0;i<list.size();i++){
                        OneFamilyOnePolicyBatchOperAdapter.getIsSelected().put(i, "1".equals(CommonUtils.To_String(list.get(i).get("status"))));
                    }
                    listView.setAdapter(adapter);

                }else ToastTool.showShortBigToast(context, R.string.hint_not_record);

                break;
            case 4:
                ToastTool.showShortBigToast(context, ErrorMessage);
                // The failed page is requested again on the next pull.
                skip = skip - top;

                break;
        }
        // Runs on both outcomes, ending the pull-to-refresh state that the last pull started.
        listView.onRefreshComplete();
    }

    /**
     * Reports a batch submit: a success or failure dialog chosen by EV_SUBRC with the server's
     * EV_MESSAGE, or a toast with ErrorMessage when the request itself failed.
     */
    @Override
    public void commitResultsInUi() {
        switch (returnFlag) {
            case   0:
                // EV_SUBRC 0 is success. A null response posts returnFlag 4 instead.
                if(EV_SUBRC==0){

                    PromptDialog dialog = new PromptDialog(context, getString(R.string.tishi), getString(R.string.piliangcaozuo) + getString(R.string.chenggong) + "  " + EV_MESSAGE + " ", this,true);
                    dialog.show();
                }
                else {
                    PromptDialog dialog = new PromptDialog(context, getString(R.string.tishi), getString(R.string.piliangcaozuo) + getString(R.string.shibai) + "  " + EV_MESSAGE, this,false);
                    dialog.show();
                }


                break;
            case 4:
                ToastTool.showShortBigToast(context, ErrorMessage);

                break;
        }
    }

    /**
     * Looks up the views, sends clicks, item taps and refreshes to this activity, and relabels the
     * layout's two bottom buttons and title for the batch action.
     */
    private void initView() {
        listView=(PullToRefreshListView)findViewById(R.id.listView);
        txtTitleContent=(TextView)findViewById(R.id.titleContent);
        layoutBottom=(LinearLayout)findViewById(R.id.layoutBottom);
        btnBack=(Button)findViewById(R.id.backBtn);
        btnRefuse=(Button)findViewById(R.id.btnRefuse);
        btnConfirm=(Button)findViewById(R.id.btnConfirm);
        btnBack.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnRefuse.setText(R.string.bohui);
        btnConfirm.setText(R.string.queren);
        txtTitleContent.setText(R.string.piliangcaozuo);
        listView.setOnItemClickListener(this);
        layoutBottom.setVisibility(View.VISIBLE);
        listView.setOnRefreshListener(this);
        // Only a pull from the bottom is enabled, and onRefresh turns it into a request for the
        // next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decom_list);
        app = SanyCrmApplication.getInstance();
        initView();
        context=this;
        service = new SanyService();
        threadFlag="query";
        // The wait dialog is shown before the first request, which uses skip 0 and top 20.
        WaitTool.showDialog(context, null,this);
        searchData1(skip,top);
    }

    /**
     * 一户一策过滤查询检索功能
     */

    private void searchData1(int skip,int top) {
        // Builds the query for one page: IS_BASE carries the current user, version type and
        // language, and only IV_ZCLZT has a value, Z02; the other filter parameters are sent as
        // empty strings.
        Map<String,Object> parameters = new HashMap<String, Object>();
        final String RFCNAME = "ZFM_R_MOB_OOP_LIST";
        Map<String,Object> IS_BASE = new HashMap<String, Object>();
        IS_BASE.put("USER",app.getCurrentUserId());
        IS_BASE.put("FLAG_F",app.getVersionType());
        IS_BASE.put("LANGU",app.getLanguageType());

        getIntent();

        parameters.put("IS_BASE", IS_BASE);
        parameters.put("IV_SJGMR", "");
        parameters.put("IV_ZFXLX", "");
        parameters.put("IV_CSZRR", "");
        parameters.put("IV_ZCLZT", "Z02");
        parameters.put("IV_SYBBH", "");
        parameters.put("IV_DLSBH", "");

        Gson gson = new Gson();
        final String value = gson.toJson(parameters);
        // skip and top go with the request as paging arguments; the listener hands its results to
        // the UI by posting through mHandler rather than touching views.
        service.getRfcData(context, RFCNAME, value,skip,top, new RfcDataListener() {
            @Override
            public void onSuccess(String responseResult) {
                // A null response or a parse error posts returnFlag 4.
                ErrorMessage = context.getString(R.string.shibai);
                returnFlag = 4;
                if (null != responseResult) {
                    try {
                        Map jsonMap1 = CommonUtils.json2Map(responseResult);
                        List<Map<String, String>> data2 = (List<Map<String, String>>) jsonMap1
                                .get("ET_OOP_LIST");

                        // If ET_OOP_LIST is absent, data2 is null and this throws. The exception
                        // is printed, and returnFlag 4 is posted, so the list shows whatever
                        // it held before.
                        if (!data2.isEmpty()) {

                            List<Map<String,Object>> rows = new ArrayList<Map<String,Object>>();
                            // Rewrites each row in place before it is shown: the two amount fields
                            // become plain number strings through to_PlainString, and the ZCLZT
                            // and ZFXLX codes are replaced by display values looked up through
                            // getDataBaseData for ZD_CLZT and ZD_FXLX.
                            for (Map row : data2) {
                                row.put("ZZWHKZE", CommonUtils.to_PlainString(CommonUtils.To_String(row.get("ZZWHKZE"))));
                                row.put("ZYQJE", CommonUtils.to_PlainString(CommonUtils.To_String(row.get("ZYQJE"))));
                                row.put("ZCLZT", CommonUtils.getDropValue(CommonUtils.To_String(row.get("ZCLZT")), CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_CLZT")));
                                row.put("ZFXLX", CommonUtils.getDropValue(CommonUtils.To_String(row.get("ZFXLX")), CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_FXLX")));
                                rows.add(row);

                            }
                            // Rows are appended, so list keeps all pages in order and a list index
                            // equals the displayed row index.
                            list.addAll(rows);

                        }

                        // Also reached for an empty page, so an empty result counts as success and
                        // does not roll skip back.
                        returnFlag=0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Posted on every path through this callback, including a parse failure, so the
                // pull state is ended each time.
                mHandler.post(mUpdateResults);

            }

            @Override
            public void onFail(String errorMsg) {
                // Transport failures carry the service's message; the failure branch of
                // updateResultsInUi then rolls skip back one page.
                ErrorMessage = errorMsg;
                returnFlag = 4;
                mHandler.post(mUpdateResults);
            }

        });
    }


    /**
     * Sends every checked row with its ZCLZT set to value; onClick calls it with Z04 or Z03 after
     * showing the wait dialog.
     */
    private void submitData(String value) {
        Map<String,Object> parameters = new HashMap<String, Object>();
        final String RFCNAME = "ZFM_R_MOB_OOP_BATCH_MODIFY";

        Map<String,Object> IS_BASE = new HashMap<String, Object>();
        Map<String,Object> IV_ORDER =new HashMap<String, Object>();
        IS_BASE.put("USER",app.getCurrentUserId());
        IS_BASE.put("FLAG_F",app.getVersionType());
        IS_BASE.put("LANGU",app.getLanguageType());

        parameters.put("IS_BASE", IS_BASE);

        List<Map> tableData = new ArrayList<Map>();
        tableData.clear();
        // A row counts as checked only when its status key is the string "1", as set by
        // onItemClick.
        for(Map<String,Object> map:list){
            if("1".equals(CommonUtils.To_String(map.get("status")))){
                tableData.add(map);
            }
        }

        // With nothing checked no request is made, so the wait dialog opened by onClick is
        // dismissed here.
        if(tableData.size()==0){
            WaitTool.dismissDialog();
            ToastTool.showLongBigToast(context, R.string.ninweixuanzerenhexiang);
            return;
        }
        // The maps in tableData are the same objects held by list, so setting ZCLZT also changes
        // the rows kept in list; set stores the same map back.
        for(int i=0;i<tableData.size();i++){
            Map<String,Object> map = tableData.get(i);
            map.put("ZCLZT",value);
            tableData.set(i,map);
        }
        // Each row is sent whole, including its status key and the display-formatted amount and
        // ZFXLX values.
        parameters.put("IT_OOP_LIST", tableData);

        LogTool.d("update  " + tableData.toString());
        Gson gson = new Gson();
        final String value1 = gson.toJson(parameters);
        service.getRfcData(context, RFCNAME, value1, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String responseResult) {
                if (null != responseResult) {
                    // The response is parsed once per field; EV_SUBRC, read through To_Int_ERROR,
                    // picks which dialog commitResultsInUi shows.
                    EV_SUBRC = CommonUtils.To_Int_ERROR(CommonUtils.json2Map(responseResult).get("EV_SUBRC"));
                    EV_MESSAGE = CommonUtils.To_String(CommonUtils.json2Map(responseResult).get("EV_MESSAGE"));
                    returnFlag = 0;
                } else {
                    ErrorMessage = context.getString(R.string.piliangcaozuo) + context.getString(R.string.shibai);
                    returnFlag = 4;
                }
                // The success, empty-response and failure paths all post mCommitResults.
                mHandler.post(mCommitResults);
            }

            @Override
            public void onFail(String errorMsg) {
                ErrorMessage = errorMsg;
                returnFlag = 4;
                mHandler.post(mCommitResults);
            }
        });

    }

    @Override
    public void waitDialogCanced() {

    }



    @Override
    public void activityFinish() {
        this.finish();

    }

    @Override
    public void onClick(View v) {

        // Both action buttons take the same steps and differ only in the status code sent:
        // btnRefuse sends Z04, btnConfirm Z03.
        switch (v.getId()) {
            case R.id.backBtn:
                this.finish();
                break;
            case   R.id.btnRefuse:
                threadFlag="upload";
                WaitTool.showDialog(context, null,this);
                status="Z04";
                submitData("Z04");
                break;
            case   R.id.btnConfirm:
                threadFlag="upload";
                WaitTool.showDialog(context, null,this);
                status="Z03";
                submitData("Z03");
                break;
        }

    }

    @Override
    public void listCheckboxClick(int position, boolean isChecked) {


    }

    @Override
    public void listEdittextClick(int position, int resId, String value) {


    }

    @Override
    public void listaddCostClick(String adTime, String siNo) {

    }

    @Override
    public void listBtnClick(String type) {

    }

    /**
     * Toggles the tapped row's checkbox and mirrors the new state into isSelected and into the row
     * map's status key, which submitData reads.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            ViewHolder hold = (ViewHolder) view.getTag();
            hold.checkbox.toggle();// 改变状态
            // ListView position p is treated as list index p - 1, so a tap at position 1 updates
            // row 0.
            OneFamilyOnePolicyBatchOperAdapter.getIsSelected().put(position
                    - 1, hold.checkbox.isChecked());// 改变集合中记录的状态
            Map<String,Object> map = list.get(position
                    - 1);
            if (hold.checkbox.isChecked()) {
                map.put("status","1");
                list.set(position
                        - 1, map);
            } else {
                map.put("status","0");
                list.set(position
                        - 1, map);
            }
        } catch (Exception e){
            // A view without a ViewHolder tag, or an index outside list, ends here and only prints
            // the stack trace.
            e.printStackTrace();
        }

    }

    /**
     * Loads the next page: with skip 0 and top 20 a pull from the end requests offset 20, and a
     * failed page subtracts top again.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // This list allows only the bottom pull, for which isHeaderShown is false, so each such
        // pull advances the page.
        if (!refreshView.isHeaderShown()) {
            skip = skip + top;
            searchData1(skip, top);

        }

    }

}
