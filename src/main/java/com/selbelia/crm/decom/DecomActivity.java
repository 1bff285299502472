/*
 * Lists records awaiting confirmation, lets the user tick rows, and confirms or refuses them
 * through RFC calls. searchData1 fills the application-wide gListDecom from ZFM_R_MOB_DECOM_SEARCH
 * when that list is empty. It then filters it by the customer name and contract number from the
 * intent into listDecom, with a parallel listTreat of Decom objects that holds each row's checked
 * state at the same index. Confirming (status 30) or refusing through the dialog callback
 * listBtnClick (status 40) copies the checked rows into tempListDecom and calls SaveFunc, which
 * sends them to ZFM_R_MOB_DECOM_CONFIRM. Every result sets strQueryFlag and returnFlag and posts
 * mUpdateResults, and updateResultsInUi branches on those fields.
 */
package com.selbelia.crm.decom;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.RefuseDialog;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecomActivity extends BastActivity implements IListHadCheckboxParent,
		IWaitParent, View.OnTouchListener {

	private PullToRefreshListView listView;
	
	private Button btnBack;
	private TextView txtTitleContent;
	private LinearLayout layoutBottom;
	private RefuseDialog dlgRefuse;

	/**
	 * Index of the last checked row, or -1 when none is checked; SaveFunc only tests whether it is
	 * negative.
	 */
	private int iDecomId = -1;
	private boolean wasSuccess = false;
	/**
	 * True when the current save had at least one checked row; updateResultsInUi shows the
	 * ninweixuanzerenhexiang toast when it is false.
	 */
	private boolean wasChoice = false;
	/**
	 * Rows chosen for the current save, held as the same map objects as in listDecom and
	 * gListDecom, so removeAll after success drops them from both lists.
	 */
	private ArrayList<Map<String, Object>> tempListDecom = new ArrayList<Map<String, Object>>();
	/**
	 * Filtered rows bound to the list adapter; index i here and index i in listTreat always
	 * describe the same row.
	 */
	private ArrayList<Map<String, Object>> listDecom = new ArrayList<Map<String, Object>>();

	private ArrayList<Decom> listTreat = new ArrayList<Decom>();

	private Context context;
	private String ErrorMessage = "";
	private SanyCrmApplication app;

	private String strQueryFlag;
	private String strEvMsg;
	private String strReason;
	private String strCustomerName;
	private String strContractNo;
	/**
	 * EV_SUBRC from the confirm reply as an int; 0 is treated as success in updateResultsInUi.
	 */
	private int strEvSubrc;
	
	/**
	 * 0 when a reply was received and parsed, 4 on request failure or parse error, in which case
	 * ErrorMessage is shown.
	 */
	private int returnFlag;
	private SanyService service;
	private static final String RETURN_SUCCESS = "0.0";

	//OnClickListener
	public void BtnClick(View viewBtn) {
		
		// Refuse only opens the dialog; the reason comes back through listBtnClick, which performs
		// the save.
		if (R.id.btnRefuse == viewBtn.getId()) {
			dlgRefuse = new RefuseDialog(context, "jiekuan", this);
			dlgRefuse.show();
		} else if (R.id.btnConfirm == viewBtn.getId()) {
			tempListDecom.clear();
			iDecomId = -1;
			// Collects every checked row. iDecomId ends as the index of the last one: with rows 1
			// and 3 checked it is 3, and tempListDecom holds two maps.
			for (int i = 0; i < listTreat.size(); i++) {
				if (listTreat.get(i).isStatus()) {
					iDecomId = i;
					LogTool.d(" iDecomId    " + iDecomId);
					tempListDecom.add(listDecom.get(i));
				}
			}
			strReason = "";
			WaitTool.showDialog(context, null, this);
			
			// 30 is sent as Estat for each selected row, with the empty reason as Reject.
			SaveFunc(30, strReason, iDecomId);
		} else {
			viewBtn.getId();
		}
	}

	//Thread
	class SaveThread extends Thread {

		int status;
		String reason;
		int iDecomId;

		public SaveThread(int Reject, String strRefuse, int iDecomId) {

			this.status = Reject;
			this.reason = strRefuse;
			this.iDecomId = iDecomId;
			LogTool.d("status " + status);
		}

		/**
		 * Sends the selected rows through NetResponseUtils.batch and records the outcome in
		 * wasSuccess. When iFlag is non-zero it returns before posting, so no UI update follows
		 * that path.
		 */
		@Override
		public void run() {

			// 请求返回数据集合
			List<Map<String, Object>> entityList = new ArrayList<Map<String, Object>>();
			int iFlag;

			if (iDecomId >= 0) {
				wasChoice = true;
				final String URL = "DecomEntitySet";
				entityList.clear();
				// 修改数据
				iFlag = NetResponseUtils.batch(context, URL,
						prepareQueryData(reason, status),
						entityList);
				if (iFlag != 0) {
					if (4 == iFlag) {
						// 无法连接GET,可能因为未连接网络
						wasSuccess = false;
						return;
					} else {
						// 失败
						wasSuccess = false;
						return;
					}
				} else {
					// 成功
					if (entityList.size() > 0) {
						strEvMsg = CommonUtils.To_String(entityList.get(0).get(
								"EvMsg"));
					} else {
						LogTool.e("error !");
					}
					wasSuccess = true;
				}
			} else {
				wasChoice = false;
				LogTool.e("not choice any item !");
			}
			LogTool.d("SanyCrmApplication.gListDecom  "
					+ SanyCrmApplication.gListDecom.size() + "  , prepareQueryData   "
					+ prepareQueryData(reason, status).size());
			strQueryFlag = "save";
			mHandler.post(mUpdateResults);
		}
	}

	// runnable
	@Override
	public void updateResultsInUi() {
		
		// Runs through the handler after each post of mUpdateResults; strQueryFlag tells which
		// request finished.
		if ("search".equals(strQueryFlag)) {
			if (returnFlag == 0) {
				// An empty filtered list shows the no-record toast and leaves the bottom buttons
				// hidden.
				if(listDecom.size() < 1) {
					ToastTool.showShortBigToast(context, R.string.hint_not_record);
				}else {
					layoutBottom.setVisibility(View.VISIBLE);
					
					// The adapter gets this activity twice, as its context and as the callback
					// target for list actions.
					DecomListAdapter adapter = new DecomListAdapter(this, 0,
							listDecom, this);
					listView.setAdapter(adapter);
				}
			} else if(returnFlag == 4) {
				ToastTool.showShortBigToast(context, ErrorMessage);
			}
		} else if ("save".equals(strQueryFlag)) {
			// 判断是否选中
			if (wasChoice) {
				// 签核成功与否
				if (returnFlag == 0) {
					// EV_SUBRC 0 means the server accepted the batch; any other value only shows
					// EV_MSG and keeps every row.
					if (strEvSubrc == 0) {
						LogTool.d("11111  " + SanyCrmApplication.gListDecom.size()
								+ "  ,   " + tempListDecom.size());
						ArrayList<Decom> selectList = new ArrayList<Decom>();
						// Rows are matched by the row object at the same index in listDecom, so
						// only the listTreat entries of the selected rows are removed.
						for (int i = 0; i < tempListDecom.size(); i++) {
							for (int j = 0; j < listTreat.size(); j++) {
								if (tempListDecom.get(i) == listDecom.get(j)) {
									LogTool.d("listTreat.get(j)   "
											+ listTreat.get(j).getDecomId());
									selectList.add(listTreat.get(j));
								}
							}
						}
						LogTool.d("111   listTreat   " + listTreat.size());
						// Removing the same rows from listTreat and listDecom keeps index i in
						// both lists pointing at the same row.
						listTreat.removeAll(selectList);
						LogTool.d("222   listTreat   " + listTreat.size()
								+ "   ,listDecom   " + listDecom.size());
						// gListDecom holds the same maps, so confirmed rows also leave the shared
						// cache and are not listed again when the cache is reused.
						SanyCrmApplication.gListDecom.removeAll(tempListDecom);
						listDecom.removeAll(tempListDecom);
						LogTool.d("22  " + SanyCrmApplication.gListDecom.size()
								+ "  ,   " + tempListDecom.size() + "   size "
								+ listDecom.size());
						
						// 重置 check box 的选中状态
						for (int i = 0; i < listTreat.size(); i++) {
							// Clears the remaining checkbox states so the next selection starts
							// empty; the adapter below is rebuilt from the shortened listDecom.
							listTreat.get(i).setStatus(false);
						}
						
						// A single row shows the server message; more rows show a count, e.g. 3
						// rows show chenggongjiekuan, then "3", then tiaojilu.
						if (1 == tempListDecom.size()) {
							ToastTool.showShortBigToast(context, strEvMsg);
						} else {
							ToastTool.showShortBigToast(
									context,
									getString(R.string.chenggongjiekuan)
											+ tempListDecom.size()
											+ getString(R.string.tiaojilu));
						}

						DecomListAdapter adapter = new DecomListAdapter(this, 0,
								listDecom, this);
						listView.setAdapter(adapter);
					} else {
						ToastTool.showShortBigToast(context, strEvMsg);
					}
				} else if(returnFlag == 4){
					ToastTool.showShortBigToast(context, ErrorMessage);
				}
			} else {
				ToastTool.showShortBigToast(context, R.string.ninweixuanzerenhexiang);
			}
		}
	}
	
	//ListView OnItemClick
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// List position 1 maps to row 0 in listTreat and in the adapter's selection map.
				// An exception, such as the index -1 produced by position 0, is printed and the
				// click is ignored.
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.checkbox.toggle();
				DecomListAdapter.getIsSelected().put(position - 1,
						holder.checkbox.isChecked());
				
				if(holder.checkbox.isChecked()) {
					listTreat.get(position - 1).setStatus(true);
				} else {
					listTreat.get(position - 1).setStatus(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	//内部功能
	// 初始化用户信息,组件数据信息
	private void initView() {
		// list view
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// 标题
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		// 底部的按钮布局
		layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);

		btnBack = (Button) findViewById(R.id.backBtn);
		// The back button reacts to touch events so CommonUtils.setBackOnTouch can handle the
		// press.
		btnBack.setOnTouchListener(this);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());

		// 初始化标题内容
		txtTitleContent.setText(R.string.daiquerenjiekuanmingxi);
	}

	/**
	 * Builds one request row per map in tempListDecom, so tempListDecom must be filled before the
	 * call; an empty selection gives an empty list.
	 */
	public List<Map<String, Object>> prepareQueryData(String strReject,
			int iStatus) {
		LogTool.d("   " + iStatus + "   ,  " + strReject + "   dd  "
				+ CommonUtils.To_String(iStatus));

		List<Map<String, Object>> parent = new ArrayList<Map<String, Object>>();
		// Only Decom and Itemno are copied from each selected row; Estat is the status as text and
		// Reject is the given reason.
		for (Map<String, Object> map : tempListDecom) {
			
			Map<String, Object> child = new HashMap<String, Object>();
			
			child.put("Decom", map.get("Decom"));
			child.put("Itemno", map.get("Itemno"));
			child.put("Estat", CommonUtils.To_String(iStatus));
			child.put("Reject", strReject);
			
			LogTool.d("11  " + map.get("Itemno") + "   , 222 "
					+ map.get("Decom"));
			parent.add(child);
		}
		return parent;
	}
	
	/**
	 * With a negative iCountId, no request is sent; wasChoice is cleared and a UI update is
	 * posted.
	 */
	private void SaveFunc(int iStatus, String strReject, int iCountId) {
		if (iCountId >= 0) {
			wasChoice = true;
			
			strQueryFlag = "save";
			
			// IS_BASE carries the user, version type and language; IT_DECOM carries the selected
			// rows.
			Map<String, Object> requestMap = new HashMap<String, Object>();
			Map<String, Object> is_base = new HashMap<String, Object>();
			//查询条件
			is_base.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
			is_base.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
			is_base.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
			
			requestMap.put("IS_BASE", is_base);
			requestMap.put("IT_DECOM", prepareQueryData(strReject, iStatus));
			
			Gson gson = new Gson();
			String jsonData = gson.toJson(requestMap);
			// Both listener callbacks set returnFlag and post mUpdateResults, so the toasts and
			// list changes happen in updateResultsInUi.
			service.getRfcData(context, "ZFM_R_MOB_DECOM_CONFIRM", jsonData, 0, 0, new RfcDataListener() {
				
				@Override
				public void onSuccess(String resultJson) {
					
					// A null body posts nothing. A parse exception or a missing EV_SUBRC is
					// reported as a failure.
					if (resultJson != null) {
						try {
							String EV_MSG = (String) CommonUtils.json2Map(resultJson).get("EV_MSG");
							Object EV_SUBRC = CommonUtils.json2Map(resultJson).get("EV_SUBRC");
							if (EV_SUBRC == null) {
								throw new IllegalStateException("EV_SUBRC");
							}
							strEvSubrc = CommonUtils.To_Int_ERROR(EV_SUBRC);
							strEvMsg = EV_MSG;
							returnFlag = 0;
						} catch (Exception e) {
							e.printStackTrace();
							ErrorMessage = getString(R.string.jiekouqingqiucuowu);
							returnFlag = 4;
						}
						mHandler.post(mUpdateResults);
					}
				}
				
				@Override
				public void onFail(String strError) {
					ErrorMessage = strError;
					returnFlag = 4;
					mHandler.post(mUpdateResults);
				}
			});
		} else {
			wasChoice = false;
			strQueryFlag = "save";
			mHandler.post(mUpdateResults);
		}
	}

	private void searchData1() {
		strQueryFlag = "search";
		// The server is queried only when the shared cache is null or empty; otherwise the cached
		// rows are filtered without a request.
		if (SanyCrmApplication.gListDecom == null || SanyCrmApplication.gListDecom.size() < 1) {
			Map<String, Object> requestMap = new HashMap<String, Object>();
			Map<String, Object> is_base = new HashMap<String, Object>();
			//查询条件
			is_base.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
			is_base.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
			is_base.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
			
			requestMap.put("IS_BASE", is_base);
			Gson gson = new Gson();
			String jsonData = gson.toJson(requestMap);
			service.getRfcData(context, "ZFM_R_MOB_DECOM_SEARCH", jsonData, 0, 0, new RfcDataListener() {
				
				@Override
				public void onSuccess(String resultJson) {
					
					if (resultJson != null) {
						try {
							List<Map<String, Object>> YT_REQUEST_LIST = (List<Map<String, Object>>) CommonUtils.json2Map(resultJson).get("ET_DECOM");
							// Each server row gets camel-case string copies of its upper-case
							// fields, which the rest of the code reads, and is appended to the
							// shared cache.
							for (Map<String, Object> map : YT_REQUEST_LIST) {
								map.put("Decom", CommonUtils.To_String(map.get("DECOM")));
								map.put("Itemno", CommonUtils.To_String(map.get("ITEMNO")));
								map.put("CutName", CommonUtils.To_String(map.get("CUT_NAME")));
								map.put("ContractId", CommonUtils.To_String(map.get("CONTRACT_ID")));
								map.put("ContractItem", CommonUtils.To_String(map.get("CONTRACT_ITEM")));
								map.put("SchNo", CommonUtils.To_String(map.get("SCH_NO")));
								map.put("ContractRz", CommonUtils.To_String(map.get("CONTRACT_RZ")));
								map.put("ProductName", CommonUtils.To_String(map.get("PRODUCT_NAME")));
								map.put("Wadat", CommonUtils.To_String(map.get("WADAT")));
								map.put("Category", CommonUtils.To_String(map.get("CATEGORY")));
								map.put("Openamount", CommonUtils.To_String(map.get("OPENAMOUNT")));
								map.put("Amount", CommonUtils.To_String(map.get("AMOUNT")));
								map.put("Estat", CommonUtils.To_String(map.get("ESTAT")));
								map.put("Estxt", CommonUtils.To_String(map.get("ESTXT")));
								map.put("Reject", CommonUtils.To_String(map.get("REJECT")));
								map.put("Equipmentno", CommonUtils.To_String(map.get("EQUIPMENTNO")));
								map.put("Retway", CommonUtils.To_String(map.get("RETWAY")));
								SanyCrmApplication.gListDecom.add(map);
							}
							
							// Both lists are cleared together so their indexes stay paired.
							listDecom.clear();
							listTreat.clear();
							
							for (int i = 0; i < SanyCrmApplication.gListDecom.size(); i++) {
								// A row is kept when CutName contains strCustomerName and either
								// strContractNo is empty (the first branch) or ContractId contains
								// it; e.g. contract "AB" keeps a row whose ContractId is "XAB1".
								if (SanyCrmApplication.gListDecom.get(i).get("CutName")
										.toString().contains(strCustomerName)
										&& "".contains(strContractNo)) {
									listDecom.add(SanyCrmApplication.gListDecom
											.get(i));

									Decom treat = new Decom();
									// The id is the row's index in gListDecom, not in listDecom.
									treat.setId(i);
									treat.setStatus(false);
									treat.setDecomId(SanyCrmApplication.gListDecom.get(
											i).get("Decom").toString());
									listTreat.add(treat);
								} else if (SanyCrmApplication.gListDecom.get(i)
										.get("CutName").toString()
										.contains(strCustomerName)
										&& SanyCrmApplication.gListDecom.get(i)
												.get("ContractId").toString()
												.contains(strContractNo)) {
									listDecom.add(SanyCrmApplication.gListDecom
											.get(i));

									Decom treat = new Decom();
									treat.setId(i);
									treat.setStatus(false);
									treat.setDecomId(SanyCrmApplication.gListDecom.get(
											i).get("Decom").toString());
									listTreat.add(treat);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						returnFlag = 0;
						mHandler.post(mUpdateResults);
					}
				}
				
				@Override
				public void onFail(String strError) {
					ErrorMessage = strError;
					returnFlag = 4;
					mHandler.post(mUpdateResults);
				}
			});
		} else {
			
			// Cached path: the same filter as above without clearing first; both lists are still
			// empty here because this method runs only from onCreate.
			for (int i = 0; i < SanyCrmApplication.gListDecom.size(); i++) {
				if (SanyCrmApplication.gListDecom.get(i).get("CutName").toString()
						.contains(strCustomerName)
						&& "".contains(strContractNo)) {
					listDecom.add(SanyCrmApplication.gListDecom
							.get(i));

					Decom treat = new Decom();
					treat.setId(i);
					treat.setStatus(false);
					treat.setDecomId(SanyCrmApplication.gListDecom.get(
							i).get("Decom").toString());
					listTreat.add(treat);
				} else if (SanyCrmApplication.gListDecom.get(i)
						.get("CutName").toString()
						.contains(strCustomerName)
						&& SanyCrmApplication.gListDecom.get(i)
								.get("ContractId").toString()
								.contains(strContractNo)) {
					listDecom.add(SanyCrmApplication.gListDecom
							.get(i));

					Decom treat = new Decom();
					treat.setId(i);
					treat.setStatus(false);
					treat.setDecomId(SanyCrmApplication.gListDecom.get(
							i).get("Decom").toString());
					listTreat.add(treat);
				}
			}
			// returnFlag is not set on this path, so updateResultsInUi sees its current value, 0
			// on first use.
			mHandler.post(mUpdateResults);
		}
	}

	// 默认方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decom_list);
		initView();

		app = SanyCrmApplication.getInstance();
		
		// Both filter values must be read before searchData1, which uses them in its contains
		// checks.
		strCustomerName = this.getIntent().getStringExtra("strCustomerName");
		strContractNo = this.getIntent().getStringExtra("strContractNo");

		context = this;
		service = new SanyService();
		// The wait dialog is shown before the search starts.
		WaitTool.showDialog(context, null, this);
		searchData1();
	}

	@Override
	public void listaddCostClick(String strCost, String type) {

	}

	@Override
	public void listBtnClick(String strReason) {
		LogTool.d("##### " + strReason);

		// Selection is collected the same way as for the confirm button, but the save sends status
		// 40 with the reason entered in the refuse dialog.
		this.strReason = strReason;
		iDecomId = -1;
		tempListDecom.clear();
		for (int i = 0; i < listTreat.size(); i++) {
			if (listTreat.get(i).isStatus()) {
				iDecomId = i;
				LogTool.d("iDecomId   " + iDecomId);
				tempListDecom.add(listDecom.get(i));
			}
		}
		WaitTool.showDialog(context, null, this);
		SaveFunc(40, strReason, iDecomId);
	}

	@Override
	public void listCheckboxClick(int i, boolean flag) {
		LogTool.d("##### " + "id : " + i + " , flag " + flag);
	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int viewId = v.getId();

		if (viewId == R.id.backBtn) {
			// Returning false leaves the touch event unconsumed, so other handling of the back
			// button still receives it.
			CommonUtils.setBackOnTouch(btnBack, event, this);
		}
		return false;
	}

	@Override
	public void listEdittextClick(int groupPostion, int childPostion,
			String strCost) {
		
	}

	@Override
	public void waitDialogCanced() {
		
	}
	
}
