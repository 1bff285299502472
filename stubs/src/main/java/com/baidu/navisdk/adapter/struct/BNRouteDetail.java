/* Stand-in for the Baidu navigation SDK's BNRouteDetail (not served): one leg of a planned route. */
package com.baidu.navisdk.adapter.struct;

public class BNRouteDetail {
}
