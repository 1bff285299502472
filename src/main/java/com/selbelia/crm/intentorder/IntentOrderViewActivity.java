/*
 * Shows a read-only preview of an intent order: one title/value row per entry from
 * CommonUtils.getPreviewData, with each value read from the preference file the handlerFlag extra
 * selects. onCreate must pick that file before updateView inflates the rows, since each row reads
 * from it. Back only finishes; nothing is saved.
 */
package com.selbelia.crm.intentorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.Preview;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: IntentOrderViewActivity
 * @Description: 销售预览
 *
 */
public class IntentOrderViewActivity extends BastActivity implements
		View.OnClickListener {
	private SharedPreferences shared_intent_info;

	private LinearLayout layoutMain;

	private Button btnBack;
	private TextView txtTitle;
	private Map<String, Object> mp;
	private List<Preview> list;
	private String strhandlerFlag;

	private List<EditHolder> lschildholder;
	private LayoutInflater inflater;
	private View childView;
	private Context context;
	private SanyCrmApplication app;

	private void initView() {
		btnBack = (Button) findViewById(R.id.backBtn);
		txtTitle = (TextView) findViewById(R.id.titleContent);

		btnBack.setOnClickListener(this);
		txtTitle.setText(R.string.yulan);

		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		strhandlerFlag = this.getIntent().getStringExtra("handlerFlag");
		context = this;
		app = SanyCrmApplication.getInstance();

		// "create" selects intent_create and any other flag intent_info, the same rule the
		// trade-in editor uses, so both screens read the same data.
		if ("create".equals(strhandlerFlag)) {
			shared_intent_info = getSharedPreferences("intent_create",
					Context.MODE_PRIVATE);
		} else {
			shared_intent_info = getSharedPreferences("intent_info",
					Context.MODE_PRIVATE);
		}

		setContentView(R.layout.activity_visit_detail);
		initView();
		updateView();

	}

	@SuppressWarnings("unchecked")
	private void updateView() {

		lschildholder = new ArrayList<EditHolder>();
		inflater = LayoutInflater.from(this);

		// A null result leaves the screen with no rows and only logs.
		list = CommonUtils.getPreviewData(context, "", "", "");

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				childView = inflater.inflate(
						R.layout.item_textview_item_view, null);
				// Each row takes its Preview id as view id, which getViewInstance copies into the
				// holder.
				childView.setId(list.get(i).getId());
				layoutMain.addView(childView);
				getViewInstance(childView, i);
			}
		} else {
			LogTool.d("list is null ");
		}
	}

	private void getViewInstance(View arg0, int i) {

		EditHolder holder = new EditHolder();
		holder.id = arg0.getId();

		holder.txtTitle = (TextView) arg0.findViewById(R.id.txtTitle);
		holder.txtIcon = (TextView) arg0.findViewById(R.id.txtIcon);
		holder.txtContent = (TextView) arg0.findViewById(R.id.txtContent);
		holder.viewBottomLine = arg0.findViewById(R.id.viewBottomLine);

		// Only the last row shows its bottom line; the others keep the layout's default
		// visibility.
		if (i == list.size() - 1) {
			holder.viewBottomLine.setVisibility(View.VISIBLE);
		}
		holder.txtTitle.setText(CommonUtils
				.getString(context, list.get(i).getTitle()));

		LogTool.d("" + shared_intent_info.getString(
				list.get(i).getFieldName(), ""));
		// Entries without a field name show only their title; otherwise the value stored under
		// that field name is shown.
		if (list.get(i).getFieldName() != null) {
			holder.txtContent.setText(shared_intent_info.getString(list.get(i)
					.getFieldName(), ""));
		}

	}

	/**
	 * Views of one preview row, filled once in getViewInstance.
	 */
	class EditHolder {
		private int id = -1;
		private TextView txtTitle;
		private TextView txtIcon;
		private TextView txtContent;
		private View viewBottomLine;
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		}
	}

}
