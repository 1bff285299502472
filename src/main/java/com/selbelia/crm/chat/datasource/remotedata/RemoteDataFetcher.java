/*
 * Holds a process-wide cache of department lists keyed by organisation ID and a person-info list,
 * reached through Holder.instance. searchDepartmentData asks the service's getRfcData for remote
 * data and passes the JSON text or error message to a FetchCallback, leaving parsing and caching
 * to the caller. The static builders produce JSON request bodies that share one IS_BASE map of the
 * current user ID (USER), version type (FLAG_F) and language (LANGU), read from the application
 * singleton at call time. Each builder adds its own top-level keys beside that map.
 */
package com.selbelia.crm.chat.datasource.remotedata;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.gorder.base.utils.MapBuildUtils;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteDataFetcher {

    /**
     * Every call to searchDepartmentData goes through this single service object.
     */
    private SanyService service=new SanyService();
    /**
     * Maps an organisation ID to the department list stored for it. Reads, writes and clearing all
     * lock this instance, so the map is never changed during a lookup.
     */
    private HashMap<String,List<Object>> departInfoMap=new HashMap<>();
    private List<Map<String,Object>> personInfoData;

    /**
     * Returns null both for an org ID that was never stored and after clearData, so callers must
     * treat null as "fetch again".
     */
    public synchronized  List<Object> getDataByOrgId(String orgId){

        return departInfoMap.get(orgId);
    }
    /**
     * A second call with the same org ID replaces the earlier list rather than merging into it.
     */
    public synchronized void setDepartData(String orgId,List<Object> list){
        departInfoMap.put(orgId,list);
    }


    public List<Map<String, Object>> getPersonInfoData() {
        return personInfoData;
    }

    public void setPersonInfoData(List<Map<String, Object>> personInfoData) {
        this.personInfoData = personInfoData;
    }

    public   interface  FetchCallback{
        void fetchSuccess(String json);
        void fetchFailed(String message);
    }
    /**
     * The two zero arguments are passed to getRfcData unchanged. The result goes only to the
     * callback, and nothing is written into the cache here.
     */
    public void searchDepartmentData(Context context, String orgId, String interfaceName, FetchCallback callback){

        service.getRfcData(context, orgId,interfaceName, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String json) {
                // A null payload triggers neither fetchSuccess nor fetchFailed, so the caller gets
                // no callback at all in that case.
                if (json!=null){
                    // An exception thrown inside the caller's fetchSuccess is caught and printed,
                    // so it does not reach the service listener.
                    try {
                        callback.fetchSuccess(json);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                LogTool.d("fetch message error  : "+msg);
                // Unlike the success path, an exception thrown from fetchFailed is not caught
                // here.
                callback.fetchFailed(msg);

            }
        });

    }

    /**
     * Resets both caches under the same lock used by the department getter and setter.
     */
    public synchronized void clearData(){
        personInfoData=null;
        departInfoMap.clear();
    }
    /**
     * The instance is created when Holder is first loaded, so the shared fetcher and its caches
     * exist from the first access to Holder.instance.
     */
    public static class Holder{
        public static RemoteDataFetcher instance=new RemoteDataFetcher();
    }

    /**
     * Produces JSON of the form
     * {"IV_USERNAME":name,"IS_BASE":{"USER":id,"FLAG_F":version,"LANGU":language}}. Key order
     * follows HashMap iteration, not insertion.
     */
    public  static  String buildPersonSearchParams(){
        Map<String,Object> map=new HashMap<>();
        Map<String,Object> isBaseMap=new HashMap<>();
        isBaseMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        isBaseMap.put("FLAG_F",SanyCrmApplication.getInstance().getVersionType());
        isBaseMap.put("LANGU",SanyCrmApplication.getInstance().getLanguageType());
        map.put("IV_USERNAME",SanyCrmApplication.getInstance().getCurrentUsername());
        map.put("IS_BASE",isBaseMap);
        return new Gson().toJson(map);
    }

    /**
     * The agent value appears at the top level as IV_AGENT, beside IS_BASE.
     */
    public static String buildWarehouseParams(String agent) {
        Map<String,Object> map=new HashMap<>();
        Map<String,Object> isBaseMap=new HashMap<>();
        Map<String,Object> ivagentMap=new HashMap<>();
        isBaseMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        isBaseMap.put("FLAG_F",SanyCrmApplication.getInstance().getVersionType());
        isBaseMap.put("LANGU",SanyCrmApplication.getInstance().getLanguageType());
        ivagentMap.put("IV_AGENT", agent);
        map.put("IS_BASE",isBaseMap);
        map.put("IV_AGENT", agent);
        return new Gson().toJson(map);
    }


    /**
     * Puts the object ID and process type at the top level, for example
     * {"IS_BASE":{...},"IV_OBJECT_ID":objectid,"IV_PROCESS_TYPE":processtype}.
     */
    public static String buildScore(String objectid,String processtype) {
        Map<String,Object> map=new HashMap<>();
        Map<String,Object> isBaseMap=new HashMap<>();
        isBaseMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        isBaseMap.put("FLAG_F",SanyCrmApplication.getInstance().getVersionType());
        isBaseMap.put("LANGU",SanyCrmApplication.getInstance().getLanguageType());
        map.put("IS_BASE", isBaseMap);
        map.put("IV_OBJECT_ID", objectid);
        map.put("IV_PROCESS_TYPE", processtype);

        return new Gson().toJson(map);
    }

    /**
     * Gets its IS_BASE map from buildIsBaseParams rather than building it inline, but yields the
     * same three keys.
     */
    public static String buildOrgParams(String objId){
        Map<String,Object> map=new HashMap<>();
        Map<String,Object> isBaseMap=buildIsBaseParams();
        map.put("IV_OBJID",objId);
        map.put("IS_BASE",isBaseMap);
        return toJson(map);
    }

    /**
     * LINE_STAT and OFFLINE_R are filled only when srvcarStat is null or empty. For example,
     * srvcarStat null, online false and lineReason "rest" give LINE_STAT "L" and OFFLINE_R "rest".
     * With srvcarStat "1", both are put as null and the SRVCAR_* fields carry the status instead.
     */
    public static String buildUpdateLineStatusParams(boolean online, String lineReason,
                                                     String offlineStart, String offlineEnd,
                                                     String offlineAddress, String audiObjId,
                                                     String srvcarStat, String srvcarReason, String srvcarTime) {
        Map<String,Object> map=new HashMap<>();
        Map<String,Object> isBaseMap=new HashMap<>();
        Map<String,Object> lineInfoMap=new HashMap<>();
        isBaseMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        isBaseMap.put("FLAG_F",SanyCrmApplication.getInstance().getVersionType());
        isBaseMap.put("LANGU",SanyCrmApplication.getInstance().getLanguageType());
        lineInfoMap.put("LINE_STAT", TextUtils.isEmpty(srvcarStat) ? (online ? "O" : "L") : null);//在线状态
        lineInfoMap.put("OFFLINE_R", TextUtils.isEmpty(srvcarStat) ? lineReason : null);//下线原因
        lineInfoMap.put("OFFLINE_S", offlineStart);//下线开始时间
        lineInfoMap.put("OFFLINE_E", offlineEnd);//下线结束时间
        lineInfoMap.put("OFFLINE_A", offlineAddress);//下线地址
        lineInfoMap.put("OBJECT_ID", audiObjId);// 服务订单唯一编号
        lineInfoMap.put("SRVCAR_STAT", srvcarStat);// 在线状态
        lineInfoMap.put("SRVCAR_R", srvcarReason);// 下线原因
        lineInfoMap.put("SRVCAR_T", srvcarTime);// 下线时间
        map.put("IS_BASE",isBaseMap);
        map.put("IS_LINEINFO",lineInfoMap);
        return new Gson().toJson(map);

    }

    /**
     * This overload sends only the DOWN_WELL flag "X" and the order ID under IS_LINEINFO, with no
     * online or offline fields.
     */
    public static String buildUpdateLineStatusParams(String audiObjId) {
        Map<String,Object> map=new HashMap<>();
        Map<String,Object> isBaseMap=new HashMap<>();
        Map<String,Object> lineInfoMap=new HashMap<>();
        isBaseMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        isBaseMap.put("FLAG_F",SanyCrmApplication.getInstance().getVersionType());
        isBaseMap.put("LANGU",SanyCrmApplication.getInstance().getLanguageType());
        lineInfoMap.put("DOWN_WELL", "X");// 打完井 上线
        lineInfoMap.put("D_WELL_SRVID", audiObjId);// 服务订单唯一编号
        map.put("IS_BASE",isBaseMap);
        map.put("IS_LINEINFO",lineInfoMap);
        return new Gson().toJson(map);

    }

    /**
     * Gives {"IS_BASE":{"USER":...,"FLAG_F":...,"LANGU":...}}.
     */
    public static String buildBaseParamsStr() {
        return toJson(buildBaseParams());
    }

    /**
     * Each call creates a fresh Gson with default settings.
     */
    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }

    public static Map<String, Object> buildBaseParams() {
        return buildBaseParams("IS_BASE");
    }

    /**
     * Reads user ID, version type and language from the application singleton each time, so values
     * reflect the current login.
     */
    public static Map<String, Object> buildIsBaseParams() {
        return MapBuildUtils.getInstance()
                .put("USER", SanyCrmApplication.getInstance().getCurrentUserId())
                .put("FLAG_F", SanyCrmApplication.getInstance().getVersionType())
                .put("LANGU", SanyCrmApplication.getInstance().getLanguageType()).build();
    }

    public static Map<String, Object> buildBaseParams(String model) {
        Map<String, Object> isBaseMap = buildIsBaseParams();
        return buildBaseParams(model, isBaseMap);
    }

    /**
     * Wraps the given map under the single key model. The inner map is stored by reference, so
     * later changes to it show up in the result.
     */
    public static Map<String, Object> buildBaseParams(String model, Map<String, Object> map) {
        Map<String, Object> params = new HashMap<>();
        params.put(model, map);
        return params;
    }


    /**
     * The service fields and the location share one map with the base keys, nested under IS_HEADER
     * instead of IS_BASE. Longitude, latitude and address are turned into text with
     * String.valueOf, so a null address is sent as the string "null".
     */
    public static String buildServiceCharge(String service_number, String result_type, String result_text) {
        Map<String,Object> map=buildIsBaseParams();
        LocationUtils locationUtils = LocationUtils.getInstance(ApplicationUtils.getCurApplication());
        map.put("ZZENGGPS_LONG", String.valueOf(locationUtils.getLongitude()));
        map.put("ZZENGGPS_LAT", String.valueOf(locationUtils.getLatitude()));
        map.put("ZZENG_REGION", String.valueOf(locationUtils.getAddress()));
        map.put("OBJECT_ID",service_number);
        map.put("PROCESS_TYPE",result_type);
        map.put("STATUS",result_text);
        return toJson(buildBaseParams("IS_HEADER", map));
    }
}
