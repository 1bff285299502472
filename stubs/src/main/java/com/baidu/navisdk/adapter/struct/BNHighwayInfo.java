/* Stand-in for the Baidu navigation SDK's BNHighwayInfo (not served): highway information ahead. */
package com.baidu.navisdk.adapter.struct;

public class BNHighwayInfo {
}
