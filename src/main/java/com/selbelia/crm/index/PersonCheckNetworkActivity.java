/*
 * Runs a three-stage network check and lists each step as a timestamped row: a ping to either of
 * two internet hosts, ten pings to the configured login address, then a Telnet connect to the
 * login address and port. onCreate starts the first stage on an AsyncTask. Each stage runs off the
 * main thread, appends rows to list, sets NetWorkchekcode to "success" or "faild" and posts
 * mUpdateResults on mHandler. updateResultsInUi copies list into shownList on the main thread and,
 * going by strThreadFlag, either starts the next stage or closes the shared progress dialog, which
 * the last stage always does. The volatile finished flags let the main thread ignore progress
 * refreshes that come before a stage's verdict.
 */
package com.selbelia.crm.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.CustomProgressDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.login.ServerConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.telnet.TelnetClient;

public class PersonCheckNetworkActivity extends BastActivity implements IWaitParent, View.OnTouchListener, View.OnClickListener{

	private Button btnClose,btnBack;

	private TextView txtTitleContent;
	private ListView listView;
	private CheckNetworkAdapter adapter;
	private SanyCrmApplication app;
	/**
	 * Current stage, one of NetWorkcheck, NetServercheck or NetServerportcheck; updateResultsInUi
	 * branches on it, and Ping uses it to decide whether reply lines become rows.
	 */
	private int strThreadFlag = 0;
	//交互线程
	private static final int NetWorkcheck = 0;

	private static final int NetServercheck = 1;

	private static final int NetServerportcheck = 2;
	/**
	 * Verdict of the latest step, written on background threads and read on the main thread.
	 */
	private String NetWorkchekcode;
	/**
	 * Target of the server stage, copied from the login address when the internet stage succeeds.
	 */
	private String DNSADDRESS;
	private long runtime;

	private ServerConfig config;
	/**
	 * Static so that the static showDialog and dismissDialog can reach it; null means no dialog is
	 * held, and the next showDialog creates one.
	 */
	private static CustomProgressDialog loadingDialog = null;
	private SharedPreferences shared_user_name;

	/**
	 * Index into the server list parsed from R.raw.server, read from the "env_id" preference with
	 * 3 as the default.
	 */
	private int iEnvId=0;

	private static Context context;

	/**
	 * Synchronized because background stages append to it while the main thread copies it.
	 */
	private List<Map<String, Object>> list = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	// The rows the list view shows: a copy of list taken on the main thread.
	private List<Map<String, Object>> shownList = new ArrayList<Map<String, Object>>();

	    /**
	     * Updates the UI thread
	     */
	    @Override
	    public void updateResultsInUi() {
	    	//update the UI in the UI thread.
	    	super.updateResultsInUi();

		        AndroidSchedulers.mainThread().scheduleDirect(new Runnable(){
		        // Copying list into shownList first means the adapter only sees a list changed on
		        // the main thread; rows added further down appear on the next refresh.
		        public void run() {
			    	Date date = new Date();
			    	SimpleDateFormat dateFormat = new SimpleDateFormat(
							"HH:mm:ss");
			    	Map<String, Object> mapkey = new HashMap<String, Object>();
			    	shownList.clear();
			    	shownList.addAll(list);
		    		//获取到刷新请求后开始进行交互
		    		switch(strThreadFlag){
		    		case NetWorkcheck:
		    			adapter.notifyDataSetChanged();
		    					// On success the stage becomes NetServercheck before the server
		    					// pings start, so their progress refreshes are handled by the next
		    					// case.
		    					if(NetWorkchekcode.equals("success"))
		    					{
		    						DNSADDRESS = config.getStrLoginAddress();
		    						strThreadFlag = NetServercheck;
		    						new CheckServerNetWork().execute();
		    						mapkey = new HashMap<String, Object>();
		    						mapkey.put("checktime",dateFormat.format(date));
		    						mapkey.put("checkresult",getResources().getString(R.string.pingwangluofuwuqi));
		    						list.add(mapkey);
		    					}else
		    					{
		    						PersonCheckNetworkActivity.dismissDialog();
		    					}
		    					NetWorkchekcode = "";

		    			break;
		    		case NetServercheck:
		    			adapter.notifyDataSetChanged();
		    				// Refreshes handled while checkserverportfinished is still false only
		    				// redraw the list; the first one handled after it is set acts on the
		    				// verdict, whether it came from the ping loop or from onPostExecute.
		    				if(checkserverportfinished){	if(NetWorkchekcode.equals("success"))
		    				{
		    					mapkey = new HashMap<String, Object>();
								mapkey.put("checktime",dateFormat.format(date));
								mapkey.put("checkresult",getResources().getString(R.string.lianjiefuwuqiduankou));
								list.add(mapkey);
		    				}
		    				//把交互线程设置为第二次交互
		    				if(NetWorkchekcode.equals("success"))
			    			{
		    					// Changing the stage before starting the thread sends any further
		    					// queued refresh to the port case, so only one QueryThread is
		    					// started.
		    					strThreadFlag = NetServerportcheck;

		    					QueryThread mQueryThread = new QueryThread();
			    	    		Thread mThread = new Thread(mQueryThread);
			    	    		mThread.start();
			    			}
		    				else
		    				{
		    					PersonCheckNetworkActivity.dismissDialog();
		    				} }

		    			break;
		    		case NetServerportcheck:
		    			adapter.notifyDataSetChanged();
		    			// The last stage closes the dialog whatever its result, once QueryThread
		    			// has finished.
		    			if(checkportfinished){
								PersonCheckNetworkActivity.dismissDialog();
		    			}
		    			break;
		    	}
		    }
		});//end of AndroidSchedulers.mainThread()
	}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_network_check);
			// Set before showDialog, which builds the dialog on this static context and uses it as
			// the IWaitParent.
			context = this;
			app = SanyCrmApplication.getInstance();
			initView();
			shared_user_name = this.getSharedPreferences(
					"user_name", Context.MODE_PRIVATE);
			iEnvId = shared_user_name.getInt("env_id", 3);
			List<ServerConfig> cList=CommonUtils.ParseServerJson(CommonUtils.readRawFile(context,R.raw.server));
			config=cList.get(iEnvId);
		       list.clear();
		       adapter = null;
		       Date date = new Date();
		       SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
			   Map<String, Object> map = new HashMap<String, Object>();
			   map.put("checktime",dateFormat.format(date));
			   map.put("checkresult",getResources().getString(R.string.zhenzaijianchawangluo));
			   list.add(map);
			   listView = (ListView) findViewById(R.id.listView);
			   strThreadFlag = NetWorkcheck;
			   loadingDialog = null;
			   // With no active network the first stage fails at once: a failure row is added, and
			   // no dialog is shown and no check runs.
			   if(!isNetworkConnected(context)){
					Map<String, Object> mapkey = new HashMap<String, Object>();
					mapkey.put("checktime",dateFormat.format(date));
					mapkey.put("checkresult",getResources().getString(R.string.wangluojianchashibai));
					list.add(mapkey);
					NetWorkchekcode = "faild";
				}else{
					PersonCheckNetworkActivity.showDialog();
				CheckInternetNetWork mCheckInternetNetWork = new CheckInternetNetWork();
				mCheckInternetNetWork.execute();
				}
			   // The first copy is taken here because the adapter is built on shownList, not on
			   // list.
			   shownList.clear();
			   shownList.addAll(list);
			   adapter = new CheckNetworkAdapter(this, shownList);
		       listView.setAdapter(adapter);
		}
		@Override
		protected void onDestroy() {
			// Only the activity that still owns the static context clears it and the dialog, so a
			// newer instance keeps its own.
			if (context == this) {
				PersonCheckNetworkActivity.dismissDialog();
				context = null;
			}
			super.onDestroy();
		}
		@Override
	public void onBackPressed() {
			super.onBackPressed();
			finishActivity();
		}

	/**
	 * 按钮点击事件
	 */
	public void BtnClick(View view) {
		switch (view.getId()) {
			case R.id.backBtn:
				finishActivity();
				break;
		}
	}

		private void initView() {
			btnClose = (Button) findViewById(R.id.btnguanbi);
			btnBack = (Button) findViewById(R.id.backBtn);
			btnBack.setOnTouchListener(this);
			txtTitleContent = (TextView) findViewById(R.id.titleContent);
			txtTitleContent.setText(R.string.jianchawangluo);
			btnClose.setOnClickListener(this);
		}

@Override
public void waitDialogCanced() {

}

@Override
public void activityFinish() {
	finishActivity();
}
private volatile boolean checkserverportfinished = false;
private volatile boolean checkportfinished = false;

/**
 * Third stage: tries a Telnet connection to the login address and port on its own thread.
 */
class QueryThread implements Runnable
{


	public void run()
	{
		// Starts as "success", and only an exception from the connect attempt turns it into
		// "faild".
		NetWorkchekcode = "success";
		 TelnetClient telnet = new TelnetClient();
		 try {
			 telnet.setConnectTimeout(5000);
			  telnet.connect(config.getStrLoginAddress(),config.getiLoginPort());
		  } catch (SocketException e) {
			  e.printStackTrace();
			  NetWorkchekcode = "faild";
		  } catch (IOException e) {
			  e.printStackTrace();
			  NetWorkchekcode = "faild";
		  } finally {
			  // Disconnects only a connection that was actually opened, whether or not an
			  // exception occurred.
			  try {
				  if (telnet.isConnected()) {
					  telnet.disconnect();
				  }
			  } catch (IOException e) {
				  e.printStackTrace();
			  }
		  }

		Date date = new Date();
    	SimpleDateFormat dateFormat = new SimpleDateFormat(
				"HH:mm:ss");
    	Map<String, Object> mapkey = new HashMap<String, Object>();
		if(NetWorkchekcode.equals("success"))
		{
			mapkey = new HashMap<String, Object>();
			mapkey.put("checktime",dateFormat.format(date));
			mapkey.put("checkresult",getResources().getString(R.string.lianjiefuwuqiduankouchenggong));
			list.add(mapkey);

		}else
		{
			mapkey = new HashMap<String, Object>();
			mapkey.put("checktime",dateFormat.format(date));
			mapkey.put("checkresult",getResources().getString(R.string.lianjiefuwuqiduankoushibai));
			list.add(mapkey);
		}
		// Set before posting so the refresh that follows sees the stage as finished.
		checkportfinished = true;
		//发送数据到Handler
		mHandler.post(mUpdateResults);
	}
}

/**
 * Runs the system ping once against strAddress and returns its exit code: 0 when a reply came,
 * another value otherwise, and -1 if the process could not be started or the wait was interrupted.
 */
public int Ping(String strAddress){
	  List<Map<String, Object>> newlist = new ArrayList<Map<String, Object>>();
	  int res = -1;
	  Date startdate = new Date(System.currentTimeMillis());
	  Process pro = null;
	  try {
		   // ping 1次，最长等待10s
		   pro = Runtime.getRuntime().exec("ping -c 1 -w 10 " + strAddress);
		   res = pro.waitFor();
		   // Output is read only after the process exits; each line that contains "64 bytes"
		   // becomes a candidate row.
		   InputStream input = pro.getInputStream();
		   BufferedReader in = new BufferedReader(new InputStreamReader(input));
		   StringBuffer string = new StringBuffer();
		   String content = "";
		   while ((content = in.readLine()) != null) {
			    string.append(content);
			    Map<String, Object> map=new HashMap<String, Object>();
			   Date date = new Date();
		       SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
			   if(content.contains("64 bytes")){
					   map.put("checktime",dateFormat.format(date));
					   map.put("checkresult",content);
					   newlist.add(map);
			   }
		   }

			Date enddate = new Date(System.currentTimeMillis());
			long diff = enddate.getTime() - startdate.getTime();// 这样得到的差值是毫秒级别
			runtime = diff;
		    Map<String, Object> mapkey = new HashMap<String, Object>();
		    Date date = new Date();
	    	SimpleDateFormat dateFormat = new SimpleDateFormat(
					"HH:mm:ss");
	    	// Besides the return value this sets NetWorkchekcode, which the calling stage then
	    	// overwrites with its own verdict.
	    	if (res == 0) {
			    //成功
				NetWorkchekcode = "success";
				mapkey = new HashMap<String, Object>();
				switch(strThreadFlag){
		    		case NetWorkcheck:
		    			break;
		    		case NetServercheck:
		    			// Reply lines are kept only in the server stage, so each of the ten pings
		    			// there shows its reply, while the internet stage shows only its verdict.
		    			list.addAll(newlist);
		    			break;
		    		case NetServerportcheck:
		    			break;
				}
			} else {
			   	//失败
				mapkey = new HashMap<String, Object>();
				switch(strThreadFlag){
		    		case NetWorkcheck:
		    			break;
		    		case NetServercheck:
		    				break;
		    		case NetServerportcheck:
		    			break;
				}
				NetWorkchekcode = "faild";
			}

		} catch (IOException e) {
		  e.printStackTrace();
		} catch (InterruptedException e) {
		  e.printStackTrace();
		} finally {
		  if (pro != null) {
			  try {
				  pro.getInputStream().close();
				  pro.getErrorStream().close();
				  pro.getOutputStream().close();
			  } catch (IOException e) {
				  e.printStackTrace();
			  }
			  pro.destroy();
		  }
		}

		return res;
	   }


/**
 * First stage: one ping per host, then a single verdict row.
 */
private class CheckInternetNetWork extends AsyncTask<String, String, String>
{


	@Override
	protected String doInBackground(String... arg0)
	{
		Map<String, Object> mapkey = new HashMap<String, Object>();
		Date date = new Date();
    	SimpleDateFormat dateFormat = new SimpleDateFormat(
				"HH:mm:ss");
		// The second host is tried only if the first fails. Either success counts as internet
		// reachable. The server entry may name the hosts; the fixed ones are the default.
		List<String> hosts = config.getStrCheckHosts() != null && config.getStrCheckHosts().size() == 2
				? config.getStrCheckHosts() : Arrays.asList("www.1688.com", "www.apple.com");
		// Both hosts produce the same success row, so the list does not show which host answered.
		if(Ping(hosts.get(0))==0){
			mapkey = new HashMap<String, Object>();
			mapkey.put("checktime",dateFormat.format(date));
			mapkey.put("checkresult",getResources().getString(R.string.wangluojianchachenggong));
			list.add(mapkey);
			NetWorkchekcode = "success";
		}
	    else if(Ping(hosts.get(1))==0){
			mapkey = new HashMap<String, Object>();
			mapkey.put("checktime",dateFormat.format(date));
			mapkey.put("checkresult",getResources().getString(R.string.wangluojianchachenggong));
			list.add(mapkey);
			NetWorkchekcode = "success";
	    }
	    else{
			mapkey = new HashMap<String, Object>();
			mapkey.put("checktime",dateFormat.format(date));
			mapkey.put("checkresult",getResources().getString(R.string.wangluojianchashibai));
			list.add(mapkey);
			NetWorkchekcode = "faild";
		}
		return "";
	}

	/**
	 * Runs on the main thread after doInBackground returns, so the refresh is posted only once the
	 * verdict is stored.
	 */
	@Override
	protected void onPostExecute(String result)
	{

		//发送数据到Handler
		mHandler.post(mUpdateResults);
	}
}

/**
 * Second stage: ten pings to DNSADDRESS that count failures, then a summary row and a verdict row.
 */
private class CheckServerNetWork extends AsyncTask<String, String, String>
{


	@Override
	protected String doInBackground(String... arg0)
	{
		int count=0;
		   for(int i=0;i<10;i++){
			     if(Ping(DNSADDRESS)!=0){
			    	 count= count +1;
			     }
			   long ftime= runtime;
			    // Posting after each ping lets the reply rows appear one by one while the stage
			    // runs.
			    mHandler.post(mUpdateResults);
		   }
		   // s is the loss percentage and t the number of replies; with 3 failures the summary
		   // reads "10 packets transmitted,7received,30% packet loss...".
		   int s= count*10;
		   int t=10-count;
		   Map<String, Object> mapsuccess = new HashMap<String, Object>();
		   Map<String, Object> mapfaild = new HashMap<String, Object>();
		   Date date = new Date();
	       SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		   // Only ten failures out of ten fail the stage; a single reply in ten still gives
		   // "success".
		   if(count>=10)
		   {
			   mapsuccess = new HashMap<String, Object>();
			   mapsuccess.put("checktime",dateFormat.format(date));
			   mapsuccess.put("checkresult","10 packets transmitted, 0 received, 100% packet loss...");
			   mapfaild = new HashMap<String, Object>();
			   mapfaild.put("checktime",dateFormat.format(date));
			   mapfaild.put("checkresult",getResources().getString(R.string.pingwangluofuwuqishibai));
			   NetWorkchekcode = "faild";
		   }else{
			   mapsuccess = new HashMap<String, Object>();
			   mapsuccess.put("checktime",dateFormat.format(date));
			   mapsuccess.put("checkresult","10 packets transmitted,"+t+"received,"+s+"% packet loss...");
			   mapfaild = new HashMap<String, Object>();
			   mapfaild.put("checktime",dateFormat.format(date));
			   mapfaild.put("checkresult",getResources().getString(R.string.pingwangluofuwuqichenggong));
			   NetWorkchekcode = "success";
		   }
		   // Whichever way the stage went, mapsuccess holds the summary line and mapfaild the
		   // verdict.
		   list.add(mapsuccess);
		   list.add(mapfaild);
		   // Set after both rows are added, so the main thread never acts on the verdict before
		   // its rows are in list.
		   checkserverportfinished = true;
		return "";
	}

	@Override
	protected void onPostExecute(String result)
	{

		//发送数据到Handler
		mHandler.post(mUpdateResults);
	}
}
 private void finishActivity() {
		 finish();
	  }


 /**
  * Builds the dialog once on the static context, which must implement IWaitParent, and shows it;
  * touches outside do not cancel it, and any exception is only printed.
  */
 public static void showDialog()  {
     try {
         if (null == loadingDialog) {
             loadingDialog = CustomProgressDialog.createDialog(context,
                     (IWaitParent)context, 60000);

         }
         loadingDialog.setCanceledOnTouchOutside(false);

         loadingDialog.show();

     } catch (Exception e) {
         e.printStackTrace();
     }
 }


 public static void dismissDialog()  {
     try {
         if (null != loadingDialog) {
     		loadingDialog.cancelDismiss();
             // Dropped after cancelling so that the next showDialog builds a new dialog.
             loadingDialog = null;

         }
     } catch (Exception e) {
         e.printStackTrace();

     }
 }

 /**
  * Returns false for a null context or when there is no active network; otherwise returns whether
  * that network reports itself as available.
  */
 public static boolean isNetworkConnected(Context context)
 {
 	if (context != null) {
        //获取手机的连接服务管理器，这里是连接管理器类
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();//NetworkInfo封装了网络连接的信息
        if (ni != null) {
            //判断当前网络是否可用
            return ni.isAvailable();
        }
    }

 	return false;
 }


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
		case R.id.backBtn:
			// The back button turns gray while pressed and white on release, and the release also
			// closes the activity.
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				btnBack.setTextColor(Color.GRAY);
			}else if(event.getAction()== MotionEvent.ACTION_OUTSIDE)
			{
				btnBack.setTextColor(Color.GRAY);
			}else if(event.getAction()==MotionEvent.ACTION_UP)
			{
				btnBack.setTextColor(Color.WHITE);
				finishActivity();
			}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
				btnBack.setTextColor(Color.GRAY);
			}else
				btnBack.setTextColor(Color.GRAY);
			break;

		}
		// Returning false leaves the touch event to the button's own handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnguanbi:
			finish();
			break;
	}
	}


}
