/*
 * Shows the message categories and their unread counts for the current user, fetched from a remote
 * message service. onCreate wires a SanyService to mHandler, shows a wait dialog and runs
 * QueryThread on a background thread. On mHandler, code 0 carries JSON in the "strJson" bundle
 * entry, which is parsed into maps, given a language-specific "title" and appended to the shared
 * list that MessageAdapter renders. Code -1 goes to CommonUtils.AfterOnlineFail. Every message
 * dismisses the wait dialog and ends the pull-to-refresh state. Tapping a row opens
 * MessageCenterActivity with that category's title, type and newVersion.
 */
package com.selbelia.crm.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageTypeActivity extends BastActivity implements
		View.OnTouchListener, IWaitParent {
	private Context context;
	private SanyCrmApplication app;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private PullToRefreshListView listView;
	private Button btnBack;
	private TextView titleContent;
	private MessageAdapter adapter;
	private SanyService service;
	/**
	 * Created during construction on the main thread, so its messages are handled there and may
	 * touch the views and adapter.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				CommonUtils.AfterOnlineFail(context);
				break;
			case 0:
				List<Map<String, Object>> list_result = new ArrayList<Map<String, Object>>();
				if (!list_result.isEmpty()) {
					list_result.clear();
				}
				String str = msg.getData().getString("strJson");
				Gson g = new Gson();
				try {
					// On a parse failure the raw response is shown as a toast and list_result
					// stays the empty list; a null result from Gson is caught by the null check
					// below.
					list_result = g.fromJson(str,
							new TypeToken<List<Map<String, Object>>>() {
							}.getType());
				} catch (Exception e) {
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				if (list_result != null) {
					for (int i = 0; i < list_result.size(); i++) {
						Map<String, Object> map = list_result.get(i);
						// "disen" supplies the title for the EN language type; every other
						// language uses "diszh".
						if ("EN".equals(app.getLanguageType())) {
							map.put("title", map.get("disen"));
						} else {
							map.put("title", map.get("diszh"));
						}
						list_result.set(i, map);
					}
					// Appends rather than replaces, relying on QueryThread having cleared list
					// before the query.
					list.addAll(list_result);
				}
				if (list.isEmpty())
					ToastTool.showShortBigToast(context,
							R.string.hint_not_record);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Runs for every message code, including unknown ones, so the dialog and refresh
			// spinner never stay up after a reply.
			WaitTool.dismissDialog();
			listView.onRefreshComplete();
		};
	};

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		titleContent = (TextView) findViewById(R.id.titleContent);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnTouchListener(this);
		titleContent.setText(R.string.xiaoxizhongxin);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_list);
		context = this;
		service = new SanyService();
		service.mHandler = mHandler;
		app = SanyCrmApplication.getInstance();
		initView();
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.backBtn) {
			CommonUtils.setBackOnTouch(btnBack, event, this);
		}
		// Returning false lets the touch continue to the button's normal handling.
		return false;
	}

	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			try {
				Intent intent = new Intent();
				intent.putExtra("title", CommonUtils
						.To_String(list.get(arg2 - 1).get("title")));
				intent.putExtra("type", CommonUtils
						.To_String(list.get(arg2 - 1).get("type")));
				intent.putExtra("newVersion", CommonUtils
						.To_String(list.get(arg2 - 1).get("newVersion")));
				intent.setClass(context, MessageCenterActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class MessageAdapter extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater mInflater;

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public MessageAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// Views are recycled, so the badge visibility is set in both branches below to clear
			// any state left from an earlier row.
			if (view == null) {
				view = mInflater.inflate(R.layout.item_message_type_list, null);
			}
			Map<String, Object> map = list.get(position);
			if (map != null) {
				TextView title = (TextView) view.findViewById(R.id.title);
				TextView count = (TextView) view.findViewById(R.id.count);
				title.setText(CommonUtils.To_String(map.get("title")));
				// Expects count as a string; a missing count counts as zero, which hides the
				// badge, e.g. "3" shows a badge reading 3.
				int msgCount = Integer
						.parseInt(map.get("count") != null ? (String) map
								.get("count") : "0");
				if (msgCount > 0) {
					count.setVisibility(View.VISIBLE);
					count.setText(CommonUtils.To_String(map.get("count")));
				} else {
					count.setVisibility(View.GONE);
				}
			}
			return view;
		}
	}

	class QueryThread implements Runnable {
		@Override
		public void run() {
			// Emptied before each query so the handler's addAll yields just the fresh result.
			if (list != null) {
				list.clear();
			}
			// messageType=ALL asks for every category for the user id held by the application.
			String url = CommonUtils.getNewRfcUrlHeader(context)
					+ "/SanyMessageService/msgcount/getMessageVO?" + "userName="
					+ app.getCurrentUserId() + "&messageType=ALL";
			// The service was given mHandler in onCreate, which is where its response codes are
			// handled.
			service.queryData(url, context);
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
