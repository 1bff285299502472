/*
 * Shows an explanation chosen by the "strClass" extra: "ZD_GZDJ" gives the fault-level title and
 * text, "ZD_GZGS" the fault-belonging title and text, and any other value keeps the layout's own
 * text. The back button is the only view with a click listener, and it closes the screen.
 */
package com.selbelia.crm.workorder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;

/**
 * 故障等级/故障归属说明
 * */
public class FaultIntroductionActivity extends BastActivity implements View.OnClickListener{	
	private Button btnBack;//返回按钮
	private TextView txtTitle;//标题
	private TextView content;
	private Bundle intentExtras;		
	private String strClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_introduction);
		
		intentExtras = this.getIntent().getExtras();//获取传值	
		// The extra must be present, since initView calls equals on it.
		strClass=intentExtras.getString("strClass");
		initView();			
	}
	
	/**
	 * 组件初始化
	 */
	private void initView() {
		btnBack = (Button) findViewById(R.id.backBtn);//返回按钮
		txtTitle = (TextView) findViewById(R.id.titleContent);//标题
		content= (TextView) findViewById(R.id.content);
		btnBack.setOnClickListener(this);
		
		if(strClass.equals("ZD_GZDJ")){
			txtTitle.setText(R.string.guzhangdengjishuoming);
			content.setText(R.string.dengjishuoming);
		}else if(strClass.equals("ZD_GZGS")){
			txtTitle.setText(R.string.guzhangguishushuoming);
			content.setText(R.string.guishushuoming);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
