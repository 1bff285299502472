/* Stand-in for the Baidu search SDK's BikingRouteResult (not served): this app searches car routes only. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
