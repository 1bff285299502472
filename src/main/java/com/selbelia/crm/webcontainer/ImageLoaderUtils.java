/*
 * Tells image loading whether a Context may still be used: false only when it is an Activity, or
 * wraps one directly, that is finishing or destroyed; any other context passes.
 */
package com.selbelia.crm.webcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ImageLoaderUtils {

    /**
     * 验证context
     */
    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            return !isDestroy((Activity) context);
        } else if (context instanceof ContextWrapper) {
            if (((ContextWrapper) context).getBaseContext() instanceof Activity) {
                return !isDestroy((Activity) ((ContextWrapper) context).getBaseContext());
            }
        }
        return true;
    }

    private static boolean isDestroy(Activity mActivity) {
        if (mActivity == null) {
            return true;
        } else return mActivity.isFinishing() || mActivity.isDestroyed();
    }

}
