/*
 * Shows the app's download address and offers two ways to pass it on. Tapping the image opens the
 * setup page in a browser. The "…" button and the download-address button both share the same link
 * as a WeChat text message. The WeChat API object is created and registered in onCreate, before
 * any click can reach wechatShare.
 */
package com.selbelia.crm.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.NewBaseActivity;
import com.selbelia.crm.common.utils.CommonUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class DownLoadAddressAcitivity extends NewBaseActivity implements View.OnClickListener,View.OnTouchListener {
	private Button backBtn;
	private TextView titleContent;
	private Button dateBtn;
	private Button btnDownLoadAddress;
	private ImageView imgUrl;
	private IWXAPI wxApi;
	private void initView() {
		imgUrl = (ImageView) findViewById(R.id.imgUrl);
		titleContent = (TextView) findViewById(R.id.titleContent);
		titleContent.setText(R.string.xiazaidizhi);
		backBtn = (Button) findViewById(R.id.backBtn);
		dateBtn = (Button) findViewById(R.id.dateBtn);
		btnDownLoadAddress = (Button) findViewById(R.id.btnDownLoadAddress);
	    // The date button is reused as a share button, shown with "…" text.
	    dateBtn.setVisibility(View.VISIBLE);
	    backBtn.setOnTouchListener(this);
	    dateBtn.setOnClickListener(this);
	    btnDownLoadAddress.setOnClickListener(this);
	    imgUrl.setOnClickListener(this);
	    dateBtn.setText("…");
	    dateBtn.setTextSize(20);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_address);
		initView();
		wxApi= WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	@Override
	public void onClick(View v) {
		if(v==dateBtn){
			// Both share buttons send the same message.
			wechatShare(0);
		}else if(v==imgUrl){
			Intent intent = new Intent();
			intent. setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("https://crm-download.example:8443/crmDownload/setup.html");
			intent.setData(content_url);
			startActivity(intent);
		}else if(v==btnDownLoadAddress) {
			wechatShare(0);
		}
	}

	/**
	 * Wraps the link in a text object inside a media message, with the link also used as the
	 * description.
	 */
	private void wechatShare(int flag) {
		String url ="https://crm-download.example:8443/crmDownload/setup.html";
		WXTextObject textObj = new WXTextObject();
		textObj.text = url;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.title = "SanyCrm";
		msg.description = url;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id, which identifies this
		// request in the SDK's reply.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		wxApi.sendReq(req);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId()==R.id.backBtn) {
			CommonUtils.setBackOnTouch(backBtn, event,this);
		}
		// Returning false leaves the touch event unconsumed.
		return false;
	}
}
