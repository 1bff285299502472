/* Stand-in for the Baidu trace SDK's Trace (not served): which service and entity a client's points belong to. */
package com.baidu.trace;

import android.app.Notification;

public class Trace {
    long serviceId;
    String entityName;
    boolean isNeedObjectStorage;
    Notification notification;

    public Trace() {
    }

    public Trace(long serviceId, String entityName, boolean isNeedObjectStorage) {
        this.serviceId = serviceId;
        this.entityName = entityName;
        this.isNeedObjectStorage = isNeedObjectStorage;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
