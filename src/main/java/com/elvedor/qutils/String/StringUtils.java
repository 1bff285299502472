/*
 * Converts any object to its trimmed string form and maps null to an empty string.
 */
package com.elvedor.qutils.String;

public class StringUtils {

	public static String To_String(Object input) {
		if(input == null){
			return "";
		}
		return input.toString().trim();
	}
}
