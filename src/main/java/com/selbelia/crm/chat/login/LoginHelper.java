/*
 * Handles leaving and re-entering the signed-in state and configures server addresses. logout and
 * clearAccountInfo wipe stored credentials and the "user_info" preferences. toLogin resets local
 * databases, records a logout status, closes stores, resumes push and opens the login screen.
 * initEnvType reads a saved environment index, picks that entry from the bundled server list,
 * builds per-app URLs from its scheme, host and port, and stores them in the app environment and
 * AppConfiguration.
 */
package com.selbelia.crm.chat.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.selbelia.crm.R;
import com.selbelia.crm.chat.config.preference.Preferences;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.AppEnv;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.login.LoginNewActivity;
import com.selbelia.crm.login.ServerConfig;

import java.util.List;

import org.xk.framework.core.ConnectionDomain;
import org.xk.framework.core.MultipleOnlineManager;
import org.xk.framework.core.config.AppConfiguration;

public class LoginHelper {

    public static void logout() {
        Preferences.saveUserToken(null);
        Preferences.saveUserAccount(null);
    }

    public static void clearAccountInfo() {
        SharedPreferences user = SanyCrmApplication.getInstance().getSharedPreferences(
                "user_info", Context.MODE_PRIVATE);
        // commit writes synchronously, so the preferences are empty before this method returns.
        user.edit().clear().commit();

    }

    public static void toLogin(Context context) {
        try {
            Context applicationContext = context.getApplicationContext();
            // Data is cleared and the status is written before the login screen starts, so the new
            // screen sees a logged-out state. Any exception skips the remaining steps and is only
            // printed.
            CommonUtils.cleanAllDb(applicationContext);
            applicationContext.getSharedPreferences("user_name", Context.MODE_PRIVATE).edit().putString("login_status", "logout").apply();
            MultipleOnlineManager.closeAllStore();
            JPushInterface.resumePush(applicationContext);
            Intent intent = new Intent(context, LoginNewActivity.class);
            context.startActivity(intent);
            // Only an Activity can be finished, so an application or service context leaves its
            // caller running.
            if (context instanceof Activity){
                ((Activity) context).finish();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 保存服务地址
     */
    public static void initEnvType() {

        try {
            SharedPreferences sp = Utils.getApp().getSharedPreferences("user_name", Context.MODE_PRIVATE);
            // With no saved value, index 3 selects the fourth server entry. A shorter list throws,
            // which is caught below, and then no addresses are applied.
            int env_id = sp.getInt("env_id", 3);
            String content = CommonUtils.readRawFile(Utils.getApp(), R.raw.server);
            List<ServerConfig> serverConfigs = CommonUtils.ParseServerJson(content);
            //选择服务器环境
            ServerConfig serverConfig = serverConfigs.get(env_id);
            String ip = serverConfig.getStrLoginAddress();
            int port = serverConfig.getiLoginPort();
            String head = serverConfig.getStrHttpHead();

            String crm_appid = sp.getString("crm_appid", "com.selbelia.crms.srv");
            String crmapp_url = head + ip + ":" + port + "/" + crm_appid;
            String message_url = head + ip + ":" + port + "/com.selbelia.crms.message";
            String messagecount_url = head + ip + ":" + port + "/com.selbelia.crms.messagecount";
            String gps_url = head + ip + ":" + port + "/com.selbelia.crms.gps";
            String saleapp_url = head + ip + ":" + port + "/com.selbelia.crms.sal";
            String serviceapp_url = head + ip + ":" + port + "/com.selbelia.crms.srv";

            AppEnv env = SanyCrmApplication.getInstance().getAppEnv();
            // The CRM app ID may come from preferences, but the GPS and message IDs are fixed.
            env.setCrm_appid(crm_appid);
            env.setCrm_appurl(crmapp_url);

            env.setGps_appid("com.selbelia.crms.gps");
            env.setGps_appurl(gps_url);

            env.setMessage_appid("com.selbelia.crms.message");
            env.setMessage_appurl(message_url);
            // Registers five fixed domains. The CRM URL built from crm_appid is stored only in the
            // app environment, not here.
            AppConfiguration.config(new ConnectionDomain("com.selbelia.crms.sal", saleapp_url),
                    new ConnectionDomain("com.selbelia.crms.srv", serviceapp_url),
                    new ConnectionDomain("com.selbelia.crms.message", message_url),
                    new ConnectionDomain("com.selbelia.crms.gps", gps_url),
                    new ConnectionDomain("com.selbelia.crms.messagecount", messagecount_url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
