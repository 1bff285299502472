/*
 * Provides small device helpers: dp-to-pixel conversion, a folder under external storage,
 * permission checks, and placing phone calls. makeTelephoneCall starts a call, asks for CALL_PHONE
 * with a request code, or does nothing for an empty number. After a permission request, the
 * activity's result must be passed to onRequestPermissionsResult, which retries the call on the
 * top activity once the permission is granted. callPhone chooses between a FragmentActivity path
 * and that flow, and the TTS getters return constant strings.
 */
package com.selbelia.crm.transparentService.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.utils.ActivityStartUtils;
import com.selbelia.crm.gorder.interf.INoPermissionPhone;

import java.io.File;

public class NormalUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getSdcardDir() {
        // Returns null unless external storage is mounted, so callers must check before building
        // paths.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    //在sd下创建文件夹
    public static boolean createFolder(String foldName) {
        // Creates only one level under the storage root, because mkdir does not create parent
        // folders. Returns false when storage is missing or mkdir fails.
        String pathName = getSdcardDir();
        if (pathName == null) {
            return false;
        }
        File dir = new File(pathName, foldName);
        if (!dir.exists()) {
            try {
                //按照指定的路径创建文件夹
                if (!dir.mkdir()) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Default request code for the CALL_PHONE request; onRequestPermissionsResult reacts only to
     * this code.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 2;


    /**
     * Checks each permission for this app's package through the package manager and returns false
     * at the first one not granted; an empty array returns true.
     */
    public static boolean hasBasePhoneAuth(Context context, String[] permissionNames) {
        PackageManager pm = context.getPackageManager();
        for (String permission : permissionNames) {
            boolean b = (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
            if (!b) return false;
        }
        return true;

    }

    /**
     * Returns -1 for an empty number, 1 when CALL_PHONE had to be requested (no call is placed
     * yet), and 0 when the call activity was started. Below Android M the permission is granted at
     * install time, so the call starts directly.
     */
    public static int makeTelephoneCall(final Activity context, final String phoneNumber, int requestCode) {  // 调用系统拨打电话方法
        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean hasAuth = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE));
                if (!hasAuth) {
                    ActivityCompat.requestPermissions(
                            context,
                            new String[]{Manifest.permission.CALL_PHONE},
                            requestCode);
                    return 1;
                } else
                    context.startActivity(intent);
            } else
                context.startActivity(intent);

            return 0;//直接打电话
        } else {
            return -1;//电话号码为空，不进行打电话行为
        }
    }

    /**
     * The caller must keep the number while the permission dialog is open and pass it back here.
     * On a grant the call is retried on the current top activity with the default request code, so
     * a request made with another code is not handled here.
     */
    public static void onRequestPermissionsResult(String phoneNumber, final int requestCode, int[] grantResults){
        if (requestCode == REQUEST_CODE_ASK_CALL_PHONE) {

            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(ApplicationUtils.getCurApplication(), "缺少拨打电话权限!", Toast.LENGTH_LONG).show();
            } else {
                makeTelephoneCall(ApplicationUtils.getTopActivity(), phoneNumber);//重新调起打电话行为
            }
        }
    }

    public static int makeTelephoneCall(final Activity context, final String phoneNumber) {  // 调用系统拨打电话方法
        return makeTelephoneCall(context,phoneNumber,REQUEST_CODE_ASK_CALL_PHONE);
    }


    /**
     * When the top activity is a FragmentActivity, the call goes through ActivityStartUtils and
     * the callback is never invoked. Otherwise the callback runs only when makeTelephoneCall
     * returned 1, that is, when a permission request was shown.
     */
    public static void callPhone(String phoneNumber, INoPermissionPhone callback) {
        if(ApplicationUtils.getTopActivity() instanceof FragmentActivity) {
            ActivityStartUtils.callPhone((FragmentActivity) ApplicationUtils.getTopActivity(), phoneNumber);
            return;
        }
        if (makeTelephoneCall(ApplicationUtils.getTopActivity(), phoneNumber) == 1) {
            if (callback != null)
                callback.onPhone(phoneNumber);
        }

    }

    /**
     * These three TTS getters return constant literals, so changing the values means editing the
     * source.
     */
    public static String getTTSAppID() {
        return "YOUR_TTS_APP_ID";
    }

    public static String getTTSAppKey() {
        return "YOUR_TTS_APP_KEY";
    }

    public static String getTTSSecretKey() {
        return "YOUR_TTS_SECRET_KEY";
    }
}
