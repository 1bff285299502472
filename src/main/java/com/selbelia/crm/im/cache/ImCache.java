/*
 * Keeps chat user profiles in SharedPreferences as Gson JSON. Engineer profiles live in one slot
 * per BpId value, which is read from the user_info preferences, so a different BpId returns a
 * different engineer. Client profiles share one JSON object that maps a client id to that client's
 * profile JSON, and the oldest entry is evicted when a new id arrives past the cap. Readers return
 * null when nothing usable is stored.
 */
package com.selbelia.crm.im.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.im.bean.UserInfoBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 储存缓存
 */
public class ImCache {
    private static final String U_USER_INFO = "user_info";
    private static final String IM_CLIENT="IM_CLIENT";
    private static final String IM_CLIENT_TOKEN_USER_INFO ="IM_CLIENT_TOKEN_USER_INFO";
    /**
     * Eviction starts only once more than this many ids are stored, so the map settles at 51
     * entries: with 51 saved, a new id removes the oldest one and is added, leaving 51 again.
     */
    private static final int CACHE_CLIENT_MAX = 50;
    private static final String IM_ENGINEER ="IM_ENGINEER";
    private static final String IM_ENGINEER_TOKEN_USER_INFO ="IM_ENGINEER_TOKEN_USER_INFO";

    /**
     * An unsaved BpId gives an empty suffix, so all engineer reads and writes then share the bare
     * key.
     */
    public static String getBPId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(U_USER_INFO, Context.MODE_PRIVATE);
        return preferences.getString("BpId", "");
    }

    /**
     * 获取保存工程师信息
     */

    public static UserInfoBean getEngineerTokenUserInfo(Context context) {
        String bpId =getBPId(context);

        SharedPreferences preferences = context.getSharedPreferences(IM_ENGINEER, Context.MODE_PRIVATE);
        String userMapJson = preferences.getString(IM_ENGINEER_TOKEN_USER_INFO+bpId, "");

        Gson gson = new Gson();
        // Gson returns null for the empty default, so a missing entry yields null.
        return gson.fromJson(userMapJson, UserInfoBean.class);
    }

    /**
     * 保存工程师信息
     */
    public static void saveTokenEngineerTokenUserInfo(Context context, UserInfoBean userInfoBean) {
         String bpId =getBPId(context);
        SharedPreferences preferences = context.getSharedPreferences(IM_ENGINEER, Context.MODE_PRIVATE);

        Gson gson = new Gson();
        String userMapJson = gson.toJson(userInfoBean);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(IM_ENGINEER_TOKEN_USER_INFO+bpId, userMapJson);
        editor.apply();
    }

    /**
     * 获取 保存的客户信息
     * @param userMid 客户编号
     */
    public static UserInfoBean getClientTokenUserInfo(Context context,String userMid) {
        ArrayMap<String, String> userMap= getAllClientTokenUserInfo(context);
        if(userMap == null){
            return null;
        }
        String userInfoJson = userMap.get(userMid);
        Gson gson = new Gson();
        UserInfoBean businessBaseInfo = gson.fromJson(userInfoJson, UserInfoBean.class);
        // A missing key gives a null JSON string and so a null bean. A bean lacking either a user
        // code or a token is also treated as absent.
        if(businessBaseInfo ==null || TextUtils.isEmpty(businessBaseInfo.getUserCode()) || TextUtils.isEmpty(businessBaseInfo.getToken())){
            return null;
        }
        return businessBaseInfo;
    }

    public static UserInfoBean getClientTokenUserInfoById(Context context,String userMid) {
        ArrayMap<String, String> userMap= getAllClientTokenUserInfo(context);
        if(userMap == null){
            return null;
        }
        // Unlike getClientTokenUserInfo, this matches the argument against each stored profile's
        // token rather than against the map key.
        return findUserInfoById(userMap,userMid);
    }

    /**
     * 遍历缓存，按 token 查找客户信息
     */
    private static UserInfoBean findUserInfoById(ArrayMap<String, String> userMap, String userMid) {
        Gson gson = new Gson();
        // A linear scan that parses every stored client, so its cost grows with the cache up to
        // the cap; the first token match wins.
        for (Map.Entry<String, String> entry : userMap.entrySet()) {

            String userInfoJson = entry.getValue();
            UserInfoBean businessBaseInfo = gson.fromJson(userInfoJson, UserInfoBean.class);
            if (businessBaseInfo==null){
                continue;
            }
            if (userMid.equals(businessBaseInfo.getToken())){
                return businessBaseInfo;
            }
        }
        return null;
    }

    /**
     * 获取所有保存的客户信息
     */
    public static ArrayMap<String, String> getAllClientTokenUserInfo(Context context) {
        ArrayMap<String, String> userMap = new ArrayMap<>();
        SharedPreferences preferences = context.getSharedPreferences(IM_CLIENT, Context.MODE_PRIVATE);
        String userMapJson = preferences.getString(IM_CLIENT_TOKEN_USER_INFO, "");
        Gson gson = new Gson();
        // Deserialized as the ArrayMap class itself, so the result is ordered by key hash, not by
        // when each client was saved; saveClientTokenUserInfo reads the saved order itself.
        ArrayMap<String, String> userMapCache = gson.fromJson(userMapJson, userMap.getClass());
        if(userMapCache == null){
            return null;
        }
        return userMapCache;
    }

    /**
     * 保存客户信息
     */
    public static void saveClientTokenUserInfo(Context context, String userMid, UserInfoBean userInfoBean) {
        SharedPreferences preferences = context.getSharedPreferences(IM_CLIENT, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Read back as a LinkedHashMap so keys keep the order they were written in the JSON, which
        // is the order in which the ids were first saved.
        LinkedHashMap<String, String> userMap = gson.fromJson(preferences.getString(IM_CLIENT_TOKEN_USER_INFO, ""),
                new TypeToken<LinkedHashMap<String, String>>(){}.getType());
        if(userMap == null){
            userMap= new LinkedHashMap<>();
        }
        // 超过X条的时候，删除第一条,
        if(!userMap.containsKey(userMid) && userMap.size()>CACHE_CLIENT_MAX){
            // Updating an existing id skips eviction, and put then keeps that id at its original
            // position, so a refreshed client can still be the next one evicted.
            userMap.remove(userMap.keySet().iterator().next());
        }

        String userInfoJson = gson.toJson(userInfoBean);
        userMap.put(userMid,userInfoJson);

        String userMapJson = gson.toJson(userMap);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(IM_CLIENT_TOKEN_USER_INFO, userMapJson);
        // apply writes to disk asynchronously, and the in-memory preferences already hold the new
        // map for the next read.
        editor.apply();
    }
}
