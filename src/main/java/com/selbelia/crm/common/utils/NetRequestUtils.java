/*
 * Static helpers that fetch and store CRM data over the network: an OkHttp check of the saved user
 * name, plus OData reads, queries, counts and deletes. Each data method first picks an application
 * id, either from fixed strings chosen by CommonUtils.isFindRfcInterface or from the app
 * environment. It then obtains a store, either through an OnlineStoreFactory template or by
 * opening it with MultipleOnlineManager and fetching it from MultipleOpenListner. Results go into
 * caller-supplied lists or maps, and some are also copied as strings into SharedPreferences. The
 * int-returning data methods mostly use 0 for success, -1 when not logged in, -2 for
 * IllegalArgumentException and 4 for other failures.
 */
package com.selbelia.crm.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.selbelia.crm.common.SanyCrmApplication;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;
import com.sap.smp.client.odata.ODataProperty;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.online.OnlineODataStore;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xk.framework.core.MultipleOnlineManager;
import org.xk.framework.core.OnlineStoreFactory;
import org.xk.framework.core.OnlineStoreTemplate;
import org.xk.framework.listener.MultipleOpenListner;

public class NetRequestUtils {

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context yields false rather than an exception, and a null from
        // getActiveNetworkInfo (no active network) also yields false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    
    /**
     * Shared by every call of checkUserName, which writes it and then returns it. A call that
     * fails before the HTTP step therefore returns whatever value the previous call left, starting
     * from -1.
     */
    public static int returnFlag = -1;
    public static int checkUserName( Context context) {    	
    	try{
    	// The user name comes from the private "user_info" preferences under "Name", defaulting to
    	// an empty string, and Uri.encode percent-escapes it so spaces or symbols stay valid in
    	// the query.
    	SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    	String strCheckURL = String.format(
				"http://crm-gateway.example:88/UserValidation/account/getStatus.do?userName=%s",
				Uri.encode(CommonUtils.To_String( userInfo.getString("Name", ""))));
    	LogTool.d("strCheckURL "+strCheckURL);
    	
    	// execute() is synchronous, so the calling thread blocks until the server answers or the
    	// IO fails.
    	OkHttpClient okHttpClient=new OkHttpClient();
    	Request request=new  Request.Builder().url(strCheckURL).build();
    	try {
			Response response=okHttpClient.newCall(request).execute();
			String str = response.body().string();
			LogTool.d(" onSuccess : "+str);
			// Only the body text decides the flag and the HTTP status is not checked: an empty
			// body gives 0, while any other body, for example "ok", gives 4.
			if("".equals(str)){
				returnFlag = 0;
			}else{
				returnFlag = 4;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// -1 marks a transport-level failure such as a refused connection or timeout.
			returnFlag = -1;
		}
    	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return returnFlag;
    }

    /**
     * Runs a query through the template for the chosen store and copies all rows into datas.
     * Returns 0 on success, -1 when CommonUtils.returnLoginStatus reports -1, and -2 on
     * IllegalArgumentException (logged as a closed store). Any other exception returns 4 and is
     * also sent to Bugly through CrashReport.
     */
    public static int searchData(Context context, String search, List<Map<String, Object>> datas) {
        try {
            LogTool.d("uri "+search);
            if (CommonUtils.returnLoginStatus(context) == -1) {
                return -1;
            }
            
            OnlineStoreTemplate app=null;
            
            // Search strings recognised by isFindRfcInterface go to the "sal" application id; all
            // others go to "srv".
            if(CommonUtils.isFindRfcInterface(context,search)){
            	
            	app = OnlineStoreFactory.getOnlineStoreTemplateInstance(
                        context, "com.selbelia.crms.sal");
            }else{
            	
            	app = OnlineStoreFactory.getOnlineStoreTemplateInstance(
                        context, "com.selbelia.crms.srv");
            }
            
            // Rows reach the caller only by clearing and refilling the list it passed, not through
            // a return value. A null argument gets a local list the caller never sees, so callers
            // must pass a list.
            if(datas == null){
                datas = new ArrayList<Map<String, Object>>();
            }
            datas.clear();
            // app.query returns rows as maps, and they are appended after the clear so the list
            // holds only this query's results.
            datas.addAll(app.query(search));
            return 0;
        } catch (IllegalArgumentException e) {
            LogTool.e("online store is close "+e);
            datas = new ArrayList<Map<String, Object>>();
            return -2;
        } catch (Exception e) {
            datas = new ArrayList<Map<String, Object>>();
            e.printStackTrace();
            LogTool.e("search data error ! "+e);
            CrashReport.postCatchedException(e);
            return 4;
        }
    }
    /**
     * Reads one entity from the store named by the environment's CRM app id, mirrors every field
     * as a string into the "user_info" preferences, then replaces the contents of data with the
     * same fields. Return codes match searchData.
     */
    public static int readUserData(Context context, String search, Map<String, Object> data) {
        try {
            LogTool.d("readUserData uri "+search);
            if (CommonUtils.returnLoginStatus(context) == -1) {
                return -1;
            }
            SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            Map<String, Object> userData = new HashMap<String, Object>();
            OnlineStoreTemplate app = OnlineStoreFactory.getOnlineStoreTemplateInstance(
                    context, SanyCrmApplication.getInstance().getAppEnv().getCrm_appid());
            userData = app.read(search);
            // Each key is committed separately and overwrites any earlier value under that key,
            // including "Name" if the entity has one, which checkUserName later reads.
            for (Map.Entry<String, Object> e: userData.entrySet()) {
            	userInfo.edit().putString(e.getKey(), CommonUtils.To_String( e.getValue())).commit();
            }
            if(data == null){
                data = new HashMap<String, Object>();
            }else{
            	data.clear();
            }
            data.putAll(userData);
            return 0;
        } catch (IllegalArgumentException e) {
            LogTool.e("online store is close "+e);
            return -2;
        } catch (Exception e) {
        	LogTool.e("read data error ! "+e);
        	e.printStackTrace();
        	CrashReport.postCatchedException(e);
        	return 4;
        }
    }
    
    /**
     * Reads a single entity by opening the store directly rather than through a template. The
     * result starts at 4, so a null store or an unexpected exception returns 4. An
     * ODataNetworkException carrying a status code returns that code parsed as an int, so "404"
     * gives 404.
     */
    public static int readData(Context context, String search, Map<String, Object> data) {
        int resultFlag = 4;
        try {
            LogTool.d("readData uri "+search);
            if (CommonUtils.returnLoginStatus(context) == -1) {
                return -1;
            }
            
            String CONSTANTS_APPID ="com.selbelia.crms.srv";
            if(CommonUtils.isFindRfcInterface(context,search)){
            	CONSTANTS_APPID = "com.selbelia.crms.sal";
            } 
            
            Map<String, Object> userData = new HashMap<String, Object>();
            // openOnlineStore has to run before getInstance(...).getStore() for the same app id.
            // If getStore() gives null, the method skips the read and returns 4.
            MultipleOnlineManager.openOnlineStore(context,  CONSTANTS_APPID);
            OnlineODataStore store = MultipleOpenListner.getInstance( CONSTANTS_APPID).getStore();
            if(store != null){
            	ODataResponseSingle responseSingle = store.executeReadEntity(search, null);
        		ODataEntity skillEntity = (ODataEntity)responseSingle.getPayload();
        		// Each ODataProperty is unwrapped to its plain value, so data ends up holding raw
        		// objects keyed by property name.
        		Map<String, ODataProperty> map = skillEntity.getProperties();
        		
        		 for (Map.Entry<String, ODataProperty> e: map.entrySet()) {
        			 userData.put(e.getKey(), e.getValue().getValue());
	            }
        		if(data == null){
                    data = new HashMap<String, Object>();
                }else{
                	data.clear();
                }
                data.putAll(userData);
                return 0;
            }
        } catch(ODataNetworkException e){
        	e.printStackTrace();
        	if(e.getAdditionalInfo().getStatusCode()!=null){
        		resultFlag = Integer.parseInt(e.getAdditionalInfo().getStatusCode());
        	}
        } catch (IllegalArgumentException e) {
            LogTool.e("online store is close "+e);
            return -2;
        } catch (Exception e) {
        	LogTool.e("read data error ! "+e);
        	e.printStackTrace();
        	CrashReport.postCatchedException(e);
        }
        return resultFlag;
    }

    
    /**
     * Reads an entity set from the message store named by the app environment and turns each
     * entity into a map of raw property values. Unlike the other reads, it does not check the
     * login status. Returns 0 on success and -2 on IllegalArgumentException. An
     * ODataNetworkException with a status code returns that code, and every other case returns 4,
     * including a null store.
     */
    public static int searchMessage(Context context, String search, List<Map<String, Object>> datas) {
        try {
            List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
            if ( !maps.isEmpty()) {
                maps.clear();
            }
            MultipleOnlineManager.openOnlineStore(context,
                    SanyCrmApplication.getInstance().getAppEnv().getMessage_appid());
            OnlineODataStore store = MultipleOpenListner.getInstance(
                    SanyCrmApplication.getInstance().getAppEnv().getMessage_appid()).getStore();
            if (store != null) {
                ODataEntitySet feed = (ODataEntitySet) (store.executeReadEntitySet(
                        search, null).getPayload());
                List<ODataEntity> entities = feed.getEntities();
                // Rows are collected in a local list first, so datas is cleared only after the
                // whole feed has been converted, and a failure midway leaves the caller's list
                // untouched.
                for(ODataEntity entity : entities){
                    Map<String, Object> data = new HashMap<String, Object>();
                    Map<String, ODataProperty> odm = entity.getProperties();
                    for (Map.Entry<String, ODataProperty> e: odm.entrySet()) {
                        data.put(e.getKey(), e.getValue().getValue());
                    }
                    maps.add(data);
                }
                if(datas == null){
                    datas = new ArrayList<Map<String, Object>>();
                }
                datas.clear();
                datas.addAll(maps);
                return 0;
            }
                        
        } catch(ODataNetworkException e){
        	e.printStackTrace();
        	if(e.getAdditionalInfo().getStatusCode()!=null){
        		return Integer.parseInt(e.getAdditionalInfo().getStatusCode());
        	}
        } catch (IllegalArgumentException e) {
            LogTool.e("online store is close "+e);
            datas = new ArrayList<Map<String, Object>>();
            return -2;
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.e("search data error !");
        }
        return 4;
    }
    
    /**
     * Returns the count reported by the message entity set for search. A null store or any
     * exception gives 0, so 0 does not tell an empty result apart from a failure.
     */
    public static int getMessageCount(Context context, String search){
    	int count=0;
    	 try {
             MultipleOnlineManager.openOnlineStore(context,
                     SanyCrmApplication.getInstance().getAppEnv().getMessage_appid());
             OnlineODataStore store = MultipleOpenListner.getInstance(
                     SanyCrmApplication.getInstance().getAppEnv().getMessage_appid()).getStore();
             if (store != null) {
                 ODataEntitySet feed = (ODataEntitySet) (store.executeReadEntitySet(
                         search, null).getPayload());
                 count = feed.getCount();
             }
         } catch (Exception e) {
             e.printStackTrace();
             LogTool.e("search data error !");
         }
    	 
		return count;
    	
    }

    /**
     * Same flow and return codes as searchData, but it always queries the "messagecount"
     * application id.
     */
    @Deprecated
    public static int searchMessageData(Context context, String search, List<Map<String, Object>> datas) {
        try {
            if (CommonUtils.returnLoginStatus(context) == -1) {
                return -1;
            }
               OnlineStoreTemplate app = OnlineStoreFactory.getOnlineStoreTemplateInstance(
                    context, "com.selbelia.crms.messagecount");
            if(datas == null){
                datas = new ArrayList<Map<String, Object>>();
            }
            datas.clear();
            datas.addAll(app.query(search));
            return 0;
        } catch (IllegalArgumentException e) {
            LogTool.e("online store is close "+e);
            datas = new ArrayList<Map<String, Object>>();
            return -2;
        } catch (Exception e) {
            datas = new ArrayList<Map<String, Object>>();
            e.printStackTrace();
            LogTool.e("search data error ! "+e);
            CrashReport.postCatchedException(e);
            return 4;
        }
    }
    
    /**
     * Deletes the entity addressed by search in the message store. Opening and fetching the store
     * happen outside the try, so exceptions there reach the caller, while delete failures are only
     * printed and are not reported back.
     */
    public static void deleteMessage(Context context, String search) {
       
    	MultipleOnlineManager.openOnlineStore(context,
                SanyCrmApplication.getInstance().getAppEnv().getMessage_appid());
        OnlineODataStore store = MultipleOpenListner.getInstance(
                SanyCrmApplication.getInstance().getAppEnv().getMessage_appid()).getStore();
        if(store == null){
        	return ;
        }
        try {
			store.executeDeleteEntity(search, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Reads one entity from the GPS store and returns its properties as raw values. It returns
     * null when the store is null or any exception occurs, so callers must check for null.
     */
    public static Map<String, Object> readGpsData(Context context, String search) {
    	try {
            Map<String, Object> map = new HashMap<String, Object>();
            MultipleOnlineManager.openOnlineStore(context,
                    SanyCrmApplication.getInstance().getAppEnv().getGps_appid());
            OnlineODataStore store = MultipleOpenListner.getInstance(
                    SanyCrmApplication.getInstance().getAppEnv().getGps_appid()).getStore();
            if (store != null) {
            	LogTool.d("### GPS ######### "+search+" ,appid "+SanyCrmApplication.getInstance().getAppEnv().getGps_appid());
            	ODataResponseSingle responseSingle = store.executeReadEntity(search, null);
            	LogTool.d("### GPS ######### "+responseSingle);
        		ODataEntity skillEntity = (ODataEntity)responseSingle.getPayload();
        		Map<String, ODataProperty> odataMap = skillEntity.getProperties();
                for (Map.Entry<String, ODataProperty> k:odataMap.entrySet()) {
                	LogTool.d("### GPS  "+ k.getKey()+" : "+k.getValue().getValue());
        			map.put(k.getKey(), k.getValue().getValue());
				}
                return map;
            }
        } catch (Exception e) {
            LogTool.e("search data error !");
            e.printStackTrace();
        }
        return null;
    }
    

    /**
     * Works like readUserData, but picks "sal" or "srv" the same way readData does and writes the
     * fields into the preferences file named by prefName. Five date properties are converted
     * before being cached and copied into data. Return codes match searchData.
     */
    public static int readALLData(Context context, String search, Map<String, Object> data, String prefName) {
        try {
            LogTool.d("readUserData uri "+search);
            if (CommonUtils.returnLoginStatus(context) == -1) {
                return -1;
            }
            String CONSTANTS_APPID ="com.selbelia.crms.srv";
            if(CommonUtils.isFindRfcInterface(context,search)){
            	CONSTANTS_APPID = "com.selbelia.crms.sal";
            } 
            SharedPreferences userInfo = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            Map<String, Object> userData = new HashMap<String, Object>();
            OnlineStoreTemplate app = OnlineStoreFactory.getOnlineStoreTemplateInstance(
                    context, CONSTANTS_APPID);
            
            userData = app.read(search);
            for (Map.Entry<String, Object> e: userData.entrySet()) {
            	
            	// date fields are stored as "yyyy-M-d" text instead of calendar objects
            	if("Zzfirstpaydate".equals(e.getKey()) 
            			|| "Zzdeliverydate".equals(e.getKey())
            			|| "Zzoperatedate".equals(e.getKey()) 
            			|| "Zzdeliverdate".equals(e.getKey())
            			|| "Zzrepaystartd".equals(e.getKey())){
            		if(e.getKey() != null && !"".equals(e.getKey())){
            		// Replacing the value of an existing key is not a structural change to the
            		// HashMap, so the iteration stays valid and e.getValue() below already returns
            		// the new text. MONTH is zero-based, so a MONTH of 0 with DAY_OF_MONTH 7
            		// becomes "<year>-1-7", without zero padding. A null or non-calendar value
            		// throws here and the method returns 4.
            		GregorianCalendar g = (GregorianCalendar) userData.get(e.getKey());
        			String updated = g.get(Calendar.YEAR) +"-"+ (g.get(Calendar.MONTH) + 1)+"-"+g.get(Calendar.DAY_OF_MONTH);
        			userData.put(e.getKey(), updated);
            		}else{
            			userData.put(e.getKey(), "");
            		}
            	}
            	// Storing after the conversion means the preferences receive the converted date
            	// text rather than CommonUtils.To_String of a calendar object.
            	userInfo.edit().putString(e.getKey(),CommonUtils.To_String( e.getValue())).commit();

            }
            if(data == null){
                data = new HashMap<String, Object>();
            }else{
            	data.clear();
            }
            data.putAll(userData);
            return 0;
        } catch (IllegalArgumentException e) {
            LogTool.e("online store is close "+e);
            return -2;
        } catch (Exception e) {
        	LogTool.e("read data error ! "+e);
        	e.printStackTrace();
        	CrashReport.postCatchedException(e);
        	return 4;
        }
    }
    
    /**
     * Writes every entry of map into the preferences file prefName as a string via
     * CommonUtils.To_String, committing one key at a time. Keys not in map keep their old values.
     */
    public static void setMapToCache(Context context, Map<String, Object> map, String prefName){
    	 SharedPreferences userInfo = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    	 for(Map.Entry<String, Object> e : map.entrySet()){
    		 
    		 userInfo.edit().putString(e.getKey(), CommonUtils.To_String( e.getValue())).commit();
    	 }
    }
}
