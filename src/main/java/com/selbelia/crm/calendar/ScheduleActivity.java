/*
 * Shows a month calendar grid above a list of schedule entries, with one remote query per
 * displayed month. Any navigation changes the static jumpMonth offset, such as a swipe, the left
 * or right buttons, or a search result. It then rebuilds the CalendarAdapter and calls
 * addTextToTopTextView, which sets DateStar and DateEnd, clears Monthlist, shows the wait dialog
 * and starts QueryThread. The getData callback fills Monthlist, records the outcome in returnFlag
 * and posts mUpdateResults to mHandler. updateResultsInUi fills Daylist for the list and marks
 * days that have entries in schDateTagFlag. Constants.zYear, zMonth and zDay hold the tapped day,
 * and Constants.scale and location control how far the header moves as the layout scrolls.
 */
package com.selbelia.crm.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;
import com.selbelia.crm.R;
import com.selbelia.crm.calendar.adapter.CalendarAdapter;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.Tobe;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleActivity extends BastActivity implements
		GestureDetector.OnGestureListener, IWaitParent, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context mContext;
	private SanyCrmApplication app;
	private GestureDetector gestureDetector = null;
	private CalendarAdapter calV = null;
	private GridView gridView = null;
	private TextView topText = null;
	private TextView txtTitleContent;
	private Button mBtnLeft;
	private Button mBtnRight;
	private Button schedulesearch; // 搜索按钮
	private ListView mListView;
	private ArrayList<String> mData = new ArrayList<String>();
	/**
	 * Offset in months from year_c/month_c of the shown month. It is static, so it outlives one
	 * instance, and it is reset to 0 in onDestroy and after a search.
	 */
	private static int jumpMonth;

	/**
	 * Passed to every CalendarAdapter, but the code here only ever sets it to 0.
	 */
	private static int jumpYear;

	private SimpleAdapter adapter;
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String DateStar, DateEnd;
	private String currentuser, currentBp;
	private String currentDate = "";

	/**
	 * One-shot switch: when true, the next addTextToTopTextView uses searchedndate as DateEnd and
	 * then clears this flag.
	 */
	private boolean Issearchenddate;
	private String searchedndate = "";
	/**
	 * Outcome of the last query, written from the RfcDataListener callback: 0 means success, and 4
	 * means failure or a parse error. updateResultsInUi also handles -1 and -2.
	 */
	private int returnFlag;
	/**
	 * Header scroll factor for today's row, computed once in onCreate. location is the factor
	 * onScroll actually applies, and selectLoction is the one from the last tapped day.
	 */
	private float currentLoction = 1;
	private float location, selectLoction = 1;

	private RelativeLayout mTopLayout;
	private ScrollableLayout mScrollLayout;

	/** 用来存储日历一个月的数据，只展示当天的 */
	private List<Map<String, Object>> Monthlist = new ArrayList<Map<String, Object>>();
	/** 用来存储日历某天的数据 */
	private List<Map<String, Object>> Daylist = new ArrayList<Map<String, Object>>();
	/**
	 * Day-presence tags: slot d-1 holds d when day d has an entry, otherwise 0. Days 1 to 31 need
	 * only indices 0 to 30.
	 */
	private int[] schDateTagFlag = new int[42];
	private SharedPreferences shared_user_info;

	/**
	 * Today's year and month. These stay fixed, while year_c/month_c change after a search.
	 */
	private int cYear, cMonth;
	private SpecialCalendar sc = null;

	/**
	 * Splits today's "yyyy-MM-dd" text into numbers; parseInt drops leading zeros, so a month part
	 * "03" becomes 3.
	 */
	public ScheduleActivity() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(date); // 当期日期

		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);

		cYear = year_c;
		cMonth = month_c;
	}

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		if (Daylist.size() > 0) {
			Daylist.clear();
		}
		switch (returnFlag) {
		case 0:
			ChangeStringToDate();

			// Binds the keys Ztime, ObjBpDesc, Txt30 and Description of each Daylist map to the
			// four row views. The adapter wraps Daylist itself, so later edits to Daylist appear
			// after notifyDataSetChanged.
			adapter = new SimpleAdapter(this, Daylist, R.layout.list_item_layout,
					new String[] { "Ztime", "ObjBpDesc", "Txt30", "Description" },
					new int[] { R.id.time, R.id.customname, R.id.status,
							R.id.description });

			mListView.setAdapter(adapter);
			break;
		case -1:
			CommonUtils.AfterOnlineError(this);
			break;

		case 4:
			CommonUtils.AfterOnlineFail(this);
			break;
		case -2:
			CommonUtils.AfterOnlineClose(this);
			break;
		}

		// The grid is rebuilt for every outcome, so tags from ChangeStringToDate reach the new
		// CalendarAdapter.
		addGridView();
		calV = new CalendarAdapter(this, getResources(), ScheduleActivity.jumpMonth,
				ScheduleActivity.jumpYear, year_c, month_c, day_c, schDateTagFlag);
		gridView.setAdapter(calV);
		// Fresh zeroed array, so tags from this month cannot carry over into the next fetch.
		schDateTagFlag = new int[42];
	}

	/* 将 HHmmss 格式化为 HH:mm */
	public String To_Time(String orgin) {
		if (6 != orgin.length()) {
			return "";
		}
		String str = "";
		str += orgin.substring(0, 2);

		str += ":";
		str += orgin.substring(2, 4);
		return str;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_calendar);

		gridView = (GridView) findViewById(R.id.gridview);
		mListView = (ListView) findViewById(R.id.main_lv);

		mListView.setOnItemClickListener(this);

		shared_user_info = getSharedPreferences("user_info", MODE_PRIVATE);

		mBtnLeft = (Button) findViewById(R.id.leftBtn);
		mBtnRight = (Button) findViewById(R.id.rightBtn);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		txtTitleContent.setText(CommonUtils.To_String(shared_user_info.getString(
				"Name", "")) + " " + getResources().getString(R.string.myschedule));
		schedulesearch = (Button) findViewById(R.id.dateBtn);
		schedulesearch.setOnClickListener(this);

		mContext = this;
		Button fanhui = (Button) findViewById(R.id.backBtn);
		fanhui.setOnClickListener(this);
		app = SanyCrmApplication.getInstance();
		sc = new SpecialCalendar();
		currentuser = app.getCurrentUserId();
		currentBp = app.getCurrentBpId();

		//计算头部随滚动偏移的比例
		SpecialCalendar sc = new SpecialCalendar();
		boolean isLeapyear = sc.isLeapYear(year_c);
		int daysOfMonth = sc.getDaysOfMonth(isLeapyear, month_c);
		int dayOfWeek = sc.getWeekdayOfMonth(year_c, month_c);
		int dayOfNextmonth = 0;
		dayOfNextmonth = day_c;
		if (dayOfWeek == 7) {
			dayOfNextmonth = dayOfNextmonth - 1;
		} else {
			daysOfMonth = daysOfMonth + dayOfWeek;
			dayOfNextmonth = dayOfNextmonth + dayOfWeek;
			dayOfNextmonth = dayOfNextmonth - 1;
		}

		if (daysOfMonth <= 35) {
			Constants.scale = (float) 0.25;
			int line = 4 - dayOfNextmonth / 7;
			currentLoction = Constants.scale * line;
		} else {
			Constants.scale = (float) 0.20;
			int line = 5 - dayOfNextmonth / 7;
			currentLoction = Constants.scale * line;
		}
		location = currentLoction;
		mTopLayout = (RelativeLayout) findViewById(R.id.rl_head);
		mScrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
		mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

			@Override
			public void onScroll(int currentY, int maxY) {
				// The header follows the scroll by currentY times location. A factor of 1 moves it
				// fully, and a factor of 0 keeps it still, which is the case for the last row.
				ViewHelper.setTranslationY(mTopLayout, currentY * location);
			}
		});
		mScrollLayout.getHelper().setCurrentContainer(mListView);

		// The activity is its own gesture listener; only onFling acts, switching the month.
		gestureDetector = new GestureDetector(this);

		// jumpMonth may already be non-zero here, because the static value is kept until
		// onDestroy.
		calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear,
				year_c, month_c, day_c, schDateTagFlag);

		addGridView();

		gridView.setAdapter(calV);

		topText = (TextView) findViewById(R.id.dateContent);

		// Starts the first query. It must come after calV is created, because it reads the shown
		// year and month from it.
		addTextToTopTextView(topText);
	}

	/**
	 * Turns "yyyy-M-dTHH:mm:ss" into "yyyyMMdd" and zero-pads a one-digit month or day, e.g.
	 * "yyyy-3-1T00:00:01" becomes "yyyy0301". Input without '-' or 'T', or with fewer than three
	 * '-' parts, comes back unchanged, null included.
	 */
	private String getNewDate(String org) {
		String newDate = "";
		String datefirst, timefirst;
		String yearfi, monthfi, datefi;
		if (org != null && org.contains("-") && org.contains("T")
				&& org.split("-").length > 2) {
			timefirst = org.split("T")[0];
			yearfi = timefirst.split("-")[0];
			monthfi = timefirst.split("-")[1];
			datefi = timefirst.split("-")[2];
			if (monthfi.length() == 1) {
				monthfi = "0" + monthfi;
			}
			if (datefi.length() == 1) {
				datefi = "0" + datefi;
			}
			datefirst = yearfi + monthfi + datefi;
			newDate = datefirst;
		} else {
			newDate = org;
		}
		return newDate;
	}

	/**
	 * Runs on QueryThread. It sends the user, version type and language under IS_BASE plus the
	 * start and end dates as JSON to ZFM_R_MOB_SCHEDULE_DETAIL.
	 */
	private void getData() {

		Map<String, Object> mapmain = new HashMap<String, Object>();
		Map<String, Object> mapsub = new HashMap<String, Object>();

		mapsub.put("USER", currentuser);
		mapsub.put("FLAG_F", app.getVersionType());
		mapsub.put("LANGU", app.getLanguageType());
		mapmain.put("IS_BASE", mapsub);
		mapmain.put("IV_DATE_S", getNewDate(DateStar));
		mapmain.put("IV_DATE_E", getNewDate(DateEnd));

		String json = new Gson().toJson(mapmain);
		String functionName = "ZFM_R_MOB_SCHEDULE_DETAIL";

		new SanyService().getRfcData(mContext, functionName, json, 0, 0,
				new RfcDataListener() {
					@Override
					public void onSuccess(String result) {
						if (result != null) {
							String et_data_s_1 = "ET_SCHEDUL";
							List<Map<String, Object>> list;
							try {
								Map<String, Object> finalMap = CommonUtils
										.jsToMap(result);
								list = (List<Map<String, Object>>) finalMap
										.get(et_data_s_1);
								list = RfcDataUtil.getNewMapList(list);
								if (null != list) {
									for (int i = 0; i < list.size(); i++) {
										Map<String, Object> map = list.get(i);
										String time = (String) map.get("Ztime");
										// Only values longer than five characters are reformatted,
										// e.g. "143000" becomes "14:30"; a value already in
										// "14:30" form passes through.
										if (time.length() > 5) {
											time = time.substring(0, 2)
													+ ":" + time.substring(2, 4);
										}
										map.put("Ztime", time);
										list.set(i, map);
									}
									// Appends rather than replaces; Monthlist was cleared in
									// addTextToTopTextView before this thread started.
									Monthlist.addAll(list);
								}
								returnFlag = 0;
							} catch (Exception e) {
								e.printStackTrace();
								returnFlag = 4;
							}

							// Hands the result to mHandler so the UI update does not run on the
							// callback's thread. A null result posts nothing.
							mHandler.post(mUpdateResults);
						}

					}

					@Override
					public void onFail(String errstr) {
						returnFlag = 4;
						mHandler.post(mUpdateResults);
					}

				});
	}

	/**
	 * 滑动效果
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The vertical movement is ignored. A drag more than 120 px to the left shows the next
		// month, and more than 120 px to the right shows the previous one.
		if (e1.getX() - e2.getX() > 120) {
			ScheduleActivity.jumpMonth++;
			upDateView();
			return true;
		} else if (e1.getX() - e2.getX() < -120) {
			ScheduleActivity.jumpMonth--;
			upDateView();
			return true;
		}
		return false;
	}

	/**
	 * Used after every change to jumpMonth. It rebuilds the adapter, refreshes the title, starts a
	 * new fetch and forgets the tapped day.
	 */
	private void upDateView() {
		addGridView();
		calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, schDateTagFlag);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		Constants.zYear = "";
		Constants.zMonth = "";
		Constants.zDay = "";
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches that reach the activity go to the detector, so flings outside the grid also
		// change the month.
		return this.gestureDetector.onTouchEvent(event);
	}

	/**
	 * DateStar is day 01 at 00:00:01. DateEnd is day getShowDayofMonth at 23:59:59, unless a
	 * search set searchedndate. For example, month 3 with tempint 31 gives "Y-3-31T23:59:59",
	 * which getNewDate turns into "Y0331".
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append(" - ")
				.append(calV.getShowMonth()).append("\t");
		view.setText(textDate);
		view.setTypeface(Typeface.DEFAULT_BOLD);
		DateStar = calV.getShowYear() + "-" + calV.getShowMonth() + "-" + "01"
				+ "T" + "00:00:01";
		if (Issearchenddate) {
			DateEnd = searchedndate;
		} else {
			int tempint = calV.getShowDayofMonth();
			DateEnd = calV.getShowYear() + "-" + calV.getShowMonth() + "-" + tempint + "T" + "23:59:59";
		}
		Issearchenddate = false;
		// Monthlist is emptied before the thread starts, so results from the previous month do not
		// mix with the new ones.
		if (Monthlist.size() > 0) {
			Monthlist.clear();
		}
		WaitTool.showDialog(this, null, this);
		new Thread(new QueryThread()).start();
	}
	
	/**
	 * Calls getData on a new thread for each query; no cancellation exists, so overlapping fetches
	 * each append to Monthlist.
	 */
	class QueryThread implements Runnable {

		public QueryThread() {
		}

		public void run() {
			getData();
		}
	}
	
	/**
	 * 
	 * 设置日历网格的触摸与点击事件，并计算头部偏移比例
	 * 
	 */
	private void addGridView() {

		// For the current month, the header uses today's row factor; any other month uses 1.
		if (jumpMonth == 0) {
			location = currentLoction;
		} else {
			location = 1;
		}
		// A string comparison, e.g. month_c 3 and jumpMonth 1 give "4". It matches only when
		// Constants.zMonth was stored in the same form, and then the tapped day's factor is
		// restored.
		if((jumpMonth + month_c + "").equals(Constants.zMonth)){
			location = selectLoction;
		}
		Log.d("location", "location == " + location + "   currentLoction == " + currentLoction);
		// Grid touches go through the detector so a swipe on the grid changes month. onDown
		// returns false, so a plain tap is not consumed and the item click still fires.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int i, long arg3) {
				try {
					int startPisition = calV.getStartPositon();
					int endPisition = calV.getEndPosition();
					location = (float) ((5 - i / 7) * 0.20);

					// Filters taps by the adapter's start and end positions. For example, i=10
					// with start 3 and end 33 passes, because 3 <= 17 and 10 <= 26.
					if (startPisition <= i + 7 && i <= endPisition - 7) {

						// Keeps only the text before the first '.' as the day.
						String scheduleDay = calV.getDateByClickItem(i)
								.split("\\.")[0];
						String scheduleYear = calV.getShowYear();
						String scheduleMonth = calV.getShowMonth();
						Constants.zYear = scheduleYear;
						Constants.zMonth = scheduleMonth;
						Constants.zDay = scheduleDay;
						// Factor from the tapped row i/7. For example, i=16 is row 2, which gives
						// 0.6 at scale 0.2, or (4-2)*0.25 = 0.5 at scale 0.25.
						if (Constants.scale == 0.2F) {
							location = (5 - i / 7) * Constants.scale;
						} else {
							location = (4 - i / 7) * Constants.scale;
						}
						selectLoction = location;
						calV.notifyDataSetChanged();
						// Refills Daylist in place, so refreshing the existing list adapter shows
						// the tapped day's entries. Any exception in this handler is only printed.
						GetPressDaySchedule(scheduleDay);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// dateBtn opens the search screen with request code 3, which onActivityResult handles.
		switch (v.getId()) {
			case R.id.backBtn: {
				finish();
				break;
			}
			case R.id.dateBtn:
				Intent intent = new Intent();
				intent.setClass(this, ScheduleSearchActivity.class);
				startActivityForResult(intent, 3);
				break;
			case R.id.leftBtn :
			{

				ScheduleActivity.jumpMonth--; // 减一个月
				upDateView();
				break;
			}
			case R.id.rightBtn: {
				ScheduleActivity.jumpMonth++; // 加一个月
				upDateView();
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.zYear = "";
		Constants.zMonth = "";
		Constants.zDay = "";
		ScheduleActivity.jumpMonth = 0;
		ScheduleActivity.jumpYear = 0;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * For each entry with a Zdate, the characters at 6 to 8 give the day, e.g. "yyyy0315" gives 15
	 * and sets schDateTagFlag[14] = 15. If today's month is shown, only entries dated today go to
	 * Daylist; for any other month, only entries on day 1 do.
	 */
	private void ChangeStringToDate() {
		Map<String, Object> map;
		for (int i = 0; i < Monthlist.size(); i++) {
			map = Monthlist.get(i);
			if (!"".equals(CommonUtils.To_String(map.get("Zdate")))) {
				Monthlist.set(i, map);
				String date = CommonUtils.To_String(map.get("Zdate"));
				int tempday = Integer.valueOf(date.substring(6, 8));
				schDateTagFlag[tempday - 1] = tempday;

				tempday = Integer.valueOf(date.substring(6, 8));
				// The trailing else belongs to this year/month test, not to the date test nested
				// inside.
				if (cYear == Integer.valueOf(calV.getShowYear()) && cMonth == Integer.valueOf(calV.getShowMonth())) {
					if (currentDate.replace("-", "").equals(
							CommonUtils.To_String(map.get("Zdate")))) {
						Daylist.add(map);
					}
				}

				else 
				if (tempday == 1)
					Daylist.add(map);

			}
		}
	}

	/**
	 * Rebuilds Daylist from Monthlist with the entries whose Zdate day equals ScheduleDay.
	 * Integer.valueOf makes "05" and "5" compare equal.
	 */
	private void GetPressDaySchedule(String ScheduleDay) {
		if (Daylist.size() > 0) {
			Daylist.clear();
		}
		Map<String, Object> map;
		for (int i = 0; i < Monthlist.size(); i++) {
			map = Monthlist.get(i);
			if (!"".equals(CommonUtils.To_String(map.get("Zdate"))))
			{
				int calendarDay = Integer
						.valueOf(CommonUtils.To_String(map.get("Zdate"))
								.substring(6, 8));
				if (calendarDay == Integer.valueOf(ScheduleDay)) {
					Daylist.add(map);
				}
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
					case 3:
						year_c = data.getIntExtra("year", 2017);
						month_c = data.getIntExtra("month", 1);
						if (!data.getStringExtra("person").equals("")) {
							currentuser = data.getStringExtra("person");
							currentBp = data.getStringExtra("currentBp");
						}

						// Offsets go back to 0 because year_c/month_c now point at the searched
						// month itself.
						jumpMonth = 0;
						jumpYear = 0;
						calV.setShowYear(String.valueOf(year_c));
						calV.setShowMonth(String.valueOf(month_c));
						Constants.zYear = "";
						Constants.zMonth = "";
						Constants.zDay = "";

						if (!Daylist.isEmpty()) {
							Daylist.clear();
						}
						int days = sc.getDaysOfMonth(sc.isLeapYear(year_c),
								month_c);
						// The end date is the last day from SpecialCalendar. Setting the flag
						// makes the next addTextToTopTextView use it instead of getShowDayofMonth.
						Issearchenddate = true;
						searchedndate = calV.getShowYear() + "-" + calV.getShowMonth() + "-" + days + "T" + "23:59:59";
						addTextToTopTextView(topText);
						txtTitleContent.setText(data.getStringExtra("personname")
								+ " "
								+ getResources().getString(R.string.myschedule));
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		Map<String, Object> mapitem = (Map<String, Object>) mListView
				.getItemAtPosition(position);
		String pType = "";
		String actionName = "";
		pType = mapitem.get("ProcessType").toString().trim();
		actionName = mapitem.get("Txt04").toString().trim();
		String className = getjumpActivity(pType, actionName);
		if (className != null) {
			if (!className.equals("ERROR")) {
				if (className.equals("")) {
					ToastTool.showLongBigToast(mContext, R.string.localdescription);
				} else {
					Intent intent = new Intent();
					try {
						intent.setClass(mContext, Class.forName(className));

					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						ToastTool.showLongBigToast(mContext, R.string.localdescription);
						return;
					}
					intent.putExtra("ObjectId", mapitem.get("ObjectId")
							.toString());
					intent.putExtra("bpNumber", currentBp);
					intent.putExtra("IvPartnerNumber", currentBp);
					startActivity(intent);
				}
			} else {

				ToastTool.showLongBigToast(mContext, R.string.jiekouqingqiucuowu);
			}
		} else {
			ToastTool.showLongBigToast(mContext, R.string.localdescription);
		}
	}

	/**
	 * Returns the first match's getAz(). It returns "ERROR" when the lookup list is null, and ""
	 * when the list is empty or the lookup throws.
	 */
	private String getjumpActivity(String procesetype, String actionname) {
		try {
			List<Tobe> list = CommonUtils.getToBeOrToRead(mContext, "type", "=",
					procesetype, actionname);
			if (list == null) {
				return "ERROR";
			} else {

				if (list.size() > 0) {
					Tobe tobes = list.get(0);
					return tobes.getAz();
				} else {
					return "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public void activityFinish() {
	}

	@Override
	public void waitDialogCanced() {
	}
}
