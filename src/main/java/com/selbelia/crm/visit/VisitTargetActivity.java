/*
 * Shows the contacts linked to the partner number passed in the "bpNumber" extra and hands the
 * chosen one back to the calling screen. onCreate shows a wait dialog and starts QueryThread,
 * whose getData call fills listItem and Message off the UI thread before posting to mHandler;
 * updateResultsInUi then binds the rows or shows a toast. A contact can be chosen by tapping a row
 * or by the submit button, which scans the rows marked as selected. Both paths set
 * RESULT_CODE_VISIT_TARGET with tag, name, mobilenum and email extras and then finish. Touching
 * the back view finishes without setting a result.
 */
package com.selbelia.crm.visit;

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

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

public class VisitTargetActivity extends BastActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		View.OnTouchListener, IWaitParent {

	private ListView listView;

	private SimpleAdapter adapter;
	private Context context;
	private String bpNumber;
	private View btnSubmit;

	/**
	 * Set by QueryThread before it posts: the request-error text when listItem is null, the
	 * no-record text when it is empty, otherwise left as it was.
	 */
	private String Message;

	/**
	 * Rows from the last load, one map per contact keyed by service field names such as
	 * PartnerName and BpPartner; null when the request failed.
	 */
	private List<Map<String, Object>> listItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_agent);
		context = this;
		// Partner number from the caller's intent; getData sends it as the BpNumber filter.
		bpNumber = getIntent().getStringExtra("bpNumber");
		TextView backBtn = (TextView) findViewById(R.id.backBtn);
		backBtn.setOnTouchListener(this);
		TextView titleContent = (TextView) findViewById(R.id.titleContent);
		titleContent.setText(R.string.lianxiren);
		listView = (ListView) findViewById(R.id.visit_agent_listview);
		listView.setOnItemClickListener(this);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		// 等待窗口
		WaitTool.showDialog(context, null, this);
		// 开启工作线程读取数据
		Thread thread = new Thread(new QueryThread());
		// Started only after every view and listener is set up, so the posted result finds
		// listView ready to bind.
		thread.start();

	}

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		// An empty list still gets an adapter after the no-record toast, which clears any earlier
		// rows; a null list leaves the adapter as it was and only shows the error text.
		if (listItem != null) {
			if (listItem.isEmpty()) {
				ToastTool.showLongBigToast(context, Message);
			}
			// Each map's PartnerName, MobNumber and SmtpAddr values fill the name, phone and email
			// views of one visit_agent_list row, matched by array position.
			adapter = new SimpleAdapter(this, listItem, R.layout.visit_agent_list, new String[] { "PartnerName", "MobNumber", "SmtpAddr" },
					new int[] { R.id.visit_agent_name_textView, R.id.visit_agent_phone_textView, R.id.visit_agent_email_textView });
			listView.setAdapter(adapter);
		} else {
			ToastTool.showLongBigToast(context, Message);
		}

	}

	/**
	 * Filters by partner, current user, version type and language. A result code of 0 means
	 * success and 4 means the fetch failed; any other code is logged as a login error. On any
	 * failure it logs and returns null.
	 */
	private List<Map<String, Object>> getData(Context context) {
		Criterion BpNumber = Restrictions.eq("BpNumber", bpNumber);
		Criterion Username = Restrictions.eq("Username", SanyCrmApplication.getInstance().getCurrentUserId());
		Criterion Flag = Restrictions.eq("Flag", SanyCrmApplication.getInstance().getVersionType());
		Criterion Langu = Restrictions.eq("Langu", SanyCrmApplication.getInstance().getLanguageType());
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		Order order = new Order("desc");// 逆序(序号排序)
		order.setKey("pkId");
		try {
			// 构造请求uri
			String uri = GetMethodUtils.createQueryUri("AccountLinkManElementSet",
					new Criterion[] { BpNumber, Username, Flag, Langu });
			LogTool.d("uri====AccountLinkManElementSet===" + uri);
			// 请求数据
			if (!mapList.isEmpty()) {
				mapList.clear();
			}
			int result = NetRequestUtils.searchData(context, uri, mapList);
			LogTool.d("uri====AccountLinkManElementSet===" + mapList);
			// 解析结果
			if (0 == result) {
				LogTool.d("result = " + mapList);
			} else if (4 == result) {
				LogTool.e("get data fail ");
				return null;
			} else {
				LogTool.e("userName or password is error! ");
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return mapList;

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.btnSubmit:
			Intent intent = getIntent();
			listView = (ListView) findViewById(R.id.visit_agent_listview);
			TextView nametextView;
			TextView mobilenumtextView;
			TextView emailtextView;
			String tag = "", name = "", mobilenum = "", email = "";
			// Only rows currently laid out as children are checked; a row counts as chosen when
			// its visit_selected_textView reads "1", and if several do, the last one in the loop
			// wins. With none marked, all four extras stay empty strings.
			for (int i = 0; i < listView.getChildCount(); i++) {

				View v = listView.getChildAt(i);
				TextView ischecked = (TextView) v.findViewById(R.id.visit_selected_textView);
				if ("1".equals(String.valueOf(ischecked.getText()))) {
					nametextView = (TextView) v.findViewById(R.id.visit_agent_name_textView);
					name = (String) nametextView.getText();
					// The child index counts from the first visible row, so it is offset into
					// listItem: with first visible position 5 and i = 2, BpPartner is read from
					// item 7.
					tag = CommonUtils.To_String(listItem.get(listView.getFirstVisiblePosition() + i).get("BpPartner"));
					mobilenumtextView = (TextView) v.findViewById(R.id.visit_agent_phone_textView);
					mobilenum = (String) mobilenumtextView.getText();
					emailtextView = (TextView) v.findViewById(R.id.visit_agent_email_textView);
					email = (String) emailtextView.getText();
				}
			}
			Bundle bundle = new Bundle();
			bundle.putString("tag", tag);
			bundle.putString("name", name);
			bundle.putString("mobilenum", mobilenum);
			bundle.putString("email", email);
			intent.putExtras(bundle);
			// Same result code and extras keys as onItemClick, so the caller reads both ways of
			// choosing in the same way.
			setResult(RESULT_CODE_VISIT_TARGET, intent);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps do nothing until a successful load has set listItem; position indexes it directly
		// because the adapter was built from this same list.
		if (listItem != null) {
			Intent intent = getIntent();
			listView = (ListView) findViewById(R.id.visit_agent_listview);
			Bundle bundle = new Bundle();
			bundle.putString("tag", CommonUtils.To_String(listItem.get(position).get("BpPartner")));
			bundle.putString("name", CommonUtils.To_String(listItem.get(position).get("PartnerName")));
			bundle.putString("mobilenum", CommonUtils.To_String(listItem.get(position).get("MobNumber")));
			bundle.putString("email", CommonUtils.To_String(listItem.get(position).get("SmtpAddr")));
			intent.putExtras(bundle);
			setResult(RESULT_CODE_VISIT_TARGET, intent);
			finish();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		}
		// Returning false leaves the event unconsumed; finish runs on the first touch event of any
		// kind that reaches the back view.
		return false;
	}

	@Override
	public void waitDialogCanced() {
	}

	@Override
	public void activityFinish() {
		finish();
	}

	/**
	 * 读取数据线程
	 */
	class QueryThread implements Runnable {

		@Override
		public void run() {
			// listItem and Message are both assigned before the post, so the UI side sees the list
			// and its message together.
			listItem = getData(context);
			if (listItem == null) {
				Message = getString(R.string.jiekouqingqiucuowu);
			} else if (listItem.isEmpty()) {
				Message = getString(R.string.hint_not_record);
			}
			mHandler.post(mUpdateResults);

		}

	}
}
