package com.sap.smp.client.odata.online;

import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A collection of utility methods that may only be called or have a meaningful result inside the Client Library.
 */
final class InternalUtils {
	/**
	 * Creates a map of the response headers known to the ODataResponse class.
	 * @param map the map with the original response headers.
	 * @param httpStatusCode the HTTP status code, used if no Code header is present.
	 * @return the map with the converted responses header.
	 */
	
	static Map<ODataResponse.Headers, String> convertResponseHeaderMap(Map<String, List<String>> map, int httpStatusCode)
	{
		// A null map returns null, not a map that holds only Code.
		if ( map == null ) {
			return null;
		}

		Map<ODataResponse.Headers, String> result = new HashMap<ODataResponse.Headers, String>();

		for ( Map.Entry<String,List<String>> entry : map.entrySet() ) {

			List<String> headerValue = entry.getValue();
			String headerKey = entry.getKey();
			if ( headerKey == null ) {
				continue; // only happens for a http response line, which is not a HTTP header
			}
			
			try {
				// valueOf must match an enum constant name exactly, including case. Only the first
				// value of a header is kept, and an empty or null list maps to null.
				result.put(ODataResponse.Headers.valueOf(headerKey), headerValue == null || headerValue.isEmpty() ? null : headerValue.get(0));					
			} catch (IllegalArgumentException e) {
				// Headers unknown to ODataResponse are skipped
			}
			
		}

		// The status code header HTTPHeader 'code->status code' gets lost during the conversion
		// So we set it with the actual status code
		if (result.get(ODataResponse.Headers.Code) == null) {
			// A Code header from the response wins. httpStatusCode fills Code only when that
			// header is absent or has no value.
			result.put(ODataResponse.Headers.Code, String.valueOf(httpStatusCode));
		}
		
		return result;
	}
	
	/**
	 * checks if the cache can be used for the request. 
	 * @param param the ODataRequestParamSingle
	 * @return true if the cache can be used, else false.
	 */
	static boolean useCacheForRequest(ODataRequestParamSingle param)
	{
		// Only Read requests may use the cache. With no options, or no UseCache entry, the cache
		// is used. Only the exact string "false" turns it off, so "FALSE" still uses the cache.
		boolean result=true;
		
		// always false, when the mode is not Read.
		if(param.getMode()!=ODataRequestParamSingle.Mode.Read){
			return false;							
		}
		
		if (param.getOptions()!= null){
			// If the UseCache option is not set, use the cache
			if(param.getOptions().get("UseCache") == null){
				return true;
			}		
			
			if("false".equals(param.getOptions().get("UseCache"))){									
				result=false;
			}
		}			
		return result;
	}
}
