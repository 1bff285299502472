/*
 * Loads one stock-up record and shows its fields, with a button that opens the logistics info
 * screen for it. onCreate reads the stock-up number, contract id and date from the intent, shows a
 * wait dialog and starts QueryThread. getData builds a read URI keyed by user, language, version,
 * batch and contract id, and NetRequestUtils.readData fills result and returns a status code. That
 * code then reaches updateResultsInUi through the handler. onClick forwards the customer name from
 * the loaded record, together with the intent values, to StockupLogisticsInfoActivity.
 */
package com.selbelia.crm.stockup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

public class StockupDetailActivity extends BastActivity
		implements IWaitParent, View.OnTouchListener ,View.OnClickListener{
	/**
	 * The single record returned by the read call, keyed by service field names; getData fills it,
	 * and updateResultsInUi and onClick read it.
	 */
	private Map<String, Object> result = new HashMap<String, Object>();

	private int returnFlag;
	private Context context;
	private SanyCrmApplication app;
	private String strStockupNo;
	private String strContractId;
	/**
	 * Not used in the query itself; it is only passed on to the logistics screen.
	 */
	private String strDate;


	// 标题
	private TextView txtTitleContent;
	// 返回按钮
	private Button btnBack;
	//物流信息查询
	private Button btnLogisticsQuery;
	// 备货单号
	private TextView txtStockupNo;
	// 合同号
	private TextView txtContractId;
	// 客户名称
	private TextView txtCustomerName;
	// 产品型号
	private TextView txtProductModel;
	// 订货型号
	private TextView txtOrderModel;
	// 到货时间
	private TextView txtArrivalTime;
	// 创建时间
	private TextView txtCreateTime;
	// 状态
	private TextView txtStatus;



	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		// Code 0 fills the views; -1, -2 and 4 go to the CommonUtils handlers; any other code
		// shows the request-error text with the code appended, for example code 3 ends the message
		// with "3".
		switch (returnFlag) {
		case 0:
			txtStockupNo.setText(CommonUtils.To_String(result.get("ZreadBatc")));
			txtContractId.setText(CommonUtils.To_String(result.get("ObjectId")));
			txtCustomerName.setText(CommonUtils.To_String(result.get("BpName")));
			txtProductModel.setText(CommonUtils.To_String(result.get("Zzproductxh")));
			txtOrderModel.setText(CommonUtils.To_String(result.get("Zzorderxh")));
			// Both date fields go through ChangeDate instead of To_String, so they are converted
			// before display.
			txtArrivalTime.setText(CommonUtils.ChangeDate(result.get("ZantStoDat")));
			txtCreateTime.setText(CommonUtils.ChangeDate(result.get("ZappCreDat")));
			txtStatus.setText(CommonUtils.To_String(result.get("EstatText")));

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
			ToastTool.showShortBigToast(context,getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + returnFlag);
		}
	}

	private void initView() {
		txtTitleContent= (TextView) findViewById(R.id.titleContent);
		txtStockupNo = (TextView) findViewById(R.id.stockupNo);
		txtContractId = (TextView) findViewById(R.id.contractId);
		txtCustomerName = (TextView) findViewById(R.id.customerName);
		txtProductModel = (TextView) findViewById(R.id.productModel);
		txtOrderModel = (TextView) findViewById(R.id.orderModel);
		txtArrivalTime = (TextView) findViewById(R.id.arrivalTime);
		txtCreateTime = (TextView) findViewById(R.id.createTime);
		txtStatus = (TextView) findViewById(R.id.status);
		btnBack=(Button) findViewById(R.id.backBtn);
		btnLogisticsQuery = (Button) findViewById(R.id.btnLogisticsQuery);

		btnBack.setOnTouchListener(this);
		btnLogisticsQuery.setOnClickListener(this);
		txtTitleContent.setText(R.string.beihuodanxinxibiaoti);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stockup_detail);
		context = this;
		app = SanyCrmApplication.getInstance();
		
		// The customer name is not read here; it comes later from the loaded record.
		strStockupNo = getIntent().getStringExtra("strStockupNo");
		strContractId = getIntent().getStringExtra("strContractId");
		strDate = getIntent().getStringExtra("strDate");
		initView();
		// The wait dialog is shown before the worker thread starts; the posted update runs
		// updateResultsInUi, which first calls the base version.
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();

	}

	class QueryThread implements Runnable {
		@Override
		public void run() {
			getData();
		}
	}

	private void getData() {
		// readEq is used instead of eq because the criteria feed createReadUri, a single-record
		// read, not a list query.
		Criterion c0 = Restrictions.readEq("User", app.getCurrentUserId());
		Criterion c1 = Restrictions.readEq("Langu", app.getLanguageType());
		Criterion c2= Restrictions.readEq("FlagF", app.getVersionType());
		Criterion c3=Restrictions.readEq("IvBatch", strStockupNo);
		Criterion c4 = Restrictions.readEq("IvObjectId", strContractId);
		// 创建查询的排序
		new Order("desc").setKey("pkId");

		String uri = GetMethodUtils.createReadUri("StockUpDetailElementSet",c0,c1,c2,c3,c4);

		LogTool.d("StockUpDetailElementSet   " + uri);

		// The same map object is cleared and refilled, so readData writes into the map that the UI
		// later reads.
		if (null != result) {
			result.clear();
		} else {
			result = new HashMap<String, Object>();
		}
		returnFlag = NetRequestUtils.readData(context, uri, result);
		mHandler.post(mUpdateResults);
	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The back button is matched by view id here, not by reference.
		if(v.getId()==R.id.backBtn){
			CommonUtils.setBackOnTouch(btnBack, event, this);
		}
		return false;
	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public void onClick(View view) {
		if(btnLogisticsQuery==view){
			Intent intent = new Intent(this,
					StockupLogisticsInfoActivity.class);
			// The customer name comes from the fetched record, so it reflects what the server
			// returned for this batch and contract.
			intent.putExtra("strCustomerName", CommonUtils.To_String(result.get("BpName")));
			intent.putExtra("strStockupNo", strStockupNo);
			intent.putExtra("strContractId", strContractId);
			intent.putExtra("strDate", strDate);
			startActivity(intent);
		}
		
	}

}
