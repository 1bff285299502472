/*
 * Stand-in for the Baidu Map SDK (native renderer and Baidu's servers can't run here): the walking routes found (never
 * searched here).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
