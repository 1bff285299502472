/*
 * Edits the equipment lines of an intent order, stored as a JSON list under "Equipment" in a
 * SharedPreferences file. The file is "intent_create" when the handlerFlag extra is "create" and
 * "intent_info" otherwise. On load, rows whose itemMode is "D" go to a deleted list and the rest
 * are shown. Picking a product (request 1030) appends a row with itemMode "A". Deleting an "A" row
 * drops it; any other row is marked "D" and kept. On back, both lists are merged and written back
 * as one JSON array.
 */
package com.selbelia.crm.intentorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.R;
import com.selbelia.crm.business.BusinessProductListActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.intentorder.adapter.IntentorderCreateEquipmentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意向订单设备信息
 */
public class IntentOrderCreateEquipmentInfoActivity extends BastActivity
		implements View.OnClickListener,IBusinessItemParent{

	private Bundle intentExtras;
	private TextView titleContent;// 标题
	private Button btnBack, btnAddProduct, btnOutline;
	private SharedPreferences shared_intent_info;
	private BaseAdapter productAdapter;
	/**
	 * Rows shown by the adapter; the adapter holds this same list, so changes need
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> productAllList = new ArrayList<Map<String, Object>>();
	/**
	 * Rows marked "D" are held here only so saveData can write them back alongside the visible
	 * rows.
	 */
	private List<Map<String, Object>> productDelList = new ArrayList<Map<String, Object>>();
	private LinearLayout layoutMaterialId;
	private NoScrollListview listViewProductInfo;
	private String status;
	private String strhandlerFlag;


	private void initView() {
		listViewProductInfo = (NoScrollListview) findViewById(R.id.listViewProductInfo);
		titleContent = (TextView) findViewById(R.id.titleContent);
		titleContent.setText(R.string.yixiangdingdan);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnAddProduct = (Button) findViewById(R.id.btnAddProduct);
		btnOutline = (Button) findViewById(R.id.btnOutline);
		btnBack.setOnClickListener(this);
		btnAddProduct.setOnClickListener(this);
		btnOutline.setText(R.string.shebeixinxi);

		Gson gson = new Gson();
		String strproductlist = CommonUtils.To_String(shared_intent_info
				.getString("Equipment", ""));
		List<Map<String, Object>> productlist = gson.fromJson(strproductlist,
				new TypeToken<List<Map<String, Object>>>() {
				}.getType());

		if (productlist != null) {
			for (int i = 0; i < productlist.size(); i++) {
				Map<String, Object> map = productlist.get(i);
				LogTool.d("itemMode " + map.get("itemMode"));
				// A missing or empty itemMode is defaulted to "0", so a stored row like
				// {"productId":"X"} is shown and treated as an existing row when deleted.
				if ("".equals(CommonUtils.To_String(map.get("itemMode")))) {
					map.put("itemMode", "0");
				}
				productlist.set(i, map);

				if (!"D".equals(CommonUtils.To_String(map.get("itemMode")))) {
					productAllList.add(productlist.get(i));
				}else{
					productDelList.add(productlist.get(i));
				}
			}

		}

		productAdapter = new IntentorderCreateEquipmentAdapter(this, productAllList);
		listViewProductInfo.setAdapter(productAdapter);
		// In these statuses no equipment can be added, but rows still accept long-press deletion.
		if ("DENY".equals(status) || "PASS".equals(status)
				|| "SUBM".equals(status) || "CANC".equals(status)) {
			btnAddProduct.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intentorder_create_equipment_info);
		intentExtras = getIntent().getExtras();

		strhandlerFlag = getIntent().getStringExtra("handlerFlag");
		// The launching intent must carry extras, since getExtras() is dereferenced directly;
		// "status" controls whether adding is allowed.
		status = intentExtras.getString("status");
		if ("create".equals(strhandlerFlag)) {
			shared_intent_info = getSharedPreferences("intent_create",
					Context.MODE_PRIVATE);
		} else {
			shared_intent_info = getSharedPreferences("intent_info",
					Context.MODE_PRIVATE);
		}

		// initView must run after the preferences file is chosen, because it reads the stored
		// equipment list from it.
		initView();
	}

	@Override
	public void onClick(View v) {
		if (v == btnAddProduct) {
			Intent intent = new Intent();
			intent.setClass(IntentOrderCreateEquipmentInfoActivity.this,
					BusinessProductListActivity.class);
			// The product picker is scoped by the "IvSalesOrg" extra from the launching intent.
			intent.putExtra("SalesOrg", intentExtras.getString("IvSalesOrg"));
			startActivityForResult(intent, 1030);

		} else if (v == layoutMaterialId) {

		} else if (v == btnBack) {
			saveData();
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
	}

	private void saveData() {
		if (productAllList == null || productDelList == null) return;

		// Deleted rows are appended after the visible ones, so one JSON array carries both. Each
		// caller finishes the activity right after saving.
		for (int i = 0; i < productDelList.size(); i++) {
			productAllList.add(productDelList.get(i));
		}

		Gson gson = new Gson();
		putSharedData("Equipment", gson.toJson(productAllList));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only results that carry an intent are handled; resultCode is not consulted.
		if (intent != null) {
			switch (requestCode) {
			case 1030:
				Map<String, Object> productMap = (Map<String, Object>) intent
						.getSerializableExtra("productMap");

				Map<String, Object> mp = new HashMap<String, Object>();
				// Copies the picker's ProductId, ProductDesc and Bxqx values into this screen's
				// keys productId, description and zztermofservice, with quantity "1".
				mp.put("productId",
						CommonUtils.To_String(productMap.get("ProductId")));
				mp.put("description",
						CommonUtils.To_String(productMap.get("ProductDesc")));
				mp.put("zztermofservice",
						CommonUtils.To_String(productMap.get("Bxqx")));
				mp.put("quantity", "1");

				// "A" marks a row added on this screen, which deletion drops outright instead of
				// keeping as "D".
				mp.put("itemMode", "A");
				LogTool.d("productMap  " + productMap);
				LogTool.d("mp  " + mp);
				productAllList.add(mp);
				productAdapter.notifyDataSetChanged();

				break;
			case 1031:
				Map<String, Object> productMap2 = (Map<String, Object>) intent
						.getSerializableExtra("productMap");

				productMap2.put("productId",
						CommonUtils.To_String(productMap2.get("ProductId")));
				productMap2.put("description",
						CommonUtils.To_String(productMap2.get("ProductDesc")));

				break;

			default:
				break;
			}
		}
	}

	private void putSharedData(String key, String value) {
		// commit writes synchronously before returning, so the data is on disk before finish runs.
		shared_intent_info.edit().putString(key, value).commit();
	}

	
	@Override
	public void onProductItemLongClick(final int position) {
		
		new ActionSheetDialog(IntentOrderCreateEquipmentInfoActivity.this)
		.builder(). setCancelable(false)
		.addSheetItem(getString(R.string.shanchu), ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						Map<String, Object> map = productAllList
								.get(position);
						// Example: deleting a loaded row with itemMode "0" sets it to "D" and
						// keeps it in productDelList for saving. Deleting a row added here ("A")
						// discards it entirely.
						if (!"A".equals(CommonUtils.To_String(map.get("itemMode")))) {
							map.put("itemMode", "D");

							productDelList.add(map);
						}
						
						productAllList.remove(position);
						productAdapter.notifyDataSetChanged();
					}
				}
		).show();
	}


	@Override
	public void onCompetitorItemLongClick(int position) {
		
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the back button: it saves, then returns RESULT_CANCELED with the
		// original intent.
		saveData();
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}
}
