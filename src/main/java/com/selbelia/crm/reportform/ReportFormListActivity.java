/*
 * Shows one of three reports, picked by the activityFlag extra (visit, opportunity or order
 * report), as a summary row of three totals above one list row per person, for a month or a week.
 * Each query is started by QueryThread: its constructor clears the shared list on the calling
 * thread, and its run method calls searchData off the UI thread. searchData reads an OData entity
 * set from an online store, or, for the order report, hands off to searchData1, which makes an RFC
 * call through SanyService. Both paths fill list, the three count fields, wasSuccess and
 * ErrorMessage, then post mUpdateResults through mHandler so updateResultsInUi can show rows or an
 * error. The arrow buttons and the date button move or switch the period held in queryDate and
 * start a new query; tapping a row opens ReportFormCustomerListActivity for the same period.
 */
package com.selbelia.crm.reportform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;
import com.sap.smp.client.odata.ODataProperty;
import com.sap.smp.client.odata.online.OnlineODataStore;
import com.sap.smp.client.odata.store.ODataResponseSingle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.MultipleOnlineManager;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.listener.MultipleOpenListner;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 报表/市场部/拜访报表
 */
public class ReportFormListActivity extends BastActivity implements IWaitParent, View.OnTouchListener {
	private Context context;
	private SanyCrmApplication app;
	/**
	 * The count row shows the summed totals under the header texts in the title row; the order
	 * report hides its status column in both rows.
	 */
	private TextView txtCountName, txtCountStatus, txtCountCompleted, txtCountUnfinish, txtDateContent;
	private TextView txtTitleName, txtTitleStatus, txtTitleCompleted, txtTitleUnfinish, txtTitleContent;
	private ListView listView;
	private Button btnBack,btnDate;
	private View contentTitle;
	private View contentCount;
	private String activityFlag;
	/**
	 * The one source of the current period: the arrow buttons move it, and each query's month and
	 * week strings are formatted from it.
	 */
	private Calendar queryDate;
	/**
	 * Flipped on each ACTION_UP of the date button; it decides whether the arrows step by month or
	 * by week and which date pattern is used.
	 */
	private boolean wasMonth = true;//true:月，false:周

	/**
	 * Summary totals, written by the query code on a background thread or in the RFC callback and
	 * read by updateResultsInUi.
	 */
	private int iCountData1, iCountData2, iCountData3;
	/**
	 * strQueryMonth is the four-digit year followed by the two-digit month; strQueryWeek is "00"
	 * in month mode or the unpadded week-of-month digit in week mode.
	 */
	private String strQueryMonth, strQueryWeek, strYear, strMonth, strWeek;
	private Button btnLeft, btnRight;

	/**
	 * The query code sets wasSuccess and ErrorMessage before posting mUpdateResults;
	 * updateResultsInUi picks rows or the toast from them.
	 */
	private boolean wasSuccess = false;
	private View countLine;
	private View titleLine;

	/**
	 * Backing data for the SimpleAdapter; each map holds text1 to text4 for the columns, and for
	 * the visit and opportunity reports it also holds ParNumc, which the row click reads by
	 * position.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String ErrorMessage = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		app = SanyCrmApplication.getInstance();
		setContentView(R.layout.activity_reportform_list);
		
		activityFlag = getIntent().getStringExtra("activityFlag");

		this.queryDate = Calendar.getInstance();
		this.strQueryMonth = CommonUtils.getCurDate(new Date());
		this.strQueryWeek = "00"; //月时周传的“00"
		initView();
		// Must exist before the first QueryThread starts, because searchData1 calls service on
		// that thread.
		service = new SanyService();
		// The dialog is shown before every query thread starts; this activity is passed as its
		// IWaitParent.
		WaitTool.showDialog(this, null, this);
		// 进入界面启动线程 按月查询全部数据
		new Thread(new QueryThread(strQueryMonth, strQueryWeek)).start();
	}

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		if(wasSuccess){

			// The order report has no status column, so the status total is blanked and a
			// three-column item layout is used.
			if("dingdanbaobiao".equals(activityFlag)){
				txtCountStatus.setText("");
				txtCountCompleted.setText(String
						.valueOf(iCountData2));
				txtCountUnfinish.setText(String
						.valueOf(iCountData3));
				// Binds text1, text3 and text4 only; the text2 value the RFC path stores is not
				// shown in this layout.
				SimpleAdapter adapter = new SimpleAdapter(this,
						list,
						R.layout.item_reportform_client_content,
						new String[] { "text1", "text3",
								"text4" },
						new int[] {  R.id.textview1,
								R.id.textview2, R.id.textview3 });
				// A new adapter is built on each successful result rather than refreshing the old
				// one.
				listView.setAdapter(adapter);
			}else{
				txtCountStatus.setText(String
						.valueOf(iCountData1));
				txtCountCompleted.setText(String
						.valueOf(iCountData2));
				txtCountUnfinish.setText(String
						.valueOf(iCountData3));
				//初始化列表
				SimpleAdapter adapter = new SimpleAdapter(this,
						list,
						R.layout.item_reportform_content,
						new String[] { "text1", "text2",
								"text3", "text4" },
						new int[] {  R.id.titleName,
								R.id.titleStatus, R.id.titleCompleted, R.id.titleUnfinish });
				listView.setAdapter(adapter);
			}

		}else{
			// ErrorMessage is whatever the last failure set; it can be an RFC message or the
			// generic request-error string.
			ToastTool.showShortBigToast(context, ErrorMessage);
		}
	}

	/** 初始化界面 */
	@SuppressWarnings("deprecation")
	private void initView(){
		// Runs after activityFlag and queryDate are set in onCreate, since the title texts and
		// date label depend on both.
		listView = (ListView) findViewById(R.id.listView);
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		txtDateContent = (TextView) findViewById(R.id.dateContent);
		txtCountName = (TextView)findViewById(R.id.countName);
		txtCountStatus = (TextView)findViewById(R.id.countStatus);
		txtCountCompleted = (TextView)findViewById(R.id.countCompleted);
		txtCountUnfinish = (TextView)findViewById(R.id.countUnfinish);
		txtTitleName = (TextView)findViewById(R.id.titleName);
		txtTitleStatus = (TextView)findViewById(R.id.titleStatus);
		txtTitleCompleted = (TextView)findViewById(R.id.titleCompleted);
		txtTitleUnfinish = (TextView)findViewById(R.id.titleUnfinish);
		contentTitle = findViewById(R.id.contentTitle);
		contentCount = findViewById(R.id.contentCount);
		countLine = findViewById(R.id.countLine);
		titleLine = findViewById(R.id.titleLine);
		btnDate=(Button)findViewById(R.id.dateBtn);
		btnLeft=(Button)findViewById(R.id.leftBtn);
		btnRight=(Button)findViewById(R.id.rightBtn);

		// In month mode the button carries the zhou string; onTouch swaps it to yue when week mode
		// is on.
		btnDate.setVisibility(View.VISIBLE);
		btnDate.setText(R.string.zhou);

		btnBack = (Button)findViewById(R.id.backBtn);
		// Both buttons use touch listeners, so their pressed colours and actions are handled in
		// onTouch.
		btnBack.setOnTouchListener(this);
		btnDate.setOnTouchListener(this);

		contentCount.setBackgroundColor(Color.rgb(255, 252, 238));
		contentTitle.setBackgroundColor(Color.rgb(242, 242, 242));

		Date date = queryDate.getTime();
		// "yyyy-MM" formats to year, hyphen, two-digit month, so the split yields exactly [year,
		// month].
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String[] tmp = sdf.format(date).split("-");
		strYear = tmp[0];
		strMonth = tmp[1];
		txtDateContent.setText(setMonthTxt(tmp[0], tmp[1]));
		if("shangjibaobiao".equals(activityFlag)){
			txtTitleContent.setText(getString(R.string.shangjitongjibiao));
			txtTitleName.setText(getString(R.string.yingxiaorenyuan));
			txtTitleStatus.setText(getString(R.string.kehuzongshu));
			txtTitleCompleted.setText(getString(R.string.huodongdeshangji));
			txtTitleUnfinish.setText(getString(R.string.guanbishangji));
		}else if("baifangbaobiao".equals(activityFlag)){
			txtTitleContent.setText(getString(R.string.baifangtongjibiao));
			txtTitleName.setText(getString(R.string.yingxiaorenyuan));
			txtTitleStatus.setText(getString(R.string.kehuzongshu));
			txtTitleCompleted.setText(getString(R.string.wanchengbaifangdanshu));
			txtTitleUnfinish.setText(getString(R.string.weizhixingbaifangshu));
		}else if("dingdanbaobiao".equals(activityFlag)){
			txtTitleContent.setText(getString(R.string.dingdantongjibiao));
			txtTitleName.setText(getString(R.string.gongchengshi));
			txtTitleStatus.setText(getString(R.string.mangxianzhuangtai));
			txtTitleCompleted.setText(getString(R.string.wanchengdingdanshu));
			txtTitleUnfinish.setText(getString(R.string.weiwanchengshu));
			// Hides the status column and its divider lines in both rows to match the order
			// report's three-column item layout.
			txtCountStatus.setVisibility(View.GONE);
			txtTitleStatus.setVisibility(View.GONE);
			countLine.setVisibility(View.GONE);
			titleLine.setVisibility(View.GONE);
		}

		listView.setOnItemClickListener(new ListViewOnItemClickListener());
	}

	/**
	 * 按钮点击事件监听
	 * @param v
	 */
	public void BtnClick(View v){
		// Handles leftBtn and rightBtn; each branch updates the period fields and label, then
		// starts a new QueryThread.
		int id  = v.getId();
		switch (id) {
			case R.id.leftBtn:
				WaitTool.showDialog(ReportFormListActivity.this, null, this);
				if(wasMonth){
					// Calendar.add rolls the year as needed: stepping back from January gives
					// December of the year before.
					queryDate.add(Calendar.MONTH, -1);
					Date date = queryDate.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
					String[] tmp = sdf.format(date).split("-");
					strYear = tmp[0];
					strMonth = tmp[1];
					// Joining the four-digit year and two-digit month gives the six-character
					// yyyyMM form sent as the month.
					strQueryMonth = strYear + strMonth;
					strQueryWeek = "00";
					txtDateContent.setText(setMonthTxt(tmp[0], tmp[1]));
					// 重新获取数据 此处是月份改变
					new Thread(new QueryThread(strQueryMonth, strQueryWeek)).start();
				}else{
					// Adding WEEK_OF_MONTH moves the date by seven days and can cross into the
					// next or previous month, so year and month are re-read from the format below.
					queryDate.add(Calendar.WEEK_OF_MONTH, -1);
					Date date = queryDate.getTime();
					// W is the week of the month as an unpadded number, so a date in the third
					// week gives tmp[2] = "3"; QueryThread adds the leading zero later.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-W");
					String[] tmp = sdf.format(date).split("-");
					strYear = tmp[0];
					strMonth = tmp[1];
					strWeek = tmp[2];
					strQueryMonth = strYear + strMonth;
					strQueryWeek = strWeek;
					txtDateContent.setText(setWeekTxt(tmp[0], tmp[1], tmp[2]));
					// 重新获取数据 此处是周改变
					new Thread(new QueryThread(strQueryMonth, strQueryWeek)).start();
				}
				break;
			case R.id.rightBtn:
				WaitTool.showDialog(ReportFormListActivity.this, null, this);
				// Mirrors leftBtn, stepping forward by one month or one week instead.
				if(wasMonth) {
					queryDate.add(Calendar.MONTH, 1);
					Date date = queryDate.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
					String[] tmp = sdf.format(date).split("-");
					strYear = tmp[0];
					strMonth = tmp[1];
					strQueryMonth = strYear + strMonth;
					strQueryWeek = "00";
					txtDateContent.setText(setMonthTxt(tmp[0], tmp[1]));
					// 重新获取数据 此处是月份改变
					new Thread(new QueryThread(strQueryMonth, strQueryWeek)).start();
				}else{
					queryDate.add(Calendar.WEEK_OF_MONTH, 1);
					Date date = queryDate.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-W");
					String[] tmp = sdf.format(date).split("-");
					strYear = tmp[0];
					strMonth = tmp[1];
					strWeek = tmp[2];
					strQueryMonth = strYear + strMonth;
					strQueryWeek = strWeek;
					txtDateContent.setText(setWeekTxt(tmp[0], tmp[1], tmp[2]));
					// 重新获取数据 此处是周改变
					new Thread(new QueryThread(strQueryMonth, strQueryWeek)).start();
				}
				break;
		}
	}


	/**
	 * Order report query: sends the month, the week and the user's base info as JSON to an RFC
	 * function through SanyService; the listener fills list and the totals when the call
	 * completes.
	 */
	private void searchData1(String month,String week) {
		Map<String, Object> ImportMap = new HashMap<String, Object>();
		Map<String, Object> UserMap = new HashMap<String, Object>();
		//基本信息
		UserMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		UserMap.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		UserMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());

		ImportMap.put("IV_MONTH",month);// 月  必输
		ImportMap.put("IV_WEEK",week);// 周    月时为0；周时周周数
		ImportMap.put("IS_BASE",UserMap);// 基本信息
		String path = "ZFM_R_MOB_SERVICEUSER_QUERY";
		// Gson writes the nested map as a JSON object, so IS_BASE becomes an inner object holding
		// USER, FLAG_F and LANGU.
		String jsonParam = new Gson().toJson(ImportMap);
		RfcDataListener listener = new RfcDataListener() {
			@Override
			public void onSuccess(String json) {
				if (json != null) {
					try {
						Map<String, Object> map = CommonUtils.json2Map(json);
						//取出
						//ET_RESULT
						List<Map<String, Object>> results = (List<Map<String, Object>>) map.get("ET_RESULT");
						// Reset here because these fields still hold the previous query's totals.
						iCountData1 = 0;
						iCountData2 = 0;
						iCountData3 = 0;
						for(Map<String, Object> tMap:results){
							// BP_ID is copied to BpId as a string beside the original key.
							tMap.put("BpId", CommonUtils.To_String(tMap.get("BP_ID")));
							// These three fields add up each row's STATS, QUAN_COM and QUAN_OPEN,
							// so after the loop the summary row shows the totals.
							iCountData1 += CommonUtils.To_Int(CommonUtils.To_String(tMap.get("STATS")));
							// Each row keeps its own counts under text2 to text4 and its name
							// under text1, the keys the adapter binds.
							tMap.put("text2", CommonUtils.To_Int(CommonUtils.To_String(tMap.get("STATS"))));
							iCountData2 += CommonUtils.To_Int(CommonUtils.To_String(tMap.get("QUAN_COM")));
							tMap.put("text3", CommonUtils.To_Int(CommonUtils.To_String(tMap.get("QUAN_COM"))));
							iCountData3 += CommonUtils.To_Int(CommonUtils.To_String(tMap.get("QUAN_OPEN")));
							tMap.put("text4", CommonUtils.To_Int(CommonUtils.To_String(tMap.get("QUAN_OPEN"))));
							tMap.put("text1", CommonUtils.To_String(tMap.get("NAME")));
							// Rows are added to list inside this callback, before the update is
							// posted.
							list.add(tMap);
						}
						wasSuccess = true;
					} catch (Exception e) {
						e.printStackTrace();
						wasSuccess = false;
						ErrorMessage = getString(R.string.jiekouqingqiucuowu);
					}
					// Also reached after a parse error above, which is reported as a failure.
					mHandler.post(mUpdateResults);
				}
			}

			@Override
			public void onFail(String msg) {
				wasSuccess = false;
				ErrorMessage = msg;
				mHandler.post(mUpdateResults);
			}
		};
		service.getRfcData(context, path, jsonParam, 0, 0, listener);

	}

	/**
	 * Runs on a QueryThread thread: picks the entity set and the client id, opens the online
	 * store, reads the rows and totals, and posts the result.
	 */
	public void searchData(String month,String week){
		try{
			String entitySetName = null;
			if("shangjibaobiao".equals(activityFlag)){
				entitySetName ="OpptSalemanListElementSet";	//销售员集合
			}else if("baifangbaobiao".equals(activityFlag)){
				entitySetName ="VisitUserElementSet";	//销售员集合
			}else{
				entitySetName ="ServiceUserEntitySet";  //客户集合
			}

			String clientId = "";
			// isFindRfcInterface decides which client id the store is opened with for this entity
			// set.
			if(CommonUtils.isFindRfcInterface(context,entitySetName)){
				clientId = "com.selbelia.crms.sal";
			}else{
				clientId = "com.selbelia.crms.srv";
			}

			// The store is opened, then fetched from MultipleOpenListner under the same client id;
			// it is null when the open did not produce one.
			MultipleOnlineManager.openOnlineStore(this, clientId);
			OnlineODataStore store = MultipleOpenListner.getInstance(clientId).getStore();
			// Posts a failure result before returning, so the screen is updated for this call.
			if(store == null){
				wasSuccess = false;
				ErrorMessage = getString(R.string.jiekouqingqiucuowu);
				mHandler.post(mUpdateResults);
				return;
			}
			try{
				LogTool.d("execute here!  IvMonth:"+month);
				// The order report returns here without posting; searchData1's listener posts the
				// result when the RFC call ends.
				if("dingdanbaobiao".equals(activityFlag)) {// 订单报表
					searchData1(month,week);
					return;
				}
				ODataResponseSingle tResponseSingle = null;
				if("baifangbaobiao".equals(activityFlag)){// 拜访报表
					// Five equality filters (user, language, version flag, month, week) are
					// combined into one query URI for the entity set.
					Criterion criterion1 = Restrictions.eq("User", app.getCurrentUserId());
					Criterion criterion2 = Restrictions.eq("Langu", app.getLanguageType());
					Criterion criterion3 = Restrictions.eq("FlagF", app.getVersionType());
					Criterion criterion4 = Restrictions.eq("IvMonth", month);
					Criterion criterion5 = Restrictions.eq("IvWeek", week);
					new Order("desc").setKey("pkId");
					String uri = GetMethodUtils.createQueryUri(
							"VisitUserElementSet", criterion1,criterion2,criterion3,criterion4,criterion5);
					LogTool.d("VisitUserElementSet    uri "+uri);
					// executeReadEntitySet blocks this background thread until the store answers.
					tResponseSingle = store.executeReadEntitySet(uri, null);
				}else if("shangjibaobiao".equals(activityFlag)){// 商机报表
					Criterion criterion1 = Restrictions.eq("User", app.getCurrentUserId());
					Criterion criterion2 = Restrictions.eq("Langu", app.getLanguageType());
					Criterion criterion3 = Restrictions.eq("FlagF", app.getVersionType());
					Criterion criterion4 = Restrictions.eq("IvMonth", month);
					Criterion criterion5 = Restrictions.eq("IvWeek", week);
					new Order("desc").setKey("pkId");
					String uri = GetMethodUtils.createQueryUri(
							"OpptSalemanListElementSet", criterion1,criterion2,criterion3,criterion4,criterion5);
					LogTool.d("ServiceUserEntitySet     uri "+uri);
					tResponseSingle = store.executeReadEntitySet(uri, null);
				}
				List<ODataEntity> entities = ((ODataEntitySet)tResponseSingle.getPayload()).getEntities();// 符合条件

				int kehushu = 0;
				int huodong = 0;
				int fasong = 0;
				// Each entity becomes one row map: ParName goes to text1, ParSum to text2, FinAct
				// to text3, ActInt to text4, and ParNumc is kept for the row click.
				for (ODataEntity ent : entities) {
					Map<String,ODataProperty> property = ent.getProperties();
					Set<Map.Entry<String, ODataProperty>> entries = property.entrySet();
					Map<String, Object> param = new HashMap<String, Object>();
					for (Map.Entry<String, ODataProperty> entry : entries) {
						if("dingdanbaobiao".equals(activityFlag)){
							if(entry.getKey().equals("Stats")){
								iCountData1 = CommonUtils.To_Int(entry.getValue().getValue());
								param.put("text2", entry.getValue().getValue());
							}else if(entry.getKey().equals("QuanCom")){
								iCountData2 = CommonUtils.To_Int(entry.getValue().getValue());
								param.put("text3", entry.getValue().getValue());
							}else if(entry.getKey().equals("QuanOpen")){
								iCountData3 = CommonUtils.To_Int(entry.getValue().getValue());
								param.put("text4", entry.getValue().getValue());
							}else if(entry.getKey().equals("Name")){
								param.put("text1", entry.getValue().getValue());
							}
						}else if("baifangbaobiao".equals(activityFlag)){
							// The row's value is first written into the count field and then added
							// to the running totals below the inner loop.
							if(entry.getKey().equals("ParSum")){
								iCountData1 = CommonUtils.To_Int(entry.getValue().getValue());
								param.put("text2", entry.getValue().getValue());
							}else if(entry.getKey().equals("FinAct")){
								iCountData2 = CommonUtils.To_Int(entry.getValue().getValue());
								param.put("text3", entry.getValue().getValue());
							}else if(entry.getKey().equals("ActInt")){
								iCountData3 = CommonUtils.To_Int(entry.getValue().getValue());
								param.put("text4", entry.getValue().getValue());
							}else if(entry.getKey().equals("ParName")){
								param.put("text1", entry.getValue().getValue());
							}else if(entry.getKey().equals("ParNumc")){
								param.put("ParNumc", entry.getValue().getValue());
							}
						}else if("shangjibaobiao".equals(activityFlag)){
							if(entry.getKey().equals("ParSum")){
								iCountData1 = CommonUtils.To_Int(entry.getValue().getValue());
								param.put("text2", entry.getValue().getValue());
							}else if(entry.getKey().equals("FinAct")){
								iCountData2 = CommonUtils.To_Int(entry.getValue().getValue());
								param.put("text3", entry.getValue().getValue());
							}else if(entry.getKey().equals("ActInt")){
								iCountData3 = CommonUtils.To_Int(entry.getValue().getValue());
								param.put("text4", entry.getValue().getValue());
							}else if(entry.getKey().equals("ParName")){
								param.put("text1", entry.getValue().getValue());
							}else if(entry.getKey().equals("ParNumc")){
								param.put("ParNumc", entry.getValue().getValue());
							}
						}
					}
					// The row joins the adapter's list on the UI thread, before the update posted below.
					mHandler.post(() -> list.add(param));
					// 累加每一行的统计数
					try{
						if("dingdanbaobiao".equals(activityFlag)){
							kehushu = 0;
						}else{
							// Example: two rows with ParSum 3 and 5, FinAct 1 and 2, and ActInt 0
							// and 4 give totals of 8, 3 and 4.
							kehushu += iCountData1;
						}
						huodong += iCountData2;
						fasong += iCountData3;
					}catch (Exception e){
						LogTool.e("get server data error !");
						e.printStackTrace();
						kehushu = 0;
						huodong = 0;
						fasong = 0;
					}
				}
				// The per-row values are replaced by the sums, so the summary row shows totals,
				// not the last row's values.
				iCountData1 = kehushu;
				iCountData2 = huodong;
				iCountData3 = fasong;
				wasSuccess  = true;

			}catch (Exception e){
				wasSuccess = false;
				LogTool.e("open store error !");
				e.printStackTrace();
			}


			// Because mHandler runs posts in order, this update runs after every queued list.add.
			mHandler.post(mUpdateResults);
		}catch (Exception e){
			e.printStackTrace();
			wasSuccess = false;
			ErrorMessage = getString(R.string.jiekouqingqiucuowu);
			mHandler.post(mUpdateResults);
		}
	}

	private SanyService service;

	/**
	 * The constructor runs on the thread that creates it (onCreate, BtnClick or onTouch), so list
	 * is cleared and the adapter refreshed there before run starts on the new thread.
	 */
	class QueryThread implements Runnable{
		private String month,week;
		public QueryThread(String month,String week){
			this.month = month;
			this.week  = week;
			list.clear();
			if(listView.getAdapter() != null){
				((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
		}
		@Override
		public void run() {
			// Every week value gets a leading zero here: month mode's "00" is sent as "000", and
			// week "3" as "03". searchData reads the visit and opportunity reports from the store
			// and hands the order report to the RFC call, as the customer list does.
			String tWeek = String.format("0%s",week);
			searchData(month,tWeek);
		}
	}

	/** 拼接为星期用的字符串参数 */
	private String setWeekTxt(String year,String month,String week){
		return year + getString(R.string.nian) + month + getString(R.string.yue)+ week+getString(R.string.zhou);
	}
	/**
	 * Same as setWeekTxt without the week part.
	 */
	private String setMonthTxt(String year,String month){
		return year + getString(R.string.nian) + month + getString(R.string.yue);
	}


	@Override
	public void waitDialogCanced() {

	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The back button's press handling is left to CommonUtils.setBackOnTouch.
		if(v.getId() == R.id.backBtn){
			CommonUtils.setBackOnTouch(btnBack, event, this);
		}else if(v.getId() == R.id.dateBtn){
			// The text turns grey on press, outside touches and cancel, and turns white again on
			// release.
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				btnDate.setTextColor(Color.GRAY);
			}
			else if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
				btnDate.setTextColor(Color.GRAY);
			}
			else if(event.getAction()==MotionEvent.ACTION_UP){
				btnDate.setTextColor(Color.WHITE); 
				// Only the release toggles the mode and starts a query.
				WaitTool.showDialog(ReportFormListActivity.this, null, this);
				// 进行事件处理
				wasMonth=!wasMonth;
				// The mode switch keeps queryDate, so the new period holds the same date: week
				// mode in a month's third week switches to that month.
				if(wasMonth){
					btnDate.setText(R.string.zhou);
					Date date = queryDate.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
					String[] tmp = sdf.format(date).split("-");
					strYear = tmp[0];
					strMonth = tmp[1];
					strQueryMonth = strYear + strMonth;
					// "00" marks month mode, the same value onCreate sends.
					strQueryWeek = "00";
					txtDateContent.setText(setMonthTxt(tmp[0], tmp[1]));
					// 重新获取数据 此处是切换为按月
					new Thread(new QueryThread(strQueryMonth, strQueryWeek)).start();
				}else{
					btnDate.setText(R.string.yue);
					Date date = queryDate.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-W");
					String[] tmp = sdf.format(date).split("-");
					strYear = tmp[0];
					strMonth = tmp[1];
					strWeek = tmp[2];
					strQueryMonth = strYear + strMonth;
					strQueryWeek = strWeek;
					txtDateContent.setText(setWeekTxt(tmp[0], tmp[1], tmp[2]));
					// 重新获取数据 此处是切换为按周
					new Thread(new QueryThread(strQueryMonth, strQueryWeek)).start();
				}
				
			}
			else if(event.getAction()==MotionEvent.ACTION_CANCEL){
				btnDate.setTextColor(Color.GRAY); 
			}
		}
		// Returning false leaves the event unconsumed, so the button's default handling still
		// runs.
		return false;
	}
	
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Order report rows do nothing when tapped.
			if("dingdanbaobiao".equals(activityFlag)) {// 订单报表
				return;
			}

			// Passes the report type, period and mode, so the next screen queries the same range.
			Intent intent = new Intent(ReportFormListActivity.this,ReportFormCustomerListActivity.class);
			intent.putExtra("activityFlag",activityFlag);
			intent.putExtra("strQueryMonth",strQueryMonth);
			intent.putExtra("strQueryWeek", strQueryWeek);
			intent.putExtra("wasMonth", wasMonth);
			if("baifangbaobiao".equals(activityFlag)) {// 拜访报表
				LogTool.d("size   "+list.size()+"  "+position);
				// position indexes list directly, which holds the adapter's rows in the same
				// order; ParNumc comes from that row.
				intent.putExtra("strParName",CommonUtils.To_String(list.get(position).get("ParNumc")));
			}else if("shangjibaobiao".equals(activityFlag)){// 商机报表
				intent.putExtra("strParName",CommonUtils.To_String(list.get(position).get("ParNumc")));
			}else {// 客户统计
				// The store branch that reaches this has no person key, so an empty name is sent.
				intent.putExtra("strParName","");
			}
			// The tapped row's position is passed as pos.
			intent.putExtra("pos",position);
			startActivity(intent);
		}

	}
	
}
