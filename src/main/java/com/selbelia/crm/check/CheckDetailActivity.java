/*
 * Displays one delivery record whose seven text values arrive as intent string extras. Each value
 * is copied into its own field and text view during onCreate. Touch events on the back button go
 * to CommonUtils.setBackOnTouch. BtnClick opens PictureUploadActivity for the add-photo button,
 * passing along this record's check number and status.
 */
package com.selbelia.crm.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.photo.PictureUploadActivity;

/**
 * 交付单信息
 *
 */
public class CheckDetailActivity extends BastActivity implements View.OnTouchListener
{
	private Context context;
	private String strCustomerName; //客户名称
    private String strProductMd ; //产品型号
    private String strEquipmentNo; //设备名称
    private String strCheckNo; //交付单号
    private String strContractno;
    private String strDate;
    private String strBillstatus;
    
	 private LinearLayout photoLayout;
	private TextView titleName;//标题
	private TextView txtCustomerName;
	private TextView txtProductMd;
	private TextView txtEquipmentNo;
	private TextView txtCheckNo;
	private TextView txtContractno;
	private TextView txtDate;
	private TextView txtBillstatus;
	private Button btnBack;//返回
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_info);
		// context must be set before any BtnClick, because the photo intent is built with it.
		context = this;
		initView();
	}
	
	private void initView() {
		photoLayout = (LinearLayout)this.findViewById(R.id.photoLayout);
		// The photo area is made visible here, which brings the add-photo button on this screen
		// into view.
		photoLayout.setVisibility(View.VISIBLE);
		titleName = (TextView) this.findViewById(R.id.titleContent);
		titleName.setText(R.string.jiaofudanxinxi);
		
		btnBack = (Button) this.findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
		
		txtCustomerName = (TextView)this.findViewById(R.id.content0);
		txtProductMd = (TextView)this.findViewById(R.id.content1);
		txtEquipmentNo = (TextView)this.findViewById(R.id.content2);
		txtCheckNo = (TextView)this.findViewById(R.id.content3);
		txtContractno = (TextView)this.findViewById(R.id.content4);
		// The view ids do not follow field order: content5 holds the bill status and content6
		// holds the date.
		txtBillstatus = (TextView)this.findViewById(R.id.content5);
		txtDate = (TextView)this.findViewById(R.id.content6);
		
		// These extra keys must match the ones CheckListActivity puts. A missing extra comes back
		// as null.
		Intent i=getIntent(); 
		strCustomerName = i.getStringExtra("strCustomerName");
		strProductMd = i.getStringExtra("strProductMd");
		strEquipmentNo = i.getStringExtra("strEquipmentNo");
		strCheckNo = i.getStringExtra("strCheckNo");
		strContractno = i.getStringExtra("strContractno");
		strDate = i.getStringExtra("strDate");
		strBillstatus = i.getStringExtra("strBillstatus");
		txtCustomerName.setText(strCustomerName);
		txtProductMd.setText(strProductMd);
		txtEquipmentNo.setText(strEquipmentNo);
		txtCheckNo.setText(strCheckNo);
		txtContractno.setText(strContractno);
		txtDate.setText(strDate);
		txtBillstatus.setText(strBillstatus);
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(btnBack, event, this);
			break;
		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so the button's normal handling still runs
		// after the back handling.
		return false;
	}
	
	public void BtnClick(View view) {
		switch (view.getId()) {
		case R.id.btnAddPhoto: {
			Intent intent = new Intent();
        	intent.setClass(context, PictureUploadActivity.class);
        	// The check number becomes the upload's object id, and "from" tells the upload screen
        	// that the request came from a check.
        	intent.putExtra("objectId", strCheckNo);
        	intent.putExtra("mbillstatus", strBillstatus);
        	intent.putExtra("from", "check");
        	startActivity(intent);
		}
			break;
		}
	}
}
