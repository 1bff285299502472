/*
 * Shows a read-only list of credit detail records passed in as a JSON array in the EvDetail extra.
 * onCreate parses the array into maps and adds a readable description for each row's processType
 * and rztyp, looked up from locally stored drop-down data. It then binds twelve fields of each map
 * to the item layout; with no data it shows a no-record hint instead.
 */
package com.selbelia.crm.financing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreditDetailActivity extends BastActivity implements
		View.OnTouchListener {
	private Context context;
	private PullToRefreshListView listView;

	private TextView txtTitleContent;
	private Button btnBack;

	private String strEvDetail;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String[] from;
	private int[] to;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_contract_list);
		Intent intent = getIntent();
		strEvDetail = intent.getStringExtra("EvDetail");
		initView();
		Gson gson = new Gson();
		// Because the type is the raw list class, Gson builds each array element as a map, which
		// is why rows accept put below; a null or empty EvDetail string gives null and takes the
		// no-record branch, while "[]" gives an empty list that shows no rows and no hint.
		list = gson.fromJson(strEvDetail,
				TypeToken.get(list.getClass()).getType());
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String processType = CommonUtils.To_String(list.get(i).get(
						"processType"));
				String rztyp = CommonUtils
						.To_String(list.get(i).get("rztyp"));
				// processType codes are matched against entries whose strClass is PROCESS_TYPE,
				// and rztyp codes against ZS01; both lookups run again for every row.
				list.get(i)
						.put("processTypeDesc",
								CommonUtils.getDropValue(
										processType,
										CommonUtils.getDataBaseData(this,
												"strClass", "=",
												"PROCESS_TYPE")));
				list.get(i).put(
						"rztypDesc",
						CommonUtils.getDropValue(
								rztyp,
								CommonUtils.getDataBaseData(this, "strClass",
										"=", "ZS01")));
			}
			// from and to pair by index, so from[3] rztypDesc fills R.id.txtrztyp; both arrays
			// must keep the same length and order.
			from = new String[] { "processTypeDesc", "mygmrT", "sjgmrT",
					"rztypDesc", "objectId", "contItemNo", "statusT", "yqqs",
					"zzyqValue", "zzysValue", "sybbhT", "dlsbhT" };
			to = new int[] { R.id.txtprocessType, R.id.txtmygmrT,
					R.id.txtsjgmrT, R.id.txtrztyp, R.id.txtobjectId,
					R.id.txtcontItemNo, R.id.txtstatusT, R.id.txtyqqs,
					R.id.txtzzyqValue, R.id.txtzzysValue, R.id.txtsybbhT,
					R.id.txtdlsbhT };
			adapter = new SimpleAdapter(this, list,
					R.layout.item_credit_list, from, to);
			listView.setAdapter(adapter);
		} else {
			ToastTool.showShortBigToast(context, R.string.hint_not_record);
		}
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
		txtTitleContent.setText(R.string.zixinmingxi);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(btnBack, event, this);
			break;
		}
		return false;
	}

}
