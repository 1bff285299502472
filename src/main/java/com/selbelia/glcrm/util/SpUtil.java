/*
 * Wraps the app's default SharedPreferences with static typed getters and setters keyed by string,
 * so every method reads or writes the same store. Lists are kept as JSON text through JsonUtils
 * and arbitrary objects as Base64 text of Java serialization, so a key must be read back with the
 * getter that matches the setter that wrote it. Writes go through apply(), which returns before
 * the data is saved, except clearAll, which uses commit(). Depending on the overload, an absent
 * key comes back as null or as the caller's default.
 */
package com.selbelia.glcrm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class SpUtil {


	/**
	 * 获取保存的所有属性
	 */
	public static Map<String, ?> getAll(Context context) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		return sp.getAll();
	}

	/**
	 * 通过key获取属性值，不存在时返回null
	 */
	public static Boolean getBooleanProperty(Context context, String key) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// contains() is checked first so a missing key gives null rather than false, which lets
		// callers tell a stored false from no value.
		if (sp.contains(key)) {

			return sp.getBoolean(key, false);
		} else {

			return null;
		}
	}

	public static Boolean getBooleanProperty(Context context, String key, boolean def) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(key, def);
	}

	public static Integer getIntProperty(Context context, String key, int def) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getInt(key, def);
	}

	public static Long getLongProperty(Context context, String key) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// -1 is the absent marker: a missing key and a stored -1 both return null, matching
		// setProperty(Long), which writes -1 for a null value.
		Long value = sp.getLong(key, -1);
		return value == -1 ? null : value;
	}

	public static Long getLongProperty(Context context, String key, long def) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getLong(key, def);
	}

	public static List<String> getStringList(Context context, String key) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key is parsed as the JSON text "[]" instead of returning null.
		String json = sp.getString(key, "[]");
		return JsonUtils.fromJson(json);
	}
	public static String getStringProperty(Context context, String key) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(key, null);
	}
	public static String getStringProperty(Context context, String key, String def) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(key, def);
	}
	/**
	 * 获取存储的对象
	 */
	public static Object getObjectProperty(Context context, String key) {

		// Reads the Base64 text written by setObject; the decode below reverses the Base64.DEFAULT
		// encoding used there.
		String personBase64 = getStringProperty(context, key, null);
		Object person = null;

		if (personBase64 == null) {

			return null;
		}
		byte[] base64Bytes = Base64.decode(personBase64.getBytes(), Base64.DEFAULT);

		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);

		ObjectInputStream ois;

		// Any stream or class-lookup failure is printed and leaves person null, so a null result
		// means either absent or unreadable.
		try {

			ois = new ObjectInputStream(bais);
			person = ois.readObject();

		} catch (IOException e) {

			e.printStackTrace();

		} catch (ClassNotFoundException e) {

			e.printStackTrace();

		} finally {

			try {

				bais.close();

			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		return person;
	}

	/**
	 * 保存属性，以key和value的形式，若value为null则删除该属性
	 */
	public static void setProperty(Context context, String key, Boolean value) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();

		// A null Boolean removes the key, so a later getBooleanProperty(context, key) returns null
		// again.
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putBoolean(key, value);
		}

		editor.apply();
	}

	public static void setProperty(Context context, String key, Integer value) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();

		editor.putInt(key, value);
		editor.apply();
	}

	public static void setProperty(Context context, String key, Long value) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();

		// An empty key writes nothing; the editor created above is dropped without apply.
		if(key.equals("")) {

			return;
		}

		// Null is stored as -1, which getLongProperty(context, key) reads back as null.
		if (value != null) {

			editor.putLong(key, value);
		} else {

			editor.putLong(key,  -1);
		}

		editor.apply();
	}

	public static void setProperty(Context context, String key, String value) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString(key, value);
		editor.apply();
	}

	public static void setProperty(Context context, String key, List<String> value) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();

		// Stored as a JSON string and read back by getStringList.
		editor.putString(key, JsonUtils.toJson(value));
		editor.apply();
	}

	/**
	 * 保存任意对象（序列化后以Base64存储）
	 */
	public static void setObject(Context context, String key, Object obj) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();

		// The object is serialized in memory, then Base64-encoded so it fits a string preference;
		// if obj cannot be written by ObjectOutputStream, the IOException is printed and nothing
		// is stored.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;

		try {

			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);

			String objectBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

			editor.putString(key, objectBase64);
			editor.apply();

		} catch (IOException e) {

			e.printStackTrace();

		} finally {

			try {

				if (oos != null) {

					oos.close();
				}

				baos.close();

			} catch (IOException e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * 通过key删除属性
	 */
	public static void removeForKey(Context context, String key) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();

		// An empty key returns before remove, leaving the store unchanged.
		if(key.equals("")) {

			return;
		}

		editor.remove(key);
		editor.apply();
	}

	/**
	 * 清除所有属性（同步提交）
	 */
	public static void clearAll(Context context) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit() blocks until the write finishes, unlike the apply() calls elsewhere.
		sp.edit().clear().commit();
	}

}
