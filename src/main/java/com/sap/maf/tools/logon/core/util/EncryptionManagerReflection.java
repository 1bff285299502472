package com.sap.maf.tools.logon.core.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reaches the offline store's EncryptionKeyManager by reflection, so the logon core works without
 * the persistence library: the constructor fails when the class isn't there.
 */
public class EncryptionManagerReflection {
	private static final String ENCRYPTION_KEY_MANAGER = "com.sap.mobile.lib.persistence.EncryptionKeyManager";

	private final Method getKey;
	private final Method setKey;

	public EncryptionManagerReflection() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		Class<?> manager = Class.forName(ENCRYPTION_KEY_MANAGER);
		try {
			getKey = manager.getMethod("getEncryptionKey", Context.class);
			setKey = manager.getMethod("setEncryptionKey", String.class, Context.class);
		} catch (NoSuchMethodException e) {
			throw new InstantiationException(e.getMessage());
		}
	}

	/** The key of the encrypted offline store (generated on first use), or null if it can't be had. */
	public String getEncryptionKey(Context ctx) {
		try {
			return (String) getKey.invoke(null, ctx);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** Hands the key to the offline store; null clears it. Failures leave the store as it was. */
	public void setEncryptionKey(String key, Context ctx) {
		try {
			setKey.invoke(null, key, ctx);
		} catch (ReflectiveOperationException e) {
			// the store keeps its previous key
		}
	}
}
