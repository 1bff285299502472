/* Stand-in for the Baidu trace SDK's LocRequest (not served): a real-time location query. */
package com.baidu.trace.api.entity;

public class LocRequest {
    final long serviceId;

    public LocRequest(long serviceId) {
        this.serviceId = serviceId;
    }
}
