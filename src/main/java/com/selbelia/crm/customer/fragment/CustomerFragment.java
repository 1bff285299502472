/*
 * Shows a two-button tab bar from a shared top-button layout and switches between two child
 * fragments supplied by the caller, hiding one and showing the other. The constructor takes the
 * context, a flag and both fragments. After a restore, any fragment that is still missing is
 * looked up from the saved state under the keys "fg1" and "fg2"; onSaveInstanceState writes a
 * fragment there only while it is added. Once the activity exists, initView wires the first two
 * buttons, hides the other two and marks the first as selected. Each click then restyles the pair
 * and commits a hide/show transaction onto the back stack.
 */
package com.selbelia.crm.customer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selbelia.crm.R;

public class CustomerFragment extends Fragment implements View.OnClickListener {
	
	/** 客户信息和联系人标示 */
	private static final int CLAIM_INFO = 1;
	private static final int CLAIM_COST = 2;
	
	private String flag = "";
	
	private Button claiminfoBtn;
	private Button claimcostBtn;
	private Button partsinfoBtn;
	private Button photoBtn;
	
	private Context context;
	private Fragment fg1;
	private Fragment fg2;
	
	public CustomerFragment() {
	}
	
	public CustomerFragment(Context context, String flag, Fragment fg1, Fragment fg2) {
		this.context = context;
		this.flag = flag;
		this.fg1 = fg1;
		this.fg2 = fg2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Fragments passed to the constructor win; only a null one is recovered from the
			// bundle, and the bundle holds it only if it was added when state was saved.
			if (fg1 == null) {
				fg1 = getFragmentManager().getFragment(savedInstanceState, "fg1");
			}
			if (fg2 == null) {
				fg2 = getFragmentManager().getFragment(savedInstanceState, "fg2");
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// isAdded is checked because putFragment requires a fragment that is currently in this
		// manager; a fragment not added is not saved and stays null after a restore.
		if (fg1 != null && fg1.isAdded()) {
			getFragmentManager().putFragment(outState, "fg1", fg1);
		}
		if (fg2 != null && fg2.isAdded()) {
			getFragmentManager().putFragment(outState, "fg2", fg2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_common_top_btn, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initView runs here rather than in onCreateView because it reads getView(), which is only
		// set once onCreateView has returned.
		initView();
	}
	
	/**
	 * 初始化数据
	 */
	private void initView(){
		claiminfoBtn = (Button)getView().findViewById(R.id.claiminfoBtn);
		claimcostBtn = (Button)getView().findViewById(R.id.claimcostBtn);
		partsinfoBtn = (Button)getView().findViewById(R.id.partsinfoBtn);
		photoBtn = (Button)getView().findViewById(R.id.photoBtn);
		
		claiminfoBtn.setOnClickListener(this);
		claimcostBtn.setOnClickListener(this);
		
		claiminfoBtn.setText(R.string.kehuxingxi);
		claimcostBtn.setText(R.string.lianxiren);
		// The first tab starts selected, matching the fragment the caller is expected to show
		// first.
		buttonBackground(CLAIM_INFO);
		
		// Only the first two buttons are used, so the other two take no space.
		partsinfoBtn.setVisibility(View.GONE);
		photoBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction trans =  getFragmentManager().beginTransaction();
		if(R.id.claiminfoBtn==v.getId()){
			buttonBackground(CLAIM_INFO);
			// Both fragments must already be added to the manager; hide and show only toggle
			// visibility and never add a fragment.
			trans.hide(fg2).show(fg1);
		}else if(R.id.claimcostBtn==v.getId()){
			buttonBackground(CLAIM_COST);
			trans.hide(fg1).show(fg2);			
		}
		// Pressing Back pops this transaction and reverses the hide/show; the button styling is
		// not part of the transaction.
		trans.addToBackStack(null);
		trans.commit();
	}

	/**
	 * 设置按钮背景颜色和文字颜色
	 * 
	 * @param flag
	 */
	private void buttonBackground(int flag) {
		// Any value other than CLAIM_INFO or CLAIM_COST leaves both buttons as they are.
		switch (flag) {
		case CLAIM_INFO:
			claiminfoBtn.setBackgroundResource(R.drawable.selector_title_selected);
			claiminfoBtn.setTextColor(getResources().getColor(R.color.white));
			
			claimcostBtn.setBackgroundResource(R.drawable.selector_title_unselected);
			claimcostBtn.setTextColor(getResources().getColor(R.color.black));
			break;
		case CLAIM_COST:
			claiminfoBtn.setBackgroundResource(R.drawable.selector_title_unselected);
			claiminfoBtn.setTextColor(getResources().getColor(R.color.black));
			
			claimcostBtn.setBackgroundResource(R.drawable.selector_title_selected);
			claimcostBtn.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}
}
