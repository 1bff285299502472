/*
 * Shows four fields of a claim map, the Zzovunittime, Zzbrokpartdata, Zzcomments and Zzsolution
 * entries, in the content1, content2, content4 and content5 text views.
 */
package com.selbelia.crm.claim;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class FaultInfoFragment extends Fragment {

	
	private Context context;
	private TextView zovunittime;
	private TextView brokpartdata;
	private TextView comments;
	private TextView solution;
	/**
	 * Replaced by the map given to the constructor, which may be null.
	 */
	private  Map<String, Object> map = new HashMap<String, Object>();
	
	public FaultInfoFragment(Context context,Map<String, Object> map){
		this.context = context;
		this.map = map;
	}

	/**
	 * Called from onActivityCreated, after onCreateView has built the view that getView returns. A
	 * null map leaves all four views as the layout set them.
	 */
	private void initView() {
		zovunittime = (TextView) getView().findViewById(R.id.content1);
		brokpartdata = (TextView) getView().findViewById(R.id.content2);
		comments = (TextView) getView().findViewById(R.id.content4);
		solution = (TextView) getView().findViewById(R.id.content5);
		if(null != map){
		zovunittime.setText(CommonUtils.To_String(map.get("Zzovunittime")));
		brokpartdata.setText(CommonUtils.To_String(map.get("Zzbrokpartdata")));
		comments.setText(CommonUtils.To_String(map.get("Zzcomments")));
		solution.setText(CommonUtils.To_String(map.get("Zzsolution")));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragment_fault_info, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Once started, the hosting activity replaces the context given to the constructor.
		context = getActivity();
	}

}
