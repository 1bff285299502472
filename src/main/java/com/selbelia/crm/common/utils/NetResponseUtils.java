/*
 * Creates and updates backend OData entities from key-value maps and reports the outcome as an
 * integer. Each save method first gates on login, then picks the sal app id when
 * CommonUtils.isFindRfcInterface matches the uri and the srv app id otherwise. saveDatda, saveData
 * and updateMsgData open a store through MultipleOnlineManager and then fetch it from
 * MultipleOpenListner, so the open must come first; saveCrmData and batch go through an
 * OnlineStoreTemplate instead. Status 0 is success, -1 a failed login check, 4 a general failure,
 * and other values are HTTP codes taken from network errors.
 */
package com.selbelia.crm.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbelia.crm.common.SanyCrmApplication;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataProperty;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.impl.ODataEntityDefaultImpl;
import com.sap.smp.client.odata.impl.ODataPropertyDefaultImpl;
import com.sap.smp.client.odata.online.OnlineODataStore;
import com.sap.smp.client.odata.store.ODataStore;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.MultipleOnlineManager;
import org.xk.framework.core.OnlineStoreFactory;
import org.xk.framework.core.OnlineStoreTemplate;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.listener.MultipleOpenListner;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 操作后台数据的请求
 */

public class NetResponseUtils {
    public NetResponseUtils() {
    }

    /**
     * Creates one entity of type entityName at uri from the map and returns a status.
     * allocateProperties fills in the type's properties first, then every map entry is put over
     * them by key, so an entry "Name" -> "A" replaces the allocated Name property. Exceptions
     * other than ODataNetworkException are not caught here and leave through the throws clause.
     */
    public static int saveDatda(Context context, String uri, String entityName, Map<String, Object> list) throws Exception {
        String appid = null;
        OnlineODataStore store = null;
        try {
            LogTool.d("uri: " + uri + "  ,entityName:  " + entityName);
            // A -1 from CommonUtils.returnLoginStatus ends the call before any request is made.
            if (-1 == CommonUtils.returnLoginStatus(context)) {
                return -1;
            }
            // The matching setup read runs before the store is opened.
            if (CommonUtils.isFindRfcInterface(context, uri)) {
                appid = "com.selbelia.crms.sal";
                setSalData(context);
            } else {
                appid = "com.selbelia.crms.srv";
                setSrvData(context);
            }
            MultipleOnlineManager.openOnlineStore(context, appid);
            // The store is fetched by the same app id right after openOnlineStore; a null result
            // means no store is available and maps to 4.
            store = MultipleOpenListner.getInstance(appid).getStore();
            if (store == null) {
                LogTool.e("the online store is null");
                return 4;
            }
            LogTool.d(uri + ":=========" + list.toString());
            if (null != store) {
                ODataEntity elem = new ODataEntityDefaultImpl(entityName);
                store.allocateProperties(elem, ODataStore.PropMode.All);
                store.allocateNavigationProperties(elem);
                for (Map.Entry<String, Object> temp : list.entrySet()) {
                    String key = temp.getKey();
                    Object value = temp.getValue();
                    elem.getProperties().put(key, new ODataPropertyDefaultImpl(key,
                            value));
                }
                // The response entity's properties are only logged; nothing from it reaches the
                // caller.
                ODataEntity entity = (ODataEntity) store.executeCreateEntity(elem, uri, null).getPayload();
                Map<String, ODataProperty> all = entity.getProperties();
                for (Map.Entry<String, ODataProperty> value : all.entrySet()) {
                    LogTool.d("save " + value.getKey() + value.getValue());
                }
            }
            return 0;
        } catch (ODataNetworkException e) {
            e.printStackTrace();
            // The HTTP status arrives as a string, so "404" is returned as 404; without a status
            // code the method falls through to 4.
            if (e.getAdditionalInfo().getStatusCode() != null) {
                return Integer.parseInt(e.getAdditionalInfo().getStatusCode());
            }
        }
        return 4;

    }

    //为SRV 配置数据信息
    public static void setSrvData(Context context) {
        // Runs a read of EquipmentEntitySet filtered by the current user, language, version type
        // and a fixed IvVin value, and only logs the outcome. Status 4 logs a fetch failure and
        // any other non-zero status is logged as a credential error; nothing is returned, so
        // callers go on with their save either way.
        Criterion criterionUser = Restrictions.readEq("User", SanyCrmApplication
                .getInstance().getCurrentUserId());
        Criterion criterionLangu = Restrictions.readEq("Langu", SanyCrmApplication.getInstance().getLanguageType());
        Criterion criterionFlagF = Restrictions.readEq("FlagF", SanyCrmApplication.getInstance().getVersionType());
        Criterion criterionIvVin = Restrictions.readEq("IvVin", "111");
        Order order = new Order("desc");
        order.setKey("pkId");
        String uri = GetMethodUtils.createReadUri(
                "EquipmentEntitySet",
                criterionUser, criterionLangu, criterionFlagF,
                criterionIvVin);
        int status = NetRequestUtils
                .readData(context, uri, new HashMap<String, Object>());
        if (0 != status) {
            if (4 == status) {
                LogTool.e("get data fail ");

            } else {
                LogTool.e("userName or password is error! ");
            }
        }

    }

    //为SAL 配置数据信息
    public static void setSalData(Context context) {
        // Same pattern as setSrvData against LeadDetailElementSet with an empty IvObject filter;
        // here any exception from building the URI or reading is caught and printed, so a failed
        // setup read does not stop the save that follows.
        Criterion criterionuser = Restrictions.readEq("User",
                SanyCrmApplication.getInstance().getCurrentUserId());

        Criterion criterionFLagf = Restrictions.readEq("FlagF",
                SanyCrmApplication.getInstance().getVersionType());
        Criterion criterionLangu = Restrictions.readEq("Langu",
                SanyCrmApplication.getInstance().getLanguageType());
        Criterion criterionIvObject = Restrictions.readEq("IvObject", "");

        try {
            String uri = GetMethodUtils.createReadUri(
                    "LeadDetailElementSet", criterionuser,
                    criterionFLagf, criterionLangu, criterionIvObject);
            LogTool.d(
                    "LeadDetailElementSet ===" + uri);
            int status = NetRequestUtils.readData(context,
                    uri, new HashMap<String, Object>());
            if (0 != status) {
                if (4 == status) {
                    LogTool.e("get data fail ");

                } else {
                    LogTool.e("userName or password is error! ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 说明：保存数据到sap后台
     *
     * @param context
     * @param uri
     * @param entityName
     * @param map
     * @return 当前的返回的状态码
     */
    public static int saveCrmData(Context context, String uri, String entityName, Map<String, Object> map, Map<String, Object> listResult) {
        // Saves one record through an OnlineStoreTemplate and copies the template's result map
        // into listResult. A non-null listResult is cleared before the save, so after a failure in
        // the save it is empty rather than holding an older result; a null one is replaced by a
        // local map the caller never sees. Any exception yields 4.
        String appId;
        int status = 0;
        try {
            LogTool.i("uri " + uri + " , entityName " + entityName);
            if (-1 == CommonUtils.returnLoginStatus(context)) {
                return -1;
            }
            // 如果要查询的是RFC接口的数据信息，就会发到com.sany.crms.sal这个链接上，否则就是发到com.sany.crms.srv这个链接上
            if (CommonUtils.isFindRfcInterface(context, uri)) {
                appId = "com.selbelia.crms.sal";
                setSalData(context);
            } else {
                appId = "com.selbelia.crms.srv";
                setSrvData(context);
            }
            if (listResult != null) {
                listResult.clear();
            } else {
                listResult = new HashMap<>();
            }
            OnlineStoreTemplate srvTemplate = OnlineStoreFactory.getOnlineStoreTemplateInstance(context, appId);
            listResult.putAll(srvTemplate.saveOrUpdate(uri, map));

        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Each request field is attached to the crash report before it is posted; the key
                // drops underscores and gains two trailing spaces, so "Bp_Id" becomes "BpId  ". A
                // failure while attaching is printed and does not stop the report.
                Iterator<Map.Entry<String, Object>> entry = map.entrySet().iterator();
                while (entry.hasNext()) {
                    // 获取key
                    Map.Entry entity = entry.next();
                    String key = entity.getKey().toString().replace("_", "") + "  ";
                    String value = CommonUtils.To_String(entity.getValue());
                    CrashReport.putUserData(context, key, value);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            CrashReport.postCatchedException(e);
            status = 4;
        }
        return status;
    }

    /**
     * Saves a list of records in one call and copies the template's result list into listResult.
     * Unlike saveCrmData, no setup read runs first, and listResult is cleared only after
     * saveOrUpdate returns, so on failure the caller's list keeps its previous contents. As in
     * saveCrmData, a null listResult gets a local list the caller never sees.
     */
    public static int batch(Context context, String uri, List<Map<String, Object>> list, List<Map<String, Object>> listResult) {
        String appId;
        int status = 0;
        try {
            if (-1 == CommonUtils.returnLoginStatus(context)) {
                return -1;
            }
            // 如果要查询的是RFC接口的数据信息，就会发到com.sany.crms.sal这个链接上，否则就是发到com.sany.crms.srv这个链接上
            if (CommonUtils.isFindRfcInterface(context, uri)) {
                appId = "com.selbelia.crms.sal";
            } else {
                appId = "com.selbelia.crms.srv";
            }
            OnlineStoreTemplate srvTemplate = OnlineStoreFactory.getOnlineStoreTemplateInstance(context, appId);
            LogTool.d("success list size " + list.size() + "  uri:  " + uri + "  , list " + list.toString());
            List<Map<String, Object>> tempList = srvTemplate.saveOrUpdate(uri, list);
            if (listResult != null) {
                listResult.clear();
            } else {
                listResult = new ArrayList<>();
            }
            listResult.addAll(tempList);
            LogTool.d("success result " + listResult.toString());


        } catch (Exception e) {
            LogTool.e("batch error  " + e);
            e.printStackTrace();
            try {
                // Fields from all records go to the crash report with the same key transform as
                // saveCrmData.
                for (int i = 0; i < list.size(); i++) {
                    Iterator<Map.Entry<String, Object>> entry = list.get(i).entrySet().iterator();
                    while (entry.hasNext()) {
                        // 获取key
                        Map.Entry entity = entry.next();
                        String key = entity.getKey().toString().replace("_", "") + "  ";
                        String value = CommonUtils.To_String(entity.getValue());
                        CrashReport.putUserData(context, key, value);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            CrashReport.postCatchedException(e);
            status = 4;
        }
        return status;
    }

    /**
     * First checks the saved user name and password against the srv endpoint. A 401 or 403 stores
     * login_status as logout, opens the login screen and returns -1. A null store returns 4, and a
     * network error with a code returns that code. A network error without a code and any other
     * exception return 4, and success returns 0.
     */
    public static int saveData(Context context, String uri, String entityname, Map<String, Object> map) {
        try {
            // The "user_name" preferences hold the saved userName and passWord read here and the
            // login_status flag written below; a missing entry reads as an empty string.
            SharedPreferences preferences = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
            int status = CommonUtils.connection(context, "https://smpqas.example:8081/odata/applications/latest/com.selbelia.crms.srv", CommonUtils.To_String(preferences.getString("userName", "")),
                    CommonUtils.To_String(preferences.getString("passWord", ""))
                    , true);
            LogTool.d("######### code  " + status);
            if (HttpURLConnection.HTTP_UNAUTHORIZED == status
                    || HttpURLConnection.HTTP_FORBIDDEN == status) {

                // commit writes synchronously, so login_status is already "logout" when the login
                // screen starts.
                preferences
                        .edit()
                        .putString("login_status",
                                "logout").commit();
                CommonUtils.toLoginActivity(context);
                return -1;
            }

            String appid = null;
            if (CommonUtils.isFindRfcInterface(context, uri)) {
                appid = "com.selbelia.crms.sal";
                setSalData(context);
            } else {
                appid = "com.selbelia.crms.srv";
                setSrvData(context);
            }
            MultipleOnlineManager.openOnlineStore(context, appid);
            OnlineODataStore store = MultipleOpenListner.getInstance(appid)
                    .getStore();
            if (store == null) {
                LogTool.e("the online store is null");
                return 4;
            }
            if (null != store) {
                // Builds and creates the entity the same way saveDatda does; the response values
                // are only logged.
                ODataEntity elem = new ODataEntityDefaultImpl(entityname);
                store.allocateProperties(elem, ODataStore.PropMode.All);
                store.allocateNavigationProperties(elem);
                for (Map.Entry<String, Object> temp : map.entrySet()) {
                    String key = temp.getKey();
                    Object value = temp.getValue();
                    elem.getProperties().put(key, new ODataPropertyDefaultImpl(key,
                            value));
                }
                ODataEntity entity = (ODataEntity) store.executeCreateEntity(elem, uri, null).getPayload();
                Map<String, ODataProperty> all = entity.getProperties();
                for (Map.Entry<String, ODataProperty> entry : all.entrySet()) {
                    LogTool.d("cccccccc   " + entry.getKey() + " :  " + entry.getValue().getValue());
                }
            }
            return 0;
        } catch (ODataNetworkException e) {
            e.printStackTrace();
            if (e.getAdditionalInfo().getStatusCode() != null) {
                return Integer.parseInt(e.getAdditionalInfo().getStatusCode());
            }

        } catch (Exception e) {
            // Reports the request fields the same way as saveCrmData, and the result is 4.
            e.printStackTrace();
            try {
                Iterator<Map.Entry<String, Object>> entry = map.entrySet().iterator();
                while (entry.hasNext()) {
                    // 获取key
                    Map.Entry entity = entry.next();
                    String key = entity.getKey().toString().replace("_", "") + "  ";
                    String value = CommonUtils.To_String(entity.getValue());
                    CrashReport.putUserData(context, key, value);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            CrashReport.postCatchedException(e);
        }
        return 4;
    }

    /**
     * Updates an existing entity on the message service, whose app id comes from the application
     * environment, and reports nothing back. There is no login check or setup read here. A null
     * store or any exception ends the call with at most a printed stack trace.
     */
    public static void updateMsgData(Context context, String uri, String entityname, Map<String, Object> map) {
        MultipleOnlineManager.openOnlineStore(context, SanyCrmApplication
                .getInstance().getAppEnv().getMessage_appid());
        OnlineODataStore store = MultipleOpenListner.getInstance(SanyCrmApplication
                .getInstance().getAppEnv().getMessage_appid())
                .getStore();
        if (store == null) {
            return;
        }
        if (null != store) {
            try {
                ODataEntity elem = new ODataEntityDefaultImpl(entityname);
                store.allocateProperties(elem, ODataStore.PropMode.All);
                store.allocateNavigationProperties(elem);
                for (Map.Entry<String, Object> temp : map.entrySet()) {
                    String key = temp.getKey();
                    Object value = temp.getValue();
                    elem.getProperties().put(key, new ODataPropertyDefaultImpl(key,
                            value));
                }
                // executeUpdateEntity takes no uri argument, so the target is given here through
                // the resource path, after the properties are set.
                elem.setResourcePath(uri, uri);
                store.executeUpdateEntity(elem, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
