/*
 * Shows and edits an abnormal-arrival record for one service order, and submits it together with a
 * nameplate photo and a site photo. The order arrives as JSON, fills the form, and decides whether
 * editing is allowed. A photo goes from the camera to a compressed file, gets GPS written into it,
 * and then goes to OCR (nameplate) or plain upload (site). Both paths post a PhotoUploadEvent back
 * to this activity, which fills the matching PhotoModel and labels. checkOCRFlag is set when a
 * photo row is tapped and read by every later step, so it must stay unchanged until that photo's
 * event has been handled.
 */
package com.selbelia.crm.transparentService.ui.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.elvedor.qutils.Picture.UploadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.selbelia.ThirdPartyComponent.map.DuLBSTrackHelper;
import com.selbelia.ThirdPartyComponent.map.DuMapUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.data.dataResponse.OrderOverviewResp;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;
import com.selbelia.crm.transparentService.ui.dialog.LoadingDialog;
import com.selbelia.crm.transparentService.ui.event.PhotoUploadEvent;
import com.selbelia.crm.transparentService.ui.event.RefreshEvent;
import com.selbelia.crm.transparentService.ui.model.PhotoModel;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;
import com.selbelia.crm.transparentService.utils.BitmapUtil;
import com.selbelia.crm.transparentService.utils.NetWorkUtils;
import com.selbelia.crm.utils.PreferenceUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles view clicks through onClick(View) and the photo action sheet through onClick(int); both
 * photo rows share one sheet, and checkOCRFlag tells them apart.
 */
public class AbnormalActivity extends BaseActivity implements View.OnClickListener, ActionSheetDialog.OnSheetItemClickListener {

    private static final String TAG = "AbnormalActivity";

    // 返回码
    private static final int RETURN_GET_PICTURE = 0;
    /**
     * Request code for the camera intent started in takeNameplatePhoto; onActivityResult only
     * handles it when resultCode is RESULT_OK.
     */
    private static final int RETURN_TAKE_PICTURE = 3;
    /**
     * Compared against the item index that the action sheet passes to onClick(int); it selects
     * taking a new photo.
     */
    private static final int NUM_TAKE_PICTURE = 1;
    /**
     * Compared in onClick(int); it opens the already stored local file of the current photo target
     * in an external viewer.
     */
    private static final int NUM_VISIT_PICTURE = 2;
    /**
     * Request code for the ArrayDictActivity picker; its result fills the reason label's text and
     * its tag.
     */
    private static final int NUM_ABNORMAL_REASON = 4;

    public static final String DEVICE_ID = "deviceId";
    public static final String ORDER_ID = "orderId";
    public static final String ORDER_TYPE = "orderT";

    /**
     * Absolute path of the file the camera was told to write to, set by getPhotoPath before the
     * camera intent is launched and read back in onActivityResult.
     */
    private String strTakePicPath = "";
    private String filePath = "";
    private TextView resultTv;

    private ImageView sitePhotoImg;
    private TextView siteTimeTv;
    private TextView siteAddressTv;

    private TextView timeTv;
    private TextView addressTv;

    private ImageView nameplatePhotoImg;
    private TextView equipmentIdTv;
    private EditText distanceEditText;
    private TextView abnormalReasonTv;
    private EditText reasonDesEdit;
    private LinearLayout namePlateLl;
    private LinearLayout abnormalReasonLl;
    private LinearLayout siteLl;

    private ServiceOverviewModel dataModel;

    private TextView updateBtn;
    private LoadingDialog loadingDialog;
    // 铭牌区分
    private boolean checkOCRFlag;

    /**
     * Nameplate attachment (type "01"), replaced by the server copy in processPhoto when one
     * exists, then filled again by onMessageEvent after a new upload.
     */
    private PhotoModel nameplate = new PhotoModel();

    /**
     * Site attachment (type "02"), handled the same way as nameplate; only entries with a
     * non-empty photo URL are submitted.
     */
    private PhotoModel site = new PhotoModel();

    /**
     * Photo list from the incoming order JSON, scanned once by processPhoto to pick out the
     * nameplate and site entries.
     */
    private List<PhotoModel> PhotoList = new ArrayList<>();

    /**
     * Reused buffer for the photos sent with each submit; onClickUpdate rebuilds it every time.
     */
    private List<PhotoModel> SubmitPhotoList = new ArrayList<>();

    /**
     * Passes the order as a JSON string under the "order" extra; initData parses it back into
     * OrderOverviewResp.
     */
    public static void start(Context context, String orderItem) {
        Intent intent = new Intent(context, AbnormalActivity.class);
        intent.putExtra("order", orderItem);
        context.startActivity(intent);
    }

    /**
     * 子类重写该方法生成自己的状态栏
     */
    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before LocationUtils starts, so a location fix can build up while the
        // user fills the form. The activity registers with EventBus before initData, so it is
        // registered before any photo flow can post.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_view);
        initView();
        LocationUtils.getInstance(getApplicationContext()).start();
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        equipmentIdTv = findViewById(R.id.equipmentid);
        distanceEditText = findViewById(R.id.distance);
        abnormalReasonTv = findViewById(R.id.abnormalreason);
        reasonDesEdit = findViewById(R.id.reasondescription);
        namePlateLl = findViewById(R.id.nameplate);
        abnormalReasonLl = findViewById(R.id.layoutabnormalreason);
        siteLl = findViewById(R.id.site);
        nameplatePhotoImg = findViewById(R.id.nameplatePhoto);

        sitePhotoImg = findViewById(R.id.sitePhoto);
        timeTv = findViewById(R.id.time);
        addressTv = findViewById(R.id.address);
        resultTv = findViewById(R.id.result);
        siteTimeTv = findViewById(R.id.sitetime);
        siteAddressTv = findViewById(R.id.siteaddress);
        updateBtn = findViewById(R.id.update);
        findViewById(R.id.cancel).setOnClickListener(this);
        updateBtn.setOnClickListener(this);

    }

    /**
     * Does nothing when the "order" extra is absent, leaving dataModel null and the form blank.
     * Otherwise it copies the model into the fields. The reason code goes into the reason label's
     * tag and the readable name into its text, and onClickUpdate reads both back from there.
     */
    private void initData() {
        Intent intent = getIntent();
        Gson gson = new Gson();

        String serviceOverviewModel = intent.getStringExtra("order");
        if (serviceOverviewModel != null) {
            OrderOverviewResp orderOverviewResp = gson.fromJson(serviceOverviewModel, OrderOverviewResp.class);
            dataModel = orderOverviewResp.getServiceOverviewModel();
            PhotoList = orderOverviewResp.getPhotoList();

            equipmentIdTv.setText(CommonUtils.To_String(dataModel.getDeviceId()));
            distanceEditText.setText(CommonUtils.To_String(dataModel.getModifydistance()));
            abnormalReasonTv.setTag(CommonUtils.To_String(dataModel.getArriveReason()));
            abnormalReasonTv.setText(CommonUtils.To_String(dataModel.getArriveReasonDesc()));
            reasonDesEdit.setText(CommonUtils.To_String(dataModel.getArriveReasonT()));
            // Only status "ACPT" or "ARRI" shows the submit button and makes the reason, nameplate
            // and site rows clickable. For any other status the rows get no listener and the two
            // text fields stop taking focus, so the form is read-only.
            if (dataModel.getOrderStatus().equals("ACPT") || dataModel.getOrderStatus().equals("ARRI")) {
                updateBtn.setVisibility(View.VISIBLE);
                abnormalReasonLl.setOnClickListener(this);
                namePlateLl.setOnClickListener(this);
                siteLl.setOnClickListener(this);
            } else {
                setEditTextUnable(reasonDesEdit);
                setEditTextUnable(distanceEditText);
            }

            processPhoto();

        }
    }

    /**
     * Turns off both focus modes, so the field still shows its text but can't be edited or bring
     * up the keyboard.
     */
    private void setEditTextUnable(EditText editText) {
        if (editText != null) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }

    /**
     * Walks the saved photos and keeps the last entry of each type, "01" for nameplate and "02"
     * for site, filling its time and address labels and starting an image load. The result label
     * is only set when the list is non-empty.
     */
    private void processPhoto() {
        if (PhotoList != null && PhotoList.size() > 0) {
            PhotoModel photoModel;
            for (int i = 0; i < PhotoList.size(); i++) {
                photoModel = PhotoList.get(i);
                if (photoModel.getZzattchType().equals("01")) {
                    nameplate = photoModel;
                    timeTv.setText(CommonUtils.To_Time(CommonUtils.To_String(photoModel.getPhotoTimstamp())));//time
                    addressTv.setText(CommonUtils.To_String(nameplate.getPhotoRegion()));//address
                    glideLoadPhoto(CommonUtils.To_String(nameplate.getPhotoUrl()), nameplate.getZzattchType());
                } else if (photoModel.getZzattchType().equals("02")) {
                    site = photoModel;
                    siteTimeTv.setText(CommonUtils.To_Time(CommonUtils.To_String(photoModel.getPhotoTimstamp())));//time
                    siteAddressTv.setText(CommonUtils.To_String(site.getPhotoRegion()));//address
                    // Removes every "s_" from the site URL before loading; for example
                    // ".../s_abc.jpg" becomes ".../abc.jpg". The changed URL is also the one
                    // saveImage later uses to name the local file.
                    glideLoadPhoto(CommonUtils.To_String(site.getPhotoUrl()).replace("s_", ""), site.getZzattchType());
                }
            }
            // "1" in equipBrand is what checkPictureFormOCR stores when the OCR text contains the
            // device id; any other value shows the failure text.
            if (dataModel.getEquipBrand().equals("1")) {
                resultTv.setText("成功");
            } else {
                resultTv.setText("失败");
            }
        }
    }

    /**
     * Loads the URL into a Bitmap asynchronously and hands it, with the photo type and the same
     * URL, to saveImage, which stores a local copy and puts it into the matching ImageView.
     */
    private void glideLoadPhoto(final String photoUrl, final String photoType) {
        Glide.with(this)
                .asBitmap()
                .load(photoUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        saveImage(resource, photoType, photoUrl);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The two photo rows differ only in the checkOCRFlag value they set before opening the
        // shared action sheet. Any view id not listed here throws an Error.
        switch (v.getId()) {
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.layoutabnormalreason:
                Intent intent = new Intent();
                intent.setClass(this, ArrayDictActivity.class);
                // The "type" and "title" extras tell ArrayDictActivity which list to show; its
                // result comes back under NUM_ABNORMAL_REASON with "name" and "code" extras.
                intent.putExtra("type", "abnormal_reason");
                intent.putExtra("title", R.string.abnormalarrivedreason);
                startActivityForResult(intent, NUM_ABNORMAL_REASON);
                break;
            case R.id.nameplate:
                checkOCRFlag = true;
                actionSheetDialogShow();
                break;
            case R.id.site:
                checkOCRFlag = false;
                actionSheetDialogShow();
                break;
            case R.id.update:
                onClickUpdate();
                break;
            default:
                throw new Error("View Id not find!");
        }
    }

    /**
     * Runs on the main thread because it changes views; the OCR and upload callbacks post it. It
     * clears the labels for the current target first, and event.photoSource decides which model is
     * filled: "OCR" fills nameplate, anything else fills site.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PhotoUploadEvent event) {

        Map<String, Object> Gps;
        String date = CommonUtils.getCurrentTime();
        clearData(checkOCRFlag);
        if (event.photoSource.equals("OCR")) {
            // The GPS values come from the EXIF data that SaveGpsInfo2Photo wrote before upload.
            // If the photo has none, coordinates, region and timestamp are set to empty strings,
            // so the labels stay blank.
            if (UploadUtils.GetGpsInfoFromPhoto(this, event.localPhotoPath) != null) {
                Gps = new HashMap<>();
                Gps = UploadUtils.GetGpsInfoFromPhoto(this, event.localPhotoPath);
                nameplate.setPhotoGpsLong(CommonUtils.To_String(Gps.get("PhotoGpsLong")));
                nameplate.setPhotoGpsLat(CommonUtils.To_String(Gps.get("PhotoGpsLat")));
                nameplate.setPhotoRegion(CommonUtils.To_String(Gps.get("PhotoRegion")));
                nameplate.setPhotoTimstamp(date);

            } else {
                nameplate.setPhotoGpsLong("");
                nameplate.setPhotoGpsLat("");
                nameplate.setPhotoRegion("");
                nameplate.setPhotoTimstamp("");
            }

            nameplate.setPhotoUrl(event.submitPhotoUrl);
            nameplate.setZzattchType("01");
            // Under status "ACPT" the mode is always "I". Otherwise it is "I" when the photo has
            // no guid yet and "U" when it already has a server guid.
            if (dataModel.getOrderStatus().equals("ACPT")) {
                nameplate.setMode("I");
            } else {
                if (CommonUtils.To_String(nameplate.getGuid()).equals("")) {
                    nameplate.setMode("I");
                } else {
                    nameplate.setMode("U");
                }
            }
            if (dataModel.getEquipBrand().equals("1")) {
                resultTv.setText("成功");
            } else {
                resultTv.setText("失败");
            }
            timeTv.setText(CommonUtils.To_Time(CommonUtils.To_String(nameplate.getPhotoTimstamp())));//time
            addressTv.setText(CommonUtils.To_String(nameplate.getPhotoRegion()));//address
            // The time label's tag holds the local file path; showPicture decodes from it and the
            // view option in onClick(int) opens it.
            timeTv.setTag(CommonUtils.To_String(event.localPhotoPath));//filePath

        } else {
            if (UploadUtils.GetGpsInfoFromPhoto(this, event.localPhotoPath) != null) {
                Gps = new HashMap<>();
                Gps = UploadUtils.GetGpsInfoFromPhoto(this, event.localPhotoPath);
                site.setPhotoGpsLong(CommonUtils.To_String(Gps.get("PhotoGpsLong")));
                site.setPhotoGpsLat(CommonUtils.To_String(Gps.get("PhotoGpsLat")));
                site.setPhotoRegion(CommonUtils.To_String(Gps.get("PhotoRegion")));
                site.setPhotoTimstamp(date);

            } else {
                site.setPhotoGpsLong("");
                site.setPhotoGpsLat("");
                site.setPhotoRegion("");
                site.setPhotoTimstamp("");
            }
            // Same steps as the nameplate branch, except that no OCR result label is touched.
            site.setZzattchType("02");
            site.setPhotoUrl(event.submitPhotoUrl);

            if (dataModel.getOrderStatus().equals("ACPT")) {
                site.setMode("I");
            } else {
                if (CommonUtils.To_String(site.getGuid()).equals("")) {
                    site.setMode("I");
                } else {
                    site.setMode("U");
                }
            }
            siteTimeTv.setText(CommonUtils.To_Time(CommonUtils.To_String(site.getPhotoTimstamp())));//time
            siteAddressTv.setText(CommonUtils.To_String(site.getPhotoRegion()));//address
            siteTimeTv.setTag(CommonUtils.To_String(event.localPhotoPath));//filePath
        }

        // Decodes the local file whose path was just stored in the tag, so it must run after the
        // tag is set above.
        showPicture();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here makes the isRegistered checks in the network callbacks skip posting
        // once the activity is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 铭牌拍照相关函数
     */
    private void takeNameplatePhoto() {
        // When permissions are missing it only asks for them and returns;
        // onRequestPermissionsResult calls this method again once all are granted. The same method
        // serves both nameplate and site, depending on checkOCRFlag.
        if (!hasPermission()) {
            return;
        }
        // getPhotoPath also stores the path in strTakePicPath, which onActivityResult uses to find
        // the captured image.
        File phoFile = new File(getPhotoPath());
        // On Android Q and later the camera app gets a FileProvider content URI plus a write
        // grant. From N up to Q it gets a MediaStore row created with the DATA column set to the
        // target path. Below N it gets a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = FileProvider.getUriForFile(this, "com.selbelia.crm.utilcode.provider", phoFile);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            getImageByCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(getImageByCamera, RETURN_TAKE_PICTURE);
        } else {
            Intent getImageByCamera = null;
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, phoFile.getAbsolutePath());
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                uri = Uri.fromFile(phoFile);
            }
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(getImageByCamera, RETURN_TAKE_PICTURE);
        }
    }

    /**
     * Requires all three permissions together. If any is missing it requests all three under
     * request code 1 and returns false.
     */
    private boolean hasPermission() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1, the code hasPermission uses, is handled here.
        if (requestCode != 1) {
            return;
        }
        //请求被中断时 grantResults 为空
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // Every entry must be granted. For example, results [GRANTED, DENIED, GRANTED] end as
            // false and show the missing-permission toast instead of reopening the camera.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            takeNameplatePhoto();
        } else {
            Toast.makeText(getApplicationContext(), "缺少拍照权限!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a file name from the current time in "yyyyMMdd_hhmmss" format. On Q and later it
     * creates a temp file in the app's external Pictures folder, where createTempFile adds random
     * digits between the prefix and ".png". On older versions it uses that name directly under a
     * fixed folder on shared storage, creating the folder first. Either way the path is also
     * stored in strTakePicPath.
     */
    private String getPhotoPath() {
        CharSequence format = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File externalFileDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File tempFile = null;
            try {
                tempFile = File.createTempFile(format.toString(), ".png", externalFileDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            strTakePicPath = tempFile.getAbsolutePath();
            return strTakePicPath;
        } else {
            String strName = format.toString() + ".png";
            File phoFile = new File("/mnt/sdcard/sany/");

            if (!phoFile.exists()) {
                phoFile.mkdirs();
            }
            strTakePicPath = "/mnt/sdcard/sany/" + strName;

            return strTakePicPath;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch reads the first entry of a "paths" string list extra, compresses it, and
        // stops quietly if the compressed file doesn't exist. The nameplate target goes to OCR and
        // the site target to plain upload.
        if (requestCode == RETURN_GET_PICTURE && data != null) {
            filePath = CommonUtils.To_String(data.getStringArrayListExtra("paths").get(0));
            filePath = BitmapUtil.compressImage(filePath);

            final File storeFile = new File(filePath);
            if (!storeFile.exists()) {
                return;
            }

            showLoadingDialog();
            if (checkOCRFlag) {
                checkPictureFormOCR(filePath);
            } else {
                uploadPhotoToServer(filePath);
            }
        } else if (requestCode == RETURN_TAKE_PICTURE && resultCode == RESULT_OK) {
            // Stops with only a log entry when external storage isn't mounted, since the captured
            // file lives there.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                LogTool.e("SD card is not avaiable/writeable right now.");
                return;
            }
            filePath = strTakePicPath;
            filePath = BitmapUtil.compressImage(filePath);
            final File storeFile = new File(filePath);
            if (!storeFile.exists()) {
                return;
            }
            showLoadingDialog();
            // Writes the current location into the compressed file before it is sent.
            // onMessageEvent later reads these EXIF values back from the same local path. The
            // placeholder camera icon is shown until onMessageEvent decodes the new file.
            SaveGpsInfo2Photo(filePath);
            if (checkOCRFlag) {
                nameplatePhotoImg.setImageResource(R.drawable.icon_camera);
                checkPictureFormOCR(filePath);
            } else {
                sitePhotoImg.setImageResource(R.drawable.icon_camera);
                uploadPhotoToServer(filePath);
            }
        } else if (requestCode == NUM_ABNORMAL_REASON && data != null) {
            abnormalReasonTv.setText(CommonUtils.To_String(data.getStringExtra("name")));
            abnormalReasonTv.setTag(CommonUtils.To_String(data.getStringExtra("code")));
        }
    }

    /**
     * Clears only the labels of the target that is about to be refilled, so a new site photo
     * leaves the nameplate data alone. Clearing the tag also empties the path that the view option
     * opens.
     */
    private void clearData(boolean checkOCRFlag) {
        if (checkOCRFlag) {
            timeTv.setText("");//time
            timeTv.setTag("");//filePath
            addressTv.setText("");//address
            resultTv.setText("");//barcodeResult
        } else {
            siteTimeTv.setText("");
            siteTimeTv.setTag("");
            siteAddressTv.setText("");

        }

    }

    /**
     * 照片的位置添加到照片
     */
    private void SaveGpsInfo2Photo(String filePath) {
        // Takes the last fix from LocationUtils, converts it with bd09ToWgs84, and writes
        // longitude (index 0) and latitude (index 1) into the image. Any exception, such as a
        // missing fix, is logged and the photo is still uploaded without GPS.
        try {
            LocationUtils loc = LocationUtils.getInstance(getApplicationContext());
            Log.i(TAG, "SaveGpsInfo2Photo: long:" + loc.getLongitude() + ", lat:" + loc.getLatitude());
            double[] mapPosition = DuMapUtils.bd09ToWgs84(loc.getLongitude(), loc.getLatitude());
            UploadUtils.SaveGpsInfo2Photo(filePath, String.valueOf(mapPosition[0]), String.valueOf(mapPosition[1]));
        } catch (Exception e) {
            LogTool.e("SaveGpsInfo2Photo  error !");
            e.printStackTrace();
        }
    }

    /**
     * Chooses the ImageView and the path tag by checkOCRFlag, so it shows the photo of the target
     * that the last event filled.
     */
    private void showPicture() {
        try {
            if (checkOCRFlag) {
                Bitmap nameplatePicture = BitmapFactory.decodeFile(CommonUtils.To_String(timeTv.getTag()));
                nameplatePhotoImg.setImageBitmap(nameplatePicture);
            } else {
                Bitmap sitePicture = BitmapFactory.decodeFile(CommonUtils.To_String(siteTimeTv.getTag()));
                sitePhotoImg.setImageBitmap(sitePicture);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(int which) {
        // Both options act on the target chosen by the last row tap through checkOCRFlag. The view
        // option does nothing while the matching tag path is empty, that is, before any local
        // photo exists.
        switch (which) {
            case NUM_TAKE_PICTURE: {
                takeNameplatePhoto();
                break;
            }
            case NUM_VISIT_PICTURE: {
                if (checkOCRFlag) {
                    if (CommonUtils.To_String(timeTv.getTag()).equals("")) {
                        break;
                    } else {
                        File file = new File(CommonUtils.To_String(timeTv.getTag()));
                        openFile(this, file);
                    }
                } else {
                    if (CommonUtils.To_String(siteTimeTv.getTag()).equals("")) {
                        break;
                    } else {
                        File file = new File(CommonUtils.To_String(siteTimeTv.getTag()));
                        openFile(this, file);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * From N on, the viewer gets a FileProvider content URI with a read grant. Below N it gets a
     * plain file URI, and setFlags replaces the flags with FLAG_ACTIVITY_NEW_TASK alone.
     */
    public static void openFile(Context mContext, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加即授的读uri使用权限
            Uri fileProUri = FileProvider.getUriForFile(mContext, "com.selbelia.crm.utilcode.provider", file);
            intent.setDataAndType(fileProUri, "image/*");
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "image/*");

        }
        mContext.startActivity(intent);
    }

    /**
     * The dialog can't be cancelled by touching outside it. Its two items, take photo and view
     * photo, both call back into onClick(int) on this activity.
     */
    private void actionSheetDialogShow() {
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(false).setCanceledOnTouchOutside(false);
        dialog.addSheetItem(getString(R.string.paizhao), ActionSheetDialog.SheetItemColor.Blue, this);
        dialog.addSheetItem(getString(R.string.chakantupian), ActionSheetDialog.SheetItemColor.Blue, this);
        dialog.show();
    }

    /**
     * Sends the file to the OCR service on an IO thread and handles the reply on the main thread.
     * A reply whose "code" contains "2" counts as success.
     */
    private void checkPictureFormOCR(final String filePath) {
        ServiceApiManager.getInstance(getApplicationContext()).checkPictureFormOCR(filePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        Log.i(TAG, "ressignEngineer onNext: " + response);
                        hideLoadingDialog();
                        if (response != null) {
                            try {
                                String code = CommonUtils.To_String(CommonUtils.json2Map(response).get("code"));
                                // On success the device id is looked for in "whole_text". For
                                // example, device id "ABC123" and text "... ABC123 ..." set
                                // equipBrand to "1", and onMessageEvent then shows the success
                                // label. Otherwise equipBrand is "0".
                                if (code.contains("2")) {
                                    Map<String, Object> resultMap = (Map<String, Object>) CommonUtils.json2Map(response).get("data");
                                    if (CommonUtils.To_String(resultMap.get("whole_text")).contains(CommonUtils.To_String(dataModel.getDeviceId()))) {
                                        dataModel.setEquipBrand("1");
                                    } else {
                                        dataModel.setEquipBrand("0");
                                    }

                                    // The server's "image_url" becomes the nameplate photo URL
                                    // when onMessageEvent handles the posted "OCR" event.
                                    String submitPhotoUrl = CommonUtils.To_String(resultMap.get("image_url"));

                                    if (EventBus.getDefault().isRegistered(AbnormalActivity.this)) {
                                        EventBus.getDefault().post(new PhotoUploadEvent("OCR", filePath, submitPhotoUrl));
                                    }
                                    ToastTool.showShortBigToast(getApplicationContext(), "" + getResources().getString(R.string.photouploadsucess));
                                } else {
                                    String error = CommonUtils.To_String(CommonUtils.json2Map(response).get("errStr"));
                                    ToastTool.showShortBigToast(getApplicationContext(), "" + error);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastTool.showShortBigToast(getApplicationContext(), "OCR接口：" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "updateOrderInfo onError: " + e);
                        ToastTool.showShortBigToast(getApplicationContext(), "OCR接口：" + e.getMessage());
                        hideLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 上传现场照片
     */
    private void uploadPhotoToServer(final String filePath) {
        // Plain upload for the site photo, with the same threading and the same
        // "code"-contains-"2" success test as the OCR call, but with no text check.
        ServiceApiManager.getInstance(getApplicationContext()).uploadPhotoToServer(filePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        Log.i(TAG, "uploadPhotoToServer onNext: " + response);
                        hideLoadingDialog();
                        if (response != null) {
                            try {
                                String code = CommonUtils.To_String(CommonUtils.json2Map(response).get("code"));
                                if (code.contains("2")) {
                                    String photoUrl = CommonUtils.To_String(CommonUtils.json2Map(response).get("data"));
                                    // The returned file name is appended to a fixed gateway path.
                                    // For example, data "abc.jpg" gives
                                    // "<header>/crm-gw/CrmBasicService/callBpm/pic?fileName=abc.jpg",
                                    // which is stored as the site URL and also carried by the
                                    // posted "SITE" event.
                                    String fullUrl = CommonUtils.getNewRfcUrlHeader(getApplicationContext()) + "/crm-gw/CrmBasicService/callBpm/pic" + "?fileName=" + photoUrl;
                                    site.setPhotoUrl(fullUrl);
                                    if (EventBus.getDefault().isRegistered(AbnormalActivity.this)) {
                                        EventBus.getDefault().post(new PhotoUploadEvent("SITE", filePath, fullUrl));
                                    }
                                    ToastTool.showShortBigToast(getApplicationContext(), "" + getResources().getString(R.string.photouploadsucess));
                                } else {
                                    String error = CommonUtils.To_String(CommonUtils.json2Map(response).get("errStr"));
                                    ToastTool.showShortBigToast(getApplicationContext(), "" + error);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastTool.showShortBigToast(getApplicationContext(), "" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "updateOrderInfo onError: " + e);
                        ToastTool.showShortBigToast(getApplicationContext(), "OCR接口：" + e.getMessage());
                        hideLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Works out a local file name for a downloaded photo. A URL containing "BPM/" maps to the text
     * after it under the fixed folder. For example, ".../BPM/a/b.jpg" becomes that folder plus
     * "a/b.jpg". Any other URL, or a name that resolves outside the folder, gets a fresh name from
     * getPhotoPath.
     */
    private void saveImage(Bitmap bmp, String photoType, String photoUrl) {
        File appDir = new File("/mnt/sdcard/sany/");
        String fileName = "";
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        if (photoUrl.contains("BPM/")) {
            String photoIndex = photoUrl.substring(photoUrl.indexOf("BPM/"), photoUrl.length()).replace("BPM/", "");
            fileName = "/mnt/sdcard/sany/" + photoIndex;
            if (!isInsideDir(appDir, new File(fileName))) {
                fileName = getPhotoPath();
            }
        } else {
            fileName = getPhotoPath();
        }
        File file = new File(fileName);
        // An existing non-empty file is reused as is and not rewritten, so the same URL maps to
        // the same local copy.
        if (file.exists() && file.length() > 0) {
            if (photoType.equals("01")) {
                timeTv.setTag(fileName);//filePath
                nameplatePhotoImg.setImageBitmap(bmp);
            } else if (photoType.equals("02")) {
                siteTimeTv.setTag(fileName);//filePath
                sitePhotoImg.setImageBitmap(bmp);
            }
            return;
        }
        // Writes the bitmap as JPEG at quality 100. A write error is only logged, and the tag and
        // ImageView are still updated below.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tells the media scanner about the new file so gallery apps can list it.
        galleryAddPic(fileName);

        if (photoType.equals("01")) {
            timeTv.setTag(fileName);//filePath
            nameplatePhotoImg.setImageBitmap(bmp);
        } else if (photoType.equals("02")) {
            siteTimeTv.setTag(fileName);//filePath
            sitePhotoImg.setImageBitmap(bmp);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. The trailing
     * separator stops a sibling folder whose name starts with the same text from matching. For
     * example, "sany/../x.jpg" resolves outside and returns false. Any IOException also gives
     * false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // 通知系统相册更新
    private void galleryAddPic(String fileName) {
        // Sends ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI for the saved image.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(fileName);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Copies the edited distance, reason code (from the tag), reason name and description back
     * into dataModel before building the request parameters. The parameter builder reads from the
     * model, so this order matters.
     */
    private void onClickUpdate() {
        dataModel.setModifydistance(CommonUtils.To_String(distanceEditText.getText()));
        dataModel.setArriveReason(CommonUtils.To_String(abnormalReasonTv.getTag()));
        dataModel.setArriveReasonDesc(CommonUtils.To_String(abnormalReasonTv.getText()));
        dataModel.setArriveReasonT(CommonUtils.To_String(reasonDesEdit.getText()));

        // Builds the base request map from dataModel using the fixed code "70" that the parameter
        // helper expects.
        Map<String, String> map = NetWorkUtils.getUpdateAbnormalOrderBaseParams(getApplicationContext(), "70", dataModel);

        // 重复提交时避免照片重复
        SubmitPhotoList.clear();
        // Only photos that got a URL are sent. For example, if only the site photo was taken, the
        // list holds one entry.
        if (!"".equals(CommonUtils.To_String(nameplate.getPhotoUrl()))) {
            SubmitPhotoList.add(nameplate);
        }
        if (!"".equals(CommonUtils.To_String(site.getPhotoUrl()))) {
            SubmitPhotoList.add(site);
        }
        updateAbnormalOrderStatusRemote(map, SubmitPhotoList);
    }

    /**
     * 转态上传函数
     */
    private void updateAbnormalOrderStatusRemote(Map<String, String> map, List<PhotoModel> PhotoList) {
        // Sends the status update and photo list. The loading dialog opens in onSubscribe and is
        // dismissed in both onNext and onError.
        ServiceApiManager.getInstance(getApplicationContext()).updateAbnormalOrderInfo(map, PhotoList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(String response) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // An empty formatted error string means success. Any other text is added
                        // to the failure toast and the screen stays open for another try.
                        String result = NetWorkUtils.formatRequestErrResult(response);
                        if (TextUtils.isEmpty(result)) {
                            ToastTool.showShortBigToast(getApplicationContext(), R.string.update_status_success);
                            // On success it stops track gathering, calls
                            // PreferenceUtils.getTrackPeriod for this order with true, opens the
                            // order overview, and posts RefreshEvent. It then finishes
                            // DriveNavActivity and OrderOverviewActivity through the application
                            // singleton before finishing this activity.
                            DuLBSTrackHelper.getInstance(getApplicationContext()).stopGather();
                            PreferenceUtils.getTrackPeriod(dataModel.getOrderId(),true);
                            goOrderDetailView();
                            // 通知工单列表页刷新
                            EventBus.getDefault().post(new RefreshEvent());
                            SanyCrmApplication app = SanyCrmApplication.getInstance();
                            app.finishActivity(DriveNavActivity.class);
                            app.finishActivity(OrderOverviewActivity.class);
                            finish();
                        } else {
                            ToastTool.showShortBigToast(getApplicationContext(), getResources().getString(R.string.update_status_error) + result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ToastTool.showShortBigToast(SanyCrmApplication.instance.getApplicationContext(),
                                getResources().getString(R.string.update_status_error) + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 跳转至工单概览界面
     */
    private void goOrderDetailView() {
        // Opens the overview with the order id, order type and device id taken from dataModel.
        OrderOverviewActivity.start(this, dataModel.getOrderId(), dataModel.getOrderType(), dataModel.getDeviceId());
    }
}
