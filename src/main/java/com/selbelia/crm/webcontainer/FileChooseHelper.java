/*
 * Serves a WebView file-chooser request by opening PictureSelector either on the camera or on the
 * gallery, limited to images, videos or both. takePicture and chooseMedia send a pick to
 * handleResult, which turns the picked paths into one Uri array for filePathCallback. A cancel, an
 * empty pick or a device without a camera answers with null instead, so each of these paths still
 * replies to the web page.
 */
package com.selbelia.crm.webcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.blankj.utilcode.util.CollectionUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.selbelia.crm.common.utils.ToastTool;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public class FileChooseHelper {
    public static final int CHOOSE_TYPE_ALL = 0;
    public static final int CHOOSE_TYPE_IMAGE = 1;
    public static final int CHOOSE_TYPE_VIDEO = 2;
    public static final int CHOOSE_TYPE_IMAGE_VIDEO = 3;

    public static final int REQUEST_CODE_CHOOSE = 15001;
    public static final int REQUEST_CODE_RECORD = 15002;

    private final Context context;
    private final int chooseType;
    private final boolean isMulti;
    private final ValueCallback<Uri[]> filePathCallback;

    public FileChooseHelper(Context context, int chooseType, boolean isMulti, ValueCallback<Uri[]> filePathCallback) {
        this.context = context;
        this.chooseType = chooseType;
        this.isMulti = isMulti;
        this.filePathCallback = filePathCallback;
    }

    public void takePicture() {
        PackageManager pm = context.getPackageManager();
        // Without any camera the callback gets null at once, so the page's chooser request is
        // still answered.
        if (pm.hasSystemFeature("android.hardware.camera.any")) {
            // CHOOSE_TYPE_ALL and CHOOSE_TYPE_IMAGE_VIDEO both keep ofAll; only the VIDEO and
            // IMAGE types narrow it.
            int mediaType = PictureMimeType.ofAll();
            if (chooseType == CHOOSE_TYPE_VIDEO) {
                mediaType = PictureMimeType.ofVideo();
            } else if (chooseType == CHOOSE_TYPE_IMAGE) {
                mediaType = PictureMimeType.ofImage();
            }
            // The context must be an Activity, since it is cast for PictureSelector; isMulti plays
            // no part in camera capture.
            PictureSelector.create((Activity) context)
                    .openCamera(mediaType)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            handleResult(result);
                        }

                        @Override
                        public void onCancel() {
                            filePathCallback.onReceiveValue(null);
                        }
                    });
        } else {
            ToastTool.showShortBigToast("系统没有照相机");
            filePathCallback.onReceiveValue(null);
        }
    }

    public void chooseMedia() {
        int mediaType = PictureMimeType.ofAll();
        if (chooseType == CHOOSE_TYPE_VIDEO) {
            mediaType = PictureMimeType.ofVideo();
        } else if (chooseType == CHOOSE_TYPE_IMAGE) {
            mediaType = PictureMimeType.ofImage();
        }
        PictureSelector.create((Activity) context)
                .openGallery(mediaType)
                .imageEngine(GlideEngine.createGlideEngine())
                // 2: 多选, 1: 单选
                .selectionMode(isMulti ? 2 : 1)
                .maxSelectNum(10)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCancel() {
                        filePathCallback.onReceiveValue(null);
                    }
                });
    }

    public void handleResult(List<LocalMedia> mediaList) {
        // A null or empty list is answered with null, not an empty array.
        if (CollectionUtils.isEmpty(mediaList)) {
            filePathCallback.onReceiveValue(null);
        } else {
            Observable
                    .fromIterable(mediaList)
                    .map(LocalMedia::getPath)
                    .map(path -> {
                        if (path.contains("content:")) {
                            return Uri.parse(path);
                        } else {
                            return Uri.fromFile(new File(path));
                        }
                    })
                    .buffer(Integer.MAX_VALUE)
                    .map(uriList -> uriList.toArray(new Uri[0]))
                    .doOnNext(filePathCallback::onReceiveValue).subscribe();
        }
    }
}
