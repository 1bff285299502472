/*
 * Full-screen barcode scanner that returns the decoded text to its caller in the "result" extra
 * with RESULT_OK. The camera starts in onStart once camera permission is granted, and it stops in
 * onStop. The scan view is destroyed when the window detaches. A gallery image can also be decoded
 * through the same view, and the view's delegate callbacks report success, camera failure and
 * ambient brightness.
 */
package com.selbelia.crm.common.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;
import com.selbelia.crm.webcontainer.GlideEngine;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {
    private ZXingView scanView;
    /**
     * The torch's selected state tracks whether the flashlight is on; darkHint is shown while the
     * camera sees low light.
     */
    private View torch, darkHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_activity);

        darkHint = findViewById(R.id.darkHint);
        findViewById(R.id.gallery).setOnClickListener(this);  //从相册选取
        torch = findViewById(R.id.torch);
        torch.setOnClickListener(this); // 开启闪光灯
        scanView = findViewById(R.id.scanView);
        scanView.setOnClickListener(this);
        scanView.setDelegate(this);
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
    }

    @Override
    protected void onStop() {
        scanView.stopCamera();
        // Deselecting the torch means the button starts in the off state the next time the camera
        // opens.
        torch.setSelected(false);
        super.onStop();
    }

    @Override
    protected void onStart() {
        // Runs each time the activity becomes visible, so the camera restarts after returning from
        // the background or from the settings screen.
        requestPermission();
        super.onStart();
    }

    @Override
    public void onDetachedFromWindow() {
        scanView.onDestroy();
        super.onDetachedFromWindow();
    }

    private void requestPermission() {
        // The combined result is granted, denied but still askable, or permanently denied, and
        // each case is handled in turn below.
        new RxPermissions(this).requestEachCombined(Manifest.permission.CAMERA).subscribe(permission -> {
            if (permission.granted) {
                scanView.startCamera();
                scanView.startSpotAndShowRect();
                scanView.setType(BarcodeType.ALL, null);
            } else if (permission.shouldShowRequestPermissionRationale) {
                // Asks again straight away, so this repeats until the user grants or permanently
                // denies.
                requestPermission();
            } else {
                new AlertDialog.Builder(getContext())
                        .setMessage("应用没有必要权限将无法正确地工作\n请打开设置界面修改应用权限")
                        .setPositiveButton("设置", (dialog, which) -> {
                            // Opens this app's system settings page and finishes, so after a
                            // change the scanner must be opened again.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null)));
                            finish();
                        })
                        .show();
            }
        });
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        darkHint.setVisibility(isDark ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastTool.showLongBigToast("摄像头开启失败");
        finish();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Vibrates before the null check, so even a failed decode vibrates.
        VibrateUtils.vibrate(200);
        // Gallery decodes arrive here as well; null means nothing was recognised, and the activity
        // finishes without setting a result.
        if (result == null) {
            ToastTool.showShortBigToast("未识别到有效信息");
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery:
                // Picks a single image with no camera, cropping or multi-select, and the chosen
                // image is decoded by the scan view.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .imageSpanCount(4) //每行显示几图
                        .selectionMode(PictureConfig.SINGLE)
                        .isPreviewImage(true)
                        .isCamera(false)
                        .isZoomAnim(true)
                        .isEnableCrop(false)
                        .circleDimmedLayer(false)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .isPreviewEggs(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                if (CollectionUtils.isEmpty(result)){
                                    return;
                                }
                                // On Android 10 and later the path from getAndroidQToPath is used,
                                // and getPath on older versions.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    scanView.decodeQRCode(result.get(0).getAndroidQToPath());
                                } else {
                                    scanView.decodeQRCode(result.get(0).getPath());
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case R.id.torch:
                // Toggles the selected state first, then switches the flashlight to match it.
                torch.setSelected(!torch.isSelected());
                if (torch.isSelected()) {
                    scanView.openFlashlight();
                } else {
                    scanView.closeFlashlight();
                }
                break;
        }
    }
}
