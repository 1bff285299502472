/*
 * Hosts a contract's detail screen. onCreate reads the contract id, partner number, partner type
 * and status from the launching intent, sets the title and hides the bottom bar, then adds
 * FragmentList to the top container and BasicInfoFragment to the content container, each in its
 * own committed transaction. Touches on the back button are handed to CommonUtils.setBackOnTouch.
 */
package com.selbelia.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.utils.CommonUtils;

public class ContractDetailActivity extends BastActivity implements OnTouchListener{
	
	private Context context;
	/**
	 * Reassigned by each add method; once both have run, fragmentTransaction refers to a
	 * transaction that is already committed.
	 */
	public FragmentManager fragmentManager;
	public FragmentTransaction fragmentTransaction;
	private String strContractId;
	private String strBpNumber;
	private TextView txtTitleContent;
	private String strBpType;
	private String strContractStatus;
	private LinearLayout layoutBottom;
	private Button btnBack;
	
	private void initView(){
		txtTitleContent = (TextView) findViewById(R.id.queryTitle);
		layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);
		layoutBottom.setVisibility(View.GONE);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
		

		txtTitleContent.setText(R.string.hetongxinxi);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments take their data through their constructors, which the system can't call
		// when it recreates the screen (after a turn), so none is restored: both are built anew below.
		super.onCreate(null);
		setContentView(R.layout.activity_contract_info);
		context = this;
		Intent intent = getIntent();
		strContractId = intent.getStringExtra("strContractId");
		strBpNumber = intent.getStringExtra("bpNumber");
		strBpType = intent.getStringExtra("bpType");
		strContractStatus = intent.getStringExtra("strContractStatus");
		initView();
		addTopFragmentList();
		addContentFragmentList();
		
	}
	
	public void addTopFragmentList() {
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		// Gets all four intent values, including the status that BasicInfoFragment does not take.
		FragmentList fragmentList = new FragmentList(context, strContractId, strBpNumber, strBpType,strContractStatus);
		fragmentTransaction.add(R.id.fragmentList, fragmentList);
		fragmentTransaction.commit();
	}
	
	/**
	 * Starts a fresh transaction because the one from addTopFragmentList was already committed and
	 * cannot be reused.
	 */
	public void addContentFragmentList() {

		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		BasicInfoFragment fragmentList = new BasicInfoFragment(context, strContractId, strBpNumber, strBpType);
		fragmentTransaction.add(R.id.fragment_nav_content, fragmentList);
		fragmentTransaction.commit();

	}
	
	public void BtnClick(View v){
		int id = v.getId();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId() == R.id.backBtn){
			CommonUtils.setBackOnTouch(btnBack, event, ContractDetailActivity.this);
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}

}
