/*
 * Edits the list of old machines traded in on an intent order, kept as a JSON array under the
 * "TradeIn" key of a preference file chosen by the handlerFlag extra. initView parses that array
 * into maps: rows whose tradeMode is not "D" go to the visible list, and "D" rows are held aside.
 * A row gets tradeMode "A" when added from the brand picker, "B" when a row not marked "A" has its
 * unit changed, and "D" when a row not marked "A" is deleted. On back, the held-aside rows are
 * appended and the whole list is written back, so deleted saved rows persist as "D" rows.
 */
package com.selbelia.crm.intentorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictSearchActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.intentorder.adapter.IntentOrderCreateTradeInAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: IntentOrderCreateTradeInActivity
 * @Description: 意向订单-以旧换新旧机列表
 *
 */
@SuppressWarnings("unchecked")
public class IntentOrderCreateTradeInActivity extends BastActivity implements
		View.OnClickListener, IBusinessItemParent {

	private Button btnBack, btnAddProduct;
	private TextView titleContent;
	/**
	 * Static, so it holds the flag of whichever instance ran onCreate last.
	 */
	public static String strhandlerFlag = "";
	private IntentOrderCreateTradeInAdapter productAdapter;
	private NoScrollListview listViewProductInfo;
	/**
	 * productAllList backs the adapter and holds the visible rows; productDelList holds rows
	 * marked "D" that saveData must still write.
	 */
	private List<Map<String, Object>> productAllList = new ArrayList<Map<String, Object>>(),productDelList=new ArrayList<Map<String, Object>>();
	private SharedPreferences shared_intent_info;
	private Button btnOutline;
	
	/**
	 * Request code whose result sets the unit of the row at the returned position.
	 */
	public static final int NUM_UNIT = 1001;

	private void initView() {
		titleContent = (TextView) this.findViewById(R.id.titleContent);
		btnBack = (Button) this.findViewById(R.id.backBtn);
		btnOutline = (Button) this.findViewById(R.id.btnOutline);
	    
		btnAddProduct = (Button) this.findViewById(R.id.btnAddProduct);
		listViewProductInfo = (NoScrollListview) this
				.findViewById(R.id.listViewProductInfo);
		btnOutline.setText(R.string.yijiuhuanxin);
		titleContent.setText(R.string.yixiangdingdan);

		btnBack.setOnClickListener(this);
		btnAddProduct.setOnClickListener(this);
		List<Map<String, Object>> maplist;
		Map<String,Object> map;

		Gson gs=new Gson();
		// When the key was never saved, Gson can return null, so the null check below guards the
		// loop.
		maplist=gs.fromJson(CommonUtils.To_String(shared_intent_info.getString("TradeIn", "")), new TypeToken<List<Map<String, Object>>>() {}.getType());
		if(maplist!=null){
			for (int j = 0; j < maplist.size(); j++) {
				map = maplist.get(j);
				// Rebuilds the unit's display text from its stored code against the ZD_UNIT
				// dictionary each time the screen opens.
				map.put("zzfld0001rqDesc", CommonUtils.getDropValue(CommonUtils.To_String(map.get("zzfld0001rq")), CommonUtils.getDataBaseData(IntentOrderCreateTradeInActivity.this, "strClass", "=", "ZD_UNIT")));
				LogTool.d("tradeMode "+map.get("tradeMode"));
				// Rows without a tradeMode get "0", a value that later edits turn into "B" or "D".
				if("".equals(CommonUtils.To_String(map.get("tradeMode")))){
					map.put("tradeMode", "0");
				}
				maplist.set(j, map);
				// Rows deleted in an earlier visit stay hidden but are kept so the next save
				// writes them again.
				if(!"D".equals(CommonUtils.To_String(map.get("tradeMode")))){
					productAllList.add(map);
				}else{
					productDelList.add(map);
				}
			}
		}
		productAdapter = new IntentOrderCreateTradeInAdapter(this, productAllList);
		listViewProductInfo.setAdapter(productAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intentorder_create_tradein);
		strhandlerFlag = getIntent().getStringExtra("handlerFlag");
		if ("create".equals(strhandlerFlag)) {
			shared_intent_info = getSharedPreferences("intent_create",
					Context.MODE_PRIVATE);
		} else {
			shared_intent_info = getSharedPreferences("intent_info",
					Context.MODE_PRIVATE);
		}
		initView();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.backBtn:
			// Saving before finish is what keeps the edits; the result is RESULT_CANCELED and
			// carries back the starting intent.
			saveData();
			setResult(RESULT_CANCELED, getIntent());
			finish();
			break;
		case R.id.btnAddProduct:
			intent.putExtra("title", R.string.jiujipinpai);
			intent.putExtra("type", "oldmachinebrand");
			intent.setClass(IntentOrderCreateTradeInActivity.this, ArrayDictSearchActivity.class);
			startActivityForResult(intent, 1030);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		saveData();
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}

	/**
	 * Appends the held-aside "D" rows to the visible list, then writes the whole list as JSON.
	 * Afterwards the visible list also holds deleted rows, so it is called only just before
	 * finish.
	 */
	private void saveData(){
		if(productAllList!=null&&productDelList!=null){
			for (int i = 0; i < productDelList.size(); i++) {
				productAllList.add(productDelList.get(i));
			}
			
			Gson gs=new Gson();
			putSharedData("TradeIn", gs.toJson(productAllList));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (data != null) {
			switch (requestCode) {
			
			case NUM_UNIT:
				// Position defaults to 0 when the extra is missing. Example: a "0" row at position
				// 2 edited here becomes "B", while a row added in this visit stays "A".
				Map<String, Object> map = productAllList.get(data.getIntExtra("position", 0));
				map.put("zzfld0001rq",data.getStringExtra("key"));
				map.put("zzfld0001rqDesc",data.getStringExtra("content"));
				
				if(!"A".equals(CommonUtils.To_String(map.get("tradeMode")))){
					map.put("tradeMode", "B");
				}
				productAllList.set(data.getIntExtra("position", 0), map);
				productAdapter.notifyDataSetChanged();
				break;
			// Result of the brand picker started by btnAddProduct: a new row with tradeMode "A",
			// the picked code and name, and zzfld0000wj set to "PC".
			case 1030:
				if (null != data) {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("tradeMode", "A");
					map1.put("zzoldmachbrandCode",CommonUtils.To_String(data.getStringExtra("code")));
					map1.put("zzoldmachbrand",CommonUtils.To_String(data.getStringExtra("name")));
					map1.put("zzfld0000wj", "PC");
					productAllList.add(map1);
					productAdapter.notifyDataSetChanged();
				}
				break;
			}
		}

	}

	@Override
	public void onProductItemLongClick(final int position) {
		new ActionSheetDialog(this)
				.builder()
				.setCancelable(false)
				.addSheetItem(getString(R.string.shanchu), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Rows marked "A" are removed outright and so are absent from the
								// next save; any other row is marked "D" and held in
								// productDelList so saveData still writes it.
								Map<String,Object> map = productAllList.get(position);
								if(!"A".equals(CommonUtils.To_String(map.get("tradeMode")))){
									map.put("tradeMode", "D");
									productDelList.add(map);
								}
								productAllList.remove(position);
								productAdapter.notifyDataSetChanged();
							}
						}).show();
	}

	private void putSharedData(String key, String value) {
		// commit writes synchronously, so the data is stored before the activity finishes.
		shared_intent_info.edit().putString(key, value).commit();
	}
	
	@Override
	public void onCompetitorItemLongClick(int position) {

	}

}
