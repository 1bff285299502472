/*
 * Lists products read as JSON from the "productchooselist" key of the "productlist" preferences,
 * and on a tap opens a brand picker whose choice is returned to the caller. onCreate loads the
 * list through searchData, which posts mUpdateResults to the handler; updateResultsInUi refreshes
 * the adapter. The tapped product's numberint is held in a field until the picker's result
 * arrives, then sent back with the brand code and name as RESULT_OK and the screen closes.
 */
package com.selbelia.crm.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictSearchActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.workorder.bean.ProductList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseProductListActivity extends BastActivity implements IWaitParent,View.OnTouchListener,PullToRefreshBase.OnRefreshListener<ListView>{
	private PullToRefreshListView listView;
	private TextView txtTitleContent;
	private Button btnBack;
	private SimpleAdapter simpleAdapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	private Context context;
	/**
	 * searchData sets this to 0 after loading, which lets updateResultsInUi refresh the adapter.
	 */
	private int returnFlag;
	
	
	/**
	 * Shows a "no record" toast for an empty list and always ends the refresh state.
	 */
	@Override
	public void updateResultsInUi() {
			if(returnFlag == 0){		
				if(list.isEmpty()){
					ToastTool.showShortBigToast(context, R.string.hint_not_record);			
				}
				simpleAdapter.notifyDataSetChanged();
			}
		listView.onRefreshComplete();
	}

	private SharedPreferences shared_product_list;
	private String numberint;
	private void initView(){
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		txtTitleContent = (TextView)findViewById(R.id.titleContent);	
		btnBack=(Button)findViewById(R.id.backBtn);	
		btnBack.setOnTouchListener(this);
		txtTitleContent.setText(R.string.guanlianchanpin);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());	
		listView.setOnRefreshListener(this);
		// Pulling is off, so onRefresh has nothing to do.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {		
			
			// The list's position counts one row ahead of the data, so a tap at 1 reads list entry
			// 0.
			Map<String, Object> map = list.get(position-1);
			// Kept in a field because it is needed only once the brand picker returns.
			numberint = CommonUtils.To_String(map.get("numberint"));
			Intent intent = new Intent();
			intent.setClass(context, ArrayDictSearchActivity.class);
			intent.putExtra("type", "competitor_brand");
			intent.putExtra("title", R.string.pinpai);
			// Request code 1012 is the one onActivityResult matches.
			ChooseProductListActivity.this.startActivityForResult(intent, 1012);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_list);
		initView();	
		context = this;
		shared_product_list = getSharedPreferences("productlist",Context.MODE_PRIVATE);
		simpleAdapter = new SimpleAdapter(ChooseProductListActivity.this,list,R.layout.item_choose_product_list,new String[]{"numberint","productname"}, 
				new int[]{R.id.code,R.id.productname});
		listView.setAdapter(simpleAdapter);
		WaitTool.showDialog(context, null, this);
		searchData();
	}
	/**
	 * Appends to list, so calling it again would duplicate rows; a null parse result leaves the
	 * list unchanged.
	 */
	public void searchData(){
		List<Map<String, Object>> setSelectList = new ArrayList<Map<String,Object>>();
		List<ProductList> productList = CommonUtils.ParseProductListListJson(shared_product_list.getString("productchooselist", ""));
		if(productList!=null){
			for(int i=0;i<productList.size();i++){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("numberint", productList.get(i).getNumberInt());
				map.put("productname", productList.get(i).getDescription());
				list.add(map);
			}
		}
		returnFlag=0;
		mHandler.post(mUpdateResults);
	}
	@Override
	public void activityFinish() {
		finish();
	}
	@Override
	public void waitDialogCanced() {		
	}
	public void BtnClick(View view){
		int viewId = view.getId();
		switch (viewId) {
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On a real finish the whole "productlist" preferences file is wiped, so the product list
		// must be stored again before each launch; a screen made anew (turned) still reads it.
		if (isFinishing()) shared_product_list.edit().clear().commit();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A picker closed without result data leaves this screen open.
		if(data == null) return;
		
		int position = data.getIntExtra("position", -1);
		Map<String, String> operation = new HashMap<String, String>();
		Map<String, Object> editItem = new HashMap<String, Object>();
		
			
		if (requestCode == 1012) { // 品牌
			// Reuses the launching intent, so the caller gets its own extras back alongside the
			// brand and product.
			Intent intent = getIntent();			
			intent.putExtra("Zzjpbrand", CommonUtils.To_String(data.getStringExtra("code")));
			intent.putExtra("Zzjpbrand_desc", CommonUtils.To_String(data.getStringExtra("name")));
			intent.putExtra("numberint", numberint);
			setResult(RESULT_OK, intent);
			// finish makes onDestroy wipe the stored product list.
			finish();
		}
			
		
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.backBtn:{
			CommonUtils.setBackOnTouch(btnBack, event,ChooseProductListActivity.this);
		break;
	}
	
		default:
			break;
		}
		// Returning false lets the button's other touch handling still run.
		return false;
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		boolean isDown = refreshView.isHeaderShown();	
	}
	
}
