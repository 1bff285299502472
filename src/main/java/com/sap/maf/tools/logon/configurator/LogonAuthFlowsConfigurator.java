/*
 * Configures an HTTP conversation manager for logon. The constructor reads host, port, protocol,
 * relay path and farm id from the logon context and keeps the first SAML2 entry from the auth
 * configs. configure then adds SAML2 handling plus either an X.509 client-certificate key manager
 * or basic-auth credentials. The basic-auth provider reads the endpoint user and password from the
 * logon core store; when that fails, it shows the backend-password UI on the main thread and
 * blocks the asking thread until onBackendPasswordChanged reaches this object as a LogonListener.
 * The bpwdLatch field is the only state linking those two sides.
 */
package com.sap.maf.tools.logon.configurator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.tools.logon.core.reg.RegistrationManager;
import com.sap.maf.tools.logon.logonui.api.LogonListener;
import com.sap.maf.tools.logon.logonui.api.LogonUIFacade;
import com.sap.maf.tools.logon.logonui.api.MAFLogonUISupportabilitySettings;
import com.sap.maf.tools.logon.manager.LogonContext;
import com.sap.maf.tools.logon.manager.LogonManager;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.IManagerConfigurator;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.httpc.authflows.SAML2ConfigProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.mobileplace.AuthConfig;
import com.sap.smp.client.mobileplace.Saml2Config;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class LogonAuthFlowsConfigurator implements IManagerConfigurator, LogonListener {

	private static final String LOG_TAG = "LOGON_AUTH_FLOWS_CONFIGURATOR";	
	private static final String KEY_ALIAS = "MAF_LOGON";
	private static final String HTTP = "http";
	private static final String HTTPS = "https";
	private final LogonCore lgCore = LogonCore.getInstance();
	/**
	 * Replaced with a fresh latch of count one before each password UI is shown, so every
	 * credential request waits for its own onBackendPasswordChanged call.
	 */
	private CountDownLatch bpwdLatch = new CountDownLatch(1);
	private Context ctx;
	SAML2ConfigProvider samlProvider;

	private final ClientLogger smpLogger;
	Saml2Config config;
	private final LogonContext lgCtx;
	final private String appId;
	/**
	 * Stays 8080 when SUP_SERVER_PORT is null or not numeric, because the constructor's assignment
	 * is skipped on NumberFormatException; a value of "abc", for example, logs an error and keeps
	 * 8080.
	 */
	private int port = 8080;
	private String protocol;
	private String host;
	private String relayPath;
	private String farmId;

	public LogonAuthFlowsConfigurator(Context ctx, String appid) {
		this.smpLogger = Supportability.getInstance().getClientLogger(ctx,
				"com.sap.smp.logonui");
		this.ctx = ctx;
		this.lgCtx = LogonManager.getInstance().getLogonContext(ctx);
		this.appId = appid;

		this.host = lgCtx.getLogonField("SUP_SERVER_URL")
				.getStrValue();
		String port_str = lgCtx.getLogonField("SUP_SERVER_PORT")
				.getStrValue();
		try {
			port = Integer.valueOf(port_str);
		} catch (NumberFormatException nfe) {
			// Set to default one and log error.
			if (!MAFLogonUISupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Invalid port format!");
			} else {
				smpLogger.logError("Invalid port format!");
			}
		}
		this.protocol = lgCtx.isServerHttps() ? HTTPS : HTTP;

		relayPath = lgCtx.getLogonField("URL_SUFFIX")
				.getStrValue();
		
		farmId = lgCtx
				.getLogonField("SUP_SERVER_FARMID")
				.getStrValue();
		// Only the first Saml2Config in list order is kept. If none is present, config stays null
		// and the provider built below answers each SAML2 challenge with null.
		final List<AuthConfig> configs = LogonManager.getInstance()
				.getAuthConfigs();

		for (int i = 0; i < configs.size(); i++) {
			if (configs.get(i) instanceof Saml2Config) {
				config = (Saml2Config) configs.get(i);
				break;
			}
		}
		samlProvider = new MySamlConfigProvider(config, protocol, host, port,
				relayPath, farmId);
	}

	/**
	 * SAML2 support is always added. The second authentication path depends on registration state,
	 * and the result is whatever CommonAuthFlowsConfigurator.configure returns for the given
	 * manager.
	 */
	@Override
	public HttpConversationManager configure(HttpConversationManager manager) {
		final CommonAuthFlowsConfigurator configurator = new CommonAuthFlowsConfigurator(
				ctx);

		configurator.supportSaml2AuthUsing(samlProvider);

		// Additionally, support certificate based authentication if registered
		// with it
		final LogonCoreContext logonCoreContext = LogonCore.getInstance().getLogonContext();

		// Certificate mode needs both a completed registration and the certificate user-creation
		// policy. In this branch basic auth is never added, so if the certificate lookup throws or
		// returns null the manager gets SAML2 support only.
		if ((logonCoreContext.isRegistered())
				&& (LogonCore.UserCreationPolicy.certificate.equals(logonCoreContext
						.getUserCreationPolicy()))) {
			// Supports X509 authentication
			try {
				final Map<String, Object> clientCertInfo = LogonCore
						.getClientCertInfoMap(appId);
				if (clientCertInfo != null) {
					final X509Certificate x509 = (X509Certificate) clientCertInfo
							.get("x509");
					final PrivateKey pk = (PrivateKey) clientCertInfo
							.get("pkey");
					final RegistrationManager.MyX509KeyManager km = new RegistrationManager.MyX509KeyManager(
							KEY_ALIAS, pk, x509);
					manager.addKeyManager(km);
				}
			} catch (LogonCoreException lce) {
				if (!MAFLogonCoreSupportabilitySettings.getInstance()
						.isUsingSupportability()) {
					MAFLogger
							.e(LOG_TAG,
									"Unable to configure X.509 client certificate support on HTTP conversation manager.",
									lce);
				} else {
					smpLogger
							.logError(
									"Unable to configure X.509 client certificate support on HTTP conversation manager.",
									lce);
				}
			}
		} else {
			configurator.supportBasicAuthUsing(upProvider);
		}

		return configurator.configure(manager);
	}

	/**
	 * Must be called off the main thread: when stored credentials cannot be read, it posts the
	 * password UI to the main looper and then blocks, so a call on the main thread could never let
	 * that UI run.
	 */
	private final UsernamePasswordProvider upProvider = new UsernamePasswordProvider() {
		@Override
		public Object onCredentialsNeededForChallenge(IReceiveEvent event) {

			try {
				final String username = lgCore.getObjectFromStore("VK_ENDPOINT_USER");
				final String pswd = lgCore.getObjectFromStore("VK_ENDPOINT_PASSWORD");
				return new UsernamePasswordToken(username, pswd);
			} catch (LogonCoreException lce) {
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, "Cann't read username or password from logon core.", lce);
				} else {
					smpLogger.logError("Cann't read username or password from logon core.", lce);
				}
			}

			// failed to obtain credentials, so we need to ask the user for them!
			final Handler handler = new Handler(Looper.getMainLooper());
			// The latch is published before the UI is posted, so even a callback that fires
			// quickly finds it. The local copy keeps the await bound to this latch even if another
			// request replaces the field.
			final CountDownLatch latch = new CountDownLatch(1);
			bpwdLatch = latch;

			handler.post(new Runnable() {
				public void run() {
					LogonUIFacade.getInstance().changeBackendPassword(ctx);
				}
			});

			// wait for the UI to be dismissed
			try {
				latch.await();
			} catch (InterruptedException ie) {
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, "Unable to acquire credentials", ie);
				} else {
					smpLogger.logError("Unable to acquire credentials", ie);
				}
				// Restores the interrupt flag that await cleared and gives up with null instead of
				// retrying.
				Thread.currentThread().interrupt();
				return null;
			}

			// try to obtain credentials again, but return null this time if it
			// fails!
			try {
				// This is the second and last attempt: if the store still cannot be read after the
				// UI closes, the method falls through to return null.
				final String username = lgCore.getObjectFromStore(
						"VK_ENDPOINT_USER");
				final String pswd = lgCore.getObjectFromStore(
						"VK_ENDPOINT_PASSWORD");
				return new UsernamePasswordToken(username, pswd);
			} catch (LogonCoreException lce) {
				if (!MAFLogonUISupportabilitySettings.getInstance()
						.isUsingSupportability()) {
					MAFLogger
							.e(LOG_TAG,
									"Cant read username or password from logon core after ui was shown.",
									lce);
				} else {
					smpLogger
							.logError(
									"Cant read username or password from logon core after ui was shown.",
									lce);
				}
			}
			return null;
		}

		@Override
		public Object onCredentialsNeededUpfront(ISendEvent event) {
			// Nothing is supplied before a request is sent; credentials come only from the
			// challenge path above.
			return null;
		}
	};

	/**
	 * Empty; of the LogonListener callbacks, only onBackendPasswordChanged has work here.
	 */
	@Override
	public void objectFromSecureStoreForKey() {	}

	@Override
	public void onBackendPasswordChanged(boolean changed) {
		// Releases the waiting credential request whether or not the password was actually
		// changed, and the retry then reads the store either way.
		this.bpwdLatch.countDown();
	}

	@Override
	public void onSecureStorePasswordChanged(boolean arg0, String arg1) {
	}

	@Override
	public void onLogonFinished(String arg0, boolean arg1, LogonContext arg2) {
	}

	@Override
	public void onApplicationSettingsUpdated() {
	}

	@Override
	public void onRefreshCertificate(boolean arg0, String arg1) {
	}

	@Override
	public void onUserDeleted() {
	}

	@Override
	public void registrationInfo() {
	}
	
	/**
	 * Swaps the context used by later configure calls and by the password UI. lgCtx, the logger
	 * and the SAML provider stay bound to the constructor's values.
	 */
	public void setContext(Context ctx) {
		this.ctx = ctx;
	}

}
