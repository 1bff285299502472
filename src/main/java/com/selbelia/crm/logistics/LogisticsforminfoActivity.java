/*
 * Shows the detail of one logistics document. onCreate reads IvOrderCode and IvSaleOrder from the
 * launching Intent, binds the views, shows a wait dialog and starts QueryThread. searchData builds
 * an OData read URI filtered by user, language, version flag and those two keys, fills the shared
 * map through NetRequestUtils.readData, stores the status in returnFlag and then posts
 * mUpdateResults through mHandler. updateResultsInUi reads returnFlag and map to either fill the
 * views or report the failure, so both fields must be written before that post.
 */
package com.selbelia.crm.logistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;

import java.util.HashMap;
import java.util.Map;

import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 物流信息列表进入详细信息
 */
public class LogisticsforminfoActivity extends BastActivity implements View.OnTouchListener,IWaitParent{
	private Button backBtn;
	/**
	 * From SaleOrderCode to Location, each view is bound in turn to content1 through content15 and
	 * shows the map entry whose key equals its own name.
	 */
	private TextView titleName,SaleOrderCode, OrderCode, KdfyCode,Zponum,CarrierName,ApplyDept,SupportName,ExportArea,TransportType,MorderCode,ShipNo,ContractAmount,ContractUnit,PlanDate,Location;
	
	private SanyCrmApplication app;
    private Context context;
    /**
     * Status code from NetRequestUtils.readData; it is written on the worker thread and read by
     * updateResultsInUi.
     */
    private int returnFlag;
    private String IvOrderCode;
    private String IvSaleOrder;//销售订单
    /**
     * Response fields keyed by name, filled by readData on the worker thread and emptied again
     * before each read.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private boolean wasSuccess = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logisticsforminfo_list);
		Intent intent = this.getIntent();
		app=SanyCrmApplication.getInstance();
		IvOrderCode=intent.getStringExtra("IvOrderCode");
		IvSaleOrder=intent.getStringExtra("IvSaleOrder");
		initView();
        // context must be set before the thread starts, because searchData passes it to readData.
        context = this;
        WaitTool.showDialog(this, null, this);
        new Thread(new QueryThread()).start();
 
	}
	class QueryThread implements Runnable{  
        @Override  
        public void run() {  
        	searchData();  
        }  
    }  
	
	@Override
	public void updateResultsInUi() {
		 // Status 0 fills the views; -1, -2 and 4 each go to their own CommonUtils handler; any
		 // other code is appended to the error text in a toast, so a code of 3 ends the message
		 // with "3".
		 switch(returnFlag){
		
	     case 0:
	    	 // An empty map with status 0 means the read returned no fields, so the views keep
	    	 // their layout text and only a no-record toast appears.
	    	 if(map.isEmpty()){
					ToastTool.showShortBigToast(context, R.string.hint_not_record);
				}else{
					// Thousands separators are stripped so fmtMicrometer gets a plain number, e.g.
					// "1,250,000.00" becomes "1250000.00" before it is formatted again.
					String saleMount =  CommonUtils.To_String(map.get("ContractAmount")).replace(",", "");
					SaleOrderCode.setText(CommonUtils.To_String(map.get("SaleOrderCode")));
					OrderCode.setText(CommonUtils.To_String(map.get("OrderCode")));
					KdfyCode.setText(CommonUtils.To_String(map.get("KdfyCode")));
					Zponum.setText(CommonUtils.To_String(map.get("Zponum")));
					CarrierName.setText(CommonUtils.To_String(map.get("CarrierName")));
					ApplyDept.setText(CommonUtils.To_String(map.get("ApplyDept")));
					SupportName.setText(CommonUtils.To_String(map.get("SupportName")));
					ExportArea.setText(CommonUtils.To_String(map.get("ExportArea")));
					TransportType.setText(CommonUtils.To_String(map.get("TransportType")));
					MorderCode.setText(CommonUtils.To_String(map.get("MorderCode")));
					ShipNo.setText(CommonUtils.To_String(map.get("ShipNo")));
					ContractAmount.setText(CommonUtils.fmtMicrometer(saleMount));
					ContractUnit.setText(CommonUtils.To_String(map.get("ContractUnit")));
					PlanDate.setText(CommonUtils.To_String(map.get("PlanDate")));
					Location.setText(CommonUtils.To_String(map.get("Location")));
				}
			break;
	     case -1:
	     	CommonUtils.AfterOnlineError(context);
	     	break;
			case -2:
				CommonUtils.AfterOnlineClose(context);
				break;
			case 4:
				CommonUtils.AfterOnlineFail(context);
				break;
			
	     default:
	     	ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + returnFlag);
	     	break;
		 }
	}
	private void initView() {
		SaleOrderCode = (TextView)findViewById(R.id.content1);
		OrderCode = (TextView)findViewById(R.id.content2);
		KdfyCode = (TextView)findViewById(R.id.content3);
		Zponum = (TextView)findViewById(R.id.content4);
		CarrierName = (TextView)findViewById(R.id.content5);
		ApplyDept = (TextView)findViewById(R.id.content6);
		SupportName = (TextView)findViewById(R.id.content7);
		ExportArea = (TextView)findViewById(R.id.content8);
		TransportType = (TextView)findViewById(R.id.content9);
		MorderCode = (TextView)findViewById(R.id.content10);
		ShipNo = (TextView)findViewById(R.id.content11);
		ContractAmount = (TextView)findViewById(R.id.content12);
		ContractUnit = (TextView)findViewById(R.id.content13);
		PlanDate = (TextView)findViewById(R.id.content14);
		Location = (TextView)findViewById(R.id.content15);
		titleName = (TextView) findViewById(R.id.titleContent);
		titleName.setText(R.string.wuliudanxinxi);
		backBtn = (Button) findViewById(R.id.backBtn);
		// A touch listener rather than a click listener, so CommonUtils.setBackOnTouch receives
		// every MotionEvent of the press.
		backBtn.setOnTouchListener(this);
	}
	
	@Override
	public void waitDialogCanced() {
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contract_detail, menu);
		return true;
	}
	
	@Override
	public void activityFinish() {
		this.finish();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(backBtn, event, this);
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the Button's own touch handling still
		// runs.
		return false;
	}
	public void searchData() {
		String uri = GetMethodUtils.createReadUri("FSVLogisticDetailElementSet",
                Restrictions.readEq("User",app.getCurrentUserId()),
                Restrictions.readEq("Langu",app.getLanguageType()),
                Restrictions.readEq("FlagF",app.getVersionType()),
                Restrictions.readEq("IvOrderCode",IvOrderCode),
                Restrictions.readEq("IvSaleOrder",IvSaleOrder)
        );
        LogTool.d("FSVLogisticDetailElementSet   " + uri);
        // Clearing before the read ensures no field from an earlier query is left over for
        // updateResultsInUi to show.
        if (map != null) {
            map.clear();
        } else {
            map = new HashMap<String, Object>();
        }
        // The request runs on this worker thread; returnFlag and map are both set before the post
        // below, which is the order updateResultsInUi depends on.
        returnFlag = NetRequestUtils.readData(context, uri, map);
        //更新ui
        mHandler.post(mUpdateResults);
		
	}
	
	

}
