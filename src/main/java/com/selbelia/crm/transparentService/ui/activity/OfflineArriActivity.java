/*
 * Records an offline arrival for a service order while there is no network, then reports it once a
 * connection is back. The static start opens the page only if a camera exists and either a cached
 * record for the order exists or no network is connected. Without a cached record, the user takes
 * a photo, which is watermarked and saved in place, and submitting caches an OfflineArriModel and
 * closes the related order screens. With a cached record, the page restores the photo, time and
 * text, and submitting sends them through ApiRfcRequest.offlineArri, removing the cache on an "S"
 * reply. mTakePhotoTime marks whether a photo exists.
 */
package com.selbelia.crm.transparentService.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.selvovel.android.library.common.utils.NetworkUtils;
import com.prilanor.common.YLLineLayout;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.gorder.base.BaseGrabbingActivity;
import com.selbelia.crm.gorder.net.ApiResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.order.activity.NewServiceOrderActivity;
import com.selbelia.crm.order.activity.OrderDetailPreActivity;
import com.selbelia.crm.transparentService.cache.CacheOffOnlineArri;
import com.selbelia.crm.transparentService.data.dataResponse.OrderStatusResp;
import com.selbelia.crm.transparentService.ui.model.OfflineArriModel;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;
import com.selbelia.crm.transparentService.utils.BitmapUtil;
import com.selbelia.crm.transparentService.utils.MediaUtils;
import com.selbelia.crm.transparentService.utils.NetWorkUtils;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.selbelia.crm.transparentService.utils.PermissionUtils;
import com.selbelia.glcrm.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 离线到达
 */

public class OfflineArriActivity extends BaseGrabbingActivity implements View.OnClickListener {

    /**
     * Rows for the order id, order type, the time the page opened and the photo time.
     */
    private YLLineLayout mYLLLOrderId;
    private YLLineLayout mYLLLOrderType;
    private YLLineLayout mYLLLNowTime;
    private ImageView mIvTakePhoto;
    private YLLineLayout mYLLLTakePhotoTime;
    private TextView mTvSubmit;
    private EditText mEditInput;


    /**
     * Checks run in this order: camera, then cached record, then network. Any failed check shows a
     * toast and the page does not open.
     */
    public static void start(Context context, ServiceOverviewModel model) {

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            ToastUtil.showToast(context, "没有可用的相机");
            return;
        }

        // A cached record lets the page open while online, so the record can be reported.
        boolean isData = checkOrderIdByOfflineArriSave(context, model.getOrderId());
        if (!isData) {
            if (NetworkUtils.isConnected(context)) {
                ToastUtil.showToast(context, "该功能只有无网络时可以可以使用");
                return;
            }
        }

        Intent intent = new Intent(context, OfflineArriActivity.class);
        // The model travels as a Serializable under "DATA", and getData reads it back.
        intent.putExtra("DATA", model);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * The cached record for this order, or null. It decides which mode fullData and the submit
     * button use.
     */
    OfflineArriModel mOfflineArriModel;

    public static boolean checkOrderIdByOfflineArriSave(Context context, String orderId) {

        OfflineArriModel offlineInfo = CacheOffOnlineArri.getOfflineInfo(context, orderId);
        return offlineInfo != null;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_off_online_arri;
    }

    @Override
    protected String getNavText() {
        return "离线到达";
    }

    ServiceOverviewModel mServiceOverviewModel;

    /**
     * Returns null when the extra is missing. initView dereferences the result, so the page needs
     * the extra that start puts.
     */
    public static ServiceOverviewModel getData(Activity context) {
        return (ServiceOverviewModel) context.getIntent().getSerializableExtra("DATA");
    }




    @Override
    protected void initView() {
        // Looked up before the views are bound, because fullData branches on it.
        mOfflineArriModel = CacheOffOnlineArri.getOfflineInfo(OfflineArriActivity.this, getData(OfflineArriActivity.this).getOrderId());
        mIvTakePhoto = findViewById(R.id.iv_takePhoto);

        // Passes the camera and storage permissions to PermissionUtils. onRequestPermissionsResult
        // forwards the grant results to the same utility.
        PermissionUtils.hasPermission(OfflineArriActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});

        //接收值
        mServiceOverviewModel = getData(OfflineArriActivity.this);
        mYLLLOrderId = findViewById(R.id.yLLL_orderId);
        mYLLLOrderType = findViewById(R.id.yLLL_orderType);
        mYLLLNowTime = findViewById(R.id.yLLL_nowTime);
        mIvTakePhoto = findViewById(R.id.iv_takePhoto);
        mYLLLTakePhotoTime = findViewById(R.id.yLLL_takePhotoTime);
        mTvSubmit = findViewById(R.id.tv_submit);
        mEditInput = findViewById(R.id.edit_input);
        fullData();
    }


    private void fullData() {
        // Restore mode changes the title and button text and restores the photo path and time.
        // Because the time is non-empty, tapping the image then shows the saved photo instead of
        // taking a new one.
        if (mOfflineArriModel != null) {
            setTitleView("离线到达上报");
            mTvSubmit.setText("离线到达上报");
            //恢复已缓存的离线到达信息
            mCurrentPhotoPath = mOfflineArriModel.getSaveFilePath();
            mTakePhotoTime = mOfflineArriModel.getTakePhotoTime();

            mIvTakePhoto.setImageBitmap(BitmapUtil.getSmallBitmap(mCurrentPhotoPath));
            mYLLLTakePhotoTime.setRightText(mTakePhotoTime);
            mEditInput.setText(mOfflineArriModel.getDis());
        }
        mIvTakePhoto.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);//提交


        mYLLLOrderId.setRightText(mServiceOverviewModel.getOrderId());//设置页面值
        mYLLLOrderType.setRightText(OrderStatusUtils.getOrderTypeDesByType(mServiceOverviewModel.getOrderType()));//设置页面值
        // Captured once when the page opens and not refreshed afterwards.
        mYLLLNowTime.setRightText(getTimeString());
    }


    /**
     * Gives year/month/day with 24-hour time in the device's local zone. It feeds the current-time
     * row, the photo time and the cached save time.
     */
    public String getTimeString() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");//设置日期格式
        return df.format(new Date());// new Date()为获取当前系统时间
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mCurrentPhotoPath was set before the camera launched. The photo is shrunk, watermarked
        // and written back over the same file, so the path cached later points to the watermarked
        // image. Other results are ignored.
        if (requestCode == 8888 && resultCode == Activity.RESULT_OK) {
            mTakePhotoTime = getTimeString();
            //加时间，并保存
            Bitmap smallBitmap = BitmapUtil.getSmallBitmap(mCurrentPhotoPath);
            smallBitmap = BitmapUtil.addTimeWatermark(smallBitmap);
            BitmapUtil.saveBitmap(smallBitmap, mCurrentPhotoPath);
            mIvTakePhoto.setImageBitmap(smallBitmap);
            mYLLLTakePhotoTime.setRightText(mTakePhotoTime);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(OfflineArriActivity.this, requestCode, permissions, grantResults);
    }


    String mCurrentPhotoPath;
    String mTakePhotoTime;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_submit:

                if (mOfflineArriModel == null) {
                    // A photo is required before caching, since mTakePhotoTime is set only after a
                    // successful capture or a restore. The model stores the overview, photo path,
                    // photo time, current time and input text.
                    if (!TextUtils.isEmpty(mTakePhotoTime)) {
                        CacheOffOnlineArri.cacheOffLineInfo(OfflineArriActivity.this, new OfflineArriModel(mServiceOverviewModel, mCurrentPhotoPath, mTakePhotoTime, getTimeString(), mEditInput.getText().toString()));
                        ToastUtil.showToast(getContext(), "保存离线到达成功，请有网进入订单详情上报！");
                        finish();
                        // Closes this page, then asks the application to close the navigation,
                        // order detail and new order screens.
                        SanyCrmApplication.getInstance().finishActivity(DriveNavActivity.class);
                        SanyCrmApplication.getInstance().finishActivity(OrderDetailPreActivity.class);
                        SanyCrmApplication.getInstance().finishActivity(NewServiceOrderActivity.class);
                    } else {
                        ToastUtil.showToast(getContext(), "请留到达证据");
                    }
                } else {

                    // Base update parameters built for status "70". The arrival status "01", the
                    // input text under ZZDISTANCE and the cached photo time are added.
                    HashMap<String, String> updateOrderBaseParams = NetWorkUtils.getUpdateOrderBaseParams(getApplicationContext(), "70", mServiceOverviewModel);
                    updateOrderBaseParams.put("ZZENGARRIVE_STAT", "01");
                    updateOrderBaseParams.put("ZZDISTANCE", mEditInput.getText().toString());
                    updateOrderBaseParams.put("OFFLARRI_TIMEC", mOfflineArriModel.getTakePhotoTime());

                    ApiRfcRequest.offlineArri(updateOrderBaseParams, new ApiResponse<OrderStatusResp>(OrderStatusResp.class) {
                        @Override
                        protected void notifySuccess(OrderStatusResp response) {
                            super.notifySuccess(response);
                            // A null response or a missing status return shows nothing and leaves
                            // the page and the cache as they were.
                            if (!(response == null || response.getStatusReturn() == null)) {
                                // Only type "S" removes the cache, so the next start again needs
                                // no network. Any other type shows the server's message and keeps
                                // the record.
                                if ("S".equals(response.getStatusReturn().getType())) {
                                    CacheOffOnlineArri.removeOfflineInfo(OfflineArriActivity.this.getContext(), mServiceOverviewModel.getOrderId());
                                    ToastUtil.showToast(OfflineArriActivity.this.getContext(), "离线到达上报成功");
                                    OfflineArriActivity.this.finish();
                                    SanyCrmApplication.getInstance().finishActivity(DriveNavActivity.class);
                                } else {
                                    ToastUtil.showToast(OfflineArriActivity.this.getContext(), response.getStatusReturn().getMessage());
                                }
                            }
                        }
                    });
                }


                break;

            case R.id.iv_takePhoto:
                // No photo time means no photo yet, so an image file is created and the camera
                // launched. Otherwise the existing photo is opened in a viewer.
                if (TextUtils.isEmpty(mTakePhotoTime)) {
                    //创建临时的相册文件
                    File file = null;
                    try {
                        // Create an image file name
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String imageFileName = "OFFONLINE_ARRI_" + timeStamp;
                        file = MediaUtils.createImageFile(OfflineArriActivity.this, imageFileName, ".jpeg");
                        // Set before launching so onActivityResult knows which file to process. If
                        // an IOException occurs, only the stack trace is printed and no camera
                        // opens.
                        mCurrentPhotoPath = file.getAbsolutePath();
                        // This provider authority must match the one openFile uses to build its
                        // URI.
                        MediaUtils.takePictureIntent(this, "com.selbelia.crm.utilcode.provider", file);
                    } catch (
                            IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    //查看相册
                    openFile(OfflineArriActivity.this, new File(mCurrentPhotoPath));
                }

                break;

            default:
                break;
        }


    }

    /**
     * Opens the image in a viewer. On Android N and later, file URIs cannot be shared with other
     * apps, so a content URI is used. setFlags replaces all flags, so that branch carries only the
     * read grant, while the older branch uses a plain file URI with NEW_TASK.
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);/* 7.0以上通过FileProvider提供文件Uri */
            Uri uri = FileProvider.getUriForFile(context, "com.selbelia.crm.utilcode.provider", file);
            intent.setDataAndType(uri, "image/*");
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "image/*");
        }
        context.startActivity(intent);
    }


}
