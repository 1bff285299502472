/*
 * Shows a single-choice list of dictionary entries, loaded from the local database by the class
 * key in the "contentKey" extra, and returns the tapped entry to the caller. initView queries the
 * entries and copies code/text pairs into the shared list only when the "type" extra is
 * "STextView". It also titles the screen from the first entry. onItemClick writes the chosen key,
 * value and the caller's "index" into the launching intent and finishes with RESULT_OK, while the
 * back button finishes with no result.
 */
package com.selbelia.crm.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.adapter.DropdownListAdapter;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.view.SilderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下拉列表
 */
public class DropdownListActivity extends BastActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private SilderListView listView;
	private Button btnBack;
	private TextView txtTitle;
	private DropdownListAdapter adapter;
	private Context context;
	private SanyCrmApplication app;

	private void initView() {
		listView = (SilderListView) findViewById(R.id.listView);
		btnBack = (Button) findViewById(R.id.backBtn);
		txtTitle = (TextView) findViewById(R.id.titleContent);
		btnBack.setOnClickListener(this);
		List<DropData> list_data = CommonUtils.getDataBaseData(context,
				"strClass", "=", getIntent().getStringExtra(
						"contentKey"));
		if (list_data != null) {
			// For any other type the list stays empty, so the screen shows only the title and no
			// rows.
			if ("STextView".equals(getIntent().getStringExtra("type"))) {
				for (int i = 0; i < list_data.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("key", list_data.get(i).getStrDomva());
					map.put("value", list_data.get(i).getStrDtext());
					list.add(map);
				}
			}
			if (list_data.size() > 0) {
				// The title is the first entry's class text; with no entries the title keeps its
				// layout default.
				txtTitle.setText(list_data.get(0).getStrCtext());
			}
		}
		adapter = new DropdownListAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		app = SanyCrmApplication.getInstance();
		setContentView(R.layout.activity_dropdown_list);
		initView();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Reusing the incoming intent returns the caller's own extras along with the selection;
		// "index" is echoed back, defaulting to 0, so the caller can tell which field opened the
		// picker.
		Intent intent = getIntent();
		intent.putExtra("index", getIntent().getIntExtra("index", 0));
		// arg2 indexes list directly, with no offset.
		intent.putExtra("key", CommonUtils.To_String(list.get(arg2).get("key")));
		intent.putExtra("value",CommonUtils.To_String(list.get(arg2).get("value")));
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		if(v == btnBack){
			finish();
		}
	}
}
