/*
 * Lets the user pick one photo type from a list decoded from the "picturejson" extra and returns
 * its "type" and "Dtext" to the caller. getData decodes the list, labels entries of type "999"
 * with a local string and drops repeated types. Only after that do initView and the adapter use
 * the list, and each row shows its "Dtext" value.
 */
package com.selbelia.crm.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
 * 选择照片类型的activity
 */
public class PhotoShowNameActivity extends BastActivity implements
		View.OnTouchListener, AdapterView.OnItemClickListener {

	private TextView titleContent;
	private Button btnBack;
	private ListView listView;
	private Context context;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.rolelist);

		titleContent = (TextView) findViewById(R.id.titleContent);
		titleContent.setText(getString(R.string.phototype));

		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
	}

	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role_list);
		context = this;
		getData();
		initView();
		if (list != null) {
			adapter = new SimpleAdapter(this, list, R.layout.item_role_list,
					new String[] { "Dtext", "" },
					new int[] { R.id.txtrole, R.id.txtrolecode });
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(this);
	}

	private void getData() {
		list = CommonUtils
				.getList(getIntent().getStringExtra("picturejson"));
		// The maps are edited in place, so the new label shows up in list itself.
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map = list.get(i);
			if (CommonUtils.To_String(map.get("type")).equals("999")) {
				map.put("Dtext",
						getString(R.string.otherphoto));
			}
		}
		LogTool.e("6666666666" + list);
		removeDuplicate();
	}

	/**
	 * Keeps only the first entry of each type. For each i, it scans j downward from the end, so a
	 * removal never shifts an index still to be visited. For example, the types A,B,A,C,B become
	 * A,B,C,B after i=0 and A,B,C after i=1.
	 */
	public void removeDuplicate() {
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (CommonUtils.To_String(list.get(j).get("type"))
						.equals(CommonUtils.To_String(list.get(i).get("type")))) {
					list.remove(j);
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(btnBack, event, this);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the deduplicated list that feeds the adapter, so the rows and the maps
		// line up.
		Map<String, Object> map = list.get(position);

		// Both values are sent back as strings through the launching Intent, and then the screen
		// closes.
		Intent intent = getIntent();
		intent.putExtra("type", CommonUtils.To_String(map.get("type")));
		intent.putExtra("Dtext", CommonUtils.To_String(map.get("Dtext")));
		setResult(RESULT_OK, intent);
		finish();
	}
}
