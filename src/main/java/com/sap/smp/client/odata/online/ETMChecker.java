/*
 * Reports whether the ElapsedTimeMeter class can be loaded, probing once by name and caching the
 * answer.
 */
package com.sap.smp.client.odata.online;

final class ETMChecker {
	private static Boolean present = null;

	static boolean isETMPresent(){
		if (present != null) {
			return present;
		}
		try {
			Class.forName("com.sap.smp.client.etm.ElapsedTimeMeter");
			present = true;
		} catch (Exception e) {
			present = false;
		}
		return present;
	}

	private ETMChecker() {
	}

}
