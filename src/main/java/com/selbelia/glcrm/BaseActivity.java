/*
 * Serves as the common parent for the app's screens. onCreate fixes portrait orientation,
 * registers the activity with two activity trackers, inflates and binds the subclass layout,
 * optionally checks permissions, and runs initUI and initData before loading the logged-in user.
 * Subclasses supply the layout and the call and session callbacks. sendPushMessage and
 * removeSendPush share mCallTimer and callUserID: each push arms a 60 second timeout that reports
 * error 2004 through onIMError on the UI thread. onDestroy cancels the timer, unbinds views and
 * deregisters the activity. Loading dialogs, toasts, glass device detection and a fixed font scale
 * are also provided here.
 */
package com.selbelia.glcrm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.selvovel.android.core.service.http.CommonRequestWorker;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import com.selvovel.android.core.service.http.bean.CommonResponseInfo;
import com.selvovel.android.library.common.utils.LiveServiceActivityManager;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glass3.platform.GlassException;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selbelia.arise.bean.JoinSessionInfo;
import com.selbelia.arise.bean.PushInfo;
import com.selbelia.arise.bean.UserInfo;
import com.selbelia.arise.dao.UserDao;
import com.selbelia.arise.http.IStorageRequest;
import com.selbelia.crm.R;
import com.selbelia.glcrm.dialog.LoadingDialog;
import com.selbelia.glcrm.manager.AppActivityManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Returned by ButterKnife.bind in onCreate and released in onDestroy.
	 */
	private Unbinder mUnbinder;
	/**
	 * Alias of this, assigned in onCreate after the layout is set, so it is null before then.
	 */
	protected BaseActivity context;
	/**
	 * Read from UserDao at the end of onCreate, so it is still null while initUI and initData run;
	 * checkPermission and sendPushMessage dereference it.
	 */
	protected UserInfo mUserInfor;
	/**
	 * Loading dialog created lazily by showProgress and reused afterwards.
	 */
	private Dialog mDialog;
	/**
	 * Read only in onCreate, so setNeedCheckPermission must run before super.onCreate for the
	 * check to happen.
	 */
	private boolean needCheckPermission = false;
	/**
	 * Target of the latest push; removeSendPush clears it.
	 */
	protected String callUserID;
	/**
	 * Timeout for the latest push; each new push cancels and replaces it.
	 */
	private Timer mCallTimer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppActivityManager.attach(this);
		setContentView(getLayoutId());
		context = this;
		mUnbinder = ButterKnife.bind(this);
		// Runtime permissions exist only from API 23, so the check is skipped on older devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && needCheckPermission) {
			if (!checkStoragePermission()) {
				requestPermission();
			}
		}
		if(isImmersionBarEnabled()){
			initImmersionBar();
		}
		initUI();
		initData();
		mUserInfor = UserDao.getInstance().getLoginUser();
		LiveServiceActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppActivityManager.detach(this);
		if (mCallTimer != null) {
			mCallTimer.cancel();
		}
		if (mUnbinder != null) {
			mUnbinder.unbind();
		}
		ImmersionBar.with(this).destroy();
		LiveServiceActivityManager.getInstance().popActivity(this);
		super.onDestroy();
	}

	public abstract int getLayoutId();

	public abstract void initUI();

	public abstract void initData();

	@Override
	public void onRequestPermissionsResult(
		int requestCode,
		@NonNull String[] permissions,
		@NonNull int[] grantResults
	) {
		// Only forwards to the superclass; results for Constants.PERMISSION_CODE are not handled
		// here.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	protected void requestPermission() {
		// The rationale flag is true after the user has denied storage once without choosing not
		// to be asked again, so an explanation dialog comes before the system prompt.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.permission_dialog_title)).setMessage(getResources().getString(R.string.permission_dialog_msg))
				.setPositiveButton(getResources().getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Asks for all three permissions together, matching the three that
						// checkStoragePermission counts.
						ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION}, Constants.PERMISSION_CODE);
					}
				})
				.setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						// Declining ends the whole process, not just this screen.
						Process.killProcess(Process.myPid());
					}
				})
				.setCancelable(false);
			AlertDialog alertDialog = builder.show();
			// -1 and -2 are the positive and negative dialog button ids.
			alertDialog.getButton(-1).setTextColor(Color.BLACK);
			alertDialog.getButton(-2).setTextColor(Color.GRAY);
		} else {
			//申请权限
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION}, Constants.PERMISSION_CODE);
		}
	}

	protected boolean checkStoragePermission() {
		// Counts granted permissions out of three; for example, storage and audio granted but
		// location denied gives n = 2 and returns false.
		int n = 0;
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			n++;
		}
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			n++;
		}

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
			n++;
		}
		if (n == 3) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 申请Camera
	 */
	protected void requestCameraPermission() {
		// Same flow as requestPermission but for the camera only; declining finishes only this
		// activity.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.permission_dialog_title)).setMessage(getResources().getString(R.string.permission_camer_dialog_msg))
					.setPositiveButton(getResources().getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.CAMERA}, Constants.PERMISSION_CODE);
						}
					})
					.setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setCancelable(false);
			AlertDialog alertDialog = builder.show();
			alertDialog.getButton(-1).setTextColor(Color.BLACK);
			alertDialog.getButton(-2).setTextColor(Color.GRAY);
		} else {
			//申请权限
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.PERMISSION_CODE);
		}
	}


	/**
	 * Defaults to false; an override returning true makes onCreate call initImmersionBar and
	 * onConfigurationChanged re-apply the bar.
	 */
	protected boolean isImmersionBarEnabled() {
		return false;
	}

	protected void initImmersionBar() {
		ImmersionBar.with(this).fitsSystemWindows(true)
			.statusBarColor(R.color.dialog_colse_tv)
			.statusBarDarkFont(true,0.2f).init();
	}

	/**
	 * 设置透明状态栏
	 */
	public void setStatusBarTransparent() {
		ImmersionBar.with(this).transparentStatusBar().init();
	}

	/**
	 * 设置透明状态栏,并按view的高度自动设置距顶部的距离
	 */
	public void setStatusBarTransparent(View view) {
		ImmersionBar.with(this).titleBar(view, false).transparentStatusBar().init();
	}

	@Override
	public void setTitleColor(int color) {
		ImmersionBar.with(this).fitsSystemWindows(true)
			.statusBarColor(color).init();
	}

	protected void showProgress() {
		// Creating the dialog once lets repeated calls show the same instance.
		if (mDialog == null) {
			mDialog = LoadingDialog.createLoadingDialog(this);
		}
		mDialog.show();
	}

	protected void hideProgress() {
		// The isShowing check keeps hideProgress harmless when called twice or before any
		// showProgress.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	protected void setNeedCheckPermission() {
		this.needCheckPermission = true;
	}


	public void alertToast(String s, int state) {
		// State 0 gives a short toast, 1 a long one, and any other value shows nothing.
		switch (state) {
			case 0:
				try {
					Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
		}
	}

	public boolean isGlassConnected() {
		// True only when the service is bound and the device list has at least one entry; a
		// GlassException leaves the list null, so it counts as no device.
		if (SelvoVelGlass3SDK.getInstance().isServiceConnected()) {
			List<IGlass3Device> glass3DeviceList = null;
			try {
				glass3DeviceList = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
			} catch (GlassException e) {
				e.printStackTrace();
			}
			if (glass3DeviceList != null && glass3DeviceList.size() > 0) {
				return true;
			}
		}
		return false;
	}


	protected void checkPermission(onCheckPermission onCheckPermission){
		// Asks the server to join the user's group session and reports the permission flag from
		// the response; any failed request reports false, so exactly one onResult follows each
		// call.
		CommonRequestWorker.getInstance().createRequest(IStorageRequest.class).joinSession(mUserInfor.groupId)
			.enqueue(this, new CommonRequestCall.HttpCallback<JoinSessionInfo>() {

				@Override
				public void onSuccessful(JoinSessionInfo o) {
					// A null body is treated as no permission.
					boolean hasPermission = o != null && o.permission;
					onCheckPermission.onResult(hasPermission);
				}

				@Override
				public void onFail(final int statusCode, final String msg) {
					onCheckPermission.onResult(false);
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onStart() {
				}
			}, false);
	}

	/**
	 * 发送push消息
	 */
	protected void sendPushMessage(String callUserID, String title, String text) {
		// Stored before the request so removeSendPush can clear the pending target even while the
		// push is in flight.
		this.callUserID = callUserID;
            // Starts a 60 s timeout that fires even if the push succeeds; removeSendPush(), a
            // later push or destroying the activity stops it.
            if (mCallTimer != null) {
                mCallTimer.cancel();
            }
            // A fresh Timer is needed because a cancelled one cannot schedule new tasks.
            mCallTimer = new Timer();
            mCallTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Timer tasks run on a background thread, so the error is
                                        // posted to the UI thread before reaching subclass code.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                onIMError(2004);
                                            }
                                        });
                                    }
			},60000);
		PushInfo pushInfor = new PushInfo();
		// The app id comes from the logged-in user loaded in onCreate.
		pushInfor.appid = mUserInfor.appID;
		pushInfor.uid = callUserID;
		pushInfor.title = title;
		pushInfor.text = text;
		CommonRequestWorker.getInstance().createRequest(IStorageRequest.class).pushCall(
			new CommonRequestInfo<>(pushInfor)).enqueue(this, new CommonRequestCall.HttpCallback<CommonResponseInfo>(){

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccessful(CommonResponseInfo o) {
				onSendPushSuccess();
			}

			@Override
			public void onFail(int code, String msg) {
				// Failures are logged and then handed to the onSendPushFail hook; the timeout
				// keeps running either way.
				LogUtil.e("code:" + code + "message:" + msg);
				onSendPushFail(code, msg);
			}

			@Override
			public void onFinish() {
			}
		} , false);
	}

	/**
	 * Empty hooks that subclasses may override to react to the push outcome.
	 */
	protected void onSendPushSuccess() {
	}

	protected void onSendPushFail(int code, String msg) {
	}


	/**
	 * Call signalling callbacks for subclasses; within this class only onIMError is invoked, by
	 * the push timeout.
	 */
	protected abstract void onAcceptCall(String invitedId, String sessionId);

	protected abstract void onCancelCall(String cancelledId, String sessionId);

	protected void onUserRefuse(String userId, String sessionId, int code) {
	}


	protected abstract boolean onCalled(LLCallInfor llCallInfor);

	protected abstract void onSessionCreated(LLSessionInfo session);

	protected abstract void onConnectionLost();

	protected abstract void onIMError(int errorCode);

	protected void isNetAvailble(){

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources here lets the override below reset a non-default font scale before
		// the superclass handles the change.
		if (newConfig.fontScale != 1) {
			getResources();
		}
		super.onConfigurationChanged(newConfig);
		if(isImmersionBarEnabled()){
			ImmersionBar.with(this).init();
		}
	}

	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		// Whenever the system font scale differs from 1, such as 1.3, the resources are updated
		// with a default configuration, so text keeps its designed size.
		if (resources.getConfiguration().fontScale != 1) {
			Configuration configuration = new Configuration();
			configuration.setToDefaults();
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		}
		return resources;
	}

	public void removeSendPush(){
		// Cancelling the timer stops the pending 2004 timeout; the next push creates a new timer.
		if(mCallTimer != null){
			mCallTimer.cancel();
		}
		callUserID = null;
	}

	/**
	 * Callback used by checkPermission to deliver the server's permission answer.
	 */
	protected interface onCheckPermission{
		void onResult(boolean hasPermission);
	}
}
