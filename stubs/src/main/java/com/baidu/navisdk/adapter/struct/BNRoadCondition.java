/* Stand-in for the Baidu navigation SDK's BNRoadCondition (not served): the traffic on a stretch of the route. */
package com.baidu.navisdk.adapter.struct;

public class BNRoadCondition {
}
