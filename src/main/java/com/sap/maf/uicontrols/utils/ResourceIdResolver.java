/*
 * Looks up Android resource ids at run time by reflection on the generated R class, so callers can
 * name a resource by group and string instead of by compiled constant. The R class comes from the
 * package stored by setPackageName when one is set, otherwise from the given Context's package,
 * and that stored package is shared by both lookup methods. Each lookup finds the nested class for
 * the group inside R, then reads the named static field from it. Failures are logged and turned
 * into a sentinel result, -1 for ids and null for styleable arrays, instead of being thrown.
 */
package com.sap.maf.uicontrols.utils;

import android.content.Context;

import com.sap.maf.uicontrols.BuildInfoLogger;
import com.sap.maf.utilities.logger.MAFLogger;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class ResourceIdResolver {
	static {
		// Runs once when the class is first loaded, before any lookup.
		BuildInfoLogger.logBuildInfoOnce();
	}

	/**
	 * Enums used to be passed as arguments for resolving resource group
	 */
	public enum ResourceGroupEnum {
		id, layout, string, drawable, raw, menu, styleable, anim, attr
	}

	private static final String LOG_TAG = "ResourceIdResolver";

	/**
	 * Static and shared by every caller, so setting it redirects all later lookups in the process;
	 * null means each call uses the package of its Context.
	 */
	private static String pName = null;

	/**
	 * Method for resolving resource name to its group
	 * 
	 * @param context
	 *            - instance of Context
	 * @param resourceGroup
	 *            - instance of ResourceGroupEnum type
	 * @param resourceName
	 *            - name of resource needed
	 * @return int
	 */
	public static int getResourceId(Context context, ResourceGroupEnum resourceGroup, String resourceName) {

		// Returned unchanged when R, the group class or the field cannot be found.
		int resourceId = -1;
		try {
			Class<?> resourceClass = null;
			Class<?> r = null;

			// A set package name takes priority over the Context, so the Context is not read at
			// all in that case.
			if (pName != null) {
				r = Class.forName(pName + ".R");
			} else {
				String packageName = context.getPackageName();
				r = Class.forName(packageName + ".R");
			}
			Class<?>[] classes = r.getDeclaredClasses();
			for (Class<?> clazz : classes) {
				// The first nested class, in the order returned, whose canonical name ends with
				// the enum constant's name is used; for example group layout matches a class named
				// R.layout.
				if (clazz.getCanonicalName().endsWith(resourceGroup.toString())) {
					resourceClass = clazz;
					break;
				}
			}

			// No matching group leaves the result at -1 without any log entry.
			if (resourceClass != null) {
				// The field is static, so no instance is passed; a field that is not an int throws
				// IllegalArgumentException, which is caught below.
				resourceId = resourceClass.getField(resourceName).getInt(null);
			}

		} catch (SecurityException e) {
			MAFLogger.e(LOG_TAG, "exception got in getResourceId() = " + e.getMessage(), e); //$NON-NLS-1$
		} catch (IllegalArgumentException e) {
			MAFLogger.e(LOG_TAG, "exception got in getResourceId() = " + e.getMessage(), e); //$NON-NLS-1$
		} catch (ClassNotFoundException e) {
			MAFLogger.e(LOG_TAG, "exception got in getResourceId() = " + e.getMessage(), e); //$NON-NLS-1$
		} catch (IllegalAccessException e) {
			MAFLogger.e(LOG_TAG, "exception got in getResourceId() = " + e.getMessage(), e); //$NON-NLS-1$
		} catch (NoSuchFieldException e) {
			MAFLogger.e(LOG_TAG, "exception got in getResourceId() = " + e.getMessage(), e); //$NON-NLS-1$
		}

		return resourceId;

	}

	/**
	 * Method for resolving styleable resource group name to array of int
	 * 
	 * @param context
	 *            - instance of Context
	 * @param resourceName
	 *            - name of resource
	 * @return int[]
	 */
	public static int[] getStyleableIds(Context context, String resourceName) {
		// Returned as null when any step fails or no styleable class exists.
		int[] resourceId = null;
		try {
			Class<?> resourceClass = null;
			Class<?> r = null;

			if (pName != null) {
				r = Class.forName(pName + ".R");
			} else {
				String packageName = context.getPackageName();
				r = Class.forName(packageName + ".R");
			}
			Class<?>[] classes = r.getDeclaredClasses();
			for (Class<?> clazz : classes) {
				if (clazz.getCanonicalName().endsWith("styleable")) {
					resourceClass = clazz;
					break;
				}
			}

			if (resourceClass != null) {
				Field field = resourceClass.getField(resourceName);
				Object array = field.get(null);
				// Array.getLength and Array.get work on the field without knowing its array type;
				// each element comes back boxed and is unboxed by the Integer cast.
				int arrLen = Array.getLength(array);
				resourceId = new int[arrLen];
				for (int i = 0; i < arrLen; i++) {
					resourceId[i] = (Integer) Array.get(array, i);
				}
			}

		} catch (ArrayIndexOutOfBoundsException e) {
			MAFLogger.e(LOG_TAG, "exception got in getStyleableIds() = " + e.getMessage(), e); //$NON-NLS-1$
		} catch (SecurityException e) {
			MAFLogger.e(LOG_TAG, "exception got in getStyleableIds() = " + e.getMessage(), e); //$NON-NLS-1$
		} catch (IllegalArgumentException e) {
			MAFLogger.e(LOG_TAG, "exception got in getStyleableIds() = " + e.getMessage(), e); //$NON-NLS-1$
		} catch (ClassNotFoundException e) {
			MAFLogger.e(LOG_TAG, "exception got in getStyleableIds() = " + e.getMessage(), e); //$NON-NLS-1$
		} catch (IllegalAccessException e) {
			MAFLogger.e(LOG_TAG, "exception got in getStyleableIds() = " + e.getMessage(), e); //$NON-NLS-1$
		} catch (NoSuchFieldException e) {
			MAFLogger.e(LOG_TAG, "exception got in getStyleableIds() = " + e.getMessage(), e); //$NON-NLS-1$
		}

		return resourceId;
	}

	/**
	 * Method to set package name
	 */
	public static void setPackageName(String name) {
		// Passing null restores lookup through each caller's Context.
		pName = name;
	}
}
