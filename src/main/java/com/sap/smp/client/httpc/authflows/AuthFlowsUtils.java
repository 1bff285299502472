/*
 * Normalizes an http or https URL by removing an explicit port equal to that scheme's default, so
 * URLs that differ only by such a port compare equal as strings.
 */
package com.sap.smp.client.httpc.authflows;

import android.annotation.SuppressLint;

final class AuthFlowsUtils {

	private AuthFlowsUtils() {

	}

	@SuppressLint("DefaultLocale")
	static String makePortInvariantUrl(String url) {

		// The lowercased copy is used only to detect the scheme; the returned URL keeps its
		// original case.
		String lowerCaseUrl = url.toLowerCase();

		boolean httpsScheme;
		int afterSchemeIndex;

		if (lowerCaseUrl.startsWith("http://")) {
			httpsScheme = false;
			afterSchemeIndex = 7;

		} else if (lowerCaseUrl.startsWith("https://")) {
			httpsScheme = true;
			afterSchemeIndex = 8;

		} else {
			return url;
		}

		// The host-and-port part ends at the first '/' after the scheme, or at the end of the
		// string when there is no path.
		int afterLocationIndex = url.indexOf('/', afterSchemeIndex);

		if (afterLocationIndex < 0) {
			afterLocationIndex = url.length();
		}

		int portSepIndex = url.indexOf(':', afterSchemeIndex);

		// if port is specified, and if it is the default for scheme, then
		// exclude it.
		if (portSepIndex >= 0 && portSepIndex < afterLocationIndex) {
			String portText = url.substring(portSepIndex + 1, afterLocationIndex);

			try {
				int port = Integer.parseInt(portText);

				if (port == (httpsScheme ? 443 : 80)) {
					url = url.substring(0, portSepIndex) + url.substring(afterLocationIndex);
				}
			} catch (NumberFormatException e) {
				// ignore invalid port
			}
		}

		return url;
	}

}
