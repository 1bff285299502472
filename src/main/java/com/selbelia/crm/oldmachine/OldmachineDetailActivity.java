/*
 * Shows the detail record of one old machine, chosen by the IvZtzbh intent extra, split over a
 * base info tab and a run info tab. onCreate binds the views, opens the wait dialog and starts a
 * background thread whose getData builds a JSON request and sends it with postRfcData.
 * getNewRfcData parses the reply's ES_TZMX entry into map and posts mUpdateResults to mHandler.
 * updateResultsInUi then writes each map value into its TextView, or reports the failure according
 * to returnFlag. BtnClick switches which of the two panels is visible.
 */
package com.selbelia.crm.oldmachine;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧机详情页
 */
public class OldmachineDetailActivity extends BastActivity implements
		View.OnTouchListener , IWaitParent {

	private SanyCrmApplication app;
	private Button btnBack,basicinfoBtn,runinfoBtn;//返回
	/**
	 * Outcome code read by updateResultsInUi: 0 fills the fields, -2, -1 and 4 go to the matching
	 * CommonUtils online handlers, and any other value shows an error toast with the code
	 * appended.
	 */
	private int returnFlag;// 返回标识
	private Context context;
	private TextView titleContent;
	private LinearLayout baseinfo,runinfo;
	/**
	 * Each TextView is named after the response key it shows; the first nine live in the base info
	 * panel (bcontent1 to bcontent9), the rest in the run info panel (rcontent1 to rcontent12).
	 */
	private TextView AgentBpDesc,Sbsta,Zsbpp,Zprod,Prdxh,ProductId,Dlssbh_output,Zccrq,Zsynx,Zdunw,
			Psqxh,Zdpvo,Zqaos,Zmish,Zfangl,Zdllx,Zxslc,Zsyfl,Sbxzt,Phlxr,Phrdh;
	/**
	 * Record key taken from the intent extra and sent to the server as IV_ZTZBH.
	 */
	private String IvZtzbh;
	/**
	 * Current detail record, replaced by getNewRfcData and read by updateResultsInUi.
	 */
	private Map<String, Object> map =new HashMap<String, Object>();;

	@Override
	public void updateResultsInUi() { 
		switch (returnFlag) {
		case 0:// 返回成功
			// An empty record still falls through to the setText calls below, so after the toast
			// every field is rewritten from the empty map.
			if(map.isEmpty())
				ToastTool.showShortBigToast(context,
						R.string.hint_not_record);
			AgentBpDesc.setText(CommonUtils.To_String(map.get("AgentBpDesc")));
			Sbsta.setText(CommonUtils.To_String(map.get("Sbsta")));
			Zsbpp.setText(CommonUtils.To_String(map.get("Zsbpp")));
			Zprod.setText(CommonUtils.To_String(map.get("Zprod")));
			Prdxh.setText(CommonUtils.To_String(map.get("Prdxh")));
			ProductId.setText(CommonUtils.To_String(map.get("ProductId")));
			Dlssbh_output.setText(CommonUtils.To_String(map.get("Dlssbh_output")));
			// The date field is the only one passed through CommonUtils.ChangeDate instead of
			// To_String.
			Zccrq.setText(CommonUtils.ChangeDate(map.get("Zccrq")));
			Zsynx.setText(CommonUtils.To_String(map.get("Zsynx")));
			Zdunw.setText(CommonUtils.To_String(map.get("Zdunw")));
			Psqxh.setText(CommonUtils.To_String(map.get("Psqxh")));
			Zdpvo.setText(CommonUtils.To_String(map.get("Zdpvo")));
			Zqaos.setText(CommonUtils.To_String(map.get("Zqaos")));
			Zmish.setText(CommonUtils.To_String(map.get("Zmish")));
			Zfangl.setText(CommonUtils.To_String(map.get("Zfangl")));
			Zdllx.setText(CommonUtils.To_String(map.get("Zdllx")));
			Zxslc.setText(CommonUtils.To_String(map.get("Zxslc")));
			Zsyfl.setText(CommonUtils.To_String(map.get("Zsyfl")));
			Sbxzt.setText(CommonUtils.To_String(map.get("Sbxzt")));
			Phlxr.setText(CommonUtils.To_String(map.get("Phlxr")));
			Phrdh.setText(CommonUtils.To_String(map.get("Phrdh")));
			break;
			
		case -2:
			CommonUtils.AfterOnlineClose(context);
			break;
		case -1:
			CommonUtils.AfterOnlineError(context);
			break;
		case 4:
			CommonUtils.AfterOnlineFail(context);
			break;
		// Unlisted codes, e.g. 3, show the request-error text, then the error-code label, then 3.
		default:
			ToastTool
					.showShortBigToast(
							context,
							getString(R.string.jiekouqingqiucuowu)
									+ getString(R.string.cuowodaima)
									+ returnFlag);
		}

	}

	/**
	 * 初始化widget
	 */
	public void initView() {
		titleContent = (TextView) findViewById(R.id.titleContent);
		basicinfoBtn = (Button) findViewById(R.id.basicinfoBtn);
		runinfoBtn = (Button) findViewById(R.id.runinfoBtn);
		btnBack = (Button) findViewById(R.id.backBtn);

		titleContent
				.setText(R.string.jiujijieguo);

		btnBack.setOnTouchListener(this);

		// Base info is the starting tab, matching the state BtnClick sets for basicinfoBtn.
		baseinfo = (LinearLayout) findViewById(R.id.baseinfo);
		runinfo = (LinearLayout) findViewById(R.id.runinfo);//默认隐藏
		runinfo.setVisibility(View.GONE);
		baseinfo.setVisibility(View.VISIBLE);
		AgentBpDesc = (TextView) findViewById(R.id.bcontent1);
		Sbsta = (TextView) findViewById(R.id.bcontent2);
		Zsbpp = (TextView) findViewById(R.id.bcontent3);
		Zprod = (TextView) findViewById(R.id.bcontent4);
		Prdxh = (TextView) findViewById(R.id.bcontent5);
		ProductId = (TextView) findViewById(R.id.bcontent6);
		Dlssbh_output = (TextView) findViewById(R.id.bcontent7);
		Zccrq = (TextView) findViewById(R.id.bcontent8);
		Zsynx = (TextView) findViewById(R.id.bcontent9);
		
		Zdunw = (TextView) findViewById(R.id.rcontent1);
		Psqxh = (TextView) findViewById(R.id.rcontent2);
		Zdpvo = (TextView) findViewById(R.id.rcontent3);
		Zqaos = (TextView) findViewById(R.id.rcontent4);
		Zmish = (TextView) findViewById(R.id.rcontent5);
		Zfangl = (TextView) findViewById(R.id.rcontent6);
		Zdllx = (TextView) findViewById(R.id.rcontent7);
		Zxslc = (TextView) findViewById(R.id.rcontent8);
		Zsyfl = (TextView) findViewById(R.id.rcontent9);
		Sbxzt = (TextView) findViewById(R.id.rcontent10);
		Phlxr = (TextView) findViewById(R.id.rcontent11);
		Phrdh = (TextView) findViewById(R.id.rcontent12);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oldmachine_detail);
		app = SanyCrmApplication.getInstance();
		context = this;
		initView();
		// Read before the query thread starts, because getData sends this value.
		IvZtzbh=getIntent().getStringExtra("IvZtzbh");
		// The wait dialog opens before the thread starts, with this activity as its IWaitParent.
		WaitTool.showDialog(context, null,this);
		QueryThread query = new QueryThread();
		new Thread(query).start();
	}

	/**
	 * 基本信息 / 运行信息按钮事件
	 * 
	 * @param v
	 */
	public void BtnClick(View v) {

		// Each branch marks one button selected and the other unselected, and shows only the
		// matching panel; any other view id changes nothing.
		if (R.id.basicinfoBtn == v.getId()) {
			basicinfoBtn.setBackgroundResource(R.drawable.selector_title_selected);
			runinfoBtn.setBackgroundResource(R.drawable.selector_title_unselected);
			runinfo.setVisibility(View.GONE);
			baseinfo.setVisibility(View.VISIBLE);
		} else if (R.id.runinfoBtn == v.getId()) {//运行信息
			runinfoBtn.setBackgroundResource(R.drawable.selector_title_selected);
			basicinfoBtn.setBackgroundResource(R.drawable.selector_title_unselected);
			runinfo.setVisibility(View.VISIBLE);
			baseinfo.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs getData on a separate thread so the request does not run on the UI thread.
	 */
	class QueryThread implements Runnable {
		@Override
		public void run() {
			getData();
		}
	}

	@Override
	protected void getNewRfcData(int apiid, String data) {
		super.getNewRfcData(apiid, data);
		Map<String, Object> resultMap = CommonUtils.json2Map(data);	
		if (map != null) {
			map.clear();
		} else {
			map = new HashMap<String, Object>();
		}
		// map becomes whatever RfcDataUtil.getNewMap builds from the reply's ES_TZMX entry; the
		// cast requires that entry to have been parsed as a map.
		map =  RfcDataUtil.getNewMap((Map<String, Object>) resultMap.get("ES_TZMX"));	
	
		mHandler.post(mUpdateResults);// 通知UI主线程更新结果
	}

	/**
	 * 数据请求处理
	 */
	private void getData() {
		// UI传递给RFC的数据执行赋值工作
		Map<String, Object> request = new HashMap<String, Object>();
		Map<String, String> IS_BASE = new HashMap<String,String>();
		Map<String,Object> IS_SEARCH = new HashMap<String,Object>();
		// IS_BASE carries the current user id, language and version type taken from the
		// application object.
		IS_BASE.put("USER", app.getCurrentUserId());
		IS_BASE.put("LANGU", app.getLanguageType());
		IS_BASE.put("FLAG_F", app.getVersionType());
		request.put("IV_ZTZBH", IvZtzbh);
		request.put("IS_BASE", IS_BASE);
		
		//将有关map转成json，传给服务器
		Gson gson = new Gson();
		String json =gson.toJson(request);
		System.out.println(json);
		
		// Sends the request to ZFM_R_MOB_JJTZ_DETAIL with api id 0, passing 0 for the last two
		// arguments, where the list screen passes its skip and top paging values.
		postRfcData(0, "ZFM_R_MOB_JJTZ_DETAIL", json, 0, 0);		

	}

	
	   @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        // Returning false leaves the touch unconsumed, so the button's own touch and click
	        // handling still runs after setBackOnTouch.
	        if(v.getId() == R.id.backBtn)
	        {
	            CommonUtils.setBackOnTouch(btnBack, event,this);
	        }
	       return false;
	   		}
	   		
        /**
         *  activity关闭
         */
        @Override
        public void activityFinish()
        {
            // IWaitParent callback that ends this activity.
            finish();
        }

        /**
         * 菊花取消响应
         */
        @Override
        public void waitDialogCanced()
        {
        }

			

	}
