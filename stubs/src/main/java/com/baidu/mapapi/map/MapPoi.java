/* Stand-in for the Baidu map SDK's MapPoi (not served): a place tapped on the base map. */
package com.baidu.mapapi.map;

public class MapPoi {
}
