/*
 * Loads a claim's parts list on a worker thread and shows it in a ListView, with a total cost when
 * the mode calls for one. onActivityCreated looks up the views, shows a wait dialog, and starts
 * QueryThread. QueryThread picks a query by fragmentflag: "query" fetches
 * ClaimDetailPartListElementSet by objectid, and anything else fetches SrvExtOrderPartsElementSet
 * by the map's ObjectId_output and Guid. The query fills the shared list and posts a Message to
 * handler, where 0 means success and -1 means error. On success, handler builds an adapter whose
 * layout and columns depend on mPartscaneditType, computes the total for modes 2 and 3, and
 * toggles the total row by whether the list is empty.
 */
package com.selbelia.crm.claim;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 配件信息
 */
public class PartsInfoFragment extends Fragment implements IWaitParent{
	private Context context;
	private ListView listView;// 配件信息列表
	private SimpleAdapter adapter = null;;// 集合适配器
	private List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();;// 数据源
	private LinearLayout totalcostlayout;// 总费用布局
	private TextView costCount;// 总费用
	/**
	 * Must be one of the three constants below; any other value matches no case in handler, so the
	 * adapter keeps its previous value, which is null on the first load.
	 */
	private int mPartscaneditType;// 配件查看类型
	private String objectid = "";// 对象id
	private SanyCrmApplication app;
	private final int partsclaimcreate = 1;// 首次索赔费用信息创建
	private final int partsclaimquery = 2;// 首次索赔费用信息查询
	private final int partsorderquery = 3;// 外部索赔订单配件明细
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * The last status from searchData; it is written on the worker thread before the message is
	 * sent, so handler sees the value for that request.
	 */
	private int returntologin;// 错误信息
	private String fragmentflag="";
	
	public PartsInfoFragment(int mPartscaneditType, Context context,Map<String, Object> map, String objectid,String fragmentflag) {
		super();
		this.mPartscaneditType = mPartscaneditType;
		this.context = context;
		this.objectid = objectid;
		this.fragmentflag = fragmentflag;
		this.map=map;
		// The application singleton supplies the user id, language and version used as query
		// criteria.
		app = SanyCrmApplication.getInstance();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// The dialog is shown before the thread starts, and both message codes the thread sends (0
		// and -1) dismiss it in handler.
		WaitTool.showDialog(context, null, (IWaitParent) this);
		new Thread(new QueryThread()).start();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_claim_partsinfo, container,false);
		
	}
	
	private void initView() {
		totalcostlayout = (LinearLayout) getView().findViewById(R.id.costLayout);
		listView = (ListView) getView().findViewById(R.id.partslistView);
		costCount = (TextView) getView().findViewById(R.id.costCount);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this fragment, and
	 * handleMessage updates views, so that must be the UI thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This is checked before the switch: with status -2 the query also sends -1, so
			// AfterOnlineClose runs and the error toast is still shown.
			if(-2 == returntologin){
				CommonUtils.AfterOnlineClose(context);
			}
			switch (msg.what) {
			case -1:
				WaitTool.dismissDialog();
				ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
				break;
			case 0:
				WaitTool.dismissDialog();
				switch (mPartscaneditType) {
				case partsclaimcreate://首次索赔费用信息创建
					// Mode 1 binds the keys content1–content5 as stored, computes no total, and
					// leaves the costCount text unchanged.
					adapter = new SimpleAdapter(context,list, R.layout.item_parts_info_list1,
							new String[] { "content1", "content2", "content3","content4", "content5" },
							new int[] { R.id.content1, R.id.content2,R.id.content3, R.id.content4, R.id.content5 });
					break;
				case partsclaimquery://首次索赔费用信息查询
					// This local shadows the costCount TextView field, which is why the field is
					// reached through PartsInfoFragment.this below.
					Double costCount = 0.0;
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						// A row with an empty price is left out of the total but still listed. For
						// example, price "12.5" and quantity "2" add 25.0.
						if(!"".equals(CommonUtils.To_String(map.get("Zzprice1")))){
						costCount += Double.valueOf(CommonUtils.To_String(map.get("Zzprice1"))) * Double.valueOf(CommonUtils.To_String(map.get("Quantity")));
						}
						// These overwrite the raw values only after the sum has read them;
						// Zzprice1 becomes the fmtMicrometer display form, which is never parsed
						// again.
						map.put("Quantity", CommonUtils.To_String(map.get("Quantity")));
						map.put("Zzprice1", CommonUtils.fmtMicrometer(map.get("Zzprice1")));
						list.set(i, map);
					}
					PartsInfoFragment.this.costCount.setText(CommonUtils.fmtMicrometer(costCount));
					adapter = new SimpleAdapter(context, list,
							R.layout.item_parts_info_list2, new String[] {
									"OrderedProd", "Description", "Quantity",
									"Zfphm", "Zzprice1" }, new int[] {
									R.id.content1, R.id.content2, R.id.content3,
									R.id.content4, R.id.content5 });
					break;
				case partsorderquery://外部索赔订单配件明细
					Double costCount3 = 0.0;
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						if(!"".equals(CommonUtils.To_String(map.get("NetValue")))){
						// Same rule as mode 2, but using NetValue: empty values are skipped, and
						// otherwise NetValue × Quantity is added to the total.
						costCount3 += Double.valueOf(CommonUtils.To_String(map.get("NetValue"))) * Double.valueOf(CommonUtils.To_String(map.get("Quantity")));
						}
						map.put("OrderedProd", CommonUtils.To_String(map.get("OrderedProd")));
						// The key is spelled "Descption" here and in the adapter's from-array, so
						// both must keep the same spelling.
						map.put("Descption", CommonUtils.To_String(map.get("Descption")));
						map.put("Quantity", CommonUtils.To_String(map.get("Quantity")));
						map.put("NetValue", CommonUtils.fmtMicrometer(map.get("NetValue")));
						list.set(i, map);
					}
					PartsInfoFragment.this.costCount.setText(CommonUtils.fmtMicrometer(costCount3));
					adapter = new SimpleAdapter(context, list,
							R.layout.item_parts_info_list3, new String[] {
									"OrderedProd", "Descption", "Quantity",
									"NetValue" }, new int[] {
									R.id.content1, R.id.content2, R.id.content3,
									R.id.content4 });
					break;
				default:
					break;
				}
				// An empty result shows a "no record" toast and hides the total row; the adapter
				// is still attached, so the list shows no rows.
				if (list.isEmpty()) {//没有数据显示提示未找到记录
					ToastTool.showShortBigToast(context, R.string.hint_not_record);
					// 隐藏总费用界面
					totalcostlayout.setVisibility(View.GONE);
				} else {
					// 显示总费用界面
					totalcostlayout.setVisibility(View.VISIBLE);
				}
				
				listView.setAdapter(adapter);// 为ListView装配适配器
				break;

			default:
				break;
			}

		}
	};

	class QueryThread implements Runnable {
		@Override
		public void run() {
			// The flag alone selects the data source; mPartscaneditType only controls how handler
			// displays the result.
			if (fragmentflag.equals("query")) {
				 if (map !=null) {
					QueryclaimpartsData();
				}else {
				// A null map skips the request but still sends -1, so the wait dialog is closed
				// and the error toast appears.
				Message msg = new Message();
			    msg.what = -1;
			    handler.sendMessage(msg);	
				}
			}else {
				if (map !=null) {
					QuerycloseorderartsData();
				}else {
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);	
				}
			}
			
		}
	}

	/**
	 * 首次索赔配件信息
	 */
	private void QueryclaimpartsData() {
		// Builds equality criteria for the first-claim query; the same values are named User and
		// FlagF here, but Userid and Version in the external-order query.
		Criterion userCri = Restrictions.eq("User", app.getCurrentUserId());
		Criterion languageCri = Restrictions.eq("Langu", app.getLanguageType());
		Criterion versionCri = Restrictions.eq("FlagF", app.getVersionType());
		Criterion objectidCri = Restrictions.eq("IvObjectId", objectid);
		Order order = new Order("desc");
		order.setKey("Date");
		String uri = GetMethodUtils.createQueryUri(
				"ClaimDetailPartListElementSet", new Criterion[] { userCri,
				languageCri, versionCri, objectidCri });
		LogTool.d("ClaimDetailPartListElementSet  uri  " + uri);
		// 获取配件列表
		if (null != list) {
			list.clear();
		} else {
			list = new ArrayList<Map<String, Object>>();
		}
		// Status 0 becomes message 0; status 4 is logged as a fetch failure, and any other value
		// as an authentication error, and both of those become -1.
		int flag = NetRequestUtils.searchData(context, uri, list);
		returntologin=flag;
		Message msg = new Message();
		if (flag == 0) {// 业务操作成功
			msg.what = 0;
		} else if (4 == flag) {// 获取数据失败
			LogTool.e("get data fail ");
			msg.what = -1;
		} else {
			LogTool.e("userName or password is error! ");// 认证信息错误
			msg.what = -1;
		}
		handler.sendMessage(msg);	
	}
	
	/**
	 * 外部索赔配件信息
	 */
	private void QuerycloseorderartsData() {
		Criterion userCri = Restrictions.eq("Userid", app.getCurrentUserId());
		Criterion languageCri = Restrictions.eq("Langu", app.getLanguageType());
		Criterion versionCri = Restrictions.eq("Version", app.getVersionType());
		// Unlike the first query, the objectid field is not used; the object id and Guid come from
		// the shared map.
		Criterion objectidCri = Restrictions.eq("ObjectId", CommonUtils.To_String(map.get("ObjectId_output")));
		Criterion guidCri = Restrictions.eq("Guid", CommonUtils.To_String(map.get("Guid")));
		Order order = new Order("desc");
		order.setKey("Date");
		String uri = GetMethodUtils.createQueryUri(
				"SrvExtOrderPartsElementSet", new Criterion[] { userCri,
				languageCri, versionCri, objectidCri,guidCri });
		LogTool.d("SrvExtOrderPartsElementSet  uri  " + uri);
		// 获取配件列表
		if (null != list) {
			list.clear();
		} else {
			list = new ArrayList<Map<String, Object>>();
		}
		Message msg = new Message();
		// Same status-to-message mapping as QueryclaimpartsData.
		int flag = NetRequestUtils.searchData(context, uri, list);
		returntologin=flag;
		if (flag == 0) {// 业务操作成功
			msg.what = 0;
		} else if (4 == flag) {// 获取数据失败
			LogTool.e("get data fail ");
			msg.what = -1;
		} else {
			LogTool.e("userName or password is error! ");// 认证信息错误
			msg.what = -1;
		}
		handler.sendMessage(msg);	
	}

	@Override
	public void waitDialogCanced() {
		
		
	}

	/**
	 * An IWaitParent callback for the dialog opened in onActivityCreated; it finishes the hosting
	 * activity.
	 */
	@Override
	public void activityFinish() {
		getActivity().finish();
	}
  
  /**
   * 长按删除
   *
   */
  class ListViewOnItemClickListener implements AdapterView.OnItemLongClickListener{

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Removes the row from the adapter's backing list and refreshes; returning false leaves
		// the long click unconsumed.
		list.remove(position);
		adapter.notifyDataSetChanged();
		return false;
	}
	  
  }
}
