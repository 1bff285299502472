/*
 * Lists the service records of one business partner, whose number arrives as the bpNumber extra.
 * onCreate shows a wait dialog and starts QueryThread, which sends the request through the
 * inherited postRfcData. The reply comes back in getNewRfcData, which prepares the rows and posts
 * mUpdateResults, so that updateResultsInUi builds the list or shows a message.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerServiceActivity extends BastActivity implements View.OnClickListener, IWaitParent {

    private String bpNumber;

    private PullToRefreshListView mPullToRefreshListView;
    private SimpleAdapter adapter;

    private Context context;

    private List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
    private int[] to;
    private String[] from;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bpNumber=getIntent().getStringExtra("bpNumber");
        setContentView(R.layout.activity_customer_service_list);
        context = CustomerServiceActivity.this;


        TextView titleTxt = (TextView) findViewById(R.id.titleContent);
        titleTxt.setText(getString(R.string.fuwuxinxiquancheng));
        Button btn = (Button) findViewById(R.id.backBtn);
        btn.setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.customer_contract_listView);
        // from and to are paired by index, nine keys onto nine row views. "position" is not in the
        // reply; it is added in getNewRfcData.
        from = new String[]{"position", "Crdat","Equnr","EqunrDec", "OrderType", "OrderTypeDec", "OrderStatus","OrderStatusDec","SrvEng"};
        to = new int[]{R.id.info_position, R.id.info_time, R.id.item_service_number,R.id.item_service_device,R.id.item_service_type, R.id.item_service_dec, R.id.item_service_status,R.id.item_service_status_dec,R.id.item_service_engineer};
        WaitTool.showDialog(context, null, this);
        new Thread(new CustomerServiceActivity.QueryThread()).start();
    }
    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        if(listItem!=null&&listItem.size()>0) {
            adapter = new SimpleAdapter(this, listItem, R.layout.item_customer_service_info,
                    from, to);

            mPullToRefreshListView.setAdapter(adapter);
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        }else {
            ToastTool.showLongBigToast(context, CommonUtils.To_String(message));
        }
    }

    @Override
    protected void getNewRfcData(int backType, String strJson) {
        super.getNewRfcData(backType, strJson);
        Map<String, Object> map = CommonUtils.jsToMap(strJson);
        if(backType==0){
            List<Map<String, Object>> list= RfcDataUtil.getNewMapList((List)map.get("ET_SERVICE"));
            if(list!=null){
                for(int i=0;i<list.size();i++){
                    list.get(i).put("position",i+1);
                    list.get(i).put("Crdat",CommonUtils.ChangeDate(list.get(i).get("Crdat")));
                    list.set(i,list.get(i));
                }
            }
            listItem=list;
            if (list == null) {
                message =getString(R.string.jiekouqingqiucuowu);
            }else if(list.isEmpty()){
                message=getString(R.string.hint_not_record);
            }
            mHandler.post(mUpdateResults);
        }
    }

    class QueryThread implements Runnable {
        public void run() {
            getData();
        }
    }

    private void getData() {
        Map<String, Object> params=new HashMap<String, Object>();
        Map<String, Object> data=new HashMap<String, Object>();
        Map<String, Object> tempData=new HashMap<String, Object>();
        // The partner number goes into IS_INPUT together with the user, language and version flag.
        tempData.put("USER",SanyCrmApplication.getInstance().getCurrentUserId());
        tempData.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        tempData.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        tempData.put("BP_NUMBER", bpNumber);
        data.put("IS_INPUT",tempData);
        Gson gson=new Gson();
        String json=gson.toJson(data);
        System.out.println(json);
        // The first argument, 0, comes back as the backType checked in getNewRfcData.
        postRfcData( 0,"ZFM_R_MOB_ACCOUNT_SERVICE", json, 0,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn: {
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void activityFinish() {
        finish();
    }
}
