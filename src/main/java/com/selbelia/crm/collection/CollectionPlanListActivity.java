/*
 * Fetches one business object's repayment plan, payment table and advance payment table rows in a
 * single RFC call and shows them as three switchable tables. onCreate binds an empty adapter,
 * shows the wait dialog and calls searchData. The searchData listener turns every row into strings
 * or formatted dates, stores the rows in list, list1 and list2, sets returnFlag and posts
 * mUpdateResults. updateResultsInUi then shows the three headers with their row counts and binds
 * the first non-empty list, or shows the error text if the call failed. Tapping a header rebinds
 * the list view to that header's list, with its own row layout and key-to-view mapping.
 */
package com.selbelia.crm.collection;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for header clicks, back-button touches, list item clicks and
 * pull-to-refresh. Item clicks and refresh do nothing.
 */
@SuppressWarnings("deprecation")
public class CollectionPlanListActivity extends BastActivity implements
		IWaitParent, View.OnClickListener,
		View.OnTouchListener, com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    /**
     * Repayment plan rows from ET_REPAYPLAN. SimpleAdapter reads the eight ZZ keys from each row,
     * so the listener stores them as strings.
     */
    private List <Map<String,Object>> list = new ArrayList<Map<String,Object>>();
    /**
     * Payment table rows from ET_PAY, keyed by the eight names used in the list1 adapters.
     */
    private List <Map<String,Object>> list1 = new ArrayList<Map<String,Object>>();
    /**
     * Advance payment table rows from ET_PREPAY, keyed by the eight names used in the list2
     * adapters.
     */
    private List <Map<String,Object>> list2 = new ArrayList<Map<String,Object>>();
    private ListView listView;
    private TextView txtTitleContent,txtTitlename,txtTitlename1,txtTitlename2;
    private LinearLayout layoutTitle,layoutTitle1,layoutTitle2;
	private Button btnBack;
	private Context context;
	private SanyCrmApplication app;
	private SanyService service;
	private int index = 0;
	private int threadflag1;
	private SimpleAdapter adapter;
    /**
     * 0 after a reply has been parsed, fully or partly, and 4 after onFail. It is set on the
     * callback side before mUpdateResults is posted and is read in updateResultsInUi.
     */
    private int returnFlag;
    /**
     * Holds the failure text from onFail and is shown only when returnFlag is 4.
     */
    private String ErrorMessage = "";
    /**
     * Runs through mUpdateResults after each reply. The counts are the current list sizes: 12 plan
     * rows, 0 payment rows and 2 advance rows give titles ending in "(12)", "(0)" and "(2)".
     */
    public void updateResultsInUi(){
        super.updateResultsInUi();
        layoutTitle.setVisibility(View.VISIBLE);
        layoutTitle1.setVisibility(View.VISIBLE);
        layoutTitle2.setVisibility(View.VISIBLE);
        txtTitlename.setText(getResources().getString(R.string.huankuanjihuamingxi)+"("+list.size()+")");
        txtTitlename1.setText(getResources().getString(R.string.zhifubiaomingxi)+"("+list1.size()+")");
        txtTitlename2.setText(getResources().getString(R.string.dianfubiaomingxi)+"("+list2.size()+")");
    	// 0 binds or reports the data; 4 shows the RFC error. Any other value only refreshes the
    	// headers above.
    	switch (this.returnFlag) {
		case 0:
            //显示列表数据
            if(list.isEmpty()&&list1.isEmpty()&&list2.isEmpty()){
                // The headers stay visible with "(0)" counts, and the list keeps whatever adapter
                // it already had.
                ToastTool.showShortBigToast(context, R.string.hint_not_record);
            }else{
                // Only the first non-empty list, in plan, payment, advance order, is highlighted
                // and bound. If list is empty and list1 has 3 rows, header 1 turns grey and shows
                // list1, and list2 is reached only by tapping its header. The other headers'
                // backgrounds are left as they are here.
                if(list.size()>0){
                    layoutTitle.setBackgroundColor(getResources().getColor(R.color.lightgrey));
                    // Keys map to view ids by position: the first key fills feedbackNo, the second
                    // collectionType, and so on. All three row layouts reuse the same eight ids,
                    // so each key array must stay eight long and in this order.
                    adapter = new SimpleAdapter(this, list,
                            R.layout.item_collection_plan, new String[]{
                            "ZZSERIAL_NO", "ZZND_REPAY_DATE", "ZZNORECIVEAMT",
                            "ZZLAST_REPAY_DAT", "ZZREPAY_ITEM", "ZZND_REPAY_AMT",
                            "ZZRECEIVED_AMT", "ZZIF_OVERDUE"}, new int[]{
                            R.id.feedbackNo, R.id.collectionType, R.id.commitmentAmount,
                            R.id.collectionResult, R.id.feedbackTime, R.id.status,
                            R.id.commitmentTime, R.id.monthMoney});
                    listView.setAdapter(adapter);
                }else if(list1.size()>0){
                    layoutTitle1.setBackgroundColor(getResources().getColor(R.color.lightgrey));
                    adapter = new SimpleAdapter(this, list1,
                            R.layout.item_collection_plan1, new String[]{
                            "SERIAL_NO", "DAT_REPAY_AMT", "REPAY_AMT",
                            "INT_RAT", "PRI_AMT", "INTEREST",
                            "RET_AMT", "ARR_AMT"}, new int[]{
                            R.id.feedbackNo, R.id.collectionType, R.id.commitmentAmount,
                            R.id.collectionResult, R.id.feedbackTime, R.id.status,
                            R.id.commitmentTime, R.id.monthMoney});
                    listView.setAdapter(adapter);
                }else if(list2.size()>0){
                    layoutTitle2.setBackgroundColor(getResources().getColor(R.color.lightgrey));
                    adapter = new SimpleAdapter(this, list2,
                            R.layout.item_collection_plan2, new String[]{
                            "SERIAL_NO", "DUDAT", "FLDDU",
                            "PZH", "DFBM", "DFBMDESC",
                            "BACKDAT", "BACKDX", }, new int[]{
                            R.id.feedbackNo, R.id.collectionType, R.id.commitmentAmount,
                            R.id.collectionResult, R.id.feedbackTime, R.id.status,
                            R.id.commitmentTime, R.id.monthMoney});
                    listView.setAdapter(adapter);
                }
            }
			break;
		// The failure path. The three lists are left as they were, so the counts above still
		// reflect any earlier data.
		case 4:
			// Rfc调用出错
			ToastTool.showShortBigToast(context, ErrorMessage);
			break;
		default:
			break;
		}
    }

    /**
     * Needs setContentView to have run first, because every findViewById looks in the inflated
     * layout. Header clicks go to onClick and back-button touches go to onTouch.
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        txtTitleContent = (TextView)findViewById(R.id.titleContent);
        txtTitlename = (TextView)findViewById(R.id.customerName);
        txtTitlename1 = (TextView)findViewById(R.id.customerName1);
        txtTitlename2 = (TextView)findViewById(R.id.customerName2);

        layoutTitle = (LinearLayout)findViewById(R.id.layoutTitle);
        layoutTitle1 = (LinearLayout)findViewById(R.id.layoutTitle1);
        layoutTitle2 = (LinearLayout)findViewById(R.id.layoutTitle2);

        layoutTitle.setOnClickListener(this);
        layoutTitle1.setOnClickListener(this);
        layoutTitle2.setOnClickListener(this);

        btnBack = (Button)findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);
        listView.setOnItemClickListener(this);

        txtTitleContent.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_detail);
        app = SanyCrmApplication.getInstance();
        context = this;
        initView();//初始化控件
        // Binds the still-empty plan list so the list view has an adapter while the request runs.
        // updateResultsInUi or a header tap later replaces it.
        adapter = new SimpleAdapter(this, list,
                R.layout.item_collection_plan, new String[]{
                "ZZSERIAL_NO", "ZZND_REPAY_DATE", "ZZNORECIVEAMT",
                "ZZLAST_REPAY_DAT", "ZZREPAY_ITEM", "ZZND_REPAY_AMT",
                "ZZRECEIVED_AMT", "ZZIF_OVERDUE"}, new int[]{
                R.id.feedbackNo, R.id.collectionType, R.id.commitmentAmount,
                R.id.collectionResult, R.id.feedbackTime, R.id.status,
                R.id.commitmentTime, R.id.monthMoney});
        listView.setAdapter(adapter);
        // Must exist before searchData, which calls service.getRfcData.
        service = new SanyService();
        // 显示等待界面
        WaitTool.showDialog(context, null, this);
        // 查询还款计划数据
        searchData();
    }

    /*
     * 取得后台数据
     */
    private void searchData(){
        // The request is built as IS_BASE (user ID, version type and language from the application
        // object) plus three IDs from the Intent extras ObjectId, NumberInt and ProcessType. These
        // extras come from whichever screen started this one.
        Map <String,Object> inMap=new HashMap<String,Object>();
        Map <String,String> mapTemp1=new HashMap<String, String>();
        Map <String,String> mapTemp2=new HashMap<String, String>();
        mapTemp1.put("USERNAME", SanyCrmApplication.getInstance().getCurrentUserId());//用户ID
        mapTemp1.put("FLAG", SanyCrmApplication.getInstance().getVersionType());//版本
        mapTemp1.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());//语言
        inMap.put("IS_BASE", mapTemp1);//存放入参
        inMap.put("IV_OBJECT_ID", getIntent().getStringExtra("ObjectId"));
        inMap.put("IV_NUMBER_INT", getIntent().getStringExtra("NumberInt"));
        inMap.put("IV_PROCESS_TYPE", getIntent().getStringExtra("ProcessType"));

        Gson gson = new Gson();
        String inStr = gson.toJson(inMap);
        // Both listener callbacks set returnFlag, and onFail also sets ErrorMessage, before
        // posting mUpdateResults. This is how the result reaches updateResultsInUi.
        service.getRfcData(context,"ZFM_R_MOB_REPAY_PLAN_QUERY",inStr, 0, 0, new RfcDataListener(){
            public void onSuccess(String inRfcInfo){
            	// A null reply returns before anything is posted, so updateResultsInUi does not
            	// run for it.
            	if (inRfcInfo == null)return;
                Map <String,Object> mapTemp = new HashMap<String,Object>();
                try {
                    // 解析返回数据
                    mapTemp = CommonUtils.json2Map(inRfcInfo);
                    // If a table key is missing from the reply, its for loop throws a
                    // NullPointerException, which the catch below absorbs. Rows already handled
                    // from earlier tables remain in their lists.
                    List<Map> repayPlanList = (List<Map>) mapTemp.get("ET_REPAYPLAN");//还款计划明细
                    List<Map> payList = (List<Map>) mapTemp.get("ET_PAY");//支付表明细
                    List<Map> prepayList = (List<Map>) mapTemp.get("ET_PREPAY");//垫付表明细
                    for (Map map : repayPlanList) {
                        map.put("ZZSERIAL_NO", CommonUtils.To_String(map.get("ZZSERIAL_NO")));
                        map.put("ZZREPAY_ITEM", CommonUtils.To_String(map.get("ZZREPAY_ITEM")));
                        // Dashes are stripped before To_Date, so dash-separated date text becomes
                        // a digits-only string first. Text without dashes passes through
                        // unchanged.
                        map.put("ZZND_REPAY_DATE", CommonUtils.To_Date(CommonUtils.To_String(map.get("ZZND_REPAY_DATE")).replace("-", "")));
                        map.put("ZZND_REPAY_AMT", CommonUtils.To_String(map.get("ZZND_REPAY_AMT")));
                        map.put("ZZNORECIVEAMT", CommonUtils.To_String(map.get("ZZNORECIVEAMT")));
                        map.put("ZZRECEIVED_AMT", CommonUtils.To_String(map.get("ZZRECEIVED_AMT")));
                        map.put("ZZLAST_REPAY_DAT", CommonUtils.To_Date(CommonUtils.To_String(map.get("ZZLAST_REPAY_DAT")).replace("-", "")));
                        map.put("ZZIF_OVERDUE", CommonUtils.To_String(map.get("ZZIF_OVERDUE")));
                        mHandler.post(() -> list.add(map)); // on the UI thread, which the list view reads rows on
                    }
                    for (Map map : payList) {
                        map.put("SERIAL_NO", CommonUtils.To_String(map.get("SERIAL_NO")));
                        map.put("DAT_REPAY_AMT", CommonUtils.To_Date(CommonUtils.To_String(map.get("DAT_REPAY_AMT")).replace("-", "")));
                        map.put("REPAY_AMT", CommonUtils.To_String(map.get("REPAY_AMT")));
                        map.put("INT_RAT", CommonUtils.To_String(map.get("INT_RAT")));
                        map.put("PRI_AMT", CommonUtils.To_String(map.get("PRI_AMT")));
                        map.put("INTEREST", CommonUtils.To_String(map.get("INTEREST")));
                        map.put("RET_AMT", CommonUtils.To_String(map.get("RET_AMT")));
                        map.put("ARR_AMT", CommonUtils.To_String(map.get("ARR_AMT")));
                        list1.add(map);
                    }
                    for (Map map : prepayList) {
                        map.put("SERIAL_NO", CommonUtils.To_String(map.get("SERIAL_NO")));
                        map.put("DUDAT", CommonUtils.To_Date(CommonUtils.To_String(map.get("DUDAT")).replace("-", "")));
                        map.put("FLDDU", CommonUtils.To_String(map.get("FLDDU")));
                        map.put("PZH", CommonUtils.To_String(map.get("PZH")));
                        map.put("DFBM", CommonUtils.To_String(map.get("DFBM")));
                        map.put("DFBMDESC", CommonUtils.To_String(map.get("DFBMDESC")));
                        map.put("BACKDAT", CommonUtils.To_Date(CommonUtils.To_String(map.get("BACKDAT")).replace("-", "")));
                        map.put("BACKDX", CommonUtils.To_String(map.get("BACKDX")));
                        list2.add(map);
                    }
                } catch (Exception e1) {
                    // A parse failure is only logged. returnFlag is still set to 0 below, so any
                    // rows stored before the failure are shown, and if none were stored the
                    // no-record toast appears.
                    e1.printStackTrace();
                }
                // Set before the post so the posted UI step takes the data branch.
                returnFlag = 0;
                mHandler.post(mUpdateResults);
            }
            public void onFail(String errMsg) {
                // 更新UI线程
                ErrorMessage=errMsg;
                // Both fields are written before the post so the posted UI step shows this
                // message.
                returnFlag = 4;
                mHandler.post(mUpdateResults);
            }
        });
    }
	/**
	 * Each header highlights itself grey, turns the other two white and binds a new adapter over
	 * its own list. The lists are reused as they are, so switching tabs never refetches.
	 */
	public void onClick(View v) {
		/*
		 *处理控件单击事件
		 */
		switch (v.getId()) {
	        // Plan header: same layout and key-to-id mapping as the first branch of
	        // updateResultsInUi.
	        case R.id.layoutTitle:
	            layoutTitle.setBackgroundColor(getResources().getColor(R.color.lightgrey));
	            layoutTitle1.setBackgroundColor(getResources().getColor(R.color.white));
	            layoutTitle2.setBackgroundColor(getResources().getColor(R.color.white));
	            adapter = new SimpleAdapter(this, list,
	                    R.layout.item_collection_plan, new String[]{
	                    "ZZSERIAL_NO", "ZZND_REPAY_DATE", "ZZNORECIVEAMT",
	                    "ZZLAST_REPAY_DAT", "ZZREPAY_ITEM", "ZZND_REPAY_AMT",
	                    "ZZRECEIVED_AMT", "ZZIF_OVERDUE"}, new int[]{
	                    R.id.feedbackNo, R.id.collectionType, R.id.commitmentAmount,
	                    R.id.collectionResult, R.id.feedbackTime, R.id.status,
	                    R.id.commitmentTime, R.id.monthMoney});
	            listView.setAdapter(adapter);
	            break;
	        // Payment header: uses item_collection_plan1 and the ET_PAY keys.
	        case R.id.layoutTitle1:
	            layoutTitle.setBackgroundColor(getResources().getColor(R.color.white));
	            layoutTitle1.setBackgroundColor(getResources().getColor(R.color.lightgrey));
	            layoutTitle2.setBackgroundColor(getResources().getColor(R.color.white));
	            adapter = new SimpleAdapter(this, list1,
	                    R.layout.item_collection_plan1, new String[]{
	                    "SERIAL_NO", "DAT_REPAY_AMT", "REPAY_AMT",
	                    "INT_RAT", "PRI_AMT", "INTEREST",
	                    "RET_AMT", "ARR_AMT"}, new int[]{
	                    R.id.feedbackNo, R.id.collectionType, R.id.commitmentAmount,
	                    R.id.collectionResult, R.id.feedbackTime, R.id.status,
	                    R.id.commitmentTime, R.id.monthMoney});
	            listView.setAdapter(adapter);
	            break;
	        // Advance header: uses item_collection_plan2 and the ET_PREPAY keys.
	        case R.id.layoutTitle2:
	            layoutTitle.setBackgroundColor(getResources().getColor(R.color.white));
	            layoutTitle1.setBackgroundColor(getResources().getColor(R.color.white));
	            layoutTitle2.setBackgroundColor(getResources().getColor(R.color.lightgrey));
	            adapter = new SimpleAdapter(this, list2,
	                    R.layout.item_collection_plan2, new String[]{
	                    "SERIAL_NO", "DUDAT", "FLDDU",
	                    "PZH", "DFBM", "DFBMDESC",
	                    "BACKDAT", "BACKDX", }, new int[]{
	                    R.id.feedbackNo, R.id.collectionType, R.id.commitmentAmount,
	                    R.id.collectionResult, R.id.feedbackTime, R.id.status,
	                    R.id.commitmentTime, R.id.monthMoney});
	            listView.setAdapter(adapter);
	            break;

		}
	}

    // 列表项点击，无处理
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        
	}

	// 下拉刷新，无处理
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	// 关闭当前界面
	public void activityFinish() {
        // Closes this screen through finish.
        this.finish();
	}

	// 当对等待界面取消时的处理程序
	public void waitDialogCanced() {
		
	}

	// 返回按钮的触摸事件
	public boolean onTouch(View v, MotionEvent event) {
		// Only the back button has this touch listener. The button, the event and this activity
		// are passed to CommonUtils.setBackOnTouch.
		switch (v.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(btnBack, event, this);
			break;
		}
		// Returning false leaves the touch unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
