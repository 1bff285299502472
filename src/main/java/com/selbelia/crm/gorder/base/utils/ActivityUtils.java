/*
 * Starts activities and reads values back out of the launching Intent. Every start overload
 * funnels into start(Activity, Intent, int), where a requestCode of -1 selects startActivity and
 * any other value selects startActivityForResult. A single object travels under the fixed extra
 * key "DATA", which the two-argument getData reads back. The typed getData overloads map a wrapper
 * or primitive class to the matching Intent getter, and getListData rebuilds a typed list from a
 * JSON string extra.
 */
package com.selbelia.crm.gorder.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acitivity的工具类,方便Acitivity,Fragment之间的传值,简化传值代码
 *
 */
public class ActivityUtils {
    /***************************************** 简单传值使用 **************************************************/
    /**
     * 跳转界面
     *
     * @param activity 跳转的对象
     * @param clz      要跳转的Activity
     */
    public static void start(Activity activity, Class<? extends Activity> clz) {
        start(activity, clz, null);
    }

    /**
     * 跳转界面,并且传值
     *
     * @param activity 跳转的对象
     * @param clz      clz      要跳转的Activity
     * @param data     Serializable数据
     */
    public static void start(Activity activity, Class<? extends Activity> clz, Object data) {
        // -1 is the sentinel meaning no result is expected, so this ends in a plain startActivity.
        start(activity, clz, data, -1);
    }

    /**
     * @param activity
     * @param clz
     * @param data
     * @param requestCode 请求码
     */
    public static void start(Activity activity, Class<? extends Activity> clz, Object data, int requestCode) {
        Intent intent = new Intent(activity, clz);
        if (data != null) {
            // The data must implement Serializable; any other object fails this cast with
            // ClassCastException before the activity starts.
            intent.putExtra("DATA", (Serializable) data);
        }
        start(activity, intent, requestCode);
    }

    /**
     * 跳转界面
     *
     * @param activity
     * @param intent
     */
    public static void start(Activity activity, Intent intent) {
        start(activity, intent, -1);
    }

    /**
     * @param activity
     * @param intent
     * @param requestCode 请求码
     */
    public static void start(Activity activity, Intent intent, int requestCode) {
        // Only exactly -1 skips the result path; 0 or any other code goes through
        // startActivityForResult.
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /*************************************** 自定义传值使用 *************************************************/
    public static <T> T getData(Activity activity, Class<T> clz) {
        // clz only fixes T and the cast is unchecked, so an extra of another type surfaces as
        // ClassCastException where the caller uses it, and a missing extra gives null.
        return (T) activity.getIntent().getSerializableExtra("DATA");
    }

    /**
     * 获取传过来的值
     *
     * @param intent       intent对象
     * @param key          获取值的key
     * @param clz          字节码,<String,Byte,Integer,Double,Boolean,Float>
     * @param defaultValue 默认返回的值
     * @return
     */
    public static <T> T getData(Intent intent, String key, Class<T> clz, T defaultValue) {
        // The String branch ignores defaultValue and returns null for a missing key; the other
        // branches unbox defaultValue, so a null default throws NullPointerException there.
        if (clz == String.class) {
            return (T) intent.getStringExtra(key);
        } else if (clz == Byte.class || clz == byte.class) {
            return (T) new Byte(intent.getByteExtra(key, (byte) defaultValue));
        } else if (clz == Integer.class || clz == int.class) {
            return (T) new Integer(intent.getIntExtra(key, (int) defaultValue));
        } else if (clz == Double.class || clz == double.class) {
            return (T) new Double(intent.getDoubleExtra(key, (double) defaultValue));
        } else if (clz == Boolean.class || clz == boolean.class) {
            return (T) new Boolean(intent.getBooleanExtra(key, (boolean) defaultValue));
        } else if (clz == Float.class || clz == float.class) {
            return (T) new Float(intent.getFloatExtra(key, (float) defaultValue));
        } else {
            // Any class other than String and the five listed wrapper/primitive kinds yields null.
            return null;
        }
    }

    /**
     * 获取传过来的值
     *
     * @param intent
     * @param key
     * @param clz    字节码,<String,Byte,Integer,Double,Boolean,Float>
     * @return
     */
    public static <T> T getData(Intent intent, String key, Class<T> clz) {
        // Same dispatch as the overload above, but missing keys give 0, 0.0 or false, and null for
        // String.
        if (clz == String.class) {
            return (T) intent.getStringExtra(key);
        } else if (clz == Byte.class || clz == byte.class) {
            return (T) new Byte(intent.getByteExtra(key, (byte) 0));
        } else if (clz == Integer.class || clz == int.class) {
            return (T) new Integer(intent.getIntExtra(key, 0));
        } else if (clz == Double.class || clz == double.class) {
            return (T) new Double(intent.getDoubleExtra(key, 0));
        } else if (clz == Boolean.class || clz == boolean.class) {
            return (T) new Boolean(intent.getBooleanExtra(key, false));
        } else if (clz == Float.class || clz == float.class) {
            return (T) new Float(intent.getFloatExtra(key, 0));
        } else {
            return null;
        }
    }

    /**
     * 获取传过来的值
     *
     * @param activity
     * @param key
     * @param clz      字节码,<String,Byte,Integer,Double,Boolean,Float>
     */
    public static <T> T getData(Activity activity, String key, Class<T> clz) {
        return getData(activity.getIntent(), key, clz);
    }

    /**
     * 获取传过来的值
     * @param activity
     * @param key
     * @param clz  字节码,List实体类
     * @param <T>
     * @return
     */
    public static <T> List<T> getListData(Activity activity, String key, Class<T> clz){
        return getListData(activity.getIntent(),key,clz);
    }

    /**
     * 获取传过来的值
     * @param intent
     * @param key
     * @param clz   字节码,List实体类
     * @param <T>
     * @return
     */
    public static <T> List<T> getListData(Intent intent, String key, Class<T> clz){
        // Parses the string extra as a raw ArrayList, so Gson first turns each element into maps,
        // lists, strings or doubles. Each element is then written back to JSON and parsed again as
        // clz to get a typed object. An empty or absent extra returns an empty list.
        Gson gson=new Gson();
        List<Object> objs=new ArrayList<Object>();
        String data=intent.getStringExtra(key);
        if(TextUtils.isEmpty(data))
            return (List<T>) objs;
        // For "[{\"name\":\"a\"}]" with a class User, the element becomes a map {name=a}, is
        // re-serialized as {"name":"a"} and parsed into a User.
        objs=gson.fromJson(String.valueOf(data),objs.getClass());
        List<T> ts=new ArrayList<>();
        for(int i=0;i<objs.size();i++){
            String str=gson.toJson(objs.get(i));
            ts.add(gson.fromJson(str,clz));
        }
        return ts;
    }
}
