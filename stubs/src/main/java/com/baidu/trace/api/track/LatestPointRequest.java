/* Stand-in for the Baidu trace SDK's LatestPointRequest (not served): the entity's latest point, filtered. */
package com.baidu.trace.api.track;

import com.baidu.trace.model.ProcessOption;

public class LatestPointRequest {
    final int tag;
    final long serviceId;
    final String entityName;
    ProcessOption processOption = new ProcessOption();

    public LatestPointRequest(int tag, long serviceId, String entityName) {
        this.tag = tag;
        this.serviceId = serviceId;
        this.entityName = entityName;
    }

    public void setProcessOption(ProcessOption processOption) {
        this.processOption = processOption;
    }
}
