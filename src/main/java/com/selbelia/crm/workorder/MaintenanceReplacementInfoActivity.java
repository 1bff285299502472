/*
 * Shows and edits the maintenance-replacement details of a work order, kept in the private
 * SharedPreferences file "MaintenanceReplacement". onCreate opens that store, picks a code list
 * for the preorder type by the application's version type, then initView inflates the detail
 * layout, fills each field from stored keys and decides which rows are shown and which can be
 * changed. Coded fields keep the code in the view tag and a display label in the text. Picker rows
 * launch SpinnerChoiceActivity, and onActivityResult writes the returned key and content back. The
 * back button and the system back key both call saveData, which writes the fields back to the same
 * store.
 */
package com.selbelia.crm.workorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the back button and the picker rows; initView decides which
 * rows actually get the listener.
 */
public class MaintenanceReplacementInfoActivity extends
		BastActivity implements View.OnClickListener {

	/**
	 * Backing store for every field on this screen: read once in initView and overwritten key by
	 * key in saveData.
	 */
	private SharedPreferences shared_maintenance_replacement;
	private SanyCrmApplication app;
	private Bundle intentExtras;
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; each one
	 * routes a picker's answer to the single text view it fills.
	 */
	private static final int NUM_CURRENCY = 1001;// 币种
	private static final int NUM_VOLUME_UNIT = 1002;// 当前运行方量 单位
	private static final int NUM_STORE = 1003;// 仓库
	private static final int NUM_FAULT_TRAVEL_UNIT = 1005;// 故障行驶单位

	private Button btnBack;
	private TextView txtTitle;
	private LinearLayout layoutContent;

	private TextView txtTitleServiceContent, txtCustomerName, txtPreorderNo,
			txtPreorderType, txtDeviceNumber, txtProductGroupName,
			txtWarrantyPolicy, txtDeliveryDate, txtStore;
	private EditText editBeforeChangingProgramValue, editCurTravelMileage,
			editCurTravelTime, editEngineerFrom, editFaultSolution,
			editPartsApplicationReason, editCurTravelVolumeData;
	private TextView txtBeforeChangingProgramUnit, txtCurTravelVolume,
			txtCurrency;
	private LinearLayout layoutProgramValue, layoutProgramUnit,
			layoutParentCurrency, layoutParentStore, layoutChildStore,
			layoutChildCurrency, layoutChildBeforeChangingProgramUnit,
			layoutChildCurTravelVolume;

	private Context context;
	/**
	 * Replaced in onCreate before initView runs, so the preorder-type lookup always sees the list
	 * chosen for the current version type.
	 */
	private List<DropData> listType = new ArrayList<DropData>();

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.titleContent);
		btnBack = (Button) findViewById(R.id.backBtn);
		layoutContent = (LinearLayout) findViewById(R.id.layoutContent);
		getIntent();
		View view = new View(this);

		txtTitle.setText(R.string.weixiuhuanjian);

		view = LayoutInflater.from(this).inflate(
				R.layout.item_maintenance_replacement_basic_info, null);
		txtTitleServiceContent = (TextView) view
				.findViewById(R.id.txtTitleServiceContent);
		txtCustomerName = (TextView) view
				.findViewById(R.id.txtCustomerName);
		txtPreorderNo = (TextView) view.findViewById(R.id.txtPreorderNo);
		txtPreorderType = (TextView) view.findViewById(R.id.txtPreorderType);
		txtDeviceNumber = (TextView) view.findViewById(R.id.txtDeviceNumber);
		txtProductGroupName = (TextView) view
				.findViewById(R.id.txtProductGroupName);
		txtWarrantyPolicy = (TextView) view.findViewById(R.id.txtWarrantyPolicy);
		txtDeliveryDate = (TextView) view.findViewById(R.id.txtDeliveryDate);
		
		txtStore = (TextView) view.findViewById(R.id.txtStore);

		layoutProgramValue = (LinearLayout) view
				.findViewById(R.id.layoutProgramValue);
		layoutProgramUnit = (LinearLayout) view
				.findViewById(R.id.layoutProgramUnit);
		layoutParentCurrency = (LinearLayout) view
				.findViewById(R.id.layoutParentCurrency);
		layoutParentStore = (LinearLayout) view
				.findViewById(R.id.layoutParentStore);
		layoutChildStore = (LinearLayout) view
				.findViewById(R.id.layoutChildStore);
		layoutChildCurrency = (LinearLayout) view
				.findViewById(R.id.layoutChildCurrency);
		layoutChildBeforeChangingProgramUnit = (LinearLayout) view
				.findViewById(R.id.layoutChildBeforeChangingProgramUnit);
		layoutChildCurTravelVolume = (LinearLayout) view
				.findViewById(R.id.layoutChildCurTravelVolume);

		txtBeforeChangingProgramUnit = (TextView) view
				.findViewById(R.id.txtBeforeChangingProgramUnit);
		txtCurrency = (TextView) view.findViewById(R.id.txtCurrency);

		editBeforeChangingProgramValue = (EditText) view
				.findViewById(R.id.editBeforeChangingProgramValue);
		editCurTravelMileage = (EditText) view
				.findViewById(R.id.editCurTravelMileage);
		editCurTravelTime = (EditText) view
				.findViewById(R.id.editCurTravelTime);
		editCurTravelVolumeData = (EditText) view
				.findViewById(R.id.editCurTravelVolumeData);
		txtCurTravelVolume = (TextView) view
				.findViewById(R.id.txtCurTravelVolume);
		editEngineerFrom = (EditText) view.findViewById(R.id.editEngineerFrom);
		editFaultSolution = (EditText) view
				.findViewById(R.id.editFaultSolution);
		editPartsApplicationReason = (EditText) view
				.findViewById(R.id.editPartsApplicationReason);
		layoutContent.addView(view);

		// Every getString call falls back to an empty string, so a missing key shows as a blank
		// field rather than failing.
		txtCustomerName.setText(shared_maintenance_replacement.getString(
				"CustomerT", ""));
		txtPreorderNo.setText(shared_maintenance_replacement.getString(
				"ObjectIdSrv", ""));
		// The stored preorder type is a code; it is shown as its label by looking it up in
		// listType.
		txtPreorderType.setText(CommonUtils.getDropValue(CommonUtils
				.To_String(shared_maintenance_replacement.getString(
						"ProcessTypeSrv", "")), listType));
		txtDeviceNumber.setText(shared_maintenance_replacement.getString(
				"Zzequipmentid", ""));
		txtProductGroupName.setText(shared_maintenance_replacement.getString(
				"Zzfld0001gh", ""));
		txtWarrantyPolicy.setText(shared_maintenance_replacement.getString(
				"Zzfld0000ey", ""));
		txtDeliveryDate.setText(shared_maintenance_replacement.getString(
				"Zzdeliverdate", ""));
		editBeforeChangingProgramValue.setText(shared_maintenance_replacement
				.getString("Zzusagedata", ""));
		editCurTravelMileage.setText(shared_maintenance_replacement.getString(
				"Zzovunitdrive", ""));
		editCurTravelTime.setText(shared_maintenance_replacement.getString(
				"Zzovunittime", ""));
		editEngineerFrom.setText(shared_maintenance_replacement.getString(
				"Zzcomments", ""));
		editFaultSolution.setText(shared_maintenance_replacement.getString(
				"Zzsolution", ""));
		editPartsApplicationReason.setText(shared_maintenance_replacement
				.getString("Zzbrokdescript", ""));
		editCurTravelVolumeData.setText(shared_maintenance_replacement
				.getString("Zzovunitusage", ""));
		// The currency text is the label found for the stored code in the local WAERS list, while
		// the tag keeps the raw code so saveData writes back the code and not the label.
		txtCurrency.setText(CommonUtils.getDropValue(shared_maintenance_replacement
				.getString("Currency", ""), CommonUtils.getDataBaseData(
				MaintenanceReplacementInfoActivity.this, "strClass", "=",
				"WAERS")));
		txtCurrency.setTag(shared_maintenance_replacement.getString("Currency",
				""));
		// Both unit fields follow the same text/tag split as currency, looked up in the ZUNIT
		// list.
		txtBeforeChangingProgramUnit
				.setText(CommonUtils.getDropValue(shared_maintenance_replacement
						.getString("Zzusageunit", ""), CommonUtils
						.getDataBaseData(MaintenanceReplacementInfoActivity.this, "strClass", "=",
								"ZUNIT")));
		txtBeforeChangingProgramUnit.setTag(shared_maintenance_replacement
				.getString("Zzusageunit", ""));
		txtCurTravelVolume
				.setText(CommonUtils.getDropValue(shared_maintenance_replacement
						.getString("Zzovusageunit", ""), CommonUtils
						.getDataBaseData(MaintenanceReplacementInfoActivity.this, "strClass",
								"=", "ZUNIT")));
		txtCurTravelVolume.setTag(shared_maintenance_replacement.getString(
				"Zzovusageunit", ""));

		// The store has no lookup here: its label and its code are kept under two separate keys
		// and restored directly.
		txtStore.setText(shared_maintenance_replacement.getString("ZzlgorthDes", ""));
		txtStore.setTag(shared_maintenance_replacement.getString("Zzlgorth", ""));
		btnBack.setOnClickListener(this);

		// With an empty version type, the program value, program unit and currency rows are hidden
		// and the page is always read-only; only the store row can stay active.
		if ("".equals(app.getVersionType())) {
			layoutProgramValue.setVisibility(View.GONE);
			layoutProgramUnit.setVisibility(View.GONE);
			layoutParentCurrency.setVisibility(View.GONE);
			showViewPage();
			// The store picker opens only for status OPEN or BACK; for any other status the row is
			// greyed and never gets a click listener.
			if ("OPEN".equals(intentExtras.getString("status"))
					|| "BACK".equals(intentExtras.getString("status"))) {
				layoutChildStore.setOnClickListener(this);
			} else {
				layoutChildStore.setBackgroundColor(getResources().getColor(
						R.color.disable_color));
			}
		} else {
			// For any other version type the store row is hidden, and the page is editable only
			// while the status is CRET or SEND.
			txtTitleServiceContent.setText(R.string.guzhangxianxiang);
			layoutParentStore.setVisibility(View.GONE);
			if ("CRET".equals(intentExtras.getString("status"))
					|| "SEND".equals(intentExtras.getString("status"))) {
				showEditPage();
			} else {
				showViewPage();
			}
		}
	}

	/**
	 * Disables and greys all seven text boxes and greys the currency and both unit rows; those
	 * rows get no click listener on this path, so their pickers cannot open. The store row is left
	 * to initView.
	 */
	private void showViewPage() {
		
		editBeforeChangingProgramValue
				.setBackgroundColor(getResources().getColor(
						R.color.disable_color));
		editCurTravelMileage.setBackgroundColor(getResources().getColor(
				R.color.disable_color));
		editCurTravelTime.setBackgroundColor(getResources().getColor(
				R.color.disable_color));
		editEngineerFrom.setBackgroundColor(getResources().getColor(
				R.color.disable_color));
		editFaultSolution.setBackgroundColor(getResources().getColor(
				R.color.disable_color));
		editPartsApplicationReason.setBackgroundColor(getResources().getColor(
				R.color.disable_color));
		editCurTravelVolumeData.setBackgroundColor(getResources().getColor(
				R.color.disable_color));

		editBeforeChangingProgramValue.setEnabled(false);
		editCurTravelMileage.setEnabled(false);
		editCurTravelTime.setEnabled(false);
		editEngineerFrom.setEnabled(false);
		editFaultSolution.setEnabled(false);
		editPartsApplicationReason.setEnabled(false);
		editCurTravelVolumeData.setEnabled(false);

		layoutChildCurrency.setBackgroundColor(getResources().getColor(
				R.color.disable_color));
		layoutChildBeforeChangingProgramUnit.setBackgroundColor(getResources()
				.getColor(R.color.disable_color));
		layoutChildCurTravelVolume.setBackgroundColor(getResources().getColor(
				R.color.disable_color));
	}

	/**
	 * Only attaches the picker listeners; the text boxes stay enabled as inflated, so nothing else
	 * is needed to make the page editable.
	 */
	private void showEditPage() {
		layoutChildCurrency.setOnClickListener(this);
		layoutChildBeforeChangingProgramUnit.setOnClickListener(this);
		layoutChildCurTravelVolume.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_completion_info);
		shared_maintenance_replacement = getSharedPreferences(
				"MaintenanceReplacement", 0);
		app = SanyCrmApplication.getInstance();
		// Kept for initView, which reads the "status" extra to choose between the view and edit
		// pages.
		intentExtras = getIntent().getExtras();
		context = this;
		// The preorder-type code list depends on the version type, the same switch initView uses
		// to lay out the page.
		if ("".equals(app.getVersionType())) {
			listType = CommonUtils.getDataBaseData(context, "strClass", "=",
					"PROCESS_TYPE");
		} else {
			listType = CommonUtils.getDataBaseData(context, "strClass", "=",
					"PROCESSTYPE_FSV");
		}
		// Must run last, because it reads the preferences, app, intentExtras and listType set
		// above.
		initView();
	}

	/**
	 * Writes twelve keys: text boxes by their text, picker fields by their tag codes, and the
	 * store by both tag and text. It also runs in read-only mode, where it writes back the values
	 * that were loaded.
	 */
	private void saveData() {
		putSharedData("Zzusagedata",
				CommonUtils.To_String(editBeforeChangingProgramValue.getText()));
		putSharedData("Zzovunitdrive",
				CommonUtils.To_String(editCurTravelMileage.getText()));
		putSharedData("Zzovunittime",
				CommonUtils.To_String(editCurTravelTime.getText()));
		putSharedData("Zzcomments",
				CommonUtils.To_String(editEngineerFrom.getText()));
		putSharedData("Zzsolution",
				CommonUtils.To_String(editFaultSolution.getText()));
		putSharedData("Zzbrokdescript",
				CommonUtils.To_String(editPartsApplicationReason.getText()));
		putSharedData("Currency",
				CommonUtils.To_String(txtCurrency.getTag()));
		putSharedData("Zzusageunit",
				CommonUtils.To_String(txtBeforeChangingProgramUnit.getTag()));
		putSharedData("Zzovusageunit",
				CommonUtils.To_String(txtCurTravelVolume.getTag()));
		putSharedData("Zzovunitusage",
				CommonUtils.To_String(editCurTravelVolumeData.getText()));
		putSharedData("Zzlgorth",
				CommonUtils.To_String(txtStore.getTag()));
		putSharedData("ZzlgorthDes",
				CommonUtils.To_String(txtStore.getText()));
	}

	@Override
	public void onBackPressed() {
		// Saving before the superclass call commits the fields before the activity is finished.
		saveData();
		super.onBackPressed();
	}

	private void putSharedData(String key, String value) {
		// Each key is committed synchronously on its own, so one saveData performs twelve separate
		// writes.
		shared_maintenance_replacement.edit().putString(key, value).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no intent leaves the field unchanged. The result code is not
		// checked, so any returned intent is applied.
		if (data != null) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case NUM_CURRENCY:
				txtCurrency.setText(bundle.getString("content"));
				txtCurrency.setTag(bundle.getString("key"));
				break;
			// Request code 1005 fills the before-changing-program unit, not a travel field.
			case NUM_FAULT_TRAVEL_UNIT:
				txtBeforeChangingProgramUnit.setText(bundle.getString("content"));
				txtBeforeChangingProgramUnit.setTag(bundle.getString("key"));
				break;
			case NUM_VOLUME_UNIT:
				txtCurTravelVolume.setText(bundle.getString("content"));
				txtCurTravelVolume.setTag(bundle.getString("key"));
				break;
			// The store label and code land in text and tag, which saveData later stores under
			// ZzlgorthDes and Zzlgorth.
			case NUM_STORE:
				txtStore.setText(bundle.getString("content"));
				txtStore.setTag(bundle.getString("key"));
				
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		switch (v.getId()) {

		case R.id.backBtn:
			// Same order as onBackPressed: the fields are saved before finish closes the screen.
			saveData();
			finish();
			break;
		// 选择币种
		case R.id.layoutChildCurrency:
			// strClass names the code list the picker shows, and strTitle sets its heading; the
			// picker answers with "key" and "content" extras.
			bundle.putString("strClass", "WAERS");
			bundle.putString("strTitle", getString(R.string.bizhong));
			intent.putExtras(bundle);
			intent.setClass(MaintenanceReplacementInfoActivity.this,
					SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_CURRENCY);
			break;
		// 仓库
		case R.id.layoutChildStore:
			bundle.putString("strClass", "GetZzlgorthListElementSet");
			bundle.putString("strTitle", getString(R.string.cangku));
			// The store list also receives the stored Agent value as IvBp.
			bundle.putString("IvBp",shared_maintenance_replacement.getString("Agent",""));
			intent.putExtras(bundle);
			intent.setClass(MaintenanceReplacementInfoActivity.this,
					SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_STORE);
			break;
		// 换程序前单位
		case R.id.layoutChildBeforeChangingProgramUnit:
			bundle.putString("strClass", "ZUNIT");
			bundle.putString("strTitle", getString(R.string.huanchengxuqiandanwei));
			intent.putExtras(bundle);
			intent.setClass(MaintenanceReplacementInfoActivity.this,
					SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_FAULT_TRAVEL_UNIT);
			break;
		// 当前运行方量单位
		case R.id.layoutChildCurTravelVolume:
			// Both unit pickers read the same ZUNIT list and differ only in title and request
			// code, which decides the field that receives the answer.
			bundle.putString("strClass", "ZUNIT");
			bundle.putString("strTitle", getString(R.string.dangqianyunxingfangliang));
			intent.putExtras(bundle);
			intent.setClass(MaintenanceReplacementInfoActivity.this,
					SpinnerChoiceActivity.class);
			startActivityForResult(intent, NUM_VOLUME_UNIT);
			break;
		default:
			break;
		}

	}

}
