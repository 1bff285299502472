/*
 * Lets the user pick one row from a list supplied by the server and returns it to the calling
 * screen as the activity result. The IvType extra sets the mode. A (fault parts), B (fault
 * phenomena) and C (repair codes) are fetched through QueryFaultCode, and D (materials) through
 * QueryProductId. Each is a SanyService RFC call whose parameters come from the starting intent's
 * extras. The callbacks build rows in a separate list, then post to mHandler, where the rows join
 * the shared list and mUpdateResults runs; updateResultsInUi reports the outcome by returnFlag.
 * Tapping a row copies its fields into the starting intent, sets RESULT_OK and finishes, and a
 * pull at the list's end reloads or pages.
 */
package com.selbelia.crm.workorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.workorder.bean.BreakdownList;
import com.selbelia.crm.workorder.bean.ItemList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 
 * Description : 新增服务订单->故障选择(单选) 
 */


public class FaultListActivity extends BastActivity implements View.OnClickListener,View.OnTouchListener,PullToRefreshBase.OnRefreshListener<ListView>, IWaitParent,AdapterView.OnItemClickListener{
	/**
	 * IvType values read from the starting intent. They pick the title, row layout, column
	 * mapping, query and result fields in onItemClick. A value other than these four leaves
	 * adapter null and starts no query.
	 */
	private static final String STR_FAULT_PARTS = "A";      //故障部位 A
	private static final String STR_FAULT_PHENOMENON = "B"; //故障现象 B
	private static final String STR_REPAIR_CODE = "C";      //维修代码 C
    private static final String STR_MATERIEL = "D";			//物料号    D
	private Button btnBack;
	private TextView txtTitle;
	private PullToRefreshListView listView;
	private SanyCrmApplication app;
	private Context context;
	private SimpleAdapter adapter;
	/**
	 * Backing list of the adapter, with one map per row keyed by the names in from. Response rows
	 * are added to it only inside runnables posted to mHandler, and onItemClick reads it by tapped
	 * position.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * from and to are parallel arrays: the key at from[i] is shown in the view whose id is to[i].
	 * Both are set per mode in initView.
	 */
	private String[] from;
	private int[] to;
	/**
	 * Extras of the starting intent, from which both query methods read their request parameters.
	 */
	private Bundle b;
	private SanyService service;
	private String strIvType;
	/**
	 * Paging window used by QueryProductId and QueryProductIdThread: top rows per page after skip
	 * rows. onRefresh adds top to skip, so the first pull asks for rows from 20 with top 20.
	 */
	private int top=20;
	private int skip=0;
	/**
	 * Failure message from a service onFail, shown when returnFlag is 4. returnFlag is 0 on
	 * success, 4 on a service failure, or the status returned by NetRequestUtils in the thread
	 * runnables; any other value is shown as an error code.
	 */
	private String ErrorMessage = "";
	//根据返回的FalgReturn在updateResultsUi中进行处理
	private int returnFlag;
	/**
	 * Row count after the last QueryFaultCode response, shown in the title only in mode A. List
	 * starts empty and onRefresh clears it before each reload in modes A to C, so it equals the
	 * rows of that one response.
	 */
	private int count  = 0 ;

	/**
	 * Reports the last response by returnFlag. On 0 it warns when list is empty and, in mode A,
	 * appends count to the title, so 12 rows show the title followed by (12), then notifies the
	 * adapter of the added rows. onRefreshComplete is called on every branch, so the pull
	 * indicator ends after an error too.
	 */
	@Override
	public void updateResultsInUi() {
		switch (returnFlag) {
			case 0:// 成功
				if (list.isEmpty()) {
					ToastTool.showShortBigToast(context,R.string.hint_not_record);
				}
				if(STR_FAULT_PARTS.equals(strIvType)){
					txtTitle.setText(getString(R.string.guzhangbuwei)+ "("+ count +")");
				}
				adapter.notifyDataSetChanged();
				break;
			case 4:// 接口异常
				ToastTool.showShortBigToast(context, ErrorMessage);
				break;
			default:
				// 接口请求错误
				ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu)
								+ getString(R.string.cuowodaima) + returnFlag);
				break;
		}
		listView.onRefreshComplete();
	}

	/**
	 * Wires the views, then picks the mode from IvType. In each branch adapter is built before the
	 * query starts, since the result handling notifies it. setAdapter comes last and binds list,
	 * which the posted result fills.
	 */
	private void initView() {
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
		txtTitle = (TextView) findViewById(R.id.titleContent);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//上拉加载
		listView.setOnItemClickListener(this);
		
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with them. A missing IvType falls back to mode A here, while QueryFaultCode
		// sends the extra as given in IV_TYPE.
		strIvType = getIntent().getExtras().getString("IvType",STR_FAULT_PARTS);
		// this is passed as the IWaitParent; its callbacks activityFinish and waitDialogCanced do
		// nothing.
		WaitTool.showDialog(context, null, this);
		if(STR_FAULT_PARTS.equals(strIvType)){
			txtTitle.setText(R.string.guzhangbuwei);
			// Mode A rows show three location levels with their descriptions, plus the 1-based
			// count that QueryFaultCode adds.
			from = new String[] {"zzzbroklocation1","zzlocationt1","zzzbroklocation2","zzlocationt2","zzbroklocation3","zzlocationt3","count"};
			to = new int[] { R.id.txtFaultParts1, R.id.txtFaultPartsDesc1,R.id.txtFaultParts2,R.id.txtFaultPartsDesc2,R.id.txtFaultParts3,R.id.txtFaultPartsDesc3,R.id.text_number_cust};
			adapter = new SimpleAdapter(context, list,R.layout.item_fault_parts, from, to);
            QueryFaultCode();
		}else if(STR_FAULT_PHENOMENON.equals(strIvType)){
			 txtTitle.setText(R.string.guzhangdaima);
			 from = new String[] {"zzzbroktype","zzbrokdesc"};
			 to = new int[] { R.id.txtFaultPhenomenon, R.id.txtFaultPhenomenonDesc};
		     adapter = new SimpleAdapter(context, list,R.layout.item_fault_phenomenon, from, to);
		     QueryFaultCode();
		}else if(STR_REPAIR_CODE.equals(strIvType)){
			txtTitle.setText(R.string.weixiudaima);
			// unit is not among the displayed columns, but it is still stored per row and returned
			// by onItemClick.
			from = new String[] {"zzrepairecode","orderedProd","quantity","description","price","prodTypet"};
			to = new int[] { R.id.txtRepairCode, R.id.txtProduct,R.id.txtQuantity,R.id.txtProductDesc,R.id.txtPrice,R.id.txtProdTypet};
			adapter = new SimpleAdapter(context, list,R.layout.item_project_repair_code, from, to);
            QueryFaultCode();
        } else if(STR_MATERIEL.equals(strIvType)){
        				txtTitle.setText(R.string.wuliao);
					        from = new String[] {"Matnr","Maktx","Price"};
							to = new int[] { R.id.titlecontent, R.id.content,R.id.pricecontent};
							adapter = new SimpleAdapter(context, list,
						            R.layout.item_parts_list_for_service, from, to);
						QueryProductId();
				}
		// With an IvType outside A to D, adapter is still null here and nothing is requested.
		listView.setAdapter(adapter);
	}

	/**
	 * context, b and service are set before initView, which starts the first query and uses all
	 * three.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_list);
		app = SanyCrmApplication.getInstance();
		context = this;
		b = this.getIntent().getExtras();
		service = new SanyService();
		initView();
	}
	
	/**
	 * Requests one page of materials for IvMatnr, IvDivision and IvPrdGroup using skip and top,
	 * and appends the parsed rows to list. Each pull therefore adds the next page below the rows
	 * already shown. IS_BASE carries user, version flag and language, as in QueryFaultCode.
	 */
	private void QueryProductId(){
		Map<String,Object> map = new HashMap<String,Object>();
		Map<String, String> IsBase =  new HashMap<String, String>();
		IsBase.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		IsBase.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		IsBase.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		map.put("IS_BASE", IsBase);
		map.put("IV_MATNR", b.getString("IvMatnr"));
		map.put("IV_DIVISION", b.getString("IvDivision"));
		map.put("IV_PRD_GROUP", b.getString("IvPrdGroup"));
		Gson mGson = new Gson();
		String para = mGson.toJson(map);
		service.getRfcData(context, "ZFM_R_MOB_GET_MATNR", para, skip, top, new RfcDataListener(){

				@Override
				public void onSuccess(String result) {
					// A null result posts nothing, so mUpdateResults does not run and the pull
					// indicator is not completed for that request.
					if (result != null) {
						// The rows go into the adapter's list on the screen's thread, with its notice: a layout
						// between a change made here and the notice finds the list changed and throws.
						final List<Map<String, Object>> rows = new ArrayList<>();
						try {
							// json2Map parses the whole response, and ET_LIST holds the row maps.
							// If it is absent or parsing throws, the catch only logs, and the rows
							// gathered so far are still posted as a success.
							Map<String, Object> ret = CommonUtils.json2Map(result);
							List<Map<String, Object>> mapTemp = (List<Map<String, Object>>) ret.get("ET_LIST");
							for(Map temp:mapTemp){
								// Each row is changed in place. Matnr, Maktx, Price and Unit copy
								// the upper-case fields under the keys used by from and
								// onItemClick, and the later puts replace fields with their
								// To_String form.
								temp.put("Matnr", CommonUtils.To_String(temp.get("MATNR")));
								temp.put("Maktx", CommonUtils.To_String(temp.get("MAKTX")));
								temp.put("Price", CommonUtils.To_String(temp.get("PRICE")));
								temp.put("Unit", CommonUtils.To_String(temp.get("UNIT")));
								 //根据物料号得到的Matnr\repairecode\ORDERED_PROD等存下来。
				            	temp.put("ZZREPAIRECODE", CommonUtils.To_String(temp.get("ZZREPAIRECODE")));//维修代码
				            	temp.put("ORDERED_PROD", CommonUtils.To_String(temp.get("ORDERED_PROD")));
				            	temp.put("QUANTITY", CommonUtils.To_String(temp.get("QUANTITY")));
				            	temp.put("DESCRIPTON", CommonUtils.To_String(temp.get("DESCRIPTON")));
				            	temp.put("UNIT2", CommonUtils.To_String(temp.get("UNIT2")));
				            	temp.put("PRICE2", CommonUtils.To_String(temp.get("PRICE2")));	
								rows.add(temp);
							}
						} catch (Exception e) {
								e.printStackTrace();
						}
						// Written before the post, so the posted handling sees 0 for this
						// response.
						returnFlag = 0;
						mHandler.post(() -> {
							list.addAll(rows);
							mUpdateResults.run();
						});
					}
				}
				
				// No rows are added on failure, and returnFlag 4 selects the ErrorMessage toast in
				// updateResultsInUi.
				@Override
				public void onFail(String message) {
					ErrorMessage = message;
					returnFlag = 4;
					mHandler.post(mUpdateResults);
				}
				
			});
	}

	/**
	 * 
	 * Description : 获得故障部位、故障现象、维修代码
	 */
	private void QueryFaultCode(){
		// Builds the request for the list matching strIvType and sends every extra through
		// To_String. It passes 0 and 0 instead of skip and top, so paging state never reaches this
		// request; onRefresh instead clears list and calls this again. The response holds one
		// field per mode, and each field is a JSON string that is parsed again into rows.
		Map<String,Object> map = new HashMap<String,Object>();
		Map<String, String> IsBase =  new HashMap<String, String>();
		IsBase.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		IsBase.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		IsBase.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		map.put("IS_BASE", IsBase);
		map.put("IV_DIVISION", CommonUtils.To_String(b.getString("IvDivision")));
		map.put("IV_PRD_GROUP", CommonUtils.To_String(b.getString("IvPrdGroup")));
		map.put("IV_BROKLOCATIONT1", CommonUtils.To_String(b.getString("IvBroklocationt1")));
		map.put("IV_BROKLOCATIONT2", CommonUtils.To_String(b.getString("IvBroklocationt2")));
		map.put("IV_BROKLOCATIONT3", CommonUtils.To_String(b.getString("IvBroklocationt3")));
		map.put("IV_BROKTYPET", CommonUtils.To_String(b.getString("IvBroktypet")));
		map.put("IV_TYPE", CommonUtils.To_String(b.getString("IvType")));
		map.put("IV_REPAIRCODE", CommonUtils.To_String(b.getString("IvRepaircode")));
		Gson mGson = new Gson();
		String para = mGson.toJson(map);
		service.getRfcData(context, "ZFM_R_MOB_GET_BROKE_LIST", para, 0, 0, new RfcDataListener(){

				@Override
				public void onSuccess(String result) {
					if (result != null) {
						// A parse failure is only logged. Rows already added stay in the list, and
						// the response is still reported as success with returnFlag 0. The rows go into the
						// adapter's list on the screen's thread, with its notice (see QueryProductId).
						final List<Map<String, Object>> rows = new ArrayList<>();
						try {
							List<BreakdownList> breakdownList = new ArrayList<BreakdownList>();
							List<ItemList> itemList = new ArrayList<ItemList>();
							// Each get parses result again with json2Map. The fields are cast to
							// String, so a field of another JSON type throws here and the catch
							// leaves rows empty.
							String locations = (String) CommonUtils.json2Map(result).get("EV_BROKLOCATIONT");
							String types = (String) CommonUtils.json2Map(result).get("EV_BROKTYPET");
							String repairCodes = (String) CommonUtils.json2Map(result).get("EV_REPAIRCODE");
							// Only the current mode's field is used: EV_BROKLOCATIONT for A,
							// EV_BROKTYPET for B, EV_REPAIRCODE for C. A null parse result leaves
							// rows empty without an error.
							if(STR_FAULT_PARTS.equals(strIvType)) {
								breakdownList = CommonUtils.ParseBreakdownListJson(CommonUtils.To_String(locations));
								if(breakdownList!=null){
									for(int i=0;i<breakdownList.size();i++){
										// Mode A rows also carry the fault type and description,
										// but onItemClick does not return them in this mode; it
										// passes the incoming extras instead.
										Map<String, Object> item = new HashMap<String, Object>();
										item.put("zzlocationt1", breakdownList.get(i).getZzlocationt1());
										item.put("zzzbroklocation1", breakdownList.get(i).getZzzbroklocation1());
										item.put("zzlocationt2", breakdownList.get(i).getZzlocationt2());
										item.put("zzzbroklocation2", breakdownList.get(i).getZzzbroklocation2());
										item.put("zzlocationt3", breakdownList.get(i).getZzlocationt3());
										item.put("zzbroklocation3", breakdownList.get(i).getZzbroklocation3());
										item.put("zzzbroktype", breakdownList.get(i).getZzzbroktype());
										item.put("zzbrokdesc", breakdownList.get(i).getZzbrokdesc());
										//序号从1开始
										item.put("count", String.valueOf(i + 1));
										rows.add(item);
									}
								}
							}else if(STR_FAULT_PHENOMENON.equals(strIvType)){
								// Mode B rows hold the same keys as mode A minus count. Only
								// zzzbroktype and zzbrokdesc are displayed and returned.
								breakdownList = CommonUtils.ParseBreakdownListJson(CommonUtils.To_String(types));
								if(breakdownList!=null){
									for(int i=0;i<breakdownList.size();i++){
										Map<String, Object> item = new HashMap<String, Object>();
										item.put("zzlocationt1", breakdownList.get(i).getZzlocationt1());
										item.put("zzzbroklocation1", breakdownList.get(i).getZzzbroklocation1());
										item.put("zzlocationt2", breakdownList.get(i).getZzlocationt2());
										item.put("zzzbroklocation2", breakdownList.get(i).getZzzbroklocation2());
										item.put("zzlocationt3", breakdownList.get(i).getZzlocationt3());
										item.put("zzbroklocation3", breakdownList.get(i).getZzbroklocation3());
										item.put("zzzbroktype", breakdownList.get(i).getZzzbroktype());
										item.put("zzbrokdesc", breakdownList.get(i).getZzbrokdesc());
										rows.add(item);
									}
								}
							}else if(STR_REPAIR_CODE.equals(strIvType)){
								itemList = CommonUtils.ParseItemListListJson(CommonUtils.To_String(repairCodes));
								if(itemList!=null){
									for(int i=0;i<itemList.size();i++){
										Map<String, Object> item = new HashMap<String, Object>();
										item.put("zzrepairecode", itemList.get(i).getZzrepairecode());
										item.put("orderedProd", itemList.get(i).getOrderedProd());
										item.put("quantity", itemList.get(i).getQuantity());
										item.put("description", itemList.get(i).getDescription());
										item.put("unit", itemList.get(i).getUnit());
										item.put("price", itemList.get(i).getPrice());
										item.put("prodTypet", itemList.get(i).getProdTypet());
										rows.add(item);
									}
								}
							}
						} catch (Exception e) {
								e.printStackTrace();
						}
						// returnFlag is set before the post and count once the rows are in, so
						// updateResultsInUi reads the values belonging to this response.
						returnFlag = 0;
						mHandler.post(() -> {
							list.addAll(rows);
							count = list.size();
							mUpdateResults.run();
						});
					}
				}
				
				// Same failure handling as QueryProductId: returnFlag 4 and the message shown by
				// toast.
				@Override
				public void onFail(String message) {
					ErrorMessage = message;
					returnFlag = 4;
					mHandler.post(mUpdateResults);
				}
				
			});
	}
	
	/**
	 * 
	 * Description : 获得故障部位、故障现象、维修代码
	 */
	class QueryFaultCodeThread implements Runnable{

		/**
		 * Does the same lookup as QueryFaultCode through an OData read URI instead of the RFC
		 * service. NetRequestUtils.readData fills data and returns its status directly. Values go
		 * through to_Utf, and the response fields use camel-case names such as EvBroklocationt.
		 */
		@Override
		public void run() {
			Criterion user = Restrictions.readEq("User", app.getCurrentUserId());
			Criterion langu = Restrictions.readEq("Langu", app.getLanguageType());
			Criterion flagf = Restrictions.readEq("FlagF", app.getVersionType());
			Criterion ivdivision = Restrictions.readEq("IvDivision", CommonUtils.to_Utf(b.getString("IvDivision")));
			Criterion ivprdgroup = Restrictions.readEq("IvPrdGroup", CommonUtils.to_Utf(b.getString("IvPrdGroup")));
			Criterion ivbroklocationt1 = Restrictions.readEq("IvBroklocationt1", CommonUtils.to_Utf(b.getString("IvBroklocationt1")));
			Criterion ivbroklocationt2 = Restrictions.readEq("IvBroklocationt2", CommonUtils.to_Utf(b.getString("IvBroklocationt2")));
			Criterion ivbroktypet = Restrictions.readEq("IvBroktypet", CommonUtils.to_Utf(b.getString("IvBroktypet")));
			Criterion ivtype = Restrictions.readEq("IvType", CommonUtils.to_Utf(b.getString("IvType")));
			Criterion ivrepaircode = Restrictions.readEq("IvRepaircode", CommonUtils.to_Utf(b.getString("IvRepaircode")));
			String uri = GetMethodUtils.createReadUri("GetBrokeListElementSet", user,langu,flagf,
					ivdivision,ivprdgroup,ivbroklocationt1,ivbroklocationt2,ivbroktypet,ivtype,ivrepaircode);
			LogTool.d("GetBrokeListElementSet:   uri  "+uri);
			Map<String, Object> data = new HashMap<String, Object>();
			// The status becomes returnFlag and is written on this thread before the post.
			returnFlag = NetRequestUtils.readData(context, uri, data);
			List<BreakdownList> breakdownList = new ArrayList<BreakdownList>();
			List<ItemList> itemList = new ArrayList<ItemList>();
			final List<Map<String, Object>> rows = new ArrayList<>(); // added on the screen's thread, with the notice
			// On a nonzero status rows stays empty but is still posted, so updateResultsInUi shows
			// the error code.
			if(returnFlag == 0){
				if(STR_FAULT_PARTS.equals(strIvType)) {
					// Unlike the RFC path, these rows lack the third location level and count, and
					// mode C rows lack prodTypet. SimpleAdapter shows those columns blank.
					breakdownList = CommonUtils.ParseBreakdownListJson(CommonUtils.To_String(data.get("EvBroklocationt")));
					if(breakdownList!=null){
						for(int i=0;i<breakdownList.size();i++){
							Map<String, Object> map = new HashMap<String, Object>();
							//故障部位1(zzzbroklocation1)、故障部位1描述(zzlocationt1)、故障部位2(zzzbroklocation2)、故障部位2描述(zzlocationt2);
							map.put("zzlocationt1", breakdownList.get(i).getZzlocationt1());
							map.put("zzzbroklocation1", breakdownList.get(i).getZzzbroklocation1());
							map.put("zzlocationt2", breakdownList.get(i).getZzlocationt2());
							map.put("zzzbroklocation2", breakdownList.get(i).getZzzbroklocation2());
							map.put("zzzbroktype", breakdownList.get(i).getZzzbroktype());
							map.put("zzbrokdesc", breakdownList.get(i).getZzbrokdesc());
							rows.add(map);
						}
					}
				}else if(STR_FAULT_PHENOMENON.equals(strIvType)){
					breakdownList = CommonUtils.ParseBreakdownListJson(CommonUtils.To_String(data.get("EvBroktypet")));
					if(breakdownList!=null){
						for(int i=0;i<breakdownList.size();i++){
							Map<String, Object> map = new HashMap<String, Object>();
							//故障部位1(zzzbroklocation1)、故障部位1描述(zzlocationt1)、故障代码(zzzbroktype)、故障现象描述(zzbrokdesc)、故障部位2(zzzbroklocation2)、故障部位2描述(zzlocationt2);
							map.put("zzlocationt1", breakdownList.get(i).getZzlocationt1());
							map.put("zzzbroklocation1", breakdownList.get(i).getZzzbroklocation1());
							map.put("zzlocationt2", breakdownList.get(i).getZzlocationt2());
							map.put("zzzbroklocation2", breakdownList.get(i).getZzzbroklocation2());
							map.put("zzzbroktype", breakdownList.get(i).getZzzbroktype());
							map.put("zzbrokdesc", breakdownList.get(i).getZzbrokdesc());
							rows.add(map);
						}
					}
				}else if(STR_REPAIR_CODE.equals(strIvType)){
					itemList = CommonUtils.ParseItemListListJson(CommonUtils.To_String(data.get("EvRepaircode")));
					if(itemList!=null){
						for(int i=0;i<itemList.size();i++){
							Map<String, Object> map = new HashMap<String, Object>();
							//维修代码(zzrepairecode)、产品代码(orderedProd)、数量(quantity)、描述(description)、单位(unit)、价格(price)
							map.put("zzrepairecode", itemList.get(i).getZzrepairecode());
							map.put("orderedProd", itemList.get(i).getOrderedProd());
							map.put("quantity", itemList.get(i).getQuantity());
							map.put("description", itemList.get(i).getDescription());
							map.put("unit", itemList.get(i).getUnit());
							map.put("price", itemList.get(i).getPrice());
							rows.add(map);
						}
					}
				}
			}
			mHandler.post(() -> {
				list.addAll(rows);
				mUpdateResults.run();
			});
		}
	}
	
	/**
	 * 
	 * Description : 通过物料号获得ProductId
	 */
	class QueryProductIdThread implements Runnable{

		/**
		 * Fetches one page of materials through an OData query URI built with top and skip.
		 * IvMatnr is URL-encoded as UTF-8, which every Java platform must support, so the raw
		 * fallback in the catch is not expected to run.
		 */
		@Override
		public void run() {
			String temp ;
			try {
				temp = URLEncoder.encode(b.getString("IvMatnr"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				temp = b.getString("IvMatnr");
			}
			Criterion rep = Restrictions.eq("User", app.getCurrentUserId());
			Criterion iv_agreement = Restrictions.eq("IvMatnr", temp);
			Criterion rep2 = Restrictions.eq("Langu", app.getLanguageType());
			Criterion rep3 = Restrictions.eq("FlagF", app.getVersionType());
			new Order("desc").setKey("pkId");
			String uri = GetMethodUtils.createQueryUri("GetMatnrListElementSet", top, skip,rep,
					iv_agreement,rep2,rep3);
			List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
			if (!list1.isEmpty()) {
				list1.clear();
			}
			// searchData fills list1 with row maps and returns the status. list1 is added to list
			// as returned, so its keys must already match from for mode D.
			returnFlag = NetRequestUtils.searchData(
					FaultListActivity.this.context, uri, list1);

			mHandler.post(() -> {
				list.addAll(list1);
				mUpdateResults.run();
			});
			
		}
	}

	/**
	 * Only the back button is handled. Returning false leaves the event unconsumed, so the view's
	 * own handling still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();

		switch (id) {
			case R.id.backBtn:
				CommonUtils.setBackOnTouch(btnBack, event, this);
				break;
	
			default:
				break;
		}
		
		return false;
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Writes the chosen row into the intent that started this screen and returns it with
	 * RESULT_OK, so the caller gets its original extras plus the selection. position is one ahead
	 * of the index in list, hence position-1: tapping the first data row, at position 1, reads
	 * list index 0.
	 */
	@Override
 	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = getIntent();
		Bundle data = getIntent().getExtras();
		if(STR_FAULT_PARTS.equals(strIvType)){
			//故障部位1（zzzbroklocation1、zzlocationt1）、故障部位2（zzzbroklocation2、zzlocationt2）、故障现象（zzzbroktype、zzbrokdesc）
			intent.putExtra("zzlocationt1",CommonUtils.To_String(list.get(position-1).get("zzlocationt1")));
			intent.putExtra("zzzbroklocation1", CommonUtils.To_String(list.get(position-1).get("zzzbroklocation1")));
			intent.putExtra("zzlocationt2",CommonUtils.To_String(list.get(position-1).get("zzlocationt2")));
			intent.putExtra("zzzbroklocation2", CommonUtils.To_String(list.get(position-1).get("zzzbroklocation2")));
			intent.putExtra("zzlocationt3",CommonUtils.To_String(list.get(position-1).get("zzlocationt3")));
			intent.putExtra("zzbroklocation3", CommonUtils.To_String(list.get(position-1).get("zzbroklocation3")));
			// In mode A the fault type and description come from the incoming extras, not from the
			// row, so the caller's earlier choice is kept.
			intent.putExtra("zzzbroktype", data.getString("zzzbroktype"));
			intent.putExtra("zzbrokdesc", data.getString("zzbrokdesc"));
		}else if(STR_FAULT_PHENOMENON.equals(strIvType)){
			//故障部位1（zzzbroklocation1、zzlocationt1）、故障部位2（zzzbroklocation2、zzlocationt2）、故障现象（zzzbroktype、zzbrokdesc）
			intent.putExtra("zzzbroktype",  CommonUtils.To_String(list.get(position-1).get("zzzbroktype")));
			intent.putExtra("zzbrokdesc", CommonUtils.To_String(list.get(position-1).get("zzbrokdesc")));
			// Mode B is the reverse of mode A. The fault type comes from the row, and all three
			// location levels come from the incoming extras.
			intent.putExtra("zzlocationt1", data.getString("zzlocationt1"));
			intent.putExtra("zzzbroklocation1", data.getString("zzzbroklocation1"));
			intent.putExtra("zzlocationt2", data.getString("zzlocationt2"));
			intent.putExtra("zzzbroklocation2", data.getString("zzzbroklocation2"));
			intent.putExtra("zzlocationt3",data.getString("zzlocationt3"));
			intent.putExtra("zzbroklocation3", data.getString("zzbroklocation3"));
		}else if(STR_REPAIR_CODE.equals(strIvType)){
			//维修代码(zzrepairecode)、产品代码(orderedProd)、数量(quantity)、描述(description)、单位(unit)、价格(price)
			intent.putExtra("zzrepairecode", CommonUtils.To_String(list.get(position-1).get("zzrepairecode")));
			intent.putExtra("orderedProd", CommonUtils.To_String(list.get(position-1).get("orderedProd")));
			intent.putExtra("quantity", CommonUtils.To_String(list.get(position-1).get("quantity")));
			intent.putExtra("description",  CommonUtils.To_String(list.get(position-1).get("description")));
			intent.putExtra("unit", CommonUtils.To_String(list.get(position-1).get("unit")));
			intent.putExtra("price", CommonUtils.To_String(list.get(position-1).get("price")));
		}else if(STR_MATERIEL.equals(strIvType)){
            String price = CommonUtils.To_String(list.get(position-1).get("Price"));
			intent.putExtra("Matnr", CommonUtils.To_String(list.get(position-1).get("Matnr")));
            intent.putExtra("Maktx", CommonUtils.To_String(list.get(position-1).get("Maktx")));
            intent.putExtra("Price", CommonUtils.To_String(list.get(position-1).get("Price")));
            intent.putExtra("unit", CommonUtils.To_String(list.get(position - 1).get("Unit")));
            //根据物料号得到的Matnr\repairecode\ORDERED_PROD等存下来。
            intent.putExtra("ZZREPAIRECODE", CommonUtils.To_String(list.get(position-1).get("ZZREPAIRECODE")));//维修代码
            intent.putExtra("ORDERED_PROD", CommonUtils.To_String(list.get(position-1).get("ORDERED_PROD")));
            intent.putExtra("QUANTITY", CommonUtils.To_String(list.get(position-1).get("QUANTITY")));
            intent.putExtra("DESCRIPTON", CommonUtils.To_String(list.get(position - 1).get("DESCRIPTON")));
            intent.putExtra("UNIT2", CommonUtils.To_String(list.get(position-1).get("UNIT2")));
            intent.putExtra("PRICE2", CommonUtils.To_String(list.get(position-1).get("PRICE2")));
            // An unparseable or null price counts as 0. For example "12.5" passes, while "0.00" or
            // "" opens the prompt and returns without a result, leaving the screen open.
            double priceValue;
            try {
                priceValue = Double.parseDouble(price);
            } catch (NumberFormatException | NullPointerException e) {
                priceValue = 0;
            }
            if(priceValue == 0){
                new PromptDialog(context,  getString(R.string.tishi),getString(R.string.jineweikong_hint), this,false).show();
                return;
            }
        }
		
		// Reached in modes A to C and for priced materials. An unknown mode returns the intent
		// with no added fields.
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Only the end pull is handled, since initView allows only that mode. skip grows by top on
	 * each pull (0, 20, 40), but only mode D sends it. Modes A to C clear list and notify the
	 * adapter, so the emptied list is drawn, then reload through QueryFaultCode.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!refreshView.isHeaderShown()) {
			skip = skip + top;
			if(STR_FAULT_PARTS.equals(strIvType)){
	           if (list != null) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
	             QueryFaultCode();
			}else if(STR_FAULT_PHENOMENON.equals(strIvType)){
		           if (list != null) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
		             QueryFaultCode();
			}else if(STR_REPAIR_CODE.equals(strIvType)){
		           if (list != null) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
		             QueryFaultCode();
			}else if(STR_MATERIEL.equals(strIvType)){
	             // Mode D keeps the shown rows and appends the next page when its response is
	             // posted.
	             QueryProductId();
			}
	}
}
	@Override
	public void activityFinish() {
		
	}

	@Override
	public void waitDialogCanced() {
		
	}
}
