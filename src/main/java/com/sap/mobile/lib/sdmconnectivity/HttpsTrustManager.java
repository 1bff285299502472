/*
 * Wraps the platform's default X509 trust and key managers: server chains are checked against the
 * device store first and, if rejected, offered to an application TrustManagerListener, while
 * client certificates and private keys come from an application ClientCertListener. The listeners
 * and the last client certificate info are static, so all instances share them and they outlive
 * any one connection. Server-side key manager calls pass through to the default key manager.
 */
package com.sap.mobile.lib.sdmconnectivity;

import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sap.mobile.lib.supportability.SDMLogger;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

/**
* This class has been deprecated.
*
*/

@Deprecated
public class HttpsTrustManager implements X509TrustManager, X509KeyManager {
    
	/**
	 * Pairs a client certificate with its private key as returned by the application listener.
	 */
	@Deprecated
	public static class HttpsClientCertInfo {
    	protected X509Certificate X509Certificate;    	
    	protected PrivateKey PrivateKey;
    	
    	public HttpsClientCertInfo(X509Certificate x509Cert, PrivateKey privateKey) {
    		X509Certificate=x509Cert;
    		PrivateKey=privateKey;
    	}
    }
	
    protected static final String TAG = "SDMConnectivity";
    
    private final ISDMLogger mLogger = new SDMLogger();
    
    private X509KeyManager m_oDefaultKeyManager;
    
    private X509TrustManager m_oDefaultTrustManager;
    /**
     * Consulted only after the default trust manager rejects a chain; while it is null, such a
     * chain fails.
     */
    protected static TrustManagerListener s_oAppListener = null;

    @Deprecated
    public static interface TrustManagerListener {
        public boolean checkServerTrusted(X509Certificate[] chain);  
    }
    
    /**
     * Cached after the first listener call that returns info and reused for every later alias
     * until it is null again.
     */
    protected static HttpsClientCertInfo s_oLastClientCertInfo = null;
    protected static ClientCertListener c_oAppListener = null;
    
	@Deprecated
	public static interface ClientCertListener {
		
        /**
         * @param alias the requested client certificate alias
         * @return the client certificate info supplied by the application
         */
		public HttpsClientCertInfo getClientCertificate (String alias);  
    }
    

    /**
     * When trustManagers is given, its first element is used as is and must be an
     * X509TrustManager; otherwise the platform factory, initialised with a null KeyStore to load
     * the device defaults, supplies it. In both loops the last X509 manager found wins.
     */
    public HttpsTrustManager(TrustManager[] trustManagers) throws GeneralSecurityException {
        
   		// reset the default trust manager
    	final TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    	tmFactory.init((KeyStore)null);
    	
    	m_oDefaultTrustManager = null;

        if(trustManagers != null){
        	 m_oDefaultTrustManager = (X509TrustManager) trustManagers[0];
        }
        else{
        
        	for (TrustManager tm : tmFactory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {	
					m_oDefaultTrustManager = (X509TrustManager)tm;
					mLogger.i(TAG, "Loaded default device trust store");
				}
			}
			
			if (m_oDefaultTrustManager == null) {
				throw new GeneralSecurityException("No default trust manager found");
			}
        }
    	
    	// Initialising with a null keystore and password gives the platform default key manager,
    	// which answers the server-alias and client-alias queries.
    	final KeyManagerFactory kmFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    	m_oDefaultKeyManager = null;
    	
    	kmFactory.init(null, null);
			
		KeyManager[] keyManagers = kmFactory.getKeyManagers();
		
		for(KeyManager km: keyManagers){
			if (km instanceof X509KeyManager) {	
				m_oDefaultKeyManager = (X509KeyManager)km;
			}
		}
        	
        if (m_oDefaultKeyManager == null) {
        	throw new GeneralSecurityException("No default key manager found");
        }
    }
    
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {        	
        try {
        	m_oDefaultTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException ce) {
        	// The original exception is not chained; only its message is appended.
        	throw new CertificateException("Connection could not be extablished: Client certificate was not trusted\n" + ce.getMessage());        	
        }
    }
    
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    	
    	// validate the complete chain (root is at the last element) against the device trust store,
    	// since if root CA is not in the device trust store, the call back to the application 
    	// is a better option, for user to see the root CA certificate
    	try {
    		m_oDefaultTrustManager.checkServerTrusted(chain, authType);
    	} catch (CertificateException ce) {
    		
    		// the chain is not trusted by the device trust store, 
    		// call back the app to load trust store
    		mLogger.i(TAG, "Device doesnt contain the necessary CA certificate, " +
    				       "call back to app made for the user to accept");
    		
    		// A chain the device store rejected passes only if a listener exists and returns true
    		// for it.
    		if ((s_oAppListener == null ) || ((s_oAppListener != null) && (s_oAppListener.checkServerTrusted(chain) == false))){
    			mLogger.e(TAG, "Server certificate not accepted by the user on call back");
    			throw new CertificateException("Connection could not be extablished: Server certificate was not trusted\n" + ce.getMessage());        	
    		}
    	}
    }
   
    /**
     * Reports the issuers of whichever trust manager the constructor chose, so a caller-supplied
     * manager replaces the device list.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return m_oDefaultTrustManager.getAcceptedIssuers();
    }
    
    /**
     * Static and synchronized on the class, so the listener applies to every instance.
     */
    public static synchronized void  setTrustManagerListener (TrustManagerListener oListener ) {
        s_oAppListener = oListener ;        
    }
    
    
    public static synchronized void  setClientCertificateListener (ClientCertListener oListener) {
    	c_oAppListener = oListener;        
    }

	/**
	 * Returns Unknown when the server named no issuers; otherwise the alias is a string with one
	 * '|'-terminated name per X500Principal issuer, and empty if there is none. The alias only
	 * matters as the value handed to the application listener through getCertificateChain and
	 * getPrivateKey.
	 */
	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
		mLogger.i(TAG, "Call back from transport layer for client certificate");
		// called by the transport layer to get alias / client cert,
		// if issuers is null then cannot find exact cause from server msg, 
		// provide any alias for the user to select		
		if(issuers == null){
			return "Unknown";
		}
		else
		{
			String alias = "";
			//for now just project the first principal
			for(int i=0; i<issuers.length; i++){
				
				if(issuers[i] instanceof X500Principal){
					alias += ((X500Principal) issuers[0]).getName() + "|";
				}
				
			}
			
			return alias;
		}
		
	}
	

	@Override
	public String chooseServerAlias(String keyType, Principal[] arg1, Socket socket) {
		return m_oDefaultKeyManager.chooseServerAlias(keyType, arg1, socket);
	}
	

	/**
	 * Returns a one-element chain holding the application's certificate, or null if none is
	 * available; any exception while fetching it is logged and turned into null.
	 */
	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		mLogger.i(TAG, "Call back to return client certificate to the transport layer");
		
		try {
			X509Certificate lastClientCert = getClientX509Certificate(alias);
			if(lastClientCert == null){
				return null;
			}
			mLogger.i(TAG, "Received a client certificate from the application");
			return  new X509Certificate[] { lastClientCert };			
				
		} catch (Exception e) {
			mLogger.e(TAG, "ClientCertificates: Exception thrown retrieving client certificate:" + e);
			return null;
		}
		
	}	

	@Override
	public String[] getClientAliases(String arg0, Principal[] arg1) {
		return m_oDefaultKeyManager.getClientAliases(arg0, arg1);
	}

	/**
	 * Any exception while fetching the key is caught, a stack trace is printed and null is
	 * returned to the transport layer.
	 */
	@Override
	public PrivateKey getPrivateKey(String alias) {
		mLogger.i(TAG, "Call back to return client certificate to the transport layer");
		
		try {
			return  getClientPrivatekey(alias);				
				
		} catch (Exception e1) {			
			try {
				throw new Exception("Client certificate error: No or invalid client certificate provided.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		return null;
	}

	@Override
	public String[] getServerAliases(String arg0, Principal[] arg1) {
		return m_oDefaultKeyManager.getServerAliases(arg0, arg1);
	}
	
	/**
	 * Calls the application listener only when nothing is cached, then reads the cached info, so
	 * this and getClientPrivatekey return parts of the same pair.
	 */
	private X509Certificate getClientX509Certificate(String alias) {
		if(s_oLastClientCertInfo == null ){
			callAppClientCertificateListener(alias);
		}
		return s_oLastClientCertInfo.X509Certificate;		
	}
	
	private PrivateKey getClientPrivatekey(String alias) {
				
		if(s_oLastClientCertInfo == null ){
			
			callAppClientCertificateListener(alias);			
		}
		return s_oLastClientCertInfo.PrivateKey;
	}

	private void callAppClientCertificateListener(String alias) {
		
		// Cleared first so that an absent listener, a null result or a thrown exception all leave
		// no cached info, making the next request ask again.
		s_oLastClientCertInfo = null;
		
		if(c_oAppListener != null )
		{			
			try {
				s_oLastClientCertInfo = c_oAppListener.getClientCertificate(alias);
				if(s_oLastClientCertInfo == null ){
					mLogger.i(TAG, "ClientCertificates: Application callback return null.");
				}
			} catch (Exception e) {
				// A failing application callback leaves no client certificate.
				mLogger.e(TAG, "ClientCertificates: Exception thrown by application callback:" + e);
			}
				
		}
	}
	
    private static class HttpsHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String host, SSLSession sess) {
            return true;
        }
    }
}
