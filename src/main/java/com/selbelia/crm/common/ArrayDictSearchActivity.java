/*
 * Lets the user pick one entry from a locally stored dictionary chosen by the "type" extra, then
 * returns its code and text to the caller. onCreate shows a wait dialog and runs getDataList on a
 * background thread, which then posts mUpdateResults; updateResultsInUi fills the list. The search
 * button reruns getDataList on the calling thread with a LIKE filter on the entry text. dataList
 * and names are filled in the same order, so a list position indexes both.
 */
package com.selbelia.crm.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;

import java.util.List;

/**
 * 字典数据查询界面
 *
 */
public class ArrayDictSearchActivity extends BastActivity implements
		View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener,IWaitParent {
	private String[] names;
	private ListView mPullToRefreshListView;
	private Context context;
	private ArrayAdapter<String> adapter;
	private List<DropData> dataList;
	private TextView searchValue;
	/**
	 * The filter text; when it is empty, every row of the chosen class is loaded.
	 */
	private String search = "";
	/**
	 * These are the accepted values of the "type" extra. Each one selects a search hint in
	 * initView and a dictionary class code in getDataList, and the two brand types share one code.
	 */
	public static final String TYPE_SHIPMENT_PORT = "shipment_port";//起运港
	public static final String TYPE_DESTINATION_PORT = "destination_port";//目的港
	public static final String TYPE_COMPETITOR_BRAND = "competitor_brand";//竞争对手品牌
	public static final String TYPE_OLDMACHINEBRAND = "oldmachinebrand";//旧机品牌
	public static final String TYPE_OLDMACHINEPRODUCT = "oldmachineproduct";//旧机产品
	private String type;



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arraydict);
		context = this;
		// The title extra is a string resource id, which is passed to setText.
		int title =getIntent().getIntExtra("title",0);
		type = getIntent().getStringExtra("type");
		TextView backBtn = findViewById(R.id.backBtn);
		backBtn.setOnTouchListener(this);
		TextView titleName = findViewById(R.id.titleContent);
		titleName.setText(title);

		mPullToRefreshListView = findViewById(R.id.listView);
		Button btn_search = findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		searchValue = findViewById(R.id.searchValue);
		initView();

		// The activity is passed as IWaitParent, so the dialog can call back activityFinish or
		// waitDialogCanced.
		WaitTool.showDialog(context, null,this);
		Thread thread = new Thread(new QueryThread());
		thread.start();
	}

	public void initView() {
		// 起运港/目的港查询
		if (TYPE_SHIPMENT_PORT.equals(type)||TYPE_DESTINATION_PORT.equals(type)) {
			searchValue.setHint(R.string.gangkoumingcheng);
		} else if (TYPE_COMPETITOR_BRAND.equals(type)||TYPE_OLDMACHINEBRAND.equals(type)) {
			searchValue.setHint(R.string.pinpaimingcheng);
		} else if (TYPE_OLDMACHINEPRODUCT.equals(type)){
			searchValue.setHint(R.string.chanpinzumingcheng);
		}
	}

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		// names is null when the query threw or the type was not recognised. It is replaced by an
		// empty array so the adapter still gets a non-null list after the toast.
		if (names==null||names.length==0){
			ToastTool.showLongBigToast(context,R.string.hint_not_record);
			names = new String[0];
		}
		adapter = new ArrayAdapter<String>(context, R.layout.item_dict_page,
				names);
		mPullToRefreshListView.setAdapter(adapter);
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	private void getDataList() {

		// With an empty filter, only strClass is matched.
		if ("".equals(CommonUtils.To_String(search))){
			if (TYPE_SHIPMENT_PORT.equals(type)) {
				dataList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZZSHIPTOGK");
			} else if (TYPE_DESTINATION_PORT.equals(type)) {
				dataList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZZDESTGK");
			} else if (TYPE_COMPETITOR_BRAND.equals(type)||TYPE_OLDMACHINEBRAND.equals(type)) {
				dataList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS04");
			} else if (TYPE_OLDMACHINEPRODUCT.equals(type)){
				dataList = CommonUtils.getDataBaseData(context, "strClass", "=", "CRMC_DIVISION");
			}
		}else {
			// With a filter, strClass must match and strDtext must contain the text. For example,
			// type shipment_port and search "Sha" give the values {"ZZSHIPTOGK", "%Sha%"}.
			String[] keys = new String[]{"strClass","strDtext"};
			String[] values = null;
			String[] operators = new String[]{"=","like"};
			//起运港/目的港查询
			if (TYPE_SHIPMENT_PORT.equals(type)) {
				values = new String[]{"ZZSHIPTOGK","%"+search+"%"};
				dataList = CommonUtils.getDataBaseData(context, keys, operators, values);
			} else if (TYPE_DESTINATION_PORT.equals(type)) {
				values = new String[]{"ZZDESTGK","%"+search+"%"};
				dataList = CommonUtils.getDataBaseData(context,  keys, operators, values);
			} else if (TYPE_COMPETITOR_BRAND.equals(type)||TYPE_OLDMACHINEBRAND.equals(type)) {
				values = new String[]{"ZS04","%"+search+"%"};
				dataList = CommonUtils.getDataBaseData(context,  keys, operators, values);
			} else if (TYPE_OLDMACHINEPRODUCT.equals(type)){
				values = new String[]{"CRMC_DIVISION","%"+search+"%"};
				dataList = CommonUtils.getDataBaseData(context,  keys, operators, values);
			}
		}

		// With an unrecognised type, dataList keeps its earlier value (null on the first run), and
		// names is left unchanged when dataList is null.
		if (dataList!=null){
			names = new String[dataList.size()];

			for (int i = 0; i < dataList.size(); i++) {
				DropData dropData = dataList.get(i);
				// names[i] is the display text of dataList[i]; onItemClick depends on this
				// one-to-one order.
				names[i] = CommonUtils.To_String(dropData.getStrDtext());
			}
		}

	}

	// QueryThread启动线程运行运行查找耗时过程
	class QueryThread implements Runnable {
		public void run() {
			try {
				getDataList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is posted after the query whether or not it threw an Exception, so the UI step
			// still runs and, with no names, shows the no-record toast.
			mHandler.post(mUpdateResults);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Finishes on the first touch event of any action on backBtn. Returning false leaves the
		// event to other handlers.
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogTool.d("posion  " + position);
		// The launching intent is reused, so its title and type extras go back with the code and
		// name.
		Intent intent = getIntent();
		// position equals the dataList index because names was built in dataList order.
		DropData dropData = dataList.get(position);
		intent.putExtra("code", CommonUtils.To_String(dropData.getStrDomva()));
		intent.putExtra("name", CommonUtils.To_String(dropData.getStrDtext()));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_search:
				// The query runs synchronously here, without the wait dialog. names is reset first
				// so an empty result clears the previous list. This path shows no no-record toast,
				// and the item listener set earlier stays on the ListView.
				search = CommonUtils.To_String(searchValue.getText());
				names = new String[0];
				getDataList();
				adapter = new ArrayAdapter<String>(context, R.layout.item_dict_page,
						names);
				mPullToRefreshListView.setAdapter(adapter);
				break;
		}
	}


	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public void waitDialogCanced() {

	}
}
