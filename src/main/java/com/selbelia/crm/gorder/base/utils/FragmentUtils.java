/*
 * Creates Fragment instances by reflection, attaches arguments in a Bundle, and reads typed values
 * back from that Bundle. The MapBuildUtils overload stores each value with the Bundle putter that
 * matches its runtime type and turns anything else into a Gson JSON string. The KeyValue overload
 * stores every value as JSON. The getData overloads dispatch on the requested class to the
 * matching Bundle getter, so a value must be read with the kind it was stored under. Creation
 * failures are printed and return null rather than throwing.
 */
package com.selbelia.crm.gorder.base.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selbelia.crm.gorder.base.model.KeyValue;

import java.util.Map;
import java.util.Set;

/**
 * Fragment的工具类,方便Acitivity,Fragment之间的传值,简化传值代码
 *
 * 参数通过Bundle传递给Fragment
 */
public class FragmentUtils {
    /**
     * 获取任何Fragment对象
     * @param clz
     * @param <T>
     * @return
     */
    public static <T extends Fragment> T newInstance(Class<T> clz){
        // With no builder, the fragment gets no arguments Bundle at all.
        return newInstance(null,clz);
    }

    /**
     * 获取任何Fragment对象
     * @param utils
     * @param clz
     * @param <T>
     * @return
     */
    public static <T extends Fragment> T newInstance(MapBuildUtils utils, Class<T> clz){
        if(utils==null){
            try {
                // Class.newInstance needs an accessible no-argument constructor; otherwise the
                // exception is printed and null is returned.
                return clz.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return null;
        }
        Bundle bundle = new Bundle();
        Gson gson=new Gson();
        // build() returns the builder's own map, so this reads whatever was put before the call.
        Set<Map.Entry<String, Object>> entrySet = utils.build().entrySet();
        for(Map.Entry<String,Object> stringObjectEntry : entrySet){
            Object o = stringObjectEntry.getValue();
            // Null values are skipped, so their keys are absent from the Bundle and readers get
            // the getter's default.
            if(o!=null){
                //基本数据类型，存基本数据类型
                if (o instanceof java.lang.String) {
                    bundle.putString(stringObjectEntry.getKey(), (String)stringObjectEntry.getValue());
                } else if (o instanceof java.lang.Integer) {
                    bundle.putInt(stringObjectEntry.getKey(), (int)stringObjectEntry.getValue());
                } else if (o instanceof java.lang.Double) {
                    bundle.putDouble(stringObjectEntry.getKey(), (double) stringObjectEntry.getValue());
                } else if (o instanceof java.lang.Float) {
                    bundle.putFloat(stringObjectEntry.getKey(), (float) stringObjectEntry.getValue());
                } else if (o instanceof java.lang.Byte) {
                    bundle.putByte(stringObjectEntry.getKey(), (byte) stringObjectEntry.getValue());
                } else if (o instanceof java.lang.Boolean) {
                    bundle.putBoolean(stringObjectEntry.getKey(), (boolean) stringObjectEntry.getValue());
                } else if (o instanceof int[]) {
                    bundle.putIntArray(stringObjectEntry.getKey(), (int[]) stringObjectEntry.getValue());
                } else if (o instanceof double[]) {
                    bundle.putDoubleArray(stringObjectEntry.getKey(), (double[]) stringObjectEntry.getValue());
                } else if (o instanceof float[]) {
                    bundle.putFloatArray(stringObjectEntry.getKey(), (float[]) stringObjectEntry.getValue());
                } else{
                    // Everything not matched above is stored as a JSON string, including Long,
                    // Short, byte[], boolean[] and object types; for example, a Long 5 becomes the
                    // string "5", which is only readable through the String branch of getData.
                    String json = gson.toJson(stringObjectEntry.getValue());
                    bundle.putString(stringObjectEntry.getKey(),json);
                }
            }
        }
        Fragment fragment = null;
        try {
            fragment = clz.newInstance();
            fragment.setArguments(bundle);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return (T) fragment;
    }
    /**
     * 获取任何Fragment对象
     * @param clz
     * @param <T>
     * @return
     */
    public static <T extends Fragment> T newInstance(Class<T> clz,KeyValue... keyValue){
        Bundle bundle = new Bundle();
        Gson gson=new Gson();
        // Every non-null value is JSON-encoded, Strings included. A value "abc" is stored as
        // "\"abc\"" with the quotes, and 3 is stored as the string "3", so readers must parse
        // these with Gson rather than use getInt.
        for(KeyValue kv:keyValue){
            if(kv.getValue()!=null){
                String json = gson.toJson(kv.getValue());
                bundle.putString(kv.getKey(),json);
            }
        }
        Fragment fragment = null;
        try {
            fragment = clz.newInstance();
            fragment.setArguments(bundle);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return (T) fragment;
    }

    /**
     * getArguments() is null for fragments built without arguments, and the Bundle getters are
     * then called on null.
     */
    public static <T> T getData(Fragment fragment, String key, Class<T> clz) {
        return getData(fragment.getArguments(),key,clz);
    }

    /**
     * The String branch ignores defaultValue; the scalar branches unbox it, so a null default
     * throws NullPointerException there.
     */
    public static <T> T getData(Bundle bundle,String key,Class<T> clz, T defaultValue){
        if (clz==java.lang.String.class) {
            return (T) bundle.getString(key);
        } else if (clz==java.lang.Byte.class || clz==byte.class) {
            return (T) new Byte(bundle.getByte(key, (byte) defaultValue));
        } else if (clz==java.lang.Integer.class || clz==int.class) {
            return (T) new Integer(bundle.getInt(key, (int) defaultValue));
        }else if (clz==java.lang.Double.class || clz==double.class) {
            return (T) new Double(bundle.getDouble(key, (double) defaultValue));
        }else if (clz==java.lang.Boolean.class || clz==boolean.class) {
            return (T) new Boolean(bundle.getBoolean(key, (boolean) defaultValue));
        }else if (clz==java.lang.Float.class || clz==float.class) {
            return (T)new Float(bundle.getFloat(key, (float) defaultValue));
        }else if (clz==java.lang.Byte[].class || clz==byte[].class) {
            // Boxed and primitive array classes share a branch. The stored primitive array is
            // returned (Integer[] gets it boxed), or defaultValue when the key is missing.
            return bundle.getByteArray(key)!=null?(T)bundle.getByteArray(key):defaultValue;
        }else if (clz==java.lang.Integer[].class || clz==int[].class) {
            // Unlike its neighbours, this branch delegates to the three-argument overload, which
            // does the boxing.
            return bundle.getIntArray(key)!=null?getData(bundle,key,clz):defaultValue;
        } else if (clz==java.lang.Double[].class || clz==double[].class) {
            return bundle.getDoubleArray(key)!=null?(T)bundle.getDoubleArray(key):defaultValue;
        }else if (clz==java.lang.Float[].class || clz==float[].class) {
            return bundle.getFloatArray(key)!=null?(T)bundle.getFloatArray(key):defaultValue;
        } else if (clz==java.lang.Boolean[].class || clz==boolean[].class) {
            return bundle.getBooleanArray(key)!=null?(T)bundle.getBooleanArray(key):defaultValue;
        }else {
            // Unsupported classes return null, not defaultValue.
            return null;
        }

    }

    /**
     * Missing scalar keys give 0, 0.0 or false; missing String or array keys give null.
     */
    public static <T> T getData(Bundle bundle,String key,Class<T> clz){
        if (clz==java.lang.String.class) {
            return (T) bundle.getString(key);
        } else if (clz==java.lang.Byte.class || clz==byte.class) {
            return (T) new Byte(bundle.getByte(key, (byte) 0));
        } else if (clz==java.lang.Integer.class || clz==int.class) {
            return (T) new Integer(bundle.getInt(key, 0));
        }else if (clz==java.lang.Double.class || clz==double.class) {
            return (T) new Double(bundle.getDouble(key, (double) 0));
        }else if (clz==java.lang.Boolean.class || clz==boolean.class) {
            return (T) new Boolean(bundle.getBoolean(key, false));
        }else if (clz==java.lang.Float.class || clz==float.class) {
            return (T)new Float(bundle.getFloat(key, (float) 0));
        }else if (clz==java.lang.Byte[].class || clz==byte[].class) {
            return (T)bundle.getByteArray(key);
        }else if (clz==java.lang.Integer[].class || clz==int[].class) {
            int[] ints = bundle.getIntArray(key);
            // Requesting int[] returns the stored array as is, and a missing key returns null for
            // either class; only Integer[] takes the copy below. For example, {1,2} requested as
            // Integer[] yields a new Integer[]{1,2}.
            if (clz==int[].class || ints==null) {
                return (T)ints;
            }
            Integer[] boxed = new Integer[ints.length];
            for (int i = 0; i < ints.length; i++) {
                boxed[i] = ints[i];
            }
            return (T)boxed;
        } else if (clz==java.lang.Double[].class || clz==double[].class) {
            // For Double[], Float[] and Boolean[] requests, the primitive array stored under the
            // key is what gets returned.
            return (T)bundle.getDoubleArray(key);
        }else if (clz==java.lang.Float[].class || clz==float[].class) {
            return (T)bundle.getFloatArray(key);
        } else if (clz==java.lang.Boolean[].class || clz==boolean[].class) {
            return (T)bundle.getBooleanArray(key);
        }else {
            return null;
        }

    }
}
