/*
 * Provisions logon settings from two device-management sources and keeps them both on a
 * LogonCoreContext and in the private shared-preferences file "MAF_PREFERENCE_FILE". Afaria
 * provisioning runs on a worker thread. The worker reads a seed-data file of key=value pairs,
 * copies the server settings and records a status, while the caller waits on a latch for up to 30
 * seconds. readProvisionedData later rebuilds a context from those stored preferences, filling
 * gaps with defaults. The MCIM methods go through the ClientHub singleton to validate an SSO
 * passcode, pull connection settings and credentials, merge both results into one status, and push
 * credentials back. init has to run first, because it sets the logger that the supportability log
 * branches use and the Context that setMCIMState writes through.
 */
package com.sap.maf.tools.logon.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCore.AfariaStatus;
import com.sap.maf.tools.logon.core.LogonCore.Channel;
import com.sap.maf.tools.logon.core.LogonCore.DVType;
import com.sap.maf.tools.logon.core.LogonCore.MCIMStatus;
import com.sap.maf.tools.logon.core.LogonCore.SharedPreferenceKeys;
import com.sap.maf.tools.logon.core.LogonCore.UserCreationPolicy;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.tools.logon.core.util.AfariaAccessHelper;
import com.sap.maf.tools.logon.core.util.ClientHubAccessHelper;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.clientHubSLL.ClientHub;
import com.sap.mobile.lib.clientHubSLL.ClientHubException;
import com.sap.mobile.lib.clientHubSLL.ConnectionSettings;
import com.sap.mobile.lib.clientHubSLL.UserCredentials;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ConfigurationManager {

	/**
	 * A UTF-8 byte-order mark decodes to this single character, and trim() keeps it because it
	 * lies above U+0020, so the seed parser removes it by hand.
	 */
	private static final String UTF8_BOM = "\uFEFF";
	private static final String LOG_TAG = "CONFIGURATION_MANAGER";
	private static final String AFARIA_ERROR = "Afaria library access error!";
	/**
	 * Error code read from the seed-data exception that selects the credentials-needed status; any
	 * other code only logs a warning.
	 */
	private static final int AFARIA_AUTHENTICATION_REQUIRED = 110;
	/**
	 * Keys of the seed-data entries. Hashtable lookups are case-sensitive, so an entry is picked
	 * up only if its key is spelled exactly like one of these lowercase names.
	 */
	private static final String KEY_VAULT_POLICY = "vaultpolicy";
	private static final String KEY_SECURITY_CONFIG = "securityconfig";
	private static final String KEY_FARM_ID = "companyid";
	private static final String KEY_SERVER_PORT = "serverport";
	private static final String KEY_SERVER_URL = "servername";
	private static final String KEY_RESOURCEPATH = "resourcepath";
	private static final String KEY_HTTPS = "ishttps";
	private static final String KEY_USERCREATION_POLICY = "usercreationpolicy";
	/**
	 * Port that readProvisionedData uses when no port is stored or the stored one can't be parsed.
	 */
	private static final int DEFAULT_PORT = 8000;

	/**
	 * Assigned in init; every log call that takes the supportability branch goes through it.
	 */
	private ClientLogger smpLogger;

	/**
	 * Runs the provisioning on a new thread and waits at most 30 seconds for its latch. The worker
	 * counts down when it finishes, so a normal run unblocks the caller early. After a timeout or
	 * interrupt this method returns anyway, while the worker keeps running and can still write
	 * preferences and context later.
	 */
	public void provisionFromAfaria(final Context context, final LogonCoreContext logonCoreContext){
		final CountDownLatch countDownLatch = new CountDownLatch(1);

		new Thread(new Runnable() {

			public void run() {
				provisionFromAfariaAsync(context, logonCoreContext, countDownLatch);
			}
		}).start();

		try {
			// The boolean from await is ignored, so a timeout is handled like completion and the
			// finish message below is logged in both cases.
			countDownLatch.await(30, TimeUnit.SECONDS);
		} catch(InterruptedException e) {
			MAFLogger.w(LOG_TAG, "Afaria provisioning was interrupted!");
		}

		MAFLogger.i(LOG_TAG, "Afaria provisioning is finished!");
	}

	/**
	 * Leaves its result as an AfariaStatus in both the preference and the context. The starting
	 * value, not installed, remains whenever a failure path doesn't assign another status.
	 */
	private void provisionFromAfariaAsync(final Context context, final LogonCoreContext logonCoreContext, final CountDownLatch countDownLatch){
		BufferedInputStream seedDataStream = null;

		AfariaAccessHelper afariaAccessHelper = null;
		String seeDataLocation = null;
		AfariaStatus status = AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled;
		// Afaria use counts as enabled when the preference has never been written.
		boolean afariaEnabled = this.getLogonSharedPreferenceBoolean(context, SharedPreferenceKeys.PREFERENCE_ID_USEAFARIA, true);

		afariaAccessHelper = AfariaAccessHelper.getInstance();
		// Both the library and the preference must allow Afaria; otherwise the not-installed
		// status is stored and the latch is released right away.
		if(afariaAccessHelper.isAfaria() && afariaEnabled){
			if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
				MAFLogger.i(LOG_TAG, "Afaria client library is accessible.");
			} else{
				smpLogger.logInfo("Afaria client library is accessible.");
			}
		} else{
			if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
				MAFLogger.i(LOG_TAG, "Afaria client library isn't accessible!");
			} else{
				smpLogger.logInfo("Afaria client library isn't accessible!");
			}
			logonCoreContext.setAfaria(false);
			status = AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled;
			this.setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS, status.toString());
			logonCoreContext.setAfariaState(status);
			// Releases the waiting caller on this early exit; without it the caller would sit out
			// the full 30-second timeout.
			countDownLatch.countDown();
			return;
		}

		try{
			Hashtable<String,String> seedDataHash = new Hashtable<String,String>();
			// The helper calls from here on can throw the reflection exceptions that are handled
			// at the end of this method.
			afariaAccessHelper.init(context);

			char[] password;
			char[] user;

			// A LogonCoreException from either getter is treated as absent credentials, not as a
			// failure.
			try{
				user = logonCoreContext.getAfariaUser();
				password = logonCoreContext.getAfariaPassword();
			} catch(LogonCoreException e){
				if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
					MAFLogger.w(LOG_TAG, "Empty Afaria credentials!");
				} else{
					smpLogger.logWarning("Empty Afaria credentials!");
				}
				user = null;
				password = null;
			}

			Object credential;
			// A null or zero-length user or password makes both values null, so a half-filled pair
			// is never passed to the helper.
			if(user == null || password == null || user.length <= 0 || password.length <= 0){
				credential = afariaAccessHelper.createAfariaCredential(null, null);
			} else{
				credential = afariaAccessHelper.createAfariaCredential(String.valueOf(user), String.valueOf(password));
			}

			// The helper returns a file path; if that file can't be read, the error is caught
			// below and the map simply stays empty.
			seeDataLocation = afariaAccessHelper.getSeedDataLocation(credential);

			try{
				seedDataStream = new BufferedInputStream(new FileInputStream(seeDataLocation));
				// The whole file is collected as bytes before decoding, so a multi-byte UTF-8
				// character that spans two 1024-byte chunks still decodes correctly.
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream seedBytes = new ByteArrayOutputStream();
				int count;
				while((count = seedDataStream.read(buffer)) != -1){
					seedBytes.write(buffer, 0, count);
				}
				// trim() drops leading and trailing characters at or below U+0020, such as
				// whitespace and NUL.
				String seedString = new String(seedBytes.toByteArray(), "UTF-8").trim();
				if(seedString.startsWith(UTF8_BOM)){
					seedString = seedString.substring(1);
				}
				// Seed data is a ';'-separated list of key=value entries
				String[] firstSplit = seedString.split(";");
				// Entries without '=' are skipped. For example, "servername=h;serverport=443;x"
				// stores two keys and drops "x".
				for(String entry : firstSplit){
					int position = entry.indexOf("=");
					if(position == -1){
						continue;
					}
					// The split limit of -1 keeps empty trailing parts, so "resourcepath=" stores
					// an empty string. For "a=b=c" only "b" is kept as the value. A repeated key
					// keeps the value from its last entry.
					seedDataHash.put(entry.split("=", -1)[0], entry.split("=", -1)[1]);
				}
			} catch(Exception e){
				if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
					MAFLogger.e(LOG_TAG, e.getMessage(), e);
				} else{
					smpLogger.logError(e.getMessage(), e);
				}

			} finally{

				// Closing happens in finally so the file is released even when reading fails; a
				// close error is only logged.
				try{
					if(seedDataStream != null){
						seedDataStream.close();
					}
				} catch(IOException e){
					if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
						MAFLogger.e(LOG_TAG, e.getMessage(), e);
					} else{
						smpLogger.logError(e.getMessage(), e);
					}
				}
			}

			String hostname = seedDataHash.get(KEY_SERVER_URL);
			String port = seedDataHash.get(KEY_SERVER_PORT);
			String farmId = seedDataHash.get(KEY_FARM_ID);
			String securityConfig = seedDataHash.get(KEY_SECURITY_CONFIG);
			String vaultPolicy = seedDataHash.get(KEY_VAULT_POLICY);
			String userCreationPolicy = seedDataHash.get(KEY_USERCREATION_POLICY);
			String urlSuffix = seedDataHash.get(KEY_RESOURCEPATH);
			String https = seedDataHash.get(KEY_HTTPS);

			// Valid seed data needs a non-empty host, a port other than the string "0", and an
			// https entry with any value; every other key is optional.
			if(hostname != null && !hostname.isEmpty() && port != null && !port.equals("0") && https != null){
				if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
					MAFLogger.i(LOG_TAG, "Afaria returned valid credentials");
				} else{
					smpLogger.logInfo("Afaria returned valid credentials");
				}
				status = AfariaStatus.kAfariaStatusProvisionComplete;
				logonCoreContext.setAfaria(true);

				// Settings are copied only when the ClientHub route is unusable. Otherwise the
				// status is still set to complete, but host, port and the other settings are left
				// for MCIM provisioning to supply.
				if(!ClientHubAccessHelper.getInstance().isLibrary() || !ClientHub.getInstance().isAvailable()){

					// Each value goes to both the context and its preference so that
					// readProvisionedData can rebuild the same context later.
					if(securityConfig != null && !securityConfig.isEmpty()){
						logonCoreContext.setSecurtityConfig(securityConfig);
						this.setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG, securityConfig);
					}

					logonCoreContext.setHost(hostname);
					this.setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL, hostname);

					logonCoreContext.setPort(Integer.valueOf(port));
					this.setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT, port);

					// Only a case-insensitive "true" turns HTTPS on: "TRUE" gives true, while
					// "yes" or "1" gives false.
					boolean useHttps = Boolean.TRUE.toString().equalsIgnoreCase(https);
					logonCoreContext.setHttps(useHttps);
					this.setLogonSharedPreferenceBoolean(context, SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS, useHttps);

					// A missing farm id is stored as "0", the same default that
					// readProvisionedData falls back to.
					if(farmId == null || farmId.isEmpty()){
						farmId = "0";
					}

					logonCoreContext.setFarmId(farmId);
					this.setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID, farmId);

					if(urlSuffix != null && !urlSuffix.isEmpty()){
						logonCoreContext.setResourcePath(urlSuffix);
						this.setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX, urlSuffix);
					}

					if(vaultPolicy != null && !vaultPolicy.isEmpty()){
						// The policy is applied only if it matches a DVType name, ignoring case;
						// an unknown value leaves both the context and the preference unchanged.
						for(DVType dvType : DVType.values()){
							if(vaultPolicy.equalsIgnoreCase(dvType.toString())){
								logonCoreContext.setDVType(dvType);
								this.setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY, vaultPolicy);
								break;
							}
						}
					}

					// The raw value is stored first. A known policy keeps that raw spelling, so
					// "Manual" maps to manual and stays stored as "Manual". An unknown policy
					// becomes automatic and overwrites the stored value with it.
					if(userCreationPolicy != null && !userCreationPolicy.isEmpty()){
						this.setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY, userCreationPolicy);
						if(userCreationPolicy.equalsIgnoreCase(UserCreationPolicy.manual.toString())){
							logonCoreContext.setUserCreationPolicy(UserCreationPolicy.manual);
						} else if(userCreationPolicy.equalsIgnoreCase(UserCreationPolicy.certificate.toString())){
							logonCoreContext.setUserCreationPolicy(UserCreationPolicy.certificate);
						} else{
							logonCoreContext.setUserCreationPolicy(UserCreationPolicy.automatic);
							this.setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY,
									UserCreationPolicy.automatic.toString());
						}
					}
				}
			} else{
				if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
					MAFLogger.e(LOG_TAG, "Afaria returned invalid credentials");
				} else{
					smpLogger.logError("Afaria returned invalid credentials");
				}

				// Reached when the seed data failed the check above, for example when the file
				// couldn't be read and the map is empty.
				status = AfariaStatus.kAfariaStatusProvisionDataNotAvailable;
			}

		} catch(IllegalAccessException e){
			if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
				MAFLogger.e(LOG_TAG, AFARIA_ERROR);
			} else{
				smpLogger.logError(AFARIA_ERROR);
			}
			// The status here keeps its starting value, not installed.
			logonCoreContext.setAfaria(false);

		} catch(IllegalArgumentException e){
			if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
				MAFLogger.e(LOG_TAG, AFARIA_ERROR);
			} else{
				smpLogger.logError(AFARIA_ERROR);
			}
			logonCoreContext.setAfaria(false);
			status = AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled;

		} catch(InvocationTargetException e){
			// Only the seed-data API's own exception class is examined, and its error code chooses
			// between the credentials-needed status and a logged warning; other causes skip this
			// block.
			Throwable throwable = e.getCause();
			if(throwable.getClass().getName().equals("com.sybase.afaria.SeedDataAPI$SeedDataAPIException")){
				// Stays 0 when reading the code fails, which then leads to the unhandled-code
				// warning.
				int errorCode = 0;
				try{
					errorCode = afariaAccessHelper.getErrorCode(throwable);
				} catch(IllegalAccessException e1){
					if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
						MAFLogger.e(LOG_TAG, AFARIA_ERROR);
					} else{
						smpLogger.logError(AFARIA_ERROR);
					}

				} catch(IllegalArgumentException e1){
					if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
						MAFLogger.e(LOG_TAG, AFARIA_ERROR);
					} else{
						smpLogger.logError(AFARIA_ERROR);
					}

				} catch(InvocationTargetException e1){
					if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
						MAFLogger.e(LOG_TAG, AFARIA_ERROR);
					} else{
						smpLogger.logError(AFARIA_ERROR);
					}
				}
				if(errorCode != AFARIA_AUTHENTICATION_REQUIRED){
					String warningMessage = "Afaria errorcode, not handled: " + errorCode;
					if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
						MAFLogger.w(LOG_TAG, warningMessage);
					} else{
						smpLogger.logWarning(warningMessage);
					}
				} else{
					// Flags the logon state so that Afaria credentials can be requested; the
					// stored status reports the same to callers.
					logonCoreContext.getLogonState().setIsAfariaCredentialsProvided(false);
					status = AfariaStatus.kAfariaStatusCredentialsNeeded;
				}
				logonCoreContext.setAfaria(false);
			}
		} catch(InstantiationException e){
			if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
				MAFLogger.e(LOG_TAG, AFARIA_ERROR);
			} else{
				smpLogger.logError(AFARIA_ERROR);
			}
			logonCoreContext.setAfaria(false);
		}
		// The status is written to the preference, then the context, and only then is the latch
		// released, so a caller still waiting sees both values updated once it wakes.
		this.setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS, status.toString());
		logonCoreContext.setAfariaState(status);
		countDownLatch.countDown();
	}

	/**
	 * Rebuilds the context purely from stored preferences, with these defaults for absent keys:
	 * REST channel, HTTPS on, alwayson vault, BASIC security, farm "0", port 8000, empty host and
	 * automatic user creation. It marks the context as Afaria-provisioned whatever Afaria status
	 * was stored.
	 */
	public void readProvisionedData(Context context, LogonCoreContext logonCoreContext){
		SharedPreferences preferences = context.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		String channelStr = preferences.getString(SharedPreferenceKeys.PREFERENCE_ID_CHANNEL.toString(), Channel.REST.toString());
		boolean https = preferences.getBoolean(SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS.toString(), true);
		String vaultPolicy = preferences.getString(SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY.toString(), DVType.alwayson.toString());
		String securityConfig = preferences.getString(SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG.toString(), "BASIC");
		String farmId = preferences.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID.toString(), "0");
		String port = preferences.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString(), String.valueOf(DEFAULT_PORT));
		String hostname = preferences.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString(), "");
		String userCreationPolicy = preferences.getString(SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY.toString(),
				UserCreationPolicy.automatic.toString());

		logonCoreContext.setAfaria(true);

		// An empty stored value is replaced with BASIC; an absent key already defaults to BASIC
		// above.
		if(securityConfig.isEmpty()){
			if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
				MAFLogger.w(LOG_TAG, "Afaria provisioning complete but there is no security configuration specified");
			} else{
				smpLogger.logWarning("Afaria provisioning complete but there is no security configuration specified");
			}
			logonCoreContext.setSecurtityConfig("BASIC");
		} else if(securityConfig.equalsIgnoreCase("X509")){
			if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
				MAFLogger.i(LOG_TAG, "Using SUP Certificate with Afaria");
			} else{
				smpLogger.logInfo("Using SUP Certificate with Afaria");
			}
			logonCoreContext.setSecurtityConfig(securityConfig);
		} else{
			String securityLog = "Using security config: " + securityConfig;
			if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
				MAFLogger.i(LOG_TAG, securityLog);
			} else{
				smpLogger.logInfo(securityLog);
			}
			logonCoreContext.setSecurtityConfig(securityConfig);
		}

		// Matching ignores case, and any unknown value, e.g. "auto", becomes automatic.
		if(userCreationPolicy != null && userCreationPolicy.equalsIgnoreCase(UserCreationPolicy.manual.toString())){
			logonCoreContext.setUserCreationPolicy(UserCreationPolicy.manual);
			if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
				MAFLogger.i(LOG_TAG, "Using manual user creation");
			} else{
				smpLogger.logInfo("Using manual user creation");
			}
		} else if(userCreationPolicy != null && userCreationPolicy.equalsIgnoreCase(UserCreationPolicy.certificate.toString())){
			if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
				MAFLogger.i(LOG_TAG, "Using certificate");
			} else{
				smpLogger.logInfo("Using certificate");
			}
			logonCoreContext.setUserCreationPolicy(UserCreationPolicy.certificate);
		} else{
			if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
				MAFLogger.i(LOG_TAG, "Using automatic user creation");
			} else{
				smpLogger.logInfo("Using automatic user creation");
			}
			logonCoreContext.setUserCreationPolicy(UserCreationPolicy.automatic);
		}

		// Only the four DVType names listed below are applied; any other stored value leaves the
		// context's vault type as it was.
		if(vaultPolicy != null){
			if(vaultPolicy.equalsIgnoreCase(DVType.defaulton.toString())){
				logonCoreContext.setDVType(DVType.defaulton);
				String logMessage = "DVType " + DVType.defaulton;
				if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
					MAFLogger.i(LOG_TAG, logMessage);
				} else{
					smpLogger.logInfo(logMessage);
				}
			} else if(vaultPolicy.equalsIgnoreCase(DVType.defaultoff.toString())){
				logonCoreContext.setDVType(DVType.defaultoff);
				String logMessage = "DVType " + DVType.defaultoff;
				if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
					MAFLogger.i(LOG_TAG, logMessage);
				} else{
					smpLogger.logInfo(logMessage);
				}
			} else if(vaultPolicy.equalsIgnoreCase(DVType.alwayson.toString())){
				logonCoreContext.setDVType(DVType.alwayson);
				String logMessage = "DVType " + DVType.alwayson;
				if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
					MAFLogger.i(LOG_TAG, logMessage);
				} else{
					smpLogger.logInfo(logMessage);
				}
			} else if(vaultPolicy.equalsIgnoreCase(DVType.alwaysoff.toString())){
				logonCoreContext.setDVType(DVType.alwaysoff);
				String logMessage = "DVType " + DVType.alwaysoff;
				if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
					MAFLogger.i(LOG_TAG, logMessage);
				} else{
					smpLogger.logInfo(logMessage);
				}
			}
		}

		logonCoreContext.setFarmId(farmId);
		// Enum.valueOf needs the exact constant name, with matching case.
		logonCoreContext.setChannel(LogonCore.Channel.valueOf(channelStr));
		logonCoreContext.setHttps(https);
		// An unparsable stored port such as "80a" logs an error and falls back to 8000.
		try{
			logonCoreContext.setPort(Integer.valueOf(port));
		} catch(NumberFormatException e){
			if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
				MAFLogger.e(LOG_TAG, "Invalid port number!");
			} else{
				smpLogger.logError("Invalid port number!");
			}
			logonCoreContext.setPort(DEFAULT_PORT);
		}
		logonCoreContext.setHost(hostname);
	}

	/**
	 * commit() writes synchronously, so the value is persisted before this returns; callers that
	 * write several keys pay for one commit per key.
	 */
	private void setLogonSharedPreferenceString(Context context, SharedPreferenceKeys key, String value){
		SharedPreferences preferences = context.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key.toString(), value);
		editor.commit();
	}

	private void setLogonSharedPreferenceBoolean(Context context, SharedPreferenceKeys key, Boolean value){
		SharedPreferences preferences = context.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key.toString(), value);
		editor.commit();
	}

	/**
	 * Returns the given default when the key has never been written.
	 */
	private boolean getLogonSharedPreferenceBoolean(Context context, SharedPreferenceKeys key, Boolean defaultReturnValue){
		SharedPreferences preferences = context.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		return preferences.getBoolean(key.toString(), defaultReturnValue);
	}

	/**
	 * Constant names are compared with the credential-type string that ClientHub returns and are
	 * sent back through toString, so renaming a constant changes the value exchanged with
	 * ClientHub.
	 */
	public enum CredentialType {
		Basic,
		Certificate,
		SSOToken,
		Afaria,
	}

	/**
	 * Set by init; setMCIMState writes through it, so every MCIM path that calls that method needs
	 * init to have run first.
	 */
	private Context ctx;

	/**
	 * Persists only the status name; the context copy is set separately by callers.
	 */
	public void setMCIMState(MCIMStatus mcimState){
		setLogonSharedPreferenceString(ctx, SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS, mcimState.toString());

	}

	/**
	 * True only when the ClientHub library is present and reports itself available.
	 */
	public boolean isMCIM(Context context){
		return ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().isAvailable();
	}

	/**
	 * Validates the passcode, then gathers logon data and credentials and merges the two results
	 * into one status, which is stored on the context and in preferences. An invalid passcode
	 * stores mcimInvalidPin and throws. When ClientHub is unusable, mcimNotInstalled is written.
	 */
	public void provisionFromMCIM(Context context, LogonCoreContext logonContext, String ssoPasscode) throws LogonCoreException{
		MCIMStatus mcimState = MCIMStatus.mcimNotInstalled;
		MCIMStatus mcimState1 = MCIMStatus.mcimNotInstalled;
		if(ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().isAvailable()){
			if(!ClientHub.getInstance().validateSSOPasscode(ssoPasscode)){
				mcimState1 = MCIMStatus.mcimInvalidPin;
				logonContext.setMCIMState(mcimState1);
				setMCIMState(mcimState1);
				String logMesssage = "MCIM - invalid pin code!";
				if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
					MAFLogger.e(LOG_TAG, logMesssage);
				} else{
					smpLogger.logError(logMesssage);
				}
				throw new LogonCoreException("16", "Invalid SSO Passcode");
			} else{
				try{
					// A failure to store the pin is only logged, and provisioning continues.
					logonContext.setSSOPin(ssoPasscode);
				} catch(LogonCoreException logonCoreException){
					if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
						MAFLogger.e(LOG_TAG, logonCoreException.getLocalizedMessage());
					} else{
						smpLogger.logError(logonCoreException.getLocalizedMessage());
					}
				}

			}
			// getMcimLogonData stores its own status as well; the merged result written at the end
			// overwrites it.
			mcimState1 = getMcimLogonData(context, logonContext);

			MCIMStatus mcimCredentialState = MCIMStatus.mcimNoInformation;
			String securityConfig = logonContext.getSecurtityConfig();

			// Credentials are fetched only when a security config is known, and that config is
			// handed to ClientHub first. If the update throws, the credential state stays
			// mcimNoInformation.
			if(securityConfig != null){

				try{
					ClientHub.getInstance().updateSecurityConfig(securityConfig);
					mcimCredentialState = getMCimCredentials(context, logonContext);
				} catch(ClientHubException e){
					if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
						MAFLogger.e(LOG_TAG, "Error in MCIM security config update!");
					} else{
						smpLogger.logError("Error in MCIM security config update!");
					}
				}
			}

			// Logon data plus credentials gives complete. Logon data with credentials missing or
			// failed gives logon data only. A logon-data error with credentials found gives
			// credentials only. Errors on both give unexpected error. Any other mix, e.g. logon
			// data mcimNoInformation with credentials found, becomes mcimNoInformation.
			if(mcimState1 == MCIMStatus.mcimProvisionedLogonData && mcimCredentialState == MCIMStatus.mcimProvisionUnexpectedError
					|| mcimState1 == MCIMStatus.mcimProvisionedLogonData && mcimCredentialState == MCIMStatus.mcimNoInformation){
				mcimState = MCIMStatus.mcimProvisionedLogonData;
			} else if(mcimState1 == MCIMStatus.mcimProvisionUnexpectedError && mcimCredentialState == MCIMStatus.mcimProvisionedCredentials){
				mcimState = MCIMStatus.mcimProvisionedCredentials;
			} else if(mcimState1 == MCIMStatus.mcimProvisionedLogonData && mcimCredentialState == MCIMStatus.mcimProvisionedCredentials){
				mcimState = MCIMStatus.mcimProvisionComplete;
			} else if(mcimState1 == MCIMStatus.mcimProvisionUnexpectedError && mcimCredentialState == MCIMStatus.mcimProvisionUnexpectedError){
				mcimState = MCIMStatus.mcimProvisionUnexpectedError;
			} else{
				mcimState = MCIMStatus.mcimNoInformation;
			}
		}

		logonContext.setMCIMState(mcimState);
		setMCIMState(mcimState);
	}

	/**
	 * Returns mcimProvisionedCredentials only for a non-empty user and password. The type string
	 * then decides whether they go to the backend fields or the Afaria fields; other types such as
	 * Certificate count as provisioned without being copied. A LogonCoreException from a setter
	 * keeps the state already assigned.
	 */
	private MCIMStatus getMCimCredentials(Context context, LogonCoreContext logonContext){
		MCIMStatus mcimState = MCIMStatus.mcimNotInstalled;
		if(ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().isAvailable()){
			try{

				UserCredentials userCredentials = ClientHub.getInstance().getCredentials();
				String user = userCredentials.getUsername();
				String password = userCredentials.getPassword();

				if(user != null && !user.isEmpty() && password != null && !password.isEmpty()){
					mcimState = MCIMStatus.mcimProvisionedCredentials;

					if(CredentialType.Basic.toString().equals(userCredentials.getCredentialType())){
						logonContext.setBackendUser(userCredentials.getUsername());
						logonContext.setBackendPassword(userCredentials.getPassword());
					} else if(CredentialType.Afaria.toString().equals(userCredentials.getCredentialType())){
						logonContext.setAfariaUser(userCredentials.getUsername().toCharArray());
						logonContext.setAfariaPassword(userCredentials.getPassword().toCharArray());
						logonContext.getLogonState().setIsAfariaCredentialsProvided(true);
					}
				} else{
					mcimState = MCIMStatus.mcimNoInformation;
					if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
						MAFLogger.e(LOG_TAG, "MCIM didn't return all the needed credentials!");
					} else{
						smpLogger.logError("MCIM didn't return all the needed credentials!");
					}
				}
			} catch(ClientHubException e){
				mcimState = MCIMStatus.mcimProvisionUnexpectedError;
				String logMessage = "MCIM exception! " + e.getErrorCode();
				if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
					MAFLogger.e(LOG_TAG, logMessage);
				} else{
					smpLogger.logError(logMessage);
				}
			} catch(LogonCoreException e){
				if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
					MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
				} else{
					smpLogger.logError(e.getLocalizedMessage());
				}
			}
		}

		return mcimState;
	}

	/**
	 * Returns mcimProvisionedLogonData when host, port, farm id and user creation policy are
	 * non-empty and a security config is present, even an empty one; domain and URL suffix aren't
	 * checked. Settings are applied only while the context isn't registered, so an existing
	 * registration keeps its values while the status is still reported.
	 */
	private MCIMStatus getMcimLogonData(Context context, LogonCoreContext logonContext){
		MCIMStatus mcimState = MCIMStatus.mcimNotInstalled;
		if(ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().isAvailable()){

			try{
				ConnectionSettings settings = ClientHub.getInstance().getConnectionSettings();

				String regHostname = settings.getHost();
				String regPort = settings.getPort();
				String regFarmId = settings.getFarmId();
				String domain = settings.getDomain();
				String urlSuffix = settings.getRelayServerURLsuffix();
				boolean useHttps = settings.getIsHttps();
				String securityConfig = settings.getSecurityConfig();

				String userCreationPolicy = ClientHub.getInstance().getUserCreationPolicy();

				if(regHostname == null || regHostname.isEmpty() || regPort == null || regPort.isEmpty() || regFarmId == null
						|| regFarmId.isEmpty() || securityConfig == null || userCreationPolicy == null || userCreationPolicy.isEmpty()){

					mcimState = MCIMStatus.mcimNoInformation;
					if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
						MAFLogger.e(LOG_TAG, "MCIM didn't return all the needed logon data!");
					} else{
						smpLogger.logError("MCIM didn't return all the needed logon data!");
					}
				} else{

					if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
						MAFLogger.i(LOG_TAG, "Successfull MCIM provisioning!");
					} else{
						smpLogger.logInfo("Successfull MCIM provisioning!");
					}

					mcimState = MCIMStatus.mcimProvisionedLogonData;

					if(!logonContext.isRegistered()){
						setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL, regHostname);
						setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT, regPort);
						setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID, regFarmId);
						setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERDOMAIN, domain);
						setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX, urlSuffix);
						setLogonSharedPreferenceBoolean(context, SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS, useHttps);
						setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG, securityConfig);
						setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY, userCreationPolicy);

						logonContext.setHost(regHostname);
						logonContext.setPort(Integer.valueOf(regPort));
						logonContext.setFarmId(regFarmId);
						logonContext.setDomain(domain);
						logonContext.setResourcePath(urlSuffix);
						logonContext.setHttps(useHttps);
						logonContext.setSecurtityConfig(securityConfig);

						try{
							// Unlike the Afaria path, this valueOf is case-sensitive, so "Manual"
							// throws and falls back to automatic, which is then also stored.
							logonContext.setUserCreationPolicy(LogonCore.UserCreationPolicy.valueOf(userCreationPolicy));
						} catch(IllegalArgumentException e){
							String logMesssage = e.getLocalizedMessage() + ", falling back to automatic user creation.";
							if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
								MAFLogger.e(LOG_TAG, logMesssage);
							} else{
								smpLogger.logError(logMesssage);
							}

							String autoUserCreationPolicy = LogonCore.UserCreationPolicy.automatic.toString();
							setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY,
									autoUserCreationPolicy);
							logonContext.setUserCreationPolicy(LogonCore.UserCreationPolicy.valueOf(autoUserCreationPolicy));
						}

					}
				}

			} catch(ClientHubException e){
				mcimState = MCIMStatus.mcimProvisionUnexpectedError;
				String logMessage = "MCIM exception! " + e.getErrorCode();
				if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
					MAFLogger.e(LOG_TAG, logMessage);
				} else{
					smpLogger.logError(logMessage);
				}
			}
		}

		// The status is written on every path, including mcimNotInstalled when ClientHub is
		// unusable.
		logonContext.setMCIMState(mcimState);
		setMCIMState(mcimState);

		return mcimState;
	}

	/**
	 * Pushes the context's credentials of the given type to ClientHub after checking the stored
	 * SSO pin again, and returns true once setCredentials has returned. An invalid pin returns
	 * false without sending anything. Only Basic, and Afaria with both values non-empty, advance
	 * the MCIM status; Certificate and SSOToken are sent without changing it.
	 */
	public boolean updateMCIM(Context context, LogonCoreContext logonContext, CredentialType credentialType){
		boolean mcimIsEnabled = ClientHubAccessHelper.getInstance().isLibrary();
		boolean result = false;

		if(mcimIsEnabled && ClientHub.getInstance().isAvailable()){
			try{
				if(ClientHub.getInstance().isAvailable()){
					String ssoPin = logonContext.getSSOPin();
					boolean validSSO = ClientHub.getInstance().validateSSOPasscode(ssoPin);

					if(validSSO){
						ClientHub.getInstance().updateSecurityConfig(logonContext.getSecurtityConfig());
						boolean setCredentials = false;
						UserCredentials userCredentials = new UserCredentials();
						switch(credentialType){
							case Certificate:
								userCredentials.setCertificate(logonContext.getCertificate());
								break;
							case Basic:
								String backendUser = logonContext.getBackendUser();
								String backendPassword = logonContext.getBackendPassword();
								userCredentials.setUsername(backendUser);
								userCredentials.setPassword(backendPassword);
								setCredentials = true;
								break;
							case Afaria:
								char[] tempArr = logonContext.getAfariaUser();
								char[] tempArr2 = logonContext.getAfariaPassword();

								if(tempArr != null && tempArr.length > 0 && tempArr2 != null && tempArr2.length > 0){
									String afariaUser = String.valueOf(tempArr);
									String afariaPass = String.valueOf(tempArr2);
									userCredentials.setUsername(afariaUser);
									userCredentials.setPassword(afariaPass);
									setCredentials = true;
								}
								break;
							case SSOToken:
								String token = logonContext.getSsoToken();
								userCredentials.setSSOToken(token);
								break;
							default:
								String logMessage = "Enum not handled in switch: " + credentialType;
								if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
									MAFLogger.w(LOG_TAG, logMessage);
								} else{
									smpLogger.logWarning(logMessage);
								}
								break;
						}

						// The type name is sent with every request, which is what
						// getMCimCredentials uses to tell Basic values from Afaria values.
						userCredentials.setCredentialType(credentialType.toString());
						ClientHub.getInstance().setCredentials(userCredentials);

						if(setCredentials){
							MCIMStatus mcimState = logonContext.getMCIMState();
							// No information or an error becomes credentials only, and logon data
							// only becomes complete; every other state, such as complete, is kept.
							switch(mcimState){
								case mcimNoInformation:
								case mcimProvisionUnexpectedError:
									mcimState = MCIMStatus.mcimProvisionedCredentials;
									break;
								case mcimProvisionedLogonData:
									mcimState = MCIMStatus.mcimProvisionComplete;
									break;
								default:
									break;
							}

							logonContext.setMCIMState(mcimState);
							setMCIMState(mcimState);
						}
						result = true;
					}
				}
			} catch(ClientHubException e){
				String logMessage = "MCIM exception! " + e.getErrorCode();
				if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
					MAFLogger.e(LOG_TAG, logMessage);
				} else{
					smpLogger.logError(logMessage);
				}
			} catch(LogonCoreException logonCoreException){
				if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
					MAFLogger.e(LOG_TAG, "Credentials couldn't be updated in MCIM!");
				} else{
					smpLogger.logError("Credentials couldn't be updated in MCIM!");
				}
			}
		}

		return result;
	}

	/**
	 * Stores the context for setMCIMState and creates the supportability logger. ClientHub is
	 * initialized with the app id only when its library is present, the same check the
	 * ClientHub-based methods make before using it.
	 */
	public void init(Context ctx, String appID){
		this.ctx = ctx;
		smpLogger = Supportability.getInstance().getClientLogger(ctx, "com.sap.smp.logoncore");
		smpLogger.logDebug("Configuration manager initialized with SMP logger.");

		if(ClientHubAccessHelper.getInstance().isLibrary()){
			ClientHub.initInstance(appID, ctx);
		}
	}

}
