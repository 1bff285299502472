/*
 * Shows the signed-in user's push messages in a paged pull-to-refresh list, filters them by read
 * status and opens the record a tapped message points to. Pages come from a message service URL on
 * a worker thread, arrive on mHandler as what 0, are appended to list and copied into
 * listShowData, the filtered view the adapter shows. A tap marks the row read, then
 * ReadMessageThread fetches the linked order or insurance detail into pgdMap and posts 7777, which
 * picks the screen to open from message_type. map holds the row last tapped or long-pressed and is
 * shared by the update, read and delete threads, so each must run after map is set. Deletes and
 * detail failures report back through mUpdateResults into updateResultsInUi, with strThreadFlag
 * deciding which branch handles them.
 */
package com.selbelia.crm.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.R;
import com.selbelia.crm.clue.OverseasClueInfoEditActivity;
import com.selbelia.crm.common.adapter.MessageCenterAdapter;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.insurance.InsuranceComfirmActivity;
import com.selbelia.crm.insurance.InsuranceReceiveActivity;
import com.selbelia.crm.insurance.InsuranceReceiveByServiceManagerActivity;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.workorder.WorkOrderOverdueListActivity;
import com.selbelia.crm.workorder.WorkOrderReceiveActivity;
import com.selbelia.crm.workorder.WorkOrderReceiveByServiceManagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageCenterActivity extends AbstractPopupWindowActivity implements View.OnTouchListener,
		View.OnClickListener, IWaitParent, AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private Button btnBack;
	private Button btnMsgType; // 类型
	private Button btnMsgStatus; // 状态
	private TextView titleContent;
	private PullToRefreshListView listView;
	private Context context;

	public static final String MESSAGE_TYPE_INSURANCE = "SERB"; // 保险

	public static final String MESSAGE_TYPE_P = "SERP"; // 派工单
	public static final String MESSAGE_TYPE_Y = "SERY"; // 服务单到期
	public static final String MESSAGE_TYPE_LEAD = "LEAD"; // 线索

	private PopupWindow messageTypePopupWindow; // 类型
	private PopupWindow messageStatusPopupWindow; // 状态
	/**
	 * Every message loaded so far, across pages; pull-down empties it and each pull-up page is
	 * appended.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * The rows the adapter shows: the subset of list whose status matches strMessageStatus, or all
	 * of list when the filter is empty.
	 */
	private List<Map<String, Object>> listShowData = new ArrayList<Map<String, Object>>();
	private SanyCrmApplication app;

	/**
	 * "query" while a page load is the latest work, "upload" after a delete; updateResultsInUi
	 * branches on it.
	 */
	private String strThreadFlag;
	/**
	 * Result code read by updateResultsInUi; the detail callbacks set it to 4 on failure.
	 */
	private int returnFlag;
	private SimpleAdapter adapter;
	private SanyService service;
	private int indexFlag;
	/**
	 * Page size and offset for the message query; skip grows by top on each pull-up, e.g. 0, 20,
	 * 40.
	 */
	private int top = 20;
	private int skip = 0;
	/**
	 * Which filter popup was opened last: -1 for type, 1 for status; onItemClick uses it to read
	 * the matching list.
	 */
	private int checkTab = 0;
	private boolean isDelete = false;
	private String strItemStatus;
	private String strMessage;

	private List<Map<String, Object>> messageTypeList = new ArrayList<Map<String, Object>>(); // 消息类型
	private List<Map<String, Object>> messageStatusList = new ArrayList<Map<String, Object>>(); // 消息状态
	/**
	 * The message row last tapped or long-pressed, shared with UpdateMessageThread,
	 * ReadMessageThread and DeleteThread.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();

	/**
	 * Active status filter code: "" for all, otherwise a code such as "Y" or "N" taken from the
	 * status popup.
	 */
	private String strMessageStatus = "";
	/**
	 * Detail record of the tapped message's linked order or insurance item, filled by getPgdData
	 * or getInsuranceData and read by the 7777 routing.
	 */
	private Map<String, Object> pgdMap = new HashMap<String, Object>();

	/**
	 * Created on the main thread, so messages sent from the worker threads and from SanyService
	 * are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LogTool.d("handlerMeaage");
			super.handleMessage(msg);
			switch (msg.what) {
				// Network failure from the service; WaitTool.dismissDialog still runs after the
				// switch.
				case -1:
					CommonUtils.AfterOnlineFail(context);
					break;
				case 0: {
					try {
						// A page of messages arrives as a JSON array under strJson and is parsed
						// by Gson into a list of maps; numeric fields become Double.
						String strJson = msg.getData().getString("strJson");
						List<Map<String, Object>> dataList = new Gson().fromJson(strJson,
								new TypeToken<List<Map<String, Object>>>() {
								}.getType());
						if (dataList != null) {
							// Appends rather than replaces, so pull-up pages accumulate; pull-down
							// clears list before querying.
							list.addAll(dataList);
						}
						if (list != null) {
							if (list.isEmpty()) {
								ToastTool.showShortBigToast(context, R.string.hint_not_record);
							}
							if (listShowData != null) {
								// The shown rows are rebuilt from the whole of list each time, so
								// the active status filter applies to old and new pages alike.
								listShowData.clear();
							}
							if ("Y".equals(strMessageStatus)) {
								for (int i = 0; i < list.size(); i++) {
									if ("Y".equals(CommonUtils.To_String(list.get(i).get("status")))) {
										listShowData.add(list.get(i));
									}
								}
							} else if ("N".equals(strMessageStatus)) {
								for (int i = 0; i < list.size(); i++) {
									if ("N".equals(CommonUtils.To_String(list.get(i).get("status")))) {
										listShowData.add(list.get(i));
									}
								}
							} else {
								listShowData.addAll(list);
							}
							// Adds the display label statust for each row, taken from the
							// message_status array; any status other than "N" gets the "Y" label.
							for (int i = 0; i < list.size(); i++) {
								if ("N".equals(CommonUtils.To_String(list.get(i).get("status")))) {
									list.get(i).put("statust",
											CommonUtils.getStringFromKey(context, R.array.message_status, "N"));
								} else {
									list.get(i).put("statust",
											CommonUtils.getStringFromKey(context, R.array.message_status, "Y"));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
					// Ends the pull-to-refresh spinner even when parsing threw, since the catch
					// falls through to here.
					listView.onRefreshComplete();
					break;
				}
				case 1000:
					// Posted when the tapped message was already read, so its detail is fetched
					// without an update call.
					new Thread(new ReadMessageThread()).start();
					break;
				// Opens the screen for the tapped message after its detail has loaded into pgdMap.
				case 7777: {
					String strServiceType = CommonUtils.To_String(map.get("message_type"));
					if (MESSAGE_TYPE_P.equals(strServiceType)) {
						if (pgdMap != null) {
							String strTxt04 = CommonUtils.To_String(pgdMap.get("Txt04"));
							// For a dispatch order, only the Txt04 states MANH, ENGH and SEND open
							// a receive screen; any other state, including the empty map left when
							// parsing failed, shows the already-dealt toast.
							if ("MANH".equals(strTxt04) || "ENGH".equals(strTxt04) || "SEND".equals(strTxt04)) {
								Intent intent = new Intent();
								if ("ENGH".equals(strTxt04) || "MANH".equals(strTxt04)) {
									if (!CommonUtils.isServiceManager(context)) {
										intent.setClass(MessageCenterActivity.this, WorkOrderReceiveActivity.class);
									} else {
										intent.setClass(MessageCenterActivity.this,
												WorkOrderReceiveByServiceManagerActivity.class);
									}
								} else if ("SEND".equals(strTxt04)) {
									intent.setClass(MessageCenterActivity.this, WorkOrderReceiveActivity.class);
								}
								intent.putExtra("ObjectId", CommonUtils.To_String(map.get("service_id")));
								MessageCenterActivity.this.startActivity(intent);
							} else {
								ToastTool.showLongBigToast(context, R.string.hint_order_dealed);
							}
						} else {
							ToastTool.showLongBigToast(context, R.string.hint_order_not_found);
						}
					} else if (MESSAGE_TYPE_Y.equals(strServiceType)) {
						Intent intent = new Intent();
						intent.setClass(context, WorkOrderOverdueListActivity.class);
						MessageCenterActivity.this.startActivity(intent);
					} else if (MESSAGE_TYPE_LEAD.equals(strServiceType)) {
						// Lead messages open the overseas lead editor only when the app version
						// type is non-empty; otherwise nothing is opened.
						if (!"".equals(app.getVersionType())) {
							try {
								// 海外线索INFO
								Intent intent = new Intent();
								intent.setClass(context, OverseasClueInfoEditActivity.class);
								intent.putExtra("ObjectId", CommonUtils.To_String(map.get("service_id")));
								intent.putExtra("strCustomerName", "");
								intent.putExtra("strClueStatus", "");
								MessageCenterActivity.this.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (MESSAGE_TYPE_INSURANCE.equals(strServiceType)) {
						SharedPreferences spf = MessageCenterActivity.this.getSharedPreferences("user_info", MODE_PRIVATE);
						String sourcePage3 = spf.getString("Resfile3", "");
						int userType = Integer.valueOf(spf.getString("UserType", "3"));

						Intent intent = new Intent();
						if (pgdMap != null) {
							// 根据入口和状态来判断进入哪一界面
							String status = CommonUtils.To_String(pgdMap.get("status"));
							// JL09 goes to confirmation. JL04/JL11/JL12 go to a receive screen
							// picked by the stored Resfile3 entry ("004" manager, any other regular),
							// or by the role check when none is stored. Other statuses show a
							// toast and leave the switch before the activity is started.
							if ("JL09".equals(status)) {
								intent.setClass(context, InsuranceComfirmActivity.class);
							} else if ("JL04".equals(status) || "JL11".equals(status) || "JL12".equals(status)) {
								if ("".equals(sourcePage3)) {
									if (CommonUtils.isServiceManager(context)) {
										intent.setClass(context, InsuranceReceiveByServiceManagerActivity.class);
									} else {
										intent.setClass(context, InsuranceReceiveActivity.class);
									}
								} else {
									if (sourcePage3.equals("004")) {
										intent.setClass(context, InsuranceReceiveByServiceManagerActivity.class);
									} else {
										intent.setClass(context, InsuranceReceiveActivity.class);
									}
								}
							} else {
								ToastTool.showLongBigToast(context, R.string.danjuyichuli);
								break;
							}
						}
						intent.putExtra("ObjectId", CommonUtils.To_String(map.get("service_id")));
						intent.putExtra("Guid", "");
						MessageCenterActivity.this.startActivity(intent);
					}
					break;
				}
				default:
					break;
			}
			// Runs for every message, closing the wait dialog shown before the tap, delete or
			// first query.
			WaitTool.dismissDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_center_list);

		context = this;
		service = new SanyService();
		// Lets the service deliver query results and failures straight to mHandler as what 0 or
		// -1.
		service.mHandler = mHandler;
		indexFlag = getIntent().getIntExtra("indexFlag", 0);

		app = SanyCrmApplication.getInstance();
		initView();

		adapter = new MessageCenterAdapter(this, listShowData);
		listView.setAdapter(adapter);

		// Starts from an empty message list before the first page is requested.
		if (list != null) {
			list.clear();
		}

		// The wait dialog stays up until mHandler receives the first result and dismisses it.
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();
	}

	/**
	 * 初始化内部组件
	 */
	private void initView() {
		btnBack = (Button) findViewById(R.id.backBtn);
		btnMsgType = (Button) findViewById(R.id.btnMsgType);
		btnMsgStatus = (Button) findViewById(R.id.btnMsgStatus);

		btnBack.setOnTouchListener(this);
		btnMsgStatus.setOnClickListener(this);
		btnMsgType.setOnClickListener(this);

		// Empty tags match the code of the "all" entry, so picking "all" before any other choice
		// leaves the list untouched.
		btnMsgStatus.setTag("");
		btnMsgType.setTag("");

		listView = (PullToRefreshListView) findViewById(R.id.listView);

		titleContent = (TextView) findViewById(R.id.titleContent);
		titleContent.setText(R.string.xiaoxizhongxin);

		listView.setOnItemClickListener(this);
		// Long-press goes on the inner ListView, while taps go through the pull-to-refresh
		// wrapper.
		listView.getRefreshableView().setOnItemLongClickListener(this);
		listView.setOnRefreshListener(this);
		// BOTH enables pull-down to reload and pull-up to fetch the next page; onRefresh tells
		// them apart.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		initMessageStatus();
		messageStatusPopupWindow = iniPopupWindow(messageStatusList, new String[]{"name"});
	}

	private void initMessageStatus() {
		// Builds the status popup entries: position 0 is "all" with code "", then one entry per
		// array item split on the comma, so an item like "N,abc" gives code N and name abc.
		String[] statusArray = getResources().getStringArray(R.array.message_status);
		Map<String, Object> smap = new HashMap<String, Object>();
		smap.put("code", "");
		smap.put("name", getString(R.string.quanbu));
		messageStatusList.add(smap);
		for (int i = 0; i < statusArray.length; i++) {
			String[] str = statusArray[i].split(",");
			Map<String, Object> smap2 = new HashMap<String, Object>();
			smap2.put("code", str[0]);
			smap2.put("name", str[1]);
			messageStatusList.add(smap2);
		}
	}

	@SuppressWarnings("unused")
	private void initMessageType() {
		Map<String, Object> smap = new HashMap<String, Object>();
		smap.put("code", "");
		smap.put("name", getString(R.string.quanbu));
		messageTypeList.add(smap);
		if (null != listShowData && !listShowData.isEmpty()) {
			List<String> tmpList = new ArrayList<String>();
			for (int i = 0; i < listShowData.size(); i++) {
				String strType = CommonUtils.To_String(listShowData.get(i).get("message_type"));
				// tmpList keeps each type once, so three rows of type SERP give a single SERP
				// entry.
				if (!tmpList.contains(strType)) {
					tmpList.add(strType);
					Map<String, Object> smap2 = new HashMap<String, Object>();
					smap2.put("code", strType);
					smap2.put("name", CommonUtils.getStringFromKey(context, R.array.message_type, strType));
					messageTypeList.add(smap2);
				}
			}
		}
	}

	/**
	 * Requests one page of messages for the current user, filtered by the type extra of the
	 * launching intent and sorted newest first.
	 */
	class QueryThread implements Runnable {

		@Override
		public void run() {
			strThreadFlag = "query";
			String strUrl = CommonUtils.getNewRfcUrlHeader(context)
					+ "/SanyMessageService/msgcount/getMessageList?userId=" + app.getCurrentUserId()
					+ "&messageType=" + getIntent().getStringExtra("type") + "&top=" + top + "&skip=" + skip
					+ "&orderby=Push_date%20desc"; // 接口地址

			LogTool.d("url " + strUrl);
			// The response is delivered to mHandler, not returned here.
			service.queryData(strUrl, context);
		}
	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		// The query branch handles result codes; the other branch handles a finished delete or
		// routes the tapped message.
		if ("query".equals(strThreadFlag)) {
			switch (returnFlag) {
				case 0:
					if (list.isEmpty()) {
						ToastTool.showShortBigToast(context, R.string.hint_not_record);
					}
					try {
						if (null != list) {
							if ("Y".equals(strMessageStatus)) {
								for (int i = 0; i < list.size(); i++) {
									if ("Y".equals(CommonUtils.To_String(list.get(i).get("status")))) {
										listShowData.add(list.get(i));
									}
								}
							} else if ("N".equals(strMessageStatus)) {
								for (int i = 0; i < list.size(); i++) {
									if ("N".equals(CommonUtils.To_String(list.get(i).get("status")))) {
										listShowData.add(list.get(i));
									}
								}
							} else {
								listShowData.addAll(list);
							}
						}

						// Converts each row's push_date into a display date and sets its statust
						// label; any status other than "N" gets the "Y" label.
						for (int i = 0; i < list.size(); i++) {
							String strNewdate = CommonUtils
									.ChangeGregorianCalendarTocurrenttime(list.get(i).get("push_date"));
							list.get(i).put("push_date", strNewdate);
							if ("N".equals(CommonUtils.To_String(list.get(i).get("status")))) {
								list.get(i).put("statust",
										CommonUtils.getStringFromKey(context, R.array.message_status, "N"));
							} else {
								list.get(i).put("statust",
										CommonUtils.getStringFromKey(context, R.array.message_status, "Y"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();

					break;
				// Codes -1, -2 and 4 each hand off to a CommonUtils handler; any other non-zero
				// code is shown with its number in a toast.
				case -1:
					CommonUtils.AfterOnlineError(context);

					break;
				case -2:
					CommonUtils.AfterOnlineClose(context);

					break;
				case 4:
					CommonUtils.AfterOnlineFail(context);
					break;
				default:
					ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu)
							+ getString(R.string.cuowodaima) + returnFlag);
					break;
			}

		} else {
			// isDelete is set by DeleteThread, so this branch runs once per delete and resets the
			// flag before returning.
			if (isDelete) {
				isDelete = false;
				ToastTool.showLongBigToast(context, strMessage);
				// the shown rows keep the filter; only the one that left list goes
				listShowData.retainAll(list);
				adapter.notifyDataSetChanged();
				return;
			}
			String strServiceType = CommonUtils.To_String(map.get("message_type"));
			if (MESSAGE_TYPE_P.equals(strServiceType)) {
				if (pgdMap != null) {
					String strTxt04 = CommonUtils.To_String(pgdMap.get("Txt04"));
					if ("MANH".equals(strTxt04) || "ENGH".equals(strTxt04) || "SEND".equals(strTxt04)) {
						Intent intent = new Intent();
						if ("ENGH".equals(strTxt04) || "MANH".equals(strTxt04)) {
							if (!CommonUtils.isServiceManager(context)) {
								intent.setClass(MessageCenterActivity.this, WorkOrderReceiveActivity.class);
							} else {
								intent.setClass(MessageCenterActivity.this,
										WorkOrderReceiveByServiceManagerActivity.class);
							}
						} else if ("SEND".equals(strTxt04)) {
							intent.setClass(MessageCenterActivity.this, WorkOrderReceiveActivity.class);
						}
						intent.putExtra("ObjectId", CommonUtils.To_String(map.get("service_id")));
						startActivity(intent);
					} else {
						ToastTool.showLongBigToast(context, R.string.hint_order_dealed);
					}
				} else {
					ToastTool.showLongBigToast(context, R.string.hint_order_not_found);
				}
			} else if (MESSAGE_TYPE_Y.equals(strServiceType)) {
				Intent intent = new Intent();
				intent.setClass(context, WorkOrderOverdueListActivity.class);
				startActivity(intent);
			} else if (MESSAGE_TYPE_LEAD.equals(strServiceType)) {
				if (!"".equals(app.getVersionType())) {
					try {
						// 海外线索INFO
						Intent intent = new Intent();
						intent.setClass(context, OverseasClueInfoEditActivity.class);
						intent.putExtra("ObjectId", CommonUtils.To_String(map.get("service_id")));
						intent.putExtra("strCustomerName", "");
						intent.putExtra("strClueStatus", "");
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (MESSAGE_TYPE_INSURANCE.equals(strServiceType)) {
				SharedPreferences spf = getSharedPreferences("user_info", MODE_PRIVATE);
				String sourcePage3 = spf.getString("Resfile3", "");
				int userType = Integer.valueOf(spf.getString("UserType", "3"));

				Intent intent = new Intent();
				if (pgdMap != null) {
					// 根据入口和状态来判断进入哪一界面
					String status = CommonUtils.To_String(pgdMap.get("status"));
					if ("JL09".equals(status)) {
						intent.setClass(MessageCenterActivity.this, InsuranceComfirmActivity.class);
					} else if ("JL04".equals(status)
							|| "JL11".equals(status)
							|| "JL12".equals(status)) {

						if ("".equals(sourcePage3)) {
							if (CommonUtils.isServiceManager(context)) {
								intent.setClass(MessageCenterActivity.this,
										InsuranceReceiveByServiceManagerActivity.class);
							} else {
								intent.setClass(MessageCenterActivity.this, InsuranceReceiveActivity.class);
							}
						} else {
							if (sourcePage3.equals("004")) {
								intent.setClass(MessageCenterActivity.this,
										InsuranceReceiveByServiceManagerActivity.class);
							} else {
								intent.setClass(MessageCenterActivity.this, InsuranceReceiveActivity.class);
							}
						}

					} else {
						ToastTool.showLongBigToast(context, R.string.danjuyichuli);
						// Returns before the refresh spinner is stopped; the status is not one
						// that opens a screen.
						return;
					}
				}
				intent.putExtra("ObjectId", CommonUtils.To_String(map.get("service_id")));
				intent.putExtra("Guid", "");
				MessageCenterActivity.this.startActivity(intent);
			}
		}
		// Stops the pull-to-refresh indicator for the query branch and for the routing branch,
		// except where they return early.
		listView.onRefreshComplete();
	}

	class UpdateMessageThread implements Runnable {

		@Override
		public void run() {
			// Only an unread row needs a server update; a row already read posts 1000 to go
			// straight to ReadMessageThread.
			if ("N".equals(strItemStatus)) {
				// Marks the shared row read in memory as well as in the request body.
				map.put("status", "Y");
				int pkId = CommonUtils.To_Int(map.get("pk_id"));
				Map<String, Object> mData = new HashMap<String, Object>();
				Iterator<String> it = map.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					// statust is a display label added on the client, so it is left out of the
					// data sent to the server.
					if (!"statust".equals(key)) {
						mData.put(key, map.get(key));
					}
				}
				mData.put("status", "Y");
				// pk_id is resent as an int, since Gson parsing turned it into a Double, e.g. 12.0
				// is sent as 12.
				mData.put("pk_id", pkId);
				Gson gson = new Gson();
				String strJson = gson.toJson(mData);

				String strUrl = CommonUtils.getNewRfcUrlHeader(context)
						+ "/SanyMessageService/msgcount/updateMessage"; // 接口地址

				// The request result reaches mHandler through the service, not this thread.
				service.updateMessageData(strUrl, strJson, context);
			} else {
				Message message = new Message();
				message.what = 1000;
				mHandler.sendMessage(message);
			}
		}

	}

	/**
	 * Deletes the long-pressed row. map is removed from list only when the request returns without
	 * throwing. pk_id is read as an int, e.g. a stored 12.0 or "12" becomes 12.
	 */
	class DeleteThread implements Runnable {

		@Override
		public void run() {
			isDelete = true;
			try {
				String strUrl = null;
				int strId = CommonUtils.To_Int(map.get("pk_id"));
				strUrl = "Messages(" + strId + ")";

				NetRequestUtils.deleteMessage(context, strUrl);

				// Reached only when deleteMessage did not throw, so a failed request leaves the
				// row in list.
				list.remove(map);
				strMessage = getString(R.string.hint_delete_success);
			} catch (Exception e) {
				e.printStackTrace();
				strMessage = getString(R.string.hint_delete_fail);
			}
			// Marks the work as non-query so updateResultsInUi takes the delete branch, not the
			// result-code switch.
			strThreadFlag = "upload";
			// Posting to mHandler runs the result step on the UI thread, where the toast and
			// adapter update are allowed.
			mHandler.post(mUpdateResults);
		}
	}

	class ReadMessageThread implements Runnable {

		@Override
		public void run() {
			try {
				String serviceId = CommonUtils.To_String(map.get("service_id"));
				String messageType = CommonUtils.To_String(map.get("message_type"));
				// Clears the previous message's detail so a failed lookup cannot route with stale
				// data.
				if (pgdMap != null) {
					pgdMap.clear();
				}
				// Insurance messages fetch from the insurance detail function; every other type
				// uses the service order detail.
				if (MESSAGE_TYPE_INSURANCE.equals(messageType)) {
					getInsuranceData(serviceId);
				} else {
					getPgdData(serviceId);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开 派工单详细信息
	 */
	private void getPgdData(String serviceId) {
		// Builds the call parameter as {"IS_SEARCH":{USERID, VERSION, LANGU, OBJECT_ID, GUID}}
		// with the message's service_id as OBJECT_ID and an empty GUID.
		Map<String, Object> crmOrderParamObj = new HashMap<String, Object>();
		Map<String, Object> t_IC = new HashMap<String, Object>();
		t_IC.put("USERID", app.getCurrentUserId());
		t_IC.put("VERSION", app.getVersionType());
		t_IC.put("LANGU", app.getLanguageType());
		t_IC.put("OBJECT_ID", serviceId);
		t_IC.put("GUID", "");
		crmOrderParamObj.put("IS_SEARCH", t_IC);

		String strCrmOrderParam = new Gson().toJson(crmOrderParamObj);
		SanyService service = new SanyService();
		service.getRfcData(context, "ZFM_R_MOB_SRV_ORDER_DETAIL", strCrmOrderParam, 0, 0, new RfcDataListener() {

			@Override
			public void onSuccess(String strJson) {
				if (strJson != null) {
					try {
						Map<String, Object> datamap = CommonUtils.jsToMap(strJson);
						Map<String, Object> t_S0 = (Map<String, Object>) datamap.get("ES_DETAIL");
						if (t_S0 != null) {
							// Adds ObjectId_ord and Guid_ord as copies of OBJECT_ID and GUID in
							// the detail record.
							t_S0.put("ObjectId_ord", t_S0.get("OBJECT_ID"));
							t_S0.put("Guid_ord", t_S0.get("GUID"));
						}
						// Replaces pgdMap with the converted detail record; if parsing throws
						// first, pgdMap stays the empty map cleared by ReadMessageThread.
						pgdMap = RfcDataUtil.getNewMap(t_S0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message message = new Message();
					// 7777 is posted after both success and parse failure, so routing always runs
					// once a non-null response arrives.
					message.what = 7777;
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onFail(String strStatus) {
				// 4 is the code the query branch of updateResultsInUi reports through
				// AfterOnlineFail.
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		});
	}

	/**
	 * 打开 保险详细信息
	 */
	private void getInsuranceData(String serviceId) {
		Map<String, Object> crmOrderParamObj = new HashMap<String, Object>();
		Map<String, Object> t_IC = new HashMap<String, Object>();
		// Same request shape as the order lookup, but this function takes USER and FLAG_F in place
		// of USERID and VERSION.
		t_IC.put("USER", app.getCurrentUserId());
		t_IC.put("FLAG_F", app.getVersionType());
		t_IC.put("LANGU", app.getLanguageType());
		t_IC.put("OBJECT_ID", serviceId);
		t_IC.put("GUID", "");
		crmOrderParamObj.put("IS_SEARCH", t_IC);
		String strParam = new Gson().toJson(crmOrderParamObj);
		SanyService service = new SanyService();
		service.getRfcData(context, "ZFM_R_MOB_LIC_ORDER_DETAIL", strParam, 0, 0, new RfcDataListener() {

			@Override
			public void onSuccess(String strJson) {
				if (strJson != null) {
					try {
						Map<String, Object> datamap = CommonUtils.jsToMap(strJson);
						// The insurance detail sits under ES_RESULT; its status field drives the
						// insurance routing in the 7777 case.
						Map<String, Object> t_S0 = (Map<String, Object>) datamap.get("ES_RESULT");
						pgdMap = RfcDataUtil.getNewMap(t_S0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message message = new Message();
					message.what = 7777;
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onFail(String strStatus) {
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.backBtn:
				CommonUtils.setBackOnTouch(btnBack, event, this);
				break;
		}
		// Returning false lets the touch event carry on to the button's other handling.
		return false;
	}

	@Override
	public void waitDialogCanced() {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, final int index, long arg3) {
		// Positions in the pull-to-refresh list are one ahead of listShowData, so position 1 is
		// its first row.
		map = listShowData.get(index - 1);
		new AlertDialog.Builder(context).setTitle(null).setMessage(getString(R.string.hint_delete_confirm))
				.setPositiveButton(getString(R.string.hint_cancel), null)
				.setNegativeButton(getString(R.string.mqueren), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						WaitTool.showDialog(context, null, MessageCenterActivity.this);
						new Thread(new DeleteThread()).start();
					}
				}).show();

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
		switch (view.getId()) {
			// Views with no id (View.NO_ID is -1) are taken as popup entries; any row with an id
			// is a message row.
			case -1: {
				switch (checkTab) {
					case -1: {
						messageTypePopupWindow.dismiss();
						// Nothing changes when the chosen entry's code equals the button's tag,
						// i.e. the filter already in force.
						if (!btnMsgType.getTag().toString()
								.equals(CommonUtils.To_String(messageTypeList.get(index).get("code")))) {
							btnMsgType.setText(CommonUtils.To_String(messageTypeList.get(index).get("name")));
							btnMsgType.setTag(CommonUtils.To_String(messageTypeList.get(index).get("code")));
							listShowData.clear();
						}
						break;
					}
					case 1: {
						messageStatusPopupWindow.dismiss();
						if (!btnMsgStatus.getTag().toString()
								.equals(CommonUtils.To_String(messageStatusList.get(index).get("code")))) {
							btnMsgStatus.setText(CommonUtils.To_String(messageStatusList.get(index).get("name")));
							btnMsgStatus.setTag(CommonUtils.To_String(messageStatusList.get(index).get("code")));
							// Rebuilds the shown rows from the whole of list with the new status
							// code; "" keeps every row.
							listShowData.clear();

							strMessageStatus = CommonUtils.To_String(messageStatusList.get(index).get("code"));
							if ("Y".equals(strMessageStatus)) {
								for (int i = 0; i < list.size(); i++) {
									if ("Y".equals(CommonUtils.To_String(list.get(i).get("status")))) {
										listShowData.add(list.get(i));
									}
								}
							} else if ("N".equals(strMessageStatus)) {
								for (int i = 0; i < list.size(); i++) {
									if ("N".equals(CommonUtils.To_String(list.get(i).get("status")))) {
										listShowData.add(list.get(i));
									}
								}
							} else {
								listShowData.addAll(list);
							}
							adapter.notifyDataSetChanged();
						}
						break;
					}
				}
				break;
			}
			default: {
				// The tapped row becomes map, and its old status is kept in strItemStatus before
				// it is overwritten with "Y".
				map = listShowData.get(index - 1);
				strItemStatus = CommonUtils.To_String(map.get("status"));
				// The row shows as read at once, before the server update is sent.
				listShowData.get(index - 1).put("status", "Y");
				listShowData.get(index - 1).put("statust",
						CommonUtils.getStringFromKey(context, R.array.message_status, "Y"));
				adapter.notifyDataSetChanged();
				WaitTool.showDialog(context, null, this);
				new Thread(new UpdateMessageThread()).start();
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		// The type popup is null-checked because nothing here creates it; the status popup is
		// built in initView.
		if (v == btnMsgType) {
			checkTab = -1;
			if (null != messageTypePopupWindow) {
				if (messageTypePopupWindow.isShowing()) {
					messageTypePopupWindow.dismiss();
				} else {
					messageTypePopupWindow.showAsDropDown(btnMsgType);
				}
			}
		} else if (v == btnMsgStatus) {
			checkTab = 1;
			if (messageStatusPopupWindow.isShowing()) {
				messageStatusPopupWindow.dismiss();
			} else {
				messageStatusPopupWindow.showAsDropDown(btnMsgStatus);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from the top reloads from the first page; a pull from the bottom keeps the rows
		// and asks for the next page.
		if (refreshView.isHeaderShown()) {
			top = 20;
			skip = 0;

			if (null != listShowData) {
				listShowData.clear();
			}

			if (list != null) {
				list.clear();
			}
			adapter.notifyDataSetChanged();

			new Thread(new QueryThread()).start();
		} else {
			// Advances the offset by one page, e.g. skip 20 becomes 40 with top 20; the new rows
			// are appended in mHandler.
			skip += top;
			new Thread(new QueryThread()).start();
		}
	}

}
