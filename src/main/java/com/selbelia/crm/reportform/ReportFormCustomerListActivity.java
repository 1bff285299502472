/*
 * Shows a monthly or weekly report list, for one of three report kinds chosen by the activityFlag
 * extra, read from an OData online store. onCreate reads the period from the intent into queryDate
 * and starts a QueryThread. On that worker thread, searchData picks the store and entity set,
 * builds filter criteria, turns each returned entity into a text1..text3 row and sums two count
 * columns. It then posts the rows, and after them mUpdateResults, to mHandler. updateResultsInUi
 * fills the totals and the list, or shows a toast. The arrow buttons and the date toggle move
 * queryDate or switch mode, then restart the query. list, iCountData1, iCountData2 and wasSuccess
 * are written on the worker thread and read on the UI thread.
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

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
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
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.MultipleOnlineManager;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.listener.MultipleOpenListner;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * Acts as the IWaitParent for WaitTool dialogs and as the touch listener for the back and date
 * buttons; the inherited mHandler and mUpdateResults carry worker-thread results back to the UI
 * thread.
 */
public class ReportFormCustomerListActivity extends BastActivity implements IWaitParent, View.OnTouchListener {

	private Context context;

	private Button btnDate, btnBack;

	private TextView txtTitleContent, txtDateContent;
	private TextView txtCountName, txtCountStatus, txtCountCompleted, txtCountUnfinish;// 统计项目
	private TextView titleName, titleStatus, titleCompleted, titleUnfinish;// 标题项目

	private View contentCount, contentTitle;
	private View countLine, titleLine;

	private ListView listView;

	/**
	 * Anchor of the shown period: onCreate puts it on day 1 of strQueryMonth, the arrow buttons
	 * move it by one month or one week, and every later label and query is formatted from it.
	 */
	private Calendar queryDate;

	private String strYear, strMonth, strWeek;
	/**
	 * strQueryMonth holds year and month as yyyyMM, read back with substring(0, 4) and
	 * substring(4, 6); strQueryWeek holds the week of month, or "00" after a move in month mode.
	 */
	private String strQueryMonth, strQueryWeek;
	/**
	 * wasMonth selects month or week mode; wasSuccess is set by searchData on the worker thread
	 * and read in updateResultsInUi to choose between filling the list and showing the error
	 * toast.
	 */
	private boolean wasMonth = true, wasSuccess = false;
	/**
	 * Hold each row's two counts while searchData scans the entities, and then the column totals
	 * shown in the summary row.
	 */
	private int iCountData1, iCountData2;

	private String activityFlag, strParNumc;
	/**
	 * Replaced by each QueryThread constructor; rows are appended through mHandler on the UI
	 * thread, so this is the list the next adapter binds.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Map<String, Object> map = new HashMap<String, Object>();

	private SanyCrmApplication app;

	/**
	 * Runs on the UI thread after searchData has finished. On success it shows the two totals and
	 * binds list to a new SimpleAdapter, which maps each row's text1, text2 and text3 to
	 * textview1, textview2 and textview3 of the item layout.
	 */
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		if (wasSuccess) {
			txtCountCompleted.setText(String.valueOf(iCountData1));
			txtCountUnfinish.setText(String.valueOf(iCountData2));

			SimpleAdapter listViewItemAdapter = new SimpleAdapter(ReportFormCustomerListActivity.this, list, R.layout.item_reportform_client_content, new String[] { "text1", "text2", "text3" }, new int[] { R.id.textview1, R.id.textview2,
					R.id.textview3 });
			listView.setAdapter(listViewItemAdapter);
		} else {
			ToastTool.showShortBigToast(ReportFormCustomerListActivity.this, R.string.jiekouqingqiucuowu);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Needs activityFlag, wasMonth, strQueryMonth and strQueryWeek already read in onCreate,
		// because the date label and the column titles are built from them.
		listView = (ListView) findViewById(R.id.listView);
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		txtDateContent = (TextView) findViewById(R.id.dateContent);

		txtCountName = (TextView) findViewById(R.id.countName);
		txtCountStatus = (TextView) findViewById(R.id.countStatus);
		txtCountCompleted = (TextView) findViewById(R.id.countCompleted);
		txtCountUnfinish = (TextView) findViewById(R.id.countUnfinish);

		titleName = (TextView) findViewById(R.id.titleName);
		titleStatus = (TextView) findViewById(R.id.titleStatus);
		titleCompleted = (TextView) findViewById(R.id.titleCompleted);
		titleUnfinish = (TextView) findViewById(R.id.titleUnfinish);

		contentTitle = findViewById(R.id.contentTitle);
		contentCount = findViewById(R.id.contentCount);
		countLine = findViewById(R.id.countLine);
		titleLine = findViewById(R.id.titleLine);

		btnDate = (Button) findViewById(R.id.dateBtn);
		btnDate.setVisibility(View.VISIBLE);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
		btnDate.setOnTouchListener(this);

		// 隐藏状态列及分隔线
		titleStatus.setVisibility(View.GONE);
		txtCountStatus.setVisibility(View.GONE);
		countLine.setVisibility(View.GONE);
		titleLine.setVisibility(View.GONE);

		// The date button shows the mode it will switch to: R.string.zhou while in month mode and
		// R.string.yue while in week mode, the same pairing onTouch keeps.
		if (wasMonth) {
			strYear = strQueryMonth.substring(0, 4);
			strMonth = strQueryMonth.substring(4, 6);
			txtDateContent.setText(setMonthTxt(strYear, strMonth));
			btnDate.setText(R.string.zhou);
		} else {
			strYear = strQueryMonth.substring(0, 4);
			strMonth = strQueryMonth.substring(4, 6);
			strWeek = strQueryWeek;
			txtDateContent.setText(setWeekTxt(strYear, strMonth, strWeek));
			btnDate.setText(R.string.yue);
		}

		contentCount.setBackgroundColor(Color.rgb(255, 252, 238));
		contentTitle.setBackgroundColor(Color.rgb(242, 242, 242));

		// Column titles depend on the report kind; with an activityFlag matching none of the
		// three, the layout's own titles stay. titleStatus gets text here but stays hidden.
		if ("shangjibaobiao".equals(activityFlag)) {
			txtTitleContent.setText(getString(R.string.kehushangjitongjibiao));
			titleName.setText(getString(R.string.kehumingcheng));
			titleStatus.setText(getString(R.string.kehuzongshu));
			titleCompleted.setText(getString(R.string.huodongdeshangji));
			titleUnfinish.setText(getString(R.string.guanbishangji));
		} else if ("baifangbaobiao".equals(activityFlag)) {
			txtTitleContent.setText(getString(R.string.baifangtongjibiao));
			titleName.setText(getString(R.string.kehumingcheng));
			titleStatus.setText(getString(R.string.kehuzongshu));
			titleCompleted.setText(getString(R.string.wanchengbaifangdanshu));
			titleUnfinish.setText(getString(R.string.weizhixingbaifangshu));
		} else if ("dingdanbaobiao".equals(activityFlag)) {
			txtTitleContent.setText(getString(R.string.dingdantongjibiao));
			titleName.setText(getString(R.string.gongchengshi));
			titleStatus.setText(getString(R.string.mangxianzhuangtai));
			titleCompleted.setText(getString(R.string.wanchengdingdanshu));
			titleUnfinish.setText(getString(R.string.weiwanchengshu));
		}

		listView.setOnItemClickListener(new ListViewOnItemClickListener());
	}

	/**
	 * Carries one period to searchData off the UI thread. The constructor runs on the UI thread
	 * and swaps in an empty list, so rows from the previous query are not shown with the new ones.
	 */
	class QueryThread implements Runnable { // start queryThread
		private String month, week;

		public QueryThread(String month, String week) {
			this.month = month;
			this.week = week;
			list = new ArrayList<Map<String, Object>>();
		}

		@Override
		public void run() {
			// The week is sent with a leading zero: week "2" goes out as "02", and the month-mode
			// "00" as "000".
			searchData(month, String.format("0%s", week));
		}

	}// end queryThread
	/**
	 * Expects the strQueryMonth extra to hold at least six digits; the substring and parseInt
	 * calls below throw otherwise.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportform_customerlist);
		// 初始化变量
		context = this;
		app=SanyCrmApplication.getInstance();
		
		
		queryDate = Calendar.getInstance();

		// 获取参数
		Intent intent = getIntent();
		activityFlag = intent.getStringExtra("activityFlag");

		strParNumc = intent.getStringExtra("strParName");
		strQueryMonth = intent.getStringExtra("strQueryMonth");
		strQueryWeek = intent.getStringExtra("strQueryWeek");
		wasMonth = intent.getBooleanExtra("wasMonth", true);
		// Setting day 1 keeps the date inside the requested month; left at the current day, a 31
		// set into a 30-day month would roll into the next month.
		queryDate.set(Calendar.DAY_OF_MONTH, 1);
		queryDate.set(Calendar.YEAR, Integer.parseInt(strQueryMonth.substring(0, 4)));
		queryDate.set(Calendar.MONTH, Integer.parseInt(strQueryMonth.substring(4, 6)) - 1);
		// In week mode the week of month from strQueryWeek is applied on top of that month.
		if (!wasMonth) {
			queryDate.set(Calendar.WEEK_OF_MONTH, Integer.parseInt(strQueryWeek));
		}
		
		LogTool.d("strParNumc   "+strParNumc);

		// 初始化控件
		initView();
		list.clear();

		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread(strQueryMonth, strQueryWeek)).start();
	}

	/**
	 * 按钮监听
	 * 
	 * @param view
	 */
	public void BtnClick(View view) {
		// The arrow buttons step queryDate by one month or one week, depending on wasMonth,
		// rebuild the label and the query strings from the moved date, and start a new query; the
		// back button only finishes.
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.leftBtn:
			WaitTool.showDialog(context, null, this);
			if (wasMonth) {
				queryDate.add(Calendar.MONTH, -1);
				Date dt = queryDate.getTime();
				// Formatting the moved Calendar, rather than doing arithmetic on the strings,
				// handles year rollover: stepping back from month 01 gives month 12 of the
				// previous year.
				String[] splitDate = new SimpleDateFormat("yyyy-MM").format(dt).split("-");

				strYear = splitDate[0];
				strMonth = splitDate[1];
				strQueryMonth = strYear + strMonth;
				strQueryWeek = "00";
				txtDateContent.setText(setMonthTxt(strYear, strMonth));
			} else {
				queryDate.add(Calendar.WEEK_OF_MONTH, -1);
				Date dt = queryDate.getTime();
				// Pattern letter W is the week in month, so the split yields year, month and week;
				// a week step that crosses a month end also changes strQueryMonth.
				String[] splitDate = new SimpleDateFormat("yyyy-MM-W").format(dt).split("-");

				strYear = splitDate[0];
				strMonth = splitDate[1];
				strWeek = splitDate[2];
				strQueryMonth = strYear + strMonth;
				strQueryWeek = strWeek;
				txtDateContent.setText(setWeekTxt(strYear, strMonth, strWeek));
			}
			new Thread(new QueryThread(strQueryMonth, strQueryWeek)).start();
			break;
		case R.id.rightBtn:
			WaitTool.showDialog(context, null, this);
			if (wasMonth) {
				queryDate.add(Calendar.MONTH, 1);
				Date dt = queryDate.getTime();
				String[] splitDate = new SimpleDateFormat("yyyy-MM").format(dt).split("-");

				strYear = splitDate[0];
				strMonth = splitDate[1];
				strQueryMonth = strYear + strMonth;
				strQueryWeek = "00";
				txtDateContent.setText(setMonthTxt(strYear, strMonth));
			} else {
				queryDate.add(Calendar.WEEK_OF_MONTH, 1);
				Date dt = queryDate.getTime();
				String[] splitDate = new SimpleDateFormat("yyyy-MM-W").format(dt).split("-");

				strYear = splitDate[0];
				strMonth = splitDate[1];
				strWeek = splitDate[2];
				strQueryMonth = strYear + strMonth;
				strQueryWeek = strWeek;
				txtDateContent.setText(setWeekTxt(strYear, strMonth, strWeek));
			}
			new Thread(new QueryThread(strQueryMonth, strQueryWeek)).start();
			break;
		}
	}

	/**
	 * Cancelling the wait dialog does nothing here; a query already started keeps running and
	 * still posts its result.
	 */
	@Override
	public void waitDialogCanced() {

	}

	/**
	 * listView Item监听
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	/**
	 * 查询数据
	 */

	public void searchData(String aMonth, String aWeek) {
		// Runs on the QueryThread worker. Each path ends by posting mUpdateResults, with
		// wasSuccess telling the UI whether list and the totals are valid.
		OnlineODataStore store = null;
		try {
			String appName="";
			// 判断打开的APP
			if ("shangjibaobiao".equals(activityFlag)) {
				// The app name depends on whether CommonUtils.isFindRfcInterface reports the
				// entity set that this report queries below.
				appName = CommonUtils.isFindRfcInterface(this, "OpptCustListElementSet") ? "com.selbelia.crms.sal" : "com.selbelia.crms.srv";
			} else if ("baifangbaobiao".equals(activityFlag)) {
				appName = CommonUtils.isFindRfcInterface(this, "VisitCustomerElementSet") ? "com.selbelia.crms.sal" : "com.selbelia.crms.srv";
			} else {
				appName = CommonUtils.isFindRfcInterface(this, "ServiceUserEntitySet") ? "com.selbelia.crms.sal" : "com.selbelia.crms.srv";
			}
			MultipleOnlineManager.openOnlineStore(this, appName);
			MultipleOpenListner openListner = MultipleOpenListner.getInstance(appName);
			store = openListner.getStore();
			// A missing store is reported like a failed open, and no query is sent.
			if (store == null) {
				wasSuccess = false;
				mHandler.post(mUpdateResults);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			wasSuccess = false;
			mHandler.post(mUpdateResults);
			return;
		}
		try {
			ODataResponseSingle response = null;
			// Each report kind queries its own entity set, filtered by user, version, month and
			// week. The two customer reports also send IvParname from the strParName extra, and
			// the visit report sends no Langu criterion. With any other activityFlag, response
			// stays null, so the payload read below throws into the catch and failure is reported.
			if ("dingdanbaobiao".equals(activityFlag)) {
				Criterion c1 = Restrictions.eq("User", app.getCurrentUserId());
				Criterion c2 = Restrictions.eq("Langu", app.getLanguageType());
				Criterion c3 = Restrictions.eq("FlagF", app.getVersionType());
				Criterion c4 = Restrictions.eq("IvMonth", aMonth);
				Criterion c5 = Restrictions.eq("IvWeek", aWeek);
				new Order("desc").setKey("pkId");
				String uri = GetMethodUtils.createQueryUri("ServiceUserEntitySet", new Criterion[] { c1, c2, c3, c4, c5 });
				LogTool.d("ServiceUserEntitySet     " + uri);
				response = store.executeReadEntitySet(uri, null);
			} else if ("baifangbaobiao".equals(activityFlag)) {
				Criterion c1 = Restrictions.eq("User", app.getCurrentUserId());
				Criterion c2 = Restrictions.eq("Langu", app.getLanguageType());
				Criterion c3 = Restrictions.eq("FlagF", app.getVersionType());
				Criterion c4 = Restrictions.eq("IvMonth", aMonth);
				Criterion c5 = Restrictions.eq("IvWeek", aWeek);
				Criterion c6 = Restrictions.eq("IvParname", strParNumc);
				new Order("desc").setKey("pkId");
				String uri = GetMethodUtils.createQueryUri("VisitCustomerElementSet", new Criterion[] { c1, c3, c4, c5, c6 });
				LogTool.d("VisitCustomerElementSet     " + uri);
				response = store.executeReadEntitySet(uri, null);
			} else if ("shangjibaobiao".equals(activityFlag)) {
				Criterion c1 = Restrictions.eq("User", app.getCurrentUserId());
				Criterion c2 = Restrictions.eq("Langu", app.getLanguageType());
				Criterion c3 = Restrictions.eq("FlagF", app.getVersionType());
				Criterion c4 = Restrictions.eq("IvMonth", aMonth);
				Criterion c5 = Restrictions.eq("IvWeek", aWeek);
				Criterion c6 = Restrictions.eq("IvParname", strParNumc);
				new Order("desc").setKey("pkId");
				String uri = GetMethodUtils.createQueryUri("OpptCustListElementSet", new Criterion[] { c1, c2, c3, c4, c5, c6 });
				LogTool.d("OpptCustListElementSet     " + uri);
				response = store.executeReadEntitySet(uri, null);
			}
			// Any failure from this cast through the end of the loop leaves wasSuccess false.
			final ODataEntitySet entities = (ODataEntitySet) response.getPayload();
			LogTool.d("complated payload");
			// 各行完成数与未完成数的合计
			int completedSum = 0;
			int unfinishedSum = 0;
			// 如果成功则更新数据 组织数据
			for (final ODataEntity entity : entities.getEntities()) {
				// A fresh map per entity, so each posted row keeps its own values.
				map = new HashMap<String, Object>();
				Map<String, ODataProperty> propMap = entity.getProperties();
				for (Map.Entry<String, ODataProperty> enty : propMap.entrySet()) {
					// Only three properties per entity are kept: the name goes to text1, the
					// completed count to text2 and the open count to text3. The map keeps the raw
					// values, while the counters get their To_Int form.
					if ("dingdanbaobiao".equals(activityFlag)) {
						if (enty.getKey().equals("QuanCom")) {
							iCountData1 = CommonUtils.To_Int(enty.getValue().getValue());
							map.put("text2", enty.getValue().getValue());
						} else if (enty.getKey().equals("QuanOpen")) {
							iCountData2 = CommonUtils.To_Int(enty.getValue().getValue());
							map.put("text3", enty.getValue().getValue());
						} else if (enty.getKey().equals("Name")) {
							map.put("text1", enty.getValue().getValue());
						}
					} else if ("baifangbaobiao".equals(activityFlag)) {
						if (enty.getKey().equals("FinAct")) {
							iCountData1 = CommonUtils.To_Int(enty.getValue().getValue());
							map.put("text2", enty.getValue().getValue());
						} else if (enty.getKey().equals("ActInt")) {
							iCountData2 = CommonUtils.To_Int(enty.getValue().getValue());
							map.put("text3", enty.getValue().getValue());
						} else if (enty.getKey().equals("ParName")) {
							map.put("text1", enty.getValue().getValue());
						}
					} else if ("shangjibaobiao".equals(activityFlag)) {
						if (enty.getKey().equals("FinAct")) {
							iCountData1 = CommonUtils.To_Int(enty.getValue().getValue());
							map.put("text2", enty.getValue().getValue());
						} else if (enty.getKey().equals("ActInt")) {
							iCountData2 = CommonUtils.To_Int(enty.getValue().getValue());
							map.put("text3", enty.getValue().getValue());
						} else if (enty.getKey().equals("ParName")) {
							map.put("text1", enty.getValue().getValue());
						}
					}
				}

				// The row joins the adapter's list on the UI thread, before the update posted below.
				final Map<String, Object> row = map;
				mHandler.post(() -> list.add(row));
				try {
					completedSum += iCountData1;
					unfinishedSum += iCountData2;
				} catch (Exception e) {
					LogTool.e("get server data error !");
					e.printStackTrace();
				}
			}
			// The per-row counters are overwritten with the totals: rows with completed 3 and 5
			// and open 1 and 2 leave 8 and 3 for the summary row.
			iCountData1 = completedSum;
			iCountData2 = unfinishedSum;
			wasSuccess = true;
		} catch (Exception e2) {
			e2.printStackTrace();
			LogTool.e("open store error !");
			wasSuccess = false;
		}
		try {
			// Posted to the same handler after every row addition, so list is complete when
			// updateResultsInUi binds it.
			mHandler.post(mUpdateResults);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void activityFinish() {
		finish();
	}

	// 月和周拼接
	private String setMonthTxt(String aYear, String aMonth) {
		// Builds the month label by joining year and month, each followed by its string resource.
		return aYear + getString(R.string.nian) + aMonth + getString(R.string.yue);
	}

	/**
	 * Same as setMonthTxt, with the week and its resource appended.
	 */
	private String setWeekTxt(String aYear, String aMonth, String aWeek) {
		return aYear + getString(R.string.nian) + aMonth + getString(R.string.yue) + aWeek + getString(R.string.zhou);
	}

	/**
	 * Returns false, so the touch is not consumed and the button's normal click handling still
	 * runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.backBtn) {
			CommonUtils.setBackOnTouch(btnBack, event, this);
		} else if (v.getId() == R.id.dateBtn) {
			// The date button turns gray while pressed or cancelled and white on release; only
			// ACTION_UP switches the mode.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnDate.setTextColor(Color.GRAY);
			} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				btnDate.setTextColor(Color.GRAY);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				btnDate.setTextColor(Color.WHITE);
				WaitTool.showDialog(context, null, this);
				// Switching mode re-reads queryDate without moving it, so the new period holds the
				// same day: month mode shows that day's month, week mode its week of month.
				wasMonth = !wasMonth;
				if (wasMonth) {
					btnDate.setText(R.string.zhou);

					Date dt = queryDate.getTime();
					String[] splitDate = new SimpleDateFormat("yyyy-MM").format(dt).split("-");

					strYear = splitDate[0];
					strMonth = splitDate[1];
					strQueryMonth = strYear + strMonth;
					strQueryWeek = "00";
					txtDateContent.setText(setMonthTxt(strYear, strMonth));

					new Thread(new QueryThread(strQueryMonth, strQueryWeek)).start();
				} else {
					btnDate.setText(R.string.yue);

					Date dt = queryDate.getTime();
					String[] splitDate = new SimpleDateFormat("yyyy-MM-W").format(dt).split("-");

					strYear = splitDate[0];
					strMonth = splitDate[1];
					strWeek = splitDate[2];
					strQueryMonth = strYear + strMonth;
					strQueryWeek = strWeek;
					txtDateContent.setText(setWeekTxt(strYear, strMonth, strWeek));

					new Thread(new QueryThread(strQueryMonth, strQueryWeek)).start();
				}
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				btnDate.setTextColor(Color.GRAY);
			}
		}
		return false;
	}
}
