/*
 * Collects a customer name, opens CreditCustomerListActivity to pick a matching customer, and
 * passes the picked Partner back to its own caller. The search button reuses this screen's
 * incoming intent, adds the typed name as IvCustomer and starts the list for GET_CUSTOMER_LIST.
 * When that returns, onActivityResult forwards the returned intent as this screen's OK result and
 * closes.
 */
package com.selbelia.crm.financing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;

public class QueryCustomerActivity extends BastActivity implements
		View.OnClickListener {
	private Context context;

	private Button btnBack;

	private EditText editTxt1;

	private View searchBtn;

	public final int GET_CUSTOMER_LIST = 1001;
	private TextView titleContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_query_customer);
		editTxt1 = (EditText) findViewById(R.id.editTxt1);
		searchBtn = findViewById(R.id.searchBtn);
		btnBack = (Button) findViewById(R.id.backBtn);
		titleContent = (TextView) findViewById(R.id.titleContent);
		titleContent.setText(R.string.kehumingchengchaxun);
		searchBtn.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.searchBtn:
			// Because the incoming intent is reused, extras from this screen's caller travel on to
			// the list screen.
			Intent intent = getIntent();
			intent.putExtra("IvCustomer",
					CommonUtils.To_String(editTxt1.getText()));
			intent.setClass(context, CreditCustomerListActivity.class);
			startActivityForResult(intent, GET_CUSTOMER_LIST);
			break;
		case R.id.backBtn:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null returned intent is forwarded, and the result code is not checked; when
		// the list closes without setting a result, data is null and this screen stays open.
		if (data != null) {
			switch (requestCode) {
			case GET_CUSTOMER_LIST:
				Bundle bundle = data.getExtras();
				LogTool.d("position " + requestCode + "  Partner  "
						+ bundle.getString("Partner"));
				data.putExtras(bundle);
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			}
		}

	}
}
