/*
 * Shows a detail list for one of three kinds of report, chosen by the "activityFlag" intent extra:
 * "shangji", "dingdan", or anything else, including a missing extra. onCreate shows a wait dialog
 * and starts QueryThread. The thread fills either businessList or list and then posts
 * mUpdateResults to mHandler. updateResultsInUi then binds the list matching the same flag to the
 * ListView. The month label under the title can be stepped back and forward by the arrow buttons.
 */
package com.selbelia.crm.reportform;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.WaitTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportFormDetailActivity extends BastActivity implements IWaitParent {
	private ListView listView;
	private Context context;
	private TextView titleContent,dateContent;
	private int iYear,iMonth;
	private Button backBtn;
	private String activityFlag;
	/**
	 * Row maps for the "dingdan" and visit layouts. They are filled on the worker thread and read
	 * by the adapter only after the post to mHandler.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Holds the row currently being filled in getData. The first row reuses this field's initial
	 * map, and each later row starts from a fresh HashMap.
	 */
	private Map<String,Object> map = new HashMap<String,Object>();
	private List<Map> businessList = new ArrayList<Map>();
	class QueryThread implements Runnable{
		@Override
		public void run() {
			// A null flag fails this check, so a missing extra loads visit rows.
			if("shangji".equals(activityFlag))
				getBusinessData();
			else
				getData();
		}
	}
	/**
	 * 更新显示界面
	 */
	@Override
	public void updateResultsInUi(){
		super.updateResultsInUi();
		BusinessreportAdapter sadapter;
		SimpleAdapter adapter;
		// This must test the same flag values as QueryThread. Otherwise the adapter would read a
		// list that was never filled.
		if("shangji".equals(activityFlag)){
			sadapter = new BusinessreportAdapter(this, 0, businessList);
			listView.setAdapter(sadapter);
		}else if("dingdan".equals(activityFlag)){
			// The String keys and view IDs pair up by position, so text1 goes to orderType and
			// text5 goes to orderStatus.
			adapter = new SimpleAdapter(this, list, R.layout.item_reportform_order_detail,
					new String[]{"text1","text2","text3","text4","text5"}, new int[]{R.id.orderType,R.id.orderDate,R.id.faultDescription,R.id.solutionMethod,R.id.orderStatus});
			listView.setAdapter(adapter);
		}else{
			adapter = new SimpleAdapter(this, list, R.layout.item_reportform_visit_detail,
					new String[]{"text1","text2","text3"}, new int[]{R.id.visitTime,R.id.visitType,R.id.visitResult});
			listView.setAdapter(adapter);
		}
	}
	private void initView() {
		listView = (ListView)findViewById(R.id.listView);
		titleContent = (TextView)findViewById(R.id.titleContent);
		dateContent = (TextView)findViewById(R.id.dateContent);
		Calendar c = Calendar.getInstance();
		iYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so adding one keeps iMonth in the range 1..12 that
		// BtnClick wraps on.
		iMonth = c.get(Calendar.MONTH)+1;
		LogTool.d("curDate "+iYear+" , month : "+iMonth);
		dateContent.setText(iYear+"年"+iMonth+"月");
		titleContent.setText("拜访单统表计");
	}
	/**
	 * Builds the rows in a fixed order, with "type" set to first, then three content rows, then
	 * end. It stores them in businessList before posting, so the UI thread sees the finished list.
	 */
	private List<Map> getBusinessData(){
		List<Map> list = new ArrayList<Map>();
		Map map = new HashMap();
		map.put("type", "first");
		map.put("businessDescription", "这里是客户描述");
		map.put("date", "2015-09-09");
		list.add(map);
		map = new HashMap();
		map.put("type", "content");
		map.put("content", "1、 泵车\t38米C8系列混泥土泵车\t1台");
		list.add(map);
		map = new HashMap();
		map.put("type", "content");
		map.put("content", "2、 泵车\t38米C8系列混泥土泵车\t1台");
		list.add(map);
		map = new HashMap();
		map.put("type", "content");
		map.put("content", "3、 泵车\t38米C8系列混泥土泵车\t1台");
		list.add(map);
		map = new HashMap();
		map.put("type", "end");
		map.put("businessStatus", "已丢单");
		list.add(map);
		businessList = list;
		mHandler.post(mUpdateResults);
		return list;
	}
	private void getData(){
		if("dingdan".equals(activityFlag)){
			//假数据
			map.put("text1", "召请订单");
			map.put("text2", "2014-09-09");
			map.put("text3", "故障描述： 喇叭持续鸣响");
			map.put("text4", "解决方法： 喇叭接通后时通过电流过大，控制电压很高，喇叭接通后时通过电流过大，控制电压很高，");
			map.put("text5", "已关闭");
			list.add(map);
			//假数据
			map = new HashMap<String,Object>();
			map.put("text1", "召请订单");
			map.put("text2", "2014-09-09");
			map.put("text3", "故障描述： 喇叭持续鸣响");
			map.put("text4", "解决方法： 喇叭接通后时通过电流过大，控制电压很高，喇叭接通后时通过电流过大，控制电压很高，");
			map.put("text5", "已关闭");
			list.add(map);
			//假数据
			map = new HashMap<String,Object>();
			map.put("text1", "召请订单");
			map.put("text2", "2014-09-09");
			map.put("text3", "故障描述： 喇叭持续鸣响");
			map.put("text4", "解决方法： 喇叭接通后时通过电流过大，控制电压很高，喇叭接通后时通过电流过大，控制电压很高，");
			map.put("text5", "已关闭");
			list.add(map);
		}else{//查看拜访单
			//假数据
			map.put("text1", "2014-09-09");
			map.put("text2", "电话拜访");
			map.put("text3", "本人有很强的意愿购买本产品");
			list.add(map);
			map = new HashMap<String,Object>();
			//假数据
			map.put("text1", "2014-09-09");
			map.put("text2", "电话拜访");
			map.put("text3", "本人有很强的意愿购买本产品");
			list.add(map);
			map = new HashMap<String,Object>();
			//假数据
			map.put("text1", "2014-09-09");
			map.put("text2", "电话拜访");
			map.put("text3", "本人与什么时候开车去湖北拜访了该客户，得到了很好的接待，客户有很强的购买意向");
			list.add(map);
		}
		LogTool.d("getData..........");
		// Posting hands the UI work to mHandler, because this method runs on QueryThread rather
		// than the UI thread.
		mHandler.post(mUpdateResults);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportform_detail);
		context = this;
		activityFlag = this.getIntent().getStringExtra("activityFlag");
		initView();
		// Clears rows left in the list field before the worker thread starts adding to it.
		list.clear();
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();
	}
	public void BtnClick(View view) {
		if(R.id.backBtn == view.getId()){
			finish();
		}else if(R.id.leftBtn == view.getId()){
			// Steps back one month and rolls the year over. For example, 1/2015 becomes 0, which
			// resets to 12/2014. Only the label is changed here.
			iMonth--;
			if(iMonth == 0){
				iMonth = 12;
				iYear--;
			}
			dateContent.setText(iYear+"年"+iMonth+"月");
		}else if(R.id.rightBtn == view.getId()){
			iMonth++;
			// Thirteen means the month stepped past December, so 12/2015 becomes 1/2016.
			if(iMonth == 13){
				iMonth = 1;
				iYear++;
			}
			dateContent.setText(iYear+"年"+iMonth+"月");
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
