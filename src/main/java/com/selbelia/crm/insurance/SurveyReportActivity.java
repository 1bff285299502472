/*
 * Lets the user view or edit the survey report text passed in the "reportmessage" extra, and hands
 * the edited text back to the caller as "reportstring" with RESULT_OK. The "Status" extra decides
 * whether editing is allowed. For JL08 or JL10 the field is disabled and the submit button hidden,
 * so the only way out is the back button, which finishes without setting a result.
 */
package com.selbelia.crm.insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.utils.LogTool;

public class SurveyReportActivity extends BastActivity{

	private TextView note;
	
	private EditText jszc_zcnr;
	private String Status;
	private Button tjbtn;
	
	Context context;
	
	 @Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_technical_support);
		
		TextView titleTextView = (TextView) findViewById(R.id.titleContent);// 标题
		titleTextView.setText(getString(R.string.tianxiechakanbaogao));
				
		note = (TextView) findViewById(R.id.textView3);
		note.setText(getString(R.string.zaicitianjiachakanbaogao));
		
		Status =  getIntent().getStringExtra("Status");
		// A missing Status becomes an empty string so the equals checks below cannot fail on null,
		// and an empty status keeps the field editable.
		if (Status == null){
			Status = "";
		}
		
		jszc_zcnr = (EditText) findViewById(R.id.jszc_zcnr);
		jszc_zcnr.setText(getIntent().getStringExtra("reportmessage"));
		
		tjbtn = (Button)findViewById(R.id.jszc_btn);
		
		if(Status.equals("JL08") || Status.equals("JL10")){
			jszc_zcnr.setEnabled(false);
			tjbtn.setVisibility(View.GONE);
		}
		
		// Swaps the input's background between a highlighted drawable and a normal one as the
		// field gains and loses focus.
		View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					view.setBackgroundResource(R.drawable.jszc_u10_mouseover);
				} else {
					view.setBackgroundResource(R.drawable.jszc_u10);	
				}
			}
		};	
		
		jszc_zcnr.setOnFocusChangeListener(onFocusChangeListener);
		
		 /** 返回按钮 */
		 TextView backTextView = (TextView) this.findViewById(R.id.backBtn);
		 backTextView.setOnTouchListener(touchListener);
		 
		 tjbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogTool.i("44444444" + jszc_zcnr.getText().toString());
				Intent intent = getIntent();
				// The text is returned on the same intent the activity was started with.
				intent.putExtra("reportstring",jszc_zcnr.getText().toString());
	        	setResult(RESULT_OK, intent);
	            //  activity结束
	            finish();
				
			}
		});
	}
	
	/**父类-前台更新UI界面*/
	public void updateResultsInUi() {
		super.updateResultsInUi();		
	}
	 /** 监听touch事件 */
	
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs on any touch event, so the first touch down already closes the screen;
				// returning false leaves the event unconsumed.
				finish();
				return false;
				
			}
		};
	
}
