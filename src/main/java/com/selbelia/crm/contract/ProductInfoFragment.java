/*
 * The product-info tab of a contract: it loads the contract's product lines and shows them through
 * ProductInfoAdapter. onActivityCreated wires the views, opens a wait dialog and starts
 * QueryThread, whose run calls getData to send the contract ID plus the user, version and language
 * block to the remote RFC service. A successful response replaces productList and sends an empty
 * Message to handler. The handler attaches the adapter and, when rows exist, shows the
 * create-stock-up button only for statuses YS02, YS03 and YS05. That button passes the contract
 * ID, status and whole product list to StockupCreateActivity.
 */
package com.selbelia.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合同产品信息TAB
 * 
 */
public class ProductInfoFragment extends Fragment implements IWaitParent,View.OnClickListener {
	
	private NoScrollListview listView; // 产品清单列表
	private Button btnCreateStockup; // 创建补件单按钮
	private SanyCrmApplication app;
    private String strContractId,strContractStatus;
    private Context context;
    /**
     * Replaced wholesale by each successful response, not appended to; handler and onClick both
     * read it.
     */
    private List<Map<String, Object>> productList = new ArrayList<Map<String, Object>>(); // 产品清单List
    
	/** 构造function */
	public ProductInfoFragment(Context context, String strContractId,String strContractStatus) {
		super();
		this.context = context;
		this.strContractId = strContractId;
		this.strContractStatus = strContractStatus;
		app = SanyCrmApplication.getInstance();
	}

	/** 初期化控件 */
	private void initView() {
		listView = (NoScrollListview)getView().findViewById(R.id.listView);//产品清单
		btnCreateStockup = (Button) getView().findViewById(R.id.btnCreateStockup); // 创建补件单按钮
		btnCreateStockup.setOnClickListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contract_product_info, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 初始化画面
		initView();
		// Either listener callback or the handler closes this dialog.
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();
	}

	@Override
	public void activityFinish() {
		getActivity().finish();
	}
	
	/**取得数据*/
	public void getData(){
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> rows1 = new HashMap<String, Object>();
		Map<String, Object> rows = new HashMap<String, Object>();
		rows.put("USER", app.getCurrentUserId());
		rows.put("FLAG_F", app.getVersionType());
		rows.put("LANGU", app.getLanguageType());
		// The request JSON has the form
		// {"IV_OBJECT":id,"IS_BASE":{"USER":...,"FLAG_F":...,"LANGU":...}}, and skip and top are
		// both sent as 0.
		map.put("IV_OBJECT", strContractId);
		map.put("IS_BASE",rows);
		String param = new Gson().toJson(map);
		SanyService service = new SanyService();
		service.getRfcData(context, "ZFM_R_MOB_CONTRACT_INFO", param, 0, 0,new RfcDataListener() {

							@Override
							public void onSuccess(String strJsonData) {
								WaitTool.dismissDialog();
								if (strJsonData != null) {
									Map<String, Object> jsonMap = CommonUtils.json2Map(strJsonData);
									// Without ET_PROD_INFO no message is sent, so no adapter is
									// attached.
									if(jsonMap.containsKey("ET_PROD_INFO")){
										List list = (List) jsonMap.get("ET_PROD_INFO");
										productList = RfcDataUtil.getNewMapList(list);
										// A new Message has what equal to 0, which routes it to
										// the success case of handler.
										Message msg = new Message();
										handler.sendMessage(msg);
									}
								} else {
									ToastTool.showLongBigToast(context, R.string.page_no_data);
								}
							}

							@Override
							public void onFail(String errorMsg) {
								WaitTool.dismissDialog();
								ToastTool.showLongBigToast(context, errorMsg);
							}
						});
	}
	
	class QueryThread implements Runnable {
		@Override
		public void run() {
			getData();
		}
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * fragment; list display and button visibility are done here rather than in the service
	 * callback.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// An empty result only shows a toast; the adapter is still attached below.
				if (productList.isEmpty()) {
					ToastTool.showShortBigToast(context,R.string.hint_not_record);
				}
                // 根据合同状态决定是否允许创建补件单
				else if("YS02".equals(strContractStatus) || "YS03".equals(strContractStatus)|| "YS05".equals(strContractStatus)){
					btnCreateStockup.setVisibility(View.VISIBLE);
				}else {
					btnCreateStockup.setVisibility(View.GONE);
				}
				
				// Resource 0 is passed because the adapter inflates its own row layout in getView.
				ProductInfoAdapter mAdapter = new ProductInfoAdapter(
						context, 0, strContractId, productList);
				listView.setAdapter(mAdapter);
				break;
			// Codes -2, -1 and 4 hand off to the matching CommonUtils online-result handlers.
			case -2:
				CommonUtils.AfterOnlineClose(context);
				break;
			case -1:
				CommonUtils.AfterOnlineError(context);
				break;
			case 4:
				CommonUtils.AfterOnlineFail(context);
				break;
			default:
				break;
			}
			// Dismissed for every code, so the dialog closes whatever the message was.
			WaitTool.dismissDialog();
		}
	};
	
	/** 等待关闭 */
	@Override
	public void waitDialogCanced() {
	}

	@Override
	public void onClick(View v) {
		// 创建补件单点击事件
        if (v == btnCreateStockup) {
        	Intent detailsIntent = new Intent();
			// 合同ID
			detailsIntent.putExtra("contractId", CommonUtils.To_String(strContractId)); 
			detailsIntent.putExtra("strContractStatus",strContractStatus);//合同状态
			// 产品清单List
			detailsIntent.putExtra("productList",(Serializable) productList);
			detailsIntent.setClass(context,StockupCreateActivity.class);
			context.startActivity(detailsIntent);
      }		
	}
}
