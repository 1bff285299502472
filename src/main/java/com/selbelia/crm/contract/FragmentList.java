/*
 * A top tab bar for a contract that swaps the content area between a basic-info tab and a
 * product-info tab. The constructor stores the contract ID, partner number, partner type and
 * status. Once the host activity is created, initView labels two buttons and hides the other two.
 * Each click highlights the chosen button through buttonBackground, replaces fragment_nav_content
 * with a new BasicInfoFragment or ProductInfoFragment built from the stored values, and adds the
 * transaction to the back stack.
 */
package com.selbelia.crm.contract;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selbelia.crm.R;

public class FragmentList extends Fragment implements View.OnClickListener {
    
	private Button btnBaseinfo,btnProductinfo,btnPartsinfo,btnPhoto;
	/**
	 * These values are passed on unchanged to whichever child fragment a click creates.
	 */
	private String strContractId,strBpType,strBpNubmer,strContractStatus; // 合同ID
	private Context context;

	/* 构造function */
	public FragmentList(Context context1, String strContractId,String strBpNubmer,String strBpType,String strContractStatus) {
		super();
		this.context = context1;
		this.strContractId = strContractId;
		this.strBpNubmer = strBpNubmer;
		this.strBpType = strBpType;
		this.strContractStatus = strContractStatus;
	}

    /** 初期化控件 */
	private void initView() {
		// getView returns the inflated layout only after onCreateView, which is why initView runs
		// from onActivityCreated.
		btnBaseinfo = (Button)getView().findViewById(R.id.claiminfoBtn);
		btnProductinfo = (Button)getView().findViewById(R.id.claimcostBtn);
		btnPartsinfo = (Button)getView().findViewById(R.id.partsinfoBtn);
		btnPhoto = (Button)getView().findViewById(R.id.photoBtn);
		
		btnBaseinfo.setOnClickListener(this);
		btnProductinfo.setOnClickListener(this);
		btnBaseinfo.setText(R.string.jibenxinxi); 
	    btnProductinfo.setText(R.string.chanpinxinxi); 
		//隐藏不需要的按钮
	    btnPartsinfo.setVisibility(View.GONE);
	    btnPhoto.setVisibility(View.GONE);
	    
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_top_btn, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    	//初始化画面
	    initView();
	    
    }
    
    // 按钮背景
  	private void buttonBackground(int iSelectIndex)
  	{
  		// 1 highlights the basic-info button and 2 the product-info button; any other index leaves
  		// all backgrounds as they are.
  		switch (iSelectIndex)
  		{
  		// 基本信息按钮
  		case 1:
  			btnBaseinfo.setBackgroundResource(R.drawable.selector_title_selected);
  			btnProductinfo.setBackgroundResource(R.drawable.selector_title_unselected);
  		    btnPartsinfo.setBackgroundResource(R.drawable.selector_title_unselected);
  		    btnPhoto.setBackgroundResource(R.drawable.selector_title_unselected);
  			break;
  		case 2:
  			btnBaseinfo.setBackgroundResource(R.drawable.selector_title_unselected);
  			btnProductinfo.setBackgroundResource(R.drawable.selector_title_selected);
  		    btnPartsinfo.setBackgroundResource(R.drawable.selector_title_unselected);
  		    btnPhoto.setBackgroundResource(R.drawable.selector_title_unselected);
  			break;
  		default:
  			break;
  		}
  	}

	@Override
	public void onClick(View v) {
		  FragmentTransaction ft = getFragmentManager().beginTransaction();
		  if(R.id.claiminfoBtn == v.getId()){
			 buttonBackground(1);
			 // A new fragment is built on every click, so each tab is rebuilt from the stored
			 // values whenever it is chosen.
			 ft.replace(R.id.fragment_nav_content, new BasicInfoFragment(context, strContractId,strBpNubmer,strBpType));
		  }else if(R.id.claimcostBtn == v.getId()){
			  buttonBackground(2);
			  ft.replace(R.id.fragment_nav_content, new ProductInfoFragment(context, strContractId,strContractStatus));
		  }
		   // The back-stack entry lets the back key return to the previously shown tab.
		   ft.addToBackStack(null);
	       ft.commit();
	}
}
