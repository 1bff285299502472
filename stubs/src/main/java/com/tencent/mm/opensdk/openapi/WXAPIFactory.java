/*
 * Stand-in for the WeChat OpenSDK's factory (WeChat can't be installed here): the API it makes
 * hands a request to WeChat through its package, and reports failure when WeChat isn't installed.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

public class WXAPIFactory {
    private static final String WECHAT = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT).setType("text/plain");
                if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null
                        && ((SendMessageToWX.Req) req).message.mediaObject instanceof WXTextObject) {
                    intent.putExtra(Intent.EXTRA_TEXT, ((WXTextObject) ((SendMessageToWX.Req) req).message.mediaObject).text);
                }
                intent.putExtra("appId", registered);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
