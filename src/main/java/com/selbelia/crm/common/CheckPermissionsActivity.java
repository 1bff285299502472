/*
 * Asks at run time for the location, storage and phone-state permissions in needPermissions
 * whenever the activity resumes on Android M or later with an M-or-later target. onResume calls
 * checkPermissions, which gathers the permissions still needed through findDeniedPermissions and
 * requests them by reflection. onRequestPermissionsResult shows a dialog if any permission was
 * refused and stops further checks. The dialog either closes the screen or opens the app's system
 * settings page.
 */
package com.selbelia.crm.common;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;

import com.selbelia.crm.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 检查权限的类，抽成公共类已供继承
 */
public class CheckPermissionsActivity extends BastActivity {
	/**
	 * Request code 0 ties the requestPermissions call to the check in onRequestPermissionsResult.
	 */
	private static final int PERMISSON_REQUESTCODE = 0; // 设置需要获取的本次权限判断


	// 需要进行检测的权限数组
	protected String[] needPermissions = new String[] {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE
	};

	/**
	 * Cleared after a refusal, so later resumes of this instance stop requesting and reshowing the
	 * dialog.
	 */
	private boolean isNeedCheck = true;// 默认需要检测权限

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			if (isNeedCheck) {
				checkPermissions(needPermissions);
			}
		}
	}

	/**
	 * 申请尚未授予的权限
	 */
	private void checkPermissions(String... permissions) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
				List<String> needRequestPermissionList = findDeniedPermissions(permissions);
				if (null != needRequestPermissionList
						&& needRequestPermissionList.size() > 0) {
					String[] array = needRequestPermissionList
							.toArray(new String[needRequestPermissionList
									.size()]);
					// requestPermissions is looked up by reflection. Any failure is caught and
					// ignored, and no request is made.
					Method method = getClass().getMethod("requestPermissions",
							new Class[] { String[].class, int.class });

					method.invoke(this, array, PERMISSON_REQUESTCODE);
				}
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * 获取权限集中需要申请的权限
	 */
	private List<String> findDeniedPermissions(String[] permissions) {
		List<String> needRequestPermissionList = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			try {
				for (String perm : permissions) {
					Method checkSelfMethod = getClass().getMethod(
							"checkSelfPermission", String.class);
					Method shouldShowRequestPermissionRationaleMethod = getClass()
							.getMethod("shouldShowRequestPermissionRationale",
									String.class);
					// A permission is listed when it is not granted or when a rationale should be
					// shown. For example, with location granted but storage refused, only the two
					// storage entries are listed.
					if ((Integer) checkSelfMethod.invoke(this, perm) != PackageManager.PERMISSION_GRANTED
							|| (Boolean) shouldShowRequestPermissionRationaleMethod
									.invoke(this, perm)) {
						needRequestPermissionList.add(perm);
					}
				}
			} catch (Throwable e) {
			}
		}
		return needRequestPermissionList;
	}

	private boolean verifyPermissions(int[] grantResults) {
		// An empty array, which a cancelled request can return, counts as all granted, so no
		// dialog appears.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSON_REQUESTCODE) {
			if (!verifyPermissions(grantResults)) {
				showMissingPermissionDialog();
				isNeedCheck = false;
			}
		}
	}

	/**
	 * 显示提示信息
	 */
	private void showMissingPermissionDialog() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tishi);
		builder.setMessage(R.string.notifyMsg);

		// 拒绝, 关闭当前页面
		builder.setNegativeButton(R.string.quxiao,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		builder.setPositiveButton(R.string.shezhi,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						startAppSettings();
					}
				});

		// Not cancelable, so the user must choose one of the two buttons.
		builder.setCancelable(false);

		builder.show();
	}

	/**
	 * 启动应用的设置
	 */
	private void startAppSettings() {
		Intent intent = new Intent(
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package:" URI opens the details screen for this app.
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
