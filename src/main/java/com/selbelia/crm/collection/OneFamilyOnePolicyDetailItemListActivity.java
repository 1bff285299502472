/*
 * Shows the line items of one policy as a vertical list and hands them back when the screen
 * closes. onCreate parses the JSON stored under the OnePolicyItem key of the oneFamilyOnePolicy
 * preferences. It copies each OnePolicyItem into a field-keyed map and gives those maps to
 * OneFamilyOnePolicyDetailItemListAdapter. The static OneFamilyOnePolicyDetailActivity.list is
 * shared state. It is read by row index to carry over update marks, and it is overwritten with
 * this screen's maps when the user leaves by either back route.
 */
package com.selbelia.crm.collection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.workorder.bean.OnePolicyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneFamilyOnePolicyDetailItemListActivity extends BastActivity implements IWaitParent, View.OnClickListener{
	private TextView txtTitle;
	private SharedPreferences shared_intent_info;
	private Context context;
	private OneFamilyOnePolicyDetailItemListAdapter adapter;
	private RecyclerView listViewProductInfo;
	private Button btnBack;
	private Button btnAddProduct;
	private Button btnOutline;
	/**
	 * One map per parsed item, in parse order; the adapter displays this same list, and saveData
	 * later moves these map objects into the shared list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	public static final int NUM_ZD_ZHKFXFL = 1001;
	public static final int NUM_ZD_XSSD = 1002;
	/**
	 * Hides the add and outline buttons, so the back button, routed to onClick, is the only action
	 * in the title bar.
	 */
	private void initView() {
		listViewProductInfo = (RecyclerView) findViewById(R.id.listViewProductInfo);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnAddProduct = (Button) findViewById(R.id.btnAddProduct);
		btnOutline = (Button) findViewById(R.id.btnOutline);
		txtTitle = (TextView) findViewById(R.id.titleContent);
		txtTitle.setText(R.string.xiangmumingxi);
		btnAddProduct.setVisibility(View.GONE);
		btnOutline.setVisibility(View.GONE);
		btnBack.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared_intent_info = getSharedPreferences("oneFamilyOnePolicy", MODE_PRIVATE);
		context = this;
		setContentView(R.layout.activity_one_family_one_policy_detail_list);
		initView();
		LinearLayoutManager listViewProductInfoManager = new LinearLayoutManager(context);
		listViewProductInfoManager.setOrientation(LinearLayoutManager.VERTICAL);
		listViewProductInfo.setLayoutManager(listViewProductInfoManager);
		this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| LayoutParams.SOFT_INPUT_ADJUST_PAN);
		List<OnePolicyItem> param_listData = new ArrayList<OnePolicyItem>();
		// A missing key gives an empty string, which goes to the parser as is; a null result skips
		// the loop, leaving the list empty and the screen without rows.
		String param_Json = shared_intent_info.getString("OnePolicyItem", "");
		param_listData = CommonUtils.ParseOnePolicyItemListJson(param_Json);
		if (param_listData != null) {
			for (int i = 0; i < param_listData.size(); ++i) {
				// Each getter's value is stored under the key of the same name, so a field left
				// out here is absent from the maps the adapter receives and saveData returns.
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("ZHKFXFL", param_listData.get(i).getZHKFXFL());
				data.put("ZZPAYBUYOUT", param_listData.get(i).getZZPAYBUYOUT());
				data.put("HEADER", param_listData.get(i).getHEADER());
				data.put("DSFKY", param_listData.get(i).getDSFKY());
				data.put("SFYPJ", param_listData.get(i).getSFYPJ());
				data.put("QSBDE", param_listData.get(i).getQSBDE());
				data.put("DLSBH", param_listData.get(i).getDLSBH());
				data.put("KTJTS", param_listData.get(i).getKTJTS());
				data.put("YCFWZXTDJE", param_listData.get(i).getYCFWZXTDJE());
				data.put("BDSFQS", param_listData.get(i).getBDSFQS());
				data.put("ZOBJECT_ID", param_listData.get(i).getZOBJECT_ID());
				data.put("DLAYQJE", param_listData.get(i).getDLAYQJE());
				data.put("SYBBH", param_listData.get(i).getSYBBH());
				data.put("SFYDF", param_listData.get(i).getSFYDF());
				data.put("ZYQJE", param_listData.get(i).getZYQJE());
				data.put("YZXCC", param_listData.get(i).getYZXCC());
				data.put("SFDLA", param_listData.get(i).getSFDLA());
				data.put("RJGSS", param_listData.get(i).getRJGSS());
				data.put("ZFICCONT_NO", param_listData.get(i).getZFICCONT_NO());
				data.put("YCFWZXCLJE", param_listData.get(i).getYCFWZXCLJE());
				data.put("YTJTS", param_listData.get(i).getYTJTS());
				data.put("ZXSSD", param_listData.get(i).getZXSSD());
				data.put("YDJWZXJE", param_listData.get(i).getYDJWZXJE());
				data.put("FGYCC", param_listData.get(i).getFGYCC());
				data.put("SFZXLA", param_listData.get(i).getSFZXLA());
				data.put("ZGUID", param_listData.get(i).getZGUID());
				data.put("NRSXBZXD", param_listData.get(i).getNRSXBZXD());
				data.put("EQQTY", param_listData.get(i).getEQQTY());
				data.put("KTBCS", param_listData.get(i).getKTBCS());
				data.put("SFYLA", param_listData.get(i).getSFYLA());
				data.put("EQUNR", param_listData.get(i).getEQUNR());
				data.put("ZZCTS", param_listData.get(i).getZZCTS());
				data.put("ITEM_NO", param_listData.get(i).getITEM_NO());
				data.put("SJGMR", param_listData.get(i).getSJGMR());
				data.put("ZYQQS", param_listData.get(i).getZYQQS());
				data.put("ZZBUYOUT_T", param_listData.get(i).getZZBUYOUT_T());
				data.put("ZPJJE", param_listData.get(i).getZPJJE());
				// The item bean has no update mark: a row changed on an earlier visit keeps it.
				if (i < OneFamilyOnePolicyDetailActivity.list.size()
						&& "1".equals(CommonUtils.To_String(OneFamilyOnePolicyDetailActivity.list.get(i).get("update")))) {
					data.put("update", "1");
				}
				list.add(data);
			}
		}

		/** 绑定适配器 */
		adapter = new OneFamilyOnePolicyDetailItemListAdapter( 
				list,context);
		listViewProductInfo.setAdapter(adapter);
	}

	/**
	 * Replaces the shared list's contents with this screen's maps in the same order, then closes;
	 * if the shared list is null nothing is copied, but the result is still set and the activity
	 * still finishes.
	 */
	private void saveData() 
	{
		if (OneFamilyOnePolicyDetailActivity.list != null)
		{
			OneFamilyOnePolicyDetailActivity.list.clear();
			for(int i = 0; i < list.size(); i++) {
				Map<String, Object> data = list.get(i);
				// These two keys are dropped from each map before it is handed over, so the shared
				// list never receives them from here.
				data.remove("indexZXSSD");
				data.remove("indexZHKFXFL");
				OneFamilyOnePolicyDetailActivity.list.add(data);
			}
		}
		
		// Result code 0 equals Activity.RESULT_CANCELED; the launching intent is returned as the
		// result data.
		setResult(0, this.getIntent());
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			saveData();
			break;
		default:
			break;
		}
	}

	@Override
	public void waitDialogCanced() {
	}
	
	@Override
	public void activityFinish() {
		finish();
	}
	
	/**
	 * Does not call super, so the system back key also goes through saveData, which finishes the
	 * activity after writing the shared list.
	 */
	@Override
	public void onBackPressed() {
		saveData();
	}

	/**
	 * Returns false only for the empty string; any other value, including null, counts as
	 * selected.
	 */
	public boolean getSelectedValue(String param_value){
		if ( "".equals(param_value)){
			return false;
		}
		else{
			return true;
		}
		             
	}

	/**
	 * An empty string checks the box; any other value, including null, unchecks it.
	 */
	public void setCheckValue(CheckBox param_chk,String param_value){
		if ( "".equals(param_value)){
			param_chk.setChecked(true);
		}
		else{
		    param_chk.setChecked(false);
		}
     
	}
	
	/**
	 * True gives "X" and false the empty string; the checkbox argument is not read.
	 */
	public String getCheckValue(CheckBox param_chk,boolean param_values){
		if ( param_values){
			return "X";
		}
		else{
			return "";
		}
		             
	}
}
