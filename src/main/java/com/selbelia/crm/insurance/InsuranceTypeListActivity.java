/*
 * Shows a pickable list of insurance types parsed from the "type" extra and returns the tapped one
 * to the caller. onCreate reads the extra, and splitString turns each semicolon-separated entry
 * into a display line in Names and into a map of id, name and currency in tempParamList. initView
 * then binds Names to the list. Because both are filled from the same entry in the same order, a
 * row's position indexes straight into tempParamList. Tapping a row sets currency, name and xbid
 * on the launching intent and finishes with RESULT_OK.
 */
package com.selbelia.crm.insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保险类型选择页面
 *
 */
public class InsuranceTypeListActivity extends BastActivity implements
		View.OnClickListener, View.OnTouchListener {
	
	private Context context;
	private String insurancetype;
	/**
	 * Holds one map per parsed entry in the same order as Names, so list positions map directly
	 * onto it.
	 */
	private List<Map<String, Object>> tempParamList = new ArrayList<Map<String,Object>>();
	
	private ListView listView;
	private ArrayAdapter<String> adapter;
	private String [] Names;
	private String [] tempNames;
	private String [] temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化页面
		context = InsuranceTypeListActivity.this;
		setContentView(R.layout.activity_dict_detail);
		TextView backTextView = (TextView) findViewById(R.id.backBtn);// 返回按钮
		backTextView.setOnTouchListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.titleContent);// 标题
		titleTextView.setText(R.string.baoxianleixing);

		insurancetype = getIntent().getStringExtra("type");
		
		splitString(insurancetype);
		
		// 初始化填充数据listview
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		// When Names is null because the input was empty, an empty array is used, which gives an
		// empty list.
		adapter = new ArrayAdapter<String>(context, R.layout.item_dict_page,
				Names == null ? new String[0] : Names);
		listView.setAdapter(adapter);
		onItemClickChooses adapteronclick = new onItemClickChooses();
		listView.setOnItemClickListener(adapteronclick);
	}
	
	class onItemClickChooses implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogTool.i("posion" + "  " + position);
			Log.i("uuuuuuuuuu", CommonUtils.To_String(tempParamList.get(position).get("name")));
			Intent intent = getIntent();
			intent.putExtra("currency",CommonUtils.To_String(tempParamList.get(position).get("currency")));
			intent.putExtra("name",CommonUtils.To_String(tempParamList.get(position).get("name")));
			// The entry's id is returned under the key xbid.
			intent.putExtra("xbid", CommonUtils.To_String(tempParamList.get(position).get("id")));
        	setResult(RESULT_OK, intent);
            //  activity结束
            finish();
		}
	}
	
	/** 解析 "id,名称,币种;..." 格式的保险类型字符串 */
	private void splitString(String s){
		// On "", Names stays null and tempParamList stays empty. Every entry needs its id and name;
		// the currency may be empty. For example, "7,Fire,CNY;8,Theft,USD" gives Names ["Fire\nCNY",
		// "Theft\nUSD"].
		if(!s.equals("")){
			temp = s.split(";");
			Names = new String[temp.length];
			for(int i = 0; i < temp.length; i++){
				Map<String,Object> tempParam = new HashMap<String, Object>();
			tempNames = temp[i].split(",");
			String currency = tempNames.length > 2 ? tempNames[2] : "";
			// Each row shows the name with the currency on a second line, and an entry without a
			// currency shows an empty second line.
			Names[i] = tempNames[1] + "\n" + currency;
			tempParam.put("id", tempNames[0]);
			tempParam.put("name", tempNames[1]);
			tempParam.put("currency", currency);
			tempParamList.add(tempParam);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnSubmit:// 提交按钮点击事件
            finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int backbtnid = view.getId();
		switch (backbtnid) {
		case R.id.backBtn:// 返回按钮
			// Any touch event on the back button, not only a completed click, ends the activity
			// without setting a result.
			this.finish();
		default:
			break;
		}
		// Returning false leaves the touch unconsumed.
		return false;
	}

}
