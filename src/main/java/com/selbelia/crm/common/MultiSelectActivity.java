/*
 * Lets the user tick several dictionary entries of the class given in the "strClass" extra and
 * returns their texts joined by "、". initView loads the entries and builds one map per entry for
 * MultiSelectAdapter. It marks an entry selected when its text appears in the "selected" extra,
 * storing the flags by row index in the static listSelected map, which the adapter also receives.
 * Taps toggle the row's checkbox and record the new state both in the adapter's selection map and
 * in listSelected. The choose button reads the entries again, joins the texts of selected indexes
 * and returns them under "content" with RESULT_OK; with nothing selected the screen stays open.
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
import com.selbelia.crm.common.adapter.MultiSelectAdapter;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选
 */
public class MultiSelectActivity extends BastActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private SanyCrmApplication app;
	private Context context;
	private Button btnBack, btnChooice;
	private String strClass;
	private PullToRefreshListView listView;
	private MultiSelectAdapter adapter;
	private TextView txtTitle;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Bundle extras;
	/**
	 * Static, so it outlives each instance of this screen; keys are row indexes in the order of
	 * the database entries.
	 */
	private static HashMap<Integer, Boolean> listSelected = new HashMap<Integer, Boolean>();

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnChooice = (Button) findViewById(R.id.btnBatchDispatch);
		txtTitle = (TextView) findViewById(R.id.titleContent);
		List<DropData> list_data = CommonUtils.getDataBaseData(context,
				"strClass", "=", strClass);
		for (int i = 0; i < list_data.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("content", list_data.get(i).getStrDtext());
			map.put("key", list_data.get(i).getStrDomva());
			list.add(map);
		}
		String contents[] = null;
		if (extras.getString("selected") != null
				&& !"".equals(extras.getString("selected"))) {
			// For example "A、B" becomes ["A", "B"]; an entry is preselected only when its text
			// equals one piece exactly.
			contents = extras.getString("selected").split("、");
		}
		// 清除上一次打开时留下的选中状态
		listSelected.clear();
		for (int i = 0; i < list_data.size(); i++) {
			boolean selected = false;
			if (contents != null && contents.length != 0) {
				for (int j = 0; j < contents.length; j++) {
					if (list_data.get(i).getStrDtext().equals(contents[j])) {
						selected = true;
					}
				}
			}
			listSelected.put(i, selected);
		}
		btnChooice.setVisibility(View.VISIBLE);
		btnChooice.setText(R.string.xuanze);
		btnBack.setOnClickListener(this);
		btnChooice.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		txtTitle.setText(extras.getString("strTitle"));
		// The adapter receives listSelected so rows draw with the preselected state.
		adapter = new MultiSelectAdapter(context, 0, list, listSelected);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_list);
		context = this;
		app = SanyCrmApplication.getInstance();
		extras = getIntent().getExtras();
		strClass = extras.getString("strClass");
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.btnBatchDispatch:
			List<DropData> list_data = CommonUtils.getDataBaseData(context,
					"strClass", "=", strClass);
			if (listSelected.isEmpty())
				return;
			String content = "";
			// Indexes from listSelected address list_data, so the database query must return
			// entries in the same order as when the screen opened.
			for (Integer key : listSelected.keySet()) {
				if (listSelected.get(key)) {
					content += list_data.get(key).getStrDtext() + "、";
				}
			}
			// Nothing ticked: return without a result and keep the screen open.
			if ("".equals(content)) {
				return;
			}
			// Drops the trailing separator, e.g. "A、B、" becomes "A、B".
			content = content.substring(0, content.length() - 1);
			LogTool.d("content  " + content);
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("content", content);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			// The row's tag is the adapter's ViewHolder; arg2 - 1 removes the list's one-position
			// offset, and the catch absorbs taps on rows with no holder.
			MultiSelectAdapter.ViewHolder holder = (MultiSelectAdapter.ViewHolder) arg1.getTag();
			holder.checkbox.toggle();
			// The adapter's own map is updated too, so redrawn rows keep their checkbox state.
			MultiSelectAdapter.getIsSelected().put(
					arg2 - 1,
					holder.checkbox.isChecked());
			if (holder.checkbox.isChecked()) {
				listSelected.put(arg2 - 1, true);
			} else {
				listSelected.put(arg2 - 1, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
