/*
 * Shows a pageable list of contracts fetched by a remote RFC call, filtered by the customer name,
 * partner number, contract ID and status passed in the starting Intent. onCreate reads those
 * extras, binds a SimpleAdapter to the shared list and calls searchData, which sends the query
 * with the current skip and top paging values. The response listener converts each returned row,
 * queues it onto the list through mHandler, and then posts mUpdateResults so updateResultsInUi
 * updates the title count and adapter or shows an error toast, depending on returnFlag. Tapping a
 * row opens ContractDetailActivity with that row's contract ID, status and partner number.
 */
package com.selbelia.crm.contract;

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
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContractListActivity extends BastActivity implements IWaitParent, View.OnTouchListener,PullToRefreshBase.OnRefreshListener<ListView> {
    
    // 页面属性
    private Button btnBack;                     // 返回按钮
    private TextView txtTitleContent;           // Title内容
    private PullToRefreshListView listView;     // 列表
    /**
     * Page size sent with each query; onRefresh adds it to skip, so with the default the offsets
     * go 0, 20, 40.
     */
    private int top = 20;		                // 每页显示条数，默认20
    private int skip = 0;		                // 分页时跳过的行数，默认0
    /**
     * Rows are appended page after page and the list is never cleared, so it holds every page
     * loaded so far.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(); // 列表数据
    private SimpleAdapter adapter;              // 合同列表适配器
    
    // 查询参数
    private String strCustomerName;     // 客户名称
    private String strBpNumber;         // 业务伙伴编号

    // 其他变量
    private Context context;                    // 上下文
    private boolean wasSuccess = false;       	// 是否成功
    /**
     * 0 marks a successful response and 10010 an error; updateResultsInUi branches on this value.
     */
    private int returnFlag;                     // 返回标记
    private String strContractId;               // 合同ID
    private String strContractStatus;           // 合同状态
    private SanyCrmApplication app;
    private String strbpType; // 业务伙伴类型
    private String errorMsg="";
    /**
     * Running row number shown in each item; it keeps counting across pages, so if the first page
     * returned 20 rows, the first row of the next page gets 21.
     */
    private int number;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_list);
        app = SanyCrmApplication.getInstance();
        Intent pIntent = this.getIntent();
        strCustomerName = pIntent.getStringExtra("strCustomerName");
        strBpNumber = pIntent.getStringExtra("bpNumber");
        strContractId = pIntent.getStringExtra("strContractId");
        strContractStatus = pIntent.getStringExtra("strContractStatus");
        strbpType = pIntent.getStringExtra("bpType");
        // 实例画page的UI
        initView();
        context = this;
        // Each row map is bound by key: CustomerName to title, OObjectId to code, Txt30 to state,
        // Amount to amount and numberStr to the number text.
        adapter = new SimpleAdapter(this,list,R.layout.item_contract_list,
        		new String[]{"CustomerName","OObjectId","Txt30","Amount","numberStr"},
        		new int[]{R.id.title,R.id.code,R.id.state,R.id.amount,R.id.text_number_tv});
        listView.setAdapter(adapter);
        // Both listener callbacks in searchData dismiss this dialog.
        WaitTool.showDialog(context, null, this);
        
        searchData();
    }
    
    /**取得数据*/
    public void searchData(){
    	
    		//客户名称中包含”*”处理
			if (strCustomerName != null) {
				this.strCustomerName = CommonUtils
						.To_String(strCustomerName);
			}
    	// The request nests IS_BASE (user, version flag, language) and IS_INPUT (the filters)
    	// under one map, serialized as {"IS_BASE":{...},"IS_INPUT":{...}}.
    	Map<String, Object> map = new HashMap<String, Object>();
    	Map<String, Object> IS_BASE = new HashMap<String, Object>();
    	Map<String, Object> IS_INPUT = new HashMap<String, Object>();
    	IS_BASE.put("USER", app.getCurrentUserId());
    	IS_BASE.put("FLAG_F", app.getVersionType());
    	IS_BASE.put("LANGU", app.getLanguageType());
    	IS_INPUT.put("OBJECT_ID", strContractId);// 合同ID
		IS_INPUT.put("PARTNER_ID", strBpNumber); // 业务伙伴ID
		IS_INPUT.put("ESTAT", strContractStatus);// 合同状态
		IS_INPUT.put("PARTNER_NAME", strCustomerName); // 客户名称 
		map.put("IS_BASE", IS_BASE);
		map.put("IS_INPUT", IS_INPUT);
    	String param = new Gson().toJson(map);
    	SanyService service = new SanyService();
    	// skip and top travel beside the JSON so the service returns one page; the result comes
    	// back through onSuccess or onFail.
    	service.getRfcData(context, "ZFM_R_MOB_CONTRACT_LIST", param,skip, top,
				new RfcDataListener() {
					@Override
					public void onSuccess(String strJsonData) {
						WaitTool.dismissDialog();
						if (strJsonData != null) {
							Map<String,Object> jsonMap = CommonUtils.json2Map(strJsonData);
							if(jsonMap!=null){
							if(jsonMap.containsKey("ET_CONTRACT_LIST")){
								List list_ = (List) jsonMap.get("ET_CONTRACT_LIST");
								if(list_!=null){
									if(list_.size()>0){
										Iterator<Map<String,Object>> it = list_.iterator();
										while(it.hasNext()){
											Map<String,Object> item = it.next();
											// Each element is read as a column-to-value map;
											// getNewMap builds the display map, and OObjectId,
											// Amount and numberStr are then added under the
											// adapter's keys.
											Map<String,Object> tempMap = RfcDataUtil.getNewMap(item);
											tempMap.put("OObjectId", item.get("OBJECT_ID"));
											tempMap.put("Amount", CommonUtils.fmtMicrometer(item.get("AMOUNT")));
											number ++;
											tempMap.put("numberStr", number);
											mHandler.post(() -> list.add(tempMap)); // on the UI thread, which the list view reads rows on
										}
									}
								}
							}
							}
							// A missing or empty ET_CONTRACT_LIST still counts as success;
							// updateResultsInUi then shows the no-record toast if nothing has been
							// loaded at all.
							wasSuccess = true;
							returnFlag = 0;
							 // Posted after every row add on the same handler, so the title count
							 // and adapter refresh include this response's rows.
							 mHandler.post(mUpdateResults);
					}else{
						// A null payload is handled as a failure with returnFlag 10010.
						errorMsg = strJsonData;
						returnFlag = 10010;
 						mHandler.post(mUpdateResults);
					}
            }

					@Override
					public void onFail(String errorMsg) {
						WaitTool.dismissDialog();
						// Qualified with the outer class because the callback parameter shadows
						// the field.
						ContractListActivity.this.errorMsg = errorMsg;
						returnFlag = 10010;
						mHandler.post(mUpdateResults);
					}
		});
    	
    }
    
    @Override
	public void updateResultsInUi() {
    	if (returnFlag == 0) {
			if (list.isEmpty()) {
				ToastTool.showShortBigToast(context, R.string.hint_not_record);
			}
			String title = context.getResources().getString(R.string.hetongliebiao);
			// For example, after two pages of 20 rows the title reads the contract-list label
			// followed by (40).
			txtTitleContent.setText(title + "(" + (list == null ? "0" : list.size()) + ")");
			adapter.notifyDataSetChanged();
		}
    	// 请求错误
		else if (returnFlag == 10010) {
 			ToastTool.showShortBigToast(context, errorMsg);
		}
    	// Runs for every flag, so the refresh indicator stops whether the request succeeded or
    	// failed.
    	listView.onRefreshComplete();
	}
    

	/**
     * 初期化控件
     */
    private void initView() {

        // 实例化所有控件
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        txtTitleContent = (TextView) findViewById(R.id.titleContent);
        btnBack = (Button) findViewById(R.id.backBtn);
        // 为所有需要监听的控件设置添加监听
        btnBack.setOnTouchListener(this);
        
        listView.setOnItemClickListener(new ListViewOnItemClickListener());
		listView.setOnRefreshListener(this);
        
        txtTitleContent.setText(R.string.hetongliebiao);
        // Mode.DISABLED turns off pulling, so paging through onRefresh depends on a pull mode
        // being enabled.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }
    
    /** 按钮点击事件 */
    public void BtnClick(View v)
    {
        switch (v.getId())
        {

            default:
                break;
        }
    }

	@Override
	public void activityFinish() {
		finish();
	}
	
	 // 按钮触摸事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	if(v.getId() == R.id.backBtn)
        {
        	CommonUtils.setBackOnTouch(btnBack, event, this);
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }
    
    /** 列表点击事件 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The position is one higher than the list index: tapping position 1 reads list entry
			// 0.
			strContractId = CommonUtils.To_String(list.get(position - 1).get("OObjectId"));
			Intent intent = new Intent(ContractListActivity.this,ContractDetailActivity.class);
			intent.putExtra("strContractId", strContractId);
			intent.putExtra("strContractStatus",CommonUtils.To_String(list.get(position - 1).get("Estat")));
			intent.putExtra("bpType", strbpType);
			// 未传入业务伙伴编号时取列表行中的编号
			Map<String, Object> map = list.get(position - 1);
			if (strBpNumber == null) {
				intent.putExtra("bpNumber",CommonUtils.To_String(list.get(position - 1).get("IObjectId")));
			} else {
				// partnerid
				intent.putExtra("bpNumber", strBpNumber);
			}
			startActivity(intent);
		}
	}

	/** 页面底部自动刷新 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only a footer pull loads the next page; skip advances by top before the query, for
		// example from 0 to 20.
		if (!refreshView.isHeaderShown()) {
			skip += top;
			searchData();
		}
	}
	
	/** 等待关闭事件 */
	@Override
	public void waitDialogCanced() {
	}

}
