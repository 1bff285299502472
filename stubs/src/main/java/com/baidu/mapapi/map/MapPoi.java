/*
 * Stand-in for the Baidu Map SDK (native renderer and Baidu's servers can't run here): a named place tapped on the map.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
