/*
 * Shows a bar of four tab buttons and swaps the content area with one of four claim detail
 * fragments. The layout is inflated in onCreateView, and the buttons are looked up and wired in
 * onActivityCreated, which runs later. Each click first marks the chosen button as selected
 * through buttonBackground. It then replaces R.id.fragment_nav_content with the matching fragment
 * in a new transaction added to the back stack. The map, flag and parent given to the constructor
 * are forwarded unchanged, so every child fragment works on the same map instance.
 */
package com.selbelia.crm.claim;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;

import java.util.HashMap;
import java.util.Map;

public class FragmentListfororderform extends Fragment implements View.OnClickListener {
	private Context context;
	private Button orderbaseBtn;//索赔订单基本信息
	private Button faultinfoBtn;//故障信息
	private Button partsinfoBtn;//配件信息
	private Button costinfoBtn;//费用信息
	/**
	 * Tags passed from onClick to buttonBackground; they only need to be distinct, because they
	 * serve solely as switch labels.
	 */
	private static final int ORDER_BASE= 1;//索赔订单基本信息
	private static final int FAULT_INFO=2;//故障信息
	private static final int PARTS_INFO=3;//配件信息按钮
	private static final int COST_INFO=4;//费用信息
	/**
	 * Forwarded to OrderBaseInfoFragment and PartsInfoFragment, which choose their map keys and
	 * queries by it ("query" or "create").
	 */
	private String fragmentflag="";
	private Map<String, Object> map=new HashMap<String, Object>();
	/**
	 * Only OrderBaseInfoFragment receives this; it reports claim type changes to it.
	 */
	private IListHadCheckboxParent parent ;
	
	/**
	 * Stores references only; the map is not copied, so changes a child makes to its entries are
	 * seen by the other tabs.
	 */
	public FragmentListfororderform(Context context,Map<String, Object> map,String fragmentflag,IListHadCheckboxParent parent) {
		this.context = context;
		this.map=map;
		this.fragmentflag=fragmentflag;
		this.parent=parent;
	}

	
	/**
	 * getView() returns the layout inflated in onCreateView, so this can only run after that call;
	 * onActivityCreated guarantees that order.
	 */
	private void initView(){
		orderbaseBtn = (Button) getView().findViewById(R.id.orderbaseBtn);
		faultinfoBtn = (Button) getView().findViewById(R.id.faultinfoBtn);
		partsinfoBtn = (Button) getView().findViewById(R.id.partsinfoBtn);
		costinfoBtn = (Button) getView().findViewById(R.id.costinfoBtn);
		orderbaseBtn.setOnClickListener(this);
		faultinfoBtn.setOnClickListener(this);
		partsinfoBtn.setOnClickListener(this);
		costinfoBtn.setOnClickListener(this);	
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_order_top_btn, container,false);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
    /**
     * Exactly one of the four buttons gets the selected drawable and the others the unselected
     * one; a tag outside 1–4 changes nothing.
     */
    private void buttonBackground(int buttonTag) {
        
        switch (buttonTag) {
        case ORDER_BASE:
        	orderbaseBtn.setBackgroundResource(R.drawable.selector_title_selected);
        	faultinfoBtn.setBackgroundResource(R.drawable.selector_title_unselected);
        	partsinfoBtn.setBackgroundResource(R.drawable.selector_title_unselected);
        	costinfoBtn.setBackgroundResource(R.drawable.selector_title_unselected);
            break;
        case FAULT_INFO:
        	orderbaseBtn.setBackgroundResource(R.drawable.selector_title_unselected);
        	faultinfoBtn.setBackgroundResource(R.drawable.selector_title_selected);
        	partsinfoBtn.setBackgroundResource(R.drawable.selector_title_unselected);
        	costinfoBtn.setBackgroundResource(R.drawable.selector_title_unselected);
            break;
            
        case PARTS_INFO:
        	orderbaseBtn.setBackgroundResource(R.drawable.selector_title_unselected);
        	faultinfoBtn.setBackgroundResource(R.drawable.selector_title_unselected);
        	partsinfoBtn.setBackgroundResource(R.drawable.selector_title_selected);
        	costinfoBtn.setBackgroundResource(R.drawable.selector_title_unselected);
            break;
        case COST_INFO:
        	orderbaseBtn.setBackgroundResource(R.drawable.selector_title_unselected);
        	faultinfoBtn.setBackgroundResource(R.drawable.selector_title_unselected);
        	partsinfoBtn.setBackgroundResource(R.drawable.selector_title_unselected);
        	costinfoBtn.setBackgroundResource(R.drawable.selector_title_selected);
            break;
        
        }
    }
    
	@Override
	public void onClick(View v) {
		// A fresh transaction per click; it is committed at the end even when the clicked view
		// matches none of the ids.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		if (R.id.orderbaseBtn == v.getId()) {
			buttonBackground(ORDER_BASE);
			fragmentTransaction.replace(R.id.fragment_nav_content, new OrderBaseInfoFragment(context, map,fragmentflag,parent));
		}else if (R.id.faultinfoBtn == v.getId()) {
			buttonBackground(FAULT_INFO);
			fragmentTransaction.replace(R.id.fragment_nav_content, new FaultInfoFragment(context, map));
		}else if (R.id.partsinfoBtn == v.getId()) {
			buttonBackground(PARTS_INFO);
			// The constant 3 selects PartsInfoFragment's external-order mode (layout
			// item_parts_info_list3, total from NetValue × Quantity), and the object id is passed
			// empty.
			fragmentTransaction.replace(R.id.fragment_nav_content, new PartsInfoFragment(3, context, map, "",fragmentflag));
		}else if (R.id.costinfoBtn == v.getId()) {
			buttonBackground(COST_INFO);
			fragmentTransaction.replace(R.id.fragment_nav_content, new ClaimCostFragment(context, map));
		}
		// With a null name, each tab switch becomes its own back-stack entry, so Back returns to
		// the previously shown content fragment.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	

}
