/*
 * Shows and edits the people attached to an intent order. The marketing representative and creator
 * both come from the current user's "user_info" preferences. Three managers (financing, branch
 * office, customer) are read from and saved to the order's preferences file, chosen by handlerFlag
 * as in the equipment screen. Each TextView shows a name as text and keeps an id as its tag. In
 * editable statuses, tapping a manager row opens ChooseStaffActivity, and the result fills that
 * row. Leaving the screen writes every id and name back under paired keys.
 */
package com.selbelia.crm.intentorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.clue.ChooseStaffActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.utils.CommonUtils;

public class IntentOrderCreateOrganizationDataActivity extends BastActivity implements View.OnClickListener {
	/**
	 * Request codes that tell onActivityResult which manager field the chosen staff member fills.
	 */
	private final static int NUM_CHOICE_FINANCING_MANAGER = 7;
	private final static int NUM_CHOICE_BRANCH_OFFICE_MANAGER = 8;
	private final static int NUM_CHOICE_CUSTOMER_MANAGER = 9;

	private Bundle intentExtras;
	private TextView titleContent;// 标题
	private Button btnBack, btnOutline;
	private TextView txtMarketingRepresentative, txtCreatePerson,
			txtFinancingManager, txtBranchOfficeManager, txtCustomerManager;
	private LinearLayout layoutFinancingManager, layoutBranchOfficeManager,
			layoutCustomerManager;
	/**
	 * shared_intent_info is the order file written by saveData; shared_user_info only supplies the
	 * BpId and Name shown for the representative and creator.
	 */
	private SharedPreferences shared_intent_info, shared_user_info;
	private String status;
	private String strhandlerFlag;
	

	private void initView() {
		layoutFinancingManager = (LinearLayout) findViewById(R.id.layoutFinancingManager);
		layoutBranchOfficeManager = (LinearLayout) findViewById(R.id.layoutBranchOfficeManager);
		layoutCustomerManager = (LinearLayout) findViewById(R.id.layoutCustomerManager);
		txtMarketingRepresentative = (TextView) findViewById(R.id.txtMarketingRepresentative);
		txtCreatePerson = (TextView) findViewById(R.id.txtCreatePerson);
		txtFinancingManager = (TextView) findViewById(R.id.txtFinancingManager);
		txtBranchOfficeManager = (TextView) findViewById(R.id.txtBranchOfficeManager);
		txtCustomerManager = (TextView) findViewById(R.id.txtCustomerManager);

		titleContent = (TextView) findViewById(R.id.titleContent);
		titleContent.setText(R.string.yixiangdingdan);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnOutline = (Button) findViewById(R.id.btnOutline);
		btnBack.setOnClickListener(this);
		// In these statuses the manager rows are greyed and get no click listener, so the stored
		// values cannot change.
		if ("DENY".equals(status) || "PASS".equals(status)
				|| "SUBM".equals(status) || "CANC".equals(status)) {
			showTextView();
		} else {
			showEditView();
		}
	}

	private void showTextView() {
		layoutFinancingManager.setBackgroundColor(getResources().getColor(
				R.color.disable_color));
		layoutBranchOfficeManager.setBackgroundColor(getResources().getColor(
				R.color.disable_color));
		layoutCustomerManager.setBackgroundColor(getResources().getColor(
				R.color.disable_color));
	}

	private void showEditView() {
		layoutFinancingManager.setOnClickListener(this);
		layoutBranchOfficeManager.setOnClickListener(this);
		layoutCustomerManager.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intentorder_create_organization_data);
		strhandlerFlag = getIntent().getStringExtra("handlerFlag");
		shared_user_info = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);

		intentExtras = getIntent().getExtras();

		// Extras must be present, and status must be read before initView because it picks the
		// read-only or editable mode.
		status = intentExtras.getString("status");
		if ("create".equals(strhandlerFlag)) {
			shared_intent_info =
					getSharedPreferences("intent_create", Context.MODE_PRIVATE);
		} else {
			shared_intent_info = getSharedPreferences("intent_info",
					Context.MODE_PRIVATE);
		}

		initView();

		// The id goes in the tag and the display name in the text; saveData reads the tag back as
		// the id.
		txtMarketingRepresentative.setTag(shared_user_info.getString("BpId", ""));
		txtMarketingRepresentative.setText(shared_user_info.getString("Name",
				""));

		txtCreatePerson.setText(shared_user_info.getString("Name", ""));
		txtCreatePerson.setTag(shared_user_info.getString("BpId", ""));

		// Each manager uses a key pair: the plain key holds the id and the "Des" key holds the
		// display name. Missing keys show as empty.
		txtFinancingManager.setText(shared_intent_info.getString("LeasemgrDes",
				""));
		txtFinancingManager.setTag(shared_intent_info.getString("Leasemgr", ""));
		txtBranchOfficeManager.setText(shared_intent_info
				.getString("CompManagerDes", ""));
		txtBranchOfficeManager.setTag(shared_intent_info.getString(
				"CompManager", ""));
		txtCustomerManager.setText(shared_intent_info.getString("CustManagerDes",
				""));
		txtCustomerManager.setTag(shared_intent_info.getString("CustManager",
				""));
	}

	@Override
	public void onBackPressed() {
		saveData();
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}

	private void saveData() {
		// Only the representative's id is saved, under "Salesresp"; the creator gets both an id
		// ("Createbp") and a name ("CreatebpDes").
		putSharedData("Salesresp",CommonUtils.To_String(txtMarketingRepresentative.getTag()));
		putSharedData("Createbp", CommonUtils.To_String(txtCreatePerson.getTag()));
		putSharedData("CreatebpDes", CommonUtils.To_String(txtCreatePerson.getText()));

		putSharedData("Leasemgr", CommonUtils.To_String(txtFinancingManager.getTag()));
		putSharedData("LeasemgrDes",
				CommonUtils.To_String(txtFinancingManager.getText()));
		
		putSharedData("CompManager",
				CommonUtils.To_String(txtBranchOfficeManager.getTag()));
		putSharedData("CompManagerDes",
				CommonUtils.To_String(txtBranchOfficeManager.getText()));
		
		
		putSharedData("CustManager",
				CommonUtils.To_String(txtCustomerManager.getTag()));
		putSharedData("CustManagerDes",
				CommonUtils.To_String(txtCustomerManager.getText()));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Any returned intent is applied regardless of resultCode. "Username" becomes the shown
		// text and "BpNumber" the tag.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			switch (requestCode) {
			case NUM_CHOICE_FINANCING_MANAGER:
				txtFinancingManager.setText(bundle.getString("Username"));
				txtFinancingManager.setTag(bundle.getString("BpNumber"));
				break;
			case NUM_CHOICE_BRANCH_OFFICE_MANAGER:
				txtBranchOfficeManager.setText(bundle.getString("Username"));
				txtBranchOfficeManager.setTag(bundle.getString("BpNumber"));
				break;
			case NUM_CHOICE_CUSTOMER_MANAGER:
				txtCustomerManager.setText(bundle.getString("Username"));
				txtCustomerManager.setTag(bundle.getString("BpNumber"));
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
		case R.id.layoutFinancingManager:
			intent.setClass(this, ChooseStaffActivity.class);
			// The "from" extra with value "choose" is passed to the staff picker for every
			// manager; only the request code differs.
			intent.putExtra("from", "choose");
			startActivityForResult(intent, NUM_CHOICE_FINANCING_MANAGER);
			break;
		case R.id.layoutBranchOfficeManager:
			intent.setClass(this, ChooseStaffActivity.class);
			intent.putExtra("from", "choose");
			startActivityForResult(intent, NUM_CHOICE_BRANCH_OFFICE_MANAGER);
			break;
		case R.id.layoutCustomerManager:
			intent.setClass(this, ChooseStaffActivity.class);
			intent.putExtra("from", "choose");
			startActivityForResult(intent, NUM_CHOICE_CUSTOMER_MANAGER);
			break;
		// btnBack is given this listener in initView; saving here matches onBackPressed.
		case R.id.backBtn:
			saveData();
			setResult(RESULT_CANCELED, getIntent());
			finish();
			break;
		default:
			break;
		}
	}
	private void putSharedData(String key, String value) {
		// Each key is committed separately and synchronously, so saveData performs one disk write
		// per field.
		shared_intent_info.edit().putString(key, value).commit();

	}
	
}
