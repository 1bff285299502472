/*
 * Lets the user edit a picture's name: the "name" extra fills the edit box, submit returns the
 * text under "rename" with RESULT_OK, and close returns RESULT_CANCELED.
 */
package com.selbelia.crm.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selbelia.crm.R;

/**
 * 图片重命名页
 */
public class RenameActivity extends BastActivity implements View.OnClickListener {
	
	private EditText edit;
	private String picturename="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rename);
		((Button)findViewById(R.id.button_gb)).setOnClickListener(this);
		((Button)findViewById(R.id.button_tj)).setOnClickListener(this);
		edit=(EditText) findViewById(R.id.resufeDesc);
		//获取默认文件名称
		picturename=getIntent().getStringExtra("name");
		//显示默认文件名称
		edit.setText(picturename);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_gb:
			// The original intent is returned unchanged, so the caller gets no "rename" value.
			setResult(RESULT_CANCELED, getIntent());
			this.finish();
			break;
		case R.id.button_tj:
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			// The text is returned as typed, with no trimming and no check for an empty name.
			bundle.putString("rename", edit.getText().toString());
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;

		default:
			break;
		}
	}
}
