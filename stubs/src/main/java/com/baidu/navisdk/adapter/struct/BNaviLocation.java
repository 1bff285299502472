/* Stand-in for the Baidu navigation SDK's BNaviLocation (not served): the position during guidance. */
package com.baidu.navisdk.adapter.struct;

public class BNaviLocation {
}
