/*
 * Drives an IMO channel implementation entirely through reflection, with no compile-time reference
 * to its class. The constructor loads the class by name, creates one instance with its no-argument
 * constructor and indexes its declared methods by a signature string. Each wrapper then looks up a
 * method by an exact key and invokes it on that instance. The instance is held in a static field,
 * so every wrapper on any object of this class works on the instance created most recently.
 */
package com.sap.maf.tools.logon.core.reg;

import android.content.Context;

import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;

public class IMOChannelReflection {

	private final static String LOG_TAG = "IMOReflectionHandler";
	private final static String IMOChannelClassName = "com.sap.maf.tools.logon.imo.IMOChannel";

	private static Object IMOChannel = null;

	private ClientLogger smpLogger;

	/**
	 * Keys look like name(type1,type2). A key not present makes get return null, and the invoke
	 * that follows then throws NullPointerException, which no wrapper catches.
	 */
	private volatile HashMap<String, Method> IMOClassMethods;

	public IMOChannelReflection() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		// ClassNotFoundException here means the IMO class is not on the class path; newInstance
		// needs an accessible no-argument constructor.
		Class<?> IMOChannelClass = Class.forName(IMOChannelClassName);
		IMOChannel = IMOChannelClass.newInstance();

		initializeMethodCache(IMOChannelClass.getDeclaredMethods());
	}

	private void initializeMethodCache(Method[] declaredMethods) {
		this.IMOClassMethods = new HashMap<String, Method>();

		// For each of the declared methods, generate a string with the format "methodName([paramType1,paramType2,...])"
		// e.g. doSomething(int, String, String) is transformed to doSomething(int,java.lang.String,java.lang.String)
		for (Method method : declaredMethods) {
			StringBuilder methodSignature = new StringBuilder();
			methodSignature.append(method.getName());
			methodSignature.append('(');
			Type[] paramTypes = method.getGenericParameterTypes();
			for (int paramCount = 0; paramCount < paramTypes.length; paramCount++) {
				String param = null;
				// Generic parameter types such as List<String> are not Class objects and use their
				// toString form, for example java.util.List<java.lang.String>.
				if (paramTypes[paramCount] instanceof Class) {
					Class<?> paramClass = (Class<?>) paramTypes[paramCount];
					String arraySuffix = "";
					// Arrays are unwrapped to the component name plus one [] per dimension, so
					// String[][] gives java.lang.String[][] rather than the JVM name.
					while (paramClass.isArray()) {
						arraySuffix += "[]";
						paramClass = paramClass.getComponentType();
					}
					param = paramClass.getName() + arraySuffix;
				} else {
					param = paramTypes[paramCount].toString();
				}

				// Only the last parameter of a varargs method has its trailing [] turned into ...,
				// so foo(String[] a, int... b) gives foo(java.lang.String[],int...).
				if (method.isVarArgs() && paramCount == paramTypes.length - 1) {
					param = param.replaceFirst("\\[\\]$", "...");
				}

				methodSignature.append(param);

				if (paramCount < paramTypes.length - 1) {
					methodSignature.append(',');
				}
			}
			methodSignature.append(')');

			// Two methods yielding the same key would leave only the later one in the map.
			IMOClassMethods.put(methodSignature.toString(), method);
		}
	}

	/**
	 * Returns null when the reflective call fails with an argument, access or target exception. A
	 * result that is not a LogonChannel makes the cast throw ClassCastException.
	 */
	public LogonChannel getIMOChannelInstance(Context ctx, LogonCoreContext lgCtx, String appId, LogonCoreListener lcListener,
			RegistrationManager regMan) {
		Object imoInstance = null;

		// Only this method sets smpLogger, which is why the other wrappers check it for null
		// before logging.
		smpLogger = Supportability.getInstance().getClientLogger(ctx, "com.sap.smp.logoncore");

		try {

			// The key must match the signature built by initializeMethodCache exactly, with fully
			// qualified type names, commas and no spaces.
			imoInstance = this.IMOClassMethods.get(
					"getInstance(android.content.Context,com.sap.maf.tools.logon.core.LogonCoreContext,java.lang.String,com.sap.maf.tools.logon.core.LogonCoreListener,com.sap.maf.tools.logon.core.reg.RegistrationManager)")
					.invoke(IMOChannel, ctx, lgCtx, appId, lcListener, regMan);

		} catch (IllegalArgumentException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				smpLogger.logError(e.getLocalizedMessage());
			}
			imoInstance = null;
		} catch (IllegalAccessException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				smpLogger.logError(e.getLocalizedMessage());
			}
			imoInstance = null;
		} catch (InvocationTargetException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				smpLogger.logError(e.getLocalizedMessage());
			}
			imoInstance = null;
		}

		return (LogonChannel) imoInstance;
	}

	/**
	 * Failures are only logged, so the caller cannot tell whether the delete happened.
	 */
	public void deleteIMOUser() {
		try {
			this.IMOClassMethods.get("deleteIMOUser()").invoke(IMOChannel);
		} catch (IllegalArgumentException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				if (smpLogger != null) {
					smpLogger.logError(e.getLocalizedMessage());
				}
			}

		} catch (IllegalAccessException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				if (smpLogger != null) {
					smpLogger.logError(e.getLocalizedMessage());
				}
			}

		} catch (InvocationTargetException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				if (smpLogger != null) {
					smpLogger.logError(e.getLocalizedMessage());
				}
			}

		}
	}

	/**
	 * The listener is passed straight to the IMO implementation. Failures are logged and
	 * swallowed, as in deleteIMOUser.
	 */
	public void httpsProcedure(LogonCoreListener lcListener) {
		try {
			this.IMOClassMethods.get("httpsProcedure(com.sap.maf.tools.logon.core.LogonCoreListener)").invoke(IMOChannel, lcListener);
		} catch (IllegalArgumentException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				if (smpLogger != null) {
					smpLogger.logError(e.getLocalizedMessage());
				}
			}

		} catch (IllegalAccessException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				if (smpLogger != null) {
					smpLogger.logError(e.getLocalizedMessage());
				}
			}

		} catch (InvocationTargetException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				if (smpLogger != null) {
					smpLogger.logError(e.getLocalizedMessage());
				}
			}

		}
	}

	/**
	 * Argument and access exceptions are caught and logged inside. An exception thrown while
	 * starting the client is logged and rethrown as InvocationTargetException.
	 */
	public void startClient() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		try {
			this.IMOClassMethods.get("startClient()").invoke(IMOChannel);
		} catch (IllegalArgumentException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				if (smpLogger != null) {
					smpLogger.logError(e.getLocalizedMessage());
				}
			}

		} catch (IllegalAccessException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				if (smpLogger != null) {
					smpLogger.logError(e.getLocalizedMessage());
				}
			}

		} catch (InvocationTargetException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				if (smpLogger != null) {
					smpLogger.logError(e.getLocalizedMessage());
				}
			}
			throw e;
		}
	}

}
