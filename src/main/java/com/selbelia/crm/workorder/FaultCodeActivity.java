/*
 * Shows a work order's list of fault location and phenomenon records and lets the user add, edit
 * the fields of and delete them. The records live as JSON under "BreakdownList" in a
 * SharedPreferences file picked by the "activityFlag" extra. initView loads them into list and
 * sets aside rows already marked "D" in listDel. Rows picked in QueryActivity and the modify
 * request codes in onActivityResult change list, tagging each row's "mode": "A" for a row added
 * here, "B" for an edited stored row and "D" for a deleted stored row. saveData merges listDel
 * back in and writes the whole list as JSON when the user leaves by either back path.
 */
package com.selbelia.crm.workorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.workorder.adapter.FaultCodeAdapter;
import com.selbelia.crm.workorder.bean.BreakdownList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 故障部位及现象
 *
 */
public class FaultCodeActivity extends BastActivity  implements View.OnClickListener,IFaultCode{

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to decide which
	 * fields the returned Intent updates.
	 */
	public static final int NUM_FAULT_CODE=2001; //故障编码获取
	public static final int NUM_FAULT_PARTS_MODIFY=2002; //故障位置和故障描述 -修改
	public static final int NUM_FAULT_PHENOMENON_MODIFY=2003; //故障现象-修改
	public static final int NUM_FAULT_BELONG_MODIFY=2004; //故障归属 -修改
	
	private Context context;
	private Button btnBack,  //返回按钮
					btnOutline,//概述
					btnAddProduct;//添加产品
	private TextView txtTitle; //标题
	private NoScrollListview listView;
	/**
	 * Rows the adapter shows, one map per record, keyed by the record's field names plus "mode"
	 * and "recordId"; the adapter holds this same instance, so changing it and calling
	 * notifyDataSetChanged refreshes the view.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Stored rows the user deleted, kept out of the adapter but appended to list by saveData so
	 * their "D" mode is written back.
	 */
	private List<Map<String, Object>> listDel = new ArrayList<Map<String, Object>>();

	/**
	 * Chosen in onCreate before initView runs, because initView reads the stored records from it.
	 */
	private SharedPreferences shared_intent_info;

	private Bundle intentExtras;
	private BaseAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intentorder_create_equipment_info);
		intentExtras = this.getIntent().getExtras();//获取传值
		// The maintenance-replacement flow keeps its records in a separate preferences file from
		// the order-completion flow.
		if("MaintenanceReplacementActivity".equals(this.getIntent().getStringExtra("activityFlag"))){
			shared_intent_info = getSharedPreferences("MaintenanceReplacement", Context.MODE_PRIVATE);//获取共享参数
		}else{
			shared_intent_info = getSharedPreferences("OrderComplete", Context.MODE_PRIVATE);//获取共享参数
		}		
		this.context=this;
		initView();
		// With nothing loaded, and outside the maintenance-replacement flow, the fault code picker
		// opens at once so the user does not start from an empty screen.
		if(list.size()==0&&!"MaintenanceReplacementActivity".equals(this.getIntent().getStringExtra("activityFlag"))){
			String strClass = "GetBrokeListElementSet";
			String strTitle = getString(R.string.guzhangdaima);
			// Division and product group come from the same preferences file and filter the codes
			// QueryActivity offers; missing keys send "".
			String IvDivision=shared_intent_info.getString("Zzdivision1", "");
			String IvPrdGroup=shared_intent_info.getString("Zzproductgroup", "");
			String IvRepaircode = "";
			String IvType = "A";
			Intent intent=new Intent();  
	        Bundle bundle=new Bundle();  
	        bundle.putString("strClass", strClass);
	        bundle.putString("strTitle", strTitle);
	        bundle.putString("IvDivision", IvDivision);
	        bundle.putString("IvPrdGroup", IvPrdGroup);
	        bundle.putString("IvRepaircode", IvRepaircode);
	        bundle.putString("IvType", IvType);
	        // The "activityFlag" extra is set on the Intent apart from the bundle.
	        intent.putExtra("activityFlag", "guzhangbuwei");
	        intent.putExtras(bundle);  
	        intent.setClass(FaultCodeActivity.this, QueryActivity.class);  
	        startActivityForResult(intent, FaultCodeActivity.NUM_FAULT_CODE);
		}
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		btnBack = (Button) findViewById(R.id.backBtn);// 返回按钮
		btnOutline = (Button) findViewById(R.id.btnOutline);//概述
		btnAddProduct=(Button) findViewById(R.id.btnAddProduct);//添加产品
		listView = (NoScrollListview) findViewById(R.id.listViewProductInfo);

		btnBack.setOnClickListener(this);

		//标题
		txtTitle = (TextView) findViewById(R.id.titleContent);
		txtTitle.setText(R.string.guzhangbuweijixianxiang);
		btnOutline.setVisibility(View.GONE);
		
		List<BreakdownList>  breakdownListlist =new ArrayList<BreakdownList>();
		// A null parse result skips the loop and leaves list empty, which makes onCreate open the
		// picker.
		breakdownListlist=CommonUtils.ParseBreakdownListJson(shared_intent_info.getString("BreakdownList",""));
		if(breakdownListlist!=null){
			for(int i=0;i<breakdownListlist.size();i++){
				Map<String, Object> map = new HashMap<String, Object>();
				// Gives every loaded row a non-null mode; "0" is neither "A" nor "D", so a later
				// edit marks it "B" and a delete marks it "D".
				if(breakdownListlist.get(i).getMode()==null){
					breakdownListlist.get(i).setMode("0");
				}
				map.put("zzzbroklocation1", breakdownListlist.get(i).getZzzbroklocation1());
				map.put("zzzbroklocation2", breakdownListlist.get(i).getZzzbroklocation2());
				map.put("zzbroklocation3", breakdownListlist.get(i).getZzbroklocation3());
				map.put("zzlocationt1", breakdownListlist.get(i).getZzlocationt1());
				map.put("zzlocationt2", breakdownListlist.get(i).getZzlocationt2());
				map.put("zzlocationt3", breakdownListlist.get(i).getZzlocationt3());
				map.put("zzzbroktype", breakdownListlist.get(i).getZzzbroktype());
				map.put("zzbrokdesc", breakdownListlist.get(i).getZzbrokdesc());
				map.put("zzGzgs", breakdownListlist.get(i).getZzGzgs());
				map.put("zzGzgsT", breakdownListlist.get(i).getZzGzgsT());
				map.put("mode", breakdownListlist.get(i).getMode());
				map.put("recordId", breakdownListlist.get(i).getRecordId());
				
				// 已标记删除的记录单独保存，保存时再合并
				String modeStr = CommonUtils.To_String(map.get("mode"));
				// A row deleted in an earlier visit stays hidden, but it is kept so the next save
				// does not drop it.
				if(!"D".equals(modeStr)){
					list.add(map);
				}else{
					this.listDel.add(map);
				}
				
				
			}
		}
		// Status, selectstatus, ProcessType_output and the flow flag go to the adapter unchanged.
		adapter = new FaultCodeAdapter(context, list,
				intentExtras.getString("Status"),intentExtras.getString("selectstatus"),intentExtras.getString("ProcessType_output"),this.getIntent().getStringExtra("activityFlag"));
		listView.setAdapter(adapter);
		
		// With an empty version type the add button is hidden in the maintenance-replacement flow
		// or for status "SUMT". Otherwise it is hidden for APPR, FIN3, REVI, SUBM and CNF2. A
		// hidden button also gets no click listener.
		if("".equals(SanyCrmApplication.getInstance().getVersionType())){
			if("MaintenanceReplacementActivity".equals(this.getIntent().getStringExtra("activityFlag"))){
				btnAddProduct.setVisibility(View.GONE);
			}else{
				if("SUMT".equals(intentExtras.get("Status"))) {
					btnAddProduct.setVisibility(View.GONE);
				}else {
					btnAddProduct.setOnClickListener(this);
				}
			}
			
		}else{
			if( ("APPR".equals(intentExtras.get("Status")))
					|| ("FIN3".equals(intentExtras.get("Status")))
					|| ("REVI".equals(intentExtras.get("Status")))
					|| ("SUBM".equals(intentExtras.get("Status")))
					|| ("CNF2".equals(intentExtras.get("Status")))){
				
				
				btnAddProduct.setVisibility(View.GONE);
			}else {
				btnAddProduct.setOnClickListener(this);
			}
		}
		
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn://返回按钮
			// Saving before finish writes the edits while list still holds them.
			saveData();
			this.finish();
			break;
		case R.id.btnAddProduct://添加产品
			// Opens the same fault code query as onCreate, so an added row goes through the
			// NUM_FAULT_CODE branch of onActivityResult.
			String strClass = "GetBrokeListElementSet";
			String strTitle = getString(R.string.guzhangdaima);
			String IvDivision=shared_intent_info.getString("Zzdivision1", "");
			String IvPrdGroup=shared_intent_info.getString("Zzproductgroup", "");
			String IvRepaircode = "";
			String IvType = "A";
			Intent intent=new Intent();  
	        Bundle bundle=new Bundle();  
	        bundle.putString("strClass", strClass);
	        bundle.putString("strTitle", strTitle);
	        bundle.putString("IvDivision", IvDivision);
	        bundle.putString("IvPrdGroup", IvPrdGroup);
	        bundle.putString("IvRepaircode", IvRepaircode);
	        bundle.putString("IvType", IvType);
	        intent.putExtra("activityFlag", "guzhangbuwei");
	        intent.putExtras(bundle);  
	        intent.setClass(this, QueryActivity.class);  
	        startActivityForResult(intent, FaultCodeActivity.NUM_FAULT_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked: any returned Intent is applied, and a null Intent changes
		// nothing.
		if(data!=null) {
			Map<String, Object> map_ = new HashMap<String, Object>();
			switch (requestCode) {
			case FaultCodeActivity.NUM_FAULT_CODE://添加部件
				
				map_.put("zzzbroklocation1", data.getStringExtra("zzzbroklocation1"));
				map_.put("zzzbroklocation2", data.getStringExtra("zzzbroklocation2"));
				map_.put("zzbroklocation3", data.getStringExtra("zzbroklocation3"));
				map_.put("zzlocationt1", data.getStringExtra("zzlocationt1"));
				map_.put("zzlocationt2", data.getStringExtra("zzlocationt2"));
				map_.put("zzlocationt3", data.getStringExtra("zzlocationt3"));
				map_.put("zzzbroktype", data.getStringExtra("zzzbroktype"));
				map_.put("zzbrokdesc", data.getStringExtra("zzbrokdesc"));
				// A row added here has no recordId, zzGzgs or zzGzgsT; "A" marks it as new.
				map_.put("mode", "A");
				
				list.add(map_);
				adapter.notifyDataSetChanged();
				break;
			case FaultCodeActivity.NUM_FAULT_PARTS_MODIFY://修改故障部件和故障描述返回值
				
				// The returned "position" indexes list and defaults to 0. The map is changed in
				// place, so the following list.set stores the same object again.
				Map<String, Object> map_A = list.get(data.getIntExtra("position", 0));
				map_A.put("zzzbroklocation1", data.getStringExtra("zzzbroklocation1"));
				map_A.put("zzzbroklocation2", data.getStringExtra("zzzbroklocation2"));
				map_A.put("zzbroklocation3", data.getStringExtra("zzbroklocation3"));
				map_A.put("zzlocationt1", data.getStringExtra("zzlocationt1"));
				map_A.put("zzlocationt2", data.getStringExtra("zzlocationt2"));
				map_A.put("zzlocationt3", data.getStringExtra("zzlocationt3"));
				map_A.put("zzzbroktype", data.getStringExtra("zzzbroktype"));
				map_A.put("zzbrokdesc", data.getStringExtra("zzbrokdesc"));
				// A row added in this visit stays "A" so it is still saved as new. Any other row
				// becomes "B": a loaded row with mode "0" ends as "B" after this edit.
				if(!"A".equals(CommonUtils.To_String(map_A.get("mode")))) {
					map_A.put("mode", "B");
				}
				list.set(data.getIntExtra("position", 0), map_A);
				adapter.notifyDataSetChanged();
				break;
			case FaultCodeActivity.NUM_FAULT_PHENOMENON_MODIFY://故障现象
				Map<String, Object> map_B = list.get(data.getIntExtra("position", 0));
				map_B.put("zzzbroklocation1", data.getStringExtra("zzzbroklocation1"));
				map_B.put("zzzbroklocation2", data.getStringExtra("zzzbroklocation2"));
				map_B.put("zzbroklocation3", data.getStringExtra("zzbroklocation3"));
				map_B.put("zzlocationt1", data.getStringExtra("zzlocationt1"));
				map_B.put("zzlocationt2", data.getStringExtra("zzlocationt2"));
				map_B.put("zzlocationt3", data.getStringExtra("zzlocationt3"));
				map_B.put("zzzbroktype", data.getStringExtra("zzzbroktype"));
				map_B.put("zzbrokdesc", data.getStringExtra("zzbrokdesc"));
				if(!"A".equals(CommonUtils.To_String(map_B.get("mode")))) {
					map_B.put("mode", "B");
				}
				list.set(data.getIntExtra("position", 0), map_B);
				adapter.notifyDataSetChanged();
				break;
			// Only the belonging code and its text change, taken from the "key" and "content"
			// extras.
			case FaultCodeActivity.NUM_FAULT_BELONG_MODIFY://故障归属
				Map<String, Object> map_C = list.get(data.getIntExtra("position", 0));
				map_C.put("zzGzgs", data.getStringExtra("key"));
				map_C.put("zzGzgsT", data.getStringExtra("content"));
				if(!"A".equals(CommonUtils.To_String(map_C.get("mode")))) {
					map_C.put("mode", "B");
				}
				list.set(data.getIntExtra("position", 0), map_C);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	private void putSharedData(SharedPreferences intent_info, String key, String data) {
		// apply writes to disk in the background; the in-memory preferences see the new value at
		// once.
		intent_info.edit().putString(key, data).apply();
	}

	private void saveData() {
		// Appends the deleted rows after the visible ones and serializes the combined list.
		// Example: two kept rows and one deleted row give a JSON array of three objects, the last
		// with mode "D".
		if(this.list!=null&&listDel!=null){
			for(int i=0;i<this.listDel.size();i++){
				list.add(listDel.get(i));
			}
			Gson gson = new Gson();
			String gzbwStr = gson.toJson(list);
			this.putSharedData(shared_intent_info, "BreakdownList", gzbwStr);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The system back key saves the same way as the on-screen back button.
		saveData();
	}

	@Override
	public void onItemLongClick(final int position) {
		new ActionSheetDialog(FaultCodeActivity.this).builder().setCancelable(false)
		.addSheetItem(getString(R.string.shanchu), ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Map<String, Object> 	map_ = list.get(position);
						// A stored row is marked "D" and moved to listDel so its deletion is
						// saved. A row added in this visit ("A") is simply dropped, since nothing
						// was stored for it.
						if(!"A".equals(CommonUtils.To_String(map_.get("mode")))) {
							map_.put("mode", "D");
							listDel.add(map_);
						}
						// position must be the adapter's index into list, which matches because
						// the adapter is built over this same list.
						list.remove(position);
						adapter.notifyDataSetChanged();
					}
		}).show();
		
	}

	@Override
	public void onItemClick(String flag, int position) {
		
	}
}
