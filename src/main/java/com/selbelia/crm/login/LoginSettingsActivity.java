/*
 * Settings screen for choosing the server environment, the mainland or overseas variant and the
 * display language, and for checking for a newer app version. Environment and variant are picked
 * in ServiceAddressListActivity, launched for result with request code 2 or 3. onActivityResult
 * maps the returned name back to an index in the raw server list and saves it as env_id, or
 * switches the application's version and language types. CheckVersionThread runs an asynchronous
 * HTTP request, sets wasLaststVersion and strMsg, and posts mUpdateResults so updateResultsInUi
 * shows a toast or the version dialog.
 */
package com.selbelia.crm.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.NewBaseActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.VersionDialog;
import com.selbelia.crm.common.httpUtils.OkHttpUtils;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.index.PersonCheckNetworkActivity;
import com.selbelia.crm.index.data.CheckUpdate;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginSettingsActivity extends NewBaseActivity implements View.OnTouchListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		IWaitParent, IWXAPIEventHandler {

	private LinearLayout layoutServerUrl, layoutVersion;
	private RelativeLayout layoutLanguage;
	private TextView txtVersionTitle;
	private TextView btnDownLoadAddress, btnCheckNetwork;
	private Button btnCertificate, btnBack, btnAccessTest, btnSettings, btnLanguage;
	private TextView titleContent, txtServeraddress, txtVersion, txtLanguage;
	private CheckBox checkboxIsHttps;
	private TextView txtServerUrl;

	private Context context;
	private SanyCrmApplication app;// 用于全局变量

	private LinearLayout llCheckUpdate;
	/**
	 * Countdown of access-test taps. At 0 it unlocks the developer user-type row and lets the
	 * environment picker list test environments.
	 */
	private int iCount = 5;

	private List<ServerConfig> list = new ArrayList<ServerConfig>();

	private String strMsg;
	private ImageView updateImg;
	private SharedPreferences shared_user_name;
	/**
	 * iEnvid is the environment index shown on screen. envId holds the index matched from a picker
	 * result, and the version check also sets it to 3.
	 */
	private int envId, iEnvid;
	private String strVersionId;
	/**
	 * True makes updateResultsInUi toast strMsg; false makes it show the version dialog instead.
	 */
	private boolean wasLaststVersion = true; // 版本信息
	private boolean isChinese = true; // 是否是中文
	private boolean isMainLandVersion = true;// 是否是国内版本
	private Version newVersion;

	private Update update = new Update();
	private NoticeNew noticeNew = new NoticeNew();

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		if (wasLaststVersion) {
			ToastTool.showShortBigToast(context, strMsg);
		} else {
			WaitTool.dismissDialog();
			new VersionDialog(context, update, noticeNew, 1).show();
		}
	}

	private void initView() {

		layoutServerUrl = (LinearLayout) findViewById(R.id.layoutServerUrl);
		layoutVersion = (LinearLayout) findViewById(R.id.layoutVersion);
		checkboxIsHttps = (CheckBox) findViewById(R.id.checkboxIsHttps);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnDownLoadAddress = (TextView) findViewById(R.id.btnDownLoadAddress);
		btnCertificate = (Button) findViewById(R.id.dateBtn);
		btnAccessTest = (Button) findViewById(R.id.btnAccessTest);
		llCheckUpdate = (LinearLayout) findViewById(R.id.layoutcheckupdate);
		btnCheckNetwork = (TextView) findViewById(R.id.btnCheckNetwork);
		titleContent = (TextView) findViewById(R.id.titleContent);
		txtServerUrl = (TextView) findViewById(R.id.txtServerUrl);
		txtServeraddress = (TextView) findViewById(R.id.title1);
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		txtVersionTitle = (TextView) findViewById(R.id.txtVersionTitle);

		// === 设置控件信息
		btnCertificate.setText(R.string.zhengshu);
		btnCertificate.setVisibility(View.GONE);
		titleContent.setText(R.string.xitongshezhi);

		// === 设置监听

		btnBack.setOnTouchListener(this);
		btnCertificate.setOnClickListener(this);
		llCheckUpdate.setOnClickListener(this);
		btnAccessTest.setOnClickListener(this);
		checkboxIsHttps.setOnCheckedChangeListener(this);
		layoutServerUrl.setOnClickListener(this);
		layoutVersion.setOnClickListener(this);
		btnCheckNetwork.setOnClickListener(this);
		btnDownLoadAddress.setOnClickListener(this);

		txtLanguage = (TextView) findViewById(R.id.txtLanguage);
		layoutLanguage = (RelativeLayout) findViewById(R.id.layoutLanguage);
		btnLanguage = (Button) findViewById(R.id.btnLanguage);
		btnLanguage.setOnClickListener(this);

		// Here and in the next check, the version type chooses the variant: the mainland variant
		// hides the language switch, and the overseas one keeps it.
		if ("".equals(app.getVersionType())) {
			layoutLanguage.setVisibility(View.GONE);// 国内版
		}

		if ("".equals(app.getVersionType())) {
			strVersionId = getString(R.string.guoneiban);
			isMainLandVersion = true;
		} else {
			strVersionId = getString(R.string.haiwaiban);
			isMainLandVersion = false;

		}
		txtVersion.setText(strVersionId);
		// A missing language preference counts as ZH, so the Chinese icon is the default.
		if ("ZH".equals(shared_user_name.getString("language", "ZH"))) {
			btnLanguage.setBackgroundResource(R.drawable.icon_change_chinese);
			isChinese = true;
		} else {
			btnLanguage.setBackgroundResource(R.drawable.icon_change_english);
			isChinese = false;
		}

		updateImg = (ImageView) findViewById(R.id.updateImg);
		// The update badge is shown only when the stored flag is exactly 1; any other value leaves
		// it at its layout visibility.
		int hasNewVersion = shared_user_name.getInt("hasNewVersion", 0);
		if (hasNewVersion == 1) {
			updateImg.setVisibility(View.VISIBLE);
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_settings_test);
		this.context = this;
		app = SanyCrmApplication.getInstance(); // 获取应用程序全局变量
		shared_user_name = getSharedPreferences("user_name", MODE_PRIVATE);
		initView();
		// === 初始化数据

		list = CommonUtils.ParseServerJson(CommonUtils.readRawFile(context, R.raw.server));
		// Same env_id key and default of 3 as LoginService, so both resolve the same entry of the
		// raw server list.
		iEnvid = shared_user_name.getInt("env_id", 3);
		if ("EN".equals(app.getLanguageType())) {
			txtServerUrl.setText(list.get(iEnvid).getStrENEnvName());
		} else {
			txtServerUrl.setText(list.get(iEnvid).getStrEnvName());
		}

	}

	public boolean onTouch(View v, MotionEvent event) {

		if (R.id.backBtn == v.getId()) {
			CommonUtils.setBackOnTouch(btnBack, event, this);
		}

		// Returning false leaves the event unconsumed, so other handlers for the back button still
		// receive it.
		return false;
	}

	public void onClick(View v) {
		if (v == btnCertificate) {
			Intent i = new Intent(context, CertificateActivity.class);
			context.startActivity(i);
		} else if (v == btnSettings) { // 保存更改的内容（https或者服务地址）

			// Every entry is checked and the last name that matches wins; with no match the index
			// stays 0.
			int iEnvId = 0;
			for (int i = 0; i < list.size(); i++) {
				String strEnvUrl = "";
				if ("EN".equals(app.getLanguageType())) {
					strEnvUrl = list.get(i).getStrENEnvName();
					if (CommonUtils.To_String(txtServerUrl.getText()).equals(strEnvUrl)) {
						iEnvId = i;
					}
				} else {
					strEnvUrl = list.get(i).getStrEnvName();
					if (CommonUtils.To_String(txtServerUrl.getText()).equals(strEnvUrl)) {
						iEnvId = i;
					}
				}
			}
			shared_user_name.edit().putInt("env_id", iEnvId).commit();
			ToastTool.showShortBigToast(context, R.string.shezhichenggong);
			finish();
		} else if (v == btnAccessTest) {
			// Starting from 5, five taps bring iCount to 0. The sixth and every later tap show the
			// developer-mode toast and call addDevView again.
			if (iCount > 0) {
				iCount--;
			} else if (iCount == 0) {
				ToastTool.showShortBigToast(context, R.string.ninyijinrukaifamoshi);
				addDevView();
			}

		} else if (v == btnDownLoadAddress) {
			Intent i = new Intent(this, DownLoadAddressAcitivity.class);
			startActivity(i);
		}

		else if (v == llCheckUpdate) {
			CheckUpdate.checkVersion();
		}

		else if (v == layoutServerUrl) {
			List<ServerConfig> memberEnvList = new ArrayList<ServerConfig>();
			memberEnvList.clear();
			// In developer mode every environment is offered; otherwise entries whose environment
			// is "test" are left out. Indexes in this list can therefore differ from the full
			// list, which is why the result is matched by name.
			if (iCount == 0) {
				memberEnvList.addAll(list);
			} else {
				for (int i = 0; i < list.size(); i++) {
					if (!"test".equals(list.get(i).getStrEnv())) {
						memberEnvList.add(list.get(i));
					}
				}
			}
			String[] addressName = new String[memberEnvList.size()];
			String strAddressNameEn = "";

			for (int i = 0; i < memberEnvList.size(); i++) {
				if ("EN".equals(app.getLanguageType())) {
					strAddressNameEn = memberEnvList.get(i).getStrENEnvName();
					addressName[i] = strAddressNameEn;
				} else {
					addressName[i] = memberEnvList.get(i).getStrEnvName();
				}
			}
			Intent intent = new Intent();
			intent.putExtra("serviceaddress", addressName);
			intent.setClass(context, ServiceAddressListActivity.class);
			// Request code 2 is handled in onActivityResult as an environment choice.
			startActivityForResult(intent, 2);
		} else if (btnCheckNetwork == v) {
			Intent i = new Intent();
			i.setClass(context, PersonCheckNetworkActivity.class);
			startActivity(i);
		}

		else if (layoutVersion == v) {
			String[] addressName = new String[] { getString(R.string.guoneiban), getString(R.string.haiwaiban) };

			Intent intent = new Intent();
			intent.putExtra("serviceaddress", addressName);
			intent.setClass(context, ServiceAddressListActivity.class);
			// Request code 3 is handled in onActivityResult as a variant choice between the two
			// labels built above.
			startActivityForResult(intent, 3);
		} else if (v == btnLanguage) {
			// Flips between Chinese and English, stores the choice through the application object,
			// and swaps the icon before re-labelling the screen.
			if (isChinese) {
				isChinese = false;
				app.setLanguageType(context, "EN");// 设置切换到英文参数
				btnLanguage.setBackgroundResource(R.drawable.icon_change_english);
			} else {
				isChinese = true;
				app.setLanguageType(context, "ZH");// 设置切换到中文参数
				btnLanguage.setBackgroundResource(R.drawable.icon_change_chinese);
			}
			updateView();
		}
	}

	private void addDevView() {
		final RelativeLayout layoutUserType = (RelativeLayout) findViewById(R.id.layoutUserType);
		layoutUserType.setVisibility(View.VISIBLE);
		final CheckBox checkBox = (CheckBox) findViewById(R.id.cBox);
		// Checked means LoginNewActivity.USER_TYPE is anything but "1". The listener writes "0"
		// when checked and "1" when unchecked into that shared static field.
		checkBox.setChecked(!"1".equals(LoginNewActivity.USER_TYPE));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					LoginNewActivity.USER_TYPE = "0";
				} else {
					LoginNewActivity.USER_TYPE = "1";
				}
			}
		});

		layoutUserType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling the box fires the listener above, so tapping the row also updates
				// USER_TYPE.
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
	}

	/**
	 * 语言更新到界面
	 */
	private void updateView() {
		// Re-applies the labels from string resources, then shows the environment name and variant
		// label that match the current language type.
		titleContent.setText(R.string.xitongshezhi);
		btnBack.setText(R.string.fanhui);
		txtLanguage.setText(R.string.duoyuyan);
		btnDownLoadAddress.setText(R.string.xiazaidizhi);
		btnCheckNetwork.setText(R.string.jiancewangluo);
		txtServeraddress.setText(R.string.t_fuwuqidizhi);
		txtVersionTitle.setText(R.string.banben);

		if ("EN".equals(app.getLanguageType())) {
			txtServerUrl.setText(list.get(iEnvid).getStrENEnvName());
		} else {
			txtServerUrl.setText(list.get(iEnvid).getStrEnvName());
		}
		if (isMainLandVersion) {
			txtVersion.setText(R.string.guoneiban);
		} else {
			txtVersion.setText(R.string.haiwaiban);
		}
	}

	public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
		checkbox.getId();
	}

	public void activityFinish() {
		finish();
	}

	public class CheckVersionThread implements Runnable {

		@Override
		public void run() {
			// enqueue returns at once; the outcome arrives on an OkHttp callback thread and is
			// handed to the UI through mHandler.
			OkHttpClient okHttpClient = OkHttpUtils.getOkHttpClient(context);

			String url = "https://crm-updates.example:8443/crmDownload/update_m.json";
			LogTool.d("url " + url);
			Request.Builder builder = new Request.Builder().url(url);// 创建Request 对象
			builder.method("GET", null);

			Call call = okHttpClient.newCall(builder.build());
			call.enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					LogTool.e("CheckVersionThread  onFailure  " + e.getMessage());
					// A network failure is reported as an interface error by the toast path, never
					// as an available update.
					wasLaststVersion = true;
					strMsg = getString(R.string.jiekouqingqiucuowu);
					mHandler.post(mUpdateResults);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

					try {
						// 网络数据
						String info = response.body().string();
						List<Version> versionList = CommonUtils.ParseVersionJson(info);
						if (versionList != null) {
							// 获取当前版本号
							String curVersionNo = CommonUtils.getAppVersion(context);
							// The environment index is fixed at 3 here, not taken from env_id.
							// That entry's English name supplies the version type that versions
							// are matched against.
							envId = 3;
							List<ServerConfig> list = CommonUtils.ParseServerJson(CommonUtils.readRawFile(context, R.raw.server));
							String curVersionType = list.get(envId).getStrENEnvName();
							LogTool.d("curVersionNo  " + curVersionNo + "  , curVersionType " + curVersionType);
							int latestIndex = -1;
							// Only Android entries whose version type appears inside
							// curVersionType count, and the last such entry wins; if entries 1 and
							// 4 both match, latestIndex ends at 4.
							for (int i = 0; i < versionList.size(); i++) {
								if ("Android".equals(versionList.get(i).getSuitSystem())) {
									if (curVersionType.contains(versionList.get(i).getVersionType())) {
										LogTool.d("index " + i + "   " + versionList.get(i).getVersionType() + "  "
												+ versionList.get(i).getId() + "  " + versionList.get(i).getVersionNo());
										latestIndex = i;
									}
								}
							}
							if (latestIndex != -1) {
								newVersion = versionList.get(latestIndex);

								LogTool.d("#######  " + curVersionNo + "  " + newVersion.getVersionNo() + "   " + curVersionType);
								// A true result means the installed version is older than the
								// matched entry, so the dialog path is taken.
								boolean isLower = CommonUtils.versionCompare(curVersionNo, newVersion.getVersionNo());
								if (isLower) {

									wasLaststVersion = false;
								} else {
									wasLaststVersion = true;
									strMsg = getString(R.string.ninyijingshizuixinban) + " " + getString(R.string.banbenhaowei) + curVersionNo;
								}
							} else {
								// With no matching entry, only the message is set and
								// wasLaststVersion keeps its previous value, which starts as true.
								strMsg = getString(R.string.ninyijingshizuixinban) + " " + getString(R.string.banbenhaowei) + curVersionNo;
							}

						} else {
							wasLaststVersion = true;
							strMsg = getString(R.string.jiekouqingqiucuowu);
						}
					} catch (Exception e) {
						LogTool.e("" + e);
						e.printStackTrace();
						wasLaststVersion = true;
						strMsg = getString(R.string.jiekouqingqiucuowu);
					}
					// Reached after both the parse path and the exception path, so the UI is
					// updated once for every response.
					mHandler.post(mUpdateResults);
				}
			});

		}
	}

	@Override
	public void waitDialogCanced() {
	}

	private String buildTransaction(final String type) {
		// A null type yields only the current milliseconds; otherwise the type is prefixed, so
		// "img" at 42 ms gives "img42".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public void onReq(BaseReq arg0) {
		LogTool.d("onReq xxxx");
	}

	@Override
	public void onResp(BaseResp arg0) {
		LogTool.d("onResp....");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a choice returns null data, and nothing changes.
		if (null == data)
			return;
		switch (requestCode) {

		case 2:
			String addressname = data.getStringExtra("addressname");
			txtServerUrl.setText(addressname);
			// The name is matched against the full list, not the filtered picker list, so the
			// saved index always refers to the full raw server list.
			for (int i = 0; i < list.size(); i++) {
				if ("EN".equals(app.getLanguageType())) {
					if (CommonUtils.To_String(txtServerUrl.getText()).equals(list.get(i).getStrENEnvName())) {
						envId = i;
					}
				} else {
					if (CommonUtils.To_String(txtServerUrl.getText()).equals(list.get(i).getStrEnvName())) {
						envId = i;
					}
				}
			}
			// If no name matched, envId keeps whatever value it last held, and that value is saved
			// and shown.
			shared_user_name.edit().putInt("env_id", envId).commit();
			iEnvid = envId;
			break;

		case 3:
			strVersionId = data.getStringExtra("addressname");
			txtVersion.setText(strVersionId);
			// Choosing mainland also forces the Chinese language and hides the language switch.
			// Choosing overseas only shows the switch and keeps the current language.
			if (strVersionId.equals(getString(R.string.guoneiban))) {
				// 国内版
				isMainLandVersion = true;
				app.setVersionType(context, "");
				app.setLanguageType(context, "ZH");
				isChinese = true;
				layoutLanguage.setVisibility(View.GONE);
				btnLanguage.setBackgroundResource(R.drawable.icon_change_chinese);
			} else {
				// 海外版
				isMainLandVersion = false;
				app.setVersionType(context, "X");
				layoutLanguage.setVisibility(View.VISIBLE);
			}
			updateView();
			break;

		default:

			break;
		}

	}

}
