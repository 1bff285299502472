/*
 * Shows one logistics record at a time for a stock-up order and lets the user page through the
 * results or open its attachments. onCreate reads the customer, stock-up number, contract and date
 * from the Intent, then starts QueryThread off the UI thread. getData fills the shared list and
 * returnFlag and posts back through mHandler. updateResultsInUi then branches on threadFlag and
 * returnFlag to render record iIndex or report the error. The previous and next buttons only move
 * iIndex and post the same update again, so no new request is made when paging.
 */
package com.selbelia.crm.stockup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.UploadTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.login.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 备货物流信息全称页面
 */
public class StockupLogisticsInfoActivity extends BastActivity implements View.OnTouchListener, View.OnClickListener,IWaitParent {
	private Context context;
	/**
	 * Preferences file "user_name"; only its "env_id" entry is read here, to pick the server
	 * configuration.
	 */
	private SharedPreferences shared_user_name;
	private int envId;// 环境Id
	private ServerConfig config;
	private SanyCrmApplication app;
	/**
	 * Status from NetRequestUtils.searchData: 0 is success, -1, -2 and 4 each have their own error
	 * handler, and any other value is ignored.
	 */
	private int returnFlag;// 服务器返回标志
	/**
	 * Selects the branch in updateResultsInUi: "query" renders a record and "download" opens the
	 * downloaded image. Only onCreate assigns it here.
	 */
	private String threadFlag;// 线程标志
	/**
	 * Updated only when a query returns 0, so the paging bounds always use the last successful
	 * result.
	 */
	private int iListSize = 0;// 返回数据条数
	private int iIndex = 0;// 当前显示的数据位置，下载附件及上一条、下一条点击时使用
	/**
	 * In the "download" branch this decides between opening the image and showing an error toast;
	 * paging also sets it to true.
	 */
	private boolean wasSuccess = false;// 网络调用任务是否成功

	// 控件
	private TextView txtLogisticsOrderNo; // 物流单号
	private TextView txtStackupNo; // 备货单号
	private TextView txtLogisticsId; // 物流批号
	private TextView txtContractNo; // 合同号
	private TextView txtDeliverNum; // 实际交货数量
	private TextView txtTransportWay; // 运输方式
	private TextView txtLogisticsStatus; // 物流状态
	private TextView txtStartPort; // 起始港口
	private TextView txtEndPort; // 目的港口
	private TextView txtFactoryDate; // 出厂日期
	private TextView txtShipmentDate; // 实际装运日
	private TextView txtShipNum; // 货柜号
	private TextView txtArriveTime; // 货物预计到达时间

	private Button btnLastItem; // 上一条
	private Button btnNextItem; // 下一条
	private ImageView imgAnnex; // 附件
	private TextView titleContent;
	private TextView txtQuantity; // 条数
	private Button btnBack;

	private String strStockupNo; // 备货单号
	private String strCustomerName; // 客户名称
	private String strDate; // 当前日期
	private String strContractId; // 合同号
	private String strLocalPath;// 下载的本地附件路径

	/**
	 * Shared between the worker thread that fills it and the UI thread that reads it; each record
	 * maps service field names (e.g. "ZzwaybillNum") to values.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();

	/* (non-Javadoc)
	 * @see com.selbelia.crm.common.BastActivity#updateResultsInUi()
	 */
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		// Paging leaves threadFlag at "query" and returnFlag at 0, so each previous or next tap
		// comes back here and redraws the record at the new iIndex.
		if (("query").equals(threadFlag)) {//正在获取物流信息
			switch (returnFlag) {
				case 0:
					// The count is shown even when it is 0, and then the no-record toast follows.
					txtQuantity.setText(getString(R.string.gong)+" "+list.size()+" "+ getString(R.string.tiao));
					if (list.isEmpty()) {
						ToastTool.showShortBigToast(context, R.string.hint_not_record);
					} else {
						//给控件赋值
						txtLogisticsOrderNo.setText(CommonUtils.To_String(list.get(iIndex).get("ZzwaybillNum")));  //物流单号
						txtStackupNo.setText(CommonUtils.To_String(list.get(iIndex).get("ZzreadBatc")));   //备货单号
						txtLogisticsId.setText(CommonUtils.To_String(list.get(iIndex).get("ZzlogiBatc")));  //物流批号
						txtContractNo.setText(CommonUtils.To_String(list.get(iIndex).get("ZzobjectId"))); //合同号
						txtDeliverNum.setText(CommonUtils.To_String(list.get(iIndex).get("ZzactShiNum"))); //实际交货数量
						txtTransportWay.setText(CommonUtils.To_String(list.get(iIndex).get("ZztranMode"))); //运输方式
						txtLogisticsStatus.setText(CommonUtils.To_String(list.get(iIndex).get("ZzwaybillStatDesc"))); //物流状态
						txtStartPort.setText(CommonUtils.To_String(list.get(iIndex).get("ZzstarPortDesc"))); //起始港
						txtEndPort.setText(CommonUtils.To_String(list.get(iIndex).get("ZzdestPortDesc"))); //目的港

						txtFactoryDate.setText(CommonUtils.ChangeDate(list.get(iIndex).get("ZzprodDate"))); //出厂日期
						txtShipmentDate.setText(CommonUtils.ChangeDate(list.get(iIndex).get("ZzactShiDat"))); //实际出货日期
						txtShipNum.setText(CommonUtils.To_String(list.get(iIndex).get("ZzwessName"))); //货柜号
						txtArriveTime.setText(CommonUtils.ChangeDate(list.get(iIndex).get("ZzantShiDat"))); //预计到达时间

						// Overwrites the values taken from the Intent with the record on screen,
						// so the attachment page opens for the record currently shown.
						strStockupNo = CommonUtils.To_String(list.get(iIndex).get("ZzreadBatc"));
						strContractId = CommonUtils.To_String(list.get(iIndex).get("ZzobjectId"));
					}
					break;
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
					//默认,未知
					break;
			}

		} else if (("download").equals(threadFlag)) {//下载附件后显示图片
			if (wasSuccess) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + CommonUtils.To_String(strLocalPath)),"image/*");
				startActivity(intent);
			} else {
				ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);//接口请求错误
			}
		}
	}


	//自定义控件
	private void initView() {
		//标题
		titleContent = this.findViewById(R.id.titleContent);
		//上一条按钮
		btnLastItem = this.findViewById(R.id.btnLastItem);
		//下一条按钮
		btnNextItem = this.findViewById(R.id.btnNextItem);
		//附件
		imgAnnex = this.findViewById(R.id.imgAnnex);
		//物流单号
		txtLogisticsOrderNo = this.findViewById(R.id.txtLogisticsOrderNo);
		//备货单号
		txtStackupNo = this.findViewById(R.id.txtStackupNo);
		//物流批号
		txtLogisticsId = this.findViewById(R.id.txtLogisticsId);
		//合同号
		txtContractNo = this.findViewById(R.id.txtContractNo);
		//实际交货数量
		txtDeliverNum = this.findViewById(R.id.txtDeliverNum);
		//运输方式
		txtTransportWay = findViewById(R.id.txtTransportWay);
		//物流状态
		txtLogisticsStatus = this.findViewById(R.id.txtLogisticsStatus);
		//起始港
		txtStartPort = this.findViewById(R.id.txtStartPort);
		//目的港
		txtEndPort = this.findViewById(R.id.txtEndPort);
		//出厂日期
		txtFactoryDate = this.findViewById(R.id.txtFactoryDate);
		//实际出货日期
		txtShipmentDate = this.findViewById(R.id.txtShipmentDate);
		//货柜号
		txtShipNum = this.findViewById(R.id.txtShipNum);
		//预计到达时间
		txtArriveTime = this.findViewById(R.id.txtArriveTime);
		//条数
		txtQuantity = this.findViewById(R.id.txtQuantity);
		btnBack = this.findViewById(R.id.backBtn);

		// Touch listeners rather than click listeners, so onTouch can change the text color on
		// press and release.
		btnBack.setOnTouchListener(this);
		//上一条按钮
		btnLastItem.setOnTouchListener(this);
		//下一条按钮
		btnNextItem.setOnTouchListener(this);

		//附件
		imgAnnex.setOnClickListener(this);

		// initView must run after setContentView, because each findViewById here looks up the
		// activity_stockup_logistics_info layout.
		titleContent.setText(R.string.wuliuxinxiquancheng);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stockup_logistics_info);
		context = StockupLogisticsInfoActivity.this;
		app = SanyCrmApplication.getInstance();
		shared_user_name = getSharedPreferences("user_name", Context.MODE_PRIVATE);
		// Falls back to environment 3 when no env_id has been saved.
		envId = shared_user_name.getInt("env_id", 3);
		// Parses the bundled raw server file and keeps the entry for envId; downPicture uses it to
		// build the download.
		config = CommonUtils.ParseServerJson(CommonUtils.readRawFile(context, R.raw.server)).get(envId);
		// 获取Intent中的参数
		Intent intent = getIntent();
		strCustomerName = intent.getStringExtra("strCustomerName");
		strStockupNo = intent.getStringExtra("strStockupNo");
		strContractId = intent.getStringExtra("strContractId");
		strDate = intent.getStringExtra("strDate");

		//获取控件
		initView();
		//开启线程，获取数据
		threadFlag = "query";
		//开启进度条
		WaitTool.showDialog(context, null, this);
		// The request runs on a plain background thread; the wait dialog opened just before it
		// stays up until the result is handled.
		new Thread(new QueryThread()).start();
	}

	//获取物流信息
	private void getData() {
		//编码转换
		strCustomerName = CommonUtils.to_Utf(strCustomerName);
		//外交员号
		Criterion cUser = Restrictions.eq("User", app.getCurrentUserId());
		//语言类型
		Criterion cLangu = Restrictions.eq("Langu", app.getLanguageType());
		//版本
		Criterion cFlagF = Restrictions.eq("FlagF", app.getVersionType());
		//客户名称
		Criterion cBptName = Restrictions.eq("IvBpName",strCustomerName);
		//合同号
		Criterion cContractNo = Restrictions.eq("IvObjectId",strContractId);
		//备货单号
		Criterion cStockupNo = Restrictions.eq("IvBatch",strStockupNo);
		//当前日期
		Criterion cDate = Restrictions.eq("IvTime",strDate);
		//排序方式
		Order order = new Order("desc");
		order.setKey("pkId");

		// Every Criterion is an equality filter on the LogisticsElementSet query; customer name,
		// contract, stock-up number and date come from the Intent, and the customer name is
		// converted first.
		String strURL = GetMethodUtils.createQueryUri("LogisticsElementSet", cUser, cLangu, cFlagF, cBptName,cContractNo,cStockupNo,cDate);
		LogTool.d("LogisticsElementSet   " + strURL);

		// Clearing first stops a repeat query from appending to old results.
		if (list != null) {// 清空
			list.clear();
		} else {
			list = new ArrayList<Map<String, Object>>();
		}
		//线程执行服务器端读取数据库操作
		returnFlag = NetRequestUtils.searchData(context,strURL, list);// 从服务器端获取数据
		// On failure iListSize keeps its old value and the list may be partly filled or empty.
		if (returnFlag == 0) {
			//返回数据
			iListSize = list.size();
		}
		//发消息至主线程
		mHandler.post(mUpdateResults);
	}

	//线程类.用于获取物流信息
	class QueryThread implements Runnable {
		public void run() {
			getData();
		}
	}

	// 按钮触屏
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each button gets its own press feedback: gray while pressed, outside or cancelled, black
		// on release. Navigation happens only on ACTION_UP.
		if (v == btnBack) {
			CommonUtils.setBackOnTouch(btnBack, event, this);
		//点击上一条
		} else if (v == btnLastItem) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				btnLastItem.setTextColor(Color.GRAY);

			} else if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				btnLastItem.setTextColor(Color.GRAY);

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				btnLastItem.setTextColor(Color.BLACK);

				LogTool.d("00  "+iIndex+"  "+iListSize);
				// Example: with 3 records iIndex runs from 0 to 2. At 0 a previous tap shows the
				// "first record" toast and does not go to -1.
				if (iIndex > 0) {
					iIndex -= 1;//上一条数据位置标志
					wasSuccess = true;
					mHandler.post(mUpdateResults);
				} else {
					// 到达第一条数据时提示
					ToastTool.showShortBigToast(context, R.string.yijingshidiyitiaoshushule);//已经是第一条数据了
				}
			} else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
				btnLastItem.setTextColor(Color.GRAY);
			}
		//点击下一条
		} else if (v == btnNextItem) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				btnNextItem.setTextColor(Color.GRAY);

			} else if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				btnNextItem.setTextColor(Color.GRAY);

			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				btnNextItem.setTextColor(Color.BLACK);

				// With 3 records, a next tap at iIndex 2 fails 2 < 2 and shows the "last record"
				// toast.
				if (iIndex < iListSize - 1) {
					iIndex += 1;//下一条数据位置标志
					wasSuccess = true;
					mHandler.post(mUpdateResults);
				} else {
					// 到达最后一条数据时提示
					ToastTool.showShortBigToast(context, R.string.yijingshizuihouyitiaoshushule);//已经是最后一条数据了
				}
			} else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
				btnNextItem.setTextColor(Color.GRAY);
			}
		}

		// Returning true consumes every touch on these views, so the press handling above is all
		// the behaviour they get.
		return true;
	}


	//下载附件
	public void downPicture() {
		//附件路径
		String path = CommonUtils.To_String(list.get(iIndex).get("ZzcontentUrl"));
		// Downloads the current record's ZzcontentUrl with the server config; a null local path
		// counts as failure.
		strLocalPath = UploadTool.downPicFile(path,config); //调用功能类下载附件
		LogTool.d("xxxx  " + strLocalPath + "   path: "
				+ path);
		if (strLocalPath != null) {
			wasSuccess = true;
		} else {
			wasSuccess = false;
		}

		// Must run on a background thread, since the download is done inline; the result is handed
		// back through mHandler.
		mHandler.post(mUpdateResults);
	}

	class DownLoadThread implements Runnable {
		public void run() {
			downPicture();
		}
	}

	//图片点击处理
	@Override
	public void onClick(View v) {
		//点击附件图标打开附件页面
		if (v == imgAnnex) {
			// Uses iListSize instead of the list, so a failed query after an earlier success still
			// lets the page open with the last identifiers.
			if (iListSize > 0) {
				Intent intent = new Intent();
				intent.setClass(context,
						PictureViewActivity.class);
				// Passes the current filter values on. After getData has run, strCustomerName
				// holds the converted name, not the raw Intent extra.
				intent.putExtra("strCustomerName", strCustomerName);
				intent.putExtra("strStockupNo", strStockupNo);
				intent.putExtra("strContractId", strContractId);
				intent.putExtra("strDate", strDate);
				startActivity(intent);

			} else {
				ToastTool.showShortBigToast(context, R.string.hint_not_record);
			}
		}

	}


	//WaitDialog取消后返回到上一层
	@Override
	public void activityFinish() {
		// Called when the wait dialog closes this page; it ends the activity and returns to the
		// previous screen.
		finish();
	}

	//对话框取消后的消息处理
	@Override
	public void waitDialogCanced() {
	}
}
