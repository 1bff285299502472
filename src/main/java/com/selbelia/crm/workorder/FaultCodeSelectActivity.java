/*
 * Picks a fault location in three levels, querying the RFC ZFM_R_MOB_GET_BROKE_LIST once for each
 * level. currentLever holds the level last requested. getDataFromServer(0) moves one level down
 * and sends the code last pushed on selectList, and getNewRfcData swaps the returned rows into
 * listData. Picks at levels 1 and 2 push the code and its name onto selectList and selectStrList
 * and request the next level. A pick at level 3 returns all six location fields with RESULT_OK and
 * finishes. The back arrow pops the last pick and requests the level above.
 */
package com.selbelia.crm.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.workorder.adapter.FaultDescriptionAdapter;
import com.selbelia.crm.workorder.bean.BreakdownList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaultCodeSelectActivity extends BastActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, IWaitParent {
	private ImageView clue_pro_back;
	private PullToRefreshListView listview_a;
	private Context context;
	private FaultDescriptionAdapter adapterA;
	/**
	 * The rows of the current level; the adapter keeps this instance, so it is cleared and
	 * refilled, never replaced once the adapter exists.
	 */
	private List<Map<String, Object>> listData;
	private Button btnBack,dateBtn;
	private TextView txtTitleContent,clue_tip_text;
	/**
	 * Codes picked so far, one per level; the last one is the parent sent with the next request.
	 * selectStrList holds the matching display names in the same order.
	 */
	private List<String> selectList;
	private List<String> selectStrList;
	private String ivCategoryId = ""; // 当前选中的故障部位代码
	private int endTag = 4;
	/**
	 * Starts at 0; the first getDataFromServer(0) from onCreate raises it to 1.
	 */
	private int currentLever = 0;/// 当前请求的层级

	/**
	 * Levels 1 and 2 lead to another request; a pick at level levelSize + 1 (3) ends the
	 * selection.
	 */
	private int levelSize = 2;/// 逐级选择的层级数
	private String selectStr="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clue_product_select);

		this.context = this;
		// Both lists must exist before the first request, because getDataFromServer reads
		// selectList.
		selectList = new ArrayList<String>();
		selectStrList = new ArrayList<String>();
		initView();
		getDataFromServer(0);
	}

	private void initView() {
		btnBack = (Button) FaultCodeSelectActivity.this.findViewById(R.id.backBtn);// 返回按钮
		btnBack.setOnTouchListener(this);
		
		txtTitleContent = (TextView) FaultCodeSelectActivity.this.findViewById(R.id.titleContent);
		clue_tip_text=(TextView) findViewById(R.id.clue_tip_text);
		clue_pro_back=(ImageView) findViewById(R.id.clue_pro_back);
		dateBtn=(Button)findViewById(R.id.dateBtn);
		// The confirm button stays hidden, so toBackActivity runs only if its visibility is
		// changed.
		dateBtn.setVisibility(View.GONE);
		dateBtn.setText(getString(R.string.queding));
		dateBtn.setOnClickListener(this);
		txtTitleContent.setText(getString(R.string.guzhangdaimashaixuan));
		listData = new ArrayList<Map<String, Object>>();

		listview_a = (PullToRefreshListView) findViewById(R.id.listView_a);
		listview_a.setOnItemClickListener(this);
		
		clue_pro_back.setOnClickListener(this);
		clue_tip_text.setText("故障描述：");
		
	}

	@Override
	protected void getNewRfcData(int function, String result) {
		super.getNewRfcData(function, result);
		List<Map<String, Object>> listProduct = new ArrayList<>();
		
		// EV_BROKLOCATIONT is itself a JSON string, which is parsed a second time into
		// BreakdownList rows.
		Map<String, Object> dataMap = CommonUtils.json2Map(result);
		List<BreakdownList>  breakdownListlist =new ArrayList<BreakdownList>();
		String CategoryList = CommonUtils.To_String((String) dataMap.get("EV_BROKLOCATIONT"));
		breakdownListlist=CommonUtils.ParseBreakdownListJson(CategoryList);
		if(breakdownListlist!=null){
			for(int i=0;i<breakdownListlist.size();i++){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("zzlocationt1", breakdownListlist.get(i).getZzlocationt1());
				map.put("zzzbroklocation1", breakdownListlist.get(i).getZzzbroklocation1());
				map.put("zzlocationt2", breakdownListlist.get(i).getZzlocationt2());
				map.put("zzzbroklocation2", breakdownListlist.get(i).getZzzbroklocation2());
				map.put("zzlocationt3", breakdownListlist.get(i).getZzlocationt3());
				map.put("zzbroklocation3", breakdownListlist.get(i).getZzbroklocation3());
				map.put("zzzbroktype", breakdownListlist.get(i).getZzzbroktype());
				map.put("zzbrokdesc", breakdownListlist.get(i).getZzbrokdesc());
				
				
				
				// Tags each row with the level it came from: 1, 2 and 3 give "A", "B" and "C".
				switch (currentLever) {
				case 1:
					map.put("mode", "A");
					break;
				case 2:
					map.put("mode", "B");
					break;
				case 3:
					map.put("mode", "C");
					break;
				}
				listProduct.add(map);
			}
		}
		
		if (null != listData) {
			listData.clear();
		} else {
			listData = new ArrayList<Map<String, Object>>();
		}

		if (listProduct != null && listProduct.size() > 0) {
			listData.addAll(listProduct);
		}
		// The adapter is created on the first response and reused for every level after that.
		if (null == adapterA) {
			adapterA = new FaultDescriptionAdapter(FaultCodeSelectActivity.this, listData);
			listview_a.setAdapter(adapterA);
		}
		// Closes the wait dialog that getDataFromServer opened before sending.
		WaitTool.dismissDialog();
		adapterA.notifyDataSetChanged();

	}

	/**
	 * 获取故障描述字段
	 * 
	 * @param flag
	 *            0正常获取，1返回，按照已选层级获取
	 */
	private void getDataFromServer(int flag) {

		// The parent code is the last pick, or "" when nothing is picked, as for level 1.
		if (selectList != null && selectList.size() > 0) {
			int position = selectList.size();
			ivCategoryId = selectList.get(position - 1);

		} else {
			ivCategoryId = "";
		}
		WaitTool.showDialog(context, null, this);

		// 界面数据节点
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> isBaseMap = new HashMap<String, Object>();
		isBaseMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		isBaseMap.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		isBaseMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		params.put("IS_BASE", isBaseMap);
		params.put("IV_DIVISION", CommonUtils.To_String(getIntent().getStringExtra("IvDivision")));
		params.put("IV_PRD_GROUP", CommonUtils.To_String(getIntent().getStringExtra("IvPrdGroup")));
		params.put("IV_TYPE","A");///层级类型.A:必须输入的整机层级;B:可选的整机零件部位与缩略部件代码与说明
		// 并且当层级标识为C时,必须传递故障部位代码
		

			if(flag==0){
				currentLever++;
			}else{
				currentLever--;
				if(currentLever<=0){
					currentLever=1;
				}
			}
			switch (currentLever) {
			// Level 1 sends no parent. Level 2 sends the level-1 code as IV_BROKLOCATION1, and
			// level 3 sends the level-2 code as IV_BROKLOCATION2.
			case 1:
				params.put("IV_BROKLOCATION_FLAG", "A");//层级标识:A:必须输入的整机层级;B:可选的整机零件部位与缩略部件代码与说明C:最小位置记录(即故障部位等),必须传递故障部位代码
				break;
			case 2:
				params.put("IV_BROKLOCATION1", ivCategoryId);
				params.put("IV_BROKLOCATION_FLAG", "B");
				break;
			case 3:
				params.put("IV_BROKLOCATION2", ivCategoryId);
				params.put("IV_BROKLOCATION_FLAG", "C");
				break;
			}
		


		String rfcData = new Gson().toJson(params);
		this.postRfcData(flag, "ZFM_R_MOB_GET_BROKE_LIST", rfcData, 0, 0);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.clue_pro_back:
			// Clears the rows and pops the last code and name, then asks for the level above. The
			// list shows empty until the response refills it.
			if (null != listData) {
				listData.clear();
			} else {
				listData = new ArrayList<Map<String, Object>>();
			}
			if (selectList != null && selectList.size() > 0) {
				int position = selectList.size();
				selectList.remove(position-1);
			}
			if (selectStrList != null && selectStrList.size() > 0) {
				int position = selectStrList.size();
				selectStrList.remove(position-1);
			}
			getDataFromServer(1);
			adapterA.notifyDataSetChanged();
			showSelectTitle();
			break;
		case R.id.dateBtn:
			this.toBackActivity();
			break;	
		}
	}

	/**
	 * 返回已选结果
	 */
	private void toBackActivity() {
		// Sends back the launching Intent with the last picked code, the last name and the full
		// path joined with "->" under result code 7. Example: picks X then Y give selectText
		// "X->Y" and returnStrText "Y".
		Intent intent = getIntent();
		String ivCategoryIdStr="";
		if (selectList != null && selectList.size() > 0) {
			int position = selectList.size();
			ivCategoryIdStr = selectList.get(position - 1);
		} else {
			ivCategoryIdStr = "";
		}
		String selectTextStr="";
		String selectTextStr1="";
		if (selectStrList != null && selectStrList.size() > 0) {
			
			selectTextStr = selectStrList.get(selectStrList.size()-1);
			for(int i=0;i<selectStrList.size();i++){
				String str = selectStrList.get(i);
				if(i<selectStrList.size()-1){
					selectTextStr1 += str +"->";
				}else{
					selectTextStr1+=str;
				}
				
			}
		} else {
			selectTextStr = "";
		}
	
		intent.putExtra("returnStrCode", ivCategoryIdStr);
		intent.putExtra("selectText", selectTextStr1);
		intent.putExtra("returnStrText", selectTextStr);
		
		setResult(7, intent);
		FaultCodeSelectActivity.this.finish();
	}

	/**
	 * 列表项点击，逐级选择故障部位
	 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked position is one past the row's index in listData.
			Map<String, Object> map = listData.get(position - 1);
			
			// 层级
			if (currentLever <= levelSize) {
				switch (currentLever) {
				case 1:
					ivCategoryId = (String) map.get("zzzbroklocation1");
					selectStr = (String) map.get("zzlocationt1");
					break;
				case 2:
					ivCategoryId = (String) map.get("zzzbroklocation2");
					selectStr = (String) map.get("zzlocationt2");
					break;
				}
				selectList.add(ivCategoryId);
				selectStrList.add(selectStr);
				this.showSelectTitle();
				this.getDataFromServer(0);
			} else if (currentLever == levelSize + 1) {
				currentLever++;
				ivCategoryId = (String) map.get("zzlocationt3");
				selectList.add(ivCategoryId);
				selectStr = (String) map.get("zzzbroklocation3");
				selectStrList.add(selectStr);
				
				Intent intent = getIntent();
				intent.putExtra("zzlocationt1", CommonUtils.To_String(map.get("zzlocationt1")));
				intent.putExtra("zzzbroklocation1", CommonUtils.To_String(map.get("zzzbroklocation1")));
				intent.putExtra("zzlocationt2", CommonUtils.To_String(map.get("zzlocationt2")));
				intent.putExtra("zzzbroklocation2", CommonUtils.To_String(map.get("zzzbroklocation2")));
				intent.putExtra("zzlocationt3", CommonUtils.To_String(map.get("zzlocationt3")));
				intent.putExtra("zzbroklocation3", CommonUtils.To_String(map.get("zzbroklocation3")));
				setResult(RESULT_OK, intent);
				FaultCodeSelectActivity.this.finish();
			}

	}
	
	
	/**
	 * 刷新选择的文字
	 */
	private void showSelectTitle(){
		// Shows the prefix, then each picked name followed by "->"; picks A and B show the prefix
		// then "A->B->".
		String str="故障描述：";
		if (selectStrList != null && selectStrList.size()!=0) {
			for(int i=0;i<selectStrList.size();i++){
				str +=selectStrList.get(i)+"->";
			}
			clue_tip_text.setText(str);
		} else {
			clue_tip_text.setText("故障描述：");
		} 
	} 
	

	@Override
	public void activityFinish() {

	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The back button finishes on the first touch event it gets, without setting a result;
		// returning false leaves the event to other handlers.
		switch(view.getId())
		{
		case R.id.backBtn:
			this.finish();
			break;
		}
		return false;
	}

}
