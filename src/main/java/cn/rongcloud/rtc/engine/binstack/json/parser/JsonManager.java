/*
 * Converts lists of stream type modes and sniffer modules into JSON array strings, and parses a
 * JSON array string into a list of SnifferNotifyModule. The two writers return "" on null input or
 * on any exception, and the reader returns whatever it had collected before a failure. All three
 * methods are static and share only the key constants below, so they can be called in any order
 * from any thread.
 */
package cn.rongcloud.rtc.engine.binstack.json.parser;

import android.text.TextUtils;

import cn.rongcloud.rtc.engine.binstack.json.module.SnifferModule;
import cn.rongcloud.rtc.engine.binstack.json.module.SnifferNotifyModule;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.context.RongRTCContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonManager {

    private static final String TAG = "JsonManager";

    /**
     * Keys read from each incoming notify entry; JSON key lookup is case-sensitive, so these must
     * match the sender's spelling exactly.
     */
    private static final String IP = "IP";
    private static final String PORT = "Port";
    private static final String INTERVAL = "Interval";
    private static final String COUNT = "Count";
    private static final String PAYLOADSIZE = "PayloadSize";
    private static final String PROTOCAL = "Protocal";
    private static final String HOSTADDR = "HostAddr";
    private static final String ARRAYDELAY = "ArrayDelay";

    /**
     * Lower-case keys written for each stream type entry, unlike the capitalised sniffer keys.
     */
    private static final String FLOWTYPE = "flowType";
    private static final String UID = "uid";

    /**
     * Builds one {"flowType","uid"} object per list element, so the array length always equals the
     * list size. A null element or an empty field still yields an entry with "". For example, a
     * list holding a mode with flowType "a" and uid "u1", then null, gives
     * [{"flowType":"a","uid":"u1"},{"flowType":"","uid":""}]. A null list returns "" rather than
     * "[]".
     */
    public static String mediaStreamTypeModeArrayToJson(ArrayList<RongRTCContext.MediaStreamTypeMode> mediaStreamTypes) {

        if (mediaStreamTypes == null) {
            FinLog.i(TAG, "Error ： mediaStreamTypes = null!");
            return "";
        }
        try {
            JSONArray mediaStreamTypeModeArray = new JSONArray();
            int size = mediaStreamTypes.size();
            for (int i = 0; i < size; i++) {

                JSONObject mediaStreamTypeModeObj = new JSONObject();
                // The null check comes before the field read to avoid a NullPointerException on
                // null elements.
                String flowType = mediaStreamTypes.get(i) != null && !TextUtils.isEmpty(mediaStreamTypes.get(i).flowType) ? mediaStreamTypes.get(i).flowType : "";
                mediaStreamTypeModeObj.put(FLOWTYPE, flowType);

                String uid = mediaStreamTypes.get(i) != null && !TextUtils.isEmpty(mediaStreamTypes.get(i).uid) ? mediaStreamTypes.get(i).uid : "";
                mediaStreamTypeModeObj.put(UID, uid);

                mediaStreamTypeModeArray.put(mediaStreamTypeModeObj);
            }
            return mediaStreamTypeModeArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            FinLog.i(TAG, "Error ："+e.getMessage());
        }
        return "";
    }

    /**
     * Each module becomes {"ArrayDelay":[...],"HostAddr":"..."}. A null module or null delay array
     * yields an empty ArrayDelay array and HostAddr "", so no element is skipped.
     */
    public static String snifferModuleListToJson(List<SnifferModule> snifferModuleList) {
        if (snifferModuleList == null) {
            FinLog.i(TAG, "Error ： snifferModuleList = null!");
            return "";
        }
        try {
            JSONArray snifferModuleJsonArray = new JSONArray();
            int size = snifferModuleList.size();
            for (int i = 0; i < size; i++) {

                JSONObject snifferModuleJsonObj = new JSONObject();
                JSONArray arrayDelay = new JSONArray();
                if (snifferModuleList.get(i) != null && snifferModuleList.get(i).ArrayDelay != null) {
                    for (float val : snifferModuleList.get(i).ArrayDelay) {
                        // Each float is boxed and appended in order, so the JSON array keeps the
                        // source ordering.
                        arrayDelay.put(Float.valueOf(val));
                    }
                }
                snifferModuleJsonObj.put(ARRAYDELAY, arrayDelay);

                String HostAddr = snifferModuleList.get(i) != null && !TextUtils.isEmpty(snifferModuleList.get(i).HostAddr) ? snifferModuleList.get(i).HostAddr : "";
                snifferModuleJsonObj.put(HOSTADDR, HostAddr);

                snifferModuleJsonArray.put(snifferModuleJsonObj);
            }
            return snifferModuleJsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            FinLog.i(TAG, "snifferModuleListToJson Error ："+e.getMessage());
        }
        return "";
    }
    
    /**
     * A top-level value that is not an array, such as an object or number, yields an empty list
     * without logging. Null or malformed text throws inside the try and also returns an empty
     * list. If an element fails partway, the list keeps only the entries parsed before it.
     */
    public static List<SnifferNotifyModule> jsonToSnifferNotifyModuleList(String jsonStr){
        List<SnifferNotifyModule> snifferNotifyModuleList = new ArrayList<>();
        try {
            Object object = new JSONTokener(jsonStr).nextValue();
            if (object instanceof JSONArray) {
                JSONArray array = (JSONArray) object;
                if (array == null) {
                    return snifferNotifyModuleList;
                }
                // A single buffer is reused across fields; each setLength(0) clears it so one
                // field's digits never carry into the next.
                StringBuffer value = new StringBuffer();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);

                    SnifferNotifyModule snifferNotifyModule = new SnifferNotifyModule();
                    String ip = "";
                    if (json.has(IP)) {
                        ip = json.getString(IP);
                    }
                    snifferNotifyModule.setIP(ip);

                    value.setLength(0);
                    if (json.has(PORT)) {
                        // getInt accepts numbers or numeric strings and truncates fractions, so
                        // 5000.7 is stored as "5000". A non-numeric value throws and aborts the
                        // whole loop. A missing key leaves the setter with "".
                        value.append(json.getInt(PORT));
                    }
                    snifferNotifyModule.setPort(value.toString());

                    value.setLength(0);
                    if (json.has(INTERVAL)) {
                        value.append(json.getInt(INTERVAL));
                    }
                    snifferNotifyModule.setInterval(value.toString());

                    value.setLength(0);
                    if (json.has(COUNT)) {
                        value.append(json.getInt(COUNT));
                    }
                    snifferNotifyModule.setCount(value.toString());

                    value.setLength(0);
                    if (json.has(PAYLOADSIZE)) {
                        value.append(json.getInt(PAYLOADSIZE));
                    }
                    snifferNotifyModule.setPayloadSize(value.toString());

                    value.setLength(0);
                    if (json.has(PROTOCAL)) {
                        // Protocal is read as an int like the other numeric fields and stored as
                        // its decimal string.
                        value.append(json.getInt(PROTOCAL));
                    }
                    snifferNotifyModule.setProtocal(value.toString());

                    // The entry is added only after every field has been read, so a failing
                    // element is never half-added.
                    snifferNotifyModuleList.add(snifferNotifyModule);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FinLog.i(TAG, "jsonToSnifferNotifyModuleList Error ："+e.getMessage());
        }
        return snifferNotifyModuleList;
    }
}
