/*
 * Collects a refusal reason and returns it to the caller. Cancel finishes with RESULT_CANCELED and
 * the incoming intent. Submit returns the text under "reason" with RESULT_OK and requires it to be
 * non-empty unless the "Character" extra is "insuranceengineer".
 */
package com.selbelia.crm.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;

/**
 * 拒绝原因
 */
public class RefuseActivity extends BastActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jjyy);
		Button btnQx = (Button) findViewById(R.id.button_gb);
		Button btnQd = (Button) findViewById(R.id.button_tj);
		btnQx.setOnClickListener(this);
		btnQd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_gb:
			setResult(RESULT_CANCELED, getIntent());
			finish();
			break;
		case R.id.button_tj:
			EditText edtReason = (EditText) findViewById(R.id.resufeDesc);
			// Only the "insuranceengineer" role may submit an empty reason.
			if (!CommonUtils.To_String(
					getIntent().getStringExtra("Character")).equals(
					"insuranceengineer")) {
				// 拒绝原因非空判断
				if (edtReason.getText().toString().length() == 0) {
					ToastTool.showLongBigToast(this,
							R.string.hint_resume_null);
					return;
				}
			}
			// Reusing the launching intent returns the caller's extras together with the reason.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("reason", edtReason.getText().toString());
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
