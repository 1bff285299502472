/*
 * Runs a four-tab bar for a claim. Each tap highlights one tab and swaps the fragment in
 * fragment_nav_content for base info, claim info, claim cost or parts info, all built on the same
 * map. Each swap is pushed onto the back stack. objectid and fragmentflag survive recreation
 * through the saved state, but map and context do not.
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

import java.util.HashMap;
import java.util.Map;

public class FragmentListforclaimforminfo extends Fragment implements
		View.OnClickListener {


	private String fragmentflag = "";
	private Context context;
	private Map<String, Object> map = new HashMap<String, Object>();
	private Button claiminfoBtn;
	private Button claimcostBtn;
	private Button partsinfoBtn;
	private Button claimbaseBtn;
	/**
	 * Tab codes for buttonBackground, separate from the view ids.
	 */
	private static final int CLAIM_BASE = 1;
	private static final int CLAIM_INFO = 2;
	private static final int CLAIM_COST = 3;
	private static final int CLAIM_PARTS = 4;

	private String objectid;
	/**
	 * Used when the framework recreates the fragment. In that case map stays the empty initial
	 * map, and context comes from onAttach.
	 */
	public FragmentListforclaimforminfo() {
	}

	public FragmentListforclaimforminfo(Context context,
			Map<String, Object> map,String objectid, String fragmentflag) {
		this.context = context;
		this.map = map;
		this.objectid = objectid;
		this.fragmentflag = fragmentflag;
	}

	private void initView() {
		// Each field is bound to the view whose id names another tab: claimbaseBtn is
		// claiminfoBtn, claiminfoBtn is claimcostBtn, claimcostBtn is partsinfoBtn, and
		// partsinfoBtn is photoBtn. onClick keys on these view ids.
		claimbaseBtn = (Button) getView().findViewById(R.id.claiminfoBtn);
		claiminfoBtn = (Button) getView().findViewById(R.id.claimcostBtn);
		claimcostBtn = (Button) getView().findViewById(R.id.partsinfoBtn);
		partsinfoBtn = (Button) getView().findViewById(R.id.photoBtn);

		claiminfoBtn.setOnClickListener(this);
		claimcostBtn.setOnClickListener(this);
		partsinfoBtn.setOnClickListener(this);
		claimbaseBtn.setOnClickListener(this);
		claimbaseBtn.setText(R.string.jibenxinxi);
		claiminfoBtn.setText(R.string.suopeixinxi);
		claimcostBtn.setText(R.string.suopeifeiyong);
		partsinfoBtn.setText(R.string.peijianxinxi);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Keeps a context given to the constructor. Only a fragment made with the no-argument
		// constructor takes the attached one.
		if (this.context == null) {
			this.context = context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the two values that onSaveInstanceState wrote. A missing flag falls back to an
		// empty string.
		if (savedInstanceState != null) {
			objectid = savedInstanceState.getString("objectid");
			fragmentflag = savedInstanceState.getString("fragmentflag", "");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("objectid", objectid);
		outState.putString("fragmentflag", fragmentflag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_common_top_btn,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	/**
	 * Gives exactly one tab the selected background and the other three the unselected one. Codes
	 * outside 1 to 4 change nothing.
	 */
	private void buttonBackground(int buttonid) {
		switch (buttonid) {
		case CLAIM_BASE:
			// 设置按钮底色
			claiminfoBtn
					.setBackgroundResource(R.drawable.selector_title_unselected);
			claimcostBtn
					.setBackgroundResource(R.drawable.selector_title_unselected);
			partsinfoBtn
					.setBackgroundResource(R.drawable.selector_title_unselected);
			claimbaseBtn
			        .setBackgroundResource(R.drawable.selector_title_selected);
			
			break;
		case CLAIM_INFO:
			// 设置按钮底色
			claiminfoBtn
					.setBackgroundResource(R.drawable.selector_title_selected);
			claimcostBtn
					.setBackgroundResource(R.drawable.selector_title_unselected);
			partsinfoBtn
					.setBackgroundResource(R.drawable.selector_title_unselected);
			claimbaseBtn
					.setBackgroundResource(R.drawable.selector_title_unselected);
			break;
		case CLAIM_COST:
			// 设置按钮底色
			claiminfoBtn
					.setBackgroundResource(R.drawable.selector_title_unselected);
			claimcostBtn
					.setBackgroundResource(R.drawable.selector_title_selected);
			partsinfoBtn
					.setBackgroundResource(R.drawable.selector_title_unselected);
			claimbaseBtn
			        .setBackgroundResource(R.drawable.selector_title_unselected);
			break;
		case CLAIM_PARTS:
			claiminfoBtn
					.setBackgroundResource(R.drawable.selector_title_unselected);
			claimcostBtn
					.setBackgroundResource(R.drawable.selector_title_unselected);
			partsinfoBtn
					.setBackgroundResource(R.drawable.selector_title_selected);
			claimbaseBtn
			        .setBackgroundResource(R.drawable.selector_title_unselected);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// 根据点击更改界面
		if (R.id.claiminfoBtn == v.getId()) {
			// The view with id claiminfoBtn is the base-info tab. Its OrderBaseInfoFragment gets
			// the shared map and flag but no parent.
			buttonBackground(CLAIM_BASE);
			// 使用当前Fragment的布局替代fragment_nav_content的控件
			transaction.replace(R.id.fragment_nav_content,
					new OrderBaseInfoFragment(context, map,fragmentflag,null));
		} else if (R.id.claimcostBtn == v.getId()) {
			// The view with id claimcostBtn is the claim-info tab.
			buttonBackground(CLAIM_INFO);
			// 使用当前Fragment的布局替代fragment_nav_content的控件
			transaction.replace(R.id.fragment_nav_content,
					new QueryClaimInfoFragment(context, map));
		} else if (R.id.partsinfoBtn == v.getId()) {
			// The view with id partsinfoBtn is the claim-cost tab.
			buttonBackground(CLAIM_COST);
			// 使用当前Fragment的布局替代fragment_nav_content的控件
			transaction.replace(R.id.fragment_nav_content,
					new QueryClaimCostFragment(context, map));
		}else if(R.id.photoBtn == v.getId()){
			// The view with id photoBtn is the parts tab. PartsInfoFragment also gets objectid and
			// fragmentflag.
			buttonBackground(CLAIM_PARTS);			
					// 使用当前Fragment的布局替代fragment_nav_content的控件
					transaction.replace(
							R.id.fragment_nav_content,
							new PartsInfoFragment(
									2, context,
									map, objectid,fragmentflag));

		}
		// Pushing the swap onto the back stack lets Back return to the previous content fragment.
		transaction.addToBackStack(null);
		transaction.commit();

	}
}
