/* Stand-in for the Baidu map SDK's Text overlay (not served): a label at a point. */
package com.baidu.mapapi.map;

public class Text extends Overlay {
}
