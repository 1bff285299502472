/*
 * Stand-in for the Baidu Map SDK (native renderer and Baidu's servers can't run here): a text overlay.
 */
package com.baidu.mapapi.map;

public class Text extends Overlay {
}
