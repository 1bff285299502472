/*
 * Shows one document of a customer sales process: a header taken from the "head" extra and the
 * item rows filtered out of the "list" extra by the "OBJECT_ID" extra. The screen makes no network
 * request; everything it shows comes from the intent that opened it, and the back button finishes
 * it.
 */
package com.selbelia.crm.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 客户流程详情
 */
public class CustomerProcessDetailActivity extends BastActivity {

	private Context context;
	private SanyCrmApplication app;
	private Button btnBack;
	private TextView txtTitle,//标题
	txtNum,
	txtEquipmentDesc,
	txtStatus,//状态
	txtEquipmentId,//发运状态
	txtCreateDate;
	private PullToRefreshListView listView;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Bundle extras;
	 
	private void initView(){
		btnBack = (Button) findViewById(R.id.backBtn);
		txtTitle = (TextView) findViewById(R.id.titleContent);
		txtNum = (TextView) findViewById(R.id.txtNum);
		txtEquipmentDesc = (TextView) findViewById(R.id.txtEquipmentDesc);
		txtStatus = (TextView) findViewById(R.id.txtStatus);//状态
		txtEquipmentId = (TextView) findViewById(R.id.txtEquipmentId);//发运状态
		txtCreateDate = (TextView) findViewById(R.id.txtCreateDate);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		txtTitle.setText(R.string.danjuxiangqing);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	/**
	 * The intent must carry the "list", "head" and "OBJECT_ID" extras; if any of them is missing,
	 * the calls below fail with a NullPointerException before the list is built.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_process_detail);
		context = this;
		app = SanyCrmApplication.getInstance();
		initView();
		extras = getIntent().getExtras();
		list = (List<Map<String, Object>>) extras.getSerializable("list");
		String objectId = extras.getString("OBJECT_ID");
		Map<String, Object> headMap = (Map<String, Object>) extras.getSerializable("head");
		txtNum.setText(CommonUtils.To_String(headMap.get("PROCESS_TYPE_DESC")));
		txtNum.setTextSize(18);
		txtEquipmentDesc.setText(CommonUtils.To_String(headMap.get("OBJECT_ID")));
		txtStatus.setText(CommonUtils.To_String(headMap.get("TXT30")));
		txtEquipmentId.setText(CommonUtils.To_String(headMap.get("ZZDELVSTATUS_DESC")));
		txtCreateDate.setText(toDate(CommonUtils.To_String(headMap.get("CRDAT"))));
		// Only rows whose OBJECT_ID equals the selected document's id are kept. The row maps are
		// edited in place, so their date and number fields in the received list are overwritten
		// with their display forms.
		List<Map<String, Object>> tempList=new ArrayList<Map<String,Object>>();
		tempList.clear();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map=list.get(i);
			if (objectId.equals(CommonUtils.To_String(map.get("OBJECT_ID")))) {
				map.put("ZZOUTSTORAGEDATE",toDate(CommonUtils.To_String(map.get("ZZOUTSTORAGEDATE"))));
				map.put("NUMBER_INT",CommonUtils.To_String(CommonUtils.To_Int(map.get("NUMBER_INT"))));
				tempList.add(map);
			}
		}
		LogTool.d("tempList  "+tempList);
			// The five keys map in order onto the five row views, so a key and its view id must be
			// added or removed together.
			adapter = new SimpleAdapter(this, 
					tempList, 
					R.layout.item_customer_process_detail_list,
					new String[]{"NUMBER_INT","DESCRIPTION","TXT30","ZZEQUIPMENTNO","ZZOUTSTORAGEDATE"},
					new int[]{R.id.txtNum,R.id.txtEquipmentDesc,R.id.txtStatus,R.id.txtEquipmentId,R.id.txtCreateDate});
			listView.setAdapter(adapter);
		
	}
	
	/**
	 * Keeps the text before the first space, so a date followed by a time shows only the date. An
	 * empty string returns "", and a null input throws inside the try, is logged and also returns
	 * "".
	 */
	private String toDate(String date){
		try {
			if (date.length()>0) {
				return date.split(" ")[0];
			}
		} catch (Exception e) {
			LogTool.e("to date error  "+e);
			e.printStackTrace();
		}
		return "";
	}
}
