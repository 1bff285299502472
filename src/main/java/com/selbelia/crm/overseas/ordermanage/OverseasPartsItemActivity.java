/*
 * Edits the line items of an overseas parts order, held as a list of string maps and stored as a
 * JSON array under the key "ItemList" in one of two SharedPreferences stores. The "type" extra
 * picks the store: "details" uses the shipping store, and any other value uses the create store.
 * Each row has a mode flag: "A" marks rows added here, "B" marks edited existing rows and "D"
 * marks deleted existing rows. Deleted existing rows are kept in listDel and, in details mode, are
 * added back to the saved JSON so that the deletion is still recorded. A product-picker result for
 * NUM_MODIFY_PRODUCT_ID fills in one row, and both the back button and the back key save the data.
 */
package com.selbelia.crm.overseas.ordermanage;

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
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.overseas.ordermanage.adapter.OverseasPartsMaterielAdapter;
import com.selbelia.crm.workorder.IFaultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverseasPartsItemActivity extends BastActivity implements IWaitParent, View.OnClickListener, IFaultCode {
	
	/**
	 * Request code handled in onActivityResult; the returned intent names the row to fill through
	 * its "position" extra.
	 */
	public static final int NUM_MODIFY_PRODUCT_ID = 2003;
	private Button btnBack, btnOutline, btnAddProduct;
	private Context context;
	private NoScrollListview listView;
	
	/**
	 * Visible rows given to the adapter; each map holds numberInt, orderedProd, description,
	 * quantity, meins, netPrice, netValue and mode.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Hidden rows with mode "D": loaded "D" rows in details mode plus existing rows deleted by
	 * long-click. saveData merges them into list only in details mode.
	 */
	private List<Map<String, Object>> listDel = new ArrayList<Map<String, Object>>();
	private TextView txtTitle;
	
	private SharedPreferences shared_overseas_shipping_info, shared_overseas_create_info;
	private BaseAdapter adapter;
	/**
	 * Read from the intent. initView and saveData call equals on it, so it is expected to be
	 * non-null.
	 */
	private String type = "";
	/**
	 * For the status codes CANC, SUBM, YP02, YP03, YP04 and FINI, the add button is hidden and
	 * long-click deletion is ignored.
	 */
	private String Status = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intentorder_create_equipment_info);
		context = this;
		type = getIntent().getStringExtra("type");
		Status = getIntent().getStringExtra("Status");
		// Both stores keep the items under the same key, "ItemList"; type decides which one is
		// read and written.
		shared_overseas_shipping_info = getSharedPreferences("OverseasPartsShipping", Context.MODE_PRIVATE);
		shared_overseas_create_info = getSharedPreferences("OverseasPartsCreate", Context.MODE_PRIVATE);
		initView();
	}
	
	private void initView() {
		btnBack = (Button) findViewById(R.id.backBtn);
		btnOutline = (Button)findViewById(R.id.btnOutline);
		btnAddProduct = (Button)findViewById(R.id.btnAddProduct);
		listView = (NoScrollListview) findViewById(R.id.listViewProductInfo);
		btnBack.setOnClickListener(this);
		txtTitle = (TextView)findViewById(R.id.titleContent);
		txtTitle.setText(R.string.xiangmu);
		btnOutline.setVisibility(View.GONE);
		btnAddProduct.setOnClickListener(this);
		if (type.equals("details")){
			List<OverseasPartsMateriel> OverseasPartsMaterielList = new ArrayList<OverseasPartsMateriel>();
			String json = shared_overseas_shipping_info.getString("ItemList", "");
			OverseasPartsMaterielList = CommonUtils.ParseOverseasPartsMaterielListJson(json);
			if(OverseasPartsMaterielList != null){
				for (int i = 0; i < OverseasPartsMaterielList.size(); i++) {
					Map<String, Object> equipmentInfoMap = new HashMap<String, Object>();
					// A loaded row with no mode gets "0" here. That value is not "A", so a later
					// edit marks the row "B" and a later delete marks it "D".
					if(OverseasPartsMaterielList.get(i).getMode() == null){
						OverseasPartsMaterielList.get(i).setMode("0");
					}
					equipmentInfoMap.put("numberInt", OverseasPartsMaterielList.get(i).getNumberInt());
					equipmentInfoMap.put("orderedProd", OverseasPartsMaterielList.get(i).getOrderedProd());
					equipmentInfoMap.put("description", OverseasPartsMaterielList.get(i).getDescription());
					equipmentInfoMap.put("quantity", OverseasPartsMaterielList.get(i).getQuantity());
					equipmentInfoMap.put("meins", OverseasPartsMaterielList.get(i).getMeins());
					equipmentInfoMap.put("netPrice", OverseasPartsMaterielList.get(i).getNetPrice());
					equipmentInfoMap.put("netValue", OverseasPartsMaterielList.get(i).getNetValue());
					equipmentInfoMap.put("mode", OverseasPartsMaterielList.get(i).getMode());
					// Rows already marked "D" are left off the screen but kept in listDel so that
					// saving writes them back.
					if(!"D".equals(CommonUtils.To_String(equipmentInfoMap.get("mode")))){
						list.add(equipmentInfoMap);
					}else{
						listDel.add(equipmentInfoMap);
					}
				}
			}
			// onItemLongClick checks the same six codes, so in these states rows can be neither
			// added nor deleted.
			if(Status.equals("CANC") || Status.equals("SUBM") || Status.equals("YP02") || Status.equals("YP03") || Status.equals("YP04") || Status.equals("FINI")){
				btnAddProduct.setVisibility(View.GONE);
			}
		}else{
			LogTool.e("222222222222222");
			List<OverseasPartsMateriel> OverseasPartsMaterielList = new ArrayList<OverseasPartsMateriel>();
			String json = shared_overseas_create_info.getString("ItemList", "");
			OverseasPartsMaterielList = CommonUtils.ParseOverseasPartsMaterielListJson(json);
			if(OverseasPartsMaterielList != null){
				for (int i = 0; i < OverseasPartsMaterielList.size(); i++) {
					Map<String, Object> equipmentInfoMap = new HashMap<String, Object>();
					// In create mode a loaded row with no mode counts as new ("A"), so deleting it
					// later drops it outright instead of moving it to listDel.
					if(OverseasPartsMaterielList.get(i).getMode() == null){
						OverseasPartsMaterielList.get(i).setMode("A");
					}
					equipmentInfoMap.put("numberInt", OverseasPartsMaterielList.get(i).getNumberInt());
					equipmentInfoMap.put("orderedProd", OverseasPartsMaterielList.get(i).getOrderedProd());
					equipmentInfoMap.put("description", OverseasPartsMaterielList.get(i).getDescription());
					equipmentInfoMap.put("quantity", OverseasPartsMaterielList.get(i).getQuantity());
					equipmentInfoMap.put("meins", OverseasPartsMaterielList.get(i).getMeins());
					equipmentInfoMap.put("netPrice", OverseasPartsMaterielList.get(i).getNetPrice());
					equipmentInfoMap.put("netValue", OverseasPartsMaterielList.get(i).getNetValue());
					equipmentInfoMap.put("mode", OverseasPartsMaterielList.get(i).getMode());
					list.add(equipmentInfoMap);
				}
			}
		}
		// list is changed in place afterwards, and notifyDataSetChanged is called after each
		// change to refresh the rows.
		adapter = new OverseasPartsMaterielAdapter(context, list, type, Status);
		listView.setAdapter(adapter);
		btnAddProduct.setOnClickListener(this);
	}

	@Override
	public void activityFinish() {
	}

	@Override
	public void waitDialogCanced() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddProduct:
			// The new row starts blank with mode "A"; if no product is ever picked for it,
			// saveData drops it because orderedProd is empty.
			Map<String, Object> equipmentInfoMap = new HashMap<String, Object>();
			equipmentInfoMap.put("numberInt", "");
			equipmentInfoMap.put("orderedProd", "");
			equipmentInfoMap.put("description", "");
			equipmentInfoMap.put("quantity", "");
			equipmentInfoMap.put("meins", "");
			equipmentInfoMap.put("netPrice", "");
			equipmentInfoMap.put("netValue", "");
			equipmentInfoMap.put("mode", "A");
			list.add(equipmentInfoMap);
			adapter.notifyDataSetChanged();
			break;
		case R.id.backBtn:
			saveData();
			finish();
			break;
		}
	}
	
	/**
	 * 向SharedPreferences中填充数据
	 */
	private void putSharedData(SharedPreferences sharedPreferences, String key, String value) {
		sharedPreferences.edit().putString(key, value).apply();
	}
	
	/**
	 * Removes rows whose orderedProd is empty and then writes list as JSON to the store chosen by
	 * type. In details mode the listDel rows are appended to list itself first, so list is changed
	 * by saving.
	 */
	private void saveData(){
		if(list != null){
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map = list.get(i);
				// i is stepped back after each removal so the row that slides into slot i is
				// checked too. For example, with rows [X, "", ""], index 1 is removed, i goes back
				// to 0 and then up to 1, and the second blank row is removed as well, leaving [X].
				if(CommonUtils.To_String(map.get("orderedProd")).equals("")){
					list.remove(i);
					i--;
				}
			}
			if(type.equals("details")){
				if(listDel != null){
					// In create mode listDel is not written, so deleted rows simply disappear from
					// the create store.
					for (int i = 0; i < listDel.size(); i++) {
						list.add(listDel.get(i));
					}
				}
				Gson gson = new Gson();
				putSharedData(shared_overseas_shipping_info, "ItemList", gson.toJson(list));
			}else{
				LogTool.e("1111111111111111");
				Gson gson = new Gson();
				putSharedData(shared_overseas_create_info, "ItemList", gson.toJson(list));
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		saveData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		LogTool.d("requestCode " + requestCode);
		if (data != null) {
			Map<String, Object> oldProduct = new HashMap<String, Object>();
			switch (requestCode) {
			case NUM_MODIFY_PRODUCT_ID:
				// A missing "position" extra falls back to row 0. The row map is changed in place,
				// and the list.set below stores the same map again.
				oldProduct = list.get(data.getIntExtra("position", 0));
				oldProduct.put("orderedProd", data.getStringExtra("Matnr"));
				oldProduct.put("description", data.getStringExtra("Maktx"));
				// The quantity is reset to empty whenever a product is picked for a row.
				oldProduct.put("quantity", "");
				oldProduct.put("meins", data.getStringExtra("unit"));
				oldProduct.put("netPrice", data.getStringExtra("Price"));
				// A new row keeps "A"; any other mode, including "0" or an earlier "B", becomes
				// "B".
				if(!"A".equals(CommonUtils.To_String(oldProduct.get("mode")))){
					oldProduct.put("mode", "B");
				}
				list.set(data.getIntExtra("position", 0), oldProduct);
				//添加品名，数据链表更新，发通知
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
	}

	@Override
	public void onItemClick(String procType, int position) {
		
	}

	@Override
	public void onItemLongClick(final int position) {
		// The same six status codes as in initView block deletion.
		if(!Status.equals("CANC") && !Status.equals("SUBM") && !Status.equals("YP02") && !Status.equals("YP03") && !Status.equals("YP04") && !Status.equals("FINI")){
			new ActionSheetDialog(this).builder().setCancelable(false).addSheetItem(getString(R.string.shanchu),
					ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Map<String, Object> oldProDeatil = new HashMap<String, Object>();
							oldProDeatil = list.get(position);
							// Only existing rows are recorded as "D" in listDel; a row added here
							// is just removed. Either way the row leaves list at the same
							// position.
							if(!"A".equals(CommonUtils.To_String(oldProDeatil.get("mode")))){
								oldProDeatil.put("mode", "D");
								listDel.add(oldProDeatil);
							}
							list.remove(position);
							adapter.notifyDataSetChanged();
						}
					}).show();
		}
		
	}
	
}
