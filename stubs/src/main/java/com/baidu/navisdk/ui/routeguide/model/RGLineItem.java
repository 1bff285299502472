/* Stand-in for the Baidu navigation SDK's RGLineItem (not served): one lane of the road ahead. */
package com.baidu.navisdk.ui.routeguide.model;

public class RGLineItem {
}
