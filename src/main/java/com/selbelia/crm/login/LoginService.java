/*
 * Background service that, on each start, resolves the stored server environment into endpoint
 * URLs and registers push tags and an alias. onStartCommand initialises the push SDK and calls
 * initEnvType, which picks the ServerConfig at the saved env_id and writes app ids, URLs and
 * connection domains into the shared application object and configuration. It then fills the
 * shared tag set with variant, language and app-version tags, deletes earlier tags and alias, and
 * schedules setAlias on the main-thread handler. setAlias registers on a worker thread using the
 * OUser preference, and the callback and handler can re-run it after a timeout.
 */
package com.selbelia.crm.login;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.AppEnv;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.sap.maf.tools.logon.core.LogonCore;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.xk.framework.core.ConnectionDomain;
import org.xk.framework.core.config.AppConfiguration;

public class LoginService extends Service {
	private SharedPreferences shared_user_name;
	private Context context;
	private int postNum = 0;
	private static final int NUM_SERVER_ERROR = 403;
	private String ErrorCode;
	private String strMessage;
	private LogonCore lgCore;
	private int iEnvId;
	private SanyCrmApplication app;
	ServerConfig config;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		shared_user_name = getSharedPreferences("user_name", Context.MODE_PRIVATE);
		app = SanyCrmApplication.getInstance(); // 获取应用程序全局变量
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		JPushInterface.init(getApplicationContext());
		initEnvType();
		// The tag set depends on the version type. Dots in the app version become underscores, so
		// version 1.2.0 yields the tag 1_2_0. The set is a TreeSet field, so a tag added on a
		// repeated start is kept once.
		if ("".equals(app.getVersionType())) {
			set.add("ZH");
			set.add("国内版");
			set.add(CommonUtils.getAppVersion(context).replace(".", "_"));
		} else {
			set.add("海外版");
			set.add("EN");
			set.add(CommonUtils.getAppVersion(context).replace(".", "_"));
		}
		// Earlier tags and alias under the same sequence key are removed before setAlias adds them
		// again.
		JPushInterface.deleteTags(getApplicationContext(), SET_ALIAS_KEY, set);
		JPushInterface.deleteAlias(getApplicationContext(), SET_ALIAS_KEY);
		SetAliasThread setAliasThread = new SetAliasThread();
		// run() is called directly, not on a new thread. It only posts a task delayed by 10 000
		// ms, so onStartCommand returns at once and setAlias(null) runs later.
		setAliasThread.run();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 初始化Alias和Tags标签：
	 **/
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_ALIAS_ONLY = 1002;
	Set<String> set = new TreeSet<String>();
	public static final int SET_ALIAS_KEY = 1111;

	/**
	 * Result handler for tag and alias registration. Code 0 logs success and reads the
	 * registration id. Code 6002 is handled as a timeout, and any other code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				LogTool.i("Set tag and alias success");
				JPushInterface.getRegistrationID(getApplicationContext());
				break;

			// The alias goes as msg.obj of MSG_SET_ALIAS_ONLY, so after 60 000 ms the handler
			// calls setAlias again.
			case 6002:
				LogTool.i("Failed to set alias and tags due to timeout. Try again after 60s.");
				// 设置超时，60秒之后再设置一次
				handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS_ONLY, alias), 1000 * 60);
				break;

			default:
				LogTool.i("Failed with errorCode = " + code);
			}
		}

	};

	/**
	 * Reads OUser on each call (empty string if absent), so the current user is used at the moment
	 * it runs. It sends the shared tag set and that alias on a new thread, both under
	 * SET_ALIAS_KEY.
	 */
	private void setAlias(final Message msg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences shared_user = shared_user_name;
				String ouser = shared_user.getString("OUser", "");
				JPushInterface.setTags(getApplicationContext(), SET_ALIAS_KEY, set);
				JPushInterface.setAlias(getApplicationContext(), SET_ALIAS_KEY, ouser);

			}
		}).start();
	}

	/**
	 * Bound to the thread that constructs the service. MSG_SET_ALIAS also rebuilds the API URL
	 * from config, which initEnvType must have set first; any exception there is printed and the
	 * message is still handled.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SET_ALIAS:
				LogTool.d("Set alias in handler.");
				setAlias(msg);
				try {
					app.setApiUrl(config.getStrnewHttpHead() + config.getStrnewUrl() + ":" + config.getInewPort());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_SET_ALIAS_ONLY:
				LogTool.d("Set alias only in handler.");
				setAlias(msg);
				break;
			default:

				break;
			}
		}
	};

	/**
	 * Only schedules setAlias(null) on the handler after 10 000 ms; it does no registration
	 * itself.
	 */
	class SetAliasThread implements Runnable {
		@Override
		public void run() {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setAlias(null);
				}
			}, 10000);
		}
	}

	/**
	 * Must run before anything reads config or the application's environment fields, because it
	 * sets config and publishes every URL for the selected environment.
	 */
	public void initEnvType() {
		iEnvId = shared_user_name.getInt("env_id", 3);
		List<ServerConfig> list = CommonUtils.ParseServerJson(CommonUtils.readRawFile(context, R.raw.server));
		// env_id defaults to 3, so the server list parsed from the raw resource must have more
		// entries than the stored index.
		config = list.get(iEnvId);
		String strServerUrl = config.getStrLoginAddress();
		int iloginPort = config.getiLoginPort();
		String strPrefixUrl = config.getStrHttpHead();
		String appid = shared_user_name.getString("crm_appid", "com.selbelia.crms.srv");
		String crmUrl = strPrefixUrl + strServerUrl + ":" + iloginPort + "/" + appid;
		String messageUrl = strPrefixUrl + strServerUrl + ":" + iloginPort + "/com.selbelia.crms.message";
		String messageCountUrl = strPrefixUrl + strServerUrl + ":" + iloginPort + "/com.selbelia.crms.messagecount";
		String gpsUrl = strPrefixUrl + strServerUrl + ":" + iloginPort + "/com.selbelia.crms.gps";
		String salUrl = strPrefixUrl + strServerUrl + ":" + iloginPort + "/com.selbelia.crms.sal";
		String srvUrl = strPrefixUrl + strServerUrl + ":" + iloginPort + "/com.selbelia.crms.srv";
		// 将环境配置付给全局变量
		AppEnv appEnv = app.getAppEnv();
		appEnv.setCrm_appid(appid);
		appEnv.setCrm_appurl(crmUrl);
		appEnv.setGps_appid("com.selbelia.crms.gps");// com.selbelia.crms.gps
		appEnv.setGps_appurl(gpsUrl);
		appEnv.setMessage_appid("com.selbelia.crms.message"); // com.selbelia.crms.message
		appEnv.setMessage_appurl(messageUrl);

		// A failure building the API URL is printed and skipped, so the connection domains below
		// are still configured.
		try {
			app.setApiUrl(config.getStrnewHttpHead() + config.getStrnewUrl() + ":" + config.getInewPort());
		} catch (Exception e) {
			e.printStackTrace();
		}

		ConnectionDomain salCon = new ConnectionDomain("com.selbelia.crms.sal", salUrl);
		ConnectionDomain srvCon = new ConnectionDomain("com.selbelia.crms.srv", srvUrl);
		ConnectionDomain messageCon = new ConnectionDomain("com.selbelia.crms.message", messageUrl);
		ConnectionDomain gpsCon = new ConnectionDomain("com.selbelia.crms.gps", gpsUrl);
		ConnectionDomain messageCountCon = new ConnectionDomain("com.selbelia.crms.messagecount", messageCountUrl);

		// All five domains share one host and port and differ only in the app-id path segment.
		AppConfiguration.config(salCon, srvCon, messageCon, gpsCon, messageCountCon);
		// The OData layer takes the app id and the logon data from the logon core.
		lgCore = LogonCore.getInstance();
		lgCore.init(context, appid);
	}
}
