/*
 * Shows the header fields of a claim order and lets the user pick a claim type, which is saved and
 * reported to the parent. The fields are read from the shared map, and the map keys depend on
 * whether fragmentflag is "query" or "create". The chosen type is stored as the int "type" in the
 * "claimtype" preferences and restored when the view is rebuilt. onActivityCreated must open the
 * preferences before initView, because initView reads the saved type, and it attaches the radio
 * listener only afterwards.
 */
package com.selbelia.crm.claim;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 索赔订单基本信息
 */
public class OrderBaseInfoFragment extends Fragment{
	private Context context;
	private TextView customername;// 客户名称
	private TextView objectid;//订单号
	private TextView machinenumber;// 机械序列号
	private TextView guaranteedate;// 保证申请时间
	private TextView deliverydate;//交机日期
	private RadioButton dqspRadioBtn;//当前索赔
	private RadioButton dlsspRadioBtn;//代理商索赔
	private RadioGroup radiogroup;//索赔类型
	private LinearLayout linerlayout;//索赔类型选择布局
	private String fragmentflag="";
	private IListHadCheckboxParent parent ;
	private Map<String, Object> map=new HashMap<String, Object>();
	/**
	 * Opened in onActivityCreated; it is null until then, so initView must not run earlier.
	 */
	private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
	
	public OrderBaseInfoFragment(Context context,Map<String, Object> map,String fragmentflag,IListHadCheckboxParent parent) {
		this.context = context;
		this.map=map;
		this.fragmentflag=fragmentflag;
		this.parent=parent;
	}
	
	
	private void initView(){
		customername = (TextView) getView().findViewById(R.id.content1);
		objectid = (TextView) getView().findViewById(R.id.content2);
		machinenumber = (TextView) getView().findViewById(R.id.content3);
		guaranteedate = (TextView) getView().findViewById(R.id.content4);
		deliverydate = (TextView) getView().findViewById(R.id.content5);
		linerlayout = (LinearLayout) getView().findViewById(R.id.linerlayoutradiogroup);
		radiogroup = (RadioGroup) getView().findViewById(R.id.radiogroup);
		dqspRadioBtn = (RadioButton) getView().findViewById(R.id.dqspRadioBtn);
		dlsspRadioBtn = (RadioButton) getView().findViewById(R.id.dlsspRadioBtn);
		// Defaults to 1 when nothing has been saved; any stored value other than 1 (for example 2)
		// checks the second button.
		int claimtype = mySharedPreferences.getInt("type",1);
		if (claimtype==1) {
			// This runs before the change listener is attached, so restoring the saved choice
			// neither calls the parent nor rewrites the preference.
			dqspRadioBtn.setChecked(true);
		}else {
			dlsspRadioBtn.setChecked(true);
		}
		
		// In query mode the type selector is hidden, but the saved type was still applied to the
		// buttons above.
		if(fragmentflag.equals("query")){
			linerlayout.setVisibility(View.GONE);
		}
		
		// Query mode reads one set of keys and create mode another; with any other flag, or a null
		// map, the text views keep their layout defaults.
		if(map!=null &&fragmentflag.equals("query")){
			customername.setText(CommonUtils.To_String(map.get("PartnerName")));
			objectid.setText(CommonUtils.To_String(map.get("ObjectId")));
			machinenumber.setText(CommonUtils.To_String(map.get("Productid")));
			// Date fields go through ChangeDate, while plain fields are converted with To_String.
			guaranteedate.setText(CommonUtils.ChangeDate(map.get("Zzequipsrvdate")));
			deliverydate.setText(CommonUtils.ChangeDate(map.get("Zzdeliverdate")));
		}
		
		if(map!=null &&fragmentflag.equals("create")){
			customername.setText(CommonUtils.To_String(map.get("BpDsc")));
			objectid.setText(CommonUtils.To_String(map.get("ObjectId_output")));
			machinenumber.setText(CommonUtils.To_String(map.get("Zzequipmentid")));
			guaranteedate.setText(CommonUtils.ChangeDate(map.get("Zzequipsrvdate")));
			// Create mode fills the delivery field from Zzoperatedate, whereas query mode uses
			// Zzdeliverdate.
			deliverydate.setText(CommonUtils.ChangeDate(map.get("Zzoperatedate")));
		}
		
	}
	
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_orderbase_info,container,false);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mySharedPreferences = getActivity().getSharedPreferences("claimtype",Activity.MODE_PRIVATE);
        editor = mySharedPreferences.edit();
		initView();
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice notifies the parent with its type number (1 or 2) and true, then
				// saves that number with the synchronous commit().
				if (checkedId==dqspRadioBtn.getId()) {
					parent.listCheckboxClick(1, true);	
				    editor.putInt("type",1);
				    editor.commit();
				}else if (checkedId==dlsspRadioBtn.getId()) {
					parent.listCheckboxClick(2, true);	
					editor.putInt("type",2);
					editor.commit();
				}
			
			}
		});
	}
	
	

	@Override
	public void onStart() {
		super.onStart();
		// Replaces the constructor's context with the hosting activity each time the fragment
		// starts.
		context = getActivity();// context是调用Fragment的Activity
	}
	
	

}
