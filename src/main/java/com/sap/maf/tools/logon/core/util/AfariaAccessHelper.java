package com.sap.maf.tools.logon.core.util;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches the Afaria seed data library (com.sybase.afaria.SeedDataAPI) by reflection, so the logon
 * core works without it. Each call runs the library's static method of the same name.
 */
public final class AfariaAccessHelper {
	private static final String SEED_DATA_API = "com.sybase.afaria.SeedDataAPI";
	private static final AfariaAccessHelper INSTANCE = new AfariaAccessHelper();

	private final Class<?> seedDataApi;

	private AfariaAccessHelper() {
		Class<?> api;
		try {
			api = Class.forName(SEED_DATA_API);
		} catch (ClassNotFoundException e) {
			api = null;
		}
		seedDataApi = api;
	}

	public static AfariaAccessHelper getInstance() {
		return INSTANCE;
	}

	/** Whether the Afaria library is present. */
	public boolean isAfaria() {
		return seedDataApi != null;
	}

	public void init(Context context) throws IllegalAccessException, InvocationTargetException {
		invoke("init", new Class<?>[] {Context.class}, context);
	}

	/** The library's credential object for these credentials; nulls ask for the stored ones. */
	public Object createAfariaCredential(String user, String password)
			throws IllegalAccessException, InvocationTargetException, InstantiationException {
		return invoke("createAfariaCredential", new Class<?>[] {String.class, String.class}, user, password);
	}

	/** The path of the seed data file the Afaria client provisioned. */
	public String getSeedDataLocation(Object credential) throws IllegalAccessException, InvocationTargetException {
		return (String) invoke("getSeedDataLocation", new Class<?>[] {Object.class}, credential);
	}

	/** The error code of an exception thrown by the library. */
	public int getErrorCode(Throwable libraryException) throws IllegalAccessException, InvocationTargetException {
		try {
			return (Integer) libraryException.getClass().getMethod("getErrorCode").invoke(libraryException);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	private Object invoke(String name, Class<?>[] types, Object... args) throws IllegalAccessException, InvocationTargetException {
		if (seedDataApi == null) {
			throw new IllegalAccessException("Afaria library isn't present");
		}
		try {
			Method method = seedDataApi.getMethod(name, types);
			return method.invoke(null, args);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
}
