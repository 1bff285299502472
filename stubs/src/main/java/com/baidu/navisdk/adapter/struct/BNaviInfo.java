/* Stand-in for the Baidu navigation SDK's BNaviInfo (not served): the next manoeuvre. */
package com.baidu.navisdk.adapter.struct;

public class BNaviInfo {
}
