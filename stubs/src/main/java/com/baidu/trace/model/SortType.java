/* Stand-in for the Baidu trace SDK's SortType (not served): the order of track points. */
package com.baidu.trace.model;

public enum SortType {
    asc, desc
}
