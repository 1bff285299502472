/*
 * Shows one insurance record as read-only detail. onCreate inflates a detail block into the page
 * container, and initView fills that block's text views from string extras on the launching
 * intent. The equipment text also works as a link: tapping it opens the equipment screen with that
 * text as the product id. The confirm button and the back control both close the screen.
 */
package com.selbelia.crm.insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BaiduMapBastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.equipment.EquipmentInfoActivity;

public class InsuranceInformationActivity extends BaiduMapBastActivity implements
		View.OnClickListener, View.OnTouchListener {

	private Context context;

	private SanyCrmApplication app;

	private TextView item_equipment_object;

	/**
	 * The inflated detail block. initView finds every field through this view, so it must be
	 * assigned before initView runs.
	 */
	private View content_include;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.activity_insurance_information_page);

		TextView back = (TextView) findViewById(R.id.backBtn);
		back.setOnTouchListener(this);
		Button quren = (Button) findViewById(R.id.quren);
		quren.setOnClickListener(this);

		TextView tv = (TextView) this.findViewById(R.id.titleContent);
		tv.setText(R.string.baoxianxinxi);
		LinearLayout pg_content = (LinearLayout) findViewById(R.id.pg_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null root, so layout params on the XML root are not applied. addView
		// below then attaches the block with the container's default params.
		content_include = inflater.inflate(
				R.layout.item_insurance_information, null);

		pg_content.addView(content_include);
		initView();

	}

	/**
	 * Each extra key fills one field. A key that is absent makes getString return null, and
	 * setText shows null as empty text.
	 */
	private void initView() {
		TextView item_insurance_startdate = (TextView) content_include
				.findViewById(R.id.item_insurance_startdate);
		item_insurance_startdate.setText(getIntent().getExtras().getString(
				"startdate"));

		TextView item_insurance_enddate = (TextView) content_include
				.findViewById(R.id.item_insurance_enddate);
		item_insurance_enddate.setText(getIntent().getExtras().getString(
				"enddate"));

		TextView item_engine_object = (TextView) content_include
				.findViewById(R.id.item_engine_object);
		item_engine_object.setText(getIntent().getExtras().getString(
				"EngineNo"));

		item_equipment_object = (TextView) content_include
				.findViewById(R.id.item_equipment_object);
		item_equipment_object.setText(getIntent().getExtras().getString(
				"equipment"));
		// Only this field gets a click listener, and onClick reads its displayed text back as the
		// product id.
		item_equipment_object.setOnClickListener(this);

		TextView item_equipment_type = (TextView) content_include
				.findViewById(R.id.item_equipment_type);
		item_equipment_type.setText(getIntent().getExtras()
				.getString("type"));

		TextView item_Frame_number = (TextView) content_include
				.findViewById(R.id.item_Frame_number);
		item_Frame_number.setText(getIntent().getExtras().getString(
				"framenumber"));

		TextView item_Factory_date = (TextView) content_include
				.findViewById(R.id.item_Factory_date);
		item_Factory_date.setText(getIntent().getExtras().getString(
				"factory"));

		TextView item_equipment_model = (TextView) content_include
				.findViewById(R.id.item_equipment_model);
		item_equipment_model.setText(getIntent().getExtras().getString(
				"model"));

		TextView othercontent = (TextView) content_include
				.findViewById(R.id.othercontent);
		othercontent.setText(getIntent().getExtras().getString(
				"JlBdInfo"));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_equipment_object:
			String ProductId = CommonUtils.To_String(item_equipment_object
					.getText());
			// An empty equipment text means there is no product to show, so the tap does nothing.
			if (!ProductId.equals("")) {
				Intent intent = new Intent(this, EquipmentInfoActivity.class);
				intent.putExtra("ProductId", ProductId);
				intent.putExtra("from", "insurance");
				this.startActivity(intent);
			}
			break;
		case R.id.quren:
			this.finish();
			break;
		default:
			break;

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The screen finishes on the first touch event it receives, normally the press, without
		// waiting for release. Returning false lets the view go on handling the event.
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
		}
		return false;

	}

}
