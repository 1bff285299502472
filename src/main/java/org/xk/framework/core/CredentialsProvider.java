package org.xk.framework.core;

import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.smp.client.httpc.authflows.UsernamePasswordProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;

/**
 * Supplies the back-end user and password of the logon context as Basic credentials, up front and
 * when the server asks for them. Without a back-end user, or while the secure store holding it is
 * locked, there are no credentials (null).
 */
public class CredentialsProvider implements UsernamePasswordProvider {
	private final LogonCoreContext context;

	private CredentialsProvider(LogonCoreContext context) {
		this.context = context;
	}

	public static CredentialsProvider getInstance(LogonCoreContext context) {
		return new CredentialsProvider(context);
	}

	@Override
	public Object onCredentialsNeededUpfront(ISendEvent event) {
		return credentials();
	}

	@Override
	public Object onCredentialsNeededForChallenge(IReceiveEvent event) {
		return credentials();
	}

	private UsernamePasswordToken credentials() {
		try {
			String user = context == null ? null : context.getBackendUser();
			if (user == null || "".equals(user)) {
				return null;
			}
			return new UsernamePasswordToken(user, context.getBackendPassword());
		} catch (LogonCoreException e) {
			// the secure store holding the credentials is locked: go without them
			return null;
		}
	}
}
