/*
 * Searches parts by keyword through the RFC service and shows the results in a list that loads
 * further pages of size top when pulled from its end. A search starts from the keyboard's Done
 * action or the search button. It clears the rows, resets the page offset, records the keyword in
 * per-user history and calls searchData. The service callback appends rows and posts
 * updateResultsInUi, which reports the outcome and reloads the autocomplete history. A scanned
 * code or a tapped row opens a price, replacement or stock screen chosen by the activityFlag
 * extra. When the activityflag extra is PreviousPartslistActivity, a tapped row is handed back as
 * this screen's result instead.
 */
package com.selbelia.crm.partsserach;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.qrcode.ScanActivity;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DBManager;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

public class PartsSerachActivity extends BastActivity implements View.OnClickListener,IWaitParent,View.OnTouchListener, PullToRefreshBase.OnRefreshListener<ListView>{
	/**
	 * Request code used to launch the scanner; onActivityResult handles only results that carry
	 * it.
	 */
	private final static int SCANNIN_GREQUEST_CODE = 1;
	private Button backBtn;
	private PullToRefreshListView listView;
	private ImageView saoMiao;
	private TextView titleName;
	private AutoCompleteTextView autoTxtSearch;
	private LinearLayout layoutBtnSearch;
	
	/**
	 * Chooses the screen that a scan or a tapped row opens. onCreate turns a missing extra into an
	 * empty string, so the equals checks match nothing instead of throwing.
	 */
	private String activityFlag = "";
	/**
	 * Separate from activityFlag despite the similar name. It is read from the activityflag extra
	 * and passed to the adapter. When it equals PreviousPartslistActivity, a tapped row is
	 * returned to the caller.
	 */
	private String activityflag="PartsSerachActivity";

	private Context context;
	private SanyCrmApplication app;
	private PartsListAdapter adapter;
	private SanyService service;
	/**
	 * Set by the service callback and read in updateResultsInUi to choose between showing the rows
	 * and showing ErrorMessage.
	 */
	private boolean wasSuccess = false;
	/**
	 * Holds all rows loaded for the current keyword across pages. The adapter is built on this
	 * same list, so it is only cleared or appended to, never replaced.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Status code from NetRequestUtils.searchData in getData: 0 is success, 4 is logged as a fetch
	 * failure, and any other value is logged as a credential error.
	 */
	private int returntologin;
	private String showToastmessage = null;
	/**
	 * Page size and offset sent with each request. skip grows by top on each pull from the end and
	 * returns to 0 for a new search.
	 */
	private int top = 20;
	private int skip = 0;
	private String ErrorMessage = "";  //返回错误信息
	private SharedPreferences shared_user_info;

	private ArrayAdapter<String> arrayAdapter;
	DBManager manager;  //数据库操作类

	// UI thread handler
	@Override
	public void updateResultsInUi(){
		if (wasSuccess) {
			// Checks the whole accumulated list, so the no-record hint appears only when the first
			// page is empty. An empty later page after 20 earlier rows shows no toast.
			if(list.isEmpty()){
				showToastmessage = getResources().getString(R.string.hint_not_record);
			}else{
				showToastmessage = null;
			
			}
			adapter.notifyDataSetChanged();
			// Attached on each successful load; until the first success, no row click is handled.
			listView.setOnItemClickListener(new ListViewOnItemClickListener());
		}else{
			// The failed page was not shown, so the next pull from the end asks for it again.
			if (skip >= top) {
				// For example, if loading the second page with skip 20 fails, skip drops back to
				// 0, so the next pull requests offset 20 again. A failed first page leaves skip at
				// 0.
				skip -= top;
			}
			showToastmessage = ErrorMessage;
		}
		if(showToastmessage != null){
			ToastTool.showShortBigToast(context, showToastmessage);
		}
		listView.onRefreshComplete();
		// Reloads the suggestions so that the keyword saved by saveHistory before the search shows
		// up.
		initAutoComplete("history");
		// Resets to empty. The next pass overwrites it with null, the hint or the error before the
		// toast check.
		showToastmessage = "";
	}

	private void initView() {
		
		titleName = (TextView)findViewById(R.id.queryTitle);
		titleName.setText(R.string.peijianchaxun);
		autoTxtSearch = (AutoCompleteTextView)findViewById(R.id.autoTxtSearch);
		layoutBtnSearch = (LinearLayout)findViewById(R.id.layoutBtnSearch);
		backBtn = (Button)findViewById(R.id.backBtn);
		backBtn.setOnTouchListener(this);
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		saoMiao = (ImageView)findViewById(R.id.saoyisao);
		// The scan button is made visible only in the default mode. With any other activityflag,
		// it keeps the visibility set by the layout.
		if(activityflag.equals("PartsSerachActivity")){
			saoMiao.setVisibility(View.VISIBLE);
		}

		listView.setOnRefreshListener(this);
		// Only a pull from the bottom reaches onRefresh, which loads the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        initAutoComplete("history");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_search);
		activityFlag = getIntent().getStringExtra("activityFlag");

		if(activityFlag==null){
			activityFlag="";
		}
		app = SanyCrmApplication.getInstance();
		shared_user_info = getSharedPreferences("user_info", MODE_PRIVATE);
		if(getIntent().getStringExtra("activityflag")!=null){
			activityflag = getIntent().getStringExtra("activityflag");
		}
		context = this;
		manager= new DBManager(this);
		
		initView();

		service = new SanyService();
		saoMiao.setOnClickListener(this);
		layoutBtnSearch.setOnClickListener(this);
		// The adapter shares the list field, so appending rows and then calling
		// notifyDataSetChanged shows new rows without building a new adapter.
		adapter = new PartsListAdapter(PartsSerachActivity.this, 0, (List) list, activityflag);
		listView.setAdapter(adapter);


		autoTxtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done runs the same steps as the search button, plus hiding the keyboard and
				// emptying the suggestion adapter.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// 先隐藏键盘
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);

					}
					list.clear();
					skip = 0;
					if(arrayAdapter!=null){
						try{
							// Failures are only logged, so the search still runs.
							arrayAdapter.clear();
						}catch (Exception e){
							LogTool.e("onEditorAction: "+e);
						}

					}
					saveHistory("history",autoTxtSearch);
					WaitTool.showDialog(context, null, PartsSerachActivity.this);
					searchData();
					return true;
				}
				return false;
			}
		});
	}

	// do search
	private void searchData(){
		// The raw keyword is sent as IV_MATNR. IS_BASE carries the user, version type and language
		// for the RFC call.
		String keyword=CommonUtils.To_String(autoTxtSearch.getText());

		Map<String,Object> params = new HashMap<String, Object>();
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		map.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		map.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());

		params.put("IS_BASE", map);
		params.put("IV_MATNR",keyword);

		Gson gson = new Gson();
		String jsonString = gson.toJson(params);
		// skip and top are read when the call is made, so every caller must set skip before
		// calling searchData.
		service.getRfcData(context, "ZFM_R_MOB_GET_MATNR",jsonString, skip, top, new RfcDataListener() {
			
			@Override
			public void onSuccess(String jsonStr) {
				wasSuccess = true;
				if(jsonStr != null){
					try {
						Map<String, Object> resultMap = CommonUtils.json2Map(jsonStr);
						List<Map<String, Object>> itemList = (List<Map<String, Object>>) resultMap.get("ET_LIST");
						List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
						// Copies each upper-case field into the mixed-case keys that the adapter
						// and the click handler read.
						for (Map<String, Object> object : itemList) {
							object.put("Matnr", CommonUtils.To_String(object.get("MATNR")));
							object.put("Maktx", CommonUtils.To_String(object.get("MAKTX")));
							object.put("Price", CommonUtils.To_String(object.get("PRICE")));
							object.put("Unit", CommonUtils.To_String(object.get("UNIT")));
							rows.add(object);
						}
						mHandler.post(() -> list.addAll(rows)); // on the UI thread, which the list view reads rows on
					} catch (Exception e) {
						e.printStackTrace();
						wasSuccess = false;
						ErrorMessage = e.toString();
					}
					
					// Posted after the append, so updateResultsInUi sees the new rows. On a parse
					// error no rows are appended, and wasSuccess being false makes the update show
					// the exception text.
					mHandler.post(mUpdateResults);

				}
			}
			
			@Override
			public void onFail(String message) {
				wasSuccess = false;
				ErrorMessage = message;
				mHandler.post(mUpdateResults);
			}
		});
	}

	/**
	 * Alternative OData path run by QueryThread. It builds a query URI from the user, the encoded
	 * keyword, the language and the version filters, using the same top and skip. It then fills a
	 * fresh list through NetRequestUtils.searchData and posts the rows and the update the way
	 * searchData does.
	 */
	private void getData(){
		try {

			String txt=autoTxtSearch.getText().toString();

			String search_text = autoTxtSearch.getText().toString();
			try {
				// If UTF-8 encoding throws, search_text keeps the unencoded text read above.
				search_text= URLEncoder.encode(txt, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Criterion user=Restrictions.eq("User", app.getCurrentUserId());
			Criterion matnr = Restrictions.eq("IvMatnr",search_text);
			Criterion langu = Restrictions.eq("Langu", app.getLanguageType());
			Criterion FLAG_F = Restrictions.eq("FlagF", app.getVersionType());
			Order order = new Order("desc");
			order.setKey("pkId");

			String queryUri=GetMethodUtils.createQueryUri("GetMatnrListElementSet",top,skip,
					user,matnr,langu,FLAG_F);
			List<Map<String, Object>> list_now = new ArrayList<Map<String, Object>>();
			if(!list_now.isEmpty()){
				list_now.clear();
			}
			returntologin=NetRequestUtils.searchData(context, queryUri, list_now);
			if (returntologin==0) {
				wasSuccess = true;
				mHandler.post(() -> list.addAll(list_now)); // on the UI thread, which the list view reads rows on
			} else if (4 == returntologin) {
				LogTool.e("get data fail ");
				wasSuccess = false;
			} else {
				LogTool.e("userName or password is error! ");
				wasSuccess = false;
			}
			mHandler.post(mUpdateResults);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 扫描二维码
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					String scanResult = bundle.getString("result");

					scanResult = CommonUtils.To_String(scanResult);
					// Only the part before the first '|' is passed on as the material number.
					scanResult = getScanCode(scanResult);
					goNextActivity(scanResult);
				}
				break;
		}
	}

	/**
	 * 获取扫描条码
	 * */
	private String getScanCode(String scanResult) {
		// For example, "A123|XYZ" gives "A123", "A123" stays "A123", and an empty string stays
		// empty.
		String scanCode = "";
		if (!scanResult.equals("")) {
			if (scanResult.contains("|")) {
				scanCode = scanResult.substring(0, scanResult.indexOf("|"));
			} else {
				scanCode = scanResult;
			}
		} else {
			scanCode = "";
		}
		return scanCode;
	}

	private void goNextActivity(String scanCode){
		// Only the four known activityFlag values open a screen, and the two stock modes also
		// forward activityFlag. An unmatched flag leaves intent null, so nothing starts.
		Intent intent = null;
		if(activityFlag.equals("peijianjiagechaxun")){
			intent = new Intent(this, PartsPriceListActivity.class);
			intent.putExtra("Matnr", scanCode);
		}else if(activityFlag.equals("peijiantihuanchaxun")){
			intent = new Intent(this, ReplacelistActivity.class);
			intent.putExtra("Matnr", scanCode);
		}else if(activityFlag.equals("dailishangpeijiankucunchaxun")){
			intent = new Intent(this, StocklistActivity.class);
			intent.putExtra("Matnr", scanCode);
			intent.putExtra("activityFlag", activityFlag);
		}else if(activityFlag.equals("shiyebupeijiankucunchaxun")){
			intent = new Intent(this, StocklistActivity.class);
			intent.putExtra("Matnr", scanCode);
			intent.putExtra("activityFlag", activityFlag);
		}
		if(activityflag.equals("PreviousPartslistActivity")){
		}
		if(intent != null){
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.saoyisao:
			/* 产生一个Intent物件 */
				Intent openCameraIntent = new Intent();
			/* 呼叫扫描 Action */
				openCameraIntent.setClass(PartsSerachActivity.this,ScanActivity.class);
			/* 开启一个启动其它Activity的旗标  */
				openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			/* 呼叫另一个Activity */
				startActivityForResult(openCameraIntent, PartsSerachActivity.SCANNIN_GREQUEST_CODE);
				break;
			// Unlike the Done action, the button leaves the suggestion adapter as it is.
			case R.id.layoutBtnSearch:
				list.clear();
				skip = 0;
				saveHistory("history",autoTxtSearch);
				WaitTool.showDialog(context, null, PartsSerachActivity.this);
				searchData();

				break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
			case R.id.backBtn:
				CommonUtils.setBackOnTouch(backBtn, event, this);
				break;
		}
		// Returning false does not consume the touch event.
		return false;
	}

	@Override
	public void activityFinish(){
		finish();
	}



	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only a pull that does not show the header, that is a pull from the end, loads more. Each
		// such pull advances skip by top (0, 20, 40) and appends the next page.
		if(!refreshView.isHeaderShown()){
			skip = skip + top;
			searchData();
		}
	}

	@Override
	public void waitDialogCanced() {

	}

	class QueryThread implements Runnable{

		@Override
		public void run() {
			getData();
		}
	}

	/**
	 * Reads the tapped row at list index position - 1, one less than the click position.
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			if(activityFlag.equals("peijianjiagechaxun")){   //配件价格查询
				Intent intent = null;
				// When isInternal() is true, PartsPriceListActivity opens; otherwise
				// PartsPriceListENActivity opens.
				if(SanyCrmApplication.isInternal()){
					intent = new Intent(PartsSerachActivity.this, PartsPriceListActivity.class);
				}else{
					intent = new Intent(PartsSerachActivity.this, PartsPriceListENActivity.class);
				}
				intent.putExtra("Maktx", list.get(position-1).get("Maktx").toString());
				intent.putExtra("Matnr", list.get(position-1).get("Matnr").toString());
				startActivity(intent);
			}else if(activityFlag.equals("peijiantihuanchaxun")){   //配件替换关系查询
				Intent intent = new Intent(PartsSerachActivity.this, ReplacelistActivity.class);
				intent.putExtra("Maktx", list.get(position-1).get("Maktx").toString());
				intent.putExtra("Matnr", list.get(position-1).get("Matnr").toString());
				startActivity(intent);
			}else if(activityFlag.equals("dailishangpeijiankucunchaxun")){   //代理商配件库存查询
				Intent intent = new Intent(PartsSerachActivity.this, StocklistActivity.class);
				intent.putExtra("Maktx", list.get(position-1).get("Maktx").toString());
				intent.putExtra("Matnr", list.get(position-1).get("Matnr").toString());
				intent.putExtra("activityFlag", activityFlag);
				startActivity(intent);
			}else if(activityFlag.equals("shiyebupeijiankucunchaxun")){
				Intent intent = null;
				if(SanyCrmApplication.isInternal()){
					intent = new Intent(PartsSerachActivity.this, StocklistActivity.class);
				}else{
					intent = new Intent(PartsSerachActivity.this, StocklistenActivity.class);
				}
				intent.putExtra("Maktx", list.get(position-1).get("Maktx").toString());
				intent.putExtra("Matnr", list.get(position-1).get("Matnr").toString());
				intent.putExtra("activityFlag", activityFlag);
				startActivity(intent);
			}
			
			// Independent of the activityFlag branches above, so one tap can both open a screen
			// and, in this mode, return a result and finish.
			if(activityflag.equals("PreviousPartslistActivity")){
				//先判断返回的数据是否单价为空
				String price =CommonUtils.To_String(list.get(position-1).get("Price"));
				// An empty price becomes "0". For example, "0.00" or "" then equals 0.0 and shows
				// the prompt instead of returning, while "12.5" returns the row with a count of 1.
				if(price.trim().isEmpty()){
					price = "0";
				}
				LogTool.d("price "+price+"  , 11  "+Double.valueOf(price)+"  22 "+Double.valueOf("0.00"));
				if(Double.valueOf(price).equals(Double.valueOf("0.00"))){
					new PromptDialog(context, getString(R.string.tishi), getString(R.string.jineweikong_hint), PartsSerachActivity.this, false).show();
					adapter.notifyDataSetChanged();
				}else{
					Intent intent = new Intent();
					intent.putExtra("Maktx", list.get(position-1).get("Maktx").toString());
					intent.putExtra("Matnr", list.get(position-1).get("Matnr").toString());
					intent.putExtra("count", "1");
					// The caller receives Maktx, Matnr and count "1" with RESULT_OK.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	private void saveHistory(String field, AutoCompleteTextView autoTxt) {
		String text = autoTxt.getText().toString();
		// Stores the typed keyword against the current user; the DBManager method decides whether
		// to insert or update.
		manager.insertorupdatepartHistoryInfo(app.getCurrentUserId(),text);
	}

	private void initAutoComplete(String field) {
		String[] strings = manager.querypartHistoryInfo(app.getCurrentUserId());
		// With no stored history, the previous adapter stays in place.
		if(strings!=null){
			// Wrapped in an ArrayList because Arrays.asList is fixed-size, and the Done handler's
			// arrayAdapter.clear() must be able to remove items.
			List<String> stringList2=new ArrayList<>(Arrays.asList(strings));
			// Caps the suggestions at the first 12 entries and copies them out of the subList
			// view.
			if(strings.length>12){
				stringList2=stringList2.subList(0,12);
				stringList2 = new ArrayList<>(stringList2);

			}

			arrayAdapter = new ArrayAdapter<String>(PartsSerachActivity.this, R.layout.spinner_type,stringList2);
			autoTxtSearch.setAdapter(arrayAdapter);
		}

	}
}
