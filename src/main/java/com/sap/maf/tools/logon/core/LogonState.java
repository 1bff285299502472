package com.sap.maf.tools.logon.core;

import com.sap.maf.tools.logon.core.LogonCore.MCIMStatus;

/**
 * The state of the logon process kept in a {@link LogonCoreContext}: secure store,
 * MCIM (ClientHub) and Afaria credential state.
 */
public class LogonState {
	private boolean secureStoreOpen;
	private boolean mcim;
	private MCIMStatus mcimState = MCIMStatus.mcimNotInstalled;
	private boolean afariaCredentialsProvided;

	public boolean isSecureStoreOpen() {
		return secureStoreOpen;
	}

	void setSecureStoreOpen(boolean secureStoreOpen) {
		this.secureStoreOpen = secureStoreOpen;
	}

	public boolean isMCIM() {
		return mcim;
	}

	void setMCIM(boolean mcim) {
		this.mcim = mcim;
	}

	public MCIMStatus getMcimState() {
		return mcimState;
	}

	public void setMcimState(MCIMStatus mcimState) {
		this.mcimState = mcimState;
	}

	public void setIsAfariaCredentialsProvided(boolean provided) {
		this.afariaCredentialsProvided = provided;
	}
}
