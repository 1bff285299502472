package com.sap.maf.tools.logon.core.reg;

import android.content.Context;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.tools.logon.core.URLValidationListener;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.X509KeyManager;

/**
 * Registers the application with the server through the logon channel the server calls for: the
 * channel is detected by {@link ChannelSelector} (SMP REST or SAP Gateway), IMO being the fallback
 * when the SMP registration service is missing. Results reach the LogonCoreListener.
 */
public class RegistrationManager {
	private Context ctx;
	private String appId;
	private LogonCoreContext lgcCtx;
	private LogonCoreListener lcListener;
	private URLValidationListener urlValidationListener;
	private final Map<String, Object> regPrefs = new HashMap<String, Object>();
	private LogonChannel logonChannel;
	private X509KeyManager certificate;
	/** PKCS12 key store holding the client certificate of the certificate user creation policy. */
	private byte[] keyStoreArray;

	public void init(Context ctx, String appId, LogonCoreContext lgcCtx) {
		this.ctx = ctx;
		this.appId = appId;
		this.lgcCtx = lgcCtx;
	}

	public void setLogonCoreListener(LogonCoreListener listener) {
		this.lcListener = listener;
	}

	public void setUrlValidationListener(URLValidationListener listener) {
		this.urlValidationListener = listener;
	}

	/** Connectivity preferences applied to the registration requests. */
	public void addRegistrationPreferences(Map<String, Object> preferences) {
		regPrefs.putAll(preferences);
	}

	/**
	 * Detects the channel (this waits for the server's answer, so it runs on a worker thread) and
	 * registers through it.
	 */
	public void register(final LogonCoreContext lgcCtx, final String appId) {
		this.lgcCtx = lgcCtx;
		this.appId = appId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChannelSelector.selectChannel(ctx, lgcCtx);
				logonChannel = createChannel(lgcCtx.getChannel());
				if (logonChannel == null) {
					lcListener.registrationFinished(false, "No logon channel for " + lgcCtx.getChannel(), -1, null);
				} else {
					logonChannel.register(lgcCtx);
				}
			}
		}, "maf-registration").start();
	}

	public void deregister(LogonCoreContext lgcCtx) {
		LogonChannel channel = getLogonChannel();
		if (channel == null) {
			lcListener.deregistrationFinished(false);
		} else {
			channel.deregister(lgcCtx);
		}
	}

	/** The channel of the current registration; after a restart, the one the stored context names. */
	public LogonChannel getLogonChannel() {
		if (logonChannel == null && lgcCtx != null) {
			logonChannel = createChannel(lgcCtx.getChannel());
		}
		return logonChannel;
	}

	public void setAppSettings(AppSettings appSettings) {
		LogonChannel channel = getLogonChannel();
		if (channel != null) {
			channel.setApplicationSettings(appSettings);
		}
	}

	/**
	 * Called when the SMP registration service isn't found: registers through IMO instead if its
	 * library is present.
	 * 
	 * @return whether the registration went on through IMO
	 */
	public boolean fallbacktoIMO() {
		LogonChannel imo = createChannel(LogonCore.Channel.IMO);
		if (imo == null) {
			return false;
		}
		lgcCtx.setChannel(LogonCore.Channel.IMO);
		logonChannel = imo;
		imo.register(lgcCtx);
		return true;
	}

	private LogonChannel createChannel(LogonCore.Channel channel) {
		if (channel == null) {
			return null;
		}
		switch (channel) {
		case REST:
			return new SMPChannel(ctx, appId, lcListener, this, urlValidationListener, regPrefs);
		case GATEWAY:
			return new GatewayChannel(ctx, lgcCtx, appId, lcListener, this, urlValidationListener, regPrefs);
		default:
			try {
				return new IMOChannelReflection().getIMOChannelInstance(ctx, lgcCtx, appId, lcListener, this);
			} catch (ReflectiveOperationException e) {
				return null;
			}
		}
	}

	/**
	 * Makes the client certificate available for the certificate user creation policy: a key manager
	 * given by the application wins, else the key store persisted with an earlier registration.
	 */
	public void downloadCert(Context ctx, LogonCoreContext lgcCtx) throws LogonCoreException {
		if (certificate == null && keyStoreArray == null) {
			keyStoreArray = LogonCore.getInstance().getByteObjectFromStore(LogonCore.VAULT_KEY_KEYSTORE);
		}
	}

	public X509KeyManager getCertificate() {
		return certificate;
	}

	public void setCertificate(X509KeyManager certificate) {
		this.certificate = certificate;
	}

	public byte[] getKeyStoreArray() {
		return keyStoreArray;
	}

	/** Forgets the key store once it is persisted in the secure store. */
	public void cleanKeyStoreArray() {
		keyStoreArray = null;
	}

	/**
	 * Key manager offering one client certificate and its private key under one alias.
	 */
	public static class MyX509KeyManager implements X509KeyManager {
		private final String alias;
		private final PrivateKey privateKey;
		private final X509Certificate certificate;

		public MyX509KeyManager(String alias, PrivateKey privateKey, X509Certificate certificate) {
			this.alias = alias;
			this.privateKey = privateKey;
			this.certificate = certificate;
		}

		@Override
		public String[] getClientAliases(String keyType, Principal[] issuers) {
			return new String[] {alias};
		}

		@Override
		public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
			return alias;
		}

		@Override
		public String[] getServerAliases(String keyType, Principal[] issuers) {
			return null;
		}

		@Override
		public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
			return null;
		}

		@Override
		public X509Certificate[] getCertificateChain(String alias) {
			return this.alias.equals(alias) ? new X509Certificate[] {certificate} : null;
		}

		@Override
		public PrivateKey getPrivateKey(String alias) {
			return this.alias.equals(alias) ? privateKey : null;
		}
	}
}
